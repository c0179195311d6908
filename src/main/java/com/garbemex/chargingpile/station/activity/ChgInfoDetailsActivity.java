/*
 * Shows live readings for one charging gun. The intent supplies a serialized ChgGunEntity, a title
 * and a station name. initDatas fills every label with a "0" placeholder and sends a request keyed
 * by the entity's pole id, gun id and pole type. The request callback replaces the placeholders
 * with values from the first returned row. That row's device address is stored in devAddr, and
 * only then is the four-page charge-type pager built, so the battery page is created with that
 * address and the same entity.
 */
package com.garbemex.chargingpile.station.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garbemex.chargingpile.R;
import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.constant.ChgStationConst;
import com.garbemex.chargingpile.entity.ChgGunEntity;
import com.garbemex.chargingpile.entity.ChgGunItem;
import com.garbemex.chargingpile.entity.ChgGunItemDetails;
import com.garbemex.chargingpile.station.fragment.FmAmountChgType;
import com.garbemex.chargingpile.station.fragment.FmBatteryChgType;
import com.garbemex.chargingpile.station.fragment.FmElectricityChgType;
import com.garbemex.chargingpile.station.fragment.FmTimeChgType;
import com.garbemex.chargingpile.ui.LazyViewPager;
import com.tool.okhttp.HttpUtils;
import com.tool.okhttp.callback.StringCallback;
import com.tool.okhttp.request.RequestCall;
import com.tool.ui.BaseActivity;
import com.tool.ui.Header;
import com.tool.viewpager.ViewPagerIndicator;

import okhttp3.Call;

/**
 * 充电桩详情
 */
public class ChgInfoDetailsActivity extends BaseActivity {
    /**
     * Reading labels are written twice: first with placeholder text in initDatas, then with
     * formatted server values in the request callback.
     */
    private TextView mDcU,/*直流电压*/
            mDcI,/*直流电流*/
            tv_power, /*最大功率*/
            tv_boostVoltage, /*升压电压*/
            tv_SOC,/*SOC*/
            ratedVoltage,/*额定电压*/
            ratedCurrent;/*额定电流*/
    private TextView tv_gunId, tv_title, tv_standard;
    private String title;
    /**
     * Stays null when the intent lacks the FmStationInfo extra. In that case no request is sent,
     * and the pole-type check in initDatas falls to the branch that shows SOC and boost voltage.
     */
    private ChgGunEntity data = null;
    /**
     * Placeholder shown until the response arrives. It is also parsed with Double.valueOf so the
     * DC labels pass it through TWO_Decimal_FORMAT, the same as real values.
     */
    private String defaultValue = "0";

