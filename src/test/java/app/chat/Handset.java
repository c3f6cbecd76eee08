package app.chat;

import static org.junit.Assert.fail;

import app.config.AppConfig;
import app.richtext.ContentView;
import app.richtext.DisplayManager;
import app.richtext.Keys;
import app.richtext.ListView;
import app.richtext.MenuListener;
import app.richtext.Panel;
import app.richtext.RichTextView;
import app.screen.GameEngine;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import server.StandInServer;

/**
 * A phone running the real MIAMIDlet in MicroEmulator's headless runtime. Each handset has a class loader of its own
 * (the client's statics and the emulator are per handset); Handset.Inside runs in it and the test talks to it here.
 */
public final class Handset {
    /**
     * Limit for await() and for choose() waiting on a drop-down; a condition still false after it
     * fails the test.
     */
    public static final long WAIT_MS = 15000;
    /**
     * UP to FIRE are game actions with the values of the MIDP Canvas constants, mapped to key
     * codes by action(); SOFT_LEFT and SOFT_RIGHT are raw key codes passed to key() as they stand.
     */
    public static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    private final URLClassLoader loader;
    private final Object inside;

    /** Starts the MIDlet against the stand-in with empty RMS and waits for the login screen. */
    public Handset(StandInServer server) throws Exception {
        this(server, null);
    }

