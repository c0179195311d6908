/*
 * Keeps app settings and the signed-in user in the private SharedPreferences file "app_config".
 * Flags are stored as booleans. Objects such as the user and the default invoice contact go
 * through write, which Java-serializes them and Base64-encodes the bytes into a string; read
 * reverses that. getUser reads the stored user once and caches it, and saveUser updates the cache
 * and the stored copy together. Writing a null object removes its key.
 */
package com.garbemex.chargingpile.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.garbemex.chargingpile.entity.ContactEntity;
import com.garbemex.chargingpile.entity.UserEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 设置(SharedPreferences). 登录用户也存在这里, MyApp.getLoginUser/saveUser读写同一份
 */
public class AppConfig {
    private static final String KEY_FIRST_START = "first_start";
    private static final String KEY_CHECK_UPDATE = "check_update";
    private static final String KEY_USER = "user";
    /**
     * Shared instance, rebuilt by getInstance whenever MyApp.getContext returns a different
     * Context from the one it was built with.
     */
    private static AppConfig sInstance;

    private final Context mContext;
    private final SharedPreferences mSp;
    private UserEntity mUser;
    /**
     * Set once mUser holds the stored value, so a stored null is not read again on every getUser
     * call.
     */
    private boolean mUserLoaded;

    private AppConfig(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getInstance() {
        Context context = MyApp.getContext();
        if (sInstance == null || sInstance.mContext != context)
            sInstance = new AppConfig(context);
        return sInstance;
    }

    public boolean isFirstStart() {
        // With nothing stored, the default true makes the app count as starting for the first
        // time.
        return mSp.getBoolean(KEY_FIRST_START, true);
    }

    public void setFirstStart(boolean firstStart) {
        mSp.edit().putBoolean(KEY_FIRST_START, firstStart).apply();
    }

    public boolean isCheckUpdate() {
        return mSp.getBoolean(KEY_CHECK_UPDATE, false);
    }

    public void setCheckUpdate(boolean checkUpdate) {
        mSp.edit().putBoolean(KEY_CHECK_UPDATE, checkUpdate).apply();
    }

    public synchronized UserEntity getUser() {
        if (!mUserLoaded) {
            // read gives null when the key is absent or the stored bytes fail to decode or
            // deserialize, so a damaged entry reads as no user.
            mUser = (UserEntity) read(KEY_USER);
            mUserLoaded = true;
        }
        return mUser;
    }

    public synchronized void saveUser(UserEntity user) {
        mUser = user;
        mUserLoaded = true;
        // mUser is set before write, so if serialization throws IllegalStateException the cache
        // already holds the new user.
        write(KEY_USER, user);
    }

    /** 默认的发票地址 */
    public ContactEntity getContacts() {
        return (ContactEntity) read(ContactEntity.CONTACTKEY);
    }

    public void saveContacts(ContactEntity contact) {
        write(ContactEntity.CONTACTKEY, contact);
    }

    public void deleteContact() {
        // Writing null removes the key, after which getContacts returns null.
        write(ContactEntity.CONTACTKEY, null);
    }

    private Object read(String key) {
        String str = mSp.getString(key, null);
        if (str == null)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String key, Serializable value) {
        if (value == null) {
            mSp.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes into the array before toByteArray
            // reads it.
            out.close();
            mSp.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
