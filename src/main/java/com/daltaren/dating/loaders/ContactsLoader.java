/*
 * Loads the contact list on a worker thread from a cursor returned by the database helper, keeps
 * the list and cursor between loader lifecycle calls, and reloads when a content observer on the
 * cursor reports a change. onStartLoading creates the observer before it forces a load, so
 * loadInBackground can attach it to each new cursor along with the contacts notification URI.
 * deliverResult stores the list and, on Android 7.1 and above, rebuilds the launcher's dynamic
 * shortcuts from the first contacts. Each shortcut icon is the contact's profile picture, loaded
 * asynchronously, or a generated letter tile when there is no picture or the load fails.
 */
package com.daltaren.dating.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.loader.content.AsyncTaskLoader;

import com.daltaren.dating.ChatActivity;
import com.daltaren.dating.images.BitmapScaler;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.images.LetterTileProvider;
import com.daltaren.dating.model.Contact;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ContactsLoader extends AsyncTaskLoader<ArrayList<Contact>> {
    private static final String TAG = "ContactsLoader";

    /**
     * Set as the notification URI on every new cursor, so a change notified on this URI reaches
     * the observer and triggers a reload.
     */
    public static final Uri CONTACTS_URI = Uri.parse("content://dating.lovn.provider/contacts");
    /**
     * Volatile because loadInBackground assigns it on a worker thread, while onStartLoading and
     * closeCursor read it on the main thread.
     */
    private volatile Cursor cursor;
    /**
     * Last list stored by deliverResult; null means nothing is cached, which makes onStartLoading
     * force a load.
     */
    private ArrayList<Contact> data;
    private ContentObserver observer;
    private DatingDatabaseHelper repository;

    /**
     * Publishes one dynamic shortcut whose ID is the contact's user ID text, so an existing
     * shortcut with that ID is updated rather than duplicated. Every exception is printed and
     * swallowed, so a bad contact or bitmap never stops delivery.
     */
    private void addShortcut(ShortcutManager manager, Contact contact, Bitmap icon) {
        try {
            Intent shortcutIntent = new Intent(getContext(), ChatActivity.class);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            // The chat screen receives the contact as its toString form under the "contactUser"
            // extra.
            shortcutIntent.putExtra("contactUser", contact.toString());
            List<ShortcutInfo> shortcuts = new ArrayList<>();
            ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(getContext(), contact.getUserIdText())
                .setShortLabel(contact.getUsername())
                .setLongLabel(contact.getUsername())
                .setIntent(shortcutIntent);
            if (icon != null) {
                Bitmap scaledIcon;
                try {
                    scaledIcon = BitmapScaler.scale(icon, icon.getWidth());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If scaling throws, the unscaled bitmap is used instead.
                    scaledIcon = icon;
                }
                shortcutBuilder.setIcon(Icon.createWithBitmap(scaledIcon));

            } else {
                LetterTileProvider provider = new LetterTileProvider(getContext());
                // A 300 by 300 tile built from the username and user ID stands in for a missing
                // picture.
                Bitmap letterTile = provider.createLetterTile(contact.getUsername(), contact.getUserIdText(), 300, 300);
                try {
                    letterTile = BitmapScaler.scale(letterTile, letterTile.getWidth());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shortcutBuilder.setIcon(Icon.createWithBitmap(letterTile));
            }
            shortcuts.add(shortcutBuilder.build());
            manager.addDynamicShortcuts(shortcuts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all dynamic shortcuts, then walks the list in order. A contact without a picture gets
     * a shortcut at once; one with a picture gets it only when the image loader reports success or
     * failure, so those arrive later and a cancelled load adds none.
     */
    private void publishShortcuts(ArrayList<Contact> data) {
        if (data == null) {
            Log.e(TAG, "publicShortcuts -> contacts is null");
            return;
        }
        final ShortcutManager shortcutManager = getContext().getSystemService(ShortcutManager.class);
        try {
            shortcutManager.removeAllDynamicShortcuts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops at the list size or the platform's per-activity limit, whichever is smaller: with
        // 10 contacts and a limit of 4, only indices 0 to 3 are used.
        for (int i = 0; i < data.size() && i < shortcutManager.getMaxShortcutCountPerActivity(); i++) {
            final Contact contact = data.get(i);
            if (contact.getProfilePic() == null) {
                addShortcut(shortcutManager, contact, null);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance(getContext());
                String url = ImageLoader.buildImageUrl(contact.getProfilePic(), "l");
                imageLoader.loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Runs when the image loader finishes, after publishShortcuts has
                        // returned.
                        addShortcut(shortcutManager, contact, bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        addShortcut(shortcutManager, contact, null);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    public ContactsLoader(Context context, DatingDatabaseHelper repository) {
        super(context);
        this.repository = repository;
    }

    /**
     * Closes the cursor but leaves the field pointing at it; clearing data makes the next
     * onStartLoading force a reload.
     */
    private void closeCursor() {
        if (cursor != null) {
            cursor.close();
        }
        data = null;
    }

    @Override
    public void deliverResult(ArrayList<Contact> data) {
        // A result that arrives after reset is dropped and its cursor released.
        if (isReset()) {
            closeCursor();
            return;
        }
        this.data = data;
        // The shortcut manager exists only from API 25, so older devices skip shortcuts.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            publishShortcuts(data);
        }

        if (isStarted()) {
            super.deliverResult(data);
        }
        super.deliverResult(data);
    }

    @Override
    public ArrayList<Contact> loadInBackground() {
        try {
            if (cursor != null)
                cursor.close();
            cursor = repository.getContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                ArrayList<Contact> contacts = Contact.fromCursorList(cursor);
                // The notification URI must be set before the observer is registered so that
                // changes on the contacts URI reach it.
                cursor.setNotificationUri(getContext().getContentResolver(), CONTACTS_URI);
                // The observer is null until the first onStartLoading, so a cursor from an earlier
                // load is left without one.
                if (observer != null)
                    cursor.registerContentObserver(observer);
                return contacts;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void onCanceled(ArrayList<Contact> data) {
        super.onCanceled(data);
        // A cancelled load's result is not kept, so the next start loads again.
        this.data = null;
        closeCursor();

    }


    @Override
    protected void onReset() {
        // Cancels any running load first, then releases the cursor and drops the observer so a
        // later start builds new ones.
        onStopLoading();
        if (data != null)
            closeCursor();
        if (observer != null)
            observer = null;
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null)
            deliverResult(data);
        if (observer == null) {
            // The Handler binds onChange to the thread that calls onStartLoading, so
            // onContentChanged runs there.
            observer = new ContentObserver(new Handler()) {
                @Override
                public boolean deliverSelfNotifications() {
                    return true;
                }

                @Override
                public void onChange(boolean selfChange) {
                    onContentChanged();
                }
            };
        }
        // takeContentChanged also clears the pending-change flag, so each change causes at most
        // one forced load.
        if (takeContentChanged() || data == null)
            forceLoad();

    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
