/*
 * Models a dating profile and moves it between several sources: server JSON (fromJson,
 * fromJsonString), the logged-in user's default shared preferences (fromPreferences), and JSON
 * text (toString, whose keys fromJson reads back). Setters normalize loose input: empty strings or
 * the text "null" become null, and numeric text that will not parse is ignored. sendLike posts a
 * like to the server and updates local state from the reply. That state includes the like status,
 * the local like table, the search cache and, on a match, a dialog. The caller is told through
 * UserCallback. toUserSummary and toLikedUser copy the summary fields into Contact and Like
 * objects.
 */
package com.daltaren.dating.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

import com.daltaren.dating.ChatActivity;
import com.daltaren.dating.adapter.SearchProfileAdapter;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DateTimeFormatHelper;
import com.daltaren.dating.utils.DatingDatabaseHelper;

import dating.lovn.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains the attributes and the behavior for the user object.
 * <p>
 * Helper functions for {@link org.json.JSONObject} and
 * {@link SharedPreferences} are also implemented.
 * <p>
 */
public class User {

    /**
     * Passed to sendLike and called with this user once the server's object response has been
     * handled, whether or not the like succeeded.
     */
    public abstract static class UserCallback {
        public abstract void onUserUpdated(User user);
    }

    private String username;
    private String gender;
    private String orientation;
    private String tagline;
    private String info;
    private String city;
    private String distance;
    private boolean verified;
    private boolean ghost;
    private String pic;
    private int age;
    private int bodyHeight;
    /**
     * Becomes true on any setLocation call, including one with 0,0. toString writes coordinates
     * only when it is set.
     */
    private boolean hasLocation = false;
    private double latitude;
    private double longitude;
    private Calendar birthday;
    private String mail;
    private boolean online;
    private String lastLoginTime;
    private String likeStatus;
    private String likesMe;
    private String percent;
    private String zodiac;
    /**
     * -1 marks a user whose id was never set. getUserIdText then returns "-1".
     */
    private int userId = -1;


    public User() {

    }


    /**
     * Creates an user object from a JSON object.
     * <p>
     *
     * @param profileObj the JSON object
     * @return a instance of the user
     */
    public static User fromJson(JSONObject profileObj) {
        User user = new User();

        // set userId either from "userId" or "id"
        if (profileObj.has("userId")) {
            // "userId" wins over "id" when both are present. Non-numeric text is logged and leaves
            // the id at -1.
            user.setUserIdText(profileObj.optString("userId"));
        } else if (profileObj.has("id")) {
            user.setUserIdText(profileObj.optString("id"));
        }

        // basic attributes
        user.setMail(profileObj.optString("mail", null));
        user.setUsername(profileObj.optString("username", null));
        user.setGender(profileObj.optString("gender", null));
        user.setOrientation(profileObj.optString("orientation", null));

        // set profilePic either from "pic" or "profil_pic"
        if (profileObj.has("pic")) {
            // "pic" wins over "profil_pic". setProfilePic turns "", "null" or a missing value into
            // null.
            user.setProfilePic(profileObj.optString("pic", null));
        } else if (profileObj.has("profil_pic")) {
            user.setProfilePic(profileObj.optString("profil_pic", null));
        }

        // Missing or non-numeric age leaves age at 0.
        user.setAgeText(profileObj.optString("age", null));

        if (profileObj.has("dayOfBirth")) {
            try {
                String dayOfBirth = profileObj.getString("dayOfBirth");
                // Expects year-month-day. For example, "1990-05-17" splits into 1990, 5 and 17.
                String[] dateParts = dayOfBirth.split("-");
                Calendar cal = Calendar.getInstance();
                // Calendar months start at zero, so 5 becomes 4 (May). The time-of-day fields keep
                // the current time from getInstance. Too few parts or non-numeric parts throw an
                // exception, which is caught, and birthday stays null.
                cal.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]));
                user.setBirthday(cal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // extended attributes
        user.setCity(profileObj.optString("city", null));
        if (profileObj.has("latitude")) {
            // Only the latitude key is checked. A missing longitude gives NaN from optDouble, but
            // hasLocation is still set.
            user.setLocation(profileObj.optDouble("latitude"), profileObj.optDouble("longitude"));
        }
        user.setInfo(profileObj.optString("info", null));
        // optBoolean accepts JSON true or the string "true". The next check also accepts "1", so
        // for example "online":"1" or "online":1 give true.
        user.setOnline(profileObj.optBoolean("online"));
        if (profileObj.has("online") && profileObj.optString("online").equals("1"))
            user.setOnline(true);

        // The server may send an empty value or the literal "null"; setLastLoginTime stores both
        // as null.
        user.setLastLoginTime(profileObj.optString("lastlogin_time", null));

        // Same two-step parsing as online: a boolean true, "true" or "1" all count as verified.
        user.setVerifiedFlag(profileObj.optBoolean("verified"));
        if (profileObj.has("verified") && profileObj.optString("verified").equals("1"))
            user.setVerifiedFlag(true);

        // Same two-step parsing as online, applied to ghost.
        user.setGhost(profileObj.optBoolean("ghost"));
        if (profileObj.has("ghost") && profileObj.optString("ghost").equals("1"))
            user.setGhost(true);

        user.setBodyHeightText(profileObj.optString("bodyheight", null));
        user.setDistance(profileObj.optString("distance", null));
        user.setLikesMe(profileObj.optString("likes_me", null));
        // "i_like" is kept only when it is "YES" or "NO". Any other value, including a lowercase
        // "yes", becomes null.
        user.setLikeStatus(profileObj.optString("i_like", null));
        user.setPercent(profileObj.optString("percent", null));
        user.setZodiac(profileObj.optString("zodiac", null));
        user.setTagline(profileObj.optString("tagline", null));

        return user;
    }

