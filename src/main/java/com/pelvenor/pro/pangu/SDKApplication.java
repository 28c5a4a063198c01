/*
 * Runs the base MoleApplication startup, then hands this application object to the external SDK
 * through MyExternalInterface.APPInit.
 */
package com.pelvenor.pro.pangu;

import com.calrivo.sdk.Interfaces.MyExternalInterface;
import com.pelvenor.pro.MoleApplication;

public class SDKApplication extends MoleApplication {
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Runs after super.onCreate, so the base application startup has finished before the SDK
		// receives the application.
		MyExternalInterface.getInstance().APPInit(this);
	}


}
