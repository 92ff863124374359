/*
 * Holds the app's custom permission name as one compile-time string constant.
 */
package de.daltatra.gecko;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "de.daltatra.gecko.permission.C2D_MESSAGE";
	}
}