    /**
     * Creates an user object from a JSON String.
     * <p>
     *
     * @param json the json string
     * @return a instance of the user
     */
    public static User fromJsonString(String json) {
        // On a parse failure the exception is printed and an empty User with userId -1 is returned
        // instead of null.
        User user = new User();
        try {
            user = User.fromJson(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Interprets the the {@link SharedPreferences} of the application
     * and creates a user object from them. If no user is logged in,
     * *the method will return <b>null</b>*!
     * <p>
     *
     * @param context the context
     * @return  the user object from the shared preferences
     */
    public static User fromPreferences(Context context) {
        // Reads the default shared preferences. Returns null unless the "login" flag is true.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPrefs.getBoolean("login", false) == true) {
            User u = new User();
            u.setUserId(sharedPrefs.getInt("user_id", 0));
            u.setUsername(sharedPrefs.getString("username", ""));
            u.setGender(sharedPrefs.getString("gender", "MALE"));
            u.setProfilePic(sharedPrefs.getString("profil_pic", null));
            u.setOrientation(sharedPrefs.getString("orientation", null));
            u.setCity(sharedPrefs.getString("city", ""));
            // Coordinates are stored as strings and parsed here. With the defaults the user gets
            // location 0,0 and hasLocation is true. A stored value that is not a number throws
            // NumberFormatException.
            u.setLocation(Double.parseDouble(sharedPrefs.getString("lat", "0")),
                    Double.parseDouble(sharedPrefs.getString("lon", "0")));
            // The birthday must use java.sql.Date's yyyy-mm-dd form or valueOf throws. Without a
            // stored birthday, age is computed from "1970-01-01".
            u.setAgeText(String.valueOf(AppUtils.getAge(java.sql.Date.valueOf(sharedPrefs.getString("birthday", "1970-01-01")))));
            // The app user built from preferences is always marked online.
            u.setOnline(true);
            u.setMail(sharedPrefs.getString("mail", ""));
            u.setVerifiedFlag(sharedPrefs.getBoolean("verified", false));
            u.setGhost(sharedPrefs.getBoolean("ghost", false));
            return u;
        } else {
            return null;
        }
    }

    /**
     * Check if this user is the user of this application.
     * <p>
     *
     * @param context the application context
     * @return true if this user the app user
     */
    public boolean isCurrentUser(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Compares usernames only. A null username gives false, and "EMPTY" is used as the
        // fallback when no username is stored.
        return username != null && username.equals(sharedPrefs.getString("username", "EMPTY"));
    }

    /**
     * Checks if this user is one of the restricted user ids.
     * <p>
     *
     * @return true if this user's features should be restricted
     */
    public boolean isRestricted() {
        // True only for these two fixed ids.
        return (userId == 214 || userId == 215);
    }

    /**
     * Checks if this user is an verified user.
     * <p>
     *
     * @return true if this user is verified
     */
    public boolean isVerified() {
        return verified;
    }

    /**
     * Checks if this user likes me.
     * <p>
     *
     * @return true if this user likes me
     */
    public boolean isLikesMe() {
        // Exact, case-sensitive match on "YES". Null gives false.
        return likesMe != null && likesMe.equals("YES");
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Null or non-numeric text keeps the previous age, which is 0 on a new User.
     */
    public void setAgeText(String ageText) {
        if (ageText != null) {
            try {
                this.age = Integer.parseInt(ageText);
            } catch (NumberFormatException ex) {
                Log.i("User", "age is invalid");
            }
        }
    }

    public void setBodyHeightText(String bodyHeightText) {
        if (bodyHeightText != null) {
            try {
                // Same rule as setAgeText: invalid or null text keeps the previous height.
                this.bodyHeight = Integer.valueOf(bodyHeightText);
            } catch (NumberFormatException ex) {
                Log.i("User", "bodyheight is invalid");
            }
        }
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setBirthday(Calendar birthday) {
        this.birthday = birthday;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGhost(boolean ghost) {
        this.ghost = ghost;
    }

    public void setLikeStatus(String likeStatus) {
        // Only null, "YES" or "NO" are stored. Anything else resets the status to null, so isLiked
        // then returns false.
        if (likeStatus == null || likeStatus.equals("YES") || likeStatus.equals("NO")) {
            this.likeStatus = likeStatus;
        } else {
            this.likeStatus = null;
        }
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLastLoginTime(String lastLoginTime) {
        // Cleared first, so null, "" or "null" all leave the field null.
        this.lastLoginTime = null;
        if (lastLoginTime != null && !lastLoginTime.isEmpty() &&
                !lastLoginTime.equals("null")) {

            this.lastLoginTime = lastLoginTime;
        }
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasLocation = true;
    }

    /**
     * Sends a like or unlike to this user.
     * <p>
     *
     * @param like     "YES" or "NO"
     * @param callback the user callback
     */
    public void sendLike(final Context context, final String like, final UserCallback callback) {
        // Sends "addLike" when no like status is known yet and "changeLike" otherwise. The id is
        // sent as text and the like as given ("YES" or "NO"). Of the response callbacks, only
        // onObjectResponse does anything.
        final DatingDatabaseHelper db = DatingDatabaseHelper.getInstance(context);
        String action = getLikeStatus() == null ? "addLike" : "changeLike";

        ApiClient apiClient = new ApiClient(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", getUserIdText());
        params.put("like", like);

        apiClient.sendRequest(action, params, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Object result, Exception e, String responseString) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onArrayResponse(JSONArray resultArray) {
            }

            @Override
            public void onObjectResponse(JSONObject resultObject) {
                try {
                    // Success means the server reports "added" or "changed". The local status is
                    // then updated and a Like of type I_LIKE, stamped with the current time, is
                    // built for the database.
                    if (resultObject.optBoolean("added") || resultObject.optBoolean("changed")) {
                        setLikeStatus(like);
                        Like likedUser = toLikedUser();
                        likedUser.setLikeType(Like.LikeType.I_LIKE);
                        likedUser.setInsertTime(DateTimeFormatHelper.DATE_TIME_FORMAT.format(new Date()));

                        // "YES" stores the I_LIKE row. Any other value deletes the I-like rows for
                        // this user id.
                        if (like.equals("YES")) {
                            db.insertLike(likedUser);
                        } else {
                            db.deleteILikes(getUserId());
                        }

                        // check for new match
                        if (like.equals("YES") && resultObject.optBoolean("isMatch")) {
                            setLikesMe("YES");

                            likedUser.setLikeType(Like.LikeType.MATCH);
                            db.insertLike(likedUser);

                            // show match alert
                            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                            // The dialog cannot be dismissed by tapping outside it; the user must
                            // press one of its two buttons.
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle(R.string.matchHitLabel);
                            alertDialog.setMessage(context.getString(R.string.matchHitText, getUsername()));
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.title_activity_chat),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The context is cast to Activity here, so sendLike
                                            // must be given an Activity for this button to work.
                                            ChatActivity.start((Activity) context, User.this);
                                        }
                                    });

                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                            AppUtils.vibrate(context, 300L);
                        } else if (like.equals("YES")) {

                            // A like without a match only shows a short toast with the username.
                            AppUtils.showToastShort(context,
                                    context.getResources().getString(R.string.matchYouLike, getUsername()));
                        }
                    } else {
                        // Neither flag is set, so the status becomes the opposite of the request.
                        // For example, asking for "YES" leaves "NO".
                        if (!resultObject.optBoolean("added") && !resultObject.optBoolean("changed")) {
                            // toggle like
                            setLikeStatus(like.equals("YES") ? "NO" : "YES");
                        }
                    }
                    // Runs on success and failure alike. Exceptions in the steps above are printed
                    // and skip this cache update, but the callback below is still called.
                    SearchProfileAdapter.updateSearchCache(context, User.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                callback.onUserUpdated(User.this);
            }
        });
    }

    public void setLikesMe(String likesMe) {
        this.likesMe = likesMe;
    }

    public void setMail(String mail) {
        // An empty or null mail is stored as null. This differs from setUsername, which keeps the
        // old value.
        if (mail != null && !mail.isEmpty()) {
            this.mail = mail;
        } else {
            this.mail = null;
        }
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    /**
     * Cleared first, so null, "" and the literal "null" all end up as null.
     */
    public void setProfilePic(String profilPic) {
        this.pic = null;
        if (profilPic != null && !profilPic.isEmpty() &&
                !profilPic.equals("null")) {

            this.pic = profilPic;
        }
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserIdText(String userIdText) {
        try {
            // Null or non-numeric text throws NumberFormatException, which is logged, and the
            // previous id is kept.
            this.userId = Integer.valueOf(userIdText);
        } catch (NumberFormatException ex) {
            Log.i("User", "UserId is invalid");
        }
    }

    public void setUsername(String username) {
        // Null or empty input is ignored, so an existing username is never cleared.
        if (username != null && !username.isEmpty()) {
            this.username = username;
        }
    }

    public void setVerifiedFlag(boolean verified) {
        this.verified = verified;
    }


    public int getAge() {
        return age;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns a structured {@link Contact} object containing only
     * the summary information (user id, username, profile pic, etc.).
     * <p>
     *
     * @return a structured {@link Contact} object
     */
    public Contact toUserSummary() {
        // Copies only the summary fields. Location, birthday, like data and texts are not carried
        // over.
        Contact contact = new Contact();
        contact.setUserId(this.userId);
        contact.setUsername(username);
        contact.setGender(this.gender);
        contact.setProfilePic(this.pic);
        contact.setCity(this.city);
        contact.setAge(this.age);
        contact.setDistance(this.distance);
        contact.setPercent(this.percent);
        contact.setVerifiedFlag(this.verified);
        contact.setOnline(this.online);
        return contact;
    }

    public String getTagline() {
        return tagline;
    }

    /**
     * Copies the same fields as toUserSummary. The like type and insert time are left for the
     * caller, as sendLike does.
     */
    public Like toLikedUser() {
        Like likedUser = new Like();
        likedUser.setUserId(this.userId);
        likedUser.setUsername(this.username);
        likedUser.setGender(this.gender);
        likedUser.setProfilePic(this.pic);
        likedUser.setCity(this.city);
        likedUser.setAge(this.age);
        likedUser.setDistance(this.distance);
        likedUser.setPercent(this.percent);
        likedUser.setVerifiedFlag(this.verified);
        likedUser.setOnline(this.online);
        return likedUser;
    }

    /**
     * Two Users are equal when their ids match, so two users that both still have id -1 compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof User) {
            return ((User) o).getUserId() == userId;
        } else {
            return super.equals(o);
        }
    }

    public Calendar getBirthday() {
        return birthday;
    }

    public String getDistance() {
        return distance;
    }

    public String getGender() {
        return gender;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public String getInfo() {
        return info;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLikesMe() {
        return likesMe;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMail() {
        return mail;
    }

    public Person toNotificationPerson(Bitmap picture) {
        Person.Builder personBuilder = new Person.Builder()
                .setName(username);

        // The icon is set only when a bitmap is given. Otherwise the person carries only the name.
        if (picture != null) {
            personBuilder.setIcon(IconCompat.createWithBitmap(picture));
        }

        return personBuilder.build();
    }

    public Person getNotificationPersonWithImage(Context context) {
        if (pic != null) {
            ImageLoader imgLoader = ImageLoader.getInstance(context);
            // Uses the bitmap that getCachedBitmap returns for the 100x100 URL. A null result
            // gives a person without an icon.
            Bitmap bitmap = imgLoader.getCachedBitmap(ImageLoader.buildImageUrl(pic, "100x100"));
            return toNotificationPerson(bitmap);
        }

        return toNotificationPerson(null);
    }

    public String getProfilePic() {
        return pic;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserIdText() {
        return String.valueOf(this.userId);
    }

    /**
     * Returns a JSON string containing all
     * the user information.
     * <p>
     *
     * @return a JSON string with all user attributes
     */
    public String toString() {
        // Writes the keys fromJson reads, so fromJsonString restores the profile. Null values are
        // left out by put, and online, verified and ghost are written as booleans.
        JSONObject jsonProfile = new JSONObject();
        try {
            jsonProfile.put("userId", userId);
            jsonProfile.put("mail", mail);
            jsonProfile.put("username", username);
            jsonProfile.put("gender", gender);
            jsonProfile.put("orientation", orientation);
            jsonProfile.put("pic", pic);
            jsonProfile.put("age", age);
            if (birthday != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Written as yyyy-MM-dd, the form fromJson splits on "-".
                jsonProfile.put("dayOfBirth", sdf.format(birthday.getTime()));
            }

            jsonProfile.put("city", city);
            // Coordinates are written only when set, since fromJson sets the location whenever
            // "latitude" is present.
            if (hasLocation) {
                jsonProfile.put("latitude", latitude);
                jsonProfile.put("longitude", longitude);
            }
            jsonProfile.put("distance", distance);
            jsonProfile.put("info", info);
            jsonProfile.put("lastlogin_time", this.lastLoginTime);
            jsonProfile.put("online", this.online);
            jsonProfile.put("verified", this.verified);
            jsonProfile.put("ghost", this.ghost);
            jsonProfile.put("bodyheight", this.bodyHeight);
            jsonProfile.put("distance", this.distance);
            jsonProfile.put("likes_me", this.likesMe);
            jsonProfile.put("i_like", this.likeStatus);
            jsonProfile.put("percent", this.percent);
            jsonProfile.put("zodiac", this.zodiac);
            jsonProfile.put("tagline", this.tagline);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonProfile.toString();
    }

    public String getUsername() {
        return username;
    }


    /**
     * Flag indicating if location data is set for this user.
     * <p>
     *
     * @return if this user has location data
     */
    public boolean hasLocationFlag() {
        return hasLocation;
    }

    /**
     * Flag indicating if this user is liked.
     * <p>
     *
     * @return true if this user is liked
     */
    public boolean isLiked() {
        return (likeStatus != null && likeStatus.equals("YES"));
    }

    public boolean isGhost() {
        return ghost;
    }

    /**
     * Checks if the users like each other (a "match" is hit!)
     * <p>
     *
     * @return true if likes me and I like you
     */
    public boolean isMatch() {
        // True only when likeStatus is exactly "YES" and likesMe is exactly "YES".
        return isLiked() && isLikesMe();
    }

    public boolean isOnline() {
        return online;
    }

}
