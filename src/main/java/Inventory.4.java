/*
 * Saves and restores the whole game state in four record-store slots, and draws the player status
 * screen and the two-column skill panel. Most of the state is static and shared: the bag, slot and
 * skill arrays and the item vectors are written by saveSlot and read back by loadSlot in exactly
 * the same order, so any field added to one must be added at the same position in the other. The
 * drawing methods read the same fields each frame, with column, pendingState, cursorRow and the
 * popup flags choosing what is shown. Layer numbers passed down are raised by one or more at each
 * nesting level so inner parts draw over their frames.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Inventory {
	/**
	 * Shared game instance through which player stats, flags, audio texts and the core drawing
	 * helpers are reached; it must be set before any method here runs.
	 */
	static Game          game;

    public static int activeSlot      = 0;
    public static int experience = 0;
	static String[] itemNames2;
	public static final byte FLAG_ACTIVE = 1;
	public static final byte ICON_Y = 12;
	public static final byte ICON_SIZE = 19;
	public static final byte SPEED_LIMIT = 21;
	public static final byte ANCHOR_CENTER = 18;
	public static final byte ANCHOR_RIGHT = 45;
	public static final byte BUTTON_Y = 54;
	public static final byte ENTRY_Y = 63;
	static int fontIndex = 0;
	public static boolean exitRequested = false;
	/**
	 * Three {x, y} offsets, with y spaced 49 pixels apart (92, 141, 190).
	 */
	static int[][] buttonOffsets = { { -5, 92 }, { 2, 141 }, { -5, 190 } };
	public static final byte TAB_INDEX = 7;
	int[] colorPalette = { 16777215, 6514420, 16515327, 16776192 };
	/**
	 * 40 rows of 30 bytes, written and read whole, row by row, in the save record.
	 */
	static byte[][] bagSlots = new byte[40][30];
	boolean speedScale;
	/**
	 * Five rows of 30 ints; for rows whose equippedFlags entry is true, the first two ints are
	 * also saved a second time and handed to loadSkillRow on load.
	 */
	static int[][] slotData = new int[5][30];
	static boolean[] equippedFlags = { false, false, false, false, false };
	/**
	 * One 7-byte header per save slot (year mod 100, month 1 to 12, day, hour, minute, second,
	 * level), so valid slot numbers are 0 to 3.
	 */
	static byte[][] slotHeader = new byte[4][7];
	Calendar             calendar;
    RecordStore         recordStore;
	public static final int MAX_SLOTS = 9;

    boolean detailMode = false;
	boolean popupOpen = false;
	boolean pendingClose = false;
	boolean actionMenuOpen = false;
    int column = 0;
	int pendingState = -1;
	boolean needsScroll = false;
	int scrollOffset = 0;
	int wrapWidth = 12;
	Vector petListCache = null;
	Vector infoLines = null;
	boolean confirmDelete = false;
	String dialogText2 = "";
    /**
     * Skill levels indexed as [column][row], with two columns of five skills, matching the five
     * rows drawn by drawList.
     */
    public static int[][] skillLevels    = {{0,0,0,0,0},{0,0,0,0,0}};


	static int selectedIndex = -1;
	

	static int counter = 0;

    
	static Vector bagItems = new Vector();
	static Vector armors = new Vector();
	static Vector clickables = new Vector();
	static Vector activeList = new Vector();

	/**
	 * Entries 2 to 5 are the command slots drawn by drawSlotsAt; a negative entry leaves that slot
	 * empty.
	 */
	static int[] commandSlots = { 44, 48, 0, 1, 2, 3 };
	public static final int CAT_SPECIAL = 5;
	int cursorRow = 0;
	int[] buttonAnchors = { 60, 0, 6, 7 };
	int maxSlots = 8;
	int pageIndex = 0;
	public static int             cursorIndex = 0;
    /**
     * Five per-slot values that start at -1 and are saved and restored with the slot.
     */
    public static int[]            cooldowns   = {-1,-1,-1,-1,-1};
	public static int[]            rewardCounts   = {0,0,0,0,0};

	public static int[]            levelCounts   = {0,0,0,0,0};
    int lineIndex = 0;
	/**
	 * Rectangles as {x, y, width, height} laid side by side: each x is the previous x plus its
	 * width, so 0+28=28, 28+33=61 and 61+29=90.
	 */
	public static int[][] doorRects = {{0,0,28,30},{28,0,33,30},
	{61,0,29,30},{90,0,31,30}};

	// Writes the save slot R: header (date, time, level) followed by the game state
	public void saveSlot(int R) {
        // Each save reopens the store and closes it at the end, so no open handle is kept between
        // calls.
        openSaveStore();
        calendar = Calendar.getInstance();
        try {
        	
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            // Calendar fields 1, 2, 5, 11, 12 and 13 are year, month, day of month, hour of day,
            // minute and second; month is zero-based in Calendar, hence the +1, which keeps a real
            // save's month from ever being 0.
            slotHeader[R][0] = (byte) (calendar.get(1) % 100);
            slotHeader[R][1] = (byte) (calendar.get(2) + 1);
            slotHeader[R][2] = (byte) calendar.get(5);
            slotHeader[R][3] = (byte) calendar.get(11);
            slotHeader[R][4] = (byte) calendar.get(12);
            slotHeader[R][5] = (byte) calendar.get(13);
            slotHeader[R][6] = (byte) game.player.level;
            
            dataOut.write(slotHeader[R]);
            dataOut.write(game.slotFlags);
            for (int i = 0; i < QuestBook.tasks.length; i++)
                for (int j = 0; j < QuestBook.tasks[0].length; j++)
                    dataOut.writeShort(QuestBook.tasks[i][j]);
            dataOut.writeInt(game.player.level);
            for (int i = 0; i < bagSlots.length; i++)
                dataOut.write(bagSlots[i]);
            for (int i = 0; i < slotData.length; i++)
                for (int j = 0; j < slotData[i].length; j++)
                    dataOut.writeInt(slotData[i][j]);
            dataOut.writeByte(game.phase);
            dataOut.writeInt(game.player.exp);
            dataOut.writeInt(game.player.hp);
            dataOut.writeInt(game.player.mp);
            dataOut.writeInt(game.bonusPoints);
            dataOut.writeInt(activeSlot);
            dataOut.writeInt(experience);
            for (int i = 0; i < skillLevels.length; i++)
                for (int j = 0; j < skillLevels[i].length; j++)
                    dataOut.writeInt(skillLevels[i][j]);
            for (int i = 0; i < commandSlots.length; i++)
                dataOut.writeInt(commandSlots[i]);
            dataOut.writeInt(cursorIndex);
            for (int i = 0; i < cooldowns.length; i++)
                dataOut.writeInt(cooldowns[i]);
            for (int i = 0; i < rewardCounts.length; i++)
                dataOut.writeInt(rewardCounts[i]);
            for (int i = 0; i < levelCounts.length; i++)
                dataOut.writeInt(levelCounts[i]);
            for (int i = 0; i < GameCanvas.questFlags.length; i++)
                dataOut.writeInt(GameCanvas.questFlags[i]);
            for (int i = 0; i < GameCanvas.stageUnlocked.length; i++)
                dataOut.writeInt(GameCanvas.stageUnlocked[i] ? 1 : 0);
            for (int i = 0; i < equippedFlags.length; i++)
                dataOut.writeInt(equippedFlags[i] ? 1 : 0);
            // Only equipped rows add these two ints, so the record length depends on the flags
            // written just above, and loadSlot must read the flags first.
            for (int i = 0; i < slotData.length; i++)
                if (equippedFlags[i]) {
                    dataOut.writeInt(slotData[i][0]);
                    dataOut.writeInt(slotData[i][1]);
                }
            // Each vector is written as a count followed by its entries, so the loader knows how
            // many to read; bag entries take two ints, the other three lists one each.
            dataOut.writeInt(bagItems.size());
            for (int i = 0; i < bagItems.size(); i++) {
                int[] temp = (int[]) bagItems.elementAt(i);
                dataOut.writeInt(temp[0]);
                dataOut.writeInt(temp[1]);
            }
            dataOut.writeInt(armors.size());
            for (int i = 0; i < armors.size(); i++) {
                int[] temp = (int[]) armors.elementAt(i);
                dataOut.writeInt(temp[0]);
            }
            dataOut.writeInt(clickables.size());
            for (int i = 0; i < clickables.size(); i++) {
                int[] temp = (int[]) clickables.elementAt(i);
                dataOut.writeInt(temp[0]);
            }
            dataOut.writeInt(activeList.size());
            for (int i = 0; i < activeList.size(); i++) {
                int[] temp = (int[]) activeList.elementAt(i);
                dataOut.writeInt(temp[0]);
            }
            byte[] dataArray = byteOut.toByteArray();
            byteOut.close();
            dataOut.close();
            try {
                // Record IDs in a record store start at 1, so slot R lives in record R+1.
                recordStore.setRecord(R + 1, dataArray, 0, dataArray.length);
            } catch (Exception e) {
                // store not yet filled: create all slot records
                recordStore.addRecord(dataArray, 0, dataArray.length);
                recordStore.addRecord(dataArray, 0, dataArray.length);
                recordStore.addRecord(dataArray, 0, dataArray.length);
                recordStore.addRecord(dataArray, 0, dataArray.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With load false only the slot header is refreshed, which is enough to show the date and
     * level of each slot; the stage layout call and the HP/MP refill at the end still run.
     */
    public boolean loadSlot(int R, boolean load) {
        openSaveStore();
        try {
            // An empty store means nothing was ever saved: a new game is started and true is
            // returned, as on success.
            if (recordStore.getNumRecords() < 1) {
                game.gameCore.startNewGame();
                System.out.println("getNumRecords()=" + recordStore.getNumRecords());
                recordStore.closeRecordStore();
                return true;
            }
        } catch (Exception e) {
            // If the store cannot even be queried, it is closed on a best-effort basis and false
            // is returned.
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e1) {
            }
            return false;
        }
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(recordStore.getRecord(R + 1));
            DataInputStream dataIn = new DataInputStream(byteIn);
            dataIn.read(slotHeader[R]);
            if (load) {
                // saveSlot always writes a month of 1 to 12, so a zero month marks a slot with no
                // real save; it is reported as a success without reading further.
                if (slotHeader[R][1] == 0) {
                    byteIn.close();
                    dataIn.close();
                    recordStore.closeRecordStore();
                    return true;
                }
                dataIn.read(game.slotFlags);
                for (int i = 0; i < QuestBook.tasks.length; i++)
                    for (int j = 0; j < QuestBook.tasks[0].length; j++)
                        QuestBook.tasks[i][j] = dataIn.readShort();
                game.player.level = dataIn.readInt();
                for (int i = 0; i < bagSlots.length; i++)
                    dataIn.read(bagSlots[i]);
                for (int i = 0; i < slotData.length; i++)
                    for (int j = 0; j < slotData[i].length; j++)
                        slotData[i][j] = dataIn.readInt();
                game.phase = dataIn.readByte();
                game.player.exp = dataIn.readInt();
                game.player.hp = dataIn.readInt();
                game.player.mp = dataIn.readInt();
                // maxExp is recomputed right after exp is restored, and before the bars that
                // divide by it are drawn.
                game.player.maxExp = game.player.computeStat(6);
                game.bonusPoints = dataIn.readInt();
                activeSlot = dataIn.readInt();
                experience = dataIn.readInt();
                for (int i = 0; i < skillLevels.length; i++)
                    for (int j = 0; j < skillLevels[i].length; j++)
                        skillLevels[i][j] = dataIn.readInt();
                for (int i = 0; i < commandSlots.length; i++)
                    commandSlots[i] = dataIn.readInt();
                cursorIndex = dataIn.readInt();
                for (int i = 0; i < cooldowns.length; i++)
                    cooldowns[i] = dataIn.readInt();
                for (int i = 0; i < rewardCounts.length; i++)
                    rewardCounts[i] = dataIn.readInt();
                for (int i = 0; i < levelCounts.length; i++)
                    levelCounts[i] = dataIn.readInt();
                for (int i = 0; i < GameCanvas.questFlags.length; i++)
                    GameCanvas.questFlags[i] = dataIn.readInt();
                for (int i = 0; i < GameCanvas.stageUnlocked.length; i++)
                    GameCanvas.stageUnlocked[i] = dataIn.readInt() == 1;
                for (int i = 0; i < equippedFlags.length; i++)
                    equippedFlags[i] = dataIn.readInt() == 1;
                for (int i = 0; i < slotData.length; i++)
                    if (equippedFlags[i]) {
                        // Java evaluates arguments left to right, so the first readInt is the
                        // saved slotData[i][0] and the second is slotData[i][1], matching the
                        // write order.
                        loadSkillRow(dataIn.readInt(), dataIn.readInt(), i);
                    }
                int cntBag = dataIn.readInt();
                for (int i = 0; i < cntBag; i++) {
                    // Restored entries go through addItem rather than straight into the vectors;
                    // armor, clickable and active entries were saved with one int each, so they
                    // get 0 as the second argument.
                    addItem(dataIn.readInt(), dataIn.readInt());
                }
                int cntArmor = dataIn.readInt();
                for (int i = 0; i < cntArmor; i++) {
                    addItem(dataIn.readInt(), 0);
                }
                int cntClick = dataIn.readInt();
                for (int i = 0; i < cntClick; i++) {
                    addItem(dataIn.readInt(), 0);
                }
                int cntActive = dataIn.readInt();
                for (int i = 0; i < cntActive; i++) {
                    addItem(dataIn.readInt(), 0);
                }
                System.out.println("read db");
                // The current scene becomes the first index whose flag is 0; if every flag is
                // nonzero, curScene keeps its old value.
                for (int i = 0; i < game.slotFlags.length; i++) {
                    if (game.slotFlags[i] == 0) {
                        game.curScene = i;
                        break;
                    }
                }
            }
            game.gameCore.mapManager.stageLayout24();
            // Every completed load, and every header-only read, ends with HP and MP at their
            // maximums, whatever values were stored.
            game.player.hp = game.player.maxHp;
            game.player.mp = game.player.maxMp;
            byteIn.close();
            dataIn.close();
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	public static void markSlot(int slotId, byte[][] targetSlots, byte category, byte slotIndex) {

		// The counter in column 2 is a byte, so it wraps from 127 to -128 on the next call.
		targetSlots[slotId][2] = (byte) (targetSlots[slotId][2] + 1);
		targetSlots[slotId][0] = (byte) category;
	}

	/**
	 * The category picks the message prefix (equipped, discarded, dismantled, task started, task
	 * done, experience gained, money gained); for categories 5 and 6, index is the amount shown
	 * rather than a name index.
	 */
	public void showTaskMessage(int x, int y, int index, int category) {
		String[] lines = new String[1];
		switch (category) {
		case 0:
			lines[0] = "已装备" + itemNames2[index];
			break;
		case 1:
			lines[0] = "已舍弃" + itemNames2[index];
			break;
		case 2:
			lines[0] = "已分解" + itemNames2[index];
			break;
		case 3:
			lines[0] = "开启任务:" + game.audio.taskTexts[index][0];
			break;
		case 4:
			lines[0] = "任务完成";
			break;
		case 5:
			lines[0] = "得到经验" + index;
			break;
		case 6:
			lines[0] = "得到金钱" + index;
			break;
		}
		// The box is placed relative to the map scroll position, 50 pixels down.
		GameCanvas.drawMenuBox(TileMapView.scrollX, TileMapView.scrollY + 50, 240, 26, lines, 20);
	}

	public void drawButtons(int x, int y) {
		drawSlotIcons(x, y, 0, 1);
		drawIcon(x + 114, y + 98, 0);
		drawIcon(x + 196, y + 70, 1);
		drawIcon(x + 196, y + 90, 2);
		drawIcon(x + 164, y + 244, 3);
		int xOff = 209;
		drawIcon(x + xOff, y + 114, 6);
		drawIcon(x + xOff, y + 180, 7);
		drawIcon(x + xOff, y + 147, 4);
		drawIcon(x + xOff, y + 213, 5);
		drawIcon(x + 135, y + 269, 10);
		drawButton(6, activeSlot, x + 96, y + 206, 10, 20, true);
		// bar images: {srcX, srcY, full width, height}
		int[][] cells= {{0,0,69,6},{0,7,69,6},{0,0,115,10}};
		int cellX,cellY,cellW;
		int cellH;
		cellX=cells[0][0];
		cellY=cells[0][1];
		// The bar width is scaled by integer division: with hp 30 of maxHp 60 the width is
		// 69*30/60 = 34 pixels, and it truncates toward zero.
		cellW=cells[0][2]*game.player.hp/game.player.maxHp;
		cellH=cells[0][3];
		RenderUtil.drawImage(110, x + 165, y + 70, cellX, cellY, cellW, cellH, 36, (byte)0, 15);
		cellX=cells[1][0];
		cellY=cells[1][1];
		cellW=cells[1][2]*game.player.mp/game.player.maxMp;
		cellH=cells[1][3];
		RenderUtil.drawImage(110, x + 165, y + 90, cellX, cellY, cellW, cellH, 36, (byte)0, 15);
		cellX=cells[2][0];
		cellY=cells[2][1];
		// The experience bar uses the wider 115-pixel cell from a second image; exp equal to
		// maxExp fills it fully.
		cellW=cells[2][2]*game.player.exp/game.player.maxExp;
		cellH=cells[2][3];
		RenderUtil.drawImage(111, x + 111, y + 245, cellX, cellY, cellW, cellH, 36, (byte)0, 15);
	}

	public void drawIcon(int x, int y, int slot) {
		switch (slot) {
		case 0:
			RenderUtil.drawDigits(140, game.player.level, x, y, 8, 0, 36, 21, 11, 0, true);
			break;
		case 1:
			RenderUtil.drawRatio(141, 141, game.player.hp, game.player.maxHp, x, y, 6, 7, 20, 36, 0);
			break;
		case 2:
			RenderUtil.drawRatio(141, 141, game.player.mp, game.player.maxMp, x, y, 6, 7, 20, 36, 0);
			break;
		case 3:
			RenderUtil.drawRatio(142, 143, game.player.exp, game.player.maxExp, x, y, 8, 8, 20, 36, 0);
			break;
		case 4:
			RenderUtil.drawValue(144, game.player.agility, x, y, 8, 7, 21, 36);
			break;
		case 5:
			RenderUtil.drawValue(144, game.player.luck, x, y, 8, 7, 21, 36);
			break;
		case 6:
			RenderUtil.drawValue(144, game.player.attack, x, y, 8, 7, 21, 36);
			break;
		case 7:
			RenderUtil.drawValue(144, game.player.defense, x, y, 8, 7, 21, 36);
			break;
		case 10:
			RenderUtil.drawValue(140, game.bonusPoints, x, y, 8, 7, 21, 36);
			// The icon is shifted left by half of 8 times the measureDigits result, plus 30; a
			// result of 3 gives x - 12 - 30 = x - 42.
			int rightX = x - 8 * RenderUtil.measureDigits(140, game.bonusPoints, x, y, 8, 1, 36, 21, 7, 0, false) / 2 - 30;
			drawSlotIcon(rightX, y, 5, 36, (byte) 0, 22);
			break;
		}
	}


	public void handleSoftKey(int key) {// 处理软键按钮
		switch (key) {
		case -7:// 右软键
			exitRequested = true;
			selectedIndex = -1;
			break;
		}
	}


	public void drawPanel(int x, int y, int layerFlag) {
		if (!exitRequested) {
			// The selected column's tab uses the next sprite (8 instead of 7, 10 instead of 9).
			drawMarker(x + 77, y + 60, column == 0 ? 8 : 7,column == 0, layerFlag);
			drawMarker(x + 157, y + 60, column == 1 ? 10 : 9, column == 1, layerFlag);
		} else {
			// While exiting, both tabs are drawn unselected.
			drawMarker(x + 77, y + 60, 7, false, layerFlag);
			drawMarker(x + 157, y + 60, 9, false, layerFlag);
		}
		drawList(x + 74, y + 80, layerFlag + 1);
		drawSlotIcon(x + 78, y + 190, 10,20, (byte)0, layerFlag + 1);
		drawSlotIcon(x + 115, y + 193-5,7,20, (byte)0, layerFlag + 1);
		drawButton(6, experience, x + 118, y + 198-5, layerFlag + 2, 20, true);
		drawBorder(x + 76, y + 213-5, 155, 67, layerFlag);
		drawSlotsAt(x + 200+10, y + 70, layerFlag + 1);
		// pendingState is -1 until a row is chosen; the description shown depends on the current
		// level of that skill.
		if(pendingState>=0)
		{drawText(x + 80, y + 215-5, skillDescriptions[column][pendingState][skillLevels[column][pendingState]], layerFlag + 2);}
		drawHighlight(x, y, layerFlag + 10);
		if (detailMode)
			drawDetailPanel3(x + 88, y + 180, layerFlag + 10);
	}

	void drawSlotsAt(int x, int y, int layerFlag) {
		// Only command slots 2 to 5 are drawn, stacked 30 pixels apart; each background is taken
		// from x = i*22 of the same strip.
		for (int i = 2; i < 6; i++) {
			RenderUtil.drawImage(117, x, y + (i - 2) * 30, i * 22, 0, 22, 27, 20, (byte) 0, layerFlag);
			if (commandSlots[i] >= 0)
				drawSlot(x + 3, y + 7 + (i - 2) * 30, commandSlots[i], 0, layerFlag + 1);
		}
	}

	static void drawSlot(int x, int y, int slotIndex, int group, int layerFlag) {
		// Column 0 icons start 5 positions later than column 1. On a sheet six icons wide with
		// 19-pixel cells, slotIndex 2 in group 0 gives 51, which is column 3 and row 8, at source
		// (57, 152).
		int renderIndex = (group == 1 ? 0 : 5) + 44 + slotIndex;
		drawFrame(x - 1, y - 1, 0, layerFlag + 1);
		RenderUtil.drawImage(86, x - 1, y - 1, renderIndex % 6 * ICON_SIZE, renderIndex / 6 * ICON_SIZE, 18, 18, 20, (byte) 0, layerFlag + 2);

	}

	void drawList(int x, int y, int layerFlag) {
		// Five rows, 21 pixels apart; the row equal to pendingState gets the highlighted bar
		// style.
		for (int i = 0; i < 5; i++) {
			if (i == pendingState)
				drawBar(x, y + i * 21, 134, 20, 1, layerFlag);
			else
				drawBar(x, y + i * 21, 134, 20, 0, layerFlag);
			drawSlotIcon(x + 5, y + 1 + i*21,0 , 20, (byte)0, layerFlag+1);
			drawSlot(x + 5, y + 1 + i * 21, i, column, layerFlag + 2);
			game.gameCore.drawGlyphsAt(skillNames[column][i],x + 25, y + 7 + i * 21, 20, 0xffffff, layerFlag + 1);//技能列表
			drawSlotIcon(x + 97, y + 6 + i*21,9 , 20, (byte)0, layerFlag+2);
			drawButton(1, skillLevels[column][i], x + 115, y + 8 + i*21, layerFlag + 2, 20,true);
			
		}
		// The action menu opens beside the chosen row with 4 entries in column 0 and 6 in column
		// 1.
		if (actionMenuOpen) {
			if(column==0)
			drawSkillGroup(x + 25, y + pendingState * 21, 4, layerFlag + 3);
			else
			drawSkillGroup(x + 25, y + pendingState * 21, 6, layerFlag + 3);
		}
		if (popupOpen || pendingClose)
			drawInfoBox(x, y, layerFlag + 5);
	}

	void drawHighlight(int x, int y, int layerFlag) {
		if (!exitRequested && !popupOpen) {
			if (actionMenuOpen) {
				// Inside the action menu the cursor moves in 15-pixel steps per cursorRow;
				// otherwise it marks the chosen skill row.
				drawBlink(x + 74 + 32 + 25, y + 85 + pendingState * 21 + cursorRow * 15, layerFlag + 10);
			} else {
				drawBlink(x + 167, y + 100 + pendingState * 21, layerFlag + 10);
			}
		}
	}

	// Draws wrapped text, scrolling it upwards while needsScroll is set
	void drawText(int x, int y, String text, int layerFlag) {
		// The text is re-split on every call, so a change to the text or to wrapWidth shows up on
		// the next frame.
		petListCache = null;
		petListCache = splitLines(text, wrapWidth);
		// The offset drops by one each call; once the last line has gone above the top, for 3
		// lines when scrollOffset + 60 < 0, it restarts at 60, the height of the area passed with
		// each line.
		if (needsScroll) {
			scrollOffset--;
			if (scrollOffset + petListCache.size() * 20 < 0) {
				scrollOffset = 60;
			}
		}
		for (int i = 0; i < petListCache.size(); i++) {
			game.gameCore.drawGlyphsWithShadow((String) petListCache.elementAt(i), x, y + 2 + i * 20 + scrollOffset, x - 2, y, 150, 60, 20, 0xffffff, layerFlag + 3);
		}
	}


	void drawInfoBox(int x, int y, int layerFlag) {
		infoLines = null;
		infoLines = splitLines(dialogText2, 8);
		// The box grows by 20 pixels per wrapped line plus 40 of padding, so three lines give a
		// height of 100.
		int h = infoLines.size() * 20 + 40;
		if (confirmDelete)
			drawSlots(x + 80, y, 160, h, 1, 1, false, layerFlag);
		else
			drawSlots(x + 80, y, 160, h, 1, 1, false, layerFlag);
		for (int i = 0; i < infoLines.size(); i++) {
			game.gameCore.drawGlyphsAt((String) infoLines.elementAt(i), x + 5, y + 5 + i * 20, 20, 0xffffff, layerFlag + 1);
		}
	}

}
