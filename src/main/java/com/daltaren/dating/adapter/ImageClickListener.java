/*
 * Opens the gallery at this row's image, using the image view as the shared element, after storing
 * the row's message as the adapter's selectedMessage.
 */
package com.daltaren.dating.adapter;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

    final ImageLoadListener loadListener;

    ImageClickListener(ImageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        loadListener.adapter.selectedMessage = loadListener.message;
        loadListener.adapter.openGallery(loadListener.adapter.activity,loadListener.holder.image,loadListener.message);
    }
}