    /** Starts the MIDlet again with the RMS of an earlier handset (closed here first): a restart of the phone. */
    public Handset(StandInServer server, Handset before) throws Exception {
        Hashtable rms = null;
        // The stores must be read before close(), which logs out and closes the old loader; after
        // that, calls into the old handset can fail.
        if (before != null) {
            rms = (Hashtable) before.call("rms");
            before.close();
        }
        // Each resource marks one classpath root: the root is its URL minus the resource path. For
        // example, "jar:file:/x/a.jar!/MIAMIDlet.class" gives "jar:file:/x/a.jar!/". A probe
        // missing from the classpath gives a NullPointerException here.
        String[] probes = {"MIAMIDlet.class", "charset.dat", "app/chat/Handset.class", "server/StandInServer.class",
                "org/microemu/MIDletBridge.class", "org/bouncycastle/crypto/digests/MD5Digest.class",
                "org/junit/Assert.class"};
        List<URL> roots = new ArrayList<URL>();
        for (int i = 0; i < probes.length; i++) {
            String u = Handset.class.getClassLoader().getResource(probes[i]).toString();
            URL root = new URL(u.substring(0, u.length() - probes[i].length()));
            // Several probes can share a root, and each root is listed once.
            if (!roots.contains(root)) {
                roots.add(root);
            }
        }
        // The parent is the system loader's parent, so the MIDlet, the emulator, JUnit and this
        // class are loaded again here. Each handset gets its own statics and shares none with the
        // test or another handset.
        loader = new URLClassLoader(roots.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        // Inside is loaded by name in the new loader, so it is a different class from
        // Handset.Inside here and is reached only by reflection through call(). The URL must end
        // in "/" because Inside cuts it off for the proxy host.
        inside = loader.loadClass(Inside.class.getName()).getConstructor(String.class, Hashtable.class)
                .newInstance("http://127.0.0.1:" + server.httpPort() + "/", rms);
        // the screen is current before its first layout gives a view the focus; a key sent earlier is lost
        // (or 自动登录 has started the login)
        await("login screen", () -> screen().equals("LoginPanel") && !focused().startsWith("null:")
                || screen().equals("ReadDataTab"));
    }

    /** Starts a stand-in server on free ports; LoginSession's outside GET after a login goes to it too. */
    public static StandInServer server() throws Exception {
        // Ports 0 and 0 take free ports.
        StandInServer server = new StandInServer(0, 0, "stubs/server/accounts.txt");
        server.start();
        // These are JVM-wide properties, seen by every handset's loader; stop() clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        return server;
    }

    /** Closes the handsets (those started) and stops the stand-in. */
    public static void stop(StandInServer server, Handset... phones) throws Exception {
        for (Handset phone : phones) {
            // A test can fail before it starts a handset, so null entries are skipped.
            if (phone != null) {
                phone.close();
            }
        }
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Matches by name and argument count only and takes the first such method. Arguments and
     * results must be types both loaders share (String, Integer, arrays, Hashtable). An exception
     * thrown inside, such as fail(), arrives wrapped in InvocationTargetException.
     */
    Object call(String name, Object... args) throws Exception {
        Method[] ms = inside.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == args.length) {
                return ms[i].invoke(inside, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Presses and releases a key code (SOFT_LEFT, SOFT_RIGHT, '1'...); game actions through action(). */
    public void key(int code) throws Exception { call("key", code); }
    /** Releases a key whose press went elsewhere (the native TextBox, the launcher). */
    public void release(int code) throws Exception { call("release", code); }
    public void action(int gameAction) throws Exception { call("action", gameAction); }
    public void fire() throws Exception { action(FIRE); }
    public void down() throws Exception { action(DOWN); }
    public void up() throws Exception { action(UP); }
    /** Fires the focused text field and saves the text in the native TextBox that it opens. */
    public void type(String text) throws Exception { fire(); enter(text); }
    /** Saves the text in the native TextBox open now (waits for it). */
    public void enter(String text) throws Exception { call("enter", text); }
    /** On a focused drop-down box (account type, account): opens it, moves to the row with the label, takes it. */
    public void choose(String label) throws Exception { call("choose", label); }
    /** Opens the soft-key menu and chooses the entries by label, e.g. menu("帮助", "关于"). */
    public void menu(String... labels) throws Exception { call("menu", (Object) labels); }
    /** Moves the focus down until a view whose texts contain the text is focused. */
    public void focus(String text) throws Exception { call("focus", text); }
    /** Simple class name of the top view: the dialog or menu shown, else the current screen. */
    public String screen() throws Exception { return (String) call("screen"); }
    /** Title, then every text the top view shows (labels, fields, a dialog's message, list rows), one per line. */
    public String text() throws Exception { return (String) call("text"); }
    /** "Class:texts" of the focused view of the top screen. */
    public String focused() throws Exception { return (String) call("focused"); }
    /** Whether the MIDlet has called notifyDestroyed. */
    public boolean destroyed() throws Exception { return (Boolean) call("destroyed"); }
    public Object midlet() throws Exception { return call("midlet"); }
    /** The heights of the soft-key bars of the top view and of the screen under it. */
    public int[] barHeights() throws Exception { return (int[]) call("barHeights"); }

    /**
     * Polls every 50 ms. The condition runs at least once, and an exception it throws ends the
     * wait at once.
     */
    public void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; shown: " + screen() + "\n" + text());
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the top view is of the class and shows the text. */
    public void awaitShown(String screen, String text) throws Exception {
        // An empty text is contained in any text, so awaitShown(screen, "") waits for the screen
        // alone.
        await(screen + " with " + text, () -> screen().equals(screen) && text().contains(text));
    }

    public void close() throws Exception {
        // Inside closes first, because its logout still loads classes through the loader.
        call("close");
        loader.close();
    }

    /** Runs in the handset's class loader. */
    public static final class Inside {
        private final Common emulator;
        private Object midlet;

        public Inside(String http, Hashtable rms) throws Exception {
            Headless headless = new Headless();
            // Headless keeps its emulator in a private field, and this is the only way to reach
            // it.
            Field f = Headless.class.getDeclaredField("emulator");
            f.setAccessible(true);
            emulator = (Common) f.get(headless);
            // "--rms memory" keeps the record stores in memory, so each handset starts empty
            // unless rms is seeded below.
            emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader",
                    "system", "MIAMIDlet"})), new DeviceEntry("Default device", null,
                    "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            AppConfig.allotUrl = http + "allot?";
            AppConfig.updateUrl = http + "update?cv=6.5.0&app=mww-buyer&ap=jar.240.320";
            AppConfig.whitelistUrl = http + "whitelist";
            AppConfig.proxyHost = http.substring(7, http.length() - 1);
            // A null rms gives a null enumeration, and no store is seeded.
            for (java.util.Enumeration e = rms == null ? null : rms.keys(); e != null && e.hasMoreElements();) {
                String name = (String) e.nextElement();
                Vector records = (Vector) rms.get(name);
                RecordStore rs = RecordStore.openRecordStore(name, true);
                // Every position is added, a deleted one as zero bytes, so record i in the vector
                // gets id i+1 in a fresh store.
                for (int i = 0; i < records.size(); i++) {
                    byte[] b = (byte[]) records.elementAt(i);
                    rs.addRecord(b, 0, b == null ? 0 : b.length);
                }
                // The placeholders are deleted only after all adds, so ids and getNextRecordID
                // match those of the earlier handset.
                for (int i = 0; i < records.size(); i++) {
                    if (records.elementAt(i) == null) {
                        rs.deleteRecord(i + 1);
                    }
                }
                rs.closeRecordStore();
            }
            // Runs after seeding, so the MIDlet finds the stores when it starts.
            emulator.initMIDlet(true);
            midlet = MIDletBridge.getCurrentMIDlet();
        }

        /** The record stores: name -> records by id from 1 (null where deleted). */
        public Hashtable rms() throws Exception {
            Hashtable all = new Hashtable();
            String[] names = RecordStore.listRecordStores();
            for (int n = 0; names != null && n < names.length; n++) {
                RecordStore rs = RecordStore.openRecordStore(names[n], false);
                Vector v = new Vector();
                // Ids run from 1 to getNextRecordID - 1; getRecord throws for a deleted id, which
                // becomes null, the form the constructor reads back.
                for (int id = 1; id < rs.getNextRecordID(); id++) {
                    try {
                        v.addElement(rs.getRecord(id));
                    } catch (Exception e) {
                        v.addElement(null);
                    }
                }
                rs.closeRecordStore();
                all.put(names[n], v);
            }
            return all;
        }

        public void key(int code) throws Exception {
            DisplayManager.getInstance().keyPressed(code);
            DisplayManager.getInstance().keyReleased(code);
            // Gives the UI time to handle the key before the next call reads the screen.
            Thread.sleep(100);
        }

        public void release(int code) throws Exception {
            DisplayManager.getInstance().keyReleased(code);
            Thread.sleep(100);
        }

        public void action(int gameAction) throws Exception {
            key(DisplayManager.getInstance().getKeyCode(gameAction));
        }

        public void enter(String text) throws Exception {
            Displayable d = null;
            // Waits up to 100 × 50 ms = 5 s for the native TextBox.
            for (int i = 0; i < 100 && !((d = GameEngine.getDisplay().getCurrent()) instanceof TextBox); i++) {
                Thread.sleep(50);
            }
            if (!(d instanceof TextBox)) {
                fail("no text box opened on " + focused());
            }
            ((TextBox) d).setString(text);
            // Saving is done by calling the TextBox's own CommandListener, found as a field on its
            // class chain, with the save command. If no such field exists, the method returns
            // without saving.
            for (Class c = d.getClass(); c != null; c = c.getSuperclass()) {
                Field[] fs = c.getDeclaredFields();
                for (int i = 0; i < fs.length; i++) {
                    if (CommandListener.class.isAssignableFrom(fs[i].getType())) {
                        fs[i].setAccessible(true);
                        ((CommandListener) fs[i].get(d)).commandAction(GameEngine.getSaveCommand(), d);
                        return;
                    }
                }
            }
        }

        public void choose(String label) throws Exception {
            action(FIRE);
            // FIRE opens the box asynchronously, so this waits until the focused view reports that
            // it is expanded.
            for (long end = System.currentTimeMillis() + WAIT_MS; !(top().getSelectedView() instanceof MenuListener
                    && ((MenuListener) top().getSelectedView()).isExpanded()); ) {
                if (System.currentTimeMillis() > end) {
                    fail("no drop-down box opened on " + focused());
                }
                Thread.sleep(50);
            }
            select(list(top().getSelectedView()), label);
        }

        public void menu(String[] labels) throws Exception {
            // Each FIRE in select() makes the next submenu the top view, and its list is looked up
            // anew.
            key(SOFT_LEFT);
            for (int l = 0; l < labels.length; l++) {
                select(list(top()), labels[l]);
            }
        }

        private void select(ListView list, String label) throws Exception {
            if (list == null) {
                fail("no list open for " + label + ": " + text());
            }
            int index = -1;
            // If labels repeat, the last matching row is taken.
            for (int i = 0; i < list.getCount(); i++) {
                if (label.equals(String.valueOf(list.getModel().get(i)))) {
                    index = i;
                }
            }
            if (index < 0) {
                fail("no " + label + " in the list: " + text());
            }
            // The direction is chosen again at each step, for at most 20 steps. FIRE is pressed on
            // whatever row is selected then.
            for (int i = 0; i < 20 && list.getSelectedIndex() != index; i++) {
                action(index < list.getSelectedIndex() ? UP : DOWN);
            }
            action(FIRE);
        }

        public void focus(String text) throws Exception {
            for (int i = 0; i < 20 && !focused().contains(text); i++) {
                action(DOWN);
            }
            if (!focused().contains(text)) {
                fail("no view with " + text + " takes the focus");
            }
        }

        public int[] barHeights() throws Exception {
            Field f = DisplayManager.class.getDeclaredField("current");
            f.setAccessible(true);
            // "current" holds the screen under a dialog or menu, while getCurrent() gives the top
            // view.
            Keys screen = (Keys) f.get(DisplayManager.getInstance());
            return new int[] {top().getMenuBar().getHeight(), screen.getMenuBar().getHeight()};
        }

        private static Keys top() {
            return DisplayManager.getInstance().getCurrent();
        }

        /**
         * Searches depth first and returns the first ListView found, or null.
         */
        private static ListView list(Object view) {
            if (view instanceof ListView) {
                return (ListView) view;
            }
            if (view instanceof Keys) {
                return list(((Keys) view).getContentPane());
            }
            for (int i = 0; view instanceof Panel && i < ((Panel) view).getComponentCount(); i++) {
                ListView l = list(((Panel) view).getItem(i));
                if (l != null) {
                    return l;
                }
            }
            return null;
        }

        public String screen() {
            Keys k = top();
            return k == null ? "" : k.getClass().getSimpleName();
        }

        public String text() throws Exception {
            StringBuffer sb = new StringBuffer();
            Keys k = top();
            if (k != null) {
                texts(k.getTitleBar(), sb);
                texts(k.getContentPane(), sb);
                Field f = Keys.class.getDeclaredField("animatables");  // views floating over the screen (toasts)
                f.setAccessible(true);
                Vector v = (Vector) f.get(k);
                for (int i = 0; i < v.size(); i++) {
                    if (v.elementAt(i) instanceof ContentView && ((ContentView) v.elementAt(i)).isVisible()) {
                        texts(v.elementAt(i), sb);
                    }
                }
            }
            return sb.toString();
        }

        public String focused() throws Exception {
            Keys k = top();
            ContentView v = k == null ? null : k.getSelectedView();
            // "null:" means no view has the focus yet; the constructor waits until this prefix is
            // gone.
            StringBuffer sb = new StringBuffer(v == null ? "null:" : v.getClass().getSimpleName() + ":");
            texts(v, sb);
            return sb.toString();
        }

        /** Collects the String field "text" of a view and its children, the rows of lists, the items of rich text. */
        private static void texts(Object view, StringBuffer sb) throws Exception {
            if (view == null) {
                return;
            }
            // The first class on the chain that declares "text" decides. A non-String or empty
            // value adds nothing and stops the search.
            for (Class c = view.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField("text");
                    f.setAccessible(true);
                    Object t = f.get(view);
                    if (t instanceof String && ((String) t).length() > 0) {
                        sb.append(t).append('\n');
                    }
                    break;
                } catch (NoSuchFieldException e) {
                }
            }
            if (view instanceof RichTextView) {
                Field f = RichTextView.class.getDeclaredField("items");
                f.setAccessible(true);
                for (Object item : (Vector) f.get(view)) {
                    Field c = item.getClass().getDeclaredField("content");
                    c.setAccessible(true);
                    sb.append(c.get(item)).append('\n');
                }
            }
            if (view instanceof ListView) {
                ListView l = (ListView) view;
                for (int i = 0; i < l.getCount(); i++) {
                    // ">" marks the selected row.
                    sb.append(i == l.getSelectedIndex() ? ">" : "").append(l.getModel().get(i)).append('\n');
                }
            }
            for (int i = 0; view instanceof Panel && i < ((Panel) view).getComponentCount(); i++) {
                texts(((Panel) view).getItem(i), sb);
            }
        }

        public boolean destroyed() {
            // The context is null once the MIDlet has called notifyDestroyed.
            return MIDletBridge.getMIDletContext((javax.microedition.midlet.MIDlet) midlet) == null;
        }

        public Object midlet() {
            return midlet;
        }

        public void close() throws Exception {
            // Failures in logout are ignored so that the timer is still cancelled below.
            try {
                if (app.chat.cache.ChatManager.getConnection() != null) {
                    app.chat.cache.ChatManager.getInstance().logout();
                }
            } catch (Exception e) {
            }
            Field f = DisplayManager.class.getDeclaredField("timer");
            f.setAccessible(true);
            // The display timer's thread would otherwise outlive the closed loader.
            if (f.get(DisplayManager.getInstance()) != null) {
                ((java.util.Timer) f.get(DisplayManager.getInstance())).cancel();
            }
        }
    }
}
