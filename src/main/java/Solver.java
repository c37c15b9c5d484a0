/**
 * Picks the computer's move with a fixed-depth minimax over copies of the board, with side 1
 * maximising and side 0 minimising. solve sets the depth from difficulty and calls searchMax,
 * which alternates with searchMin one ply at a time; solve then decodes the winning five-digit
 * move code into GameState's from and to coordinates. Moves come from scanning a side's cells for
 * neighbouring and two-step cells that hold 5, and evaluateCell applies them. All of these steps
 * share GameState's moveBuffer, altBuffer and adjacentMove, so their calls must not interleave.
 */
public final class Solver extends GameHolder
{
	/**
	 * One scratch board per ply: ply p copies the parent position into boardCopies[p] before each
	 * move it tries, so deeper plies never disturb it.
	 */
	public Board[] boardCopies;
	/**
	 * One move list per ply, indexed like boardCopies; the three entries match the largest
	 * difficulty that the options screen sets.
	 */
	public RecordTable[] moveLists;
	public int bestMove;
	public int lastValue;
	/**
	 * Best root score found so far; searchMin abandons a reply list once its score falls below
	 * this value.
	 */
	public int bestScore;
	/**
	 * Lowest reply score so far in the enclosing searchMin. A searchMax below that min ply stops
	 * as soon as it beats this value, because the min ply would never pick that line.
	 */
	public int cutoff;
	public int pruned;
	public int calls;
	public int depth;
	public int skipped;

	public Solver()
	{
		boardCopies = new Board[3];
		moveLists = new RecordTable[3];
		pruned = 0;
		calls = 0;
		for (int i = 0; i < 3; i++)
		{
			boardCopies[i] = new Board();
			moveLists[i] = new RecordTable();
		}

	}

	public final boolean solve()
	{
		int thousands = 0;
		int hundreds = 0;
		int tens = 0;
		int units = 0;

		// Difficulty 1 to 3 is the ply count. On the easiest level, while side 1 holds fewer than
		// 5 cells, the search uses 2 plies instead of 1.
		depth = super.state.difficulty;

		if (super.state.difficulty == 1 && super.state.board.board.cellCounts[1] < 5)
			depth = 2;

		for (int i = 0; i < depth; i++)
		{
			moveLists[i].count = 0;
		}

		lastValue = super.state.player;

		if (super.state.board.board.cellCounts[1] + super.state.board.board.cellCounts[0] + 2 == Board.freeCells)
			super.state.spareLives--;

		// Starting at -10000 keeps searchMin from pruning anything under the first root move,
		// before any real root score exists.
		bestScore = -10000;
		searchMax(0, super.state.board.board);
		// split the encoded move into its decimal digits
		int move = bestMove;
		// Example: bestMove 12345 gives toY 5, toX 4, fromY 3, fromX 2 and kind 1, so solve
		// returns true for an adjacent move; kind 2 is a jump.
		units = (move % 10);
		tens = ((move /= 10) % 10);
		hundreds = ((move /= 10) % 10);
		thousands = ((move /= 10) % 10);
		int kind = move / 10;
		super.state.fromX = thousands;
		super.state.fromY = hundreds;
		super.state.toX = tens;
		super.state.toY = units;
		calls++;
		return kind == 1;
	}

