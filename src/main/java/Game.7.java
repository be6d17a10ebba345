/**
 * Queues sprite draws for a set of animated figures and scenery pieces, and applies the combat
 * effects some of them carry. Each draw method looks up a source rectangle in a fixed table,
 * either a field here or a local array, and passes it with an anchor and a depth to
 * RenderUtil.enqueueIntBox or drawTiledSprite. The static player and the actors array are shared
 * with the rest of the game. Several scenery pieces recompute the player's box into the bounds
 * field and call takeHit when it overlaps them, while two layered effects call takeDamage on every
 * actor whose box overlaps the current view. The counters cameraY and animTick persist between
 * calls, so the spinner and floater animations advance only through repeated calls, and the two
 * spinner methods step the same counter.
 */
public final class Game {

    static GameCanvas gameCore;
    /**
     * Actors that drawWalker and drawBossFrame can damage. Each element is dereferenced without a
     * null check, and drawHazard writes health into element 0, so that element must exist when
     * drawHazard runs variant 10.
     */
    Enemy[] actors;
    TownNpc[] effects;
    static byte mode;
    /**
     * Set to 100 by drawGate on each call in which variant 8 touches the player; nothing in this
     * class reads it or counts it down.
     */
    static int cooldown2;
    /**
     * Shared player figure. It supplies attack damage, position and animation frame, and it is the
     * target of takeHit in the contact checks. It must be set before any draw method that reads it
     * is called.
     */
    static Enemy player;

    // Constants
    public static final byte ATTACK_CODE = 13;
    public static final byte FRAME_MARK = 89;

    short[][] frameTable;
    int activeCount = 0;
    static byte[] data = null;

    // Animation state
    int cameraY;
    /**
     * Frame counter for drawFloater. It steps from 0 to 17 and is halved to index a nine-entry
     * pattern, so it must stay below 18 whenever that method reads it.
     */
    int animTick;
    /**
     * Drift offsets that drawFloater rolls again in the later part of each animation cycle. They
     * are static, so every Game instance shares one pair.
     */
    static int driftX;
    static int driftY;

    // Sprite layout tables: {x, y, width, height}
    int[][] badgeRects = {
        {0, 80, 107, 120},
        {103, 110, 114, 94},
        {0, 0, 84, 80},
        {105, 0, 110, 108},
    };
    int[][] bgRects = {
        {0, 0, 100, 260},
        {100, 0, 194, 260},
    };
    int[][] buttonRects = {
        {0, 0, 58, 44},
        {58, 0, 120, 44},
        {177, 0, 194, 44},
    };
    int[][] coinRects = {
        {0, 0, 76, 46},
        {76, 0, 91, 46},
    };
    /**
     * Entries 0 to 3 are the upper variants. Entry 4 is the base piece that drawTurret always
     * queues first, and its height of 93 sets how far the variant is raised above it.
     */
    int[][] cloudRects = {
        {0, 0, 102, 219},
        {102, 0, 108, 219},
        {221, 0, 78, 216},
        {318, 0, 84, 104},
        {299, 109, 122, 93},
    };
    int[][] launcherRects = {
        {0, 38, 120, 120},
        {120, 0, 148, 175},
        {268, 0, 150, 175},
    };
    int[][] gemRects = {
        {0, 0, 37, 35},
        {37, 0, 36, 35},
        {0, 35, 37, 35},
        {37, 35, 36, 35},
    };
    int[][] barrelRects = {
        {7, 18, 40, 40},
        {52, 8, 56, 58},
        {110, 0, 72, 73},
    };
    int[][] crateRects2 = {
        {0, 0, 128, 166},
        {128, 0, 104, 166},
        {232, 0, 128, 166},
        {368, 0, 172, 166},
        {540, 0, 149, 166},
        {689, 0, 180, 166},
        {869, 0, 160, 166},
    };
    int[][] spriteRects2 = {
        {0, 0, 124, 139},
        {124, 0, 134, 139},
        {258, 0, 113, 139},
    };
    /**
     * Player hit box last produced by computeBox. Every contact-checking draw overwrites it before
     * using it, so between calls it holds whatever the most recent piece computed.
     */
    int[] bounds = null;

