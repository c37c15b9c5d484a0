/*
 * Shows a timed intro: a black title screen with a centered picture and two text lines, then from
 * tick 40 a second picture on white with a caption typed out letter by letter. At tick 100 it
 * sends key 1 to the game. Painting is gated by the inherited dirty flag, which tick sets when the
 * picture is swapped.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends Screen {
  private Image picture;

  public IntroScreen() {
    try {
      // If the image can't be loaded, picture stays null and drawCenteredImage skips it.
      picture = Image.createImage("/pf.png");
    } catch (IOException ex) {

    }
  }

  public final void paint(Graphics graphics) {
    if (dirty) {
      if (tick < 10) {
        drawTitleScreen(graphics);
        // Only the title branch clears dirty, so once tick 40 sets it, every paint redraws the
        // white frame and caption, which lets the caption grow.
        dirty = false;
        return;
      }
      drawWhiteFrame(graphics);
      drawCaption(graphics);
    }
  }

  private void drawCaption(Graphics graphics) {
    String text = "WAP.STUDIO.EXAMPLE";
    int n = graphics.getFont().getHeight();
    int x = width / 2;
    int y = height - n - 5;
    // the caption is revealed letter by letter starting at tick 40
    int scale;
    // Scale is a percentage that grows by 10 per tick. At tick 45, 5*100/20*2 gives 50, and it is
    // capped at 100 from tick 50 on; before tick 40 it is negative.
    if ((scale = (tick - 40) * 100 / 20 * 2) > 100)
      scale = 100;
    int count;
    // With the 18-letter text and scale 50, count is 9, so "WAP.STUDI" is shown. A zero or
    // negative count draws nothing.
    if ((count = scale * text.length() / 100) <= 0)
      return;
    text = text.substring(0, count);
    graphics.setColor(0xffff99);
    // A pale band, with one-pixel red lines above and below it, sits behind the text.
    graphics.fillRect(0, y - 1, width, n + 2);
    graphics.setColor(0xff0000);
    graphics.fillRect(0, y - 2, width, 1);
    graphics.fillRect(0, y + n, width, 1);
    graphics.setColor(0xff0000);
    graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
  }

  private void drawWhiteFrame(Graphics graphics) {
    graphics.setColor(0xffffff);
    graphics.fillRect(0, 0, width, height);
    drawCenteredImage(graphics);
  }

  private void drawTitleScreen(Graphics graphics) {
    graphics.setColor(0x000000);
    graphics.fillRect(0, 0, width, height);
    drawCenteredImage(graphics);
    graphics.setColor(0xffffff);
    graphics.drawString("www.gamesite.example", width / 2, 2, Graphics.TOP | Graphics.HCENTER);
    graphics.drawString("тысячи java-игр", width / 2, height - 20, Graphics.TOP | Graphics.HCENTER);
  }

  private void drawCenteredImage(Graphics graphics) {
    if (picture != null) {
      int xPos = (width - picture.getWidth()) / 2;
      int yPos = (height - picture.getHeight()) / 2;
      graphics.drawImage(picture, xPos, yPos, Graphics.LEFT | Graphics.TOP);
    }
  }

  public final void tick() {
    super.tick();
    if (tick == 40) {
      // The old picture is cleared first, so a failed load leaves no picture at all.
      picture = null;
      try {
        picture = Image.createImage("/3dr.png");
      } catch (IOException ex) {

      }

      dirty = true;
    }

    if (tick == 100) {
      // At tick 100 the screen sends key 1 to the game.
      game.sendKey(1);
    }
  }
}
