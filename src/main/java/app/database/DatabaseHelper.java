/*
 * Opens the info_agp.db SQLite file and defines its two tables. PLAYER has thirteen string columns
 * and is keyed by egls_account; LAST has only egls_account as its key. onCreate builds each CREATE
 * TABLE statement from parallel arrays of names and types through createTable, which uses
 * buildColumnDefinitions and joinNames to produce the SQL text. When the version rises, onUpgrade
 * drops both tables and recreates them, so stored rows are discarded, not migrated.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * empties both tables.
     */
    private static final int DATABASE_VERSION  = 10;
    private static final String DATABASE_NAME  = "info_agp.db";
    private static final String INFO_TABLE     = "PLAYER";
    private static final String INFO_TABLE_B   = "LAST";
    private String column_INFO_ACCOUNT_TYPE    = "account_type";
    private String column_INFO_LOGIN_TYPE      = "login_type";
    private String column_INFO_USER_ACCOUNT    = "user_account";
    private String column_INFO_ACCOUNT         = "egls_account";
    private String column_INFO_PASSWORD        = "user_password";
    private String column_INFO_UID             = "egls_uid";
    private String column_INFO_CH_UID          = "channel_uid";
    private String column_INFO_TOKEN           = "egls_token";
    private String column_INFO_CH_TOKEN        = "channel_token";
    private String column_INFO_MOBILE          = "extra_1";
    private String column_INFO_EMAIL           = "extra_2";
    private String column_INFO_CONTACT         = "extra_3";
    private String column_INFO_RESERVE_DATA    = "extra_4";

    /**
     * Same name as column_INFO_ACCOUNT, which is what lets AccountStore join PLAYER and LAST on
     * egls_account.
     */
    private String column_INFO_ACCOUNT_B       = "egls_account";

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void createTable(SQLiteDatabase sqLiteDatabase,
                             String tableName,
                             String[] columnNames,
                             String[] dataTypes,
                             String[] primaryKeys) {
        // Any null or empty argument makes the method return without creating a table and without
        // reporting an error.
        if (
            (tableName == null || tableName.length() == 0) ||
            (columnNames == null || columnNames.length == 0) ||
            (dataTypes == null || dataTypes.length == 0) ||
            (primaryKeys == null || primaryKeys.length == 0)
        ) {
            return;
        }
        // Names and types are paired by index, so their counts must match. A mismatch also skips
        // creation silently.
        if (columnNames.length != dataTypes.length) {
            return;
        }
        // For LAST this yields CREATE TABLE IF NOT EXISTS LAST(egls_account VARCHAR NOT NULL,
        // PRIMARY KEY (egls_account)). The ", " that buildColumnDefinitions leaves at the end
        // separates the last column from the PRIMARY KEY clause.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "
                + tableName
                + "("
                + buildColumnDefinitions(columnNames, dataTypes)
                + "PRIMARY KEY ("
                + joinNames(primaryKeys)
                + ")"
                + ")"
        );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] columnNames = {
                column_INFO_ACCOUNT_TYPE, column_INFO_LOGIN_TYPE, column_INFO_USER_ACCOUNT, column_INFO_ACCOUNT, column_INFO_PASSWORD,
                column_INFO_UID, column_INFO_CH_UID, column_INFO_TOKEN, column_INFO_CH_TOKEN,
                column_INFO_MOBILE, column_INFO_EMAIL, column_INFO_CONTACT, column_INFO_RESERVE_DATA
        };
        // Types match columnNames by position. account_type, egls_account and egls_uid are NOT
        // NULL, and extra_3 is TEXT.
        String[] dataTypes = {
                "VARCHAR NOT NULL", "VARCHAR", "VARCHAR", "VARCHAR NOT NULL", "VARCHAR",
                "VARCHAR NOT NULL", "VARCHAR", "VARCHAR", "VARCHAR",
                "VARCHAR", "VARCHAR", "TEXT", "VARCHAR"
        };
        String[] primaryKeys = {
                column_INFO_ACCOUNT
        };
        createTable(db, INFO_TABLE, columnNames, dataTypes, primaryKeys);

        columnNames = new String[]{
                column_INFO_ACCOUNT_B
        };
        dataTypes = new String[] {
                "VARCHAR NOT NULL"
        };
        primaryKeys = new String[] {
                column_INFO_ACCOUNT_B
        };
        createTable(db, INFO_TABLE_B, columnNames, dataTypes, primaryKeys);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Dropping both tables before onCreate lets IF NOT EXISTS build the current schema instead
        // of keeping the old one. All saved accounts and the LAST row are lost.
        if (newVersion > oldVersion) {
            dropTable(sqLiteDatabase, INFO_TABLE);
            dropTable(sqLiteDatabase, INFO_TABLE_B);
            onCreate(sqLiteDatabase);
        }
    }

    private String buildColumnDefinitions(String[] names, String[] types) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            // Every pair, the last included, ends with ", ", and createTable relies on this before
            // appending PRIMARY KEY.
            stringBuffer.append(names[i] + " " + types[i] + ", ");
        }
        return stringBuffer.toString();
    }

    private String joinNames(String[] names) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            stringBuffer.append(names[i] + ",");
        }
        if (stringBuffer.length() > 0) {
            // Strips the trailing comma, so {"a","b"} becomes "a,b". The length check keeps an
            // empty array from throwing.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        // IF EXISTS makes this a no-op for a table that was never created.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
