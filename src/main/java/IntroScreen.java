import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * No version holds this class; it was written from the canvas's calls: init in the constructor,
 * paint and keyPressed in the intro state (-3), paintExitPrompt in 70, paintExitPage in 71 and
 * paintMoreGames in 73. The canvas's handleKey acts on the soft keys these pages label.
 */
public final class IntroScreen {

	/**
	 * Frames the splash stays up before the canvas moves on to its loading step (about 2 s at
	 * the 70 ms frame delay).
	 */
	static final int SPLASH_TICKS = 30;

	static int splashTick;

	public static void init() {
		splashTick = 0;
	}

	/**
	 * The intro is painted straight to the screen and the canvas skips its sprite flush, so the
	 * splash draws with the Graphics itself, over the whole 240x320 screen. After SPLASH_TICKS
	 * frames, or at the first key, the canvas goes on to the loading step, which ends in the main
	 * menu.
	 */
	public static void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT_FULL);
		// The studio named on the about page.
		graphics.setColor(0xffffff);
		graphics.drawString(GameCanvas.aboutLines[1], GameCanvas.SCREEN_WIDTH / 2,
				GameCanvas.SCREEN_HEIGHT_FULL / 2 - 25, 0x10 | 1);
		graphics.drawString(GameCanvas.aboutLines[2], GameCanvas.SCREEN_WIDTH / 2,
				GameCanvas.SCREEN_HEIGHT_FULL / 2, 0x10 | 1);
		splashTick++;
		if (splashTick > SPLASH_TICKS) {
			GameCanvas.changeState(GameCanvas.STATE_LOADING_STEP);
		}
	}

	public static void keyPressed(int key) {
		GameCanvas.changeState(GameCanvas.STATE_LOADING_STEP);
	}

	/**
	 * State 70: the right soft key goes on to the exit page, the left soft key, fire and 5 go
	 * back.
	 */
	public static void paintExitPrompt(Graphics graphics) {
		GameCanvas.clearScreen(graphics, 0);
		RenderUtil.drawText((byte) 4, "是否退出游戏？", TileMapView.scrollX + 120,
				TileMapView.scrollY + 120, 0x10 | 1, 0xffffff, 1);
		GameCanvas.instance.drawSoftKeys("返回", "退出");
	}

	/**
	 * State 71: the right soft key quits, the left soft key, fire and 5 open the site and quit.
	 */
	public static void paintExitPage(Graphics graphics) {
		GameCanvas.clearScreen(graphics, 0);
		drawLines(GameCanvas.wrapText("更多精彩游戏，请访问游戏频道", 8), 100);
		GameCanvas.instance.drawSoftKeys("访问", "退出");
	}

	/**
	 * State 73: the left soft key opens the site and quits, the right soft key goes back to the
	 * main menu.
	 */
	public static void paintMoreGames(Graphics graphics) {
		GameCanvas.clearScreen(graphics, 0);
		RenderUtil.drawText((byte) 4, "更多游戏", TileMapView.scrollX + 120,
				TileMapView.scrollY + 45, 0x10 | 1, 0xc036c7, 1);
		drawLines(GameCanvas.wrapText("访问游戏频道，下载更多精彩游戏", 8), 100);
		GameCanvas.instance.drawSoftKeys("访问", "返回");
	}

	// Centres the lines on the 240 px width, 25 px apart from y
	static void drawLines(Vector lines, int y) {
		for (int i = 0; i < lines.size(); i++) {
			RenderUtil.drawText((byte) 4, (String) lines.elementAt(i), TileMapView.scrollX + 120,
					TileMapView.scrollY + y + i * 25, 0x10 | 1, 0xffffff, 1);
		}
	}
}
