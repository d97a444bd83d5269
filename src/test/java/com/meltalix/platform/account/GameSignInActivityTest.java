/*
 * Drives the sign-in flow: the agreement screen on first sign-in, guest, register and password
 * pages, the saved-account list, channel buttons and the agreement and policy screens.
 * ScreenTestBase records each login in calls as "login <status> ... <type>", and logins counts
 * only status 0 for a given type. The agreement and policy texts load in the background into
 * GameSettings, so tests that read them first wait until they are over 100 characters long. Counts
 * include the login that register itself makes.
 */
package com.meltalix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GamePlatform;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.support.base.GameSettings;

import org.junit.Test;

public class GameSignInActivityTest extends ScreenTestBase {

    private long logins(String type) {
        // Counts only entries that start with "login 0"; the wrong-password attempt is recorded as
        // "login 2" and is not counted.
        return calls.stream().filter(c -> c.startsWith("login 0") && c.endsWith(" " + type)).count();
    }

    @Test
    public void firstSignInShowsTheLoadedAgreementAndAgreeGoesOnToSignIn() throws Exception {
        GamePlatform.Account.gameLogin(activity, 0);
        GameSignInActivity first = next(activity, GameSignInActivity.class);
        // The first sign-in screen finishes itself and opens the rules screen, because the
        // agreement was not yet accepted.
        assertTrue(first.isFinishing());
        GameCheckRulesActivity rules = next(first, GameCheckRulesActivity.class);
        TextView text = rules.findViewById(R.id.tv_checkrules_agreement);
        await(() -> GameSettings.agreementText.length() > 100 && text.getText().toString().equals(GameSettings.agreementText));

        click(rules, R.id.btn_checkrules_agree);
        assertTrue(calls.contains("agreement true"));
        assertTrue(rules.isFinishing());
        // Agree finishes the rules screen and opens a sign-in screen that stays open.
        assertFalse(next(rules, GameSignInActivity.class).isFinishing());
    }

    @Test
    public void disagreeIsReported() {
        GamePlatform.Account.gameLogin(activity, 0);
        GameCheckRulesActivity rules = next(next(activity, GameSignInActivity.class), GameCheckRulesActivity.class);
        click(rules, R.id.btn_checkrules_disagree);
        assertTrue(calls.contains("agreement false"));
        assertTrue(rules.isFinishing());
    }

    @Test
    public void crRulesShowTheAgreementAndPolicyLoadedAfterTheyOpen() throws Exception {
        GamePlatformBase.isEnableCRSignIn = true;
        await(() -> GameSettings.agreementText.length() > 100 && GameSettings.policyText.length() > 100);
        String agreement = GameSettings.agreementText;
        String policy = GameSettings.policyText;
        // Both texts are set back to the loading string before the rules screen opens; the await
        // below passes only if the screen's views later show the saved texts.
        GameSettings.agreementText = GameSettings.policyText = activity.getString(R.string.igame_agp_text_loading);
        GamePlatform.Account.gameLogin(activity, 0);
        GameCheckRulesActivity rules = next(next(activity, GameSignInActivity.class), GameCheckRulesActivity.class);
        click(rules, R.id.ib_checkrules_agreement_kr);
        click(rules, R.id.ib_checkrules_policy_kr);
        TextView agreementText = rules.findViewById(R.id.tv_checkrules_agreement_kr);
        TextView policyText = rules.findViewById(R.id.tv_checkrules_policy_kr);
        await(() -> agreementText.getText().toString().equals(agreement) && policyText.getText().toString().equals(policy));
    }

    @Test
    public void agreementAndPolicyShowTheLoadedTexts() throws Exception {
        await(() -> GameSettings.agreementText.length() > 100 && GameSettings.policyText.length() > 100);
        GameSignInActivity signIn = openSignIn();
        click(signIn, R.id.btn_signin_igame);
        click(signIn, R.id.btn_signin_register);
        click(signIn, R.id.tv_signin_agreement2);
        GameAgreementActivity agreement = next(signIn, GameAgreementActivity.class);
        // A color of 0 means the agreement root has a fully transparent background.
        assertEquals(0, ((ColorDrawable) agreement.findViewById(R.id.cl_agreement_root).getBackground()).getColor());
        assertEquals(GameSettings.agreementText, ((TextView) agreement.findViewById(R.id.tv_agreement_content)).getText().toString());
        click(agreement, R.id.ib_agreement_close);
        assertTrue(agreement.isFinishing());

        GamePolicyActivity policy = start(GamePolicyActivity.class, new Intent(activity, GamePolicyActivity.class));
        assertEquals(GameSettings.policyText, ((TextView) policy.findViewById(R.id.tv_policy_content)).getText().toString());
        click(policy, R.id.ib_policy_close);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void guestSignsInFromTheBasePage() throws Exception {
        GameSignInActivity signIn = openSignIn();
        click(signIn, R.id.iv_signin_confirm);
        await(signIn::isFinishing);
        assertEquals(1, logins("0"));
    }

    @Test
    public void registersByMobileAndByMailWithTheSentCode() throws Exception {
        // Each registration signs in once as type 1, so two registrations give 2.
        await(register(newMobile(), "secret1")::isFinishing);
        await(register(newMail(), "secret2")::isFinishing);
        assertEquals(2, logins("1"));
    }

    @Test
    public void signsInWithMobileAndPassword() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret1");

        GameSignInActivity signIn = accountPage();
        type(signIn, R.id.et_signin_input1, mobile);
        type(signIn, R.id.et_signin_input3, "secret1");
        click(signIn, R.id.iv_signin_confirm);
        await(signIn::isFinishing);
        // 2 because the registration above already made one type-1 login.
        assertEquals(2, logins("1"));
    }

