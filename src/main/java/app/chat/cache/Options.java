/*
 * Keeps the mute and vibrate flags in memory and mirrors them into record 1 of the options record
 * store as two bytes, with 1 meaning true. The other settings are fixed values or are read from
 * the current account.
 */
package app.chat.cache;

import javax.microedition.rms.RecordStore;

/**
 * 客户端设置：提示音、振动、挂起菜单、隐身登录、首页样式。提示音与振动保存在 RMS 中。
 */
public final class Options {
	private static final String storeName = "options";

	private boolean muted = false;
	private boolean vibrate = true;

	Options() {
		RecordStore rs = null;
		try {
			// Opening without create throws when the store is absent; the catch then keeps the
			// defaults, with sound on and vibrate on.
			rs = RecordStore.openRecordStore(storeName, false);
			byte[] data = rs.getRecord(1);
			if (data != null && data.length >= 2) {
				muted = data[0] == 1;
				vibrate = data[1] == 1;
			}
		} catch (Exception e) {
		} finally {
			close(rs);
		}
	}

	/** 0 时在会话列表中显示商城等快捷入口 */
	public final int getStyle() {
		return 0;
	}

	public final boolean isMuted() {
		return muted;
	}

	public final boolean isVibrate() {
		return vibrate;
	}

	public final boolean canSuspend() {
		return true;
	}

	/** 登录框中勾选了隐身登录 */
	public final boolean isInvisible() {
		ImAccount account = ChatManager.getSettings().getCurrent();
		return account != null && account.isInvisible();
	}

	public final void setTipAudio(boolean muted) {
		this.muted = muted;
		save();
	}

	public final void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
		save();
	}

	private void save() {
		byte[] data = { (byte) (muted ? 1 : 0), (byte) (vibrate ? 1 : 0) };
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			// A next id of 1 means no record was ever added, so record 1 is created; otherwise
			// record 1 is overwritten.
			if (rs.getNextRecordID() == 1) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			// A failed save only prints its stack trace; the new value stays in memory for this
			// run.
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
