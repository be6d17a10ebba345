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
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStoreException;

public class Inventory {
    /**
     * Static, so every Inventory object refers to the same Game; it is null until assigned.
     * Shared by all instances and by the static helpers such as drawWrappedText, so a constructor
     * must have run before any of them is used; each new instance overwrites it.
     * Shared game instance through which player stats, flags, audio texts and the core drawing
     * helpers are reached; it must be set before any method here runs.
     */
    static Game game;



    /**
     * itemData, itemNames, itemNames2 and itemPrices all start null, so any read before they are
     * assigned throws NullPointerException.
     * One row of 30 ints per item. loadResources fills only the columns it reads from the file, and
     * every other column stays zero.
     * One int row per item. Rows added to the lists are read with [0] as the item index into itemData
     * and itemNames2, [27] as price and [28] as spirit cost.
     * Indexed by item id: column 0 gives the row used as the template, column 1 receives a
     * quantity, and column 8 of the item's own row picks the vector in loadSlot.
     * mergeStacks and fillValues read the type from the list entry's own column 8.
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
     * Index 3 is decremented by removeSlot and index 8 is the focused option in drawOptions; other
     * indices are used elsewhere.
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



    public static final int SUB_MODE_0 = 0;

    public static final int SUB_MODE_1 = 1;

    public static final int SUB_MODE_2 = 2;

    public static final int SUB_MODE_3 = 3;

    public static final int SUB_MODE_4 = 4;

    public static final int SUB_MODE_5 = 5;


    /**
     * Six values taken from 0 to 6, with 1 absent.
     */
    static int[] frameIndex = new int[] { 3, 4, 5, 0, 2, 6 };

    /**
     * Ten entries that repeat the cycle 4, 5, 0, 1, 2, 3 and wrap partway through a second pass.
     * The cycle 4,5,0,1,2,3 is repeated so that the largest lookup, start+slot+1 = 5+3+1 = 9, stays
     * inside the ten entries.
     */
    static int[] animSequence = new int[] { 4, 5, 0, 1, 2, 3, 4, 5, 0, 1 };

    /**
     * Three x,y pairs whose y values step evenly by 49: 92, 141, 190.
     * Resting positions of the three visible carousel buttons; only the middle one is drawn
     * highlighted.
     * Three {x, y} offsets, with y spaced 49 pixels apart (92, 141, 190).
     */
    static int[][] buttonOffsets = new int[][] { { -5, 92 }, { 2, 141 }, { -5, 190 } };

    /**
     * Thirteen x,y pairs in which y rises from 60 to 226. x climbs from -44 to -1 and falls back
     * to -44, mirroring around the middle entries. The last two rows are identical, so indexes 11
     * and 12 give the same position.
     * Points along the carousel arc used only during a slide. slotOrder reaches indices 0 through
     * 11 of them, three points apart per button.
     */
    static int[][] slotOffsets = new int[][] { { -44, 60 }, { -27, 74 }, { -14, 87 }, { -4, 104 }, { -2, 117 },
            { -1, 129 }, { -1, 153 }, { -3, 165 }, { -4, 177 }, { -14, 204 }, { -27, 215 }, { -44, 226 },
            { -44, 226 } };

    /**
     * Starts as the identity order 0 to 3, one entry per SLOT_COUNT; slotFrame below starts the
     * same way.
     * Scratch arrays rebuilt by drawSlots on each animation frame: which arc point each of the four
     * moving buttons sits on, and which animSequence entry it shows.
     */
    int[] slotOrder = new int[] { 0, 1, 2, 3 };

    int[] slotFrame = new int[] { 0, 1, 2, 3 };

    int blinkCounter = 0;

    int direction = 0;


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

    /**
     * Four RGB colours held per instance; 16777215 is 0xFFFFFF, the white used for all text drawn
     * here.
     */
    int[] colorPalette = new int[] { 16777215, 6514420, 16515327, 16776192 };

    static final int BAG_CAPACITY = 40;

    /**
     * Forty rows of thirty bytes, sized by literals that match BAG_CAPACITY and ITEM_LIMIT. Each
     * cell is a Java byte, so a stored value above 127 reads back as a negative number.
     * Bag of item stacks, one row per stack: byte 0 is the item id and byte 2 is the count.
     * countUsed stops at the first row whose count is below 1, so filled rows must stay packed at
     * the top.
     * 40 rows of 30 bytes, written and read whole, row by row, in the save record.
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
     * Per-slot stat rows. applyEquipStats adds a row only while the matching equippedFlags entry is
     * true.
     * Five rows of 30 ints; for rows whose equippedFlags entry is true, the first two ints are
     * also saved a second time and handed to loadSkillRow on load.
     * Five rows of 30 ints filled by loadSkillRow; drawEquippedIcons reads column 0 of rows 1 to 3
     * as the icon id.
     * One 30-int item array per equip category, filled by equipItem from the item it equips;
     * category comes from categoryOf[item[8]].
     * One row per category from categoryOf; buildLines compares an item's stat fields against
     * the same field indexes in that row.
     */
    static int[][] slotData = new int[5][30];


    static byte[] bagCategories = new byte[] { 12, 13, 11 };

    static byte[] optionSelect = new byte[] { 0, 1 };

    /**
     * Created eagerly and shared across instances, unlike tempList above, which starts null.
     */
    static Vector pendingDraws = new Vector();

    // map nodes: index, x, y, then per-node state and neighbour indices
    public static int[][] statTable = new int[][] {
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
    static String[] statNames = new String[] { "\u9010\u65e5\u8005", "\u70c8\u9b42\u5251", "\u9b54\u7259\u5251",
            "\u51c0\u5316\u5203", "\u590d\u4ec7\u8005", "\u9f99\u51a5\u5203", "\u5f71\u4e38\u5251",
            "\u661f\u8fb0\u4e4b\u5149", "\u5973\u795e\u4e4b\u7ffc", "\u65a9\u9f99\u5251", "\u5e1d\u738b\u5251",
            "\u6708\u9b54\u8840\u5203", "\u5723\u5f71\u6218\u6b4c", "\u9057\u5fd8\u4e4b\u5203",
            "\u5149\u821e\u957f\u5578", "\u6076\u9b54\u5200\u950b", "\u6b7b\u7075\u821e\u9b42",
            "\u5f71\u5578\u66b4\u6012", "\u7206\u708e\u4e4b\u6012", "\u8840\u96fe\u65cb\u6708",
            "\u9b3c\u5f71\u65a9\u6740", "\u5c60\u6740\u8840\u7075", "\u5927\u5730\u4e4b\u5149",
            "\u795e\u60a6\u65a9\u5f71", "\u6218\u9b54\u72c2\u6b4c" };


    int clickCount = 0;


    static Vector subItems = new Vector();




    /**
     * Nineteen weapon codes, 0 to 18, in ascending order.
     * itemData row indices listed for sale in each buy category; loadLists turns them into buyWeapons,
     * buyArmor and buyAccessories.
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


    static boolean buying = true;

    static boolean inShop = false;



    static boolean confirmOpen = false;



    int visibleRows = 6;


    int scrollX = 0;

    /**
     * Three rows of two four-int entries. Read as x, y, width, height, the second entry in each
     * row starts at 89 = 0 + 88 + 1, and each row's y steps by 18 = 17 + 1. This leaves a
     * one-pixel gap between neighbouring entries.
     * For row i, paintSkillMenu uses buttonRects2[i][1] when that row is mainTab and
     * buttonRects2[i][0] otherwise.
     */
    int[][][] buttonRects2 = new int[][][] { { { 0, 0, 88, 17 }, { 89, 0, 88, 17 } },
            { { 0, 18, 88, 17 }, { 89, 18, 88, 17 } }, { { 0, 36, 88, 17 }, { 89, 36, 88, 17 } } };

    public static int mainTab = 0;

    /**
     * Four rows of seven bytes, one row per SLOT_COUNT.
     * One 7-byte header per save slot (year mod 100, month 1 to 12, day, hour, minute, second,
     * level), so valid slot numbers are 0 to 3.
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

    /**
     * -1 means no skill chosen; handleTabKey sets it back to -1 on exit, to 0 on a page switch,
     * and keeps it within 0 to 4, the five columns of skillLevels.
     */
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
    int[][] iconFrames = new int[][] { { 0, 0, 23, 11 }, { 0, 14, 23, 11 }, { 0, 28, 23, 11 }, { 0, 41, 11, 11 },
            { 12, 41, 11, 11 }, { 0, 54, 11, 11 }, { 12, 54, 11, 11 }, { 24, 0, 35, 11 }, { 24, 14, 35, 11 },
            { 24, 29, 35, 11 }, { 24, 41, 35, 11 }, { 0, 66, 39, 15 }, { 0, 82, 39, 15 } };

    int upgradeCost = 0;

    boolean confirmDelete = false;

    String dialogText2 = "";

    /**
     * Two groups of five levels, all starting at zero. The field is public and static, so every
     * instance and caller shares one copy. Its shape matches maxSkillLevels and skillNames.
     * Levels that index levelTable. Row 0 feeds the query form of applyStat and row 1 feeds the
     * form that changes the player.
     * Skill levels indexed as [column][row], with two columns of five skills, matching the five
     * rows drawn by drawList.
     * Indexed [page][skill]; each level also indexes descriptions and upgradeCosts, and
     * showUpgradePrompt stops raising it once it reaches maxSkillLevels.
     * Row 0 is read by handleSkillKey; a value above 0 at a skill's index lets that skill be put
     * in a shortcut slot.
     * Row 0 is indexed by a skill id in clearEmptySlots, and a zero there means the skill is
     * unavailable, so its command slot is cleared.
     */
    public static int[][] skillLevels = new int[][] { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } };

    /**
     * Every cap is 10, so levels range from 0 to 10, which indexes the eleven entries in each
     * levelTable row.
     */
    int[][] maxSkillLevels = new int[][] { { 10, 10, 10, 10, 10 }, { 10, 10, 10, 10, 10 } };

