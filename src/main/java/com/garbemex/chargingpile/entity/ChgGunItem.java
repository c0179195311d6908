/*
 * Gson model for the charging gun detail reply: an int state and rows of ChgGunItemDetails, null
 * when the reply omits them.
 */
package com.garbemex.chargingpile.entity;

import java.util.List;

/**
 * 充电枪详情（gun_queryChargePoleGun 的应答，由 Gson 解析）
 */
public class ChgGunItem {
    private int state;
    private List<ChgGunItemDetails> rows;

    public int getState() {
        return state;
    }

    public List<ChgGunItemDetails> getRows() {
        return rows;
    }
}
