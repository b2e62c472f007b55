/*
 * Creates the local SQLite cache database from a SQL script stored as a raw resource. When Android
 * calls onCreate for a new database file, executeSqlScript reads the script once and runs its
 * ordinary statements. insertData then opens the same resource again and runs only the lines
 * beginning with "#INSERT INTO", with the '#' removed. As a result, the schema is built before the
 * seed rows are inserted.
 */
package com.dratanix.sports.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.dratanix.sports.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @ClassName: CacheDbOpenHelper
 * @Description: Android缓存数据库帮助类
 */
public class CacheDbOpenHelper extends SQLiteOpenHelper {
    // 携带上下文
    private final Context mContext;
    private static final String TAG = "CacheDbOpenHelper";

    public CacheDbOpenHelper(final Context context) {
        // The file name and schema version 8 go to SQLiteOpenHelper, which calls onCreate only
        // when the database file does not exist yet.
        super(context, "kcsports.db", null, 8);
        mContext = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {// 创建表

        Log.v("db", "here2");
        // 读取database脚本
        final InputStream is = mContext.getResources().openRawResource(R.raw.database);
        BufferedReader bufferedReader = null;
        try {
            // 把字符流放入缓冲流
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            // 执行sql脚本
            executeSqlScript(db, bufferedReader);
            // 插入静态数据
            insertData(db);
        } catch (final IOException e) {
            // A read error is logged and swallowed, so onCreate returns normally and the database
            // counts as created even if the script stopped partway.
            Log.e("CacheDbOpenHelper", e.getMessage(), e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (final IOException e) {
                Log.e("CacheDbOpenHelper", e.getMessage(), e);
            }
        }
    }

    /**
     * Seeds static rows from the script's "#INSERT INTO" lines. executeSqlScript skips those same
     * lines as comments, so each seed row is run only here.
     */
    private void insertData(SQLiteDatabase db) {
        final InputStream is = mContext.getResources().openRawResource(R.raw.database);
        int result = 0;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            if (bufferedReader != null) {
                while ((line = bufferedReader.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)) {
                        // 使用#定位initial data 语句
                        if (line.startsWith("#INSERT INTO")) {
                            // Only the leading '#' is removed.
                            line = line.substring(1);// 去掉井号再执行sql语句
                            // The whole line is executed on its own, so each seed line must hold
                            // one complete statement.
                            db.execSQL(line);
                            result++;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // An SQLException leaves the loop, so no seed lines after the failing insert are run.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title: onUpgrade
     * @Description: 数据库版本的更新
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    /**
     * @Title: executeSqlScript
     * @Description: 执行sql脚本
     */
    public void executeSqlScript(SQLiteDatabase db, BufferedReader bufferedReader)
            throws IOException {
        // Lines are gathered in sb until a ';' appears, then everything up to and including that
        // ';' runs as one statement. For example, "CREATE TABLE t (" followed by "a TEXT);" is run
        // once as "CREATE TABLE t (\na TEXT);\n".
        final StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            // The '#' check runs on the trimmed line, so a comment line with leading spaces is
            // skipped.
            if (!line.trim().startsWith("#") && !TextUtils.isEmpty(line)) {
                line = line.trim();
                // Only the first ';' on a line ends a statement; any text after it is carried in
                // sb and sent along with the next statement that ends on a later line.
                final int sep = line.indexOf(';');
                if (sep >= 0) {
                    final String stmt = line.substring(0, sep + 1);
                    sb.append(stmt).append('\n');
                    try {
                        db.execSQL(sb.toString());
                    } catch (final SQLException e) {
                        // A failing statement is logged together with its text and then dropped;
                        // the statements after it still run.
                        Log.e("CacheDbOpenHelper", e.getMessage(), e);
                        Log.i("CacheDbOpenHelper", sb.toString());
                    }
                    // Clearing sb here keeps the statement just run from being sent again with the
                    // next one.
                    sb.setLength(0);

                    if (sep + 1 < line.length()) {
                        final String s = line.substring(sep + 1);
                        if (!TextUtils.isEmpty(s)) {
                            sb.append(s).append('\n');
                        }
                    }
                    continue;
                }
                sb.append(line).append('\n');
            }
        }
        // A final statement without a closing ';' is still executed once input ends.
        if (sb.length() > 0) {
            try {
                db.execSQL(sb.toString());
            } catch (final SQLException e) {
                Log.e("CacheDbOpenHelper", e.getMessage(), e);
                Log.i("CacheDbOpenHelper", sb.toString());
            }
        }
    }
}
