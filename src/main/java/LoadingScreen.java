/*
 * Loads the game's images one per tick while drawing a green backdrop and a progress bar, then
 * sends key 2 to the game after the last image. The constructor loads the logo and calls loadPaths
 * before any tick runs.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen {
  private int frame = 0;
  private int progress = 0;

  public LoadingScreen() {
    try {
      super.game.logo = Image.createImage("/logo.png");
    } catch (IOException ex) {

    }

    super.game.images.loadPaths();
  }

  public final void paint(Graphics graphics) {
    graphics.setColor(0x008000);
    graphics.fillRect(0, 0, width, height);
    paintBackdrop(graphics);
    drawProgressBar(graphics);
  }

  private void drawProgressBar(Graphics graphics) {
    int barWidth = width - 11;
    int barY = height - 10;

    graphics.setColor(0x000000);
    graphics.fillRect(5, barY, barWidth, 3);
    graphics.setColor(0xFFCC00);
    graphics.fillRect(6, barY + 1, barWidth - 2, 2);
    graphics.setColor(0x000000);
    graphics.drawRect(5, barY, barWidth, 3);
    // The black fill covers the loaded share. On a 100-pixel-wide screen barWidth is 89, so at
    // progress 50 the fill is 44 pixels wide.
    graphics.fillRect(5, barY, barWidth * progress / 100, 3);
  }

  public final void tick() {
    int total = gameInstance.images.size();
    gameInstance.images.loadImage(frame);
    frame++;
    if (frame == total)
      game.sendKey(2);
    // frame counts the images loaded so far, so with 4 images progress goes 25, 50, 75, 100.
    progress = frame * 100 / total;
  }
}
