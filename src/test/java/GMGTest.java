/*
 * Feeds chosen JAD values to GMG.getJadParameters and checks the static flags and strings it sets
 * from them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** GMG.getJadParameters, with the phone answering the JAD keys given here. */
public class GMGTest {

	@BeforeClass
	public static void startGame() throws Exception {
		Phone.start();
	}

	/**
	 * Builds a table from the key and value pairs. It then swaps in a proxy emulator whose
	 * getAppProperty answers from that table, and every other call goes on to the real emulator.
	 */
	static void readJad(String... keysAndValues) {
		final Hashtable<String, String> jad = new Hashtable<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			jad.put(keysAndValues[i], keysAndValues[i + 1]);
		final MicroEmulator phone = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] {MicroEmulator.class}, (proxy, method, args) -> method.getName().equals("getAppProperty")
						? jad.get(args[0]) : method.invoke(phone, args)));
		// The real emulator is put back even if reading throws, because the other tests run
		// against it.
		try {
			GMG.getJadParameters(Phone.quiz);
		} finally {
			MIDletBridge.setMicroEmulator(phone);
		}
	}

	@Test
	public void aUrlShowsTheLinkUnlessItIsDisable() {
		// The spaces around the values are trimmed off before they are stored.
		readJad("Sprite-GMG-URL", " http://localhost/games ", "Sprite-GMG-Label", " More Games ");
		assertTrue(GMG.DISPLAY_GET_MORE_GAMES_LINK);
		assertEquals("http://localhost/games", GMG.GET_MORE_GAMES_URL);
		assertEquals("More Games", GMG.GET_MORE_GAMES_LABEL);

		// With no keys at all, the link is still shown.
		readJad();
		assertTrue(GMG.DISPLAY_GET_MORE_GAMES_LINK);

		// The value disable, with its spaces trimmed, hides the link and leaves the URL from the
		// earlier read in place.
		readJad("Sprite-GMG-URL", " disable ");
		assertFalse(GMG.DISPLAY_GET_MORE_GAMES_LINK);
		assertEquals("http://localhost/games", GMG.GET_MORE_GAMES_URL);

		// The match is case-sensitive, so Disable keeps the link shown.
		readJad("Sprite-GMG-URL", "Disable");
		assertTrue(GMG.DISPLAY_GET_MORE_GAMES_LINK);
	}

	@Test
	public void ignoreExitRequestTakesTrueOrFalseInAnyCase() {
		// Case and surrounding spaces do not matter for true or false.
		readJad("Sprite-GMG-IgnoreExitRequest", " TRUE ");
		assertTrue(GMG.IGNORE_PLATFORM_REQUEST_EXIT);
		// After the TRUE above, the value yes still leaves the flag true.
		readJad("Sprite-GMG-IgnoreExitRequest", "yes");
		assertTrue(GMG.IGNORE_PLATFORM_REQUEST_EXIT);
		readJad("Sprite-GMG-IgnoreExitRequest", "False");
		assertFalse(GMG.IGNORE_PLATFORM_REQUEST_EXIT);
	}
}
