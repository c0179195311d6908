package com.garbemex.chargingpile.maopao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.testutil.AppTest;
import com.tool.commonlist.CommonListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The feed's screens as a user meets them: hosted, loaded, rows bound by the list's own adapter. */
final class MaopaoScreens {
    static final String ME = AppTest.PHONE, OTHER = "13900000000";

    private MaopaoScreens() {
    }

    /** The id of the newest post on the server. */
    static String newestId(StubServer server) throws Exception {
        String reply = server.call("mpApp_getAllMaopaos", "offset", "1", "limit", "5", "mOwnerId", ME, "ftype", "1");
        return String.valueOf(new JSONObject(reply).getJSONArray("rows").getJSONObject(0).getInt("mId"));
    }

    /** Shows the fragment in a plain FragmentActivity with the app's theme. */
    static FragmentActivity host(Fragment fm) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        c.get().setTheme(R.style.AppTheme);
        c.setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fm).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The fragment's list once it holds n rows. */
    @SuppressWarnings("unchecked")
    static <T> CommonListView<T> loaded(Fragment fm, int n) {
        return AppTest.loaded((CommonListView<T>) fm.getView().findViewById(R.id.lvCommon), n, 5000);
    }

    /** Row i (0 = the first below any header), bound as the list shows it. */
    static View row(CommonListView<?> lv, int i) {
        ListView l = lv.getmLv();
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static void pullDown(CommonListView<?> lv) {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) lv.findViewById(R.id.lytRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
    }

    /** Scrolls to the last row and lets the list come to rest. */
    static void scrollToEnd(CommonListView<?> lv) {
        ListView l = lv.getmLv();
        l.setSelection(l.getCount() - 1);
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 800);
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
