/*
 * Holds the JSON field names used to read server responses, grouped by feature. It also holds the
 * state codes that a response's state field is compared against, and small helpers that read a
 * field while treating the text "null" in double quotes as absent. Some names share one key, so
 * they read the same field: HEAD and IMAGE share one, and BANLACE_MONEY, MONEY and NO_PAY_MONEY
 * share another. Argument order differs between helpers: getDouble and getInt take the key first,
 * while optNoNullString takes the object first.
 */
package com.garbemex.chargingpile.constant;

import com.garbemex.chargingpile.common.CalcUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConst {
    /**
     * Compared with a response's state field. ChgPayHelper treats any value other than 0 as a
     * failure.
     */
    public static final int PARSE_STATE_SUCCEED = 0;
    public static final int PARSE_STATE_NO_DATA = 1;
    public static final int PARSE_STATE_ERROR = -1;
    /**
     * The six-character text null wrapped in its own double quotes. Each helper below compares
     * against it to spot a field sent as a quoted null.
     */
    private static final String NULL = "\"null\"";

    public static final String STATE = "state";
    public static final String MSG = "msg";
    public static final String REASON = "reason";
    public static final String REMARK = "remark";
    public static final String ROW = "rows";
    public static final String URL = "url";
    public static final String HEAD = "img_help_phone";
    public static final String IMAGE = "img_help_phone";

    //营业厅信息
    public static final String STATION_ID = "stationId";
    public static final String STATION_NAME = "csName";
    public static final String STATION_X = "orientX";
    public static final String STATION_Y = "orientY";
    public static final String STATION_TEL = "tel";
    public static final String STATION_ADDR = "csAddr";
    public static final String STATION_RATE = "rate";
    public static final String STATION_PARK_RATE = "ParkRate";
    public static final String STATION_SERVER_RATE = "ServerRate";
    public static final String STATION_DETAIL = "Detail";
    public static final String DSCOUNT = "dsCount";

    /************新闻相关字段*************/
    public static final String NEWS_ID = "newsId";
    public static final String NEWS_DATE = "newsTime";
    public static final String NEWS_TITLE = "newsTitle";
    public static final String NEWS_PICTURE = "ficon";
    public static final String NEWS_PIC = "fpx";
    public static final String NEWS_CONTENT = "fbrief";
    public static final String NEWS_URL = "furl";
    public static final String NEWS_TYPE = "flag";

    /************论坛相关字段*************/
    public static final String FORUM_ID = "mid";
    public static final String FORUM_AUTHOR = "mAuthor";
    public static final String FORUM_HEAD = "mHead";
    public static final String FORUM_CONTENT = "mContent";
    public static final String LOCATION = "mlocation";
    public static final String FORUM_PUBLISH_DATE = "mPublishDate";
    public static final String FORUM_PICTURES = "mPictures";
    public static final String FORUM_COMMENT_NUM = "mCommentNum";

    /******************充电额外信息*****************************/
    public static final String STATION_AC_FREE = "acNum";
    public static final String STATION_DC_FREE = "dcNum";
    public static final String STATION_DEAL = "Deal";
    public static final String STATION_STANDARD = "Standard";
    public static final String STATION_COLLECT = "iscollect";

    public static final String STATION_CONTACTS = "contacts";
    public static final String STATION_POLE_NUM = "poleNum";

    /**
     * 枪字段
     */
    public static final String STATION_POLE_NAME = "poleName";
    public static final String POLE_ID = "poleId";
    public static final String GUN_ID = "gunId";
    public static final String GUN_CHARGE_STATE = "status";
    public static final String GUN_CHARGE_MONEY = "poleMoney";
    public static final String GUN_CHARGE_TIME = "poleTime";
    public static final String GUN_CHARGE_AMOUNT = "poleAmount";
    public static final String GUN_CHARGE_SOC = "Soc";

    /********************个人中心**********************/
    public static final String NICK_NAME = "nickName";
    public static final String PHONE_NUM = "phoneNum";
    public static final String SEX = "fsex";
    public static final String BIRTH_DAY = "birthday";
    public static final String ADDR = "addr";
    public static final String ADDRID = "addrId";
    public static final String MOTTO = "mmotto";
    public static final String FANS = "mfans";
    public static final String FOLLOWED = "mfollowed";

    /********************联系人**************************/
    public static final String CONTACTS = "contacts";
    public static final String CONTACTSNUM = "contactsNum";

    /********************我的钱包**********************/
    public static final String BANLACE_MONEY = "money";
    public static final String PAYTYPE = "payType";
    public static final String MONEY = "money";
    public static final String NO_PAY_MONEY = "money";
    public static final String PAYTIME = "payTime";
    public static final String INMONEY = "inmoney";

    public static final String AMOUNT = "amount";

    /*******************发票**********************/
    public static final String BILLTYPE = "billType";
    public static final String BILLTITLE = "billTitle";
    public static final String EXPRESSTYPE = "expressType";
    public static final String BILL_STATUS = "flag";

    /************支付相关*********************/
    public static final String INIT_STATION_ID = "csId";

    /***************用户关注相关字段****************/
    public static final String FOLLOWS = "mfollows";
    public static final String ISFOLLOWED = "isfollowed";

    /*********************冒泡相关字段**********************/
    public static final String MAOPAO_MID = "mId";
    public static final String MAOPAO_NICK_NAME = "mNickName";
    public static final String MAOPAO_HEAD = "mHead";
    public static final String MAOPAO_CONTENT = "mContent";
    public static final String MAOPAO_PUBLISH_TIME = "mPublishTime";
    public static final String MAOPAO_OWNER_ID = "mOwnerId";
    public static final String MAOPAO_ID = "mMaopaoId";

    /**
     * Returns null when the key is missing. When the key is present, the text from getString is
     * parsed with Double.parseDouble unless it equals NULL, and the result then passes through
     * CalcUtil.twoDecimal; for the NULL text, that call receives null. Non-numeric text such as
     * "abc" throws NumberFormatException, which is unchecked and not covered by the declared
     * JSONException.
     */
    public static Double getDouble(String key, JSONObject jobj) throws JSONException {
        Double value = null;
        if (jobj.has(key)) {
            String valueStr = jobj.getString(key);
            if (!valueStr.equals(NULL)) {
                value = Double.parseDouble(valueStr);
            }
            value = CalcUtil.twoDecimal(value);
        }
        return value;
    }

    /**
     * Works like getDouble but without rounding. A missing key gives null and the NULL text gives
     * null; otherwise Integer.parseInt runs on the text, so "12" gives 12 while "12.5" throws
     * NumberFormatException.
     */
    public static Integer getInt(String key, JSONObject jobj) throws JSONException {
        Integer value = null;
        if (jobj.has(key)) {
            String valueStr = jobj.getString(key);
            if (!valueStr.equals(NULL)) {
                value = Integer.parseInt(valueStr);
            }
        }
        return value;
    }

    /**
     * True only when the key is present and its text equals NULL. A missing key yields "" through
     * optString, so the result is false.
     */
    public static boolean isNull(String key, JSONObject jobj) {
        return jobj.optString(key, "").equals(NULL);
    }

    /**
     * Falls back to defValue both for a missing key, through optString, and for the NULL text. For
     * example, a field whose value is "null" in quotes, read with default "-", gives "-".
     */
    public static String optNoNullString(JSONObject jobj, String key, String defValue) {
        String str = jobj.optString(key, defValue);
        return (NULL.equals(str)) ? defValue : str;
    }

    /**
     * Same as the three-argument form, with an empty string as the default.
     */
    public static String optNoNullString(JSONObject jobj, String key) {
        return optNoNullString(jobj, key, "");
    }
}
