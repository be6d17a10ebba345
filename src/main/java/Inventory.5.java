/*
 * Runs an inventory screen with four item tabs, and a two-page skill-upgrade screen whose points
 * come from experience. loadSlot sorts each item into one of four static vectors by its type
 * column. drawInventory draws the vector for currentTab, and drawItemList shows three rows from
 * listOffset plus the popup chosen by detailType. Skill keys go through handleKey, checked in
 * order: popup, detail, action menu, then page navigation. Item-tab keys go through
 * handleInventoryKey, which routes on itemMenuOpen and actionOpen. Cursors and flags are fields
 * shared by handlers and drawers, so a key's effect shows on the next draw.
 */
import java.util.Vector;

public class Inventory {
	static Game game;

	/**
	 * Spent by confirmed upgrades in handleKey, which only subtract upgradeCost when experience is
	 * at least that much, so that path never drives it below zero.
	 */
	public static int experience = 0;

	/**
	 * Indexed by item id: column 0 gives the row used as the template, column 1 receives a
	 * quantity, and column 8 of the item's own row picks the vector in loadSlot.
	 */
	static int[][] itemData;

	static String[] itemNames;

	public static final byte ANCHOR_TOP = 2;

	public static final byte ANCHOR_CENTER = 18;

	public static final byte ANCHOR_BOTTOM = 33;

	public static final byte ANCHOR_RIGHT = 45;

	static int fontIndex;

	static int battleMode;

	public static boolean exitRequested = false;

	int[] textColors = { 16777215, 6514420, 16515327, 16776192 };

	static final int SLOT_COUNT = 4;

	/**
	 * Five rows of 30 ints filled by loadSkillRow; drawEquippedIcons reads column 0 of rows 1 to 3
	 * as the icon id.
	 */
	static int[][] slotData = new int[5][30];

	/**
	 * Only entries 1 to 3 are consulted, by drawEquippedIcons, to decide which slotData rows get
	 * drawn.
	 */
	static boolean[] equippedFlags = { false, false, false, false, false };

	static String[] menuLabels;

	public static final int PADDING = 10;

	boolean detailMode = false;

	boolean popupOpen = false;

	boolean pendingClose = false;

	boolean actionMenuOpen = false;

	int skillTab = 0;

	/**
	 * -1 means no skill chosen; handleTabKey sets it back to -1 on exit, to 0 on a page switch,
	 * and keeps it within 0 to 4, the five columns of skillLevels.
	 */
	int skillIndex = -1;

	boolean needsScroll = false;

	int scrollOffset = 0;

	int lineCount2 = 0;

	int wrapWidth = 12;

	static String currentText = "";

	int upgradeCost = 0;

	boolean confirmUpgrade = false;

	String dialogText = "";

