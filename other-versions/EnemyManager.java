/*
 * Runs one fight scene: a player Fighter, an array of enemy Fighters, pickups, rising texts, a
 * screen flash, short messages and a list of timed effects, most of it held in static fields.
 * handleCommand performs numbered setup steps: 2 creates the pickup, text, flash and message
 * containers, 3 clears effects and collisions, 4 resets the player, 5 loads the level into the HUD
 * and 6 builds the enemies. render needs step 2 first, because drawPickups, drawFloatTexts,
 * updateFlash and drawMessage read those containers without null checks. update advances enemies,
 * the player and the camera each tick, while render draws the frame and also resolves player and
 * enemy hits. The random helpers at the end feed respawn positions.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EnemyManager {
    /**
     * Stage index passed to player.reset, hud.loadLevel and loadEnemies; a nonzero stage also lets
     * command 10 call saveSlot.
     */
    static byte stage = 0;
    static byte pendingMode = 0;
    static Random random = new Random();
    /**
     * Incremented once per render call.
     */
    static int frameCount = 0;
    static EnemyManager instance;
    /**
     * Starts at 100 and grows by the amount of each collected pickup of type -1.
     */
    public static int score = 100;
    int counter = 0;
    int offsetY = -100;
    int scrollOffset = 0;
    static Fighter player;
    /**
     * Counts down by one per render frame during play and stops at zero.
     */
    static int cooldown = 0;
    /**
     * While above zero, render clears the screen instead of drawing the scene and update skips the
     * enemies; update lowers it by one per tick, and command 3 sets it to 0.
     */
    int introTimer;
    /**
     * loadEnemies sets it to 15 for stages 0 to 8 and 0 otherwise; each enemy fired adds one, and
     * update stops calling fireReadyEnemies once it passes 20. It is set to 40 when the enemy
     * count differs from maxEnemies.
     */
    byte waveCounter = 0;
    /**
     * Reused five-slot buffer in the same order as the buildEnemyData rows; every sendAttack
     * overwrites it before passing it to loadSpawn.
     */
    short[] attackParams = new short[5];
    static ScreenHUD hud;
    static Vector pickups;
    /**
     * Ten slots of ten ints, laid out as x, y, item type, rise in pixels, count, active flag (1 =
     * showing).
     */
    static int[][] floatTexts;
    /**
     * Slot 0 counts flash ticks and slot 1 is the active flag.
     */
    static int[] flashState;
    /**
     * Slot 0 is the index into messages, slot 1 the rise in pixels and slot 2 the active flag.
     */
    static int[] messageState;
    short[][] tempData;
    Fighter[] enemies;
    byte pendingIndex;
    /**
     * Source rectangles for the three status bars, each 69 px wide at full value; drawPlayerBars
     * scales the width.
     */
    int[][] barLayouts = {{0, 0, 69, 6}, {0, 7, 69, 6}, {0, 14, 69, 6}};
    short[][] enemyData;
    int aliveCount = 0;
    /**
     * Must not exceed enemies.length, because fireReadyEnemies indexes enemies from 0 to
     * maxEnemies - 1; update only calls it when the two are equal.
     */
    int maxEnemies = 4;
    int respawnTimer = 0;
    /**
     * Indexed by showMessage's msgIndex, so valid indexes are 0 to 2.
     */
    String[] messages = {"技能冷却中", "气力不足", "技能未开启"};
    static GameCanvas app;
    public static final byte effectHit = 8;
    public static final byte effectSlash = 21;
    public static final byte effectBurst = 27;
    public static final byte effectSpin = 22;
    public static final byte effectWave = 45;
    public static final byte effectBlast = 64;
    public static final byte effectFade = 89;
    /**
     * Each entry is the int[7] built by addEffect.
     */
    public static Vector effects = new Vector();
    /**
     * Source rectangles picked by the frame argument of drawTargetArea.
     */
    int[][] enemySprites = {{0, 2, 50, 107}, {52, 2, 62, 107}, {119, 0, 70, 109}};

    /**
     * Sets the static instance before creating the HUD and player, since both receive this
     * manager; the HUD gets the 176 by 204 size used for screen positions in this class.
     */
    public EnemyManager() {
        instance = this;
        app = GameCanvas.instance;
        hud = new ScreenHUD(176, 204, this);
        player = new Fighter(this);
    }

    /**
     * Numbers not listed in the switch, such as 9, do nothing.
     */
    public void handleCommand(int n) {
        switch (n) {
            case 2: {
                // Replacing the containers drops every pickup, text, flash and message left from
                // before.
                pickups = null;
                pickups = new Vector();
                floatTexts = null;
                floatTexts = new int[10][10];
                flashState = null;
                flashState = new int[2];
                messageState = null;
                messageState = new int[3];
                break;
            }
            case 3: {
                this.introTimer = 0;
                EnemyManager.effects.removeAllElements();
                Collision.clearAll();
                break;
            }
            case 4: {
                EnemyManager.player.reset(EnemyManager.stage);
                break;
            }
            case 5: {
                EnemyManager.hud.loadLevel(EnemyManager.stage);
                break;
            }
            case 6: {
                this.loadEnemies(EnemyManager.stage);
                break;
            }
            case 7: {
                Collision.setMode(2);
                break;
            }
            case 8: {
                Collision.setMode(3);
                break;
            }
            case 10: {
                if (EnemyManager.stage != 0) {
                    GameCanvas.hud.saveSlot(0);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Stages 0 to 8 and every other stage get the same spawn table and differ only in the starting
     * waveCounter, 15 against 0. Each enemy is loaded with 64, the same actorType value that
     * drawEnemies and checkEnemyCollisions skip and trySpawnEnemy looks for to revive, and aims at
     * the player's current position.
     */
    public void loadEnemies(int n) {
        this.enemies = null;
        this.enemyData = null;
        this.waveCounter = 0;
        switch (n) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                this.enemyData = this.buildEnemyData();
                this.waveCounter = 15;
                break;
            }
            default: {
                this.enemyData = this.buildEnemyData();
                break;
            }
        }
        // buildEnemyData always returns a table here, so the failure branch is reached only if
        // that changes.
        if (this.enemyData != null) {
            this.enemies = new Fighter[this.enemyData.length];
            for (int i = 0; i < this.enemyData.length; ++i) {
                this.enemies[i] = new Fighter(this);
                this.enemies[i].loadSpawn(this.enemyData[i], (byte) 64);
                this.enemies[i].targetX = EnemyManager.player.posX;
                this.enemies[i].targetY = EnemyManager.player.posY;
            }
        } else {
            System.out.println("Load Enemy Data Fail");
        }
        this.enemyData = null;
    }

    /**
     * Four spawn rows: two at x 500 and two at x 600, at y 280 and 250, with kind 3 for the first
     * pair and 4 for the second, and the player's scale last. The table is also stored in
     * enemyData, which loadEnemies clears after use.
     */
    short[][] buildEnemyData() {
        return this.enemyData = new short[][]{{500, 280, 3, 0, (short) player.scale}, {500, 250, 3, 0, (short) player.scale}, {600, 280, 4, 0, (short) player.scale}, {600, 250, 4, 0, (short) player.scale},};
    }

    /**
     * Respawns the enemy at index from the shared attackParams buffer; index must be inside
     * enemies.
     */
    public void sendAttack(byte index, short posX, short posY, byte attackType, byte direction) {
        this.attackParams[0] = posX;
        this.attackParams[1] = posY;
        this.attackParams[2] = direction;
        this.attackParams[3] = attackType;
        this.attackParams[4] = 1;
        this.enemies[index].loadSpawn(this.attackParams, (byte) 64);
    }

    /**
     * Every enemy in actorType 19 is respawned at its own position, with facing left becoming 0
     * and facing right 1. Each fire adds one to waveCounter, so starting from 15 with all four
     * enemies ready, one call brings it to 19 and the next call can take it past 20, which ends
     * firing.
     */
    public void fireReadyEnemies() {
        for (int i = 0; i < this.maxEnemies; ++i) {
            if (this.enemies[i].actorType == 19) {
                this.sendAttack((byte) i, (short) this.enemies[i].posX, (short) this.enemies[i].posY, (byte) (this.enemies[i].facingLeft ? 0 : 1), (byte) this.enemies[i].lifeTicks);
                ++this.waveCounter;
            }
        }
    }

    public void updateEnemies() {
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; ++i) {
                this.enemies[i].update();
            }
        }
    }

    /**
     * Skips null slots and enemies in actorType 19 or 64.
     */
    public void drawEnemies(Graphics g) {
        if (this.enemies != null) {
            for (int i = 0; i < this.enemies.length; ++i) {
                if (this.enemies[i] != null && this.enemies[i].actorType != 19 && this.enemies[i].actorType != 64) {
                    this.enemies[i].draw();
                }
            }
        }
    }

    /**
     * Play frames (introTimer below 1) draw the full HUD, bars, enemies, pickups, texts, flash and
     * message, and run respawning in canvas state 7. Intro frames draw the HUD only while a shake
     * is running and then clear the screen with 0. The player, collisions, effects, bars and
     * bottom banner run in both cases, so the bars are drawn twice on play frames.
     */
    public void render(Graphics g, boolean paintAll) {
        ++frameCount;
        if (this.introTimer < 1) {
            hud.render(g, true, true);
        } else {
            if (ScreenHUD.shakeTimer > 0) {
                hud.render(g, true, false);
            }
            GameCanvas.clearScreen(g, 0);
        }
        if (player != null) {
            player.draw();
        }
        if (this.introTimer < 1) {
            this.drawPlayerBars(g, ScreenHUD.cameraX, ScreenHUD.cameraY);
            this.drawEnemies(g);
            EnemyManager.drawPickups(g);
            EnemyManager.drawFloatTexts();
            EnemyManager.updateFlash();
            this.drawMessage();
            if (GameCanvas.currentState == 7) {
                this.trySpawnEnemy();
            }
            if (cooldown > 0) {
                --cooldown;
            }
        }
        // Hits are resolved here during drawing, not in update, so they are checked once per
        // rendered frame.
        this.checkEnemyCollisions();
        this.drawEffects(g);
        this.drawPlayerBars(g, ScreenHUD.cameraX, ScreenHUD.cameraY);
        this.drawBanner(g, ScreenHUD.cameraX, ScreenHUD.cameraY + 204 - 25);
    }

    /**
     * Enemy movement and firing wait until the intro ends, but the player, blocked-hit check and
     * camera follow run every tick.
     */
    public void update() {
        if (this.introTimer < 1) {
            this.updateEnemies();
            if (this.enemies != null) {
                // If the enemy count differs from maxEnemies, waveCounter is pushed to 40, which
                // keeps firing off.
                if (this.enemies.length == this.maxEnemies) {
                    if (this.waveCounter <= 20) {
                        this.fireReadyEnemies();
                    }
                } else {
                    this.waveCounter = 40;
                }
            }
        }
        GameCanvas.hud.clearEffectsCount();
        if (player.actorType == 9) {
        }
        if (this.introTimer > 0) {
            --this.introTimer;
        }
        player.update();
        player.checkBlockedHit();
        hud.followTarget(player.posX, player.posY, player.facingLeft);
        hud.isMoving();
    }

    /**
     * A pair is tested only when the enemy has armor left and is not in actorType 19, 64, 17, 8 or
     * 43 to 46, and the player has armor left and is not in 17, 19 or 8. Both directions are
     * checked for the same pair, so the player and an enemy can hit each other in one frame.
     */
    private void checkEnemyCollisions() {
        if (this.enemies != null) {
            int len = this.enemies.length;
            for (int i = 0; i < len; ++i) {
                if (this.enemies[i].actorType != 19 && this.enemies[i].actorType != 64 && this.enemies[i].armor > 0 && this.enemies[i].actorType != 17 && this.enemies[i].actorType != 19 && this.enemies[i].actorType != 64 && this.enemies[i].actorType != 43 && this.enemies[i].actorType != 44 && this.enemies[i].actorType != 45 && this.enemies[i].actorType != 46 && this.enemies[i].actorType != 8 && player.armor > 0 && player.actorType != 17 && player.actorType != 19 && this.enemies[i].actorType != 64 && player.actorType != 8) {
                    if (this.isPlayerHitting(this.enemies[i])) {
                        this.enemies[i].takeDamage(player.bonus, (byte) 17, this.enemies[i].lifeTicks, false);
                    }
                    if (this.isEnemyHittingPlayer(this.enemies[i])) {
                        player.takeHitAmount(this.enemies[i].bonus, player.hitDamage);
                    }
                }
            }
        }
    }

    /**
     * A zero width or height in the player's attack box means no attack is active. Boxes are
     * offsets from hitX and hitY, and an enemy without body boxes cannot be hit.
     */
    public boolean isPlayerHitting(Fighter enemy) {
        if (this.enemies == null) {
            return false;
        }
        if (player.hitBoxes[2] == 0 || player.hitBoxes[3] == 0) {
            return false;
        }
        if (enemy.bodyBoxes != null && Collision.overlaps(player.hitX + player.hitBoxes[0], player.hitY + player.hitBoxes[1], player.hitBoxes[2], player.hitBoxes[3], enemy.hitX + enemy.bodyBoxes[0], enemy.hitY + enemy.bodyBoxes[1], enemy.bodyBoxes[2], enemy.bodyBoxes[3])) {
            return true;
        }
        return false;
    }

    /**
     * The player's bodyBoxes are read without a null check, unlike the enemy's in isPlayerHitting.
     */
    public boolean isEnemyHittingPlayer(Fighter enemy) {
        if (this.enemies == null) {
            return false;
        }
        if (enemy.actorType == 19 || enemy.actorType == 64) {
            return false;
        }
        if (enemy.hitBoxes[2] == 0 || enemy.hitBoxes[3] == 0) {
            return false;
        }
        if (Collision.overlaps(enemy.hitX + enemy.hitBoxes[0], enemy.hitY + enemy.hitBoxes[1], enemy.hitBoxes[2], enemy.hitBoxes[3], player.hitX + player.bodyBoxes[0], player.hitY + player.bodyBoxes[1], player.bodyBoxes[2], player.bodyBoxes[3])) {
            return true;
        }
        return false;
    }

    /**
     * Armor and rank are clamped to their maxima first, so the first two bars never exceed 69 px.
     * For example armor 30 of ammo 60 gives 69 * 30 / 60 = 34 px. The third bar uses invulnTimer
     * over targetIndex without a clamp.
     */
    public void drawPlayerBars(Graphics g, int x, int y) {
        if (player.armor >= player.ammo) {
            player.armor = player.ammo;
        }
        if (player.rank >= player.kills) {
            player.rank = player.kills;
        }
        GameCanvas.drawNumberCentered(19, player.scale, x + 62, y + 10, 8, 2, 36, 4005, 8, 0);
        Draw.drawFrameAt(6, x, y, 20, (byte) 0, 4000);
        Draw.drawBar(11, x + 40, y + 11, this.barLayouts[0][0], this.barLayouts[0][1], this.barLayouts[0][2] * player.armor / player.ammo, this.barLayouts[0][3], 20, (byte) 0, 5001);
        Draw.drawBar(11, x + 40, y + 19, this.barLayouts[1][0], this.barLayouts[1][1], this.barLayouts[1][2] * player.rank / player.kills, this.barLayouts[1][3], 20, (byte) 0, 5001);
        Draw.drawBar(11, x + 40, y + 27, this.barLayouts[2][0], this.barLayouts[2][1], this.barLayouts[2][2] * player.invulnTimer / player.targetIndex, this.barLayouts[2][3], 20, (byte) 0, 5001);
    }

    /**
     * The status text sits 54 px right of the banner frame and 7 px above it.
     */
    public void drawBanner(Graphics g, int offsetX, int bannerY) {
        Draw.drawFrameAt(12, offsetX, bannerY + 5, 20, (byte) 0, 500);
        MenuScreen.drawStatus(offsetX + 54, bannerY - 2, 500);
    }

    /**
     * Records are ten ints, but only the first five are set: x, y, item type, count and 0.
     */
    public void addPickup(int posX, int posY, int itemType, int itemCount) {
        int[] pickup = new int[10];
        pickup[0] = posX;
        pickup[1] = posY;
        pickup[2] = itemType;
        pickup[3] = itemCount;
        pickup[4] = 0;
        pickups.addElement(pickup);
    }

    public static void drawPickups(Graphics g) {
        for (int i = 0; i < pickups.size(); ++i) {
            int[] item = (int[]) pickups.elementAt(i);
            MenuScreen.drawSlot(item[0], item[1], item[2], item[1] + 5, false);
        }
    }

    /**
     * The player box is 2 px shorter than its height and each pickup is an 18 by 18 square. At
     * most one pickup is taken per call; returning right after removeElementAt keeps the shifted
     * indexes from being skipped.
     */
    public boolean collectPickup() {
        boolean collected = false;
        int pickupW = 18;
        int pickupH = 18;
        for (int i = 0; i < pickups.size(); ++i) {
            int[] item = (int[]) pickups.elementAt(i);
            if (Collision.overlaps(player.posX, player.posY, player.width, player.height - 2, item[0], item[1], pickupW, pickupH)) {
                // item type -1 is score, any other type is an item charge
                if (item[2] == -1) {
                    score += item[3];
                } else {
                    // A non-score pickup adds one charge whatever its count.
                    MenuScreen.addCharges(item[2], 1);
                }
                this.addFloatText(item[0], item[1], item[2], item[3]);
                pickups.removeElementAt(i);
                return true;
            }
        }
        return collected;
    }

    /**
     * Takes the first inactive slot; if all ten are active it falls back to slot 0 and overwrites
     * it. The text starts 60 px above the player's current position.
     */
    public void addFloatText(int posX, int posY, int itemType, int itemCount) {
        int freeIndex = 0;
        for (int i = 0; i < EnemyManager.floatTexts.length; ++i) {
            if (EnemyManager.floatTexts[i][5] == 0) {
                freeIndex = i;
                break;
            }
        }
        EnemyManager.floatTexts[freeIndex][0] = player.posX;
        EnemyManager.floatTexts[freeIndex][1] = player.posY - 60;
        EnemyManager.floatTexts[freeIndex][2] = itemType;
        EnemyManager.floatTexts[freeIndex][3] = 0;
        EnemyManager.floatTexts[freeIndex][4] = itemCount;
        EnemyManager.floatTexts[freeIndex][5] = 1;
    }

    /**
     * Each active text rises 5 px per frame and is cleared once the rise passes 50, so it shows
     * for 11 frames (rises 5 through 55).
     */
    public static void drawFloatTexts() {
        for (int i = 0; i < EnemyManager.floatTexts.length; ++i) {
            if (EnemyManager.floatTexts[i][5] == 1) {
                EnemyManager.floatTexts[i][3] += 5;
                // ItemType indexes itemNames directly. A score pickup has type -1, so its amount
                // is shown instead.
                Draw.drawText((byte) 4, EnemyManager.floatTexts[i][2] == -1 ? "" + EnemyManager.floatTexts[i][4] : "" + MenuScreen.itemNames[EnemyManager.floatTexts[i][2]], EnemyManager.floatTexts[i][0], EnemyManager.floatTexts[i][1] - EnemyManager.floatTexts[i][3], 17, colorOf(EnemyManager.floatTexts[i][2]), 1000);
                if (EnemyManager.floatTexts[i][3] > 50) {
                    EnemyManager.floatTexts[i][5] = 0;
                }
            }
        }
    }

    /**
     * Item types 0 and 1 have their own colours; every other type, including -1, gives 0.
     */
    static int colorOf(int itemType) {
        switch (itemType) {
            case 0: {
                return 15994348;
            }
            case 1: {
                return 858356;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Restarts the flash from tick 0 even if one is already running.
     */
    public void resetFlash() {
        EnemyManager.flashState[0] = 0;
        EnemyManager.flashState[1] = 1;
    }

    /**
     * The ring is drawn on even ticks only, so a flash draws 5 times across 10 frames and then
     * stops.
     */
    public static void updateFlash() {
        if (EnemyManager.flashState[1] == 1) {
            if (EnemyManager.flashState[0] % 2 == 0) {
                drawRing(1, ScreenHUD.cameraX, ScreenHUD.cameraY, 2000);
            }
            ++EnemyManager.flashState[0];
            if (EnemyManager.flashState[0] >= 10) {
                EnemyManager.flashState[1] = 0;
            }
        }
    }

    /**
     * Draws frames 0 to 3 of the given image around the screen centre (camera plus 88, 102), each
     * with its own anchor value.
     */
    static void drawRing(int effectType, int originX, int originY, int maskColor) {
        Draw.drawFrameAt(effectType, originX + 176 / 2, originY + 204 / 2, 40, (byte) 0, maskColor);
        Draw.drawFrameAt(effectType, originX + 176 / 2, originY + 204 / 2, 36, (byte) 1, maskColor);
        Draw.drawFrameAt(effectType, originX + 176 / 2, originY + 204 / 2, 24, (byte) 2, maskColor);
        Draw.drawFrameAt(effectType, originX + 176 / 2, originY + 204 / 2, 20, (byte) 3, maskColor);
    }

    /**
     * respawnTimer counts calls, and nothing is revived until the 11th call after the last
     * revival. Then, if fewer than maxEnemies enemies are outside actorType 19 and 64, the first
     * enemy in 64 is placed at a random x from cameraX to cameraX + 127 and y from 230 to 269, set
     * to state 9 with full armor, and aimed at the player. At most one enemy is revived per pass.
     */
    public void trySpawnEnemy() {
        this.aliveCount = 0;
        ++this.respawnTimer;
        if (this.enemies != null && this.respawnTimer > 10) {
            for (int i = 0; i < this.enemies.length; ++i) {
                if (this.enemies[i].actorType != 19 && this.enemies[i].actorType != 64) {
                    ++this.aliveCount;
                }
            }
            if (this.aliveCount < this.maxEnemies) {
                for (int j = 0; j < this.enemies.length; ++j) {
                    if (this.enemies[j].actorType == 64) {
                        int posX = EnemyManager.randomRange(ScreenHUD.cameraX, ScreenHUD.cameraX + 128);
                        int posY = EnemyManager.randomRange(230, 270);
                        this.enemies[j].posX = posX;
                        this.enemies[j].posY = posY;
                        this.enemies[j].setState((byte) 9);
                        this.enemies[j].armor = this.enemies[j].ammo;
                        this.enemies[j].targetX = EnemyManager.player.posX;
                        this.enemies[j].targetY = EnemyManager.player.posY;
                        this.respawnTimer = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Restarting resets the rise, so a newer message replaces a running one.
     */
    public void showMessage(int msgIndex) {
        EnemyManager.messageState[1] = 0;
        EnemyManager.messageState[0] = msgIndex;
        EnemyManager.messageState[2] = 1;
    }

    /**
     * Like the float texts, a message rises 5 px per frame above the player and disappears after
     * 11 frames.
     */
    void drawMessage() {
        if (EnemyManager.messageState[2] == 1) {
            Draw.drawText((byte) 4, this.messages[EnemyManager.messageState[0]], EnemyManager.player.posX, EnemyManager.player.posY - 60 - EnemyManager.messageState[1], 17, 5100799, 2000);
            EnemyManager.messageState[1] += 5;
            if (EnemyManager.messageState[1] > 50) {
                EnemyManager.messageState[2] = 0;
            }
        }
    }

    void clearEffects() {
        EnemyManager.effects.removeAllElements();
    }

    /**
     * Walks the list backwards so that removeElementAt(i) does not shift entries that are still
     * unvisited. Slot 2 is the frame counter and each type ends when it reaches its own length;
     * types not listed in the switch are neither drawn nor removed.
     */
    public void drawEffects(Graphics g) {
        for (int i = EnemyManager.effects.size() - 1; i >= 0; --i) {
            int[] effect = (int[]) EnemyManager.effects.elementAt(i);
            short[] frames = null;
            short[] rects = null;
            short[] offsets = null;
            byte[] sequence = null;
            byte[] shifts = null;
            boolean dir = effect[4] == 0;
            switch (effect[3]) {
                // The hit type is removed on its first pass without drawing.
                case 8: {
                    EnemyManager.effects.removeElementAt(i);
                    break;
                }
                case 22: {
                    final short[][] spinRects = {{0, 0, 17, 29}, {0, 30, 34, 56}, {34, 0, 49, 78}};
                    final byte[] spinSeq = {0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
                    // The sprite climbs 4 px per frame on top of 3 px per counter step, and
                    // spinSeq's length of 12 sets its lifetime.
                    Draw.drawFrameAt(29, effect[0] + 25, effect[1] - effect[2] * 3 - 20, 33, (byte) 0, effect[6]);
                    effect[1] -= 4;
                    if (++effect[2] == spinSeq.length) {
                        EnemyManager.effects.removeElementAt(i);
                        break;
                    }
                    break;
                }
                case 64: {
                    final short[][] blastRects = {{0, 0, 50, 34}, {51, 0, 77, 47}, {0, 48, 91, 59}};
                    final byte[] blastSeq = {0, 1, 2};
                    // Slot 6 plus 500 is passed as the last drawing value, and blastSeq picks one
                    // of three rectangles per frame.
                    Draw.drawFrame(0, effect[0], effect[1], blastRects[blastSeq[effect[2]]], 3, (byte) 0, effect[6] + 500);
                    if (++effect[2] == blastSeq.length) {
                        EnemyManager.effects.removeElementAt(i);
                        break;
                    }
                    break;
                }
                case 45: {
                    final byte[] waveSeq = {0, 1, 2, 3, 4, 5, 6, 7};
                    final byte[] waveShiftX = {5, -5, 3, 3, 8, 10, 20, 5};
                    final byte[] waveShiftY = {3, 5, 15, 15, 18, 10, 13, 5};
                    // Each of the 8 ticks hands onWaveTick the position shifted by that tick's
                    // table values, with the player's y plus 10 as origin.
                    this.onWaveTick(effect[0] - waveShiftX[effect[2]], effect[1] - waveShiftY[effect[2]], waveSeq[effect[2]], dir, EnemyManager.player.posY + 10);
                    if (++effect[2] == waveSeq.length) {
                        EnemyManager.effects.removeElementAt(i);
                        break;
                    }
                    break;
                }
                case 27: {
                    // Draws the number in slot 5, rising 5 px per frame for 6 frames.
                    GameCanvas.drawNumber(20, effect[5], effect[0], effect[1] - 30 - effect[2] * 5, 14, 1, 36, effect[6] + 500, 46, 0);
                    if (++effect[2] == 6) {
                        EnemyManager.effects.removeElementAt(i);
                        break;
                    }
                    break;
                }
                case 21: {
                    // Moves 6 px up per frame, draws the number in slot 5, and lasts 4 frames.
                    effect[1] -= 6;
                    GameCanvas.drawNumber(20, effect[5], effect[0], effect[1], 14, 1, 36, effect[6] + 500, 21, 0);
                    if (++effect[2] == 4) {
                        EnemyManager.effects.removeElementAt(i);
                        break;
                    }
                    break;
                }
                case 89: {
                    final byte[] fadeSeq = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5, 5, 5, 5};
                    // Nothing is drawn; the entry only counts 16 frames and then is removed.
                    if (++effect[2] == fadeSeq.length) {
                        EnemyManager.effects.removeElementAt(i);
                        break;
                    }
                    break;
                }
            }
        }
    }

    public void onWaveTick(int spreadX, int spreadY, int frame, boolean dir, int originY) {
    }

    /**
     * After drawing the sprite frame, every active enemy whose body box overlaps a 50 by 110 area
     * starting 30 px left of the player's hit origin takes the player's bonus plus the HUD percent
     * as damage. An enemy without body boxes only prints a message.
     */
    public void drawTargetArea(int posX, int posY, int frame, boolean dir, int originY) {
        Draw.drawFrame(28, posX, posY, this.enemySprites[frame], 36, (byte) 0, originY);
        if (this.enemies != null) {
            int len = this.enemies.length;
            for (int i = 0; i < len; ++i) {
                if (this.enemies[i].actorType != 19 && this.enemies[i].actorType != 64) {
                    if (this.enemies[i].bodyBoxes != null) {
                        if (Collision.overlaps(player.hitX - 30, player.hitY, 50, 110, this.enemies[i].hitX + this.enemies[i].bodyBoxes[0], this.enemies[i].hitY + this.enemies[i].bodyBoxes[1], this.enemies[i].bodyBoxes[2], this.enemies[i].bodyBoxes[3])) {
                            int bonus = EnemyManager.player.bonus + GameCanvas.hud.getPercent(true, 0);
                            this.enemies[i].takeDamage(bonus, (byte) 17, this.enemies[i].lifeTicks, false);
                        }
                    } else {
                        System.out.println("敌人攻击矩形错误");
                    }
                }
            }
        }
    }

    /**
     * New entries start with frame counter 0; drawEffects advances and removes them.
     */
    public static void addEffect(int posX, int posY, byte effectType, int direction, int speed, int colorVal) {
        // entry layout: x, y, frame counter, type, direction, value, layer
        EnemyManager.effects.addElement(new int[]{posX, posY, 0, effectType, direction, speed, colorVal});
    }

    /**
     * The percent is clamped to 1 to 99, so a roll never always fails or always succeeds;
     * chance(150) acts as 99. The unsigned shift makes the random value non-negative before the
     * modulo.
     */
    public static boolean chance(int percent) {
        if (percent > 99) {
            percent = 99;
        }
        if (percent < 1) {
            percent = 1;
        }
        return (random.nextInt() >>> 1) % 100 < percent;
    }

    /**
     * Returns 0 to range - 1; range must be positive.
     */
    public int randomInt(int range) {
        return (random.nextInt() >>> 1) % range;
    }

    /**
     * The maximum is exclusive: randomRange(230, 270) gives 230 to 269. Arguments are swapped when
     * given in reverse, and equal bounds return the bound itself, which also avoids a modulo by
     * zero.
     */
    public static int randomRange(int minVal, int maxVal) {
        if (minVal == maxVal) {
            return minVal;
        }
        if (minVal > maxVal) {
            int temp = maxVal;
            maxVal = minVal;
            minVal = temp;
        }
        return (random.nextInt() >>> 1) % (maxVal - minVal) + minVal;
    }
}
