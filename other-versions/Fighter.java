/**
 * Runs one combat actor, either the player (lifeTicks 0) or an enemy (lifeTicks 3 or 4), as a
 * frame-script state machine. setState only records nextState. The next update() copies it into
 * actorType, resets the frame counter gravityValue and then steps a script from AnimData:
 * runFrameScript for the player, advanceFrame followed by think for enemies. A script row ends by
 * looping or by calling setState with the row's second byte. Movement goes through moveBy or
 * moveWithCollision, which probe EnemyManager.hud at the box edges that setBodyBoxes sets. Damage
 * arrives through takeDamage or takeHitAmount, and draw() renders the result. Every instance
 * shares the statics world, groundOffset, restoreStats and boxBuffer, and reads
 * EnemyManager.player.
 */
public final class Fighter extends Entity {
    public static final byte IDLE_STATE = 0;
    public static final byte STEP_FAST = 3;
    public static final byte STEP_SLOW = 4;
    public static final byte MAX_POWER = 100;
    public static final byte RUN_LIMIT = 102;
    public byte jumpSpeedX = 8;
    public byte jumpSpeedY = 6;
    /**
     * Shared by all fighters: reset adds it to hitY, and it shifts the enemy sprite's y and the
     * state 10 effect's y.
     */
    public static byte groundOffset = 0;
    /**
     * Static, so every Fighter uses the manager passed to the most recent constructor call.
     */
    public static EnemyManager world;
    /**
     * Requested state: setState writes it, and update copies it into actorType at the start of the
     * next tick.
     */
    public byte nextState;
    /**
     * Decremented once per update. While it is positive, takeDamage returns at once and an enemy's
     * gauge is drawn. takeDamage sets it to 4, takeHitAmount sets it to 15 and several enemy
     * states set it to 1.
     */
    public byte attackCooldown;
    /**
     * Current frame byte read from the frame table; it also selects the 8-byte box entry, and draw
     * returns early when it is -1.
     */
    byte frameIndex2;
    boolean needsRedraw;
    int spawnX;
    int spawnY;
    /**
     * Static one-shot flag: the next reset refills armor and rank and then clears it.
     */
    static boolean restoreStats = false;
    /**
     * Player position snapshot taken when a target is chosen; tracking chases this point, not the
     * live player.
     */
    int targetX;
    int targetY;
    /**
     * Scratch tables that update sets back to null every tick and that draw and advanceFrame
     * rebuild when needed.
     */
    byte[] hitOffsets = null;
    byte[] hitTimings = null;
    byte[] animSequence = null;
    int[] hitBoxes = null;
    int[] bodyBoxes = null;
    int tempIndex;
    /**
     * Frame number at which state 44 ends, set to 15 plus randomRange(2, 8) when state 43
     * finishes.
     */
    int retreatTimer;
    boolean flipped;
    boolean wasHit;
    int savedX = 0;
    int savedY = 0;
    int lastHitTick;
    /**
     * buildHitBoxes allocates a fresh int[4] here on each call, so arrays it returned earlier keep
     * their values.
     */
    static int[] boxBuffer;
    /**
     * Vertical offset added to the sprite's y when drawn; air and hurt states change it frame by
     * frame, and negative values lift the sprite.
     */
    int velocityDelta;
    /**
     * For the player, set every tick in idle state 9 and cleared on frame 1 of state 13.
     * takeHitAmount ignores hits and trySpecial refuses while it is false, and draw picks its
     * branch from it.
     */
    boolean isAttacking = false;
    boolean stunned;
    boolean enabled = true;
    int tickCount = 0;
    /**
     * Frame at which player state 10 ends: 5 when the attack starts, then raised to 11, 17 and 34
     * by further presses of key 53.
     */
    byte comboStep;
    final byte comboFirst;
    final byte comboSecond;
    final byte comboThird;
    final byte comboLast;
    /**
     * State that runFrameScript enters once state 24 reaches frame 6.
     */
    byte pendingState;
    boolean isBoss;
    /**
     * Only written by setDirection, and only when isBoss is true, so it must be non-null before a
     * boss is steered upward.
     */
    int[] flags;
    boolean marked;
    int markIndex;
    boolean hasTarget;
    /**
     * Number of ticks trackTarget waits before deciding again. It starts at 20 and is rerolled
     * with randomRange(15, 25).
     */
    int thinkDelay;
    /**
     * Shared by think and trackTarget; each resets it when its wait expires.
     */
    int thinkCounter;

    public Fighter(EnemyManager world) {
        comboFirst = 5;
        comboSecond = 11;
        comboThird = 17;
        comboLast = 34;
        isBoss = false;
        markIndex = -1;
        thinkDelay = 20;
        this.world = world;
        // Holding values that setState overwrites with posX and posY on entering state 13.
        this.velocity = -500;
        this.stepCounter = -500;

    }

    /**
     * Puts the fighter straight into idle state 9 with the player variant (lifeTicks 0). actorType
     * is set together with nextState, so update sees no change and does not reset the frame again.
     */
    public void reset(int type) {
        this.nextState = 9;
        this.actorType = 9;
        this.gravityValue = 0;
        this.attackCooldown = 0;
        this.lifeTicks = 0;
        // A spawn point of exactly (0, 0) is treated as unset and falls back to (30, 250).
        if (spawnX == 0 && spawnY == 0) {
            posY = 250;
            posX = 30;
        } else {
            posX = spawnX;
            posY = spawnY;
        }
        this.layer = posY;
        this.hitX = posX;
        this.hitY = posY;
        hitY += groundOffset;
        // Consumes restoreStats: armor is refilled to ammo and rank to kills, then the flag is
        // cleared so the refill happens once.
        if (this.restoreStats) {
            this.armor = ammo;
            this.rank = kills;
            this.restoreStats = false;
        }
    }

