/*
 * Lets the player pick one of nine fields. paint redraws only when dirty, keys 2 and 5 move
 * game.selection and send 28, and key 8 confirms with 29.
 */
import javax.microedition.lcdui.Graphics;

public final class FieldSelectScreen extends Screen
{
	public final void paint(Graphics g)
	{
		// Skipping clean frames leaves the last drawn picture on screen.
		if (!super.dirty)
			return;
		super.dirty = false;
		super.game.renderer.drawBackground(g);
		game.renderer.drawBoard(g, game.board, false, 0);
		Screen.drawOutlinedText(g, "<< ВЫБЕРИТЕ ПОЛЕ >>", super.width / 2, super.height - 20, 0xffffff);
		
	}

		public final void onKey(int key)
		{
			switch (key)
			{
				// Selection wraps over the 9 fields, 0..8; each change sends 28 so the board
				// redraws the highlight.
				case 2:
					game.selection--;
					if (game.selection < 0)
						game.selection = 8;
					game.sendKey(28);
					break;

				case 5:
					game.selection++;
					if (game.selection == 9)
						game.selection = 0;
					game.sendKey(28);
					break;

				case 8:
					game.sendKey(29);
					break;
			}
		}
}
