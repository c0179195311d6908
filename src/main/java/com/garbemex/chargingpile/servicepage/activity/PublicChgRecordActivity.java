/*
 * Shows a paged list of the logged-in user's submitted applications, fetched from one of three
 * server queries chosen by which Intent extra started the screen. initDatas picks the query URL
 * and sends the first page; pull-to-refresh and load-more change mPage and call sendHttp again.
 * Each response is merged into activityBaseList, which the adapter holds, so later changes only
 * need notifyDataSetChanged. Only for the new-station query, a three-button swipe menu can cancel,
 * edit or delete a row: cancel and delete post to the server and patch the local list, while edit
 * hands the row back to the caller.
 */
package com.garbemex.chargingpile.servicepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.entity.PublicSationRecordItem;
import com.garbemex.chargingpile.entity.PublicSationRecordList;
import com.garbemex.chargingpile.servicepage.adapter.PublicSationRecordAdapter;
import com.garbemex.chargingpile.view.NoButtonDialog;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.EntityCallback;
import com.tool.okhttp.callback.StringCallback;
import com.tool.okhttp.request.RequestCall;
import com.tool.swipemenulistview.SwipeMenu;
import com.tool.swipemenulistview.SwipeMenuCreator;
import com.tool.swipemenulistview.SwipeMenuItem;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;
import com.tool.util.L;
import com.tool.util.NetUtil;
import com.tool.widget.refresh.PullToRefreshLayout;
import com.tool.widget.refresh.PullableListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own refresh listener and, for new-station records, its own item click
 * listener; BaseActivity supplies the layout via getLayoutId and calls initViews and initDatas.
 */
