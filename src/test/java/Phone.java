import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

/**
 * Test helper: runs the real HEX MIDlet in MicroEmulator's headless phone and works its canvas on
 * the display's event thread, where the phone's own keys, commands and repaints run.
 */
public class Phone
{
	public static GameState game = GameState.getInstance();
	/**
	 * The screens the last start went through, in order, while "Меню" was pressed all along.
	 */
	public static Vector startScreens = new Vector();
	private static Throwable failure;

	public static void start() throws Exception
	{
		GameStateManager before = game.gameCanvas;
		startScreens.removeAllElements();
		// The system class loader makes the MIDlet use the test's classes, so
		// GameState.getInstance() is the game's own state.
		org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "HEX"});
		// This waits up to about ten seconds for the new MIDlet to replace the canvas.
		for (int i = 0; i < 2000 && game.gameCanvas == before; i++)
			Thread.sleep(5);
		// This records each new screen and presses Меню on intro and loading. It calls commandNow
		// because it already runs on the event thread.
		waitUntil(() -> {
			Screen screen = game.gameCanvas.state;
			if (startScreens.isEmpty() || startScreens.lastElement() != screen.getClass())
				startScreens.addElement(screen.getClass());
			if (screen instanceof IntroScreen || screen instanceof LoadingScreen)
				commandNow("Меню");
			return screen instanceof MainMenuScreen;
		});
	}

	/**
	 * Runs the task on the display's event thread and waits for it.
	 */
	public static void run(Runnable task) throws Exception
	{
		CountDownLatch done = new CountDownLatch(1);
		// failure is one static slot, so run serves one test thread at a time.
		failure = null;
		Display.getDisplay(game.midlet).callSerially(() -> {
			try
			{
				task.run();
			}
			catch (Throwable e)
			{
				failure = e;
			}
			done.countDown();
		});
		done.await();
		// A failure on the event thread is rethrown here, so it fails the test.
		if (failure != null)
			throw new AssertionError(failure);
	}

	public static void waitUntil(BooleanSupplier condition) throws Exception
	{
		boolean[] met = new boolean[1];
		for (int i = 0; i < 3000 && !met[0]; i++)
		{
			Thread.sleep(5);
			// The condition is read on the event thread, between the phone's own events, for about
			// fifteen seconds at most.
			run(() -> met[0] = condition.getAsBoolean());
		}
		if (!met[0])
			throw new AssertionError("timed out on " + screen());
	}

	public static void waitFor(Class screen) throws Exception
	{
		waitUntil(() -> screen.isInstance(screen()));
	}

	public static Screen screen()
	{
		return game.gameCanvas.state;
	}

	/**
	 * Presses the key of a game action, such as Canvas.FIRE.
	 */
	public static void key(int action, int times) throws Exception
	{
		for (int i = 0; i < times; i++)
			run(() -> game.gameCanvas.keyPressed(game.gameCanvas.getKeyCode(action)));
	}

	public static void key(int action) throws Exception
	{
		key(action, 1);
	}

	/**
	 * Presses a key by its key code, such as '*'.
	 */
	public static void press(int keyCode) throws Exception
	{
		run(() -> game.gameCanvas.keyPressed(keyCode));
	}

	public static void command(String label) throws Exception
	{
		run(() -> commandNow(label));
	}

	private static void commandNow(String label)
	{
		try
		{
			// getCommands is not public, so it is reached by reflection. Every command with the
			// label fires, and none fires if no label matches.
			Method commands = Displayable.class.getDeclaredMethod("getCommands");
			commands.setAccessible(true);
			for (Object command : (Vector) commands.invoke(game.gameCanvas))
				if (((Command) command).getLabel().equals(label))
					MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, game.gameCanvas);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	public static Object read(Object owner, String name) throws Exception
	{
		// getDeclaredField finds only fields declared on the owner's own class.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