    /**
     * Draw the sprite-242 centerpiece and its surrounding pieces for the given
     * layout. Layouts 0 and 2 also damage every actor inside the view.
     */
    public void drawWalker(int anchorX, int anchorY, int scheme, boolean debugMode, int depthBase) {

        // Frames 0 to 3 are the small 23 by 23 pieces; frame 4 is the larger centerpiece.
        int[][] frames = {
            {0, 0, 23, 23},
            {0, 24, 23, 23},
            {0, 48, 23, 23},
            {0, 72, 23, 23},
            {24, 0, 63, 82}
        };

        // The centerpiece is queued at depthBase and the surrounding pieces at depthBase plus 5,
        // which keeps the two groups five depth units apart.
        RenderUtil.enqueueIntBox(242, anchorX, anchorY,
                frames[4], 36, (byte) 0, depthBase);
        // per layout: {xOff, yOff, frame index}
        int[][][] offsets = {
            {{40, 220, 2}, {-75, 160, 0}, {145, 160, 3}, {-120, 40, 1},
            {40, -130, 2}, {-75, -85, 3}, {145, -85, 0}, {190, 40, 1}},
            {{-10, 165, 2}, {-75, 90, 0}, {85, 165, 3}, {-75, -10, 1},
            {85, -78, 2}, {-10, -78, 3}, {145, -10, 0}, {140, 90, 1}},
            {{40, 130, 3}, {-15, 100, 2}, {95, 100, 1}, {-40, 40, 0},
            {40, -40, 0}, {-15, -25, 1}, {95, -25, 2}, {110, 40, 3}},
            {{40, 100, 2}, {0, 80, 0}, {80, 80, 3}, {-20, 40, 1},
            {40, -15, 2}, {0, -5, 0}, {80, -5, 3}, {90, 40, 1}},
            {{20, 95, 2}, {-15, 60, 0}, {60, 95, 3}, {-15, 15, 1},
            {60, -15, 2}, {17, -12, 0}, {90, 15, 3}, {90, 60, 1}},
            {{40, 100, 3}, {0, 80, 2}, {80, 80, 1}, {-20, 40, 0},
            {40, -15, 0}, {0, -5, 1}, {80, -5, 2}, {90, 40, 3}},
            {{20, 95, 3}, {-15, 60, 2}, {60, 95, 1}, {-15, 15, 0},
            {60, -15, 0}, {17, -12, 1}, {90, 15, 2}, {90, 60, 3}},};
        // Each layout lists eight pieces, and offsets holds seven layouts, so scheme must be 0 to
        // 6.
        for (int i = 0; i < offsets[scheme].length; i++) {
            // The x offset is added and the y offset is subtracted. For layout 0, piece 0 ({40,
            // 220, 2}) is queued at anchorX + 21 and anchorY − 210, using frame {0, 48, 23, 23}.
            RenderUtil.enqueueIntBox(242, anchorX - 19 + offsets[scheme][i][0],
                    anchorY + 10 - offsets[scheme][i][1], frames[offsets[scheme][i][2]], 36, (byte) 0, depthBase + 5);
        }
        // The damage pass runs on every call with layout 0 or 2, so an actor that stays in view is
        // hit again on each call, not once per effect.
        if (scheme == 2 || scheme == 0) {
            if (actors == null) {
                return;
            }
            int n = actors.length;
            for (int i = 0; i < n; i++) {
                // Actors in state 19, 64 or 65 are passed over, and so are actors without a
                // backBox.
                if (actors[i].stateCode != 19 && actors[i].stateCode != 64 && actors[i].stateCode != 65) {
                    if (actors[i].backBox == null) {
                        continue;
                    }
                    // The first rectangle is the 240 by 320 view taken from the map scroll
                    // position, with its y moved down by 320. The second is the actor's backBox
                    // shifted to the actor's draw position.
                    if (!GameUtil.rectsOverlapOffset(TileMapView.scrollX, TileMapView.scrollY + 320, 240, 320,
                            actors[i].drawX + actors[i].backBox[0], actors[i].drawY + actors[i].backBox[1],
                            actors[i].backBox[2], actors[i].backBox[3])) {
                        continue;
                    }
                    // Damage is the player's attackDamage plus applyStat(true, 2). drawBossFrame
                    // uses 3 in the same place.
                    int damage = player.attackDamage + GameCanvas.mapManager.applyStat(true, (int) 2);
                    // Every hit passes code 17 and the actor's own kind.
                    actors[i].takeDamage(damage, (byte) 17, actors[i].kind, false);
                }
            }
        }
    }

