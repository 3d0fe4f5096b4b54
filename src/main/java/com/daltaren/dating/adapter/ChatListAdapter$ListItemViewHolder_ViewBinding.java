/*
 * Connects a chat row's view-holder fields to the views inside an inflated row, and later detaches
 * them. The constructor looks up each id in the source view and casts it to the field's type.
 * Required lookups throw when the view is absent or of another type, but tryAgain and status are
 * optional and stay null in layouts that lack them. The checkBox field is not touched here. unbind
 * clears the same fields and may run only once per binding.
 */
package com.daltaren.dating.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltaren.dating.views.RoundedImageView;
import com.daltaren.dating.views.SquareImageView;

import dating.lovn.R;

public final class ChatListAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private ChatListAdapter.ListItemViewHolder target;

  /**
   * Runs when ButterKnife.bind(holder, view) is called in the holder's constructor, so every
   * required field is non-null once construction finishes.
   */
  public ChatListAdapter$ListItemViewHolder_ViewBinding(ChatListAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SquareImageView.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", RelativeLayout.class);
    target.imageProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'imageProgress'", ProgressBar.class);
    target.voicePlay = Utils.findRequiredViewAsType(source, R.id.voice_play, "field 'voicePlay'", AppCompatImageButton.class);
    target.voiceProgress = Utils.findRequiredViewAsType(source, R.id.voice_progress, "field 'voiceProgress'", ProgressBar.class);
    target.voiceSeek = Utils.findRequiredViewAsType(source, R.id.voice_seek, "field 'voiceSeek'", AppCompatSeekBar.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.voice_time, "field 'voiceTime'", TextView.class);
    target.voiceDuration = Utils.findRequiredViewAsType(source, R.id.voice_duration, "field 'voiceDuration'", TextView.class);
    target.voiceContainer = Utils.findRequiredViewAsType(source, R.id.voice_container, "field 'voiceContainer'", RelativeLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    // Optional lookup: row layouts without a retry button or status icon leave these two fields
    // null, which is why the adapter null-checks them before use.
    target.tryAgain = Utils.findOptionalViewAsType(source, R.id.try_again, "field 'tryAgain'", Button.class);
    target.status = Utils.findOptionalViewAsType(source, R.id.status, "field 'status'", ImageView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", RoundedImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatListAdapter.ListItemViewHolder target = this.target;
    // A repeated unbind finds target already null and fails fast instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so this binding keeps no reference to the holder.
    this.target = null;

    target.image = null;
    target.imageContainer = null;
    target.imageProgress = null;
    target.voicePlay = null;
    target.voiceProgress = null;
    target.voiceSeek = null;
    target.voiceTime = null;
    target.voiceDuration = null;
    target.voiceContainer = null;
    target.text = null;
    target.tryAgain = null;
    target.status = null;
    target.timestamp = null;
    target.content = null;
    target.pic = null;
    target.container = null;
  }
}
