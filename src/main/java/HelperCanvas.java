/*
 * Draws a full-screen text page: a background colour, an optional image at the top left, lines of
 * text centred in the title font from SCORE_Y down, and a grey bar at the bottom with the soft-key
 * labels. setText splits its argument on newlines into the stored lines that paint draws, and
 * setCommands picks the labels. Pressing the left soft key while a left label is set calls
 * displayQuizForm on the Quiz given to setParent, which is a separate field from the one the
 * two-argument constructor stores.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelperCanvas extends Canvas {
	static final int SCORE_Y = 54;

	private Image img = null;					/* The image for the canvas. */
	private boolean cleared = false;

	private Quiz home;

	private Vector strings;
	private boolean smallFont = false;

	private Quiz parent = null;

	public String leftCommand = null;
	public String rightCommand = null;

	private int w, h;

	private int backgroundColour = 0xffffff;

	public HelperCanvas() {
		setFullScreenMode(true);

		w = getWidth();
		h = getHeight();

		strings = new Vector();
	}

	public HelperCanvas(String src, Quiz parent) {
		setFullScreenMode(true);
		
		w = getWidth();
		h = getHeight();

		loadImage(src);
		home = parent;
		strings = new Vector();
	}

	public void setParent(Quiz par) {
		parent = par;
	}

	public void setCommands(String left, String right) {
		leftCommand = left;
		rightCommand = right;
	}

	/* Load an image (typically a full screen PNG) containing various sprites. */

	public void loadImage(String src) {
		try {
			img = Image.createImage(src);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void smallFont(boolean b) {
		smallFont = b;
	}

	public void setImage(Image i) {
		img = i;
	}

	public void setBackgroundColour(int colour) {
		backgroundColour = colour;
	}

	public void paint(Graphics g) {
		setFullScreenMode(true);
		
		w = getWidth();
		h = getHeight();

		g.setColor(backgroundColour);
		g.fillRect(0,0,w,h);
		cleared = true;

		if (img != null) {
			g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(0xcc0000);
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		if (smallFont) {
			f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		}
		g.setFont(f);

		for (int i = 0; i < strings.size(); i++) {
			String r = ((String)strings.elementAt(i));
			Common.titleFontRenderer.drawString(g, r, (w - Common.titleFontRenderer.stringWidth(r)) / 2, SCORE_Y + ((Common.titleFontRenderer.getHeight() * i) + 1));
		}

		g.setClip(0,0,w, h);

		g.setColor(0xd0d0d0);
		// The bar is the body-font height plus 6 px tall, so the labels that drawCommands places 3
		// px above the bottom edge fit inside it.
		g.fillRect(0, h - Common.fontRenderer.getHeight() - 6, w, Common.fontRenderer.getHeight() + 6);

		Common.drawCommands(g, leftCommand, rightCommand, w, h);
	}

	protected void hideNotify() {
		cleared = false;
	}

	public void setText(String str) {
		strings = splitString(str);
	}

	/**
	 * Each pass takes the text before the first newline and keeps the rest, and once no newline is
	 * left the remainder becomes the last line. The trimmed length bounds the passes: "A\nB" gives
	 * "A" and "B", "A\n" gives just "A", and an empty string gives an empty Vector.
	 */
	public static Vector splitString(String str) {
		Vector v = new Vector();
		for (int i = 0, len = str.trim().length(); i < len; i++) {
			int pos = str.indexOf("\n");
			if (pos < 0) {
				v.addElement(str);
				return v;
			} else {
				v.addElement(str.substring(0, pos));
				str = str.substring(pos + 1, str.length());
			}
		}

		return v;
	}

	public void keyPressed(int keyCode) {
		/**
		 * Detect which soft key was pressed.
		 */

		if (Common.isLSK(keyCode)) {

			if (leftCommand != null) {
				parent.displayQuizForm();
			}

		} else if (Common.isRSK(keyCode) || Common.isBackKey(keyCode)) {

		}
	}

}
