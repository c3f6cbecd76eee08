/*
 * Checks that enough free heap exists before a large allocation: if not, it runs System.gc once,
 * and if memory is still short it reports an error and throws OutOfMemoryError.
 */
package app.base;

import app.richtext.util.Log;

public final class MemoryGuard {
	private MemoryGuard() {
	}

	/**
	 * 分配大块内存之前检查剩余内存，不够时先回收，仍不够则报内存不足
	 */
	public static void check(int bytes) {
		Runtime rt = Runtime.getRuntime();
		if (rt.freeMemory() >= bytes) {
			return;
		}
		System.gc();
		if (rt.freeMemory() < bytes) {
			Log.reportError();
			throw new OutOfMemoryError("need " + bytes + " bytes");
		}
	}
}
