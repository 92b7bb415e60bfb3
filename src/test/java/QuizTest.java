/*
 * Plays the main menu's jobs through the emulator's keys: rounds at each difficulty, the score
 * page, the instructions and about screens, the settings forms and the hidden more-games link. One
 * game is started for the whole class. Before each test it goes back to the menu, both menus'
 * highlights return to the top and the saved progress is cleared, because the tests share that
 * state. Keys 2, 8 and 5 move up, move down and check, and the soft keys give each screen's
 * commands.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the main menu, played through the game's screens with the phone's keys. */
public class QuizTest {

	static Quiz quiz;

	@BeforeClass
	public static void startGame() throws Exception {
		quiz = Phone.startAtMenu();
	}

	@Before
	public void backToMenu() throws Exception {
		// displayList shows the menu, and waiting for it lets the change take effect before the
		// highlights are reset.
		quiz.displayList();
		Phone.waitFor(() -> Phone.current() == quiz.menu);
		quiz.menu.selectedIndex = 0;
		quiz.settingsMenu.selectedIndex = 0;
		// The stored progress is cleared because some tests save questions as answered.
		quiz.theQuestions.resetScores();
	}

	/** Moves the highlight from the top of an option form to the index and checks it with FIRE. */
	static void check(OptionCanvas form, int index) throws Exception {
		// Presses 2 as many times as there are options, then presses 8 index times counted from
		// the top, then presses 5 to check that option.
		Phone.press(Canvas.KEY_NUM2, form.getCheckedOptions().length);
		Phone.press(Canvas.KEY_NUM8, index);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(index, form.getCheckedOption());
	}

	/** Checks the right or a wrong answer of the current question and presses Next Question. */
	static void answer(boolean right) throws Exception {
		int correct = quiz.currentQuestionObj.getCorrectAnswer();
		// A wrong pick is the option after the correct one, wrapping round: with 3 options and
		// correct answer 2, it checks 0.
		check(quiz.questionForm, right ? correct : (correct + 1) % quiz.questionForm.getCheckedOptions().length);
		Phone.press(Phone.RIGHT_SOFT_KEY);
	}

	static void startRound() throws Exception {
		Phone.press(Phone.LEFT_SOFT_KEY);
		// The left soft key on the top item starts a round, and the test waits until the question
		// form shows.
		Phone.waitFor(() -> Phone.current() == quiz.questionForm);
	}

	static String shown(Object screen) {
		// An OptionCanvas keeps its text in the title field and other screens keep theirs in
		// strings; String.valueOf makes either one searchable text.
		return String.valueOf(Phone.field(screen, screen instanceof OptionCanvas ? "title" : "strings"));
	}

	@Test
	public void noviceRoundShowsAnswersAndHelpsAfterFourWrong() throws Exception {
		quiz.setDifficulty(0);
		startRound();
		// A novice round offers all three answers.
		assertEquals(3, quiz.questionForm.getCheckedOptions().length);

		// The right soft key with nothing checked shows an alert with the answer title on the
		// question form itself, and a second press dismisses it.
		Phone.press(Phone.RIGHT_SOFT_KEY);
		assertTrue(quiz.questionForm.alertOnDisplay());
		assertEquals(Strings.ANSWER_TITLE, quiz.questionForm.alertTitle);
		assertSame(quiz.questionForm, Phone.current());
		Phone.press(Phone.RIGHT_SOFT_KEY);
		assertFalse(quiz.questionForm.alertOnDisplay());

		for (int q = 1; q <= 10; q++) {
			// The answers are right on the first question, wrong on the second to fifth and right
			// from the sixth on, which makes four wrong in a row and six right in all.
			boolean right = q == 1 || q > 5;
			int before = quiz.roundScore;
			answer(right);
			assertSame(quiz.answerForm, Phone.current());
			assertTrue(shown(quiz.answerForm).startsWith(right ? "Correct!" : "Wrong!"));
			assertEquals(before + (right ? 1 : 0), quiz.roundScore);
			Phone.press(Phone.RIGHT_SOFT_KEY);
			// After the fourth wrong answer, the helper canvas shows before the sixth question,
			// and the left soft key leaves it.
			if (q == 5) {
				assertSame(quiz.helperCanvas, Phone.current());
				Phone.press(Phone.LEFT_SOFT_KEY);
			}
			if (q < 10) {
				assertSame(quiz.questionForm, Phone.current());
				// From the sixth question on, the form offers two answers instead of three.
				assertEquals(q < 5 ? 3 : 2, quiz.questionForm.getCheckedOptions().length);
			}
		}
		assertSame(quiz.finalScoreCanvas, Phone.current());
		assertTrue(shown(quiz.finalScoreCanvas).contains(" 6 out of 10"));
		// This round's questions are not recorded as answered, so the stored score is still 0.
		assertEquals(0, quiz.theQuestions.getScore());
	}

