/*
 * Shared static state and helpers used across the app's screens. Endpoint addresses are built once
 * at class load by joining SERVER with fixed paths. The methods cover alerts, toasts, one reusable
 * progress dialog, a connectivity check, random numeric codes, word-based truncation, and saving a
 * bitmap as a JPEG that is then announced to the media scanner. The dialog and image path fields
 * are static, so every caller shares one copy.
 */
package com.ixrizo.iasmagiqa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ixrizo.iasmagiqa.models.Qacategory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class Globals {

   /**
    * The server root, read once when this class loads from the system property
    * "iasmagiqa.server". Every address below is built from it.
    */
   public static final String SERVER = System.getProperty("iasmagiqa.server", "https://www.qa-backend.example/");


   /**
    * Not final, but each endpoint below copies its value during class initialization, so
    * reassigning baseurl later changes none of them. Those declarations must stay below this one,
    * since reading it before assignment would give null and addresses starting with "null".
    */
   public static   String baseurl = SERVER + "iasbuzzadminnew/index.php/andapp/";


    public static  String imagebaseurl=SERVER + "iasbuzzadminnew/uploads/";
    public static  final String SOUND_URL=SERVER + "answerwriting/uploads/sounds/";


    public static  String answersimagebaseurl=SERVER + "answerwriting/uploads/useranswers/";


    public static  final String URL_QUESTIONS = Globals.baseurl + "questions";


    public static  final String URL_SINGLEQUESTION = Globals.baseurl + "singlequestion";

    public static  final String URL_CATQUESTIONS = Globals.baseurl + "catquestions";



    public static  final String URL_SOLVEQUESTIONS = Globals.baseurl + "solvequestions";

    public static  final String URL_ANSWERS = Globals.baseurl + "answers";



    public static  final String URL_SEND_OTP = Globals.baseurl + "otprequest";


    public static  final String URL_CATEGORIES = baseurl + "qacategories";
    public static  final String URL_SOLVECATEGORIES = baseurl + "solveqacategories";

    public static  String news_id_notification = "";
    /**
     * Both are set by saveBitmapToSD. imagedirectry holds the full path of the last image
     * attempted and stays set even when the write then fails.
     */
    public static  String imagedirectry;
    public static  String dirPath;

    public static  final String URL_REGISTER_USER = baseurl + "register_user";

    public static  final String URL_ADDCOMMENT = baseurl + "add_comment";

    /**
     * One list for the whole process, so whatever one screen adds is seen by every other.
     */
    public static  final ArrayList<Qacategory> global_category_list = new ArrayList<>();

    /**
     * The only progress dialog; null means none has been built since the last hide.
     */
    private static ProgressDialog progressDialog;



public static  final String DELETE_COMMENT=baseurl + "delete_comment";
public static  final String GET_COMMENTS=baseurl + "get_comments";


    public static  final String WEB_URL = SERVER + "iasbuzzadminnew/";

    /**
     * Returns val random digits as text, or "0" when val is below 1. For val 3 this is
     * nextInt(899) + 100, giving 100 to 998. The range holds only while 9·10^(val−1) fits in an
     * int, which is up to val 9.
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
     * Writes a full-quality JPEG named from the current date and time in the device locale, into a
     * fixed folder under external storage that is created if needed. On success it asks the media
     * scanner to index the file and returns its path. If the file can't be opened, it returns
     * null. On a later write error it closes the stream, deletes the partial file and returns
     * null. Two saves in the same second get the same name, so the second overwrites the first.
     */
    public static String saveBitmapToSD(Context context, Bitmap bitmap) {
        // create a File object for the parent directory


        String mImageName = new SimpleDateFormat("yyyyMMdd_HHmmss",
                context.getResources().getConfiguration().locale).format(new Date()) + ".jpg";


        String path = null;
        dirPath = Environment.getExternalStorageDirectory() + File.separator + "IAS Buzz" + File.separator;


        Log.d("dirPath"," "+dirPath);
        File folder = new File(dirPath);
        if(!folder.exists()){
            folder.mkdirs();
        }

        // create a File object for the output file
        File outputFile = new File(dirPath, mImageName);
        imagedirectry= dirPath+mImageName;

        // now attach the OutputStream to the file object, instead of a String representation
        OutputStream fos = null;

        try {
            fos = new FileOutputStream(outputFile);
            path = outputFile +"";
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            galleryAddPic(context,outputFile.getAbsolutePath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            outputFile.delete();
            return null;
        }

        return path;

    }


    /**
     * The title-cased text is used as both the title and the body, and the button only closes the
     * alert.
     */
    public static void showErrorAlertWithMessage(String errormsg, Context context) {

        String caps_error_str = "";
        String errstr = errormsg;
        caps_error_str = toTitleCase(errstr);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(caps_error_str)
                .setMessage(caps_error_str)
                .setNegativeButton(R.string.ok, null);

        final AlertDialog show = alert.create();
        show.show();

    }


    /**
     * Title-cases the first character and each character that follows a space char, leaving the
     * rest as is. For example, "no internet" becomes "No Internet", while "hELLO" stays "HELLO". A
     * tab or newline isn't a space char here, and str must not be null.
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


    /**
     * Returns false when no network is active. A true result means only that a network is
     * connected or connecting, not that the server answers.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    /**
     * Builds the dialog without showing it. It is a spinner the user can't cancel, so it stays up
     * until hideProgressDialog runs.
     */
    private static void createProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context, R.style.AlertDialog_Theme);

        String message = context.getResources().getString(R.string.please_wait) + "...";
        progressDialog.setMessage(message);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
    }

    /**
     * Only a missing dialog is built with this context. A repeat call while the dialog shows does
     * nothing, so a single hide closes it.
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
     * Nulling the field makes the next show build a fresh dialog for that caller's context.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showInternetError(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.error)
                .setMessage(R.string.internet_error)
                .setNegativeButton(R.string.ok, null);

        final AlertDialog show = alert.create();
        show.show();
    }


    private static void galleryAddPic(Context ctx, String imagepath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagepath); //imagepath is the file location
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }


    /**
     * Returns null for null. Otherwise counts word-boundary offsets whose code point is a letter
     * and cuts after the given number of words. For 2 and "Hello big world", offset 0 counts H
     * (1), 5 is a space, and 6 counts b (2). The offset then advances to 9 and the loop stops, so
     * the result is "Hello big". If the text ends first, the whole string is returned; words of 0
     * or less give an empty string.
     */
    public static String truncateAfterWords( int words, String in ) {

        if ( in == null ) {
            return null;
        }

        final BreakIterator bi = BreakIterator.getWordInstance();
        bi.setText( in );

        // count word boundaries that start with a letter until enough words are seen
        int count = 0;
        int offset;
        for ( offset = 0 ; count < words && offset != -1 && offset < in.length(); offset = bi.next() ) {
            if ( Character.isLetter( in.codePointAt( offset ) ) ) {
                count++;
            }
        }

        final boolean more = offset != -1 && offset < in.length();

        return ( more ? in.substring( 0, offset ) : in );
    }


    public static void MyToast(Context ctx,String msg){
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }




    /**
     * The button labelled with the cancel string finishes the activity. Retry finishes it and
     * starts MainActivity again; finish only schedules the close, so the start call still runs.
     */
    public static void CheckInternetConnection(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bildar_b)
                .setMessage(R.string.pleasechech)
                .setPositiveButton(R.string.cancel_b, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(activity, MainActivity.class);
                        activity.finish();
                        activity.startActivity(i);
                    }
                })
                .show();
    }




    /**
     * Yes finishes the given activity, and no only dismisses the dialog.
     */
    public static void ExitDialog(final Activity a) {
        new AlertDialog.Builder(a)
                .setTitle(R.string.bildar_b)
                .setMessage(R.string.areyouwant_exit)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a.finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
                )
                .show();

    }













}
