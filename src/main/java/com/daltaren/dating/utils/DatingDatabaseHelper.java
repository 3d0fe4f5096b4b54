/*
 * Keeps a local SQLite store of contacts, chat messages, visits, pictures, likes and
 * notifications, with insert, update, query and delete helpers for each table. getInstance hands
 * out one shared instance built on the application context. The list queries return open Cursors
 * that the caller must close. Many writes end with notifyChange on a loader URI so observing
 * loaders reload, and most writes log SQLite errors instead of throwing them. insertContact,
 * insertMessage and insertPicture write through a database passed in by the caller, so they run
 * inside whatever transaction that caller has open, and a schema version change drops and rebuilds
 * every table.
 */
package com.daltaren.dating.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.daltaren.dating.loaders.ContactsLoader;
import com.daltaren.dating.loaders.MessagesLoader;
import com.daltaren.dating.loaders.NotificationsLoader;
import com.daltaren.dating.model.Contact;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.model.Message;
import com.daltaren.dating.model.Notification;
import com.daltaren.dating.model.User;
import com.daltaren.dating.model.VisitorUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DatingDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatingDatabaseHelper.class.getSimpleName();
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static DatingDatabaseHelper instance = null;

    /**
     * Synchronized so two threads calling at once cannot each build their own helper. The Context
     * is only read on the first call; later calls return the existing instance whatever context
     * they pass.
     */
    public static synchronized DatingDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the long-lived
            // singleton does not keep an activity or service reachable.
            instance = new DatingDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Used for notifyChange on loader URIs and for resetting sync times in onUpgrade. Through
     * getInstance it is the application context, but the public constructor stores whatever
     * context it receives.
     */
    private Context appContext;

    public DatingDatabaseHelper(Context context) {
        // Raising the version number makes SQLiteOpenHelper call onUpgrade on existing installs,
        // which deletes all locally stored rows.
        super(context, "col.db", null, 25);
        this.appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure partway through is only logged, so the tables and indexes created before the
        // failing statement remain and the later ones are missing.
        try {
            String sqlstmt = "CREATE TABLE contacts ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " user_id INT(11), username VARCHAR(45), gender VARCHAR(6), profile_pic VARCHAR(45),"
                    + " message text, unread INT(3),"
                    + " last_message_time timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
                    + " online INT(1),"
                    + " isRequest INT(1)"
                    + ");";
            db.execSQL(sqlstmt);
            // This unique index makes insertContact's CONFLICT_IGNORE insert return -1 for a
            // user_id that is already stored, which sends that method down its update path.
            db.execSQL("CREATE UNIQUE INDEX c_uid_idx ON contacts(user_id);");
            db.execSQL("CREATE INDEX c_unread_idx ON contacts(unread);");
            db.execSQL("CREATE INDEX c_lastmsg_idx ON contacts(last_message_time);");


            sqlstmt = "CREATE TABLE messages ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " contact_user_id INT(11), message_id INT(11) DEFAULT NULL, user_id INT(11),"
                    + " message text, attachment VARCHAR(255), mime_type VARCHAR(45),"
                    + " status VARCHAR(10), send_time timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP, read_time timestamp DEFAULT NULL"
                    + ");";
            db.execSQL(sqlstmt);
            db.execSQL("CREATE INDEX m_uid_idx ON messages(user_id);");
            // Unique on message_id, but SQLite treats NULLs as distinct in a unique index. Any
            // number of rows with a NULL message_id can coexist, while a second insert with an
            // already stored positive id is ignored by insertMessage.
            db.execSQL("CREATE UNIQUE INDEX m_mid_idx ON messages(message_id);");
            db.execSQL("CREATE INDEX m_send_time_idx ON messages(send_time);");

            sqlstmt = "CREATE TABLE visits ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " type VARCHAR(45), user_id INT(11), username VARCHAR(45), gender VARCHAR(6), profile_pic VARCHAR(45), age VARCHAR(2), city VARCHAR(45),"
                    + " visit_time timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP "
                    + ");";
            db.execSQL(sqlstmt);
            // Unique on type plus visit_time: a second visit row with the same type and the same
            // timestamp text is dropped by insertVisit's CONFLICT_IGNORE, whatever its user_id.
            db.execSQL("CREATE UNIQUE INDEX v_visit_idx ON visits(type, visit_time);");

            sqlstmt = "CREATE TABLE pictures ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " picture_id INT(11), file VARCHAR(45), profile INT(1), verified INT(1), insert_time timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP"
                    + ");";
            db.execSQL(sqlstmt);
            db.execSQL("CREATE INDEX v_pic_idx ON pictures(insert_time);");

            sqlstmt = "CREATE TABLE likes ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " type VARCHAR(45), user_id INT(11), username VARCHAR(45), gender VARCHAR(6), profile_pic VARCHAR(45), age VARCHAR(2), city VARCHAR(45),"
                    + " insert_time timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP "
                    + ");";
            db.execSQL(sqlstmt);
            // Not unique, so the likes table can hold repeated rows for the same user and type.
            db.execSQL("CREATE INDEX v_likes_idx ON likes(type, insert_time);");

            sqlstmt = "CREATE TABLE notifications ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " type VARCHAR(45), user_id INT(11), username VARCHAR(45), gender VARCHAR(6), profile_pic VARCHAR(45), age VARCHAR(2), city VARCHAR(45),"
                    + " insert_time timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
                    + " read INT(1) NOT NULL DEFAULT 0"
                    + ");";
            db.execSQL(sqlstmt);
            // Same rule as visits: notifications with an equal type and insert_time collapse into
            // the first row stored.
            db.execSQL("CREATE UNIQUE INDEX v_notifications_idx ON notifications(type, insert_time);");
            // Supports the read = 0 filter used by getUnreadNotificationsCount and
            // setAllNotificationsRead.
            db.execSQL("CREATE INDEX n_read_idx ON notifications(read);");

        } catch (SQLiteException ex) {
            Log.e(TAG, "onCreate()", ex);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop all tables, recreate them and reset the stored sync state
        try {

            // Each table is dropped and its AUTOINCREMENT counter row in sqlite_sequence removed,
            // so the recreated table numbers _id from 1 again.
            db.execSQL("DROP TABLE IF EXISTS contacts");
            db.execSQL("DELETE FROM sqlite_sequence WHERE NAME = 'contacts'");

            db.execSQL("DROP TABLE IF EXISTS messages");
            db.execSQL("DELETE FROM sqlite_sequence WHERE NAME = 'messages'");

            db.execSQL("DROP TABLE IF EXISTS visits");
            db.execSQL("DELETE FROM sqlite_sequence WHERE NAME = 'visits'");

            db.execSQL("DROP TABLE IF EXISTS pictures");
            db.execSQL("DELETE FROM sqlite_sequence WHERE NAME = 'pictures'");

            db.execSQL("DROP TABLE IF EXISTS likes");
            db.execSQL("DELETE FROM sqlite_sequence WHERE NAME = 'likes'");

            db.execSQL("DROP TABLE IF EXISTS notifications");
            db.execSQL("DELETE FROM sqlite_sequence WHERE NAME = 'notifications'");

            // Rebuilds the current schema on the same connection, inside the upgrade transaction
            // SQLiteOpenHelper holds open.
            onCreate(db);

            // Resets the stored sync times to match the now empty tables. Because an exception
            // jumps straight to the catch, this runs only when every statement above succeeded.
            SyncManager.clearAllSyncTimes(appContext);

        } catch (SQLiteException ex) {
            Log.e(TAG, "Upgrade database version " + oldVersion + " -> " + newVersion + " failed", ex);
        } finally {
            Log.w(TAG, "Upgrade database version " + oldVersion + " -> " + newVersion + "; Drop tables successfully");
        }
    }

    /**
     * Inserts a contact, or updates the stored row with the same user_id. Returns the new row id
     * after an insert. Returns -1 when userId is not positive, and also after an update, since the
     * update path does not change rowId.
     */
    public long insertContact(SQLiteDatabase db, Contact contact) {
        long rowId = -1L;

        // User ids of 0 or below are rejected before the table is touched.
        if (contact.getUserId() <= 0) {
            Log.e(TAG, "insertContact() -> userId invalid");
            return rowId;
        }

        ContentValues values = new ContentValues();

        String content = contact.getMessage();

        values.put("user_id", contact.getUserId());
        values.put("username", contact.getUsername());
        values.put("gender", contact.getGender());
        values.put("profile_pic", contact.getProfilePic());
        values.put("message", content);
        // An unread count of -1 means one more unread message. A new row starts at 1, and an
        // existing row is incremented by the UPDATE below.
        values.put("unread", (contact.getUnreadCount() == -1 ? 1 : contact.getUnreadCount()));
        values.put("last_message_time", contact.getLastMessageTime());
        // ContentValues Boolean values are bound as 1 or 0 in the INT(1) columns.
        values.put("online", contact.isOnline());
        values.put("isRequest", contact.isRequest());

        // CONFLICT_IGNORE returns -1 rather than throwing when the unique user_id index already
        // holds this contact.
        rowId = db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        // Contact already exists: update it instead
        if (rowId == -1) {
            // The UPDATE is assembled piece by piece, so selArgs must receive values in exactly
            // the order their ? placeholders appear in sqlstmt.
            List<String> selArgs = new ArrayList<>();

            String sqlstmt = "UPDATE contacts SET ";

            sqlstmt += "username = ?,";
            selArgs.add(contact.getUsername());

            // A null gender or profile_pic leaves the stored value unchanged, whereas username and
            // message are always overwritten.
            if (contact.getGender() != null) {
                sqlstmt += "gender = ?,";
                selArgs.add(contact.getGender());
            }

            if (contact.getProfilePic() != null) {
                sqlstmt += "profile_pic = ?,";
                selArgs.add(contact.getProfilePic());
            }

            sqlstmt += "message = ?,";
            // unread is written into the SQL text rather than bound. Example: stored unread 3 with
            // incoming -1 gives unread+1 = 4, and incoming 0 gives the literal 0. isRequest and
            // online are not changed on this path.
            sqlstmt += "unread" + " = " + (contact.getUnreadCount() == -1 ? "unread+1" : String.valueOf(contact.getUnreadCount()));
            sqlstmt += ",";
            sqlstmt += "last_message_time" + " = ?";



            sqlstmt += " WHERE "
                    + "user_id" + " = ?";

            // These three are added after the optional fields because their placeholders come
            // last. Example: with gender null and profile_pic set, args are username, profile_pic,
            // message, last_message_time, user_id.
            selArgs.add(content);
            selArgs.add(contact.getLastMessageTime());
            selArgs.add(String.valueOf(contact.getUserId()));

            String[] args = new String[selArgs.size()];
            for (int i = 0; i < selArgs.size(); i++) {
                args[i] = selArgs.get(i);
            }

            // execSQL returns nothing, so the update path reports -1 exactly like a rejected
            // contact.
            db.execSQL(sqlstmt, args);

        }

        return rowId;
    }


    /**
     * True when at least one contacts row has this user_id. The unique index allows at most one
     * such row.
     */
    public boolean hasContact(final int userId) {
        SQLiteDatabase db = getReadableDatabase();

        final String selection = "user_id = ?";
        final String[] selectionArgs = {String.valueOf(userId)};

        return db.query("contacts", null, selection, selectionArgs, null, null, null).getCount() > 0;
    }

    /**
     * Marks every contact offline, then sets online = 1 for the ids in the array. The finally
     * block notifies the contacts loader whether or not an update failed.
     */
    public void updateContactSetOnline(JSONArray ids) {
        try {
            ContentValues values = new ContentValues();

            values.put("online", 0);
            SQLiteDatabase writeDb = getWritableDatabase();
            writeDb.update("contacts", values, null, null);

            // The second update is skipped for an empty array, and every contact stays offline.
            if (ids.length() > 0) {
                values = new ContentValues();
                values.put("online", 1);

                // join writes each array element as JSON text. Example: [5, 9] gives user_id IN
                // (5,9), while string elements keep their JSON quotes.
                String selection = "user_id IN (" + ids.join(",") + ")";

                getWritableDatabase().update("contacts", values, selection, null);
            }

        } catch (Exception ex) {
            Log.e(TAG, "updateContactOnline()", ex);
        } finally {
            appContext.getContentResolver().notifyChange(ContactsLoader.CONTACTS_URI, null);
        }
    }

    /**
     * Sets the online flag of one contact. A user_id with no row updates nothing, and the loader
     * is still notified.
     */
    public void updateContactSetOnline(int userId, boolean isOnline) {
        try {
            ContentValues values = new ContentValues();

            values.put("online", isOnline);

            String selection = "user_id = ?";
            String[] selectionArgs = {String.valueOf(userId)};
            SQLiteDatabase writeDb = getWritableDatabase();
            writeDb.update("contacts", values, selection, selectionArgs);

        } catch (Exception ex) {
            Log.e(TAG, "updateContactSetOnline()", ex);
        } finally {
            appContext.getContentResolver().notifyChange(ContactsLoader.CONTACTS_URI, null);
        }
    }

    /**
     * Returns the stored unread count for the contact. Returns 0 when no row matches or the query
     * throws SQLiteException.
     */
    public int getUnreadMessagesByContact(int contactUserId) {
        int unread = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();

            Cursor c = db.rawQuery("SELECT unread FROM contacts WHERE user_id = ?",
                    new String[]{String.valueOf(contactUserId)});

            if (c.moveToFirst()) {
                unread = c.getInt(0);
            }
        } catch (SQLiteException ex) {
            Log.e(TAG, "getUnreadMessagesByContact()", ex);
        }
        return unread;
    }

    /**
     * Clearing isRequest to 0 is the only change. The contacts loader is notified even on failure.
     */
    public void setContactRequestAccepted(int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("isRequest", 0);

            SQLiteDatabase writeDb = getWritableDatabase();
            writeDb.update("contacts", values, "user_id = ?", new String[]{String.valueOf(userId)});
        } catch (SQLiteException ex) {
            Log.e(TAG, "contactSetRequestAccepted()", ex);
        } finally {
            appContext.getContentResolver().notifyChange(ContactsLoader.CONTACTS_URI, null);
        }
    }

    /**
     * Resets the unread counter to 0. No notifyChange call is made here, unlike
     * setContactRequestAccepted.
     */
    public void setContactRead(int userId) {
        try {
            ContentValues values = new ContentValues();
            values.put("unread", 0);

            SQLiteDatabase writeDb = getWritableDatabase();
            writeDb.update("contacts", values, "user_id = ?", new String[]{String.valueOf(userId)});
        } catch (SQLiteException ex) {
            Log.e(TAG, "contactSetRead()", ex);
        }
    }

    /**
     * Removes only the contacts row. The contact's messages stay until deleteMessages or
     * clearContactMessages is called.
     */
    public void deleteContact(int userId) {
        try {
            String selection = "user_id = ?";

            String[] selectionArgs = {
                    String.valueOf(userId)
            };
            SQLiteDatabase db = getWritableDatabase();
            db.delete("contacts", selection, selectionArgs);

        } catch (SQLiteException ex) {
            Log.e(TAG, "deleteContact()", ex);
        } finally {
            appContext.getContentResolver().notifyChange(ContactsLoader.CONTACTS_URI, null);
        }
    }

    /**
     * Newest activity first, by last_message_time.
     */
    public Cursor getContacts() {
        SQLiteDatabase db = getReadableDatabase();

        return db.query("contacts", null, null, null, null, null, "last_message_time DESC");
    }

    /**
     * Empties the table without notifying the contacts loader.
     */
    public void clearContacts() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM contacts");
        } catch (SQLException ex) {
            Log.e(TAG, "clearContacts()", ex);
        }
    }

    /**
     * Unlike most writers here it does not catch errors, so SQLException reaches the caller.
     * Returns -1 when CONFLICT_IGNORE skips a message_id that is already stored.
     */
    public long insertMessage(SQLiteDatabase db, Message message) throws SQLException {
        long rowId = -1L;

        ContentValues values = new ContentValues();

        values.put("contact_user_id", message.getContactUserId());

        // A message_id of 0 or below is stored as NULL, so such rows never collide on the unique
        // message_id index.
        if (message.getMessageId() > 0) {
            values.put("message_id", message.getMessageId());
        } else {
            values.putNull("message_id");
        }

        values.put("user_id", message.getSenderUserId());
        values.put("message", message.getMessageText());

        // mime_type is only written with an attachment; otherwise the column keeps its default
        // NULL.
        if (message.getAttachment() == null) {
            values.putNull("attachment");
        } else {
            values.put("attachment", message.getAttachment());
            values.put("mime_type", message.getMimeType());
        }

        // The status enum is stored by name. setMessagesRead matches against the same name form.
        values.put("status", message.getStatus().name());
        values.put("send_time", message.getSendTime());

        if (message.getReadTime() == null) {
            values.putNull("read_time");
        } else {
            values.put("read_time", message.getReadTime());
        }

        rowId = db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        return rowId;
    }

    /**
     * Finds the row by its local _id and rewrites status, attachment, send_time and message_id.
     * The conversation loader for the message's contact is notified even if the update throws.
     */
    public void updateMessage(Message msg) {
        try {
            ContentValues values = new ContentValues();

            values.put("status", msg.getStatus().name());
            // Written even when null, which clears a stored attachment.
            values.put("attachment", msg.getAttachment());
            values.put("send_time", msg.getSendTime());
            // Unsent messages keep NULL, as insertMessage stores them.
            if (msg.getMessageId() > 0) {
                values.put("message_id", msg.getMessageId());
            } else {
                values.putNull("message_id");
            }

            SQLiteDatabase writeDb = getWritableDatabase();
            String selection = "_id = ?";
            String[] selectionArgs = {
                    String.valueOf(msg.getLocalId())
            };

            writeDb.update("messages", values, selection, selectionArgs);

        } catch (Exception ex) {
            Log.e(TAG, "updateMessage()", ex);
        } finally {
            appContext.getContentResolver().notifyChange(MessagesLoader.buildMessagesUri(msg.getContactUserId()), null);
        }
    }

    /**
     * Sets read_time only on rows of this conversation that have status SUCCEED and no read_time
     * yet, so messages already marked keep their first read time. Returns the number of rows
     * changed, or 0 after an SQLiteException.
     */
    public int setMessagesRead(int contactUserId, String readTime) {
        int rows = 0;
        try {
            ContentValues values = new ContentValues();

            values.put("read_time", readTime);

            SQLiteDatabase writeDb = getWritableDatabase();
            String selection = "contact_user_id = ? AND read_time IS NULL AND status = ?";

            String[] selectionArgs = {
                    String.valueOf(contactUserId),
                    Message.MessageStatus.SUCCEED.name()
            };

            rows = writeDb.update("messages", values, selection, selectionArgs);

        } catch (SQLiteException ex) {
            Log.e(TAG, "messagesSetRead()", ex);
        } finally {
            appContext.getContentResolver().notifyChange(MessagesLoader.buildMessagesUri(contactUserId), null);
        }
        return rows;
    }

    /**
     * Returns the conversation oldest first. The LEFT JOIN matches contacts on the sender's
     * user_id, so messages whose sender has no contacts row still appear, with null username,
     * gender, profile_pic, last_message_time and isRequest.
     */
    public Cursor getMessages(int contactUserId) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT "
                + "m._id,"
                + "m.message_id,"
                + "m.contact_user_id,"
                + "m.user_id,"
                + "m.message,"
                + "m.attachment,"
                + "m.mime_type,"
                + "m.status,"
                + "m.send_time,"
                + "m.read_time,"
                + "c.username,"
                + "c.gender,"
                + "c.profile_pic,"
                + "c.last_message_time,"
                + "c.isRequest"
                + " FROM messages AS m"
                + " LEFT JOIN contacts AS c ON c.user_id = m.user_id"
                + " WHERE m.contact_user_id = ?"
                + " ORDER BY m.send_time ASC";

        return db.rawQuery(sql, new String[]{String.valueOf(contactUserId)});
    }

    /**
     * Deletes every message of the conversation. No loader is notified.
     */
    public void deleteMessages(int contactUserId) {
        try {
            String selection = "contact_user_id = ?";

            String[] selectionArgs = {
                    String.valueOf(contactUserId)
            };
            SQLiteDatabase db = getWritableDatabase();
            db.delete("messages", selection, selectionArgs);

        } catch (SQLException ex) {
            Log.e(TAG, "deleteMessages()", ex);
        }
    }

    /**
     * Deletes the same rows as deleteMessages, with the same selection and arguments.
     */
    public void clearContactMessages(int contactUserId) {
        try {
            String selection = "contact_user_id = ?";

            String[] selectionArgs = {
                    String.valueOf(contactUserId)
            };
            SQLiteDatabase db = getWritableDatabase();
            db.delete("messages", selection, selectionArgs);

        } catch (SQLException ex) {
            Log.e(TAG, "clearMessages()", ex);
        }
    }

    /**
     * Empties the whole messages table without notifying any loader.
     */
    public void clearMessages() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM messages");
        } catch (SQLException ex) {
            Log.e(TAG, "clearMessages()", ex);
        }
    }

    /**
     * Removes only this user's I_LIKE and MATCH rows, so likes of any other type stay stored.
     */
    public void deleteILikes(int userId) {
        try {
            String selection = "user_id = ? AND (type = ? OR type = ?)";

            String[] selectionArgs = {
                    String.valueOf(userId),
                    Like.LikeType.I_LIKE.name(),
                    Like.LikeType.MATCH.name()
            };
            SQLiteDatabase db = getWritableDatabase();
            db.delete("likes", selection, selectionArgs);
        } catch (SQLiteException ex) {
            Log.e(TAG, "deleteILike()", ex);
        }
    }

    /**
     * Removes every like row for the user, whatever its type.
     */
    public void deleteLikes(int id) {
        try {
            String selection = "user_id = ?";
            String[] selectionArgs = {
                    String.valueOf(id)
            };
            SQLiteDatabase db = getWritableDatabase();
            db.delete("likes", selection, selectionArgs);
        } catch (SQLiteException ex) {
            Log.e(TAG, "deleteLikes()", ex);
        }
    }

    /**
     * likes has no unique index besides _id, so repeated calls store repeated rows. -1 comes back
     * only when SQLite reports an error.
     */
    public long insertLike(Like like) {
        long rowId = -1L;
        try {
            ContentValues values = new ContentValues();

            values.put("user_id", like.getUserId());
            values.put("type", like.getLikeType().name());
            values.put("username", like.getUsername());
            values.put("gender", like.getGender());
            values.put("profile_pic", like.getProfilePic());
            values.put("age", like.getAge());
            values.put("city", like.getCity());
            values.put("insert_time", like.getInsertTime());

            SQLiteDatabase db = getWritableDatabase();
            rowId = db.insertWithOnConflict("likes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLiteException ex) {
            Log.e(TAG, "insertLike()", ex);
        }
        return rowId;
    }

    /**
     * The LEFT JOIN adds the contact's online flag, which is null for users with no contacts row.
     * Rows come back newest first by insert_time.
     */
    public Cursor getLikes(Like.LikeType type) {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT v.*, u.online"
                + " FROM likes AS v"
                + " LEFT JOIN contacts AS u ON u.user_id = v.user_id"
                + " WHERE v.type = ?"
                + " ORDER BY v.insert_time DESC";

        return db.rawQuery(sql, new String[]{type.name()});
    }

    public void clearLikes() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM likes");

        } catch (SQLException ex) {
            Log.e(TAG, "clearLikes()", ex);
        }
    }

    /**
     * Returns -1 when a notification with the same type and insert_time already exists, or when
     * the insert fails. The notifications loader is notified in every case.
     */
    public long insertNotification(Notification notification) {
        long rowId = -1L;
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", notification.getUserId());
            values.put("type", notification.getType().name());
            values.put("username", notification.getUsername());
            values.put("gender", notification.getGender());
            values.put("profile_pic", notification.getProfilePic());
            values.put("age", notification.getAge());
            values.put("city", notification.getCity());
            values.put("insert_time", notification.getInsertTime());

            SQLiteDatabase db = getWritableDatabase();
            rowId = db.insertWithOnConflict("notifications", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLiteException ex) {
            Log.e(TAG, "insertNotification()", ex);
        } finally {
            appContext.getContentResolver().notifyChange(NotificationsLoader.buildNotificationsUri(), null);
        }
        return rowId;
    }


    /**
     * Matches on user_id, not on the row _id used by setNotificationRead, so it removes every
     * notification from that user.
     */
    public void deleteNotifications(int id) {
        try {
            String selection = "user_id = ?";
            String[] selectionArgs = {
                    String.valueOf(id)
            };
            SQLiteDatabase db = getWritableDatabase();
            db.delete("notifications", selection, selectionArgs);
        } catch (SQLiteException ex) {
            Log.e(TAG, "deleteNotifications()", ex);
        }
    }

    /**
     * COUNT always yields exactly one row, so moveToFirst succeeds and an empty result gives 0.
     * Any exception also yields 0.
     */
    public int getUnreadNotificationsCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor results = db.query("notifications", new String[]{"COUNT(read)"}, "read = 0", null, null, null, null);
        try {
            results.moveToFirst();
            return results.getInt(0);
        } catch (Exception ex) {
            Log.e(TAG, "getUnreadNotificationsCount()", ex);
        }
        return 0;
    }

    /**
     * The inner catch handles SQLiteException from the update. The outer catch takes other
     * SQLException subclasses thrown after the finally block has run.
     */
    public void setAllNotificationsRead() {
        try {
            try {
                ContentValues values = new ContentValues();
                values.put("read", 1);

                SQLiteDatabase writeDb = getWritableDatabase();
                // An empty argument array, because the selection read = 0 has no placeholders.
                writeDb.update("notifications", values, "read = 0", new String[]{});
            } catch (SQLiteException ex) {
                Log.e(TAG, "notificationsSetRead()", ex);
            } finally {
                appContext.getContentResolver().notifyChange(NotificationsLoader.buildNotificationsUri(), null);
            }
        } catch (SQLException ex) {
            Log.e(TAG, "notificationsSetRead()", ex);
        }
    }

    /**
     * Marks one notification read by its local _id. The loader is notified even when no row
     * matches.
     */
    public void setNotificationRead(int id) {
        try {
            try {
                ContentValues values = new ContentValues();
                values.put("read", 1);

                SQLiteDatabase writeDb = getWritableDatabase();
                writeDb.update("notifications", values, "_id = ?", new String[]{String.valueOf(id)});
            } catch (SQLiteException ex) {
                Log.e(TAG, "notificationSetRead(" + id + ")", ex);
            } finally {
                appContext.getContentResolver().notifyChange(NotificationsLoader.buildNotificationsUri(), null);
            }
        } catch (SQLException ex) {
            Log.e(TAG, "notificationsSetRead()", ex);
        }
    }

    /**
     * Returns at most the 300 newest notifications, each with the sender's online flag taken from
     * contacts, or null for non-contacts.
     */
    public Cursor getNotifications() {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT n.*, u.online"
                + " FROM notifications AS n"
                + " LEFT JOIN contacts AS u ON u.user_id = n.user_id"
                + " ORDER BY n.insert_time DESC"
                + " LIMIT 300";

        return db.rawQuery(sql, new String[]{});
    }

    /**
     * Unlike the other clear methods, this one notifies its loader after emptying the table.
     */
    public void clearNotifications() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM notifications");

        } catch (SQLException ex) {
            Log.e(TAG, "clearNotifications()", ex);
        } finally {
            appContext.getContentResolver().notifyChange(NotificationsLoader.buildNotificationsUri(), null);
        }
    }

    /**
     * A plain insert on the caller's database, with no conflict rule and no unique index, so the
     * same pictureId can be stored twice. Returns -1 when SQLiteException is caught.
     */
    public long insertPicture(SQLiteDatabase db, int pictureId, String filename, boolean isProfilePic, boolean isVerified, String insertTime) {
        long rowId = -1L;
        try {
            ContentValues values = new ContentValues();

            values.put("picture_id", pictureId);
            values.put("file", filename);
            values.put("profile", isProfilePic);
            values.put("verified", isVerified);
            values.put("insert_time", insertTime);

            rowId = db.insert("pictures", null, values);
        } catch (SQLiteException ex) {
            Log.e(TAG, "insertPicture()", ex);
        }
        return rowId;
    }

    /**
     * The profile picture sorts first because profile holds 1 for it and 0 for the others. The
     * rest follow newest first.
     */
    public Cursor getPictures() {
        SQLiteDatabase db = getReadableDatabase();
        return db.query("pictures", null, null, null, null, null, "profile DESC, insert_time DESC");
    }

    public void clearPictures() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM pictures");
        } catch (SQLException ex) {
            Log.e(TAG, "clearPictures()", ex);
        }
    }


    /**
     * Returns -1 when a visit with the same type and visit_time is already stored, or when the
     * insert fails.
     */
    public long insertVisit(User u, VisitorUser.VisitType type, String insertTime) {
        long rowId = -1L;
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", u.getUserId());
            values.put("type", type.name());
            values.put("username", u.getUsername());
            values.put("gender", u.getGender());
            values.put("profile_pic", u.getProfilePic());
            values.put("age", u.getAge());
            values.put("city", u.getCity());
            values.put("visit_time", insertTime);

            SQLiteDatabase db = getWritableDatabase();
            rowId = db.insertWithOnConflict("visits", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (SQLiteException ex) {
            Log.e(TAG, "insertVisit()", ex);
        }

        return rowId;
    }

    /**
     * True when any row for this user and type has a visit_time greater, compared as text, than
     * the value SQLite returns for date('now','-24 hour').
     */
    public boolean hasRecentVisit(int id, VisitorUser.VisitType type) {
        SQLiteDatabase db = getReadableDatabase();

        final String selection = "user_id = ? AND "
                + "type = ? AND visit_time > date('now','-24 hour')";
        final String[] selectionArgs = {String.valueOf(id), type.name()};

        return db.query("visits", null, selection, selectionArgs, null, null, null).getCount() > 0;
    }

    /**
     * Visits of one type, newest first, each with the visitor's online flag from contacts, or null
     * for non-contacts.
     */
    public Cursor getVisits(VisitorUser.VisitType type) {
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT v.*, u.online"
                + " FROM visits AS v"
                + " LEFT JOIN contacts AS u ON u.user_id = v.user_id"
                + " WHERE v.type = ?"
                + " ORDER BY v.visit_time DESC";

        return db.rawQuery(sql, new String[]{type.name()});
    }

    /**
     * Deletes every visit row for the user, of all types.
     */
    public void deleteVisits(int userId) {
        try {
            String selection = "user_id = ?";
            String[] selectionArgs = {
                    String.valueOf(userId)
            };
            SQLiteDatabase db = getWritableDatabase();
            db.delete("visits", selection, selectionArgs);
        } catch (SQLiteException ex) {
            Log.e(TAG, "deleteVisits()", ex);
        }
    }

    public void clearVisits() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DELETE FROM visits");

        } catch (SQLException ex) {
            Log.e(TAG, "clearVisits()", ex);
        }
    }

    /**
     * An IllegalStateException from the base close is printed and swallowed, so closing the shared
     * helper does not crash the caller.
     */
    @Override
    public synchronized void close() {
        try{
            super.close();
        }catch(java.lang.IllegalStateException ex){
            ex.printStackTrace();
        }
    }
}
