/*
 * Runs a set of scripted scenes, one tick per call. update() picks the block for curScene and
 * compares actionCount with fixed tick numbers. On those ticks it moves the static player and the
 * actors and effects arrays, changes their states, queues draw operations, shakes the view and
 * draws overlay frames. Each scene ends by calling onLevelCleared, and some also move game
 * progress forward through phase, startPhase, GameCanvas.setScene or GameCanvas.stageUnlocked. The
 * counter only moves forward while paused is true and GameCanvas.currentState is 7, so those two
 * conditions gate the whole timeline.
 */
import java.util.Vector;

/**
 * Holds per-instance scene state (actors, effects, curScene, actionCount and the flags) alongside
 * static state that every instance shares, such as player, shieldTimer, phase and bonusPoints. A
 * scene's writes to the statics outlast it and are seen by anything that reads them later.
 */
public final class Game {
    static GameCanvas gameCore;
    /**
     * Scene 16 clears shakeTimer through this reference at its last tick. Every other scene writes
     * TileMapView.shakeTimer through the class name, so both forms reach the same static field.
     */
    static TileMapView screen;
    /**
     * Scenes index this array directly from actors[0] to actors[5], so it must hold at least six
     * non-null entries. Loops bounded by actors.length also reach any entries past the sixth.
     */
    Actor[] actors;
    /**
     * Scenes read effects[0] through effects[4] by fixed index, so at least five non-null entries
     * are needed. Scenes 14 and 22 loop from index 1 or 2 up to effects.length, with effects[1] or
     * effects[2] as the entry their distance checks test.
     */
    Npc[] effects;
    static Vector objectList;
    static int[][] levelData;
    /**
     * Static byte counter. Scenes 7, 16 and 21 each add one to it at their final step.
     */
    static byte phase = 0;
    /**
     * Static timer, separate from player.shieldTimer. Scenes 12 and 22 set it to 15 and 20 while
     * turning GameCanvas.showFps on; scenes 13, 16 and 22 set it back to 0.
     */
    static int shieldTimer = 0;
    /**
     * Within this class it is only written, set to 0 at the final tick of scene 16.
     */
    static int cooldown = 0;
    static int burnTimer = 0;
    /**
     * Public and static, so the total carries across Game instances. Scene 8 adds 1000 at its tick
     * 7: from the starting 100 that gives 1100.
     */
    public static int bonusPoints = 100;
    int posX = 0;
    /**
     * Anchor for nearly every scene. Most placements are computed from its posX and posY, so it
     * must be assigned before update() runs any scene.
     */
    static Actor player;
    static Assets assets;
    /**
     * Scenes write it at their closing step: 15 in scene 5, 6 in scenes 10, 17 and 20, and 0 in
     * scene 14.
     */
    byte phase2 = 0;
    byte mode = 0;
    // Sprite rectangle tables: {x, y, width, height}
    int[][] iconRects = {{0, 0, 15, 23}, {16, 0, 15, 23}};
    /**
     * Three 65-by-13 frames stacked at y 0, 13 and 26. The 13-pixel stride equals LINE_HEIGHT, so
     * changing one without the other misaligns the stack.
     */
    int[][] buttonRects = {{0, 0, 65, 13}, {0, 13, 65, 13}, {0, 26, 65, 13}};
    public static final byte LINE_HEIGHT = 13;
    public static final byte MARGIN = 22;
    static int fadeLevel;
    /**
     * Three frames side by side on one 139-pixel strip. Each x is the previous x plus the previous
     * width (0, then 0 + 124, then 124 + 134 = 258), so a width change must shift the later
     * offsets.
     */
    int[][] portraitRects = {{0, 0, 124, 139}, {124, 0, 134, 139}, {258, 0, 113, 139}};
    /**
     * The first four frames sit at x 196 to 229 and grow from 33 by 41 to 77 by 86 as their y
     * falls from 281 to 19. The last three share a left edge near 0 and stack at y 0, 125 and 251.
     */
    int[][] panelRects = {{229, 281, 33, 41}, {214, 192, 54, 69}, {197, 111, 73, 74}, {196, 19, 77, 86}, {0, 0, 193, 123},
            {0, 125, 193, 124}, {2, 251, 188, 120}};
    /**
     * Starts true. Scene 8 writes true again at tick 20, but only when Inventory.isPetDeployed(0)
     * holds.
     */
    boolean running = true;
    /**
     * Selects the case in update(). Values 0 to 26 have scripts; any other value reaches the empty
     * default, where only the counter still advances.
     */
    int curScene;
    /**
     * The clock every scene step is keyed to. update() only ever increments it and never resets
     * it, so a scene's timeline starts from wherever the counter stands when curScene changes.
     */
    int actionCount;
    boolean paused;
    /**
     * Scenes switch it on around their action and off again before or at their end; update() only
     * writes it.
     */
    boolean followActor;
    /**
     * Set true near the end of scenes 0, 3, 4, 5, 9 and 11, and never cleared in update().
     */
    boolean bonusAwarded;
    /**
     * Written only by scene 4, which alternates it every five ticks.
     */
    boolean dead = false;

