/*
 * Walks through the user centre of a registered account: its security page, the info-bind,
 * authentication and password screens, the charge records, deleting the account and closing early.
 * openRegistered opens the centre and waits for the mail bind frame, so every test starts from a
 * filled security page. Sub-screens are started for a result. sub creates the one the centre
 * started, and returnResult later hands its result code back, so the centre's reaction can be
 * checked. register, next, click, type, tip, code and await come from ScreenTestBase.
 */
package com.meltalix.platform.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalix.platform.R;
import com.meltalix.platform.account.GameSignInActivity;
import com.meltalix.platform.account.ScreenTestBase;
import com.meltalix.platform.components.GamePlatform;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.platform.payment.GamePurchaseActivity;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.DESUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class GameUserCenterActivityTest extends ScreenTestBase {
    /**
     * Set per test instance, and JUnit makes one instance per test, so each test registers with
     * its own newMobile value.
     */
    private final String mobile = newMobile();

    /** Registers a platform account by mobile number and opens the user centre on its security page. */
    private GameUserCenterActivity openUserCenter() throws InterruptedException {
        register(mobile, "secret1");
        return openRegistered();
    }

    private GameUserCenterActivity openRegistered() throws InterruptedException {
        GamePlatform.Account.gameUserCenter(activity);
        GameUserCenterActivity center = next(activity, GameUserCenterActivity.class);
        // Waiting for the mail bind frame to show means the security page is filled before a test
        // clicks on it.
        await(() -> center.findViewById(R.id.iv_security_infobind_mail_frame).getVisibility() == View.VISIBLE);
        return center;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the sub-screen the user centre started for a result, created as the system would. */
    private <T extends Activity> T sub(Activity from, Class<T> type) {
        // Peeks rather than takes, so the request stays queued for returnResult, which then
        // removes it.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return start(type, started.intent);
    }

    /** Hands the sub-screen's result back to the user centre. */
    private static void returnResult(Activity center, Activity sub) {
        ShadowActivity.IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
        // Only the result code goes back, with no data intent.
        shadowOf(center).receiveResult(started.intent, shadowOf(sub).getResultCode(), null);
    }

    /** Confirms the bound mobile number or mail by the code sent to it, on the info-bind screen. */
    private void confirmBound(GameInfoBindActivity bind, String bound) throws InterruptedException {
        // Requests a code, types the one code() gives for the bound address, submits, and waits
        // for the title to switch to either bind-info text.
        click(bind, R.id.asmstv_infobind_get_verifycode);
        type(bind, R.id.et_infobind_input_second, code(bound));
        click(bind, R.id.btn_infobind_submit);
        await(() -> text(bind, R.id.tv_infobind_title).equals(bind.getString(R.string.igame_agp_bindinfo_text_5))
            || text(bind, R.id.tv_infobind_title).equals(bind.getString(R.string.igame_agp_bindinfo_text_4)));
    }

    /** Binds the new mobile number by the code sent to it; the screen closes with the result and saves it with its area code. */
    private void bindNewMobile(GameInfoBindActivity bind, String number, Action.Step result) throws InterruptedException {
        // The code is looked up under the area code followed by the number, which is also what the
        // saved account must hold afterwards, while only the bare number is typed.
        String sentTo = GameSdkManager.getInstance().getAreaCode() + number;
        type(bind, R.id.et_infobind_input_first, number);
        click(bind, R.id.asmstv_infobind_get_verifycode);
        type(bind, R.id.et_infobind_input_second, code(sentTo));
        click(bind, R.id.btn_infobind_submit);
        await(bind::isFinishing);
        assertEquals(result.ordinal(), shadowOf(bind).getResultCode());
        // The saved account keeps the phone encoded; decoding it must give the number with its
        // area code in front.
        assertEquals(sentTo, DESUtil.deCode(GameSdkManager.getInstance().getSavedAccount().getEncryptedPhone()));
    }

    @Test
    public void bindsAMobileNumberWithItsAreaCodeThroughTheInfoBindScreen() throws Exception {
        String mail = newMail();
        // Registered by mail, so the mobile starts unbound and shows the unbind text.
        register(mail, "secret1");
        GameUserCenterActivity center = openRegistered();
        assertEquals(center.getString(R.string.igame_agp_text_unbind), text(center, R.id.asmstv_security_infobind_mobile_content));
        click(center, R.id.ib_security_infobind_mobile);
        // Opening a sub-screen hides the centre frame until its result comes back.
        assertEquals(View.GONE, center.findViewById(R.id.cl_usercenter_frame).getVisibility());
        GameInfoBindActivity bind = sub(center, GameInfoBindActivity.class);
        // The bound address here is the mail itself, with no area code.
        confirmBound(bind, mail);

        bindNewMobile(bind, mobile, Action.Step.BIND_MOBILE_SUCCESS);

        returnResult(center, bind);
        await(() -> !text(center, R.id.asmstv_security_infobind_mobile_content).equals(center.getString(R.string.igame_agp_text_unbind)));
        assertEquals(View.VISIBLE, center.findViewById(R.id.cl_usercenter_frame).getVisibility());
    }

    @Test
    public void rebindsTheMobileNumberAfterConfirmingTheBoundOne() throws Exception {
        GameUserCenterActivity center = openUserCenter();
        click(center, R.id.ib_security_infobind_mobile);
        GameInfoBindActivity bind = sub(center, GameInfoBindActivity.class);
        // Registered by mobile, so the bound address is the area code plus the number; binding a
        // second newMobile then yields the rebind result.
        confirmBound(bind, GameSdkManager.getInstance().getAreaCode() + mobile);

        bindNewMobile(bind, newMobile(), Action.Step.REBIND_MOBILE_SUCCESS);
    }

    @Test
    public void infoBindChecksItsFields() throws Exception {
        GameUserCenterActivity center = openUserCenter();
        click(center, R.id.ib_security_infobind_mail);
        GameInfoBindActivity bind = sub(center, GameInfoBindActivity.class);
        // Each tip call presses a control and expects that string. With nothing typed, submit
        // gives tip 11. After confirming, asking for a code with no number gives tip 20. A mobile
        // number with no code gives tip 22 on submit, and a mail address gives tip 11 again.
        tip(bind, R.id.btn_infobind_submit, R.string.igame_agp_sys_tip_11);
        confirmBound(bind, GameSdkManager.getInstance().getAreaCode() + mobile);

        tip(bind, R.id.asmstv_infobind_get_verifycode, R.string.igame_agp_sys_tip_20);
        type(bind, R.id.et_infobind_input_first, newMobile());
        tip(bind, R.id.btn_infobind_submit, R.string.igame_agp_sys_tip_22);
        type(bind, R.id.et_infobind_input_first, newMail());
        tip(bind, R.id.btn_infobind_submit, R.string.igame_agp_sys_tip_11);

        click(bind, R.id.ib_infobind_close);
        // Closing reports BIND_CANCEL, and handing it back still restores the centre frame.
        assertEquals(Action.Step.BIND_CANCEL.ordinal(), shadowOf(bind).getResultCode());
        returnResult(center, bind);
        assertEquals(View.VISIBLE, center.findViewById(R.id.cl_usercenter_frame).getVisibility());
    }

    @Test
    public void changesThePasswordAfterItsChecks() throws Exception {
        GameUserCenterActivity center = openUserCenter();
        click(center, R.id.ib_usercenter_bottommodify);
        // Submit is pressed before each field is filled: the empty form gives tip 49, old password
        // only gives 50, adding the new one gives 52, and a recheck of "other" gives 56. fields
        // has three entries, so the fourth round types nothing.
        int[] tips = {R.string.igame_agp_sys_tip_49, R.string.igame_agp_sys_tip_50, R.string.igame_agp_sys_tip_52, R.string.igame_agp_sys_tip_56};
        int[] fields = {R.id.et_modify_old_password, R.id.et_modify_new_password, R.id.et_modify_recheck_password};
        String[] values = {"wrong1", "secret2", "other"};
        for (int i = 0; i < tips.length; i++) {
            tip(center, R.id.btn_modify_submit, tips[i]);
            if (i < fields.length) type(center, fields[i], values[i]);
        }
        // With the recheck equal to the new password, only the old password "wrong1" differs from
        // the registered one, and submit gives tip 55.
        type(center, R.id.et_modify_recheck_password, "secret2");
        tip(center, R.id.btn_modify_submit, R.string.igame_agp_sys_tip_55);

        type(center, R.id.et_modify_old_password, "secret1");
        click(center, R.id.btn_modify_submit);
        await(center::isFinishing);
        assertEquals(center.getString(R.string.igame_agp_sys_tip_53), toast());
        // A successful change closes the centre, shows tip 53 as a toast and ends with the
        // tokenFailure call recorded by the base.
        assertTrue(calls.contains("tokenFailure"));
    }

    @Test
    public void listsTheChargeRecords() throws Exception {
        register(mobile, "secret1");
        // A channel 2 purchase that closes unpaid leaves the one charge record that the list must
        // show.
        GameSettings.payChannel = 2;
        GamePlatform.Payment.gamePurchase(activity, "30", "gem.30", "30 gems", "order-1", 0);
        GamePurchaseActivity purchase = next(activity, GamePurchaseActivity.class);
        await(purchase::isFinishing);

        GameUserCenterActivity center = openRegistered();
        click(center, R.id.asmstv_usercenter_rechargerecord);
        ListView records = center.findViewById(R.id.lv_rechargerecord_list);
        await(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        assertEquals(View.GONE, center.findViewById(R.id.iv_security_infobind_mail_frame).getVisibility());
        click(center, R.id.ib_usercenter_close);
        assertTrue(center.isFinishing());
    }

    @Test
    public void boundMobileButtonHidesOnTheRecordAndPasswordPagesOnCnBuilds() throws Exception {
        // With publishmentArea 1, the mobile bind button shows on the security page but is hidden
        // on the records page and on the password page.
        GameSettings.publishmentArea = 1;
        GameUserCenterActivity center = openUserCenter();
        View mobileButton = center.findViewById(R.id.ib_security_infobind_mobile);
        assertEquals(View.VISIBLE, mobileButton.getVisibility());
        click(center, R.id.asmstv_usercenter_rechargerecord);
        assertEquals(View.GONE, mobileButton.getVisibility());
        click(center, R.id.asmstv_usercenter_security);
        click(center, R.id.ib_usercenter_bottommodify);
        assertEquals(View.GONE, mobileButton.getVisibility());
    }

    @Test
    public void deletesTheAccountAfterAsking() throws Exception {
        // The dialog's positive button closes the centre at once, while clearing the saved account
        // completes later, hence the wait.
        GameSettings.enableRemove = true;
        GameUserCenterActivity center = openUserCenter();
        click(center, R.id.ib_usercenter_bottomremove);
        ShadowDialog.getLatestDialog().findViewById(com.meltalix.support.R.id.positiveButton).performClick();
        assertTrue(center.isFinishing());
        await(() -> GameSdkManager.getInstance().getSavedAccount() == null);
    }

    @Test
    public void verifiesTheIdentityOnCnBuilds() throws Exception {
        GameSettings.publishmentArea = 1;
        GameSignInActivity signIn = register(mobile, "secret1");
        GameAuthenticationActivity afterSignIn = next(signIn, GameAuthenticationActivity.class);
        // After sign-in, the authentication screen has a non-zero background colour. When opened
        // from the centre, its colour is 0.
        assertFalse(((ColorDrawable) afterSignIn.findViewById(R.id.ll_authentication_root).getBackground()).getColor() == 0);
        afterSignIn.finish();

        GameUserCenterActivity center = openRegistered();
        click(center, R.id.ib_security_identity);
        GameAuthenticationActivity auth = sub(center, GameAuthenticationActivity.class);
        assertEquals(0, ((ColorDrawable) auth.findViewById(R.id.ll_authentication_root).getBackground()).getColor());
        // Empty fields are reported in turn: tip 62 with nothing typed, tip 63 with only the name.
        tip(auth, R.id.btn_authentication_submit, R.string.igame_agp_sys_tip_62);
        type(auth, R.id.et_authentication_realname, "Lin Mei");
        tip(auth, R.id.btn_authentication_submit, R.string.igame_agp_sys_tip_63);
        type(auth, R.id.et_authentication_number, "A123456789");
        click(auth, R.id.btn_authentication_submit);
        await(auth::isFinishing);
        assertEquals(Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal(), shadowOf(auth).getResultCode());

        returnResult(center, auth);
        await(() -> center.findViewById(R.id.ib_security_identity).getVisibility() == View.GONE);
    }

    @Test
    public void closesFromItsBasePageBeforeTheAccountIsQueried() throws Exception {
        register(mobile, "secret1");
        GamePlatform.Account.gameUserCenter(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only create runs, so the centre is closed before start and resume, before the account
        // query that the other tests wait for; the controller is then destroyed directly.
        ActivityController<GameUserCenterActivity> controller = Robolectric.buildActivity(GameUserCenterActivity.class, intent);
        GameUserCenterActivity center = controller.create().get();
        click(center, R.id.ib_usercenter_close);
        assertTrue(center.isFinishing());
        controller.destroy();
    }
}
