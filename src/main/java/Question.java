import java.util.Random;

/*** This class represents an individual question and set of possible answers.
 ***/
public class Question {   

   // The original question.
   private String question;

   // The original answers.
   private String [] answers = new String [Questions.NUMBER_OF_ANSWERS];

   // The order in which answers should be displayed when they are shuffled.
   private int [] answerOrder = new int [Questions.NUMBER_OF_ANSWERS];

   Random rand = new Random ();

   // Initializes a new question with all empty strings
   public Question () {
      question = "";
      answers [0] = answers [1] = answers [2] = "";
      answerOrder [0] = 0;
      answerOrder [1] = 1;
      answerOrder [2] = 2;
   }

   // Initializes a Question with the originally supplied question and answers.
   public Question (String question, String correct, String wrong1,
                    String wrong2) {
      this.question = question;
      answers [0] = correct;
      answers [1] = wrong1;
      answers [2] = wrong2;
      answerOrder [0] = 0;
      answerOrder [1] = 1;
      answerOrder [2] = 2;
   }

   public String getQuestion () {
      return question;
   }

   public void setQuestion (String question) {
      this.question = question;
   }

   // Returns the answer text that should be displayed at the given screen position.
   public String getAnswer (int i) {
      // Maps screen position i through answerOrder to the original answer; i must be 0 to 2.
      return answers [answerOrder [i]];
   }

   // Sets the original answer text at index i.
   public void setAnswer (int i, String answer) {
      answers [i] = answer;
   }

   // Returns the screen position associated with the correct answer.  Note that the "correct"
   // answer is whichever answer is passed in as the first answer.
   public int getCorrectAnswer () {
      // Finds the screen position showing original answer 0, the correct one.
      for (int i = 0; i < answers.length; i++)
         if (answerOrder [i] == 0) return i;

      // Reached only if answerOrder holds no 0; every method here leaves it a permutation of 0, 1,
      // 2.
      return 0;
   }

   // This method causes the answerOrder array to be set such that the answer at 
   // screen position i should be the correct answer.
   public void setCorrectAnswer (int i) {
      // The last step must come after the first three because it overwrites whichever of slots 1
      // or 2 held i. For example, i = 2 gives {2, 1, 0}, so position 0 shows wrong2 and position 2
      // shows the correct answer.
      answerOrder [0] = i;
      answerOrder [1] = 1;
      answerOrder [2] = 2;
      answerOrder [i] = 0;
   }

   // This method will cause the ordering of the answers to be set back to the
   // original ordering where the correct answer is #0.
   public void reset () {
      answerOrder [0] = 0;
      answerOrder [1] = 1;
      answerOrder [2] = 2;
   }

   // This is used for debugging.
   public String toString () {
      return question + "\n" +
             "Original (0:" + answers [0] + " 1:" + answers[1] + " 2:" + answers [2] + ")" + "\n" +
             "Shuffled (0:" + answers [answerOrder [0]] + " 1:" + answers[answerOrder [1]] + " 2:" +
             answers [answerOrder [2]] + "\n" + "Correct Index:" + getCorrectAnswer ();
   }

   // This method will randomize the order of the answers so that results differ
   // each time a question is displayed.  Since 3 answers are possible, we could
   // see 6 different variations where the correct answer appears at screen positions
   // 0, 1, or 2.
   public void shuffle () {
      // Each shuffle reseeds from the clock rather than reusing the field's generator.
      rand = new Random (System.currentTimeMillis ());

      int first = random (Questions.NUMBER_OF_ANSWERS);

      // Redrawing until it is distinct makes first, second and third a permutation of 0, 1, 2.
      int second = random (Questions.NUMBER_OF_ANSWERS);
      while (second == first) second = random (Questions.NUMBER_OF_ANSWERS);

      int third = random (Questions.NUMBER_OF_ANSWERS);
      while (third == first || third == second) third = random (Questions.NUMBER_OF_ANSWERS);

      answerOrder [0] = first;
      answerOrder [1] = second;
      answerOrder [2] = third;
   }

   // Returns an integer from 0 up to, but not including, the given number.
   private int random (int num) {
      // The remainder is taken before abs, so its magnitude is at most num - 1 even for
      // Integer.MIN_VALUE, and the result stays in 0 to num - 1.
      return Math.abs (rand.nextInt () % num);
   }
}
