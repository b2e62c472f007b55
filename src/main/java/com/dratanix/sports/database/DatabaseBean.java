/*
 * Abstract base for rows kept by the database layer: each row supplies its id, its table name and
 * its column values as ContentValues.
 */
package com.dratanix.sports.database;

import android.content.ContentValues;

/**
 * @ClassName: DatabaseBean
 * @Description: 数据库 操作bean类
 */
public abstract class DatabaseBean {
	public abstract long getId();
	public abstract String getTableName();
	public abstract ContentValues toContentValues();
}
