/*
 * Follows the game from its loading animation to the splash and, after a key press, to the main
 * menu, checking the images, fonts and screens made at each stage.
 */
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadingThenSplashThenAKeyBuildsTheFormsAndShowsTheMenu() throws Exception {
		final Quiz quiz = Phone.start();
		assertNotNull("loading animation", Phone.field(quiz.loadingScreen, "img"));
		Phone.waitFor(() -> quiz.splashScreen != null && Phone.current() == quiz.splashScreen);
		assertNotNull("splash image", Phone.field(quiz.splashScreen, "img"));
		assertNotNull("fonts", Common.fontRenderer);

		// The right soft key leaves the splash here, and the other tests use the left one.
		Phone.press(Phone.RIGHT_SOFT_KEY);
		Phone.waitFor(() -> quiz.menu != null && Phone.current() == quiz.menu);
		assertNotNull(quiz.questionForm);
		assertNotNull(quiz.settingsMenu);
		assertNotNull(quiz.theQuestions);
		// The loading screen's top image becomes the question header image, and this can happen
		// after the menu is already showing.
		Phone.waitFor(() -> Phone.field(quiz.loadingScreen, "topImage") == quiz.questionHeaderImage);
	}
}
