package com.meltalix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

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

    private void reset(GameRetrieveActivity retrieve, int choice, String account, String sentTo) throws InterruptedException {
        click(retrieve, choice);
        type(retrieve, R.id.et_retrieve_account, account);
        click(retrieve, R.id.asmstv_retrieve_verify);
        type(retrieve, R.id.et_retrieve_verify, code(sentTo));
        click(retrieve, R.id.btn_retrieve_confirm);
    }

    @Test
    public void resetsThePasswordByMobile() throws Exception {
        String mobile = newMobile();
        GameRetrieveActivity retrieve = retrieveFor(mobile);
        reset(retrieve, R.id.btn_retrieve_mobile, mobile, GameSdkManager.getInstance().getAreaCode() + mobile);
        await(retrieve::isFinishing);
        assertTrue(toast().contains(mobile));
    }

    @Test
    public void resetsThePasswordByMail() throws Exception {
        String mail = newMail();
        GameRetrieveActivity retrieve = retrieveFor(mail);
        reset(retrieve, R.id.btn_retrieve_email, mail, mail);
        await(retrieve::isFinishing);
        assertTrue(toast().contains(mail));
    }

    @Test
    public void checksItsFieldsAndAFailedResetLeavesBackWorking() throws Exception {
        String mail = newMail();
        GameRetrieveActivity retrieve = retrieveFor(mail);
        click(retrieve, R.id.btn_retrieve_mobile);
        click(retrieve, R.id.asmstv_retrieve_verify);
        assertEquals(retrieve.getString(R.string.igame_agp_sys_tip_10), toast());
        type(retrieve, R.id.et_retrieve_account, mail);
        click(retrieve, R.id.asmstv_retrieve_verify);
        assertEquals(retrieve.getString(R.string.igame_agp_sys_tip_21), toast());
        click(retrieve, R.id.btn_retrieve_confirm);
        assertEquals(retrieve.getString(R.string.igame_agp_sys_tip_11), toast());
        retrieve.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        click(retrieve, R.id.btn_retrieve_email);
        type(retrieve, R.id.et_retrieve_account, "not a mail");
        type(retrieve, R.id.et_retrieve_verify, "123456");
        click(retrieve, R.id.btn_retrieve_confirm);
        assertEquals(retrieve.getString(R.string.igame_agp_sys_tip_22), toast());

        type(retrieve, R.id.et_retrieve_account, mail);
        click(retrieve, R.id.asmstv_retrieve_verify);
        String code = code(mail);
        type(retrieve, R.id.et_retrieve_verify, code.equals("000000") ? "111111" : "000000");
        click(retrieve, R.id.btn_retrieve_confirm);
        await(() -> toast().contains("wrong"));
        assertFalse(retrieve.isFinishing());
        retrieve.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.btn_retrieve_email).getVisibility());
    }
}
