/*
 * Starts an advertising upload on a fresh UploadThread for each call and looks up the device's
 * advertising ID through Google Play services. The function ID is read once from the default game
 * when the class loads.
 */
package com.tortetix.gamesdk.statistics;

import android.content.Context;

import com.tortetix.gamesdk.GameConstants;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class AdvertisingStatistics extends StatisticsBase {
	public static final String functionId = GameConstants.DEFAULT_GAME.getFunctionId();

	public static void uploadAsync(Context context, String advertisingId, String flag) {
		UploadThread upload = new UploadThread(context, advertisingId, flag);
		upload.start();
	}

	/**
	 * Blocks while Play services answers; in the code shown it runs only inside UploadThread.
	 * Every failure, down to any Throwable, is printed and turns into a null return, as does a
	 * null info object.
	 */
	static String getAdvertisingId(Context context) {
	    
		AdvertisingIdClient.Info id;
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context);
        }
        catch (IllegalStateException ex) {
            ex.printStackTrace();
            id = null;
        }
        catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException ex) {
            ex.printStackTrace();
            id = null;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            id = null;
        }
        catch (com.google.android.gms.common.GooglePlayServicesRepairableException ex) {
            ex.printStackTrace();
            id = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            id = null;
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            id = null;
        }
        
        return (id != null ? id.getId() : null);
	}
}
