/*
 * Turns incoming push data messages into one visible alert. Each message first cancels the alert
 * already shown under the fixed id. Its data fields are then read as JSON, logged to the SQLite
 * table of received alerts, and built into a notification whose inbox lines include earlier
 * messages kept in the NotificationData preferences. An alertStatus of 100 hands sound to a
 * repeating buzzer service or job, and any other status plays a single sound. A new messaging
 * token is stored in MyPref under regIdPreference.
 */
package com.dratara.atrackgps.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dratara.atrackgps.Fragmentum;
import com.dratara.atrackgps.PersistenceManager;
import com.dratara.atrackgps.R;
import com.dratara.atrackgps.utills.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private MediaPlayer mMediaPlayer;
    /**
     * One id for every alert, so each new notification replaces the previous one and clearOldAlert
     * can cancel it.
     */
    public static final int NOTIFICATION_ID = 1593;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage == null)
            return;

        // Runs even when the message has no data, so a message without a data payload still clears
        // the current alert.
        clearOldAlert();
        //Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            showNotification(remoteMessage.getData());
        }
    }

    private void clearOldAlert() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private void saveNotificationInSharedStorage(String text) {
        SharedPreferences sharedPref = getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(String.valueOf(new Random(NOTIFICATION_ID)), text);
        editor.apply();
    }

    /**
     * Writes one row per alert to the GCMDetails table with the message, title, alert type, device
     * id and a local timestamp; a null deviceID writes nothing to the database, only the debug
     * logs.
     */
    private void saveLog(Context context, String userMessage, String contentToUser, String alertToUser, String deviceID, String alertStatus) {
        SharedPreferences spf = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String userName = spf.getString("userNamePreference", null);
        Log.d(TAG, "User Name: " + userName);

        Log.d(TAG, "Message: " + userMessage);
        Log.d(TAG, "Content text to user: " + contentToUser);
        Log.d(TAG, "Alert text to user: " + userMessage);
        Log.d(TAG, "Device ID: " + deviceID);

        String currenttime;
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // Pattern is day-month-year with 24-hour time plus an AM/PM marker, in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm a");
        currenttime = sdf.format(date);

        PersistenceManager pm = PersistenceManager.getInstance(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = pm.getWriteHandle();

        if (deviceID != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Constants.Clm_msgtouser, userMessage);
            contentValues.put(Constants.Clm_contentToUser, contentToUser);
            contentValues.put(Constants.Clm_alertToUser, alertToUser);
            contentValues.put(Constants.Clm_currenttime, currenttime);
            contentValues.put(Constants.Clm_deviceId, deviceID);
            pm.insertValues(sqLiteDatabase, Constants.GCMDetails_Table, null, contentValues);
        }
    }

    /**
     * Builds the expanded inbox view: the new message is the first line, then every earlier stored
     * message in HashMap order, which is unspecified. Because the copy is taken before saving, the
     * new message is not listed twice. The big title and the summary are set only when at least
     * one earlier message exists.
     */
    private Notification.InboxStyle getStyleForNotification(String message) {
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

        SharedPreferences sharedPref = getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        Map<String, ?> input = sharedPref.getAll();
        Map<String, Object> output = new HashMap<>();

        // Copy the stored lines before the new one is saved
        for (Map.Entry<String, ?> entry : input.entrySet()) {
            output.put(entry.getKey(), entry.getValue());
        }

        inboxStyle.addLine(message);
        saveNotificationInSharedStorage(message);

        for (Map.Entry<String, Object> entry : output.entrySet()) {
            // The cast holds only while every value stored in NotificationData is a string.
            inboxStyle.addLine((CharSequence) entry.getValue());
        }

        if (output.size() > 0)
            inboxStyle.setBigContentTitle(getResources().getString(R.string.app_name)).setSummaryText("Tap to open");

        return inboxStyle;
    }

    private void showNotification(Map<String, String> userInfo) {
        if (userInfo.size() > 0) {
            Log.e(TAG, "Data Payload: " + userInfo.toString());

            try {
                // Each getString throws if its key is missing; the catch at the end swallows it,
                // so a message lacking any of the five fields posts nothing and saves no log.
                JSONObject json = new JSONObject(userInfo);
                String message = json.getString("message");
                String contentToUser = json.getString("contentTitle");
                String alertToUser = json.getString("alertType");
                String deviceID = json.getString("deviceID");
                String alertStatus = json.getString("alertStatus");

                // Save the Log
                saveLog(getApplicationContext(), message, contentToUser, alertToUser, deviceID, alertStatus);

                // saveLog has already received the possibly empty title; only the notification
                // falls back to the app title.
                if (contentToUser.equals(""))
                    contentToUser = getApplicationContext().getString(R.string.app_title);

                Intent intent = new Intent(getApplicationContext(), Fragmentum.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ONE_SHOT lets the tap intent fire once; FLAG_ACTIVITY_CLEAR_TOP closes
                // activities above an existing Fragmentum instead of stacking a new one.
                PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                Intent intentCancel = new Intent(this, CancelNotificationReceiver.class);
                // Broadcast when the user dismisses the notification, through setDeleteIntent
                // below.
                PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(getApplicationContext(), 0, intentCancel, 0);

                Uri alarmSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.alert);

                String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);
                Notification.InboxStyle inbox = new Notification.InboxStyle();
                inbox.setBigContentTitle(contentToUser);
                inbox.addLine(message);

                Notification.Builder notificationBuilder = new Notification.Builder(this);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
                notificationBuilder.setTicker(contentToUser);
                // A when of 0 sets the shown timestamp to the epoch rather than the posting time.
                notificationBuilder.setWhen(0);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentTitle(contentToUser);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    notificationBuilder.setGroup("GROUP");
                    //set group summary for this notification
                    notificationBuilder.setGroupSummary(true);
                }
                notificationBuilder.setContentIntent(pi);
                notificationBuilder.setDeleteIntent(pendingIntentCancel);
                notificationBuilder.setContentText(message); // Message to user
                // getStyleForNotification also appends message to the stored history, so this runs
                // exactly once per handled message.
                notificationBuilder.setStyle(getStyleForNotification(message));
                Notification notification = notificationBuilder.build();

                // Device Stop Alert
                if (Integer.parseInt(alertStatus) == 100) {
                    // Status 100 starts the repeating buzzer instead of a single sound, and the
                    // keyringtone and prefnotisound preferences are not consulted. A non-numeric
                    // status throws before the notification is posted, and the catch below
                    // swallows it.
                    startBuzzer();
                } else {
                    // A stored ringtone URI replaces the bundled alert sound; the sound plays only
                    // while prefnotisound is true, which is its default.
                    String ringtone = sharedPref.getString("keyringtone", null);

                    if (ringtone != null) {
                        alarmSound = Uri.parse(ringtone);
                    }

                    //Notification Sounds
                    if (sharedPref.getBoolean("prefnotisound", true))
                        playSound(alarmSound);
                }

                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Since android Oreo notification channel is needed.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // On Android 8.0 and later the notification is rebuilt with a channel id, and
                    // the channel takes this message's title as its name. Creating a channel whose
                    // id already exists does not change its importance, lights or vibration.
                    NotificationChannel channel = new NotificationChannel(
                            channelId,
                            contentToUser,
                            NotificationManager.IMPORTANCE_DEFAULT
                    );
                    channel.enableLights(true);
                    channel.setLightColor(Color.GREEN);
                    channel.enableVibration(true);
                    // Alternating off and on durations in milliseconds, starting with a 100 ms
                    // delay before the first buzz.
                    channel.setVibrationPattern(
                            new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}
                    );
                    notificationManager.createNotificationChannel(channel);
                    notificationBuilder.setChannelId(channelId);
                    notification = notificationBuilder.build();
                }

                notificationManager.notify(NOTIFICATION_ID, notification);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Uses a new player per call, replacing the field; an IOException from setting the source or
     * preparing releases it without playing.
     */
    private void playSound(Uri alarm) {
        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(getApplicationContext(), alarm);
            final AudioManager audioManager = (AudioManager)
                    getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                // Only play when the alarm stream is not muted; the player is released once it has played
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } else {
                mMediaPlayer.release();
            }
        } catch (IOException e) {
            mMediaPlayer.release();
            System.out.println("OOPS");
        }
    }

    // JobService will start in case of Android Version higher than 5.1
    public void startBuzzer() {
        // Up to Android 5.1 the buzzer runs as a started service. Later versions schedule
        // CustomJobService with the fixed job id 123, so scheduling again replaces a pending or
        // running job with that id.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            startService(new Intent(this, CustomBackgroundService.class));
        else {
            ComponentName componentName = new ComponentName(getApplicationContext(), CustomJobService.class);
            // A persisted job survives a reboot, and the job waits for any network connection
            // before it runs.
            JobInfo info = new JobInfo.Builder(123, componentName)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();

            JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            int resultCode = scheduler.schedule(info);
            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                Log.d(TAG, "Job Schedule");
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Kept under MyPref so other code can read the current registration token; apply writes in
        // the background.
        getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("regIdPreference", token).apply();
    }
}
