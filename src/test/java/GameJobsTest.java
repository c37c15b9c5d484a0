/*
 * Drives the running MIDlet through Phone and checks the screens, board cells, move buffers and
 * stored settings it leaves behind. Every test shares one emulator, started once in startPhone,
 * and the single GameState. So each test reaches its screen from the main menu by the "Меню"
 * command and sets the fields it needs inside Phone.run, on the display's event thread. newGame
 * and choose get to screens by keys alone. cells() reads the live board of the running game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The game's jobs, played on the running MIDlet through its keys and commands.
 */
public class GameJobsTest
{
	/**
	 * Same object Phone drives, so fields set here are the ones the running screens read.
	 */
	private static GameState game = Phone.game;

	@BeforeClass
	public static void startPhone() throws Exception
	{
		// The MIDlet stays running across tests, so no test may end it.
		Phone.start();
	}

	private static void menu() throws Exception
	{
		Phone.command("Меню");
		Phone.waitFor(MainMenuScreen.class);
	}

	private static void choose(int item) throws Exception
	{
		// The three ups bring the highlight back to the first item from wherever an earlier visit
		// left it, so item counts downward from zero.
		menu();
		Phone.key(Canvas.UP, 3);
		Phone.key(Canvas.DOWN, item);
		Phone.key(Canvas.FIRE);
	}

	/**
	 * Starts a game on the layout with the cursor in the middle, and waits for the player's move.
	 */
	private static void newGame(int layout, int firstPlayer) throws Exception
	{
		// Set on the event thread so no screen reads a half-written state; (4, 4) is the middle of
		// the 9x9 board.
		Phone.run(() -> {
			game.selection = layout;
			game.firstPlayer = firstPlayer;
			game.lastToX = 4;
			game.lastToY = 4;
		});
		choose(0);
		Phone.waitFor(FieldSelectScreen.class);
		// Fire takes the layout held in selection.
		Phone.key(Canvas.FIRE);
		Phone.waitFor(MoveScreen.class);
	}

	private static int[][] cells()
	{
		// The live cell array of the game's board, read as cells()[column][row].
		return game.board.board.cells;
	}

	@Test
	public void startShowsIntroThenLoadingThenMenuAndIgnoresTheMenuCommandBeforeIt() throws Exception
	{
		// Phone.start pressed "Меню" while the intro and loading screens showed. LoadingScreen
		// still being in the list proves the command did not cut the start short.
		assertEquals(Arrays.asList(IntroScreen.class, LoadingScreen.class, MainMenuScreen.class), Phone.startScreens);
		// The 176x176 screen takes the s176 set, whose cell is 24x21.
		assertEquals(24, game.images.getImage("cell").getWidth());
		assertEquals(21, game.images.getImage("cell").getHeight());
		for (String key : new String[]{"cells", "d1", "d2", "r1", "r2", "cur", "bg"})
			assertNotNull(key, game.images.getImage(key));
	}

	@Test
	public void menuLeadsToEachScreenAndTheMenuCommandReturns() throws Exception
	{
		// Items 0, 1 and 2 open field choice, the about text and the options. Each choose returns
		// by the menu command, so that command is tried from each of these screens.
		choose(0);
		Phone.waitFor(FieldSelectScreen.class);
		choose(1);
		Phone.waitFor(MessageScreen.class);
		choose(2);
		Phone.waitFor(OptionsScreen.class);
		menu();
	}

	@Test
	public void fieldSelectionWrapsAndTheOptionChoosesWhoMovesFirst() throws Exception
	{
		Phone.run(() -> game.selection = 0);
		choose(0);
		Phone.waitFor(FieldSelectScreen.class);
		// Cell [1][0] tells the layouts apart: -2 in layout 0 and 5 in layout 8.
		assertEquals(-2, cells()[1][0]);
		Phone.key(Canvas.LEFT);
		// Left from layout 0 wraps to 8, and right from 8 wraps back to 0.
		assertEquals(8, game.selection);
		assertEquals(5, cells()[1][0]);
		Phone.key(Canvas.RIGHT);
		assertEquals(0, game.selection);
		assertEquals(-2, cells()[1][0]);

		// With firstPlayer 0 the human starts and the solver is not called. With 1 the computer
		// moves once, one more call, and then it is player 0's turn.
		int calls = game.solver.calls;
		newGame(1, 0);
		assertEquals(0, game.player);
		assertEquals(calls, game.solver.calls);
		newGame(1, 1);
		assertEquals(0, game.player);
		assertEquals(calls + 1, game.solver.calls);
	}

