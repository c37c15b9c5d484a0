public final class Rules extends GameHolder {

	public Board board = new Board();
	public int[] human = new int[2];

	public final void startGame() {
		// mode is always set to 0 first, so only the first case runs.
		super.state.mode = 0;
		switch (super.state.mode) {
		case 0:
			human[0] = 1;
			human[1] = 0;
			break;
		case 1:
			human[0] = 1;
			human[1] = 1;
			break;
		case 2:
			human[0] = 0;
			human[1] = 0;
			break;
		}
		// firstPlayer 0 or 1 picks the starting player directly; 2 picks one at random.
		super.state.player = super.state.firstPlayer;
		if (super.state.firstPlayer == 2) {
			super.state.player = super.state.random.nextInRange(0, 1);
		}
		super.state.gameOver = false;
	}

	public final void loadField() {
		board.loadLevel(super.state.selection);
		board.countCells();
	}

	public final boolean isWinning() {
		// Reports true once more than 15 pieces are on the board in total.
		if (board.cellCounts[0] + board.cellCounts[1] > 15) {
			return true;
		}
		return false;
	}

	public final void togglePlayer() {
		super.state.player = (super.state.player + 1) % 2;
	}

	private void addNearCell(int cx, int cy, int ownerFilter) {
		if (Board.inBounds(cx, cy)) {
			if (board.cells[cx][cy] == ownerFilter) {
				// No capacity check: the buffer must hold six entries, the most gatherAdjacent
				// adds.
				super.state.moveBuffer[super.state.moveCount] = Board.toIndex(cx, cy);
				super.state.moveCount++;
			}
		}
	}

	public final void gatherAdjacent(int cx, int cy, int ownerFilter) {
		super.state.moveCount = 0;

		// Neighbours on a column offset board: diagonal rows shift by cx % 2.
		addNearCell(cx - 1, cy + cx % 2 - 1, ownerFilter);
		addNearCell(cx - 1, cy + cx % 2, ownerFilter);
		addNearCell(cx, cy - 1, ownerFilter);
		addNearCell(cx, cy + 1, ownerFilter);
		addNearCell(cx + 1, cy + cx % 2 - 1, ownerFilter);
		addNearCell(cx + 1, cy + cx % 2, ownerFilter);
	}

	private void addDistantCell(int cx, int cy, int ownerFilter) {
		if (Board.inBounds(cx, cy)) {
			if (board.cells[cx][cy] == ownerFilter) {
				super.state.altBuffer[super.state.hintCount] = Board.toIndex(cx, cy);
				super.state.hintCount++;
			}
		}
	}

	public final void gatherDistant(int cx, int cy, int ownerFilter) {
		super.state.hintCount = 0;

		// The twelve cells at distance two on the same offset grid; hintCount can reach 12.
		addDistantCell(cx, cy - 2, ownerFilter);
		addDistantCell(cx - 1, cy + cx % 2 - 2, ownerFilter);
		addDistantCell(cx + 1, cy + cx % 2 - 2, ownerFilter);
		addDistantCell(cx - 2, cy - 1, ownerFilter);
		addDistantCell(cx + 2, cy - 1, ownerFilter);
		addDistantCell(cx - 2, cy, ownerFilter);
		addDistantCell(cx + 2, cy, ownerFilter);
		addDistantCell(cx - 2, cy + 1, ownerFilter);
		addDistantCell(cx + 2, cy + 1, ownerFilter);
		addDistantCell(cx - 1, cy + cx % 2 + 1, ownerFilter);
		addDistantCell(cx + 1, cy + cx % 2 + 1, ownerFilter);
		addDistantCell(cx, cy + 2, ownerFilter);
	}

	/**
	 * Puts the player's piece on the cell; the piece is counted only for an adjacent move.
	 * @param player
	 * @param cx
	 * @param cy
	 */
	public final void applyMove(int player, int cx, int cy) {
		// Counts grow only when adjacentMove is set; otherwise the caller must recount.
		if (super.state.adjacentMove) {
			board.cellCounts[player]++;
		}
		if (player == 0) {
			board.setTypeA(cx, cy);
		} else {
			board.setTypeB(cx, cy);
		}
	}

	/**
	 * Collects the opponent's pieces adjacent to the cell.
	 * @param player
	 * @param cx
	 * @param cy
	 */
	public final void gatherCaptured(int player, int cx, int cy) {
		if (player == 0) {
			gatherAdjacent(cx, cy, 1);
		} else {
			gatherAdjacent(cx, cy, 0);
		}
	}

	public final void flipGathered() {
		for (int i = 0; i < super.state.moveCount; i++) {
			int cx = Board.columnOf(super.state.moveBuffer[i]);
			int cy = Board.rowOf(super.state.moveBuffer[i]);
			board.flipCell(cx, cy);
		}
	}

	/**
	 * Returns true as soon as one empty cell has a current player's piece one or two steps away;
	 * gather buffers keep that cell's results.
	 */
	public final boolean canMove() {

		// Checks whether the current player's pieces can reach any empty cell
		for (int cx = 0; cx < Board.boardWidth; cx++) {
			for (int cy = 0; cy < Board.boardHeight; cy++) {

				if (board.isEmpty(cx, cy)) {
					int owner;
					if (super.state.player == 0) {
						owner = 0;
					} else {
						owner = 1;
					}
					gatherAdjacent(cx, cy, owner);
					gatherDistant(cx, cy, owner);
					if (super.state.moveCount + super.state.hintCount > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Fills every empty cell with pieces of the opponent of the current player.
	 */
	public final void fillEmptyCells() {
		// Used when no move is left, giving every remaining empty cell to the other player.
		for (int cx = 0; cx < Board.boardWidth; cx++) {
			for (int cy = 0; cy < Board.boardHeight; cy++) {
				if (board.isEmpty(cx, cy)) {
					if (super.state.player == 0) {
						board.setTypeB(cx, cy);
						board.cellCounts[1]++;
					} else {
						board.setTypeA(cx, cy);
						board.cellCounts[0]++;
					}
				}
			}
		}
	}
}
