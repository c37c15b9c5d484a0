/*
 * Holds the single shared game state that screens, the solver and the settings store read and
 * write through getInstance. initSubsystems must run before board, renderer, solver or settings
 * are used, because they start null. gameCanvas must be set before sendKey is called, because
 * sendKey forwards every key code to its dispatchState.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameState
{
	private static GameState instance = new GameState();
	public MIDlet midlet;
    public Display display;
    public GameStateManager gameCanvas;
    /**
     * The default is 128 by 128. Screen copies these values in its constructor, so they must be
     * set before any screen is built.
     */
    public int screenWidth = 0x80;
    public int screenHeight = 0x80;
	public RandomSource random = new RandomSource();
	public ImageRegistry images = new ImageRegistry();
	public SettingsStore settings = null;
	public Image logo = null;
	public Rules board = null;
	public BoardRenderer renderer = null;
	public Solver solver = null;
    public int mode = 1;
	public int firstPlayer = 0;
	public int player;
	public int toX = 4;
	public int toY = 4;
	public int lastToY = 4;
	public int lastToX = 4;
	/**
	 * Scratch lists for the Solver, holding packed positions: up to six neighbour cells and up to
	 * twelve two-step cells.
	 */
	public int[] moveBuffer = new int[6];
	public int[] altBuffer = new int[12];
	public int moveCount;
	public int hintCount;
	public int fromX;
	public int fromY;
	public boolean adjacentMove;
	public boolean gameOver;
	public int spareLives = 0;
	public int difficulty = 0x0002;
	public int selection = 0;
	public int advanceTick = 0;
	public int nextScreen = 0;

	private GameState()
	{
	}

	public static GameState getInstance()
	{
		return instance;
	}

	public final void initSubsystems()
	{
		board = new Rules();
		renderer = new BoardRenderer();
		solver = new Solver();
		settings = new SettingsStore();
		loadSettings();
	}

	public final void saveSettings()
	{
		settings.saveGame();
	}

	private void loadSettings()
	{
		settings.loadGame();
	}

	public final void sendKey(int key)
	{
		gameCanvas.dispatchState(key);
	}
}
