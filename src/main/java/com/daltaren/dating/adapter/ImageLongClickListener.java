/*
 * Stores the row's message as selectedMessage and then shows the shared options dialog; returning
 * true consumes the long press so no click follows.
 */
package com.daltaren.dating.adapter;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {

    final ImageLoadListener loadListener;

    ImageLongClickListener(ImageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public boolean onLongClick(View view) {
        loadListener.adapter.selectedMessage = loadListener.message;
        loadListener.adapter.optionsDialog.show();
        return true;
    }
}
