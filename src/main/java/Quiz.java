/*
 * Runs a multiple-choice quiz as a MIDlet. It builds every screen, keeps the round score and
 * question counter, and switches the Display between canvases in response to callbacks from those
 * canvases. Start-up happens in two background passes of run(), chosen by the private ls state:
 * the constructor's thread loads images and saved options and shows the splash screen, and the
 * splash screen's event starts a second thread that builds the forms and menus. A round starts
 * from mainMenuSelect or ontoNextRound by starting a QuestionLoader; displayQuizForm then shows
 * each question, and optionCanvasAction and ontoNextQuestion score each answer until
 * QUESTIONS_PER_SET questions are done and displayResultsForm shows the outcome. Sound and
 * difficulty choices are saved through RecordManager under the keys quizsound and quizdiff.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Quiz extends MIDlet implements Runnable, CanvasEventListener, OptionCanvasListener, HandyxScreenListener
	{
		/**
		 * Values of ls that tell each new thread which branch of run() to execute.
		 */
		public final int LS_INIT = 0;
		public final int LS_START = 1;
		public final int LS_EXIT = 2;

		public Display display;
		public AnimatedImageCanvas loadingScreen;
		public AnimatedImageCanvas splashScreen;
		public ScoresCanvas finalScoreCanvas;
		public HelperCanvas helperCanvas;
		public HandyxScreen closingScreen;
		public Image scoreHeaderImage;
		public Image questionHeaderImage;
		public Image instructionsImage;
		public Image settingsImage;
		public Image menuImage;
		public Image aboutImage;
		public OptionCanvas answerForm;
		public OptionCanvas questionForm;
		public OptionCanvas soundForm;
		public OptionCanvas difficultyForm;
		public OptionCanvas resetForm;
		public OptionCanvas aboutForm;
		public MenuCanvas menu;
		public OptionCanvas helpForm;
		public Image startIcon;
		public Image exitIcon;
		public Image resetIcon;
		public Image infoIcon;
		public Image helpIcon;
		public Image scoreIcon;
		public Image diffIcon;
		public Image soundIcon;
		public Questions theQuestions;
		public Question currentQuestionObj;
		public int currentQuestionNum;
		public int roundScore;
		public QuestionLoader qloader;
		public int difficulty;
		/**
		 * Shared with the worker threads: it is set just before each new Thread(this) is started
		 * and read once at the top of run().
		 */
		private int ls;
		public SoundManager soundManager;
		public boolean sound_enabled;
		/**
		 * Indices into the parallel snds and snds_mime arrays; each play call passes the path and
		 * MIME type found at the same index.
		 */
		public int SOUND_ALLGOOD;
		public int SOUND_ALLBAD;
		public int SOUND_WRONG;
		public int SOUND_CORRECT;
		public int SOUND_START;
		public int SOUND_SPLASH;
		public String[] snds;
		public String[] snds_mime;
		/**
		 * Number of answers offered in novice mode; it is reset to Questions.NUMBER_OF_ANSWERS at
		 * each round start and lowered by displayHelperForm.
		 */
		private int numAnswers;		
		public SettingsMenuCanvas settingsMenu;

		/**
		 * Fills the sound tables and shows the animated loading screen at once, then hands the
		 * slow loading to a background thread with ls at LS_INIT, so the display is not blocked
		 * while resources load.
		 */
		public Quiz()
		{
			SOUND_ALLGOOD = 0;
			SOUND_ALLBAD = 1;
			SOUND_WRONG = 2;
			SOUND_CORRECT = 3;
			SOUND_START = 4;
			// The splash sound reuses the applause file rather than a file of its own.
			SOUND_SPLASH = SOUND_ALLGOOD;

			snds = new String[] {"/sound/applause.mp3", "/sound/jeers.mp3", "/sound/wrong.mp3", "/sound/correct.mp3", "/sound/whistle.mp3"};

			snds_mime = new String[] {"audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg", "audio/mpeg"};

			// initialise loading screen
			numAnswers = Questions.NUMBER_OF_ANSWERS;
			display = Display.getDisplay(this);

			GMG.getJadParameters(this);

			loadingScreen = new AnimatedImageCanvas("/loading.png", 35, 7, 0xffffff, 1);
			loadingScreen.setFullScreenMode(true);
			loadingScreen.animate();
			display.setCurrent(loadingScreen);

			ls = LS_INIT;

			(new Thread(this)).start();
		}

		/**
		 * Takes the sound form's selected index, where 0 is the Yes option, and stores the inverse
		 * flag: index 0 saves 1 and enables sound, and any other index saves 0. A failed save only
		 * logs, so the in-memory setting still changes for this session.
		 */
		public void setOptions(int sound)
		{
			int sndValue;

			if (sound == 0)
			{
				sound_enabled = true;
				sndValue = 1;
			} else
			{
				sound_enabled = false;
				sndValue = 0;
			}

			try
			{
				RecordManager.save(sndValue, "quizsound");
			} catch (Exception e)
			{
				System.out.println("sound saving exception");
			}
		}

		/**
		 * The field is set before the save, so a save failure still changes the difficulty for
		 * this session. Values follow the difficulty form's option order: 0 novice, 1 expert, 2
		 * time limit.
		 */
		public void setDifficulty(int diff)
		{
			try
			{
				difficulty = diff;
				RecordManager.save(diff, "quizdiff");
			} catch (Exception e)
			{
				System.out.println("difficulty saving exception");
			}
		}

		/**
		 * Defaults apply when a record is absent or unreadable: sound 1, which means enabled, and
		 * difficulty 0. Each key is read in its own try, so a bad sound record does not stop the
		 * difficulty from loading.
		 */
		public void loadOptions()
		{
			int sound, diff;

			sound = 1;
			diff = 0;

			try
			{
				if (RecordManager.exists("quizsound"))
					sound = RecordManager.byteArrayToInt(RecordManager.load("quizsound"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if (RecordManager.exists("quizdiff"))
					diff = RecordManager.byteArrayToInt(RecordManager.load("quizdiff"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Only a stored 1 enables sound; a stored 0 or any other number disables it.
			sound_enabled = sound == 1;
			difficulty = diff;
		}

		/**
		 * Each thread runs one branch, chosen by ls at the moment it starts. LS_START relies on
		 * the header images and options that LS_INIT loads, so the splash event has to come after
		 * the first pass has finished.
		 */
		public void run()
		{
			if (ls == LS_INIT)
			{
				soundManager = new SoundManager();

				Common.loadResources();

				// load header images
				try
				{
					// A failure aborts the rest of this list, which leaves that image and the ones
					// after it null.
					scoreHeaderImage = Image.createImage("/score.png");
					questionHeaderImage = Image.createImage("/question.png");
					instructionsImage = Image.createImage("/help.png");
					settingsImage = Image.createImage("/settings.png");
					menuImage = Image.createImage("/menu.png");
					aboutImage = Image.createImage("/about.png");
				}
				catch (Exception e)
				{
				}

				// Options have to be loaded before the splash sound check below and before
				// LS_START sets the forms' initial selections.
				loadOptions();

				splashScreen = new AnimatedImageCanvas("/splash.png");
				splashScreen.setFullScreenMode(true);
				// The splash screen calls triggeredEvent when it is done, and that call starts the
				// LS_START pass.
				splashScreen.setEventListener(this);

				if (sound_enabled)
					soundManager.playSound(snds[SOUND_SPLASH], snds_mime[SOUND_SPLASH]);

				display.setCurrent(splashScreen);
			}
			else if (ls == LS_START)
			{
				System.out.println("run(): LS_START thread running");

				// The splash screen is purged and dropped before the forms are built, so the gc
				// call can reclaim its image memory.
				if (splashScreen != null)
				{
					splashScreen.purge();
					splashScreen = null;
					System.gc();
					System.out.println("run(): LS_START SplashScreen cleared");
				}

				// Option 0 is No and option 1 is Yes; optionCanvasAction resets the scores only
				// for index 1.
				resetForm = new OptionCanvas(settingsImage);
				resetForm.setPageTitle(Strings.RESET_QUIZ_TITLE);
				resetForm.setText(Strings.RESET_QUIZ_PROMPT);
				resetForm.addOption(Strings.CMD_NO);
				resetForm.addOption(Strings.CMD_YES);
				resetForm.setCommands(Strings.CMD_CANCEL, Strings.CMD_CONTINUE);
				resetForm.setParent(this);
				resetForm.setOptionCanvasListener(this);
				System.out.println("run(): LS_START resetForm created");

				soundForm = new OptionCanvas(settingsImage);
				soundForm.setPageTitle(Strings.SOUND_TITLE);
				soundForm.setText(Strings.SOUND_PROMPT);
				// Yes is index 0, which matches setOptions, where index 0 means sound on.
				soundForm.addOption(Strings.CMD_YES);
				soundForm.addOption(Strings.CMD_NO);

				if (sound_enabled)
					soundForm.setSelectedIndex(0);
				else
					soundForm.setSelectedIndex(1);

				soundForm.setCommands(Strings.CMD_BACK, Strings.CMD_SAVE);
				soundForm.setParent(this);
				soundForm.setOptionCanvasListener(this);
				System.out.println("run(): LS_START soundForm created");

				difficultyForm = new OptionCanvas(settingsImage);
				difficultyForm.setPageTitle(Strings.DIFFICULTY_TITLE);
				difficultyForm.setText(Strings.DIFFICULTY_TEXT);
				difficultyForm.addOption(Strings.NOVICE_LABEL);
				difficultyForm.addOption(Strings.EXPERT_LABEL);
				difficultyForm.addOption(Strings.TIME_LIMIT_LABEL);
				// Options are added in the same order as the difficulty values, so the stored
				// number also serves as the selected index.
				difficultyForm.setSelectedIndex(difficulty);
				difficultyForm.setCommands(Strings.CMD_BACK, Strings.CMD_SAVE);
				difficultyForm.setParent(this);
				difficultyForm.setOptionCanvasListener(this);
				System.out.println("run(): LS_START difficultyForm created");

				// create result form
				finalScoreCanvas = new ScoresCanvas();
				finalScoreCanvas.setImage(scoreHeaderImage);
				finalScoreCanvas.setBackgroundColour(0xffffff);
				finalScoreCanvas.setParent(this);
				System.out.println("run(): LS_START finalScoreCanvas created");

				// create helper canvas
				helperCanvas = new HelperCanvas();
				helperCanvas.setImage(questionHeaderImage);
				helperCanvas.setBackgroundColour(0xffffff);
				helperCanvas.setParent(this);
				System.out.println("run(): LS_START helperCanvas created");

				// create help form
				helpForm = new OptionCanvas(instructionsImage);
				helpForm.setPageTitle(Strings.HELP_TITLE);
				helpForm.setText(Strings.HELP_CONTENTS);
				// Help and about get only a left command and no parent; any of their handled keys
				// returns to the menu.
				helpForm.setCommands(Strings.CMD_BACK, null);
				helpForm.setOptionCanvasListener(this);
				System.out.println("run(): LS_START helpForm created");

				// create about form
				aboutForm = new OptionCanvas(aboutImage);
				aboutForm.setPageTitle(Strings.ABOUT_TITLE);
				aboutForm.setText("This quiz is brought to you by Quizmaker Ltd.\n\nFor more information visit www.quizmaker.example or contact us on mobile@quizmaker.example");
				aboutForm.setCommands(Strings.CMD_BACK, null);
				aboutForm.setOptionCanvasListener(this);
				System.out.println("run(): LS_START aboutForm created");

				// The question and answer forms are created empty; createQuestionForm and
				// displayAnswerForm refill them for each question.
				questionForm = new OptionCanvas(questionHeaderImage);
				questionForm.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_QUESTION);
				questionForm.setParent(this);
				questionForm.setOptionCanvasListener(this);

				answerForm = new OptionCanvas(questionHeaderImage);
				answerForm.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_QUESTION);
				answerForm.setParent(this);
				answerForm.setOptionCanvasListener(this);

				System.out.println("run(): LS_START answerForm created");

				menu = new MenuCanvas(menuImage, this);
				System.out.println("run(): LS_START menuCanvas created");

				settingsMenu = new SettingsMenuCanvas(settingsImage, this);

				theQuestions = new Questions(this);
				System.out.println("run(): LS_START Questions created");

				display.setCurrent(menu);
				System.out.println("run(): LS_START displaying menu");
				// Later visits to the loading screen, between rounds and on exit, show the
				// question header on top.
				loadingScreen.setTopImage(questionHeaderImage);
			} else if (ls == LS_EXIT)
			{
				// The closing screen is sized from the loading screen and reports back through
				// screenCleared, which ends the MIDlet.
				closingScreen = new HandyxScreen(this, 5000, loadingScreen.getWidth(), loadingScreen.getHeight());
				closingScreen.loadResources();
				display.setCurrent(closingScreen);
			}
		}

		public void startApp()
		{
		}

		/**
		 * Stops the question countdown so it does not keep running; the null check covers a call
		 * made before LS_START has built the forms.
		 */
		public void destroyApp(boolean unconditional)
		{
			if (questionForm != null)
			{
				questionForm.stopCountdown();
			}
		}

		public void pauseApp()
		{
		}

		/**
		 * Stops the countdown first, so a timed question that is left for the menu does not keep
		 * counting.
		 */
		public void displayList()
		{
			if (questionForm != null)
				questionForm.stopCountdown();

			display.setCurrent(menu);
		}

		/**
		 * Selections follow the main menu's item order: 0 start, 1 scores, 2 help, 3 settings, 4
		 * GMG.doGMG, 5 about.
		 */
		public void mainMenuSelect(int selection)
		{
			switch (selection)
			{
				case 0:
					// Starting resets the round counters and the novice answer count, so a round
					// started here does not inherit helper reductions from an earlier round.
					roundScore = 0;
					currentQuestionNum = 0;
					numAnswers = Questions.NUMBER_OF_ANSWERS;

					if (sound_enabled)
						soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);

					if (theQuestions.answeredAllQuestions())
					{
						// display completed canvas
						finalScoreCanvas.setText(Strings.GAME_COMPLETE_TEXT);
						finalScoreCanvas.smallFont(false);
						finalScoreCanvas.setCommands(Strings.CMD_MENU, null);
						display.setCurrent(finalScoreCanvas);
					}
					else
					{
						// The old loader is dropped and memory is collected before a new
						// QuestionLoader is started while the loading screen shows.
						display.setCurrent(loadingScreen);
						qloader = null;
						System.gc();
						qloader = new QuestionLoader(this, theQuestions);
						qloader.start();
					}

					break;

				case 1: // scores page
					// load scores page
					finalScoreCanvas.setText(Strings.fill(Strings.FINAL_SCORE_TEXT, Integer.toString(theQuestions.getScore()), Integer.toString(Questions.NUMBER_OF_QUESTIONS)));
					finalScoreCanvas.smallFont(false);
					finalScoreCanvas.setCommands(Strings.CMD_BACK, null);
					display.setCurrent(finalScoreCanvas);

				break;

				case 2: // help page

					// load help page
					helpForm.resetScrolling();
					display.setCurrent(helpForm);

				break;

				case 3: // settings
					display.setCurrent(settingsMenu);
				break;

				case 4: // GMG
					GMG.doGMG(this, display);
				break;

				case 5: // about page

					aboutForm.resetScrolling();
					display.setCurrent(aboutForm);
				break;
			}
		}

		/**
		 * Shows the loading screen, then a thread running the LS_EXIT branch builds the closing
		 * screen.
		 */
		public void exitApplication()
		{
			display.setCurrent(loadingScreen);

			ls = LS_EXIT;

			(new Thread(this)).start();
		}

		/**
		 * Callback from the closing screen; destroyApp stops the countdown before notifyDestroyed
		 * ends the MIDlet.
		 */
		public void screenCleared(HandyxScreen s)
		{
			destroyApp(false);
			System.gc();
			notifyDestroyed();
		}

		/**
		 * A perfect round plays applause and offers the next round unless every question has been
		 * answered. Otherwise the sound depends on the score, e.g. 5 or fewer plays jeers and 6
		 * plays applause, and the round score is shown with a next-round command.
		 */
		public void displayResultsForm()
		{
			finalScoreCanvas.smallFont(false);

			if (roundScore == Questions.QUESTIONS_PER_SET)
			{
				if (sound_enabled)
					soundManager.playSound(snds[SOUND_ALLGOOD], snds_mime[SOUND_ALLGOOD]);

				if (theQuestions.answeredAllQuestions())
				{
					finalScoreCanvas.setText(Strings.GAME_COMPLETE_TEXT);
					finalScoreCanvas.setCommands(Strings.CMD_MENU, null);
				}
				else
				{
					finalScoreCanvas.setText(Strings.NEXT_ROUND_TEXT);
					finalScoreCanvas.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_ROUND);
				}
			} else
			{
				if (roundScore <= 5)
				{
					if (sound_enabled)
						soundManager.playSound(snds[SOUND_ALLBAD], snds_mime[SOUND_ALLBAD]);
				} else
				{
					if (sound_enabled)
						soundManager.playSound(snds[SOUND_ALLGOOD], snds_mime[SOUND_ALLGOOD]);
				}

				finalScoreCanvas.setText(Strings.fill(Strings.ROUND_SCORE_TEXT, Integer.toString(roundScore)));
				finalScoreCanvas.setCommands(Strings.CMD_MENU, Strings.CMD_NEXT_ROUND);
			}

			display.setCurrent(finalScoreCanvas);
		}

		/**
		 * Loads the question, clears the form and its countdown, then adds the answer options; the
		 * countdown is shown only for difficulty 2. The title fills QUESTION_TITLE with the
		 * 1-based number (index 0 gives 1) and appends the current round score.
		 */
		public void createQuestionForm(int questionIndex)
		{
			String scoreLine;
			currentQuestionObj = theQuestions.get(questionIndex);
			currentQuestionObj.reset();

			scoreLine = Strings.SCORE_LABEL + ": " + roundScore;

			questionForm.reset();
			questionForm.displayCountdown(difficulty == 2);
			questionForm.resetCountdown();

			questionForm.setPageTitle(Strings.fill(Strings.QUESTION_TITLE, Integer.toString(questionIndex + 1)) + scoreLine);

			questionForm.setText(currentQuestionObj.getQuestion());

			if (difficulty == 0)
			{
				// Only novice mode honours the reduced answer count: 1 shows the correct answer
				// alone, 2 shows it beside one other, and any other count shows all three, shuffled.
				if (numAnswers == 1)
				{
					questionForm.addOption(currentQuestionObj.getAnswer(0));
				} else if (numAnswers == 2)
				{
					// `wrongAnswer` picks which of answers 1 and 2 appears beside answer 0.
					Random rnd = new Random(System.currentTimeMillis());
					int wrongAnswer;

					wrongAnswer = 1;

					// Math.abs of nextInt() % 100 lies in 0..99, so each test splits the outcomes
					// roughly evenly. For example, a first draw of 37 picks answer 2 as the wrong
					// option.
					if ((Math.abs(rnd.nextInt() % 100)) < 50)
					{ // pick which of the other two answers to offer

						wrongAnswer = 2;
					}

					// The second draw sets the order. For example, 82 puts the wrong answer first
					// and answer 0 second, and setCorrectAnswer(1) records that position for
					// scoring.
					if ((Math.abs(rnd.nextInt() % 100)) >= 50)
					{
						questionForm.addOption(currentQuestionObj.getAnswer(wrongAnswer));
						questionForm.addOption(currentQuestionObj.getAnswer(0));
						currentQuestionObj.setCorrectAnswer(1);
						System.out.println(currentQuestionObj.toString());
					} else
					{
						System.out.println(currentQuestionObj.toString());
						questionForm.addOption(currentQuestionObj.getAnswer(0));
						questionForm.addOption(currentQuestionObj.getAnswer(wrongAnswer));
					}
				} else
				{ // display 3 options

					// The question object is shuffled before its answers are listed, so option
					// index i shows getAnswer(i).
					currentQuestionObj.shuffle();
					questionForm.addOption(currentQuestionObj.getAnswer(0));
					questionForm.addOption(currentQuestionObj.getAnswer(1));
					questionForm.addOption(currentQuestionObj.getAnswer(2));
				}
			} else
			{ // other difficulties - display 3 options always
				currentQuestionObj.shuffle();
				questionForm.addOption(currentQuestionObj.getAnswer(0));
				questionForm.addOption(currentQuestionObj.getAnswer(1));
				questionForm.addOption(currentQuestionObj.getAnswer(2));
			}
		}

		/**
		 * The countdown starts only after the form is rebuilt, because createQuestionForm resets
		 * it.
		 */
		public void displayQuizForm()
		{
			createQuestionForm(currentQuestionNum);
			questionForm.startCountdown();
			display.setCurrent(questionForm);
		}

		/**
		 * Replaces the novice answer count for the rest of the round; only a new round start
		 * restores it.
		 */
		public void displayHelperForm(String title, String message, int answers)
		{
			if (sound_enabled)
				soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);

			helperCanvas.smallFont(false);
			numAnswers = answers;
			helperCanvas.setText(title + message);
			helperCanvas.setCommands(Strings.CMD_OK, null);
			display.setCurrent(helperCanvas);
		}

		public void displayAnswerForm(int questionIndex, int answer, boolean correct)
		{
			String result = Strings.WRONG_LABEL;
			String scoreLine;

			if (correct)
				result = Strings.RIGHT_LABEL;

			// Shows the result label and score above the question, with a single option holding
			// the answer at getCorrectAnswer().
			currentQuestionObj = theQuestions.get(questionIndex);
			currentQuestionObj.reset();
			scoreLine = Strings.SCORE_LABEL + ": " + roundScore;

			answerForm.reset();
			answerForm.setPageTitle(result + "\n" + scoreLine);
			answerForm.setText(currentQuestionObj.getQuestion());
			answerForm.addOption(currentQuestionObj.getAnswer(currentQuestionObj.getCorrectAnswer()));
			answerForm.setSelectedIndex(0);
			display.setCurrent(answerForm);
		}

		/**
		 * Scores the selected answer and advances. Once the set's count has been reached, a call
		 * only stops the countdown and returns.
		 */
		public void ontoNextQuestion()
		{
			if (questionForm != null)
			{
				questionForm.stopCountdown();
			}

			if (currentQuestionNum >= Questions.QUESTIONS_PER_SET)
			{
				return;
			}

			int idx;
			boolean correct = false;

			idx = currentQuestionObj.getCorrectAnswer();

			// A match with the correct index adds one to roundScore and plays the correct sound;
			// any other index plays the wrong sound.
			if (idx == questionForm.getSelectedIndex())
			{
				roundScore++;

				if (sound_enabled)
					soundManager.playSound(snds[SOUND_CORRECT], snds_mime[SOUND_CORRECT]);

				correct = true;
			} else
			{
				if (sound_enabled)
					soundManager.playSound(snds[SOUND_WRONG], snds_mime[SOUND_WRONG]);
			}

			// The counter moves on before the branch, so the answer form below gets the index that
			// was just answered, currentQuestionNum - 1.
			currentQuestionNum++;

			// Novice mode shows the answer form, whose right softkey then decides what comes next;
			// the other modes go straight to the next question or to the results.
			if (difficulty == 0)
			{
				displayAnswerForm(currentQuestionNum - 1, idx, correct);
			} else
			{
				if (currentQuestionNum >= Questions.QUESTIONS_PER_SET)
				{
					// Scores are saved only after a perfect set.
					if (roundScore == Questions.QUESTIONS_PER_SET)
						theQuestions.saveScores();
					displayResultsForm();
				} else
					displayQuizForm();
			}
		}

		/**
		 * Resets the same round state as starting from the main menu; if every question has been
		 * answered, it returns to the menu instead of loading a set.
		 */
		public void ontoNextRound()
		{
			roundScore = 0;
			currentQuestionNum = 0;
			numAnswers = Questions.NUMBER_OF_ANSWERS;

			if (theQuestions.answeredAllQuestions())
			{
				displayList();
			} else
			{
				display.setCurrent(loadingScreen);
				qloader = null;
				System.gc();
				qloader = new QuestionLoader(this, theQuestions);
				qloader.start();
			}
		}

		/**
		 * Only the splash screen's event is handled; it moves start-up to the LS_START pass on a
		 * new thread.
		 */
		public void triggeredEvent(Canvas c)
		{
			if (c == splashScreen)
			{
				System.out.println("triggeredEvent: creating LS_START thread");
				ls = LS_START;
				display.setCurrent(loadingScreen);
				(new Thread(this)).start();
			}
		}

		/**
		 * Routes soft-key presses by comparing the source canvas with each form field.
		 */
		public void optionCanvasAction(OptionCanvas c, int ID)
		{
			if (c == questionForm)
			{
				if (ID == OptionCanvas.LEFT_SOFTKEY)
				{
					displayList();
				} else if (ID == OptionCanvas.RIGHT_SOFTKEY)
				{
					// The right softkey first dismisses an open alert; a later press with an
					// option checked scores the answer.
					if (questionForm.alertOnDisplay())
					{
						questionForm.hideAlert();
					} else
					{
						// When no option is checked, the start sound plays and a prompt is shown
						// instead of scoring.
						if (questionForm.getCheckedOption() < 0)
						{
							if (sound_enabled)
								soundManager.playSound(snds[SOUND_START], snds_mime[SOUND_START]);
							questionForm.displayAlert(Strings.ANSWER_TITLE, Strings.ANSWER_PROMPT);
						} else
						{
							ontoNextQuestion();
						}
					}
				}
			} else if (c == helpForm || c == aboutForm)
			{
				if (ID == OptionCanvas.LEFT_SOFTKEY || ID == OptionCanvas.BACK_SOFTKEY)
				{
					displayList();
				}
			} else if (c == soundForm)
			{
				if (ID == OptionCanvas.LEFT_SOFTKEY || ID == OptionCanvas.BACK_SOFTKEY)
				{
					displaySettingsMenu();
				} else if (ID == OptionCanvas.RIGHT_SOFTKEY)
				{
					setOptions(soundForm.getSelectedIndex());
					displaySettingsMenu();
				}
			} else if (c == answerForm)
			{
				if (ID == OptionCanvas.LEFT_SOFTKEY || ID == OptionCanvas.BACK_SOFTKEY)
				{
					displayList();
				} else if (ID == OptionCanvas.RIGHT_SOFTKEY)
				{
					// At the end of the set the answer form leads to the results; otherwise a
					// helper may appear before the next question.
					if (currentQuestionNum >= Questions.QUESTIONS_PER_SET)
					{
						if (roundScore == Questions.QUESTIONS_PER_SET)
							theQuestions.saveScores();
						displayResultsForm();
					} else
					{
						// The first helper appears when wrong answers reach four while three
						// answers are offered, e.g. after 6 questions with 2 right (6 - 2 = 4). It
						// lowers numAnswers to 2, so this test cannot pass again in the same
						// round.
						if ((numAnswers == 3) && ((currentQuestionNum - roundScore) == 4))
						{
							displayHelperForm(Strings.HELPER_TITLE_1, Strings.HELPER_TEXT_1, 2);
						} else
						{
							// The second helper appears after 9 questions with none right, and it
							// sets the answer count to 1, so the last question shows only the
							// correct answer.
							if ((roundScore == 0) && (currentQuestionNum == 9))
							{
								displayHelperForm(Strings.HELPER_TITLE_2, Strings.HELPER_TEXT_2, 1);
							} else
							{
								displayQuizForm();
							}
						}
					}
				}
			} else if (c == resetForm)
			{
				if (ID == OptionCanvas.LEFT_SOFTKEY || ID == OptionCanvas.BACK_SOFTKEY)
				{
					displaySettingsMenu();
				} else if (ID == OptionCanvas.RIGHT_SOFTKEY)
				{
					// After a reset the alert is up, and the next right press leaves for the
					// settings menu.
					if (resetForm.alertOnDisplay())
					{
						displaySettingsMenu();
						resetForm.hideAlert();
					} else
					{
						// Index 1 is Yes; No and any other index return to the settings menu
						// without resetting.
						switch (resetForm.getSelectedIndex())
						{
							default:
								displaySettingsMenu();
							break;

							case 1:
								theQuestions.resetScores();
								resetForm.displayAlert(Strings.RESET_QUIZ_TITLE, Strings.RESET_QUIZ_COMPLETE);
							break;
						}
					}
				}
			} else if (c == difficultyForm)
			{
				if (ID == OptionCanvas.LEFT_SOFTKEY || ID == OptionCanvas.BACK_SOFTKEY)
				{
					displaySettingsMenu();
				} else if (ID == OptionCanvas.RIGHT_SOFTKEY)
				{
					setDifficulty(difficultyForm.getSelectedIndex());
					displaySettingsMenu();
				}
			}
		}

		public void displayGMGError()
		{
			menu.displayAlert("Network Error", GMG.GMG_CONNECTION_TEXT);
		}

		public void settingsMenuSelect(int selection)
		{
			// When Common.DISABLE_SOUND is set, each selection shifts up by one, so menu item 0
			// opens the difficulty form and item 1 the reset form.
			if (Common.DISABLE_SOUND)
				selection++;
			switch (selection)
			{
				case 0: // sound on/off
					// Selections are refreshed from the current state each time, so a form left
					// with Back does not show an unsaved choice.
					soundForm.setSelectedIndex(sound_enabled ? 0 : 1);
					display.setCurrent(soundForm);
				break;

				case 1: // difficulty

					difficultyForm.setSelectedIndex(difficulty);
					display.setCurrent(difficultyForm);

				break;

				case 2: // reset quiz
					// The reset form always opens on No.
					resetForm.setSelectedIndex(0);
					display.setCurrent(resetForm);
				break;
			}
		}

		public void displaySettingsMenu()
		{
			display.setCurrent(settingsMenu);
		}
	}
