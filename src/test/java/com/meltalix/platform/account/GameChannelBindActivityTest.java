/*
 * Drives the account-binding screen and counts the bind results that ScreenTestBase records in
 * calls. Tests either go through bindForm or sign in a guest and open the screen with openBind,
 * then press channel buttons or fill the form field by field. Each success is recorded as "bind
 * 0", and the wrong-code case is recorded as "bind 2".
 */
package com.meltalix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GamePlatform;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.support.base.GameSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GameChannelBindActivityTest extends ScreenTestBase {

    /**
     * Compares whole entries, so "bind 0" does not also count entries such as "bind 02".
     */
    private long binds(int status) {
        return calls.stream().filter(c -> c.equals("bind " + status)).count();
    }

    @Test
    public void bindsTheGuestToAMail() throws Exception {
        String mail = newMail();
        // The second argument is where the code is sent; for a mail it is the mail itself.
        GameChannelBindActivity bind = bindForm(mail, mail, true);
        await(bind::isFinishing);
        assertEquals(1, binds(0));
    }

    @Test
    public void bindsTheGuestToAMobileNumberOnCnBuilds() throws Exception {
        // With publishmentArea set to 1 the form binds a mobile number, and the code goes to the
        // area code followed by the number.
        GameSettings.publishmentArea = 1;
        String mobile = newMobile();
        GameChannelBindActivity bind = bindForm(mobile, GameSdkManager.getInstance().getAreaCode() + mobile, true);
        await(bind::isFinishing);
        assertEquals(1, binds(0));
    }

    @Test
    public void bindsGoogleThenLineAndHidesTheBoundChannel() throws Exception {
        GamePlatformBase.isEnableGoogleSignIn = true;
        GamePlatformBase.isEnableLineSignIn = true;
        loginGuest();

        GameChannelBindActivity bind = openBind(1);
        click(bind, R.id.ib_guestbind_google);
        await(bind::isFinishing);
        // Opened again after the Google bind, so the Google button is hidden because that channel
        // is now bound.
        bind = openBind(1);
        assertEquals(View.GONE, bind.findViewById(R.id.ib_guestbind_google).getVisibility());
        click(bind, R.id.ib_guestbind_line);
        await(bind::isFinishing);
        // Two successful binds in total, one for Google and one for Line.
        assertEquals(2, binds(0));
    }

    @Test
    public void formShowsThePickedAreaCodeWhenOpenedAgain() throws Exception {
        loginGuest();
        GameChannelBindActivity bind = openBind(0);
        click(bind, R.id.ib_guestbind_egls);
        type(bind, R.id.et_guestbind_input1, newMobile());
        click(bind, R.id.tv_guestbind_area_code);
        ListView codes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_popselector_list);
        shadowOf(codes).populateItems();
        // Item 1 of the area-code picker; closing and reopening the form checks that the choice
        // persists.
        shadowOf(codes).performItemClick(1);
        click(bind, R.id.ib_guestbind_close);
        click(bind, R.id.ib_guestbind_egls);
        assertEquals("+852", ((TextView) bind.findViewById(R.id.tv_guestbind_area_code)).getText().toString());
        // The same pick is shown as "+852" but kept in the manager as "00852".
        assertEquals("00852", GameSdkManager.getInstance().getAreaCode());
    }

    @Test
    public void checksItsFieldsAndReportsAWrongCodeOnce() throws Exception {
        loginGuest();
        GameChannelBindActivity bind = openBind(0);
        click(bind, R.id.ib_guestbind_egls);
        // Each tip call clicks with the fields filled so far and expects that tip, so the order
        // matters: every step fills one more field and moves the check on to the next missing
        // value.
        tip(bind, R.id.asmstv_guestbind_getverifycode, R.string.igame_agp_sys_tip_20);
        type(bind, R.id.et_guestbind_input1, newMobile());
        tip(bind, R.id.btn_guestbind_confirm, R.string.igame_agp_sys_tip_22);
        type(bind, R.id.et_guestbind_input1, newMail());
        tip(bind, R.id.btn_guestbind_confirm, R.string.igame_agp_sys_tip_11);
        type(bind, R.id.et_guestbind_input2, "123456");
        tip(bind, R.id.btn_guestbind_confirm, R.string.igame_agp_sys_tip_2);
        type(bind, R.id.et_guestbind_input3, "secret1");
        click(bind, R.id.ib_guestbind_check);
        // Clicking the check box here leaves it in a state that confirm rejects with tip 27.
        tip(bind, R.id.btn_guestbind_confirm, R.string.igame_agp_sys_tip_27);
        bind.finish();

        String mail = newMail();
        GameChannelBindActivity wrong = bindForm(mail, mail, false);
        // Waits for the first wrong-code report, then checks there is exactly one.
        await(() -> binds(2) > 0);
        assertEquals(1, binds(2));
        assertFalse(wrong.isFinishing());
        // The form stays open and clears the code field so a new code can be typed.
        assertEquals(0, ((TextView) wrong.findViewById(R.id.et_guestbind_input2)).getText().length());
    }
}
