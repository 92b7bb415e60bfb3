/*
 * Draws a full-screen page made of an optional top image, a wrapped title, an optional body image,
 * wrapped body text and a list of radio-button or checkbox options, with a scroll bar and soft-key
 * labels. The text setters wrap their text into line vectors and then call measureCanvas, which
 * totals the page height, records where each option ends and resets scrolling. paint calls
 * renderPage, which draws the same layout shifted by the negative verticalPosition. Key events
 * move the highlight, scroll the page, toggle checks in the parallel checkedOptions vector and
 * report actions to an OptionCanvasListener. An optional countdown thread repaints a timer strip
 * and tells the Quiz parent to move on once ten steps have passed.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Also serves as the Runnable for the countdown thread, which shares countdown, countdownStartTime
 * and t with the canvas.
 */
public class OptionCanvas extends Canvas implements Runnable {

  /**
   * Action codes passed to OptionCanvasListener.optionCanvasAction; keys that handleScrolling does
   * not match are passed on as their raw key code instead.
   */
  public static int NO_COMMAND = 0;
  public static int BACK_COMMAND = 1;
  public static int SELECT_COMMAND = 2;
  public static int LEFT_SOFTKEY = 3;
  public static int RIGHT_SOFTKEY = 4;
  public static int BACK_SOFTKEY = 5;

  /**
   * Values for setSelectMode: single keeps at most one option checked and draws radio frames,
   * while any other mode toggles each option on its own and draws checkbox frames.
   */
  public static final int SELECT_SINGLE = 0;
  public static final int SELECT_MULTI = 1;

  /**
   * Sentinel for setPageTitleColour meaning "use TITLE_COLOUR"; its alpha byte keeps it apart from
   * any plain 24-bit colour.
   */
  private static final int DEFAULT_COLOUR = 0xFFFFFFFF;

  private static final int BACKGROUND_COLOUR = 0xFFFFFF;
  private static final int TITLE_COLOUR = 0xCC0000;
  private static final int TEXT_COLOUR = 0x0;
  private static final int ANSWER_COLOUR = 0x0;
  private static final int ROLLOVER_TEXT_COLOUR = 0xFFFFFF;
  private static final int ROLLOVER_BG_COLOUR = 0x333333;
  private static final int SCROLL_BAR_BACKGROUND = 0x70cc;
  private static final int SCROLL_BAR_DRAGGER = 0xFFFFFF;

  /**
   * Pixels moved per up or down key press while the page is taller than the view.
   */
  private static final int SCROLL_INCREMENT = 30;
  private int LINE_SPACING = 2;
  private int LEFT_MARGIN = 5;
  private int TOP_MARGIN = 0;
  /**
   * RADIO_WIDTH is the column kept free to the left of option text; RADIO_HEIGHT is both the clip
   * size and the width of one frame in the radio and checkbox strips.
   */
  private int RADIO_WIDTH = 18;
  private int RADIO_HEIGHT = 12;
  private int SCROLL_BAR_WIDTH = 4;
  /**
   * Scroll offset: zero at the top and negative as the page moves up; checkConstraints keeps it
   * between -(pageHeight - h) and 0.
   */
  private int verticalPosition = 0;
  private int draggerHeight = 0;
  private int pageHeight = 0;
  /**
   * w is the canvas width and h the height left for the page above the command bar; sw and sh are
   * the full screen size, which paint re-reads each time.
   */
  private int w, h;
  private int sw, sh;
  /**
   * Highlighted option row, kept apart from the checked state held in checkedOptions.
   */
  private int selectedIndex = 0;
  private Vector checkedOptions;
  private int selectMode = 0;
  private Image radioButtonImage;
  private Image checkBoxImage;
  private Image topImage = null, bodyImage = null, loadingImage = null;
  private boolean displayLoading = false;
  private String body, title;
  /**
   * Each entry in options is a Vector of wrapped lines; options, checkedOptions and
   * checkboxVerticalPositions run in parallel and must stay the same length, which addOption and
   * removeAllOptions maintain.
   */
  private Vector titleLines, bodyLines, options;
  /**
   * Values are page y positions just below each option, filled by measureCanvas and used by
   * handleScrolling to decide when the highlight follows the scroll.
   */
  private Vector checkboxVerticalPositions; // Keeps track of the vertical position of each checkbox
  private int titleColour = TITLE_COLOUR;

