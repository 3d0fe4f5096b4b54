/*
 * Pulls contacts, messages, pictures, visits and likes from the API into the local SQLite store.
 * It also tracks when each kind was last synced, as timestamps in the default shared preferences.
 * Every sync method sends one ApiClient request; messages are handed to MessagesFetchCallback,
 * while the other four handle their response here. Those four create a Handler on the thread that
 * delivers the response, do the database work on a new thread, record the sync time and post the
 * caller's Runnable back through that Handler. Contacts, visits and likes also notify their loader
 * URIs so observers reload. clearLocalData empties every table and resets all sync times.
 */
package com.daltaren.dating.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.daltaren.dating.loaders.ContactsLoader;
import com.daltaren.dating.loaders.LikesLoader;
import com.daltaren.dating.loaders.VisitsLoader;
import com.daltaren.dating.model.Contact;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.User;
import com.daltaren.dating.model.VisitorUser;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {
    /**
     * Constant names are built into preference keys, so renaming one means times stored under the
     * old name are no longer read.
     */
    public enum SyncType {
        CONTACTS, MESSAGES, VISITS, LIKES, PICTURES, STATUS, LOGININFO, GCM
    }

    /**
     * Receives the messages saved from one getMessages response; MessagesDeliverTask calls
     * onResult through the Handler that MessagesFetchCallback created.
     */
    public static abstract class MessageListCallback {
        public abstract void onResult(ArrayList<Message> messages);
    }

    /**
     * Resets each stored sync time to 0 instead of removing it; because getSyncTime also defaults
     * to 0, readers see the same value either way. The substring test also matches per-contact
     * keys, such as a messages key ending in a contact id.
     */
    public static void clearAllSyncTimes(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Map<String, ?> allPrefs = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            if (entry.getKey().contains("sync_time_")) {
                editor.putLong(entry.getKey(), 0);
            }
        }
        editor.apply();
    }

    /**
     * Removes the key built the same way as in setSyncTime, so a later getSyncTime returns its
     * default of 0.
     */
    public static void clearSyncTime(Context context, SyncType type, Integer contactId) {
        String key = "sync_time_" + type.name();
        if (contactId != null && contactId != 0) {
            key = key + contactId;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Stores the current wall-clock time in milliseconds. The key is "sync_time_" plus the type
     * name, with the contact id appended only when it is non-null and non-zero: MESSAGES with 42
     * gives "sync_time_MESSAGES42", while null or 0 gives "sync_time_MESSAGES".
     */
    public static void setSyncTime(Context context, SyncType type, Integer contactId) {
        String key = "sync_time_" + type.name();
        if (contactId != null && contactId != 0) {
            key = key + contactId;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns 0 when no time was stored, after clearSyncTime, or after clearAllSyncTimes.
     */
    public static long getSyncTime(Context context, SyncType type, Integer contactId) {
        String key = "sync_time_" + type.name();
        if (contactId != null && contactId != 0) {
            key = key + contactId;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * Runs on a new thread because it clears several tables. It empties local data and resets all
     * sync times so later loads start from scratch.
     */
    public static void clearLocalData(final Context context) {
        // The method returns at once, and the clearing happens later on this thread, so data may
        // still be present right after the call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatingDatabaseHelper dbHelper = DatingDatabaseHelper.getInstance(context);
                dbHelper.clearContacts();
                dbHelper.clearMessages();
                dbHelper.clearVisits();
                dbHelper.clearPictures();
                dbHelper.clearLikes();
                dbHelper.clearNotifications();
                clearAllSyncTimes(context);
            }
        }).start();
    }

    /**
     * Downloads the full contact list and replaces the stored contacts with it. The contacts are
     * saved only from an array response; an object response does nothing.
     */
    public static void syncContacts(final Context context, final DatingDatabaseHelper dbHelper, final Runnable callback) {
        ApiClient client = new ApiClient(context);
        client.sendRequest("getContacts", null, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                // onResult runs the callback directly, on whichever thread ApiClient calls it
                // from, separately from the saving path below.
                if ( callback != null ) {
                    callback.run();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onArrayResponse(final JSONArray contacts) {
                // The Handler is bound to the thread delivering the response, so callback.run is
                // posted back there once the background save ends.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.beginTransaction();
                        // Old contacts are cleared before any insert, so an empty array leaves the
                        // table empty.
                        dbHelper.clearContacts();
                        try {
                            for (int i = 0; i < contacts.length(); i++) {
                                Contact c = Contact.fromJsonObject(contacts.optJSONObject(i));
                                dbHelper.insertContact(db, c);
                            }
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The transaction is ended only while the database is still open;
                            // after an exception nothing is committed, because
                            // setTransactionSuccessful was skipped.
                            if (db.isOpen()) {
                                db.endTransaction();
                            }
                            // The URI notification, sync time and callback sit in finally, so they
                            // follow a failed save as well as a successful one.
                            context.getContentResolver().notifyChange(ContactsLoader.CONTACTS_URI, null);
                            setSyncTime(context, SyncType.CONTACTS, null);
                            if ( callback != null ) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.run();
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onObjectResponse(JSONObject response) {

            }
        });
    }

    /**
     * Sends at most one paging bound: "after" is used when lastId is positive, otherwise "before"
     * when lastMessageId is positive. For lastId 120 and lastMessageId 80, only after=120 is sent,
     * yet MessagesFetchCallback still receives both values.
     */
    public static void syncMessages(final int contactId, long lastMessageId, long lastId, final Context context, final DatingDatabaseHelper dbHelper, final MessageListCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(contactId));
        if ( lastId > 0 ) {
            params.put("after", String.valueOf(lastId));
        } else if ( lastMessageId > 0 ) {
            params.put("before", String.valueOf(lastMessageId));
        }
        ApiClient client = new ApiClient(context);
        // The fetch callback gets lastId as after and lastMessageId as before; when both are 0, no
        // bound is sent and MessagesSaveTask treats the response as a full reload.
        client.sendRequest("getMessages", params, true, null, new MessagesFetchCallback(dbHelper, lastId, lastMessageId, contactId, context, callback));
    }

    /**
     * Replaces the stored pictures and saves the profile picture name and verified flag from the
     * response's "self" object into shared preferences.
     */
    public static void syncPictures(final Context context, final DatingDatabaseHelper dbHelper, final Runnable callback) {
        ApiClient client = new ApiClient(context);
        client.sendRequest("getPictures", null, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(final JSONObject response) {
                // Created on the response thread, so the toasts and the final callback run there
                // rather than on the worker.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray pictures = null;
                        JSONObject self = null;
                        try {
                            pictures = response.getJSONArray("pictures");
                            self = response.getJSONObject("self");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With no "pictures" array, nothing is cleared, no sync time is set and
                        // the callback never runs. A missing "self" object also throws at this
                        // point, leaving self null.
                        if (pictures == null) {
                            return;
                        }
                        try {
                            // Pictures are cleared only once the array is known to exist, and
                            // before the transaction begins.
                            dbHelper.clearPictures();
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            db.beginTransaction();
                            for (int i = 0; i < pictures.length(); i++) {
                                // A bad entry is skipped with a toast, but the loop goes on, so
                                // the rest of the array is still committed.
                                try {
                                    JSONObject pic = pictures.getJSONObject(i);
                                    // The id arrives as a string and is parsed to an int; "profil"
                                    // and "verified" count as true only when exactly "1", so "0",
                                    // "true" or any other text gives false.
                                    dbHelper.insertPicture(db, Integer.parseInt(pic.getString("id")), pic.getString
                                            ("file"), pic.getString("profil").equals("1"), pic.getString(
                                            "verified").equals("1"), pic.getString("insert_time"));
                                } catch (Exception e) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.showToastLong(context, context.getString(R.string.apiCallError));
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            }
                        // AppUtils.optString fetches profil_pic, but a missing "verified" throws
                        // before apply, so then neither preference is written.
                        if ( self != null ) {
                            try {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("profil_pic", AppUtils.optString(self,
                                        "profil_pic"));
                                editor.putBoolean("verified", self.getString("verified").equals("1"));
                                editor.apply();
                            } catch( JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                        // The sync time and callback follow whenever the pictures array was
                        // present, even if the database block above threw.
                        setSyncTime(context, SyncType.PICTURES, null);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.run();
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Replaces stored visits with the incoming "IN" visitors and outgoing "OUT" visits, each row
     * keeping its visit_time string.
     */
    public static void syncVisits(final Context context, final DatingDatabaseHelper dbHelper, final Runnable callback) {
        ApiClient client = new ApiClient(context);
        client.sendRequest("getInAndOutVisits", null, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(final JSONObject response) {
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Both arrays are read before clearVisits, so a response lacking
                            // either one throws first and leaves the stored visits as they were.
                            JSONArray visitorsIn = response.getJSONArray("IN");
                            JSONArray visitedOut = response.getJSONArray("OUT");
                            dbHelper.clearVisits();
                            for (int i = 0; i < visitorsIn.length(); i++) {
                                JSONObject visitor = visitorsIn.getJSONObject(i);
                                User user = User.fromJson(visitor);
                                dbHelper.insertVisit(user, VisitorUser.VisitType.IN, visitor.getString("visit_time"));
                            }
                            for (int i = 0; i < visitedOut.length(); i++) {
                                JSONObject visitor = visitedOut.getJSONObject(i);
                                User user = User.fromJson(visitor);
                                dbHelper.insertVisit(user, VisitorUser.VisitType.OUT, visitor.getString("visit_time"));
                            }
                            // The sync time is set and both visit URIs are notified only after
                            // every insert succeeds.
                            setSyncTime(context, SyncType.VISITS, null);
                            context.getContentResolver().notifyChange(VisitsLoader.buildVisitsUri(VisitorUser.VisitType.IN), null);
                            context.getContentResolver().notifyChange(VisitsLoader.buildVisitsUri(VisitorUser.VisitType.OUT), null);
                        } catch (final Exception e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToastLong(context, context.getString(R.string.apiCallError));
                                }
                            });
                            e.printStackTrace();
                        }
                        // The callback is posted on both paths, and after the error toast when one
                        // was posted, since the Handler runs posts in order.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.run();
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Replaces stored likes with the response's myLikes, likesMe and matches arrays, stored as
     * I_LIKE, LIKE_ME and MATCH.
     */
    public static void syncLikes(final Context context, final DatingDatabaseHelper dbHelper, final Runnable callback) {
        ApiClient client = new ApiClient(context);
        client.sendRequest("getLikes", null, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(final JSONObject response) {
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // All three arrays are read before clearLikes, so a missing key leaves
                            // the existing likes untouched and goes straight to the error toast.
                            JSONArray myLikes = response.getJSONArray("myLikes");
                            JSONArray likesMe = response.getJSONArray("likesMe");
                            JSONArray matches = response.getJSONArray("matches");
                            dbHelper.clearLikes();
                            for (int i = 0; i < myLikes.length(); i++) {
                                JSONObject whoLiked = myLikes.getJSONObject(i);
                                Like like = Like.fromJsonObject(whoLiked);
                                // The type comes from which array the entry was in, overriding
                                // anything Like.fromJsonObject set.
                                like.setLikeType(Like.LikeType.I_LIKE);
                                dbHelper.insertLike(like);
                            }
                            for (int i = 0; i < likesMe.length(); i++) {
                                JSONObject whoLikesMe = likesMe.getJSONObject(i);
                                Like like = Like.fromJsonObject(whoLikesMe);
                                like.setLikeType(Like.LikeType.LIKE_ME);
                                dbHelper.insertLike(like);
                            }
                            for (int i = 0; i < matches.length(); i++) {
                                JSONObject match = matches.getJSONObject(i);
                                Like like = Like.fromJsonObject(match);
                                like.setLikeType(Like.LikeType.MATCH);
                                dbHelper.insertLike(like);
                            }
                            // Each LikeType has its own loader URI, so all three are notified for
                            // observers of any of the lists.
                            setSyncTime(context, SyncType.LIKES, null);
                            context.getContentResolver().notifyChange(LikesLoader.buildLikesUri(Like.LikeType.I_LIKE), null);
                            context.getContentResolver().notifyChange(LikesLoader.buildLikesUri(Like.LikeType.LIKE_ME), null);
                            context.getContentResolver().notifyChange(LikesLoader.buildLikesUri(Like.LikeType.MATCH), null);
                        } catch (final Exception e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToastLong(context, context.getString(R.string.apiCallError));
                                }
                            });
                            e.printStackTrace();
                        }
                        // Posted after any error toast, so the callback runs whether or not the
                        // save succeeded.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.run();
                            }
                        });
                    }
                }).start();
            }
        });
    }

}
