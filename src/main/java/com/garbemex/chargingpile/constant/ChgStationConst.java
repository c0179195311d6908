/*
 * Shared constants for the charging-station screens: Intent extra keys and broadcast action
 * strings that senders and receivers must spell identically, gun port id groups with a lookup from
 * gun id to port label, pile type labels keyed by type code, and ordered title lists for tabs and
 * pickers. The lists come from Arrays.asList, so they are fixed-size: set works, but add or remove
 * throws UnsupportedOperationException.
 */
package com.garbemex.chargingpile.constant;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.List;

public class ChgStationConst {
    public static final String EXTRA_STATION = "extra_station";
    public static final String EXTRA_STATION_ID = "station_id";
    public static final String EXTRA_STATION_COMMENT = "extra_station_comment";

    public static final String EXTRA_CHARGE_ENTITY = "charge_entity";
    public static final String EXTRA_GUN_ENTITY = "gun_entity";

    public static final String EXTRA_CHGRECORD = "extra_chgrecord";

    public static final String EXTRA_FM_ID = "set_fm_id";
    /**
     * 充电方式
     */
    public static final String EXTRA_CHARGE_TYPE = "charge_type";

    /**
     * Gun ids are split by port label: ids 1 and 3 map to the A label and ids 0 and 2 to the B
     * label. GUN_MAP_ID_PORT is built from these arrays, so changing an id here also changes the
     * map.
     */
    public static final int[] GUN_PORTA_IDS = new int[]{1, 3};
    public static final int[] GUN_PORTB_IDS = new int[]{0, 2};

    /**
     * Filled in an instance initializer of an anonymous SparseArray subclass. For example, get(2)
     * gives the B label, and get(5), which was never put, gives null. The SparseArray stays
     * mutable, so a put anywhere alters it for every reader.
     */
    public static final SparseArray<String> GUN_MAP_ID_PORT = new SparseArray<String>() {
        {
            put(GUN_PORTB_IDS[0], "B口");
            put(GUN_PORTA_IDS[0], "A口");
            put(GUN_PORTB_IDS[1], "B口");
            put(GUN_PORTA_IDS[1], "A口");
        }
    };

    /**
     * Keyed by pile type code 1 to 5. ChgGunEntity.gunType2Str looks up poleType here, and any
     * other code finds no entry.
     */
    public static final SparseArray<String> GUN_MAP_TYPE = new SparseArray<String>() {
        {
            put(1,  "单交流桩");
            put(2,  "交直流桩");
            put(3,  "单直流桩");
            put(4,  "双直流桩");
            put(5,  "双交流桩");
        }
    };

    public static final List<String> RECORD_TYPES = Arrays.asList("当天", "最近七天", "日期", "时间段");

    public static final double BAIDU_SEEK_RADIUS = 50000;

    public static final List<String> STATION_TITLE = Arrays.asList("距  离", "电  价", "空  闲");

    public static final List<String> MAOPAO_TITLE = Arrays.asList("最新发现", "热门发现", "我的发现");

    public static final List<String> STATION_INFO_TITLE = Arrays.asList("详情", "评论");

    public static final List<String> STATION_INFO_CHGTYPE = Arrays.asList("按电池充满",
            "按电量充满", "按金额充满", "按时间充满");

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    public static final String ACTION_MAIN_SETFM = "com.garbemex.chargingpile.mainactivity.setfm";
    public static final String ACTION_LOGIN_CHANGE = "com.garbemex.chargingpile.mainactivity.loginchange";             //登录状态改变
    public static final String ACTION_USER_EDIT = "com.garbemex.chargingpile.mainactivity.useredit";
    public static final String ACTION_SHOW_STATION = "com.garbemex.chargingpile.action_show_station";

    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String ACTION_PAY_RESULT = "com.garbemex.chargingpile.pay.result";

    public static final String EXTRA_PAY_PRICE = "pay_price";
    public static final String EXTRA_PAY_NAME = "pay_name";
    public static final String EXTRA_PAY_TRADENO = "tradeno";
    public static final String EXTRA_USER_ENTITY = "user_entity";
    public static final String EXTRA_NO_PAY = "no_pay";

    public static final double CASH_DEPOSIT = 20;       //充值押金
    public static final int BANNER_MAX_NUM = 4;
}
