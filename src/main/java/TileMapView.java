/*
 * Runs the camera, the tile map and the stage scenery for a game whose screen scrolls over a
 * larger map. loadStage picks a sprite layout by Game.phase and an exit table by stage, reads the
 * binary file m<stage>.dat, and then centres the camera on the player. Each frame, follow and
 * update move the static scrollX and scrollY, and paint queues layout sprites, backdrop layers and
 * exit glows through RenderUtil. drawSprites also sets Game's poison, burn and standing flags when
 * the player touches certain props. Tile size, map size, view size and scroll are static and
 * shared with the static layer drawers, so loadMap must run before any clamp or tile lookup reads
 * them. An attack that overlaps an exit or a layout row becomes a stage change, a menu state or an
 * NPC event, and entering a stage goes through resumeGame.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMapView {
    static final int unusedZero = 0;

    // 可视区域的宽和高
    static int viewWidth, viewHeight;
    //地图块 宽和高
    static byte tileWidth, tileHeight;
    // mapSize[0]为地图拼图块的列数 mapSize[1]地图拼图块的行数

    static int[] mapSize = new int[2];
    String[] mapNames;
    //取决于 角色和摄像机的位置
    static int scrollX, scrollY;


    // 地图块数据：低8位为图块编号，高位为翻转标志
    short[] tileData;

    //第几个关卡
    byte stage;
    /**
     * Read only by drawIntBox, which takes column 1 as x, column 2 as y and column 3 as a byte
     * flag for the renderer.
     */
    short[][] spriteTable;


    /**
     * The Game instance passed to the constructor. drawActors, checkActorHits and checkLayoutHits
     * read its paused, done, actors and npcs state through it, while much other state is reached
     * through static Game fields.
     */
    Game game;




    public static byte gameSpeed = 20;

    public static final byte
            KIND_EMPTY = 0, KIND_ONE = 1, KIND_TWO = 2, KIND_THREE = 3, KIND_FOUR = 4, KIND_FIVE = 5;

    //显示层水平偏移
    static int layerOffset = 0;
    /**
     * Frames of camera shake left. update lowers it by one per call, and resumeGame zeroes it so a
     * new stage starts still. Because it is static, one value serves every instance.
     */
    static byte shakeTimer = 0;

    /**
     * moveTo and loadStage subtract offsetX and offsetY from the target. Before clamping, the
     * target therefore sits 120 pixels from the left edge and 106 pixels from the top of the view.
     */
    int offsetX = 120;
    int offsetY = 106;
    public static final byte maxSpeed = 20;
    /**
     * When true, follow clamps scrollX between minX and maxX - 240 instead of between 0 and the
     * map edge. loadStage clears it.
     */
    boolean bounded;
    boolean locked;
    short[][] itemHitboxes;
    int pendingDrawX;
    /**
     * Left and right limits that follow uses only while bounded is true. The right limit is
     * reduced by 240, so scrollX + 240 never passes maxX.
     */
    int minX;
    int maxX;
    int pendingTile;
    int pendingCount;
    boolean active = true;
    /**
     * Pixel drift of drawScrollingLayerB, shared by every call to it. It grows by speed on each
     * call and drops back to 0 once it reaches the image width. loadStage resets it.
     */
    static int someCounter = 0;
    /**
     * One kind byte per map cell, in the same order as tileData, read by loadMap right after the
     * tile words. matchesCategory turns it into a value from -1 to 3, and isPassable blocks a cell
     * only when that value is 0.
     */
    byte[] tileKinds;
    /**
     * The two shorts at the start of the map file, stored before the tile size is read.
     */
    int mapHeaderA;
    int mapHeaderB;
    /**
     * drawTiles looks up each cell's tile id here. The position found selects image 300 +
     * position, position 0 is not drawn, and an id that is not found prints a message.
     */
    int[] typeIds;
    /**
     * Distinct tile ids of the loaded map as Integer objects, in the order they were first met
     * while scanning tileData. loadMap rebuilds it each time.
     */
    Vector uniqueIds = null;
    public static final byte
            FLAG_NONE = -1, FLAG_OFF = 0, FLAG_ON = 1, FLAG_ALT = 2, FLAG_MAX = 3;
    /**
     * Layout rows for drawSprites, each {sprite id, x, y, flag}, or null when the phase has no
     * layout. loadLayoutForStage replaces it with a newly built array on each call.
     */
    short[][] spriteSet = null;

    /**
     * Each constant holds its own number, and the values match the sprite ids used in the layout
     * rows and in the switches of drawSprites.
     */
    public static final short SPRITE_176 = 176;
    public static final short
            SPRITE_187 = 187,
            SPRITE_190 = 190,
            SPRITE_200 = 200,
            SPRITE_211 = 211,
            SPRITE_219 = 219,
            SPRITE_222 = 222,
            SPRITE_223 = 223,
            SPRITE_224 = 224,
            SPRITE_177 = 177,
            SPRITE_178 = 178,
            SPRITE_179 = 179,
            SPRITE_180 = 180,
            SPRITE_181 = 181,
            SPRITE_182 = 182,
            SPRITE_183 = 183,
            SPRITE_184 = 184,
            SPRITE_185 = 185,
            SPRITE_186 = 186,
            SPRITE_188 = 188,
            SPRITE_191 = 191,
            SPRITE_192 = 192,
            SPRITE_193 = 193,
            SPRITE_194 = 194,
            SPRITE_195 = 195,
            SPRITE_196 = 196,
            SPRITE_197 = 197,
            SPRITE_198 = 198,
            SPRITE_199 = 199,
            SPRITE_202 = 202,
            SPRITE_203 = 203,
            SPRITE_204 = 204,
            SPRITE_205 = 205,
            SPRITE_206 = 206,
            SPRITE_207 = 207,
            SPRITE_208 = 208,
            SPRITE_209 = 209,
            SPRITE_210 = 210,
            SPRITE_212 = 212,
            SPRITE_213 = 213,
            SPRITE_214 = 214,
            SPRITE_215 = 215,
            SPRITE_216 = 216,
            SPRITE_217 = 217,
            SPRITE_218 = 218,
            SPRITE_220 = 220,
            SPRITE_221 = 221;

    /**
     * Counts drawSprites calls that had a layout, and loadStage resets it. Image 216 picks its
     * frame from drawCount / 3 % 4, so its animation moves one frame every 3 calls.
     */
    int drawCount = 0;
    boolean dirty = false;

    /**
     * Asks the VM to run the collector. loadStage calls it before the new stage's arrays are
     * built.
     */
    public void collectGarbage() {
        System.gc();
    }


    /**
     * The view size is stored in static fields, so building a second view changes it for every
     * instance and for the static layer drawers. Scroll starts at the top-left corner.
     */
    public TileMapView(int width, int height, Game game) {
        viewWidth = width;
        viewHeight = height;
        setScroll(0, 0);
        this.game = game;
    }

    /**
     * Sets the camera directly with no clamping, unlike moveTo and follow.
     */
    public static void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }

    /**
     * The steps run in a fixed order: layout by Game.phase, exit rows by stage, the empty onReady
     * hook, the map file, and only then the camera. The camera comes last because its clamps read
     * mapSize, tileWidth and tileHeight, which loadMap fills in. The player's position must
     * already be set, since both the first clamp and moveTo read it.
     */
    public void loadStage(int stageIndex) {
        this.drawCount = 0;
        this.stage = (byte) stageIndex;

        System.out.println("engine.gameRank" + Game.phase);
        this.collectGarbage();
        this.bounded = false;
        this.locked = false;
        someCounter = 0;
        this.loadLayoutForStage();
        // Cleared before loadItemHitboxes runs, so a stage with no case there (2, 4, 7 or 8, for
        // example) ends up with no exits instead of keeping the previous stage's rows.
        this.itemPositions = null;
        this.loadItemHitboxes();
        this.onReady();
        // The byte stage is turned into decimal text, so stage 12 loads /mapdat/m12.dat.
        this.loadMap("m" + this.stage + ".dat");
        // Example: 40 columns of 24 pixels make a 960-pixel map, and with a 240-pixel view the
        // upper bound is 720. A player at x 900 gives 900 - 120 = 780, clamped to 720. A player at
        // x 50 gives -70, clamped to 0.
        scrollX = Game.player.posX - this.offsetX;
        scrollX = (short) Math.max(scrollX, 0);
        scrollX = (short) Math.min(scrollX, mapSize[0] * tileWidth - viewWidth);
        int playerX = Game.player.posX;
        int playerY = Game.player.posY;
        boolean playerFlipped = Game.player.faceLeft;
        // moveTo repeats the horizontal clamp and sets scrollY the same way, using offsetY.
        this.moveTo(playerX, playerY, playerFlipped);
    }

    // 以目标坐标为中心设置滚动位置，并限制在地图范围内
    public void moveTo(int x, int y, boolean facing) {
        // On each axis max runs before min. On a map narrower or shorter than the view the min
        // step wins, and the value can end below 0. The short casts wrap any result outside -32768
        // to 32767 before it goes back into the int fields.
        scrollX = (short) (x - this.offsetX);
        scrollX = (short) Math.max(scrollX, 0);
        scrollX = (short) Math.min(scrollX, mapSize[0] * tileWidth - viewWidth);
        scrollY = (short) (y - this.offsetY);
        scrollY = (short) Math.max(scrollY, 0);
        scrollY = (short) Math.min(scrollY, mapSize[1] * tileHeight - viewHeight);
    }


    // 从目标方向出发沿直径为 diameter 的圆周移动，直到与目标的距离不小于 minDistance
    public short[] orbitPoint(int left, int top, int diameter, int targetX, int targetY, boolean reverse, int minDistance) {
        // Both entries are overwritten before returning, so -1 is never returned.
        short[] result = new short[]{-1, -1};
        // dx and dy give the target relative to the circle's centre at (left + diameter / 2, top +
        // diameter / 2). pointX and pointY walk the circle in the same centred coordinates.
        int dx = targetX - left - diameter / 2;
        int dy = targetY - top - diameter / 2;
        int pointY = dy;
        int pointX = dx;
        // When the target lies within 7/20 of the diameter above or below the centre, the search
        // starts level with it and walks pointY. Otherwise it starts above or below the centre and
        // walks pointX.
        if (pointY > -diameter * 7 / 20 && pointY < diameter * 7 / 20) {
            boolean side = pointX < 0;
            // root is the circle's half-width at height pointY, so the start point lies on the
            // circle on the target's side (the left side when dx < 0). A diameter up to 926 keeps
            // the value passed to isqrt small enough for its scaling to fit an int.
            int root = isqrt(diameter * diameter / 4 - pointY * pointY);
            int nextRoot;
            // The loop stops at the first point whose squared distance from the target is at least
            // minDistance squared, so a minDistance of 0 returns the start point. Example: left 0,
            // top 0, diameter 100, target (90, 55), reverse false, minDistance 10. Then dx is 40
            // and dy is 5, and the start (49, 5) has distance² 81. pointY steps through 4, 3, 2
            // and 1 with pointX 49 (distances² 82, 85, 90, 97), then reaches (50, 0) at 125, so
            // the result is (100, 50).
            for (pointX = side ? -root : root; (pointY - dy) * (pointY - dy) + (pointX - dx) * (pointX - dx) < minDistance * minDistance; pointX = side ? -nextRoot : nextRoot) {
                // When the walk reaches the bottom of the circle, pointY is pinned there and side
                // becomes true, so x is taken on the left half. Reaching the top sets side to
                // false, for the right half.
                if (pointY >= diameter / 2) {
                    side = true;
                    pointY = diameter / 2;
                }

                if (pointY <= -diameter / 2) {
                    side = false;
                    int lowest = -diameter / 2;
                }

                // pointY drops by 1 when side equals reverse and rises by 1 otherwise, so reverse
                // flips the direction of travel around the circle.
                pointY += side == reverse ? -1 : 1;
                nextRoot = isqrt(diameter * diameter / 4 - pointY * pointY);
            }
        } else {
            // Mirror case: the target is well above or below the centre, so the start lies on the
            // lower half when dy > 0 and on the upper half otherwise, at x = dx. From there pointX
            // is walked instead of pointY.
            boolean side = pointY > 0;
            if (pointX >= diameter / 2) {
                side = true;
                pointX = diameter / 2;
            }

            if (pointX <= -diameter / 2) {
                side = false;
                int lowest = -diameter / 2;
            }

            int root = isqrt(diameter * diameter / 4 - pointX * pointX);
            int nextRoot;
            for (pointY = side ? root : -root; (pointX - dx) * (pointX - dx) + (pointY - dy) * (pointY - dy) < minDistance * minDistance; pointY = side ? nextRoot : -nextRoot) {
                if (pointX >= diameter / 2) {
                    side = true;
                    pointX = diameter / 2;
                }

                if (pointX <= -diameter / 2) {
                    side = false;
                    int lowest = -diameter / 2;
                }

                // pointX drops by 1 when side equals reverse and rises by 1 otherwise. The loop
                // test is the same squared-distance check as in the first branch.
                pointX += side == reverse ? -1 : 1;
                nextRoot = isqrt(diameter * diameter / 4 - pointX * pointX);
            }
        }

        // Converts from centred coordinates back to the caller's by adding the left-top corner and
        // the radius. The cast keeps 16 bits.
        result[0] = (short) (pointX + left + diameter / 2);
        result[1] = (short) (pointY + top + diameter / 2);
        return result;
    }

    // 牛顿迭代求整数平方根（先放大 10000 倍再缩小 100 倍）
    public static final int isqrt(int value) {
        if (value > 0) {
            // Scaling by 10000 gives the root two extra decimal digits, which the division by 100
            // drops again, so the result equals the floor of the true root. value must be at most
            // 214748, or value * 10000 overflows an int. Example: 2475 becomes 24750000, whose
            // root floor is 4974, and 4974 / 100 gives 49. Zero and negative inputs return 0
            // without iterating.
            int scaled = value * 10000;
            int guess = scaled;
            int previous;

            do {
                previous = guess;
                // Each step is (scaled / guess + guess) / 2. Starting from scaled itself, the guess
                // falls until it no longer does, and previous then holds the floor of the root.
                guess = scaled / guess + guess >> 1;
            } while (guess < previous);

            return previous / 100;
        }
        return 0;
    }

    /**
     * Empty hook that loadStage calls after the exit rows and before loadMap.
     */
    public void onReady() {
    }


    // 每个关卡对应的背景主题
    public static final short[] tileCategory = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};

    /**
     * layerOffset is one static value shared by every layer drawn through this method, so two such
     * layers in one frame each move it by their own speed.
     */
    public static void drawScrollingBackground(int id, int y, int speed, int trans) {
        Image image = GameUtil.getImage(id);
        int width = image.getWidth();
        image.getHeight();
        // Example with width 100 and speed 3: the offset runs 0, -3, and so on to -99, then -102
        // wraps to -2. The strip therefore never drifts by more than one image width.
        layerOffset -= speed;
        if (layerOffset <= -width) {
            layerOffset += width;
        }

        // Five copies are queued, each one image width to the right of the last. The x includes
        // scrollX, so the strip moves with the camera and only layerOffset makes it drift.
        for (int i = 0; i < 5; ++i) {
            RenderUtil.enqueueImageAt(id, layerOffset + i * width + scrollX, y, 20, (byte) 0, trans);
        }
    }

    /**
     * Linear search over typeIds that returns the first matching position, or -1. drawTiles calls
     * it once per visible cell.
     */
    int indexOfType(int id) {
        for (int i = 0; i < this.typeIds.length; ++i) {
            if (this.typeIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    // 绘制屏幕可见范围内的地图块
    public void drawTiles() {
        // Index of the cell under the view's top-left corner. Example: scroll (30, 50), 24-pixel
        // tiles and 40 columns give row 2 and column 1, so firstTile = 2 * 40 + 1 = 81.
        int firstTile = scrollY / tileHeight * mapSize[0] + scrollX / tileWidth;
        // Two extra columns and rows cover the partly visible tiles at both edges. A 240 by 320
        // view with 24-pixel tiles scans 12 by 15 cells.
        int columns = viewWidth / tileWidth + 2;
        int rows = viewHeight / tileHeight + 2;
        for (int row = 0; row < rows; ++row) {
            int rowStart = firstTile + row * mapSize[0];
            for (int index = rowStart; index < rowStart + columns; ++index) {
                // The bounds check skips indexes before the first cell or past the last one, and a
                // word of -1 marks an empty cell.
                if (index < this.tileData.length && index >= 0 && this.tileData[index] != -1) {
                    int tileY = index / mapSize[0] * tileHeight;
                    int tileX = index % mapSize[0] * tileWidth;
                    byte flags = this.tileFlagsAt(index);
                    int type = this.indexOfType(this.tileIdAt(index));
                    // An id not found in typeIds only prints a message, and the cell stays
                    // undrawn.
                    if (type == -1) {
                        System.out.println("setTile  in");
                    } else if (type != 0) {
                        // The image id is 300 plus the tile's position in typeIds, queued as a
                        // fixed 24 by 24 box at the cell's pixel position. The flags come from
                        // bits 8 and 9 of the cell word.
                        RenderUtil.enqueueRectBox(300 + type, tileX, tileY, 0, 0, 24, 24, 20, flags, 11);
                    }
                }
            }
        }
    }


    // 绘制场景精灵、背景和出口
    public void paint(Graphics graphics, boolean drawMap, boolean drawDecor) {
        // Queues in a fixed order: layout sprites first, then the stage backdrop when drawDecor is
        // set, then the exit glows through drawActors.
        this.drawSprites(this.spriteSet);
        if (drawMap && tileData != null) {
        }

        if (drawDecor) {
            this.drawStageDecor(graphics);
        }

        this.drawActors();
    }

    /**
     * Queues repeatCount copies of one image in a column at x, stacked upward by the image height
     * from scrollY + offset + viewHeight. offset steps through multiples of step below viewHeight
     * as the frame count grows, so the column slides down and then restarts. step must be between
     * 1 and viewHeight, because viewHeight / step is used as a divisor.
     */
    public static void enqueueRepeatedDraw(int id, int x, int step, int trans, boolean flip) {
        int height = GameUtil.getImage(id).getHeight();
        int repeatCount = viewHeight / height * 2 + 4;
        // Example: viewHeight 320, step 40, frame 10. Then 320 / 40 = 8 and 10 % 8 = 2, so offset
        // = 80. An image 64 pixels tall gives 320 / 64 * 2 + 4 = 14 copies.
        int offset = GameCanvas.frameCount % (viewHeight / step) * step;
        if (offset >= viewHeight) {
            offset = scrollY;
        }

        for (int i = 0; i < repeatCount; ++i) {
            RenderUtil.enqueueImageAt(id, x, scrollY + offset - i * height + viewHeight, 20, (byte) 0, trans);
        }

    }


    public void drawStageDecor(Graphics graphics) {
        if (!this.bounded && !this.game.paused && GameCanvas.currentState == GameCanvas.STATE_GAME) {
        }
        // tileCategory has 79 entries, so stage must be from 0 to 78. The values are 0 for stages
        // 0–9, 1 for 10, 2 for 11–18, 3 for 19–34, 4 for 35–48, 5 for 49–68 and 6 for 69–78. The
        // stage's rows in loadItemHitboxes carry the same number in column 5. Categories 0 and 3
        // share a backdrop.
        switch (tileCategory[this.stage]) {
            case 0:
            case 3:
                drawScrollingLayerB(174, 130, 3, 1, false);
                drawScrollingLayerC(13, 0, 3, true);
                drawScrollingLayerC(173, 162, 10, true);
                break;
            case 1:
                drawScrollingLayerA(15, 0, 50, 1, false);
                drawScrollingLayerC(175, 44, 5, true);
                drawScrollingLayerC(171, 144, 10, true);
                break;
            case 2:
                drawScrollingLayerA(11, 0, 50, 1, false);
                drawScrollingLayerC(14, 0, 2, true);
                drawScrollingLayerC(169, 200, 10, true);
                // Categories 2, 4 and 6 also queue particles, each with a different set number.
                Game.gameCore.drawParticles(2);
                break;
            case 4:
                drawScrollingLayerA(8, 0, 50, 1, false);
                drawScrollingLayerC(167, 192, 10, true);
                Game.gameCore.drawParticles(0);
                break;
            case 5:
                drawScrollingLayerB(12, 0, 5, 1, false);
                drawScrollingLayerA(10, 0, 50, 2, false);
                drawScrollingLayerC(170, 205, 10, true);
                drawScrollingLayerC(172, -40, 20, true);
                break;
            case 6:
                drawScrollingLayerA(9, 0, 50, 1, false);
                drawScrollingLayerC(168, 192, 10, true);
                Game.gameCore.drawParticles(3);
                break;
            default:
                break;
        }

    }

    /**
     * Queues a frame of image imgId at the spriteTable row's position shifted by (vx, vy), with
     * the row's column 3 as the byte flag and 10 + vz as the last argument.
     */
    void drawIntBox(int imgId, int index, int[] frame, int vx, int vy, int vz) {
        RenderUtil.enqueueIntBox(imgId, this.spriteTable[index][1] + vx, this.spriteTable[index][2] + vy, frame, 36, (byte) this.spriteTable[index][3], 10 + vz);
    }



    //显示摇晃状态
    public void update() {

        // Each shake frame moves scrollY 2 up or down on alternate ticks, for a total of
        // shakeTimer frames.
        if (shakeTimer > 0) {
            --shakeTimer;
            scrollY = Game.frameCounter % 2 == 0 ? (int) (short) (scrollY + 2) : (int) (short) (scrollY - 2);
        }
    }

    public void setOffY() {
        // Puts the camera at the bottom of the map, using fixed 24-pixel rows and a 320-pixel
        // view, with no clamping. Twenty rows give 480 - 320 = 160, and a map of 13 rows or fewer
        // gives a negative value.
        scrollY = mapSize[1] * 24 - 320;
        System.out.println("setOffY=" + scrollY);
    }





    /**
     * Moves the camera toward the target by at most 20 pixels per call on each axis, and snaps
     * exactly once it is within 20. Facing right keeps the target 120 pixels from the view's left
     * edge, and facing left keeps it viewWidth - 120 from that edge. Vertically the target is kept
     * 160 pixels below the top.
     */
    public void follow(int targetX, int targetY, boolean faceLeft) {
        int halfScreenWidth = 120;
        int halfGameHeight = 160;

        if (faceLeft) {
            if (Math.abs(targetX - (scrollX + viewWidth - halfScreenWidth)) > 20) {
                // Both tests run in turn, but once the gap exceeds 20 only one of them can fire,
                // because one 20-pixel step cannot carry the distance across the anchor.
                if (targetX - scrollX < viewWidth - halfScreenWidth) {
                    scrollX -= 20;
                }

                if (targetX - scrollX > viewWidth - halfScreenWidth) {
                    scrollX += 20;
                }
            } else {
                scrollX = targetX - (viewWidth - halfScreenWidth);
            }
        } else if (Math.abs(targetX - (scrollX + halfScreenWidth)) > 20) {
            if (targetX - scrollX > halfScreenWidth) {
                scrollX += 20;
            }

            if (targetX - scrollX < halfScreenWidth) {
                scrollX -= 20;
            }
        } else {
            scrollX = targetX - halfScreenWidth;
        }

        // With bounded set, scrollX is kept between minX and maxX - 240. In both cases the
        // map-width clamp below runs last, so it wins over minX.
        if (this.bounded) {
            scrollX = (short) Math.max(scrollX, this.minX);
            scrollX = (short) Math.min(scrollX, this.maxX - 240);
        } else {
            scrollX = (short) Math.max(scrollX, 0);
        }

        scrollX = (short) Math.min(scrollX, mapSize[0] * tileWidth - viewWidth);
        // Every phase takes the default branch. The height clamp uses min before max, so on a
        // map shorter than the view scrollY stops at 0.
        switch (Game.phase) {
            default:
                // Gaps over 20 move scrollY 20 toward the target. Smaller gaps snap it so the
                // target is exactly 160 below the top.
                if (Math.abs(targetY - scrollY - halfGameHeight) > 20) {
                    if (targetY - scrollY - halfGameHeight >= 20) {
                        scrollY += 20;
                    } else {
                        scrollY -= 20;
                    }
                } else {
                    scrollY = (short) (targetY - halfGameHeight);
                }

                scrollY = (short) Math.min(scrollY, mapSize[1] * tileHeight - viewHeight);
                scrollY = (short) Math.max(scrollY, 0);
                return;
        }
    }

    /**
     * Flat tileData index of the cell that contains pixel (x, y). There is no range check, so
     * callers must keep the point inside the map. Example: (50, 30) with 24-pixel tiles and 40
     * columns is row 1, column 2, index 42.
     */
    int tileIndexAt(int x, int y) {
        int column = x / tileWidth;
        return y / tileHeight * mapSize[0] + column;
    }

    /**
     * A missing map is treated as open everywhere. A cell blocks only when it lies inside the map,
     * its tile value is not -1 and its kind works out to 0. Points outside the map come back as -1
     * from tileValueAt and are open. Because && short-circuits, tileIndexAt is reached only after
     * tileValueAt has confirmed the point lies in the map.
     */
    public boolean isPassable(int x, int y) {
        if (tileData == null) {
            return true;
        }
        if (this.tileValueAt(0, x, y) != -1 && !this.matchesCategory(this.tileIndexAt(x, y), 3) && !this.matchesCategory(this.tileIndexAt(x, y), 2) && !this.matchesCategory(this.tileIndexAt(x, y), 1) && !this.matchesCategory(this.tileIndexAt(x, y), -1)) {
            return false;
        }
        return true;
    }

    public short tileValueAt(int layer, int x, int y) {
        // Integer division truncates toward zero, so with 24-pixel tiles any x from -23 to -1
        // still gives column 0 and counts as inside the map.
        int column = x / tileWidth;
        int row = y / tileHeight;
        if (column >= 0 && column < mapSize[0] && row >= 0 && row < mapSize[1]) {
            int index = row * mapSize[0] + column;
            // The word's low 8 bits are returned when it is above 255. Example: 773 (flags 768
            // plus id 5) comes back as 5, while -1 and other negative words come back unchanged.
            short value = 0;

            try {
                value = this.tileData[index];
                if (value > 255) {
                    value &= 255;
                }
            } catch (Exception e) {
                // Any exception while reading the cell, such as a null tileData, is printed, and
                // the method returns 0.
                System.out.println("inMapData");
            }

            return value;
        } else {
            return -1;
        }
    }



    /**
     * Maps a byte onto 0–255: -1 becomes 255, -128 becomes 128, and values that are not negative
     * stay as they are.
     */
    static int unsignedByte(byte value) {
        int result = value;
        if (value < 0) {
            result = value + 256;
        }

        return result;
    }


    /**
     * Parallax layer. It starts at scrollX * speed / 80 and moves right by whole image widths
     * until the first copy ends past scrollX, then queues viewWidth / width + 2 copies. With speed
     * up to 80 and scrollX not negative, the first copy starts at or left of scrollX. Example:
     * scrollX 400, speed 50, width 240, view 240 give 400 * 500 / 800 = 250. Since 400 - 250 = 150
     * is under 240, copies go at 250, 490 and 730. On screen the layer moves at 3/8 of the
     * camera's rate.
     */
    public static void drawScrollingLayerA(int id, int y, int speed, int trans, boolean flip) {
        Image img = GameUtil.getImage(id);
        int width = img.getWidth();
        int repeatCount = viewWidth / width + 2;
        int offset;

        for (offset = scrollX * speed * 10 / 800; scrollX - offset >= width; offset += width) {
        }

        for (int i = 0; i < repeatCount; ++i) {
            RenderUtil.enqueueImageAt(id, offset + i * width, y, 20, (byte) (flip ? 0 : 1), trans);
        }

    }

    //动态背景图 边移边变
    public static void drawScrollingLayerB(int id, int y, int speed, int trans, boolean flip) {
        // Drift layer. Its x is scrollX + i * width - someCounter, so it stays with the camera and
        // slides left by speed on each call. Example: width 200 and speed 5 run someCounter
        // through 5, 10 and so on to 195, and then 200 resets it to 0.
        Image img = GameUtil.getImage(id);
        int width = img.getWidth();
        int repeatCount = viewWidth / width + 2;
        someCounter += speed;
        if (someCounter >= width) {
            someCounter = 0;
        }

        for (int i = 0; i < repeatCount; ++i) {
            RenderUtil.enqueueImageAt(id, scrollX + i * width - someCounter, y, 20, (byte) (flip ? 0 : 1), trans);
        }

    }
    //背景图不动
    public static void drawScrollingLayerC(int id, int y, int trans, boolean flip) {
        // Copies snap to multiples of the image width in map coordinates, since x = scrollX -
        // scrollX % width + i * width, so the layer scrolls with the map at full rate. Example:
        // scrollX 500 and width 240 give offset 20, with copies at 480, 720 and 960 for a
        // 240-pixel view.
        Image img = GameUtil.getImage(id);
        int width = img.getWidth();
        int mapRepeatCount = mapSize[0] * tileWidth / width + 2;
        int repeatCount = viewWidth / width + 2;
        int offset = scrollX % width;

        for (int i = 0; i < repeatCount; ++i) {
            RenderUtil.enqueueImageAt(id, scrollX + width * i - offset, y, 20, (byte) (flip ? 0 : 1), trans);
        }

    }

    public void drawNothing(int x, int y, boolean flag) {
    }





    /**
     * DataInputStream reads big-endian values from /mapdat/. The file holds two header shorts, a
     * tile-height byte, a tile-width byte, a row-count short and a column-count short. These are
     * followed by rows * columns tile words and the same number of kind bytes.
     */
    public void loadMap(String mapFile) {
        // tileData is nulled first, so a read that fails in the header leaves no map, which
        // isPassable treats as open everywhere. A failure later on leaves the new arrays partly
        // filled.
        this.tileData = null;
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/mapdat/" + mapFile));

        try {
            this.mapHeaderA = dis.readShort();
            this.mapHeaderB = dis.readShort();
            // The tile size and map size go into static fields. They change for every instance,
            // every clamp and every static layer drawer as soon as they are read.
            tileHeight = dis.readByte();
            tileWidth = dis.readByte();
            mapSize[1] = dis.readShort();
            mapSize[0] = dis.readShort();
            // Example: 40 columns by 15 rows is 600 cells, so 600 shorts and then 600 bytes follow
            // the header.
            int totalTiles = mapSize[0] * mapSize[1];
            this.tileData = new short[totalTiles];
            this.tileKinds = new byte[totalTiles];

            for (int j = 0; j < this.tileData.length; ++j) {
                this.tileData[j] = dis.readShort();
            }

            for (int j = 0; j < this.tileKinds.length; ++j) {
                this.tileKinds[j] = dis.readByte();
            }

            this.uniqueIds = null;
            this.uniqueIds = new Vector();

            // indexOfUnique returns -1 for an id already collected and the id itself otherwise, so
            // each id is added once. An empty cell's id is -1, which the check cannot tell apart
            // from a duplicate, so -1 is never added.
            for (int j = 0; j < this.tileData.length; ++j) {
                short tileId = this.tileIdAt(j);
                int unique = this.indexOfUnique(this.uniqueIds, tileId);
                if (unique != -1) {
                    this.uniqueIds.addElement(new Integer(unique));
                }
            }
            return;
        } catch (IOException e) {
            System.out.println("load map error");
        } finally {
            try {
                dis.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Returns -1 when value is already present and value itself when it is absent, the reverse of
     * a usual index search. Example: with {3, 7} stored, 7 gives -1 and 9 gives 9.
     */
    int indexOfUnique(Vector values, int value) {
        for (int i = 0; i < values.size(); ++i) {
            if (((Integer) values.elementAt(i)).intValue() == value) {
                return -1;
            }
        }

        return value;
    }

    /**
     * Tile id of a cell. A word above 255 keeps only its low 8 bits, so 519 (flag 512 plus id 7)
     * gives 7. Words from -32768 to 255 are returned as they are.
     */
    short tileIdAt(int index) {
        short value = this.tileData[index];
        if (value > 255) {
            value &= 255;
        }

        return value;
    }

    /**
     * Decodes bits 8 and 9 of the cell word: both bits give 3, only 512 gives 1, only 256 gives 2,
     * and neither gives 0. The 768 test must come first, because a word with both bits would also
     * pass either single-bit test. Example: 773 gives 3, 519 gives 1 and 261 gives 2. A word of -1
     * has every bit set and reads as 3, but drawTiles skips such cells first.
     */
    byte tileFlagsAt(int index) {
        int none = -1;
        int flags;
        if ((this.tileData[index] & 768) == 768) {
            flags = 3;
        } else if ((this.tileData[index] & 512) == 512) {
            flags = 1;
        } else if ((this.tileData[index] & 256) == 256) {
            flags = 2;
        } else {
            flags = 0;
        }
        return (byte) flags;
    }


    /**
     * Compares the cell's kind byte with kind, after mapping any byte outside -1 to 3 onto -1.
     * Asking for -1 therefore also matches unknown kinds such as 7. index is not range-checked.
     */
    boolean matchesCategory(int index, int kind) {
        int value;
        switch (this.tileKinds[index]) {
            case -1:
                value = -1;
                break;
            case 0:
                value = 0;
                break;
            case 1:
                value = 1;
                break;
            case 2:
                value = 2;
                break;
            case 3:
                value = 3;
                break;
            default:
                value = -1;
        }

        return value == kind;
    }


    //根据当前关卡选择场景精灵布局
    public void loadLayoutForStage() {
        this.spriteSet = null;
        // The layout is chosen by Game.phase, while exits and decor use stage. Ranks 0 to 9 and
        // any rank above 78 have no sprite layout, so drawSprites returns at once.
        switch (Game.phase) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                this.spriteSet = null;
                break;
            // Layouts do not follow phase order: phase 10 takes layout 68, phases 11–48 take
            // 30–67, 49–68 take 10–29, and 69–78 take 00–09.
            case 10:
                this.spriteSet = this.stageLayout68();
                break;
            case 11:
                this.spriteSet = this.stageLayout30();
                break;
            case 12:
                this.spriteSet = this.stageLayout31();
                break;
            case 13:
                this.spriteSet = this.stageLayout32();
                break;
            case 14:
                this.spriteSet = this.stageLayout33();
                break;
            case 15:
                this.spriteSet = this.stageLayout34();
                break;
            case 16:
                this.spriteSet = this.stageLayout35();
                break;
            case 17:
                this.spriteSet = this.stageLayout36();
                break;
            case 18:
                this.spriteSet = this.stageLayout37();
                break;
            case 19:
                this.spriteSet = this.stageLayout38();
                break;
            case 20:
                this.spriteSet = this.stageLayout39();
                break;
            case 21:
                this.spriteSet = this.stageLayout40();
                break;
            case 22:
                this.spriteSet = this.stageLayout41();
                break;
            case 23:
                this.spriteSet = this.stageLayout42();
                break;
            case 24:
                this.spriteSet = this.stageLayout43();
                break;
            case 25:
                this.spriteSet = this.stageLayout44();
                break;
            case 26:
                this.spriteSet = this.stageLayout45();
                break;
            case 27:
                this.spriteSet = this.stageLayout46();
                break;
            case 28:
                this.spriteSet = this.stageLayout47();
                break;
            case 29:
                this.spriteSet = this.stageLayout48();
                break;
            case 30:
                this.spriteSet = this.stageLayout49();
                break;
            case 31:
                this.spriteSet = this.stageLayout50();
                break;
            case 32:
                this.spriteSet = this.stageLayout51();
                break;
            case 33:
                this.spriteSet = this.stageLayout52();
                break;
            case 34:
                this.spriteSet = this.stageLayout53();
                break;
            case 35:
                this.spriteSet = this.stageLayout54();
                break;
            case 36:
                this.spriteSet = this.stageLayout55();
                break;
            case 37:
                this.spriteSet = this.stageLayout56();
                break;
            case 38:
                this.spriteSet = this.stageLayout57();
                break;
            case 39:
                this.spriteSet = this.stageLayout58();
                break;
            case 40:
                this.spriteSet = this.stageLayout59();
                break;
            case 41:
                this.spriteSet = this.stageLayout60();
                break;
            case 42:
                this.spriteSet = this.stageLayout61();
                break;
            case 43:
                this.spriteSet = this.stageLayout62();
                break;
            case 44:
                this.spriteSet = this.stageLayout63();
                break;
            case 45:
                this.spriteSet = this.stageLayout64();
                break;
            case 46:
                this.spriteSet = this.stageLayout65();
                break;
            case 47:
                this.spriteSet = this.stageLayout66();
                break;
            case 48:
                this.spriteSet = this.stageLayout67();
                break;
            case 49:
                this.spriteSet = this.stageLayout10();
                break;
            case 50:
                this.spriteSet = this.stageLayout11();
                break;
            case 51:
                this.spriteSet = this.stageLayout12();
                break;
            case 52:
                this.spriteSet = this.stageLayout13();
                break;
            case 53:
                this.spriteSet = this.stageLayout14();
                break;
            case 54:
                this.spriteSet = this.stageLayout15();
                break;
            case 55:
                this.spriteSet = this.stageLayout16();
                break;
            case 56:
                this.spriteSet = this.stageLayout17();
                break;
            case 57:
                this.spriteSet = this.stageLayout18();
                break;
            case 58:
                this.spriteSet = this.stageLayout19();
                break;
            case 59:
                this.spriteSet = this.stageLayout20();
                break;
            case 60:
                this.spriteSet = this.stageLayout21();
                break;
            case 61:
                this.spriteSet = this.stageLayout22();
                break;
            case 62:
                this.spriteSet = this.stageLayout23();
                break;
            case 63:
                this.spriteSet = this.stageLayout24();
                break;
            case 64:
                this.spriteSet = this.stageLayout25();
                break;
            case 65:
                this.spriteSet = this.stageLayout26();
                break;
            case 66:
                this.spriteSet = this.stageLayout27();
                break;
            case 67:
                this.spriteSet = this.stageLayout28();
                break;
            case 68:
                this.spriteSet = this.stageLayout29();
                break;
            case 69:
                this.spriteSet = this.stageLayout00();
                break;
            case 70:
                this.spriteSet = this.stageLayout01();
                break;
            case 71:
                this.spriteSet = this.stageLayout02();
                break;
            case 72:
                this.spriteSet = this.stageLayout03();
                break;
            case 73:
                this.spriteSet = this.stageLayout04();
                break;
            case 74:
                this.spriteSet = this.stageLayout05();
                break;
            case 75:
                this.spriteSet = this.stageLayout06();
                break;
            case 76:
                this.spriteSet = this.stageLayout07();
                break;
            case 77:
                this.spriteSet = this.stageLayout08();
                break;
            case 78:
                this.spriteSet = this.stageLayout09();
                break;
            default:
                break;
        }

    }

    /**
     * Layout rows are {sprite id, x, y, flag}. Each layout method builds a new array on every
     * call, so drawSprites can write into column 3 without touching later loads.
     */
    short[][] stageLayout00() {
        return new short[][]{{176, 0, 192, 0}, {176, 840, 192, 1}, {200, 360, 192, 1}, {200, 720, 192, 1},
                {211, 480, 24, 0}, {219, 240, 192, 1}, {219, 600, 192, 0}, {222, 240, 72, 0}, {223, 120, 192, 0},
                {223, 480, 192, 0}, {178, 744, 264, 0}, {179, 216, 312, 0}, {180, 120, 216, 0}, {180, 528, 288, 0},
                {181, 528, 264, 0}, {181, 864, 312, 0}, {182, 48, 312, 0}, {182, 360, 216, 1}, {183, 336, 312, 0},
                {183, 864, 264, 0}, {183, 600, 312, 1}, {184, 720, 312, 0}, {184, 816, 216, 0}, {185, 528, 264, 0},
                {186, 720, 240, 0}, {188, 96, 120, 0}, {188, 192, 120, 0}, {188, 696, 120, 0}};
    }

    short[][] stageLayout01() {
        return new short[][]{{176, 0, 192, 0}, {176, 240, 192, 0}, {200, 840, 192, 0}, {211, 120, 24, 0},
                {211, 600, 24, 0}, {219, 360, 192, 0}, {219, 600, 192, 0}, {223, 120, 192, 0}, {223, 480, 192, 0},
                {223, 720, 192, 0}, {224, 792, 240, 0}, {177, 408, 312, 0}, {179, 72, 312, 0}, {180, 456, 264, 0},
                {180, 720, 264, 0}, {181, 240, 288, 0}, {183, 408, 216, 0}, {183, 672, 312, 0}, {183, 144, 216, 0},
                {183, 864, 312, 0}, {185, 816, 240, 0}, {185, 600, 240, 0}, {186, 120, 312, 0}, {186, 24, 240, 0},
                {186, 312, 312, 0}, {188, 768, 120, 0}, {188, 216, 120, 0}, {188, 96, 120, 0}};
    }

    short[][] stageLayout02() {
        return new short[][]{{200, 528, 192, 0}, {211, 432, 24, 0}, {211, 0, 24, 0}, {219, 0, 192, 0},
                {219, 240, 192, 0}, {219, 432, 192, 0}, {223, 120, 192, 0}, {223, 360, 192, 0}, {178, 528, 216, 0},
                {178, 48, 216, 0}, {179, 336, 312, 0}, {179, 576, 288, 0}, {180, 96, 312, 0}, {181, 264, 216, 0},
                {182, 384, 312, 0}, {182, 216, 312, 0}, {183, 0, 216, 0}, {183, 120, 312, 0}, {183, 432, 216, 0},
                {184, 120, 216, 0}, {184, 288, 264, 0}, {188, 144, 120, 0}};
    }

    short[][] stageLayout03() {
        return new short[][]{{190, 168, 312, 0}, {190, 456, 240, 0}, {200, 528, 192, 0}, {211, 432, 24, 0},
                {211, 0, 24, 0}, {219, 0, 192, 0}, {219, 240, 192, 0}, {219, 432, 192, 0}, {223, 120, 192, 0},
                {223, 360, 192, 0}, {178, 528, 216, 0}, {178, 48, 216, 0}, {179, 336, 312, 0}, {179, 576, 288, 0},
                {180, 96, 312, 0}, {181, 264, 216, 0}, {182, 384, 312, 0}, {182, 216, 312, 0}, {183, 0, 216, 0},
                {183, 120, 312, 0}, {183, 432, 216, 0}, {183, 552, 312, 0}, {183, 576, 240, 0}, {184, 120, 216, 0},
                {184, 288, 264, 0}, {188, 144, 120, 0}};
    }

    short[][] stageLayout04() {
        return new short[][]{{176, 528, 192, 0}, {187, 456, 312, 0}, {187, 168, 288, 0}, {187, 216, 312, 0},
                {200, 120, 192, 0}, {211, 0, 24, 0}, {211, 432, 24, 0}, {219, 240, 192, 0}, {219, 432, 192, 0},
                {219, 0, 192, 0}, {223, 360, 192, 0}, {224, 48, 216, 0}, {224, 504, 312, 0}, {177, 240, 216, 0},
                {181, 120, 312, 0}, {181, 360, 216, 0}, {181, 528, 216, 0}, {181, 312, 312, 0}, {182, 264, 216, 0},
                {183, 24, 216, 0}, {184, 456, 312, 0}, {185, 24, 312, 0}, {185, 552, 240, 0}, {185, 264, 312, 0}};
    }

    short[][] stageLayout05() {
        return new short[][]{{211, 0, 24, 1}, {219, 120, 192, 0}, {219, 360, 192, 0}, {219, 528, 192, 1},
                {223, 0, 192, 0}, {223, 240, 192, 0}, {223, 480, 192, 1}, {177, 576, 312, 0}, {177, 96, 216, 0},
                {178, 456, 216, 0}, {179, 312, 312, 0}, {180, 96, 264, 0}, {183, 24, 312, 0}, {183, 216, 240, 0},
                {183, 432, 312, 0}, {183, 552, 240, 0}, {183, 408, 264, 0}, {184, 48, 216, 0}, {184, 168, 312, 0},
                {184, 360, 216, 0}, {188, 96, 120, 1}, {188, 240, 120, 1}, {188, 480, 120, 0}};
    }

    short[][] stageLayout06() {
        return new short[][]{{187, 192, 312, 0}, {187, 192, 264, 0}, {187, 360, 288, 0}, {187, 360, 240, 0},
                {200, 0, 192, 0}, {211, 528, 24, 0}, {219, 120, 192, 0}, {219, 360, 192, 0}, {223, 240, 192, 0},
                {223, 480, 192, 0}, {223, 600, 192, 0}, {224, 240, 288, 0}, {177, 120, 312, 0}, {177, 528, 216, 0},
                {178, 120, 216, 0}, {179, 408, 312, 0}, {181, 72, 240, 0}, {182, 240, 216, 0}, {182, 312, 312, 0},
                {183, 24, 312, 0}, {184, 48, 216, 0}, {184, 144, 312, 0}, {184, 456, 216, 0}, {184, 576, 240, 0},
                {186, 552, 312, 0}, {188, 96, 120, 0}, {188, 480, 120, 0}};
    }

    short[][] stageLayout07() {
        return new short[][]{{176, 120, 192, 0}, {200, 0, 192, 0}, {211, 360, 24, 0}, {219, 360, 192, 1},
                {223, 240, 192, 1}, {177, 312, 312, 0}, {179, 96, 240, 0}, {180, 24, 312, 0}, {180, 264, 216, 0},
                {181, 360, 216, 0}, {182, 336, 312, 0}, {183, 360, 216, 0}, {183, 192, 264, 0}, {183, 48, 264, 0},
                {184, 264, 240, 0}, {184, 72, 312, 0}, {184, 192, 312, 0}, {184, 24, 216, 0}};
    }

    short[][] stageLayout08() {
        return new short[][]{{187, 168, 240, 0}, {190, 72, 312, 0}, {190, 336, 240, 0}, {200, 360, 192, 0},
                {219, 0, 192, 0}, {219, 240, 192, 0}, {222, 0, 48, 0}, {223, 120, 192, 0}, {178, 216, 288, 0},
                {179, 264, 240, 0}, {180, 96, 240, 0}, {181, 360, 312, 0}, {181, 24, 312, 0}, {183, 0, 312, 0},
                {184, 72, 240, 0}, {185, 264, 312, 0}, {185, 168, 312, 0}, {186, 216, 240, 0}, {186, 360, 288, 0}};
    }

    short[][] stageLayout09() {
        return new short[][]{{200, 120, 192, 0}, {200, 360, 192, 1}, {211, 0, 24, 0}, {211, 240, 24, 0},
                {219, 240, 192, 0}, {223, 0, 192, 0}, {177, 72, 216, 1}, {178, 240, 312, 1}, {181, 72, 312, 1},
                {181, 192, 240, 1}, {184, 240, 312, 1}, {185, 48, 240, 1}, {185, 192, 264, 1}, {185, 336, 312, 1},
                {185, 120, 312, 1}, {186, 24, 312, 1}, {186, 288, 240, 1}};
    }

    short[][] stageLayout10() {
        return new short[][]{{204, 320, 304, 0}, {206, 576, 256, 0}};
    }

    short[][] stageLayout11() {
        return new short[][]{{206, 160, 256, 0}, {206, 464, 320, 0}, {207, 320, 240, 0}};
    }

    short[][] stageLayout12() {
        return new short[][]{{205, 496, 256, 0}, {209, 224, 304, 0}};
    }

    short[][] stageLayout13() {
        return new short[][]{{204, 144, 304, 0}, {204, 480, 272, 0}, {207, 240, 240, 0}, {208, 384, 304, 0}};
    }

    short[][] stageLayout14() {
        return new short[][]{{206, 144, 320, 0}, {206, 272, 256, 0}, {208, 448, 320, 0}, {209, 464, 288, 0}};
    }

    short[][] stageLayout15() {
        return new short[][]{{205, 304, 256, 0}, {207, 112, 304, 0}};
    }

    short[][] stageLayout16() {
        return new short[][]{{204, 112, 256, 0}, {204, 272, 304, 0}, {208, 336, 224, 0}};
    }

    short[][] stageLayout17() {
        return new short[][]{{209, 192, 320, 0}, {209, 464, 288, 0}};
    }

    short[][] stageLayout18() {
        return new short[][]{{204, 80, 304, 0}, {204, 352, 256, 0}, {207, 192, 240, 0}};
    }

    short[][] stageLayout19() {
        return new short[][]{{204, 512, 304, 0}, {206, 160, 320, 0}, {206, 368, 256, 0}};
    }

    short[][] stageLayout20() {
        return new short[][]{{205, 576, 240, 0}, {207, 144, 304, 0}, {208, 304, 240, 0}, {209, 400, 304, 0}};
    }

    short[][] stageLayout21() {
        return new short[][]{{205, 112, 240, 0}, {207, 352, 240, 0}, {208, 288, 304, 0}};
    }

    short[][] stageLayout22() {
        return new short[][]{{204, 496, 288, 0}, {205, 352, 240, 0}, {207, 144, 304, 0}, {208, 608, 224, 0}};
    }

    short[][] stageLayout23() {
        return new short[][]{{204, 240, 304, 0}, {205, 208, 272, 0}, {206, 560, 256, 0}, {208, 464, 240, 0}};
    }

    short[][] stageLayout24() {
        return new short[][]{{204, 528, 304, 0}, {206, 352, 240, 0}, {208, 128, 304, 0}, {208, 304, 240, 0}};
    }

    short[][] stageLayout25() {
        return new short[][]{{204, 144, 304, 0}, {204, 320, 256, 0}, {206, 480, 304, 0}};
    }

    short[][] stageLayout26() {
        return new short[][]{{204, 176, 272, 0}};
    }

    short[][] stageLayout27() {
        return new short[][]{{209, 176, 288, 0}};
    }

    short[][] stageLayout28() {
        return new short[][]{{204, 272, 272, 0}, {205, 128, 304, 0}};
    }

    short[][] stageLayout29() {
        return new short[][]{{204, 128, 256, 0}, {204, 304, 304, 0}, {206, 448, 256, 0}, {208, 224, 224, 0}};
    }

    short[][] stageLayout30() {
        return new short[][]{{191, 216, 216, 0}, {192, 48, 216, 0}, {193, 312, 216, 0}, {193, 96, 312, 0},
                {193, 216, 264, 0}, {194, 144, 216, 0}, {195, 360, 216, 0}, {195, 144, 240, 0}, {195, 336, 312, 0},
                {199, 288, 192, 0}};
    }

    short[][] stageLayout31() {
        return new short[][]{{191, 48, 216, 0}, {192, 288, 312, 0}, {193, 192, 216, 0}, {193, 240, 312, 0},
                {194, 96, 216, 0}, {194, 312, 312, 0}, {195, 96, 312, 0}, {195, 240, 264, 0}, {195, 432, 240, 0},
                {196, 96, 288, 0}};
    }

    short[][] stageLayout32() {
        return new short[][]{{191, 72, 312, 1}, {192, 384, 312, 0}, {192, 168, 216, 1}, {193, 144, 216, 0},
                {193, 312, 216, 0}, {195, 72, 216, 0}, {195, 168, 312, 0}, {197, 96, 216, 0}, {198, 168, 312, 0}};
    }

    short[][] stageLayout33() {
        return new short[][]{{191, 216, 312, 1}, {192, 72, 216, 1}, {194, 120, 216, 0}, {194, 360, 312, 0},
                {195, 264, 312, 0}, {196, 72, 312, 0}, {196, 264, 240, 0}, {197, 168, 216, 0}};
    }

    short[][] stageLayout34() {
        return new short[][]{{191, 264, 216, 0}, {192, 600, 312, 0}, {193, 168, 312, 0}, {193, 120, 216, 0},
                {193, 504, 216, 0}, {194, 72, 216, 0}, {194, 120, 312, 0}, {194, 312, 216, 0}, {194, 528, 216, 0},
                {194, 624, 312, 0}, {195, 96, 312, 0}, {195, 240, 216, 0}, {196, 120, 264, 0}, {198, 360, 312, 0},
                {199, 72, 192, 0}, {199, 336, 192, 0}, {199, 552, 192, 0}};
    }

    short[][] stageLayout35() {
        return new short[][]{{191, 192, 216, 0}, {191, 384, 312, 0}, {192, 576, 216, 0}, {193, 480, 312, 0},
                {193, 240, 216, 0}, {193, 456, 216, 0}, {194, 144, 312, 0}, {194, 264, 240, 0}, {194, 480, 216, 0},
                {195, 120, 312, 0}, {195, 264, 288, 0}, {195, 528, 240, 1}, {197, 312, 312, 0}, {199, 48, 192, 0},
                {199, 264, 192, 0}, {199, 480, 192, 0}};
    }

    short[][] stageLayout36() {
        return new short[][]{{191, 120, 216, 0}, {192, 144, 312, 0}, {193, 312, 312, 0}, {193, 456, 216, 0},
                {193, 360, 216, 0}, {193, 576, 312, 0}, {194, 312, 216, 0}, {194, 600, 312, 0}, {195, 408, 312, 0},
                {195, 528, 216, 0}, {197, 480, 216, 0}, {199, 24, 192, 0}, {199, 192, 192, 0}, {199, 360, 192, 0},
                {199, 552, 192, 0}};
    }

    short[][] stageLayout37() {
        return new short[][]{{193, 168, 312, 0}, {193, 48, 216, 0}, {193, 360, 312, 0}, {194, 264, 216, 0},
                {194, 336, 216, 0}, {195, 72, 216, 0}, {195, 144, 312, 0}, {195, 384, 312, 0}, {195, 312, 216, 1}};
    }

    short[][] stageLayout38() {
        return new short[][]{{210, 112, 240, 0}, {210, 448, 288, 0}};
    }

    /**
     * An empty array rather than null. drawSprites still clears standingOnProp and counts the call
     * in drawCount, but draws nothing.
     */
    short[][] stageLayout39() {
        return new short[0][];
    }

    short[][] stageLayout40() {
        return new short[][]{{210, 112, 288, 0}, {210, 432, 224, 0}};
    }

    short[][] stageLayout41() {
        return new short[][]{{210, 416, 224, 0}, {210, 128, 272, 0}};
    }

    short[][] stageLayout42() {
        return new short[][]{{210, 160, 288, 0}, {210, 320, 256, 0}};
    }

    short[][] stageLayout43() {
        return new short[][]{{210, 304, 272, 0}, {210, 64, 272, 0}, {210, 448, 240, 0}};
    }

    short[][] stageLayout44() {
        return new short[][]{{210, 80, 288, 0}, {210, 208, 240, 0}};
    }

    short[][] stageLayout45() {
        return new short[][]{{210, 64, 288, 0}, {210, 272, 240, 0}};
    }

    short[][] stageLayout46() {
        return new short[][]{{210, 64, 288, 0}, {210, 288, 224, 0}};
    }

    short[][] stageLayout47() {
        return new short[][]{{210, 368, 256, 0}, {210, 128, 288, 0}};
    }

    short[][] stageLayout48() {
        return new short[][]{{210, 96, 288, 0}, {210, 288, 256, 0}, {210, 480, 224, 0}};
    }

    short[][] stageLayout49() {
        return new short[][]{{210, 272, 256, 0}};
    }

    short[][] stageLayout50() {
        return new short[][]{{210, 80, 224, 0}, {210, 288, 272, 0}};
    }

    short[][] stageLayout51() {
        return new short[][]{{210, 304, 256, 0}};
    }

    short[][] stageLayout52() {
        return new short[][]{{210, 352, 272, 0}, {210, 96, 256, 0}};
    }

    short[][] stageLayout53() {
        return new short[][]{{210, 80, 224, 0}, {210, 272, 272, 0}};
    }

    short[][] stageLayout54() {
        return new short[][]{{202, 216, 288, 0}, {203, 24, 288, 0}, {203, 432, 240, 0}, {203, 480, 288, 0},
                {212, 120, 216, 0}, {213, 408, 216, 0}, {214, 360, 288, 0}, {215, 192, 288, 0}};
    }

    short[][] stageLayout55() {
        return new short[][]{{202, 384, 288, 0}, {202, 120, 264, 0}, {203, 264, 240, 0}, {203, 528, 288, 0},
                {213, 216, 216, 0}, {214, 336, 264, 0}, {215, 504, 216, 0}, {215, 168, 288, 0}, {215, 72, 216, 0}};
    }

    short[][] stageLayout56() {
        return new short[][]{{202, 120, 288, 0}, {202, 528, 264, 0}, {203, 336, 240, 0}, {203, 432, 288, 0},
                {212, 168, 216, 0}, {213, 360, 288, 0}, {213, 600, 216, 0}, {214, 552, 288, 0}, {214, 24, 288, 0},
                {215, 96, 216, 0}};
    }

    short[][] stageLayout57() {
        return new short[][]{{202, 120, 288, 0}, {203, 288, 240, 0}, {203, 552, 288, 0}, {203, 360, 288, 0},
                {212, 576, 240, 0}, {212, 264, 288, 0}, {213, 312, 288, 0}, {213, 432, 216, 0}, {214, 120, 216, 0},
                {215, 24, 288, 0}};
    }

    short[][] stageLayout58() {
        return new short[][]{{202, 216, 264, 0}, {202, 384, 240, 0}, {203, 120, 288, 0}, {203, 384, 288, 0},
                {203, 600, 240, 0}, {213, 504, 216, 0}, {214, 24, 288, 0}, {214, 216, 216, 0}, {214, 336, 288, 0},
                {215, 216, 288, 1}, {215, 168, 216, 0}};
    }

    short[][] stageLayout59() {
        return new short[][]{{202, 96, 288, 0}, {202, 408, 240, 0}, {203, 192, 240, 0}, {203, 432, 288, 0},
                {212, 120, 216, 0}, {213, 96, 288, 0}, {213, 504, 216, 0}, {213, 264, 216, 0}, {215, 216, 288, 0},
                {215, 576, 288, 0}};
    }

    short[][] stageLayout60() {
        return new short[][]{{202, 288, 288, 0}, {203, 24, 288, 0}, {203, 216, 240, 0}, {203, 456, 240, 0},
                {212, 288, 216, 0}, {213, 72, 216, 0}, {213, 432, 216, 0}, {214, 144, 288, 0}, {215, 288, 288, 0},
                {215, 0, 264, 0}, {215, 480, 288, 0}};
    }

    short[][] stageLayout61() {
        return new short[][]{{202, 96, 264, 0}, {202, 528, 264, 0}, {203, 240, 288, 0}, {203, 336, 240, 0},
                {212, 168, 216, 0}, {213, 312, 288, 0}, {214, 600, 216, 0}, {214, 360, 288, 0}, {215, 120, 288, 0},
                {215, 384, 216, 0}, {215, 600, 264, 0}};
    }

    short[][] stageLayout62() {
        return new short[][]{{202, 120, 288, 0}, {202, 384, 240, 0}, {203, 264, 240, 0}, {203, 384, 288, 0},
                {212, 600, 216, 0}, {213, 72, 288, 0}, {213, 336, 288, 0}, {214, 600, 288, 0}, {214, 480, 216, 0},
                {215, 216, 216, 0}};
    }

    short[][] stageLayout63() {
        return new short[][]{{203, 72, 288, 0}, {203, 216, 240, 0}, {203, 432, 288, 0}, {212, 336, 216, 0},
                {212, 600, 216, 0}, {213, 144, 216, 0}, {213, 240, 288, 0}, {214, 312, 216, 0}, {214, 264, 288, 0},
                {215, 48, 288, 0}, {215, 504, 216, 0}, {215, 384, 288, 0}};
    }

    short[][] stageLayout64() {
        return new short[][]{{203, 96, 288, 0}, {203, 264, 240, 0}, {203, 456, 288, 0}, {212, 168, 216, 0},
                {212, 600, 216, 1}, {213, 336, 216, 1}, {213, 120, 216, 1}, {214, 240, 216, 1}, {214, 408, 288, 1},
                {215, 192, 288, 0}, {215, 480, 216, 1}};
    }

    short[][] stageLayout65() {
        return new short[][]{{202, 216, 288, 0}, {203, 456, 240, 0}, {212, 0, 216, 0}, {212, 576, 288, 0},
                {213, 336, 216, 0}, {214, 600, 216, 0}, {214, 192, 288, 0}, {215, 48, 216, 0}, {215, 528, 288, 0},
                {215, 384, 216, 0}};
    }

    short[][] stageLayout66() {
        return new short[][]{{202, 528, 288, 0}, {203, 120, 288, 0}, {203, 312, 264, 0}, {212, 264, 216, 0},
                {213, 504, 288, 0}, {213, 144, 216, 0}, {214, 192, 288, 0}, {215, 216, 216, 0}, {215, 600, 216, 0},
                {215, 336, 288, 0}};
    }

    short[][] stageLayout67() {
        return new short[][]{{202, 192, 288, 0}, {203, 432, 240, 0}, {203, 552, 288, 0}, {212, 552, 216, 0},
                {212, 192, 216, 0}, {213, 360, 288, 0}, {213, 144, 216, 0}, {214, 192, 288, 0}, {214, 456, 288, 0},
                {215, 144, 288, 0}, {215, 288, 216, 0}};
    }

    /**
     * Image 216 is placed every 48 pixels from x 0 to 816 at y 312, and image 221 every 120 pixels
     * from 0 to 840 at y 264. drawSprites animates 216 from frameRects.
     */
    short[][] stageLayout68() {
        return new short[][]{{216, 0, 312, 0}, {216, 48, 312, 0}, {216, 96, 312, 0}, {216, 144, 312, 0},
                {216, 192, 312, 0}, {216, 240, 312, 0}, {216, 288, 312, 0}, {216, 336, 312, 0}, {216, 384, 312, 0},
                {216, 432, 312, 0}, {216, 480, 312, 0}, {216, 528, 312, 0}, {216, 576, 312, 0}, {216, 624, 312, 0},
                {216, 672, 312, 0}, {216, 720, 312, 0}, {216, 768, 312, 0}, {216, 816, 312, 0}, {217, 264, 192, 0},
                {218, 72, 192, 0}, {220, 576, 192, 0}, {221, 0, 264, 0}, {221, 120, 264, 0}, {221, 240, 264, 0},
                {221, 360, 264, 0}, {221, 480, 264, 0}, {221, 600, 264, 0}, {221, 720, 264, 0}, {221, 840, 264, 0}};
    }



    /**
     * Queues each row of the layout and tests the player against rows with ids 196, 198 and 210.
     * standingOnProp is cleared before the null check, so a phase with no layout also clears it.
     * It is set again only while a 196 row overlaps, so it reflects the current call.
     */
    public void drawSprites(short[][] sprites) {
        Game.standingOnProp = false;
        int touched = 0;
        if (sprites == null) {
            return;
        }

        ++this.drawCount;

        for (int index = 0; index < sprites.length; ++index) {
            switch (sprites[index][3]) {
                case 0:
                    sprites[index][3] = (short) 0;
                    break;
                case 1:
                    sprites[index][3] = (short) 1;
                    break;
                case 2:
                    sprites[index][3] = (short) 2;
                    break;
                case 3:
                    sprites[index][3] = (short) 3;
                    break;
                default:
                    break;
            }

            // Ids 176, 200, 219 and 223 are drawn at y + 10 with y - 5 as the last argument. Ids
            // 177–186, 196, 198, 202, 203, 210 and 224 use a fixed 15 instead. Ids 211 and 222 are
            // drawn at y itself, 221 uses y + 50, and any id not listed is drawn at y + 10 with y.
            // Ids 187, 190 and 204–209 queue nothing here.
            switch (sprites[index][0]) {
                case 176:
                case 200:
                case 219:
                case 223:
                    RenderUtil.enqueueImageAt(sprites[index][0], sprites[index][1], sprites[index][2] + 10, 36, (byte) sprites[index][3], sprites[index][2] - 5);
                    break;
                case 177:
                case 178:
                case 179:
                case 180:
                case 181:
                case 182:
                case 183:
                case 184:
                case 185:
                case 186:
                case 196:
                case 198:
                case 202:
                case 203:
                case 210:
                case 224:
                    RenderUtil.enqueueImageAt(sprites[index][0], sprites[index][1], sprites[index][2] + 10, 36, (byte) sprites[index][3], 15);
                    break;
                case 187:
                case 190:
                case 204:
                case 205:
                case 206:
                case 207:
                case 208:
                case 209:
                    break;
                case 188: {
                    // Image 188 sways through four frames, changing every 2 canvas frames.
                    // frameCount / 2 % 4 picks both the source rectangle and an x shift of 0, 3, 8
                    // or 3. Example: frameCount 5 gives index 2, rectangle {116, 0, 64, 122} and x
                    // - 8.
                    byte[] swayOffsets = new byte[]{0, 3, 8, 3};
                    int[][] swayFrames = new int[][]{{0, 0, 56, 122}, {57, 0, 59, 122}, {116, 0, 64, 122}, {57, 0, 59, 122}};
                    RenderUtil.enqueueIntBox(sprites[index][0], sprites[index][1] - swayOffsets[GameCanvas.frameCount / 2 % 4], sprites[index][2] + 10, swayFrames[GameCanvas.frameCount / 2 % 4], 36, (byte) sprites[index][3], sprites[index][2]);
                    break;
                }
                case 211:
                case 222:
                    RenderUtil.enqueueImageAt(sprites[index][0], sprites[index][1], sprites[index][2], 36, (byte) sprites[index][3], sprites[index][2]);
                    break;
                case 216:
                    // Image 216 animates from frameRects using drawCount rather than the canvas
                    // frame count, so it advances one frame every 3 drawSprites calls.
                    RenderUtil.enqueueIntBox(sprites[index][0], sprites[index][1], sprites[index][2] + 10, this.frameRects[this.drawCount / 3 % 4], 36, (byte) sprites[index][3], sprites[index][2] + 5);
                    break;
                case 221:
                    RenderUtil.enqueueImageAt(sprites[index][0], sprites[index][1], sprites[index][2] + 10, 36, (byte) sprites[index][3], sprites[index][2] + 50);
                    break;
                default:
                    RenderUtil.enqueueImageAt(sprites[index][0], sprites[index][1], sprites[index][2] + 10, 36, (byte) sprites[index][3], sprites[index][2]);
                    break;
            }

            switch (sprites[index][0]) {
                case 196: {
                    int width = GameUtil.getImage(sprites[index][0]).getWidth();
                    int height = GameUtil.getImage(sprites[index][0]).getHeight();
                    // The hit box of 196 lies inside the image: 18 pixels in from the left, width
                    // - 34 wide and 20 tall, with its top height - 25 above y. Example: a 100 by
                    // 60 image at (96, 288) tests (114, 253, 66, 20).
                    if (this.hitTestHud(sprites[index][1] + 18, sprites[index][2] - height + 25, width - 34, 20)) {
                        Game.standingOnProp = true;
                        touched = 1;
                    }
                    break;
                }
                case 198: {
                    int width = GameUtil.getImage(sprites[index][0]).getWidth();
                    int height = GameUtil.getImage(sprites[index][0]).getHeight();
                    if (this.hitTestHud(sprites[index][1] + 20, sprites[index][2] - height + 28, width - 20 - 15, height - 35)) {
                        // A poisonTimer below 120 is raised to 150, and one at 120 or above is
                        // left alone. A higher value is never lowered, and the timer is not pushed
                        // back to 150 on every overlapping call.
                        if (Game.poisonTimer < 120) {
                            Game.poisonTimer = 150;
                        }
                        touched = 1;
                    }
                    break;
                }
                case 210: {
                    int width = GameUtil.getImage(sprites[index][0]).getWidth();
                    int height = GameUtil.getImage(sprites[index][0]).getHeight();
                    if (this.hitTestHud(sprites[index][1] + 14, sprites[index][2] - height + 10, width - 14 - 15, height - 7 - 8)) {
                        // Same rule with 100 and 80 for burnTimer.
                        if (Game.burnTimer < 80) {
                            Game.burnTimer = 100;
                        }
                        touched = 1;
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }



    /**
     * Tests the given rectangle against a 20 by 10 box whose top-left corner is 10 pixels left of
     * and 10 pixels above the player's posX and posY.
     */
    boolean hitTestHud(int plat_x, int plat_y, int plat_w, int plat_h) {
        return GameUtil.rectsOverlap(plat_x, plat_y, plat_w, plat_h, Game.player.posX - 10, Game.player.posY - 10, 20, 10);
    }

    /**
     * Four 48 by 48 frames side by side, 49 pixels apart, used by image 216 in drawSprites.
     */
    int[][] frameRects;
    {
        this.frameRects = new int[][]{{0, 0, 48, 48}, {49, 0, 48, 48}, {98, 0, 48, 48}, {147, 0, 48, 48}};
    }
    int[][] frameRects2;
    {
        this.frameRects2 = new int[][]{{0, 0, 60, 100}, {60, 0, 60, 100}, {120, 0, 60, 100}, {180, 0, 60, 100}};
    }

    /**
     * Exit rows from loadItemHitboxes. Each row holds x and y for the glow and hit box, then a
     * target (a stage number or 100), then two values that become the spawn point for a stage
     * target, then the category, then a facing value where 0 makes the player face left.
     */
    short[][] itemPositions;
    /**
     * Source rectangles {x, y, w, h} in image 189. Entries 0–5 are spark frames, and entries 6 and
     * 7 are the two glow frames that drawActors alternates.
     */
    int[][] animFrames;
    {
        this.animFrames = new int[][]{{1, 4, 11, 12}, {14, 3, 12, 12}, {26, 0, 18, 17}, {1, 20, 11, 11}, {14, 19, 12, 12}, {27, 17, 16, 14}, {0, 32, 45, 25}, {0, 57, 45, 25}};
    }
    short pendingStage;
    int[] itemBounds = null;
    /**
     * Filled by checkActorHits from the exit row that was hit, as {target, column 3, column 4,
     * cursor, facing}. enterStageAction and enterHiddenMap read it.
     */
    int[] pendingTarget;
    {
        this.pendingTarget = new int[]{0, 0, 0, 0, 0};
    }

    /**
     * Rows of {x, y, index}. updateHudAnchors rewrites the positions of rows 3 and 4.
     */
    public static final short[][] hudAnchors = {{57, 214, 0}, {205, 219, 1}, {557, 214, 2}, {557, 274, 3}, {77, 284, 4}};

    /**
     * Draws the exit glows only when every gate passes: exits exist, actors are loaded, the game
     * is neither paused nor done, bossSpawned is at least 20, and every actor is in state 19 (a
     * null actors array passes). When any gate fails, the method returns with nothing queued.
     */
    public void drawActors() {
        byte[] glowFrames = new byte[]{6, 7};
        byte[] sparkFrames = new byte[]{0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5};
        if (this.itemPositions == null) {
            return;
        }

        if (!this.game.actorsLoaded) {
            return;
        }

        if (!this.game.paused && !this.game.done) {
            if (this.game.bossSpawned < 20) {
                return;
            }

            if (this.game.actors != null) {
                for (int i = 0; i < this.game.actors.length; ++i) {
                    if (this.game.actors[i].stateCode != 19) {
                        return;
                    }
                }
            }

            for (int i = 0; i < this.itemPositions.length; ++i) {
                // Each exit gets one glow frame, switching between animFrames 6 and 7 every 3
                // canvas frames. It also gets 12 sparks at random offsets from the exit, which run
                // through spark frames 0–5 twice.
                RenderUtil.enqueueIntBox(189, this.itemPositions[i][0], this.itemPositions[i][1], this.animFrames[glowFrames[GameCanvas.frameCount / 3 % 2]], 36, (byte) 0, this.itemPositions[i][1] - 20);

                for (int j = 0; j < sparkFrames.length; ++j) {
                    RenderUtil.enqueueIntBox(189, this.itemPositions[i][0] + this.game.randomInt(45) - 5, this.itemPositions[i][1] - this.game.randomInt(85), this.animFrames[sparkFrames[j]], 36, (byte) 0, this.itemPositions[i][1] - 40);
                }
            }
            return;
        }

    }

    /**
     * Uses the same gates as drawActors. It then needs pendingAttack set, the player not in
     * shield, and the player outside states 11, 12, 13, 14 and 20.
     */
    public void checkActorHits() {
        if (this.itemPositions == null) {
            return;
        }

        if (!this.game.actorsLoaded) {
            return;
        }

        if (!this.game.paused && !this.game.done) {
            if (this.game.bossSpawned < 20) {
                return;
            }

            if (this.game.actors != null) {
                for (int i = 0; i < this.game.actors.length; ++i) {
                    if (this.game.actors[i].stateCode != 19) {
                        return;
                    }
                }
            }

            if (!Game.player.inShield && Game.player.stateCode != 12 && Game.player.stateCode != 13 && Game.player.stateCode != 11 && Game.player.stateCode != 20 && Game.player.stateCode != 14 && Game.player.pendingAttack) {
                // From frame 50 up, the attack box comes from GameData.spareBytesB at frame - 50;
                // lower frames read it from spareBytesA. itemBounds[2] and [3] then feed the
                // overlap test.
                if (Game.player.animFrame >= 50) {
                    this.itemBounds = Game.player.computeBox(GameData.spareBytesB, Game.player.animFrame - 50, false, !Game.player.faceLeft);
                } else {
                    this.itemBounds = Game.player.computeBox(GameData.spareBytesA, Game.player.animFrame, false, !Game.player.faceLeft);
                }

                for (int i = 0; i < this.itemPositions.length; ++i) {
                    // The exit's test box is 70 by 50, starting 5 pixels right of its x. Example
                    // on stage 11 with row {396, 274, 12, 40, 265, 2, 1}: pendingTarget becomes
                    // {12, 40, 265, 1, 1}. enterStageAction then sets menuCursor to 1, faces the
                    // player right, and starts phase 12 with spawn (40, 265).
                    if (GameUtil.rectsOverlapOffset(Game.player.drawX - 10, Game.player.drawY, this.itemBounds[2], this.itemBounds[3], this.itemPositions[i][0] + 5, this.itemPositions[i][1], 70, 50)) {
                        this.pendingTarget[0] = (byte) this.itemPositions[i][2];
                        this.pendingTarget[1] = this.itemPositions[i][3];
                        this.pendingTarget[2] = this.itemPositions[i][4];
                        // For target 100, the cursor comes from column 3 instead. Stage 9's row
                        // {384, 288, 100, 1, 0, 0, 1} gives cursor 0.
                        this.pendingTarget[3] = this.itemPositions[i][5] - 1;
                        if (this.itemPositions[i][2] == 100) {
                            this.pendingTarget[3] = this.pendingTarget[1] - 1;
                        }

                        this.pendingTarget[4] = this.itemPositions[i][6];
                        // Target 100 (a gate) opens the state 74 menu here; map targets 0 to 78
                        // reach enterStageAction. The loop keeps going after a hit, so
                        // overlapping exits can all fire in one call.
                        if (this.itemPositions[i][2] >= 100) {
                            Inventory.mainTab = 0;
                            GameCanvas.changeState((byte) 74);
                        } else if (this.itemPositions[i][2] == 100) {
                            this.enterHiddenMap();
                        } else {
                            this.enterStageAction();
                        }
                    }
                }
                return;
            }
            return;
        }

    }

    /**
     * pendingTarget[3] serves both as the menu cursor and as the index into stageUnlocked, so it
     * must lie inside that array. The method marks that entry unlocked, sets facing (0 means face
     * left), switches to state 37 and resets through resumeGame.
     */
    void enterHiddenMap() {
        GameCanvas.menuCursor = this.pendingTarget[3];
        System.out.println("huanmap[3]：" + this.pendingTarget[3]);
        if (!GameCanvas.stageUnlocked[this.pendingTarget[3]]) {
            GameCanvas.stageUnlocked[this.pendingTarget[3]] = true;
        }

        Game.player.faceLeft = this.pendingTarget[4] == 0;
        GameCanvas.changeState((byte) 37);
        this.resumeGame();
    }

    /**
     * A target of 100 goes to enterHiddenMap. Any other target starts that stage at the spawn
     * point held in pendingTarget[1] and [2].
     */
    void enterStageAction() {
        if (this.pendingTarget[0] == 100) {
            this.enterHiddenMap();
            return;
        }
        GameCanvas.menuCursor = this.pendingTarget[3];
        Game.player.faceLeft = this.pendingTarget[4] == 0;

        // The state is switched before phase and spawn are set. resumeGame then starts the
        // stage with those values.
        GameCanvas.changeState((byte) 1);
        Game.phase = (byte) this.pendingTarget[0];
        Game.player.spawnX = this.pendingTarget[1];
        Game.player.spawnY = this.pendingTarget[2];
        this.resumeGame();
    }

    /**
     * Starts phase 10 from fixed values: cursor 0, facing right and spawn (200, 250). It then
     * clears timers and flags through resumeGame.
     */
    void onSelect() {
        GameCanvas.menuCursor = 0;
        Game.player.faceLeft = false;
        GameCanvas.changeState((byte) 1);
        Game.phase = 10;
        Game.player.spawnX = 200;
        Game.player.spawnY = 250;
        this.resumeGame();
    }

    /**
     * Timers, shake and player flags are cleared before onEnter, so the new stage does not
     * inherit effects from the previous one.
     */
    void resumeGame() {
        GameCanvas.showFps = false;
        Game.poisonTimer = 0;
        Game.burnTimer = 0;
        Game.shieldTimer = 0;
        shakeTimer = 0;
        Game.cooldownTimer = 0;
        this.game.respawning = false;
        Game.player.inShield = false;
        Game.player.orbBurst = false;
        Game.player.orbsActive = false;
        this.game.onEnter();
    }

    /**
     * Reacts only on stage 10 and stops at the first overlapping row, returning true even when the
     * row's kind triggers nothing. Kinds 3 and 4 set NPCs 4 and 2 to state 9 before their event.
     */
    public boolean checkLayoutHits(short[][] layout) {
        if (this.stage != 10) {
            return false;
        }

        if (!Game.player.inShield && Game.player.stateCode != 12 && Game.player.stateCode != 13 && Game.player.stateCode != 11 && Game.player.stateCode != 20 && Game.player.stateCode != 14 && Game.player.pendingAttack) {
            if (Game.player.animFrame >= 50) {
                this.itemBounds = Game.player.computeBox(GameData.spareBytesB, Game.player.animFrame - 50, false, !Game.player.faceLeft);
            } else {
                this.itemBounds = Game.player.computeBox(GameData.spareBytesA, Game.player.animFrame, false, !Game.player.faceLeft);
            }

            // Layout rows are read here as {x, y, kind}, with the same 70 by 50 box starting 5
            // pixels right of x as the exits. Kinds 0 and 2 reset to states 100 and 99.
            for (int i = 0; i < layout.length; ++i) {
                if (GameUtil.rectsOverlapOffset(Game.player.drawX - 10, Game.player.drawY, this.itemBounds[2], this.itemBounds[3], layout[i][0] + 5, layout[i][1], 70, 50)) {
                    switch (layout[i][2]) {
                        case 0:
                            this.game.resetState(100);
                            break;
                        case 2:
                            this.game.resetState(99);
                            break;
                        case 3:
                            this.game.npcs[4].setState((byte) 9);
                            this.game.resetState(101);
                            break;
                        case 4:
                            this.game.npcs[2].setState((byte) 9);
                            this.game.resetState(102);
                            break;
                        default:
                            break;
                    }

                    return true;
                }
            }

            return false;
        }
        return false;
    }

    /**
     * Resets the inventory cursor and mode flags and reloads the UI lists before switching to
     * state 25, so state 25 opens on the reloaded lists.
     */
    void openShop() {
        Inventory.cursor = 0;
        Inventory.buying = true;
        Inventory.inShop = false;
        GameCanvas.ui.loadLists();
        GameCanvas.changeState((byte) 25);
    }

    /**
     * Chooses exit rows by stage, not by Game.phase. Stages without a case keep the null that
     * loadStage left, so they show no exits and trigger none.
     */
    public void loadItemHitboxes() {
        switch (this.stage) {
            case 0:
                this.itemPositions = new short[][]{{885, 240, 1, 40, 250, 0, 1}};
                break;
            case 1:
                this.itemPositions = new short[][]{{885, 270, 5, 40, 250, 0, 1}, {0, 310, 0, 925, 220, 0, 0}};
                break;
            case 3:
                this.itemPositions = new short[][]{{560, 270, 5, 40, 220, 0, 1}, {0, 270, 1, 925, 250, 0, 0}};
                break;
            case 5:
                this.itemPositions = new short[][]{{0, 240, 1, 400, 290, 0, 0}, {560, 270, 6, 40, 250, 0, 1}};
                break;
            case 6:
                this.itemPositions = new short[][]{{560, 270, 9, 40, 270, 0, 1}, {0, 270, 3, 600, 250, 0, 0}};
                break;
            case 9:
                this.itemPositions = new short[][]{{0, 240, 6, 600, 250, 0, 0}, {384, 288, 100, 1, 0, 0, 1}};
                break;
            case 10:
                this.itemPositions = new short[][]{{776, 248, 100, 2, 0, 1, 1}};
                break;
            case 11:
                this.itemPositions = new short[][]{{396, 274, 12, 40, 265, 2, 1}, {0, 270, 100, 2, 0, 2, 1}};
                break;
            case 12:
                this.itemPositions = new short[][]{{396, 292, 13, 40, 255, 2, 1}, {3, 284, 11, 440, 255, 2, 0}};
                break;
            case 13:
                this.itemPositions = new short[][]{{396, 243, 14, 40, 290, 2, 1}, {1, 273, 12, 440, 270, 2, 0}};
                break;
            case 14:
                this.itemPositions = new short[][]{{401, 241, 15, 40, 260, 2, 1}, {5, 311, 13, 440, 220, 2, 0}};
                break;
            case 15:
                this.itemPositions = new short[][]{{262, 313, 16, 60, 220, 2, 1}, {635, 264, 17, 40, 270, 2, 1}, {1, 281, 14, 440, 220, 2, 0}};
                break;
            case 16:
                this.itemPositions = new short[][]{{22, 243, 15, 400, 290, 2, 0}};
                break;
            case 17:
                this.itemPositions = new short[][]{{635, 243, 18, 40, 290, 2, 1}, {6, 292, 15, 675, 245, 2, 0}};
                break;
            case 18:
                this.itemPositions = new short[][]{{9, 313, 17, 675, 220, 2, 0}, {384, 288, 100, 3, 0, 2, 1}};
                break;
            case 19:
                this.itemPositions = new short[][]{{568, 261, 20, 42, 234, 3, 1}, {0, 260, 100, 3, 0, 3, 1}};
                break;
            case 20:
                this.itemPositions = new short[][]{{2, 264, 19, 608, 241, 3, 0}, {567, 261, 21, 43, 253, 3, 1}};
                break;
            case 21:
                this.itemPositions = new short[][]{{3, 273, 20, 607, 241, 3, 0}, {557, 244, 22, 60, 268, 3, 1}};
                break;
            case 22:
                this.itemPositions = new short[][]{{20, 288, 21, 597, 224, 3, 0}, {552, 245, 23, 41, 225, 3, 1}};
                break;
            case 23:
                this.itemPositions = new short[][]{{1, 245, 22, 592, 225, 3, 0}, {399, 284, 24, 41, 261, 3, 1}};
                break;
            case 24:
                this.itemPositions = new short[][]{{1, 281, 23, 439, 264, 3, 0}, {398, 288, 25, 47, 224, 3, 1}, {543, 238, 27, 239, 268, 3, 1}};
                break;
            case 25:
                this.itemPositions = new short[][]{{7, 244, 24, 438, 268, 3, 0}, {545, 289, 26, 46, 224, 3, 1}};
                break;
            case 26:
                this.itemPositions = new short[][]{{6, 244, 25, 585, 269, 3, 0}};
                break;
            case 27:
                this.itemPositions = new short[][]{{199, 288, 24, 583, 218, 3, 0}, {6, 267, 28, 601, 245, 3, 0}, {396, 267, 29, 47, 239, 3, 1}};
                break;
            case 28:
                this.itemPositions = new short[][]{{561, 265, 27, 46, 247, 3, 1}};
                break;
            case 29:
                this.itemPositions = new short[][]{{7, 259, 27, 436, 247, 3, 0}, {540, 288, 30, 47, 224, 3, 1}};
                break;
            case 30:
                this.itemPositions = new short[][]{{7, 244, 29, 580, 268, 3, 0}, {530, 288, 31, 47, 226, 3, 1}};
                break;
            case 31:
                this.itemPositions = new short[][]{{7, 246, 30, 570, 268, 3, 0}, {400, 289, 32, 43, 232, 3, 1}};
                break;
            case 32:
                this.itemPositions = new short[][]{{3, 252, 31, 571, 269, 3, 0}, {393, 286, 33, 45, 269, 3, 1}};
                break;
            case 33:
                this.itemPositions = new short[][]{{5, 289, 32, 433, 266, 3, 0}, {559, 243, 34, 50, 240, 3, 1}};
                break;
            case 34:
                this.itemPositions = new short[][]{{10, 288, 33, 599, 223, 3, 0}, {384, 272, 100, 4, 0, 3, 1}};
                break;
            case 35:
                this.itemPositions = new short[][]{{552, 264, 36, 41, 244, 4, 1}, {0, 260, 100, 4, 0, 4, 1}};
                break;
            case 36:
                this.itemPositions = new short[][]{{1, 264, 35, 592, 244, 4, 0}, {552, 264, 37, 41, 244, 4, 1}};
                break;
            case 37:
                this.itemPositions = new short[][]{{1, 264, 36, 592, 244, 4, 0}, {264, 288, 38, 64, 220, 4, 1}, {432, 240, 40, 352, 268, 4, 0}};
                break;
            case 38:
                this.itemPositions = new short[][]{{24, 240, 37, 304, 268, 4, 0}, {456, 288, 39, 64, 220, 4, 1}};
                break;
            case 39:
                this.itemPositions = new short[][]{{24, 240, 38, 496, 268, 4, 0}};
                break;
            case 40:
                this.itemPositions = new short[][]{{312, 288, 37, 472, 220, 4, 0}, {1, 264, 41, 592, 244, 4, 0}, {552, 264, 42, 41, 244, 4, 1}};
                break;
            case 41:
                this.itemPositions = new short[][]{{552, 264, 40, 41, 244, 4, 1}};
                break;
            case 42:
                this.itemPositions = new short[][]{{1, 264, 40, 592, 244, 4, 0}, {432, 288, 43, 41, 220, 4, 1}};
                break;
            case 43:
                this.itemPositions = new short[][]{{1, 240, 42, 472, 268, 4, 0}, {480, 288, 44, 41, 220, 4, 1}};
                break;
            case 44:
                this.itemPositions = new short[][]{{1, 240, 43, 520, 268, 4, 0}, {552, 288, 45, 41, 244, 4, 1}};
                break;
            case 45:
                this.itemPositions = new short[][]{{1, 264, 44, 592, 268, 4, 0}, {384, 240, 46, 88, 268, 4, 1}, {552, 288, 47, 448, 220, 4, 0}};
                break;
            case 46:
                this.itemPositions = new short[][]{{48, 288, 45, 424, 220, 4, 0}};
                break;
            case 47:
                this.itemPositions = new short[][]{{1, 264, 45, 592, 268, 4, 0}, {408, 240, 48, 45, 240, 4, 0}};
                break;
            case 48:
                this.itemPositions = new short[][]{{5, 260, 47, 41, 244, 4, 1}, {552, 264, 100, 5, 0, 4, 0}};
                break;
            case 49:
                this.itemPositions = new short[][]{{435, 244, 50, 57, 291, 5, 1}, {0, 250, 100, 5, 0, 5, 0}};
                break;
            case 50:
                this.itemPositions = new short[][]{{17, 311, 49, 475, 224, 5, 0}, {638, 276, 51, 44, 258, 5, 1}};
                break;
            case 51:
                this.itemPositions = new short[][]{{4, 278, 50, 678, 256, 5, 0}, {635, 274, 52, 51, 291, 5, 1}};
                break;
            case 52:
                this.itemPositions = new short[][]{{11, 311, 51, 675, 254, 5, 0}, {638, 272, 53, 41, 254, 5, 1}, {342, 244, 56, 62, 292, 5, 1}};
                break;
            case 53:
                this.itemPositions = new short[][]{{1, 274, 52, 678, 252, 5, 0}, {636, 272, 54, 41, 253, 5, 1}};
                break;
            case 54:
                this.itemPositions = new short[][]{{1, 273, 53, 676, 252, 5, 0}, {397, 271, 55, 41, 254, 5, 1}};
                break;
            case 55:
                this.itemPositions = new short[][]{{1, 274, 54, 437, 251, 5, 0}};
                break;
            case 56:
                this.itemPositions = new short[][]{{22, 312, 52, 382, 224, 5, 0}, {604, 243, 57, 181, 291, 5, 1}};
                break;
            case 57:
                this.itemPositions = new short[][]{{141, 311, 56, 644, 223, 5, 0}, {266, 244, 58, 57, 290, 5, 1}};
                break;
            case 58:
                this.itemPositions = new short[][]{{17, 310, 57, 306, 224, 5, 0}, {545, 243, 59, 297, 291, 5, 1}};
                break;
            case 59:
                this.itemPositions = new short[][]{{257, 311, 58, 585, 223, 5, 1}, {6, 274, 60, 435, 266, 5, 1}, {637, 287, 63, 53, 251, 5, 1}};
                break;
            case 60:
                this.itemPositions = new short[][]{{395, 286, 59, 46, 254, 5, 1}, {5, 276, 61, 674, 264, 5, 0}};
                break;
            case 61:
                this.itemPositions = new short[][]{{634, 284, 60, 45, 256, 5, 1}, {17, 311, 62, 374, 223, 5, 0}};
                break;
            case 62:
                this.itemPositions = new short[][]{{334, 243, 61, 57, 291, 5, 1}};
                break;
            case 63:
                this.itemPositions = new short[][]{{13, 271, 59, 677, 267, 5, 0}, {287, 311, 64, 206, 224, 5, 1}, {637, 267, 65, 45, 249, 5, 1}};
                break;
            case 64:
                this.itemPositions = new short[][]{{166, 244, 63, 327, 291, 5, 0}};
                break;
            case 65:
                this.itemPositions = new short[][]{{5, 269, 63, 677, 247, 5, 0}, {395, 274, 66, 50, 224, 5, 1}};
                break;
            case 66:
                this.itemPositions = new short[][]{{10, 244, 65, 435, 254, 5, 0}, {371, 313, 67, 47, 223, 5, 1}};
                break;
            case 67:
                this.itemPositions = new short[][]{{7, 243, 66, 411, 293, 5, 0}, {345, 311, 68, 66, 266, 5, 1}};
                break;
            case 68:
                this.itemPositions = new short[][]{{26, 246, 67, 385, 291, 5, 0}, {395, 276, 100, 6, 0, 5, 0}};
                break;
            case 69:
                this.itemPositions = new short[][]{{885, 240, 70, 40, 290, 6, 1}, {0, 240, 100, 6, 0, 6, 1}};
                break;
            case 70:
                this.itemPositions = new short[][]{{885, 270, 71, 40, 250, 6, 1}, {0, 310, 69, 925, 220, 6, 0}};
                break;
            case 71:
                this.itemPositions = new short[][]{{560, 270, 72, 40, 250, 6, 1}, {0, 270, 70, 925, 250, 6, 0}};
                break;
            case 72:
                this.itemPositions = new short[][]{{360, 310, 73, 40, 220, 6, 1}, {560, 270, 75, 40, 250, 6, 1}, {0, 270, 71, 600, 250, 6, 0}};
                break;
            case 73:
                this.itemPositions = new short[][]{{504, 312, 74, 40, 220, 6, 1}, {0, 240, 72, 400, 290, 6, 0}};
                break;
            case 74:
                this.itemPositions = new short[][]{{0, 240, 73, 545, 290, 6, 0}};
                break;
            case 75:
                this.itemPositions = new short[][]{{560, 270, 76, 40, 250, 6, 1}, {0, 270, 72, 600, 250, 6, 0}};
                break;
            case 76:
                this.itemPositions = new short[][]{{210, 310, 77, 40, 220, 6, 1}, {0, 270, 75, 600, 250, 6, 0}};
                break;
            case 77:
                this.itemPositions = new short[][]{{300, 310, 78, 40, 220, 6, 1}, {0, 240, 76, 250, 290, 6, 0}};
                break;
            case 78:
                this.itemPositions = new short[][]{{0, 240, 77, 340, 290, 6, 0}};
                break;
            default:
                break;
        }

    }

    /**
     * hudAnchors is static and shared, and rows 3 and 4 follow NPCs 4 and 2, offset 43 left and
     * 14 down: the town NPCs (game.npcs), which must hold at least 5 entries.
     */
    void updateHudAnchors() {
        hudAnchors[4][0] = (short) (this.game.npcs[2].posX - 43);
        hudAnchors[4][1] = (short) (this.game.npcs[2].posY + 14);
        hudAnchors[3][0] = (short) (this.game.npcs[4].posX - 43);
        hudAnchors[3][1] = (short) (this.game.npcs[4].posY + 14);
    }
}
