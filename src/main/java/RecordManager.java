/*
 * Keeps one value per named record store, always as record 1, and converts int, long and String
 * values to and from the bytes stored there. The typed save methods encode with DataOutputStream
 * and pass the bytes to save(byte[], String). load returns record 1 raw, and the byteArrayTo
 * methods decode it with DataInputStream, so a value must be read back with the decoder that
 * matches the type it was saved as. Failures are printed and swallowed, so callers get null, 0 or
 * an empty string instead of exceptions.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class RecordManager
{
	/**
	 * Overwrites record 1 in place. When the store has no record 1 yet, setRecord throws
	 * InvalidRecordIDException and the data is added as a new record instead, which in a freshly
	 * created store receives ID 1.
	 */
	public static void save(byte[] data, String recordStoreName) {
		RecordStore recordStoreReference = null;

		// Try to save it to an existing record store.
		try {
			recordStoreReference = RecordStore.openRecordStore(recordStoreName, true);
			recordStoreReference.setRecord(1, data, 0, data.length);
			recordStoreReference.closeRecordStore();
		}
		catch (InvalidRecordIDException invalidRecordException)
		{
			// Try to add a new record
			try {
				// The reference opened above is closed first, so its open count does not stay.
				recordStoreReference.closeRecordStore();
				recordStoreReference = RecordStore.openRecordStore(recordStoreName, true);
				recordStoreReference.addRecord(data, 0, data.length);
				recordStoreReference.closeRecordStore();
			}
			catch (Exception e) {
				System.out.println(e.toString());
				// Close the record store if it has been opened
				try { recordStoreReference.closeRecordStore(); }
				catch (Exception ioe) { }
			}
		}
		catch (Exception e) {
			System.out.println(e.toString());
			// Close the record store if it has been opened
			try { recordStoreReference.closeRecordStore(); }
			catch (Exception ioe) { }
		}
	}

	/**
	 * writeInt emits four big-endian bytes, so 5 is stored as 00 00 00 05 and is read back by
	 * byteArrayToInt.
	 */
	public static void save(int v, String recordStoreName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Write value to byte array
		try { dos.writeInt(v); }
		catch (Exception e) { System.out.println(e.toString()); }
		byte[] recData = baos.toByteArray();
		save(recData, recordStoreName);
	}

	public static void save(long v, String recordStoreName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Write value to byte array
		try { dos.writeLong(v); }
		catch (Exception e) { System.out.println(e.toString()); }
		byte[] recData = baos.toByteArray();
		save(recData, recordStoreName);
	}

	/**
	 * writeUTF puts a two-byte length before the characters, so "abc" becomes five bytes: 00 03 61
	 * 62 63.
	 */
	public static void save(String v, String recordStoreName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Write value to byte array
		try { dos.writeUTF(v); }
		catch (Exception e) { System.out.println(e.toString()); }
		byte[] recData = baos.toByteArray();
		save(recData, recordStoreName);
	}

	public static byte[] load (String recordStoreName) {
		RecordStore recordStoreReference = null;
		byte[] data = null;
		try {
			// Opening with create set to true means that loading a name that has never been saved
			// creates an empty store, and the method then returns null.
			recordStoreReference = RecordStore.openRecordStore(recordStoreName, true);
			if (recordStoreReference.getNumRecords() > 0)
				data = recordStoreReference.getRecord(1);
			// Close the record store
			recordStoreReference.closeRecordStore();
		}
		catch (Exception e) {
			// Close the record store if it has been opened
			try { recordStoreReference.closeRecordStore(); }
			catch (Exception ioe) { System.out.println(e.toString()); }
		}
		return data;
	}

	public static void delete (String recordStoreName) {
		try { RecordStore.deleteRecordStore(recordStoreName); }
		catch (Exception e) { System.out.println(e.toString()); }
	}

	public static boolean exists(String recordStoreName) {
		// listRecordStores gives null rather than an empty array when the suite owns no stores.
		String[] recordStores = RecordStore.listRecordStores();

		if (recordStores == null) return false;

		for (int i = 0; i < recordStores.length; ++i) {
			if (recordStores[i].equals(recordStoreName)) return true;
		}
		return false;
	}

	/**
	 * Null or too-short input yields 0, which cannot be told apart from a stored 0; only the first
	 * four bytes are read.
	 */
	public static int byteArrayToInt (byte[] data) {
		if (data == null) return 0;
		if (data.length < 4) return 0;
		// Initialise variables
		DataInputStream dis;
		int v = 0;
		dis = new DataInputStream(new ByteArrayInputStream(data));
		try { v = dis.readInt(); }
		catch (Exception e) { System.out.println(e.toString()); }
		return v;
	}

	public static long byteArrayToLong (byte[] data) {
		if (data == null) return 0;
		if (data.length < 8) return 0;
		// Initialise variables
		DataInputStream dis;
		long v = 0;
		dis = new DataInputStream(new ByteArrayInputStream(data));
		try { v = dis.readLong(); }
		catch (Exception e) { System.out.println(e.toString()); }
		return v;
	}

	/**
	 * Input shorter than the two-byte length prefix, such as an empty array, makes readUTF throw,
	 * and the empty default is returned.
	 */
	public static String byteArrayToString (byte[] data) {
		if (data == null) return "";
		// Initialise variables
		DataInputStream dis;
		String v = "";
		dis = new DataInputStream(new ByteArrayInputStream(data));
		try { v = dis.readUTF(); }
		catch (Exception e) { System.out.println(e.toString()); }
		return v;
	}
}
