/*
 * Draws a four-item vertical menu and turns key presses into screen codes sent through
 * game.sendKey. onKey moves the selection or sends the chosen item's code, then marks the screen
 * dirty so that paint, which draws only when dirty, redraws once. tick counts idle ticks and sends
 * 10 after more than 200 ticks without a key.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends Screen
{
	private int selected = 0;
	private String[] items = new String[]
	{
		"новая игра",
		"о компании",
		"настройки",
		"выход"
	};
	private int idleTicks = 0;

	public final void activate()
	{
		super.dirty = true;
		idleTicks = 0;
	}

	public final void paint(Graphics g)
	{
		if (!super.dirty)
			return;
		super.dirty = false;
		Font font = g.getFont();
		int v = font.getHeight();
		int h = v + 4;
		int y;
		int size = items.length * h;
		// The list is centred when all rows fit; otherwise it scrolls so the selected row starts
		// at mid-height. Example: a font height of 12 gives 16-pixel rows and a 64-pixel list, so
		// on a 128-pixel screen the list starts at y 32.
		if (size < super.height)
			y = (super.height - size) / 2;
		else
			y = (super.height / 2) - (selected * h);

		super.paintBackdrop(g);

		for (int a = 0; a < items.length; a++)
		{
			g.setColor(0);
			if (selected == a)
				g.setColor(0xffff00);
			g.fillRect(10, y, width - 20, h - 2);

			g.setColor(0xcccc00);
			if (selected == a)
				g.setColor(0xffffff);
			g.drawRect(10, y, width - 20, h - 2);

			g.setColor(0xffff00);
			if (selected == a)
				g.setColor(0);
			g.drawString(items[a], width / 2, y + 1, Graphics.HCENTER | Graphics.TOP);

			y = y + h;
		}
	}

	public final void onKey(int key)
	{
		switch (key)
		{
			// up
			case 1:
				if (selected > 0)
					selected--;
				break;

			// select
			case 8:
				switch (selected)
				{
					case 0:
						game.sendKey(11);
						break;

					case 1:
						game.sendKey(16);
						break;

					case 2:
						game.sendKey(13);
						break;

					case 3:
						game.sendKey(0);
						break;
				}
				break;

			case 35:
				game.sendKey(911);
				break;

			case 42:
				game.sendKey(911);
				break;

			// down
			case 6:
				if (selected < (items.length - 1))
					selected++;
				break;
		}

		idleTicks = 0;
		super.dirty = true;
		System.gc();
	}

	public final void tick()
	{
		idleTicks++;
		if (idleTicks > 200)
		{
			game.sendKey(10);
		}
		if (game.random.nextInt(0, 1000) == 1999)
		{
			game.sendKey(10);
		}
	}
}
