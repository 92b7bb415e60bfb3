/*
 * Checks how Questions picks a round's ten questions from one file of the shipped set, and how it
 * stores progress. Each test first writes a quiz_results record of one byte per question, where 1
 * means answered, then builds a new Questions that reads it. The placeholder question text names
 * its number and set, so each pick can be traced back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** Question selection and progress, on the shipped question files and the record store. */
public class QuestionsTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	/** Stores progress with every question answered but `unanswered` of the given set. */
	static Questions withProgress(int set, int unanswered) {
		byte[] answered = new byte[Questions.NUMBER_OF_QUESTIONS];
		for (int i = 0; i < answered.length; i++)
			answered[i] = 1;
		for (int i = 0; i < unanswered; i++)
			answered[set * Questions.QUESTIONS_PER_FILE + i] = 0;
		RecordManager.save(answered, "quiz_results");
		// A null Quiz is passed, and the new object reads the progress just saved.
		return new Questions(null);
	}

	/** The number of a picked question within its file, read from its placeholder text. */
	static int number(Questions questions, int index, int set) {
		String text = questions.get(index).getQuestion();
		assertTrue(text, text.endsWith(" of set " + set + "?"));
		// The text Question 7 of set 4? gives 6, the question's zero-based number.
		return Integer.parseInt(text.substring("Question ".length(), text.indexOf(" of"))) - 1;
	}

	@Test
	public void getQandAsPicksTenDistinctUnansweredQuestionsOfOneFile() {
		// Set 4 is the only set with any question open, so it has to be the one picked.
		Questions questions = withProgress(4, 25);
		assertTrue(questions.getQandAs());
		assertEquals(4, questions.getQuestionSet());
		HashSet<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < Questions.QUESTIONS_PER_SET; i++) {
			int n = number(questions, i, 4);
			// Only the 25 questions left open may be asked.
			assertTrue(n < 25);
			picked.add(n);
		}
		// Ten distinct numbers mean that no question repeats in the round.
		assertEquals(10, picked.size());
	}

	@Test
	public void getQandAsRefusesWhenFewerThanTenAreLeft() {
		// Nine open questions are fewer than a round needs, so nothing is picked.
		assertFalse(withProgress(2, 9).getQandAs());

		// Exactly ten open questions are enough, and then every one of them is used.
		Questions questions = withProgress(7, 10);
		assertTrue(questions.getQandAs());
		HashSet<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < Questions.QUESTIONS_PER_SET; i++)
			picked.add(number(questions, i, 7));
		assertEquals(10, picked.size());
	}

	@Test
	public void savedScoresAreKeptUntilReset() {
		// All the bytes are zero, so nothing is answered and the score is 0.
		RecordManager.save(new byte[Questions.NUMBER_OF_QUESTIONS], "quiz_results");
		Questions questions = new Questions(null);
		assertEquals(0, questions.getScore());

		questions.getQandAs();
		int set = questions.getQuestionSet();
		questions.saveScores();
		// saveScores marks the round's ten questions as answered, so a fresh Questions reads a
		// score of 10.
		assertEquals(10, new Questions(null).getScore());
		byte[] stored = RecordManager.load("quiz_results");
		for (int i = 0; i < Questions.QUESTIONS_PER_SET; i++)
			assertEquals(1, stored[set * Questions.QUESTIONS_PER_FILE + number(questions, i, set)]);

		// resetScores clears the stored progress too.
		questions.resetScores();
		assertEquals(0, new Questions(null).getScore());
	}

	@Test
	public void answeredAllQuestionsOnlyWhenNoneIsLeft() {
		// One open question in set 9 keeps the answer false, and none open makes it true.
		assertFalse(withProgress(9, 1).answeredAllQuestions());
		assertTrue(withProgress(9, 0).answeredAllQuestions());
	}
}
