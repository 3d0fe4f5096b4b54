/*
 * Connects each view field of ContactListAdapter.ViewHolder to the matching view inside one
 * contact row, and later disconnects them. The constructor looks up every id in the row view
 * passed as source and stores the result on the holder. unbind clears the same ten fields. One
 * instance serves one holder, and unbind may run only once.
 */
package com.daltaren.dating.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltaren.dating.views.RoundedImageView;

import dating.lovn.R;

public class ContactListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.ViewHolder target;

  /**
   * Each lookup searches the source view's tree. If an id is missing, or a typed lookup finds a
   * view of another class, it throws, and the quoted field text names the failing field in that
   * error.
   */
  public ContactListAdapter$ViewHolder_ViewBinding(ContactListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // contactView and undoView are kept as plain View, so no type check is made for them.
    target.contactView = Utils.findRequiredView(source, R.id.contact_view, "field 'contactView'");
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameView'", TextView.class);
    target.unreadView = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unreadView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.text, "field 'messageView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.picView = Utils.findRequiredViewAsType(source, R.id.image, "field 'picView'", RoundedImageView.class);
    target.onlineView = Utils.findRequiredViewAsType(source, R.id.online, "field 'onlineView'", ImageView.class);
    target.undoView = Utils.findRequiredView(source, R.id.undoView, "field 'undoView'");
    target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo_button, "field 'undoButton'", Button.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.action, "field 'actionText'", TextView.class);
  }

  /**
   * target is cleared before the fields, so a second call finds null and throws. The binding is
   * therefore released exactly once, and afterwards all of the holder's view fields are null.
   */
  @Override
  public void unbind() {
    ContactListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactView = null;
    target.usernameView = null;
    target.unreadView = null;
    target.messageView = null;
    target.dateView = null;
    target.picView = null;
    target.onlineView = null;
    target.undoView = null;
    target.undoButton = null;
    target.actionText = null;
  }
}