    /**
     * Draw the next frame of the tall four-frame sprite-239 animation and
     * advance the shared frame counter.
     */
    public void drawSpinnerTall(int anchorX, int anchorY, int flipFlags, byte posIdx) {
        // The four frames are 59 pixels wide and lie side by side, with frames 2 and 3 starting
        // one row lower.
        int[][] halfSprites = {
            {0, 0, 59, 121}, // pos 0
            {59, 0, 59, 121}, // pos 1
            {118, 1, 59, 121}, // pos 2
            {177, 1, 59, 121} // pos 3
        };
        // cameraY picks the frame. The third parameter plus 5 becomes the final enqueue argument,
        // and posIdx fills the byte slot. drawBossFrame passes its depth column as the third
        // parameter and its flip column as posIdx.
        RenderUtil.enqueueIntBox(239, anchorX, anchorY,
                halfSprites[cameraY], 36, posIdx, flipFlags + 5);
        // cameraY wraps from 3 back to 0. drawSpinnerShort steps the same counter, so mixed calls
        // advance one shared frame sequence.
        cameraY++;
        if (cameraY > 3) {
            cameraY = 0;
        }
    }

    /**
     * Draw the next frame of the short four-frame sprite-239 animation and
     * advance the shared frame counter.
     */
    public void drawSpinnerShort(int anchorX, int anchorY, int flipFlags, byte posIdx) {
        // Same layout as the tall frames, but 81 pixels high.
        int[][] halfSpritesB = {
            {0, 0, 59, 81}, // pos 0
            {59, 0, 59, 81}, // pos 1
            {118, 1, 59, 81}, // pos 2
            {177, 1, 59, 81} // pos 3
        };
        RenderUtil.enqueueIntBox(239, anchorX, anchorY,
                halfSpritesB[cameraY], 36, posIdx, flipFlags + 5);
        cameraY++;
        if (cameraY > 3) {
            cameraY = 0;
        }
    }

