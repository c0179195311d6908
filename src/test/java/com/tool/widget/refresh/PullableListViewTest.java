/*
 * Drives a PullableListView inside a PullToRefreshLayout with synthetic touch gestures under
 * Robolectric and checks which callbacks fire. setUp builds a fresh activity, layout and list for
 * each test, and the refresh listener appends "refresh" or "load" to calls so tests can assert on
 * the order. Gestures go through drag and touch, and the main looper is then idled or advanced so
 * work the views post runs before the assertions.
 */
package com.tool.widget.refresh;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tool.swipemenulistview.SwipeMenu;
import com.tool.swipemenulistview.SwipeMenuCreator;
import com.tool.swipemenulistview.SwipeMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullableListViewTest {
    private Activity activity;
    private PullToRefreshLayout layout;
    private PullableListView list;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(activity, null);
        list = new PullableListView(activity);
        layout.addView(list, new ViewGroup.LayoutParams(-1, -1));
        // Android calls onFinishInflate only after XML inflation, so a layout built in code calls
        // it by hand once its child list has been added.
        layout.onFinishInflate();
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("load");
            }
        });
        activity.setContentView(layout);
    }

    private void show(String... rows) {
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList(rows)));
        // Idling the main looper runs the layout passes the new adapter posts, so rows exist as
        // children before a test reads or touches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends DOWN, four evenly spaced MOVEs and UP, all sharing one down time; for y 50 to 400 the
     * moves land at 137.5, 225, 312.5 and 400.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++) {
            touch(view, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        touch(view, t, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void touch(View view, long t, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void settle() {
        // Advances the main looper's clock by a second, so runnables posted with delays up to that
        // long have run before the next gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsOnlyWhileEnabled() {
        show("a", "b", "c");
        drag(layout, 100, 50, 100, 400);
        layout.refreshFinish(0);
        settle();
        drag(layout, 100, 400, 100, 50);
        layout.loadmoreFinish(4);
        settle();
        // One refresh from the downward drag and one load from the upward drag, in that order.
        assertEquals(Arrays.asList("refresh", "load"), calls);

        list.setPullRefreshEnable(false);
        list.setPullLoadEnable(false);
        drag(layout, 100, 50, 100, 400);
        drag(layout, 100, 400, 100, 50);
        // With both pulls disabled, neither drag adds a callback and the list is not shifted.
        assertEquals(2, calls.size());
        assertEquals(0f, list.getTranslationY(), 0);
    }

    @Test
    public void swipedRowMenuClickReachesListenerWithRowAndIndex() {
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (String title : new String[]{"编辑", "删除"}) {
                    SwipeMenuItem item = new SwipeMenuItem(activity);
                    item.setBackground(new ColorDrawable(Color.RED));
                    item.setWidth(80);
                    item.setTitle(title);
                    menu.addMenuItem(item);
                }
            }
        });
        show("a", "b", "c");
        final List<String> clicks = new ArrayList<>();
        list.setOnMenuItemClickListener(new PullableListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(position + ":" + index + ":" + menu.getMenuItems().get(index).getTitle());
            }
        });

        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // A 240 px leftward swipe across the middle of the second row; the assertion expects the
        // full menu to open, where two items of width 80 give a scroll of 160.
        drag(list, 300, y, 60, y);
        assertEquals(160, row.getScrollX());

        long t = SystemClock.uptimeMillis();
        // A tap with no movement at x 290, which the assertion expects to hit the second,
        // rightmost menu item of the open row.
        touch(list, t, MotionEvent.ACTION_DOWN, 290, y);
        touch(list, t, MotionEvent.ACTION_UP, 290, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1:1:删除"), clicks);
        // The click also closes the menu, scrolling the row back to 0.
        assertEquals(0, row.getScrollX());
    }
}