    private Header header;
    private LazyViewPager mPager;
    private FragmentStatePagerAdapter mAdapter;
    private ViewPagerIndicator indicator;
    /**
     * Device address from the first response row. It is assigned before initViewpager runs, which
     * reads it when the battery page is created.
     */
    private String devAddr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chginfo_details;
    }

    @Override
    protected void initViews() {
        super.initViews();
        header = (Header) findViewById(R.id.header);
        // The back icon only closes the screen; no result is set for the caller.
        header.setLeftIcon(R.drawable.ic_back_alpha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_gunId = (TextView) findViewById(R.id.tv_gunId);
        tv_standard = (TextView) findViewById(R.id.tv_standard);
        tv_SOC = (TextView) findViewById(R.id.tv_SOC);
        tv_power = (TextView) findViewById(R.id.tv_power);
        ratedCurrent = (TextView) findViewById(R.id.tv_ratedCurrent);
        mDcI = (TextView) findViewById(R.id.tv_DcI);
        ratedVoltage = (TextView) findViewById(R.id.tv_ratedVoltage);
        mDcU = (TextView) findViewById(R.id.tv_DcU);
        tv_boostVoltage = (TextView) findViewById(R.id.tv_boostVoltage);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The request is sent only when the entity extra is present, because its pole id, gun id
        // and pole type are the query parameters. The progress dialog shown here is dismissed by
        // either callback.
        if (getIntent().getSerializableExtra("FmStationInfo") != null) {
            data = (ChgGunEntity) getIntent().getSerializableExtra("FmStationInfo");
            sendHttp(data.getPoleId(), data.getGunId(), data.getPoleType());
            showProgressDialog();
        }
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
            tv_title.setText(title);
        }
        // The key must match the caller's spelling "sation_name" exactly, or the header keeps its
        // default text.
        if (getIntent().getStringExtra("sation_name") != null) {
            String sation_name = getIntent().getStringExtra("sation_name");
            header.setCenterText(sation_name, R.color.white, null);
        }
        /*交流没有SOC电池的状态*/
        if (data != null && (data.getPoleType() == 1 || data.getPoleType() == 5)) {
            tv_boostVoltage.setVisibility(View.GONE);
            tv_SOC.setVisibility(View.GONE);
        } else {
            tv_boostVoltage.setVisibility(View.VISIBLE);
            tv_SOC.setVisibility(View.VISIBLE);
            tv_SOC.setText(getResources().getString(R.string.tv_SOC, defaultValue));
        }
        tv_gunId.setText(getResources().getString(R.string.tv_gunId, defaultValue));
        tv_standard.setText(getResources().getString(R.string.tv_standard));
        tv_power.setText(getResources().getString(R.string.tv_power, defaultValue));
        ratedCurrent.setText(getResources().getString(R.string.ratedCurrent, defaultValue));
        // Example: "0" becomes 0.0 and is formatted through TWO_Decimal_FORMAT before being
        // inserted into the mDcI string resource.
        mDcI.setText(getResources().getString(R.string.mDcI, CalcUtil.TWO_Decimal_FORMAT.format(Double.valueOf(defaultValue))));
        ratedVoltage.setText(getResources().getString(R.string.ratedVoltage, defaultValue));
        mDcU.setText(getResources().getString(R.string.mDcU, CalcUtil.TWO_Decimal_FORMAT.format(Double.valueOf(defaultValue))));
    }

    /**
     * Builds the charge-type pager. It is called from the request callback only after devAddr is
     * known, because page 0 is created from devAddr and data.
     */
    private void initViewpager() {
        mPager = (LazyViewPager) findViewById(R.id.viewpager);
        indicator = (ViewPagerIndicator) findViewById(R.id.indicator);
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Fixed at four pages, one for each branch in getItem. The indicator titles come
                // from ChgStationConst.STATION_INFO_CHGTYPE.
                return 4;
            }

            @Override
            public Fragment getItem(int pos) {
                // Position 0 is the battery page built with arguments. Positions 1 and 2 give the
                // electricity and amount pages, and any other position, here only 3, gives the
                // time page.
                return pos == 0 ? FmBatteryChgType.newInstance(devAddr, data) :
                        pos == 1 ? new FmElectricityChgType() :
                                pos == 2 ? new FmAmountChgType() : new FmTimeChgType();
            }

            @Override
            public Fragment instantiateItem(ViewGroup container, int position) {
                // Delegates to the base adapter, which may return a restored fragment instead of
                // calling getItem. Each cast narrows the result to the type getItem produces for
                // that position.
                return position == 0 ? (FmBatteryChgType) super.instantiateItem(container, position) :
                        position == 1 ? (FmElectricityChgType) super.instantiateItem(container, position)
                                : position == 2 ? (FmAmountChgType) super.instantiateItem(container, position) :
                                (FmTimeChgType) super.instantiateItem(container, position);
            }
        };
        mPager.setAdapter(mAdapter);
        indicator.setTitles(ChgStationConst.STATION_INFO_CHGTYPE);
        // Binds the indicator to the pager and starts on page 0.
        indicator.setViewPager(mPager, 0);
    }

    /*请求网络获取桩的数据*/
    private void sendHttp(int poleId, int gunId, int poleType) {

        // Ids are sent as decimal strings. For pole 12, gun 1 and type 3, the params are devId=12,
        // innerId=1 and chargeType=3.
        RequestCall call = HttpUtils.getBuilder().url("http://charging.example:8080/AppServer/gun_queryChargePoleGun")
                .addParam("devId", poleId + "")
                .addParam("innerId", gunId + "")
                .addParam("chargeType", poleType + "")
                .build();
        call.enqueue(new StringCallback() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The dialog is dismissed before parsing so it closes even when the response is
                // unusable.
                dismissProgressDialog();

                Gson gson = new Gson();
                ChgGunItem chgGunItem;
                // Malformed JSON shows a parse-error toast and leaves the placeholder values on
                // screen.
                try {
                    chgGunItem = gson.fromJson(result, ChgGunItem.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(ChgInfoDetailsActivity.this, "解析服务器数据错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null body, a missing rows list or an empty one all stop here, keeping the
                // placeholders and skipping the pager.
                if (chgGunItem == null || chgGunItem.getRows() == null || chgGunItem.getRows().isEmpty()) {
                    Toast.makeText(ChgInfoDetailsActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first row is used; any further rows are ignored.
                ChgGunItemDetails chgGunItemDetails = chgGunItem.getRows().get(0);

                devAddr = chgGunItemDetails.getDevAddr();
                // Without a device address the pager is not built, but the readings below are
                // still filled in.
                if (devAddr != null) {
                    initViewpager();
                }
                Resources res = getResources();

                /*交流没有SOC电池的状态*/
                if (data.getPoleType() == 1 || data.getPoleType() == 5) {
                    tv_SOC.setVisibility(View.GONE);
                } else {
                    tv_SOC.setVisibility(View.VISIBLE);
                    tv_SOC.setText(getResources().getString(R.string.tv_SOC, defaultValue));
                }

                // The gun-number label shows the row's device address, not the gun id from the
                // entity.
                tv_gunId.setText(res.getString(R.string.tv_gunId, chgGunItemDetails.getDevAddr()));
                // Overwrites the placeholder set just above. Each reading is converted with
                // Double.valueOf and then formatted: DC current and voltage with
                // TWO_Decimal_FORMAT, the other readings with O_Decimal_FORMAT.
                tv_SOC.setText(res.getString(R.string.tv_SOC, CalcUtil.O_Decimal_FORMAT.format(Double.valueOf(chgGunItemDetails.getSoc()))));

                tv_power.setText(res.getString(R.string.tv_power, CalcUtil.O_Decimal_FORMAT.format(Double.valueOf(chgGunItemDetails.getMaxPower()))));

                ratedCurrent.setText(res.getString(R.string.ratedCurrent, CalcUtil.O_Decimal_FORMAT.format(Double.valueOf(chgGunItemDetails.getRatedCurrent()))));
                mDcI.setText(res.getString(R.string.mDcI, CalcUtil.TWO_Decimal_FORMAT.format(Double.valueOf(chgGunItemDetails.getDcI()))));

                ratedVoltage.setText(res.getString(R.string.ratedVoltage, CalcUtil.O_Decimal_FORMAT.format(Double.valueOf(chgGunItemDetails.getRatedVoltage()))));
                mDcU.setText(res.getString(R.string.mDcU, CalcUtil.TWO_Decimal_FORMAT.format(Double.valueOf(chgGunItemDetails.getDcU()))));

            }

            @Override
            public void onFiled(Call call, Throwable t) {
                super.onFiled(call, t);
                dismissProgressDialog();
                Toast.makeText(ChgInfoDetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
