/*
 * Represents one news item parsed from server JSON and picks which display layout it uses.
 */
package com.garbemex.chargingpile.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntity implements Serializable {

    /**
     * Possible values of flag; NEWS_BANNER needs a non-empty fpx picture.
     */
    public static final int NEWS_NORMAL = 0;
    public static final int NEWS_PICTURE = 1;
    public static final int NEWS_BANNER = 2;

    private static final long serialVersionUID = 7056782395840344648L;

    //新闻ID
    private String mId;
    //新闻标题
    private String mTitle;
    //跳转url
    private String mUrl;
    //图标指向Url ficon
    private String mPicture;
    //大Banner url fpx
    private String mPic;
    //新闻日期 newsTime
    private String mDate;
    //新闻类型 flag  0-普通一行一条新闻；1-图文混排多行
    private int mType;

    public String getmTitle() {
        return mTitle;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmPicture() {
        return mPicture;
    }

    public String getmPic() {
        return mPic;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmId() {
        return mId;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }


    public NewsEntity(JSONObject jObj) throws JSONException {
        // newsTitle and furl are required and throw JSONException when absent; the other strings
        // default to empty.
        mTitle = jObj.getString("newsTitle");
        mPicture = jObj.optString("ficon", "");
        mPic = jObj.optString("fpx", "");
        mDate = jObj.optString("newsTime", "");
        mUrl = jObj.getString("furl");
        mId = jObj.optString("newsId","");
        //类型
        mType = jObj.optInt("flag",NEWS_NORMAL);
        // Falls back to NEWS_NORMAL without a banner picture or above 2: flag 2 with empty fpx
        // becomes 0, flag 5 becomes 0, flag 1 with fpx set stays 1. Values below 0 are kept as
        // sent.
        if (TextUtils.isEmpty(mPic) || mType >NEWS_BANNER) {
            mType = NEWS_NORMAL;
        }
    }
}
