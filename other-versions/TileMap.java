/*
 * Keeps a tile map read from a resource file in a flat row-major array and a static camera held
 * inside the map, and draws tiles, background rows and level-exit objects through Draw. loadLevel
 * is the entry point: it resets state, picks the exit objects, reads the map through loadMap, then
 * places the camera on game.player. View size, tile size, map size and camera are static, so every
 * instance and the static draw helpers share them, and loadMap must run before tile lookups or
 * camera clamping, which divide by tile size. Each frame checkObjectInteraction can hand an exit
 * through pendingInfo to applySelection, which ends in resetLevel.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 地图块
public final class TileMap {
    static final int ZERO_INDEX = 0;
    static int viewWidth;

    static int viewHeight;
    static byte tileWidth;
    static byte tileHeight;
    /**
     * Index 0 is the column count and index 1 the row count, both set by loadMap, which reads rows
     * first.
     */
    static int[] mapSize = new int[2];
    String[] pathNames;
    static int cameraX;
    static int cameraY;
    /**
     * Row-major cells, index = row * mapSize[0] + col; the low 8 bits select the tile type, bits 8
     * and 9 give the draw transform, and -1 marks a cell with nothing to draw.
     */
    short[] tiles;
    byte levelIndex;
    /**
     * Rows read by drawSprite: column 1 is x, column 2 is y, column 3 the transform.
     */
    short[][] spriteTable;
    EnemyManager game;
    public static byte defaultDelay = 20;
    public static final byte MODE_IDLE = 0;
    public static final byte MODE_RUN = 1;
    public static final byte MODE_JUMP = 2;
    public static final byte MODE_FALL = 3;
    public static final byte MODE_HIT = 4;
    public static final byte MODE_DIE = 5;
    /**
     * Scroll offset for drawBackground, kept in the range (-width, 0].
     */
    static int bgOffset;
    static byte shakeTimer;
    /**
     * Offset of the followed point from the camera's top-left corner in clampCamera; the
     * constructor sets 88 and 68.
     */
    int marginLeft;
    int marginTop;
    public static final byte scrollStep = 20;
    /**
     * When true, followTarget keeps cameraX within [minBound, maxBound - 176] instead of starting
     * at 0.
     */
    boolean clampEnabled;
    boolean isLocked;
    short[][] hotspots;
    int offsetX;
    int minBound;
    int maxBound;
    int tileCount;
    int lastTile;
    /**
     * Phase for drawScrollingRow, kept in [0, width); it is one static shared by every row that
     * method draws.
     */
    static int bgPhase;
    /**
     * One byte per cell from the map file, read by matchesFlag; values other than -1 to 3 count as
     * -1.
     */
    byte[] tileFlags;
    int formatVersion;
    int layerCount;
    /**
     * Searched by indexOfTileType; drawTiles draws a tile type found at index i with image 300 +
     * i.
     */
    int[] tileTypes;
    public static final byte TILE_NONE = -1;
    public static final byte TILE_EMPTY = 0;
    public static final byte TILE_SOLID = 1;
    public static final byte TILE_HAZARD = 2;
    public static final byte TILE_EXIT = 3;
    int stateIndex;
    boolean isMoving;
    /**
     * Each row is {x, y, direction, spawnX, spawnY}: direction 0 sends the player back a stage and
     * any other value forward, and the last two become the player's spawn point.
     */
    short[][] objects;
    /**
     * Two 45x25 source rectangles stacked vertically; drawObjects alternates between them.
     */
    int[][] frameRects;
    short lastKey;
    /**
     * Hit box from the player's buildHitBoxes; entries 2 and 3 are used as width and height in the
     * overlap test.
     */
    int[] selection;
    /**
     * Filled from an exit object: [0] direction, [1] and [2] spawn x and y; only these three slots
     * are written here.
     */
    static int[] pendingInfo;
    /**
     * One entry per level index or stage: drawOverlay uses it to choose the backdrop, and
     * applySelection uses its length as the last stage.
     */
    public static final short[] solidTable;
    
    
    // 回收垃圾
    public void collectGarbage() {
        // loadLevel calls this before loadMap allocates the new tile arrays.
        System.gc();
    }
    
    /**
     * Each construction overwrites the static view size shared by all instances and resets the
     * camera to the origin.
     */
    public TileMap(final int width, final int height, final EnemyManager game) {
        this.marginLeft = 88;
        this.marginTop = 68;
        this.stateIndex = 0;
        this.isMoving = false;
        this.frameRects = new int[][] { { 0, 0, 45, 25 }, { 0, 25, 45, 25 } };
        this.selection = null;
        TileMap.viewWidth = width;
        TileMap.viewHeight = height;
        setCamera(0, 0);
        this.game = game;
    }
    
    public static void setCamera(final int x, final int y) {
        TileMap.cameraX = x;
        TileMap.cameraY = y;
    }
    
    /**
     * Order matters: objects are chosen from the new levelIndex, then the map is loaded, and only
     * then is the camera clamped, since clamping reads mapSize and tile size.
     */
    public void loadLevel(final int index) {
        this.stateIndex = 0;
        this.levelIndex = (byte)index;
        collectGarbage();
        // Clearing clampEnabled makes later camera moves use the map edges rather than minBound
        // and maxBound.
        this.isLocked = (this.clampEnabled = false);
        this.objects = null;
        setupObjects();
        onUpdate();
        // Levels share two map files by parity, e.g. level 5 loads "m1.dat" and level 4 loads
        // "m0.dat".
        loadMap("m" + this.levelIndex % 2 + ".dat");
        TileMap.cameraX = (this.game.player.posX - this.marginLeft);
        TileMap.cameraX = (short)Math.max(TileMap.cameraX, 0);
        TileMap.cameraX = (short)Math.min(TileMap.cameraX, TileMap.mapSize[0] * TileMap.tileWidth - TileMap.viewWidth);
        // Recomputes both axes from the player's position, replacing the x value set just above.
        clampCamera(this.game.player.posX, this.game.player.posY, this.game.player.facingLeft);
    }
    
    /**
     * Places the target marginLeft and marginTop pixels from the view's corner, then clamps.
     * Example: targetX 50 gives 50 - 88 = -38, raised to 0. Because the upper limit is applied
     * last, a map narrower than the view gives a negative camera.
     */
    public void clampCamera(final int targetX, final int targetY, final boolean facingLeft) {
        TileMap.cameraX = (short)(targetX - this.marginLeft);
        TileMap.cameraX = (short)Math.max(TileMap.cameraX, 0);
        TileMap.cameraX = (short)Math.min(TileMap.cameraX, TileMap.mapSize[0] * TileMap.tileWidth - TileMap.viewWidth);
        TileMap.cameraY = (short)(targetY - this.marginTop);
        TileMap.cameraY = (short)Math.max(TileMap.cameraY, 0);
        TileMap.cameraY = (short)Math.min(TileMap.cameraY, TileMap.mapSize[1] * TileMap.tileHeight - TileMap.viewHeight);
    }
    
    // 沿圆周逐步移动，直到与目标点的距离不小于 minDistance
    public short[] findPointOnCircle(final int left, final int top, final int diameter, final int targetX, final int targetY, final boolean reverse, final int minDistance) {
        final short[] array = { -1, -1 };
        final int dx = targetX - left - diameter / 2;
        final int dy = targetY - top - diameter / 2;
        int px = dx;
        int py = dy;
        if (py > -diameter * 7 / 20 && py < diameter * 7 / 20) {
            boolean side;
            if (px < 0) {
                side = true;
            }
            else {
                side = false;
            }
            px = (side ? (-isqrt(diameter * diameter / 4 - py * py)) : isqrt(diameter * diameter / 4 - py * py));
            // Distances are compared squared to stay in integers; reverse flips the walking
            // direction.
            while ((px - dx) * (px - dx) + (py - dy) * (py - dy) < minDistance * minDistance) {
                // On reaching the top or bottom of the circle, side flips, which reverses the step
                // and moves the walk onto the other half, so it continues around the circle.
                if (py >= diameter / 2) {
                    side = true;
                    py = diameter / 2;
                }
                if (py <= -diameter / 2) {
                    side = false;
                    final int lowerBound = -diameter / 2;
                }
                py += (((side == reverse) ? -1 : 1));
                px = (side ? (-isqrt(diameter * diameter / 4 - py * py)) : isqrt(diameter * diameter / 4 - py * py));
            }
        }
        else {
            boolean side;
            if (py > 0) {
                side = true;
            }
            else {
                side = false;
            }
            if (px >= diameter / 2) {
                side = true;
                px = diameter / 2;
            }
            if (px <= -diameter / 2) {
                side = false;
                final int lowerBound = -diameter / 2;
            }
            py = (side ? isqrt(diameter * diameter / 4 - px * px) : (-isqrt(diameter * diameter / 4 - px * px)));
            while ((px - dx) * (px - dx) + (py - dy) * (py - dy) < minDistance * minDistance) {
                if (px >= diameter / 2) {
                    side = true;
                    px = diameter / 2;
                }
                if (px <= -diameter / 2) {
                    side = false;
                    final int lowerBound = -diameter / 2;
                }
                px += (((side == reverse) ? -1 : 1));
                py = (side ? isqrt(diameter * diameter / 4 - px * px) : (-isqrt(diameter * diameter / 4 - px * px)));
            }
        }
        // Converts back from circle-centred to map coordinates; the -1 defaults never survive, as
        // both branches assign px and py.
        array[0] = (short)(px + left + diameter / 2);
        array[1] = (short)(py + top + diameter / 2);
        return array;
    }
    
    // 牛顿迭代求整数平方根
    public static final int isqrt(final int value) {
        if (value > 0) {
            final int scaled = value * 10000;
            int guess = scaled;
            int previous;
            do {
                previous = guess;
                guess = (scaled / guess + guess >> 1);
            } while (guess < previous);
            return previous / 100;
        }
        return 0;
    }
    
    /**
     * Does nothing here; loadLevel calls it after choosing objects and before loading the map.
     */
    public void onUpdate() {
    }
    
    public static void drawBackground(final int imageId, final int y, final int speed, final int layer) {
        final Image image = Collision.getImage(imageId);
        final int width = image.getWidth();
        image.getHeight();
        // Moves left by speed per call and wraps by one image width, so five copies drawn from
        // cameraX + bgOffset repeat without a gap at their left edge.
        TileMap.bgOffset -= speed;
        if (TileMap.bgOffset <= -width) {
            TileMap.bgOffset += width;
        }
        for (int i = 0; i < 5; ++i) {
            Draw.drawImage(imageId, TileMap.bgOffset + i * width + TileMap.cameraX, y, 20, (byte)0, layer);
        }
    }
    
    int indexOfTileType(final int type) {
        for (int i = 0; i < this.tileTypes.length; ++i) {
            if (this.tileTypes[i] == type) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Starts at the cell under the camera's corner and covers view/tile + 2 columns and rows so
     * partly visible tiles at both edges get drawn, e.g. 176 / 24 + 2 = 9 columns.
     */
    public void drawTiles() {
        final int startIndex = TileMap.cameraY / TileMap.tileHeight * TileMap.mapSize[0] + TileMap.cameraX / TileMap.tileWidth;
        final int cols = TileMap.viewWidth / TileMap.tileWidth + 2;
        final int rows = TileMap.viewHeight / TileMap.tileHeight + 2;
        for (int i = 0; i < rows; ++i) {
            // Near the right edge j can run into the next row; since drawX and drawY come from j
            // itself, such a cell is drawn at its own position.
            for (int rowStart = startIndex + i * TileMap.mapSize[0], j = rowStart; j < rowStart + cols; ++j) {
                if (j < this.tiles.length && j >= 0 && this.tiles[j] != -1) {
                    final int drawY = j / TileMap.mapSize[0] * TileMap.tileHeight;
                    final int drawX = j % TileMap.mapSize[0] * TileMap.tileWidth;
                    final byte transform = tileFlagBits(j);
                    final int indexOfTileType = indexOfTileType(tileValue(j));
                    if (indexOfTileType == -1) {
                        System.out.println("setTile  in");
                    }
                    else if (indexOfTileType != 0) {
                        Draw.drawRegion(300 + indexOfTileType, drawX, drawY, 0, 0, 24, 24, 20, transform, 11);
                    }
                }
            }
        }
    }
    
    /**
     * Objects are drawn after the overlay, so they appear on top of it when both are drawn.
     */
    public void render(final Graphics graphics, final boolean drawTileLayer, final boolean drawBackdrop) {
        if (drawTileLayer && this.tiles != null) {}
        if (drawBackdrop) {
            this.drawOverlay(graphics);
        }
        this.drawObjects();
    }
    
    /**
     * Needs 0 < step <= viewHeight, as viewHeight / step is used as a modulus. Example: viewHeight
     * 208, step 20 gives offsets 0, 20, ..., 180, cycling with paintCount; copies are stacked
     * upward from the view's bottom.
     */
    public static void drawVerticalStrip(final int imageId, final int x, final int step, final int layer, final boolean flag) {
        final int height = Collision.getImage(imageId).getHeight();
        final int count = TileMap.viewHeight / height * 2 + 4;
        int offset = GameCanvas.paintCount % (TileMap.viewHeight / step) * step;
        if (offset >= TileMap.viewHeight) {
            offset = TileMap.cameraY;
        }
        for (int i = 0; i < count; ++i) {
            Draw.drawImage(imageId, x, offset + TileMap.cameraY - i * height + TileMap.viewHeight, 20, (byte)0, layer);
        }
    }
    
    public void drawOverlay(final Graphics graphics) {
        if (!this.clampEnabled && GameCanvas.currentState == 7) {
            ;
        }
        // levelIndex must be below solidTable.length; entry 0 draws a scrolling row plus a fixed
        // row, anything else one fixed row.
        switch (TileMap.solidTable[this.levelIndex]) {
            case 0: {
                drawScrollingRow(26, 88, 3, 1, false);
                drawRepeatedRow(25, 162, 10, true);
                break;
            }
            default: {
                drawRepeatedRow(24, 90, 10, true);
                break;
            }
        }
    }
    
    void drawSprite(final int imageId, final int index, final int[] rect, final int dx, final int dy, final int layerOffset) {
        Draw.drawFrame(imageId, this.spriteTable[index][1] + dx, this.spriteTable[index][2] + dy, rect, 36, (byte)this.spriteTable[index][3], 10 + layerOffset);
    }
    
    /**
     * While the timer runs, cameraY moves 2 pixels up or down by frame parity.
     */
    public void updateShake() {
        if (TileMap.shakeTimer > 0) {
            TileMap.shakeTimer--;
            TileMap.cameraY = ((EnemyManager.frameCount % 2 == 0) ? ((short)(TileMap.cameraY + 2)) : ((short)(TileMap.cameraY - 2)));
        }
    }
    
    public void resetCameraY() {
        // Uses fixed 24 and 204 rather than tileHeight and viewHeight, so it matches the lower
        // camera bound only when those sizes apply; e.g. 20 rows gives 480 - 204 = 276.
        TileMap.cameraY = (TileMap.mapSize[1] * 24 - 204);
        System.out.println("setOffY=" + TileMap.cameraY);
    }
    
    /**
     * Horizontally the target is kept 88 pixels from the left edge when facing right and 88 from
     * the right edge when facing left. Within 20 pixels of that spot the camera snaps; otherwise
     * it moves 20 per call. Example: cameraX 0, targetX 200, facing right: 112 away, so cameraX
     * becomes 20, then 40, and so on.
     */
    public void followTarget(final int targetX, final int targetY, final boolean facingLeft) {
        final int anchorX = 88;
        final int anchorY = 102;
        if (facingLeft) {
            if (Math.abs(targetX - (TileMap.cameraX + TileMap.viewWidth - anchorX)) <= 20) {
                TileMap.cameraX = targetX - (TileMap.viewWidth - anchorX);
            }
            else {
                if (targetX - TileMap.cameraX < TileMap.viewWidth - anchorX) {
                    TileMap.cameraX -= 20;
                }
                if (targetX - TileMap.cameraX > TileMap.viewWidth - anchorX) {
                    TileMap.cameraX += 20;
                }
            }
        }
        else if (Math.abs(targetX - (TileMap.cameraX + anchorX)) <= 20) {
            TileMap.cameraX = targetX - anchorX;
        }
        else {
            if (targetX - TileMap.cameraX > anchorX) {
                TileMap.cameraX += 20;
            }
            if (targetX - TileMap.cameraX < anchorX) {
                TileMap.cameraX -= 20;
            }
        }
        if (this.clampEnabled) {
            TileMap.cameraX = (short)Math.max(TileMap.cameraX, this.minBound);
            TileMap.cameraX = (short)Math.min(TileMap.cameraX, this.maxBound - 176);
        }
        else {
            TileMap.cameraX = (short)Math.max(TileMap.cameraX, 0);
        }
        // The map's right edge applies in both cases and comes last, so it wins over the lower
        // limit.
        TileMap.cameraX = (short)Math.min(TileMap.cameraX, TileMap.mapSize[0] * TileMap.tileWidth - TileMap.viewWidth);
        // Only a default branch exists, so every stage takes the same vertical rule.
        switch (this.game.stage) {
            default: {
                if (Math.abs(targetY - TileMap.cameraY - anchorY) > 20) {
                    if (targetY - TileMap.cameraY - anchorY >= 20) {
                        TileMap.cameraY += 20;
                    }
                    else {
                        TileMap.cameraY -= 20;
                    }
                }
                else {
                    TileMap.cameraY = (short)(targetY - anchorY);
                }
                TileMap.cameraY = (short)Math.min(TileMap.cameraY, TileMap.mapSize[1] * TileMap.tileHeight - TileMap.viewHeight);
                // Here the 0 bound is applied last, unlike the horizontal clamp, so a map shorter
                // than the view leaves cameraY at 0.
                TileMap.cameraY = (short)Math.max(TileMap.cameraY, 0);
            }
        }
    }
    
    /**
     * No bounds check: coordinates outside the map give wrapped or out-of-range indices, so
     * callers check first as isWalkable does through tileAt.
     */
    int tileIndexAt(final int x, final int y) {
        return y / TileMap.tileHeight * TileMap.mapSize[0] + x / TileMap.tileWidth;
    }
    
    /**
     * No map or a point outside the map is walkable; inside, a cell whose value is -1 is walkable,
     * and otherwise only a flag byte of 0 blocks, since every other value, unknown ones included,
     * matches -1, 1, 2 or 3.
     */
    public boolean isWalkable(final int x, final int y) {
        if (this.tiles == null) {
            return true;
        }
        if (this.tileAt(0, x, y) != -1) {
            if (!this.matchesFlag(this.tileIndexAt(x, y), 3)) {
                if (!this.matchesFlag(this.tileIndexAt(x, y), 2)) {
                    if (!this.matchesFlag(this.tileIndexAt(x, y), 1)) {
                        if (!this.matchesFlag(this.tileIndexAt(x, y), -1)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Out-of-map points give -1; values above 255 keep only the low 8 bits (0x0305 gives 5), while
     * negative values such as -1 pass unchanged.
     */
    public short tileAt(final int layer, final int x, final int y) {
        final int col = x / TileMap.tileWidth;
        final int row = y / TileMap.tileHeight;
        if (col < 0 || col >= TileMap.mapSize[0] || row < 0 || row >= TileMap.mapSize[1]) {
            return -1;
        }
        final int index = row * TileMap.mapSize[0] + col;
        short value = 0;
        try {
            value = this.tiles[index];
            if (value > 255) {
                value &= 255;
            }
        }
        catch (Exception ex) {
            System.out.println("inMapData");
        }
        return value;
    }
    
    public static void drawScrollingRow(final int imageId, final int y, final int speed, final int layer, final boolean unmirrored) {
        final int width = Collision.getImage(imageId).getWidth();
        final int count = TileMap.viewWidth / width + 2;
        TileMap.bgPhase += speed;
        // Resets to 0 rather than subtracting the width, so the step that crosses the width is
        // shortened.
        if (TileMap.bgPhase >= width) {
            TileMap.bgPhase = 0;
        }
        for (int i = 0; i < count; ++i) {
            Draw.drawImage(imageId, TileMap.cameraX + i * width - TileMap.bgPhase, y, 20, unmirrored ? ((byte)0) : ((byte)1), layer);
        }
    }
    
    public static void drawRepeatedRow(final int imageId, final int y, final int layer, final boolean unmirrored) {
        final int width = Collision.getImage(imageId).getWidth();
        // Fixed in map coordinates from x 0, with enough copies to span the whole map width, so it
        // does not move with the camera.
        final int count = TileMap.mapSize[0] * TileMap.tileWidth / width + 2;
        for (int i = 0; i < count; ++i) {
            Draw.drawImage(imageId, 0 + width * i, y, 20, unmirrored ? ((byte)0) : ((byte)1), layer);
        }
    }
    
    public void loadMap(final String fileName) {
        this.tiles = null;
        // Reads /mapdat/<fileName> big-endian: short version, short layer count, byte tile height,
        // byte tile width, short rows, short columns, rows*columns tile shorts, then the same
        // number of flag bytes; only IOException is handled.
        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/mapdat/" + fileName));
        try {
            this.formatVersion = dataInputStream.readShort();
            this.layerCount = dataInputStream.readShort();
            // Tile sizes are signed bytes, so sizes above 127 read as negative.
            TileMap.tileHeight = dataInputStream.readByte();
            TileMap.tileWidth = dataInputStream.readByte();
            TileMap.mapSize[1] = dataInputStream.readShort();
            TileMap.mapSize[0] = dataInputStream.readShort();
            final int count = TileMap.mapSize[0] * TileMap.mapSize[1];
            // Arrays are allocated before the cell reads, so after an IOException they stay partly
            // filled.
            this.tiles = new short[count];
            this.tileFlags = new byte[count];
            for (int i = 0; i < this.tiles.length; ++i) {
                this.tiles[i] = dataInputStream.readShort();
            }
            for (int j = 0; j < this.tileFlags.length; ++j) {
                this.tileFlags[j] = dataInputStream.readByte();
            }
            final Vector<Integer> vector = new Vector<Integer>();
            for (int k = 0; k < this.tiles.length; ++k) {
                final int valueIfNew = this.valueIfNew(vector, this.tileValue(k));
                if (valueIfNew != -1) {
                    vector.addElement(new Integer(valueIfNew));
                }
            }
        }
        catch (IOException ex) {
            System.out.println("load map error");
        }
        finally {
            try {
                dataInputStream.close();
            }
            catch (IOException ex) {
            }
        }
    }
    
    /**
     * Returns -1 when the value is already in the vector, else the value; a value of -1 therefore
     * looks the same as a duplicate.
     */
    int valueIfNew(final Vector vector, final int value) {
        for (int i = 0; i < vector.size(); ++i) {
            if (((Integer)vector.elementAt(i)).intValue() == value) {
                return -1;
            }
        }
        return value;
    }
    
    short tileValue(final int index) {
        short value = this.tiles[index];
        if (value > 255) {
            value &= 255;
        }
        return value;
    }
    
    /**
     * Bits 8 and 9 map to a transform code: both set gives 3, only 512 gives 1, only 256 gives 2,
     * neither gives 0. Example: 0x0205 gives 1.
     */
    byte tileFlagBits(final int index) {
        final int noFlag = -1;
        int flags;
        if ((this.tiles[index] & 768) == 768) {
            flags = 3;
        }
        else if ((this.tiles[index] & 512) == 512) {
            flags = 1;
        }
        else if ((this.tiles[index] & 256) == 256) {
            flags = 2;
        }
        else {
            flags = 0;
        }
        return (byte)flags;
    }
    
    boolean matchesFlag(final int index, final int flag) {
        int value = 0;
        Label_0064: {
            // Values -1 to 3 map to themselves and everything else to -1, so the test equals
            // comparing the byte directly except that unknown values match -1.
            switch (this.tileFlags[index]) {
                case -1: {
                    value = -1;
                    break Label_0064;
                }
                case 0: {
                    value = 0;
                    break Label_0064;
                }
                case 1: {
                    value = 1;
                    break Label_0064;
                }
                case 2: {
                    value = 2;
                    break Label_0064;
                }
                case 3: {
                    value = 3;
                    break Label_0064;
                }
                default: {
                    value = -1;
                    break;
                }
            }
        }
        return value == flag;
    }
    
    public void drawObjects() {
        final byte[] frames = { 0, 1 };
        // Exits are drawn only once waveCounter reaches 20 and every enemy's actorType is 19; a
        // null enemies array counts as cleared.
        if (this.objects == null) {
            return;
        }
        if (this.game.waveCounter < 20) {
            return;
        }
        if (this.game.enemies != null) {
            for (int i = 0; i < this.game.enemies.length; ++i) {
                if (this.game.enemies[i].actorType != 19) {
                    return;
                }
            }
        }
        for (int j = 0; j < this.objects.length; ++j) {
            // The frame switches every 3 paints, and the layer is y - 20, so lower objects draw
            // over higher ones.
            Draw.drawFrame(27, this.objects[j][0], this.objects[j][1], this.frameRects[frames[GameCanvas.paintCount / 3 % 2]], 36, (byte)0, this.objects[j][1] - 20);
        }
    }
    
    /**
     * Uses the same gate as drawObjects, so an exit reacts only while visible.
     */
    public void checkObjectInteraction() {
        if (this.objects == null) {
            return;
        }
        if (this.game.waveCounter < 20) {
            return;
        }
        if (this.game.enemies != null) {
            for (int i = 0; i < this.game.enemies.length; ++i) {
                if (this.game.enemies[i].actorType != 19) {
                    return;
                }
            }
        }
        // Player actorTypes 11, 12, 13, 14 and 20 cannot use exits.
        if (this.game.player.actorType != 12 && this.game.player.actorType != 13 && this.game.player.actorType != 11 && this.game.player.actorType != 20 && this.game.player.actorType != 14) {
            if (this.game.player.isAttacking) {
                if (this.game.stage == 78) {
                    GameCanvas.handleKey((byte)18);
                    return;
                }
                this.selection = this.game.player.buildHitBoxes(AnimData.hitBoxData, this.game.player.frameIndex2, false, !this.game.player.facingLeft);
                int i = 0;
                while (i < this.objects.length) {
                    // The player box starts 10 pixels left of hitX and the object box 5 pixels
                    // right of its x, 70 by 50; only the first overlapping object is taken.
                    if (Collision.rectsOverlap(this.game.player.hitX - 10, this.game.player.hitY, this.selection[2], this.selection[3], this.objects[i][0] + 5, this.objects[i][1], 70, 50)) {
                        TileMap.pendingInfo[0] = (byte)this.objects[i][2];
                        TileMap.pendingInfo[1] = this.objects[i][3];
                        TileMap.pendingInfo[2] = this.objects[i][4];
                        this.applySelection();
                        break;
                    }
                    else {
                        ++i;
                    }
                }
            }
        }
    }
    
    void applySelection() {
        // Direction 0 makes the player face left and go back one stage; anything else goes
        // forward.
        this.game.player.facingLeft = (TileMap.pendingInfo[0] == 0);
        GameCanvas.handleKey((byte)1);
        if (TileMap.pendingInfo[0] == 0) {
            this.game.stage--;
        }
        else {
            // At or past the last stage, key 18 is sent and the level is reloaded without changing
            // the spawn point.
            if (this.game.stage >= TileMap.solidTable.length) {
                GameCanvas.handleKey((byte)18);
                this.resetLevel();
                return;
            }
            this.game.stage++;
        }
        this.game.player.spawnX = TileMap.pendingInfo[1];
        this.game.player.spawnY = TileMap.pendingInfo[2];
        this.resetLevel();
    }
    
    /**
     * The shake is stopped before reloading, so it does not carry into the new stage.
     */
    void resetLevel() {
        TileMap.shakeTimer = 0;
        this.game.reloadStage();
    }
    
    public void setupObjects() {
        // Level 0 has only the forward exit; later levels add a backward exit by parity, matching
        // the two map files.
        if (this.levelIndex == 0) {
            this.objects = new short[][] { { 396, 292, 1, 40, 255 } };
            return;
        }
        switch (this.levelIndex % 2) {
            case 0: {
                this.objects = new short[][] { { 396, 292, 1, 40, 255 }, { 3, 284, 0, 440, 220 } };
                break;
            }
            case 1: {
                this.objects = new short[][] { { 396, 243, 1, 40, 265 }, { 1, 273, 0, 440, 270 } };
                break;
            }
        }
    }
    
    static {
        // pendingInfo has five slots; the shared statics start from zero until the first load.
        TileMap.bgOffset = 0;
        TileMap.shakeTimer = 0;
        TileMap.bgPhase = 0;
        TileMap.pendingInfo = new int[] { 0, 0, 0, 0, 0 };
        // Entries are 0 or 1.
        solidTable = new short[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
    }
}
