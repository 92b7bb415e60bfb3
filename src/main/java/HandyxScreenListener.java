/**
 * Told by a HandyxScreen when it times out or a key is pressed on it.
 */
public interface HandyxScreenListener {

	public void screenCleared(HandyxScreen s);

}
