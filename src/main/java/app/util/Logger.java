/*
 * Prints "key:content" lines to standard output while the static enabled flag is true.
 */
package app.util;

public final class Logger {
	private static boolean enabled = true;

	public static void log(String key, String content) {
		if(enabled) {
			System.out.println(new StringBuffer().append(key).append(":").append(content).toString());
		}
	}

}
