/*
 * Runs one level of the game frame by frame: update() counts down the status and effect timers,
 * updates actors, effects and the player, respawns actors and moves the camera, and paint() draws
 * the map, player, actors, effects and HUD layers and also resolves combat through
 * checkCollisions(). The spawn tables built by the get*Frames methods and the scratch buffer
 * gotoValues feed queueSprite(), which re-initialises actor slots. State is shared through static
 * fields (player, view, the status timers, the fever and boost flags) and through GameCanvas's
 * state fields. While freezeFrames is positive, both update() and paint() skip most of their work
 * until the counter runs out.
 */
import javax.microedition.lcdui.Graphics;

public final class Game {

    static GameCanvas gameCore;
    static TileMapView view;
    /**
     * Actor slots, indexed from 0. update() only tries to respawn actors while the array length
     * equals maxActors, and checkCollisions() reads every entry without a null check.
     */
    Enemy[] actors;
    /**
     * Holds the table most recently built by a get*Frames method; each of those calls replaces it
     * with a new array.
     */
    short[][] actorData;
    Enemy focusedActor;
    TownNpc[] effects;
    static int[][] floatTexts;
    static int[] flags;
    static byte levelType = 0;
    static int frameCounter = 0;
    /**
     * Stun, poison and burn are set by checkCollisions() when an enemy hit rolls a status effect,
     * and they count down once per unfrozen update(); paint() shows a marker over the player while
     * each one is positive.
     */
    static int stunTimer = 0;
    static int poisonTimer = 0;
    static int burnTimer = 0;
    static int cooldownTimer = 0;
    static Enemy player;
    /**
     * Counters that paint(), not update(), lowers by one per drawn unfrozen frame, stopping at 0.
     */
    static int[] atkRepeater = {0, 0, 0, 0};
    /**
     * While positive, update() skips actors, effects and timers, and paint() fills the background
     * instead of drawing the scene; update() lowers it by one each call.
     */
    int freezeFrames;
    boolean loaded = false;
    /**
     * Raised once for every actor queueSprite() brings back; update() only calls respawnActors()
     * while this is 20 or less, so setting it to 40 stops respawning.
     */
    byte phase = 0;
    /**
     * Scratch row in the same layout as an actorData row (x, y, type, direction, count); every
     * queueSprite() call overwrites it before passing it to init.
     */
    short[] gotoValues = new short[5];
    short[][] frameTable;
    byte lastState = 0;
    byte hitCount;
    static int[] pairValues = {150, 32};
    int charIndex = 0;
    int[][] frameSprites = {
        {0, 0, 25, 13},
        {0, 15, 25, 13},
        {28, 0, 25, 13},
        {29, 15, 25, 13},
        {0, 30, 54, 25},
        {0, 57, 54, 25}
    };
    static int[][] frameRects2 = {
        {0, 0, 15, 64},
        {16, 0, 15, 64},
        {32, 0, 16, 64},
        {49, 0, 15, 64},
        {64, 0, 17, 64},
        {82, 0, 16, 64},
        {99, 0, 16, 64}
    };
    int activeCount = 0;
    /**
     * Matches the six rows in most spawn tables and sets how many slots respawnActors() scans.
     */
    int maxActors = 6;
    int[][] barRects = {
        {0, 0, 65, 13},
        {0, 13, 65, 13},
        {0, 26, 65, 13}
    };
    public static final byte ATTACK_CODE = (byte) 13;
    public static final byte KIND_FAST = (byte) 24;
    public static final byte STATE_PLAY = (byte) 35;
    public static final byte STATE_PAUSE = (byte) 42;
    public static final byte STATE_OVER = (byte) 44;
    public static final byte FRAME_TEXT = (byte) 53;
    public static final byte KIND_BOSS = (byte) 69;
    public static final byte STATE_MENU = (byte) 72;
    public static final byte STATE_SHOP = (byte) 74;
    public static final byte STATE_SCORE = (byte) 75;
    public static final byte STATE_EXIT = (byte) 77;
    public static boolean feverMode = false;
    public static boolean boostMode = false;
    /**
     * Counts down while fever or boost is active; when it reaches 0 both flags are cleared and it
     * is parked at -1 so the clearing block does not run again.
     */
    public static int effectTimer = 0;
    int cameraX;
    int cameraY;
    static int driftX;
    int[][] spriteRects2 = {
        {0, 0, 124, 139},
        {124, 0, 134, 139},
        {258, 0, 113, 139}
    };
    int[][] armRects = {
        {0, 0, 58, 67},
        {58, 0, 71, 46},
        {129, 0, 80, 44},
        {0, 67, 87, 47},
        {107, 67, 102, 54}
    };
    int[][] enemyRects = {
        {229, 281, 33, 41},
        {214, 192, 54, 69},
        {197, 111, 73, 74},
        {196, 19, 77, 86},
        {0, 0, 193, 123},
        {0, 125, 193, 124},
        {2, 251, 188, 120}
    };
    int[][] bulletRects = {
        {66, 123, 13, 12},
        {0, 0, 2, 2},
        {66, 107, 13, 16},
        {79, 107, 27, 31},
        {0, 107, 66, 74},
        {0, 0, 110, 107}
    };
    int[][] explosionRects = {
        {0, 0, 25, 42},
        {0, 0, 25, 42},
        {0, 0, 75, 42},
        {0, 0, 125, 42},
        {0, 0, 175, 42},
        {0, 0, 215, 42}
    };
    /**
     * Picks the branch in updateCamera() that decides what the camera follows when followActor is
     * set.
     */
    int curScene;
    int actionCount;
    boolean paused;
    boolean followActor;
    int[][] animTable = {
        {0, 0},
        {4, 2},
        {4, 2},
        {4, 2},
        {12, 2},
        {12, 6},
        {13, 13},
        {6, 4},
        {5, 3},
        {4, 2},
        {9, 4},
        {8, 3},
        {7, 2},
        {7, 1},
        {8, 2},
        {4, 3},
        {4, 3}};
    public static final byte ICON_GAP = (byte) 6;
    public static final byte TILE_SIZE = (byte) 35;

