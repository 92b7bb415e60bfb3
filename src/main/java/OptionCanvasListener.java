/**
 * Told by an OptionCanvas of a soft key, select, back or other key, as one of its command
 * constants or the raw key code.
 */
public interface OptionCanvasListener {

  public void optionCanvasAction(OptionCanvas c, int ID);

}
