package tw.com.mycard.sdk.libs;

import android.app.Application;

/**
 * Stand-in for the MyCard payment SDK's PSDKApplication (the vendor SDK can't be had here): the
 * application base class the SDK asks for. It has nothing to set up.
 */
public class PSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
