/*
 * Handles ImageLoader callbacks for one chat row's image attachment, tied to the adapter, holder
 * and message captured at bind time. Start shows the spinner. Success hides the spinner and
 * installs the gallery tap and options long-press handlers. Failure shows an error icon and
 * removes both handlers.
 */
package com.daltaren.dating.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.daltaren.dating.model.Message;

import dating.lovn.R;

class ImageLoadListener implements ImageLoadingListener {

    final ChatListAdapter adapter;

    final ChatListAdapter.ListItemViewHolder holder;
    final Message message;

    ImageLoadListener(ChatListAdapter adapter, ChatListAdapter.ListItemViewHolder holder, Message message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        holder.imageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Fades in only the first time a URI loads anywhere in the app. A later load of the same
        // URI shows the image at once.
        boolean firstDisplay = !ChatListAdapter.shownImageUrls.contains(imageUri);
        if (firstDisplay && loadedImage != null && view instanceof ImageView) {
            FadeInBitmapDisplayer.animate((ImageView)view, 500);
            ChatListAdapter.shownImageUrls.add(imageUri);
        }


        // Restored on every success because a failure on this recycled view may have set
        // CENTER_INSIDE.
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.imageProgress.setVisibility(View.INVISIBLE);
        holder.image.setOnClickListener(new ImageClickListener(this));

        holder.image.setOnLongClickListener(new ImageLongClickListener(this));

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        holder.image.setImageResource(R.drawable.ic_error_outline_blue_grey_200_48dp);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.imageProgress.setVisibility(View.INVISIBLE);
        // Removing the handlers keeps a failed image from opening the gallery or the options
        // dialog.
        holder.image.setOnClickListener(null);
        holder.image.setOnLongClickListener(null);
    }


    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
