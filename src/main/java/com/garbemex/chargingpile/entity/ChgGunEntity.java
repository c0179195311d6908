/*
 * Models one charging gun, built from one JSON object, and turns its pile type code and gun id
 * into display labels. The JSON constructor reads required keys with getInt or getString, so a
 * missing poleId, devAddr, poleName, gunId or chargeType throws JSONException. Status, standard
 * and deal fall back to defaults instead. toString joins the pole name, a line break, the type
 * label from GUN_MAP_TYPE and the A or B gun label.
 */
package com.garbemex.chargingpile.entity;

import com.garbemex.chargingpile.common.CalcUtil;
import com.garbemex.chargingpile.constant.ChgStationConst;
import com.garbemex.chargingpile.constant.JsonConst;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChgGunEntity implements Serializable {
    public static final int ERROR_GUN_ID = -1;
    /**
     * 终端设备地址
     */
    private int devAddr;
    /**
     * 枪自身编号id
     */
    private int poleId;
    /**
     * 枪口物理Id
     */
    private int gunId;

    private int status;

    private String poleName;
    /**
     * 交易流水号
     */
    private String deal;
    /**
     * 接口标准
     */
    private String standard;

    private int poleType;

    public ChgGunEntity() {

    }

    public ChgGunEntity(JSONObject jobj) throws JSONException {
        poleId = jobj.getInt(JsonConst.POLE_ID);
        devAddr = jobj.getInt("devAddr");
        poleName = jobj.getString(JsonConst.STATION_POLE_NAME);
        // Status is read from the key "Stutas" and becomes 3 when that key is missing or not a
        // number.
        status = jobj.optInt("Stutas", 3);
        gunId = jobj.getInt(JsonConst.GUN_ID);
        standard = jobj.optString(JsonConst.STATION_STANDARD, "");
        deal = jobj.optString(JsonConst.STATION_DEAL, "");
        // chargeType is the pile type code that gunType2Str and gunPort2Str expect.
        poleType = jobj.getInt("chargeType");
    }

    public int getDevAddr() {
        return devAddr;
    }

    public void setDevAddr(int devAddr) {
        this.devAddr = devAddr;
    }

    public String getDeal() {
        return deal;
    }

    public String getStandard() {
        return standard;
    }

    public String getPoleName() {
        return poleName;
    }

    public void setPoleName(String poleName) {
        this.poleName = poleName;
    }

    public int getPoleId() {
        return poleId;
    }

    public int getPoleType() {
        return poleType;
    }

    public int getGunId() {
        return gunId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The argument is a pile type code 1 to 5. For an unknown code the lookup passes null to
     * CalcUtil.getNoNullStr.
     */
    public static String gunType2Str(int gunType) {
        return CalcUtil.getNoNullStr(ChgStationConst.GUN_MAP_TYPE.get(gunType));
    }

    /**
     * Maps a gun id to a label by pile type. Types 1 and 3 always give A. Type 2 gives A for id 3
     * and B for id 1. Type 4 gives A for id 3 and B for id 2. Type 5 gives A for id 1 and B for id
     * 0. Any other pair, such as type 4 with id 1, or type 6, gives an empty string.
     */
    public static String gunPort2Str(int gunId, int gunType) {
        String strId = "";
        switch (gunType) {
            case 1:
                strId ="A枪";
                break;
            case 2:
                if (gunId == 3) {
                    strId ="A枪";
                } else if (gunId == 1) {
                    strId ="B枪";
                }
                break;
            case 3:
                strId ="A枪";
                break;
            case 4:
                if (gunId == 3) {
                    strId ="A枪";
                } else if (gunId == 2) {
                    strId ="B枪";
                }
                break;
            case 5:
                if (gunId == 1) {
                    strId ="A枪";
                } else if (gunId == 0) {
                    strId ="B枪";
                }
                break;
        }
        return strId;
    }

    /**
     * Gives the same label as gunPort2Str for every type and id, case by case.
     */
    public static String gunPort3Str(int gunId, int gunType) {
        String strId = "";
        switch (gunType) {
            case 1:
                strId ="A枪";
                break;
            case 2:
                if (gunId == 3) {
                    strId ="A枪";
                } else if (gunId == 1) {
                    strId ="B枪";
                }
                break;
            case 3:
                strId ="A枪";
                break;
            case 4:
                if (gunId == 3) {
                    strId ="A枪";
                } else if (gunId == 2) {
                    strId ="B枪";
                }
                break;
            case 5:
                if (gunId == 1) {
                    strId ="A枪";
                } else if (gunId == 0) {
                    strId ="B枪";
                }
                break;
        }
        return strId;
    }

    /**
     * Removes every occurrence of 桩 from the pole name, not only a trailing one. A null poleName
     * throws NullPointerException.
     */
    public String gunName2Str() {
        return poleName.replace("桩", "");
    }

    @Override
    public String toString() {
        String gunIdStr = "";
        gunIdStr += poleName + "\r\n";
        // Both parts pass through CalcUtil.getNoNullStr. gunPort2Str never returns null, so only
        // the type label can need that guard.
        gunIdStr += CalcUtil.getNoNullStr(gunType2Str(poleType))
                + CalcUtil.getNoNullStr(gunPort2Str(gunId, poleType));
        return gunIdStr;
    }
}