	@Test
	public void expertPerfectRoundSavesItsQuestionsAndNextRoundLoadsOthers() throws Exception {
		// Expert rounds show no answer form, so each answer leads straight to the next question,
		// or to the final score after the tenth.
		quiz.setDifficulty(1);
		startRound();
		Vector asked = new Vector();
		for (int q = 0; q < 10; q++) {
			asked.addElement(quiz.currentQuestionObj.getQuestion());
			answer(true);
			assertSame(q < 9 ? (Object) quiz.questionForm : quiz.finalScoreCanvas, Phone.current());
		}
		// The perfect round's ten questions are saved, and both the game's own Questions and a new
		// one reading the store see them.
		assertEquals(10, quiz.theQuestions.getScore());
		assertEquals(10, new Questions(quiz).getScore());
		// After a perfect round, the final screen offers Next Round on the right soft key.
		assertEquals(Strings.CMD_NEXT_ROUND, quiz.finalScoreCanvas.rightCommand);

		Phone.press(Phone.RIGHT_SOFT_KEY);
		Phone.waitFor(() -> Phone.current() == quiz.questionForm);
		for (int q = 0; q < 10; q++)
			assertFalse(asked.contains(quiz.theQuestions.get(q).getQuestion()));
	}

	@Test
	public void timeLimitMovesOnByItself() throws Exception {
		// Difficulty 2 runs a timer: with no key pressed, the game moves to the second question
		// after more than ten seconds.
		quiz.setDifficulty(2);
		startRound();
		long shown = System.currentTimeMillis();
		Phone.waitFor(() -> quiz.currentQuestionNum == 1);
		assertTrue(System.currentTimeMillis() - shown > 10000);
		// The new question's countdown is read from the form's private field, and it has to be
		// running, between 1 and 9.
		Phone.waitFor(() -> {
			int countdown = ((Integer) Phone.field(quiz.questionForm, "countdown")).intValue();
			return countdown >= 1 && countdown < 10;
		});
		assertSame(quiz.questionForm, Phone.current());
		// The left soft key leaves the round and goes back to the menu.
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame(quiz.menu, Phone.current());
	}

	@Test
	public void scorePageCountsTheAnsweredQuestions() throws Exception {
		// Ten questions are saved directly, and then the score item, one below the top, is opened.
		quiz.theQuestions.getQandAs();
		quiz.theQuestions.saveScores();
		Phone.press(Canvas.KEY_NUM8);
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame(quiz.finalScoreCanvas, Phone.current());
		// The page shows ten answered out of all 1000 questions.
		assertTrue(shown(quiz.finalScoreCanvas).contains(" 10 out of 1000"));
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame(quiz.menu, Phone.current());
	}

	@Test
	public void instructionsAndAboutOpenAndGoBack() throws Exception {
		// The instructions item is two below the top, and the left soft key opens a page and then
		// goes back to the menu.
		Phone.press(Canvas.KEY_NUM8, 2);
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame(quiz.helpForm, Phone.current());
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame(quiz.menu, Phone.current());

		// Three presses of 2 from index 2 wrap past the top to the last item, index 5, skipping
		// the hidden link at 4.
		Phone.press(Canvas.KEY_NUM2, 3);
		assertEquals(5, quiz.menu.selectedIndex);
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame(quiz.aboutForm, Phone.current());
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame(quiz.menu, Phone.current());
	}

