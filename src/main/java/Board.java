/**
 * Board state shared by the rules and screens; width, height and the free cell count are static,
 * so every instance shares one board size.
 */
public final class Board extends GameHolder {

	/**
	 * Cell grid indexed as [column][row]: 0 and 1 are the players' pieces,
	 * 5 is an empty cell, -1 a blocked cell and -2 a cell outside the board.
	 */
	public int[][] cells = new int[9][9];
	
	/**
	 * Number of cells that are neither blocked nor outside the board
	 */
	public static int freeCells;
	/**
	 * Piece counts of player 0 and player 1
	 */
	public int[] cellCounts = new int[2];
	
	/**
	 * Board width in cells
	 */
	public static int boardWidth;
	
	/**
	 * Board height in cells
	 */
	public static int boardHeight;
	
	/**
	 * Copies counts and every cell row; the static size fields are assigned to themselves, so both
	 * boards must already share one size.
	 */
	public final void copyFrom(Board board) {
		boardWidth = board.boardWidth;
		boardHeight = board.boardHeight;
		cellCounts[0] = board.cellCounts[0];
		cellCounts[1] = board.cellCounts[1];
		for (int i = 0; i < board.cells.length; i++){
			System.arraycopy(board.cells[i], 0, this.cells[i], 0, this.cells[i].length);
		}
	}
	
	/**
	 * Recounts both players' pieces over the used width and height; blocked, outside and empty
	 * cells are not counted.
	 */
	public final void countCells() {
		cellCounts[0] = 0;
		cellCounts[1] = 0;
		for (int cx = 0; cx < boardWidth; cx++) {
			for (int cy = 0; cy < boardHeight; cy++) {
				if (isTypeA(cx, cy)) {
					cellCounts[0]++;
				} else if (isTypeB(cx, cy)) {
					cellCounts[1]++;
				}
			}
		}
	}

