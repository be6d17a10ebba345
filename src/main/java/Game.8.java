/**
 * Queues sprite pieces for scenery, props and effects through RenderUtil, and many of the same
 * calls also run collision tests in that pass. Pieces that hurt the player first rebuild the
 * player's box from its current animation frame into bounds, then call takeHit when that box
 * overlaps the piece's danger area. Attack effects walk actors and call takeDamage on overlapping
 * foes. In the rect tables the third and fourth entries act as width and height in the hit tests.
 * The shared fields bounds and offsets are overwritten on every call, and drawArmItem reads bounds
 * without rebuilding it, so call order within a frame matters; player must be set before any
 * damaging call runs.
 */
public final class Game {

    static GameCanvas gameCore;
    /**
     * Static and shared by every instance. The hit tests read its drawX, drawY, animFrame and
     * faceLeft, and call takeHit on it.
     */
    static Enemy player;
    GameObject[] objects;
    short[][] frameTable;
    byte lastState = 0;
    int[][] barRects = {{0, 0, 65, 13}, {0, 13, 65, 13}, {0, 26, 65, 13}};
    public static final byte ATTACK_CODE = 13;
    public static final byte ROW_ID = 63;
    public static final byte ICON_GAP = 6;
    int[] offsets;
    /**
     * Rows are read by drawCharm, and each four-int row is passed whole to enqueueIntBox.
     */
    int[][] bulletRects = {{66, 123, 13, 12}, {0, 0, 2, 2}, {66, 107, 13, 16}, {79, 107, 27, 31}, {0, 107, 66, 74}, {0, 0, 110, 107}};
    int[][] spriteRects2 = {{0, 0, 124, 139}, {124, 0, 134, 139}, {258, 0, 113, 139}};
    int[][] legRects2 = {{0, 24, 24, 24}, {24, 5, 67, 68}, {99, 24, 25, 26}};
    int[][] bushRects = {{0, 0, 121, 133}, {121, 0, 95, 133}};
    /**
     * Player hit box as {x offset, y offset, width, height} from drawX and drawY. It is rebuilt by
     * drawButton (piece 5), drawHatItem, drawBanner, drawWeapon and drawSlotIndicator, and stays
     * null until one of them runs.
     */
    int[] bounds = null;
    void drawSideItem(int x, int y, int index, int mode) {
        // The last argument is the layer. Each drawer adds its own bias to the caller's mode: 200
        // here, 600 for sprite, leg and arm items, and 300 for buttons and frames.
        RenderUtil.enqueueIntBox(27, x, y, this.bushRects[index], 20, (byte) 0, mode + 200);
    }

    void drawSpriteItem(int x, int y, int index, int mode) {
        RenderUtil.enqueueIntBox(28, x, y, this.spriteRects2[index], 3, (byte) 0, mode + 600);
    }

    void drawLegItem(int x, int y, int index, int mode) {
        RenderUtil.enqueueIntBox(29, x, y, this.legRects2[index], 3, (byte) 0, mode + 600);
    }
    int[][] cloudRects = {{0, 0, 102, 219}, {102, 0, 108, 219}, {221, 0, 78, 216}, {318, 0, 84, 104}, {299, 109, 122, 93}};
    int[][] armRects = {{0, 0, 58, 67}, {58, 0, 71, 46}, {129, 0, 80, 44}, {0, 67, 87, 47}, {107, 67, 102, 54}};

