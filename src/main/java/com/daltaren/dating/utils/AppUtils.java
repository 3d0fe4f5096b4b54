/*
 * Static helpers used across the app: network checks, storing and clearing login and profile data
 * in shared preferences, dialogs and toasts, unit and time formatting, and small device queries.
 * handleLoginResponse parses the server's login JSON and writes it through saveLoginSession and
 * saveUserProfile; isLoggedIn and isActivated later read the "login" and "activated" flags, and
 * logout sends a logout request and clears local state. The alert helpers all route into
 * showDialog and the toast helpers into showToast, and both of those catch and print their own
 * exceptions. Distance and height formatting ask isImperialUnits, which prefers a stored unit
 * setting and otherwise uses the country of getLocale.
 */
package com.daltaren.dating.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.tracking.CrashlyticsLogger;
import com.daltaren.dating.model.User;

import dating.lovn.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and no instance state; every member is static and takes what it needs as
 * arguments.
 */
public class AppUtils {


    /**
     * Returns true only when there is an active network that reports itself connected. A null
     * ConnectivityManager, no active network, or any exception all give false.
     */
    public static boolean isNetworkAvailable(Context context){
        try{
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the message to CrashlyticsLogger; logWithUser builds on this by putting the current
     * user's id text in front of the message.
     */
    public static void logDebug(String message) { CrashlyticsLogger.log(message); }

    public static void logException(Exception e) {CrashlyticsLogger.logException(e);}

    /**
     * Expects a "session_id" string and a "self" object. Returns true only when the session id is
     * non-empty and every required "self" field is present. A missing required field throws
     * JSONException, which is logged, shown as a long toast, and gives false. An empty session id
     * shows an alert instead and also gives false. "mail" and "profil_pic" are read with
     * optString, so they may be absent and arrive as null.
     */
    public static boolean handleLoginResponse(Context context, JSONObject response) {
        try {
            String sessionId = response.getString("session_id");
            JSONObject self = response.getJSONObject("self");

            if (!sessionId.equals("")){
                String username = self.getString("username");
                saveLoginSession(
                        context,
                        Integer.parseInt(self.getString("id")),
                        username,
                        sessionId);

                // "activated" and "verified" count as true only for the exact string "1"; ghost is
                // always stored as false on login.
                saveUserProfile(
                        context,
                        optString(self, "mail"),
                        self.getString("activated").equals("1"),
                        self.getString("verified").equals("1"),
                        false,
                        self.getString("gender"),
                        optString(self, "profil_pic"),
                        self.getString("orientation"),
                        self.getString("birthday"),
                        self.getString("city"),
                        self.getString("lat"),
                        self.getString("lon")
                );

                return true;
            }
            else
                AppUtils.showAlert(context, context.getString(R.string.apiCallError));

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.logException(e);
            AppUtils.showToastLong(context, context.getString(R.string.apiCallError));
        }
        return false;
    }

    public static void logout(final Context context, ApiClient.ResponseCallback callback) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Local data is cleared on its own thread, started before the logout request and before
        // the login state is cleared.
        SyncManager.clearLocalData(context);

        // Read before any preference is changed; an absent session gives an empty string, which is
        // still sent.
        String sessionId = preferences.getString("session_id", "");
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", sessionId);
        params.put("android_id", deviceId);
        // getCmId yields an empty string when no "cm_id" was ever stored.
        params.put("registration_id", getCmId(context));

        // The steps below do not use the callback; they run as soon as sendRequest returns, so
        // local logout happens whatever the server answers.
        new ApiClient(context).sendRequest("logout", params, true, context.getString(R.string.logoutProcess), callback);

        SharedPreferences.Editor editor = preferences.edit();

        // Only "login" and "user_id" are removed here; the username, session id and profile keys
        // stay in the preferences.
        editor.putBoolean("login", false);
        editor.remove("user_id");
        editor.apply();
        SearchFilterHelper.clearSearchCache(context);

        // A failure while clearing image caches is printed and ignored, so the shortcut cleanup
        // below still runs.
        try {
            ImageLoader.getInstance(context).clearCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                shortcutManager.removeAllDynamicShortcuts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example, 3
     * dp at density 2.625 gives 7.875 + 0.5 = 8.375, which becomes 8.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Copies the resource one byte at a time into memory, then decodes it with the platform
     * default charset. Returns null if reading fails.
     */
    public static String readRawResource(Context context, @RawRes int resourceId) {
        InputStream is = context.getResources().openRawResource(resourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int temp = is.read();
            while (temp != -1) {
                byteArrayOutputStream.write(temp);
                temp = is.read();
            }
            is.close();
        } catch (IOException e) {
            return null;
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * A null context returns silently. When no user can be built from preferences, an empty User
     * supplies the id text. Any exception is only printed, so logging never interrupts the caller.
     */
    public static void logWithUser(Context context, String tag, String message) {
        if (context == null)
            return;

        try {
            User currentUser = User.fromPreferences(context);
            if (currentUser == null)
                currentUser = new User();

            logDebug(currentUser.getUserIdText() + ": " + message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session id is written only when it is non-null, so passing null keeps the previously
     * stored one while the login flag, user id and username are still replaced.
     */
    public static void saveLoginSession(Context context, int userId, String username, String sessionId) {
        SharedPreferences preferences = PreferencesHelper.getDefaultPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("login", true);
        editor.putInt("user_id", userId);
        editor.putString("username", username);

        if (sessionId != null)
            editor.putString("session_id", sessionId);

        editor.apply();
    }

    /**
     * orientation must be non-null, because equals is called on it before anything is saved. lat
     * and lon are kept as the strings received; nothing parses or checks them.
     */
    public static void saveUserProfile(Context context, String email, boolean activated, boolean verified, boolean ghost,
                                        String gender, String profPic, String orientation, String birthday,
                                        String city, String lat, String lon){

        // "LES" and "GAY" are stored as the single value "HOMO".
        if (orientation.equals("LES") || orientation.equals("GAY"))
            orientation = "HOMO";

        SharedPreferences preferences = PreferencesHelper.getDefaultPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // Both null and the literal text "null" remove the stored mail rather than saving it.
        if (email != null && !email.equals("null"))
            editor.putString("mail", email);
        else
            editor.remove("mail");

        editor.putBoolean("activated", activated);
        editor.putBoolean("verified", verified);
        editor.putBoolean("ghost", ghost);
        editor.putString("gender", gender);

        // A null picture removes any earlier "profil_pic" entry, so a stale picture path does not
        // survive a new login.
        if (profPic != null)
            editor.putString("profil_pic", profPic);
        else
            editor.remove("profil_pic");

        editor.putString("orientation", orientation);
        editor.putString("birthday", birthday);
        editor.putString("city", city);
        editor.putString("lat", lat);
        editor.putString("lon", lon);
        editor.apply();
    }

    /**
     * Appends a fixed suffix to the message, hashes its UTF-8 bytes with SHA-1, and returns the
     * 20-byte digest as 40 uppercase hex characters. Returns null if the algorithm or the encoding
     * is unavailable.
     */
    public static String sha1Signature(String message){
        message += "SIGNATURE_SALT_PLACEHOLDER";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] data = message.getBytes("UTF-8");
            md.update(data, 0, data.length);
            byte[] sha1hash = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : sha1hash) {
                // "%02X" always emits two digits: byte 0x0A becomes "0A", and a negative byte such
                // as -1 becomes "FF".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a dialog with a WebView and a spinner stacked in a RelativeLayout. The spinner is
     * added second so it draws over the page until onPageFinished hides it.
     */
    public static void showImprint(final Context context) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                200));

        WebView webView = new WebView(context);
        Locale l = getLocale(context);
        // The language code is uppercased before it is sent, so "de" becomes "DE".
        final String url = "https://www.dating-app.example/plain.php?page=imprint&app_id=dating.lovn&lang=" + l.getLanguage().toUpperCase();
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            // Any navigation inside the page reloads the same URL and returns true, so the dialog
            // never leaves that page.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        relativeLayout.addView(webView);
        relativeLayout.addView(progressBar);

        alert.setView(relativeLayout);
        alert.setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public static void showTerms(final Context context) {
        showTermsWithAccept(context, null, null);
    }

    /**
     * Shows the Accept and Cancel buttons only when both runnables are non-null; if either one is
     * missing, it shows a single Close button. The WebView and spinner are set up the same way as
     * in showImprint.
     */
    public static void showTermsWithAccept(final Context context, final Runnable accept, final Runnable cancel) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        Locale l = getLocale(context);

        final String url = "https://www.dating-app.example/plain.php?page=terms&app_id=dating.lovn&lang=" + l.getLanguage().toUpperCase() + "&app_id=" + Build.BRAND;
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        relativeLayout.addView(webView);
        relativeLayout.addView(progressBar);

        alert.setView(relativeLayout);

        if (accept != null && cancel != null) {
            alert.setPositiveButton(context.getString(R.string.acceptTermsShort), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    accept.run();
                }
            });
            alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancel.run();
                }
            });
            // Back press or a tap outside the dialog also runs cancel. The Cancel button uses
            // dismiss, which does not fire this listener, so cancel runs once either way.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel.run();
                }
            });
        } else {
            alert.setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        alert.show();
    }

    /**
     * A null or empty message shows nothing. Exceptions from creating or showing the toast are
     * printed and swallowed.
     */
    public static void showToast(Context context, String message, int time) {
        if (message == null || message.equals(""))
            return;

        try {
            Toast.makeText(context, message, time).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void downloadFile(final Activity activity, final String url, final String targetName,
            final String notificationTitle, final String notificationDesc) {
        try {
            String[] requiredPermissions;
            // On JELLY_BEAN and later the read permission is listed first. Up to Android 9 the last
            // entry, the write permission that the download into the public folder needs there,
            // is requested; later, the first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            else
                requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // The index picks one permission per API level. On API 28 (P) with both entries, index
            // 1 asks for WRITE_EXTERNAL_STORAGE; on API 29, index 0 asks for
            // READ_EXTERNAL_STORAGE. Below JELLY_BEAN the array has one entry, so index 0 is used.
            PermissionHelper.requestPermission(activity, requiredPermissions[Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? requiredPermissions.length - 1 : 0], new PermissionHelper.PermissionCallback() {

                // onRequest, onShowRationale and onDenied are empty, so only a granted permission
                // leads to any visible action.
                @Override
                public void onRequest() {

                }

                @Override
                public void onShowRationale() {

                }

                @Override
                public void onGranted() {
                    // Enqueues the download over Wi-Fi or mobile data, roaming included, into the
                    // public Downloads folder under targetName. The notification stays visible
                    // after the download completes.
                    DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                    request.setAllowedOverRoaming(true);
                    request.setDescription(notificationDesc);
                    request.setTitle(notificationTitle);

                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, targetName);
                    mgr.enqueue(request);
                }

                @Override
                public void onDenied() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // If requesting the permission throws, the URL is handed to any app that can view it,
            // so the user can still reach the file.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

    }

    /**
     * A null context returns silently. A bad resource id throws inside getString; that exception
     * is caught and printed.
     */
    public static void showToastResource(Context context, @StringRes int resourceId) {
        if (context == null)
            return;

        try {
            showToast(context, context.getString(resourceId), Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastLong(Context context, String text){
        if (context == null || text == null)
            return;

        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastShort(Context context, String text){
        if (context == null || text == null)
            return;

        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The argument is in seconds since the epoch and is multiplied by 1000 to get milliseconds;
     * for example, 86400 formats as one day after the epoch. The shared DATE_TIME_FORMAT from
     * DateTimeFormatHelper does the formatting.
     */
    public static String formatTimestamp(long date) {
        DateFormat format = DateTimeFormatHelper.DATE_TIME_FORMAT;
        Date newDate = new java.util.Date(date*1000);
        return format.format(newDate);
    }

    /**
     * Text that is not a whole number, such as "", falls back to formatting the current time
     * instead of failing.
     */
    public static String formatTimestampString(String timestamp){
        try {
            return formatTimestamp(Long.parseLong(timestamp));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return DateTimeFormatHelper.DATE_TIME_FORMAT.format(new Date());
    }

    /**
     * Compiles the pattern on every call and requires the whole string to match: "a+" matches
     * "aaa" but not "aab".
     */
    public static boolean matchesRegex(String pattern, String str) {
        return Pattern.compile(pattern).matcher(str).matches();
    }

    /**
     * Does nothing when no vibrator service is returned.
     */
    public static void vibrate(Context context, long millis) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null)
            v.vibrate(millis);
    }

    /**
     * Shows a message with only an OK button and no title.
     */
    public static void showAlert(Context context, String text){
        if (context == null || text == null)
            return;

        showDialog(context, null, text, null);
    }

    /**
     * Same as showAlert, but acceptAction runs after OK dismisses the dialog.
     */
    public static void showAlertWithAction(Context context, String text, Runnable acceptAction){
        if (context == null || text == null)
            return;

        showDialog(context, null, text, acceptAction);
    }

    public static void showAlertWithTitle(Context context, String title, String text){
        if (context == null || text == null)
            return;

        showDialog(context, title, text, null);
    }

    /**
     * A null context or a null or empty text shows nothing. The title is set only when it is
     * non-null. OK dismisses the dialog first and then runs acceptAction if one was given. Errors
     * while building or showing the dialog are printed, not thrown.
     */
    public static void showDialog(Context context, String title, String text, final Runnable acceptAction){
        if (context == null || text == null || text.equals(""))
            return;

        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .create();
            if (title != null)
                alertDialog.setTitle(title);
            alertDialog.setMessage(text);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (acceptAction != null)
                        acceptAction.run();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new background thread and returns at once. Only plain files directly in the cache
     * directory are checked; subdirectories are skipped.
     */
    public static void deleteOldCacheFiles(final Context context) {
        new Thread(() -> {
            try {
                int maxFileAgeDays = 14;

                File directory = context.getCacheDir();
                if (directory.isDirectory() == false)
                    return;
                for (File file : directory.listFiles()) {
                    if (file == null || file.isFile() == false)
                        continue;

                    long fileDate = file.lastModified();
                    // A lastModified of 0 means the time is unknown, so such files are kept.
                    if (0l < fileDate) {
                        java.util.Date fileLastModifiedDate = new java.util.Date(fileDate);
                        java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());

                        // Integer division truncates to whole days, and deletion needs more than
                        // 14. A file 14.9 days old counts as 14 and is kept; one 15 days old is
                        // deleted.
                        long diffInDays = (currentDate.getTime() - fileLastModifiedDate.getTime()) / DateUtils.DAY_IN_MILLIS;
                        if (maxFileAgeDays < diffInDays) {
                            file.delete();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Truncates to whole inches and then splits them into feet and inches. For example, 180 cm
     * gives 70.87, truncated to 70 inches, which formats as 5'10".
     */
    public static String cmToFeetInches(int cm) {
        int inches = (int) (cm * 0.39370078740157477);
        return inches / 12 + "\'" + Math.round(inches % 12) + "\"";
    }

    /**
     * Linear scan that stops at the first match; an empty array gives false.
     */
    public static boolean containsInt(int[] a, int val) {
        boolean found = false;
        for (int el : a) {
            if (el == val) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Divides by 1.62 and rounds to the nearest mile, so 10 km becomes 6.17, shown as "6 mi", and
     * 100 km becomes "62 mi". Metric values are shown unchanged.
     */
    public static String formatDistance(Context context, int distanceKm) {
        if (isImperialUnits(context)) {
            return Math.round(distanceKm / 1.62) + " mi";
        } else {
            return distanceKm + " km";
        }
    }

    /**
     * In imperial mode both units are shown; for example, 180 gives 5'10" (180 cm).
     */
    public static String formatHeight(Context context, int heightCm){
        if (isImperialUnits(context))
            return cmToFeetInches(heightCm) + " (" + heightCm + " cm)";
        else
            return heightCm + " cm";
    }

    /**
     * Unlike dpToPx, this truncates instead of rounding: 1.1 dp at 240 dpi gives 1.65, which
     * becomes 1.
     */
    public static int toPixelsByDpi(Context context, float dp) {
        // The product is cut to an int after the dpi ratio is applied, so 240 dpi / 160 gives a
        // factor of 1.5.
        return (int) (dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Subtracts birth year from the current year, then takes one off if this year's birthday has
     * not come yet. For example, someone born on 15 June is still one year younger on 14 June.
     * Both dates use the default calendar and time zone.
     */
    public static int getAge(Date birthday) {
        Calendar dob = Calendar.getInstance();
        dob.setTime(birthday);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH))
            age--;
        else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
            && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))
            age--;

        return age;
    }

    /**
     * Returns an empty string when no "cm_id" was ever stored.
     */
    public static String getCmId(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("cm_id", "");
    }

    /**
     * From API 24 (N) the first entry of the configuration's locale list is used; earlier versions
     * use the single locale field. If that read throws ClassCastException, the JVM default locale
     * is returned.
     */
    public static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = Locale.getDefault();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                locale = configuration.getLocales().get(0);
            else
                locale = configuration.locale;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return locale;
    }

    /**
     * If the window manager is missing or reading fails, the DisplayMetrics is returned without
     * being filled from the display.
     */
    public static android.util.DisplayMetrics getDisplayMetrics(Context context){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null)
                windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displaymetrics;
    }

    /**
     * Gives the same output as formatDistance for the same input.
     */
    public static String formatDistanceValue(Context context, int distanceKm){
        if (isImperialUnits(context)) {
            return Math.round(distanceKm / 1.62) + " mi";
        } else {
            return distanceKm + " km";
        }
    }

    /**
     * Null or non-numeric text, such as "12.5", returns an empty string instead of a formatted
     * distance.
     */
    public static String formatDistanceString(Context context, String distanceKm){
        int distance;
        try {
            distance = Integer.parseInt(distanceKm);
        } catch (NumberFormatException e) {
            return "";
        }
        return formatDistanceValue(context, distance);
    }

    /**
     * Only the exact string "MALE" gives the male label; null and every other value give the
     * female label.
     */
    public static String getGenderLabel(Context context, String gender){
        return context.getString(gender != null && gender.equals("MALE") ? R.string.male : R.string.female);
    }

    /**
     * Takes the text after the last dot and compares it without regard to case, so "photo.JPG"
     * gives "image/jpeg". Any other extension gives an empty string, as does a URL with no
     * extension, because "host.com/file" yields "com/file".
     */
    public static String getMimeType(String url) {
        if (url.lastIndexOf('.') == -1)
            return "";

        final String ext = url.substring(url.lastIndexOf('.') + 1,url.length());

        if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpe") || ext.equalsIgnoreCase("jpeg"))
            return "image/jpeg";
        else if (ext.equalsIgnoreCase("aac"))
            return "audio/aac";

        return "";
    }

    /**
     * Returns null for a null argument, a missing key, or a JSON null. Otherwise getString returns
     * the value as text, so the number 5 comes back as "5".
     */
    public static String optString(JSONObject json, String key) {
        if (json == null || key == null)
            return null;
        try {
            if (json.has(key) && !json.isNull(key))
                    return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For example, FEMALE with the stored HOMO gives the "girl" label, and MALE with BI gives the
     * "both" label.
     */
    public static String getLookingForLabel(Resources res, String gender, String orientation) {
        if (gender == null || orientation == null)
            return "";

        // The orientation is one of the server values "HETERO", "LES", "GAY" or "BI", or the stored
        // "HOMO". "BI" matches regardless of gender, and any other combination gives an empty string.
        if ((gender.equals("MALE") && orientation.equals("HETERO")) || (gender.equals("FEMALE") && (orientation.equals("LES") || orientation.equals("HOMO"))) )
            return res.getString(R.string.lookingForGirl);
        else if ((gender.equals("FEMALE") && orientation.equals("HETERO")) || (gender.equals("MALE") && (orientation.equals("GAY") || orientation.equals("HOMO"))) )
            return res.getString(R.string.lookingForMen);
        else if (orientation.equals("BI"))
            return res.getString(R.string.lookingForBoth);
        return "";
    }

    /**
     * Parses the timestamp with the shared DATE_TIME_FORMAT and returns null if it cannot be
     * parsed. The age of the timestamp is measured in whole seconds.
     */
    public static String formatRelativeTime(Context context, String timestamp, @StringRes int stringTemplateId){
        Date now = new Date();
        long nowSeconds = now.getTime() / 1000;

        long timestampSeconds;
        try {
            timestampSeconds = DateTimeFormatHelper.DATE_TIME_FORMAT.parse(timestamp).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        // A timestamp in the future gives a negative diff, which falls into the "now" branch.
        int diff = (int)(nowSeconds - timestampSeconds);

        String timeText;
        // Each unit is reached by integer division, so values are floored: 7199 seconds gives 1
        // hour. A month counts as 30 days and a year as 360 days.
        if (diff < 60)
            timeText = context.getString(R.string.now);
        else if (diff < 60*60) {
            int floor = Math.round(diff / 60);
            timeText = context.getResources().getQuantityString(R.plurals.minutes, floor, floor);
        }
        else if (diff < 60*60*24) {
            int floor = Math.round(diff / (60*60));
            timeText = context.getResources().getQuantityString(R.plurals.hours, floor, floor);
        }
        else if (diff < 60*60*24*7) {
            int floor = Math.round(diff / (60*60*24));
            timeText = context.getResources().getQuantityString(R.plurals.days, floor, floor);
        }
        else if (diff < 60*60*24*30) {
            int floor = Math.round(diff / (60*60*24*7));
            timeText = context.getResources().getQuantityString(R.plurals.weeks, floor, floor);
        }
        else if (diff < 60*60*24*30*12) {
            int floor = Math.round(diff / (60*60*24*30));
            timeText = context.getResources().getQuantityString(R.plurals.months, floor, floor);
        }
        else {
            int floor = Math.round(diff / (60*60*24*30*12));
            timeText = context.getResources().getQuantityString(R.plurals.years, floor, floor);
        }

        // The template is applied only for a positive id and more than 60 seconds. Exactly 60
        // seconds therefore gives the bare "1 minute" text without the template.
        if (stringTemplateId > 0 && diff > 60)
            return context.getString(stringTemplateId , timeText);
        else
            return timeText;
    }

    /**
     * Returns 0 when the package's own info cannot be found.
     */
    public static int getVersionCode(Context context){
        int version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return version;
    }

    /**
     * Returns an empty string when the package's own info cannot be found.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Reads the flag stored by saveUserProfile; false when it was never set.
     */
    public static boolean isActivated(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("activated", false);
    }

    /**
     * Any stored value other than "imperial" means metric. The locale fallback below applies only
     * when no value was ever stored.
     */
    public static boolean isImperialUnits(Context context){
        String distanceUnit = PreferencesHelper.getDefaultPreferences(context).getString("distance_unit", null);
        if (distanceUnit != null)
            return distanceUnit.equals("imperial");

        // no explicit setting: decide by the country of the current locale
        return Arrays.asList(PropertyIds.IMPERIAL_COUNTRIES).contains(getLocale(context).getCountry().toUpperCase());
    }

    /**
     * True only after a login has stored the flag and before logout has cleared it; false when it
     * was never set.
     */
    public static boolean isLoggedIn(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("login", false);
    }
}
