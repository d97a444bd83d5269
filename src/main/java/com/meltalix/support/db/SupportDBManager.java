package com.meltalix.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds one writable database opened in the constructor. Each write runs in its own transaction.
 * Write failures are caught and not thrown to the caller.
 */
public class SupportDBManager {

	private SupportDBHelper dbHelper;

	private SQLiteDatabase db;

	/**
	 * 新建一个SupportDBManager
	 * 
	 * @param context
	 *            上下文环境
	 * @param databaseName
	 *            数据库名称
	 * @param tableName
	 *            数据表名
	 */
	public SupportDBManager(Context context, String databaseName, String tableName) {
		dbHelper = new SupportDBHelper(context, databaseName, tableName);
		// Opening here runs onCreate or onUpgrade on the constructing thread, and may throw.
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * The time is stored as its decimal string. eventDelete must get the same String.valueOf form
	 * for the row to match.
	 */
	public void eventReplace(String eventName, String eventData, long eventTime) {
		ContentValues values = new ContentValues();
		values.put(SupportDBConstants.FIELD_EVENT_NAME, eventName);
		values.put(SupportDBConstants.FIELD_EVENT_DATA, eventData);
		values.put(SupportDBConstants.FIELD_EVENT_TIME, String.valueOf(eventTime));
		tableReplace(SupportDBConstants.TABLE_NAME_EVENT, null, values);
	}

	public void eventDelete(String eventName, String eventTime) {
		tableDelete(SupportDBConstants.TABLE_NAME_EVENT, SupportDBConstants.FIELD_EVENT_NAME + "=? AND "
				+ SupportDBConstants.FIELD_EVENT_TIME + "=?", new String[] {eventName, eventTime});
	}

	public Cursor getTopEvents(int rowsNumber) {
		// "0," + rowsNumber becomes LIMIT 0,n, e.g. 10 gives "0,10": at most the first ten rows.
		// There is no ORDER BY, so row order is whatever SQLite returns. The caller closes the
		// cursor.
		return tableQuery(SupportDBConstants.TABLE_NAME_EVENT, null, null, "0," + rowsNumber);
	}

	/**
	 * 保存数据
	 * 
	 * @param tableName
	 *            数据表名
	 * @param nullColumnHack
	 *            空值
	 * @param values
	 *            ContentValues
	 */
	public void tableInsert(String tableName, String nullColumnHack, ContentValues values) {
		if (db != null) {
			db.beginTransaction();
			try {
				// SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so
				// the transaction is still marked successful.
				db.insert(tableName, nullColumnHack, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 保存数据
	 * 
	 * @param tableName
	 *            数据表名
	 * @param nullColumnHack
	 *            空值
	 * @param values
	 *            ContentValues
	 */
	public void tableReplace(String tableName, String nullColumnHack, ContentValues values) {
		if (db != null) {
			db.beginTransaction();
			try {
				// replace removes any row with the same primary key before inserting, so rewriting
				// a key overwrites its data.
				db.replace(tableName, nullColumnHack, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param tableName
	 *            数据表名
	 * @param values
	 *            ContentValues
	 * @param whereClause
	 *            条件
	 * @param whereArgs
	 *            条件参数
	 */
	public void tableUpdate(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		if (db != null) {
			db.beginTransaction();
			try {
				db.update(tableName, values, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param tableName
	 *            数据表名
	 * @param whereClause
	 *            条件
	 * @param whereArgs
	 *            条件参数
	 */
	public void tableDelete(String tableName, String whereClause, String[] whereArgs) {
		if (db != null) {
			db.beginTransaction();
			try {
				db.delete(tableName, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 查询数据
	 * 
	 * @param tableName
	 *            表名
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询参数
	 * @param limit
	 *            行数限制
	 * @return Cursor对象
	 */
	public Cursor tableQuery(String tableName, String selection, String[] selectionArgs, String limit) {
		return db.query(tableName, null, selection, selectionArgs, null, null, null, limit);
	}

	/**
	 * 删除数据
	 * 
	 * @param tableName
	 *            数据表名
	 * @param key
	 *            关键字
	 * @param value
	 *            值
	 */
	public void tableDelete(String tableName, String key, String value) {
		if (db != null) {
			db.beginTransaction();
			try {
				db.delete(tableName, key + "=?", new String[] {value});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 获取数据表全部数据
	 * 
	 * @param tableName
	 *            数据表名
	 */
	public Cursor tableSelectAll(String tableName) {
		// The table name is concatenated into the SQL; only the constant table names are expected.
		return db.rawQuery("SELECT * FROM " + tableName, null);
	}

	/**
	 * 查找数据
	 * 
	 * @param tableName
	 *            数据表名
	 * @param whereClause
	 *            条件
	 * @param whereArgs
	 *            条件参数
	 */
	public Cursor tableSelect(String tableName, String whereClause, String[] whereArgs) {
		return db.query(tableName, null, whereClause, whereArgs, null, null, null);
	}

	/**
	 * 查找数据
	 * 
	 * @param tableName
	 *            数据表名
	 * @param key
	 *            关键字
	 * @param value
	 *            值
	 */
	public Cursor tableSelect(String tableName, String key, String value) {
		return db.query(tableName, null, key + "=?", new String[] {value}, null, null, null);
	}

	public void tableClear(String tableName) {
		db.execSQL("delete from " + tableName);
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// db is only assigned in the constructor, so this manager cannot reopen the database after
		// close.
		db.close();
	}

}
