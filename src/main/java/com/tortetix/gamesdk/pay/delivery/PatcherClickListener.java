/*
 * Handles the redeem button of the promo code dialog. It reads the typed code and rejects a badly
 * formed one with a toast. Otherwise it shows the loading spinner and sends the code for
 * redemption with a PatcherResultListener, which reads this object's fields to close the dialogs.
 */
package com.tortetix.gamesdk.pay.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tortetix.gamesdk.pay.callback.PatcherListener;

final class PatcherClickListener implements View.OnClickListener {

	final EditText codeInput;

	final Activity activity;

	final String orderId;

	final PatcherListener listener;

	final Dialog dialog;

	PatcherClickListener(EditText codeInput, Activity activity,
			String orderId, PatcherListener listener, Dialog dialog) {
		this.codeInput = codeInput;
		this.activity = activity;
		this.orderId = orderId;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String patchCode = codeInput.getText().toString(); 
		if (!PatcherDialog.isValidPatchCode(patchCode)) {
			Toast.makeText(activity, "please input right promo code",
					Toast.LENGTH_SHORT).show();
			// Returns with the dialog still open and no request sent.
			return;
		}
		PatcherDialog.showLoading(activity);
		PatcherDialog.redeemPatchCode(orderId, patchCode, new PatcherResultListener(this));
	}

}
