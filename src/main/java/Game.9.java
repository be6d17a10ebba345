/*
 * Runs a scripted sequence of level scenes and queues the sprites that go with them. Each tick,
 * updateLevelLogic picks the first unfinished slot as curScene and checks that scene's condition
 * against the shared static phase and the actors' state codes. When a condition holds,
 * resetLevelState pauses the script, and onLevelCleared later marks the slot finished so the next
 * tick moves to the following scene. The drawing methods only enqueue boxes into RenderUtil with a
 * depth value, and the fade bars count down over countdownLength ticks.
 */
import java.util.Vector;

public final class Game {
	public static final byte ATTACK_CODE = 13;
	public static final byte STATE_RUN = 22;
	public static final byte STATE_OVER = 44;
	public static final byte FRAME_TEXT = 53;
	public static final byte FRAME_MARK = 89;

	/**
	 * addDrawOp appends seven-int arrays laid out as _a, _b, a zero, _c, _d, _e, _f.
	 */
	public static Vector pendingEffects = new Vector();
	static int[][] frameOffsets = null;
	static int driftY;
	static TaskManager audio;
	byte phase2 = 0;

	static GameCanvas gameCore;
	static TileMapView screen;
	Enemy[] actors;
	TownNpc[] effects;
	static Vector events;


	/**
	 * Each scene case acts only when phase holds that scene's expected value, e.g. scene 6 needs 9
	 * and scenes 12 and 13 need 18.
	 */
	static byte phase = 0;
	static int shieldTimer = 0;
	static Enemy player;
	int[][] spriteRects2 = {
			{0, 0, 124, 139},
			{124, 0, 134, 139},
			{258, 0, 113, 139}
	};

