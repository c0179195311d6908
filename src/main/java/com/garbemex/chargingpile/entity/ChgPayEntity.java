/*
 * Carries a charging payment result read from the server. Its nested ChgPayHelper turns a Volley
 * JSON response into one instance for a listener, checking the state field first. On failure, the
 * listener gets an empty entity with only the reason set; on success, the entity is built from the
 * first element of rows and the reason is copied from the top level. The chgStatus value, taken
 * from the flag field, tells which fields apply, and it is 0 when flag is missing.
 */
package com.garbemex.chargingpile.entity;

import com.android.volley.VolleyError;
import com.garbemex.chargingpile.constant.JsonConst;
import com.tool.util.L;
import com.tool.volleyclient.VolleyDataListener;
import com.tool.volleyclient.VolleyJsonHelper;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果实体类
 * 账单：flag=1 时：
 * tradeNo: 交易流水号
 * money: 账户当前钱包余额
 * cosumAmount: 消费总额
 * serAmount:服务费
 * chargeAmount:电费
 * rate:计费费率
 * serRate:服务费费率
 * amount:消费总电量
 * dealDate:结算日期
 * 预支付：flag=2 时 返回信息为预支付信息，
 * tradeNo: 交易流水号
 * money: 当前钱包余额
 * amount:预消费金额
 */

public class ChgPayEntity implements Serializable {
    /**
     * Values for chgStatus. CHARGE_STATUS, 0, is also what the JSON constructor stores when flag
     * is absent.
     */
    public static final int CHARGE_STATUS = 0;
    public static final int PAY_BILL_STATUS = 1;
    public static final int PRE_PAY_STATUS = 2;
    private static final String TAG = "ChgPayEntity";

    /**
     * 终端设备地址
     */
    private String poleAddr;

    private int poleType;

    private int gunId;

    /**
     * 终端设备编号
     */
    private int poleId;

    private double money;

    private int stationId;

    private String stationName;

    private String poleName;

    private String time;

    private String tradeNo;

    private double amount;
    private double cosumAmount;
    private double serAmount;
    private double chargeAmount;
    private double rate;
    private double serRate;
    /**
     * Boxed, but the JSON constructor always stores an Integer, with 0 when dealDate is missing.
     * Only the no-argument constructor leaves this field null.
     */
    private Integer dealDate;
    private String reason;

    private int chgStatus;

    private static final long serialVersionUID = 211594191125687108L;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getPoleId() {
        return poleId;
    }

    public int getChgStatus() {
        return chgStatus;
    }

    public int getStationId() {
        return stationId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public ChgPayEntity() {

    }

    /**
     * Required keys are poleId, chargeType, devId, gunId, stationId, csName and poleName, read
     * with getString or getInt, so any missing one throws JSONException. Optional numbers default
     * to 0 and optional strings default to empty.
     */
    public ChgPayEntity(JSONObject jobj) throws JSONException {
        // poleAddr is taken from the poleId key, while poleId itself comes from devId.
        poleAddr = jobj.getString(JsonConst.POLE_ID);
        poleType = jobj.getInt("chargeType");
        poleId = jobj.getInt("devId");
        gunId = jobj.getInt(JsonConst.GUN_ID);
        money = jobj.optDouble(JsonConst.MONEY, 0);
        stationId = jobj.getInt(JsonConst.STATION_ID);
        chgStatus = jobj.optInt(JsonConst.BILL_STATUS, CHARGE_STATUS);
        stationName = jobj.getString(JsonConst.STATION_NAME);
        poleName = jobj.getString(JsonConst.STATION_POLE_NAME);
        time = jobj.optString("writeTime", "");
        tradeNo = jobj.optString("tradeNo", "");
        cosumAmount = jobj.optDouble("cosumAmount", 0);
        serAmount = jobj.optDouble("serAmount", 0);
        chargeAmount = jobj.optDouble("chargeAmount", 0);
        rate = jobj.optDouble(JsonConst.STATION_RATE, 0);
        serRate = jobj.optDouble("serRate", 0);
        amount = jobj.optDouble(JsonConst.AMOUNT, 0);
        dealDate = jobj.optInt("dealDate", 0);
    }

    public double getMoney() {
        return money;
    }

    public String getPoleAddr() {
        return poleAddr;
    }

    public int getGunId() {
        return gunId;
    }

    public int getPoleType() {
        return poleType;
    }

    public String getStationName() {
        return stationName;
    }

    public String getPoleName() {
        return poleName;
    }

    public String getTime() {
        return time;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setChgStatus(int chgStatus) {
        this.chgStatus = chgStatus;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getCosumAmount() {
        return cosumAmount;
    }

    public void setCosumAmount(double cosumAmount) {
        this.cosumAmount = cosumAmount;
    }

    public double getSerAmount() {
        return serAmount;
    }

    public void setSerAmount(double serAmount) {
        this.serAmount = serAmount;
    }

    public double getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(double chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getSerRate() {
        return serRate;
    }

    public void setSerRate(double serRate) {
        this.serRate = serRate;
    }

    public Integer getDealDate() {
        return dealDate;
    }

    public void setDealDate(Integer dealDate) {
        this.dealDate = dealDate;
    }

    public static class ChgPayHelper extends VolleyJsonHelper<ChgPayEntity> {
        public ChgPayHelper(VolleyDataListener<ChgPayEntity> listener) {
            super(listener);
        }

        @Override
        protected void disposeResponse(JSONObject response) {
            L.e("___________充电：",response + "");
            try {
                // A missing or non-integer state throws JSONException, which ends in
                // notifyErrorHappened with code 1.
                int state = response.getInt(JsonConst.STATE);
                ChgPayEntity billEntity = new ChgPayEntity();
                // Any non-zero state, such as 1 or -1, reaches the listener as data rather than as
                // an error. The entity has default fields and a reason holding the server text, or
                // empty.
                if (state != JsonConst.PARSE_STATE_SUCCEED) {
                    billEntity.setReason(response.optString(JsonConst.REASON, ""));
                    notifyDataChanged(billEntity);
                    return;
                }
                JSONArray jarray = response.getJSONArray(JsonConst.ROW);
                // Only the first row is used. An empty rows array throws JSONException and is
                // reported with code 1.
                JSONObject jobj = jarray.getJSONObject(0);
                billEntity = new ChgPayEntity(jobj);
                // Unlike the failure branch, a missing top-level reason here throws, turning an
                // already parsed result into error code 1.
                billEntity.setReason(response.getString(JsonConst.REASON));
                notifyDataChanged(billEntity);
            } catch (JSONException e) {
                notifyErrorHappened(1, e.getMessage());
            }
        }

        @Override
        protected void disposeError(VolleyError error) {
            // Volley failures are reported with code 2, keeping them apart from the parse failures
            // reported with code 1.
            notifyErrorHappened(2, error.getMessage());
        }
    }
}
