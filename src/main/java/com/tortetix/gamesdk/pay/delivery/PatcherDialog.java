/*
 * Builds the promo code dialog and holds the helpers its click handler relies on.
 * showPatcherDialog inflates the layout and finds its views by resource name, wires the button to
 * a PatcherClickListener, and shows a dialog that a touch outside won't close. The listener checks
 * the code with isValidPatchCode, shows the shared spinner through showLoading, then calls
 * redeemPatchCode, whose reply PatcherResponseListener parses.
 */
package com.tortetix.gamesdk.pay.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.tortetix.gamesdk.common.util.AppInfo;
import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.widget.PayLoadingDialog;

import java.util.regex.Pattern;

/**
 *  patcher 对话框
 */
public class PatcherDialog {
	
	/**
	 * One spinner is shared by every dialog. PatcherResultListener dismisses it, which relies on
	 * showLoading having set it first.
	 */
	static PayLoadingDialog loadingDialog;
	
	public static void showPatcherDialog(Activity activity, String orderId,
			PatcherListener listener) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(
				activity.getResources().getIdentifier(
						"gogame_patcher_dialog", "layout", AppInfo.getPackageName()),
				null);

		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(view);

		EditText editText = (EditText) view
				.findViewById(getResourceId(activity, "patchCode"));
		view.findViewById(
				getResourceId(activity, "patcher")).setOnClickListener(
				new PatcherClickListener(editText, activity, orderId, listener, dialog));

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}



	/**
	 * 显示 Loading
	 */
	static void showLoading(Activity activity) {
		// A new spinner is built only when none exists or its owner Activity is gone or finishing;
		// otherwise the existing one is shown again.
		if (loadingDialog == null || loadingDialog.getOwnerActivity() == null
				|| loadingDialog.getOwnerActivity().isFinishing()) {
			int identifier = activity.getResources().getIdentifier("PayLoadingDialog", "style", AppInfo.getPackageName());
			loadingDialog = new PayLoadingDialog(activity, identifier);
		}
		loadingDialog.show(); // 显示对话框
		loadingDialog.showText(false); // 不显示文字提示
		loadingDialog.hideBackground();// 隐藏背景
	}

	private static int getResourceId(Context context, String resName) {
		return context.getResources().getIdentifier(resName,
				"id", AppInfo.getPackageName());
	}
	
	/**
	 * 校验promotion码规则：前面为两个P或C字母，下划线后为一段长度10到50的数字和字母组合
	 */
	static boolean isValidPatchCode(String patchCode)
	{
		// Matches the whole string: two letters, each P or C, an underscore, then 10 to 50 letters
		// or digits. So "PC_abc1234567" passes, while "PX_abc1234567" and "PC_abc123" fail.
		String patchPattern = "^([PC]{2})_([0-9a-zA-Z]{10,50})$";
		return Pattern.matches(patchPattern, patchCode);
	}
	
	/**
	 * 兑换码
	 */
	public static void redeemPatchCode(String orderId, String patchCode, PatcherListener listener){
		ApiClient.redeemPatchCode(orderId, patchCode, new PatcherResponseListener(listener, orderId, patchCode));
	}
}
