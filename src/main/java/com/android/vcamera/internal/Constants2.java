/*
 * Holds shared string constants in nested classes; private constructors prevent instances of
 * either class.
 */
package com.android.vcamera.internal;

public final class Constants2 {
	private Constants2() {
	}

	public static final class ContactConstants {
		public static final String contactUser = "Contact_User";

		private ContactConstants() {
		}
	}

	public static final String EMPTY = "";
}