    /**
     * Resolves the move on X first and then on Y at the new X, so a diagonal move can slide along
     * a wall. Blocked axes snap the position next to the blocking tile instead of applying the
     * delta.
     */
    public void moveBy(int dx, int dy) {
        // Refreshes animSpeed, animFrame and energy for this lifeTicks variant before they are
        // used as box extents.
        setBodyBoxes();
        TileMap hud = EnemyManager.hud;
        int size = 8;
        // 按碰撞框边缘计算探测偏移
        int offsetX = dx + (dx > 0 ? animSpeed : dx == 0 ? 0 : -animFrame);
        // Moving up probes size (8) pixels above the feet plus dy; moving down probes at the feet
        // plus dy.
        int offsetY = dy + (dy < 0 ? -size : 0);
        boolean action = false;
        boolean skill = false;
        // 检测地图的碰撞
        if (!hud.isWalkable(posX + offsetX, posY - size / 2)
                || !hud.isWalkable(posX + offsetX, posY - 1)
                || !hud.isWalkable(posX + offsetX, posY - size)) {
            skill = true;
            if (dx < 0) {
                // Snaps the left edge just past the blocking tile's right side. With tileWidth 16
                // and probe 76 this gives 64 + 16 + 18 + 1 = 99.
                posX = (short) (((posX + offsetX) / TileMap.tileWidth * TileMap.tileWidth) + TileMap.tileWidth + animFrame + 1);
            } else if (dx > 0) {
                // Moving right places the right extent one pixel before the tile column that holds
                // the probe.
                posX = (short) (((posX + offsetX) / TileMap.tileWidth * TileMap.tileWidth) - animSpeed - 1);
            }
        } else {
            posX += dx;
        }
        // Checks three points across the body width at the probe row. With animSpeed and animFrame
        // both 18, the middle probe is at posX itself.
        if (!hud.isWalkable(posX - animFrame, posY + offsetY)
                || !hud.isWalkable(posX + (animSpeed - animFrame) / 2, posY + offsetY)
                || !hud.isWalkable(posX + animSpeed, posY + offsetY)) {
            action = true;
            if (dy < 0) {
                // A blocked upward move places the feet size + 1 pixels below the bottom of the
                // blocking tile row.
                posY = (short) (((posY + offsetY) / TileMap.tileHeight * TileMap.tileHeight) + TileMap.tileHeight + size + 1);
            } else if (dy > 0) {
                // A blocked downward move puts the feet one pixel above the tile row that holds
                // the probe.
                posY = (short) (((posY + offsetY) / TileMap.tileHeight * TileMap.tileHeight) - 1);
            }
        } else {
            posY += dy;
        }
        // Clamping to the map bounds happens only while the canvas is in state 7. x stays within
        // [0, map width - energy], and y within [2 * tileWidth, map rows * tileWidth - 1].
        if (GameCanvas.currentState == 7) {
            posX = (short) Math.max(0, posX);
            posX = (short) Math.min(posX, TileMap.mapSize[0] * TileMap.tileWidth - energy);
            posY = (short) Math.max(TileMap.tileWidth * 2, posY);
            posY = (short) Math.min(posY, TileMap.mapSize[1] * TileMap.tileWidth - 1);
        }
    }

    public void update() {
        // Per-tick scratch data is dropped; hitX and hitY are rebuilt below from posX, posY and
        // hitboxSize as the draw anchor.
        this.hitOffsets = null;
        this.hitTimings = null;
        this.animSequence = null;
        this.hitX = 0;
        this.hitY = 0;

        // A state requested since the last tick takes effect here, and its frame counter restarts
        // at 0.
        if (this.nextState != this.actorType) {
            gravityValue = 0;
            this.actorType = this.nextState;
        }
        if (this.attackCooldown > 0) {
            attackCooldown--;
        }
        // Any lifeTicks other than 0, 3 or 4 gets no script, AI or anchor update.
        switch (lifeTicks) {
            case 3:// 普通怪物
                advanceFrame(AnimData.enemyFrames);
                // Passes this fighter as think's first argument and the real player as the second,
                // so inside think the parameter named player is the enemy itself.
                think(this, EnemyManager.player, 60);
                this.hitX += posX;
                this.hitY += posY + hitboxSize;
                break;
            case 4:
                advanceFrame(AnimData.strongEnemyFrames);
                think(this, EnemyManager.player, 60);
                this.hitX += posX;
                this.hitY += posY + hitboxSize;
                break;
            case 0:// 玩家
                this.runFrameScript(AnimData.playerFrames);
                // Boxes are rebuilt after the script, because the script may have changed
                // frameIndex2.
                setBodyBoxes();
                this.hitY += posY + hitboxSize;
                this.hitX = posX;
                break;
        }

    }

    // 设置本身物体的前后左右大小
    public void setBodyBoxes() {
        // The player builds its boxes with !facingLeft and enemies with facingLeft, matching draw,
        // which flips the player sprite by facingLeft and enemy sprites by !facingLeft. Other
        // lifeTicks values leave the extents as they were.
        switch (lifeTicks) {
            case 0:
                this.animSpeed = 18;
                this.animFrame = 18;
                this.energy = 30;
                this.jumpTimer = 8;
                this.hitboxSize = 0;
                this.attackTimer = 0;
                hitBoxes = buildHitBoxes(AnimData.playerBoxes, frameIndex2, true, !facingLeft);
                bodyBoxes = buildHitBoxes(AnimData.playerBoxes, frameIndex2, false, !facingLeft);
                this.power = 40;
                break;
            case 3:// 普通怪物
                this.animFrame = 18;
                this.animSpeed = 18;
                this.energy = 28;
                this.jumpTimer = 8;
                this.hitboxSize = 0;
                this.attackTimer = 0;
                hitBoxes = buildHitBoxes(AnimData.enemyBoxes, frameIndex2, true, facingLeft);
                bodyBoxes = buildHitBoxes(AnimData.enemyBoxes, frameIndex2, false, facingLeft);
                this.power = 40;
                break;
            case 4:
                this.power = 40;
                this.animFrame = 18;
                this.animSpeed = 18;
                this.energy = 28;
                this.jumpTimer = 8;
                this.hitboxSize = 0;
                this.attackTimer = 0;
                hitBoxes = buildHitBoxes(AnimData.strongEnemyBoxes, frameIndex2, true, facingLeft);
                bodyBoxes = buildHitBoxes(AnimData.strongEnemyBoxes, frameIndex2, false, facingLeft);
                break;
        }
    }

