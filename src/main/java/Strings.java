/**
 * Holds the quiz's user-facing text as static fields, plus fill, which puts arguments into
 * templates that contain $0, $1 and $2 placeholders. Each fill overload chains _replace calls,
 * handling $0 first, then $1, then $2, so only the first occurrence of each placeholder is
 * replaced. Most fields are not final and can be reassigned at runtime.
 */
public class Strings
{
	/* Menu strings */
	public static String APP_NAME					= "Ultimate Movie Quiz";
	public static String CMD_MENU						= "Menu";
	public static String CMD_USE 						= "Use";
	public static String CMD_BACK						= "Back";
	public static String CMD_CONTINUE				= "Continue";
	public static String CMD_CANCEL					= "Cancel";
	public static String CMD_OK							= "OK";
	public static String CMD_SELECT					= "Select";
	public static String CMD_YES						= "Yes";
	public static String CMD_NO							= "No";
	public static String CMD_EXIT						= "Exit";
	public static String CMD_DELETE    			= "Delete";
	public static String CMD_SAVE						= "Save";

	public static String CMD_NEXT_QUESTION			= "Next Question";
	public static String CMD_NEXT_ROUND			= "Next Round";

	/**
	 * The order of these items must agree with GMG_INDEX. Counting from zero, "GMG" sits at
	 * position 4, so reordering or inserting items means updating that index by hand.
	 */
	public static String MENU_ITEMS[] = {
		"Start Quiz",
		"Score",
		"Instructions",
		"Settings",
		"GMG",
		"About" };

	public static int GMG_INDEX 						= 4 ;    // <- The index of the GMG item on MENU_ITEMS[]

	// Help Strings
	public static final String HELP_TITLE = "Instructions";
	/**
	 * This final field is built from APP_NAME, which is not final, so it is computed once at class
	 * initialisation. Reassigning APP_NAME later does not change it.
	 */
	public static final String HELP_CONTENTS =
		"The " + APP_NAME + " contains 1,000 questions which appear in groups of 10 " +
		"which are randomly generated.\n\n" +
		"Once a group of ten has been answered correctly the questions are cleared " +
		"from the database and you then move on to the next 10.\n\n" +
		"If you get a question wrong you have to start another group of 10 randomly " +
		"chosen questions. The aim is to answer all the questions correctly.\n\n" +
		"There are 3 difficulty settings that can be set through the 'Difficulty' " +
		"option on the main menu. The difficulty settings are:\n\n" +
		"Novice - You will be given the correct answer after each question.\n\n" +
		"Expert - The answers to each question are not given, even if you get one wrong.\n\n" +
		"Time Limit - You have 10 seconds to answer each question before the game moves " +
		"onto the next one.\n\n" +
		"You can check your current score in the 'Score' section, and you can reset " +
		"the game using the 'Reset' option (beware this sets your score back to 0).\n\n" +
		"The sound can be turned on or off by selecting the 'Sound' option on the main menu.\n\n" +
		"If you exit the game your current score will be saved until you come back.\n\n";

	// About Strings
	public static final String ABOUT_TITLE = "About " + APP_NAME;
	public static final String ABOUT_TEXT =
		"This quiz is brought to you by Example Games.\n\n" +
		"For more information visit www.quizgames.example or contact us on mobile@quizgames.example";

	// Reset Quiz Strings
	public static final String RESET_QUIZ_TITLE		= "Reset Quiz";
	public static final String RESET_QUIZ_PROMPT		= "This will clear your current progress, are you sure you want to reset the quiz?";
	public static final String RESET_QUIZ_COMPLETE	= "Your quiz progress has been reset.";

	// Settings Strings
	public static final String SOUND_TITLE		= "Sound";
	public static final String SOUND_PROMPT	= "Enable sound?";

	// Quiz Details
  public static String DIFFICULTY_TITLE = "Difficulty";
	public static String DIFFICULTY_TEXT  = "Game Difficulty";
	public static String NOVICE_LABEL  	  = "Novice";
	public static String EXPERT_LABEL  	  = "Expert";
	public static String TIME_LIMIT_LABEL	= "Time Limit";

	public static String GAME_COMPLETE_TEXT 		= "\nCongratulations\n\nYou have Completed\n the game!!";
	/**
	 * Needs the two-argument fill, for example fill(FINAL_SCORE_TEXT, "7", "10") gives "\nYou Have
	 * Scored\n\n 7 out of 10".
	 */
	public static String FINAL_SCORE_TEXT 			= "\nYou Have Scored\n\n $0 out of $1";
	public static String ROUND_SCORE_TEXT 			= "\nYou Have Scored\n\n $0 out of 10\n";
	public static String NEXT_ROUND_TEXT 				= "\nWell Done!\n\nContinue to the next\n10 questions";

	public static String SCORE_LABEL		 				= "Score";
	/**
	 * Filled with a single argument holding the question number.
	 */
	public static String QUESTION_TITLE					= "Question $0 of 10\n";

	public static String WRONG_LABEL						= "Wrong!";
	public static String RIGHT_LABEL						= "Correct!";
  public static String ANSWER_TITLE					= "Select An Answer";
  public static String ANSWER_PROMPT					= "Please select an answer.";

	public static String HELPER_TITLE_1					= "Need a hand?";
	public static String HELPER_TEXT_1					= "\n\nAs you're not doing \nso well,"
																			+ " I'll make it a \nbit easier for"
																			+ " you.";
	public static String HELPER_TITLE_2					= "Oh Dear";
	public static String HELPER_TEXT_2					= "\n\nIt's not going very "
																			+ "\nwell is it? This will "
																			+ "\nmake it easier.";


	public static String fill(
		final String template,
		final String arg0)
	{
		// Only the first "$0" is replaced. A template with no "$0" comes back unchanged.
		return _replace(template, "$0", arg0);
	}

	public static String fill(
		final String template,
		final String arg0,
		final String arg1)
	{
		// $1 is searched for after $0 has been substituted. So text in arg0 that contains "$1" is
		// replaced instead of the template's own placeholder: fill("$0 out of $1", "$1", "5")
		// becomes "$1 out of $1", then "5 out of $1".
		return _replace(_replace(template, "$0", arg0), "$1", arg1);
	}

	public static String fill(
		final String template,
		final String arg0,
		final String arg1,
		final String arg2)
	{
		// Applies the same left-to-right chaining with a third pass for $2, so earlier arguments
		// can likewise supply placeholders for later passes.
		return _replace(
			_replace(_replace(template, "$0", arg0), "$1", arg1), "$2",
			arg2);
	}

	// Replaces the first occurrence of token; a null replacement just removes it
	private static String _replace(
		final String source,
		final String token,
		final String replacement)
	{
		// indexOf returns -1 when the token is absent. A null source throws NullPointerException
		// here.
		int i = source.indexOf(token);
		if (i >= 0) {
			final StringBuffer stringbuffer = new StringBuffer(source.substring(0, i));
			if (replacement != null)
				stringbuffer.append(replacement);
			// Skips past the token so the rest of the source follows the replacement. For source
			// "Question $0 of 10\n" with replacement "3", i is 9, the prefix is "Question ", then
			// i becomes 11 and " of 10\n" is appended.
			i += token.length();
			stringbuffer.append(source.substring(i));
			return stringbuffer.toString();
		}
		// A missing placeholder is not an error, and the source is returned as is.
		return source;
	}
}
