/*
 * Binds the views of a chat screen onto a ChatActivity's fields and routes three button clicks to
 * its methods, then undoes all of it in unbind. The constructor looks up every required view by id
 * inside the given source view, casting where a type is named. It also keeps the three clickable
 * views in its own fields so that unbind can detach their listeners. unbind may run only once,
 * because it nulls target before clearing anything.
 */
package com.daltaren.dating;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltaren.dating.views.RoundedImageView;

import dating.lovn.R;

/**
 * Implements ButterKnife's Unbinder, so the owner keeps this object after binding and calls unbind
 * when the views are going away.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * Held here as well as on the target because unbind clears the target's fields before it removes
   * this view's click listener.
   */
  private View chatRequestAccept;

  private View chatRequestDecline;

  private View sendImage;

  /**
   * Each findRequiredView or findRequiredViewAsType call throws if the id is absent from source or
   * the view has the wrong type, so a layout change that drops one of these ids fails at bind time
   * rather than later with a null.
   */
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send, "field 'sendButton'", AppCompatImageButton.class);
    target.progressBox = Utils.findRequiredView(source, R.id.progress, "field 'progressBox'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.placeholder = Utils.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
    target.chatRequest = Utils.findRequiredView(source, R.id.chat_request, "field 'chatRequest'");
    // The description string names both the field and the click method, so a missing view produces
    // an error message that mentions both uses.
    view = Utils.findRequiredView(source, R.id.chat_request_accept, "field 'chatRequestAccept' and method 'requestAccept'");
    target.chatRequestAccept = view;
    chatRequestAccept = view;
    // The debouncing listener filters rapid repeated clicks before doClick forwards to the
    // activity, so a double tap on accept does not run requestAccept twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.requestAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_request_decline, "field 'chatRequestDecline' and method 'requestDecline'");
    target.chatRequestDecline = view;
    chatRequestDecline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.requestDecline();
      }
    });
    target.emptyViewImage = Utils.findRequiredViewAsType(source, R.id.profilePic, "field 'emptyViewImage'", RoundedImageView.class);
    target.emptyViewInfo = Utils.findRequiredViewAsType(source, R.id.profileInfo, "field 'emptyViewInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sendImage, "field 'sendImage' and method 'sendImage'");
    // Looked up as a plain View first and cast separately, because the uncast reference is still
    // needed below to store in the local field and attach the listener.
    target.sendImage = Utils.castView(view, R.id.sendImage, "field 'sendImage'", ImageView.class);
    sendImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.sendImage();
      }
    });
    target.loadMoreView = Utils.findRequiredView(source, R.id.loadMore, "field 'loadMoreView'");
    target.inputAreaView = Utils.findRequiredView(source, R.id.input_area, "field 'inputAreaView'");
    target.voiceAreaView = Utils.findRequiredView(source, R.id.voice_area, "field 'voiceAreaView'");
    target.voiceMicroIconView = Utils.findRequiredView(source, R.id.micro_icon, "field 'voiceMicroIconView'");
    target.voiceCancelView = Utils.findRequiredViewAsType(source, R.id.voice_cancel, "field 'voiceCancelView'", LinearLayout.class);
    target.loadMoreProgressBar = Utils.findRequiredViewAsType(source, R.id.loadMoreProgressBar, "field 'loadMoreProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the check above and throw, instead of
    // calling setOnClickListener on already-nulled local fields.
    this.target = null;

    target.listView = null;
    target.input = null;
    target.sendButton = null;
    target.progressBox = null;
    target.emptyView = null;
    target.placeholder = null;
    target.chatRequest = null;
    target.chatRequestAccept = null;
    target.chatRequestDecline = null;
    target.emptyViewImage = null;
    target.emptyViewInfo = null;
    target.sendImage = null;
    target.loadMoreView = null;
    target.inputAreaView = null;
    target.voiceAreaView = null;
    target.voiceMicroIconView = null;
    target.voiceCancelView = null;
    target.loadMoreProgressBar = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable after unbind.
    chatRequestAccept.setOnClickListener(null);
    chatRequestAccept = null;
    chatRequestDecline.setOnClickListener(null);
    chatRequestDecline = null;
    sendImage.setOnClickListener(null);
    sendImage = null;
  }
}
