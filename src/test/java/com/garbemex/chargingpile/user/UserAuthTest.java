/*
 * Robolectric tests that drive the login, registration and password-reset screens against the test
 * server. Each test opens an activity and types into its input layouts, and most of them request
 * an SMS code and read it back from the server before submitting. Results are checked through
 * MyApp.getLoginUser, toasts, field errors and the login-change broadcast captured by
 * UserTests.sent. Server replies arrive asynchronously, so steps that depend on them poll a
 * condition with a time limit instead of asserting at once.
 */
package com.garbemex.chargingpile.user;

import static com.garbemex.chargingpile.testutil.AppTest.PHONE;
import static com.garbemex.chargingpile.user.UserTests.error;
import static com.garbemex.chargingpile.testutil.AppTest.idleFor;
import static com.garbemex.chargingpile.user.UserTests.open;
import static com.garbemex.chargingpile.user.UserTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.user.activity.PasswordResetActivity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.garbemex.chargingpile.user.activity.UserRegActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Login, registration and password reset, each with the SMS code the server sends. */
@RunWith(RobolectricTestRunner.class)
public class UserAuthTest {
    /**
     * The server the app talks to. Its smsCode lookup gives the code sent to a phone, and null
     * until one has been sent, which is why typeWithCode polls it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTest.server();
        // The server is taken before AppTest.reset, so each test starts from a reset app while
        // still holding the server handle.
        AppTest.reset();
    }

    /** Types the phone, asks for a code and types the one the server sent. */
    private void typeWithCode(Activity a, String phone, String password) {
        type(a, R.id.edtUser, phone);
        type(a, R.id.edtPassword, password);
        // Clicking the code button only sends the request. The code exists on the server once the
        // asynchronous call completes, so the wait of up to 10000 ms has to come before reading
        // it.
        a.findViewById(R.id.btnAuth).performClick();
        AppTest.waitFor(() -> server.smsCode(phone) != null, 10000);
        type(a, R.id.edtAuth, server.smsCode(phone));
    }

