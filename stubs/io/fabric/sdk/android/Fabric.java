package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK, which no registry serves: the builder and with(...) that
 * MainActivity calls to start Crashlytics. Nothing is started and nothing is sent anywhere.
 */
public class Fabric {

	private Fabric() {
	}

	/** Starts nothing; returns its argument as the real SDK does. */
	public static Fabric with(Fabric fabric) {
		return fabric;
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder kits(Kit... kits) {
			return this;
		}

		public Builder debuggable(boolean debuggable) {
			return this;
		}

		public Fabric build() {
			return new Fabric();
		}
	}
}