    void drawArmItem(int x, int y, int index, int mode) {
        RenderUtil.enqueueIntBox(30, x, y, this.armRects[index], 3, (byte) 0, mode + 600);
        // Only arm piece 2 hurts. Its area is 100 by 50, centred on x and running from y+25 to
        // y+75. It reuses bounds as last computed by another drawer, so one of those must have run
        // first or the array is still null.
        if (index == 2 && GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x - 50, y + 25, 100, 50)) {
            // Damage is a quarter of stat 0 with integer division, so 103 becomes 25. Defense is
            // passed along for takeHit to apply.
            player.takeHit(player.getStat(0) / 4, player.defense);
        }

    }

    void drawBagItem(int x, int y, int index, boolean flip, int mode) {
        // The layer is y + 999, so it follows screen y and ignores mode.
        RenderUtil.drawTiledSprite(31, index, x, y + 0, GameData.b4eff5Pairs, GameData.b4eff5Shorts, flip, false, y + 999);
        // The same index picks both the tiled frame and its box, so the hit area matches the drawn
        // frame. The box is kept in offsets.
        this.offsets = player.computeBox(GameData.b4eff5Bytes, index, true, true);
        // A box with zero width or height means the frame has no hit area, so the overlap test is
        // skipped. Here the player's backBox is tested, not the animation-frame box held in
        // bounds.
        if (this.offsets[2] > 0 && this.offsets[3] > 0 && GameUtil.rectsOverlapOffset(x + this.offsets[0], y + this.offsets[1], this.offsets[2], this.offsets[3], player.drawX + player.backBox[0], player.drawY + player.backBox[1], player.backBox[2], player.backBox[3])) {
            player.takeHit(player.getStat(0) / 4, player.defense);
        }

    }
    int[][] enemyRects = {{229, 281, 33, 41}, {214, 192, 54, 69}, {197, 111, 73, 74}, {196, 19, 77, 86}, {0, 0, 193, 123}, {0, 125, 193, 124}, {2, 251, 188, 120}};

    void drawButton(int x, int y, int index, int mode, boolean l) {
        // l switches both the source number (10 or 6) and the byte flag (0 or 1), the same way f
        // does in drawFrame.
        RenderUtil.enqueueIntBox(32, x, y, this.enemyRects[index], l ? 10 : 6, l ? (byte) 0 : (byte) 1, mode + 300);
        // Only piece 5 can hurt the player.
        if (index == 5) {
            // frames from 50 on live in the second box table
            if (player.animFrame >= 50) {
                this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
            } else {
                this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
            }

            // With l set, the danger area sits left of x. For piece 5 (193 by 124) it spans x-193
            // to x and starts at y+62, half the height down. Without l it spans x to x+193.
            if (l) {
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x - this.enemyRects[index][2], y + this.enemyRects[index][3] / 2, this.enemyRects[index][2], this.enemyRects[index][3])) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
            } else if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x, y + this.enemyRects[index][3] / 2, this.enemyRects[index][2], this.enemyRects[index][3])) {
                player.takeHit(player.getStat(0) / 4, player.defense);
            }
        }

    }
    int[][] boxTable = {{259, 112, 108, 63}, {136, 107, 117, 74}, {2, 100, 129, 89}, {0, 0, 149, 95}, {158, 0, 147, 100}};

    /**
     * Queues the same box twice at one spot, from sources 10 and 6 with flags 0 and 1, then pulls
     * the player halfway toward (x, y).
     */
    void easeCamera(int x, int y, int index, int z) {
        RenderUtil.enqueueIntBox(33, x, y, this.boxTable[index], 10, (byte) 0, z);
        RenderUtil.enqueueIntBox(33, x, y, this.boxTable[index], 6, (byte) 1, z);
        int dx = x - player.posX;
        int dy = y - player.posY;
        // Integer halving truncates toward zero. A player at 100 with x at 103 gives dx 3 and a
        // step of 1, ending at 101. Once within one unit, dx/2 is 0 and the player stops moving.
        player.posX = player.posX + dx / 2;
        player.posY = player.posY + dy / 2;
    }
    int[][] crateRects = {{0, 0, 89, 77}, {89, 0, 103, 62}, {0, 77, 113, 84}, {113, 62, 103, 99}};

    void drawFrame(int x, int y, int index, int mode, boolean f) {
        // f picks source 20 with flag 0, or source 24 with flag 1.
        RenderUtil.enqueueIntBox(34, x, y, this.crateRects[index], f ? 20 : 24, f ? (byte) 0 : (byte) 1, mode + 300);
    }
    /**
     * Targets for the player's attack effects. When null, those effects draw without damaging
     * anyone. Entries are read without a null check.
     */
    Enemy[] actors;
    void drawFrameAlt(int x, int y, int index, int mode, boolean f) {
        RenderUtil.enqueueIntBox(34, x, y, this.crateRects[index], f ? 20 : 24, f ? (byte) 0 : (byte) 1, mode + 300);
    }

    void drawCharm(int x, int y, int index, int mode) {
        RenderUtil.enqueueIntBox(35, x, y, this.bulletRects[index], 3, (byte) 0, mode + 500);
    }
    int cameraY;

    public void drawSpecial(int x, int y, int index, int mode) {
        RenderUtil.enqueueImageAt(226, x, y, 36, (byte) 0, mode + 5);
    }

    public void drawCharacter(int x, int y, int index, int mode) {
        int[][] c = {{0, 0, 18, 75}, {0, 75, 30, 101}, {32, 0, 26, 127}, {59, 3, 50, 173}, {110, 0, 48, 176}, {159, 8, 42, 168}, {202, 12, 34, 164}, {238, 20, 38, 156}, {279, 35, 40, 141}};
        // w and h shift each frame into place, so frame 3 draws at x-10, y+90.
        byte[] w = {0, -5, -5, -10, -10, -12, -6, -10, -10};
        byte[] h = {0, 25, 50, 90, 90, 90, 90, 87, 85};
        RenderUtil.enqueueIntBox(227, x + w[index], y + h[index], c[index], 36, (byte) 0, mode + 5);
        if (this.actors != null) {
            int len = this.actors.length;

            for (int i = 0; i < len; ++i) {
                // Only frame 4 passes index > 3 && index < 5, so only it deals damage, using a 50
                // by 10 strip from x-10 to x+40 and y+90 to y+100 against each actor's backBox.
                // Actors in states 19, 64 or 65 are skipped. There is no break, so every
                // overlapping actor is hit.
                if (this.actors[i].stateCode != 19 && this.actors[i].stateCode != 64 && this.actors[i].stateCode != 65 && index > 3 && index < 5 && this.actors[i].backBox != null && GameUtil.rectsOverlapOffset(x - 10, y + 90, 50, 10, this.actors[i].drawX + this.actors[i].backBox[0], this.actors[i].drawY + this.actors[i].backBox[1], this.actors[i].backBox[2], this.actors[i].backBox[3])) {
                    // Damage is the player's attackDamage plus mapManager.getOffset(true, 0), with
                    // no percentage scaling.
                    this.actors[i].takeDamage(player.attackDamage + GameCanvas.mapManager.getOffset(true, 0), (byte) 17, this.actors[i].kind, false);
                }
            }

        }
    }

    public void drawDualItem(int x, int y, int index, int mode) {
        int[][] c = {{0, 0, 50, 73}, {51, 0, 58, 73}};
        // Each case queues the same piece twice, flag 0 then flag 1. Piece 0 is 50 wide with
        // copies at x+5 and x+55, so they touch. Piece 1 is 58 wide with copies at x and x+60,
        // leaving a gap of 2.
        switch (index) {
            case 0:
                RenderUtil.enqueueIntBox(241, x + 5, y - 5, c[index], 36, (byte) 0, mode);
                RenderUtil.enqueueIntBox(241, x + 55, y - 5, c[index], 36, (byte) 1, mode);
                break;
            case 1:
                RenderUtil.enqueueIntBox(241, x, y - 10, c[index], 36, (byte) 0, mode);
                RenderUtil.enqueueIntBox(241, x + 60, y - 10, c[index], 36, (byte) 1, mode);
        }

    }
    int[][] explosionRects = {{0, 0, 25, 42}, {0, 0, 25, 42}, {0, 0, 75, 42}, {0, 0, 125, 42}, {0, 0, 175, 42}, {0, 0, 215, 42}};

    void drawRing(int x, int y, int frame, int mode) {
        // The layer is mode minus 100; this is the only drawer here that lowers the caller's
        // value.
        RenderUtil.enqueueIntBox(63, x, y, this.explosionRects[frame], 36, (byte) 0, mode - 100);
    }

    public void drawAvatar(int x, int y, int index, int mode) {
        // Cases 0 to 3 forward to drawBootItem. Cases 4 to 11 build from hat and shoulder pieces,
        // all with flag true, and sit further left as index rises, from x-20 at 4 to x-240 at 11.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.drawBootItem(x, y, index, mode);
                break;
            case 4:
                this.drawHatItem(x - 20, y + 20, true, 0, mode);
                break;
            case 5:
                this.drawHatItem(x - 40, y + 50, true, 0, mode);
                break;
            case 6:
                this.drawHatItem(x - 55, y + 65, true, 0, mode);
                this.drawShoulderItem(x - 95, y + 70, true, 0, mode);
                break;
            case 7:
                // The -5, +10 and +5 offsets on mode give each piece in the group a fixed layer
                // relative to the others; the piece at mode-5 gets the lowest value.
                this.drawHatItem(x - 85, y + 55, true, 2, mode);
                this.drawShoulderItem(x - 95, y + 70, true, 1, mode + 10);
                this.drawHatItem(x - 85, y + 55, true, 1, mode - 5);
                this.drawHatItem(x - 85, y + 75, true, 3, mode + 5);
                break;
            case 8:
                this.drawHatItem(x - 130, y + 55, true, 2, mode);
                this.drawShoulderItem(x - 95, y + 70, true, 2, mode + 10);
                this.drawHatItem(x - 130, y + 20, true, 1, mode - 5);
                this.drawHatItem(x - 130, y + 110, true, 3, mode + 5);
                break;
            case 9:
                this.drawHatItem(x - 160, y + 55, true, 2, mode);
                this.drawShoulderItem(x - 95, y + 70, true, 2, mode + 10);
                this.drawHatItem(x - 160, y + 10, true, 1, mode - 5);
                this.drawHatItem(x - 160, y + 120, true, 3, mode + 5);
                break;
            case 10:
                this.drawHatItem(x - 200, y + 55, true, 2, mode);
                this.drawHatItem(x - 200, y, true, 2, mode - 5);
                this.drawHatItem(x - 200, y + 120, true, 2, mode + 5);
                break;
            case 11:
                this.drawHatItem(x - 240, y + 55, true, 2, mode);
                this.drawHatItem(x - 240, y, true, 2, mode - 5);
                this.drawHatItem(x - 240, y + 120, true, 2, mode + 5);
        }

    }

    public void drawHatItem(int x, int y, boolean f, int index, int mode) {
        int[][] c = {{0, 0, 118, 110}, {0, 111, 145, 71}, {0, 182, 150, 51}, {0, 233, 147, 63}};
        RenderUtil.enqueueIntBox(229, x, y, c[index], 36, f ? (byte) 0 : (byte) 1, mode + 5);
        // Frames 0 to 49 index spareBytesA directly, while frame 57 reads entry 7 of spareBytesB.
        // The facing argument is the inverse of faceLeft. Rebuilding bounds on every call means
        // later readers such as drawArmItem see the latest box.
        if (player.animFrame >= 50) {
            this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        // Each hat piece has its own danger area relative to x and y. For example, piece 1 covers
        // x+10 to x+70 and y-35 to y-5.
        switch (index) {
            case 0:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 10, y - 10, 40, 40)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
                break;
            case 1:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 10, y - 35, 60, 30)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
                break;
            case 2:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 10, y - 5, 60, 40)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
                break;
            case 3:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 10, y - 5, 60, 30)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
        }

    }

    public void drawBootItem(int x, int y, int index, int mode) {
        int[][] c = {{0, 0, 29, 55}, {0, 56, 43, 105}, {0, 161, 59, 115}, {0, 277, 67, 132}};
        switch (index) {
            case 0:
                RenderUtil.enqueueIntBox(230, x + 29, y, c[index], 36, (byte) 0, mode + 5);
                RenderUtil.enqueueIntBox(230, x, y, c[index], 36, (byte) 1, mode + 5);
                break;
            case 1:
                // Each pair draws flag 0 on the right and flag 1 on the left, and the right copy
                // starts where the left one ends. For piece 1 (43 wide), the left copy spans x-12
                // to x+31 and the right starts at x+43-12 = x+31.
                RenderUtil.enqueueIntBox(230, x + 43 - 12, y + 26, c[index], 36, (byte) 0, mode + 5);
                RenderUtil.enqueueIntBox(230, x - 12, y + 26, c[index], 36, (byte) 1, mode + 5);
                break;
            case 2:
                RenderUtil.enqueueIntBox(230, x + 59 - 25, y + 20, c[index], 36, (byte) 0, mode + 5);
                RenderUtil.enqueueIntBox(230, x - 25, y + 20, c[index], 36, (byte) 1, mode + 5);
                break;
            case 3:
                RenderUtil.enqueueIntBox(230, x + 67 - 35, y + 30, c[index], 36, (byte) 0, mode + 5);
                RenderUtil.enqueueIntBox(230, x - 35, y + 30, c[index], 36, (byte) 1, mode + 5);
        }

    }

    public void drawShoulderItem(int x, int y, boolean f, int index, int mode) {
        int[][] c = {{0, 22, 151, 66}, {153, 2, 161, 86}, {315, 0, 171, 88}};
        RenderUtil.enqueueIntBox(231, x, y, c[index], 36, f ? (byte) 0 : (byte) 1, mode + 5);
    }

    public void drawPetItem(int x, int y, int index, int mode) {
        // index picks both the offset and the shield piece. mode is not passed on; a fixed 500 is,
        // so drawShield queues at layer 505.
        switch (index) {
            case 0:
                this.drawShield(x, y, 0, 500);
                break;
            case 1:
                this.drawShield(x + 5, y - 5, 0, 500);
                break;
            case 2:
                this.drawShield(x + 5, y + 5, 1, 500);
                break;
            case 3:
                this.drawShield(x, y + 5, 2, 500);
        }

    }

    public void drawShield(int x, int y, int index, int mode) {
        int[][] c = {{1, 0, 114, 123}, {0, 123, 115, 132}, {0, 256, 115, 125}};
        RenderUtil.enqueueIntBox(233, x, y, c[index], 36, (byte) 0, mode + 5);
    }

    void drawRingGlow(int cx, int cy, int pulse, int z) {
        // Queues a 24 by 12 shape centred on (cx, cy), from angle 0 to 360 with the fill flag
        // true, at layer z with no bias.
        RenderUtil.enqueueRect((byte) 2, cx - 12, cy - 6, 24, 12, 0, 360, true, 36, 15530267, z);
    }

    public void drawBanner(int x, int y, int size, int mode, int spriteIndex) {
        // size selects the tiled frame, and the layer is y+50 whatever mode is.
        RenderUtil.drawTiledSprite(4, size, x, y + 0, GameData.b3Pairs, GameData.b3Shorts, false, false, y + 50);
        if (player.animFrame >= 50) {
            this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x - 15, y, 30, 20);
        // Only sprite index 4 hurts, inside a 30 by 20 area from x-15 to x+15 and y to y+20.
        if (spriteIndex == 4 && GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x - 15, y, 30, 20)) {
            player.takeHit(player.getStat(0) / 4, player.defense);
        }

    }

    public void drawWeapon(int x, int y, int index, int mode) {
        int[][] c = {{0, 0, 62, 133}, {64, 26, 63, 107}, {127, 27, 82, 106}, {210, 42, 107, 91}, {159, 1, 50, 25}, {209, 10, 61, 29}};
        // Per-piece shifts. Piece 0 is raised by 170, and pieces 2 and 3 move left by 10 and 30.
        byte[] w = {0, 0, -10, -30, 3, -1};
        short[] h = {-170, 0, 0, 0, 0, 2};
        RenderUtil.enqueueIntBox(232, x + w[index], y + h[index], c[index], 36, (byte) 0, mode + 5);
        if (player.animFrame >= 50) {
            this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        // Pieces 1 to 3 hurt within a 30 by 10 area starting at x+20, y-5. Pieces 0, 4 and 5 only
        // draw.
        switch (index) {
            case 0:
            default:
                break;
            case 1:
            case 2:
            case 3:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 20, y - 5, 30, 10)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
        }

    }

    public void drawHeadgear(int x, int y, boolean f, int index, int mode) {
        // Always draws frame 5 of the b0 tiled set with flip f at layer mode, then adds parts
        // chosen by index.
        RenderUtil.drawTiledSprite(2, 5, x, y, GameData.b0Pairs, GameData.b0Shorts, f, false, mode);
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.drawBootItem(x - 40, y + 20, index, mode);
                break;
            case 4:
                this.updateHitboxes(x - 70, y + 50, false, 0, mode);
                break;
            case 5:
                this.updateHitboxes(x - 50, y + 70, false, 0, mode);
                break;
            case 6:
                this.updateHitboxes(x - 10, y + 100, false, 0, mode);
                this.drawShoulderItem(x - 10, y + 100, false, 0, mode + 5);
                break;
            case 7:
                this.updateHitboxes(x - 30, y + 90, false, 2, mode);
                this.drawShoulderItem(x - 10, y + 100, false, 1, mode + 5);
                break;
            case 8:
                this.updateHitboxes(x + 10, y + 90, false, 2, mode);
                this.drawShoulderItem(x - 10, y + 100, false, 2, mode + 5);
                break;
            case 9:
                this.updateHitboxes(x + 40, y + 90, false, 2, mode);
                this.drawShoulderItem(x - 10, y + 100, false, 2, mode + 5);
                break;
            case 10:
            case 11:
            case 12:
                // Indexes 10 to 12 step 40 further right each, so index 12 gives x+40+2*40 =
                // x+120.
                this.updateHitboxes(x + 40 + (index - 10) * 40, y + 90, false, 2, mode);
        }

    }

    public void drawBootsLarge(int x, int y, boolean f, int index, int mode) {
        // Only indexes 0 to 3 draw boots, at layer mode+50. Any other value draws nothing.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.drawBootItem(x - 40, y + 20, index, mode + 50);
            case 4:
            default:
                break;
        }

    }

    void drawEntityLayer(int x, int y, int index, int mode) {
        // Cloud piece 4 is drawn at y, and the chosen piece is drawn raised by piece 4's height of
        // 93, both at layer mode+300.
        RenderUtil.enqueueIntBox(20, x, y, this.cloudRects[4], 33, (byte) 0, mode + 300);
        RenderUtil.enqueueIntBox(20, x, y - this.cloudRects[4][3], this.cloudRects[index], 33, (byte) 0, mode + 300);
        // Only piece 2 can damage actors.
        if (index == 2 && this.actors != null) {
            int len = this.actors.length;

            // only the first actor not in state 19, 64 or 65 is tested
            for (int i = 0; i < len; ++i) {
                if (this.actors[i].stateCode != 19 && this.actors[i].stateCode != 64 && this.actors[i].stateCode != 65) {
                    if (this.actors[i].backBox != null && GameUtil.rectsOverlapOffset(x - 40, y, 80, 60, this.actors[i].drawX + this.actors[i].backBox[0], this.actors[i].drawY + this.actors[i].backBox[1], this.actors[i].backBox[2], this.actors[i].backBox[3])) {
                        // Damage scales attackDamage by a table value found through the current
                        // cursor's reward count. It multiplies before dividing by 100, so small
                        // values keep precision: 40 with a factor of 150 gives 60.
                        this.actors[i].takeDamage(player.attackDamage * Inventory.spawnTable[2][Inventory.rewardCounts[Inventory.cursorIndex]] / 100, (byte) 17, this.actors[i].kind, true);
                    }
                    break;
                }
            }

        }
    }

    void drawAttackFeedback(int x, int y, int index, boolean f, int mode) {
        RenderUtil.drawTiledSprite(31, index, x, y + 0, GameData.b4eff5Pairs, GameData.b4eff5Shorts, f, false, y + 999);
        this.offsets = player.computeBox(GameData.b4eff5Bytes, index, true, true);
        if (this.actors != null) {
            int len = this.actors.length;

            for (int i = 0; i < len; ++i) {
                // As in drawEntityLayer, the break ends the loop at the first actor outside states
                // 19, 64 and 65, whether that actor was hit or not.
                if (this.actors[i].stateCode != 19 && this.actors[i].stateCode != 64 && this.actors[i].stateCode != 65) {
                    if (this.actors[i].backBox != null && GameUtil.rectsOverlapOffset(x + this.offsets[0], y + this.offsets[1], this.offsets[2], this.offsets[3], this.actors[i].drawX + this.actors[i].backBox[0], this.actors[i].drawY + this.actors[i].backBox[1], this.actors[i].backBox[2], this.actors[i].backBox[3])) {
                        // Uses the same scaled damage as drawEntityLayer. The final takeDamage
                        // flag is false here and true in drawEntityLayer and
                        // drawAttackFeedbackAlt.
                        this.actors[i].takeDamage(player.attackDamage * Inventory.spawnTable[2][Inventory.rewardCounts[Inventory.cursorIndex]] / 100, (byte) 17, this.actors[i].kind, false);
                    }
                    break;
                }
            }

        }
    }

    void drawAttackFeedbackAlt(int x, int y, int index, boolean f, int mode) {
        // Follows the same flow as drawAttackFeedback, but uses the b5 tiled set and its own box
        // table.
        RenderUtil.drawTiledSprite(6, index, x, y + 0, GameData.b5Pairs, GameData.b5Shorts, f, false, y + 999);
        this.offsets = player.computeBox(GameData.b5Bytes, index, true, true);
        if (this.actors != null) {
            int len = this.actors.length;

            for (int i = 0; i < len; ++i) {
                if (this.actors[i].stateCode != 19 && this.actors[i].stateCode != 64 && this.actors[i].stateCode != 65) {
                    if (this.actors[i].backBox != null && GameUtil.rectsOverlapOffset(x + this.offsets[0], y + this.offsets[1], this.offsets[2], this.offsets[3], this.actors[i].drawX + this.actors[i].backBox[0], this.actors[i].drawY + this.actors[i].backBox[1], this.actors[i].backBox[2], this.actors[i].backBox[3])) {
                        this.actors[i].takeDamage(player.attackDamage * Inventory.spawnTable[2][Inventory.rewardCounts[Inventory.cursorIndex]] / 100, (byte) 17, this.actors[i].kind, true);
                    }
                    break;
                }
            }

        }
    }

    public void drawSlotIndicator(int x, int y, int index, int mode) {
        RenderUtil.drawTiledSprite(4, index, x, y + 0, GameData.b3Pairs, GameData.b3Shorts, false, false, y + 50);
        if (player.animFrame >= 50) {
            this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        // Only frame 20 hurts, in a 30 by 10 area from x to x+30 and y-5 to y+5. Damage here is an
        // eighth of the player's current health, not a quarter of stat 0, so health 80 costs 10.
        if (index == 20 && GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x, y - 5, 30, 10)) {
            player.takeHit(player.health / 8, player.defense);
        }

    }
}
