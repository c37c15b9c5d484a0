/*
 * Shows word-wrapped text, with '#' as a forced line break, and splits it into lines lazily during
 * painting. The first paint draws a fixed wait notice, the next paint wraps the text using the
 * graphics font, and later paints redraw only when dirty. setText resets this sequence, so any new
 * text is wrapped again. buildOrderText fills the text from application properties and sets ready.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends Screen {

	private int phase = 0;
	private int scroll = 0;
	private String text = "NO TEXT";
	private String[] lines;
	private boolean ready = false;

	public MessageScreen() {
		initText();
	}

	public final void setText(String s) {
		text = s;
		phase = 0;
		scroll = 0;
		ready = false;
	}

	public final void initText() {
		setText("\u041F\u0447\u0435\u043B\u0430\u0439\u043D.####\u0414\u0440\u0443\u0433\u0438\u0435 \u0438\u0433\u0440\u044B \u0441\u043C\u043E\u0442\u0440\u0438\u0442\u0435 \u043D\u0430 \u0441\u0430\u0439\u0442\u0435:#www.games.example#wap.games.example");
	}

	public final void buildOrderText() {
		String shortNumber = "";
		String code = "";
		String paymentText = "";

		String p;
		// Each missing property leaves its part empty; present ones are trimmed before being
		// joined with '#' breaks.
		if ((p = state.midlet.getAppProperty("Short-Number")) != null) {
			shortNumber = p.trim();
		}
		if ((p = state.midlet.getAppProperty("Code")) != null) {
			code = p.trim();
		}
		if ((p = state.midlet.getAppProperty("Payment-Text")) != null) {
			paymentText = p.trim();
		}

		setText("\u0425\u043E\u0447\u0435\u0448\u044C \u0437\u0430\u043A\u0430\u0437\u0430\u0442\u044C#" + "\u043F\u043E\u043B\u043D\u0443\u044E \u0432\u0435\u0440\u0441\u0438\u044E \u0438\u0433\u0440\u044B?#" + "\u041E\u0442\u043F\u0440\u0430\u0432\u044C SMS \u0441 \u043A\u043E\u0434\u043E\u043C#" + code + "#" + "\u041D\u0430 \u043D\u043E\u043C\u0435\u0440#" + shortNumber + "#" + paymentText + "#" + "OK");

		ready = true;
	}

	// Splits the text into lines that fit the screen width; '#' forces a line break
	private void wrapText(Graphics g) {
		Vector r = new Vector();
		Font font = g.getFont();
		String s = text;
		while (s.length() > 0) {
			int p;
			for (p = 0; p < s.length(); p++) {
				// When the prefix through p no longer fits in the width minus 4, x walks back to
				// just after the last space. The line ends there, or at p if no space is found
				// past the first character.
				if (font.stringWidth(s.substring(0, p + 1)) > width - 4) {
					int x = p;
					while (x > 1) {
						if (s.charAt(x - 1) != ' ') {
							x--;
						} else {
							break;
						}
					}
					if (x > 1) {
						p = x;
					}
					break;
				} else if (s.charAt(p) == '#') {
					break;
				}
			}
			// Example: for "ab cd#ef" where "ab c" is too wide, the first line is "ab ". The next
			// line "cd" ends at '#', which is dropped, leaving "ef". Two '#' in a row give an
			// empty line.
			String next = s.substring(0, p);
			s = s.substring(p);
			if (s.length() > 0 && s.charAt(0) == '#') {
				s = s.substring(1);
			}
			r.addElement(next);
		}

		lines = new String[r.size()];
		r.copyInto(lines);
	}

	public final void paint(Graphics g) {
		if (phase == 0) {
			Font font = g.getFont();
			paintBackground(g);
			g.setColor(0xFFFF00);
			// Anchor 17 is HCENTER plus TOP, so both lines are centred horizontally.
			g.drawString("\u041F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430,", width / 2, 20, 17);
			g.drawString("\u043F\u043E\u0434\u043E\u0436\u0434\u0438\u0442\u0435...", width / 2, 20 + font.getHeight() + 2, 17);
			phase = 1;
			return;
		} else if (phase == 1) {
			wrapText(g);
			phase = 2;
		}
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
			if (i < lines.length) {
				ln = lines[i];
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
			if (scroll < lines.length - 1) {
				scroll++;
			}
			break;
		case 48:
			if (ready){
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