	private int searchMax(int depthLeft, Board board)
	{
		// depthLeft is the ply index counting up from 0; the child runs at depthLeftDown, and the
		// search stops recursing once that index reaches depth.
		int depthLeftDown = depthLeft + 1;
		int bestIndex = 0;
		int bestScore = -1000;
		moveLists[depthLeft].count = 0;

		// At the top ply of a 3-ply search the moves arrive sorted by immediate gain, so a high
		// root score appears early and lets searchMin prune more.
		if (depthLeft == 0 && depth == 3)
			collectAllMoves(moveLists[depthLeft], board, 1);
		else
			collectMoves(moveLists[depthLeft], board, 1);

		for (int i = 0; i < moveLists[depthLeft].count; i++)
		{
			boardCopies[depthLeft].copyFrom(board);
			evaluateCell(boardCopies[depthLeft], moveLists[depthLeft].values[i], 1);
			int total;

			// A leaf scores the cell difference, side 1 minus side 0; for example, 12 cells
			// against 9 gives 3.
			if (depthLeftDown < depth)
				total = searchMin(depthLeftDown, boardCopies[depthLeft]);
			else
				total = boardCopies[depthLeft].cellCounts[1] - boardCopies[depthLeft].cellCounts[0];

			if ((total > bestScore) || ((depthLeft == 0) && (total == bestScore) && (super.state.random.nextInt(0, 10) > 4)))
			{
				bestScore = total;
				if (depthLeft == 0)
					this.bestScore = bestScore;
				else
				{
					// Once this max ply exceeds the cutoff of the min ply above it, the min ply
					// will not choose it, so the remaining moves are skipped and counted in
					// skipped.
					if (bestScore > cutoff)
					{
						skipped += (moveLists[depthLeft].count - 1) - i;
						break;
					}
				}
				bestIndex = i;
			}
		}

		if (depthLeft == 0)
		{
			bestMove = moveLists[0].values[bestIndex];
		}
		return bestScore;
	}

	private int searchMin(int depthLeft, Board board)
	{
		int depthLeftDown = depthLeft + 1;
		boolean full = true;
		cutoff = 10000;
		int bestScore = 1000;

		moveLists[depthLeft].count = 0;
		collectMoves(moveLists[depthLeft], board, 0);
		for (int i = 0; i < moveLists[depthLeft].count; i++)
		{
			boardCopies[depthLeft].copyFrom(board);
			evaluateCell(boardCopies[depthLeft], moveLists[depthLeft].values[i], 0);
			int total;

			if (depthLeftDown < depth)
				total = searchMax(depthLeftDown, boardCopies[depthLeft]);
			else
				total = boardCopies[depthLeft].cellCounts[1] - boardCopies[depthLeft].cellCounts[0];
			if (boardCopies[depthLeft].cellCounts[1] + boardCopies[depthLeft].cellCounts[0] < Board.freeCells)
				full = false;

			if (total < bestScore)
			{
				bestScore = total;
				cutoff = bestScore;
				if (bestScore < this.bestScore)
				{
					pruned += (moveLists[depthLeft].count - 1) - i;
					break;
				}
			}
		}

		// A full board with side 1 ahead scores 2000, which is above any cell difference, so such
		// lines win over all others.
		if (full && (boardCopies[depthLeft].cellCounts[1] - boardCopies[depthLeft].cellCounts[0] > 0))
			return 2000;
		else
			return bestScore;
	}

	/**
	 * Appends a packed position only for an in-bounds cell that holds ownership; moveCount is the
	 * write index, which markNeighbors resets first.
	 */
	private void markCell(Board board, int col, int row, int ownership)
	{
		if (Board.inBounds(col, row) && board.cells[col][row] == ownership)
		{
			// Positions are packed as row * boardWidth + col; callers split them with % and /.
			super.state.moveBuffer[super.state.moveCount] = row * Board.boardWidth + col;
			super.state.moveCount++;
		}
	}

	private void markNeighbors(Board board, int col, int row, int ownership)
	{
		super.state.moveCount = 0;
		// Hex columns are offset, so col % 2 shifts the row of the left and right neighbours.
		markCell(board, col - 1, (row + (col % 2)) - 1, ownership);
		markCell(board, col - 1, row + (col % 2), ownership);
		markCell(board, col, row - 1, ownership);
		markCell(board, col, row + 1, ownership);
		markCell(board, col + 1, (row + (col % 2)) - 1, ownership);
		markCell(board, col + 1, row + (col % 2), ownership);
	}

