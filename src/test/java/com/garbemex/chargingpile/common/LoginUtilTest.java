package com.garbemex.chargingpile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login gate in front of the screens that need a user (the field checks are tested from the login screen). */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    @Test
    public void gateOpensLoginOnlyWithoutAUser() {
        AppTest.reset();
        Activity a = Robolectric.setupActivity(Activity.class);
        assertFalse(LoginUtil.isLogin(a));
        assertEquals(UserLoginActivity.class.getName(), AppTest.next(a));

        AppTest.login("13800000000", "VC001");
        assertTrue(LoginUtil.isLogin(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
