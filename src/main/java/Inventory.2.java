/*
 * Runs a six-page game menu whose page number is kept in the static battleMode, together with the
 * item table loaded from "/dat/item.dat" and a byte-row bag of item stacks. While exitRequested is
 * true, a carousel of page buttons owns input: onKeyCode moves fontIndex around 0..5 and starts a
 * three-frame slide that drawSlots plays out. Otherwise onKey sends keys to the current page's
 * handler. update draws the frame and then that page every tick. Equipment and skill bonuses reach
 * the player through applyEquipStats, which must run after setDifficulty so that the sums are
 * built on top of the values it sets.
 */
import java.io.DataInputStream;
import java.util.Vector;

public class Inventory {
   /**
    * Shared by all instances and by the static helpers such as drawWrappedText, so a constructor
    * must have run before any of them is used; each new instance overwrites it.
    */
   static Game game;
   /**
    * Preview figure that updateOption positions and paints; the constructor sets its kind to 100
    * and updateOption changes it for some options.
    */
   Enemy hero;
   public static int activeSlot = 0;
   /**
    * One row of 30 ints per item. loadItems fills only the columns it reads from the file, and
    * every other column stays zero.
    */
   static int[][] itemData;
   static String[] itemNames;
   static String[] itemNames2;
   static short[] itemPrices;
   public static final byte padding = 26;
   /**
    * loadItems appends the exception text here when loading fails, so it collects one suffix per
    * failed load.
    */
   String statusText = "kbz";
   public static final byte modeNormal = 3;
   public static final byte codeP = 14;
   public static final byte ANCHOR_CENTER = 18;
   public static final byte ANCHOR_RIGHT = 45;
   /**
    * Index 3 is decremented by removeSlot and index 8 is the focused option in drawOptions; other
    * indices are used elsewhere.
    */
   static int[] equipSlots = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Current carousel entry, kept in 0..5 by wrap-around in onKeyCode. It is also the start offset
    * into animSequence for drawSlots.
    */
   static int fontIndex;
   /**
    * Selects the page that update draws and that onKey dispatches to. onKeyCode copies fontIndex
    * into it on every carousel step, so the page changes as soon as the slide starts.
    */
   static int battleMode;
   /**
    * True while the page carousel has input focus; false hands keys to the page handler chosen by
    * battleMode.
    */
   public static boolean exitRequested = false;
   static int[] frameIndex = {3, 4, 5, 0, 2, 6};
   /**
    * The cycle 4,5,0,1,2,3 is repeated so that the largest lookup, start+slot+1 = 5+3+1 = 9, stays
    * inside the ten entries.
    */
   static int[] animSequence = {4, 5, 0, 1, 2, 3, 4, 5, 0, 1};
   /**
    * Resting positions of the three visible carousel buttons; only the middle one is drawn
    * highlighted.
    */
   static int[][] buttonOffsets = {{-5, 92}, {2, 141}, {-5, 190}};
   /**
    * Points along the carousel arc used only during a slide. slotOrder reaches indices 0 through
    * 11 of them, three points apart per button.
    */
   static int[][] slotOffsets = {
      {-44, 60}, {-27, 74}, {-14, 87}, {-4, 104}, {-2, 117}, {-1, 129}, {-1, 153}, {-3, 165}, {-4, 177}, {-14, 204}, {-27, 215}, {-44, 226}, {-44, 226}
   };
   /**
    * Scratch arrays rebuilt by drawSlots on each animation frame: which arc point each of the four
    * moving buttons sits on, and which animSequence entry it shows.
    */
   int[] slotOrder = new int[]{0, 1, 2, 3};
   int[] slotFrame = new int[]{0, 1, 2, 3};
   int blinkCounter = 0;
   int direction = 0;
   /**
    * Remaining slide frames; onKeyCode sets it to 3 and drawSlots decrements it once per draw.
    */
   int animSteps = 0;
   public static final byte TAB_INDEX = 7;
   int[] colorPalette = new int[]{16777215, 6514420, 16515327, 16776192};
   /**
    * Bag of item stacks, one row per stack: byte 0 is the item id and byte 2 is the count.
    * countUsed stops at the first row whose count is below 1, so filled rows must stay packed at
    * the top.
    */
   static byte[][] bagSlots = new byte[40][30];
   int initFlag;
   static Vector tempList = null;
   /**
    * Per-slot stat rows. applyEquipStats adds a row only while the matching equippedFlags entry is
    * true.
    */
   static int[][] slotData = new int[5][30];
   static boolean[] equippedFlags = new boolean[]{false, false, false, false, false};
   static byte[] optionSelect = new byte[]{0, 1};
   static Vector pendingDraws = new Vector();
   public static int selected = 0;
   int clickCount = 0;
   static boolean hasMessage = false;
   static boolean confirming = false;
   static String[] menuLabels;
   static int messageTimer = 0;
   static Vector pendingMessages = new Vector();
   static int cursor = 0;
   public static final int PADDING = 10;
   boolean detailMode = false;
   int column = 0;
   int pendingState = -1;
   /**
    * Levels that index levelTable. Row 0 feeds the query form of applyStat and row 1 feeds the
    * form that changes the player.
    */
   public static int[][] skillLevels = new int[][]{new int[5], new int[5]};
   static int currentTab = 0;
   static int selectedIndex = -1;
   static int counter = 0;
   static Vector bagItems = new Vector();
   int effectCounter = 0;
   int focusIndex = -1;
   boolean confirmed = false;
   int pageCount = 0;
   public static int cursorIndex = 0;
   /**
    * A negative entry at cursorIndex blocks page 3: update skips drawing it and onKeyCode refuses
    * to open it.
    */
   public static int[] cooldowns = new int[]{-1, -1, -1, -1, -1};
   int lineIndex = 0;
   public static int[][] doorRects = new int[][]{{0, 0, 28, 30}, {28, 0, 33, 30}, {61, 0, 29, 30}, {90, 0, 31, 30}};
   public static byte[] dirCodes = new byte[]{0, 1, 2, 0};
   public static int[][] layoutA = new int[][]{{0, 0, 28, 34}, {28, 0, 28, 34}, {56, 0, 28, 34}};
   public static int[][] layoutB = new int[][]{{0, 0, 22, 24}, {22, 0, 22, 24}, {44, 0, 22, 24}};
   int rowCount = 0;
   boolean busy = false;
   boolean inDetailPanel = false;
   boolean flagX = false;
   int actionIndex = 0;
   boolean deleteConfirmed = false;
   static Vector savedList = null;
   int[][] slotPetGroups = new int[][]{{44, 45, 46, 47}, {48, 49, 50, 51}, {52}, {53}, {54}};
   static int[][] petGroupsDefaults = new int[][]{{44, 45, 46, 47, -1}, {48, 49, 50, 51, -1}};