    @Test
    public void loginKeepsTheUserAndTellsTheApp() {
        UserLoginActivity a = open(UserLoginActivity.class, null);
        typeWithCode(a, PHONE, "123456");
        // Clicking login and waiting for the activity to finish both happen inside the step. This
        // keeps the receiver registered until the broadcast has gone out, because sent unregisters
        // it right after the step and one looper idle.
        List<Intent> sent = UserTests.sent("com.garbemex.chargingpile.mainactivity.loginchange", () -> {
            a.findViewById(R.id.btnLogin).performClick();
            AppTest.waitFor(a::isFinishing, 10000);
        });

        UserEntity me = MyApp.getLoginUser();
        assertEquals(PHONE, me.getUserId());
        assertNotNull(me.getVirtualCardId());
        // The last captured intent is taken in case the step produced more than one.
        Intent change = sent.get(sent.size() - 1);
        assertEquals("com.garbemex.chargingpile.mainactivity.loginchange", change.getAction());
        // The broadcast carries the saved user as the serializable extra user_entity, identified
        // by the phone.
        assertEquals(PHONE, ((UserEntity) change.getSerializableExtra("user_entity")).getUserId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        UserLoginActivity a = open(UserLoginActivity.class, null);
        // The password 654321 differs from the 123456 that logs the seeded phone in, so the server
        // refuses it.
        typeWithCode(a, PHONE, "654321");
        a.findViewById(R.id.btnLogin).performClick();
        // The toast must equal the server's reply text exactly. The wait polls because the reply
        // comes back asynchronously.
        AppTest.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(MyApp.getLoginUser());
        // The activity stays open after a refused login, so the user can correct the fields.
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginChecksEachFieldInTurn() {
        UserLoginActivity a = open(UserLoginActivity.class, null);
        type(a, R.id.edtUser, "1380000");
        a.findViewById(R.id.btnLogin).performClick();
        // Each click stops at the first invalid field, so the fields are fixed one at a time:
        // phone, then password, then auth code. The 7-digit number is expected to fail the phone
        // check.
        assertEquals(a.getString(R.string.err_phone_invalid), error(a, R.id.edtUser));

        type(a, R.id.edtUser, PHONE);
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals(a.getString(R.string.err_password_invalid), error(a, R.id.edtPassword));

        type(a, R.id.edtPassword, "123456");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals(a.getString(R.string.err_authcode_invalid), error(a, R.id.edtAuth));

        type(a, R.id.edtAuth, "1234");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login is not sent. The app shows toast_http_err and saves no
        // user.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals(a.getString(R.string.toast_http_err), ShadowToast.getTextOfLatestToast());
        assertNull(MyApp.getLoginUser());
    }

    @Test
    public void codeButtonCountsDownAndComesBack() {
        UserLoginActivity a = open(UserLoginActivity.class, null);
        Button btnAuth = a.findViewById(R.id.btnAuth);
        btnAuth.performClick();
        // An empty phone makes the code button toast the phone error and stay enabled.
        assertEquals(a.getString(R.string.err_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(btnAuth.isEnabled());

        type(a, R.id.edtUser, PHONE);
        btnAuth.performClick();
        assertFalse(btnAuth.isEnabled());
        idleFor(1000);
        // One second after the click the label reads 44. That fits a countdown from 45 s that
        // disables the button meanwhile.
        assertEquals(a.getString(R.string.btn_auth_time, 44), btnAuth.getText().toString());
        idleFor(46000);
        // After 47 s in all the countdown is over, so the label returns to btn_reg_auth and the
        // button is enabled again.
        assertEquals(a.getString(R.string.btn_reg_auth), btnAuth.getText().toString());
        assertTrue(btnAuth.isEnabled());
        assertNotNull(server.smsCode(PHONE));
    }

    @Test
    public void registerFromLoginComparesPasswordsThenLogsTheNewUserIn() {
        UserLoginActivity login = open(UserLoginActivity.class, null);
        login.findViewById(R.id.btnReg).performClick();
        // Robolectric only records the started intent, so the test checks its target and then
        // opens the registration screen itself.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserRegActivity.class.getName(), next.getComponent().getClassName());

        UserRegActivity a = open(UserRegActivity.class, null);
        typeWithCode(a, "13900000001", "abc123");
        // The confirmation differs from abc123 by its last character, so registration stops with
        // the error on the confirmation field.
        type(a, R.id.edtPasswordVerify, "abc124");
        a.findViewById(R.id.btnReg).performClick();
        assertEquals(a.getString(R.string.err_password_varify_invalid), error(a, R.id.edtPasswordVerify));

        type(a, R.id.edtPasswordVerify, "abc123");
        a.findViewById(R.id.btnReg).performClick();
        AppTest.waitFor(a::isFinishing, 10000);
        // A successful registration logs the new phone in and closes the screen.
        assertEquals("13900000001", MyApp.getLoginUser().getUserId());
        // A direct login call with the new account's password but no code is expected to get the
        // code-error text. That shows the account was stored with this password.
        assertTrue(server.call("userManageAction_phonelogin", "phoneNum", "13900000001",
                "password", "abc123").contains("验证码错误"));
    }

    @Test
    public void resetFromLoginMenuSetsTheNewPassword() {
        UserLoginActivity login = open(UserLoginActivity.class, null);
        // The reset-password entry of the login menu starts PasswordResetActivity.
        AppTest.press(login, R.id.menu_reset_password);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordResetActivity.class.getName(), next.getComponent().getClassName());

        PasswordResetActivity a = open(PasswordResetActivity.class, null);
        // Here the password field takes the new password, which the confirmation field must
        // repeat.
        typeWithCode(a, PHONE, "new-pass");
        type(a, R.id.edtPasswordVerify, "new-pass");
        a.findViewById(R.id.btnLogin).performClick();
        AppTest.waitFor(a::isFinishing, 10000);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // The old password 123456 now gets the same refusal text as a wrong password, so the reset
        // replaced it.
        assertTrue(server.call("userManageAction_phonelogin", "phoneNum", PHONE,
                "password", "123456").contains("用户名或密码错误"));
    }
}
