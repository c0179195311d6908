/*
 * Exercises the community tab and its feeds against the stub server, which starts with one seeded
 * post and one comment on it. Each test adds posts, comments or deletes through server.call, hosts
 * a feed fragment, and checks the rows once loaded reports them. Taps on rows open the detail,
 * viewer or profile screens, which are built from the intent the host activity started. Like,
 * comment, delete and follow go to the server and come back later, so those checks wait on a toast
 * or on the list data instead of reading at once. Rows are looked up again after each change,
 * because the list may rebind them.
 */
package com.garbemex.chargingpile.maopao;

import static android.os.Looper.getMainLooper;
import static com.garbemex.chargingpile.maopao.MaopaoScreens.*;
import static com.garbemex.chargingpile.testutil.AppTest.OK;
import static com.garbemex.chargingpile.testutil.AppTest.clickDialog;
import static com.garbemex.chargingpile.testutil.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.Maopao.MaopaoEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.garbemex.chargingpile.maopao.activity.MaopaoDetailActivity;
import com.garbemex.chargingpile.maopao.fragment.FmMaopao;
import com.garbemex.chargingpile.maopao.fragment.FmMaopaoList;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.garbemex.chargingpile.user.activity.OwerMaopaoActivity;
import com.garbemex.chargingpile.user.activity.UserDetailActivity;
import com.garbemex.chargingpile.user.activity.UserLoginActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The community tab, the feed lists and what a user does on a post. */
@RunWith(RobolectricTestRunner.class)
public class MaopaoFeedTest {
    /**
     * Text of the post the stub server starts with; it is the only row in a fresh feed.
     */
    private static final String SEEDED = "今天在市民中心充电站充电，半小时就充了不少。";
    private StubServer server;

    @Before
    public void setUp() {
        // The returned server lets tests add and remove posts and comments before the screens
        // load.
        server = AppTest.start();
    }

    private CommonListView<MaopaoEntity> feed(FmMaopaoList fm, int rows) {
        // The fragment needs a host activity before it can load and show rows.
        host(fm);
        return loaded(fm, rows);
    }

