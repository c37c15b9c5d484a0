/*
 * Starts the HEX MIDlet in the headless phone twice and ends it once by a menu item and once by
 * the "Выход" command, each time waiting for the emulator to drop the MIDlet's context.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Both ways out end the MIDlet.
 */
public class ExitTest
{
	private static void waitForTheEnd() throws Exception
	{
		// Polls every 5 ms for at most 2000 rounds, about ten seconds, before the final check.
		for (int i = 0; i < 2000 && MIDletBridge.getMIDletContext(Phone.game.midlet) != null; i++)
			Thread.sleep(5);
		assertNull(MIDletBridge.getMIDletContext(Phone.game.midlet));
	}

	@Test
	public void menuItemAndCommandEndTheMIDlet() throws Exception
	{
		Phone.start();
		// From the freshly started menu, three downs and fire pick the item that ends the MIDlet.
		Phone.key(Canvas.DOWN, 3);
		Phone.key(Canvas.FIRE);
		waitForTheEnd();

		Phone.start();
		// The second start must run a new HEX for the command to end.
		assertTrue(MIDletBridge.getMIDletAccess().midlet instanceof HEX);
		Phone.command("Выход");
		waitForTheEnd();
	}
}
