package com.cg.android.proximityalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void launcherOpensLogin() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cg.android.proximityalarm");
		Login login = (Login) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Login.class), launch).setup().get();
		assertNotNull(login.findViewById(R.id.LoginBtnLogin));
		login.findViewById(R.id.LoginBtnLogin).performClick();
		assertEquals(login.getString(R.string.LoginErrorTxt1), ((TextView) login.findViewById(R.id.LoginError)).getText().toString());
	}
}
