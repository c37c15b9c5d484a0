/*
 * Settings menu whose labels reflect game.difficulty and game.firstPlayer. Selecting the
 * difficulty row or the first-player row cycles that value and saves it with saveSettings; the
 * back row sends code 3 and the system row sends 911. paint redraws only after onKey or activate
 * has set dirty, and tick sends 10 after more than 200 idle ticks.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends Screen
{
	private int selected = 0;
	private String[] items = new String[]
	{
		"назад",
		"сложность: легко",
		"начинают: красные",
		"система"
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
		// Labels are rebuilt from state on every redraw, so a cycled value shows on the next
		// paint. Any difficulty other than 2 or 3, including 1, shows the easy label.
		items[1] = "сложность: легко";
		if (game.difficulty == 2)
			items[1] = "сложность: норма";
		else if (game.difficulty == 3)
			items[1] = "сложность: сложно";
		items[2] = "начинают: пчёлы";
		// firstPlayer 0, 1 and 2 select the first label, the second label and the random label.
		if (game.firstPlayer == 1)
			items[2] = "начинают: муравьи";
		else if (game.firstPlayer == 2)
			items[2] = "начинают: случайно";
		Font font = g.getFont();
		int v = font.getHeight();
		int h = v + 4;
		int y;
		int size = items.length * h;
		if (size < super.height)
			y = (super.height - size) / 2;
		else
			y = (super.height / 2) - (selected * h);

		super.paintAll(g);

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
						game.sendKey(3);
						break;

					case 1:
						game.difficulty++;
						// Difficulty cycles 1..3 and doubles as the solver's search depth; saveSettings
						// saves the change.
						if (game.difficulty >= 4)
							game.difficulty = 1;
						game.saveSettings();
						break;

					case 2:
						game.firstPlayer++;
						// Cycles 0, 1, 2, then back to 0.
						if (game.firstPlayer >= 3)
							game.firstPlayer = 0;
						game.saveSettings();
						break;

					case 3:
						game.sendKey(911);
						break;
				}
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
	}
}
