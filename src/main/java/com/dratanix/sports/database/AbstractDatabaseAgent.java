package com.dratanix.sports.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Runs database work as {@link SqlTask}s, one at a time across all agents.
 */
public abstract class AbstractDatabaseAgent {
	private static final String TAG = "AbstractDatabaseAgent";
	private static final Object LOCK = new Object();

	/** The database the tasks of this agent run against. */
	protected abstract SQLiteDatabase openSQLiteDatabase();

	/**
	 * One unit of database work. execute() opens the database into {@link #db}, runs doExecute()
	 * and rolls back any transaction the task left open. An exception in the task is logged and
	 * gives null, or false for a Boolean task.
	 */
	public abstract class SqlTask<T> {
		protected SQLiteDatabase db;

		protected abstract T doExecute();

		public T execute() {
			synchronized (LOCK) {
				try {
					db = openSQLiteDatabase();
					return doExecute();
				} catch (Exception e) {
					Log.e(TAG, "database task failed", e);
					return failedResult();
				} finally {
					try {
						while (db != null && db.inTransaction()) {
							db.endTransaction();
						}
					} catch (Exception e) {
						Log.e(TAG, "cannot end transaction", e);
					}
				}
			}
		}

		/** False for a task declared as SqlTask<Boolean>, so callers can unbox it; else null. */
		@SuppressWarnings("unchecked")
		private T failedResult() {
			Type type = getClass().getGenericSuperclass();
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getActualTypeArguments()[0] == Boolean.class) {
				return (T) Boolean.FALSE;
			}
			return null;
		}
	}
}
