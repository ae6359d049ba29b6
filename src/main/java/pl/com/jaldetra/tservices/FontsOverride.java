package pl.com.jaldetra.tservices;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of the Typeface statics (DEFAULT, MONOSPACE, SERIF, ...) with a font from the
 * assets, so views that use that typeface draw with the app's font.
 */
public class FontsOverride {

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		final Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		replaceFont(staticTypefaceFieldName, typeface);
	}

	private static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) {
		// A runtime that refuses to write the static field keeps the system font.
		try {
			Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			staticField.set(null, newTypeface);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
