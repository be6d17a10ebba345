/*
 * Declares only data and no methods: rectangle and coordinate tables, per-category and per-skill
 * lookup tables, localized text, and cursor, selection and paging state. Static fields are shared
 * by every Inventory instance and keep their values across instances, while the instance fields
 * belong to one object. Several tables are parallel: the five-entry arrays and the five-row tables
 * line up by index, and the five-row tables' ten columns share the same per-column index.
 */
import java.util.Vector;

public class Inventory {
	/**
	 * Nineteen entries; after the first seven, the values 44, 48, 52 and 53 each repeat three
	 * times in a row.
	 */
	int[] menuItemIds = { 0, 6, 12, 19, 20, 21, 59, 44, 44, 44, 48, 48, 48, 52,
			52, 52, 53, 53, 53 };
	/**
	 * A raw Vector; it starts null, unlike the other static Vectors, which are created here.
	 */
	static Vector cache = null;
	static int currentTab = 0;
	static int selectedIndex = -1;
	static int counter = 0;
	public static final int MAX_TIER = 3;
	static Vector bagItems = new Vector();
	static Vector armors = new Vector();
	static Vector clickables = new Vector();
	static Vector activeList = new Vector();
	/**
	 * Two sets of four x,y pairs; in each set the fourth pair repeats the first, and the second
	 * set is the first shifted by +2 in x and -43 in y, e.g. (102,142) becomes (104,99).
	 */
	int[][][] iconOffsets = { { { 102, 142 }, { 132, 142 }, { 116, 169 },
			{ 102, 142 } }, { { 104, 99 }, { 134, 99 }, { 118, 126 },
			{ 104, 99 } } };
	String selectedName = "";
	boolean inEquipMode = true;
	int cursor2 = 0;
	int keyCode = 0;
	int emptySlotValue = -1;
	/**
	 * Holds the same six values as SLOT_IDS but is neither public nor final, so it can change
	 * while SLOT_IDS keeps its starting contents unless its elements are assigned.
	 */
	static int[] commandSlots = { 44, 48, 0, 1, 2, 3 };
	public static final int[] SLOT_IDS = { 44, 48, 0, 1, 2, 3 };
	int hoverIndex = 0;
	static int[][] buttonRects = { { 0, 0, 121, 14 }, { 0, 14, 121, 14 },
			{ 0, 28, 121, 14 }, { 0, 42, 57, 14 }, { 0, 56, 57, 14 },
			{ 57, 42, 57, 14 }, { 57, 56, 57, 14 }, { 0, 71, 49, 13 },
			{ 0, 85, 94, 13 }, { 57, 71, 57, 14 }, { 0, 99, 72, 13 },
			{ 0, 113, 83, 13 }, { 0, 127, 44, 13 } };
	boolean itemChosen = false;
	boolean dirty = false;
	public static int detailType = 0;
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
	/**
	 * Seven rows of different lengths holding values 0 to 7; animFrames and frameIds also have
	 * seven entries.
	 */
	int[][] adjacency = { { 0, 1, 2, 3, 4 }, { 0, 5, 6, 3 }, { 0, 3 }, { 0, 3 },
			{ 2, 6, 7 }, { 0, 1, 3 }, { 2, 7 } };
	int[][] spriteRects = { { 0, 0, 18, 18 }, { 4, 20, 12, 14 },
			{ 19, 0, 27, 15 }, { 19, 18, 27, 15 }, { 49, 0, 32, 48 },
			{ 0, 35, 23, 11 }, { 87, 18, 13, 21 }, { 34, 50, 68, 20 },
			{ 34, 35, 13, 9 }, { 82, 0, 14, 9 }, { 0, 47, 34, 11 } };
	/**
	 * Nine names, paired by index with the nine entries of categoryOf and the nine rows of
	 * gridCounts.
	 */
	String[] categoryNames = { "武器", "配饰", "武器", "盔甲", "鞋子", "手套", "药品",
			"特殊", "任务" };
	/**
	 * Maps each categoryNames index to a CAT_ constant; CAT_TASK is not among these values.
	 */
	int[] categoryOf = { CAT_WEAPON, CAT_GLOVE, CAT_WEAPON, CAT_ARMOR,
			CAT_SHOE, CAT_MEDICINE, CAT_SPECIAL, CAT_SPECIAL, CAT_SPECIAL };
	Vector descLines = new Vector();
	int[][] gridCounts = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };
	int lineCount = 0;
	/**
	 * Two rows of ten: at column i the first row is 100*(i+1) and the second is 100-10*i, so
	 * column 3 gives 400 and 70.
	 */
	int[][] damageTable = { { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000 },
			{ 100, 90, 80, 70, 60, 50, 40, 30, 20, 10 } };
	/**
	 * Five entries, matching the other five-entry arrays such as cooldowns and order.
	 */
	static int[] speedTable = { 6, 2, 6, 5, 4 };
	int[][] rowValues = { { 0 }, { 0, 0 }, { 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 }, { 0, 0 } };
	boolean canAffordSkill = true;
	int effectStep = 0;
	int effectCounter = 0;
	String[] dialogText = { "", "" };
	boolean effectActive = false;
	/**
	 * Four prices, one per tier index 0 through MAX_TIER.
	 */
	int[] priceTable = { 500, 2000, 3000, 4000 };
	int gemScroll;
	int gemCursor;
	static int[][] cardFrames = { { 0, 0, 18, 18 }, { 18, 0, 18, 18 } };
	int[] labelRect = { 60, 0, 6, 7 };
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
	 */
	int[][][] animFrames = { { { 9, 1 } }, new int[0][], { { 18, 1 } },
			{ { 34, 1 } }, { { 48, 1 } }, { { 68, 1 } }, { { 78, 1 } } };
	int[] frameIds = { 96, 101, 98, 99, 100, 97, 96 };
	int attackCount = 0;
	int defenseCount = 0;
	/**
	 * All x values are 87; y steps by 32 for the first three entries and by 49 for the last two.
	 */
	int[][] menuPositions = { { 87, 64 }, { 87, 96 }, { 87, 128 },
			{ 87, 177 }, { 87, 226 } };
	/**
	 * A two-by-two grid: x is 110 or 168 and y is 160 or 209.
	 */
	int[][] bottomButtonPos = { { 110, 160 }, { 168, 160 }, { 110, 209 },
			{ 168, 209 } };
	int[] order = { 0, 1, 2, 3, 4 };
	int focusIndex = -1;
	int score = 0;
	int tabState = 0;
	boolean confirmed = false;
	boolean showingDetail = false;
	boolean inBattle = false;
	Vector pageEntries = new Vector();
	int maxSlots = 8;
	int pageIndex = 0;
	int pageCount = 0;
	int[][] panelRects = { { 0, 14, 69, 15 }, { 71, 14, 49, 15 },
			{ 0, 30, 69, 15 }, { 71, 30, 49, 15 }, { 0, 46, 69, 15 },
			{ 71, 46, 49, 15 }, { 0, 78, 69, 15 }, { 71, 78, 49, 15 },
			{ 0, 62, 69, 15 }, { 71, 62, 49, 15 }, { 0, 94, 15, 11 },
			{ 23, 94, 15, 11 }, { 73, 94, 15, 11 }, { 96, 94, 15, 11 },
			{ 0, 0, 54, 13 }, { 71, 0, 54, 13 } };
	int[][] hudRects = { { 0, 0, 107, 30 }, { 112, 4, 7, 12 }, { 131, 1, 5, 38 },
			{ 0, 32, 131, 30 }, { 0, 64, 131, 30 } };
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
	 */
	public static int[] cooldowns = { -1, -1, -1, -1, -1 };
	public static int slotCursor = 0;
	public static int[] rewardCounts = { 0, 0, 0, 0, 0 };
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
	 */
	int[] lineOffsets = { 0, 29, 59, 88, 118 };
	int lineIndex = 0;
	/**
	 * The rectangles sit side by side: each x equals the previous x plus the previous width, e.g.
	 * 28+33=61 and 61+29=90.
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
	 */
	public static int[][] rectTable = { { 0, 0, 27, 33 }, { 27, 0, 26, 33 },
			{ 53, 0, 25, 33 }, { 78, 0, 27, 33 } };

}
