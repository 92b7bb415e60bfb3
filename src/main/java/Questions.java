import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/*** This class fetches a selection of random questions from a set of questions in
 *** local storage.  It keeps track of results independently from the global class.
 ***/
 
public class Questions {
   // Some constants that describe the number and arrangement of questions
   public static final int NUMBER_OF_QUESTIONS = 1000;
   /**
    * 1000 / 100 gives ten files, "/QA0.txt" to "/QA9.txt", each holding 400 lines.
    */
   public static final int QUESTIONS_PER_FILE = 100;
   /**
    * Question stores exactly three answer slots, so this must stay 3.
    */
   public static final int NUMBER_OF_ANSWERS = 3;
   public static final int QUESTIONS_PER_SET = 10;
   
   // Used as the base name when the text file resource is opened.
   private final static String QUESTIONS_FILE_BASENAME = "/QA";
   private final static String QUESTIONS_FILE_EXT = ".txt";

   // Used as the base name for the record store.
   private final static String QUESTIONS_RECORD_STORE = "quiz_results";
   
   // The questions currently loaded in memory from resource file.  This will contain
   // QUESTIONS_PER_FILE Question objects.
   private Vector questions;

   // Keeps track of which 10 questions were fetched the last time we attempted 
   // selected a questions set.
   private int [] questionSet;

   // Stores 1 for each question that has already been answered.  This will be 
   // 100 * 10 = 1000 bytes in length.
   private byte [] questionsAnswered;

   /**
    * -1 means no file is loaded yet, so the first getQandAs always loads one.
    */
   private int currentQuestionSet;
   private int score;
   
   public boolean debug = false;

   // Pointer to the quiz form.
   private Quiz quiz;

   public Questions (Quiz quiz) {
      currentQuestionSet = -1;
      score = 0;
      
      // Set pointer to the quiz form.
      this.quiz = quiz;
      
      // One byte per question.
      questionsAnswered = new byte [Questions.NUMBER_OF_QUESTIONS];
      questionSet = new int [Questions.QUESTIONS_PER_SET];
      
      // The stored record replaces the fresh array. countScore and the index arithmetic assume it
      // holds at least NUMBER_OF_QUESTIONS bytes, each 0 or 1.
      if (RecordManager.exists (QUESTIONS_RECORD_STORE)) {
         questionsAnswered = RecordManager.load (QUESTIONS_RECORD_STORE);
         countScore ();
      } else {
         for (int i = 0; i < Questions.NUMBER_OF_QUESTIONS; i++)
            questionsAnswered [i] = 0;
               
         // This saves a record to the record store.
         RecordManager.save (questionsAnswered, QUESTIONS_RECORD_STORE);
      }
   }

   // Returns a question object representing the question and possible answers.  Note
   // that we use extra indirection here by going through an array of questions.
   public Question get (int index) {
      // index is 0 to 9. questionSet maps it to a position 0 to 99 within the loaded file.
      return (Question) questions.elementAt (questionSet [index]);
   }
   
   // This method loads the given question set into memory from a resource
   // file.  The resource file contains text with a line break at the end of
   // every line.  The first line should always be the question, followed
   // by three answers.  The arrangement goes by QUESTIONS_PER_FILE questions per
   // file.
   public void loadQuestions (int set) {
      // The input array will hold characters for a max of 1024 characters on 
      // one line of text coming from the file.
      char [] inputArray = new char [1024];

      // Holds the entire file.
      Vector lines = new Vector ();
      
      InputStream fin;

      char c;
      int d;
      int inputIndex = 0;
      String line;
      
      if (debug) System.out.println ("loadQuestions() Loading question set " + set);
      
      try {
         fin = null;
         
         // For example, set 3 opens "/QA3.txt". If it is absent, lines stays empty and the first
         // elementAt below throws ArrayIndexOutOfBoundsException.
         if ((fin = getClass().getResourceAsStream (QUESTIONS_FILE_BASENAME + set + 
            QUESTIONS_FILE_EXT)) != null) {
             
             // read a byte at a time since we can't assume the file size.
             while ((d = fin.read ()) != -1) {
                // Each byte becomes one char, so multibyte text is not decoded.
                c = (char) d;
                // '\n' ends a line and '\r' is dropped, so "\r\n" endings read as "\n". A final
                // line with no line break is never added.
                if (c != '\r' && c != '\n') {
                   // A line longer than 1024 chars overflows here, and the catch below leaves
                   // lines partly filled.
                   inputArray [inputIndex++] = c;
                } else if (c == '\n') { 
                   line = new String (inputArray, 0, inputIndex);
                
                   // Now we have a string loaded with a line from the file.
                   lines.addElement (line);
                   inputIndex = 0;
                }
             }
             fin.close ();
         }
      } catch (Exception e) {
         e.printStackTrace ();
      }

      // This is recorded even if reading failed.
      this.currentQuestionSet = set;     

      // At this point, we have the entire file loaded into a vector held
      // temporarily in memory.
      this.questions = new Vector ();
      int index = 0;
      String question;
      Question temp;
      
      // Needs at least 100 × 4 = 400 lines; any extra lines are ignored.
      for (int count = 0; count < Questions.QUESTIONS_PER_FILE; count++) {
         question = (String) lines.elementAt (index++);
         temp = new Question ();
         temp.setQuestion (question);
         for (int i = 0; i < Questions.NUMBER_OF_ANSWERS; i++) {
            // The first answer line becomes index 0, which Question treats as correct.
            temp.setAnswer (i, (String) lines.elementAt (index++));
         }
         questions.addElement (temp);
      }
      
      // Get rid of lines variable to free up memory.
      lines = null;
      System.gc ();      
   }

