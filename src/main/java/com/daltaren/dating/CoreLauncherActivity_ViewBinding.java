/*
 * Wires CoreLauncherActivity's annotated fields and click methods to the launcher layout. The
 * constructor finds each required view by id, assigns the field views, and attaches debounced
 * click listeners that call signIn, recover, help and the two view switchers. The view references
 * kept here exist so that unbind can remove those listeners. unbind also nulls the activity's
 * fields and may run only once.
 */
package com.daltaren.dating;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class CoreLauncherActivity_ViewBinding implements Unbinder {
  private CoreLauncherActivity target;

  private View loginWithAnotherUserView;

  private View loginWithUsernameView;

  private View signInButtonView;

  private View recoverView;

  private View helpView;

  /**
   * Each findRequiredView lookup throws an exception naming the field or method when the layout
   * lacks the id. A layout change therefore fails at bind time rather than as a later null.
   */
  public CoreLauncherActivity_ViewBinding(CoreLauncherActivity target, View view) {
    this.target = target;

    target.usernameSignInSection = Utils.findRequiredView(view, R.id.usernameSignInSection, "field 'usernameSignInSection'");
    target.profileImageSection = Utils.findRequiredView(view, R.id.profileImageSection, "field 'profileImageSection'");
    target.profileImage = Utils.findRequiredViewAsType(view, R.id.profileImage, "field 'profileImage'", ImageView.class);
    target.lastUsedUsername = Utils.findRequiredViewAsType(view, R.id.lastUsedUsername, "field 'lastUsedUsername'", TextView.class);
    target.usernameView = Utils.findRequiredViewAsType(view, R.id.username, "field 'usernameView'", TextView.class);
    target.passwordView = Utils.findRequiredViewAsType(view, R.id.password, "field 'passwordView'", TextView.class);
    // This view serves both as a field and as a click target. It is found once, cast to TextView,
    // and kept so unbind can detach its listener.
    View anotherUserView = Utils.findRequiredView(view, R.id.loginWithAnotherUser, "field 'loginWithAnotherUser' and method 'loginWithAnotherUser'");
    target.loginWithAnotherUser = Utils.castView(anotherUserView, R.id.loginWithAnotherUser, "field 'loginWithAnotherUser'", TextView.class);
    loginWithAnotherUserView = anotherUserView;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not start the action twice.
    loginWithAnotherUserView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginWithAnotherUser();
      }
    });
    View usernameLoginView = Utils.findRequiredView(view, R.id.loginWithUsername, "field 'loginWithUsername' and method 'loginWithUsername'");
    target.loginWithUsername = Utils.castView(usernameLoginView, R.id.loginWithUsername, "field 'loginWithUsername'", TextView.class);
    loginWithUsernameView = usernameLoginView;
    loginWithUsernameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginWithUsername();
      }
    });
    // The sign-in button, recover link and help link have no field, so only their listeners are
    // set and their views kept.
    signInButtonView = Utils.findRequiredView(view, R.id.buttonSignIn, "method 'signIn'");
    signInButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.signIn();
      }
    });
    recoverView = Utils.findRequiredView(view, R.id.recover, "method 'recover'");
    recoverView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.recover();
      }
    });
    helpView = Utils.findRequiredView(view, R.id.help, "method 'help'");
    helpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.help();
      }
    });
  }

  /**
   * Copies target into a local before nulling the field. The activity's views can then still be
   * cleared, and a second call finds null and throws.
   */
  @Override
  public void unbind() {
    CoreLauncherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameSignInSection = null;
    target.profileImageSection = null;
    target.profileImage = null;
    target.lastUsedUsername = null;
    target.usernameView = null;
    target.passwordView = null;
    target.loginWithAnotherUser = null;
    target.loginWithUsername = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity.
    loginWithAnotherUserView.setOnClickListener(null);
    loginWithAnotherUserView = null;
    loginWithUsernameView.setOnClickListener(null);
    loginWithUsernameView = null;
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    recoverView.setOnClickListener(null);
    recoverView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