  private String leftCommand = null;
  private String rightCommand = null;

  /**
   * The command bar takes one font line plus 6 pixels, so a 320-pixel screen with a 14-pixel font
   * leaves h = 300; with no commands the page uses the full height.
   */
  public void setCommands(String l, String r) {
    leftCommand = l;
    rightCommand = r;

    if (leftCommand == null && rightCommand == null) {
      h = sh;
    } else {
      h = (sh - Common.fontRenderer.getHeight() - 6);
    }
  }

  public void drawCommands(Graphics g) {
    Common.drawCommands(g, leftCommand, rightCommand, sw, sh);
  }

  // Alert
  public String alertTitle, alertText;
  public boolean displayAlert = false;

  /**
   * paint draws the alert over the page and shows a single OK command in place of the page
   * commands until hideAlert is called.
   */
  public void displayAlert(String sTitle, String sText) {
    displayAlert = true;
    alertTitle = sTitle;
    alertText = sText;
    repaint();
  }

  public boolean alertOnDisplay() {
    return displayAlert;
  }

  public void hideAlert() {
    displayAlert = false;
    repaint();
  }

  private OptionCanvasListener listener = null;
  private Image timeLimit;
  private int countdown = 0;

  public OptionCanvas() {
    construct(null);
  }

  public OptionCanvas(Image image) {
    construct(image);
  }

  public OptionCanvas(String pageTitle, String message, Image image) {
    construct(image);
    setPageTitle(pageTitle);
    setText(message);
  }

  public OptionCanvas(String pageTitle, String message) {
    construct(null);
    setPageTitle(pageTitle);
    setText(message);
  }

  public OptionCanvas(String pageTitle, String message, String option1, String option2) {
    construct(null);
    setPageTitle(pageTitle);
    setText(message);
    addOption(option1);
    addOption(option2);
  }

  /**
   * Shared by all constructors: switches to full screen before reading getWidth and getHeight so
   * that w and h cover the whole display, loads the sprite images and clears all content through
   * init.
   */
  private void construct(Image img) {
    setFullScreenMode(true);

    loadUIImages();

    topImage = img;

    w = getWidth();
    h = getHeight();

    selectMode = SELECT_SINGLE;
    selectedIndex = 0;
    checkedOptions = new Vector();
    init();
  }

  public void setOptionCanvasListener(OptionCanvasListener l) {
    listener = l;
  }

  /**
   * Empties the title, body and option vectors; pageHeight, draggerHeight and verticalPosition
   * keep their old values.
   */
  private void init() {
    title = null;
    titleLines = new Vector();

    body = null;
    bodyLines = new Vector();

    selectedIndex = 0;
    options = new Vector();
    checkedOptions = new Vector();
    checkboxVerticalPositions = new Vector();
  }

  /**
   * Does not call measureCanvas, so the scroll values still describe the old content until a
   * setter runs.
   */
  public void reset() {
    init();
  }

