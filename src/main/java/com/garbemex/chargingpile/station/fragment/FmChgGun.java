/*
 * Shows live data for one charging gun and lets the user stop charging. The pole and gun come from
 * the "charge_entity" argument, and initDatas uses them to build the polling URL and fill the
 * fixed labels. A HandlerThread loop fetches and parses the gun data off the main thread. It hands
 * each outcome to mUiHandler as an MSG_CODE_* message, and updateData paints the views from it.
 * The stop button sends a pay-billing request whose result comes back through onDataChanged or
 * onErrorHappend, and polling ends when onDestroyView quits the thread.
 */
package com.garbemex.chargingpile.station.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.app.AppToolUtil;
import com.garbemex.chargingpile.app.MyApp;
import com.garbemex.chargingpile.common.BroadCastUtil;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.entity.ChgGunEntity;
import com.garbemex.chargingpile.entity.ChgPayEntity;
import com.garbemex.chargingpile.entity.GunRealDataEntity;
import com.garbemex.chargingpile.entity.StopchargeEntity;
import com.garbemex.chargingpile.http.HttpUtil;
import com.garbemex.chargingpile.pay.activity.NoPayBillActivity;
import com.garbemex.chargingpile.ui.activity.MainActivity;
import com.tool.ui.BaseFragment;
import com.tool.volleyclient.VolleyClient;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyTag;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 执行充电的界面
 */
public class FmChgGun extends BaseFragment implements VolleyDataListener<StopchargeEntity> {
    /**
     * Delay in milliseconds before the next poll. The update loop reads it each time it
     * reschedules, and updateData writes it on the UI side.
     */
    private int mPeriod = FAST_PERIOD;
    /**
     * Values of what for messages sent from the update thread to mUiHandler; obj carries the
     * parsed GunRealDataEntity, null, or the caught exception respectively.
     */
    public static final int MSG_CODE_OK=1;
    public static final int MSG_CODE_NETWORK_ERR=2;
    public static final int MSG_CODE_PARSE_ERR=3;
    /**
     * Both periods go to sendEmptyMessageDelayed, so they are milliseconds: 3000 and 5 × 3000 =
     * 15000. NORMAL_PERIOD is computed once at class load, so a later change to FAST_PERIOD leaves
     * it at 15000.
     */
    public static int FAST_PERIOD=3000;    //快速请求的频率
    public static int NORMAL_PERIOD=FAST_PERIOD*5;   //常规的请求的频率
    private static final String TAG=FmChgGun.class.getSimpleName();
    /**
     * Passed as the timeout argument of the stop-charge request.
     */
    private static int MAX_TIME_OUT = 20000;
    /**
     * Looper thread and its handler that drive the polling chain; the thread is quit in
     * onDestroyView.
     */
    private HandlerThread mUpdateThread;
    private Handler mUpdateHandler;
    private TextView tvNum,tvType,tvMoney, tvAmount, tvTime, tvSoc,tvPort,tvSocHint,tvStatus,tvRate,tvServerRate,tvServerPrice;
    private Button btnStop;
    /**
     * Charging session from the arguments; it supplies the pole and gun identifiers for both the
     * poll URL and the stop request.
     */
    private ChgPayEntity chargeEntity;
    /**
     * Full GET URL with the poll query appended. It is built once in initDatas and reused by every
     * poll, and stays null when no entity was passed.
     */
    private String strUrl;
    /**
     * Parses the stop-charge response and reports to this fragment, which it is constructed with
     * as listener.
     */
    private StopchargeEntity.StopChargeHelper mHelper;


    /**
     * Arguments are attached only when bundle is non-null; initDatas reads a Serializable
     * "charge_entity" from them.
     */
    public static FmChgGun newInstance(Bundle bundle){
        FmChgGun fm=new FmChgGun();
        if(bundle!=null) fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_gun_data;
    }


