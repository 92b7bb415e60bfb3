/*
 * Checks that RecordManager saves ints, longs and strings under a store name and reads them back.
 * It also checks how a missing store or a byte array of the wrong length is read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordManagerTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void valuesComeBackAsSavedAndALaterSaveReplacesThem() {
		RecordManager.save(258, "test_int");
		assertEquals(258, RecordManager.byteArrayToInt(RecordManager.load("test_int")));
		// A second save to the same name replaces the value, and a negative int keeps its sign.
		RecordManager.save(-5, "test_int");
		assertEquals(-5, RecordManager.byteArrayToInt(RecordManager.load("test_int")));

		// A long near the bottom of its range checks that all eight bytes and the sign come back.
		RecordManager.save(Long.MIN_VALUE + 1, "test_long");
		assertEquals(Long.MIN_VALUE + 1, RecordManager.byteArrayToLong(RecordManager.load("test_long")));

		// The pound sign checks a character outside ASCII.
		RecordManager.save("Score \u00a3 10", "test_string");
		assertEquals("Score \u00a3 10", RecordManager.byteArrayToString(RecordManager.load("test_string")));
	}

	@Test
	public void aMissingStoreLoadsAsNothing() {
		assertFalse(RecordManager.exists("test_missing"));
		assertNull(RecordManager.load("test_missing"));
		// A missing record reads as int 0 and, below, as the empty string.
		assertEquals(0, RecordManager.byteArrayToInt(null));
		// A three-byte array is not an int and reads as 0, and four bytes are not a long and read
		// as 0L.
		assertEquals(0, RecordManager.byteArrayToInt(new byte[] {1, 2, 3}));
		assertEquals(0L, RecordManager.byteArrayToLong(new byte[4]));
		assertEquals("", RecordManager.byteArrayToString(null));

		RecordManager.save(1, "test_deleted");
		assertTrue(RecordManager.exists("test_deleted"));
		// delete removes the store, so exists turns false.
		RecordManager.delete("test_deleted");
		assertFalse(RecordManager.exists("test_deleted"));
	}
}
