/*
 * Drives the proximity alarm service with simulated location fixes and checks its notifications,
 * the stored trigger flags and the boot receiver, all under Robolectric. Each test starts from the
 * logged-in state that TabsTest sets up, then builds the UpdateLocation service, which raises
 * Constants.isServiceRunning while it exists. moveTo is the only way a fix reaches the service. It
 * advances the fake clock and runs the main looper, so the assertions after it see what the
 * service did with that fix.
 */
package com.cg.android.proximityalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

/** Jobs 12 and 13: the proximity alarm service and its restart at boot. */
@RunWith(RobolectricTestRunner.class)
public class UpdateLocationTest {
	private static final double LAT = 48.8584;
	private static final double LON = 2.2945;

	private Application app;
	private NotificationManager manager;
	private ShadowNotificationManager notifications;

	@Before
	public void loggedIn() {
		TabsTest.loggedIn();
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
	}

	/** The phone reported metres north of the alarm's place, half a minute after the last report. */
	private void moveTo(String provider, double metresNorth) {
		// Each fix gets a later clock time than the fix before it, so no two reports share a
		// timestamp.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		Location location = new Location(provider);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// One degree of latitude is about 111195 metres, so 100 m north adds roughly 0.000899
		// degrees.
		location.setLatitude(LAT + metresNorth / 111195.0);
		location.setLongitude(LON);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Simulated fixes reach listeners through the main looper, so it is run before anything is
		// checked.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void anAlarmRingsOnceInsideItsRadiusAndAgainAfterLeaving() {
		AlarmOperation.addAlarm(TabsTest.alarm(1000001, "Tower", 500, LAT, LON));
		ServiceController<UpdateLocation> service = Robolectric.buildService(UpdateLocation.class).create();
		assertTrue(Constants.isServiceRunning);

		moveTo(LocationManager.GPS_PROVIDER, 2000);
		assertEquals(0, notifications.size());
		moveTo(LocationManager.GPS_PROVIDER, 100);
		assertEquals(1, notifications.size());
		Notification rung = notifications.getAllNotifications().get(0);
		assertEquals(app.getString(R.string.Triggered), rung.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Tower", rung.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(AlarmOperation.getAlarm(1000001).getIsTriggered());
		manager.cancelAll();
		// The alarm is already triggered, so this network fix must not ring again, but the service
		// keeps it in Constants.nwLocation.
		moveTo(LocationManager.NETWORK_PROVIDER, 100);
		assertEquals(0, notifications.size());
		assertEquals(100, AlarmOperation.getDistance(AlarmOperation.getAlarm(1000001).getLoc(), Constants.nwLocation), 1);

		// At 1400 m the fix is outside the 500 m radius, but the trigger flag stays set; at 3000 m
		// it is cleared and the alarm can ring again.
		moveTo(LocationManager.GPS_PROVIDER, 1400);
		assertTrue(AlarmOperation.getAlarm(1000001).getIsTriggered());
		moveTo(LocationManager.GPS_PROVIDER, 3000);
		assertFalse(AlarmOperation.getAlarm(1000001).getIsTriggered());
		moveTo(LocationManager.GPS_PROVIDER, 100);
		assertEquals(1, notifications.size());

		service.destroy();
		assertFalse(Constants.isServiceRunning);
		manager.cancelAll();
		// Clearing the flag here means any silence that follows comes from the stopped service,
		// not from an alarm that has already rung.
		AlarmOperation.updateTrigger(1000001, false);
		moveTo(LocationManager.GPS_PROVIDER, 100);
		assertEquals(0, notifications.size());
	}

	@Test
	public void inactiveDeletedAndDistantAlarmsStayQuiet() {
		AlarmOperation.addAlarm(TabsTest.alarm(1000001, "Inactive", 500, LAT, LON));
		AlarmOperation.deactivate(1000001);
		AlarmOperation.addAlarm(TabsTest.alarm(1000002, "Deleted", 500, LAT, LON));
		AlarmOperation.deleteAlarm(1000002);
		// The radius is 50 m and the fix is 100 m away, so this alarm is only out of range.
		AlarmOperation.addAlarm(TabsTest.alarm(1000003, "Small", 50, LAT, LON));
		Robolectric.buildService(UpdateLocation.class).create();
		moveTo(LocationManager.GPS_PROVIDER, 100);
		assertEquals(0, notifications.size());
		assertTrue(AlarmOperation.getAlarm(Constants.alarmId).getIsTriggered());
		for (int id = 1000001; id <= 1000003; id++) {
			assertFalse(AlarmOperation.getAlarm(id).getIsTriggered());
		}
	}

	@Test
	public void bootStartsTheServiceOnlyWhileLoggedIn() {
		// Clearing the user id checks that the boot receiver restores it before starting the
		// service.
		Constants.currentUserId = 0;
		new ServiceManager().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(UpdateLocation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(TabsTest.USER, Constants.currentUserId);

		// Clearing the trigger flag on the Constants.alarmId record is enough to stop boot from
		// starting the service.
		AlarmOperation.updateTrigger(Constants.alarmId, false);
		new ServiceManager().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