   /**
    * Stores the owner in the shared static field and builds the preview hero from it.
    */
   public Inventory(Game owner) {
      game = owner;
      this.hero = new Enemy(game);
      this.hero.kind = 100;
   }

   public void loadItems() {
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/dat/item.dat"));
      Object unused = null;

      try {
         // Records follow a fixed read order: a short count, then per item a run of shorts with a
         // length-prefixed UTF-8 name after the third one. Reading any field out of order would
         // shift every later value.
         short count = stream.readShort();
         itemData = new int[count][30];
         itemNames2 = new String[count];
         itemNames = new String[count];

         for (int index = 0; index < count; index++) {
            itemData[index][3] = stream.readShort();
            itemData[index][6] = stream.readShort();
            itemData[index][0] = stream.readShort();
            int nameLength = stream.readShort();
            byte[] nameBytes = new byte[nameLength];
            stream.read(nameBytes);
            itemNames2[index] = new String(nameBytes, "UTF-8");
            itemData[index][26] = stream.readShort();
            itemData[index][8] = stream.readShort();
            itemData[index][27] = stream.readShort();
            itemData[index][28] = stream.readShort();
            itemData[index][5] = stream.readShort();
            itemData[index][7] = stream.readShort();
            itemData[index][14] = stream.readShort();
            itemData[index][15] = stream.readShort();
            itemData[index][17] = stream.readShort();
            itemData[index][16] = stream.readShort();
            itemData[index][13] = stream.readShort();
         }

         // Reached only when every record reads without an exception. Any failure skips this call
         // and appends the error to statusText.
         this.loadAllSlots();
      } catch (Exception e) {
         this.statusText = this.statusText + ":" + e.toString();
         e.printStackTrace();
      }
   }

