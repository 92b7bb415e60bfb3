/*
 * Full-screen settings menu that draws item names under an optional top image and highlights the
 * selected row. It shows Select/Back soft keys, or a modal alert with an OK key. Key presses move
 * selectedIndex with wrap-around or pass it to the parent Quiz's settingsMenuSelect. While the
 * alert is shown, only the right soft key is handled, and it dismisses the alert. The item list
 * drops "Sound" when Common.DISABLE_SOUND is set, so the same index means different entries in the
 * two layouts.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SettingsMenuCanvas extends Canvas
{
	public int LINE_SPACING = 6;

	public Image topImage=null;
	public Image[] icons = new Image[10];
	public String[] items_sound = {"Sound", "Difficulty", "Reset"};
	public String[] icons_sound = {"sound", "diff", "reset"};
	public String[] items_nosound = {"Difficulty", "Reset"};
	public String[] icons_nosound = {"diff", "reset"};
	/**
	 * items and list_icons start as the sound layout and are swapped together in the constructor,
	 * which keeps names and icon keys aligned by index.
	 */
	public String[] items=items_sound;
	public String[] list_icons=icons_sound;
	public Quiz parent;
	public int selectedIndex=0;
	public String alertTitle;
	public String alertText;
	public boolean displayAlert=false;

	public SettingsMenuCanvas(Image top, Quiz parent)
	{
		setFullScreenMode(true);
		topImage = top;
		this.parent = parent;

		if (Common.DISABLE_SOUND) {
			items=items_nosound;
			list_icons=icons_nosound;
		}
		//Let's get some height a width information.
		boolean iconsExist=true;
		// Screens larger than 128 pixels in either dimension get wider spacing; a 128 by 128
		// screen falls to the last branch with spacing 2.
		if (this.getWidth() > 128) {
			iconsExist=true;
			LINE_SPACING = 6;
		} else if (this.getHeight() > 128) {
			iconsExist=true;
			LINE_SPACING = 6;
		} else {
			iconsExist=false;
			LINE_SPACING = 2;
		}

		if (iconsExist) {
			for (int q = 0; q < list_icons.length; q++) {
				try {
				icons[q] = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	} // SettingsMenuCanvas constructor

	public void paint(Graphics g)
	{
		// Set full screen mode on paint
		setFullScreenMode(true);

		// Set background color to white
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Set font
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));

		// Set color to black
		g.setColor(0x000000);

		int y=0;
		// Paint image at top of canvas
		if (topImage != null)
		{
			g.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Move y to paint after image
			y += topImage.getHeight();
		}

		// Move y to leave space between items/image
		y += LINE_SPACING;

		// Each row is the font height plus the spacing. With font height 12 and spacing 6, the
		// highlight starts 3 pixels above the row's text position and runs 18 pixels.
		int rowHeight=Common.fontRenderer.getHeight() + LINE_SPACING;
		int halfSpacing = (LINE_SPACING/2);
		// Paint items
		for (int i=0; i<items.length; i++)
		{
			// Change color of selected item
			if (i==selectedIndex)
			{
				g.setColor(0x333333);
				g.fillRect(0, y-halfSpacing, getWidth(), rowHeight);
				// The highlighted row uses the inverse renderer over the 0x333333 bar; unselected
				// rows use the normal renderer.
				Common.inverseFontRenderer.drawString(g, items[i], 10, y);
				g.setColor(0xffffff);
			} else
			{
				Common.fontRenderer.drawString(g, items[i], 10, y);
				g.setColor(0x000000);
			}
			if (icons[i] != null) {
				int iconOffset = (rowHeight-icons[i].getHeight())/2;
				g.drawImage(icons[i], getWidth()-25, y - halfSpacing + iconOffset, Graphics.TOP | Graphics.LEFT);
			}
			y += Common.fontRenderer.getHeight() + LINE_SPACING;
		}

		g.setClip(0,0,getWidth(),getHeight());
		g.setColor(0xd0d0d0);
		g.fillRect(0,getHeight()-Common.fontRenderer.getHeight()-6,getWidth(),Common.fontRenderer.getHeight()+6);

		if (displayAlert) {
			Common.drawAlert(g,alertTitle,alertText,getWidth(), getHeight());
			Common.drawCommands(g,null,"OK",getWidth(), getHeight());
		} else {
			Common.drawCommands(g,"Select","Back",getWidth(), getHeight());
		}
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void keyPressed(int keyCode)
	{
		// While an alert is up, every other key is ignored, so the selection cannot change
		// underneath it.
		if (displayAlert) {
			if (Common.isRSK(keyCode)) {
				// Hide alert.
				hideAlert();
			}
			return;
		}
		if (Common.isLSK(keyCode)) {
			this.parent.settingsMenuSelect(this.selectedIndex);
			return;
		} else if (Common.isRSK(keyCode)) {
			this.parent.displayList();
			return;
		}
		int keyAction = getGameAction(keyCode);
		// Up wraps from the first item to the last; with three items, index 0 moves to 2.
		if (keyAction==Canvas.UP || keyCode==KEY_NUM2) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex=items.length-1;
			}
		}
		else if (keyAction==Canvas.DOWN || keyCode==KEY_NUM8) {
			selectedIndex++;
			if (selectedIndex >= items.length) {
				selectedIndex=0;
			}
		}
		else if (keyAction==Canvas.FIRE) {
			this.parent.settingsMenuSelect(this.selectedIndex);
		}
		// Repaint
		repaint();
	}

	public void displayAlert(String aTitle, String aText) {
		displayAlert=true;
		alertTitle=aTitle;
		alertText=aText;
		repaint();
	}

	public boolean alertOnDisplay() {
		return displayAlert;
	}

	public void hideAlert() {
		displayAlert=false;
		repaint();
	}
}
