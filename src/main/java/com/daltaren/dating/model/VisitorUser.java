/*
 * Extends User with a visit direction and time for rows of a profile-visit table. fromCursorList
 * builds one VisitorUser per row through fromCursor, which reads a fixed set of columns. Equality
 * compares user ids, but only against other VisitorUser objects.
 */
package com.daltaren.dating.model;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * This class represents the profile visitors.
 * <p>
 */
public class VisitorUser extends User {

    /**
     * Parsed from the "type" column by its exact name, so only "IN" or "OUT" are valid.
     */
    public enum VisitType {
        IN,
        OUT
    }

    private VisitType visitType;
    private String visitTime;

    public static VisitorUser fromCursor(Cursor cursor) {
        VisitorUser visitor = new VisitorUser();
        try {
            // Runs first inside the try. An unknown or null type throws and returns a visitor with
            // nothing set, including the default id of -1.
            visitor.setVisitType(VisitType.valueOf(cursor.getString(cursor.getColumnIndex("type"))));
            visitor.setUserId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("user_id"))));
            visitor.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            visitor.setProfilePic(cursor.getString(cursor.getColumnIndex("profile_pic")));
            visitor.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            visitor.setAgeText(cursor.getString(cursor.getColumnIndex("age")));
            visitor.setCity(cursor.getString(cursor.getColumnIndex("city")));
            visitor.setVisitTime(cursor.getString(cursor.getColumnIndex("visit_time")));
            String online = cursor.getString(cursor.getColumnIndex("online"));
            // Online only when the column text is exactly "1". Null counts as offline.
            visitor.setOnline(online != null && online.equals("1"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return visitor;
    }

    /**
     * Returns an empty list for a closed or empty cursor. Each row is added once, and the cursor
     * is left past the last row and not closed.
     */
    public static ArrayList<VisitorUser> fromCursorList(Cursor cursor) {
        ArrayList<VisitorUser> profileVisits = new ArrayList<>();

        if (!cursor.isClosed() && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                profileVisits.add(fromCursor(cursor));
                cursor.moveToNext();
            }
        }


        return profileVisits;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public void setVisitType(VisitType visitType) {
        this.visitType = visitType;
    }

    /**
     * Only another VisitorUser with the same id is equal. A plain User is never equal here,
     * although User.equals accepts a VisitorUser with a matching id.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof VisitorUser) {
            return ((VisitorUser) o).getUserId() == getUserId();
        } else {
            return false;
        }
    }
}