   /**
    * Switches to scene 23 and gives input to the carousel. Mode 4 starts the carousel on entry 4,
    * every other mode on entry 0, and no button is selected.
    */
   public static void enterMode(int mode) {
      GameCanvas.setScene((byte)23);
      battleMode = mode;
      if (mode == 4) {
         fontIndex = 4;
      } else {
         fontIndex = 0;
      }

      exitRequested = true;
      selectedIndex = -1;
   }

   /**
    * While animSteps is positive, four buttons are drawn on arc points. Moving forward (direction
    * 1), successive frames give slotOrder {2,5,8,11}, then {1,4,7,10}, then {0,3,6,9}; moving back
    * gives {0,3,6,9}, {1,4,7,10}, {2,5,8,11}. Once the count reaches zero, the three resting
    * buttons are drawn from animSequence[start+1..start+3].
    */
   public void drawSlots(int x, int y, int start, int layer) {
      if (this.animSteps > 0) {
         this.animSteps--;

         for (int slot = 0; slot < this.slotOrder.length; slot++) {
            if (this.direction == 1) {
               this.slotOrder[slot] = slot * 3 + this.animSteps;
            } else {
               this.slotOrder[slot] = (slot + 1) * 3 - this.animSteps - 1;
            }
         }

         if (this.direction == 1) {
            for (int slot = 0; slot < this.slotFrame.length; slot++) {
               // Forward slides take frames from start, backward slides from start+1, so the four
               // moving buttons match the three resting buttons on either side of the move.
               this.slotFrame[slot] = animSequence[start + slot];
            }
         } else {
            for (int slot = 0; slot < this.slotFrame.length; slot++) {
               this.slotFrame[slot] = animSequence[start + slot + 1];
            }
         }

         this.drawSlot(x + slotOffsets[this.slotOrder[0]][0], y + slotOffsets[this.slotOrder[0]][1], frameIndex[this.slotFrame[0]], false, layer + 1);
         this.drawSlot(x + slotOffsets[this.slotOrder[1]][0], y + slotOffsets[this.slotOrder[1]][1], frameIndex[this.slotFrame[1]], false, layer + 1);
         this.drawSlot(x + slotOffsets[this.slotOrder[2]][0], y + slotOffsets[this.slotOrder[2]][1], frameIndex[this.slotFrame[2]], false, layer + 1);
         this.drawSlot(x + slotOffsets[this.slotOrder[3]][0], y + slotOffsets[this.slotOrder[3]][1], frameIndex[this.slotFrame[3]], false, layer + 1);
      } else {
         if (exitRequested) {
            // The blinking marker next to the middle button is drawn only while the carousel has
            // focus.
            this.drawBlink(x + buttonOffsets[1][0] + 30, y + buttonOffsets[1][1] + 28, 10);
         }

         this.drawSlot(x + buttonOffsets[0][0], y + buttonOffsets[0][1], frameIndex[animSequence[start + 1]], false, layer + 1);
         this.drawSlot(x + buttonOffsets[1][0], y + buttonOffsets[1][1], frameIndex[animSequence[start + 2]], true, layer + 1);
         this.drawSlot(x + buttonOffsets[2][0], y + buttonOffsets[2][1], frameIndex[animSequence[start + 3]], false, layer + 1);
      }
   }

   void drawSlot(int x, int y, int frame, boolean highlighted, int layer) {
      // The highlighted form comes from the sprite column at x 55. The frame picks a 34-pixel row,
      // so frame 2 starts at y 68.
      RenderUtil.enqueueRectBox(127, x, y, highlighted ? 55 : 0, 0 + frame * 34, 55, 34, 20, (byte)0, layer);
   }

   void drawBlink(int x, int y, int layer) {
      this.blinkCounter++;
      // Wrapping at 1000 keeps the counter small. Only its parity after dividing by 3 matters, so
      // the marker bobs by one pixel, changing every three draws.
      if (this.blinkCounter > 1000) {
         this.blinkCounter = 0;
      }

      RenderUtil.enqueueImageAt(120, x, y + (this.blinkCounter / 3 % 2 == 0 ? 1 : 0), 20, (byte)0, layer);
   }

