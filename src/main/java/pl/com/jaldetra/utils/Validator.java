/*
 * Checks email and phone strings against the platform's built-in patterns; null or empty input
 * returns false before any matching.
 */
package pl.com.jaldetra.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class Validator {
	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) return false;
		else return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public final static boolean isValidPhone(CharSequence target) {
		if (TextUtils.isEmpty(target)) return false;
		else return Patterns.PHONE.matcher(target).matches();
	}
}
