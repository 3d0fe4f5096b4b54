/*
 * Chat message with a local row id, a server id, the contact's user id, a sender User, text, an
 * optional attachment and a send status. Messages are read from local rows or from server JSON.
 * saveAndSend stores a new outgoing message and updates its contact in one transaction, notifies
 * the messages and contacts URIs, then posts the message. sendToServer then saves it again, either
 * with the server's id, attachment, send time and SUCCEED, or with FAILED, before calling the
 * MessageCallback.
 */
package com.daltaren.dating.model;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.loaders.ContactsLoader;
import com.daltaren.dating.loaders.MessagesLoader;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DateTimeFormatHelper;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class Message {
	/**
	 * 0 or less means the message has no local row yet, and saveToDatabase then inserts instead of
	 * updating.
	 */
	private long localId;
	/**
	 * Stays -1 until a server message id is known.
	 */
	private long messageId = -1;
	private int contactUserId;
	private String sendTime;
	private MessageStatus status;
	/**
	 * Starts as an empty User so the setSender* methods always have an object to write to;
	 * setSender never replaces it with null.
	 */
	private User sender = new User();
	private String messageText;
	private String attachment;
	private String mimeType;
	private String readTime;
	private boolean request;

	private static Message fromCursor(Cursor cursor) {
		final Message message = new Message();
		message.setLocalId(cursor.getLong(cursor.getColumnIndex("_id")));
		// Parsed only when the column is not null; a parse failure keeps -1.
		if (!cursor.isNull(cursor.getColumnIndex("message_id"))) try {
			message.setMessageId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("message_id"))));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			// A failed parse leaves contactUserId at 0.
			message.setContactUserId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("contact_user_id"))));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			message.setSenderUserId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		message.setSenderUsername(cursor.getString(cursor.getColumnIndex("username")));
		message.setSenderGender(cursor.getString(cursor.getColumnIndex("gender")));
		message.setSenderProfilePic(cursor.getString(cursor.getColumnIndex("profile_pic")));
		message.setMessageText(cursor.getString(cursor.getColumnIndex("message")));
		if (!cursor.isNull(cursor.getColumnIndex("attachment"))) {
			message.setAttachment(cursor.getString(cursor.getColumnIndex("attachment")));
		}
		if (!cursor.isNull(cursor.getColumnIndex("mime_type"))) {
			message.setMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
		}
		// Status is stored by constant name; unknown text or null throws here and is not caught,
		// so it also ends fromCursorList.
		message.setStatus(MessageStatus.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
		message.setSendTime(cursor.getString(cursor.getColumnIndex("send_time")));
		message.setReadTime(cursor.getString(cursor.getColumnIndex("read_time")));
		message.setRequest(cursor.getInt(cursor.getColumnIndex("isRequest")) == 1);
		return message;
	}

	public static Message fromJson(JSONObject jsonObject) {
		final Message message = new Message();
		// One try covers every field, so the first failure stops filling. A missing "id" gives
		// optString "", Integer.valueOf throws, and the text, attachment and times stay unset.
		try {
			if (jsonObject.has("mid")) {
				message.setMessageId(Integer.valueOf(jsonObject.optString("mid")));
			}
			message.setSenderUserId(Integer.valueOf(jsonObject.optString("id")));
			message.setSenderUsername(jsonObject.optString("username"));
			message.setSenderGender(jsonObject.optString("gender"));
			message.setSenderProfilePic(jsonObject.optString("profil_pic"));
			message.setMessageText(jsonObject.optString("message"));
			message.setAttachment(jsonObject.optString("attachment"));
			message.setMimeType(jsonObject.optString("mimetype"));
			// Messages read from the server are given SUCCEED status.
			message.setStatus(Message.MessageStatus.SUCCEED);
			message.setSendTime(jsonObject.optString("send_time_format"));
			message.setReadTime(jsonObject.optString("read_time_format"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	public static ArrayList<Message> fromCursorList(Context context, Cursor cursor) {
		final User sender = User.fromPreferences(context);
		ArrayList<Message> messages = new ArrayList<>();
		// With no user in preferences, no rows are read and the list is empty.
		if (sender == null) return messages;
		if (!cursor.isClosed())
			if (cursor.moveToFirst())
				while (!cursor.isAfterLast()) {
					final Message message = fromCursor(cursor);
					// Rows written by the current user get the full preference User as sender
					// instead of the partial one read from the row.
					if (message.getSenderUserId() == sender.getUserId()) message.setSender(sender);
					messages.add(message);
					cursor.moveToNext();
				}
		return messages;
	}

	public long getMessageId() {
		return messageId;
	}

	public String getReadTime() {
		return readTime;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getLocalId() {
		return localId;
	}

	public User getSender() {
		return sender;
	}

	public String getMessageText() {
		return messageText;
	}

	public int getContactUserId() {
		return contactUserId;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getSenderGender() {
		return sender.getGender();
	}

	public String getSenderProfilePic() {
		return sender.getProfilePic();
	}

	public String getSenderUsername() {
		return sender.getUsername();
	}

	public int getSenderUserId() {
		return sender.getUserId();
	}

	public MessageStatus getStatus() {
		return status;
	}

	public boolean isRequest() {
		return request;
	}

	/**
	 * null, "" and the text "null" all store null; setReadTime and setSendTime below follow the
	 * same rule.
	 */
	public void setAttachment(final String attachment) {
		this.attachment = null;
		if (attachment != null && !attachment.isEmpty() && !attachment.equals("null"))
			this.attachment = attachment;
	}

	public void setMessageId(final long messageId) {
		this.messageId = messageId;
	}

	public void setMimeType(final String mimeType) {
		this.mimeType = mimeType;
	}

	public void setReadTime(final String readTime) {
		this.readTime = null;
		if (readTime != null && !readTime.isEmpty() && !readTime.equals("null"))
			this.readTime = readTime;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}

	public void setSendTime(final String sendTime) {
		this.sendTime = null;
		if (sendTime != null && !sendTime.isEmpty() && !sendTime.equals("null"))
			this.sendTime = sendTime;
	}

	public void setStatus(final MessageStatus status) {
		this.status = status;
	}

	public void setMessageText(final String messageText) {
		this.messageText = messageText;
	}

	public void setLocalId(final long localId) {
		this.localId = localId;
	}

	public void setContactUserId(final int contactUserId) {
		this.contactUserId = contactUserId;
	}

	public void setSender(final User sender) {
		if (sender != null)
			this.sender = sender;
	}

	public void setSenderUserId(final int userId) {
		sender.setUserId(userId);
	}

	public void setSenderUsername(final String username) {
		sender.setUsername(username);
	}

	public void setSenderProfilePic(final String profilePic) {
		sender.setProfilePic(profilePic);
	}

	public void setSenderGender(final String gender) {
		sender.setGender(gender);
	}

	/**
	 * Chooses by MIME prefix: "image/jpeg" gives the picture string, "audio/mp4" gives "Audio",
	 * and no MIME type or any other type gives the message text.
	 */
	public String getPreviewText(final Context context) {
		if (getMimeType() != null && getMimeType().startsWith("image"))
			return context.getString(R.string.picture);
		else if (getMimeType() != null && getMimeType().startsWith("audio"))
			return "Audio";
		else
			return messageText;
	}

	/**
	 * Loads the sender's profile picture at the given size; failure and cancellation both end in
	 * onFailed, and the start event is ignored.
	 */
	public void loadPicture(final Context context, final String size, final BitmapCallback callback) {
		final ImageLoader imageLoader = ImageLoader.getInstance(context);
		imageLoader.loadImage(ImageLoader.buildImageUrl(getSenderProfilePic(), size), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(final String imageUri, final View view) {

			}

			@Override
			public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
				callback.onLoaded(loadedImage);
			}

			@Override
			public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
				callback.onFailed();
			}

			@Override
			public void onLoadingCancelled(final String imageUri, final View view) {
				callback.onFailed();
			}
		});
	}

	/**
	 * After an insert, returns the new row id and stores it in localId so the next save updates
	 * that row. After an update the result is -1, which saveAndSend treats as an error.
	 */
	public long saveToDatabase(final Context context, final SQLiteDatabase sqLiteDatabase) {
		final DatingDatabaseHelper databaseHelper = DatingDatabaseHelper.getInstance(context);
		long result;
		// Not stored yet: insert and take the new row id, otherwise update the existing row
		if (localId <= 0) {
			result = databaseHelper.insertMessage(sqLiteDatabase, this);
			setLocalId(result);
		} else {
			databaseHelper.updateMessage(this);
			result = -1;
		}
		return result;
	}

	public void save(final Context context) {
		saveToDatabase(context, DatingDatabaseHelper.getInstance(context).getWritableDatabase());
	}

	/**
	 * Saves with SENDING before the request so the stored row shows the message as pending while
	 * it is in flight.
	 */
	public void send(final Context context, final MessageCallback callback) {
		setStatus(MessageStatus.SENDING);
		save(context);
		sendToServer(context, callback);
	}

	public void saveAndSend(Context context, Contact contact, final MessageCallback callback) {
		// The send time is stamped locally here and is replaced by the server's send_time_format
		// on success.
		final String sendTime = DateTimeFormatHelper.DATE_TIME_FORMAT.format(new Date());
		final DatingDatabaseHelper databaseHelper = DatingDatabaseHelper.getInstance(context);
		final SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// The message insert and the contact update commit together; endTransaction rolls back
		// unless setTransactionSuccessful was reached.
		db.beginTransaction();
		long rowId = -1;
		try {
			setSender(User.fromPreferences(context));
			setContactUserId(contact.getUserId());
			setSendTime(sendTime);
			setStatus(MessageStatus.SENDING);
			rowId = saveToDatabase(context, db);
			contact.setLastMessageTime(sendTime);
			contact.setMessage(getMessageText());
			contact.setUnreadCount(0);
			databaseHelper.insertContact(db, contact);
			db.setTransactionSuccessful();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			db.endTransaction();
			// Sits in finally, so loaders watching these URIs reload even when the transaction
			// rolled back.
			context.getContentResolver().notifyChange(MessagesLoader.buildMessagesUri(getContactUserId()), null);
			context.getContentResolver().notifyChange(ContactsLoader.CONTACTS_URI, null);
		}
		// rowId is still -1 when an SQLException came before saveToDatabase returned, or when
		// saveToDatabase returned -1; the message is then not sent.
		if (rowId == -1) {
			callback.onError(this, context.getString(R.string.internalError));
		} else sendToServer(context, callback);
	}

	private void sendToServer(final Context context, final MessageCallback callback) {
		final ApiClient apiClient = new ApiClient(context);
		final HashMap<String, String> params = new HashMap<>();
		params.put("user_id", String.valueOf(getContactUserId()));
		// user_id is the recipient. The token comes from AppUtils.sha1Signature over the id text
		// of a Contact built from the sender, followed by the current user's id text, and is left
		// out when no user is stored.
		final User currentUser = User.fromPreferences(context);
		if (currentUser != null) {
			final Contact contact = toContact();
			params.put("token", AppUtils.sha1Signature(contact.getUserIdText() + currentUser.getUserIdText()));
		}
		params.put("message", getMessageText());
		// File and MIME type are sent only with an attachment.
		if (getAttachment() != null) {
			params.put("file", getAttachment());
			params.put("mime_type", getMimeType());
		}
		apiClient.sendRequest("sendMessage", params, true, null, new ApiClient.ResponseCallback() {
			@Override
			public void onObjectResponse(JSONObject jsonObject) {
				try {
					// A non-numeric message_id keeps the previous id. The response's attachment
					// replaces the local one, and an empty value clears it.
					setMessageId(Integer.parseInt(jsonObject.optString("message_id")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				setAttachment(jsonObject.optString("attachmentFile"));
				setSendTime(jsonObject.optString("send_time_format"));
				setStatus(MessageStatus.SUCCEED);
				// localId is set by now, so this save updates the existing row.
				save(context);
				callback.onSuccess();
			}

			@Override
			public void onResult(Object o, Exception e, String s) {
				// Any call of onResult here marks the message FAILED, saves that state and hands s
				// to the callback as the server error.
				setStatus(MessageStatus.FAILED);
				save(context);
				callback.onError(Message.this, s);
			}
		});
	}

	/**
	 * The Contact is built from the sender, not from contactUserId; its unread count stays -1 and
	 * online stays false.
	 */
	public Contact toContact() {
		final Contact contact = new Contact();
		contact.setUserId(sender.getUserId());
		contact.setUsername(sender.getUsername());
		contact.setGender(sender.getGender());
		contact.setProfilePic(sender.getProfilePic());
		contact.setMessage(messageText);
		contact.setLastMessageTime(sendTime);
		contact.setRequest(request);
		return contact;
	}

	/**
	 * Stored in the database by constant name, so renaming a constant breaks reading existing
	 * rows.
	 */
	public enum MessageStatus { SUCCEED, SENDING, FAILED }

	public interface MessageCallback {
		void onSuccess();

		/**
		 * Receives this message and an error text, which is either the server's s or the internal
		 * error string.
		 */
		void onError(Message failedMessage, String serverError);
	}

	public interface BitmapCallback {
		void onLoaded(Bitmap bitmap);
		void onFailed();
	}
}