	private void markTwoStep(Board board, int col, int row, int turn)
	{
		if (Board.inBounds(col, row) && board.cells[col][row] == turn)
		{
			super.state.altBuffer[super.state.hintCount] = row * Board.boardWidth + col;
			super.state.hintCount++;
		}
	}
	
	/**
	 * Collects, into altBuffer, the twelve cells two steps away on the offset hex grid that hold
	 * turn.
	 */
	private void markKnight(Board board, int col, int row, int turn)
	{
		super.state.hintCount = 0;
		markTwoStep(board, col, row - 2, turn);
		markTwoStep(board, col - 1, (row + (col % 2)) - 2, turn);
		markTwoStep(board, col + 1, (row + (col % 2)) - 2, turn);
		markTwoStep(board, col - 2, row - 1, turn);
		markTwoStep(board, col + 2, row - 1, turn);
		markTwoStep(board, col - 2, row, turn);
		markTwoStep(board, col + 2, row, turn);
		markTwoStep(board, col - 2, row + 1, turn);
		markTwoStep(board, col + 2, row + 1, turn);
		markTwoStep(board, col - 1, row + (col % 2) + 1, turn);
		markTwoStep(board, col + 1, row + (col % 2) + 1, turn);
		markTwoStep(board, col, row + 2, turn);
	}

	/**
	 * Only adjacent moves add to cellCounts; a jump empties its source and leaves the count
	 * unchanged.
	 */
	private void recordCell(Board board, int turn, int col, int row)
	{
		if (super.state.adjacentMove)
		{
			board.cellCounts[turn]++;
		}
		if (turn == 0)
		{
			board.cells[col][row] = 0;
		}
		else
		{
			board.cells[col][row] = 1;
		}
	}

	private void recordPlacement(Board board, int turn, int col, int row)
	{
		if (turn == 0)
		{
			markNeighbors(board, col, row, 1);
		}
		else
		{
			markNeighbors(board, col, row, 0);
		}
	}

	private void applyMarks(Board board)
	{
		for (int i = 0; i < super.state.moveCount; i++)
		{
			board.flipCell(super.state.moveBuffer[i] % Board.boardWidth, super.state.moveBuffer[i] / Board.boardWidth);
		}
	}

	/**
	 * Decodes the move code, one decimal digit per field, and applies the move. adjacentMove
	 * carries the kind into recordCell. applyMarks must run after recordPlacement, because it
	 * reads the buffer that recordPlacement fills.
	 */
	private void evaluateCell(Board board, int value, int turn)
	{
		int toRow = 0, toCol = 0, fromRow = 0, fromCol = 0, kind = 0;
		toRow = value % 10;
		toCol = (value /= 10) % 10;
		fromRow = (value /= 10) % 10;
		fromCol = (value /= 10) % 10;
		kind = value / 10;
		if (kind == 1)
		{
			super.state.adjacentMove = true;
		}
		else
		{
			super.state.adjacentMove = false;
			// A jump writes 5 into its source, the same value that move generation treats as a
			// free target.
			board.cells[fromCol][fromRow] = 5;
		}
		recordCell(board, turn, toCol, toRow);
		recordPlacement(board, turn, toCol, toRow);
		applyMarks(board);
	}
	private void collectMoves(RecordTable moves, Board board, int turn)
	{
		// visited removes duplicate adjacent targets only. An adjacent move never changes its
		// source, so two sources that reach one cell give the same position; jumps differ by
		// source and are all kept.
		boolean[] visited = new boolean[Board.boardWidth * Board.boardHeight];

		for (int x = 0; x < Board.boardWidth; x++)
		{
			for (int y = 0; y < Board.boardHeight; y++)
			{
				if (board.isOwnedBy(turn, x, y))
				{
					markNeighbors(board, x, y, 5);
					markKnight(board, x, y, 5);

					for (int i = 0; i < super.state.moveCount; i++)
					{
						if (!visited[super.state.moveBuffer[i]])
						{
							moves.addRecord(x, y, super.state.moveBuffer[i] % Board.boardWidth, super.state.moveBuffer[i] / Board.boardWidth, 1);
							visited[super.state.moveBuffer[i]] = true;
						}
					}

					for (int i = 0; i < super.state.hintCount; i++)
					{
						moves.addRecord(x, y, super.state.altBuffer[i] % Board.boardWidth, super.state.altBuffer[i] / Board.boardWidth, 2);
					}

				}
			}
		}
	}

