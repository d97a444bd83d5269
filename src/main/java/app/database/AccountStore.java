/*
 * Stores account records in SQLite through one writable handle opened in the constructor. It uses
 * two tables: PLAYER holds one row per account keyed by egls_account, and LAST holds the
 * egls_account of the most recently used account. Writes go through replaceRow, updateRows and
 * deleteRows, and each runs a single statement in its own transaction, printing any exception
 * instead of throwing it. Reads return open Cursors that the caller must close, and close shuts
 * the handle every method shares.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.account.AccountInfo;

public class AccountStore {
    private DatabaseHelper helper;

    private SQLiteDatabase db;

    public AccountStore(Context context) {
        helper = new DatabaseHelper(context);
        // Every later call shares this handle. When the file is new or at an older version,
        // getWritableDatabase first runs DatabaseHelper's onCreate or onUpgrade.
        db = helper.getWritableDatabase();
    }

    public void saveAccount(AccountInfo accountInfo) {
        ContentValues cv = new ContentValues();
        cv.put("account_type", accountInfo.getAccountType());
        cv.put("login_type", accountInfo.getLoginType());
        cv.put("user_account", accountInfo.getUserAccount());
        // getName fills egls_account, the PLAYER primary key, so it decides which existing row
        // replaceRow overwrites.
        cv.put("egls_account", accountInfo.getName());
        cv.put("user_password", accountInfo.getPassword());
        cv.put("egls_uid", accountInfo.getEglsUid());
        cv.put("channel_uid", accountInfo.getChannelUid());
        cv.put("egls_token", accountInfo.getEglsToken());
        cv.put("channel_token", accountInfo.getChannelToken());
        // extra_1 to extra_4 hold phone, email, contact and remark in that order, and readers must
        // use these column names.
        cv.put("extra_1", accountInfo.getEncryptedPhone());
        cv.put("extra_2", accountInfo.getEmail());
        cv.put("extra_3", accountInfo.getContact());
        cv.put("extra_4", accountInfo.getRemark());

        // replace removes any row with the same egls_account before inserting, so saving an
        // account twice leaves one row holding the newest values.
        replaceRow("PLAYER", null, cv);
    }

    public void deleteWhere(String key, String value) {
        // The key is spliced into the SQL as a column name, while the value is bound through the
        // placeholder. For example, deleteWhere("egls_uid", "42") runs egls_uid=? with "42".
        deleteRows("PLAYER",key + "=?", new String[]{value});
    }

    public Cursor queryJoinedAccounts() {
        // Returns only PLAYER rows whose egls_account also appears in LAST, with LAST's
        // egls_account appended as an extra column.
        return db.rawQuery("SELECT PLAYER.*,LAST.egls_account FROM PLAYER INNER JOIN LAST ON PLAYER.egls_account=LAST.egls_account", null);
    }

    public boolean hasLastRecord() {
        // Only the row count matters, so the cursor is closed on both return paths.
        Cursor cs = queryTable("LAST", null, null, null);
        if (cs != null && cs.getCount() > 0) {
            cs.close();
            return true;
        }

        cs.close();
        return false;
    }

    public void clearLastRecord() {
        // A null where clause deletes every row of LAST.
        deleteRows("LAST", null, null);
    }

    public Cursor queryPlayers() {
        // account_type is compared with the string "1", so rows of any other type are left out.
        return queryTable("PLAYER", "account_type=?", new String[]{"1"}, null);

    }

    public void saveLastAccount(String key) {

        ContentValues cv = new ContentValues();
        cv.put("egls_account", key);
        // egls_account is LAST's key, so a different key adds a second row instead of overwriting.
        // Only clearLastRecord empties the table.
        replaceRow("LAST", null, cv);
    }

    public Cursor queryPlayersBy(String key, String value) {
        return queryTable("PLAYER", key + "=?", new String[]{value}, null);
    }

    public void updatePlayer(ContentValues cv, String key, String[] value) {

        // The clause has a single placeholder, so value must hold exactly one element.
        updateRows("PLAYER", cv, key + "=?", value);
    }

    public void replaceRow(String table, String nullColumnHack, ContentValues initialValues) {
        // When no handle is open, the write is skipped without any signal.
        if (db == null) return;

        db.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if replace returns normally. Otherwise
            // endTransaction rolls back, and the caller is not told.
            db.replace(table, nullColumnHack, initialValues);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (db == null) return;

        db.beginTransaction();
        try {
            db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteRows(String table, String whereClause, String[] whereArgs) {
        if (db == null) return;

        db.beginTransaction();
        try {
            db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor queryTable(String table, String selection, String[] selectionArgs, String limit) {
        // Null columns select every column. No ordering is given, so row order is whatever SQLite
        // returns.
        return db.query(table, null, selection, selectionArgs, null, null, null, limit);
    }

    public void close() {
        db.close();
    }


}