    // 敌人的动作流程处理
    public void advanceFrame(byte[][] frameTable) {
        // Frame table rows are [state, next state, frame...], so a row has length - 2 frames. If
        // no row matches actorType, the tick does nothing.
        int fi = findFrame(actorType, frameTable);
        if (fi == -1) {
            return;
        }
        // Picks the sprite frame for the current step before the state-specific behaviour runs.
        frameIndex2 = frameTable[fi][2 + gravityValue];
        switch (actorType) {
            case 9:// 待机
                velocityDelta = 0;
                wasHit = false;
                // After frame 1 of idle, the enemy is flagged as having a target, although
                // trackTarget only acts on that flag in state 21.
                if (gravityValue > 1) {
                    hasTarget = true;
                }
                break;
            case 17:
                hasTarget = true;
                attackCooldown = 1;
                break;
            case 8:
                // On the first frame of state 8, drawEffects credits the player and spawns drops,
                // so this runs once per entry into the state.
                if (gravityValue == 0) {
                    this.drawEffects();
                }
                wasHit = false;
                break;
            case 42:
                velocityDelta = 0;
                wasHit = false;
                break;
            // Rises 5 pixels per frame for six frames while drifting 2 pixels against its facing.
            // At frame 6 it switches to 44, snapshots the player position and sets when 44 will
            // end.
            case 43: {
                hitTimings = new byte[]{-5, -5, -5, -5, -5, -5};
                if (gravityValue >= hitTimings.length) {
                    setState((byte) 44);
                    hasTarget = true;
                    targetX = EnemyManager.player.posX;
                    targetY = EnemyManager.player.posY;
                    retreatTimer = 15 + world.randomRange(2, 8);
                } else {
                    velocityDelta += hitTimings[gravityValue];
                    moveWithCollision(facingLeft ? 2 : -2, 0);
                }
                attackCooldown = 1;
            }
            break;
            // Walk step: direction 0 or 1 moves by comboCount horizontally and faces that way, and
            // direction 2 or 3 moves by maxHealth vertically. A dead walker is sent to 19.
            case 21:
                if (this.armor <= 0) {
                    setState((byte) 19);
                }
                wasHit = false;
                velocityDelta = 0;
                // Records the position before the step is taken.
                savedX = posX;
                savedY = posY;
                switch (score) {
                    case 0:
                        moveWithCollision(-comboCount, 0);
                        facingLeft = true;
                        break;
                    case 1:
                        moveWithCollision(comboCount, 0);
                        facingLeft = false;
                        break;
                    case 2:
                        moveWithCollision(0, -maxHealth);
                        break;
                    case 3:
                        moveWithCollision(0, +maxHealth);
                        break;
                }
                break;
            // Drifts 2 pixels opposite its facing and lifts the sprite 2 more pixels each frame.
            case 40:
                moveWithCollision(facingLeft ? 2 : -2, 0);
                velocityDelta -= 2;
                attackCooldown = 1;
                break;
            case 44: {
                // On the first frame, picks a vertical drift: randomRange(0, 3) - 3 when posY is
                // below the player's posY, otherwise randomRange(0, 3).
                if (gravityValue == 0) {
                    if (posY < EnemyManager.player.posY) {
                        weaponType = world.randomRange(0, 3) - 3;
                    } else {
                        weaponType = world.randomRange(0, 3);
                    }
                }
            }
            // While lifted, the sprite drops 4 per frame as the fighter moves 8 pixels plus the
            // chosen drift. For example, -30 reaches 2 after eight frames, which triggers the
            // switch to 45 just below in the same tick.
            if (velocityDelta < 0) {
                velocityDelta += 4;
                moveWithCollision(facingLeft ? 8 : -8, weaponType);
                if (wasHit) {

                }
            }
            if (velocityDelta >= 0) {
                velocityDelta = 0;
                weaponType = 0;
                setState((byte) 45);
            }
            // On reaching retreatTimer frames, the state ends: 19 if armor is gone, otherwise
            // idle.
            if (gravityValue == (retreatTimer)) {
                if (armor <= 0) {
                    setState((byte) 19);
                } else {
                    setState((byte) 9);
                    this.flipped = false;
                }
            }
            break;
            case 45:
                // Sets a bounce by frame, which rises to 20 and back to 0. It is indexed by
                // gravityValue, so the state 45 row can have at most 7 frames.
                hitTimings = new byte[]{-5, -10, -15, -20, -12, -5, 0};
                velocityDelta = hitTimings[gravityValue];
                moveWithCollision(facingLeft ? 5 : -5, 0);
                break;
            case 46:
                velocityDelta = 0;
                break;
        }
        // Frames advance only in canvas states 7 and 43; otherwise the same frame and its movement
        // repeat every tick.
        if (GameCanvas.currentState == 7 || GameCanvas.currentState == 43) {
            gravityValue++;
        }
        // When the last frame has played, a row whose next state equals its own loops, and any
        // other row moves on to its next state.
        if (gravityValue == frameTable[fi].length - 2) {
            if (frameTable[fi][0] == frameTable[fi][1]) {
                gravityValue = 0;
            } else {
                // Leaving 45 with no armor left goes to 8 instead of the row's next state.
                if (actorType == 45) {
                    if (armor <= 0) {
                        setState((byte) 8);
                    } else {
                        setState(frameTable[fi][1]);
                    }
                } else {
                    setState(frameTable[fi][1]);
                }
            }
        }
    }

    /**
     * Adds this fighter's invulnTimer (150 or 180 for spawned enemies) to the given fighter's.
     * drawEffects uses it to credit the player.
     */
    public void pushBack(Fighter fighter) {
        ((Fighter) fighter).invulnTimer += invulnTimer;
    }

    public void checkBlockedHit() {
        // Once the player's invulnTimer reaches targetIndex, the player is not in states 11 to 14
        // or 20, and this fighter's isAttacking is set, the player is promoted. The threshold is
        // subtracted, so a remainder carries over: 330 against 300 leaves 30.
        if (EnemyManager.player.invulnTimer >= EnemyManager.player.targetIndex && EnemyManager.player.actorType != 12 && EnemyManager.player.actorType != 13 && EnemyManager.player.actorType != 11 && EnemyManager.player.actorType != 20 && EnemyManager.player.actorType != 14) {
            if (isAttacking) {
                EnemyManager.player.scale++;
                EnemyManager.player.invulnTimer -= EnemyManager.player.targetIndex;
                MenuScreen.saveCounter += 2;
                EnemyManager.app.hud.onLevelUp();
                // Promotion refills the player's armor and rank to their maxima and enters state
                // 18.
                EnemyManager.player.armor = EnemyManager.player.ammo;
                EnemyManager.player.rank = EnemyManager.player.kills;
                EnemyManager.player.setState((byte) 18);
            }
        }
    }

