/*
 * Drives a small phone game from one full-screen Canvas. A byte currentState picks what paint
 * draws into a static 176 x 204 back buffer each frame, and how handleKey routes each key. The
 * screens are a splash, two staged loaders, a main menu, help and about pages, play through
 * EnemyManager, ring wipes around each stage, a continue prompt, a scrolling ending, a pause
 * screen and exit prompts. setState zeroes frameTick and menuSelect, which each screen reuses as
 * its tick, page or cursor. Most drawing is queued through Draw, and paint ends by depth-sorting
 * and flushing the Collision sprite queue, then copying the buffer to the screen.
 */
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

    // ── 屏幕常量 ────────────────────────────────────────────────────────
    public static final int screenWidth  = 176;
    public static final int screenHeight = 204;
    protected static final Font font = Font.getFont(0, 0, 8);

    public static byte soundFlag = 0;

    // ── 按键常量 ────────────────────────────────────────────────────────
    public static final int GAME_UP    = 1;
    /**
     * The GAME_* values equal the MIDP game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8), so
     * normalizeKey can fold them onto the digit codes 48 to 57, which never overlap them.
     */
    public static final int GAME_DOWN  = 6;
    public static final int GAME_LEFT  = 2;
    public static final int GAME_RIGHT = 5;
    public static final int GAME_FIRE  = 8;
    /**
     * Raw soft key codes. Being negative, they never match a digit or a game action, and
     * translateKey passes them through unchanged.
     */
    public static final int KEY_SOFT_LEFT  = -21;
    public static final int KEY_SOFT_RIGHT = -22;
    public static final byte KEY_0    = 48;
    public static final byte KEY_1    = 49;
    public static final byte KEY_2    = 50;
    public static final byte KEY_3    = 51;
    public static final byte KEY_4    = 52;
    public static final byte KEY_5    = 53;
    public static final byte KEY_6    = 54;
    public static final byte KEY_7    = 55;
    public static final byte KEY_8    = 56;
    public static final byte KEY_9    = 57;
    public static final byte KEY_STAR = 42;
    public static final byte KEY_HASH = 35;
    protected static final byte ACTION_BACK  = -3;
    protected static final byte ACTION_UP    = 1;
    protected static final byte ACTION_DOWN  = 2;
    protected static final byte ACTION_LEFT  = 5;
    protected static final byte ACTION_RIGHT = 6;
    protected static final byte ACTION_FIRE  = 7;

    // ── 游戏状态常量 ─────────────────────────────────────────────────────
    protected static final byte STATE_LOADING        = 14;
    protected static final byte STATE_MENU           = 15;
    protected static final byte STATE_INTRO          = 18;
    protected static final byte STATE_HELP_PAGE      = 20;
    protected static final byte STATE_GAME           = 23;
    protected static final byte STATE_PAUSED         = 34;
    protected static final byte STATE_LOAD_DATA      = 43;
    protected static final byte STATE_EXIT_CONFIRM   = 70;
    protected static final byte STATE_EXIT_DIALOG    = 71;
    protected static final byte STATE_ENDING         = 73;

    // ── 状态字段 ─────────────────────────────────────────────────────────
    static byte currentState = STATE_PAUSED;
    /**
     * paint sets this to 2 while the main menu shows and to 7 while the game runs. Help, about and
     * the exit prompt then return with setState(pendingAction) to whichever of the two was painted
     * last. Its first value, -3, is the splash state.
     */
    static byte pendingAction = ACTION_BACK;

    public static byte menuIndex;
    /**
     * Counter shared by all screens: it is the animation tick, the help page or the yes/no cursor,
     * depending on currentState. setState and handleKey reset it, and the draw methods advance it.
     */
    static int frameTick = 0;
    /**
     * Main menu cursor, kept in 0..5 by the wrapping in handleKey.
     */
    static int menuSelect = 0;
    public static int paintCount = 0;

    // ── 游戏实例 ─────────────────────────────────────────────────────────
    static EnemyManager gameState;
    static GameCanvas instance;
    static MenuScreen hud;

    /**
     * Only the length, 6, is read; it bounds the wrapping cursor in handleKey. drawIntro shows the
     * choices as image rows, not as these strings.
     */
    String[] menuItems = {
        "新游戏", "继续游戏", "更多游戏", "帮助", "关于", "退出"
    };
    protected static final byte MENU_TEXT_COLOR = 50;

    // -------- 视口投影 --------
    int originX;
    int originY;

    // -------- 双缓冲 --------
    static Image backBuffer = Image.createImage(176, 204);
    /**
     * Graphics of the static back buffer. All screens draw into it, and paint copies the buffer to
     * the screen once per frame.
     */
    Graphics backGraphics;
    int drawCount;

    // -------- 点击菜单 --------
    static int clickTick = 0;
    /**
     * Set by a confirm key on the main menu and consumed by the next drawIntro, so the choice is
     * acted on inside paint, once per press.
     */
    static boolean pendingSelect;

    // ── 列参数 ───────────────────────────────────────────────────────────
    byte nodeHeight;
    byte nodeWidth;
    int cellSize;
    int columnCount;
    int[] columnHeights;
    int columnOffset;

    private static final String[] aboutTexts = {
        "关 于",
        "星河示例互动",
        "娱乐工作室",
        "客服电话",
        "13800000000",
        "客服邮箱",
        "service@studio.example"
    };

    private int pageCount;
    static final String[] helpTexts = {
        "上下左右键或",
        "数字键2,4,6,8:移动",
        "数字键1:释放技能",
        "中间键或数字键5",
        "攻击",
        "*键使用生命药剂",
        "#键使用气力药剂",
        "左软键：进入菜单/确定",
        "右软键：返回"
    };

    /**
     * State restored when a key is pressed on the pause screen. hideNotify stores it only while
     * not already paused.
     */
    byte savedState;
    boolean paused;

    public GameCanvas() {
        originX = gameState.hud.cameraX + 0;
        originY = gameState.hud.cameraY + 50;
        backGraphics = backBuffer.getGraphics();
        drawCount = 0;
        nodeHeight = 8;
        nodeWidth = 1;
        // 176 / 8 = 22, so columnCount = 204 / 22 + 1 = 10 and columnOffset = 10 * 1 + 22 / 2 + 2
        // = 23. columnHeights gets one entry per column.
        cellSize = screenWidth / nodeHeight;
        columnCount = screenHeight / cellSize + 1;
        columnHeights = new int[columnCount];
        columnOffset = columnCount * nodeWidth + cellSize / 2 + 2;
        setFullScreenMode(true);
        instance = this;
        // EnemyManager is built before MenuScreen, which takes it in its constructor.
        gameState = new EnemyManager();
        hud = new MenuScreen(gameState);
        GameScreens.init();
        // -3 selects the splash in paint and GameScreens.handleKey in handleKey, replacing the
        // field's initial 34.
        currentState = ACTION_BACK;
    }

    /**
     * Every state reuses frameTick and menuSelect as its own counter or cursor, so both start at 0
     * on each change. The new state is assigned directly, with no exit step for the old one.
     */
    public static void setState(byte state) {
        frameTick = 0;
        menuSelect = 0;
        currentState = state;
        // When the main menu is entered and the game was the last of the two return targets
        // painted, every enemy slot is nulled, the array is dropped and Collision is reset, so a
        // later game starts with no enemies.
        if (state == 2 && pendingAction == ACTION_FIRE) {
            if (gameState.enemies != null) {
                for (int i = 0; i < gameState.enemies.length; i++) {
                    gameState.enemies[i] = null;
                }
                gameState.enemies = null;
            }
            Collision.reset();
        }
    }

    /**
     * 主菜单 — 每帧重画
     */
    public void drawIntro(Graphics g) {
        clearScreen(g, 0);

        // Maps menuSelect to a row of image 5. Row 3 is skipped, so the six choices read rows 0,
        // 1, 2, 4, 5 and 6.
        byte[] actionTable = {
            0, 1, 2, 4, 5, 6
        };

        drawHint();
        drawProgressItem(
            gameState.hud.cameraX + 88,
            gameState.hud.cameraY + screenHeight - 40,
            actionTable[menuSelect],
            10
        );

        if (pendingSelect) {
            // Set on every confirm, whichever choice is taken.
            Fighter.SELECT_ANIM = true;
            switch (menuSelect) {
                case 0:
                    startNewGame();
                    setState((byte) 1);
                    break;
                case 1:
                    // Continue first resets everything to new-game defaults, then loads save slot
                    // 0 over them before entering loading.
                    startNewGame();
                    hud.loadSlot(0, true);
                    setState((byte) 1);
                    break;
                case 2:
                    setState((byte) 73);
                    break;
                case 3:
                    setState((byte) 5);
                    break;
                case 4:
                    setState((byte) 6);
                    break;
                case 5:
                    setState((byte) 70);
                    break;
            }
            // Both are cleared after acting, so one press triggers one choice, and the cursor
            // returns to the first entry.
            menuSelect = 0;
            pendingSelect = false;
        }
    }

    private void drawHint() {
        Draw.drawSprite(21, gameState.hud.cameraX, gameState.hud.cameraY, 20, (byte) 0, 0);
    }

    /**
     * Rows in image 5 are 20 px apart, so index 4 reads a 105 x 20 region from y 80. Each call
     * also advances frameTick.
     */
    public void drawProgressItem(int x, int y, int index, int color) {
        Draw.drawClip(5, x, y,
                0, index * 20, 0x69, 0x14,
                0x11, (byte) 0, color);
        frameTick++;
    }

    public static void clearScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Text rises 5 px per tick from 204 and stops at y 10 from tick 39 on, since 204 - 39 * 5 = 9
     * is clamped. Lines show through tick 100, and tick 101 returns to the main menu.
     */
    private void drawEnding() {
        frameTick++;
        int scrollY = 204 - frameTick * 5;
        if (scrollY < 10) {
            scrollY = 10;
        }

        if (frameTick <= 100) {
            String[] lines = {
                "后续",
                "黑暗魔王蒂鲁",
                "尔会就此消失",
                "吗，艾蕾丝究",
                "竟为何成为",
                "了拉尔斯的躯",
                "体，菲力亚能",
                "否拯救世界。",
                "恭喜通关"
            };
            for (int i = 0; i < lines.length; i++) {
                Draw.drawString((byte) 4, lines[i], gameState.hud.cameraX + 88, scrollY + i * 20,
                        Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 0);
            }
        } else {
            setState((byte) 2);
        }
    }

    protected void paint(Graphics g) {
        drawCount++;
        // drawCount only grows here, so from the 1001st paint on System.gc is requested on every
        // frame.
        if (drawCount > 0x3e8) {
            System.gc();
        }
        paintCount++;
        backGraphics.setFont(font);
        g.setFont(font);
        // Reset each frame, so help and about get 0, 0 as their origin while the other screens add
        // the HUD camera offsets.
        originX = 0;
        originY = 0;

        switch (currentState) {
            case -3:
                GameScreens.drawSplash(backGraphics);
                break;
            case 1:
                drawLoading(backGraphics);
                break;
            case 2:
                // The menu always draws with the camera at 0, 0. Marking pendingAction 2 makes
                // later back keys return here.
                gameState.hud.setCamera(0, 0);
                pendingAction = ACTION_DOWN;
                clearScreen(backGraphics, 0);
                drawIntro(backGraphics);
                break;
            case 5:
                clearScreen(backGraphics, 0);
                drawHelpPage(backGraphics, originX, originY);
                break;
            case 6:
                clearScreen(backGraphics, 0);
                drawHelp(backGraphics, originX, originY);
                break;
            case 7:
                // Marks the game as the return target. This also makes the next entry to the main
                // menu clear the enemies in setState.
                pendingAction = ACTION_FIRE;
                gameState.update();
                gameState.render(backGraphics, true);
                break;
            case 14:
                // The game keeps updating and drawing under the opening ring until drawStageEnter
                // switches to state 7.
                gameState.update();
                gameState.render(backGraphics, true);
                drawStageEnter(backGraphics);
                break;
            case 15:
                drawSpinner(backGraphics);
                break;
            case 18:
                clearScreen(backGraphics, 0);
                drawEnding();
                break;
            case 20:
                clearScreen(backGraphics, 0);
                drawQuitConfirm(backGraphics);
                break;
            case 23:
                clearScreen(backGraphics, 0);
                hud.drawHud(gameState.hud.cameraX, gameState.hud.cameraY);
                break;
            case 34:
                drawLoadingBar(backGraphics);
                break;
            case 70:
                GameScreens.drawExitMenu(backGraphics);
                break;
            case 71:
                GameScreens.drawExitDialog(backGraphics);
                break;
            case 73:
                GameScreens.drawMoreGames(backGraphics);
                break;
            case 50:
                clearScreen(backGraphics, 0);
                Draw.drawString((byte) 4, "暂   停", gameState.hud.cameraX + 88,
                        gameState.hud.cameraY + 102 - 10, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 1);
                Draw.drawString((byte) 4, "按任意键继续", gameState.hud.cameraX + 88,
                        gameState.hud.cameraY + 102 + 20, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 1);
                break;
        }

        // Sprites queued by the case above are sorted and drawn over whatever went straight to
        // backGraphics. Only then is the buffer copied, so one copy shows the finished frame.
        flushSprites(backGraphics);

        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * frameTick is the cursor here, 0 or 1, placing the marker at y 80 or y 100 beside yes or no.
     */
    public void drawQuitConfirm(Graphics g) {
        Collision.drawText(g, "是否继续游戏",
                gameState.hud.cameraX + 88, gameState.hud.cameraY + 50, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
        Collision.drawText(g, "是",
                gameState.hud.cameraX + 88, gameState.hud.cameraY + 80, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
        Collision.drawText(g, "否",
                gameState.hud.cameraX + 88, gameState.hud.cameraY + 100, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
        Draw.drawSprite(17, gameState.hud.cameraX + 50, gameState.hud.cameraY + 80 + 20 * frameTick, 20,
                (byte) 0, 10);
    }

    /**
     * An empty string skips that side. The left label is anchored bottom-left at x 5 and the right
     * one bottom-right at x 171, both on y 203 at depth 50.
     */
    public void drawSoftKeys(String left, String right) {
        if (left != "") {
            Draw.drawString((byte) 4, left, gameState.hud.cameraX + 5, gameState.hud.cameraY + screenHeight - 1,
                    Graphics.BOTTOM | Graphics.LEFT, 0xFFEA5F, MENU_TEXT_COLOR);
        }
        if (right != "") {
            Draw.drawString((byte) 4, right, gameState.hud.cameraX + screenWidth - 5, gameState.hud.cameraY + screenHeight - 1,
                    Graphics.BOTTOM | Graphics.RIGHT, 0xFFEA5F, MENU_TEXT_COLOR);
        }
    }

    public void drawLoading(Graphics g) {
        clearScreen(g, 0);
        // Passes the tick, so the game does one slice of its loading per frame while the
        // percentage repaints.
        gameState.handleCommand(frameTick);
        int y = 50;
        Draw.drawString((byte) 4, "加载中……", gameState.hud.cameraX + 88,
                gameState.hud.cameraY + y - 10, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 2);
        Draw.drawString((byte) 4, (frameTick * 5) + "%", gameState.hud.cameraX + 88,
                gameState.hud.cameraY + y + 20, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 2);
        // The percentage is drawn before the increment, so 21 frames show 0% to 100%. Then the
        // player is flagged attacking and state 14 starts the opening ring.
        if (++frameTick >= 21) {
            gameState.player.isAttacking = true;
            setState((byte) 14);
        }
    }

    private void drawSpinner(Graphics g) {
        GameMIDlet.frameDelay = 60;
        int radius = 10;
        // Ticks 0 to 10 draw the closing ring; on tick 11 the next screen is chosen.
        if (frameTick <= radius) {
            drawArc(frameTick, radius,
                    gameState.hud.cameraX - 200 + 88,
                    gameState.hud.cameraY - 200 + 102, false);
        } else {
            gameState.hud.setCamera(0, 0);
            gameState.player.facingLeft = false;
            // A player with no armor left goes to the continue prompt and returns early, so
            // frameTick and the column counters do not advance on that frame.
            if (gameState.player.armor <= 0) {
                Collision.reset();
                System.out.println("in");
                setState((byte) 20);
                return;
            }
            // pendingIndex 48 or -1 leads to the ending; only -1 also resets Collision.
            if (gameState.pendingIndex == 48) {
                setState((byte) 18);
            } else if (gameState.pendingIndex == -1) {
                Collision.reset();
                setState((byte) 18);
            } else {
                if (gameState.stage == 21) {
                }
                // setState does not read stage, so assigning it afterwards still reaches loading
                // with the new stage in place.
                setState((byte) 1);
                gameState.stage = gameState.pendingIndex;
            }
        }
        // This increment runs after any setState above, so the next screen starts with frameTick
        // 1, not 0. For loading, handleCommand first sees 1.
        frameTick++;
        // Column 0 grows every frame, and each later column grows once the one before exceeds
        // nodeWidth. The loop checks each column after the previous one was raised, so column i
        // first grows on frame i + 1.
        columnHeights[0]++;
        for (int i = 0; i < columnHeights.length - 1; i++) {
            if (columnHeights[i] > nodeWidth) {
                columnHeights[i + 1]++;
            }
        }
    }

    private void drawStageEnter(Graphics g) {
        int steps = 10;
        if (frameTick <= steps) {
            drawArc(frameTick, steps,
                    gameState.hud.cameraX - 200 + 88,
                    gameState.hud.cameraY - 200 + 102, true);
        } else {
            // As in drawSpinner, the increment below runs after setState, so the game state starts
            // with frameTick 1.
            setState((byte) 7);
            gameState.startDelay = -20;
        }
        frameTick++;
    }

    /**
     * x and y are not used. The box is placed at cameraX - 112, cameraY - 98, so the 400 x 400
     * oval centres on 88, 102. For total 10 the sweep is (total - step) * 36: an opening ring runs
     * from 360 at step 0 to 0 at step 10, and a closing ring mirrors step, so it grows from 0 to
     * 360.
     */
    public void drawArc(int step, int total, int x, int y, boolean opening) {
        if (!opening) {
            step = total - step;
        }
        int centerX = gameState.hud.cameraX - 200 + 88;
        Draw.drawArc((byte) 2, centerX, gameState.hud.cameraY - 200 + 102, 400, 400, 90,
                (total - step) * (360 / total), true, 20, 0, 3000);
    }

    private void drawHelp(Graphics g, int x, int y) {
        clearScreen(g, 0);
        g.setFont(font);
        for (int i = 0; i < aboutTexts.length; i++) {
            Draw.drawString((byte) 4, aboutTexts[i], x + 88, y + 10 + i * 25,
                    Graphics.TOP | Graphics.HCENTER, 0xC036C7, 1);
        }
        drawSoftKeys("", "返回");
    }

    private void drawHelpPage(Graphics g, int x, int y) {
        int linesPerPage = 5;
        // With 9 lines this is (9 - 1) / 5 + 1 = 2 pages.
        pageCount = (helpTexts.length - 1) / 5 + 1;
        // 页码越界时回绕
        if (frameTick >= pageCount || frameTick < 0) {
            // With 2 pages, -1 becomes (-1 + 2) % 2 = 1 and 2 becomes 0.
            frameTick = (frameTick + pageCount) % pageCount;
        }
        int first = frameTick * 5;
        clearScreen(g, 0);
        Draw.drawString((byte) 4, "游戏帮助", 89 + gameState.hud.cameraX, 15 + gameState.hud.cameraY,
                Graphics.TOP | Graphics.HCENTER, 0xC036C7, 111);
        for (int i = 0; i < 5 && first + i < helpTexts.length; i++) {
            Draw.drawString((byte) 4, helpTexts[first + i], gameState.hud.cameraX + 88,
                    40 + i * 24 + gameState.hud.cameraY, Graphics.TOP | Graphics.HCENTER, 0xC036C7, 111);
        }
        // "<<" ends just left of x 88 and ">>" starts just right of it. Each is drawn only when a
        // page lies that way, though the keys themselves wrap around.
        if (frameTick != 0) {
            Draw.drawString((byte) 4, "<<", 87 + gameState.hud.cameraX, 189 + gameState.hud.cameraY,
                    Graphics.BOTTOM | Graphics.RIGHT, 0xC036C7, 111);
        }
        if (frameTick != pageCount - 1) {
            Draw.drawString((byte) 4, ">>", 89 + gameState.hud.cameraX, 189 + gameState.hud.cameraY,
                    Graphics.BOTTOM | Graphics.LEFT, 0xC036C7, 111);
        }
        drawSoftKeys("", "返回");
    }

    // 数字键、软键和 #、* 保留原码，其余转为游戏动作
    int translateKey(int keyCode) {
        int key = 0;
        // Digit codes 48 to 57 never collide with the action values 1 to 8 that getGameAction
        // returns for the other keys.
        if (keyCode >= 48 && keyCode <= 57 || keyCode == KEY_SOFT_LEFT || keyCode == KEY_SOFT_RIGHT
                || keyCode == 35 || keyCode == 42) {
            key = keyCode;
        } else {
            key = getGameAction(keyCode);
        }
        return key;
    }

    // 将方向/确认动作统一为对应的数字键
    int normalizeKey(int key) {
        // For example, the up action 1 and the '2' key 50 both come out as 50, so the handlers
        // test only digit codes. Soft keys, * and # pass through.
        switch (key) {
            case GAME_UP:
            case KEY_2:
                return KEY_2;
            case GAME_LEFT:
            case KEY_4:
                return KEY_4;
            case GAME_RIGHT:
            case KEY_6:
                return KEY_6;
            case GAME_DOWN:
            case KEY_8:
                return KEY_8;
            case GAME_FIRE:
            case KEY_5:
                return KEY_5;
            default:
                return key;
        }
    }

    public void keyPressed(int keyCode) {
        // Every press is translated and normalised before dispatch, so handleKey sees digit codes
        // for the arrows and fire.
        handleKey(normalizeKey(translateKey(keyCode)));
    }

    public void handleKey(int key) {
        // Each case reads only the keys it handles; a key with no case in the current state is
        // ignored.
        switch (currentState) {
            case -3:
                GameScreens.handleKey(key);
                break;
            case 2:
                switch (key) {
                    case KEY_SOFT_LEFT:
                    case KEY_5:
                        if (!pendingSelect) {
                            pendingSelect = true;
                        }
                        break;
                    case KEY_2:
                    case KEY_4:
                        // Up and left move the cursor back, wrapping from 0 to 5. Down and right
                        // move it forward, wrapping from 5 to 0.
                        if (menuSelect > 0) {
                            menuSelect--;
                        } else {
                            menuSelect = menuItems.length - 1;
                        }
                        break;
                    case KEY_6:
                    case KEY_8:
                        if (menuSelect < menuItems.length - 1) {
                            menuSelect++;
                        } else {
                            menuSelect = 0;
                        }
                        break;
                }
                break;
            case 5:
                switch (key) {
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                        // frameTick is the page index here, so it is zeroed before leaving.
                        frameTick = 0;
                        setState(pendingAction);
                        break;
                    case KEY_4:
                        if (frameTick > 0) {
                            frameTick--;
                        } else {
                            frameTick = pageCount - 1;
                        }
                        break;
                    case KEY_6:
                        if (frameTick < pageCount - 1) {
                            frameTick++;
                        } else {
                            frameTick = 0;
                        }
                        break;
                }
                break;
            case 6:
                switch (key) {
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                        setState(pendingAction);
                        break;
                }
                break;
            case 7:
            case 43:
                gameState.player.handleKeyPress(key);
                break;
            case 20:
                switch (key) {
                    case KEY_SOFT_RIGHT:
                        setState((byte) 2);
                        break;
                    case KEY_SOFT_LEFT:
                    case KEY_5:
                        // frameTick is the cursor. 0 reloads the current stage through loading
                        // with armor and mana refilled, and 1 returns to the main menu.
                        Collision.reset();
                        switch (frameTick) {
                            case 0:
                                setState((byte) 1);
                                gameState.player.armor = gameState.player.maxArmor;
                                gameState.player.mana = gameState.player.maxMana;
                                break;
                            case 1:
                                setState((byte) 2);
                                break;
                        }
                        frameTick = 0;
                        break;
                    case KEY_2:
                    case KEY_4:
                        if (frameTick > 0) {
                            frameTick--;
                        } else {
                            frameTick = 1;
                        }
                        break;
                    case KEY_6:
                    case KEY_8:
                        if (frameTick < 1) {
                            frameTick++;
                        } else {
                            frameTick = 0;
                        }
                        break;
                }
                break;
            case 23:
                hud.handleKey(key);
                break;
            case 50:
                // Any key ends the pause. The saved state is assigned directly, not through
                // setState, so frameTick and menuSelect keep their values.
                currentState = savedState;
                paused = false;
                break;
            case 70:
                switch (key) {
                    case KEY_SOFT_RIGHT:
                        setState((byte) 71);
                        break;
                    case KEY_SOFT_LEFT:
                    case KEY_5:
                        setState(pendingAction);
                        break;
                }
                break;
            case 71:
                switch (key) {
                    case KEY_SOFT_RIGHT:
                        GameMIDlet.exitGame();
                        break;
                    case KEY_SOFT_LEFT:
                    case KEY_5:
                        // Left or confirm opens link 1 through GameMIDlet before exiting; right
                        // exits directly.
                        GameMIDlet.openWebsite(1);
                        GameMIDlet.exitGame();
                        break;
                }
                break;
            case 73:
                switch (key) {
                    case KEY_SOFT_RIGHT:
                        setState((byte) 2);
                        break;
                    case KEY_SOFT_LEFT:
                        GameMIDlet.openWebsite(0);
                        GameMIDlet.exitGame();
                        break;
                }
                break;
        }
    }

    public void keyReleased(int keyCode) {
        if (currentState == 7 || currentState == 43) {
            // Release passes the raw key code, while press passes the translated and normalised
            // one.
            gameState.player.handleKeyRelease(keyCode);
        }
    }

    private void flushSprites(Graphics g) {
        // Sorting comes first, so lower depths draw first and end up underneath. Resetting both
        // counts afterwards makes every frame start with an empty queue.
        sortSprites();
        for (int i = 0; i < Collision.spriteCount; i++) {
            Collision.drawSprite(g, Collision.spriteOrder[i]);
        }
        Collision.spriteCount = 0;
        Collision.spriteCursor = 0;
    }

    /**
     * Insertion sort of spriteOrder by ascending spriteDepth. The shift stops at an equal depth,
     * so depths 5, 3, 5 give 3, 5, 5 with the two 5s in queue order.
     */
    private void sortSprites() {
        int count = 0;
        for (int i = 1; i < Collision.spriteCount; i++) {
            if (Collision.spriteDepth[Collision.spriteOrder[i]] < Collision.spriteDepth[Collision.spriteOrder[i - 1]]) {
                int temp = Collision.spriteOrder[i];
                int j = i - 1;
                do {
                    Collision.spriteOrder[j + 1] = Collision.spriteOrder[j];
                    j--;
                } while (j >= 0 && Collision.spriteDepth[temp] < Collision.spriteDepth[Collision.spriteOrder[j]]);
                Collision.spriteOrder[j + 1] = temp;
            }
        }
    }

    public void showNotify() {
    }

    /**
     * Only the first hide stores the state, so a second hide while paused keeps the real state
     * instead of the pause state 50.
     */
    public void hideNotify() {
        if (!paused) {
            savedState = currentState;
        }
        paused = true;
        currentState = 50;
    }

    /**
     * Digits are gathered least significant first and drawn most significant first: 305 fills 5,
     * 0, 3 and draws 3, 0, 5. Zero still draws one digit, and ten slots cover any positive int.
     * Each digit d passes d * charWidth as its offset in the digit strip. Returns the digit count.
     */
    public static int drawNumber(int textIndex, int value, int x, int y, int charWidth, int spacing, int frameId, int color, int colW, int colG) {
        int count = 0;
        int[] digits = new int[10];
        do {
            digits[count] = value % 10;
            value /= 10;
            count++;
        } while (value > 0);
        for (int i = 0; i < count; i++) {
            Draw.drawClip(textIndex, x + i * (charWidth + spacing), y,
                    digits[count - 1 - i] * charWidth, colG, charWidth, colW,
                    frameId, (byte) 0, color);
        }
        return count;
    }

    public static int drawNumberCentered(int textIndex, int value, int centerX, int y, int charWidth, int spacing, int frameId, int color, int colW, int colG) {
        int count = 0;
        int[] digits = new int[10];
        do {
            digits[count] = value % 10;
            value /= 10;
            count++;
        } while (value > 0);
        for (int i = 0; i < count; i++) {
            // Shifts left by half the total width: three digits 10 px wide with spacing 2 move
            // left by 3 * 12 / 2 = 18.
            Draw.drawClip(textIndex, centerX + i * (charWidth + spacing) - count * (charWidth + spacing) / 2, y,
                    digits[count - 1 - i] * charWidth, colG, charWidth, colW,
                    frameId, (byte) 0, color);
        }
        return count;
    }

    /**
     * Runs at startup, one loading step per frame, so the percentage repaints between the heavy
     * loads.
     */
    public void drawLoadingBar(Graphics g) {
        clearScreen(g, 0);
        int y = 50;
        y = 114;
        Draw.drawString((byte) 4, "加载中……", gameState.hud.cameraX + 88,
                gameState.hud.cameraY + y - 10, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 2);
        Draw.drawString((byte) 4, (frameTick * 5) + "%", gameState.hud.cameraX + 88,
                gameState.hud.cameraY + y + 20, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 2);
        // The switch runs after the increment, so the steps run on ticks 3, 5 and 8. Tick 5 fills
        // the three AnimData arrays from entries 0, 1 and 2 of r0.dat, three frames before
        // AnimData.init runs. Tick 21 goes to the main menu after 100% has been shown.
        frameTick++;
        switch (frameTick) {
            case 3:
                hud.refresh();
                break;
            case 5:
                Object[] tileData = AnimData.loadResource("r0.dat");
                AnimData.frameOffsets = (short[]) tileData[0];
                AnimData.frameTable = (short[][]) tileData[1];
                AnimData.frameFlags = (byte[]) tileData[2];
                break;
            case 8:
                AnimData.init();
                break;
            case 21:
                setState((byte) 2);
                break;
        }
    }

    /**
     * Puts the game back to a fresh start: stage 0, score 100, no enemies, player timers cleared
     * and the HUD slots reset. The main menu's continue choice calls this before loading save slot
     * 0 over it.
     */
    public void startNewGame() {
        System.out.println("new");
        gameState.stage = 0;
        gameState.waveCounter = 0;
        gameState.score = 100;
        gameState.player.invulnTimer = 0;
        gameState.player.scale = 1;
        gameState.enemies = null;
        gameState.player.tickCount = 0;
        hud.useItem();
        hud.resetSlots();
        gameState.cooldown = 0;
        PrintStream out = System.out;
        out.println("关卡：：" + gameState.stage);
    }
}
