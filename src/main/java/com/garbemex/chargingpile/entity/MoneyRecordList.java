/*
 * Gson model for the recharge record reply: an int state and rows holding the recharge time, the
 * amount and the balance afterwards.
 */
package com.garbemex.chargingpile.entity;

import java.util.List;

/**
 * 充值记录列表: app_getMoneyRecord的回复, 由Gson解析
 */
public class MoneyRecordList {

    private int state;
    private List<MoneyRecordEntity> rows;

    public int getState() {
        return state;
    }

    public List<MoneyRecordEntity> getRows() {
        return rows;
    }

    public static class MoneyRecordEntity {

        private String rechargetime;
        /**
         * Primitive doubles, so a missing key reads as 0.0 rather than null.
         */
        private double money;
        private double afterMoney;

        public String getRechargetime() {
            return rechargetime;
        }

        public double getMoney() {
            return money;
        }

        public double getAfterMoney() {
            return afterMoney;
        }
    }
}
