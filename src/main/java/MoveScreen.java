/*
 * Lets the player move a cursor over the board, mark one of their own pieces and choose a target
 * cell. Movement uses column parity for diagonal steps, matching the six-neighbour offsets used
 * when targets are gathered. Marking fills moveBuffer with empty cells one step away and altBuffer
 * with empty cells two steps away. Choosing a listed cell records it as the last target and sends
 * key 22 or 21.
 */
import javax.microedition.lcdui.Graphics;

public final class MoveScreen extends Screen {

	private Board board;
	private boolean moved;
	public boolean hasMarker;

	public MoveScreen() {
		board = state.board.board;
	}

	public final void activate() {
		hasMarker = false;
		super.activate();
		state.gameCanvas.numericKeys = false;
	}

	private void tryMove(int dx, int dy) {
		// A move that leaves the grid or lands on an outside cell is dropped and clears
		// moved so callers can try another direction.
		if (!Board.inBounds(state.toX + dx, state.toY + dy) || !board.isNotWall(state.toX + dx, state.toY + dy)) {
			moved = false;
			return;
		}
		state.toX = state.toX + dx;
		state.toY = state.toY + dy;
		moved = true;
	}

	/**
	 * Returns 1 for a one-step target, 2 for a two-step target and 0 otherwise; moveBuffer is
	 * checked first.
	 */
	private int ownerAt(int cx, int cy) {
		for (int i = 0; i < state.moveCount; i++) {
			if (state.moveBuffer[i] == Board.toIndex(cx, cy)) {
				return 1;
			}
		}
		for (int i = 0; i < state.hintCount; i++) {
			if (state.altBuffer[i] == Board.toIndex(cx, cy)) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Gathers empty cells one and two steps away; a marker is kept only if at least one target
	 * exists, else an earlier marker keeps its targets.
	 */
	private void placeMarker(int cx, int cy) {
		state.board.gatherAdjacent(cx, cy, 5);
		state.board.gatherDistant(cx, cy, 5);
		if (state.moveCount + state.hintCount > 0) {
			hasMarker = true;
			state.fromX = cx;
			state.fromY = cy;
		} else if (hasMarker) {
			// The failed gathers just overwrote both buffers, so they are rebuilt for the kept
			// marker, keeping the highlighting and ownerAt in step with it.
			state.board.gatherAdjacent(state.fromX, state.fromY, 5);
			state.board.gatherDistant(state.fromX, state.fromY, 5);
		}
	}

	public final void paint(Graphics g) {
		if (!dirty) {
			return;
		}
		dirty = false;
		state.renderer.drawBackground(g);
		state.renderer.drawBoard(g, state.board, hasMarker, 0);
		state.renderer.drawCursor(g, state.board);
		state.renderer.drawScores(g, state.board);
	}

	// 49..57 are the numeric keys '1'..'9', the small codes are game actions
	public final void onKey(int key) {
		switch (key) {
		case 49:
			// Column parity sets the diagonal row offset: at toX 3, dy is 0; at toX 2, it is -1.
			tryMove(-1, state.toX % 2 - 1);
			dirty = true;
			break;
		case 50:
			onKey(1);
			break;
		case 51:
			tryMove(1, state.toX % 2 - 1);
			dirty = true;
			break;
		case 52:
			onKey(2);
			break;
		case 53:
			onKey(8);
			break;
		case 54:
			onKey(5);
			break;
		case 55:
			tryMove(-1, state.toX % 2);
			dirty = true;
			break;
		case 56:
			onKey(6);
			break;
		case 57:
			tryMove(1, state.toX % 2);
			dirty = true;
			break;
		case 1:
			tryMove(0, -1);
			dirty = true;
			break;
		case 2:
			// Tries the left neighbour at dy = parity, then the one at parity - 1 if the first is
			// off the grid or on an outside cell.
			tryMove(-1, state.toX % 2);
			if (!moved) {
				tryMove(-1, state.toX % 2 - 1);
			}
			dirty = true;
			break;
		case 5:
			tryMove(1, state.toX % 2 - 1);
			if (!moved) {
				tryMove(1, state.toX % 2);
			}
			dirty = true;
			break;
		case 6:
			tryMove(0, 1);
			dirty = true;
			break;
		case 8:
			dirty = true;
			// Pressing the marked cell again clears the marker, and pressing one of your own
			// pieces moves it. An empty cell that is not a target sends nothing.
			if (hasMarker && state.toX == state.fromX && state.toY == state.fromY) {
				hasMarker = false;
			} else if ((state.player == 0 && board.isTypeA(state.toX, state.toY)) || (state.player == 1 && board.isTypeB(state.toX, state.toY))) {
				placeMarker(state.toX, state.toY);
			} else if (hasMarker && board.isEmpty(state.toX, state.toY)) {
				state.lastToX = state.toX;
				state.lastToY = state.toY;

				switch (ownerAt(state.toX, state.toY)) {
				case 1:
					state.sendKey(22);
					break;
				case 2:
					state.sendKey(21);
					break;
				}
			}
			break;
		}
	}
}
