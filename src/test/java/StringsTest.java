/*
 * Checks Strings.fill, which puts its arguments in place of $0, $1 and so on.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringsTest {

	@Test
	public void fillReplacesTheFirstOfEachPlaceholderInOrder() {
		assertEquals("\nYou Have Scored\n\n 7 out of 1000", Strings.fill(Strings.FINAL_SCORE_TEXT, "7", "1000"));
		// Only the first $0 is filled, text with no placeholder stays the same, and a null
		// argument becomes nothing.
		assertEquals("1 and $0", Strings.fill("$0 and $0", "1"));
		assertEquals("c b a", Strings.fill("$2 $1 $0", "a", "b", "c"));
		assertEquals("no placeholder", Strings.fill("no placeholder", "1"));
		assertEquals("gone: ", Strings.fill("gone: $0", null));
	}
}