	/**
	 * Indexed [page][skill]; each level also indexes descriptions and upgradeCosts, and
	 * showUpgradePrompt stops raising it once it reaches maxSkillLevels.
	 */
	public static int[][] skillLevels = { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } };

	int[][] maxSkillLevels = { { 10, 10, 10, 10, 10 }, { 10, 10, 10, 10, 10 } };

	/**
	 * Passed one by one to loadSlot with quantity 0 by loadAllSlots; a repeated id is passed once
	 * for each time it appears.
	 */
	int[] menuItemIds = { 0, 6, 12, 19, 20, 21, 59, 44, 44, 44, 48, 48,
			48, 52, 52, 52, 53, 53, 53 };

	/**
	 * Scratch vector rebuilt and emptied on every loadSkillRow call.
	 */
	static Vector cache = null;

	static int currentTab = 0;

	/**
	 * Absolute index into the current tab's vector, not a screen row; -1 means nothing is
	 * selected.
	 */
	static int selectedIndex = -1;

	/**
	 * Index of the first of the three visible rows in drawItemList.
	 */
	static int listOffset = 0;

	static Vector bagItems = new Vector<>();

	static Vector medicineItems = new Vector<>();

	static Vector specialItems = new Vector<>();

	static Vector questItems = new Vector<>();

	// Screen offsets of the equipment slots, per layout.
	int[][][] equipSlotPositions = { { { 102, 142 }, { 132, 142 }, { 116, 169 }, { 102, 142 } },
			{ { 104, 99 }, { 134, 99 }, { 118, 126 }, { 104, 99 } } };

	String selectedName = "";

	boolean inEquipMode = true;

	int iconCursor = 0;

	int sameItemCount = 0;

	int selectedItemId = -1;

	/**
	 * drawItemInfo draws the first two entries as item icons and the rest as command icons,
	 * skipping negative entries; resetCommandSlots copies SLOT_IDS back in.
	 */
	static int[] commandSlots = { 44, 48, 0, 1, 2, 3 };

	public static final int[] SLOT_IDS = { 44, 48, 0, 1, 2, 3 };

	int resultCode = 0;

	boolean itemMenuOpen = false;

	boolean actionOpen = false;

	/**
	 * Set from the chosen menuOptions entry in handleMenuKey and read by drawItemList to pick
	 * which popup to draw.
	 */
	public static int detailType = 0;

	public static int detailIndex = 0;

	public static int actionItemId = 0;

	int cursorRow = 0;

	// Options offered in the item menu, per tab.
	int[][] menuOptions = { { 0, 1, 2, 3, 4 }, { 0, 5, 6, 3 }, { 0, 3 }, { 0, 3 }, { 2, 6, 7 }, { 0, 1, 3 }, { 2, 7 } };

	/**
	 * Cleared together with inputValue and inputDone when menu option 4 is chosen.
	 */
	int inputDigit = 0;

	int inputValue = 0;

	boolean inputDone = false;

	/**
	 * Cycles 0 to 3 in drawItemInfo; the highlight box is drawn whenever it is nonzero, so it
	 * shows three frames out of four.
	 */
	int blinkTimer = 0;

	/**
	 * Ids 7 and up use frame 12 or 11 of iconFrames; lower ids use a panel, which ids 3 to 6 shift
	 * 6 pixels further left, so x = 50 with id 4 puts the panel at 42. The icon is drawn one layer
	 * above its background.
	 */
	void drawMarker(int x, int y, int iconId, boolean active, int z) {
		int frameX = x - 2;
		int frameY = y - 2;
		if (iconId >= 7) {
			Renderer.drawFrame(113, frameX, frameY, iconFrames[active ? 12 : 11], 20, (byte) 0, z);
		} else {
			if (iconId > 2) {
				frameX = x - 8;
			}
			drawPanel(frameX, frameY, active ? 3 : 2, 20, (byte) 0, z);
		}
		Renderer.drawFrame(113, x, y, iconFrames[iconId], 20, (byte) 0, z + 1);
	}

	/**
	 * Checks run in a fixed order, and each state takes the key and returns. While an upgrade is
	 * being confirmed, a confirm key swaps the popup text for a result message and leaves the
	 * popup open; a second confirm closes it. For example, with experience 5 and cost 3, the level
	 * rises by one and experience drops to 2. When pendingClose is set, any key leaves detail
	 * mode.
	 */
	public void handleKey(int key) {
		if (popupOpen) {
			switch (key) {
				case -7:
					popupOpen = false;
					break;
				case -6:
				case -5:
				case 53:
					if (confirmUpgrade) {
						if (experience >= upgradeCost) {
							skillLevels[skillTab][skillIndex]++;
							experience -= upgradeCost;
							dialogText = "\u5347\u7ea7\u6210\u529f";
							confirmUpgrade = false;
							break;
						}
						dialogText = "\u6280\u80fd\u70b9\u4e0d\u8db3";
						confirmUpgrade = false;
						break;
					}
					popupOpen = false;
					break;
				default:
					break;
			}
			return;
		}
		if (pendingClose) {
			pendingClose = false;
			detailMode = false;
			return;
		}
		if (detailMode) {
			handleDetailKey(key);
			return;
		}
		if (actionMenuOpen) {
			if (skillTab == 0) {
				handleActionMenuKey(key);
			} else {
				handleSubMenuKey(key);
			}
			return;
		}
		handleTabKey(key);
	}

	/**
	 * The cursor is clamped to the three entries of menuOptions[4]. Row 0 builds the prompt text
	 * before opening the popup, so the popup never shows stale text. Row 1 opens detail mode
	 * showing commandNames[0][skillIndex] with iconCursor at 2, and row 2 closes the menu.
	 */
	void handleActionMenuKey(int key) {
		int totalN = menuOptions[4].length;
		switch (key) {
			case -7:
				actionMenuOpen = false;
				break;
			case -6:
			case -5:
			case 53:
				if (cursorRow == 0) {
					showUpgradePrompt();
					popupOpen = true;
					break;
				}
				if (cursorRow == 1) {
					inEquipMode = true;
					iconCursor = 2;
					detailMode = true;
					selectedName = commandNames[0][skillIndex];
					break;
				}
				if (cursorRow == 2) {
					actionMenuOpen = false;
				}
				break;
			case -2:
			case 56:
				if (cursorRow < totalN - 1) {
					cursorRow++;
					break;
				}
				cursorRow = totalN - 1;
				break;
			case -1:
			case 50:
				if (cursorRow > 0) {
					cursorRow--;
					break;
				}
				cursorRow = 0;
				break;
			default:
				break;
		}
	}

	/**
	 * Used on page 1; the cursor covers the two entries of menuOptions[6], with row 0 opening the
	 * upgrade prompt and row 1 closing the menu.
	 */
	void handleSubMenuKey(int key) {
		int totalN = menuOptions[6].length;
		switch (key) {
			case -7:
				actionMenuOpen = false;
				break;
			case -6:
			case -5:
			case 53:
				if (cursorRow == 0) {
					showUpgradePrompt();
					popupOpen = true;
					break;
				}
				if (cursorRow == 1) {
					actionMenuOpen = false;
				}
				break;
			case -2:
			case 56:
				if (cursorRow < totalN - 1) {
					cursorRow++;
					break;
				}
				cursorRow = totalN - 1;
				break;
			case -1:
			case 50:
				if (cursorRow > 0) {
					cursorRow--;
					break;
				}
				cursorRow = 0;
				break;
			default:
				break;
		}
	}

	/**
	 * A page switch only happens from the other page and restarts at skill 0. The advance and
	 * retreat keys keep skillIndex within 0 to 4, and advancing from -1 selects skill 0. Each move
	 * refreshes the description through updateCurrentItem.
	 */
	void handleTabKey(int key) {
		switch (key) {
			case -7:
				exitRequested = true;
				selectedIndex = -1;
				skillIndex = -1;
				break;
			case -6:
			case -5:
			case 53:
				actionMenuOpen = true;
				cursorRow = 0;
				break;
			case -4:
			case 54:
				if (skillTab == 0) {
					skillIndex = 0;
					skillTab = 1;
					updateCurrentItem();
				}
				break;
			case -3:
			case 52:
				if (skillTab == 1) {
					skillIndex = 0;
					skillTab = 0;
					updateCurrentItem();
				}
				break;
			case -2:
			case 56:
				if (skillIndex < 4) {
					skillIndex++;
					updateCurrentItem();
				}
				break;
			case -1:
			case 50:
				if (skillIndex > 0) {
					skillIndex--;
					updateCurrentItem();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Picks the description by page, skill and current level, then wraps it at wrapWidth; for
	 * example, five wrapped lines exceed three, so scrolling starts at offset 40.
	 */
	void updateCurrentItem() {
		needsScroll = false;
		scrollOffset = 0;
		currentText = descriptions[skillTab][skillIndex][skillLevels[skillTab][skillIndex]];
		lineCount2 = splitLines(currentText, wrapWidth).size();
		// Long descriptions scroll.
		if (lineCount2 > 3) {
			scrollOffset = 40;
			needsScroll = true;
		}
	}

	/**
	 * The cost of going from level L to L+1 is upgradeCosts[page][skill][L]. At the cap,
	 * confirmUpgrade stays false, so a confirm key in handleKey just closes the popup.
	 */
	void showUpgradePrompt() {
		int currentLvl = skillLevels[skillTab][skillIndex];
		if (skillLevels[skillTab][skillIndex] < maxSkillLevels[skillTab][skillIndex]) {
			upgradeCost = upgradeCosts[skillTab][skillIndex][currentLvl];
			dialogText = new StringBuffer().append("\u5347\u5230\u4e0b\u4e00\u7ea7\u9700\u8981\u6d88\u8017")
					.append(upgradeCosts[skillTab][skillIndex][currentLvl])
					.append("\u70b9\u6280\u80fd\u70b9\uff0c\u662f\u5426\u5347\u7ea7\uff1f").toString();
			confirmUpgrade = true;
		} else {
			dialogText = "\u5df2\u5347\u7ea7\u5230\u6700\u9ad8\u7b49\u7ea7";
			confirmUpgrade = false;
			upgradeCost = 0;
		}
	}

	public void drawCursorIcon(int x, int y, int direction) {
		// Source rectangles of the arrow, one per direction.
		byte[][] anims = { { 0, 0, 18, 14 }, { 19, 0, 14, 18 }, { 34, 0, 14, 18 } };
		// frameCount / 2 % 2 alternates between 0 and 1 every two frames; direction 0 bobs the
		// arrow sideways, any other direction bobs it vertically.
		Renderer.drawFrame(125, x + (direction == 0 ? GameCanvas.frameCount / 2 % 2 : 0),
				y + (direction > 0 ? GameCanvas.frameCount / 2 % 2 : 0), anims[direction],
				36, (byte) 0, 10);
	}

	/**
	 * On alternate two-frame periods the image moves 2 pixels outward, left or right depending on
	 * the flag, which also picks the draw transform.
	 */
	public void drawArrow(int x, int y, boolean left) {
		Renderer.drawImage(122, x + (GameCanvas.frameCount / 2 % 2 == 0 ? 0 : left ? -2 : 2), y, 36,
				left ? (byte) 0 : (byte) 1, 10);
	}

	void loadAllSlots() {
		for (int idx = 0; idx < menuItemIds.length; idx++) {
			loadSlot(menuItemIds[idx], 0);
		}
	}

	/**
	 * Types 0 to 5 receive a fresh 30-int copy of the template row, so writing the quantity leaves
	 * itemData untouched; types 6 to 8 add the template row itself. Stacks are merged only for a
	 * positive quantity. Other type values add nothing, and an exception prints the table length
	 * and the item id.
	 */
	public static void loadSlot(int item, int quantity) {
		try {
			switch (itemData[item][8]) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					{
						int[] itemArray = new int[30];
						for (int i2 = 0; i2 < 30; i2++) {
							itemArray[i2] = itemData[itemData[item][0]][i2];
						}
						itemArray[1] = quantity;
						addItem(itemArray, bagItems);
						if (quantity > 0) {
							mergeStacks(bagItems.size(), bagItems);
						}
						Object itemObject = null;
						break;
					}
				case 6:
					addItem(itemData[itemData[item][0]], medicineItems);
					break;
				case 7:
					addItem(itemData[itemData[item][0]], specialItems);
					break;
				case 8:
					addItem(itemData[itemData[item][0]], questItems);
					break;
				default:
					break;
			}
		} catch (Exception exception) {
			System.out.println(new StringBuffer().append("item:").append(itemData.length).append("    type: ").append(item)
					.toString());
			System.out.println(new StringBuffer().append("  item[type]:").append(itemData[item].length).append("    I_type::")
					.append(8).toString());
		}
	}

	/**
	 * Unlike loadSlot, the quantity is written straight into the template row of itemData before
	 * it is added. The first element of the rebuilt cache is copied element by element into
	 * slotData[row], and the cache is then cleared.
	 */
	public static void loadSkillRow(int item, int quantity, int row) {
		try {
			cache = null;
			cache = new Vector<>();
			itemData[itemData[item][0]][1] = quantity;
			addItem(itemData[itemData[item][0]], cache);
			if (quantity > 0) {
				mergeStacks(cache.size(), cache);
			}
			int[] itemArray = (int[]) cache.elementAt(0);
			for (int i3 = 0; i3 < itemArray.length; i3++) {
				slotData[row][i3] = itemArray[i3];
			}
			cache.removeAllElements();
			return;
		} catch (Exception exception) {
			System.out.println(new StringBuffer().append("item:").append(itemData.length).append("    type: ").append(item)
					.toString());
			System.out.println(new StringBuffer().append("  item[type]:").append(itemData[item].length).append("    I_type::")
					.append(8).toString());
		}
	}

	void drawTabs(int x, int y, int selectedTab) {
		drawDecoration(x + 114, y + 60, 0);
		drawDecoration(x + 185, y + 269, 10);
		int columnX = 209;
		drawDecoration(x + columnX, y + 66, 6);
		drawDecoration(x + columnX, y + 121, 7);
		drawDecoration(x + columnX, y + 93, 4);
		drawDecoration(x + columnX, y + 150, 5);
		// Three empty row backgrounds, 21 pixels apart, sit behind the list rows that drawItemList
		// draws at the same origin.
		for (int i2 = 0; i2 < 3; i2++) {
			drawPanel(x + 86, y + 180 + i2 * 21, 124, 20, 0, 4);
		}
		String[] items = { "\u80cc\u5305", "\u836f\u54c1", "\u7279\u6b8a", "\u4efb\u52a1" };
		for (int i3 = 0; i3 < items.length; i3++) {
			// Tab buttons sit 28 pixels apart, and none is highlighted while exitRequested is set.
			drawIconButton(x + 98 + i3 * 28, y + 156, i3, exitRequested ? false : i3 == selectedTab,
					exitRequested ? false : i3 == selectedTab, 10);
		}
	}

	/**
	 * The label's source y is icon * 12 and its source x is 23 when selected, so icon 2 selected
	 * reads from (23, 24).
	 */
	void drawIconButton(int x, int y, int icon, boolean highlighted, boolean selected, int z) {
		drawPanel(x, y, highlighted ? 3 : 2, 20, (byte) 0, z);
		Renderer.drawClipped(109, x + 2, y + 2, selected ? 23 : 0, icon * 12, 23, 12, 20, (byte) 0, z + 1);
	}

	void drawInventory(int x, int y) {
		drawTabs(x, y, currentTab);
		drawEquippedIcons(x, y, 1, 1);
		switch (currentTab) {
			case 0:
				drawBagItems(x, y, 20);
				break;
			case 1:
				drawMedicineItems(x, y, 20);
				break;
			case 2:
				drawSpecialItems(x, y, 20);
				break;
			case 3:
				drawQuestItems(x, y, 20);
				break;
			default:
				break;
		}
	}

	public void drawBagItems(int x, int y, int z) {
		drawItemList(x + 86, y + 180, bagItems, z);
	}

	/**
	 * Routes keys by state: the list until the item menu opens, then the menu, then the open
	 * action with detailIndex. The other three tab handlers repeat this with their own vectors.
	 */
	public void handleBagKey(int key) {
		if (!itemMenuOpen) {
			handleListKey(key, bagItems);
		} else if (!actionOpen) {
			handleMenuKey(key, bagItems);
		} else {
			handleActionKey(key, detailIndex, bagItems);
		}
	}

	public void drawMedicineItems(int x, int y, int z) {
		drawItemList(x + 86, y + 180, medicineItems, z);
	}

	public void handleMedicineKey(int key) {
		if (!itemMenuOpen) {
			handleListKey(key, medicineItems);
		} else if (!actionOpen) {
			handleMenuKey(key, medicineItems);
		} else {
			handleActionKey(key, detailIndex, medicineItems);
		}
	}

	public void drawSpecialItems(int x, int y, int z) {
		drawItemList(x + 86, y + 180, specialItems, z);
	}

	public void handleSpecialKey(int key) {
		if (!itemMenuOpen) {
			handleListKey(key, specialItems);
		} else if (!actionOpen) {
			handleMenuKey(key, specialItems);
		} else {
			handleActionKey(key, detailIndex, specialItems);
		}
	}

	public void drawQuestItems(int x, int y, int z) {
		drawItemList(x + 86, y + 180, questItems, z);
	}

	public void handleQuestKey(int key) {
		if (!itemMenuOpen) {
			handleListKey(key, questItems);
		} else if (!actionOpen) {
			handleMenuKey(key, questItems);
		} else {
			handleActionKey(key, detailIndex, questItems);
		}
	}

	/**
	 * Only slots 1 to 3 are drawn, at equipSlotPositions[layout][slot]; drawInventory passes
	 * layout 1.
	 */
	void drawEquippedIcons(int x, int y, int layout, int z) {
		for (int slot = 1; slot < 4; slot++) {
			if (equippedFlags[slot]) {
				drawItemIcon(x + equipSlotPositions[layout][slot][0], y + equipSlotPositions[layout][slot][1],
						slotData[slot][0], z + 2, true);
			}
		}
	}

	void drawItemList(int x, int y, Vector items, int z) {
		// At most three rows are visible, starting at listOffset.
		for (int index = listOffset; index < listOffset + 3 && index < items.size(); index++) {
			int[] item = (int[]) items.elementAt(index);
			int itemId = item[0];
			// Converts the absolute index to a screen row, so the selection highlight appears only
			// while the selected item is visible.
			int row = index - listOffset;
			if (row == selectedIndex - listOffset) {
				drawPanel(x, y + row * 21, 124, 20, 1, z);
			}
			drawPanel(x + 5, y + 1 + row * 21, 0, 20, (byte) 0, z + 1);
			drawItemIcon(x + 5, y + 1 + row * 21, item[0], z + 2, true);
			Game.font.drawString(itemNames[itemId], x + 25, y + 7 + 21 * row, 20, 16777215, z + 1);
		}
		if (items.size() > 3) {
			// The scroll marker sits at selectedIndex * 50 / (size - 1), so with six items, index
			// 5 lands 50 pixels down and index 0 at the top. It is drawn only with more than three
			// items, and a negative index is treated as 0.
			Renderer.drawImage(128, x + 127, y + (selectedIndex < 0 ? 0 : selectedIndex) * 50 / (items.size() - 1), 20,
					(byte) 0, z + 2);
		}
		if (itemMenuOpen) {
			drawItemMenu(x + 25, y + (selectedIndex - listOffset) * 21, currentTab, z + 2);
		}
		if (actionOpen) {
			switch (detailType) {
				case 0:
					drawUseConfirm(x - 20, y - 50, false, z + 15);
					break;
				case 1:
					drawEquipPanel(x - 20, y - 50, z + 15);
					if (resultCode == 2) {
						drawMessage(x + 70, y, 9, -1, -1, z + 20);
					}
					break;
				case 2:
					{
						// The description popup reads the item at selectedIndex; resultCode values
						// 1 to 4 add message 6, 5, 7 or 10.
						int itemId = ((int[]) items.elementAt(selectedIndex))[0];
						drawItemDescription(x - 20, y - 50, itemNames[itemId], z + 15);
						if (resultCode == 1) {
							drawMessage(x + 70, y, 6, -1, -1, z + 20);
							break;
						}
						if (resultCode == 2) {
							drawMessage(x + 70, y, 5, -1, -1, z + 20);
							break;
						}
						if (resultCode == 3) {
							drawMessage(x + 70, y, 7, -1, -1, z + 20);
							break;
						}
						if (resultCode == 4) {
							drawMessage(x + 70, y, 10, -1, -1, z + 20);
						}
						break;
					}
				case 3:
					drawMessage(x + 70, y, 2, 1, 1, z + 15);
					break;
				case 4:
					drawAmountDialog(x - 20, y - 50, detailIndex, items, z + 15);
					break;
				case 5:
					drawMessage(x + 70, y, 4, -1, -1, z + 15);
					break;
				case 6:
					drawItemInfo(x, y, z + 10);
					break;
				default:
					break;
			}
		}
		if (!exitRequested) {
			drawSelectionCursor(x, y, z + 20);
		}
	}

	/**
	 * The count includes the selected entry itself, so after this call sameItemCount is at least
	 * 1.
	 */
	void selectItemInfo(int index, Vector items) {
		sameItemCount = 0;
		selectedItemId = ((int[]) items.elementAt(index))[0];
		selectedName = itemNames[selectedItemId];
		// Count the entries holding the same item.
		for (int i2 = 0; i2 < items.size(); i2++) {
			int[] item = (int[]) items.elementAt(i2);
			if (selectedItemId == item[0]) {
				sameItemCount++;
			}
		}
	}

	void drawItemInfo(int x, int y, int z) {
		drawWindow(x - 10, y, 160, 80, z);
		Renderer.drawImage(117, x + 4, y + 8, 20, (byte) 0, z + 1);
		if (!exitRequested) {
			// The timer only advances while the screen is not exiting, so on exit the blink
			// freezes in its current phase.
			blinkTimer++;
			if (blinkTimer > 3) {
				blinkTimer = 0;
			}
		}
		if (blinkTimer != 0) {
			Renderer.drawShape((byte) 1, x + 22 * iconCursor + 5, y + 14, 19, 19, false, 20, 65280, z + 2);
		}
		Game.font.drawString(selectedName, x, y + 60, 36, 16777215, z + 2);
		if (!inEquipMode) {
			// The count is right-aligned at x + 145, with its symbol drawn 10 pixels to the left
			// of the number.
			int countWidth = numberWidth(6, sameItemCount);
			drawNumber(6, sameItemCount, x + 145 - countWidth, y + 45, z + 3, 20, true);
			drawSymbol(6, 1, x + 135 - countWidth, y + 45, z + 3, 20);
		}
		for (int i4 = 0; i4 < commandSlots.length; i4++) {
			if (commandSlots[i4] >= 0) {
				if (i4 < 2) {
					drawItemIcon(x + 22 * i4 + 6, y + 15, commandSlots[i4], z + 2, true);
				} else {
					drawCommandIcon(x + 22 * i4 + 7, y + 15, commandSlots[i4], 0, z + 2);
				}
			}
		}
	}

	void resetCommandSlots() {
		for (int i1 = 0; i1 < SLOT_IDS.length; i1++) {
			commandSlots[i1] = SLOT_IDS[i1];
		}
	}

	/**
	 * In list mode the cursor sits on the tab row: 14 pixels above the list origin and 25 pixels
	 * right of the tab button. In menu mode it moves 15 pixels per menu row. It is not drawn while
	 * an action is open.
	 */
	void drawSelectionCursor(int x, int y, int z) {
		if (!itemMenuOpen) {
			drawCursor(x + 12 + currentTab * 28 + 25, y + 166 - 180, z + 10);
		} else if (!actionOpen) {
			drawCursor(x + 25 + 30, y + (selectedIndex - listOffset) * 21 + cursorRow * 15 + 10, z + 10);
		}
	}

	/**
	 * Messages 3 to 7, 9 and 12 get a 100-pixel box and the rest 140, centred on x; for example,
	 * message 5 at x = 70 spans 20 to 120. Either button makes the box 70 pixels tall instead of
	 * 40.
	 */
	public void drawMessage(int x, int y, int messageId, int leftButton, int rightButton, int z) {
		int defaultWidth = 140;
		int height = 40;
		int boxWidth;
		switch (messageId) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 12:
				boxWidth = 100;
				break;
			default:
				boxWidth = 140;
				break;
		}
		// Room for the buttons.
		if (leftButton > 0 || rightButton > 0) {
			height = 70;
		}
		drawWindow(x - boxWidth / 2, y, boxWidth, height, z);
		drawPanel(x - boxWidth / 2 + 5, y + 5, boxWidth - 10, height - 10, 0, z + 1);
		Renderer.drawFrame(108, x, y + 8, messageFrames[messageId], 17, (byte) 0, z + 2);
		if (leftButton > 0) {
			drawIconButton(x - boxWidth / 2 + 5, y + height - 20, 4, true, true, z + 2);
		}
		if (rightButton > 0) {
			drawIconButton(x + boxWidth / 2 - 30, y + height - 20, 5, true, true, z + 2);
		}
	}

	public void handleInventoryKey(int key) {
		switch (currentTab) {
			case 0:
				handleBagKey(key);
				break;
			case 1:
				handleMedicineKey(key);
				break;
			case 2:
				handleSpecialKey(key);
				break;
			case 3:
				handleQuestKey(key);
				break;
			default:
				break;
		}
	}

	/**
	 * The confirm key opens the menu only for a non-empty list. Tab keys clamp to 0 to 3 and reset
	 * the selection to the top. Advancing past row 2 also moves listOffset, so going from index 2
	 * at offset 0 gives index 3 at offset 1, showing items 1 to 3. Going back lowers the offset
	 * whenever it is positive and stops at index 0.
	 */
	public void handleListKey(int key, Vector items) {
		int size = items.size();
		switch (key) {
			case -7:
				selectedIndex = 0;
				listOffset = 0;
				selectedIndex = -1;
				exitRequested = true;
				break;
			case -6:
			case -5:
			case 53:
				if (size > 0) {
					itemMenuOpen = true;
				}
				break;
			case -4:
			case 54:
				if (currentTab < 3) {
					currentTab++;
					listOffset = 0;
					selectedIndex = 0;
					break;
				}
				currentTab = 3;
				break;
			case -3:
			case 52:
				if (currentTab > 0) {
					currentTab--;
					listOffset = 0;
					selectedIndex = 0;
					break;
				}
				currentTab = 0;
				break;
			case -2:
			case 56:
				if (selectedIndex < size - 1) {
					selectedIndex++;
					if (selectedIndex >= 3) {
						listOffset++;
					}
				}
				break;
			case -1:
			case 50:
				if (listOffset > 0) {
					listOffset--;
				}
				if (selectedIndex > 0) {
					selectedIndex--;
					break;
				}
				listOffset = 0;
				selectedIndex = 0;
				break;
			default:
				break;
		}
	}

	/**
	 * Confirming records the selected item and its index before dispatching on
	 * menuOptions[currentTab][cursorRow], so every action and its popup read the same entry. The
	 * cursor is clamped to that tab's option count.
	 */
	public void handleMenuKey(int key, Vector items) {
		int length = menuOptions[currentTab].length;
		switch (key) {
			case -7:
				itemMenuOpen = false;
				cursorRow = 0;
				break;
			case -6:
			case -5:
			case 53:
				actionOpen = true;
				actionItemId = ((int[]) items.elementAt(selectedIndex))[0];
				detailIndex = selectedIndex;
				switch (menuOptions[currentTab][cursorRow]) {
					case 0:
						detailType = 0;
						useItem(detailIndex, items, false);
						break;
					case 1:
						detailType = 1;
						prepareEquip(detailIndex, items);
						break;
					case 2:
						prepareDescription(detailIndex, items);
						detailType = 2;
						break;
					case 3:
						detailType = 3;
						break;
					case 4:
						inputDigit = 0;
						inputValue = 0;
						inputDone = false;
						detailType = 4;
						break;
					case 5:
						detailType = 5;
						executeItemAction(detailIndex, items);
						break;
					case 6:
						detailType = 6;
						// When battleMode is 2, the info popup opens in equip mode at icon 2 and
						// skips counting matching items.
						if (battleMode == 2) {
							inEquipMode = true;
							iconCursor = 2;
							break;
						}
						inEquipMode = false;
						iconCursor = 0;
						selectItemInfo(detailIndex, items);
						break;
					case 7:
						actionOpen = false;
						itemMenuOpen = false;
						break;
					default:
						break;
				}
				break;
			case -2:
			case 56:
				if (cursorRow < length - 1) {
					cursorRow++;
					break;
				}
				cursorRow = length - 1;
				break;
			case -1:
			case 50:
				if (cursorRow > 0) {
					cursorRow--;
					break;
				}
				cursorRow = 0;
				break;
			default:
				break;
		}
	}
}
