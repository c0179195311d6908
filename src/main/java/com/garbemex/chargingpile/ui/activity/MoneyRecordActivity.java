/*
 * Shows the logged-in user's recharge records as a paged list with pull-to-refresh. sendHttp
 * requests page mPage and parses the JSON with Gson. When state is 0 it replaces activityBaseList
 * on page 1 or appends to it on later pages, then creates the adapter once or notifies it.
 * onRefresh resets to page 1 and onLoadMore advances the page before calling sendHttp.
 */
package com.garbemex.chargingpile.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.MoneyRecordList;
import com.garbemex.chargingpile.servicepage.adapter.NewBaseAdapter;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;
import com.tool.util.L;
import com.tool.util.NetUtil;
import com.tool.widget.refresh.PullToRefreshLayout;
import com.tool.widget.refresh.PullableListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class MoneyRecordActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private Header header;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView pullableListView;
    /**
     * Shared with the adapter: it is passed in at construction and read by position in onInitView,
     * so changes show after notifyDataSetChanged.
     */
    private List<MoneyRecordList.MoneyRecordEntity> activityBaseList = new ArrayList<>();
    private MoneyRecordAdapter<MoneyRecordList.MoneyRecordEntity> adapter;
    /**
     * Both flags are set by a successful response, and each is cleared by the next refresh or
     * load-more that reads it to choose its finish call.
     */
    private boolean isDropDown = false;
    private boolean isMark = false;
    /**
     * This 1-based page number is sent as "offset"; 1 is the first page.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    protected void initViews() {
        super.initViews();

        header = (Header) findViewById(R.id.header);
        header.setCenterText("充值记录", R.color.white, null);
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTo_refreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableListView = (PullableListView) findViewById(R.id.pullable_listView);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        sendHttp();
    }

    private void sendHttp() {
        showProgressDialog();
        // getLoginUser() is dereferenced, so a user must be logged in. beginTime and endTime are
        // always "1".
        HttpUtils.getBuilder().url("http://evc-server.example:8080/AppServer/app_getMoneyRecord")
                .addParam("phoneNum", MyApp.getLoginUser().getUserId())
                .addParam("beginTime", "1")
                .addParam("endTime", "1")
                .addParam("offset", mPage + "")
                .build().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissProgressDialog();
                Gson gson = new Gson();
                MoneyRecordList listData = gson.fromJson(result, MoneyRecordList.class);
                // A non-zero state changes nothing beyond closing the dialog.
                if (listData.getState() == 0) {
                    isMark = true;
                    isDropDown = true;
                    // For example, a refresh sets mPage to 1, so the old rows are dropped and
                    // replaced. A load-more to page 3 appends its rows after those of pages 1 and
                    // 2.
                    if (mPage == 1) {
                        activityBaseList.clear();
                        activityBaseList.addAll(listData.getRows());
                    } else {
                        activityBaseList.addAll(listData.getRows());
                    }
                    // An empty result on page 1 leaves the list empty, turns off pull-to-refresh
                    // and shows the no-data toast.
                    if (activityBaseList.size() > 0) {
                        pullableListView.setPullLoadEnable(true);
                    } else {
                        pullableListView.setPullRefreshEnable(false);
                        Toast.makeText(MoneyRecordActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is built on the first success and then reused, because it holds
                    // this same list object.
                    if (adapter == null) {
                        adapter = new MoneyRecordAdapter<MoneyRecordList.MoneyRecordEntity>(MoneyRecordActivity.this, activityBaseList);
                        pullableListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFiled(Call call, Throwable t) {
                super.onFiled(call, t);
                dismissProgressDialog();
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (mPage > 1) {
                    mPage--;
                }
                Toast.makeText(MoneyRecordActivity.this, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (NetUtil.isConnected(this)) {
            mPage = 1;
            sendHttp();
            // isDropDown is read right after the request is queued, so it reflects an earlier
            // successful response rather than this one.
            if (isDropDown) {
                isDropDown = false;
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.refreshFinish(1);
            }
        } else {
            Toast.makeText(this, "当前网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetUtil.isConnected(this)) {
            // The page is advanced before the request; a failed request moves it back.
            mPage++;
            sendHttp();
            // As in onRefresh, isMark comes from an earlier successful response, not from the
            // request just queued.
            if (isMark) {
                isMark = false;
                L.d(mPage + "");
                pullToRefreshLayout.loadmoreFinish(4);
            } else {
                pullToRefreshLayout.loadmoreFinish(1);
            }
        } else {
            Toast.makeText(this, "当前网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    class MoneyRecordAdapter<T> extends NewBaseAdapter<T> {

        public MoneyRecordAdapter(Context mContext, List<T> list) {
            super(mContext, list);
        }

        @Override
        public int getContentView() {
            return R.layout.item_money;
        }

        @Override
        public void onInitView(View view, int position) {
            // Rows come from activityBaseList, the list given to the constructor, so position
            // lines up with the adapter's own list.
            MoneyRecordList.MoneyRecordEntity bean = activityBaseList.get(position);
            TextView tvMoneyDate = (TextView) getViewChild(view, R.id.tvMoneyDate);
            TextView tvMoney = (TextView) getViewChild(view, R.id.tvMoney);
            TextView tvMoneyBalance = (TextView) getViewChild(view, R.id.tvMoneyBalance);
            // Parsing and then formatting with the same pattern normalizes the text. parse reads
            // only the leading match, so anything after the seconds is dropped. If parsing fails,
            // the trace is printed and the sentence shows null for the date.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String mRechargetime = null;
            try {
                Date rechargetime = formatter.parse(bean.getRechargetime());
                mRechargetime = formatter.format(rechargetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvMoneyDate.setText("于" + mRechargetime + "充值成功");
            tvMoney.setText("+" + bean.getMoney());
            tvMoneyBalance.setText("总金额:" + bean.getAfterMoney());
        }
    }
}