    public void drawEffects() {
        pushBack(EnemyManager.player);
        // The effect flips with facing. The two independent chance(5) rolls can drop neither, one
        // or both pickup kinds, centred 25 pixels above the feet.
        world.addEffect(posX, posY + 5, (byte) 8, facingLeft ? 1 : 0, 0, 0);
        if (EnemyManager.chance(5)) {
            world.addPickup(posX + energy / 2, (posY - 25), 0, 0);
        }
        if (EnemyManager.chance(5)) {
            world.addPickup(posX + energy / 2, (posY - 25), 1, 0);
        }
    }

    // 查找状态对应的帧序列，找不到返回 -1
    public int findFrame(int frameId, byte[][] frameTable) {
        // Linear scan where the first matching row wins, so a state listed twice only uses its
        // first row.
        for (int frame = 0; frame < frameTable.length; frame++) {
            if (frameTable[frame][0] == frameId) {
                return frame;
            }
        }
        return -1;
    }

    // 执行当前动作流程，引用AnimData
    public void runFrameScript(byte[][] frameTable) {
        // Each player tick changes a frameDelay of 400 to 70.
        if (GameMIDlet.frameDelay == 400) {
            GameMIDlet.frameDelay = 70;
        }
        int fi = findFrame(actorType, frameTable);
        if (fi == -1) {
            return;
        }
        // Zero armor forces state 8 unless the player is already in it, and no frame is played on
        // that tick.
        if (armor <= 0 && actorType != 8) {
            setState((byte) 8);
        } else {
            frameIndex2 = frameTable[fi][2 + gravityValue];
            switch (actorType) {
                case 10:
                    // The attack ends at comboStep, which resets to 5 so the next attack starts
                    // short.
                    if (gravityValue == comboStep) {
                        setState((byte) 9);
                        comboStep = 5;
                    }
                    // From frame 24 on, the player lunges 30 pixels per tick in two
                    // collision-checked steps of 15, so a wall stops the lunge at its edge.
                    if (gravityValue >= 24) {
                        if (facingLeft) {
                            this.moveBy(-15, 0);
                            this.moveBy(-15, 0);
                        } else {
                            this.moveBy(15, 0);
                            this.moveBy(15, 0);
                        }
                    }
                    if (gravityValue == 19) {
                        // On frame 19, spawns effect 45, placed 55 pixels left when facingLeft is
                        // false.
                        world.addEffect(!facingLeft ? (posX - 55) : posX, !facingLeft ? (posY + groundOffset - 30) : posY + groundOffset - 30, (byte) 45, !facingLeft ? 0 : 1, 0, 0);
                    }
                    break;
                case 6:
                    // Rises 6 per frame and moves 6 pixels in the current direction without tile
                    // checks.
                    velocityDelta -= 6;
                    switch (score) {
                        case 0:
                            posX -= 6;
                            break;
                        case 1:
                            posX += 6;
                            break;
                        case 2:
                            posY -= 6;
                            break;
                        case 3:
                            posY += 6;
                            break;
                    }
                    break;
                case 7:
                    velocityDelta += 6;
                    break;
                case 9: // 待机
                    velocityDelta = 0;
                    // A zero move still runs moveBy's map clamp each idle tick.
                    this.moveBy(0, 0);
                    // Idle re-arms the player, so hits and specials work again after state 13.
                    isAttacking = true;
                    break;
                case 24:
                    // After six frames the state becomes pendingState, which trySpecial sets
                    // before entering 24.
                    if (gravityValue >= 6) {
                        setState(pendingState);
                    }
                    if (gravityValue == 2) {

                    }
                    break;
                case 18:
                    if (gravityValue == 0) {
                        if (facingLeft) {
                            world.addEffect(posX - 30 + 10, posY, (byte) 22, 0, 0, posY);
                        } else {
                            world.addEffect(posX - 30, posY, (byte) 22, 0, 0, posY);
                        }
                    }
                    break;
                case 17:
                    // Knockback pushes the player 4 pixels per frame against its facing.
                    this.moveBy(facingLeft ? 4 : -4, 0);
                    break;
                case 21: {
                    switch (score) {
                        case 0:
                            // Walking moves jumpSpeedX (8) horizontally or jumpSpeedY (6)
                            // vertically per tick in the direction held in score.
                            moveBy(-jumpSpeedX, 0);
                            break;
                        case 1:
                            moveBy(jumpSpeedX, 0);
                            break;
                        case 2:
                            moveBy(0, -jumpSpeedY);
                            break;
                        case 3:
                            moveBy(0, jumpSpeedY);
                            break;
                    }
                    velocityDelta = 0;
                }
                break;
                case 13: {
                    // Hits are ignored from frame 1 on, because takeHitAmount requires
                    // isAttacking.
                    if (gravityValue == 1) {
                        isAttacking = false;
                    }
                    // onInterrupt sets stunned, which freezes movement in this state until a
                    // direction key clears it.
                    if (!stunned) {
                        switch (score) {
                            case 0:
                                moveBy(-jumpSpeedX, 0);
                                break;
                            case 1:
                                moveBy(jumpSpeedX, 0);
                                break;
                            case 2:
                                moveBy(0, -jumpSpeedY);
                                break;
                            case 3:
                                moveBy(0, jumpSpeedY);
                                break;
                        }
                    }
                }
                break;
            }
            // The player's frame advances every tick, whatever the canvas state.
            gravityValue++;
            if (gravityValue == frameTable[fi].length - 2) {
                // The end of death state 8 resets the screen shake and switches the canvas to
                // state 15 instead of looping.
                if (actorType == 8) {
                    hitX += posX;
                    hitY += posY;
                    TileMap.shakeTimer = 0;
                    GameCanvas.changeState((byte) 15);
                } else {
                    if (frameTable[fi][0] == frameTable[fi][1]) {
                        gravityValue = 0;
                    } else {
                        setState(frameTable[fi][1]);
                    }
                }
            }
        }
    }

