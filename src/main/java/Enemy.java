/**
 * Simulates and draws one fighter in a 2D action game: kind 0 is steered by keys through
 * keyPressed and keyReleased, while the other kinds are steered by updateAi and the boss pickers.
 * Each tick, update first applies the state requested through setState. It then calls one per-kind
 * method that looks up the frame-table row for stateCode, picks animFrame, runs timed side effects
 * and moves to the row's follow-up state once the row is used up. render then rebuilds the hit
 * boxes, draws sprite and HUD, and plays effect sequences counted on animTick. init and
 * setDifficulty derive stats, takeDamage and takeHit apply hits, and spawnDebris hands out rewards
 * on death, while static fields such as game, globalCooldown, evadeActive, blockActive and
 * effectPoints are shared by every instance.
 */
public final class Enemy extends ActionCodes {

	/**
	 * State codes that setState writes to nextState; stateCode takes them on the next update and
	 * the frame tables are searched by them, so STATE_ATTACK_3 (8), STATE_SPECIAL_2 (18) and
	 * STATE_SPECIAL_3 (19) are the same numbers the code also uses as literals.
	 */
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_HIT_STUN = 100;
	public static final byte STATE_DEAD_FALL = 102;
	public static final byte STATE_WALK = 3;
	public static final byte STATE_RUN = 4;
	public static final byte STATE_ATTACK_1 = 6;
	public static final byte STATE_ATTACK_2 = 7;
	public static final byte STATE_ATTACK_3 = 8;
	public static final byte STATE_ATTACK_4 = 9;
	public static final byte STATE_ATTACK_5 = 10;
	public static final byte STATE_ATTACK_6 = 11;
	public static final byte STATE_ATTACK_7 = 12;
	public static final byte STATE_ATTACK_8 = 13;
	public static final byte STATE_GUARD = 15;
	public static final byte STATE_JUMP = 16;
	public static final byte STATE_SPECIAL_1 = 17;
	public static final byte STATE_SPECIAL_2 = 18;
	public static final byte STATE_SPECIAL_3 = 19;

	/**
	 * Per-tick walking step of the key-driven actor: updateAnimation passes stepX to move for
	 * moveDir 0 and 1 and stepY for moveDir 2 and 3 in states 13 and 21.
	 */
	public byte stepX = 8;
	public byte stepY = 6;
	/**
	 * Added to drawY when placing the actor and drawing most sprites; static, so every instance
	 * shares one value.
	 */
	public static byte groundOffset = 0;
	/**
	 * Shared game reference; each constructor call overwrites it, so all instances talk to the
	 * game passed last.
	 */
	public static Game game;
	/**
	 * Written by move after each axis test; because the vertical test writes it last, it ends up
	 * true only when the vertical step went through. Static, so it reflects whichever instance
	 * moved most recently.
	 */
	public static boolean moved = true;
	public int idleTicks = 0;
	public byte prevState;
	public byte frame;
	/**
	 * Three points captured by render at one animTick and reused at later ticks for follow-up
	 * effects, so a strike lands where the player stood when the sequence began; static, so
	 * instances running such sequences at the same time share the slots.
	 */
	public static int[][] effectPoints = { { 0, 0 }, { 0, 0 }, { 0, 0 } };
	/**
	 * Hit-immunity ticks: takeDamage and takeHit ignore hits while it is above zero, update lowers
	 * it by one per tick, and some states set it to 1 every tick to stay untouchable. For the
	 * non-boss AI kinds render also shows the health bar only while it is above zero, so the bar
	 * appears briefly after each hit.
	 */
	public byte attackCooldown;
	boolean locked = false;
	/**
	 * Frame picked from the current frame-table row; for kind 0, values of 50 and up select the
	 * second sprite sheet and box table after subtracting 50, and -1 makes render draw nothing.
	 */
	byte animFrame;
	boolean firstTick = true;
	boolean flagC = false;
	boolean flagD;
	/**
	 * Respawn point used by resetState; the pair (0, 0) means none was set and resetState falls
	 * back to (30, 250).
	 */
	int spawnX;
	int spawnY;
	/**
	 * When set, the next resetState refills health and energy and clears it again, so only one
	 * reset per request gets the refill.
	 */
	static boolean respawnPending = false;
	boolean dying = false;
	public int jumpVelocity = -10;
	/**
	 * Player position snapshotted when a charge starts; updateChase steers towards this copy, not
	 * the live player, so the player can step out of the way.
	 */
	int targetX;
	int targetY;
	/**
	 * Scratch tables rebuilt by the states that need them; update clears all three at the start of
	 * every tick.
	 */
	byte[] moveSeq = null;
	byte[] attackSeq = null;
	byte[] hitSeq = null;
	int hitCountA;
	int hitCountB;
	/**
	 * Position history of length 11, of which copyStateFrom uses slots 0 to 6, newest first.
	 */
	int[] historyX = new int[11];
	int[] historyY = new int[11];
	/**
	 * Front and back boxes from computeBox for the current animFrame; setFrameTable replaces both
	 * on every call, and for kinds 15, 17 and 18 it replaces only these and keeps the size fields
	 * from before.
	 */
	int[] frontBox = null;
	int[] backBox = null;
	int pauseTicks;
	/**
	 * stateAnimIndex of state 44 at which the charge ends; advanceAnimation sets it to 15 plus
	 * randomRange(2, 8) when leaving state 43.
	 */
	int attackTick;
	boolean canCreate;
	boolean hitDone;
	int savedX = 0;
	int savedY = 0;
	/**
	 * Shared gate for the boss attack pickers: a new special attack is chosen only while it is
	 * zero or less. Choosing an attack, and for kinds 15 to 18 finishing its render sequence, set
	 * it to 50.
	 */
	public static int globalCooldown = 0;
	/**
	 * Per-instance tick counts that run while the static evadeActive and blockActive flags are
	 * set; the boss update methods clear flag and count once the count passes 150 and 60.
	 */
	int evadeTimer;
	int blockTimer;
	static boolean blockActive;
	static boolean evadeActive;
	/**
	 * Set by updateBehaviorA when kind 15 picks an attack and lowered there by one per tick; while
	 * above zero, isBusy makes takeDamage ignore attack id 15.
	 */
	int cooldown10 = 0;
	/**
	 * One flag per boss special attack, true while that attack is idle. A picker or behaviour
	 * method clears a flag when its attack starts, render plays that attack's effect sequence on
	 * animTick while the flag is false and sets it back at the end, the pickers choose nothing new
	 * until all of a boss's flags are true again, and isBusy rejects hits with the matching attack
	 * ids meanwhile.
	 */
	boolean canSummon = true;
	boolean canWave = true;
	boolean canDash = true;
	boolean canRoar = true;
	boolean canSpin = true;
	boolean canFireball = true;
	boolean canLeap = true;
	boolean canSlam = true;
	boolean canBurst = true;
	boolean canSweep = true;
	boolean canCharge = true;
	boolean canBarrage = true;
	boolean canPounce = true;
	boolean canStrike = true;
	short shortTimer = 0;
	int fallTimer = 0;
	int chargeTimer = 0;
	boolean fireFlag = false;
	static int sharedCounterA;
	static int sharedCounterB;
	/**
	 * Source rectangles {x, y, w, h} in the boss bar image: row 3 is the frame and rows 0 to 2 are
	 * the layers drawGauge stacks on it.
	 */
	int[][] barRects = { { 0, 0, 209, 30 }, { 0, 31, 209, 30 }, { 0, 62, 209, 30 },
			{ 0, 93, 209, 30 } };
	/**
	 * Small bar: row 1 is the frame, row 0 the fill that drawSmallGauge crops.
	 */
	int[][] smallBarRects = { { 0, 0, 71, 11 }, { 0, 12, 71, 11 } };
	int hitCounter;
	/**
	 * Cleared by setStateForTarget when a normal enemy swaps its requested attack for
	 * STATE_ATTACK_7; render for kind 4 then plays its 10-tick effect and sets it back.
	 */
	boolean canHit = true;
	/**
	 * Last box built by computeBox. Each call allocates a new array, so the frontBox and backBox
	 * references stay separate.
	 */
	static int[] scratchBox;
	/**
	 * Vertical draw offset added to drawY when the sprite is drawn; states 43 to 45 build a rise
	 * and fall from it, and the key-driven states 6 and 7 lower and raise it by 6 per tick.
	 */
	int velocity;
	/**
	 * For kind 0: set on every idle tick of state 9 and cleared on tick 1 of state 13. takeHit
	 * ignores hits, and equipItem and animate do nothing, while it is false, and render then draws
	 * only the hitSeq sequence until that sequence returns the actor to idle.
	 */
	boolean pendingAttack = false;
	/**
	 * Set by keyReleased and cleared by a direction key while in state 13; while set, state 13
	 * stops moving the actor.
	 */
	boolean interrupted;
	/**
	 * Set on tick 5 of state 14; render then plays a 110-tick effect and clears it. While set,
	 * takeHit ignores hits and animate and equipItem do nothing.
	 */
	boolean inShield = false;
	/**
	 * Kind 15 only: cleared on tick 11 of STATE_ATTACK_8 and restored when render's 70-tick effect
	 * ends; updateBehaviorA picks STATE_ATTACK_5 only while it is true.
	 */
	boolean canBuff = true;
	/**
	 * Started by spawnRandomOrbs and spawnOrbs; render for kind 0 plays the matching orb sequence
	 * on effectTick and clears the flag at its end.
	 */
	boolean orbBurst = false;
	boolean orbsActive = false;
	/**
	 * Position of the companion that trails the actor; approachTarget moves it in bounded steps
	 * and render draws the companion there.
	 */
	int chaseGoalX;
	int chaseGoalY;
	/**
	 * Largest x and y step per call that newCamera lets the companion move.
	 */
	int chaseStepX = 6;
	int stepsUntilMove = 4;
	/**
	 * True while the companion is catching up; newCamera sets it when the gap grows too large and
	 * approachTarget clears it on arrival.
	 */
	boolean chaseFlag = false;
	boolean facingRight;
	int spareValue;
	int counter;
	int money = 0;
	/**
	 * stateAnimIndex at which the kind-0 combo state 10 returns to idle; keyPressed raises it one
	 * step per press.
	 */
	byte attackWindow;
	final byte comboStage1;
	final byte comboStage2;
	final byte comboStage3;
	final byte comboStage4;
	/**
	 * State that state 24 switches to once it has run 6 ticks; equipItem chooses it per skill.
	 */
	byte nextAttack;
	/**
	 * World positions for the orb effects, fixed by adding the scroll offset at the moment the
	 * orbs were placed.
	 */
	int[][] orbPositions;
	int[][] extraOrbPositions;
	/**
	 * Orb counts indexed by the selected pet's reward count 0 to 9: spawnRandomOrbs uses the first
	 * table, spawnOrbs the second for its extra wave.
	 */
	int[] orbCountTable;
	int[] orbCountTable2;
	int[][] orbLayout;
	int[][] orbLayoutB;
	int[][] orbLayoutC;
	int[][] orbLayoutD;
	/**
	 * Each row lists the layout indices 0 to 7 in one order and then repeats that order, so the
	 * first 8 entries of a row name 8 distinct points and counts up to 16 stay in bounds; with 13
	 * orbs, entries 8 to 12 repeat the first five points.
	 */
	int[][] orbShuffleTable;
	int orbCount;
	/**
	 * Tick counter for the orb sequences; render increments it and resets it to 0 when a sequence
	 * ends.
	 */
	int effectTick;
	boolean orbFlag;
	/**
	 * Ticks the pet skill has run; updateAnimation ends the skill once it exceeds
	 * Inventory.equippedValue, and keyPressed resets it when a skill starts.
	 */
	int shieldTimer;
	boolean chainReady;
	boolean trackUpMoves;
	int[] moveFlags;
	boolean guardFlag;
	int markerIndex;
	boolean chargeFlag;
	/**
	 * Dash arc state for updateDashStep: dashing starts it, dashTick counts its ticks and jumpStep
	 * is the growing per-tick rise, which setState resets to 8.
	 */
	boolean dashing;
	int dashTick;
	int jumpStep;
	/**
	 * AI timing: reactTimer counts ticks in states 9, 21 and 42 and is reset only when it fires,
	 * and reactLimit is the wait before a chase turns into a charge, redrawn as randomRange(15,
	 * 25).
	 */
	int reactLimit;
	int reactTimer;

