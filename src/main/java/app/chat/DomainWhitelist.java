package app.chat;

import app.chat.cache.ChatManager;
import app.config.AppConfig;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class DomainWhitelist {
	private static DomainWhitelist instance = new DomainWhitelist();

	private Vector domains = new Vector();

	private long lastUpdateTime = 0L;

	protected DomainWhitelist() {
	}

	public final Vector getDomains() {
		return domains;
	}

	public static DomainWhitelist getInstance() {
		return instance;
	}

	public final void saveWhitelist() {
		domains.removeAllElements();

		if (fetchWhitelist()) {

			RecordStore recordStore = null;
			try {
				try {
					RecordStore.deleteRecordStore("whitelist");
				} catch (RecordStoreNotFoundException re) {
				}
				recordStore = RecordStore.openRecordStore(
								"whitelist", true);
				Calendar calendar = ChatManager.getServerCalendar();
				lastUpdateTime = calendar.getTime().getTime();
				String string = new Long(lastUpdateTime).toString();
				byte[] time = string.getBytes();
				recordStore.addRecord(time, 0, time.length);
				byte[] domain;
				for (int i = 0; i < domains.size(); i++) {
					domain = ((String) domains.elementAt(i)).getBytes();
					recordStore.addRecord(domain, 0, domain.length);
				}
				recordStore.closeRecordStore();
				recordStore = null;
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
			} catch (RecordStoreNotFoundException re) {
				re.printStackTrace();
			} catch (RecordStoreException rse) {
				rse.printStackTrace();
			} finally {
				try {
					if (recordStore != null)
						recordStore.closeRecordStore();
				} catch (RecordStoreException rse) {
				}
			}
		} else {
			loadWhitelist();
		}
	}

	private void loadWhitelist() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("whitelist",
							true);
			int records = recordStore.getNumRecords();
			byte[] domain;
			// record 1 holds the fetch time, the domains follow
			for (int i = 2; i <= records; i++) {
				domain = recordStore.getRecord(i);
				String tmp = new String(domain);
				domains.addElement(tmp);
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException re) {
			re.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}

	private boolean parseWhitelist(String xml) {
		char[] c = xml.toCharArray();
		StringBuffer sb1 = new StringBuffer(), sb2 = new StringBuffer();
		boolean valid = false;
		// status 1: reading a tag name, 2: reading the element text
		int status = 0;
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '<') {
				if (i + 1 < c.length && c[i + 1] == '/') {
					i++;
					status = 0;
					char[] cc1 = new char[sb1.length()];
					sb1.getChars(0, sb1.length(), cc1, 0);
					String tag = new String(cc1);
					char[] cc2 = new char[sb2.length()];
					sb2.getChars(0, sb2.length(), cc2, 0);
					String value = new String(cc2);
					if (tag.equals("safeDomain")) {
						valid = true;
					} else if (tag.equals("domain")) {
						valid = true;
						domains.addElement(value);
					}
				} else
					status = 1;
				ChatUtil.clearBuffer(sb1);
				ChatUtil.clearBuffer(sb2);
			} else if (c[i] == '>') {
				if (status == 1)
					status = 2;
			} else if (status == 1)
				sb1.append(c[i]);
			else if (status == 2)
				sb2.append(c[i]);
		}
		return valid;
	}

	private boolean fetchWhitelist() {
		String content = null;
		for (int i = 0; i < 3; i++) {
			try {
				RecordStore recordStore = RecordStore.openRecordStore(
								"whitelist", true);
				int stCount = recordStore.getNumRecords();
				if (stCount > 0) {
					try {
						lastUpdateTime = Long.parseLong(new String(recordStore
										.getRecord(1)));
						recordStore.closeRecordStore();
					} catch (NumberFormatException nfe) {
						recordStore.closeRecordStore();
						RecordStore.deleteRecordStore("whitelist");
						lastUpdateTime = 0L;
					}
				} else
					recordStore.closeRecordStore();
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
				return false;
			} catch (RecordStoreNotFoundException re) {
				re.printStackTrace();
				return false;
			} catch (RecordStoreException rse) {
				rse.printStackTrace();
				return false;
			}
			break;
		}
		for (int i = 0; i < 3; i++) {
			HttpConnection conn = null;
			DataInputStream din = null;
			// already fetched today
			if (lastUpdateTime != 0L) {
				Calendar calendar = ChatManager.getServerCalendar();
				String dt = ChatUtil.formatDate(calendar);
				calendar.setTime(new Date(lastUpdateTime));
				String ldt = ChatUtil.formatDate(calendar);
				if (ldt.equals(dt))
					break;
			}

			String url = AppConfig.whitelistUrl;

			try {
				conn = (HttpConnection) Connector.open(url);
				conn.setRequestProperty("Accept", "*/*");
				conn.setRequestProperty("Connection", "close");
				conn.setRequestMethod("GET");
				int status = conn.getResponseCode();
				if (status == HttpConnection.HTTP_NOT_MODIFIED)
					break;
				if (status == HttpConnection.HTTP_OK) {
					content = null;
					din = conn.openDataInputStream();
					StringBuffer buffer = new StringBuffer();
					int chr;
					while ((chr = din.read()) != -1) {
						buffer.append((char) chr);
					}
					if (buffer.length() > 0)
						content = buffer.toString();
					boolean valid = parseWhitelist(content);
					conn.close();
					if (valid)
						return true;
				}
			} catch (Exception e) {
			} finally {
				try {
					if (din != null)
						din.close();
					if (conn != null)
						conn.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
}
