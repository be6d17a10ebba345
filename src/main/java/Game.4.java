/*
 * Keeps the combat and HUD state for a level. It runs hit tests between the static player and
 * enemies, holds ground pickups and their collection, and drives several short effects: float
 * texts, flying coins, number bubbles, a screen flash, one spawn effect and a popup. Each effect
 * has an add or start method that fills a fixed slot and sets its active flag. A per-frame draw or
 * update method advances the effect's counter and clears the flag, so that method must run every
 * frame for the effect to end. Enemy spawning needs gameEntityArr to be set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Game {
	static GameCanvas canvas;
	static Screen screen;
    Enemy[] gameEntityArr;
    Enemy ojCurrentBossEntity;
    TownNpc[] effectNodeRefArr;
    // pickups on the ground: x, y, id (negative ids are special drops), value, animation tick
    static Vector events;
    // floating texts: x, y, id, rise, value, active
    static int[][] floatTexts;
    // flying coins: x, y, step, amount, active
    static int[][] cells;
    // floating numbers: x, y, kind, rise, value, active
    static int[][] bubbles;
    // screen flash: tick, active
    static int[] flashState;
    // spawn effect: x, y, frame, entity index, state, active
    static int[] spawnEffect;
    // popup: frame index, rise, active
    static int[] popupState;
    /**
     * Running money total; collected special pickups add to it and drawGoldCounter shows it.
     */
    public static int gameScore = 100;
    static Enemy player;
    byte statusFlag = 0;
	
	/**
	 * Source rectangles {x, y, w, h} for the three stat bars; drawStatBars scales only the width.
	 */
	int[][] frameRects4 = new int[][]{new int[]{0, 0, 69, 6}, new int[]{0, 7, 69, 6}, new int[]{0, 14, 69, 6}};
	/**
	 * Anchor of the score tag relative to the HUD origin, and the screen-space point that flying
	 * coins travel to.
	 */
	static int[] origin = new int[]{150, 32};
	/**
	 * Counter raised on every drawScoreTag call and used as the animation tick of the tag frame.
	 */
	int charIndex = 0;
	
	int[][] bodyRects = new int[][]{new int[]{0, 0, 24, 44}, new int[]{24, 0, 30, 44}, new int[]{54, 0, 26, 44}, new int[]{80, 0, 26, 44}, new int[]{106, 0, 30, 44}, new int[]{136, 0, 26, 44}};
	/**
	 * Set to 10 when a flying coin arrives; while above zero the tag frame cycles through the last
	 * three bodyRects instead of the first four.
	 */
	static int coinFlashTimer = 0;
	
	int[][] frameSprites = new int[][]{new int[]{0, 0, 25, 13}, new int[]{0, 15, 25, 13}, new int[]{28, 0, 25, 13}, new int[]{29, 15, 25, 13}, new int[]{0, 30, 54, 25}, new int[]{0, 57, 54, 25}};
	static int[][] dropRects = new int[][]{new int[]{0, 0, 6, 17}, new int[]{6, 0, 14, 17}, new int[]{20, 0, 14, 17}, new int[]{34, 0, 10, 17}, new int[]{44, 0, 10, 17}};
	int[][] tierSprites = new int[][]{new int[]{0, 0, 31, 20}, new int[]{31, 0, 30, 20}, new int[]{61, 0, 28, 20}};
	int[][] frameRects = new int[][]{new int[]{0, 0, 15, 23}, new int[]{16, 0, 15, 23}};
	int[][] offsets2 = new int[][]{new int[]{-24, -11}, new int[]{-10, -3}, new int[]{7, -6}, new int[]{9, -15}, new int[]{-7, -22}, new int[]{-23, -19}};
	int[][] legRects = new int[][]{new int[]{0, 0, 12, 27}, new int[]{12, 0, 12, 27}, new int[]{24, 0, 12, 27}};
	
	static int[][] frameRects2 = new int[][]{new int[]{0, 0, 15, 64}, new int[]{16, 0, 15, 64}, new int[]{32, 0, 16, 64}, new int[]{49, 0, 15, 64}, new int[]{64, 0, 17, 64}, new int[]{82, 0, 16, 64}, new int[]{99, 0, 16, 64}};
	/**
	 * Recomputed on each updateSpawns call as the number of entities not in state 19 or 64.
	 */
	int activeCount = 0;
	int maxActive = 6;
	int spawnTimer = 0;
	
	int[][] barRects = new int[][]{new int[]{0, 0, 65, 13}, new int[]{0, 13, 65, 13}, new int[]{0, 26, 65, 13}};
	
	public static final byte KIND_BASIC = 13;
	public static final byte KIND_FAST = 24;
	public static final byte KIND_TARGET = 49;
	public static final byte KIND_BOSS = 69;
	public static final byte KIND_ELITE = 71;
	public static final byte KIND_FINAL = 84;
	public static Vector pendingEffects = new Vector();
	int[][] panelRects = new int[][]{new int[]{0, 0, 58, 44}, new int[]{58, 0, 120, 44}, new int[]{177, 0, 194, 44}};
	int[][] portraitRects = new int[][]{new int[]{0, 0, 124, 139}, new int[]{124, 0, 134, 139}, new int[]{258, 0, 113, 139}};

	  /**
	   * Only true while the player's animation frame is one of the listed frames. Both boxes are
	   * widened by reachLeft plus reachRight and shifted left by one reach, chosen by facing,
	   * before the overlap test.
	   */
	  public boolean hitsSkillTarget(Enemy enemy) {
	    byte[] skillFrames = new byte[]{(byte) 27, (byte) 28, (byte) 31, (byte) 32, (byte) 33, (byte) 34};
	    for (int i = 0; i < skillFrames.length; i++) {
	      if (player.animFrame == skillFrames[i] && GameUtil.rectsOverlapOffset((player.posX + (player.faceLeft ? -player.reachRight : -player.reachLeft)), player.posY, (player.width + player.reachLeft) + player.reachRight, player.height, (enemy.posX + (enemy.faceLeft ? -enemy.reachLeft : -enemy.reachRight)), enemy.posY, (enemy.width + enemy.reachLeft) + enemy.reachRight, enemy.height)) {
	        return true;
	      }
	    }
	    return false;
	  }
	
	  public boolean touchesPlayer(Enemy enemy) {
	    if (GameUtil.rectsOverlapOffset(enemy.posX, enemy.posY, enemy.width, enemy.height, player.posX, player.posY, player.width, player.height)) {
	      return true;
	    }
	    return false;
	  }
	
	  public boolean overlapsPlayer(int rx, int ry, int rw, int rh) {
	    if (GameUtil.rectsOverlapOffset(rx, ry, rw, rh, player.posX, player.posY, player.width, player.height)) {
	      return true;
	    }
	    return false;
	  }
	
	  /**
	   * Tests the player's front box against the enemy's back box, both offset from the draw
	   * position. A zero width or height in frontBox means there is no attack box, so the result
	   * is false; a null entity list also gives false.
	   */
	  public boolean collidesWithTarget(Enemy enemy) {
	    if (gameEntityArr == null) {
	      return false;
	    }
	    if (player.frontBox[2] != 0 && player.frontBox[3] != 0) {
	      if (enemy.backBox != null && GameUtil.rectsOverlapOffset((player.drawX + player.frontBox[0]), (player.drawY + player.frontBox[1]), player.frontBox[2], player.frontBox[3], (enemy.drawX + enemy.backBox[0]), (enemy.drawY + enemy.backBox[1]), enemy.backBox[2], enemy.backBox[3])) {
	        return true;
	      }
	      return false;
	    }
	    return false;
	  }
	
	  /**
	   * Mirror of collidesWithTarget: the enemy's front box against the player's back box. Enemies
	   * in state 19, 64 or 65 never hit.
	   */
	  public boolean canHitTarget(Enemy enemy) {
	    if (gameEntityArr == null) {
	      return false;
	    }
	    if (enemy.stateCode != (byte) 19 && enemy.stateCode != (byte) 64 && enemy.stateCode != (byte) 65) {
	      if (enemy.frontBox[2] != 0 && enemy.frontBox[3] != 0) {
	        if (GameUtil.rectsOverlapOffset((enemy.drawX + enemy.frontBox[0]), (enemy.drawY + enemy.frontBox[1]), enemy.frontBox[2], enemy.frontBox[3], (player.drawX + player.backBox[0]), (player.drawY + player.backBox[1]), player.backBox[2], player.backBox[3])) {
	          return true;
	        }
	        return false;
	      }
	      return false;
	    }
	    return false;
	  }
	
	  /**
	   * Walks the list from the end and handles only the first pickup touched, using a 20 by 20
	   * pickup box and a player box 2 px shorter. Ids -1 and -2 refill a stat to its maximum, and
	   * -3 adds score.
	   */
	  public boolean pickUpItem() {
	    for (int size = events.size() - 1; size >= 0; size--) {
	      int[] pickup = (int[]) events.elementAt(size);
	      if (GameUtil.rectsOverlapOffset(player.posX, player.posY, player.width, player.height - 2, pickup[0], pickup[1], 20, 20)) {
	        int reward;
	        if (pickup[2] == -1) {
	          player.health = player.maxEnergy;
	          events.removeElementAt(size);
	          return true;
	        } else if (pickup[2] == -2) {
	          player.energy = player.maxHealth;
	          events.removeElementAt(size);
	          return true;
	        } else if (pickup[2] == -3) {
	          // For example, at difficultyLevel 2 this adds twice a value drawn by
	          // randomBetween(1, 3).
	          reward = randomBetween(1, player.difficultyLevel + 1) * 2;
	          gameScore += reward;
	          events.removeElementAt(size);
	          return true;
	        } else {
	          byte slot = Inventory.findFreeSlot(Inventory.itemDrop);
	          // findFreeSlot returning the array length means the inventory is full; the pickup
	          // then stays on the ground and false is returned.
	          if (slot == Inventory.itemDrop.length) {
	            return false;
	          }
	          Inventory.markSlot(slot, Inventory.itemDrop, (byte) pickup[2], (byte) pickup[3]);
	          // Queues a kind-20 draw op that carries the item id and value so the gain can be
	          // shown.
	          addDrawOp(0, 0, (byte) 20, 0, pickup[2], pickup[3]);
	          events.removeElementAt(size);
	          return true;
	        }
	      }
	    }
	    return false;
	  }
	
	  public byte[] createEmptyBuffer(byte b, byte b2) {
	    byte[] buffer = new byte[30];
	    switch (b2) {
	      default:
	        return buffer;
	    }
	  }
	
	  /**
	   * Clamps health and energy to their maxima first, so a bar is never drawn wider than its
	   * source rectangle.
	   */
	  public void drawStatBars(Graphics graphics, int x, int y) {
	    if (player.health >= player.maxEnergy) {
           player.health = player.maxEnergy;
        }
	    if (player.energy >= player.maxHealth) {
           player.energy = player.maxHealth;
        }
	    GameCanvas.drawNumberCentered(145, player.difficultyLevel, x + 62, y + 10, 8, 2, 36, 4000, 8, 0);
	    RenderUtil.enqueueImageAt(85, x, y, 20, (byte) 0, 4000);
	    // Bar width is the full 69 px scaled by the ratio. For example, health 30 of 60 gives 69 *
	    // 30 / 60 = 34 px, since the integer division truncates.
	    RenderUtil.enqueueRectBox(110, x + 40, y + 11, frameRects4[0][0], frameRects4[0][1], frameRects4[0][2] * player.health / player.maxEnergy, frameRects4[0][3], 20, (byte)0, 5001);
	    RenderUtil.enqueueRectBox(110, x + 40, y + 19, frameRects4[1][0], frameRects4[1][1], frameRects4[1][2] * player.energy / player.maxHealth, frameRects4[1][3], 20, (byte)0, 5001);
	    RenderUtil.enqueueRectBox(110, x + 40, y + 27, frameRects4[2][0], frameRects4[2][1], frameRects4[2][2] * player.damageAccum / player.visibleTimer, frameRects4[2][3], 20, (byte)0, 5001);

	    drawGoldCounter(x + 40, y + 36, 5000, false);
	    drawScoreTag(x + origin[0], y + origin[1] - 20, 5000, false);
	  }
	
	  void drawGoldCounter(int x, int y, int z, boolean f) {
	    RenderUtil.enqueueImageAt(82, x, y, 17, (byte)0, z + 2);
        Inventory.drawButton(7, gameScore, x + 14, y + 2, z, 20, true);
	  }
	
	  /**
	   * Also advances charIndex, so the tag animates only while it is drawn each frame.
	   */
	  void drawScoreTag(int x, int y, int z, boolean f) {
		charIndex++;
	    drawCountdownFrame(x, y, charIndex, z);
	    RenderUtil.enqueueImageAt(74, x + 10, y + 5 + 10, 20, (byte) 0, z + 2);
        Inventory.drawButton(6, Inventory.activeSlot, x + 18 + 15, y + 10 + 10, z, 20, true);
	  }
	
	  void drawCountdownFrame(int x, int y, int tick, int layer) {
	    if (coinFlashTimer > 0) {
	    	RenderUtil.enqueueIntBox(91, x, y - 15, bodyRects[3 + (coinFlashTimer % 3)], 17, (byte)0, layer + 2);
	      coinFlashTimer--;
	      return;
	    }
	    // With no coin flash, frames 0 to 3 repeat, each shown for three ticks (tick / 3 % 4).
	    RenderUtil.enqueueIntBox(91, x, y - 15, bodyRects[tick / 3 % 4], 17, (byte)0, layer + 2);
	  }
	
	  public void drawHeaderFrame(Graphics graphics, int x, int y) {
	      RenderUtil.enqueueIntBox(114, x, y, frameSprites[5], 20, (byte)0, 500);
	      // Same sprite as the left corner, placed 185 px to the right with flip 1 to form the
	      // opposite corner.
	      RenderUtil.enqueueIntBox(114, x + 185, y, frameSprites[5], 20, (byte)1, 500);
	      RenderUtil.enqueueIntBox(114, x + 5, y + 5, frameSprites[3], 20, (byte)0, 501);
	      RenderUtil.enqueueIntBox(114, x + 208, y + 5, frameSprites[0], 20, (byte)0, 501);
	      Inventory.drawStatusBars(x + 54, y - 2, 500, true, true);
	  }
	
	  /**
	   * Slot 4 is the animation tick that drawPickups advances; slots past 4 stay zero.
	   */
	  public void addPickup(int x, int y, int id, int value) {
	    int[] pickup = new int[10];
	    pickup[0] = x;
	    pickup[1] = y;
	    pickup[2] = id;
	    pickup[3] = value;
	    pickup[4] = 0;
	    events.addElement(pickup);
	  }
	  
	  /**
	   * Only id -1 pickups animate: each draw raises the tick, which cycles through the five
	   * dropRects. Other ids draw their inventory icon. The layer value follows the pickup's y.
	   */
	  public static void drawPickups(Graphics graphics) {
	    for (int i = 0; i < events.size(); i++) {
	      int[] pickup = (int[]) events.elementAt(i);
	      if (pickup[2] == -1) {
	        pickup[4] = pickup[4] + 1;
	        drawPickupIcon(pickup[0], pickup[1], pickup[4] % 5, pickup[1] + 5);
	      } else {
	        Inventory.drawIconSlot(pickup[0], pickup[1], pickup[2], pickup[1] + 5, false);
	      }
	    }
	  }
	  
	  public static void drawPickupIcon(int x, int y, int z, int z0) {
	      RenderUtil.enqueueIntBox(129, x, y, dropRects[z], 17, (byte)0, z0 + 2);
	      GameUtil.drawEffect(x - 5, y + 13, 10, 8, z0);
	  }

	  /**
	   * Unlike pickUpItem this uses an 18 by 18 box and collects whatever id it finds. It returns
	   * right after removing one element, so the forward scan never skips an entry.
	   */
	  public boolean collectPickups() {
		int pickW = 18;
		int pickH = 18;
	    for (int i = 0; i < events.size(); i++) {
	      int[] pickup = (int[]) events.elementAt(i);
	      if (GameUtil.rectsOverlapOffset(player.posX, player.posY, player.width, player.height - 2, pickup[0], pickup[1], pickW, pickH)) {
	        if (pickup[2] == -1) {
	          gameScore += pickup[3];
	        } else {
	          Inventory.loadSlot(pickup[2], 0);
	        }
	        addFloatText(pickup[0], pickup[1], pickup[2], pickup[3]);
	        events.removeElementAt(i);
	        return true;
	      }
	    }
	    return false;
	  }
	
	  /**
	   * Takes the first inactive slot; when all are active, slot 0 is reused. The text is placed
	   * 60 px above the player.
	   */
	  public void addFloatText(int x, int y, int id, int value) {
	    int slot = 0;
	    for (int i = 0; i < floatTexts.length; i++) {
	      if (floatTexts[i][5] == 0) {
	        slot = i;
	        break;
	      }
	    }
	    floatTexts[slot][0] = player.posX;
	    floatTexts[slot][1] = player.posY - 60;
	    floatTexts[slot][2] = id;
	    floatTexts[slot][3] = 0;
	    floatTexts[slot][4] = value;
	    floatTexts[slot][5] = 1;
	  }
	  
	  /**
	   * Each active text rises 5 px per frame and is drawn with its rise applied. It is cleared
	   * once the rise passes 50, so it shows for 11 frames.
	   */
	  public static void drawFloatTexts() {
	    for (int i = 0; i < floatTexts.length; i++) {
	      if (floatTexts[i][5] == 1) {
	        floatTexts[i][3] = floatTexts[i][3] + 5;
	        String str = "";
	        // For id -2 the value indexes the skill text table; for -1 it is printed as a number;
	        // other ids look up a name through itemData.
	        if (floatTexts[i][2] == -2) {
	          str = new StringBuffer().append("获得宠物：").append(GameCanvas.mapManager.skillTexts[floatTexts[i][4]][0]).toString();
	        } else if (floatTexts[i][2] == -1) {
	          str = new StringBuffer().append("金钱+").append(floatTexts[i][4]).toString();
	        } else {
	          str = new StringBuffer().append("").append(Inventory.itemNames2[Inventory.itemData[floatTexts[i][2]][0]]).toString();
	        }
	        RenderUtil.enqueueText((byte)4, str, floatTexts[i][0], floatTexts[i][1] - floatTexts[i][3], 17, textColor(floatTexts[i][2]), 1000);
	        if (floatTexts[i][3] > 50) {
	          floatTexts[i][5] = 0;
	        }
	      }
	    }
	  }

	  /**
	   * Maps an item id to a text colour by range. Ids below -2 or above 70 fall through to 0, and
	   * ids 0 to 18 are all white.
	   */
	  static int textColor(int itemId){
		if (itemId == -2) {
			return 16384517;
		} else if (itemId == -1) {
			return 16445701;
		} else if (itemId >= 0 && itemId <= 5){
			return 0xffffff;
		} else if (itemId >= 6 && itemId <= 11){
			return 0xffffff;
		} else if (itemId >= 12 && itemId <= 18){
			return 0xffffff;
		} else if (itemId >= 19 && itemId <= 43){
			return 15994169;
		} else if (itemId >= 44 && itemId <= 47){
			return 15994348;
		} else if (itemId >= 48 && itemId <= 51){
			return 858356;
		} else if (itemId >= 52 && itemId <= 54){
			return 2287891;
		} else if (itemId >= 55 && itemId <= 58){
			return 9366007;
		} else if (itemId >= 59 && itemId <= 62){
			return 14714891;
		} else if (itemId >= 63 && itemId <= 66){
			return 3469165;
		} else if (itemId >= 67 && itemId <= 70){
			return 15676543;
		}
		
		return 0;
	}

	  /**
	   * Same slot rule as addFloatText: the first inactive slot is used, otherwise slot 0 is
	   * overwritten.
	   */
	  public void addCoinGain(int x, int y, int amount) {
	    int slot = 0;
	    for (int i = 0; i < cells.length; i++) {
	      if (cells[i][4] == 0) {
	        slot = i;
	        break;
	      }
	    }
	    cells[slot][0] = x;
	    cells[slot][1] = y;
	    cells[slot][2] = 0;
	    cells[slot][3] = amount;
	    cells[slot][4] = 1;
	  }
	  
	  /**
	   * The offset is one twentieth of the distance, truncated, times the step. For example, start
	   * x 300 with scrollX 0 and target 170 gives (300 - 170) / 20 = 6, so step 10 draws at 240.
	   * The amount is added to Inventory.activeSlot only when the coin arrives at step 20.
	   */
	  public static void updateCoinGains() {
	    for (int i = 0; i < cells.length; i++) {
	      if (cells[i][4] == 1) {
	        // coins fly from their start point towards the counter in 20 steps
	        int stepX = (cells[i][0] - (origin[0] + 20 + Screen.scrollX)) / 20 * cells[i][2];
	        int stepY = (cells[i][1] - (origin[1] + Screen.scrollY)) / 20 * cells[i][2];
	        drawSparkle(cells[i][0] - stepX, cells[i][1] - stepY, cells[i][2], 8888);
	        cells[i][2] = cells[i][2] + 1;
	        if (cells[i][2] >= 20) {
	          coinFlashTimer = 10;
	          Inventory.activeSlot += cells[i][3];
	          cells[i][4] = 0;
	        }
	      }
	    }
	  }
	  
	  /**
	   * Alternates between two images on even and odd steps to make a flicker.
	   */
	  public static void drawSparkle(int x, int y, int z, int z0) {
	    if (z % 2 == 0) {
	        RenderUtil.enqueueImageAt(68, x, y, 17, (byte) 0, z0 + 2);
	    } else {
	        RenderUtil.enqueueImageAt(70, x, y, 17, (byte) 0, z0 + 2);
	    }
	  }
	  
	  /**
	   * Placed 20 px above the player; a full table reuses slot 0.
	   */
	  public void addBubble(int kind, int value) {
	    int slot = 0;
	    for (int i = 0; i < bubbles.length; i++) {
	      if (bubbles[i][5] == 0) {
	        slot = i;
	        break;
	      }
	    }
	    bubbles[slot][0] = player.posX;
	    bubbles[slot][1] = player.posY - 20;
	    bubbles[slot][2] = kind;
	    bubbles[slot][3] = 0;
	    bubbles[slot][4] = value;
	    bubbles[slot][5] = 1;
	  }
	  
	  /**
	   * Kind 0 uses button style 4 and any other kind style 3. A bubble rises 5 px per frame and
	   * stays until the rise passes 100, which is 21 frames.
	   */
	  public static void drawBubbles() {
	    for (int i = 0; i < bubbles.length; i++) {
	      if (bubbles[i][5] == 1) {
	        bubbles[i][3] = bubbles[i][3] + 5;
	        if (bubbles[i][2] == 0) {
	          Inventory.drawButton(4, bubbles[i][4], bubbles[i][0], bubbles[i][1] - bubbles[i][3], 1000, 20, true);
	        } else {
	          Inventory.drawButton(3, bubbles[i][4], bubbles[i][0], bubbles[i][1] - bubbles[i][3], 1000, 20, true);
	        }
	        if (bubbles[i][3] > 100) {
	          bubbles[i][5] = 0;
	        }
	      }
	    }
	  }

	  void drawTierIcon(int x, int y, int z, int z0) {
	      RenderUtil.enqueueIntBox(84, x, y, tierSprites[z % 3], 17, (byte)0, z0);
	  }

	  void drawSlotIcon(int x, int y, int z, int z0) {
	      // Frame z % 2 alternates while the offset steps every two ticks through six positions.
	      // For example, z = 5 uses offsets2[2], giving x + 14, y - 6, and frame 1.
	      RenderUtil.enqueueIntBox(253, x + offsets2[(z / 2) % 6][0] + 7, y + offsets2[(z / 2) % 6][1], frameRects[z % 2], 17, (byte)0, z0);
	  }

	  void drawRowIcon(int x, int y, int z, int z0) {
	      RenderUtil.enqueueIntBox(254, x, y, legRects[z % 3], 17, (byte)0, z0);
	  }
	  
	  public void startFlash() {
	    flashState[0] = 0;
	    flashState[1] = 1;
	  }
	  
	  /**
	   * Draws the flash on ticks 0, 2, 4, 6 and 8 only, so it blinks five times over ten calls and
	   * then switches off.
	   */
	  public static void updateFlash() {
	    if (flashState[1] == 1) {
	      if (flashState[0] % 2 == 0) {
	        drawUniformQuadrants(7, Screen.scrollX, Screen.scrollY, 2000);
	      }
	      flashState[0]++;
	      if (flashState[0] >= 10) {
	        flashState[1] = 0;
	      }
	    }
	  }
	  
	  static void drawUniformQuadrants(int image, int x, int y, int layer) {
	    drawQuadrants(image, image, image, image, x, y, layer);
	  }
	  
	  static void drawQuadrantSet(int[] images, int x, int y, int layer) {
	    drawQuadrants(images[0], images[1], images[2], images[3], x, y, layer);
	  }
	  
	  // draws four images around the screen centre, each with its own anchor and flip
	  static void drawQuadrants(int image1, int image2, int image3, int image4, int x, int y, int layer) {
		// All four images meet at the centre of a 240 by 320 view offset by the scroll, so the
		// pattern stays centred while the screen scrolls.
		RenderUtil.enqueueImageAt(image1, x + 240 / 2, y + 320 / 2, 40, (byte) 0, layer);
		RenderUtil.enqueueImageAt(image2, x + 240 / 2, y + 320 / 2, 36, (byte) 1, layer);
		RenderUtil.enqueueImageAt(image3, x + 240 / 2, y + 320 / 2, 24, (byte) 2, layer);
		RenderUtil.enqueueImageAt(image4, x + 240 / 2, y + 320 / 2, 20, (byte) 3, layer);
	  }
	  
	  /**
	   * There is only one spawn slot, so calling this while a spawn runs replaces it.
	   */
	  public void beginSpawn(int x, int y, int index, int state) {
	    spawnEffect[0] = x;
	    spawnEffect[1] = y;
	    spawnEffect[2] = 0;
	    spawnEffect[3] = index;
	    spawnEffect[4] = state;
	    spawnEffect[5] = 1;
	  }
	  
	  public void updateSpawn() {
	    if (spawnEffect[5] == 1) {
	      // Each frame is drawn twice with flips 0 and 1 and anchors 40 and 36, forming two halves
	      // that mirror each other about the spawn point.
	      RenderUtil.enqueueIntBox(49, spawnEffect[0], spawnEffect[1], frameRects2[spawnEffect[2]], 40, (byte)0, 2000);
	      RenderUtil.enqueueIntBox(49, spawnEffect[0], spawnEffect[1], frameRects2[spawnEffect[2]], 36, (byte)1, 2000);
	      spawnEffect[2]++;
	      // After the seven frames the entity is placed at the spawn point, given the stored state
	      // and full health, and aimed at the player's current position.
	      if (spawnEffect[2] >= frameRects2.length) {
	        if (this.gameEntityArr != null) {
	          this.gameEntityArr[spawnEffect[3]].posX = spawnEffect[0];
	          this.gameEntityArr[spawnEffect[3]].posY = spawnEffect[1];
	          this.gameEntityArr[spawnEffect[3]].setState((byte) spawnEffect[4]);
	          this.gameEntityArr[spawnEffect[3]].health = this.gameEntityArr[spawnEffect[3]].maxEnergy;
	          this.gameEntityArr[spawnEffect[3]].targetX = player.posX;
	          this.gameEntityArr[spawnEffect[3]].targetY = player.posY;
	        }
	        spawnEffect[5] = 0;
	      }
	    }
	  }
	  
	  /**
	   * Runs only after more than ten calls since the last spawn, and only while fewer than
	   * maxActive entities are active. It wakes at most one state-64 entity per call by moving it
	   * to 65 and starting the spawn effect with state 9.
	   */
	  public void updateSpawns() {
	    this.activeCount = 0;
	    this.spawnTimer++;
	    if (this.gameEntityArr != null && this.spawnTimer > 10) {
	      for (int i = 0; i < this.gameEntityArr.length; i++) {
	        if (this.gameEntityArr[i].stateCode != (byte) 19 && this.gameEntityArr[i].stateCode != (byte) 64) {
	          this.activeCount = this.activeCount + 1;
	        }
	      }
	      if (this.activeCount < this.maxActive) {
	        for (int i = 0; i < this.gameEntityArr.length; i++) {
	          if (this.gameEntityArr[i].stateCode == (byte) 64) {
	            int spawnX;
	            int spawnY;
	            // Kinds 15 to 19 appear where they already stand. Other kinds get a random x
	            // across the 240 px view and a y between 230 and 270.
	            if (this.gameEntityArr[i].kind == (byte) 15 || this.gameEntityArr[i].kind == (byte) 16 || this.gameEntityArr[i].kind == (byte) 17 || this.gameEntityArr[i].kind == (byte)18 || this.gameEntityArr[i].kind == (byte)19) {
	              spawnX = this.gameEntityArr[i].posX;
	              spawnY = this.gameEntityArr[i].posY;
	            } else {
	              spawnX = randomBetween(Screen.scrollX, Screen.scrollX + 240);
	              spawnY = randomBetween(230, 270);
	            }
	            this.gameEntityArr[i].stateCode = (byte) 65;
	            beginSpawn(spawnX, spawnY, i, 9);
	            this.spawnTimer = 0;
	            return;
	          }
	        }
	      }
	    }
	  }
	  
	  /**
	   * Skips the timer and active-count checks of updateSpawns but resets the timer, so the next
	   * automatic spawn waits again.
	   */
	  void forceSpawn(int i, int x, int y, int z0) {
	    this.gameEntityArr[i].stateCode = (byte) 65;
	    beginSpawn(x, y, i, z0);
	    this.spawnTimer = 0;
	  }
	  
	  /**
	   * The frame indexes barRects, so it must be 0, 1 or 2.
	   */
	  public void showPopup(int frame) {
	    popupState[1] = 0;
	    popupState[0] = frame;
	    popupState[2] = 1;
	  }
	  
	  void drawPopup() {
	    if (popupState[2] == 1) {
	      // Drawn 60 px above the player plus the rise; it stays until the rise passes 50, which
	      // is 11 frames.
	      RenderUtil.enqueueIntBox(243, player.posX, player.posY - 60 - popupState[1], barRects[popupState[0]], 17, (byte)0, 2000);
	      popupState[1] += 5;
	      if (popupState[1] > 50) {
	        popupState[2] = 0;
	      }
	    }
	  }
	
	  /**
	   * Integer step per tick. For example, from (0, 0) to (100, 50) in 10 steps gives (10, 5). If
	   * both parts truncate to 0, such as a 5 px distance over 10 steps, it returns (10, 10) in
	   * every direction, so the step is never zero. steps must not be 0.
	   */
	  public static int[] computeStep(int fromX, int fromY, int toX, int toY, int steps) {
	    int[] step = new int[2];
	    step[0] = (toX - fromX) / steps;
	    step[1] = (toY - fromY) / steps;
	    if (step[0] == 0 && step[1] == 0) {
	      step[0] = 10;
	      step[1] = 10;
	    }
	    return step;
	  }
	
	  void clearMessages() {
	    // Removing from the end avoids shifting the remaining elements on each removal.
	    for (int size = pendingEffects.size() - 1; size >= 0; size--) {
	      pendingEffects.removeElementAt(size);
	    }
	  }
}
