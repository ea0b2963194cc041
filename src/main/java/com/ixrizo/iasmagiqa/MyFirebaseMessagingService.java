/*
 * Turns incoming FCM data messages into system notifications. onMessageReceived reads title,
 * message, large_icon, noti_type and noti_id from the data map. It stores the type and id in
 * instance fields, bumps a static counter and picks one of two builders. noti_type "1" downloads
 * an image through getBitmapFromURL and shows a big-picture notification that opens MainActivity;
 * any other value shows a text notification whose tap target depends on the stored type. Both
 * builders share the lazily fetched NotificationManager and the "iasbuzzapp" channel, and use the
 * counter as both the notification id and the PendingIntent request code.
 */
package com.ixrizo.iasmagiqa;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrizo.iasmagiqa.activities.MyAnswersActivity;
import com.ixrizo.iasmagiqa.activities.QuestionsActivity;
import com.ixrizo.iasmagiqa.activities.SingleQuestionActivity;
import com.ixrizo.iasmagiqa.activities.SolvedQuestionsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Shared by every instance in the process and incremented once per message before either
     * builder runs, so the first message posts id 1 and the next id 2. Distinct ids keep earlier
     * notifications from being replaced; the count starts again from 0 when the process is
     * recreated.
     */
    private static int NOTIFICATIONID = 0;
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Written by onMessageReceived and read by sendNotificationsmal, so they must be set before
     * that call runs; each holds null when the message lacks its key.
     */
    String notitype="";
    String noti_id="";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "";
        String message;
        String imageUri = "";
        String noti_type = "";
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData());
        // Map.get returns null for an absent key, so every value read here may be null.
        title = remoteMessage.getData().get("title");
        message = remoteMessage.getData().get("message");
        imageUri = remoteMessage.getData().get("large_icon");
        notitype = remoteMessage.getData().get("noti_type");
        noti_id = remoteMessage.getData().get("noti_id");
        Log.d("NOTIID", "" + noti_id);

        NOTIFICATIONID++;
        // Only the exact string "1" takes the image path; null or any other value goes to
        // sendNotificationsmal, which branches on notitype again.
        if("1".equals(notitype)) {
            sendNotification(title, message, imageUri, noti_id);
        }else {
            sendNotificationsmal(title, message);
        }

    }

    NotificationCompat.Builder notificationBuilder;
    NotificationManager notifManager;

    /**
     * Posts a big-picture notification whose tap opens MainActivity with noti_id as the "news_id"
     * extra. The image download here is synchronous, which works because FirebaseMessagingService
     * delivers onMessageReceived off the main thread.
     */
    private void sendNotification(String title, String messageBody, String largeIcon, String noti_id) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("news_id",noti_id);
        intent.setAction(Long.toString(System.currentTimeMillis())); // make PendingIntent of this Intent unique, too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        PendingIntent resultIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        Log.d("IMGURL",Globals.imagebaseurl+largeIcon);
        // A null icon name becomes the text "null" in the URL. When the download or decoding
        // fails, the bitmap is null and is passed on unchanged as both the large icon and the big
        // picture.
        Bitmap bitmap = getBitmapFromURL(Globals.imagebaseurl+largeIcon);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Channels exist only from Android O; below that, the builder's own priority and vibration
        // settings decide how the notification behaves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notifManager.getNotificationChannel("iasbuzzapp");

            // The channel is created only once, so its visible name is the title of whichever
            // message arrived first, and later builds never change its importance or vibration
            // pattern.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("iasbuzzapp",
                        title,
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableVibration(true);
                long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
                notificationChannel.setVibrationPattern(pattern);
                notifManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "iasbuzzapp");
            // setFlags replaces the NEW_TASK and CLEAR_TASK flags added above, so the
            // PendingIntent carries only CLEAR_TOP and SINGLE_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The per-message request code, together with the time-based action, gives each
            // notification its own PendingIntent, so tapping an older notification still delivers
            // its own news_id.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATIONID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.notiicon)
                    .setLargeIcon(bitmap)
                    .setContentText(messageBody)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}); // Sets the vibrate
        } else {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "iasbuzzapp");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATIONID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.notiicon)
                    .setLargeIcon(bitmap)
                    .setContentText(messageBody)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}) // Sets the vibrate
                    .setPriority(Notification.PRIORITY_HIGH);

        }
        // While the notification is expanded, the summary text is shown in place of the content
        // text.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
        bigPictureStyle.setSummaryText(messageBody);
        notificationBuilder.setStyle(bigPictureStyle);
        notifManager.notify(NOTIFICATIONID, notificationBuilder.build());
    }


    /**
     * Builds a text-only notification. The target screen comes from the notitype field rather than
     * from a parameter, so this relies on onMessageReceived having set that field first.
     */
    private void sendNotificationsmal(String title, String messageBody) {
        Intent intent;
        Log.d("INSMALL","CHECK");


        // Type "4" passes noti_id as "q_id" and type "6" passes it as "cat_id". Types "2" and "3"
        // pass nothing, and any unmatched type, including null, opens MainActivity.
        if("2".equals(notitype)){
            // open the questions screen
            intent = new Intent(this, QuestionsActivity.class);
        }else if("3".equals(notitype)){
            intent = new Intent(this, MyAnswersActivity.class);
        }else if("4".equals(notitype)){
            intent = new Intent(this, SingleQuestionActivity.class);
            intent.putExtra("q_id",noti_id);
        }
        else if("6".equals(notitype)){
            intent = new Intent(this, SolvedQuestionsActivity.class);
            intent.putExtra("cat_id",noti_id);
        }
        else{
            intent = new Intent(this, MainActivity.class);
        }
        // On O and above, this CLEAR_TOP is the only flag the PendingIntent receives; the pre-O
        // branch overwrites it with CLEAR_TOP and SINGLE_TOP.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notifManager.getNotificationChannel("iasbuzzapp");

            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("iasbuzzapp",
                        title,
                        NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableVibration(true);
                long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
                notificationChannel.setVibrationPattern(pattern);
                notifManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "iasbuzzapp");
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and the per-message request
            // code keeps it apart from those of other notifications.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATIONID, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.notiicon)
                    .setContentText(messageBody)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}); // Sets the vibrate

        } else {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "iasbuzzapp");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATIONID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.notiicon)
                    .setContentText(messageBody)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(title)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}) // Sets the vibrate
                    .setPriority(Notification.PRIORITY_HIGH);

        }
        // Unlike sendNotification, no large icon or BigPictureStyle is set here.
        notifManager.notify(NOTIFICATIONID, notificationBuilder.build());
    }


    /**
     * Downloads and decodes an image with a blocking HTTP GET. Returns null when the URL is
     * malformed, the connection fails or BitmapFactory cannot decode the stream. A call on the
     * main thread throws NetworkOnMainThreadException, which this catch does not handle.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
