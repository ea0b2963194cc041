/*
 * Static helpers shared by screens. They cover pixel conversion, a progress dialog that can switch
 * from a spinner to a percentage bar, simple alerts, connectivity and camera checks, a
 * local-to-GMT date shift, and storage of the user and a token in the default shared preferences.
 * The dialog is one static field, so show, percent and hide calls from any screen act on the same
 * dialog. subCatIds is likewise one list for the whole process.
 */
package com.ixrizo.iasmagiqa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixrizo.iasmagiqa.models.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class Helper {


    public static final String NOTIFICATION_ACTION = "com.notification.action";
    public static final String REFRESH = "refresh";



    /**
     * Base URL to share an event.
     */
    public static final String SHARE_EVENT_BASE = "https://share-demo.example/events/";

    /**
     * Base URL to share an entry.
     */
    public static final String SHARE_ENTRY_BASE = "https://share-demo.example/entries/";


    public static ArrayList<String> subCatIds = new ArrayList<>();


    /**
     * Multiplies by the system display density and truncates toward zero. At density 1.5, 3 dp
     * gives 4.5, which is returned as 4. pxToDp divides instead, so a round trip can lose a pixel.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Shared by the show, percent and hide methods; null means no dialog exists.
     */
    private static ProgressDialog progressDialog;

    private static void createProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);

        String message = context.getResources().getString(R.string.please_wait) + "...";
        progressDialog.setMessage(message);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Only a missing dialog is built with this context. A hidden one is reshown as it was,
     * including any bar style set earlier.
     */
    public static void showProgressDialog(Context context) {
        if (progressDialog == null) {
            createProgressDialog(context);
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Only affects a dialog that is already showing, switching it from a spinner to a horizontal
     * bar. A dialog reads its style only when first shown, so the spinner is replaced by a new
     * dialog. p is measured against the dialog's max, which is left at its default.
     */
    public static void percentProgressDialog(int p) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (progressDialog.isIndeterminate()) {
                // The context is read before dismissing so that the replacement is built for the
                // same window.
                Context context = progressDialog.getContext();
                progressDialog.dismiss();
                createProgressDialog(context);
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }
            // Runs on every call, so after the first call has switched styles, later calls only
            // move the bar.
            progressDialog.setProgress(p);
        }
    }

    /**
     * Nulling the field lets the next show start again as a spinner.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The title-cased text is set only as the title; there is no message body.
     */
    public static void showErrorAlertWithMessage(String errormsg, Context context) {

        String caps_error_str = "";
        String errstr = errormsg;
        caps_error_str = toTitleCase(errstr);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(caps_error_str)
                .setNegativeButton(R.string.ok, null);

        final AlertDialog show = alert.create();
        show.show();

    }

    public static void showInternetError(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.error)
                .setNegativeButton(R.string.ok, null);

        final AlertDialog show = alert.create();
        show.show();
    }

    /**
     * Raises only the first character and each character after a space char. str must not be null.
     */
    public static String toTitleCase(String str) {
        StringBuilder sb = new StringBuilder();
        boolean space = true;
        for (char ch : str.toCharArray()) {
            if (Character.isSpaceChar(ch)) {
                space = true;
            } else if (space) {
                ch = Character.toTitleCase(ch);
                space = false;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Checks only that the system declares the camera feature, not permission or whether the
     * camera is free.
     */
    public static boolean isCameraAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For val 4 this is nextInt(8999) + 1000, giving 1000 to 9998. Val below 1 gives "0".
     */
    public static String generateRandomNumber(int val) {
        int randomNumber;
        if (val < 1) {
            randomNumber = 0;
        } else {
            Random generator = new Random();
            randomNumber = generator.nextInt(9 * ((int) Math.pow(10, val - 1)) - 1)
                    + ((int) Math.pow(10, val - 1));
        }

        return String.valueOf(randomNumber);
    }

    /**
     * Moves the instant back by the default zone's raw offset. It then moves back by the DST
     * amount as well, but only when both the shifted instant and one DST step earlier are in
     * daylight time. At UTC+1 with an hour of DST, summer dates end up two hours earlier and
     * winter dates one.
     */
    public static Date convertToGMT(Date date) {
        TimeZone tz = TimeZone.getDefault();
        Date ret = new Date(date.getTime() - tz.getRawOffset());
        // if we are now in DST, back off by the delta.  Note that we are checking the GMT date, this is the KEY.
        if (tz.inDaylightTime(ret)) {
            Date dstDate = new Date(ret.getTime() - tz.getDSTSavings());
            if (tz.inDaylightTime(dstDate)) {
                ret = dstDate;
            }
        }
        return ret;
    }

    /**
     * Reads the JSON that saveUserDetails stored under userdata and rebuilds a new User with Gson.
     * Edits to that object persist only when passed back to saveUserDetails.
     */
    public static User getUser(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        User u;
        Gson gson = new Gson();
        String json = prefs.getString("userdata", "");
        u = gson.fromJson(json, User.class);

        return u;
    }

    /**
     * apply writes to disk in the background, but later reads in this process see the new value at
     * once.
     */
    public static void saveUserDetails(Context context, User user) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(user);
        e.putString("userdata", json);
        e.apply();
    }

    /**
     * Returns an empty string, not null, when no token was saved.
     */
    public static String getToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("token", "");
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("token", token);
        e.apply();
    }

}