   /**
    * Draws the shared menu chrome: the backdrop, two scrolling strips 289 pixels apart, the
    * overlay, the carousel and a tab button. It then picks a title image by mode, and modes 2, 4
    * and 5 share the default image.
    */
   public void drawFrame(int x, int y, int mode) {
      RenderUtil.enqueueImageAt(123, x, y, 20, (byte)0, 1);
      game.screen.drawScrollingBackground(122, y + 7, 1, 2);
      game.screen.drawScrollingBackground(122, y + 240 + 80 - 24, 1, 2);
      RenderUtil.enqueueImageAt(112, x, y, 20, (byte)0, 3);
      this.drawSlots(x, y, fontIndex, 2);
      this.drawTabButton(x + 240 - 30, y + 320 - 16, 5, true, false, 1000);
      switch (mode) {
         case 0:
            RenderUtil.enqueueImageAt(124, x + 59, y + 27, 20, (byte)0, 1);
            break;
         case 1:
            RenderUtil.enqueueImageAt(121, x + 59, y + 27, 20, (byte)0, 1);
            break;
         case 3:
            RenderUtil.enqueueImageAt(125, x + 59, y + 27, 20, (byte)0, 1);
            break;
         default:
            RenderUtil.enqueueImageAt(118, x + 59, y + 27, 20, (byte)0, 1);
      }
   }

   /**
    * Redraws the whole menu each tick from the map scroll origin. For page 3 the frame is still
    * drawn when the cooldown is negative, but the detail content is not.
    */
   public void update() {
      this.drawFrame(TileMapView.scrollX, TileMapView.scrollY, battleMode);
      switch (battleMode) {
         case 0:
            this.drawButtons(TileMapView.scrollX, TileMapView.scrollY);
            break;
         case 1:
            this.drawTabPage(TileMapView.scrollX, TileMapView.scrollY);
            break;
         case 2:
            this.drawColumnPage(TileMapView.scrollX, TileMapView.scrollY, 5);
            break;
         case 3:
            if (cooldowns[cursorIndex] < 0) {
               return;
            }

            this.drawDetail(TileMapView.scrollX, TileMapView.scrollY, 5);
            break;
         case 4:
            this.drawFooter(TileMapView.scrollX, TileMapView.scrollY, 5);
            break;
         case 5:
            this.drawMainPanel(TileMapView.scrollX, TileMapView.scrollY, 5);
      }
   }

   void reopenMenu() {
      exitRequested = true;
      selectedIndex = -1;
      this.pendingState = -1;
   }

   /**
    * The same key goes either to the carousel or to one page handler, never to both.
    */
   public void onKey(int key) {
      if (exitRequested) {
         this.onKeyCode(key);
      } else {
         switch (battleMode) {
            case 0:
               this.handleSoftKey(key);
               break;
            case 1:
               this.handleTabInput(key);
               break;
            case 2:
               this.handleColumnKey(key);
               break;
            case 3:
               this.handleDetailKey(key);
               break;
            case 4:
               this.onSpecialKey(key);
               break;
            case 5:
               this.handleMainPanelKey(key);
         }
      }
   }

   /**
    * Key -7 hands input back to the carousel and clears the selection; every other key is ignored.
    */
   void onSpecialKey(int key) {
      switch (key) {
         case -7:
            exitRequested = true;
            selectedIndex = -1;
         default:
      }
   }

   /**
    * Three nested boxes, each inset one pixel further, give a two-tone edge around a filled
    * interior.
    */
   public void drawBorder(int x, int y, int width, int height, int layer) {
      RenderUtil.enqueueRect((byte)0, x, y, width, height, 4, 4, true, 20, 0, layer);
      RenderUtil.enqueueRect((byte)0, x + 1, y + 1, width - 2, height - 2, 4, 4, true, 20, 7696297, layer);
      RenderUtil.enqueueFlaggedSprite((byte)1, x + 2, y + 2, width - 4, height - 4, true, 20, 78697, layer);
   }