    // Advances the current scripted scene by one tick.
    public void update() {
        // The early return also skips the counter increment at the bottom. While paused is false,
        // the whole script stands still, including the counter.
        if (!paused)
            return;

        // Each case is a timeline. Tests of actionCount == n fire once, on the tick the counter
        // reads n. Strict ranges such as a < actionCount < b repeat every tick between the bounds,
        // for per-frame drawing. A position test combined with actionCount < limit stops a walking
        // figure. All tests in a case are checked in source order on every call.
        switch (curScene) {
            case 0:
                // Scene 0 starts a walk at tick 1: state 21 with moveDir 1. The clamp below ends
                // it.
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop: on any tick before 40 where the player is at or past x 260, it is
                // snapped to 265 and put in state 9. The test stays true on later ticks, so the
                // player remains pinned there until 40. For example, a player moving from 250 to
                // 262 is set to 265.
                if (player.posX >= 260 && actionCount < 40) {
                    player.posX = 265;
                    player.setState((byte) 9);
                }
                // resetState indices rise through the script. Scene 0 passes 0 to 3, scene 1
                // passes 5 and 6, and so on up to 67, with 103 to 108 placed inside scenes 14, 15,
                // 17 and 24. Keep each index with its step if steps are moved.
                if (actionCount == 40) {
                    resetState(0);
                }
                if (actionCount == 41) {
                    followActor = true;
                }
                if (actionCount == 70) {
                    // Actors 0 and 1 start walking with moveDir 0, the opposite direction to the
                    // player's moveDir 1.
                    for (int i = 0; i < 2; i++) {
                        actors[i].setState((byte) 21);
                        actors[i].moveDir = 0;
                    }
                }
                // Same clamp for the leftward walk. Once actor 0 is at or left of x 500 before
                // tick 135, both actors are snapped to 490 and held in state 63. Only actor 0's
                // position is tested, so actor 1 is moved to 490 wherever it is.
                if (actors[0].posX <= 500 && actionCount < 135) {
                    actors[0].posX = 490;
                    actors[1].posX = 490;
                    actors[0].setState((byte) 63);
                    actors[1].setState((byte) 63);
                }
                // Until tick 135, actor 2 copies actor 0's x every tick and travels with it. After
                // that it keeps its last x until tick 330 places it again.
                if (actionCount < 135) {
                    actors[2].posX = actors[0].posX;
                }
                if (actionCount == 170) {
                    followActor = false;
                }
                // Draws frame 0 of the animation 55 pixels above the player on ticks 199 to 224,
                // 26 calls in all.
                if (actionCount > 198 && actionCount < 225) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 228) {
                    resetState(1);
                }
                if (actionCount == 231) {
                    followActor = true;
                }
                // Buttons show above actor 1 on ticks 251 to 269, then above actor 0 on 271 to
                // 289. Both bounds are strict, so tick 270 draws neither.
                if (actionCount > 250 && actionCount < 270) {
                    drawMenuButtons(actors[1].posX - 40, actors[1].posY - 40, 1000);
                }
                if (actionCount > 270 && actionCount < 290) {
                    drawMenuButtons(actors[0].posX - 40, actors[0].posY - 40, 1000);
                }
                if (actionCount == 295) {
                    actors[1].setState((byte) 10);
                    actors[0].setState((byte) 10);
                }
                // The shake starts five ticks after actors 0 and 1 enter state 10 at tick 295.
                if (actionCount == 300) {
                    TileMapView.shakeTimer = 10;
                }
                if (actionCount == 318) {
                    actors[1].setState((byte) 63);
                    actors[0].setState((byte) 63);
                }
                // Places actors 2 to 5 in two columns: 2 and 3 at x 340, 4 and 5 at x 380, with
                // rows at y 240 and 280. The forceSpawn calls at 352 to 382 read these coordinates
                // back, so this step must come first.
                if (actionCount == 330) {
                    actors[2].posX = 340;
                    actors[3].posX = 340;
                    actors[4].posX = 380;
                    actors[5].posX = 380;
                    actors[2].posY = 240;
                    actors[3].posY = 280;
                    actors[4].posY = 240;
                    actors[5].posY = 280;
                }
                // Each spawn is fed the actor's own current position and state 63. The four spawns
                // are staggered ten ticks apart.
                if (actionCount == 352) {
                    forceSpawn(2, actors[2].posX, actors[2].posY, 63);
                }
                if (actionCount == 362) {
                    forceSpawn(3, actors[3].posX, actors[3].posY, 63);
                }
                if (actionCount == 372) {
                    forceSpawn(4, actors[4].posX, actors[4].posY, 63);
                }
                if (actionCount == 382) {
                    forceSpawn(5, actors[5].posX, actors[5].posY, 63);
                }
                // The tick tests sit inside the loop, so each of actors 2 to 5 gets state 10 at
                // 400, again at 415 and again at 430. On every other tick the loop does nothing.
                for (int i = 2; i < 6; i++) {
                    if (actionCount == 400) {
                        actors[i].setState((byte) 10);
                    }
                    if (actionCount == 415) {
                        actors[i].setState((byte) 10);
                    }
                    if (actionCount == 430) {
                        actors[i].setState((byte) 10);
                    }
                }
                if (actionCount == 435) {
                    followActor = false;
                }
                if (actionCount == 490) {
                    resetState(2);
                }
                if (actionCount == 495) {
                    player.setState((byte) 10);
                    // animId is assigned after setState, so 17 is the value left in place whatever
                    // setState does to it.
                    player.animId = 17;
                }
                if (actionCount == 525) {
                    resetState(3);
                }
                if (actionCount == 530) {
                    // onLevelCleared runs before bonusAwarded is set and before actors 2 to 5
                    // return to state 9.
                    onLevelCleared();
                    bonusAwarded = true;
                    for (int i = 2; i < 6; i++)
                        actors[i].setState((byte) 9);
                }
                break;

            case 1:
                // At tick 1, actor 2 is placed 40 pixels left of actor 0.
                if (actionCount == 1)
                    actors[2].posX = actors[0].posX - 40;

                // Fade pattern reused by many scenes: fade in (tick 2 here), drawBackdrop over a
                // short range (12 to 14), the cast repositioned on a tick inside that range (13),
                // then fade out (14).
                if (actionCount == 2)
                    resetFadeIn();

                if (actionCount >= 12 && actionCount <= 14)
                    drawBackdrop();

                if (actionCount == 13) {
                    player.setState((byte) 9);
                    player.posX = 300;
                    player.posY = 270;
                    // chaseGoalX is derived from the new x, so it must follow the posX assignment:
                    // 300 - 50 gives 250.
                    player.chaseGoalX = player.posX - 50;
                    player.faceLeft = false;
                    actors[1].setState((byte) 63);
                    actors[0].setState((byte) 63);

                    actors[1].posX = 400;
                    actors[0].posX = 400;
                    actors[1].posY = 250;
                    actors[0].posY = 280;
                    actors[0].faceLeft = true;
                    actors[1].faceLeft = true;
                }

                if (actionCount == 14)
                    resetFadeOut();

                // Frame 5 is drawn above the player on ticks 36 to 49.
                if (actionCount > 35 && actionCount < 50) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 5, true, 1000);
                }
                if (actionCount == 52)
                    resetState(5);

                if (actionCount == 57)
                    followActor = true;
                // State 10 for actors 0 and 1 at tick 79 is followed by a 10-tick shake at 84, and
                // both actors return to state 63 at 90.
                if (actionCount == 79) {
                    actors[1].setState((byte) 10);
                    actors[0].setState((byte) 10);
                }
                if (actionCount == 84) {
                    TileMapView.shakeTimer = 10;
                }

                if (actionCount == 90) {
                    actors[1].setState((byte) 63);
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 92) {
                    followActor = false;
                }
                // Actors 2 and 3 stand 70 pixels left of the player facing right; 4 and 5 stand 60
                // pixels right facing left. If the player is still at the 300 set at tick 13, that
                // gives x 230 and 360.
                if (actionCount == 115) {
                    actors[2].posX = player.posX - 70;
                    actors[3].posX = player.posX - 70;
                    actors[2].faceLeft = false;
                    actors[3].faceLeft = false;
                    actors[4].posX = player.posX + 60;
                    actors[5].posX = player.posX + 60;
                    actors[4].faceLeft = true;
                    actors[5].faceLeft = true;
                    actors[2].posY = 250;
                    actors[3].posY = 280;
                    actors[4].posY = 250;
                    actors[5].posY = 280;
                }
                if (actionCount == 130) {
                    // The four spawns at 130, 140, 150 and 160 use the positions just set at 115.
                    forceSpawn(2, actors[2].posX, actors[2].posY, 63);
                }
                if (actionCount == 140) {
                    forceSpawn(3, actors[3].posX, actors[3].posY, 63);
                }
                if (actionCount == 150) {
                    forceSpawn(4, actors[4].posX, actors[4].posY, 63);
                }
                if (actionCount == 160) {
                    forceSpawn(5, actors[5].posX, actors[5].posY, 63);
                }
                if (actionCount == 180) {
                    resetState(6);
                }
                if (actionCount == 185) {
                    onLevelCleared();
                }
                break;

            case 2:
                // Scene 2 uses the fade pattern: fade in at 1, backdrop from 10 to 20, cast reset
                // at 15, fade out at 20.
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    // Every actor, including any past the sixth, is first put in state 19. Actors
                    // 0 to 5 are switched to 63 further down, so only the extras remain at 19.
                    for (int i = 0; i < actors.length; i++)
                        actors[i].setState((byte) 19);

                    player.setState((byte) 9);
                    player.posX = 300;
                    player.posY = 270;
                    player.chaseGoalX = player.posX - 50;
                    player.faceLeft = false;

                    // Actors 0 and 1 both stand 100 pixels right of the player, at 400 when the
                    // player is at 300. The y offsets form an upper row at player y - 20 (250) and
                    // a lower row at player y + 10 (280).
                    actors[1].posX = player.posX + 100;
                    actors[0].posX = player.posX + 100;
                    actors[0].faceLeft = true;
                    actors[1].faceLeft = true;
                    actors[0].posY = player.posY - 20;
                    actors[2].posY = player.posY - 20;
                    actors[4].posY = player.posY - 20;
                    actors[1].posY = player.posY + 10;
                    actors[3].posY = player.posY + 10;
                    actors[5].posY = player.posY + 10;

                    actors[2].posX = player.posX - 70;
                    actors[3].posX = player.posX - 70;
                    actors[4].posX = player.posX + 60;
                    actors[5].posX = player.posX + 60;
                    actors[4].faceLeft = true;
                    actors[5].faceLeft = true;
                    actors[2].faceLeft = false;
                    actors[3].faceLeft = false;
                    actors[1].setState((byte) 63);
                    actors[0].setState((byte) 63);

                    actors[2].setState((byte) 63);
                    actors[3].setState((byte) 63);
                    actors[4].setState((byte) 63);
                    actors[5].setState((byte) 63);

                    // Refills actors 0 to 5 from maxEnergy, so damage carried from earlier scenes
                    // does not show here.
                    actors[0].health = actors[0].maxEnergy;
                    actors[1].health = actors[1].maxEnergy;
                    actors[2].health = actors[2].maxEnergy;
                    actors[3].health = actors[3].maxEnergy;
                    actors[4].health = actors[4].maxEnergy;
                    actors[5].health = actors[5].maxEnergy;
                }

                if (actionCount == 20) {
                    resetFadeOut();
                }

                if (actionCount == 25) {
                    followActor = true;
                }

                if (actionCount == 45) {
                    actors[0].setState((byte) 10);
                    actors[1].setState((byte) 10);
                }

                if (actionCount == 50) {
                    // The shake here lasts 20, twice the value scenes 0 and 1 use for the same
                    // state-10 beat.
                    TileMapView.shakeTimer = 20;
                }
                if (actionCount == 60) {
                    actors[0].setState((byte) 63);
                    actors[1].setState((byte) 63);
                }
                if (actionCount == 70) {
                    followActor = false;
                }
                if (actionCount == 80) {
                    // The op at tick 80 is queued 25 pixels below the player's y; the op at tick
                    // 90 is queued at its exact position.
                    addDrawOp(player.posX, player.posY + 25, (byte) 72, 0, 0, 0);
                }
                if (actionCount == 90) {
                    addDrawOp(player.posX, player.posY, (byte) 90, 0, 0, 0);
                }
                if (actionCount == 95) {
                    // The amount passed is one eighth of the current health by integer division:
                    // 80 gives 10, and any health below 8 gives 0.
                    player.takeHit(player.health / 8, player.defense);
                }
                if (actionCount > 100 && actionCount < 120) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 125) {
                    resetState(8);
                }
                if (actionCount == 130) {
                    onLevelCleared();
                    // Actors still in state 19 are left as they are; every other actor returns to
                    // state 9.
                    for (int i = 0; i < actors.length; i++) {
                        if (actors[i].stateCode != 19)
                            actors[i].setState((byte) 9);
                    }
                }
                break;

            case 3:
                // Scene 3 runs the fade with no repositioning: fade in at 2, backdrop 12 to 14,
                // fade out at 14, then resetState(10) at 30 and the end at 40.
                if (actionCount == 2) {
                    resetFadeIn();
                }
                if (actionCount >= 12 && actionCount <= 14) {
                    drawBackdrop();
                }
                if (actionCount == 14) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    resetState(10);
                }
                if (actionCount == 40) {
                    bonusAwarded = true;
                    onLevelCleared();
                }
                break;

            case 4:
                // After resetState(12) at tick 1, dead alternates every five ticks: true at 3, 13
                // and 23, false at 8, 18 and 28.
                if (actionCount == 1)
                    resetState(12);

                switch (actionCount) {
                    case 3:
                    case 13:
                    case 23:
                        dead = true;
                        break;

                    case 8:
                    case 18:
                    case 28:
                        dead = false;
                        break;
                }

                // Tick 30 forces dead false again before clearing, so the scene never ends with it
                // set.
                if (actionCount == 30) {
                    bonusAwarded = true;
                    dead = false;
                    onLevelCleared();
                }
                break;

            case 5:
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop for scene 5: at or past x 200 before tick 40, the player is pinned at
                // 205 in state 9.
                if (player.posX >= 200 && actionCount < 40) {
                    player.posX = 205;
                    player.setState((byte) 9);
                }
                if (actionCount == 45) {
                    TileMapView.shakeTimer = 30;
                }

                if (actionCount > 75 && actionCount < 95) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 2, true, 1000);
                }

                if (actionCount == 100) {
                    resetState(13);
                }

                // The six actors flank the player, three on each side. Actors 0 and 1 stand 50
                // pixels left and actor 2 95 pixels left, all facing right; actors 3 and 4 stand
                // 50 pixels right and actor 5 95 pixels right, facing left. With the player pinned
                // at 205, that gives x 155, 110, 255 and 300.
                if (actionCount == 102) {
                    actors[0].posX = player.posX - 50;
                    actors[1].posX = player.posX - 50;
                    actors[2].posX = player.posX - 95;
                    actors[0].faceLeft = false;
                    actors[1].faceLeft = false;
                    actors[2].faceLeft = false;
                    actors[3].posX = player.posX + 50;
                    actors[4].posX = player.posX + 50;
                    actors[5].posX = player.posX + 95;
                    actors[3].faceLeft = true;
                    actors[4].faceLeft = true;
                    actors[5].faceLeft = true;
                }

                if (actionCount == 110) {
                    // Spawns run every ten ticks from 110 to 160, each at the actor's position set
                    // at tick 102.
                    forceSpawn(0, actors[0].posX, actors[0].posY, 63);
                }
                if (actionCount == 120) {
                    forceSpawn(1, actors[1].posX, actors[1].posY, 63);
                }
                if (actionCount == 130) {
                    forceSpawn(2, actors[2].posX, actors[2].posY, 63);
                }
                if (actionCount == 140) {
                    forceSpawn(3, actors[3].posX, actors[3].posY, 63);
                }
                if (actionCount == 150) {
                    forceSpawn(4, actors[4].posX, actors[4].posY, 63);
                }
                if (actionCount == 160) {
                    forceSpawn(5, actors[5].posX, actors[5].posY, 63);
                }

                if (actionCount > 200 && actionCount < 220) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 224) {
                    resetState(14);
                }

                if (actionCount == 250) {
                    // Scenes 5, 6, 18 and 25 use the same pair: state 24 followed by a nextAttack
                    // value (11 here; 20, 13 and 12 in the others).
                    player.setState((byte) 24);
                    player.nextAttack = 11;
                }

                if (actionCount == 290) {
                    for (int i = 0; i < actors.length; i++) {
                        // The multiplication comes before the division, so truncation happens
                        // once. With maxEnergy 50 this gives 100 / 3 = 33, where 50 / 3 * 2 would
                        // give 32.
                        actors[i].health = actors[i].maxEnergy * 2 / 3;
                        actors[i].setState((byte) 43);
                    }
                }

                // 12 * 25 = 300, ten ticks after the actors' reset at 290.
                if (actionCount == (12 * 25)) {
                    bonusAwarded = true;
                    phase2 = (byte) 15;
                    onLevelCleared();
                }
                break;

            case 6:
                if (actionCount == 1) {
                    // resetState(15) runs first, then actor 0 is pushed 300 pixels right. Tick 215
                    // subtracts the same 300, so it returns to its earlier x unless something else
                    // moved it in between.
                    resetState(15);
                    actors[0].posX += 300;
                }
                if (actionCount == 3) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop for scene 6: at or past x 200 before tick 30, the player is pinned at
                // 210.
                if (player.posX >= 200 && actionCount < 30) {
                    player.posX = 210;
                    player.setState((byte) 9);
                }

                if (actionCount == 32) {
                    resetState(16);
                }
                // drawScroller runs every tick from 1 to 179, since 6 * 30 = 180 is excluded. It
                // overlaps the walks and frames that follow.
                if (actionCount > 0 && actionCount < (6 * 30)) {
                    drawScroller(600, 270, 36, (byte) 0);
                }
                if (actionCount == 35) {
                    followActor = true;
                }
                if (actionCount == 60) {
                    followActor = false;
                }
                if (actionCount == 70) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Second walk of the scene, started at 70: at or past x 540 before tick 128, the
                // player is pinned at 550.
                if (player.posX >= 540 && actionCount < 128) {
                    player.posX = 550;
                    player.setState((byte) 9);
                }

                if (actionCount > 128 && actionCount < 150) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 3, true, 1000);
                }
                if (actionCount == 155) {
                    resetState(17);
                }
                if (actionCount == 160) {
                    TileMapView.shakeTimer = 8;
                    // The five ops form a plus shape centred on (590, 270), reaching 30 pixels out
                    // in each direction.
                    addDrawOp(590, 270, (byte) 63, 0, 0, 0);
                    addDrawOp(560, 270, (byte) 63, 0, 0, 0);
                    addDrawOp(590, 240, (byte) 63, 0, 0, 0);
                    addDrawOp(620, 270, (byte) 63, 0, 0, 0);
                    addDrawOp(590, 300, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 165) {
                    player.posX = 500;
                }
                if (actionCount == 167) {
                    resetState(18);
                }
                if (actionCount == 170) {
                    TileMapView.shakeTimer = 60;
                    // Four ops in a diamond around the player, every x shifted by -30. With the
                    // player at x 500 (set at 165), the x values are 440, 470, 500 and 470, at the
                    // player's y, 30 above, level, and 30 below.
                    addDrawOp(player.posX - 30 - 30, player.posY, (byte) 63, 0, 0, 0);
                    addDrawOp(player.posX - 30, player.posY - 30, (byte) 63, 0, 0, 0);
                    addDrawOp(player.posX + 30 - 30, player.posY, (byte) 63, 0, 0, 0);
                    addDrawOp(player.posX - 30, player.posY + 30, (byte) 63, 0, 0, 0);
                }

                if (actionCount == 215) {
                    actors[0].posX -= 300;
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 235) {
                    resetState(19);
                }
                if (actionCount == 237) {
                    actors[0].setState((byte) 10);
                }
                if (actionCount == 259) {
                    // The amount is a tenth of current health by integer division: 55 gives 5, and
                    // below 10 it is 0.
                    player.takeHit(player.health / 10, player.defense);
                }
                if (actionCount == 260) {
                    player.posX -= 10;
                }
                // This test appears before the 269 test, but they fire on different ticks: the
                // player moves to 480 at 269, then actor 0 returns to state 63 at 270.
                if (actionCount == 270) {
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 269) {
                    player.posX = 480;
                }
                if (actionCount == 272) {
                    resetState(20);
                }
                if (actionCount == 275) {
                    player.setState((byte) 24);
                    player.nextAttack = 20;
                }

                // 14 * 25 - 10 = 340 for the last resetState, and 14 * 25 - 5 = 345 for the end.
                if (actionCount == (14 * 25) - 10) {
                    resetState(21);
                }
                if (actionCount == (14 * 25) - 5) {
                    onLevelCleared();
                    actors[0].setState((byte) 9);
                }
                break;

            case 7:
                if (actionCount == 1) {
                    resetState(22);
                }
                if (actionCount > 5 && actionCount < 100) {
                    // Scroller variant 1 runs on ticks 6 to 99. The single op at tick 4 comes
                    // before it, although it sits later in the source.
                    drawScroller(470, 250, 36, (byte) 1);
                }
                if (actionCount == 4) {
                    addDrawOp(460, 270, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 50) {
                    resetState(23);
                }
                if (actionCount == 52) {
                    TileMapView.shakeTimer = 20;
                }
                if (actionCount == 72) {
                    // Fade in at 72 and backdrop from 80 to 90. The closing step at 82 falls
                    // inside that range.
                    resetFadeIn();
                }
                if (actionCount >= 80 && actionCount <= 90) {
                    drawBackdrop();
                }
                if (actionCount == 82) {
                    onLevelCleared();
                    // Besides clearing the level, tick 82 starts phase 2 with argument 1,
                    // increments phase, unlocks slot 0, sets the player's cCountdown to 390 and
                    // spawnY to 210, and refills its two stats from the max fields.
                    startPhase(2, (byte) 1);
                    phase++;
                    GameCanvas.stageUnlocked[0] = true;
                    player.cCountdown = 390;
                    player.spawnY = 210;
                    player.health = player.maxEnergy;
                    player.energy = player.maxHealth;
                }
                break;

            case 8:
                if (actionCount == (4)) {
                    resetState(24);
                }
                if (actionCount == (7)) {
                    // The float text and the 1000 bonus are added together, at tick 7.
                    addFloatText(player.posX, player.posY, -1, 1000);
                    bonusPoints += 1000;
                }
                if (actionCount > (7) && actionCount < (12)) {
                    // Frame 2 is drawn on ticks 8 to 11. Tick 11 also calls resetState(25), after
                    // the draw.
                    drawAnimatedFrame(player.posX, player.posY - 55, 2, true, 1000);
                }
                if (actionCount == (11)) {
                    resetState(25);
                }
                if (actionCount == (20)) {
                    // When slot 0 is not reported deployed, tick 20 does nothing at all.
                    if (Inventory.isPetDeployed(0)) {
                        Inventory.deployPet(0);
                        running = true;
                        player.shieldTimer = 0;
                        addFloatText(player.posX, player.posY, -2, 0);
                    }
                }
                if (actionCount == (30)) {
                    // startPhase runs before onLevelCleared here; scenes 7 and 26 call them in the
                    // other order.
                    startPhase(5, (byte) 7);
                    onLevelCleared();
                }
                break;

            case 9:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 22) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    // Inside the backdrop range, effect 4 moves to x 500. Effects 1 and 0 are
                    // placed at (800, 230) and (790, 250), just right of the player at (750, 240),
                    // which faces right toward them.
                    effects[4].posX = 500;

                    effects[1].posX = 800;
                    effects[1].posY = 230;
                    effects[0].posX = 790;
                    effects[0].posY = 250;
                    player.posX = 750;
                    player.posY = 240;
                    player.faceLeft = false;
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 24) {
                    resetState(26);
                }
                if (actionCount == 26) {
                    // Effects 0 and 1 go to state 19 two ticks after resetState(26). Slot 1 is
                    // unlocked at the end, two ticks later.
                    effects[0].setState((byte) 19);
                    effects[1].setState((byte) 19);
                }
                if (actionCount == 28) {
                    onLevelCleared();
                    bonusAwarded = true;
                    GameCanvas.stageUnlocked[1] = true;
                }
                break;

            case 10:
                if (actionCount == 1) {
                    // Scene 10 opens with effect 0 at x 40 in state 63. At tick 2 the player walks
                    // right, and every actor not in state 19 is set to 63.
                    effects[0].posX = 40;
                    effects[0].setState((byte) 63);
                }
                if (actionCount == 2) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                    for (int i = 0; i < actors.length; i++) {
                        if (actors[i].stateCode != 19)
                            actors[i].setState((byte) 63);
                    }
                }
                // Walk stop at 120, pinned to 130, before tick 20. At tick 20 the player stops
                // moving and turns left, toward effect 0.
                if (player.posX >= 120 && actionCount < 20) {
                    player.posX = 130;
                    player.setState((byte) 9);
                }
                if (actionCount == 20) {
                    player.moveDir = 0;
                    player.faceLeft = true;
                }
                if (actionCount == 22) {
                    resetState(27);
                }
                if (actionCount == 24) {
                    // Effect 0 walks right from x 40. The clamp below pins it at 105 once it
                    // reaches 100, on any tick before 60.
                    effects[0].halted = true;
                    effects[0].setState((byte) 21);
                    effects[0].moveDir = 1;
                }
                if (effects[0].posX >= 100 && actionCount < 60) {
                    effects[0].posX = 105;
                    effects[0].setState((byte) 63);
                }
                if (actionCount == 64) {
                    resetState(28);
                }
                if (actionCount == 66) {
                    // Two columns to the player's right, all facing left: actors 0 to 2 at +50 and
                    // actors 3 to 5 at +90, each column with rows at y 230, 260 and 290. With the
                    // player at 130, the columns are at 180 and 220.
                    actors[0].posX = player.posX + 50;
                    actors[1].posX = player.posX + 50;
                    actors[2].posX = player.posX + 50;
                    actors[3].posX = player.posX + 90;
                    actors[4].posX = player.posX + 90;
                    actors[5].posX = player.posX + 90;
                    actors[0].posY = 230;
                    actors[1].posY = 260;
                    actors[2].posY = 290;
                    actors[3].posY = 230;
                    actors[4].posY = 260;
                    actors[5].posY = 290;
                    actors[0].faceLeft = true;
                    actors[1].faceLeft = true;
                    actors[2].faceLeft = true;
                    actors[3].faceLeft = true;
                    actors[4].faceLeft = true;
                    actors[5].faceLeft = true;
                }

                if (actionCount == 70) {
                    // Six spawns, ten ticks apart from 70 to 120, at the positions just set.
                    forceSpawn(0, actors[0].posX, actors[0].posY, 63);
                }
                if (actionCount == 80) {
                    forceSpawn(1, actors[1].posX, actors[1].posY, 63);
                }
                if (actionCount == 90) {
                    forceSpawn(2, actors[2].posX, actors[2].posY, 63);
                }
                if (actionCount == 100) {
                    forceSpawn(3, actors[3].posX, actors[3].posY, 63);
                }
                if (actionCount == 110) {
                    forceSpawn(4, actors[4].posX, actors[4].posY, 63);
                }
                if (actionCount == 120) {
                    forceSpawn(5, actors[5].posX, actors[5].posY, 63);
                }

                if (actionCount > 135 && actionCount < 155) {
                    // Frame 0 is drawn above effect 0 rather than the player, on ticks 136 to 154.
                    drawAnimatedFrame(effects[0].posX, effects[0].posY - 55, 0, true, 1000);
                }
                if (actionCount == 160) {
                    resetState(29);
                }

                if (actionCount == 162) {
                    player.moveDir = 1;
                    player.faceLeft = false;
                }

                if (actionCount == 170) {
                    resetState(30);
                }
                if (actionCount == 172) {
                    // Effect 0 turns left at 172 and starts walking in direction 0 at 174. The
                    // clamp below stops it at or left of 70 on ticks 177 to 199, pins it at 60
                    // facing right, and sets halted back to false.
                    effects[0].moveDir = 0;
                    effects[0].faceLeft = true;
                }
                if (actionCount == 174) {
                    effects[0].halted = true;
                    effects[0].setState((byte) 21);
                    effects[0].moveDir = 0;
                }
                if (effects[0].posX <= 70 && actionCount < 200 && actionCount > 176) {
                    effects[0].posX = 60;
                    effects[0].setState((byte) 63);
                    effects[0].faceLeft = false;
                    effects[0].halted = false;
                }
                if (actionCount == 205) {
                    player.setState((byte) 9);
                }
                if (actionCount == 206) {
                    effects[0].setState((byte) 19);
                }
                // 10 * 25 - 40 = 210. Actors in state 19 are moved to 64 and all others to 9.
                if (actionCount == (10 * 25) - 40) {
                    onLevelCleared();
                    phase2 = (byte) 6;
                    for (int i = 0; i < actors.length; i++) {
                        if (actors[i].stateCode != 19)
                            actors[i].setState((byte) 9);
                        else
                            actors[i].setState((byte) 64);
                    }
                }
                break;

            case 11:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 13) {
                    drawBackdrop();
                }
                // Inside the backdrop range (10 to 13), the player at x 100 facing right and
                // effect 0 at 150 facing left are set up 50 pixels apart on the same row.
                if (actionCount == 11) {
                    player.setState((byte) 9);
                    player.posX = 100;
                    player.posY = 270;
                    player.faceLeft = false;

                    effects[0].setState((byte) 63);
                    effects[0].posX = 150;
                    effects[0].posY = 270;
                    effects[0].faceLeft = true;
                }
                if (actionCount == 13) {
                    resetFadeOut();
                }
                if (actionCount == 25) {
                    resetState(31);
                }
                if (actionCount == 27) {
                    // Effect 0 leaves in state 19 on the same tick the level clears.
                    effects[0].setState((byte) 19);
                    onLevelCleared();
                    bonusAwarded = true;
                }
                break;

            case 12:

                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                    actors[0].setState((byte) 63);
                    // Actor 0 is parked at x 600 in state 63 while the player walks. Tick 70 moves
                    // it to (270, 200).
                    actors[0].posX = 600;
                }
                if (actionCount == 2) {
                    effects[0].halted = true;
                    effects[0].setState((byte) 21);
                    effects[0].moveDir = 1;
                }
                if (actionCount > 2 && actionCount < 45) {
                    // On ticks 3 to 44, effect 0 is kept exactly 50 pixels behind the player,
                    // floored at 10: a player at x 40 would give -10, which becomes 10. It is
                    // reassigned every tick, so this overrides effect 0's own walking.
                    effects[0].posX = player.posX - 50;
                    if (effects[0].posX <= 10) {
                        effects[0].posX = 10;
                    }
                }
                // Once the player reaches 200 before tick 45, it is pinned at 210, and on each
                // such tick showFps and shieldTimer 15 are set and effect 0 stops. The follow step
                // above runs first in each tick, so from the next tick effect 0 sits at 210 - 50 =
                // 160.
                if (player.posX >= 200 && actionCount < 45) {
                    player.posX = 210;
                    GameCanvas.showFps = true;
                    shieldTimer = 15;
                    player.setState((byte) 9);
                    effects[0].setState((byte) 63);
                    effects[0].halted = false;
                }
                if (actionCount == 47) {
                    // The same op is queued twice at (210, 250); scene 22 repeats this two-call
                    // step.
                    addDrawOp(210, 250, (byte) 66, 0, 0, 0);
                    addDrawOp(210, 250, (byte) 66, 0, 0, 0);
                }
                if (actionCount == 55) {
                    resetState(32);
                }
                if (actionCount == 67) {
                    addDrawOp(230, 270, (byte) 63, 0, 0, 0);
                }

                if (actionCount == 70) {
                    actors[0].posX = 270;
                    actors[0].posY = 200;
                    actors[0].setState((byte) 63);
                }
                if (actionCount > 91 && actionCount < 121) {
                    // Frame 1 is drawn on ticks 92 to 120, ending one tick before resetState(33).
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 122) {
                    resetState(33);
                }
                // Second fade inside the scene: fade in at 125 and backdrop from 135 to 142. At 5
                // * 25 + 15 = 140, phase 3 starts with 7 while the backdrop is still drawn, and
                // the fade out comes at 142.
                if (actionCount == 125) {
                    resetFadeIn();
                }
                if (actionCount >= 135 && actionCount <= 142) {
                    drawBackdrop();
                }
                if (actionCount == (5 * 25) + 15) {
                    startPhase(3, (byte) 7);
                }
                if (actionCount == (5 * 25) + 17) {
                    resetFadeOut();
                }
                if (actionCount == (5 * 25) + 21) {
                    resetState(34);
                }
                if (actionCount == (5 * 25) + 24) {
                    // The shake at 149 is written before the diamond of ops at 148, but the ops
                    // fire first because their tick is earlier.
                    TileMapView.shakeTimer = 30;
                }
                if (actionCount == (5 * 25) + 23) {
                    addDrawOp(player.posX - 50 - 30, player.posY, (byte) 63, 0, 0, 0);
                    addDrawOp(player.posX + 50 - 30, player.posY, (byte) 63, 0, 0, 0);
                    addDrawOp(player.posX - 30, player.posY - 40, (byte) 63, 0, 0, 0);
                    addDrawOp(player.posX - 30, player.posY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == (5 * 25) + 30) {
                    resetState(35);
                }
                // At 5 * 25 + 35 = 160, actor 0 returns to state 9 with full health and effect 0
                // leaves in state 19.
                if (actionCount == (5 * 25) + 35) {
                    effects[0].setState((byte) 19);
                    onLevelCleared();
                    actors[0].setState((byte) 9);
                    actors[0].health = actors[0].maxEnergy;
                }
                break;

            case 13:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    player.setState((byte) 9);
                    // The player is placed relative to actor 0. If actor 0 still holds the x 270
                    // from scene 12's tick 70, the player lands at 170 and effect 0 at 250.
                    player.posX = actors[0].posX - 100;
                    player.posY = 250;
                    player.faceLeft = false;

                    effects[0].setState((byte) 63);
                    effects[0].posX = player.posX + 80;
                    effects[0].posY = 270;
                    effects[0].faceLeft = true;
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    resetState(36);
                }
                if (actionCount == 35) {
                    // Actor 0 goes to state 19 and spawns debris five ticks after resetState(36).
                    // Frame 3 follows on ticks 41 to 59.
                    actors[0].setState((byte) 19);
                    actors[0].spawnDebris();
                }

                if (actionCount > 40 && actionCount < 60) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 3, true, 1000);
                }
                if (actionCount == 70) {
                    resetState(37);
                }
                if (actionCount == 80) {
                    effects[0].setState((byte) 19);
                    onLevelCleared();
                    // Unlocks slot 2 and turns showFps and shieldTimer back off, the values scene
                    // 12 had set.
                    GameCanvas.stageUnlocked[2] = true;
                    GameCanvas.showFps = false;
                    shieldTimer = 0;
                }
                break;

            case 14:
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                if (actionCount == 2) {
                    effects[0].halted = true;
                    effects[0].setState((byte) 21);
                    effects[0].moveDir = 1;
                }
                // Same follow as scene 12, for ticks 3 to 14: effect 0 is 50 pixels behind the
                // player with a floor of 10. The walk stop that follows is at 100, pinned to 110.
                if (actionCount > 2 && actionCount < 15) {
                    effects[0].posX = player.posX - 50;
                    if (effects[0].posX <= 10) {
                        effects[0].posX = 10;
                    }
                }

                if (player.posX >= 100 && actionCount < 15) {
                    player.posX = 110;
                    player.setState((byte) 9);
                    effects[0].setState((byte) 63);
                    effects[0].halted = false;
                }
                if (actionCount > 15 && actionCount < 35) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 36) {
                    resetState(38);
                }

                if (actionCount == 38) {
                    followActor = true;
                }

                if (actionCount == 80) {
                    // From tick 80, effects 1 onward walk in direction 0. The check below stops
                    // the whole group in state 63, on any tick before 140, once effect 1 is less
                    // than 150 pixels right of the player: effect 1 at 255 with the player at 110
                    // gives 145. It can fire before tick 80 if they are already that close.
                    for (int i = 1; i < effects.length; i++) {
                        effects[i].halted = true;
                        effects[i].setState((byte) 21);
                        effects[i].moveDir = 0;
                    }
                }
                if (effects[1].posX - player.posX < (150) && actionCount < 140) {
                    for (int i = 1; i < effects.length; i++) {
                        effects[i].setState((byte) 63);
                    }
                }
                if (actionCount > 139 && actionCount < 159) {
                    // This frame is drawn 65 pixels above effect 1, on ticks 140 to 158.
                    drawAnimatedFrame(effects[1].posX, effects[1].posY - 65, 0, true, 1000);
                }
                if (actionCount == 160) {
                    // The group walks again from 160 until effect 1 is less than 50 pixels ahead,
                    // on any tick before 185. With the player at 110, effect 1 at 159 gives 49 and
                    // stops them.
                    for (int i = 1; i < effects.length; i++) {
                        effects[i].halted = true;
                        effects[i].setState((byte) 21);
                        effects[i].moveDir = 0;
                    }
                }
                if (effects[1].posX - player.posX < (50) && actionCount < 185) {
                    for (int i = 1; i < effects.length; i++) {
                        effects[i].setState((byte) 63);
                    }
                }
                if (actionCount == 185) {
                    resetState(39);
                }
                if (actionCount == 190) {
                    // Effect 0 walks right and is snapped to the player's exact x once it reaches
                    // it, on any tick before 205.
                    effects[0].halted = true;
                    effects[0].setState((byte) 21);
                    effects[0].moveDir = 1;
                }
                if (effects[0].posX >= player.posX && actionCount < 205) {
                    effects[0].posX = player.posX;
                    effects[0].setState((byte) 63);
                }
                if (actionCount == 210) {
                    // The indices passed here are 105, 103, then 40 and 104, outside the rising
                    // order of the other scenes; each is passed as written.
                    resetState(105);
                }
                if (actionCount > 212 && actionCount < 232) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 4, true, 1000);
                }
                if (actionCount == 235) {
                    resetState(103);
                }
                if (actionCount == 240) {
                    followActor = false;
                }

                if (actionCount == 270) {
                    // Effect 1 starts alone at 270; at 290 effects 1 onward all walk in direction
                    // 1. No later distance check in this scene stops them.
                    effects[1].halted = true;
                    effects[1].setState((byte) 21);
                    effects[1].moveDir = 1;
                }
                if (actionCount == 290) {
                    for (int i = 1; i < effects.length; i++) {
                        effects[i].halted = true;
                        effects[i].setState((byte) 21);
                        effects[i].moveDir = 1;
                    }
                }
                if (actionCount == 320) {
                    resetState(40);
                }

                if (actionCount > 330 && actionCount < 350) {
                    drawAnimatedFrame(effects[0].posX, effects[0].posY - 55, 5, true, 1000);
                }
                if (actionCount == 355) {
                    resetState(104);
                }
                if (actionCount == 360) {
                    // Every effect, index 0 included, is put in state 19. The level clears ten
                    // ticks later, with all actors set to 64.
                    for (int i = 0; i < effects.length; i++) {
                        effects[i].setState((byte) 19);
                    }
                }
                if (actionCount == 370) {
                    onLevelCleared();
                    phase2 = (byte) 0;
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 64);
                    }
                }
                break;

            case 15:
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop at 300, pinned to 310, before tick 45; on the same tick effect 0 is
                // put in state 63. The follow step below keeps effect 0 50 pixels behind, floored
                // at 10, on ticks 3 to 44.
                if (player.posX >= 300 && actionCount < 45) {
                    player.posX = 310;
                    player.setState((byte) 9);
                    effects[0].setState((byte) 63);
                }
                if (actionCount == 2) {
                    effects[0].halted = true;
                    effects[0].setState((byte) 21);
                    effects[0].moveDir = 1;
                }
                if (actionCount > 2 && actionCount < 45) {
                    effects[0].posX = player.posX - 50;
                    if (effects[0].posX <= 10) {
                        effects[0].posX = 10;
                    }
                }
                if (actionCount > 45 && actionCount < 65) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }

                if (actionCount == 68) {
                    resetState(41);
                }
                if (actionCount == 70) {
                    // The player turns left at 70, then right with moveDir 1 at 90. The shake at
                    // 82 falls between the two turns.
                    player.moveDir = 0;
                    player.faceLeft = true;
                }
                if (actionCount == 80) {
                    resetState(106);
                }
                if (actionCount == 82) {
                    TileMapView.shakeTimer = 40;
                }
                if (actionCount == 90) {
                    player.moveDir = 1;
                    player.faceLeft = false;
                }
                if (actionCount == 100) {
                    followActor = true;
                }
                if (actionCount == 110) {
                    actors[0].setState((byte) 63);
                    actors[0].posX = 420;
                }

                if (actionCount == 125) {
                    resetState(42);
                }
                if (actionCount == 128) {
                    // Actors 1 and 2 stand 40 pixels right of the player at y 240 and 260.
                    actors[1].posX = player.posX + 40;
                    actors[2].posX = player.posX + 40;
                    actors[1].posY = 240;
                    actors[2].posY = 260;
                }
                // With i = 0 the spawn fires at tick 130 for actor 1; with i = 1 it fires at tick
                // 140 for actor 2.
                for (int i = 0; i < 2; i++) {
                    if (actionCount == 130 + (i * 10)) {
                        forceSpawn(i + 1, actors[i + 1].posX, actors[i + 1].posY, 63);
                    }
                }
                if (actionCount == 155) {
                    resetState(43);
                }

                if (actionCount == 160) {
                    followActor = false;
                }

                // 7 * 25 - 5 = 170. Every actor returns to state 9 with health refilled from
                // maxEnergy.
                if (actionCount == (7 * 25) - 5) {
                    onLevelCleared();
                    effects[0].setState((byte) 19);
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 9);
                        actors[i].health = actors[i].maxEnergy;
                    }
                }
                break;

            case 16:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 25) {
                    drawBackdrop();
                }
                // Inside the backdrop range (10 to 25), the player is placed at (150, 260) facing
                // left, with chaseGoalX at 150 + 50 = 200 and effect 0 60 pixels to its left, at x
                // 90.
                if (actionCount == 15) {
                    player.setState((byte) 9);
                    player.posX = 150;
                    player.posY = 260;
                    player.chaseGoalX = player.posX + 50;
                    player.faceLeft = true;

                    effects[0].setState((byte) 63);
                    effects[0].posX = player.posX - 60;
                    effects[0].posY = player.posY;
                }
                if (actionCount == 22) {
                    resetFadeOut();
                }
                if (actionCount == 25) {
                    TileMapView.shakeTimer = 100;
                }
                if (actionCount > 32 && actionCount < 54) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 55) {
                    resetState(44);
                }
                // A second fade begins at 60, with the backdrop from 70 to 82. The closing step at
                // 80 falls inside it.
                if (actionCount == 60) {
                    resetFadeIn();
                }
                if (actionCount >= 70 && actionCount <= 82) {
                    drawBackdrop();
                }
                // Besides unlocking slot 3 and switching GameCanvas to scene 1, tick 80 increments
                // phase and clears the shake, showFps, cooldown, burnTimer and shieldTimer. It
                // also sets the player's cCountdown to 150 and spawnY to 250.
                if (actionCount == 80) {
                    onLevelCleared();
                    player.faceLeft = false;
                    GameCanvas.stageUnlocked[3] = true;
                    TileMapView.shakeTimer = 0;
                    GameCanvas.setScene((byte) 1);
                    phase++;
                    player.cCountdown = 150;
                    player.spawnY = 250;
                    GameCanvas.showFps = false;
                    cooldown = 0;
                    burnTimer = 0;
                    shieldTimer = 0;
                    screen.shakeTimer = 0;
                }
                break;

            case 17:
                if (actionCount == 3) {
                    resetState(45);
                }

                // Frame 0 is drawn on ticks 6 to 24. The player then turns left, right, left and
                // right every ten ticks from 30 to 60, with moveDir following its facing.
                if (actionCount > 5 && actionCount < 25) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 30) {
                    player.moveDir = 0;
                    player.faceLeft = true;
                }
                if (actionCount == 40) {
                    player.moveDir = 1;
                    player.faceLeft = false;
                }
                if (actionCount == 50) {
                    player.moveDir = 0;
                    player.faceLeft = true;
                }
                if (actionCount == 60) {
                    player.moveDir = 1;
                    player.faceLeft = false;
                }

                if (actionCount == 65) {
                    resetState(107);
                }
                if (actionCount == 70) {
                    // Ends like scenes 14 and 20: phase2 takes a fixed value and every actor is
                    // set to state 64.
                    onLevelCleared();
                    phase2 = (byte) 6;
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 64);
                    }
                }

                break;

            case 18:
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                    // Effect 0 is halted, put in state 63, set to direction 1 and faced right
                    // while the player walks. The walk stop is at 100, pinned to 110, before tick
                    // 15.
                    effects[0].halted = true;
                    effects[0].setState((byte) 63);
                    effects[0].moveDir = 1;
                    effects[0].faceLeft = false;
                }
                if (player.posX >= 100 && actionCount < 15) {
                    player.posX = 110;
                    player.setState((byte) 9);
                }
                if (actionCount == 16) {
                    followActor = true;
                }
                if (actionCount == 30) {
                    // Effect 0 enters state 21 at 30. From tick 81 onward, any tick where it is
                    // still in 21 switches it to 19.
                    effects[0].halted = true;
                    effects[0].setState((byte) 21);
                }
                if (actionCount > 80 && effects[0].stateCode == 21) {
                    effects[0].setState((byte) 19);
                }
                if (actionCount == 80) {
                    followActor = false;
                }

                if (actionCount > 110 && actionCount < 130) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 140) {
                    resetState(46);
                }
                if (actionCount == 142) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Second walk, started at 142: at or past x 450 before tick 210, the player is
                // pinned at 460.
                if (player.posX >= 450 && actionCount < 210) {
                    player.posX = 460;
                    player.setState((byte) 9);
                }
                if (actionCount == 220) {
                    TileMapView.shakeTimer = 30;
                }
                if (actionCount == 230) {
                    // The x is the map's pixel width minus 155 (170 - 55 + 40). For example, 40
                    // tiles of 16 pixels gives 640 - 155 = 485.
                    addDrawOp(TileMapView.mapSize[0] * TileMapView.tileWidth - 170 + 55 - 40, 230, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 240) {
                    // Actor 0 appears 80 pixels right of the player, at 540 when the player is
                    // pinned at 460, and high up at y 130.
                    actors[0].posX = player.posX + 80;
                    actors[0].posY = 130;
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 250) {
                    // The op is queued 100 pixels right of the player. At 260 the player enters
                    // state 17, and at 280 state 24 with nextAttack 13.
                    addDrawOp(player.posX + 100, player.posY, (byte) 83, 0, 0, 0);
                }
                if (actionCount == 260) {
                    player.setState((byte) 17);
                }
                if (actionCount == 270) {
                    resetState(47);
                }

                if (actionCount == 280) {
                    player.setState((byte) 24);
                    player.nextAttack = 13;
                }
                if (actionCount == 330) {
                    resetState(48);
                }

                if (actionCount == 340) {
                    onLevelCleared();
                    // At tick 340, every actor returns to state 9.
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 9);
                        actors[0].health = actors[0].maxEnergy;
                    }
                }
                break;

            case 19:
                if (actionCount == 1) {
                    resetState(49);
                }
                if (actionCount == 3) {
                    // Actor 0 goes to state 19 and spawns debris two ticks after resetState(49).
                    // Slot 4 is unlocked at 15.
                    actors[0].setState((byte) 19);
                    actors[0].spawnDebris();
                }
                if (actionCount == 15) {
                    onLevelCleared();
                    GameCanvas.stageUnlocked[4] = true;

                }
                break;

            case 20:
                if (actionCount == 1) {
                    // Every effect enters state 66 at tick 1. 3 * 25 - 13 = 62 is where
                    // resetState(50) runs.
                    for (int i = 0; i < effects.length; i++)
                        effects[i].setState((byte) 66);
                    followActor = true;
                }
                if (actionCount == 40) {
                    followActor = false;
                }
                if (actionCount == (3 * 25) - 13) {
                    resetState(50);
                }
                if (actionCount == 70) {
                    resetFadeIn();
                }
                if (actionCount >= 80 && actionCount <= 90) {
                    drawBackdrop();
                }
                // Inside the backdrop range (80 to 90), the player returns to state 9, every actor
                // enters 65 and every effect 19. The fade out follows at 89.
                if (actionCount == 85) {
                    player.setState((byte) 9);
                    for (int i = 0; i < actors.length; i++)
                        actors[i].setState((byte) 65);
                    for (int i = 0; i < effects.length; i++)
                        effects[i].setState((byte) 19);
                }
                if (actionCount == 89) {
                    resetFadeOut();
                }
                if (actionCount == 100) {
                    onLevelCleared();
                    phase2 = (byte) 6;
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 64);
                    }
                }
                break;

            case 21:
                if (actionCount == 1) {
                    resetState(51);
                }

                if (actionCount == 10) {
                    // Effect 0 enters state 63 at 10. The camera-follow flag is on from 10 to 30.
                    effects[0].setState((byte) 63);
                    followActor = true;
                }
                if (actionCount == 30) {
                    followActor = false;
                }
                // 2 * 25 + 4 = 54 starts the walk. At or past x 250 before tick 110 (4 * 25 + 10),
                // the player is pinned at 260.
                if (actionCount == (2 * 25) + 4) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                if (player.posX >= 250 && actionCount < (4 * 25) + 10) {
                    player.posX = 260;
                    player.setState((byte) 9);
                }
                if (actionCount == (4 * 25 + 12)) {
                    resetState(52);
                }
                // At 4 * 25 + 14 = 114 a second walk starts. At or past 500 before tick 176, the
                // player is pinned at 510; effect 0 turns right at 178.
                if (actionCount == (4 * 25 + 14)) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                    followActor = true;
                }
                if (player.posX >= 500 && actionCount < (6 * 25) + 26) {
                    player.posX = 510;
                    player.setState((byte) 9);
                }
                if (actionCount == (6 * 25 + 28)) {
                    effects[0].faceLeft = false;
                }
                if (actionCount == 190) {
                    resetState(53);
                }
                if (actionCount == 200) {
                    // Ends by switching GameCanvas to scene 1 and incrementing phase. The player's
                    // cCountdown is set to 0 and spawnY to 250.
                    onLevelCleared();
                    followActor = false;
                    GameCanvas.setScene((byte) 1);
                    phase++;
                    player.cCountdown = 0;
                    player.spawnY = 250;
                    followActor = false;
                }
                break;

            case 22:
                if (actionCount == 1) {
                    followActor = true;
                }

                if (actionCount == (1 * 25)) {
                    resetState(54);
                }
                if (actionCount == (2 * 25)) {
                    // Effect 1 walks right from tick 50 and is pinned at 360 once at or past 350,
                    // on any tick before 65.
                    effects[1].halted = true;
                    effects[1].setState((byte) 21);
                    effects[1].moveDir = 1;
                }
                if (effects[1].posX >= 350 && actionCount < (2 * 25) + 15) {
                    effects[1].posX = 360;
                    effects[1].setState((byte) 63);
                }

                if (actionCount == (2 * 25) + 20) {
                    // At 70, two identical ops are queued at (400, 250), showFps is turned on and
                    // shieldTimer set to 20. Both are turned off again at 4 * 25 + 5 = 105.
                    addDrawOp(400, 250, (byte) 66, 0, 0, 0);
                    addDrawOp(400, 250, (byte) 66, 0, 0, 0);
                    GameCanvas.showFps = true;
                    shieldTimer = 20;
                }

                if (actionCount == (2 * 25) + 24) {
                    effects[0].setState((byte) 19);
                }

                if (actionCount == (4 * 25) + 5) {
                    GameCanvas.showFps = false;
                    shieldTimer = 0;
                }

                // Frame 4 is drawn 2 pixels right of and 65 pixels above effect 2, on ticks 111 to
                // 129.
                if (actionCount > (4 * 25) + 10 && actionCount < 130) {
                    drawAnimatedFrame(effects[2].posX + 2, effects[2].posY - 65, 4, true, 1000);
                }
                if (actionCount == 140) {
                    resetState(55);
                }
                if (actionCount == 150) {
                    followActor = false;
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop at 310, pinned to 320, on any tick before 200. The walk starts at 150,
                // when the follow flag is cleared.
                if (player.posX >= 310 && actionCount < 200) {
                    player.posX = 320;
                    player.setState((byte) 9);
                }
                if (actionCount == 210) {
                    resetState(56);
                }

                if (actionCount == 220) {
                    followActor = true;
                }
                // Two separate tests on tick 220: followActor is set first, then effect 1's kind
                // becomes 8.
                if (actionCount == 220) {
                    effects[1].kind = 8;
                }
                if (actionCount == 230) {
                    resetState(57);
                }
                if (actionCount == 240) {
                    addDrawOp(effects[1].posX - 20, effects[1].posY, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 245) {
                    effects[1].setState((byte) 19);
                }
                if (actionCount == 246) {
                    // Actor 0 is placed 70 pixels inside the map's right edge. The map's pixel
                    // width is mapSize[0] times tileWidth.
                    actors[0].posX = (TileMapView.mapSize[0] * TileMapView.tileWidth) - 70;
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 260) {
                    // Effects 2 onward walk in direction 0 from 260. Once effect 2 is at or left
                    // of 350, on any tick before 275, it is set to 340 and the group to state 63.
                    // They turn right at 285.
                    for (int i = 2; i < effects.length; i++) {
                        effects[i].halted = true;
                        effects[i].setState((byte) 21);
                        effects[i].moveDir = 0;
                    }
                }
                if (effects[2].posX <= 350 && actionCount < 275) {
                    effects[2].posX = 340;
                    for (int i = 2; i < effects.length; i++) {
                        effects[i].setState((byte) 63);
                    }
                }
                if (actionCount == 285) {
                    for (int i = 2; i < effects.length; i++)
                        effects[i].faceLeft = false;
                }
                if (actionCount == 295) {
                    resetState(58);
                }
                if (actionCount == 310) {
                    for (int i = 2; i < effects.length; i++) {
                        effects[i].setState((byte) 67);
                    }
                }
                // Effects 2 onward hold state 67 from 310 to 340. Actor 0 takes state 12 at 332
                // and 9 at 340; the two tests at 340 act on different arrays.
                if (actionCount == 340) {
                    for (int i = 2; i < effects.length; i++) {
                        effects[i].setState((byte) 63);
                    }
                }

                if (actionCount == 332) {
                    actors[0].setState((byte) 12);
                }
                if (actionCount == 340) {
                    actors[0].setState((byte) 9);
                }

                // Every effect enters state 17 at 358 and 19 at 385. The scene ends at 16 * 25 =
                // 400 with actor 0's health refilled.
                if (actionCount == 358) {
                    for (int i = 0; i < effects.length; i++) {
                        effects[i].setState((byte) 17);
                    }
                }
                if (actionCount == 385) {
                    for (int i = 0; i < effects.length; i++) {
                        effects[i].setState((byte) 19);
                    }
                }
                if (actionCount == (16 * 25)) {
                    onLevelCleared();
                    followActor = false;
                    actors[0].health = actors[0].maxEnergy;
                }
                break;

            case 23:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    followActor = true;
                    player.setState((byte) 9);
                    player.posX = 300;
                    player.posY = 260;

                    // Actor 1 stands 100 pixels right of the player on the same row, at (400, 260)
                    // when the player is at (300, 260).
                    actors[1].posX = player.posX + 100;
                    actors[1].posY = player.posY;
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    resetState(59);
                }
                if (actionCount == 40) {
                    // initX is read once, so all four ops share it. With actor 1 at 400 the x
                    // values are 320, 420, 370 and 370: 50 pixels either side at actor 1's y, and
                    // 40 above and below, all shifted by -30.
                    int initX = actors[1].posX;
                    addDrawOp(initX - 50 - 30, actors[1].posY, (byte) 63, 0, 0, 0);
                    addDrawOp(initX + 50 - 30, actors[1].posY, (byte) 63, 0, 0, 0);
                    addDrawOp(initX - 30, actors[1].posY - 40, (byte) 63, 0, 0, 0);
                    addDrawOp(initX - 30, actors[1].posY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 45) {
                    // Actor 0 is set to state 19 and moved to y 220 before spawnDebris runs.
                    actors[0].setState((byte) 19);
                    actors[0].posY = 220;
                    actors[0].spawnDebris();
                }

                if (actionCount == 50) {
                    actors[1].setState((byte) 63);
                }
                if (actionCount > 55 && actionCount < 75) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 80) {
                    resetState(60);
                }
                if (actionCount == 90) {
                    // The same diamond is queued around actor 1 again at tick 90, five ticks
                    // before it enters state 19.
                    int initX = actors[1].posX;
                    addDrawOp(initX - 50 - 30, actors[1].posY, (byte) 63, 0, 0, 0);
                    addDrawOp(initX + 50 - 30, actors[1].posY, (byte) 63, 0, 0, 0);
                    addDrawOp(initX - 30, actors[1].posY - 40, (byte) 63, 0, 0, 0);
                    addDrawOp(initX - 30, actors[1].posY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 95) {
                    actors[1].setState((byte) 19);
                }
                if (actionCount == 110) {
                    resetState(61);
                }
                if (actionCount == 120) {
                    onLevelCleared();
                    followActor = false;
                    GameCanvas.stageUnlocked[5] = true;
                }
                break;

            case 24:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    player.setState((byte) 9);
                    player.posX = 150;
                    player.posY = 260;

                    // Actor 0 is placed 100 pixels right of the player on row 260. Frame 1 is
                    // drawn on ticks 36 to 54.
                    actors[0].posX = 250;
                    actors[0].posY = 260;
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }

                if (actionCount > 35 && actionCount < 55) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 70) {
                    resetState(62);
                }
                if (actionCount == 80) {
                    followActor = true;
                }
                if (actionCount == 100) {
                    // initX and initY are captured once. With actor 0 at (250, 260), the ops land
                    // at (170, 260), (270, 260), (220, 220) and (220, 300).
                    int initX = actors[0].posX;
                    int initY = actors[0].posY;
                    addDrawOp(initX - 50 - 30, initY, (byte) 63, 0, 0, 0);
                    addDrawOp(initX + 50 - 30, initY, (byte) 63, 0, 0, 0);
                    addDrawOp(initX - 30, initY - 40, (byte) 63, 0, 0, 0);
                    addDrawOp(initX - 30, initY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 105) {
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 120) {
                    resetState(63);
                }

                if (actionCount == 130) {
                    // The diamond is repeated at tick 130 around actor 0's current position, five
                    // ticks before it enters state 19.
                    int initX = actors[0].posX;
                    int initY = actors[0].posY;
                    addDrawOp(initX - 50 - 30, initY, (byte) 63, 0, 0, 0);
                    addDrawOp(initX + 50 - 30, initY, (byte) 63, 0, 0, 0);
                    addDrawOp(initX - 30, initY - 40, (byte) 63, 0, 0, 0);
                    addDrawOp(initX - 30, initY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 135) {
                    actors[0].setState((byte) 19);
                }
                if (actionCount == 140) {
                    followActor = false;
                }

                if (actionCount == 160) {
                    resetState(108);
                }

                if (actionCount == 170) {
                    onLevelCleared();
                }
                break;

            case 25:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                // Inside the backdrop range, the player is placed at (150, 260), actor 0 at (250,
                // 240) and effect 0 at (280, 270), the last two in state 63.
                if (actionCount == 15) {
                    player.setState((byte) 9);
                    player.posX = 150;
                    player.posY = 260;

                    actors[0].posX = 250;
                    actors[0].posY = 240;
                    actors[0].setState((byte) 63);

                    effects[0].posX = 280;
                    effects[0].posY = 270;
                    effects[0].setState((byte) 63);
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    followActor = true;
                }
                if (actionCount == 40) {
                    resetState(64);
                }
                if (actionCount == 50) {
                    // A 100-tick shake accompanies the attack. Actor 0 is nudged 30 pixels right
                    // at 110.
                    player.setState((byte) 24);
                    player.nextAttack = 12;
                    TileMapView.shakeTimer = 100;
                }
                if (actionCount == 110) {
                    actors[0].posX += 30;
                }
                // Two separate tests share tick 170: resetState(65) runs first, then actor 0 is
                // set to 9 and refilled. Tick 200 repeats that reset before the level clears.
                if (actionCount == 170) {
                    resetState(65);
                }
                if (actionCount == 180) {
                    followActor = false;
                }
                if (actionCount == 170) {
                    actors[0].setState((byte) 9);
                    actors[0].health = actors[0].maxEnergy;
                }
                if (actionCount == 200) {
                    effects[0].setState((byte) 19);
                    actors[0].setState((byte) 9);
                    actors[0].health = actors[0].maxEnergy;
                    onLevelCleared();
                }
                break;

            case 26:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                // Inside the backdrop range, the player and effect 0 share x 130 on rows 240 and
                // 270, and actor 0 faces them from (300, 260).
                if (actionCount == 15) {
                    followActor = true;
                    player.setState((byte) 9);
                    player.posX = 130;
                    player.posY = 240;

                    actors[0].posX = 300;
                    actors[0].posY = 260;
                    actors[0].faceLeft = true;
                    actors[0].setState((byte) 63);

                    effects[0].posX = 130;
                    effects[0].posY = 270;
                    effects[0].faceLeft = false;
                    effects[0].setState((byte) 63);
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    resetState(66);
                }
                if (actionCount == 40) {
                    addDrawOp(160, 290, (byte) 63, 0, 0, 0);
                }

                // Scroller variant 1 is drawn on ticks 43 to 99. Frame 0 overlaps it on ticks 51
                // to 69.
                if (actionCount > 42 && actionCount < 100) {
                    drawScroller(180, 270, 36, (byte) 1);
                }

                if (actionCount > 50 && actionCount < 70) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }

                if (actionCount == 80) {
                    resetState(67);
                }
                if (actionCount == 90) {
                    // From 90 to 115, one op every five ticks lands at a random spot: x is the
                    // player's x plus randomBetween(-50, 150), minus 30, and y comes from
                    // randomBetween(220, 300). With the player at 130 and a draw of 0, x is 100.
                    addDrawOp(player.posX + randomBetween(-50, 150) - 30, randomBetween(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 95) {
                    addDrawOp(player.posX + randomBetween(-50, 150) - 30, randomBetween(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 100) {
                    addDrawOp(player.posX + randomBetween(-50, 150) - 30, randomBetween(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 105) {
                    addDrawOp(player.posX + randomBetween(-50, 150) - 30, randomBetween(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 110) {
                    addDrawOp(player.posX + randomBetween(-50, 150) - 30, randomBetween(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 115) {
                    addDrawOp(player.posX + randomBetween(-50, 150) - 30, randomBetween(220, 300), (byte) 63, 0, 0, 0);
                }

                // Actor 0 leaves in state 19 at 100, while the random ops are still being queued.
                if (actionCount == 100) {
                    actors[0].setState((byte) 19);
                }
                if (actionCount == 125) {
                    resetFadeIn();
                }
                if (actionCount >= 135 && actionCount <= 150) {
                    drawBackdrop();
                }
                if (actionCount == 140) {
                    // onLevelCleared runs before startPhase(4, 18) here, unlike scene 8, which
                    // calls startPhase first.
                    onLevelCleared();
                    startPhase(4, (byte) 18);
                }
                break;

            // A curScene outside 0 to 26 runs no steps, but the counter below still advances.
            default:
                break;
        }
        // The increment comes after the scene step, so a step keyed to n runs while the counter
        // reads n. In any other canvas state the counter holds, and the range steps for the
        // current tick repeat on every call.
        if (GameCanvas.currentState == 7)
            actionCount++;
    }
}