    /**
     * Indexed as group, skill, then one of ten steps. Only the first step varies: 1, 5, 10, 15, 20
     * across group 0's skills and 5, 10, 15, 20, 25 across group 1's. The other nine entries in
     * every row are 1.
     */
    int[][][] upgradeCosts = new int[][][] {
            { { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 5, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 10, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
                    { 15, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 20, 1, 1, 1, 1, 1, 1, 1, 1, 1 } },
            { { 5, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 10, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 15, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
                    { 20, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, { 25, 1, 1, 1, 1, 1, 1, 1, 1, 1 } } };

    /**
     * Indexed as group, skill, then level 0 to 10, and the level-0 entry is always 0. For example,
     * levelTable[0][3] goes 50, 70, 90 and on by 20, so level 4 gives 110.
     */
    int[][][] levelTable = new int[][][] {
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

    /**
     * Indexed as group, skill, then level 0 to 10, parallel to skillNames and skillLevels: the text
     * for a skill at its current level, built from the same numbers as thresholdTable (energy cost
     * per use) and levelTable (its effect), so level 0 names the first level and level 10 the last.
     */
    String[][][] descriptions = new String[][][] {
            {
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b10\uff0c\u653b\u51fb\u529b\u589e\u52a01%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b10\uff0c\u653b\u51fb\u529b\u589e\u52a01%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b30\uff0c\u653b\u51fb\u529b\u589e\u52a03%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b30\uff0c\u653b\u51fb\u529b\u589e\u52a03%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b50\uff0c\u653b\u51fb\u529b\u589e\u52a05%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b50\uff0c\u653b\u51fb\u529b\u589e\u52a05%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b70\uff0c\u653b\u51fb\u529b\u589e\u52a07%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b70\uff0c\u653b\u51fb\u529b\u589e\u52a07%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b90\uff0c\u653b\u51fb\u529b\u589e\u52a09%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b90\uff0c\u653b\u51fb\u529b\u589e\u52a09%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b110\uff0c\u653b\u51fb\u529b\u589e\u52a011%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b110\uff0c\u653b\u51fb\u529b\u589e\u52a011%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b130\uff0c\u653b\u51fb\u529b\u589e\u52a013%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b130\uff0c\u653b\u51fb\u529b\u589e\u52a013%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b150\uff0c\u653b\u51fb\u529b\u589e\u52a015%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b150\uff0c\u653b\u51fb\u529b\u589e\u52a015%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b170\uff0c\u653b\u51fb\u529b\u589e\u52a017%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b170\uff0c\u653b\u51fb\u529b\u589e\u52a017%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b190\uff0c\u653b\u51fb\u529b\u589e\u52a018%", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u6d88\u8017\u6c14\u529b190\uff0c\u653b\u51fb\u529b\u589e\u52a018%" },
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b15\uff0c\u653b\u51fb\u529b\u589e\u52a03%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b15\uff0c\u653b\u51fb\u529b\u589e\u52a03%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b25\uff0c\u653b\u51fb\u529b\u589e\u52a05%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b25\uff0c\u653b\u51fb\u529b\u589e\u52a05%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b35\uff0c\u653b\u51fb\u529b\u589e\u52a07%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b35\uff0c\u653b\u51fb\u529b\u589e\u52a07%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b45\uff0c\u653b\u51fb\u529b\u589e\u52a09%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b45\uff0c\u653b\u51fb\u529b\u589e\u52a09%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b55\uff0c\u653b\u51fb\u529b\u589e\u52a011%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b55\uff0c\u653b\u51fb\u529b\u589e\u52a011%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b65\uff0c\u653b\u51fb\u529b\u589e\u52a013%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b65\uff0c\u653b\u51fb\u529b\u589e\u52a013%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b75\uff0c\u653b\u51fb\u529b\u589e\u52a015%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b75\uff0c\u653b\u51fb\u529b\u589e\u52a015%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b85\uff0c\u653b\u51fb\u529b\u589e\u52a017%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b85\uff0c\u653b\u51fb\u529b\u589e\u52a017%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b95\uff0c\u653b\u51fb\u529b\u589e\u52a019%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b95\uff0c\u653b\u51fb\u529b\u589e\u52a019%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b105\uff0c\u653b\u51fb\u529b\u589e\u52a021%", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u6d88\u8017\u6c14\u529b105\uff0c\u653b\u51fb\u529b\u589e\u52a021%" },
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b100\uff0c\u653b\u51fb\u529b\u589e\u52a05%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b100\uff0c\u653b\u51fb\u529b\u589e\u52a05%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b120\uff0c\u653b\u51fb\u529b\u589e\u52a08%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b120\uff0c\u653b\u51fb\u529b\u589e\u52a08%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b140\uff0c\u653b\u51fb\u529b\u589e\u52a012%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b140\uff0c\u653b\u51fb\u529b\u589e\u52a012%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b160\uff0c\u653b\u51fb\u529b\u589e\u52a015%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b160\uff0c\u653b\u51fb\u529b\u589e\u52a015%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b180\uff0c\u653b\u51fb\u529b\u589e\u52a019%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b180\uff0c\u653b\u51fb\u529b\u589e\u52a019%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b200\uff0c\u653b\u51fb\u529b\u589e\u52a022%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b200\uff0c\u653b\u51fb\u529b\u589e\u52a022%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b220\uff0c\u653b\u51fb\u529b\u589e\u52a025%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b220\uff0c\u653b\u51fb\u529b\u589e\u52a025%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b240\uff0c\u653b\u51fb\u529b\u589e\u52a028%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b240\uff0c\u653b\u51fb\u529b\u589e\u52a028%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b260\uff0c\u653b\u51fb\u529b\u589e\u52a031%", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b260\uff0c\u653b\u51fb\u529b\u589e\u52a031%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b280\uff0c\u653b\u51fb\u529b\u589e\u52a034%", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u6d88\u8017\u6c14\u529b280\uff0c\u653b\u51fb\u529b\u589e\u52a034%" },
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b100\uff0c\u653b\u51fb\u529b\u589e\u52a050", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b100\uff0c\u653b\u51fb\u529b\u589e\u52a050\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b120\uff0c\u653b\u51fb\u529b\u589e\u52a070", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b120\uff0c\u653b\u51fb\u529b\u589e\u52a070\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b140\uff0c\u653b\u51fb\u529b\u589e\u52a090", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b140\uff0c\u653b\u51fb\u529b\u589e\u52a090\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b160\uff0c\u653b\u51fb\u529b\u589e\u52a0110", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b160\uff0c\u653b\u51fb\u529b\u589e\u52a0110\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b180\uff0c\u653b\u51fb\u529b\u589e\u52a0130", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b180\uff0c\u653b\u51fb\u529b\u589e\u52a0130\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b200\uff0c\u653b\u51fb\u529b\u589e\u52a0150", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b200\uff0c\u653b\u51fb\u529b\u589e\u52a0150\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b220\uff0c\u653b\u51fb\u529b\u589e\u52a0170", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b220\uff0c\u653b\u51fb\u529b\u589e\u52a0170\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b240\uff0c\u653b\u51fb\u529b\u589e\u52a0190", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b240\uff0c\u653b\u51fb\u529b\u589e\u52a0190\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b260\uff0c\u653b\u51fb\u529b\u589e\u52a0210", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b260\uff0c\u653b\u51fb\u529b\u589e\u52a0210\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b280\uff0c\u653b\u51fb\u529b\u589e\u52a0230", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u6d88\u8017\u6c14\u529b280\uff0c\u653b\u51fb\u529b\u589e\u52a0230" },
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b200\uff0c\u653b\u51fb\u529b\u589e\u52a060", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b200\uff0c\u653b\u51fb\u529b\u589e\u52a060\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b230\uff0c\u653b\u51fb\u529b\u589e\u52a090", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b230\uff0c\u653b\u51fb\u529b\u589e\u52a090\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b260\uff0c\u653b\u51fb\u529b\u589e\u52a0120", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b260\uff0c\u653b\u51fb\u529b\u589e\u52a0120\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b290\uff0c\u653b\u51fb\u529b\u589e\u52a0150", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b290\uff0c\u653b\u51fb\u529b\u589e\u52a0150\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b320\uff0c\u653b\u51fb\u529b\u589e\u52a0180", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b320\uff0c\u653b\u51fb\u529b\u589e\u52a0180\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b350\uff0c\u653b\u51fb\u529b\u589e\u52a0210", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b350\uff0c\u653b\u51fb\u529b\u589e\u52a0210\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b380\uff0c\u653b\u51fb\u529b\u589e\u52a0240", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b380\uff0c\u653b\u51fb\u529b\u589e\u52a0240\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b410\uff0c\u653b\u51fb\u529b\u589e\u52a0270", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b410\uff0c\u653b\u51fb\u529b\u589e\u52a0270\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b440\uff0c\u653b\u51fb\u529b\u589e\u52a0300", "\u672c\u7ea7\u6d88\u8017\u6c14\u529b440\uff0c\u653b\u51fb\u529b\u589e\u52a0300\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6d88\u8017\u6c14\u529b470\uff0c\u653b\u51fb\u529b\u589e\u52a0330", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u6d88\u8017\u6c14\u529b470\uff0c\u653b\u51fb\u529b\u589e\u52a0330" }
            },
            {
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a030\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a030\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a050\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a050\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a070\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a070\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a090\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a090\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a0110\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a0110\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a0130\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a0130\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a0150\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a0150\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a0170\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a0170\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a0190\u70b9", "\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a0190\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u6c14\u529b\u503c\u589e\u52a0210\u70b9", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u6c14\u529b\u503c\u589e\u52a0210\u70b9" },
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b8%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b8%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b10%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b10%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b12%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b12%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b14%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b14%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b16%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b16%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b18%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b18%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b20%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b20%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b22%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b22%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b24%", "\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b24%\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u9632\u5fa1\u529b26%", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u589e\u52a0\u9632\u5fa1\u529b26%" },
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b10\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b10\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b20\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b20\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b30\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b30\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b40\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b40\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b50\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b50\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b60\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b60\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b70\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b70\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b80\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b80\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b90\u70b9", "\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b90\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u653b\u51fb\u529b100\u70b9", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u589e\u52a0\u653b\u51fb\u529b100\u70b9" },
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b60\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b60\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b80\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b80\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b100\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b100\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b120\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b120\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b140\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b140\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b160\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b160\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b180\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b180\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b200\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b200\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b220\u70b9", "\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b220\u70b9\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a0\u751f\u547d\u529b240\u70b9", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u589e\u52a0\u751f\u547d\u529b240\u70b9" },
                    { "\u6280\u80fd\u672a\u5f00\u542f\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a02%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a02%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a03%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a03%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a04%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a04%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a05%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a05%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a06%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a06%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a07%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a07%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a08%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a08%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a09%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a09%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a010%\u7684\u66b4\u51fb\u7387", "\u672c\u7ea7\u589e\u52a010%\u7684\u66b4\u51fb\u7387\uff0c\u4e0b\u4e00\u7b49\u7ea7\u589e\u52a011%\u7684\u66b4\u51fb\u7387", "\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7\uff0c\u672c\u7ea7\u589e\u52a011%\u7684\u66b4\u51fb\u7387" }
            } };

    /*
     * Declares only data and no methods: rectangle and coordinate tables, per-category and per-skill
     * lookup tables, localized text, and cursor, selection and paging state. Static fields are shared
     * by every Inventory instance and keep their values across instances, while the instance fields
     * belong to one object. Several tables are parallel: the five-entry arrays and the five-row tables
     * line up by index, and the five-row tables' ten columns share the same per-column index.
     */

	/**
	 * Nineteen entries; after the first seven, the values 44, 48, 52 and 53 each repeat three
	 * times in a row.
	 * Passed one by one to loadSlot with quantity 0 by loadAllSlots; a repeated id is passed once
	 * for each time it appears.
	 */
	int[] menuItemIds = { 0, 6, 12, 19, 20, 21, 59, 44, 44, 44, 48, 48, 48, 52,
			52, 52, 53, 53, 53 };
	/**
	 * A raw Vector; it starts null, unlike the other static Vectors, which are created here.
	 * Scratch vector rebuilt and emptied on every loadSkillRow call.
	 */
	static Vector cache = null;
	static int currentTab = 0;
	public static final int MAX_TIER = 3;
	static Vector clickables = new Vector();
	static Vector activeList = new Vector();
	String selectedName = "";
	boolean inEquipMode = true;
	int cursor2 = 0;
	int keyCode = 0;
	int emptySlotValue = -1;
	/**
	 * Holds the same six values as SLOT_IDS but is neither public nor final, so it can change
	 * while SLOT_IDS keeps its starting contents unless its elements are assigned.
	 * Entries 2 to 5 are the command slots drawn by drawSlotsAt; a negative entry leaves that slot
	 * empty.
	 * drawItemInfo draws the first two entries as item icons and the rest as command icons,
	 * skipping negative entries; resetEquipment copies SLOT_IDS back in.
	 * Shortcut slots. cursor2 moves over indices 2 to 5 in equip mode, and handleSkillKey checks
	 * only those indices for duplicates.
	 * Quick-use ids: entries 0 and 1 are consumable item ids that are counted and used from
	 * armors, and entries 2 to 5 are skill ids passed to equipItem. A value of -1 means the slot
	 * is empty.
	 */
	static int[] commandSlots = { 44, 48, 0, 1, 2, 3 };
	public static final int[] SLOT_IDS = { 44, 48, 0, 1, 2, 3 };
	static int[][] messageFrames = { { 0, 0, 121, 14 }, { 0, 14, 121, 14 },
			{ 0, 28, 121, 14 }, { 0, 42, 57, 14 }, { 0, 56, 57, 14 },
			{ 57, 42, 57, 14 }, { 57, 56, 57, 14 }, { 0, 71, 49, 13 },
			{ 0, 85, 94, 13 }, { 57, 71, 57, 14 }, { 0, 99, 72, 13 },
			{ 0, 113, 83, 13 }, { 0, 127, 44, 13 } };
	boolean dirty = false;
	public static int detailIndex = 0;
	public static int borderColor = 0;
	public static final int CAT_WEAPON = 0;
	public static final int CAT_ARMOR = 1;
	public static final int CAT_SHOE = 2;
	public static final int CAT_GLOVE = 3;
	public static final int CAT_MEDICINE = 4;
	public static final int CAT_SPECIAL = 5;
	public static final int CAT_TASK = 6;
	int cursorRow = 0;
	int[][] spriteRects = { { 0, 0, 18, 18 }, { 4, 20, 12, 14 },
			{ 19, 0, 27, 15 }, { 19, 18, 27, 15 }, { 49, 0, 32, 48 },
			{ 0, 35, 23, 11 }, { 87, 18, 13, 21 }, { 34, 50, 68, 20 },
			{ 34, 35, 13, 9 }, { 82, 0, 14, 9 }, { 0, 47, 34, 11 } };
	/**
	 * Nine names, paired by index with the nine entries of categoryOf and the nine rows of
	 * gridCounts.
	 * Indexed by item[8] to label the item's type in buildItemInfo.
	 */
	String[] categoryNames = { "武器", "配饰", "武器", "盔甲", "鞋子", "手套", "药品",
			"特殊", "任务" };
	/**
	 * Maps each categoryNames index to a CAT_ constant; CAT_TASK is not among these values.
	 * Maps item[8] to the slotData and equippedFlags row used by equipItem; for example type 3
	 * maps to category 1.
	 * Maps an item type (entry[8]) to a category. buildLines uses it to pick the slotData row, and
	 * drawItemCard uses it, capped at 2, to pick the header art strip.
	 */
	int[] categoryOf = { CAT_WEAPON, CAT_GLOVE, CAT_WEAPON, CAT_ARMOR,
			CAT_SHOE, CAT_MEDICINE, CAT_SPECIAL, CAT_SPECIAL, CAT_SPECIAL };
	Vector descLines = new Vector();
	int lineCount = 0;
	/**
	 * Selects the overlay in drawItemCard: 1 is a two-line message, 2 is the gem list, 3 and 4 are
	 * dialogs, 5 is a one-line message, and any other value shows nothing.
	 * Cleared together with effectCounter and effectActive when menu option 4 is chosen.
	 */
	int effectStep = 0;
	/**
	 * Index 0 to 3 of the socket that gets the blinking outline.
	 */
	int effectCounter = 0;
	String[] dialogText = { "", "" };
	boolean effectActive = false;
	/**
	 * Four prices, one per tier index 0 through MAX_TIER.
	 * Cost in Game.bonusPoints to open socket 0 to 3, indexed by effectCounter; opening socket 1
	 * costs 2000.
	 */
	int[] priceTable = { 500, 2000, 3000, 4000 };
	int[][] iconRects = { { 80, 0, 8, 10 }, { 88, 0, 8, 10 } };
	int[] barRect = { 80, 0, 8, 8 };
	int[][] tileFrames = { { 0, 0, 70, 11 }, { 0, 12, 46, 11 } };
	int[][] bodyRects = { { 0, 0, 23, 25 }, { 35, 0, 22, 19 } };
	/**
	 * The first ten pairs, (11,24) through (68,41), appear again as the last ten.
	 */
	int[][] tileCoords = { { 11, 24 }, { 11, 16 }, { 24, 16 }, { 40, 16 },
			{ 37, 32 }, { 37, 41 }, { 56, 16 }, { 68, 16 }, { 68, 32 },
			{ 68, 41 }, { 24, 26 }, { 11, 48 }, { 24, 48 }, { 34, 48 },
			{ 40, 32 }, { 56, 32 }, { 53, 48 }, { 69, 32 }, { 69, 16 },
			{ 11, 64 }, { 24, 64 }, { 37, 64 }, { 37, 48 }, { 40, 32 },
			{ 53, 32 }, { 53, 48 }, { 53, 57 }, { 56, 16 }, { 43, 16 },
			{ 69, 16 }, { 69, 32 }, { 69, 48 }, { 72, 57 }, { 85, 57 },
			{ 85, 48 }, { 11, 32 }, { 24, 32 }, { 37, 32 }, { 37, 48 },
			{ 37, 58 }, { 40, 16 }, { 28, 16 }, { 53, 16 }, { 53, 32 },
			{ 56, 41 }, { 69, 48 }, { 69, 32 }, { 72, 57 }, { 85, 57 },
			{ 10, 90 }, { 10, 80 }, { 25, 80 }, { 40, 80 }, { 56, 80 },
			{ 72, 80 }, { 86, 80 }, { 37, 64 }, { 37, 48 }, { 37, 32 },
			{ 40, 16 }, { 25, 16 }, { 10, 16 }, { 10, 25 }, { 56, 16 },
			{ 53, 25 }, { 72, 16 }, { 86, 16 }, { 86, 32 }, { 86, 40 },
			{ 11, 24 }, { 11, 16 }, { 24, 16 }, { 40, 16 }, { 37, 32 },
			{ 37, 41 }, { 56, 16 }, { 68, 16 }, { 68, 32 }, { 68, 41 } };
	/**
	 * The second entry is an empty array, so code must check its length before reading a pair from
	 * it.
	 * For each tile kind, a list of extra sprites as {tileCoords index, bodyRects index}; kind 1
	 * has none.
	 */
	int[][][] animFrames = { { { 9, 1 } }, new int[0][], { { 18, 1 } },
			{ { 34, 1 } }, { { 48, 1 } }, { { 68, 1 } }, { { 78, 1 } } };
	int attackCount = 0;
	int defenseCount = 0;
	/**
	 * All x values are 87; y steps by 32 for the first three entries and by 49 for the last two.
	 * Offsets from the menu origin for the five focusable rows of the settings panel, top to
	 * bottom.
	 */
	int[][] menuPositions = { { 87, 64 }, { 87, 96 }, { 87, 128 },
			{ 87, 177 }, { 87, 226 } };
	/**
	 * A two-by-two grid: x is 110 or 168 and y is 160 or 209.
	 * Entries 0 and 1 are the pair of buttons for tabState, and entries 2 and 3 are the pair for
	 * score. The highlight is indexed by the state value, or by the value plus 2 for the second
	 * pair.
	 */
	int[][] bottomButtonPos = { { 110, 160 }, { 168, 160 }, { 110, 209 },
			{ 168, 209 } };
	int tabState = 0;
	boolean confirmed = false;
	boolean showingDetail = false;
	boolean inBattle = false;
	int maxSlots = 8;
	int pageIndex = 0;
	int pageCount = 0;
	int[][] panelRects = { { 0, 14, 69, 15 }, { 71, 14, 49, 15 },
			{ 0, 30, 69, 15 }, { 71, 30, 49, 15 }, { 0, 46, 69, 15 },
			{ 71, 46, 49, 15 }, { 0, 78, 69, 15 }, { 71, 78, 49, 15 },
			{ 0, 62, 69, 15 }, { 71, 62, 49, 15 }, { 0, 94, 15, 11 },
			{ 23, 94, 15, 11 }, { 73, 94, 15, 11 }, { 96, 94, 15, 11 },
			{ 0, 0, 54, 13 }, { 71, 0, 54, 13 } };
	static String[] helpTexts = {
			"1，3，7，9号按键施放技能（技能为自定义按键可更改）",
			"方向上键或2号按键向上移动", "方向左键或4号按键向左移动",
			"中间键或5号按键攻击", "方向右键或6号按键向右移动", "方向下键或8号按键向下移动",
			"0号按键释放宠物技能", "*号按键生命药剂（自定义按键可更改）",
			"#号按键气力药剂（自定义按键可更改）", "左软键：进入菜单/确定", "右软键：返回" };
	/**
	 * One row per skill: two short labels and a description, aligned by row with descriptions2,
	 * delayTable and spawnTable.
	 */
	String[][] skillTexts = { { "雅咒", "冲击波",
			"恶魔蒂鲁尔被圣光净化所变成的宠物，虽然形态变小了，但是体内仍然蕴蕴含着强大的力量" },
			{ "幻咒", "时间锁定", "被净化后的蒂鲁尔之眼，所有的力量都聚集在中间的眼球当中" },
			{ "焚咒", "毁灭之火", "恶魔的化生，诞生于黑暗之火中，发出的火焰能烧毁一切物质" },
			{ "冰咒", "冰柱",
					"非常可爱的龙型精灵，与之前的它判若两人，三个头颅已经融合成一个，所有的力量都聚集在头部的中间的宝石上" },
			{ "魅咒", "恶魔之爪", "没有身体的灵魂，被黑色谜团包围着，只能看见谜团中红色的眼睛" } };
	/**
	 * Five skills by ten levels; within a row the text changes only where the level changes a
	 * number in it.
	 */
	String[][] descriptions2 = {
			{ "从口中喷出三道巨大的能量光球攻击敌人", "从口中喷出三道巨大的能量光球攻击敌人",
					"从口中喷出三道巨大的能量光球攻击敌人", "从口中喷出三道巨大的能量光球攻击敌人",
					"从口中喷出三道巨大的能量光球攻击敌人", "从口中喷出三道巨大的能量光球攻击敌人",
					"从口中喷出三道巨大的能量光球攻击敌人", "从口中喷出三道巨大的能量光球攻击敌人",
					"从口中喷出三道巨大的能量光球攻击敌人", "从口中喷出三道巨大的能量光球攻击敌人" },
			{ "所有的敌人都会定住2秒", "所有的敌人都会定住3秒", "所有的敌人都会定住4秒",
					"所有的敌人都会定住5秒", "所有的敌人都会定住6秒", "所有的敌人都会定住7秒",
					"所有的敌人都会定住8秒", "所有的敌人都会定住9秒", "所有的敌人都会定住10秒",
					"所有的敌人都会定住11秒" },
			{ "从地下冒出4个巨大的火焰", "从地下冒出5个巨大的火焰", "从地下冒出6个巨大的火焰",
					"从地下冒出7个巨大的火焰", "从地下冒出8个巨大的火焰", "从地下冒出9个巨大的火焰",
					"从地下冒出10个巨大的火焰", "从地下冒出11个巨大的火焰", "从地下冒出12个巨大的火焰",
					"从地下冒出13个巨大的火焰" },
			{ "笔直的方向会从地面上射出一道道的冰锥", "笔直的方向会从地面上射出一道道的冰锥",
					"笔直的方向会从地面上射出一道道的冰锥", "笔直的方向会从地面上射出一道道的冰锥",
					"笔直的方向会从地面上射出一道道的冰锥", "笔直的方向会从地面上射出一道道的冰锥",
					"笔直的方向会从地面上射出一道道的冰锥", "笔直的方向会从地面上射出一道道的冰锥",
					"笔直的方向会从地面上射出一道道的冰锥", "笔直的方向会从地面上射出一道道的冰锥" },
			{ "主角四周出现4个恶魔之爪", "主角四周出现4个恶魔之爪", "主角四周出现4个恶魔之爪",
					"主角四周出现6个恶魔之爪", "主角四周出现6个恶魔之爪", "主角四周出现6个恶魔之爪",
					"主角四周出现8个恶魔之爪", "主角四周出现8个恶魔之爪", "主角四周出现8个恶魔之爪",
					"主角四周出现8个恶魔之爪" } };
	public static int cursorIndex = 0;
	/**
	 * Every entry starts at -1, a value below any array index.
	 * A negative entry at cursorIndex blocks page 3: paintMenu skips drawing it and onKeyCode refuses
	 * to open it.
	 * Five per-slot values that start at -1 and are saved and restored with the slot.
	 * Pet id held by each of the five team slots, or -1 if the slot is empty. removePetAt keeps
	 * the filled slots contiguous from index 0.
	 */
	public static int[] petIds = { -1, -1, -1, -1, -1 };
	public static int slotCursor = 0;
	public static int[] levelCounts = { 0, 0, 0, 0, 0 };
	/**
	 * From 600, each threshold rises by 200 up to 2400; the eleventh and last entry is far larger
	 * than the rest.
	 */
	public static int[] expThresholds = { 600, 800, 1000, 1200, 1400, 1600,
			1800, 2000, 2200, 2400, 16777215 };
	public static int equippedValue = 0;
	/**
	 * Each row drops by 50 per column, e.g. row 0 runs from 1200 at column 0 to 750 at column 9.
	 */
	public static int[][] delayTable = {
			{ 1200, 1150, 1100, 1050, 1000, 950, 900, 850, 800, 750 },
			{ 2000, 1950, 1900, 1850, 1800, 1750, 1700, 1650, 1600, 1550 },
			{ 1600, 1550, 1500, 1450, 1400, 1350, 1300, 1250, 1200, 1150 },
			{ 1600, 1550, 1500, 1450, 1400, 1350, 1300, 1250, 1200, 1150 },
			{ 2000, 1950, 1900, 1850, 1800, 1750, 1700, 1650, 1600, 1550 } };
	/**
	 * Row 0 rises by 1 per column, row 1 by 10 and rows 2 to 4 by 2.
	 */
	public static int[][] spawnTable = {
			{ 104, 105, 106, 107, 108, 109, 110, 111, 112, 113 },
			{ 20, 30, 40, 50, 60, 70, 80, 90, 100, 110 },
			{ 106, 108, 110, 112, 114, 116, 118, 120, 122, 124 },
			{ 108, 110, 112, 114, 116, 118, 120, 122, 124, 126 },
			{ 110, 112, 114, 116, 118, 120, 122, 124, 126, 128 } };
	public static int[] indexes = { 0, 1, 2, 3, 4 };
	/**
	 * Five offsets that alternately step by 29 and 30.
	 * X offsets of the five team icons on the detail screen, spaced roughly 29 to 30 pixels apart.
	 */
	int[] lineOffsets = { 0, 29, 59, 88, 118 };
	/**
	 * The rectangles sit side by side: each x equals the previous x plus the previous width, e.g.
	 * 28+33=61 and 61+29=90.
	 * Rectangles as {x, y, width, height} laid side by side: each x is the previous x plus its
	 * width, so 0+28=28, 28+33=61 and 61+29=90.
	 * Animation frames for pet 0 in image 43, with flags giving an extra x shift for each frame of
	 * the same index.
	 */
	public static int[][] doorRects = { { 0, 0, 28, 30 }, { 28, 0, 33, 30 },
			{ 61, 0, 29, 30 }, { 90, 0, 31, 30 } };
	/**
	 * Four entries, one per doorRects entry.
	 */
	public static byte[] flags = { 2, 0, 1, 2 };
	public static int[][] slotRects = { { 0, 0, 23, 23 }, { 23, 0, 23, 23 },
			{ 46, 0, 23, 23 } };
	/**
	 * Laid out the same way as doorRects: 27, 27+26=53, 53+25=78.
	 * Frames for pets 2 and 6 in image 45, with dirCodes giving an x shift for each frame.
	 */
	public static int[][] rectTable = { { 0, 0, 27, 33 }, { 27, 0, 26, 33 },
			{ 53, 0, 25, 33 }, { 78, 0, 27, 33 } };

    /*
     * Runs a six-page game menu whose page number is kept in the static battleMode, together with the
     * item table loaded from "/dat/item.dat" and a byte-row bag of item stacks. While exitRequested is
     * true, a carousel of page buttons owns input: onKeyCode moves fontIndex around 0..5 and starts a
     * three-frame slide that drawSlots plays out. Otherwise menuKey sends keys to the current page's
     * handler. paintMenu draws the frame and then that page every tick. Equipment and skill bonuses reach
     * the player through applyEquipStats, which must run after setDifficulty so that the sums are
     * built on top of the values it sets.
     */

   /**
    * Preview figure that updateOption positions and paints; the constructor sets its kind to 100
    * and updateOption changes it for some options.
    */
   Enemy hero;
   public static final byte padding = 26;
   /**
    * loadResources appends the exception text here when loading fails, so it collects one suffix per
    * failed load.
    */
   String statusText = "kbz";
   public static final byte modeNormal = 3;
   public static final byte codeP = 14;
   public static final byte ANCHOR_CENTER = 18;
   public static final byte ANCHOR_RIGHT = 45;
   /**
    * Current carousel entry, kept in 0..5 by wrap-around in onKeyCode. It is also the start offset
    * into animSequence for drawSlots.
    */
   static int fontIndex;
   /**
    * Selects the page that paintMenu draws and that menuKey dispatches to. onKeyCode copies fontIndex
    * into it on every carousel step, so the page changes as soon as the slide starts.
    */
   static int battleMode;
   /**
    * True while the page carousel has input focus; false hands keys to the page handler chosen by
    * battleMode.
    * When true, drawItemCard and drawAnimatedBadge stop advancing animStep, which freezes the
    * socket blink and the badge bob.
    */
   public static boolean exitRequested = false;
   /**
    * Remaining slide frames; onKeyCode sets it to 3 and drawSlots decrements it once per draw.
    */
   int animSteps = 0;
   public static final byte TAB_INDEX = 7;
   static Vector pendingMessages = new Vector();
   public static final int PADDING = 10;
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

   /**
    * Stores the owner in the shared static field and builds the preview hero from it.
    */
   public Inventory(Game owner) {
      game = owner;
      this.hero = new Enemy(game);
      this.hero.kind = 100;
   }

   public void loadResources() {
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/dat/item.dat"));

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
            stream.readFully(nameBytes);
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
      } finally {
         try {
            stream.close();
         } catch (Exception e) {
         }
      }
   }

   /**
    * Switches to scene 23 and gives input to the carousel. Mode 4 starts the carousel on entry 4,
    * every other mode on entry 0, and no button is selected.
    */
   public static void enterMode(int mode) {
      GameCanvas.changeState((byte)23);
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
      game.view.drawScrollingBackground(122, y + 7, 1, 2);
      game.view.drawScrollingBackground(122, y + 240 + 80 - 24, 1, 2);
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
   public void paintMenu() {
      this.drawFrame(TileMapView.scrollX, TileMapView.scrollY, battleMode);
      switch (battleMode) {
         case 0:
            this.drawButtons(TileMapView.scrollX, TileMapView.scrollY);
            break;
         case 1:
            this.drawInventory(TileMapView.scrollX, TileMapView.scrollY);
            break;
         case 2:
            this.drawPanel(TileMapView.scrollX, TileMapView.scrollY, 5);
            break;
         case 3:
            if (petIds[cursorIndex] < 0) {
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
   public void menuKey(int key) {
      if (exitRequested) {
         this.onKeyCode(key);
      } else {
         switch (battleMode) {
            case 0:
               this.handleSoftKey(key);
               break;
            case 1:
               this.handleInventoryKey(key);
               break;
            case 2:
               this.handleKey(key);
               break;
            case 3:
               this.handleDetailKey(key);
               break;
            case 4:
               this.onSpecialKey(key);
               break;
            case 5:
               this.handleKey2(key);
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
            GameCanvas.changeState((byte)7);
            break;
         case -6:
         case -5:
         case 53:
            // Entries 0 and 4 cannot be opened. Entry 3 opens only when petIds[cursorIndex] is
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
                  if (petIds[cursorIndex] < 0) {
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
      listOffset = 0;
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
            game.player.verticalDrift = game.player.verticalDrift + slotData[slot][13];
            game.player.verticalDrift = game.player.verticalDrift + slotData[slot][24];
            game.player.shakeChance = game.player.shakeChance + slotData[slot][14];
            game.player.shakeChance = game.player.shakeChance + slotData[slot][23];
            game.player.health = game.player.health + slotData[slot][6];
            game.player.maxHealth = game.player.maxHealth + slotData[slot][6];
            game.player.energy = game.player.energy + slotData[slot][7];
            game.player.maxEnergy = game.player.maxEnergy + slotData[slot][7];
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
               return levelTable[0][4][skillLevels[0][4]];
         }
      } else {
         switch (stat) {
            case 0:
               int bonus = levelTable[1][stat][skillLevels[1][stat]];
               game.player.energy += bonus;
               game.player.maxEnergy += bonus;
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
               game.player.maxHealth += bonus;
               break;
            case 4:
               bonus = game.player.shakeChance * levelTable[1][stat][skillLevels[1][stat]] / 100;
               game.player.shakeChance += bonus;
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
         game.gameCore.drawGlyphsAt(lines[line], x, y + line * 20, 20, color, 20);
      }
   }

   public void drawOptions(int x, int y) {
      for (int option = 0; option < 4; option++) {
         // Lays the four options out in a 2x2 grid, 86 pixels between columns and 27 between rows,
         // so option 3 lands at x+96, y+52. equipSlots[8] chooses the focused one.
         this.drawButton(x + 10 + option % 2 * 86, y + 25 + option / 2 * 27, option, equipSlots[8] == option, optionSelect[0] == option, optionSelect[1] == option);
      }

      game.gameCore.drawGlyphsAt("\u63097/9\u952e\u8bbe\u7f6e", x + 88, y + 175, 17, 16771679, 11);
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
               this.hero.stateAnimIndex = 0;
               this.initFlag++;
            }
            break;
         case 1:
            if (this.initFlag == 0) {
               this.hero.posX = x;
               this.hero.posY = y;
               this.hero.nextState = 13;
               this.hero.stateCode = 13;
               this.hero.stateAnimIndex = 0;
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
               this.hero.stateAnimIndex = 0;
               this.initFlag++;
            }
            break;
         case 3:
            if (this.initFlag == 0) {
               this.hero.posX = x;
               this.hero.posY = y;
               this.hero.nextState = 20;
               this.hero.stateCode = 20;
               this.hero.stateAnimIndex = 0;
               this.initFlag++;
            }
      }

      this.hero.update();
      this.hero.render();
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

   public void paintItemMenu(int x, int y, int layer) {
      // Both counters advance once per draw and act as frame clocks.
      this.clickCount++;
      messageTimer++;
      RenderUtil.enqueueImageAt(252, x, y, 20, (byte)0, layer);

      for (int icon = 0; icon < statTable.length; icon++) {
         // Icons whose fourth column is 0 or less are not drawn.
         if (statTable[icon][3] > 0) {
            this.drawFrameAlt(x + statTable[icon][1], y + statTable[icon][2], 19 + statTable[icon][0], layer + 1, false);
         }
      }

      // The cursor hides for three draws out of every nine: with clickCount 0 to 2 it is hidden,
      // from 3 to 8 it is shown, and from 9 to 11 it is hidden again.
      if (this.clickCount / 3 % 3 > 0) {
         drawFrame(x + statTable[selected][1], y + statTable[selected][2], 1, layer + 1);
      }

      this.drawSlotIcon(x + 10, y + 290 - 3, 5, 20, (byte)0, layer + 1);
      this.drawSlotIcon(x + 35, y + 290 - 7, 7, 20, (byte)0, layer + 1);
      drawButton(1, game.bonusPoints, x + 45, y + 290, 10, 20, true);
      this.drawSlotIcon(x + 140, y + 290 - 10, 6, 20, (byte)0, layer + 1);
      this.drawSlotIcon(x + 160, y + 290 - 7, 7, 20, (byte)0, layer + 1);
      drawButton(6, activeSlot, x + 170, y + 290, 10, 20, true);
      // While confirming, the item panel replaces the normal popup. An optional message box is
      // sized to its text plus 10 pixels and centred in the 240-pixel width.
      if (confirming) {
         this.drawItemPanel(40, 30, true, layer + 5);
         if (hasMessage) {
            int boxWidth = GameCanvas.smallFont.stringWidth(menuLabels[0]) + 10;
            this.drawBorder((240 - boxWidth) / 2, 155, boxWidth, 30, layer + 6);
            game.gameCore.drawGlyphsAt(menuLabels[0], 120, 160, 17, 16777215, layer + 7);
         }
      } else {
         this.drawPopup(selected, layer + 5);
      }

      this.drawTabButton(x + 240 - 30, y + 320 - 16, 5, true, true, layer + 2);
      this.drawTabButton(x + 2, y + 320 - 16, 4, true, true, layer + 2);
   }

    /*
     * Runs an in-game shop screen and a prerequisite-gated unlock grid that share static selection and
     * dialog state. A three-entry tab menu (onKeyTab, paintBattleIntro) enters buy or sell mode. battleStartKey
     * then routes keys to onKeyList for the vector picked by buying and category, and onKeyList hands
     * keys to onKeyDeal while the confirm dialog is open. paintBattle redraws the same state every
     * frame, so cursor, scrollTop and category must always index the current vector. The unlock grid
     * is driven by itemMenuKey over statTable rows; canUnlock and showRequirements fill menuLabels,
     * which both drawPopup and the shop dialog display.
     */

    
    
    /**
     * Lines of text shown in the shop confirm dialog and in the unlock popup; each key handler
     * replaces the whole array rather than editing it.
     */
    static String[] menuLabels;
    /**
     * Reset to 0 whenever a new message is set; drawPopup draws nothing while it is below 10.
     */
    static int messageTimer = 0;
    /**
     * True once a buy or sell has been attempted in the open dialog; further confirm presses are
     * ignored until the cancel key (-7) clears it.
     */
    static boolean dealDone = false;

    /**
     * True while an unlock is awaiting its second confirm press; direction keys are ignored while
     * it is set. canUnlock clears it as a side effect.
     */
    static boolean confirming = false;

/**
 * Index of the current statTable row in the unlock grid.
 */
public static int selected = 0;
/**
 * When set, the next key press in itemMenuKey only dismisses the message and does nothing else.
 */
static boolean hasMessage = false;


 public final static byte longCode = 7; 

public final static byte ICON_SIZE2 = 16; 





/**
 * Highlighted entry (0 buy, 1 sell, 2 back) of the tab menu shown while inShop is false.
 * The shop cursor, mode and confirm flags below are static, so they keep their values across
 * Inventory instances.
 */
static int shopTab = 0;
/**
 * Selected list tab 0..2; with buying it picks which of the six vectors is listed, drawn and
 * traded.
 */
static int category = 0; 
/**
 * Absolute index of the highlighted item in the current vector, not relative to scrollTop.
 */
static int cursor = 0;

/**
 * Index of the first visible row; onKeyList keeps cursor inside
 * scrollTop..scrollTop+visibleRows-1.
 */
int scrollTop = 0; 
/**
 * Ticker text built by refreshDetail; scrollX is its horizontal offset, moved by paintBattle.
 */
String description = "";



public static final int DEFAULT_COUNT = 4;
Vector cachedList = null;
/**
 * Sell-mode vectors for categories 0, 1 and 2 respectively; items are removed from them in place
 * when sold.
 */
static Vector bagItems = new Vector();

/**
 * Rebuilds the three buy vectors from scratch, so repeated entries into buy mode never duplicate
 * rows. itemData must already be loaded.
 */
void loadLists() {
    
        buyWeapons.removeAllElements();
        for (int i = 0; i < weaponIds.length; i++) {
            addItem(itemData[weaponIds[i]],buyWeapons);
        }
    
        buyArmor.removeAllElements();
        for (int i = 0; i < armorIds.length; i++) {
            addItem(itemData[armorIds[i]],buyArmor);
        }
    
        buyAccessories.removeAllElements();
        for (int i = 0; i < accessoryIds.length; i++) {
            addItem(itemData[accessoryIds[i]],buyAccessories);
        }
    
    }
public void paintBattleIntro(int centerX, int centerY, int depth) {
        String[] tabNames = {"购买", "出售", "返回"};
        // Places an 80x90 box centred on (centerX+120, centerY+160), i.e. the middle of a 240x320
        // area; each tab is 30 px below the last.
        int panelX = centerX + 120 - 40;
        int panelY = centerY + 160 - 40;
        int panelW = 80;
        
        drawBorder(panelX, panelY, panelW, 90, depth + 2);
        for (int i = 0; i < 3; i++) {
            drawPanel(panelX + 2, panelY + i * 30 + 3, panelW - 4, 24, shopTab == i ? 1 : 0, depth + 3);
            // The text colour switches to 65280 for the tab equal to shopTab.
            RenderUtil.drawText((byte) 4, tabNames[i], panelX + 40, panelY + i * 30 + 5, 17, shopTab == i ? 65280 : 16777215, depth + 4);
        }
}


public void onResume() {
}

public void paintBattle(int centerX, int centerY, int depth) {

        RenderUtil.enqueueImageAt(123, centerX, centerY, 20, (byte)0, depth);
        String[] tabNames = {"购买", "出售"};
        drawBorder(centerX+120-50, centerY+3, 100, 30, depth);
        if (buying) {
            RenderUtil.drawText((byte)4, tabNames[0], centerX+120, centerY+5, 17, 0xFFFFFF, depth+1);
        } else {
            RenderUtil.drawText((byte)4, tabNames[1], centerX+120, centerY+2, 17, 0xFFFFFF, depth+1);
        }
        RenderUtil.enqueueImageAt(118, centerX+120, centerY+160, 3, (byte)0, depth+1);


        int moneyX = centerX+120-50;
        int moneyY = centerY+320-30;
        drawBorder(moneyX, moneyY, 100, 25, depth+2);
        drawSlotIcon(moneyX+10, moneyY + 5, 5, 20, (byte) 0, depth + 3);
        // Shows Game.bonusPoints inside the money box at the bottom of the panel.
        drawButton(1, Game.bonusPoints, moneyX+40, moneyY + 8, depth + 3, 20, true);






        if (buying) {
            drawBuyList(centerX+120-88, centerY+40, depth+10);
        } else {
            drawSellList(centerX+120-88, centerY+40, depth+10);
        }
        
        // The mode button at the bottom left appears only inside a list; button 5 at the bottom
        // right is drawn in both states.
        if (inShop) {
            if (buying) {
                drawTabButton(centerX+2, centerY+320-16, 6, true, true, depth+2);
            } else {
                drawTabButton(centerX+2, centerY+320-16, 7, true, true, depth+2);
            }

        }

                    drawTabButton(centerX+240-30, centerY+320-16, 5, true, true, depth+2);
            

        // Scrolling description ticker; wraps around once it has left the clip area.
        int w = GameCanvas.smallFont.stringWidth(description);
        // Moves 2 px left per frame and wraps once the right edge passes x=40, e.g. w=100 and
        // scrollX=-62 gives 38<40, so scrollX becomes 200.
        scrollX -= 2;
        if (scrollX + w < 40) {
            scrollX = 200;
        }

        Game.gameCore.drawGlyphsWithShadow(description, centerX+scrollX, centerY+250, centerX+42, centerY+245, 163, 30, 20, 0xFFFFFF, depth+100);

        // dealDone switches the dialog box variant, so the result message is drawn in a different
        // box from the question.
        if (confirmOpen) {
            int ox = centerX+120-80;
            int oy = centerY+160-40;
            if(!dealDone)
                drawBox(ox+80, oy, 160, 80, 1, 1, true, depth+20);

            else
                drawBox(ox+80, oy, 160, 80, -1, 1, true, depth+20);


for (int i = 0; i < menuLabels.length; i++) {

    
    // Dialog lines are 23 px apart, starting 5 px inside the box.
    Game.gameCore.drawGlyphsAt(menuLabels[i], ox+5, oy+5 + i * 23, 20,  0xFFFFFF, depth+22);
}
        }

    }

/**
 * Buy mode lists the sale catalogues; an out-of-range category draws nothing.
 */
void drawBuyList(int x, int y, int depth) {
        switch (category) {
            case 0:
                drawListPanel(x, y, depth, buyWeapons);
                break;
            case 1:
                drawListPanel(x, y, depth, buyArmor);
                break;
            case 2:
                drawListPanel(x, y, depth, buyAccessories);
                break;
        }
}
/**
 * Sell mode lists the player's own vectors, which can be empty or shrink after a sale.
 */
void drawSellList(int x, int y, int depth) {
        switch (category) {
            case 0:
                drawListPanel(x, y, depth, bagItems);
                break;
            case 1:
                drawListPanel(x, y, depth, armors);
                break;
            case 2:
                drawListPanel(x, y, depth, clickables);
                break;
        }
}
void drawListPanel(int x, int y, int depth, Vector items) {

        drawBorder(x+18, y+15, 140, 30, depth+1);
        for (int i = 0; i < 3; i++) {
            // Draws the three category tabs 30 px apart; only the one equal to category is drawn
            // active.
            if (i == category) {
                drawTabButton(x+45+i*30, y+50, i, true, true, depth+1);
            } else {
                drawTabButton(x+45+i*30, y+50, i, false, false, depth+1);
            }
        }

        drawBorder(x+18, y+70, 140, 130, depth+1);

        drawRows(x+20, y+72, depth, items);
        if (items.size() > 0) {

        // Requires cursor < items.size(); onKeyList and onKeyDeal keep it in range after moves and
        // sales.
        int[] it = (int[]) items.elementAt(cursor);
            if (buying) {

        Game.gameCore.drawGlyphsAt("价钱："+it[27], x + 25, y + 21, 20, 0xFFFFFF, depth + 1);        
        } else {
        // The sell price is half the buy price with integer division, matching what onKeyDeal pays
        // out (e.g. 75 shows 37).
        Game.gameCore.drawGlyphsAt("价钱："+(it[27]/2), x + 25, y + 21, 20, 0xFFFFFF, depth + 1);
        }
    }

}
void drawRows(int x, int y, int depth, Vector items) {

        // Draws at most visibleRows rows starting at scrollTop, each 21 px tall, and stops early
        // at the end of a short vector.
        for (int i = scrollTop; i < scrollTop + visibleRows; i++) {
            if (i >= items.size()) break;
            
            int[] it = (int[]) items.elementAt(i);
            int itemID = it[0];
            int row = i - scrollTop;

            
            // The highlight goes on the row whose absolute index equals cursor.
            if (row == cursor - scrollTop) {
                
                drawPanel(x, y + row * 21, 124, 20, 1, depth + 1);
            }
            else {
                drawPanel(x, y + row * 21, 124, 20, 0, depth + 1);
            }
            drawFrameAlt(x+5, y + 1 + row * 21, it[0], depth + 3, true);
            Game.gameCore.drawGlyphsAt(itemNames2[itemID], x + 25, y + 21*row, 20, 0xFFFFFF, depth + 2);
            
            
        }

        // The scroll thumb is drawn only when the list overflows, so size-1 is at least
        // visibleRows and never zero. With 11 items and cursor 5, it sits 5*110/10=55 px down.
        if (items.size() > visibleRows) {
            RenderUtil.enqueueImageAt(128, x+127, y + 3 + (cursor < 0 ? 0 : cursor)*110/(items.size()-1), 20, (byte)0, depth + 2);
        }

}

    void drawPopup(int i, int depth) {
        if (messageTimer < 10) {
            return;
        }

        // Width is the widest label (at least 10) plus 10 px padding; height leaves one 23 px line
        // for the title row.
        int MaxLen = 10;
        int h = (menuLabels.length + 1) * 23 + 5;
        for (int j = 0; j < menuLabels.length; j++) {
            int nameW = GameCanvas.smallFont.stringWidth(menuLabels[j]);
            if (nameW > MaxLen) MaxLen = nameW;
        }

        int w = MaxLen + 10;

        // Centres the popup on the entry's position in columns 1 and 2, clamps it to x 10..230,
        // and flips it above the entry when it would reach y 310.
        int px = statTable[i][1] - w / 2;
        if (px < 10) px = 10;
        if (px + w > 230) px = 230 - w;
        int py = statTable[i][2] + 30;
        if(py+h>=310){
            py = statTable[i][2] - h - 10;
        }

        drawBorder(px, py, w, h, depth);

        drawFrameAlt(px+5, py+5, i+19, depth+2, true);
        Game.gameCore.drawGlyphsAt(statNames[i], px+30, py+3, 20, 0xFFFFFF, depth+2);


        for (int j = 0; j < menuLabels.length; j++) {
         Game.gameCore.drawGlyphsAt(menuLabels[j], px+5, py+26 + j * 23, 20, 0xFFFFFF, depth+2);
        }
    }

public void itemMenuKey(int keyCode) {
        // Any key first dismisses a pending message; the key itself is then consumed.
        clickCount = 0;
        if (hasMessage) {
            hasMessage = false;
            return;
        }
        switch (keyCode) {
            case -7:
                // Cancel backs out of a pending unlock and restores the requirement text;
                // otherwise it leaves the screen.
                if (confirming) {
                    confirming = false;
                    showRequirements(selected);
                    break;
                }
                GameCanvas.changeState(GameCanvas.prevScreenState);
                break;
            case -6:
            case -5:
            case 53:
                {
                    // Column 0 of the entry offsets into itemData from row 19; that row gives the
                    // unlock costs.
                    int idx = 19 + statTable[selected][0];
                    if (!confirming) {
                        // canUnlock clears confirming, so confirming = true must be set after the
                        // call or the confirm state would be lost.
                        if (statTable[selected][3] != 1 && canUnlock(selected)) {
                            confirming = true;
                            subItems.removeAllElements();
                            addItem(itemData[idx], subItems);
                            buildItemInfo(0, subItems, true);
                        }
                        break;
                    }
                    if (canUnlock(selected)) {
                        confirming = false;
                        // Second press: both costs must be covered. Otherwise confirming and
                        // hasMessage are set, so the next key clears the message and a later
                        // confirm retries.
                        if (Game.bonusPoints >= itemData[idx][27] && activeSlot >= itemData[idx][28]) {
                            statTable[selected][3] = 1;
                            Game.bonusPoints -= itemData[idx][27];
                            activeSlot -= itemData[idx][28];
                            loadSlot(idx, 0);
                            break;
                        }
                        // Not enough money and/or spirit power: show a message instead.
                        confirming = true;
                        hasMessage = true;
                        messageTimer = 0;
                        menuLabels = new String[1];
                        // Picks the message: both short, money short, or only spirit short. With
                        // 50 money against a price of 100 and 10 spirit against a need of 5, money
                        // is short.
                        if (Game.bonusPoints < itemData[idx][27] && activeSlot < itemData[idx][28]) {
                            menuLabels[0] = "金钱和灵力不够";
                            break;
                        }
                        if (Game.bonusPoints < itemData[idx][27]) {
                            menuLabels[0] = "金钱不够";
                            break;
                        }
                        menuLabels[0] = "灵力不够";
                    }
                    break;
                }
            case -4:
            case 54:
                {
                    if (confirming) {
                        return;
                    }
                    // Columns 12..15 hold the neighbour index for each direction; -1 means no
                    // neighbour, so selection stays put but the requirements text is refreshed.
                    int next = statTable[selected][15];
                    if (next != -1) {
                        selected = next;
                    }
                    showRequirements(selected);
                    break;
                }
            case -3:
            case 52:
                {
                    if (confirming) {
                        return;
                    }
                    int next = statTable[selected][14];
                    if (next != -1) {
                        selected = next;
                    }
                    showRequirements(selected);
                    break;
                }
            case -2:
            case 56:
                {
                    if (confirming) {
                        return;
                    }
                    int next = statTable[selected][13];
                    if (next != -1) {
                        selected = next;
                    }
                    showRequirements(selected);
                    break;
                }
            case -1:
            case 50:
                {
                    if (confirming) {
                        return;
                    }
                    int next = statTable[selected][12];
                    if (next != -1) {
                        selected = next;
                    }
                    showRequirements(selected);
                    break;
                }
            default:
                break;
        }
}

 

public void battleStartKey(int key) {
        // Outside a list, keys drive the tab menu; inside, they drive the vector for the current
        // mode and category.
        if (!inShop) { 
            onKeyTab(key);
        } else {
            if (buying) {
                switch (category) {
                    case 0:
                        onKeyList(key, buyWeapons);
                        break;
                    case 1:
                        onKeyList(key, buyArmor);
                        break;
                    case 2:
                        onKeyList(key, buyAccessories);
                        break;
                }
            } else {
                switch (category) {
                    case 0:
                        onKeyList(key, bagItems);
                        break;
                    case 1:
                        onKeyList(key, armors);
                        break;
                    case 2:
                        onKeyList(key, clickables);
                        break;
                }
            }
        }
}

/**
 * Refreshes the ticker for the current list. The buy branch switches on index, the sell branch on
 * the category field; all shown callers pass category.
 */
void setItemList(boolean isBuying, int index) {
        if (isBuying) {
            switch (index) {
                case 0:
                    refreshDetail(buyWeapons);
                    break;
                case 1:
                    refreshDetail(buyArmor);
                    break;
                case 2:
                    refreshDetail(buyAccessories);
                    break;
            }
        } else {
            switch (category) {
                case 0:
                    refreshDetail(bagItems);
                    break;
                case 1:
                    refreshDetail(armors);
                    break;
                case 2:
                    refreshDetail(clickables);
                    break;
            }
        }
}

public void onKeyTab(int keyCode) {
        switch (keyCode) {
            case 50:
            case -1:
            // Up and down move shopTab within 0..2 without wrapping.
            if (shopTab > 0) shopTab--;
            break;
            case 56:
            case -2:
            if (shopTab < 2) shopTab++;
                break;
            case 53:
            case -5:
            case -6:
                switch(shopTab){
                case 0:
                    inShop = true;
                    // Entering a list resets the cursor and scroll so they index valid rows of the
                    // new vector.
                    scrollTop = 0;
                    cursor = 0;

                    buying = true;
                    loadLists();


        // The ticker is primed from buyWeapons, which matches category 0; the list's cancel key
        // resets category to 0.
        refreshDetail(buyWeapons);
                    return;
                case 1:
                    inShop = true;
                    scrollTop = 0;
                    cursor = 0;
                    buying = false;
        // Sell mode shows the existing player vectors without reloading them.
        refreshDetail(bagItems);
                    return;

                case 2:
                    GameCanvas.changeState(GameCanvas.prevScreenState);

                    return;
                }
            return;
            case -7:
            GameCanvas.changeState(GameCanvas.prevScreenState);
            break;

        }
}

public void onKeyList(int keyCode, Vector items) {
        // While the dialog is open, every key goes to the deal handler instead of moving the list.
        if (confirmOpen) {
            onKeyDeal(keyCode, items);
            return;
        }

        int itemCount = items.size();

        switch (keyCode) {
            case 50:
            case -1:
            // Scrolls up only when the cursor is at the top visible row; at index 0 both values
            // are pinned to 0.
            if (scrollTop > 0) {
                if (cursor <= scrollTop) {
                    scrollTop--;
                }
            }
            if (cursor > 0) {
                cursor--;
            } else {
                scrollTop = 0;
                cursor = 0;
            }
        setItemList(buying, category);
            break;
            case 56:
            case -2:

            if (cursor < itemCount-1) {
                cursor++;
                // Scrolls when the cursor passes the bottom visible row, e.g. scrollTop 0 and
                // cursor 6 gives 6-6>=0, so scrollTop becomes 1.
                if (cursor >= visibleRows) {
                    if (cursor - visibleRows >= scrollTop) {
                        scrollTop++;
                    }
                }
            }
        setItemList(buying, category);
                break;
            case 52:
            case -3:
            // Changing category resets the cursor and scroll, because the new vector may be
            // shorter.
            if (category > 0) {
                scrollTop = 0;
                cursor = 0;
                category--;
            }
        setItemList(buying, category);
                break;
            case 54:
            case -4:
                if (category < 2) {
                    category++;
                    scrollTop = 0;
                    cursor = 0;
                }
        setItemList(buying, category);

                break;
            case 53:
            case -5:
            case -6:
            // The dialog opens only for a non-empty list, which guarantees onKeyDeal a valid
            // element at cursor.
            if(items.size() > 0){
                confirmOpen = true;
                if (buying) {



                    menuLabels = splitText("是否确认购买该物品？", 8);
                } else {
                    menuLabels = splitText("是否确认出售该物品？", 8);
                }
            }
                break;
            case -7:
            GameCanvas.changeState(GameCanvas.prevScreenState);
            // Leaving from a list resets the category so the next entry starts on the first tab.
            category = 0;
                break;
        }
}

public void onKeyDeal(int keyCode, Vector items) {
        switch (keyCode) {
            case -5:
            case -6:
            case 53:

                // Once a result is shown, further confirm presses do nothing until cancel closes
                // the dialog.
                if (dealDone) {
                    return;
                }
                int[] it = (int[]) items.elementAt(cursor);
                int price = it[27];

                if (buying) {
                    // Buying needs bonusPoints >= price. On success the item goes to
                    // loadSlot(it[0], 0) before the money is deducted; the buy catalogue is
                    // unchanged.
                    if (Game.bonusPoints < price) {

                        String mess = "购买失败，金币不足！";
                        dealDone = true;
                        menuLabels = splitText(mess, 8);
                    } else {

                        String mess = "购买成功！";
                        dealDone = true;
                        menuLabels = splitText(mess, 8);
                        loadSlot(it[0], 0);
                        Game.bonusPoints -= price;
                    }
                } else {
                                            String mess = "出售成功！";
                        dealDone = true;
                        menuLabels = splitText(mess, 8);
                        // Pays half price, then removes the sold row, so the vector shrinks while
                        // the dialog is still open.
                        Game.bonusPoints += price / 2;
                        items.removeElementAt(cursor);

                        // If the removed row was last, moves cursor and scrollTop back one, e.g. 3
                        // items with cursor 2 become 2 items with cursor 1.
                        if (cursor >= items.size()) {
                            if (scrollTop > 0) scrollTop--;
                            if (cursor > 0) cursor--;
                        }
                        refreshDetail(items);
                }
                break;
                case -7:
                // Cancel is the only key that closes the dialog and clears the result state.
                confirmOpen = false;
                dealDone = false;
                break;
        }
}

void refreshDetail(Vector items) {
description = "";
// Restarts the ticker from x offset 120 whenever the selection or list changes.
scrollX = 120;
        if(items.size()>0){
            int[] it = (int[])(items.elementAt(cursor));
            subItems.removeAllElements();
            addItem(itemData[it[0]], subItems);

            buildItemInfo(0, subItems ,false);
            // Reads descLines after buildItemInfo, skipping its first entry and joining the rest
            // with three spaces. An empty list leaves the ticker blank.
            for (int i = 1; i < descLines.size(); i++) {
                description = description + (String) (descLines.elementAt(i)) + "   ";
            }
                

        }
}

public void paintSkillMenu(int centerX, int centerY, int depth) {
        int panelX = centerX + 120 - 50;
        int panelY = centerY + 160 - 40;
        int panelW = 100;
        
        drawBorder(panelX, panelY, panelW, 90, depth + 2);
        for (int i = 0; i < 3; i++) {
            drawPanel(panelX + 2, panelY + i * 30 + 3, panelW - 4, 24, mainTab == i ? 1 : 0, depth + 3);
            RenderUtil.enqueueIntBox(48, panelX + 50, panelY + i * 30 + 5, buttonRects2[i][mainTab == i ? 1 : 0], 17, (byte)0, depth + 5);
        }
}

/**
 * Same navigation as onKeyTab but over mainTab: entries 0 and 1 open the map view's options and entry
 * 2 leaves the screen.
 */
public void skillMenuKey(int keyCode) {
        switch (keyCode) {
            case 50:
            case -1:
                if (mainTab > 0) mainTab--;
                break;
            case 56:
            case -2:
                if (mainTab < 2) mainTab++;
                break;
            case 53:
            case -5:
            case -6:
                switch (mainTab) {
                    case 0:
                        Game.view.openShop();
                        return;
                    case 1:
                        Game.view.enterHiddenMap();
                        return;
                    case 2:
                        GameCanvas.changeState(GameCanvas.prevScreenState);
                        return;
                }
                return;
            case -7:
                GameCanvas.changeState(GameCanvas.prevScreenState);
                break;
            default:
                break;
        }
}

 // Columns 4..11 of an entry hold up to four (prerequisite index, flag) pairs.
 static boolean canUnlock(int i) {
// Owned entries (column 3 > 0) always count as unlockable. A flag of 1 in column 5 makes the
// default result false, so the any-of group must find an owned prerequisite.
confirming = false;
        if (statTable[i][3] > 0) {
            return true;
        }

        boolean has = true;
        if (statTable[i][5] == 1) {
            has = false;
        }
        for (int j = 0; j < 4; j++) {
            int preIndex = statTable[i][4 + j * 2];
            if (preIndex == -1) {
                continue;
            }
            // A pair with flag > 0 returns true as soon as its prerequisite is owned. A pair with
            // flag <= 0 returns false as soon as its prerequisite is unowned. Pairs (3,0),(7,0)
            // with 7 unowned give false.
            int needHave = statTable[i][5 + j * 2];
            if (needHave > 0) {
                if (statTable[preIndex][3] > 0) {
                    return true;
                }
            } else {
                if (statTable[preIndex][3] <= 0) {
                    return false;
                }
            }
        }
        
        System.out.println(has ? " 能够开启" : " 不能开启");
        return has;
}

static void showRequirements(int i) {
messageTimer = 0;

        if (statTable[i][3] > 0) {
            menuLabels = new String[1];
            menuLabels[0] = "已获得该武器";

            return;
        }
        if (canUnlock(i)) {
            menuLabels = new String[2];
            // Costs are read from the row for selected, not i; every shown caller passes selected.
            int idx = 19 + statTable[selected][0];
            menuLabels[0] = "需要金钱：" + itemData[idx][27];
            menuLabels[1] = "需要灵力：" + itemData[idx][28];
            return;
            
        }

        String mess = "";
        String prefix = "需要开启上级武器：";
        String stubName = "";
        String content = "";
        String desc = "";

// The suffix depends on columns 5 and 6. A single any-of prerequisite ends with a full stop,
// several any-of ones say one of them, and all-of groups say every one must be opened.
if (statTable[i][5] > 0) {
  if(statTable[i][6]==-1){
    desc = "。";
}
else{
    desc = "，其中一种。";
}
}
else{
    desc = "，全部开启。";
}

        for (int j = 0; j < 4; j++) {
            int preIndex = statTable[i][4 + j * 2];

            if (preIndex == -1) {
                continue;
            }
            if (j == 0) {
                content = content + statNames[preIndex];
            }
            else{
                content = content + "，" + statNames[preIndex];
            }
        }

        mess = prefix + content + desc;

        // The finished text is wrapped into menuLabels by splitText.
        menuLabels = splitText(mess, 8);
    }

    private void openSaveStore() {
        try {
            // Opens the record store named "kbz", creating it if absent. On failure the trace is
            // printed and recordStore keeps its previous value.
            recordStore = RecordStore.openRecordStore("kbz", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Saves and restores the whole game state in four record-store slots, and draws the player status
     * screen and the two-column skill panel. Most of the state is static and shared: the bag, slot and
     * skill arrays and the item vectors are written by saveSlot and read back by loadSave in exactly
     * the same order, so any field added to one must be added at the same position in the other. The
     * drawing methods read the same fields each frame, with column, pendingState, cursorRow and the
     * popup flags choosing what is shown. Layer numbers passed down are raised by one or more at each
     * nesting level so inner parts draw over their frames.
     */


	public static final byte FLAG_ACTIVE = 1;
	public static final byte ICON_Y = 12;
	public static final byte ICON_SIZE = 19;
	public static final byte SPEED_LIMIT = 21;
	public static final byte BUTTON_Y = 54;
	public static final byte ENTRY_Y = 63;
	public static final int MAX_SLOTS = 9;



	


    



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
            slotHeader[R][6] = (byte) game.player.difficultyLevel;
            
            dataOut.write(slotHeader[R]);
            dataOut.write(game.questFlags);
            for (int i = 0; i < TaskManager.tasks.length; i++)
                for (int j = 0; j < TaskManager.tasks[0].length; j++)
                    dataOut.writeShort(TaskManager.tasks[i][j]);
            dataOut.writeInt(game.player.difficultyLevel);
            for (int i = 0; i < bagSlots.length; i++)
                dataOut.write(bagSlots[i]);
            for (int i = 0; i < slotData.length; i++)
                for (int j = 0; j < slotData[i].length; j++)
                    dataOut.writeInt(slotData[i][j]);
            dataOut.writeByte(game.phase);
            dataOut.writeInt(game.player.soulExp);
            dataOut.writeInt(game.player.health);
            dataOut.writeInt(game.player.energy);
            dataOut.writeInt(game.bonusPoints);
            dataOut.writeInt(activeSlot);
            dataOut.writeInt(experience);
            for (int i = 0; i < skillLevels.length; i++)
                for (int j = 0; j < skillLevels[i].length; j++)
                    dataOut.writeInt(skillLevels[i][j]);
            for (int i = 0; i < commandSlots.length; i++)
                dataOut.writeInt(commandSlots[i]);
            dataOut.writeInt(cursorIndex);
            for (int i = 0; i < petIds.length; i++)
                dataOut.writeInt(petIds[i]);
            for (int i = 0; i < rewardCounts.length; i++)
                dataOut.writeInt(rewardCounts[i]);
            for (int i = 0; i < levelCounts.length; i++)
                dataOut.writeInt(levelCounts[i]);
            for (int i = 0; i < GameCanvas.slotState.length; i++)
                dataOut.writeInt(GameCanvas.slotState[i]);
            for (int i = 0; i < GameCanvas.stageUnlocked.length; i++)
                dataOut.writeInt(GameCanvas.stageUnlocked[i] ? 1 : 0);
            for (int i = 0; i < equippedFlags.length; i++)
                dataOut.writeInt(equippedFlags[i] ? 1 : 0);
            // Only equipped rows add these two ints, so the record length depends on the flags
            // written just above, and loadSave must read the flags first.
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
            try {
                recordStore.closeRecordStore();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * With load false only the slot header is refreshed, which is enough to show the date and
     * level of each slot; the stage layout call and the HP/MP refill at the end still run.
     */
    public boolean loadSave(int R, boolean load) {
        openSaveStore();
        try {
            // An empty store means nothing was ever saved: a new game is started and true is
            // returned, as on success.
            if (recordStore.getNumRecords() < 1) {
                game.gameCore.newGame();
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
                dataIn.read(game.questFlags);
                for (int i = 0; i < TaskManager.tasks.length; i++)
                    for (int j = 0; j < TaskManager.tasks[0].length; j++)
                        TaskManager.tasks[i][j] = dataIn.readShort();
                game.player.difficultyLevel = dataIn.readInt();
                for (int i = 0; i < bagSlots.length; i++)
                    dataIn.read(bagSlots[i]);
                for (int i = 0; i < slotData.length; i++)
                    for (int j = 0; j < slotData[i].length; j++)
                        slotData[i][j] = dataIn.readInt();
                game.phase = dataIn.readByte();
                game.player.soulExp = dataIn.readInt();
                game.player.health = dataIn.readInt();
                game.player.energy = dataIn.readInt();
                // maxExp is recomputed right after exp is restored, and before the bars that
                // divide by it are drawn.
                game.player.visibleTimer = game.player.getStat(6);
                game.bonusPoints = dataIn.readInt();
                activeSlot = dataIn.readInt();
                experience = dataIn.readInt();
                for (int i = 0; i < skillLevels.length; i++)
                    for (int j = 0; j < skillLevels[i].length; j++)
                        skillLevels[i][j] = dataIn.readInt();
                for (int i = 0; i < commandSlots.length; i++)
                    commandSlots[i] = dataIn.readInt();
                cursorIndex = dataIn.readInt();
                for (int i = 0; i < petIds.length; i++)
                    petIds[i] = dataIn.readInt();
                for (int i = 0; i < rewardCounts.length; i++)
                    rewardCounts[i] = dataIn.readInt();
                for (int i = 0; i < levelCounts.length; i++)
                    levelCounts[i] = dataIn.readInt();
                for (int i = 0; i < GameCanvas.slotState.length; i++)
                    GameCanvas.slotState[i] = dataIn.readInt();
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
                // The lists hold exactly what was saved: what a new game or an earlier run put
                // in them is dropped first, as loadSlot adds to a list.
                bagItems.removeAllElements();
                armors.removeAllElements();
                clickables.removeAllElements();
                activeList.removeAllElements();
                int cntBag = dataIn.readInt();
                for (int i = 0; i < cntBag; i++) {
                    // Restored entries go through loadSlot rather than straight into the vectors;
                    // armor, clickable and active entries were saved with one int each, so they
                    // get 0 as the second argument.
                    loadSlot(dataIn.readInt(), dataIn.readInt());
                }
                int cntArmor = dataIn.readInt();
                for (int i = 0; i < cntArmor; i++) {
                    loadSlot(dataIn.readInt(), 0);
                }
                int cntClick = dataIn.readInt();
                for (int i = 0; i < cntClick; i++) {
                    loadSlot(dataIn.readInt(), 0);
                }
                int cntActive = dataIn.readInt();
                for (int i = 0; i < cntActive; i++) {
                    loadSlot(dataIn.readInt(), 0);
                }
                System.out.println("read db");
                // The current scene becomes the first index whose flag is 0; if every flag is
                // nonzero, curScene keeps its old value.
                for (int i = 0; i < game.questFlags.length; i++) {
                    if (game.questFlags[i] == 0) {
                        game.curScene = i;
                        break;
                    }
                }
            }
            game.view.stageLayout24();
            // Every completed load, and every header-only read, ends with HP and MP at their
            // maximums, whatever values were stored.
            game.player.health = game.player.maxHealth;
            game.player.energy = game.player.maxEnergy;
            byteIn.close();
            dataIn.close();
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                recordStore.closeRecordStore();
            } catch (Exception e1) {
            }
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
		drawEquippedIcons(x, y, 0, 1);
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
		cellW=cells[0][2]*game.player.health/game.player.maxHealth;
		cellH=cells[0][3];
		RenderUtil.enqueueRectBox(110, x + 165, y + 70, cellX, cellY, cellW, cellH, 36, (byte)0, 15);
		cellX=cells[1][0];
		cellY=cells[1][1];
		cellW=cells[1][2]*game.player.energy/game.player.maxEnergy;
		cellH=cells[1][3];
		RenderUtil.enqueueRectBox(110, x + 165, y + 90, cellX, cellY, cellW, cellH, 36, (byte)0, 15);
		cellX=cells[2][0];
		cellY=cells[2][1];
		// The experience bar uses the wider 115-pixel cell from a second image; exp equal to
		// maxExp fills it fully.
		cellW=cells[2][2]*game.player.soulExp/game.player.visibleTimer;
		cellH=cells[2][3];
		RenderUtil.enqueueRectBox(111, x + 111, y + 245, cellX, cellY, cellW, cellH, 36, (byte)0, 15);
	}

	public void drawIcon(int x, int y, int slot) {
		switch (slot) {
		case 0:
			RenderUtil.drawDigits(140, game.player.difficultyLevel, x, y, 8, 0, 36, 21, 11, 0, true);
			break;
		case 1:
			RenderUtil.drawLabeledNumberBox(141, 141, game.player.health, game.player.maxHealth, x, y, 6, 7, 20, 36, 0);
			break;
		case 2:
			RenderUtil.drawLabeledNumberBox(141, 141, game.player.energy, game.player.maxEnergy, x, y, 6, 7, 20, 36, 0);
			break;
		case 3:
			RenderUtil.drawLabeledNumberBox(142, 143, game.player.soulExp, game.player.visibleTimer, x, y, 8, 8, 20, 36, 0);
			break;
		case 4:
			RenderUtil.drawCenteredNumber(144, game.player.verticalDrift, x, y, 8, 7, 21, 36);
			break;
		case 5:
			RenderUtil.drawCenteredNumber(144, game.player.shakeChance, x, y, 8, 7, 21, 36);
			break;
		case 6:
			RenderUtil.drawCenteredNumber(144, game.player.attackDamage, x, y, 8, 7, 21, 36);
			break;
		case 7:
			RenderUtil.drawCenteredNumber(144, game.player.defense, x, y, 8, 7, 21, 36);
			break;
		case 10:
			RenderUtil.drawCenteredNumber(140, game.bonusPoints, x, y, 8, 7, 21, 36);
			// The icon is shifted left by half of 8 times the measureDigits result, plus 30; a
			// result of 3 gives x - 12 - 30 = x - 42.
			int rightX = x - 8 * RenderUtil.drawNumberRightAligned(140, game.bonusPoints, x, y, 8, 1, 36, 21, 7, 0, false) / 2 - 30;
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
		{drawText(x + 80, y + 215-5, descriptions[column][pendingState][skillLevels[column][pendingState]], layerFlag + 2);}
		drawHighlight(x, y, layerFlag + 10);
		if (detailMode)
			drawItemInfo(x + 88, y + 180, layerFlag + 10);
	}

	void drawSlotsAt(int x, int y, int layerFlag) {
		// Only command slots 2 to 5 are drawn, stacked 30 pixels apart; each background is taken
		// from x = i*22 of the same strip.
		for (int i = 2; i < 6; i++) {
			RenderUtil.enqueueRectBox(117, x, y + (i - 2) * 30, i * 22, 0, 22, 27, 20, (byte) 0, layerFlag);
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
		RenderUtil.enqueueRectBox(86, x - 1, y - 1, renderIndex % 6 * ICON_SIZE, renderIndex / 6 * ICON_SIZE, 18, 18, 20, (byte) 0, layerFlag + 2);

	}

	void drawList(int x, int y, int layerFlag) {
		// Five rows, 21 pixels apart; the row equal to pendingState gets the highlighted bar
		// style.
		for (int i = 0; i < 5; i++) {
			if (i == pendingState)
				drawPanel(x, y + i * 21, 134, 20, 1, layerFlag);
			else
				drawPanel(x, y + i * 21, 134, 20, 0, layerFlag);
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
			drawBox(x + 80, y, 160, h, 1, 1, false, layerFlag);
		else
			drawBox(x + 80, y, 160, h, 1, 1, false, layerFlag);
		for (int i = 0; i < infoLines.size(); i++) {
			game.gameCore.drawGlyphsAt((String) infoLines.elementAt(i), x + 5, y + 5 + i * 20, 20, 0xffffff, layerFlag + 1);
		}
	}

    /*
     * Runs an inventory screen with four item tabs, and a two-page skill-upgrade screen whose points
     * come from experience. loadSlot sorts each item into one of four static vectors by its type
     * column. drawInventory draws the vector for currentTab, and drawItemList shows three rows from
     * listOffset plus the popup chosen by detailType. Skill keys go through handleKey, checked in
     * order: popup, detail, action menu, then page navigation. Item-tab keys go through
     * handleInventoryKey, which routes on itemMenuOpen and dirty. Cursors and flags are fields
     * shared by handlers and drawers, so a key's effect shows on the next draw.
     */


	/**
	 * Spent by confirmed upgrades in handleKey, which only subtract upgradeCost when experience is
	 * at least that much, so that path never drives it below zero.
	 */
	public static int experience = 0;



	public static final byte ANCHOR_TOP = 2;


	public static final byte ANCHOR_BOTTOM = 33;








	/**
	 * Only entries 1 to 3 are consulted, by drawEquippedIcons, to decide which slotData rows get
	 * drawn.
	 * 装备栏状态
	 */
	static boolean[] equippedFlags = { false, false, false, false, false };














	boolean confirmUpgrade = false;







	/**
	 * Absolute index into the current tab's vector, not a screen row; -1 means nothing is
	 * selected.
	 * Clamped downward by handleActionKey and removeItem when an item leaves a list, so it keeps
	 * pointing inside the shorter list.
	 */
	static int selectedIndex = -1;

	/**
	 * Index of the first of the three visible rows in drawItemList.
	 */
	static int listOffset = 0;



	// Screen offsets of the equipment slots, per layout.
	/**
	 * Two sets of four x,y pairs; in each set the fourth pair repeats the first, and the second
	 * set is the first shifted by +2 in x and -43 in y, e.g. (102,142) becomes (104,99).
	 */
	int[][][] equipSlotPositions = { { { 102, 142 }, { 132, 142 }, { 116, 169 }, { 102, 142 } },
			{ { 104, 99 }, { 134, 99 }, { 118, 126 }, { 104, 99 } } };




	int sameItemCount = 0;

	int selectedItemId = -1;




	boolean itemMenuOpen = false;


	/**
	 * Set from the chosen menuOptions entry in handleMenuKey and read by drawItemList to pick
	 * which popup to draw.
	 */
	public static int detailType = 0;




	// Options offered in the item menu, per tab.
	/**
	 * Seven rows of different lengths holding values 0 to 7; animFrames and frameIds also have
	 * seven entries.
	 * Each row lists the sprite rows drawn by drawSkillGroup for one group, so the row length sets
	 * the box height.
	 * Only the length of row 5 is read, which gives the three rows of the pet action menu.
	 */
	int[][] menuOptions = { { 0, 1, 2, 3, 4 }, { 0, 5, 6, 3 }, { 0, 3 }, { 0, 3 }, { 2, 6, 7 }, { 0, 1, 3 }, { 2, 7 } };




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
			RenderUtil.enqueueIntBox(113, frameX, frameY, iconFrames[active ? 12 : 11], 20, (byte) 0, z);
		} else {
			if (iconId > 2) {
				frameX = x - 8;
			}
			drawSlotIcon(frameX, frameY, active ? 3 : 2, 20, (byte) 0, z);
		}
		RenderUtil.enqueueIntBox(113, x, y, iconFrames[iconId], 20, (byte) 0, z + 1);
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
							skillLevels[column][pendingState]++;
							experience -= upgradeCost;
							dialogText2 = "\u5347\u7ea7\u6210\u529f";
							confirmUpgrade = false;
							break;
						}
						dialogText2 = "\u6280\u80fd\u70b9\u4e0d\u8db3";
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
			handleSkillKey(key);
			return;
		}
		if (actionMenuOpen) {
			if (column == 0) {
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
	 * showing skillNames[0][pendingState] with cursor2 at 2, and row 2 closes the menu.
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
					cursor2 = 2;
					detailMode = true;
					selectedName = skillNames[0][pendingState];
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
	 * retreat keys keep pendingState within 0 to 4, and advancing from -1 selects skill 0. Each move
	 * refreshes the description through updateCurrentItem.
	 */
	void handleTabKey(int key) {
		switch (key) {
			case -7:
				exitRequested = true;
				selectedIndex = -1;
				pendingState = -1;
				break;
			case -6:
			case -5:
			case 53:
				actionMenuOpen = true;
				cursorRow = 0;
				break;
			case -4:
			case 54:
				if (column == 0) {
					pendingState = 0;
					column = 1;
					updateCurrentItem();
				}
				break;
			case -3:
			case 52:
				if (column == 1) {
					pendingState = 0;
					column = 0;
					updateCurrentItem();
				}
				break;
			case -2:
			case 56:
				if (pendingState < 4) {
					pendingState++;
					updateCurrentItem();
				}
				break;
			case -1:
			case 50:
				if (pendingState > 0) {
					pendingState--;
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
		currentText = descriptions[column][pendingState][skillLevels[column][pendingState]];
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
		int currentLvl = skillLevels[column][pendingState];
		if (skillLevels[column][pendingState] < maxSkillLevels[column][pendingState]) {
			upgradeCost = upgradeCosts[column][pendingState][currentLvl];
			dialogText2 = new StringBuffer().append("\u5347\u5230\u4e0b\u4e00\u7ea7\u9700\u8981\u6d88\u8017")
					.append(upgradeCosts[column][pendingState][currentLvl])
					.append("\u70b9\u6280\u80fd\u70b9\uff0c\u662f\u5426\u5347\u7ea7\uff1f").toString();
			confirmUpgrade = true;
		} else {
			dialogText2 = "\u5df2\u5347\u7ea7\u5230\u6700\u9ad8\u7b49\u7ea7";
			confirmUpgrade = false;
			upgradeCost = 0;
		}
	}

	public void drawCursorIcon(int x, int y, int direction) {
		// Source rectangles of the arrow, one per direction.
		byte[][] anims = { { 0, 0, 18, 14 }, { 19, 0, 14, 18 }, { 34, 0, 14, 18 } };
		// frameCount / 2 % 2 alternates between 0 and 1 every two frames; direction 0 bobs the
		// arrow sideways, any other direction bobs it vertically.
		RenderUtil.enqueueByteBox(125, x + (direction == 0 ? GameCanvas.frameCount / 2 % 2 : 0),
				y + (direction > 0 ? GameCanvas.frameCount / 2 % 2 : 0), anims[direction],
				36, (byte) 0, 10);
	}

	/**
	 * On alternate two-frame periods the image moves 2 pixels outward, left or right depending on
	 * the flag, which also picks the draw transform.
	 */
	public void drawArrow(int x, int y, boolean left) {
		RenderUtil.enqueueImageAt(122, x + (GameCanvas.frameCount / 2 % 2 == 0 ? 0 : left ? -2 : 2), y, 36,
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
							mergeStacks(bagItems.size() - 1, bagItems);
						}
						Object itemObject = null;
						break;
					}
				case 6:
					addItem(itemData[itemData[item][0]], armors);
					break;
				case 7:
					addItem(itemData[itemData[item][0]], clickables);
					break;
				case 8:
					addItem(itemData[itemData[item][0]], activeList);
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
				mergeStacks(cache.size() - 1, cache);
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
		drawIcon(x + 114, y + 60, 0);
		drawIcon(x + 185, y + 269, 10);
		int columnX = 209;
		drawIcon(x + columnX, y + 66, 6);
		drawIcon(x + columnX, y + 121, 7);
		drawIcon(x + columnX, y + 93, 4);
		drawIcon(x + columnX, y + 150, 5);
		// Three empty row backgrounds, 21 pixels apart, sit behind the list rows that drawItemList
		// draws at the same origin.
		for (int i2 = 0; i2 < 3; i2++) {
			drawPanel(x + 86, y + 180 + i2 * 21, 124, 20, 0, 4);
		}
		String[] items = { "\u80cc\u5305", "\u836f\u54c1", "\u7279\u6b8a", "\u4efb\u52a1" };
		for (int i3 = 0; i3 < items.length; i3++) {
			// Tab buttons sit 28 pixels apart, and none is highlighted while exitRequested is set.
			drawTabButton(x + 98 + i3 * 28, y + 156, i3, exitRequested ? false : i3 == selectedTab,
					exitRequested ? false : i3 == selectedTab, 10);
		}
	}

	/**
	 * The label's source y is icon * 12 and its source x is 23 when selected, so icon 2 selected
	 * reads from (23, 24).
	 */
	void drawTabButton(int x, int y, int icon, boolean highlighted, boolean selected, int z) {
		drawSlotIcon(x, y, highlighted ? 3 : 2, 20, (byte) 0, z);
		RenderUtil.enqueueRectBox(109, x + 2, y + 2, selected ? 23 : 0, icon * 12, 23, 12, 20, (byte) 0, z + 1);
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
		} else if (!dirty) {
			handleMenuKey(key, bagItems);
		} else {
			handleActionKey(key, detailIndex, bagItems);
		}
	}

	public void drawMedicineItems(int x, int y, int z) {
		drawItemList(x + 86, y + 180, armors, z);
	}

	public void handleMedicineKey(int key) {
		if (!itemMenuOpen) {
			handleListKey(key, armors);
		} else if (!dirty) {
			handleMenuKey(key, armors);
		} else {
			handleActionKey(key, detailIndex, armors);
		}
	}

	public void drawSpecialItems(int x, int y, int z) {
		drawItemList(x + 86, y + 180, clickables, z);
	}

	public void handleSpecialKey(int key) {
		if (!itemMenuOpen) {
			handleListKey(key, clickables);
		} else if (!dirty) {
			handleMenuKey(key, clickables);
		} else {
			handleActionKey(key, detailIndex, clickables);
		}
	}

	public void drawQuestItems(int x, int y, int z) {
		drawItemList(x + 86, y + 180, activeList, z);
	}

	public void handleQuestKey(int key) {
		if (!itemMenuOpen) {
			handleListKey(key, activeList);
		} else if (!dirty) {
			handleMenuKey(key, activeList);
		} else {
			handleActionKey(key, detailIndex, activeList);
		}
	}

	/**
	 * Only slots 1 to 3 are drawn, at equipSlotPositions[layout][slot]; drawInventory passes
	 * layout 1.
	 */
	void drawEquippedIcons(int x, int y, int layout, int z) {
		for (int slot = 1; slot < 4; slot++) {
			if (equippedFlags[slot]) {
				drawFrameAlt(x + equipSlotPositions[layout][slot][0], y + equipSlotPositions[layout][slot][1],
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
			drawSlotIcon(x + 5, y + 1 + row * 21, 0, 20, (byte) 0, z + 1);
			drawFrameAlt(x + 5, y + 1 + row * 21, item[0], z + 2, true);
			Game.gameCore.drawGlyphsAt(itemNames2[itemId], x + 25, y + 7 + 21 * row, 20, 16777215, z + 1);
		}
		if (items.size() > 3) {
			// The scroll marker sits at selectedIndex * 50 / (size - 1), so with six items, index
			// 5 lands 50 pixels down and index 0 at the top. It is drawn only with more than three
			// items, and a negative index is treated as 0.
			RenderUtil.enqueueImageAt(128, x + 127, y + (selectedIndex < 0 ? 0 : selectedIndex) * 50 / (items.size() - 1), 20,
					(byte) 0, z + 2);
		}
		if (itemMenuOpen) {
			drawSkillGroup(x + 25, y + (selectedIndex - listOffset) * 21, currentTab, z + 2);
		}
		if (dirty) {
			switch (detailType) {
				case 0:
					drawItemPanel(x - 20, y - 50, false, z + 15);
					break;
				case 1:
					drawStatComparison(x - 20, y - 50, z + 15);
					if (hoverIndex == 2) {
						drawMessage(x + 70, y, 9, -1, -1, z + 20);
					}
					break;
				case 2:
					{
						// The description popup reads the item at selectedIndex; hoverIndex values
						// 1 to 4 add message 6, 5, 7 or 10.
						int itemId = ((int[]) items.elementAt(selectedIndex))[0];
						drawUpgradePanel(x - 20, y - 50, itemNames2[itemId], z + 15);
						if (hoverIndex == 1) {
							drawMessage(x + 70, y, 6, -1, -1, z + 20);
							break;
						}
						if (hoverIndex == 2) {
							drawMessage(x + 70, y, 5, -1, -1, z + 20);
							break;
						}
						if (hoverIndex == 3) {
							drawMessage(x + 70, y, 7, -1, -1, z + 20);
							break;
						}
						if (hoverIndex == 4) {
							drawMessage(x + 70, y, 10, -1, -1, z + 20);
						}
						break;
					}
				case 3:
					drawMessage(x + 70, y, 2, 1, 1, z + 15);
					break;
				case 4:
					drawItemCard(x - 20, y - 50, detailIndex, items, z + 15);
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
		selectedName = itemNames2[selectedItemId];
		// Count the entries holding the same item.
		for (int i2 = 0; i2 < items.size(); i2++) {
			int[] item = (int[]) items.elementAt(i2);
			if (selectedItemId == item[0]) {
				sameItemCount++;
			}
		}
	}

	void drawItemInfo(int x, int y, int z) {
		drawBorder(x - 10, y, 160, 80, z);
		RenderUtil.enqueueImageAt(117, x + 4, y + 8, 20, (byte) 0, z + 1);
		if (!exitRequested) {
			// The timer only advances while the screen is not exiting, so on exit the blink
			// freezes in its current phase.
			blinkTimer++;
			if (blinkTimer > 3) {
				blinkTimer = 0;
			}
		}
		if (blinkTimer != 0) {
			RenderUtil.enqueueFlaggedSprite((byte) 1, x + 22 * cursor2 + 5, y + 14, 19, 19, false, 20, 65280, z + 2);
		}
		Game.gameCore.drawGlyphsAt(selectedName, x, y + 60, 36, 16777215, z + 2);
		if (!inEquipMode) {
			// The count is right-aligned at x + 145, with its symbol drawn 10 pixels to the left
			// of the number.
			int countWidth = digitWidth(6, sameItemCount);
			drawButton(6, sameItemCount, x + 145 - countWidth, y + 45, z + 3, 20, true);
			drawSideIcon(6, 1, x + 135 - countWidth, y + 45, z + 3, 20);
		}
		for (int i4 = 0; i4 < commandSlots.length; i4++) {
			if (commandSlots[i4] >= 0) {
				if (i4 < 2) {
					drawFrameAlt(x + 22 * i4 + 6, y + 15, commandSlots[i4], z + 2, true);
				} else {
					drawSlot(x + 22 * i4 + 7, y + 15, commandSlots[i4], 0, z + 2);
				}
			}
		}
	}

	void resetEquipment() {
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
			drawBlink(x + 12 + currentTab * 28 + 25, y + 166 - 180, z + 10);
		} else if (!dirty) {
			drawBlink(x + 25 + 30, y + (selectedIndex - listOffset) * 21 + cursorRow * 15 + 10, z + 10);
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
		drawBorder(x - boxWidth / 2, y, boxWidth, height, z);
		drawPanel(x - boxWidth / 2 + 5, y + 5, boxWidth - 10, height - 10, 0, z + 1);
		RenderUtil.enqueueIntBox(108, x, y + 8, messageFrames[messageId], 17, (byte) 0, z + 2);
		if (leftButton > 0) {
			drawTabButton(x - boxWidth / 2 + 5, y + height - 20, 4, true, true, z + 2);
		}
		if (rightButton > 0) {
			drawTabButton(x + boxWidth / 2 - 30, y + height - 20, 5, true, true, z + 2);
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
				dirty = true;
				borderColor = ((int[]) items.elementAt(selectedIndex))[0];
				detailIndex = selectedIndex;
				switch (menuOptions[currentTab][cursorRow]) {
					case 0:
						detailType = 0;
						buildItemInfo(detailIndex, items, false);
						break;
					case 1:
						detailType = 1;
						buildLines(detailIndex, items);
						break;
					case 2:
						fillValues(detailIndex, items);
						detailType = 2;
						break;
					case 3:
						detailType = 3;
						break;
					case 4:
						effectStep = 0;
						effectCounter = 0;
						effectActive = false;
						detailType = 4;
						break;
					case 5:
						detailType = 5;
						applyItemEffect(detailIndex, items);
						break;
					case 6:
						detailType = 6;
						// When battleMode is 2, the info popup opens in equip mode at icon 2 and
						// skips counting matching items.
						if (battleMode == 2) {
							inEquipMode = true;
							cursor2 = 2;
							break;
						}
						inEquipMode = false;
						cursor2 = 0;
						selectItemInfo(detailIndex, items);
						break;
					case 7:
						dirty = false;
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


    /**
     * Result state of the equip and upgrade dialogs: 0 means asking, and higher values pick the
     * outcome message that handleActionKey sets.
     */
    int hoverIndex = 0;
    /**
     * gemScroll and gemCursor track the gem picker over the clickables list; the cursor is an
     * absolute index, not an index relative to the scroll.
     * First visible row of the gem list.
     */
    int gemScroll;

    // Dispatches a key press to the dialog selected by detailType.
    public void handleActionKey(int key, int index, Vector items) {
        // Key -7 closes or cancels every dialog here. Keys -6, -5 and 53 confirm in the socket and
        // shortcut dialogs, while the equip, upgrade and discard dialogs confirm on -6 only.
        switch (detailType) {
            case 0:
                switch (key) {
                    case -7:
                        this.dirty = false;
                        break;
                    default:
                        break;
                }
                break;
            // Equip dialog. Confirming with hoverIndex 0 equips if the item's level requirement
            // item[26] is at most the player's level; otherwise hoverIndex 2 shows the
            // too-low-level result, and the next confirm closes it.
            case 1:
                switch (key) {
                    case -7:
                        this.hoverIndex = 0;
                        this.dirty = false;
                        break;
                    case -6:
                        if (this.hoverIndex == 0) {
                            int level = ((int[]) items.elementAt(index))[26];
                            if (level <= Game.player.difficultyLevel) {
                                equipItem(index, items);
                                this.itemMenuOpen = false;
                                this.dirty = false;
                                this.cursorRow = 0;
                                // equipItem removed the item, so if the selection now sits one
                                // past the end it steps back, and the scroll counter follows if
                                // above 0.
                                if (selectedIndex >= items.size()) {
                                    selectedIndex--;
                                    if (listOffset > 0) {
                                        listOffset--;
                                        break;
                                    }
                                }
                            } else {
                                this.hoverIndex = 2;
                                break;
                            }
                        } else {
                            this.hoverIndex = 0;
                            this.dirty = false;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Upgrade dialog. The cost is taken before the chance roll, so a failed roll
            // (hoverIndex 2) still spends the points. Outcome 3 means too few points and 4 means
            // canUpgrade is false.
            case 2:
                switch (key) {
                    case -7:
                        this.hoverIndex = 0;
                        this.dirty = false;
                        break;
                    case -6:
                        if (this.hoverIndex == 0) {
                            if (this.canUpgrade) {
                                if (Game.bonusPoints >= this.upgradeValues[0][0]) {
                                    Game.bonusPoints -= this.upgradeValues[0][0];
                                    if (Game.randomChance(this.upgradeValues[2][0])) {
                                        commitValues(index, items);
                                        this.hoverIndex = 1;
                                    } else {
                                        this.hoverIndex = 2;
                                        break;
                                    }
                                } else {
                                    this.hoverIndex = 3;
                                    break;
                                }
                            } else {
                                this.hoverIndex = 4;
                                break;
                            }
                        } else {
                            this.hoverIndex = 0;
                            this.dirty = false;
                            break;
                        }
                        break;
                    default:
                        // Any key other than confirm or cancel also closes a result message
                        // (hoverIndex above 0) and returns the dialog to its closed state.
                        if (this.hoverIndex > 0) {
                            this.hoverIndex = 0;
                            this.dirty = false;
                            break;
                        }
                        break;
                }
                break;
            // Discard dialog: confirming deletes the item from the list and resets the chosen item
            // and row cursor.
            case 3:
                switch (key) {
                    case -7:
                        this.dirty = false;
                        break;
                    case -6:
                        removeItem(index, items);
                        this.itemMenuOpen = false;
                        this.dirty = false;
                        this.cursorRow = 0;
                        break;
                    default:
                        break;
                }
                break;
            // Socket dialog driven by effectStep: 0 picks a socket (effectCounter 0 to 3), 1
            // confirms opening it, 2 picks a gem, 4 says there is not enough money, 5 says the gem
            // tier is wrong, and 3 leaves any step on a key press.
            case 4:
                int[] item = (int[]) items.elementAt(index);
                switch (this.effectStep) {
                    case 0:
                        switch (key) {
                            case -7:
                                this.dirty = false;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                // A socket that is already open or holds a gem goes straight to
                                // the gem picker; only a closed socket (0) leads to the
                                // open-socket prompt.
                                if (item[18 + this.effectCounter] > 0) {
                                    this.effectStep = 2;
                                    break;
                                } else {
                                    this.dialogText[0] = "";
                                    this.dialogText[1] = "";
                                    int freeSlot = 0;
                                    // Finds the first closed socket, since sockets must be opened
                                    // in order. With sockets {1,0,0,0} and the cursor on socket 2,
                                    // freeSlot is 1 and the message asks the player to open the
                                    // level-2 socket first.
                                    for (int i = 0; i < 4; i++) {
                                        if (item[18 + i] == 0) {
                                            freeSlot = i;
                                            break;
                                        }
                                    }
                                    if (item[18 + this.effectCounter] == 0 && freeSlot != this.effectCounter) {
                                        this.dialogText[0] = new StringBuffer().append("请先开启").append(freeSlot + 1).append("级镶嵌孔").toString();
                                        this.effectActive = false;
                                        this.effectStep = 1;
                                        break;
                                    } else {
                                        if (freeSlot == this.effectCounter) {
                                            // The prompt asks whether to spend
                                            // priceTable[effectCounter] money to open the level
                                            // effectCounter+1 socket; effectActive marks that a
                                            // confirm should charge.
                                            this.dialogText[0] = new StringBuffer().append("是否花费").append(this.priceTable[this.effectCounter]).append("金钱").toString();
                                            this.dialogText[1] = new StringBuffer().append("开启").append(this.effectCounter + 1).append("级镶嵌孔").toString();
                                            this.effectActive = true;
                                        }
                                        this.effectStep = 1;
                                    }
                                }
                                break;
                            case -4:
                            case 54:
                                // Left and right keys move the socket cursor and clamp it to 0 to
                                // 3.
                                this.effectCounter++;
                                if (this.effectCounter >= 3) {
                                    this.effectCounter = 3;
                                    break;
                                }
                                break;
                            case -3:
                            case 52:
                                this.effectCounter--;
                                if (this.effectCounter <= 0) {
                                    this.effectCounter = 0;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (key) {
                            case -7:
                                this.effectStep = 0;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                // When effectActive is false, step 1 was only showing the
                                // open-sockets-in-order message, so confirming just returns to
                                // step 0.
                                if (this.effectActive) {
                                    if (Game.bonusPoints < this.priceTable[this.effectCounter]) {
                                        this.effectStep = 4;
                                        break;
                                    } else {
                                        // Paying sets the socket to 1 (open, no gem). If
                                        // bonusPoints is below the price, nothing is charged and
                                        // step 4 is shown instead.
                                        Game.bonusPoints -= this.priceTable[this.effectCounter];
                                        item[18 + this.effectCounter] = 1;
                                        this.effectStep = 0;
                                        break;
                                    }
                                } else {
                                    this.effectStep = 0;
                                    break;
                                }
                        }
                        break;
                    case 2:
                        int size = clickables.size();
                        switch (key) {
                            case -7:
                                this.gemScroll = 0;
                                this.gemCursor = 0;
                                this.effectStep = 0;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                if (this.gemCursor >= size) {
                                    break;
                                }
                                int[] clickable = (int[]) clickables.elementAt(this.gemCursor);
                                // A gem fits only if its tier is at least the socket index. A
                                // tier-1 gem (code 56) in socket 2 is refused with the message
                                // asking for a level-3 gem. An unknown code has tier -1 and is
                                // always refused.
                                if (gemTier(clickable[0]) >= this.effectCounter) {
                                    // The gem code goes through gemIconIndex (55 to 70 become 11
                                    // to 14), which applyEnhance turns into socket values 2 to 5.
                                    // The gem is then used up and taken out of clickables.
                                    applyEnhance(index, items, gemIconIndex(clickable[0]));
                                    clickables.removeElementAt(this.gemCursor);
                                    this.gemCursor = 0;
                                    this.gemScroll = 0;
                                    this.effectStep = 0;
                                    break;
                                } else {
                                    this.dialogText[0] = new StringBuffer().append("请使用").append(this.effectCounter + 1).append("级宝石镶嵌").toString();
                                    this.effectStep = 5;
                                    break;
                                }
                            case -2:
                            case 56:
                                // Moving down stops at the last gem, and the scroll moves forward
                                // once the cursor reaches index 3 or beyond. Moving up pulls the
                                // scroll back along with the cursor until both reach 0.
                                if (this.gemCursor < size - 1) {
                                    this.gemCursor++;
                                    if (this.gemCursor >= 3) {
                                        this.gemScroll++;
                                        break;
                                    }
                                }
                                break;
                            case -1:
                            case 50:
                                if (this.gemScroll > 0) {
                                    this.gemScroll--;
                                }
                                if (this.gemCursor > 0) {
                                    this.gemCursor--;
                                    break;
                                } else {
                                    this.gemScroll = 0;
                                    this.gemCursor = 0;
                                    break;
                                }
                        }
                        break;
                    case 3:
                        this.effectStep = 0;
                        break;
                    case 4:
                        this.effectStep = 0;
                        break;
                    case 5:
                        this.effectStep = 2;
                        break;
                    default:
                }
                break;
            // Closes after an action on any key, and clamps selectedIndex in case the action
            // shortened the list.
            case 5:
                this.dirty = false;
                this.itemMenuOpen = false;
                this.cursorRow = 0;
                if (selectedIndex >= items.size()) {
                    selectedIndex--;
                    if (listOffset > 0) {
                        listOffset--;
                    }
                }
                break;
            // Shortcut slot dialog: confirming clears the slot under cursor2. In equip mode the
            // cursor moves over 2 to 5; otherwise it moves between 0 and 1.
            case 6:
                switch (key) {
                    case -7:
                        this.dirty = false;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        if (this.inEquipMode) {
                            commandSlots[this.cursor2] = 0;
                        } else {
                            commandSlots[this.cursor2] = this.emptySlotValue;
                        }
                        this.dirty = false;
                        break;
                    case -4:
                    case 54:
                        if (this.inEquipMode) {
                            if (this.cursor2 < 5) {
                                this.cursor2++;
                                break;
                            } else {
                                this.cursor2 = 5;
                                break;
                            }
                        } else {
                            this.cursor2 = 1;
                            break;
                        }
                    case -3:
                    case 52:
                        if (this.inEquipMode) {
                            if (this.cursor2 > 2) {
                                this.cursor2--;
                            } else {
                                this.cursor2 = 2;
                            }
                        } else {
                            this.cursor2 = 0;
                        }
                }
            default:
        }
    }

    /**
     * Puts the skill in pendingState into shortcut slot cursor2. A skill that is already in slots
     * 2 to 5 closes the dialog without changes, so the same skill never sits in two slots. A skill
     * with level 0 in skillLevels[0] sets a "skill not unlocked" message and pendingClose instead.
     */
    void handleSkillKey(int key) {
        switch (key) {
            case -7:
                this.dirty = false;
                this.detailMode = false;
                break;
            case -6:
            case -5:
            case 53:
                if (this.inEquipMode) {
                    if (skillLevels[0][this.pendingState] > 0) {
                        for (int i = 2; i < commandSlots.length; i++) {
                            if (commandSlots[i] == this.pendingState) {
                                this.dirty = false;
                                this.detailMode = false;
                                return;
                            }
                        }
                        commandSlots[this.cursor2] = this.pendingState;
                    } else {
                        this.dialogText2 = "技能未开启";
                        this.pendingClose = true;
                    }
                } else {
                    // Outside equip mode, confirming writes emptySlotValue into the slot under the
                    // cursor.
                    commandSlots[this.cursor2] = this.emptySlotValue;
                }
                this.dirty = false;
                this.detailMode = false;
                break;
            case -4:
            case 54:
                if (this.inEquipMode) {
                    if (this.cursor2 < 5) {
                        this.cursor2++;
                        break;
                    } else {
                        this.cursor2 = 5;
                        break;
                    }
                } else {
                    this.cursor2 = 1;
                    break;
                }
            case -3:
            case 52:
                if (this.inEquipMode) {
                    if (this.cursor2 > 2) {
                        this.cursor2--;
                    } else {
                        this.cursor2 = 2;
                    }
                } else {
                    this.cursor2 = 0;
                    break;
                }
                break;
        }
    }

    void checkNavKey(int index, Vector items) {
        int[] item = (int[]) items.elementAt(index);
        if (item[0] == 52 || item[0] == 53 || item[0] == 54) {
        }
    }

    // item[18..21] hold the socket states: 0 closed, 1 open, 2-5 gem type
    void applyEnhance(int index, Vector items, int code) {
        int[] item = (int[]) items.elementAt(index);
        switch (code) {
            case 11:
                item[18 + this.effectCounter] = 2;
                break;
            case 12:
                item[18 + this.effectCounter] = 3;
                break;
            case 13:
                item[18 + this.effectCounter] = 4;
                break;
            case 14:
                item[18 + this.effectCounter] = 5;
                break;
        }
        item[22] = 0;
        item[23] = 0;
        item[24] = 0;
        item[25] = 0;
        for (int i = 0; i < 4; i++) {
            switch (item[18 + i]) {
                case 2:
                    item[22] = item[22] + i;
                    break;
                case 3:
                    item[23] = item[23] + i;
                    break;
                case 4:
                    item[24] = item[24] + i;
                    break;
                case 5:
                    item[25] = item[25] + i;
                    break;
            }
        }
    }

    /**
     * Gem codes come in four families of four, 55-58, 59-62, 63-66 and 67-70, and the tier is the
     * code's position within its family. For example 64 is tier 1 and 70 is tier 3. Any other code
     * returns -1.
     */
    int gemTier(int code) {
        switch (code) {
            case 55:
            case 59:
            case 63:
            case 67:
                return 0;
            case 56:
            case 60:
            case 64:
            case 68:
                return 1;
            case 57:
            case 61:
            case 65:
            case 69:
                return 2;
            case 58:
            case 62:
            case 66:
            case 70:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Maps an item code to an icon index in three ranges. Codes 0 to 18 give 25+code (0 gives 25,
     * 18 gives 43). Codes 19 to 43 give code-19. Codes 44 to 54 give code-44. Each gem family
     * shares one index from 11 to 14. For example 30 gives 11, 48 gives 4 and 66 gives 13. Unknown
     * codes give -1.
     */
    static int gemIconIndex(int code) {
        int index = 0;
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                index = 25 + code;
                break;
            case 19:
                index = 0;
                break;
            case 20:
                index = 1;
                break;
            case 21:
                index = 2;
                break;
            case 22:
                index = 3;
                break;
            case 23:
                index = 4;
                break;
            case 24:
                index = 5;
                break;
            case 25:
                index = 6;
                break;
            case 26:
                index = 7;
                break;
            case 27:
                index = 8;
                break;
            case 28:
                index = 9;
                break;
            case 29:
                index = 10;
                break;
            case 30:
                index = 11;
                break;
            case 31:
                index = 12;
                break;
            case 32:
                index = 13;
                break;
            case 33:
                index = 14;
                break;
            case 34:
                index = 15;
                break;
            case 35:
                index = 16;
                break;
            case 36:
                index = 17;
                break;
            case 37:
                index = 18;
                break;
            case 38:
                index = 19;
                break;
            case 39:
                index = 20;
                break;
            case 40:
                index = 21;
                break;
            case 41:
                index = 22;
                break;
            case 42:
                index = 23;
                break;
            case 43:
                index = 24;
                break;
            case 44:
                index = 0;
                break;
            case 45:
                index = 1;
                break;
            case 46:
                index = 2;
                break;
            case 47:
                index = 3;
                break;
            case 48:
                index = 4;
                break;
            case 49:
                index = 5;
                break;
            case 50:
                index = 6;
                break;
            case 51:
                index = 7;
                break;
            case 52:
                index = 8;
                break;
            case 53:
                index = 9;
                break;
            case 54:
                index = 10;
                break;
            case 55:
            case 56:
            case 57:
            case 58:
                index = 11;
                break;
            case 59:
            case 60:
            case 61:
            case 62:
                index = 12;
                break;
            case 63:
            case 64:
            case 65:
            case 66:
                index = 13;
                break;
            case 67:
            case 68:
            case 69:
            case 70:
                index = 14;
                break;
            default:
                return -1;
        }
        return index;
    }

    /**
     * Uses a consumable: it adds item[6] to hp and item[7] to energy, clamping each at its
     * maximum, so a 50-point potion at 90/100 hp leaves 100. Item types 52, 53 and 54 also zero
     * one Game timer each. The item is always removed from the list at the end.
     */
    public void applyItemEffect(int index, Vector items) {
        int[] item = (int[]) items.elementAt(index);
        Game.player.health = Game.player.health + item[6];
        if (Game.player.health > Game.player.maxHealth) {
            Game.player.health = Game.player.maxHealth;
        }
        Game.player.energy = Game.player.energy + item[7];
        if (Game.player.energy > Game.player.maxEnergy) {
            Game.player.energy = Game.player.maxEnergy;
        }
        if (item[0] == 52) {
            Game.poisonTimer = 0;
        }
        if (item[0] == 53) {
            Game.burnTimer = 0;
        }
        if (item[0] == 54) {
            Game.shieldTimer = 0;
        }
        removeItem(index, items);
    }

    /**
     * Draws a bordered column with one row per entry in menuOptions[group], each row 15 pixels high;
     * group 2 has two rows, giving a box 38 pixels tall. The row equal to cursorRow uses slot
     * sprite 3 instead of 2.
     */
    void drawSkillGroup(int x, int y, int group, int depth) {
        int rowCount = menuOptions[group].length;
        drawBorder(x, y, 35, (rowCount * 15) + 8, depth);
        for (int j = 0; j < rowCount; j++) {
            drawSlotIcon(x + 4, y + 4 + (j * 15), this.cursorRow == j ? 3 : 2, 20, (byte) 0, depth + 1);
            // Cuts a 23-by-11 strip from image 104, moving down the image by the row's menuOptions
            // value times 11, so the value picks the row of the image.
            RenderUtil.enqueueRectBox(104, x + 6, (y + 4) + 2 + (j * 15), 0, menuOptions[group][j] * 11, 23, 11, 20, (byte) 0, depth + 2);
        }
    }

    /**
     * List 0 is bagItems, 1 is armors, 2 is clickables and 3 is activeList; any other number
     * counts as empty.
     */
    int getListSize(int list) {
        switch (list) {
            case 0:
                return bagItems.size();
            case 1:
                return armors.size();
            case 2:
                return clickables.size();
            case 3:
                return activeList.size();
            default:
                return 0;
        }
    }

    void drawSlotIcon(int x, int y, int icon, int size, byte flag, int depth) {
        RenderUtil.enqueueIntBox(107, x, y, spriteRects[icon], size, flag, depth);
    }

    /**
     * Copies the first 30 ints into a new array, so later changes to the copy in the list do not
     * touch the source. The source must hold at least 30 values.
     */
    public static void addItem(int[] source, Vector items) {
        int[] copy = new int[30];
        for (int i = 0; i < 30; i++) {
            copy[i] = source[i];
        }
        items.addElement(copy);
    }

    public void removeItem(int index, Vector items) {
        items.removeElementAt(index);
        if (selectedIndex >= items.size()) {
            if (listOffset > 0) {
                listOffset--;
            }
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        }
    }

    /**
     * Equips the item at the given index by copying its array into slotData for its category. The
     * list entry is removed first. If the category already held an item, a copy of the old
     * contents is added back to the end of the same list. Stats are then recomputed.
     */
    public void equipItem(int item, Vector items) {
        boolean wasEquipped;
        int[] eq = (int[]) items.elementAt(item);
        int category = this.categoryOf[eq[8]];
        // old holds a snapshot of the current slot contents, because the loop below overwrites
        // slotData in place.
        int[] old = new int[slotData[category].length];
        boolean equipped = equippedFlags[category];
        wasEquipped = equipped;
        removeItem(item, items);
        for (int i = 0; i < old.length; i++) {
            old[i] = slotData[category][i];
        }
        for (int i = 0; i < slotData[category].length; i++) {
            slotData[category][i] = eq[i];
        }
        equippedFlags[category] = true;
        if (wasEquipped) {
            addItem(old, items);
        }
        applyEquipStats();
    }

    void buildItemInfo(int index, Vector items, boolean full) {
        this.descLines.removeAllElements();
        int[] item = (int[]) items.elementAt(index);
        this.descLines.addElement(itemNames2[item[0]]);
        this.descLines.addElement(new StringBuffer().append("类型：").append(this.categoryNames[item[8]]).toString());
        if (item[26] > 0) {
            this.descLines.addElement(new StringBuffer().append("装备等级：").append(item[26]).toString());
        }
        if (item[3] > 0) {
            this.descLines.addElement(new StringBuffer().append("攻击力 +").append(item[3]).toString());
        }
        if (item[5] > 0) {
            this.descLines.addElement(new StringBuffer().append("防御力 +").append(item[5]).toString());
        }
        if (item[6] > 0) {
            this.descLines.addElement(new StringBuffer().append("生命 +").append(item[6]).toString());
        }
        if (item[7] > 0) {
            this.descLines.addElement(new StringBuffer().append("气力 +").append(item[7]).toString());
        }
        if (item[14] > 0) {
            this.descLines.addElement(new StringBuffer().append("暴击 +").append(item[14]).append("%").toString());
        }
        if (item[15] > 0) {
            this.descLines.addElement("解除中毒伤害");
        }
        if (item[17] > 0) {
            this.descLines.addElement("解除烧灼伤害");
        }
        if (item[16] > 0) {
            this.descLines.addElement("解除混乱效果");
        }
        if (item[13] > 0) {
            this.descLines.addElement(new StringBuffer().append("速度 +").append(item[13]).toString());
        }
        if (item[22] > 0) {
            this.descLines.addElement(new StringBuffer().append("附加防御 +").append(item[22]).toString());
        }
        if (item[23] > 0) {
            this.descLines.addElement(new StringBuffer().append("附加暴击 +").append(item[23]).append("%").toString());
        }
        if (item[24] > 0) {
            this.descLines.addElement(new StringBuffer().append("附加速度 +").append(item[24]).toString());
        }
        if (item[25] > 0) {
            this.descLines.addElement(new StringBuffer().append("附加攻击 +").append(item[25]).toString());
        }
        // The full view adds the money cost item[27] and the spirit-power cost item[28], shown
        // only when they are above 0.
        if (full) {
            if (item[27] > 0) {
                this.descLines.addElement(new StringBuffer().append("需要金钱：").append(item[27]).toString());
            }
            if (item[28] > 0) {
                this.descLines.addElement(new StringBuffer().append("需要灵力：").append(item[28]).toString());
            }
        }
    }

    void drawItemPanel(int x, int y, boolean showActions, int depth) {
        drawBorder(x, y, 160, 170, depth);
        drawPanel(x + 28, y + 3, 125, 23, 0, depth + 1);
        drawSlotIcon(x + 5, y + 5, 0, 20, (byte) 0, depth + 1);
        drawFrameAlt(x + 5, y + 5, borderColor, depth + 2, true);
        Game.gameCore.drawGlyphsAt((String) this.descLines.elementAt(0), x + 30, y + 5, 20, 16777215, depth + 2);
        drawPanel(x + 5, y + 30, 150, 115, 0, depth + 1);
        for (int i = 1; i < this.descLines.size(); i++) {
            Game.gameCore.drawGlyphsAt((String) this.descLines.elementAt(i), x + 10, y + 35 + ((i - 1) * 23), 20, 16777215, depth + 2);
        }
        drawTabButton(x + 130, y + 150, 5, true, true, depth + 2);
        if (showActions) {
            drawTabButton(x + 10, y + 150, 4, true, true, depth + 2);
        }
    }

    /*
     * Builds and draws the item detail screens of an inventory: a stat comparison, an upgrade preview,
     * and an item card with four sockets and an overlay dialog. Each item is an int array taken from a
     * Vector, with its type at index 8 and its level at index 1. buildLines and fillValues turn one
     * such array into the gridCounts and upgradeValues tables, and the draw methods only read those
     * tables, so the matching fill call must run first. commitValues writes a previewed upgrade back
     * into the same array. Layout uses fixed pixel offsets from a passed origin, and each nested
     * element raises the depth argument so it draws above its container.
     */

	public static final byte LINE_HEIGHT = 14;

	/**
	 * Up to nine rows of {category icon, slotData value, item value}; only the first lineCount
	 * rows are valid after buildLines.
	 */
	int[][] gridCounts = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ 0, 0, 0 }, { 0, 0, 0 } };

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
		for (int i = 0; i < gridCounts.length; i++)
			for (int j = 0; j < gridCounts[i].length; j++)
				gridCounts[i][j] = 0;
		int cat = categoryOf[entry[8]];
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
	void drawStatComparison(int panelX, int panelY, int depth) {
		drawBox(panelX + 80, panelY, 160, 170, 1, 1, false, depth);
		drawSlotIcon(panelX + 5, panelY + 5, 0, 20, (byte) 0, depth + 1);
		drawFrameAlt(panelX + 5, panelY + 5, borderColor, depth + 2, true);
		drawPanel(panelX + 5, panelY + 30, 150, 115, 0, depth + 1);
		for (int i = 0; i < lineCount; i++) {
			// Example: row 2 lands at y0 + 35 + 46 = y0 + 81.
			int y = panelY + 35 + 23 * i;
			drawCategoryIcon(panelX + 10, y, gridCounts[i][0], depth + 2);
			// Right alignment subtracts the number's width from the end x; a value of 125 is 3
			// digits × 8 = 24 px, so drawing starts at x+66 and ends at x+90.
			int x = digitWidth(6, gridCounts[i][1]);
			drawButton(6, gridCounts[i][1], panelX + 90 - x, y, depth + 3, 20, true);
			drawSmallSlot(panelX + 100, y, depth + 3);
			int idx = digitWidth(1, gridCounts[i][2]);
			drawButton(1, gridCounts[i][2], panelX + 150 - idx, y, depth + 3, 20, true);
		}
		drawTabButton(panelX + 5, panelY + 150, 4, true, true, depth + 2);
		drawTabButton(panelX + 130, panelY + 150, 5, true, true, depth + 2);
	}

	/**
	 * Ten entries per row, indexed by the current level 0 to 9. Row 0 feeds upgradeValues[0][0]
	 * and rises by 100 per level; row 1 feeds upgradeValues[2][0] and falls by 10 per level.
	 * Two rows of ten: at column i the first row is 100*(i+1) and the second is 100-10*i, so
	 * column 3 gives 400 and 70.
	 */
	int[][] upgradeTable = { { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000 },
			{ 100, 90, 80, 70, 60, 50, 40, 30, 20, 10 } };
	/**
	 * Amount a stat gains per level, indexed by item type. With five entries, only types 0 to 4
	 * can be looked up.
	 * Five entries, matching the other five-entry arrays such as petIds and order.
	 */
	static int[] upgradeSteps = { 6, 2, 6, 5, 4 };

	/**
	 * Rows 0 and 2 hold one value; the other rows hold {before, after}. drawUpgradePanel uses the
	 * row index as the category icon and skips any row whose first value is not positive.
	 * In the upgrade dialog, upgradeValues[0][0] is the point cost and upgradeValues[2][0] is the success
	 * percent given to Game.randomChance.
	 */
	int[][] upgradeValues = { { 0 }, { 0, 0 }, { 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
	boolean canUpgrade = true;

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
		int step = entry[8] < upgradeSteps.length ? upgradeSteps[entry[8]] : 0;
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
			switch (entry[8]) {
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
	static void mergeStacks(int index, Vector items) {
		int[] entry = (int[]) items.elementAt(index);
		int level = entry[1];
		int step = entry[8] < upgradeSteps.length ? upgradeSteps[entry[8]] : 0;
		if (level > 0) {
			for (int k = 0; k < level; k++) {
				switch (entry[8]) {
				case 0:
				case 2:
					entry[3] += step;
					break;
				case 1:
					entry[14] += step;
					break;
				case 3:
				case 4:
					entry[5] += step;
					break;
				}
			}
		}
	}

	/**
	 * Copies the previewed level and the after-values of rows 3 to 7 into fields 3, 5, 6, 7 and
	 * 14. A field is written only if it is already positive and fillValues filled its row, so a
	 * stat the item lacks stays zero. It must follow fillValues for the same item.
	 */
	void commitValues(int index, Vector items) {
		int[] entry = (int[]) items.elementAt(index);
		entry[1] = upgradeValues[1][1];
		if (upgradeValues[3][0] > 0) {
			entry[3] = upgradeValues[3][1];
		}
		if (upgradeValues[4][0] > 0) {
			entry[5] = upgradeValues[4][1];
		}
		if (upgradeValues[5][0] > 0) {
			entry[6] = upgradeValues[5][1];
		}
		if (upgradeValues[6][0] > 0) {
			entry[7] = upgradeValues[6][1];
		}
		if (upgradeValues[7][0] > 0) {
			entry[14] = upgradeValues[7][1];
		}
	}

	/**
	 * Draws a title strip, then one line per upgradeValues row with a positive first value. row
	 * counts only the rows actually drawn, so skipped rows leave no gap in the 14 px spacing.
	 */
	void drawUpgradePanel(int x, int y, String title, int depth) {
		drawBox(x + 80, y, 160, 170, 1, 1, false, depth);

		drawSlotIcon(x + 5, y + 5, 0, 20, (byte) 0, depth + 1);
		drawFrameAlt(x + 5, y + 5, borderColor, depth + 2, true);

		drawPanel(x + 28, y + 3, 125, 23, 0, depth + 1);
		game.gameCore.drawGlyphsAt(title, x + 30, y + 5, 20, 16777215, depth + 2);

		drawPanel(x + 5, y + 30, 150, 115, 0, depth + 1);

		int row = 0;
		int rowHeight = 14;
		// Row 0 is a single style-2 number, row 1 is the level pair in style 6, row 2 is a style-3
		// number with a suffix icon, and every other row is a before/after pair in style 5.
		for (int n = 0; n < upgradeValues.length; n++) {
			if (upgradeValues[n][0] <= 0)
				continue;
			drawCategoryIcon(x + 10, y + 35 + rowHeight * row, n, depth + 2);

			int rowY = y + 35 + rowHeight * row;
			if (n == 0) {
				int width = digitWidth(2, upgradeValues[n][0]);
				drawButton(2, upgradeValues[n][0], x + 150 - width, rowY, depth + 3, 20, true);
			}
			if (n == 1) {
				int width = digitWidth(6, upgradeValues[n][0]);
				drawButton(6, upgradeValues[n][0], x + 90 - width, rowY, depth + 3, 20, true);
				drawSmallSlot(x + 100, rowY, depth + 3);
				width = digitWidth(6, upgradeValues[n][1]);
				drawButton(6, upgradeValues[n][1], x + 150 - width, rowY, depth + 3, 20, true);
			}
			if (n == 2) {
				// leave room for the suffix icon after the number
				int width = digitWidth(3, upgradeValues[n][0] * 10);
				drawButton(3, upgradeValues[n][0], x + 150 - width, rowY, depth + 3, 20, true);
				width = digitWidth(3, 1);
				drawSideIcon(3, 1, x + 150 - width, rowY, depth + 3, 20);
			}
			if (n != 0 && n != 1 && n != 2) {
				int width = digitWidth(5, upgradeValues[n][0]);
				drawButton(5, upgradeValues[n][0], x + 90 - width, rowY, depth + 3, 20, true);
				drawSmallSlot(x + 100, rowY, depth + 3);
				width = digitWidth(5, upgradeValues[n][1]);
				drawButton(5, upgradeValues[n][1], x + 150 - width, rowY, depth + 3, 20, true);
			}
			row++;
		}
		drawTabButton(x + 5, y + 150, 4, true, true, depth + 2);
		drawTabButton(x + 130, y + 150, 5, true, true, depth + 2);
	}

	void drawCategoryIcon(int x, int y, int category, int depth) {
		// Icons are 11 px strips stacked in a 43 px wide sheet; category 3 reads from source y 33.
		RenderUtil.enqueueRectBox(106, x, y, 0, category * 11, 43, 11, 20, (byte) 0, depth);
	}

	/**
	 * The name comes from itemNames2[entry[0]]. Sockets are 26 px apart at y+66, and their states
	 * come from entry[18] to entry[21]: 0 draws an empty marker, 2 to 5 draw icon ids 55, 59, 63
	 * and 67, and any other state shows the bare slot. The dialog overlay starts at depth +20 so
	 * it covers the card.
	 */
	void drawItemCard(int x, int y, int index, Vector items, int depth) {
		int[] entry = (int[]) items.elementAt(index);
		int itemId = entry[0];
		int mainColor = categoryOf[entry[8]];
		if (mainColor > 2) {
			mainColor = 2;
		}
		drawBox(x + 80, y, 160, 170, 1, 1, false, depth);
		drawSlotIcon(x + 5, y + 5, 0, 20, (byte) 0, depth + 1);
		drawFrameAlt(x + 5, y + 5, entry[0], depth + 2, true);
		drawPanel(x + 28, y + 3, 125, 23, 0, depth + 1);
		game.gameCore.drawGlyphsAt(itemNames2[itemId], x + 30, y + 5, 20, 16777215, depth + 2);
		RenderUtil.enqueueRectBox(105, x + 5 + 49, y + 30, 0, mainColor * 32, 52, 31, 20, (byte) 0,
				depth + 2);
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
			drawSlotIcon(x + 5 + 25 + 26 * i, y + 66, 0, 20, (byte) 0, depth + 2);
			if ((effectCounter == i) && (animStep != 0)) {
				RenderUtil.enqueueFlaggedSprite((byte) 1, x + 5 + 25 + 26 * i - 2, y + 66 - 2, 21, 21, false, 20,
						65280, depth + 2);
			}
			switch (entry[18 + i]) {
			case 0:
				drawSlotIcon(x + 5 + 25 + 26 * i + 3, y + 66 + 2, 1, 20, (byte) 0, depth + 3);
				break;
			case 2:
				drawFrameAlt(x + 5 + 25 + 26 * i, y + 66, 55, depth + 3, true);
				break;
			case 3:
				drawFrameAlt(x + 5 + 25 + 26 * i, y + 66, 59, depth + 3, true);
				break;
			case 4:
				drawFrameAlt(x + 5 + 25 + 26 * i, y + 66, 63, depth + 3, true);
				break;
			case 5:
				drawFrameAlt(x + 5 + 25 + 26 * i, y + 66, 67, depth + 3, true);
			}
		}
		RenderUtil.drawCenteredNumber(140, game.bonusPoints, x + 80, y + 150, 8, 7, depth + 4, 36);
		switch (effectStep) {
		case 1:
			// effectActive picks an 80 px box with both tab buttons instead of a 60 px box with
			// none.
			if (effectActive) {
				drawBox(x + 80, y + 20, 160, 80, 1, 1, true, depth + 20);
			} else {
				drawBox(x + 80, y + 20, 160, 60, -1, -1, true, depth + 20);
			}
			game.gameCore.drawGlyphsAt(dialogText[0], x + 80, y + 25, 17, 16777215, depth + 21);
			game.gameCore.drawGlyphsAt(dialogText[1], x + 80, y + 45, 17, 16777215, depth + 21);
			break;
		case 2:
			drawBox(x + 80, y + 50, 150, 70, -1, -1, false, depth + 20);
			drawBorder(x + 138 + 5, y + 55, 5, 60, depth + 21);
			drawList(x + 15, y + 55, clickables, depth + 21);
			break;
		case 3:
			drawMessage(x + 70, y + 20, 3, -1, -1, depth + 20);
			break;
		case 4:
			drawMessage(x + 70, y + 20, 7, -1, -1, depth + 20);
			break;
		case 5:
			drawBox(x + 80, y + 20, 160, 60, -1, -1, true, depth + 20);
			game.gameCore.drawGlyphsAt(dialogText[0], x + 80, y + 25, 17, 16777215, depth + 21);
		}
	}

	/**
	 * Shows at most three items starting at gemScroll, 21 px apart, and highlights the row whose
	 * index equals gemCursor; that highlight appears only while gemCursor is inside the visible
	 * window.
	 */
	void drawList(int x, int y, Vector items, int depth) {
		for (int i = gemScroll; (i < gemScroll + 3) && (i < items.size()); i++) {
			int[] entry = (int[]) items.elementAt(i);
			int j = entry[0];
			int k = i - gemScroll;
			if (k == gemCursor - gemScroll) {
				drawPanel(x, y + k * 21, 124, 20, 1, depth);
			}
			drawSlotIcon(x + 5, y + 1 + k * 21, 0, 20, (byte) 0, depth + 1);
			drawFrameAlt(x + 5, y + 1 + k * 21, entry[0], depth + 2, true);
			game.gameCore.drawGlyphsAt(itemNames2[j], x + 25, y + 21 * k, 20, 16777215, depth + 1);
		}
		// scroll marker, only when the list does not fit
		if (items.size() > 3) {
			// Marker offset = cursor × 50 / (size − 1). Example: cursor 4 in 6 items gives 40 px.
			// The size > 3 check also keeps the divisor nonzero, and a negative cursor is treated
			// as 0.
			RenderUtil.enqueueImageAt(128, x + 127,
					y + (gemCursor < 0 ? 0 : gemCursor) * 50 / (items.size() - 1), 20, (byte) 0,
					depth + 2);
		}
	}

	/**
	 * Absolute index of the highlighted gem, not relative to the scroll position.
	 */
	int gemCursor;
	/**
	 * Source rectangles {x, y, w, h} for two 18 px frames placed side by side.
	 */
	static int[][] cardFrames = { { 0, 0, 18, 18 }, { 18, 0, 18, 18 } };

	static void drawFrame(int x, int y, int frame, int depth) {
		RenderUtil.enqueueIntBox(88, x, y, cardFrames[frame], 20, (byte) 0, depth);
	}

	/**
	 * Ids of 44 and up read from sheet 87 with five icons per row; smaller ids read from sheet 86
	 * with six per row and are shifted 1 px up and left. Both sheets use a 19 px pitch, so index 7
	 * on sheet 87 reads from (38, 19). When the flag is true, a frame is drawn underneath first.
	 */
	static void drawFrameAlt(int x, int y, int iconId, int depth, boolean showFrame) {
		int j = 0;
		// ids from 44 on are taken from a separate icon sheet
		if (iconId >= 44) {
			j = gemIconIndex(iconId);
			if (showFrame) {
				drawFrame(x, y, 0, depth + 1);
			}
			RenderUtil.enqueueRectBox(87, x, y, j % 5 * 19, j / 5 * 19, 18, 18, 20, (byte) 0,
					depth + 2);
		} else {
			j = gemIconIndex(iconId);
			if (showFrame) {
				drawFrame(x - 1, y - 1, 0, depth + 1);
			}
			RenderUtil.enqueueRectBox(86, x - 1, y - 1, j % 6 * 19, j / 6 * 19, 18, 18, 20, (byte) 0,
					depth + 2);
		}
	}

	/**
	 * centerX is the horizontal centre, so a 160 px box at x+80 starts at x. A positive
	 * leftButton or rightButton adds the left or right tab button 20 px above the bottom, and the
	 * flag adds a panel inset by 5 px.
	 */
	public void drawBox(int centerX, int y, int width, int height, int leftButton, int rightButton,
			boolean showPanel, int depth) {
		drawBorder(centerX - width / 2, y, width, height, depth);
		if (showPanel) {
			drawPanel(centerX - width / 2 + 5, y + 5, width - 10, height - 10, 0, depth + 1);
		}
		if (leftButton > 0) {
			drawTabButton(centerX - width / 2 + 5, y + height - 20, 4, true, true, depth + 2);
		}
		if (rightButton > 0) {
			drawTabButton(centerX + width / 2 - 30, y + height - 20, 5, true, true, depth + 2);
		}
	}

	/**
	 * Styles 1 to 7 map to digit images 140 to 146, each with its own size arguments; any other
	 * style draws nothing.
	 */
	static void drawButton(int style, int value, int x, int y, int depth, int anchor,
			boolean draw) {
		switch (style) {
		case 1:
			RenderUtil.drawDigits(140, value, x, y, 8, 0, anchor, depth, 7, 0, draw);
			break;
		case 2:
			RenderUtil.drawDigits(141, value, x, y, 6, 0, anchor, depth, 7, 0, draw);
			break;
		case 3:
			RenderUtil.drawDigits(142, value, x, y, 8, 0, anchor, depth, 10, 0, draw);
			break;
		case 4:
			RenderUtil.drawDigits(143, value, x, y, 8, 0, anchor, depth, 8, 0, draw);
			break;
		case 5:
			RenderUtil.drawDigits(144, value, x, y, 8, 0, anchor, depth, 7, 0, draw);
			break;
		case 6:
			RenderUtil.drawDigits(145, value, x, y, 8, 0, anchor, depth, 8, 0, draw);
			break;
		case 7:
			RenderUtil.drawDigits(146, value, x, y, 9, 0, anchor, depth, 12, 0, draw);
		}
	}

	/**
	 * Every style yields 8 px per digit and an unknown style yields 0. Example: 1000 gives 32.
	 */
	int digitWidth(int style, int value) {
		int i = 0;
		switch (style) {
		case 1:
			i = digitCount(value) * 8;
			break;
		case 2:
			i = digitCount(value) * 8;
			break;
		case 3:
			i = digitCount(value) * 8;
			break;
		case 4:
			i = digitCount(value) * 8;
			break;
		case 5:
			i = digitCount(value) * 8;
			break;
		case 6:
			i = digitCount(value) * 8;
			break;
		case 7:
			i = digitCount(value) * 8;
		}

		return i;
	}

	int[] smallIconRect = { 60, 0, 6, 7 };

	/**
	 * Style 3 picks iconRects[iconIndex], style 2 uses smallIconRect and style 6 uses barRect, and
	 * any other style draws nothing.
	 */
	void drawSideIcon(int style, int iconIndex, int x, int y, int depth, int anchor) {
		switch (style) {
		case 3:
			RenderUtil.enqueueIntBox(142, x, y, iconRects[iconIndex], anchor, (byte) 0, depth);
			break;
		case 2:
			RenderUtil.enqueueIntBox(141, x, y, smallIconRect, anchor, (byte) 0, depth);
			break;
		case 6:
			RenderUtil.enqueueIntBox(145, x, y, barRect, anchor, (byte) 0, depth);
		}
	}


	void drawSmallSlot(int x, int y, int depth) {
		drawSlotIcon(x, y, 8, 20, (byte) 0, depth);
	}

	// number of decimal digits; 0 counts as one digit
	int digitCount(int value) {
		int i = 0;
		int[] digits = new int[10];
		// The do-while runs at least once, so 0 counts as one digit. A negative number counts its
		// digits without the sign: -5 gives 1. Ten slots cover the longest int.
		do {
			digits[(i++)] = (value % 10);
		} while ((value /= 10) > 0);
		return i;
	}

	/**
	 * A panel with a border placed below it; both positions are fixed offsets from the origin.
	 */
	void drawHeader(int x, int y, int depth) {
		drawPanel(x + 88, y + 64, 130, 35, 0, depth + 1);

		drawBorder(x + 77, y + 110, 150, 140, depth);
	}


	/**
	 * The panel holds the animated badge, and the two cells are drawn 220 px below the origin.
	 */
	void drawFooter(int x, int y, int depth) {
		drawPanel(x + 87, y + 73, 130, 110, 0, depth + 1);
		drawAnimatedBadge(x + 93 + 20, y + 78, depth + 2);
		drawCells(x + 80, y + 170 + 50, depth + 2);
	}

	/**
	 * Two rows 25 px apart, each pairing bodyRects[i] with tileFrames[i].
	 */
	void drawCells(int x, int y, int depth) {
		for (int i = 0; i < 2; i++) {
			RenderUtil.enqueueIntBox(102, x + 12, y + i * 25, bodyRects[i], 33, (byte) 0, depth + 1);
			RenderUtil.enqueueIntBox(103, x + 40, y + i * 25, tileFrames[i], 36, (byte) 0, depth + 1);
		}
	}

	int animStep = 0;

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
		byte cs = game.view.stage;
		if (!exitRequested) {
			if (animStep == 0)
				animStep = 1;
			else
				animStep = 0;
		}
		short kind = game.view.tileCategory[cs];
		RenderUtil.enqueueImageAt(frameIds[kind], dx, dy, 20, (byte) 0, mx);
		RenderUtil.enqueueIntBox(102, dx + tileCoords[cs][0], dy + tileCoords[cs][1] + animStep, bodyRects[0], 33, (byte) 0,
				mx + 1);
		for (int i = 0; i < animFrames[kind].length; i++) {
			RenderUtil.enqueueIntBox(102, dx + tileCoords[animFrames[kind][i][0]][0],
					dy + tileCoords[animFrames[kind][i][0]][1], bodyRects[animFrames[kind][i][1]], 33, (byte) 0,
					mx + 1);
		}
	}




    /**
     * Runs a settings menu with five focusable rows, a paged help list and confirm dialogs, plus a pet
     * team screen with per-slot details, equip and discard steps, and a static HUD strip for quick-use
     * consumables and skills. The key handlers only change the flags and indexes held in fields, and
     * the draw methods read those same fields, so the next draw shows each change. Modal flags are
     * tested in a fixed priority order. The team array is kept packed at the front, with -1 marking an
     * empty slot. All drawing is queued through RenderUtil with explicit depth values, where higher
     * depths layer dialogs over the panels beneath them.
     */


    /**
     * Drawn as the number on the detail screen's bottom button; nothing in these methods changes
     * it.
     * Second currency for unlocking, spent against column 28 of an itemData row alongside
     * Game.bonusPoints against column 27.
     */
    public static int activeSlot = 0;

    static short[] drawOrder;












    /**
     * Each element is an int[] whose element 0 is the item id; the counting and consuming methods
     * scan it in order and match on that id.
     */
    static java.util.Vector armors = new java.util.Vector();





    /**
     * Maps each row to its label sprite pair: the focused frame is order[i]*2 and the unfocused
     * frame is order[i]*2+1.
     */
    int[] order = {0, 1, 2, 3, 4};

    /**
     * Starts at -1, so no row is focused. The down key moves it to 0 first, and leaving the panel
     * resets it to -1.
     */
    int focusIndex = -1;

    /**
     * 0 means sound is on and 1 means sound is off; the key handler keeps GameCanvas.soundEnabled
     * and the music in step with this value.
     */
    int score = 0;



    /**
     * Rebuilt on every drawSkillList call; maxSlots lines fit on one page.
     */
    java.util.Vector pageEntries = new java.util.Vector();


    /**
     * Source rectangles {x, y, w, h} in image 116: frame 4 is the focused row background and frame
     * 0 the unfocused one.
     */
    int[][] hudRects = {{0, 0, 107, 30,},
            {112, 4, 7, 12,},
            {131, 1, 5, 38,},
            {0, 32, 131, 30,},
            {0, 64, 131, 30,},};


    /**
     * Per-slot level index, reset to 0 when a pet is deployed; it selects the column in delayTable
     * and descriptions2.
     */
    public static int[] rewardCounts = {0, 0, 0, 0, 0,};





    /**
     * Current x offset of the scrolling description; it starts from computeTextOffset and
     * decreases while busy is set.
     */
    int lineIndex = 0;








    int animFrame = 0;


    /**
     * Item ids that count as a match for each group in consumeGroupItem; any id in the row will
     * do.
     */
    int[][] slotPetGroups = {{44, 45, 46, 47},
            {48, 49, 50, 51},
            {52},
            {53},
            {54}};

    /**
     * Fallback ids tried in order by ensureSlotItem for consumable slots 0 and 1. The trailing -1
     * is left in place when no candidate is in stock.
     */
    static int[][] petGroupsDefaults = {{44, 45, 46, 47, -1},
            {48, 49, 50, 51, -1},};


    /**
     * Draws the five rows, with the focused one on a wider background and shifted 12 pixels left.
     * It then draws the two toggle pairs, lighting one button of each pair, and finally at most
     * one overlay: the exit confirm, the detail dialog or the help list, in that priority. For
     * example, with tabState 1, button 1 gets image frame 3 and sprites 10 and 13 go on the pair.
     */
    void drawMainPanel(int menuX, int menuY, int depth) {
        for (int i = 0; i < order.length; i++) {
            if (focusIndex == i) {
                drawHudRect(menuX + menuPositions[i][0], menuY + menuPositions[i][1], 4, depth + 1);
                drawSprite(menuX + menuPositions[i][0] + 31, menuY + menuPositions[i][1] + 7, order[i] * 2, depth + 2);
            } else {
                drawHudRect(menuX + menuPositions[i][0] + 12, menuY + menuPositions[i][1], 0, depth + 1);
                drawSprite(menuX + menuPositions[i][0] + 31 + 10, menuY + menuPositions[i][1] + 8, order[i] * 2 + 1, depth + 2);
            }
        }
        for (int i = 0; i < bottomButtonPos.length; i++) {
            drawSlotIcon(menuX + bottomButtonPos[i][0], menuY + bottomButtonPos[i][1], 2, 20, (byte) 0, depth + 2);
        }
        if (tabState == 0) {
            drawSlotIcon(menuX + bottomButtonPos[0][0], menuY + bottomButtonPos[0][1], 3, 20, (byte) 0, depth + 2);
            drawSprite(menuX + bottomButtonPos[0][0] + 6, menuY + bottomButtonPos[0][1] + 2, 12, depth + 3);
            drawSprite(menuX + bottomButtonPos[1][0] + 6, menuY + bottomButtonPos[1][1] + 2, 11, depth + 3);
        } else {
            drawSlotIcon(menuX + bottomButtonPos[1][0], menuY + bottomButtonPos[1][1], 3, 20, (byte) 0, depth + 2);
            drawSprite(menuX + bottomButtonPos[0][0] + 6, menuY + bottomButtonPos[0][1] + 2, 10, depth + 3);
            drawSprite(menuX + bottomButtonPos[1][0] + 6, menuY + bottomButtonPos[1][1] + 2, 13, depth + 3);
        }
        if (score == 0) {
            drawSlotIcon(menuX + bottomButtonPos[2][0], menuY + bottomButtonPos[2][1], 3, 20, (byte) 0, depth + 2);
            drawSprite(menuX + bottomButtonPos[2][0] + 6, menuY + bottomButtonPos[2][1] + 2, 12, depth + 3);
            drawSprite(menuX + bottomButtonPos[3][0] + 6, menuY + bottomButtonPos[3][1] + 2, 11, depth + 3);
        } else {
            drawSlotIcon(menuX + bottomButtonPos[3][0], menuY + bottomButtonPos[3][1], 3, 20, (byte) 0, depth + 2);
            drawSprite(menuX + bottomButtonPos[2][0] + 6, menuY + bottomButtonPos[2][1] + 2, 10, depth + 3);
            drawSprite(menuX + bottomButtonPos[3][0] + 6, menuY + bottomButtonPos[3][1] + 2, 13, depth + 3);
        }

        // The same priority as in handleKey2, so the overlay that is drawn is always the one that
        // is receiving keys.
        if (confirmed) {
            drawMessage(menuX + 153, menuY + 80, 8, 1, 1, depth + 10);
        } else if (showingDetail) {
            // The dialog id depends on the game phase, and the -6 handler also tests phase >= 10
            // before calling onSelect.
            if (Game.phase >= 10) {
                drawMessage(menuX + 153, menuY + 80, 11, 1, 1, depth + 10);
            } else {
                drawMessage(menuX + 153, menuY + 80, 12, 1, 1, depth + 10);
            }
        } else if (inBattle) {
            // While the help list is open, an unfocused copy of row 0 with sprite 1 is drawn over
            // it at depth 11 and 12.
            drawSkillList(menuX + 75, menuY + 45, depth + 10);
            drawHudRect(menuX + menuPositions[0][0] + 12, menuY + 50, 0, depth + 11);
            drawSprite(menuX + menuPositions[0][0] + 31 + 10, menuY + 50 + 8, 1, depth + 12);
        }
        // The blinking marker sits on the active button of the focused pair, 25 pixels right of it
        // and 12 pixels down.
        if (focusIndex == 2) {
            drawBlink(menuX + bottomButtonPos[tabState][0] + 25, menuY + bottomButtonPos[tabState][1] + 12, depth + 10);
        } else if (focusIndex == 3) {
            drawBlink(menuX + bottomButtonPos[score + 2][0] + 25, menuY + bottomButtonPos[score + 2][1] + 12, depth + 10);
        }
    }

    /**
     * Rebuilds the help lines on each call, splitting every helpText into pieces of 11, then draws
     * the page selected by pageIndex with a "page/total" footer. Because pageCount is only
     * recomputed here, page keys use the value from the last draw.
     */
    void drawSkillList(int panelX, int panelY, int z) {
        pageEntries.removeAllElements();
        drawBox(panelX + 80, panelY, 150, 230, -1, 1, false, z);
        drawBorder(panelX + 10, panelY + 40, 140, 170, z + 1);
        for (int i = 0; i < helpTexts.length; i++) {
            String[] tits = splitText(helpTexts[i], 11);
            for (int j = 0; j < tits.length; j++) {
                pageEntries.addElement(tits[j]);
            }
        }
        // Ceiling division: 17 lines with maxSlots 8 gives 2 + 1 = 3 pages, while 16 lines gives
        // exactly 2.
        pageCount = pageEntries.size() / maxSlots + (pageEntries.size() % maxSlots == 0 ? 0 : 1);
        int start = pageIndex * maxSlots;
        // Draws at most maxSlots lines starting at pageIndex*maxSlots, 20 pixels apart; the last
        // page stops early at the end of the list.
        for (int i = start; (i - start) < maxSlots; i++) {
            if (i >= pageEntries.size()) {
                break;
            }
            Game.gameCore.drawGlyphsAt((String) pageEntries.elementAt(i), panelX + 15, panelY + 44 + (i - start) * 20, 20, 0xFFFFFF, z + 3);
        }

        Game.gameCore.drawGlyphsAt("" + (pageIndex + 1) + "/" + pageCount, panelX + 80, panelY + 210, 17, 0xFFFFFF, z + 3);
    }


    void drawSprite(int x, int y, int frame, int z) {
        // Frames come from the panelRects table and are drawn from image 115.
        RenderUtil.enqueueIntBox(115, x, y, panelRects[frame], 20, (byte) 0, z);
    }

    void drawHudRect(int x, int y, int frame, int z) {
        RenderUtil.enqueueIntBox(116, x, y, hudRects[frame], 20, (byte) 0, z);
    }


    /**
     * Only acts when tabState is 0, using at most one item from group 0 and one from group 1 when
     * the compared stat is below half of its maximum.
     */
    void refillConsumables() {
        if (tabState == 0) {
            if (Game.player.health < Game.player.maxHealth / 2) {
                consumeGroupItem(0);
            }
            if (Game.player.energy < Game.player.maxEnergy / 2) {
                consumeGroupItem(1);
            }
        }
    }


    /**
     * Keys go only to the topmost open state: the exit confirm first, then the detail dialog, then
     * the help list, then the row list. Opening an overlay only sets its flag, so later keys go to
     * it until it is closed.
     */
    void handleKey2(int keyCode) {
        if (confirmed) {
            switch (keyCode) {
                case -7:
                    confirmed = false;
                    break;
                case -6:
                    confirmed = false;
                    focusIndex = -1;
                    exitRequested = false;
                    // Accepting the exit confirm clears the focus and exitRequested before
                    // switching to scene 2.
                    GameCanvas.changeState((byte) 2);
                    break;
            }
        } else if (showingDetail) {
            switch (keyCode) {
                case -7:
                    showingDetail = false;
                    break;
                case -6:
                    if (Game.phase >= 10) {
                        Game.view.onSelect();
                    }
                    showingDetail = false;
                    break;
            }
        } else if (inBattle) {
            switch (keyCode) {
                case -7:
                    inBattle = false;
                    break;
                case -4:
                case 54:
                    // Stays within 0 to pageCount-1; on one page, or with no lines at all, the
                    // keys do nothing.
                    if (pageIndex < pageCount - 1) {
                        pageIndex++;
                    }
                    break;
                case -3:
                case 52:
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    break;
            }
        } else {
            switch (keyCode) {
                case -7: {
                    exitRequested = true;
                    focusIndex = -1;
                    break;
                }
                case -6:
                case -5:
                // What the action does depends on the focused row; with focusIndex -1 no case
                // matches and nothing happens.
                case 53: {
                    switch (focusIndex) {
                        case 0: {
                            inBattle = true;
                            pageIndex = 0;
                            break;
                        }
                        case 1: {
                            showingDetail = true;
                            break;
                        }
                        case 2: {
                            if (tabState == 0) {
                                tabState = 1;
                            } else {
                                tabState = 0;
                            }
                            break;
                        }
                        case 3: {
                            if (score == 0) {
                                score = 1;
                                // Going from score 0 to 1 turns the sound off, and back to 0 turns
                                // it on again.
                                GameCanvas.soundEnabled = false;
                                GameCanvas.stopMusic();
                            } else {
                                score = 0;
                                GameCanvas.soundEnabled = true;
                                GameCanvas.playMusic();
                            }
                            break;
                        }
                        case 4: {
                            confirmed = true;
                            break;
                        }
                    }
                    break;
                }
                case -4:
                case 54: {
                    // Left and right set a value directly instead of toggling it. Music is only
                    // stopped or started when the value actually changes, so repeated presses do
                    // not restart the music.
                    if (focusIndex == 2) {
                        tabState = 1;
                    } else if (focusIndex == 3) {
                        if (score == 0) {
                            GameCanvas.soundEnabled = false;
                            GameCanvas.stopMusic();
                        }
                        score = 1;
                    }
                    break;
                }
                case -3:
                case 52: {
                    if (focusIndex == 2) {
                        tabState = 0;
                    } else if (focusIndex == 3) {
                        if (score == 1) {
                            GameCanvas.soundEnabled = true;
                            GameCanvas.playMusic();
                        }
                        score = 0;
                    }
                    break;
                }
                case -2:
                case 56: {
                    // Clamped to the last row, so pressing down on row 4 stays on row 4.
                    focusIndex++;
                    if (focusIndex >= order.length) {
                        focusIndex = order.length - 1;
                    }
                    break;
                }
                case -1:
                case 50: {
                    focusIndex--;
                    // Clamped at 0, so pressing up from -1 or from 0 lands on row 0.
                    if (focusIndex <= 0) {
                        focusIndex = 0;
                    }
                    break;
                }
            }
        }
    }

    // True when the pet is not yet in the team.
    static boolean canAddPet(int petId) {
        for (int i = 0; i < petIds.length; i++) {
            if (petIds[i] == petId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the pet in the first empty team slot and resets that slot's counters. If all five slots
     * are full nothing changes, so check canAddPet or free space first.
     */
    static void deployPet(int slotNum) {
        for (int i = 0; i < petIds.length; i++) {
            if (petIds[i] == -1) {
                petIds[i] = slotNum;
                rewardCounts[i] = 0;
                levelCounts[i] = 0;
                // When cursorIndex equals the given id, equippedValue is reset from column 0 of
                // the delayTable row for the newly filled slot.
                if (cursorIndex == slotNum) {
                    equippedValue = delayTable[i][0];
                }
                return;
            }
        }
    }


    /**
     * Draws the selected pet's sprite and texts, a row of type icons for the filled slots with a
     * red frame around slotCursor, and a description that scrolls sideways. The action menu and
     * then the confirm or description overlay are layered on top according to inDetailPanel, flagX
     * and actionIndex.
     */
    void drawDetail(int panelX, int panelY, int depth) {
        drawButton(1, rewardCounts[slotCursor], panelX + 110, panelY + 57, depth, 20, true);

        drawPetSprite(petIds[slotCursor], panelX + 90, panelY + 90, depth);

        Game.gameCore.drawGlyphsAt(skillTexts[petIds[slotCursor]][0], panelX + 180, panelY + 85, 20, 0xFFFFFF, depth);
        Game.gameCore.drawGlyphsAt(skillTexts[petIds[slotCursor]][1], panelX + 180, panelY + 118, 20, 0xFFFFFF, depth);

        drawButton(6, activeSlot, panelX + 135, panelY + 253, depth + 2, 20, true);
        for (int i = 0; i < petIds.length; i++) {
            if (petIds[i] >= 0) {
                // The icon x is panelX + 83 + lineOffsets[i]; slot 2, for example, is at panelX +
                // 142.
                drawTypeIcon(indexes[petIds[i]], panelX + 180 - 97 + lineOffsets[i], panelY + 83 + 130, depth);
            }
            if (slotCursor == i) {
                // The frame is 25x25 and starts one pixel up and left, so it surrounds the 23x23
                // icon.
                RenderUtil.enqueueFlaggedSprite((byte) 1, panelX + 180 - 97 + lineOffsets[i] - 1, panelY + 83 + 130 - 1, 25, 25, false, 20, 0xff0000, depth);
            }
        }
        // Each draw moves the text 2 pixels left while scrolling. Once the whole string has passed
        // the left edge (offset + width < 0), it restarts at offset 155.
        if (busy) {
            lineIndex -= 2;
        }
        int strWidth = GameCanvas.smallFont.stringWidth(skillTexts[petIds[slotCursor]][2]);
        if (lineIndex + strWidth < 0) {
            lineIndex = 155;
        }

        Game.gameCore.drawGlyphsWithShadow(skillTexts[petIds[slotCursor]][2], panelX + lineIndex + 80, panelY + 150, panelX - 2 + 80, panelY - 4 + 150, 150, 30, 20, 0xFFFFFF, depth + 3);

        if (inDetailPanel) {
            drawSkillGroup(panelX + 180 - 97 + lineOffsets[slotCursor], panelY + 83 + 130, 5, depth + 6);
        }
        if (flagX) {
            switch (actionIndex) {
                case 1:
                case 2: {
                    drawInfoBox(panelX + 75, panelY + 150, depth + 11);
                    break;
                }
                case 0: {
                    drawDetailPanel(panelX + 75, panelY + 110, depth + 10);
                    break;
                }
            }
        }
    }

    /**
     * Advances one shared animFrame on every call and wraps it to the length of the chosen pet's
     * frame table, so the frame rate is one frame per draw. Ids 5 to 8 reuse the sprite sheets of
     * 1 to 4, and ids outside 0 to 8 draw nothing but still advance the counter.
     */
    void drawPetSprite(int petId, int x, int y, int z) {
        animFrame++;
        switch (petId) {
            case 0: {
                // The counter is increased before this check, so a fresh counter shows frame 1
                // first, then 2 and 3, and then wraps to 0.
                if (animFrame >= doorRects.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(43, x + flags[animFrame], y, doorRects[animFrame], 20, (byte) 0, z);
                break;
            }
            case 5:
            case 1: {
                if (animFrame >= slotRects.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(44, x, y, slotRects[animFrame], 20, (byte) 0, z);
                break;
            }
            case 6:
            case 2: {
                if (animFrame >= rectTable.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(45, x + dirCodes[animFrame], y, rectTable[animFrame], 20, (byte) 0, z);
                break;
            }
            case 7:
            case 3: {
                if (animFrame >= layoutA.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(46, x, y, layoutA[animFrame], 20, (byte) 0, z);
                break;
            }
            case 8:
            case 4: {
                if (animFrame >= layoutB.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(47, x, y, layoutB[animFrame], 20, (byte) 0, z);
                break;
            }
        }
    }


    void drawTypeIcon(int typen, int x, int y, int z) {
        // Icons are 23x23 cells laid out along one row of image 126; type 2, for example, is cut
        // from x = 46.
        RenderUtil.enqueueRectBox(126, x, y, 0 + 23 * typen, 0, 23, 23, 20, (byte) 0, z);
    }


    /**
     * Draws a framed description of the selected pet: its type icon and name at the top, then the
     * lines that setConfirmMessage stored in descLines.
     */
    void drawDetailPanel(int x, int y, int depth) {
        drawBorder(x, y, 160, 170, depth);
        drawPanel(x + 30, y + 3, 120, 23, 0, depth + 1);
        drawTypeIcon(indexes[petIds[slotCursor]], x + 5, y + 5, depth);
        Game.gameCore.drawGlyphsAt(skillTexts[petIds[slotCursor]][0], x + 32, y + 5, 20, 0xFFFFFF, depth + 2);

        drawPanel(x + 5, y + 30, 150, 115, 0, depth + 1);
        for (int i = 0; i < descLines.size(); i++) {
            Game.gameCore.drawGlyphsAt((String) descLines.elementAt(i), x + 10, y + 60 + 23 * (i - 1), 20, 0xFFFFFF, depth + 2);
        }
        drawTabButton(x + 130, y + 150, 5, true, true, depth + 2);
    }


    // Long descriptions scroll; short ones stay in place.
    int computeTextOffset() {
        // Text wider than 100 pixels starts at offset 100 and sets busy so drawDetail scrolls it;
        // shorter text starts at 0 and stays still.
        if (petIds[slotCursor] < 0 || GameCanvas.smallFont.stringWidth(skillTexts[petIds[slotCursor]][2]) <= 100) {
            busy = false;
            return 0;
        } else {
            busy = true;
            return 100;
        }
    }


    /**
     * Keys go to the confirm step when flagX is set, otherwise to the action menu when it is open,
     * otherwise to the team row.
     */
    void handleDetailKey(int key) {
        if (flagX) {
            handleConfirmKey(key);
        } else if (inDetailPanel) {
            handleDetailMenuKey(key);
        } else {
            switch (key) {
                case 52:
                case -3: {
                    if (slotCursor > 0) {
                        slotCursor--;
                        // The scroll position is reset whenever the selection changes, so the new
                        // text starts from its own offset.
                        lineIndex = computeTextOffset();
                    }

                    break;
                }
                case 54:
                case -4: {
                    // Moves right only onto a filled slot. Because the team is packed, the cursor
                    // stops before the first empty slot, and the check on 4 keeps slotCursor + 1
                    // inside the five-slot array.
                    if (slotCursor < 4 && petIds[slotCursor + 1] >= 0) {
                        slotCursor++;
                        lineIndex = computeTextOffset();
                    }

                    break;
                }
                case 53:
                case -5:
                case -6: {
                    inDetailPanel = true;
                    cursorRow = 0;
                    break;
                }
                case -7: {
                    exitRequested = true;
                    selectedIndex = -1;
                    break;
                }
            }
        }
    }

    void handleDetailMenuKey(int key) {
        // Three rows: 0 shows the description, 1 equips the pet and 2 discards it. The cursor is
        // clamped to this range.
        int maxRow = menuOptions[5].length;
        switch (key) {
            case 50:
            case -1: {
                if (cursorRow > 0) {
                    cursorRow--;
                } else {
                    cursorRow = 0;
                }
                break;
            }
            case 56:
            case -2: {
                if (cursorRow < maxRow - 1) {
                    cursorRow++;
                } else {
                    cursorRow = maxRow - 1;
                }
                break;
            }
            case 53:
            case -5:
            case -6: {
                flagX = true;
                // Clears the equipped-pet warning state from an earlier attempt before the confirm
                // step opens.
                deleteConfirmed = false;
                actionIndex = cursorRow;
                setConfirmMessage(cursorRow);

                break;
            }
            case -7: {
                inDetailPanel = false;
                cursorRow = 0;
                break;
            }
        }
    }

    /**
     * Confirming row 1 equips the selected slot and closes both panels. Confirming row 2 discards
     * the pet, unless it is the equipped one: the first confirm then only sets a warning message
     * and deleteConfirmed, and every confirm after that does nothing until -7 closes the step.
     */
    void handleConfirmKey(int key) {
        switch (key) {
            case 53:
            case -6:
            case -5: {
                if (cursorRow == 1) {
                    inDetailPanel = false;
                    flagX = false;
                    cursorIndex = slotCursor;
                    // The value is read from the new slot's delayTable row at the column given by
                    // that slot's level.
                    equippedValue = delayTable[cursorIndex][rewardCounts[cursorIndex]];
                } else if (cursorRow == 2) {
                    if (cursorIndex == slotCursor && !deleteConfirmed) {
                        dialogText2 = "装备宠物不能丢弃";
                        confirmDelete = false;
                        deleteConfirmed = true;
                        break;
                    }
                    if (deleteConfirmed) {
                        break;
                    }
                    inDetailPanel = false;
                    flagX = false;
                    removePetAt(slotCursor);
                    if (slotCursor < cursorIndex) {
                        cursorIndex--;
                    }
                    // After the slots are packed, the cursor goes back to slot 0, which keeps it
                    // on a filled slot as long as any pet remains.
                    slotCursor = 0;
                }
                break;
            }
            case -7: {
                flagX = false;
                break;
            }
        }
    }

    /**
     * Prepares the content for the chosen action. Row 0 splits the pet's description for its
     * current level into pieces of 11 and stores them in descLines; rows 1 and 2 set the dialog
     * message and the confirmDelete flag.
     */
    void setConfirmMessage(int action) {
        switch (action) {
            case 0: {
                String[] tits = splitText(descriptions2[petIds[slotCursor]][rewardCounts[slotCursor]], 11);
                descLines.removeAllElements();
                for (int i = 0; i < tits.length; i++) {
                    descLines.addElement(tits[i]);
                }
                break;
            }
            case 1: {
                dialogText2 = "是否装备该宠物";
                confirmDelete = false;
                break;
            }
            case 2: {
                dialogText2 = "是否丢弃该宠物";
                confirmDelete = true;
                break;
            }
        }
    }


    // Frees the slot and moves the following pets forward.
    void removePetAt(int index) {
        petIds[index] = -1;
        // Each later filled slot moves into the current gap, and the gap then moves to where that
        // pet was. For example, {3,7,9,-1,-1} with index 0 becomes {7,9,-1,-1,-1}.
        for (int i = index; i < petIds.length; i++) {
            if (petIds[i] >= 0 && i != index) {
                int tem = petIds[i];
                petIds[i] = -1;
                petIds[index] = tem;
                index = i;
            }
        }
    }


    /**
     * Cuts the text into pieces of at most len characters, so "abcdefg" with len 3 gives "abc",
     * "def", "g" and an empty text gives an empty Vector. len must be positive, because with 0 the
     * text never gets shorter. The result is also kept in savedList until the next call or
     * releaseLists.
     */
    public static java.util.Vector splitLines(String text, int len) {
        savedList = null;
        savedList = new java.util.Vector();
        while (!text.equals("")) {
            if (text.length() > len) {
                savedList.addElement(text.substring(0, len));
                text = text.substring(len);
            } else {
                savedList.addElement(text);
                text = "";
            }
        }
        return savedList;
    }

    /**
     * Uses the first stacked item whose id equals the id in quick slot 0 or 1. Other slot numbers,
     * or no matching item, do nothing.
     */
    void consumeItem(int slot) {
        if (slot == 0 || slot == 1) {
            for (int i = 0; i < armors.size(); i++) {
                int[] icon = (int[]) armors.elementAt(i);
                if (commandSlots[slot] == icon[0]) {
                    applyItemEffect(i, armors);
                    return;
                }
            }
        }
    }

    /**
     * Scans armors in order and uses the first item whose id is anywhere in the slot's group, so
     * only one item is used per call.
     */
    void consumeGroupItem(int slot) {
        for (int i = 0; i < armors.size(); i++) {
            int[] icon = (int[]) armors.elementAt(i);
            for (int j = 0; j < slotPetGroups[slot].length; j++) {
                if (slotPetGroups[slot][j] == icon[0]) {
                    applyItemEffect(i, armors);
                    return;
                }
            }
        }
    }

    /**
     * An empty slot (-1) is ignored. Slots 0 and 1 use a consumable, and slots 2 to 5 pass the
     * skill id to the player with an index from 0 to 3.
     */
    void useSlotItem(int slot) {
        if (commandSlots[slot] < 0) {
            return;
        }
        switch (slot) {
            case 0:
            case 1: {
                consumeItem(slot);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                Game.player.equipItem(commandSlots[slot], slot - 2);
                break;
            }
        }
    }


    /**
     * Draws the HUD background, then each filled quick slot 22 pixels apart (slot 1, for example,
     * at hudX + 24). Slots 0 and 1 show an item icon with a stock count when showPotions is set;
     * slots 2 to 5 show a skill with a cooldown overlay when showSkills is set.
     */
    public static void drawQuickSlots(int hudX, int hudY, int depth, boolean showPotions, boolean showSkills) {
        RenderUtil.enqueueImageAt(117, hudX, hudY, 20, (byte) 0, depth + 1);
        // Runs before drawing so that skills whose level has become 0 disappear from the strip on
        // this draw.
        clearEmptySlots();
        for (int i = 0; i < commandSlots.length; i++) {
            if (commandSlots[i] >= 0) {
                if (i < 2) {
                    if (showPotions) {
                        int num = countItemsOfType(i);
                        drawFrameAlt(hudX + 22 * i + 2, hudY + 7, commandSlots[i], depth + 2, true);
                        drawButton(2, num, hudX + 22 * i + 2 + 6, hudY + 7 + 12, depth + 5, 20, true);
                    }
                } else if (showSkills) {
                    drawSlot(hudX + 22 * i + 3, hudY + 7, commandSlots[i], 0, depth + 2);
                    int cool = Game.skillCooldowns[i - 2];
                    if (cool > 0) {
                        // cooldown overlay grows with the remaining time
                        int ch = cool * 18 / 150;
                        RenderUtil.enqueueFlaggedSprite((byte) 1, hudX + 22 * i + 3, hudY + 7 + (18 - ch) - 1, 16, ch, true, 20, 0x230000, depth + 10);
                    }
                }
            }
        }
    }

    /**
     * Counts the stacked entries that match the id in consumable slot 0 or 1; it returns 0 for
     * skill slots and when nothing matches.
     */
    static int countItemsOfType(int slotNum) {
        int count = 0;
        if (slotNum == 0 || slotNum == 1) {
            for (int i = 0; i < armors.size(); i++) {
                int[] icon = (int[]) armors.elementAt(i);
                if (commandSlots[slotNum] == icon[0]) {
                    count++;
                }
            }
            return count;
        }
        return count;
    }

    /**
     * Only valid for slots 0 and 1, the only rows in petGroupsDefaults. It fills an empty slot
     * with the first default, then moves through the defaults until one is in stock. For example,
     * with no 44 or 45 but some 46, it moves 44 to 45 to 46 and stops. If none is in stock it ends
     * on the trailing -1.
     */
    static void ensureSlotItem(int slotNum) {
        if (commandSlots[slotNum] == -1) {
            commandSlots[slotNum] = petGroupsDefaults[slotNum][0];
        }
        for (int i = 0; i < 4; i++) {
            if (countItemsOfType(slotNum) > 0) {
                break;
            }
            commandSlots[slotNum] = petGroupsDefaults[slotNum][i + 1];
        }
    }

    /**
     * Slots 0 and 1 hold item ids, not skill ids, so only slots 2 to 5 are checked against skill
     * row 0.
     */
    static void clearEmptySlots() {
        for (int i = 2; i < commandSlots.length; i++) {
            if (commandSlots[i] >= 0) {
                if (skillLevels[0][commandSlots[i]] == 0) {
                    commandSlots[i] = -1;
                }
            }
        }
    }

    /**
     * Drops the references to the cached Vectors. splitLines recreates savedList, and the other
     * caches must be rebuilt by whatever fills them before they are used again.
     */
    public void releaseLists() {
        savedList = null;
        cache = null;
        infoLines = null;
        petListCache = null;
        tempList = null;
    }
}