    @Test
    public void savedAccountListSignsInWithTheChosenAccount() throws Exception {
        // A guest bound to a mail keeps the guest's passport name, which differs from the mail
        String mail = newMail();
        // Signs in a guest and binds it to the mail before the list is opened.
        await(bindForm(mail, mail, true)::isFinishing);

        GameSignInActivity signIn = openSignIn();
        click(signIn, R.id.btn_signin_channel);
        click(signIn, R.id.ib_signin_egls);
        ListView list = signIn.findViewById(R.id.lv_signin_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).populateItems();
        // Row 0 shows the bound mail, even though the passport name kept from the guest differs
        // from it.
        assertEquals(mail, ((TextView) list.getChildAt(0).findViewById(R.id.tv_egls_account)).getText().toString());
        shadowOf(list).performItemClick(0);
        await(signIn::isFinishing);
        // Only one type-1 login: the earlier guest sign-in was type 0.
        assertEquals(1, logins("1"));
    }

    @Test
    public void playerInfoPageEntersWithTheSavedAccount() throws Exception {
        register(newMail(), "secret1");

        GameSignInActivity signIn = openSignIn();
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.iv_signin_head).getVisibility());
        // The registered mail, which newMail makes on "@mail.test", appears as the nickname.
        assertTrue(((TextView) signIn.findViewById(R.id.tv_signin_nickname)).getText().toString().contains("@mail.test"));
        click(signIn, R.id.iv_signin_confirm);
        await(signIn::isFinishing);
        assertEquals(2, logins("1"));
    }

    @Test
    public void channelSelectSignsInWithGoogleLineAndFacebook() throws Exception {
        GamePlatformBase.isEnableGoogleSignIn = true;
        GamePlatformBase.isEnableLineSignIn = true;
        GamePlatformBase.isEnableFacebookSignIn = true;
        loginGuest();

        int[] buttons = {R.id.ib_signin_google, R.id.ib_signin_line, R.id.ib_signin_facebook};
        String[] types = {"2", "8", "3"};
        for (int i = 0; i < buttons.length; i++) {
            GameSignInActivity signIn = openSignIn();
            click(signIn, R.id.btn_signin_channel);
            // The guest button is hidden only on the first pass, right after the guest login;
            // after a channel login it is shown.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, signIn.findViewById(R.id.ib_signin_guest).getVisibility());
            click(signIn, buttons[i]);
            await(signIn::isFinishing);
            // Each channel is counted separately by its type: Google "2", Line "8", Facebook "3".
            assertEquals(1, logins(types[i]));
        }
    }

    @Test
    public void accountPageChecksItsFields() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret1");
        GameSignInActivity signIn = accountPage();

        // Empty account gives tip 1, and an account without a password gives tip 2.
        tip(signIn, R.id.iv_signin_confirm, R.string.igame_agp_sys_tip_1);
        type(signIn, R.id.et_signin_input1, mobile);
        tip(signIn, R.id.iv_signin_confirm, R.string.igame_agp_sys_tip_2);
        type(signIn, R.id.et_signin_input3, "wrong");
        click(signIn, R.id.iv_signin_confirm);
        // The wrong password is rejected as a "login 2" entry, and the page keeps its fields so
        // the user can try again.
        await(() -> calls.stream().anyMatch(c -> c.startsWith("login 2")));
        assertFalse(signIn.isFinishing());
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.et_signin_input3).getVisibility());
        assertEquals(mobile, ((TextView) signIn.findViewById(R.id.et_signin_input1)).getText().toString());
    }

    @Test
    public void registerPageChecksItsFields() throws Exception {
        GameSignInActivity signIn = openSignIn();
        click(signIn, R.id.btn_signin_igame);
        click(signIn, R.id.btn_signin_register);

        // The tips follow the fields in order: no account, then something that is neither a number
        // nor a mail, then no code, no password, and the check box.
        tip(signIn, R.id.asmstv_signin_getverifycode, R.string.igame_agp_sys_tip_73);
        type(signIn, R.id.et_signin_input1, "not a number");
        tip(signIn, R.id.asmstv_signin_getverifycode, R.string.igame_agp_sys_tip_74);
        tip(signIn, R.id.iv_signin_confirm, R.string.igame_agp_sys_tip_74);

        String mail = newMail();
        type(signIn, R.id.et_signin_input1, mail);
        tip(signIn, R.id.iv_signin_confirm, R.string.igame_agp_sys_tip_11);
        type(signIn, R.id.et_signin_input2, "000000");
        tip(signIn, R.id.iv_signin_confirm, R.string.igame_agp_sys_tip_2);
        type(signIn, R.id.et_signin_input3, "secret1");
        click(signIn, R.id.ib_signin_check);
        tip(signIn, R.id.iv_signin_confirm, R.string.igame_agp_sys_tip_27);

        // The second click reverses the first, so confirm gets past the check box and reaches the
        // code check.
        click(signIn, R.id.ib_signin_check);
        click(signIn, R.id.asmstv_signin_getverifycode);
        String code = code(mail);
        // Never equal to the sent code, as in retrieval: "111111" when the code is "000000",
        // otherwise "000000".
        type(signIn, R.id.et_signin_input2, code.equals("000000") ? "111111" : "000000");
        click(signIn, R.id.iv_signin_confirm);
        // A wrong code clears the code field and leaves the page open, with no type-1 login made.
        await(() -> ((TextView) signIn.findViewById(R.id.et_signin_input2)).getText().length() == 0);
        assertFalse(signIn.isFinishing());
        assertEquals(0, logins("1"));
    }
}
