/*
 * Checks that the right soft key on the main menu brings up the closing screen, and that the
 * game's MIDlet stops being the current one only afterwards.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitShowsTheClosingScreenThenEndsTheGame() throws Exception {
		final Quiz quiz = Phone.startAtMenu();
		Phone.press(Phone.RIGHT_SOFT_KEY);
		Phone.waitFor(() -> quiz.closingScreen != null && Phone.current() == quiz.closingScreen);
		long shown = System.currentTimeMillis();
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != quiz);
		// The time is counted from when the test first sees the closing screen, so this gives a
		// lower bound for how long that screen stays up.
		assertTrue(System.currentTimeMillis() - shown > 4000);
	}
}
