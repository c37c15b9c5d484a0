/*
 * Saves and loads one record in a device record store. saveGame deletes the store, recreates it
 * and adds a single record serialized by writeSave; loadGame reads the first record it finds
 * through readSave. The two hooks are overridable and must read and write the same fields in the
 * same order. A record store failure while loading closes the store, deletes it and returns false;
 * loading an empty store still returns true.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveStore extends GameHolder {
	public static void deleteSave() {
		try {
			RecordStore.deleteRecordStore("3DR.HEX");
		} catch(RecordStoreException err) {
		}
	}

	public final boolean loadGame() {
		RecordStore store = null;
		try {
			RecordEnumeration re;
			byte[] rb;

			// Opening with create set to true means a missing store is created instead of raising
			// an error.
			store = RecordStore.openRecordStore("3DR.HEX", true);
			re = store.enumerateRecords(null, null, false);
			if (re.hasNextElement()) {
				rb = re.nextRecord();
				ByteArrayInputStream bt = new ByteArrayInputStream(rb);
				DataInputStream dt = new DataInputStream(bt);
				readSave(dt);
				try {
					dt.close();
					bt.close();
				} catch (IOException err) {
				}
			}
			store.closeRecordStore();
			return true;
		} catch(RecordStoreException err) {
			closeStore(store);
		}
		deleteSave();
		return false;
	}

	public void readSave(DataInputStream in) {
		try {
			in.readInt();
			in.readUTF();
		} catch (IOException err) {
		}
	}

	public void writeSave(DataOutputStream out) {
		try {
			out.writeInt(0);
			out.writeUTF("zero");
		} catch (IOException err) {
		}
	}

	public final boolean saveGame() {
		// Deleting first means the store is rebuilt, so the single record added below is the one
		// loadGame reads.
		deleteSave();
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("3DR.HEX", true);
			ByteArrayOutputStream bt = new ByteArrayOutputStream();
			DataOutputStream dt = new DataOutputStream(bt);
			try {
				writeSave(dt);
				dt.close();
				bt.close();
			} catch (IOException err) {
			}
			byte[] rb = bt.toByteArray();
			store.addRecord(rb, 0, rb.length);
			store.closeRecordStore();
			return true;
		} catch (RecordStoreException err) {
			closeStore(store);
		}
		return false;
	}

	/**
	 * Closing is attempted only for a store that was opened, and any further failure is ignored.
	 */
	private static void closeStore(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException err) {
		}
	}
}
