/*
 * Exercises the Me tab of MainActivity under Robolectric. It covers the card of a logged-in user
 * with balance and links, and a card that follows login and logout broadcasts while open. It also
 * covers the logged-out card, which sends the card and invoice entries to the login screen. meTab
 * builds the main activity through a kept ActivityController so tests can pause, resume and
 * destroy it, then switches to the tab. Login state is held in MyApp and changed with saveUser,
 * and BroadCastUtil tells the open screen about the change.
 */
package com.garbemex.chargingpile.user;

import static com.garbemex.chargingpile.testutil.AppTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.garbemex.chargingpile.user.activity.InvoiceSearchActivity;
import com.garbemex.chargingpile.user.activity.OwerMaopaoActivity;
import com.garbemex.chargingpile.user.activity.UserAttentionActivity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.garbemex.chargingpile.user.activity.UserNewsActivity;
import com.garbemex.chargingpile.user.activity.UserSettingActivity;
import com.tool.photopick.PhotoPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The Me tab: the card and balance of the user, the logged-out card, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private StubServer server;
    /**
     * Kept so that tearDown can destroy the activity and cardFollowsLoginAndLogout can pause and
     * resume it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        server = AppTest.server();
        AppTest.reset();
    }

    /** Clicks a view as the user does: ButterKnife's click listeners take the next one a frame later. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.tab_me);
        return main.get();
    }

    /** The map tab keeps its map in a singleton until its view is destroyed. */
    @After
    public void tearDown() {
        main.destroy();
    }

    @Test
    public void loggedInCardShowsBalanceAndOpensMyScreens() {
        // The user is saved before the activity is built, so the card is filled on first display.
        MyApp.saveUser(AppTest.info(server, AppTest.PHONE));
        Activity a = meTab();
        assertEquals("充电用户", AppTest.text(a, R.id.nick_text));
        assertEquals("您还没有填写个人简介，快去设置一下吧！", AppTest.text(a, R.id.right_mask));
        // The fan count shows as 粉丝 1.
        assertEquals("粉丝 1", AppTest.text(a, R.id.funs_text));
        // The balance is awaited rather than read at once; it must reach 100.0 within 10000 ms.
        AppTest.waitFor(() -> "100.0".equals(AppTest.text(a, R.id.tvAccountMoney)), 10000);

        click(a, R.id.funs_text);
        Intent fans = shadowOf(a).getNextStartedActivity();
        assertEquals(UserAttentionActivity.class.getName(), fans.getComponent().getClassName());
        // The fans link passes attentiontype 0; the own page in ProfileViewTest passes 1 from its
        // follows link.
        assertEquals(0, fans.getIntExtra("attentiontype", -1));
        click(a, R.id.fapiao_shenqing);
        assertEquals(InvoiceSearchActivity.class.getName(), next(a));
        click(a, R.id.my_maopao);
        assertEquals(OwerMaopaoActivity.class.getName(), next(a));
        click(a, R.id.ivHeaderRight);
        assertEquals(UserSettingActivity.class.getName(), next(a));
    }

    @Test
    public void cardFollowsLoginAndLogout() {
        Activity a = meTab();
        // The tab was built logged out, so the login is saved and then announced with
        // sendLoginChange. The card then shows the balance and the account block.
        MyApp.saveUser(AppTest.info(server, AppTest.PHONE));
        BroadCastUtil.sendLoginChange(a, MyApp.getLoginUser());
        AppTest.waitFor(() -> "100.0".equals(AppTest.text(a, R.id.tvAccountMoney)), 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_Account).getVisibility());
        click(a, R.id.iv_head);
        assertEquals(PhotoPagerActivity.class.getName(), next(a));

        // The logout is saved and broadcast while the activity is paused. The card must reflect it
        // after resume and a fresh tab click.
        main.pause();
        MyApp.saveUser(null);
        BroadCastUtil.sendLoginChange(a, null);
        main.resume();
        click(a, R.id.tab_me);
        assertEquals("未登录", AppTest.text(a, R.id.nick_text));
        assertEquals(View.GONE, a.findViewById(R.id.layout_Account).getVisibility());
        // The logged-out card has no sex icon.
        assertNull(((ImageView) a.findViewById(R.id.sex_img)).getDrawable());
    }

    @Test
    public void loggedOutCardAsksToLogIn() {
        Activity a = meTab();
        assertEquals("未登录", AppTest.text(a, R.id.nick_text));
        assertEquals("请点击登录", AppTest.text(a, R.id.right_mask));
        // The fan and follow counts are hidden but keep their space (INVISIBLE), while the account
        // block is removed (GONE).
        assertEquals(View.INVISIBLE, a.findViewById(R.id.funs_follwer_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_Account).getVisibility());

        click(a, R.id.user_info_layout);
        assertEquals(UserLoginActivity.class.getName(), next(a));
        // When logged out, invoices also lead to the login screen, while news opens without a
        // login.
        click(a, R.id.fapiao_shenqing);
        assertEquals(UserLoginActivity.class.getName(), next(a));
        click(a, R.id.news_layout);
        assertEquals(UserNewsActivity.class.getName(), next(a));
    }
}
