/*
 * Plays the alarm sound up to ten times on a worker thread, waiting between rounds for the number
 * of milliseconds stored under "prefnotitiming" (15000 when unset), and then stops the service.
 * The sound is the ringtone URI stored under "keybuzzerringtone", or the packaged buzzer resource
 * when that value is empty. A round makes no sound while the alarm stream volume is 0, but its
 * wait is still taken. The first exception ends the remaining rounds.
 */
package com.dratara.atrackgps.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dratara.atrackgps.R;

// Plays the buzzer like CustomJobService, on Android 5.1 and older where no JobScheduler is used
public class CustomBackgroundService extends Service {

    private static final String TAG = CustomBackgroundService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The rounds can sleep for minutes, so they run on their own thread and onStartCommand
        // returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                String buzzerRingtone = sharedPref.getString("keybuzzerringtone", "");
                // An empty preference means no ringtone was picked, so the app's raw buzzer
                // resource is used, addressed as an android.resource URI under this package.
                Uri alarmSound = Uri.parse(buzzerRingtone.equals("")
                        ? "android.resource://" + getPackageName() + "/" + R.raw.buzzer : buzzerRingtone);
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                try {
                    for (int i = 0; i < 10; i++) {
                        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(getApplicationContext(), alarmSound);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                            // Each player releases itself when its sound completes, so a sound
                            // longer than the interval overlaps the next round's player without
                            // either being cut short.
                            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                        // The interval is read again each round, so a change takes effect at the
                        // next wait; a non-numeric value throws NumberFormatException and ends the
                        // rounds early.
                        Thread.sleep(Integer.parseInt(sharedPref.getString("prefnotitiming", "15000")));
                    }
                } catch (Exception e) {
                    // A failed data source, prepare or parse stops the remaining rounds; stopSelf
                    // below still runs.
                    Log.e(TAG, "Buzzer: " + e.getMessage());
                }
                stopSelf();
            }
        }).start();
        // START_NOT_STICKY: if the process is killed mid-rounds, the system does not restart the
        // service to finish them.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