   /**
    * Colours 0 and 1 are replaced by fixed values; any other value is used as the fill colour
    * directly.
    */
   public void drawPanel(int x, int y, int width, int height, int color, int layer) {
      int index = 0;
      switch (color) {
         case 0:
            color = 3877;
            break;
         case 1:
            color = 7754609;
      }

      RenderUtil.enqueueRect((byte)0, x, y, width, height, 4, 4, true, 20, color, layer);
   }

   public void drawBackground(int x, int y, int layer) {
   }

   public void onPointer(int x, int y) {
   }

   /**
    * Carousel keys: -7 leaves for scene 7; -6, -5 and 53 open the current entry; -2 and 56 step
    * forward; -1 and 50 step back.
    */
   public void onKeyCode(int key) {
      switch (key) {
         case -7:
            GameCanvas.setScene((byte)7);
            break;
         case -6:
         case -5:
         case 53:
            // Entries 0 and 4 cannot be opened. Entry 3 opens only when cooldowns[cursorIndex] is
            // not negative.
            switch (fontIndex) {
               case 0:
               case 4:
                  return;
               case 1:
               case 2:
               case 5:
                  if (fontIndex == 2) {
                     this.pendingState = 0;
                  }

                  // Opening a page passes focus to it, closes any detail panel, resets the tab and
                  // counter, and selects the first row. Entry 5 also focuses its first element.
                  exitRequested = false;
                  this.inDetailPanel = false;
                  this.resetCounters();
                  selectedIndex = 0;
                  if (fontIndex == 5) {
                     this.focusIndex = 0;
                  } else {
                     this.focusIndex = -1;
                  }

                  this.confirmed = false;
                  break;
               case 3:
                  if (cooldowns[cursorIndex] < 0) {
                     return;
                  }

                  if (fontIndex == 2) {
                     this.pendingState = 0;
                  }

                  exitRequested = false;
                  this.inDetailPanel = false;
                  this.resetCounters();
                  selectedIndex = 0;
                  if (fontIndex == 5) {
                     this.focusIndex = 0;
                  } else {
                     this.focusIndex = -1;
                  }

                  this.confirmed = false;
            }
            break;
         case -2:
         case 56:
            // Steps forward with wrap-around, so 5 becomes 0, then starts a three-frame forward
            // slide. Entry 2 restarts at column 0 with no pending state, and entry 3 recomputes
            // its starting line.
            if (fontIndex < 5) {
               fontIndex++;
            } else {
               fontIndex = 0;
            }

            battleMode = fontIndex;
            if (fontIndex == 2) {
               this.pendingState = -1;
               this.column = 0;
            }

            if (fontIndex == 3) {
               this.lineIndex = this.computeTextOffset();
            }

            selectedIndex = -1;
            this.direction = 1;
            this.animSteps = 3;
            break;
         case -1:
         case 50:
            // Mirror of the forward step: 0 wraps to 5 and the slide runs backward (direction 0).
            if (fontIndex > 0) {
               fontIndex--;
            } else {
               fontIndex = 5;
            }

            battleMode = fontIndex;
            if (fontIndex == 2) {
               this.pendingState = -1;
               this.column = 0;
            }

            if (fontIndex == 3) {
               this.lineIndex = this.computeTextOffset();
            }

            selectedIndex = -1;
            this.direction = 0;
            this.animSteps = 3;
      }
   }

   /**
    * Returns the page to its first tab with nothing selected.
    */
   void resetCounters() {
      currentTab = 0;
      selectedIndex = -1;
      counter = 0;
   }

