/*
 * Animates a piece sliding from the move's start cell to its target over five ticks, then sends
 * the next screen's key. The back key skips ahead the same way.
 */
import javax.microedition.lcdui.Graphics;

public final class MoveAnimation extends Screen {

	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int totalFrames;

	public final void activate() {
		super.activate();
		startX = state.renderer.cellX(state.board, state.fromX);
		startY = state.renderer.cellY(state.board, state.fromX, state.fromY);
		endX = state.renderer.cellX(state.board, state.toX);
		endY = state.renderer.cellY(state.board, state.toX, state.toY);

		totalFrames = 5;
	}

	public final void paint(Graphics g) {
		state.renderer.drawBackground(g);
		state.renderer.drawBoard(g, state.board, false, 0);
		// This is linear interpolation with integer division: going from 10 to 30, tick 2 gives 10
		// + 20 * 2 / 5 = 18.
		int x = startX + (endX - startX) * tick / totalFrames;
		int y = startY + (endY - startY) * tick / totalFrames;
		state.renderer.drawCell(g, x, y);
		state.renderer.drawScores(g, state.board);
	}

	public final void onKey(int key) {
		switch (key) {
		case 8:
			state.sendKey(state.nextScreen);
			break;
		}
	}

	public final void tick() {
		super.tick();
		if (tick == totalFrames) {
			state.sendKey(state.nextScreen);
		}
	}
}
