/*
 * Checks that shuffle and setCorrectAnswer only reorder a Question's three answers and that
 * getCorrectAnswer keeps pointing at the right one.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class QuestionTest {

	/**
	 * This is the set of the three answers shown, so a size of 3 means none was lost or repeated.
	 */
	static HashSet<String> shown(Question q) {
		return new HashSet<String>(Arrays.asList(q.getAnswer(0), q.getAnswer(1), q.getAnswer(2)));
	}

	@Test
	public void shuffleShowsEachAnswerOnceAndTracksTheRightOne() throws Exception {
		Question q = new Question("Q?", "right", "wrong 1", "wrong 2");
		for (int i = 0; i < 30; i++) {
			q.shuffle();
			assertEquals(3, shown(q).size());
			assertEquals("right", q.getAnswer(q.getCorrectAnswer()));
			Thread.sleep(1);
		}
	}

	@Test
	public void setCorrectAnswerMovesTheRightAnswerToThatPosition() {
		Question q = new Question("Q?", "right", "wrong 1", "wrong 2");
		for (int i = 0; i < 3; i++) {
			q.setCorrectAnswer(i);
			assertEquals(i, q.getCorrectAnswer());
			assertEquals("right", q.getAnswer(i));
			assertEquals(3, shown(q).size());
		}
		// After reset, the correct answer is back at index 0, wherever it had been moved to.
		q.reset();
		assertEquals(0, q.getCorrectAnswer());
	}
}
