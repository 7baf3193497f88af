/*
 * Exercises PatiFriends' local notices and background task through a MilcActivity that has been
 * created, started and resumed. It reads the results from Robolectric's shadow AlarmManager,
 * NotificationManager and wake lock. The request codes and the stored LastLocalNotiSN value show
 * that notices are numbered 1, 2 and 3 in the order they are published. Each test fetches
 * PatiFriends.getInstance only after startGame has built the activity.
 */
package com.mivivo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import java.util.List;

import jp.quatenex.SJLGCOFFEE.MilcActivity;
import jp.quatenex.SJLGCOFFEE.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalNoticeTest {

    /**
     * Kept so the background test can move the activity through pause and stop.
     */
    private ActivityController<MilcActivity> controller;
    private MilcActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MilcActivity.class).setup();
        activity = controller.get();
        // The shadow of the activity's AlarmManager, whose list of scheduled alarms is what the
        // asserts read.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void noticesAreScheduledShownAndCancelled() throws Exception {
        PatiFriends pati = PatiFriends.getInstance();
        long before = System.currentTimeMillis();
        // The delay is in seconds and may be fractional: 60 becomes 60000 ms and 1.5 becomes 1500
        // ms.
        pati.pubLocalNoti("{\"title\":\"Harvest\",\"msg\":\"Beans are ready\"}", 60);
        pati.pubLocalNoti("{\"title\":\"Guest\",\"msg\":\"A guest waits\"}", 1.5);
        long after = System.currentTimeMillis();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // getNextScheduledAlarm takes the earliest alarm off the list. The guest notice, due after
        // 1.5 s, comes first and carries request code 2 because it was published second.
        ShadowAlarmManager.ScheduledAlarm guest = alarms.getNextScheduledAlarm();
        assertEquals(2, shadowOf(guest.operation).getRequestCode());
        // before and after bracket the clock reading taken inside pubLocalNoti, so the trigger
        // time must fall in that same window shifted by 1500 ms.
        assertTrue(guest.triggerAtTime >= before + 1500 && guest.triggerAtTime <= after + 1500);
        // peek leaves the harvest alarm scheduled, so removeAllLocalNoti below still has one alarm
        // to cancel.
        ShadowAlarmManager.ScheduledAlarm harvest = alarms.peekNextScheduledAlarm();
        assertEquals(1, shadowOf(harvest.operation).getRequestCode());
        assertTrue(harvest.triggerAtTime >= before + 60000 && harvest.triggerAtTime <= after + 60000);

        // Firing the PendingIntent sends the broadcast, and AlarmReceiver runs only once the main
        // looper is idled.
        guest.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Guest", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A guest waits", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notice opens MilcActivity.
        assertEquals(MilcActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        pati.removeAllLocalNoti();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // A restart reads both counters back, so it cancels only what came after.
        pati.pubLocalNoti("{\"title\":\"Later\",\"msg\":\"later\"}", 10);
        PatiFriends restarted = new PatiFriends(1, activity, activity.getGLSurfaceView());
        restarted.removeAllLocalNoti();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Three notices were published in all: harvest got 1, guest got 2 and Later got 3. The
        // last number stays in the PatiPlatform preferences.
        assertEquals(3, activity.getSharedPreferences("PatiPlatform", Context.MODE_PRIVATE).getInt("LastLocalNotiSN", 0));
    }

    @Test
    public void backgroundTaskHoldsOneWakeLockAndPostsTheDownloadNotice() throws Exception {
        PatiFriends pati = PatiFriends.getInstance();
        // Ending a task before any begin is tolerated.
        pati.endBackgroundTask("ok");
        pati.beginBackgroundTask();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // A partial wake lock keeps only the CPU awake.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
        pati.beginBackgroundTask();
        // A second begin reuses the lock already held instead of making another.
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());

        // Ending while the activity is in the foreground releases the lock and schedules no
        // notice.
        pati.endBackgroundTask("ok");
        assertFalse(lock.isHeld());
        assertNull(alarms.peekNextScheduledAlarm());

        // Once stopped, the activity counts as in the background. A failed task still posts
        // nothing, but a task ending with ok schedules the download notice.
        controller.pause().stop();
        pati.beginBackgroundTask();
        pati.endBackgroundTask("failed");
        assertNull(alarms.peekNextScheduledAlarm());
        pati.beginBackgroundTask();
        pati.endBackgroundTask("ok");

        ShadowAlarmManager.ScheduledAlarm notice = alarms.getNextScheduledAlarm();
        JSONObject contents = new JSONObject(
                shadowOf(notice.operation).getSavedIntent().getStringExtra("com.mivivo.platform.AlarmContents"));
        // The notice uses the app name as its title and the download-complete string as its
        // message, in the JSON form that AlarmReceiver reads.
        assertEquals(activity.getString(R.string.app_name), contents.getString("title"));
        assertEquals(activity.getString(R.string.download_complete), contents.getString("msg"));
        // Only one notice was scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
