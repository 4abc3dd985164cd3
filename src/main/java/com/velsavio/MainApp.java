package com.velsavio;

import android.app.Application;

import com.tortetix.gamesdk.GameSdkApi;

/**
 * Application class (note that it needs to be registered in AndroidManifest.xml)
 */
public class MainApp extends Application{

	public static String sGoogleAdId = "googleAdId";
    
	@Override
	public void onCreate() {
		super.onCreate();
		
        // An SDK init failure is logged and ignored, so startup continues.
        try{
            GameSdkApi.init(this);
		    GameSdkApi.enableLog(true);
        }catch(Exception e){
            e.printStackTrace();
        }

	}
    
	
}
