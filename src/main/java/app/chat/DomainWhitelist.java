/*
 * Keeps a list of allowed domains that is fetched over HTTP at most once per server day and cached
 * in the "whitelist" record store. updateWhitelist empties the list and calls fetchWhitelist. That
 * method reads the stored fetch time and, unless it falls on today's server date, requests the
 * configured URL up to three times, with parseWhitelist filling the list from the response. After
 * a successful fetch the store is rewritten with the new time and the domains. Otherwise
 * loadWhitelist refills the list from the store.
 */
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
	/**
	 * Created eagerly, and getInstance returns this single object.
	 */
	private static DomainWhitelist instance = new DomainWhitelist();

	/**
	 * Returned directly by getDomains, so callers see it emptied and refilled by each
	 * updateWhitelist.
	 */
	private Vector domains = new Vector();

	/**
	 * Server time in milliseconds of the last fetch, read from record 1. Zero means no time is
	 * known, which forces a network request.
	 */
	private long lastUpdateTime = 0L;

	protected DomainWhitelist() {
	}

	public final Vector getDomains() {
		return domains;
	}

	public static DomainWhitelist getInstance() {
		return instance;
	}

	public final void updateWhitelist() {
		// Emptied first because parseWhitelist and loadWhitelist both append to it.
		domains.removeAllElements();

		if (fetchWhitelist()) {

			RecordStore recordStore = null;
			try {
				// The old store is dropped so the new records start again at id 1. The readers
				// rely on this layout: record 1 is the time and the domains start at record 2.
				try {
					RecordStore.deleteRecordStore("whitelist");
				} catch (RecordStoreNotFoundException re) {
				}
				recordStore = RecordStore.openRecordStore(
								"whitelist", true);
				Calendar calendar = ChatManager.getServerCalendar();
				lastUpdateTime = calendar.getTime().getTime();
				// Stored as decimal text, so the value 12345 is written as the five bytes of
				// "12345" and can be read back with Long.parseLong.
				byte[] time = new Long(lastUpdateTime).toString().getBytes();
				recordStore.addRecord(time, 0, time.length);
				byte[] domain;
				for (int i = 0; i < domains.size(); i++) {
					domain = ((String) domains.elementAt(i)).getBytes();
					recordStore.addRecord(domain, 0, domain.length);
				}
				recordStore.closeRecordStore();
				// Nulled after closing so the finally block does not close the store a second
				// time.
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

	/**
	 * Rebuilds the list from the cache and skips the time record. Because the store is created
	 * when absent, a missing or empty store leaves the list empty.
	 */
	private void loadWhitelist() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("whitelist",
							true);
			int records = recordStore.getNumRecords();
			byte[] domain;
			// record 1 holds the fetch time, the domains follow
			for (int i = 2; i <= records; i++) {
				domain = recordStore.getRecord(i);
				domains.addElement(new String(domain));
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

	/**
	 * Minimal scan. Text between '<' and '>' becomes the tag name and text after it the value, and
	 * each closing tag reports the most recently opened tag with its text. For example,
	 * "<domain>a.com</domain>" adds "a.com". The closing tag's own name is ignored, a tag with
	 * attributes never matches, and text before a nested tag is lost because the buffers reset at
	 * every '<'. Returns true once any domain or safeDomain element closes.
	 */
	private boolean parseWhitelist(String xml) {
		char[] chars = xml.toCharArray();
		StringBuffer tagBuffer = new StringBuffer(), textBuffer = new StringBuffer();
		boolean valid = false;
		// status 1: reading a tag name, 2: reading the element text
		int status = 0;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '<') {
				if (i + 1 < chars.length && chars[i + 1] == '/') {
					// Skips the '/', and status 0 then ignores the closing tag's name up to its
					// '>'.
					i++;
					status = 0;
					char[] tagChars = new char[tagBuffer.length()];
					tagBuffer.getChars(0, tagBuffer.length(), tagChars, 0);
					String tag = new String(tagChars);
					char[] textChars = new char[textBuffer.length()];
					textBuffer.getChars(0, textBuffer.length(), textChars, 0);
					String value = new String(textChars);
					if (tag.equals("safeDomain")) {
						valid = true;
					} else if (tag.equals("domain")) {
						valid = true;
						domains.addElement(value);
					}
				} else
					status = 1;
				// Reset after a closing tag is handled so the next element starts with empty
				// buffers.
				ChatUtil.clearBuffer(tagBuffer);
				ChatUtil.clearBuffer(textBuffer);
			} else if (chars[i] == '>') {
				if (status == 1)
					status = 2;
			} else if (status == 1)
				tagBuffer.append(chars[i]);
			else if (status == 2)
				textBuffer.append(chars[i]);
		}
		return valid;
	}

	/**
	 * Returns true only after a response whose parse found an element. A same-day skip, a 304,
	 * other statuses, errors or three failed attempts all return false, and updateWhitelist then
	 * falls back to the store.
	 */
	private boolean fetchWhitelist() {
		String content = null;
		for (int i = 0; i < 3; i++) {
			try {
				RecordStore recordStore = RecordStore.openRecordStore(
								"whitelist", true);
				int recordCount = recordStore.getNumRecords();
				if (recordCount > 0) {
					try {
						// Record 1 holds the last fetch time as text. If it is not a number, the
						// whole cache is deleted and the time is reset to zero.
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
				// Any record store failure ends the fetch without a network request.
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
				// Today's date is formatted before setTime reuses the same calendar for the stored
				// time. Swapping these steps would compare the stored day with itself.
				String today = ChatUtil.formatDate(calendar);
				calendar.setTime(new Date(lastUpdateTime));
				String lastDay = ChatUtil.formatDate(calendar);
				if (lastDay.equals(today))
					break;
			}

			String url = AppConfig.whitelistUrl;

			try {
				conn = (HttpConnection) Connector.open(url);
				conn.setRequestProperty("Accept", "*/*");
				conn.setRequestProperty("Connection", "close");
				conn.setRequestMethod("GET");
				int status = conn.getResponseCode();
				// Not modified means the cached list stands, so no more attempts are made.
				if (status == HttpConnection.HTTP_NOT_MODIFIED)
					break;
				if (status == HttpConnection.HTTP_OK) {
					content = null;
					din = conn.openDataInputStream();
					StringBuffer buffer = new StringBuffer();
					int chr;
					// Each byte becomes one char, so multi-byte text is not decoded.
					while ((chr = din.read()) != -1) {
						buffer.append((char) chr);
					}
					if (buffer.length() > 0)
						content = buffer.toString();
					boolean valid = parseWhitelist(content);
					conn.close();
					// A body that yields no element falls through to the next attempt.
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
