/*
 * Drives the game's menu screens and the player data behind them: a four-tab menu (status, bag,
 * skills and a system page), a shop, a three-row stage menu, item enhancement, quick slots and
 * record-store saves. Draw methods only read state and issue Painter calls on numbered layers. Key
 * handlers take device key codes and change the cursors, flags and lists that the next draw reads;
 * drawScreen and handleKeyEquip dispatch the tab menu on closed and tab. Items are 20-int rows
 * loaded into itemData by loadItemData, and every list entry or equipment slot is a copy of such a
 * row that enhancement then alters in place. saveGame writes the state in a fixed order and
 * loadSlot reads it back in the same order, so the two must change together.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MainCanvas2
{
    /**
     * Scene this menu works on; gold, stage, hud, core and the player's stats are all reached
     * through it, and the stat, skill and save methods read and write engine.player.
     */
    BattleScene engine;
    
    /**
     * Actor built in the constructor with walkSpeed 100; the stat, skill and save methods work on
     * engine.player, not on this reference.
     */
    Actor player;

    /**
     * Unspent skill points: handleSkillKey subtracts the cost of each upgrade, drawSkillDetail
     * shows the number, and saves store it right after gold.
     */
    public static int points=0;
    
    
    /**
     * Item catalogue, one row of 20 ints per item in file order. loadItemData fills column 0 id, 2
     * price floor, 3 attack, 5 defense, 6 hp, 7 energy, 8 type, 13 speed, 14 crit, 15 to 17 cure
     * flags, 18 required level and 19 price; column 1 carries the enhancement level once an entry
     * is made from the row.
     */
    static int[][] itemData;//物品数据
    
    static String[] itemDescs;
    /**
     * Item names by catalogue row, decoded as UTF-8; drawing code looks a name up with column 0 of
     * an entry.
     */
    static String[] itemNames;//物品名字
    
    static short[] itemValues;
    
    
    public static final byte CODE_20 = 20;
    public static final byte CODE_0 = 0;
    public static final byte CODE_1 = 1;
    public static final byte CODE_3 = 3;
    public static final byte CODE_5 = 5;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static final byte CODE_8 = 8;
    public static final byte CODE_13 = 13;
    public static final byte CODE_14 = 14;
    public static final byte CODE_15 = 15;
    public static final byte CODE_16 = 16;
    public static final byte CODE_17 = 17;
    public static final byte CODE_18 = 18;
    public static final byte CODE_19 = 19;
    public static final byte CODE_2 = 2;
    /**
     * loadItemData appends exception text here after a colon; it starts with the same string that
     * names the record store.
     */
    String log="kbz";
    public static final byte OP_0 = 0;
    public static final byte OP_1 = 1;
    public static final byte OP_2 = 2;
    public static final byte OP_3 = 3;
    public static final byte OP_4 = 4;
    public static final byte OP_5 = 5;
    public static final byte OP_6 = 6;
    public static final byte OP_7 = 7;
    public static final byte OP_8 = 8;
    public static final byte OP_9 = 9;
    public static final byte OP_10 = 10;
    public static final byte OP_11 = 11;
    public static final byte OP_12 = 12;
    public static final byte OP_13 = 13;
    public static final byte OP_14 = 14;
    public static final byte OP_15 = 15;
    public static final byte OP_16 = 16;
    public static final byte OP_17 = 17;
    public static final byte OP_18 = 18;
    public static final byte OP_19 = 19;
    public static final byte OP_20 = 20;
    public static final byte OP_21 = 21;
    public static final byte OP_22 = 22;
    public static final byte OP_23 = 23;
    public static final byte OP_24 = 24;
    public static final byte OP_25 = 25;
    public static final byte OP_26 = 26;
    public static final byte OP_27 = 27;
    public static final byte OP_28 = 28;
    public static final byte OP_29 = 29;
    public static final byte OP_30 = 30;
    public static final byte OP_31 = 31;
    public static final byte OP_32 = 32;
    public static final byte OP_33 = 33;
    public static final byte OP_34 = 34;
    public static final byte OP_35 = 35;
    public static final byte OP_36 = 36;
    public static final byte OP_37 = 37;
    public static final byte OP_38 = 38;
    public static final byte OP_39 = 39;
    public static final byte OP_40 = 40;
    public static final byte OP_41 = 41;
    public static final byte OP_42 = 42;
    public static final byte OP_43 = 43;
    public static final byte OP_44 = 44;
    public static final byte OP_45 = 45;
    public static final byte OP_46 = 46;
    public static final byte OP_47 = 47;
    public static final byte OP_48 = 48;
    public static final byte OP_49 = 49;
    public static final byte OP_50 = 50;
    public static final byte OP_51 = 51;
    public static final byte OP_52 = 52;
    public static final byte OP_54 = 54;
    public static final int ROW_10 = 10; 
    static int[] counters={0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    /**
     * Values of phase, the highlighted entry in the tab column; handleTabKey cycles through the
     * first four and compares them with the PAGE_ values, which hold the same numbers.
     */
    static final byte STEP_0=0; 
    static final byte STEP_1=1;
    static final byte STEP_2=2;
    static final byte STEP_3=3; 
    static final byte STEP_4=4;
    static final byte STEP_5=5; 
    static final byte STEP_6=6;
    static final byte STEP_7=7; 
    static final byte STEP_8=8;
    static final byte STEP_9=9; 
    static final byte STEP_10=10;
    static final byte STEP_11=11; 
    static final byte STEP_12=12;
    
    /**
     * Highlighted entry in the tab column, 0 to 3; handleTabKey wraps it at both ends and copies
     * it into tab after each move.
     */
    static int phase=0;
    /**
     * Page shown when the tab column is not focused: 0 status, 1 bag, 2 skills, 3 system page, as
     * drawScreen and handleKeyEquip use it.
     */
    static int tab=0;
    
    /**
     * Page ids for drawPanelContent; the same four numbers also serve as subMenuKind values for
     * the bag dialogs.
     */
    public static final int MODE_0=0;
    public static final int MODE_1=1;
    public static final int MODE_2=2;
    public static final int MODE_3=3;
    /**
     * True while the tab column has key focus, in which case drawScreen shows only the column;
     * false hands keys to the page in tab. openShop and the back key on every page set it true.
     */
    public static boolean closed = false;
    /**
     * Only its length is read, giving the four rows drawn in the tab column.
     */
    static int[] menuPages={MODE_0,MODE_1,MODE_2,MODE_3};
    
    /**
     * Counter behind drawBlink; every blinking pointer shares it, so two pointers drawn in one
     * frame advance it twice.
     */
    int animTick = 0;
    /**
     * Source rectangles in image 22: entry 0 draws a selected tab, entry 1 a plain tab and entry 3
     * the pointer beside the selected tab.
     */
    int[][] tabRects = {
        {0,0,78,24},
        {0,24,78,24},
        {0,48,78,24},
        {0,72,24,24},
        {24,72,24,24}
    };
    
    boolean dirty; 
    
    /**
     * Page and list ids compared with tab, shopTab and phase; 0 and 1 also name the two lists in
     * the shop.
     */
    public static final byte PAGE_0 = 0;
    public static final byte PAGE_1 = 1;
    public static final byte PAGE_2 = 2;
    public static final byte PAGE_3 = 3;
    public static final byte PAGE_4 = 4;
    public static final byte PAGE_5 = 5;
    public static final byte PAGE_6 = 6;
    /**
     * Five equipment slots, each a full 20-int item row; typeIndex maps an item type to its slot,
     * and saves write all 100 ints.
     */
    static int[][] equipSlots =new int[5][20];
    /**
     * Marks which slots hold an item; recalcEquipStats adds only flagged slots, and saves store
     * the flags so loadSlot knows which slot records follow them.
     */
    static boolean[] equipped = {false,false,false,false,false};
    /**
     * Lines of the shop's confirmation box, made by splitText at eight characters a line.
     */
    static String[] confirmLines;
    public static int tick = 0;
    int pageIndex = 0;
    /**
     * Scratch list that updateItemInfo empties and refills with one catalogue copy before building
     * info text from it.
     */
    static Vector itemInfoLines = new Vector();
    /**
     * Catalogue rows offered on the shop's first tab, ids 0 to 43.
     */
    int[] listIdsShop = new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43};
    /**
     * Catalogue rows offered on the shop's second tab; 53 is not among them.
     */
    int[] listIdsBag = new int[]{44,45,46,47,48,49,50,51,52,54};
    /**
     * Shop stock for the first tab, rebuilt from listIdsShop by refreshItemLists whenever buying
     * starts.
     */
    static Vector shopSellItems = new Vector();
    /**
     * Shop stock for the second tab, rebuilt from listIdsBag at the same time as the first.
     */
    static Vector bagSellItems = new Vector();
    /**
     * Row of the buy, sell, back menu, kept between 0 and 2 by handleShopMenuKey.
     */
    static int shopMenuIndex = 0;
    /**
     * True when the shop list shows stock to buy; false when it shows the player's own lists to
     * sell from.
     */
    static boolean buyMode = true;
    /**
     * False while the buy, sell, back menu has the keys; handleShopMenuKey sets it true when buy
     * or sell is chosen, and from then on handleShopKeys sends keys to the item list.
     */
    static boolean confirmOpen = false;
    /**
     * Shop list tab, 0 for equipment and 1 for potions, kept in that range by handleListKey.
     */
    static int shopTab = 0;
    /**
     * Absolute index of the highlighted shop row, not an offset from listScroll.
     */
    static int cursorIndex = 0;
    /**
     * True while a buy or sell confirmation box is up; handleListKey then passes every key to
     * handleConfirmKey.
     */
    static boolean confirmActive = false;
    /**
     * Set once the confirm box shows a result; further confirm presses are ignored until back
     * clears both flags.
     */
    static boolean confirmDone = false;
    /**
     * First shop row in view; with visibleRows at 4 the rows listScroll to listScroll+3 are drawn.
     */
    int listScroll = 0;
    int visibleRows = 4;
    /**
     * Item details joined into one line for the scrolling ticker at the foot of the shop.
     */
    String infoText = "";
    /**
     * Left offset of the ticker text. drawShopPanel and drawSkillDesc both move it 2 px left per
     * draw and put it back to 170 once the text has passed, so the two tickers share one position.
     */
    int textScrollX = 0;
    /**
     * Labels of the three-row menu drawn by drawMainMenu and handled by handleMainMenuKey.
     */
    String[] mainMenuLabels = {"进入下一关", "前往大地图", "暂时不离开"};
    public static int mainMenuIndex = 0;
    
    /**
     * Seven-byte header per save slot: year mod 100, month counted from 1, day, hour, minute,
     * second and player level. With four rows, slot numbers 0 to 3 fit; loadSlot fills a row even
     * when only the header is wanted.
     */
    static byte[][] saveBlocks = new byte[][] {
        {0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0},
    };
    Calendar clock;
    
    /**
     * Store opened at the start of saveGame and loadSlot and closed before they return; slot p
     * lives in record p+1.
     */
    RecordStore recordStore;
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;
    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;
    public static final int SLOT_10 = 10;
    

    /**
     * Rectangles in image 43 for drawSlotIcon, chosen by index 0 to 6.
     */
    int[][] slotIconRects = {
        {0,0,27,27},
        {0,27,27,27},
        {0,54,27,27},
        {0,81,27,27},
        {0,108,27,15},
        {0,123,23,11},
        {0,134,23,11},
    };
    /**
     * True while the upgrade prompt box is up; handleSkillKey then handles every key itself.
     */
    boolean showLearnPrompt = false;
    /**
     * True while the small action menu beside a skill row is open; its entries come from
     * actionLists[6].
     */
    boolean skillListOpen = false;
    /**
     * Skill group shown on the skill page: 0 has two skills and 1 has five, matching the row
     * lengths of skillLevels.
     */
    int skillBranch = 0;
    /**
     * Highlighted skill row, or -1 for none; it indexes skillLevels, skillNames and skillDescs
     * within the current branch.
     */
    int skillIndex = -1;
    /**
     * Rectangles in image 37: entries up to 10 are labels, and 11 and 12 are the plain and
     * selected backgrounds that drawTabBox uses for types from 7 up.
     */
    int[][] skillTabRects = {
        {0,0,23,11}, {0,14,23,11}, {0,28,23,11}, {0,41,11,11}, {12,41,11,11},
        {0,54,11,11}, {12,54,11,11}, {24,0,35,11}, {24,14,35,11}, {24,29,35,11},
        {24,41,35,11}, {0,66,39,15}, {0,82,39,15}
    };
    /**
     * Points the pending upgrade will cost, set by updateLearnPrompt.
     */
    int skillCost = 0;
    /**
     * True when the prompt offers an upgrade, so a confirm tries to buy it; otherwise a confirm
     * just closes the prompt.
     */
    boolean learnPending = false;
    String promptText = "";
    /**
     * Current level of each skill, 0 to 10, by branch and skill. The level indexes skillEffects
     * and skillDescs directly and, below 10, skillCosts; it is saved and restored with the game.
     */
    public static int[][] skillLevels = { {0,0},{0,0,0,0,0} };
    /**
     * Highest level per skill; updateLearnPrompt offers no upgrade once a skill reaches it.
     */
    int[][] skillMaxLevels = { {10,10},{10,10,10,10,10} };
    /**
     * Points to go from level L to L+1, at [branch][skill][L]. Example: the third skill of branch
     * 1 costs 15 at level 0 and 1 at each later level.
     */
    int[][][] skillCosts = {
        {{5,1,1,1,1,1,1,1,1,1},{15,1,1,1,1,1,1,1,1,1}},
        {{5,1,1,1,1,1,1,1,1,1},{10,1,1,1,1,1,1,1,1,1},{15,1,1,1,1,1,1,1,1,1},{20,1,1,1,1,1,1,1,1,1},{25,1,1,1,1,1,1,1,1,1}}
    };
    /**
     * Bonus at each level, 0 at level 0. Branch 0 is read by applySkill's query: skill 0 as a
     * percent of attack, skill 1 as a flat amount. Branch 1 is added by recalcEquipStats: energy,
     * a percent of defense, attack, hp, then a percent of crit rate.
     */
    int[][][] skillEffects = {
        {{0,3,5,7,9,11,13,15,17,19,21},{0,50,70,90,110,130,150,170,190,210,230}},
        {{0,30,50,70,90,110,130,150,170,190,210},{0,8,10,12,14,16,18,20,22,24,26},{0,10,20,30,40,50,60,70,80,90,100},{0,60,80,100,120,140,160,180,200,220,240},{0,2,3,4,5,6,7,8,9,10,11}}
    };
    public static int[][] skillEnergyCosts = {
        {0,15,25,35,45,55,65,75,85,95,105},
        {0,100,120,140,160,180,200,220,240,260,280}
    };
    /**
     * Names by branch and skill, drawn in the skill rows.
     */
    String[][] skillNames = {
        {"风云决","天使之翼"},
        {"气力专精","护甲专精","攻击专精","生命专精","暴击专精"}
    };
    /**
     * Eleven texts per skill, one for each level from 0 to 10; drawSkillDetail shows the one for
     * the skill's current level.
     */
    String[][][] skillDescs = {
        {
            {"技能未开启，下一等级消耗气力15，攻击力增加3%","本级消耗气力15，攻击力增加3%，下一等级消耗气力25，攻击力增加5%","本级消耗气力25，攻击力增加5%，下一等级消耗气力35，攻击力增加7%","本级消耗气力35，攻击力增加7%，下一等级消耗气力45，攻击力增加9%","本级消耗气力45，攻击力增加9%，下一等级消耗气力55，攻击力增加11%","本级消耗气力55，攻击力增加11%，下一等级消耗气力65，攻击力增加13%","本级消耗气力65，攻击力增加13%，下一等级消耗气力75，攻击力增加15%","本级消耗气力75，攻击力增加15%，下一等级消耗气力85，攻击力增加17%","本级消耗气力85，攻击力增加17%，下一等级消耗气力95，攻击力增加19%","本级消耗气力95，攻击力增加19%，下一等级消耗气力105，攻击力增加21%","已是最高等级，本级消耗气力105，攻击力增加21%"},
            {"技能未开启，下一等级消耗气力100，攻击力增加50","本级消耗气力100，攻击力增加50，下一等级消耗气力120，攻击力增加70","本级消耗气力120，攻击力增加70，下一等级消耗气力140，攻击力增加90","本级消耗气力140，攻击力增加90，下一等级消耗气力160，攻击力增加110","本级消耗气力160，攻击力增加110，下一等级消耗气力180，攻击力增加130","本级消耗气力180，攻击力增加130，下一等级消耗气力200，攻击力增加150","本级消耗气力200，攻击力增加150，下一等级消耗气力220，攻击力增加170","本级消耗气力220，攻击力增加170，下一等级消耗气力240，攻击力增加190","本级消耗气力240，攻击力增加190，下一等级消耗气力260，攻击力增加210","本级消耗气力260，攻击力增加210，下一等级消耗气力280，攻击力增加230","已是最高等级，本级消耗气力280，攻击力增加230"}
        },
        {
            {"技能未开启，下一等级气力值增加30点","本级气力值增加30点，下一等级气力值增加50点","本级气力值增加50点，下一等级气力值增加70点","本级气力值增加70点，下一等级气力值增加90点","本级气力值增加90点，下一等级气力值增加110点","本级气力值增加110点，下一等级气力值增加130点","本级气力值增加130点，下一等级气力值增加150点","本级气力值增加150点，下一等级气力值增加170点","本级气力值增加170点，下一等级气力值增加190点","本级气力值增加190点，下一等级气力值增加210点","已是最高等级，本级气力值增加210点"},
            {"技能未开启，下一等级增加防御力8%","本级增加防御力8%，下一等级增加防御力10%","本级增加防御力10%，下一等级增加防御力12%","本级增加防御力12%，下一等级增加防御力14%","本级增加防御力14%，下一等级增加防御力16%","本级增加防御力16%，下一等级增加防御力18%","本级增加防御力18%，下一等级增加防御力20%","本级增加防御力20%，下一等级增加防御力22%","本级增加防御力22%，下一等级增加防御力24%","本级增加防御力24%，下一等级增加防御力26%","已是最高等级，本级增加防御力26%"},
            {"技能未开启，下一等级增加攻击力10点","本级增加攻击力10点，下一等级增加攻击力20点","本级增加攻击力20点，下一等级增加攻击力30点","本级增加攻击力30点，下一等级增加攻击力40点","本级增加攻击力40点，下一等级增加攻击力50点","本级增加攻击力50点，下一等级增加攻击力60点","本级增加攻击力60点，下一等级增加攻击力70","本级增加攻击力70，下一等级增加攻击力80点","本级增加攻击力80点，下一等级增加攻击力90点","本级增加攻击力90点，下一等级增加攻击力100点","已是最高等级，本级增加攻击力100点"},
            {"技能未开启，下一等级增加生命力60点","本级增加生命力60点，下一等级增加生命力80点","本级增加生命力80点，下一等级增加生命力100点","本级增加生命力100点，下一等级增加生命力120点","本级增加生命力120点，下一等级增加生命力140点","本级增加生命力140点，下一等级增加生命力160点","本级增加生命力160点，下一等级增加生命力180点","本级增加生命力180点，下一等级增加生命力200点","本级增加生命力200点，下一等级增加生命力220点","本级增加生命力220点，下一等级增加生命力240点","已是最高等级，本级增加生命力240点"},
            {"技能未开启，下一等级增加2%的暴击率","本级增加2%的暴击率，下一等级增加3%的暴击率","本级增加3%的暴击率，下一等级增加4%的暴击率","本级增加4%的暴击率，下一等级增加5%的暴击率","本级增加5%的暴击率，下一等级增加6%的暴击率","本级增加6%的暴击率，下一等级增加7%的暴击率","本级增加7%的暴击率，下一等级增加8%的暴击率","本级增加8%的暴击率，下一等级增加9%的暴击率","本级增加9%的暴击率，下一等级增加10%的暴击率","本级增加10%的暴击率，下一等级增加11%的暴击率","已是最高等级，本级增加11%的暴击率"}
        }
    };
    /**
     * Catalogue rows handed to the player by buildItemIndex; each occurrence makes one entry, so a
     * repeated id gives repeated entries.
     */
    int[] startItems = new int[]{0,6,12,19,20,21,59,44,44,44,48,48,48,52,52,52};
    /**
     * Bag page list: 0 the equipment list shopBuyList, 1 the potion list bagItems.
     */
    static int subTab=0;
    /**
     * Absolute index of the highlighted bag row, -1 when none is highlighted.
     */
    static int cursorIndex1=-1;
    /**
     * First bag row in view; up to MAX_LIST_ROWS rows from it are drawn.
     */
    static int listTopIndex=0;
    public static final int MAX_LIST_ROWS=5;
    
    /**
     * The player's unequipped equipment entries, filled by grantItem for types 0 to 5; the shop's
     * sell side and the bag's first tab both show it.
     */
    static Vector shopBuyList=new Vector(); 
    /**
     * The player's potion entries, filled by grantItem for type 6; quick slots 0 and 1 and
     * autoHeal take items from it.
     */
    static Vector bagItems=new Vector(); 
    
    /**
     * Icon positions for equipment slots by layout row and slot; drawEquipIcons reads row 0, slots
     * 1 to 3.
     */
    int[][][] panelRects = {
    	{ { 102, 142 },{ 132, 142 },{ 116, 169 } ,{ 102, 142 }},
        {{104,99},{134,99},{118,126},{104,99},}
    };
    
    /**
     * Name shown in the quick slot dialog, set by selectItem.
     */
    String selectedItemName="";
    /**
     * Quick slot the dialog will write to, 0 or 1, moved by the left and right keys.
     */
    int slotCursor=0;
    /**
     * Number of entries sharing the selected id, counted by selectItem.
     */
    int selectedCount=0;
    /**
     * Item id the quick slot dialog stores on confirm.
     */
    int selectedItemId=-1;	
    /**
     * Four quick slots: 0 and 1 hold potion item ids, 2 and 3 hold branch 0 skill numbers, and -1
     * marks an empty slot. They are saved with the game.
     */
    static int[] quickSlots = new int[]{44,48,0,1};
    public static final int[] DEFAULT_QUICK_SLOTS = {44,48,0,1};
    /**
     * Result shown in the compare and enhance dialogs: 0 waits for a confirm. In the enhance
     * dialog 1 is success, 2 failure, 3 too little gold and 4 already at the top level; in the
     * compare dialog 2 means the player's level is too low.
     */
    int actionIndex = 0;
    /**
     * Rectangles in image 33 for the titles of drawTitledBox.
     */
    static int[][] titleRects = {
        {0,0,121,14}, {0,14,121,14}, {0,28,121,14},
        {0,42,57,14}, {0,56,57,14}, {57,42,57,14}, {57,56,57,14},
        {0,71,49,13}, {0,85,94,13}, {57,71,57,14},
        {0,99,72,13}, {0,113,83,13}, {0,127,44,13}
    };
    /**
     * True while the action menu beside a bag row is open.
     */
    boolean menuOpen = false;
    /**
     * True while the dialog for the chosen action is up; handleShopKey and handleBagKey then send
     * keys to handleActionKey.
     */
    boolean actionMenuOpen = false;
    /**
     * Which bag dialog is up: MODE_0 info, MODE_1 compare, MODE_2 enhance, MODE_3 discard, MODE_E
     * after use, MODE_F quick slot.
     */
    public static int subMenuKind = 0;
    public static int selectedIndex=0;
    public static int selectedItem = 0;
    /**
     * Action codes stored in actionLists; each code also picks its label row in image 30, and code
     * 7, which has no constant, closes the menus.
     */
    public static final int MODE_A=0;
    public static final int MODE_B=1;
    public static final int MODE_C=2;
    public static final int MODE_D=3;
    public static final int MODE_E=5;
    public static final int MODE_F=6;
    /**
     * Highlighted row of whichever action menu is open; rows are 15 px apart.
     */
    int menuRow = 0; 
    /**
     * Action menus: row 0 for equipment and row 1 for potions, chosen by subTab, and row 6 for
     * skills. Example: row 0 offers info, compare, enhance and discard.
     */
    int[][] actionLists={
        {MODE_A,MODE_B,MODE_C,MODE_D},
        {MODE_A,MODE_E,MODE_F,MODE_D},
        {MODE_A,MODE_D},
        {MODE_A,MODE_D},
        {MODE_C,MODE_F,7},
        {MODE_A,MODE_B,MODE_D},
        {MODE_C,7},
    };

    /**
     * Rectangles in image 32 drawn by drawStatusIcon.
     */
    static int[][] iconRects = {
        {0,0,18,18},{4,20,12,14},{19,0,27,15},{19,18,27,15},{49,0,32,48},{0,35,23,11},{87,18,13,21},
        {34,50,68,20},{34,35,13,9},{82,0,14,9},{0,47,34,11}
    };
    /**
     * Item type names by the type number in column 8.
     */
    String[] typeNames = {"武器","配饰","武器","盔甲","鞋子","手套","药品","特殊","任务"};
    /**
     * Equipment slot for each item type: types 0 and 2 share slot 0, type 3 goes to slot 1, type 4
     * to slot 2, type 1 to slot 3 and type 5 to slot 4.
     */
    int[] typeIndex = {0,3,0,1,2,4,5,5,5};
    /**
     * Info lines for the selected item; element 0 is the name and the rest are stat lines.
     */
    Vector itemInfoText = new Vector();
    /**
     * Compare rows, each {label row in image 31, equipped value, candidate value}; statCount says
     * how many are in use.
     */
    int[][] statRows = {
        {0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0},{0,0,0}
    };
    int statCount = 0;
    /**
     * Enhancement table by current level: row 0 is the gold cost and row 1 the success percent.
     * Example: an item at level 3 costs 400 gold and succeeds 70 times in 100.
     */
    int[][] enhanceTable = {
        {100,200,300,400,500,600,700,800,900,1000},
        {100,90,80,70,60,50,40,30,20,10}
    };
    /**
     * Per-level enhancement bonus, indexed by item type 0 to 5. Example: type 0 adds 6 attack per
     * level.
     */
    static int[] enhanceStep = {6,2,6,5,4,0};
    /**
     * Enhance preview rows, each {current, next}: 0 gold cost, 1 level, 2 success percent, 3
     * attack, 4 defense, 7 crit. The row number also picks the label in image 31, and
     * drawInfoTextBox skips rows whose first value is not positive.
     */
    int[][] skillPreview = {
        {0},{0,0},{0},{0,0},{0,0},{0,0},{0,0},{0,0}
    };
    /**
     * False when the item is already at level 10, so the enhance dialog reports the maximum
     * instead of charging.
     */
    boolean hasNextLevel = true;
    static int[][] iconRects2 = { {0, 0, 18, 18}, {18, 0, 18, 18} };
    int[] hpIcon = { 60, 0, 6, 7 };
    int[][] gaugeRects = { {80, 0, 8, 10}, {88, 0, 8, 10} };
    int[] powerIcon = { 80, 0, 8, 8 };
    int spare1 = 0;
    int spare2 = 0;
    /**
     * Offsets of the four rows on the system page.
     */
    int[][] partyRects = { {87, 80}, {87, 112}, {87, 144}, {87, 193} };
    /**
     * Offsets of the two toggle buttons on the system page.
     */
    int[][] eqRects = { {110, 176}, {168, 176} };
    int[] menuOrder = { 0, 1, 2, 3 };
    /**
     * Highlighted system page row, -1 for none.
     */
    int menuSel = -1;
    /**
     * Side of the system page toggle, 0 or 1; autoHeal acts only while it is 0.
     */
    int tabSide = 0;
    /**
     * Dialogs on the system page; handleInfoKey checks them in the order buy, upgrade, help, and
     * drawInfoPanel draws at most one.
     */
    boolean showBuy  = false;
    boolean showUpgrade = false;
    boolean showHelp = false;
    /**
     * Help text rewrapped at seven characters on every draw.
     */
    Vector helpWrapped = new Vector();
    int helpRows = 6;
    /**
     * Current help page counted from 0, not a line number; drawHelpPage starts at
     * helpTopLine*helpRows.
     */
    int helpTopLine = 0;
    int helpPageCount = 0;
    int[][] miniIconRects = {
        {0,0,69,15}, {71,0,49,15}, {0,16,69,15}, {71,16,49,15},
        {0,32,69,15}, {71,32,49,15}, {0,48,69,15}, {71,48,49,15},
        {0,64,15,11}, {15,64,15,11}, {30,64,15,11}, {45,64,15,11}
    };
    /**
     * Help lines; drawHelpPage wraps each one separately, so one line can run across a page break.
     */
    static String[] helpLines = new String[]{
        "1，3键施放技能",
        "方向上键或2号按键向上移动",
        "方向左键或4号按键向左移动",
        "中间键或5号按键攻击",
        "方向右键或6号按键向右移动",
        "方向下键或8号按键向下移动",
        "*键生命药剂（自定义按键可更改）",
        "#键气力药剂（自定义按键可更改）",
        "左软键：进入菜单/确定",
        "右软键：返回"
    };
    /**
     * Cycles 0 to 3 in drawQuickMenu to blink the quick slot outline.
     */
    int helpPage = 0;
    /**
     * Item ids tried by useQuickItem, by group: autoHeal uses group 0 when hp is low and group 1
     * when energy is low.
     */
    int[][] typeGroups = {
        {44,45,46,47}, {48,49,50,51}, {52}, {54}
    };

    /**
     * The assignment to a Character variable compiles, so Actor is a Character, and walkSpeed is
     * set through that reference.
     */
    public MainCanvas2(BattleScene engine)
    {
        this.engine = engine;
        this.player = new Actor(this.engine);
        Character character=this.player;
        character.walkSpeed=100;
    }
   
    //加载物品数据   
    public void loadItemData()
    {						
        // Reads the catalogue from /dat/item.dat: a short item count, then per item a fixed run of
        // shorts with a length-prefixed UTF-8 name after the third. The read order below is the
        // file format, so moving one line shifts every later field. On failure the exception text
        // goes into log, the stream is closed in finally, the arrays may be partly filled and no
        // starting items are granted.
        DataInputStream ds = new DataInputStream(getClass().getResourceAsStream("/dat/item.dat"));
        try{
        	short count = ds.readShort();//物品总数量
        	// Every row gets 20 columns though fewer are read, so copyItemInto and the equipment
        	// slots can copy 20 ints from any row.
        	itemData=new int[count][20];
            itemNames=new String[count];
            itemDescs=new String[count];

            for (int i = 0; i < count; i++)
            {
            	//攻击力
    			itemData[i][3]= ds.readShort();
    			//生命
    			itemData[i][6]= ds.readShort();
            	//物品编号
            	itemData[i][0]=ds.readShort();
            	//物品名字字节流
                byte[] b = new byte[ds.readShort()];	
                // readFully waits for all the name bytes, where a plain read may return fewer.
                ds.readFully(b);
                //物品名字
                itemNames[i]=new String(b,"UTF-8");
                //装备等级
                itemData[i][18] = ds.readShort();
                //物品类型
    			itemData[i][8]= ds.readShort();
    			//价钱
    			itemData[i][19]= ds.readShort();
                //价钱下限
    			itemData[i][2]= ds.readShort();
    			//防御力
    			itemData[i][5]= ds.readShort();
    			//气力
    			itemData[i][7]= ds.readShort();
    			//暴击
    			itemData[i][14]= ds.readShort();
    			//解除中毒
    			itemData[i][15]= ds.readShort();
    			//解除烧灼
    			itemData[i][17]= ds.readShort();
    			//解除混乱
    			itemData[i][16]= ds.readShort();
    			//速度
    			itemData[i][13]= ds.readShort();
    			
    			// A price below its floor is raised to the floor; example: price 80 with floor 100
    			// becomes 100.
    			if(itemData[i][2]>itemData[i][19])
    			{
    				itemData[i][19]=itemData[i][2];
    			}
    		}
            // Starting items are granted only after every row is read, because grantItem looks up
            // rows in itemData.
            buildItemIndex();
        }catch(Exception e)
        {
        	log+=":"+e.toString();
        	e.printStackTrace();
        }finally
        {
        	try{
        		ds.close();
        	}catch(Exception e){}
        }
    }
    
    // 打开菜单并定位到指定页
    public static void openShop(int page)
    {
       // Switches the game to state 23 and puts focus on the tab column with the given page drawn
       // behind it. phase restarts at 0 while tab keeps page, so a confirm right away opens page,
       // and the first up or down key makes tab follow phase again.
       MainCanvas.setState((byte)23);
       tab=page;
       phase=STEP_0;
       closed=true;
       cursorIndex1=-1;
    }
    
    // 绘制菜单项文字
    void drawBagSlot(int x, int y, int index, int layer)
    {
        // Label strip index of image 46: 50 by 17 px, taken 17 px lower for each index.
        Painter.drawRegion(46, x, y, 0, 0+index*17, 50, 17, 20, (byte)0, layer);
    }
    
    // 绘制一个闪烁的选择指示条
    void drawBlink(int x, int y, int layer)
    {
        // The pointer bobs by one pixel, switching every three calls: counts 0 to 2 draw one pixel
        // lower, 3 to 5 at y. The counter wraps after 1000, so it cannot overflow.
        animTick++;
        if (animTick > 1000) animTick = 0;
        Painter.drawImage(42, x, y + (animTick / 3 % 2 == 0 ? 1 : 0), 20, (byte)0, layer);
    }   
    
    public void drawPanelContent(int startX, int startY, int mode)
    {        
        // The right-hand button box gets layer number 1000, far higher than the panel layers drawn
        // below.
        drawTabBox2(startX+176-30, startY+220-16, 5, true, false, 1000);
    	// mode comes from tab: status gets the slotted background, bag the framed list background
    	// and the other pages plain image 41. The helpers add 8 back to x, so image 41 lands at
    	// startX in each case.
    	switch(mode)
    	{
            case MODE_0:
                drawFullPanel(startX-8, startY, 1);
                break;
            case MODE_1:
            	drawItemPanel(startX-8, startY, 1);
                break;                
            case MODE_2:
            	Painter.drawImage(41, startX, startY, 20, (byte)0, 1);
            	break;
            default:
            	Painter.drawImage(41, startX, startY, 20, (byte)0, 1);
                break;
    	}
    }
    
    void drawItemPanel(int x, int y, int layer)
    {
        // Background, then an inner list frame 147 by 118 px and a 5 px wide outline for the
        // scroll track beside it.
        Painter.drawImage(41, x + 8, y, 20, (byte)0, layer);
        drawFrame(x + 21, y + 146 - 100, 147, 118, layer + 2); // 内层框
        Painter.drawRect((byte)1, x + 155, y + 153 - 100, 5, 103, false, 20, 0x6D9B, layer+3);
    }
    
    void drawFullPanel(int x, int y, int layer)
    {
        // Status background: slot boxes for the equipment, four markers beside them, a portrait
        // and two status icons, each on a layer above the background.
        Painter.drawImage(41, x + 8, y, 20, (byte)0, layer);
        drawSlotIcon(x + 129, y + 24, 5, 20, (byte)0, layer + 1);
        drawSlotIcon(x + 129, y + 44, 6, 20, (byte)0, layer + 1);
        drawSlotIcon(x + 100, y + 65, 0, 20, (byte)0, layer + 1);
        drawSlotIcon(x + 100, y + 98, 1, 20, (byte)0, layer + 1);
        drawSlotIcon(x + 100, y + 130, 2, 20, (byte)0, layer + 1);
        drawSlotIcon(x + 100, y + 163, 3, 20, (byte)0, layer + 1);
        Painter.drawImage(45, x + 128, y + 76, 20, (byte)0, layer + 2);
        Painter.drawImage(45, x + 128, y + 109, 20, (byte)0, layer + 2);
        Painter.drawImage(45, x + 128, y + 142, 20, (byte)0, layer + 2);
        Painter.drawImage(45, x + 128, y + 175, 20, (byte)0, layer + 2);
        drawSlotIcon(x + 23, y + 206 - 15, 4, 20, (byte)0, layer + 1);
        Painter.drawImage(44, x + 13, y + 81, 20, (byte)0, layer + 2);
        drawStatusIcon(x + 23, y + 57, 7, 20, (byte)0, layer+1);
        drawStatusIcon(x + 38, y + 62, 9, 20, (byte)0, layer+3);
    }

    /**
     * With the tab column focused only the column is drawn; otherwise the page background comes
     * first and the page contents follow at fixed offsets from the screen origin.
     */
    public void drawScreen()
    {
    	if(closed)
        {
            drawSkillPanel(Screen.originX, Screen.originY, 1);
        }else
        {
            drawPanelContent(Screen.originX, Screen.originY, tab);
            switch(tab)
            {
                case PAGE_0:
                	drawStatusPanel(Screen.originX-65, Screen.originY-27);
                	break;
                case PAGE_1:
                	drawBagPanel(Screen.originX-65, Screen.originY-27-100);
                	break;
                case PAGE_2:
                	drawSkillDetail(Screen.originX-65, Screen.originY-40, 5);
                	break;
                case PAGE_3:   
                	drawInfoPanel(Screen.originX-65, Screen.originY-60, 5);
                	break;
            }
        }
    }
  
    void drawSkillPanel(int x, int y, int layer)
    {
        // Draws the tab column: background, then four rows 36 px apart, each with a tab box and
        // its label strip.
        Painter.drawImage(41, x + 32-32, y, 20, (byte)0, layer);
        // 菜单项
        for(int i=0; i<menuPages.length; i++)
        {
             // tab picks the highlighted row, so the column follows tab, which handleTabKey keeps
             // equal to phase after each move.
             drawStatusIconPair(x + 90-32, y + 77-25 + 36*i, tab==i?0:1, layer + 1);
             drawBagSlot(x + 106-32, y + 80-25 + 36*i, i, layer + 2);
        }
        // 选中指示
        drawStatusIconPair(x + 60 - 32, y + 77-25 + 36*tab, 3, layer + 2);
    }
    
    // 绘制状态图标对
    void drawStatusIconPair(int x,int y,int type,int layer)
    {
        // type indexes tabRects: 0 selected, 1 plain, 3 pointer.
        Painter.drawImageRect(22, x, y, tabRects[type], 20, (byte)0, layer);
    }   

    public void handleKeyEquip(int key)
    {
        // With the tab column focused every key goes to handleTabKey; otherwise tab picks the page
        // handler, and other tab values ignore keys.
        if(closed)
        {
            handleTabKey(key);
            return;
        }
        
        switch(tab)
        {
            case PAGE_0:
                handleIdleKey(key);
                break;
            case PAGE_1:
                handleBagPanelKey(key);
                break;
            case PAGE_2:
                handleSkillKey(key);                
                break;
            case PAGE_3:
                handleInfoKey(key); 
                break;
    	}
    }
    // 自定义圆角矩形
    public void drawFrame(int x, int y, int w, int h,int layer)
    {
        // Three stacked shapes make the border: a rounded rectangle in colour 0, a second one
        // inset by one pixel, and a filled rectangle inset by two pixels for the inside.
        Painter.drawRoundRect((byte)0, x, y, w, h, 4, 4, true, 20, 0, layer);
        Painter.drawRoundRect((byte)0, x+1, y+1, w-2, h-2, 4, 4, true, 20, 0x756FA9, layer);
        Painter.drawRect((byte)1, x+2, y+2, w-4, h-4, true, 20, 0x13369, layer);
    }
    // 自定义带边框的矩形
    public void drawSlotFrame(int x,int y,int w,int h,int type,int layer)
    {
        int outer;
        // Type 0 gives the normal row colour and 1 the highlighted one; any other value is used as
        // the colour itself.
        switch(type)
        {
            case 0:
                outer = 0xF25;
                break;
            case 1:                
                outer = 0x765371;
                break;
            default:
            	outer = type;
            	break;
        }
        
        Painter.drawRoundRect((byte)0, x, y, w, h, 4, 4, true, 20, outer, layer);
    }

    public void handleTabKey(int key)
    {
        // Keys for the tab column: back (-7) switches the game to state 7, confirm opens the page,
        // and up or down move phase and tab together with wrapping.
        switch(key)
        {
            case -7:
                MainCanvas.setState((byte)7);
                break;
            case -6:
            case -5:
            case 53:
                // From phase 0 the page opens with its state untouched; phases 1 to 3 first reset
                // the ticker, the bag list and the system page's buy dialog.
                switch(phase)
                {
                    case STEP_0:
                    	closed=false;
                    	return;
                    case STEP_1:
                    case STEP_2:
                    case STEP_3:
                    	textScrollX = 170;
                        // phase is compared with a PAGE_ value, equal to the STEP_ one; the skill
                        // page opens with its first row highlighted.
                        if (phase == PAGE_2)
                        { 
                         	skillIndex = 0;
                        }
                        closed = false;
                        resetSubState();
                    	cursorIndex1 = 0;
                    	// The system page opens with its first row highlighted; the other pages
                    	// leave menuSel at -1.
                    	menuSel=phase == PAGE_3?0:-1;
                    	showBuy=false;
                        return;
                    default:
                        return;
                }
            case -2:
            case 56:
                // Down wraps, so 3 goes back to 0.
                if(phase<STEP_3) phase++;
                else phase=STEP_0;
                tab=phase;
                // Landing on the skill page clears its row and branch, so nothing is highlighted
                // until the page is opened.
                if (phase == PAGE_2)
                {
                	skillIndex = -1;
                	skillBranch = 0;
                }
                cursorIndex1=-1;
                break;
            case -1:
            case 50:
                // Up wraps, so 0 goes to 3.
                if(phase > STEP_0) phase--;
                else phase=STEP_3;
                tab=phase;
                if (phase == PAGE_2)
                { 
                	skillIndex = -1;
                	skillBranch = 0;
                }
                cursorIndex1=-1;
                break;
        }
    }
    
    /**
     * Returns the bag page to its first list with no row selected and the list scrolled to the
     * top.
     */
    void resetSubState()
    {
        subTab = 0;
        cursorIndex1 = -1;
        listTopIndex = 0;
    }

    public void recalcEquipStats()
    {
        // Rebuilds the player's stats: resetStats for the current level, then every flagged slot,
        // then the five branch 1 skills. The skills come last because the defense and crit skills
        // scale the totals. Example: defense 50 after gear with the defense skill at level 2 adds
        // 50*10/100 = 5, giving 55.
        BattleScene m = engine;
        m.player.resetStats(m.player.level);
        for(int i=0;i<equipSlots.length;i++)
        {
            if(equipped[i])
            {
                m.player.attack += equipSlots[i][3];
                m.player.defense += equipSlots[i][5];
                m.player.speed += equipSlots[i][13];
                m.player.critRate += equipSlots[i][14];
                m.player.hp += equipSlots[i][6];
                m.player.maxHp += equipSlots[i][6];
                m.player.energy += equipSlots[i][7];
                m.player.maxEnergy += equipSlots[i][7];
            }
        }
        // Integer division can drop a percentage bonus: crit 10 with the crit skill at level 3
        // adds 10*4/100 = 0.
        applySkill(false,0);
        applySkill(false,1);
        applySkill(false,2);
        applySkill(false,3);
        applySkill(false,4);
    }

    public int applySkill(boolean query,int type)
    {
        // With query set, returns a branch 0 bonus without changing stats: type 0 as a percent of
        // attack, type 1 flat. Example: attack 120 with skill 0 at level 2 returns 120*5/100 = 6.
        // Other types fall through to 0.
        if(query)
        {
            switch(type)
            {
                case 0:
                    return engine.player.attack*skillEffects[0][0][skillLevels[0][0]]/100;
                case 1:
                	return skillEffects[0][1][skillLevels[0][1]];
           }
        }else
        {
            // Without query, adds one branch 1 skill to engine.player and returns 0. Energy,
            // attack and hp get flat amounts, with the maximum raised too for energy and hp;
            // defense and crit get percentages of their current values.
            int value;
            switch(type)
            {
                case 0:
                    value = skillEffects[1][type][skillLevels[1][type]];
                    engine.player.energy += value;
                    engine.player.maxEnergy += value;
                	break;
                case 1:
                	value=engine.player.defense*skillEffects[1][1][skillLevels[1][1]]/100;
                	engine.player.defense += value;
                    break;
                case 2:
                	value = skillEffects[1][2][skillLevels[1][2]];
                	engine.player.attack += value;    
                	break;
                case 3:
                	value = skillEffects[1][3][skillLevels[1][3]];
                	engine.player.hp += value;
                	engine.player.maxHp += value;    
                	break;
                case 4:
                	value=engine.player.critRate*skillEffects[1][4][skillLevels[1][4]]/100;
                	engine.player.critRate += value;
                	break;
           }
        }
        return 0;
    }
    
    public static String[] splitText(String str,int maxLen)
    {
    	// Cuts str into pieces of maxLen chars, the last one possibly shorter: "abcdefghij" at 8
    	// gives "abcdefgh" and "ij". An empty string gives an empty array. Length counts chars,
    	// not pixels.
    	String lineStr = "";
    	Vector v=new Vector();
        
        while(!str.equals(""))
        {
            if (str.length() > maxLen)
            {
                lineStr = str.substring(0,maxLen);
                v.addElement(lineStr);
                str = str.substring(maxLen);
            }else {
                v.addElement(str);
                str = "";
            }
        }
        String[] text=new String[v.size()];
        
        for(int i=0;i<v.size();i++)
        {
        	text[i]=(String)v.elementAt(i);
        }
        return text;
    }
   
    // 刷新商店出售的物品列表
    void refreshItemLists()
    {
        // Rebuilds both shop stock lists from fresh catalogue copies, so purchases and
        // enhancements cannot change the stock. The largest id listed is 54, so itemData needs at
        // least 55 rows.
        shopSellItems.removeAllElements();
        for(int i=0; i<listIdsShop.length; i++)
        {
        	copyItemInto(itemData[listIdsShop[i]],shopSellItems);
        }
        bagSellItems.removeAllElements();
        for(int i=0; i<listIdsBag.length; i++)
        {
            copyItemInto(itemData[listIdsBag[i]],bagSellItems);
        }
    }

    public void drawShopMenu(int a,int b,int layer)
    {
        // Buy, sell, back; the highlighted row gets the highlight frame and a different text
        // colour.
        String[] lines = {"购买", "出售", "返回"};
        int ox = a + 88-40, oy = b + 110-40;
        int w = 80;
        drawFrame(ox, oy, w, 90, layer+2);
        for(int i=0; i<3; i++)
        {
            drawSlotFrame(ox+2, oy+30*i+3, w-4, 24, shopMenuIndex==i?1:0,layer+3);
            Painter.drawString((byte)4, lines[i], ox+40, oy+30*i+5, 17, shopMenuIndex==i?0xff00:0xffffff, layer+4);
        }
    }

    public void drawShopPanel(int x,int y,int layer)
    {
    	// The top frame holds the price line that drawListPanel writes; the gold counter sits at
    	// the bottom.
    	drawFrame(x+88-50, y+3, 100, 30, layer);
        Painter.drawImage(41, x+88, y+110, 3, (byte)0, layer+1);
        int ox = x + 88-50, oy = y + 220-30;
        drawStatusIcon(ox+10, oy+5, 5, 20, (byte)0, layer+3);
        drawSkillIconBoxSmall(1, engine.gold, ox+40, oy+8, layer+3, 20, true);
        // drawShopList shows the shop stock and drawBuyList the player's own lists.
        if(buyMode)
        {
            drawShopList(x+88-88, y+10,layer+10);
        }else
        {
            drawBuyList(x+88-88, y+10,layer+10);
        }
        // Once a list is open, a tab box at the bottom left labels it as the buy or the sell list.
        if(confirmOpen)
        {
            if(buyMode)
                drawTabBox2(x+2, y+220-16, 6, true, true, layer+2);
            else
                drawTabBox2(x+2, y+220-16, 7, true, true, layer+2);
        }
        drawTabBox2(x+176-30, y+220-16, 5, true, true, layer+2);
        // 滚动字幕
        int textWidth=MainCanvas.font.stringWidth(infoText);
        textScrollX-=2;
        if(textScrollX+textWidth<0) textScrollX=170;
        Painter.drawClippedString((byte)7, infoText, x+textScrollX, y+175, x+7, y+175, 163, 35, 20, 0xffffff, layer+100);
        // 确认提示
        if(confirmActive)
        {
        	// A result box passes -1 for the left button, so only back is offered.
        	int cx = x + 88-80, cy = y + 110-40;
        	if(confirmDone){
        		drawSlotBox(cx+80, cy, 160, 80, -1, 1, true, layer+20);
        	}else{
        		drawSlotBox(cx+80, cy, 160, 80, 1, 1, true, layer+20);
        	}
        	// confirmLines is set by handleListKey and handleConfirmKey before the box is drawn.
        	for(int i=0;i<confirmLines.length;i++)
        		Painter.drawString((byte)4, confirmLines[i], cx+5, cy+5+i*23, 20, 0xffffff, layer+22);
        }
    }

    void drawShopList(int x,int y,int layer)
    {
        // shopTab picks the stock list; other values draw nothing.
        switch(shopTab)
        {
            case PAGE_0:
                drawListPanel(x, y,layer,shopSellItems);
                break;
            case PAGE_1:
                drawListPanel(x, y,layer,bagSellItems);
                break;
        }
    }

    void drawBuyList(int x,int y,int layer)
    {
        // shopTab picks the player's equipment or potion list; other values draw nothing.
        switch(shopTab)
        {
            case PAGE_0:
                drawListPanel(x, y,layer,shopBuyList);
                break;
            case PAGE_1:
                drawListPanel(x, y,layer,bagItems);
                break;
        }
    }

    void drawListPanel(int x,int y,int layer,Vector v)
    {
        // Price frame, two tab boxes with the current one highlighted, and a list frame tall
        // enough for visibleRows rows of 21 px plus 4.
        drawFrame(x+18, y+15, 140, 30, layer+1);
        for(int i=0;i<2;i++){
            if(i==shopTab)
                drawTabBox2(x+60+30*i, y+50, i, true, true, layer+1);
            else
                drawTabBox2(x+60+30*i, y+50, i, false, false, layer+1);
        }
        drawFrame(x+18, y+70, 140, 4+visibleRows*21, layer+1);
        drawItemRows(x+20, y+72,layer,v);
        // The price line uses the cursor row, so cursorIndex must lie inside v. Sale prices are
        // halved and rounded down: 75 sells for 37.
        if (v.size() > 0)
        {
        	int[] item =(int[])v.elementAt(cursorIndex);
        	if(buyMode)
                Painter.drawString((byte)4, "价钱："+item[19], x+25, y+21, 20, 0xffffff, layer+1);
            else
                Painter.drawString((byte)4, "价钱："+item[19]/2, x+25, y+21, 20, 0xffffff, layer+1);
        }
    }

    void drawItemRows(int x,int y,int layer,Vector v)
    {
        // row is the screen row; the entry whose row matches the cursor's gets the highlight
        // frame.
        for(int i=listScroll;i<listScroll+visibleRows&&i<v.size();i++)        
        {
            int[] item = (int[])v.elementAt(i);
            int index = item[0];
            int row = i - listScroll;
            if(row == cursorIndex - listScroll)
            {
                drawSlotFrame(x, y+row*21, 124, 20, 1, layer+1);
            }
            else drawSlotFrame(x, y+row*21, 124, 20, 0, layer+1);
            // 绘制图标
            drawSkillIconBox(x+5, y+1+row*21, item[0],layer+3,true);
            Painter.drawString((byte)4, itemNames[index], x+25, y+21*row, 20, 0xffffff, layer+2);
        }
        if (v.size() > visibleRows)
        {
            // The scroll thumb appears only when the list overflows, which also keeps size-1 above
            // zero. It travels 68 px: with 44 items, cursor 43 puts it 68 px below cursor 0, and a
            // cursor of -1 counts as 0.
            Painter.drawImage(47, x+127, y+(cursorIndex<0?0:cursorIndex)*(4+visibleRows*21-20)/(v.size()-1)+3, 20, (byte)0, layer+2);
        }
    }

    public void handleShopKeys(int key)
    {
    	// Until buy or sell is chosen, the three-row menu takes keys; afterwards buyMode and
    	// shopTab pick which list handleListKey works on.
    	if(!confirmOpen)
        {
            handleShopMenuKey(key);
            return;
        }
        
        if(buyMode)
        {
            switch(shopTab)
            {
                case PAGE_0:
                    handleListKey(key,shopSellItems);
                    break;
                case PAGE_1:
                    handleListKey(key,bagSellItems);
                    break;
            }
        }
        else
        {
            switch(shopTab)
            {
                case PAGE_0:
                    handleListKey(key,shopBuyList);
                    break;
                case PAGE_1:
                    handleListKey(key,bagItems);
                    break;
            }
        }
    }

    void refreshListSelection(boolean p0,int type)
    {
        // p0 is buyMode. The buy side uses type and the sell side reads shopTab; callers pass
        // shopTab either way. Both rebuild the ticker text for the new cursor.
        if(p0)
        {
            switch(type)
            {
                case PAGE_0:
                	updateItemInfo(shopSellItems);
                    break;
                case PAGE_1:
                	updateItemInfo(bagSellItems);
                    break;
            }
        }else
        {
            switch(shopTab)
            {
                case PAGE_0:
                    updateItemInfo(shopBuyList);
                    break; 
                case PAGE_1:
                	updateItemInfo(bagItems);
                    break; 
            }
        }
    }

    public void handleShopMenuKey(int key)
    {
        switch(key)
        {
            // Back leaves the shop for MainCanvas.prevState.
            case -7:
            	MainCanvas.setState(MainCanvas.prevState);
                break;
            case -6:
            case -5:
            case 53:
            {
                switch(shopMenuIndex)
                {
                    // Buy opens the list at the top and rebuilds the stock before building ticker
                    // text from it.
                    case PAGE_0:
                    {
                        confirmOpen=true;
                        listScroll=0;
                        cursorIndex=0;
                        buyMode=true;
                        refreshItemLists();
                        updateItemInfo(shopSellItems);
                        return;
                    }
                    // Sell opens the player's lists at the top without rebuilding stock.
                    case PAGE_1:
                    {
                        confirmOpen=true;
                        listScroll=0;
                        cursorIndex=0;
                        buyMode=false;
                        updateItemInfo(shopBuyList);
                        return;
                    }
                    case PAGE_2:
                    {
                        MainCanvas.setState(MainCanvas.prevState);
                        return;
                    }
                    default:
                        return;
                }
            }  
            case -2:
            case 56:
                // Down and up stop at the ends of the three rows.
                if(shopMenuIndex<2) shopMenuIndex++;
                break;
            case -1:
            case 50:
                if(shopMenuIndex>0) shopMenuIndex--;
                break;
        }
    }

    public void handleListKey(int key,Vector v)
    {
        // While a confirm box is up it takes every key.
        if(confirmActive)
        {
            handleConfirmKey(key,v);
            return;
        }
        int count = v.size();
        switch(key)
        {
            // Back leaves the shop and resets the tab for the next visit.
            case -7:
                MainCanvas.setState(MainCanvas.prevState);
                shopTab=PAGE_0;
                break;
            case -6:
            case -5:
            case 53:
                // Confirm on an empty list does nothing.
                if(v.size()>0)
                {
                	confirmActive=true;
                	if(buyMode)
                		confirmLines=splitText("是否确认购买该物品？",8);
                	else
                		confirmLines=splitText("是否确认出售该物品？",8);	
                }
                break;
            // Right goes to the second tab and left to the first, each restarting at the top; the
            // ticker is rebuilt even when the tab did not change.
            case -4:
            case 54:
                // 切换列表
                if(shopTab < 1)
                {
                    shopTab++;
                    listScroll=0;
                    cursorIndex=0;
                }
                refreshListSelection(buyMode,shopTab);
                break;
            case -3:
            case 52:
                if(shopTab > 0)
                {
                    listScroll=0;
                    cursorIndex=0;
                    shopTab--;
                }
                refreshListSelection(buyMode,shopTab);
                break;
            case -2:
            case 56:
                // Down scrolls once the cursor moves below the window. Example with 4 rows: cursor
                // 3 to 4 with listScroll 0 gives 4-4 = 0, which is not below 0, so listScroll
                // becomes 1 and rows 1 to 4 show.
                if(cursorIndex < count-1)
                {
                    cursorIndex++;
                    if(cursorIndex >= visibleRows)
                    {
                        if(cursorIndex-visibleRows >= listScroll)
                            listScroll++;
                    }
                }
                refreshListSelection(buyMode,shopTab);
                break;
            case -1:
            case 50:
                // Up scrolls when the cursor sits on the window's top row, then moves the cursor;
                // at row 0 both go back to 0.
                if(listScroll > 0 && cursorIndex <= listScroll)
                    listScroll--;
                if(cursorIndex > 0)
                {
                	cursorIndex--;
                }
                else
                {
                    listScroll=0;
                    cursorIndex=0;
                }
                refreshListSelection(buyMode,shopTab);
                break;
        }
    }

    public void handleConfirmKey(int key,Vector v)
    {
    	// Handles keys in the buy or sell confirmation box; back closes it and confirm carries out
    	// the deal once.
    	String msg="";
    	
        switch(key)
        {
            case -7:
                confirmActive=false;
                confirmDone=false;
                break;
            case -6:
            case -5:
            case 53:
            {
                // After a result is shown, confirm does nothing; only back closes the box.
                if(confirmDone)return;
                int[] item = (int[])v.elementAt(cursorIndex);
                int price = item[19];
                // Buying needs gold at least equal to the price. The bought entry is a fresh
                // catalogue copy at enhancement 0, added to whichever player list its type belongs
                // to.
                if(buyMode)
                {
                	if(engine.gold < price)
                	{
                		msg="购买失败，金币不足！";
                		confirmDone=true;
                		confirmLines=splitText(msg,8);
            			break;
                	}else
                	{
                		msg="购买成功！";
                		confirmDone=true;
                		confirmLines=splitText(msg,8);
                        grantItem(item[0],0);
                        engine.gold -= price;
                    }
                }
                else
                {
                	// Selling pays half the price rounded down and removes the entry; if it was
                	// the last row, cursor and scroll step back one so they stay in the list.
                	msg="出售成功！";
            		confirmDone=true;
            		confirmLines=splitText(msg,8);
                	engine.gold += price/2;
                    v.removeElementAt(cursorIndex);
                    if(cursorIndex >= v.size())
                    {
                        if(listScroll>0) listScroll--;
                        if(cursorIndex>0) cursorIndex--;
                    }
                    // The ticker is rebuilt for the new cursor row, and stays blank once the list
                    // is empty.
                    updateItemInfo(v);
                }
                
                break;
            }
        }
    }    

    void updateItemInfo(Vector v)
    {
    	infoText="";
    	textScrollX=170;
        if (v.size()>0)
        {
        	int[] item = (int[])v.elementAt(cursorIndex);
        	itemInfoLines.removeAllElements();
        	copyItemInto(itemData[item[0]],itemInfoLines);
        	buildItemInfoPanel(0,itemInfoLines,false);
        	for(int i=1;i<itemInfoText.size();i++)
        		infoText=infoText+(String)itemInfoText.elementAt(i)+"   ";
        }
    }

    public void drawMainMenu(int a0,int b, int layer)
    {
        String[] m = mainMenuLabels;
        // The menu box is 100 px wide with rows 30 px apart, each with a frame and its label
        // centred.
        int ox = a0 + 88-50, oy = b + 110-40;
        int w = 100;
        drawFrame(ox, oy, w, 90, layer+2);
        for(int i=0; i<3; i++)
        {
            drawSlotFrame(ox+2, oy+30*i+3, w-4, 24, i==mainMenuIndex?1:0, layer+3);
            Painter.drawString((byte)4, m[i], ox+50, oy+30*i+5, 17, i==mainMenuIndex?0xff0000:0x00ff00, layer+5);
        }
    }

    public void handleMainMenuKey(int key)
    {
        // First row calls hud.openStats, second hud.openItems, and the third row and back both
        // return to MainCanvas.prevState.
        switch(key)
        {
            case -7:
                MainCanvas.setState(MainCanvas.prevState);  
                break; 
            case -6:
            case -5:
            case 53:
                switch(mainMenuIndex)
                {
                    case 0:
                    {
                        engine.hud.openStats();
                        return;
                    }
                    case 1:
                    {
                        engine.hud.openItems();
                        return;
                    }
                    case 2:
                    {
                        MainCanvas.setState(MainCanvas.prevState);
                        return;
                    }
                    default:
                        return;
                }
            case -2:
            case 56:
                if(mainMenuIndex<2) mainMenuIndex++;                
                break;
            case -1:
            case 50:
                if(mainMenuIndex>0) mainMenuIndex--;
                break;
        }
    }
    
    /**
     * Opens the store, creating it when absent. On failure the exception is printed and
     * recordStore keeps whatever value it had.
     */
    private void openRecordStore(){
		try
		{
			// 不存在时创建
			recordStore=RecordStore.openRecordStore("kbz",true);
		} catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

    //数据存储
    public void saveGame(int p){
		//初始化数据库
    	  openRecordStore();
    	  // Saves slot p, 0 to 3, into record p+1 in this order: header, scriptDone bytes, level,
    	  // every equipment slot int, stage byte, exp, hp, energy, gold, points, skill levels,
    	  // quick slots, scriptDoneArr, flagArr as 0 or 1, equipped flags as 0 or 1, id and level
    	  // of each equipped slot, then a counted list of equipment id and level pairs and a
    	  // counted list of potion ids.
    	  clock=Calendar.getInstance();
    	  try
    	  {
    		  ByteArrayOutputStream bo=new ByteArrayOutputStream();
    		  DataOutputStream yt=new DataOutputStream(bo);
    		  //保存的年月日
			  saveBlocks[p][0]=(byte)(clock.get(Calendar.YEAR)%100);
			  // Calendar.MONTH counts from 0, so one is added; a written header thus holds a month
			  // of 1 to 12, and loadSlot treats a month of 0 as an empty slot. The year is kept
			  // mod 100 so it fits in a byte.
			  saveBlocks[p][1]=(byte)(clock.get(Calendar.MONTH)+1);
			  saveBlocks[p][2]=(byte)clock.get(Calendar.DATE);
			  //保存的时分秒
			  saveBlocks[p][3]=(byte)clock.get(Calendar.HOUR_OF_DAY);
			  saveBlocks[p][4]=(byte)clock.get(Calendar.MINUTE);
			  saveBlocks[p][5]=(byte)clock.get(Calendar.SECOND);
			  //等级
			  saveBlocks[p][6]=(byte)engine.player.level;
			  //写入保存的数据
			  yt.write(saveBlocks[p]);
			  // Raw bytes with no length in front, so loadSlot needs an array of the same length
			  // to read them back.
			  yt.write(engine.scriptDone);//游戏剧情数据
			  
			  yt.writeInt(engine.player.level);//等级
			  //装备
	          for(int i = 0; i < equipSlots.length; i++) {
	        	  for(int j = 0; j < equipSlots[i].length; j++) {
	        		  yt.writeInt(equipSlots[i][j]);
	              }
	          }
	          yt.writeByte(engine.stage);//地图关卡
	          yt.writeInt(engine.player.exp);//玩家经验
	          yt.writeInt(engine.player.hp);//生命
	          yt.writeInt(engine.player.energy);//气力
	          yt.writeInt(engine.gold);//金币
	          yt.writeInt(points);	//玩家技能点
	          //玩家技能等级
	          for(int i = 0; i < skillLevels.length; i++) {
	        	  for(int j = 0; j < skillLevels[i].length; j++) {
	        		  yt.writeInt(skillLevels[i][j]);
	              }
	          }
	          
	          //快捷按钮
	          for(int i = 0; i < quickSlots.length; i ++) {
	        	  yt.writeInt(quickSlots[i]);
	          }
		        
			  for(int i = 0; i < MainCanvas.scriptDoneArr.length; i ++) {
				  yt.writeInt(MainCanvas.scriptDoneArr[i]);
			  }       
			  for(int i = 0; i < MainCanvas.flagArr.length; i ++) {
				  yt.writeInt(MainCanvas.flagArr[i]?1:0);
			  }
			  //装备是否装备
	          for(int i = 0; i < equipped.length; i ++) {
	        	  yt.writeInt(equipped[i]?1:0);
	          }
	          //装备数据
	          for(int i = 0; i < equipSlots.length; i++) {
	          	// Only equipped slots write an id and a level, so the reader must use the equipped
	          	// flags written just before.
	          	if(equipped[i])
	          	{
	          		yt.writeInt(equipSlots[i][0]);
	          		yt.writeInt(equipSlots[i][1]);
	          	}    	  
	          }
	          //背包装备
	          yt.writeInt(shopBuyList.size());
	          for(int i=0;i<shopBuyList.size();i++)
	          {
	        	  int[] item=(int[])shopBuyList.elementAt(i);
	        	  yt.writeInt(item[0]);
	        	  yt.writeInt(item[1]);
	          }
	          //药品
	          yt.writeInt(bagItems.size());
	          for(int i=0;i<bagItems.size();i++)
	          {
	        	  int[] item=(int[])bagItems.elementAt(i);
	        	  yt.writeInt(item[0]);
	          }
	          // The bytes are taken before the streams are closed.
	          byte[] data=bo.toByteArray();
	          bo.close();
			  yt.close();
			  try
			  {
				  // Overwrites the slot's record. If that throws, for example because the record
				  // does not exist yet, four records are added, each holding this save; in a store
				  // that has never held a record they get ids 1 to 4, so every slot has a record
				  // afterwards.
				  recordStore.setRecord(p+1, data, 0, data.length);
			  }catch(Exception e)
			  {
				  recordStore.addRecord(data, 0, data.length);
				  recordStore.addRecord(data, 0, data.length);
				  recordStore.addRecord(data, 0, data.length);
				  recordStore.addRecord(data, 0, data.length);
			  }
			  // The store is closed here on success and in the catch below after a failure.
			  recordStore.closeRecordStore();
		}catch(Exception e)
		{
			e.printStackTrace();
			try
			{
				recordStore.closeRecordStore();
			} catch(RecordStoreException e2)
			{

			}
		}
	}

	/**
	 * Loads save slot p from record p+1. With no records at all it starts a new game and returns
	 * true. With pp false only the header is read, though stats are still rebuilt below; with pp
	 * true the full state is read in the order saveGame wrote it. It returns false when reading
	 * fails.
	 */
	public boolean loadSlot(int p,boolean pp)
	{	//读存档	
		//初始化数据库
		openRecordStore();
		try
		{
			if(recordStore.getNumRecords()<1)
			{
				engine.core.startNewGame();
				System.out.println("getNumRecords()="+recordStore.getNumRecords());
				recordStore.closeRecordStore();
				return true;
			}
		}catch(Exception e)
		{
			try
			{
				recordStore.closeRecordStore();
			} catch(RecordStoreException e2)
			{

			}
			return false;	
		}
		try
		{
			ByteArrayInputStream ai=new ByteArrayInputStream(recordStore.getRecord(p+1));
			DataInputStream di=new DataInputStream(ai);
			// The header goes into saveBlocks[p] whether or not pp is set.
			di.read(saveBlocks[p]);//保存数据头信息
			if(pp)
			{
				// A month of 0 means the slot was never written; loading stops here and returns
				// true with the game unchanged.
				if(saveBlocks[p][1]==0)
				{
					ai.close();
					di.close();
					recordStore.closeRecordStore();
					return true;
				}
				di.read(engine.scriptDone);//剧情数据
				engine.player.level=di.readInt();//等级
				//装备
				for(int i=0;i<equipSlots.length;i++)
				{
					for(int j=0;j<equipSlots[i].length;j++)
					{
						// The full equipment rows are read here; equipped slots are rebuilt from
						// the catalogue further down.
						equipSlots[i][j]=di.readInt();
					}
				}
				engine.stage=di.readByte();//关卡
				engine.player.exp=di.readInt();//经验值
				engine.player.hp=di.readInt();//生命
				engine.player.energy=di.readInt();//气力值
				// maxExp is recomputed from statFor(6) after the level has been read.
				engine.player.maxExp = engine.player.statFor(6);
				engine.gold=di.readInt();//金币
				points=di.readInt();//玩家技能点			
				//玩家技能数据
				for(int i=0;i<skillLevels.length;i++)
				{
					for(int j=0;j<skillLevels[i].length;j++)
					{
						skillLevels[i][j]=di.readInt();
					}
				}
				for(int i=0;i<quickSlots.length;i++){
				   quickSlots[i] = di.readInt();
				}
				for(int i=0;i<MainCanvas.scriptDoneArr.length;i++){
					MainCanvas.scriptDoneArr[i] = di.readInt();
				}	
				for(int i=0;i<MainCanvas.flagArr.length;i++){
					MainCanvas.flagArr[i] = di.readInt()==1;
				}
				//装备是否装备
				for(int i=0;i<equipped.length;i++)
				{
					equipped[i]=di.readInt()==1;
				}
				//装备
				for(int i=0;i<equipSlots.length;i++)
				{
					// Each equipped slot reads an id then a level, and equipItem rebuilds the slot
					// from the catalogue row plus that many enhancements.
					if(equipped[i])
					{
						int sz=di.readInt();
						equipItem(sz,di.readInt(),i);
					}
				}
				//背包装备
				int count=di.readInt();
				// Java evaluates arguments left to right, so the id is read before the level,
				// matching the writer. grantItem appends, so entries already in the list stay
				// ahead of the loaded ones.
				for(int i=0;i<count;i++)
				{
					grantItem(di.readInt(),di.readInt());
				}
				//药品
				count=di.readInt();
				for(int i=0;i<count;i++)
				{
					grantItem(di.readInt(),0);
				}
				// 存档中可能没有以下两组数据
				count=di.available()>0?di.readInt():0;
				for(int i=0;i<count;i++)
				{
					grantItem(di.readInt(),0);
				}
				count=di.available()>0?di.readInt():0;
				for(int i=0;i<count;i++)
				{
					grantItem(di.readInt(),0);
				}
				System.out.println("read db");
				// The first story entry still at 0 becomes the current script id; if every entry
				// is set, scriptId keeps its value.
				for(int i=0;i<engine.scriptDone.length;i++)
				{
					if(engine.scriptDone[i]==0)
					{
						engine.scriptId=i;
						break;
					}
				}
			}
			// Stats are rebuilt from equipment and skills, then hp and energy are filled to the
			// new maxima, replacing the values read from the record; this runs when pp is false as
			// well.
			MainCanvas core=engine.core;
			//计算装备属性
			core.renderer.recalcEquipStats();
			//HP MP
	        engine.player.hp = engine.player.maxHp;
	        engine.player.energy = engine.player.maxEnergy;
			//关闭
			ai.close();
			di.close();
			recordStore.closeRecordStore();
			return true;
		}catch(Exception e)
		{
			e.printStackTrace();
			try
			{
				recordStore.closeRecordStore();
			} catch(RecordStoreException e2)
			{

			}
			return false;
		}		
	}
	
	/**
	 * Status page: equipped icons, level, hp, energy, exp and four stat numbers, then hp, energy
	 * and exp bars.
	 */
	public void drawStatusPanel(int x, int y)
	{
	    drawEquipIcons(x, y, 0, 1);
	    //等级文字
	    drawStatRow(x+114, y+98,0);
	    //生命,气力
	    drawStatRow(x + 196, y + 70,1);
	    drawStatRow(x + 196, y + 90,2);
	    //经验
	    drawStatRow(x + 164, y+244-15,3);
	    //剩余属性
	    int col = 209;
	    drawStatRow(x + col, y + 114, 6);
	    drawStatRow(x + col, y + 180, 7);
	    drawStatRow(x + col, y + 147, 4);
	    drawStatRow(x + col, y + 213, 5);
	    
	    // Entries 0, 1 and 3 are the bar fills and 2 and 4 their backgrounds, each taken from the
	    // bar images.
	    int[][] rect={{0,0,69,6},{0,7,69,6},{0,21,69,6},{0,0,115,10},{0,10,115,10}};
	    //生命条
	    Painter.drawImageRect(35, x + 165, y + 70, rect[2], 36, (byte)0, 15);
	    // Fill width scales with the value: hp 30 of 120 gives 69*30/120 = 17 px. maxHp, maxEnergy
	    // and maxExp must not be 0, or the division throws.
	    Painter.drawRegion(35, x + 165, y + 70, rect[0][0], rect[0][1], rect[0][2]*engine.player.hp/engine.player.maxHp, rect[0][3], 36, (byte)0, 16);
	    //气力条
	    Painter.drawImageRect(35, x + 165, y + 90, rect[2], 36, (byte)0, 15);
	    Painter.drawRegion(35, x + 165, y + 90, rect[1][0], rect[1][1], rect[1][2]*engine.player.energy/engine.player.maxEnergy, rect[1][3], 36, (byte)0, 16);	    
	    //经验条
	    Painter.drawImageRect(36, x + 111, y + 245-15, rect[4], 36, (byte)0, 15);
	    Painter.drawRegion(36, x + 111, y + 245-15, rect[3][0], rect[3][1], rect[3][2]*engine.player.exp/engine.player.maxExp, rect[3][3], 36, (byte)0, 16);
	}
        
    void drawSlotIcon(int x, int y, int index, int anchor, byte transform, int layer) {
        Painter.drawImageRect(43, x, y, slotIconRects[index], anchor, transform, layer);
    }
    
    //画状态条
    public void drawStatRow(int x, int y, int p)
	{
	    // p picks the number: 0 level, 1 hp over max, 2 energy over max, 3 exp over max, 4 speed,
	    // 5 crit, 6 attack, 7 defense, 10 gold with a coin icon to its left; other values draw
	    // nothing.
	    switch(p)
	    {
	        case 0://等级
	        {
	            Painter.drawNumber(52, engine.player.level, x, y, 8, 0, 36, 21, 11, 0, true);
	            break;
	        }
	        case 1://生命
	        {
	            Painter.drawValuePair(53, 53, engine.player.hp, engine.player.maxHp, x, y, 6, 7, 20, 36, 0);
	            break;
	        }
	        case 2://气力
	        {
	            Painter.drawValuePair(53, 53, engine.player.energy, engine.player.maxEnergy, x, y, 6, 7, 20, 36, 0);
	            break;
	        }
	        case 3://经验
	        {
	            Painter.drawValuePair(54, 55, engine.player.exp, engine.player.maxExp, x, y, 8, 8, 20, 36, 0);
	            break;
	        }
	        case 4://速度
	        {
	            Painter.drawDigits(56, engine.player.speed, x, y, 8, 7, 21, 36);
	            break;
	        }           
	        case 5://暴击
	        {
	            Painter.drawDigits(56, engine.player.critRate, x, y, 8, 7, 21, 36);
	            break;
	        }
	        case 6://玩家攻击力
	        {
	            Painter.drawDigits(56, engine.player.attack, x, y, 8, 7, 21, 36);
	            break;
	        }
	        case 7://玩家防御力
	        {
	            Painter.drawDigits(56, engine.player.defense, x, y, 8, 7, 21, 36);
	            break;
	        }
	        case 10://金币
	        {
	            Painter.drawDigits(52, engine.gold, x, y, 8, 7, 21, 36);
	            drawStatusIcon(x-8*Painter.measureNumber(52, engine.gold, x, y, 8, 1, 36, 21, 7, 0, false)/2-30, y, 5, 36, (byte)0, 22);
	            break;
	        }
	    }
	}

	/**
	 * On the status page only back does anything, returning focus to the tab column with no bag
	 * row selected.
	 */
	public void handleIdleKey(int key)
	{
	    switch(key)
	    {
	        case -7:
	            closed=true;
	            cursorIndex1=-1;
	            break;
	    }
	}

	public void drawSkillDetail(int x,int y,int layer)
	{
	    // While the page has focus, the current branch tab uses its highlighted label (8 or 10)
	    // and background; with the tab column focused both tabs are plain.
	    if(!closed)
	    {
	        drawTabBox(x+77, y + 60, skillBranch==0? 8 : 7, skillBranch==0, layer);
	        drawTabBox(x+157, y + 60, skillBranch==1? 10 : 9, skillBranch==1, layer);
	    }
	    else
	    {
	        drawTabBox(x+77, y + 60, 7, false, layer);
	        drawTabBox(x+157, y + 60, 9, false, layer);
	    }
	    drawSkillRows(x+74, y + 80, layer+1);
	    drawStatusIcon(x+78, y+190, 10, 20, (byte)0, layer+1);
	    drawStatusIcon(x+115, y+193-5, 7, 20, (byte)0, layer+1);
	    drawSkillIconBoxSmall(6, points, x+118, y+198-5, layer+2, 20, true);
	    // draw desc
	    if(skillIndex>=0)
	    {
	        // The description for the current level: the texts run from level 0 to 10, so the
	        // level picks one directly.
	        drawSkillDesc(x+64, y + 50+165, skillDescs[skillBranch][skillIndex][skillLevels[skillBranch][skillIndex]], layer+2);
	    }
	    drawSkillPointer(x, y, layer+10);
	}
    
    static void drawSkillIconLite(int x, int y, int index,int branch,int layer) {
        // Icon cell in image 26 for skill index: base 44 for branch 1 and 49 otherwise, plus
        // index, with 49 moved to 50 and 50 to 52. Example: branch 0, index 1 gives 50, moved to
        // 52, which is column 4, row 8 of the 19 px grid, at (76, 152).
        int iconIndex = (branch==1)? 0 : 5;
        iconIndex = 44 + iconIndex + index;
        if(iconIndex == 49) iconIndex = 50;
        else if(iconIndex == 50) iconIndex = 52;
        drawCheckIcon(x-1, y-1, 0,layer+1);
        Painter.drawRegion(26, x-1, y-1, (iconIndex%6)*19, (iconIndex/6)*19, 18, 18, 20, (byte)0, layer+2);
    }
    
    // 绘制技能列表
    void drawSkillRows(int x,int y,int layer)
    {
        // Row count follows the branch: 2 for branch 0, 5 for branch 1.
        int count = 5;
        if(skillBranch==0) count = 2;
        for(int i=0; i<count; i++)
        {
            if(i==skillIndex)
            {
                drawSlotFrame(x, y + i*21, 134, 20, 1, layer);
            }
            else drawSlotFrame(x, y + i*21, 134, 20, 0, layer);            
            drawStatusIcon(x+5, y+1+i*21, 0, 20, (byte)0, layer+1);
            drawSkillIconLite(x+5, y+1+i*21, i, skillBranch, layer+2);
            Painter.drawString((byte)4, skillNames[skillBranch][i], x+25, y + 21*i, 20, 0xffffff, layer+1);
            drawStatusIcon(x+97, y+6+i*21, 9, 20, (byte)0, layer+2);
            drawSkillIconBoxSmall(1, skillLevels[skillBranch][i], x+115, y+8 + i*21, layer+2, 20, true);
        }
        // 当前行的操作菜单
        if(skillListOpen)
        {
            // The action menu uses actionLists[6] and sits beside the highlighted row.
            drawActionMenu(x+25, y + skillIndex*21, 6, layer+3);
        }
        // prompt
        if(showLearnPrompt)
        {
            drawWrappedPrompt(x,y,layer+5);
        }
    }

    void drawSkillPointer(int x, int y, int layer)
    {
        // The blinking pointer shows only while the page has focus and no prompt is up; it marks
        // the action menu row when the menu is open, else the skill row.
        if(!closed && !showLearnPrompt)
        {
            if(skillListOpen) drawBlink(x+74+32+25, y + 85+skillIndex*21+menuRow*15, layer+10);
            else drawBlink(x+167, y + 100+skillIndex*21, layer+10);
        }
    }

    // 底部描述
    void drawSkillDesc(int x, int y, String s, int layer)
    {
        // Shares textScrollX with the shop ticker; handleSkillTabKey resets it on each move so a
        // new description starts from the right.
        int textWidth=MainCanvas.font.stringWidth(s);
        textScrollX-=2;
        if(textScrollX+textWidth<0) textScrollX=170;
        Painter.drawClippedString((byte)7, s, x+textScrollX, y, x+7, y-2, 163, 35, 20, 0xffffff, layer+100);
    }

    // 提示框
    void drawWrappedPrompt(int x, int y, int layer)
    {
        // Prompt height grows with its lines: three lines of 8 chars give 3*20+40 = 100 px. The
        // left button shows only while an upgrade is pending.
        Vector lines = wrapText(promptText,8);
        int h = lines.size()*20 + 40;
        if(learnPending)
            drawSlotBox(x+80, y, 160, h, 1, 1, false, layer);
        else drawSlotBox(x+80, y, 160, h, -1, 1, false, layer);
        for(int i=0;i<lines.size();i++)
            Painter.drawString((byte)4, (String)lines.elementAt(i), x+5, y+5+i*20, 20, 0xffffff, layer+1);
    }

    void drawTabBox(int x, int y, int type, boolean toggle, int layer)
    {
        // Types from 7 up draw on the image 37 backgrounds, lower types on status icons, shifted 6
        // px further left from type 3 up; toggle picks the highlighted background. The label goes
        // on top at x, y.
        int ox=x-2, oy=y-2;
        if(type>=7)
        {
            Painter.drawImageRect(37, ox, oy, skillTabRects[toggle?12:11], 20, (byte)0, layer);
        }else
        {
            if(type>2) ox = x-8;
            drawStatusIcon(ox, oy, toggle?3:2, 20, (byte)0, layer);
        }
        Painter.drawImageRect(37, x, y, skillTabRects[type], 20, (byte)0, layer+1);
    }
    
    public void handleSkillKey(int key)
    {
        // Keys go to the innermost open layer: the upgrade prompt, then the action menu, then the
        // skill rows.
        if(showLearnPrompt)
        {
            switch(key)
            {
                case -7:
                    showLearnPrompt = false;
                    break;
                case -6:
                case -5:
                case 53:
                    if(learnPending)
                    {
                        // Example: 7 points with a cost of 5 raise the level and leave 2.
                        // fillQuickSlots then gives a newly learned branch 0 skill its quick slot.
                        if(points >= skillCost)
                        {
                            skillLevels[skillBranch][skillIndex]++;
                            points -= skillCost;
                            promptText = "升级成功";
                            learnPending = false;
                            fillQuickSlots();
                        }else
                        {
                            // A shortfall clears learnPending, so the next confirm closes the
                            // prompt instead of trying again.
                            promptText = "技能点不足";
                            learnPending = false;
                        }
                    }else
                    {
                        showLearnPrompt = false;
                    }
                    break;
            }
            return;
        }
        if(skillListOpen)
        {
            handleSkillListKey(key);
            return;
        }
        handleSkillTabKey(key);
    }

    void handleSkillListKey(int key)
    {
        // Entries come from actionLists[6]: row 0 opens the upgrade prompt and row 1 closes the
        // menu.
        int count = actionLists[6].length;
        switch(key)
        {
            case -7:
                skillListOpen = false;
                break;
            case -6:
            case -5:
            case 53:
                if(menuRow==0)
                {
                    updateLearnPrompt();
                    showLearnPrompt = true;
                }else if(menuRow==1)
                {
                    skillListOpen = false;
                }
                break;
            case -2:
            case 56:
                if(menuRow < count-1) menuRow++;
                else menuRow = count-1;
                break;
            case -1:
            case 50:
                if(menuRow > 0) menuRow--;
                else menuRow = 0;
                break;
        }
    }

    void handleSkillTabKey(int key)
    {
        switch(key)
        {
            // Back returns focus to the tab column and clears the highlighted row.
            case -7:
                closed = true;
                cursorIndex1 = -1;
                skillIndex = -1;
                break;
            case -6:
            case -5:
            case 53:
                // Confirm opens the action menu on its first row.
                skillListOpen = true;
                menuRow = 0;
                break;
            case -4:
            case 54:
                // Right and left switch branch and highlight its first row; pressing toward the
                // current branch does nothing.
                if(skillBranch==0)
                {
                    skillIndex=0;
                    skillBranch = 1;
                    resetTextScroll();
                }
                break;
            case -3:
            case 52:
                if(skillBranch==1)
                {
                    skillIndex=0;
                    skillBranch = 0;
                    resetTextScroll();
                }
                break;
            case -2:
            case 56:
                // Down stops at the last row: 1 for branch 0, 4 for branch 1.
                if(skillBranch==0)
                {
                    if(skillIndex<1){
                    skillIndex++;
                    resetTextScroll();
                    }
                }else
                {
                    if(skillIndex<4) {
                    	skillIndex++;
                    	resetTextScroll();
                    }
                }                
                break;
            case -1:
            case 50:
                if(skillIndex>0) {
                	skillIndex--;
                	resetTextScroll();
                }
                break;
        }
    }

    /**
     * Puts the ticker back at its starting offset of 170.
     */
    void resetTextScroll()
    {
        textScrollX = 170;
    }

    void updateLearnPrompt()
    {
        // Below the maximum, the prompt offers an upgrade priced from skillCosts at the current
        // level: the third skill of branch 1 costs 15 at level 0 and 1 at level 3. At the maximum
        // the prompt says so, nothing is pending and the cost is 0.
        int lvl = skillLevels[skillBranch][skillIndex];
        if(skillLevels[skillBranch][skillIndex] < skillMaxLevels[skillBranch][skillIndex])
        {
            skillCost = skillCosts[skillBranch][skillIndex][lvl];
            promptText = "升到下一级需要消耗"+skillCosts[skillBranch][skillIndex][lvl]+"点技能点，是否升级？";
            learnPending = true;
        }else
        {
            promptText = "已升级到最高等级";
            learnPending = false;
            skillCost = 0;
        }
    }
    
    // 发放初始物品
    void buildItemIndex()
    {
        // Grants each starting item in list order at enhancement 0.
        for(int i=0;i<startItems.length;i++)
        {
			grantItem(startItems[i],0);
        }
    }
    
    /** 将物品加入装备列表或药品列表 */
    public static void grantItem(int index,int count){
        // Adds one entry for catalogue row index. Types 0 to 5 become equipment: a copy of the row
        // named by column 0, with column 1 set to count, appended to shopBuyList and enhanced
        // count times. Type 6 goes to bagItems unenhanced, other types add nothing, and a failure
        // such as a bad index prints diagnostics.
        try {
            switch (itemData[index][8]) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                	 int[] equip = new int[20];
                     for(int m = 0; m < 20; m++) {
                         equip[m] = itemData[itemData[index][0]][m];
                     }
                     // count is stored as the enhancement level in column 1, which applyEnhance,
                     // saves and the enhance preview read.
                     equip[1]=count;
                     copyItemInto(equip,shopBuyList);
                     if(count>0){
                    	 // Example: count 3 on a type 0 row adds 3*6 = 18 attack.
                    	 applyEnhance(shopBuyList.size()-1,shopBuyList);
                     }
                    break;
                    
                case 6:
                	copyItemInto(itemData[itemData[index][0]],bagItems);
                	break;
            }
        }catch (Exception e){
            System.out.println("item:" + itemData.length + "    type: " + index);
            System.out.println("  item[type]:" + itemData[index].length + "    I_type::" + 8);
        }
    }
    
    public static void equipItem(int index,int count,int equiptype)
    {
    	// Rebuilds equipment slot equiptype from catalogue row index at enhancement count. It
    	// writes count into the catalogue row's column 1, so later copies of that row start with
    	// it, then enhances a copy in a scratch list and copies that into the slot.
    	try {
    		Vector v=new Vector();
    		itemData[itemData[index][0]][1]=count;
      	  
              copyItemInto(itemData[itemData[index][0]],v);
              if(count>0){
             	 applyEnhance(v.size()-1,v);
              }
              int[] equip=(int[])v.elementAt(0);
              for(int m = 0; m < equip.length; m++)
            	  equipSlots[equiptype][m] = equip[m];
              v.removeAllElements();
    	}catch (Exception e){
            System.out.println("item:" + itemData.length + "    type: " + index);
            System.out.println("  item[type]:" + itemData[index].length + "    I_type::" + 8);
        }
    }
    void drawBagTabs(int a0,int b,int kind)
    {                
        // Five empty row frames under the list, then the two list tabs; with the tab column
        // focused neither tab is highlighted.
        for(int i=0;i<5;i++)
            drawSlotFrame(a0+86, b+180+i*21, 124, 20, 0, 4);
        String[] label = {"背包","药品"};
        for(int i=0; i<label.length; i++)
        {
             drawTabBox2(a0+98+28+28*i , b+156,i,closed?false:i==kind, closed?false:i==kind, 10);   
        }
    }
    
    void drawTabBox2(int x, int y, int type, boolean toggle, boolean toggle2, int layer)
    {        
        // Background first, then the label from image 34: row type*12, and the right-hand 23 px
        // column when toggle2 is set.
        drawStatusIcon(x, y, toggle?3:2, 20, (byte)0, layer);
        Painter.drawRegion(34, x+2, y+2, toggle2?23:0, type*12, 23, 12, 20, (byte)0, layer+1);
    }
    
    void drawBagPanel(int a0,int b)
    {
        // Tabs first, then the list that subTab picks.
        drawBagTabs(a0, b, subTab);                             
        
        // 绘制内容
        switch(subTab)
        {
            case 0:
                drawShopItems(a0, b, 20);
                break;
            case 1:
                drawBagItems(a0, b, 20);
                break;
        }
    }
    
    // 绘制装备物品列表
    public void drawShopItems(int a,int b,int layer)
    {	
        // The equipment list, at the fixed list position of the bag page.
        drawItemList(a + 86, b + 180, shopBuyList, layer);
    }
    
    public void handleShopKey(int key)
    {
        // Keys go to the deepest open layer: the list, then the action menu, then the dialog for
        // the chosen action.
        if(!menuOpen)
            handleSelectKey(key,shopBuyList);
        else if(!actionMenuOpen)
            handleActionKeyList(key,shopBuyList);
        else
            handleActionKey(key,selectedIndex, shopBuyList);
    }
    
    // 绘制药品列表
    public void drawBagItems(int a,int b,int layer)
    {   
        // The potion list, at the same position as the equipment list.
        drawItemList(a + 86, b + 180, bagItems, layer);
    }
    
    public void handleBagKey(int key)
    {
        if(!menuOpen)
            handleSelectKey(key,bagItems);
        else if(!actionMenuOpen)
            handleActionKeyList(key,bagItems);
        else
            handleActionKey(key,selectedIndex,bagItems);
    }
    
    void drawEquipIcons(int x, int y, int row, int layer)
    {
    	// Only slots 1 to 3 get an icon on the status page.
    	for(int i=1;i<4;i++){
    		if(equipped[i])
    		{
    			drawSkillIconBox(x+panelRects[row][i][0],y+panelRects[row][i][1],equipSlots[i][0],layer+2,true);
    		}
    	}
    }
    
    // 绘制物品列表并处理滚动和选中效果
    void drawItemList(int startX, int startY, Vector v,int layer)
    {
        // Draws up to MAX_LIST_ROWS rows from listTopIndex; only the cursor row gets a frame here,
        // the plain frames coming from drawBagTabs.
        int i;
        for(i=listTopIndex; i<listTopIndex+MAX_LIST_ROWS && i<v.size(); i++)
        {
            int[] item = (int[])v.elementAt(i);
            int index = item[0];
            int row = i - listTopIndex;
            if(row == cursorIndex1 - listTopIndex)
            {
                drawSlotFrame(startX, startY+row*21, 124, 20, 1, layer);
            }
            drawStatusIcon(startX+5, startY+1+row*21, 0, 20, (byte)0, layer+1);
            // 绘制图标
            drawSkillIconBox(startX+5, startY+1+row*21, item[0],layer+2,true);
            // 物品名称
            Painter.drawString((byte)4, itemNames[index], startX+25, startY+21*row, 20, 0xffffff, layer+1);
        }
        // 滚动条
        if(v.size() > MAX_LIST_ROWS)
        {
        	// The thumb moves 92 px over the list: 11 items with cursor 5 put it 5*92/10 = 46 px
        	// down, and -1 counts as 0. It shows only when the list overflows, so size-1 is at
        	// least 5.
        	int barY=startY+(cursorIndex1<0?0:cursorIndex1)*92/(v.size()-1);
        	Painter.drawImage(47, startX+126, barY, 20, (byte)0, layer+2);
        }
        // The action menu is drawn beside the cursor row.
        if(menuOpen)
            drawActionMenu(startX + 25, startY + (cursorIndex1 - listTopIndex)*21, subTab,layer+2);        
        if(actionMenuOpen)
        {
        	// subMenuKind picks the dialog drawn over the list.
        	switch(subMenuKind)
            {
                case MODE_0:
                {
                    drawItemInfo(startX-20, startY-50, false,layer+15);
                    break;
                }
                case MODE_1:
                {
                    drawStatList(startX-20,startY-50,layer+15);
                    // In the compare dialog a too-low level shows title 9.
                    if(actionIndex==2)
                        drawTitledBox(startX+70, startY,9, -1,-1,layer+20);
                    break;
                }
                case MODE_2:
                {
                	// The enhance dialog takes its name from the cursor row's id; results 1 to 4
                	// show titles 6, 5, 7 and 10.
                	int itemid=((int[])v.elementAt(cursorIndex1))[0];
                    drawInfoTextBox(startX-20,startY-50,itemNames[itemid],layer+15);
                    if(actionIndex== 1)
                        drawTitledBox(startX+70, startY,6, -1,-1,layer+20);
                    else if(actionIndex==2)
                        drawTitledBox(startX + 70, startY,5, -1, -1,layer+20);
                    else if(actionIndex==3)
                        drawTitledBox(startX + 70, startY,7, -1, -1,layer+20);
                    else if(actionIndex==4)
                        drawTitledBox(startX + 70, startY,  10, -1, -1,layer+20);
                    break;
                }
                case MODE_3:
                {
                    drawTitledBox(startX+70, startY, 2, 1,1,layer+15);
                    break;
                }                
                case MODE_E:
                {
                    drawTitledBox(startX+70, startY, 4, -1, -1,layer+15);
                    break;
                }
                case MODE_F:
                {
                	drawQuickMenu(startX, startY,layer+10);
                    break;
                }
            }
        }
        // The list pointer shows only while the page has focus.
        if(!closed)
        {
            drawEquipCursor(startX, startY,layer+20);
        }
    }
    void selectItem(int index,Vector v)
    {
    	// Remembers the id and name of row index and counts entries with the same id, for example
    	// 3 when the list holds three copies.
    	selectedCount=0;
    	selectedItemId=((int[])v.elementAt(index))[0];
    	selectedItemName=itemNames[selectedItemId];
    	for(int i=0;i<v.size();i++){
    		int[] item = (int[])v.elementAt(i);
    		if(selectedItemId==item[0])
    		{
    			selectedCount++;
    		}
    	}    		
    }    
    // 绘制快捷键选择提示
    void drawQuickMenu(int startX, int startY, int layer)
    {
        // Quick slot dialog: background image 40, an outline on the slotCursor slot, the item name
        // and the icons in slots 0 and 1.
        drawFrame(startX-10, startY, 160, 80, layer);
        Painter.drawImage(40, startX + 4, startY + 8, 20, (byte)0, layer+1);
        if(!closed)
        {
        	// helpPage counts 0 to 3 per draw while focused and the outline is skipped at 0, so it
        	// shows on three draws in four.
        	helpPage++;
            if(helpPage>3)
            	helpPage=0;
        }
        if(helpPage!=0)
            Painter.drawRect((byte)1, startX + 22 * slotCursor+5, startY+14, 19, 19, false, 20, 0xff00, layer + 2);
        
        Painter.drawString((byte)4, selectedItemName, startX, startY+60, 36, 0xffffff, layer+2);
        for(int i=0; i<quickSlots.length; i++)
        {
            if(quickSlots[i] >= 0 && i<2)
                drawSkillIconBox(startX + 22*i + 6, startY+15, quickSlots[i],layer + 2,true);
        }
    }

    void fillQuickSlots()
    {
        // Fills empty skill slots once their skill is learned: slot 2 takes skill 0 and slot 3
        // skill 1, both from branch 0. Slots already set are left alone.
        if(quickSlots[2] < 0 && skillLevels[0][0] > 0) quickSlots[2] = 0;
        if(quickSlots[3] < 0 && skillLevels[0][1] > 0) quickSlots[3] = 1;
    }
    void resetQuickSlots()
    {
        // Puts all four quick slots back to their default contents.
        for(int i=0; i<DEFAULT_QUICK_SLOTS.length; i++)
        {
             quickSlots[i] = DEFAULT_QUICK_SLOTS[i];
        }
    }
    
    // 绘制列表光标指示
    void drawEquipCursor(int startX, int startY,int layer)
    {
        // Before the action menu opens, the pointer sits over the list tab; with the menu open and
        // no dialog, it follows menuRow down the menu at 15 px a row.
        if(!menuOpen)
            drawBlink(startX + 12+28 + 28 * subTab+25, startY+166-180, layer+10);
        else if(!actionMenuOpen)
        {		// 在菜单动作中显示
            drawBlink(startX + 25+30, startY+(cursorIndex1-listTopIndex)*21+menuRow*15+10, layer+10);
        }
    }
    public void drawTitledBox(int a0,int b, int title, int leftBtn, int rightBtn,int layer)
    {
        // Titles 3 to 7, 9 and 12 get a 100 px box and the rest 140. A box with a button is 70 px
        // tall, otherwise 40, and it is centred on a0.
        int w = 140, h = 40;
        switch(title)
        {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 12:
                w=100;
                break;
            default:
                w=140;
                break;
        }
        
        if(leftBtn>0 || rightBtn>0) h=70;
        // 外框和内框
        drawFrame(a0-w/2, b, w, h,layer);
        drawSlotFrame(a0-w/2+5, b+5, w-10, h-10, 0,layer+1);
        // 标题
        Painter.drawImageRect(33, a0, b+8, titleRects[title], 17, (byte)0, layer+2);
        // 左右按键提示
        if(leftBtn>0)
        {
            drawTabBox2(a0-w/2+5, b+h-20, 4, true, true,layer+2);
        }
        if(rightBtn>0)
        {
            drawTabBox2(a0+w/2-30, b+h-20, 5, true, true,layer+2);
        }
    }    
    
    // 背包页按键处理
    public void handleBagPanelKey(int key)
    {
        // 根据当前标签切换不同列表
        switch(subTab)
        {
            // subTab picks which list takes the keys, through handlers with the same three-layer
            // routing.
            case 0:
                handleShopKey(key);
                break;
            case 1:
                handleBagKey(key);
                break;
        }
    }
    
    // 选择主列表（物品列表）中的移动
    public void handleSelectKey(int key, Vector v)
    {
        // Keys for the bag list: back, confirm, left and right between lists, up and down through
        // rows.
        int count = v.size();
        switch(key)
        {
            // Back returns focus to the tab column with no row highlighted.
            case -7:
                cursorIndex1=0;
                listTopIndex=0;
                cursorIndex1=-1;
                closed = true;
                break;
            case -6:
            case -5:
            case 53:
                // The action menu opens only for a non-empty list.
                if(count >0)
                    menuOpen = true;
                break;
            // Right and left switch list and restart at the top row; at an end the tab is set to
            // that end again.
            case -4:
            case 54:
                // 切换tabs
                if(subTab<1)
                {
                	subTab++;
                    listTopIndex=0;
                    cursorIndex1=0;
                    break;
                }
                subTab=1;
                break;
            case -3:
            case 52:
                if(subTab>0)
                {
                	subTab--;
                    listTopIndex=0;
                    cursorIndex1=0;
                    break;
                }
                subTab=0;
                break;
            case -2:
            case 56:
                // Once the cursor reaches index 5 or more the window scrolls with it, keeping it
                // on the last visible row. Example: cursor 4 to 5 moves listTopIndex from 0 to 1,
                // showing rows 1 to 5. A cursor of -1 moves to 0.
                if(cursorIndex1 < count-1)
                {
                    cursorIndex1++;
                    if(cursorIndex1 >= 5)
                    {
                        listTopIndex++;
                    }
                }
                break;
            case -1:
            case 50:
                // The window moves up one whenever it can, then the cursor; from 0 or -1 both go
                // to 0.
                if(listTopIndex > 0) listTopIndex--;
                if(cursorIndex1 > 0)
                {
                    cursorIndex1--;
                    break;
                }
                listTopIndex=0;
                cursorIndex1=0;
                break;
        }
    }
    
    // 执行物品操作菜单中的选择
    public void handleActionKeyList(int key,Vector listRef)
    {
        // count is the size of this list's action menu.
        int count = actionLists[subTab].length;
        switch(key)
        {
            case -7:
                menuOpen = false;
                menuRow = 0;
                break;
            case -6:
            case -5:
            case 53:
                actionMenuOpen = true;
                // The chosen entry's id and index are kept before the action runs, because use and
                // equip remove the entry.
                selectedItem = ((int[])listRef.elementAt(cursorIndex1))[0];
                selectedIndex = cursorIndex1;
                switch(actionLists[subTab][menuRow])
                {
                    case MODE_A:
                    {
                        subMenuKind = MODE_0;
                        buildItemInfoPanel(selectedIndex, listRef,false);
                        break;
                    }
                    case MODE_B:
                    {
                        subMenuKind = MODE_1;
                        buildStatRows(selectedIndex, listRef);
                        break;
                    }
                    case MODE_C:
                    {
                        buildSkillPreview(selectedIndex, listRef);
                        subMenuKind = MODE_2;
                        break;
                    }
                    case MODE_D:
                        subMenuKind = MODE_3;
                        break;
                    // Use happens at once and removes the entry; the MODE_E dialog then closes on
                    // the next key.
                    case MODE_E:
                        subMenuKind = MODE_E;
                        useItem(selectedIndex,listRef);
                        break;
                    case MODE_F:
                        subMenuKind = MODE_F;
                        // 重置快捷选择光标
                        slotCursor = 0;
                        selectItem(selectedIndex, listRef);
                        break;
                    // Code 7 closes the dialog and the action menu together.
                    case 7:
                        actionMenuOpen = false;
                        menuOpen = false;
                        break;
                }
                break;
            case -2:
            case 56:
                if(menuRow < count-1) menuRow++;
                else menuRow = count-1;
                break;
            case -1:
            case 50:
                if(menuRow > 0) menuRow--;
                else menuRow = 0;
                break;
        }
    }
    
    // 执行单个物品操作（装备/强化/丢弃/使用等）
    public void handleActionKey(int key, int index, Vector listRef)
    {
        // One key for the open dialog, chosen by subMenuKind.
        switch(subMenuKind)
        {
            case MODE_0:
            {
                switch(key)
                {
                    case -7:
                        actionMenuOpen = false;
                        break;
                }
                break;
            }
            case MODE_1:
            {
                switch(key)
                {
                    case -7:
                        actionIndex = 0;
                        actionMenuOpen = false;
                        break;
                    case -6:
                        // Compare dialog, where only -6 acts: the first press equips when the
                        // player's level reaches column 18, else it shows the too-low message; a
                        // press after that message closes it.
                        if(actionIndex==0)
                        {
                            int req = ((int[])listRef.elementAt(index))[18];
                            if(req <= engine.player.level)
                            {
                                equipFromList(index,listRef);
                                menuOpen = false;
                                actionMenuOpen = false;
                                menuRow = 0;
                                // equipFromList removes the row and may append the old item, so
                                // the cursor steps back only when it has ended past the last row.
                                if(cursorIndex1 >= listRef.size())
                                {
                                	cursorIndex1--;
                                    if(listTopIndex > 0) listTopIndex--;
                                }
                            } else
                            {
                                actionIndex = 2;
                            }
                        } else
                        {
                            actionIndex = 0;
                            actionMenuOpen = false;
                        }
                        break;
                }
                break;
            }
            case MODE_2:
            {
                switch(key)
                {
                    case -7:
                        actionIndex = 0;
                        actionMenuOpen = false;
                        break;
                    case -6:
                        // First -6: pay, roll, show a result. Gold is paid before the roll, so a
                        // failed attempt still costs it. Example: an item at level 2 costs 300
                        // gold and succeeds when rollChance(80) does.
                        if(actionIndex==0)
                        {
                            if(hasNextLevel)
                            {
                                if(engine.gold >= skillPreview[0][0])
                                {
                                    engine.gold -= skillPreview[0][0];
                                    // 按成功率判定
                                    if(BattleScene.rollChance(skillPreview[2][0]))
                                    {
                                        commitSkill(index, listRef);
                                        actionIndex = 1;
                                    }else{
                                        actionIndex = 2;
                                    }
                                }
                                else{
                                    actionIndex = 3;
                                }
                            }else{
                                actionIndex = 4;
                            }
                        }else
                        {
                            actionIndex = 0;
                            actionMenuOpen = false;
                        }
                        break;
                    // Any other key after a result closes the dialog.
                    default:
                    {
                        if(actionIndex>0)
                        {
                            actionIndex = 0;
                            actionMenuOpen = false;
                        }
                        break;
                    }
                }
                break;
            }
            case MODE_3:
            {
                switch(key)
                {
                    case -7:
                        actionMenuOpen = false;
                        break;
                    // -6 discards the entry and closes the menus.
                    case -6:
                        // 丢弃物品
                        removeAt(index, listRef);
                        menuOpen = false;
                        actionMenuOpen = false;
                        menuRow = 0;
                        break;
                }
                break;
            }
            case MODE_E:
            {
                // The item was already used and removed, so any key closes the dialog, and the
                // cursor steps back if it is past the end.
                actionMenuOpen = false;
                menuOpen = false;
                menuRow = 0;
                if(cursorIndex1 >= listRef.size())
                {
                	cursorIndex1--;
                    if(listTopIndex > 0) listTopIndex--;
                }
                break;
            }
            case MODE_F:
            {
                // 设置快捷键
                switch(key)
                {
                    case -7:
                        actionMenuOpen = false;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // Confirm stores the selected id in the chosen slot.
                        quickSlots[slotCursor] = selectedItemId;
                        actionMenuOpen = false;
                        break;
                    case -4:
                    case 54:
                        slotCursor = 1;
                        break;
                    case -3:
                    case 52:
                        slotCursor = 0;
                        break;
                }
                break;
            }
        }
    }
    
    // 处理快捷键栏操作
    void handleQuickKey(int key)
    {
        // The same quick slot keys as the MODE_F dialog: back closes, confirm stores the id, right
        // and left pick slot 1 or 0.
        switch(key)
        {
            case -7:
                actionMenuOpen = false;
                break;
            case -6:
            case -5:
            case 53:
                // 记录快捷键
                quickSlots[slotCursor] = selectedItemId;
                actionMenuOpen = false;
                break;
            case -4:
            case 54:
                // 右移快捷键
                slotCursor = 1;
                break;
            case -3:
            case 52:
                // 左移快捷键
                slotCursor = 0;
                break;            
        }
    }

    // 物品编号转换为图标序号
    static int slotOf(int arg4)
    {
        // Maps an item id to its icon cell: 0 to 18 become 25 to 43, 19 to 43 become 0 to 24, 44
        // to 51 become 0 to 7, 52 becomes 8 and 54 becomes 10; anything else gives -1. Example: id
        // 5 gives 30 and id 20 gives 1.
        int v0 = 0;
        switch(arg4)
        {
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
            {
                v0 = 25+arg4;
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
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            {
                v0 = arg4-19;
                break;
            }
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            {
                v0 = arg4-44;
                break;
            }
            case 52:
            case 54:
            {
                v0 = arg4-44;
                break;
            }
            default:
            {
                v0= -1;
                break;
            }
        }
        
        return v0;
    }

    // 使用物品（例如消耗药品）
    public void useItem(int index,Vector listRef)
    {        
        // Adds the item's hp and energy, each clamped to its maximum: hp 90 of 100 plus 30 gives
        // 100.
        int[] item = (int[])listRef.elementAt(index);
        
        int hp = item[6];
        engine.player.hp += hp;
        if(engine.player.hp>engine.player.maxHp)
        	engine.player.hp=engine.player.maxHp;
        int p = item[7];
        engine.player.energy += p;
        if(engine.player.energy>engine.player.maxEnergy)
        engine.player.energy=engine.player.maxEnergy;
        // Item 52 also sets burstTimer to 0 and item 54 sets flashTimer to 0 on the engine.
        if(item[0]==52)
        {
        	engine.burstTimer=0;        	
        }
        if(item[0]==54)
        {
        	engine.flashTimer=0;       	
        }
        // 移除物品
        removeAt(index, listRef);
    }

    void drawActionMenu(int x,int y,int type,int layer)
    {
        // Menu height is 15 px per action plus 8; each label comes from image 30 at row code*11.
        drawFrame(x, y, 35, actionLists[type].length*15+8,layer);
        for(int i=0;i<actionLists[type].length;i++)
        {
        	drawStatusIcon(x+4, y+4+i*15, menuRow==i?3:2, 20, (byte)0, layer+1);
        	Painter.drawRegion(30, x+6, y+4+2+i*15, 0, actionLists[type][i]*11, 23, 11, 20, (byte)0, layer+2);
        }
    }

    static void drawStatusIcon(int x,int y,int index,int anchor,byte transform,int layer)
    {
        Painter.drawImageRect(32, x, y, iconRects[index], anchor, transform, layer);
    }

    // 将物品复制后加入列表
    public static void copyItemInto(int[] item,Vector listRef)
    {
        // Copies the first 20 ints into a new array and appends it, so later changes to the entry
        // leave the source row as it was. item needs at least 20 entries.
        int[] copy = new int[20];
        for(int i=0;i<20;i++)
        {
        	copy[i] = item[i];
        }
        listRef.addElement(copy);
    }

    // 从列表中移除物品
    public void removeAt(int index,Vector listRef)
    {
        // When the removed entry was the last row, scroll and cursor step back one, which keeps
        // the cursor inside the list.
        listRef.removeElementAt(index);
        if(index >= listRef.size())
        {
            if(listTopIndex > 0) listTopIndex--;
            if(cursorIndex1 > 0) cursorIndex1--;
        }
    }

    // 将列表中的装备装备到对应slot（替换并回收旧装备）
    public void equipFromList(int index,Vector listRef)
    {
        // Equips row index into the slot for its type; a type 2 item, for example, goes to slot 0.
        // The old slot contents are copied first and, if the slot held an item, appended to the
        // list. Stats are rebuilt last.
        int[] equip = (int[])listRef.elementAt(index);
        int t = typeIndex[equip[8]];
        int[] old = new int[equipSlots[t].length];
        boolean had = equipped[t];
        // 先从列表移除
        removeAt(index,listRef);
        for(int i=0;i<old.length;i++)
        {
            old[i] = equipSlots[t][i];
        }
        for(int i=0;i<equipSlots[t].length;i++)
        {
            equipSlots[t][i] = equip[i];
        }
        equipped[t] = true;
        if(had)
        {
            copyItemInto(old,listRef);
        }
        recalcEquipStats();
    }

    // 构造物品信息文本用于显示
    void buildItemInfoPanel(int index, Vector listRef,boolean isShop)
    {
        // Name, type name, then only positive stats in a fixed order; the price line only when
        // isShop is set.
        itemInfoText.removeAllElements();
        int[] item = (int[])listRef.elementAt(index);
        itemInfoText.addElement(itemNames[item[0]]);
        itemInfoText.addElement("类型："+typeNames[item[8]]);
        if(item[18]>0) itemInfoText.addElement("装备等级："+item[18]);
        if(item[3]>0) itemInfoText.addElement("攻击力 +"+item[3]);
        if(item[5]>0) itemInfoText.addElement("防御力 +"+item[5]);
        if(item[6]>0) itemInfoText.addElement("生命 +"+item[6]);
        if(item[7]>0) itemInfoText.addElement("气力 +"+item[7]);
        if(item[14]>0) itemInfoText.addElement("暴击 +"+item[14]+"%");
        if(item[15]>0) itemInfoText.addElement("解除中毒伤害");
        if(item[17]>0) itemInfoText.addElement("解除烧灼伤害");
        if(item[16]>0) itemInfoText.addElement("解除混乱效果");
        if(item[13]>0) itemInfoText.addElement("速度 +"+item[13]);
        if(isShop && item[19]>0) itemInfoText.addElement("需要金钱："+item[19]);
    }
    void drawItemInfo(int a0,int b, boolean hasFocus,int layer)
    {
        // Info dialog for selectedItem: name box and icon, stat lines from index 1 at 23 px apart,
        // a right button, and a left button when hasFocus.
        drawFrame(a0, b, 160, 170,layer);
        drawSlotFrame(a0+28, b+3, 125, 23,0,layer+1);
        // 绘制图标
        drawStatusIcon(a0+5, b+5, 0, 20, (byte)0, layer+1);
        drawSkillIconBox(a0+5, b+5, selectedItem,layer+2,true);
        Painter.drawString((byte)4, (String)itemInfoText.elementAt(0), a0+30, b+5, 20, 0xffffff, layer+2);
        // 显示属性文本
        drawSlotFrame(a0+5, b+30, 150, 115,0,layer+1);
        for(int i=1;i<itemInfoText.size();i++)
        {
            Painter.drawString((byte)4, (String)itemInfoText.elementAt(i), a0+10, b+35+23*(i-1), 20, 0xffffff, layer+2);
        }
        // 操作按钮
        drawTabBox2(a0+130, b+150, 5, true, true, layer+2);
        if(hasFocus)
            drawTabBox2(a0+10, b+150, 4, true, true, layer+2);        
    }
    
    // 根据物品构建详细属性行（用于装备对比）
    void buildStatRows(int p,Vector v)
    {
        // Fills compare rows for candidate p against the item in the slot its type uses. A row
        // appears when either has a positive value, in the order attack, defense, hp, energy,
        // crit, cure poison, cure burn, cure confusion, speed, so at most nine rows, the size of
        // statRows.
        int[] equip = (int[])v.elementAt(p);
        statCount = 0;
        for(int i=0;i<statRows.length;i++)
        {
            for(int j=0;j<statRows[i].length;j++)
                statRows[i][j] = 0;
        }
        int s = typeIndex[equip[8]];
        if(equip[3]>0 || equipSlots[s][3]>0)
        {
            statRows[statCount][0] = 3;
            statRows[statCount][1] = equipSlots[s][3];
            statRows[statCount][2] = equip[3];
            statCount++;
        }
        if(equip[5]>0 || equipSlots[s][5]>0)
        {
            statRows[statCount][0] = 4;
            statRows[statCount][1] = equipSlots[s][5];
            statRows[statCount][2] = equip[5];
            statCount++;
        }
        if(equip[6]>0 || equipSlots[s][6]>0)
        {
            statRows[statCount][0] = 5;
            statRows[statCount][1] = equipSlots[s][6];
            statRows[statCount][2] = equip[6];
            statCount++;
        }
        if(equip[7]>0 || equipSlots[s][7]>0)
        {
            statRows[statCount][0] = 6;
            statRows[statCount][1] = equipSlots[s][7];
            statRows[statCount][2] = equip[7];
            statCount++;
        }
        if(equip[14]>0 || equipSlots[s][14]>0)
        {
            statRows[statCount][0] = 7;
            statRows[statCount][1] = equipSlots[s][14];
            statRows[statCount][2] = equip[14];
            statCount++;
        }
        if(equip[15]>0 || equipSlots[s][15]>0)
        {
            statRows[statCount][0] = 8;
            statRows[statCount][1] = equipSlots[s][15];
            statRows[statCount][2] = equip[15];
            statCount++;
        }
        if(equip[17]>0 || equipSlots[s][17]>0)
        {
            statRows[statCount][0] = 9;
            statRows[statCount][1] = equipSlots[s][17];
            statRows[statCount][2] = equip[17];
            statCount++;
        }
        if(equip[16]>0 || equipSlots[s][16]>0)
        {
            statRows[statCount][0] = 10;
            statRows[statCount][1] = equipSlots[s][16];
            statRows[statCount][2] = equip[16];
            statCount++;
        }
        if(equip[13]>0 || equipSlots[s][13]>0)
        {
            statRows[statCount][0] = 11;
            statRows[statCount][1] = equipSlots[s][13];
            statRows[statCount][2] = equip[13];
            statCount++;
        }
    }

    void drawStatList(int a0,int b,int layer)
    {
        // Each row: label, equipped value right-aligned at 90, an arrow icon, candidate value
        // right-aligned at 150.
        drawSlotBox(a0+80, b, 160, 170, 1, 1, false,layer);        
        drawStatusIcon(a0+5, b+5, 0, 20, (byte)0, layer+1);
        drawSkillIconBox(a0+5, b+5, selectedItem,layer+2,true);
        drawSlotFrame(a0+5, b+30, 150, 115,0,layer+1);
        for(int i=0;i<statCount;i++)
        {
            int rowY = b+35+23*i;
            drawPreviewRow(a0+10, rowY, statRows[i][0],layer+2);
            // Right alignment from digitWidth at 8 px a digit: 120 takes 24 px, so it starts 24 px
            // left of the edge.
            int w1 = digitWidth(6,statRows[i][1]);
            drawSkillIconBoxSmall(6, statRows[i][1], a0+90-w1, rowY, layer+3, 20, true);
            drawCountIcon(a0+100, rowY, layer+3);
            int w2 = digitWidth(1,statRows[i][2]);
            drawSkillIconBoxSmall(1, statRows[i][2], a0+150-w2, rowY, layer+3, 20, true);
        }
        drawTabBox2(a0+5, b+150, 4, true, true,layer+2);
        drawTabBox2(a0 + 130, b+150, 5, true, true,layer+2);
    }
    
    void buildSkillPreview(int index,Vector v)
    {
        // Clears, then fills the preview for row index. Below level 10 the next level's values
        // come from enhanceTable and enhanceStep. Example: a type 3 item at level 4 with defense
        // 20 costs 500 gold, succeeds 60 times in 100 and goes from 20 to 25 defense.
        hasNextLevel = true;
        for(int i=0;i<skillPreview.length;i++)
        {
            for(int j=0;j<skillPreview[i].length;j++)
                skillPreview[i][j] = 0;
        }
        int[] item = (int[])v.elementAt(index);
        int lvl = item[1];
        int step = enhanceStep[item[8]];
        if(lvl < 10)
        {
            skillPreview[0][0] = enhanceTable[0][lvl];
            // At level 0 the first value of row 1 is 0, so drawInfoTextBox leaves the level row
            // out.
            skillPreview[1][0] = lvl;
            skillPreview[1][1] = lvl+1;
            skillPreview[2][0] = enhanceTable[1][lvl];
            // Only types 0 to 4 get a stat row; type 5 has a step of 0 and no row.
            switch(item[8])
            {
                case 0:
                case 2:
                {
                    skillPreview[3][0] = item[3];
                    skillPreview[3][1] = item[3] + step;
                    break; 
                }
                case 1:
                {
                    skillPreview[7][0] = item[14];
                    skillPreview[7][1] = item[14] + step;
                    break;
                }
                case 3:
                case 4:
                {
                    skillPreview[4][0] = item[5];
                    skillPreview[4][1] = item[5] + step;
                    break;
                }                
            }
        } else
        {
            // At level 10, cost and chance are 0 so their rows are hidden, and the stat shows no
            // change.
            hasNextLevel = false;
            skillPreview[0][0] = 0;
            skillPreview[1][0] = lvl;
            skillPreview[1][1] = lvl;
            skillPreview[2][0] = 0;
            switch(item[8])
            {
                case 0:
                case 2:
                {
                    skillPreview[3][0] = item[3];
                    skillPreview[3][1] = item[3];
                    break;
                }
                case 1:
                {
                    skillPreview[7][0] = item[14];
                    skillPreview[7][1] = item[14];
                    break;
                }
                case 3:
                case 4:
                {
                    skillPreview[4][0] = item[5];
                    skillPreview[4][1] = item[5];
                    break;
                }
            }
        }
    }

    // 应用强化效果到物品数据
    static void applyEnhance(int index,Vector v)
    {
        // Adds the per-level step once per level to the stat for the type: attack for 0 and 2,
        // crit for 1, defense for 3 and 4. Example: type 1 at level 3 gains 3*2 = 6 crit. It works
        // on the entry in place, so a second call adds again.
        int[] item = (int[])v.elementAt(index);
        int lvl = item[1];
        int step = enhanceStep[item[8]];
        if(lvl > 0)
        for(int j=0;j<lvl;j++)        
        {
    	switch(item[8])
        {
            case 0:
            case 2:
            {
            	item[3]+=(step);
                break;                    
            }
            case 1:
            {
            	item[14]+=(step);
                break;
            }
            case 3:
            case 4:
            {
            	item[5]+=(step);
                break;
            }
        }}
    }

    // 提交强化结果（成功则覆盖属性）
    void commitSkill(int index,Vector v)
    {
        // The list entry is changed in place, so the list shows the new level and stats without
        // re-adding it.
        int[] item = (int[])v.elementAt(index);
        // Takes the target level and the previewed values. A stat is overwritten only when the
        // item already has a positive value there and its preview row was filled for this item.
        item[1] = skillPreview[1][1];
        if(skillPreview[3][0] > 0) item[3] = skillPreview[3][1];
        if(skillPreview[4][0] > 0) item[5] = skillPreview[4][1];
        if(skillPreview[5][0] > 0) item[6] = skillPreview[5][1];
        if(skillPreview[6][0] > 0) item[7] = skillPreview[6][1];
        if(skillPreview[7][0] > 0) item[14] = skillPreview[7][1];
    }

    // 强化信息面板
    void drawInfoTextBox(int a0,int b,String name,int layer)
    {
        // Enhance dialog: each preview row with a positive first value is drawn in order, packed
        // 14 px apart.
        drawSlotBox(a0+80, b, 160, 170, 1, 1, false, layer);
        drawStatusIcon(a0+5, b+5, 0, 20, (byte)0, layer+1);
        drawSkillIconBox(a0+5, b+5, selectedItem, layer+2, true);
        drawSlotFrame(a0+28, b+3, 125, 23, 0, layer+1);
        Painter.drawString((byte)4, name, a0+30, b+5, 20, 0xffffff, layer+2);
        drawSlotFrame(a0+5, b+30, 150, 115, 0, layer+1);
        int row = 0;
        int spacing = 14;
        for(int i=0;i<skillPreview.length;i++)
        {
            if(skillPreview[i][0] > 0)
            {
                drawPreviewRow(a0+10, b+35+spacing*row, i, layer+2);
                int rowY = b+35+spacing*row;
                // Row 0 is the cost, right-aligned at 150.
                if(i==0)
                {
                    int w = digitWidth(2, skillPreview[i][0]);
                    drawSkillIconBoxSmall(2, skillPreview[i][0], a0+150-w, rowY, layer+3, 20, true);
                }else if(i==1)
                {
                    int w = digitWidth(6, skillPreview[i][0]);
                    drawSkillIconBoxSmall(6, skillPreview[i][0], a0+90-w, rowY, layer+3, 20, true);
                    drawCountIcon(a0+100, rowY, layer+3);
                    int w2 = digitWidth(6, skillPreview[i][1]);
                    drawSkillIconBoxSmall(6, skillPreview[i][1], a0+150-w2, rowY, layer+3, 20, true);
                }else if(i==2)
                {
                    // Width is measured for ten times the chance, one digit wider, leaving room
                    // for the unit icon after it: 80 measures as 800, 24 px, so the number starts
                    // at 126 and the icon at 142.
                    int w = digitWidth(3, skillPreview[i][0]*10);
                    drawSkillIconBoxSmall(3, skillPreview[i][0], a0+150-w, rowY, layer+3, 20, true);
                    drawSmallIcon(3, 1, a0+150-digitWidth(3,1), rowY, layer+3, 20);
                }else
                {
                    // Other rows show the current value, an arrow and the next value.
                    int w = digitWidth(5, skillPreview[i][0]);
                    drawSkillIconBoxSmall(5, skillPreview[i][0], a0+90-w, rowY, layer+3, 20, true);
                    drawCountIcon(a0+100, rowY, layer+3);
                    int w2 = digitWidth(5, skillPreview[i][1]);
                    drawSkillIconBoxSmall(5, skillPreview[i][1], a0+150-w2, rowY, layer+3, 20, true);
                }
                row++;
            }
        }
        drawTabBox2(a0+5, b+150, 4, true, true, layer+2);
        drawTabBox2(a0+130, b+150, 5, true, true, layer+2);
    }
    
    // 绘制预览行
    void drawPreviewRow(int x,int y,int i,int layer)
    {
        // Label row i from image 31, 11 px tall and 43 px wide.
        Painter.drawRegion(31, x, y, 0, i*11, 43, 11, 20, (byte)0, layer);
    }
    
    static void drawCheckIcon(int x,int y,int v,int layer)
    {
        Painter.drawImageRect(28, x, y, iconRects2[v], 20, (byte)0, layer);
    }
    // 绘制物品图标
    static void drawSkillIconBox(int x,int y,int arg,int layer,boolean arg3)
    {
        // Ids from 44 up use image 27 with five cells a row; lower ids use image 26 with six a
        // row, drawn one pixel up and left. Cells are 18 px on a 19 px grid. Example: id 54 maps
        // to cell 10, column 0, row 2, at (0, 38).
        if(arg>=44)
        {
            int idx = slotOf(arg);
            if(arg3)drawCheckIcon(x, y, 0,layer+1);            
            Painter.drawRegion(27, x, y, (idx%5)*19, (idx/5)*19, 18, 18, 20, (byte)0, layer+2);
        }else
        {
            int idx = slotOf(arg);
            if(arg3)drawCheckIcon(x-1, y-1, 0,layer+1);
            Painter.drawRegion(26, x-1, y-1, (idx%6)*19, (idx/6)*19, 18, 18, 20, (byte)0, layer+2);
        }
    }
    
    // 绘制对话框（可带左右按键提示）
    public void drawSlotBox(int a0,int b, int width, int height, int b1, int arg6, boolean toggle,int layer)
    {
        // Centred on a0, with an inner frame when toggle is set; a positive b1 adds the left
        // button and a positive arg6 the right one, so -1 hides either.
        drawFrame(a0-width/2, b, width, height,layer);
        if(toggle)
        {
        	drawSlotFrame(a0-width/2+5, b+5, width-10, height-10,0,layer+1);
        }
        if(b1>0)
        {
            drawTabBox2(a0-width/2+5, b+height-20, 4, true, true, layer+2);
        }
        if(arg6>0)
        {
            drawTabBox2(a0+width/2-30, b+height-20, 5, true, true, layer+2);
        }
    }
    
    // 按样式绘制数字
    static void drawSkillIconBoxSmall(int style, int value, int x, int y, int layer, int anchor, boolean flag)
    {
        // style picks digit image 52 to 58 and its spacing; other styles draw nothing.
        switch(style)
        {
            case 1:
            {
                Painter.drawNumber(52, value, x, y, 8, 0, anchor, layer, 7, 0, flag);
                break;
            }
            case 2:
            {
                Painter.drawNumber(53, value, x, y, 6, 0, anchor, layer, 7, 0, flag);
                break;
            }
            case 3:
            {
                Painter.drawNumber(54, value, x, y, 8, 0, anchor, layer, 10, 0, flag);
                break;
            }
            case 4:
            {
                Painter.drawNumber(55, value, x, y, 8, 0, anchor, layer, 8, 0, flag);
                break;
            }
            case 5:
            {
                Painter.drawNumber(56, value, x, y, 8, 0, anchor, layer, 7, 0, flag);
                break;
            }
            case 6:
            {
                Painter.drawNumber(57, value, x, y, 8, 0, anchor, layer, 8, 0, flag);
                break;
            }
            case 7:
            {
                Painter.drawNumber(58, value, x, y, 9, 0, anchor, layer, 12, 0, flag);
                break;
            }
        }
    }
    
    int digitWidth(int len, int value)
    {
        // 8 px per digit for styles 1 to 7 and 0 for any other: 120 gives 24.
        int w = 0;
        switch(len)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            {
                w = digitCount(value)*8;
                break;
            }            
        }
        return w;
    }    
    
    // 数字后的单位小图标
    void drawSmallIcon(int type, int index, int x, int y, int layer, int anchor)
    {
    	// Unit icon after a number: type 2 the hp icon, 3 a gauge picked by index, 6 the power
    	// icon; other types draw nothing.
    	switch(type){
    	case 2:
    		Painter.drawImageRect(53, x, y, hpIcon, anchor, (byte)0, layer);
    		break;
    	case 3:
    		Painter.drawImageRect(54, x, y, gaugeRects[index], anchor, (byte)0, layer);
    		break;
    	case 6:
    		Painter.drawImageRect(57, x, y, powerIcon, anchor, (byte)0, layer);
    		break;
    	}
    }
    
    void drawCountIcon(int x, int y, int layer)
    {
        drawStatusIcon(x, y, 8, 20, (byte)0, layer);
    }
    
    // 计算数字位数
    int digitCount(int n)
    {
        // Counts decimal digits; the loop runs once before testing, so 0 counts as 1, and a
        // negative number stops after one pass and also gives 1.
        int count = 0;
        int[] buf = new int[10];
        do
        {
            buf[count] = n%10;
            n /= 10;
            count++;
        }while(n>0);
        return count;
    }
    
    // 绘制系统页面板
    void drawInfoPanel(int stx,int sty,int startLayer)
    {
        // Four rows: the selected one uses the even icon menuOrder*2, placed 10 px further left
        // and 1 px higher; the others use the odd one.
        for(int i=0;i<menuOrder.length;i++)
        {
            if(menuSel==i)
            {
                drawMiniIcon(stx+partyRects[i][0]+31, sty+partyRects[i][1]+7, menuOrder[i]*2, startLayer+2);
            } else
            {
                drawMiniIcon(stx+partyRects[i][0]+31+10, sty+partyRects[i][1]+8, menuOrder[i]*2+1, startLayer+2);
            }
        }
        for(int i=0;i<eqRects.length;i++)
        {        	
        	drawStatusIcon(stx+eqRects[i][0], sty+eqRects[i][1], 2, 20, (byte)0, startLayer+2);
        }
        // The toggle side in tabSide gets the highlighted background, and the two label icons swap
        // with it.
        if(tabSide==0)
        {
        	drawStatusIcon(stx+eqRects[0][0], sty+eqRects[0][1], 3, 20, (byte)0, startLayer+2);
        	drawMiniIcon(stx+eqRects[0][0]+6,sty+eqRects[0][1]+2, 10,startLayer+3);
            drawMiniIcon(stx+eqRects[1][0]+6,sty+eqRects[1][1]+2, 9,startLayer+3);
        }else{
        	drawStatusIcon(stx+eqRects[1][0], sty+eqRects[1][1], 3, 20, (byte)0, startLayer+2);
        	drawMiniIcon(stx+eqRects[0][0]+6,sty+eqRects[0][1]+2, 8,startLayer+3);
            drawMiniIcon(stx+eqRects[1][0]+6,sty+eqRects[1][1]+2, 11,startLayer+3);
        }
        
        // At most one dialog is drawn, in the order buy, upgrade, help.
        if(showBuy)
        {
            drawTitledBox(stx+153, sty+80, 8, 1,1,startLayer+10);
        } else if(showUpgrade)
        {
            // Stage 10 or later shows title 11, earlier stages title 12; handleInfoKey opens the
            // skill menu only in the first case.
            if(engine.stage >= 10)
            {
                drawTitledBox(stx+153, sty+80, 11, 1,1,startLayer+10);
            }else
            {
                drawTitledBox(stx+153, sty+80, 12, 1,1,startLayer+10);
            }
        } else if(showHelp)
        {
            drawHelpPage(stx+75, sty+70,startLayer+10);
            drawMiniIcon(stx+partyRects[0][0]+31+10, sty+50+8+25, 1, startLayer+12);
        }
        if(menuSel==2)
        {
            drawBlink(stx+eqRects[tabSide][0]+25,sty+eqRects[tabSide][1]+12,startLayer+10);
        }
    }

    // 帮助页绘制
    void drawHelpPage(int x, int y,int layer)
    {
        // Rewraps every help line on each draw. Page count is the wrapped line count divided by 6,
        // rounded up: 23 lines give 3 plus 1, so 4 pages.
        helpWrapped.removeAllElements();
        drawSlotBox(x+80, y, 150, 190, -1, 1, false,layer);
        drawFrame(x+10, y+40, 140, 130,layer+1);
        for(int i=0;i<helpLines.length;i++)
        {
            String[] parts = splitText(helpLines[i], 7);
            for(int j=0;j<parts.length;j++)
                helpWrapped.addElement(parts[j]);
        }
        helpPageCount = helpWrapped.size()/helpRows + (helpWrapped.size()%helpRows==0?0:1);
        // Lines of the current page start at helpTopLine*6.
        int start = helpTopLine*helpRows;
        for(int i=start;i-start<helpRows && i<helpWrapped.size(); i++)
        {
            Painter.drawString((byte)4, (String)helpWrapped.elementAt(i), x+15, y+42+(i-start)*20, 20, 0xffffff, layer+3);
        }
        Painter.drawString((byte)4, ""+(helpTopLine+1)+" / "+helpPageCount, x+80, y+210-40, 17, 0xffffff, layer+3);
    }

    // 绘制小图标
    void drawMiniIcon(int x,int y,int iconIndex,int layer)
    {
        Painter.drawImageRect(39, x, y, miniIconRects[iconIndex], 20, (byte)0, layer);
    }

    // 自动回复快捷药物
    void autoHeal()
    {
        // Fills skill slots, then, only when tabSide is 0, uses one potion from group 0 when hp is
        // below half its maximum and one from group 1 when energy is. Half rounds down: maxHp 201
        // gives 100, so hp 99 triggers and 100 does not.
        fillQuickSlots();
        if(tabSide==0)
        {
            if(engine.player.hp < engine.player.maxHp/2) useQuickItem(0);
            if(engine.player.energy < engine.player.maxEnergy/2) useQuickItem(1);
        }
    }

    // 菜单输入处理
    public void handleInfoKey(int key)
    {
        // An open dialog takes the keys before the page rows.
        if(showBuy)
        {
            switch(key)
            {
                case -7:
                    showBuy = false;
                    break;
                case -6:
                    // -6 on the buy dialog closes it, clears the row, leaves the page focused and
                    // switches the game to state 2.
                    showBuy = false;
                    menuSel = -1;
                    closed = false;
                    MainCanvas.setState((byte)2);
                    break;
            }
            return;
        }
        if(showUpgrade)
        {
            switch(key)
            {
                case -7:
                    showUpgrade = false;
                    break;
                case -6:
                    {
                        // At stage 10 or later -6 opens the hud skill menu; the dialog closes
                        // either way.
                        if(engine.stage >= 10)
                        {
                            engine.hud.openSkillMenu();
                        }
                    }
                    showUpgrade = false;
                    break;
            }
            return;
        }
        if(showHelp)
        {
            switch(key)
            {
                case -7:
                    showHelp = false;
                    break;
                case -4:
                case 54:
                    // Right and left turn the help page, stopping at the first and last.
                    if(helpTopLine < helpPageCount-1) helpTopLine++;
                    break;
                case -3:
                case 52:
                    if(helpTopLine > 0) helpTopLine--;
                    break;
            }
            return;
        }
        switch(key)
        {
            case -7:
                // Back returns focus to the tab column and clears the row.
                closed = true;
                menuSel = -1;
                break;
            case -6:
            case -5:
            case 53:
                switch(menuSel)
                {
                    case 0:
                        showHelp = true;
                        helpTopLine = 0;
                        break;
                    case 1:
                        showUpgrade = true;
                        break;
                    case 2:
                        // Confirm on row 2 flips the toggle side.
                        if(tabSide==0) tabSide = 1;
                        else tabSide = 0;
                        break;
                    case 3:
                        showBuy = true;
                        break;
                }
                break;
            case -4:
            case 54:
                if(menuSel==2) tabSide = 1;
                break;
            case -3:
            case 52:
                if(menuSel==2) tabSide = 0;
                break;    
            case -2:
            case 56:
                // Down stops at row 3; from -1 it goes to 0.
                menuSel++;
                if(menuSel>=menuOrder.length) menuSel = menuOrder.length-1;
                break;
            case -1:
            case 50:
                // Up stops at row 0, including from -1.
                menuSel--;
                if(menuSel<=0) menuSel = 0;
                break;
        }
    }

    // 按固定长度切分文本
    public static Vector wrapText(String str, int maxLen)
    {
        // Same cutting as splitText, returned as a Vector; an empty string gives an empty Vector.
        Vector lines = new Vector();
        while(!str.equals(""))
        {
            if(str.length() > maxLen)
            {
                lines.addElement(str.substring(0,maxLen));
                str = str.substring(maxLen);
            } else
            {
                lines.addElement(str);
                str = "";
            }
        }
        return lines;
    }

    // 使用快捷槽中记录的药品
    void applyEquipSlot(int slotIndex)
    {
        // Uses the first potion whose id matches the slot; slots other than 0 and 1 and a missing
        // potion do nothing.
        if(slotIndex==0 || slotIndex==1)
        {
            for(int i=0;i<bagItems.size();i++)
            {
                int[] item = (int[])bagItems.elementAt(i);
                if(quickSlots[slotIndex] == item[0])
                {
                    useItem(i, bagItems);
                    return;
                }
            }
        }
    }

    // 使用快捷物品组
    void useQuickItem(int slotGroup)
    {
        // Bag order wins over group order: for group 0 with bag ids 48, 45, 44, the entry at index
        // 1, id 45, is used.
        for(int i=0;i<bagItems.size();i++)
        {
            int[] item = (int[])bagItems.elementAt(i);
            for(int k=0;k<typeGroups[slotGroup].length;k++)
            {
                if(typeGroups[slotGroup][k] == item[0])
                {
                    useItem(i, bagItems);
                    return;
                }
            }
        }
    }

    // 使用快捷槽（由 quickSlots 表记录）
    void useQuickSlot(int slot)
    {
        // A negative slot is empty and ignored; slots 0 and 1 use a potion, and slots 2 and 3 pass
        // their skill to equipTo at position 0 or 1.
        if(quickSlots[slot] < 0) return;
        switch(slot)
        {
            case 0:
            case 1:
                applyEquipSlot(slot);
                break;
            case 2:
            case 3:
            	BattleScene m = engine;
                m.player.equipTo(quickSlots[slot], slot-2);
                break;
        }
    }

    // 在屏幕绘制快捷栏
    public static void drawQuickSlots(int startX, int startY, int layer, boolean showItemCount, boolean showSkillDuration)
    {
        // clearEmptySlots runs first so unlearned skills are not drawn. Potion slots show with
        // counts when showItemCount is set, skill slots with a cooldown overlay when
        // showSkillDuration is set.
        Painter.drawImage(40, startX, startY, 20, (byte)0, layer+1);
        clearEmptySlots();
        for(int i=0; i<quickSlots.length; i++)
        {
            if(quickSlots[i] < 0) continue;
            if(i < 2)
            {
                if(!showItemCount) continue;
                int cnt = countItem(i);
                drawSkillIconBox(startX+22*i+2, startY+7, quickSlots[i],layer+2,true);
                drawSkillIconBoxSmall(2, cnt, startX+22*i+2+6, startY+7+12, layer+5, 20, true);
            }else
            {
                if(!showSkillDuration) continue;
                drawSkillIconLite(startX+22*i+3, startY+7, quickSlots[i], 0, layer+2);
                // The overlay grows from the bottom, 18 px for a cooldown of 150: a value of 75
                // covers 9 px.
                int dur = BattleScene.cooldowns[i-2];
                if(dur > 0)
                {
                    int h = dur*18/150;
                    Painter.drawRect((byte)1, startX+22*i+3, startY+7+(18-h)-1, 16, h, true, 20, 0x230000, layer+10);
                }
            }
        }
    }

    static int countItem(int slot)
    {
        // Counts bag entries whose id matches the slot; slots other than 0 and 1 give 0.
        int cnt = 0;
        if(slot==0 || slot==1)
        {
            for(int i=0;i<bagItems.size();i++)
            {
                int[] item = (int[])bagItems.elementAt(i);
                if(quickSlots[slot] == item[0]) cnt++;
            }
        }
        return cnt;
    }

    static void clearEmptySlots()
    {
        // Empties skill slots whose skill is still at level 0; a set value must be 0 or 1 to index
        // branch 0.
        for(int i=2;i<quickSlots.length;i++)
        {
            if(quickSlots[i] >= 0 && skillLevels[0][quickSlots[i]]==0)
                quickSlots[i] = -1;
        }
    }
    
}
