/*
 * Runs password retrieval, which is opened from the forget link on the sign-in account page after
 * an account is registered. One test resets the password through both the mobile and the mail path
 * and then reads the saved accounts from AccountStore. The other test goes through the field
 * checks, the back key and a reset with a wrong code.
 */
package com.meltalix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import app.database.AccountStore;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GameSdkManager;

import org.junit.Test;

public class GameRetrieveActivityTest extends ScreenTestBase {

    /** Registers the account, then opens password retrieval from the account page's forget link. */
    private GameRetrieveActivity retrieveFor(String account) throws InterruptedException {
        register(account, "secret1");
        GameSignInActivity signIn = accountPage();
        click(signIn, R.id.btn_signin_forget);
        return next(signIn, GameRetrieveActivity.class);
    }

    @Test
    public void resetsThePasswordByMobileAndByMail() throws Exception {
        String mobile = newMobile();
        String mail = newMail();
        String[] accounts = {mobile, mail};
        // A mobile code goes to the area code followed by the number, while a mail code goes to
        // the mail itself.
        String[] sentTo = {GameSdkManager.getInstance().getAreaCode() + mobile, mail};
        int[] choices = {R.id.btn_retrieve_mobile, R.id.btn_retrieve_email};
        for (int i = 0; i < accounts.length; i++) {
            GameRetrieveActivity retrieve = retrieveFor(accounts[i]);
            click(retrieve, choices[i]);
            type(retrieve, R.id.et_retrieve_account, accounts[i]);
            click(retrieve, R.id.asmstv_retrieve_verify);
            type(retrieve, R.id.et_retrieve_verify, code(sentTo[i]));
            click(retrieve, R.id.btn_retrieve_confirm);
            await(retrieve::isFinishing);
            // The success toast names the account that was reset.
            assertTrue(toast().contains(accounts[i]));
        }
        // Both saved accounts forget the password that was reset
        AccountStore store = new AccountStore(activity);
        Cursor saved = store.queryPlayers();
        // Two rows, one for each account registered in the loop, and each has its saved password
        // cleared to an empty string.
        assertEquals(2, saved.getCount());
        while (saved.moveToNext()) {
            assertEquals("", saved.getString(saved.getColumnIndex("user_password")));
        }
        // Closed here because the cursor and the store are opened directly in the test.
        saved.close();
        store.close();
    }

    @Test
    public void checksItsFieldsAndAFailedResetLeavesBackWorking() throws Exception {
        String mail = newMail();
        GameRetrieveActivity retrieve = retrieveFor(mail);
        click(retrieve, R.id.btn_retrieve_mobile);
        // With mobile chosen and no account typed, asking for a code gives tip 10; a mail typed
        // into mobile mode gives tip 21.
        tip(retrieve, R.id.asmstv_retrieve_verify, R.string.igame_agp_sys_tip_10);
        type(retrieve, R.id.et_retrieve_account, mail);
        tip(retrieve, R.id.asmstv_retrieve_verify, R.string.igame_agp_sys_tip_21);
        tip(retrieve, R.id.btn_retrieve_confirm, R.string.igame_agp_sys_tip_11);
        // Back from the mobile form returns to the choice, so the mail button below can be
        // clicked.
        retrieve.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        click(retrieve, R.id.btn_retrieve_email);
        type(retrieve, R.id.et_retrieve_account, "not a mail");
        type(retrieve, R.id.et_retrieve_verify, "123456");
        tip(retrieve, R.id.btn_retrieve_confirm, R.string.igame_agp_sys_tip_22);

        type(retrieve, R.id.et_retrieve_account, mail);
        click(retrieve, R.id.asmstv_retrieve_verify);
        String code = code(mail);
        // Always differs from the sent code: when the code is "000000" this types "111111",
        // otherwise it types "000000".
        type(retrieve, R.id.et_retrieve_verify, code.equals("000000") ? "111111" : "000000");
        click(retrieve, R.id.btn_retrieve_confirm);
        await(() -> toast().contains("wrong"));
        assertFalse(retrieve.isFinishing());
        retrieve.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back after the failed reset shows the choice buttons again, so the screen still answers
        // the key.
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.btn_retrieve_email).getVisibility());
    }
}