  /**
   * Totals the page height in the same steps that renderPage follows when drawing, so a layout
   * change in one must be made in the other; it also returns scrolling and the highlight to the
   * top.
   */
  private void measureCanvas() {
    verticalPosition = 0;
    selectedIndex = 0;

    // Remember, (0,0) is drawn at top left corner of canvas

    int bodyHeight = TOP_MARGIN;

    if (topImage != null) {
      bodyHeight += topImage.getHeight();
    }

    // renderPage leaves 3 px under the body image.
    if (bodyImage != null)
      bodyHeight += bodyImage.getHeight() + 3;

    // Matches the 3-pixel gap that renderPage leaves below the top image.
    bodyHeight += 3;

    // Title lines plus one extra title-font line of gap before the body, as in renderPage.
    bodyHeight += titleLines.size() * (Common.titleFontRenderer.getHeight() + LINE_SPACING) + Common.titleFontRenderer.getHeight();
    bodyHeight += bodyLines.size() * (Common.fontRenderer.getHeight() + LINE_SPACING);

    if (options.size() > 0) {
      // One blank body-font line separates the body from the options.
      bodyHeight += Common.fontRenderer.getHeight();

      int count = 0;

      Enumeration optEnum = options.elements();

      while (optEnum.hasMoreElements()) {
        Vector optLines = (Vector)optEnum.nextElement();
        // Each option takes its lines plus twice LINE_SPACING; with a 14-pixel font and spacing 2,
        // a two-line option adds 36. The running total stored is the page y just below that
        // option.
        bodyHeight += optLines.size() * (Common.fontRenderer.getHeight() + LINE_SPACING) + LINE_SPACING * 2;
        checkboxVerticalPositions.setElementAt(new Integer(bodyHeight), count++);
      }
    }

    // Adds a quarter of the font height (>>2) as bottom padding, for example 3 pixels for a
    // 14-pixel font.
    pageHeight = bodyHeight + (Common.fontRenderer.getHeight() >> 2);

    try {
      // Dragger length is the view's share of the page: with h = 300 and pageHeight = 600, 60000 /
      // 298 = 201 and 29800 / 201 = 148 pixels. Scaling by 100 keeps integer division from
      // dropping to zero.
      draggerHeight = ((h - 2) * (100) / ((pageHeight * (100)) / (h - 2)));

      if (draggerHeight > h - 2) {
        draggerHeight = sh - 2;
      }
    } catch (Exception e) {
      // If the inner division yields zero, the ArithmeticException lands here and the dragger
      // falls back to half the view height.
      draggerHeight = h >> 1;
    }

    if (isShown())
      repaint();
  }

  /**
   * Replaces the wrapped lines of an existing option and keeps its checked state; an out-of-range
   * index throws from setElementAt before anything is stored or remeasured.
   */
  public void setOption(int index, String optTxt) throws ArrayIndexOutOfBoundsException {
    try {
      // Options are stored as wrapped lines, the same way addOption stores them
      options.setElementAt(FontRenderer.splitString("\n", Common.fontRenderer.wrapString(optTxt.trim(), w - LEFT_MARGIN - RADIO_WIDTH - SCROLL_BAR_WIDTH)), index);

      // Force redraw
      measureCanvas();

    } catch (ArrayIndexOutOfBoundsException e) {
      throw e;
    }
  }

  /**
   * The wrap width leaves room for the left margin, the radio column and the scroll bar. Each call
   * also appends an unchecked state and a placeholder position, which measureCanvas overwrites at
   * once.
   */
  public void addOption(String optTxt) {
    options.addElement(FontRenderer.splitString("\n", Common.fontRenderer.wrapString(optTxt, w - LEFT_MARGIN - RADIO_WIDTH - SCROLL_BAR_WIDTH)));
    checkboxVerticalPositions.addElement(new Integer(0));
    checkedOptions.addElement(new Boolean(false));

    // Force redraw
    measureCanvas();
  }

  public void removeAllOptions() {
    options = new Vector();
    checkboxVerticalPositions = new Vector();
    checkedOptions = new Vector();
    selectedIndex = 0;

    measureCanvas();
  }

  /**
   * A null string just clears the lines; other text is trimmed and wrapped to the width less both
   * margins and the scroll bar.
   */
  public void setText(String s) {
    if (s == null) {
      bodyLines = new Vector();
    } else {
      body = s.trim();
      bodyLines = FontRenderer.splitString("\n", Common.fontRenderer.wrapString(body, w - LEFT_MARGIN * 2 - SCROLL_BAR_WIDTH));
    }
    // Force redraw ensures canvas is working with latest text
    measureCanvas();
  }

  public void setImage(Image img) {
    topImage = img;

    measureCanvas();
  }

  /**
   * Titles use the title font and are wrapped to the width less one margin and the scroll bar.
   */
  public void setPageTitle(String s) {
    if (s == null) {
      titleLines = new Vector();
    } else {
      title = s.trim();
      titleLines = FontRenderer.splitString("\n", Common.titleFontRenderer.wrapString(title, w - LEFT_MARGIN - SCROLL_BAR_WIDTH));
    }
    // Force redraw ensures canvas is using latest title
    measureCanvas();
  }

