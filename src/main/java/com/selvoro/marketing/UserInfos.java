/*
 * Builds the query string of app and device details that Rating appends to each report. It holds
 * the app name, the default-locale language, the app version and android.os.Build fields, each
 * URL-encoded, and ends with a fixed disp_ver=2.
 */
package com.selvoro.marketing;

import android.content.Context;
import android.os.Build;

import com.openfeint.api.R;

import java.net.URLEncoder;
import java.util.Locale;

public class UserInfos {
	
	/**
	 * Returns a fresh builder on each call; the first pair has no leading ampersand, so callers
	 * supply their own "&" before it.
	 */
	public static StringBuilder UserParams(Context context) {
		StringBuilder paramUrlTemp = new StringBuilder();
		// Spaces are removed before encoding, so "My App" is sent as app_name=MyApp; letter case
		// is kept.
		paramUrlTemp.append("app_name=" + URLEncoder.encode(context.getString(R.string.app_name).replace(" ", "")));
		paramUrlTemp.append("&app_la=" + URLEncoder.encode(Locale.getDefault().getLanguage()));
		paramUrlTemp.append("&app_ver=" + URLEncoder.encode(context.getString(R.string.app_version)));
		paramUrlTemp.append("&vers_incr=" + URLEncoder.encode(Build.VERSION.INCREMENTAL));
		paramUrlTemp.append("&vers_rel=" + URLEncoder.encode(Build.VERSION.RELEASE));
		paramUrlTemp.append("&vers_sdk=" + URLEncoder.encode(Build.VERSION.SDK));
		paramUrlTemp.append("&build_board=" + URLEncoder.encode(Build.BOARD));
		paramUrlTemp.append("&build_brand=" + URLEncoder.encode(Build.BRAND));
		paramUrlTemp.append("&build_dev=" + URLEncoder.encode(Build.DEVICE));
		paramUrlTemp.append("&build_display=" + URLEncoder.encode(Build.DISPLAY));
		paramUrlTemp.append("&build_fingerprint=" + URLEncoder.encode(Build.FINGERPRINT));
		paramUrlTemp.append("&build_host=" + URLEncoder.encode(Build.HOST));
		paramUrlTemp.append("&build_id=" + URLEncoder.encode(Build.ID));
		paramUrlTemp.append("&build_model=" + URLEncoder.encode(Build.MODEL));
		paramUrlTemp.append("&build_product=" + URLEncoder.encode(Build.PRODUCT));
		paramUrlTemp.append("&build_tags=" + URLEncoder.encode(Build.TAGS));
		// Build.TIME is a long, so it is turned into its decimal text first.
		paramUrlTemp.append("&build_time=" + URLEncoder.encode(String.valueOf(Build.TIME)));
		paramUrlTemp.append("&build_type=" + URLEncoder.encode(Build.TYPE));
		paramUrlTemp.append("&build_user=" + URLEncoder.encode(Build.USER));
		paramUrlTemp.append("&disp_ver=2");
		return paramUrlTemp;
	}
	
}
