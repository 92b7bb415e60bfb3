/*
 * Full-screen canvas that shows an optional image and a block of centred text lines above a grey
 * soft-key bar at the bottom. setText splits text at newlines into the lines that paint draws. The
 * soft keys call back into the Quiz passed to setParent, which must be set before any key press.
 * The background is filled once per showing: hideNotify resets the flag, so the next paint after
 * the canvas was hidden clears the screen again.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScoresCanvas
extends Canvas
{
	static final int SCORE_Y=54;

	private Image img=null;
	private boolean cleared=false;
	private Quiz home;
	private Vector strings;
	private boolean smallFont=false;
	private Quiz parent=null;
	public String leftCommand=null;
	public String rightCommand=null;
	private int backgroundColour=0xffffff;
	private int w,h;

	public ScoresCanvas(){
		this.setFullScreenMode(true);
		w=this.getWidth();
		h=this.getHeight();
		this.strings = new Vector();
	}

	public ScoresCanvas(String res_path, Quiz home){
		this.setFullScreenMode(true);
		w=this.getWidth();
		h=this.getHeight();
		loadImage(res_path);
		this.home = home;
		this.strings = new Vector();
	}

	public void setParent(Quiz quiz) {
		parent = quiz;
	}

	public void setCommands(String left,String right) {
		leftCommand=left;
		rightCommand=right;
	}

	public void loadImage(String path) {
		try {
			this.img = Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void smallFont(boolean small) { smallFont=small; }

	public void setImage(Image image){
		img = image;
	}

	public void setBackgroundColour(int newbgCol){
		backgroundColour = newbgCol;
	}

	/**
	 * Width and height are read again on every paint because full-screen mode can change them
	 * after construction.
	 */
	public void paint(Graphics g) {
		this.setFullScreenMode(true);
		w=this.getWidth();
		h=this.getHeight();
		if (!cleared) {
			g.setColor(backgroundColour);
			g.fillRect(0, 0, w, h);
			cleared=true;
		}
		if (this.img != null) {
			g.drawImage(this.img, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0xcc0000);
		Font f = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
		if (this.smallFont) {
			f = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		}
		g.setFont(f);
		for (int x = 0; x < this.strings.size(); x++) {
			String s = (String) this.strings.elementAt(x);
			Common.titleFontRenderer.drawString(g, s, (w - Common.titleFontRenderer.stringWidth(s))/2,
						       			 SCORE_Y + (x * Common.titleFontRenderer.getHeight() + 1));
		}
		g.setClip(0,0,w,h);
		g.setColor(0xd0d0d0);
		g.fillRect(0,h-Common.fontRenderer.getHeight()-6,w,Common.fontRenderer.getHeight()+6);
		Common.drawCommands(g,leftCommand,rightCommand,w,h);
	}

	protected void hideNotify() {
		cleared = false;
	}

	public void setText(String text) {
		this.strings = splitString(text);
	}

	/**
	 * Splits at each newline and keeps any text after the last one, so "A\nB" gives [A, B], while
	 * a trailing newline adds no empty last line.
	 */
	public static Vector splitString(String text) {
		Vector s = new Vector();
		int c = text.trim().length();
		for (int x = 0; x < c; x++) {
			int p = text.indexOf("\n");
			if (p < 0) {
				s.addElement(text);
				break;
			}
			s.addElement(text.substring(0,p));
			text = text.substring(p+1, text.length());
		}
		return s;
	}

	public void keyPressed(int keyCode) {
		if (Common.isLSK(keyCode)) {
			// Return to the list.
			parent.displayList();
		} else if (Common.isRSK(keyCode)) {
			// The right key advances only when a right command label has been set, so leaving the
			// label null disables it.
			if (this.rightCommand != null) {
				parent.ontoNextRound();
			}
		} else if (Common.isBackKey(keyCode)) {
			parent.displayList();
		}
	}
}
