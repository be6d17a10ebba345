/*
 * Builds and draws the item detail screens of an inventory: a stat comparison, an upgrade preview,
 * and an item card with four sockets and an overlay dialog. Each item is an int array taken from a
 * Vector, with its type at index 8 and its level at index 1. buildLines and fillValues turn one
 * such array into the gridCounts and upgradeValues tables, and the draw methods only read those
 * tables, so the matching fill call must run first. commitValues writes a previewed upgrade back
 * into the same array. Layout uses fixed pixel offsets from a passed origin, and each nested
 * element raises the depth argument so it draws above its container.
 */
import java.util.Vector;

public class Inventory {
	/**
	 * When true, drawItemCard and drawAnimatedBadge stop advancing animStep, which freezes the
	 * socket blink and the badge bob.
	 */
	public static boolean exitRequested = false;
	static Game game;
	/**
	 * Rows line up with the elements of the item Vector; applyUpgrade and the max-level branch of
	 * fillValues read the type from itemData[index][8], so both must hold the same item at the
	 * same index.
	 */
	static int[][] itemData;
	static String[] itemNames2;
	public static final byte LINE_HEIGHT = 14;
	public static final byte ICON_SIZE = 18;
	final static int SLOT_COUNT = 4;
	/**
	 * One row per category from typeCategory; buildLines compares an item's stat fields against
	 * the same field indexes in that row.
	 */
	static int[][] slotData = new int[5][30];
	static int selectedIndex = -1;
	static int counter = 0;
	static Vector clickables = new Vector();