    // 绘制怪的血条
    public void drawGauge(int x, int y) {
        // Only enemies have a gauge.
        switch (lifeTicks) {
            case 3:// 普通怪物
            case 4:
                drawBarFrame(x - 70, y, armor, ammo, 1000);
                break;
        }
    }

    void drawBarFrame(int x, int y, int barWidth, int barHeight, int zIndex) {
        drawBarBox(x, y, 71, 11, 66, true, 0, zIndex);
        // The fill is 65 * armor / ammo pixels wide, for example 32 at 50 of 100. The parameters
        // named barWidth and barHeight carry armor and ammo, so ammo must be nonzero.
        drawBarBox(x, y, 71, 11, 65 * barWidth / barHeight, false, 0xff0000, zIndex + 1);
    }

    void drawBarBox(int x, int y, int barWidth, int barHeight, int fillWidth, boolean border, int hp, int zIndex) {
        // The border is three nested rectangles, each 1 pixel further in and one z-level higher.
        // The fill sits 3 pixels in at zIndex + 3, above the border.
        if (border) {
            Draw.drawRect((byte) 1, x, y, barWidth, barHeight, false, 20, 0, zIndex);
            Draw.drawRect((byte) 1, x + 1, y + 1, barWidth - 2, barHeight - 2, false, 20, 0xffff, zIndex + 1);
            Draw.drawRect((byte) 1, x + 2, y + 2, barWidth - 4, barHeight - 4, false, 20, 0, zIndex + 2);
        } else {
            Draw.drawRect((byte) 1, x + 3, y + 3, fillWidth, barHeight - 5, true, 20, hp, zIndex + 3);
        }
    }

    /**
     * Acts only while the actor walks (state 21). Without a target it waits thinkDelay ticks, then
     * either goes to 42 (chance 20) or snapshots the player as its target.
     */
    public void trackTarget(Entity actor, Entity enemy, int radius) {
        if (actor.actorType != 21) {
            return;
        }
        if (!this.hasTarget) {
            if (++this.thinkCounter > thinkDelay) {
                thinkCounter = 0;
                if (world.chance(20)) {
                    setState((byte) 42);
                } else {
                    hasTarget = true;
                    targetX = EnemyManager.player.posX;
                    targetY = EnemyManager.player.posY;
                }
            }
        } else {
            int fromX = posX + energy / 2;
            int toX = targetX + EnemyManager.player.energy / 2;
            // Aligns vertically first and steps up or down until within 4 pixels. It then snaps
            // posY to the target and turns horizontally.
            if (Math.abs(targetY - this.posY) > 4) {
                if (targetY > this.posY) {
                    this.setDirection((byte) 3);
                } else {
                    this.setDirection((byte) 2);
                }
            } else {
                this.posY = targetY;
                if (actor.posX < targetX) {
                    this.setDirection((byte) 1);
                    this.facingLeft = false;
                } else {
                    this.setDirection((byte) 0);
                    this.facingLeft = true;
                }
                // Attacks when the two centres are closer than radius. For example, centres 120
                // and 170 with radius 60 give 50 < 60, so state 24 follows and the target is
                // dropped.
                if (Math.abs(fromX - toX) < radius) {
                    this.setStateFor(actor, (byte) 24);
                    hasTarget = false;
                }
            }
        }
    }

    // 敌人根据当前状态决定下一步行动
    public void think(Entity player, Entity enemy, int radius) {
        // Dead enemies make no decisions.
        if (this.armor <= 0) {
            return;
        }
        int px_t = player.posX + player.energy / 2;
        int ex_t = enemy.posX + enemy.energy / 2;
        switch (player.actorType) {
            case 9: // 怪物追踪
                // When idle, the enemy decides every sixth tick: 50% go to 42, otherwise 60%
                // attack (state 10), and the rest also go to 42.
                if (++this.thinkCounter > 5) {
                    thinkCounter = 0;
                    if (world.chance(50)) {
                        setState((byte) 42);
                    } else if (world.chance(60)) {
                        this.setStateFor(player, (byte) 10);
                    } else {
                        setState((byte) 42);
                    }
                }
                break;
            // Gives up and returns to idle when it is more than 200 pixels right of the player.
            case 21:if (player.posX > enemy.posX + 200) {
                setState((byte) 9);
            } else {
                trackTarget(this, EnemyManager.player, radius);
            }
            break;
            case 10:
            case 11:
            case 12:
            case 13:
                // Attack and hurt states drop any target.
                this.hasTarget = false;
                break;
            case 42:
                // After 15 ticks in 42, it faces the player's centre, picks a direction, starts
                // walking and rerolls thinkDelay.
                if (++this.thinkCounter >= 15) {
                    this.thinkCounter = 0;
                    this.faceTarget(posX + 1, posY, enemy.posX + enemy.energy / 2, enemy.posY);
                    setState((byte) 21);
                    thinkDelay = world.randomRange(15, 25);
                }
                break;
            default:
                break;
        }
    }

    void setStateFor(Entity enemy, byte nextState) {
        // Zeroes spawnDelay, the index that draw uses to step the player's animSequence. The new
        // state is then set the same way for every lifeTicks.
        this.spawnDelay = 0;
        switch (enemy.lifeTicks) {
            case 4:
                setState(nextState);
                break;
            default: {
                setState(nextState);
            }
            break;
        }
    }

