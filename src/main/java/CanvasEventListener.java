import javax.microedition.lcdui.Canvas;

/**
 * Told by an AnimatedImageCanvas when a key or the pointer is pressed on it.
 */
public interface CanvasEventListener {

	public void triggeredEvent(Canvas c);

}
