/*
 * Application subclass whose startup only runs the payment SDK's base application setup.
 */
package com.meltalix.point.mc;

import tw.com.mycard.sdk.libs.PSDKApplication;

public class MyCardApplication extends PSDKApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
