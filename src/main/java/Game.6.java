/*
 * Queues sprite frames for timed item and attack effects, and resolves the hits those effects make
 * in the same call. Each drawing method takes a source rectangle from a local table by frame index
 * and passes it to RenderUtil.enqueueIntBox. Several methods then walk the actors array, skip
 * actors whose stateCode is 19, 64 or 65, and call takeDamage on those whose backBox overlaps a
 * fixed area. updateEffects drives the queued effects: it uses the third int of an entry as a
 * frame counter and calls the drawing methods once per frame. The static player and gameCore, and
 * the actors array if hits are wanted, must be set before any of this runs, because player and
 * gameCore are never null-checked.
 */
import java.util.Vector;

public final class Game {
    static GameCanvas gameCore;
    /**
     * Targets of every hit loop. When this is null, the effects still draw where they do not
     * depend on actors, but no one is damaged.
     */
    Enemy[] actors;
    TownNpc[] effects;
    static Enemy player;
    static TaskManager audio;
    public static final byte ATTACK_CODE = 13;
    /**
     * updateEffects removes entries through the index it is given. Each removal shifts every later
     * entry down by one.
     */
    public static Vector pendingEffects = new Vector<>();
    /**
     * Set, together with effectTimer = 500, only when effect value 4 reaches its last frame.
     */
    public static boolean bossSpawned = false;
    public static int effectTimer = 0;


    /**
     * Vertical offset captured at step 5 of effect value 2. It is reused unchanged for every later
     * frame of that effect.
     */
    int cursor2 = 0;

    /**
     * Source rectangles shared by two methods: drawAttackZone indexes this table directly by
     * frame, and drawBarrage uses only entries 5 and 6, through the third column of its position
     * table plus 4.
     */
    int[][] spriteRects = {

            {0, 3, 99, 214},
            {104, 4, 123, 213},
            {238, 0, 139, 217},
            {7, 238, 161, 219},
            {173, 239, 188, 216},
            {367, 255, 39, 31},
            {365, 333, 41, 41}


    };

    /**
     * Frame of drawBarrage reduced to 0–7. Because it is a field rather than a local, a frame
     * index of 32 or more reuses the value left by the previous call.
     */
    int cursorX;

    int cameraY;

    int[][] spriteRects2 = {{0, 0, 124, 139},
            {124, 0, 134, 139},
            {258, 0, 113, 139},

    };

    /**
     * Player box from the latest drawSlot call, as x and y offsets added to drawX and drawY,
     * followed by width and height.
     */
    int[] bounds = null;

    /**
     * Together with cachedOriginY, holds the player position recorded when effect value 3 or 7
     * finishes.
     */
    int cachedOriginX;

    int cachedOriginY;

    int stepCounter = 0;

    public static final byte ICON_GAP = 6;