   public void applyEquipStats() {
      // setDifficulty runs before any addition, so the sums below start from whatever it leaves in
      // the player's stats.
      game.player.setDifficulty(game.player.difficultyLevel);

      // Each equipped slot adds paired columns: 3 and 25 go to attack, 5 and 22 to defense, 13 and
      // 24 to speed, 14 and 23 to knockback, and 6 and 7 to the health and energy pools.
      for (int slot = 0; slot < slotData.length; slot++) {
         if (equippedFlags[slot]) {
            game.player.attackDamage = game.player.attackDamage + slotData[slot][3];
            game.player.attackDamage = game.player.attackDamage + slotData[slot][25];
            game.player.defense = game.player.defense + slotData[slot][5];
            game.player.defense = game.player.defense + slotData[slot][22];
            game.player.moveSpeed = game.player.moveSpeed + slotData[slot][13];
            game.player.moveSpeed = game.player.moveSpeed + slotData[slot][24];
            game.player.knockback = game.player.knockback + slotData[slot][14];
            game.player.knockback = game.player.knockback + slotData[slot][23];
            game.player.health = game.player.health + slotData[slot][6];
            game.player.maxEnergy = game.player.maxEnergy + slotData[slot][6];
            game.player.energy = game.player.energy + slotData[slot][7];
            game.player.maxHealth = game.player.maxHealth + slotData[slot][7];
            game.player.knockback = game.player.knockback + slotData[slot][14];
         }
      }

      // Skill bonuses come after equipment, so the percentage bonuses for defense and knockback
      // use the totals that already include equipment. For example, defense 40 with a table value
      // of 25 gains 40*25/100 = 10.
      this.applyStat(false, 0);
      this.applyStat(false, 1);
      this.applyStat(false, 2);
      this.applyStat(false, 3);
      this.applyStat(false, 4);
   }

   // With query set, returns the bonus value; otherwise adds the bonus to the player.
   public int applyStat(boolean query, int stat) {
      if (query) {
         switch (stat) {
            case 0:
               // Query form: stats 0 to 2 are percentages of the current attack, with integer
               // division truncating, while stats 3 and 4 are read flat from the table. The form
               // that changes the player always returns 0.
               return game.player.attackDamage * levelTable[0][0][skillLevels[0][0]] / 100;
            case 1:
               return game.player.attackDamage * levelTable[0][1][skillLevels[0][1]] / 100;
            case 2:
               return game.player.attackDamage * levelTable[0][2][skillLevels[0][2]] / 100;
            case 3:
               return levelTable[0][3][skillLevels[0][3]];
            case 4:
               return levelTable[0][3][skillLevels[0][3]];
         }
      } else {
         switch (stat) {
            case 0:
               int bonus = levelTable[1][stat][skillLevels[1][stat]];
               game.player.energy += bonus;
               game.player.maxHealth += bonus;
               break;
            case 1:
               bonus = game.player.defense * levelTable[1][1][skillLevels[1][1]] / 100;
               game.player.defense += bonus;
               break;
            case 2:
               bonus = levelTable[1][stat][skillLevels[1][stat]];
               game.player.attackDamage += bonus;
               break;
            case 3:
               bonus = levelTable[1][stat][skillLevels[1][stat]];
               game.player.health += bonus;
               game.player.maxEnergy += bonus;
               break;
            case 4:
               bonus = game.player.knockback * levelTable[1][stat][skillLevels[1][stat]] / 100;
               game.player.knockback += bonus;
               break;
            default:
               return 0;
         }
      }

      return 0;
   }

   /**
    * Linear scan of byte 0 that returns the first matching row, or -1 when the table is empty or
    * the id is absent.
    */
   public static int findSlot(int itemId, byte[][] slots) {
      if (slots.length <= 0) {
         return -1;
      } else {
         for (int index = 0; index < slots.length; index++) {
            if (slots[index][0] == itemId) {
               return index;
            }
         }

         return -1;
      }
   }

   /**
    * Counts from the top and stops at the first row with a count below 1, so rows after a gap are
    * never counted.
    */
   public static byte countUsed(byte[][] slots) {
      byte used = 0;

      for (int index = 0; index < slots.length && slots[index][2] >= 1; index++) {
         used++;
      }

      return used;
   }

