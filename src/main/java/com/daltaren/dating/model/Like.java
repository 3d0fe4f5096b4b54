/*
 * A user who liked the current user, was liked by them, or matched with them, together with the
 * time the like was recorded. Built from local database rows or from server JSON; two Likes count
 * as equal when their user ids match.
 */
package com.daltaren.dating.model;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class Like extends User {
	private String insertTime;
	private LikeType likeType;

	/**
	 * Stored by constant name in the "type" column, so renaming a constant makes existing rows
	 * unreadable.
	 */
	public enum LikeType { MATCH, I_LIKE, LIKE_ME }

	public static Like fromCursor(Cursor cursor) {
		final Like like = new Like();
		// Any exception is swallowed and a partly filled Like is returned. For example, a "type"
		// text that names no constant throws at the first step and leaves every field unset.
		try {
			like.setLikeType(LikeType.valueOf(cursor.getString(cursor.getColumnIndex("type"))));
			like.setUserId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("user_id"))));
			like.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			like.setProfilePic(cursor.getString(cursor.getColumnIndex("profile_pic")));
			like.setGender(cursor.getString(cursor.getColumnIndex("gender")));
			like.setAgeText(cursor.getString(cursor.getColumnIndex("age")));
			like.setCity(cursor.getString(cursor.getColumnIndex("city")));
			like.setInsertTime(cursor.getString(cursor.getColumnIndex("insert_time")));
			final String online = cursor.getString(cursor.getColumnIndex("online"));
			like.setOnline(online != null && online.equals("1"));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return like;
	}

	public static Like fromJsonObject(JSONObject jsonObject) {
		final Like like = new Like();
		if (jsonObject.has("userId")) {
			like.setUserIdText(jsonObject.optString("userId"));
		} else if (jsonObject.has("id")) {
			like.setUserIdText(jsonObject.optString("id"));
		}
		// The null default makes a missing key give null instead of "".
		like.setUsername(jsonObject.optString("username", null));
		like.setGender(jsonObject.optString("gender", null));
		like.setOrientation(jsonObject.optString("orientation", null));
		// "pic" is preferred over "profil_pic".
		if (jsonObject.has("pic")) {
			like.setProfilePic(jsonObject.optString("pic", null));
		} else if (jsonObject.has("profil_pic")) {
			like.setProfilePic(jsonObject.optString("profil_pic", null));
		}
		like.setAgeText(jsonObject.optString("age", null));
		like.setCity(jsonObject.optString("city", null));
		like.setInfo(jsonObject.optString("info", null));
		// optBoolean accepts true or "true"; the next check also accepts the string "1", so both
		// server forms set the flag. The verified flag below is read the same way.
		like.setOnline(jsonObject.optBoolean("online"));
		if (jsonObject.has("online")) {
			if (jsonObject.optString("online").equals("1"))
				like.setOnline(true);
		}
		like.setLastLoginTime(jsonObject.optString("lastlogin_time", null));
		like.setVerifiedFlag(jsonObject.optBoolean("verified"));
		if (jsonObject.has("verified")) {
			if (jsonObject.optString("verified").equals("1"))
				like.setVerifiedFlag(true);
		}
		like.setDistance(jsonObject.optString("distance", null));
		like.setInsertTime(jsonObject.optString("insert_time", null));
		like.setLikesMe(jsonObject.optString("likes_me", null));
		return like;
	}

	public static ArrayList<Like> fromCursorList(Cursor cursor) {
		ArrayList<Like> likes = new ArrayList<>();
		if (!cursor.isClosed())
			if (cursor.moveToFirst())
				while (!cursor.isAfterLast()) {
					likes.add(fromCursor(cursor));
					cursor.moveToNext();
				}
		return likes;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public LikeType getLikeType() {
		return likeType;
	}

	public void setInsertTime(final String insertTime) {
		this.insertTime = insertTime;
	}

	public void setLikeType(final LikeType likeType) {
		this.likeType = likeType;
	}

	/**
	 * Compares only user ids, so the same user with another like type or insert time counts as
	 * equal, for example in a list's contains or remove.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Like && ((Like) obj).getUserId() == getUserId();
	}

	public User asUser() {
		return this;
	}
}