	@Test
	public void playerMarksAPieceMovesAndFlipsTheNeighbours() throws Exception
	{
		newGame(1, 0);
		// Left steps down into an odd column and up out of it; right steps back the same way.
		Phone.key(Canvas.LEFT);
		assertEquals(3, game.toX);
		assertEquals(4, game.toY);
		Phone.key(Canvas.LEFT);
		assertEquals(2, game.toX);
		assertEquals(5, game.toY);
		Phone.key(Canvas.RIGHT, 2);
		assertEquals(4, game.toX);
		assertEquals(4, game.toY);
		// Below left of (4, 8) lies outside the board, so left takes the cell above left.
		Phone.key(Canvas.DOWN, 4);
		Phone.key(Canvas.LEFT);
		assertEquals(3, game.toX);
		assertEquals(7, game.toY);
		// Key code '9' moves the cursor from (3, 7) to (4, 8), down and right.
		Phone.press('9');
		assertEquals(4, game.toX);
		assertEquals(8, game.toY);

		MoveScreen move = (MoveScreen) Phone.screen();
		// Fire on the own piece at (4, 8) sets the marker. It fills moveBuffer, counted by
		// moveCount, with one-step targets such as (4, 7), and altBuffer, counted by hintCount,
		// with two-step targets such as (4, 6).
		Phone.key(Canvas.FIRE);
		assertTrue(move.hasMarker);
		assertTrue(Arrays.toString(game.moveBuffer), contains(game.moveBuffer, game.moveCount, Board.toIndex(4, 7)));
		assertTrue(contains(game.altBuffer, game.hintCount, Board.toIndex(4, 6)));
		// A pause and resume, as for a call, keep the game and its marker.
		Phone.run(() -> {
			// Pauses and restarts through MIDletAccess, as the emulator does when the phone
			// interrupts. The checked exception from startApp is rethrown so that Phone.run
			// reports it.
			MIDletAccess access = MIDletBridge.getMIDletAccess(game.midlet);
			access.pauseApp();
			try
			{
				access.startApp();
			}
			catch (MIDletStateChangeException e)
			{
				throw new AssertionError(e);
			}
		});
		assertSame(move, Phone.screen());
		assertTrue(move.hasMarker);
		// Fire on the marked piece clears the marker. The next fire marks it again before the
		// setup below.
		Phone.key(Canvas.FIRE);
		assertFalse(move.hasMarker);
		Phone.key(Canvas.FIRE);
		// Fire on an own piece with no empty cell in reach keeps the marker's targets.
		Phone.run(() -> {
			for (int[] cell : new int[][]{{0, 5}, {1, 4}, {1, 5}, {1, 6}, {1, 7}, {2, 5}, {2, 6}, {2, 7}})
				cells()[cell[0]][cell[1]] = -1;
			// A side-1 piece beside the target (4, 7), which the move must flip.
			cells()[5][7] = 1;
			// Recounts after the direct edits so that cellCounts matches the cells.
			game.board.board.countCells();
			game.toX = 0;
			game.toY = 6;
		});
		Phone.key(Canvas.FIRE);
		Phone.run(() -> {
			game.toX = 4;
			game.toY = 8;
		});
		// Up from (4, 8) reaches (4, 7), a one-step target.
		Phone.key(Canvas.UP);
		Phone.key(Canvas.FIRE);
		// Side 1 cannot reach the bottom rows in one move, so the player's next turn shows this move.
		Phone.waitFor(MoveScreen.class);
		// A one-step move keeps its source (4, 8), fills (4, 7) and turns the adjacent side-1
		// piece at (5, 7) to side 0.
		assertEquals(0, cells()[4][8]);
		assertEquals(0, cells()[4][7]);
		assertEquals(0, cells()[5][7]);
		assertEquals(5, game.board.board.cellCounts[0]);

		// Back down to (4, 8), fire marks it, two ups reach (4, 6), and fire jumps there.
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.UP, 2);
		Phone.key(Canvas.FIRE);
		Phone.waitFor(PlayState.class);
		Phone.run(() -> {
			// A jump empties its source (5), so side 0's count stays at 5.
			assertEquals(5, cells()[4][8]);
			assertEquals(0, cells()[4][6]);
			assertEquals(5, game.board.board.cellCounts[0]);
		});
	}

	private static boolean contains(int[] buffer, int count, int index)
	{
		// Only the first count entries are current; later slots may hold older values.
		for (int i = 0; i < count; i++)
			if (buffer[i] == index)
				return true;
		return false;
	}

	@Test
	public void computerMakesALegalMoveAtEachDifficulty() throws Exception
	{
		for (int difficulty = 1; difficulty <= 3; difficulty++)
		{
			// newGame(1, 1) lets the computer move first at this difficulty.
			game.difficulty = difficulty;
			newGame(1, 1);
			Phone.run(() -> {
				// A fresh layout-1 board is the position before the computer's move.
				Board start = new Board();
				start.loadLevel(1);
				int target = -1;
				// The target is the cell that was empty (5) at the start and holds side 1 now.
				for (int x = 0; x < 9; x++)
					for (int y = 0; y < 9; y++)
						if (start.cells[x][y] == 5 && cells()[x][y] == 1)
							target = Board.toIndex(x, y);
				int source = Board.toIndex(game.fromX, game.fromY);
				int tx = Board.columnOf(target), ty = Board.rowOf(target);
				// The source must have held side 1 before the move.
				assertEquals(1, start.cells[game.fromX][game.fromY]);
				// If side 1 still holds the source, the move was a one-step copy and the source
				// must be adjacent to the target. Otherwise it was a jump, and the now-empty
				// source must be among the empty cells two steps away. The third argument picks
				// the content gathered.
				if (cells()[game.fromX][game.fromY] == 1)
				{
					game.board.gatherAdjacent(tx, ty, 1);
					assertTrue(contains(game.moveBuffer, game.moveCount, source));
				}
				else
				{
					game.board.gatherDistant(tx, ty, 5);
					assertTrue(contains(game.altBuffer, game.hintCount, source));
				}
			});
		}
		// Restored for later tests, which share this GameState.
		game.difficulty = 2;
	}

	@Test
	public void gameEndsWhenTheSideToMoveHasNoMove() throws Exception
	{
		newGame(1, 0);
		Phone.run(() -> {
			// Only four cells stay open: side 0 at (4, 8), empty (4, 7), side 1 at (5, 7) and an
			// empty (0, 4) out of everyone's reach.
			for (int[] column : cells())
				Arrays.fill(column, -1);
			cells()[4][8] = 0;
			cells()[4][7] = 5;
			cells()[5][7] = 1;
			cells()[0][4] = 5;
			game.board.board.countCells();
		});
		// Side 0 copies from (4, 8) to (4, 7) and flips (5, 7). Side 1 then has no piece and no
		// move, so the game ends. The empty (0, 4) goes to side 0: 4 pieces for side 0 and 0 for
		// side 1.
		Phone.key(Canvas.DOWN, 4);
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.UP);
		Phone.key(Canvas.FIRE);
		Phone.waitUntil(() -> game.gameOver);
		assertTrue(Phone.screen() instanceof PlayState);
		assertEquals(0, cells()[0][4]);
		assertEquals(4, game.board.board.cellCounts[0]);
		assertEquals(0, game.board.board.cellCounts[1]);
		// Fire on the finished game returns to the menu.
		Phone.key(Canvas.FIRE);
		Phone.waitFor(MainMenuScreen.class);
	}

	@Test
	public void optionsCycleAndAreStoredAndLoaded() throws Exception
	{
		choose(2);
		Phone.waitFor(OptionsScreen.class);
		// Three ups and one down reach the second item, the difficulty.
		Phone.key(Canvas.UP, 3);
		Phone.key(Canvas.DOWN);
		for (int i = 0; i < 3; i++)
		{
			int before = game.difficulty;
			Phone.key(Canvas.FIRE);
			// Difficulty cycles 1, 2, 3, 1.
			assertEquals(before % 3 + 1, game.difficulty);
		}
		Phone.key(Canvas.DOWN);
		for (int i = 0; i < 3; i++)
		{
			int before = game.firstPlayer;
			Phone.key(Canvas.FIRE);
			// firstPlayer cycles 0, 1, 2, 0.
			assertEquals((before + 1) % 3, game.firstPlayer);
		}
		// One more fire moves firstPlayer again; the values after it are the ones the store must
		// hold.
		Phone.key(Canvas.FIRE);
		int difficulty = game.difficulty;
		int firstPlayer = game.firstPlayer;
		Phone.run(() -> {
			// The record holds three ints: 10, then the difficulty, then firstPlayer.
			assertEquals(Arrays.asList(10, difficulty, firstPlayer), stored());
			// The start loads them back.
			game.difficulty = 0;
			game.firstPlayer = 0;
			game.settings.loadGame();
			assertEquals(difficulty, game.difficulty);
			assertEquals(firstPlayer, game.firstPlayer);
			// A record of another format keeps what is set.
			store(11, 3, 2);
			game.difficulty = 2;
			game.firstPlayer = 0;
			game.settings.loadGame();
			assertEquals(2, game.difficulty);
			assertEquals(0, game.firstPlayer);
		});
	}

	private static java.util.List stored()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("3DR.HEX", false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.enumerateRecords(null, null, false).nextRecord()));
			store.closeRecordStore();
			return Arrays.asList(in.readInt(), in.readInt(), in.readInt());
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	private static void store(int... values)
	{
		// Replaces the save with one record of the given ints, so loadGame sees only that record.
		try
		{
			SaveStore.deleteSave();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int value : values)
				out.writeInt(value);
			RecordStore store = RecordStore.openRecordStore("3DR.HEX", true);
			store.addRecord(bytes.toByteArray(), 0, bytes.size());
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	@Test
	public void systemInfoOpensFromStarHashAndOptionsAndScrolls() throws Exception
	{
		menu();
		// Both '*' and '#' open the system info from the menu.
		Phone.press('*');
		Phone.waitFor(InfoScreen.class);
		menu();
		Phone.press('#');
		Phone.waitFor(InfoScreen.class);
		InfoScreen info = (InfoScreen) Phone.screen();
		// Reads the private fields by reflection. Scrolling more times than there are lines stops
		// at the last line going down and at 0 going up.
		int lines = ((String[]) Phone.read(info, "infoLines")).length;
		Phone.key(Canvas.DOWN, lines + 2);
		assertEquals(lines - 1, Phone.read(info, "scroll"));
		Phone.key(Canvas.UP, lines + 2);
		assertEquals(0, Phone.read(info, "scroll"));
		Phone.key(Canvas.FIRE);
		Phone.waitFor(MainMenuScreen.class);
		choose(2);
		Phone.waitFor(OptionsScreen.class);
		// The fourth options item opens the same info screen.
		Phone.key(Canvas.DOWN, 3);
		Phone.key(Canvas.FIRE);
		Phone.waitFor(InfoScreen.class);
	}

	@Test
	public void aboutTextBreaksAtHashAndScreenWidthAndScrolls() throws Exception
	{
		choose(1);
		Phone.waitFor(MessageScreen.class);
		MessageScreen message = (MessageScreen) Phone.screen();
		// The lines exist only once the screen has laid the text out, so wait for them.
		Phone.waitUntil(() -> {
			try
			{
				return Phone.read(message, "lines") != null;
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		});
		String text = (String) Phone.read(message, "text");
		String[] lines = (String[]) Phone.read(message, "lines");
		assertEquals("Разработчик игры:", lines[0]);
		// Joining the lines gives the text without '#', so breaks drop only the '#' marks. More
		// lines than '#'-separated parts shows that width breaks happened too, and each line fits
		// within the screen width less 4.
		assertEquals(text.replace("#", ""), String.join("", lines));
		assertTrue(lines.length > text.split("#").length);
		for (String line : lines)
			assertTrue(line, Font.getDefaultFont().stringWidth(line) <= message.width - 4);
		Phone.key(Canvas.DOWN, lines.length + 2);
		assertEquals(lines.length - 1, Phone.read(message, "scroll"));
		Phone.key(Canvas.FIRE);
		Phone.waitFor(MainMenuScreen.class);
	}
}
