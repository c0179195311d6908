/*
 * Robolectric tests of a station's comment list and of the ground-lock records, each run against a
 * stub server that AppTest.start provides fresh for every test. The comment test works in order:
 * it reads the seeded comment and its reply, posts a reply through the reply bar, then adds a
 * rated comment on a separate screen. Because the list and add activities are built separately,
 * the add screen's result is handed back to the list by hand with receiveResult. The lock test
 * seeds two lock changes through the server before the record screen opens.
 */
package com.garbemex.chargingpile.station;

import static com.garbemex.chargingpile.testutil.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.garbemex.chargingpile.testutil.AppTest.idleFor;
import static com.garbemex.chargingpile.testutil.AppTest.loaded;
import static com.garbemex.chargingpile.testutil.AppTest.menu;
import static com.garbemex.chargingpile.testutil.AppTest.press;
import static com.garbemex.chargingpile.station.StationUi.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.entity.StationComment.CommentEntity;
import com.garbemex.chargingpile.station.activity.StationCommentAddActivity;
import com.garbemex.chargingpile.station.activity.StationCommentListActivity;
import com.garbemex.chargingpile.testutil.AppTest;
import com.garbemex.chargingpile.ui.activity.LockRecordActivity;
import com.tool.commonlist.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A station's comments (list, reply, add with stars) and the ground-lock records. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndLockTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Kept so tests can seed lock changes and query stored comments.
        server = AppTest.start();
    }

    @Test
    public void commentsListReplyAndAdd() {
        Intent in = new Intent().putExtra("station_id", 1);
        Activity list = Robolectric.buildActivity(StationCommentListActivity.class, in).setup().get();
        // Station 1 starts with exactly one comment, so loaded is given a count of 1 and a 10000
        // ms limit.
        CommonListView<CommentEntity> lv = loaded((CommonListView<CommentEntity>) list.findViewById(R.id.lvCommon), 1, 10000);
        View first = row(lv.getmLv(), 0);
        assertEquals("电动车主", ((TextView) first.findViewById(R.id.tvAuthor)).getText().toString());
        assertEquals("车位充足，充电速度快。", ((TextView) first.findViewById(R.id.tvContent)).getText().toString());
        // lytReply holds one child view per reply; the first child is the seeded reply.
        ViewGroup replies = (ViewGroup) first.findViewById(R.id.lytReply);
        assertEquals("回复:同感", ((TextView) replies.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());

        // reply: a tap on the comment opens the reply bar
        first.performClick();
        // A tap on the comment shows the emoji input bar, with a hint naming the comment's author.
        EditText edt = (EditText) list.findViewById(R.id.edtEmoji);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lytEmojiInput).getVisibility());
        assertEquals("回复电动车主", edt.getHint().toString());
        edt.setText("谢谢");
        list.findViewById(R.id.btnSend).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The posted reply becomes the first entry of the first comment's reply list, without the
        // list being reloaded.
        assertEquals("谢谢", lv.getListData().get(0).getmReplyList().get(0).getmContent());

        // add: the button opens the add screen for this station
        list.findViewById(R.id.fbtnAdd).performClick();
        // The click's posted work gets a second of clock time before the started intent is read.
        idleFor(1000);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(StationCommentAddActivity.class.getName(), add.getComponent().getClassName());
        final StationCommentAddActivity a = Robolectric.buildActivity(StationCommentAddActivity.class, add).setup().get();
        MenuItem send = menu(a, R.id.menu_maopao_add);
        // The send item stays hidden while the content is empty and appears once text is entered.
        assertTrue(!send.isVisible());
        ((TextInputLayout) a.findViewById(R.id.edtContent)).getEditText().setText("桩很新");
        assertTrue(send.isVisible());
        ((RatingBar) a.findViewById(R.id.rbStat)).setRating(4);
        press(a, R.id.menu_maopao_add);
        waitFor(a::isFinishing, 10000);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result is delivered against the same intent that started the add screen, so the list
        // treats it as the answer to that request.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, result);
        // The list grows from 1 to 2 comments, with the new one at index 0.
        assertEquals(2, lv.getListData().size());
        assertEquals("桩很新", lv.getListData().get(0).getmContent());
        assertEquals(4.0, lv.getListData().get(0).getmStatNum(), 0);
        // The server's comment query confirms the new comment was stored, not just added locally.
        assertTrue(server.call("csManage_getStationComment", "stationId", "1").contains("桩很新"));
    }

    @Test
    public void lockRecordsShowEachLockChange() {
        // The same call twice on gun 1 of terminal 1001 changes the lock twice, giving two
        // records.
        server.call("gun_lockControl", "devAddr", "1001", "gunId", "1", "phoneNum", "13800000000");
        server.call("gun_lockControl", "devAddr", "1001", "gunId", "1", "phoneNum", "13800000000");
        LockRecordActivity a = Robolectric.setupActivity(LockRecordActivity.class);
        final ListView lv = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> lv.getAdapter() != null, 10000);
        assertEquals(2, lv.getAdapter().getCount());
        View latest = row(lv, 0);
        assertEquals("市民中心充电站（1号交直流桩:1001)", ((TextView) latest.findViewById(R.id.tv_recordName)).getText().toString());
        // Row 0 is the latest change, a rise. Row 1, the earlier change, is a fall.
        assertEquals("状态：上升", ((TextView) latest.findViewById(R.id.tv_recordState)).getText().toString());
        assertEquals("状态：下降", ((TextView) row(lv, 1).findViewById(R.id.tv_recordState)).getText().toString());
    }
}
