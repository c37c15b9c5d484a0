/*
 * Hosts the active screen on a double-buffered canvas. start must be called once: it stores the
 * midlet, display and screen size in the shared game state, creates the off-screen buffer, runs
 * the init hook that installs the first screen, and then starts a thread that requests a repaint
 * every 50 milliseconds. Each paint renders the current screen into the buffer, copies it out and
 * ticks that screen, so screens advance one step per frame. Key presses reach the current screen
 * as game actions or keypad-derived actions through onKey.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {
	public Screen state = null;
	public int width;
	public int height;
	private Image backBuffer;
	public boolean numericKeys = true;
	public GameState game = GameState.getInstance();

	public final void start(MIDlet mid) {
		game.midlet = mid;
		game.display = Display.getDisplay(game.midlet);
		width = this.getWidth();
		height = this.getHeight();
		game.screenWidth = width;
		game.screenHeight = height;
		game.display.isColor();
		game.images.owner = game;
		backBuffer = Image.createImage(width, height);
		// init runs before the repaint thread starts, so a subclass can install the first screen
		// before any paint.
		init();
		Thread thread = new Thread(this);
		thread.start();
	}

	public void init() {
	}

	public final void run() {
		while (true) {
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException err) {
			}
		}
	}

	public final void paint(Graphics graphics) {
		Graphics g = graphics;
		if (backBuffer != null) {
			g = backBuffer.getGraphics();
		}
		if (state != null) {
			// The screen's graphics reference is set only for the duration of its paint call.
			state.graphics = g;
			state.paint(g);
			state.graphics = null;
		} else {
			graphics.setColor(0xff0000);
			graphics.fillRect(0, 0, width, height);
			graphics.setColor(0x000000);
			graphics.drawString("Gfx Manager", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
		}
		if (backBuffer != null) {
			graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		// Ticking after every paint ties screen timing to the roughly 20 repaints per second
		// driven by run.
		state.tick();
	}

	private void forwardKey(int action) {
		if (state != null) {
			state.onKey(action);
		}
	}

	public final void keyPressed(int keyCode) {
		// Game actions reach the screen as MIDP action codes such as FIRE (8), which the screens
		// test for directly.
		int action = getGameAction(keyCode);
		switch (action) {
		case UP:
			forwardKey(UP);
			return;
		case LEFT:
			forwardKey(LEFT);
			return;
		case RIGHT:
			forwardKey(RIGHT);
			return;
		case DOWN:
			forwardKey(DOWN);
			return;
		case FIRE:
			forwardKey(FIRE);
			return;
		default:
			if (numericKeys) {
				// Keypad digits map to directions; corner digits send two actions.
				switch (keyCode) {
				case KEY_NUM1:
					forwardKey(UP);
					forwardKey(LEFT);
					break;
				case KEY_NUM2:
					forwardKey(UP);
					break;
				case KEY_NUM3:
					forwardKey(UP);
					forwardKey(RIGHT);
					break;
				case KEY_NUM4:
					forwardKey(LEFT);
					break;
				case KEY_NUM5:
					forwardKey(FIRE);
					break;
				case KEY_NUM6:
					forwardKey(RIGHT);
					break;
				case KEY_NUM7:
					forwardKey(DOWN);
					forwardKey(LEFT);
					break;
				case KEY_NUM8:
					forwardKey(DOWN);
					break;
				case KEY_NUM9:
					forwardKey(DOWN);
					forwardKey(RIGHT);
					break;
				case KEY_STAR:
					// Star, pound and zero are forwarded as their raw key codes, which differ from
					// the small action numbers.
					forwardKey(KEY_STAR);
					break;
				case KEY_POUND:
					forwardKey(KEY_POUND);
					break;
				case KEY_NUM0:
					forwardKey(KEY_NUM0);
					break;
				default:
					break;
				}
			} else {
				// With numericKeys off, every key that is not a game action is forwarded as its
				// raw code.
				forwardKey(keyCode);
			}
			return;
		}
	}
}