    // 计算当前帧的碰撞框（x, y, 宽, 高）
    int[] buildHitBoxes(byte[] table, int fi, boolean isDamageBox, boolean facingLeft) {
        // Each frame has 8 table bytes: the first four are the body box corners and the next four
        // the damage box.
        int base = 0;
        if (isDamageBox) {
            base = 4;
        }
        boxBuffer = null;
        boxBuffer = new int[4];
        // Output is [x, y, width, height], with width |b0 - b2|, height |b1 - b3| and y = b3. When
        // not facing left, x becomes -(b0 + width). For example, bytes 2, -40, 12, 0 give width
        // 10, height 40, y 0 and x -12, mirroring the box about the anchor.
        boxBuffer[0] = table[base + fi * 8] + (facingLeft ? 0 : Math.abs(table[base + fi * 8 + 0] - table[base + fi * 8 + 2]));
        boxBuffer[1] = table[base + fi * 8 + 3];
        boxBuffer[2] = Math.abs(table[base + fi * 8 + 0] - table[base + fi * 8 + 2]);
        boxBuffer[3] = Math.abs(table[base + fi * 8 + 1] - table[base + fi * 8 + 3]);

        if (facingLeft == false) {
            boxBuffer[0] = -boxBuffer[0];
        }

        Object obj = null;
        return boxBuffer;
    }

    public void applyFrameData(byte[] table, int fi, boolean facingLeft) {

    }


    public void draw() {
        // Boxes are refreshed before drawing, since facing may have changed since update.
        setBodyBoxes();
        if (frameIndex2 == -1) {
            return;
        }
        // 绘制怪物血条
        if (lifeTicks != 0 && attackCooldown > 0) {
            drawGauge(TileMap.cameraX + 176, TileMap.cameraY);
        }
        switch (lifeTicks) {
            case 0:// 玩家
                // A player in state 19 is not drawn.
                if (actorType == 19) {
                    return;
                }
                // While isAttacking is false, the player is drawn by draw-side stepping: each call
                // advances spawnDelay through animSequence and shifts x by hitOffsets of the frame
                // (0, 12 or 23).
                if (!isAttacking) {
                    hitOffsets = new byte[]{
                            0, 12, 23, 40, 58
                    };
                    animSequence = new byte[]{0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2};
                    world.drawTargetArea(posX - hitOffsets[animSequence[spawnDelay]] - 40, posY, animSequence[spawnDelay], facingLeft, posY);
                    spawnDelay++;
                    // Stops at index 47 of 48, so the last entry is never drawn, then returns to
                    // idle and resets the index.
                    if (spawnDelay == animSequence.length - 1) {
                        setState((byte) 9);
                        spawnDelay = 0;
                    }
                } else {
                    if (facingLeft) {
                        // When facing left, the shadow is shifted 2 pixels right.
                        Collision.drawShadow(hitX - animFrame + 2, hitY + 1, energy, jumpTimer, posY - 30);
                    } else {
                        Collision.drawShadow(hitX - animFrame, hitY + 1, energy, jumpTimer, posY - 30);
                    }
                    Draw.drawSprite(22, frameIndex2, hitX, hitY + velocityDelta, AnimData.playerSprites, AnimData.playerSpriteFrames, facingLeft, false, posY);
                    applyFrameData(AnimData.playerBoxes, frameIndex2, !facingLeft);
                }
                break;
            case 3:// 普通怪物
                Collision.drawShadow(hitX - animFrame, hitY + 1, energy, jumpTimer, posY);
                // Enemy sprites add groundOffset and flip by !facingLeft, the opposite of the
                // player.
                Draw.drawSprite(2, frameIndex2, hitX, hitY + groundOffset + velocityDelta, AnimData.enemySprites, AnimData.enemySpriteFrames, !facingLeft, false, posY);
                applyFrameData(AnimData.enemyBoxes, frameIndex2, facingLeft);
                break;
            case 4:
                Collision.drawShadow(hitX - animFrame, hitY + 1, energy, jumpTimer, posY);
                Draw.drawSprite(3, frameIndex2, hitX, hitY + groundOffset + velocityDelta, AnimData.strongEnemySprites, AnimData.strongEnemySpriteFrames, !facingLeft, false, posY);
                applyFrameData(AnimData.strongEnemyBoxes, frameIndex2, facingLeft);
                break;
        }
    }


    public void onKeyPressed(int key) {
        switch (key) {
            case 53:
                // In idle, a successful pickup collection consumes the press. Otherwise object
                // interaction runs and the attack or combo logic follows.
                if (actorType == 9 && world.collectPickup()) {
                    return;
                }
                world.hud.checkObjectInteraction();
                if (actorType == 9) {
                    // Attacks start only from idle and not in stage 10.
                    if (EnemyManager.stage != 10) {
                        setState((byte) 10);
                        comboStep = 5;
                    }
                } else if (actorType == 10) {
                    // Each press during the attack extends its end frame one step: 5 to 11, 11 to
                    // 17, 17 to 34. Presses after 34 do nothing.
                    if (comboStep == 5) {
                        comboStep = 11;
                    } else if (comboStep == 11) {
                        comboStep = 17;
                    } else if (comboStep == 17) {
                        comboStep = 34;
                    }
                }
                break;
            case 52:// 向左移动
                // From idle, a direction key starts walking; in state 13 it only steers and clears
                // stunned. Other states ignore it.
                if (actorType == 9) {
                    setState((byte) 21);
                    setDirection((byte) 0);
                    facingLeft = true;
                } else if (actorType == 13) {
                    setDirection((byte) 0);
                    stunned = false;
                }
                break;
            case 54:
                if (actorType == 9) {
                    setState((byte) 21);
                    setDirection((byte) 1);
                    facingLeft = false;
                } else if (actorType == 13) {
                    setDirection((byte) 1);
                    stunned = false;
                }
                break;
            case 50:
                if (actorType == 9) {
                    setState((byte) 21);
                    setDirection((byte) 2);
                } else if (actorType == 13) {
                    setDirection((byte) 2);
                    stunned = false;
                }
                break;
            case 56:
                if (actorType == 9) {
                    setState((byte) 21);
                    setDirection((byte) 3);
                } else if (actorType == 13) {
                    setDirection((byte) 3);
                    stunned = false;
                }
                break;
            case -21:
                MenuScreen.resetState();
                break;
            case 42: {
                EnemyManager.app.hud.selectSlot(0);
                break;
            }
            case 35: {
                EnemyManager.app.hud.selectSlot(1);
                break;
            }
            case 49: {
                EnemyManager.app.hud.selectSlot(2);
                break;
            }
        }
    }

