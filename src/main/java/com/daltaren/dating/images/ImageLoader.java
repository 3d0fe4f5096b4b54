package com.daltaren.dating.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dating.lovn.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton wrapper over Universal Image Loader's loader. Every public method tolerates a null inner
 * loader, except loadImage.
 */
public class ImageLoader {

    public static final String TAG = ImageLoader.class.getSimpleName();
    private static ImageLoader instance;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private ImageLoadingListener defaultListener;

    protected ImageLoader() {
        try {
            // If this fails, imageLoader stays null and the display calls only log and return.
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            defaultListener = new FadeInDisplayListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String buildImageUrl(String userId, String imageId) {

        // Example: userId "42" and imageId "7" give ".../42_7.jpg".
        return "https://img.photos.example/" + userId + "_" + imageId + ".jpg";

    }

    /**
     * Double-checked locking on a field that is not volatile. The context argument is unused.
     */
    public static ImageLoader getInstance(Context context) {

        if (instance == null) {

            synchronized (ImageLoader.class) {

                if (instance == null) {
                    instance = new ImageLoader();
                }

            }

        }

        return instance;

    }

    public void clearCaches() {

        if (imageLoader != null) {

            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();

        }

    }

    public void displayImage(ImageView view, String userId, String imageId) {

        try {

            // The literal string "null" is treated like a missing id, along with null and empty
            // values.
            if (imageLoader == null || view == null || userId == null || imageId == null || userId.isEmpty() || userId.equals("null")) {

                Log.e("ImageLoader", "Something is null in display()");
                return;

            }

            // A userId that already starts with "http" or "file" is used as the full URL, and
            // imageId is then ignored.
            String url = (userId.startsWith("http") || userId.startsWith("file")) ? userId : buildImageUrl(userId, imageId);

            imageLoader.displayImage(url, view, defaultOptions(), defaultListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void displayImageWithListener(ImageView view, String userId, String imageId, ImageLoadingListener listener) {

        if (imageLoader == null || view == null || userId == null || imageId == null || userId.isEmpty() || userId.equals("null")) {

            Log.e("ImageLoader", "Something is null in display()");
            return;

        }

        String url = (userId.startsWith("http") || userId.startsWith("file")) ? userId : buildImageUrl(userId, imageId);

        try {

            imageLoader.displayImage(url, view, defaultOptions(), listener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Bitmap getCachedBitmap(String imageUrl) {

        if (imageLoader != null) {
            return imageLoader.getMemoryCache().get(imageUrl);
        }

        return null;
    }

    public void loadImage(String imageId, ImageLoadingListener listener) {

        if (listener == null || imageId == null) {

            Log.e("ImageLoader", "Something is null in display()");
            return;

        }

        try {

            // No null check on imageLoader here. A NullPointerException is caught and only
            // printed.
            imageLoader.loadImage(imageId, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void shutdown() {
    }

    private static DisplayImageOptions defaultOptions() {

        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.profilepic_h)
                .showImageOnFail(R.drawable.profilepic_h)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    // Fades in each image only the first time it is displayed
    private static class FadeInDisplayListener implements ImageLoadingListener {

        /**
         * Static and never cleared, so it grows by one entry per distinct URI for the life of the
         * process. contains is a linear scan.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            if (loadedImage != null && view instanceof ImageView) {

                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);

                if (firstDisplay) {

                    // 500 ms fade, run only on the first display of a given URI.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);

                }

            }

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

    }

}