	static void openSetting(int item) throws Exception {
		// Settings is three below the top, and item then counts down inside the settings menu.
		Phone.press(Canvas.KEY_NUM8, 3);
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame(quiz.settingsMenu, Phone.current());
		Phone.press(Canvas.KEY_NUM8, item);
		Phone.press(Phone.LEFT_SOFT_KEY);
	}

	/** Opens a settings form, checks an option there and saves it. */
	static void saveSetting(int item, OptionCanvas form, int option) throws Exception {
		openSetting(item);
		assertSame(form, Phone.current());
		check(form, option);
		Phone.press(Phone.RIGHT_SOFT_KEY);
		assertSame(quiz.settingsMenu, Phone.current());
	}

	@Test
	public void soundSettingIsSavedAndReadBack() throws Exception {
		saveSetting(0, quiz.soundForm, 1);
		// Checking the second sound option stores 0 in quizsound, and loadOptions reads that back
		// as sound off.
		assertEquals(0, RecordManager.byteArrayToInt(RecordManager.load("quizsound")));
		quiz.sound_enabled = true;
		quiz.loadOptions();
		assertFalse(quiz.sound_enabled);

		// This reopens the sound form, checks the first option and presses Back, and the setting
		// stays off.
		Phone.press(Phone.LEFT_SOFT_KEY);
		check(quiz.soundForm, 0);
		Phone.press(Phone.LEFT_SOFT_KEY);
		assertSame("Back leaves it unsaved", quiz.settingsMenu, Phone.current());
		assertFalse(quiz.sound_enabled);
		// The right soft key on the settings menu goes back to the main menu.
		Phone.press(Phone.RIGHT_SOFT_KEY);
		assertSame(quiz.menu, Phone.current());
	}

	@Test
	public void difficultyIsSavedAndUsedByTheNextRound() throws Exception {
		quiz.setDifficulty(0);
		// Option 1 is saved in quizdiff as the expert difficulty.
		saveSetting(1, quiz.difficultyForm, 1);
		assertEquals(1, RecordManager.byteArrayToInt(RecordManager.load("quizdiff")));

		Phone.press(Phone.RIGHT_SOFT_KEY);
		// From the settings item, three presses of 2 bring the highlight back to the top so a
		// round can start.
		Phone.press(Canvas.KEY_NUM2, 3);
		startRound();
		// In an expert round, a wrong answer goes straight on to the second question.
		answer(false);
		assertSame("an expert round shows no answer", quiz.questionForm, Phone.current());
		assertEquals(1, quiz.currentQuestionNum);
	}

	@Test
	public void resetAsksFirstThenClearsTheProgress() throws Exception {
		quiz.theQuestions.getQandAs();
		quiz.theQuestions.saveScores();
		openSetting(2);
		assertSame(quiz.resetForm, Phone.current());
		// Leaving the reset form with the right soft key before checking anything keeps the ten
		// saved answers.
		Phone.press(Phone.RIGHT_SOFT_KEY);
		assertSame(quiz.settingsMenu, Phone.current());
		assertEquals(10, new Questions(quiz).getScore());

		Phone.press(Phone.LEFT_SOFT_KEY);
		// Checking option 1 and confirming shows an alert and clears the store, and one more press
		// goes back to settings.
		check(quiz.resetForm, 1);
		Phone.press(Phone.RIGHT_SOFT_KEY);
		assertTrue(quiz.resetForm.alertOnDisplay());
		assertEquals(0, new Questions(quiz).getScore());
		Phone.press(Phone.RIGHT_SOFT_KEY);
		assertSame(quiz.settingsMenu, Phone.current());
	}

	@Test
	public void getMoreGamesIsHiddenByDefault() throws Exception {
		// Four presses of 8 from the top land on index 5 because the link item at 4 is skipped,
		// and one press of 2 from there goes to 3.
		Phone.press(Canvas.KEY_NUM8, 4);
		assertEquals(5, quiz.menu.selectedIndex);
		Phone.press(Canvas.KEY_NUM2);
		assertEquals(3, quiz.menu.selectedIndex);
	}
}
