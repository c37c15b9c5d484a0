/**
 * Routes numeric actions to screens and game steps: each screen is created on first use and reused
 * after, and setState activates it before making it current. A turn runs as a chain of actions: 20
 * chooses human input or a solver move, 21 or 22 records the move kind, 23 plays the move
 * animation, 24 applies the move and gathers captures, 25 shows them on the board screen when any
 * exist, and 26 flips them, passes the turn and returns to 20 through the play screen's timed
 * advance. Action 27 ends the game, and 11, 28 and 29 lead from a new game through field selection
 * into the first turn.
 */
public final class GameStateManager extends GameCanvas {
	private IntroScreen intro = null;
	private LoadingScreen loading = null;
	private MainMenuScreen mainMenu = null;
	/**
	 * Decides in init whether the intro or the loading screen is shown first.
	 */
	private boolean showIntro = true;
	private boolean messagePending = false;

	private MessageScreen message = null;
	private InfoScreen info = null;
	private OptionsScreen options = null;
	private PlayState play = null;
	private MoveScreen move = null;
	private MoveAnimation animation = null;
	private BoardScreen boardScreen = null;
	private FieldSelectScreen fieldSelect = null;

	public final void init() {
		super.game.gameCanvas = this;
		if (showIntro) {
			intro = new IntroScreen();
			super.state = intro;
		} else {
			loading = new LoadingScreen();
			super.state = loading;
		}
	}

	public final void showMenu() {
		dispatchState(3);
	}

	public final void exitGame() {
		dispatchState(0);
	}

	/**
	 * activate runs before the screen becomes current, so it is prepared before the next paint
	 * reaches it.
	 */
	private void setState(Screen screen) {
		screen.activate();
		super.state = screen;
	}

	public final void dispatchState(int action) {
		switch (action) {
		case 0:
			super.game.midlet.notifyDestroyed();
			return;
		case 1:
			if (loading == null) {
				loading = new LoadingScreen();
			}
			setState(loading);
			return;
		case 2:
			// Subsystems are initialized each time action 2 runs, before the main menu is shown.
			super.game.initSubsystems();
			if (mainMenu == null) {
				mainMenu = new MainMenuScreen();
			}
			setState(mainMenu);
			return;
		case 3:
			// Requests for the menu are ignored while the loading or intro screen is current.
			if (super.state != loading && super.state != intro) {
				if (mainMenu == null) {
					mainMenu = new MainMenuScreen();
				}
				setState(mainMenu);
				return;
			}
			break;

		case 11:
			super.game.board.startGame();
			// A new game starts the board and then goes to field selection through action 28.
			super.game.sendKey(28);
			return;
		case 13:
			if (options == null) {
				options = new OptionsScreen();
			}
			setState(options);
			return;
		case 14:
			if (message == null) {
				message = new MessageScreen();
			}
			message.initText();
			setState(message);
			return;
		case 16:
			if (message == null) {
				message = new MessageScreen();
			}
			message.setText(
					"Разработчик игры:#Компания Sample Games##"
					+ "Другие игры смотрите на сайте компании:#wap.samplegames.example##"
					+ "Гонки на машинах и мотоциклах, "
					+ "Шахматы, Шашки, Нарды, Морской бой и другие "
					+ "игры для Вашего телефона можно скачать с сайта#wap.samplegames.example.##"
					+ "Пробные версии предоставляются бесплатно.");
			setState(message);
			return;
		case 20:
			// When the side to move has no move, action 27 ends the game. Otherwise a human side gets
			// the move screen, and the solver plays the other: an adjacent move sends 22, a jump 21.
			if (super.game.board.canMove()) {
				if (super.game.board.human[super.game.player] == 1) {
					// The cursor starts on the previous move's target cell.
					super.game.toX = super.game.lastToX;
					super.game.toY = super.game.lastToY;
					if (move == null) {
						move = new MoveScreen();
					}
					setState(move);
					return;
				} else if (super.game.solver.solve()) {
					super.game.sendKey(22);
					return;
				} else {
					super.game.sendKey(21);
					return;
				}
			} else {
				super.game.sendKey(27);
				return;
			}
		case 21:
			// A jump clears its source cell and is no adjacent move, so the count is left as it is.
			super.game.board.board.clearCell(super.game.fromX, super.game.fromY);
			super.game.adjacentMove = false;
			super.game.sendKey(23);
			return;
		case 22:
			super.game.adjacentMove = true;
			super.game.sendKey(23);
			return;
		case 23:
			super.game.nextScreen = 24;
			if (animation == null) {
				animation = new MoveAnimation();
			}
			setState(animation);
			return;
		case 24:
			// The move is applied before captures are gathered; moveCount then tells whether there
			// is anything to show on the board screen.
			super.game.board.applyMove(super.game.player, super.game.toX, super.game.toY);
			super.game.board.gatherCaptured(super.game.player, super.game.toX, super.game.toY);
			if (super.game.moveCount > 0) {
				super.game.sendKey(25);
				return;
			} else {
				super.game.sendKey(26);
				return;
			}
		case 25:
			super.game.nextScreen = 26;
			if (boardScreen == null) {
				boardScreen = new BoardScreen();
			}
			setState(boardScreen);
			return;
		case 26:
			// Gathered cells are flipped before the player changes.
			super.game.board.flipGathered();
			super.game.board.togglePlayer();
			super.game.nextScreen = 20;
			// The play screen sends nextScreen once its tick counter reaches advanceTick, so with 3 the
			// next turn starts three ticks later.
			super.game.advanceTick = 3;
			super.game.sendKey(100);
			return;
		case 27:
			super.game.board.fillEmptyCells();
			super.game.gameOver = true;
			// A negative advanceTick means no tick ever matches, so the game-over screen waits for the
			// fire key (8) before going to action 3.
			super.game.advanceTick = -1;
			super.game.nextScreen = 3;
			super.game.sendKey(100);
			break;
		case 28:
			super.game.board.loadField();
			if (fieldSelect == null) {
				fieldSelect = new FieldSelectScreen();
			}
			setState(fieldSelect);
			return;
		case 29:
			super.game.nextScreen = 20;
			super.game.advanceTick = 3;
			// Starting play this way also resets spareLives to 5.
			super.game.spareLives = 5;
			super.game.sendKey(100);
			return;
		case 97:
			if (messagePending) {
				if (message == null) {
					message = new MessageScreen();
				}
				message.buildOrderText();
				setState(message);
				return;
			}
			break;
		case 100:
			if (play == null) {
				play = new PlayState();
			}
			setState(play);
			// The play screen is installed first, so when the winning check sends action 97 the
			// message screen replaces it at once.
			if (messagePending && super.game.board.isWinning()) {
				dispatchState(97);
				return;
			}
			break;
		case 911:
			if (info == null) {
				info = new InfoScreen();
			}
			setState(info);
			return;
		}
	}
}
