/*
 * Runs the game's screen as a full-screen MIDP canvas driven by one byte-valued state. The
 * constructor enters STATE_NEG3 (splash). STATE_34 boots resources and leads to the main menu;
 * from there STATE_1 loads a stage, STATE_14 opens the view and STATE_7 is live play, with
 * STATE_10 dialogs, STATE_80 tutorial prompts and STATE_15 stage exits branching off it. Each
 * paint() draws the current state into a static back buffer, depth-sorts and flushes queued draw
 * commands, then copies the buffer to the screen. keyPressed routes each translated key by the
 * same state, and setState() zeroes the shared frameCount, which states reuse as a timer, page
 * index or selection.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas {

    /**
     * Logical screen size; the back buffer, pixelBuf (176 * 220 = 38720) and every centring offset
     * (88, 110) derive from it.
     */
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 220;
    /**
     * Face 0, style 0 and size 8 are the MIDP constants FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
     */
    protected static final Font gameFont = Font.getFont(0, 0, 8);
    /**
     * Negative codes are device game-key codes compared directly against mapKeyCode output; the
     * byte constants below equal the ASCII values that Canvas uses for the number, star and pound
     * keys.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    public static final byte KEY_0 = 48;
    public static final byte KEY_1 = 49;
    public static final byte KEY_2 = 50;
    public static final byte KEY_3 = 51;
    public static final byte KEY_4 = 52;
    public static final byte KEY_5 = 53;
    public static final byte KEY_6 = 54;
    public static final byte KEY_7 = 55;
    public static final byte KEY_8 = 56;
    public static final byte KEY_9 = 57;
    public static final byte KEY_STAR = 42;
    public static final byte KEY_POUND = 35;
    String[] tabNames = {
            "属性", "装备", "物品", "任务", "存档"
    };
    String[] itemActions = {
            "查看", "使用", "分解", "丢弃", "取消"
    };
    String[] equipActions = {
            "查看", "丢弃", "取消"
    };

    /**
     * State ids switched on by paint() and keyPressed(); STATE_50 (pause) is declared further down
     * and hideNotify writes its value as a literal.
     */
    protected static final byte STATE_NEG3 = -3;
    protected static final byte STATE_1 = 1;
    protected static final byte STATE_2 = 2;
    protected static final byte STATE_5 = 5;
    protected static final byte STATE_6 = 6;
    protected static final byte STATE_7 = 7;
    protected static final byte STATE_10 = 10;
    protected static final byte STATE_14 = 14;
    protected static final byte STATE_15 = 15;
    protected static final byte STATE_18 = 18;
    protected static final byte STATE_20 = 20;
    protected static final byte STATE_80 = 80;
    protected static final byte STATE_23 = 23;
    protected static final byte STATE_24 = 24;
    protected static final byte STATE_25 = 25;
    protected static final byte STATE_34 = 34;
    protected static final byte STATE_37 = 37;
    protected static final byte STATE_43 = 43;
    protected static final byte STATE_70 = 70;
    protected static final byte STATE_71 = 71;
    protected static final byte STATE_73 = 73;
    protected static final byte STATE_74 = 74;
    /**
     * The constructor overwrites this with STATE_NEG3, so this initial value holds only until the
     * first MainCanvas is built.
     */
    static byte state = STATE_34;
    /**
     * Return target for the help, about and exit-menu screens; the main menu stores STATE_2 here
     * on every paint and live play stores STATE_7.
     */
    static byte prevState = STATE_NEG3;
    /**
     * State entered by drawIntroText once its 80-frame text sequence ends.
     */
    public static byte nextState;

    /**
     * Per-state counter zeroed by setState; depending on the state it is a frame timer, a help
     * page number, the yes/no choice or the dialog scroll offset.
     */
    static int frameCount = 0;
    /**
     * Main-menu selection 0..5, wrapped at both ends by keyPressed and read through buttonIds in
     * drawMainMenu.
     */
    static int menuIndex = 0;
    static boolean menuReady = true;
    public static int blinkTick = 0;
    public static boolean hasSave = false;
    public static boolean mute = false;
    public static byte unusedByte = 0;

    static BattleScene game;
    static MainCanvas instance;
    boolean platformUnknown;
    static MainCanvas2 renderer;

    String[] menuItems = {
            "新游戏", "继续游戏", "更多游戏", "帮助", "关于", "退出"
    };
    protected static final byte STATE_50 = 50;
    int originX;
    int originY;
    /**
     * Every state renders into this one static image; paint() copies it to the screen once per
     * frame.
     */
    static Image backBuffer = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
    Graphics bufferGraphics;
    int paintCount;
    static boolean showOverlay = false;
    Image bgImage;

    public static String[] storyTexts = {
            "3个月前", "菲力亚获得1000金钱", "次日，菲力亚醒来发现自己正躺一个房间里面，他记不起自己是怎么到达这的，于是他走了出去", "这个时候菲力亚耳边听到了奇怪的声音", "黑暗魔王蒂鲁尔会就此消失吗，艾蕾丝究竟为何成为了拉尔斯的躯体，菲力亚能否拯救世界"
    };
    public static byte storyIndex = 0;
    String[] wrappedLines;
    static int hintIndex = 0;
    /**
     * One entry is picked at random by setState each time STATE_1 is entered and shown while
     * loading.
     */
    static String[] hints = {
            "方向键或者2，4，6，8键控制移动",
            "按确定键或者5键攻击敌人",
            "按键1，3使用技能",
            "#和*键是药品快捷键",
            "装备可在菜单中升级强化"
    };
    /**
     * Row selected in the stage menu; handleMenuKey only lets it move onto rows whose slotEnabled
     * entry is true.
     */
    public static int menuCursor = 0;

    static int[][] btnPosA = {
            {79, 263},
            {187, 203},
            {181, 106},
            {52, 92},
            {147, 21},
            {28, 169}
    };
    static int[][] btnPosB = {
            {0, 0},
            {159, 179},
            {111, 76},
            {0, 60},
            {117, 0},
            {0, 114}
    };
    /**
     * Parallel to slotIds built in the constructor: row i, when enabled, loads stage slotIds[i].
     */
    public static boolean[] slotEnabled = {
            true, false, false, false, false, false
    };
    int[] slotIds;

    /**
     * Filled by loadDialog and indexed [dialogId][lineIndex]; the flag byte is the speaker index
     * into classNames.
     */
    byte[][] dialogFlags;
    String[][] dialogText;
    public static final String[] classNames = {
            "菲力亚", "教学", "蒂鲁尔之爪", "神官", "艾蕾丝",
            "蒂鲁尔之眼", "？？？", "亚特兰", "蒂鲁尔头部", "赛妮",
            "熔岩领主", "教皇", "蒂鲁尔之魂", "丽娜", "铁匠师",
            "小安娜", "老人"
    };
    static final int MAX_ROWS = 10;
    static final int MAX_PAGES = 2;

    /**
     * First wrapped row of the current dialog line that is shown; it advances one row per finished
     * scroll.
     */
    static int textCursor;

    static byte dialogId;

    static byte lineIndex;
    /**
     * While scrolling, drawDialog draws 2 + BASE_STEP rows so the next row slides in from below.
     */
    static final byte BASE_STEP = 1;
    /**
     * True while a dialog row is scrolling; set by a key in STATE_10 and cleared by drawDialog
     * after the step.
     */
    boolean typing;
    int scrollX;

    int slideA;
    int slideB;
    int slideC;
    int slideD;
    int animTick;
    /**
     * Two source rectangles {x, y, width, height} that drawCursor alternates between.
     */
    int[][] cursorFrames;
    static String[] spareStrings;
    static char[] charBuffer;
    static boolean skipDialog;
    static boolean pressedStart;
    /**
     * cellSize, threshold, cols, rows, drawQueue and lastIndex are derived in the constructor.
     */
    byte cellSize;
    byte threshold;
    byte maxRetries;
    int cols;
    int rows;
    int[] drawQueue;
    int lastIndex;
    boolean ready;
    /**
     * State saved by hideNotify and restored by the first key pressed during the pause screen.
     */
    byte resumeState;
    static boolean introFinished = false;
    private static final String[] aboutLines = {
            "关 于", "示例游戏", "工作室", "客服电话", "00000000000", "客服邮箱",
            "support@studio.example"
    };

    private int pageCount;
    static final String[] helpLines = {
            "上下左右键或",
            "数字键2,4,6,8:移动",
            "数字键1,3:释放技能",
            "中间键或数字键5",
            "攻击",
            "*,#:使用自定义药品",
            "左软键：进入菜单/确定",
            "右软键：返回"
    };

    boolean upPressed;
    boolean downPressed;
    int lastKey;
    byte heldKey = -1;
    boolean suspended;

    /**
     * One full screen of ARGB pixels (176 * 220); fillRgbRect needs width * height not to exceed
     * this.
     */
    static int[] pixelBuf = new int[38720];

    /**
     * Grey level 0..255 stepped by stepFade for the intro text fade.
     */
    private int fadeLevel;
    /**
     * Bit mask of keys, one bit per key from keyToBit; cleared on release and on hideNotify.
     */
    static int flagBits;
    String[] tipTexts;
    /**
     * Tutorial prompt states: 0 not yet shown, 1 currently showing, 2 completed. trySlot moves an
     * entry from 0 to 1, and handleSkillKey moves it to 2.
     */
    static int[] slotStates = {
            0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Set to 5 or 4 when a prompt completes; prompt 3 accepts its key only while this is at most
     * 0.
     */
    static int cooldown = 0;
    static int spawnTimer = 0;
    /**
     * Prompt being shown in STATE_80; selects the key icons in drawEquipMenu and the line of
     * tipTexts.
     */
    int slotIndex;
    int panelWidth;

    /**
     * 初始化游戏画面对象
     */
    public MainCanvas() {
        // On the first construction game is still null, so the origin starts at (0, 50); paint()
        // resets both to 0 on every frame anyway.
        originX = (game == null ? 0 : game.hud.viewX + 0);
        originY = (game == null ? 50 : game.hud.viewY + 50);
        bufferGraphics = backBuffer.getGraphics();
        paintCount = 0;
        wrappedLines = null;
        slotIds = (new int[]{
                10, 11, 19, 35, 49, 69
        });
        scrollX = -100;
        slideA = 340;
        slideB = 340;
        slideC = 340;
        slideD = 340;
        animTick = 0;
        cursorFrames = (new int[][]{
                {
                        0, 0, 13, 17
                }, {
                        14, 0, 13, 17
                }
        });

        cellSize = 8;
        threshold = 1;
        maxRetries = 3;
        // Worked values: cols = 176 / 8 = 22, rows = 220 / 22 + 1 = 11, so drawQueue has 11
        // counters and lastIndex = 11 * 1 + 11 + 2 = 24.
        cols = SCREEN_WIDTH / cellSize;
        rows = SCREEN_HEIGHT / cols + 1;
        drawQueue = new int[rows];
        lastIndex = rows * threshold + cols / 2 + 2;
        lastKey = 0;
        heldKey = -1;

        fadeLevel = 0;
        tipTexts = (new String[]{
                "按方向左键或者4键控制主角向左移动",
                "按方向右键或者6键控制主角向右移动",
                "按方向上键或者2键控制主角向上移动",
                "按方向下键或者8键控制主角向下移动",
                "按确定键或者五键攻击敌人",
                "按键1，3使用技能",
                "#和*键是药品快捷键，可快速回复生命和气力",
                "在菜单中的地图里可以看见当前所在的位置"
        });

        panelWidth = 170;

        // The canvas takes the whole display so the 176x220 layout is not reduced by a title or
        // command bar.
        super.setFullScreenMode(true);
        // instance is published before BattleScene is built, and renderer is created from the new
        // game, so it shares the same world object.
        instance = this;
        game = new BattleScene();
        renderer = new MainCanvas2(game);
        platformUnknown = false;
        // platformUnknown records only whether the system property "platform" is absent.
        if (System.getProperty("platform") == null) {
            platformUnknown = true;
        }
        SplashScreen.init();
        // Boot begins on the splash screen regardless of the static initial value.
        state = STATE_NEG3;
    }

    /**
     * Every state change restarts the shared counters so the new state's timers and selections
     * begin at 0.
     */
    public static void setState(byte stateId) {
        frameCount = 0;
        menuIndex = 0;

        if (stateId == STATE_1) {
            hintIndex = game.randomInt(hints.length);
        }
        state = stateId;
    }

    /**
     * 绘制主菜单
     */
    public void drawMainMenu(Graphics graphics) {
        fillScreen(graphics, 0);
        // Maps the six menu positions to rows of the button strip; strip row 3 is skipped, so
        // position 3 uses row 4.
        byte[] buttonIds = {
                0, 1, 2, 4, 5, 6
        };
        drawStartMenu();
        drawButton(game.hud.viewX + 88, game.hud.viewY + SCREEN_HEIGHT - 40, buttonIds[menuIndex], 10);
        // Continue (index 1) first resets everything like a new game and then loads save slot 0
        // over it, so fields the save does not hold keep new-game values.
        if (pressedStart) {
            Actor.menuSelected = true;
            switch (menuIndex) {
                case 0:
                    startNewGame();
                    setState(STATE_1);
                    break;
                case 1:
                    startNewGame();
                    renderer.loadGame(0, true);
                    setState(STATE_1);
                    break;
                case 2:
                    setState(STATE_73);
                    break;
                case 3:
                    setState(STATE_5);
                    break;
                case 4:
                    setState(STATE_6);
                    break;
                case 5:
                    setState(STATE_70);
                    break;
            }
            // Both the selection and the confirm flag are cleared after acting, so one key press
            // triggers one action.
            menuIndex = 0;
            pressedStart = false;
        }
    }

    private void drawStartMenu() {
        Painter.drawImage(60, game.hud.viewX, game.hud.viewY, 20, (byte) 0, 0);
    }

    /**
     * Uses a 105x20 cell at source y = index * 20, anchor 17 (top, horizontal centre); it also
     * advances frameCount, which therefore counts menu frames.
     */
    public void drawButton(int x, int y, int index, int style) {
        Painter.drawRegion(20, x, y, 0, index * 20, 105, 20, 17, (byte) 0, style);
        frameCount++;
    }

    /**
     * Always fills the full logical screen at (0, 0) and leaves the colour set on the Graphics.
     */
    public static void fillScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * The text block rises 5 px per frame from the bottom until its top reaches 10: frame 20 gives
     * y = 120, and from frame 42 it stays at 10. Rows are 20 px apart, and after frame 100 the
     * game returns to the main menu.
     */
    private void drawEndingCredits() {
        frameCount++;
        int i = SCREEN_HEIGHT - frameCount * 5;
        if (i < 10) {
            i = 10;
        }
        if (frameCount <= 100) {
            String aend[] = {
                    "后续", "黑暗魔王蒂鲁", "尔会就此消失", "吗，艾蕾丝究", "竟为何成为", "了拉尔斯的躯", "体，菲力亚能", "否拯救世界。", "恭喜通关"
            };
            for (int k = 0; k < aend.length; k++) {
                Painter.drawText((byte) 4, aend[k], (game.hud.viewX + 88), i + k * 20, 33, 0xffffff, 0);
            }
        } else {
            setState(STATE_2);
        }
    }

    /**
     * One frame: dispatch on state into the back buffer, flush the depth-sorted draw queue, blit,
     * then add the overlay and the dialog box directly on the screen Graphics.
     */
    protected void paint(Graphics graphics) {
        paintCount++;
        // paintCount is never reset here, so once it passes 1000 a collection is requested on
        // every frame.
        if (paintCount > 1000) {
            System.gc();
        }
        blinkTick++;
        bufferGraphics.setFont(gameFont);
        graphics.setFont(gameFont);
        // Help and about pages are drawn relative to these origins, so they always sit at (0, 0).
        originX = 0;
        originY = 0;

        switch (state) {
            case STATE_NEG3:
                SplashScreen.draw(bufferGraphics);
                break;
            case STATE_1:
                drawLoading(bufferGraphics);
                break;
            case STATE_2:
                game.hud.setView(0, 0);
                prevState = STATE_2;
                fillScreen(bufferGraphics, 0);
                drawMainMenu(bufferGraphics);
                menuReady = true;
                break;
            case STATE_5:
                fillScreen(bufferGraphics, 0);
                drawHelpPage(bufferGraphics, originX, originY);
                break;
            case STATE_6:
                fillScreen(bufferGraphics, 0);
                drawAboutPage(bufferGraphics, originX, originY);
                break;
            // During a dialog the player is held idle while enemies and the HUD keep updating; the
            // dialog box itself is drawn after the blit.
            case STATE_10:
                game.player.idle();
                game.updateEnemies();
                game.hud.update();
                game.render(bufferGraphics, true);
                break;
            case STATE_7:
                prevState = STATE_7;
                game.update();
                game.render(bufferGraphics, true);
                break;
            // World updates continue under the opening arc drawn by drawSplash, which hands over
            // to STATE_7 after 11 frames.
            case STATE_14:
                game.update();
                game.render(bufferGraphics, true);
                drawSplash(bufferGraphics);
                break;
            case STATE_15:
                drawProgress(bufferGraphics);
                break;
            case STATE_50:
                fillScreen(bufferGraphics, 0);
                int textX = (game.hud.viewX + 88);
                int textY = (game.hud.viewY + 110) - 10;
                Painter.drawText((byte) 4, "暂   停", textX, textY, 16 | 1, 0xffffff, 1);
                textX = (game.hud.viewX + 88);
                textY = (game.hud.viewY + 110) + 20;
                Painter.drawText((byte) 4, "按任意键继续", textX, textY, 16 | 1, 0xffffff, 1);
                break;
            case STATE_18:
                fillScreen(bufferGraphics, 0);
                drawEndingCredits();
                break;
            case STATE_20:
                fillScreen(bufferGraphics, 0);
                drawContinueConfirm(bufferGraphics);
                break;
            case STATE_73:
                SplashScreen.drawMoreGames(bufferGraphics);
                break;
            case STATE_71:
                SplashScreen.drawExitConfirm(bufferGraphics);
                break;
            case STATE_70:
                SplashScreen.drawExitMenu(bufferGraphics);
                break;
            case STATE_23:
                fillScreen(bufferGraphics, 0);
                renderer.drawScreen();
                break;
            case STATE_74:
                renderer.drawSubMenu(game.hud.viewX, game.hud.viewY, 1);
                break;
            // The shop confirm box replaces the shop view while renderer.confirmOpen is set; the
            // screen is cleared first only in that case.
            case STATE_25:
                if (!renderer.confirmOpen) {
                    renderer.drawShop(game.hud.viewX, game.hud.viewY, 1);
                    break;
                }
                fillScreen(bufferGraphics, 0);
                renderer.drawShopConfirm(game.hud.viewX, game.hud.viewY, 1);
                break;
            case STATE_34:
                loadStep(bufferGraphics);
                break;
            case STATE_24:
                drawIntroText(bufferGraphics);
                break;
            case STATE_80:
                drawEquipMenu(game.hud.viewX, game.hud.viewY);
                break;
            case STATE_37:
                fillScreen(bufferGraphics, 0);
                drawMenuItems(game.hud.viewX, game.hud.viewY, 1);
                break;
            default:
                break;
        }
        // Queued draw commands are sorted and drawn before the blit so they reach the screen in
        // this frame.
        flushDrawQueue(bufferGraphics);
        graphics.drawImage(backBuffer, 0, 0, 20);
        // alpha 10 of 20 gives 10 * 255 / 20 = 127, a half-transparent red layer over the whole
        // screen.
        if (showOverlay && (game.scriptWait || state == STATE_7)) {
            fillRgbRect(graphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 10, 20, 0xff0000);
        }
        // Drawn on the screen Graphics after the blit, so the dialog box lies on top of the world
        // image and bypasses the depth queue.
        if (state == STATE_10) {
            drawDialog(graphics, 0, 0);
        }
    }

    /**
     * frameCount is the choice (0 or 1); the cursor y of 80 + 20 * frameCount lands on the first
     * option at 80 or the second at 100.
     */
    public void drawContinueConfirm(Graphics graphics) {
        Collision.drawString(graphics, "是否继续游戏", game.hud.viewX + 88, game.hud.viewY + 50, 17, 0xffffff);
        Collision.drawString(graphics, "是", game.hud.viewX + 88, game.hud.viewY + 80, 17, 0xffffff);
        Collision.drawString(graphics, "否", game.hud.viewX + 88, game.hud.viewY + 100, 17, 0xffffff);
        Painter.drawImage(47, game.hud.viewX + 50, game.hud.viewY + 80 + 20 * frameCount, 20, (byte) 0, 10);
    }

    /**
     * For the first 50 frames the grey rises 12 per frame (full white after about 22 frames), then
     * it falls 12 per frame. After frame 80 it switches to nextState.
     */
    void drawIntroText(Graphics graphics) {
        int k = 0;
        if (frameCount < 50) {
            if (frameCount < 2) {
                fadeLevel = 0;
            }
            k = stepFade(12);
        } else {
            k = stepFade(-12);
        }
        fillScreen(graphics, 0);

        wrappedLines = null;

        wrappedLines = MainCanvas2.wrapText(storyTexts[storyIndex], 7);
        // Centres the block on y = 110 with 25 px rows: 3 wrapped lines give 110 - 75 / 2 = 73 as
        // the first row.
        int yStart = 110 - wrappedLines.length * 25 / 2 + game.hud.viewY;
        for (int j = 0; j < wrappedLines.length; j++) {
            int tx = 88 + game.hud.viewX;
            int ty = yStart + j * 25;
            Painter.drawText((byte) 4, wrappedLines[j], tx, ty, 16 | 1, k, 0x14);
        }

        frameCount++;
        if (frameCount > 80) {
            setState(nextState);
            wrappedLines = null;
        }
    }

    /**
     * Left label anchored bottom-left at x + 5, right label bottom-right 5 px from the right edge;
     * passing the literal "" draws no label on that side.
     */
    public void drawSoftKeys(String s, String s1) {
        if (s != "") {
            Painter.drawText((byte) 4, s, game.hud.viewX + 5, SCREEN_HEIGHT + game.hud.viewY - 1, 4 | 0x20, 0xffea5f, 0x32);
        }
        if (s1 != "") {
            Painter.drawText((byte) 4, s1, game.hud.viewX + SCREEN_WIDTH - 5, SCREEN_HEIGHT + game.hud.viewY - 1, 8 | 0x20, 0xffea5f, 0x32);
        }
    }

    /**
     * Calls game.loadStage once per frame with steps 0..20, showing frameCount * 5 percent. After
     * step 20 it marks the player entered and the game loaded, then moves to STATE_14.
     */
    public void drawLoading(Graphics graphics) {
        fillScreen(graphics, 0);

        game.loadStage(frameCount);
        Vector lines = splitText(hints[hintIndex], 10);
        for (int i = 0; i < lines.size(); i++) {
            Painter.drawText((byte) 4, (String)lines.elementAt(i), (game.hud.viewX + 88), game.hud.viewY + i * 25 + 30, 16 | 1, 0xc036c7, 200);
        }
        int l = 130;
        Painter.drawText((byte) 4, "加载中……", (game.hud.viewX + 88), (game.hud.viewY + l) - 10, 17, 0xffffff, 2);
        Painter.drawText((byte) 4, new StringBuffer().append(frameCount * 5).append("%").toString(), (game.hud.viewX + 88), game.hud.viewY + l + 20, 17, 0xffffff, 2);
        frameCount++;
        if (frameCount >= 21) {
            game.player.entered = true;
            game.loaded = true;
            setState(STATE_14);
        }
    }

    /**
     * Rows are 30 px apart. An enabled row draws its slot frame (variant 0 when selected, 1
     * otherwise), its icon and frame 3. For the selected row, frame 3 blinks, visible 3 of every 5
     * frames (frameCount % 5 of 2, 3 or 4). Disabled rows show frames 2 and 4. count is the base
     * depth.
     */
    public void drawMenuItems(int x, int y, int count) {
        Painter.drawImage(41, x, y, 20, (byte) 0, count);
        for (int i = 0; i < slotEnabled.length; i++) {
            if (slotEnabled[i]) {
                renderer.drawSlot((x + 90) - 25, (y + 57 - 35 + 30 * i), menuCursor == i ? 0 : 1, count + 1);
                drawMenuIcon((x + 106) - 25, (y + 60 - 35 + 30 * i), i, count + 2);
                if (menuCursor == i) {
                    if (frameCount % 5 >= 2) {
                        renderer.drawSlot((x + 60) - 25, (y + 57 - 35 + 30 * i), 3, count + 2);
                    }
                } else {
                    renderer.drawSlot((x + 60) - 25, (y + 57 - 35 + 30 * i), 3, count + 2);
                }
            } else {
                renderer.drawSlot((x + 90) - 25, (y + 57 - 35 + 30 * i), 2, count + 1);
                renderer.drawSlot((x + 60) - 25, (y + 57 - 35 + 30 * i), 4, count + 2);
            }
        }
        frameCount++;
    }

    void drawMenuIcon(int x, int y, int index, int depth) {
        // Icon cell i is 57x17 at source y = i * 17, anchor 20 (top left).
        Painter.drawRegion(21, x, y, 0, 0 + index * 17, 57, 17, 20, (byte) 0, depth);
    }

    /**
     * Confirm loads stage slotIds[menuCursor] through STATE_1 with spawn (0, 240); moving forward
     * stops at the last enabled row and moving back stops at row 0.
     */
    public void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case KEY_SOFT_LEFT:
            case KEY_FIRE:
            case KEY_5:
                byte stageId = (byte) slotIds[menuCursor];
                setState(STATE_1);
                game.stage = stageId;
                game.player.spawnX = 0;
                game.player.spawnY = 240;
                // Stage 49 is slotIds[4]; the event flag is raised only when it is entered while
                // scriptId is 20.
                if (game.scriptId == 20 && game.stage == 49) {
                    game.eventFlag = true;
                }
                break;
            case KEY_RIGHT:
            case KEY_DOWN:
            case KEY_6:
            case KEY_8:
                if (menuCursor < 5 && slotEnabled[menuCursor + 1]) {
                    menuCursor++;
                }
                break;
            case KEY_LEFT:
            case KEY_UP:
            case KEY_2:
            case KEY_4:
                if (menuCursor > 0) {
                    menuCursor--;
                }
                break;
        }
    }

    /**
     * dialog.dat layout: a short count of dialogs; per dialog an unsigned byte line count; per
     * line a signed speaker byte, a short byte length and that many UTF-8 bytes. On any read error
     * the stack trace is printed and the arrays keep whatever was filled so far.
     */
    public void loadDialog() {
        InputStream resourceAsStream = getClass().getResourceAsStream("/dat/dialog.dat");//读入对话
        DataInputStream inputstream = new DataInputStream(resourceAsStream);
        // Both arrays are nulled first, so a failure before the count is read leaves them null.
        dialogFlags = null;
        dialogText = null;
        try {
            short tmp_short = inputstream.readShort();
            dialogFlags = new byte[tmp_short][];
            dialogText = new String[tmp_short][];
                for (int i = 0; i < tmp_short; i++) {
                    int nameLines = Painter.toUnsigned(inputstream.readByte());
                        dialogFlags[i] = new byte[nameLines];
                        dialogText[i] = new String[nameLines];

                    for (int j = 0; j < nameLines; j++) {
                        dialogFlags[i][j] = inputstream.readByte();//讲话人头像
                        byte s[] = new byte[inputstream.readShort()];
                        inputstream.readFully(s);
                            dialogText[i][j] = new String(s, "UTF-8");
                    }
                }
            inputstream.close();
        } catch (Exception exception) {
            System.out.println("readDialog");
            exception.printStackTrace();
        }
    }

    /**
     * Cuts s into chunks of nLines characters: "abcdefghijkl" with 10 gives "abcdefghij" and "kl".
     * An empty string gives an empty Vector, and nLines must be at least 1 for the loop to end.
     */
    public static Vector splitText(String s, int nLines) {
        Vector vector = new Vector();
        while (!s.equals("")) {
            if (s.length() > nLines) {
                vector.addElement(s.substring(0, nLines));
                s = s.substring(nLines);
            } else {
                vector.addElement(s);
                s = "";
            }
        }
        return vector;
    }

    /**
     * Speaker 0 draws portrait image 10 with anchor 36 (bottom left) at the screen bottom and its
     * name right-aligned (anchor 24) near the right edge. Every other speaker draws the same image
     * through Collision.drawRegion with a final argument of 1 and its name left-aligned (anchor
     * 20) at x + 4. Names sit 105 px above the bottom.
     */
    void drawNameTag(Graphics graphics, int x, int y, int speaker) {
        graphics.setColor(0xffffff);
        switch (speaker) {
            case 0:
                graphics.drawImage(Collision.getImage(10), x, y + 220, 36);
                graphics.drawString(classNames[speaker], x + 176 - 4, y + 220 - 105, 24);
                break;
            default:
                Collision.drawRegion(graphics, 10, x, y + 220, 0, 0, Collision.getImage(10).getWidth(), Collision.getImage(10).getHeight(), 36, 1);
                graphics.drawString(classNames[speaker], x + 4, y + 220 - 105, 20);
                break;
        }
    }

    /**
     * When idle it shows two wrapped rows (10 characters each) 25 px apart, starting 60 px above
     * the bottom. A key sets typing, and then three rows slide up 5 px per frame inside a 50 px
     * clip. After 4 frames textCursor advances one row.
     */
    public void drawDialog(Graphics graphics, int i, int j) {
        drawNameTag(graphics, i, j, dialogFlags[dialogId][lineIndex]);
        drawCursor(graphics, i + 88, j + 220);
        graphics.setColor(0xffea5f);
        Vector vector = splitText(dialogText[dialogId][lineIndex], 10);
        int k = vector.size();
        if (typing) {
            graphics.setClip(i, SCREEN_HEIGHT + j - 60, SCREEN_WIDTH, 50);
            for (int line = textCursor; line < textCursor + 2 + BASE_STEP; line++) {
                if (line > k - 1){
                    continue;
                }
                graphics.drawString((String) vector.elementAt(line), i + 10, (j + 220 - 60) + (line - textCursor) * 25 - frameCount * 5, 20);
            }

            // A key pressed when the last row is already visible acts at once: it moves to the
            // next line, or ends the dialog on the last line. Example: 25 characters give rows of
            // 10, 10 and 5 (k = 3), so two scrolls reach textCursor 2 and the third press
            // advances.
            if (lineIndex >= dialogText[dialogId].length - 1) {
                if (textCursor + 1 > k - 1) {
                    finishDialog();
                    typing = false;
                    return;
                }
            } else if (textCursor + 1 >= k) {
                lineIndex++;
                textCursor = 0;
                frameCount = 0;
                typing = false;
                return;
            }
            frameCount++;
            if (frameCount >= 4) {
                typing = false;
                if (lineIndex >= dialogText[dialogId].length - 1) {
                    if (textCursor + 1 > k - 1) {
                        finishDialog();
                        typing = false;
                        frameCount = 0;
                        return;
                    }
                    textCursor++;
                } else {
                    if (textCursor + 1 >= k) {
                        lineIndex++;
                        textCursor = 0;
                        frameCount = 0;
                        typing = false;
                        return;
                    }
                    textCursor++;
                }
                typing = false;
            }
            return;
        }
        for (int line = textCursor; line < textCursor + 2; line++) {
            if (line > k - 1) {
                continue;
            }
            graphics.drawString((String) vector.elementAt(line), i + 10, (j + 220 - 60) + (line - textCursor) * 25, 20);
        }
    }

    /**
     * Swaps between the two cursor frames every 3 calls, since (animTick / 3) % 2 toggles; anchor
     * 33 is bottom, horizontal centre.
     */
    void drawCursor(Graphics graphics, int i, int j) {
        animTick++;
        int k = (animTick / 3) % 2;
        Collision.drawRegion(graphics, 11, i, j - 1, cursorFrames[k][0], cursorFrames[k][1], cursorFrames[k][2], cursorFrames[k][3], 33, 0);
    }

    /**
     * Colour codes by letter: 'R' red, 'B' blue (255), 'G' green (0x00ff00); 'A' and any other
     * character give the default yellow 0xffea5f.
     */
    public static int colorForChar(char c) {
        switch (c) {
            case 65:
                return 0xffea5f;
            case 82:
                return 0xff0000;
            case 66:
                return 255;
            default:
                return 0xffea5f;
            case 71:
                return 65280;
        }
    }

    /**
     * Dialog 4 also unlocks the player and dialog 8 clears the HUD dialog flag before play
     * resumes. Dialog 99 opens the shop in buy mode at the first entry with its confirm box
     * closed. Every other id returns to STATE_7.
     */
    public void finishDialog() {
        switch (dialogId) {
            case 4:
                game.player.locked = false;
                setState(STATE_7);
                break;
            case 8:
                setState(STATE_7);
                game.hud.dialogActive = false;
                break;
            case 99:
                renderer.shopMenuIndex = 0;
                renderer.buyMode = true;
                renderer.confirmOpen = false;
                setState(STATE_25);
                break;
            default:
                setState(STATE_7);
                break;
        }
        skipDialog = false;
    }

    /**
     * Plays the closing arc for 11 frames (0..10) and then routes the stage exit: a dead player
     * goes to the continue prompt, subPhase 79 or -1 goes to the ending credits, and anything else
     * reloads with stage = subPhase.
     */
    private void drawProgress(Graphics graphics) {
        GameMIDlet.frameDelay = 60;
        int i = 10;
        if (frameCount <= i) {
            int tmp = game.hud.viewX;
            int tmp2 = game.hud.viewY;
            int k = (tmp + 88) - 200;
            int l = (tmp2 + 110) - 200;
            int tmp3 = frameCount;
            int steps = i;
            drawTimerArc(tmp3, steps, k, l, false);
            frameCount++;
        } else {
            game.hud.setView(0, 0);
            game.player.hidden = false;
            if (game.player.hp <= 0) {
                Collision.stopSound();
                System.out.println("in");
                introFinished = true;
                setState(STATE_20);
                return;
            } else if (game.subPhase == 79) {
                setState(STATE_18);
            } else if (game.subPhase == -1) {
                Collision.stopSound();
                setState(STATE_18);
            } else {
                // resetStage runs before game.stage is replaced, so it acts on stage 21 itself.
                if (game.stage == 21) {
                    game.resetStage(true);
                }
                setState(STATE_1);
                game.stage = game.subPhase;
            }
        }
        // A ripple counter: drawQueue[0] grows every call, and any entry above threshold (1)
        // increments the next entry.
        drawQueue[0]++;
        for (int j = 0; j < drawQueue.length - 1; j++) {
            if (drawQueue[j] > threshold) {
                drawQueue[j + 1]++;
            }
        }

    }

    /**
     * The opening counterpart of drawProgress: after 11 frames of arc it enters live play with
     * menuReady cleared and game.idleCounter set to -20.
     */
    private void drawSplash(Graphics graphics) {
        int i = 10;
        if (frameCount <= i) {
            int tmp = game.hud.viewX;
            int tmp2 = game.hud.viewY;
            int j = (tmp + 88) - 200;
            int k = (tmp2 + 110) - 200;
            int tmp3 = frameCount;
            int l = i;
            drawTimerArc(tmp3, l, j, k, true);
        } else {
            setState(STATE_7);
            menuReady = false;
            game.idleCounter = -20;
        }
        frameCount++;
    }

    /**
     * Sweep = (totalSteps - frameStep) * (360 / totalSteps), so 10 steps move 36 degrees each.
     * With isIntro true it shrinks from 360 to 0, and otherwise frameStep is inverted so it grows
     * from 0 to 360. The 400x400 shape centred on (88, 110) covers the whole screen.
     */
    public void drawTimerArc(int frameStep, int totalSteps, int x, int y, boolean isIntro) {
        if (!isIntro) {
            frameStep = totalSteps - frameStep;
        }
        Painter.drawShape((byte) 2, (game.hud.viewX + 88) - 200, (game.hud.viewY + 110) - 200, 400, 400, 90, (totalSteps - frameStep) * (360 / totalSteps), true, 20, 0, 3000);
    }

    private void drawAboutPage(Graphics graphics, int x, int y) {
        fillScreen(graphics, 0);
        graphics.setFont(gameFont);
        // Lines are 25 px apart from y + 10, centred on x + 88.
        for (int i = 0; i < aboutLines.length; i++) {
            Painter.drawText((byte) 4, aboutLines[i], x + 88, y + 10 + i * 25, 16 | 1, 0xc036c7, 1);
        }

        drawSoftKeys("", "返回");
    }

    private void drawHelpPage(Graphics graphics, int i, int j) {
        int k = 5;
        // Five lines per page, so the 8 help lines give (8 - 1) / 5 + 1 = 2 pages. frameCount is
        // the page index and is wrapped into range, with -1 becoming 1.
        pageCount = (helpLines.length - 1) / k + 1;
        if (frameCount >= pageCount || frameCount < 0) {
            frameCount = (frameCount + pageCount) % pageCount;
        }
        int l = frameCount * k;
        fillScreen(graphics, 0);
        Painter.drawText((byte) 4, "游戏帮助", (game.hud.viewX + 88) + 1, 15 + game.hud.viewY, 16 | 1, 0xc036c7, 111);
        for (int row = 0; row < k && l + row < helpLines.length; row++) {
            Painter.drawText((byte) 4, helpLines[l + row], (game.hud.viewX + 88), 40 + row * 24 + game.hud.viewY, 16 | 1, 0xc036c7, 111);
        }

        // "<<" is hidden on the first page and ">>" on the last.
        if (frameCount != 0) {
            Painter.drawText((byte) 4, "<<", (game.hud.viewX + 88) - 1, 205 + game.hud.viewY, 32 | 8, 0xc036c7, 111);
        }
        if (frameCount != pageCount - 1) {
            Painter.drawText((byte) 4, ">>", (game.hud.viewX + 88) + 1, 205 + game.hud.viewY, 32 | 4, 0xc036c7, 111);
        }
        drawSoftKeys("", "返回");
    }

    /**
     * Maps letter codes to keypad codes in a 3x4 grid: r t y, f g h, v b n and u m j become 1 2 3,
     * 4 5 6, 7 8 9 and * 0 #. Any other code passes through unchanged.
     */
    int mapKeyCode(int code) {
        switch (code) {
            case 121: // 'y'
                return KEY_3;

            case 116: // 't'
                return KEY_2;

            case 117: // 'u'
                return KEY_STAR;

            case 118: // 'v'
                return KEY_7;

            case 102: // 'f'
                return KEY_4;

            case 103: // 'g'
                return KEY_5;

            case 104: // 'h'
                return KEY_6;

            case 114: // 'r'
                return KEY_1;

            case 110: // 'n'
                return KEY_9;

            case 98: // 'b'
                return KEY_8;

            case 109: // 'm'
                return KEY_0;

            case 106: // 'j'
                return KEY_POUND;

            default:
                break;
        }
        return code;
    }

    /**
     * The translated key is stored in lastKey and then handled only by the branch for the current
     * state.
     */
    public void keyPressed(int keyCode) {
        int keyCode_m;
        keyCode_m = mapKeyCode(keyCode);
        lastKey = keyCode_m;
        switch (state) {
            case STATE_NEG3:
                SplashScreen.keyPressed(keyCode_m);
                break;
            case STATE_2:
                // Up and left wrap from 0 to the last item, and down and right wrap from the last
                // to 0. Confirm only sets pressedStart; drawMainMenu performs the action on the
                // next paint.
                switch (keyCode_m) {
                    case KEY_LEFT:
                    case KEY_UP:
                    case KEY_2:
                    case KEY_4:
                        upPressed = true;
                        if (menuIndex > 0) {
                            menuIndex--;
                        } else {
                            menuIndex = menuItems.length - 1;
                        }
                        break;
                    case KEY_RIGHT:
                    case KEY_DOWN:
                    case KEY_6:
                    case KEY_8:
                        downPressed = true;
                        if (menuIndex < menuItems.length - 1) {
                            menuIndex++;
                        } else {
                            menuIndex = 0;
                        }
                        break;
                    case KEY_FIRE:
                    case KEY_SOFT_LEFT:
                    case KEY_5:
                        if (!pressedStart) {
                            pressedStart = true;
                        }
                        break;
                }
                return;
            case STATE_5:
                switch (keyCode_m) {
                    default:
                        break;
                    case KEY_LEFT:
                    case KEY_4:
                        if (frameCount > 0) {
                            frameCount--;
                        } else {
                            frameCount = pageCount - 1;
                        }
                        break;
                    case KEY_RIGHT:
                    case KEY_6:
                        if (frameCount < pageCount - 1) {
                            frameCount++;
                        } else {
                            frameCount = 0;
                        }
                        break;
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                        frameCount = 0;
                        setState(prevState);
                        break;
                }
                return;
            case STATE_6:
                switch (keyCode_m) {
                    default:
                        break;
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                        setState(prevState);
                        break;
                }
                return;
            case STATE_10:
                // Fire, 5, down or 8 starts one row scroll unless one is running; 0 ends the whole
                // dialog at once through finishDialog.
                switch (keyCode_m) {
                    case KEY_FIRE:
                    case KEY_DOWN:
                    case KEY_5:
                    case KEY_8:
                        if (!typing) {
                            typing = true;
                            frameCount = 0;
                        }
                        break;
                    case KEY_0:
                        finishDialog();
                        typing = false;
                        frameCount = 0;
                        break;
                }
                return;
            case STATE_7:
            case STATE_43:
                game.player.keyPressed(keyCode_m);
                return;
            case STATE_20:
                // frameCount toggles between 0 and 1 in either direction. Confirming 0 reloads
                // through STATE_1 with full HP and MP, while 1 or the right soft key goes to the
                // main menu.
                switch (keyCode_m) {
                    case KEY_RIGHT:
                    case KEY_DOWN:
                    case KEY_6:
                    case KEY_8:
                        if (frameCount < 1) {
                            frameCount++;
                        } else {
                            frameCount = 0;
                        }
                        break;
                    case KEY_LEFT:
                    case KEY_UP:
                    case KEY_4:
                    case KEY_2:
                        if (frameCount > 0) {
                            frameCount--;
                        } else {
                            frameCount = 1;
                        }
                        break;
                    case KEY_FIRE:
                    case KEY_SOFT_LEFT:
                    case KEY_5:
                        Collision.stopSound();
                        switch (frameCount) {
                            case 0:
                                setState(STATE_1);
                                game.player.hp = game.player.maxHp;
                                game.player.mp = game.player.maxMp;
                                break;
                            case 1:
                                setState(STATE_2);
                                break;
                        }
                        frameCount = 0;
                        break;
                    case KEY_SOFT_RIGHT:
                        setState(STATE_2);
                        break;
                }
                return;
            case STATE_73:
                switch (keyCode_m) {
                    case KEY_SOFT_RIGHT:
                        setState(STATE_2);
                        break;
                    case KEY_SOFT_LEFT:
                        GameMIDlet.setExitAction(0);
                        GameMIDlet.exitGame();
                        break;
                }
                return;
            case STATE_71:
                switch (keyCode_m) {
                    case KEY_SOFT_RIGHT:
                        GameMIDlet.exitGame();
                        break;
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        GameMIDlet.setExitAction(1);
                        GameMIDlet.exitGame();
                        break;
                }
                return;
            case STATE_70:
                switch (keyCode_m) {
                    case KEY_SOFT_RIGHT:
                        setState(STATE_71);
                        break;
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        setState(prevState);
                        break;
                }
                return;
            // Restores the saved state directly rather than through setState, so frameCount and
            // menuIndex keep their values from before the pause.
            case STATE_50:
                state = resumeState;
                suspended = false;
                return;
            case STATE_23:
                renderer.handleScreenKey(keyCode_m);
                return;
            case STATE_74:
                renderer.handleSubMenuKey(keyCode_m);
                return;
            case STATE_25:
                renderer.handleShopKey(keyCode_m);
                return;
            case STATE_37:
                handleMenuKey(keyCode_m);
                return;
            case STATE_80:
                handleSkillKey(keyCode_m);
                return;
        }
    }

    /**
     * Forwards the release to the player only during play or STATE_43, but always clears the key's
     * bit in flagBits.
     */
    public void keyReleased(int keyCode) {
        int translated = mapKeyCode(keyCode);
        heldKey = -1;
        if (state == STATE_7 || state == STATE_43) {
            game.player.keyReleased(translated);
            lastKey = 0;
        }
        clearFlag(translated);
    }

    /**
     * After drawing, both counts are reset so the next frame starts with an empty queue.
     */
    private void flushDrawQueue(Graphics graphics) {
        sortDrawQueue();
        for (int i = 0; i < Collision.commandCount; i++) {
            Collision.drawCommand(graphics, Collision.drawOrder[i]);
        }
        Collision.commandCount = 0;
        Collision.paramCount = 0;
    }

    // insertion sort of the queued draw commands by depth
    private void sortDrawQueue() {
        // Comparisons are strict, so commands of equal depth keep their queue order; lower depths
        // are drawn first, so higher depths end up on top. Depths 5, 2, 8 are drawn in the order
        // 2, 5, 8.
        for (int i = 1; i < Collision.commandCount; i++) {
            if (Collision.drawDepth[Collision.drawOrder[i]] < Collision.drawDepth[Collision.drawOrder[i - 1]]) {
                int temp = Collision.drawOrder[i];
                int j = i - 1;
                do {
                    Collision.drawOrder[j + 1] = Collision.drawOrder[j];
                    j--;
                } while (j >= 0 && Collision.drawDepth[temp] < Collision.drawDepth[Collision.drawOrder[j]]);
                Collision.drawOrder[j + 1] = temp;
            }
        }
    }

    public void showNotify() {

    }

    /**
     * A dialog is left running when the canvas is hidden. Otherwise the state is saved only on the
     * first hide, so a second hide cannot save the pause state itself, and key bits are cleared so
     * no key stays held.
     */
    public void hideNotify() {
        if (state == STATE_10) {
            return;
        }
        if (!suspended) {
            resumeState = state;
        }
        suspended = true;
        state = 50;
        flagBits = 0;
    }

    /**
     * Splits num into digits, least significant first, then draws them most significant first from
     * x, each step being digitWidth + spacing wide. 305 draws 3, 0, 5, and 0 draws a single "0".
     * Ten slots cover every positive int; it returns the digit count.
     */
    public static int drawNumber(int imageId, int num, int x, int y, int digitWidth, int spacing, int anchor, int depth, int digitHeight, int srcY) {
        int width = digitWidth;
        int digitCount = 0;
        int[] digits = new int[10];
        do {
            digits[digitCount] = num % 10;
            num /= 10;
            digitCount++;
        } while (num > 0);
        for (int n = 0; n < digitCount; n++) {
            Painter.drawRegion(imageId, x + n * (width + spacing), y, digits[(digitCount - 1) - n] * digitWidth, srcY, digitWidth, digitHeight, anchor, (byte) 0, depth);
        }
        return digitCount;
    }

    /**
     * Same as drawNumber but shifted left by half the total width: 3 digits of width 8 with
     * spacing 1 span 27 px, so the first starts at x - 13.
     */
    public static int drawCenteredNumber(int imageId, int num, int x, int y, int digitWidth, int spacing, int anchor, int depth, int digitHeight, int srcY) {
        int width = digitWidth;
        int digitCount = 0;
        int[] digits = new int[10];
        do {
            digits[digitCount] = num % 10;
            num /= 10;
            digitCount++;
        } while (num > 0);
        for (int n = 0; n < digitCount; n++) {
            Painter.drawRegion(imageId, (x + n * (width + spacing)) - (digitCount * (width + spacing)) / 2, y, digits[(digitCount - 1) - n] * digitWidth, srcY, digitWidth, digitHeight, anchor, (byte) 0, depth);
        }
        return digitCount;
    }
    
    /**
     * Boot sequence of 20 steps: step 3 loads renderer resources, step 4 the dialogs, and step 6
     * both animation data files; step 21 opens the main menu. The percentage is drawn before
     * frameCount is incremented.
     */
    public void loadStep(Graphics graphics) {
        fillScreen(graphics, 0);

        /**
         * 加载
         */
        int l = 130;
        Painter.drawText((byte) 4, "加载中……", game.hud.viewX + 88, (game.hud.viewY + l) - 10, 17, 0xffffff, 2);
        Painter.drawText((byte) 4, new StringBuffer().append(frameCount * 5).append("%").toString(), game.hud.viewX + 88, game.hud.viewY + l + 20, 17, 0xffffff, 2);
        frameCount++;
        switch (frameCount) {
            case 3:
                renderer.loadResources();
                break;
            case 4:
                loadDialog();
                break;
            case 6:
                // Each file is expected to load as {short[] indices, short[][] frames, byte[]
                // flags}; Assets.init runs only after both sets are stored.
                Object data[] = Assets.load("r0.dat");
                Assets.indices0 = (short[]) data[0];
                Assets.frames0 = (short[][]) data[1];
                Assets.flags0 = (byte[]) data[2];
                data =
                        Assets.load("r1.dat");
                Assets.indices1 = (short[]) data[0];
                Assets.frames1 =
                        (short[][]) data[1];
                Assets.flags1 = (byte[]) data[2];
                Assets.init();
                break;
            case 21:
                setState(STATE_2);
                break;
            case 1:
            case 2:
            case 5:
            default:
                break;
        }
    }

    /**
     * Alpha becomes alpha * 255 / alphaMax in the top byte, for example 10 / 20 gives 127. The
     * whole buffer is filled, but drawRGB reads only width * height pixels with width as the scan
     * length.
     */
    public static void fillRgbRect(Graphics graphics, int x, int y, int width, int height, int alpha, int alphaMax, int color) {
        for (int i = 0; i < pixelBuf.length; i++) {
            pixelBuf[i] = alpha * 255 / alphaMax << 24 | color & 0xffffff;
        }
        graphics.drawRGB(pixelBuf, 0, width, x, y, width, height, true);
    }

    /**
     * Resets progress, money (100), experience, level, script flags, skill levels (all 10) and
     * tutorial prompts; the stage is taken from game.scriptBusy. recalcEquipStats runs after level
     * and experience are reset.
     */
    public void startNewGame() {
        System.out.println("new");
        game.stage = game.scriptBusy;
        game.finished = false;
        game.pauseFlag = false;
        game.active = true;
        game.idleTimer = 0;
        game.coins = 100;
        game.player.experience = 0;
        for (int i = 0; i < game.scriptDone.length; i++) {
            game.scriptDone[i] = 0;
        }

        game.player.level = 1;
        game.enemies = null;
        game.player.killCount = 0;
        renderer.recalcEquipStats();
        // Every entry was just zeroed, so when the array is non-empty this picks script 0.
        for (int i = 0; i < game.scriptDone.length; i++) {
            if (game.scriptDone[i] == 0) {
                game.scriptId = i;
                break;
            }
        }

        for (int j = 0; j < MainCanvas2.skillLevels.length; j++) {
            for (int k = 0; k < MainCanvas2.skillLevels[j].length; k++) {
                MainCanvas2.skillLevels[j][k] = 10;
            }

        }
    	renderer.resetProgress();
    	for (int i = 0; i < slotStates.length; i++) {
      	slotStates[i] = 0;
    	}
    	System.out.println("关卡：："+game.stage);
    }

    /**
     * Returns the grey from before stepping, with all three channels equal: fadeLevel 24 gives
     * 0x181818. The level is then clamped to 0..255.
     */
    public int stepFade(int step) {
        int color = fadeLevel * 0x10000;
        color += fadeLevel * 256;
        color += fadeLevel;
        fadeLevel += step;
        if (fadeLevel >= 255) {
            fadeLevel = 255;
        } else if (fadeLevel <= 0) {
            fadeLevel = 0;
        }
        return color;
    }

    /**
     * Each key gets its own bit; unlisted keys return 0, which makes isFlagSet false and setFlag
     * and clearFlag no-ops for them.
     */
    public static int keyToBit(int key) {
        switch (key) {
            case KEY_UP:
                return 1;
            case KEY_DOWN:
                return 2;
            case KEY_LEFT:
                return 4;
            case KEY_RIGHT:
                return 8;
            case KEY_FIRE:
                return 0x40;
            case KEY_SOFT_LEFT:
                return 0x10;
            case KEY_SOFT_RIGHT:
                return 0x20;
            case KEY_1:
                return 0x100;
            case KEY_3:
                return 0x400;
            case KEY_7:
                return 0x4000;
            case KEY_9:
                return 0x10000;
            case KEY_2:
                return 0x200;
            case KEY_4:
                return 0x800;
            case KEY_6:
                return 0x2000;
            case KEY_8:
                return 0x8000;
            case KEY_5:
                return 0x1000;
            case KEY_0:
                return 0x80;
            default:
                return 0;
        }
    }

    public static boolean isFlagSet(int key) {
        return (flagBits & keyToBit(key)) != 0;
    }

    public static void setFlag(int key) {
        flagBits |= keyToBit(key);
    }

    public static void clearFlag(int key) {
        flagBits &= ~keyToBit(key);
    }

    /**
     * Returns the first prompt index still in state 0, or -1 when all have been shown.
     */
    int findFreeSlot() {
        for (int i = 0; i < slotStates.length; i++) {
            if (slotStates[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only during live play, and not while the player is in action 11, 12, 13 or 20 or a script is
     * waiting. After 20 such frames since the last state change, it opens the first prompt still
     * at 0. Because setState zeroes frameCount, each later prompt waits another 20 frames.
     */
    public void updateTrigger() {
        if (state != STATE_7) {
            return;
        }
        // 判断是否需呀触发
        if (    game.player.action == 12 ||
                game.player.action == 13 ||
                game.player.action == 11 ||
                game.player.action == 20 ||
                game.scriptWait) {
            return;
        }

        frameCount++;
        if (frameCount < 20) {
            return;
        }
        for (int i = 0; i < slotStates.length; i++) {
            if (slotStates[i] == 2) {
                continue;
            }
            if (slotStates[i] == 0) {
                trySlot(i);
                break;
            }
        }
    }

    /**
     * Each open prompt waits for its own key: 4/left, 6/right, 2/up, 8/down, 5/fire, 1 or 3, star
     * or pound, and for the last prompt any key. A match marks it done, returns to play, forwards
     * the key to the player and sets cooldown.
     */
    public void handleSkillKey(int key) {
        if (slotStates[0] == 1) {
            if (key != KEY_5 && (key == KEY_4 || key == KEY_LEFT)) {
                slotStates[0] = 2;
                setState(STATE_7);
                game.player.keyPressed(key);
                cooldown = 5;
            }
        }

        if (slotStates[1] == 1) {
            if (key != KEY_5) {
                if (key == KEY_6 || key == KEY_RIGHT) {
                    slotStates[1] = 2;
                    setState(STATE_7);
                    game.player.keyPressed(key);
                    cooldown = 5;
                }
            }

        }

        if (slotStates[2] == 1) {
            if (key != KEY_5) {
                if (key == KEY_2 || key == KEY_UP) {
                    slotStates[2] = 2;
                    setState(STATE_7);
                    game.player.keyPressed(key);
                    cooldown = 5;
                }
            }

        }

        if (cooldown <= 0) {
            if (slotStates[3] == 1) {
                if (key != KEY_5) {
                    if (key == KEY_8 || key == KEY_DOWN) {
                        slotStates[3] = 2;
                        setState(STATE_7);
                        game.player.keyPressed(key);
                        cooldown = 5;
                    }
                }

            }
        }

        if (slotStates[4] == 1) {
            if (key == KEY_5 || key == KEY_FIRE) {
                slotStates[4] = 2;
                setState(STATE_7);
                game.player.keyPressed(key);
                cooldown = 5;
            }
        }

        // The skill prompt also refills MP. The potion prompt refills HP and passes item 44 (star)
        // or 48 (pound) to MainCanvas2.useItem.
        if (slotStates[5] == 1) {
            if (key == KEY_1 || key == KEY_3) {
                slotStates[5] = 2;
                setState(STATE_7);
                game.player.keyPressed(key);
                cooldown = 5;
                game.player.mp = game.player.maxMp;
            }
        }

        if (slotStates[6] == 1) {
            if (key == KEY_STAR || key == KEY_POUND) {
                slotStates[6] = 2;
                setState(STATE_7);
                game.player.keyPressed(key);
                cooldown = 5;
                game.player.hp = game.player.maxHp;
                if (key == KEY_STAR) {
                    MainCanvas2.useItem(44, 0);
                } else {
                    MainCanvas2.useItem(48, 0);
                }
            }
        }

        if (slotStates[7] == 1) {
            slotStates[7] = 2;
            setState(STATE_7);
            cooldown = 4;
        }
    }

    /**
     * Opens a prompt only from state 0 and reports whether it did. setState runs before frameCount
     * is zeroed again, so the prompt starts at frame 0.
     */
    public boolean trySlot(int slot) {
        if (slotStates[slot] == 0) {
            slotIndex = slot;
            setState(STATE_80);
            slotStates[slot] = 1;
            frameCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Four rounded rectangles, each inset 1 px with a rising depth, so every inner one paints over
     * the previous and leaves a three-ring border.
     */
    void drawFrame(int x, int y, int width, int height, int depth) {
        Painter.drawShape((byte) 1, x, y, width, height, 5, 5, true, 20, 17470, depth);
        Painter.drawShape((byte) 1, x + 1, y + 1, width - 2, height - 2, 5, 5, true, 20, 8174256, depth + 1);
        Painter.drawShape((byte) 1, x + 2, y + 2, width - 4, height - 4, 5, 5, true, 20, 3234134, depth + 2);
        Painter.drawShape((byte) 1, x + 3, y + 3, width - 6, height - 6, 5, 5, true, 20, 4618099, depth + 3);
    }

    /**
     * The panel is centred with (176 - 170) / 2 = 3 px margins. Prompts 0 to 3 show the key icon
     * beside the player in the move direction and again in the panel; prompt 4 shows it only in
     * the panel, and prompts 5 and 6 show blinking key hints. The tip text follows in 10-character
     * rows 20 px apart.
     */
    public void drawEquipMenu(int x, int y) {
        drawFrame(x + (SCREEN_WIDTH - panelWidth) / 2, y + 20, panelWidth, 83, 200);
        frameCount++;
        switch (slotIndex) {
            case 0:
                drawTab(game.player.screenX - 40, game.player.screenY - 20, 4, 3);
                drawTab(x + 88, y + 20 + 75, 4, 3);
                break;
            case 1:
                drawTab(game.player.screenX + 30, game.player.screenY - 20, 6, 3);
                drawTab(x + 88, y + 20 + 75, 6, 3);
                break;
            case 2:
                drawTab(game.player.screenX, game.player.screenY - 65, 2, 3);
                drawTab(x + 88, y + 20 + 75, 2, 3);
                break;
            case 3:
                drawTab(game.player.screenX, game.player.screenY + 15, 8, 3);
                drawTab(x + 88, y + 20 + 75, 8, 3);
                break;

            case 4:
                drawTab(x + 88, y + 20 + 75, 5, 3);
                break;
            case 5: // '\005'
                MainCanvas2.drawKeyHint((x + 54), (y + 195) - 2, 1000, true, (blinkTick / 4) % 2 == 0);
                break;

            case 6: // '\006'
                MainCanvas2.drawKeyHint((x + 54), (y + 195) - 2, 1000, (blinkTick / 4) % 2 == 0, true);
                break;
            default:
                break;
        }
        Vector tipLines = splitText(tipTexts[slotIndex], 10);
        for (int j = 0; j < tipLines.size(); j++) {
            Painter.drawText((byte) 4, (String) tipLines.elementAt(j), x + ((SCREEN_WIDTH - panelWidth) / 2) + 9, y + 30 + (j * 20), 20,  0xe10735, 2000);
        }
        frameCount++;
    }

    /**
     * The key's position in {2, 4, 5, 6, 8} picks the 18 px source column, and (blinkTick / 4) % 2
     * alternates the 17 px source row every 4 paints; an unlisted key uses column 0.
     */
    public void drawTab(int x, int y, int key, int depth) {
        int col = ((blinkTick / 4) % 2);
        int row = 0;
        byte[] keys = {2, 4, 5, 6,8};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                row = i;
                break;
            }
        }
        Painter.drawRegion(29, x, y, row * 18, 17 * col, 18, 17, depth, (byte)0, 500);
    }

}
