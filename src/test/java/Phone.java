import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator with no window, as the phone would, and presses its keys. The
 * emulator holds one MIDlet, so the game is started once in a test JVM.
 */
public class Phone {

	public static final int LEFT_SOFT_KEY = -21;
	public static final int RIGHT_SOFT_KEY = -22;

	public static Quiz quiz;

	/** Starts the game once, with the emulator's own arguments after its class name. */
	public static synchronized Quiz start(String... moreArgs) throws Exception {
		if (quiz == null) {
			String[] args = new String[3 + moreArgs.length];
			args[0] = "--appclassloader";
			args[1] = "system";
			args[2] = "Quiz";
			System.arraycopy(moreArgs, 0, args, 3, moreArgs.length);
			// The game loads its resources on a thread that its constructor starts, and the
			// emulator finds them through the calling thread's MIDlet or else the current one,
			// which it sets only after the constructor. While the game starts, its threads
			// inherit its MIDlet, so that this race cannot leave the resources unloaded.
			Field contexts = MIDletBridge.class.getDeclaredField("threadMIDletContexts");
			contexts.setAccessible(true);
			Object plain = contexts.get(null);
			contexts.set(null, new InheritableThreadLocal());
			Headless.main(args);
			contexts.set(null, plain);
			waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Quiz);
			quiz = (Quiz) MIDletBridge.getCurrentMIDlet();
		}
		return quiz;
	}

	/** Starts the game and takes it past the splash to the main menu. */
	public static Quiz startAtMenu(String... moreArgs) throws Exception {
		start(moreArgs);
		if (quiz.menu == null) {
			waitFor(() -> quiz.splashScreen != null && current() == quiz.splashScreen);
			press(LEFT_SOFT_KEY);
		}
		waitFor(() -> quiz.menu != null && current() == quiz.menu);
		return quiz;
	}

	public static Displayable current() {
		return quiz.display.getCurrent();
	}

	/** A key's press and then its release, each handled before the next, as a person types. */
	public static void press(int keyCode) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess(quiz).getDisplayAccess();
		display.keyPressed(keyCode);
		settle();
		display.keyReleased(keyCode);
		settle();
	}

	public static void press(int keyCode, int times) throws InterruptedException {
		for (int i = 0; i < times; i++)
			press(keyCode);
	}

	/** Waits until the events queued so far, and the screen changes they queue, have run. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			quiz.display.callSerially(done::countDown);
			assertTrue("the display's events stopped", done.await(20, TimeUnit.SECONDS));
		}
	}

	/** Bounded poll for something another thread of the game does. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Reads a private field of the game, for what a screen shows. */
	public static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
