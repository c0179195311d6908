/*
 * Covers UserAttentionActivity and UserDetailActivity for a logged-in user. One test follows a fan
 * back from the fan list, then opens that fan's page to unfollow and see their posts. The other
 * checks the user's own page, its links, and its refresh after editing. The follow count kept on
 * MyApp's login user is updated by both screens, and the tests poll it after each follow or
 * unfollow click.
 */
package com.garbemex.chargingpile.user;

import static com.garbemex.chargingpile.testutil.AppTest.text;
import static com.garbemex.chargingpile.testutil.AppTest.next;
import static com.garbemex.chargingpile.user.UserTests.open;
import static com.garbemex.chargingpile.user.UserTests.rows;
import static com.garbemex.chargingpile.testutil.AppTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.user.activity.InvoiceSearchActivity;
import com.garbemex.chargingpile.user.activity.OwerMaopaoActivity;
import com.garbemex.chargingpile.user.activity.UserAttentionActivity;
import com.garbemex.chargingpile.user.activity.UserDetailActivity;
import com.garbemex.chargingpile.user.activity.UserEditActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Fans and follows, another user's page (follow, unfollow, posts) and one's own page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = UserTests.loggedIn();
    }

    /**
     * Extras for the attention list. Type 0 lists fans, as the 粉丝 title confirms; type 1 is what
     * the own page's follows link sends.
     */
    private static Bundle attention(int type) {
        Bundle b = new Bundle();
        b.putSerializable("userentity", MyApp.getLoginUser());
        b.putInt("attentiontype", type);
        return b;
    }

    @Test
    public void fanIsFollowedBackThenOpenedAndUnfollowed() {
        UserAttentionActivity fans = open(UserAttentionActivity.class, attention(0));
        assertEquals("粉丝", title(fans));
        ListView lv = rows(fans, 1);
        // The row is built from the adapter at the first data position, and its views are clicked
        // directly.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("电动车主", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("绿色出行", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        CheckBox follow = row.findViewById(R.id.cbFollowed);
        assertFalse(follow.isChecked());
        follow.performClick();
        // Following back raises the login user's follow count to 1, and the checkbox is then
        // checked.
        AppTest.waitFor(() -> MyApp.getLoginUser().getmFollows() == 1, 10000);
        assertTrue(follow.isChecked());

        row.findViewById(R.id.tvName).performClick();
        // Tapping the name opens the fan's page; the start is polled for instead of read at once.
        AppTest.waitFor(() -> shadowOf(fans).peekNextStartedActivity() != null, 10000);
        Intent page = shadowOf(fans).getNextStartedActivity();
        UserDetailActivity a = open(UserDetailActivity.class, page.getExtras());
        assertEquals("好友页面", title(a));
        assertEquals("电动车主", text(a, R.id.tvName));
        assertEquals("粉丝 1", text(a, R.id.tvFans));
        assertEquals("深圳", text(a.findViewById(R.id.itemLoc), R.id.tvLvMiddle));
        // Another user's page hides the purse entry and shows the follow checkbox, already
        // checked.
        assertEquals(View.GONE, a.findViewById(R.id.itemPurse).getVisibility());
        CheckBox cb = a.findViewById(R.id.cbFollowed);
        assertTrue(cb.isChecked());
        cb.performClick();
        // Unfollowing drops the fan count on that page to 0 and the login user's follows back to
        // 0.
        AppTest.waitFor(() -> "粉丝 0".equals(text(a, R.id.tvFans)), 10000);
        assertEquals(0, MyApp.getLoginUser().getmFollows());

        a.findViewById(R.id.itemMao).performClick();
        Intent posts = shadowOf(a).getNextStartedActivity();
        assertEquals(OwerMaopaoActivity.class.getName(), posts.getComponent().getClassName());
        // A post is added through the server before the posts screen is opened with that link's
        // extras.
        server.call("mpApp_addMaopao", "phoneNum", AppTest.PHONE, "mContent", "我的帖子");
        OwerMaopaoActivity own = open(OwerMaopaoActivity.class, posts.getExtras());
        assertEquals("电动车主的帖子", title(own));
        rows(own, 1);
        // Idles 500 ms after the first row before counting the list data, which must hold exactly
        // one post.
        AppTest.idleFor(500);
        assertEquals(1, ((CommonListView<?>) own.findViewById(R.id.lvCommon)).getListData().size());
    }

    @Test
    public void ownPageShowsMyEntriesAndReloadsAfterEditing() {
        Bundle b = new Bundle();
        b.putSerializable(UserDetailActivity.EXTRA_USER_ENTITY, MyApp.getLoginUser());
        UserDetailActivity a = open(UserDetailActivity.class, b);
        assertEquals("个人主页", title(a));
        // On one's own page, the follow checkbox is gone.
        assertEquals(View.GONE, a.findViewById(R.id.cbFollowed).getVisibility());
        a.findViewById(R.id.iteminvoice).performClick();
        assertEquals(InvoiceSearchActivity.class.getName(), next(a));
        a.findViewById(R.id.tvFollows).performClick();
        // The follows count opens the attention list with type 1.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("attentiontype", -1));

        AppTest.press(a, R.id.menu_edit);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(UserEditActivity.class.getName(), edit.getComponent().getClassName());
        UserEntity me = MyApp.getLoginUser();
        // The nickname is changed in MyApp before an empty edit result is delivered, and the page
        // must then show the new name.
        me.setmNickName("快充达人");
        MyApp.saveUser(me);
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("快充达人", text(a, R.id.tvName));
    }
}
