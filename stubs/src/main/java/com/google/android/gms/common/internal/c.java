// Stand-in for an obfuscated Google Play services precondition helper (not served by any
// registry under this name): a(...) rejects null.
package com.google.android.gms.common.internal;

public final class c {

	public static <T> T a(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}
}
