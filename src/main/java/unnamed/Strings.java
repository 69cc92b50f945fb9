/*
 * Null-safe emptiness check: true for null or a zero-length string.
 */
package unnamed;

public final class Strings {

	private Strings() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
