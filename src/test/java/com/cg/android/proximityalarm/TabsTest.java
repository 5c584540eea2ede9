/*
 * Exercises the Tabs screen under Robolectric, starting from the state a first log in leaves: user
 * 7 with a stored settings row. Helpers build a fresh Tabs, start the screen a click asked for,
 * hand its result back with a pause and resume as the system would, and press dialog buttons. The
 * tests then check the stored alarms through AlarmOperation along with the rebuilt rows, map
 * centre and current tab. Because each test starts from freshProcess, the location service is
 * started anew and no fix is known unless a test sets one.
 */
package com.cg.android.proximityalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cg.android.proximityalarm.AppTestSupport.text;
import static com.cg.android.proximityalarm.AppTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 11: the main screen after log in. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	static final int USER = 7;

	/** What a first log in leaves: the settings row of user 7, active and triggered. */
	static void loggedIn() {
		AppTestSupport.freshProcess();
		// Granted up front so Tabs.onCreate does not ask for permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.POST_NOTIFICATIONS);
		// freshProcess cleared the context and no activity has run yet, so it is set before the
		// alarm calls below.
		Constants.context = RuntimeEnvironment.getApplication();
		Constants.currentUserId = USER;
		// The settings row takes id Constants.alarmId, which Tabs and UpdateLocation both skip.
		AlarmOperation.addAlarm(alarm(Constants.alarmId, "user@example.com", -1, 0, 0));
		AlarmOperation.deleteAlarm(Constants.alarmId);
		AlarmOperation.updateTrigger(Constants.alarmId, true);
	}

	static Alarm alarm(int id, String name, int radius, double lat, double lon) {
		Alarm alarm = new Alarm();
		alarm.setAlarmId(id);
		// The owner is whoever Constants.currentUserId names at the call; the first test switches
		// it to 8 to make another user's alarm.
		alarm.setUserId(Constants.currentUserId);
		alarm.setName(name);
		alarm.setDesc(name + " description");
		alarm.setRadius(radius);
		// Degrees to microdegrees: 48.8809 becomes 48880900.
		alarm.setLoc(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
		return alarm;
	}

	private ActivityController<Tabs> controller;
	private Tabs tabs;

	private void open() {
		// Each call builds a new Tabs, so onCreate and onResume list whatever was stored before
		// it.
		controller = Robolectric.buildActivity(Tabs.class).setup();
		tabs = controller.get();
	}

	@Before
	public void openTabs() {
		loggedIn();
		open();
	}

	private LinearLayout rows() {
		return (LinearLayout) tabs.findViewById(R.id.TabsAlarmLayout);
	}

	/** Starts the screen that the last click asked for and returns it. */
	private <T extends Activity> T opened(Class<T> screen) {
		// Peeks, leaving the request for returnResult to take.
		Intent intent = shadowOf(tabs).peekNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands a finished screen's result back to Tabs, which resumes, as the system does. */
	private void returnResult(Activity screen) {
		assertTrue(screen.isFinishing());
		Intent request = shadowOf(tabs).getNextStartedActivityForResult().intent;
		// Pausing before and resuming after the result lets onResume rebuild the list with what
		// the result stored.
		controller.pause();
		shadowOf(tabs).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		controller.resume();
	}

	/** Clicks a dialog's button; the dialog hands the click on through the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The dialog's click reaches its listener only once the main looper runs.
		ShadowLooper.idleMainLooper();
	}

	private GeoPoint centre() {
		return ((MapView) tabs.findViewById(R.id.TabsMapView)).getMapCenter();
	}

	@Test
	public void homeListsTheUsersLiveAlarmsAndTogglesAndDeletesThem() {
		for (String tab : new String[] { "home", "map", "settings", "logout" }) {
			assertNotNull(shadowOf((TabHost) tabs.findViewById(R.id.tabhost)).getSpecByTag(tab));
		}
		// Started because freshProcess left isServiceRunning false.
		assertEquals(UpdateLocation.class.getName(),
				shadowOf(tabs).getNextStartedService().getComponent().getClassName());
		AlarmOperation.addAlarm(alarm(1000001, "Station", 1500, 48.8809, 2.3553));
		AlarmOperation.addAlarm(alarm(1000002, "Gone", 500, 48.0, 2.0));
		AlarmOperation.deleteAlarm(1000002);
		// An alarm of user 8 must not appear in user 7's list.
		Constants.currentUserId = 8;
		AlarmOperation.addAlarm(alarm(1000003, "Other user", 500, 48.0, 2.0));
		Constants.currentUserId = USER;
		// Only a network fix is set, so Tabs uses it; 0.009 degrees of longitude at latitude 48.88
		// is about 660 m.
		Constants.nwLocation = new android.location.Location("network");
		Constants.nwLocation.setLatitude(48.8809);
		Constants.nwLocation.setLongitude(2.3643);
		open();

		// One alarm gives three views (text, toggle, delete); the deleted alarm and the other
		// user's alarm add none.
		assertEquals(3, rows().getChildCount());
		assertEquals("Station\nStation description\n1500 m, 660 m away",
				((TextView) rows().getChildAt(0)).getText().toString());
		// The toggle flips the stored state, and the rebuilt button shows the activate label.
		rows().getChildAt(1).performClick();
		assertFalse(AlarmOperation.isAlarmActive(1000001));
		assertEquals(tabs.getString(R.string.AlarmBtnActivateTxt), ((Button) rows().getChildAt(1)).getText());
		rows().getChildAt(1).performClick();
		assertTrue(AlarmOperation.isAlarmActive(1000001));

		rows().getChildAt(2).performClick();
		// Cancel leaves the row in place; OK deletes it and leaves an empty list.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, rows().getChildCount());
		rows().getChildAt(2).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows().getChildCount());
		assertTrue(AlarmOperation.getAlarm(1000001).getIsDeleted());
	}

	@Test
	public void aSearchedPlaceBecomesANewAlarm() {
		tabs.findViewById(R.id.TabsBtnSearch).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText query = (EditText) shadowOf(ask).getView();
		query.setText("gare paris");
		press(ask, DialogInterface.BUTTON_POSITIVE);
		ShowList list = opened(ShowList.class);
		ListView places = (ListView) list.findViewById(R.id.SearchList);
		assertEquals(1, places.getCount());
		assertTrue(places.getItemAtPosition(0).toString().contains("Gare du Nord"));
		shadowOf(places).performItemClick(0);
		returnResult(list);
		// The map centres on the picked place to within one microdegree.
		assertEquals(48880900, centre().getLatitudeE6(), 1);
		assertEquals(2355300, centre().getLongitudeE6(), 1);

		tabs.findViewById(R.id.TabsBtnSetAlarm).performClick();
		assertTrue(Constants.isSetAlarm);
		AlarmDataEntry form = opened(AlarmDataEntry.class);
		// The new alarm form hides the show map button, and saving before a radius is chosen shows
		// the error.
		assertEquals(View.GONE, form.findViewById(R.id.BtnShowMap).getVisibility());
		type(form, R.id.EtxtAlarmName, "Train");
		type(form, R.id.EtxtAlarmDesc, "Wake up");
		form.findViewById(R.id.BtnSave).performClick();
		assertEquals(form.getString(R.string.TxtErrorTxt), text(form, R.id.TxtError));
		((Spinner) form.findViewById(R.id.SpinnerRadius)).setSelection(3);
		form.findViewById(R.id.BtnSave).performClick();
		returnResult(form);

		// The alarm gets id 1000001 with the searched centre as its place; its row has no distance
		// since no fix is known.
		Alarm stored = AlarmOperation.getAlarm(1000001);
		assertEquals(USER, AlarmOperation.getAlarm(1000001).getUserId());
		assertEquals(1500, stored.getRadius());
		assertEquals(48880900, stored.getLoc().getLatitudeE6(), 1);
		assertEquals("Train\nWake up\n1500 m", ((TextView) rows().getChildAt(0)).getText().toString());
	}

	@Test
	public void aSearchWithNoMatchSaysSo() {
		Intent intent = new Intent(tabs, ShowList.class).putExtra("query", "atlantis");
		ShowList list = Robolectric.buildActivity(ShowList.class, intent).setup().get();
		// A query matching nothing makes ShowList finish at once and toast the query.
		assertTrue(list.isFinishing());
		assertEquals(list.getString(R.string.no_results, "atlantis"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTappedAlarmIsEditedAndShownOnTheMap() {
		AlarmOperation.addAlarm(alarm(1000001, "Office", 500, 52.5163, 13.3777));
		// Reopened so the newly stored alarm is listed.
		open();
		rows().getChildAt(0).performClick();
		assertTrue(Constants.isEditAlarm);
		AlarmDataEntry form = opened(AlarmDataEntry.class);
		// In edit mode the name cannot be typed, and the spinner shows position 1 for 500 m.
		assertEquals(InputType.TYPE_NULL, ((EditText) form.findViewById(R.id.EtxtAlarmName)).getInputType());
		assertEquals(1, ((Spinner) form.findViewById(R.id.SpinnerRadius)).getSelectedItemPosition());
		form.findViewById(R.id.BtnSave).performClick();
		assertEquals(form.getString(R.string.BtnSaveTxt), text(form, R.id.BtnSave));
		// An empty description is refused and the form stays open.
		type(form, R.id.EtxtAlarmDesc, "");
		form.findViewById(R.id.BtnSave).performClick();
		assertEquals(form.getString(R.string.TxtErrorTxt), text(form, R.id.TxtError));
		assertFalse(form.isFinishing());
		type(form, R.id.EtxtAlarmDesc, "Get off here");
		((Spinner) form.findViewById(R.id.SpinnerRadius)).setSelection(4);
		form.findViewById(R.id.BtnSave).performClick();
		returnResult(form);

		Alarm edited = AlarmOperation.getAlarm(1000001);
		assertEquals("Get off here", edited.getDesc());
		assertEquals(2000, edited.getRadius());
		assertEquals(1, ((TabHost) tabs.findViewById(R.id.tabhost)).getCurrentTab());
		assertEquals(52516300, centre().getLatitudeE6(), 1);

		rows().getChildAt(0).performClick();
		AlarmDataEntry shown = opened(AlarmDataEntry.class);
		// Show map answers with the alarm's id and radius as extras.
		shown.findViewById(R.id.BtnShowMap).performClick();
		assertEquals(2000, shadowOf(shown).getResultIntent().getIntExtra("alarmRadius", 0));
		assertEquals(1000001, shadowOf(shown).getResultIntent().getIntExtra("alarmId", 0));
	}

	@Test
	public void thePickedToneIsStored() {
		tabs.findViewById(R.id.TabsBtnChooseAlarm).performClick();
		Intent picker = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		assertEquals(RingtoneManager.TYPE_ALARM, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
		Uri tone = Uri.parse("content://media/internal/audio/media/12");
		// The picker is not run; its result is handed in directly and the URI lands in the
		// settings row's description.
		shadowOf(tabs).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), AlarmOperation.getAlarm(Constants.alarmId).getDesc());
	}

	@Test
	public void logOutReturnsToLoginAndExitEndsTheApp() {
		// The intent of the service started in onCreate, compared below with the one stopped at
		// log out.
		Intent service = shadowOf(tabs).getNextStartedService();
		tabs.findViewById(R.id.TabsBtnLogout).performClick();
		Alarm control = AlarmOperation.getAlarm(Constants.alarmId);
		assertFalse(control.getIsActive());
		assertFalse(control.getIsTriggered());
		assertEquals(service, shadowOf(tabs).getNextStoppedService());
		assertEquals(Login.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, shadowOf(tabs).getResultCode());
		assertTrue(tabs.isFinishing());

		// A second Tabs is built for the exit button because the first has finished.
		Tabs again = Robolectric.buildActivity(Tabs.class).setup().get();
		again.findViewById(R.id.TabsBtnExitApp).performClick();
		assertEquals(2, shadowOf(again).getResultCode());
		assertTrue(again.isFinishing());
	}
}
