// Stand-in for the IM server's account store: accounts, groups, contacts, black lists, presence and offline queues.
package server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class Directory {

    static final class Group {
        long id;
        String name;
        int stamp;

        Group(long id, String name, int stamp) {
            this.id = id;
            this.name = name;
            this.stamp = stamp;
        }
    }

    static final class Contact {
        String id;
        String nick;
        long groupId;

        Contact(String id, String nick, long groupId) {
            this.id = id;
            this.nick = nick;
            this.groupId = groupId;
        }
    }

    static final class Offline {
        String from;
        int type;
        int time;
        byte[] child;

        Offline(String from, int type, int time, byte[] child) {
            this.from = from;
            this.type = type;
            this.time = time;
            this.child = child;
        }
    }

    static final class Account {
        String id;
        String password;
        String nick;
        int policy;
        Vector groups = new Vector();
        Vector contacts = new Vector();
        Vector black = new Vector();
        Vector offline = new Vector();
        Vector watchers = new Vector();
        /** Add requests waiting for this account's answer: requester id to the requester's group id (Long). */
        Hashtable pending = new Hashtable();
        int stamp;
        int basic;
        int detail;
        String token;
        Session session;

        Contact findContact(String peer) {
            for (int i = 0; i < contacts.size(); i++) {
                Contact c = (Contact) contacts.elementAt(i);
                if (c.id.equals(peer)) {
                    return c;
                }
            }
            return null;
        }

        Group findGroup(long gid) {
            for (int i = 0; i < groups.size(); i++) {
                Group g = (Group) groups.elementAt(i);
                if (g.id == gid) {
                    return g;
                }
            }
            return null;
        }

        boolean online() {
            return session != null;
        }

        /** The status pair others see: invisible and offline users show (0,0). */
        int[] shownStatus() {
            if (session == null || basic == 7) {
                return new int[] {0, 0};
            }
            return new int[] {basic, detail};
        }
    }

    private final Hashtable accounts = new Hashtable();
    private final Vector order = new Vector();
    volatile String latestVersion = "0";
    volatile String minimumVersion = "0";

    Directory(String file) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            Account current = null;
            int stamp = now();
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null) {
                lineNo++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = split(line, 5);
                String kind = f[0];
                if (kind.equals("version")) {
                    latestVersion = f[1];
                    minimumVersion = f[2];
                } else if (kind.equals("account")) {
                    current = new Account();
                    current.id = f[1];
                    current.password = f[2];
                    current.policy = Integer.parseInt(f[3]);
                    current.nick = f[4];
                    current.stamp = stamp;
                    accounts.put(current.id, current);
                    order.addElement(current.id);
                } else if (current == null) {
                    throw new IOException(file + ":" + lineNo + ": entry before the first account");
                } else if (kind.equals("group")) {
                    String[] g = split(line, 3);
                    current.groups.addElement(new Group(Long.parseLong(g[1]), g[2], stamp));
                } else if (kind.equals("contact")) {
                    String[] c = split(line, 4);
                    current.contacts.addElement(new Contact(c[1], c[3], Long.parseLong(c[2])));
                } else if (kind.equals("black")) {
                    current.black.addElement(f[1]);
                } else {
                    throw new IOException(file + ":" + lineNo + ": unknown entry " + kind);
                }
            }
        } finally {
            in.close();
        }
        for (int i = 0; i < order.size(); i++) {
            Account a = (Account) accounts.get(order.elementAt(i));
            if (a.findGroup(0) == null) {
                a.groups.insertElementAt(new Group(0, "我的好友", a.stamp), 0);
            }
        }
    }

    /** Splits a line into at most n fields; the last field keeps its spaces. */
    private static String[] split(String line, int n) {
        String[] out = new String[n];
        for (int i = 0; i < n; i++) {
            out[i] = "";
        }
        String rest = line;
        for (int i = 0; i < n - 1; i++) {
            rest = rest.trim();
            int sp = rest.indexOf(' ');
            if (sp < 0) {
                out[i] = rest;
                return out;
            }
            out[i] = rest.substring(0, sp);
            rest = rest.substring(sp + 1);
        }
        out[n - 1] = rest.trim();
        return out;
    }

    /** Compares the leading dotted numbers of two version strings ("6.5.0.Mobile..." counts as 6.5.0). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < 3; i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    synchronized Account get(String id) {
        return id == null ? null : (Account) accounts.get(id);
    }

    /** Bumps the list stamp of an account after a change; stamps only grow. */
    synchronized int bump(Account a) {
        int t = now();
        a.stamp = t > a.stamp ? t : a.stamp + 1;
        return a.stamp;
    }

    /** The accounts that have a on their black list (a's reverse black list). */
    synchronized Vector blackListedBy(Account a) {
        Vector v = new Vector();
        for (int i = 0; i < order.size(); i++) {
            Account o = (Account) accounts.get(order.elementAt(i));
            if (o.black.contains(a.id)) {
                v.addElement(o.id);
            }
        }
        return v;
    }

    /** The logged-in sessions that are to hear a's presence: those listing a as a contact, and watchers. */
    synchronized Vector audience(Account a) {
        Vector v = new Vector();
        for (int i = 0; i < order.size(); i++) {
            Account o = (Account) accounts.get(order.elementAt(i));
            if (o == a || o.session == null || a.black.contains(o.id)) {
                continue;
            }
            if (o.findContact(a.id) != null || a.watchers.contains(o.id)) {
                v.addElement(o.session);
            }
        }
        return v;
    }

    /** Online contacts of a, with the status they show (for the presence list pushed after login). */
    synchronized Vector onlineContacts(Account a) {
        Vector v = new Vector();
        for (int i = 0; i < a.contacts.size(); i++) {
            Contact c = (Contact) a.contacts.elementAt(i);
            Account o = (Account) accounts.get(c.id);
            if (o != null && o.session != null && o.shownStatus()[0] != 0 && !o.black.contains(a.id)) {
                v.addElement(o);
            }
        }
        return v;
    }

    synchronized void dropWatcher(String id) {
        for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
            ((Account) e.nextElement()).watchers.removeElement(id);
        }
    }
}
