/*
 * Gson model for the ground lock record reply: an int state and rows of LockBean. Each row holds
 * the station and device names and addresses, the creation time and the lock status, all as
 * strings.
 */
package com.garbemex.chargingpile.entity;

import java.util.List;

/**
 * 地锁记录（gun_queryLock 的应答，由 Gson 解析）
 */
public class LockRecordEntity {
    private int state;
    /**
     * Null when the reply has no rows key.
     */
    private List<LockBean> rows;

    public int getState() {
        return state;
    }

    public List<LockBean> getRows() {
        return rows;
    }

    /**
     * The field names must match the JSON keys, because Gson fills them by reflection.
     */
    public static class LockBean {
        private String csName;
        private String devName;
        private String devAddr;
        private String csAddr;
        private String lockCreateTime;
        /** "1" 上升, "2" 下降 */
        private String lockStatus;

        public String getCsName() {
            return csName;
        }

        public String getDevName() {
            return devName;
        }

        public String getDevAddr() {
            return devAddr;
        }

        public String getCsAddr() {
            return csAddr;
        }

        public String getLockCreateTime() {
            return lockCreateTime;
        }

        public String getLockStatus() {
            return lockStatus;
        }
    }
}