public class PublicChgRecordActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener
        , AdapterView.OnItemClickListener{

    private Activity mContext;
    private Header header;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView pullableListView;
    /**
     * Created once, on the first successful page, and bound to activityBaseList and the query URL.
     */
    private PublicSationRecordAdapter<PublicSationRecordItem> adapter;
    private View loading;
    private ProgressBar progressBar;
    private TextView tvMsg;

    /**
     * Stays null if the Intent carries none of the three expected extras.
     */
    private String url;
    /**
     * Set when a page arrives with state 0; onRefresh reads it and clears it.
     */
    private boolean isDropDown = false;
    /**
     * Set on an empty page or a state 0 page; onLoadMore reads it and clears it.
     */
    private boolean isMark = false;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<PublicSationRecordItem> activityBaseList = new ArrayList<>();
    /**
     * One-based page number, sent to the server as the offset parameter.
     */
    private int mPage = 1;
    /**
     * Rows per page, sent as the limit parameter.
     */
    private int mPageSize = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_chgrecord;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mContext = this;
        header = (Header) findViewById(R.id.header_public_chgRecord);
        header.setCenterText("提交记录", R.color.white,null );
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTo_refreshLayout);
        pullableListView = (PullableListView) findViewById(R.id.pullable_listView);
        loading = findViewById(R.id.lytLoading);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        progressBar = (ProgressBar) findViewById(R.id.loading);

        // Hides the empty or error panel until a response shows there is nothing to list.
        loading.setVisibility(View.GONE);

        setListener();
    }

    private void setListener() {
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initDatas() {
        super.initDatas();

        // The extras are tested in this order, so if several are present the first match wins;
        // only the new-station case gets the swipe menu.
        if (getIntent().hasExtra("key_private_record")) {
            url = "http://www.chargeservice.example:8080/AppServer/apply_querypersonalPole";
        } else if (getIntent().hasExtra("key_PublicChaStation")) {
            url = "http://www.chargeservice.example:8080/AppServer/apply_querysharPole";
        }else if (getIntent().hasExtra("key_NewStationRecord")) {
            url = "http://www.chargeservice.example:8080/AppServer/apply_querynewChargeStation";

            setMenuView();
        }

        // Load-more stays off until a successful page leaves more than one row in the list.
        pullableListView.setPullLoadEnable(false);

        sendHttp();
    }

    private void sendHttp() {
        // The dialog cannot be dismissed by the user; each callback dismisses it, so a request
        // that never returns leaves it up.
        final NoButtonDialog myDialog = new NoButtonDialog(mContext, R.style.MyDialog);
        myDialog.show();
        myDialog.setCancelable(false);
        // A missing user ID is sent as an empty parameter rather than skipping the request.
        String userId = "";
        if (MyApp.getLoginUser().getUserId()!= null) {
             userId = MyApp.getLoginUser().getUserId();
        }
        // Tagging the call with the activity groups it with this screen's requests for the HTTP
        // helper.
        RequestCall call = HttpUtils.getBuilder()
                .url(url)
                .tag(this)
                .addParam("virtualCard_ID", userId)
                .addParam("offset",""+ mPage)
                .addParam("limit", "" + mPageSize)
                .build();
        call.enqueue(new EntityCallback<PublicSationRecordList>() {
            @Override
            public void onSuccess(PublicSationRecordList data) {
                myDialog.dismiss();
                // an empty body (a page past the last) parses to null: parseResponse moved the page back
                if (data == null)
                    return;
                // An empty page turns off pull-refresh; on page 1 it shows the "no data" panel, on
                // later pages only a toast.
                if (data.getRows().size() == 0) {
                    pullableListView.setPullRefreshEnable(false);
                    isMark = true;
                    if (mPage == 1) {
                        loading.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvMsg.setText("没有数据");
                    } else {
                        Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    pullableListView.setPullRefreshEnable(true);
                    loading.setVisibility(View.GONE);
                }

                // Rows are merged only when the server reports state 0; any other state leaves the
                // list and adapter untouched.
                if (data.getState() == 0) {
                    isMark = true;
                    isDropDown = true;

                    // Page 1 replaces the list, so a refresh discards previously loaded pages;
                    // later pages append. For example, pages 1 and 2 of seven rows each give 14
                    // rows, and a refresh brings it back to 7.
                    if (mPage == 1) {
                        activityBaseList.clear();
                        activityBaseList.addAll(data.getRows());
                    }else{
                        activityBaseList.addAll(data.getRows());
                    }

                    if (activityBaseList.size() > 1) {
                        pullableListView.setPullLoadEnable(true);
                    }

                    // The menu and click listeners are attached only when the adapter is first
                    // built, so they are set up once per activity.
                    if (adapter == null) {
                        adapter = new PublicSationRecordAdapter<PublicSationRecordItem>(mContext, activityBaseList, url);
                        pullableListView.setAdapter(adapter);

                        if(getIntent().hasExtra("key_NewStationRecord")){
                            pullableListView.setOnItemClickListener(PublicChgRecordActivity.this);
                            pullableListView.setOnMenuItemClickListener(new PullableListView.OnMenuItemClickListener() {

                                @Override
                                public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                                    // The position is used directly as an index into
                                    // activityBaseList, which backs the adapter rows.
                                    PublicSationRecordItem item = activityBaseList.get(position);

                                    // Index follows the order items were added in setMenuView: 0
                                    // cancel, 1 edit, 2 delete.
                                    switch (index) {
                                        case 0:
                                            //取消申请
                                            sendHttpToUpdateData(item.getFid(),position);
                                            showProgressDialog();
                                            break;
                                        case 1:
                                            //编辑
                                            if (!"3".equals(activityBaseList.get(position).getFstatus())) {
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("PublicChgRecordActivity_Data",item);
                                                intent.putExtras(bundle);
                                                // Returns the chosen row, serialized in the Bundle,
                                                // to the starting activity with result code 101 and
                                                // closes this screen.
                                                setResult(101,intent);
                                                finish();
                                            }
                                            break;
                                        case 2:
                                            //删除
                                            sendHttpToDeleteData(item.getFid(),position);
                                            showProgressDialog();
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFiled(Call call, Throwable t) {
                myDialog.dismiss();
                // A failed request shows the network-error text in the empty panel and disables
                // pull-refresh.
                loading.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvMsg.setText("网络连接失败，请检查网络");
                pullableListView.setPullRefreshEnable(false);

            }

            @Override
            public PublicSationRecordList parseResponse(Response response) throws IOException {
                String s = response.body().string();
                // an empty page moves the page counter back
                if ((TextUtils.isEmpty(s) || s.equals("null"))&&mPage>1) {
                    // For example, if onLoadMore raised mPage from 3 to 4 and page 4 comes back
                    // empty, mPage returns to 3, so the next load-more asks for page 4 again.
                    mPage--;
                }
                return new Gson().fromJson(s, PublicSationRecordList.class);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Offline, nothing is sent and the refresh indicator is not finished here.
        if (NetUtil.isConnected(this)) {
            mPage = 1;
            sendHttp();
            // sendHttp only enqueues, so isDropDown here still reflects the last completed
            // response, not this refresh.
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
            // The page is raised before sending; parseResponse lowers it again if the server
            // returns an empty body.
            mPage++;
            sendHttp();
            // As in onRefresh, the flag comes from the previous response because the new request
            // has not completed yet.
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

    /**
     * Registered for new-station records but takes no action on a tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Builds the same three swipe buttons for every row; their order fixes the indices handled in
     * onMenuItemClick.
     */
    private void setMenuView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        mContext);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                openItem.setWidth(dp2px(100));
                openItem.setTitle("取消申请");
                openItem.setTitleSize(14);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

                SwipeMenuItem editorItem = new SwipeMenuItem(
                        mContext);
                editorItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x7f,
                        0x00)));
                editorItem.setWidth(dp2px(80));
                editorItem.setTitle("编辑");
                editorItem.setTitleSize(14);
                editorItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(editorItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(dp2px(80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        pullableListView.setMenuCreator(creator);
    }

    /**
     * Converts density-independent pixels using the screen metrics, truncating the result; at
     * density 2.0, 100 dp gives 200 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Asks the server to cancel the application with this fid; on state 0 it shows the server
     * message and marks the local row with status "2" instead of reloading the page.
     */
    private void sendHttpToUpdateData(String fid, final int position){
        HttpUtils.getBuilder()
                .url("http://www.chargeservice.example:8080/AppServer/apply_updateNewChargeStationStatus")
                .addParam("fid",fid)
                .build()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        dismissProgressDialog();

                        // If the reply is not JSON or lacks state or msg, the error is only
                        // printed and the list is unchanged.
                        try {
                            JSONObject j = new JSONObject(result);
                            int state = j.getInt("state");
                            if (state == 0) {
                                String msg = j.getString("msg");
                                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                                activityBaseList.get(position).setFstatus("2");
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFiled(Call call, Throwable t) {
                        super.onFiled(call, t);

                        dismissProgressDialog();
                    }
                });
    }


    /**
     * Deletes the application with this fid, sending the user ID as phoneNum; on state 0 it
     * removes the row locally and refreshes the adapter.
     */
    private void sendHttpToDeleteData(String fid, final int position){
        String userId = "";
        if (MyApp.getLoginUser().getUserId()!= null) {
            userId = MyApp.getLoginUser().getUserId();
        }
        HttpUtils.getBuilder()
                .url("http://www.chargeservice.example:8080/AppServer/apply_deleNewChargeStationStatus")
                .addParam("fid",fid)
                .addParam("phoneNum",userId)
                .build()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        dismissProgressDialog();

                        try {
                            JSONObject j = new JSONObject(result);
                            int state = j.getInt("state");
                            if (state == 0) {
                                String msg = j.getString("msg");
                                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                                // Removing by index shifts every later row up by one, so positions
                                // captured earlier no longer point at the same rows.
                                activityBaseList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFiled(Call call, Throwable t) {
                        super.onFiled(call, t);

                        dismissProgressDialog();
                    }
                });
    }
}
