/*
 * Checks Rules and Solver directly, without the emulator. Each test loads level 7 into a fresh
 * Rules, installs it and a new Solver in the shared GameState, and rewrites cells by hand. Cell
 * contents used are -1 blocked, 0 and 1 the two sides, and 5 empty. The gather methods and solve
 * report through GameState's buffers and from/to fields, which the tests read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules and the solver that the game's jobs rest on, on boards set up cell by cell.
 */
public class RulesTest
{
	private GameState game = GameState.getInstance();
	private Rules rules = new Rules();
	private int[][] cells = rules.board.cells;

	@Before
	public void openField()
	{
		rules.board.loadLevel(7);
		// The rules and solver read and write the shared GameState, so both must be installed
		// there.
		game.board = rules;
		game.solver = new Solver();
	}

	/**
	 * Blocks every cell but the given ones: {column, row, content}.
	 */
	private void only(int[]... given)
	{
		for (int[] column : cells)
			Arrays.fill(column, -1);
		for (int[] cell : given)
			cells[cell[0]][cell[1]] = cell[2];
		// freeCells is static and is set to the count of given cells.
		Board.freeCells = given.length;
		rules.board.countCells();
	}

	private static Set indexes(int[] buffer, int count)
	{
		Set set = new HashSet();
		for (int i = 0; i < count; i++)
			set.add(buffer[i]);
		return set;
	}

	private static Set indexes(int[]... cells)
	{
		Set set = new HashSet();
		for (int[] cell : cells)
			set.add(Board.toIndex(cell[0], cell[1]));
		return set;
	}

	@Test
	public void neighboursOneAndTwoStepsAwayFollowTheOddColumnsDrop()
	{
		// With every cell at 5, the gather filter for 5 takes every neighbour. Odd column 3 has
		// its side neighbours at rows 4 and 5, and even column 4 at rows 3 and 4.
		for (int[] column : cells)
			Arrays.fill(column, 5);
		rules.gatherAdjacent(3, 4, 5);
		assertEquals(indexes(new int[][]{{2, 4}, {2, 5}, {3, 3}, {3, 5}, {4, 4}, {4, 5}}), indexes(game.moveBuffer, game.moveCount));
		rules.gatherDistant(3, 4, 5);
		assertEquals(indexes(new int[][]{{3, 2}, {2, 3}, {4, 3}, {1, 3}, {5, 3}, {1, 4}, {5, 4}, {1, 5}, {5, 5}, {2, 6}, {4, 6}, {3, 6}}),
				indexes(game.altBuffer, game.hintCount));
		rules.gatherAdjacent(4, 4, 5);
		assertEquals(indexes(new int[][]{{3, 3}, {3, 4}, {4, 3}, {4, 5}, {5, 3}, {5, 4}}), indexes(game.moveBuffer, game.moveCount));
	}

	@Test
	public void withNoMoveLeftTheEmptyCellsGoToTheOtherSide()
	{
		// Side 0 at (0, 0) and side 1 at (8, 8) cannot reach the empty (4, 4). So player 0 has no
		// move, and filling gives the cell to side 1: 2 pieces.
		only(new int[]{0, 0, 0}, new int[]{8, 8, 1}, new int[]{4, 4, 5});
		game.player = 0;
		assertFalse(rules.canMove());
		rules.fillEmptyCells();
		assertEquals(1, cells[4][4]);
		assertEquals(2, rules.board.cellCounts[1]);
	}

	@Test
	public void theRandomStartingSideGivesBothSides()
	{
		game.firstPlayer = 2;
		Set sides = new HashSet();
		for (int i = 0; i < 200; i++)
		{
			// With firstPlayer 2 the start side is random; 200 starts give both sides. Afterwards
			// human still marks side 0 as the human's.
			rules.startGame();
			sides.add(game.player);
		}
		assertEquals(new HashSet(Arrays.asList(0, 1)), sides);
		assertEquals(1, rules.human[0]);
		assertEquals(0, rules.human[1]);
	}

	@Test
	public void solverTakesTheCapturingStepAtEachDifficultyAndReportsAJump()
	{
		for (int difficulty = 1; difficulty <= 3; difficulty++)
		{
			game.difficulty = difficulty;
			// From (2, 2), the step to (2, 3) copies and flips side 0's (2, 4), and solve returns
			// true at every difficulty.
			only(new int[]{2, 2, 1}, new int[]{2, 1, 5}, new int[]{2, 3, 5}, new int[]{2, 4, 0});
			assertTrue(game.solver.solve());
			assertEquals(Arrays.asList(2, 2, 2, 3), Arrays.asList(game.fromX, game.fromY, game.toX, game.toY));
		}
		// Only the empty (2, 0), two steps away, is in reach, so the chosen move is a jump and
		// solve returns false.
		only(new int[]{2, 2, 1}, new int[]{2, 0, 5}, new int[]{6, 6, 0});
		assertFalse(game.solver.solve());
		assertEquals(Arrays.asList(2, 2, 2, 0), Arrays.asList(game.fromX, game.fromY, game.toX, game.toY));
	}

	@Test
	public void solverTakesEveryMoveOfACrowdedOpenField()
	{
		// Side 1 on every empty cell of rows 3 and 6 has 167 moves.
		for (int x = 0; x < 9; x++)
		{
			cells[x][3] = 1;
			cells[x][6] = 1;
		}
		rules.board.countCells();
		// Difficulties 1 and 3; solve only chooses, so the source still holds 1 and the target
		// still holds 5.
		for (int difficulty = 1; difficulty <= 3; difficulty += 2)
		{
			game.difficulty = difficulty;
			game.solver.solve();
			assertEquals(1, cells[game.fromX][game.fromY]);
			assertEquals(5, cells[game.toX][game.toY]);
		}
	}
}
