package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Stand-in for the MyCard payment SDK's pay screen. Nothing can be paid here, so it answers at
 * once that the trade of the given auth code was handled but not paid (returnCode "1", payResult
 * "0").
 */
public class MyCardPayActivity extends Activity {

    static final String EXTRA_AUTH_CODE = "authCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject result = new JSONObject();
        try {
            result.put("returnCode", "1");
            result.put("returnMsg", "unpaid");
            result.put("payResult", "0");
            // Fills facTradeSeq with the auth code; MyCard returns the merchant's own trade number
            // there.
            result.put("facTradeSeq", getIntent().getStringExtra(EXTRA_AUTH_CODE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
        finish();
    }
}
