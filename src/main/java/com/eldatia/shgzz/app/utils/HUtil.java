/*
 * Static helpers for reading trimmed text from views, checking simple input formats, limiting
 * decimal places in money fields, and opening a chat app through its URI schemes. MoneyValueFilter
 * holds the real logic: it first applies DigitsKeyListener's unsigned-decimal filtering, then
 * rejects edits that would leave more than the configured number of digits after the decimal
 * point.
 */
package com.eldatia.shgzz.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldatia.shgzz.app.pdu.widget.Alert;

public class HUtil {
	
	/**
	 * A null view yields an empty string, so callers need no null check; the same holds for the
	 * TextView and Button overloads.
	 */
	public static String ValueOf(EditText v) {
		return v == null ? "" : v.getText().toString().trim();
	}
	
	public static String ValueOf(TextView v) {
		return v == null ? "" : v.getText().toString().trim();
	}
	
	public static String ValueOf(Button v) {
		return v == null ? "" : v.getText().toString().trim();
	}
	
	/**
	 * Checks length only: any 11-character string passes, whether or not it is all digits.
	 */
	public static boolean hasMobile(String mobile) {
		if (mobile==null) return false;
		return mobile.length() == 11;
	}
	
	public static void setLimitInputDecimal(EditText editText) {
		editText.setFilters(new InputFilter[]{new MoneyValueFilter()});
	}
	
	public static void setLimitInputDecimal(EditText editText, int digits) {
		// Unlike the one-argument form, this also sets the input type and replaces the default of
		// two decimal places with the given count.
		editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.setFilters(new InputFilter[]{new MoneyValueFilter().setDigits(digits)});
	}
	
	public static boolean isNumber(String price) {
		// Splits at the first dot and requires both sides to pass StringUtils.isNumeric, e.g.
		// '12.50' checks '12' and '50'; a second dot lands in the fraction part. price must be
		// non-null.
		int dot = price.indexOf(".");
		if (dot < 0) {
			return StringUtils.isNumeric(price);
		} else {
			String i = price.substring(0, dot);
			String d = price.substring(dot + 1);
			return StringUtils.isNumeric(i) && StringUtils.isNumeric(d);
		}
	}

	public static boolean joinQQGroup(Context context,String key){
		Intent intent = new Intent();
		// The key is appended to an address that is already URL-encoded inside the scheme URI, so
		// it is sent exactly as given.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"+key));
		try {
			context.startActivity(intent);
		}catch (Exception e){
			Alert.open("未安装手Q或安装的版本不支持");
			return false;
		}
		return true;
	}

	public static boolean joinQQMessage(Context context,String uin){
		// Builds a chat-window URI from the given user number; on failure to start it, the user is
		// alerted and false is returned.
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin + "&version=1";
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}catch (Exception e){
			Alert.open("未安装手Q或安装的版本不支持");
			return false;
		}
		return true;
	}

	/**
	 * 限制金钱输入格式
	 */
	static class MoneyValueFilter extends DigitsKeyListener {
		private static final String TAG = "MoneyValueFilter";
		private int digits = 2;// 小数的位数
		
		public MoneyValueFilter() {
			super(false, true);// 不接受负号，接受小数点
		}
		
		public MoneyValueFilter setDigits(int d) {
			digits = d;
			return this;
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			
			// DigitsKeyListener drops disallowed characters first; a non-null result replaces the
			// whole source range, so later checks measure only the accepted text.
			CharSequence out = super.filter(source, start, end, dest, dstart, dend);
			
			// if changed, replace the source
			if (out != null) {
				source = out;
				start = 0;
				end = out.length();
			}
			
			int len = end - start;
			
			// if deleting, source is empty
			// and deleting can't break anything
			if (len == 0) {
				return source;
			}
			
			//  如果是"."开头
			if (source.toString().equals(".") && dstart == 0) {
				// A lone dot typed at the very start is turned into '0.', so the field never
				// begins with a dot.
				return "0.";
			}
			
			int dlen = dest.length();
			
			// Find the position of the decimal .
			for (int i = 0; i < dstart; i++) {
				// Dot already before the insertion point: fraction length after the edit is the
				// text after the dot plus the inserted length, e.g. dest '1.2' with one char
				// appended gives 3-2+1=2, allowed for two digits, while appending to '1.23' gives
				// 3 and is rejected with ''.
				if (dest.charAt(i) == '.') {
					// being here means, that a number has
					// been inserted after the dot
					// check if the amount of digits is right
					return (dlen - (i + 1) + len > digits) ?
							"" :
							new SpannableStringBuilder(source, start, end);
				}
			}
			
			for (int i = start; i < end; ++i) {
				// Inserted text contains a dot: the resulting fraction is the dest text after the
				// replaced range plus the inserted characters after the dot, e.g. inserting '.' at
				// position 3 of '123456' gives 3+0=3, rejected when digits is 2.
				if (source.charAt(i) == '.') {
					// being here means, dot has been inserted
					// check if the amount of digits is right
					if ((dlen - dend) + (end - (i + 1)) > digits)
						return "";
					else
						break;
				}
			}
			
			// if the dot is after the inserted part,
			// nothing can break
			return new SpannableStringBuilder(source, start, end);
		}
	}
}