  public void setPageTitleColour(int colour) {
    if (colour == DEFAULT_COLOUR)
      titleColour = TITLE_COLOUR;
    else
      titleColour = colour;
  }

  public void setBodyImage(Image img) {
    bodyImage = img;

    measureCanvas();
  }

  /**
   * Values above SELECT_MULTI fall back to single; any other value that is not SELECT_SINGLE is
   * handled like multi by renderPage and manualSelect.
   */
  public void setSelectMode(int mode) {
    selectMode = mode;
    if (selectMode > SELECT_MULTI)
      selectMode = SELECT_SINGLE;
  }

  public int getSelectMode() {
    return selectMode;
  }

  /**
   * Returns the first checked index, or -1 when nothing is checked or there are no options.
   */
  public int getCheckedOption() {
    int count = 0;

    Enumeration checkedOptEnum = checkedOptions.elements();

    while (checkedOptEnum.hasMoreElements()) {
      if (((Boolean)checkedOptEnum.nextElement()).booleanValue())
        return count;

      count++;
    }

    return -1;
  }

  /**
   * Reports the checked option, not the highlighted row held in selectedIndex.
   */
  public int getSelectedIndex() {
    return getCheckedOption();
  }

  /**
   * Builds a new array in option order, so changes to it do not reach the canvas.
   */
  public boolean[] getCheckedOptions() {
    boolean[] checkArray = new boolean[checkedOptions.size()];

    int count = 0;

    Enumeration checkedOptEnum = checkedOptions.elements();

    while (checkedOptEnum.hasMoreElements()) {
      checkArray[count++] = ((Boolean)checkedOptEnum.nextElement()).booleanValue();
    }

    return checkArray;
  }