   /**
    * A stack with more than one item only loses one from its count. A last item removes the whole
    * row by shifting the rows below it up one place.
    */
   public static void removeSlot(int index, byte[][] slots) {
      byte used = countUsed(slots);
      if (used < 1) {
         return;
      }

      if (slots[index][2] > 1) {
         slots[index][2]--;
         return;
      }

      // When item 32 sits in bagSlots at a row below the value in equipSlots[3], that value is
      // lowered by one.
      if (findSlot(32, bagSlots) < equipSlots[3] && findSlot(32, bagSlots) != -1) {
         equipSlots[3]--;
      }

      // shift the following entries up over the removed one
      if (used == slots.length) {
         // When every row is in use there is no empty row to pull up, so the rows are shifted and
         // the last row's count is then cleared. For example, with 40 used and index 38, row 38
         // takes row 39 and row 39 drops to count 0.
         for (int row = index; row < used - 1; row++) {
            for (int field = 0; field < 30; field++) {
               slots[row][field] = slots[row + 1][field];
            }
         }

         slots[used - 1][2] = 0;
      } else {
         int row;
         try {
            // With a free row available, the shift copies up to and including the first empty row,
            // so that empty row becomes the new end marker. For example, with 3 used and index 0,
            // rows 0 to 2 take rows 1 to 3.
            for (row = index; row < used; row++) {
               for (int field = 0; field < 30; field++) {
                  slots[row][field] = slots[row + 1][field];
               }
            }
         } catch (Exception e) {
            System.out.println("i:");
         }
      }
   }

   /**
    * Cuts the text into pieces of a fixed number of characters with no word breaking: "abcdefghij"
    * with length 7 gives "abcdefg" and "hij". An empty string gives an empty array. The static
    * tempList is replaced on each call.
    */
   public static String[] splitText(String text, int length) {
      tempList = null;
      tempList = new Vector();

      while (!text.equals("")) {
         if (text.length() > length) {
            tempList.addElement(text.substring(0, length));
            text = text.substring(length);
         } else {
            tempList.addElement(text);
            text = "";
         }
      }

      String[] lines = new String[tempList.size()];

      for (int index = 0; index < tempList.size(); index++) {
         lines[index] = (String)tempList.elementAt(index);
      }

      return lines;
   }

   public static void drawWrappedText(int x, int y, String text, int color) {
      String[] lines = splitText(text, 7);

      for (int line = 0; line < lines.length; line++) {
         game.gameCore.drawString(lines[line], x, y + line * 20, 20, color, 20);
      }
   }

   public void drawOptions(int x, int y) {
      for (int option = 0; option < 4; option++) {
         // Lays the four options out in a 2x2 grid, 86 pixels between columns and 27 between rows,
         // so option 3 lands at x+96, y+52. equipSlots[8] chooses the focused one.
         this.drawButton(x + 10 + option % 2 * 86, y + 25 + option / 2 * 27, option, equipSlots[8] == option, optionSelect[0] == option, optionSelect[1] == option);
      }

      game.gameCore.drawString("\u63097/9\u952e\u8bbe\u7f6e", x + 88, y + 175, 17, 16771679, 11);
      this.updateOption(x + 30, y + 155, equipSlots[8]);
   }

   /**
    * The hero is set up only while initFlag is 0, with its position, state pair and animation
    * reset for the chosen option. This method never resets the flag, so later calls only advance
    * and paint the figure.
    */
   public void updateOption(int x, int y, int option) {
      switch (option) {
         case 0:
            if (this.initFlag == 0) {
               this.hero.posX = x;
               this.hero.posY = y;
               this.hero.nextState = 21;
               this.hero.stateCode = 21;
               this.hero.setDirection((byte)3);
               this.hero.kind = 0;
               this.hero.stepX = 0;
               this.hero.stepY = 0;
               this.hero.animOffset = 0;
               this.initFlag++;
            }
            break;
         case 1:
            if (this.initFlag == 0) {
               this.hero.posX = x;
               this.hero.posY = y;
               this.hero.nextState = 13;
               this.hero.stateCode = 13;
               this.hero.animOffset = 0;
               this.hero.kind = 0;
               this.initFlag++;
            }
            break;
         case 2:
            if (this.initFlag == 0) {
               this.hero.posX = x;
               this.hero.posY = y;
               this.hero.nextState = 11;
               this.hero.stateCode = 11;
               this.hero.animOffset = 0;
               this.initFlag++;
            }
            break;
         case 3:
            if (this.initFlag == 0) {
               this.hero.posX = x;
               this.hero.posY = y;
               this.hero.nextState = 20;
               this.hero.stateCode = 20;
               this.hero.animOffset = 0;
               this.initFlag++;
            }
      }

      this.hero.applyMove();
      this.hero.paint();
   }

