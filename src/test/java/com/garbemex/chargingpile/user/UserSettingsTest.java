/*
 * Robolectric tests of the settings screen and the feedback screen. UserTests.loggedIn runs before
 * each test, so the seeded user is saved in MyApp before any screen opens. Logging out is checked
 * through the cleared user, the finishing activity and the login-change broadcast.
 */
package com.garbemex.chargingpile.user;

import static com.garbemex.chargingpile.testutil.AppTest.menu;
import static com.garbemex.chargingpile.user.UserTests.open;
import static com.garbemex.chargingpile.user.UserTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.user.activity.UserSettingActivity;
import com.garbemex.chargingpile.user.activity.UserSuggestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Settings (feedback, logging out) and the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    @Before
    public void setUp() {
        // Resets the app and saves the seeded user as the server describes it, so logging out has
        // a user to clear.
        UserTests.loggedIn();
    }

    @Test
    public void settingsOpenFeedbackAndLogOut() {
        UserSettingActivity a = open(UserSettingActivity.class, null);
        a.findViewById(R.id.itemFeedback).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UserSuggestActivity.class.getName(), next.getComponent().getClassName());

        // The logout click runs inside sent, so the login-change broadcast it makes is captured.
        List<Intent> sent = UserTests.sent("com.garbemex.chargingpile.mainactivity.loginchange",
                () -> a.findViewById(R.id.btnLogout).performClick());
        assertNull(MyApp.getLoginUser());
        assertTrue(a.isFinishing());
        Intent change = sent.get(sent.size() - 1);
        assertEquals("com.garbemex.chargingpile.mainactivity.loginchange", change.getAction());
        // Unlike the one sent at login, the logout broadcast carries no user_entity extra.
        assertNull(change.getSerializableExtra("user_entity"));
    }

    @Test
    public void feedbackIsSentOnlyOnceThereIsText() {
        UserSuggestActivity a = open(UserSuggestActivity.class, null);
        // The done item is hidden while the content is empty. Typing text shows it and clearing
        // the text hides it again.
        assertFalse(menu(a, R.id.menu_done).isVisible());
        type(a, R.id.edtContent, "希望多建一些快充桩");
        assertTrue(menu(a, R.id.menu_done).isVisible());

        AppTest.press(a, R.id.menu_done);
        // Pressing done sends the feedback. The wait of up to 10 s covers the asynchronous reply
        // before the success toast.
        AppTest.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(a, R.id.edtContent, "");
        assertFalse(menu(a, R.id.menu_done).isVisible());
    }
}
