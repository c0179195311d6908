/*
 * Opens the city database that ships with the app. The constructor points the static DB_PATH at
 * the app's databases directory. openDateBase copies the raw resource there on first use, in 4 KB
 * chunks, and then opens it. closeDatabase closes it if it was opened. A failed copy deletes the
 * partial file and leaves the database unopened, so the next call copies again.
 */
package com.garbemex.chargingpile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.chargingpile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 城市数据库：首次打开时把随应用发布的 res/raw/china_city_name.db 复制到 DB_PATH 目录
 */
public class DBManager {
    public static final String DB_NAME = "china_city_name.db";
    /** 数据库所在目录（不带结尾的 "/"） */
    public static String DB_PATH;

    private Context mContext;
    private SQLiteDatabase database;

    public DBManager(Context context) {
        mContext = context;
        // DB_PATH is static, so each new DBManager overwrites it.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent();
    }

    public void openDateBase() {
        File file = new File(DB_PATH, DB_NAME);
        if (!file.exists()) {
            // Creates the databases directory if it does not exist yet, before the file is written
            // into it.
            file.getParentFile().mkdirs();
            try {
                InputStream in = mContext.getResources().openRawResource(R.raw.china_city_name);
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                // Removes the partial file so a later call does not find an incomplete database
                // and skip the copy.
                file.delete();
                return;
            }
        }
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    public void closeDatabase() {
        // database stays null when the copy failed or openDateBase was never called.
        if (database != null) {
            database.close();
        }
    }
}