    // Each row: x, y, type, direction, count
    short[][] getIdleFrames() {
        // The table is rebuilt on every call, so the array returned is the same one now held in
        // actorData.
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 12, 0, 1},};
        return actorData;
    }

    short[][] getRunFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 12, 0, 1},};
        return actorData;
    }

    short[][] getJumpFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 12, 0, 1},};
        return actorData;
    }

    short[][] getFallFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 12, 0, 1},};
        return actorData;
    }

    short[][] getHitFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 8, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getGuardFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 8, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getDeathFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 8, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getSpecialFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 8, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getIntroFrames() {
        // The x value is measured from the right edge of the map in pixels: width mapSize[0] *
        // tileWidth, minus 170, plus 55. For example, 40 tiles of 24 pixels gives 960 - 115 = 845.
        actorData = new short[][]{
            {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 170 + 55), 130, 18, 1, 1},};
        return actorData;
    }

    short[][] getComboFrames() {
        actorData = new short[][]{
            {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 170), 355, 19, 0, 1},
            {500, 280, 10, 0, 1},
            {500, 280, 10, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 10, 0, 1},
            {600, 280, 10, 0, 1},
            {300, 280, 11, 1, 1},
            {300, 250, 12, 1, 1},
            {500, 280, 10, 0, 1},
            {500, 280, 10, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 10, 0, 1},
            {600, 280, 10, 0, 1},
            {300, 280, 11, 1, 1},
            {300, 250, 12, 1, 1},};
        return actorData;
    }

    short[][] getDashFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 10, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getWalkFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 8, 0, 1},
            {550, 280, 13, 0, 1},
            {550, 250, 3, 0, 1},
            {600, 280, 8, 0, 1},
            {600, 250, 3, 0, 1},};
        return actorData;
    }

    short[][] getHeavyFrames() {
        actorData = new short[][]{
            {500, 280, 12, 0, (short) player.difficultyLevel},
            {500, 250, 12, 0, (short) player.difficultyLevel},
            {550, 280, 12, 0, (short) player.difficultyLevel},
            {550, 250, 8, 0, (short) player.difficultyLevel},
            {600, 280, 12, 0, (short) player.difficultyLevel},
            {600, 250, 12, 0, (short) player.difficultyLevel},};
        return actorData;
    }

    short[][] getTauntFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 10, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getChargeFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 13, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getReleaseFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 13, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getBlockFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 13, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getRollFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 8, 0, 1},
            {550, 280, 13, 0, 1},
            {550, 250, 3, 0, 1},
            {600, 280, 8, 0, 1},
            {600, 250, 3, 0, 1},};
        return actorData;
    }

    short[][] getExitFrames() {
        actorData = new short[][]{
            {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 170), 355, 19, 0, 1},};
        return actorData;
    }

    /**
     * The parameters are stored in row order, not call order: frame goes into slot 2 (type) and
     * dir into slot 3 (direction), with count fixed at 1. The slot is then initialised with state
     * 64, which paintActors() and checkCollisions() both skip.
     */
    public void queueSprite(byte index, short x, short y, byte dir, byte frame) {
        gotoValues[0] = x;
        gotoValues[1] = y;
        gotoValues[2] = frame;
        gotoValues[3] = dir;
        gotoValues[4] = 1;
        actors[index].init(gotoValues, (byte) 64);
    }

    // Re-queues every actor that is in state 19.
    public void respawnActors() {
        // When canRespawn() is false, nothing is queued and phase jumps to 40, so update() stops
        // calling this method.
        if (canRespawn()) {
            if (levelType == KIND_BOSS) {
                // On boss levels the scan runs over slots 1 to maxActors and never touches slot 0.
                for (int i = 1; i < maxActors + 1; i++) {
                    if (actors[i].state == 19) {
                        // The actor's own position and type are reused. Direction is 0 when the
                        // actor is flipped and 1 when it is not.
                        queueSprite((byte) i, (short) actors[i].x, (short) actors[i].y, (byte) (actors[i].flipped ? 0 : 1), (byte) actors[i].type);
                        phase++;
                    }
                }
                return;
            }
            for (int i = 0; i < maxActors; i++) {
                if (actors[i].state == 19) {
                    queueSprite((byte) i, (short) actors[i].x, (short) actors[i].y, (byte) (actors[i].flipped ? 0 : 1), (byte) actors[i].type);
                    phase++;
                }
            }
            return;
        }
        phase = 40;
    }

    public void updateEffects() {
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                effects[i].update();
            }
        }
    }

    public void updateActors() {
        if (actors != null) {
            for (int i = 0; i < actors.length; i++) {
                actors[i].update();
            }
            // The shared hit pause drops by one after all actors have updated in a frame, and
            // never goes below 0.
            if (Enemy.hitPause > 0) {
                Enemy.hitPause--;
            }
        }
    }

    public void paintActors(Graphics graphics) {
        if (actors != null) {
            for (int i = 0; i < actors.length; i++) {
                // Null slots are skipped, and so are slots in states 19, 64 and 65; 64 is the
                // state queueSprite() sets.
                if (actors[i] != null && actors[i].state != 19 && actors[i].state != 64 && actors[i].state != 65) {
                    actors[i].draw();
                }
            }
        }
    }

    public void paintEffects(Graphics graphics) {
        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] != null && effects[i].state != 19) {
                    effects[i].draw();
                }
            }
        }
    }

    public void onEnter() {}

    public void onExit() {}

    public void onKey(int key) {}

    // Draws the digits of value right-aligned at rightX and returns the digit count.
    public static int drawNumber(int image, int value, int rightX, int y, int digitWidth, int spacing, int reserved,
            int layer, int digitHeight, int srcY) {
        // Source x is digit * digitWidth, so the image is read as a strip of the glyphs 0 to 9
        // side by side.
        int width = digitWidth;
        int count = 0;
        int[] digits = new int[10];
        // The do-while always stores at least one digit, so 0 draws a single "0". Ten slots are
        // enough for any int, whose largest value has ten digits.
        do {
            digits[count] = value % 10;
            value /= 10;
            count++;
        } while (value > 0);
        // digits holds the units digit first. Example: value 305 gives digits {5,0,3} and count 3.
        // When i=2, digit 5 goes at rightX - width; when i=0, digit 3 goes at rightX -
        // 2*(width+spacing) - width. The number therefore ends at rightX and grows to the left.
        for (int i = count - 1; i >= 0; i--) {
            SpriteRenderer.drawRegion(image, rightX - (count - 1 - i) * (width + spacing) - width, y,
                    digits[count - 1 - i] * digitWidth, srcY, digitWidth, digitHeight, 36, (byte) 0, layer);
        }
        return count;
    }

    public void paint(Graphics graphics, boolean full) {
        prepareFrame();
        frameCounter++;
        // When frozen, the map is only repainted if TileMapView has pending redraws, and the
        // background is then filled over it. The player is still drawn on top.
        if (freezeFrames < 1) {
            view.paint(graphics, true, true);
        } else {
            if (TileMapView.redrawCount > 0) {
                view.paint(graphics, true, false);
            }
            GameCanvas.fillBackground(graphics, 0);
        }
        if (player != null) {
            player.draw();
        }
        if (freezeFrames < 1) {
            paintLayers(graphics, TileMapView.viewX, TileMapView.viewY);
            paintActors(graphics);
            paintEffects(graphics);
            paintOverlay(graphics);
            paintBullets();
            paintExplosions();
            paintDrops();
            paintHitSparks();
            paintNotices();
            if (GameCanvas.state == 7) {
                paintGuide();
            }
            paintMarkers();
            if (stunTimer > 0) {
                if (!GameCanvas.stunned) {
                    // Status marks sit at fixed heights above the player: stun 70, poison 55, burn
                    // 80 pixels. The stun mark is hidden while GameCanvas.stunned is set.
                    paintStunMark(player.x, player.y - 70, stunTimer, 500);
                }
            }
            if (poisonTimer > 0) {
                paintPoisonMark(player.x, player.y - 55, poisonTimer, 500);
            }
            if (burnTimer > 0) {
                paintBurnMark(player.x, player.y - 80, burnTimer, 500);
            }
            for (int i = 0; i < atkRepeater.length; i++) {
                if (atkRepeater[i] > 0) {
                    atkRepeater[i]--;
                }
            }
        }
        // Combat is resolved here in the draw pass, and it runs even while frozen, after the world
        // has been painted and before the interface layers.
        checkCollisions();
        paintInterface(graphics);
        paintPopups();
        paintLayers(graphics, TileMapView.viewX, TileMapView.viewY);
        // The bottom bar is drawn 295 pixels below the top of the view.
        paintBottomBar(graphics, TileMapView.viewX, TileMapView.viewY + 295);
        paintFlash(TileMapView.viewX, TileMapView.viewY, 9000);
        paintFade(TileMapView.viewX, TileMapView.viewY, 9000);
    }

    public void afterUpdate(boolean flag) {}

    public void update() {
        if (freezeFrames < 1) {
            updateActors();
            updateEffects();
            // GameCanvas.stunned is cleared only once the stun timer has reached 0, on a later
            // update() than the one that lowered it to 0.
            if (stunTimer > 0) {
                stunTimer--;
            } else {
                GameCanvas.stunned = false;
            }
            if (cooldownTimer > 0) {
                cooldownTimer--;
            }
            if (poisonTimer > 0) {
                poisonTimer--;
                // Damage falls only on ticks where the remaining time ends in 5. A 150-tick poison
                // hits at 145, 135 and so on down to 5, which is 15 hits of 2, or 30 hp in total.
                if (poisonTimer % 10 == 5) {
                    int percentDamage = player.maxHp * 2 / 100;
                    int damage = 2;
                    player.hp -= damage;
                    showDamage(0, damage);
                }
            }
            if (burnTimer > 0) {
                burnTimer--;
                // A 100-tick burn hits at 95, 85 and so on down to 5, which is 10 hits of 3, or 30
                // hp in total.
                if (burnTimer % 10 == 5) {
                    int percentDamage = player.maxHp * 3 / 100;
                    int damage = 3;
                    player.hp -= damage;
                    showDamage(1, damage);
                }
            }
            if (actors != null) {
                // Respawning only runs when the slot array is exactly maxActors long and the level
                // is not paused. Any other length sets phase to 40.
                if (actors.length == maxActors) {
                    if (!paused && phase <= 20) {
                        respawnActors();
                    }
                } else {
                    phase = 40;
                }
            }
            if (effectTimer > 0) {
                effectTimer--;
                if (effectTimer <= 0) {
                    effectTimer = -1;
                    feverMode = false;
                    boostMode = false;
                }
            }
        }
        // The manager tick, the freeze countdown, player animation, the camera and the view all
        // run even while frozen. The game-over check waits until the freeze ends.
        GameCanvas.manager.tick();
        if (player.state == 9 && freezeFrames < 1) {
            checkGameOver();
        }
        if (freezeFrames > 0) {
            freezeFrames--;
        }
        // State 10 is the scene state set by enterScene(). During it the player is not updated but
        // is still animated.
        if (GameCanvas.state != 10) {
            player.update();
        }
        player.animate();
        updateCamera();
        view.update();
        afterUpdate(false);
    }

    void updateCamera() {
        // Any exception here, for example from a missing actor or effect slot, is caught so the
        // frame carries on. Only the current scene number is printed.
        try {
            switch (curScene) {
                case 1:
                    // In scenes 1 and 2, followActor keeps the camera 40 pixels left of actor 0.
                    // Other scenes use a fixed point or another target, and every scene falls back
                    // to following the player.
                    if (followActor) {
                        view.follow(actors[0].x - 40, actors[0].y, actors[0].flipped);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 2:
                    if (followActor) {
                        view.follow(actors[0].x - 40, actors[0].y, actors[0].flipped);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 6:
                    if (followActor) {
                        view.follow(900, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 14:
                    if (followActor) {
                        view.follow(effects[1].x + 40, effects[1].y, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 18:
                    if (followActor) {
                        view.follow(700, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 20:
                    if (followActor) {
                        view.follow(430, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 21:
                    if (followActor) {
                        view.follow(280, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 22:
                    if (followActor) {
                        view.follow(500, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 23:
                    if (followActor) {
                        view.follow(500, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 24:
                    if (followActor) {
                        view.follow(200, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 25:
                    if (followActor) {
                        view.follow(200, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                case 26:
                    if (followActor) {
                        view.follow(200, 300, true);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
                default:
                    if (followActor) {
                        // Scenes with no case of their own follow actor slot 2 when followActor is
                        // set.
                        view.follow(actors[2].x, actors[2].y, actors[2].flipped);
                        break;
                    }
                    view.follow(player.x, player.y, player.flipped);
                    break;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("scriptcurIndex::").append(curScene).toString());
        }
    }

    public void showDialog(int dialogId, byte dialogType) {
        // Switches GameCanvas into state 24 with a reset state clock. The dialog id is cut down to
        // a byte.
        GameCanvas.stateTime = 0;
        GameCanvas.state = 24;
        GameCanvas.dialogType = dialogType;
        GameCanvas.dialogId = (byte) dialogId;
        // actionCount counts every dialog and scene started through this class.
        actionCount++;
    }

    public void enterScene(int sceneId) {
        GameCanvas.stateTime = 0;
        // State 10 also stops update() from calling player.update() until something else changes
        // the state.
        GameCanvas.state = 10;
        GameCanvas.sceneId = (byte) sceneId;
        GameCanvas.sceneStep = 0;
        GameCanvas.sceneTimer = 0;
        GameCanvas.textIndex = 0;
        actionCount++;
    }

    // Resolves hits between the player and every live actor.
    private void checkCollisions() {
        if (actors != null) {
            int length = actors.length;
            for (int i = 0; i < length; i++) {
                // An actor takes part only if it is alive, in none of the excluded states (8, 17,
                // 19, 43 to 46, 64, 65), and the player is alive and not in state 8, 17 or 19.
                if (actors[i].state != 19 && actors[i].state != 64 && actors[i].state != 65 && actors[i].hp > 0 && actors[i].state != 17
                        && actors[i].state != 19 && actors[i].state != 64 && actors[i].state != 65 && actors[i].state != 43
                        && actors[i].state != 44 && actors[i].state != 45 && actors[i].state != 46 && actors[i].state != 8 && player.hp > 0
                        && player.state != 17 && player.state != 19 && actors[i].state != 64 && actors[i].state != 65 && player.state != 8) {
                    // The player's attack lands only in player state 10. The action picks the hit
                    // state passed to hurt: 52/53 give 17, 55 to 57 give 40, 60/61 give 43, and
                    // 63/64 give 44.
                    if (hitsEnemy(actors[i]) && player.state == 10) {
                        if (player.action != 52 && player.action != 53) {
                            if (player.action != 55 && player.action != 56 && player.action != 57) {
                                if (player.action != 60 && player.action != 61) {
                                    // The knock-up hit lands only once per actor, because
                                    // knockedUp is set after it and is not cleared in this method.
                                    if ((player.action == 63 || player.action == 64) && !actors[i].knockedUp) {
                                        actors[i].hurt(player.damage, (byte) 44, actors[i].type, true);
                                        actors[i].knockedUp = true;
                                    }
                                } else if (player.state != 44) {
                                    actors[i].hurt(player.damage, (byte) 43, actors[i].type, false);
                                }
                            } else if (player.state != 44) {
                                actors[i].hurt(player.damage, (byte) 40, actors[i].type, false);
                            }
                        } else {
                            actors[i].hurt(player.damage, (byte) 17, actors[i].type, false);
                        }
                    }
                    // Being hit by the enemy is checked separately, so in the same frame the
                    // player can both hit an actor and be hit by it.
                    if (hitsPlayer(actors[i])) {
                        player.takeDamage(actors[i].damage, player.defense);
                        // Status effects depend on the enemy type: type 4 may stun, type 7 may
                        // poison, type 8 may burn, and type 13 stuns from its state 12 or poisons
                        // from its state 10. A new effect resets its timer instead of adding to
                        // it.
                        if (actors[i].type == 4) {
                            if (chance(20)) {
                                stunTimer = 150;
                            }
                        } else if (actors[i].type == 7) {
                            if (chance(50)) {
                                poisonTimer = 150;
                            }
                        } else if (actors[i].type == 13) {
                            if (actors[i].state == 12) {
                                if (chance(20)) {
                                    stunTimer = 150;
                                }
                            } else if (actors[i].state == 10 && chance(50)) {
                                poisonTimer = 150;
                            }
                        } else if (actors[i].type == 8 && chance(20)) {
                            burnTimer = 100;
                        }
                    }
                }
            }
        }
    }

    public boolean isTouchingPlayer(Enemy enemy) {
        // Returns true only when the two boxes overlap, the enemy type is neither 15 nor 17, and
        // the enemy is in state 10.
        if (!Geometry.overlaps(player.x, player.y, player.width, player.height, enemy.x, enemy.y, enemy.width, enemy.height)) {
            return false;
        }
        switch (enemy.type) {
            case 15:
                return false;
            case 17:
                return false;
            default:
                if (enemy.state == 10) {
                    return true;
                }
                return false;
        }
    }

    public boolean isSpecialTarget(Enemy enemy) {
        if (enemy.type != 15 && enemy.type != 16 && enemy.type != 17 && enemy.type != 18 && enemy.type != 19) {
            if (enemy.state != 10 && enemy.state != 12 && enemy.state != 13 && enemy.state != 11) {
                return false;
            }
            return false;
        }
        return false;
    }
}
