/*
 * Serializable holder for a gun's device address and electrical readings, with one getter and
 * setter per field and no parsing or checks. Every field is a String, including the numeric
 * readings, so callers convert them to numbers themselves. Callers must also expect null from any
 * field whose setter was never called.
 */
package com.garbemex.chargingpile.entity;

import java.io.Serializable;

public class ChgGunItemDetails implements Serializable{

    /**
     * Stored as a String here, while ChgGunEntity stores devAddr as an int.
     */
    private String devAddr;
    /**
     * 最大充电功率
     */
    private String maxPower;
    /**
     * 额定输入电压
     */
    private String ratedVoltage;
    /**
     * 额定输入电流
     */
    private String ratedCurrent;

    /**
     * 当前电池剩余电量
     */
    private String soc;
    /**
     * 输出直流电压
     */
    private String dcU;

    /**
     * 输出直流电流
     */
    private String dcI;

    public String getDevAddr() {
        return devAddr;
    }

    public void setDevAddr(String devAddr) {
        this.devAddr = devAddr;
    }

    public String getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(String maxPower) {
        this.maxPower = maxPower;
    }

    public String getRatedVoltage() {
        return ratedVoltage;
    }

    public void setRatedVoltage(String ratedVoltage) {
        this.ratedVoltage = ratedVoltage;
    }

    public String getRatedCurrent() {
        return ratedCurrent;
    }

    public void setRatedCurrent(String ratedCurrent) {
        this.ratedCurrent = ratedCurrent;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getDcU() {
        return dcU;
    }

    public void setDcU(String dcU) {
        this.dcU = dcU;
    }

    public String getDcI() {
        return dcI;
    }

    public void setDcI(String dcI) {
        this.dcI = dcI;
    }
}
