/*
 * Base for every screen. It copies the display size from GameState at construction and offers a
 * dirty flag, a tick counter and shared drawing helpers. Subclasses override activate, paint,
 * onKey and tick, and several of them check dirty so unchanged frames are not redrawn.
 */
import javax.microedition.lcdui.Graphics;

public class Screen extends GameHolder
{
	public int width;
	public int height;
	public int tick = 0;
	public GameState gameInstance = GameState.getInstance();
	public GameState game;
	/**
	 * Starts true so the first paint draws; activate sets it again.
	 */
	public boolean dirty = true;
	public Graphics graphics;

	public Screen()
	{
		width = gameInstance.screenWidth;
		height = gameInstance.screenHeight;
		game = gameInstance;
	}

	public void activate()
	{
		dirty = true;
		tick = 0;
	}

	public void onKey(int key)
	{
	}

	public void paint(Graphics g)
	{
		g.setColor(0x00ff00);
		g.fillRect(0, 0, width, height);

		g.setColor(0x000000);
		g.drawString("Gfx Mode", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
		
	}

	/**
	 * Counts ticks since activate; BoardScreen uses this count for its animation and its timeout.
	 */
	public void tick()
	{
		tick++;
	}

	public final void paintBackground(Graphics g)
	{
		g.setColor(0x008000);
		g.fillRect(0, 0, width, height);
	}

	public final void paintBackdrop(Graphics g)
	{
		paintBackground(g);
		if (game.logo != null)
		{
			// Centres the logo; for example, a 100-pixel-wide logo on a 128-pixel screen gives x
			// 14.
			int x = (width - game.logo.getWidth()) / 2;
			int y = (height - game.logo.getHeight()) / 2;

			g.drawImage(game.logo, x, y, Graphics.TOP | Graphics.LEFT);
		}

	}

	public final void paintAll(Graphics g)
	{
		paintBackdrop(g);
	}

	public static void drawOutlinedText(Graphics g, String text, int x, int y, int color)
	{
		// Eight black copies, each offset by one pixel in a different direction, followed by the
		// coloured text on top, give a one-pixel outline.
		g.setColor(0x000000);

		g.drawString(text, x - 1, y, Graphics.HCENTER | Graphics.TOP);
		g.drawString(text, x + 1, y, Graphics.HCENTER | Graphics.TOP);
		g.drawString(text, x, y - 1, Graphics.HCENTER | Graphics.TOP);
		g.drawString(text, x, y + 1, Graphics.HCENTER | Graphics.TOP);

		g.drawString(text, x - 1, y - 1, Graphics.HCENTER | Graphics.TOP);
		g.drawString(text, x + 1, y - 1, Graphics.HCENTER | Graphics.TOP);
		g.drawString(text, x - 1, y + 1, Graphics.HCENTER | Graphics.TOP);
		g.drawString(text, x + 1, y + 1, Graphics.HCENTER | Graphics.TOP);

		g.setColor(color);
		g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
		
	}
}
