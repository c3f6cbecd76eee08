// Stands in for the bundled toolkit's logger (obfuscated a.b.a.f.c): levels, buffer or file output, dump.
package app.richtext.util;

import java.util.Vector;

public final class Log {
    public static boolean suspended = false;
    public static boolean enabled = false;

    private static int level = 2;
    private static int debugMode = 0;
    private static Vector lines = new Vector();
    private static final int MAX_LINES = 200;

    private Log() {
    }

    public static void log(String text, int lvl) {
        if (suspended || level == -1 || lvl < level) {
            return;
        }
        String line = "[" + lvl + "] " + text;
        synchronized (lines) {
            if (lines.size() >= MAX_LINES) {
                lines.removeElementAt(0);
            }
            lines.addElement(line);
        }
        if (debugMode == 1 || enabled) {
            System.out.println(line);
        }
    }

    public static void showLevel(int lvl) {
        level = lvl;
    }

    public static void setDebugMode(int mode) {
        debugMode = mode;
    }

    public static void dump() {
        synchronized (lines) {
            for (int i = 0; i < lines.size(); i++) {
                System.out.println((String) lines.elementAt(i));
            }
        }
    }

    public static void clear() {
        synchronized (lines) {
            lines.removeAllElements();
        }
    }

    public static void reset() {
        level = 2;
        suspended = false;
        dump();
    }

    public static void reportError() {
        Runtime rt = Runtime.getRuntime();
        log("memory free " + rt.freeMemory() + " of " + rt.totalMemory(), 4);
    }
}
