/*
 * A menu command that opens every record store and logs its record count, size and free space,
 * then calls Log.reportError. A store that fails to open or read is printed and skipped.
 */
package app.chat;

import app.richtext.Command;
import app.richtext.event.ActionEvent;
import app.richtext.util.Log;

import javax.microedition.rms.RecordStore;

final class RecordStoreChecker extends Command {
	RecordStoreChecker(LoginPanel loginPanel, String name) {
		super(name);
	}

	// logs each record store's size and the free memory
	public final void perform(ActionEvent event) {
		String[] names = RecordStore.listRecordStores();
		// listRecordStores returns null when the MIDlet has no stores, hence the null test.
		for (int i = 0; names != null && i < names.length; i++) {
			try {
				RecordStore store = RecordStore.openRecordStore(names[i], false);
				Log.log(names[i] + " records:" + store.getNumRecords() + " size:"
						+ store.getSize() + " available:" + store.getSizeAvailable(), 4);
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.reportError();
	}
}
