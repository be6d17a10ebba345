/*
 * Runs the game's screens as one state machine keyed on currentState. Each paint call draws the
 * current screen, mostly by queuing sprites through RenderUtil. It then sorts that queue by depth,
 * draws it into the 240x280 backBuffer and blits the buffer with the 40 px bottom bar beneath it.
 * Key and touch input reach handleKey, which dispatches on the same currentState and usually moves
 * on through changeState. changeState resets animTick, which also serves as the cursor or page
 * number on several screens. Static fields carry the dialog position, the stage-select cursor and
 * the tutorial hint slots between screens, so Game and Inventory code can read and change them
 * too.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
	
	public static byte bgmVolume =0;

	/**
	 * The sound option's switches. No music ships with this version, so they set only the volume
	 * that music would play at.
	 */
	static void playMusic() {
		bgmVolume = 100;
	}

	static void stopMusic() {
		bgmVolume = 0;
	}
	/**
	 * The playfield is 240x280. paint draws image 27 in the strip from 280 down to
	 * SCREEN_HEIGHT_FULL (320), and the bottom-bar touch buttons in getButtonAt sit in that strip.
	 */
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 280;
	public static final int SCREEN_HEIGHT_FULL = 320;

	protected static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Raw key codes for the soft keys as keyPressed delivers them; translateKey passes them
	 * through unchanged.
	 */
	public static final int SOFT_LEFT = -6;

	public static final int SOFT_RIGHT = -7;

	
	/**
	 * MIDP game-action codes: translateKey turns every non-digit, non-soft key into one of these
	 * through getGameAction. normalizeKey then folds them onto the digit codes below.
	 */
	public static final int KEY_ACTION_1 = Canvas.UP;

	public static final int KEY_ACTION_6 = Canvas.DOWN;

	public static final int KEY_ACTION_2 = Canvas.LEFT;

	public static final int KEY_ACTION_5 = Canvas.RIGHT;

	public static final int KEY_ACTION_8 = Canvas.FIRE;

	/**
	 * Digit, star and pound codes equal the character codes that MIDP reports for those keys, so
	 * they can be compared directly with keyPressed arguments.
	 */
	public static final byte KEY_0 = (byte) '0';

	public static final byte KEY_1 = (byte) '1';

	public static final byte KEY_2 = (byte) '2';

	public static final byte KEY_3 = (byte) '3';

	public static final byte KEY_4 = (byte) '4';

	public static final byte KEY_5 = (byte) '5';

	public static final byte KEY_6 = (byte) '6';

	public static final byte KEY_7 = (byte) '7';

	public static final byte KEY_8 = (byte) '8';

	public static final byte KEY_9 = (byte) '9';

	public static final byte KEY_STAR = (byte) '*';

	public static final byte KEY_POUND = (byte) '#';


	/**
	 * Some of these codes are also passed to changeState as bare literals, such as (byte)1, 2, 5,
	 * 6, 7, 70 and 73. Changing a value here means changing those call sites too.
	 */
	protected static final byte STATE_INTRO = -3;
	protected static final byte STATE_LOADING = 1;
	protected static final byte STATE_MAIN_MENU = 2;
	protected static final byte STATE_MENU_BOX = 5;
	protected static final byte STATE_MENU_ITEMS = 6;
	protected static final byte STATE_GAME = 7;
	
	protected static final byte STATE_DIALOG = 10;
	
	protected static final byte STATE_START = 14;
	
	protected static final byte STATE_NEW_GAME = 15;

	protected static final byte STATE_ENDING = 18;

	protected static final byte STATE_CONTINUE = 20;

	protected static final byte STATE_BATTLE = 23;

	protected static final byte STATE_STORY = 24;

	protected static final byte STATE_BATTLE_ITEM = 32;
	protected static final byte STATE_BATTLE_START = 25;

	protected static final byte STATE_LOADING_STEP = 34;

	protected static final byte STATE_OPTIONS = 37;

	protected static final byte STATE_SPLASH = 70;

	protected static final byte STATE_ABOUT = 71;

	protected static final byte STATE_SPLASH2 = 73;

	protected static final byte STATE_BATTLE_SKILL = 74;

	protected static final byte STATE_TUTORIAL = 80;


	

	
	String[] attributeTabs = { "属性", "装备", "物品", "任务", "存档" };
	String[] itemActionLabels = { "查看", "使用", "分解", "丢弃", "取消" };
	String[] popupLabels = { "查看", "丢弃", "取消" };
	/**
	 * Overwritten with STATE_INTRO by the constructor before the first paint.
	 */
	static byte currentState = STATE_LOADING_STEP;
	/**
	 * Set by paint to the last of main menu or game that was shown. Help, about and the exit
	 * prompt return there.
	 */
	static byte prevScreenState = STATE_INTRO;
	/**
	 * State that drawStory switches to once its 81 frames are over.
	 */
	public static byte stateParam;

	/**
	 * Per-screen frame counter, zeroed by changeState. It is also the yes/no cursor on the
	 * continue screen, the page number in help, and the slide step while dialog text scrolls.
	 */
	static int animTick = 0;
	/**
	 * Main menu cursor, 0 to 5, wrapping at both ends in handleKey.
	 */
	static int selectedItem = 0;
	static boolean showTitle = true; 

	public static int frameCount = 0;
	public static boolean debugMode = false;
	public static boolean soundEnabled = false;

	static Game game;
	static GameCanvas instance;
	boolean isEmulatorNull ;
	static Inventory ui;

	

	String[] mainMenuItems = { "新游戏", "继续游戏", "更多游戏", "帮助", "关于", "退出" };

	protected static final byte STATE_PAUSE_RESUME = 50;
	int titleX;
	int titleY;
	/**
	 * Every screen except the intro, the bottom bar, the dialog box and the red overlay is drawn
	 * here first, then copied to the display at the end of paint.
	 */
	static Image backBuffer = Image.createImage(
			SCREEN_WIDTH, SCREEN_HEIGHT);
	Graphics bufferGraphics;

	int paintCount;
	static boolean showFps = false;
	

	Image spareImage;


	/**
	 * Indexed by storyIndex; drawStory cuts the chosen text into 7-character lines.
	 */
	public static String[] storyTexts = { "3个月前", "菲力亚获得1000金钱",
		"次日，菲力亚醒来发现自己正躺一个房间里面，他记不起自己是怎么到达这的，于是他走了出去",
		"这个时候菲力亚耳边听到了奇怪的声音", "黑暗魔王蒂鲁尔会就此消失吗，艾蕾丝究竟为何成为了拉尔斯的躯体，菲力亚能否拯救世界", };

	

	public static byte storyIndex = 0;
	String[] wrappedLines = null;


	static int tipIndex = 0;
	/**
	 * changeState picks tipIndex into this list each time it enters STATE_LOADING.
	 */
	static String[] loadingTips = { "方向键控制移动", "按确定键攻击敌人", "点击1，3图标使用技能",
			"#和*图标是药品快捷键" , "装备可在菜单中升级强化"};

	/**
	 * Stage-select row, 0 to 5. onMenuCommand only moves it down onto an unlocked row.
	 */
	public static int menuCursor = 0;


	static int[][] buttonPositions = { { 79, 263 }, { 187, 203 },
			{ 181, 106 }, { 52, 92 }, { 147, 21 }, { 28, 169 } };

	static int[][] buttonOffsets = { { 0, 0 }, { 159, 179 }, { 111, 76 },
			{ 0, 60 }, { 117, 0 }, { 0, 114 } };

	/**
	 * One flag per stage-select row. Locked rows are drawn greyed and cannot be reached by the
	 * cursor.
	 */
	public static boolean[] stageUnlocked = new boolean[] { true, false, false,
		false, false, false };
	
	/**
	 * Map id for each stage-select row. onMenuCommand copies the chosen one into Game.phase.
	 */
	int[] iconIds = new int[] { 10, 11, 19, 35, 49, 69 };

	/**
	 * Filled by loadDialog and indexed [group][entry]. dialogIds holds the speaker, an index into
	 * classNames. dialogText holds the line that drawDialog wraps at 14 characters.
	 */
	byte[][] dialogIds;
	String[][] dialogText;



	/**
	 * Speaker names, indexed by the speaker byte from dialog.dat. Speaker 0 is drawn
	 * right-aligned, every other speaker left-aligned.
	 */
	public static final String[] classNames = { "菲力亚",
		"教学",
		"蒂鲁尔之爪",
		"神官",
		"艾蕾丝",
		"蒂鲁尔之眼",
		"？？？",
		"亚特兰",
		"蒂鲁尔头部",
		"赛妮",
		"熔岩领主", 
		"教皇",
		"蒂鲁尔之魂",
		"丽娜",
		"铁匠师",
		"小安娜",
		"老人",
		};

	static final int ROW_LIMIT = 14;

	/**
	 * Two wrapped lines are visible at rest. While scrolling, drawDialog draws PAGE_SIZE + 1 lines
	 * so the incoming line slides into the clip.
	 */
	static final int PAGE_SIZE = 2;
	/**
	 * Index of the first visible wrapped line of the current entry. It is reset to 0 whenever
	 * dialogIndex advances.
	 */
	static int dialogLineOffset = 0;
	static byte dialogGroup;
	static byte dialogIndex;
	/**
	 * True during a scroll step started by a key. drawDialog clears it after 4 frames or when the
	 * entry or dialog ends.
	 */
	boolean dialogScrolling ;
	
	

	static final byte DEFAULT_MODE =  1;

	int slideStart = -100;

	int slideEnd = 340;

	int slideA = 340;

	int slideB = 340;

	int slideC = 340;
	int bobCounter = 0;
	int[][] bobFrames = new int[][] { { 0, 0, 13, 13 }, { 14, 0, 13, 13 } };

	static String[] lineCache;
	static char[] charCache;

	/**
	 * With these values tilesPerRow = 240 / 8 = 30, tileCount = 280 / 30 + 1 = 10 and scrollLimit
	 * = 10 * 1 + 15 + 2 = 27.
	 */
	byte tileSize = 8;
	byte tileStep = 1;
	byte tileGap = 3;
	int tilesPerRow = SCREEN_WIDTH / tileSize;
	int tileCount = SCREEN_HEIGHT / tilesPerRow + 1;
	int[] tileRows = new int[tileCount];
	int scrollLimit = tileCount * tileStep + tilesPerRow / 2
			+ 2;
	
	/**
	 * Set by drawNewGame when the player died, just before the continue prompt opens.
	 */
	static boolean introDone = false;

	static final String[] aboutLines = { "关 于", "示例互动",
		"娱乐工作室", "客服电话", "010-00000000", "客服邮箱", "support@studio.example", };
	/**
	 * Computed by drawHelp each frame and read by handleKey to wrap the page number.
	 */
	private int pageCount;
	static final String[] helpLines = {"方向上下左右键:移动", "点击1,3图标:释放技能", "中间键：攻击",
		"*,#图标:使用自定义药品", "左软键：进入菜单/确定",
	"右软键：返回"};
	
	
	
	boolean loaded;

	/**
	 * State saved by hideNotify; the next key in STATE_PAUSE_RESUME restores it.
	 */
	byte resumeState;

	boolean upPressed = false;
	boolean downPressed = false;
	int lastKey = 0;
	byte pressedKeyUnused = -1;




	/**
	 * Main menu item indexes. paintMainMenu's switch uses the same order as literals 0 to 5.
	 */
	public static final int MENU_NEW_GAME = 0;
	public static final int MENU_CONTINUE = 1;
	public static final int MENU_MORE = 2;
	public static final int MENU_HELP = 3;
	public static final int MENU_ABOUT = 4;
	public static final int MENU_EXIT = 5;
	public static final int MENU_EXTRA = 6;
	/**
	 * Keeps a second hideNotify from replacing resumeState with STATE_PAUSE_RESUME.
	 */
	boolean paused;
	/**
	 * Sized for the whole 240x280 playfield; fillAlpha needs Width * Height to fit within it.
	 */
	static int[] pixelBuffer = new int[240 * SCREEN_HEIGHT];

	// Bit set of the keys currently held, see keyToBit
	static int keyMask;

	// Tutorial hint slots: 0 = not shown yet, 1 = showing, 2 = done
	static int[] slotState = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Game must exist before Inventory. The constructor ends in STATE_INTRO after
	 * IntroScreen.init, so the first paint shows the intro.
	 */
	public GameCanvas() {
		titleX = TileMapView.scrollX + 32;
		titleY = TileMapView.scrollY + 50;
		bufferGraphics = backBuffer.getGraphics();
		paintCount = 0;
		setFullScreenMode(true);
		instance = this;
		// Game is built before Inventory, which takes it in its constructor.
		game = new Game();
		ui = new Inventory(game);
		isEmulatorNull = false;
		// String.valueOf of a missing property gives "null", so the flag is set when the platform
		// reports no "platform" property.
		if(String.valueOf(System.getProperty("platform")).equals("null")){
			isEmulatorNull  = true;
		}
		IntroScreen.init();
		currentState = STATE_INTRO;
	}

	

	/**
	 * Moves to a state without touching prevScreenState. Any screen that uses animTick or
	 * selectedItem as a cursor therefore starts at 0.
	 */
	public static void changeState(byte state) {
		animTick = 0;
		selectedItem = 0;
		if (state == STATE_LOADING) {
			tipIndex = game.randomInt(loadingTips.length);
		}
		currentState = state;
		// On entering battle, main menu or game, every equipSlots entry except index 8 is zeroed.
		if (currentState == STATE_BATTLE || currentState == STATE_MAIN_MENU
				|| currentState == STATE_GAME) {
			for (int i = 0; i < Inventory.equipSlots.length; i++) {
				if(i!=8){
					Inventory.equipSlots[i] = 0;
				}
			}
		}
	}
	/**
	 * Draws the menu and runs the chosen item. handleKey only sets confirmPressed, so the action
	 * happens here on the next paint and the flag is cleared afterwards.
	 */
	public void paintMainMenu(Graphics graphics) {
		clearScreen(graphics, 0);
		// Maps the cursor to a 20 px row of the menu strip in image 22, skipping row 3. For
		// example, selectedItem 3 (help) shows row 4 at source y 80.
		byte[] arrayOfByte = { 0, 1, 2, 4, 5, 6 };
		drawNewGameItem();
		drawMenuItem(TileMapView.scrollX + 120, TileMapView.scrollY + 280 - 40, arrayOfByte[selectedItem], 10);
		// Every confirm sets Enemy.respawnPending first. Continue runs newGame and then
		// loadSave(0, true), so the saved data overwrites the fresh defaults.
		if (confirmPressed) {
			Enemy.respawnPending = true;
			switch (selectedItem) {
			case 0:
				newGame();
				changeState((byte)1);
				break;
			case 1:
				newGame();
				ui.loadSave(0,true);
				changeState((byte)1);
				break;
			case 2:
				changeState((byte)73);
				break;
			case 3:
				changeState((byte)5);
				break;
			case 4:
				changeState((byte)6);
				break;
			case 5:
				changeState((byte)70);

				break;
			}
			selectedItem = 0;
			confirmPressed = false;
		}
	}
	private void drawNewGameItem() {
		RenderUtil.enqueueImageAt(65, TileMapView.scrollX, TileMapView.scrollY, 20,
				(byte)0, 0);
	}
	/**
	 * Queues the 105x20 region of image 22 at source y index * 20, anchored by 17 at x, y.
	 */
	public void drawMenuItem(int x, int y, int index, int alpha) {
		RenderUtil
		.enqueueRectBox(22, x, y,
				0, index * 20, 105, 20, 17,
				(byte) 0, alpha);
		animTick++;
	}
	/**
	 * Fills only the 240x280 playfield; the bottom bar strip is left as is.
	 */
	public static void clearScreen(Graphics graphics, int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, 240, SCREEN_HEIGHT);
	}
	/**
	 * Scrolls the ending text up 5 px per frame from y 280, stopping at 10; 280 - 5 * 54 = 10, so
	 * it stops at tick 54. Lines are 20 px apart.
	 */
	private void drawEnding() {
		animTick++;
		int y = SCREEN_HEIGHT - animTick*5;
		if(y<10){
			y=10;
		}
		// After tick 100 the screen returns to the main menu (state 2).
		if(animTick>100){
			changeState((byte)2);
		}else{
			String[]ss ={"后续","黑暗魔王蒂鲁","尔会就此消失","吗，艾蕾丝究","竟为何成为","了拉尔斯的躯","体，菲力亚能","否拯救世界。","恭喜通关"};
			for(int i = 0 ;i<ss.length;i++){
				RenderUtil.drawText((byte)4, ss[i], TileMapView.scrollX+ 120, y+20*i, 1|32, 0xFFFFFF, 0);
			}
		}
	}
	/**
	 * Frame loop. Screens queue sprites and draw into bufferGraphics; after the switch the queue
	 * is flushed and the buffer is copied to the display.
	 */
	protected void paint(Graphics graphics) {
		paintCount++;
		// gc is requested once every 1000 frames.
		if (paintCount > 1000) {
			System.gc();
			paintCount = 0;
		}
		frameCount++;
		bufferGraphics.setFont(smallFont);
		graphics.setFont(smallFont);
		// Zeroed every frame, so drawHelp and drawAbout always draw from the top-left of the
		// buffer.
		titleX = 0;
		titleY = 0;
		switch (currentState) {
		// The intro draws straight onto the display and returns, so it skips the sprite flush and
		// the bottom bar.
		case STATE_INTRO:
			IntroScreen.paint(graphics);
			return;
		case STATE_LOADING:
			drawLoading(bufferGraphics);
			break;
		case STATE_MAIN_MENU:
			TileMapView.setScroll(0,0);
			prevScreenState = STATE_MAIN_MENU;
			clearScreen(this.bufferGraphics, 0);
			paintMainMenu(this.bufferGraphics);
			showTitle = true;
			break;
		case STATE_MENU_BOX:
			clearScreen(this.bufferGraphics, 0);
			drawHelp(bufferGraphics, titleX, titleY);
			break;
		case STATE_MENU_ITEMS:
			clearScreen(this.bufferGraphics, 0);
			drawAbout(bufferGraphics, titleX, titleY);
			break;
		case STATE_GAME:
			prevScreenState = STATE_GAME;
			game.update();
			this.game.draw(bufferGraphics, true);
			
			break;
		// The dialog lets the player, actors, audio tasks and view keep moving but skips
		// game.update. The box itself is drawn after the blit, near the end of paint.
		case STATE_DIALOG:
			this.game.player.update();
			this.game.updateActors();
			Game.audio.updateTasks();
			this.game.view.update();
			this.game.draw(bufferGraphics, true);
			break;
		case STATE_START:
			game.update();
			this.game.draw(bufferGraphics, true);
			drawStartCountdown(bufferGraphics);
			
		
			break;
		case STATE_NEW_GAME:
			drawNewGame(bufferGraphics);
			break;
		case STATE_ENDING:
			clearScreen(this.bufferGraphics, 0);
			drawEnding();
			break;
		case STATE_CONTINUE:
			clearScreen(this.bufferGraphics, 0);
			drawContinueConfirm(bufferGraphics);
			break;
		case STATE_BATTLE:
			clearScreen(this.bufferGraphics, 0);
			ui.paintMenu();
			break;
		case STATE_STORY:
			drawStory(bufferGraphics);
			break;
		case STATE_BATTLE_START:
			if (Inventory.inShop) {
				clearScreen(this.bufferGraphics, 0);
				this.ui.paintBattle(TileMapView.scrollX, TileMapView.scrollY,1);
			} else {
				this.ui.paintBattleIntro(TileMapView.scrollX, TileMapView.scrollY,1);
				
			}
			break;
		case STATE_BATTLE_SKILL:
			this.ui.paintSkillMenu(TileMapView.scrollX, TileMapView.scrollY,1);
			break;
		case STATE_BATTLE_ITEM:
			clearScreen(this.bufferGraphics, 0);
			this.ui.paintItemMenu(TileMapView.scrollX, TileMapView.scrollY,1);

			break;
		// The loading step has no bottom bar, so the whole 320 px height of the display is cleared
		// here.
		case STATE_LOADING_STEP:
			graphics.setColor(0);
			graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT_FULL);
			drawLoadingStep(bufferGraphics);
			break;
		case STATE_OPTIONS:
			clearScreen(bufferGraphics, 0);
			drawMenuBox(TileMapView.scrollX, TileMapView.scrollY, 1);
			break;
		case STATE_PAUSE_RESUME: {
			clearScreen(bufferGraphics, 0);
			RenderUtil.drawText((byte) 4, "暂   停", TileMapView.scrollX + SCREEN_WIDTH / 2,
					TileMapView.scrollY + SCREEN_HEIGHT / 2 - 10, 0x10 | 1, 16777215, 1);
			RenderUtil.drawText((byte) 4, "按任意键继续", TileMapView.scrollX + SCREEN_WIDTH / 2,
					TileMapView.scrollY + SCREEN_HEIGHT / 2 + 20, 0x10 | 1, 16777215, 1);
			break;
		}
		case STATE_SPLASH:
			IntroScreen.paintExitPrompt(bufferGraphics);
			break;
		case STATE_ABOUT:
			IntroScreen.paintExitPage(bufferGraphics);
			break;
		case STATE_SPLASH2:
			IntroScreen.paintMoreGames(bufferGraphics);
			break;
		case STATE_TUTORIAL:
			drawTutorial(TileMapView.scrollX, TileMapView.scrollY);
			break;
		}
		// Sprites queued by this frame's screen are drawn in depth order onto the buffer and the
		// queue is emptied for the next frame.
		this.flushSprites(this.bufferGraphics);
		graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The bar image fills the strip below the 280 px buffer in every state except the loading
		// step (34).
		if (currentState != (byte) 34) {
			graphics.drawImage(GameUtil
					.getImage(27), 0, SCREEN_HEIGHT, Graphics.TOP
					| Graphics.LEFT);
		}
		// Red overlay at alpha 10 * 255 / 20 = 127 over the playfield while showFps is on, in game
		// or while the game is paused.
		if (showFps
				&& (this.game.paused || currentState == STATE_GAME)) {
			this.fillAlpha(graphics, 0, 0, GameCanvas.SCREEN_WIDTH,
					GameCanvas.SCREEN_HEIGHT, 10, 20, 0xFF0000);
		}
		// Drawn on the display after the blit, so the dialog box lies over the buffer and bar and
		// does not go through the sprite queue.
		if(currentState == STATE_DIALOG){
			drawDialog(graphics, 0, 0);
		}
		
	}



	/**
	 * animTick is the cursor here, 0 for the first option and 1 for the second.
	 */
	public void drawContinueConfirm(Graphics graphics) {
		int y ;
		GameUtil.drawString(graphics, "是否继续游戏",TileMapView.scrollX+ 120, TileMapView.scrollY+ 50, 17, 16777215);
		GameUtil.drawString(graphics, "是", TileMapView.scrollX+ 120, TileMapView.scrollY+ 80, 17, 16777215);
		GameUtil.drawString(graphics, "否", TileMapView.scrollX+ 120, TileMapView.scrollY+ 100, 17, 16777215);
		 // The marker follows the cursor: y 80 for the first line, 100 for the second.
		 y= TileMapView.scrollY+80+20*animTick;
		RenderUtil.enqueueImageAt(52, TileMapView.scrollX+ 50, y, 20, (byte) 0, 10);
	}
	/**
	 * Shows one story text with a fade. The grey level rises 12 per frame up to tick 49 and then
	 * falls 12 per frame; after tick 80 the screen moves to stateParam.
	 */
	void drawStory(Graphics graphics) {
		int k = 0;
		// brightness is reset on the first two frames so each story page starts its fade from
		// black.
		if (animTick < 50) {
			if (animTick < 2) {
				brightness = 0;
			}
			k = adjustBrightness(12);
		} else {
			k = adjustBrightness(-12);
		}
		clearScreen(graphics, 0);
		wrappedLines = null;
		wrappedLines = Inventory.splitText( storyTexts[storyIndex], 7);
		// Centres the block on y 140 with 25 px lines; three lines start at 140 - 75 / 2 = 103.
		int startY = TileMapView.scrollY+140 - (wrappedLines.length * 25 / 2);
		for (int i = 0; i < wrappedLines.length; i++) {
			RenderUtil
					.drawText((byte)4, wrappedLines[i], TileMapView.scrollX+ 120,
							startY + i * 25, 0x10 | 1, k, 20);
		}
		animTick++;
		if (animTick > 80) {
			changeState(stateParam);
			wrappedLines = null;
		}
	}
	/**
	 * Passing the empty literal "" skips that side. The left label is anchored bottom-left at x 5
	 * and the right one bottom-right at x 235.
	 */
	public void drawSoftKeys(String left, String right) {
		if (left != "") {
			RenderUtil.drawText((byte)4, left, TileMapView.scrollX+ 5,
			        TileMapView.scrollY+ SCREEN_HEIGHT - 1, 0x04 | 0x20, 0xffea5f, 50);
		}
		if (right != "") {
			RenderUtil.drawText((byte)4, right,  TileMapView.scrollX+ SCREEN_WIDTH - 5,
			        TileMapView.scrollY+ SCREEN_HEIGHT - 1, 0x08 | 0x20, 0xffea5f, 50);
		}
	}
	// Queues one line of text (shape 4) for the sprite flush
	public void drawGlyphsAt(String text, int x, int y, int anchor, int color, int depth) {
		RenderUtil.drawText((byte) 4, text, x, y, anchor, color, depth);
	}
	// Queues text (shape 7) that is drawn clipped to clipW x clipH at clipX, clipY
	public void drawGlyphsWithShadow(String text, int x, int y, int clipX, int clipY, int clipW,
			int clipH, int anchor, int color, int depth) {
		RenderUtil.enqueueTextFull((byte) 7, text, x, y, clipX, clipY, clipW, clipH, anchor, color,
				depth);
	}
	/**
	 * Loading screen for a map. game.loadStep receives the ticks 0 to 20, one per frame, and the
	 * percentage shown is animTick * 5, so 0 to 100.
	 */
	public void drawLoading(Graphics graphics) {
		clearScreen(graphics, 0);
		game.loadStep(animTick);
		Vector vector = wrapText(loadingTips[tipIndex], 10);
		for (int i = 0; i < vector.size(); i++) {
			RenderUtil.drawText((byte)4, (String) vector.elementAt(i),
					 TileMapView.scrollX+ 120,  TileMapView.scrollY+ i
					* 25 + 30, 0x10 | 0x01, 0xc036c7, 200);
		}
		int i = 190;
		RenderUtil.drawText((byte)4, "加载中……",  TileMapView.scrollX+120,  TileMapView.scrollY+ i - 10,
				0x01 | 0x10, 0xffffff, 2);
		RenderUtil.drawText((byte)4, (animTick * 5) + "%", TileMapView.scrollX+ 120,
				TileMapView.scrollY+ i + 20, 0x01 | 0x10, 0xffffff,
				2);
		animTick++;
		// After 21 frames the player and actors are flagged as ready and the start countdown takes
		// over.
		if (animTick >= 21) {
			this.game.player.pendingAttack = true;
			this.game.actorsLoaded = true;

			changeState(STATE_START);
		}
	}
	/**
	 * Stage-select screen: one row per stage, 36 px apart from y 57. Depths are screen, screen + 1
	 * and screen + 2, so icons lie above their slots.
	 */
	public void drawMenuBox(int offsetX, int offsetY, int screen) {
		RenderUtil.enqueueImageAt(46,
				offsetX + 32, offsetY + 25, 20,
				(byte) 0 , screen);
		for (int i = 0; i < stageUnlocked.length; i++) {
			if (stageUnlocked[i]) {
				ui.drawSlot(offsetX + 90, offsetY + 57 + 36 * i,
						(menuCursor == i ? 0 : 1), false,
						screen + 1);

				drawIcon(offsetX + 106, offsetY + 60 + 36 * i, i, screen + 2);
				// The marker beside the selected unlocked row shows only when animTick % 5 is 2, 3
				// or 4, a blink of three frames on and two off. Other unlocked rows show it
				// steadily.
				if(menuCursor == i){
					if(animTick%5>=2)
						ui.drawSlot(offsetX + 60, offsetY + 57 + 36 * i, 3 , false, screen + 2);
				}else{
					ui.drawSlot(offsetX + 60, offsetY + 57 + 36 * i, 3 , false, screen + 2);
				}
			} else {
				// Locked rows use slot frames 2 and 4 and draw no icon.
				ui.drawSlot(offsetX + 90, offsetY + 57 + 36 * i, '\002', false,
						screen + 1);
				ui.drawSlot(offsetX + 60, offsetY + 57 + 36 * i, '\004', false,
						(screen + 2));
			}
		}
		animTick++;
	}

	
	/**
	 * Message box: the framed width x height panel of drawFrame at x, y, with the lines centred
	 * in it 20 px apart, above the frame's four layers.
	 */
	public static void drawMenuBox(int x, int y, int width, int height, String[] lines, int depth) {
		// Needs instance, which only the constructor sets.
		instance.drawFrame(x, y, width, height, depth);
		for (int i = 0; i < lines.length; i++) {
			RenderUtil.drawText((byte) 4, lines[i], x + width / 2, y + 5 + i * 20, 0x10 | 1,
					0xffffff, depth + 4);
		}
	}

	/**
	 * Stage icons are 57x17 frames stacked in image 24, so frame n starts at source y n * 17.
	 */
	void drawIcon(int x, int y, int frameIndex, int alpha) {
		
		RenderUtil.enqueueRectBox(24, x, y, 0, 0 + (frameIndex * 17),
				57, 17, 20, (byte) 0, alpha);
	}



	/**
	 * Stage-select keys. Up and left stop at row 0. Confirm starts loading the chosen map.
	 */
	public void onMenuCommand(int key) {
	
		switch(key){
		case KEY_ACTION_1:
		case KEY_ACTION_2:
		case KEY_2:
		case KEY_4:
				if(menuCursor>0){
					menuCursor--;
				}
			break;
		case KEY_ACTION_5:
		case KEY_ACTION_6:
		case KEY_6:
		case KEY_8:
				// Moves down only when the next row is unlocked, so the cursor never passes a
				// locked stage.
				if(menuCursor<5&&stageUnlocked[menuCursor+1]){
					menuCursor++;
				}
			break;
		case SOFT_LEFT:
		case KEY_ACTION_8:
		case KEY_5:
			// changeState comes before the phase is set. drawLoading reads the map on later
			// frames, so the new phase is in place by then.
			byte num = (byte) iconIds[menuCursor];
			changeState((byte) 1);
			Game.phase = num;
			this.game.player.spawnX = 0;
			this.game.player.spawnY = SCREEN_WIDTH;
			if(this.game.curScene == 20 && Game.phase == 49){
				alertMode = true;
			}
			break;
		}
	}
	/**
	 * dialog.dat holds a short group count. Each group has an unsigned byte entry count, and each
	 * entry has a speaker byte, a short length and that many UTF-8 bytes. The arrays are nulled
	 * first, so a failed read leaves them null or partly filled.
	 */
	public void loadDialog() {
		InputStream inputStream = getClass().getResourceAsStream(
				("/dat/dialog.dat"));
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		dialogIds = null;
		dialogText = null;
		try {
			short num = dataInputStream.readShort();
			dialogIds = new byte[num][];
			dialogText = new String[num][];
			for (int i = 0; i < num; i++) {
				int i2 = RenderUtil.toUnsigned(dataInputStream.readByte());
				dialogIds[i] = new byte[i2];
				dialogText[i] = new String[i2];
				for (int i3 = 0; i3 < i2; i3++) {
					dialogIds[i][i3] = dataInputStream.readByte();
					byte[] temp = new byte[dataInputStream.readShort()];
					dataInputStream.readFully(temp);
					dialogText[i][i3] = new String(temp, "UTF-8");
				}
			}
			dataInputStream.close();
		} catch (Exception e) {
			System.out.println("readDialog");
			e.printStackTrace();
		}
	}
	/**
	 * Cuts src into pieces of count characters, with no regard for words. For example, 23
	 * characters with count 10 give 10, 10 and 3. An empty src gives an empty Vector. count must
	 * be positive, or the loop never shortens src.
	 */
	public static Vector wrapText(String src, int count) {
		String str = null;
		Vector vector = new Vector();
		int i = 0;
		while (!src.equals("")) {
			if (src.length() > count) {
				vector.addElement(src.substring(0, count));
				src = src.substring(count);
			} else {
				vector.addElement(src);
				src = "";
			}
		}
		return vector;
	}




	/**
	 * Draws the portrait from image 10 anchored bottom-left at the bottom of the screen and the
	 * speaker's name 105 px above it. Speaker 0 uses drawImage with a right-aligned name; others
	 * use drawImageRegion with a last argument of 1 and a left-aligned name.
	 */
	void drawSpeakerBar(Graphics graphics, int x, int y, int speaker) {
		graphics.setColor(0xffffff);
		switch (speaker) {
		case 0:
			graphics.drawImage(GameUtil.getImage(10), x, y + SCREEN_HEIGHT, 4 | 32);
			graphics.drawString(classNames[speaker], x + SCREEN_WIDTH - 4, y + SCREEN_HEIGHT - 105, 8 | 16);
			break;
		default:
			GameUtil.drawImageRegion(graphics, 10, x, y + SCREEN_HEIGHT, 0, 0, GameUtil
					.getImage(10).getWidth(), GameUtil
					.getImage(10).getHeight(), 0x20 | 0x4, 1);

			graphics.drawString(classNames[speaker], x + 4, y + SCREEN_HEIGHT - 105, 4 | 16);
			break;
		}
	}
	/**
	 * Draws the current dialog entry onto the display. The entry is wrapped at 14 characters and
	 * shows two lines at rest. A scroll step moves it one line up over 4 frames.
	 */
	public void drawDialog(Graphics graphics, int x, int y) {
		drawSpeakerBar(graphics, x, y, dialogIds[dialogGroup][dialogIndex]);
		drawBob(graphics, x+120, y+SCREEN_HEIGHT);
		graphics.setColor(0xffea5f);
		// The text is re-wrapped every frame, so vector size i is the current entry's line count.
		Vector vector = wrapText(dialogText[dialogGroup][dialogIndex], 14);
		int i = vector.size();

		// While scrolling, drawing is clipped to a 50 px band and three lines shift up 5 px per
		// frame, 20 px over the 4 frames.
		if (dialogScrolling) {
			graphics.setClip(x, y + SCREEN_HEIGHT - 60, SCREEN_WIDTH, 50); 
			for (int j = dialogLineOffset; j < dialogLineOffset + PAGE_SIZE+1; j += 1) {
				if (j<=i-1) {
					graphics.drawString(
							(String) vector.elementAt(j),
							x + 10,
							y + SCREEN_HEIGHT - 60 + (j - dialogLineOffset) * 25- animTick *5,20);
				}
			}
			// When the entry has no line past the top one, the step ends at once. The last entry
			// finishes the dialog; otherwise the next entry starts at offset 0. With 3 lines, two
			// steps reach offset 2 and the third key moves on.
			if (dialogIndex >= dialogText[dialogGroup].length - 1) {
				if (dialogLineOffset + 1 > i - 1) {
					finishDialog();
					dialogScrolling = false;
					return;
				}
			} else {
				if (dialogLineOffset + 1 >= i) {
					dialogIndex++;
					dialogLineOffset = 0;
					animTick = 0;
					dialogScrolling = false;
					return;
				}
			}
			// After 4 frames the top line advances by one and scrolling stops until the next key.
			animTick++;
			if (animTick >= 4) {
				dialogScrolling = false;
				if (dialogIndex >= dialogText[dialogGroup].length - 1) {
					if (dialogLineOffset + 1 > i - 1) {
						finishDialog();
						dialogScrolling = false;
						animTick = 0;
						return;
					}
					dialogLineOffset++;
				} else {
					if (dialogLineOffset + 1 >= i) {
						dialogIndex++;
						dialogLineOffset = 0;
						animTick = 0;
						dialogScrolling = false;
						return;
					}
					dialogLineOffset++;
				}
				dialogScrolling = false;
			}
			return;
		}

		// At rest, lines offset and offset + 1 are drawn 25 px apart from 60 px above the bottom.
		for (int j = dialogLineOffset; j < dialogLineOffset + PAGE_SIZE; j += 1) {
			if (j<=i-1) {
				graphics.drawString((String) vector.elementAt(j), x + 10, y + SCREEN_HEIGHT - 60 + (j - dialogLineOffset) * 25,
						4 | 16);
			}
		}
	}
	/**
	 * Alternates two 13x13 frames of image 11 every 3 calls; bobCounter 0 to 2 shows frame 0 and 3
	 * to 5 frame 1.
	 */
	void drawBob(Graphics graphics, int x, int y) {
		bobCounter++;
		int index = bobCounter / 3 % 2;

		GameUtil.drawImageRegion(graphics, 11, x, y - 1, bobFrames[index][0],
				bobFrames[index][1], bobFrames[index][2],
				bobFrames[index][3], 0x20 | 0x01, 0);
	}
	/**
	 * 'A' and any unknown code both give 0xFFEA5F, the dialog text colour; 'B', 'R' and 'G' give
	 * pure blue, red and green.
	 */
	public static int colorForCode(char code) {
		switch (code) {
		case 'A':
			return 16771679;
		case 'B':
			return 255;
		case 'R':
			return 16711680;
		case 'G':
			return 65280;
		}
		return 16771679;
	}

	/**
	 * Leaves the dialog according to its group. Group 4 unlocks the player and group 8 the view,
	 * and both return to the game. Unlisted groups also return to state 7, the game.
	 */
	public void finishDialog() {
		switch (dialogGroup) {
		case 4:
			this.game.player.locked = false;
			changeState(STATE_GAME);
			break;
		// Resets the shop fields and clears inShop, so STATE_BATTLE_START's paint takes the
		// paintBattleIntro branch.
		case 99:
			ui.shopTab = 0;
			ui.buying=true;
			ui.inShop=false;
			changeState(STATE_BATTLE_START);
			break;
		case 100:
			ui.selected = 0;
			ui.showRequirements(0);
			changeState(STATE_BATTLE_ITEM);
			break;
		case 8:
			changeState(STATE_GAME);
			this.game.view.locked=false;
			break;
		default:
			changeState((byte)7);
			break;
		}
		dialogDone = false;
	}

	

	/**
	 * Transition after leaving a map. It plays the ring for animTick 0 to 10 at a frame delay of
	 * 60, then picks the next screen from the player's health and game.nextMapId.
	 */
	private void drawNewGame(Graphics graphics) {
		GameMIDlet.frameDelay = 60;
		int i = 10;
		
		// Each frame of the ring increases animTick by one, so the ring lasts 11 frames.
		if (animTick <= i) {
			drawNumberRing(animTick, i, TileMapView.scrollX- 200+ 120, TileMapView.scrollY- 200
			        + 140, false);
			animTick++;
		} else {
			TileMapView.setScroll(0, 0);
			game.player.faceLeft = false;
			// A dead player goes to the continue prompt before any map change is considered.
			if(game.player.health<=0){
				GameUtil.clearCache();
				System.out.println("in");
				introDone = true;
				changeState(STATE_CONTINUE);
				return;
			}
			// Map id 79 and -1 both lead to the ending; only -1 clears the image cache first.
			if(this.game.nextMapId == 79){
				changeState(STATE_ENDING);
			}else if(game.nextMapId == -1){
				GameUtil.clearCache();
				changeState(STATE_ENDING);
			}else{
				if(Game.phase == 21){
					this.game.afterUpdate(true);
				}
				// changeState runs before phase is assigned. Loading reads the map on later
				// frames, so both orders reach the same map.
				changeState(STATE_LOADING);
				Game.phase = game.nextMapId;
			}
		}
		// tileRows[0] counts every frame, and each later row starts counting once the row before
		// it exceeds tileStep (1). Because the loop reads values updated in the same pass, row k
		// starts k frames after row 0.
		tileRows[0]++;

		for (int i2 = 0; i2 < tileRows.length - 1; i2++) {
			if (tileRows[i2] > tileStep) {
				tileRows[(i2 + 1)]++;
			}
		}
	}
	/**
	 * Plays the ring in reverse for animTick 0 to 10 while the game runs beneath it, then hands
	 * over to play.
	 */
	private void drawStartCountdown(Graphics graphics) {
		int i = 10;
		if (animTick <= i) {
			drawNumberRing(animTick, i, TileMapView.scrollX - 200 + 120, TileMapView.scrollY- 200
					+ 140, true);
		} else {
			changeState(STATE_GAME);
			showTitle = false;
			// A negative spawnTimer gives the player a short lead before enemies appear.
			game.spawnTimer = -20;
		}
		animTick++;
	}
	/**
	 * Queues a black arc shape of 400x400 with its top-left at scroll - 80, scroll - 60, centred
	 * on (120, 140), starting at 90 degrees.
	 */
	public void drawNumberRing(int current, int total, int x, int y, boolean reverse) {
		if (!reverse) {
			current = total - current;
		}
		// Each step is 360 / total degrees, 36 with total 10. Without reverse, current is flipped,
		// so the arc grows from 0 to 360 as animTick rises; with reverse it shrinks from 360 to 0.
		RenderUtil.enqueueRect((byte)2, TileMapView.scrollX - 200 + 120, TileMapView.scrollY - 200
		        + 140,
				400, 400, 90, (total - current) * (360 / total), true, 20 , 0, 3000);
	}


	/**
	 * Lists aboutLines 25 px apart from y 10 and labels only the right soft key.
	 */
	private void drawAbout(Graphics graphics, int x, int y) {
		clearScreen(graphics, 0);
		graphics.setFont(smallFont);
		for (int i = 0; i < aboutLines.length; i++) {
			RenderUtil.drawText((byte)4, aboutLines[i], x + 120,
					y + 10 + i * 25, 0x10 | 1, 0xc036c7, 1);
		}
		drawSoftKeys("", "返回");
	}
	/**
	 * Shows helpLines in pages of 8, using animTick as the page number.
	 */
	private void drawHelp(Graphics graphics, int x, int y) {
		int i = 8;
		// With 6 lines this gives (6 - 1) / 8 + 1 = 1 page, so neither arrow is drawn and paging
		// keys stay on page 0.
		pageCount = (helpLines.length - 1) / i + 1;
		if (animTick >= pageCount || animTick < 0) {
			animTick = (animTick + pageCount) % pageCount;
		}
		int j = animTick * i;

		clearScreen(graphics, 0);
		RenderUtil.drawText((byte)4, "游戏帮助", TileMapView.scrollX+ 121, TileMapView.scrollY+ 45, 1 | 16, 0xc036c7, 111);
		for (int index2 = 0; (index2 < i) && (j+index2 < helpLines.length); index2++) {
			RenderUtil.drawText((byte)4, helpLines[j+index2],  TileMapView.scrollX+ 120,  TileMapView.scrollY+ 70 + index2 * 24, 1 | 16, 0xc036c7, 111);
		}
		if(animTick != 0){
			RenderUtil.drawText((byte)4, "<<", TileMapView.scrollX+ 119,  TileMapView.scrollY+ 245, 8 | 32, 0xc036c7, 111);
		}
		if(animTick !=pageCount-1){
			RenderUtil.drawText((byte)4, ">>", TileMapView.scrollX+ 121,  TileMapView.scrollY+ 245, 4 | 32, 0xc036c7, 111);
		}
		drawSoftKeys("", "返回");
	}




	/**
	 * Digits, soft keys, star and pound keep their raw codes. Every other key, such as the arrow
	 * keys, becomes its game action.
	 */
	int translateKey(int key) {
		int i;
		if ((key >= '0' && key <= '9') || key == SOFT_LEFT
				|| key == SOFT_RIGHT || key == KEY_POUND || key == KEY_STAR) {
			i = key;
		} else {
			// The game-action values (1, 2, 5, 6, 8) differ from the digit, star, pound and
			// negative soft codes, so the two sets cannot collide in handleKey.
			i = this.getGameAction(key);
		}
		return i;
	}
	// Folds the game actions onto the matching numeric pad keys, the codes the player and the menus read
	int normalizeKey(int key) {
		switch (key) {
		case KEY_ACTION_1:
		case KEY_2:
			return KEY_2;
		case KEY_ACTION_2:
		case KEY_4:
			return KEY_4;
		case KEY_ACTION_5:
		case KEY_6:
			return KEY_6;
		case KEY_ACTION_6:
		case KEY_8:
			return KEY_8;
		case KEY_ACTION_8:
		case KEY_5:
			return KEY_5;
		}
		return key;
	}




	/**
	 * Hardware keys are normalised before dispatch, so handleKey sees digit codes for directions
	 * and fire.
	 */
	public void keyPressed(int key) {
		int normalizedKey = normalizeKey(translateKey(key));
		handleKey(normalizedKey);
	}
	/**
	 * Dispatches on the current state. Touch input calls this directly without normalizeKey, which
	 * is why many cases also list raw KEY_ACTION codes.
	 */
	private void handleKey(int key) {
		lastKey = key;
		switch(currentState){
		case STATE_INTRO:
			IntroScreen.keyPressed(key);
			break;
		case STATE_GAME:
			game.player.keyPressed(key);
			break;
		case STATE_SPLASH2:
			switch(key){
			case SOFT_RIGHT:
				changeState(STATE_MAIN_MENU);
				break;
			case SOFT_LEFT:
				GameMIDlet.openPage(0);
				GameMIDlet.quit();
				break;
			}
			break;
		case STATE_TUTORIAL:
			handleSkillKey(key);
			break;
		case STATE_BATTLE_SKILL:
			ui.skillMenuKey(key);
			break;
		case STATE_SPLASH:
			switch(key){
			case SOFT_RIGHT:
				changeState(STATE_ABOUT);
				break;
			case SOFT_LEFT:
			case KEY_ACTION_8:
			case KEY_5:
				changeState(prevScreenState);
				break;
			}
			break;
		case STATE_ABOUT:
			switch(key){
			case SOFT_RIGHT:
				GameMIDlet.quit();
				break;
			case SOFT_LEFT:
			case KEY_ACTION_8:
			case KEY_5:
				GameMIDlet.openPage(1);
				GameMIDlet.quit();
				break;
			}
			break;
		case STATE_MENU_ITEMS:
			switch (key) {
			case SOFT_RIGHT:
			case SOFT_LEFT:
				changeState(prevScreenState);
				break;
			}
			break;
		case STATE_MENU_BOX:
			switch (key) {
			case KEY_ACTION_5:
			case KEY_6:
				if(animTick<pageCount-1){
					animTick++;
				}else{
					animTick = 0;
				}
				break;
			case KEY_ACTION_2:
			case KEY_4:
				if(animTick>0){
					animTick--;
				}else{
					animTick = pageCount-1;
				}
				break;
			case SOFT_RIGHT:
			case SOFT_LEFT:
				animTick = 0;
				changeState(prevScreenState);
				break;
			}
			break;
		case STATE_MAIN_MENU:
			switch (key) {
			case KEY_ACTION_1:
			case KEY_ACTION_2:
			case KEY_2:
			case KEY_4:
				upPressed = true;
				if (selectedItem > 0) {
					selectedItem--;
				} else {
					selectedItem = mainMenuItems.length - 1;
				}
				break;
			case KEY_ACTION_5:
			case KEY_ACTION_6:
			case KEY_6:
			case KEY_8:
				downPressed = true;
				if (selectedItem < mainMenuItems.length - 1) {
					selectedItem++;
				} else {
					selectedItem = 0;
				}
				break;
			case SOFT_LEFT:
			case KEY_ACTION_8:
			case KEY_5:
				if (confirmPressed == false) {
					confirmPressed = true;
				}
				break;
			}
			break;
		case STATE_DIALOG:
			switch (key) {
			case KEY_0: {
				finishDialog();
				dialogScrolling = false;
				animTick =0;
				break;
			}
			// A scroll step starts only when none is running, so presses during the 4-frame slide
			// are dropped. Key 0 above skips the rest of the dialog.
			case KEY_ACTION_6:
			case KEY_ACTION_8:
			case KEY_5:
			case KEY_8:
				if (dialogScrolling == false) {
					dialogScrolling = true;
					animTick = 0;
				}
				break;
			}
			break;
		// animTick toggles between 0 and 1 in both directions. The cache is cleared before either
		// choice, and retrying restores full health and energy before loading.
		case STATE_CONTINUE:
			switch (key) {
			case KEY_ACTION_1:
			case KEY_ACTION_2:
			case KEY_2:
			case KEY_4:
				if(animTick>0){
					animTick--;
				}else{
					animTick =1;
				}
				break;
			case KEY_ACTION_5:
			case KEY_ACTION_6:
			case KEY_6:
			case KEY_8:
				if(animTick<1){
					animTick++;
				}else{
					animTick = 0;
				}
				break;
			case SOFT_LEFT:
			case KEY_ACTION_8:
			case KEY_5:
				GameUtil.clearCache();
				switch(animTick){
				case 0:
					changeState(STATE_LOADING);
					this.game.player.health = this.game.player.maxHealth;
					this.game.player.energy = this.game.player.maxEnergy;
					break;
				case 1:
					changeState(STATE_MAIN_MENU);
					break;
				}
				animTick = 0;
				break;
			case SOFT_RIGHT:
				changeState(STATE_MAIN_MENU);
				break;
			}
			break;
		case STATE_BATTLE:
			this.ui.menuKey(key);
			break;
		// Restores the saved state directly instead of through changeState, so animTick and the
		// cursors keep their values.
		case STATE_PAUSE_RESUME:
			currentState = resumeState;
			paused = false;
			break;
		case STATE_BATTLE_START:
			ui.battleStartKey(key);
			break;
		case STATE_OPTIONS:
			onMenuCommand(key);
			break;
		case STATE_BATTLE_ITEM:
			ui.itemMenuKey(key);
			break;
		}
	}
	/**
	 * Only the game screen forwards releases to the player; the bit for the key is cleared in
	 * every state.
	 */
	public void keyReleased(int key) {
		int normalizedKey = normalizeKey(translateKey(key));
		pressedKeyUnused = -1;
		if (currentState == STATE_GAME) {
			game.player.keyReleased(normalizedKey);
			lastKey = 0;
		}
		clearKeyBit(normalizedKey);
	}

	/**
	 * Returns a touch zone for pointerPressed: 0 and 1 are the soft keys, 2 and 3 the skills, 4
	 * and 5 the potions, 6 fire, and -1 is no button.
	 */
	public int getButtonAt(int x, int y) {
		switch (currentState) {
		case STATE_GAME:
		case STATE_TUTORIAL:
			if (isInside(x, y, 66, 250, 30, 30)) {
				return 4;
			}
			if (isInside(x, y, 100, 250, 30, 30)) {
				return 5;
			}
			if (isInside(x, y, 134, 250, 30, 30)) {
				return 2;
			}
			if (isInside(x, y, 168, 250, 30, 30)) {
				return 3;
			}
			break;
		// While a dialog is open, any touch outside the soft-key corners counts as fire.
		case STATE_DIALOG:
			return 6;

		}
		// In game and tutorial, a touch that hits none of the four 30x30 icons at y 250 falls
		// through to the same buttons in the bottom bar, y 289 to 312.
		if (isInside(x, y, 50, 289, 31, 23)) {
			return 4;
		}
		if (isInside(x, y, 86, 289, 31, 23)) {
			return 5;
		}
		if (isInside(x, y, 125, 289, 31, 23)) {
			return 2;
		}
		if (isInside(x, y, 161, 289, 31, 23)) {
			return 3;
		}
		if (isInside(x, y, 6, 289, 38, 23)) {
			return 0;
		}
		if (isInside(x, y, 197, 289, 37, 23)) {
			return 1;
		}
		return -1;
	}
	/**
	 * Bounds are exclusive, so a touch on an edge misses; the icon at left 66 with width 30
	 * accepts x 67 to 95.
	 */
	static boolean isInside(int x, int y, int left, int top, int width,
			int height) {
		return x > left && x < left + width && y > top && y < top + height;
	}
	/**
	 * Soft-key corners are checked before getButtonAt, with inclusive bounds. In game the menu
	 * corner is the 40x25 area at bottom-left of the playfield; elsewhere it is the 30 px corners
	 * at y 260 to 280.
	 */
	public int getTouchKey(int x, int y) {
		switch (currentState) {
		case STATE_GAME:
			if (y >= 255 && y <= 280 && x >= 0 && x <= 40) {
				return 0;
			}
			;
			break;
		default:
			if (y >= 260 && y <= 280) {
				if (x >= 0 && x <= 30) {
					return 0;
				}
				if (x >= 210 && x <= 240) {
					return 1;
				}
			}
			break;

		}
		return getButtonAt(x, y);
	}

	public int getTouchZone(int x, int y) {
		return getTouchKey(x, y);
	}
	/**
	 * Sends the zone's key straight to handleKey, skipping translateKey and normalizeKey.
	 */
	protected void pointerPressed(int x, int y) {
		switch (getTouchZone(x, y)) {
		case 0:
			handleKey(SOFT_LEFT);
			return;
		case 1:
			handleKey(SOFT_RIGHT);
			return;
		case 2:
			handleKey(KEY_1);
			return;
		case 3:
			handleKey(KEY_3);
			return;
		case 4:
			handleKey(KEY_STAR);
			return;
		case 5:
			handleKey(KEY_POUND);
			return;
		case 6:
			handleKey(KEY_ACTION_8);
			return;
		}
		return;
	}

	/**
	 * Every touch release is reported as a left soft key release and drops all held-key bits,
	 * wherever the finger was lifted.
	 */
	protected void pointerReleased(int x, int y) {
		keyReleased(SOFT_LEFT);
		keyMask = 0;
	}
	/**
	 * Set by the main menu's confirm keys and consumed and cleared by paintMainMenu.
	 */
	static boolean confirmPressed;
	/**
	 * Draws the queued sprites in the order sortSprites leaves in queueOrder.
	 */
	private void flushSprites(Graphics graphics) {
		sortSprites();
		for (int i = 0; i < GameUtil.queueSize; i++) {
			GameUtil.drawQueued(graphics, GameUtil.queueOrder[i]);
		}
		// Resetting both counters empties the queue, so the next frame starts with no sprites.
		GameUtil.queueSize = 0;
		GameUtil.currentCount = 0;
	}

	// Insertion sort of the queued sprites by depth
	private void sortSprites() {
		// Sorts queueOrder by slotDepth, lowest drawn first. Equal depths keep their queue order
		// because the test is strict; depths 5, 3, 5 give the order 1, 0, 2.
		int min = 0;
		for (int i = 1; i < GameUtil.queueSize; i++) {
			// Only an entry shallower than the one before it is moved; it shifts left past every
			// deeper entry.
			if (GameUtil.slotDepth[GameUtil.queueOrder[i]] < GameUtil.slotDepth[GameUtil.queueOrder[(i - 1)]]) {
				min = GameUtil.queueOrder[i];
				int j = i - 1;
				do {
					GameUtil.queueOrder[(j + 1)] = GameUtil.queueOrder[j];
				} while ((--j >= 0)
						&& (GameUtil.slotDepth[min] < GameUtil.slotDepth[GameUtil.queueOrder[j]]));
				GameUtil.queueOrder[(j + 1)] = min;
			}
		}
	}




	public void showNotify() {
	}

	/**
	 * Going to the background pauses every state except the dialog. The first hide saves the state
	 * to resume to, and held keys are dropped.
	 */
	public void hideNotify() {
		if (currentState == STATE_DIALOG) {
			return;
		}
		if (!paused) {
			resumeState = currentState;
		}
		paused = true;
		currentState = STATE_PAUSE_RESUME;
		
		keyMask = 0;
	}

	

	/**
	 * Draws number with digits from image imageId, left to right from x, each step digitWidth +
	 * spacing. Returns the digit count.
	 */
	public static int drawNumber(int imageId, int number, int x, int y,
			int digitWidth, int spacing, int anchor, int layer,
			int digitHeight, int srcY) {
		int i = digitWidth;
		int k = 0;
		int[] n = new int[10];
		// Digits are taken least significant first, so they are drawn from the end of n. For 205
		// with width 8 and spacing 1, 2, 0 and 5 go to x, x + 9 and x + 18 from source x 16, 0 and
		// 40. Zero draws a single 0.
		do {
			n[k] = number % 10;
			number /= 10;
			k++;
		} while (number > 0);
		for (int i2 = 0; i2 < k; i2++) {
			RenderUtil.enqueueRectBox(imageId, x + i2 * (i + spacing), y,
					n[(k - 1 - i2)] * digitWidth, srcY, digitWidth, digitHeight,
					anchor, (byte) 0, layer);
		}
		return k;
	}

	/**
	 * Same as drawNumber, but shifted left by half the total width, k * (digitWidth + spacing) /
	 * 2.
	 */
	public static int drawNumberCentered(int imageId, int number, int x, int y,
			int digitWidth, int spacing, int anchor, int layer,
			int digitHeight, int srcY) {
		int i = digitWidth;
		int k = 0;
		int[] n = new int[10];
		do {
			n[k] = number % 10;
			number /= 10;
			k++;
		} while (number > 0);
		for (int i2 = 0; i2 < k; i2++) {
			// For 205 with width 8 and spacing 1 the shift is 27 / 2 = 13, placing the digits at x
			// - 13, x - 4 and x + 5.
			RenderUtil.enqueueRectBox(imageId, x + i2 * (i + spacing) - k
					* (i + spacing) / 2, y, n[(k - 1 - i2)] * digitWidth, srcY,
					digitWidth, digitHeight, anchor, (byte) 0,
					layer);
		}
		return k;
	}
	/**
	 * Startup loader, run one step per frame. The percentage shown is the value before the
	 * increment.
	 */
	public void drawLoadingStep(Graphics graphics) {
		int i = 50;
		int i2 = 190;
		clearScreen(graphics, 0);
		RenderUtil.drawText((byte)4, "加载中……",  TileMapView.scrollX+ 120,  TileMapView.scrollY+ i2 - 10, 0x01 | 0x10, 0xffffff, 2);
		RenderUtil.drawText((byte)4,(animTick * 5) + "%",  TileMapView.scrollX+ 120,  TileMapView.scrollY+ i2 + 20, 0x01 | 0x10, 0xffffff, 2);
		animTick++;
		// UI resources load when the count reaches 3, dialog at 4 and the data tables at 6, each
		// on its own frame so the percentage text updates between loads. At 21 the main menu
		// opens.
		switch (animTick) {
		case 4:
			loadDialog();
			break;
		case 3:
			ui.loadResources();
			break;
		case 6: {
			Object[] res_r0 = GameData.loadFile("r0.dat");
			GameData.spareShortsA = (short[]) res_r0[0];
			GameData.spareShortPairsA = (short[][]) res_r0[1];
			GameData.spareBytesA = (byte[]) res_r0[2];
			Object[] res_r1 = GameData.loadFile("r1.dat");
			GameData.spareShortsB = (short[]) res_r1[0];
			GameData.spareShortPairsB = (short[][]) res_r1[1];
			GameData.spareBytesB = (byte[]) res_r1[2];
			GameData.loadAllTables();
			break;
		}

		case 21:

			changeState(STATE_MAIN_MENU);
			break;
		}
	}
	/**
	 * Covers Width x Height at x, y with color at alpha level * 255 / max_level; 10 of 20 gives
	 * 127.
	 */
	public static void fillAlpha(Graphics graphics, int x, int y, int Width, int Height, int level,
			int max_level, int color) {
		// The whole buffer is filled each call whatever the size; drawRGB reads it with a scan
		// length of Width.
		for (int i = 0; i < pixelBuffer.length; i++) {
			int alpha = level * 255 / max_level;
			pixelBuffer[i] = (alpha << 24) | (color & 0x00FFFFFF);
		}
		graphics.drawRGB(pixelBuffer, 0, (Width), x, y, (Width), (Height), true);
	}
	/**
	 * Resets the player, quests, skills, equipment and tutorial hints for a fresh run starting at
	 * Game.startMapId.
	 */
	public void newGame() {
		System.out.println("new");
		Game.phase = Game.startMapId;
		game.gameOver = false;
		game.cleared = false;
		game.firstEntry = true;
		game.bossSpawned = 0;
		Game.bonusPoints = 100;
		game.player.soulExp = 0;
		Inventory.mainTab = 0;
		for (int i = 0; i < game.questFlags.length; i++) {
			this.game.questFlags[i] = 0;
		}
		TaskManager.resetTaskTable();
		game.player.difficultyLevel = 1;
		game.actors = null;
		game.player.money = 0;
		ui.applyEquipStats();
		// The flags were just cleared, so this picks index 0 whenever questFlags is non-empty.
		for (int i = 0; i < game.questFlags.length; i++) {
			if (game.questFlags[i] == 0) {
				game.curScene = i;
				break;
			}
		}
		for (int i = 0; i < Inventory.skillLevels.length; i++) {
			for (int i2 = 0; i2 < Inventory.skillLevels[i].length; i2++) {
				Inventory.skillLevels[i][i2] = 10;
			}
		}
		// Clearing slotState makes every tutorial hint show again in the new run.
		ui.resetEquipment();
		for (int i = 0; i < slotState.length; i++) {
			slotState[i] = 0;
		}
		System.out.println("关卡：："+Game.phase);
	}
	private int brightness;
	/**
	 * Returns the grey 0xRRGGBB for the level before the step, then moves the level by step,
	 * clamped to 0 to 255. Level 12 gives 12 * 65536 + 12 * 256 + 12 = 0x0C0C0C.
	 */
	public int adjustBrightness(int step) {
		int value = (brightness) * 65536 + ((brightness) * 256)
				+ (brightness);
		brightness += step;
		if (brightness >= 255) {
			brightness = 255;
		} else if (brightness <= 0) {
			brightness = 0;
		}
		return value;
	}


	// Each key owns one bit of keyMask
	public static int keyToBit(int key)
	  {
	    // Directions take bits 1 (up), 2 (down), 4 (left) and 8 (right). Keys without a case, star
	    // and pound among them, give 0, so hasKey is false for them and set or clear do nothing.
	    int i = 0;
	    switch (key)
	    {
	    case SOFT_RIGHT: 
	      i = 32;
	      break;
	    case SOFT_LEFT: 
	      i = 16;
	      break;
	    case KEY_ACTION_1: 
	      i = 1;
	      break;
	    case KEY_ACTION_2: 
	      i = 4;
	      break;
	    case KEY_ACTION_5: 
	      i = 8;
	      break;
	    case KEY_ACTION_6: 
	      i = 2;
	      break;
	    case KEY_ACTION_8: 
	      i = 64;
	      break;
	    case KEY_0: 
	      i = 128;
	      break;
	    case KEY_1: 
	      i = 256;
	      break;
	    case KEY_2: 
	      i = 512;
	      break;
	    case KEY_3: 
	      i = 1024;
	      break;
	    case KEY_4: 
	      i = 2048;
	      break;
	    case KEY_5: 
	      i = 4096;
	      break;
	    case KEY_6: 
	      i = 8192;
	      break;
	    case KEY_7: 
	      i = 16384;
	      break;
	    case KEY_8: 
	      i = 32768;
	      break;
	    case KEY_9: 
	      i = 65536;
	    }
	    return i;
	  }

	public static boolean hasKey(int key) {
		int flags = keyToBit(key);
		return (keyMask & flags) != 0;
	}

	public static void setKeyBit(int key) {
		int flags = keyToBit(key);
		keyMask |= flags;
	}

	public static void clearKeyBit(int key) {
		int flags = keyToBit(key);
		keyMask &= (~flags);
	}

	/**
	 * Returns the index of the first hint slot not yet shown, or -1 once all are shown or done.
	 */
	int setState() {
		for (int i = 0; i < slotState.length; i++) {
			if (slotState[i] == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Set to 5 or 4 when a hint closes. The down-key hint (slot 3) only reacts while it is 0 or
	 * below.
	 */
	static int skillCooldown = 0;
	static int actionCount = 0;
	/**
	 * Opens tutorial hints during play. It counts only in STATE_GAME while the player is not in
	 * state 11, 12, 13 or 20 and the game is not paused.
	 */
	public void tickWait() {
		if(currentState != STATE_GAME) return;
		Enemy player = game.player;
		if(player.stateCode == 12
				|| player.stateCode == 13 
				|| player.stateCode == 11 
				|| player.stateCode == 20 
				|| game.paused) return;
		animTick++;
		// animTick is zeroed by changeState, so a hint waits 20 counted frames after the last
		// state change.
		if(animTick<20) return;
		// Opens the first unshown slot and stops, so hints appear one at a time in slot order.
		for (int i = 0; i < slotState.length; i++) {
			if (slotState[i] != 2 && slotState[i] == 0) {
				if(tryStartSkill(i)) return;
			}
		}
	}
	/**
	 * Closes the open hint when its taught key is pressed. The hint is marked done, play resumes
	 * and the key is passed on to the player so the action happens at once.
	 */
	public void handleSkillKey(int key) {
		// 52, 54, 50 and 56 are the codes of keys 4, 6, 2 and 8, so both digit and game-action
		// forms match. Fire on the direction hints is ignored.
		if (slotState[0] == 1) {
			if (key == KEY_5) {

			} else if (key == 52 || key == KEY_ACTION_2) {
				slotState[0] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				skillCooldown = 5;
			}
		}

		if (slotState[1] == 1) {
			if (key == KEY_5) {
			} else if (key == 54 || key == KEY_ACTION_5) {

				slotState[1] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				skillCooldown = 5;
			}
		}

		if (slotState[2] == 1) {
			if (key == KEY_5) {
			} else if (key == 50 || key == KEY_ACTION_1) {

				slotState[2] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				skillCooldown = 5;
			}
		}

		if (skillCooldown <= 0 && slotState[3] == 1) {
			if (key == KEY_5) {
			} else if (key == 56 || key == KEY_ACTION_6) {

				slotState[3] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				skillCooldown = 5;
			}
		}

		if (slotState[4] == 1) {
			if (key == KEY_5 || key == KEY_ACTION_8) {

				slotState[4] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				skillCooldown = 5;
			}
		}

		// The skill hint also refills energy so the skill can be used straight away.
		if (slotState[5] == 1) {
			if (key == KEY_1 || key == KEY_3) {

				slotState[5] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				skillCooldown = 5;
				game.player.energy = game.player.maxEnergy;
			}
		}

		// The potion hint refills health and loads quick slot 0 with 44 for star or 48 for pound.
		if (slotState[6] == 1) {
			if (key == KEY_STAR || key == KEY_POUND) {

				slotState[6] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				skillCooldown = 5;
				game.player.health = game.player.maxHealth;
				if(key == KEY_STAR){
					this.ui.loadSlot(44,0);
				}else{
					this.ui.loadSlot(48,0);
				}
			}
		}

		// The last hint closes on any key and sets a cooldown of 4.
		if (slotState[7] == 1) {
			slotState[7] = 2; 
			changeState(STATE_GAME);
			skillCooldown = 4;
		}

	}
	/**
	 * Opens hint index only if it has never been shown, records it in menuSlot for drawTutorial
	 * and marks it as showing.
	 */
	public boolean tryStartSkill(int index) {
		if (slotState[index] == 0) {
			menuSlot = index;
			changeState(STATE_TUTORIAL);
			
			slotState[index] = 1; 
			animTick = 0;
			return true;
		}
		return false;
	}

	int menuSlot;
	/**
	 * Draws four rounded rectangles, each inset 1 px and one depth higher than the last, so each
	 * inner layer covers the one outside it.
	 */
	void drawFrame(int x, int y, int width, int height, int alpha) {
	
		RenderUtil.enqueueRect((byte) 1, x, y, width,
				height, 5, 5, true, 0x10 | 0x04, 0x443E, alpha);
		RenderUtil.enqueueRect((byte) 1, x + 1, y + 1,
				width - 2, height - 2, 5, 5, true, 0x10 | 0x04, 0x7CBAB0,
				alpha + 1);
		RenderUtil.enqueueRect((byte) 1, x + 2, y + 2,
				width - 4, height - 4, 5, 5, true, 0x10 | 0x04, 0x315956,
				alpha + 2);
		RenderUtil.enqueueRect((byte) 1, x + 3, y + 3,
				width - 6, height - 6, 5, 5, true, 0x10 | 0x04, 0x467773,
				alpha + 3);
	}
	
	

	String[] tutorialLines = { "方向左键控制主角向左移动", "方向右键控制主角向右移动",
		"方向上键控制主角向上移动", "方向下键控制主角向下移动", "确定键攻击敌人", "点击1，3图标使用技能",
			"点击*，#图标使用药品，可快速回复生命和气力！", "在菜单中的地图里可以看见当前所在的位置" };
	
	public void drawTutorial(int x, int y) {
		drawFrame(x + 14, y + 60, 211, 83, 200 );
		animTick++;
		// Direction hints put one arrow beside the player and one in the panel. Slots 5 and 6
		// blink the skill or potion quick slots every 4 frames. Slot 7 shows text only.
		switch(menuSlot){
		case 0:
			drawIconSlot(game.player.posX-40, game.player.posY-20, 4, 3);
			drawIconSlot(x+ 120, y+ 60+75, 4, 3);
			break;
		case 1:
			drawIconSlot(game.player.posX+30, game.player.posY-20, 6, 3);
			drawIconSlot(x + 120, y+ 60 + 75,  6, 3);
			break;
		case 2:
			drawIconSlot(game.player.posX, game.player.posY-65, 2, 3);
			drawIconSlot(x + 120, y + 60+75,  2, 3);
			break;
		case 3:
			drawIconSlot(game.player.posX, game.player.posY+15, 8, 3);
			drawIconSlot(x + 120, y + 60+75,  8, 3);
			break;
		case 4:
			drawIconSlot(x + 120, y + 60+75,  5, 3);
			break;
		case 5:
			Inventory.drawQuickSlots(x+70, y+ SCREEN_HEIGHT - 25 -2, 1000, true, frameCount / 4 % 2 == 0);
			break;
		case 6:
			Inventory.drawQuickSlots(x+70, y+ SCREEN_HEIGHT - 25 -2, 1000, frameCount / 4 % 2 == 0, true);
			break;

		}
		Vector vector = wrapText(tutorialLines[menuSlot], 10);
		for (int i = 0; i < vector.size(); i++) {
			RenderUtil.drawText((byte)4, (String) vector.elementAt(i),
					x + 14+9,
					y + 60+10
					+ i * 20, 0x14, 0xE10735, 2000);
			
		}
		animTick++;
	}
	/**
	 * The icon alternates between two 17 px rows of image 33 every 4 frames, at depth 500.
	 */
	public void drawIconSlot(int x, int y, int key, int alpha) {
		int index = frameCount / 4 % 2;
		int frame = 0;
		// Keys 2, 4, 5, 6 and 8 pick columns 0 to 4, each 18 px wide; any other key stays on
		// column 0.
		byte[] frames = { 2, 4, 5, 6, 8 };
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] == key) {
				frame = i;
				break;
			}
		}
		RenderUtil.enqueueRectBox(33, x, y, frame * 18, 17 * index, 18, 17, alpha, (byte) 0, 500);
	}
	static boolean dialogDone;
	// Set when the world map takes quest 20 to map 49; the next enemy load reads it once
	static boolean alertMode = false;

	// Drops every held key, as after loading
	public void resetInput() {
		keyMask = 0;
	}

	/**
	 * Motes that TileMapView.drawStageDecor adds over three stage backdrops: kind 2 falls, kinds 0
	 * and 3 rise, kind 3 three times as fast. Eight small filled circles spread over the view
	 * drift with frameCount and sway 4 px sideways; the colour comes from the kind.
	 */
	public void drawParticles(int kind) {
		int[] colors = { 0xd8ff60, 0xffffff, 0x8fd14f, 0xff6a1f };
		// Kind 3 moves 3 px per frame, the others 1. colors has entries for kinds 0 to 3 only.
		int speed = kind == 3 ? 3 : 1;
		for (int i = 0; i < 8; i++) {
			// Particles start 53 px apart and wrap at 280. With frameCount 0, particle 1 sits at y
			// 53 for kind 2, and 280 - 53 = 227 for the rising kinds.
			int y = (i * 53 + frameCount * speed) % SCREEN_HEIGHT;
			if (kind != 2) {
				y = SCREEN_HEIGHT - y;
			}
			// Steps through 0 to 7 every 3 frames and folds values above 4 back down, so 6 becomes
			// 2, a back-and-forth of 0 to 4 px.
			int sway = (frameCount / 3 + i * 2) % 8;
			if (sway > 4) {
				sway = 8 - sway;
			}
			RenderUtil.enqueueRect((byte) 2, TileMapView.scrollX + i * 30 + sway, TileMapView.scrollY + y,
					3, 3, 0, 360, true, 20, colors[kind], 5);
		}
	}


}
