/*
 * Maps image keys to resource paths and images in three parallel vectors whose indices must stay
 * aligned. loadPaths registers the keys with a folder chosen by screen size, loadImage fills the
 * images one index at a time, and getImage finds an image by key or loads an unregistered key
 * directly from a file.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageRegistry {

	private Vector keys = new Vector();
	private Vector paths = new Vector();
	private Vector images = new Vector();
	public GameState owner;

	/**
	 * Later checks override earlier ones: a 176x208 screen passes the first two and ends on s176,
	 * while 240x320 reaches s240.
	 */
	public final void loadPaths() {
		String base = "s96";
		if ((owner.screenWidth >= 127) && (owner.screenHeight > 110)) {
			base = "s128";
		}
		if ((owner.screenWidth >= 170) && (owner.screenHeight > 140)) {
			base = "s176";
		}
		if ((owner.screenWidth >= 240) && (owner.screenHeight >= 240)) {
			base = "s240";
		}
		addEntry("cell", base + "/cell");
		addEntry("cells", base + "/cells");
		addEntry("d1", base + "/d1");
		addEntry("d2", base + "/d2");
		addKey("r1");
		addKey("r2");
		addKey("cur");
		addKey("bg");
	}

	public final int size() {
		return keys.size();
	}

	private void addKey(String key) {
		keys.addElement(key);
		paths.addElement(key);
	}

	private void addEntry(String key, String path) {
		keys.addElement(key);
		paths.addElement(path);
	}

	public final void loadImage(int index) {
		String path = (String) paths.elementAt(index);
		Image image = null;
		try{
			image = Image.createImage("/" + path + ".png");
		} catch (IOException ex) {}
		// Null is stored when loading fails, so later indices stay aligned with keys.
		images.addElement(image);
	}

	private static Image loadImageFile(String path) {
		Image image = null;
		try{
			image = Image.createImage("/" + path + ".png");
		} catch (IOException ex) {}
		return image;
	}

	/**
	 * Returns the preloaded image for the key, or loads it from a file of that name.
	 * @param key
	 * @return
	 */
	public final Image getImage(String key) {
		for (int i = 0; i < size(); i++) {
			if (key.equals(keys.elementAt(i))) {
				return (Image) images.elementAt(i);
			}
		}
		return loadImageFile(key);
	}
}