   // Selects 10 randomly selected questions from one question set that hasn't already 
   // been answered.  As long as 90 out of 100 questions in a set have been answered 
   // we'll still have a decent chance of finding a question set that has at least 10 
   // unanswered questions.  As you near the end, having more questions isn't so
   // helpful.  When you have 1000 out of 1000 questions answered, you'll have no
   // choice. :)
   public boolean getQandAs () {
      Random rand = new Random (System.currentTimeMillis ());
      int totalUnanswered = 0;
      int set = 0;
      boolean found = false;

      // questionsMasked is used to mask off questions that have already been answered.
      // This way we don't see repeats when displaying the lookups.
      byte [] questionsMasked = new byte [questionsAnswered.length];

      // Copy the answered flags and count the unanswered questions.
      for (int i = 0; i < Questions.NUMBER_OF_QUESTIONS; i++) {
         questionsMasked [i] = questionsAnswered [i];
         if (questionsMasked [i] == 0) totalUnanswered++;
      }

      if (debug) System.out.println ("Unanswered Questions: " + totalUnanswered);

      // If we have less than 10 slots left unanswered, we'll refuse to select another 
      // question set.  The user will have been forced to see all questions already and
      // they can reset the score by using the full menu.
      if (totalUnanswered < Questions.QUESTIONS_PER_SET)
         return false;

      // Counts how many questions are answered in the randomly picked question set.
      int answeredInSet;

      while (!found) {
         // Set is 0 to 9, one for each question file.
         set = Math.abs (rand.nextInt ()) % (Questions.NUMBER_OF_QUESTIONS / Questions.QUESTIONS_PER_FILE);
         if (debug) System.out.println ("Randomly selected set " + set);

         // We can do this since we've already masked out answered questions above.
         answeredInSet = 0;
         for (int i = 0; i < Questions.QUESTIONS_PER_FILE; i++)
            answeredInSet += questionsMasked [(set * QUESTIONS_PER_FILE) + i];

         if (debug) System.out.println ("Total answered questions in set " + set + " is " + answeredInSet);

         // At most 90 answered leaves at least 10 unanswered, enough for the picking loop below to
         // fill ten distinct slots.
         if (answeredInSet <= Questions.QUESTIONS_PER_FILE - Questions.QUESTIONS_PER_SET) {
            found = true;
         }
      }

      // The method loadQuestions () will remember which question set was loaded so we
      // don't need to load the same set twice.
      if (set != currentQuestionSet) {
         loadQuestions (set);
      } else {
         if (debug) System.out.println ("Using cached question set " + currentQuestionSet);
      }
      
      // For this phase, our goal is to pick 10 random questions and put the
      // corresponding number into questionSet [].
      int questionNumber = 0;
      found = false;
      for (int i = 0; i < Questions.QUESTIONS_PER_SET; i++) {
         // Only the copy is marked, so no question repeats within this selection. The stored flags
         // change only in saveScores.
         found = false;

         while (!found) {
            // Pick a random question from the selected set.
            questionNumber = Math.abs (rand.nextInt ()) % Questions.QUESTIONS_PER_FILE;

            // The call before remembered which set we were working with.
            if (questionsMasked [(set * Questions.QUESTIONS_PER_FILE) + questionNumber] == 0) {
               if (debug) System.out.println ("Selecting random question " + questionNumber);

               // Mark it as if we had answered it.  If the quiz indeed displays
               // it, we'll keep it that way.
               questionsMasked [(set * Questions.QUESTIONS_PER_FILE) + questionNumber] = 1;

               // Store the index for later use.
               questionSet [i] = questionNumber;
               found = true;
            }
         }
      }
      return true;
   }

   // Marks the current questions as answered and saves the state to the record store.
   public void saveScores () {
      int index;
      
      for (int i = 0; i < Questions.QUESTIONS_PER_SET; i++) {
         // For example, set 3 and question 42 give 3 × 100 + 42 = 342. This relies on
         // currentQuestionSet still being the set getQandAs picked.
         index = (currentQuestionSet * Questions.QUESTIONS_PER_FILE) + questionSet [i];
         questionsAnswered [index] = 1;
      }
      
      RecordManager.save (questionsAnswered, QUESTIONS_RECORD_STORE);
   }

   // Resets the in-memory scores as well as the scores in the record store.
   public void resetScores () {
      for (int i = 0; i < Questions.NUMBER_OF_QUESTIONS; i++)
         questionsAnswered [i] = 0;

      RecordManager.save (questionsAnswered, QUESTIONS_RECORD_STORE);
   }

   // Returns the number of questions answered so far.
   public int getScore () {
      // Recounted on each call because saveScores and resetScores do not update score.
      countScore ();
      return score;
   }
   
   private void countScore () {
      score = 0;
      for (int i = 0; i < Questions.NUMBER_OF_QUESTIONS; i++)
         score += questionsAnswered [i];   
   }
   
   public boolean answeredAllQuestions () {
      if (getScore () < Questions.NUMBER_OF_QUESTIONS) {
         return false;
      }
      
      return true;
   }
   
   // Returns the current loaded questions set.
   public int getQuestionSet () {
      return currentQuestionSet;
   }
}
