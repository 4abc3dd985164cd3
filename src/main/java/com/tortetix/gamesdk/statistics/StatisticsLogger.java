/*
 * Formats SDK operation events into one "||"-joined record and uploads it with gid 104 and item
 * 574 through StatisticsBase.uploadData. The shorter logEvent overloads fill unused fields with
 * empty strings and all lead into the six-argument form.
 */
package com.tortetix.gamesdk.statistics;

import android.content.Context;

import com.tortetix.gamesdk.common.util.AppInfo;

public class StatisticsLogger extends StatisticsBase {
	
	/**
	 * Each constant carries its wire name, which toString returns, so appending a constant to the
	 * record writes that name.
	 */
	public enum OperateCode {
		au_opt("au_opt"),
		
		/** 获取OpenID */
		get_openid("get_openid"),
		
		/** 第三方登录状态 */
		third_login_state("third_login_state"),
		/** 第三方登录操作 */
		third_login_opt("third_login_opt"),
		/** 第三方FB分享 */
		facebook_share("facebook_share"),
		/** 第三方FB邀请 */
		facebook_invite("facebook_invite"),
		/** Google Play支付状态 */
		gp_pay_state("gp_pay_state"),
		/** Google Play消耗 */
		gp_pay_consume("gp_pay_consume"),
		/** Google Play预下单 */
		gp_pay_preorder("gp_pay_preorder"),
		/** Google Play发货 */
		gp_pay_delivery("gp_pay_delivery"),
		/** Google Play补单 */
		gp_pay_patcher("gp_pay_patcher"),
		/** Google Play查单 */
		gp_pay_check("gp_pay_check"),
		/** Google Play回馈 */
		gp_pay_feed("gp_pay_feed"),
		/** Google Play操作 */
		gp_pay_opt("gp_pay_opt"),
		
		/** 设备获取失败统计 */
		device_get_fail("device_get_fail"),
		/** DNS解析异常统计 */
		dns_exce("dns_exce"),
		/** 记录接口时间 */
		interface_time("interface_time");
		
		private String mOperateCode;
		
		private OperateCode(String operateCode) {
			mOperateCode = operateCode;
		}
		
		@Override
		public String toString() {
			return mOperateCode;
		}
	}
	
	public static void logEvent(Context context, OperateCode operateCode, String resultCode) {
		logEvent(context, operateCode, resultCode, "");
	}
	
	public static void logEvent(Context context, OperateCode operateCode, String resultCode, String errorMessage) {
		logEvent(context, operateCode, resultCode, "", errorMessage, "");
	}
	
	public static void logEvent(Context context, OperateCode operateCode, String resultCode, int operate, String errorMessage) {
		// The int operate is written in decimal; for example, 2 becomes "2".
		logEvent(context, operateCode, resultCode, operate + "", errorMessage, "");
	}
	
	
	/**
	 * Ten fields, each followed by "||": activity, package name, operate code, empty, result code,
	 * operate, error message, empty, empty, info. StringBuffer writes a null argument as the text
	 * "null".
	 */
	public static void logEvent(Context context, OperateCode operateCode, String resultCode, String operate, String errorMessage, String info) {
		int gid = 104;
		int activity = 574;
		StringBuffer sb = new StringBuffer();
		
		sb.append(activity);
		sb.append("||");
		sb.append(AppInfo.getPackageName());
		sb.append("||");
		sb.append(operateCode);
		sb.append("||");
		sb.append("");
		sb.append("||");
		sb.append(resultCode);
		sb.append("||");
		sb.append(operate);
		sb.append("||");
		sb.append(errorMessage);
		sb.append("||");
		sb.append("");
		sb.append("||");
		sb.append("");
		sb.append("||");
		sb.append(info);
		sb.append("||");
		
		// Example: logEvent(ctx, gp_pay_consume, "1") yields 574||pkg||gp_pay_consume||||1
		// followed by six more "||", because every field after the result code is empty.
		uploadData(context, gid, activity, sb);
	}
}
