package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the MyCard payment SDK's entry point (the vendor SDK and its servers can't be had
 * here). It opens the stand-in pay screen, which answers the activity with request code 9999.
 */
public class MyCardSDK {

    public static final int REQUEST_CODE = 9999;

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores isTest, by which MyCard's SDK picks test or live servers.
     */
    public void StartPayActivityForResult(boolean isTest, String authCode) {
        Intent intent = new Intent(activity, MyCardPayActivity.class);
        intent.putExtra(MyCardPayActivity.EXTRA_AUTH_CODE, authCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
