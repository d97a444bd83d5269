/*
 * Saves two sign-ins in a row the way the SDK records a login, then reads back the joined last
 * account. Only the latest account must remain, its login id must be stored encoded with DESUtil,
 * and the stored form must still display as a masked phone number.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.meltalix.support.utils.DESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountInfo;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    /**
     * The uid and token carry the passport name, so the row read back can be matched to its
     * account. The second argument is true for the plain values given here and false below for the
     * stored, encoded one.
     */
    private static AccountInfo account(String passport, String loginId) {
        AccountInfo account = new AccountInfo();
        account.setAccountType("1");
        account.setUserAccount(loginId, true);
        account.setName(passport);
        account.setPassword("secret", true);
        account.setEglsUid("uid-" + passport);
        account.setEglsToken("token-" + passport);
        return account;
    }

    /** As GameSdkManager keeps the signed-in account and restores it on the next start. */
    @Test
    public void lastSignedInAccountComesBackWithItsLoginIdEncoded() {
        AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
        // Each pass clears the last-record marker before saving, as one sign-in does, so the
        // second account replaces the first as the last one.
        for (AccountInfo account : new AccountInfo[]{account("first", "first@mail.com"),
                account("second", "00886912345678")}) {
            store.clearLastRecord();
            store.saveLastAccount(account.getName());
            store.saveAccount(account);
        }

        Cursor cursor = store.queryJoinedAccounts();
        // The join yields exactly one row, the second account, even though both accounts were
        // saved.
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("second", cursor.getString(cursor.getColumnIndex("egls_account")));
        assertEquals("token-second", cursor.getString(cursor.getColumnIndex("egls_token")));
        String loginId = cursor.getString(cursor.getColumnIndex("user_account"));
        cursor.close();
        store.close();
        // The column must hold something other than the plain number, and decoding it must give
        // the number back.
        assertNotEquals("00886912345678", loginId);
        assertEquals("00886912345678", DESUtil.deCode(loginId));

        AccountInfo restored = new AccountInfo();
        restored.setUserAccount(loginId, false);
        // From 00886912345678, the display turns the leading 00886 into +886 and masks the rest,
        // 912345678, as 912***678: the first three and last three digits stay.
        assertEquals("+886 912***678", restored.getUserAccountForDisplay(true, true));
    }
}
