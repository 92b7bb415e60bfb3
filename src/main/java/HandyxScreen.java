/*
 * Shows a splash screen with two images centred on black, then tells the listener it is done.
 * Showing the canvas starts a thread that repaints every 100 ms and, once a positive timeout has
 * passed since start, calls screenCleared and ends itself. Hiding the canvas ends the thread by
 * clearing t, and any key calls screenCleared at once. loadResources must run before the first
 * paint, because paint reads the sizes of both images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HandyxScreen extends Canvas implements Runnable {

	private Image logo;
	private Image text;

	private HandyxScreenListener parent = null;
	/**
	 * A value of zero or less means the screen never times out and waits for a key or for being
	 * hidden.
	 */
	private long timeout = -1;							/* Time out value in milliseconds.              	*/
	private long startTime = 0;							/* Variable storing when the screen was display. 	*/
	private Thread t = null;
	private int w, h;

	private boolean isDone = false;

	public HandyxScreen(HandyxScreenListener p, int timeout, int width, int height) {
		setFullScreenMode(true);

		parent = p;
		this.timeout = timeout;
		w = width;
		h = height;
	}

	public void loadResources() {
		try {
			logo = Image.createImage("/handyx.png");
			text = Image.createImage("/handyx_msg.png");
		} catch (Exception e) { }
	}

	public void purgeResources() {
		logo = null;
		text = null;	
		System.gc();
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);

		/* Work out how much to move it in from each edge. */

		int startY = ((h - (logo.getHeight() + text.getHeight() + 20)) / 2);

		// The logo, a 20 px gap and the text are centred as one block: with h 320, a 100 px logo
		// and a 40 px text image, startY is (320 - 160) / 2 = 80 and the text goes at 80 + 100 +
		// 20 = 200.
		g.drawImage(logo, ((w - logo.getWidth()) / 2), startY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(text, (w - text.getWidth()) / 2, startY + (logo.getHeight() + 20), Graphics.TOP | Graphics.LEFT);
	}

	public void start() {
		// The check on t keeps a repeated showNotify from starting a second thread while one runs,
		// and startTime is reset on each start so the timeout counts from the latest showing.
		if( t == null ) {
			startTime = System.currentTimeMillis();

			t = new Thread( this );
			t.start( );	
		}
	}

	public void run() {
		try {
			Thread thisThread = Thread.currentThread();
			while( t == thisThread ) {
				repaint();

				if( timeout > 0 ) {
					long timeDiff = System.currentTimeMillis() - startTime;
					if( timeDiff > timeout ) {
						/**
						 * If there is enough time, then tell the listener we are done!
						 */
						if( parent != null ) parent.screenCleared( this );
						t = null;
						break;
					}
				}

				try {
					Thread.sleep( 100 );
				} catch (Exception ex) { }
			}
		} catch( Exception ex ) { }
	}

	public void showNotify() {
		start();
	}

	public void hideNotify() {
		t = null;
	}	

	public void keyPressed( int keyCode ) {
		if( parent != null ) parent.screenCleared( this );
	}

}
