/*
 * Plain serializable holder for a station id, its rate and its free gun count, set and read only
 * through setters and getters. A new instance holds 0 in each field.
 */
package com.garbemex.chargingpile.entity;

import java.io.Serializable;

/**
 * 充电站数据缓存
 */
public class ChgDataEntity implements Serializable{

    private int stationId;
    //计费费率
    private double mRate;
    //充电枪空闲个数
    private int mFree;

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public double getmRate() {
        return mRate;
    }

    public void setmRate(double mRate) {
        this.mRate = mRate;
    }

    public int getmFree() {
        return mFree;
    }

    public void setmFree(int mFree) {
        this.mFree = mFree;
    }
}
