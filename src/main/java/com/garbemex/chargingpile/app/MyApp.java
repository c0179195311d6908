/*
 * Application that holds process-wide state: the instance itself, a static station map and an
 * in-memory store keyed by KeyEnum. onCreate records the instance and starts the Volley client and
 * JPush. getContext, and AppConfig through it, rely on that having run. The login user is read and
 * written through AppConfig and is not kept here.
 */
package com.garbemex.chargingpile.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garbemex.chargingpile.entity.ChgStationMapEntity;
import com.garbemex.chargingpile.entity.UserEntity;
import com.tool.volleyclient.VolleyClient;

import java.util.EnumMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用: 登录用户(存于AppConfig), 站点表, 内存数据
 */
public class MyApp extends Application {
    public enum KeyEnum {
        Loc_position
    }

    private static MyApp sApp;
    /**
     * Starts as an empty map, so callers get a non-null value until setChgStations replaces it.
     */
    private static ChgStationMapEntity sStations = new ChgStationMapEntity();
    /**
     * Held only in memory; values are lost when the process ends.
     */
    private final Map<KeyEnum, Object> mDatas = new EnumMap<>(KeyEnum.class);

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything calls getContext or AppConfig.getInstance.
        sApp = this;
        VolleyClient.getInstance(this);
        JPushInterface.init(this);
    }

    public static MyApp getApp() {
        return sApp;
    }

    public static Context getContext() {
        return sApp.getApplicationContext();
    }

    /** 登录的用户, 未登录时为null */
    public static UserEntity getLoginUser() {
        return AppConfig.getInstance().getUser();
    }

    /** 保存登录的用户, null为退出登录 */
    public static void saveUser(UserEntity user) {
        AppConfig.getInstance().saveUser(user);
    }

    public static boolean isMe(UserEntity user) {
        UserEntity me = getLoginUser();
        // False when either user is null; ids are compared with TextUtils.equals, which treats two
        // null ids as equal.
        return user != null && me != null && TextUtils.equals(user.getUserId(), me.getUserId());
    }

    public static ChgStationMapEntity getChgStations() {
        return sStations;
    }

    public static void setChgStations(ChgStationMapEntity stations) {
        sStations = stations;
    }

    public Object loadData(KeyEnum key, Object def) {
        Object value = mDatas.get(key);
        // A stored null and a missing key both give def.
        return value == null ? def : value;
    }

    public void saveData(KeyEnum key, Object value) {
        mDatas.put(key, value);
    }
}