    /**
     * Returns true only when a special actually starts.
     */
    boolean trySpecial(int specialId) {
        // 检查攻击状态、冷却时间和消耗
        if (isAttacking == false) {
            return false;
        }
        // The shared world.cooldown is checked first, and message 0 reports it. Only idle can
        // spend the cost.
        int apCost = MenuScreen.gridSize;
        if (world.cooldown > 0) {
            world.showMessage(0);
            return false;
        }
        if (actorType == 9) {
            // Message 1 reports too little rank. rank is deducted before specialId is examined.
            if (rank < apCost) {
                world.showMessage(1);
                return false;
            }
            rank -= apCost;
            switch (specialId) {
                // Special 0 passes through state 24 for six frames into state 13 and sets the
                // cooldown to 150.
                case 0:
                    setState((byte) 24);
                    pendingState = 13;
                    world.cooldown = 150;
                    return true;
            }
        }
        return false;
    }

    public void onInterrupt(int cause) {
        // Sets stunned, which freezes movement in state 13. A walking fighter, or one about to
        // walk, or one in state 23, goes back to idle.
        stunned = true;
        if (actorType == 21 || nextState == 21 || actorType == 23) {
            setState((byte) 9);
        }
    }

    public void setState(byte nextState) {
        if (nextState == 8 && lifeTicks == 0) {
            System.out.println("in");
        }
        // When an enemy is told to die, the player's armor and rank are clamped to their maxima.
        if (nextState == 8 && lifeTicks != 0) {
            if (EnemyManager.player.armor > EnemyManager.player.ammo) {
                EnemyManager.player.armor = EnemyManager.player.ammo;
            }
            if (EnemyManager.player.rank > EnemyManager.player.kills) {
                EnemyManager.player.rank = EnemyManager.player.kills;
            }
        }
        if (8 == nextState) {
            System.out.println("敌人死亡");
        }
        this.nextState = nextState;
        // Frame 0 is set here and again in update when the state takes effect.
        this.gravityValue = 0;
        if (nextState == 13) {
            // Entering 13 records the current position in velocity and stepCounter.
            this.velocity = posX;
            this.stepCounter = posY;
        }
    }

    public void setDirection(byte nextLayer) {
        // score holds the move direction used by the walk code: 0 left, 1 right, 2 up (negative
        // y), 3 down.
        this.score = nextLayer;
        if (isBoss && score == 2) {
            flags[0] = 1;
        }
    }

    public void takeDamage(int damage, byte hurtState, short hitType, boolean critical) {
        // While attackCooldown is positive the hit is ignored entirely, so a new hit cannot land
        // for 4 ticks after one does.
        if (attackCooldown > 0) {
            return;
        }
        if (actorType == 19 || actorType == 8 || actorType == 45 || actorType == 12 || actorType == 13 || actorType == 11 || armor <= 0) {
            // A fighter with no armor that is not already in a death sequence (8, 19 or 43 to 46)
            // drops its rewards and goes straight to 19, bypassing setState.
            if (armor <= 0 && actorType != 8 && actorType != 19 && actorType != 46 && actorType != 45 && actorType != 44 && actorType != 43) {
                drawEffects();
                actorType = 19;//人物死亡
                nextState = 19;
            }
            return;
        }
        boolean shaking = false;
        if (this.attackCooldown == 0) {
            // Rolls randomRange(damage, damage + damage / 5). A chance(player.shield) roll doubles
            // it and shakes the screen for 10 ticks. recoil is then subtracted, with a minimum of
            // 1. For example, 100 rolling 110, doubled to 220, with recoil 30, deals 190.
            int amount = world.randomRange(damage, damage + damage / 5);
            if (world.chance(EnemyManager.player.shield)) {
                amount *= 2;
                TileMap.shakeTimer = 10;
                shaking = true;
            }
            amount -= this.recoil;
            if (amount < 1) {
                amount = 1;
            }
            this.armor -= amount;
            this.attackCooldown = 4;
            if (critical) {
                shaking = true;
            }
            if (shaking) {
                // Shaking or critical hits use effect 27 and a flash; other hits use effect 21.
                // Both are raised by a random 1 to 10.
                world.addEffect(this.posX - this.energy / 2, this.posY - this.power + world.randomRange(1, 10), (byte) 27, 0, amount, this.posY);
                world.resetFlash();
            } else {
                world.addEffect(this.posX - this.energy / 2, this.posY - this.power + world.randomRange(1, 10), (byte) 21, 0, amount, this.posY);
            }
            // A killing blow enters 43, the rise, drift and bounce sequence that ends in 8. Other
            // hits enter the caller's hurtState.
            if (this.armor <= 0) {
                setState((byte) 43);
            } else {
                setState(hurtState);
                world.addEffect(this.posX - 5, this.posY - 20, (byte) 64, 0, this.posY, 0);
            }
        }
    }

    public void takeHitAmount(int amount, int defense) {
        // The player takes no hit in the listed states or while isAttacking is false.
        if (actorType == 19 || actorType == 8 || actorType == 12 || actorType == 13 || actorType == 11 || actorType == 18 || actorType == 20 || actorType == 14 || !isAttacking) {
            return;
        }
        // Defense is subtracted with a minimum of 1 damage. The 15-tick cooldown gives longer
        // protection than an enemy's 4.
        amount -= defense;
        if (amount < 1) {
            amount = 1;
        }
        if (this.attackCooldown == 0) {
            this.armor -= amount;
            this.attackCooldown = 15;
            if (this.armor <= 0) {
                setState((byte) 8);
            } else {
                world.addEffect(this.posX - this.energy / 2, this.posY - this.power, (byte) 64, 0, amount, this.posY + 1);
                // A surviving hit enters 17, which pushes the player back 4 pixels per frame.
                setState((byte) 17);
            }
        }
    }

    //等级的设置
    public void initForLevel(int lv) {
        // lv is 1-based and clamped at level 1. For example, lv 3 becomes 2: ammo 340 * 4 = 1360,
        // kills 280, bonus 160, recoil 30, shield 5, targetIndex 1100.
        lv--;
        if (lv < 0) {
            lv = 0;
        }
        this.ammo = (300 + lv * 20) * 4;
        this.kills = 250 + lv * 15;
        this.bonus = (60 + lv * 10) * 2;
        this.recoil = (5 + lv * 5) * 2;
        this.shield = 5 + (lv / 4);
        this.weaponType = 8;
        this.targetIndex = 300 + lv * 400;
    }

