// Stands in for the bundled toolkit's logger: levels; output to the buffer, the record store or a file.
package app.richtext.util;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class Log {
    public static boolean suspended = false;
    /** File output: MIDP 2.0 has no file API, so the lines go to the console */
    public static boolean enabled = false;

    private static int level = 2;
    /** 0: the buffer only; 1: each line also to the file (enabled) or to the record store "log" */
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
            if (debugMode == 1 && enabled) {
                System.out.println(line);
            } else if (debugMode == 1) {
                try {
                    RecordStore store = RecordStore.openRecordStore("log", true);
                    byte[] data = line.getBytes("UTF-8");
                    store.addRecord(data, 0, data.length);
                    store.closeRecordStore();
                } catch (Exception e) {
                }
            }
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
            try {
                RecordStore.deleteRecordStore("log");
            } catch (Exception e) {
            }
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
