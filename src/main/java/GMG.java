import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * A class which encapsulates routines for displaying a 'Get More Games' link. The
 * publisher may choose to add a link or not and redirect it to any address. There
 * is also an option to allow publishers to ignore notification that the user has
 * been redirect to the new site and return to the menu.
 */

public class GMG {

	public static String GMG_CONNECTION_TEXT = "Sorry, there was a connection problem.\n\nPlease check your network settings or contact your service provider.";

	/*-------------------------------------------------------------------------------------*/
	/* Variables for optionally displaying a link to a get more games page.                */
	/*-------------------------------------------------------------------------------------*/
	public static boolean DISPLAY_GET_MORE_GAMES_LINK = false;

	/* The URL which is used for the get more games link. */
	public static String GET_MORE_GAMES_URL = "http://www.publisher.example";

	/* The label for the get more games link. */
	public static String GET_MORE_GAMES_LABEL = "Play More Games";

	/* A boolean variable for whether to overcome platform request security problems. */
	public static boolean IGNORE_PLATFORM_REQUEST_EXIT = false;

	public static void getJadParameters(MIDlet midlet) {
		// An exception stops reading, so properties after the failing one keep their current
		// values.
		try {
			/*-------------------------------------------------------------------------------------*/
			/* Work out if we should be displaying a get more games link, and if so, also get the  */
			/* address details. Note that removing this code will cause this link to be hidden    */
			/* even if the JAD specifies it be shown.                                              */
			/*-------------------------------------------------------------------------------------*/
			String p = midlet.getAppProperty("Sprite-GMG-URL");
			if (p != null) {
				p = p.trim();
				// Only the exact value disable, after trimming, hides the link, and case matters
				// here. Any other value shows the link and becomes its address.
				if (p.equals("disable")) {
					DISPLAY_GET_MORE_GAMES_LINK = false;
				} else {
					DISPLAY_GET_MORE_GAMES_LINK = true;
					GET_MORE_GAMES_URL = p;
				}
			}
			
			p = midlet.getAppProperty("Sprite-GMG-IgnoreExitRequest");
			if (p != null) {
				// Compared case-insensitively. Values other than true or false leave the current
				// setting.
				p = p.toLowerCase().trim();
				if (p.equals("true")) {
					IGNORE_PLATFORM_REQUEST_EXIT = true;
				} else if (p.equals("false")) {
					IGNORE_PLATFORM_REQUEST_EXIT = false;
				}
			}
			
			p = midlet.getAppProperty("Sprite-GMG-Label");
			if (p != null) {
				GET_MORE_GAMES_LABEL = p.trim();
			}

		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public static void doGMG(Quiz quiz, Display d) {
		boolean success = false;
			try {
				// Under MIDP, platformRequest returns true when the MIDlet must exit before the
				// request can be handled, so the application exits unless
				// IGNORE_PLATFORM_REQUEST_EXIT is set.
				success = quiz.platformRequest(GET_MORE_GAMES_URL);
				if (success && (IGNORE_PLATFORM_REQUEST_EXIT == false)) {
					quiz.exitApplication();
				}
			} catch (Exception e) {
				quiz.displayGMGError();
			}
	}

}
