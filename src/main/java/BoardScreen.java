/*
 * Shows the board with a six-frame animation and the scores, then moves to game.nextScreen on key
 * 8, or on its own when tick reaches 12.
 */
import javax.microedition.lcdui.Graphics;

public final class BoardScreen extends Screen
{
	public final void activate()
	{
		super.activate();
	}

	public final void paint(Graphics g)
	{
		game.renderer.drawBackground(g);
		game.renderer.drawBoard(g, game.board, false, (super.tick % 6) + 1);
		game.renderer.drawScores(g, game.board);
	}

	public final void onKey(int key)
	{
		switch (key)
		{
			case 8:
				game.sendKey(game.nextScreen);
				break;
		}
	}

	public final void tick()
	{
		super.tick();

		if (super.tick == 12)
		{
			game.sendKey(game.nextScreen);
		}
	}
}
