/*
 * Groups a response's state code, message and total count with a list of records; the nested
 * ChgRecordEntity is one record whose every field is a String. The total is stored on its own and
 * is not derived from rows, so it can differ from rows.size(). Neither class checks or converts
 * any value; values arrive only through setters.
 */
package com.garbemex.chargingpile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds state, msg, total and rows with no parsing in this class. rows stays null until setRows is
 * called.
 */
public class ChgRecordList implements Serializable {

    private int state;
    private String msg;
    private int total;
    /**
     * Serialized along with the object, so the List given to setRows must itself be serializable,
     * such as an ArrayList. Otherwise, writing the object fails with NotSerializableException.
     */
    private List<ChgRecordEntity> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored reference itself, so changes made through it change this object's rows.
     */
    public List<ChgRecordEntity> getRows() {
        return rows;
    }

    /**
     * Stores the given list as is, without copying. Passing null puts rows back to its initial
     * state.
     */
    public void setRows(List<ChgRecordEntity> rows) {
        this.rows = rows;
    }

    /**
     * Static nested, so it can be created and serialized without an outer ChgRecordList instance.
     * All fields are Strings, even numeric-looking ones such as cosAmount and remain, so
     * arithmetic or sorting needs conversion by the caller.
     */
    public static class ChgRecordEntity implements Serializable {

        private String PayType;
        private String cosAmount;
        private String ServerRate;
        private String csAddr;
        private String devName;
        private String devId;
        private String startCardNo;
        private String dealStartDate;
        private String dealEndDate;
        private String startDealDl;
        private String endDealDl;
        private String dl;
        private String remainBeforeDeal;
        private String remainAfterDeal;
        private String dealNo;
        private String csName;
        private String remain;

        public String getPayType() {
            return PayType;
        }

        /**
         * PayType and ServerRate begin with a capital letter, unlike their setter parameters
         * payType and serverRate. The case difference lets these setters assign the field without
         * this.
         */
        public void setPayType(String payType) {
            PayType = payType;
        }

        public String getCosAmount() {
            return cosAmount;
        }

        public void setCosAmount(String cosAmount) {
            this.cosAmount = cosAmount;
        }

        public String getServerRate() {
            return ServerRate;
        }

        public void setServerRate(String serverRate) {
            ServerRate = serverRate;
        }


        public String getCsAddr() {
            return csAddr;
        }

        public void setCsAddr(String csAddr) {
            this.csAddr = csAddr;
        }

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public String getStartCardNo() {
            return startCardNo;
        }

        public void setStartCardNo(String startCardNo) {
            this.startCardNo = startCardNo;
        }

        public String getDealStartDate() {
            return dealStartDate;
        }

        public void setDealStartDate(String dealStartDate) {
            this.dealStartDate = dealStartDate;
        }

        public String getDealEndDate() {
            return dealEndDate;
        }

        public void setDealEndDate(String dealEndDate) {
            this.dealEndDate = dealEndDate;
        }

        public String getStartDealDl() {
            return startDealDl;
        }

        public void setStartDealDl(String startDealDl) {
            this.startDealDl = startDealDl;
        }

        public String getEndDealDl() {
            return endDealDl;
        }

        public void setEndDealDl(String endDealDl) {
            this.endDealDl = endDealDl;
        }

        public String getDl() {
            return dl;
        }

        public void setDl(String dl) {
            this.dl = dl;
        }

        public String getRemainBeforeDeal() {
            return remainBeforeDeal;
        }

        public void setRemainBeforeDeal(String remainBeforeDeal) {
            this.remainBeforeDeal = remainBeforeDeal;
        }

        public String getRemainAfterDeal() {
            return remainAfterDeal;
        }

        public void setRemainAfterDeal(String remainAfterDeal) {
            this.remainAfterDeal = remainAfterDeal;
        }

        public String getDealNo() {
            return dealNo;
        }

        public void setDealNo(String dealNo) {
            this.dealNo = dealNo;
        }


        public String getCsName() {
            return csName;
        }

        public void setCsName(String csName) {
            this.csName = csName;
        }

        public String getRemain() {
            return remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }
    }
}
