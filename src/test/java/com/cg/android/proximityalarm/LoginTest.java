/*
 * Drives the Login and Register screens under Robolectric against a local account server started
 * once for the class and reached through the alarm.server property that WebServiceClient reads.
 * Each test first resets the static state, then types into fields and clicks, waiting while idling
 * the main looper until an error text appears or a next screen is started. Accounts persist for
 * the whole class, so each test uses its own email.
 */
package com.cg.android.proximityalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cg.android.proximityalarm.AppTestSupport.text;
import static com.cg.android.proximityalarm.AppTestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 to 4: log in, stay logged in, forgot password, register, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startAccountServer();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		// Cleared so that later test classes do not post to a stopped server.
		System.clearProperty("alarm.server");
	}

	@Before
	public void freshProcess() {
		AppTestSupport.freshProcess();
	}

	private Login launch() {
		// Starts whatever the manifest names as the launcher, so the tests also check that Login
		// is that entry; asSubclass fails otherwise.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cg.android.proximityalarm");
		try {
			return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Login.class),
					launch).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks and waits for the error text or a started screen. */
	private static void click(Activity activity, int id, int errorId) throws InterruptedException {
		activity.findViewById(id).performClick();
		// Peeks rather than takes, so the started intent stays for nextStarted.
		AppTestSupport.waitFor(() -> text(activity, errorId).length() > 0
				|| shadowOf(activity).peekNextStartedActivity() != null);
	}

	private static int registerOnServer(String email, String password) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("register",
				"{\"email\":\"" + email + "\",\"password\":\"" + AlarmOperation.getMd5Hash(password) + "\"}"));
		// The host is replaced by alarm.server, so this address is never contacted.
		String answer = new WebServiceClient().sendReceive("http://www.service.example/lraservice/register.php", pairs);
		return new org.json.JSONObject(answer).getInt("userId");
	}

	private static String nextStarted(Activity activity) {
		// Takes the intent, so each started screen is seen only once.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void logInOpensTabsAndTheNextStartGoesStraightThere() throws Exception {
		int userId = registerOnServer("ann@example.com", "secret");
		Login login = launch();
		assertNull(nextStarted(login));
		// The trailing space checks that log in accepts the address with it.
		type(login, R.id.LoginEmail, "ann@example.com ");
		type(login, R.id.LoginPassword, "secret");
		click(login, R.id.LoginBtnLogin, R.id.LoginError);
		assertEquals(Tabs.class.getName(), nextStarted(login));
		assertEquals(userId, Constants.currentUserId);
		// A log in leaves the settings row owned by the user, active and triggered.
		Alarm control = AlarmOperation.getAlarm(Constants.alarmId);
		assertEquals(userId, control.getUserId());
		assertTrue(control.getIsActive());
		assertTrue(control.getIsTriggered());

		// Statics are cleared as on a restart; the next launch still goes to Tabs for the same
		// user, so the log in is kept beyond the Constants fields.
		AppTestSupport.freshProcess();
		Login again = launch();
		assertEquals(Tabs.class.getName(), nextStarted(again));
		assertEquals(userId, Constants.currentUserId);
	}

	@Test
	public void loginChecksItsFieldsAndTheServerAnswer() throws Exception {
		registerOnServer("bob@example.com", "right");
		Login login = launch();
		// The checks come in order: empty fields, bad address, missing password, then a wrong
		// password that the server rejects without creating a settings row.
		click(login, R.id.LoginBtnLogin, R.id.LoginError);
		assertEquals(login.getString(R.string.LoginErrorTxt1), text(login, R.id.LoginError));
		type(login, R.id.LoginEmail, "bob.example.com");
		click(login, R.id.LoginBtnLogin, R.id.LoginError);
		assertEquals(login.getString(R.string.LoginErrorTxt2), text(login, R.id.LoginError));
		type(login, R.id.LoginEmail, "bob@example.com");
		click(login, R.id.LoginBtnLogin, R.id.LoginError);
		assertEquals(login.getString(R.string.LoginErrorTxt3), text(login, R.id.LoginError));
		type(login, R.id.LoginPassword, "wrong");
		click(login, R.id.LoginBtnLogin, R.id.LoginError);
		assertEquals(login.getString(R.string.LoginErrorTxt5), text(login, R.id.LoginError));
		assertNull(AlarmOperation.getAlarm(Constants.alarmId));

		String running = System.getProperty("alarm.server");
		// A port just freed has nothing listening, so the request fails and Txt4 is shown; finally
		// restores the property so the rest still reaches the server.
		System.setProperty("alarm.server", "http://127.0.0.1:" + AppTestSupport.freePort());
		try {
			click(login, R.id.LoginBtnLogin, R.id.LoginError);
		} finally {
			System.setProperty("alarm.server", running);
		}
		assertEquals(login.getString(R.string.LoginErrorTxt4), text(login, R.id.LoginError));
		assertNull(nextStarted(login));
	}

	@Test
	public void forgotPasswordAnswersKnownAndUnknownEmails() throws Exception {
		registerOnServer("cat@example.com", "old");
		Login login = launch();
		type(login, R.id.LoginEmail, "nobody@example.com");
		click(login, R.id.LoginBtnForgot, R.id.LoginError);
		assertEquals(login.getString(R.string.LoginErrorTxt6), text(login, R.id.LoginError));
		type(login, R.id.LoginEmail, "cat@example.com");
		click(login, R.id.LoginBtnForgot, R.id.LoginError);
		assertEquals(login.getString(R.string.LoginErrorTxt7), text(login, R.id.LoginError));
		// The old password no longer works, showing that forgot password changed it on the server.
		type(login, R.id.LoginPassword, "old");
		click(login, R.id.LoginBtnLogin, R.id.LoginError);
		assertEquals(login.getString(R.string.LoginErrorTxt5), text(login, R.id.LoginError));
	}

	@Test
	public void registerOpensTabsForTheNewUser() throws Exception {
		Login login = launch();
		login.findViewById(R.id.LoginBtnRegister).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		assertEquals(Register.class.getName(), toRegister.getComponent().getClassName());
		Register register = Robolectric.buildActivity(Register.class, toRegister).setup().get();

		register.findViewById(R.id.RegisterTerms).performClick();
		assertEquals(register.getString(R.string.terms),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(register, R.id.RegisterEmailid, "dan@example.com");
		type(register, R.id.RegisterChoosepassword, "pw1");
		type(register, R.id.RegisterConfirmpassword, "pw2");
		// Mismatched passwords and unchecked terms are refused before any request.
		click(register, R.id.RegisterBtnRegister, R.id.RegisterError);
		assertEquals("Password do not match", text(register, R.id.RegisterError));
		type(register, R.id.RegisterConfirmpassword, "pw1");
		click(register, R.id.RegisterBtnRegister, R.id.RegisterError);
		assertEquals("Accept the Terms and Conditions.", text(register, R.id.RegisterError));
		((CheckBox) register.findViewById(R.id.RegisterAcceptterm)).setChecked(true);
		click(register, R.id.RegisterBtnRegister, R.id.RegisterError);
		Intent toTabs = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(Tabs.class.getName(), toTabs.getComponent().getClassName());
		// In a new task the result would come back cancelled at once, and Register would stay.
		assertEquals(0, toTabs.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// Registration creates the settings row for the new user id and makes that user current.
		int userId = AlarmOperation.getAlarm(Constants.alarmId).getUserId();
		assertTrue(userId > 0);
		assertEquals(userId, Constants.currentUserId);

		// Registering the same address again is refused by the server.
		click(register, R.id.RegisterBtnRegister, R.id.RegisterError);
		assertEquals("User email already in use, please reenter.", text(register, R.id.RegisterError));
		type(register, R.id.RegisterChoosepassword, "");
		click(register, R.id.RegisterBtnRegister, R.id.RegisterError);
		assertFalse(text(register, R.id.RegisterError).isEmpty());
		// Result 1 from Tabs, its log out code, makes Register finish.
		shadowOf(register).receiveResult(toTabs, 1, null);
		assertTrue(register.isFinishing());
	}
}
