import javax.microedition.lcdui.Graphics;

public final class PlayState extends Screen {
	public final void paint(Graphics graphics) {
		// Repaints only when marked dirty, so unchanged frames keep the previous back-buffer
		// content.
		if (!dirty) {
			return;
		}
		dirty = false;
		game.renderer.drawBackground(graphics);
		game.renderer.drawBoard(graphics, game.board, false, 0);
		game.renderer.drawScores(graphics, game.board);
		if (game.gameOver) {
			game.renderer.drawScoreBanner(graphics, game.board);
		}
	}

	public final void onKey(int key) {
		switch (key) {
		case 8:
			// Fire advances only when advanceTick is negative, which is the wait-for-key mode with no
			// timed advance.
			if (game.advanceTick < 0) {
				game.sendKey(game.nextScreen);
			}
			break;
		default:
			break;
		}
	}

	public final void tick() {
		super.tick();
		// Timed advance: nextScreen is sent once when the tick counter equals advanceTick.
		if (tick == game.advanceTick) {
			game.sendKey(game.nextScreen);
		}
	}
}
