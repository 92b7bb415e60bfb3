/*
 * Draws the main menu and turns key presses into menu actions on the parent Quiz. paint lays out
 * the top image, then each entry of Strings.MENU_ITEMS, leaving out or relabelling the entry at
 * Strings.GMG_INDEX according to the GMG settings, highlights selectedIndex and draws a soft-key
 * bar. displayAlert sets a flag that makes paint overlay an alert and makes keyPressed ignore
 * every key but the right soft key, which calls hideAlert. Otherwise the left soft key or fire
 * selects, the right soft key exits, and up and down move the selection with wrap-around.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas {

	public int LINE_SPACING = 3;

	public Image topImage = null;				/* Image which appears at the top.				*/
	public Quiz parent;

	public int selectedIndex = 0;

	/* Data to store alert box information. */

	private int w, h;

	public String alertTitle;
	public String alertText;
	
	public boolean displayAlert = false;
	
	public void displayAlert(String title, String text) {
		displayAlert = true;
		alertTitle = title;
		alertText = text;
		
		repaint();
	}
	
	public boolean alertOnDisplay() {
		return displayAlert;
	}
	
	public void hideAlert() {
		displayAlert = false;
		repaint();
	}

	public MenuCanvas(Image top, Quiz parent) {
		setFullScreenMode(true);
		
		w = getWidth();
		h = getHeight();
		topImage = top;
		this.parent = parent;
	}


	public void paint(Graphics g) {

		setFullScreenMode(true);
		
		w = getWidth();
		h = getHeight();

		g.setColor(0xffffff);
		g.fillRect( 0, 0, w, h );

		/* Set the font we will start off with. */
		g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) );
		g.setColor( 0x000000 );

		int startY = 0, curY = 0;

		// topImage must be non-null here, since its height decides where the first entry is drawn.
		g.drawImage(topImage, 0, startY, Graphics.TOP | Graphics.LEFT);
		startY += (topImage.getHeight() + LINE_SPACING);

		curY = startY;

		for (int i = 0; i < Strings.MENU_ITEMS.length; i++) {
			String text = Strings.MENU_ITEMS[i];

			if (i == Strings.GMG_INDEX) {
				if (!GMG.DISPLAY_GET_MORE_GAMES_LINK) {
					// Skipping before curY advances leaves no empty row where the hidden entry
					// would be.
					continue;
				} else {
					text = GMG.GET_MORE_GAMES_LABEL;
				}
			}

			if (i == selectedIndex) {
				g.setColor(0x333333);
				// Rows are font height plus LINE_SPACING apart; with a 12 px font and spacing 3
				// the highlight starts at curY - 1 and is 15 px tall, so it covers the row and
				// half the gap on each side.
				g.fillRect(0, curY - (LINE_SPACING / 2), w, Common.fontRenderer.getHeight() + LINE_SPACING);
				Common.inverseFontRenderer.drawString(g, text, 10, curY);
				g.setColor(0xffffff);				
			} else {				
				Common.fontRenderer.drawString(g, text, 10, curY);
				g.setColor(0x000000);
			}

			curY += Common.fontRenderer.getHeight() + LINE_SPACING;
		}

		g.setClip(0, 0, w, h);
		g.setColor(0xd0d0d0);	
		g.fillRect(0, h - Common.fontRenderer.getHeight() - 6, w, Common.fontRenderer.getHeight() + 6);

		if (displayAlert) {
			// The alert is drawn after the menu and bar so it covers them, and its right label
			// "OK" matches the key that keyPressed accepts to close it.
			Common.drawAlert(g, alertTitle, alertText, getWidth(), getHeight());
			Common.drawCommands(g, null, "OK", getWidth(), getHeight());
		} else {
			Common.drawCommands(g, Strings.CMD_SELECT, Strings.CMD_EXIT, w, h);
		}

	}


	public int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * Handle key presses from the user.
	 */

	public void keyPressed(int keyCode) {
		if (displayAlert) {
			if (Common.isRSK(keyCode)) {
				hideAlert();
			}
			// Returning here keeps selection, exit and navigation from acting while the alert is
			// up.
			return;
		}
		
	    if (Common.isLSK(keyCode)) {
			parent.mainMenuSelect(selectedIndex);
			return;
		} else if (Common.isRSK(keyCode)) {
			parent.exitApplication();
			return;
		}

		int gameAction = getGameAction(keyCode);

		if ((gameAction == UP) || (keyCode == KEY_NUM2)) {
			selectedIndex--;	// Move up!
			if (selectedIndex < 0) {
				selectedIndex = Strings.MENU_ITEMS.length - 1;
			}

			// When the link is hidden, one more step in the same direction passes over its entry;
			// moving up from GMG_INDEX + 1 lands on GMG_INDEX - 1, and the down branch below does
			// the same the other way.
			if ((selectedIndex == Strings.GMG_INDEX) && (!GMG.DISPLAY_GET_MORE_GAMES_LINK)) {
				selectedIndex--;
			}

		} else if ((gameAction == DOWN) || (keyCode == KEY_NUM8)) {
			selectedIndex++;	// Move down!
			if (selectedIndex >= Strings.MENU_ITEMS.length) {
				selectedIndex = 0;
			}
			if ((selectedIndex == Strings.GMG_INDEX) && (!GMG.DISPLAY_GET_MORE_GAMES_LINK)) {
				selectedIndex++;
			}
		} else if ((gameAction == FIRE) || (keyCode == KEY_NUM5)) {
			/**
			 * Fire was used so use the parent to perform the selection!
			 */
			parent.mainMenuSelect(selectedIndex);
		}

		// Repainting after every key outside the alert shows the new highlight; the soft-key
		// branches return earlier because they hand control to the parent.
		repaint();

	}

}
