/*
 * Draws everything on the play screens: a tiled background, a grid of cell images holding the two
 * piece images, move and hint markers and a flashing capture layer from the shared state, a
 * cursor, score texts with a ratio bar, and an end-of-game banner. Every position comes from one
 * layout: cells step by their size minus overlapX/overlapY, the grid is centered in the view, and
 * odd columns sit half a cell minus one pixel lower, so drawBoard, drawCursor, cellX/cellY and
 * drawScores repeat the same offset formulas. Images and the view size are read once at
 * construction, so the shared image store and screen size must be set before a renderer is built.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardRenderer extends GameHolder {
	private Image cellImage;
	private Image selectImage;
	private Image typeAImage;
	private Image typeBImage;
	private Image cursorImage;
	private Image moveMarker;
	private Image hintMarker;
	private Image backgroundImage = super.state.images.getImage("bg");
	private int viewWidth;
	private int viewHeight;
	/**
	 * Starting values only; the constructor replaces both from the cell image height.
	 */
	private int overlapX = 7;
	private int overlapY = 2;

	public BoardRenderer() {
		cellImage = super.state.images.getImage("cell");
		selectImage = super.state.images.getImage("cells");
		typeAImage = super.state.images.getImage("d1");
		typeBImage = super.state.images.getImage("d2");
		cursorImage = super.state.images.getImage("cur");
		moveMarker = super.state.images.getImage("r1");
		hintMarker = super.state.images.getImage("r2");
		viewWidth = super.state.screenWidth;
		viewHeight = super.state.screenHeight;
		// Both overlaps follow the cell height: a 21-pixel cell gives overlapX 10 + 1 = 11 and
		// overlapY 2 + 1 = 3, so columns step 13 pixels on a 24-pixel-wide cell and rows step 18.
		overlapX = cellImage.getHeight() / 2 + 1;
		overlapY = 2 + cellImage.getHeight() % 2;
	}

	/**
	 * Repeats the image from the top-left corner across the state's screen size; the last row and
	 * column of tiles may run past the edge, where drawing is clipped.
	 */
	private void tileImage(Graphics graphics, Image image) {
		int imgW = image.getWidth();
		int imgH = image.getHeight();
		for (int x = 0; x < super.state.screenWidth; x += imgW) {
			for (int y = 0; y < super.state.screenHeight; y += imgH) {
				graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public final void drawBackground(Graphics graphics) {
		// The solid green fill goes down first so any transparent pixels in the tile show green
		// instead of the previous frame.
		graphics.setColor(0, 128, 0);
		graphics.fillRect(0, 0, viewWidth, viewHeight);
		tileImage(graphics, backgroundImage);
	}

	/**
	 * Draws in layers, each over the last: free cells with their pieces, then (with showMoves) the
	 * highlighted source cell and its piece, the move markers from moveBuffer[0..moveCount) and
	 * the hint markers from altBuffer[0..hintCount), then, while turnFlash is positive, piece
	 * images over every moveBuffer cell.
	 */
	public final void drawBoard(Graphics graphics, Rules rules, boolean showMoves, int turnFlash) {
		Image img;

		int cellW = cellImage.getWidth();
		int cellH = cellImage.getHeight();
		int stepX = cellW - overlapX;
		int stepY = cellH - overlapY;
		// Centers the grid: the width is boardWidth steps plus one overlap, since the last cell is
		// a full cell wide. With a 176-pixel view, 9 columns and a 13-pixel step, 9 * 13 + 11 =
		// 128, so the grid starts at (176 - 128) / 2 = 24.
		int offsetX = (viewWidth - (Board.boardWidth * (cellW - overlapX) + overlapX)) / 2;
		int offsetY = (viewHeight - (Board.boardHeight * (cellH - overlapY) + overlapY)) / 2;
		int typeAdx = (cellW - typeAImage.getWidth()) / 2;
		int typeAdy = (cellH - typeAImage.getHeight()) / 2;

		for (int x = 0; x < Board.boardWidth; x++) {
			for (int y = 0; y < Board.boardHeight; y++) {
				// Only cells for which isFree returns true are drawn; all others are left as
				// background.
				if (!rules.board.isFree(x, y)) {
					continue;
				}

				int dx = offsetX + stepX * x;
				// (cellH - cellH % 2) / 2 equals cellH / 2 under integer division, so this stagger
				// matches the other methods: with cellH 21, odd columns sit 9 pixels lower.
				int dy = offsetY + stepY * y + x % 2 * ((cellH - cellH % 2) / 2 - 1);
				graphics.drawImage(cellImage, dx, dy, Graphics.TOP | Graphics.LEFT);
				// typeA is checked first, and the typeB piece is placed with the offsets computed
				// from typeA's size.
				if (rules.board.isTypeA(x, y)) {
					graphics.drawImage(typeAImage, dx + typeAdx, dy + typeAdy, Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (rules.board.isTypeB(x, y)) {
					graphics.drawImage(typeBImage, dx + typeAdx, dy + typeAdy, Graphics.TOP | Graphics.LEFT);
				}
			}

		}

		if (showMoves) {
			int dx = offsetX + stepX * super.state.fromX;
			int dy = offsetY + stepY * super.state.fromY + super.state.fromX % 2 * ((cellH - cellH % 2) / 2 - 1);
			graphics.drawImage(selectImage, dx, dy, Graphics.TOP | Graphics.LEFT);
			// The source cell shows the typeA image when it holds typeA, and typeB in every other
			// case.
			if (rules.board.isTypeA(super.state.fromX, super.state.fromY)) {
				img = typeAImage;
			} else {
				img = typeBImage;
			}
			graphics.drawImage(
					img,
					offsetX + stepX * super.state.fromX + (cellW - img.getWidth()) / 2,
					offsetY + stepY * super.state.fromY + super.state.fromX % 2 * (cellH / 2 - 1)
							+ (cellH - img.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < super.state.moveCount; i++) {
				// Buffer entries are single cell codes split by Board.columnOf and rowOf; each
				// marker is centered in its cell by its own size, and the column picks the
				// stagger.
				int cx = offsetX + stepX * Board.columnOf(super.state.moveBuffer[i]) + (cellW - moveMarker.getWidth()) / 2;
				int cy = offsetY + stepY * Board.rowOf(super.state.moveBuffer[i]) + Board.columnOf(super.state.moveBuffer[i])
						% 2 * (cellH / 2 - 1) + (cellH - moveMarker.getHeight()) / 2;
				graphics.drawImage(moveMarker, cx, cy, Graphics.TOP | Graphics.LEFT);
			}

			for (int i = 0; i < super.state.hintCount; i++) {
				int cx = offsetX + stepX * Board.columnOf(super.state.altBuffer[i]) + (cellW - hintMarker.getWidth()) / 2;
				int cy = offsetY + stepY * Board.rowOf(super.state.altBuffer[i]) + Board.columnOf(super.state.altBuffer[i])
						% 2 * (cellH / 2 - 1) + (cellH - hintMarker.getHeight()) / 2;
				graphics.drawImage(hintMarker, cx, cy, Graphics.TOP | Graphics.LEFT);
			}

		}

		if (turnFlash > 0) {
			Image flash;
			// Matching drawCell's mapping of player 0 to typeA, flash values 1 to 3 show the other
			// side's piece and values above 3 show the current player's, so the gathered cells
			// appear to change owner as the value passes 3.
			if (turnFlash <= 3) {
				if (super.state.player == 1) {
					flash = typeAImage;
				} else {
					flash = typeBImage;
				}
			} else {
				if (super.state.player == 1) {
					flash = typeBImage;
				} else {
					flash = typeAImage;
				}
			}

			for (int i = 0; i < super.state.moveCount; i++) {
				int px = offsetX + stepX * Board.columnOf(super.state.moveBuffer[i]) + (cellW - flash.getWidth()) / 2;
				int py = offsetY + stepY * Board.rowOf(super.state.moveBuffer[i]) + Board.columnOf(super.state.moveBuffer[i])
						% 2 * (cellH / 2 - 1) + (cellH - flash.getHeight()) / 2;
				graphics.drawImage(flash, px, py, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public final void drawCursor(Graphics graphics, Rules rules) {
		int cellW = cellImage.getWidth();
		int cellH = cellImage.getHeight();
		int stepX = cellW - overlapX;
		int stepY = cellH - overlapY;

		// Nothing is drawn when isNotWall is false for the target, for example when the cursor is
		// off the playable grid.
		if (rules.board.isNotWall(super.state.toX, super.state.toY)) {
			// The cursor's top-left corner is anchored at the center of the target cell, not at
			// its corner.
			int dx = (viewWidth - (Board.boardWidth * (cellW - overlapX) + overlapX)) / 2 + stepX * super.state.toX
					+ cellW / 2;
			int dy = (viewHeight - (Board.boardHeight * (cellH - overlapY) + overlapY)) / 2 + stepY * super.state.toY
					+ super.state.toX % 2 * (cellH / 2 - 1) + cellH / 2;
			graphics.drawImage(cursorImage, dx, dy, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draws the current player's piece at a pixel position: typeA for player 0, typeB for any
	 * other value.
	 */
	public final void drawCell(Graphics graphics, int x, int y) {
		Image img = typeBImage;
		if (super.state.player == 0) {
			img = typeAImage;
		}
		graphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Returns the pixel x of a centered piece image's left edge in column x; cellY below gives the
	 * matching top edge and needs the column too, because odd columns are staggered.
	 */
	public final int cellX(Rules rules, int x) {
		int cellW = cellImage.getWidth();
		int stepX = cellW - overlapX;
		return (viewWidth - (Board.boardWidth * (cellW - overlapX) + overlapX)) / 2 + stepX * x
				+ (cellW - typeAImage.getWidth()) / 2;
	}

	public final int cellY(Rules rules, int x, int y) {
		int cellH = cellImage.getHeight();
		int stepY = cellH - overlapY;
		int offsetY = (viewHeight - (Board.boardHeight * (cellH - overlapY) + overlapY)) / 2;
		return offsetY + stepY * y + x % 2 * (cellH / 2 - 1) + (cellH - typeAImage.getHeight()) / 2;
	}

	/**
	 * A tie shows only the text; otherwise the box grows by a 3-pixel gap plus a piece image, and
	 * the winner's piece is centered under the text.
	 */
	public final void drawScoreBanner(Graphics graphics, Rules rules) {
		Font font = graphics.getFont();
		if (rules.board.cellCounts[0] == rules.board.cellCounts[1]) {
			String draw = "НИЧЬЯ";
			int w = font.stringWidth(draw);
			int h = font.getHeight();
			int x = (viewWidth - w) / 2;
			int y = (viewHeight - h) / 2;
			graphics.setColor(0x000000);
			// The black rectangle is 2 pixels larger on each side than the gold one, giving a
			// black border round a gold box with 5 pixels of padding.
			graphics.fillRect(x - 7, y - 7, w + 14, h + 14);
			graphics.setColor(0xffcc33);
			graphics.fillRect(x - 5, y - 5, w + 10, h + 10);
			graphics.setColor(0x000000);
			graphics.drawString(draw, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		String draw = "ПОБЕДИТЕЛЬ";
		int w = font.stringWidth(draw);
		int h = font.getHeight() + 3 + typeAImage.getHeight();
		int x = (viewWidth - w) / 2;
		int y = (viewHeight - h) / 2;
		graphics.setColor(0x000000);
		graphics.fillRect(x - 7, y - 7, w + 14, h + 14);
		graphics.setColor(0xffcc33);
		graphics.fillRect(x - 5, y - 5, w + 10, h + 10);
		graphics.setColor(0x000000);
		graphics.drawString(draw, x, y, Graphics.TOP | Graphics.LEFT);
		Image winner = typeBImage;
		// Ties already returned above, so here typeA wins only when count 0 is larger and typeB
		// otherwise.
		if (rules.board.cellCounts[0] > rules.board.cellCounts[1]) {
			winner = typeAImage;
		}
		graphics.drawImage(winner, (viewWidth - winner.getWidth()) / 2, y + 3
				+ font.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws the text in black at all eight one-pixel offsets and then in the given color on top,
	 * giving a one-pixel outline; x is the horizontal center because of HCENTER.
	 */
	private static void drawOutlinedText(Graphics graphics, String text, int x,
			int y, int color) {
		graphics.setColor(0);
		graphics.drawString(text, x - 1, y, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(text, x + 1, y, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(text, x, y - 1, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(text, x, y + 1, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(text, x - 1, y - 1, Graphics.HCENTER
				| Graphics.TOP);
		graphics.drawString(text, x + 1, y - 1, Graphics.HCENTER
				| Graphics.TOP);
		graphics.drawString(text, x - 1, y + 1, Graphics.HCENTER
				| Graphics.TOP);
		graphics.drawString(text, x + 1, y + 1, Graphics.HCENTER
				| Graphics.TOP);
		graphics.setColor(color);
		graphics.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
	}

	public final void drawScores(Graphics graphics, Rules rules) {
		graphics.getFont();
		int cellH = cellImage.getHeight();
		int stepY = cellH - overlapY;
		int offsetY = (viewHeight - (Board.boardHeight * (cellH - overlapY) + overlapY)) / 2;
		int cellW = cellImage.getWidth();
		int stepX = cellW - overlapX;
		int offsetX = (viewWidth - (Board.boardWidth * stepX + overlapX)) / 2;

		graphics.setColor(0xffffff);
		// Half the piece width is added because drawOutlinedText centers on x; count 0 goes over
		// the top-left cell in yellow and count 1 over the top-right cell in red.
		int dx = cellX(rules, 0) + typeAImage.getWidth() / 2;
		int dy = cellY(rules, 0, 0);
		drawOutlinedText(graphics, "" + rules.board.cellCounts[0], dx, dy, 0xffff00);

		dx = cellX(rules, Board.boardWidth - 1) + typeAImage.getWidth() / 2;
		dy = cellY(rules, Board.boardWidth - 1, 0);

		drawOutlinedText(graphics, "" + rules.board.cellCounts[1], dx, dy, 0xff0000);

		// The bottom-left cell shows the piece of the side to move: typeB for player 1, otherwise
		// typeA.
		dx = cellX(rules, 0);
		dy = cellY(rules, 0, Board.boardHeight - 1);
		Image img;
		if (super.state.player == 1) {
			img = typeBImage;
		} else {
			img = typeAImage;
		}
		graphics.drawImage(img, dx, dy, Graphics.TOP | Graphics.LEFT);

		int barY = offsetY + stepY * (Board.boardHeight - 1) + (Board.boardWidth - 1) % 2 * (cellH / 2 - 1) + overlapY + 1;
		// offsetX + stepX * (boardWidth - 1) - (cellW - overlapX) is the left edge of the
		// second-to-last column, and scoreTotal = stepX + cellW reaches the right edge of the last
		// column, so the bar spans the bottom two columns.
		int barX = offsetX + stepX * (Board.boardWidth - 1) - cellW + overlapX;
		int scoreTotal = 2 * cellW - overlapX;
		// The yellow share is proportional to count 0: with a 37-pixel bar and counts 10 and 30,
		// 37 * 10 / 40 = 9 pixels are yellow and the remaining 28 red.
		int scoreLeft = scoreTotal * rules.board.cellCounts[0] / (rules.board.cellCounts[0] + rules.board.cellCounts[1]);
		int scoreHeight = cellH - cellH / 3;
		barY += cellH / 3;
		graphics.setColor(0);
		// The black rectangle starts one pixel up and left and is two pixels wider than the fills,
		// framing them.
		graphics.fillRect(barX - 1, barY - 1, scoreTotal + 2, scoreHeight);
		graphics.setColor(0xffff00);
		graphics.fillRect(barX, barY, scoreLeft, scoreHeight - 2);
		graphics.setColor(0xff0000);
		graphics.fillRect(barX + scoreLeft, barY, scoreTotal - scoreLeft, scoreHeight - 2);
	}
}
