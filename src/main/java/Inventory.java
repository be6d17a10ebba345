/*
 * Holds the state and constant tables for the inventory, shop, equipment, skill-upgrade and map
 * screens. The class declares fields only, so every behaviour that uses them lives in code that
 * reads and writes these fields. Most fields are static, so all Inventory objects share one bag,
 * one set of equip slots, one shop cursor and one skill-level table. Animation, scrolling and
 * dialog fields are per instance, so each object tracks those on its own. The Calendar and
 * RecordStore references start null and stay so until assigned.
 */
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class Inventory {
    static int counter = 0;
    /**
     * Static, so every Inventory object refers to the same Game; it is null until assigned.
     */
    static Game game;
    Enemy hero;

    public static int activeSlot = 0;

    public static int experience = 0;

    /**
     * itemData, itemNames, itemNames2 and itemPrices all start null, so any read before they are
     * assigned throws NullPointerException.
     */
    static int[][] itemData;

    static String[] itemNames;

    static String[] itemNames2;

    static short[] itemPrices;

    /**
     * Equals the second dimension of bagSlots and slotData, but those arrays are sized with the
     * literal 30, so changing this constant does not resize them.
     */
    public static final byte ITEM_LIMIT = 30;

    /**
     * The kind constants run 0 to 8 and then 11 to 28; no constant names 9 or 10.
     */
    public static final byte ITEM_KIND_0 = 0;

    public static final byte ITEM_KIND_1 = 1;

    public static final byte ITEM_KIND_2 = 2;

    public static final byte ITEM_KIND_3 = 3;

    public static final byte ITEM_KIND_4 = 4;

    public static final byte ITEM_KIND_5 = 5;

    public static final byte ITEM_KIND_6 = 6;

    public static final byte ITEM_KIND_7 = 7;

    public static final byte ITEM_KIND_8 = 8;

    public static final byte ITEM_KIND_11 = 11;

    public static final byte ITEM_KIND_12 = 12;

    public static final byte ITEM_KIND_13 = 13;

    public static final byte ITEM_KIND_14 = 14;

    public static final byte ITEM_KIND_15 = 15;

    public static final byte ITEM_KIND_16 = 16;

    public static final byte ITEM_KIND_17 = 17;

    public static final byte ITEM_KIND_18 = 18;

    public static final byte ITEM_KIND_19 = 19;

    public static final byte ITEM_KIND_20 = 20;

    public static final byte ITEM_KIND_21 = 21;

    public static final byte ITEM_KIND_22 = 22;

    public static final byte ITEM_KIND_23 = 23;

    public static final byte ITEM_KIND_24 = 24;

    public static final byte ITEM_KIND_25 = 25;

    public static final byte ITEM_KIND_26 = 26;

    public static final byte ITEM_KIND_27 = 27;

    public static final byte ITEM_KIND_28 = 28;

    String statusText = "kbz";

    /**
     * Codes run 0 to 70. The weaponIds, armorIds and accessoryIds lists draw from this range, and
     * codes 19 to 43 appear in none of them.
     */
    public static final byte ITEM_CODE_0 = 0;

    public static final byte ITEM_CODE_1 = 1;

    public static final byte ITEM_CODE_2 = 2;

    public static final byte ITEM_CODE_3 = 3;

    public static final byte ITEM_CODE_4 = 4;

    public static final byte ITEM_CODE_5 = 5;

    public static final byte ITEM_CODE_6 = 6;

    public static final byte ITEM_CODE_7 = 7;

    public static final byte ITEM_CODE_8 = 8;

    public static final byte ITEM_CODE_9 = 9;

    public static final byte ITEM_CODE_10 = 10;

    public static final byte ITEM_CODE_11 = 11;

    public static final byte ITEM_CODE_12 = 12;

    public static final byte ITEM_CODE_13 = 13;

    public static final byte ITEM_CODE_14 = 14;

    public static final byte ITEM_CODE_15 = 15;

    public static final byte ITEM_CODE_16 = 16;

    public static final byte ITEM_CODE_17 = 17;

    public static final byte ITEM_CODE_18 = 18;

    public static final byte ITEM_CODE_19 = 19;

    public static final byte ITEM_CODE_20 = 20;

    public static final byte ITEM_CODE_21 = 21;

    public static final byte ITEM_CODE_22 = 22;

    public static final byte ITEM_CODE_23 = 23;

    public static final byte ITEM_CODE_24 = 24;

    public static final byte ITEM_CODE_25 = 25;

    public static final byte ITEM_CODE_26 = 26;

    public static final byte ITEM_CODE_27 = 27;

    public static final byte ITEM_CODE_28 = 28;

    public static final byte ITEM_CODE_29 = 29;

    public static final byte ITEM_CODE_30 = 30;

    public static final byte ITEM_CODE_31 = 31;

    public static final byte ITEM_CODE_32 = 32;

    public static final byte ITEM_CODE_33 = 33;

    public static final byte ITEM_CODE_34 = 34;

    public static final byte ITEM_CODE_35 = 35;

    public static final byte ITEM_CODE_36 = 36;

    public static final byte ITEM_CODE_37 = 37;

    public static final byte ITEM_CODE_38 = 38;

    public static final byte ITEM_CODE_39 = 39;

    public static final byte ITEM_CODE_40 = 40;

    public static final byte ITEM_CODE_41 = 41;

    public static final byte ITEM_CODE_42 = 42;

    public static final byte ITEM_CODE_43 = 43;

    public static final byte ITEM_CODE_44 = 44;

    public static final byte ITEM_CODE_45 = 45;

    public static final byte ITEM_CODE_46 = 46;

    public static final byte ITEM_CODE_47 = 47;

    public static final byte ITEM_CODE_48 = 48;

    public static final byte ITEM_CODE_49 = 49;

    public static final byte ITEM_CODE_50 = 50;

    public static final byte ITEM_CODE_51 = 51;

    public static final byte ITEM_CODE_52 = 52;

    public static final byte ITEM_CODE_53 = 53;

    public static final byte ITEM_CODE_54 = 54;

    public static final byte ITEM_CODE_55 = 55;

    public static final byte ITEM_CODE_56 = 56;

    public static final byte ITEM_CODE_57 = 57;

    public static final byte ITEM_CODE_58 = 58;

    public static final byte ITEM_CODE_59 = 59;

    public static final byte ITEM_CODE_60 = 60;

    public static final byte ITEM_CODE_61 = 61;

    public static final byte ITEM_CODE_62 = 62;

    public static final byte ITEM_CODE_63 = 63;

    public static final byte ITEM_CODE_64 = 64;

    public static final byte ITEM_CODE_65 = 65;

    public static final byte ITEM_CODE_66 = 66;

    public static final byte ITEM_CODE_67 = 67;

    public static final byte ITEM_CODE_68 = 68;

    public static final byte ITEM_CODE_69 = 69;

    public static final byte ITEM_CODE_70 = 70;

    /**
     * Separate from maxRows, which also holds 10, so changing one leaves the other unchanged.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Fourteen entries, while the SLOT_ROLE constants name only indexes 0 to 12, so index 13 has
     * no role constant.
     */
    static int[] equipSlots = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    static final byte SLOT_ROLE_0 = 0;

    static final byte SLOT_ROLE_1 = 1;

    static final byte SLOT_ROLE_2 = 2;

    static final byte SLOT_ROLE_3 = 3;

    static final byte SLOT_ROLE_4 = 4;

    static final byte SLOT_ROLE_5 = 5;

    static final byte SLOT_ROLE_6 = 6;

    static final byte SLOT_ROLE_7 = 7;

    static final byte SLOT_ROLE_8 = 8;

    static final byte SLOT_ROLE_9 = 9;

    static final byte SLOT_ROLE_10 = 10;

    static final byte SLOT_ROLE_11 = 11;

    static final byte SLOT_ROLE_12 = 12;

    static int fontIndex;

    static int battleMode;

    public static final int SUB_MODE_0 = 0;

    public static final int SUB_MODE_1 = 1;

    public static final int SUB_MODE_2 = 2;

    public static final int SUB_MODE_3 = 3;

    public static final int SUB_MODE_4 = 4;

    public static final int SUB_MODE_5 = 5;

    public static boolean exitRequested = false;

    /**
     * Six values taken from 0 to 6, with 1 absent.
     */
    static int[] frameIndex = new int[] { 3, 4, 5, 0, 2, 6 };

    /**
     * Ten entries that repeat the cycle 4, 5, 0, 1, 2, 3 and wrap partway through a second pass.
     */
    static int[] animSequence = new int[] { 4, 5, 0, 1, 2, 3, 4, 5, 0, 1 };

    /**
     * Three x,y pairs whose y values step evenly by 49: 92, 141, 190.
     */
    static int[][] buttonOffsets = new int[][] { { -5, 92 }, { 2, 141 }, { -5, 190 } };

    /**
     * Thirteen x,y pairs in which y rises from 60 to 226. x climbs from -44 to -1 and falls back
     * to -44, mirroring around the middle entries. The last two rows are identical, so indexes 11
     * and 12 give the same position.
     */
    static int[][] slotOffsets = new int[][] { { -44, 60 }, { -27, 74 }, { -14, 87 }, { -4, 104 }, { -2, 117 },
            { -1, 129 }, { -1, 153 }, { -3, 165 }, { -4, 177 }, { -14, 204 }, { -27, 215 }, { -44, 226 },
            { -44, 226 } };

    /**
     * Starts as the identity order 0 to 3, one entry per SLOT_COUNT; slotFrame below starts the
     * same way.
     */
    int[] slotOrder = new int[] { 0, 1, 2, 3 };

    int[] slotFrame = new int[] { 0, 1, 2, 3 };

    int blinkCounter = 0;

    int direction = 0;

    int animSteps = 0;

    boolean needsRedraw;

    public static final byte SORT_MODE_0 = 0;

    public static final byte SORT_MODE_1 = 1;

    public static final byte SORT_MODE_2 = 2;

    public static final byte SORT_MODE_3 = 3;

    public static final byte SORT_MODE_4 = 4;

    public static final byte SORT_MODE_5 = 5;

    public static final byte SORT_MODE_6 = 6;

    public static final byte SORT_MODE_7 = 7;

    public static final byte SORT_MODE_8 = 8;

    /**
     * The sort-mode values run 0 to 8 and then jump to 50.
     */
    public static final byte SORT_MODE_50 = 50;

    public static final byte SORT_ORDER_0 = 0;

    public static final byte SORT_ORDER_1 = 1;

    public static final byte SORT_ORDER_2 = 2;

    public static final byte SORT_ORDER_3 = 3;

    int[] colorPalette = new int[] { 16777215, 6514420, 16515327, 16776192 };

    static final int BAG_CAPACITY = 40;

    /**
     * Forty rows of thirty bytes, sized by literals that match BAG_CAPACITY and ITEM_LIMIT. Each
     * cell is a Java byte, so a stored value above 127 reads back as a negative number.
     */
    static byte[][] bagSlots = new byte[40][30];

    static final int SLOT_COUNT = 4;

    static final int ICON_COLUMNS = 4;

    static int maxRows = 10;

    boolean speedScale;

    int initFlag;

    static Vector tempList = null;

    /**
     * Five rows of thirty ints, the same row count as equippedFlags has entries, so one index can
     * address both.
     */
    static int[][] slotData = new int[5][30];

    static boolean[] equippedFlags = new boolean[] { false, false, false, false, false };

    static byte[] bagCategories = new byte[] { 12, 13, 11 };

    static byte[] optionSelect = new byte[] { 0, 1 };

    /**
     * Created eagerly and shared across instances, unlike tempList above, which starts null.
     */
    static Vector pendingDraws = new Vector();

    // map nodes: index, x, y, then per-node state and neighbour indices
    public static int[][] mapNodes = new int[][] {
            { 0, 72, 32, 1, -1, 1, -1, 1, -1, 1, -1, 1, -1, 3, -1, 1 },
            { 1, 110, 32, 1, -1, 1, -1, 1, -1, 1, -1, 1, -1, 4, 0, 2 },
            { 2, 148, 32, 1, -1, 1, -1, 1, -1, 1, -1, 1, -1, 7, 1, -1 },
            { 3, 72, 63, 0, 0, 1, -1, 1, -1, 1, -1, 1, 0, 6, 13, 4 },
            { 4, 110, 63, 0, 1, 1, -1, 1, -1, 1, -1, 1, 1, 5, 3, 22 },
            { 5, 110, 95, 0, 4, 1, 6, 1, -1, 1, -1, 1, 4, 11, 6, 7 },
            { 6, 72, 116, 0, 3, 1, 5, 1, -1, 1, -1, 1, 3, 16, 9, 5 },
            { 7, 148, 113, 0, 2, 1, 4, 1, -1, 1, -1, 1, 2, 8, 5, 14 },
            { 8, 148, 160, 0, 7, 1, 11, 1, -1, 1, -1, 1, 7, 17, 11, 10 },
            { 9, 43, 93, 0, 3, 1, -1, 1, -1, 1, -1, 1, 13, 18, -1, 6 },
            { 10, 179, 147, 0, 14, 1, -1, 1, -1, 1, -1, 1, 14, 15, 8, -1 },
            { 11, 110, 160, 0, 5, 1, 8, 1, -1, 1, -1, 1, 5, 17, 18, 8 },
            { 12, 148, 190, 0, 8, 1, -1, 1, -1, 1, -1, 1, 8, 23, 17, 15 },
            { 13, 43, 63, 0, 9, 1, -1, 1, -1, 1, -1, 1, -1, 9, -1, 3 },
            { 14, 179, 113, 0, 7, 1, -1, 1, -1, 1, -1, 1, 22, 10, 7, -1 },
            { 15, 179, 181, 0, 10, 1, -1, 1, -1, 1, -1, 1, 10, -1, 12, -1 },
            { 16, 85, 183, 0, 6, 1, -1, 1, -1, 1, -1, 1, 6, 20, -1, 17 },
            { 17, 110, 183, 0, 11, 1, -1, 1, -1, 1, -1, 1, 11, 19, 16, 12 },
            { 18, 43, 141, 0, 9, 1, -1, 1, -1, 1, -1, 1, 9, -1, -1, 11 },
            { 19, 110, 207, 0, 20, 1, 16, 1, 12, 1, 15, 1, 17, 24, 20, -1 },
            { 20, 57, 207, 0, 16, 1, 19, 1, -1, 1, -1, 1, 16, 21, -1, 19 },
            { 21, 80, 234, 0, 19, 1, 23, 1, -1, 1, -1, 1, 20, 24, -1, 23 },
            { 22, 179, 79, 0, 14, 1, -1, 1, -1, 1, -1, 1, -1, 14, 4, -1 },
            { 23, 148, 234, 0, 19, 1, 15, 1, -1, 1, -1, 1, 12, 24, 21, -1 },
            { 24, 110, 269, 0, 19, 0, 21, 0, 23, 0, -1, 1, 19, -1, 21, 23 } };

    /**
     * Twenty-five strings at indexes 0 to 24; entries are read by position, so their order
     * matters.
     */
    static String[] names = new String[] { "\u9010\u65e5\u8005", "\u70c8\u9b42\u5251", "\u9b54\u7259\u5251",
            "\u51c0\u5316\u5203", "\u590d\u4ec7\u8005", "\u9f99\u51a5\u5203", "\u5f71\u4e38\u5251",
            "\u661f\u8fb0\u4e4b\u5149", "\u5973\u795e\u4e4b\u7ffc", "\u65a9\u9f99\u5251", "\u5e1d\u738b\u5251",
            "\u6708\u9b54\u8840\u5203", "\u5723\u5f71\u6218\u6b4c", "\u9057\u5fd8\u4e4b\u5203",
            "\u5149\u821e\u957f\u5578", "\u6076\u9b54\u5200\u950b", "\u6b7b\u7075\u821e\u9b42",
            "\u5f71\u5578\u66b4\u6012", "\u7206\u708e\u4e4b\u6012", "\u8840\u96fe\u65cb\u6708",
            "\u9b3c\u5f71\u65a9\u6740", "\u5c60\u6740\u8840\u7075", "\u5927\u5730\u4e4b\u5149",
            "\u795e\u60a6\u65a9\u5f71", "\u6218\u9b54\u72c2\u6b4c" };

    public static int selected = 0;

    int clickCount = 0;

    static boolean hasMessage = false;

    static Vector subItems = new Vector();

    static boolean confirming = false;

    static String[] menuLabels;

    static int messageTimer = 0;

    /**
     * Nineteen weapon codes, 0 to 18, in ascending order.
     */
    int[] weaponIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };

    /**
     * Eleven codes, 44 to 54, contiguous and ascending.
     */
    int[] armorIds = new int[] { 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54 };

    /**
     * Sixteen codes, 55 to 70, ending at ITEM_CODE_70, the highest item code.
     */
    int[] accessoryIds = new int[] { 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70 };

    static Vector buyWeapons = new Vector();

    static Vector buyArmor = new Vector();

    static Vector buyAccessories = new Vector();

    /**
     * The shop cursor, mode and confirm flags below are static, so they keep their values across
     * Inventory instances.
     */
    static int cursorSlot = 0;

    static boolean buying = true;

    static boolean inShop = false;

    static int category = 0;

    static int cursor = 0;

    static boolean confirmOpen = false;

    static boolean dealDone = false;

    int scrollTop = 0;

    int visibleRows = 6;

    String description = "";

    int scrollX = 0;

    /**
     * Three rows of two four-int entries. Read as x, y, width, height, the second entry in each
     * row starts at 89 = 0 + 88 + 1, and each row's y steps by 18 = 17 + 1. This leaves a
     * one-pixel gap between neighbouring entries.
     */
    int[][][] buttonRects2 = new int[][][] { { { 0, 0, 88, 17 }, { 89, 0, 88, 17 } },
            { { 0, 18, 88, 17 }, { 89, 18, 88, 17 } }, { { 0, 36, 88, 17 }, { 89, 36, 88, 17 } } };

    public static int mainTab = 0;

    /**
     * Four rows of seven bytes, one row per SLOT_COUNT.
     */
    static byte[][] slotHeader = new byte[4][7];

    Calendar calendar;

    RecordStore recordStore;

    public static final int MENU_0 = 0;

    public static final int MENU_1 = 1;

    public static final int MENU_2 = 2;

    public static final int MENU_3 = 3;

    public static final int MENU_4 = 4;

    public static final int MENU_5 = 5;

    public static final int MENU_6 = 6;

    public static final int MENU_7 = 7;

    public static final int MENU_8 = 8;

    public static final int MENU_9 = 9;

    public static final int MENU_10 = 10;

    boolean detailMode = false;

    boolean popupOpen = false;

    boolean pendingClose = false;

    boolean actionMenuOpen = false;

    int column = 0;

    int pendingState = -1;

    boolean needsScroll = false;

    int scrollOffset = 0;

    int lineCount2 = 0;

    int wrapWidth = 12;

    static String currentText = "";

    Vector petListCache = null;

    Vector infoLines = null;

    /**
     * Thirteen four-int entries. The first three share x 0 and step y by 14 (0, 14, 28) at a size
     * of 23 by 11.
     */
    int[][] iconRects = new int[][] { { 0, 0, 23, 11 }, { 0, 14, 23, 11 }, { 0, 28, 23, 11 }, { 0, 41, 11, 11 },
            { 12, 41, 11, 11 }, { 0, 54, 11, 11 }, { 12, 54, 11, 11 }, { 24, 0, 35, 11 }, { 24, 14, 35, 11 },
            { 24, 29, 35, 11 }, { 24, 41, 35, 11 }, { 0, 66, 39, 15 }, { 0, 82, 39, 15 } };

    int upgradeCost = 0;

    boolean confirmDelete = false;

    String dialogText2 = "";

    /**
     * Two groups of five levels, all starting at zero. The field is public and static, so every
     * instance and caller shares one copy. Its shape matches maxSkillLevels and skillNames.
     */
    public static int[][] skillLevels = new int[][] { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } };

    /**
     * Every cap is 10, so levels range from 0 to 10, which indexes the eleven entries in each
     * statTable row.
     */
    int[][] maxSkillLevels = new int[][] { { 10, 10, 10, 10, 10 }, { 10, 10, 10, 10, 10 } };

    /**
     * Indexed as group, skill, then one of ten steps. Only the first step varies: 1, 5, 10, 15, 20
     * across group 0's skills and 5, 10, 15, 20, 25 across group 1's. The other nine entries in
     * every row are 1.
     */
    int[][][] costTable = new int[][][] {
            { { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 5, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 10, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
                    { 15, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 20, 1, 1, 1, 1, 1, 1, 1, 1, 1 } },
            { { 5, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 10, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 15, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
                    { 20, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 25, 1, 1, 1, 1, 1, 1, 1, 1, 1 } } };

    /**
     * Indexed as group, skill, then level 0 to 10, and the level-0 entry is always 0. For example,
     * statTable[0][3] goes 50, 70, 90 and on by 20, so level 4 gives 110.
     */
    int[][][] statTable = new int[][][] {
            { { 0, 1, 3, 5, 7, 9, 11, 13, 15, 17, 18 }, { 0, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21 },
                    { 0, 5, 8, 12, 15, 19, 22, 25, 28, 31, 34 },
                    { 0, 50, 70, 90, 110, 130, 150, 170, 190, 210, 230 },
                    { 0, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 } },
            { { 0, 30, 50, 70, 90, 110, 130, 150, 170, 190, 210 }, { 0, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26 },
                    { 0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100 },
                    { 0, 60, 80, 100, 120, 140, 160, 180, 200, 220, 240 },
                    { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 } } };

    /**
     * Five rows of eleven values with 0 at index 0, one row per skill in a group. Rows 2 and 3 are
     * identical. For example, thresholdTable[4] steps by 30 from 200, so index 3 gives 260.
     */
    public static int[][] thresholdTable = new int[][] { { 0, 10, 30, 50, 70, 90, 110, 130, 150, 170, 190 },
            { 0, 15, 25, 35, 45, 55, 65, 75, 85, 95, 105 }, { 0, 100, 120, 140, 160, 180, 200, 220, 240, 260, 280 },
            { 0, 100, 120, 140, 160, 180, 200, 220, 240, 260, 280 },
            { 0, 200, 230, 260, 290, 320, 350, 380, 410, 440, 470 } };

    /**
     * Two groups of five strings, parallel to skillLevels, so skillNames[g][s] labels the skill
     * whose level is skillLevels[g][s].
     */
    String[][] skillNames = new String[][] {
            { "\u95ea\u51fb\u96f6\u5f0f", "\u98ce\u4e91\u51b3", "\u5723\u5149\u58c1\u5792",
                    "\u5929\u4f7f\u4e4b\u7ffc", "\u795e\u9738\u65a9" },
            { "\u6c14\u529b\u4e13\u7cbe", "\u62a4\u7532\u4e13\u7cbe", "\u653b\u51fb\u4e13\u7cbe",
                    "\u751f\u547d\u4e13\u7cbe", "\u66b4\u51fb\u4e13\u7cbe" } };
}