    /**
     * Queues one of four rectangles at depth + 5, then rebuilds the player's box on every call,
     * whatever the frame, so bounds always matches the current animation frame.
     */
    void drawSlot(int centerX, int baseY, int frameIndex, int depth) {
        RenderUtil.enqueueIntBox(56, centerX, baseY, (new int[][]{{0, 0, 52, 100}, {52, 0, 142, 100}, {194, 0, 138, 100}, {332, 1, 160, 100}})[frameIndex], 33, (byte) 0, depth + 5);
        // Animation frames of 50 and above read the second box table, rebased to zero: frame 53
        // looks up entry 3 of spareBytesB. The facing flag is passed negated.
        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }
        // Frame 1 hurts the player when the player's box overlaps the slot area
        if (frameIndex == 1 && GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1], bounds[2], bounds[3], centerX - 25, baseY - 5, 50, 30)) {

            // The damage is stat 0 divided by six with integer division, so 125 gives 20 and
            // anything under 6 gives 0. Nothing here limits the rate, so the hit repeats on every
            // call while the boxes overlap.
            player.takeHit(player.getStat(0) / 6, player.defense);


        }
    }

    // Advances one pending effect by a frame and removes it after its last frame
    void updateEffects(int[] params, boolean direction, int index) {
        Object object = null;
        // The value at the selected inventory slot chooses the effect. params[0] and params[1] are
        // the anchor x and y, and params[2] is the frame that each case advances once per call.
        // Most cases draw their first four frames with drawBootsLarge at depth y + 100. A value
        // with no case leaves the counter unchanged and the entry in the queue.
        switch (Inventory.cooldowns[Inventory.cursorIndex]) {

            case 2:
                // The table length fixes this effect at 23 frames. Entries from index 4 on are the
                // frames passed to drawPickup.
                byte[] animFramesTwo = {0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    // From frame 4, each step moves all three pickups 10 pixels further along x:
                    // frame 7 is step 3, so x is the anchor plus 30.
                    int a = (params[2] - 4) * 10;
                    // At step 5 (frame 9) the offset is taken as the player's current posY minus
                    // the anchor y minus 25. Later frames keep that height even if the player
                    // moves.
                    if (params[2] - 4 == 5) cursor2 = player.posY - params[1] - 25;
                    // Before step 5 the first pickup moves 20 per step in y: at frame 6 (step 2)
                    // it sits at anchor x + 20, anchor y + 40.
                    int b = params[2] - 4 < 5 ? (params[2] - 4) * 20 : cursor2;
                    drawPickup(params[0] + a, params[1] + b, animFramesTwo[params[2]], !direction, params[1]);
                    // Before step 5 the other two pickups move only one pixel per step. From step
                    // 5 on they sit 20 above and 20 below the first pickup.
                    b = params[2] - 4 < 5 ? params[2] - 4 : cursor2 - 20;
                    drawPickup(params[0] + a, params[1] + b, animFramesTwo[params[2]], !direction, params[1]);

                    b = params[2] - 4 < 5 ? params[2] - 4 : cursor2 + 20;
                    drawPickup(params[0] + a, params[1] + b, animFramesTwo[params[2]], !direction, params[1]);


                }
                // The pre-increment counts the frame just drawn before the length check. Frame 22
                // is therefore the last one drawn, and the entry is removed right after it.
                if (++params[2] == animFramesTwo.length) {
                    pendingEffects.removeElementAt(index);

                }
                break;

            case 3:
                byte[] animFramesThree = {0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    drawBagItem(params[0], params[1], animFramesThree[params[2]], direction, params[1]);

                }
                if (++params[2] == animFramesThree.length) {
                    pendingEffects.removeElementAt(index);
                    // The player position at the end of the animation is kept in cachedOriginX and
                    // cachedOriginY.
                    cachedOriginX = player.posX;
                    cachedOriginY = player.posY;
                }
                break;

            case 4:
                // Only the length of this table is used, so the effect lasts exactly four frames,
                // all drawn by drawBootsLarge.
                byte[] animFramesFour = {0, 0, 0, 0};
                drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                if (++params[2] == animFramesFour.length) {
                    pendingEffects.removeElementAt(index);

                    // Both flags are set only after the fourth frame, once the entry is already
                    // gone from the queue.
                    bossSpawned = true;
                    effectTimer = 500;

                }
                break;

            case 5:
                // Frames 4–9 show indicator frames 19, 19, 20, 20, 21, 21, so each indicator frame
                // lasts two calls.
                byte[] animFramesFive = {0, 0, 0, 0, 19, 19, 20, 20, 21, 21};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    if (actors != null) {
                        for (int j = 0, size = actors.length; j < size; j++) {
                            // The indicator is drawn on every actor that the skip codes do not
                            // exclude, at the actor's own position and depth.
                            if (actors[j].stateCode == 19 || actors[j].stateCode == 64 || actors[j].stateCode == 65)
                                continue;
                            drawSlotIndicator(actors[j].posX, actors[j].posY, animFramesFive[params[2]], actors[j].posY);
                        }
                    }
                }
                if (++params[2] == animFramesFive.length) {
                    if (actors != null) {
                        for (int i = 0, size = actors.length; i < size; i++) {
                            if (actors[i].stateCode == 19 || actors[i].stateCode == 64 || actors[i].stateCode == 65)
                                continue;

                            // A fixed 10 damage is dealt once per remaining actor, only on the
                            // final frame, after all the indicators have shown.
                            actors[i].takeDamage(10, (byte) 17, actors[i].kind, false);
                        }
                    }
                    pendingEffects.removeElementAt(index);
                }
                break;
            case 7:
                byte[] animFramesSeven = {0, 0, 0, 0, 0, 0, 1, 2, 3, 4};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    // Indexed by step (frame minus 4) from 0 to 5, matching the six frames left.
                    // Only the first step is raised 80 pixels, and all steps are queued at depth y
                    // + 200.
                    int[][] positions = {{0, -80}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
                    drawArmItem(params[0] + positions[params[2] - 4][0], params[1] + positions[params[2] - 4][1], animFramesSeven[params[2]], params[1] + 200);

                }
                if (++params[2] == animFramesSeven.length) {
                    pendingEffects.removeElementAt(index);
                    cachedOriginX = player.posX;
                    cachedOriginY = player.posY;
                }
                break;
            case 8:
                // After the four-frame lead-in, frames 0–4 run three times, for 19 frames in all.
                byte[] animFrames8 = {0, 0, 0, 0, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    easeCamera(params[0], params[1], animFrames8[params[2]], params[1]);

                }
                if (++params[2] == animFrames8.length) {
                    pendingEffects.removeElementAt(index);

                }
                break;

        }
    }

    /**
     * Picks one of eight rectangles; isLeft sends mode byte 0, otherwise 1. The frame index must
     * be 0–7.
     */
    public void drawPlate(int spriteX, int spriteY, int frameIndex, boolean isLeft, int zOrder) {
        RenderUtil.enqueueIntBox(240, spriteX, spriteY, (new int[][]{
                {0, 1, 66, 24},
                {71, 0, 39, 27},
                {117, 1, 67, 47},
                {190, 1, 72, 52},
                {3, 36, 73, 61},
                {90, 52, 76, 41},
                {182, 57, 85, 43},
                {9, 109, 61, 31}
        })[frameIndex], 20, isLeft ? (byte) 0 : (byte) 1, zOrder);
    }

    /**
     * Same scheme as drawPlate, over a different eight-rectangle table and with 36 in place of 20.
     */
    public void drawPanel(int spriteX, int spriteY, int frameIndex, boolean isLeft, int zOrder) {
        RenderUtil.enqueueIntBox(237, spriteX, spriteY, (new int[][]{
                {0, 0, 78, 119},
                {80, 4, 78, 113},
                {162, 7, 105, 100},
                {270, 44, 88, 40},
                {362, 24, 79, 95},
                {0, 119, 137, 138},
                {138, 125, 129, 132},
                {284, 119, 133, 134}

        })[frameIndex], 36, isLeft ? (byte) 0 : (byte) 1, zOrder);
    }

    /**
     * Each frame is queued twice: once with mode byte 0, shifted right by 77, 76 or 75, and once
     * with mode byte 1 at spriteX (spriteX + 1 for frame 2). The two copies sit side by side.
     */
    public void drawArrows(int spriteX, int spriteY, int frameIndex, int zOrder) {
        int[][] sourceRect = {{0, 0, 78, 69},
                {80, 0, 78, 69},
                {158, 0, 78, 69},};
        switch (frameIndex) {
            case 0:


                RenderUtil.enqueueIntBox(235, spriteX + 77, spriteY, sourceRect[frameIndex], 20, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(235, spriteX, spriteY, sourceRect[frameIndex], 20, (byte) 1, zOrder);
                break;

            case 1:


                RenderUtil.enqueueIntBox(235, spriteX + 76, spriteY, sourceRect[frameIndex], 20, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(235, spriteX, spriteY, sourceRect[frameIndex], 20, (byte) 1, zOrder);
                break;
            case 2:

                RenderUtil.enqueueIntBox(235, spriteX + 74 + 1, spriteY, sourceRect[frameIndex], 20, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(235, spriteX + 1, spriteY, sourceRect[frameIndex], 20, (byte) 1, zOrder);
                break;

        }
        // Damages every live actor whose box overlaps the arrow area
        if (actors != null) {
            for (int j = 0, size = actors.length; j < size; j++) {

                if (actors[j].stateCode == 19 || actors[j].stateCode == 64 || actors[j].stateCode == 65)
                    continue;
                if (actors[j].backBox != null && GameUtil.rectsOverlapOffset(spriteX + 7, spriteY + 70, 140, 75, actors[j].drawX + actors[j].backBox[0], actors[j].drawY + actors[j].backBox[1], actors[j].backBox[2], actors[j].backBox[3])) {
                    // Damage is attackDamage plus rollBonus(true, 4), rolled separately for each
                    // actor hit. The area is 140 by 75, starting 7 right of and 70 below the
                    // sprite position, and it applies again on every call while the overlap lasts.
                    int damage = player.attackDamage + gameCore.mapManager.rollBonus(true, 4);
                    actors[j].takeDamage(damage, (byte) 17, actors[j].kind, false);

                }
            }
        }

    }

    /**
     * isLightSource chooses both the offset pair and the mode byte: true uses the black tables
     * with 0, false uses the white tables with 1. For detailIndex 4, true queues at (pieceX + 10,
     * pieceY − 20) and false at (pieceX − 30, pieceY − 20).
     */
    private void drawPiece(int pieceX, int pieceY, int detailIndex, boolean isLightSource, int zOrder) {
        int[][] outlineRects = {{0, 55, 21, 25},
                {21, 42, 26, 38},
                {48, 19, 28, 61},
                {76, 2, 51, 78},
                {127, 12, 75, 68},
                {202, 0, 50, 79},
                {252, 62, 15, 18},
                {267, 49, 23, 31},
                {290, 26, 41, 54},
                {331, 22, 44, 58}
        };
        byte[] blackOffsetX = {0, 0, 10, 0, 10, 40, 0, -3, -15, -30};
        byte[] blackOffsetY = {0, 0, 5, 0, -20, -30, 0, 0, -5, -15};
        byte[] whiteOffsetX = {0, 0, -10, -20, -30, -40, 0, 0, 0, 10};
        byte[] whiteOffsetY = {0, 0, 0, 0, -20, -30, 0, 0, 0, -5};
        RenderUtil.enqueueIntBox(236, isLightSource ? pieceX + blackOffsetX[detailIndex] : pieceX + whiteOffsetX[detailIndex], isLightSource ? pieceY + blackOffsetY[detailIndex] : pieceY + whiteOffsetY[detailIndex], outlineRects[detailIndex], 36, isLightSource ? (byte) 0 : (byte) 1, zOrder);
    }

    public void drawCharacterSet(int baseX, int baseY, int pieceType, int zOrder) {
        int[][] sheetRects = {
                {0, 0, 108, 105},
                {113, 6, 99, 99},
        };

        // Cases 0–4 lay out nine pairs of pieces: three pairs with the flag false and six with it
        // true. In each pair the second piece sits 15 pixels left (false) or right (true) of the
        // first. Detail pairs are 6/0, 7/1, 7/2, 7/2 and 8/3, so cases 2 and 3 draw the same
        // thing.
        switch (pieceType) {

            case 0:
                drawPiece(baseX - 40, baseY - 15, 6, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 0, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 6, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 0, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 6, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 0, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 6, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 0, true, zOrder);
                drawPiece(baseX + 25, baseY, 6, true, zOrder);
                drawPiece(baseX + 40, baseY, 0, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 6, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 0, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 6, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 0, true, zOrder);
                drawPiece(baseX - 10, baseY, 6, true, zOrder);
                drawPiece(baseX + 5, baseY, 0, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 6, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 0, true, zOrder);


                break;
            case 1:
                drawPiece(baseX - 40, baseY - 15, 7, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 1, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 7, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 1, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 7, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 1, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 7, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 1, true, zOrder);
                drawPiece(baseX + 25, baseY, 7, true, zOrder);
                drawPiece(baseX + 40, baseY, 1, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 7, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 1, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 7, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 1, true, zOrder);
                drawPiece(baseX - 10, baseY, 7, true, zOrder);
                drawPiece(baseX + 5, baseY, 1, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 7, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 1, true, zOrder);

                break;
            case 2:
                drawPiece(baseX - 40, baseY - 15, 7, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 2, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 7, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 2, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 7, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 2, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 7, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 2, true, zOrder);
                drawPiece(baseX + 25, baseY, 7, true, zOrder);
                drawPiece(baseX + 40, baseY, 2, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 7, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 2, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 7, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 2, true, zOrder);
                drawPiece(baseX - 10, baseY, 7, true, zOrder);
                drawPiece(baseX + 5, baseY, 2, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 7, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 2, true, zOrder);

                break;
            case 3:
                drawPiece(baseX - 40, baseY - 15, 7, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 2, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 7, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 2, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 7, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 2, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 7, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 2, true, zOrder);
                drawPiece(baseX + 25, baseY, 7, true, zOrder);
                drawPiece(baseX + 40, baseY, 2, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 7, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 2, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 7, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 2, true, zOrder);
                drawPiece(baseX - 10, baseY, 7, true, zOrder);
                drawPiece(baseX + 5, baseY, 2, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 7, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 2, true, zOrder);

                break;
            case 4:
                drawPiece(baseX - 40, baseY - 15, 8, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 3, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 8, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 3, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 8, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 3, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 8, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 3, true, zOrder);
                drawPiece(baseX + 25, baseY, 8, true, zOrder);
                drawPiece(baseX + 40, baseY, 3, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 8, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 3, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 8, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 3, true, zOrder);
                drawPiece(baseX - 10, baseY, 8, true, zOrder);
                drawPiece(baseX + 5, baseY, 3, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 8, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 3, true, zOrder);

                break;
            case 5:
                // Four copies of one rectangle with mode bytes 0, 1, 3 and 2, placed at x or x −
                // 110 and y ± 60. Case 6 spreads its copies wider, to x + 40 or x − 150 and y ±
                // 90.
                RenderUtil.enqueueIntBox(228, baseX, baseY + 60, sheetRects[0], 36, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(228, baseX - 110, baseY + 60, sheetRects[0], 36, (byte) 1, zOrder);
                RenderUtil.enqueueIntBox(228, baseX - 110, baseY - 60, sheetRects[0], 36, (byte) 3, zOrder);
                RenderUtil.enqueueIntBox(228, baseX, baseY - 60, sheetRects[0], 36, (byte) 2, zOrder);
                break;
            case 6:
                RenderUtil.enqueueIntBox(228, baseX + 40, baseY + 90, sheetRects[1], 36, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(228, baseX - 150, baseY + 90, sheetRects[1], 36, (byte) 1, zOrder);
                RenderUtil.enqueueIntBox(228, baseX - 150, baseY - 90, sheetRects[1], 36, (byte) 3, zOrder);
                RenderUtil.enqueueIntBox(228, baseX + 40, baseY - 90, sheetRects[1], 36, (byte) 2, zOrder);
                break;


        }

    }

    /**
     * Indices 0 and 1 draw the first rectangle and 2 and 3 the second, with the mode byte
     * alternating 0 and 1. Any other index draws nothing, but the hit check still runs. The
     * parameter cursorX hides the field of the same name.
     */
    public void drawEnemyHint(int cursorX, int cursorY, int cursorIndex, int cursorY2) {

        int[][] spriteRects = {
                {0, 0, 79, 74},
                {79, 0, 74, 74}

        };

        switch (cursorIndex) {
            case 0:
                RenderUtil.enqueueIntBox(65, cursorX, cursorY, spriteRects[0], 20, (byte) 0, cursorY2);
                break;


            case 1:
                RenderUtil.enqueueIntBox(65, cursorX, cursorY, spriteRects[0], 20, (byte) 1, cursorY2);
                break;

            case 2:
                RenderUtil.enqueueIntBox(65, cursorX, cursorY, spriteRects[1], 20, (byte) 0, cursorY2);
                break;


            case 3:
                RenderUtil.enqueueIntBox(65, cursorX, cursorY, spriteRects[1], 20, (byte) 1, cursorY2);
                break;


        }
        if (actors != null) {
            for (int i = 0, size = actors.length; i < size; i++) {
                if (actors[i].stateCode == 19 || actors[i].stateCode == 64 || actors[i].stateCode == 65)
                    continue;
                // The hit area follows the player's drawn position, not the hint position: it is
                // 50 wide and 10 tall, starting 30 left of player.drawX.
                if (actors[i].backBox != null && GameUtil.rectsOverlapOffset(player.drawX - 30, player.drawY, 50, 10, actors[i].drawX + actors[i].backBox[0], actors[i].drawY + actors[i].backBox[1], actors[i].backBox[2], actors[i].backBox[3])) {
                    int damage = player.attackDamage + gameCore.mapManager.rollBonus(true, 4);
                    actors[i].takeDamage(damage, (byte) 17, actors[i].kind, false);

                }
            }
        }
        // Assigned on every call, whether or not any actor was hit.
        GameMIDlet.frameDelay = 70;

    }

    /**
     * Draws spriteRects[cursorIndex], so cursorIndex must be 0–6. Every non-skipped actor is then
     * tested against an area tied to the player's position.
     */
    public void drawAttackZone(int cursorX, int cursorY, int cursorIndex, boolean cursorFlag, int cursorY2) {
        RenderUtil.enqueueIntBox(225, cursorX, cursorY, spriteRects[cursorIndex], 36, (byte) 0, cursorY2);
        if (actors != null) {
            for (int i = 0, size = actors.length; i < size; i++) {
                if (actors[i].stateCode == 19 || actors[i].stateCode == 64 || actors[i].stateCode == 65)
                    continue;
                if (actors[i].backBox != null) {

                    // The area is taller than in drawEnemyHint, at 50 by 110 starting 30 left of
                    // player.drawX, and the bonus roll uses 1 instead of 4.
                    if (GameUtil.rectsOverlapOffset(player.drawX - 30, player.drawY, 50, 110, actors[i].drawX + actors[i].backBox[0], actors[i].drawY + actors[i].backBox[1], actors[i].backBox[2], actors[i].backBox[3])) {
                        int damage = player.attackDamage + gameCore.mapManager.rollBonus(true, 1);
                        actors[i].takeDamage(damage, (byte) 17, actors[i].kind, false);

                    }
                } else {
                    // An actor without a backBox is only reported on standard output and cannot be
                    // hit. The loop carries on with the other actors.
                    System.out.println("敌人攻击矩形错误");
                }
            }
        }

    }

    public void drawBarrage(int cursorX, int cursorY, int cursorIndex, boolean cursorFlag, int cursorY2) {

        // Eight rows of six {dx, dy, kind} entries. dx and dy are subtracted from the cursor
        // position, and kind + 4 picks spriteRects entry 5 or 6. Rows 3–5 repeat rows 0–2, and
        // rows 6–7 repeat rows 0–1.
        int[][][] actorPositions = {
                {{15, 160, 1}, {-70, 180, 2}, {-32, 135, 2}, {6, 100, 2}, {-85, 125, 1}, {-49, 65, 1}},
                {{-55, 200, 2}, {-50, 145, 2}, {-105, 144, 1}, {20, 135, 1}, {-10, 80, 2}, {-85, 50, 1}},

                {{8, 190, 2}, {-97, 190, 1}, {-72, 150, 2}, {18, 120, 1}, {-22, 65, 2}, {-97, 70, 1}},

                {{15, 160, 1}, {-70, 180, 2}, {-32, 135, 2}, {6, 100, 2}, {-85, 125, 1}, {-49, 65, 1}},
                {{-55, 200, 2}, {-50, 145, 2}, {-105, 144, 1}, {20, 135, 1}, {-10, 80, 2}, {-85, 50, 1}},

                {{8, 190, 2}, {-97, 190, 1}, {-72, 150, 2}, {18, 120, 1}, {-22, 65, 2}, {-97, 70, 1}},

                {{15, 160, 1}, {-70, 180, 2}, {-32, 135, 2}, {6, 100, 2}, {-85, 125, 1}, {-49, 65, 1}},
                {{-55, 200, 2}, {-50, 145, 2}, {-105, 144, 1}, {20, 135, 1}, {-10, 80, 2}, {-85, 50, 1}},


        };

        // A negative frame index draws nothing.
        if (cursorIndex >= 0) {

            // Indices repeat every 8 frames
            if (cursorIndex >= 8 && cursorIndex < 16) {
                this.cursorX = cursorIndex - 8;
            } else if (cursorIndex >= 16 && cursorIndex < 24) {
                this.cursorX = cursorIndex - 16;
            } else if (cursorIndex >= 24 && cursorIndex < 32) {
                this.cursorX = cursorIndex - 24;

            } else if (cursorIndex < 8) {
                this.cursorX = cursorIndex;
            }


            // Example: cursorIndex 10 gives row 2, whose first entry {8, 190, 2} queues
            // spriteRects[6] at (cursorX − 8, cursorY − 190). Here cursorX is the parameter, while
            // this.cursorX is the row. All six pieces use depth cursorY2 + 5.
            for (int i = 0; i < actorPositions[this.cursorX].length; i++) {
                RenderUtil.enqueueIntBox(225, cursorX - actorPositions[this.cursorX][i][0], cursorY - actorPositions[this.cursorX][i][1], spriteRects[actorPositions[this.cursorX][i][2] + 4], 36, (byte) 0, cursorY2 + 5);
            }
        }

    }


}