    @Test
    public void communityTabOpensForALoggedInUserWithTheNewestHotAndOwnFeeds() {
        AppTest.reset();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.tab_maopao).performClick();
        // Without a user the tab only opens the login screen and adds no community fragment.
        assertEquals(UserLoginActivity.class.getName(), AppTest.next(main));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MAOPAO));

        AppTest.login(ME, null);
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.tab_maopao).performClick();
        shadowOf(getMainLooper()).idle();
        FmMaopao tab = (FmMaopao) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MAOPAO);
        TabLayout tabs = (TabLayout) tab.getView().findViewById(R.id.tabs);
        // Once a user is logged in, the tab shows three feeds: newest, hot and own.
        assertEquals(3, tabs.getTabCount());
        assertEquals("最新发现", tabs.getTabAt(0).getText().toString());
        assertEquals("热门发现", tabs.getTabAt(1).getText().toString());
        assertEquals("我的发现", tabs.getTabAt(2).getText().toString());
        Fragment newest = tab.getChildFragmentManager().getFragments().get(0);
        View row = row(loaded(newest, 1), 0);
        assertEquals("电动车主", text(row, R.id.tvAuthor));
        assertEquals(SEEDED, text(row, R.id.tvContent));
        c.pause().stop().destroy(); // the map's statics (MapGather) go with it
    }

    @Test
    public void feedLoadsFivePostsAPageMoreAtTheEndAndRefreshesOnPull() {
        // Six new posts plus the seeded one make seven, more than one page of five.
        for (int i = 1; i <= 6; i++)
            server.call("mpApp_addMaopao", "phoneNum", ME, "mContent", "帖子" + i);
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 5);
        // The feed lists newest first, so the last added post leads.
        assertEquals("帖子6", text(row(lv, 0), R.id.tvContent));

        scrollToEnd(lv);
        // Reaching the end loads the next page, bringing the list to all seven posts, with the
        // seeded post last at row 6.
        loaded(fm, 7);
        assertEquals(SEEDED, text(row(lv, 6), R.id.tvContent));

        server.call("mpApp_addMaopao", "phoneNum", OTHER, "mContent", "新帖");
        pullDown(lv);
        // A pull reloads from the first page, so the new post leads and only one page of five rows
        // remains.
        AppTest.waitFor(() -> lv.getListData().get(0).getmContent().equals("新帖"), 5000);
        assertEquals(5, lv.getListData().size());
    }

    @Test
    public void aUsersPostsListOnlyTheirs() {
        server.call("mpApp_addMaopao", "phoneNum", ME, "mContent", "我的帖子");
        UserEntity other = new UserEntity();
        // The list is asked for this other user's posts, so the post just added by ME does not
        // appear, and the seeded post is the only row.
        other.setUserId(OTHER);
        FragmentActivity a = Robolectric.buildActivity(OwerMaopaoActivity.class,
                new Intent().putExtra("extra_maopao_zhe", other)).setup().get();
        CommonListView<MaopaoEntity> lv = loaded(a.getSupportFragmentManager().findFragmentById(R.id.fmCan), 1);
        assertEquals(SEEDED, text(row(lv, 0), R.id.tvContent));
    }

    @Test
    public void tappingAPostOpensItsDetailWithAllItsComments() throws Exception {
        // The newest post is the seeded one, so the four comments go onto it.
        String id = newestId(server);
        for (int i = 1; i <= 4; i++)
            server.call("mpApp_addMaopaoComment", "mMaopaoId", id, "mOwnerId", OTHER, "mContent", "评论" + i);
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 1);
        View row = row(lv, 0);
        // The row counts five comments: the four added here plus the seeded comment.
        assertEquals("查看全部5条评论", text(row, R.id.tvCommentMore));

        row.findViewById(R.id.tvContent).performClick();
        Intent next = shadowOf(fm.getActivity()).getNextStartedActivity();
        assertEquals(MaopaoDetailActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity detail = Robolectric.buildActivity(MaopaoDetailActivity.class, next).setup().get();
        CommonListView<?> comments = loaded(detail.getSupportFragmentManager().findFragmentById(R.id.fmCan), 5);
        // Looking up tvContent on the list finds the post's own text before any comment row.
        assertEquals(SEEDED, text(comments, R.id.tvContent));
        // Comments are listed newest first, so the last added is at row 0 and the seeded comment
        // at row 4.
        assertEquals("评论4", text(row(comments, 0), R.id.tvContent));
        assertEquals("是的，快充很方便", text(row(comments, 4), R.id.tvContent));
    }

    @Test
    public void commentingAndDeletingInTheDetailUpdateTheFeed() {
        server.call("mpApp_addMaopao", "phoneNum", ME, "mContent", "我的帖子");
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 2);
        row(lv, 0).performClick();
        FragmentActivity detail = Robolectric.buildActivity(MaopaoDetailActivity.class,
                shadowOf(fm.getActivity()).getNextStartedActivity()).setup().get();
        Fragment fmDetail = detail.getSupportFragmentManager().findFragmentById(R.id.fmCan);
        // The new post starts without comments, so the detail loads with no comment rows.
        loaded(fmDetail, 0);
        View head = fmDetail.getView();

        head.findViewById(R.id.btnComment).performClick();
        ((EditText) head.findViewById(R.id.edtEmoji)).setText("沙发");
        head.findViewById(R.id.btnSend).performClick();
        CommonListView<?> comments = loaded(fmDetail, 1);
        assertEquals("沙发", text(row(comments, 0), R.id.tvContent));
        // A comment sent from the detail also shows on the same post's row in the feed, without
        // the feed reloading.
        assertEquals("沙发", text(row(lv, 0).findViewById(R.id.comment1), R.id.tvContent));

        head.findViewById(R.id.btnDelete).performClick();
        clickDialog(OK);
        AppTest.waitFor(detail::isFinishing, 5000);
        assertEquals("删除发现成功", ShadowToast.getTextOfLatestToast());
        // Deleting from the detail closes it and drops the post from the feed, leaving only the
        // seeded post.
        assertEquals(1, lv.getListData().size());
        assertEquals(SEEDED, text(row(lv, 0), R.id.tvContent));
    }

    @Test
    public void ownPostHasDeleteAndGoesAwayWhenConfirmed() {
        server.call("mpApp_addMaopao", "phoneNum", ME, "mContent", "要删除的");
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 2);
        // Only the user's own post, at row 0, shows a delete button; the seeded post at row 1 does
        // not.
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.btnDelete).getVisibility());
        View del = row(lv, 0).findViewById(R.id.btnDelete);
        assertEquals(View.VISIBLE, del.getVisibility());

        del.performClick();
        clickDialog(OK);
        AppTest.waitFor(() -> "删除发现成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1, lv.getListData().size());
        assertEquals(SEEDED, text(row(lv, 0), R.id.tvContent));
    }

    @Test
    public void likeBoxUnlikesAndLikesAndTheLikerLineFollows() {
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 1);
        View row = row(lv, 0);
        // The seeded post starts liked by the current user, whose name shows on the liker line.
        assertEquals("充电用户", text(row, R.id.tvLikes));
        CheckBox like = (CheckBox) row.findViewById(R.id.cbLike);
        assertTrue(like.isChecked());

        like.performClick();
        // The unlike goes to the server first, so the test waits until the list data shows it;
        // with no likers left the line is hidden.
        AppTest.waitFor(() -> !lv.getListData().get(0).ismLiked(), 5000);
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tvLikes).getVisibility());

        // The row may have been rebound after the change, so the box is looked up again before the
        // second click.
        like = (CheckBox) row(lv, 0).findViewById(R.id.cbLike);
        like.performClick();
        AppTest.waitFor(() -> lv.getListData().get(0).ismLiked(), 5000);
        // After liking again, the liker line shows the phone number with its middle digits masked.
        assertEquals("1380****000", text(row(lv, 0), R.id.tvLikes));
    }

    @Test
    public void failedLikeTurnsTheBoxBack() throws Exception {
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 1);
        // The post is deleted on the server behind the feed's back, so the next like fails.
        server.call("mpApp_delMaopao", "mId", newestId(server), "mOwnerId", OTHER);
        CheckBox like = (CheckBox) row(lv, 0).findViewById(R.id.cbLike);
        like.performClick();
        AppTest.waitFor(() -> "该冒泡已删除".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // On failure the box is set back to its state before the click.
        assertTrue(like.isChecked());
    }

    @Test
    public void commentAndReplyShowOnThePost() {
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 1);
        View input = fm.getView().findViewById(R.id.lytEmojiInput);
        EditText edt = (EditText) input.findViewById(R.id.edtEmoji);
        // The shared comment input stays hidden until a row's comment button opens it.
        assertEquals(View.GONE, input.getVisibility());

        row(lv, 0).findViewById(R.id.btnComment).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("评论发现", edt.getHint().toString());
        edt.setText("好帖");
        input.findViewById(R.id.btnSend).performClick();
        AppTest.waitFor(() -> "提交评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(View.GONE, input.getVisibility());
        View comment = row(lv, 0).findViewById(R.id.comment1);
        // The new comment is shown first on the row, in comment1.
        assertEquals("好帖", text(comment, R.id.tvContent));

        comment.performClick();
        // A tap on a comment turns the input into a reply to its author, shown in the hint.
        assertEquals("回复:充电用户", edt.getHint().toString());
        edt.setText("谢谢");
        input.findViewById(R.id.btnSend).performClick();
        // The seeded comment, the comment and the reply make three, and the reply shows first with
        // its target as an @ prefix.
        AppTest.waitFor(() -> lv.getListData().get(0).getmComments() == 3, 5000);
        assertEquals("@充电用户: 谢谢", text(row(lv, 0).findViewById(R.id.comment1), R.id.tvContent));
    }

    @Test
    public void ownCommentHasDeleteAndGoesAwayWhenConfirmed() throws Exception {
        server.call("mpApp_addMaopaoComment", "mMaopaoId", newestId(server), "mOwnerId", OTHER, "mContent", "别人的");
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 1);
        View row = row(lv, 0);
        // comment1 is the other user's newest comment and has no delete mark; comment2 is the
        // seeded comment, which the current user may delete.
        assertEquals(View.GONE, row.findViewById(R.id.comment1).findViewById(R.id.tvDelete).getVisibility());
        View del = row.findViewById(R.id.comment2).findViewById(R.id.tvDelete);
        assertEquals(View.VISIBLE, del.getVisibility());

        del.performClick();
        clickDialog(OK);
        AppTest.waitFor(() -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        row = row(lv, 0);
        assertEquals("别人的", text(row.findViewById(R.id.comment1), R.id.tvContent));
        // After the delete only the other user's comment is left, so the second comment view is
        // hidden.
        assertEquals(View.GONE, row.findViewById(R.id.comment2).getVisibility());
    }

    @Test
    public void theAuthorsProfileOpensAndTheyAreFollowedAndUnfollowed() {
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        CommonListView<MaopaoEntity> lv = feed(fm, 1);
        row(lv, 0).findViewById(R.id.tvAuthor).performClick();
        // The profile opens later, after the author tap is handled, so the started intent is
        // polled; the one-element array lets the lambda store it.
        Intent[] next = new Intent[1];
        AppTest.waitFor(() -> (next[0] = shadowOf(fm.getActivity()).getNextStartedActivity()) != null, 5000);
        assertEquals(UserDetailActivity.class.getName(), next[0].getComponent().getClassName());

        FragmentActivity profile = Robolectric.buildActivity(UserDetailActivity.class, next[0]).setup().get();
        assertEquals("电动车主", text(profile.getWindow().getDecorView(), R.id.tvName));
        TextView fans = (TextView) profile.findViewById(R.id.tvFans);
        // The author starts with no fans; following and unfollowing move the count to 1 and back
        // to 0.
        assertEquals("粉丝 0", fans.getText().toString());
        CheckBox follow = (CheckBox) profile.findViewById(R.id.cbFollowed);
        follow.performClick();
        AppTest.waitFor(() -> fans.getText().toString().equals("粉丝 1"), 5000);
        follow.performClick();
        AppTest.waitFor(() -> fans.getText().toString().equals("粉丝 0"), 5000);
        assertFalse(follow.isChecked());
    }

    @Test
    public void theFeedAsksForNoPageWhileOneLoadsNorPastTheLast() {
        FmMaopaoList fm = FmMaopaoList.newInstance(FmMaopaoList.MAOPAO_ALL, null);
        for (int i = 1; i <= 6; i++)
            server.call("mpApp_addMaopao", "phoneNum", ME, "mContent", "帖子" + i);
        CommonListView<MaopaoEntity> lv = feed(fm, 5);
        scrollToEnd(lv);
        // A second end-of-list scroll while a page is loading asks for no more.
        scrollToEnd(lv);
        loaded(fm, 7);
        scrollToEnd(lv);
        AppTest.idleFor(500);
        // Once the last page is in, scrolling to the end again asks for nothing, so the list stays
        // at page 2 with seven posts.
        assertEquals(2, lv.getCurPage());
        assertEquals(7, lv.getListData().size());
    }
}
