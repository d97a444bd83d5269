/*
 * Acts as both the activity and the interaction handler for BeldeTix. onCreate gets a messager
 * from TestLibManager and registers both with BeldeTix.onCreate; once BeldeTix reports
 * initialization, the callback runs sdkInit with the bundle onCreate received. Lifecycle,
 * new-intent and permission-result hooks each reach BeldeTix right after the platform handling.
 * Key-down and key-up go to BeldeTix alone, and its boolean decides whether the event counts as
 * consumed. exit() ends the activity through finish, so the destroy hook is how BeldeTix learns of
 * it.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norlavex.game.bean.BeldeTixCommander;
import com.norlavex.game.components.BeldeTix;
import com.norlavex.game.components.BeldeTixMessager;
import com.norlavex.game.interfaces.BeldeTixInitCallback;
import com.norlavex.game.interfaces.BeldeTixInteractionHandler;

/**
 * Forwards lifecycle, permission, intent and key events to BeldeTix. Every interaction callback is
 * left empty.
 */
public class TestActivity extends Activity implements BeldeTixInteractionHandler, View.OnClickListener {
    /**
     * Set on every onCreate and given to BeldeTix in that same call.
     */
    private BeldeTixMessager mBeldeTixMessager;
    private boolean isPressShift = false;
    private TextView tv;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before BeldeTix.onCreate because it is passed in. Each onCreate gets a new
        // instance.
        mBeldeTixMessager = TestLibManager.getBeldeTixMessager();
        // The callback ignores the code and message it receives, so sdkInit runs for any result
        // BeldeTix reports; savedInstanceState is declared final so the anonymous class can
        // capture it.
        BeldeTix.onCreate(this, mBeldeTixMessager, new BeldeTixInitCallback() {
            @Override
            public void onInit(int code, String message) {
                sdkInit(savedInstanceState);
            }
        });
    }

    @Override
    protected void onResume() {
        // Each hook calls super first, then forwards to BeldeTix.
        super.onResume();
        BeldeTix.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BeldeTix.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BeldeTix.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeldeTix.onDestroy(this);
    }

    /**
     * getIntent() is not updated by this hook, so BeldeTix receives the new intent only through
     * this argument.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BeldeTix.onNewIntent(this, intent);
    }

    /**
     * The request code and both arrays go to BeldeTix as received, after the platform's own
     * handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BeldeTix.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    
    /**
     * Plain delegation to the superclass; the default dispatch is what brings key events to
     * onKeyDown and onKeyUp below when no view consumes them.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void exit() {
        // Ends the activity, so onDestroy forwards to BeldeTix.
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is never called, so the default Back handling only runs if BeldeTix provides it.
        return BeldeTix.onKeyDown(keyCode, event);
    }

    /**
     * BeldeTix's answer is returned unchanged, so true marks the key-up as handled and false
     * leaves it unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return BeldeTix.onKeyUp(keyCode, event);
    }

    /**
     * Requests the soft keyboard for the window's decor view with the SHOW_FORCED flag.
     */
    private void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the soft keyboard using the decor view's window token, with no extra flags.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    
    /**
     * Runs from the init callback in onCreate; the bundle is null on a fresh start and holds saved
     * state when the activity is recreated.
     */
    @Override
    public void sdkInit(Bundle savedInstanceState) {
    }

    @Override
    public void sdkExitApp(String[] args) {

    }

    @Override
    public void sdkStartApp(String[] args) {
    }

    @Override
    public void callbackInitOK() {
    }

    @Override
    public void netConnChange(String[] args) {

    }

    @Override
    public void sdkAuthSuccess(String[] args) {
    }

    @Override
    public void sdkAuthFailed(String[] args) {
    }

    @Override
    public void sdkLogin(BeldeTixCommander.LoginCmd cmd) {
    }

    @Override
    public void sdkBackLogin(String[] args) {
    }

    @Override
    public void sdkLogout(BeldeTixCommander.LogoutCmd cmd) {
    }

    @Override
    public void sdkChangeAccount(BeldeTixCommander.SwitchAccountCmd cmd) {
    }

    @Override
    public void sdkRoleLevelUpData(BeldeTixCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkVipLevelUpData(BeldeTixCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkCreateRoleData(BeldeTixCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkEnterGameData(BeldeTixCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkLogoutData(BeldeTixCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkExitGameData(BeldeTixCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkPlayerSelectServerData(BeldeTixCommander.UserInfoSubmitCmd cmd) {

    }

    @Override
    public void sdkPayment(BeldeTixCommander.PurchaseCmd cmd) {

    }

    @Override
    public void sdkFacebookShare(BeldeTixCommander.ShareCmd cmd) {

    }

    @Override
    public void sdkShare(BeldeTixCommander.SDKShareCmd cmd) {
    }

    @Override
    public void sdkLINEShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkWeiBoShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkNaverCafeShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkWeChatShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkQQShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkCustomerService(BeldeTixCommander.CustomerServiceCmd cmd) {

    }

    @Override
    public void sdkUserCenter(BeldeTixCommander.UserCenterCmd cmd) {

    }

    @Override
    public void sdkGameResourcesStatus(BeldeTixCommander.GameResourcesStatusCmd cmd) {

    }

    @Override
    public void sdkBeginnerMissionStatus(BeldeTixCommander.BeginnerMissionStatusCmd cmd) {

    }

    @Override
    public void sdkSetToolBox(BeldeTixCommander.SetFloatViewCmd cmd) {

    }

    @Override
    public void sdkGameActivity(BeldeTixCommander.GameActivityCmd cmd) {

    }

    /**
     * Empty, so clicks on any view that uses this activity as its listener have no effect.
     */
    @Override
    public void onClick(View v) {
    }
}
