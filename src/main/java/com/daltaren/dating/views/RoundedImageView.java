package com.daltaren.dating.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round picture view (profile pictures with a coloured border), over makeramen's
 * RoundedImageView.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    /**
     * Passes the attributes straight to the library view, so the rounding and border come from its
     * XML attributes.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
