/*
 * Creates and upgrades a local SQLite database holding one table, chosen by the table name given
 * to the constructor. google_play, mycard and one_store get the same fixed payment-order layout
 * keyed by egls_order_id, and any other name gets the EVENT table. SQLiteOpenHelper calls onCreate
 * when the database file is first made and onUpgrade when the stored version is below
 * DATABASE_VERSION. onUpgrade drops tables and reruns onCreate. The table SQL is built by joining
 * the SupportDBConstants names into strings, the event table through createEventTable and its two
 * string helpers.
 */
package com.meltalix.support.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltalix.support.utils.LogUtil;

/**
 * 本地数据库Helper
 * 
 * 
 */

public class SupportDBHelper extends SQLiteOpenHelper {

	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * 表名称
	 */
	private String tableName;

	/**
	 * 新建一个SupportDBHelper
	 * 
	 * @param context
	 *            上下文环境
	 * @param databaseName
	 *            数据库名称
	 * @param tableName
	 *            表名称
	 */
	SupportDBHelper(Context context, String databaseName, String tableName) {
		// The version stored in the file is compared with DATABASE_VERSION when the database is
		// opened, and a file at 1 or 2 goes through onUpgrade. onCreate runs only for a newly
		// created file, so opening an existing version 3 file with a different table name creates
		// no table.
		super(context, databaseName, null, DATABASE_VERSION);
		// Kept for onCreate, which runs on the first getWritableDatabase or getReadableDatabase
		// call, not in this constructor.
		this.tableName = tableName;
	}

	/**
	 * 创建数据库和数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Also reached from onUpgrade after the drops, which is why every creator uses IF NOT
		// EXISTS and does not fail on a table that survived.
		createTable(database, tableName);
	}

	/**
	 * 数据库升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Drops google_play and EVENT with all their rows, then onCreate builds the table named by
		// this helper. Other tables are left in place.
		if (newVersion > oldVersion) {
			// IF EXISTS lets a database that never had google_play or EVENT upgrade without an
			// error.
			dropTable(database, SupportDBConstants.TABLE_GOOGLE_PLAY);
			dropTable(database, SupportDBConstants.TABLE_NAME_EVENT);
			onCreate(database);
		}
	}

	/**
	 * 创建数据表
	 * 
	 * @param database
	 *            数据库
	 * @param tableName
	 *            表名称
	 */
	private void createTable(SQLiteDatabase database, String tableName) {
		// tableName must not be null, since equals is called on it. The match is case-sensitive,
		// so "Mycard" falls through to the event branch.
		if (tableName.equals(SupportDBConstants.TABLE_GOOGLE_PLAY)) { // Google
																		// Play
			createGooglePlayTable(database, tableName);
		} else if (tableName.equals(SupportDBConstants.TABLE_MYCARD)) { // Mycard
			createMycardTable(database, tableName);
		} else if (tableName.equals(SupportDBConstants.TABLE_ONE_STORE)) { // One
																			// Store
			createOneStoreTable(database, tableName);
		} else { // Other Event Table
			// Name, data and time together are the primary key, so two events tracked in the same
			// millisecond keep a row each. A replace only overwrites the very same event.
			String[] fields = new String[3];
			fields[0] = SupportDBConstants.FIELD_EVENT_NAME;
			fields[1] = SupportDBConstants.FIELD_EVENT_DATA;
			fields[2] = SupportDBConstants.FIELD_EVENT_TIME;
			String[] fieldTypes = new String[3];
			// NOT NULL on all three columns makes an insert or replace that lacks the name, data
			// or time fail instead of storing a partial row.
			fieldTypes[0] = "VARCHAR NOT NULL";
			fieldTypes[1] = "VARCHAR NOT NULL";
			fieldTypes[2] = "VARCHAR NOT NULL";
			String[] primaryKeyFields = new String[3];
			primaryKeyFields[0] = SupportDBConstants.FIELD_EVENT_NAME;
			primaryKeyFields[1] = SupportDBConstants.FIELD_EVENT_DATA;
			primaryKeyFields[2] = SupportDBConstants.FIELD_EVENT_TIME;
			// The fixed EVENT name is passed, not tableName, so every name other than the three
			// payment tables yields a table called EVENT.
			createEventTable(database, SupportDBConstants.TABLE_NAME_EVENT, fields, fieldTypes, primaryKeyFields);
		}
	}

	/**
	 * 组装SQL参数字符串
	 * 
	 * @param fields
	 *            字段名称数组
	 * @param fieldTypes
	 *            字段类型数组
	 */
	private String makeSQLParamString(String[] fields, String[] fieldTypes) {
		// Each pair ends with ", ", including the last one, because createEventTable appends
		// "PRIMARY KEY (" straight after. For example, fields {a, b} with types {X, Y} give "a X,
		// b Y, ".
		StringBuffer stringBuffer = new StringBuffer();

		for (int i = 0; i < fields.length; i++) {
			stringBuffer.append(fields[i] + " " + fieldTypes[i] + ", ");
		}

		return stringBuffer.toString();
	}

	/**
	 * 组装SQL主键字符串
	 * 
	 * @param fields
	 *            主键字段数组
	 */
	private String makeSQLPrimaryKeyString(String[] fields) {
		// Joins the names with commas and trims the trailing one: {a, b, c} builds "a,b,c," and
		// returns "a,b,c". An empty array returns an empty string, because the length check skips
		// deleteCharAt.
		StringBuffer stringBuffer = new StringBuffer();

		for (int i = 0; i < fields.length; i++) {
			stringBuffer.append(fields[i] + ",");
		}

		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}