	/**
	 * Loads the layout of the given level
	 */
	public final void loadLevel(int level) {
		switch (level) {
		case 0:
			// Each layout holds 81 characters, one per cell of a 9 by 9 board read row by row; any
			// other level number leaves the board unchanged.
			parseLevel("xxx.2.xxxx.......x1.......1....*.......*.*............2.......2xx.....xxxxxx1xxxx", 9, 9);
			break;
		case 1:
			parseLevel("xxx.2.xxxx.......x2.......2...*.*...*.......*....*....1.......1xx.....xxxxxx1xxxx", 9, 9);
			break;
		case 2:
			parseLevel("xxx.2.xxxx.......x...........*.1.*.....1*1............2...*...2xx.....xxxxxx.xxxx", 9, 9);
			break;
		case 3:
			parseLevel("xxx...xxxx.......x1...*...1....2.......2*2.....*...*...........xx.....xxxxxx1xxxx", 9, 9);
			break;
		case 4:
			parseLevel("xxx.2.xxxx.......x2...*...1..*****.....***.....*.*.*..1...*...2xx.....xxxxxx1xxxx", 9, 9);
			break;
		case 5:
			parseLevel("xxx.2.xxxx.......x1..*.*..1...........*...*.....*.*...2.......2xx.....xxxxxx1xxxx", 9, 9);
			break;
		case 6:
			parseLevel("xxx.2.xxxx.*...*.x1..*.*..1.........*.*...*.....*.*...2.......2xx*...*xxxxxx1xxxx", 9, 9);
			break;
		case 7:
			parseLevel("xxxx2xxxxx22...22x.............................................x11...11xxxxx1xxxx", 9, 9);
			break;
		case 8:
			parseLevel("x...2...xx.*...*.x1...*...1..*...*.............*...*..2...*...2x.*...*.xxx.x1x.xx", 9, 9);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the board from a level string read row by row:
	 * '*' blocked, '1' player 0, '2' player 1, 'x' outside the board, anything else empty.
	 * @param levelString level layout
	 * @param width board width
	 * @param height board height
	 */
	private void parseLevel(String levelString, int width, int height) {

		// Width and height are static, so parsing a level resizes every board.
		boardWidth = width;
		boardHeight = height;
		int stringPos = 0;
		freeCells = 0;

		for (int cy = 0; cy < height; cy++) {
			for (int cx = 0; cx < width; cx++) {
				// The string must hold at least width * height characters or charAt throws.
				char cellChar = levelString.charAt(stringPos++);
				// Cells default to empty so any unlisted character, such as '.', becomes an empty
				// cell.
				cells[cx][cy] = 5;
				switch (cellChar) {
				case '*':
					cells[cx][cy] = -1;
					break;
				case '1':
					cells[cx][cy] = 0;
					break;
				case '2':
					cells[cx][cy] = 1;
					break;
				case 'x':
					cells[cx][cy] = -2;
					break;
				}

				// Empty cells and both players' pieces count as free; only blocked and outside
				// cells are left out.
				if (cells[cx][cy] != -2 && cells[cx][cy] != -1) {
					freeCells++;
				}
			}
		}
	}

	/**
	 * Turns a piece of one player into a piece of the other and updates the counts.
	 * @param cx
	 * @param cy
	 */
	public final void flipCell(int cx, int cy) {
		// Empty, blocked and outside cells are left unchanged and the counts stay as they were.
		if (isTypeA(cx, cy)) {
			setTypeB(cx, cy);
			cellCounts[0]--;
			cellCounts[1]++;
		} else if (isTypeB(cx, cy)) {
			setTypeA(cx, cy);
			cellCounts[1]--;
			cellCounts[0]++;
		}
	}

	/**
	 * Cell index in the range 0 to width * height - 1.
	 * <BR>
	 * Index = (row * width) + col <BR>
	 * <BR>
	 * Column = Index % width <BR>
	 * Row = Index / width <BR>
	 * <BR>
	 * @param cx
	 * @param cy
	 * @return
	 */
	public static int toIndex(int cx, int cy) {
		// Example on a 9 wide board: column 2, row 3 gives 3 * 9 + 2 = 29.
		return (cy * boardWidth) + cx;
	}

	public static int columnOf(int index){
		// Example: index 29 on a 9 wide board gives column 29 % 9 = 2.
		return index % boardWidth;
	}
	
	public static int rowOf(int index){
		// Example: index 29 on a 9 wide board gives row 29 / 9 = 3.
		return index / boardWidth;
	}
	
	/**
	 * Makes the cell empty
	 * @param cx
	 * @param cy
	 */
	public final void clearCell(int cx, int cy) {
		cells[cx][cy] = 5;
	}

	/**
	 * Puts a piece of player 0
	 * @param cx
	 * @param cy
	 */
	public final void setTypeA(int cx, int cy) {
		cells[cx][cy] = 0;

	}

	/**
	 * Puts a piece of player 1
	 * @param cx
	 * @param cy
	 */
	public final void setTypeB(int cx, int cy) {
		cells[cx][cy] = 1;
	}

	/**
	 * @param cx
	 * @param cy
	 * @return true if the cell lies inside the board
	 */
	public static boolean inBounds(int cx, int cy) {
		// Checks only the grid range; a cell outside the board shape still passes, so callers also
		// test isNotWall.
		return !(cx < 0 || cy < 0 || cx >= boardWidth || cy >= boardHeight);
	}

	public final boolean isTypeA(int cx, int cy) {
		return cells[cx][cy] == 0;
	}

	public final boolean isTypeB(int cx, int cy) {
		return cells[cx][cy] == 1;
	}

	public final boolean isEmpty(int cx, int cy) {
		return cells[cx][cy] == 5;
	}

	private boolean isBlocked(int cx, int cy) {
		return cells[cx][cy] == -1;
	}

	private boolean isWall(int cx, int cy) {
		return cells[cx][cy] == -2;
	}

	public final boolean isNotWall(int cx, int cy) {
		return !isWall(cx, cy);
	}

	public final boolean isFree(int cx, int cy) {
		return (!isWall(cx, cy) && !isBlocked(cx, cy));
	}

	public final boolean isOwnedBy(int player, int cx, int cy) {
		return (((player == 0) && isTypeA(cx, cy)) || ((player == 1) && isTypeB(cx, cy)));
	}
}
