/*
 * Holds a single permission-name string constant in a nested class.
 */
package com.velletec.trangtin;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.mts.shadowmatic.permission.C2D_MESSAGE";
	}
}