    /**
     * Draw a sprite-238 frame as a left half and its mirrored copy placed
     * right beside it.
     */
    public void drawSplitSprite(int anchorX, int anchorY, int frameIdx, int flipFlags) {
        // Each entry's width is also the distance from the left half to the mirrored copy: 49, 76,
        // 106 and 119.
        int[][] warpHeroHalves = {
            {0, 9, 49, 34}, // frame 0
            {49, 0, 76, 53}, // frame 1
            {19, 53, 106, 71}, // frame 2
            {6, 125, 119, 81}}; // frame 3
        // Larger frames start further left and lower. Each offset is subtracted from anchorX and
        // added to anchorY.
        byte[] xLeftOffs = {0, 28, 60, 75};
        byte[] yOffs = {0, 10, 20, 30};
        // Any frameIdx outside 0 to 3 matches no case and draws nothing. For example, frame 2
        // queues the left half at anchorX − 60, anchorY + 20 and the copy at anchorX + 46 on the
        // same row.
        switch (frameIdx) {
            case 0:
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx], anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 0, flipFlags + 5);
                // Byte 1 in place of 0 makes the second call draw the mirrored copy.
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx] + 49, anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 1, flipFlags + 5);
                break;
            case 1:
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx], anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 0, flipFlags + 5);
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx] + 76, anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 1, flipFlags + 5);
                break;
            case 2:
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx], anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 0, flipFlags + 5);
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx] + 106, anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 1, flipFlags + 5);
                break;
            case 3:
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx], anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 0, flipFlags + 5);
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx] + 119, anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 1, flipFlags + 5);
                break;
        }
    }

    /**
     * Draw one stage of a figure assembled from several sprite-239 pieces.
     * Stage 25 also damages every actor inside the view.
     *
     * <p>
     * Format per piece: [xOff, yOff, depth, flip, useShortSprite]
     */
    public void drawBossFrame(int anchorX, int anchorY, int stage, boolean debugMode, int depthBase) {
        // Each entry is one stage, from 0 to 25. Stage 0 has one piece and every later stage has
        // eight. Across the later stages, more pieces take flip value 3, and the final stages move
        // to the short sprite through the last column.
        int[][][] components = {
            {
                {0, -20, 500, 0, 0}},
            {
                {0, -15, 500, 0, 0},
                {-20, 3, 450, 0, 0},
                {20, 3, 450, 0, 0},
                {-40, -5, 400, 0, 0},
                {40, -5, 400, 0, 0},
                {-20, -15, 370, 0, 0},
                {20, -15, 370, 0, 0},
                {0, -15, 350, 0, 0}},
            {
                {0, -10, 500, 0, 0},
                {-30, 5, 450, 0, 0},
                {30, 5, 450, 0, 0},
                {-60, -5, 400, 0, 0},
                {60, -5, 400, 0, 0},
                {-30, -15, 350, 0, 0},
                {30, -15, 350, 0, 0},
                {0, -15, 300, 0, 0}},
            {
                {0, -6, 500, 0, 0},
                {-45, 8, 450, 0, 0},
                {45, 8, 450, 0, 0},
                {-80, -15, 400, 0, 0},
                {80, -15, 400, 0, 0},
                {-45, -25, 350, 0, 0},
                {45, -25, 350, 0, 0},
                {0, -35, 300, 0, 0}},
            {
                {0, 0, 500, 0, 0},
                {-45, -10, 450, 0, 0},
                {45, -10, 450, 0, 0},
                {-85, -22, 400, 0, 0},
                {85, -22, 400, 0, 0},
                {-45, -35, 350, 0, 0},
                {45, -35, 350, 0, 0},
                {0, -40, 300, 0, 0}},
            {
                {5, 0, 500, 0, 0},
                {-40, -10, 450, 0, 0},
                {50, -10, 450, 0, 0},
                {-82, -26, 400, 0, 0},
                {82, -30, 400, 0, 0},
                {-50, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {-5, -45, 300, 0, 0}},
            {
                {10, -4, 500, 0, 0},
                {-40, -8, 450, 0, 0},
                {55, -10, 450, 0, 0},
                {-80, -25, 400, 0, 0},
                {82, -30, 400, 0, 0},
                {-54, -38, 350, 0, 0},
                {42, -40, 350, 0, 0},
                {-10, -43, 300, 0, 0}},
            {
                {15, -4, 500, 0, 0},
                {-35, -6, 450, 0, 0},
                {60, -10, 450, 0, 0},
                {-75, -21, 400, 0, 0},
                {81, -33, 400, 0, 0},
                {-58, -37, 350, 0, 0},
                {40, -40, 350, 0, 0},
                {-15, -43, 300, 0, 0}},
            {
                {20, -4, 500, 0, 0},
                {-30, -4, 450, 0, 0},
                {65, -10, 450, 0, 0},
                {-73, -20, 400, 0, 0},
                {75, -30, 400, 0, 0},
                {-60, -33, 350, 0, 0},
                {30, -40, 350, 0, 0},
                {-20, -40, 300, 0, 0}},
            {
                {25, -3, 500, 0, 0},
                {-27, -4, 450, 0, 0},
                {70, -16, 450, 0, 0},
                {-70, -16, 400, 0, 0},
                {70, -32, 400, 0, 0},
                {-70, -32, 350, 0, 0},
                {25, -42, 350, 0, 0},
                {-25, -42, 300, 0, 0}},
            {
                {-10, 0, 500, 0, 0},
                {-55, -10, 450, 0, 0},
                {40, -5, 450, 0, 0},
                {-78, -30, 400, 0, 0},
                {78, -15, 400, 0, 0},
                {-35, -40, 350, 0, 0},
                {60, -35, 350, 0, 0},
                {10, -45, 300, 0, 0}},
            {
                {0, 0, 500, 3, 0},
                {-45, -10, 450, 0, 0},
                {45, -10, 450, 0, 0},
                {-85, -30, 400, 0, 0},
                {85, -30, 400, 0, 0},
                {-45, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {0, -45, 300, 0, 0}},
            {
                {0, -80, 500, 3, 0},
                {-45, -10, 450, 3, 0},
                {45, -10, 450, 3, 0},
                {-85, -30, 400, 0, 0},
                {85, -30, 400, 0, 0},
                {-45, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {0, -45, 300, 0, 0}},
            {
                {0, -130, 500, 3, 0},
                {-45, -90, 450, 3, 0},
                {45, -90, 450, 3, 0},
                {-85, -30, 400, 3, 0},
                {85, -30, 400, 3, 0},
                {-45, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {0, -45, 300, 0, 0}},
            {
                {0, -180, 500, 3, 0},
                {-45, -160, 450, 3, 0},
                {45, -160, 450, 3, 0},
                {-85, -120, 400, 3, 0},
                {85, -120, 400, 3, 0},
                {-45, -40, 350, 3, 0},
                {45, -40, 350, 3, 0},
                {0, -45, 300, 0, 0}},
            {
                {0, -180, 500, 3, 0},
                {-45, -180, 450, 3, 0},
                {45, -180, 450, 3, 0},
                {-85, -180, 400, 3, 0},
                {85, -180, 400, 3, 0},
                {-45, -120, 350, 3, 0},
                {45, -120, 350, 3, 0},
                {0, -45, 300, 3, 0}},
            {
                {0, -200, 500, 3, 0},
                {-45, -200, 450, 3, 0},
                {45, -200, 450, 3, 0},
                {-85, -200, 400, 3, 0},
                {85, -200, 400, 3, 0},
                {-45, -200, 350, 3, 0},
                {45, -200, 350, 3, 0},
                {0, -200, 300, 3, 0}},
            {
                {0, -160, 500, 0, 0},
                {-45, -200, 450, 0, 0},
                {45, -200, 450, 0, 0},
                {-85, -200, 400, 0, 0},
                {85, -200, 400, 0, 0},
                {-45, -200, 350, 0, 0},
                {45, -200, 350, 0, 0},
                {0, -200, 300, 0, 0}},
            {
                {0, -120, 500, 0, 0},
                {-45, -160, 450, 0, 0},
                {45, -160, 450, 0, 0},
                {-85, -200, 400, 0, 0},
                {85, -200, 400, 0, 0},
                {-45, -200, 350, 0, 0},
                {45, -200, 350, 0, 0},
                {0, -200, 300, 0, 0}},
            {
                {0, -80, 500, 0, 0},
                {-45, -120, 450, 0, 0},
                {45, -120, 450, 0, 0},
                {-85, -160, 400, 0, 0},
                {85, -160, 400, 0, 0},
                {-45, -200, 350, 0, 0},
                {45, -200, 350, 0, 0},
                {0, -200, 300, 0, 0}},
            {
                {0, -40, 500, 0, 0},
                {-45, -80, 450, 0, 0},
                {45, -80, 450, 0, 0},
                {-85, -120, 400, 0, 0},
                {85, -120, 400, 0, 0},
                {-45, -160, 350, 0, 0},
                {45, -160, 350, 0, 0},
                {0, -200, 300, 0, 0}},
            {
                {0, 0, 500, 0, 0},
                {-45, -40, 450, 0, 0},
                {45, -40, 450, 0, 0},
                {-85, -80, 400, 0, 0},
                {85, -80, 400, 0, 0},
                {-45, -120, 350, 0, 0},
                {45, -120, 350, 0, 0},
                {0, -160, 300, 0, 0}},
            {
                {0, 40, 500, 0, 1},
                {-45, 0, 450, 0, 0},
                {45, 0, 450, 0, 0},
                {-85, -40, 400, 0, 0},
                {85, -40, 400, 0, 0},
                {-45, -80, 350, 0, 0},
                {45, -80, 350, 0, 0},
                {0, -100, 300, 0, 0}},
            {
                {0, 40, 500, 0, 1},
                {-45, 30, 450, 0, 1},
                {45, 30, 450, 0, 1},
                {-85, 0, 400, 0, 0},
                {85, 0, 400, 0, 0},
                {-45, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {0, -80, 300, 0, 0}},
            {
                {0, 40, 500, 0, 1},
                {-45, 30, 450, 0, 1},
                {45, 30, 450, 0, 1},
                {-85, 20, 400, 0, 1},
                {85, 20, 400, 0, 1},
                {-45, 5, 350, 0, 1},
                {45, 5, 350, 0, 1},
                {0, -40, 300, 0, 0}},
            {
                {0, 40, 500, 0, 1},
                {-45, 30, 450, 0, 1},
                {45, 30, 450, 0, 1},
                {-85, 20, 400, 0, 1},
                {85, 20, 400, 0, 1},
                {-45, 5, 350, 0, 1},
                {45, 5, 350, 0, 1},
                {0, 0, 300, 0, 1}
            },
        };
        // Each piece advances the shared cameraY. In an eight-piece stage that starts with cameraY
        // at 0, the pieces take frames 0, 1, 2, 3, 0, 1, 2, 3, and the counter ends back at 0. The
        // one-piece stage 0 leaves it one step further on.
        for (int c = 0; c < components[stage].length; c++) {
            if (components[stage][c][4] == 1) {
                // The piece's offsets are added to the anchor. The depth column goes in as the
                // third argument and the flip column, cast to byte, as the fourth.
                drawSpinnerShort(anchorX + components[stage][c][0], anchorY + components[stage][c][1], components[stage][c][2], (byte) components[stage][c][3]);
            } else {
                drawSpinnerTall(anchorX + components[stage][c][0], anchorY + components[stage][c][1], components[stage][c][2], (byte) components[stage][c][3]);
            }
        }
        // Only the last stage, 25, runs the damage pass; every other stage returns once its pieces
        // are queued.
        if (stage != 25) {
            return;
        }
        if (actors == null) {
            return;
        }
        int n = actors.length;
        for (int i = 0; i < n; i++) {
            if (actors[i].stateCode == 19 || actors[i].stateCode == 64 || actors[i].stateCode == 65) {
                continue;
            }
            if (actors[i].backBox == null) {
                continue;
            }
            if (!GameUtil.rectsOverlapOffset(TileMapView.scrollX, TileMapView.scrollY + 320, 240, 320,
                    actors[i].drawX + actors[i].backBox[0], actors[i].drawY + actors[i].backBox[1],
                    actors[i].backBox[2], actors[i].backBox[3])) {
                continue;
            }
            // Same view test and skipped states as drawWalker, but the bonus comes from
            // applyStat(true, 3).
            int damage = player.attackDamage + GameCanvas.mapManager.applyStat(true, (int) 3);
            actors[i].takeDamage(damage, (byte) 17, actors[i].kind, false);
        }
    }

    /**
     * Draw the floating figure and pick a new random drift offset, biased by
     * the player's vertical position, every few frames.
     */
    public void drawFloater(int baseX, int baseY, int phase, boolean debugMode, int depthBase) {
        // animTick / 2 picks one of nine pattern entries, so each entry is held for two calls. The
        // chosen byte is passed to drawSpecial as its third argument.
        drawSpecial(baseX + 30, baseY, (new byte[]{0, 0, 0, 1, 1, 1, 0, 0, 1})[animTick / 2], depthBase);
        drawCharacter(baseX + 100, baseY + 50, phase, depthBase);

        // The counter is incremented after drawing. The offsets are rolled again on each call
        // where the new value is 12 to 18, which is 7 calls in every 18-call cycle.
        animTick++;
        if (animTick / 2 > 5) {
            // This first roll stands only when player.posY is between 210 and 260 inclusive.
            // Otherwise the branches below replace both values.
            driftX = Game.randomBetween(-100, 100);
            driftY = Game.randomBetween(-50, 50);
            // If posY is above 260, driftY is limited to −50..0. If it is below 210, driftY is
            // limited to 10..60. Both branches narrow driftX to −80..100.
            if (player.posY > 260) {
                driftX = Game.randomBetween(-80, 100);
                driftY = Game.randomBetween(-50, 0);
            } else if (player.posY < 210) {
                driftX = Game.randomBetween(-80, 100);
                driftY = Game.randomBetween(10, 60);
            }
            // When the counter reaches 18 it returns to 0, which keeps the next pattern index at 8
            // or below.
            if (animTick / 2 > 8) {
                animTick = 0;
            }
        }
    }

    /** Draw badge variant; variant 4 is variant 3 mirrored. */
    void drawBadge(int anchorX, int anchorY, int variant, int depthBase) {
        // Variants 0 to 3 index badgeRects directly. Variant 4 reuses entry 3 with byte 1 in place
        // of 0.
        if (variant == 4) {
            RenderUtil.enqueueIntBox(16, anchorX, anchorY,
                    badgeRects[3], 3, (byte) 1, depthBase + 300);
        } else {
            RenderUtil.enqueueIntBox(16, anchorX, anchorY,
                    badgeRects[variant], 3, (byte) 0, depthBase + 300);
        }
    }

    /** Draw background variant, mirrored when leftSide is set. */
    void drawFlyer(int anchorX, int anchorY, int variant, int flipFlags, boolean leftSide) {
        // The mirrored branch also passes 40 instead of 36 as the fifth argument.
        if (leftSide) {
            RenderUtil.enqueueIntBox(17, anchorX, anchorY,
                    bgRects[variant], 40, (byte) 1, flipFlags + 300);
        } else {
            RenderUtil.enqueueIntBox(17, anchorX, anchorY,
                    bgRects[variant], 36, (byte) 0, flipFlags + 300);
        }
    }

    /** Draw button variant. */
    void drawRock(int anchorX, int anchorY, int variant, int depthBase) {
        RenderUtil.enqueueIntBox(18, anchorX, anchorY,
                buttonRects[variant], 3, (byte) 0, depthBase);
    }

    /** Draw coin variant. */
    void drawCoin(int anchorX, int anchorY, int variant, int depthBase) {
        // Depth is lowered by 50 here, while most other scenery adds 300 to depthBase.
        RenderUtil.enqueueIntBox(19, anchorX, anchorY,
                coinRects[variant], 33, (byte) 0, depthBase - 50);
    }

    /** Draw cloud variant stacked on top of the wide base piece. */
    void drawTurret(int anchorX, int anchorY, int variant, int depthBase) {
        RenderUtil.enqueueIntBox(20, anchorX, anchorY,
                cloudRects[4], 33, (byte) 0, depthBase + 300);  // base piece at anchor
        // The variant is raised by exactly the base height of 93. For example, with anchorY 400,
        // the base is queued at 400 and the variant at 307.
        RenderUtil.enqueueIntBox(20, anchorX, anchorY - cloudRects[4][3],
                cloudRects[variant], 33, (byte) 0, depthBase + 300);  // variant above base

        // Variant 2 damages the player on contact
        if (player.animFrame >= 50) {
            // Animation frames from 50 upward index spareBytesB starting at zero, and lower frames
            // index spareBytesA. For example, animFrame 53 reads entry 3 of spareBytesB. The
            // facing flag passed in is the opposite of faceLeft.
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }
        if (variant == 2) {
            // The contact area is 100 by 80, placed at anchorX − 50 and anchorY + 30.
            if (GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1],
                    bounds[2], bounds[3], anchorX - 50, anchorY + 30, 100, 80)) {
                // Damage is a quarter of getStat(0) with integer division, so 90 gives 22. It is
                // applied on every call while the boxes overlap.
                player.takeHit(player.getStat(0) / 4, player.defense);
            }
        }
    }

    /** Draw launcher variant. */
    void drawLauncher(int anchorX, int anchorY, int variant, int depthBase) {
        RenderUtil.enqueueIntBox(21, anchorX, anchorY,
                launcherRects[variant], 3, (byte) 0, depthBase + 300);

        // Variant 1 damages the player on contact
        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        if (variant == 1) {
            if (GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1],
                    bounds[2], bounds[3], anchorX - 60, anchorY + 60, 120, 120)) {
                // Same quarter-of-stat damage as drawTurret, repeated on each overlapping call.
                player.takeHit(player.getStat(0) / 4, player.defense);
            }
        }
    }

    /** Draw gem variant, mirrored unless isGem is set. */
    void drawPickup(int anchorX, int anchorY, int variant, boolean isGem, int depthBase) {
        // A false isGem passes byte 1, the flag the other methods use for mirroring.
        RenderUtil.enqueueIntBox(22, anchorX, anchorY,
                gemRects[variant], 3, isGem ? (byte) 0 : (byte) 1, depthBase + 300);

        // Variant 1 damages the player on contact
        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        if (variant == 1) {
            if (GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1],
                    bounds[2], bounds[3], anchorX - 20, anchorY - 20, 40, 40)) {
                player.takeHit(player.getStat(0) / 4, player.defense);
            }
        }
    }

    /**
     * Draw hazard variant. Variant 10 moves 15% of the player's health to the
     * first actor, capped at that actor's maximum.
     */
    void drawHazard(int anchorX, int anchorY, int variant, int depthBase) {
        // Reads hazardRects and passes 20 as the fifth argument, where the other scenery pieces
        // pass 3.
        RenderUtil.enqueueIntBox(23, anchorX, anchorY,
                hazardRects[variant], 20, (byte) 0, depthBase);

        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        if (variant == 10) {
            // Integer percentage: with health 200, absorbed is 30 and the player drops to 170. The
            // next call takes 25 and leaves 145. Health below 7 yields 0, so nothing moves.
            int absorbed = player.health * 15 / 100;
            player.health -= absorbed;
            actors[0].health += absorbed;
            // The cap is the actor's maxEnergy. Any amount above it is discarded, not returned to
            // the player.
            if (actors[0].health > actors[0].maxEnergy) {
                actors[0].health = actors[0].maxEnergy;
            }
        }
    }

    /** Draw barrel variant. */
    void drawBarrel(int anchorX, int anchorY, int variant, int depthBase) {
        // Barrels use sprite 25 and crates use sprite 24. Both add 300 to depthBase.
        RenderUtil.enqueueIntBox(25, anchorX, anchorY,
                barrelRects[variant], 3, (byte) 0, depthBase + 300);
    }

    /** Draw crate variant. */
    void drawCrate(int anchorX, int anchorY, int variant, int depthBase) {
        RenderUtil.enqueueIntBox(24, anchorX, anchorY,
                crateRects2[variant], 3, (byte) 0, depthBase + 300);
    }

    /**
     * Draw gate variant from sprite 26. Variant 8 damages the player on
     * contact and sets the cooldown.
     */
    void drawGate(int anchorX, int anchorY, int variant, int depthBase) {
        // Unlike the other pieces, this goes through drawTiledSprite, passing the variant and
        // GameData's pair and short tables, with anchorY plus 50 as the final argument.
        RenderUtil.drawTiledSprite(26, variant, anchorX, anchorY + 0,
                GameData.b3eff2Pairs, GameData.b3eff2Shorts, false, false, anchorY + 50);

        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }
        if (variant == 8) {
            // The contact area is 250 by 200, placed at anchorX − 125 and anchorY + 120.
            if (GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1],
                    bounds[2], bounds[3], anchorX - 125, anchorY - 5 + 125, 250, 200)) {
                player.takeHit(player.getStat(0) / 4, player.defense);
                // cooldown2 is set to 100 again on every overlapping call, not only on the first
                // contact.
                cooldown2 = 100;
            }
        }
    }
}