	public static int borderColor = 0;
	/**
	 * Maps an item type (entry[8]) to a category. buildLines uses it to pick the slotData row, and
	 * drawItemCard uses it, capped at 2, to pick the header art strip.
	 */
	int[] typeCategory = { 0, 3, 0, 1, 2, 4, 5, 5, 5 };
	/**
	 * Up to nine rows of {category icon, slotData value, item value}; only the first lineCount
	 * rows are valid after buildLines.
	 */
	int[][] gridCounts = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ 0, 0, 0 }, { 0, 0, 0 } };
	int lineCount = 0;

	/**
	 * Clears every row, then checks nine stat fields in a fixed order (3, 5, 6, 7, 14, 15, 17, 16,
	 * 13) and appends a row with icon ids 3 to 11 whenever the item or its category row has a
	 * positive value. Example: if only entry[5] is 7 and the slot value is 0, the result is one
	 * row {4, 0, 7} and lineCount 1. Because there are nine checks and nine rows, lineCount never
	 * exceeds the table size.
	 */
	void buildLines(int dir, Vector data) {
		int[] entry = (int[]) data.elementAt(dir);
		lineCount = 0;
		for (int paramInt = 0; paramInt < gridCounts.length; paramInt++)
			for (int j = 0; j < gridCounts[paramInt].length; j++)
				gridCounts[paramInt][j] = 0;
		int cat = typeCategory[entry[8]];
		if ((entry[3] > 0) || (slotData[cat][3] > 0)) {
			gridCounts[lineCount][0] = 3;
			gridCounts[lineCount][1] = slotData[cat][3];
			gridCounts[lineCount][2] = entry[3];
			lineCount += 1;
		}
		if ((entry[5] > 0) || (slotData[cat][5] > 0)) {
			gridCounts[lineCount][0] = 4;
			gridCounts[lineCount][1] = slotData[cat][5];
			gridCounts[lineCount][2] = entry[5];
			lineCount += 1;
		}
		if ((entry[6] > 0) || (slotData[cat][6] > 0)) {
			gridCounts[lineCount][0] = 5;
			gridCounts[lineCount][1] = slotData[cat][6];
			gridCounts[lineCount][2] = entry[6];
			lineCount += 1;
		}
		if ((entry[7] > 0) || (slotData[cat][7] > 0)) {
			gridCounts[lineCount][0] = 6;
			gridCounts[lineCount][1] = slotData[cat][7];
			gridCounts[lineCount][2] = entry[7];
			lineCount += 1;
		}
		if ((entry[14] > 0) || (slotData[cat][14] > 0)) {
			gridCounts[lineCount][0] = 7;
			gridCounts[lineCount][1] = slotData[cat][14];
			gridCounts[lineCount][2] = entry[14];
			lineCount += 1;
		}
		if ((entry[15] > 0) || (slotData[cat][15] > 0)) {
			gridCounts[lineCount][0] = 8;
			gridCounts[lineCount][1] = slotData[cat][15];
			gridCounts[lineCount][2] = entry[15];
			lineCount += 1;
		}
		if ((entry[17] > 0) || (slotData[cat][17] > 0)) {
			gridCounts[lineCount][0] = 9;
			gridCounts[lineCount][1] = slotData[cat][17];
			gridCounts[lineCount][2] = entry[17];
			lineCount += 1;
		}
		if ((entry[16] > 0) || (slotData[cat][16] > 0)) {
			gridCounts[lineCount][0] = 10;
			gridCounts[lineCount][1] = slotData[cat][16];
			gridCounts[lineCount][2] = entry[16];
			lineCount += 1;
		}
		if ((entry[13] > 0) || (slotData[cat][13] > 0)) {
			gridCounts[lineCount][0] = 11;
			gridCounts[lineCount][1] = slotData[cat][13];
			gridCounts[lineCount][2] = entry[13];
			lineCount += 1;
		}
	}

	/**
	 * Draws each gridCounts row 23 px below the previous one. The slot value is right-aligned to
	 * x+90 in digit style 6, followed by a small marker at x+100, and the item value is
	 * right-aligned to x+150 in style 1.
	 */
	void drawStatComparison(int paramInt1, int paramInt2, int paramInt3) {
		drawBox(paramInt1 + 80, paramInt2, 160, 170, 1, 1, false, paramInt3);
		drawSlotIcon(paramInt1 + 5, paramInt2 + 5, 0, 20, (byte) 0, paramInt3 + 1);
		drawFrameAlt(paramInt1 + 5, paramInt2 + 5, borderColor, paramInt3 + 2, true);
		drawPanel(paramInt1 + 5, paramInt2 + 30, 150, 115, 0, paramInt3 + 1);
		for (int i = 0; i < lineCount; i++) {
			// Example: row 2 lands at y0 + 35 + 46 = y0 + 81.
			int y = paramInt2 + 35 + 23 * i;
			drawCategoryIcon(paramInt1 + 10, y, gridCounts[i][0], paramInt3 + 2);
			// Right alignment subtracts the number's width from the end x; a value of 125 is 3
			// digits × 8 = 24 px, so drawing starts at x+66 and ends at x+90.
			int x = digitWidth(6, gridCounts[i][1]);
			drawButton(6, gridCounts[i][1], paramInt1 + 90 - x, y, paramInt3 + 3, 20, true);
			drawSmallSlot(paramInt1 + 100, y, paramInt3 + 3);
			int idx = digitWidth(1, gridCounts[i][2]);
			drawButton(1, gridCounts[i][2], paramInt1 + 150 - idx, y, paramInt3 + 3, 20, true);
		}
		drawTabButton(paramInt1 + 5, paramInt2 + 150, 4, true, true, paramInt3 + 2);
		drawTabButton(paramInt1 + 130, paramInt2 + 150, 5, true, true, paramInt3 + 2);
	}

	/**
	 * Ten entries per row, indexed by the current level 0 to 9. Row 0 feeds upgradeValues[0][0]
	 * and rises by 100 per level; row 1 feeds upgradeValues[2][0] and falls by 10 per level.
	 */
	int[][] upgradeTable = { { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000 },
			{ 100, 90, 80, 70, 60, 50, 40, 30, 20, 10 } };
	/**
	 * Amount a stat gains per level, indexed by item type. With five entries, only types 0 to 4
	 * can be looked up.
	 */
	static int[] upgradeSteps = { 6, 2, 6, 5, 4 };

	/**
	 * Rows 0 and 2 hold one value; the other rows hold {before, after}. drawUpgradePanel uses the
	 * row index as the category icon and skips any row whose first value is not positive.
	 */
	int[][] upgradeValues = { { 0 }, { 0, 0 }, { 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
	boolean canUpgrade = true;
	/**
	 * Selects the overlay in drawItemCard: 1 is a two-line message, 2 is the gem list, 3 and 4 are
	 * dialogs, 5 is a one-line message, and any other value shows nothing.
	 */
	int dialogMode = 0;
	/**
	 * Index 0 to 3 of the socket that gets the blinking outline.
	 */
	int selectedSocket = 0;
	String[] messageLines = { "", "" };
	boolean animSlideOut = false;

	/**
	 * Example: a type 0 item at level 3 with entry[3] = 20 gets step 6, [0][0] = 400, [1] = {3,
	 * 4}, [2][0] = 70 and [3] = {20, 26}. At level 10 or more, canUpgrade becomes false, before
	 * and after are equal, and rows 0 and 2 are zero, so drawUpgradePanel hides them.
	 */
	void fillValues(int index, Vector data) {
		canUpgrade = true;
		for (int i = 0; i < upgradeValues.length; i++)
			for (int j = 0; j < upgradeValues[i].length; j++)
				upgradeValues[i][j] = 0;
		int[] entry = (int[]) data.elementAt(index);

		int level = entry[1];
		int step = upgradeSteps[entry[8]];
		// upgradeTable has ten columns, so level 10 would index past the end; that level is
		// treated as the maximum.
		if (level < 10) {
			upgradeValues[0][0] = upgradeTable[0][level];
			upgradeValues[1][0] = level;
			upgradeValues[1][1] = (level + 1);
			upgradeValues[2][0] = upgradeTable[1][level];
			// Only one stat changes per type: field 3 for types 0 and 2, field 14 for type 1, and
			// field 5 for types 3 and 4.
			switch (entry[8]) {
			case 0:
			case 2:
				upgradeValues[3][0] = entry[3];
				upgradeValues[3][1] = (entry[3] + step);
				break;
			case 1:
				upgradeValues[7][0] = entry[14];
				upgradeValues[7][1] = (entry[14] + step);
				break;

			case 3:
			case 4:
				upgradeValues[4][0] = entry[5];
				upgradeValues[4][1] = (entry[5] + step);
				break;
			}

		} else {
			canUpgrade = false;
			upgradeValues[0][0] = 0;
			upgradeValues[1][0] = level;
			upgradeValues[1][1] = level;
			upgradeValues[2][0] = 0;
			switch (itemData[index][8]) {
			case 0:
			case 2:
				upgradeValues[3][0] = entry[3];
				upgradeValues[3][1] = entry[3];
				break;
			case 1:
				upgradeValues[7][0] = entry[14];
				upgradeValues[7][1] = entry[14];
				break;
			case 3:
			case 4:
				upgradeValues[4][0] = entry[5];
				upgradeValues[4][1] = entry[5];
				break;
			}
		}
	}

	/**
	 * Adds step once per level, so the net change is level × step. Example: type 1, level 3, step
	 * 2 gives entry[14] += 6. A level of zero or less leaves the array unchanged, and calling this
	 * twice adds the bonus twice.
	 */
	static void applyUpgrade(int paramInt, Vector paramVector) {
		int[] arrayOfInt = (int[]) paramVector.elementAt(paramInt);
		int i = arrayOfInt[1];
		int j = upgradeSteps[itemData[paramInt][8]];
		if (i > 0) {
			for (int k = 0; k < i; k++) {
				switch (itemData[paramInt][8]) {
				case 0:
				case 2:
					arrayOfInt[3] += j;
					break;
				case 1:
					arrayOfInt[14] += j;
					break;
				case 3:
				case 4:
					arrayOfInt[5] += j;
					break;
				}
			}
		}
	}

	/**
	 * Copies the previewed level and the after-values of rows 3 to 7 into fields 3, 5, 6, 7 and
	 * 14. A field is written only if it is already positive, so a stat the item lacks stays zero.
	 * It must follow fillValues for the same item.
	 */
	void commitValues(int paramInt, Vector paramVector) {
		int[] arrayOfInt = (int[]) paramVector.elementAt(paramInt);
		arrayOfInt[1] = upgradeValues[1][1];
		if (arrayOfInt[3] > 0) {
			arrayOfInt[3] = upgradeValues[3][1];
		}
		if (arrayOfInt[5] > 0) {
			arrayOfInt[5] = upgradeValues[4][1];
		}
		if (arrayOfInt[6] > 0) {
			arrayOfInt[6] = upgradeValues[5][1];
		}
		if (arrayOfInt[7] > 0) {
			arrayOfInt[7] = upgradeValues[6][1];
		}
		if (arrayOfInt[14] > 0) {
			arrayOfInt[14] = upgradeValues[7][1];
		}
	}

	/**
	 * Draws a title strip, then one line per upgradeValues row with a positive first value. j
	 * counts only the rows actually drawn, so skipped rows leave no gap in the 14 px spacing.
	 */
	void drawUpgradePanel(int paramInt1, int paramInt2, String title, int paramInt3) {
		drawBox(paramInt1 + 80, paramInt2, 160, 170, 1, 1, false, paramInt3);

		drawSlotIcon(paramInt1 + 5, paramInt2 + 5, 0, 20, (byte) 0, paramInt3 + 1);
		drawFrameAlt(paramInt1 + 5, paramInt2 + 5, borderColor, paramInt3 + 2, true);

		drawPanel(paramInt1 + 28, paramInt2 + 3, 125, 23, 0, paramInt3 + 1);
		game.gameCore.drawString(title, paramInt1 + 30, paramInt2 + 5, 20, 16777215, paramInt3 + 2);

		drawPanel(paramInt1 + 5, paramInt2 + 30, 150, 115, 0, paramInt3 + 1);

		int j = 0;
		int k = 14;
		int m = 0;
		// Row 0 is a single style-2 number, row 1 is the level pair in style 6, row 2 is a style-3
		// number with a suffix icon, and every other row is a before/after pair in style 5.
		for (int n = 0; n < upgradeValues.length; n++) {
			if (upgradeValues[n][0] <= 0)
				continue;
			drawCategoryIcon(paramInt1 + 10, paramInt2 + 35 + k * j, n, paramInt3 + 2);

			int i1 = paramInt2 + 35 + k * j;
			if (n == 0) {
				int i2 = digitWidth(2, upgradeValues[n][0]);
				drawButton(2, upgradeValues[n][0], paramInt1 + 150 - i2, i1, paramInt3 + 3, 20, true);
			}
			if (n == 1) {
				int i2 = digitWidth(6, upgradeValues[n][0]);
				drawButton(6, upgradeValues[n][0], paramInt1 + 90 - i2, i1, paramInt3 + 3, 20, true);
				drawSmallSlot(paramInt1 + 100, i1, paramInt3 + 3);
				i2 = digitWidth(6, upgradeValues[n][1]);
				drawButton(6, upgradeValues[n][1], paramInt1 + 150 - i2, i1, paramInt3 + 3, 20, true);
			}
			if (n == 2) {
				// leave room for the suffix icon after the number
				int i2 = digitWidth(3, upgradeValues[n][0] * 10);
				drawButton(3, upgradeValues[n][0], paramInt1 + 150 - i2, i1, paramInt3 + 3, 20, true);
				i2 = digitWidth(3, 1);
				drawSideIcon(3, 1, paramInt1 + 150 - i2, i1, paramInt3 + 3, 20);
			}
			if (n != 0 && n != 1 && n != 2) {
				int i2 = digitWidth(5, upgradeValues[n][0]);
				drawButton(5, upgradeValues[n][0], paramInt1 + 90 - i2, i1, paramInt3 + 3, 20, true);
				drawSmallSlot(paramInt1 + 100, i1, paramInt3 + 3);
				i2 = digitWidth(5, upgradeValues[n][1]);
				drawButton(5, upgradeValues[n][1], paramInt1 + 150 - i2, i1, paramInt3 + 3, 20, true);
			}
			j++;
		}
		drawTabButton(paramInt1 + 5, paramInt2 + 150, 4, true, true, paramInt3 + 2);
		drawTabButton(paramInt1 + 130, paramInt2 + 150, 5, true, true, paramInt3 + 2);
	}

	void drawCategoryIcon(int i, int j, int k, int l) {
		// Icons are 11 px strips stacked in a 43 px wide sheet; k = 3 reads from source y 33.
		RenderUtil.drawRegion(106, i, j, 0, k * 11, 43, 11, 20, (byte) 0, l);
	}

	/**
	 * The name comes from itemNames2[entry[0]]. Sockets are 26 px apart at y+66, and their states
	 * come from entry[18] to entry[21]: 0 draws an empty marker, 2 to 5 draw icon ids 55, 59, 63
	 * and 67, and any other state shows the bare slot. The dialog overlay starts at depth +20 so
	 * it covers the card.
	 */
	void drawItemCard(int paramInt1, int paramInt2, int paramInt3, Vector paramVector, int paramInt4) {
		int[] entry = (int[]) paramVector.elementAt(paramInt3);
		int itemId = entry[0];
		int mainColor = typeCategory[entry[8]];
		if (mainColor > 2) {
			mainColor = 2;
		}
		drawBox(paramInt1 + 80, paramInt2, 160, 170, 1, 1, false, paramInt4);
		drawSlotIcon(paramInt1 + 5, paramInt2 + 5, 0, 20, (byte) 0, paramInt4 + 1);
		drawFrameAlt(paramInt1 + 5, paramInt2 + 5, entry[0], paramInt4 + 2, true);
		drawPanel(paramInt1 + 28, paramInt2 + 3, 125, 23, 0, paramInt4 + 1);
		game.gameCore.drawString(itemNames2[itemId], paramInt1 + 30, paramInt2 + 5, 20, 16777215, paramInt4 + 2);
		RenderUtil.drawRegion(105, paramInt1 + 5 + 49, paramInt2 + 30, 0, mainColor * 32, 52, 31, 20, (byte) 0,
				paramInt4 + 2);
		// animStep cycles 0 to 3 once per call, and the outline appears only when it is nonzero,
		// so the selected socket is outlined three frames out of four. drawAnimatedBadge writes
		// the same field.
		if (!exitRequested) {
			animStep += 1;
			if (animStep > 3) {
				animStep = 0;
			}
		}
		for (int i = 0; i < 4; i++) {
			drawSlotIcon(paramInt1 + 5 + 25 + 26 * i, paramInt2 + 66, 0, 20, (byte) 0, paramInt4 + 2);
			if ((selectedSocket == i) && (animStep != 0)) {
				RenderUtil.drawOutline((byte) 1, paramInt1 + 5 + 25 + 26 * i - 2, paramInt2 + 66 - 2, 21, 21, false, 20,
						65280, paramInt4 + 2);
			}
			switch (entry[18 + i]) {
			case 0:
				drawSlotIcon(paramInt1 + 5 + 25 + 26 * i + 3, paramInt2 + 66 + 2, 1, 20, (byte) 0, paramInt4 + 3);
				break;
			case 2:
				drawFrameAlt(paramInt1 + 5 + 25 + 26 * i, paramInt2 + 66, 55, paramInt4 + 3, true);
				break;
			case 3:
				drawFrameAlt(paramInt1 + 5 + 25 + 26 * i, paramInt2 + 66, 59, paramInt4 + 3, true);
				break;
			case 4:
				drawFrameAlt(paramInt1 + 5 + 25 + 26 * i, paramInt2 + 66, 63, paramInt4 + 3, true);
				break;
			case 5:
				drawFrameAlt(paramInt1 + 5 + 25 + 26 * i, paramInt2 + 66, 67, paramInt4 + 3, true);
			}
		}
		RenderUtil.drawNumber(140, game.bonusPoints, paramInt1 + 80, paramInt2 + 150, 8, 7, paramInt4 + 4, 36);
		switch (dialogMode) {
		case 1:
			// animSlideOut picks an 80 px box with both tab buttons instead of a 60 px box with
			// none.
			if (animSlideOut) {
				drawBox(paramInt1 + 80, paramInt2 + 20, 160, 80, 1, 1, true, paramInt4 + 20);
			} else {
				drawBox(paramInt1 + 80, paramInt2 + 20, 160, 60, -1, -1, true, paramInt4 + 20);
			}
			game.gameCore.drawString(messageLines[0], paramInt1 + 80, paramInt2 + 25, 17, 16777215, paramInt4 + 21);
			game.gameCore.drawString(messageLines[1], paramInt1 + 80, paramInt2 + 45, 17, 16777215, paramInt4 + 21);
			break;
		case 2:
			drawBox(paramInt1 + 80, paramInt2 + 50, 150, 70, -1, -1, false, paramInt4 + 20);
			drawBorder(paramInt1 + 138 + 5, paramInt2 + 55, 5, 60, paramInt4 + 21);
			drawList(paramInt1 + 15, paramInt2 + 55, clickables, paramInt4 + 21);
			break;
		case 3:
			drawDialog(paramInt1 + 70, paramInt2 + 20, 3, -1, -1, paramInt4 + 20);
			break;
		case 4:
			drawDialog(paramInt1 + 70, paramInt2 + 20, 7, -1, -1, paramInt4 + 20);
			break;
		case 5:
			drawBox(paramInt1 + 80, paramInt2 + 20, 160, 60, -1, -1, true, paramInt4 + 20);
			game.gameCore.drawString(messageLines[0], paramInt1 + 80, paramInt2 + 25, 17, 16777215, paramInt4 + 21);
		}
	}

	/**
	 * Shows at most three items starting at gemScroll, 21 px apart, and highlights the row whose
	 * index equals gemCursor; that highlight appears only while gemCursor is inside the visible
	 * window.
	 */
	void drawList(int paramInt1, int paramInt2, Vector paramVector, int paramInt3) {
		for (int i = gemScroll; (i < gemScroll + 3) && (i < paramVector.size()); i++) {
			int[] arrayOfInt = (int[]) paramVector.elementAt(i);
			int j = arrayOfInt[0];
			int k = i - gemScroll;
			if (k == gemCursor - gemScroll) {
				drawPanel(paramInt1, paramInt2 + k * 21, 124, 20, 1, paramInt3);
			}
			drawSlotIcon(paramInt1 + 5, paramInt2 + 1 + k * 21, 0, 20, (byte) 0, paramInt3 + 1);
			drawFrameAlt(paramInt1 + 5, paramInt2 + 1 + k * 21, arrayOfInt[0], paramInt3 + 2, true);
			game.gameCore.drawString(itemNames2[j], paramInt1 + 25, paramInt2 + 21 * k, 20, 16777215, paramInt3 + 1);
		}
		// scroll marker, only when the list does not fit
		if (paramVector.size() > 3) {
			// Marker offset = cursor × 50 / (size − 1). Example: cursor 4 in 6 items gives 40 px.
			// The size > 3 check also keeps the divisor nonzero, and a negative cursor is treated
			// as 0.
			RenderUtil.drawImage(128, paramInt1 + 127,
					paramInt2 + (gemCursor < 0 ? 0 : gemCursor) * 50 / (paramVector.size() - 1), 20, (byte) 0,
					paramInt3 + 2);
		}
	}

	/**
	 * First visible row of the gem list.
	 */
	int gemScroll;
	/**
	 * Absolute index of the highlighted gem, not relative to the scroll position.
	 */
	int gemCursor;
	/**
	 * Source rectangles {x, y, w, h} for two 18 px frames placed side by side.
	 */
	static int[][] cardFrames = { { 0, 0, 18, 18 }, { 18, 0, 18, 18 } };

	static void drawFrame(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		RenderUtil.drawClip(88, paramInt1, paramInt2, cardFrames[paramInt3], 20, (byte) 0, paramInt4);
	}

	/**
	 * Ids of 44 and up read from sheet 87 with five icons per row; smaller ids read from sheet 86
	 * with six per row and are shifted 1 px up and left. Both sheets use a 19 px pitch, so index 7
	 * on sheet 87 reads from (38, 19). When the flag is true, a frame is drawn underneath first.
	 */
	static void drawFrameAlt(int paramInt1, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean) {
		int j = 0;
		// ids from 44 on are taken from a separate icon sheet
		if (paramInt3 >= 44) {
			j = gemIconIndex(paramInt3);
			if (paramBoolean) {
				drawFrame(paramInt1, paramInt2, 0, paramInt4 + 1);
			}
			RenderUtil.drawRegion(87, paramInt1, paramInt2, j % 5 * 19, j / 5 * 19, 18, 18, 20, (byte) 0,
					paramInt4 + 2);
		} else {
			j = gemIconIndex(paramInt3);
			if (paramBoolean) {
				drawFrame(paramInt1 - 1, paramInt2 - 1, 0, paramInt4 + 1);
			}
			RenderUtil.drawRegion(86, paramInt1 - 1, paramInt2 - 1, j % 6 * 19, j / 6 * 19, 18, 18, 20, (byte) 0,
					paramInt4 + 2);
		}
	}

	/**
	 * paramInt1 is the horizontal centre, so a 160 px box at x+80 starts at x. A positive
	 * paramInt5 or paramInt6 adds the left or right tab button 20 px above the bottom, and the
	 * flag adds a panel inset by 5 px.
	 */
	public void drawBox(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6,
			boolean paramBoolean, int paramInt7) {
		drawBorder(paramInt1 - paramInt3 / 2, paramInt2, paramInt3, paramInt4, paramInt7);
		if (paramBoolean) {
			drawPanel(paramInt1 - paramInt3 / 2 + 5, paramInt2 + 5, paramInt3 - 10, paramInt4 - 10, 0, paramInt7 + 1);
		}
		if (paramInt5 > 0) {
			drawTabButton(paramInt1 - paramInt3 / 2 + 5, paramInt2 + paramInt4 - 20, 4, true, true, paramInt7 + 2);
		}
		if (paramInt6 > 0) {
			drawTabButton(paramInt1 + paramInt3 / 2 - 30, paramInt2 + paramInt4 - 20, 5, true, true, paramInt7 + 2);
		}
	}

	/**
	 * Styles 1 to 7 map to digit images 140 to 146, each with its own size arguments; any other
	 * style draws nothing.
	 */
	static void drawButton(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6,
			boolean paramBoolean) {
		switch (paramInt1) {
		case 1:
			RenderUtil.drawDigits(140, paramInt2, paramInt3, paramInt4, 8, 0, paramInt6, paramInt5, 7, 0, paramBoolean);
			break;
		case 2:
			RenderUtil.drawDigits(141, paramInt2, paramInt3, paramInt4, 6, 0, paramInt6, paramInt5, 7, 0, paramBoolean);
			break;
		case 3:
			RenderUtil.drawDigits(142, paramInt2, paramInt3, paramInt4, 8, 0, paramInt6, paramInt5, 10, 0, paramBoolean);
			break;
		case 4:
			RenderUtil.drawDigits(143, paramInt2, paramInt3, paramInt4, 8, 0, paramInt6, paramInt5, 8, 0, paramBoolean);
			break;
		case 5:
			RenderUtil.drawDigits(144, paramInt2, paramInt3, paramInt4, 8, 0, paramInt6, paramInt5, 7, 0, paramBoolean);
			break;
		case 6:
			RenderUtil.drawDigits(145, paramInt2, paramInt3, paramInt4, 8, 0, paramInt6, paramInt5, 8, 0, paramBoolean);
			break;
		case 7:
			RenderUtil.drawDigits(146, paramInt2, paramInt3, paramInt4, 9, 0, paramInt6, paramInt5, 12, 0, paramBoolean);
		}
	}

	/**
	 * Every style yields 8 px per digit and an unknown style yields 0. Example: 1000 gives 32.
	 */
	int digitWidth(int paramInt1, int paramInt2) {
		int i = 0;
		switch (paramInt1) {
		case 1:
			i = digitCount(paramInt2) * 8;
			break;
		case 2:
			i = digitCount(paramInt2) * 8;
			break;
		case 3:
			i = digitCount(paramInt2) * 8;
			break;
		case 4:
			i = digitCount(paramInt2) * 8;
			break;
		case 5:
			i = digitCount(paramInt2) * 8;
			break;
		case 6:
			i = digitCount(paramInt2) * 8;
			break;
		case 7:
			i = digitCount(paramInt2) * 8;
		}

		return i;
	}

	int[] smallIconRect = { 60, 0, 6, 7 };

	/**
	 * Style 3 picks iconRects[paramInt2], style 2 uses smallIconRect and style 6 uses barRect, and
	 * any other style draws nothing. Note that the depth is paramInt5 and the anchor is paramInt6.
	 */
	void drawSideIcon(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6) {
		switch (paramInt1) {
		case 3:
			RenderUtil.drawClip(142, paramInt3, paramInt4, iconRects[paramInt2], paramInt6, (byte) 0, paramInt5);
			break;
		case 2:
			RenderUtil.drawClip(141, paramInt3, paramInt4, smallIconRect, paramInt6, (byte) 0, paramInt5);
			break;
		case 6:
			RenderUtil.drawClip(145, paramInt3, paramInt4, barRect, paramInt6, (byte) 0, paramInt5);
		}
	}

	int[][] iconRects = { { 80, 0, 8, 10 }, { 88, 0, 8, 10 } };
	int[] barRect = { 80, 0, 8, 8 };

	void drawSmallSlot(int paramInt1, int paramInt2, int paramInt3) {
		drawSlotIcon(paramInt1, paramInt2, 8, 20, (byte) 0, paramInt3);
	}

	// number of decimal digits; 0 counts as one digit
	int digitCount(int paramInt) {
		int i = 0;
		int[] arrayOfInt = new int[10];
		// The do-while runs at least once, so 0 counts as one digit. A negative number counts its
		// digits without the sign: -5 gives 1. Ten slots cover the longest int.
		do {
			arrayOfInt[(i++)] = (paramInt % 10);
		} while ((paramInt /= 10) > 0);
		return i;
	}

	/**
	 * A panel with a border placed below it; both positions are fixed offsets from the origin.
	 */
	void drawHeader(int paramInt1, int paramInt2, int paramInt3) {
		drawPanel(paramInt1 + 88, paramInt2 + 64, 130, 35, 0, paramInt3 + 1);

		drawBorder(paramInt1 + 77, paramInt2 + 110, 150, 140, paramInt3);
	}

	int[][] bodyRects = { { 0, 0, 23, 25 }, { 35, 0, 22, 19 } };
	int[][] tileFrames = { { 0, 0, 70, 11 }, { 0, 12, 46, 11 } };

	/**
	 * The panel holds the animated badge, and the two cells are drawn 220 px below the origin.
	 */
	void drawFooter(int paramInt1, int paramInt2, int paramInt3) {
		drawPanel(paramInt1 + 87, paramInt2 + 73, 130, 110, 0, paramInt3 + 1);
		drawAnimatedBadge(paramInt1 + 93 + 20, paramInt2 + 78, paramInt3 + 2);
		drawCells(paramInt1 + 80, paramInt2 + 170 + 50, paramInt3 + 2);
	}

	/**
	 * Two rows 25 px apart, each pairing bodyRects[i] with tileFrames[i].
	 */
	void drawCells(int paramInt1, int paramInt2, int paramInt3) {
		for (int i = 0; i < 2; i++) {
			RenderUtil.drawClip(102, paramInt1 + 12, paramInt2 + i * 25, bodyRects[i], 33, (byte) 0, paramInt3 + 1);
			RenderUtil.drawClip(103, paramInt1 + 40, paramInt2 + i * 25, tileFrames[i], 36, (byte) 0, paramInt3 + 1);
		}
	}

	int animStep = 0;
	/**
	 * For each tile kind, a list of extra sprites as {tileCoords index, bodyRects index}; kind 1
	 * has none.
	 */
	int[][][] animFrames = { { { 9, 1 } }, new int[0][], { { 18, 1 } }, { { 34, 1 } }, { { 48, 1 } },
			{ { 68, 1 } }, { { 78, 1 } } };

	/**
	 * Background image for each tile kind; seven entries, so tileCategory values must be 0 to 6.
	 */
	int[] frameIds = { 96, 101, 98, 99, 100, 97, 96 };

	/**
	 * Toggles animStep between 0 and 1 on each call, so the main sprite bobs by 1 px; a value of 2
	 * or 3 left by drawItemCard resets to 0. The stage picks both the kind and the position in
	 * tileCoords, then each extra sprite for that kind is drawn at its own tileCoords entry.
	 */
	void drawAnimatedBadge(int dx, int dy, int mx) {
		byte cs = game.screen.stage;
		if (!exitRequested) {
			if (animStep == 0)
				animStep = 1;
			else
				animStep = 0;
		}
		short kind = game.screen.tileCategory[cs];
		RenderUtil.drawImage(frameIds[kind], dx, dy, 20, (byte) 0, mx);
		RenderUtil.drawClip(102, dx + tileCoords[cs][0], dy + tileCoords[cs][1] + animStep, bodyRects[0], 33, (byte) 0,
				mx + 1);
		for (int i = 0; i < animFrames[kind].length; i++) {
			RenderUtil.drawClip(102, dx + tileCoords[animFrames[kind][i][0]][0],
					dy + tileCoords[animFrames[kind][i][0]][1], bodyRects[animFrames[kind][i][1]], 33, (byte) 0,
					mx + 1);
		}
	}

}
