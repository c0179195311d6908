/*
 * Gson model for station and pile application records: an int state and rows of
 * PublicSationRecordItem, null when the reply omits them.
 */
package com.garbemex.chargingpile.entity;

import java.util.List;

/**
 * 建站、建桩申请记录列表（Gson）
 */
public class PublicSationRecordList {

    private int state;
    private List<PublicSationRecordItem> rows;

    public int getState() {
        return state;
    }

    public List<PublicSationRecordItem> getRows() {
        return rows;
    }
}
