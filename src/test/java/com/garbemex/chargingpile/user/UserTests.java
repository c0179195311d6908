package com.garbemex.chargingpile.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.tool.commonlist.CommonListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubserver.StubServer;

/** Helpers of the account tests: open a screen, type into a field, press a menu item. */
final class UserTests {
    static final String PHONE = "13800000000";

    private UserTests() {
    }

    /** A fresh start: the seeded user logged in as the server describes it. */
    static StubServer loggedIn() {
        StubServer server = AppTest.server();
        AppTest.reset();
        MyApp.saveUser(info(server, PHONE));
        return server;
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null)
            intent.putExtras(extras);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void type(Activity a, int inputLayoutId, String text) {
        ((TextInputLayout) a.findViewById(inputLayoutId)).getEditText().setText(text);
    }

    static CharSequence error(Activity a, int inputLayoutId) {
        return ((TextInputLayout) a.findViewById(inputLayoutId)).getError();
    }

    static MenuItem menu(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Presses a toolbar item as the user does, then lets its spin animation end. */
    static void press(Activity a, int id) {
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a, id));
        idleFor(1100);
    }

    /** The rows the list (R.id.lvCommon) shows, once it holds at least n of them. */
    static ListView rows(Activity a, int n) {
        CommonListView<?> list = a.findViewById(R.id.lvCommon);
        AppTest.waitFor(() -> list.getListData() != null && list.getListData().size() >= n, 10000);
        return list.getmLv();
    }

    static String text(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user as the server describes it (userManageAction_getAppUserInfo). */
    static UserEntity info(StubServer server, String phone) {
        try {
            JSONObject reply = new JSONObject(server.call("userManageAction_getAppUserInfo", "phoneNum", phone));
            return new UserEntity(reply.getJSONArray("rows").getJSONObject(0));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