		return stringBuffer.toString();
	}

	/**
	 * 删除数据表
	 * 
	 * @param database
	 *            数据库
	 * @param tableName
	 *            表名,一般为常量
	 * 
	 */
	private void dropTable(SQLiteDatabase database, String tableName) {
		// The name is concatenated into the SQL unquoted, and only the SupportDBConstants table
		// names are passed here.
		database.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * 创建Google Play Table
	 * 
	 * @param database
	 *            数据库
	 * 
	 * @param tableName
	 *            表名
	 */
	private void createGooglePlayTable(SQLiteDatabase database, String tableName) {
		// All fifteen columns are VARCHAR and only egls_order_id is NOT NULL. As the sole primary
		// key, it makes a replace with an existing EGLS order ID overwrite that row, while an
		// insert with one is rejected.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName);
		sb.append("(");
		sb.append(SupportDBConstants.FIELD_APP_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FILED_CP_ORDER_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EGLS_ORDER_ID);
		sb.append(" VARCHAR NOT NULL, ");
		sb.append(SupportDBConstants.FIELD_CHANNEL_ORDER_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_COST);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_PRODUCT);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_SIGNATURE);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_TOKEN);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_TIME);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_DATA);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_1);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_2);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_3);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_4);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_5);
		sb.append(" VARCHAR, ");
		sb.append("PRIMARY KEY (");
		sb.append(SupportDBConstants.FIELD_EGLS_ORDER_ID);
		sb.append(")");
		sb.append(")");

		database.execSQL(sb.toString());
	}

	/**
	 * 创建One Store Table
	 * 
	 * @param database
	 *            数据库
	 * 
	 * @param tableName
	 *            表名
	 */
	private void createOneStoreTable(SQLiteDatabase database, String tableName) {
		// Builds the same columns and egls_order_id key as createGooglePlayTable. A column added
		// to one of the three payment creators is not added to the others.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName);
		sb.append("(");
		sb.append(SupportDBConstants.FIELD_APP_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FILED_CP_ORDER_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EGLS_ORDER_ID);
		sb.append(" VARCHAR NOT NULL, ");
		sb.append(SupportDBConstants.FIELD_CHANNEL_ORDER_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_COST);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_PRODUCT);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_SIGNATURE);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_TOKEN);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_TIME);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_DATA);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_1);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_2);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_3);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_4);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_5);
		sb.append(" VARCHAR, ");
		sb.append("PRIMARY KEY (");
		sb.append(SupportDBConstants.FIELD_EGLS_ORDER_ID);
		sb.append(")");
		sb.append(")");

		database.execSQL(sb.toString());
	}

	/**
	 * 创建MyCard Table
	 * 
	 * @param database
	 *            数据库
	 * 
	 * @param tableName
	 *            表名
	 */
	private void createMycardTable(SQLiteDatabase database, String tableName) {
		// Same statement as the other two payment creators apart from the table name passed in.
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName);
		sb.append("(");
		sb.append(SupportDBConstants.FIELD_APP_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FILED_CP_ORDER_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EGLS_ORDER_ID);
		sb.append(" VARCHAR NOT NULL, ");
		sb.append(SupportDBConstants.FIELD_CHANNEL_ORDER_ID);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_COST);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_PRODUCT);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_SIGNATURE);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_TOKEN);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_TIME);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_PURCHASE_DATA);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_1);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_2);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_3);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_4);
		sb.append(" VARCHAR, ");
		sb.append(SupportDBConstants.FIELD_EXTRA_5);
		sb.append(" VARCHAR, ");
		sb.append("PRIMARY KEY (");
		sb.append(SupportDBConstants.FIELD_EGLS_ORDER_ID);
		sb.append(")");
		sb.append(")");

		database.execSQL(sb.toString());
	}

	private void createEventTable(SQLiteDatabase database, String tableName, String[] fields, String[] fieldTypes,
			String[] primaryKeyFields) {
		// The name is logged before the checks, so it appears even when the method returns without
		// creating anything.
		LogUtil.d(tableName);
		// Each guard returns silently, leaving no event table and giving the caller no error.
		if (tableName == null || tableName.length() == 0) {
			return;
		}

		if (fields == null || fields.length == 0) {
			return;
		}

		if (fieldTypes == null || fieldTypes.length == 0) {
			return;
		}

		if (primaryKeyFields == null || primaryKeyFields.length == 0) {
			return;
		}

		// Equal lengths keep makeSQLParamString from indexing past the end of fieldTypes. Without
		// this check, extra fieldTypes entries would be ignored.
		if (fields.length != fieldTypes.length) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(tableName);
		sb.append("(");
		sb.append(makeSQLParamString(fields, fieldTypes));
		sb.append("PRIMARY KEY (");
		sb.append(makeSQLPrimaryKeyString(primaryKeyFields));
		sb.append(")");
		sb.append(")");

		// For the event table the SQL is "CREATE TABLE IF NOT EXISTS EVENT(event_name VARCHAR NOT
		// NULL, event_data VARCHAR NOT NULL, event_time VARCHAR NOT NULL, PRIMARY KEY
		// (event_name,event_data,event_time))".
		database.execSQL(sb.toString());
	}

}
