import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {
	
	public static byte bgmVolume =0;
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 280;
	public static final int SCREEN_HEIGHT_FULL = 320;

	protected static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Raw soft key codes; they are negative, so they never match a digit or an action.
	 */
	public static final int SOFT_LEFT = -6;

	public static final int SOFT_RIGHT = -7;

	
	/**
	 * Action keys hold MIDP game action values so they share switches with the raw digit codes.
	 */
	public static final int KEY_ACTION_1 = Canvas.UP;

	public static final int KEY_ACTION_6 = Canvas.DOWN;

	public static final int KEY_ACTION_2 = Canvas.LEFT;

	public static final int KEY_ACTION_5 = Canvas.RIGHT;

	public static final int KEY_ACTION_8 = Canvas.FIRE;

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
	 * Starts on the loading step value, but the constructor switches to the intro.
	 */
	static byte screenState = 34;
	static byte prevScreenState = STATE_INTRO;
	public static byte stateParam;

	static int animTick = 0;
	static int selectedItem = 0;
	static boolean showTitle = true; 

	public static int frameCounter = 0;
	public static boolean debugMode = false;
	public static boolean soundEnabled = false;

	static GameState game;
	static GameCanvas instance;
	boolean isEmulatorNull ;
	static BattleUi ui;

	

	String[] mainMenuItems = { "新游戏", "继续游戏", "更多游戏", "帮助", "关于", "退出" };

	protected static final byte STATE_PAUSE_RESUME = 50;
	int titleX;
	int titleY;
	static Image backBuffer = Image.createImage(
			SCREEN_WIDTH, SCREEN_HEIGHT);
	Graphics bufferGraphics;

	int paintCount;
	static boolean showOverlay = false;
	

	Image spareImage;


	public static String[] storyTexts = { "3个月前", "菲力亚获得1000金钱",
		"次日，菲力亚醒来发现自己正躺一个房间里面，他记不起自己是怎么到达这的，于是他走了出去",
		"这个时候菲力亚耳边听到了奇怪的声音", "黑暗魔王蒂鲁尔会就此消失吗，艾蕾丝究竟为何成为了拉尔斯的躯体，菲力亚能否拯救世界", };

	

	public static byte storyIndex = 0;
	String[] wrappedLines = null;


	static int tipIndex = 0;
	static String[] loadingTips = { "方向键控制移动", "按确定键攻击敌人", "点击1，3图标使用技能",
			"#和*图标是药品快捷键" , "装备可在菜单中升级强化"};

	public static int menuCursor = 0;


	static int[][] buttonPositions = { { 79, 263 }, { 187, 203 },
			{ 181, 106 }, { 52, 92 }, { 147, 21 }, { 28, 169 } };

	static int[][] buttonOffsets = { { 0, 0 }, { 159, 179 }, { 111, 76 },
			{ 0, 60 }, { 117, 0 }, { 0, 114 } };

	/**
	 * Only the first row starts enabled, and the cursor cannot pass the first disabled row.
	 */
	public static boolean[] menuEnabled = new boolean[] { true, false, false,
		false, false, false };
	
	int[] iconIds = new int[] { 10, 11, 19, 35, 49, 69 };

	byte[][] dialogIds;
	String[][] dialogText;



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

	static final int PAGE_SIZE = 2;
	static int dialogLineOffset = 0;
	static byte dialogGroup;
	static byte dialogIndex;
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

	byte tileSize = 8;
	byte tileStep = 1;
	byte tileGap = 3;
	/**
	 * 240 / 8 = 30 tiles per row, 280 / 30 + 1 = 10 rows, and a limit of 10 + 15 + 2 = 27.
	 */
	int tilesPerRow = SCREEN_WIDTH / tileSize;
	int tileCount = SCREEN_HEIGHT / tilesPerRow + 1;
	int[] tileRows = new int[tileCount];
	int scrollLimit = tileCount * tileStep + tilesPerRow / 2
			+ 2;
	
	static boolean introDone = false;

	private static final String[] aboutLines = { "关 于", "示例互动",
		"娱乐工作室", "客服电话", "010-00000000", "客服邮箱", "support@studio.example", };
	private int pageCount;
	static final String[] helpLines = {"方向上下左右键:移动", "点击1,3图标:释放技能", "中间键：攻击",
		"*,#图标:使用自定义药品", "左软键：进入菜单/确定",
	"右软键：返回"};
	
	
	
	boolean loaded;

	byte resumeState;

	boolean upPressed = false;
	boolean downPressed = false;
	int lastKey = 0;
	byte pressedKeyUnused = -1;




	public static final int MENU_NEW_GAME = 0;
	public static final int MENU_CONTINUE = 1;
	public static final int MENU_MORE = 2;
	public static final int MENU_HELP = 3;
	public static final int MENU_ABOUT = 4;
	public static final int MENU_EXIT = 5;
	public static final int MENU_EXTRA = 6;
	boolean paused;
	static int[] pixelBuffer = new int[240 * SCREEN_HEIGHT];

	// Bit set of the keys currently held, see keyToBit
	static int keyMask;

	// Tutorial hint slots: 0 = not shown yet, 1 = showing, 2 = done
	static int[] slotState = { 0, 0, 0, 0, 0, 0, 0, 0 };

	public GameCanvas() {
		titleX = ScreenLayout.cameraX + 32;
		titleY = ScreenLayout.cameraY + 50;
		bufferGraphics = backBuffer.getGraphics();
		paintCount = 0;
		setFullScreenMode(true);
		instance = this;
		// GameState is built before BattleUi, which takes it in its constructor.
		game = new GameState();
		ui = new BattleUi(game);
		isEmulatorNull = false;
		if(System.getProperty("platform")== "null"){
			isEmulatorNull  = true;
		}
		IntroScreen.init();
		screenState = STATE_INTRO;
	}

	

	/**
	 * Every state reuses animTick and selectedItem as its own counter or cursor, so both start at
	 * 0 on each change. Entering battle, main menu or game clears every input timer except slot 8.
	 */
	public static void changeState(byte state) {
		animTick = 0;
		selectedItem = 0;
		if (state == STATE_LOADING) {
			tipIndex = game.randomInt(loadingTips.length);
		}
		screenState = state;
		if (screenState == STATE_BATTLE || screenState == STATE_MAIN_MENU
				|| screenState == STATE_GAME) {
			for (int i = 0; i < BattleUi.inputTimers.length; i++) {
				if(i!=8){
					BattleUi.inputTimers[i] = 0;
				}
			}
		}
	}
	public void paintMainMenu(Graphics graphics) {
		clearScreen(graphics, 0);
		// Maps selectedItem to a sprite row in image 22. Row 3 is skipped.
		byte[] arrayOfByte = { 0, 1, 2, 4, 5, 6 };
		drawNewGameItem();
		drawMenuItem(ScreenLayout.cameraX + 120, ScreenLayout.cameraY + 280 - 40, arrayOfByte[selectedItem], 10);
		// confirmPressed is set in handleKey and consumed here on the next paint. It is cleared
		// afterwards so one press acts once.
		if (confirmPressed) {
			RenderFlags.confirmed = true;
			switch (selectedItem) {
			case 0:
				newGame();
				changeState((byte)1);
				break;
			case 1:
				// The continue option resets to defaults first and then loads save 0 over them.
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
		DrawUtil.drawImage(65, ScreenLayout.cameraX, ScreenLayout.cameraY, 20,
				(byte)0, 0);
	}
	/**
	 * Rows in image 22 are 20 px tall: index 4 reads from y = 80.
	 */
	public void drawMenuItem(int x, int y, int index, int alpha) {
		DrawUtil
		.drawRegion(22, x, y,
				0, index * 20, 105, 20, 17,
				(byte) 0, alpha);
		animTick++;
	}
	public static void clearScreen(Graphics graphics, int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, 240, SCREEN_HEIGHT);
	}
	/**
	 * Text scrolls up 5 px per tick and stops at y = 10 after tick 54 ((280 - 10) / 5). After tick
	 * 100 the game returns to the main menu.
	 */
	private void drawEnding() {
		animTick++;
		int y = SCREEN_HEIGHT - animTick*5;
		if(y<10){
			y=10;
		}
		if(animTick>100){
			changeState((byte)2);
		}else{
			String[]ss ={"后续","黑暗魔王蒂鲁","尔会就此消失","吗，艾蕾丝究","竟为何成为","了拉尔斯的躯","体，菲力亚能","否拯救世界。","恭喜通关"};
			for(int i = 0 ;i<ss.length;i++){
				DrawUtil.drawText((byte)4, ss[i], ScreenLayout.cameraX+ 120, y+20*i, 1|32, 0xFFFFFF, 0);
			}
		}
	}
	protected void paint(Graphics graphics) {
		paintCount++;
		// paintCount is set only in the constructor and increased here, so past 1000 frames gc is
		// requested on every paint.
		if (paintCount > 1000) {
			System.gc();
		}
		frameCounter++;
		bufferGraphics.setFont(smallFont);
		graphics.setFont(smallFont);
		titleX = 0;
		titleY = 0;
		switch (screenState) {
		// Intro paints directly to the screen and returns, skipping the sprite flush and the back
		// buffer.
		case STATE_INTRO:
			IntroScreen.paint(graphics);
			return;
		case STATE_LOADING:
			drawLoading(bufferGraphics);
			break;
		case STATE_MAIN_MENU:
			ScreenLayout.setCamera(0,0);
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
		case STATE_DIALOG:
			this.game.player.update();
			this.game.updateScene();
			this.game.layout.update();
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
			if (BattleUi.battleStarted) {
				clearScreen(this.bufferGraphics, 0);
				this.ui.paintBattle(ScreenLayout.cameraX, ScreenLayout.cameraY,1);
			} else {
				this.ui.paintBattleIntro(ScreenLayout.cameraX, ScreenLayout.cameraY,1);
				
			}
			break;
		case STATE_BATTLE_SKILL:
			this.ui.paintSkillMenu(ScreenLayout.cameraX, ScreenLayout.cameraY,1);
			break;
		case STATE_BATTLE_ITEM:
			clearScreen(this.bufferGraphics, 0);
			this.ui.paintItemMenu(ScreenLayout.cameraX, ScreenLayout.cameraY,1);

			break;
		case STATE_LOADING_STEP:
			graphics.setColor(0);
			graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT_FULL);
			drawLoadingStep(bufferGraphics);
			break;
		case STATE_OPTIONS:
			clearScreen(bufferGraphics, 0);
			drawMenuBox(ScreenLayout.cameraX, ScreenLayout.cameraY, 1);
			break;
		case STATE_PAUSE_RESUME: {
			clearScreen(bufferGraphics, 0);
			DrawUtil.drawText((byte) 4, "暂   停", ScreenLayout.cameraX + SCREEN_WIDTH / 2,
					ScreenLayout.cameraY + SCREEN_HEIGHT / 2 - 10, 0x10 | 1, 16777215, 1);
			DrawUtil.drawText((byte) 4, "按任意键继续", ScreenLayout.cameraX + SCREEN_WIDTH / 2,
					ScreenLayout.cameraY + SCREEN_HEIGHT / 2 + 20, 0x10 | 1, 16777215, 1);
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
			drawTutorial(ScreenLayout.cameraX, ScreenLayout.cameraY);
			break;
		}
		this.flushSprites(this.bufferGraphics);
		graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Image 27 fills the strip below the 280 px play area, down to SCREEN_HEIGHT_FULL. The
		// loading-step state clears that strip itself instead.
		if (screenState != (byte) 34) {
			graphics.drawImage(ImageDraw
					.getImage(27), 0, SCREEN_HEIGHT, Graphics.TOP
					| Graphics.LEFT);
		}
		// The tint is drawn straight to the screen after the back buffer, so it covers the sprites
		// too.
		if (showOverlay
				&& (this.game.eventLocked || screenState == STATE_GAME)) {
			this.fillAlpha(graphics, 0, 0, GameCanvas.SCREEN_WIDTH,
					GameCanvas.SCREEN_HEIGHT, 10, 20, 0xFF0000);
		}
		// Dialog is drawn on the screen Graphics after the back buffer, so it sits above the scene
		// and the sprite queue.
		if(screenState == STATE_DIALOG){
			drawDialog(graphics, 0, 0);
		}
		
	}



	/**
	 * animTick is the cursor here (0 or 1), placing the marker at y 80 or y 100 beside the
	 * matching option.
	 */
	public void drawContinueConfirm(Graphics graphics) {
		int y ;
		ImageDraw.drawString(graphics, "是否继续游戏",ScreenLayout.cameraX+ 120, ScreenLayout.cameraY+ 50, 17, 16777215);
		ImageDraw.drawString(graphics, "是", ScreenLayout.cameraX+ 120, ScreenLayout.cameraY+ 80, 17, 16777215);
		ImageDraw.drawString(graphics, "否", ScreenLayout.cameraX+ 120, ScreenLayout.cameraY+ 100, 17, 16777215);
		 y= ScreenLayout.cameraY+80+20*animTick;
		DrawUtil.drawImage(52, ScreenLayout.cameraX+ 50, y, 20, (byte) 0, 10);
	}
	/**
	 * The story fades in by 12 per frame until tick 50, fades out after that, and switches to
	 * stateParam after tick 80.
	 */
	void drawStory(Graphics graphics) {
		int k = 0;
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
		wrappedLines = BattleUi.splitText( storyTexts[storyIndex], 7);
		// Lines are centred around y = 140 with 25 px spacing. Four lines start at 140 - 50 = 90.
		int startY = ScreenLayout.cameraY+140 - (wrappedLines.length * 25 / 2);
		for (int i = 0; i < wrappedLines.length; i++) {
			DrawUtil
					.drawText((byte)4, wrappedLines[i], ScreenLayout.cameraX+ 120,
							startY + i * 25, 0x10 | 1, k, 20);
		}
		animTick++;
		if (animTick > 80) {
			changeState(stateParam);
			wrappedLines = null;
		}
	}
	public void drawSoftKeys(String left, String right) {
		if (left != "") {
			DrawUtil.drawText((byte)4, left, ScreenLayout.cameraX+ 5,
			        ScreenLayout.cameraY+ SCREEN_HEIGHT - 1, 0x04 | 0x20, 0xffea5f, 50);
		}
		if (right != "") {
			DrawUtil.drawText((byte)4, right,  ScreenLayout.cameraX+ SCREEN_WIDTH - 5,
			        ScreenLayout.cameraY+ SCREEN_HEIGHT - 1, 0x08 | 0x20, 0xffea5f, 50);
		}
	}
	/**
	 * This runs for 21 frames, passing the tick to game.loadStep. At tick 21 it marks the player
	 * and the load as finished and starts the countdown.
	 */
	public void drawLoading(Graphics graphics) {
		clearScreen(graphics, 0);
		game.loadStep(animTick);
		Vector vector = wrapText(loadingTips[tipIndex], 10);
		for (int i = 0; i < vector.size(); i++) {
			DrawUtil.drawText((byte)4, (String) vector.elementAt(i),
					 ScreenLayout.cameraX+ 120,  ScreenLayout.cameraY+ i
					* 25 + 30, 0x10 | 0x01, 0xc036c7, 200);
		}
		int i = 190;
		DrawUtil.drawText((byte)4, "加载中……",  ScreenLayout.cameraX+120,  ScreenLayout.cameraY+ i - 10,
				0x01 | 0x10, 0xffffff, 2);
		DrawUtil.drawText((byte)4, (animTick * 5) + "%", ScreenLayout.cameraX+ 120,
				ScreenLayout.cameraY+ i + 20, 0x01 | 0x10, 0xffffff,
				2);
		animTick++;
		if (animTick >= 21) {
			this.game.player.needsReset = true;
			this.game.loadFinished = true;

			changeState(STATE_START);
		}
	}
	public void drawMenuBox(int offsetX, int offsetY, int screen) {
		DrawUtil.drawImage(46,
				offsetX + 32, offsetY + 25, 20,
				(byte) 0 , screen);
		for (int i = 0; i < menuEnabled.length; i++) {
			if (menuEnabled[i]) {
				ui.drawMenuFrame(offsetX + 90, offsetY + 57 + 36 * i,
						(menuCursor == i ? 0 : 1),
						screen + 1);

				drawIcon(offsetX + 106, offsetY + 60 + 36 * i, i, screen + 2);
				if(menuCursor == i){
					// The selected row's marker is visible on 3 of every 5 frames.
					if(animTick%5>=2)
						ui.drawMenuFrame(offsetX + 60, offsetY + 57 + 36 * i, 3 , screen + 2);
				}else{
					ui.drawMenuFrame(offsetX + 60, offsetY + 57 + 36 * i, 3 , screen + 2);
				}
			} else {
				ui.drawMenuFrame(offsetX + 90, offsetY + 57 + 36 * i, '\002',
						screen + 1);
				ui.drawMenuFrame(offsetX + 60, offsetY + 57 + 36 * i, '\004',
						(screen + 2));
			}
		}
		animTick++;
	}

	
	void drawIcon(int x, int y, int frameIndex, int alpha) {
		
		DrawUtil.drawRegion(24, x, y, 0, 0 + (frameIndex * 17),
				57, 17, 20, (byte) 0, alpha);
	}



	/**
	 * The cursor only moves down into an enabled row. The menuCursor < 5 check keeps menuCursor +
	 * 1 inside the six entries. Confirm loads the map listed in iconIds for that row.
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
				if(menuCursor<5&&menuEnabled[menuCursor+1]){
					menuCursor++;
				}
			break;
		case SOFT_LEFT:
		case KEY_ACTION_8:
		case KEY_5:
			byte num = (byte) iconIds[menuCursor];
			changeState((byte) 1);
			GameState.mapId = num;
			this.game.player.entryY = 0;
			this.game.player.entryX = SCREEN_WIDTH;
			if(this.game.questIndex == 20 && GameState.mapId == 49){
				this.game.bossEvent = true;
			}
			break;
		}
	}
	/**
	 * File layout: a short group count, then for each group an unsigned byte entry count, then for
	 * each entry a speaker byte, a short byte length and that many UTF-8 bytes.
	 */
	public void loadDialog() {
		InputStream inputStream = getClass().getResourceAsStream(
				("/dat/dialog.dat"));
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		// The arrays are dropped before reading. If an exception occurs, the groups read so far
		// stay filled and the rest stay null.
		dialogIds = null;
		dialogText = null;
		try {
			short num = dataInputStream.readShort();
			dialogIds = new byte[num][];
			dialogText = new String[num][];
			for (int i = 0; i < num; i++) {
				int i2 = DrawUtil.toUnsigned(dataInputStream.readByte());
				dialogIds[i] = new byte[i2];
				dialogText[i] = new String[i2];
				for (int i3 = 0; i3 < i2; i3++) {
					dialogIds[i][i3] = dataInputStream.readByte();
					byte[] temp = new byte[dataInputStream.readShort()];
					dataInputStream.read(temp);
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
	 * Splits by character count: "abcdefghijk" with 10 gives "abcdefghij" and "k". An empty string
	 * gives an empty Vector, and null throws NullPointerException.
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




	void drawSpeakerBar(Graphics graphics, int x, int y, int speaker) {
		graphics.setColor(0xffffff);
		switch (speaker) {
		case 0:
			graphics.drawImage(ImageDraw.getImage(10), x, y + SCREEN_HEIGHT, 4 | 32);
			graphics.drawString(classNames[speaker], x + SCREEN_WIDTH - 4, y + SCREEN_HEIGHT - 105, 8 | 16);
			break;
		default:
			ImageDraw.drawRegion(graphics, 10, x, y + SCREEN_HEIGHT, 0, 0, ImageDraw
					.getImage(10).getWidth(), ImageDraw
					.getImage(10).getHeight(), 0x20 | 0x4, 1);

			graphics.drawString(classNames[speaker], x + 4, y + SCREEN_HEIGHT - 105, 4 | 16);
			break;
		}
	}
	/**
	 * The dialog shows PAGE_SIZE lines at a time. While scrolling it draws one extra line and
	 * slides all lines up 5 px per tick inside a 50 px clip. After 4 ticks the page advances one
	 * line. When the last line is reached, the last entry of a group finishes the dialog and any
	 * other entry moves to the next entry.
	 */
	public void drawDialog(Graphics graphics, int x, int y) {
		// The speaker byte indexes classNames, so dialog data must only use ids below
		// classNames.length (17).
		drawSpeakerBar(graphics, x, y, dialogIds[dialogGroup][dialogIndex]);
		drawBob(graphics, x+120, y+SCREEN_HEIGHT);
		graphics.setColor(0xffea5f);
		Vector vector = wrapText(dialogText[dialogGroup][dialogIndex], 14);
		int i = vector.size();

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
			// This runs before the tick advances, so a page already showing its final line ends at
			// once instead of animating.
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

		for (int j = dialogLineOffset; j < dialogLineOffset + PAGE_SIZE; j += 1) {
			if (j<=i-1) {
				graphics.drawString((String) vector.elementAt(j), x + 10, y + SCREEN_HEIGHT - 60 + (j - dialogLineOffset) * 25,
						4 | 16);
			}
		}
	}
	/**
	 * Switches between the two frames every 3 calls.
	 */
	void drawBob(Graphics graphics, int x, int y) {
		bobCounter++;
		int index = bobCounter / 3 % 2;

		ImageDraw.drawRegion(graphics, 11, x, y - 1, bobFrames[index][0],
				bobFrames[index][1], bobFrames[index][2],
				bobFrames[index][3], 0x20 | 0x01, 0);
	}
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
	 * Groups 4, 8, 99 and 100 have their own exits. Every other group returns to the game.
	 */
	public void finishDialog() {
		switch (dialogGroup) {
		case 4:
			this.game.player.talking = false;
			changeState(STATE_GAME);
			break;
		case 99:
			ui.battleStep = 0;
			ui.battleReady=true;
			ui.battleStarted=false;
			changeState(STATE_BATTLE_START);
			break;
		case 100:
			ui.itemCursor = 0;
			ui.selectItemTab(0);
			changeState(STATE_BATTLE_ITEM);
			break;
		case 8:
			changeState(STATE_GAME);
			this.game.layout.locked=false;
			break;
		default:
			changeState((byte)7);
			break;
		}
		dialogDone = false;
	}

	

	/**
	 * A ten-tick ring transition runs first, then the next screen is chosen. A dead player goes to
	 * the continue prompt, map 79 or -1 goes to the ending, and anything else goes to loading.
	 */
	private void drawNewGame(Graphics paramGraphics) {
		GameMIDlet.sleepTime = 60;
		int i = 10;
		
		if (animTick <= i) {
			drawNumberRing(animTick, i, ScreenLayout.cameraX- 200+ 120, ScreenLayout.cameraY- 200
			        + 140, false);
		} else {
			ScreenLayout.setCamera(0, 0);
			game.player.walking = false;
			if(game.player.hp<=0){
				ImageDraw.clearCache();
				System.out.println("in");
				introDone = true;
				changeState(STATE_CONTINUE);
				return;
			}
			if(this.game.nextMapId == 79){
				changeState(STATE_ENDING);
			}else if(game.nextMapId == -1){
				ImageDraw.clearCache();
				changeState(STATE_ENDING);
			}else{
				if(GameState.mapId == 21){
					this.game.restoreState(true);
				}
				// changeState runs before mapId is assigned. Loading reads the map on later
				// frames, so both orders reach the same map.
				changeState(STATE_LOADING);
				GameState.mapId = game.nextMapId;
			}
		}
		animTick++;
		// Each row counter starts increasing once the row before it passes tileStep.
		tileRows[0]++;

		for (int i2 = 0; i2 < tileRows.length - 1; i2++) {
			if (tileRows[i2] > tileStep) {
				tileRows[(i2 + 1)]++;
			}
		}
	}
	private void drawStartCountdown(Graphics paramGraphics) {
		int i = 10;
		if (animTick <= i) {
			drawNumberRing(animTick, i, ScreenLayout.cameraX - 200 + 120, ScreenLayout.cameraY- 200
					+ 140, true);
		} else {
			changeState(STATE_GAME);
			showTitle = false;
			game.fadeTimer = -20;
		}
		animTick++;
	}
	/**
	 * The sweep grows by 360 / total degrees per tick: 36 with total 10. When reverse is false,
	 * current is mirrored, so the ring runs the other way.
	 */
	public void drawNumberRing(int current, int total, int x, int y, boolean reverse) {
		if (!reverse) {
			current = total - current;
		}
		DrawUtil.drawShape((byte)2, ScreenLayout.cameraX - 200 + 120, ScreenLayout.cameraY - 200
		        + 140,
				400, 400, 90, (total - current) * (360 / total), true, 20 , 0, 3000);
	}


	private void drawAbout(Graphics graphics, int x, int y) {
		clearScreen(graphics, 0);
		graphics.setFont(smallFont);
		for (int i = 0; i < aboutLines.length; i++) {
			DrawUtil.drawText((byte)4, aboutLines[i], x + 120,
					y + 10 + i * 25, 0x10 | 1, 0xc036c7, 1);
		}
		drawSoftKeys("", "返回");
	}
	/**
	 * Shows 8 lines per page, so 6 help lines make one page. Out-of-range animTick wraps back into
	 * range: -1 becomes pageCount - 1.
	 */
	private void drawHelp(Graphics graphics, int x, int y) {
		int i = 8;
		pageCount = (helpLines.length - 1) / i + 1;
		if (animTick >= pageCount || animTick < 0) {
			animTick = (animTick + pageCount) % pageCount;
		}
		int j = animTick * i;

		clearScreen(graphics, 0);
		DrawUtil.drawText((byte)4, "游戏帮助", ScreenLayout.cameraX+ 121, ScreenLayout.cameraY+ 45, 1 | 16, 0xc036c7, 111);
		for (int index2 = 0; (index2 < i) && (j+index2 < helpLines.length); index2++) {
			DrawUtil.drawText((byte)4, helpLines[j+index2],  ScreenLayout.cameraX+ 120,  ScreenLayout.cameraY+ 70 + index2 * 24, 1 | 16, 0xc036c7, 111);
		}
		if(animTick != 0){
			DrawUtil.drawText((byte)4, "<<", ScreenLayout.cameraX+ 119,  ScreenLayout.cameraY+ 245, 8 | 32, 0xc036c7, 111);
		}
		if(animTick !=pageCount-1){
			DrawUtil.drawText((byte)4, ">>", ScreenLayout.cameraX+ 121,  ScreenLayout.cameraY+ 245, 4 | 32, 0xc036c7, 111);
		}
		drawSoftKeys("", "返回");
	}




	/**
	 * Digits, soft keys, * and # keep their raw codes. Everything else becomes a game action.
	 * Digit codes 48..57 never collide with action values 1..8.
	 */
	int translateKey(int key) {
		int i;
		if ((key >= '0' && key <= '9') || key == SOFT_LEFT
				|| key == SOFT_RIGHT || key == KEY_POUND || key == KEY_STAR) {
			i = key;
		} else {
			i = this.getGameAction(key);
		}
		return i;
	}
	// Folds the numeric pad keys onto the matching game actions
	int normalizeKey(int key) {
		switch (key) {
		case KEY_ACTION_1:
		case KEY_2:
			return KEY_ACTION_1;
		case KEY_ACTION_2:
		case KEY_4:
			return KEY_ACTION_2;
		case KEY_ACTION_5:
		case KEY_6:
			return KEY_ACTION_5;
		case KEY_ACTION_6:
		case KEY_8:
			return KEY_ACTION_6;
		case KEY_ACTION_8:
		case KEY_5:
			return KEY_ACTION_8;
		}
		return key;
	}




	public void keyPressed(int key) {
		int normalizedKey = normalizeKey(translateKey(key));
		handleKey(normalizedKey);
	}
	private void handleKey(int key) {
		lastKey = key;
		switch(screenState){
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
			case KEY_ACTION_6:
			case KEY_ACTION_8:
			case KEY_5:
			case KEY_8:
				// A press while already scrolling is ignored so the animation is not restarted.
				if (dialogScrolling == false) {
					dialogScrolling = true;
					animTick = 0;
				}
				break;
			}
			break;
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
				ImageDraw.clearCache();
				// Option 0 refills hp and mp and reloads the current map. Option 1 returns to the
				// main menu.
				switch(animTick){
				case 0:
					changeState(STATE_LOADING);
					this.game.player.hp = this.game.player.maxHp;
					this.game.player.mp = this.game.player.maxMp;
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
		case STATE_PAUSE_RESUME:
			// Any key leaves the pause and restores the state saved in hideNotify.
			screenState = resumeState;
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
	public void keyReleased(int key) {
		int normalizedKey = normalizeKey(translateKey(key));
		pressedKeyUnused = -1;
		if (screenState == STATE_GAME) {
			game.player.keyReleased(normalizedKey);
			lastKey = 0;
		}
		clearKeyBit(normalizedKey);
	}

	/**
	 * In game and tutorial, a row of four 30 px icons at y 250 maps to 4, 5, 2, 3, which
	 * pointerPressed turns into *, #, 1 and 3. The bar at y 289 lies in the strip below the play
	 * area. In dialog any touch advances the dialog.
	 */
	public int getButtonAt(int x, int y) {
		switch (screenState) {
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
		case STATE_DIALOG:
			return 6;

		}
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
	 * Bounds are exclusive: a point on an edge is outside.
	 */
	static boolean isInside(int x, int y, int left, int top, int width,
			int height) {
		return x > left && x < left + width && y > top && y < top + height;
	}
	/**
	 * Soft key corners are checked first with inclusive bounds, then the icon buttons.
	 */
	public int getTouchKey(int x, int y) {
		switch (screenState) {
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
	 * Touch does not record which key it pressed, so release clears every held bit.
	 */
	protected void pointerReleased(int x, int y) {
		keyReleased(SOFT_LEFT);
		keyMask = 0;
	}
	static boolean confirmPressed;
	private void flushSprites(Graphics graphics) {
		// Sorting must come before drawing so that lower depths are drawn first and end up
		// underneath. Resetting both counts afterwards makes every frame start with an empty
		// queue.
		sortSprites();
		for (int i = 0; i < ImageDraw.queueSize; i++) {
			ImageDraw.drawQueued(graphics, ImageDraw.queueOrder[i]);
		}
		ImageDraw.queueSize = 0;
		ImageDraw.textCount = 0;
	}

	// Insertion sort of the queued sprites by depth
	private void sortSprites() {
		int min = 0;
		for (int i = 1; i < ImageDraw.queueSize; i++) {
			if (ImageDraw.queueDepth[ImageDraw.queueOrder[i]] < ImageDraw.queueDepth[ImageDraw.queueOrder[(i - 1)]]) {
				min = ImageDraw.queueOrder[i];
				int j = i - 1;
				// Insertion sort on queueOrder by ascending queueDepth. The shift stops at an
				// equal depth, so sprites with the same depth keep their queue order. Example:
				// depths 5, 3, 5 give the order 3, 5, 5, with the two 5s in their original order.
				do {
					ImageDraw.queueOrder[(j + 1)] = ImageDraw.queueOrder[j];
				} while ((--j >= 0)
						&& (ImageDraw.queueDepth[min] < ImageDraw.queueDepth[ImageDraw.queueOrder[j]]));
				ImageDraw.queueOrder[(j + 1)] = min;
			}
		}
	}




	public void showNotify() {
	}

	/**
	 * Dialog is never paused. resumeState is saved only on the first hide, so a second hide while
	 * paused keeps the real state instead of storing the pause state. Held keys are cleared so
	 * none stay down after resuming.
	 */
	public void hideNotify() {
		if (screenState == STATE_DIALOG) {
			return;
		}
		if (!paused) {
			resumeState = screenState;
		}
		paused = true;
		screenState = STATE_PAUSE_RESUME;
		
		keyMask = 0;
	}

	

	/**
	 * Digits are gathered least significant first and drawn most significant first: 305 gives n =
	 * {5, 0, 3} and draws 3, 0, 5. Zero still draws one digit. Ten slots hold any int. Returns the
	 * digit count.
	 */
	public static int drawNumber(int imageId, int number, int x, int y,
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
			DrawUtil.drawRegion(imageId, x + i2 * (i + spacing), y,
					n[(k - 1 - i2)] * digitWidth, srcY, digitWidth, digitHeight,
					anchor, (byte) 0, layer);
		}
		return k;
	}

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
			// Shifts left by half the total width: 3 digits, 10 px wide with spacing 2, move left
			// by 18.
			DrawUtil.drawRegion(imageId, x + i2 * (i + spacing) - k
					* (i + spacing) / 2, y, n[(k - 1 - i2)] * digitWidth, srcY,
					digitWidth, digitHeight, anchor, (byte) 0,
					layer);
		}
		return k;
	}
	public void drawLoadingStep(Graphics graphics) {
		int i = 50;
		int i2 = 190;
		clearScreen(graphics, 0);
		DrawUtil.drawText((byte)4, "加载中……",  ScreenLayout.cameraX+ 120,  ScreenLayout.cameraY+ i2 - 10, 0x01 | 0x10, 0xffffff, 2);
		DrawUtil.drawText((byte)4,(animTick * 5) + "%",  ScreenLayout.cameraX+ 120,  ScreenLayout.cameraY+ i2 + 20, 0x01 | 0x10, 0xffffff, 2);
		animTick++;
		// One loading step runs per frame so the percentage repaints between heavy loads. The
		// switch runs after the increment, so the first step is tick 3, then 4, then 6, and tick
		// 21 leaves for the main menu. The percentage shown is animTick * 5, so 20 ticks show
		// 100%.
		switch (animTick) {
		case 4:
			loadDialog();
			break;
		case 3:
			ui.loadResources();
			break;
		case 6: {
			Object[] res_r0 = ResourceLoader.loadTable("r0.dat");
			ResourceLoader.r0Index = (short[]) res_r0[0];
			ResourceLoader.r0Data = (short[][]) res_r0[1];
			ResourceLoader.r0Flags = (byte[]) res_r0[2];
			Object[] res_r1 = ResourceLoader.loadTable("r1.dat");
			ResourceLoader.r1Index = (short[]) res_r1[0];
			ResourceLoader.r1Data = (short[][]) res_r1[1];
			ResourceLoader.r1Flags = (byte[]) res_r1[2];
			ResourceLoader.buildTables();
			break;
		}

		case 21:

			changeState(STATE_MAIN_MENU);
			break;
		}
	}
	/**
	 * alpha = level * 255 / max_level. For example, 10 / 20 gives 127, so red becomes 0x7FFF0000.
	 * Width * Height must not exceed pixelBuffer.length (240 * 280).
	 */
	public static void fillAlpha(Graphics graphics, int x, int y, int Width, int Height, int level,
			int max_level, int color) {
		for (int i = 0; i < pixelBuffer.length; i++) {
			int alpha = level * 255 / max_level;
			pixelBuffer[i] = (alpha << 24) | (color & 0x00FFFFFF);
		}
		graphics.drawRGB(pixelBuffer, 0, (Width), x, y, (Width), (Height), true);
	}
	/**
	 * Clearing questFlags first means the search below always picks quest 0. Resetting slotState
	 * makes the tutorial hints show again.
	 */
	public void newGame() {
		System.out.println("new");
		GameState.mapId = GameState.startMapId;
		game.gameOver = false;
		game.cleared = false;
		game.firstEntry = true;
		game.stageTimer = 0;
		GameState.maxEnergy = 100;
		game.player.experience = 0;
		BattleUi.menuIndex = 0;
		for (int i = 0; i < game.questFlags.length; i++) {
			this.game.questFlags[i] = 0;
		}
		game.player.level = 1;
		game.currentTarget = null;
		game.player.money = 0;
		ui.resetInventory();
		for (int i = 0; i < game.questFlags.length; i++) {
			if (game.questFlags[i] == 0) {
				game.questIndex = i;
				break;
			}
		}
		for (int i = 0; i < BattleUi.itemStock.length; i++) {
			for (int i2 = 0; i2 < BattleUi.itemStock[i].length; i2++) {
				BattleUi.itemStock[i][i2] = 10;
			}
		}
		ui.resetEquipment();
		for (int i = 0; i < slotState.length; i++) {
			slotState[i] = 0;
		}
		System.out.println("关卡：："+GameState.mapId);
	}
	private int brightness;
	/**
	 * Returns the grey for the brightness before this step, then moves and clamps brightness to
	 * 0..255. For example, 120 gives 0x787878.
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
	    // Unlisted keys, including * and #, map to 0, so setting, clearing or testing them has no
	    // effect.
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
	 * Returns the first hint slot not yet shown, or -1 once all have been shown.
	 */
	int setState() {
		for (int i = 0; i < slotState.length; i++) {
			if (slotState[i] == 0) {
				return i;
			}
		}
		return -1;
	}

	static int comboTimer = 0;
	static int actionCount = 0;
	/**
	 * Only in game, and only after 20 unblocked ticks, it opens the first hint not yet shown, at
	 * most one per call.
	 */
	public void tickWait() {
		if(screenState != STATE_GAME) return;
		PlayerState player = game.player;
		if(player.state == 12
				|| player.state == 13 
				|| player.state == 11 
				|| player.state == 20 
				|| game.eventLocked) return;
		animTick++;
		if(animTick<20) return;
		for (int i = 0; i < slotState.length; i++) {
			if (slotState[i] != 2 && slotState[i] == 0) {
				if(triggerSlot(i)) return;
			}
		}
	}
	/**
	 * Each hint waits for its own keys: 52, 54, 50 and 56 are the codes of '4', '6', '2' and '8'.
	 * Completing a hint marks it 2, returns to the game and passes the key on to the player.
	 */
	public void handleSkillKey(int key) {
		if (slotState[0] == 1) {
			if (key == KEY_5) {

			} else if (key == 52 || key == KEY_ACTION_2) {
				slotState[0] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				comboTimer = 5;
			}
		}

		if (slotState[1] == 1) {
			if (key == KEY_5) {
			} else if (key == 54 || key == KEY_ACTION_5) {

				slotState[1] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				comboTimer = 5;
			}
		}

		if (slotState[2] == 1) {
			if (key == KEY_5) {
			} else if (key == 50 || key == KEY_ACTION_1) {

				slotState[2] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				comboTimer = 5;
			}
		}

		if (comboTimer <= 0 && slotState[3] == 1) {
			if (key == KEY_5) {
			} else if (key == 56 || key == KEY_ACTION_6) {

				slotState[3] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				comboTimer = 5;
			}
		}

		if (slotState[4] == 1) {
			if (key == KEY_5 || key == KEY_ACTION_8) {

				slotState[4] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				comboTimer = 5;
			}
		}

		if (slotState[5] == 1) {
			if (key == KEY_1 || key == KEY_3) {

				slotState[5] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				comboTimer = 5;
				// The skill hint refills mp so the skill can be tried at once.
				game.player.mp = game.player.maxMp;
			}
		}

		if (slotState[6] == 1) {
			if (key == KEY_STAR || key == KEY_POUND) {

				slotState[6] = 2; 
				changeState(STATE_GAME);
				game.player.keyPressed(key);
				comboTimer = 5;
				// The potion hint refills hp and uses item 44 for * and 48 for #.
				game.player.hp = game.player.maxHp;
				if(key == KEY_STAR){
					this.ui.useItem(44,0);
				}else{
					this.ui.useItem(48,0);
				}
			}
		}

		// The last hint closes on any key.
		if (slotState[7] == 1) {
			slotState[7] = 2; 
			changeState(STATE_GAME);
			comboTimer = 4;
		}

	}
	/**
	 * menuSlot selects which hint drawTutorial shows.
	 */
	public boolean triggerSlot(int index) {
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
	 * Four rounded rectangles, each inset 1 px and one layer higher, so the inner ones draw on
	 * top.
	 */
	void drawFrame(int x, int y, int width, int height, int alpha) {
	
		DrawUtil.drawShape((byte) 1, x, y, width,
				height, 5, 5, true, 0x10 | 0x04, 0x443E, alpha);
		DrawUtil.drawShape((byte) 1, x + 1, y + 1,
				width - 2, height - 2, 5, 5, true, 0x10 | 0x04, 0x7CBAB0,
				alpha + 1);
		DrawUtil.drawShape((byte) 1, x + 2, y + 2,
				width - 4, height - 4, 5, 5, true, 0x10 | 0x04, 0x315956,
				alpha + 2);
		DrawUtil.drawShape((byte) 1, x + 3, y + 3,
				width - 6, height - 6, 5, 5, true, 0x10 | 0x04, 0x467773,
				alpha + 3);
	}
	
	

	String[] tutorialLines = { "方向左键控制主角向左移动", "方向右键控制主角向右移动",
		"方向上键控制主角向上移动", "方向下键控制主角向下移动", "确定键攻击敌人", "点击1，3图标使用技能",
			"点击*，#图标使用药品，可快速回复生命和气力！", "在菜单中的地图里可以看见当前所在的位置" };
	
	/**
	 * tutorialLines is indexed by menuSlot, so it needs one line for each of the 8 hint slots.
	 * animTick advances twice per frame here.
	 */
	public void drawTutorial(int x, int y) {
		drawFrame(x + 14, y + 60, 211, 83, 200 );
		animTick++;
		switch(menuSlot){
		case 0:
			drawIconSlot(game.player.x-40, game.player.y-20, 4, 3);
			drawIconSlot(x+ 120, y+ 60+75, 4, 3);
			break;
		case 1:
			drawIconSlot(game.player.x+30, game.player.y-20, 6, 3);
			drawIconSlot(x + 120, y+ 60 + 75,  6, 3);
			break;
		case 2:
			drawIconSlot(game.player.x, game.player.y-65, 2, 3);
			drawIconSlot(x + 120, y + 60+75,  2, 3);
			break;
		case 3:
			drawIconSlot(game.player.x, game.player.y+15, 8, 3);
			drawIconSlot(x + 120, y + 60+75,  8, 3);
			break;
		case 4:
			drawIconSlot(x + 120, y + 60+75,  5, 3);
			break;
		case 5:
			BattleUi.drawQuickSlots(x+70, y+ SCREEN_HEIGHT - 25 -2, 1000, true, frameCounter / 4 % 2 == 0);
			break;
		case 6:
			BattleUi.drawQuickSlots(x+70, y+ SCREEN_HEIGHT - 25 -2, 1000, frameCounter / 4 % 2 == 0, true);
			break;

		}
		Vector vector = wrapText(tutorialLines[menuSlot], 10);
		for (int i = 0; i < vector.size(); i++) {
			DrawUtil.drawText((byte)4, (String) vector.elementAt(i),
					x + 14+9,
					y + 60+10
					+ i * 20, 0x14, 0xE10735, 2000);
			
		}
		animTick++;
	}
	/**
	 * key picks a column from {2, 4, 5, 6, 8}, each 18 px wide. A key not in the list uses column
	 * 0. The 17 px row switches every 4 frames.
	 */
	public void drawIconSlot(int x, int y, int key, int alpha) {
		int index = frameCounter / 4 % 2;
		int frame = 0;
		byte[] frames = { 2, 4, 5, 6, 8 };
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] == key) {
				frame = i;
				break;
			}
		}
		DrawUtil.drawRegion(33, x, y, frame * 18, 17 * index, 18, 17, alpha, (byte) 0, 500);
	}
	static boolean dialogDone;


}
