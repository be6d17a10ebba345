/*
 * Holds the shared game state and builds each scene. A numbered setState step allocates work
 * tables, resets input or events, or loads a stage; the load step calls the map manager, then
 * loadEnemies and loadNpcs, all keyed by the scene id in xmTime. loadEnemies and loadNpcs each
 * drop the previous arrays, pick a per-scene table of short rows, build one Actor or Citizen per
 * row, and null the table afterwards. Which NPC groups appear depends on questFlags. Which mode
 * byte each enemy starts in depends on storyStep, xmTime, canMove() and GameCore.alertMode. Much
 * of the state is static, so it is shared through Game.instance and the class itself.
 */
import java.util.Random;
import java.util.Vector;

public final class Game{
    static GameCore gameCore;
    static MapManager mapManager;
    /**
     * Rebuilt by loadEnemies with one Actor per row of the chosen table; it is left null when the
     * stage number has no table.
     */
    Actor[] enemies;
    /**
     * Non-null only while loadEnemies runs; it is set back to null before that method returns, so
     * it cannot be read afterwards.
     */
    short[][] enemyData;
    Actor primaryMonster;
    Actor Boss;
    /**
     * Rebuilt by loadNpcs with one Citizen per row; it stays null for scenes without NPCs or whose
     * quest flags hide them, so readers must check for null.
     */
    Citizen[] citizens;
    /**
     * Like enemyData, this holds a table only during loadNpcs and is nulled at its end.
     */
    short[][] npcData;
    /**
     * This field and the tables below it up to slots stay null until setState(2) runs. Each later
     * setState(2) replaces them with new zero-filled arrays and drops their old contents.
     */
    static Vector events;
    static int[][] flashTimers;
    static int[][] objectTable;
    static int[][] trailPool;
    static int[] counters;
    static int[] npcSlots;
    static int[] slots;
    // id of the current scene
    static byte xmTime = 0;
    static byte sceneFlag = 0;
    /**
     * One static generator shared by every Game; it is created once with the class, so a new Game
     * does not reseed it.
     */
    static Random rng = new Random();
    static int tickTimer = 0;
    static int cloudSpeedX = 0;
    static int fireTimer = 0;
    static int itemSpawnTimer = 0;
    static boolean looping = false;
    static int movementTimer = 0;
    /**
     * Set by the constructor, so it always refers to the most recently built Game.
     */
    static Game instance;
    public static int delayTimer = 100;
    int bounceX = 0;
    int minY = -100;
    int animTimer = 0;
    /**
     * Static and replaced by every new Game, so all code reading Game.player sees the latest
     * instance's actor.
     */
    static Actor player;
    static MusicPlayer musicPlayer;
    /**
     * Four static ints, all zero when the class loads.
     */
    static int[] flags = {0, 0, 0, 0};
    /**
     * Reset to false by setState(4) along with pendingEffects and the image cache.
     */
    boolean actorsLoaded = false;
    int checkCollision;
    boolean paused2 = false;
    boolean isTransitioning = false;
    boolean canJump = true;
    /**
     * loadEnemies resets this to 0, then sets it to 15 only for stages 1 through 8.
     */
    byte bossSpawned = 0;
    short[] temp = new short[5];
    short[][] actorData;
    byte playerMovementState = 0;
    int[] palette = {16777215, 15724391, 13264879, 3667025, 3429074};
    byte playerDirection;
    byte colCount;
    int techniqueIndex = 0;
    byte lastState;
    static short dualTimer = 0;
    int[][] barFrames = {{0, 0, 69, 6}, {0, 7, 69, 6}, {0, 14, 69, 6}};
    static int[] titlePos = {150, 32};
    int frameIndex = 0;
    int[][] heroFrames = {{0, 0, 24, 44}, {24, 0, 30, 44}, {54, 0, 26, 44}, {80, 0, 26, 44}, {106, 0, 30, 44}, {136, 0, 26, 44}};
    static int frameCounter = 0;
    int[][] buttonFrames = {{0, 0, 25, 13}, {0, 15, 25, 13}, {28, 0, 25, 13}, {29, 15, 25, 13}, {0, 30, 54, 25}, {0, 57, 54, 25}};
    static int[][] glyphFrames = {{0, 0, 6, 17}, {6, 0, 14, 17}, {20, 0, 14, 17}, {34, 0, 10, 17}, {44, 0, 10, 17}};
    int[][] titleFrames = {{0, 0, 31, 20}, {31, 0, 30, 20}, {61, 0, 28, 20}};
    int[][] arrowFrames = {{0, 0, 15, 23}, {16, 0, 15, 23}};
    int[][] sparkOffsets = {{-24, -11}, {-10, -3}, {7, -6}, {9, -15}, {-7, -22}, {-23, -19}};
    int[][] bladeFrames = {{0, 0, 12, 27}, {12, 0, 12, 27}, {24, 0, 12, 27}};
    static int[][] pillarFrames = {{0, 0, 15, 64}, {16, 0, 15, 64}, {32, 0, 16, 64}, {49, 0, 15, 64}, {64, 0, 17, 64},
            {82, 0, 16, 64}, {99, 0, 16, 64}};
    int scrollOffset = 0;
    int spacing = 6;
    int alpha = 0;
    int[][] labelFrames = {{0, 0, 65, 13}, {0, 13, 65, 13}, {0, 26, 65, 13}};
    public static final byte TYPE_8 = 8;
    public static final byte ATTACK_CODE = 13;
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
    public static final byte TYPE_53 = 53;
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
    boolean isHeld;
    /**
     * Emptied by setState(4); the Vector itself is created once with the class and kept.
     */
    public static Vector pendingEffects = new Vector();
    static byte lastStage = 0;
    static byte flag3 = 0;
    static byte savedScene = 0;
    static byte[] imageBytes = null;
    static int[][] frameOffsets = null;
    static short[][] frameData = null;
    static byte[] audioBytes = null;
    static byte[] mapBytes = null;
    static byte[] scriptBytes = null;
    public static boolean eventActive = false;
    public static boolean eventFinished = false;
    public static int eventId = 0;
    int coinCount = 0;
    int[][] sceneryFrames = {{0, 3, 99, 214}, {104, 4, 123, 213}, {238, 0, 139, 217}, {7, 238, 161, 219}, {173, 239, 188, 216},
            {367, 255, 39, 31}, {365, 333, 41, 41}};
    int tileWidth;
    int tileHeight;
    int tileId;
    int fullHP;
    static int screenOffsetX;
    static int screenOffsetY;
    int[][] rockFrames = {{0, 80, 107, 120}, {103, 110, 114, 94}, {0, 0, 84, 80}, {105, 0, 110, 108}};
    int[][] gateFrames = {{0, 0, 100, 260}, {100, 0, 194, 260}};
    int[][] bannerFrames = {{0, 0, 58, 44}, {58, 0, 120, 44}, {177, 0, 194, 44}};
    int[][] signFrames = {{0, 0, 76, 46}, {76, 0, 91, 46}};
    int[][] buildingFrames = {{0, 0, 102, 219}, {102, 0, 108, 219}, {221, 0, 78, 216}, {318, 0, 84, 104}, {299, 109, 122, 93}};
    int[][] bushFrames = {{0, 38, 120, 120}, {120, 0, 148, 175}, {268, 0, 150, 175}};
    int[][] stoneFrames = {{0, 0, 37, 35}, {37, 0, 36, 35}, {0, 35, 37, 35}, {37, 35, 36, 35}};
    int[][] debrisFrames = {{8, 53, 48, 29}, {5, 5, 54, 39}, {65, 6, 93, 62}, {159, 0, 87, 86}, {251, 6, 77, 62}, {6, 92, 95, 93},
            {106, 88, 95, 92}, {204, 92, 91, 86}, {0, 196, 70, 50}, {81, 188, 70, 58}, {160, 182, 76, 77},
            {246, 181, 76, 74}};
    int[][] ringFrames = {{7, 18, 40, 40}, {52, 8, 56, 58}, {110, 0, 72, 73}};
    int[][] bossFrames = {{0, 0, 128, 166}, {128, 0, 104, 166}, {232, 0, 128, 166}, {368, 0, 172, 166}, {540, 0, 149, 166},
            {689, 0, 180, 166}, {869, 0, 160, 166}};
    int[][] guardFrames = {{0, 0, 121, 133}, {121, 0, 95, 133}};
    int[][] soldierFrames = {{0, 0, 124, 139}, {124, 0, 134, 139}, {258, 0, 113, 139}};
    int[][] flashFrames = {{0, 24, 24, 24}, {24, 5, 67, 68}, {99, 24, 25, 26}};
    int[][] smokeFrames = {{0, 0, 58, 67}, {58, 0, 71, 46}, {129, 0, 80, 44}, {0, 67, 87, 47}, {107, 67, 102, 54}};
    int[] hp;
    int[][] explosionFrames = {{229, 281, 33, 41}, {214, 192, 54, 69}, {197, 111, 73, 74}, {196, 19, 77, 86}, {0, 0, 193, 123},
            {0, 125, 193, 124}, {2, 251, 188, 120}};
    int[][] cloudFrames = {{259, 112, 108, 63}, {136, 107, 117, 74}, {2, 100, 129, 89}, {0, 0, 149, 95}, {158, 0, 147, 100}};
    int[][] rubbleFrames = {{0, 0, 89, 77}, {89, 0, 103, 62}, {0, 77, 113, 84}, {113, 62, 103, 99}};
    int[][] uiFrames = {{66, 123, 13, 12}, {0, 0, 2, 2}, {66, 107, 13, 16}, {79, 107, 27, 31}, {0, 107, 66, 74},
            {0, 0, 110, 107}};
    int cooldown = 0;
    int[][] gaugeFrames = {{0, 0, 25, 42}, {0, 0, 25, 42}, {0, 0, 75, 42}, {0, 0, 125, 42}, {0, 0, 175, 42}, {0, 0, 215, 42}};
    int[] pathBuffer = null;
    int cameraX;
    int cameraY;
    boolean isVisible = true;
    static int spawnInterval = 10;
    static int spawnCount = 0;
    static int killCount = 0;
    static byte unlockedLevel = 0;
    static byte difficulty = 0;
    /**
     * Paired with xmTime in loadEnemies to decide which scene and story position starts a scripted
     * encounter.
     */
    int storyStep;
    int regCount;
    /**
     * Thirty flags, all zero at start. loadNpcs reads entries 9 through 26 and compares them only
     * with 1 and 0.
     */
    byte[] questFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    boolean paused;
    /**
     * Set to true by loadEnemies when a scripted encounter starts. Nothing here sets it back to
     * false.
     */
    boolean done = false;
    boolean switched;
    boolean isDead;
    boolean isLoading;
    boolean isLoading2 = false;
    int posX = 0;
    int shakeTimer = 0;
    int[][] particleFrames = {{0, 0, 23, 20}, {24, 0, 15, 13}, {39, 0, 15, 15}, {55, 0, 15, 16}, {35, 27, 7, 12}, {43, 27, 7, 12},
            {49, 40, 5, 8}, {60, 17, 8, 6}, {44, 16, 11, 10}, {24, 14, 14, 12}, {25, 38, 8, 8}, {14, 37, 10, 10},
            {0, 35, 13, 13}, {54, 25, 9, 19}, {63, 26, 7, 17}, {0, 22, 15, 11}, {19, 27, 15, 8}};
    /**
     * Seventeen rows, the same count as particleFrames, so one index addresses a frame and its
     * offset pair.
     */
    int[][] particleOffsets = {{0, 0}, {4, 2}, {4, 2}, {4, 2}, {12, 2}, {12, 6}, {13, 13}, {6, 4}, {5, 3}, {4, 2}, {9, 4}, {8, 3},
            {7, 2}, {7, 1}, {8, 2}, {4, 3}, {4, 3}};
    int[][] orbFrames = {{0, 0, 71, 74}, {71, 0, 71, 74}, {142, 0, 71, 74}};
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
        gameCore = GameCore.instance;
        // The map manager is static, so constructing a second Game replaces the one all instances
        // share.
        mapManager = new MapManager(240, 320, this);
        player = new Actor(this);
        musicPlayer = new MusicPlayer(this);
    }

    // Swaps each of the first n entries of w with the entry at randomBetween(ir, w.length)
    // and returns the entries that end up in those first n places.
	public static int[] shuffle(int n, int[] w) {
        // Each entry of rst first serves as the temporary for the swap, then is overwritten with
        // the value now in w[ir]. The array w is changed in place, and n must not exceed w.length
        // or w[ir] goes out of range.
        int[] rst = new int[n];
        for (int ir = 0; ir < n; ir++) {
            int i3 = randomBetween(ir, w.length);
            rst[ir] = w[ir];
            w[ir] = w[i3];
            w[i3] = rst[ir];
            rst[ir] = w[ir];
        }
        return rst;
    }

    /**
     * Runs one independent step chosen by G. Values 2 to 10 each do one job; any other value does
     * nothing. Several steps read the static xmTime, so it must already hold the target scene.
     */
    public void setState(int G) {
        switch (G) {
        case 2:  
            // Allocation step: every shared table is replaced, so any references held elsewhere to
            // the old arrays stop seeing updates.
            events = new Vector();
            flashTimers = new int[10][10];
            objectTable = new int[40][10];
            trailPool = new int[6][10];
            counters = new int[2];
            npcSlots = new int[10];
            slots = new int[3];
            break;
        case 3:  
           checkCollision = 0;
           // The dialog call is made only for scene 0; it passes Dialog.countUsed(Dialog.pages)
           // together with the pages themselves.
           if (xmTime == 0) {
              Dialog.tex(Dialog.countUsed(Dialog.pages), Dialog.pages, (byte) 32, (byte) 0);
           }
           break;
        case 4:
           // Teardown step: clears the loaded flag and queued effects, then unloads every cached
           // image, so images must be fetched again after this.
           actorsLoaded = false;
           pendingEffects.removeAllElements();
           ImageCache.unloadAllImages();
           break;
        case 5:
           // Fetches image 249 before the map manager builds its sprite move lists; input is reset
           // last so keys held during loading are dropped.
           ImageCache.getImage(249);
           GameCore.mapManager.createSpriteMoveLists();
           gameCore.resetInput();
           break;	
        case 6:  
           // Resets the player for the scene id now in xmTime.
           player.resetState(xmTime);
           break;
        case 7:
           paused = false;
           // Unpauses and unlocks the player, then refreshes the first free slot.
           player.locked = false;
           refreshFirstFreeSlot();
           break;
        case 8:  
           // Stage load: the map first, then enemies, then NPCs, all for the same scene id xmTime.
           mapManager.loadStage(xmTime);
           loadEnemies(xmTime);
           loadNpcs(xmTime);
           break;
        case 9:  
           // The save record 0 is written for every scene except scene 0.
           if (xmTime != 0) {
              GameCore.mapManager.writeRMS(0);
           }
           break;
        case 10:
           // Clears the event state, using -1 in eventId for no event.
           eventId = -1;
           eventActive = false;
           eventFinished = false;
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

        // Drops every Citizen from the previous scene before the array reference itself is
        // cleared, so no old NPC survives a scene change.
        if (citizens != null) {
           for (int N = 0; N < this.citizens.length; N++) {
              this.citizens[N] = null;
           }
        }
        
        this.citizens = null;
        this.npcData = null;
        
        // Each row has seven shorts and is handed as a whole to the Citizen constructor. Several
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

     // Builds one Citizen per row, in table order, so the index in citizens matches the row index.
     if (this.npcData != null) {
        this.citizens = new Citizen[this.npcData.length];

        for (int i7 = 0; i7 < this.npcData.length; i7++) {
           this.citizens[i7] = new Citizen(this, this.npcData[i7]);
        }
     } else {
        // When no table was chosen, a message containing mapID is printed and citizens stays null.
        System.out.println("\u573a\u666f\u3010" + mapID + "\u3011\u4e2d\u6ca1\u6709NPC");
     }

     // The rows are not kept after loading; each Citizen got its row when it was constructed.
     this.npcData = (short[][])null;
  }

    /**
     * Releases the previous enemies and then builds new ones from the layout table chosen by
     * curStage. Stage numbers with no case leave enemyData null, so no enemies are created and
     * only a message is printed. The mode chosen for each enemy tests xmTime rather than curStage,
     * so the scripted branches match only when the two are equal.
     */
    public void loadEnemies (final int curStage) {
        if (this.enemies != null) {
            for (int iEnemy = 0; iEnemy < this.enemies.length; iEnemy++) {
               this.enemies[iEnemy] = null;
            }
         }

         this.enemies = null;
         
         this.enemyData = (short[][])null;
         // Reset before the switch so that stages without a boss value end with 0 rather than the
         // previous stage's value.
         this.bossSpawned = 0;
         
         switch(curStage) {
         case 0:
        	   this.enemyData = this.getStage0Layout();
        	   break;
        	   
         case 1:
        	 this.enemyData = this.getStage1Layout();
        	 this.bossSpawned = 15;
        	 break;
        	 
         case 2:
        	   this.enemyData = this.getStage2Layout();
        	   this.bossSpawned = 15;
        	   break;
        	   
         case 3:
        	    this.enemyData = this.getStage3Layout();
           this.bossSpawned = 15;
           break;

        case 4:
           this.enemyData = this.getStage4Layout();
           this.bossSpawned = 15;
           break;

        case 5:
           this.enemyData = this.getStage5Layout();
           this.bossSpawned = 15;
           break;

        case 6:
           this.enemyData = this.getStage6Layout();
           this.bossSpawned = 15;
           break;

        case 7:
           this.enemyData = this.getStage7Layout();
           this.bossSpawned = 15;
           break;

        case 8:
           this.enemyData = this.getStage8Layout();
           this.bossSpawned = 15;
           break;

        case 9:
           this.enemyData = this.getStage9Layout();
           break;

        case 10:
           this.enemyData = this.getLayoutEmpty();
           break;

        case 11:
           this.enemyData = this.getStage11Layout();
           break;

        case 12:
           this.enemyData = this.getStage12Layout();
           break;

        case 13:
           this.enemyData = this.getStage13Layout();
           break;

        case 14:
           this.enemyData = this.getStage14Layout();
           break;

        case 15:
           this.enemyData = this.getStage15Layout();
           break;

        case 16:
           this.enemyData = this.getStage16Layout();
           break;

        case 17:
           this.enemyData = this.getStage17Layout();
           break;

        case 18:
           this.enemyData = this.getStage18Layout();
           break;

        case 19:
           this.enemyData = this.getStage19Layout();
           break;

        case 20:
           this.enemyData = this.getStage20Layout();
           break;

        case 21:
           this.enemyData = this.getStage21Layout();
           break;

        case 22:
           this.enemyData = this.getStage22Layout();
           break;

        case 23:
           this.enemyData = this.getStage23Layout();
           break;

        case 24:
           this.enemyData = this.getStage24Layout();
           break;

        case 25:
           this.enemyData = this.getStage25Layout();
           break;

        case 26:
           this.enemyData = this.getStage26Layout();
           break;

        case 27:
           this.enemyData = this.getStage27Layout();
           break;

        case 28:
           this.enemyData = this.getStage28Layout();
           break;

        case 29:
           this.enemyData = this.getStage29Layout();
           break;

        case 30:
           this.enemyData = this.getStage30Layout();
           break;

        case 31:
           this.enemyData = this.getStage31Layout();
           break;

        case 32:
           this.enemyData = this.getStage32Layout();
           break;

        case 33:
           this.enemyData = this.getStage33Layout();
           break;

        case 34:
           this.enemyData = this.getStage34Layout();
           break;

        case 35:
           this.enemyData = this.getStage35Layout();
           break;

        case 36:
           this.enemyData = this.getStage36Layout();
           break;

        case 37:
           this.enemyData = this.getStage37Layout();
           break;

        case 38:
           this.enemyData = this.getStage38Layout();
           break;

        case 39:
           this.enemyData = this.getStage39Layout();
           break;

        case 40:
           // From here on, several stages take their table from methods not named after a stage.
           // Each is still used only as the row table for this stage's enemies.
           this.enemyData = this.getIdleFrames();
           break;

        case 41:
           this.enemyData = this.getRunFrames();
           break;

        case 42:
           this.enemyData = this.getJumpFrames();
           break;

        case 43:
           this.enemyData = this.getFallFrames();
           break;

        case 44:
           this.enemyData = this.getHitFrames();
           break;

        case 45:
           this.enemyData = this.getGuardFrames();
           break;

        case 46:
           this.enemyData = this.getDeathFrames();
           break;

        case 47:
           this.enemyData = this.getSpecialFrames();
           break;

        case 48:
           this.enemyData = this.getIntroFrames();
           break;

        case 49:
           this.enemyData = this.getStage49Layout();
           break;

        case 50:
           this.enemyData = this.getStage50Layout();
           break;

        case 51:
           this.enemyData = this.getStage51Layout();
           break;

        case 52:
           this.enemyData = this.getStage52Layout();
           break;

        case 53:
           this.enemyData = this.getStage53Layout();
           break;

        case 54:
           this.enemyData = this.getStage54Layout();
           break;

        case 55:
           this.enemyData = this.getStage55Layout();
           break;

        case 56:
           this.enemyData = this.getStage56Layout();
           break;

        case 57:
           this.enemyData = this.getStage57Layout();
           break;

        case 58:
           this.enemyData = this.getStage58Layout();
           break;

        case 59:
           this.enemyData = this.getStage59Layout();
           break;

        case 60:
           this.enemyData = this.getStage60Layout();
           break;

        case 61:
           this.enemyData = this.getStage61Layout();
           break;

        case 62:
           this.enemyData = this.getStage62Layout();
           break;

        case 63:
           this.enemyData = this.getStage63Layout();
           break;

        case 64:
           this.enemyData = this.getStage64Layout();
           break;

        case 65:
           this.enemyData = this.getStage65Layout();
           break;

        case 66:
           this.enemyData = this.getStage66Layout();
           break;

        case 67:
           this.enemyData = this.getStage67Layout();
           break;

        case 68:
           this.enemyData = this.getStage68Layout();
           break;

        case 69:
           this.enemyData = this.getComboFrames();
           break;

        case 70:
           this.enemyData = this.getDashFrames();
           break;

        case 71:
           this.enemyData = this.getWalkFrames();
           break;

        case 72:
           this.enemyData = this.getStage72Layout();
           break;

        case 73:
           this.enemyData = this.getTauntFrames();
           break;

        case 74:
           this.enemyData = this.getChargeFrames();
           break;

        case 75:
           this.enemyData = this.getReleaseFrames();
           break;

        case 76:
           this.enemyData = this.getBlockFrames();
           break;

        case 77:
           this.enemyData = this.getRollFrames();
           break;

        case 78:
           this.enemyData = this.getExitFrames();
           break;
        default:
        break;
           
         }

         if (this.enemyData != null) {
            this.enemies = new Actor[this.enemyData.length];

            for (int iEnemy = 0; iEnemy < this.enemyData.length; iEnemy++) {
               this.enemies[iEnemy] = new Actor(this);

               // Picks the mode byte for each enemy. In scene 68, enemy 1 always gets 19.
               // Otherwise, if canMove() or alertMode holds, scene 69 (when storyStep is not 24)
               // gives enemy 0 mode 19 and every other enemy 64. Every other scene under this
               // branch gives all enemies 64.
               if (xmTime == 68 && iEnemy == 1) {
                  this.enemies[iEnemy].init(this.enemyData[iEnemy], (byte)19);
               } else if (canMove() || GameCore.alertMode) {               
            
                     if (storyStep != 24 && xmTime == 69 && iEnemy == 0) {
                        this.enemies[iEnemy].init(this.enemyData[iEnemy], (byte)19);
                     } else {
                        this.enemies[iEnemy].init(this.enemyData[iEnemy], (byte)64);
                     }
               // story checkpoints whose scene starts a scripted encounter
               } else if ((storyStep != 0 || xmTime != 0) && (storyStep != 6 || xmTime != 9) && (storyStep != 12 || xmTime != 18)
                     && (storyStep != 14 || xmTime != 20) && (storyStep != 15 || xmTime != 34) && (storyStep != 17 || xmTime != 35)
                     && (storyStep != 18 || xmTime != 48) && (storyStep != 22 || xmTime != 68) && (storyStep != 24 || xmTime != 69)
                     && (storyStep != 25 || xmTime != 78)) {
                  // Reached only when neither branch above applies and the pair (storyStep,
                  // xmTime) is none of the ten checkpoints listed. Every enemy then gets mode 9.
                  this.enemies[iEnemy].init(this.enemyData[iEnemy], (byte)9);
               } else if (storyStep == 24 && xmTime == 69) {
                  if (iEnemy == 0) {
                     this.enemies[iEnemy].init(this.enemyData[iEnemy], (byte)19);
                  } else {
                     this.enemies[iEnemy].init(this.enemyData[iEnemy], (byte)64);
                  }
                  this.done = true;
               } else {
                  // Any of the other nine checkpoints, for example storyStep 6 in scene 9 with
                  // canMove() false and no alert. Every enemy gets mode 19 and done becomes true.
                  this.enemies[iEnemy].init(this.enemyData[iEnemy], (byte)19);
                  this.done = true;
               }

               // Each enemy's target is the player's position at load time, so the player must
               // already be placed before this runs.
               this.enemies[iEnemy].targetX = player.posX;
               this.enemies[iEnemy].targetY = player.posY;
            }
         } else {
            System.out.println("Load Enemy Data Fail");
         }

         // Cleared after every load, including a failed one, so alertMode affects only the next
         // loadEnemies call.
         GameCore.alertMode = false;
         this.enemyData = (short[][])null;
      }   

}
