package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library (support-compat), which registries serve only as an
 * .aar with unserved dependencies: getColor hands on to the platform's Context.getColor.
 */
public class ContextCompat {

	protected ContextCompat() {
	}

	public static int getColor(Context context, int id) {
		// Needs API 23, unlike the support library's fallback.
		return context.getColor(id);
	}
}
