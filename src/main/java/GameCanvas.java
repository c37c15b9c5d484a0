import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that owns the current Screen, repaints it about every 50 ms on its own thread and
 * forwards key actions to it.
 */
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
		// Drawing goes to this off-screen image and is copied in one step, so a partial frame is
		// never shown.
		backBuffer = Image.createImage(width, height);
		init();
		// The repaint loop never ends; it stops only when the MIDlet is destroyed.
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
		// This runs after the null check above, so state must already be set by the time the first
		// paint happens.
		state.tick();
	}

	private void forwardKey(int action) {
		if (state != null) {
			state.onKey(action);
		}
	}

	public final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		switch (action) {
		case 1:
			forwardKey(1);
			return;
		case 2:
			forwardKey(2);
			return;
		case 5:
			forwardKey(5);
			return;
		case 6:
			forwardKey(6);
			return;
		case 8:
			forwardKey(8);
			return;
		default:
			// Unmapped keys are translated from keypad digit codes, so 2/4/6/8 move, 5 fires, and
			// each corner digit sends both of its directions; *, # and 0 pass through as their own
			// codes.
			if (numericKeys) {
				// Keypad digits map to directions; corner digits send two actions.
				switch (keyCode) {
				case 49:
					forwardKey(1);
					forwardKey(2);
					break;
				case 50:
					forwardKey(1);
					break;
				case 51:
					forwardKey(1);
					forwardKey(5);
					break;
				case 52:
					forwardKey(2);
					break;
				case 53:
					forwardKey(8);
					break;
				case 54:
					forwardKey(5);
					break;
				case 55:
					forwardKey(6);
					forwardKey(2);
					break;
				case 56:
					forwardKey(6);
					break;
				case 57:
					forwardKey(6);
					forwardKey(5);
					break;
				case 42:
					forwardKey(42);
					break;
				case 35:
					forwardKey(35);
					break;
				case 48:
					forwardKey(48);
					break;
				default:
					break;
				}
			} else {
				// Without keypad translation the raw key code reaches the screen unchanged.
				forwardKey(keyCode);
			}
			return;
		}
	}
}
