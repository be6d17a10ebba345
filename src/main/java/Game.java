/*
 * Holds the shared game state and builds each scene. A numbered setState step allocates work
 * tables, resets input or events, or loads a stage; the load step calls the map manager, then
 * loadEnemies and loadNpcs, all keyed by the scene id in phase. loadEnemies and loadNpcs each
 * drop the previous arrays, pick a per-scene table of short rows, build one Enemy or TownNpc per
 * row, and null the table afterwards. Which NPC groups appear depends on questFlags. Which mode
 * byte each enemy starts in depends on curScene, phase, canMove() and GameCanvas.alertMode. Much
 * of the state is static, so it is shared through Game.instance and the class itself.
 */
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class Game{
    static GameCanvas gameCore;
    /**
     * Enemy slots, indexed from 0. update() only tries to respawn actors while the array length
     * equals maxActors, and checkCollisions() reads every entry without a null check.
     */
    /**
     * Targets of every hit loop. When this is null, the effects still draw where they do not
     * depend on actors, but no one is damaged.
     */
    /**
     * Actors that drawWalker and drawBossFrame can damage. Each element is dereferenced without a
     * null check, and drawHazard writes health into element 0, so that element must exist when
     * drawHazard runs variant 10.
     */
    /**
     * Targets for the player's attack effects. When null, those effects draw without damaging
     * anyone. Entries are read without a null check.
     */
    /**
     * Scenes index this array directly from actors[0] to actors[5], so it must hold at least six
     * non-null entries. Loops bounded by actors.length also reach any entries past the sixth.
     */
    /**
     * Rebuilt by loadEnemies with one Enemy per row of the chosen table; it is left null when the
     * stage number has no table.
     */
    Enemy[] actors;
    // Each layout row holds x, y, actor type, direction flag and level.
    /**
     * Holds the table most recently built by a get*Frames method; each of those calls replaces it
     * with a new array.
     */
    /**
     * Non-null only while loadEnemies runs; it is set back to null before that method returns, so
     * it cannot be read afterwards.
     */
    short[][] actorData;
    Enemy primaryMonster;
    Enemy Boss;
    /**
     * Scenes read npcs[0] through npcs[4] by fixed index, so at least five non-null entries
     * are needed. Scenes 14 and 22 loop from index 1 or 2 up to npcs.length, with npcs[1] or
     * npcs[2] as the entry their distance checks test.
     */
    /**
     * Rebuilt by loadNpcs with one TownNpc per row; it stays null for scenes without NPCs or whose
     * quest flags hide them, so readers must check for null.
     */
    TownNpc[] npcs;
    /**
     * Like actorData, this holds a table only during loadNpcs and is nulled at its end.
     */
    short[][] npcData;
    // pickups on the ground: x, y, id (negative ids are special drops), value, animation tick
    /**
     * This field and the tables below it up to slots stay null until loadStep(2) runs. Each later
     * loadStep(2) replaces them with new zero-filled arrays and drops their old contents.
     */
    static Vector events;
	/**
	 * Each scene case acts only when phase holds that scene's expected value, e.g. scene 6 needs 9
	 * and scenes 12 and 13 need 18.
	 */
    /**
     * Static byte counter. Scenes 7, 16 and 21 each add one to it at their final step.
     */
    /**
     * Shared by every instance. checkTriggers only acts when it is 0, and canMove reads it to
     * choose the blocked scenes.
     */
    // id of the current scene
    static byte phase = 0;
    /**
     * One static generator shared by every Game; it is created once with the class, so a new Game
     * does not reseed it.
     */
    static Random random = new Random();
    static int frameCounter = 0;
    static int burnTimer = 0;
    static boolean standingOnProp = false;
    static int cooldownTimer = 0;
    /**
     * Set by the constructor, so it always refers to the most recently built Game.
     */
    static Game instance;
    int bounceX = 0;
    int minY = -100;
    /**
     * Static and null until assigned. Every layout that fills its last column from
     * player.difficultyLevel dereferences it, so calling one of those while it is null throws
     * NullPointerException.
     */
/**
 * Read for posX and posY by many effect cases, so it must be non-null before drawEffects reaches
 * any of them.
 */
    /**
     * Shared player figure. It supplies attack damage, position and animation frame, and it is the
     * target of takeHit in the contact checks. It must be set before any draw method that reads it
     * is called.
     */
    /**
     * Static and shared by every instance. The hit tests read its drawX, drawY, animFrame and
     * faceLeft, and call takeHit on it.
     */
    /**
     * Anchor for nearly every scene. Most placements are computed from its posX and posY, so it
     * must be assigned before prepareFrame() runs any scene.
     */
    /**
     * Static and replaced by every new Game, so all code reading Game.player sees the latest
     * instance's actor.
     */
    static Enemy player;
    static TaskManager audio;
    /**
     * Counters that draw(), not update(), lowers by one per drawn unfrozen frame, stopping at 0.
     */
    /**
     * Four static ints, all zero when the class loads.
     */
    static int[] skillCooldowns = {0, 0, 0, 0};
    /**
     * Reset to false by loadStep(4) along with pendingEffects and the image cache.
     */
    boolean actorsLoaded = false;
    boolean gameOver = false;
    boolean cleared = false;
    boolean firstEntry = true;
    /**
     * Raised once for every actor queueSprite() brings back; update() only calls respawnActors()
     * while this is 20 or less, so setting it to 40 stops respawning.
     */
    /**
     * Scenes write it at their closing step: 15 in scene 5, 6 in scenes 10, 17 and 20, and 0 in
     * scene 14.
     */
    /**
     * loadEnemies resets this to 0, then sets it to 15 only for stages 1 through 8.
     */
    byte bossSpawned = 0;
    short[][] frameTable;
    byte lastState = 0;
    int[] palette = {16777215, 15724391, 13264879, 3667025, 3429074};
    byte playerDirection;
    byte nextMapId;
    int lives = 0;
    byte hitCount;
    static short dualTimer = 0;
    int[][] bodyRects = {{0, 0, 24, 44}, {24, 0, 30, 44}, {54, 0, 26, 44}, {80, 0, 26, 44}, {106, 0, 30, 44}, {136, 0, 26, 44}};
    int[][] frameSprites = {{0, 0, 25, 13}, {0, 15, 25, 13}, {28, 0, 25, 13}, {29, 15, 25, 13}, {0, 30, 54, 25}, {0, 57, 54, 25}};
    int[][] offsets2 = {{-24, -11}, {-10, -3}, {7, -6}, {9, -15}, {-7, -22}, {-23, -19}};
    int[][] legRects = {{0, 0, 12, 27}, {12, 0, 12, 27}, {24, 0, 12, 27}};
    static int[][] frameRects2 = {{0, 0, 15, 64}, {16, 0, 15, 64}, {32, 0, 16, 64}, {49, 0, 15, 64}, {64, 0, 17, 64},
            {82, 0, 16, 64}, {99, 0, 16, 64}};
    int spawnTimer = 0;
    public static final byte TYPE_8 = 8;
    public static final byte TYPE_19 = 19;
    public static final byte TYPE_20 = 20;
    public static final byte TYPE_21 = 21;
    public static final byte TYPE_27 = 27;
    public static final byte STATE_RUN = 22;
    public static final byte TYPE_23 = 23;
    public static final byte KIND_FAST = 24;
    public static final byte TYPE_26 = 26;
    public static final byte TYPE_31 = 31;
    public static final byte TYPE_32 = 32;
    public static final byte STATE_PLAY = 35;
    public static final byte TYPE_36 = 36;
    public static final byte STATE_PAUSE = 42;
    public static final byte TYPE_43 = 43;
    public static final byte STATE_OVER = 44;
    public static final byte TYPE_45 = 45;
    public static final byte TYPE_46 = 46;
    public static final byte FRAME_TEXT = 53;
    public static final byte TYPE_54 = 54;
    public static final byte TYPE_55 = 55;
    public static final byte TYPE_56 = 56;
    public static final byte TYPE_47 = 47;
    public static final byte TYPE_48 = 48;
    public static final byte KIND_TARGET = 49;
    public static final byte TYPE_51 = 51;
    public static final byte TYPE_52 = 52;
    public static final byte TYPE_50 = 50;
    public static final byte TYPE_57 = 57;
    public static final byte TYPE_58 = 58;
    public static final byte TYPE_59 = 59;
    public static final byte TYPE_60 = 60;
    public static final byte TYPE_61 = 61;
    public static final byte ROW_ID = 63;
    public static final byte TYPE_64 = 64;
    public static final byte TYPE_65 = 65;
    public static final byte TYPE_66 = 66;
    public static final byte TYPE_67 = 67;
    public static final byte TYPE_68 = 68;
    public static final byte TYPE_40 = 40;
    public static final byte KIND_BOSS = 69;
    public static final byte TYPE_70 = 70;
    public static final byte KIND_ELITE = 71;
    public static final byte STATE_MENU = 72;
    public static final byte TYPE_73 = 73;
    public static final byte STATE_SHOP = 74;
    public static final byte STATE_SCORE = 75;
    public static final byte TYPE_76 = 76;
    public static final byte STATE_EXIT = 77;
    public static final byte TYPE_78 = 78;
    public static final byte TYPE_79 = 79;
    public static final byte TYPE_80 = 80;
    public static final byte TYPE_81 = 81;
    public static final byte TYPE_83 = 83;
    public static final byte KIND_FINAL = 84;
    public static final byte TYPE_85 = 85;
    public static final byte FRAME_BUTTON = 86;
    public static final byte TYPE_87 = 87;
    public static final byte TYPE_88 = 88;
    public static final byte FRAME_MARK = 89;
    public static final byte TYPE_90 = 90;
    public static final byte TYPE_100 = 100;
    public static final byte TYPE_101 = 101;
    public static final byte TYPE_102 = 102;
    public static final byte TYPE_103 = 103;
    public static final byte TYPE_104 = 104;
    public static final byte TYPE_105 = 105;
    boolean skillActive;
 /**
  * Holds int arrays of at least five slots. Types 21, 22, 23, 27 and 64 also read slots 5 and 6,
  * so their entries need at least seven slots. drawEffects removes entries; it never adds them.
  */
    /**
     * updateEffects removes entries through the index it is given. Each removal shifts every later
     * entry down by one.
     */
	/**
	 * spawnEffect appends seven-int arrays laid out as _a, _b, a zero, _c, _d, _e, _f.
	 */
    /**
     * Emptied by loadStep(4); the Vector itself is created once with the class and kept.
     */
    public static Vector pendingEffects = new Vector();
    static byte flag3 = 0;
    static byte startMapId = 0;
    static byte[] audioBytes = null;
    static byte[] fontBytes = null;
    static int cursorOffsetY;
    int[][] bgRects = {{0, 0, 100, 260}, {100, 0, 194, 260}};
    int[][] buttonRects = {{0, 0, 58, 44}, {58, 0, 120, 44}, {177, 0, 194, 44}};
    int[][] coinRects = {{0, 0, 76, 46}, {76, 0, 91, 46}};
    int[][] launcherRects = {{0, 38, 120, 120}, {120, 0, 148, 175}, {268, 0, 150, 175}};
    int[][] gemRects = {{0, 0, 37, 35}, {37, 0, 36, 35}, {0, 35, 37, 35}, {37, 35, 36, 35}};
    int[][] hazardRects = {{8, 53, 48, 29}, {5, 5, 54, 39}, {65, 6, 93, 62}, {159, 0, 87, 86}, {251, 6, 77, 62}, {6, 92, 95, 93},
            {106, 88, 95, 92}, {204, 92, 91, 86}, {0, 196, 70, 50}, {81, 188, 70, 58}, {160, 182, 76, 77},
            {246, 181, 76, 74}};
    int[][] barrelRects = {{7, 18, 40, 40}, {52, 8, 56, 58}, {110, 0, 72, 73}};
    int[][] crateRects2 = {{0, 0, 128, 166}, {128, 0, 104, 166}, {232, 0, 128, 166}, {368, 0, 172, 166}, {540, 0, 149, 166},
            {689, 0, 180, 166}, {869, 0, 160, 166}};
    int[][] bushRects = {{0, 0, 121, 133}, {121, 0, 95, 133}};
    int[][] legRects2 = {{0, 24, 24, 24}, {24, 5, 67, 68}, {99, 24, 25, 26}};
    int[][] armRects = {{0, 0, 58, 67}, {58, 0, 71, 46}, {129, 0, 80, 44}, {0, 67, 87, 47}, {107, 67, 102, 54}};
    int[] hp;
    int hitPause = 0;
    int[][] explosionRects = {{0, 0, 25, 42}, {0, 0, 25, 42}, {0, 0, 75, 42}, {0, 0, 125, 42}, {0, 0, 175, 42}, {0, 0, 215, 42}};
    int[] pathBuffer = null;
    int cachedOriginY;
    static int fadeOutTicks = 0;
    static int fadeInTicks = 0;
    static byte startSceneId = 0;
    static byte difficulty = 0;
    /**
     * Picks the branch in updateCamera() that decides what the camera follows when followActor is
     * set.
     */
    /**
     * Selects the case in prepareFrame(). Values 0 to 26 have scripts; any other value reaches the empty
     * default, where only the counter still advances.
     */
    /**
     * Paired with phase in loadEnemies to decide which scene and story position starts a scripted
     * encounter.
     */
    int curScene;
	/**
	 * One flag per scene, 1 meaning finished. curScene is always taken as the lowest index still
	 * 0, so up to 30 scenes can be tracked.
	 */
    /**
     * Thirty flags, all zero at start. loadNpcs reads entries 9 through 26 and compares them only
     * with 1 and 0.
     */
    byte[] questFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Set to true by loadEnemies when a scripted encounter starts. Nothing here sets it back to
     * false.
     */
    boolean done = false;
    boolean respawning;
    int posX = 0;
    int shakeTimer = 0;
    int[][] figureRects = {{0, 0, 23, 20}, {24, 0, 15, 13}, {39, 0, 15, 15}, {55, 0, 15, 16}, {35, 27, 7, 12}, {43, 27, 7, 12},
            {49, 40, 5, 8}, {60, 17, 8, 6}, {44, 16, 11, 10}, {24, 14, 14, 12}, {25, 38, 8, 8}, {14, 37, 10, 10},
            {0, 35, 13, 13}, {54, 25, 9, 19}, {63, 26, 7, 17}, {0, 22, 15, 11}, {19, 27, 15, 8}};
    /**
     * Per-frame x,y offsets that drawFrame adds to a player frame drawn over the base rectangle.
     * Its 17 rows cover the frame numbers 1 to 16 that drawAnimatedFrame produces.
     */
    /**
     * Seventeen rows, the same count as figureRects, so one index addresses a frame and its
     * offset pair.
     */
    int[][] animTable = {{0, 0}, {4, 2}, {4, 2}, {4, 2}, {12, 2}, {12, 6}, {13, 13}, {6, 4}, {5, 3}, {4, 2}, {9, 4}, {8, 3},
            {7, 2}, {7, 1}, {8, 2}, {4, 3}, {4, 3}};
    int[][] frameRects3 = {{0, 0, 71, 74}, {71, 0, 71, 74}, {142, 0, 71, 74}};
    int count = 0;
    public static final byte TYPE_AUTOPLAY = 0;
    public static final byte TYPE_MOVE = 1;
    public static final byte TYPE_MELEE = 2;
    public static final byte TYPE_AIM = 3;
    public static final byte TYPE_SHOOT = 4;
    public static final byte TYPE_DEAD = 5;
    public static final byte ICON_GAP = 6;
    public static final byte TYPE_AIM2 = 7;
    public static final byte TYPE_SHOOT2 = 8;
    public static final byte TYPE_MELEE2 = 9;
    public static final byte TILE_SIZE = 35;

    public Game(){
        // Published before the other objects are built, so they can reach this Game through
        // Game.instance as well as through the reference passed in.
        instance = this;
        gameCore = GameCanvas.instance;
        // The map manager is static, so constructing a second Game replaces the one all instances
        // share.
        view = new TileMapView(240, 320, this);
        player = new Enemy(this);
        audio = new TaskManager(this);
    }

    // Swaps each of the first n entries of w with the entry at randomRange(ir, w.length)
    // and returns the entries that end up in those first n places.
	public static int[] shuffle(int n, int[] w) {
        // Each entry of rst first serves as the temporary for the swap, then is overwritten with
        // the value now in w[ir]. The array w is changed in place, and n must not exceed w.length
        // or w[ir] goes out of range.
        int[] rst = new int[n];
        for (int ir = 0; ir < n; ir++) {
            int i3 = randomRange(ir, w.length);
            rst[ir] = w[ir];
            w[ir] = w[i3];
            w[i3] = rst[ir];
            rst[ir] = w[ir];
        }
        return rst;
    }

    /**
     * Runs one independent step chosen by G. Values 2 to 10 each do one job; any other value does
     * nothing. Several steps read the static phase, so it must already hold the target scene.
     */
    public void loadStep(int G) {
        switch (G) {
        case 2:  
            // Allocation step: every shared table is replaced, so any references held elsewhere to
            // the old arrays stop seeing updates.
            events = new Vector();
            floatTexts = new int[10][10];
            cells = new int[40][10];
            bubbles = new int[6][10];
            flashState = new int[2];
            spawnEffect = new int[10];
            popupState = new int[3];
            break;
        case 3:  
           freezeFrames = 0;
           // The dialog call is made only for scene 0; it passes Inventory.countUsed(Inventory.bagSlots)
           // together with the bag slots themselves.
           if (phase == 0) {
              Inventory.markSlot(Inventory.countUsed(Inventory.bagSlots), Inventory.bagSlots, (byte) 32, (byte) 0);
           }
           break;
        case 4:
           // Teardown step: clears the loaded flag and queued effects, then unloads every cached
           // image, so images must be fetched again after this.
           actorsLoaded = false;
           pendingEffects.removeAllElements();
           GameUtil.clearCache();
           break;
        case 5:
           // Fetches image 249 before the shop lists are built from the item table; input is reset
           // last so keys held during loading are dropped.
           GameUtil.getImage(249);
           GameCanvas.ui.loadLists();
           gameCore.resetInput();
           break;	
        case 6:  
           // Resets the player for the scene id now in phase.
           player.resetState(phase);
           break;
        case 7:
           paused = false;
           // Unpauses and unlocks the player, then refreshes the first free slot.
           player.locked = false;
           refreshFirstFreeSlot();
           break;
        case 8:  
           // Stage load: the map first, then enemies, then NPCs, all for the same scene id phase.
           view.loadStage(phase);
           loadEnemies(phase);
           loadNpcs(phase);
           break;
        case 9:  
           // The save record 0 is written for every scene except scene 0.
           if (phase != 0) {
              GameCanvas.ui.saveSlot(0);
           }
           break;
        case 10:
           // Clears the event state, using -1 in effectTimer for no event.
           effectTimer = -1;
           aiPaused = false;
           gravityOn = false;
           break;
        default:
           break;
      }
    }

    public void onEvent( int t){
        // Every value of t takes the default branch and returns at once, so calling this has no
        // effect.
        switch (t) {
        default:
           return;
     }
    }

    // Loads the NPCs of a scene; some appear only while their quest flags allow it
    public void loadNpcs(int mapID) {

        // Drops every TownNpc from the previous scene before the array reference itself is
        // cleared, so no old NPC survives a scene change.
        if (npcs != null) {
           for (int N = 0; N < this.npcs.length; N++) {
              this.npcs[N] = null;
           }
        }
        
        this.npcs = null;
        this.npcData = null;
        
        // Each row has seven shorts and is handed as a whole to the TownNpc constructor. Several
        // values are written as byte casts, and those values are kept as they are when stored in
        // the short rows.
        switch(mapID) {
        case 10:
        	this.npcData = new short[][]{
         		{ 0, 800, 200, (byte)0, (byte)63, (byte)0, (byte)2},
         		{ 5, 420, 200, (byte)0, (byte)63, (byte)0, (byte)2},
         		{ 1, 120, 270, (byte)0, (byte)9, (byte)0, (byte)7},
          		{ 4, 100, 200, (byte)0, (byte)63, (byte)1, (byte)6},
          		{ 6, 600, 260, (byte)0, (byte)9, (byte)0, (byte)8},
          		{ 2, 600, 200, (byte)0, (byte)63, (byte)2, (byte)5}
       	  };
        	break;

        	
        	case 20:
        	    // Example: with questFlags[13] = 1 and questFlags[14] = 0 the six NPCs appear;
        	    // once flag 14 becomes 1, npcData stays null and the scene has no NPCs.
        	    if (questFlags[13] == 1 && questFlags[14] == 0) {
        	       this.npcData = new short[][]{
        	          { (short)0,  10, 260, (byte)1, (byte)63, (byte)0, (byte)2},
        	  		{ (short)7, 500, 240, (byte)0, (byte)63, (byte)0, (byte)2},
        	  		{ (short)3, 540, 210, (byte)0, (byte)63, (byte)0, (byte)9},
        	  		{ (short)3, 540, 270, (byte)0, (byte)63, (byte)0, (byte)9},
        	  		{ (short)3, 580, 210, (byte)0, (byte)63, (byte)0, (byte)9},
        	  		{ (short)3, 580, 270, (byte)0, (byte)63, (byte)0, (byte)9}
        	       };
        	    }
        	break;
        	
        
        	// Scenes 49, 34 and 18 always get their NPC rows; they have no quest flag check.
        	case 49:
        		this.npcData = new short[][]{
        			{ 3, 330, 250, (byte)1, (byte)66, (byte)0, (byte)9},
        	    { 3, 300, 280, (byte)0, (byte)66, (byte)0, (byte)9},
        	    { 3, 480, 250, (byte)1, (byte)66, (byte)0, (byte)9},
        	    { 3, 450, 280, (byte)0, (byte)66, (byte)0, (byte)9}
        	    
        	   };
        	break;
        	            
        	case 65:
        	    if (questFlags[20] == 1 && questFlags[21] == 0) {
        	       this.npcData = new short[][]{
        	  		{ 8, 300, 250, (byte)0, (byte)63, (byte)0, (byte)3}
        	       };
        	    }
        	break;
        	
        	case 34:
        		this.npcData = new short[][]{
        				{ 0, 10, 250, (byte)1, (byte)63, (byte)0, (byte)2}
        	   };
        	   
        	break;
        	
        	case 68:
        		// The NPCs show while flag 21 is set and at least one of flags 22 or 23 is still
        		// 0. With 21 = 1, 22 = 1 and 23 = 0 they appear; with all three set to 1 they do
        		// not.
        		if(questFlags[21] == 1 && (questFlags[22] == 0 || questFlags[23] == 0)) {
        		this.npcData = new short[][]{{5, 400, 270, (byte) 0,(byte)63, (byte)0, (byte)4},
        				{ 0, 300, 270, (byte)1, (byte)63, (byte)0, (byte)2},
        				{ 7, 400, 250, (byte)0, (byte)63, (byte)0, (byte)2},
        				{ 3, 430, 250, (byte)0, (byte)63, (byte)0, (byte)9},
        				{ 3, 430, 280, (byte)0, (byte)63, (byte)0, (byte)9},
        				{ 3, 460, 250, (byte)0, (byte)63, (byte)0, (byte)9},
        				{ 3, 460, 280, (byte)0, (byte)63, (byte)0, (byte)9}
        			};
        		}
        	break;
        	
        	case 48:
        		// The same pattern as scene 68: flag 17 opens the group, and it stays until both
        		// flags 18 and 19 are 1.
        		if(questFlags[17] == 1 && (questFlags[18] == 0 || questFlags[19] == 0)) {
        			this.npcData = new short[][] {
        					{(short)0, 500, 250, (byte)0, (byte)63, (byte)0, (byte)2}
        		   };
        		}
        	break;
        	
            case 11:
        		// Flag 9 opens this NPC, which stays until flags 10 and 11 are both 1.
        		if(questFlags[9] == 1 && (questFlags[10] == 0 || questFlags[11] == 0)) {
        			this.npcData = new short[][] {
        					{(short)0, 10, 250, (byte)1, (byte)63, (byte)0, (byte)2}
        		   };
        		}
        	break;
        	
        
        	
        	case 78:
        	// Flag 24 opens this NPC, which stays until flags 25 and 26 are both 1.
        	if(questFlags[24] == 1 && (questFlags[25] == 0 || questFlags[26] == 0)) {
        		this.npcData = new short[][] {
        		{ (short) 0, 450, 250, (byte) 0,(byte)63, (byte)0, (byte)2}
        			};
        	}
        	break;
        	case 18:
        		this.npcData = new short[][] {
        				{ (short) 0, 10, 250, (byte) 1,(byte)63, (byte)0, (byte)2}
        			};
        	break;
        	default:
        	break;
         }

     // Builds one TownNpc per row, in table order, so the index in npcs matches the row index.
     if (this.npcData != null) {
        this.npcs = new TownNpc[this.npcData.length];

        for (int i7 = 0; i7 < this.npcData.length; i7++) {
           this.npcs[i7] = new TownNpc(this, this.npcData[i7]);
        }
     } else {
        // When no table was chosen, a message containing mapID is printed and npcs stays null.
        System.out.println("\u573a\u666f\u3010" + mapID + "\u3011\u4e2d\u6ca1\u6709NPC");
     }

     // The rows are not kept after loading; each TownNpc got its row when it was constructed.
     this.npcData = (short[][])null;
  }

    /**
     * Releases the previous enemies and then builds new ones from the layout table chosen by
     * curStage. Stage numbers with no case leave actorData null, so no enemies are created and
     * only a message is printed. The mode chosen for each enemy tests phase rather than curStage,
     * so the scripted branches match only when the two are equal.
     */
    public void loadEnemies (final int curStage) {
        if (this.actors != null) {
            for (int iEnemy = 0; iEnemy < this.actors.length; iEnemy++) {
               this.actors[iEnemy] = null;
            }
         }

         this.actors = null;
         
         this.actorData = (short[][])null;
         // Reset before the switch so that stages without a boss value end with 0 rather than the
         // previous stage's value.
         this.bossSpawned = 0;
         
         switch(curStage) {
         case 0:
        	   this.actorData = this.getStage0Layout();
        	   break;
        	   
         case 1:
        	 this.actorData = this.getStage1Layout();
        	 this.bossSpawned = 15;
        	 break;
        	 
         case 2:
        	   this.actorData = this.getStage2Layout();
        	   this.bossSpawned = 15;
        	   break;
        	   
         case 3:
        	    this.actorData = this.getStage3Layout();
           this.bossSpawned = 15;
           break;

        case 4:
           this.actorData = this.getStage4Layout();
           this.bossSpawned = 15;
           break;

        case 5:
           this.actorData = this.getStage5Layout();
           this.bossSpawned = 15;
           break;

        case 6:
           this.actorData = this.getStage6Layout();
           this.bossSpawned = 15;
           break;

        case 7:
           this.actorData = this.getStage7Layout();
           this.bossSpawned = 15;
           break;

        case 8:
           this.actorData = this.getStage8Layout();
           this.bossSpawned = 15;
           break;

        case 9:
           this.actorData = this.getStage9Layout();
           break;

        case 10:
           this.actorData = this.getLayoutEmpty();
           break;

        case 11:
           this.actorData = this.getStage11Layout();
           break;

        case 12:
           this.actorData = this.getStage12Layout();
           break;

        case 13:
           this.actorData = this.getStage13Layout();
           break;

        case 14:
           this.actorData = this.getStage14Layout();
           break;

        case 15:
           this.actorData = this.getStage15Layout();
           break;

        case 16:
           this.actorData = this.getStage16Layout();
           break;

        case 17:
           this.actorData = this.getStage17Layout();
           break;

        case 18:
           this.actorData = this.getStage18Layout();
           break;

        case 19:
           this.actorData = this.getStage19Layout();
           break;

        case 20:
           this.actorData = this.getStage20Layout();
           break;

        case 21:
           this.actorData = this.getStage21Layout();
           break;

        case 22:
           this.actorData = this.getStage22Layout();
           break;

        case 23:
           this.actorData = this.getStage23Layout();
           break;

        case 24:
           this.actorData = this.getStage24Layout();
           break;

        case 25:
           this.actorData = this.getStage25Layout();
           break;

        case 26:
           this.actorData = this.getStage26Layout();
           break;

        case 27:
           this.actorData = this.getStage27Layout();
           break;

        case 28:
           this.actorData = this.getStage28Layout();
           break;

        case 29:
           this.actorData = this.getStage29Layout();
           break;

        case 30:
           this.actorData = this.getStage30Layout();
           break;

        case 31:
           this.actorData = this.getStage31Layout();
           break;

        case 32:
           this.actorData = this.getStage32Layout();
           break;

        case 33:
           this.actorData = this.getStage33Layout();
           break;

        case 34:
           this.actorData = this.getStage34Layout();
           break;

        case 35:
           this.actorData = this.getStage35Layout();
           break;

        case 36:
           this.actorData = this.getStage36Layout();
           break;

        case 37:
           this.actorData = this.getStage37Layout();
           break;

        case 38:
           this.actorData = this.getStage38Layout();
           break;

        case 39:
           this.actorData = this.getStage39Layout();
           break;

        case 40:
           // From here on, several stages take their table from methods not named after a stage.
           // Each is still used only as the row table for this stage's enemies.
           this.actorData = this.getIdleFrames();
           break;

        case 41:
           this.actorData = this.getRunFrames();
           break;

        case 42:
           this.actorData = this.getJumpFrames();
           break;

        case 43:
           this.actorData = this.getFallFrames();
           break;

        case 44:
           this.actorData = this.getHitFrames();
           break;

        case 45:
           this.actorData = this.getGuardFrames();
           break;

        case 46:
           this.actorData = this.getDeathFrames();
           break;

        case 47:
           this.actorData = this.getSpecialFrames();
           break;

        case 48:
           this.actorData = this.getIntroFrames();
           break;

        case 49:
           this.actorData = this.getStage49Layout();
           break;

        case 50:
           this.actorData = this.getStage50Layout();
           break;

        case 51:
           this.actorData = this.getStage51Layout();
           break;

        case 52:
           this.actorData = this.getStage52Layout();
           break;

        case 53:
           this.actorData = this.getStage53Layout();
           break;

        case 54:
           this.actorData = this.getStage54Layout();
           break;

        case 55:
           this.actorData = this.getStage55Layout();
           break;

        case 56:
           this.actorData = this.getStage56Layout();
           break;

        case 57:
           this.actorData = this.getStage57Layout();
           break;

        case 58:
           this.actorData = this.getStage58Layout();
           break;

        case 59:
           this.actorData = this.getStage59Layout();
           break;

        case 60:
           this.actorData = this.getStage60Layout();
           break;

        case 61:
           this.actorData = this.getStage61Layout();
           break;

        case 62:
           this.actorData = this.getStage62Layout();
           break;

        case 63:
           this.actorData = this.getStage63Layout();
           break;

        case 64:
           this.actorData = this.getStage64Layout();
           break;

        case 65:
           this.actorData = this.getStage65Layout();
           break;

        case 66:
           this.actorData = this.getStage66Layout();
           break;

        case 67:
           this.actorData = this.getStage67Layout();
           break;

        case 68:
           this.actorData = this.getStage68Layout();
           break;

        case 69:
           this.actorData = this.getComboFrames();
           break;

        case 70:
           this.actorData = this.getDashFrames();
           break;

        case 71:
           this.actorData = this.getWalkFrames();
           break;

        case 72:
           this.actorData = this.getStage72Layout();
           break;

        case 73:
           this.actorData = this.getTauntFrames();
           break;

        case 74:
           this.actorData = this.getChargeFrames();
           break;

        case 75:
           this.actorData = this.getReleaseFrames();
           break;

        case 76:
           this.actorData = this.getBlockFrames();
           break;

        case 77:
           this.actorData = this.getRollFrames();
           break;

        case 78:
           this.actorData = this.getExitFrames();
           break;
        default:
        break;
           
         }

         if (this.actorData != null) {
            this.actors = new Enemy[this.actorData.length];

            for (int iEnemy = 0; iEnemy < this.actorData.length; iEnemy++) {
               this.actors[iEnemy] = new Enemy(this);

               // Picks the mode byte for each enemy. In scene 68, enemy 1 always gets 19.
               // Otherwise, if canMove() or alertMode holds, scene 69 (when curScene is not 24)
               // gives enemy 0 mode 19 and every other enemy 64. Every other scene under this
               // branch gives all enemies 64.
               if (phase == 68 && iEnemy == 1) {
                  this.actors[iEnemy].init(this.actorData[iEnemy], (byte)19);
               } else if (canMove() || GameCanvas.alertMode) {               
            
                     if (curScene != 24 && phase == 69 && iEnemy == 0) {
                        this.actors[iEnemy].init(this.actorData[iEnemy], (byte)19);
                     } else {
                        this.actors[iEnemy].init(this.actorData[iEnemy], (byte)64);
                     }
               // story checkpoints whose scene starts a scripted encounter
               } else if ((curScene != 0 || phase != 0) && (curScene != 6 || phase != 9) && (curScene != 12 || phase != 18)
                     && (curScene != 14 || phase != 20) && (curScene != 15 || phase != 34) && (curScene != 17 || phase != 35)
                     && (curScene != 18 || phase != 48) && (curScene != 22 || phase != 68) && (curScene != 24 || phase != 69)
                     && (curScene != 25 || phase != 78)) {
                  // Reached only when neither branch above applies and the pair (curScene,
                  // phase) is none of the ten checkpoints listed. Every enemy then gets mode 9.
                  this.actors[iEnemy].init(this.actorData[iEnemy], (byte)9);
               } else if (curScene == 24 && phase == 69) {
                  if (iEnemy == 0) {
                     this.actors[iEnemy].init(this.actorData[iEnemy], (byte)19);
                  } else {
                     this.actors[iEnemy].init(this.actorData[iEnemy], (byte)64);
                  }
                  this.done = true;
               } else {
                  // Any of the other nine checkpoints, for example curScene 6 in scene 9 with
                  // canMove() false and no alert. Every enemy gets mode 19 and done becomes true.
                  this.actors[iEnemy].init(this.actorData[iEnemy], (byte)19);
                  this.done = true;
               }

               // Each enemy's target is the player's position at load time, so the player must
               // already be placed before this runs.
               this.actors[iEnemy].targetX = player.posX;
               this.actors[iEnemy].targetY = player.posY;
            }
         } else {
            System.out.println("Load Enemy Data Fail");
         }

         // Cleared after every load, including a failed one, so alertMode affects only the next
         // loadEnemies call.
         GameCanvas.alertMode = false;
         this.actorData = (short[][])null;
      }

    /**
     * Holds a catalogue of fixed actor placements. Each getLayout method builds a fresh
     * two-dimensional short array, stores it in actorData and returns that same array, so the field
     * always holds whichever layout was built most recently. Many layouts copy player.difficultyLevel
     * into the last column, which reads the static player at the moment of the call, so it must be
     * assigned first. Two layouts position an actor from the map's right edge, computed from
     * TileMapView.mapSize[0] and TileMapView.tileWidth. The class also keeps shared static stage state
     * and several tables of four-int entries.
     */

    /**
     * Scene 16 clears shakeTimer through this reference at its last tick. Every other scene writes
     * TileMapView.shakeTimer through the class name, so both forms reach the same static field.
     */
    /**
     * Static, so every Game instance shares one view; the layouts never read it and take the map
     * size from TileMapView's static fields instead.
     */
    static TileMapView view;
    /**
     * These statics start at 0 and false and are shared by all instances, so a value set through
     * one Game is seen by every other.
     */
    static byte levelType = 0;
    /**
     * Scratch row in the same layout as an actorData row (x, y, type, direction, count); every
     * queueSprite() call overwrites it before passing it to init.
     */
    /**
     * Five slots, all zero after construction.
     */
    short[] gotoValues = new short[5];
    /**
     * Each entry holds four ints, and each entry's first value equals the previous entry's first
     * plus third, so the five sit edge to edge along one axis: 0+6=6, 6+14=20, 20+14=34, 34+10=44.
     * All of them share 0 in the second place and 17 in the fourth. Unlike the other tables, this
     * one is static.
     */
    static int[][] dropRects = {{0, 0, 6, 17}, {6, 0, 14, 17}, {20, 0, 14, 17}, {34, 0, 10, 17}, {44, 0, 10, 17}};
    /**
     * Same edge-to-edge pattern as dropRects: 0+31=31 and 31+30=61, with 20 in the fourth place
     * throughout.
     */
    int[][] tierSprites = {{0, 0, 31, 20}, {31, 0, 30, 20}, {61, 0, 28, 20}};
    // Sprite rectangle tables: {x, y, width, height}
    /**
     * Here the second entry starts at 16, one past 0+15, which leaves a one-unit gap between the
     * two entries.
     */
    int[][] frameRects = {{0, 0, 15, 23}, {16, 0, 15, 23}};
    /**
     * Static stage state starts at index 0, and both arrays start null until assigned. Any reader
     * must therefore handle null here.
     */
    static byte lastStage = 0;
    /**
     * Three frames side by side on one 139-pixel strip. Each x is the previous x plus the previous
     * width (0, then 0 + 124, then 124 + 134 = 258), so a width change must shift the later
     * offsets.
     */
    /**
     * Edge to edge again: 0+124=124 and 124+134=258, with 139 in the fourth place of every entry.
     */
    int[][] spriteRects2 = {{0, 0, 124, 139}, {124, 0, 134, 139}, {258, 0, 113, 139}};
    /**
     * These five entries follow no shared offset; each carries its own four values, and they are
     * not ordered by first value (259, 136, 2, 0, 158).
     */
    int[][] boxTable = {{259, 112, 108, 63}, {136, 107, 117, 74}, {2, 100, 129, 89}, {0, 0, 149, 95}, {158, 0, 147, 100}};
    /**
     * The entries fit a two-by-two arrangement. The second starts at 89, the first entry's third
     * value. The third starts at 77 in the second place, the first entry's fourth value. The
     * fourth starts at 113 and 62, taken from the third entry's third value and the second entry's
     * fourth.
     */
    int[][] crateRects = {{0, 0, 89, 77}, {89, 0, 103, 62}, {0, 77, 113, 84}, {113, 62, 103, 99}};

    /**
     * Builds six rows in three columns at x 750, 800 and 850, each column with one actor at y 250
     * and one at y 280. The first column is type 4 and the others type 3, all with flag 1 and
     * level 1. The returned array is the same object now held in actorData, so a change through
     * either reference shows in the other.
     */
    short[][] getStage0Layout() {
        actorData = new short[][]{
                {750, 280, 4, 1, 1},
                {750, 250, 4, 1, 1},
                {800, 250, 3, 1, 1},
                {800, 280, 3, 1, 1},
                {850, 250, 3, 1, 1},
                {850, 280, 3, 1, 1},
        };
        return actorData;
    }

    /**
     * Two mirrored groups. The three rows at x 680 carry flag 0 and the three at x 520 carry flag
     * 1. Each group stacks a type 3 at y 260 between two type 4 actors at y 240 and 280.
     */
    short[][] getStage1Layout() {
        actorData = new short[][]{
                {680, 240, 4, 0, 1},
                {680, 280, 4, 0, 1},
                {680, 260, 3, 0, 1},

                {520, 240, 4, 1, 1},
                {520, 280, 4, 1, 1},
                {520, 260, 3, 1, 1},
        };
        return actorData;
    }

    /**
     * Same type and flag pattern as getStage0Layout, shifted left by 250 to columns 500, 550 and 600.
     */
    short[][] getStage2Layout() {
        actorData = new short[][]{{500, 280, 4, 1, 1},
                {500, 250, 4, 1, 1},
                {550, 280, 3, 1, 1},
                {550, 250, 3, 1, 1},
                {600, 280, 3, 1, 1},
                {600, 250, 3, 1, 1}
        };
        return actorData;
    }

    /**
     * Reads player.difficultyLevel once per row while the literal is built, so the array records
     * the level at call time; later changes to the player leave it untouched. The cast narrows the
     * level to short, so a value outside the short range would wrap. Only the cell at 550,250 is
     * type 8.
     */
    short[][] getStage3Layout() {
        actorData = new short[][]{{500, 280, 4, 1, (short) player.difficultyLevel},
                {500, 250, 3, 1, (short) player.difficultyLevel},
                {550, 280, 4, 1, (short) player.difficultyLevel},
                {550, 250, 8, 1, (short) player.difficultyLevel},
                {600, 280, 4, 1, (short) player.difficultyLevel},
                {600, 250, 3, 1, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * The last two rows sit at x 300, left of the others at 500 to 600. Type 8 appears at 500,250
     * and at 300,280.
     */
    short[][] getStage4Layout() {
        actorData = new short[][]{{500, 280, 4, 1, (short) player.difficultyLevel},
                {500, 250, 8, 1, (short) player.difficultyLevel},
                {550, 280, 3, 1, (short) player.difficultyLevel},
                {600, 280, 3, 1, (short) player.difficultyLevel},
                {300, 280, 8, 1, (short) player.difficultyLevel},
                {300, 250, 4, 1, (short) player.difficultyLevel},
        };
        return actorData;
    }

    /**
     * Columns step leftward from 500 through 400 and 300 to 250, with a type 8 at 500,250.
     */
    short[][] getStage5Layout() {
        actorData = new short[][]{{500, 280, 4, 1, (short) player.difficultyLevel},
                {500, 250, 8, 1, (short) player.difficultyLevel},
                {400, 280, 3, 1, (short) player.difficultyLevel},
                {400, 250, 3, 1, (short) player.difficultyLevel},
                {300, 250, 3, 1, (short) player.difficultyLevel},
                {250, 280, 4, 1, (short) player.difficultyLevel},
        };
        return actorData;
    }

    /**
     * Same cells and types as getStage2Layout, but with the level taken from the player rather than
     * fixed at 1.
     */
    short[][] getStage6Layout() {
        actorData = new short[][]{{500, 280, 4, 1, (short) player.difficultyLevel},
                {500, 250, 4, 1, (short) player.difficultyLevel},
                {550, 280, 3, 1, (short) player.difficultyLevel},
                {550, 250, 3, 1, (short) player.difficultyLevel},
                {600, 280, 3, 1, (short) player.difficultyLevel},
                {600, 250, 3, 1, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Like getStage6Layout, except that the cells at 500,250 and 600,280 are type 8.
     */
    short[][] getStage7Layout() {
        actorData = new short[][]{{500, 280, 4, 1, (short) player.difficultyLevel},
                {500, 250, 8, 1, (short) player.difficultyLevel},
                {550, 280, 3, 1, (short) player.difficultyLevel},
                {550, 250, 3, 1, (short) player.difficultyLevel},
                {600, 280, 8, 1, (short) player.difficultyLevel},
                {600, 250, 3, 1, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Identical rows to getStage6Layout; it also reads the player's level.
     */
    short[][] getStage8Layout() {
        actorData = new short[][]{{500, 280, 4, 1, (short) player.difficultyLevel},
                {500, 250, 4, 1, (short) player.difficultyLevel},
                {550, 280, 3, 1, (short) player.difficultyLevel},
                {550, 250, 3, 1, (short) player.difficultyLevel},
                {600, 280, 3, 1, (short) player.difficultyLevel},
                {600, 250, 3, 1, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Places one type 15 actor at y 190, flag 0, 70 units left of the map's right edge. For
     * example, with mapSize[0] of 50 and tileWidth of 16 the edge is 800, so x becomes 730. The
     * subtraction happens before the cast, so an edge beyond 32837 would wrap to a negative x. The
     * map size is read at call time and must already be set.
     */
    short[][] getStage9Layout() {
        actorData = new short[][]{
                {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 70), 190, 15, 0, 1}
        };
        return actorData;
    }

    /**
     * Returns a zero-length array rather than null, and stores it in actorData, which replaces any
     * layout held there before.
     */
    short[][] getLayoutEmpty() {
        actorData = new short[][]{
        };
        return actorData;
    }

    /**
     * All six actors are type 12 with the level fixed at 1, so the player is not read and this
     * works while player is null. Rows at y 280 carry flag 0 and rows at y 250 carry flag 1,
     * spread from x 250 to 900.
     */
    short[][] getStage11Layout() {
        actorData = new short[][]{{250, 280, 12, 0, 1},
                {380, 250, 12, 1, 1},
                {400, 280, 12, 0, 1},
                {530, 250, 12, 1, 1},
                {900, 250, 12, 1, 1},
                {900, 280, 12, 0, 1}
        };
        return actorData;
    }

    /**
     * Two type 11 actors at x 500 and four type 12 at 550 and 600, all with flag 0. getStage13Layout
     * builds the same rows.
     */
    short[][] getStage12Layout() {
        actorData = new short[][]{{500, 280, 11, 0, 1},
                {500, 250, 11, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 250, 12, 0, 1},
                {600, 280, 12, 0, 1},
                {600, 250, 12, 0, 1}
        };
        return actorData;
    }

    short[][] getStage13Layout() {
        actorData = new short[][]{{500, 280, 11, 0, 1},
                {500, 250, 11, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 250, 12, 0, 1},
                {600, 280, 12, 0, 1},
                {600, 250, 12, 0, 1}
        };
        return actorData;
    }

    /**
     * Every row has flag 0 and takes its level from the player. Type 9 sits at 500,250 and
     * 600,280, with type 13 elsewhere beside a type 4 at 500,280. getStage15Layout and getStage16Layout
     * repeat these rows exactly.
     */
    short[][] getStage14Layout() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 9, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 9, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage15Layout() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 9, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 9, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage16Layout() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 9, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 9, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Same shape as getStage14Layout with type 11 in place of type 9. getStage18Layout, getStage19Layout and
     * getStage29Layout build identical rows.
     */
    short[][] getStage17Layout() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage18Layout() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage19Layout() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Leads with a type 10 at 500,280, type 12 at 500,250 and 600,280, and type 13 in the rest.
     * getStage21Layout and getStage22Layout repeat it.
     */
    short[][] getStage20Layout() {
        actorData = new short[][]{{500, 280, 10, 0, (short) player.difficultyLevel},
                {500, 250, 12, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 12, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage21Layout() {
        actorData = new short[][]{{500, 280, 10, 0, (short) player.difficultyLevel},
                {500, 250, 12, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 12, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage22Layout() {
        actorData = new short[][]{{500, 280, 10, 0, (short) player.difficultyLevel},
                {500, 250, 12, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 12, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Type 13 at 500,280, type 8 at 500,250 and 600,280, and type 3 elsewhere, all with flag 0.
     * getStage24Layout and getStage25Layout match it row for row.
     */
    short[][] getStage23Layout() {
        actorData = new short[][]{{500, 280, 13, 0, (short) player.difficultyLevel},
                {500, 250, 8, 0, (short) player.difficultyLevel},
                {550, 280, 3, 0, (short) player.difficultyLevel},
                {550, 250, 3, 0, (short) player.difficultyLevel},
                {600, 280, 8, 0, (short) player.difficultyLevel},
                {600, 250, 3, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage24Layout() {
        actorData = new short[][]{{500, 280, 13, 0, (short) player.difficultyLevel},
                {500, 250, 8, 0, (short) player.difficultyLevel},
                {550, 280, 3, 0, (short) player.difficultyLevel},
                {550, 250, 3, 0, (short) player.difficultyLevel},
                {600, 280, 8, 0, (short) player.difficultyLevel},
                {600, 250, 3, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage25Layout() {
        actorData = new short[][]{{500, 280, 13, 0, (short) player.difficultyLevel},
                {500, 250, 8, 0, (short) player.difficultyLevel},
                {550, 280, 3, 0, (short) player.difficultyLevel},
                {550, 250, 3, 0, (short) player.difficultyLevel},
                {600, 280, 8, 0, (short) player.difficultyLevel},
                {600, 250, 3, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Type 7 fills the middle column at x 550, with types 12 and 11 at the outer columns.
     * getStage27Layout and getStage28Layout are identical.
     */
    short[][] getStage26Layout() {
        actorData = new short[][]{{500, 280, 12, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 7, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 12, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage27Layout() {
        actorData = new short[][]{{500, 280, 12, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 7, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 12, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }


    short[][] getStage28Layout() {
        actorData = new short[][]{{500, 280, 12, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 7, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 12, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Rebuilds exactly the rows of getStage17Layout, reading the player's level again at this call.
     */
    short[][] getStage29Layout() {

        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Keeps getStage9Layout's type 15 actor and adds a type 19 actor 170 units left of the edge, lower
     * down at y 355. With an 800-unit edge, the two x values are 730 and 630. The same short wrap
     * applies to both rows.
     */
    short[][] getStage30Layout() {
        actorData = new short[][]{
                {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 70), 190, 15, 0, 1},
                {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 170), 355, 19, 0, 1}
        };
        return actorData;
    }

    /**
     * Six type 7 actors in columns at x 460, 420 and 380, stepping 40 units left each time, each
     * column at y 250 and 280.
     */
    short[][] getStage31Layout() {
        actorData = new short[][]{{460, 280, 7, 0, (short) player.difficultyLevel},
                {460, 250, 7, 0, (short) player.difficultyLevel},
                {420, 280, 7, 0, (short) player.difficultyLevel},
                {420, 250, 7, 0, (short) player.difficultyLevel},
                {380, 280, 7, 0, (short) player.difficultyLevel},
                {380, 250, 7, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * Type 7 everywhere except type 13 at 550,280 and 600,250. getStage33Layout through getStage37Layout
     * return the same rows, each as a new array.
     */
    short[][] getStage32Layout() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage33Layout() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage34Layout() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage35Layout() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage36Layout() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getStage37Layout() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    /**
     * A single type 17 actor at 270,200 with flag 1. The trailing comma inside the braces is legal
     * Java and adds no second row.
     */
    short[][] getStage38Layout() {
        actorData = new short[][]{
                {270, 200, 17, 1, 1},
        };
        return actorData;
    }


    /**
     * The level is fixed at 1 again, so the player is not read. The trailing comma before the
     * closing brace is allowed and does not create a seventh row. Unlike the layouts that follow,
     * two type 8 rows here sit at y 260.
     */
    short[][] getStage39Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 260, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 260, 8, 0, 1},
                {400, 260, 8, 0, 1},};
        return actorData;
    }

    /**
     * Type 10 at x 500 and at 550,280, with type 8 at 550 and in both x 400 rows. getStage50Layout and
     * getStage51Layout build the same rows.
     */
    short[][] getStage49Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 8, 0, 1},
                {400, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getStage50Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 8, 0, 1},
                {400, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getStage51Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 8, 0, 1},
                {400, 250, 8, 0, 1},};
        return actorData;
    }

    /**
     * Same as getStage49Layout except that both x 400 rows become type 9. getStage53Layout through
     * getStage55Layout repeat it.
     */
    short[][] getStage52Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getStage53Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getStage54Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getStage55Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    /**
     * Like getStage52Layout, but 550,280 is type 12 instead of 8. getStage57Layout through getStage60Layout match
     * it.
     */
    short[][] getStage56Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getStage57Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getStage58Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getStage59Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getStage60Layout() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    /**
     * Mixed types 12, 9 and 8 with no type 10, all flag 0 and level 1. getStage62Layout returns
     * identical rows.
     */
    short[][] getStage61Layout() {
        actorData = new short[][]{{500, 280, 12, 0, 1},
                {500, 250, 9, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 250, 12, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getStage62Layout() {
        actorData = new short[][]{{500, 280, 12, 0, 1},
                {500, 250, 9, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 250, 12, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    /**
     * Only three rows, all with flag 1: a type 16 at 420,290 with two type 8 actors stacked at x
     * 400.
     */
    short[][] getStage63Layout() {
        actorData = new short[][]{{420, 290, 16, 1, 1},
                {400, 250, 8, 1, 1},
                {400, 290, 8, 1, 1},};
        return actorData;
    }

    /**
     * Type 4 at x 500 and type 6 in the other four cells, with a fixed level of 1. getStage65Layout and
     * getStage66Layout are identical.
     */
    short[][] getStage64Layout() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 6, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 6, 0, 1}
        };
        return actorData;
    }

    short[][] getStage65Layout() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 6, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 6, 0, 1}
        };
        return actorData;
    }

    short[][] getStage66Layout() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 6, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 6, 0, 1}
        };
        return actorData;
    }

    /**
     * Like getStage64Layout, but the y 250 cells at x 550 and 600 become type 12. getStage68Layout builds
     * the same rows.
     */
    short[][] getStage67Layout() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 12, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 12, 0, 1}
        };
        return actorData;
    }

    short[][] getStage68Layout() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 12, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 12, 0, 1}
        };
        return actorData;
    }

    /*
     * Runs one level of the game frame by frame: update() counts down the status and effect timers,
     * updates actors, NPCs and the player, respawns actors and moves the camera, and draw() draws
     * the map, player, actors, NPCs, effects and HUD layers and also resolves combat through
     * checkCollisions(). The spawn tables built by the get*Frames methods and the scratch buffer
     * gotoValues feed queueSprite(), which re-initialises actor slots. State is shared through static
     * fields (player, view, the status timers, the aiPaused and gravityOn flags) and through GameCanvas's
     * state fields. While freezeFrames is positive, both update() and draw() skip most of their work
     * until the counter runs out.
     */


    static int[] flags;
    /**
     * Static timer, separate from player.shieldTimer. Scenes 12 and 22 set it to 15 and 20 while
     * turning GameCanvas.showFps on; scenes 13, 16 and 22 set it back to 0.
     */
    /**
     * Stun, poison and burn are set by checkCollisions() when an enemy hit rolls a status effect,
     * and they count down once per unfrozen update(); draw() shows a marker over the player while
     * each one is positive.
     */
    static int shieldTimer = 0;
    /**
     * While positive, update() skips actors, NPCs and timers, and draw() fills the background
     * instead of drawing the scene; update() lowers it by one each call.
     */
    int freezeFrames;
    /**
     * Matches the six rows in most spawn tables and sets how many slots respawnActors() scans.
     */
    int maxActors = 6;
    /**
     * Counts down while fever or boost is active; when it reaches 0 both flags are cleared and it
     * is parked at -1 so the clearing block does not run again.
     */
    public static int effectTimer = 0;

    // Each row: x, y, type, direction, count
    short[][] getIdleFrames() {
        // The table is rebuilt on every call, so the array returned is the same one now held in
        // actorData.
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 12, 0, 1},};
        return actorData;
    }

    short[][] getRunFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 12, 0, 1},};
        return actorData;
    }

    short[][] getJumpFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 12, 0, 1},};
        return actorData;
    }

    short[][] getFallFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 12, 0, 1},};
        return actorData;
    }

    short[][] getHitFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 8, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getGuardFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 8, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getDeathFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 8, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getSpecialFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 4, 0, 1},
            {550, 280, 6, 0, 1},
            {550, 250, 8, 0, 1},
            {600, 280, 6, 0, 1},
            {600, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getIntroFrames() {
        // The x value is measured from the right edge of the map in pixels: width mapSize[0] *
        // tileWidth, minus 170, plus 55. For example, 40 tiles of 24 pixels gives 960 - 115 = 845.
        actorData = new short[][]{
            {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 170 + 55), 130, 18, 1, 1},};
        return actorData;
    }

    short[][] getComboFrames() {
        actorData = new short[][]{
            {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 170), 355, 19, 0, 1},
            {500, 280, 10, 0, 1},
            {500, 280, 10, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 10, 0, 1},
            {600, 280, 10, 0, 1},
            {300, 280, 11, 1, 1},
            {300, 250, 12, 1, 1},
            {500, 280, 10, 0, 1},
            {500, 280, 10, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 12, 0, 1},
            {600, 280, 10, 0, 1},
            {600, 280, 10, 0, 1},
            {300, 280, 11, 1, 1},
            {300, 250, 12, 1, 1},};
        return actorData;
    }

    short[][] getDashFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 10, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getWalkFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 8, 0, 1},
            {550, 280, 13, 0, 1},
            {550, 250, 3, 0, 1},
            {600, 280, 8, 0, 1},
            {600, 250, 3, 0, 1},};
        return actorData;
    }

    short[][] getStage72Layout() {
        actorData = new short[][]{
            {500, 280, 12, 0, (short) player.difficultyLevel},
            {500, 250, 12, 0, (short) player.difficultyLevel},
            {550, 280, 12, 0, (short) player.difficultyLevel},
            {550, 250, 8, 0, (short) player.difficultyLevel},
            {600, 280, 12, 0, (short) player.difficultyLevel},
            {600, 250, 12, 0, (short) player.difficultyLevel},};
        return actorData;
    }

    short[][] getTauntFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 10, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getChargeFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 13, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getReleaseFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 13, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getBlockFrames() {
        actorData = new short[][]{
            {500, 280, 10, 0, 1},
            {500, 250, 9, 0, 1},
            {550, 280, 10, 0, 1},
            {550, 250, 9, 0, 1},
            {600, 280, 13, 0, 1},
            {600, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getRollFrames() {
        actorData = new short[][]{
            {500, 280, 4, 0, 1},
            {500, 250, 8, 0, 1},
            {550, 280, 13, 0, 1},
            {550, 250, 3, 0, 1},
            {600, 280, 8, 0, 1},
            {600, 250, 3, 0, 1},};
        return actorData;
    }

    short[][] getExitFrames() {
        actorData = new short[][]{
            {(short) (TileMapView.mapSize[0] * TileMapView.tileWidth - 170), 355, 19, 0, 1},};
        return actorData;
    }

    /**
     * The parameters are stored in row order, not call order: frame goes into slot 2 (type) and
     * dir into slot 3 (direction), with count fixed at 1. The slot is then initialised with state
     * 64, which paintActors() and checkCollisions() both skip.
     */
    public void queueSprite(byte index, short x, short y, byte dir, byte frame) {
        gotoValues[0] = x;
        gotoValues[1] = y;
        gotoValues[2] = frame;
        gotoValues[3] = dir;
        gotoValues[4] = 1;
        actors[index].init(gotoValues, (byte) 64);
    }

    // Re-queues every actor that is in state 19.
    public void respawnActors() {
        // When canRespawn() is false, nothing is queued and bossSpawned jumps to 40, so update() stops
        // calling this method.
        if (canRespawn()) {
            if (levelType == KIND_BOSS) {
                // On boss levels the scan runs over slots 1 to maxActors - 1 and never touches slot 0.
                for (int i = 1; i < maxActors; i++) {
                    if (actors[i].stateCode == 19) {
                        // The actor's own position and type are reused. Direction is 0 when the
                        // actor is flipped and 1 when it is not.
                        queueSprite((byte) i, (short) actors[i].posX, (short) actors[i].posY, (byte) (actors[i].faceLeft ? 0 : 1), (byte) actors[i].kind);
                        bossSpawned++;
                    }
                }
                return;
            }
            for (int i = 0; i < maxActors; i++) {
                if (actors[i].stateCode == 19) {
                    queueSprite((byte) i, (short) actors[i].posX, (short) actors[i].posY, (byte) (actors[i].faceLeft ? 0 : 1), (byte) actors[i].kind);
                    bossSpawned++;
                }
            }
            return;
        }
        bossSpawned = 40;
    }

    public void updateNpcs() {
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                npcs[i].update();
            }
        }
    }

    public void updateActors() {
        if (actors != null) {
            for (int i = 0; i < actors.length; i++) {
                actors[i].update();
            }
            // The shared hit pause drops by one after all actors have updated in a frame, and
            // never goes below 0.
            if (hitPause > 0) {
                hitPause--;
            }
        }
    }

    public void paintActors(Graphics graphics) {
        if (actors != null) {
            for (int i = 0; i < actors.length; i++) {
                // Null slots are skipped, and so are slots in states 19, 64 and 65; 64 is the
                // state queueSprite() sets.
                if (actors[i] != null && actors[i].stateCode != 19 && actors[i].stateCode != 64 && actors[i].stateCode != 65) {
                    actors[i].render();
                }
            }
        }
    }

    public void paintNpcs(Graphics graphics) {
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                if (npcs[i] != null && npcs[i].stateCode != 19) {
                    npcs[i].draw();
                }
            }
        }
    }

    public void onEnter() {}

    public void onExit() {}

    public void onKey(int key) {}

    // Draws the digits of value right-aligned at rightX and returns the digit count.
    public static int drawNumber(int image, int value, int rightX, int y, int digitWidth, int spacing, int reserved,
            int layer, int digitHeight, int srcY) {
        // Source x is digit * digitWidth, so the image is read as a strip of the glyphs 0 to 9
        // side by side.
        int width = digitWidth;
        int count = 0;
        int[] digits = new int[10];
        // The do-while always stores at least one digit, so 0 draws a single "0". Ten slots are
        // enough for any int, whose largest value has ten digits.
        do {
            digits[count] = value % 10;
            value /= 10;
            count++;
        } while (value > 0);
        // digits holds the units digit first. Example: value 305 gives digits {5,0,3} and count 3.
        // When i=2, digit 5 goes at rightX - width; when i=0, digit 3 goes at rightX -
        // 2*(width+spacing) - width. The number therefore ends at rightX and grows to the left.
        for (int i = count - 1; i >= 0; i--) {
            RenderUtil.enqueueRectBox(image, rightX - (count - 1 - i) * (width + spacing) - width, y,
                    digits[count - 1 - i] * digitWidth, srcY, digitWidth, digitHeight, 36, (byte) 0, layer);
        }
        return count;
    }

    public void draw(Graphics graphics, boolean full) {
        prepareFrame();
        frameCounter++;
        // When frozen, the map is only repainted if TileMapView has pending redraws, and the
        // background is then filled over it. The player is still drawn on top.
        if (freezeFrames < 1) {
            view.paint(graphics, true, true);
        } else {
            if (view.drawCount > 0) {
                view.paint(graphics, true, false);
            }
            GameCanvas.clearScreen(graphics, 0);
        }
        if (player != null) {
            player.render();
        }
        if (freezeFrames < 1) {
            paintLayers(graphics, TileMapView.scrollX, TileMapView.scrollY);
            paintActors(graphics);
            paintNpcs(graphics);
            drawEffects(graphics);
            paintBullets();
            paintExplosions();
            paintDrops();
            paintHitSparks();
            paintNotices();
            if (GameCanvas.currentState == GameCanvas.STATE_GAME) {
                paintGuide();
            }
            updateSpawns();
            if (shieldTimer > 0) {
                if (!GameCanvas.showFps) {
                    // Status marks sit at fixed heights above the player: stun 70, poison 55, burn
                    // 80 pixels. The stun mark is hidden while GameCanvas.showFps is set.
                    paintStunMark(player.posX, player.posY - 70, shieldTimer, 500);
                }
            }
            if (poisonTimer > 0) {
                paintPoisonMark(player.posX, player.posY - 55, poisonTimer, 500);
            }
            if (burnTimer > 0) {
                paintBurnMark(player.posX, player.posY - 80, burnTimer, 500);
            }
            for (int i = 0; i < skillCooldowns.length; i++) {
                if (skillCooldowns[i] > 0) {
                    skillCooldowns[i]--;
                }
            }
        }
        // Combat is resolved here in the draw pass, and it runs even while frozen, after the world
        // has been painted and before the interface layers.
        checkCollisions();
        drawPickups(graphics);
        paintPopups();
        paintLayers(graphics, TileMapView.scrollX, TileMapView.scrollY);
        // The bottom bar is drawn 295 pixels below the top of the view.
        paintBottomBar(graphics, TileMapView.scrollX, TileMapView.scrollY + 295);
        drawFadeOut(TileMapView.scrollX, TileMapView.scrollY, 9000);
        paintFade(TileMapView.scrollX, TileMapView.scrollY, 9000);
    }

    public void afterUpdate(boolean flag) {}

    public void update() {
        if (freezeFrames < 1) {
            updateActors();
            updateNpcs();
            // GameCanvas.showFps is cleared only once the stun timer has reached 0, on a later
            // update() than the one that lowered it to 0.
            if (shieldTimer > 0) {
                shieldTimer--;
            } else {
                GameCanvas.showFps = false;
            }
            if (cooldownTimer > 0) {
                cooldownTimer--;
            }
            if (poisonTimer > 0) {
                poisonTimer--;
                // Damage falls only on ticks where the remaining time ends in 5. A 150-tick poison
                // hits at 145, 135 and so on down to 5, which is 15 hits of 2, or 30 hp in total.
                if (poisonTimer % 10 == 5) {
                    int percentDamage = player.maxHealth * 2 / 100;
                    int damage = 2;
                    player.health -= damage;
                    showDamage(0, damage);
                }
            }
            if (burnTimer > 0) {
                burnTimer--;
                // A 100-tick burn hits at 95, 85 and so on down to 5, which is 10 hits of 3, or 30
                // hp in total.
                if (burnTimer % 10 == 5) {
                    int percentDamage = player.maxHealth * 3 / 100;
                    int damage = 3;
                    player.health -= damage;
                    showDamage(1, damage);
                }
            }
            if (actors != null) {
                // Respawning only runs when the slot array is exactly maxActors long and the level
                // is not paused. Any other length sets bossSpawned to 40.
                if (actors.length == maxActors) {
                    if (!paused && bossSpawned <= 20) {
                        respawnActors();
                    }
                } else {
                    bossSpawned = 40;
                }
            }
            if (effectTimer > 0) {
                effectTimer--;
                if (effectTimer <= 0) {
                    effectTimer = -1;
                    aiPaused = false;
                    gravityOn = false;
                }
            }
        }
        // The manager tick, the freeze countdown, player animation, the camera and the view all
        // run even while frozen. The game-over check waits until the freeze ends.
        audio.updateTasks();
        if (player.stateCode == 9 && freezeFrames < 1) {
            updateLevelLogic();
        }
        if (freezeFrames > 0) {
            freezeFrames--;
        }
        // State 10 is the scene state set by resetState(). During it the player is not updated but
        // is still animated.
        if (GameCanvas.currentState != GameCanvas.STATE_DIALOG) {
            player.update();
        }
        player.animate();
        updateCamera();
        view.update();
        afterUpdate(false);
    }

    void updateCamera() {
        // Any exception here, for example from a missing actor or effect slot, is caught so the
        // frame carries on. Only the current scene number is printed.
        try {
            switch (curScene) {
                case 1:
                    // In scenes 1 and 2, followActor keeps the camera 40 pixels left of actor 0.
                    // Other scenes use a fixed point or another target, and every scene falls back
                    // to following the player.
                    if (followActor) {
                        view.follow(actors[0].posX - 40, actors[0].posY, actors[0].faceLeft);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 2:
                    if (followActor) {
                        view.follow(actors[0].posX - 40, actors[0].posY, actors[0].faceLeft);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 6:
                    if (followActor) {
                        view.follow(900, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 14:
                    if (followActor) {
                        view.follow(npcs[1].posX + 40, npcs[1].posY, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 18:
                    if (followActor) {
                        view.follow(700, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 20:
                    if (followActor) {
                        view.follow(430, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 21:
                    if (followActor) {
                        view.follow(280, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 22:
                    if (followActor) {
                        view.follow(500, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 23:
                    if (followActor) {
                        view.follow(500, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 24:
                    if (followActor) {
                        view.follow(200, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 25:
                    if (followActor) {
                        view.follow(200, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                case 26:
                    if (followActor) {
                        view.follow(200, 300, true);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
                default:
                    if (followActor) {
                        // Scenes with no case of their own follow actor slot 2 when followActor is
                        // set.
                        view.follow(actors[2].posX, actors[2].posY, actors[2].faceLeft);
                        break;
                    }
                    view.follow(player.posX, player.posY, player.faceLeft);
                    break;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("scriptcurIndex::").append(curScene).toString());
        }
    }

    public void startPhase(int dialogId, byte dialogType) {
        // Switches GameCanvas into state 24 with a reset state clock. The dialog id is cut down to
        // a byte.
        GameCanvas.animTick = 0;
        GameCanvas.currentState = GameCanvas.STATE_STORY;
        GameCanvas.stateParam = dialogType;
        GameCanvas.storyIndex = (byte) dialogId;
        // actionCount counts every dialog and scene started through this class.
        actionCount++;
    }

    public void resetState(int sceneId) {
        GameCanvas.animTick = 0;
        // State 10 also stops update() from calling player.update() until something else changes
        // the state.
        GameCanvas.currentState = GameCanvas.STATE_DIALOG;
        GameCanvas.dialogGroup = (byte) sceneId;
        GameCanvas.dialogIndex = 0;
        gameCore.dialogScrolling = false;
        GameCanvas.dialogLineOffset = 0;
        actionCount++;
    }

    // Resolves hits between the player and every live actor.
    private void checkCollisions() {
        if (actors != null) {
            int length = actors.length;
            for (int i = 0; i < length; i++) {
                // An actor takes part only if it is alive, in none of the excluded states (8, 17,
                // 19, 43 to 46, 64, 65), and the player is alive and not in state 8, 17 or 19.
                if (actors[i].stateCode != 19 && actors[i].stateCode != 64 && actors[i].stateCode != 65 && actors[i].health > 0 && actors[i].stateCode != 17
                        && actors[i].stateCode != 19 && actors[i].stateCode != 64 && actors[i].stateCode != 65 && actors[i].stateCode != 43
                        && actors[i].stateCode != 44 && actors[i].stateCode != 45 && actors[i].stateCode != 46 && actors[i].stateCode != 8 && player.health > 0
                        && player.stateCode != 17 && player.stateCode != 19 && actors[i].stateCode != 64 && actors[i].stateCode != 65 && player.stateCode != 8) {
                    // The player's attack lands only in player state 10. The action picks the hit
                    // state passed to takeDamage: 52/53 give 17, 55 to 57 give 40, 60/61 give 43, and
                    // 63/64 give 44.
                    if (hitsEnemy(actors[i]) && player.stateCode == 10) {
                        if (player.animFrame != 52 && player.animFrame != 53) {
                            if (player.animFrame != 55 && player.animFrame != 56 && player.animFrame != 57) {
                                if (player.animFrame != 60 && player.animFrame != 61) {
                                    // The knock-up hit lands only once per actor, because
                                    // hitDone is set after it and is not cleared in this method.
                                    if ((player.animFrame == 63 || player.animFrame == 64) && !actors[i].hitDone) {
                                        actors[i].takeDamage(player.attackDamage, (byte) 44, actors[i].kind, true);
                                        actors[i].hitDone = true;
                                    }
                                } else if (player.stateCode != 44) {
                                    actors[i].takeDamage(player.attackDamage, (byte) 43, actors[i].kind, false);
                                }
                            } else if (player.stateCode != 44) {
                                actors[i].takeDamage(player.attackDamage, (byte) 40, actors[i].kind, false);
                            }
                        } else {
                            actors[i].takeDamage(player.attackDamage, (byte) 17, actors[i].kind, false);
                        }
                    }
                    // Being hit by the enemy is checked separately, so in the same frame the
                    // player can both hit an actor and be hit by it.
                    if (hitsPlayer(actors[i])) {
                        player.takeHit(actors[i].attackDamage, player.defense);
                        // Status effects depend on the enemy type: type 4 may stun, type 7 may
                        // poison, type 8 may burn, and type 13 stuns from its state 12 or poisons
                        // from its state 10. A new effect resets its timer instead of adding to
                        // it.
                        if (actors[i].kind == 4) {
                            if (randomChance(20)) {
                                shieldTimer = 150;
                            }
                        } else if (actors[i].kind == 7) {
                            if (randomChance(50)) {
                                poisonTimer = 150;
                            }
                        } else if (actors[i].kind == 13) {
                            if (actors[i].stateCode == 12) {
                                if (randomChance(20)) {
                                    shieldTimer = 150;
                                }
                            } else if (actors[i].stateCode == 10 && randomChance(50)) {
                                poisonTimer = 150;
                            }
                        } else if (actors[i].kind == 8 && randomChance(20)) {
                            burnTimer = 100;
                        }
                    }
                }
            }
        }
    }

    public boolean isTouchingPlayer(Enemy enemy) {
        // Returns true only when the two boxes overlap, the enemy type is neither 15 nor 17, and
        // the enemy is in state 10.
        if (!GameUtil.rectsOverlapOffset(player.posX, player.posY, player.width, player.height, enemy.posX, enemy.posY, enemy.width, enemy.height)) {
            return false;
        }
        switch (enemy.kind) {
            case 15:
                return false;
            case 17:
                return false;
            default:
                if (enemy.stateCode == 10) {
                    return true;
                }
                return false;
        }
    }

    public boolean isSpecialTarget(Enemy enemy) {
        if (enemy.kind != 15 && enemy.kind != 16 && enemy.kind != 17 && enemy.kind != 18 && enemy.kind != 19) {
            if (enemy.stateCode != 10 && enemy.stateCode != 12 && enemy.stateCode != 13 && enemy.stateCode != 11) {
                return false;
            }
            return false;
        }
        return false;
    }

    /*
     * Keeps the combat and HUD state for a level. It runs hit tests between the static player and
     * enemies, holds ground pickups and their collection, and drives several short effects: float
     * texts, flying coins, number bubbles, a screen flash, one spawn effect and a popup. Each effect
     * has an add or start method that fills a fixed slot and sets its active flag. A per-frame draw or
     * update method advances the effect's counter and clears the flag, so that method must run every
     * frame for the effect to end. Enemy spawning needs actors to be set.
     */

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
     * Public and static, so the total carries across Game instances. Scene 8 adds 1000 at its tick
     * 7: from the starting 100 that gives 1100.
     */
    /**
     * Running money total; collected special pickups add to it and drawGoldCounter shows it.
     */
    public static int bonusPoints = 100;
	
	/**
	 * Source rectangles {x, y, w, h} for the three stat bars; paintLayers scales only the width.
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
	
	/**
	 * Set to 10 when a flying coin arrives; while above zero the tag frame cycles through the last
	 * three bodyRects instead of the first four.
	 */
	static int coinFlashTimer = 0;
	
	
	/**
	 * Recomputed on each updateSpawns call as the number of entities not in state 19 or 64.
	 */
	int activeCount = 0;
	
	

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
	  public boolean hitsEnemy(Enemy enemy) {
	    if (actors == null) {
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
	   * Mirror of hitsEnemy: the enemy's front box against the player's back box. Enemies
	   * in state 19, 64 or 65 never hit.
	   */
	  public boolean hitsPlayer(Enemy enemy) {
	    if (actors == null) {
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
	          player.health = player.maxHealth;
	          events.removeElementAt(size);
	          return true;
	        } else if (pickup[2] == -2) {
	          player.energy = player.maxEnergy;
	          events.removeElementAt(size);
	          return true;
	        } else if (pickup[2] == -3) {
	          // For example, at difficultyLevel 2 this adds twice a value drawn by
	          // randomRange(1, 3).
	          reward = randomRange(1, player.difficultyLevel + 1) * 2;
	          bonusPoints += reward;
	          events.removeElementAt(size);
	          return true;
	        } else {
	          byte slot = Inventory.countUsed(Inventory.bagSlots);
	          // countUsed returning the array length means the inventory is full; the pickup
	          // then stays on the ground and false is returned.
	          if (slot == Inventory.bagSlots.length) {
	            return false;
	          }
	          Inventory.markSlot(slot, Inventory.bagSlots, (byte) pickup[2], (byte) pickup[3]);
	          // Queues a kind-20 draw op that carries the item id and value so the gain can be
	          // shown.
	          spawnEffect(0, 0, (byte) 20, 0, pickup[2], pickup[3]);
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
	  public void paintLayers(Graphics graphics, int x, int y) {
	    if (player.health >= player.maxHealth) {
           player.health = player.maxHealth;
        }
	    if (player.energy >= player.maxEnergy) {
           player.energy = player.maxEnergy;
        }
	    GameCanvas.drawNumberCentered(145, player.difficultyLevel, x + 62, y + 10, 8, 2, 36, 4000, 8, 0);
	    RenderUtil.enqueueImageAt(85, x, y, 20, (byte) 0, 4000);
	    // Bar width is the full 69 px scaled by the ratio. For example, health 30 of 60 gives 69 *
	    // 30 / 60 = 34 px, since the integer division truncates.
	    RenderUtil.enqueueRectBox(110, x + 40, y + 11, frameRects4[0][0], frameRects4[0][1], frameRects4[0][2] * player.health / player.maxHealth, frameRects4[0][3], 20, (byte)0, 5001);
	    RenderUtil.enqueueRectBox(110, x + 40, y + 19, frameRects4[1][0], frameRects4[1][1], frameRects4[1][2] * player.energy / player.maxEnergy, frameRects4[1][3], 20, (byte)0, 5001);
	    RenderUtil.enqueueRectBox(110, x + 40, y + 27, frameRects4[2][0], frameRects4[2][1], frameRects4[2][2] * player.soulExp / player.visibleTimer, frameRects4[2][3], 20, (byte)0, 5001);

	    drawGoldCounter(x + 40, y + 36, 5000, false);
	    drawScoreTag(x + origin[0], y + origin[1] - 20, 5000, false);
	  }
	
	  void drawGoldCounter(int x, int y, int z, boolean f) {
	    RenderUtil.enqueueImageAt(82, x, y, 17, (byte)0, z + 2);
        Inventory.drawButton(7, bonusPoints, x + 14, y + 2, z, 20, true);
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
	
	  public void paintBottomBar(Graphics graphics, int x, int y) {
	      RenderUtil.enqueueIntBox(114, x, y, frameSprites[5], 20, (byte)0, 500);
	      // Same sprite as the left corner, placed 185 px to the right with flip 1 to form the
	      // opposite corner.
	      RenderUtil.enqueueIntBox(114, x + 185, y, frameSprites[5], 20, (byte)1, 500);
	      RenderUtil.enqueueIntBox(114, x + 5, y + 5, frameSprites[3], 20, (byte)0, 501);
	      RenderUtil.enqueueIntBox(114, x + 208, y + 5, frameSprites[0], 20, (byte)0, 501);
	      Inventory.drawQuickSlots(x + 54, y - 2, 500, true, true);
	  }
	
	  /**
	   * Slot 4 is the animation tick that drawPickups advances; slots past 4 stay zero.
	   */
	  public void spawnFloatingText(int x, int y, int id, int value) {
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
	        Inventory.drawFrameAlt(pickup[0], pickup[1], pickup[2], pickup[1] + 5, false);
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
	  public boolean isDialogOpen() {
		int pickW = 18;
		int pickH = 18;
	    for (int i = 0; i < events.size(); i++) {
	      int[] pickup = (int[]) events.elementAt(i);
	      if (GameUtil.rectsOverlapOffset(player.posX, player.posY, player.width, player.height - 2, pickup[0], pickup[1], pickW, pickH)) {
	        if (pickup[2] == -1) {
	          bonusPoints += pickup[3];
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
	  public static void paintBullets() {
	    for (int i = 0; i < floatTexts.length; i++) {
	      if (floatTexts[i][5] == 1) {
	        floatTexts[i][3] = floatTexts[i][3] + 5;
	        String str = "";
	        // For id -2 the value indexes the skill text table; for -1 it is printed as a number;
	        // other ids look up a name through itemData.
	        if (floatTexts[i][2] == -2) {
	          str = new StringBuffer().append("获得宠物：").append(GameCanvas.ui.skillTexts[floatTexts[i][4]][0]).toString();
	        } else if (floatTexts[i][2] == -1) {
	          str = new StringBuffer().append("金钱+").append(floatTexts[i][4]).toString();
	        } else {
	          str = new StringBuffer().append("").append(Inventory.itemNames2[Inventory.itemData[floatTexts[i][2]][0]]).toString();
	        }
	        RenderUtil.drawText((byte)4, str, floatTexts[i][0], floatTexts[i][1] - floatTexts[i][3], 17, textColor(floatTexts[i][2]), 1000);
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
	  public void spawnFloatingNumber(int x, int y, int amount) {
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
	  public static void paintExplosions() {
	    for (int i = 0; i < cells.length; i++) {
	      if (cells[i][4] == 1) {
	        // coins fly from their start point towards the counter in 20 steps
	        int stepX = (cells[i][0] - (origin[0] + 20 + TileMapView.scrollX)) / 20 * cells[i][2];
	        int stepY = (cells[i][1] - (origin[1] + TileMapView.scrollY)) / 20 * cells[i][2];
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
	  public void showDamage(int kind, int value) {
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
	  public static void paintDrops() {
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

	  void paintPoisonMark(int x, int y, int z, int z0) {
	      RenderUtil.enqueueIntBox(84, x, y, tierSprites[z % 3], 17, (byte)0, z0);
	  }

	  void paintStunMark(int x, int y, int z, int z0) {
	      // Frame z % 2 alternates while the offset steps every two ticks through six positions.
	      // For example, z = 5 uses offsets2[2], giving x + 14, y - 6, and frame 1.
	      RenderUtil.enqueueIntBox(253, x + offsets2[(z / 2) % 6][0] + 7, y + offsets2[(z / 2) % 6][1], frameRects[z % 2], 17, (byte)0, z0);
	  }

	  void paintBurnMark(int x, int y, int z, int z0) {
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
	  public static void paintHitSparks() {
	    if (flashState[1] == 1) {
	      if (flashState[0] % 2 == 0) {
	        drawUniformQuadrants(7, TileMapView.scrollX, TileMapView.scrollY, 2000);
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
	  
	  public void paintNotices() {
	    if (spawnEffect[5] == 1) {
	      // Each frame is drawn twice with flips 0 and 1 and anchors 40 and 36, forming two halves
	      // that mirror each other about the spawn point.
	      RenderUtil.enqueueIntBox(49, spawnEffect[0], spawnEffect[1], frameRects2[spawnEffect[2]], 40, (byte)0, 2000);
	      RenderUtil.enqueueIntBox(49, spawnEffect[0], spawnEffect[1], frameRects2[spawnEffect[2]], 36, (byte)1, 2000);
	      spawnEffect[2]++;
	      // After the seven frames the entity is placed at the spawn point, given the stored state
	      // and full health, and aimed at the player's current position.
	      if (spawnEffect[2] >= frameRects2.length) {
	        if (this.actors != null) {
	          this.actors[spawnEffect[3]].posX = spawnEffect[0];
	          this.actors[spawnEffect[3]].posY = spawnEffect[1];
	          this.actors[spawnEffect[3]].setState((byte) spawnEffect[4]);
	          this.actors[spawnEffect[3]].health = this.actors[spawnEffect[3]].maxHealth;
	          this.actors[spawnEffect[3]].targetX = player.posX;
	          this.actors[spawnEffect[3]].targetY = player.posY;
	        }
	        spawnEffect[5] = 0;
	      }
	    }
	  }
	  
	  /**
	   * Runs only after more than ten calls since the last spawn, and only while fewer than
	   * maxActors entities are active. It wakes at most one state-64 entity per call by moving it
	   * to 65 and starting the spawn effect with state 9.
	   */
	  public void updateSpawns() {
	    this.activeCount = 0;
	    this.spawnTimer++;
	    if (this.actors != null && this.spawnTimer > 10) {
	      for (int i = 0; i < this.actors.length; i++) {
	        if (this.actors[i].stateCode != (byte) 19 && this.actors[i].stateCode != (byte) 64) {
	          this.activeCount = this.activeCount + 1;
	        }
	      }
	      if (this.activeCount < this.maxActors) {
	        for (int i = 0; i < this.actors.length; i++) {
	          if (this.actors[i].stateCode == (byte) 64) {
	            int spawnX;
	            int spawnY;
	            // Kinds 15 to 19 appear where they already stand. Other kinds get a random x
	            // across the 240 px view and a y between 230 and 270.
	            if (this.actors[i].kind == (byte) 15 || this.actors[i].kind == (byte) 16 || this.actors[i].kind == (byte) 17 || this.actors[i].kind == (byte)18 || this.actors[i].kind == (byte)19) {
	              spawnX = this.actors[i].posX;
	              spawnY = this.actors[i].posY;
	            } else {
	              spawnX = randomRange(TileMapView.scrollX, TileMapView.scrollX + 240);
	              spawnY = randomRange(230, 270);
	            }
	            this.actors[i].stateCode = (byte) 65;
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
	    this.actors[i].stateCode = (byte) 65;
	    beginSpawn(x, y, i, z0);
	    this.spawnTimer = 0;
	  }
	  
	  /**
	   * The frame indexes barRects, so it must be 0, 1 or 2.
	   */
	  public void showFailure(int frame) {
	    popupState[1] = 0;
	    popupState[0] = frame;
	    popupState[2] = 1;
	  }
	  
	  void paintPopups() {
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

    /*
     * Queues short frame-by-frame visual effects and advances them once per drawEffects call, with the
     * static state the effects read or set. Each queued int array carries its own frame counter in
     * slot 2. drawEffects picks a per-type frame table, draws the current frame through the helper
     * draw methods, RenderUtil or GameCanvas, and then increments the counter. When the counter
     * reaches the table length the entry is removed. The static tables data, cache, frameOffsets,
     * imageBytes, audioBytes and fontBytes are shared by every case and are rebuilt for each entry.
     * Some effects also set state elsewhere on a given frame or when they finish:
     * TileMapView.shakeTimer, GameMIDlet.frameDelay, aiPaused, effectTimer, or a snapshot of the
     * player's position.
     */


 
  

 /**
  * Per-entry frame table for the current case, mapping the frame counter to a pose index; its
  * length also sets how many calls the effect lasts.
  */
 static byte[] data = null;
		/**
		 * Per-frame x/y offset pairs used by types 76, 77, 81, 86 and 87, indexed by the frame
		 * counter.
		 */
		static int[][] frameOffsets = null;
		/**
		 * Boxes of four shorts passed to RenderUtil.enqueueShortBox, selected through data or
		 * directly by the frame counter.
		 */
		static short[][] cache = null;		
		/**
		 * Despite the names, these three tables are only used as per-frame offset tables (cases 44
		 * and 45), not for image, audio or font data.
		 */
		static byte[] imageBytes = null;
		/**
		 * Set only by type 102, together with effectTimer, when that entry is consumed.
		 */
		public static boolean aiPaused = false;
    /**
     * Vertical offset captured at step 5 of effect value 2. It is reused unchanged for every later
     * frame of that effect.
     */
		/**
		 * Latched by type 75 on its sixth frame so later frames keep a fixed vertical position.
		 */
		int cursor2 = 0;
    /**
     * Together with cachedOriginY, holds the player position recorded when effect value 3 or 7
     * finishes.
     */
		/**
		 * When many effect types finish, they copy the player's current position into this field
		 * and cachedOriginY.
		 */
		int cachedOriginX;

		  // Each queued entry: [0]=x, [1]=y, [2]=frame, [3]=effect type, [4]=facing (0 = flipped)
		  public void drawEffects(Graphics g) {
		        // Walks from the end so that removeElementAt(i) shifts only entries that were
		        // already handled this call.
		        for (int i = pendingEffects.size() - 1; i >= 0; i--) {
		            int[] effectData = (int[]) pendingEffects.elementAt(i);
		            // Clears the shared tables so that no case sees tables left over from the
		            // previous entry; a case that does not assign a table leaves it null.
		            data = null; frameOffsets = null; cache = null;
		            imageBytes = null; audioBytes = null; fontBytes = null;
		            // Facing 0 counts as flipped; the flag is passed to some draw methods and
		            // mirrors x offsets in cases 44, 75, 86 and 87.
		            boolean flip = (effectData[4] == 0);

		            // Unknown types fall through to default without advancing or removing, so such
		            // an entry stays queued and is revisited on every call.
		            switch (effectData[3]) {

		                case 8: {  
		                    // Eight frames draw labels 0 to 3, each held for two calls, and
		                    // drawLabel is always called with false.
		                    data = new byte[8]; data[0]=0; data[1]=0; data[2]=1; data[3]=1; data[4]=2; data[5]=2; data[6]=3; data[7]=3;
		                    drawLabel(effectData[0], effectData[1], data[effectData[2]], false);
		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); effectData[2] = 0; }
		                    break;
		                }
		                // A quest message for 20 calls: slot 5 is the task and slot 6 the category
		                // of Inventory.showTaskMessage (3 a task started, 4 a task done).
		                case 13: {
		                    GameCanvas.ui.showTaskMessage(effectData[0], effectData[1], effectData[5], effectData[6]);
		                    if (++effectData[2] == 20) pendingEffects.removeElementAt(i);
		                    break;
		                }
		                // Rises 6 pixels per call and is removed after 4 calls, ending 24 pixels
		                // above its start, while drawing the number held in slot 5.
		                case 21: {  
		                    effectData[1] -= 6;
		                    GameCanvas.drawNumber(147, effectData[5], effectData[0], effectData[1], 14, 1, 36, effectData[6]+500, 21, 0);
		                    if (++effectData[2] == 4) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 22: {  
		                    // Pose sequence 0, 1, 2 and then 2 held for five more calls, so the
		                    // effect lasts 8 calls and rises 4 pixels per call. The same box is
		                    // enqueued twice, the second 50 pixels to the right with its flag
		                    // argument set to 1.
		                    cache = new short[][] {{0,0,17,29},{0,30,34,56},{34,0,49,78}}; data = new byte[]{0,1,2,2,2,2,2,2};
		                    RenderUtil.enqueueShortBox(0x00F9, effectData[0], effectData[1], cache[data[effectData[2]]], 40, (byte)0, effectData[6]);
		                    RenderUtil.enqueueShortBox(0x00F9, effectData[0] + 50, effectData[1], cache[data[effectData[2]]], 36, (byte)1, effectData[6]);
		                    effectData[1] -= 4;
		                    if (++effectData[2] == data.length) pendingEffects.removeElementAt(i);
		                    break;
		                }
		                case 23: {  
		                    // Cycles boxes 0 to 4 four times over 20 calls. The extra image is
		                    // placed frame*3+50 above the anchor, so on frame 19 it sits 107
		                    // pixels up.
		                    cache = new short[][] {{0,47,20,35},{20,36,21,46},{42,11,21,71},{68,2,20,80},{90,17,20,64}}; data = new byte[]{0,1,2,3,4,0,1,2,3,4,0,1,2,3,4,0,1,2,3,4};
		                    RenderUtil.enqueueShortBox(0x00FA, effectData[0], effectData[1], cache[data[effectData[2]]], 40, (byte)0, effectData[6]);
		                    RenderUtil.enqueueShortBox(0x00FA, effectData[0], effectData[1], cache[data[effectData[2]]], 36, (byte)1, effectData[6]);
		                    RenderUtil.enqueueImageAt(0x00FB, effectData[0], effectData[1] - effectData[2]*3 - 50, 33, (byte)0, effectData[6]);
		                    if (++effectData[2] == data.length) pendingEffects.removeElementAt(i);
		                    break;
		                }
		                
		                case 27: {
		                    // The first number is placed relative to the scroll position rather
		                    // than the entry: 160 right and 100 down from scrollX/scrollY. Its
		                    // fourth argument is 0 on the first call and 57 after that.
		                    RenderUtil.enqueueRectBox(0x45, TileMapView.scrollX + 240 - 80, TileMapView.scrollY + 100, effectData[2]==0?0:57, 0, 57, 51, 36, (byte)0, effectData[6]+300);

		                    // The second number climbs 5 pixels per frame from 30 above the
		                    // anchor, so on frame 5, the last of 6 calls, it is 55 up.
		                    GameCanvas.drawNumber(148, effectData[5], effectData[0], effectData[1] - 30 - effectData[2] * 5, 31, 1, 36, effectData[6]+500, 46,0);
		
		                    if (++effectData[2] == 6) { pendingEffects.removeElementAt(i) ; }
		                    break;
		                }

		                case 35: {
		                    // Here cache is indexed directly by the frame counter; data only fixes
		                    // the length of 4. The flag is 0 when flipped and 1 otherwise.
		                    cache = new short[][] {{0,0,53,88},{53,0,77,103},{130,0,122,115},{0,105,142,137}}; data = new byte[]{0,1,2,3};
		                    RenderUtil.enqueueShortBox(0x42, effectData[0], effectData[1], cache[effectData[2]], 3, flip?(byte)0:(byte)1, player.posY+10);

		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 36: {
		                    // The boxes are centred horizontally at scrollX + 120 and ignore the
		                    // entry's x. They step through sizes 0, 1, 2, 3, 2, 1, 0 over 7 calls.
		                    cache = new short[][] {{0,0,240,2},{0,3,240,3},{0,7,240,9},{0,17,240,11}}; data = new byte[]{0,1,2,3,2,1,0};
		                    RenderUtil.enqueueShortBox(0x43, TileMapView.scrollX + 240 / 2, effectData[1], cache[data[effectData[2]]], 3, (byte)0, player.posY+10);

		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                
		                case 40: {
		                    // Seventeen zeros hold ring frame 0 for 17 calls.
		                    data = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};      

		                    drawRingGlow(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                
		                case 44: {
		                    // Offsets are subtracted from the anchor. When flipped, x uses
		                    // audioBytes, otherwise fontBytes, and y always uses imageBytes. The
		                    // entry is removed after 3 calls, so only the first three slots of
		                    // each table are read. For example, frame 1 flipped draws panel 1 at
		                    // x-3, y.
		                    data = new byte[]{0,1,0,4,2,3,4,5,6,7}; audioBytes = new byte[]{0,3,0,12,22,25,12,28,28,10};
		                    imageBytes = new byte[]{0,0,0,20,12,37,20,-8,-8,0}; fontBytes = new byte[]{0,3,0,-8,10,-13,-8,35,25,46};

		                    drawPanel(flip ? effectData[0] - audioBytes[effectData[2]] : effectData[0] - fontBytes[effectData[2]], effectData[1] - imageBytes[effectData[2]], data[effectData[2]], flip, player.posY+10);

		                    if (++effectData[2] == 3) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 45: {
		                    // Eight plate frames, each offset by its own table entry. For example,
		                    // frame 1 draws at x+5, y-5, and frame 6 at x-20, y-13.
		                    data = new byte[]{0,1,2,3,4,5,6,7}; audioBytes = new byte[]{5,-5,3,3,8,10,20,5}; imageBytes = new byte[]{3,5,15,15,18,10,13,5};
		                    drawPlate(effectData[0] - audioBytes[effectData[2]], effectData[1] - imageBytes[effectData[2]], data[effectData[2]], flip, player.posY+10);

		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 46: {
		                    // The counter runs to 72 but is halved before indexing, so each pose
		                    // holds two calls and only the first 36 entries (the 0, 1, 2, 1 pulse)
		                    // are ever read.
		                    data = new byte[]{0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,1,2,1,0,0,0,0};

                    drawPulse(effectData[0], effectData[1], data[effectData[2] / 2], effectData[1] + 20);

		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 48: {
		                    data = new byte[]{3,3,4,4,5,5,6,6,3,3,4,4,5,5,6,6,3,2,0};
		                    drawWalker(effectData[0], effectData[1], data[effectData[2]], flip, effectData[1]);

		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                
		                case 49: {
		                    // 43 calls in total. Pose 25 fills the last seven slots, so
		                    // effectPhase is set to 2 on each of those final calls.
		                    data = new byte[]{0,1,2,3,4,5,6,7,8,9,10,4,5,6,7,8,9,10,11,12,13,14,15,16,16,16,16,16,17,18,19,20,21,22,23,24,25,25,25,25,25,25,25}; drawBossFrame(effectData[0], effectData[1], data[effectData[2]], flip, effectData[1]);

		                    if (data[effectData[2]] == 25) { TileMapView.shakeTimer = 2; }
		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 50: {
		                    // Each pose is held two calls, and removal happens when the counter
		                    // reaches 18 (18/2 = 9).
		                    data = new byte[]{0,1,2,3,4,5,6,7,8}; byte[] data2 = {0,1};

		                    drawFloater(effectData[0], effectData[1], data[effectData[2] / 2], flip, effectData[1] + 150);

		                    // On counters 7 to 10 a second item is drawn 55 right and 150 down: 7
		                    // and 8 show item 0, and 9 and 10 show item 1.
		                    if (effectData[2] > 6 && effectData[2] < 11) { drawDualItem(effectData[0] + 55, effectData[1] + 150, data2[(effectData[2] - 7) / 2], effectData[1] + 150); }

		                    // Fires once, on the seventh call, before the counter is incremented.
		                    if (effectData[2] == 6) { TileMapView.shakeTimer = 3; }

		                    if (++effectData[2] / 2 == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 51: {
		                    data = new byte[]{0,1,2,3};

		                    // Four poses at two calls each, 8 calls in total, with a fixed last
		                    // argument of 100.
		                    drawSplitSprite(effectData[0], effectData[1], data[effectData[2] / 2], 100);

		                    if (++effectData[2] / 2 == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 53: {
		                    // Pose 2 is repeated, and each slot lasts two calls, so the effect
		                    // runs 14 calls; effectPhase becomes 2 on counter 3.
		                    data = new byte[]{0,1,2,2,3,4,5};

		                    drawPiece(effectData[0], effectData[1], data[effectData[2] / 2], flip, effectData[1] + 30);
		                    if (effectData[2] == 3) { TileMapView.shakeTimer = 2; }

		                    if (++effectData[2] / 2 == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 54: {
		                    // Uses pieces 6 to 9, following on from the numbers used by type 53,
		                    // over 12 calls, and sets effectPhase to 2 on counter 4.
		                    data = new byte[]{6,7,7,7,8,9};
		                    drawPiece(effectData[0], effectData[1], data[effectData[2] / 2], flip, effectData[1] + 30);
		                    if (effectData[2] == 4) { TileMapView.shakeTimer = 2; }

		                    if (++effectData[2] / 2 == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 55: {
		                    // Poses 0 to 3 cycle six times over 24 calls, drawn 5 right and 5 up
		                    // from the anchor.
		                    data = new byte[]{0,1,2,3,0,1,2,3,0,1,2,3,0,1,2,3,0,1,2,3,0,1,2,3};         
		                    drawEnemyHint(effectData[0]+5, effectData[1]-5, data[effectData[2]], effectData[1] + 65);

		                    // Finishing this effect also changes GameMIDlet.frameDelay to 70.
		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); GameMIDlet.frameDelay = 70; }
		                    break;
		                }
		                case 56: {
		                    // drawCharacterSet receives counter/2 directly; data only sets the
		                    // length, so the effect lasts 14 calls and sets effectPhase to 2 on
		                    // counter 5.
		                    data = new byte[]{0,1,2,3,4,5,6}; drawCharacterSet(effectData[0], effectData[1], effectData[2] / 2, effectData[1] + 30);

		                    if (effectData[2] == 5) { TileMapView.shakeTimer = 2; }
		                    if (++effectData[2] / 2 == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
                        case 57: {
                            // Poses 0 to 3 are each held two calls, three times over, and then
                            // poses 4 to 11 follow at two calls each, for 40 calls in total.
                            data = new byte[]{0,0,1,1,2,2,3,3,0,0,1,1,2,2,3,3,0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11}; drawAvatar(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 58: {
                            // Three calls showing items 16, 17 and 18; on completion the player's
                            // position is snapshotted into the cached origin fields.
                            data = new byte[]{16,17,18}; drawPetItem(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 59: {
                            // The index is counter/2, so each slot holds two calls and the effect
                            // ends when the counter reaches 16.
                            data = new byte[]{4,5,0,0,0,1,2,3};
                            // Slots 3 and 4 (counters 6 to 9) drop the weapon by (slot-2)*70. For
                            // example, counter 8 gives slot 4, pose 0, drawn 140 pixels below the
                            // anchor.
                            if (effectData[2]/2 > 2 && effectData[2]/2 < 5)
                                drawWeapon(effectData[0], effectData[1] + (effectData[2]/2-2)*70, data[effectData[2]/2], effectData[1]);
                            else drawWeapon(effectData[0], effectData[1], data[effectData[2]/2], effectData[1]);

                            if (++effectData[2]/2 == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 63: {
                            // Six icons at two calls each, 12 calls in total, with 1000 added to y
                            // for the last argument.
                            data = new byte[]{0,1,2,3,4,5}; drawIcon(effectData[0], effectData[1], data[effectData[2]/2], effectData[1]+1000);

                            if (++effectData[2]/2 == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 64: {
                            cache = new short[][] {{0,0,50,34},{51,0,77,47},{0,48,91,59},{0,108,128,89}}; data = new byte[]{0,1,2,3};
                            RenderUtil.enqueueShortBox(0x01, effectData[0], effectData[1], cache[data[effectData[2]]], 3, (byte)0, effectData[6]+500);

                            // Also nulls cache and data on finish; they are reset at the top of
                            // each iteration anyway.
                            if (++effectData[2] == data.length) { cache=null;data=null; pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 65: {
                            // drawBanner also receives the raw frame counter. The poses go 16, 17,
                            // 18 and back, each held two calls, over 10 calls.
                            data = new byte[]{16,16,17,17,18,18,17,17,16,16}; drawBanner(effectData[0], effectData[1], data[effectData[2]], effectData[1], effectData[2]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 66: {
                            // Seven crate frames, one per call, with the origin snapshot taken
                            // when it ends.
                            data = new byte[]{0,1,2,3,4,5,6}; drawCrate(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 67: {
                            // Three barrel poses, each held two calls.
                            data = new byte[]{0,0,1,1,2,2}; drawBarrel(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 68: {
                            // Eleven gate frames in order, one per call.
                            data = new byte[]{0,1,2,3,4,5,6,7,8,9,10}; drawGate(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 69: {
                            // Runs 0 to 4 once, then alternates 3 and 4 until 14 calls have
                            // passed.
                            data = new byte[]{0,1,2,3,4,3,4,3,4,3,4,3,4,3}; drawBadge(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 70: {
                            // Two poses held two calls each; the facing flag is passed through to
                            // drawFlyer.
                            data = new byte[]{0,0,1,1}; drawFlyer(effectData[0], effectData[1], data[effectData[2]], effectData[1], flip);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 71: {
                            // Three rock poses, each held two calls, over 6 calls.
                            data = new byte[]{0,0,1,1,2,2}; drawRock(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 72: {
                            // Alternates poses 0 and 1 in pairs over 11 calls; the position is not
                            // snapshotted when it ends.
                            data = new byte[]{0,0,1,1,0,0,1,1,0,0,1}; drawCoin(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 73: {
                            // Four turret frames, one per call.
                            data = new byte[]{0,1,2,3}; drawTurret(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 74: {
                            // Three launcher frames, one per call.
                            data = new byte[]{0,1,2}; drawLauncher(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 75: {
                            // The horizontal spread grows by 10 per frame, subtracted from x when
                            // flipped and added otherwise.
                            data = new byte[]{0,0,0,1,1,2,3,0,1,2,3,0,1,2,3,0,1,2,3}; int spread = effectData[2]*10;
                            int baseY;
                            // On frame 5 the drop is latched so that y + baseY equals the player's
                            // y minus 25 at that moment, and it stays there while the player
                            // moves. Before that the drop is frame*20; for example, frame 3
                            // unflipped draws at x+30, y+60.
                            if (effectData[2] == 5) cursor2 = player.posY - effectData[1] - 25;
                            baseY = effectData[2] < 5 ? effectData[2] * 20 : cursor2;
                            drawPickup(effectData[0] - (flip?spread:-spread), effectData[1]+baseY, data[effectData[2]], flip, effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 76: {
                            // Frames 0 and 1 use fixed offsets. Frame 2 moves halfway toward the
                            // player and 62 up, and frame 3 moves one and a half times the gap and
                            // 86 up. For example, with the player 100 right and 40 below, frame 2
                            // is offset (50, -42) and frame 3 is offset (150, -26). Integer
                            // division truncates odd gaps.
                            data = new byte[]{0,1,2,3}; frameOffsets = new int[][]{{0,0},{-7,-4},{(player.posX-effectData[0])/2,(player.posY-effectData[1])/2-62},{(player.posX-effectData[0])*3/2,(player.posY-effectData[1])*3/2-86}};
                            drawHazard(effectData[0]+frameOffsets[effectData[2]][0],effectData[1]+frameOffsets[effectData[2]][1],data[effectData[2]],effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 77: {
                            // Hazard frames 4 to 11 continue the numbers used by type 76, each
                            // with its own fixed offset pair, and 200 is added to y for the last
                            // argument.
                            data = new byte[]{4,5,6,7,8,9,10,11}; frameOffsets = new int[][]{{17,24},{0,0},{0,2},{4,7},{25,32},{25,24},{19,16},{19,16}};
                            drawHazard(effectData[0]+frameOffsets[effectData[2]][0],effectData[1]+frameOffsets[effectData[2]][1],data[effectData[2]],effectData[1]+200);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 78: {
                            // Two side-item poses, each held two calls.
                            data = new byte[]{0,0,1,1}; drawSideItem(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 79: {
                            // Alternates poses 1 and 2 twice, then holds 0 for two calls, repeated
                            // three times over 18 calls.
                            data = new byte[]{1,2,1,2,0,0,1,2,1,2,0,0,1,2,1,2,0,0}; drawHeadItem(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 80: {
                            // The pattern 0, 1, 0, 2 repeats four times over 16 calls.
                            data = new byte[]{0,1,0,2,0,1,0,2,0,1,0,2,0,1,0,2}; drawLegItem(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 81: {
                            // Only the first call is raised 80 pixels; the remaining five frames
                            // draw at the anchor.
                            data = new byte[]{0,0,1,2,3,4}; frameOffsets = new int[][]{{0,-80},{0,0},{0,0},{0,0},{0,0},{0,0}};
                            drawArmItem(effectData[0]+frameOffsets[effectData[2]][0],effectData[1]+frameOffsets[effectData[2]][1],data[effectData[2]],effectData[1]+200);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 83: {
                            // Fourteen bag frames in order; facing is ignored and false is always
                            // passed.
                            data = new byte[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13}; drawBagItem(effectData[0], effectData[1], data[effectData[2]], false, effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 84: {
                            // Seven button frames; the facing flag is passed through.
                            data = new byte[]{0,1,2,3,4,5,6}; drawButton(effectData[0], effectData[1], data[effectData[2]], effectData[1], flip);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 85: {
                            // easeCamera steps 0 to 4 three times over 15 calls, with the origin
                            // snapshotted at the end.
                            data = new byte[]{0,1,2,3,4,0,1,2,3,4,0,1,2,3,4}; easeCamera(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 86: {
                            // The x offset is mirrored by facing: added when flipped, subtracted
                            // otherwise. The first call uses pose 1 at (52, 10), and the next two
                            // use pose 0 at (33, 47).
                            data = new byte[]{1,0,0}; frameOffsets = new int[][]{{52,10},{33,47},{33,47}};
                            if (flip) drawFrame(effectData[0]+frameOffsets[effectData[2]][0],effectData[1]+frameOffsets[effectData[2]][1],data[effectData[2]],effectData[1],flip);
                            else drawFrame(effectData[0]-frameOffsets[effectData[2]][0],effectData[1]+frameOffsets[effectData[2]][1],data[effectData[2]],effectData[1],flip);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 87: {
                            // Follows the same mirrored pattern as type 86. Pose 3 starts 100
                            // across and 20 up, then pose 2 is held at (40, 22).
                            data = new byte[]{3,2,2}; frameOffsets = new int[][]{{100,-20},{40,22},{40,22}};
                            if (flip) drawFrameAlt(effectData[0]+frameOffsets[effectData[2]][0],effectData[1]+frameOffsets[effectData[2]][1],data[effectData[2]],effectData[1],flip);
                            else drawFrameAlt(effectData[0]-frameOffsets[effectData[2]][0],effectData[1]+frameOffsets[effectData[2]][1],data[effectData[2]],effectData[1],flip);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 88: {
                            // Poses 0 and 1 alternate twice, then 2 to 5 follow, with pose 5 held
                            // for the last two calls.
                            data = new byte[]{0,1,0,1,0,2,3,4,5,5}; drawCharm(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); cachedOriginX = player.posX; cachedOriginY = player.posY; }
                            break;
                        }
                        case 89: {
                            // Poses 0 to 4 are held two calls each, and pose 5 is held for the
                            // final six calls.
                            data = new byte[]{0,0,1,1,2,2,3,3,4,4,5,5,5,5,5,5}; drawRing(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 90: {
                            // The slot drops in from 100 above, moving 40 down per call for three
                            // calls, and then settles around 40 below while poses 1 to 3 play.
                            data = new byte[]{0,0,0,1,2,3}; short[] offsets = {-100,-60,-20,44,37,42};
                            drawSlot(effectData[0], effectData[1]+offsets[effectData[2]], data[effectData[2]], effectData[1]+1000);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 100: {
                            // drawBootsLarge is given the raw counter; the four zeros only set the
                            // duration to 4 calls.
                            data = new byte[]{0,0,0,0}; drawBootsLarge(effectData[0], effectData[1], flip, effectData[2], effectData[1]+100);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 101: {
                            // 25 calls: poses 0 to 3 twice at two calls each, then 4 to 12 at one
                            // call each.
                            data = new byte[]{0,0,1,1,2,2,3,3,0,0,1,1,2,2,3,3,4,5,6,7,8,9,10,11,12}; drawStepFrame(effectData[0], effectData[1], flip, data[effectData[2]], effectData[1]+100);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 102: {
                            // Draws nothing. It removes itself on the first call and records
                            // completion, with effectTimer read from Inventory.spawnTable row 1 at
                            // the reward count for the current cursor.
                            pendingEffects.removeElementAt(i);
                            aiPaused = true;
                            effectTimer =  Inventory.spawnTable[1][Inventory.rewardCounts[Inventory.cursorIndex]];
                            break;
                        }
                        case 103: {
                            // Pose 0 once, then 1, 2 and 3 cycle six times over 19 calls.
                            data = new byte[]{0,1,2,3,1,2,3,1,2,3,1,2,3,1,2,3,1,2,3}; drawEntityLayer(effectData[0], effectData[1], data[effectData[2]], effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 104: {
                            // Fourteen feedback frames in order; facing is passed through.
                            data = new byte[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13}; drawAttackFeedback(effectData[0], effectData[1], data[effectData[2]], flip, effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }
                        case 105: {
                            // Poses 32 and 33 are each held two calls, and 34 is held three, over
                            // 7 calls.
                            data = new byte[]{32,32,33,33,34,34,34}; drawAttackFeedbackAlt(effectData[0], effectData[1], data[effectData[2]], flip, effectData[1]);

                            if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
                            break;
                        }

                        default: break;
                    }
                }
            }

    /*
     * Queues sprite frames for timed item and attack effects, and resolves the hits those effects make
     * in the same call. Each drawing method takes a source rectangle from a local table by frame index
     * and passes it to RenderUtil.enqueueIntBox. Several methods then walk the actors array, skip
     * actors whose stateCode is 19, 64 or 65, and call takeDamage on those whose backBox overlaps a
     * fixed area. updateEffects drives the queued effects: it uses the third int of an entry as a
     * frame counter and calls the drawing methods once per frame. The static player and gameCore, and
     * the actors array if hits are wanted, must be set before any of this runs, because player and
     * gameCore are never null-checked.
     */

    /**
     * Set, together with effectTimer = 500, only when effect value 4 reaches its last frame.
     */
    public static boolean gravityOn = false;



    /**
     * Source rectangles shared by two methods: drawAttackZone indexes this table directly by
     * frame, and drawBarrage uses only entries 5 and 6, through the third column of its position
     * table plus 4.
     */
    int[][] spriteRects = {

            {0, 3, 99, 214},
            {104, 4, 123, 213},
            {238, 0, 139, 217},
            {7, 238, 161, 219},
            {173, 239, 188, 216},
            {367, 255, 39, 31},
            {365, 333, 41, 41}


    };

    /**
     * Frame of drawBarrage reduced to 0–7. Because it is a field rather than a local, a frame
     * index of 32 or more reuses the value left by the previous call.
     */
    int cursorX;



    /**
     * Player hit box last produced by computeBox. Every contact-checking draw overwrites it before
     * using it, so between calls it holds whatever the most recent piece computed.
     */
    /**
     * Player hit box as {x offset, y offset, width, height} from drawX and drawY. It is rebuilt by
     * drawButton (piece 5), drawHatItem, drawBanner, drawWeapon and drawSlotIndicator, and stays
     * null until one of them runs.
     */
    /**
     * Player box from the latest drawSlot call, as x and y offsets added to drawX and drawY,
     * followed by width and height.
     */
    int[] bounds = null;





    /**
     * Queues one of four rectangles at depth + 5, then rebuilds the player's box on every call,
     * whatever the frame, so bounds always matches the current animation frame.
     */
    void drawSlot(int centerX, int baseY, int frameIndex, int depth) {
        RenderUtil.enqueueIntBox(56, centerX, baseY, (new int[][]{{0, 0, 52, 100}, {52, 0, 142, 100}, {194, 0, 138, 100}, {332, 1, 160, 100}})[frameIndex], 33, (byte) 0, depth + 5);
        // Animation frames of 50 and above read the second box table, rebased to zero: frame 53
        // looks up entry 3 of spareBytesB. The facing flag is passed negated.
        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }
        // Frame 1 hurts the player when the player's box overlaps the slot area
        if (frameIndex == 1 && GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1], bounds[2], bounds[3], centerX - 25, baseY - 5, 50, 30)) {

            // The damage is stat 0 divided by six with integer division, so 125 gives 20 and
            // anything under 6 gives 0. Nothing here limits the rate, so the hit repeats on every
            // call while the boxes overlap.
            player.takeHit(player.getStat(0) / 6, player.defense);


        }
    }

    // Advances one pending effect by a frame and removes it after its last frame
    void updateEffects(int[] params, boolean direction, int index) {
        Object object = null;
        // The value at the selected inventory slot chooses the effect. params[0] and params[1] are
        // the anchor x and y, and params[2] is the frame that each case advances once per call.
        // Most cases draw their first four frames with drawBootsLarge at depth y + 100. A value
        // with no case leaves the counter unchanged and the entry in the queue.
        switch (Inventory.petIds[Inventory.cursorIndex]) {

            case 2:
                // The table length fixes this effect at 23 frames. Entries from index 4 on are the
                // frames passed to drawPickup.
                byte[] animFramesTwo = {0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    // From frame 4, each step moves all three pickups 10 pixels further along x:
                    // frame 7 is step 3, so x is the anchor plus 30.
                    int a = (params[2] - 4) * 10;
                    // At step 5 (frame 9) the offset is taken as the player's current posY minus
                    // the anchor y minus 25. Later frames keep that height even if the player
                    // moves.
                    if (params[2] - 4 == 5) cursor2 = player.posY - params[1] - 25;
                    // Before step 5 the first pickup moves 20 per step in y: at frame 6 (step 2)
                    // it sits at anchor x + 20, anchor y + 40.
                    int b = params[2] - 4 < 5 ? (params[2] - 4) * 20 : cursor2;
                    drawPickup(params[0] + a, params[1] + b, animFramesTwo[params[2]], !direction, params[1]);
                    // Before step 5 the other two pickups move only one pixel per step. From step
                    // 5 on they sit 20 above and 20 below the first pickup.
                    b = params[2] - 4 < 5 ? params[2] - 4 : cursor2 - 20;
                    drawPickup(params[0] + a, params[1] + b, animFramesTwo[params[2]], !direction, params[1]);

                    b = params[2] - 4 < 5 ? params[2] - 4 : cursor2 + 20;
                    drawPickup(params[0] + a, params[1] + b, animFramesTwo[params[2]], !direction, params[1]);


                }
                // The pre-increment counts the frame just drawn before the length check. Frame 22
                // is therefore the last one drawn, and the entry is removed right after it.
                if (++params[2] == animFramesTwo.length) {
                    pendingEffects.removeElementAt(index);

                }
                break;

            case 3:
                byte[] animFramesThree = {0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    drawBagItem(params[0], params[1], animFramesThree[params[2]], direction, params[1]);

                }
                if (++params[2] == animFramesThree.length) {
                    pendingEffects.removeElementAt(index);
                    // The player position at the end of the animation is kept in cachedOriginX and
                    // cachedOriginY.
                    cachedOriginX = player.posX;
                    cachedOriginY = player.posY;
                }
                break;

            case 4:
                // Only the length of this table is used, so the effect lasts exactly four frames,
                // all drawn by drawBootsLarge.
                byte[] animFramesFour = {0, 0, 0, 0};
                drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                if (++params[2] == animFramesFour.length) {
                    pendingEffects.removeElementAt(index);

                    // Both flags are set only after the fourth frame, once the entry is already
                    // gone from the queue.
                    gravityOn = true;
                    effectTimer = 500;

                }
                break;

            case 5:
                // Frames 4–9 show indicator frames 19, 19, 20, 20, 21, 21, so each indicator frame
                // lasts two calls.
                byte[] animFramesFive = {0, 0, 0, 0, 19, 19, 20, 20, 21, 21};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    if (actors != null) {
                        for (int j = 0, size = actors.length; j < size; j++) {
                            // The indicator is drawn on every actor that the skip codes do not
                            // exclude, at the actor's own position and depth.
                            if (actors[j].stateCode == 19 || actors[j].stateCode == 64 || actors[j].stateCode == 65)
                                continue;
                            drawSlotIndicator(actors[j].posX, actors[j].posY, animFramesFive[params[2]], actors[j].posY);
                        }
                    }
                }
                if (++params[2] == animFramesFive.length) {
                    if (actors != null) {
                        for (int i = 0, size = actors.length; i < size; i++) {
                            if (actors[i].stateCode == 19 || actors[i].stateCode == 64 || actors[i].stateCode == 65)
                                continue;

                            // A fixed 10 damage is dealt once per remaining actor, only on the
                            // final frame, after all the indicators have shown.
                            actors[i].takeDamage(10, (byte) 17, actors[i].kind, false);
                        }
                    }
                    pendingEffects.removeElementAt(index);
                }
                break;
            case 7:
                byte[] animFramesSeven = {0, 0, 0, 0, 0, 0, 1, 2, 3, 4};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    // Indexed by step (frame minus 4) from 0 to 5, matching the six frames left.
                    // Only the first step is raised 80 pixels, and all steps are queued at depth y
                    // + 200.
                    int[][] positions = {{0, -80}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
                    drawArmItem(params[0] + positions[params[2] - 4][0], params[1] + positions[params[2] - 4][1], animFramesSeven[params[2]], params[1] + 200);

                }
                if (++params[2] == animFramesSeven.length) {
                    pendingEffects.removeElementAt(index);
                    cachedOriginX = player.posX;
                    cachedOriginY = player.posY;
                }
                break;
            case 8:
                // After the four-frame lead-in, frames 0–4 run three times, for 19 frames in all.
                byte[] animFrames8 = {0, 0, 0, 0, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4};
                if (params[2] < 4) {
                    drawBootsLarge(params[0], params[1], direction, params[2], params[1] + 100);
                } else {
                    easeCamera(params[0], params[1], animFrames8[params[2]], params[1]);

                }
                if (++params[2] == animFrames8.length) {
                    pendingEffects.removeElementAt(index);

                }
                break;

        }
    }

    /**
     * Picks one of eight rectangles; isLeft sends mode byte 0, otherwise 1. The frame index must
     * be 0–7.
     */
    public void drawPlate(int spriteX, int spriteY, int frameIndex, boolean isLeft, int zOrder) {
        RenderUtil.enqueueIntBox(240, spriteX, spriteY, (new int[][]{
                {0, 1, 66, 24},
                {71, 0, 39, 27},
                {117, 1, 67, 47},
                {190, 1, 72, 52},
                {3, 36, 73, 61},
                {90, 52, 76, 41},
                {182, 57, 85, 43},
                {9, 109, 61, 31}
        })[frameIndex], 20, isLeft ? (byte) 0 : (byte) 1, zOrder);
    }

    /**
     * Same scheme as drawPlate, over a different eight-rectangle table and with 36 in place of 20.
     */
    public void drawPanel(int spriteX, int spriteY, int frameIndex, boolean isLeft, int zOrder) {
        RenderUtil.enqueueIntBox(237, spriteX, spriteY, (new int[][]{
                {0, 0, 78, 119},
                {80, 4, 78, 113},
                {162, 7, 105, 100},
                {270, 44, 88, 40},
                {362, 24, 79, 95},
                {0, 119, 137, 138},
                {138, 125, 129, 132},
                {284, 119, 133, 134}

        })[frameIndex], 36, isLeft ? (byte) 0 : (byte) 1, zOrder);
    }

    /**
     * Each frame is queued twice: once with mode byte 0, shifted right by 77, 76 or 75, and once
     * with mode byte 1 at spriteX (spriteX + 1 for frame 2). The two copies sit side by side.
     */
    public void drawPulse(int spriteX, int spriteY, int frameIndex, int zOrder) {
        int[][] sourceRect = {{0, 0, 78, 69},
                {80, 0, 78, 69},
                {158, 0, 78, 69},};
        switch (frameIndex) {
            case 0:


                RenderUtil.enqueueIntBox(235, spriteX + 77, spriteY, sourceRect[frameIndex], 20, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(235, spriteX, spriteY, sourceRect[frameIndex], 20, (byte) 1, zOrder);
                break;

            case 1:


                RenderUtil.enqueueIntBox(235, spriteX + 76, spriteY, sourceRect[frameIndex], 20, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(235, spriteX, spriteY, sourceRect[frameIndex], 20, (byte) 1, zOrder);
                break;
            case 2:

                RenderUtil.enqueueIntBox(235, spriteX + 74 + 1, spriteY, sourceRect[frameIndex], 20, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(235, spriteX + 1, spriteY, sourceRect[frameIndex], 20, (byte) 1, zOrder);
                break;

        }
        // Damages every live actor whose box overlaps the arrow area
        if (actors != null) {
            for (int j = 0, size = actors.length; j < size; j++) {

                if (actors[j].stateCode == 19 || actors[j].stateCode == 64 || actors[j].stateCode == 65)
                    continue;
                if (actors[j].backBox != null && GameUtil.rectsOverlapOffset(spriteX + 7, spriteY + 70, 140, 75, actors[j].drawX + actors[j].backBox[0], actors[j].drawY + actors[j].backBox[1], actors[j].backBox[2], actors[j].backBox[3])) {
                    // Damage is attackDamage plus applyStat(true, 4), rolled separately for each
                    // actor hit. The area is 140 by 75, starting 7 right of and 70 below the
                    // sprite position, and it applies again on every call while the overlap lasts.
                    int damage = player.attackDamage + GameCanvas.ui.applyStat(true, 4);
                    actors[j].takeDamage(damage, (byte) 17, actors[j].kind, false);

                }
            }
        }

    }

    /**
     * isLightSource chooses both the offset pair and the mode byte: true uses the black tables
     * with 0, false uses the white tables with 1. For detailIndex 4, true queues at (pieceX + 10,
     * pieceY − 20) and false at (pieceX − 30, pieceY − 20).
     */
    private void drawPiece(int pieceX, int pieceY, int detailIndex, boolean isLightSource, int zOrder) {
        int[][] outlineRects = {{0, 55, 21, 25},
                {21, 42, 26, 38},
                {48, 19, 28, 61},
                {76, 2, 51, 78},
                {127, 12, 75, 68},
                {202, 0, 50, 79},
                {252, 62, 15, 18},
                {267, 49, 23, 31},
                {290, 26, 41, 54},
                {331, 22, 44, 58}
        };
        byte[] blackOffsetX = {0, 0, 10, 0, 10, 40, 0, -3, -15, -30};
        byte[] blackOffsetY = {0, 0, 5, 0, -20, -30, 0, 0, -5, -15};
        byte[] whiteOffsetX = {0, 0, -10, -20, -30, -40, 0, 0, 0, 10};
        byte[] whiteOffsetY = {0, 0, 0, 0, -20, -30, 0, 0, 0, -5};
        RenderUtil.enqueueIntBox(236, isLightSource ? pieceX + blackOffsetX[detailIndex] : pieceX + whiteOffsetX[detailIndex], isLightSource ? pieceY + blackOffsetY[detailIndex] : pieceY + whiteOffsetY[detailIndex], outlineRects[detailIndex], 36, isLightSource ? (byte) 0 : (byte) 1, zOrder);
    }

    public void drawCharacterSet(int baseX, int baseY, int pieceType, int zOrder) {
        int[][] sheetRects = {
                {0, 0, 108, 105},
                {113, 6, 99, 99},
        };

        // Cases 0–4 lay out nine pairs of pieces: three pairs with the flag false and six with it
        // true. In each pair the second piece sits 15 pixels left (false) or right (true) of the
        // first. Detail pairs are 6/0, 7/1, 7/2, 7/2 and 8/3, so cases 2 and 3 draw the same
        // thing.
        switch (pieceType) {

            case 0:
                drawPiece(baseX - 40, baseY - 15, 6, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 0, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 6, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 0, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 6, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 0, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 6, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 0, true, zOrder);
                drawPiece(baseX + 25, baseY, 6, true, zOrder);
                drawPiece(baseX + 40, baseY, 0, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 6, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 0, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 6, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 0, true, zOrder);
                drawPiece(baseX - 10, baseY, 6, true, zOrder);
                drawPiece(baseX + 5, baseY, 0, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 6, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 0, true, zOrder);


                break;
            case 1:
                drawPiece(baseX - 40, baseY - 15, 7, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 1, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 7, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 1, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 7, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 1, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 7, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 1, true, zOrder);
                drawPiece(baseX + 25, baseY, 7, true, zOrder);
                drawPiece(baseX + 40, baseY, 1, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 7, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 1, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 7, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 1, true, zOrder);
                drawPiece(baseX - 10, baseY, 7, true, zOrder);
                drawPiece(baseX + 5, baseY, 1, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 7, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 1, true, zOrder);

                break;
            case 2:
                drawPiece(baseX - 40, baseY - 15, 7, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 2, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 7, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 2, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 7, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 2, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 7, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 2, true, zOrder);
                drawPiece(baseX + 25, baseY, 7, true, zOrder);
                drawPiece(baseX + 40, baseY, 2, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 7, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 2, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 7, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 2, true, zOrder);
                drawPiece(baseX - 10, baseY, 7, true, zOrder);
                drawPiece(baseX + 5, baseY, 2, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 7, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 2, true, zOrder);

                break;
            case 3:
                drawPiece(baseX - 40, baseY - 15, 7, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 2, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 7, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 2, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 7, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 2, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 7, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 2, true, zOrder);
                drawPiece(baseX + 25, baseY, 7, true, zOrder);
                drawPiece(baseX + 40, baseY, 2, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 7, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 2, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 7, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 2, true, zOrder);
                drawPiece(baseX - 10, baseY, 7, true, zOrder);
                drawPiece(baseX + 5, baseY, 2, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 7, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 2, true, zOrder);

                break;
            case 4:
                drawPiece(baseX - 40, baseY - 15, 8, false, zOrder);
                drawPiece(baseX - 55, baseY - 15, 3, false, zOrder);
                drawPiece(baseX - 55, baseY + 5, 8, false, zOrder);
                drawPiece(baseX - 70, baseY + 5, 3, false, zOrder);
                drawPiece(baseX - 25, baseY + 20, 8, false, zOrder);
                drawPiece(baseX - 40, baseY + 20, 3, false, zOrder);
                drawPiece(baseX + 0, baseY - 15, 8, true, zOrder);
                drawPiece(baseX + 15, baseY - 15, 3, true, zOrder);
                drawPiece(baseX + 25, baseY, 8, true, zOrder);
                drawPiece(baseX + 40, baseY, 3, true, zOrder);
                drawPiece(baseX + 15, baseY + 20, 8, true, zOrder);
                drawPiece(baseX + 30, baseY + 20, 3, true, zOrder);
                drawPiece(baseX - 5, baseY + 30, 8, true, zOrder);
                drawPiece(baseX + 10, baseY + 30, 3, true, zOrder);
                drawPiece(baseX - 10, baseY, 8, true, zOrder);
                drawPiece(baseX + 5, baseY, 3, true, zOrder);
                drawPiece(baseX - 15, baseY - 20, 8, true, zOrder);
                drawPiece(baseX + 0, baseY - 20, 3, true, zOrder);

                break;
            case 5:
                // Four copies of one rectangle with mode bytes 0, 1, 3 and 2, placed at x or x −
                // 110 and y ± 60. Case 6 spreads its copies wider, to x + 40 or x − 150 and y ±
                // 90.
                RenderUtil.enqueueIntBox(228, baseX, baseY + 60, sheetRects[0], 36, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(228, baseX - 110, baseY + 60, sheetRects[0], 36, (byte) 1, zOrder);
                RenderUtil.enqueueIntBox(228, baseX - 110, baseY - 60, sheetRects[0], 36, (byte) 3, zOrder);
                RenderUtil.enqueueIntBox(228, baseX, baseY - 60, sheetRects[0], 36, (byte) 2, zOrder);
                break;
            case 6:
                RenderUtil.enqueueIntBox(228, baseX + 40, baseY + 90, sheetRects[1], 36, (byte) 0, zOrder);
                RenderUtil.enqueueIntBox(228, baseX - 150, baseY + 90, sheetRects[1], 36, (byte) 1, zOrder);
                RenderUtil.enqueueIntBox(228, baseX - 150, baseY - 90, sheetRects[1], 36, (byte) 3, zOrder);
                RenderUtil.enqueueIntBox(228, baseX + 40, baseY - 90, sheetRects[1], 36, (byte) 2, zOrder);
                break;


        }

    }

    /**
     * Indices 0 and 1 draw the first rectangle and 2 and 3 the second, with the mode byte
     * alternating 0 and 1. Any other index draws nothing, but the hit check still runs. The
     * parameter cursorX hides the field of the same name.
     */
    public void drawEnemyHint(int cursorX, int cursorY, int cursorIndex, int cursorY2) {

        int[][] spriteRects = {
                {0, 0, 79, 74},
                {79, 0, 74, 74}

        };

        switch (cursorIndex) {
            case 0:
                RenderUtil.enqueueIntBox(65, cursorX, cursorY, spriteRects[0], 20, (byte) 0, cursorY2);
                break;


            case 1:
                RenderUtil.enqueueIntBox(65, cursorX, cursorY, spriteRects[0], 20, (byte) 1, cursorY2);
                break;

            case 2:
                RenderUtil.enqueueIntBox(65, cursorX, cursorY, spriteRects[1], 20, (byte) 0, cursorY2);
                break;


            case 3:
                RenderUtil.enqueueIntBox(65, cursorX, cursorY, spriteRects[1], 20, (byte) 1, cursorY2);
                break;


        }
        if (actors != null) {
            for (int i = 0, size = actors.length; i < size; i++) {
                if (actors[i].stateCode == 19 || actors[i].stateCode == 64 || actors[i].stateCode == 65)
                    continue;
                // The hit area follows the player's drawn position, not the hint position: it is
                // 50 wide and 10 tall, starting 30 left of player.drawX.
                if (actors[i].backBox != null && GameUtil.rectsOverlapOffset(player.drawX - 30, player.drawY, 50, 10, actors[i].drawX + actors[i].backBox[0], actors[i].drawY + actors[i].backBox[1], actors[i].backBox[2], actors[i].backBox[3])) {
                    int damage = player.attackDamage + GameCanvas.ui.applyStat(true, 4);
                    actors[i].takeDamage(damage, (byte) 17, actors[i].kind, false);

                }
            }
        }
        // Assigned on every call, whether or not any actor was hit.
        GameMIDlet.frameDelay = 70;

    }

    /**
     * Draws spriteRects[cursorIndex], so cursorIndex must be 0–6. Every non-skipped actor is then
     * tested against an area tied to the player's position.
     */
    public void drawAttackZone(int cursorX, int cursorY, int cursorIndex, boolean cursorFlag, int cursorY2) {
        RenderUtil.enqueueIntBox(225, cursorX, cursorY, spriteRects[cursorIndex], 36, (byte) 0, cursorY2);
        if (actors != null) {
            for (int i = 0, size = actors.length; i < size; i++) {
                if (actors[i].stateCode == 19 || actors[i].stateCode == 64 || actors[i].stateCode == 65)
                    continue;
                if (actors[i].backBox != null) {

                    // The area is taller than in drawEnemyHint, at 50 by 110 starting 30 left of
                    // player.drawX, and the bonus roll uses 1 instead of 4.
                    if (GameUtil.rectsOverlapOffset(player.drawX - 30, player.drawY, 50, 110, actors[i].drawX + actors[i].backBox[0], actors[i].drawY + actors[i].backBox[1], actors[i].backBox[2], actors[i].backBox[3])) {
                        int damage = player.attackDamage + GameCanvas.ui.applyStat(true, 1);
                        actors[i].takeDamage(damage, (byte) 17, actors[i].kind, false);

                    }
                } else {
                    // An actor without a backBox is only reported on standard output and cannot be
                    // hit. The loop carries on with the other actors.
                    System.out.println("敌人攻击矩形错误");
                }
            }
        }

    }

    public void drawBarrage(int cursorX, int cursorY, int cursorIndex, boolean cursorFlag, int cursorY2) {

        // Eight rows of six {dx, dy, kind} entries. dx and dy are subtracted from the cursor
        // position, and kind + 4 picks spriteRects entry 5 or 6. Rows 3–5 repeat rows 0–2, and
        // rows 6–7 repeat rows 0–1.
        int[][][] actorPositions = {
                {{15, 160, 1}, {-70, 180, 2}, {-32, 135, 2}, {6, 100, 2}, {-85, 125, 1}, {-49, 65, 1}},
                {{-55, 200, 2}, {-50, 145, 2}, {-105, 144, 1}, {20, 135, 1}, {-10, 80, 2}, {-85, 50, 1}},

                {{8, 190, 2}, {-97, 190, 1}, {-72, 150, 2}, {18, 120, 1}, {-22, 65, 2}, {-97, 70, 1}},

                {{15, 160, 1}, {-70, 180, 2}, {-32, 135, 2}, {6, 100, 2}, {-85, 125, 1}, {-49, 65, 1}},
                {{-55, 200, 2}, {-50, 145, 2}, {-105, 144, 1}, {20, 135, 1}, {-10, 80, 2}, {-85, 50, 1}},

                {{8, 190, 2}, {-97, 190, 1}, {-72, 150, 2}, {18, 120, 1}, {-22, 65, 2}, {-97, 70, 1}},

                {{15, 160, 1}, {-70, 180, 2}, {-32, 135, 2}, {6, 100, 2}, {-85, 125, 1}, {-49, 65, 1}},
                {{-55, 200, 2}, {-50, 145, 2}, {-105, 144, 1}, {20, 135, 1}, {-10, 80, 2}, {-85, 50, 1}},


        };

        // A negative frame index draws nothing.
        if (cursorIndex >= 0) {

            // Indices repeat every 8 frames
            if (cursorIndex >= 8 && cursorIndex < 16) {
                this.cursorX = cursorIndex - 8;
            } else if (cursorIndex >= 16 && cursorIndex < 24) {
                this.cursorX = cursorIndex - 16;
            } else if (cursorIndex >= 24 && cursorIndex < 32) {
                this.cursorX = cursorIndex - 24;

            } else if (cursorIndex < 8) {
                this.cursorX = cursorIndex;
            }


            // Example: cursorIndex 10 gives row 2, whose first entry {8, 190, 2} queues
            // spriteRects[6] at (cursorX − 8, cursorY − 190). Here cursorX is the parameter, while
            // this.cursorX is the row. All six pieces use depth cursorY2 + 5.
            for (int i = 0; i < actorPositions[this.cursorX].length; i++) {
                RenderUtil.enqueueIntBox(225, cursorX - actorPositions[this.cursorX][i][0], cursorY - actorPositions[this.cursorX][i][1], spriteRects[actorPositions[this.cursorX][i][2] + 4], 36, (byte) 0, cursorY2 + 5);
            }
        }

    }

    /**
     * Queues sprite draws for a set of animated figures and scenery pieces, and applies the combat
     * effects some of them carry. Each draw method looks up a source rectangle in a fixed table,
     * either a field here or a local array, and passes it with an anchor and a depth to
     * RenderUtil.enqueueIntBox or drawTiledSprite. The static player and the actors array are shared
     * with the rest of the game. Several scenery pieces recompute the player's box into the bounds
     * field and call takeHit when it overlaps them, while two layered effects call takeDamage on every
     * actor whose box overlaps the current view. The counters cameraY and animTick persist between
     * calls, so the spinner and floater animations advance only through repeated calls, and the two
     * spinner methods step the same counter.
     */


    /**
     * Within this class it is only written, set to 0 at the final tick of scene 16.
     */
    /**
     * Set to 100 by drawGate on each call in which variant 8 touches the player; nothing in this
     * class reads it or counts it down.
     */
    static int poisonTimer;

    // Constants
    public static final byte ATTACK_CODE = 13;


    // Animation state
    int cameraY;
    /**
     * Frame counter for drawFloater. It steps from 0 to 17 and is halved to index a nine-entry
     * pattern, so it must stay below 18 whenever that method reads it.
     */
    int animTick;
    /**
     * Drift offsets that drawFloater rolls again in the later part of each animation cycle. They
     * are static, so every Game instance shares one pair.
     */
    static int cursorOffsetX;

    // Sprite layout tables: {x, y, width, height}
    int[][] badgeRects = {
        {0, 80, 107, 120},
        {103, 110, 114, 94},
        {0, 0, 84, 80},
        {105, 0, 110, 108},
    };
    /**
     * Entries 0 to 3 are the upper variants. Entry 4 is the base piece that drawTurret always
     * queues first, and its height of 93 sets how far the variant is raised above it.
     */
    int[][] cloudRects = {
        {0, 0, 102, 219},
        {102, 0, 108, 219},
        {221, 0, 78, 216},
        {318, 0, 84, 104},
        {299, 109, 122, 93},
    };

    /**
     * Draw the sprite-242 centerpiece and its surrounding pieces for the given
     * layout. Layouts 0 and 2 also damage every actor inside the view.
     */
    public void drawWalker(int anchorX, int anchorY, int scheme, boolean debugMode, int depthBase) {

        // Frames 0 to 3 are the small 23 by 23 pieces; frame 4 is the larger centerpiece.
        int[][] frames = {
            {0, 0, 23, 23},
            {0, 24, 23, 23},
            {0, 48, 23, 23},
            {0, 72, 23, 23},
            {24, 0, 63, 82}
        };

        // The centerpiece is queued at depthBase and the surrounding pieces at depthBase plus 5,
        // which keeps the two groups five depth units apart.
        RenderUtil.enqueueIntBox(242, anchorX, anchorY,
                frames[4], 36, (byte) 0, depthBase);
        // per layout: {xOff, yOff, frame index}
        int[][][] offsets = {
            {{40, 220, 2}, {-75, 160, 0}, {145, 160, 3}, {-120, 40, 1},
            {40, -130, 2}, {-75, -85, 3}, {145, -85, 0}, {190, 40, 1}},
            {{-10, 165, 2}, {-75, 90, 0}, {85, 165, 3}, {-75, -10, 1},
            {85, -78, 2}, {-10, -78, 3}, {145, -10, 0}, {140, 90, 1}},
            {{40, 130, 3}, {-15, 100, 2}, {95, 100, 1}, {-40, 40, 0},
            {40, -40, 0}, {-15, -25, 1}, {95, -25, 2}, {110, 40, 3}},
            {{40, 100, 2}, {0, 80, 0}, {80, 80, 3}, {-20, 40, 1},
            {40, -15, 2}, {0, -5, 0}, {80, -5, 3}, {90, 40, 1}},
            {{20, 95, 2}, {-15, 60, 0}, {60, 95, 3}, {-15, 15, 1},
            {60, -15, 2}, {17, -12, 0}, {90, 15, 3}, {90, 60, 1}},
            {{40, 100, 3}, {0, 80, 2}, {80, 80, 1}, {-20, 40, 0},
            {40, -15, 0}, {0, -5, 1}, {80, -5, 2}, {90, 40, 3}},
            {{20, 95, 3}, {-15, 60, 2}, {60, 95, 1}, {-15, 15, 0},
            {60, -15, 0}, {17, -12, 1}, {90, 15, 2}, {90, 60, 3}},};
        // Each layout lists eight pieces, and offsets holds seven layouts, so scheme must be 0 to
        // 6.
        for (int i = 0; i < offsets[scheme].length; i++) {
            // The x offset is added and the y offset is subtracted. For layout 0, piece 0 ({40,
            // 220, 2}) is queued at anchorX + 21 and anchorY − 210, using frame {0, 48, 23, 23}.
            RenderUtil.enqueueIntBox(242, anchorX - 19 + offsets[scheme][i][0],
                    anchorY + 10 - offsets[scheme][i][1], frames[offsets[scheme][i][2]], 36, (byte) 0, depthBase + 5);
        }
        // The damage pass runs on every call with layout 0 or 2, so an actor that stays in view is
        // hit again on each call, not once per effect.
        if (scheme == 2 || scheme == 0) {
            if (actors == null) {
                return;
            }
            int n = actors.length;
            for (int i = 0; i < n; i++) {
                // Actors in state 19, 64 or 65 are passed over, and so are actors without a
                // backBox.
                if (actors[i].stateCode != 19 && actors[i].stateCode != 64 && actors[i].stateCode != 65) {
                    if (actors[i].backBox == null) {
                        continue;
                    }
                    // The first rectangle is the 240 by 320 view taken from the map scroll
                    // position, with its y moved down by 320. The second is the actor's backBox
                    // shifted to the actor's draw position.
                    if (!GameUtil.rectsOverlapOffset(TileMapView.scrollX, TileMapView.scrollY + 320, 240, 320,
                            actors[i].drawX + actors[i].backBox[0], actors[i].drawY + actors[i].backBox[1],
                            actors[i].backBox[2], actors[i].backBox[3])) {
                        continue;
                    }
                    // Damage is the player's attackDamage plus applyStat(true, 2). drawBossFrame
                    // uses 3 in the same place.
                    int damage = player.attackDamage + GameCanvas.ui.applyStat(true, 2);
                    // Every hit passes code 17 and the actor's own kind.
                    actors[i].takeDamage(damage, (byte) 17, actors[i].kind, false);
                }
            }
        }
    }

    /**
     * Draw the next frame of the tall four-frame sprite-239 animation and
     * advance the shared frame counter.
     */
    public void drawSpinnerTall(int anchorX, int anchorY, int flipFlags, byte posIdx) {
        // The four frames are 59 pixels wide and lie side by side, with frames 2 and 3 starting
        // one row lower.
        int[][] halfSprites = {
            {0, 0, 59, 121}, // pos 0
            {59, 0, 59, 121}, // pos 1
            {118, 1, 59, 121}, // pos 2
            {177, 1, 59, 121} // pos 3
        };
        // cameraY picks the frame. The third parameter plus 5 becomes the final enqueue argument,
        // and posIdx fills the byte slot. drawBossFrame passes its depth column as the third
        // parameter and its flip column as posIdx.
        RenderUtil.enqueueIntBox(239, anchorX, anchorY,
                halfSprites[cameraY], 36, posIdx, flipFlags + 5);
        // cameraY wraps from 3 back to 0. drawSpinnerShort steps the same counter, so mixed calls
        // advance one shared frame sequence.
        cameraY++;
        if (cameraY > 3) {
            cameraY = 0;
        }
    }

    /**
     * Draw the next frame of the short four-frame sprite-239 animation and
     * advance the shared frame counter.
     */
    public void drawSpinnerShort(int anchorX, int anchorY, int flipFlags, byte posIdx) {
        // Same layout as the tall frames, but 81 pixels high.
        int[][] halfSpritesB = {
            {0, 0, 59, 81}, // pos 0
            {59, 0, 59, 81}, // pos 1
            {118, 1, 59, 81}, // pos 2
            {177, 1, 59, 81} // pos 3
        };
        RenderUtil.enqueueIntBox(239, anchorX, anchorY,
                halfSpritesB[cameraY], 36, posIdx, flipFlags + 5);
        cameraY++;
        if (cameraY > 3) {
            cameraY = 0;
        }
    }

    /**
     * Draw a sprite-238 frame as a left half and its mirrored copy placed
     * right beside it.
     */
    public void drawSplitSprite(int anchorX, int anchorY, int frameIdx, int flipFlags) {
        // Each entry's width is also the distance from the left half to the mirrored copy: 49, 76,
        // 106 and 119.
        int[][] warpHeroHalves = {
            {0, 9, 49, 34}, // frame 0
            {49, 0, 76, 53}, // frame 1
            {19, 53, 106, 71}, // frame 2
            {6, 125, 119, 81}}; // frame 3
        // Larger frames start further left and lower. Each offset is subtracted from anchorX and
        // added to anchorY.
        byte[] xLeftOffs = {0, 28, 60, 75};
        byte[] yOffs = {0, 10, 20, 30};
        // Any frameIdx outside 0 to 3 matches no case and draws nothing. For example, frame 2
        // queues the left half at anchorX − 60, anchorY + 20 and the copy at anchorX + 46 on the
        // same row.
        switch (frameIdx) {
            case 0:
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx], anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 0, flipFlags + 5);
                // Byte 1 in place of 0 makes the second call draw the mirrored copy.
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx] + 49, anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 1, flipFlags + 5);
                break;
            case 1:
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx], anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 0, flipFlags + 5);
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx] + 76, anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 1, flipFlags + 5);
                break;
            case 2:
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx], anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 0, flipFlags + 5);
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx] + 106, anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 1, flipFlags + 5);
                break;
            case 3:
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx], anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 0, flipFlags + 5);
                RenderUtil.enqueueIntBox(238, anchorX - xLeftOffs[frameIdx] + 119, anchorY + yOffs[frameIdx],
                        warpHeroHalves[frameIdx], 36, (byte) 1, flipFlags + 5);
                break;
        }
    }

    /**
     * Draw one stage of a figure assembled from several sprite-239 pieces.
     * Stage 25 also damages every actor inside the view.
     *
     * <p>
     * Format per piece: [xOff, yOff, depth, flip, useShortSprite]
     */
    public void drawBossFrame(int anchorX, int anchorY, int stage, boolean debugMode, int depthBase) {
        // Each entry is one stage, from 0 to 25. Stage 0 has one piece and every later stage has
        // eight. Across the later stages, more pieces take flip value 3, and the final stages move
        // to the short sprite through the last column.
        int[][][] components = {
            {
                {0, -20, 500, 0, 0}},
            {
                {0, -15, 500, 0, 0},
                {-20, 3, 450, 0, 0},
                {20, 3, 450, 0, 0},
                {-40, -5, 400, 0, 0},
                {40, -5, 400, 0, 0},
                {-20, -15, 370, 0, 0},
                {20, -15, 370, 0, 0},
                {0, -15, 350, 0, 0}},
            {
                {0, -10, 500, 0, 0},
                {-30, 5, 450, 0, 0},
                {30, 5, 450, 0, 0},
                {-60, -5, 400, 0, 0},
                {60, -5, 400, 0, 0},
                {-30, -15, 350, 0, 0},
                {30, -15, 350, 0, 0},
                {0, -15, 300, 0, 0}},
            {
                {0, -6, 500, 0, 0},
                {-45, 8, 450, 0, 0},
                {45, 8, 450, 0, 0},
                {-80, -15, 400, 0, 0},
                {80, -15, 400, 0, 0},
                {-45, -25, 350, 0, 0},
                {45, -25, 350, 0, 0},
                {0, -35, 300, 0, 0}},
            {
                {0, 0, 500, 0, 0},
                {-45, -10, 450, 0, 0},
                {45, -10, 450, 0, 0},
                {-85, -22, 400, 0, 0},
                {85, -22, 400, 0, 0},
                {-45, -35, 350, 0, 0},
                {45, -35, 350, 0, 0},
                {0, -40, 300, 0, 0}},
            {
                {5, 0, 500, 0, 0},
                {-40, -10, 450, 0, 0},
                {50, -10, 450, 0, 0},
                {-82, -26, 400, 0, 0},
                {82, -30, 400, 0, 0},
                {-50, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {-5, -45, 300, 0, 0}},
            {
                {10, -4, 500, 0, 0},
                {-40, -8, 450, 0, 0},
                {55, -10, 450, 0, 0},
                {-80, -25, 400, 0, 0},
                {82, -30, 400, 0, 0},
                {-54, -38, 350, 0, 0},
                {42, -40, 350, 0, 0},
                {-10, -43, 300, 0, 0}},
            {
                {15, -4, 500, 0, 0},
                {-35, -6, 450, 0, 0},
                {60, -10, 450, 0, 0},
                {-75, -21, 400, 0, 0},
                {81, -33, 400, 0, 0},
                {-58, -37, 350, 0, 0},
                {40, -40, 350, 0, 0},
                {-15, -43, 300, 0, 0}},
            {
                {20, -4, 500, 0, 0},
                {-30, -4, 450, 0, 0},
                {65, -10, 450, 0, 0},
                {-73, -20, 400, 0, 0},
                {75, -30, 400, 0, 0},
                {-60, -33, 350, 0, 0},
                {30, -40, 350, 0, 0},
                {-20, -40, 300, 0, 0}},
            {
                {25, -3, 500, 0, 0},
                {-27, -4, 450, 0, 0},
                {70, -16, 450, 0, 0},
                {-70, -16, 400, 0, 0},
                {70, -32, 400, 0, 0},
                {-70, -32, 350, 0, 0},
                {25, -42, 350, 0, 0},
                {-25, -42, 300, 0, 0}},
            {
                {-10, 0, 500, 0, 0},
                {-55, -10, 450, 0, 0},
                {40, -5, 450, 0, 0},
                {-78, -30, 400, 0, 0},
                {78, -15, 400, 0, 0},
                {-35, -40, 350, 0, 0},
                {60, -35, 350, 0, 0},
                {10, -45, 300, 0, 0}},
            {
                {0, 0, 500, 3, 0},
                {-45, -10, 450, 0, 0},
                {45, -10, 450, 0, 0},
                {-85, -30, 400, 0, 0},
                {85, -30, 400, 0, 0},
                {-45, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {0, -45, 300, 0, 0}},
            {
                {0, -80, 500, 3, 0},
                {-45, -10, 450, 3, 0},
                {45, -10, 450, 3, 0},
                {-85, -30, 400, 0, 0},
                {85, -30, 400, 0, 0},
                {-45, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {0, -45, 300, 0, 0}},
            {
                {0, -130, 500, 3, 0},
                {-45, -90, 450, 3, 0},
                {45, -90, 450, 3, 0},
                {-85, -30, 400, 3, 0},
                {85, -30, 400, 3, 0},
                {-45, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {0, -45, 300, 0, 0}},
            {
                {0, -180, 500, 3, 0},
                {-45, -160, 450, 3, 0},
                {45, -160, 450, 3, 0},
                {-85, -120, 400, 3, 0},
                {85, -120, 400, 3, 0},
                {-45, -40, 350, 3, 0},
                {45, -40, 350, 3, 0},
                {0, -45, 300, 0, 0}},
            {
                {0, -180, 500, 3, 0},
                {-45, -180, 450, 3, 0},
                {45, -180, 450, 3, 0},
                {-85, -180, 400, 3, 0},
                {85, -180, 400, 3, 0},
                {-45, -120, 350, 3, 0},
                {45, -120, 350, 3, 0},
                {0, -45, 300, 3, 0}},
            {
                {0, -200, 500, 3, 0},
                {-45, -200, 450, 3, 0},
                {45, -200, 450, 3, 0},
                {-85, -200, 400, 3, 0},
                {85, -200, 400, 3, 0},
                {-45, -200, 350, 3, 0},
                {45, -200, 350, 3, 0},
                {0, -200, 300, 3, 0}},
            {
                {0, -160, 500, 0, 0},
                {-45, -200, 450, 0, 0},
                {45, -200, 450, 0, 0},
                {-85, -200, 400, 0, 0},
                {85, -200, 400, 0, 0},
                {-45, -200, 350, 0, 0},
                {45, -200, 350, 0, 0},
                {0, -200, 300, 0, 0}},
            {
                {0, -120, 500, 0, 0},
                {-45, -160, 450, 0, 0},
                {45, -160, 450, 0, 0},
                {-85, -200, 400, 0, 0},
                {85, -200, 400, 0, 0},
                {-45, -200, 350, 0, 0},
                {45, -200, 350, 0, 0},
                {0, -200, 300, 0, 0}},
            {
                {0, -80, 500, 0, 0},
                {-45, -120, 450, 0, 0},
                {45, -120, 450, 0, 0},
                {-85, -160, 400, 0, 0},
                {85, -160, 400, 0, 0},
                {-45, -200, 350, 0, 0},
                {45, -200, 350, 0, 0},
                {0, -200, 300, 0, 0}},
            {
                {0, -40, 500, 0, 0},
                {-45, -80, 450, 0, 0},
                {45, -80, 450, 0, 0},
                {-85, -120, 400, 0, 0},
                {85, -120, 400, 0, 0},
                {-45, -160, 350, 0, 0},
                {45, -160, 350, 0, 0},
                {0, -200, 300, 0, 0}},
            {
                {0, 0, 500, 0, 0},
                {-45, -40, 450, 0, 0},
                {45, -40, 450, 0, 0},
                {-85, -80, 400, 0, 0},
                {85, -80, 400, 0, 0},
                {-45, -120, 350, 0, 0},
                {45, -120, 350, 0, 0},
                {0, -160, 300, 0, 0}},
            {
                {0, 40, 500, 0, 1},
                {-45, 0, 450, 0, 0},
                {45, 0, 450, 0, 0},
                {-85, -40, 400, 0, 0},
                {85, -40, 400, 0, 0},
                {-45, -80, 350, 0, 0},
                {45, -80, 350, 0, 0},
                {0, -100, 300, 0, 0}},
            {
                {0, 40, 500, 0, 1},
                {-45, 30, 450, 0, 1},
                {45, 30, 450, 0, 1},
                {-85, 0, 400, 0, 0},
                {85, 0, 400, 0, 0},
                {-45, -40, 350, 0, 0},
                {45, -40, 350, 0, 0},
                {0, -80, 300, 0, 0}},
            {
                {0, 40, 500, 0, 1},
                {-45, 30, 450, 0, 1},
                {45, 30, 450, 0, 1},
                {-85, 20, 400, 0, 1},
                {85, 20, 400, 0, 1},
                {-45, 5, 350, 0, 1},
                {45, 5, 350, 0, 1},
                {0, -40, 300, 0, 0}},
            {
                {0, 40, 500, 0, 1},
                {-45, 30, 450, 0, 1},
                {45, 30, 450, 0, 1},
                {-85, 20, 400, 0, 1},
                {85, 20, 400, 0, 1},
                {-45, 5, 350, 0, 1},
                {45, 5, 350, 0, 1},
                {0, 0, 300, 0, 1}
            },
        };
        // Each piece advances the shared cameraY. In an eight-piece stage that starts with cameraY
        // at 0, the pieces take frames 0, 1, 2, 3, 0, 1, 2, 3, and the counter ends back at 0. The
        // one-piece stage 0 leaves it one step further on.
        for (int c = 0; c < components[stage].length; c++) {
            if (components[stage][c][4] == 1) {
                // The piece's offsets are added to the anchor. The depth column goes in as the
                // third argument and the flip column, cast to byte, as the fourth.
                drawSpinnerShort(anchorX + components[stage][c][0], anchorY + components[stage][c][1], components[stage][c][2], (byte) components[stage][c][3]);
            } else {
                drawSpinnerTall(anchorX + components[stage][c][0], anchorY + components[stage][c][1], components[stage][c][2], (byte) components[stage][c][3]);
            }
        }
        // Only the last stage, 25, runs the damage pass; every other stage returns once its pieces
        // are queued.
        if (stage != 25) {
            return;
        }
        if (actors == null) {
            return;
        }
        int n = actors.length;
        for (int i = 0; i < n; i++) {
            if (actors[i].stateCode == 19 || actors[i].stateCode == 64 || actors[i].stateCode == 65) {
                continue;
            }
            if (actors[i].backBox == null) {
                continue;
            }
            if (!GameUtil.rectsOverlapOffset(TileMapView.scrollX, TileMapView.scrollY + 320, 240, 320,
                    actors[i].drawX + actors[i].backBox[0], actors[i].drawY + actors[i].backBox[1],
                    actors[i].backBox[2], actors[i].backBox[3])) {
                continue;
            }
            // Same view test and skipped states as drawWalker, but the bonus comes from
            // applyStat(true, 3).
            int damage = player.attackDamage + GameCanvas.ui.applyStat(true, 3);
            actors[i].takeDamage(damage, (byte) 17, actors[i].kind, false);
        }
    }

    /**
     * Draw the floating figure and pick a new random drift offset, biased by
     * the player's vertical position, every few frames.
     */
    public void drawFloater(int baseX, int baseY, int phase, boolean debugMode, int depthBase) {
        // animTick / 2 picks one of nine pattern entries, so each entry is held for two calls. The
        // chosen byte is passed to drawSpecial as its third argument.
        drawSpecial(baseX + 30, baseY, (new byte[]{0, 0, 0, 1, 1, 1, 0, 0, 1})[animTick / 2], depthBase);
        drawCharacter(baseX + 100, baseY + 50, phase, depthBase);

        // The counter is incremented after drawing. The offsets are rolled again on each call
        // where the new value is 12 to 18, which is 7 calls in every 18-call cycle.
        animTick++;
        if (animTick / 2 > 5) {
            // This first roll stands only when player.posY is between 210 and 260 inclusive.
            // Otherwise the branches below replace both values.
            cursorOffsetX = Game.randomRange(-100, 100);
            cursorOffsetY = Game.randomRange(-50, 50);
            // If posY is above 260, cursorOffsetY is limited to −50..0. If it is below 210, cursorOffsetY is
            // limited to 10..60. Both branches narrow cursorOffsetX to −80..100.
            if (player.posY > 260) {
                cursorOffsetX = Game.randomRange(-80, 100);
                cursorOffsetY = Game.randomRange(-50, 0);
            } else if (player.posY < 210) {
                cursorOffsetX = Game.randomRange(-80, 100);
                cursorOffsetY = Game.randomRange(10, 60);
            }
            // When the counter reaches 18 it returns to 0, which keeps the next pattern index at 8
            // or below.
            if (animTick / 2 > 8) {
                animTick = 0;
            }
        }
    }

    /** Draw badge variant; variant 4 is variant 3 mirrored. */
    void drawBadge(int anchorX, int anchorY, int variant, int depthBase) {
        // Variants 0 to 3 index badgeRects directly. Variant 4 reuses entry 3 with byte 1 in place
        // of 0.
        if (variant == 4) {
            RenderUtil.enqueueIntBox(16, anchorX, anchorY,
                    badgeRects[3], 3, (byte) 1, depthBase + 300);
        } else {
            RenderUtil.enqueueIntBox(16, anchorX, anchorY,
                    badgeRects[variant], 3, (byte) 0, depthBase + 300);
        }
    }

    /** Draw background variant, mirrored when leftSide is set. */
    void drawFlyer(int anchorX, int anchorY, int variant, int flipFlags, boolean leftSide) {
        // The mirrored branch also passes 40 instead of 36 as the fifth argument.
        if (leftSide) {
            RenderUtil.enqueueIntBox(17, anchorX, anchorY,
                    bgRects[variant], 40, (byte) 1, flipFlags + 300);
        } else {
            RenderUtil.enqueueIntBox(17, anchorX, anchorY,
                    bgRects[variant], 36, (byte) 0, flipFlags + 300);
        }
    }

    /** Draw button variant. */
    void drawRock(int anchorX, int anchorY, int variant, int depthBase) {
        RenderUtil.enqueueIntBox(18, anchorX, anchorY,
                buttonRects[variant], 3, (byte) 0, depthBase);
    }

    /** Draw coin variant. */
    void drawCoin(int anchorX, int anchorY, int variant, int depthBase) {
        // Depth is lowered by 50 here, while most other scenery adds 300 to depthBase.
        RenderUtil.enqueueIntBox(19, anchorX, anchorY,
                coinRects[variant], 33, (byte) 0, depthBase - 50);
    }

    /** Draw cloud variant stacked on top of the wide base piece. */
    void drawTurret(int anchorX, int anchorY, int variant, int depthBase) {
        RenderUtil.enqueueIntBox(20, anchorX, anchorY,
                cloudRects[4], 33, (byte) 0, depthBase + 300);  // base piece at anchor
        // The variant is raised by exactly the base height of 93. For example, with anchorY 400,
        // the base is queued at 400 and the variant at 307.
        RenderUtil.enqueueIntBox(20, anchorX, anchorY - cloudRects[4][3],
                cloudRects[variant], 33, (byte) 0, depthBase + 300);  // variant above base

        // Variant 2 damages the player on contact
        if (player.animFrame >= 50) {
            // Animation frames from 50 upward index spareBytesB starting at zero, and lower frames
            // index spareBytesA. For example, animFrame 53 reads entry 3 of spareBytesB. The
            // facing flag passed in is the opposite of faceLeft.
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }
        if (variant == 2) {
            // The contact area is 100 by 80, placed at anchorX − 50 and anchorY + 30.
            if (GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1],
                    bounds[2], bounds[3], anchorX - 50, anchorY + 30, 100, 80)) {
                // Damage is a quarter of getStat(0) with integer division, so 90 gives 22. It is
                // applied on every call while the boxes overlap.
                player.takeHit(player.getStat(0) / 4, player.defense);
            }
        }
    }

    /** Draw launcher variant. */
    void drawLauncher(int anchorX, int anchorY, int variant, int depthBase) {
        RenderUtil.enqueueIntBox(21, anchorX, anchorY,
                launcherRects[variant], 3, (byte) 0, depthBase + 300);

        // Variant 1 damages the player on contact
        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        if (variant == 1) {
            if (GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1],
                    bounds[2], bounds[3], anchorX - 60, anchorY + 60, 120, 120)) {
                // Same quarter-of-stat damage as drawTurret, repeated on each overlapping call.
                player.takeHit(player.getStat(0) / 4, player.defense);
            }
        }
    }

    /** Draw gem variant, mirrored unless isGem is set. */
    void drawPickup(int anchorX, int anchorY, int variant, boolean isGem, int depthBase) {
        // A false isGem passes byte 1, the flag the other methods use for mirroring.
        RenderUtil.enqueueIntBox(22, anchorX, anchorY,
                gemRects[variant], 3, isGem ? (byte) 0 : (byte) 1, depthBase + 300);

        // Variant 1 damages the player on contact
        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        if (variant == 1) {
            if (GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1],
                    bounds[2], bounds[3], anchorX - 20, anchorY - 20, 40, 40)) {
                player.takeHit(player.getStat(0) / 4, player.defense);
            }
        }
    }

    /**
     * Draw hazard variant. Variant 10 moves 15% of the player's health to the
     * first actor, capped at that actor's maximum.
     */
    void drawHazard(int anchorX, int anchorY, int variant, int depthBase) {
        // Reads hazardRects and passes 20 as the fifth argument, where the other scenery pieces
        // pass 3.
        RenderUtil.enqueueIntBox(23, anchorX, anchorY,
                hazardRects[variant], 20, (byte) 0, depthBase);

        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        if (variant == 10) {
            // Integer percentage: with health 200, absorbed is 30 and the player drops to 170. The
            // next call takes 25 and leaves 145. Health below 7 yields 0, so nothing moves.
            int absorbed = player.health * 15 / 100;
            player.health -= absorbed;
            actors[0].health += absorbed;
            // The cap is the actor's maxHealth. Any amount above it is discarded, not returned to
            // the player.
            if (actors[0].health > actors[0].maxHealth) {
                actors[0].health = actors[0].maxHealth;
            }
        }
    }

    /** Draw barrel variant. */
    void drawBarrel(int anchorX, int anchorY, int variant, int depthBase) {
        // Barrels use sprite 25 and crates use sprite 24. Both add 300 to depthBase.
        RenderUtil.enqueueIntBox(25, anchorX, anchorY,
                barrelRects[variant], 3, (byte) 0, depthBase + 300);
    }

    /** Draw crate variant. */
    void drawCrate(int anchorX, int anchorY, int variant, int depthBase) {
        RenderUtil.enqueueIntBox(24, anchorX, anchorY,
                crateRects2[variant], 3, (byte) 0, depthBase + 300);
    }

    /**
     * Draw gate variant from sprite 26. Variant 8 damages the player on
     * contact and sets the cooldown.
     */
    void drawGate(int anchorX, int anchorY, int variant, int depthBase) {
        // Unlike the other pieces, this goes through drawTiledSprite, passing the variant and
        // GameData's pair and short tables, with anchorY plus 50 as the final argument.
        RenderUtil.drawTiledSprite(26, variant, anchorX, anchorY + 0,
                GameData.b3eff2Pairs, GameData.b3eff2Shorts, false, false, anchorY + 50);

        if (player.animFrame >= 50) {
            bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }
        if (variant == 8) {
            // The contact area is 250 by 200, placed at anchorX − 125 and anchorY + 120.
            if (GameUtil.rectsOverlapOffset(player.drawX + bounds[0], player.drawY + bounds[1],
                    bounds[2], bounds[3], anchorX - 125, anchorY - 5 + 125, 250, 200)) {
                player.takeHit(player.getStat(0) / 4, player.defense);
                // poisonTimer is set to 100 again on every overlapping call, not only on the first
                // contact.
                poisonTimer = 100;
            }
        }
    }

    /**
     * Queues sprite pieces for scenery, props and effects through RenderUtil, and many of the same
     * calls also run collision tests in that pass. Pieces that hurt the player first rebuild the
     * player's box from its current animation frame into bounds, then call takeHit when that box
     * overlaps the piece's danger area. Attack effects walk actors and call takeDamage on overlapping
     * foes. In the rect tables the third and fourth entries act as width and height in the hit tests.
     * The shared fields bounds and offsets are overwritten on every call, and drawArmItem reads bounds
     * without rebuilding it, so call order within a frame matters; player must be set before any
     * damaging call runs.
     */


    int[] offsets;
    /**
     * Rows are read by drawCharm, and each four-int row is passed whole to enqueueIntBox.
     */
    int[][] bulletRects = {{66, 123, 13, 12}, {0, 0, 2, 2}, {66, 107, 13, 16}, {79, 107, 27, 31}, {0, 107, 66, 74}, {0, 0, 110, 107}};
    void drawSideItem(int x, int y, int index, int mode) {
        // The last argument is the layer. Each drawer adds its own bias to the caller's mode: 200
        // here, 600 for sprite, leg and arm items, and 300 for buttons and frames.
        RenderUtil.enqueueIntBox(27, x, y, this.bushRects[index], 20, (byte) 0, mode + 200);
    }

    void drawHeadItem(int x, int y, int index, int mode) {
        RenderUtil.enqueueIntBox(28, x, y, this.spriteRects2[index], 3, (byte) 0, mode + 600);
    }

    void drawLegItem(int x, int y, int index, int mode) {
        RenderUtil.enqueueIntBox(29, x, y, this.legRects2[index], 3, (byte) 0, mode + 600);
    }

    void drawArmItem(int x, int y, int index, int mode) {
        RenderUtil.enqueueIntBox(30, x, y, this.armRects[index], 3, (byte) 0, mode + 600);
        // Only arm piece 2 hurts. Its area is 100 by 50, centred on x and running from y+25 to
        // y+75. It reuses bounds as last computed by another drawer; while no drawer has computed
        // it yet, the array is still null and piece 2 deals no damage.
        if (index == 2 && this.bounds != null && GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x - 50, y + 25, 100, 50)) {
            // Damage is a quarter of stat 0 with integer division, so 103 becomes 25. Defense is
            // passed along for takeHit to apply.
            player.takeHit(player.getStat(0) / 4, player.defense);
        }

    }

    void drawBagItem(int x, int y, int index, boolean flip, int mode) {
        // The layer is y + 999, so it follows screen y and ignores mode.
        RenderUtil.drawTiledSprite(31, index, x, y + 0, GameData.b4eff5Pairs, GameData.b4eff5Shorts, flip, false, y + 999);
        // The same index picks both the tiled frame and its box, so the hit area matches the drawn
        // frame. The box is kept in offsets.
        this.offsets = player.computeBox(GameData.b4eff5Bytes, index, true, true);
        // A box with zero width or height means the frame has no hit area, so the overlap test is
        // skipped. Here the player's backBox is tested, not the animation-frame box held in
        // bounds.
        if (this.offsets[2] > 0 && this.offsets[3] > 0 && GameUtil.rectsOverlapOffset(x + this.offsets[0], y + this.offsets[1], this.offsets[2], this.offsets[3], player.drawX + player.backBox[0], player.drawY + player.backBox[1], player.backBox[2], player.backBox[3])) {
            player.takeHit(player.getStat(0) / 4, player.defense);
        }

    }

    void drawButton(int x, int y, int index, int mode, boolean l) {
        // l switches both the source number (10 or 6) and the byte flag (0 or 1), the same way f
        // does in drawFrame.
        RenderUtil.enqueueIntBox(32, x, y, this.enemyRects[index], l ? 10 : 6, l ? (byte) 0 : (byte) 1, mode + 300);
        // Only piece 5 can hurt the player.
        if (index == 5) {
            // frames from 50 on live in the second box table
            if (player.animFrame >= 50) {
                this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
            } else {
                this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
            }

            // With l set, the danger area sits left of x. For piece 5 (193 by 124) it spans x-193
            // to x and starts at y+62, half the height down. Without l it spans x to x+193.
            if (l) {
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x - this.enemyRects[index][2], y + this.enemyRects[index][3] / 2, this.enemyRects[index][2], this.enemyRects[index][3])) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
            } else if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x, y + this.enemyRects[index][3] / 2, this.enemyRects[index][2], this.enemyRects[index][3])) {
                player.takeHit(player.getStat(0) / 4, player.defense);
            }
        }

    }

    /**
     * Queues the same box twice at one spot, from sources 10 and 6 with flags 0 and 1, then pulls
     * the player halfway toward (x, y).
     */
    void easeCamera(int x, int y, int index, int z) {
        RenderUtil.enqueueIntBox(33, x, y, this.boxTable[index], 10, (byte) 0, z);
        RenderUtil.enqueueIntBox(33, x, y, this.boxTable[index], 6, (byte) 1, z);
        int dx = x - player.posX;
        int dy = y - player.posY;
        // Integer halving truncates toward zero. A player at 100 with x at 103 gives dx 3 and a
        // step of 1, ending at 101. Once within one unit, dx/2 is 0 and the player stops moving.
        player.posX = player.posX + dx / 2;
        player.posY = player.posY + dy / 2;
    }

    void drawFrame(int x, int y, int index, int mode, boolean f) {
        // f picks source 20 with flag 0, or source 24 with flag 1.
        RenderUtil.enqueueIntBox(34, x, y, this.crateRects[index], f ? 20 : 24, f ? (byte) 0 : (byte) 1, mode + 300);
    }
    void drawFrameAlt(int x, int y, int index, int mode, boolean f) {
        RenderUtil.enqueueIntBox(34, x, y, this.crateRects[index], f ? 20 : 24, f ? (byte) 0 : (byte) 1, mode + 300);
    }

    void drawCharm(int x, int y, int index, int mode) {
        RenderUtil.enqueueIntBox(35, x, y, this.bulletRects[index], 3, (byte) 0, mode + 500);
    }

    public void drawSpecial(int x, int y, int index, int mode) {
        RenderUtil.enqueueImageAt(226, x, y, 36, (byte) 0, mode + 5);
    }

    public void drawCharacter(int x, int y, int index, int mode) {
        int[][] c = {{0, 0, 18, 75}, {0, 75, 30, 101}, {32, 0, 26, 127}, {59, 3, 50, 173}, {110, 0, 48, 176}, {159, 8, 42, 168}, {202, 12, 34, 164}, {238, 20, 38, 156}, {279, 35, 40, 141}};
        // w and h shift each frame into place, so frame 3 draws at x-10, y+90.
        byte[] w = {0, -5, -5, -10, -10, -12, -6, -10, -10};
        byte[] h = {0, 25, 50, 90, 90, 90, 90, 87, 85};
        RenderUtil.enqueueIntBox(227, x + w[index], y + h[index], c[index], 36, (byte) 0, mode + 5);
        if (this.actors != null) {
            int len = this.actors.length;

            for (int i = 0; i < len; ++i) {
                // Only frame 4 passes index > 3 && index < 5, so only it deals damage, using a 50
                // by 10 strip from x-10 to x+40 and y+90 to y+100 against each actor's backBox.
                // Actors in states 19, 64 or 65 are skipped. There is no break, so every
                // overlapping actor is hit.
                if (this.actors[i].stateCode != 19 && this.actors[i].stateCode != 64 && this.actors[i].stateCode != 65 && index > 3 && index < 5 && this.actors[i].backBox != null && GameUtil.rectsOverlapOffset(x - 10, y + 90, 50, 10, this.actors[i].drawX + this.actors[i].backBox[0], this.actors[i].drawY + this.actors[i].backBox[1], this.actors[i].backBox[2], this.actors[i].backBox[3])) {
                    // Damage is the player's attackDamage plus ui.applyStat(true, 0), with
                    // no percentage scaling.
                    this.actors[i].takeDamage(player.attackDamage + GameCanvas.ui.applyStat(true, 0), (byte) 17, this.actors[i].kind, false);
                }
            }

        }
    }

    public void drawDualItem(int x, int y, int index, int mode) {
        int[][] c = {{0, 0, 50, 73}, {51, 0, 58, 73}};
        // Each case queues the same piece twice, flag 0 then flag 1. Piece 0 is 50 wide with
        // copies at x+5 and x+55, so they touch. Piece 1 is 58 wide with copies at x and x+60,
        // leaving a gap of 2.
        switch (index) {
            case 0:
                RenderUtil.enqueueIntBox(241, x + 5, y - 5, c[index], 36, (byte) 0, mode);
                RenderUtil.enqueueIntBox(241, x + 55, y - 5, c[index], 36, (byte) 1, mode);
                break;
            case 1:
                RenderUtil.enqueueIntBox(241, x, y - 10, c[index], 36, (byte) 0, mode);
                RenderUtil.enqueueIntBox(241, x + 60, y - 10, c[index], 36, (byte) 1, mode);
        }

    }

    void drawRing(int x, int y, int frame, int mode) {
        // The layer is mode minus 100; this is the only drawer here that lowers the caller's
        // value.
        RenderUtil.enqueueIntBox(63, x, y, this.explosionRects[frame], 36, (byte) 0, mode - 100);
    }

    public void drawAvatar(int x, int y, int index, int mode) {
        // Cases 0 to 3 forward to drawBootItem. Cases 4 to 11 build from hat and shoulder pieces,
        // all with flag true, and sit further left as index rises, from x-20 at 4 to x-240 at 11.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.drawBootItem(x, y, index, mode);
                break;
            case 4:
                this.drawHatItem(x - 20, y + 20, true, 0, mode);
                break;
            case 5:
                this.drawHatItem(x - 40, y + 50, true, 0, mode);
                break;
            case 6:
                this.drawHatItem(x - 55, y + 65, true, 0, mode);
                this.drawShoulderItem(x - 95, y + 70, true, 0, mode);
                break;
            case 7:
                // The -5, +10 and +5 offsets on mode give each piece in the group a fixed layer
                // relative to the others; the piece at mode-5 gets the lowest value.
                this.drawHatItem(x - 85, y + 55, true, 2, mode);
                this.drawShoulderItem(x - 95, y + 70, true, 1, mode + 10);
                this.drawHatItem(x - 85, y + 55, true, 1, mode - 5);
                this.drawHatItem(x - 85, y + 75, true, 3, mode + 5);
                break;
            case 8:
                this.drawHatItem(x - 130, y + 55, true, 2, mode);
                this.drawShoulderItem(x - 95, y + 70, true, 2, mode + 10);
                this.drawHatItem(x - 130, y + 20, true, 1, mode - 5);
                this.drawHatItem(x - 130, y + 110, true, 3, mode + 5);
                break;
            case 9:
                this.drawHatItem(x - 160, y + 55, true, 2, mode);
                this.drawShoulderItem(x - 95, y + 70, true, 2, mode + 10);
                this.drawHatItem(x - 160, y + 10, true, 1, mode - 5);
                this.drawHatItem(x - 160, y + 120, true, 3, mode + 5);
                break;
            case 10:
                this.drawHatItem(x - 200, y + 55, true, 2, mode);
                this.drawHatItem(x - 200, y, true, 2, mode - 5);
                this.drawHatItem(x - 200, y + 120, true, 2, mode + 5);
                break;
            case 11:
                this.drawHatItem(x - 240, y + 55, true, 2, mode);
                this.drawHatItem(x - 240, y, true, 2, mode - 5);
                this.drawHatItem(x - 240, y + 120, true, 2, mode + 5);
        }

    }

    public void drawHatItem(int x, int y, boolean f, int index, int mode) {
        int[][] c = {{0, 0, 118, 110}, {0, 111, 145, 71}, {0, 182, 150, 51}, {0, 233, 147, 63}};
        RenderUtil.enqueueIntBox(229, x, y, c[index], 36, f ? (byte) 0 : (byte) 1, mode + 5);
        // Frames 0 to 49 index spareBytesA directly, while frame 57 reads entry 7 of spareBytesB.
        // The facing argument is the inverse of faceLeft. Rebuilding bounds on every call means
        // later readers such as drawArmItem see the latest box.
        if (player.animFrame >= 50) {
            this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        // Each hat piece has its own danger area relative to x and y. For example, piece 1 covers
        // x+10 to x+70 and y-35 to y-5.
        switch (index) {
            case 0:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 10, y - 10, 40, 40)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
                break;
            case 1:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 10, y - 35, 60, 30)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
                break;
            case 2:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 10, y - 5, 60, 40)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
                break;
            case 3:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 10, y - 5, 60, 30)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
        }

    }

    public void drawBootItem(int x, int y, int index, int mode) {
        int[][] c = {{0, 0, 29, 55}, {0, 56, 43, 105}, {0, 161, 59, 115}, {0, 277, 67, 132}};
        switch (index) {
            case 0:
                RenderUtil.enqueueIntBox(230, x + 29, y, c[index], 36, (byte) 0, mode + 5);
                RenderUtil.enqueueIntBox(230, x, y, c[index], 36, (byte) 1, mode + 5);
                break;
            case 1:
                // Each pair draws flag 0 on the right and flag 1 on the left, and the right copy
                // starts where the left one ends. For piece 1 (43 wide), the left copy spans x-12
                // to x+31 and the right starts at x+43-12 = x+31.
                RenderUtil.enqueueIntBox(230, x + 43 - 12, y + 26, c[index], 36, (byte) 0, mode + 5);
                RenderUtil.enqueueIntBox(230, x - 12, y + 26, c[index], 36, (byte) 1, mode + 5);
                break;
            case 2:
                RenderUtil.enqueueIntBox(230, x + 59 - 25, y + 20, c[index], 36, (byte) 0, mode + 5);
                RenderUtil.enqueueIntBox(230, x - 25, y + 20, c[index], 36, (byte) 1, mode + 5);
                break;
            case 3:
                RenderUtil.enqueueIntBox(230, x + 67 - 35, y + 30, c[index], 36, (byte) 0, mode + 5);
                RenderUtil.enqueueIntBox(230, x - 35, y + 30, c[index], 36, (byte) 1, mode + 5);
        }

    }

    public void drawShoulderItem(int x, int y, boolean f, int index, int mode) {
        int[][] c = {{0, 22, 151, 66}, {153, 2, 161, 86}, {315, 0, 171, 88}};
        RenderUtil.enqueueIntBox(231, x, y, c[index], 36, f ? (byte) 0 : (byte) 1, mode + 5);
    }

    public void drawPetItem(int x, int y, int index, int mode) {
        // index picks both the offset and the shield piece. mode is not passed on; a fixed 500 is,
        // so drawShield queues at layer 505.
        switch (index) {
            case 0:
                this.drawShield(x, y, 0, 500);
                break;
            case 1:
                this.drawShield(x + 5, y - 5, 0, 500);
                break;
            case 2:
                this.drawShield(x + 5, y + 5, 1, 500);
                break;
            case 3:
                this.drawShield(x, y + 5, 2, 500);
        }

    }

    public void drawShield(int x, int y, int index, int mode) {
        int[][] c = {{1, 0, 114, 123}, {0, 123, 115, 132}, {0, 256, 115, 125}};
        RenderUtil.enqueueIntBox(233, x, y, c[index], 36, (byte) 0, mode + 5);
    }

    void drawRingGlow(int cx, int cy, int pulse, int z) {
        // Queues a 24 by 12 shape centred on (cx, cy), from angle 0 to 360 with the fill flag
        // true, at layer z with no bias.
        RenderUtil.enqueueRect((byte) 2, cx - 12, cy - 6, 24, 12, 0, 360, true, 36, 15530267, z);
    }

    public void drawBanner(int x, int y, int size, int mode, int spriteIndex) {
        // size selects the tiled frame, and the layer is y+50 whatever mode is.
        RenderUtil.drawTiledSprite(4, size, x, y + 0, GameData.b3Pairs, GameData.b3Shorts, false, false, y + 50);
        if (player.animFrame >= 50) {
            this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x - 15, y, 30, 20);
        // Only sprite index 4 hurts, inside a 30 by 20 area from x-15 to x+15 and y to y+20.
        if (spriteIndex == 4 && GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x - 15, y, 30, 20)) {
            player.takeHit(player.getStat(0) / 4, player.defense);
        }

    }

    public void drawWeapon(int x, int y, int index, int mode) {
        int[][] c = {{0, 0, 62, 133}, {64, 26, 63, 107}, {127, 27, 82, 106}, {210, 42, 107, 91}, {159, 1, 50, 25}, {209, 10, 61, 29}};
        // Per-piece shifts. Piece 0 is raised by 170, and pieces 2 and 3 move left by 10 and 30.
        byte[] w = {0, 0, -10, -30, 3, -1};
        short[] h = {-170, 0, 0, 0, 0, 2};
        RenderUtil.enqueueIntBox(232, x + w[index], y + h[index], c[index], 36, (byte) 0, mode + 5);
        if (player.animFrame >= 50) {
            this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        // Pieces 1 to 3 hurt within a 30 by 10 area starting at x+20, y-5. Pieces 0, 4 and 5 only
        // draw.
        switch (index) {
            case 0:
            default:
                break;
            case 1:
            case 2:
            case 3:
                if (GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x + 20, y - 5, 30, 10)) {
                    player.takeHit(player.getStat(0) / 4, player.defense);
                }
        }

    }

    public void drawStepFrame(int x, int y, boolean f, int index, int mode) {
        // Always draws frame 5 of the b0 tiled set with flip f at layer mode, then adds parts
        // chosen by index.
        RenderUtil.drawTiledSprite(2, 5, x, y, GameData.b0Pairs, GameData.b0Shorts, f, false, mode);
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.drawBootItem(x - 40, y + 20, index, mode);
                break;
            case 4:
                this.updateHitboxes(x - 70, y + 50, false, 0, mode);
                break;
            case 5:
                this.updateHitboxes(x - 50, y + 70, false, 0, mode);
                break;
            case 6:
                this.updateHitboxes(x - 10, y + 100, false, 0, mode);
                this.drawShoulderItem(x - 10, y + 100, false, 0, mode + 5);
                break;
            case 7:
                this.updateHitboxes(x - 30, y + 90, false, 2, mode);
                this.drawShoulderItem(x - 10, y + 100, false, 1, mode + 5);
                break;
            case 8:
                this.updateHitboxes(x + 10, y + 90, false, 2, mode);
                this.drawShoulderItem(x - 10, y + 100, false, 2, mode + 5);
                break;
            case 9:
                this.updateHitboxes(x + 40, y + 90, false, 2, mode);
                this.drawShoulderItem(x - 10, y + 100, false, 2, mode + 5);
                break;
            case 10:
            case 11:
            case 12:
                // Indexes 10 to 12 step 40 further right each, so index 12 gives x+40+2*40 =
                // x+120.
                this.updateHitboxes(x + 40 + (index - 10) * 40, y + 90, false, 2, mode);
        }

    }

    public void drawBootsLarge(int x, int y, boolean f, int index, int mode) {
        // Only indexes 0 to 3 draw boots, at layer mode+50. Any other value draws nothing.
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.drawBootItem(x - 40, y + 20, index, mode + 50);
            case 4:
            default:
                break;
        }

    }

    void drawEntityLayer(int x, int y, int index, int mode) {
        // Cloud piece 4 is drawn at y, and the chosen piece is drawn raised by piece 4's height of
        // 93, both at layer mode+300.
        RenderUtil.enqueueIntBox(20, x, y, this.cloudRects[4], 33, (byte) 0, mode + 300);
        RenderUtil.enqueueIntBox(20, x, y - this.cloudRects[4][3], this.cloudRects[index], 33, (byte) 0, mode + 300);
        // Only piece 2 can damage actors.
        if (index == 2 && this.actors != null) {
            int len = this.actors.length;

            // only the first actor not in state 19, 64 or 65 is tested
            for (int i = 0; i < len; ++i) {
                if (this.actors[i].stateCode != 19 && this.actors[i].stateCode != 64 && this.actors[i].stateCode != 65) {
                    if (this.actors[i].backBox != null && GameUtil.rectsOverlapOffset(x - 40, y, 80, 60, this.actors[i].drawX + this.actors[i].backBox[0], this.actors[i].drawY + this.actors[i].backBox[1], this.actors[i].backBox[2], this.actors[i].backBox[3])) {
                        // Damage scales attackDamage by a table value found through the current
                        // cursor's reward count. It multiplies before dividing by 100, so small
                        // values keep precision: 40 with a factor of 150 gives 60.
                        this.actors[i].takeDamage(player.attackDamage * Inventory.spawnTable[2][Inventory.rewardCounts[Inventory.cursorIndex]] / 100, (byte) 17, this.actors[i].kind, true);
                    }
                    break;
                }
            }

        }
    }

    void drawAttackFeedback(int x, int y, int index, boolean f, int mode) {
        RenderUtil.drawTiledSprite(31, index, x, y + 0, GameData.b4eff5Pairs, GameData.b4eff5Shorts, f, false, y + 999);
        this.offsets = player.computeBox(GameData.b4eff5Bytes, index, true, true);
        if (this.actors != null) {
            int len = this.actors.length;

            for (int i = 0; i < len; ++i) {
                // As in drawEntityLayer, the break ends the loop at the first actor outside states
                // 19, 64 and 65, whether that actor was hit or not.
                if (this.actors[i].stateCode != 19 && this.actors[i].stateCode != 64 && this.actors[i].stateCode != 65) {
                    if (this.actors[i].backBox != null && GameUtil.rectsOverlapOffset(x + this.offsets[0], y + this.offsets[1], this.offsets[2], this.offsets[3], this.actors[i].drawX + this.actors[i].backBox[0], this.actors[i].drawY + this.actors[i].backBox[1], this.actors[i].backBox[2], this.actors[i].backBox[3])) {
                        // Uses the same scaled damage as drawEntityLayer. The final takeDamage
                        // flag is false here and true in drawEntityLayer and
                        // drawAttackFeedbackAlt.
                        this.actors[i].takeDamage(player.attackDamage * Inventory.spawnTable[2][Inventory.rewardCounts[Inventory.cursorIndex]] / 100, (byte) 17, this.actors[i].kind, false);
                    }
                    break;
                }
            }

        }
    }

    void drawAttackFeedbackAlt(int x, int y, int index, boolean f, int mode) {
        // Follows the same flow as drawAttackFeedback, but uses the b5 tiled set and its own box
        // table.
        RenderUtil.drawTiledSprite(6, index, x, y + 0, GameData.b5Pairs, GameData.b5Shorts, f, false, y + 999);
        this.offsets = player.computeBox(GameData.b5Bytes, index, true, true);
        if (this.actors != null) {
            int len = this.actors.length;

            for (int i = 0; i < len; ++i) {
                if (this.actors[i].stateCode != 19 && this.actors[i].stateCode != 64 && this.actors[i].stateCode != 65) {
                    if (this.actors[i].backBox != null && GameUtil.rectsOverlapOffset(x + this.offsets[0], y + this.offsets[1], this.offsets[2], this.offsets[3], this.actors[i].drawX + this.actors[i].backBox[0], this.actors[i].drawY + this.actors[i].backBox[1], this.actors[i].backBox[2], this.actors[i].backBox[3])) {
                        this.actors[i].takeDamage(player.attackDamage * Inventory.spawnTable[2][Inventory.rewardCounts[Inventory.cursorIndex]] / 100, (byte) 17, this.actors[i].kind, true);
                    }
                    break;
                }
            }

        }
    }

    public void drawSlotIndicator(int x, int y, int index, int mode) {
        RenderUtil.drawTiledSprite(4, index, x, y + 0, GameData.b3Pairs, GameData.b3Shorts, false, false, y + 50);
        if (player.animFrame >= 50) {
            this.bounds = player.computeBox(GameData.spareBytesB, player.animFrame - 50, false, !player.faceLeft);
        } else {
            this.bounds = player.computeBox(GameData.spareBytesA, player.animFrame, false, !player.faceLeft);
        }

        // Only frame 20 hurts, in a 30 by 10 area from x to x+30 and y-5 to y+5. Damage here is an
        // eighth of the player's current health, not a quarter of stat 0, so health 80 costs 10.
        if (index == 20 && GameUtil.rectsOverlapOffset(player.drawX + this.bounds[0], player.drawY + this.bounds[1], this.bounds[2], this.bounds[3], x, y - 5, 30, 10)) {
            player.takeHit(player.health / 8, player.defense);
        }

    }

    /*
     * Runs a scripted sequence of level scenes and queues the sprites that go with them. Each tick,
     * updateLevelLogic picks the first unfinished slot as curScene and checks that scene's condition
     * against the shared static phase and the actors' state codes. When a condition holds,
     * resetLevelState pauses the script, and onLevelCleared later marks the slot finished so the next
     * tick moves to the following scene. The drawing methods only enqueue boxes into RenderUtil with a
     * depth value, and the fade bars count down over countdownLength ticks.
     */






	/**
	 * Must not be zero, because both fade methods divide 320 by it. With 10 the bar changes by 32
	 * per tick, and integer division means a value that does not divide 320 leaves the bar short
	 * of 320.
	 */
	static int countdownLength = 10;
	/**
	 * Set by resetLevelState and cleared by onLevelCleared. While it is true, updateLevelLogic
	 * only ticks the cooldown.
	 */
	boolean paused;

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

	public static void spawnEffect(int _a, int _b, byte _c, int _d, int _e, int _f) {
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
	void paintFade(int _x, int _y, int _dh) {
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
	 * Scenes below startSceneId are first forced to finished, so with startSceneId 3 and all flags 0 the
	 * result is curScene 3. If every flag is 1, curScene keeps its old value. A startSceneId above 30
	 * would overrun questFlags.
	 */
	void refreshFirstFreeSlot() {
		for (int b = 0; b < startSceneId; b++) {
			questFlags[b] = 1;
		}
		for (int i = 0; i < questFlags.length; i++) {
			if (questFlags[i] == 0) {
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
		if (GameCanvas.currentState != GameCanvas.STATE_GAME)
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
				// Integer half of max health: with maxHealth 100 this fires at health 50 or less.
				// The player is then placed at (450, 260).
				if (phase == 9 && actors[0].health <= actors[0].maxHealth / 2) {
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
					for (int i = 0; i < GameCanvas.ui.skillLevels.length; i++) {
						for (int s = 0; s < GameCanvas.ui.skillLevels[i].length; s++) {
							GameCanvas.ui.skillLevels[i][s] = 0;
						}
					}
					GameCanvas.ui.experience = 10;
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
					// bossSpawned is not changed in this method, so the scene waits until some other
					// code raises it above 20.
					if (bossSpawned <= 20) {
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
				// Ends at a tenth of max health (e.g. 200 gives 20) or when actor 0 is already in
				// state 19.
				if (phase == 18 && (actors[0].health <= actors[0].maxHealth / 10 ||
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
					if (bossSpawned <= 20) {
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
				if (phase == 48 && actors[0].health <= actors[0].maxHealth / 10) {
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
					for (int i = 0; i < npcs.length; i++) {
						npcs[i].setState((byte) 63);
					}
				}
				break;
			case 23:
				if (phase == 68) {
					done = true;
					// A twentieth of max health, e.g. 200 gives 10.
					if (actors[0].health <= actors[0].maxHealth / 20) {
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
					if (bossSpawned <= 20) {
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
					if (actors[0].health <= actors[0].maxHealth / 10) {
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
		if (GameCanvas.currentState == GameCanvas.STATE_GAME) {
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
		questFlags[curScene] = 1;
	}

    /*
     * Runs a set of scripted scenes, one tick per call. prepareFrame() picks the block for curScene and
     * compares actionCount with fixed tick numbers. On those ticks it moves the static player and the
     * actors and npcs arrays, changes their states, queues draw operations, shakes the view and
     * draws overlay frames. Each scene ends by calling onLevelCleared, and some also move game
     * progress forward through phase, startPhase, GameCanvas.setScene or GameCanvas.stageUnlocked. The
     * counter only moves forward while paused is true and GameCanvas.currentState is 7, so those two
     * conditions gate the whole timeline.
     */
    
    /**
     * Holds per-instance scene state (actors, npcs, curScene, actionCount and the flags) alongside
     * static state that every instance shares, such as player, shieldTimer, phase and bonusPoints. A
     * scene's writes to the statics outlast it and are seen by anything that reads them later.
     */

    /**
     * Three 65-by-13 frames stacked at y 0, 13 and 26. The 13-pixel stride equals ATTACK_CODE, so
     * changing one without the other misaligns the stack.
     */
    int[][] barRects = {{0, 0, 65, 13}, {0, 13, 65, 13}, {0, 26, 65, 13}};
    /**
     * The first four frames sit at x 196 to 229 and grow from 33 by 41 to 77 by 86 as their y
     * falls from 281 to 19. The last three share a left edge near 0 and stack at y 0, 125 and 251.
     */
    int[][] enemyRects = {{229, 281, 33, 41}, {214, 192, 54, 69}, {197, 111, 73, 74}, {196, 19, 77, 86}, {0, 0, 193, 123},
            {0, 125, 193, 124}, {2, 251, 188, 120}};
    /**
     * Starts true. Scene 8 writes true again at tick 20, but only when Inventory.canAddPet(0)
     * holds.
     */
    boolean running = true;
    /**
     * The clock every scene step is keyed to. update() only ever increments it and never resets
     * it, so a scene's timeline starts from wherever the counter stands when curScene changes.
     */
    int actionCount;
    /**
     * Scenes switch it on around their action and off again before or at their end; update() only
     * writes it.
     */
    boolean followActor;
    /**
     * Set true near the end of scenes 0, 3, 4, 5, 9 and 11, and never cleared in update().
     */
    boolean bonusAwarded;
    /**
     * Written only by scene 4, which alternates it every five ticks.
     */
    boolean dead = false;

    // Advances the current scripted scene by one tick.
    public void prepareFrame() {
        // The early return also skips the counter increment at the bottom. While paused is false,
        // the whole script stands still, including the counter.
        if (!paused)
            return;

        // Each case is a timeline. Tests of actionCount == n fire once, on the tick the counter
        // reads n. Strict ranges such as a < actionCount < b repeat every tick between the bounds,
        // for per-frame drawing. A position test combined with actionCount < limit stops a walking
        // figure. All tests in a case are checked in source order on every call.
        switch (curScene) {
            case 0:
                // Scene 0 starts a walk at tick 1: state 21 with moveDir 1. The clamp below ends
                // it.
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop: on any tick before 40 where the player is at or past x 260, it is
                // snapped to 265 and put in state 9. The test stays true on later ticks, so the
                // player remains pinned there until 40. For example, a player moving from 250 to
                // 262 is set to 265.
                if (player.posX >= 260 && actionCount < 40) {
                    player.posX = 265;
                    player.setState((byte) 9);
                }
                // resetState indices rise through the script. Scene 0 passes 0 to 3, scene 1
                // passes 5 and 6, and so on up to 67, with 103 to 108 placed inside scenes 14, 15,
                // 17 and 24. Keep each index with its step if steps are moved.
                if (actionCount == 40) {
                    resetState(0);
                }
                if (actionCount == 41) {
                    followActor = true;
                }
                if (actionCount == 70) {
                    // Actors 0 and 1 start walking with moveDir 0, the opposite direction to the
                    // player's moveDir 1.
                    for (int i = 0; i < 2; i++) {
                        actors[i].setState((byte) 21);
                        actors[i].moveDir = 0;
                    }
                }
                // Same clamp for the leftward walk. Once actor 0 is at or left of x 500 before
                // tick 135, both actors are snapped to 490 and held in state 63. Only actor 0's
                // position is tested, so actor 1 is moved to 490 wherever it is.
                if (actors[0].posX <= 500 && actionCount < 135) {
                    actors[0].posX = 490;
                    actors[1].posX = 490;
                    actors[0].setState((byte) 63);
                    actors[1].setState((byte) 63);
                }
                // Until tick 135, actor 2 copies actor 0's x every tick and travels with it. After
                // that it keeps its last x until tick 330 places it again.
                if (actionCount < 135) {
                    actors[2].posX = actors[0].posX;
                }
                if (actionCount == 170) {
                    followActor = false;
                }
                // Draws frame 0 of the animation 55 pixels above the player on ticks 199 to 224,
                // 26 calls in all.
                if (actionCount > 198 && actionCount < 225) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 228) {
                    resetState(1);
                }
                if (actionCount == 231) {
                    followActor = true;
                }
                // Buttons show above actor 1 on ticks 251 to 269, then above actor 0 on 271 to
                // 289. Both bounds are strict, so tick 270 draws neither.
                if (actionCount > 250 && actionCount < 270) {
                    drawMenuButtons(actors[1].posX - 40, actors[1].posY - 40, 1000);
                }
                if (actionCount > 270 && actionCount < 290) {
                    drawMenuButtons(actors[0].posX - 40, actors[0].posY - 40, 1000);
                }
                if (actionCount == 295) {
                    actors[1].setState((byte) 10);
                    actors[0].setState((byte) 10);
                }
                // The shake starts five ticks after actors 0 and 1 enter state 10 at tick 295.
                if (actionCount == 300) {
                    TileMapView.shakeTimer = 10;
                }
                if (actionCount == 318) {
                    actors[1].setState((byte) 63);
                    actors[0].setState((byte) 63);
                }
                // Places actors 2 to 5 in two columns: 2 and 3 at x 340, 4 and 5 at x 380, with
                // rows at y 240 and 280. The forceSpawn calls at 352 to 382 read these coordinates
                // back, so this step must come first.
                if (actionCount == 330) {
                    actors[2].posX = 340;
                    actors[3].posX = 340;
                    actors[4].posX = 380;
                    actors[5].posX = 380;
                    actors[2].posY = 240;
                    actors[3].posY = 280;
                    actors[4].posY = 240;
                    actors[5].posY = 280;
                }
                // Each spawn is fed the actor's own current position and state 63. The four spawns
                // are staggered ten ticks apart.
                if (actionCount == 352) {
                    forceSpawn(2, actors[2].posX, actors[2].posY, 63);
                }
                if (actionCount == 362) {
                    forceSpawn(3, actors[3].posX, actors[3].posY, 63);
                }
                if (actionCount == 372) {
                    forceSpawn(4, actors[4].posX, actors[4].posY, 63);
                }
                if (actionCount == 382) {
                    forceSpawn(5, actors[5].posX, actors[5].posY, 63);
                }
                // The tick tests sit inside the loop, so each of actors 2 to 5 gets state 10 at
                // 400, again at 415 and again at 430. On every other tick the loop does nothing.
                for (int i = 2; i < 6; i++) {
                    if (actionCount == 400) {
                        actors[i].setState((byte) 10);
                    }
                    if (actionCount == 415) {
                        actors[i].setState((byte) 10);
                    }
                    if (actionCount == 430) {
                        actors[i].setState((byte) 10);
                    }
                }
                if (actionCount == 435) {
                    followActor = false;
                }
                if (actionCount == 490) {
                    resetState(2);
                }
                if (actionCount == 495) {
                    player.setState((byte) 10);
                    // animId is assigned after setState, so 17 is the value left in place whatever
                    // setState does to it.
                    player.attackWindow = 17;
                }
                if (actionCount == 525) {
                    resetState(3);
                }
                if (actionCount == 530) {
                    // onLevelCleared runs before bonusAwarded is set and before actors 2 to 5
                    // return to state 9.
                    onLevelCleared();
                    bonusAwarded = true;
                    for (int i = 2; i < 6; i++)
                        actors[i].setState((byte) 9);
                }
                break;

            case 1:
                // At tick 1, actor 2 is placed 40 pixels left of actor 0.
                if (actionCount == 1)
                    actors[2].posX = actors[0].posX - 40;

                // Fade pattern reused by many scenes: fade in (tick 2 here), drawBackdrop over a
                // short range (12 to 14), the cast repositioned on a tick inside that range (13),
                // then fade out (14).
                if (actionCount == 2)
                    resetFadeIn();

                if (actionCount >= 12 && actionCount <= 14)
                    drawBackdrop();

                if (actionCount == 13) {
                    player.setState((byte) 9);
                    player.posX = 300;
                    player.posY = 270;
                    // chaseGoalX is derived from the new x, so it must follow the posX assignment:
                    // 300 - 50 gives 250.
                    player.chaseGoalX = player.posX - 50;
                    player.faceLeft = false;
                    actors[1].setState((byte) 63);
                    actors[0].setState((byte) 63);

                    actors[1].posX = 400;
                    actors[0].posX = 400;
                    actors[1].posY = 250;
                    actors[0].posY = 280;
                    actors[0].faceLeft = true;
                    actors[1].faceLeft = true;
                }

                if (actionCount == 14)
                    resetFadeOut();

                // Frame 5 is drawn above the player on ticks 36 to 49.
                if (actionCount > 35 && actionCount < 50) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 5, true, 1000);
                }
                if (actionCount == 52)
                    resetState(5);

                if (actionCount == 57)
                    followActor = true;
                // State 10 for actors 0 and 1 at tick 79 is followed by a 10-tick shake at 84, and
                // both actors return to state 63 at 90.
                if (actionCount == 79) {
                    actors[1].setState((byte) 10);
                    actors[0].setState((byte) 10);
                }
                if (actionCount == 84) {
                    TileMapView.shakeTimer = 10;
                }

                if (actionCount == 90) {
                    actors[1].setState((byte) 63);
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 92) {
                    followActor = false;
                }
                // Actors 2 and 3 stand 70 pixels left of the player facing right; 4 and 5 stand 60
                // pixels right facing left. If the player is still at the 300 set at tick 13, that
                // gives x 230 and 360.
                if (actionCount == 115) {
                    actors[2].posX = player.posX - 70;
                    actors[3].posX = player.posX - 70;
                    actors[2].faceLeft = false;
                    actors[3].faceLeft = false;
                    actors[4].posX = player.posX + 60;
                    actors[5].posX = player.posX + 60;
                    actors[4].faceLeft = true;
                    actors[5].faceLeft = true;
                    actors[2].posY = 250;
                    actors[3].posY = 280;
                    actors[4].posY = 250;
                    actors[5].posY = 280;
                }
                if (actionCount == 130) {
                    // The four spawns at 130, 140, 150 and 160 use the positions just set at 115.
                    forceSpawn(2, actors[2].posX, actors[2].posY, 63);
                }
                if (actionCount == 140) {
                    forceSpawn(3, actors[3].posX, actors[3].posY, 63);
                }
                if (actionCount == 150) {
                    forceSpawn(4, actors[4].posX, actors[4].posY, 63);
                }
                if (actionCount == 160) {
                    forceSpawn(5, actors[5].posX, actors[5].posY, 63);
                }
                if (actionCount == 180) {
                    resetState(6);
                }
                if (actionCount == 185) {
                    onLevelCleared();
                }
                break;

            case 2:
                // Scene 2 uses the fade pattern: fade in at 1, backdrop from 10 to 20, cast reset
                // at 15, fade out at 20.
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    // Every actor, including any past the sixth, is first put in state 19. Actors
                    // 0 to 5 are switched to 63 further down, so only the extras remain at 19.
                    for (int i = 0; i < actors.length; i++)
                        actors[i].setState((byte) 19);

                    player.setState((byte) 9);
                    player.posX = 300;
                    player.posY = 270;
                    player.chaseGoalX = player.posX - 50;
                    player.faceLeft = false;

                    // Actors 0 and 1 both stand 100 pixels right of the player, at 400 when the
                    // player is at 300. The y offsets form an upper row at player y - 20 (250) and
                    // a lower row at player y + 10 (280).
                    actors[1].posX = player.posX + 100;
                    actors[0].posX = player.posX + 100;
                    actors[0].faceLeft = true;
                    actors[1].faceLeft = true;
                    actors[0].posY = player.posY - 20;
                    actors[2].posY = player.posY - 20;
                    actors[4].posY = player.posY - 20;
                    actors[1].posY = player.posY + 10;
                    actors[3].posY = player.posY + 10;
                    actors[5].posY = player.posY + 10;

                    actors[2].posX = player.posX - 70;
                    actors[3].posX = player.posX - 70;
                    actors[4].posX = player.posX + 60;
                    actors[5].posX = player.posX + 60;
                    actors[4].faceLeft = true;
                    actors[5].faceLeft = true;
                    actors[2].faceLeft = false;
                    actors[3].faceLeft = false;
                    actors[1].setState((byte) 63);
                    actors[0].setState((byte) 63);

                    actors[2].setState((byte) 63);
                    actors[3].setState((byte) 63);
                    actors[4].setState((byte) 63);
                    actors[5].setState((byte) 63);

                    // Refills actors 0 to 5 from maxHealth, so damage carried from earlier scenes
                    // does not show here.
                    actors[0].health = actors[0].maxHealth;
                    actors[1].health = actors[1].maxHealth;
                    actors[2].health = actors[2].maxHealth;
                    actors[3].health = actors[3].maxHealth;
                    actors[4].health = actors[4].maxHealth;
                    actors[5].health = actors[5].maxHealth;
                }

                if (actionCount == 20) {
                    resetFadeOut();
                }

                if (actionCount == 25) {
                    followActor = true;
                }

                if (actionCount == 45) {
                    actors[0].setState((byte) 10);
                    actors[1].setState((byte) 10);
                }

                if (actionCount == 50) {
                    // The shake here lasts 20, twice the value scenes 0 and 1 use for the same
                    // state-10 beat.
                    TileMapView.shakeTimer = 20;
                }
                if (actionCount == 60) {
                    actors[0].setState((byte) 63);
                    actors[1].setState((byte) 63);
                }
                if (actionCount == 70) {
                    followActor = false;
                }
                if (actionCount == 80) {
                    // The op at tick 80 is queued 25 pixels below the player's y; the op at tick
                    // 90 is queued at its exact position.
                    spawnEffect(player.posX, player.posY + 25, (byte) 72, 0, 0, 0);
                }
                if (actionCount == 90) {
                    spawnEffect(player.posX, player.posY, (byte) 90, 0, 0, 0);
                }
                if (actionCount == 95) {
                    // The amount passed is one eighth of the current health by integer division:
                    // 80 gives 10, and any health below 8 gives 0.
                    player.takeHit(player.health / 8, player.defense);
                }
                if (actionCount > 100 && actionCount < 120) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 125) {
                    resetState(8);
                }
                if (actionCount == 130) {
                    onLevelCleared();
                    // Actors still in state 19 are left as they are; every other actor returns to
                    // state 9.
                    for (int i = 0; i < actors.length; i++) {
                        if (actors[i].stateCode != 19)
                            actors[i].setState((byte) 9);
                    }
                }
                break;

            case 3:
                // Scene 3 runs the fade with no repositioning: fade in at 2, backdrop 12 to 14,
                // fade out at 14, then resetState(10) at 30 and the end at 40.
                if (actionCount == 2) {
                    resetFadeIn();
                }
                if (actionCount >= 12 && actionCount <= 14) {
                    drawBackdrop();
                }
                if (actionCount == 14) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    resetState(10);
                }
                if (actionCount == 40) {
                    bonusAwarded = true;
                    onLevelCleared();
                }
                break;

            case 4:
                // After resetState(12) at tick 1, dead alternates every five ticks: true at 3, 13
                // and 23, false at 8, 18 and 28.
                if (actionCount == 1)
                    resetState(12);

                switch (actionCount) {
                    case 3:
                    case 13:
                    case 23:
                        dead = true;
                        break;

                    case 8:
                    case 18:
                    case 28:
                        dead = false;
                        break;
                }

                // Tick 30 forces dead false again before clearing, so the scene never ends with it
                // set.
                if (actionCount == 30) {
                    bonusAwarded = true;
                    dead = false;
                    onLevelCleared();
                }
                break;

            case 5:
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop for scene 5: at or past x 200 before tick 40, the player is pinned at
                // 205 in state 9.
                if (player.posX >= 200 && actionCount < 40) {
                    player.posX = 205;
                    player.setState((byte) 9);
                }
                if (actionCount == 45) {
                    TileMapView.shakeTimer = 30;
                }

                if (actionCount > 75 && actionCount < 95) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 2, true, 1000);
                }

                if (actionCount == 100) {
                    resetState(13);
                }

                // The six actors flank the player, three on each side. Actors 0 and 1 stand 50
                // pixels left and actor 2 95 pixels left, all facing right; actors 3 and 4 stand
                // 50 pixels right and actor 5 95 pixels right, facing left. With the player pinned
                // at 205, that gives x 155, 110, 255 and 300.
                if (actionCount == 102) {
                    actors[0].posX = player.posX - 50;
                    actors[1].posX = player.posX - 50;
                    actors[2].posX = player.posX - 95;
                    actors[0].faceLeft = false;
                    actors[1].faceLeft = false;
                    actors[2].faceLeft = false;
                    actors[3].posX = player.posX + 50;
                    actors[4].posX = player.posX + 50;
                    actors[5].posX = player.posX + 95;
                    actors[3].faceLeft = true;
                    actors[4].faceLeft = true;
                    actors[5].faceLeft = true;
                }

                if (actionCount == 110) {
                    // Spawns run every ten ticks from 110 to 160, each at the actor's position set
                    // at tick 102.
                    forceSpawn(0, actors[0].posX, actors[0].posY, 63);
                }
                if (actionCount == 120) {
                    forceSpawn(1, actors[1].posX, actors[1].posY, 63);
                }
                if (actionCount == 130) {
                    forceSpawn(2, actors[2].posX, actors[2].posY, 63);
                }
                if (actionCount == 140) {
                    forceSpawn(3, actors[3].posX, actors[3].posY, 63);
                }
                if (actionCount == 150) {
                    forceSpawn(4, actors[4].posX, actors[4].posY, 63);
                }
                if (actionCount == 160) {
                    forceSpawn(5, actors[5].posX, actors[5].posY, 63);
                }

                if (actionCount > 200 && actionCount < 220) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 224) {
                    resetState(14);
                }

                if (actionCount == 250) {
                    // Scenes 5, 6, 18 and 25 use the same pair: state 24 followed by a nextAttack
                    // value (11 here; 20, 13 and 12 in the others).
                    player.setState((byte) 24);
                    player.nextAttack = 11;
                }

                if (actionCount == 290) {
                    for (int i = 0; i < actors.length; i++) {
                        // The multiplication comes before the division, so truncation happens
                        // once. With maxHealth 50 this gives 100 / 3 = 33, where 50 / 3 * 2 would
                        // give 32.
                        actors[i].health = actors[i].maxHealth * 2 / 3;
                        actors[i].setState((byte) 43);
                    }
                }

                // 12 * 25 = 300, ten ticks after the actors' reset at 290.
                if (actionCount == (12 * 25)) {
                    bonusAwarded = true;
                    bossSpawned = (byte) 15;
                    onLevelCleared();
                }
                break;

            case 6:
                if (actionCount == 1) {
                    // resetState(15) runs first, then actor 0 is pushed 300 pixels right. Tick 215
                    // subtracts the same 300, so it returns to its earlier x unless something else
                    // moved it in between.
                    resetState(15);
                    actors[0].posX += 300;
                }
                if (actionCount == 3) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop for scene 6: at or past x 200 before tick 30, the player is pinned at
                // 210.
                if (player.posX >= 200 && actionCount < 30) {
                    player.posX = 210;
                    player.setState((byte) 9);
                }

                if (actionCount == 32) {
                    resetState(16);
                }
                // drawScroller runs every tick from 1 to 179, since 6 * 30 = 180 is excluded. It
                // overlaps the walks and frames that follow.
                if (actionCount > 0 && actionCount < (6 * 30)) {
                    drawScroller(600, 270, 36, (byte) 0);
                }
                if (actionCount == 35) {
                    followActor = true;
                }
                if (actionCount == 60) {
                    followActor = false;
                }
                if (actionCount == 70) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Second walk of the scene, started at 70: at or past x 540 before tick 128, the
                // player is pinned at 550.
                if (player.posX >= 540 && actionCount < 128) {
                    player.posX = 550;
                    player.setState((byte) 9);
                }

                if (actionCount > 128 && actionCount < 150) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 3, true, 1000);
                }
                if (actionCount == 155) {
                    resetState(17);
                }
                if (actionCount == 160) {
                    TileMapView.shakeTimer = 8;
                    // The five ops form a plus shape centred on (590, 270), reaching 30 pixels out
                    // in each direction.
                    spawnEffect(590, 270, (byte) 63, 0, 0, 0);
                    spawnEffect(560, 270, (byte) 63, 0, 0, 0);
                    spawnEffect(590, 240, (byte) 63, 0, 0, 0);
                    spawnEffect(620, 270, (byte) 63, 0, 0, 0);
                    spawnEffect(590, 300, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 165) {
                    player.posX = 500;
                }
                if (actionCount == 167) {
                    resetState(18);
                }
                if (actionCount == 170) {
                    TileMapView.shakeTimer = 60;
                    // Four ops in a diamond around the player, every x shifted by -30. With the
                    // player at x 500 (set at 165), the x values are 440, 470, 500 and 470, at the
                    // player's y, 30 above, level, and 30 below.
                    spawnEffect(player.posX - 30 - 30, player.posY, (byte) 63, 0, 0, 0);
                    spawnEffect(player.posX - 30, player.posY - 30, (byte) 63, 0, 0, 0);
                    spawnEffect(player.posX + 30 - 30, player.posY, (byte) 63, 0, 0, 0);
                    spawnEffect(player.posX - 30, player.posY + 30, (byte) 63, 0, 0, 0);
                }

                if (actionCount == 215) {
                    actors[0].posX -= 300;
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 235) {
                    resetState(19);
                }
                if (actionCount == 237) {
                    actors[0].setState((byte) 10);
                }
                if (actionCount == 259) {
                    // The amount is a tenth of current health by integer division: 55 gives 5, and
                    // below 10 it is 0.
                    player.takeHit(player.health / 10, player.defense);
                }
                if (actionCount == 260) {
                    player.posX -= 10;
                }
                // This test appears before the 269 test, but they fire on different ticks: the
                // player moves to 480 at 269, then actor 0 returns to state 63 at 270.
                if (actionCount == 270) {
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 269) {
                    player.posX = 480;
                }
                if (actionCount == 272) {
                    resetState(20);
                }
                if (actionCount == 275) {
                    player.setState((byte) 24);
                    player.nextAttack = 20;
                }

                // 14 * 25 - 10 = 340 for the last resetState, and 14 * 25 - 5 = 345 for the end.
                if (actionCount == (14 * 25) - 10) {
                    resetState(21);
                }
                if (actionCount == (14 * 25) - 5) {
                    onLevelCleared();
                    actors[0].setState((byte) 9);
                }
                break;

            case 7:
                if (actionCount == 1) {
                    resetState(22);
                }
                if (actionCount > 5 && actionCount < 100) {
                    // Scroller variant 1 runs on ticks 6 to 99. The single op at tick 4 comes
                    // before it, although it sits later in the source.
                    drawScroller(470, 250, 36, (byte) 1);
                }
                if (actionCount == 4) {
                    spawnEffect(460, 270, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 50) {
                    resetState(23);
                }
                if (actionCount == 52) {
                    TileMapView.shakeTimer = 20;
                }
                if (actionCount == 72) {
                    // Fade in at 72 and backdrop from 80 to 90. The closing step at 82 falls
                    // inside that range.
                    resetFadeIn();
                }
                if (actionCount >= 80 && actionCount <= 90) {
                    drawBackdrop();
                }
                if (actionCount == 82) {
                    onLevelCleared();
                    // Besides clearing the level, tick 82 starts phase 2 with argument 1,
                    // increments phase, unlocks slot 0, sets the player's cCountdown to 390 and
                    // spawnY to 210, and refills its two stats from the max fields.
                    startPhase(2, (byte) 1);
                    phase++;
                    GameCanvas.stageUnlocked[0] = true;
                    player.cCountdown = 390;
                    player.spawnY = 210;
                    player.health = player.maxHealth;
                    player.energy = player.maxEnergy;
                }
                break;

            case 8:
                if (actionCount == (4)) {
                    resetState(24);
                }
                if (actionCount == (7)) {
                    // The float text and the 1000 bonus are added together, at tick 7.
                    addFloatText(player.posX, player.posY, -1, 1000);
                    bonusPoints += 1000;
                }
                if (actionCount > (7) && actionCount < (12)) {
                    // Frame 2 is drawn on ticks 8 to 11. Tick 11 also calls resetState(25), after
                    // the draw.
                    drawAnimatedFrame(player.posX, player.posY - 55, 2, true, 1000);
                }
                if (actionCount == (11)) {
                    resetState(25);
                }
                if (actionCount == (20)) {
                    // When pet 0 cannot be added, tick 20 does nothing at all.
                    if (Inventory.canAddPet(0)) {
                        Inventory.deployPet(0);
                        running = true;
                        player.shieldTimer = 0;
                        addFloatText(player.posX, player.posY, -2, 0);
                    }
                }
                if (actionCount == (30)) {
                    // startPhase runs before onLevelCleared here; scenes 7 and 26 call them in the
                    // other order.
                    startPhase(1, (byte) 7);
                    onLevelCleared();
                }
                break;

            case 9:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 22) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    // Inside the backdrop range, NPC 4 moves to x 500. NPCs 1 and 0 are
                    // placed at (800, 230) and (790, 250), just right of the player at (750, 240),
                    // which faces right toward them.
                    npcs[4].posX = 500;

                    npcs[1].posX = 800;
                    npcs[1].posY = 230;
                    npcs[0].posX = 790;
                    npcs[0].posY = 250;
                    player.posX = 750;
                    player.posY = 240;
                    player.faceLeft = false;
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 24) {
                    resetState(26);
                }
                if (actionCount == 26) {
                    // NPCs 0 and 1 go to state 19 two ticks after resetState(26). Slot 1 is
                    // unlocked at the end, two ticks later.
                    npcs[0].setState((byte) 19);
                    npcs[1].setState((byte) 19);
                }
                if (actionCount == 28) {
                    onLevelCleared();
                    bonusAwarded = true;
                    GameCanvas.stageUnlocked[1] = true;
                }
                break;

            case 10:
                if (actionCount == 1) {
                    // Scene 10 opens with NPC 0 at x 40 in state 63. At tick 2 the player walks
                    // right, and every actor not in state 19 is set to 63.
                    npcs[0].posX = 40;
                    npcs[0].setState((byte) 63);
                }
                if (actionCount == 2) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                    for (int i = 0; i < actors.length; i++) {
                        if (actors[i].stateCode != 19)
                            actors[i].setState((byte) 63);
                    }
                }
                // Walk stop at 120, pinned to 130, before tick 20. At tick 20 the player stops
                // moving and turns left, toward NPC 0.
                if (player.posX >= 120 && actionCount < 20) {
                    player.posX = 130;
                    player.setState((byte) 9);
                }
                if (actionCount == 20) {
                    player.moveDir = 0;
                    player.faceLeft = true;
                }
                if (actionCount == 22) {
                    resetState(27);
                }
                if (actionCount == 24) {
                    // NPC 0 walks right from x 40. The clamp below pins it at 105 once it
                    // reaches 100, on any tick before 60.
                    npcs[0].halted = true;
                    npcs[0].setState((byte) 21);
                    npcs[0].moveDir = 1;
                }
                if (npcs[0].posX >= 100 && actionCount < 60) {
                    npcs[0].posX = 105;
                    npcs[0].setState((byte) 63);
                }
                if (actionCount == 64) {
                    resetState(28);
                }
                if (actionCount == 66) {
                    // Two columns to the player's right, all facing left: actors 0 to 2 at +50 and
                    // actors 3 to 5 at +90, each column with rows at y 230, 260 and 290. With the
                    // player at 130, the columns are at 180 and 220.
                    actors[0].posX = player.posX + 50;
                    actors[1].posX = player.posX + 50;
                    actors[2].posX = player.posX + 50;
                    actors[3].posX = player.posX + 90;
                    actors[4].posX = player.posX + 90;
                    actors[5].posX = player.posX + 90;
                    actors[0].posY = 230;
                    actors[1].posY = 260;
                    actors[2].posY = 290;
                    actors[3].posY = 230;
                    actors[4].posY = 260;
                    actors[5].posY = 290;
                    actors[0].faceLeft = true;
                    actors[1].faceLeft = true;
                    actors[2].faceLeft = true;
                    actors[3].faceLeft = true;
                    actors[4].faceLeft = true;
                    actors[5].faceLeft = true;
                }

                if (actionCount == 70) {
                    // Six spawns, ten ticks apart from 70 to 120, at the positions just set.
                    forceSpawn(0, actors[0].posX, actors[0].posY, 63);
                }
                if (actionCount == 80) {
                    forceSpawn(1, actors[1].posX, actors[1].posY, 63);
                }
                if (actionCount == 90) {
                    forceSpawn(2, actors[2].posX, actors[2].posY, 63);
                }
                if (actionCount == 100) {
                    forceSpawn(3, actors[3].posX, actors[3].posY, 63);
                }
                if (actionCount == 110) {
                    forceSpawn(4, actors[4].posX, actors[4].posY, 63);
                }
                if (actionCount == 120) {
                    forceSpawn(5, actors[5].posX, actors[5].posY, 63);
                }

                if (actionCount > 135 && actionCount < 155) {
                    // Frame 0 is drawn above NPC 0 rather than the player, on ticks 136 to 154.
                    drawAnimatedFrame(npcs[0].posX, npcs[0].posY - 55, 0, true, 1000);
                }
                if (actionCount == 160) {
                    resetState(29);
                }

                if (actionCount == 162) {
                    player.moveDir = 1;
                    player.faceLeft = false;
                }

                if (actionCount == 170) {
                    resetState(30);
                }
                if (actionCount == 172) {
                    // NPC 0 turns left at 172 and starts walking in direction 0 at 174. The
                    // clamp below stops it at or left of 70 on ticks 177 to 199, pins it at 60
                    // facing right, and sets halted back to false.
                    npcs[0].moveDir = 0;
                    npcs[0].faceLeft = true;
                }
                if (actionCount == 174) {
                    npcs[0].halted = true;
                    npcs[0].setState((byte) 21);
                    npcs[0].moveDir = 0;
                }
                if (npcs[0].posX <= 70 && actionCount < 200 && actionCount > 176) {
                    npcs[0].posX = 60;
                    npcs[0].setState((byte) 63);
                    npcs[0].faceLeft = false;
                    npcs[0].halted = false;
                }
                if (actionCount == 205) {
                    player.setState((byte) 9);
                }
                if (actionCount == 206) {
                    npcs[0].setState((byte) 19);
                }
                // 10 * 25 - 40 = 210. Actors in state 19 are moved to 64 and all others to 9.
                if (actionCount == (10 * 25) - 40) {
                    onLevelCleared();
                    bossSpawned = (byte) 6;
                    for (int i = 0; i < actors.length; i++) {
                        if (actors[i].stateCode != 19)
                            actors[i].setState((byte) 9);
                        else
                            actors[i].setState((byte) 64);
                    }
                }
                break;

            case 11:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 13) {
                    drawBackdrop();
                }
                // Inside the backdrop range (10 to 13), the player at x 100 facing right and
                // NPC 0 at 150 facing left are set up 50 pixels apart on the same row.
                if (actionCount == 11) {
                    player.setState((byte) 9);
                    player.posX = 100;
                    player.posY = 270;
                    player.faceLeft = false;

                    npcs[0].setState((byte) 63);
                    npcs[0].posX = 150;
                    npcs[0].posY = 270;
                    npcs[0].faceLeft = true;
                }
                if (actionCount == 13) {
                    resetFadeOut();
                }
                if (actionCount == 25) {
                    resetState(31);
                }
                if (actionCount == 27) {
                    // NPC 0 leaves in state 19 on the same tick the level clears.
                    npcs[0].setState((byte) 19);
                    onLevelCleared();
                    bonusAwarded = true;
                }
                break;

            case 12:

                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                    actors[0].setState((byte) 63);
                    // Actor 0 is parked at x 600 in state 63 while the player walks. Tick 70 moves
                    // it to (270, 200).
                    actors[0].posX = 600;
                }
                if (actionCount == 2) {
                    npcs[0].halted = true;
                    npcs[0].setState((byte) 21);
                    npcs[0].moveDir = 1;
                }
                if (actionCount > 2 && actionCount < 45) {
                    // On ticks 3 to 44, NPC 0 is kept exactly 50 pixels behind the player,
                    // floored at 10: a player at x 40 would give -10, which becomes 10. It is
                    // reassigned every tick, so this overrides NPC 0's own walking.
                    npcs[0].posX = player.posX - 50;
                    if (npcs[0].posX <= 10) {
                        npcs[0].posX = 10;
                    }
                }
                // Once the player reaches 200 before tick 45, it is pinned at 210, and on each
                // such tick showFps and shieldTimer 15 are set and NPC 0 stops. The follow step
                // above runs first in each tick, so from the next tick NPC 0 sits at 210 - 50 =
                // 160.
                if (player.posX >= 200 && actionCount < 45) {
                    player.posX = 210;
                    GameCanvas.showFps = true;
                    shieldTimer = 15;
                    player.setState((byte) 9);
                    npcs[0].setState((byte) 63);
                    npcs[0].halted = false;
                }
                if (actionCount == 47) {
                    // The same op is queued twice at (210, 250); scene 22 repeats this two-call
                    // step.
                    spawnEffect(210, 250, (byte) 66, 0, 0, 0);
                    spawnEffect(210, 250, (byte) 66, 0, 0, 0);
                }
                if (actionCount == 55) {
                    resetState(32);
                }
                if (actionCount == 67) {
                    spawnEffect(230, 270, (byte) 63, 0, 0, 0);
                }

                if (actionCount == 70) {
                    actors[0].posX = 270;
                    actors[0].posY = 200;
                    actors[0].setState((byte) 63);
                }
                if (actionCount > 91 && actionCount < 121) {
                    // Frame 1 is drawn on ticks 92 to 120, ending one tick before resetState(33).
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 122) {
                    resetState(33);
                }
                // Second fade inside the scene: fade in at 125 and backdrop from 135 to 142. At 5
                // * 25 + 15 = 140, phase 3 starts with 7 while the backdrop is still drawn, and
                // the fade out comes at 142.
                if (actionCount == 125) {
                    resetFadeIn();
                }
                if (actionCount >= 135 && actionCount <= 142) {
                    drawBackdrop();
                }
                if (actionCount == (5 * 25) + 15) {
                    startPhase(3, (byte) 7);
                }
                if (actionCount == (5 * 25) + 17) {
                    resetFadeOut();
                }
                if (actionCount == (5 * 25) + 21) {
                    resetState(34);
                }
                if (actionCount == (5 * 25) + 24) {
                    // The shake at 149 is written before the diamond of ops at 148, but the ops
                    // fire first because their tick is earlier.
                    TileMapView.shakeTimer = 30;
                }
                if (actionCount == (5 * 25) + 23) {
                    spawnEffect(player.posX - 50 - 30, player.posY, (byte) 63, 0, 0, 0);
                    spawnEffect(player.posX + 50 - 30, player.posY, (byte) 63, 0, 0, 0);
                    spawnEffect(player.posX - 30, player.posY - 40, (byte) 63, 0, 0, 0);
                    spawnEffect(player.posX - 30, player.posY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == (5 * 25) + 30) {
                    resetState(35);
                }
                // At 5 * 25 + 35 = 160, actor 0 returns to state 9 with full health and NPC 0
                // leaves in state 19.
                if (actionCount == (5 * 25) + 35) {
                    npcs[0].setState((byte) 19);
                    onLevelCleared();
                    actors[0].setState((byte) 9);
                    actors[0].health = actors[0].maxHealth;
                }
                break;

            case 13:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    player.setState((byte) 9);
                    // The player is placed relative to actor 0. If actor 0 still holds the x 270
                    // from scene 12's tick 70, the player lands at 170 and NPC 0 at 250.
                    player.posX = actors[0].posX - 100;
                    player.posY = 250;
                    player.faceLeft = false;

                    npcs[0].setState((byte) 63);
                    npcs[0].posX = player.posX + 80;
                    npcs[0].posY = 270;
                    npcs[0].faceLeft = true;
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    resetState(36);
                }
                if (actionCount == 35) {
                    // Actor 0 goes to state 19 and spawns debris five ticks after resetState(36).
                    // Frame 3 follows on ticks 41 to 59.
                    actors[0].setState((byte) 19);
                    actors[0].spawnDebris();
                }

                if (actionCount > 40 && actionCount < 60) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 3, true, 1000);
                }
                if (actionCount == 70) {
                    resetState(37);
                }
                if (actionCount == 80) {
                    npcs[0].setState((byte) 19);
                    onLevelCleared();
                    // Unlocks slot 2 and turns showFps and shieldTimer back off, the values scene
                    // 12 had set.
                    GameCanvas.stageUnlocked[2] = true;
                    GameCanvas.showFps = false;
                    shieldTimer = 0;
                }
                break;

            case 14:
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                if (actionCount == 2) {
                    npcs[0].halted = true;
                    npcs[0].setState((byte) 21);
                    npcs[0].moveDir = 1;
                }
                // Same follow as scene 12, for ticks 3 to 14: NPC 0 is 50 pixels behind the
                // player with a floor of 10. The walk stop that follows is at 100, pinned to 110.
                if (actionCount > 2 && actionCount < 15) {
                    npcs[0].posX = player.posX - 50;
                    if (npcs[0].posX <= 10) {
                        npcs[0].posX = 10;
                    }
                }

                if (player.posX >= 100 && actionCount < 15) {
                    player.posX = 110;
                    player.setState((byte) 9);
                    npcs[0].setState((byte) 63);
                    npcs[0].halted = false;
                }
                if (actionCount > 15 && actionCount < 35) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 36) {
                    resetState(38);
                }

                if (actionCount == 38) {
                    followActor = true;
                }

                if (actionCount == 80) {
                    // From tick 80, NPCs 1 onward walk in direction 0. The check below stops
                    // the whole group in state 63, on any tick before 140, once NPC 1 is less
                    // than 150 pixels right of the player: NPC 1 at 255 with the player at 110
                    // gives 145. It can fire before tick 80 if they are already that close.
                    for (int i = 1; i < npcs.length; i++) {
                        npcs[i].halted = true;
                        npcs[i].setState((byte) 21);
                        npcs[i].moveDir = 0;
                    }
                }
                if (npcs[1].posX - player.posX < (150) && actionCount < 140) {
                    for (int i = 1; i < npcs.length; i++) {
                        npcs[i].setState((byte) 63);
                    }
                }
                if (actionCount > 139 && actionCount < 159) {
                    // This frame is drawn 65 pixels above NPC 1, on ticks 140 to 158.
                    drawAnimatedFrame(npcs[1].posX, npcs[1].posY - 65, 0, true, 1000);
                }
                if (actionCount == 160) {
                    // The group walks again from 160 until NPC 1 is less than 50 pixels ahead,
                    // on any tick before 185. With the player at 110, NPC 1 at 159 gives 49 and
                    // stops them.
                    for (int i = 1; i < npcs.length; i++) {
                        npcs[i].halted = true;
                        npcs[i].setState((byte) 21);
                        npcs[i].moveDir = 0;
                    }
                }
                if (npcs[1].posX - player.posX < (50) && actionCount < 185) {
                    for (int i = 1; i < npcs.length; i++) {
                        npcs[i].setState((byte) 63);
                    }
                }
                if (actionCount == 185) {
                    resetState(39);
                }
                if (actionCount == 190) {
                    // NPC 0 walks right and is snapped to the player's exact x once it reaches
                    // it, on any tick before 205.
                    npcs[0].halted = true;
                    npcs[0].setState((byte) 21);
                    npcs[0].moveDir = 1;
                }
                if (npcs[0].posX >= player.posX && actionCount < 205) {
                    npcs[0].posX = player.posX;
                    npcs[0].setState((byte) 63);
                }
                if (actionCount == 210) {
                    // The indices passed here are 105, 103, then 40 and 104, outside the rising
                    // order of the other scenes; each is passed as written.
                    resetState(105);
                }
                if (actionCount > 212 && actionCount < 232) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 4, true, 1000);
                }
                if (actionCount == 235) {
                    resetState(103);
                }
                if (actionCount == 240) {
                    followActor = false;
                }

                if (actionCount == 270) {
                    // NPC 1 starts alone at 270; at 290 NPCs 1 onward all walk in direction
                    // 1. No later distance check in this scene stops them.
                    npcs[1].halted = true;
                    npcs[1].setState((byte) 21);
                    npcs[1].moveDir = 1;
                }
                if (actionCount == 290) {
                    for (int i = 1; i < npcs.length; i++) {
                        npcs[i].halted = true;
                        npcs[i].setState((byte) 21);
                        npcs[i].moveDir = 1;
                    }
                }
                if (actionCount == 320) {
                    resetState(40);
                }

                if (actionCount > 330 && actionCount < 350) {
                    drawAnimatedFrame(npcs[0].posX, npcs[0].posY - 55, 5, true, 1000);
                }
                if (actionCount == 355) {
                    resetState(104);
                }
                if (actionCount == 360) {
                    // Every NPC, index 0 included, is put in state 19. The level clears ten
                    // ticks later, with all actors set to 64.
                    for (int i = 0; i < npcs.length; i++) {
                        npcs[i].setState((byte) 19);
                    }
                }
                if (actionCount == 370) {
                    onLevelCleared();
                    bossSpawned = (byte) 0;
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 64);
                    }
                }
                break;

            case 15:
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop at 300, pinned to 310, before tick 45; on the same tick NPC 0 is
                // put in state 63. The follow step below keeps NPC 0 50 pixels behind, floored
                // at 10, on ticks 3 to 44.
                if (player.posX >= 300 && actionCount < 45) {
                    player.posX = 310;
                    player.setState((byte) 9);
                    npcs[0].setState((byte) 63);
                }
                if (actionCount == 2) {
                    npcs[0].halted = true;
                    npcs[0].setState((byte) 21);
                    npcs[0].moveDir = 1;
                }
                if (actionCount > 2 && actionCount < 45) {
                    npcs[0].posX = player.posX - 50;
                    if (npcs[0].posX <= 10) {
                        npcs[0].posX = 10;
                    }
                }
                if (actionCount > 45 && actionCount < 65) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }

                if (actionCount == 68) {
                    resetState(41);
                }
                if (actionCount == 70) {
                    // The player turns left at 70, then right with moveDir 1 at 90. The shake at
                    // 82 falls between the two turns.
                    player.moveDir = 0;
                    player.faceLeft = true;
                }
                if (actionCount == 80) {
                    resetState(106);
                }
                if (actionCount == 82) {
                    TileMapView.shakeTimer = 40;
                }
                if (actionCount == 90) {
                    player.moveDir = 1;
                    player.faceLeft = false;
                }
                if (actionCount == 100) {
                    followActor = true;
                }
                if (actionCount == 110) {
                    actors[0].setState((byte) 63);
                    actors[0].posX = 420;
                }

                if (actionCount == 125) {
                    resetState(42);
                }
                if (actionCount == 128) {
                    // Actors 1 and 2 stand 40 pixels right of the player at y 240 and 260.
                    actors[1].posX = player.posX + 40;
                    actors[2].posX = player.posX + 40;
                    actors[1].posY = 240;
                    actors[2].posY = 260;
                }
                // With i = 0 the spawn fires at tick 130 for actor 1; with i = 1 it fires at tick
                // 140 for actor 2.
                for (int i = 0; i < 2; i++) {
                    if (actionCount == 130 + (i * 10)) {
                        forceSpawn(i + 1, actors[i + 1].posX, actors[i + 1].posY, 63);
                    }
                }
                if (actionCount == 155) {
                    resetState(43);
                }

                if (actionCount == 160) {
                    followActor = false;
                }

                // 7 * 25 - 5 = 170. Every actor returns to state 9 with health refilled from
                // maxHealth.
                if (actionCount == (7 * 25) - 5) {
                    onLevelCleared();
                    npcs[0].setState((byte) 19);
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 9);
                        actors[i].health = actors[i].maxHealth;
                    }
                }
                break;

            case 16:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 25) {
                    drawBackdrop();
                }
                // Inside the backdrop range (10 to 25), the player is placed at (150, 260) facing
                // left, with chaseGoalX at 150 + 50 = 200 and NPC 0 60 pixels to its left, at x
                // 90.
                if (actionCount == 15) {
                    player.setState((byte) 9);
                    player.posX = 150;
                    player.posY = 260;
                    player.chaseGoalX = player.posX + 50;
                    player.faceLeft = true;

                    npcs[0].setState((byte) 63);
                    npcs[0].posX = player.posX - 60;
                    npcs[0].posY = player.posY;
                }
                if (actionCount == 22) {
                    resetFadeOut();
                }
                if (actionCount == 25) {
                    TileMapView.shakeTimer = 100;
                }
                if (actionCount > 32 && actionCount < 54) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 55) {
                    resetState(44);
                }
                // A second fade begins at 60, with the backdrop from 70 to 82. The closing step at
                // 80 falls inside it.
                if (actionCount == 60) {
                    resetFadeIn();
                }
                if (actionCount >= 70 && actionCount <= 82) {
                    drawBackdrop();
                }
                // Besides unlocking slot 3 and switching GameCanvas to scene 1, tick 80 increments
                // phase and clears the shake, showFps, cooldown, burnTimer and shieldTimer. It
                // also sets the player's cCountdown to 150 and spawnY to 250.
                if (actionCount == 80) {
                    onLevelCleared();
                    player.faceLeft = false;
                    GameCanvas.stageUnlocked[3] = true;
                    TileMapView.shakeTimer = 0;
                    GameCanvas.changeState((byte) 1);
                    phase++;
                    player.cCountdown = 150;
                    player.spawnY = 250;
                    GameCanvas.showFps = false;
                    poisonTimer = 0;
                    burnTimer = 0;
                    shieldTimer = 0;
                    view.shakeTimer = 0;
                }
                break;

            case 17:
                if (actionCount == 3) {
                    resetState(45);
                }

                // Frame 0 is drawn on ticks 6 to 24. The player then turns left, right, left and
                // right every ten ticks from 30 to 60, with moveDir following its facing.
                if (actionCount > 5 && actionCount < 25) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 30) {
                    player.moveDir = 0;
                    player.faceLeft = true;
                }
                if (actionCount == 40) {
                    player.moveDir = 1;
                    player.faceLeft = false;
                }
                if (actionCount == 50) {
                    player.moveDir = 0;
                    player.faceLeft = true;
                }
                if (actionCount == 60) {
                    player.moveDir = 1;
                    player.faceLeft = false;
                }

                if (actionCount == 65) {
                    resetState(107);
                }
                if (actionCount == 70) {
                    // Ends like scenes 14 and 20: bossSpawned takes a fixed value and every actor is
                    // set to state 64.
                    onLevelCleared();
                    bossSpawned = (byte) 6;
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 64);
                    }
                }

                break;

            case 18:
                if (actionCount == 1) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                    // NPC 0 is halted, put in state 63, set to direction 1 and faced right
                    // while the player walks. The walk stop is at 100, pinned to 110, before tick
                    // 15.
                    npcs[0].halted = true;
                    npcs[0].setState((byte) 63);
                    npcs[0].moveDir = 1;
                    npcs[0].faceLeft = false;
                }
                if (player.posX >= 100 && actionCount < 15) {
                    player.posX = 110;
                    player.setState((byte) 9);
                }
                if (actionCount == 16) {
                    followActor = true;
                }
                if (actionCount == 30) {
                    // NPC 0 enters state 21 at 30. From tick 81 onward, any tick where it is
                    // still in 21 switches it to 19.
                    npcs[0].halted = true;
                    npcs[0].setState((byte) 21);
                }
                if (actionCount > 80 && npcs[0].stateCode == 21) {
                    npcs[0].setState((byte) 19);
                }
                if (actionCount == 80) {
                    followActor = false;
                }

                if (actionCount > 110 && actionCount < 130) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }
                if (actionCount == 140) {
                    resetState(46);
                }
                if (actionCount == 142) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Second walk, started at 142: at or past x 450 before tick 210, the player is
                // pinned at 460.
                if (player.posX >= 450 && actionCount < 210) {
                    player.posX = 460;
                    player.setState((byte) 9);
                }
                if (actionCount == 220) {
                    TileMapView.shakeTimer = 30;
                }
                if (actionCount == 230) {
                    // The x is the map's pixel width minus 155 (170 - 55 + 40). For example, 40
                    // tiles of 16 pixels gives 640 - 155 = 485.
                    spawnEffect(TileMapView.mapSize[0] * TileMapView.tileWidth - 170 + 55 - 40, 230, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 240) {
                    // Actor 0 appears 80 pixels right of the player, at 540 when the player is
                    // pinned at 460, and high up at y 130.
                    actors[0].posX = player.posX + 80;
                    actors[0].posY = 130;
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 250) {
                    // The op is queued 100 pixels right of the player. At 260 the player enters
                    // state 17, and at 280 state 24 with nextAttack 13.
                    spawnEffect(player.posX + 100, player.posY, (byte) 83, 0, 0, 0);
                }
                if (actionCount == 260) {
                    player.setState((byte) 17);
                }
                if (actionCount == 270) {
                    resetState(47);
                }

                if (actionCount == 280) {
                    player.setState((byte) 24);
                    player.nextAttack = 13;
                }
                if (actionCount == 330) {
                    resetState(48);
                }

                if (actionCount == 340) {
                    onLevelCleared();
                    // At tick 340, every actor returns to state 9.
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 9);
                        actors[0].health = actors[0].maxHealth;
                    }
                }
                break;

            case 19:
                if (actionCount == 1) {
                    resetState(49);
                }
                if (actionCount == 3) {
                    // Actor 0 goes to state 19 and spawns debris two ticks after resetState(49).
                    // Slot 4 is unlocked at 15.
                    actors[0].setState((byte) 19);
                    actors[0].spawnDebris();
                }
                if (actionCount == 15) {
                    onLevelCleared();
                    GameCanvas.stageUnlocked[4] = true;

                }
                break;

            case 20:
                if (actionCount == 1) {
                    // Every NPC enters state 66 at tick 1. 3 * 25 - 13 = 62 is where
                    // resetState(50) runs.
                    for (int i = 0; i < npcs.length; i++)
                        npcs[i].setState((byte) 66);
                    followActor = true;
                }
                if (actionCount == 40) {
                    followActor = false;
                }
                if (actionCount == (3 * 25) - 13) {
                    resetState(50);
                }
                if (actionCount == 70) {
                    resetFadeIn();
                }
                if (actionCount >= 80 && actionCount <= 90) {
                    drawBackdrop();
                }
                // Inside the backdrop range (80 to 90), the player returns to state 9, every actor
                // enters 65 and every NPC 19. The fade out follows at 89.
                if (actionCount == 85) {
                    player.setState((byte) 9);
                    for (int i = 0; i < actors.length; i++)
                        actors[i].setState((byte) 65);
                    for (int i = 0; i < npcs.length; i++)
                        npcs[i].setState((byte) 19);
                }
                if (actionCount == 89) {
                    resetFadeOut();
                }
                if (actionCount == 100) {
                    onLevelCleared();
                    bossSpawned = (byte) 6;
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].setState((byte) 64);
                    }
                }
                break;

            case 21:
                if (actionCount == 1) {
                    resetState(51);
                }

                if (actionCount == 10) {
                    // NPC 0 enters state 63 at 10. The camera-follow flag is on from 10 to 30.
                    npcs[0].setState((byte) 63);
                    followActor = true;
                }
                if (actionCount == 30) {
                    followActor = false;
                }
                // 2 * 25 + 4 = 54 starts the walk. At or past x 250 before tick 110 (4 * 25 + 10),
                // the player is pinned at 260.
                if (actionCount == (2 * 25) + 4) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                if (player.posX >= 250 && actionCount < (4 * 25) + 10) {
                    player.posX = 260;
                    player.setState((byte) 9);
                }
                if (actionCount == (4 * 25 + 12)) {
                    resetState(52);
                }
                // At 4 * 25 + 14 = 114 a second walk starts. At or past 500 before tick 176, the
                // player is pinned at 510; NPC 0 turns right at 178.
                if (actionCount == (4 * 25 + 14)) {
                    player.setState((byte) 21);
                    player.moveDir = 1;
                    followActor = true;
                }
                if (player.posX >= 500 && actionCount < (6 * 25) + 26) {
                    player.posX = 510;
                    player.setState((byte) 9);
                }
                if (actionCount == (6 * 25 + 28)) {
                    npcs[0].faceLeft = false;
                }
                if (actionCount == 190) {
                    resetState(53);
                }
                if (actionCount == 200) {
                    // Ends by switching GameCanvas to scene 1 and incrementing phase. The player's
                    // cCountdown is set to 0 and spawnY to 250.
                    onLevelCleared();
                    followActor = false;
                    GameCanvas.changeState((byte) 1);
                    phase++;
                    player.cCountdown = 0;
                    player.spawnY = 250;
                    followActor = false;
                }
                break;

            case 22:
                if (actionCount == 1) {
                    followActor = true;
                }

                if (actionCount == (1 * 25)) {
                    resetState(54);
                }
                if (actionCount == (2 * 25)) {
                    // NPC 1 walks right from tick 50 and is pinned at 360 once at or past 350,
                    // on any tick before 65.
                    npcs[1].halted = true;
                    npcs[1].setState((byte) 21);
                    npcs[1].moveDir = 1;
                }
                if (npcs[1].posX >= 350 && actionCount < (2 * 25) + 15) {
                    npcs[1].posX = 360;
                    npcs[1].setState((byte) 63);
                }

                if (actionCount == (2 * 25) + 20) {
                    // At 70, two identical ops are queued at (400, 250), showFps is turned on and
                    // shieldTimer set to 20. Both are turned off again at 4 * 25 + 5 = 105.
                    spawnEffect(400, 250, (byte) 66, 0, 0, 0);
                    spawnEffect(400, 250, (byte) 66, 0, 0, 0);
                    GameCanvas.showFps = true;
                    shieldTimer = 20;
                }

                if (actionCount == (2 * 25) + 24) {
                    npcs[0].setState((byte) 19);
                }

                if (actionCount == (4 * 25) + 5) {
                    GameCanvas.showFps = false;
                    shieldTimer = 0;
                }

                // Frame 4 is drawn 2 pixels right of and 65 pixels above NPC 2, on ticks 111 to
                // 129.
                if (actionCount > (4 * 25) + 10 && actionCount < 130) {
                    drawAnimatedFrame(npcs[2].posX + 2, npcs[2].posY - 65, 4, true, 1000);
                }
                if (actionCount == 140) {
                    resetState(55);
                }
                if (actionCount == 150) {
                    followActor = false;
                    player.setState((byte) 21);
                    player.moveDir = 1;
                }
                // Walk stop at 310, pinned to 320, on any tick before 200. The walk starts at 150,
                // when the follow flag is cleared.
                if (player.posX >= 310 && actionCount < 200) {
                    player.posX = 320;
                    player.setState((byte) 9);
                }
                if (actionCount == 210) {
                    resetState(56);
                }

                if (actionCount == 220) {
                    followActor = true;
                }
                // Two separate tests on tick 220: followActor is set first, then NPC 1's kind
                // becomes 8.
                if (actionCount == 220) {
                    npcs[1].kind = 8;
                }
                if (actionCount == 230) {
                    resetState(57);
                }
                if (actionCount == 240) {
                    spawnEffect(npcs[1].posX - 20, npcs[1].posY, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 245) {
                    npcs[1].setState((byte) 19);
                }
                if (actionCount == 246) {
                    // Actor 0 is placed 70 pixels inside the map's right edge. The map's pixel
                    // width is mapSize[0] times tileWidth.
                    actors[0].posX = (TileMapView.mapSize[0] * TileMapView.tileWidth) - 70;
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 260) {
                    // NPCs 2 onward walk in direction 0 from 260. Once NPC 2 is at or left
                    // of 350, on any tick before 275, it is set to 340 and the group to state 63.
                    // They turn right at 285.
                    for (int i = 2; i < npcs.length; i++) {
                        npcs[i].halted = true;
                        npcs[i].setState((byte) 21);
                        npcs[i].moveDir = 0;
                    }
                }
                if (npcs[2].posX <= 350 && actionCount < 275) {
                    npcs[2].posX = 340;
                    for (int i = 2; i < npcs.length; i++) {
                        npcs[i].setState((byte) 63);
                    }
                }
                if (actionCount == 285) {
                    for (int i = 2; i < npcs.length; i++)
                        npcs[i].faceLeft = false;
                }
                if (actionCount == 295) {
                    resetState(58);
                }
                if (actionCount == 310) {
                    for (int i = 2; i < npcs.length; i++) {
                        npcs[i].setState((byte) 67);
                    }
                }
                // NPCs 2 onward hold state 67 from 310 to 340. Actor 0 takes state 12 at 332
                // and 9 at 340; the two tests at 340 act on different arrays.
                if (actionCount == 340) {
                    for (int i = 2; i < npcs.length; i++) {
                        npcs[i].setState((byte) 63);
                    }
                }

                if (actionCount == 332) {
                    actors[0].setState((byte) 12);
                }
                if (actionCount == 340) {
                    actors[0].setState((byte) 9);
                }

                // Every NPC enters state 17 at 358 and 19 at 385. The scene ends at 16 * 25 =
                // 400 with actor 0's health refilled.
                if (actionCount == 358) {
                    for (int i = 0; i < npcs.length; i++) {
                        npcs[i].setState((byte) 17);
                    }
                }
                if (actionCount == 385) {
                    for (int i = 0; i < npcs.length; i++) {
                        npcs[i].setState((byte) 19);
                    }
                }
                if (actionCount == (16 * 25)) {
                    onLevelCleared();
                    followActor = false;
                    actors[0].health = actors[0].maxHealth;
                }
                break;

            case 23:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    followActor = true;
                    player.setState((byte) 9);
                    player.posX = 300;
                    player.posY = 260;

                    // Actor 1 stands 100 pixels right of the player on the same row, at (400, 260)
                    // when the player is at (300, 260).
                    actors[1].posX = player.posX + 100;
                    actors[1].posY = player.posY;
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    resetState(59);
                }
                if (actionCount == 40) {
                    // initX is read once, so all four ops share it. With actor 1 at 400 the x
                    // values are 320, 420, 370 and 370: 50 pixels either side at actor 1's y, and
                    // 40 above and below, all shifted by -30.
                    int initX = actors[1].posX;
                    spawnEffect(initX - 50 - 30, actors[1].posY, (byte) 63, 0, 0, 0);
                    spawnEffect(initX + 50 - 30, actors[1].posY, (byte) 63, 0, 0, 0);
                    spawnEffect(initX - 30, actors[1].posY - 40, (byte) 63, 0, 0, 0);
                    spawnEffect(initX - 30, actors[1].posY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 45) {
                    // Actor 0 is set to state 19 and moved to y 220 before spawnDebris runs.
                    actors[0].setState((byte) 19);
                    actors[0].posY = 220;
                    actors[0].spawnDebris();
                }

                if (actionCount == 50) {
                    actors[1].setState((byte) 63);
                }
                if (actionCount > 55 && actionCount < 75) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 80) {
                    resetState(60);
                }
                if (actionCount == 90) {
                    // The same diamond is queued around actor 1 again at tick 90, five ticks
                    // before it enters state 19.
                    int initX = actors[1].posX;
                    spawnEffect(initX - 50 - 30, actors[1].posY, (byte) 63, 0, 0, 0);
                    spawnEffect(initX + 50 - 30, actors[1].posY, (byte) 63, 0, 0, 0);
                    spawnEffect(initX - 30, actors[1].posY - 40, (byte) 63, 0, 0, 0);
                    spawnEffect(initX - 30, actors[1].posY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 95) {
                    actors[1].setState((byte) 19);
                }
                if (actionCount == 110) {
                    resetState(61);
                }
                if (actionCount == 120) {
                    onLevelCleared();
                    followActor = false;
                    GameCanvas.stageUnlocked[5] = true;
                }
                break;

            case 24:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                if (actionCount == 15) {
                    player.setState((byte) 9);
                    player.posX = 150;
                    player.posY = 260;

                    // Actor 0 is placed 100 pixels right of the player on row 260. Frame 1 is
                    // drawn on ticks 36 to 54.
                    actors[0].posX = 250;
                    actors[0].posY = 260;
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }

                if (actionCount > 35 && actionCount < 55) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 1, true, 1000);
                }
                if (actionCount == 70) {
                    resetState(62);
                }
                if (actionCount == 80) {
                    followActor = true;
                }
                if (actionCount == 100) {
                    // initX and initY are captured once. With actor 0 at (250, 260), the ops land
                    // at (170, 260), (270, 260), (220, 220) and (220, 300).
                    int initX = actors[0].posX;
                    int initY = actors[0].posY;
                    spawnEffect(initX - 50 - 30, initY, (byte) 63, 0, 0, 0);
                    spawnEffect(initX + 50 - 30, initY, (byte) 63, 0, 0, 0);
                    spawnEffect(initX - 30, initY - 40, (byte) 63, 0, 0, 0);
                    spawnEffect(initX - 30, initY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 105) {
                    actors[0].setState((byte) 63);
                }
                if (actionCount == 120) {
                    resetState(63);
                }

                if (actionCount == 130) {
                    // The diamond is repeated at tick 130 around actor 0's current position, five
                    // ticks before it enters state 19.
                    int initX = actors[0].posX;
                    int initY = actors[0].posY;
                    spawnEffect(initX - 50 - 30, initY, (byte) 63, 0, 0, 0);
                    spawnEffect(initX + 50 - 30, initY, (byte) 63, 0, 0, 0);
                    spawnEffect(initX - 30, initY - 40, (byte) 63, 0, 0, 0);
                    spawnEffect(initX - 30, initY + 40, (byte) 63, 0, 0, 0);
                }
                if (actionCount == 135) {
                    actors[0].setState((byte) 19);
                }
                if (actionCount == 140) {
                    followActor = false;
                }

                if (actionCount == 160) {
                    resetState(108);
                }

                if (actionCount == 170) {
                    onLevelCleared();
                }
                break;

            case 25:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                // Inside the backdrop range, the player is placed at (150, 260), actor 0 at (250,
                // 240) and NPC 0 at (280, 270), the last two in state 63.
                if (actionCount == 15) {
                    player.setState((byte) 9);
                    player.posX = 150;
                    player.posY = 260;

                    actors[0].posX = 250;
                    actors[0].posY = 240;
                    actors[0].setState((byte) 63);

                    npcs[0].posX = 280;
                    npcs[0].posY = 270;
                    npcs[0].setState((byte) 63);
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    followActor = true;
                }
                if (actionCount == 40) {
                    resetState(64);
                }
                if (actionCount == 50) {
                    // A 100-tick shake accompanies the attack. Actor 0 is nudged 30 pixels right
                    // at 110.
                    player.setState((byte) 24);
                    player.nextAttack = 12;
                    TileMapView.shakeTimer = 100;
                }
                if (actionCount == 110) {
                    actors[0].posX += 30;
                }
                // Two separate tests share tick 170: actor 0 is set to 9 and refilled first, as
                // resetState(65) moves actionCount on to 171. Tick 200 repeats that reset before
                // the level clears.
                if (actionCount == 170) {
                    actors[0].setState((byte) 9);
                    actors[0].health = actors[0].maxHealth;
                }
                if (actionCount == 170) {
                    resetState(65);
                }
                if (actionCount == 180) {
                    followActor = false;
                }
                if (actionCount == 200) {
                    npcs[0].setState((byte) 19);
                    actors[0].setState((byte) 9);
                    actors[0].health = actors[0].maxHealth;
                    onLevelCleared();
                }
                break;

            case 26:
                if (actionCount == 1) {
                    resetFadeIn();
                }
                if (actionCount >= 10 && actionCount <= 20) {
                    drawBackdrop();
                }
                // Inside the backdrop range, the player and NPC 0 share x 130 on rows 240 and
                // 270, and actor 0 faces them from (300, 260).
                if (actionCount == 15) {
                    followActor = true;
                    player.setState((byte) 9);
                    player.posX = 130;
                    player.posY = 240;

                    actors[0].posX = 300;
                    actors[0].posY = 260;
                    actors[0].faceLeft = true;
                    actors[0].setState((byte) 63);

                    npcs[0].posX = 130;
                    npcs[0].posY = 270;
                    npcs[0].faceLeft = false;
                    npcs[0].setState((byte) 63);
                }
                if (actionCount == 20) {
                    resetFadeOut();
                }
                if (actionCount == 30) {
                    resetState(66);
                }
                if (actionCount == 40) {
                    spawnEffect(160, 290, (byte) 63, 0, 0, 0);
                }

                // Scroller variant 1 is drawn on ticks 43 to 99. Frame 0 overlaps it on ticks 51
                // to 69.
                if (actionCount > 42 && actionCount < 100) {
                    drawScroller(180, 270, 36, (byte) 1);
                }

                if (actionCount > 50 && actionCount < 70) {
                    drawAnimatedFrame(player.posX, player.posY - 55, 0, true, 1000);
                }

                if (actionCount == 80) {
                    resetState(67);
                }
                if (actionCount == 90) {
                    // From 90 to 115, one op every five ticks lands at a random spot: x is the
                    // player's x plus randomRange(-50, 150), minus 30, and y comes from
                    // randomRange(220, 300). With the player at 130 and a draw of 0, x is 100.
                    spawnEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 95) {
                    spawnEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 100) {
                    spawnEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 105) {
                    spawnEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 110) {
                    spawnEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
                }
                if (actionCount == 115) {
                    spawnEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
                }

                // Actor 0 leaves in state 19 at 100, while the random ops are still being queued.
                if (actionCount == 100) {
                    actors[0].setState((byte) 19);
                }
                if (actionCount == 125) {
                    resetFadeIn();
                }
                if (actionCount >= 135 && actionCount <= 150) {
                    drawBackdrop();
                }
                if (actionCount == 140) {
                    // onLevelCleared runs before startPhase(4, 18) here, unlike scene 8, which
                    // calls startPhase first.
                    onLevelCleared();
                    startPhase(4, (byte) 18);
                }
                break;

            // A curScene outside 0 to 26 runs no steps, but the counter below still advances.
            default:
                break;
        }
        // The increment comes after the scene step, so a step keyed to n runs while the counter
        // reads n. In any other canvas state the counter holds, and the range steps for the
        // current tick repeat on every call.
        if (GameCanvas.currentState == GameCanvas.STATE_GAME)
            actionCount++;
    }

    /*
     * Holds shared game state and helpers that the per-frame loop calls. The static phase, player and
     * random are shared across all instances, while the instance fields keep animation counters and
     * the current scene and actor lists. The drawing methods compute source rectangles and offsets and
     * queue them through RenderUtil with a depth value, advancing their counters once per call.
     * checkTriggers turns a collision in phase 0 into a resetState call, and canMove blocks movement
     * for listed phase and scene pairs.
     */



    /**
     * Frame counter advanced by player calls to drawAnimatedFrame. It also drives every non-zero
     * animation index, whatever the flag.
     */
    int cursor = 0;
    /**
     * Frame counter advanced only by non-player calls to drawAnimatedFrame, and read only for
     * index 0.
     */
    int coinCount = 0;

    /**
     * Clamps the chance to 1..99, so 0 still succeeds 1% of the time and 150 becomes 99%. The
     * shift drops the sign bit so the remainder is never negative.
     */
    public static boolean randomChance(int pct) {
        if(pct > 99) pct = 99;
        if(pct < 1) pct = 1;
        return (random.nextInt() >>> 1) % 100 < pct;
    }

    /**
     * The result is in [0, bound). A bound of 0 throws ArithmeticException.
     */
    public int randomInt(int bound) {
        return (random.nextInt() >>> 1) % bound;
    }

    /**
     * The result is in [lo, hi), with hi excluded. For example, (10, 3) is swapped to lo=3 and
     * hi=10 and yields 3..9. Equal bounds return lo without drawing a number.
     */
    public static int randomRange(int lo, int hi) {
        if(lo == hi) return lo;
        if (lo > hi) {
            int temp = hi;
            hi = lo;
            lo = temp;
        }
        return (random.nextInt() >>> 1) % (hi - lo) + lo;
    }


    /* draw animated figure; the flag selects which frame counter advances */
    public void drawAnimatedFrame(int x, int y, int idx, boolean isPlayer, int z) {
        // Each counter wraps to 0 after passing 10000, which keeps the divisions below small and
        // non-negative.
        if(isPlayer) {
            cursor++;
            if(cursor > 10000) { cursor = 0; }
        } else {
            coinCount++;
            if(coinCount > 10000) { coinCount = 0; }
        }
        switch (idx) {
            case 0:
                // The frame changes every three calls. With cursor=7, case 1 gives (7/3)%3+1 = 3.
                idx = (isPlayer ? (((cursor / 3) % 2) + 13) : (((coinCount / 3) % 2) + 13));
                break;
            case 1:
                idx = (((cursor / 3) % 3) + 1);
                break;
            case 2:
                idx = (((cursor / 3) % 3) + 4);
                break;
            case 3:
                idx = (((cursor / 3) % 2) + 7);
                break;
            case 5:
            case 6:
                idx = (((cursor / 3) % 2) + 15);
                break;
            case 4:
                idx = (((cursor / 3) % 3) + 10);
                break;
            // Unlisted indices draw nothing.
            default:
                return;
        }
        drawFrame(x - 11, y - 20, idx, isPlayer, z);
    }

    public void drawMenuButtons(int x, int y, int z) {
        int[][] rects={{ 0,  0,55,26 },{ 0,  27,44,8 }};
        RenderUtil.enqueueIntBox(41, x, y, rects[0], 36, (byte) 1, z+5);
        RenderUtil.enqueueIntBox(41, x+5, y-15, rects[1], 36, (byte) 0, z+5);
    }

    /**
     * For the player, the base rectangle 0 is queued first and the animated frame is queued over
     * it at the animTable offset. For others, only the frame is drawn, at zero offset.
     */
    public void drawFrame(int x, int y, int idx, boolean isPlayer, int z) {
        int offsetX=0;
        int offsetY=0;
        if(isPlayer){
        	RenderUtil.enqueueIntBox(42, x, y, figureRects[0], 20, (byte) 0, z);
        	offsetX = animTable[idx][0];
        	offsetY = animTable[idx][1];
        }
        RenderUtil.enqueueIntBox(42, x + offsetX, y + offsetY, figureRects[idx], 20, (byte) 0, z);
    }
    /**
     * lives advances once per call and wraps after 1000, so the three rectangles in frameRects3
     * cycle on every call. Using y+5 as depth lets lower sprites draw over higher ones.
     */
    void drawScroller(int x, int y, int width, byte avgFrame) {
        lives++;
        if(lives > 1000) { lives = 0; }
        RenderUtil.enqueueIntBox(201, x - 12, y, frameRects3[lives % 3], width, avgFrame, y + 5);
        GameUtil.drawEffect(x - 2, y + 7, 40, 30, y + 2);
    }

    /**
     * Eight copies in argb2, shifted one pixel around the text at depth z, form the outline. The
     * main copy at z+1 sits on top.
     */
    void drawLabel(String txt,int x,int y,int argb1,int argb2,int c,int z){
        RenderUtil.drawText((byte)4, txt, x, y, c, argb1, z+1);
        RenderUtil.drawText((byte)4, txt, x+1, y-1, c, argb2, z);
        RenderUtil.drawText((byte)4, txt, x+1, y+1, c, argb2, z);
        RenderUtil.drawText((byte)4, txt, x-1, y-1, c, argb2, z);
        RenderUtil.drawText((byte)4, txt, x-1, y+1, c, argb2, z);
        RenderUtil.drawText((byte)4, txt, x+1, y,c, argb2, z);
        RenderUtil.drawText((byte)4, txt, x-1, y, c, argb2, z);
        RenderUtil.drawText((byte)4, txt, x, y+1,c, argb2, z);
        RenderUtil.drawText((byte)4, txt, x, y-1, c, argb2, z);
    }
    public boolean checkTriggers() {
        if(npcs == null) {
            return false;
        }
        switch (phase) {
            case 0:
                // The first colliding entry in array order decides the result. Kind 3 returns
                // false without a reset, and unknown kinds return true without one.
                for (int i = 0; i < npcs.length; i++) {
                    if(GameUtil.collidesFacing(player,npcs[i].posX,npcs[i].posY,20,40)){
                        switch (npcs[i].kind) {
                            case 0:
                                resetState(2);
                                break;
                            case 1:
                                resetState(6);
                                break;
                            case 2:
                                resetState(5);
                                break;
                            case 3:
                                return false;
                            case 4:
                                resetState(3);
                                break;
                            default:
                                break;
                        }
                       return true;
                    }
                }
                return false;//没有触发
       }
       return false;
    }

    void paintGuide(){
        // The hint is queued only after death, at depth 500.
        if(dead){
            RenderUtil.enqueueImageAt(0, player.posX+50, player.posY-100,36, (byte) 0, 500);
        }
    }

    public void clearEnemies(){actors=null;}
    /**
     * actors must be non-null, so calling this after clearEnemies throws NullPointerException. An
     * empty array counts as all dead.
     */
    public boolean canRespawn() {
        for(int i=0;i<actors.length;i++){
            if(actors[i].health>0) {
                return false;
            }
        }
        return true;
    }
    public boolean canMove(){
        // Runs on every call, even when movement is then refused.
        refreshFirstFreeSlot();
        switch(phase){
            case 1:
                if(curScene==5) return false;
                break;
            case 0:
                if (curScene == 1 || curScene == 0 || curScene == 3 || curScene == 4 || curScene == 5) {
                    return false;
                }
                break;
            case 18:
                if(curScene==12||curScene==13) return false;
                break;
            case 20:
                if(curScene==14) return false;
                break;
            case 34:
                if(curScene==15||curScene==16) return false;
                break;
            case 35:
                if(curScene==17) return false;
                break;
            case 9:
                if(curScene==6||curScene==7) return false;
                break;
            case 49:
                if(curScene==20)return false;
                break;
            case 48:
                if(curScene==18||curScene==19)return false;
                break;
            case 65:
                if(curScene==21)return false;
                break;
            case 68:
                if(curScene==22||curScene==23) return false;
                break;
            case 69:
                if(curScene==24)return false;
                break;
            case 11:
                if(curScene==10||curScene==11)return false;
                break;
            case 78:
                if(curScene==25||curScene==26)return false;
                break;
        }
        // Phases not listed, and listed phases in other scenes, allow movement.
        return true;
    }
}