   /**
    * Packs one draw request into nine ints and appends it to pendingDraws. The flip is kept as a
    * sign, -1 for flipped and 1 otherwise, so it can be multiplied in.
    */
   public static void addDraw(int imageId, int x, int y, boolean flipped, int clipX, int clipY, int width, int height, int layer, Vector target) {
      int[] entry = new int[9];
      entry[0] = imageId;
      entry[1] = x;
      entry[2] = y;
      entry[3] = flipped ? -1 : 1;
      entry[4] = clipX;
      entry[5] = clipY;
      entry[6] = width;
      entry[7] = height;
      entry[8] = layer;
      pendingDraws.addElement(entry);
      Object unused = null;
   }

   public void drawButton(int x, int y, int index, boolean focused, boolean firstMarked, boolean secondMarked) {
      int width = 75;
      int height = 22;
      // A focused button gets three nested sprites, the middle one unfilled, so it shows a ring.
      // An unfocused button gets an outline and a fill.
      if (focused) {
         RenderUtil.enqueueFlaggedSprite((byte)1, x, y, width, height, true, 20, 11459838, 11);
         RenderUtil.enqueueFlaggedSprite((byte)1, x + 1, y + 1, width - 3, height - 3, false, 20, 23502794, 11);
         RenderUtil.enqueueFlaggedSprite((byte)1, x + 2, y + 2, width - 4, height - 4, true, 20, 11459838, 11);
      } else {
         RenderUtil.enqueueFlaggedSprite((byte)1, x, y, width, height, true, 20, 2714797, 11);
         RenderUtil.enqueueFlaggedSprite((byte)1, x + 1, y + 1, width - 2, height - 2, true, 20, 18493298, 11);
      }
   }

   public void drawScreen(int x, int y, int layer) {
      // Both counters advance once per draw and act as frame clocks.
      this.clickCount++;
      messageTimer++;
      RenderUtil.enqueueImageAt(252, x, y, 20, (byte)0, layer);

      for (int icon = 0; icon < iconLayout.length; icon++) {
         // Icons whose fourth column is 0 or less are not drawn.
         if (iconLayout[icon][3] > 0) {
            this.drawIconSlot(x + iconLayout[icon][1], y + iconLayout[icon][2], 19 + iconLayout[icon][0], layer + 1, false);
         }
      }

      // The cursor hides for three draws out of every nine: with clickCount 0 to 2 it is hidden,
      // from 3 to 8 it is shown, and from 9 to 11 it is hidden again.
      if (this.clickCount / 3 % 3 > 0) {
         drawCursor(x + iconLayout[selected][1], y + iconLayout[selected][2], 1, layer + 1);
      }

      this.drawSlotIcon(x + 10, y + 290 - 3, 5, 20, (byte)0, layer + 1);
      this.drawSlotIcon(x + 35, y + 290 - 7, 7, 20, (byte)0, layer + 1);
      this.drawNumber(1, game.bonusPoints, x + 45, y + 290, 10, 20, true);
      this.drawSlotIcon(x + 140, y + 290 - 10, 6, 20, (byte)0, layer + 1);
      this.drawSlotIcon(x + 160, y + 290 - 7, 7, 20, (byte)0, layer + 1);
      this.drawNumber(6, activeSlot, x + 170, y + 290, 10, 20, true);
      // While confirming, the item panel replaces the normal popup. An optional message box is
      // sized to its text plus 10 pixels and centred in the 240-pixel width.
      if (confirming) {
         this.drawItemPanel(40, 30, true, layer + 5);
         if (hasMessage) {
            int boxWidth = GameCanvas.smallFont.stringWidth(menuLabels[0]) + 10;
            this.drawBorder((240 - boxWidth) / 2, 155, boxWidth, 30, layer + 6);
            game.gameCore.drawString(menuLabels[0], 120, 160, 17, 16777215, layer + 7);
         }
      } else {
         this.drawPopup(selected, layer + 5);
      }

      this.drawTabButton(x + 240 - 30, y + 320 - 16, 5, true, true, layer + 2);
      this.drawTabButton(x + 2, y + 320 - 16, 4, true, true, layer + 2);
   }
}
