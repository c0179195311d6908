/*
 * Runs the app's start-up and main screen under Robolectric: the launcher chain through
 * StartApp.next, tab switching by button and by in-app broadcast, the centre button's choice of
 * screen from login and charge state, the double Back and the update check. Every controller the
 * tests build goes into a list and is torn down after the test, so no test's screens outlive it. A
 * tab counts as shown only when its fragment is visible and its button selected; started screens
 * are read from the shadow's queue of intents, which each read consumes.
 */
package com.garbemex.chargingpile.ui;

import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.StartApp;
import com.garbemex.chargingpile.app.AppConfig;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.entity.ChgStationEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.gaodemap.fragment.FmGaodeMap;
import com.garbemex.chargingpile.maopao.fragment.FmMaopao;
import com.garbemex.chargingpile.pay.activity.NoPayBillActivity;
import com.garbemex.chargingpile.servicepage.fragment.FmServicePage;
import com.garbemex.chargingpile.station.activity.ChgGunActivity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.ui.activity.AppStartActivity;
import com.garbemex.chargingpile.ui.activity.GuideActivity;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.garbemex.chargingpile.user.fragment.FmMe;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The start: the launcher chain, the main screen's tabs, centre button, broadcasts, Back and update check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String PHONE = "13800000000";
    private StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the static user, station map and debouncer, and restores the stub server's seed
        // before each test.
        AppTest.reset();
        server = AppTest.server();
    }

    /** The screens built here, destroyed after each test (the map tab's MapGather is one per app). */
    private final List<ActivityController<? extends Activity>> built = new ArrayList<>();

    @After
    public void tearDown() {
        // Takes each screen through pause, stop and destroy in lifecycle order, so its teardown
        // code runs before the next test.
        for (ActivityController<? extends Activity> c : built)
            c.pause().stop().destroy();
    }

    private Activity launch() throws Exception {
        // StartApp.next takes the start screen and returns the controller of the screen it moves
        // on to; that controller is kept for tearDown and its activity returned.
        built.add(StartApp.next(Robolectric.setupActivity(AppStartActivity.class)));
        return built.get(built.size() - 1).get();
    }

    private MainActivity main() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        built.add(c);
        return c.get();
    }

    /** The tab now shown (its button highlighted), by its fragment's class. */
    private static Class<?> shown(MainActivity a) {
        // Idles first so fragment transactions posted by a click or broadcast are applied. Returns
        // null when no tab is both visible and highlighted.
        shadowOf(Looper.getMainLooper()).idle();
        String[] tags = {MainActivity.TAB_NEAR, MainActivity.TAB_MAOPAO, MainActivity.TAB_SERVICE, MainActivity.TAB_ME};
        int[] buttons = {R.id.tab_near, R.id.tab_maopao, R.id.tab_service, R.id.tab_me};
        for (int i = 0; i < tags.length; i++) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tags[i]);
            if (f != null && !f.isHidden() && a.findViewById(buttons[i]).isSelected())
                return f.getClass();
        }
        return null;
    }

    private static boolean updateOffered() {
        // Any AlertDialog shown since the last ShadowDialog.reset() counts as the update offer.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog)
                return true;
        return false;
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so calling it again shows whether
        // any further screen was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsTheGuideOnceThenTheMainScreen() throws Exception {
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.next).performClick();
        assertEquals(MainActivity.class.getName(), started(guide));
        assertNull(started(guide));

        // A second launch skips the guide, which is shown only once.
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void tabsOpenFromTheirButtonsAndTheCommunityAsksForLogin() {
        MainActivity a = main();
        assertEquals(FmGaodeMap.class, shown(a));
        a.findViewById(R.id.tab_service).performClick();
        assertEquals(FmServicePage.class, shown(a));
        a.findViewById(R.id.tab_me).performClick();
        assertEquals(FmMe.class, shown(a));
        // With no user logged in the community tab starts login instead, and the Me tab stays
        // shown.
        a.findViewById(R.id.tab_maopao).performClick();
        assertEquals(UserLoginActivity.class.getName(), started(a));
        assertEquals(FmMe.class, shown(a));

        AppTest.login(PHONE, null);
        a.findViewById(R.id.tab_maopao).performClick();
        assertEquals(FmMaopao.class, shown(a));
        a.findViewById(R.id.tab_near).performClick();
        assertEquals(FmGaodeMap.class, shown(a));
    }

    private static String charge(MainActivity a) {
        a.findViewById(R.id.tab_chager).performClick();
        // Waits for the screen the centre button starts; peek leaves the intent queued so the
        // caller can still read its extras.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
        return shadowOf(a).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void centreButtonOpensLoginScannerGunScreenOrTheUnpaidBill() {
        MainActivity a = main();
        assertEquals(UserLoginActivity.class.getName(), charge(a));
        // Drains the intent charge() peeked, so the next charge() sees only its own.
        started(a);

        AppTest.login(PHONE, null);
        assertEquals(CaptureActivity.class.getName(), charge(a));
        started(a);

        // An open charge makes the centre button open the gun screen, passing that charge as
        // charge_entity.
        String trade = server.openCharge(PHONE, 1002, 1, 20);
        assertEquals(ChgGunActivity.class.getName(), charge(a));
        assertEquals(trade, ((ChgPayEntity) shadowOf(a).getNextStartedActivity().getSerializableExtra("charge_entity")).getTradeNo());

        // Once stopped but unpaid, the charge makes the button toast and open the unpaid bill,
        // passed as no_pay.
        server.stopCharge(PHONE);
        assertEquals(NoPayBillActivity.class.getName(), charge(a));
        assertEquals("有未支付的账单，请先支付账单", ShadowToast.getTextOfLatestToast());
        assertEquals(trade, ((ChgPayEntity) shadowOf(a).getNextStartedActivity().getSerializableExtra("no_pay")).getTradeNo());
    }

    @Test
    public void broadcastsSetTheTabAndReloadMe() {
        MainActivity a = main();
        a.findViewById(R.id.tab_service).performClick();
        // FM_NONE leaves the current tab as it is; FM_MAP switches to the map.
        BroadCastUtil.setMainTab(app, MainActivity.FM_NONE);
        assertEquals(FmServicePage.class, shown(a));
        BroadCastUtil.setMainTab(app, MainActivity.FM_MAP);
        assertEquals(FmGaodeMap.class, shown(a));

        UserEntity user = AppTest.login(PHONE, null);
        // A login change switches to the Me tab and shows the user's name.
        BroadCastUtil.sendLoginChange(app, user);
        assertEquals(FmMe.class, shown(a));
        TextView nick = (TextView) a.findViewById(R.id.nick_text);
        assertEquals(user.getUserName(), nick.getText().toString());
        user.setmNickName("小明");
        MyApp.saveUser(user);
        // The saved nickname reaches the view through the user-edit broadcast; the following
        // shown() call only idles the looper so it is applied.
        BroadCastUtil.sendUserEdit(app, user);
        shown(a);
        assertEquals("小明", nick.getText().toString());

        // Logging out sends the screen back to the map tab.
        MyApp.saveUser(null);
        BroadCastUtil.sendLoginChange(app, null);
        assertEquals(FmGaodeMap.class, shown(a));

        a.findViewById(R.id.tab_me).performClick();
        // Waits for MyApp's station map to fill from the server, then takes any one station to
        // show.
        waitFor(() -> MyApp.getChgStations().getMaps().size() > 0, 10000);
        ChgStationEntity station = MyApp.getChgStations().getMaps().values().iterator().next();
        BroadCastUtil.showStation(app, station);
        // The station broadcast must switch to the map and put the station's name in tvInfoName.
        waitFor(() -> station.getmName().equals(((TextView) a.findViewById(R.id.tvInfoName)).getText().toString()), 10000);
        assertEquals(FmGaodeMap.class, shown(a));
        // they stay in the app: none went out as an app-wide broadcast
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void backOnceAsksAgainTwiceLeaves() {
        MainActivity a = main();
        // The first Back only toasts; a second Back finishes the screen.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateCheckRunsOncePerLaunch() throws Exception {
        // Marks the guide as seen so launch() reaches MainActivity, where the check finds the
        // newer server version and offers it.
        AppConfig.getInstance().setFirstStart(false);
        server.setLatestVersion(2, "2.0");
        assertTrue(launch() instanceof MainActivity);
        waitFor(StartTest::updateOffered, 10000);

        // Forgets the dialogs shown so far, so any dialog from the second MainActivity would be
        // seen as new.
        ShadowDialog.reset();
        main();
        long end = System.currentTimeMillis() + 1500;
        // Idles the looper for 1.5 s of real time (the 3 s timeout is never reached), giving a
        // second check time to answer; no offer must appear, so the check runs once per launch.
        waitFor(() -> System.currentTimeMillis() > end, 3000);
        assertFalse(updateOffered());
    }
}
