/***
 * This thread selects the next questions, loading the resource file if needed,
 * and then displays the quiz form.
 ***/
public class QuestionLoader extends Thread {    
   private Quiz quiz;
   private Questions questions;

   public QuestionLoader (Quiz quiz,Questions questions) {
      this.quiz = quiz;
      this.questions = questions;
   }

   public void run () {
      // Question selection runs on this thread, and the form is shown only after it returns.
      questions.getQandAs ();
      quiz.displayQuizForm (); // switch to the quiz form displays the questions.
   }
}