	/**
	 * Must not be zero, because both fade methods divide 320 by it. With 10 the bar changes by 32
	 * per tick, and integer division means a value that does not divide 320 leaves the bar short
	 * of 320.
	 */
	static int countdownLength = 10;
	static int fadeOutTicks = 0;
	static int fadeInTicks = 0;
	static byte musicId = 0;
	int curScene;
	int actionCount;
	/**
	 * One flag per scene, 1 meaning finished. curScene is always taken as the lowest index still
	 * 0, so up to 30 scenes can be tracked.
	 */
	byte[] slotFlags = {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Set by resetLevelState and cleared by onLevelCleared. While it is true, updateLevelLogic
	 * only ticks the cooldown.
	 */
	boolean paused;
	boolean done = false;
	boolean followActor;
	boolean bonusAwarded;

	/**
	 * Queues source rect frameId (0 to 3) of image 229. On frames 0 and 2 only, it tests a fixed
	 * box ahead of baseX against each hittable actor's backBox, shifted by that actor's draw
	 * position, and damages every actor it overlaps. Frames 1 and 3 never deal damage.
	 */
	public void updateHitboxes(int baseX, int baseY, boolean flip, int frameId, int depth) {
		RenderUtil.enqueueIntBox(229, baseX, baseY, new int[][]{{0, 0, 118, 110},
				{0, 111, 145, 71}, {0, 182, 150, 51}, {0, 233, 147, 63}}[frameId], 36, flip ? (byte) 0 : (byte) 1, 5 + depth);
		// Until actors is assigned, the method only draws.
		if (actors != null) {
			for (int j = 0; j < actors.length; j++) {
				// actors in states 19, 64 and 65 cannot be hit
				if (actors[j].stateCode != 19 &&
						actors[j].stateCode != 64 &&
						actors[j].stateCode != 65)
					switch (frameId) {
						case 0:
							if (actors[j].backBox != null) {
								if ((GameUtil.rectsOverlapOffset(baseX + 70, baseY - 10, 40, 40, actors[j].drawX + actors[j].backBox[0], actors[j].drawY + actors[j].backBox[1], actors[j].backBox[2], actors[j].backBox[3]))) {
									// The scale is a percentage, and multiplying before dividing
									// keeps precision: attackDamage 25 with a table value of 150
									// gives 3750 / 100 = 37.
									int v = ((Game.player.attackDamage * (Inventory.spawnTable[0][Inventory.rewardCounts[Inventory.cursorIndex]]) / 100));
									actors[j].takeDamage(v, (byte) 17,
											actors[j].kind, true);
								}
							}
							break;
						case 1:
							break;
						case 2:
							if (actors[j].backBox != null) {
								if ((GameUtil.rectsOverlapOffset(baseX + 80, baseY - 5, 60, 40, actors[j].drawX + actors[j].backBox[0], actors[j].drawY + actors[j].backBox[1], actors[j].backBox[2], actors[j].backBox[3]))) {
									int v = ((Game.player.attackDamage * (Inventory.spawnTable[0][Inventory.rewardCounts[Inventory.cursorIndex]]) / 100));
									actors[j].takeDamage(v, (byte) 17,
											actors[j].kind, true);
								}
							}
							break;

					}
			}

		}
	}

	/**
	 * _frameId (0 to 5) selects both the source rect in image 234 and an anchor shift, so frame 3
	 * is drawn at x - 50, y + 12 with depth 5 + d.
	 */
	public void drawIcon(int _x, int _y, int _frameId, int d) {
		int[][] arrBound = {{6, 0, 75, 248},
				{87, 0, 105, 255},
				{196, 0, 132, 259},
				{332, 1, 155, 263},
				{492, 45, 154, 210},
				{648, 39, 181, 222},
		};

		byte[] dx = {-5, -20, -32, -50, -45, -60};
		short[] dy = {0, 5, 10, 12, 14, 20};
		RenderUtil.enqueueIntBox(234, _x + dx[_frameId], _y + dy[_frameId], arrBound[_frameId], 36, (byte) 0, 5 + d);
	}

	/**
	 * _effectId chooses a layout of parts from the shared part rects, and _frameId is the image
	 * passed to the renderer. Effects 0 to 3 place three parts and effects 4 to 6 place two.
	 */
	public void drawFrame(int _frameId, int _x, int _y, int _effectId, boolean _f, int _d) {
		byte[][] arrBound = {{0, 0, 30, 24},
				{31, 0, 33, 33},
				{65, 0, 31, 22},
				{97, 0, 33, 56},
				{34, 34, 33, 24},
				{0, 26, 29, 39},
				{0, 66, 33, 22},
				{71, 23, 17, 21},
				{34, 59, 33, 24},
				{70, 45, 24, 14},
				{73, 62, 17, 13},
		};
		// groups of five: part index, x offset (not flipped), y offset, x offset (flipped), flip flag
		byte[] arrByte = null;
		switch (_effectId) {
			case 0:
				arrByte = new byte[]{0, 0, 0, 30, 0, 0, 30, 0, 0, 1, 1, 14, -11, 13, 0};
				break;
			case 1:
				arrByte = new byte[]{2, 0, 0, 31, 0, 2, 31, 0, 0, 1, 3, 14, -12, 15, 0};
				break;
			case 2:
				arrByte = new byte[]{4, 0, 0, 33, 0, 4, 33, 0, 0, 1, 5, 18, -40, 19, 0};
				break;
			case 3:
				arrByte = new byte[]{6, 0, 0, 33, 0, 6, 33, 0, 0, 1, 7, 24, -62, 25, 0};
				break;
			case 4:
				arrByte = new byte[]{8, 0, 0, 33, 0, 8, 33, 0, 0, 1};
				break;
			case 5:
				arrByte = new byte[]{9, 0, 0, 26, 0, 9, 26, 0, 0, 1};
				break;
			case 6:
				arrByte = new byte[]{10, 0, 0, 32, 0, 10, 32, 0, 0, 1};
				break;
			default:
				break;
		}
		// Example with effect 0, second group {0, 30, 0, 0, 1}. Unflipped, it draws part 0 at x +
		// 30 with flag 1. Flipped, it draws at x + 0 with flag 1 ^ 1 = 0, so the two halves of the
		// pair swap sides.
		for (int i = 0; i < arrByte.length; i += 5) {
			RenderUtil.enqueueByteBox(_frameId, _x + arrByte[i + (!_f ? 1 : 3)], _y + arrByte[i + 2], arrBound[arrByte[i]], 36, _f ? (byte) (arrByte[i + 4] ^ 1) : arrByte[i + 4], _d);
		}
	}

	/**
	 * Depth is _y + 18, so it follows the label's vertical position rather than a fixed layer.
	 */
	private void drawLabel(int _x, int _y, int _frameId, boolean _f) {
		int[][] arrBound = {{0, 0, 37, 34}, {38, 5, 24, 23},
				{8, 38, 17, 16}, {41, 36, 18, 23}
		};
		RenderUtil.enqueueIntBox(51, _x + 16, _y - 25, arrBound[_frameId],
				3, _f ? (byte) 0 : (byte) 1, _y + 18);
	}

	public static void addDrawOp(int _a, int _b, byte _c, int _d, int _e, int _f) {
		pendingEffects.addElement(new int[]{_a, _b, 0, _c, _d, _e, _f});
	}

	void resetFadeOut() {
		fadeOutTicks = countdownLength;
	}

	/**
	 * Each call after resetFadeOut drops the counter first and then draws, so with countdownLength
	 * 10 the extent goes 288, 256, ... down to 0 on the tenth call, after which nothing is drawn.
	 */
	void drawFadeOut(int _x, int _y, int _da) {
		if (fadeOutTicks > 0) {
			fadeOutTicks--;
			// the bar shrinks by 320 / countdownLength each tick
			RenderUtil.enqueueFlaggedSprite((byte) 1, _x - 2,
					_y - 2, 240 + 4,
					((320 / countdownLength) * fadeOutTicks), true, 20, 0, _da);
		}
	}

	void resetFadeIn() {
		fadeInTicks = countdownLength;
	}

	/**
	 * Mirror of drawFadeOut: with 10 the extent grows 32, 64, ... to 320 on the tenth call.
	 */
	void drawFadeIn(int _x, int _y, int _dh) {
		if (fadeInTicks > 0) {
			fadeInTicks--;
			// Messages are cleared once, on the call that brings the counter to 1, one tick before
			// the bar is full.
			if (fadeInTicks == 1) {
				clearMessages();
			}
			// the bar grows by 320 / countdownLength each tick
			RenderUtil.enqueueFlaggedSprite((byte) 1, _x - 2, _y - 2,
					240 + 4,
					(320 / countdownLength) * (countdownLength - fadeInTicks), true,
					20, 0, _dh);
		}
	}

	/**
	 * Covers the whole view at the current scroll position with the full 320 extent. Depth 9000
	 * places it apart from the small per-sprite depths used elsewhere.
	 */
	void drawBackdrop() {
		RenderUtil.enqueueFlaggedSprite((byte) 1, TileMapView.scrollX, TileMapView.scrollY, 240 + 4,
				320, true, 20, 0, 9000);

	}

	/**
	 * Scenes below musicId are first forced to finished, so with musicId 3 and all flags 0 the
	 * result is curScene 3. If every flag is 1, curScene keeps its old value. A musicId above 30
	 * would overrun slotFlags.
	 */
	void refreshFirstFreeSlot() {
		for (int b = 0; b < musicId; b++) {
			slotFlags[b] = 1;
		}
		for (int i = 0; i < slotFlags.length; i++) {
			if (slotFlags[i] == 0) {
				curScene = i;
				break;
			}
		}
	}

	/**
	 * The cooldown drops every call, even while paused or outside state 7. A scene that meets its
	 * condition calls resetLevelState, which stops further progress until onLevelCleared marks the
	 * slot.
	 */
	public void updateLevelLogic() {
		if (GameCanvas.skillCooldown > 0)
			GameCanvas.skillCooldown--;
		if (paused)
			return;
		if (GameCanvas.currentState != 7)
			return;

		refreshFirstFreeSlot();
		switch (curScene) {
			case 0:
				if (phase == 0) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					followActor = false;
					actionCount = 0;
					bonusAwarded = false;
					// Actors 0 and 1 are left in 63. Every later actor is overridden to 19 and
					// moved 950 to the right.
					for (int j = 0; j < actors.length; j++) {
						actors[j].setState((byte) 63);
						if (j > 1) {
							actors[j].setState((byte) 19);
							actors[j].posX += 950;
						}
					}
				}
				break;
			case 1:
				if (phase == 0) {
					// Skills are tried in order and the first that starts ends the tick. Only
					// skill 0 ignores the cooldown, and skill 4 sets it to 20, so skills 1 to 4
					// cannot start again for 20 ticks.
					if (gameCore.tryStartSkill(0)) {

						actors[0].posX += 950;
						actors[1].posX += 950;
						return;
					}
					if (phase == 0 && GameCanvas.skillCooldown <= 0 && gameCore.tryStartSkill(1)) {
						return;
					}
					if (phase == 0 && GameCanvas.skillCooldown <= 0 && gameCore.tryStartSkill(2)) {
						return;
					}
					if (phase == 0 && GameCanvas.skillCooldown <= 0 && gameCore.tryStartSkill(3)) {
						return;
					}
					if (GameCanvas.skillCooldown <= 0 && gameCore.tryStartSkill(4)) {
						GameCanvas.skillCooldown = 20;
						player.setState((byte) 9);
						return;
					}

					if (GameCanvas.skillCooldown <= 0) {
						// The scene completes only when actors 2 to 5 are all in state 19, so
						// actors must hold at least six entries.
						for (int i = 2; i < 6; i++) {
							if (actors[i].stateCode != 19) {
								return;
							}
						}
						player.setState((byte) 9);
						actors[0].setState((byte) 65);
						actors[1].setState((byte) 65);
						resetLevelState();
						actionCount = 0;
						bonusAwarded = false;
					}
				}
				break;
			case 2:
				if (phase == 0) {
					if (gameCore.tryStartSkill(5)) {
						actors[0].setState((byte) 9);
						actors[1].setState((byte) 9);
						actors[2].setState((byte) 9);
						actors[3].setState((byte) 9);
						actors[4].setState((byte) 9);
						actors[5].setState((byte) 9);
						return;
					}
					// done is set before the completion check, so it stays true even on ticks
					// where some actor is still not in state 19.
					done = true;
					if (GameCanvas.skillCooldown <= 0) {
						for (int i = 0; i < actors.length; i++) {
							if (actors[i].stateCode != 19) {
								return;
							}
						}
						player.setState((byte) 63);
						resetLevelState();
						actionCount = 0;
						bonusAwarded = false;
					}
				}
				break;
			case 3:
				if (phase == 0) {

					if (gameCore.tryStartSkill(6)) {
						return;
					}
					if (GameCanvas.skillCooldown <= 0) {
						// The loop stops at the first actor not in 19, so the reset is reached
						// only when the last index passes, meaning every actor is in 19. An empty
						// array never completes.
						for (int j = 0; j < actors.length; j++) {
							if (actors[j].stateCode != 19) {
								break;
							}
							if (j == actors.length - 1) {
								resetLevelState();
								player.faceLeft = false;
								bonusAwarded = false;
								actionCount = 0;
							}
						}
					}
				}
				break;
			case 4:
				if (phase == 0) {
					if (gameCore.tryStartSkill(7)) {
						return;
					}
					// Completes on the first tick with no cooldown where skill 7 does not start.
					if (GameCanvas.skillCooldown <= 0) {
						resetLevelState();
						player.faceLeft = false;
						bonusAwarded = false;
						actionCount = 0;
					}
				}
				break;
			case 5:
				if (phase == 1) {
					player.setState((byte) 9);
					resetLevelState();
					followActor = false;
					player.faceLeft = false;
					actionCount = 0;
					bonusAwarded = false;
					for (int i = 0; i < actors.length; i++) {
						actors[i].setState((byte) 19);
					}
				}
				break;
			case 6:
				if (phase == 9) {
					player.setState((byte) 9);
					actors[0].setState((byte) 19);
					resetLevelState();
					player.faceLeft = false;
					followActor = false;
					actionCount = 0;
					bonusAwarded = false;
				}
				break;
			case 7:
				// Integer half of max energy: with maxEnergy 100 this fires at health 50 or less.
				// The player is then placed at (450, 260).
				if (phase == 9 && actors[0].health <= actors[0].maxEnergy / 2) {
					player.posX = 450;
					player.posY = 260;
					player.setState((byte) 9);
					actors[0].setState((byte) 63);
					resetLevelState();
					player.faceLeft = false;
					followActor = false;
					actionCount = 0;
					bonusAwarded = false;
				}
				break;
			case 8:
				if (phase == 10) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					// Every skill level is cleared and experience is set to 10 before the scene
					// ends.
					for (int i = 0; i < GameCanvas.mapManager.skillLevels.length; i++) {
						for (int s = 0; s < GameCanvas.mapManager.skillLevels[i].length; s++) {
							GameCanvas.mapManager.skillLevels[i][s] = 0;
						}
					}
					GameCanvas.mapManager.experience = 10;
					actionCount = 0;
					bonusAwarded = false;
				}
				break;
			case 9:
				// Fires within 150 px of the map's right edge, e.g. 40 tiles of width 16 gives 640
				// - 150 = 490.
				if (phase == 10 && player.posX >= TileMapView.mapSize[0] * TileMapView.tileWidth - 150) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
				}
				break;
			case 10:
				if (phase == 11) {
					player.setState((byte) 9);
					player.faceLeft = false;
					for (int i = 0; i < actors.length; i++) {
						actors[i].setState((byte) 19);
						actors[i].faceLeft = true;
					}
					resetLevelState();
					actionCount = 0;
					bonusAwarded = false;
				}
				break;
			case 11:
				if (phase == 11) {
					// phase2 is not changed in this method, so the scene waits until some other
					// code raises it above 20.
					if (phase2 <= 20) {
						return;
					}
					for (int j = 0; j < actors.length; j++) {
						if (actors[j].stateCode != 19) {
							break;
						}
						if (j == actors.length - 1) {
							resetLevelState();
							player.faceLeft = false;
							bonusAwarded = false;
							actionCount = 0;
						}
					}
				}
				break;
			case 12:
				if (phase == 18) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
				}
				break;
			case 13:
				// Ends at a tenth of max energy (e.g. 200 gives 20) or when actor 0 is already in
				// state 19.
				if (phase == 18 && (actors[0].health <= actors[0].maxEnergy / 10 ||
						actors[0].stateCode == 19)) {
					actors[0].setState((byte) 63);
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
				}
				break;
			case 14:
				if (phase == 20) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
					// Only actors from index 8 onward are switched, and those already in 19 keep
					// their state.
					for (int i = 8; i < actors.length; i++) {
						if (actors[i].stateCode != 19) {
							actors[i].setState((byte) 64);
						}
					}
				}
				break;
			case 15:
				if (phase == 34) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
					for (int i = 0; i < actors.length; i++) {
						if (actors[i].stateCode != 19) {
							actors[i].setState((byte) 63);
						}
					}
				}
				break;
			case 16:
				if (phase == 34) {
					if (phase2 <= 20) {
						return;
					}
					for (int j = 0; j < actors.length; j++) {
						if (actors[j].stateCode != 19) {
							// done marks that at least one actor was still not in state 19 on this
							// tick.
							done = true;
							break;
						}
						if (j == actors.length - 1) {
							resetLevelState();
							player.faceLeft = false;
							bonusAwarded = false;
							actionCount = 0;
						}
					}
				}
				break;
			case 17:
				if (phase == 35) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
					for (int i = 0; i < actors.length; i++) {
						if (actors[i].stateCode != 19) {
							actors[i].setState((byte) 63);
						}
					}
				}
				break;
			case 18:
				if (phase == 48) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
					for (int i = 0; i < actors.length; i++) {
						if (actors[i].stateCode != 19) {
							actors[i].setState((byte) 63);
						}
						// Every actor is moved to x 900 whatever its state.
						actors[i].posX = 900;
					}
				}
				break;
			case 19:
				if (phase == 48 && actors[0].health <= actors[0].maxEnergy / 10) {
					actors[0].setState((byte) 63);
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
				}
				break;
			case 20:
				if (phase == 49) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
					for (int i = 0; i < actors.length; i++) {
						actors[i].setState((byte) 66);
					}
				}
				break;
			case 21:
				if (phase == 65) {
					for (int i = 0; i < actors.length; i++) {
						actors[i].setState((byte) 19);
					}
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
				}
				break;
			case 22:
				if (phase == 68) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
					for (int i = 0; i < actors.length; i++) {
						if (actors[i].stateCode != 19) {
							actors[i].setState((byte) 63);
						}
						actors[i].posX = 900;
					}
					for (int i = 0; i < effects.length; i++) {
						effects[i].setState((byte) 63);
					}
				}
				break;
			case 23:
				if (phase == 68) {
					done = true;
					// A twentieth of max energy, e.g. 200 gives 10.
					if (actors[0].health <= actors[0].maxEnergy / 20) {
						actors[0].setState((byte) 63);
						player.setState((byte) 9);
						player.faceLeft = false;
						resetLevelState();
						actionCount = 0;
					}
				}
				break;
			case 24:
				if (phase == 69) {
					if (phase2 <= 20) {
						return;
					}
					// Actor 0 is excluded, so only actors 1 and up must be in state 19.
					for (int i = 1; i < actors.length; i++) {
						if (actors[i].stateCode != 19) {
							return;
						}
					}
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
				}
				break;
			case 25:
				if (phase == 78) {
					player.setState((byte) 9);
					player.faceLeft = false;
					resetLevelState();
					actionCount = 0;
				}
				break;
			case 26:
				if (phase == 78) {
					done = true;
					if (actors[0].health <= actors[0].maxEnergy / 10) {
						// Health is forced to 10 before the state change, whatever lower value it
						// had reached.
						actors[0].health = 10;
						actors[0].setState((byte) 63);
						player.setState((byte) 9);
						player.faceLeft = false;
						resetLevelState();
						actionCount = 0;
					}
				}
				break;
			default:
				break;
		}
		// Only ticks that reach the end are counted, because the early returns skip this. On a
		// completing tick, resetLevelState zeroes actionCount and this then leaves it at 1.
		if (GameCanvas.currentState == 7) {
			actionCount++;
		}
	}

	/**
	 * Pausing makes updateLevelLogic return early, so the same scene cannot fire twice before
	 * onLevelCleared runs.
	 */
	public void resetLevelState() {
		paused = true;
		actionCount = 0;
		shieldTimer = 0;
		GameCanvas.showFps = false;
	}


	/**
	 * Marks the current scene finished and unpauses, so the next refreshFirstFreeSlot moves
	 * curScene to the next 0 slot. It must follow resetLevelState for the script to resume.
	 */
	public void onLevelCleared() {
		paused = false;
		done = false;
		actionCount = 0;
		slotFlags[curScene] = 1;
	}
}
