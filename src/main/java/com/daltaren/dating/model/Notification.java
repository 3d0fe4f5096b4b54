/*
 * Stored notification about another user (visit, like, match or new suggestion) with its row id,
 * insert time and read flag, built from local database rows. Two notifications count as equal when
 * their user ids match.
 */
package com.daltaren.dating.model;

import android.database.Cursor;

import java.util.ArrayList;

public class Notification extends User {
	private int notificationId;
	private String insertTime;
	private boolean read;

	/**
	 * Read by constant name from the "type" column.
	 */
	public enum StoredNotificationType {
		VISIT, LIKE, MATCH, NEW_SUGGEST
	}
	private StoredNotificationType type;

	public static Notification fromCursor(Cursor cursor) {
		final Notification notification = new Notification();
		// Exceptions are swallowed; with an unknown type text the id is already set, but every
		// later field stays unset.
		try {
			notification.setNotificationId(cursor.getInt(cursor.getColumnIndex("_id")));
			notification.setType(StoredNotificationType.valueOf(cursor.getString(cursor.getColumnIndex("type"))));
			// user_id is read as an integer here, whereas Contact and Like parse it from text.
			notification.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			notification.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			notification.setProfilePic(cursor.getString(cursor.getColumnIndex("profile_pic")));
			notification.setGender(cursor.getString(cursor.getColumnIndex("gender")));
			notification.setAgeText(cursor.getString(cursor.getColumnIndex("age")));
			notification.setCity(cursor.getString(cursor.getColumnIndex("city")));
			notification.setInsertTime(cursor.getString(cursor.getColumnIndex("insert_time")));
			notification.setOnline(cursor.getInt(cursor.getColumnIndex("online")) == 1);
			// As with online, read is true only for the value 1.
			notification.setRead(cursor.getInt(cursor.getColumnIndex("read")) == 1);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return notification;
	}

	/**
	 * Reads every row from the first; a closed or empty cursor yields an empty list, and the
	 * cursor is left open.
	 */
	public static ArrayList<Notification> fromCursorList(Cursor cursor) {
		ArrayList<Notification> notifications = new ArrayList<>();
		if (!cursor.isClosed())
			if (cursor.moveToFirst())
				while (!cursor.isAfterLast()) {
					notifications.add(fromCursor(cursor));
					cursor.moveToNext();
				}
		return notifications;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public StoredNotificationType getType() {
		return type;
	}

	public boolean isRead() {
		return read;
	}

	public void setNotificationId(final int notificationId) {
		this.notificationId = notificationId;
	}

	public void setInsertTime(final String insertTime) {
		this.insertTime = insertTime;
	}

	public void setRead(final boolean read) {
		this.read = read;
	}

	public void setType(final StoredNotificationType type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Notification && ((Notification) obj).getUserId() == getUserId();
	}

	public User asUser() {
		return this;
	}
}
