import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * AnimatedImageCanvas.java
 *
 * This is  a simple extension of the J2ME Canvas class that runs a thread to
 * provide animation. The canvas requires an image (typically a PNG) which is
 * then used as a source of animation by slicing it into equal sized frames.
 */

public class AnimatedImageCanvas extends Canvas implements Runnable {

	private Image img = null;					/* The image for the canvas. 							*/
	private Image topImage = null;

	private boolean cleared = false;
	private CanvasEventListener listener = null;
	private int backgroundColour = 0xffffff;	/* A background colour for drawing the canvas. 			*/
	private int delay = 50;						/* Duration of a single frame, not including run() 		*/
	private int frame = 0;						/* Variable for keeping track of current frame. 		*/

	/**
	 * frame_width determines the width of each frame,
	 * frame_height determines the height of each frame
	 * frames_per_row is the number of animation frames in each row
	 * frames = total number of frames in the animation
	 * source_rows = number of rows frames are stored in
	 */

	private int frame_width = 0, frame_height = 0, source_rows = 0, frames_per_row = 0, frames = 0;

	private Thread t;

	/**
	 * Constructor for the class, the default constructor.
	 */
	public AnimatedImageCanvas() {
		this.setFullScreenMode(true);
	}

	/**
	 * Constructor for the class, called with the source PNG. This is just a
	 * static image and does not contain any animation frames.
	 */
	public AnimatedImageCanvas(String src) {
		this.setFullScreenMode(true);
		loadImage(src, 0, 0);
	}

	/**
	 * Constructor for the class, it takes the name of the source image and a colour
	 * to set as the background. This is just a static image and does not contain
	 * any animation frames.
	 */
	public AnimatedImageCanvas(String src, int colour) {
		this.setFullScreenMode(true);
		loadImage(src, 0, 0, 1);
		backgroundColour = colour;
	}

	/**
	 * Constructor for the class, used when the source PNG for the image contains
	 * animation frames that are all contained in one horizontal row.
	 */
	public AnimatedImageCanvas(String src, int frameWidth, int numberFrames) {
		this.setFullScreenMode(true);
		loadImage(src, frameWidth, numberFrames, 1);
	}

	/**
	 * Constructor for the class, used when the source PNG for the image contains
	 * animation frames that are all contained in one horizontal row.
	 */
	public AnimatedImageCanvas(String src, int frameWidth, int numberFrames, int colour) {
		this.setFullScreenMode(true);
		loadImage(src, frameWidth, numberFrames, 1);
		backgroundColour = colour;
	}

	/**
	 * Constructor for the class, used when the source image for the image contains
	 * animation frames on more than one line.
	 */
	public AnimatedImageCanvas(String src, int frameWidth, int numberFrames, int colour, int rows) {
		this.setFullScreenMode(true);
		loadImage(src, frameWidth, numberFrames, rows);
		backgroundColour = colour;
	}
	
	public void setTopImage(Image i) {
		topImage = i;
	}

	/**
	 * Load an image (typically a PNG) from the specified source. It can optionally
	 * determine  the width of each frame if it is an animated sprite, how many
	 * frames to the image, and how many rows are used to create the animation.
	 */
	public void loadImage(String src, int frameWidth, int numberFrames) {
		loadImage(src, frameWidth, numberFrames, 1);
	}

	/**
	 * Load an image (typically a PNG) from the specified source. It can optionally
	 * determine how to slice the image up into frames if it is an animated sprite,
	 * including the number of frames across the width, as well as the number
	 * of rows in the image.
	 */
	public void loadImage(String src, int frameWidth, int numberFrames, int rows) {

		// The layout is stored before loading, so it applies even when the image cannot be read.
		// rows must not be zero, since frames_per_row and frame_height are divided by it.
		frame_width 	= frameWidth;
		frames 			= numberFrames;
		source_rows 	= rows;
		// Integer division: 8 frames in 2 rows gives 4 frames per row.
		frames_per_row	= numberFrames / rows;

		try {
			// If loading fails, img keeps whatever it held before and frame_height is not
			// recalculated.
			img = Image.createImage(src);
		} catch (IOException e) {
			/* It was not possible to load the image specified. */
			System.out.println("Cannot load PNG: " + src);
		}

		/**
		 * Now work out the height of the frame based on the source rows required.
		 */

		if (img != null) {
			frame_height = img.getHeight() / rows;
		}
	}

