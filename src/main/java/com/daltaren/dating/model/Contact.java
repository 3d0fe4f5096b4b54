/*
 * Chat contact: a User plus the last message, its time, an unread count, and online and request
 * flags. Instances come from local database rows (fromCursor, fromCursorList) or from server JSON
 * (fromJsonObject), and the two sources use different key names for the same data. deleteContact
 * asks the server to remove the contact and, only on an object response, deletes the local contact
 * row and its messages.
 */
package com.daltaren.dating.model;

import android.content.Context;
import android.database.Cursor;

import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.DatingDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contact extends User {
	/**
	 * -1 marks a count that was never set; fromJsonObject keeps it when "unreaded" is missing,
	 * since optString gives "" and Integer.valueOf("") throws.
	 */
	private int unreadCount = -1;
	private String message;
	private String lastMessageTime;
	private boolean online;
	private boolean request;

	public static Contact fromCursor(Cursor cursor) {
		final Contact contact = new Contact();
		// user_id is read as text and parsed; a null or non-numeric value throws out of this
		// method, because no catch surrounds it.
		contact.setUserId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))));
		contact.setUsername(cursor.getString(cursor.getColumnIndex("username")));
		contact.setGender(cursor.getString(cursor.getColumnIndex("gender")));
		contact.setMessage(cursor.getString(cursor.getColumnIndex("message")));
		contact.setLastMessageTime(cursor.getString(cursor.getColumnIndex("last_message_time")));
		contact.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unread")));
		contact.setProfilePic(cursor.getString(cursor.getColumnIndex("profile_pic")));
		// Flags are stored as integers, and only 1 means true.
		contact.setOnline(cursor.getInt(cursor.getColumnIndex("online")) == 1);
		contact.setRequest(cursor.getInt(cursor.getColumnIndex("isRequest")) == 1);
		return contact;
	}

	public static Contact fromJsonObject(JSONObject jsonObject) {
		final Contact contact = new Contact();
		// "userId" wins over "id"; with neither key the id is left unset.
		if (jsonObject.has("userId")) {
			contact.setUserIdText(jsonObject.optString("userId"));
		}else if (jsonObject.has("id")) {
			contact.setUserIdText(jsonObject.optString("id"));
		}
		contact.setUsername(jsonObject.optString("username"));
		contact.setGender(jsonObject.optString("gender"));
		contact.setProfilePic(jsonObject.optString("profil_pic"));
		contact.setMessage(jsonObject.optString("message"));
		try {
			contact.setUnreadCount(Integer.valueOf(jsonObject.optString("unreaded")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		contact.setLastMessageTime(jsonObject.optString("last_message_time"));
		// Stays false unless the key is present with the text "1".
		if (jsonObject.has("online"))
			contact.setOnline(jsonObject.optString("online").equals("1"));
		if (jsonObject.has("isRequest"))
			contact.setRequest(jsonObject.optString("isRequest").equals("1"));
		try {
			if (jsonObject.has("unreaded"))
				contact.setUnreadCount(Integer.valueOf(jsonObject.optString("unreaded")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return contact;
	}

	/**
	 * Walks every row from the first; a closed or empty cursor gives an empty list. The cursor is
	 * moved but not closed, so the caller still owns it.
	 */
	public static ArrayList<Contact> fromCursorList(Cursor cursor) {
		ArrayList<Contact> contacts = new ArrayList<>();
		if (!cursor.isClosed())
			if (cursor.moveToFirst())
				while (!cursor.isAfterLast()) {
					contacts.add(fromCursor(cursor));
					cursor.moveToNext();
				}
		return contacts;
	}

	public String getLastMessageTime() {
		return lastMessageTime;
	}

	public String getMessage() {
		return message;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public boolean isRequest() {
		return request;
	}

	public void setLastMessageTime(final String lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setRequest(final boolean request) {
		this.request = request;
	}

	/**
	 * The online state lives in this class's own field, which both overrides use.
	 */
	@Override
	public void setOnline(final boolean online) {
		this.online = online;
	}

	public void setUnreadCount(final int unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	/**
	 * Returns this same object typed as User, not a copy.
	 */
	public User asUser() {
		return this;
	}

	public void deleteContact(final Context context) {
		final DatingDatabaseHelper databaseHelper = DatingDatabaseHelper.getInstance(context);
		// With no database helper, the method returns before any request is sent.
		if (databaseHelper == null)
			return;

		final HashMap<String, String> params = new HashMap<>();
		params.put("user_id", getUserIdText());
		final ApiClient apiClient = new ApiClient(context);
		// Local rows are removed only in onObjectResponse; the other callbacks do nothing, so
		// after a failed request the contact and its messages stay on the device.
		apiClient.sendRequest("removeContact", params, true, null, new ApiClient.ResponseCallback() {
			@Override
			public void onObjectResponse(JSONObject jsonObject) {
				databaseHelper.deleteContact(getUserId());
				databaseHelper.deleteMessages(getUserId());
			}

			@Override
			public void onArrayResponse(JSONArray jsonArray) { }

			@Override
			public void onResult(Object o, Exception e, String s) { }

			@Override
			public void onCancel() { }

			@Override
			public void onFinish() { }
		});
	}
}
