package com.garbemex.chargingpile.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.testutil.AppTest;
import com.tool.commonlist.CommonListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Helpers of the account tests: open a screen, type into a field, read a list, answer a dialog. */
final class UserTests {

    private UserTests() {
    }

    /** A fresh start: the seeded user logged in as the server describes it. */
    static StubServer loggedIn() {
        StubServer server = AppTest.server();
        AppTest.reset();
        MyApp.saveUser(AppTest.info(server, AppTest.PHONE));
        return server;
    }

    /** The in-app broadcasts (LocalBroadcastManager) of the action that the step makes the app send. */
    static List<Intent> sent(String action, Runnable step) {
        final List<Intent> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        local.registerReceiver(receiver, new IntentFilter(action));
        try {
            step.run();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            local.unregisterReceiver(receiver);
        }
        return heard;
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

    /** The dialog on top, once the main looper has run 100 ms. */
    static AlertDialog dialog() {
        AppTest.idleFor(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button (DialogInterface.BUTTON_...) of the dialog, then runs the main looper 100 ms. */
    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        AppTest.idleFor(100);
    }
}