    @Override
    protected void initViews(View view) {
        tvType=(TextView) view.findViewById(R.id.tvGunType);
        tvPort=(TextView) view.findViewById(R.id.tvGunPort);
        tvNum=(TextView) view.findViewById(R.id.tvGunNum);
        tvAmount=(TextView) view.findViewById(R.id.tvGunAmount);
        tvTime=(TextView) view.findViewById(R.id.tvGunTime);
        tvMoney=(TextView) view.findViewById(R.id.tvGunMoney);
        tvSoc=(TextView) view.findViewById(R.id.tvGunSoc);
        tvSocHint = getViewByid(view, R.id.tvSocHint);
        btnStop=(Button) view.findViewById(R.id.btnStopCharge);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvRate = getViewByid(view, R.id.tvRate);
        tvServerRate = getViewByid(view, R.id.tvServerRate);
        tvServerPrice = getViewByid(view, R.id.tvServerPrice);
        // The stop request sends the logged-in user's id as phoneNum and the pole as getPoleAddr,
        // not the numeric pole id used for polling; mHelper receives the response.
        AppToolUtil.applyBtnRipple(btnStop,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> querys=new HashMap<>();
                querys.put("phoneNum",MyApp.getLoginUser().getUserId());
                querys.put("poleId",chargeEntity.getPoleAddr());
                querys.put("gunId",String.valueOf(chargeEntity.getGunId()));
                VolleyClient.getInstance(MyApp.getContext()).getRequest("http://charge.example:8080/AppServer/app_payBilling",querys,
                        mHelper,false, MAX_TIME_OUT);
            }
        });
        // Polling starts here, so the first fetch runs one FAST_PERIOD (3000 ms) after the views
        // are bound.
        initUpdateThread();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // mHelper is read only when the stop button is clicked, so the listener set up in
        // initViews can refer to it.
        mHelper = new StopchargeEntity.StopChargeHelper(this);
        chargeEntity=(ChgPayEntity) getArguments().getSerializable("charge_entity");
        if(chargeEntity!=null){
            final int poleId=chargeEntity.getPoleId();
            final int gunId=chargeEntity.getGunId();
            // getPoleType is used as the status/type code given to both ChgGunEntity label
            // helpers.
            int gunStatus=chargeEntity.getPoleType();
            final  double money=chargeEntity.getAmount();
            Map<String,String> querys=new HashMap<>();
            querys.put("poleId",String.valueOf(poleId));
            querys.put("gunId",String.valueOf(gunId));
            strUrl="http://charge.example:8080/AppServer/app_getChargePole"+ VolleyClient.paramToGet(querys);
            setAppbarTitle(chargeEntity.getStationName());
            tvPort.setText(ChgGunEntity.gunPort2Str(gunId,gunStatus));
            tvType.setText(ChgGunEntity.gunType2Str(gunStatus));
            tvNum.setText(chargeEntity.getPoleId()+"号");
        }
    }
    /**
     * 初始化定时更新
     */
    private void initUpdateThread(){
        // Each message runs one blocking fetch on this thread and then schedules the next, so
        // polls never overlap. While the fragment is hidden the fetch is skipped, but the chain
        // keeps ticking.
        mUpdateThread=new HandlerThread("gunDataThread");
        mUpdateThread.start();
        mUpdateHandler=new Handler(mUpdateThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(!isHidden()){
                    updateFromNet();
                }
                mUpdateHandler.sendEmptyMessageDelayed(0,mPeriod);
            }
        };
        mUpdateHandler.sendEmptyMessageDelayed(0,mPeriod);
    }

    /**
     * Runs on the update thread. A blank response is reported as a network error, and any
     * exception from the request, the JSON parse or the entity constructor is reported as a parse
     * error carrying that exception.
     */
    private void updateFromNet(){
        try {
            String res= HttpUtil.doGet(strUrl);
            if(TextUtils.isEmpty(res)) {
                mUiHandler.obtainMessage(MSG_CODE_NETWORK_ERR,null).sendToTarget();
                return;
            }
            GunRealDataEntity data=new GunRealDataEntity(new JSONObject(res));
            mUiHandler.obtainMessage(MSG_CODE_OK,data).sendToTarget();
        } catch (Exception e) {
            mUiHandler.obtainMessage(MSG_CODE_PARSE_ERR,e).sendToTarget();
        }
    }
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread constructing the
     * fragment; updateData therefore runs there and can touch the views.
     */
    private Handler mUiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            updateData(msg.what,msg.obj);
        }
    };

    private void updateData(int msgCode,Object obj){
        // Results that arrive while the fragment is not visible are dropped without touching any
        // view.
        if(!isVisible()) return;
        Resources res=getResources();
        switch (msgCode){
            case MSG_CODE_OK:
                GunRealDataEntity data=(GunRealDataEntity)obj;
                // Only status 0 fills in the live figures. Any other status updates just the
                // status text and colour from GunState.
                GunState gunState = new GunState(data.getStatus());
                tvStatus.setTextColor(gunState.color);
                tvStatus.setText(gunState.reason);
                if(data.getStatus()==0){
                    mPeriod=NORMAL_PERIOD;
                    Double soc = data.getSoc();
                    // A null soc shows fixed text and leaves tvSocHint's visibility unchanged; a
                    // present value makes the hint visible.
                    if (soc == null) {
                        tvSoc.setText("无数据");
                    }else {
                        tvSocHint.setVisibility(View.VISIBLE);
                        tvSoc.setText(getStr(res, R.string.tvGunSoc, data.getSoc()));
                    }
                    // Figures pass through TWO_Decimal_FORMAT before being put into the string
                    // templates. tvServerRate reuses the rate template and tvServerPrice reuses
                    // the money template.
                    tvMoney.setText(getStr(res, R.string.tvGunMoney, CalcUtil.TWO_Decimal_FORMAT.format(data.getMoney())));
                    tvAmount.setText(getStr(res, R.string.tvGunAmount, CalcUtil.TWO_Decimal_FORMAT.format(data.getAmount())));
                    tvTime.setText(getStr(res,R.string.tvGunTime, data.getLastTime()));
                    tvRate.setText(getStr(res, R.string.tvGunRate, CalcUtil.TWO_Decimal_FORMAT.format(data.getRate())));
                    tvServerRate.setText(getStr(res, R.string.tvGunRate, CalcUtil.TWO_Decimal_FORMAT.format(data.getSerRate())));
                    tvServerPrice.setText(getStr(res, R.string.tvGunMoney, CalcUtil.TWO_Decimal_FORMAT.format(data.getSerAmount())));
                }
                mPeriod=FAST_PERIOD;
                break;
            case MSG_CODE_NETWORK_ERR:
                // Both error cases clear the four main figures and show a red status line; the
                // rate and service fields keep their last values.
                setGundataNone();
                GunState networkErr = new GunState(Color.RED, "网络异常", "");
                tvStatus.setTextColor(networkErr.color);
                tvStatus.setText(networkErr.reason);
                break;
            case MSG_CODE_PARSE_ERR:
                setGundataNone();
                GunState parseErr = new GunState(Color.RED, "解析服务器数据错误", "");
                tvStatus.setTextColor(parseErr.color);
                tvStatus.setText(parseErr.reason);
                break;

        }
    }
    private void setGundataNone(){
        tvSoc.setText(R.string.tvNoData);
        tvMoney.setText(R.string.tvNoData);
        tvAmount.setText(R.string.tvNoData);
        tvTime.setText(R.string.tvNoData);
    }
    /**
     * A null value yields the shared no-data text instead of a formatted template; for example, a
     * null lastTime gives tvNoData rather than a template containing "null".
     */
    private String getStr(Resources res,int resId,Object d){
        return d==null?res.getString(R.string.tvNoData):res.getString(resId,d);
    }

    @Override
    public void onResume() {
        // The data-usage warning appears on every resume while the fragment is shown.
        if (!isHidden()) {
            com.tool.util.T.showLong(getActivity(), "查看充电枪实时信息会持续消耗流量,请不要长期停留在本页面");
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Quitting the looper discards pending poll messages, which ends the reschedule chain.
        mUpdateThread.quit();
        super.onDestroyView();
    }

    @Override
    public void onDataChanged(StopchargeEntity t, VolleyTag tag) {
        dismissProgressDialog();
        try{
            if (t.getPayFlag() == 0 || t.getPayFlag() == -1) {
                NoPayBillActivity.startAnticity(getActivity(), null);
                getActivity().finish();
                BroadCastUtil.setMainTab(getActivity(), MainActivity.FM_MAP);
            }

        } catch (Exception e) {
            onErrorHappend(4, t.getReason(), null);

        }
    }

    @Override
    public void onErrorHappend(int code, String msg, VolleyTag tag) {
        dismissProgressDialog();
        com.tool.util.T.showLong(getActivity(), VolleyClient.errorToStr(code, msg));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button and the back key both go through backIndex.
        if(item.getItemId()==android.R.id.home){
            backIndex();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        backIndex();
        return false;
    }
    private void backIndex() {
        Intent main = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it
        // in the task, including this fragment's host.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
    }

    /**
     * 充电枪的状态
     */
    public static class GunState {
        public int color;
        public int draw;
        public String reason;
        public String tag;

        /**
         * Leaves every field at its default: zero colour and drawable, null strings.
         */
        public GunState() {
        }

        /**
         * Used for the network and parse error lines; draw stays 0.
         */
        public GunState(int color, String reason, String tag) {
            this.color = color;
            this.reason = reason;
            this.tag = tag;

        }

        /**
         * Colours come from resources through MyApp's context, so the application context must be
         * available. Any code without a case, for example 5, falls to the offline text with
         * gray500 and gun_offline.
         */
        public GunState(int state) {
            Context c = MyApp.getContext();
            switch (state) {
                case 1:// 待机状态
                    this.reason = "充电枪待机中,请检查电枪是否插好";
                    this.color = c.getResources().getColor(R.color.secondary_text);
                    draw = R.drawable.gun_wait;
                    tag = "待机";
                    break;
                case 0:// 充电状态
                    this.reason = "正常充电中...";
                    this.color = Color.GREEN;
                    draw = R.drawable.gun_charge;
                    tag = "充电";
                    break;
                case 2:// 故障状态
                    this.reason = "充电枪发生故障";
                    this.color = Color.RED;
                    tag = "故障";
                    draw = R.drawable.error;
                    break;
                case 3:// 禁用状态
                    this.reason = "充电枪已经被禁用";
                    this.color = Color.RED;
                    tag = "禁用";
                    draw = R.drawable.error;
                    break;
                case 9:// 预约状态
                    this.reason = "充电枪为预约状态";
                    this.color = c.getResources().getColor(R.color.main_blue);
                    tag = "已预约";
                    draw = R.drawable.gun_wait;
                    break;
                case 8:
                    this.reason = "充电枪已经充满";
                    this.color = c.getResources().getColor(R.color.red);
                    tag = "已充满";
                    draw = R.drawable.gun_charge_full;
                    break;
                default:
                    this.reason = "充电枪已经掉线,请检查";
                    this.color = c.getResources().getColor(R.color.gray500);
                    tag = "离线";
                    draw = R.drawable.gun_offline;
                    break;
            }
        }
    }
}
