/*
 * MIDlet entry point that creates and starts the GameStateManager, attaches the menu and exit
 * commands, and routes those commands to showMenu or exitGame.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class HEX extends MIDlet implements CommandListener
{
	private Command menuCommand = new Command("Меню", Command.SCREEN, 3);
	private Command exitCommand = new Command("Выход", Command.SCREEN, 3);
	private GameStateManager screen;

	public final void startApp()
	{
		// Only the first start builds the game; a resume after pauseApp shows the running one again.
		if (screen == null)
		{
			screen = new GameStateManager();
			screen.start(this);
			screen.addCommand(menuCommand);
			screen.addCommand(exitCommand);
			screen.setCommandListener(this);
		}
		Display.getDisplay(this).setCurrent(screen);
		
	}

	public final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
		// Detaches the canvas from the display before the MIDlet ends.
		Display.getDisplay(this).setCurrent(null);
		System.gc();
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		// Comparing by identity works because these same Command objects were added to the canvas
		// in startApp.
		if (command == menuCommand)
			screen.showMenu();
		else if (command == exitCommand)
			screen.exitGame();
	}
}