	/**
	 * Builds the same move codes as collectMoves, but also plays each move on boardCopy and keeps
	 * values sorted by that one-ply gain, highest first.
	 */
	private void collectAllMoves(RecordTable moves, Board board, int turn)
	{
		boolean[] visited = new boolean[Board.boardWidth * Board.boardHeight];
		// Each of the 81 cells is an adjacent target once and a jump target from up to 12 cells.
		int[] allScores = new int[81 * 13];

		// Create copies only once
		Board boardCopy = new Board();
		int movescopy[] = new int[6];

		for (int x = 0; x < Board.boardWidth; x++)
		{
			for (int y = 0; y < Board.boardHeight; y++)
			{
				if (board.isOwnedBy(turn, x, y))
				{
					markNeighbors(board, x, y, 5);
					markKnight(board, x, y, 5);

					// evaluateCell overwrites the neighbour buffer, so keep a copy
					int movesToCheck = super.state.moveCount;

					// The copy is needed because evaluateCell calls markNeighbors, which refills
					// moveBuffer. altBuffer is not touched by evaluateCell, so the jump loop below
					// reads it directly.
					for (int i = 0; i < super.state.moveCount; i++)
					{
						movescopy[i] = super.state.moveBuffer[i];
					}

					for (int i = 0; i < movesToCheck; i++)
					{
						if (!visited[movescopy[i]])
						{
							int px = movescopy[i] % Board.boardWidth;
							int py = movescopy[i] / Board.boardWidth;

							// Use moves.count directly as array index
							moves.values[moves.count] = py + 10 * px + 100 * y + 1000 * x + 10000;
							moves.count++;
							visited[movescopy[i]] = true;

							// Calculate score for this move
							boardCopy.copyFrom(board);
							evaluateCell(boardCopy, moves.values[moves.count - 1], 1);
							allScores[moves.count - 1] = boardCopy.cellCounts[1] - boardCopy.cellCounts[0];

							// Bubble just this one element up
							for (int j = moves.count - 1; j >= 1; j--)
							{
								// Insertion step: the new entry climbs past every lower score, so
								// equal scores keep their arrival order. Scores and codes swap
								// together so they stay aligned.
								if (allScores[j] > allScores[j - 1])
								{
									int temp = allScores[j - 1];
									allScores[j - 1] = allScores[j];
									allScores[j] = temp;

									temp = moves.values[j - 1];
									moves.values[j - 1] = moves.values[j];
									moves.values[j] = temp;
								}
							}
						}
					}

					for (int i = 0; i < super.state.hintCount; i++)
					{
						int px = super.state.altBuffer[i] % Board.boardWidth;
						int py = super.state.altBuffer[i] / Board.boardWidth;

						moves.values[moves.count] = py + 10 * px + 100 * y + 1000 * x + 20000;
						moves.count++;

						// Calculate score for this move
						boardCopy.copyFrom(board);
						evaluateCell(boardCopy, moves.values[moves.count - 1], 1);
						allScores[moves.count - 1] = boardCopy.cellCounts[1] - boardCopy.cellCounts[0];

						// Bubble just this one element up
						for (int j = moves.count - 1; j >= 1; j--)
						{
							if (allScores[j] > allScores[j - 1])
							{
								int temp = allScores[j - 1];
								allScores[j - 1] = allScores[j];
								allScores[j] = temp;

								temp = moves.values[j - 1];
								moves.values[j - 1] = moves.values[j];
								moves.values[j] = temp;
							}
						}
					}

				}
			}
		}
	}

}
