/*
 * Builds a scrollable list of text lines about memory, screen size and platform properties once,
 * at construction. It then paints the list from the scroll position downward and reacts to the up,
 * down and back keys.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class InfoScreen extends Screen {

	private int scroll = 0;
	private String[] infoLines;

	public InfoScreen() {
		collectInfo();
	}

	private void collectInfo() {
		Runtime r = Runtime.getRuntime();
		Vector ltemp = new Vector();
		// A collection is requested first, so garbage not yet collected is less likely to count as
		// used memory.
		r.gc();
		long v = r.totalMemory();
		ltemp.addElement("MemTotal: " + v);
		v = r.freeMemory();
		ltemp.addElement("MemFree: " + v);

		ltemp.addElement("Screen: " + width + "x" + height);

		String s = System.getProperty("microedition.configuration");
		ltemp.addElement("Sys.config: " + s);
		s = System.getProperty("microedition.profiles");
		ltemp.addElement("Sys.profiles: " + s);
		s = System.getProperty("microedition.platform");
		ltemp.addElement("Sys.platform: " + s);
		s = System.getProperty("microedition.locale");
		ltemp.addElement("Sys.locale: " + s);
		s = System.getProperty("microedition.encoding");
		ltemp.addElement("Sys.encoding: " + s);

		infoLines = new String[ltemp.size()];
		ltemp.copyInto(infoLines);
	}

	public final void paint(Graphics g) {
		// A repaint happens only after onKey sets dirty. Each row is the font height plus 2
		// pixels, and rows past the last line are drawn empty down to the screen bottom.
		if (!dirty) {
			return;
		}
		dirty = false;
		Font font = g.getFont();
		paintBackground(g);
		g.setColor(0xFFFF00);
		int py = 2;
		for (int i = scroll; py < height; i++) {
			String ln = "";
			if (i < infoLines.length) {
				ln = infoLines[i];
			}
			g.drawString(ln, 2, py, Graphics.TOP | Graphics.LEFT);
			py += font.getHeight() + 2;
		}
	}

	public final void onKey(int key) {
		switch (key) {
		case 1:
			if (scroll > 0) {
				scroll--;
			}
			break;
		case 6:
			// Scrolling stops at the last line, so at least one line stays on screen.
			if (scroll < infoLines.length - 1) {
				scroll++;
			}
			break;
		case 8:
			game.gameCanvas.dispatchState(3);
			break;
		}
		dirty = true;
		System.gc();
	}
}
