/*
 * Shows one gallery photo in a zoomable PhotoView. newInstance packs the position, picture,
 * attachment flag and starting scale into the fragment arguments, and onCreateView reads them back
 * to load the image and set the scale of the page's root layout.
 */
package com.daltaren.dating.coverflow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.daltaren.dating.images.ImageLoader;

import dating.lovn.R;

import uk.co.senab.photoview.PhotoView;

public class ItemPhotoFragment extends Fragment {

    /**
     * The values go through a Bundle and Fragment.instantiate, so the framework can rebuild the
     * fragment with the same arguments when it recreates it. pos is stored but never read in this
     * class.
     */
    public static Fragment newInstance(Context context, int pos, String pic, boolean isAttachment, float scale) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putFloat("scale", scale);
        args.putString("pic", pic);
        args.putBoolean("isAttachment", isAttachment);
        return Fragment.instantiate(context, ItemPhotoFragment.class.getName(), args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container == null) {
            return null;
        }
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.item_gallery_pic, container, false);

        String pic = getArguments().getString("pic");

        PhotoView iv_pic = itemView.findViewById(R.id.pic);
        ImageLoader imageLoader = ImageLoader.getInstance(container.getContext());
        // For attachments, pic is treated as a name and built into a full image address. Otherwise
        // pic is passed to the loader unchanged.
        if (getArguments().getBoolean("isAttachment")) {
            imageLoader.displayImage(iv_pic, "https://img.photos.example/attachment/" + pic + "_xl.jpg", "xl");
        } else {
            imageLoader.displayImage(iv_pic, pic,"xl");
        }

        PicLinearLayout ll_pic = itemView.findViewById(R.id.root);
        // The starting scale comes from PicPagerAdapter.getItem: 1.0 for the centre page and 0.7
        // for the others. Scrolling later overwrites it through setScaleBoth.
        ll_pic.setScaleBoth(getArguments().getFloat("scale"));

        return itemView;
    }
}
