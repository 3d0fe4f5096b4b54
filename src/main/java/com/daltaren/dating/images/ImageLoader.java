package com.daltaren.dating.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import dating.lovn.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton wrapper over the b.e.a.b.d_2 loader. Every public method tolerates a null inner
 * loader, except loadImage.
 */
public class ImageLoader {

    public static final String TAG = "a";
    private static ImageLoader instance;
    private b.e.a.b.d_2 imageLoader;
    private b.e.a.b.o.a_2 defaultListener;

    protected ImageLoader() {
        try {
            // If this fails, imageLoader stays null and the display calls only log and return.
            imageLoader = b.e.a.b.d_2.i();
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

            imageLoader.c();
            imageLoader.b();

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

            imageLoader.e(url, view, defaultOptions(), defaultListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void displayImageWithListener(ImageView view, String userId, String imageId, b.e.a.b.o.a_2 listener) {

        if (imageLoader == null || view == null || userId == null || imageId == null || userId.isEmpty() || userId.equals("null")) {

            Log.e("ImageLoader", "Something is null in display()");
            return;

        }

        String url = (userId.startsWith("http") || userId.startsWith("file")) ? userId : buildImageUrl(userId, imageId);

        try {

            imageLoader.e(url, view, defaultOptions(), listener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Bitmap getCachedBitmap(String imageUrl) {

        if (imageLoader != null) {
            return imageLoader.j().get(imageUrl);
        }

        return null;
    }

    public void loadImage(String imageId, b.e.a.b.o.a_2 listener) {

        if (listener == null || imageId == null) {

            Log.e("ImageLoader", "Something is null in display()");
            return;

        }

        try {

            // No null check on imageLoader here. A NullPointerException is caught and only
            // printed.
            imageLoader.m(imageId, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void shutdown() {
    }

    private static b.e.a.b.c_2 defaultOptions() {

        return new b.e.a.b.c_2.b_2()
                .z(R.drawable.profilepic_h)
                .A(R.drawable.profilepic_h)
                .v(true)
                .w(true)
                .t(Bitmap.Config.RGB_565)
                .u();

    }

    // Fades in each image only the first time it is displayed
    private static class FadeInDisplayListener implements b.e.a.b.o.a_2 {

        /**
         * Static and never cleared, so it grows by one entry per distinct URI for the life of the
         * process. contains is a linear scan.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void a(String imageUri, View view) {
        }

        @Override
        public void b(String imageUri, View view, Bitmap loadedImage) {

            if (loadedImage != null && view instanceof ImageView) {

                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);

                if (firstDisplay) {

                    // 500 ms fade, run only on the first display of a given URI.
                    b.e.a.b.l.b_2.b(imageView, 500);
                    displayedImages.add(imageUri);

                }

            }

        }

        @Override
        public void c(String imageUri, View view, b.e.a.b.j.b_2 failReason) {
        }

        @Override
        public void d(String imageUri, View view) {
        }

    }

}