	/**
	 * Set a new image for the canvas. This is the image that should be animated
	 * as the sprite. It is assumed that the image only containes a single frame.
	 */
	public void setImage(Image i) {
		img = i;
		// frames is 1, so paint takes the static branch and centres the whole image; frame_width
		// is not used there.
		frame_height = i.getHeight();
		frame_width 	= 0;	// for a static image
		frames 			= 1;	// for a static image
		source_rows 	= 1; 	// for a static image
		frames_per_row	= 1;	// for a static image
	}

	/**
	 * Set a new image for the canvas. This is the image that should be animated
	 * as the sprite. This method assumes only one row is used by the image.
	 */
	public void setImage(Image i, int frameWidth, int numberFrames) {
		setImage(i, frameWidth, numberFrames, 1);
	}

	/**
	 * Set a new image for the canvas. This is the image that should be animated
	 * as the sprite. The width of the image is provided as well as the number
	 * of frames and the number of rows the image uses.
	 */
	public void setImage(Image i, int frameWidth, int numberFrames, int rows) {
		img = i;
		frame_width 	= frameWidth;
		frames 			= numberFrames;
		frame_height	= i.getHeight() / rows;
		source_rows		= rows;
		frames_per_row	= numberFrames / rows;
	}
	
	public void setImageRows(int rows) {
		source_rows = rows;
		// Divides the current frame_height, so it expects the full image height, as left by
		// setImage(Image). Each further call divides again.
		frame_height /= source_rows;
		frames_per_row = frames / source_rows;
	}

	public void setEventListener(CanvasEventListener l) {
		listener = l;
	}

	/**
	 * Start the animation thread. This will run forever and should be terminated
	 * by a call to stop();
	 */
	public void animate() {
		// run() loops only while t is its own thread, so calling animate() again replaces the
		// field and the earlier thread ends after its current sleep.
		t = new Thread( this );
		t.start();
	}

	public void stop() {
		// Clearing t makes run() leave its loop at its next check. The thread is not interrupted,
		// so it may still sleep for up to delay milliseconds.
		t = null;
	}

	/**
	 * Set the delay between frames.
	 */
	public void setDelay(int newDelay) {
		delay = newDelay;
	}

	public void setBackgroundColour(int c) {
		backgroundColour = c;
	}

	/**
	 * Implementation of the run() method as part of the Runnable
	 * interface for the thread. This is the code which causes the
	 * animation to be shown on the canvas.
	 */

	public void run() {

		Thread thisThread = Thread.currentThread();

		while( thisThread == t ) {
			try {
				/**
                 * Increment the frame
                 */

				if (frame >= (frames - 1)) {
					frame = 0;
				} else {
					frame ++;
				}

				repaint();
				// serviceRepaints() waits until paint has run, so each frame is shown before the
				// sleep starts.
				serviceRepaints();

				Thread.sleep( delay );
			} catch (InterruptedException e) { /* No problem. */ }
		}
	}

	public void paint(Graphics g) {

		g.setColor( backgroundColour );
		g.fillRect(0,0,getWidth(),getHeight());

		if (topImage != null) {
			g.drawImage(topImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		/**
		 * If there is at least one frame to draw, display it.
		 */

		if (img != null) {
			if (frames > 1) {

				/* Animated sprite, so draw the frame indicated by frame. */

				int x = (getWidth() >> 1) - (frame_width >> 1);
				int y = (getHeight() >> 1) - (frame_height >> 1);

				/* Work out the frame offsets in to the source image. */

				int shiftX = x - (frame % frames_per_row) * frame_width;
				int shiftY = y - (frame / frames_per_row) * frame_height;

				// The clip hides every other frame of the sheet.
				g.setClip(x, y, frame_width, frame_height);
				g.drawImage(img, shiftX, shiftY, Graphics.TOP | Graphics.LEFT);

			} else {

				/* Static sprite, so just draw the source image. */

				int x = (getWidth() >> 1) - (img.getWidth() >> 1);
				int y = (getHeight() >> 1) - (img.getHeight() >> 1);

				g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);

			}

		}
	}

	protected void hideNotify() {
		cleared = false;
	}

	protected void keyPressed(int keyCode) {
		if (listener != null) {
			listener.triggeredEvent(this);
		}
	}

	protected void pointerPressed(int x, int y) {
		if (listener != null) {
			listener.triggeredEvent(this);
		}
	}

	public void purge() {
		if (img != null) {
			// After purging, paint draws only the background and topImage.
			img = null;
			System.gc();
		}
	}

}
