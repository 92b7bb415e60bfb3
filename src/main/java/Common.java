import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Common {

	public static boolean DISABLE_SOUND = false;
	
	/*-------------------------------------------------------------------------------------*/
	/* Objects for keeping track of the fonts that are going to be used by the quiz.       */
	/*-------------------------------------------------------------------------------------*/
	public static FontRenderer fontRenderer;
	public static FontRenderer inverseFontRenderer;
	public static FontRenderer titleFontRenderer;
	public static Image meshImage;

	public static int[] LSK_VALUES = { -21, 21 };			// Left soft key values
	public static int[] RSK_VALUES = { -22, 22 };			// Right soft key values
	public static int BACK_KEY_VALUE = -11;					// Back key 

	public static boolean SERVICE_REPAINTS = true;

	/**
	 * Load the necessary resources to display the application. This include the font images.
	 */
	public static void loadResources() {
		/* Load the fonts. */
		fontRenderer = new FontRenderer("/fonts/asi");
		titleFontRenderer = new FontRenderer("/fonts/asi_red");
		inverseFontRenderer = new FontRenderer("/fonts/asi_inv");
		
		/* Load the mesh image. */
		try {
			// Any failure leaves meshImage null, and drawAlert then fails on its first use, so
			// this must succeed before an alert is shown.
			meshImage = Image.createImage("/mesh.png");
		} catch (Exception e) { }
	}



	/**
	 * Draw the common strings that are used to display the left and right soft keys.
	 *
	 * @param leftCommand The string to be displayed on the left soft key or null.
	 * @param rightCommand The string to be displayed on the right soft key or null.
	 * @param w The width of the screen on which to draw the commands.
	 * @param h The height of the screen on which to draw the commands.
	 */
	public static void drawCommands(Graphics g, String leftCommand, String rightCommand, int w, int h) {
		if (leftCommand != null) {
			// Both commands sit 3 pixels in from the bottom corners. Example: h 320 and font
			// height 12 put the text at y 305. fontRenderer must be loaded by loadResources first.
			fontRenderer.drawString(g, leftCommand, 3, (h - fontRenderer.getHeight()) - 3);
		}
		if (rightCommand != null) {
			fontRenderer.drawString(g, rightCommand, (w - fontRenderer.stringWidth(rightCommand)) - 3, (h - fontRenderer.getHeight()) - 3);
		}
	}



	/**
	 * Work out if the key received was pressed as the left soft key.
	 */
	public static boolean isLSK(int keyCode) {
		for (int i = 0; i < LSK_VALUES.length; i++) {
			if (keyCode == LSK_VALUES[i]) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRSK(int keyCode) {
		for (int i = 0; i < RSK_VALUES.length; i++) {
			if (keyCode == RSK_VALUES[i]) {
				return true;
			}
		}
		return false;
	}

	public static boolean isBackKey(int keyCode) {
		if (keyCode == BACK_KEY_VALUE) {
			return true;
		}
		return false;
	}
	
	public static void drawAlert(Graphics g, String heading, String text, int w, int h) {
		g.setClip(0, 0, w, h);
		int x, y;
		// Tiles the mesh over the whole screen from the top left; the last tiles may run past the
		// edges.
		for (y = 0; y < h; y += meshImage.getHeight()) {
			for (x = 0; x < w; x+= meshImage.getWidth()) {
				g.drawImage(meshImage, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		
		g.setColor(0xffffff);
		// The box leaves 15 pixels at each side and 35 at top and bottom, so its size is w - 30 by
		// h - 70.
		g.fillRect(15, 35, w - 30, h - 70);
		
		g.setColor(0x000000);
		g.drawRect(15, 35, w - 30, h - 70);
		
		titleFontRenderer.drawString(g, heading, (w - titleFontRenderer.stringWidth(heading)) / 2, 45);
		
		int startY = 65;
		
		// Wrapping to w - 50 keeps the text 10 pixels inside each side of the box.
		Vector lines = FontRenderer.splitString("\n", fontRenderer.wrapString(text, w - 50));
		for (int i = 0; i < lines.size(); i++) {
			String str = (String)lines.elementAt(i);
			fontRenderer.drawString(g, str, (w - fontRenderer.stringWidth(str)) / 2, startY);
			startY += fontRenderer.getHeight();
		}
	}

}