    public int getStatForLevel(int type) {
        // Based on the player's scale minus 1. Type 0 here is (300 + 20 * level) * 2, while
        // initForLevel multiplies by 4. Unknown types return 0.
        int level = EnemyManager.player.scale - 1;
        switch (type) {
            case 0:
                return (300 + level * 20) * 2;
            case 1:
                return 250 + level * 15;
            case 2:
                return 60 + level * 10;
            case 3:
                return 5 + level * 5;
            case 4:
                return 5 + (level / 4);
            case 5:
                return 8;
            case 6:
                return 300 + level * 400;
        }
        return 0;
    }

    public void loadSpawn(short[] spiteIndex, byte ssIndex) {
        thinkDelay = world.randomRange(15, 25);
        //动画的脚下位置
        hitX = posX = spiteIndex[0];
        hitY = posY = spiteIndex[1];
        lifeTicks = (byte) spiteIndex[2];
        if (spiteIndex[3] == 0) {
            this.facingLeft = false;
        } else {
            this.facingLeft = true;
        }
        this.spriteId = 200;
        this.scale = spiteIndex[4];
        this.actorType = ssIndex;
        this.nextState = ssIndex;
        this.frameIndex = (short) posX;
        this.layer = (short) posY;
        this.scale = EnemyManager.player.scale;
        switch (lifeTicks) {
            case 3:
                // For a normal enemy, stat 2 - stat 3 = 55 + 5 * level. At player scale 1 this
                // gives ammo 275, shield 110, bonus 600 / 8 = 75 and recoil 5 + 2 * 5 = 15.
                this.ammo = (getStatForLevel(2) - getStatForLevel(3)) * 5;
                this.bonus = getStatForLevel(0) / 8;
                this.shield = (getStatForLevel(2) - getStatForLevel(3)) * 2;
                this.recoil = 5 + ((scale + 1) * 5);
                this.invulnTimer = 150;
                this.spriteId = 200;
                this.armor = this.ammo;
                this.weaponType = 4;
                this.comboCount = 4;
                this.maxHealth = 6;
                break;
            case 4:
                // The stronger enemy doubles that ammo to 550 and uses shield 165 and recoil 30 at
                // scale 1.
                ammo = (getStatForLevel(2) - getStatForLevel(3)) * 10;
                bonus = getStatForLevel(0) / 8;
                shield = (getStatForLevel(2) - getStatForLevel(3)) * 3;
                recoil = 5 + (scale * 5) + 20;
                invulnTimer = 180;
                this.armor = this.ammo;
                this.spriteId = 200;
                weaponType = 4;
                comboCount = 4;
                maxHealth = 6;
                break;
            default:
                this.spriteId = 200;
                // Any other type starts walking to the left with its existing ammo.
                setState((byte) 21);
                weaponType = 4;
                facingLeft = true;
                break;
        }
        // armor starts full in every branch.
        this.armor = this.ammo;
    }

    /**
     * Uses the same edge probes and tile snapping as moveBy; the enemy scripts move through this
     * method.
     */
    public void moveWithCollision(int dx, int dy) {
        setBodyBoxes();
        TileMap hud = EnemyManager.hud;
        int size = 8;
        // 按碰撞框边缘计算探测偏移
        int offsetX = dx + (dx > 0 ? animSpeed : dx == 0 ? 0 : -animFrame);
        int offsetY = dy + (dy < 0 ? -size : 0);
        boolean action = false;
        boolean skill = false;
        // 检测地图的碰撞
        if (!hud.isWalkable(posX + offsetX, posY - size / 2)
                || !hud.isWalkable(posX + offsetX, posY - 1)
                || !hud.isWalkable(posX + offsetX, posY - size)) {
            skill = true;
            if (dx < 0) {
                posX = (short) (((posX + offsetX) / TileMap.tileWidth * TileMap.tileWidth) + TileMap.tileWidth + animFrame + 1);
            } else if (dx > 0) {
                posX = (short) (((posX + offsetX) / TileMap.tileWidth * TileMap.tileWidth) - animSpeed - 1);
            }
        } else {
            posX += dx;
        }
        if (!hud.isWalkable(posX - animFrame, posY + offsetY)
                || !hud.isWalkable(posX + (animSpeed - animFrame) / 2, posY + offsetY)
                || !hud.isWalkable(posX + animSpeed, posY + offsetY)) {
            if (dy < 0) {
                posY = (short) (((posY + offsetY) / TileMap.tileHeight * TileMap.tileHeight) + TileMap.tileHeight + size + 1);
            } else if (dy > 0) {
                posY = (short) (((posY + offsetY) / TileMap.tileHeight * TileMap.tileHeight) - 1);
            }
        } else {
            posY += dy;
        }
        if (GameCanvas.currentState == 7) {
            posX = (short) Math.max(0, posX);
            posX = (short) Math.min(posX, TileMap.mapSize[0] * TileMap.tileWidth - energy);
            posY = (short) Math.max(TileMap.tileWidth * 2, posY);
            posY = (short) Math.min(posY, TileMap.mapSize[1] * TileMap.tileWidth - 1);
        }
    }

    /**
     * Faces horizontally toward the target, turning right when fa equals ta. A coin flip then
     * picks either that horizontal direction or the vertical direction toward the target: 3 when
     * fb < tb, otherwise 2.
     */
    public void faceTarget(int fa, int fb, int ta, int tb) {
        if (fa > ta) {
            this.facingLeft = true;
            if (fb < tb) {
                if (world.chance(50)) {
                    this.setDirection((byte) 0);
                } else {
                    this.setDirection((byte) 3);
                }
            } else if (world.chance(50)) {
                this.setDirection((byte) 0);
            } else {
                this.setDirection((byte) 2);
            }
        } else {
            this.facingLeft = false;
            if (fb < tb) {
                if (world.chance(50)) {
                    this.setDirection((byte) 1);
                } else {
                    this.setDirection((byte) 3);
                }
            } else if (world.chance(50)) {
                this.setDirection((byte) 1);
            } else {
                this.setDirection((byte) 2);
            }
        }
    }

}
