/*
 * Gson model for the charging appointment query reply: an int state plus rows of appointments.
 * Gson fills the fields by reflection, so their names must match the JSON keys exactly, and there
 * are no setters. Every appointment field, including the gun number, the remaining minutes and the
 * times, arrives as a String.
 */
package com.garbemex.chargingpile.entity;

import java.util.List;

/**
 * 预约充电记录（gun_queryApplyCharge 的应答，由 Gson 解析）
 */
public class BespeakRecordEntity {
    private int state;
    /**
     * Stays null when the reply has no rows key, so callers must check before iterating.
     */
    private List<ChgBespeakEntity> rows;

    public int getState() {
        return state;
    }

    public List<ChgBespeakEntity> getRows() {
        return rows;
    }

    /**
     * One appointment: station and device names and addresses, gun number, appointment time,
     * remaining minutes, status and cancel time.
     */
    public static class ChgBespeakEntity {
        private String fid;
        private String csName;
        private String csAddr;
        private String devAddr;
        private String devName;
        /** 枪口编号 */
        private String spearCount;
        private String appointMentTime;
        /** 剩余分钟数 */
        private String applyminute;
        /** "1" 预约成功, 其余为已取消 */
        private String appointMentStatus;
        private String cancelTime;

        public String getFid() {
            return fid;
        }

        public String getCsName() {
            return csName;
        }

        public String getCsAddr() {
            return csAddr;
        }

        public String getDevAddr() {
            return devAddr;
        }

        public String getDevName() {
            return devName;
        }

        public String getSpearCount() {
            return spearCount;
        }

        public String getAppointMentTime() {
            return appointMentTime;
        }

        public String getApplyminute() {
            return applyminute;
        }

        public String getAppointMentStatus() {
            return appointMentStatus;
        }

        public String getCancelTime() {
            return cancelTime;
        }
    }
}
