/*
 * Starts one delivery call for an order on the shared API executor and returns at once. Each call
 * creates a Handler on the main looper, so results reach the listener on the UI thread.
 * deliverOrder uses the primary endpoint and deliverOrderAlt the alternate one.
 */
package com.tortetix.gamesdk.pay.delivery;

import android.os.Handler;
import android.os.Looper;

import com.tortetix.gamesdk.net.core.ApiExecutor;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;

public class DeliveryRequests {
	
	/**
	 * 异步调用发货接口
	 */
	public static void deliverOrder(String orderId, String payload, DeliveryListener listener){
		Handler handler = new Handler(Looper.getMainLooper());
		ApiExecutor.INSTANCE.execute(new DeliveryTask(orderId, payload, listener, handler));
	}
	
	/**
	 * 异步调用另一个发货接口
	 */
	public static void deliverOrderAlt(String orderId, String payload, DeliveryListener listener){
		Handler handler = new Handler(Looper.getMainLooper());
		ApiExecutor.INSTANCE.execute(new AlternateDeliveryTask(orderId, payload, listener, handler));
	}

}
