/*
 * Plain holder for one city row: its name and the pinyin initial that the city list sorts and
 * groups on.
 */
package com.garbemex.chargingpile.entity;

/**
 * 城市：名称与排序用的拼音首字母（T_City 的 CityName、NameSort）
 */
public class CityModel {
    private String cityName;
    private String nameSort;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getNameSort() {
        return nameSort;
    }

    public void setNameSort(String nameSort) {
        this.nameSort = nameSort;
    }
}
