/*
 * Checks that an OptionCanvas keeps at most one option checked and reports -1 when none is.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionCanvasTest {

	@BeforeClass
	public static void startGame() throws Exception {
		Phone.startAtMenu();
	}

	@Test
	public void oneOptionIsCheckedAtATimeAndNoneGivesMinusOne() {
		OptionCanvas form = new OptionCanvas();
		form.addOption("One");
		form.addOption("Two");
		form.addOption("Three");
		// getSelectedIndex gives -1 before any option is checked.
		assertEquals(-1, form.getSelectedIndex());

		form.setSelectedIndex(2);
		// Checking option 0 also moves the selected index there, from 2.
		form.setCheckedOption(0, true);
		assertArrayEquals(new boolean[] {true, false, false}, form.getCheckedOptions());
		assertEquals(0, form.getSelectedIndex());

		// After manualSelect, option 0 is still the checked one.
		form.manualSelect();
		assertEquals(0, form.getCheckedOption());
		form.setCheckedOption(0, false);
		assertEquals(-1, form.getCheckedOption());
	}
}
