/*
 * Checks how FontRenderer measures and wraps text, using the shipped font whose glyph widths the
 * class comment gives. The phone is started once, and one renderer is loaded and shared by the
 * tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** On the shipped placeholder font: A-Z 7 px, a-z 5, '0' to '@' 6, symbols 4, 12 px high. */
public class FontRendererTest {

	static FontRenderer font;

	@BeforeClass
	public static void loadFont() throws Exception {
		Phone.start();
		font = new FontRenderer("/fonts/asi");
	}

	@Test
	public void stringWidthAddsOnePixelAfterEachGlyphAndFourForASpace() {
		assertEquals(12, font.getHeight());
		// 'A' is 7 px and 'b' is 5 px, and each gets one pixel of spacing: 8 + 6 = 14.
		assertEquals(8 + 6, font.stringWidth("Ab"));
		// The widths are 'A' 7+1, the space 4, '1' 6+1, '!' 4+1 and the pound sign 4+1, so 8 + 4 +
		// 7 + 5 + 5 = 29.
		assertEquals(8 + 4 + 7 + 5 + 5, font.stringWidth("A 1!\u00a3"));
		// A tab has no glyph and adds no width.
		assertEquals(0, font.stringWidth("\t"));
	}

	@Test
	public void glyphOffsetsFollowThePaddingGiven() {
		int[] offsets = (int[]) Phone.field(new FontRenderer("/fonts/asi", 2), "upperCharOffsets");
		// With a padding of 2, offsets[1] is expected to be the 7 px of 'A' plus that padding, so
		// 9.
		assertEquals(7 + 2, offsets[1]);
	}

	/**
	 * The wrapped text must end in a newline, and each line split on newlines must be no wider
	 * than maxWidth.
	 */
	static void assertFits(String wrapped, int maxWidth) {
		assertTrue(wrapped.endsWith("\n"));
		Vector lines = FontRenderer.splitString("\n", wrapped);
		for (int i = 0; i < lines.size(); i++)
			assertTrue(lines.elementAt(i) + " fits", font.stringWidth((String) lines.elementAt(i)) <= maxWidth);
	}

	@Test
	public void wrapStringKeepsEachLineWithinTheWidth() {
		String text = "Which film won Best Picture at the 1998 Academy Awards?";
		String wrapped = font.wrapString(text, 80);
		assertFits(wrapped, 80);
		// Trimming and turning newlines back into spaces gives back the sentence, so the wrap
		// changed only the spaces it broke at.
		assertEquals(text, wrapped.trim().replace('\n', ' '));

		String word = "Supercalifragilistic";
		wrapped = font.wrapString(word, 40);
		assertFits(wrapped, 40);
		// A word wider than 40 px is broken with a hyphen before each newline, and removing those
		// hyphens gives back the word.
		assertEquals(word, wrapped.replace("-\n", "").trim());
	}
}
