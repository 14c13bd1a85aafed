/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package pl.welravex.android.tvn24;

public final class Manifest {
	public static final class permission {

		public static final String C2D_MESSAGE = "pl.welravex.android.tvn24.permission.C2D_MESSAGE";
	}
}
