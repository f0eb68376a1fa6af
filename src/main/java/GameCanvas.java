/*
 * Runs the game's full-screen canvas: a background thread repaints on a fixed beat while key
 * events drive a state machine across menu, playing, win, lose and ranking screens. The
 * constructor measures the screen, makes an off-screen buffer only when the platform does not
 * double-buffer, centres the board origin, loads images, builds the Board and Cursor and then
 * starts the thread. keyPressed changes gameState and the Menu's own state, and paint draws
 * whatever gameState selects. The image arrays and gameState are static, so other classes such as
 * Tile read them directly.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏主界面
public class GameCanvas extends FullCanvas implements Runnable {
	static boolean firstLaunch = true;
	// Fonts
	static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);
	static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_LARGE);
	// Layout metrics
	static final int BUTTON_SPACING = 10;
	static final int ICON_SIZE = 7;
	static final int ROW_HEIGHT = 12;
	static final int COLUMN_WIDTH = 17;
	static int screenWidth;
	static int screenHeight;
	static int originX;
	static int originY;

	/**
	 * Stays null when the platform double-buffers, and paint then draws straight onto the screen
	 * Graphics.
	 */
	private Image backBuffer = null;
	static int gameState;
	static final int STATE_MENU = 0;
	static final int STATE_PLAYING = 1;
	static final int STATE_WIN = 3;
	static final int STATE_LOSE = 4;
	static final int STATE_RANKING = 5;
	/**
	 * Set from the clock on the win screen, then submitted as the score and matched against
	 * ranking entries to pick the row that blinks.
	 */
	int elapsedSeconds = 0;
	/**
	 * Filled only by FIRE on the win screen, just before switching to STATE_RANKING, whose paint
	 * reads it.
	 */
	int[] ranking;
	/**
	 * Grows by one on each ranking paint; the player's own row is drawn only when it is divisible
	 * by 3.
	 */
	int blinkCounter = 0;
	static Menu menu;
	static boolean timeNeedsUpdate = false;
	static Image[] pieceImages = new Image[34];
	static Image[] frameImages = new Image[3];
	static Image[] buttonImages = new Image[2];
	static Image[] fireImages = new Image[3];
	private Image[] effectImages = new Image[3];
	private int animFrame = 0;
	private Image winImage;
	private Image loseImage;
	static Sound sound;

	private long startTime = 0;
	private long lastFrameTime = 0;
	private String timeText;

	/**
	 * Target length of one run() loop iteration in milliseconds.
	 */
	static long frameDelay = 350;

	Board board;
	Cursor cursor;

	Thread thread;
	/**
	 * While true, paint shows only loadingText on a black screen.
	 */
	boolean loading = false;
	String loadingText = "请稍候...";

	public GameCanvas() {
		thread = new Thread(this);

        screenHeight = getHeight();
        screenWidth = getWidth();

		if (!isDoubleBuffered()) {
			backBuffer = Image.createImage(screenWidth, screenHeight);
		}

        // Centres an area 5*24 wide and 5*23+4 tall: on a 128x128 screen originX = (128-120)/2 = 4
        // and originY = (128-119)/2 = 4 with integer division.
        originX = (screenWidth - 5 * 24) / 2;
        originY = (screenHeight - 5 * 23 - 4) / 2;

		menu = new Menu(screenWidth, screenHeight);
		gameState = STATE_MENU;
		// Images must be loaded before any Tile.setCode call, since setCode copies references out
		// of pieceImages.
		loadImages();
		board = new Board();
		cursor = new Cursor();
		// Started last so that the repaint loop never sees a null board or cursor.
		thread.start();
	}

	public void startGame() {
		// repaint plus serviceRepaints forces the loading screen onto the display before deal()
		// blocks this thread.
		loading = true;
		repaint();
		serviceRepaints();
		board.deal();
		cursor.reset();
		menu.selectedIndex = 0;
		gameState = STATE_PLAYING;
		// Reference point for the elapsed time later shown on the win screen.
		startTime = System.currentTimeMillis();
		elapsedSeconds = 0;
		loading = false;
	}

	private void loadImages() {
		for (int i = 0; i < 34; i++) {
			try {
				// A failed load leaves that slot null, and Tile.draw then skips the tile image.
				pieceImages[i] = Image.createImage("/image/" + i + ".png");
			} catch (Exception e) {
				System.out.println("chess loading error.." + e);
			}
		}
		for (int i = 0; i < 3; i++) {
			try {
				frameImages[i] = Image.createImage("/image/frame" + i + ".png");
			} catch (Exception e) {
				System.out.println("frame loading error.." + e);
			}
		}
		for (int i = 0; i < 3; i++) {
			try {
				fireImages[i] = Image.createImage("/image/fire" + i + ".png");
			} catch (Exception e) {
				System.out.println("fire loading error.." + e);
			}
		}
		// Both images share one try, so a failure on winImage leaves loseImage unloaded as well.
		try {
			winImage = Image.createImage("/image/win.png");
			loseImage = Image.createImage("/image/lose.png");
		} catch (Exception e) {
			System.out.println("Logo Loading error.." + e);
		}
	}

	public void keyPressed(int keyCode) {
		// The pound key returns to the menu list from any state without touching the board.
		if (keyCode == KEY_POUND) {
			gameState = STATE_MENU;
			menu.state = Menu.STATE_MENU;
			return;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			// UP and DOWN move the menu selection only while the menu list is shown; on the title
			// or help screen they do nothing but repaint.
			if (gameState == STATE_MENU && menu.getState() == Menu.STATE_MENU) {
				menu.selectPrevious();
			} else if (gameState == STATE_PLAYING)
				cursor.move(getGameAction(keyCode));
			repaint();
			break;
		case LEFT:
			if (gameState == STATE_PLAYING)
				cursor.move(getGameAction(keyCode));
			repaint();
			break;
		case RIGHT:
			if (gameState == STATE_PLAYING)
				cursor.move(getGameAction(keyCode));
			repaint();
			break;
		case DOWN:
			if (gameState == STATE_MENU && menu.getState() == Menu.STATE_MENU) {
				menu.selectNext();
			} else if (gameState == STATE_PLAYING)
				cursor.move(getGameAction(keyCode));
			repaint();
			break;
		case FIRE:
			if (gameState == STATE_MENU) {
				if (menu.state == Menu.STATE_TITLE) {
					menu.enterMenu();
				} else if (menu.state == Menu.STATE_MENU) {
					// Menu rows 0 to 3 mean start game, help, back to title and exit.
					if (menu.selectedIndex == 0) {
						startGame();
					} else if (menu.selectedIndex == 1) {
						menu.state = Menu.STATE_HELP;
					} else if (menu.selectedIndex == 2) {
						menu.state = Menu.STATE_TITLE;
					} else if (menu.selectedIndex == 3) {
						Mahjong.exit();
					}
				} else if (menu.state == Menu.STATE_HELP) {
					menu.state = Menu.STATE_MENU;
				}
			} else if (gameState == STATE_PLAYING) {
				board.selectTile(cursor.cursorCol, cursor.cursorRow);
			} else if (gameState == STATE_WIN) {
				// ranking receives the array that submitScore returns for this time, and the store
				// is closed right after.
				Solver ranker = new Solver();
				ranking = ranker.submitScore(elapsedSeconds);
				ranker.closeStore();
				gameState = STATE_RANKING;
			} else if (gameState == STATE_LOSE) {
				gameState = STATE_MENU;
				menu.state = Menu.STATE_MENU;
			} else if (gameState == STATE_RANKING) {
				gameState = STATE_MENU;
				menu.state = Menu.STATE_MENU;
			}
			repaint();

			break;
		case GAME_C:
			if (gameState == STATE_PLAYING) {
				// The hint gives two tiles as four indexes, first pair then second pair, and both
				// tiles are marked.
				int cells[] = board.getHint();
				board.tiles[cells[0]][cells[1]].setMarked(true);
				board.tiles[cells[2]][cells[3]].setMarked(true);
			}
			repaint();
			break;
		default:
			break;
		}
	}

	/**
	 * Processes long key-press events. Treats as normal key presses by
	 * forwarding to keyPressed().
	 *
	 * @param keyCode
	 *            the platform-specific key code.
	 */
	public void keyRepeated(int keyCode) {
		// Long presses repeat the key action only on platforms that report repeat events.
		if (hasRepeatEvents())
			keyPressed(keyCode);
	}

	public void run() {
		while (true) {
			long frameStart = System.currentTimeMillis();
			lastFrameTime = frameStart;
			if (gameState == STATE_PLAYING)
				updateAnimation();
			repaint();
			serviceRepaints();
			long frameEnd = System.currentTimeMillis();
			long frametime = (frameEnd - frameStart);
			// The loop sleeps for the rest of the period: a 50 ms frame with frameDelay 350 sleeps
			// 300 ms, while a slower frame starts the next one at once.
			if (frametime >= frameDelay) {
				// frame took longer than frameDelay
			} else {
				try {
					Thread.sleep(frameDelay - frametime);
				} catch (Exception e) {
				}
				;
			}
		}
	}

	private int elapsedSeconds() {
		long now = System.currentTimeMillis();
		// Whole seconds since startTime, truncated: 1999 ms gives 1.
		return (int) ((now - startTime) / 1000);
	}

	private String formatTime(int secs) {
    // 125 seconds gives "02 : 05". Minutes above 99 keep only their last two digits.
    String minutes = ("0" + secs / 60);
    String seconds = ("0" + secs % 60);
    return tail(minutes, 2) + " : " + tail(seconds, 2);
	}

	private String formatElapsed() {
		long now = System.currentTimeMillis();
		long seconds = (now - startTime) / 1000;
		long minutes = seconds / 60;
		seconds = seconds % 60;
		String output = "0" + minutes;
		output = tail(output, 2) + ":";
		output += tail("0" + seconds, 2);
		return output;
	}

	/**
	 * Keeps the last size characters, or returns "" if the input is shorter: tail("012", 2) gives
	 * "12".
	 */
	private String tail(String input, int size) {
		if (input.length() - size < 0)
			return "";
		return input.substring(input.length() - size);
	}

	private void updateAnimation() {
		if (gameState == STATE_PLAYING) {
			// Cycles animFrame through 0, 1, 2.
			animFrame++;
			if (animFrame > 2)
				animFrame = 0;
		}
	}

	public void paint(Graphics g) {
		int x = 0;
		int y = 0;
		if (loading) {
			g.setColor(0x00000000);
			g.fillRect(x, y, screenWidth, screenHeight);
			int titleX = (screenWidth - g.getFont().stringWidth(loadingText)) / 2;
			TextRenderer.drawOutlinedText(g, loadingText, titleX, 50, TextRenderer.parseColor("black"),
					TextRenderer.parseColor("white"));
			return;
		}

		if (gameState == STATE_MENU) {
			menu.draw(g);
		} else if (gameState == STATE_PLAYING) {
			// externalg keeps the screen Graphics so the frame can be built in backBuffer and
			// copied across in one drawImage.
			Graphics externalg = g;
			if (backBuffer != null)
				g = backBuffer.getGraphics();
			g.setColor(0x00005000);
			g.fillRect(x, y, screenWidth, screenHeight);
			board.draw(g);
			cursor.draw(g);
			// Copy the off-screen buffer to the screen
			if (backBuffer != null)
				externalg.drawImage(backBuffer, x, y, Graphics.LEFT | Graphics.TOP);

		} else if (gameState == STATE_WIN) {
			// Background color
			g.setColor(0);
			g.fillRect(x, y, screenWidth, screenHeight);
			// Draw win logo
			int logoX = (screenWidth - winImage.getWidth()) / 2;
			g.drawImage(winImage, logoX, 25, Graphics.LEFT | Graphics.TOP);
			// Draw player time
			if (timeNeedsUpdate) {
				elapsedSeconds = elapsedSeconds();
				timeText = formatTime(elapsedSeconds);
				timeNeedsUpdate = false;
			}
			String timeStr = "过关时间 " + timeText;
			int timeX = (screenWidth - g.getFont().stringWidth(timeStr)) / 2;
			g.setColor(255, 255, 255);
			TextRenderer.drawOutlinedText(g, timeStr, timeX, 75,
					TextRenderer.parseColor("white"), TextRenderer.parseColor("black"));
		} else if (gameState == STATE_LOSE) {
			// Draw lose logo
			int logoX = (screenWidth - loseImage.getWidth()) / 2;
			g.drawImage(loseImage, logoX, 40, Graphics.LEFT | Graphics.TOP);

		} else if (gameState == STATE_RANKING) {
			// background
			g.setColor(0);
			g.fillRect(x, y, screenWidth, screenHeight);
			// 排行榜列表项：用变量控制显示组合。
			String leadingZero = "";
			boolean isFound = false;
			g.setFont(smallFont);
			blinkCounter++;
			for (int i = 0; i < ranking.length; i++) {
				// Rows 1 to 9 get a leading zero ("01".."09"); from row 10 on, the number is
				// printed as it is.
				if (i < 9) {
					leadingZero = "0";
				} else {
					leadingZero = "";
				}
				// isFound ensures only the first entry equal to the player's time blinks, even
				// when several entries hold the same time.
				if (!isFound && elapsedSeconds == ranking[i]) {
					if (blinkCounter % 3 == 0) {
						TextRenderer.drawOutlinedText(g, "【 " + leadingZero + (i + 1) + " 】"
								+ " -----", screenWidth / 7, (i + 1)
								* screenHeight / 12, TextRenderer.parseColor("black"),
								TextRenderer.parseColor("gold"));
						TextRenderer.drawOutlinedText(g, formatTime(ranking[i]), screenWidth
								* 2 / 3 + 3, (i + 1) * screenHeight / 12,
								TextRenderer.parseColor("black"), TextRenderer.parseColor("gold"));
					}
					isFound = true;
				} else {
					g.setColor(TextRenderer.parseColor("white"));
					g.drawString("【 " + leadingZero + (i + 1) + " 】" + " -----",
							screenWidth / 7, (i + 1) * screenHeight / 12,
							Graphics.LEFT | Graphics.TOP);
					g.drawString(formatTime(ranking[i]), screenWidth * 2 / 3
							+ 3, (i + 1) * screenHeight / 12, Graphics.LEFT
							| Graphics.TOP);
				}
			}
		}
	}

}
