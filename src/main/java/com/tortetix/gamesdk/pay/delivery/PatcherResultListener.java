/*
 * Relays redemption results from PatcherResponseListener to the caller's listener, then shows a
 * toast and closes both the promo dialog and the shared spinner. The toast is chosen by errorCode.
 * "SERVER_ERROR" gives the timeout text, and "PATCH_CODE_HAS_CONSUMED" or "LIMIT_REACH" the
 * already-used text. Any other code, including "JSON_EXCEPTION", gives the invalid-code text.
 */
package com.tortetix.gamesdk.pay.delivery;

import android.widget.Toast;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.callback.PatcherListener;

class PatcherResultListener implements PatcherListener {
	final PatcherClickListener clickListener;
	
	PatcherResultListener(PatcherClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public void onSuccess(String codeType, OrderInfo orderInfo) {
		clickListener.listener.onSuccess(codeType, orderInfo);
		Toast.makeText(clickListener.activity, "You have successfully redeemed your code.",
				Toast.LENGTH_SHORT).show();
		clickListener.dialog.dismiss();
		PatcherDialog.loadingDialog.dismiss();
	}

	@Override
	public void onFailure(String errorCode, Exception exception) {
		clickListener.listener.onFailure(errorCode, exception);
		if ("SERVER_ERROR".equals(errorCode)) {
			Toast.makeText(clickListener.activity, "Connetction timed out.",
					Toast.LENGTH_SHORT).show();
		} else if ("PATCH_CODE_HAS_CONSUMED".equals(errorCode) || "LIMIT_REACH".equals(errorCode)) {
			Toast.makeText(clickListener.activity, "The promo code has been used.",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(clickListener.activity, "Invalid promo code.",
					Toast.LENGTH_SHORT).show();
		}
		// Failure also closes the dialog, so another try means opening it again.
		clickListener.dialog.dismiss();
		PatcherDialog.loadingDialog.dismiss();
	}
}
