/*
 * Starts the game with a JAD file that offers a more-games link, then selects that menu item. It
 * checks that the emulator is asked to open the link's URL while the game stays on the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class GetMoreGamesTest {

	@Test
	public void aJadLinkIsOfferedAndItsUrlHandedToThePhone() throws Exception {
		File jad = File.createTempFile("quiz", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("Sprite-GMG-URL: http://localhost/more-games\nSprite-GMG-Label: More Games\n");
		w.close();
		final List<String> messages = new Vector<String>();
		// The emulator reports a platform request as a message, so the texts are collected to see
		// which URL was asked for.
		Message.addListener((level, title, text, throwable) -> messages.add(text));

		// The JAD reaches the game only if this call is the one that starts it, because Phone
		// starts the game only once in a JVM.
		Quiz quiz = Phone.startAtMenu("--propertiesjad", jad.getPath());
		// Four presses of 8 move the highlight to index 4, where the link item appears.
		Phone.press(Canvas.KEY_NUM8, 4);
		assertEquals(4, quiz.menu.selectedIndex);
		assertEquals("More Games", GMG.GET_MORE_GAMES_LABEL);

		Phone.press(Phone.LEFT_SOFT_KEY);
		Phone.waitFor(() -> messages.contains("MIDlet requests that the device handle the following URL: http://localhost/more-games"));
		Phone.settle();
		assertSame(quiz.menu, Phone.current());
		assertSame(quiz, MIDletBridge.getCurrentMIDlet());
	}
}
