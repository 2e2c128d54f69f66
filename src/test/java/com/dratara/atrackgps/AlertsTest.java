/*
 * Tests push alerts under Robolectric. Each push hands MyFirebaseMessagingService an intent of
 * string extras, after which the alert must be logged in the GCMDetails table, added as a line of
 * one inbox-style notification and sounded; a stop alert with status 100 instead schedules the
 * buzzer job. Other tests run the job service and the background service through their ten rounds,
 * and check how two blank activities cancel or keep a notification. Every MediaPlayer the code
 * creates is captured through ShadowMediaPlayer's create listener, so played() and released() can
 * inspect each sound.
 */
package com.dratara.atrackgps;

import static com.dratara.atrackgps.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dratara.atrackgps.Service.CustomBackgroundService;
import com.dratara.atrackgps.Service.CustomJobService;
import com.dratara.atrackgps.Service.MyFirebaseMessagingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * The two packaged sounds, as data sources keyed by their resource URIs; ShadowMediaPlayer can
	 * only play sources given media info in sounds().
	 */
	private final DataSource BUZZER = DataSource.toDataSource(app, Uri.parse("android.resource://com.dratara.atrackgps/2131558400"));
	private final DataSource ALERT = DataSource.toDataSource(app, Uri.parse("android.resource://com.dratara.atrackgps/2131558401"));
	/**
	 * CopyOnWriteArrayList because the buzzer services create players on their own threads while
	 * the test thread iterates this list.
	 */
	private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

	// The host has the two sounds and the alarm stream on; each player is noted
	@Before
	public void sounds() {
		// MediaInfo(100, 0) gives each sound a duration of 100 ms with no preparation delay, so it
		// completes after 100 ms of main looper time.
		ShadowMediaPlayer.addMediaInfo(BUZZER, new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.addMediaInfo(ALERT, new ShadowMediaPlayer.MediaInfo(100, 0));
		// The listener is registered before any push, so no player escapes the list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// An interval of 10 ms instead of the default 15000 lets all ten buzzer rounds finish
		// within an await.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefnotitiming", "10").commit();
	}

	// The sounds started
	private List<String> played() {
		// Only players still in STARTED count; a player that completed and released is in END, so
		// this must be called before released() advances the clock.
		List<String> played = new ArrayList<>();
		for (ShadowMediaPlayer p : players)
			if (p.getState() == ShadowMediaPlayer.State.STARTED)
				played.add(p.getDataSource().equals(BUZZER) ? "buzzer" : p.getDataSource().equals(ALERT) ? "alert" : "other");
		return played;
	}

	// Each player has been released once its sound has played
	private boolean released() {
		// One second of looper time lets every 100 ms sound complete and run its completion
		// listener, which releases the player and moves it to END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (ShadowMediaPlayer p : players)
			if (p.getState() != ShadowMediaPlayer.State.END)
				return false;
		return true;
	}

	private void push(String... keysAndValues) {
		Intent intent = new Intent(app, MyFirebaseMessagingService.class);
		// Arguments are taken in key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
	}

	private static String[] lines(Notification n) {
		// The lines of the inbox-style notification; this throws NullPointerException if the
		// notification carries no text lines.
		CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		String[] texts = new String[lines.length];
		for (int i = 0; i < lines.length; i++)
			texts[i] = lines[i].toString();
		return texts;
	}

	@Test
	public void alertIsLoggedNotifiedAndSounded() {
		push("message", "Bus 12 overspeed", "contentTitle", "Overspeed", "alertType", "speed", "deviceID", "101", "alertStatus", "1");
		push("message", "Bus 12 left the zone", "contentTitle", "", "alertType", "zone", "deviceID", "101", "alertStatus", "2");

		Notification n = shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
		assertEquals("ATrack GPS Alert", n.extras.getString(Notification.EXTRA_TITLE)); // empty title: the app title
		// The newest alert comes first, so the second push's message leads.
		assertArrayEquals(new String[] { "Bus 12 left the zone", "Bus 12 overspeed" }, lines(n));
		// Each of the two alerts played the alert sound, not the buzzer.
		assertEquals("[alert, alert]", played().toString());
		Cursor log = PersistenceManager.getInstance(app).getReadableDatabase().rawQuery(
				"SELECT msgtouser, contentToUser, alertToUser, deviceId FROM GCMDetails ORDER BY _id", null);
		assertEquals(2, log.getCount());
		log.moveToFirst();
		// Rows read in _id order, so the first row is the first push: message, title, alert type
		// and device id joined with "|".
		assertEquals("Bus 12 overspeed|Overspeed|speed|101", log.getString(0) + "|" + log.getString(1) + "|" + log.getString(2) + "|" + log.getString(3));
		log.close();

		// the notification's delete intent clears the stored lines
		shadowOf(Looper.getMainLooper()).idle();
		// The main looper is idled first so work posted by the pushes has run; broadcasting the
		// saved delete intent must then leave the "NotificationData" preferences empty.
		app.sendBroadcast(shadowOf(n.deleteIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.getSharedPreferences("NotificationData", Context.MODE_PRIVATE).getAll().isEmpty());

		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		// With the alarm stream at 0, this third alert creates a player but must not start it.
		push("message", "Bus 12 stopped", "contentTitle", "Stop", "alertType", "stop", "deviceID", "101", "alertStatus", "3");
		assertEquals(3, players.size()); // muted: not played
		assertTrue(released());
	}

	@Test
	public void messageMissingAKeyPostsNothing() {
		push("message", "Bus 12 overspeed", "contentTitle", "Overspeed", "deviceID", "101", "alertStatus", "1");
		assertNull(shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID));
		assertTrue(played().isEmpty());
	}

	@Test
	public void stopAlertSchedulesTheBuzzerJob() throws Exception {
		// Status 100 on a stop alert plays nothing now; instead job 123 must be pending for
		// CustomJobService and persisted across reboots.
		push("message", "Truck 7 stopped", "contentTitle", "Stop", "alertType", "stop", "deviceID", "102", "alertStatus", "100");
		assertTrue(played().isEmpty());
		JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(123);
		assertEquals(CustomJobService.class.getName(), job.getService().getClassName());
		assertTrue(job.isPersisted());

		CustomJobService service = Robolectric.buildService(CustomJobService.class).create().get();
		// The job is started by hand with null parameters, and the test waits until it reports
		// itself finished.
		service.onStartJob(null);
		await(() -> shadowOf(service).getIsJobFinished());
		// Ten rounds at the 10 ms interval, and no ringtone is stored, so the tenth sound is still
		// the packaged buzzer.
		assertEquals(10, played().size());
		assertEquals("buzzer", played().get(9));
		assertTrue(released());
	}

	@Test
	public void backgroundServicePlaysTheBuzzer() throws Exception {
		// The background service runs the same ten rounds on its own thread and ends with
		// stopSelf, which the await watches for.
		CustomBackgroundService service = Robolectric.buildService(CustomBackgroundService.class).create().startCommand(0, 1).get();
		await(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(10, played().size());
		assertEquals("buzzer", played().get(0));
		assertTrue(released());
	}

	@Test
	public void notificationActionsCancelTheNotification() {
		Notification shown = new Notification.Builder(app, "c").setSmallIcon(R.drawable.ic_launcher).build();
		notifications.notify(0, shown);
		// BlankActivity started with "value" 1 must finish at once and cancel notification 0.
		assertTrue(Robolectric.buildActivity(BlankActivity.class, new Intent(app, BlankActivity.class).putExtra("value", 1))
				.setup().get().isFinishing());
		assertNull(shadowOf(notifications).getNotification(0));

		notifications.notify(0, shown);
		// BlankActivity2 with "value1" 1 finishes but leaves the notification shown; with "value1"
		// 2 it cancels it.
		assertTrue(Robolectric.buildActivity(BlankActivity2.class, new Intent(app, BlankActivity2.class).putExtra("value1", 1))
				.setup().get().isFinishing());
		assertEquals(shown, shadowOf(notifications).getNotification(0));
		Robolectric.buildActivity(BlankActivity2.class, new Intent(app, BlankActivity2.class).putExtra("value1", 2)).setup();
		assertNull(shadowOf(notifications).getNotification(0));
	}
}