  /**
   * In single mode, checking an option first unchecks the earlier one so at most one stays
   * checked. With an out-of-range index the earlier check has already been cleared when the
   * exception is rethrown.
   */
  public void setCheckedOption(int index, boolean isChecked) throws ArrayIndexOutOfBoundsException {
    try {
      if (selectMode == SELECT_SINGLE) {
        // Enforce only one option selected at a time
        if (isChecked) {
          // Remove earlier selection, if any
          int earlierSelection = getCheckedOption();

          if (earlierSelection >= 0) {
            checkedOptions.setElementAt(new Boolean(false), earlierSelection);
          }
        }

        checkedOptions.setElementAt(new Boolean(isChecked), index);
      } else {
        checkedOptions.setElementAt(new Boolean(isChecked), index);
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      throw e;
    }
  }

  /**
   * Checks the option at index; the highlight does not move.
   */
  public void setSelectedIndex(int index) throws ArrayIndexOutOfBoundsException {
    setCheckedOption(index, true);
  }

  /**
   * Each image loads in its own try, so one missing resource leaves only that field null.
   */
  private void loadUIImages() {
    try {
      radioButtonImage = Image.createImage("/ui_radio.png");
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Unable to load: /ui_radio.png");
    }

    try {
      checkBoxImage = Image.createImage("/ui_check.png");
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Unable to load: /ui_check.png");
    }

    try {
      loadingImage = Image.createImage("/ui_loading.png");
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("Unable to load: /ui_loading.png");
    }
  }

  /**
   * Walks down the page with currentVpos, starting from verticalPosition so that scrolled content
   * lies above the screen; lines outside the view are skipped but still advance the position, so
   * rows stay lined up with the measured layout.
   */
  private void renderPage(Graphics g) {
    int currentVpos = TOP_MARGIN + verticalPosition;

    if (topImage != null) {
      if (currentVpos + topImage.getHeight() > 0)
        g.drawImage(topImage, 0, currentVpos, Graphics.TOP | Graphics.LEFT);

      currentVpos += topImage.getHeight();
    }

    currentVpos += 3;

    // The timer image is a strip of 32-pixel frames; the clip shows one frame, and shifting the
    // draw left by countdown * 32 picks frame number countdown.
    if (doCountdown) {
      g.setClip(w - LEFT_MARGIN - 32 - 2, currentVpos - 7, 32, 45);
      g.drawImage(timeLimit, w - LEFT_MARGIN - 32 - 2 - (countdown * 32), currentVpos - 7, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, w, h);
    }

    if (titleLines.size() > 0) {
      Enumeration titleEnum = titleLines.elements();

      while (titleEnum.hasMoreElements()) {
        String line = (String)titleEnum.nextElement();

        if ((currentVpos + Common.titleFontRenderer.getHeight() > 0) && (currentVpos < h)) {
          Common.titleFontRenderer.drawString(g, line, LEFT_MARGIN, currentVpos);
        }

        currentVpos += Common.titleFontRenderer.getHeight() + LINE_SPACING;
      }
    }

    // One title-font line of gap after the title, as measured.
    currentVpos += Common.titleFontRenderer.getHeight();

    if (bodyImage != null) {
      if (currentVpos + bodyImage.getHeight() > 0) {
        g.drawImage(bodyImage, LEFT_MARGIN, currentVpos, Graphics.TOP | Graphics.LEFT);
      }

      currentVpos += bodyImage.getHeight() + 3;
    }

    if (bodyLines.size() > 0) {
      Enumeration messageEnum = bodyLines.elements();

      while (messageEnum.hasMoreElements()) {
        String line = (String)messageEnum.nextElement();

        if ((currentVpos + Common.fontRenderer.getHeight() > 0) && ((currentVpos + Common.fontRenderer.getHeight()) < h)) {
          Common.fontRenderer.drawString(g, line, LEFT_MARGIN, currentVpos);
        }

        currentVpos += Common.fontRenderer.getHeight() + LINE_SPACING;
      }
    }

    if (options.size() > 0) {
      /*
       * Vertically align radio image with text if the
       * font height is greater than the radio height
       */
      int radioVerticalOffset = 0;

      // Centres the 12-pixel sprite within a row: a 14-pixel font with spacing 2 gives (16 - 12) /
      // 2 = 2 pixels of offset.
      if ((Common.fontRenderer.getHeight() + LINE_SPACING) > RADIO_HEIGHT) {
        radioVerticalOffset = ((Common.fontRenderer.getHeight() + LINE_SPACING) - RADIO_HEIGHT)/2;
      }

      currentVpos += Common.fontRenderer.getHeight();

      int counter = 0;

      Enumeration optEnum = options.elements();

      while (optEnum.hasMoreElements()) {
        Vector optList = (Vector)optEnum.nextElement();

        // The highlighted row gets a dark band reaching 3 pixels above and below its lines.
        if (selectedIndex == counter) {
          g.setColor(ROLLOVER_BG_COLOUR);
          g.fillRect(1, currentVpos - 3, w - 2, optList.size()*(Common.fontRenderer.getHeight() + LINE_SPACING) + 6);

          // Clipping to one frame and shifting the strip left picks the frame: 0 frames for
          // unchecked, 1 for checked, 2 for unchecked on the highlight, 3 for checked on the
          // highlight.
          g.setClip(LEFT_MARGIN, currentVpos + radioVerticalOffset, RADIO_HEIGHT, RADIO_HEIGHT);

          if (selectMode == SELECT_SINGLE)
            if (((Boolean)checkedOptions.elementAt(counter)).booleanValue())
              g.drawImage(radioButtonImage, LEFT_MARGIN - (3 * RADIO_HEIGHT), currentVpos + radioVerticalOffset, Graphics.TOP | Graphics.LEFT);
            else
              g.drawImage(radioButtonImage, LEFT_MARGIN - (2 * RADIO_HEIGHT), currentVpos + radioVerticalOffset, Graphics.TOP | Graphics.LEFT);
          else
            if (((Boolean)checkedOptions.elementAt(counter)).booleanValue())
              g.drawImage(checkBoxImage, LEFT_MARGIN - (3 * RADIO_HEIGHT), currentVpos + radioVerticalOffset, Graphics.TOP | Graphics.LEFT);
            else
              g.drawImage(checkBoxImage, LEFT_MARGIN - (2 * RADIO_HEIGHT), currentVpos + radioVerticalOffset, Graphics.TOP | Graphics.LEFT);
        } else {
          g.setClip(LEFT_MARGIN, currentVpos + radioVerticalOffset, RADIO_HEIGHT, RADIO_HEIGHT);

          if (selectMode == SELECT_SINGLE)
            if (((Boolean)checkedOptions.elementAt(counter)).booleanValue())
              g.drawImage(radioButtonImage, LEFT_MARGIN - RADIO_HEIGHT, currentVpos + radioVerticalOffset, Graphics.TOP | Graphics.LEFT);
            else
              g.drawImage(radioButtonImage, LEFT_MARGIN, currentVpos + radioVerticalOffset, Graphics.TOP | Graphics.LEFT);
          else
            if (((Boolean)checkedOptions.elementAt(counter)).booleanValue())
              g.drawImage(checkBoxImage, LEFT_MARGIN - RADIO_HEIGHT, currentVpos + radioVerticalOffset, Graphics.TOP | Graphics.LEFT);
            else
              g.drawImage(checkBoxImage, LEFT_MARGIN, currentVpos + radioVerticalOffset, Graphics.TOP | Graphics.LEFT);
        }

        // Restores the page clip before the option text is drawn.
        g.setClip(0, 0, w, h);

        Enumeration optionLines = optList.elements();

        while (optionLines.hasMoreElements()) {
          String optLin = (String)optionLines.nextElement();

          if ((currentVpos + Common.fontRenderer.getHeight() > 0) && (currentVpos < h)) {
            if (selectedIndex == counter) {
              // The inverse renderer draws the highlighted text so it shows against the dark band;
              // the +2 moves the text down within the row.
              Common.inverseFontRenderer.drawString(g, optLin, LEFT_MARGIN + RADIO_WIDTH, currentVpos + 2);
            } else {
              Common.fontRenderer.drawString(g, optLin, LEFT_MARGIN + RADIO_WIDTH, currentVpos + 2);
            }
          }

          currentVpos += Common.fontRenderer.getHeight() + LINE_SPACING;
        }

        // Same gap after each option as measureCanvas counts.
        currentVpos += (LINE_SPACING * 2);

        counter++;
      }
    }
  }

  /**
   * Re-reads the screen size and recomputes h the same way setCommands does.
   */
  public void paint(Graphics g) {
    setFullScreenMode(true);
    sw = getWidth();
    sh = getHeight();

    if (leftCommand == null && rightCommand == null) {
      h = sh;
    } else {
      h = (sh - Common.fontRenderer.getHeight() - 6);
    }

    g.setColor(BACKGROUND_COLOUR);
    g.fillRect(0, 0, sw, sh);

    // Always start drawing canvas at top. We handle scrolling
    // by drawing at a vertical offset
    int vOffset = 0;
    int scrollBarPercentage = 0;

    // The dragger offset is the scrolled share of the scroll range in percent: with pageHeight
    // 600, h 300 and verticalPosition -150, 100000 / 300 = 333, times 150 divided by 1000 gives
    // 49, and the dragger moves (300 - 148) * 49 / 100 = 74 pixels.
    if (verticalPosition < 0) {
      try {
        scrollBarPercentage = (((100000) / (pageHeight - h)) * (Math.abs(verticalPosition))) / 1000;

        vOffset = ((h - draggerHeight) * (10000) / 100 * scrollBarPercentage) / 10000;
      } catch (Exception e) {
        // Covers a zero pageHeight - h in the division above.
        vOffset = 0;
        scrollBarPercentage = 0;
      }

      // Near the end, or when the dragger would touch the bottom, the dragger is pinned to the end
      // and verticalPosition snaps to the last scroll position, absorbing rounding.
      if (scrollBarPercentage > 98) {
        vOffset = h - draggerHeight - 2;
      }

      if (vOffset + draggerHeight >= h - 3) {
        verticalPosition = -(pageHeight - h);
        vOffset = h - draggerHeight - 2;
      }
    } else {
      if (draggerHeight > h - 2)
        draggerHeight = h - 2;
    }

    renderPage(g);

    // Page drawing is clipped at h; the clip then widens to sh so the grey command strip below h
    // can be painted.
    g.setClip(0, 0, w, h);
    if (displayLoading) {
      g.drawImage(loadingImage, w - loadingImage.getWidth() - SCROLL_BAR_WIDTH - 1, 1, Graphics.TOP | Graphics.LEFT);
    }
    g.setColor(SCROLL_BAR_BACKGROUND);
    g.fillRect(w - SCROLL_BAR_WIDTH, 0, SCROLL_BAR_WIDTH, h);
    g.setColor(SCROLL_BAR_DRAGGER);
    g.fillRect(w - SCROLL_BAR_WIDTH + 1, vOffset + 1, SCROLL_BAR_WIDTH - 2, draggerHeight);

    g.setClip(0, 0, w, sh);

    g.setColor(0xd0d0d0);
    g.fillRect(0, h, w, sh - h);

    if (displayAlert) {
      Common.drawAlert(g, alertTitle, alertText, sw, h);
      Common.drawCommands(g, null, Strings.CMD_OK, sw, getHeight());    
    } else {
      drawCommands(g);
    }
  }

  /**
   * Every key is ignored while the loading indicator is showing.
   */
  protected void keyPressed(int keycode) {
    if (!displayLoading)
      handleScrolling(keycode);
  }

  protected void keyRepeated(int keycode) {
    if (!displayLoading)
      handleScrolling(keycode);
  }

  /**
   * Soft keys go to the listener first: the right soft key always stops here, while left and back
   * stop only when a listener is set and otherwise fall through to the game-action checks. Keypad
   * 8, 2, 5 and 4 work as down, up, fire and left.
   */
  protected void handleScrolling(int keycode) {
    if (Common.isLSK(keycode)) {
      if (listener != null) {
        listener.optionCanvasAction(this, LEFT_SOFTKEY);
        return;
      }
    } else if (Common.isRSK(keycode)) {
      if (listener != null) {
        listener.optionCanvasAction(this, RIGHT_SOFTKEY);
      }
      return;
    } else if (Common.isBackKey(keycode)) {
      if (listener != null) {
        listener.optionCanvasAction(this, BACK_SOFTKEY);
        return;
      }
    }

    int action = getGameAction(keycode);

    // Moving down: while the page can still scroll, each press scrolls 30 pixels and the highlight
    // advances only once the next option ends within the top half of the view or the current
    // option's end has scrolled above the top; otherwise the highlight moves at once. On the last
    // option, presses just scroll.
    if (action == Canvas.DOWN || keycode == KEY_NUM8) {
      if (selectedIndex < options.size() - 1) {
        if (pageHeight > h && Math.abs(verticalPosition) != Math.abs(pageHeight - h)) {
          verticalPosition = verticalPosition - SCROLL_INCREMENT;
          checkConstraints();

          if (((Integer)checkboxVerticalPositions.elementAt(selectedIndex + 1)).intValue() - Math.abs(verticalPosition) < h>>1
           || ((Integer)checkboxVerticalPositions.elementAt(selectedIndex)).intValue() - Math.abs(verticalPosition) < 0) {
            selectedIndex += 1;
          }
        } else {
          selectedIndex += 1;
        }
      } else {
        verticalPosition = verticalPosition - SCROLL_INCREMENT;
        checkConstraints();
      }

      repaint();
    } else if (action == Canvas.UP || keycode == KEY_NUM2) {
      // Moving up follows the same pattern with a 10-pixel threshold: while scrolling, the
      // highlight rises only if the previous option ends at least 10 pixels into the view;
      // otherwise it rises and scrolls once more if the new option ends within 10 pixels of the
      // top.
      if (selectedIndex > 0) {
        if (pageHeight > h && Math.abs(verticalPosition) != Math.abs(pageHeight - h)) {
          verticalPosition = verticalPosition + SCROLL_INCREMENT;
          checkConstraints();

          if (((Integer)checkboxVerticalPositions.elementAt(selectedIndex - 1)).intValue() - Math.abs(verticalPosition) >= 10) {
            selectedIndex -= 1;
          }
        } else {
          selectedIndex -= 1;

          if (((Integer)checkboxVerticalPositions.elementAt(selectedIndex)).intValue() - Math.abs(verticalPosition) < 10) {
            verticalPosition = verticalPosition + SCROLL_INCREMENT;
            checkConstraints();
          }
        }
      } else {
        verticalPosition = verticalPosition + SCROLL_INCREMENT;
        checkConstraints();
      }

      repaint();
    } else if (action == Canvas.FIRE || keycode == KEY_NUM5) {
      if (options.size() > 0) {
        manualSelect();

        if (listener != null) {
          listener.optionCanvasAction(this, SELECT_COMMAND);
        }
      }
    } else if (action == Canvas.LEFT || keycode == KEY_NUM4) {
      if (listener != null) {
        listener.optionCanvasAction(this, BACK_COMMAND);
      }
    } else {
      if (listener != null) {
        listener.optionCanvasAction(this, keycode);
      }
    }
  }

  /**
   * Single mode moves the check to the highlighted row; other modes flip that row's state. It
   * indexes checkedOptions by selectedIndex, so at least one option must exist.
   */
  public void manualSelect() {
    if (selectMode == SELECT_SINGLE) {
      if (getCheckedOption() >= 0)
        checkedOptions.setElementAt(new Boolean(false), getCheckedOption());

      checkedOptions.setElementAt(new Boolean(true), selectedIndex);
    } else {
      if (((Boolean)checkedOptions.elementAt(selectedIndex)).booleanValue())
        checkedOptions.setElementAt(new Boolean(false), selectedIndex);
      else
        checkedOptions.setElementAt(new Boolean(true), selectedIndex);
    }

    repaint();
  }

  /**
   * Clamps verticalPosition to between -(pageHeight - h) and 0; a page no taller than the view
   * stays at the top.
   */
  protected void checkConstraints() {
    if (pageHeight <= h) {
      verticalPosition = 0;
      return;
    }

    if (verticalPosition > 0) {
      verticalPosition = 0;
    }

    if (Math.abs(verticalPosition) > Math.abs(pageHeight - h)) {
      verticalPosition = -(pageHeight - h);
    }
  }

  /**
   * Returns to the top without remeasuring the page.
   */
  public void resetScrolling() {
    verticalPosition = 0;
    selectedIndex = 0;
    repaint();
  }

  /**
   * The indicator is forced off when the loading image is null, so paint only draws it once the
   * image has loaded.
   */
  public void setLoading(boolean b) {
    displayLoading = b;

    if (loadingImage == null)
      displayLoading = false;

    repaint();
  }

  private long countdownStartTime = 0L;

  /**
   * Loads the timer strip only on the first call; doCountdown is set even if loading fails.
   */
  public void displayCountdown(boolean b) {
    doCountdown = b;

    try {
      if (timeLimit == null)
        timeLimit = Image.createImage("/countdown.png");
    } catch (Exception e) { System.out.println("Unable to load timer image"); }
  }

  /**
   * Only zeroes the step; the time base is set by startCountdown.
   */
  public void resetCountdown() {
    countdown = 0;
  }

  /**
   * The run loop continues only while t still refers to its own thread, so stopCountdown ends it
   * by clearing t; volatile makes that write visible to the loop.
   */
  private volatile Thread t = null;
  private boolean doCountdown = false;
  private Quiz parent = null;

  /**
   * Starts a thread only when none is running and the countdown is enabled, but always resets the
   * time base.
   */
  public void startCountdown() {
    if (t == null && doCountdown) {
      t = new Thread(this);
      t.start();
    }

    countdownStartTime = System.currentTimeMillis();
  }

  public void stopCountdown() {
    t = null;
  }

  /**
   * Every 60 ms it repaints, waits for the paint, then sets countdown to the elapsed time in 1200
   * ms steps. At 12000 ms it reaches 10, parent.ontoNextQuestion runs once, and the count stops
   * updating until resetCountdown lowers it. Exceptions are swallowed, so the loop keeps going.
   */
  public void run() {
    Thread thisThread = Thread.currentThread();

    while (t == thisThread) {
      try {
        repaint();
        serviceRepaints();
        Thread.sleep(60);

        if (countdown < 10) {
          countdown = (int)((System.currentTimeMillis() - countdownStartTime)/1200);

          if (countdown >= 10)
            parent.ontoNextQuestion();
        }
      } catch (Exception e) { }
    }
  }

  /**
   * Quiz that is told to move on when the countdown runs out.
   */
  public void setParent(Quiz quiz) {
    parent = quiz;
  }
}
