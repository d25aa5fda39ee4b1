/*
 * Checks the splash screen. It shows the version, then opens the login screen filled with the
 * account and password saved in the cfg preferences. Leaving the splash early must open nothing.
 * The saved values are written before the splash is built so that login can read them.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.brirolor.phone.u9.uhome.business.ui.LoginActivity;
import com.brirolor.phone.u9.uhome.business.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 任务1：启动页显示版本名，2秒后打开登录页，登录页带出上次的账号 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsVersionThenOpensLoginWithSavedAccount() {
		RuntimeEnvironment.getApplication().getSharedPreferences("cfg", Context.MODE_PRIVATE).edit()
				.putString("loginName", "admin").putString("loginPwd", "123456").commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals("1.0", text(splash, R.id.version));

		// Waits up to ten seconds for the login screen to be started.
		Intent next = nextStarted(splash, 10000);
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(waitFor(splash::isFinishing, 5000));

		// Login is built from the splash's own intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("admin", text(login, R.id.edtLoginAccount));
		assertEquals("123456", text(login, R.id.edtLoginPwd));
	}

	@Test
	public void splashLeftBeforeTwoSecondsOpensNothing() {
		// Runs the whole lifecycle at once. Waiting four seconds is twice the two-second delay.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy().get();
		assertNull(nextStarted(splash, 4000));
	}
}