	/**
	 * Fixes the combo steps, the orb tables, jumpStep 10 and reactLimit 20, and stores g in the
	 * shared static game; respawnX and respawnY hold -500 until setState(13) records a position.
	 */
	public Enemy(Game g) {
		comboStage1 = 5;
		comboStage2 = 11;
		comboStage3 = 17;
		comboStage4 = 34;
		orbCountTable = new int[] { 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
		orbCountTable2 = new int[] { 3, 3, 3, 6, 6, 6, 8, 8, 8, 8 };
		orbLayout = new int[][] { { 87, 199 }, { 54, 280 }, { 194, 201 }, { 161, 282 }, { 35, 211 },
				{ 212, 248 }, { 140, 200 }, { 104, 286 } };
		orbLayoutB = new int[][] { { 126, 190 }, { 54, 265 }, { 174, 266 } };
		orbLayoutC = new int[][] { { 84, 193 }, { 32, 216 }, { 53, 274 }, { 182, 195 }, { 204, 228 },
				{ 161, 279 } };
		orbLayoutD = new int[][] { { 87, 199 }, { 54, 280 }, { 194, 201 }, { 161, 282 }, { 35, 211 },
				{ 212, 248 }, { 140, 200 }, { 104, 286 } };
		orbShuffleTable = new int[][] { { 7, 5, 6, 2, 4, 1, 0, 3, 7, 5, 6, 2, 4, 1, 0, 3 },
				{ 4, 6, 1, 7, 3, 2, 0, 5, 4, 6, 1, 7, 3, 2, 0, 5 }, { 1, 2, 3, 5, 7, 4, 6, 0, 1, 2, 3, 5, 7, 4, 6, 0 },
				{ 5, 7, 6, 1, 4, 2, 3, 0, 5, 7, 6, 1, 4, 2, 3, 0 }, { 7, 1, 6, 3, 5, 2, 4, 0, 7, 1, 6, 3, 5, 2, 4, 0 },
				{ 0, 4, 2, 3, 5, 6, 7, 1, 0, 4, 2, 3, 5, 6, 7, 1 }, { 6, 7, 1, 0, 5, 4, 3, 2, 6, 7, 1, 0, 5, 4, 3, 2 },
				{ 3, 4, 6, 5, 2, 1, 0, 7, 3, 4, 6, 5, 2, 1, 0, 7 }, { 0, 5, 3, 7, 1, 6, 2, 4, 0, 5, 3, 7, 1, 6, 2, 4 },
				{ 2, 1, 3, 7, 0, 6, 5, 4, 2, 1, 3, 7, 0, 6, 5, 4 }, { 2, 6, 5, 0, 7, 1, 3, 4, 2, 6, 5, 0, 7, 1, 3, 4 },
				{ 0, 7, 4, 5, 1, 2, 3, 6, 0, 7, 4, 5, 1, 2, 3, 6 }, { 3, 5, 7, 1, 2, 0, 4, 6, 3, 5, 7, 1, 2, 0, 4, 6 },
				{ 6, 5, 0, 1, 2, 3, 7, 4, 6, 5, 0, 1, 2, 3, 7, 4 }, { 1, 2, 5, 3, 7, 4, 6, 0, 1, 2, 5, 3, 7, 4, 6, 0 },
				{ 3, 7, 2, 1, 0, 4, 5, 6, 3, 7, 2, 1, 0, 4, 5, 6 }, { 5, 6, 1, 0, 3, 7, 4, 2, 5, 6, 1, 0, 3, 7, 4, 2 },
				{ 5, 3, 0, 6, 4, 2, 7, 1, 5, 3, 0, 6, 4, 2, 7, 1 }, { 5, 0, 3, 7, 2, 1, 4, 6, 5, 0, 3, 7, 2, 1, 4, 6 },
				{ 5, 7, 4, 3, 6, 0, 1, 2, 5, 7, 4, 3, 6, 0, 1, 2 }, { 5, 2, 1, 0, 4, 6, 3, 7, 5, 2, 1, 0, 4, 6, 3, 7 },
				{ 5, 2, 0, 3, 4, 1, 7, 6, 5, 2, 0, 3, 4, 1, 7, 6 }, { 3, 6, 2, 7, 5, 4, 0, 1, 3, 6, 2, 7, 5, 4, 0, 1 },
				{ 2, 1, 6, 7, 4, 0, 5, 3, 2, 1, 6, 7, 4, 0, 5, 3 }, { 1, 2, 0, 3, 4, 6, 7, 5, 1, 2, 0, 3, 4, 6, 7, 5 },
				{ 4, 6, 0, 1, 5, 2, 7, 3, 4, 6, 0, 1, 5, 2, 7, 3 }, { 5, 3, 1, 0, 7, 6, 2, 4, 5, 3, 1, 0, 7, 6, 2, 4 },
				{ 5, 4, 0, 2, 6, 3, 7, 1, 5, 4, 0, 2, 6, 3, 7, 1 }, { 4, 2, 3, 6, 0, 1, 7, 5, 4, 2, 3, 6, 0, 1, 7, 5 },
				{ 5, 3, 6, 7, 4, 1, 0, 2, 5, 3, 6, 7, 4, 1, 0, 2 }, { 6, 1, 2, 0, 4, 5, 3, 7, 6, 1, 2, 0, 4, 5, 3, 7 },
				{ 7, 5, 2, 1, 0, 6, 4, 3, 7, 5, 2, 1, 0, 6, 4, 3 }, { 6, 5, 2, 0, 7, 1, 4, 3, 6, 5, 2, 0, 7, 1, 4, 3 } };
		chainReady = false;
		trackUpMoves = false;
		markerIndex = -1;
		dashing = false;
		dashTick = 0;
		jumpStep = 10;
		reactLimit = 20;
		Enemy.game = g;
		respawnX = -500;
		respawnY = -500;
	}

	/**
	 * Puts the actor back at its spawn point as kind 0 in idle state 9, with stateCode and
	 * nextState both 9 so the next update does not restart the row again.
	 */
	public void resetState(int i) {
		nextState = 9;
		stateCode = 9;
		stateAnimIndex = 0;
		attackCooldown = 0;
		chainReady = false;
		kind = 0;
		moved = true;

		if (spawnX == 0 && spawnY == 0) {
			posY = 250;
			posX = 30;
		} else {
			posX = spawnX;
			posY = spawnY;
		}

		// Starts the companion at the same offset newCamera aims for, +20 when facing left and -50
		// otherwise, so it does not begin chasing on the first frame.
		chaseGoalX = posX + (faceLeft ? 20 : -50);
		chaseGoalY = posY;

		startY = posY;
		locked = false;
		drawX = posX;
		drawY = posY + groundOffset;
		if (Enemy.respawnPending) {
			health = maxHealth;
			energy = maxEnergy;
			Enemy.respawnPending = false;
		}
	}

	/**
	 * Moves the actor by (cx, cy) with tile collision, one axis at a time: x is tested and applied
	 * first and y is then tested from the new x. Unlike moveBy, it slows steps while standing on a
	 * prop or while Game.cooldownTimer runs, and it records the result in moved.
	 */
	public void move(int cx, int cy) {
		// Integer slowdown to 6/10, truncated towards zero: 15 becomes 9, 8 becomes 4 and -6
		// becomes -3.
		if (Game.standingOnProp || Game.cooldownTimer > 0) {
			cx = cx * 6 / 10;
			cy = cy * 6 / 10;
		}
		setFrameTable();
		TileMapView colSystem = Game.view;

		final int COL_CELL_HEIGHT = 8;
		final int COL_HEIGHT = COL_CELL_HEIGHT;

		// probe positions include the body reach; the actual step stays cx / cy
		int testX = (cx > 0 ? reachRight : cx == 0 ? 0 : -reachLeft) + cx;
		// For upward moves the probe also includes the body height of 8, so the head is tested
		// rather than the feet.
		int testY = (cy < 0 ? -COL_HEIGHT : 0) + cy;
		int skip = 0;
		// Three probes at the leading edge (reach plus step), at 1, 4 and 8 above posY; any one
		// that is not passable blocks the whole horizontal step.
		if (!(colSystem.isPassable(posX + testX, posY - (COL_HEIGHT / 2))
				&& colSystem.isPassable(posX + testX, posY - 1)
				&& colSystem.isPassable(posX + testX, posY - COL_HEIGHT))) {
			moved = false;
			// A blocked move snaps the body edge next to the blocking tile. With tileWidth 16,
			// reachRight 18, posX 90 and cx 8: the probe is at 116, its tile starts at 112, so
			// posX becomes 112 - 18 - 1 = 93 and the actor advances 3 instead of 8.
			if (cx < 0) {
				posX = (short) (((posX + testX) / TileMapView.tileWidth) * TileMapView.tileWidth
						+ TileMapView.tileWidth + reachLeft + 1);
			} else if (cx > 0) {
				posX = (short) (((posX + testX) / TileMapView.tileWidth) * TileMapView.tileWidth
						- reachRight - 1);
			}
			skip = 1;
		} else {
			posX += cx;
			moved = true;
		}

		// Vertical probes at the left reach, the midpoint of the reaches and the right reach; with
		// equal reaches the midpoint is posX itself. A blocked downward step ends 1 above the
		// tile's top, and a blocked upward one ends below the tile by body height plus 1.
		if (colSystem.isPassable(posX - reachLeft, posY + testY)
				&& colSystem.isPassable(posX + (reachRight - reachLeft) / 2, posY + testY)
				&& colSystem.isPassable(posX + reachRight, posY + testY)) {
			posY += cy;
			moved = true;
		} else {
			moved = false;
			if (cy < 0) {
				posY = (short) (((posY + testY) / TileMapView.tileHeight) * TileMapView.tileHeight
						+ TileMapView.tileHeight + COL_HEIGHT + 1);
			} else if (cy > 0) {
				posY = (short) (((posY + testY) / TileMapView.tileHeight) * TileMapView.tileHeight - 1);
			}
			skip = 1;
		}

		// Clamps only during normal play: x to between 0 and the map width minus width, y to
		// between two tile widths and mapSize[1] * tileWidth - 1; in other canvas states the
		// position is left as is.
		if (GameCanvas.currentState == GameCanvas.STATE_GAME) {
			posX = (short) Math.max(0, posX);
			posX = (short) Math.min(posX,
					(TileMapView.mapSize[0] * TileMapView.tileWidth - width));
			posY = (short) Math.max(TileMapView.tileWidth * 2, posY);
			posY = (short) Math.min(posY,
					(TileMapView.mapSize[1] * TileMapView.tileWidth - 1));
		}
	}

	// moves the chase point towards (x, y) by at most (sx, sy) per call
	public int[] approachTarget(int x, int y, int sx, int sy) {

		int[] data = new int[2];
		// Each axis moves by the full step while farther away than it, then snaps onto the target,
		// so the goal never overshoots: goal 100, target 130, step 6 gives 106, 112, 118, 124 and
		// then 130.
		if (Math.abs(chaseGoalX - x) > sx) {

			if (chaseGoalX < x) {
				chaseGoalX += sx;

			} else {
				chaseGoalX -= sx;
			}

		} else {
			// The companion's facing is updated only on the ticks when x has arrived.
			if (chaseGoalX < x) {
				facingRight = false;
			} else {
				facingRight = faceLeft;
			}

			chaseGoalX = x;
		}
		if (Math.abs(chaseGoalY - y) > sy) {
			if (chaseGoalY < y) {
				chaseGoalY += sy;
			} else {
				chaseGoalY -= sy;
			}
		} else {
			chaseGoalY = y;
		}
		// Both axes on target ends the chase; the returned array is new on each call and holds the
		// updated goal.
		if (chaseGoalX == x && chaseGoalY == y) {
			chaseFlag = false;
		}
		data[0] = chaseGoalX;
		data[1] = chaseGoalY;
		return data;
	}

	/**
	 * Records this actor's position into spr1's history while spr1 is in state 21, 15, 6 or 7,
	 * shifting slots 0 to 5 into 1 to 6 so slot 6 drops its oldest entry; facing is copied in
	 * every state.
	 */
	public void copyStateFrom(Enemy spr1) {
		if (spr1.stateCode == 21 || spr1.stateCode == 15
				|| spr1.stateCode == 6 || spr1.stateCode == 7) {
			for (int i = 6; i > 0; i--) {
				spr1.historyX[i] = spr1.historyX[i - 1];
				spr1.historyY[i] = spr1.historyY[i - 1];
			}
			spr1.historyX[0] = posX;
			spr1.historyY[0] = posY;
		}
		faceLeft = spr1.faceLeft;
	}

	/**
	 * Per-tick step. The draw coordinates are zeroed first and then rebuilt from posX and posY in
	 * each case, so += here amounts to a fresh assignment, and kinds without a case keep (0, 0).
	 */
	public void update() {
		moveSeq = null;
		attackSeq = null;
		hitSeq = null;
		drawX = 0;
		drawY = 0;
		// Applies the state requested by setState since the last tick; a change restarts the row
		// at index 0.
		if (nextState != stateCode) {
			stateAnimIndex = 0;
			stateCode = nextState;
		}
		if (attackCooldown > 0) {
			attackCooldown--;
		}
		// Kind 0 runs the key-driven updateAnimation; most AI kinds pair advanceAnimation with
		// updateAi, which attacks within 60 pixels centre to centre, while kinds 15, 17 and 18 use
		// their own behaviour methods, which also pick their attacks.
		switch (kind) {
		case 0:
			updateAnimation(GameData.frameSeqA);
			setFrameTable();
			drawY += posY + offsetX;
			drawX = posX;
			break;
		case 3:
			advanceAnimation(GameData.frameSeqB);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 4:
			advanceAnimation(GameData.frameSeqC);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 6:
			advanceAnimation(GameData.frameSeqE);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 7:
			advanceAnimation(GameData.frameSeqF);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 8:
			advanceAnimation(GameData.frameSeqG);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 9:
			advanceAnimation(GameData.frameSeqH);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 10:
			advanceAnimation(GameData.frameSeqI);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 11:
			advanceAnimation(GameData.frameSeqJ);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 12:
			advanceAnimation(GameData.frameSeqK);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 13:
			advanceAnimation(GameData.frameSeqL);
			updateAi(this, Game.player, 60);
			drawX += posX;
			drawY += posY + offsetX;
			break;
		case 15:
			drawX += posX;
			drawY += posY + offsetX;
			updateBehaviorA(GameData.motionSeqA);
			break;
		case 16:
			drawX += posX;
			drawY += posY + offsetX;
			advanceAnimation(GameData.motionSeqC);
			updateAi(this, Game.player, 60);
			break;
		case 17:
			drawX += posX;
			drawY += posY + offsetX;
			updateBehaviorB(GameData.motionSeqB);
			break;
		case 18:
			drawX += posX;
			drawY += posY + offsetX;
			updateBehaviorC(GameData.motionSeqD);
			break;
		case 19:
			drawX += posX;
			drawY += posY + offsetX;
			advanceAnimation(GameData.motionSeqE);
			updateAi(this, Game.player, 60);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the collision size for kind and computes the front and back boxes for the current
	 * animFrame from that kind's byte table. move, moveBy and render call it, so the boxes match
	 * the frame about to be used; kinds 0 and 15 pass the mirrored facing, the rest pass faceLeft
	 * as is.
	 */
	public void setFrameTable() {
		switch (kind) {

		case 0:
			reachRight = 18;
			reachLeft = 18;
			width = 30;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			height = 40;

			// Frames 50 and up come from the second table, rebased to 0.
			if (animFrame >= 50) {
				frontBox = computeBox(GameData.spareBytesB, animFrame - 50, true,
						!faceLeft);
				backBox = computeBox(GameData.spareBytesB, animFrame - 50, false,
						!faceLeft);
			} else {
				frontBox = computeBox(GameData.spareBytesA, animFrame, true, !faceLeft);
				backBox = computeBox(GameData.spareBytesA, animFrame, false, !faceLeft);
			}

			break;
		case 3:
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			height = 40;
			frontBox = computeBox(GameData.e0Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e0Bytes, animFrame, false, faceLeft);
			break;
		case 4:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.e2Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e2Bytes, animFrame, false, faceLeft);
			break;

		case 6:
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			height = 40;
			frontBox = computeBox(GameData.e4Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e4Bytes, animFrame, false, faceLeft);
			break;
		case 7:
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			height = 40;
			frontBox = computeBox(GameData.e5Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e5Bytes, animFrame, false, faceLeft);
			break;
		case 8:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.e6Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e6Bytes, animFrame, false, faceLeft);
			break;
		case 9:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.e7Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e7Bytes, animFrame, false, faceLeft);
			break;
		case 10:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.e8Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e8Bytes, animFrame, false, faceLeft);
			break;
		case 11:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.e9Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e9Bytes, animFrame, false, faceLeft);
			break;
		case 12:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.e10Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e10Bytes, animFrame, false, faceLeft);
			break;
		case 13:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.e11Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.e11Bytes, animFrame, false, faceLeft);
			break;
		case 15:
			frontBox = computeBox(GameData.b0Bytes, animFrame, true, !faceLeft);
			backBox = computeBox(GameData.b0Bytes, animFrame, false, !faceLeft);
			break;
		case 16:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.b2Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.b2Bytes, animFrame, false, faceLeft);
			break;
		case 17:
			frontBox = computeBox(GameData.b3Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.b3Bytes, animFrame, false, faceLeft);
			break;
		case 18:
			frontBox = computeBox(GameData.b4Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.b4Bytes, animFrame, false, faceLeft);
			break;
		case 19:
			height = 40;
			reachLeft = 18;
			reachRight = 18;
			width = 28;
			hitHeight = 8;
			offsetX = 0;
			offsetY = 0;
			frontBox = computeBox(GameData.b5Bytes, animFrame, true, faceLeft);
			backBox = computeBox(GameData.b5Bytes, animFrame, false, faceLeft);
			break;
		default:
			break;
		}

	}

	/**
	 * Plays one tick of an AI state from a frame table whose rows are {state, next state, frame,
	 * frame, ...}. Row length minus 2 is the number of ticks: a row {9, 9, a, b, c} plays a, b, c
	 * and wraps, while a row {10, 9, ...} calls setState(9) after its last frame. A state with no
	 * row leaves everything unchanged.
	 */
	public void advanceAnimation(byte[][] frameTable) {
		int frameIndex = findFrame(stateCode, frameTable);
		if (frameIndex == -1) {
			return;
		}

		animFrame = frameTable[frameIndex][2 + stateAnimIndex];
		switch (stateCode) {
		// The first tick of state 8 pays out rewards once, since stateAnimIndex is 0 only then.
		case 8:
			if (stateAnimIndex == 0) {
				spawnDebris();
			}
			hitDone = false;
			break;
		case 9:
			velocity = 0;
			hitDone = false;
			if (stateAnimIndex > 1) {
				chargeFlag = true;
			}
			break;
		case 12:
			chargeFlag = false;

			// Kinds 9 and 13 lunge 30 pixels per tick during part of the animation, as two moveBy
			// calls of 15, so each half is collision-tested and a wall within the first 15 pixels
			// is caught by the first test.
			switch (kind) {
			case 9:
				if (stateAnimIndex >= 4 && stateAnimIndex <= 5) {
					if (faceLeft) {
						moveBy(-15, 0);
						moveBy(-15, 0);

					} else {
						moveBy(15, 0);
						moveBy(15, 0);
					}
				}
				break;
			case 13:
				if (stateAnimIndex >= 13 && stateAnimIndex <= 16) {
					if (faceLeft) {
						moveBy(-15, 0);
						moveBy(-15, 0);

					} else {
						moveBy(15, 0);
						moveBy(15, 0);
					}
				}
				break;
			default:
				break;
			}

			break;

		case 15:
			if ((14 + stateAnimIndex > 20)) {
				int k = 20;
			}
			break;

		case 17:
			chargeFlag = true;
			// Setting 1 every tick keeps the actor immune through state 17, because update lowers
			// the cooldown before this runs.
			attackCooldown = 1;
			break;
		// Chase step: moves dmgA along x or dmgB along y by moveDir, then undoes it while the AI
		// is paused or adds half again with gravityOn, e.g. dmgA 4 becomes 6. A dead actor is also
		// sent to state 19 here.
		case 21:
			if (health <= 0) {
				setState(STATE_SPECIAL_3);
			}
			hitDone = false;
			velocity = 0;
			savedX = posX;
			savedY = posY;
			if (kind == 16) {
			}
			switch (moveDir) {
			case 0:
				moveBy(-dmgA, 0);
				faceLeft = true;
				break;
			case 1:
				moveBy(dmgA, 0);
				faceLeft = false;
				break;
			case 2:
				moveBy(0, -dmgB);
				break;
			case 3:
				moveBy(0, dmgB);
				break;
			default:
				break;
			}

			if (Game.aiPaused) {
				posX = savedX;
				posY = savedY;
			} else if (Game.gravityOn) {
				posX += (posX - savedX) / 2;
				posY += (posY - savedY) / 2;
			}
			if (kind == 16) {
			}
			break;
		// Drifts 2 pixels against the facing and raises the draw offset by 2 per tick while
		// staying immune.
		case 40:
			moveBy(faceLeft ? 2 : -2, 0);
			velocity -= 2;
			attackCooldown = 1;
			break;
		case 42:
			velocity = 0;
			hitDone = false;
			break;
		// Entered from takeDamage when health drops to 0 or below: six ticks add -5 each, raising
		// the sprite 30 pixels while drifting 2 per tick against the facing, then state 44 starts
		// with a fresh snapshot of the player and an end tick.
		case 43:
			attackSeq = new byte[] { -5, -5, -5, -5, -5, -5 };
			if (stateAnimIndex >= attackSeq.length) {
				setState((byte) 44);
				chargeFlag = true;
				targetX = Game.player.posX;
				targetY = Game.player.posY;
				attackTick = 15 + Game.randomRange(2, 8);
			} else {
				velocity += attackSeq[stateAnimIndex];
				moveBy(faceLeft ? 2 : -2, 0);
			}
			attackCooldown = 1;
			break;
		case 44:
			// verticalDrift is chosen once, on the first tick: randomRange(0, 3) minus 3 when posY
			// is less than the player's, randomRange(0, 3) otherwise.
			if (stateAnimIndex == 0) {
				if (posY < Game.player.posY) {
					verticalDrift = Game.randomRange(0, 3) - 3;
				} else {
					verticalDrift = Game.randomRange(0, 3);
				}
			}
			// The draw offset climbs back by 4 per tick while the actor moves 8 pixels against its
			// facing plus verticalDrift, so from -30 it reaches 2 after 8 ticks and hands over to
			// state 45.
			if (velocity < 0) {

				velocity += 4;
				moveBy(faceLeft ? 8 : -8, verticalDrift);
				if (hitDone) {
				}
			}
			if (velocity >= 0) {
				velocity = 0;
				verticalDrift = 0;
				setState((byte) 45);
			}

			// The end tick overrides the slide: a live actor returns to idle and a dead one goes
			// to state 19.
			if (stateAnimIndex == attackTick) {
				if (health <= 0) {
					setState((byte) 19);
					break;
				}
				setState((byte) 9);
				canCreate = false;
			}

			break;

		case 45:
			// Bounce: velocity follows the table by tick while the actor drifts 5 pixels per tick.
			attackSeq = new byte[] { -5, -10, -15, -20, -12, -5, 0 };
			velocity = attackSeq[stateAnimIndex];
			moveBy(faceLeft ? 5 : -5, 0);
			break;

		case 46:
			velocity = 0;
			break;
		default:
			break;
		}
		// The frame advances only in play state or canvas state 43, so the animation holds still
		// in other canvas states.
		if (GameCanvas.currentState == GameCanvas.STATE_GAME || GameCanvas.currentState == 43) {
			stateAnimIndex++;
		}
		if (stateAnimIndex == frameTable[frameIndex].length - 2) {

			if (frameTable[frameIndex][0] == frameTable[frameIndex][1]) {
				stateAnimIndex = 0;
			} else {
				// A dead actor finishing its bounce goes to state 8 instead of the row's follow-up
				// state.
				if (stateCode == 45 && health <= 0) {
					setState((byte) 8);
					return;
				}
				setState(frameTable[frameIndex][1]);
			}
		}
	}

	/**
	 * Passes this actor's soulExp to otherObject and, when the selected pet slot holds a pet, half
	 * of it to that pet's level counter. E.g. soulExp 150 adds 75; with 40 stored and a threshold
	 * of 100 the pet gains a level and keeps 15. At most one level is gained per call and none
	 * past reward count 9, where the counter just keeps growing.
	 */
	public void addExperience(Enemy otherObject) {

		otherObject.soulExp += soulExp;

		if (Inventory.petIds[Inventory.cursorIndex] >= 0) {
			Inventory.levelCounts[Inventory.cursorIndex] += soulExp / 2;
			int a = Inventory.levelCounts[Inventory.cursorIndex];
			int b = Inventory.expThresholds[Inventory.rewardCounts[Inventory.cursorIndex]];
			if ((a) >= b) {
				if (Inventory.rewardCounts[Inventory.cursorIndex] < 9) {
					Inventory.rewardCounts[Inventory.cursorIndex]++;
					Inventory.levelCounts[Inventory.cursorIndex] = a - b;
				}
			}
		}
	}

	// levels the player up once enough experience is gathered
	public void animate() {

		// The checks read this actor's inShield and pendingAttack but the player's experience and
		// state, and a level-up is refused during player states 11 to 14 and 20. Spare experience
		// carries over: 1300 against a threshold of 1100 leaves 200, and STATE_SPECIAL_2 then
		// plays under a 30-tick hit pause.
		if (Game.player.soulExp >= Game.player.visibleTimer) {
			if (!inShield) {
				if (Game.player.stateCode != 12) {
					if (Game.player.stateCode != 13) {

						if (Game.player.stateCode != 11) {
							if (Game.player.stateCode != 20) {
								if (Game.player.stateCode != 14) {

									if (pendingAttack) {
										Game.player.difficultyLevel++;
										Game.player.soulExp = Game.player.soulExp - Game.player.visibleTimer;
										Inventory.activeSlot += 2;
										GameCanvas.ui.applyEquipStats();
										Game.player.health = Game.player.maxHealth;
										Game.player.energy = Game.player.maxEnergy;
										Enemy.game.hitPause = 30;

										Game.player.setState(STATE_SPECIAL_2);

									}
								}
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Grants the pet only if it is not in the team yet, deploying it before the notice so it is
	 * not duplicated.
	 */
	void spawnEffectAt(int itemId) {
		if (Inventory.canAddPet(itemId)) {
			Inventory.deployPet(itemId);
			Enemy.game.addFloatText(0, 0, -2, itemId);
		}
	}

	/**
	 * Pays out an actor's death: experience, a progress call to Game.audio, a hit effect, then
	 * rewards by Game.phase band. In each band one boss kind gets two large random values shown
	 * through spawnFloatingText and spawnFloatingNumber, a chance item, 2 to 5 picks from {58, 62,
	 * 66, 70} and its pet through spawnEffectAt; any other kind gets values of 10 to 20 and
	 * small-chance items. Phase 10 has no case, so there only the experience and effect are given.
	 */
	public void spawnDebris() {

		int randNum2 = 0;
		int randNum3 = 0;

		addExperience(Game.player);
		Game.audio.progressTasks(kind, posX + width / 2, Game.player.posY - 15);
		Game.spawnEffect(posX, posY + 5, (byte) 8, faceLeft ? 1 : 0, 0, 0);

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
		case 9: {

			if (kind == 15) {
				int amount = Game.randomRange(50, 100);
				Enemy.game.spawnFloatingText(posX + width / 2,
						Game.player.posY - 15, -1, amount);
				int amount2 = Game.randomRange(50, 100);
				Enemy.game.spawnFloatingNumber(posX + width / 2,
						Game.player.posY - 15, amount2);

				if (Game.randomChance(40)) {
					Enemy.game.spawnFloatingText(posX + width / 2,
							Game.player.posY - 15 - 10, 23, 0);
				}

				spawnEffectAt(0);
				break;
			}
			int amount = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingText(posX + width / 2,
					Game.player.posY - 15, -1, amount);
			int amount2 = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingNumber(posX + width / 2,
					Game.player.posY - 15, amount2);
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						44, 0);
			}
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						48, 0);
			}
			break;
		}
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18: {

			if (kind == 17) {
				int amount = Game.randomRange(100, 200);
				Enemy.game.spawnFloatingText(posX + width / 2,
						Game.player.posY - 15, -1, amount);
				int amount2 = Game.randomRange(100, 200);
				Enemy.game.spawnFloatingNumber(posX + width / 2,
						Game.player.posY - 15, amount2);

				if (Game.randomChance(40)) {
					Enemy.game.spawnFloatingText(posX + width / 2,
							Game.player.posY - 15 - 10, 29, 0);
				}
				int count = Game.randomRange(2, 5);
				for (int i = 0; i < count; i++) {
					spawnAt(posX + width / 2, Game.player.posY - 15 - 10,
							new int[] { 58, 62, 66, 70 });
				}

				spawnEffectAt(1);
				break;
			}
			int amount = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingText(posX + width / 2,
					Game.player.posY - 15, -1, amount);
			int amount2 = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingNumber(posX + width / 2,
					Game.player.posY - 15, amount2);
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						44, 0);
			}
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						48, 0);
			}
			if (Game.randomChance(3)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						52, 0);
			}
			break;
		}

		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34: {

			if (kind == 16) {
				int amount = Game.randomRange(300, 400);
				Enemy.game.spawnFloatingText(posX + width / 2,
						Game.player.posY - 15, -1, amount);
				int amount2 = Game.randomRange(300, 400);
				Enemy.game.spawnFloatingNumber(posX + width / 2,
						Game.player.posY - 15, amount2);

				if (Game.randomChance(40)) {
					Enemy.game.spawnFloatingText(posX + width / 2,
							Game.player.posY - 15 - 10, 34, 0);
				}
				int count = Game.randomRange(2, 5);
				for (int i = 0; i < count; i++) {
					spawnAt(posX + width / 2, Game.player.posY - 15 - 10,
							new int[] { 58, 62, 66, 70 });
				}

				spawnEffectAt(2);
				break;
			}
			int amount = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingText(posX + width / 2,
					Game.player.posY - 15, -1, amount);
			int amount2 = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingNumber(posX + width / 2,
					Game.player.posY - 15, amount2);
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						45, 0);
			}
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						49, 0);
			}
			if (Game.randomChance(3)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						53, 0);
			}
			break;
		}

		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48: {

			if (kind == 18) {
				int amount = Game.randomRange(400, 500);
				Enemy.game.spawnFloatingText(posX + width / 2,
						Game.player.posY - 15, -1, amount);
				int amount2 = Game.randomRange(400, 500);
				Enemy.game.spawnFloatingNumber(posX + width / 2,
						Game.player.posY - 15, amount2);

				if (Game.randomChance(40)) {
					Enemy.game.spawnFloatingText(posX + width / 2,
							Game.player.posY - 15 - 10, 40, 0);
				}
				int count = Game.randomRange(2, 5);
				for (int i = 0; i < count; i++) {
					spawnAt(posX + width / 2, Game.player.posY - 15 - 10,
							new int[] { 58, 62, 66, 70 });
				}

				spawnEffectAt(3);
				break;
			}
			int amount = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingText(posX + width / 2,
					Game.player.posY - 15, -1, amount);
			int amount2 = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingNumber(posX + width / 2,
					Game.player.posY - 15, amount2);
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						45, 0);
			}
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						49, 0);
			}
			if (Game.randomChance(3)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						54, 0);
			}
			break;
		}

		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68: {

			if (kind == 19) {
				int amount = Game.randomRange(600, 700);
				Enemy.game.spawnFloatingText(posX + width / 2,
						Game.player.posY - 15, -1, amount);
				int amount2 = Game.randomRange(600, 700);
				Enemy.game.spawnFloatingNumber(posX + width / 2,
						Game.player.posY - 15, amount2);

				if (Game.randomChance(10)) {
					Enemy.game.spawnFloatingText(posX + width / 2,
							Game.player.posY - 15 - 10, 18, 0);
				}
				int count = Game.randomRange(2, 5);
				for (int i = 0; i < count; i++) {
					spawnAt(posX + width / 2, Game.player.posY - 15 - 10,
							new int[] { 58, 62, 66, 70 });
				}

				spawnEffectAt(4);
				break;
			}
			int amount = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingText(posX + width / 2,
					Game.player.posY - 15, -1, amount);
			int amount2 = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingNumber(posX + width / 2,
					Game.player.posY - 15, amount2);
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						46, 0);
			}
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						50, 0);
			}
			// Here the chance item is one id drawn from 55 to 70 through spawnAt.
			if (Game.randomChance(10)) {
				spawnAt(posX + width / 2, posY - 25, new int[] { 55, 56, 57,
						58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70 });
			}
			break;
		}

		// Phases 69 to 78 repeat the kind-19 payout of the band above, with a different chance
		// item and without the pet grant.
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78: {

			if (kind == 19) {
				int amount = Game.randomRange(600, 700);
				Enemy.game.spawnFloatingText(posX + width / 2,
						Game.player.posY - 15, -1, amount);
				int amount2 = Game.randomRange(600, 700);
				Enemy.game.spawnFloatingNumber(posX + width / 2,
						Game.player.posY - 15, amount2);

				if (Game.randomChance(10)) {
					Enemy.game.spawnFloatingText(posX + width / 2,
							Game.player.posY - 15 - 10, 43, 0);
				}
				int count = Game.randomRange(2, 5);
				for (int i = 0; i < count; i++) {
					spawnAt(posX + width / 2, Game.player.posY - 15 - 10,
							new int[] { 58, 62, 66, 70 });
				}
				break;
			}
			int amount = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingText(posX + width / 2,
					Game.player.posY - 15, -1, amount);
			int amount2 = Game.randomRange(10, 20);
			Enemy.game.spawnFloatingNumber(posX + width / 2,
					Game.player.posY - 15, amount2);
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						46, 0);
			}
			if (Game.randomChance(5)) {
				Enemy.game.spawnFloatingText(posX + width / 2, posY - 25,
						50, 0);
			}
			if (Game.randomChance(10)) {
				spawnAt(posX + width / 2, posY - 25, new int[] { 55, 56, 57,
						58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70 });
			}
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Shows one id drawn from attrName at (posX, posY); the parameters shadow the fields, so the
	 * position is the argument, not the actor's. game.randomInt(n) is used as an index and must
	 * stay below n.
	 */
	void spawnAt(int posX, int posY, int[] attrName) {
		int randomInt = (Enemy.game.randomInt(attrName.length));
		Enemy.game.spawnFloatingText(posX, posY, attrName[randomInt], 0);
	}

	/**
	 * Returns the first row whose state column equals stateCode, or -1; on -1 every animation
	 * method returns without touching animFrame or stateAnimIndex, so a state with no row holds
	 * the actor still.
	 */
	public int findFrame(int stateCode, byte[][] frameTable_) {
		for (int i = 0; i < frameTable_.length; i++) {
			if (frameTable_[i][0] == stateCode) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Like findFrame, but both the first and the second column must match.
	 */
	public int findFrameIndex(int moveDir, int frame, byte[][] frameTable_) {
		for (int i = 0; i < frameTable_.length; i++) {
			if (frameTable_[i][0] == moveDir && frameTable_[i][1] == frame) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only sets a 5-tick game hit pause; no field of this actor changes.
	 */
	public void setWaitState() {
		Enemy.game.hitPause = 5;
	}

	public void startRetreat() {
		setState((byte) 21);
	}

	/**
	 * Kind 15 boss tick: plays its row like advanceAnimation and, while idle in state 9, picks a
	 * special attack. Above a fifth of max health with no evade running, randomChance(50) picks
	 * STATE_ATTACK_8; otherwise STATE_ATTACK_7 needs the player between 400 and 100 pixels from
	 * the map's right end, e.g. x 1600 to 1900 on a 2000-pixel map. Unlike advanceAnimation, it
	 * advances in every canvas state.
	 */
	public void updateBehaviorA(byte frameTable[][]) {
		int frameIndex = findFrame(stateCode, frameTable);
		if (frameIndex == -1) {
			return;
		}

		animFrame = frameTable[frameIndex][2 + stateAnimIndex];
		switch (stateCode) {
		case 9: {
			if (!Game.aiPaused) {
				if (globalCooldown <= 0) {
					if (health > maxHealth / 5) {
						if (evadeTimer == 0) {
							if (Game.randomChance(50)) {
								if (stateCode != STATE_ATTACK_5) {
									setState(STATE_ATTACK_8);
									cooldown10 = 10;
									globalCooldown = 50;
								}
							} else {
								if (Game.player.posX >= (TileMapView.mapSize[0]
										* TileMapView.tileWidth - 400)) {
									if (Game.player.posX <= (TileMapView.mapSize[0]
											* TileMapView.tileWidth - 100)) {
										setState(STATE_ATTACK_7);
										cooldown10 = 30;
										globalCooldown = 50;
									}
								}
							}
						}
					}

					// STATE_ATTACK_5 is an extra choice once no block is running, for a player
					// within the last 150 pixels of the map while canBuff holds.
					if (blockTimer == 0) {
						// An attack chosen above in this tick stands: setState is deferred, so
						// nextState holds it.
						if ((nextState != STATE_ATTACK_8)
								&& (nextState != STATE_ATTACK_7)) {
							if (Game.player.posX >= (TileMapView.mapSize[0]
									* TileMapView.tileWidth - 150)) {
								if (canBuff) {
									setState(STATE_ATTACK_5);
									cooldown10 = 1;
									globalCooldown = 50;
								}

							}

						}
					}
				}
			}
			break;
		}

		// The attack states raise the shared block or evade flags at fixed ticks; the counters
		// below end them and set a 50-tick globalCooldown.
		case STATE_ATTACK_5:
			if (stateAnimIndex == 20) {
				blockActive = true;
			}
			if (stateAnimIndex == 11 || stateAnimIndex == 27) {
				TileMapView.shakeTimer = 3;
			}
			if (stateAnimIndex == 10) {
				Game.spawnEffect(this.drawX - 55 - 60,
						this.drawY + 5 + 60, (byte) 89, 0,
						0, 0);

			}
			if (stateAnimIndex == 21) {
				Game.spawnEffect(this.drawX - 55 - 70,
						this.drawY + 25 + 80, (byte) 89, 0,
						0, 0);

			}

			break;
		case STATE_ATTACK_7:
			if (stateAnimIndex == 2) {

				Game.spawnEffect(TileMapView.mapSize[0] * TileMapView.tileWidth - 100, 220,
						(byte) 57, 0, 0, 0);
				evadeActive = true;
			}
			break;
		case STATE_ATTACK_8:
			if (stateAnimIndex == 3) {

				Game.spawnEffect(TileMapView.mapSize[0] * TileMapView.tileWidth - 110, 190,
						(byte) 58, 0, 0, 0);
				evadeActive = true;
			}
			if (stateAnimIndex == 11) {
				canBuff = false;
			}
			break;
		default:
			break;
		}

		// The flags are checked once per call, so evadeTimer passes 150 after 151 ticks with
		// evadeActive set, and blockTimer passes 60 after 61.
		if (cooldown10 > 0) {
			cooldown10--;
		}

		if (evadeActive) {
			evadeTimer++;
		}
		if (evadeTimer > 150) {
			evadeTimer = 0;
			globalCooldown = 50;
			evadeActive = false;
		}

		if (blockActive) {
			blockTimer++;
		}
		if (blockTimer > 60) {
			blockTimer = 0;
			globalCooldown = 50;
			blockActive = false;
		}

		stateAnimIndex++;
		if (stateAnimIndex == frameTable[frameIndex].length - 2) {

			if (frameTable[frameIndex][0] == frameTable[frameIndex][1]) {
				stateAnimIndex = 0;
			} else {
				setState(frameTable[frameIndex][1]);
			}
		}
	}

	// dragon
	public void chooseRandomAttack() {
		System.out.println("敌人状态："+ActionCodes.actionNames[stateCode]);
		// Kind 16 attack picker, called from setStateForTarget in place of the requested skill.
		// Within 150 pixels and with all four flags idle, randomChance(25) picks STATE_ATTACK_5,
		// else randomChance(33) STATE_ATTACK_7, else another randomChance(33) STATE_ATTACK_8, else
		// STATE_ATTACK_6, and each clears its flag at once. When nothing is picked no state is
		// requested, so the boss stays in its current state.
		if (!Game.aiPaused) {
			if (globalCooldown <= 0) {
				if (canWave && canDash && canSummon && canRoar) {
					if (Math.abs(Game.player.posX - posX) < 150) {
						if (Game.randomChance(25)) {
							if (stateCode != STATE_ATTACK_5) {
								setState(STATE_ATTACK_5);
								canSummon = false;
								globalCooldown = 50;
							}
						} else {
							if (Math.abs(Game.player.posX - posX) < 150) {
								if (Game.randomChance(33)) {
									setState(STATE_ATTACK_7);
									canWave = false;
									globalCooldown = 50;

								} else if (Game.randomChance(33)) {
									setState(STATE_ATTACK_8);
									canDash = false;
									globalCooldown = 50;

								} else {
									setState(STATE_ATTACK_6);
									canRoar = false;
									globalCooldown = 50;

								}
							}

						}
					}

				}
			}
		}

	}

	// iceman
	public void updateBehaviorB(byte frameTable[][]) {
		// Kind 17 boss tick. From idle within 250 pixels, randomChance(35) picks STATE_ATTACK_5;
		// otherwise a player within 150 gets STATE_ATTACK_7 or STATE_ATTACK_8 by randomChance(50).
		// The flags are cleared on tick 2 of each attack rather than on selection, and the evade
		// and block counters reset without touching globalCooldown.
		int frameIndex = findFrame(stateCode, frameTable);
		if (frameIndex == -1) {
			return;
		}

		animFrame = frameTable[frameIndex][2 + stateAnimIndex];
		switch (stateCode) {

		case 9: {
			if (!Game.aiPaused) {
				if (globalCooldown <= 0) {

					if (canFireball && canLeap && canSpin) {
						if (Math.abs(Game.player.posX - posX) < 250) {
							if (Game.randomChance(35)) {

								if (stateCode != STATE_ATTACK_5) {
									setState(STATE_ATTACK_5);
									globalCooldown = 50;
								}

							} else {
								if (Math.abs(Game.player.posX - posX) < 150) {
									if (Game.randomChance(50)) {

										setState(STATE_ATTACK_7);
										globalCooldown = 50;
									} else {
										setState(STATE_ATTACK_8);
										globalCooldown = 50;
									}

								}

							}
						}
					}

				}
			}

			break;
		}
		case STATE_ATTACK_5:
			if (stateAnimIndex == 2) {
				canSpin = false;
			}

			break;
		case STATE_ATTACK_7:
			if (stateAnimIndex == 2) {
				canFireball = false;
			}
			break;
		case STATE_ATTACK_8:
			if (stateAnimIndex == 2) {
				canLeap = false;
			}

			break;
		default:
			break;
		}

		if (evadeActive) {
			evadeTimer++;
		}
		if (evadeTimer > 150) {
			evadeTimer = 0;
			evadeActive = false;
		}

		if (blockActive) {
			blockTimer++;
		}
		if (blockTimer > 60) {
			blockTimer = 0;
			blockActive = false;
		}

		stateAnimIndex++;
		if (stateAnimIndex == frameTable[frameIndex].length - 2) {

			if (frameTable[frameIndex][0] == frameTable[frameIndex][1]) {
				stateAnimIndex = 0;
			} else {
				setState(frameTable[frameIndex][1]);
			}
		}
	}

	// axeman
	public void updateBehaviorC(byte frameTable[][]) {
		// Kind 18 boss tick. Within 250 pixels a first randomChance(30) is needed; a second
		// randomChance(30) then picks STATE_ATTACK_8, otherwise a player within 150 gets
		// STATE_ATTACK_7 or STATE_ATTACK_5 by randomChance(50). Tick 2 of each attack clears its
		// flag: canSlam for 5, canBurst for 7 and canSweep for 8.
		int frameIndex = findFrame(stateCode, frameTable);
		if (frameIndex == -1) {
			return;
		}

		animFrame = frameTable[frameIndex][2 + stateAnimIndex];
		switch (stateCode) {

		case 9: {
			if (!Game.aiPaused) {
				if (globalCooldown <= 0) {

					if (canBurst && canSweep && canSlam) {
						if (Math.abs(Game.player.posX - posX) < 250) {
							if (Game.randomChance(30)) {
								if (Game.randomChance(30)) {

									if (stateCode != STATE_ATTACK_5) {
										setState(STATE_ATTACK_8);
										globalCooldown = 50;
									}

								} else {
									if (Math.abs(Game.player.posX - posX) < 150) {
										if (Game.randomChance(50)) {
											setState(STATE_ATTACK_7);
											globalCooldown = 50;

										} else {
											setState(STATE_ATTACK_5);
											globalCooldown = 50;

										}

									}

								}
							}
						}
					}
				}
			}

			break;
		}
		case STATE_ATTACK_5:
			if (stateAnimIndex == 2) {
				canSlam = false;
			}

			break;
		case STATE_ATTACK_7:
			if (stateAnimIndex == 2) {
				canBurst = false;
			}
			break;
		case STATE_ATTACK_8:
			if (stateAnimIndex == 2) {
				canSweep = false;
			}

			break;
		default:
			break;
		}

		if (evadeActive) {
			evadeTimer++;
		}
		if (evadeTimer > 150) {
			evadeTimer = 0;
			evadeActive = false;
		}

		if (blockActive) {
			blockTimer++;
		}
		if (blockTimer > 60) {
			blockTimer = 0;
			blockActive = false;
		}

		stateAnimIndex++;
		if (stateAnimIndex == frameTable[frameIndex].length - 2) {

			if (frameTable[frameIndex][0] == frameTable[frameIndex][1]) {
				stateAnimIndex = 0;
			} else {
				setState(frameTable[frameIndex][1]);
			}
		}
	}

	// bat
	public void updateDash() {
		// Kind 19 attack picker, called from setStateForTarget. Within 200 pixels,
		// randomChance(50) then chooses STATE_ATTACK_8 or STATE_ATTACK_6 by the parity of
		// game.randomInt(99); otherwise a player within 150 gets STATE_ATTACK_7 or STATE_ATTACK_5.
		// render later restores the kind-19 flags without setting globalCooldown again.
		if (!Game.aiPaused) {
			if (globalCooldown <= 0) {
				if (canBarrage && canPounce && canCharge && canStrike) {
					if (Math.abs(Game.player.posX - posX) < 200) {
						if (Game.randomChance(50)) {

							if (stateCode != STATE_ATTACK_5) {
								if (Enemy.game.randomInt(99) % 2 == 0) {
									setState(STATE_ATTACK_8);
									globalCooldown = 50;
									canPounce = false;
								} else {
									setState(STATE_ATTACK_6);
									globalCooldown = 50;
									canStrike = false;
								}

							}

						} else {
							if (Math.abs(Game.player.posX - posX) < 150) {
								if (Game.randomChance(50)) {
									setState(STATE_ATTACK_7);
									globalCooldown = 50;
									canBarrage = false;
								} else {
									setState(STATE_ATTACK_5);
									globalCooldown = 50;
									canCharge = false;
								}

							}

						}
					}
				}
			}
		}
	}

	/**
	 * Key-driven tick for kind 0, with the same row format as advanceAnimation and the player-side
	 * state effects. A missing row returns before the health check; otherwise health at 0 or below
	 * requests STATE_ATTACK_3 and skips the tick, and finishing that row ends the run through
	 * GameCanvas.changeState(15).
	 */
	public void updateAnimation(byte frameTable[][]) {

		// A frame delay of 400 is replaced by 70 on the first tick that sees it.
		if (GameMIDlet.frameDelay == 400) {

			GameMIDlet.frameDelay = 70;

		}

		int frameIndex = findFrame(stateCode, frameTable);
		if (frameIndex == -1) {
			return;
		}
		if (health <= 0 && stateCode != STATE_ATTACK_3) {
			setState(STATE_ATTACK_3);
			return;
		}
		animFrame = frameTable[frameIndex][2 + stateAnimIndex];
		switch (stateCode) {

		// States 6 and 7 shift the draw offset by 6 per tick; state 6 also moves 6 pixels along
		// moveDir directly, without collision or map clamping.
		case 6:
			velocity -= 6;
			switch (moveDir) {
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
			default:
				break;
			}
			break;
		case 7:

			velocity += 6;

			break;
		case 9:
			// move(0, 0) moves nothing but still reruns the collision probes and, during play, the
			// map clamp, which pulls an out-of-bounds position back inside.
			velocity = 0;
			move(0, 0);

			pendingAttack = true;

			break;
		case 10:
			// The combo ends when the frame index reaches the window input has extended to; keyPressed
			// raises it in steps 5, 11, 17, 34.
			if (stateAnimIndex == attackWindow) {
				setState((byte) 9);
				attackWindow = 5;
			}

			// From tick 24 the combo lunges 30 pixels per tick in two collision-tested halves;
			// tick 19 places effect 45 on the facing side.
			if (stateAnimIndex >= 24) {
				if (faceLeft) {
					move(-15, 0);
					move(-15, 0);

				} else {
					move(15, 0);
					move(15, 0);
				}
			}
			if (stateAnimIndex == 19) {
				Game.spawnEffect((!faceLeft ? posX - 55 : posX),
						(!faceLeft ? posY + groundOffset - 30 : posY + groundOffset - 30),
						(byte) 45, (!faceLeft ? 0 : 1), 0, 0);
			}
			break;
		case 11:
			if (stateAnimIndex == 2) {
				Game.spawnEffect(
						posX - 65 + 28, posY + 40 - 18, (byte) 48,
						0, 0, 0);

			}
			break;
		// State 12 is a scripted run of effects at fixed ticks around the actor; ticks 28 and 76
		// each spawn more than one.
		case 12:
			if (stateAnimIndex == 2) {

				Game.spawnEffect((posX) - 50, posY - 60,
						(byte) 55, 0, 0, 0);
			}
			if (stateAnimIndex == 28) {

				Game.spawnEffect((posX) - 80, posY - 35,
						(byte) 46, 0, 0, 0);
			}
			if (stateAnimIndex == 28) {

				Game.spawnEffect((posX) - 40, posY - 15,
						(byte) 54, 0, 0, 0);
			}
			if (stateAnimIndex == 34) {

				Game.spawnEffect((posX) + 35, posY + 10,
						(byte) 53, 0, 0, 0);
			}
			if (stateAnimIndex == 40) {

				Game.spawnEffect((posX) - 40, posY + 10,
						(byte) 54, 0, 0, 0);
			}
			if (stateAnimIndex == 46) {

				Game.spawnEffect((posX) + 35, posY - 15,
						(byte) 53, 0, 0, 0);
			}
			if (stateAnimIndex == 52) {

				Game.spawnEffect((posX) + 15, posY - 15,
						(byte) 54, 1, 0, 0);
			}
			if (stateAnimIndex == 58) {

				Game.spawnEffect((posX) - 55, posY - 10,
						(byte) 53, 1, 0, 0);
			}
			if (stateAnimIndex == 64) {

				Game.spawnEffect((posX) + 15, posY + 10,
						(byte) 54, 1, 0, 0);
			}
			if (stateAnimIndex == 70) {

				Game.spawnEffect((posX) - 55, posY + 15,
						(byte) 53, 1, 0, 0);
			}

			if (stateAnimIndex == 76) {

				Game.spawnEffect((posX) - 40, posY - 15,
						(byte) 54, 1, 0, 0);
				Game.spawnEffect((posX) - 55, posY - 15,
						(byte) 53, 1, 0, 0);
				Game.spawnEffect((posX) - 20, posY + 15,
						(byte) 53, 1, 0, 0);
				Game.spawnEffect((posX) + 15, posY + 10,
						(byte) 54, 0, 0, 0);
				Game.spawnEffect((posX) + 30, posY + 10,
						(byte) 53, 0, 0, 0);
			}
			if (stateAnimIndex == 86) {

				Game.spawnEffect(posX,

						posY, (byte) 56, 0, 0, 0);
			}
			break;
		case 13:
			if (stateAnimIndex == 1) {

				this.pendingAttack = false;
			}

			// Keeps moving along moveDir every tick until a key release sets interrupted.
			if (!interrupted) {
				switch (moveDir) {
				case 0:
					move(-stepX, 0);
					break;
				case 1:
					move(stepX, 0);
					break;
				case 2:
					move(0, -stepY);
					break;
				case 3:
					move(0, stepY);
					break;
				default:
					break;
				}
			}
			break;

		case 14:
			if (stateAnimIndex == 5) {
				inShield = true;
			}
			break;
		case 17:
			// Recoil after takeHit: 4 pixels per tick away from the facing.
			move(faceLeft ? 4 : -4, 0);
			break;
		case 18:
			if (stateAnimIndex == 0) {
				if (faceLeft) {
					Game.spawnEffect(posX - 30 + 10, this.posY - height, (byte) 22, 0, 0, posY);

					Game.spawnEffect(posX - 5 + 10, this.posY + 3, (byte) 23, 0, 0, posY + 1);
					break;
				}
				Game.spawnEffect(posX - 30, this.posY - height, (byte) 22, 0, 0, posY);

				Game.spawnEffect(posX - 5, this.posY + 3, (byte) 23, 0, 0, posY + 1);
			}
			break;
		case 20:
			if (stateAnimIndex == 2) {
				Game.spawnEffect(!faceLeft ? posX - 55 : posX - 5, posY - 32,
						(byte) 49, 0, 0, 0);
				break;
			}
			if (stateAnimIndex == 26) {
				Game.spawnEffect(posX - 50, posY + 15, (byte) 51, 0, 0, 0);
			}
			break;
		case 21:
			switch (moveDir) {
			case 0:
				move(-stepX, 0);
				break;
			case 1:
				move(stepX, 0);
				break;
			case 2:
				move(0, -stepY);
				break;
			case 3:
				move(0, stepY);
				break;
			default:
				break;
			}
			velocity = 0;

			break;

		// Skill wind-up from equipItem: from tick 6 the chosen nextAttack is requested, and since
		// setState is deferred the switch applies on the next update.
		case 24:
			if (stateAnimIndex >= 6) {
				setState(nextAttack);
			}
			if (stateAnimIndex == 2) {
				Game.spawnEffect((!faceLeft ? posX - 25 : posX - 50),
						posY + groundOffset + 30,
						(byte) 44, (!faceLeft ? 0 : 1), 0, 0);
			}
			break;

		// Pet skill states 58, 59 and 61 place their effects relative to the scrolled view, so
		// they appear at the same screen spot wherever the actor stands.
		case 58:
			if (stateAnimIndex == 3) {
				Game.spawnEffect(TileMapView.scrollX + 90,
						TileMapView.scrollY + 160, (byte) 101, 0, 0, 0);

			}
			break;
		case 59:
			if (stateAnimIndex == 1) {
				Game.spawnEffect(TileMapView.scrollX + 90,
						TileMapView.scrollY + 160, (byte) 100, 0, 0, 0);
			}

			if (stateAnimIndex == 5) {
				Game.spawnEffect(TileMapView.scrollX + 90,
						TileMapView.scrollY + 160, (byte) 102, 0, 0, 0);

			}
			break;

		case 61:
			if (stateAnimIndex == 1) {
				Game.spawnEffect(TileMapView.scrollX + 90,
						TileMapView.scrollY + 160, (byte) 100, 0, 0, 0);
			}
			if (stateAnimIndex == 5) {

				Game.spawnEffect(TileMapView.scrollX + 90, 220,
						(byte) 104, faceLeft ? 1 : 0, 0, 0);
			}
			if (stateAnimIndex == 18) {

				Game.spawnEffect(TileMapView.scrollX + 90, 250,
						(byte) 104, faceLeft ? 1 : 0, 0, 0);
			}
			if (stateAnimIndex == 30) {

				Game.spawnEffect(TileMapView.scrollX + 90, 290,
						(byte) 104, faceLeft ? 1 : 0, 0, 0);
			}
			break;
		default:
			break;
		}

		stateAnimIndex++;

		// The pet skill runs while game.skillActive is set and is counted here once per tick.
		if (Enemy.game.skillActive) {
			shieldTimer++;
		}
		// The skill ends after equippedValue ticks, checked only while a slot is equipped.
		if (Inventory.petIds[Inventory.cursorIndex] >= 0) {
			if (shieldTimer > Inventory.equippedValue) {
				Enemy.game.skillActive = false;
				shieldTimer = 0;

			}
		}

		if (stateAnimIndex == frameTable[frameIndex].length - 2) {
			// Finishing STATE_ATTACK_3 clears the game's timed effects and switches the canvas to
			// state 15 instead of looping or moving on.
			if (stateCode == STATE_ATTACK_3) {
				drawX += posX;
				drawY += posY;
				GameCanvas.showFps = false;
				Game.poisonTimer = 0;
				Game.burnTimer = 0;
				Game.shieldTimer = 0;
				Game.cooldownTimer = 0;
				TileMapView.shakeTimer = 0;

				Enemy.game.respawning = false;

				GameCanvas.changeState((byte) 15);
				return;
			}
			if (frameTable[frameIndex][0] == frameTable[frameIndex][1]) {
				stateAnimIndex = 0;
			} else {
				setState(frameTable[frameIndex][1]);
			}
		}

	}

	public void applyItemEffect(int chance, int invincibleLevel) {
	}

	/**
	 * Draws the health bar at a screen-relative anchor: a small bar, shifted 30 left, for kinds 3
	 * to 13, and the three-layer bar, shifted by (-180, 50), for boss kinds 15 to 19. Drawing a
	 * boss bar also requests STATE_ATTACK_3 once health has run out, so the render path can move a
	 * boss at zero health into state 8 as well.
	 */
	public void drawHud(int amount, int numberX) {

		switch (kind) {
		case 3:
		case 4:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			drawSmallGauge(amount - 30, numberX, health, this.maxHealth, 1000);
			break;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:

			drawGauge(amount - 180, numberX + 50, health, this.maxHealth, 1000);
			if (health <= 0) {

				if (stateCode != STATE_ATTACK_3) {

					setState(STATE_ATTACK_3);

				}
			}

			break;
		default:
			break;
		}
	}

	// three stacked bars, each covering a third of the maximum
	void drawGauge(int amount, int numberX, int energy, int amount1, int priority) {
		// Layers go on in rising priority so each covers the last: the frame, any full thirds,
		// then a cropped piece of the next row whose width scales to 203 pixels per third. With
		// maximum 45000 and value 20000 a third is 15000, the first third is full and the partial
		// width is 203 * 5000 / 15000 = 67, taken from row 2.
		RenderUtil.enqueueIntBox(36, amount, numberX, barRects[3], 20, (byte) 0,
				priority);
		int a = 0;
		int b = 0;
		if (energy > amount1 / 3) {
			RenderUtil.enqueueIntBox(36, amount, numberX, barRects[0], 20, (byte) 0,
					(priority + 1));
			if (energy > amount1 * 2 / 3) {

				RenderUtil.enqueueIntBox(36, amount, numberX, barRects[2], 20, (byte) 0,
						(priority + 2));
				a = 3;
				b = 203 * (energy - amount1 * 2 / 3) / (amount1 / 3);
				RenderUtil.enqueueRectBox(36, amount + a, numberX, a,
						barRects[1][1], b, barRects[1][3], 20, (byte) 0,
						(priority + 3));
			} else {

				a = 3;
				b = 203 * (energy - amount1 / 3) / (amount1 / 3);
				RenderUtil.enqueueRectBox(36, amount + a, numberX, a,
						barRects[2][1], b, barRects[2][3], 20, (byte) 0,
						(priority + 2));
			}
		} else {

			a = 3;
			b = 203 * (energy) / (amount1 / 3);
			RenderUtil.enqueueRectBox(36, amount + a, numberX, a,
					barRects[0][1], b, barRects[0][3], 20, (byte) 0,
					(priority + 1));
		}
	}

	/**
	 * Frame from row 1, then the fill cropped to 65 * health / a pixels, 3 pixels in; e.g. 137 of
	 * 275 gives 32.
	 */
	void drawSmallGauge(int amount, int numberX, int health, int a, int priority) {
		RenderUtil.enqueueIntBox(71, amount, numberX,
				smallBarRects[1], 20, (byte) 0, priority);
		int b = 3;
		int c = 65 * (health) / (a);
		RenderUtil.enqueueRectBox(71, amount + b, numberX, b,
				smallBarRects[0][1], c, smallBarRects[0][3], 20, (byte) 0,
				(priority + 1));
	}

	/**
	 * Chase logic for state 21, called by updateAi. Until a charge starts, reactTimer counts up to
	 * reactLimit, then randomChance(20) backs off to state 42 and otherwise snapshots the player's
	 * position. During the charge the actor first closes the vertical gap through moveDir, then
	 * snaps onto targetY and heads horizontally; the actual steps come from advanceAnimation's
	 * state 21.
	 */
	public void updateChase(ActionCodes actionCodes, ActionCodes actionCodes2, int actionCodes3) {
		if (actionCodes.stateCode != 21) {
			return;
		}

		if (Enemy.game.paused) {
			return;
		}
		if (!chargeFlag) {
			if (++reactTimer > reactLimit) {
				reactTimer = 0;
				if (Game.randomChance(20)) {

					setState((byte) 42);
				} else {
					chargeFlag = true;
					targetX = Game.player.posX;
					targetY = Game.player.posY;
				}

			}
			return;
		}

		int CenterOn = this.posX + this.width / 2;
		int CenterOn2 = targetX + Game.player.width / 2;

		if (Math.abs(targetY - posY) > 4) {
			if (targetY > posY) {
				setDirection((byte) 3);
			} else {
				setDirection((byte) 2);
			}
		} else {
			posY = targetY;
			if (actionCodes.posX < targetX) {
				setDirection((byte) 1);
				faceLeft = false;
			} else {
				setDirection((byte) 0);
				faceLeft = true;
			}
			// Attacks once the centres are closer than actionCodes3 (60 from update): posX 200
			// with width 28 has centre 214, a target at 150 with player width 30 has centre 165,
			// and 49 < 60 starts attack 24 through setStateForTarget.
			if (Math.abs(CenterOn - CenterOn2) < actionCodes3) {
				setStateForTarget(actionCodes, (byte) 24);
				chargeFlag = false;
			}
		}

	}

	/**
	 * Decision step for AI actors against actionCodes2, normally the player. Idle state 9 decides
	 * every 6th tick: randomChance(50) gives state 42, otherwise randomChance(60) attacks through
	 * setStateForTarget(10) and the rest gives state 42. State 42 waits 15 ticks, turns towards
	 * the player and starts a chase in 21 with a new reactLimit; state 21 returns to idle when
	 * more than 200 pixels right of the player.
	 */
	public void updateAi(ActionCodes actionCodes, ActionCodes actionCodes2, int actionCodes3) {

		if (health <= 0) {
			return;
		}

		if (Enemy.game.paused) {
			return;
		}

		int actionCodes4 = actionCodes.posX + actionCodes.width / 2;
		int actionCodes5 = actionCodes2.posX + actionCodes2.width / 2;
		switch (actionCodes.stateCode) {

		case 9: {
			if (++reactTimer > 5) {
				reactTimer = 0;
				if (Game.randomChance(50)) {

					setState((byte) 42);
				} else {
					if (Game.randomChance(60)) {
						setStateForTarget(actionCodes, (byte) 10);
					} else {
						setState((byte) 42);
					}
				}
			}

			break;
		}

		case 10:
		case 11:
		case 12:
		case 13:

			// Entering an attack drops any charge in progress.
			chargeFlag = false;
			break;

		case 21:

			if (actionCodes.posX > actionCodes2.posX + 200) {
				setState((byte) 9);
				break;
			}

			updateChase(this, Game.player, actionCodes3);

			break;

		case 42:
			if (++reactTimer >= 15) {
				reactTimer = 0;
				faceTarget(posX + 1, posY, actionCodes2.posX + actionCodes2.width / 2, actionCodes2.posY);
				setState((byte) 21);
				reactLimit = Game.randomRange(15, 25);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Starts an attack: resets canHit and animTick, which render's effect sequences count on,
	 * falls back to state 42 while the AI is paused, and otherwise dispatches on the attacker's
	 * kind. Kinds 4, 9, 11 and 13 use the requested skill only on randomChance(70) and otherwise
	 * STATE_ATTACK_7 with canHit cleared; kinds 16 and 19 ignore the skill and run their own
	 * pickers, which may request nothing.
	 */
	void setStateForTarget(ActionCodes entity, byte skill) {
		canHit = true;

		animTick = 0;

		if (Game.aiPaused) {
			setState((byte) 42);
			return;
		}
		switch (entity.kind) {

		case 4:
			if (Game.randomChance(70)) {

				setState(skill);
			} else {
				canHit = false;
				setState(STATE_ATTACK_7);
			}
			break;
		case 8:
			setState(skill);
			break;
		case 9:
			if (Game.randomChance(70)) {

				setState(skill);
			} else {
				canHit = false;
				setState(STATE_ATTACK_7);
			}
			break;
		case 11:
			if (Game.randomChance(70)) {

				setState(skill);
			} else {
				canHit = false;
				setState(STATE_ATTACK_7);
			}
			break;
		case 13:
			if (Game.randomChance(70)) {

				setState(skill);
			} else {
				canHit = false;
				setState(STATE_ATTACK_7);
			}

			break;
		case 16:
			chooseRandomAttack();
			break;
		case 19:
			updateDash();
			break;

		default:
			setState(skill);
			break;
		}

	}

	// box entries are 8 bytes per frame; the second half (offset 4) is the attack box
	int[] computeBox(byte[] defArray, int index, boolean isAtk, boolean inverse) {

		// Each entry is {x1, y1, x2, y2}, and the box is {x, y2, |x1 - x2|, |y1 - y2|}. With
		// inverse, x is x1; otherwise it is -(x1 + width), the mirror image: x1 -10 and x2 12 give
		// width 22 and x -10 or -12.
		int offset = 0;
		if (isAtk) {
			offset = 4;
		}
		scratchBox = null;
		scratchBox = new int[4];
		scratchBox[0] = defArray[offset + index * 8]
				+ (inverse ? 0 : Math.abs(defArray[offset + index * 8 + 0]
						- defArray[offset + index * 8 + 2]));
		scratchBox[1] = defArray[offset + index * 8 + 3];
		scratchBox[2] = Math.abs(defArray[offset + index * 8 + 0]
				- defArray[offset + index * 8 + 2]);
		scratchBox[3] = Math.abs(defArray[offset + index * 8 + 1]
				- defArray[offset + index * 8 + 3]);
		if (!inverse) {
			scratchBox[0] = -scratchBox[0];
		}

		return scratchBox;
	}

	public void noopDraw(byte[] frameTable, int frame, boolean useBack) {
	}

	/**
	 * Draws the companion at (debugX, debugY): an extra animated frame offset by (25, -35) unless
	 * the pet skill is running, then the selected pet's animation. Frames advance every second
	 * canvas frame, as GameCanvas.frameCount / 2 modulo the table length; flip mirrors the image
	 * and, for pets 0 and 2, takes the x offset from a local table instead of the Inventory one.
	 * bounds is passed through as the draw priority.
	 */
	public void draw(int debugX, int debugY, boolean flip, int bounds) {

		if (!Enemy.game.skillActive) {
			Enemy.game.drawAnimatedFrame(debugX + 25, debugY - 35, 0, false,
					bounds);
		}
		switch (Inventory.petIds[Inventory.cursorIndex]) {

		case 0: {

			int[][] zyeByteData5 = Inventory.doorRects;
			byte[] i2 = Inventory.flags;
			byte[] i3 = new byte[] { 0, -3, 0, -3 };
			int zyeCounterCol5 = GameCanvas.frameCount / 2 % zyeByteData5.length;

			RenderUtil.enqueueIntBox(43, debugX
					+ (!flip ? i2[zyeCounterCol5] : i3[zyeCounterCol5]),
					debugY + i3[zyeCounterCol5],
					zyeByteData5[zyeCounterCol5], 36, (!flip ? (byte) 0 : (byte) 1),
					bounds);

			break;
		}
		case 1: {

			int[][] zyeByteData = Inventory.slotRects;
			RenderUtil.enqueueIntBox(44, debugX,
					debugY,
					zyeByteData[GameCanvas.frameCount / 2 % zyeByteData.length],
					36, (!flip ? (byte) 0 : (byte) 1), bounds);

			break;
		}
		case 2: {

			int[][] zyeByteData3 = Inventory.rectTable;
			byte[] i = Inventory.dirCodes;
			byte[] i1 = new byte[] { 0, 0, 0, 0 };
			int zyeCounterCol3 = GameCanvas.frameCount / 2 % zyeByteData3.length;
			RenderUtil.enqueueIntBox(45, debugX
					+ (!flip ? i[zyeCounterCol3] : i1[zyeCounterCol3]),
					debugY + i1[zyeCounterCol3],
					zyeByteData3[zyeCounterCol3],
					36, (!flip ? (byte) 0 : (byte) 1), bounds);

			break;
		}
		case 3: {

			int[][] zyeByteData2 = Inventory.layoutA;
			RenderUtil.enqueueIntBox(46, debugX,
					debugY,
					zyeByteData2[GameCanvas.frameCount / 2 % zyeByteData2.length],
					36, (!flip ? (byte) 0 : (byte) 1), bounds);

			break;
		}
		case 4: {

			int[][] zyeByteData4 = Inventory.layoutB;

			RenderUtil.enqueueIntBox(47, debugX,
					debugY, zyeByteData4[GameCanvas.frameCount / 2 % zyeByteData4.length],
					36, (!flip ? (byte) 0 : (byte) 1), bounds);

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Decides when the companion follows and moves it. While not chasing, a chase starts once idle
	 * state 9 passes tick 2, or when the goal is more than 80 pixels to the right (facing left) or
	 * 100 to the left (facing right), or more than 20 off in y. Facing right at posX 300 with the
	 * goal at 150, the gap of 150 starts a chase towards 250, at most 6 in x and 4 in y per call.
	 */
	void newCamera() {
		if (!chaseFlag) {

			if (stateCode == 9 && stateAnimIndex > 2) {
				chaseFlag = true;
			}

			if (faceLeft) {
				if (posX - chaseGoalX < -80
						|| Math.abs(posY - chaseGoalY) > 20) {
					chaseFlag = true;

				}
			} else if (posX - chaseGoalX > 100 || Math.abs(posY - chaseGoalY) > 20) {
				chaseFlag = true;
			}

			if (chaseGoalX < posX) {
				facingRight = false;
			} else {
				facingRight = faceLeft;
			}

		}
		if (chaseFlag) {
			approachTarget(posX + (faceLeft ? 20 : -50), posY, chaseStepX, stepsUntilMove);

		}
	}

	/**
	 * Draws the actor and runs its render-timed effects. The hit boxes are rebuilt first; the
	 * non-boss kinds show their bar only while attackCooldown is running, the bosses whenever the
	 * game is not paused and they are not in state 19, 64 or 65. Boss effect sequences count
	 * animTick once per render call.
	 */
	public void render() {
		setFrameTable();
		if (animFrame == -1) {
			return;
		}
		if (kind != 0 && kind != 15 && kind != 17 && kind != 16 && kind != 18 && kind != 19) {
			if (attackCooldown > 0) {
				drawHud(TileMapView.scrollX + 240 - 40, TileMapView.scrollY);
			}
		} else if (!Enemy.game.paused && (kind == 15 || kind == 17 || kind == 16 || kind == 18 || kind == 19)
				&& stateCode != 19 && stateCode != 64 && stateCode != 65) {
			drawHud(TileMapView.scrollX + 240 - 40, TileMapView.scrollY);
		}

		switch (kind) {

		case 0:
			if (stateCode == 19) {
				return;
			}
			// While pendingAttack is false, kind 0 draws only this sequence: each animTick picks a
			// pose from hitSeq and an x shift from moveSeq, e.g. animTick 3 gives pose 3 and shift
			// 40, so the zone is drawn at posX - 40 - 40; one tick before the table's end it
			// returns to idle.
			if (!pendingAttack) {

				moveSeq = new byte[] { 0, 12, 23, 40, 58 };
				hitSeq = new byte[] { 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 0,
						1, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1,
						2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1 };

				Enemy.game.drawAttackZone(posX - moveSeq[hitSeq[animTick]]
						- (28 + 12), posY, hitSeq[animTick], faceLeft,
						posY);

				Enemy.game.drawBarrage(posX - (28 + 12), posY, animTick / 2 - 2,
						faceLeft, posY);

				if (++animTick == hitSeq.length - 1) {
					setState((byte) 9);
					animTick = 0;
				}

				return;
			}

			// The shield sequence spawns effect 50 every 12 ticks from 2 to 98 and ends after 110
			// ticks.
			if (inShield) {
				if (animTick == 2) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (animTick == 14) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (animTick == 26) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (animTick == 38) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (animTick == 50) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (animTick == 62) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (animTick == 74) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (animTick == 86) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (animTick == 98) {
					Game.spawnEffect(posX - 55 + Game.cursorOffsetX,
							posY - 130 + Game.cursorOffsetY, (byte) 50, 0, 0, 0);
				}
				if (++animTick > 110) {

					inShield = false;
					animTick = 0;

				}
			}

			// Orb burst: effect 100 on tick 1, then orb i gets effect 72 on tick 5 + 5i and effect
			// 103 five ticks later; the sequence ends once effectTick passes 20 + 5 * orbCount,
			// i.e. 40 with 4 orbs.
			if (orbBurst) {

				if (effectTick == 1) {
					Game.spawnEffect(TileMapView.scrollX + 90, TileMapView.scrollY + 160, (byte) 100,
							0, 0, 0);

				}
				if (effectTick >= 5) {
					for (int i = 0; i < (orbCount); i++) {
						if (effectTick == (5 + i * 5)) {
							Game.spawnEffect(
									orbPositions[i][0],
									orbPositions[i][1],
									(byte) 72, 0, 0, 0);

						}

						if (effectTick == (10 + i * 5)) {
							Game.spawnEffect(
									orbPositions[i][0],
									orbPositions[i][1],
									(byte) 103, 0, 0,
									0);

						}
					}
				}

				if (++effectTick > 20 + orbCount * 5) {
					orbBurst = false;
					TileMapView.shakeTimer = 0;
					effectTick = 0;
				}
			}

			// Orb wave: the 8 main orbs appear every 5 ticks from tick 5 to 40, all extra orbs
			// together on tick 50, and the wave ends after tick 70. Both orb sequences share
			// effectTick, so starting one while the other runs shifts its timing.
			if (orbsActive) {

				if (effectTick == 1) {
					Game.spawnEffect(TileMapView.scrollX + 120, TileMapView.scrollY + 160, (byte) 100,
							0, 0, 0);

				}
				if (effectTick >= 5) {
					for (int i = 0; i < (8); i++) {
						if (effectTick == (5 + i * 5)) {
							Game.spawnEffect(
									orbPositions[i][0],
									orbPositions[i][1],
									(byte) 105, 0, 0,
									0);

						}
					}
				}
				if (effectTick == (50)) {
					for (int i = 0; i < (orbCount); i++) {

						Game.spawnEffect(
								extraOrbPositions[i][0],
								extraOrbPositions[i][1],
								(byte) 105, 0, 0, 0);

					}

				}

				if (++effectTick > 70) {

					orbsActive = false;
					effectTick = 0;
					TileMapView.shakeTimer = 0;
				}
			}
			// The companion is only moved and drawn outside hit pauses and while a pet is
			// selected.
			if (Enemy.game.hitPause < 1 && Inventory.petIds[Inventory.cursorIndex] >= 0) {
				newCamera();
				draw(chaseGoalX, chaseGoalY - 30,
						facingRight, chaseGoalY);
				GameUtil.drawEffect(chaseGoalX, chaseGoalY,
						28, hitHeight,
						chaseGoalY - 30);
			}

			if (faceLeft) {
				GameUtil.drawEffect(drawX - reachLeft + 2,
						drawY + 1, width, hitHeight,
						posY - 30);
			} else {
				GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
						hitHeight, posY - 30);
			}

			// Frames below 50 come from sheet 165, the rest from sheet 166 rebased to 0, matching
			// setFrameTable's box split.
			if (animFrame < 50) {
				RenderUtil.drawTiledSprite(165, animFrame, this.drawX,
						this.drawY + velocity, GameData.spareShortPairsA, GameData.spareShortsA,
						faceLeft, false, this.posY);
				noopDraw(GameData.spareBytesA, animFrame, !faceLeft);
				break;
			}
			RenderUtil.drawTiledSprite(166, animFrame - 50, this.drawX,
					this.drawY + velocity, GameData.spareShortPairsB, GameData.spareShortsB,
					faceLeft, false, this.posY);
			noopDraw(GameData.spareBytesB, animFrame - 50, !faceLeft);
			break;
		case 3:

			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(52, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e0Pairs, GameData.e0Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e0Bytes, animFrame, faceLeft);
			break;
		case 4:

			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);

			RenderUtil.drawTiledSprite(55, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e2Pairs, GameData.e2Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e2Bytes, animFrame, faceLeft);
			// A swapped attack (canHit false) marks the player's position on tick 1 and strikes 50
			// pixels above it on tick 8.
			if (!canHit) {
				if (animTick == 1) {

					effectPoints[0][0] = Game.player.posX;
					effectPoints[0][1] = Game.player.posY + 25;
					Game.spawnEffect(
							(effectPoints[0][0]),
							(effectPoints[0][1]), (byte) 72, 0,
							0, 0);
				}
				if (animTick == 8) {
					Game.spawnEffect(
							(effectPoints[0][0]), (effectPoints[0][1] - 50),
							(byte) 90, 0, 0, 0);
				}
				if (++animTick > 10) {
					canHit = true;
					animTick = 0;

				}

			}

			break;

		case 6:
			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(57, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e4Pairs, GameData.e4Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e4Bytes, animFrame, faceLeft);

			break;
		case 7:
			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(58, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e5Pairs, GameData.e5Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e5Bytes, animFrame, faceLeft);
			break;
		case 8:
			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(59, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e6Pairs, GameData.e6Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e6Bytes, animFrame, faceLeft);
			break;
		case 9:
			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(60, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e7Pairs, GameData.e7Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e7Bytes, animFrame, faceLeft);
			break;
		case 10:

			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(61, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e8Pairs, GameData.e8Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e8Bytes, animFrame, faceLeft);
			break;
		case 11:

			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(62, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e9Pairs, GameData.e9Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e9Bytes, animFrame, faceLeft);
			break;
		case 12:

			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(53, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e10Pairs, GameData.e10Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e10Bytes, animFrame, faceLeft);
			break;

		case 13:
			GameUtil.drawEffect(drawX - reachLeft, drawY + 1, width,
					hitHeight, posY);
			RenderUtil.drawTiledSprite(54, animFrame, drawX, drawY
					+ groundOffset + velocity, GameData.e11Pairs, GameData.e11Shorts,
					!faceLeft, false, this.posY);
			noopDraw(GameData.e11Bytes, animFrame, faceLeft);
			break;

		case 15:
			RenderUtil.drawTiledSprite(2, animFrame, this.drawX,
					(this.drawY + groundOffset), GameData.b0Pairs,
					GameData.b0Shorts, !faceLeft, false, this.posY + 50);
			noopDraw(GameData.b0Bytes, animFrame, faceLeft);
			// Kind 15 buff: effect 59 every 17 ticks from 2 to 53 at the game's cached origin;
			// after 70 ticks canBuff returns and globalCooldown is set to 50.
			if (!canBuff) {
				if (animTick == 2) {
					Game.spawnEffect(
							Enemy.game.cachedOriginX - 30,
							Enemy.game.cachedOriginY + 10, (byte) 59,
							0, 0, 0);

				}
				if (animTick == 19) {
					Game.spawnEffect(
							Enemy.game.cachedOriginX - 30,
							Enemy.game.cachedOriginY + 10, (byte) 59,
							0, 0, 0);

				}
				if (animTick == 36) {
					Game.spawnEffect(
							Enemy.game.cachedOriginX - 30,
							Enemy.game.cachedOriginY + 10, (byte) 59,
							0, 0, 0);

				}

				if (animTick == 53) {
					Game.spawnEffect(
							Enemy.game.cachedOriginX - 30,
							Enemy.game.cachedOriginY + 10, (byte) 59,
							0, 0, 0);

				}

				if (++animTick > 70) {
					canBuff = true;
					animTick = 0;
					globalCooldown = 50;

				}
			}

			if (stateCode == 10) {

			}

			break;
		case 16:

			RenderUtil.drawTiledSprite(3, animFrame, this.drawX,
					(this.drawY + groundOffset), GameData.b2Pairs,
					GameData.b2Shorts, !faceLeft, false, this.posY + 50);
			noopDraw(GameData.b2Bytes, animFrame, faceLeft);
			// Kind 16 plays at most one sequence per render call, checked in the order wave, dash,
			// roar, summon; the break after each keeps a later one from counting in the same call.
			if (!canWave) {
				// Three points around the player are captured at ticks 2, 5 and 8 and captured
				// again at 12, 15 and 18, then struck with effect 73 at ticks 27, 30 and 33 and
				// with effect 74, 30 pixels higher, at 31, 34 and 37.
				if (animTick == 2 || animTick == 12) {

					effectPoints[0][0] = Game.player.posX;
					effectPoints[0][1] = Game.player.posY + 25;
					Game.spawnEffect(
							(effectPoints[0][0]),
							(effectPoints[0][1]), (byte) 72, 0,
							0, 0);
				}
				if (animTick == 5 || animTick == 15) {
					effectPoints[1][0] = Game.player.posX - 50;
					effectPoints[1][1] = Game.player.posY + 25;
					Game.spawnEffect(
							(effectPoints[1][0]),
							(effectPoints[1][1]), (byte) 72, 0,
							0, 0);
				}
				if (animTick == 8 || animTick == 18) {
					effectPoints[2][0] = Game.player.posX + 50;
					effectPoints[2][1] = Game.player.posY + 25;
					Game.spawnEffect(
							(effectPoints[2][0]),
							(effectPoints[2][1]), (byte) 72, 0,
							0, 0);
				}
				if (animTick == 27) {
					Game.spawnEffect(
							(effectPoints[0][0]),
							(effectPoints[0][1]), (byte) 73, 0,
							0, 0);
				}
				if (animTick == 30) {
					Game.spawnEffect(
							(effectPoints[1][0]),
							(effectPoints[1][1]), (byte) 73, 0,
							0, 0);
				}
				if (animTick == 33) {
					Game.spawnEffect(
							(effectPoints[2][0]),
							(effectPoints[2][1]), (byte) 73, 0,
							0, 0);
				}
				if (animTick == 31) {
					Game.spawnEffect(
							(effectPoints[0][0]),
							(effectPoints[0][1] - 30), (byte) 74,
							0, 0, 0);
				}
				if (animTick == 34) {
					Game.spawnEffect(
							(effectPoints[1][0]),
							(effectPoints[1][1] - 30), (byte) 74,
							0, 0, 0);
				}
				if (animTick == 37) {
					Game.spawnEffect(
							(effectPoints[2][0]),
							(effectPoints[2][1] - 30), (byte) 74,
							0, 0, 0);
				}
				if (++animTick > 37) {
					canWave = true;
					globalCooldown = 50;
					animTick = 0;

				}

				break;
			}

			if (!canDash) {
				if (animTick == 2) {
					if (faceLeft) {
						Game.spawnEffect(
								(drawX - 50),
								(drawY - 50 - 45), (byte) 75, 0, 0,
								0);
					} else {
						Game.spawnEffect(
								(drawX + 50), (drawY - 50 - 45),
								(byte) 75, 1, 0, 0);
					}
				}
				if (++animTick > 10) {
					canDash = true;
					globalCooldown = 50;
					animTick = 0;
				}
				break;
			}

			if (!canRoar) {
				if (animTick == 1) {
					Game.spawnEffect(
							(drawX - 55), (drawY + 5 - 45),
							(byte) 76, 0, 0, 0);

				}
				if (animTick == 5) {
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 55),
							(Enemy.game.cachedOriginY - 80 - 45),
							(byte) 77, 0, 0, 0);
				}
				if (++animTick > 10) {
					canRoar = true;
					globalCooldown = 50;
					animTick = 0;

				}

				break;
			}

			// The summon mirrors its effects by faceLeft and shakes the screen for 15 ticks on
			// tick 18.
			if (!canSummon) {

				if (faceLeft) {
					if (animTick == 3) {
						Game.spawnEffect((drawX - 0),
								(drawY - 50 - 85 - 45), (byte) 69,
								0, 1, 0);
					}
					if (animTick == 16) {
						Game.spawnEffect((drawX - 120),
								(drawY + 60 - 45), (byte) 70, 1, 0,
								0);
					}
					if (animTick == 18) {
						Game.spawnEffect((drawX - 50),
								(drawY + 40 - 45), (byte) 71, 0, 1,
								0);
						TileMapView.shakeTimer = 15;
					}
				} else {
					if (animTick == 3) {
						Game.spawnEffect((drawX - 0),
								(drawY - 50 - 85 - 45), (byte) 69,
								0, 0, 0);
					}
					if (animTick == 16) {
						Game.spawnEffect((drawX + 120),
								(drawY + 60 - 45), (byte) 70, 0, 0,
								0);
					}
					if (animTick == 18) {
						Game.spawnEffect((drawX + 50),
								(drawY + 40 - 45), (byte) 71, 0, 0,
								0);
						TileMapView.shakeTimer = 15;
					}
				}
				if (++animTick > 20) {
					canSummon = true;
					globalCooldown = 50;
					animTick = 0;
				}

			}

			break;

		case 17:
			RenderUtil.drawTiledSprite(4, animFrame, this.drawX,
					(this.drawY + groundOffset), GameData.b3Pairs,
					GameData.b3Shorts, !faceLeft, false, this.posY + 50);
			noopDraw(GameData.b3Bytes, animFrame, faceLeft);
			// The kind-17 fireball also sets Game.shieldTimer to 150, which keyPressed reads to
			// swap the left and right keys.
			if (!canFireball) {
				if (animTick == 2) {
					Game.spawnEffect((drawX - 0),
							(drawY - 15), (byte) 66, 0, 0, 0);
					GameCanvas.showFps = true;
					Game.shieldTimer = 150;

				}
				if (++animTick > 20) {
					canFireball = true;
					globalCooldown = 50;
					animTick = 0;
				}
				break;
			}

			if (!canLeap) {
				if (animTick == 1 || animTick == 10) {
					Game.spawnEffect((drawX - 55),
							(drawY + 5), (byte) 67, 0, 0, 0);

				}
				if (animTick == 4 || animTick == 13) {
					Game.spawnEffect((drawX + 50),
							(drawY + 5), (byte) 67, 0, 0, 0);

				}
				if (animTick == 7 || animTick == 16) {
					Game.spawnEffect((drawX - 10),
							(drawY - 50), (byte) 67, 0, 0, 0);

				}

				if (animTick == 20) {
					Game.spawnEffect((drawX - 0),
							(drawY - 15), (byte) 66, 0, 0, 0);

				}

				if (animTick == 30) {

					Game.spawnEffect((drawX - 0),
							(drawY + 5), (byte) 68, 0, 0, 0);

				}
				if (++animTick > 45) {
					canLeap = true;
					globalCooldown = 50;
					animTick = 0;
				}
				break;
			}

			// The spin runs 140 ticks: a five-point cross of effect 40 on ticks 10, 50 and 90 and
			// of effect 65 on ticks 30, 70 and 110 around the cached origin.
			if (!canSpin) {

				if (animTick == 3) {
					Game.spawnEffect((drawX - 45),
							(drawY - 50), (byte) 67, 0, 0, 0);
					Game.spawnEffect((drawX + 45),
							(drawY - 40), (byte) 67, 0, 0, 0);
					Game.spawnEffect((drawX - 0),
							(drawY - 75), (byte) 67, 0, 0, 0);

				}
				if (animTick == 10 || animTick == 10 * 5 || animTick == 9 * 10) {
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0),
							(Enemy.game.cachedOriginY + 10), (byte) 40, 0, 0,
							0);
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0),
							(Enemy.game.cachedOriginY + 10 - 30), (byte) 40,
							0, 0, 0);
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0),
							(Enemy.game.cachedOriginY + 10 + 30), (byte) 40,
							0, 0, 0);
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0 - 40),
							(Enemy.game.cachedOriginY + 10), (byte) 40, 0, 0,
							0);
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0 + 40),
							(Enemy.game.cachedOriginY + 10), (byte) 40, 0, 0,
							0);

				}
				if (animTick == 10 * 3 || animTick == 10 * 7
						|| animTick == 11 * 10) {
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0),
							(Enemy.game.cachedOriginY + 10), (byte) 65, 0, 0,
							0);
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0),
							(Enemy.game.cachedOriginY + 10 - 30), (byte) 65,
							0, 0, 0);
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0),
							(Enemy.game.cachedOriginY + 10 + 30), (byte) 65,
							0, 0, 0);
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0 - 40),
							(Enemy.game.cachedOriginY + 10), (byte) 65, 0, 0,
							0);
					Game.spawnEffect(
							(Enemy.game.cachedOriginX - 0 + 40),
							(Enemy.game.cachedOriginY + 10), (byte) 65, 0, 0,
							0);

				}

				if (++animTick > 140) {

					canSpin = true;
					globalCooldown = 50;
					animTick = 0;
				}

			}

			break;

		case 18:
			RenderUtil.drawTiledSprite(5, animFrame, this.drawX,
					(this.drawY + groundOffset), GameData.b4Pairs,
					GameData.b4Shorts, !faceLeft, false, this.posY + 50);
			noopDraw(GameData.b4Bytes, animFrame, faceLeft);
			// Kind 18 order is slam, burst, sweep. Burst marks a point 20 above the player on tick
			// 1 and hits it on tick 15; sweep marks the actor's x with the player's y on tick 4
			// and hits it on tick 20.
			if (!canSlam) {
				if (animTick == 1) {
					Game.spawnEffect(drawX + 32,

					(drawY - 93), (byte) 80, 0, 0, 0);
					Game.spawnEffect(drawX + 13,

					(drawY - 47), (byte) 80, 0, 0, 0);
					Game.spawnEffect(drawX + 36,

					(drawY - 22), (byte) 80, 0, 0, 0);

				}

				if (animTick == 5) {

					Game.spawnEffect(drawX - 50,
							(drawY - 85), (byte) 78, 0, 0, 0);

					Game.spawnEffect(drawX - 95,
							(drawY - 30), (byte) 78, 0, 0, 0);

				}

				if (++animTick > 8) {
					canSlam = true;
					globalCooldown = 50;
					animTick = 0;
				}

				break;
			}

			if (!canBurst) {
				if (animTick == 1) {

					effectPoints[0][0] = Game.player.posX;
					effectPoints[0][1] = Game.player.posY - 20;
					Game.spawnEffect(drawX + 32 - 45,

					(drawY - 93) + 48, (byte) 80, 0, 0, 0);
					Game.spawnEffect(drawX + 13 - 75,

					(drawY - 20), (byte) 80, 0, 0, 0);
					Game.spawnEffect(drawX + 1,

					(drawY - 22) + 60, (byte) 80, 0, 0, 0);
				}
				if (animTick == 15) {
					Game.spawnEffect(
							(effectPoints[0][0]),
							(effectPoints[0][1]), (byte) 81, 0, 0,
							0);
				}
				if (++animTick > 20) {
					canBurst = true;
					globalCooldown = 50;
					animTick = 0;
				}
				break;
			}

			if (!canSweep) {
				if (animTick == 4) {

					effectPoints[1][0] = drawX;
					effectPoints[1][1] = Game.player.posY;
					Game.spawnEffect(
							(drawX - 55 - 18),

							(drawY + 5 - 13), (byte) 79, 0, 0, 0);
					Game.spawnEffect(
							(drawX - 55 + 45),
							(drawY + 5 - 40), (byte) 79, 0, 0, 0);
					Game.spawnEffect(
							(drawX - 55 + 40),
							(drawY + 5 + 50), (byte) 79, 0, 0, 0);
				}
				if (animTick == 20) {
					Game.spawnEffect(
							(effectPoints[1][0]),
							(effectPoints[1][1]), (byte) 83, 0, 0,
							0);
				}
				if (++animTick > 30) {
					canSweep = true;
					globalCooldown = 50;
					animTick = 0;
				}

			}

			break;
		case 19:
			RenderUtil.drawTiledSprite(6, animFrame, this.drawX,
					(this.drawY + groundOffset), GameData.b5Pairs,
					GameData.b5Shorts, !faceLeft, false, this.posY + 20);
			noopDraw(GameData.b5Bytes, animFrame, faceLeft);
			// Kind 19 sequences restore their flags without touching globalCooldown. The charge
			// alternates effect 86 (ticks 4, 10, 16) and effect 87 (ticks 7, 13) 135 pixels to the
			// facing side and ends with effect 84 on tick 20.
			if (!canCharge) {
				if (animTick == 4) {
					if (faceLeft) {
						Game.spawnEffect(drawX - 120 - 15,

						(drawY - 120), (byte) 86, 0, 0, 0);

					} else {
						Game.spawnEffect(drawX + 120 + 15,

						(drawY - 120), (byte) 86, 1, 0, 0);

					}

				}
				if (animTick == 10) {
					if (faceLeft) {
						Game.spawnEffect(drawX - 120 - 15,

						(drawY - 120), (byte) 86, 0, 0, 0);

					} else {
						Game.spawnEffect(drawX + 120 + 15,

						(drawY - 120), (byte) 86, 1, 0, 0);

					}

				}
				if (animTick == 16) {
					if (faceLeft) {
						Game.spawnEffect(drawX - 120 - 15,

						(drawY - 120), (byte) 86, 0, 0, 0);

					} else {
						Game.spawnEffect(drawX + 120 + 15,

						(drawY - 120), (byte) 86, 1, 0, 0);

					}

				}

				if (animTick == 7) {
					if (faceLeft) {
						Game.spawnEffect(drawX - 120 - 15,

						(drawY - 120) + 40, (byte) 87, 0, 0, 0);

					} else {
						Game.spawnEffect(drawX + 120 + 15,

						(drawY - 120) + 40, (byte) 87, 1, 0, 0);

					}

				}

				if (animTick == 13) {
					if (faceLeft) {
						Game.spawnEffect(drawX - 120 - 15,

						(drawY - 120) + 40, (byte) 87, 0, 0, 0);

					} else {
						Game.spawnEffect(drawX + 120 + 15,

						(drawY - 120) + 40, (byte) 87, 1, 0, 0);

					}

				}
				if (animTick == 20) {
					if (faceLeft) {
						Game.spawnEffect(drawX - 51,

						(drawY + 5 - 17) - 30, (byte) 84, 0, 0, 0);

					} else {
						Game.spawnEffect(drawX + 51,

						(drawY + 5 - 17) - 30, (byte) 84, 1, 0, 0);

					}

				}
				if (++animTick > 22) {

					canCharge = true;
					animTick = 0;
				}

				break;
			}

			if (!canBarrage) {
				if (animTick == 2) {

					Game.spawnEffect(
							(drawX - 0),

							(drawY - 5), (byte) 85, 0, 0, 0);
				}
				if (++animTick > 20) {

					canBarrage = true;
					animTick = 0;
				}

				break;
			}

			if (!canPounce) {
				if (animTick == 1) {
					if (faceLeft) {
						Game.spawnEffect(
								(drawX - 50 + (-16)),

								(drawY + 5 - 17), (byte) 84, 0, 0,
								0);

					} else {
						Game.spawnEffect(
								(drawX + 50 + (16)),

								(drawY + 5 - 17), (byte) 84, 1, 0,
								0);

					}

				}
				if (animTick == 10) {
					if (faceLeft) {
						Game.spawnEffect(
								(drawX - 50), (drawY + 5 - 15),
								(byte) 84, 0, 0, 0);

					} else {
						Game.spawnEffect(
								(drawX + 50), (drawY + 5 - 15),
								(byte) 84, 1, 0, 0);

					}
				}

				if (++animTick > 15) {
					canPounce = true;
					animTick = 0;

				}
				break;
			}

			if (!canStrike) {
				if (animTick == 1) {
					if (faceLeft) {
						Game.spawnEffect(
								(drawX - 55), (drawY - 50),
								(byte) 88, 0, 0, 0);

					} else {
						Game.spawnEffect(
								(drawX + 55), (drawY - 50),
								(byte) 88, 0, 0, 0);
					}

				}
				if (++animTick > 10) {
					canStrike = true;

					animTick = 0;
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Input for the key-driven actor, ignored while locked or paused. 50, 52, 54 and 56 are the
	 * MIDP digit keys 2, 4, 6 and 8 and share cases with the negative codes; 48 starts the pet
	 * skill, and 35, 42 and the other odd digit keys use item slots 0 to 5.
	 */
	public void keyPressed(int key) {
		if (locked) {
			return;
		}
		if (Enemy.game.paused) {
			return;
		}

		switch (key) {
		case -7:
			Inventory.enterMode(4);
			break;
		case -6:
			Inventory.enterMode(0);
			break;
		// Fire returns early while idle with a dialog open; otherwise it checks actor hits, and in
		// phase 10 a HUD anchor hit consumes the press. From idle it starts combo state 10 ending
		// at tick 5; each further press during the combo extends the end to 11, 17 and 34, and
		// presses at 34 change nothing.
		case -5:
		case 53:
			if (stateCode == 9 && Enemy.game.isDialogOpen()) {
				return;
			}
			Game.view.checkActorHits();
			if (Game.phase == 10) {
				Game.view.updateHudAnchors();
				if (Game.view.checkLayoutHits(TileMapView.hudAnchors)) {
					return;
				}
			}

			if (stateCode == 9) {
				if (Game.phase != 10) {
					setState((byte) 10);
					attackWindow = 5;
				}
			} else if (stateCode == 10) {
				if (attackWindow == 5) {
					attackWindow = 11;
				} else if (attackWindow == 11) {
					attackWindow = 17;
				} else if (attackWindow == 17) {
					attackWindow = 34;
				}
			}
			break;
		case -4:
		case 54:
			// From idle a direction starts walking in state 21; during state 13 it only redirects
			// and resumes the movement a release stopped.
			if (stateCode == 9) {
				// While shieldTimer runs, left and right are swapped.
				if (Game.shieldTimer > 0) {
					setState((byte) 21);
					setDirection((byte) 0);
					faceLeft = true;
				} else {
					setState((byte) 21);
					setDirection((byte) 1);
					faceLeft = false;
				}
			} else if (stateCode == 13) {
				setDirection((byte) 1);
				interrupted = false;
			}
			break;
		case -3:
		case 52:
			if (stateCode == 9) {
				if (Game.shieldTimer > 0) {
					setState((byte) 21);
					setDirection((byte) 1);
					faceLeft = false;
				} else {
					setState((byte) 21);
					setDirection((byte) 0);
					faceLeft = true;
				}
			} else if (stateCode == 13) {
				setDirection((byte) 0);
				interrupted = false;
			}
			break;
		case -2:
		case 56:
			if (stateCode == 9) {
				setState((byte) 21);
				setDirection((byte) 3);
			} else if (stateCode == 13) {
				setDirection((byte) 3);
				interrupted = false;
			}
			break;
		case -1:
		case 50:
			if (stateCode == 9) {
				setState((byte) 21);
				setDirection((byte) 2);
			} else if (stateCode == 13) {
				setDirection((byte) 2);
				interrupted = false;
			}
			break;
		case 35:
			GameCanvas.ui.useSlotItem(1);
			break;
		case 42:
			GameCanvas.ui.useSlotItem(0);
			break;
		case 48:
			// Starts the selected pet's skill from idle: cursor slot 0 to 4 picks state 58 to 62
			// plus a screen shake, and slots 2 and 4 also place their orbs at once.
			if (Inventory.petIds[Inventory.cursorIndex] >= 0 && stateCode == 9 && !Enemy.game.skillActive) {
				Enemy.game.skillActive = true;
				shieldTimer = 0;
				switch (Inventory.cursorIndex) {
				case 0:
					setState((byte) 58);
					TileMapView.shakeTimer = 40;
					break;
				case 1:
					setState((byte) 59);
					TileMapView.shakeTimer = 40;
					break;
				case 2:
					setState((byte) 60);
					spawnRandomOrbs();
					TileMapView.shakeTimer = 100;
					break;
				case 3:
					setState((byte) 61);
					TileMapView.shakeTimer = 40;
					break;
				case 4:
					setState((byte) 62);
					TileMapView.shakeTimer = 40;
					spawnOrbs();
					break;
				default:
					break;
				}
			}

			break;
		case 49:
			GameCanvas.ui.useSlotItem(2);
			break;
		case 51:
			GameCanvas.ui.useSlotItem(3);
			break;
		case 55:
			GameCanvas.ui.useSlotItem(4);
			break;
		case 57:
			GameCanvas.ui.useSlotItem(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Places the orb burst: the count comes from orbCountTable by the pet's reward count (4 at
	 * count 0, 13 at 9), one random row of orbShuffleTable orders the layout points, and the
	 * current scroll offset is added so the orbs stay put in the world while the view scrolls.
	 */
	void spawnRandomOrbs() {
		orbPositions = null;
		orbCount = (orbCountTable[Inventory.rewardCounts[Inventory.cursorIndex]]);

		orbPositions = new int[(orbCount)][2];

		int randomInt = (game.randomInt(orbShuffleTable.length));

		for (int i = 0; i < (orbCount); i++) {
			int temp = orbShuffleTable[randomInt][i];
			orbPositions[i][0] = orbLayout[temp][0] + TileMapView.scrollX;

			orbPositions[i][1] = orbLayout[temp][1] + TileMapView.scrollY;

		}

		orbBurst = true;
	}

	/**
	 * Places the orb wave: all 8 layout points in one random order, plus orbCountTable2's number
	 * of extra points from a second, separately drawn row, which may repeat points of the first
	 * set.
	 */
	void spawnOrbs() {
		orbPositions = null;
		orbPositions = new int[(8)][2];

		int randomInt = (game.randomInt(orbShuffleTable.length));

		for (int i = 0; i < 8; i++) {
			int temp = orbShuffleTable[randomInt][i];
			orbPositions[i][0] = orbLayout[temp][0] + TileMapView.scrollX;

			orbPositions[i][1] = orbLayout[temp][1] + TileMapView.scrollY;

		}

		orbCount = orbCountTable2[Inventory.rewardCounts[Inventory.cursorIndex]];
		extraOrbPositions = null;
		extraOrbPositions = new int[(orbCount)][2];

		int randomInt2 = (game.randomInt(orbShuffleTable.length));

		for (int i = 0; i < orbCount; i++) {
			int temp = orbShuffleTable[randomInt2][i];
			extraOrbPositions[i][0] = orbLayout[temp][0] + TileMapView.scrollX;

			extraOrbPositions[i][1] = orbLayout[temp][1] + TileMapView.scrollY;

		}

		orbsActive = true;
	}

	/**
	 * Uses skill typeIndex with cooldown slot levelIndex for the key-driven actor. It needs no
	 * shield and pendingAttack set; then a skill of level 0 shows failure 2, a running cooldown
	 * failure 0, and too little energy failure 1, while outside idle state 9 it returns false
	 * without a message. On success it pays the cost from thresholdTable, enters wind-up state 24
	 * with the skill's follow-up state and starts a 150-tick cooldown.
	 */
	boolean equipItem(int typeIndex, int levelIndex) {
		if (!inShield) {
			if (pendingAttack) {
				int cost = Inventory.thresholdTable[typeIndex][Inventory.skillLevels[0][typeIndex]];
				if (Inventory.skillLevels[0][typeIndex] > 0) {
					if (Game.skillCooldowns[levelIndex] > 0) {
						Enemy.game.showFailure(0);
						return false;
					} else if (stateCode == 9) {
						if (energy >= cost) {
							energy -= cost;
							switch (typeIndex) {

							case 0:
								setState((byte) 24);
								nextAttack = 14;
								Game.skillCooldowns[levelIndex] = 150;
								return true;
							case 1:
								setState((byte) 24);
								nextAttack = 13;
								Game.skillCooldowns[levelIndex] = 150;
								return true;
							case 2:
								setState((byte) 24);
								nextAttack = 11;
								Game.skillCooldowns[levelIndex] = 150;
								return true;
							case 3:
								setState((byte) 24);
								nextAttack = 20;
								Game.skillCooldowns[levelIndex] = 150;
								return true;
							case 4:
								setState((byte) 24);
								nextAttack = 12;
								Game.skillCooldowns[levelIndex] = 150;
								return true;
							default:
								break;
							}

						} else {
							Enemy.game.showFailure(1);
							return false;
						}
					}
				} else {
					Enemy.game.showFailure(2);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * A key release interrupts movement and returns walking or hit states to idle.
	 */
	public void keyReleased(int moveDir) {

		if (locked) {
			return;
		}
		if (Enemy.game.paused) {
			return;
		}
		interrupted = true;
		// nextState is checked as well, so a walk requested earlier in this tick but not yet
		// applied is cancelled too.
		if (stateCode == 21 || nextState == 21 || stateCode == 23 || stateCode == 31 || nextState == 31) {
			setState((byte) 9);
		}
	}

	/**
	 * Sets attackWindow to the first combo step at or after the current tick, e.g. tick 8 gives 11
	 * and tick 20 gives 34.
	 */
	public void updateDifficultyBand() {
		if (stateAnimIndex <= 5) {
			attackWindow = 5;
		} else if (stateAnimIndex <= 11) {
			attackWindow = 11;
		} else if (stateAnimIndex <= 17) {
			attackWindow = 17;
		} else {
			attackWindow = 34;
		}
	}

	/**
	 * Requests a state; update applies it on the next tick, but the per-state counters reset at
	 * once, so code later in this tick sees stateAnimIndex 0, and of two requests in one tick the
	 * last wins. Entering state 8 on a non-zero kind trims the player's health and energy to their
	 * maximums, and entering 13 records the respawn point.
	 */
	public void setState(byte newState) {

		if (newState == 8 && kind == 0) {
			System.out.println("in");
		}

		if (newState == 8 && kind != 0) {
			if (Game.player.health > Game.player.maxHealth) {
				Game.player.health = Game.player.maxHealth;
			}

			if (Game.player.energy > Game.player.maxEnergy) {
				Game.player.energy = Game.player.maxEnergy;
			}
		}

		if (8 == newState) {
			System.out.println("敌人死亡");
		}

		nextState = newState;
		stateAnimIndex = 0;
		idleTicks = 0;
		jumpStep = 8;

		shortTimer = 0;
		if (newState == 13) {
			respawnX = posX;
			respawnY = posY;
		}
	}

	/**
	 * moveDir 0 and 1 lower and raise x, 2 and 3 lower and raise y, as state 21 movement applies
	 * them; a request for 2 is also flagged in moveFlags while trackUpMoves is set, which then
	 * needs moveFlags to exist.
	 */
	public void setDirection(byte direction) {
		moveDir = direction;
		if (trackUpMoves && direction == 2) {
			moveFlags[0] = 1;
		}
	}

	// the cases fall through on purpose: a higher id also checks the later skill flags
	boolean isBusy(short attackID) {
		// E.g. id 17 checks the kind 17, 18 and 19 flags, and id 15 checks all of them plus
		// cooldown10; any other id is never busy.
		switch (attackID) {

		case 15:
			if (cooldown10 > 0) {
				return true;
			}
		case 16:
			if (!(canSummon && canWave && canDash && canRoar)) {
				return true;
			}

		case 17:
			if (!(canSpin && canFireball && canLeap)) {
				return true;
			}

		case 18:
			if (!(canSlam && canBurst && canSweep)) {
				return true;
			}
		case 19:
			if (!(canCharge && canBarrage && canPounce && canStrike)) {
				return true;
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Applies a hit to an AI actor. Hits are ignored during attackCooldown, in states 8, 11, 12,
	 * 13, 19 and 45, at zero health and while isBusy holds. The roll is randomRange(damage, damage
	 * + damage / 5), doubled on the player's shakeChance, minus defense with a floor of 1: damage
	 * 60 rolling 66 and doubling to 132 against defense 15 takes 117. 4 ticks of immunity follow,
	 * and a lethal hit starts state 43.
	 */
	public void takeDamage(int damage, byte newState, short attackID, boolean isCritical) {
		firstTick = false;
		if (attackCooldown > 0) {
			return;
		}

		if (stateCode != 19 && stateCode != 8 && stateCode != 45
				&& stateCode != 12 && stateCode != 13 && stateCode != 11
				&& health > 0) {

			if (isBusy(attackID)) {
				return;
			}

			int isAnyCritical2 = 0;
			if (attackCooldown == 0) {

				int theRandomDamage = Game.randomRange(damage, damage + (damage / 5));

				if (Game.randomChance(Game.player.shakeChance)) {
					theRandomDamage = (theRandomDamage * 2);
					TileMapView.shakeTimer = 10;
					Enemy.game.startFlash();
					isAnyCritical2 = 1;

				}

				int actual = theRandomDamage - defense;
				if (actual < 1) {
					actual = 1;
				}

				health -= actual;

				attackCooldown = 4;
				if (isCritical) {
					isAnyCritical2 = 1;
				}
				if (isAnyCritical2 != 0) {

					Game.spawnEffect(
							posX - width / 2,
							posY - height
									+ Game.randomRange(1, 10),
							(byte) 27, 0, actual, posY);

				} else {

					Game.spawnEffect(
							posX - width / 2,
							posY - height
									+ Game.randomRange(1, 10),
							(byte) 21, 0, actual, posY);

				}

				if (health <= 0) {

					setState((byte) 43);

				} else {
					// Hits with attack id 15, 17 or 18 do not change the state; the hit effect
					// still plays.
					if (attackID != 15 && attackID != 17 && attackID != 18) {
						setState(newState);
					}

					Game.spawnEffect(
							posX - 5, posY - 20, (byte) 35,
							0, posY, 0);
					if (newState == 44) {
						Game.spawnEffect(
								(TileMapView.scrollX + 240),
								(posY - 20), (byte) 36, 0,
								posY, 0);

					}

				}

			}
			return;
		}

		// An actor already at zero health but outside the dying states pays out its rewards and is
		// put straight into STATE_SPECIAL_3, bypassing setState so the change is immediate.
		if (health <= 0 && stateCode != 8 && stateCode != 19 && stateCode != 46
				&& stateCode != 45 && stateCode != 44 && stateCode != 43) {
			spawnDebris();

			System.out.println("敌人空血状态："+ActionCodes.actionNames[stateCode] );
			stateCode = STATE_SPECIAL_3;
			nextState = STATE_SPECIAL_3;

		}

	}

	/**
	 * Applies a hit to the key-driven actor: ignored in the listed states, in the pet skill states
	 * 58 to 62, while shielded, or while pendingAttack is false. Damage is hitStrength minus armor
	 * with a floor of 1, followed by 15 ticks of immunity; a lethal hit requests state 8, any
	 * other shows effect 64 and requests recoil state 17.
	 */
	public void takeHit(int hitStrength, int armor) {

		if (stateCode == 19
				|| stateCode == 8 || stateCode == 12 ||stateCode == 13||inShield ||stateCode == 11||stateCode == 18||stateCode == 20|| stateCode == 58 || stateCode == 59 || stateCode == 60 || stateCode == 61 || stateCode == 62||stateCode == 14) {
			return;
		}

		if (!pendingAttack) {
			return;
		}
		int finalDamage = hitStrength - armor;
		if (finalDamage < 1) {
			finalDamage = 1;
		}
		if (attackCooldown == 0) {
			health -= finalDamage;
			attackCooldown = 15;

			if (health <= 0) {

				setState((byte) 8);

			} else {

				Game.spawnEffect(
						(posX - width / 2),
						(posY - height), (byte) 64, 0,
						finalDamage, posY + 1);

				setState((byte) 17);
			}
		}

	}

	public void setDifficulty(int ld) {
		int bd = ld - 1;
		if (bd < 0) {
			bd = 0;

		}
		// Stats grow linearly with level; ld 1 or lower uses the base row, e.g. ld 3 gives
		// maxHealth (300+40)*2 = 680.
		maxHealth = (300 + bd * 20) * 2;
		// visibleTimer is the experience animate needs for the next level, and shakeChance is the
		// double-damage chance takeDamage rolls; ld 3 gives visibleTimer 1100 and shakeChance 5.
		maxEnergy = 250 + bd * 15;
		attackDamage = 60 + bd * 10;
		defense = 5 + bd * 5;
		shakeChance = (5) + (bd / 4);
		verticalDrift = 8;
		visibleTimer = 300 + bd * 400;

	}

	/**
	 * Recomputes the setDifficulty formulas from the player's current level without the clamp: ids
	 * 0 to 6 are maxHealth, maxEnergy, attackDamage, defense, shakeChance, verticalDrift and
	 * visibleTimer. Level 1 gives 600, 250, 60, 5, 5, 8 and 300, level 0 would give 560 for id 0,
	 * and other ids give 0.
	 */
	public int getStat(int id) {
		int ld = Game.player.difficultyLevel - 1;
		switch (id) {
		case 0:
			return (300 + ld * 20) * 2;
		case 1:
			return 250 + ld * 15;
		case 2:
			return 60 + ld * 10;
		case 3:
			return 5 + ld * 5;
		case 4:
			return (5) + (ld / 4);
		case 5:
			return 8;
		case 6:
			return 300 + ld * 400;
		default:
			return 0;
		}
	}

	/**
	 * Spawns an actor from data {x, y, kind, facing, level}; the level is then replaced by the
	 * player's, so enemies scale with the player. Normal kinds set health from maxHealth after the
	 * switch, while boss kinds 15 to 19 return early after replacing the computed maxHealth with
	 * fixed values. E.g. kind 4 at player level 1: maxHealth (60 - 5) * 10 = 550, attackDamage 600
	 * / 8 = 75, defense 5 + 5 + 20 = 30.
	 */
	public void init(short[] data, byte initialState) {
		reactLimit = Game.randomRange(15, 25);

		drawX = posX = data[0];
		posY = data[1];
		drawY = posY;
		// The cast keeps only the low 8 bits of the kind, read as a signed byte.
		kind = (short) (byte) data[2];

		if (data[3] == 0) {
			faceLeft = false;
		} else {
			faceLeft = true;
		}

		spawnAnchor = 200;
		difficultyLevel = data[4];
		stateCode = initialState;
		nextState = initialState;

		startX = (short) posX;
		startY = (short) posY;

		difficultyLevel = Game.player.difficultyLevel;
		switch (kind) {
		case 3:
			// Enemy stats derive from the player's stats: with player level 1, getStat(2)=60 and
			// getStat(3)=5, so kind 3 gets (60-5)*5 = 275 maxHealth.
			maxHealth = (getStat(2) - getStat(3)) * 5;
			attackDamage = getStat(0) / 8;
			shakeChance = (getStat(2) - getStat(3)) * 2;
			defense = 5 + (difficultyLevel + 1) * 5;
			soulExp = 150;
			spawnAnchor = 200;
			health = maxHealth;
			verticalDrift = 4;
			dmgA = 4;
			dmgB = 6;

			break;
		case 4:
			maxHealth = (getStat(2) - getStat(3)) * 10;
			attackDamage = getStat(0) / 8;
			shakeChance = (getStat(2) - getStat(3)) * 3;
			defense = 5 + (difficultyLevel) * 5 + 20;
			soulExp = 180;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 4;
			dmgA = 4;
			dmgB = 6;
			break;

		case 6:

			maxHealth = (getStat(2) - getStat(3)) * 16;
			attackDamage = getStat(0) / 6;
			shakeChance = (getStat(2) - getStat(3)) * 2;

			defense = (5 + (difficultyLevel + 1) * 5) * 1;
			soulExp = 450;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 4;
			faceLeft = true;
			// Kinds 6 and 10 lower posY by 45 and 75 from the spawn value and draw from there.
			posY = posY - 45;
			drawY = posY;
			dmgA = 4;
			dmgB = 6;
			break;

		case 7:

			maxHealth = (getStat(2) - getStat(3)) * 12;
			attackDamage = getStat(0) / 6;
			shakeChance = (getStat(2) - getStat(3)) * 2;
			defense = 5 + (difficultyLevel + 1) * 5;
			soulExp = 225;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 4;
			dmgA = 4;
			dmgB = 6;
			break;
		case 8:

			maxHealth = (getStat(2) - getStat(3)) * 15;
			attackDamage = getStat(0) / 6;
			shakeChance = (getStat(2) - getStat(3)) * 2;
			defense = (5 + (difficultyLevel + 1) * 5) * 1;
			soulExp = 525;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 4;
			dmgA = 4;
			dmgB = 6;
			break;
		case 9:

			maxHealth = (getStat(2) - getStat(3)) * 16;
			attackDamage = getStat(0) / 6;
			shakeChance = (getStat(2) - getStat(3)) * 2;

			defense = 5 + (difficultyLevel + 1) * 5 + 30;
			soulExp = 600;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 4;
			faceLeft = true;
			dmgA = 4;
			dmgB = 6;
			break;
		case 10:

			maxHealth = (getStat(2) - getStat(3)) * 15;
			attackDamage = getStat(0) / 6;
			shakeChance = (getStat(2) - getStat(3)) * 2;
			defense = 5 + (difficultyLevel + 1) * 5 + 20;
			soulExp = 375;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 5;
			faceLeft = true;
			posY = posY - 75;
			drawY = posY;
			dmgA = 4;
			dmgB = 6;
			break;
		case 11:

			maxHealth = (getStat(2) - getStat(3)) * 15;
			attackDamage = getStat(0) / 6;
			shakeChance = (getStat(2) - getStat(3)) * 3;
			defense = (5 + (difficultyLevel + 1) * 5) * 1;
			soulExp = 600;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 4;
			dmgA = 4;
			dmgB = 6;
			break;
		case 12:

			maxHealth = (getStat(2) - getStat(3)) * 18;
			attackDamage = getStat(0) / 4;
			shakeChance = (getStat(2) - getStat(3)) * 2;
			defense = (5 + (difficultyLevel + 1) * 5) * 1;
			soulExp = 600;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 4;
			dmgA = 4;
			dmgB = 6;
			break;
		case 13:

			maxHealth = (getStat(2) - getStat(3)) * 12;
			attackDamage = getStat(0) / 6;
			shakeChance = (getStat(2) - getStat(3)) * 2;

			defense = 5 + (difficultyLevel + 1) * 5;
			soulExp = 300;
			health = maxHealth;
			spawnAnchor = 200;
			verticalDrift = 4;
			dmgA = 4;
			dmgB = 6;
			break;

		case 15:

			if (Game.phase == 9) {
				maxHealth = (getStat(2) - getStat(3)) * 30;
				attackDamage = getStat(0) / 10;
				shakeChance = (getStat(2) - getStat(3)) * 2;
				defense = (5 + (difficultyLevel + 1) * 5) * 2;
				soulExp = 100;
				// The computed maxHealth above is overwritten by this fixed value.
				maxHealth = 5000;
			} else {
				maxHealth = (getStat(2) - getStat(3)) * 30;
				attackDamage = getStat(0) / 4;
				shakeChance = (getStat(2) - getStat(3)) * 2;
				defense = (5 + (difficultyLevel + 1) * 5) * 2;
				soulExp = 100;
				maxHealth = 60000;

			}

			spawnAnchor = 200;
			verticalDrift = 4;
			faceLeft = true;
			maxEnergy = 60 + difficultyLevel * 5;
			health = maxHealth;

			return;
		case 16:
			maxHealth = (getStat(2) - getStat(3)) * 30;
			attackDamage = getStat(0) / 4;
			shakeChance = (getStat(2) - getStat(3)) * 2;
			defense = (5 + (difficultyLevel + 1) * 5) * 2;
			soulExp = 400;
			maxHealth = 45000;

			spawnAnchor = 200;
			verticalDrift = 4;
			faceLeft = true;
			maxEnergy = 60 + difficultyLevel * 5;
			health = maxHealth;
			drawY = posY;
			dmgA = 8;
			dmgB = 6;
			return;

		case 17:
			maxHealth = (getStat(2) - getStat(3)) * 25;
			attackDamage = getStat(0) / 4;
			shakeChance = (getStat(2) - getStat(3)) * 2;
			defense = (5 + (difficultyLevel + 1) * 5) * 1;
			soulExp = 200;
			maxHealth = 40000;

			spawnAnchor = 200;
			verticalDrift = 4;
			faceLeft = true;
			maxEnergy = 60 + difficultyLevel * 5;
			health = maxHealth;
			drawY = posY;

			return;
		case 18:
			maxHealth = (getStat(2) - getStat(3)) * 35;
			attackDamage = getStat(0) / 4;
			shakeChance = (getStat(2) - getStat(3)) * 3;
			defense = (5 + (difficultyLevel + 1) * 5) * 2;
			soulExp = 400;
			maxHealth = 50000;

			spawnAnchor = 200;
			verticalDrift = 4;
			faceLeft = true;
			maxEnergy = 60 + difficultyLevel * 5;
			health = maxHealth;
			drawY = posY;

			return;

		case 19:
			maxHealth = (getStat(2) - getStat(3)) * 40;
			attackDamage = getStat(0) / 4;
			shakeChance = (getStat(2) - getStat(3)) * 3;
			defense = (5 + (difficultyLevel + 1) * 5) * 2;
			soulExp = 400;
			maxHealth = 75000;

			spawnAnchor = 200;
			verticalDrift = 4;
			faceLeft = true;
			maxEnergy = 60 + difficultyLevel * 5;
			health = maxHealth;
			drawY = posY;
			dmgA = 10;
			dmgB = 6;
			return;

		// Unknown kinds get no stats and start in state 21; health is then set from whatever
		// maxHealth already held.
		default:
			spawnAnchor = 200;
			setState((byte) 21);
			verticalDrift = 4;

			faceLeft = true;
			break;
		}

		health = maxHealth;

		if (Game.player.attackDamage < defense) {
			System.out.println("主角攻击" + Game.player.attackDamage + "敌人防御：：" + defense);
		}

	}

	/**
	 * Dash arc, one call per tick while dashing: ticks 1 to 14 and 16 to 29 move 2 pixels in x and
	 * lower posY by jumpStep, which grows by 1 each tick; tick 15 resets jumpStep to 5 and the
	 * tick after 30 ends the dash. From jumpStep 8 the first phase lowers posY by 8 + ... + 21 =
	 * 203 and the second by 5 + ... + 18 = 161, with no collision test.
	 */
	public void updateDashStep() {
		if (dashing) {
			dashTick++;
			if (dashTick > 0 && dashTick < 15) {
				posX += 2;
				posY -= (jumpStep);
				jumpStep++;
			} else if (dashTick == 15) {
				jumpStep = 5;
			} else if (dashTick > 15 && dashTick < 30) {
				posX += 2;
				posY -= (jumpStep);
				jumpStep++;
			} else if (dashTick > 30) {
				dashing = false;

			}

		} else {
			dashTick = 0;

		}

	}

	/**
	 * Delegates to GameUtil.isOnScreen with this actor's width and height at the given px and py.
	 */
	public boolean isInRange(int px, int py) {

		if (GameUtil.isOnScreen(px, py, width, height, 36))
			return true;
		return false;
	}

	/**
	 * True when targetX lies within range of startX on either side, inclusive, and the y values
	 * differ by less than 10: startX 100 with range 30 accepts 70 to 130.
	 */
	public boolean inRange(int startX, int targetX, int range, int startY, int TargetY) {
		if (targetX <= startX + range && targetX >= startX - range) {
			if (Math.abs(TargetY - startY) < 10) {

				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Strict: a difference equal to i is not near.
	 */
	public boolean isNear(int a, int b, int i) {
		if (Math.abs(a - b) < i) {

			return true;
		}

		return false;
	}

	/**
	 * Same collision step as move, without the slowdown and without updating moved; the AI state
	 * movement in advanceAnimation uses it.
	 */
	public void moveBy(int cx, int cy) {
		setFrameTable();
		TileMapView colSystem = Game.view;

		final int COL_CELL_HEIGHT = 8;
		final int COL_HEIGHT = COL_CELL_HEIGHT;

		// probe positions include the body reach; the actual step stays cx / cy
		int testX = (cx > 0 ? reachRight : cx == 0 ? 0 : -reachLeft) + cx;
		int testY = (cy < 0 ? -COL_HEIGHT : 0) + cy;
		int skip = 0;
		if (!(colSystem.isPassable(posX + testX, posY - (COL_HEIGHT / 2)) && colSystem
				.isPassable(posX + testX, posY - 1) && colSystem.isPassable(posX + testX, posY - COL_HEIGHT))) {
			if (cx < 0) {
				posX = (short) (((posX + testX) / TileMapView.tileWidth) * TileMapView.tileWidth
						+ TileMapView.tileWidth + reachLeft + 1);
			} else if (cx > 0) {
				posX = (short) (((posX + testX) / TileMapView.tileWidth) * TileMapView.tileWidth
						- reachRight - 1);
			}
			skip = 1;
		} else {
			posX += cx;
		}

		if (colSystem.isPassable(posX - reachLeft, posY + testY)
				&& colSystem.isPassable(posX + (reachRight - reachLeft) / 2, posY + testY)
				&& colSystem.isPassable(posX + reachRight, posY + testY)) {
			posY += cy;
		} else {
			if (cy < 0) {
				posY = (short) (((posY + testY) / TileMapView.tileHeight) * TileMapView.tileHeight
						+ TileMapView.tileHeight + COL_HEIGHT + 1);
			} else if (cy > 0) {
				posY = (short) (((posY + testY) / TileMapView.tileHeight) * TileMapView.tileHeight - 1);
			}
			if (!Enemy.game.paused) {
			}
		}

		if (GameCanvas.currentState == GameCanvas.STATE_GAME) {
			posX = (short) Math.max(0, posX);
			posX = (short) Math.min(posX,
					(TileMapView.mapSize[0] * TileMapView.tileWidth - width));
			posY = (short) Math.max(TileMapView.tileWidth * 2, posY);
			posY = (short) Math.min(posY,
					(TileMapView.mapSize[1] * TileMapView.tileWidth - 1));

			if (!Enemy.game.paused && (posX != 0 || moveDir == 3 || moveDir == 2)
					&& posX != TileMapView.mapSize[0] * TileMapView.tileWidth - width
					&& posY == TileMapView.mapSize[1] * TileMapView.tileWidth - 1
					&& moveDir != 1 && moveDir != 0) {
			}
		}
	}

	/**
	 * Faces the target by x, with equal x facing right, and by randomChance(50) picks either the
	 * horizontal direction towards it or a vertical one: 3, which raises posY, when ty is greater
	 * than py, otherwise 2.
	 */
	public void faceTarget(int px, int py, int tx, int ty) {
		if (px > tx) {
			faceLeft = true;
			if (py < ty) {
				if (Game.randomChance(50)) {
					setDirection((byte) 0);
				} else {
					setDirection((byte) 3);
				}
			} else {
				if (Game.randomChance(50)) {
					setDirection((byte) 0);
				} else {
					setDirection((byte) 2);
				}
			}
		} else {
			faceLeft = false;
			if (py < ty) {
				if (Game.randomChance(50)) {
					setDirection((byte) 1);
				} else {
					setDirection((byte) 3);
				}
			} else {
				if (Game.randomChance(50)) {
					setDirection((byte) 1);
				} else {
					setDirection((byte) 2);
				}
			}
		}
	}

}
