/*
 * Holds one picture record of a contact and converts it between a database cursor row, a JSON
 * object or string, and JSON text. fromCursorList walks a cursor row by row and builds each
 * Picture with fromCursor. toString writes the same keys that fromJson reads, so fromJsonString
 * can parse its output again. In a cursor row the profile and verified flags are text, and they
 * count as true only when equal to "1".
 */
package com.daltaren.dating.model;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a picture item of an contact.
 * <p>
 *
 */
public class Picture {

    /**
     * Stays at 0 for a Picture created directly, and becomes -1 when fromJson finds no "picId".
     */
    private int pictureId;
    private String file;
    private boolean profile;
    private boolean verified;
    private String insertTime;

    /**
     * Reads only the cursor's current row and does not move the cursor. Flags compare the text
     * exactly, so "0", "true" or "yes" all give false.
     */
    public static Picture fromCursor(Cursor cur) {
        Picture pic = new Picture();
        pic.setPictureId(cur.getInt(cur.getColumnIndex("picture_id")));
        pic.setFile(cur.getString(cur.getColumnIndex("file")));
        pic.setProfile(cur.getString(cur.getColumnIndex("profile")).equals("1"));
        pic.setVerified(cur.getString(cur.getColumnIndex("verified")).equals("1"));
        pic.setInsertTime(cur.getString(cur.getColumnIndex("insert_time")));
        return pic;
    }


    /**
     * Missing keys fall back to defaults: picId to -1, file to null, both flags to false.
     * insertTime uses optString without a fallback, so it becomes "" when absent.
     */
    public static Picture fromJson(JSONObject obj) {
        Picture pic = new Picture();
        pic.setPictureId(obj.optInt("picId", -1));
        pic.setFile(obj.optString("file", null));
        pic.setProfile(obj.optBoolean("isProfile"));
        pic.setVerified(obj.optBoolean("isVerified"));
        pic.setInsertTime(obj.optString("insertTime"));
        return pic;
    }

    /**
     * On malformed JSON the exception is printed and a default Picture (id 0, null file, false
     * flags) is returned rather than null.
     */
    public static Picture fromJsonString(String json) {
        Picture picture = new Picture();
        try {
            picture =  Picture.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return picture;
    }

    /**
     * Returns an empty list when the cursor is closed or has no rows. The cursor ends up past the
     * last row, and it is not closed here.
     */
    public static ArrayList<Picture> fromCursorList(Cursor cursor) {
        ArrayList<Picture> pics = new ArrayList<>();

        if (!cursor.isClosed() && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // The row is read before moveToNext, so each row is added exactly once, starting
                // from the first.
                Picture pic = Picture.fromCursor(cursor);
                cursor.moveToNext();
                pics.add(pic);
            }
        }

        return pics;
    }

    public String getFile() {
        return file;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public int getPictureId() {
        return pictureId;
    }
    public boolean isProfile() {
        return profile;
    }
    public boolean isVerified() {
        return verified;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }
    public void setProfile(boolean profile) {
        this.profile = profile;
    }
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /**
     * JSONObject.put with a null value leaves the key out, so a null file or insertTime is simply
     * absent. fromJson then reads file back as null and insertTime as "".
     */
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("picId", pictureId);
            jsonObject.put("file", file);
            jsonObject.put("isProfile", profile);
            jsonObject.put("isVerified", verified);
            jsonObject.put("insertTime", this.insertTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
