package com.garbemex.chargingpile.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.tool.commonlist.CommonListView;
import com.tool.photopick.PhotoInfoExtra.PhotoInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import stubserver.StubServer;

/** Shared test helpers: wait on the main looper, the backend stand-in, reset the statics, log a user in, read the screen. */
public final class AppTest {
    /** The user the backend stand-in seeds. */
    public static final String PHONE = "13800000000";
    public static final int OK = DialogInterface.BUTTON_POSITIVE;

    private AppTest() {
    }

    /** Idles the main looper (where Volley answers) until the condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("condition not met within " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets animations and timers run: idles the main looper with the clock moving. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the backend stand-in (once per JVM) and puts it back in its seeded state. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        server.reset();
        return server;
    }

    /**
     * Clears what lives on between tests: the logged-in user, MyApp's stations, and ButterKnife's
     * click debouncer (a click turns it off until the main looper runs again, which a test may end before).
     */
    public static void reset() {
        MyApp.saveUser(null);
        MyApp.setChgStations(new ChgStationMapEntity());
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a user in as the app keeps one (MyApp.saveUser). */
    public static UserEntity login(String phone, String virtualCardId) {
        UserEntity user = new UserEntity();
        user.setUserId(phone);
        user.setVirtualCardId(virtualCardId);
        MyApp.saveUser(user);
        return user;
    }

    /** The seeded server, with the seeded user logged in by phone alone. */
    public static StubServer start() {
        reset();
        StubServer server = server();
        login(PHONE, null);
        return server;
    }

    /** The user as the server describes it (userManageAction_getAppUserInfo). */
    public static UserEntity info(StubServer server, String phone) {
        try {
            JSONObject reply = new JSONObject(server.call("userManageAction_getAppUserInfo", "phoneNum", phone));
            return new UserEntity(reply.getJSONArray("rows").getJSONObject(0));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a button (DialogInterface.BUTTON_...) of the dialog on top. */
    public static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An item of the screen's toolbar (R.id.toolbar) menu, once the main looper has run. */
    public static MenuItem menu(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Presses a toolbar item as the user does, then lets its spin animation end. */
    public static void press(Activity a, int id) {
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(a, id));
        idleFor(1100);
    }

    /** The title of the screen's toolbar (R.id.toolbar). */
    public static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The class name of the next activity the screen started. */
    public static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The list, once it holds exactly n rows; fails after timeoutMs. */
    public static <T> CommonListView<T> loaded(CommonListView<T> lv, int n, long timeoutMs) {
        waitFor(() -> lv.getListData().size() == n, timeoutMs);
        return lv;
    }

    /**
     * Answers the photo picker the screen started (request) with n picked photos: small PNG-headed
     * files in the app's cache directory, as extra_picked_photos.
     */
    public static void pickPhotos(Activity a, Intent request, int n) throws IOException {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            }
            photos.add(PhotoInfo.newLocalInstance(f.getPath()));
        }
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("extra_picked_photos", photos));
    }
}
