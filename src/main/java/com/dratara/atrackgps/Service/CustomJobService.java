/*
 * Plays an alarm sound repeatedly as a scheduled job. onStartJob hands the work to a new thread
 * and returns at once. That thread plays the buzzer, or a ringtone chosen in preferences, ten
 * times with a preference-set pause between plays, then reports completion with jobFinished.
 * onStopJob sets a shared flag that the thread checks at the top of each pass, so a stopped job
 * ends only after its current pause.
 */
package com.dratara.atrackgps.Service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.dratara.atrackgps.R;

import java.io.IOException;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CustomJobService extends JobService {

    private static final String TAG = CustomJobService.class.getSimpleName();
    /**
     * Written by onStopJob on the main thread and read by the worker thread; volatile makes the
     * write visible to that thread.
     */
    volatile boolean jobCanceled;
    private MediaPlayer mMediaPlayer;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob: Job Started.!!");
        //Here we have to put the logic like starting a new method because we need to run this job in background thread
        doBackgroundWork(params);
        // Returning true tells the scheduler the job keeps running after this method returns, so
        // it stays active until jobFinished is called at the end of the worker thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Job canceled before completion.!!");
        jobCanceled = true; // If job is canceled before completion.
        // False asks the scheduler not to reschedule the stopped job.
        return false;
    }

    private void playSound(Uri alarm) {
        // Each call makes a new player and overwrites the field; earlier players are released by
        // their own completion listener, not through this field.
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

    private void doBackgroundWork(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ten passes; with the default pause of 15000 ms the job runs for about 150
                // seconds.
                for (int i = 0; i < 10; i++) {
                    //In between if job is cancled then return
                    if (jobCanceled) {
                        return;
                    }

                    Log.d(TAG, "run: " + i);
                    try {
                        Uri alarmSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.buzzer);
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        // The pause is stored as a string of milliseconds and parsed on every
                        // pass, so a changed preference takes effect on the next pass.
                        String notitimingPref = sharedPref.getString("prefnotitiming", "15000");
                        String buzzerRingtone = sharedPref.getString("keybuzzerringtone", "");

                        // An empty stored ringtone means none was chosen, so the bundled buzzer
                        // resource stays.
                        if (!buzzerRingtone.equals("")) {
                            alarmSound = Uri.parse(buzzerRingtone);
                        }
                        //Notification Sounds
                        playSound(alarmSound);
                        Thread.sleep(Integer.parseInt(notitimingPref));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                Log.d(TAG, "Job finished");
                jobFinished(params, false);
            }
        }).start();
    }

}
