/*
 * Runs one battle scene: enemies, NPCs, pickups, floating texts, screen effects and scripted story
 * timelines. Much of the state is static so that other classes and the static draw helpers can
 * reach it. setupScene loads in numbered steps: step 2 allocates the slot arrays the draw helpers
 * index, and step 8 builds the enemies and NPCs for the current stage. Each update moves actors,
 * drains timers and calls runStageLogic, which waits for the first unfinished script's start
 * condition and then sets scriptWait. Each render first calls advanceScript, which plays that
 * script by exact scriptStep values, and then draws the layers, melee hits, effects and overlays.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BattleScene {

	/**
	 * Set from MainCanvas.instance in the constructor, so MainCanvas must exist before a
	 * BattleScene is built; the static draw helpers reach the renderer through it.
	 */
	static MainCanvas core;
	// HUD 状态与坐标
	static Hud hud;

	// 当前场景中的敌人与NPC
	Actor[] enemies;
	/**
	 * Scratch table used only while loadEnemies runs, and set back to null at its end. Each row is
	 * {x, y, kind, facing, fifth value}, where facing is 0 for a flipped actor and 1 otherwise, as
	 * setEnemyRect shows. The fifth value is 1 in most layouts and player.level in layoutDefault.
	 */
	short[][] spawnData;
	/**
	 * Stays null for stages without an NPC table, so every NPC loop checks for null first.
	 */
	Npc[] npcs;
	/**
	 * Seven-column rows passed whole to the Npc constructor, and cleared again at the end of
	 * loadNpcs.
	 */
	short[][] npcData;

	// 场景物品
	static Vector pickups;

	// 拾取提示/伤害文字列表
	static int[][] damageTexts;	
	/**
	 * Six slots of {x, y, number style, rise offset, value, active flag}; style 0 selects number
	 * sheet 4 and any other style selects sheet 3.
	 */
	static int[][] hitEffects;	

	// 屏幕效果/提示
	static int[] flashState;		
	/**
	 * A single spawn-animation slot: {x, y, frame, enemy index, state to set when done, active
	 * flag}. Because there is only one slot, a new setSpawnQueue call replaces any animation still
	 * running.
	 */
	static int[] spawnQueue;		
	/**
	 * {hintTexts index, rise offset, active flag}, written by showBanner and read by
	 * drawBannerText.
	 */
	static int[] bannerState;		
	
	// 场景进度
	static byte stage = 0;
	static byte phase = 0;

	// 随机数发生器
	static Random random = new Random();

	// 计数器
	static int frameCounter = 0; 
	/**
	 * Set to 150 when an enemy of kind 4 lands a hit and a 20% roll succeeds. update counts it
	 * down, and while it is positive render draws a ring above the player.
	 */
	static int flashTimer = 0;
	/**
	 * Set to 150 when an enemy of kind 7 lands a hit and a 50% roll succeeds. Traced: update
	 * decrements first, so the values 145, 135 and so on down to 5 each cost 2 hp, which is 15
	 * ticks and 30 hp in all.
	 */
	static int burstTimer = 0;

	static BattleScene instance;

	/**
	 * Starting coin count; coin pickups and script 8 add to it, and drawBanner shows it.
	 */
	public static int coins = 100;	
	
	int timer = 0;	
	int scrollOffset = -100;
	int skillCount = 0;		

	static Actor player;
	/**
	 * Four counters that render lowers by one per call while sceneTimer is below 1; they stop at
	 * 0.
	 */
	static int[] cooldowns = {0, 0, 0, 0};
	boolean paused = false;	
	/**
	 * While 1 or more, update skips enemy and NPC logic and render blanks the scene; update lowers
	 * it once per tick, and setupScene(3) sets it back to 0.
	 */
	int sceneTimer;
	boolean finished = false;	
	boolean pauseFlag = false;	
	boolean active = true;	
	byte idleTimer = 0;				
	/**
	 * One shared buffer that setEnemyRect refills and passes to initFromData on every call.
	 */
	short[] skillArgs = new short[5];	
	short[][] skillRects;
	byte subState;
	byte subPhase;
	int hitCount = 0;		
	
	/**
	 * Source rects in sheet 35 for the hp, mp and stamina bars. drawHud scales the 69-pixel width
	 * by the current-to-max ratio.
	 */
	int[][] hpBarRects = {
			{0, 0, 69, 6},
			{0, 7, 69, 6},
			{0, 14, 69, 6}
	};
	
	static int[] hpBarPos = {110, 30};
	/**
	 * The five coin animation frames, picked by the pickup counter modulo 5.
	 */
	static int[][] bulletFrames = {
			{0, 0, 6, 17},
			{6, 0, 14, 17},
			{20, 0, 14, 17},
			{34, 0, 10, 17},
			{44, 0, 10, 17}
	};
	
	/**
	 * The three frames of the ring that drawTimerRing picks by timer modulo 3.
	 */
	int[][] jumpFrames = {
			{0, 0, 31, 20},
			{31, 0, 30, 20},
			{61, 0, 28, 20}
	};
	
	/**
	 * The two frames that drawRingTwo alternates each tick.
	 */
	int[][] smallFrames = {
			{0, 0, 15, 23},
			{16, 0, 15, 23}

	};
	
	/**
	 * Six positions that drawRingTwo cycles through, moving on every two ticks.
	 */
	int[][] offsets = {
			{-24, -11},
			{-10, -3},
			{7, -6},
			{9, -15},
			{-7, -22},
			{-23, -19}
	};
	
	/**
	 * The seven spawn-animation frames; updateSpawnQueue shows one per render, so a spawn finishes
	 * after seven renders.
	 */
	static int[][] shieldFrames = {
			{0, 0, 15, 64},
			{16, 0, 15, 64},
			{32, 0, 16, 64},
			{49, 0, 15, 64},
			{64, 0, 17, 64},
			{82, 0, 16, 64},
			{99, 0, 16, 64}
	};
	
	/**
	 * Recomputed by each checkIdleSpawn call as the number of enemies whose state is neither 19
	 * nor 64.
	 */
	int aliveCount = 0;	
	/**
	 * Six, the row count of the six-row layouts. update only syncs enemy state when enemies.length
	 * equals this, which keeps syncEnemyState's loop in bounds; checkIdleSpawn respawns while
	 * fewer than this many are counted.
	 */
	int enemyLimit = 6;	
	/**
	 * Counts checkIdleSpawn calls since the last spawnAt, which resets it to 0. A respawn needs it
	 * above 10, so respawns come at least 11 calls apart.
	 */
	int idleCounter = 0;
	
	/**
	 * Indexed by bannerState[0], so showBanner accepts only 0 to 2: skill on cooldown, not enough
	 * energy, skill not unlocked.
	 */
	String[] hintTexts = {
			"技能冷却中",
			"气力不足",
			"技能未开启"
	};
	
	/**
	 * Each name carries its own value. All of them except 50 match a case id in drawEffects;
	 * STATE_64 is also the state that setEnemyRect passes to initFromData.
	 */
	public static final byte STATE_08 = 8;
	public static final byte STATE_21 = 21;
	public static final byte STATE_27 = 27;
	public static final byte STATE_22 = 22;
	public static final byte STATE_36 = 36;
	public static final byte STATE_45 = 45;
	public static final byte STATE_49 = 49;
	public static final byte STATE_50 = 50;
	public static final byte STATE_59 = 59;
	public static final byte STATE_63 = 63;
	public static final byte STATE_64 = 64;
	public static final byte STATE_84 = 84;
	public static final byte STATE_86 = 86;
	public static final byte STATE_87 = 87;
	public static final byte STATE_89 = 89;
	
	boolean flagB;	
	/**
	 * Each entry is the seven-int array described above drawEffects. addEffect appends entries,
	 * drawEffects retires them, and clearEffects and setupScene(4) empty the list.
	 */
	public static Vector effectList = new Vector();
	static byte addEffect = 0;		
	static byte dropCount = 0;
	
	static byte dropIndex = 0;	
	
	// 屏幕效果帧
	int[][] headFrames = {
			{0, 2, 50, 107},
			{52, 2, 62, 107},
			{119, 0, 70, 109}
	};
	
	/**
	 * Seven frames stepped through by effect 84 via drawSkillIcon; frame 5 is the one that also
	 * runs a hit test.
	 */
	int[][] slashFrames = {
			{229, 281, 33, 41},
			{214, 192, 54, 69},
			{197, 111, 73, 74},
			{196, 19, 77, 86},
			{0, 0, 193, 123},
			{0, 125, 193, 124},
			{2, 251, 188, 120}
	};
	
	/**
	 * Four frames shared by drawSlash and drawSlashSmallAt.
	 */
	int[][] slashFrames2 = {
			{0, 0, 89, 77},
			{89, 0, 103, 62},
			{0, 77, 113, 84},
			{113, 62, 103, 99}
	};
	
	/**
	 * Every rect starts at 0,0 and only the width grows, from 25 to 215, so effect 89 reveals more
	 * of one image strip frame by frame.
	 */
	int[][] waveFrames = {
			{0, 0, 25, 42},
			{0, 0, 25, 42},
			{0, 0, 75, 42},
			{0, 0, 125, 42},
			{0, 0, 175, 42},
			{0, 0, 215, 42}
	};
	
	/**
	 * Rewritten by drawSkillIcon and drawRotor with the player's current skill frame rect before
	 * each hit test.
	 */
	int[] skillRect = null;
	/**
	 * The player's position, recorded when effect 59 or effect 84 finishes.
	 */
	int lastX;
	int lastY;
	
	/**
	 * The overlays grow or shrink in steps of 220 / 10 = 22 pixels, so each takes ten renders.
	 */
	static int countdownMax = 10;
	/**
	 * Counts down in drawCountdown, which draws a band of countdownA * 22 pixels, shrinking from
	 * 198 to 0, to uncover the screen.
	 */
	static int countdownA = 0;
	/**
	 * Counts down in drawCountdownB, which draws a band of (10 - countdownB) * 22 pixels, growing
	 * from 22 to 220, to cover the screen.
	 */
	static int countdownB = 0;
	
	static byte scriptBusy = 0;	
	/**
	 * selectScriptIndex marks this many leading scriptDone entries as done before it searches.
	 */
	static byte scriptIndex = 0;
	/**
	 * Index of the first zero in scriptDone, set by selectScriptIndex; runStageLogic,
	 * advanceScript and updateCursor all branch on it.
	 */
	int scriptId;
	/**
	 * Timeline position of the current script. It rises by one per call of runStageLogic or
	 * advanceScript while MainCanvas.state is 7, and by one in startPhase and startScript.
	 */
	int scriptStep;	
	/**
	 * One done flag for each of 30 scripts; finishScriptStep sets the current one and nothing here
	 * clears them.
	 */
	byte[] scriptDone = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * True from stopScript until finishScriptStep. While it is true, advanceScript plays the
	 * script and runStageLogic returns at once.
	 */
	boolean scriptWait;
	boolean attackFlag = false;
	/**
	 * Makes updateCursor focus on a script-chosen enemy or a fixed point instead of the player.
	 */
	boolean followEnemy;
	boolean lockFlag;
	boolean unusedFlag;
	
	int sparkleTimer = 0;	
	int[][] sparkleFrames = {
			{0, 0, 23, 20},
			{24, 0, 15, 13},
			{39, 0, 15, 15},
			{55, 0, 15, 16},
			{35, 27, 7, 12},
			{43, 27, 7, 12},
			{49, 40, 5, 8},
			{60, 17, 8, 6},
			{44, 16, 11, 10},
			{24, 14, 14, 12},
			{25, 38, 8, 8},
			{14, 37, 10, 10},
			{0, 35, 13, 13},
			{54, 25, 9, 19},
			{63, 26, 7, 17},
			{0, 22, 15, 11},
			{19, 27, 15, 8}
	};
	
	int[][] sparkleOffsets = {
			{0, 0},
			{4, 2},
			{4, 2},
			{4, 2},
			{12, 2},
			{12, 6},
			{13, 13},
			{6, 4},
			{5, 3},
			{4, 2},
			{9, 4},
			{8, 3},
			{7, 2},
			{7, 1},
			{8, 2},
			{4, 3},
			{4, 3}
	};
	
	
	/** 构造器 */
	public BattleScene(){
		// The static instance, Hud and player are replaced on each construction, so code reaching
		// them through the statics sees the newest scene.
		instance = this;
		core = MainCanvas.instance;
		// 176 by 220 is the screen size that the overlays and the centring in drawBigEffect also
		// use.
		hud = new Hud(176, 220, this);	
		player = new Actor(this);		
	}
	
	// ------------------------------------------------------------------------
	public void setupScene(int arg0){		
		switch(arg0){
			case 2: {
				// Creating fresh containers drops any pickups, texts or spawn animation left over
				// from the previous scene.
				pickups = null;
				pickups = new Vector();
				damageTexts = null;
				damageTexts = new int[10][10];
				hitEffects = null;
				hitEffects = new int[6][10];
				flashState = null;
				flashState = new int[2];
				spawnQueue = null;
				spawnQueue = new int[10];
				bannerState = null;
				bannerState = new int[3];
				break;
			}
			case 3: {			
				sceneTimer = 0;
				if (stage == 0) {

				}
				break;
			}
			case 4: {				
				paused = false;
				// Empties the effect list, so no effect carries over into the new scene.
				effectList.removeAllElements();
				Collision.reset();
				break;
			}
			case 6:
				player.initStage(stage);
				break;
			case 7: {
				// Lets runStageLogic look for a start condition again, and refreshes scriptId from
				// scriptDone.
				scriptWait = false;
				player.lockFlag = false;
				selectScriptIndex();
				break;
			}
			case 8:
				// The HUD is reset first, then enemies and NPCs are built for the same stage.
				hud.reset(stage);
				loadEnemies(stage);
				loadNpcs(stage);
				break;
			case 9:
				// Clears the same MainCanvas flags as startScript and startPhase. The game is
				// saved to slot 0 except in stage 0.
				MainCanvas.flagBits = 0;
				MainCanvas.clearFlag(54);
				MainCanvas.clearFlag(-4);
				MainCanvas.clearFlag(52);
				MainCanvas.clearFlag(-3);
				if (stage != 0) {
					core.renderer.saveGame(0);
				}
				break;
		}
	}
	
	/**
	 * Only stages 10 and 78 have NPC tables. Stage 78 gets its one NPC only when script 9 is done
	 * and script 10 or 11 is still open. Every other stage leaves npcs null and prints a notice.
	 */
	public void loadNpcs(int arg0){
		npcs = null;
		npcData = null;		
		switch(arg0){		
			case 10: {
				npcData = new short[][] {
						{0, 800, 200, 0, 63, 0, 2},
						{5, 420, 200, 0, 63, 0, 2},
						{4, 100, 200, 0, 63, 1, 6},
						{2, 600, 200, 0, 63, 2, 5},
				};	
				break;
			}
			case 78: {		
				// Because scriptId is the first unfinished script, scripts 10 and 11 can only run
				// after script 9 is done, so npcs[0] exists while they index it.
				if (scriptDone[9] == 1 && (scriptDone[10] == 0 || scriptDone[11] == 0)) {
					npcData = new short[][] {
							{0, 450, 250, (byte) 0, 63, (byte) 0, 2},
					};		
				}
				break;
			}
		}
		
		if (npcData != null){			
			npcs = new Npc[npcData.length];	
			for (int i = 0; i < npcData.length; i++) {
				npcs[i] = new Npc(this, npcData[i]);
			}		
		} else {
			System.out.println("场景【" + arg0 + "】中没有NPC");
		}
		npcData = null;
	}
	
	/**
	 * Picks a layout by stage, then builds one Actor per row. Each actor's first state is 64 when
	 * isEnemyPhaseActive is true or MainCanvas.spawnLocked is set. It is 19 for the three scripted
	 * openings (stage 0 with script 0, stage 9 with script 6, stage 78 with script 10), and 9
	 * otherwise. idleTimer starts at 15 for stages 1 to 8 and at 0 elsewhere.
	 */
	public void loadEnemies(int arg0){
		enemies = null;
		spawnData = null;	
		idleTimer = 0;
		switch(arg0){
			case 0: {			
				spawnData = layoutStart();
				break;
			}
			case 1: {			
				spawnData = layoutOpen();
				idleTimer = 15;
				break;
			}
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8: {			
				spawnData = layoutMid();
				idleTimer = 15;
				break;
			}
			case 9: {
				spawnData = layoutCorner();
				break;
			}
			case 10: {				
				spawnData = layoutEmpty();
				break;
			}
			case 78: {		
				spawnData = layoutLate();
				break;
			}
			default: {
				spawnData = layoutDefault();
				break;
			}
		}
		if (spawnData != null) {
			enemies = new Actor[spawnData.length];			
			for (int i = 0; i < spawnData.length; i++) {
				enemies[i] = new Actor(this);	
				if (!isEnemyPhaseActive()) {
					if (MainCanvas.spawnLocked){					
						enemies[i].initFromData(spawnData[i], (byte) 64);	
					} else {									
						// These openings also set attackFlag.
						if ((scriptId == 0 && stage == 0) || (scriptId == 6 && stage == 9) || (scriptId == 10 && stage == 78)) {
							enemies[i].initFromData(spawnData[i], (byte) 19);	
							attackFlag = true;
						} else {
							enemies[i].initFromData(spawnData[i], (byte) 9);
						}
					}
				} else {					
					enemies[i].initFromData(spawnData[i], (byte) 64);					
				}				
				// Every enemy's spawn point is the player's position at load time, not the enemy's
				// own row position.
				enemies[i].spawnX = player.posX;
				enemies[i].spawnY = player.posY;				
			}
		} else {
			System.out.println("Load Enemy Data Fail");
		}
		// spawnLocked is cleared after one load, so it only affects the next loadEnemies call.
		MainCanvas.spawnLocked = false;
		spawnData = null;			
	}
	
	/**
	 * Each layout method stores the table in spawnData and also returns it, and loadEnemies then
	 * assigns the result again. Rows follow the column order described at spawnData.
	 */
	short[][] layoutStart() {
		spawnData = new short[][] {
				{750, 280, 4, 1, 1},
				{750, 250, 4, 1, 1},				
				{800, 250, 3, 1, 1},
				{800, 280, 3, 1, 1},
				{850, 250, 3, 1, 1},
				{850, 280, 3, 1, 1},
		};
		return spawnData;
	}

	short[][] layoutOpen() {		
		spawnData = new short[][] { 
				{680, 240, 4, 0, 1},
				{680, 280, 4, 0, 1},			
				{680, 260, 3, 0, 1},
				{520, 240, 4, 1, 1},
				{520, 280, 4, 1, 1},			
				{520, 260, 3, 1, 1},			
		};

		return spawnData;
	}
	
	short[][] layoutMid() {
		spawnData = new short[][] {
				{500, 280, 4, 1, 1},
				{500, 250, 4, 1, 1},			
				{550, 280, 3, 1, 1},
				{550, 250, 3, 1, 1},
				{600, 280, 3, 1, 1},
				{600, 250, 3, 1, 1},
		};		
		return spawnData;
	}

	/**
	 * One enemy of kind 15, 70 pixels left of Hud.slotWidths[0] * Hud.tileWidth, the same product
	 * that script 9 measures the player against.
	 */
	short[][] layoutCorner() {
		spawnData = new short[][] {
				{(short) (Hud.slotWidths[0] * Hud.tileWidth - 70), 190, 15, 0, 1},
		};
		return spawnData;
	}

	/**
	 * An empty array rather than null, so loadEnemies builds a zero-length enemies array and does
	 * not print its failure message.
	 */
	short[][] layoutEmpty() {		
		spawnData = new short[][]{};
		return spawnData;
	}
	
	/**
	 * Unlike the other layouts, the fifth column here is the player's current level.
	 */
	short[][] layoutDefault() {
		spawnData = new short[][] {
				{500, 280, 7, 0, (short)player.level},
				{500, 250, 7, 0, (short)player.level},		
				{550, 280, 3, 0, (short)player.level},
				{550, 250, 4, 0, (short)player.level},
				{600, 280, 7, 0, (short)player.level},
				{600, 250, 4, 0, (short)player.level},
		};
		return spawnData;
	}	
	
	/**
	 * One enemy of kind 19, 170 pixels left of Hud.slotWidths[0] * Hud.tileWidth. checkIdleSpawn
	 * respawns kinds 15 and 19 where they stand.
	 */
	short[][] layoutLate() {
		spawnData = new short[][] {
				{(short) (Hud.slotWidths[0] * Hud.tileWidth - 170), 355, 19, 0, 1},
		};
		return spawnData;
	}
	
	/**
	 * Rebuilds enemy arg0 in state 64 at (arg1, arg2). arg4, the kind, goes to column 2 and arg3,
	 * the facing, to column 3, which is the reverse of the parameter order.
	 */
	public void setEnemyRect(byte arg0, short arg1, short arg2, byte arg3, byte arg4){
		skillArgs[0] = arg1;
		skillArgs[1] = arg2;
		skillArgs[2] = arg4;
		skillArgs[3] = arg3;
		skillArgs[4] = 1; 
		enemies[arg0].initFromData(skillArgs, STATE_64);		
	}
	
	/**
	 * Runs only when update sees exactly enemyLimit enemies, no script playing and idleTimer at 20
	 * or less. In the active phase, every enemy in state 19 is rebuilt in state 64 and idleTimer
	 * rises by one each; outside it, idleTimer jumps to 40, which stops further calls.
	 */
	public void syncEnemyState(){
		if (isEnemyPhaseActive()) {					
			for (int i = 0; i < enemyLimit; i++) {
				if (enemies[i].state == 19) {					
					setEnemyRect((byte) i, (short) enemies[i].posX, (short) enemies[i].posY, (byte) (enemies[i].flipped? 0 : 1), (byte) enemies[i].kind);
					idleTimer++;
				}
			}		
		} else {
			idleTimer = 40;
		}
	}

	public void updateNpcs() {
		if (npcs != null){
			for(int i=0;i<npcs.length;i++){
				npcs[i].update();			
			}	
		}	
	}
	
	/**
	 * Actor.hitStop is shared and drops once per tick, after all enemies have run their physics.
	 */
	public void updateEnemies() {
		if (enemies != null){
				for(int i=0;i<enemies.length;i++){
					enemies[i].updatePhysics();
				}	
				if (Actor.hitStop > 0){
					Actor.hitStop--;
				}
			} 
	}
	
	/**
	 * Drawing happens through each enemy's updateAnim, and the Graphics argument is not passed on.
	 * Enemies in state 19, 64 or 65 are not drawn.
	 */
	public void drawEnemies(Graphics g) {		
		if (enemies != null){
			for(int i=0;i<enemies.length;i++){
				if (enemies[i] != null) {
					if (enemies[i].state != 19 && enemies[i].state != STATE_64 && enemies[i].state != 65){
						enemies[i].updateAnim();	
					} 
				}
			}
		} 
	}

	public void drawNpcs(Graphics g) {
		if (npcs != null){
			for(int i=0;i<npcs.length;i++){
				if (npcs[i] != null) {
					if (npcs[i].state != 19){
						npcs[i].drawSelf();	
					}
				}
			}
		} 
	}
	
	/**
	 * advanceScript runs at the top of every render, so script timelines move once per render, not
	 * once per update. While sceneTimer is 1 or more, the screen is filled, HUD drawing depends on
	 * Hud.shakeTimer and the scene layers are skipped. Melee hits, effects, the HUD and the two
	 * countdown overlays at layer 9000 are handled in either case.
	 */
	public void render(Graphics g, boolean arg1) {
		advanceScript();
		frameCounter++;
		if (sceneTimer < 1){
			hud.draw(g, true, true);
		} else {
			if (Hud.shakeTimer > 0) {
				hud.draw(g, true, false);
			}
			MainCanvas.fillScreen(g, 0);	
		}	
		if (player != null) {
			player.updateAnim();
		}	
		if (sceneTimer < 1){
			drawHud(g, Hud.hudX, Hud.hudY);	
			drawEnemies(g);
			drawNpcs(g);	
			drawPickups(g);
			drawDamageTexts();		
			drawHitEffects();	
			updateFlash();	
			drawBannerText();	
			if (MainCanvas.state == 7){
				// Respawning is limited to MainCanvas.state 7, so no enemy reappears during a
				// dialogue or a story scene.
				checkIdleSpawn();	
			}
			updateSpawnQueue();		
			if (flashTimer > 0) {
				if (!MainCanvas.hasBanner){
					// flashTimer is also the ring's animation counter; the ring is hidden while
					// MainCanvas.hasBanner is set.
					drawTimerRing(player.posX, player.posY - 70, flashTimer, 500);
				}   				 			
			}
			if (burstTimer > 0) {
				// drawRingTwo uses burstTimer both to pick its position and to alternate its
				// frame.
				drawRingTwo(player.posX, player.posY - 55, burstTimer, 500);
			}
			for (int i = 0; i < cooldowns.length; i++) {
				if (cooldowns[i] > 0) {
					cooldowns[i] --;
				}
			}	
		}	
		// Melee contact is checked even while sceneTimer blanks the scene.
		handleEnemyHits();	
		drawEffects(g);		
		drawHud(g, Hud.hudX, Hud.hudY);	
		drawBossBar(g, Hud.hudX, Hud.hudY + 220 - 25);					
		drawCountdownB(Hud.hudX, Hud.hudY, 9000);
		drawCountdown(Hud.hudX, Hud.hudY, 9000);	
	}

	/**
	 * Called at the end of every update with false; its body is empty.
	 */
	public void afterUpdate(boolean arg0){
			
	}
	
	/**
	 * One game tick. It updates enemies and NPCs, drains flashTimer and burstTimer, and runs the
	 * state-19-to-64 sync, all only while sceneTimer is below 1. It then ticks skills, runs the
	 * stage logic when the player is in state 9, moves the player unless a dialogue is showing,
	 * and updates the camera and HUD.
	 */
	public void update() {		   
    	if (sceneTimer < 1){    		
			updateEnemies();
			updateNpcs();
			if (flashTimer > 0) {
				flashTimer--;
			} else if (MainCanvas.hasBanner) {
				// hasBanner is cleared on every tick that flashTimer is 0.
				MainCanvas.hasBanner = false;
			}		
			if (burstTimer > 0) {
				burstTimer--;
				// The player loses 2 hp each time the count passes a value ending in 5, which is
				// once every 10 ticks.
				if (burstTimer % 10 == 5) {
					int hpPercent = player.maxHp * 2 / 100;
					int damage = 2;					
					player.hp -= damage;
					addHitEffect(0, damage);
				}
			} 
			if (enemies != null) {
				 if (enemies.length == enemyLimit){
					 if (!scriptWait){
						 if (idleTimer <= 20) {
							 syncEnemyState();
						 }	
					 }
				} else {
					// A scene whose enemy count differs from enemyLimit, such as a one-enemy
					// layout, never runs syncEnemyState.
					idleTimer = 40;
				}
			}
		}		
		core.renderer.tickSkills();
		// Script start conditions are only checked while the player is in state 9 and the scene is
		// visible.
		if (player.state == 9 && sceneTimer < 1) {
			runStageLogic();	
		}	
		if (sceneTimer > 0){
			sceneTimer--;
		}			
		// startPhase sets state 10 for dialogue, so the player stands still while a dialogue runs.
		if (MainCanvas.state != 10){
			player.updatePhysics();
		}
		player.tickTimers();	
		updateCursor();
		hud.update();	
		
		afterUpdate(false);
		
	}
	
	/**
	 * Chooses the camera target through hud.follow. Scripts 1 and 2 follow 40 pixels left of
	 * enemies[0]; scripts 6, 10 and 11 look at a fixed point; any other script follows enemies[2].
	 * All of this applies only while followEnemy is set, and otherwise the camera follows the
	 * player.
	 */
	void updateCursor(){
		try {
			switch (scriptId) {
				case 1 : {
					if (followEnemy){
						hud.follow(enemies[0].posX - 40, enemies[0].posY, enemies[0].flipped);
					} else {
						hud.follow(player.posX, player.posY, player.flipped);
					}				
					break;
				} 
				case 2 : {
					if (followEnemy){
						hud.follow(enemies[0].posX - 40, enemies[0].posY, enemies[0].flipped);
					} else {
						hud.follow(player.posX, player.posY, player.flipped);
					}	
					break;
				} 
				case 6 : {
					if (followEnemy){
						hud.follow(900, 300, true);
					} else {
						hud.follow(player.posX, player.posY, player.flipped);
					}	
					break;
				}
				case 10 : {
					if (followEnemy){
						hud.follow(200, 300, true);
					} else {
						hud.follow(player.posX, player.posY, player.flipped);
					}	
					break;
				}
				case 11 : {
					if (followEnemy){
						hud.follow(200, 300, true);
					} else {
						hud.follow(player.posX, player.posY, player.flipped);
					}	
					break;
				}
				default : {
					if (followEnemy){
						hud.follow(enemies[2].posX, enemies[2].posY, enemies[2].flipped);
					} else {
						hud.follow(player.posX, player.posY, player.flipped);
					}			
					break;
				}	
			}
		} catch (Exception e){
			System.out.println("scriptcurIndex::" + scriptId);
		}
		
		
	}
	
	// 切换到剧情场景
	public void startScript(int arg0, byte arg1){
		MainCanvas.flagBits = 0;
		MainCanvas.clearFlag(54);
		MainCanvas.clearFlag(-4);
		MainCanvas.clearFlag(52);
		MainCanvas.clearFlag(-3);	
		
		MainCanvas.frameCount = 0;
		MainCanvas.state = 24;
		MainCanvas.storyMode = arg1;
		MainCanvas.storyIndex = (byte) arg0;				
		scriptStep++;		
	}
	
	// 切换到对话场景
	public void startPhase(int arg0){
		MainCanvas.flagBits = 0;
		MainCanvas.clearFlag(54);
		MainCanvas.clearFlag(-4);
		MainCanvas.clearFlag(52);
		MainCanvas.clearFlag(-3);	
		
		MainCanvas.frameCount = 0;
		MainCanvas.state = 10;
		MainCanvas.dialogId = (byte) arg0;				
		MainCanvas.lineIndex = 0;
		MainCanvas.textCursor = 0;
		scriptStep++;	
	}
	
	/**
	 * For each enemy with hp left that is not in an excluded state, two overlap tests run. The
	 * first decides whether the player's skill hits the enemy. The second decides whether the
	 * enemy hits the player, which can also start the flash or burst timer.
	 */
	private void handleEnemyHits() {
		if (enemies != null){
			for(int i=0,j=enemies.length;i<j;i++){
				if (enemies[i].state != 19 && enemies[i].state != 64 && enemies[i].state != 65) {
					if (enemies[i].hp > 0 && enemies[i].state != 17 && enemies[i].state != 19 && enemies[i].state != 64 && enemies[i].state != 65 
						&& enemies[i].state != 43 && enemies[i].state != 44 && enemies[i].state != 45 && enemies[i].state != 46 
						&& enemies[i].state != STATE_08) {
						if (player.hp > 0 && player.state != 17 && player.state != 19 && enemies[i].state != 64 && enemies[i].state != 65 && player.state != STATE_08) {
							if (playerInRange(enemies[i])){
								// Skill hits count only while the player is in state 10. Each
								// group of skill ids maps to a reaction state: 17, 40, 43 or 44.
								if (player.state == 10) {

									if (player.skillId == 52 || player.skillId == 53) {
										enemies[i].applyHit(player.attackPower, (byte) 17, enemies[i].kind, false);
									} else if (player.skillId == 55 || player.skillId == 56 || player.skillId == 57) {
										if (player.state != 44) {
											enemies[i].applyHit(player.attackPower, (byte) 40, enemies[i].kind, false);
										}
									} else if (player.skillId == 60 || player.skillId == 61) {
										if (player.state != 44) {
											enemies[i].applyHit(player.attackPower, (byte) 43, enemies[i].kind, false);
										}										
									} else if (player.skillId == 63 || player.skillId == 64) {
										// skillHit limits skills 63 and 64 to one hit per enemy.
										if (!enemies[i].skillHit){
											enemies[i].applyHit(player.attackPower, (byte) 44, enemies[i].kind, true);
											enemies[i].skillHit = true;
										}
									} 
								}
							} 
							if (enemyHitsPlayer(enemies[i])){
								// The player takes the hit on every call in which the boxes
								// overlap.
								player.takeHit(enemies[i].attackPower, player.mirrored);
								if (enemies[i].kind == 4) {
									if (rollChance(20)){
										flashTimer = 150;
									}
								} else if (enemies[i].kind == 7) {
									if (rollChance(50)){
										burstTimer = 150;
									}
								}
							}	
						}
					}	
				}	
			}
		} 
	}
	
	/**
	 * Tests the player's hitBox against the enemy's attackBox, each offset from its owner's
	 * origin. Returns false when there are no enemies, when the player's hitBox has zero width or
	 * height, or when the enemy has no attackBox.
	 */
	public boolean playerInRange(Actor arg0){
		if (enemies == null){
			return false;
		} else {
			if (player.hitBox[2] != 0 && player.hitBox[3] != 0){
				if (arg0.attackBox != null){
					if (Collision.intersects(player.originX + player.hitBox[0], player.originY + player.hitBox[1], player.hitBox[2], player.hitBox[3], 
											arg0.originX + arg0.attackBox[0], arg0.originY + arg0.attackBox[1], arg0.attackBox[2], arg0.attackBox[3])){	
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Tests the enemy's hitBox against the player's attackBox. An enemy in state 19, 64 or 65, or
	 * with a zero-sized hitBox, never hits.
	 */
	public boolean enemyHitsPlayer(Actor arg0){
		if (enemies == null){
			return false;
		} else {
			if (arg0.state != 19 && arg0.state != 64 && arg0.state != 65){
				if (arg0.hitBox[2] != 0 && arg0.hitBox[3] != 0){
					if (Collision.intersects(arg0.originX + arg0.hitBox[0], arg0.originY + arg0.hitBox[1], arg0.hitBox[2], arg0.hitBox[3], 
											player.originX + player.attackBox[0], player.originY + player.attackBox[1], player.attackBox[2], player.attackBox[3])){	
						return true;
					}
				}
			}	
		}
		return false;
	}
	
	
	// ------------------------------------------------------------------------	
	public void drawHud(Graphics g, int arg0, int arg1){
			if (player.hp  >= player.maxHp) {
				player.hp = player.maxHp;
			}
			if (player.mp >= player.maxMp) {
				player.mp = player.maxMp;
			}				
			MainCanvas.drawLevelNumber(57, player.level, arg0 + 62, arg1 + 10, 8, 2, 36, 4005, 8, 0);
			Painter.draw(25, arg0, arg1, Graphics.TOP | Graphics.LEFT, (byte) 0, 4000);
			Painter.draw(35, arg0 + 40, arg1 + 11, hpBarRects[0][0], hpBarRects[0][1], hpBarRects[0][2] * player.hp / player.maxHp, hpBarRects[0][3], Graphics.TOP | Graphics.LEFT, (byte) 0, 5001);
			Painter.draw(35, arg0 + 40, arg1 + 19, hpBarRects[1][0], hpBarRects[1][1], hpBarRects[1][2] * player.mp / player.maxMp, hpBarRects[1][3], Graphics.TOP | Graphics.LEFT, (byte) 0, 5001);	
			Painter.draw(35, arg0 + 40, arg1 + 27, hpBarRects[2][0], hpBarRects[2][1], hpBarRects[2][2] * player.stamina / player.maxStamina, hpBarRects[2][3], Graphics.TOP | Graphics.LEFT, (byte) 0, 5001);	
			// Coin counter placed under the three bars.
			drawBanner(arg0 + 40, arg1 + 36,  5000,  false);
		
	}
	
	// ------------------------------------------------------------------------
	void drawBanner(int arg0, int arg1, int arg2, boolean arg3){
		Painter.draw(23, arg0, arg1, Graphics.TOP | Graphics.HCENTER, (byte) 0, arg2 + 2);
		core.renderer.drawNumber(7, coins, arg0 + 14, arg1 + 5,  arg2, 20, true);
	}
	
	// ------------------------------------------------------------------------
	public void drawBossBar(Graphics g, int arg1, int arg2){
		Painter.draw(38, arg1, arg2, Graphics.TOP | Graphics.LEFT, (byte) 0, 500);
		core.renderer.drawBossLabel(arg1 + 54, arg2 - 2,  500, true, true);	
	}
	
	// 随机物品
	// ------------------------------------------------------------------------	
	public void addPickup(int arg1, int arg2, int arg3, int arg4) {
		int pickup[] = new int[10];
		pickup[0] = arg1;
		pickup[1] = arg2;
		pickup[2] = arg3;
		pickup[3] = arg4;
		pickup[4] = 0;
		pickups.addElement(pickup);
	}
	// ------------------------------------------------------------------------	
	public static void drawPickups(Graphics g) {
		for (int i = 0; i < pickups.size(); i++) {
			int pickup[] = (int[]) pickups.elementAt(i);
			if (pickup[2] == -1) { 
				/* 掉落金钱 */
				pickup[4] ++;
				drawPickupIcon(pickup[0], pickup[1], pickup[4] % 5, pickup[1] + 5);
			} else {
				core.renderer.drawIcon(pickup[0], pickup[1], pickup[2], pickup[1] + 5, false);
			}			
		}
	}
	static public void drawPickupIcon(int arg1, int arg2, int arg3, int arg4){
		Painter.draw(48, arg1, arg2, bulletFrames[arg3], Graphics.TOP | Graphics.HCENTER, (byte) 0, arg4 + 2);
		// Draws a 10 by 8 shadow just below the coin.
		Collision.drawShadow(arg1 - 5, arg2 + 13, 10, 8, arg4);
	}
	
	/**
	 * Collects the first pickup whose 18 by 18 box overlaps the player's box, which is boxW by
	 * boxH - 2 at the player's position. The pickup is removed and the method returns at once, so
	 * at most one pickup is taken per call and the removal never shifts an index still in use.
	 */
	public boolean collectPickup() {
		int playerW = 18;
		int playerH = 18;

		for (int i = 0; i < pickups.size(); i++) {
			int pickup[] = (int[]) pickups.elementAt(i);
			if (Collision.intersects(player.posX, player.posY, player.boxW, player.boxH - 2, pickup[0], pickup[1], playerW, playerH)) {
				if (pickup[2] == -1) { /* 金钱 */
					coins += pickup[3];		
				} else {			
					core.renderer.addBagItem(pickup[2], 0);	
				}	
				addDamageText(pickup[0], pickup[1], pickup[2], pickup[3]);
				pickups.removeElementAt(i);
				return true;
			}
		}
		return false;
	}

	// 拾取提示文字
	// ------------------------------------------------------------------------		
	public void addDamageText(int arg0, int arg1, int arg2, int arg3) {
		int slot = 0;
		for (int i = 0; i < damageTexts.length; i++) {
			if (damageTexts[i][5] == 0) {
				slot = i;
				break;
			}
		}
		damageTexts[slot][0] = player.posX;
		damageTexts[slot][1] = player.posY - 60;
		damageTexts[slot][2] = arg2;
		damageTexts[slot][3] = 0;
		damageTexts[slot][4] = arg3;
		damageTexts[slot][5] = 1;
	}
	

	// ------------------------------------------------------------------------
	public static void drawDamageTexts() {
		for (int i = 0; i < damageTexts.length; i++) {
			if (damageTexts[i][5] == 1) {
				damageTexts[i][3] += 5;
				String s = "";
				
				if (damageTexts[i][2] == -1) {
					s = "金钱+" + damageTexts[i][4];
				} else {
					s += core.renderer.itemNames[core.renderer.itemData[damageTexts[i][2]][0]];
				}
				
				Painter.draw((byte) 4, s, damageTexts[i][0], damageTexts[i][1] - damageTexts[i][3], Graphics.TOP | Graphics.HCENTER, colorForItem(damageTexts[i][2]), 1000);
				if (damageTexts[i][3] > 50) {
					damageTexts[i][5] = 0;
				}
			}
		}
	}
	
	/**
	 * Maps item-id ranges to text colours. Coins are -1, ids 0 to 18 share one value, and ids
	 * outside -1 to 54 get 0x000000.
	 */
	static int colorForItem(int itemId) {
		// 金钱
		if (itemId == -1) return 0xFAF105;
		if (itemId >= 0 && itemId <= 5) return 0x00FFFFFF;
		if (itemId >= 6 && itemId <= 11) return 0x00ffffff;
		if (itemId >= 12 && itemId <= 18) return 0x00FFFFFF;
		if (itemId >= 19 && itemId <= 43) return 0xF40D39;
		if (itemId >= 44 && itemId <= 47) return 0xF40DEC;
		if (itemId >= 48 && itemId <= 51) return 0x0D18F4;
		if (itemId >= 52 && itemId <= 54) return 0x22E913;
		return 0x000000;
	}

	// 状态文字
	// ------------------------------------------------------------------------	
	public void addHitEffect(int arg0, int arg1) {
		int slot = 0;
		for (int i = 0; i < hitEffects.length; i++) {
			if (hitEffects[i][5] == 0) {
				slot = i;
				break;
			}
		}
		hitEffects[slot][0] = player.posX;
		hitEffects[slot][1] = player.posY - 20;
		hitEffects[slot][2] = arg0;
		hitEffects[slot][3] = 0;
		hitEffects[slot][4] = arg1; 
		hitEffects[slot][5] = 1;
	}

	// ------------------------------------------------------------------------
	public static void drawHitEffects() {
		for (int i = 0; i < hitEffects.length; i++) {
			if (hitEffects[i][5] == 1) {
				hitEffects[i][3] += 5;
				if (hitEffects[i][2] == 0) {
					core.renderer.drawNumber(4, hitEffects[i][4], hitEffects[i][0], hitEffects[i][1] - hitEffects[i][3], 1000, 20, true);
				} else {
					core.renderer.drawNumber(3, hitEffects[i][4], hitEffects[i][0], hitEffects[i][1] - hitEffects[i][3], 1000, 20, true);
				}
				if (hitEffects[i][3] > 100) {
					hitEffects[i][5] = 0;
				}
			}
		}
	}
	
	// 屏幕效果
	// ------------------------------------------------------------------------	
	void drawTimerRing(int arg1, int arg2, int arg3, int arg4){	
		Painter.draw(24, arg1, arg2, jumpFrames[arg3 % 3], Graphics.TOP | Graphics.HCENTER, (byte) 0, arg4);
	}
	
	/**
	 * The position index changes every two ticks and the frame every tick. With arg3 = 149,
	 * offsets[74 % 6 = 2] = {7, -6} and smallFrames[1] are used, plus 7 on x.
	 */
	void drawRingTwo(int arg1, int arg2, int arg3, int arg4){	
		Painter.draw(78, arg1 + offsets[(arg3 / 2) % 6][0] + 7,  arg2 + offsets[(arg3 / 2) % 6][1], 
				smallFrames[arg3 % 2], Graphics.TOP | Graphics.HCENTER, (byte) 0, arg4);  
	}
	
	
	// ------------------------------------------------------------------------
	public void resetFlash() {
		flashState[0] = 0;
		flashState[1] = 1;
	}
	
	// ------------------------------------------------------------------------	
	public static void updateFlash() {
		if (flashState[1] == 1) {
			if (flashState[0] % 2 == 0) {
				drawBigEffect(3, Hud.hudX, Hud.hudY, 2000);
			}
			flashState[0]++;
			if (flashState[0] >= 10) {
				flashState[1] = 0;
			}
		}
	}

	// ------------------------------------------------------------------------		
	static void drawBigEffect(int fid, int shiftX, int shiftY, int arg3) {
		Painter.draw(fid, shiftX + 176 / 2, shiftY + 220 / 2, 40, (byte) 0, arg3);	
		Painter.draw(fid, shiftX + 176 / 2, shiftY + 220 / 2, 36, (byte) 1, arg3);	
		Painter.draw(fid, shiftX + 176 / 2, shiftY + 220 / 2, 24, (byte) 2, arg3);	
		Painter.draw(fid, shiftX + 176 / 2, shiftY + 220 / 2, 20, (byte) 3, arg3);
	}
		
	// ------------------------------------------------------------------------	
	// 登场动画
	public void setSpawnQueue(int arg0, int arg1, int arg2, int arg3) {
		spawnQueue[0] = arg0;
		spawnQueue[1] = arg1;
		spawnQueue[2] = 0;
		spawnQueue[3] = arg2;
		spawnQueue[4] = arg3;
		spawnQueue[5] = 1;
	}

	// ------------------------------------------------------------------------
	public void updateSpawnQueue() {
		if (spawnQueue[5] == 1) {
				Painter.draw(14, spawnQueue[0], spawnQueue[1], shieldFrames[spawnQueue[2]], 40, (byte) 0, 2000);
				Painter.draw(14, spawnQueue[0], spawnQueue[1], shieldFrames[spawnQueue[2]], 36, (byte) 1, 2000);
				spawnQueue[2]++;
				if (spawnQueue[2] >= shieldFrames.length) {
					if (enemies != null) {
						enemies[spawnQueue[3]].posX = spawnQueue[0];
						enemies[spawnQueue[3]].posY = spawnQueue[1];
						enemies[spawnQueue[3]].setState((byte) spawnQueue[4]);
						enemies[spawnQueue[3]].hp = enemies[spawnQueue[3]].maxHp;
						enemies[spawnQueue[3]].spawnX = player.posX;
						enemies[spawnQueue[3]].spawnY = player.posY;
					}

					spawnQueue[5] = 0;
				}
		}
	}

	// ------------------------------------------------------------------------	
	public void checkIdleSpawn() {
		aliveCount = 0;
		idleCounter++;
		if (enemies == null) {
			return;
		}
		if (idleCounter > 10) {
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i].state != 19 && enemies[i].state != 64) { aliveCount++; }
			}
			if (aliveCount < enemyLimit) {
				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i].state != 64) {
						continue;
					}
					int spawnX;
					int spawnY;
					if (enemies[i].kind == 15 || enemies[i].kind == 19) {
						spawnX = enemies[i].posX;
						spawnY = enemies[i].posY;
					} else {
						spawnX = randomRange(Hud.hudX, Hud.hudX + 240);
						spawnY = randomRange(230, 270);
					}					
					spawnAt(i, spawnX, spawnY, 9);
					break;
				}
			}
		}
	}
	
	// ------------------------------------------------------------------------
	void spawnAt(int arg0, int arg1, int arg2, int arg3){
		enemies[arg0].state = 65;
		setSpawnQueue(arg1, arg2, arg0, arg3);
		idleCounter = 0;
	}
	
	// 提示文字
	// ------------------------------------------------------------------------
	public void showBanner(int arg0) {
		bannerState[1] = 0;
		bannerState[0] = arg0;
		bannerState[2] = 1;
	}

	// ------------------------------------------------------------------------	
	void drawBannerText() {
		if (bannerState[2] == 1) {
			Painter.draw((byte) 4, hintTexts[bannerState[0]], player.posX, player.posY - 60 - bannerState[1], Graphics.TOP | Graphics.HCENTER, 0x4DD4FF, 2000);
			bannerState[1] += 5;
			if (bannerState[1] > 50) {
				bannerState[2] = 0;
			}
		}
	}
		
	//------------------------------------------------------------------------- 
	void clearEffects(){
		// Called from drawCountdownB just before the cover overlay is complete.
		effectList.removeAllElements();
	}
	
	/**
	 * {X轴, Y轴, 帧计数, 效果ID, 方向(0为正向), 数值, 层级}
	 */
	 public void drawEffects(Graphics g){
		 for (int i = effectList.size() - 1; i >= 0; i--) {
			int[] element = (int[]) effectList.elementAt(i);
			
			int obj = -1;
			int obj2 = -1;
			int obj3 = -1;
			int obj4 = -1;
			int obj5 = -1;
			int obj6 = -1;
			// Direction 0 means facing forward.
			boolean boo = element[4] == 0;

			switch (element[3]) { 
				case 8:
				{
					effectList.removeElementAt(i);
					break;
				}
				// A number that moves 6 pixels up per frame by changing element[1] itself, removed
				// after 4 frames.
				case 21: {
					obj = 59;	
					obj3 = 21;
					obj2 = 1;
					obj4 = 6;
					element[1] -= obj4;	
					obj5 = 1;
					obj6 = 0;					
					MainCanvas.drawNumber(obj, element[5], element[0], element[1], 14, obj2, 36, element[6] + 500, obj3, obj6); 
					element[2] ++;
					if (element[2] == 4) {
						effectList.removeElementAt(i);
					}	
					break;
				}
				// Frame indexes come from a 12-entry table, so the effect lasts 12 frames while
				// rising 4 pixels per frame. The top part rises a further 3 pixels per frame,
				// starting 20 above.
				case 22: {
					short[][] arg0 = {{0, 0, 17, 29}, {0, 30, 34, 56}, {34, 0, 49, 78}};
					byte[] arg1 = {0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
					Painter.draw(76, element[0], element[1], arg0[arg1[element[2]]], 40, (byte) 0, element[6]);
					Painter.draw(76, element[0] + 50, element[1], arg0[arg1[element[2]]], 36, (byte) 1, element[6]);
					Painter.draw(77, element[0] + 25, element[1] - element[2] * 3 - 20, 33, (byte) 0, element[6]);
					element[1] -= 4;
					element[2] ++;
					if (element[2] == arg1.length) {
						effectList.removeElementAt(i);
					}	
					break;
				}
				// Rises 5 pixels per frame from 30 above its start, computed from the frame count
				// without changing element[1]; removed after 6 frames.
				case 27: {	
					obj = 59;	
					obj3 = 46;
					obj2 = 1;
					obj4 = 5;
					obj5 = 1;
					obj6 = 0;							
					MainCanvas.drawNumber(obj, element[5], element[0], element[1] - 30 - element[2] * obj4, 14, obj2, 36, element[6] + 500, obj3, obj6); 
					element[2] ++;
					if (element[2] == 6) {
						effectList.removeElementAt(i);
					}	
					break;
				}
				// A band across the 176-pixel screen width at hudX + 88. Its height goes 2, 3, 9,
				// 11 and back down over seven frames, on a layer just below the player's feet.
				case 36: {
					short[][] arg0 = {{0, 0, 176, 2}, {0, 3, 176, 3}, {0, 7, 176, 9}, {0, 17, 176, 11}};
					byte[] arg1 = {0, 1, 2, 3, 2, 1, 0};
					Painter.draw(19, Hud.hudX + 88, element[1], arg0[arg1[element[2]]], 3, (byte) 0, player.posY + 10);
					element[2] ++;
					if (element[2] == arg1.length) {
						effectList.removeElementAt(i);
					}	
					break;
				}
				// Passes eight offset pairs to noopEffect, one per frame.
				case 45: {
					byte[] arg0 = {0, 1, 2, 3, 4, 5, 6, 7};
					byte[] arg1 = {5, -5, 3, 3, 8, 10, 20, 5};
					byte[] arg2 = {3, 5, 15, 15, 18, 10, 13, 5};
					
					noopEffect(element[0] - arg1[element[2]], element[1] - arg2[element[2]], arg0[element[2]], boo, player.posY + 10);
					element[2] ++;
					if (element[2] == arg0.length) {
						effectList.removeElementAt(i);
					}	
					break;
				}
				// Lasts 43 frames. Special frame 25 fills the last seven, and on each of them the
				// screen shakes and drawSpecialEffect damages enemies, so an enemy that stays in
				// range is hit up to seven times.
				case 49: {
					byte[] arg0 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 16, 16, 16, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 25, 25, 25, 25, 25, 25};
					drawSpecialEffect(element[0], element[1], arg0[element[2]], boo, element[1]);
					if (arg0[element[2]] == 25) {
						Hud.shakeTimer = 2;
					}
					element[2] ++;
					if (element[2] == arg0.length) {
						effectList.removeElementAt(i);
					}
				
					break;
				}
				// Each rotor frame is held for two ticks, 16 ticks in all. On held frames 3 and 4,
				// y is pushed down by 70 and then 140.
				case 59: {
					byte[] arg0 = {4, 5, 0, 0, 0, 1, 2, 3};
					if (element[2] / 2 > 2 && element[2] / 2 < 5) {
						drawRotor(element[0], element[1] + (element[2] / 2 - 2) * 70, arg0[element[2] / 2], element[1]);
					} else {
						drawRotor(element[0], element[1], arg0[element[2] / 2], element[1]);
					}
					
					element[2] ++;
					if (element[2] / 2 == arg0.length) {
						effectList.removeElementAt(i);
						lastX = player.posX;
						lastY = player.posY;
					}
				
					break;
				}
				// Three frames held for two ticks each, 6 ticks, drawn on layer y + 1000.
				case 63: {
					byte[] arg0 = {0, 1, 2};
					drawBar(element[0], element[1], arg0[element[2] / 2], element[1] + 1000);	
					element[2] ++;
					if (element[2] / 2 == arg0.length) {
						effectList.removeElementAt(i);
					}	
					break;
				}
				case 64: {
					short[][] arg0 = {{0, 0, 50, 34}, {51, 0, 77, 47}, {0, 48, 91, 59}, {0, 108, 128, 89}};
					byte[] arg1 = {0, 1, 2, 3};
					Painter.draw(0, element[0], element[1], arg0[arg1[element[2]]], 3, (byte) 0, element[6] + 500);	
					element[2] ++;
					if (element[2] == arg1.length) {
						effectList.removeElementAt(i);
					}	
					break;
				}
				// Seven frames, one per tick; frame 5 runs drawSkillIcon's hit test on the player.
				// The player's position is recorded when the effect ends.
				case 84: {
					byte[] arg0 = {0, 1, 2, 3, 4, 5, 6};
					drawSkillIcon(element[0], element[1], arg0[element[2]], element[1], boo);
					element[2] ++;
					
					if (element[2] == arg0.length) {
						effectList.removeElementAt(i);
						lastX = player.posX;
						lastY = player.posY;
					}
				
					break;
				}
				// The x offset is added when facing forward and subtracted otherwise, which
				// mirrors the slash about its anchor.
				case 86: {
					byte[] arg0 = {1, 0, 0};
					int[][] arg1 = {{52, 10}, {33, 47}, {33, 47}};
					if (boo) {
						drawSlashSmallAt(element[0] + arg1[element[2]][0], element[1] + arg1[element[2]][1], arg0[element[2]], element[1], boo);
					} else {
						drawSlashSmallAt(element[0] - arg1[element[2]][0], element[1] + arg1[element[2]][1], arg0[element[2]], element[1], boo);
					}
					
					element[2] ++;
					if (element[2] == arg0.length) {
						effectList.removeElementAt(i);
					}
				
					break;
				}
				case 87: {
					byte[] arg0 = {3, 2, 2};
					int[][] arg1 = {{100, -20}, {40, 22}, {40, 22}};
					if (boo) {
						drawSlash(element[0] + arg1[element[2]][0], element[1] + arg1[element[2]][1], arg0[element[2]], element[1], boo);
					} else {
						drawSlash(element[0] - arg1[element[2]][0], element[1] + arg1[element[2]][1], arg0[element[2]], element[1], boo);
					}
					
					element[2] ++;
					if (element[2] == arg0.length) {
						effectList.removeElementAt(i);
					}
				
					break;
				}
				// Frames 0 to 4 are held for two ticks each and frame 5 for six, 16 ticks in all.
				case 89: {
					byte[] arg0 = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5, 5, 5, 5};
					drawWave(element[0], element[1], arg0[element[2]], element[1]);
					element[2] ++;
					if (element[2] == arg0.length) {
						effectList.removeElementAt(i);
					}	
					break;
				}
			}
		}
	}
	
	/*******************************************************************
	 * 技能屏幕动画
	 *******************************************************************/		
	public void noopEffect(int fid, int arg1, int arg2, boolean arg3, int arg4) {
		
	}
	
	/**
	 * Draws a head frame, then damages every active enemy whose attackBox overlaps a 50 by 110 box
	 * starting 30 pixels left of the player's origin. The damage is player.attackPower plus the
	 * value of loadGameSlot(true, 0), and it is applied on every call.
	 */
	public void drawEnemyAttack(int arg0, int arg1, int arg2, boolean arg3, int arg4){
		Painter.draw(73, arg0, arg1, headFrames[arg2], 36, (byte) 0, arg4);
		if (enemies != null){			
		  	for(int i=0;i<enemies.length;i++){		
		  		if (enemies[i].state != 19 && enemies[i].state != 64 && enemies[i].state != 65) {	
		  			if (enemies[i].attackBox != null) {
			  			if (Collision.intersects(player.originX - 30, player.originY, 50, 110, enemies[i].originX + enemies[i].attackBox[0], 
			  					enemies[i].originY + enemies[i].attackBox[1], enemies[i].attackBox[2], enemies[i].attackBox[3])){	
										int damage = player.attackPower;
										int bonus = core.renderer.loadGameSlot(true, 0);
										damage += bonus;
										enemies[i].applyHit(damage, (byte) 17, enemies[i].kind, false);
								}
		  			} else {
		  				System.out.println("敌人攻击矩形错误");
		  			}
		  		}
		    }
		}	
	}
	
	// 技能效果
	// ------------------------------------------------------------------------		
	/*******************************************************************
	 * drawEffectPart(X轴, Y轴, 层级, 变换) 
	 *******************************************************************/
	public void drawEffectPart(int arg1, int arg2, int arg3, byte arg4){
		Painter.draw(75, arg1, arg2, 33, arg4, arg3 + 5);
	}
	
	// 特殊效果（X轴, Y轴, 帧ID, 方向, 层级）
	// ------------------------------------------------------------------------	
	public void drawSpecialEffect(int arg1, int arg2, int arg3, boolean arg4, int arg5){
		// 每帧各部分：{X偏移, Y偏移, 层级, 变换, 标记}
		int[][][] data = {
				{{0, -20, 500, 0, 0}},
				{{0, -15, 500, 0, 0}, 			
				{-20, 3, 450, 0, 0}, 
				{20, 3, 450, 0, 0},
				{-40, -5, 400, 0, 0},
				{40, -5, 400, 0, 0},
				{-20, -15, 370, 0, 0},
				{20, -15, 370, 0, 0},
				{0, -15, 350, 0, 0}},
				{{0, -10, 500, 0, 0}, 			
				{-30, 5, 450, 0, 0}, 
				{30, 5, 450, 0, 0},
				{-60, -5, 400, 0, 0},
				{60, -5, 400, 0, 0},
				{-30, -15, 350, 0, 0},
				{30, -15, 350, 0, 0},
				{0, -15, 300, 0, 0}},
				{{0, -6, 500, 0, 0}, 			
				{-45, 8, 450, 0, 0}, 
				{45, 8, 450, 0, 0},
				{-80, -15, 400, 0, 0},
				{80, -15, 400, 0, 0},
				{-45, -25, 350, 0, 0},
				{45, -25, 350, 0, 0},
				{0, -35, 300, 0, 0}},
				{{0, 0, 500, 0, 0}, 			
				{-45, -10, 450, 0, 0}, 
				{45, -10, 450, 0, 0},
				{-85, -22, 400, 0, 0},
				{85, -22, 400, 0, 0},
				{-45, -35, 350, 0, 0},
				{45, -35, 350, 0, 0},
				{0, -40, 300, 0, 0}},
				{{5, 0, 500, 0, 0}, 			
				{-40, -10, 450, 0, 0}, 
				{50, -10, 450, 0, 0},
				{-82, -26, 400, 0, 0},
				{82, -30, 400, 0, 0},
				{-50, -40, 350, 0, 0},
				{45, -40, 350, 0, 0},
				{-5, -45, 300, 0, 0}},		
				{{10, -4, 500, 0, 0}, 			
				{-40, -8, 450, 0, 0}, 
				{55, -10, 450, 0, 0},
				{-80, -25, 400, 0, 0},				
				{82, -30, 400, 0, 0},
				{-54, -38, 350, 0, 0},
				{42, -40, 350, 0, 0},
				{-10, -43, 300, 0, 0}},	
				{{15, -4, 500, 0, 0}, 			
				{-35, -6, 450, 0, 0}, 
				{60, -10, 450, 0, 0},
				{-75, -21, 400, 0, 0},			
				{81, -33, 400, 0, 0},
				{-58, -37, 350, 0, 0},
				{40, -40, 350, 0, 0},
				{-15, -43, 300, 0, 0}},
				{{20, -4, 500, 0, 0}, 			
				{-30, -4, 450, 0, 0}, 
				{65, -10, 450, 0, 0},
				{-73, -20, 400, 0, 0},
				{75, -30, 400, 0, 0},
				{-60, -33, 350, 0, 0},
				{30, -40, 350, 0, 0},
				{-20, -40, 300, 0, 0}},	
				{{25, -3, 500, 0, 0}, 			
				{-27, -4, 450, 0, 0}, 
				{70, -16, 450, 0, 0},				
				{-70, -16, 400, 0, 0},
				{70, -32, 400, 0, 0},
				{-70, -32, 350, 0, 0},
				{25, -42, 350, 0, 0},
				{-25, -42, 300, 0, 0}},
				{{-10, 0, 500, 0, 0}, 			
				{-55, -10, 450, 0, 0}, 
				{40, -5, 450, 0, 0},
				{-78, -30, 400, 0, 0},
				{78, -15, 400, 0, 0},
				{-35, -40, 350, 0, 0},
				{60, -35, 350, 0, 0},
				{10, -45, 300, 0, 0}},	
				{{0, 0, 500, 3, 0}, 			
				{-45, -10, 450, 0, 0}, 
				{45, -10, 450, 0, 0},
				{-85, -30, 400, 0, 0},
				{85, -30, 400, 0, 0},
				{-45, -40, 350, 0, 0},
				{45, -40, 350, 0, 0},
				{0, -45, 300, 0, 0}},		
				{{0, -80, 500, 3, 0}, 			
				{-45, -10, 450, 3, 0}, 
				{45, -10, 450, 3, 0},
				{-85, -30, 400, 0, 0},
				{85, -30, 400, 0, 0},
				{-45, -40, 350, 0, 0},
				{45, -40, 350, 0, 0},
				{0, -45, 300, 0, 0}},		
				{{0, -130, 500, 3, 0}, 			
				{-45, -90, 450, 3, 0}, 
				{45, -90, 450, 3, 0},				
				{-85, -30, 400, 3, 0},
				{85, -30, 400, 3, 0},
				{-45, -40, 350, 0, 0},
				{45, -40, 350, 0, 0},
				{0, -45, 300, 0, 0}},
				{{0, -180, 500, 3, 0}, 			
				{-45, -160, 450, 3, 0}, 
				{45, -160, 450, 3, 0},
				{-85, -120, 400, 3, 0},
				{85, -120, 400, 3, 0},
				{-45, -40, 350, 3, 0},
				{45, -40, 350, 3, 0},
				{0, -45, 300, 0, 0}},
				{{0, -180, 500, 3, 0}, 			
				{-45, -180, 450, 3, 0}, 
				{45, -180, 450, 3, 0},
				{-85, -180, 400, 3, 0},
				{85, -180, 400, 3, 0},
				{-45, -120, 350, 3, 0},
				{45, -120, 350, 3, 0},
				{0, -45, 300, 3, 0}},	
				{{0, -200, 500, 3, 0}, 			
				{-45, -200, 450, 3, 0}, 
				{45, -200, 450, 3, 0},
				{-85, -200, 400, 3, 0},
				{85, -200, 400, 3, 0},
				{-45, -200, 350, 3, 0},
				{45, -200, 350, 3, 0},
				{0, -200, 300, 3, 0}},		
				{{0, -160, 500, 0, 0}, 			
				{-45, -200, 450, 0, 0}, 
				{45, -200, 450, 0, 0},
				{-85, -200, 400, 0, 0},
				{85, -200, 400, 0, 0},
				{-45, -200, 350, 0, 0},
				{45, -200, 350, 0, 0},
				{0, -200, 300, 0, 0}},		
				{{0, -120, 500, 0, 0}, 			
				{-45, -160, 450, 0, 0}, 
				{45, -160, 450, 0, 0},
				{-85, -200, 400, 0, 0},
				{85, -200, 400, 0, 0},
				{-45, -200, 350, 0, 0},
				{45, -200, 350, 0, 0},
				{0, -200, 300, 0, 0}},
				{{0, -80, 500, 0, 0}, 			
				{-45, -120, 450, 0, 0}, 
				{45, -120, 450, 0, 0},
				{-85, -160, 400, 0, 0},
				{85, -160, 400, 0, 0},
				{-45, -200, 350, 0, 0},
				{45, -200, 350, 0, 0},
				{0, -200, 300, 0, 0}},	
				{{0, -40, 500, 0, 0}, 			
				{-45, -80, 450, 0, 0},
				{45, -80, 450, 0, 0},
				{-85, -120, 400, 0, 0},
				{85, -120, 400, 0, 0},
				{-45, -160, 350, 0, 0},
				{45, -160, 350, 0, 0},
				{0, -200, 300, 0, 0}},	
				{{0, 0, 500, 0, 0}, 			
				{-45, -40, 450, 0, 0}, 
				{45, -40, 450, 0, 0},
				{-85, -80, 400, 0, 0},
				{85, -80, 400, 0, 0},
				{-45, -120, 350, 0, 0},
				{45, -120, 350, 0, 0},
				{0, -160, 300, 0, 0}},	
				{{0, 40, 500, 0, 1}, 			
				{-45, 0, 450, 0, 0}, 
				{45, 0, 450, 0, 0},
				{-85, -40, 400, 0, 0},
				{85, -40, 400, 0, 0},
				{-45, -80, 350, 0, 0},
				{45, -80, 350, 0, 0},
				{0, -100, 300, 0, 0}},
				{{0, 40, 500, 0, 1}, 			
				{-45, 30, 450, 0, 1}, 
				{45, 30, 450, 0, 1},
				{-85, 0, 400, 0, 0},
				{85, 0, 400, 0, 0},
				{-45, -40, 350, 0, 0},
				{45, -40, 350, 0, 0},
				{0, -80, 300, 0, 0}},
				{{0, 40, 500, 0, 1}, 			
				{-45, 30, 450, 0, 1}, 
				{45, 30, 450, 0, 1},
				{-85, 20, 400, 0, 1},
				{85, 20, 400, 0, 1},
				{-45, 5, 350, 0, 1},
				{45, 5, 350, 0, 1},
				{0, -40, 300, 0, 0}},
				{{0, 40, 500, 0, 1}, 			
				{-45, 30, 450, 0, 1}, 
				{45, 30, 450, 0, 1},
				{-85, 20, 400, 0, 1},
				{85, 20, 400, 0, 1},
				{-45, 5, 350, 0, 1},
				{45, 5, 350, 0, 1},
				{0, 0, 300, 0, 1}},
		};
		for (int i = 0; i < data[arg3].length; i++) {
			drawEffectPart(arg1 + data[arg3][i][0], arg2 + data[arg3][i][1], data[arg3][i][2], (byte) data[arg3][i][3]);
		}
		if (arg3 == 25) {
			if (enemies != null){			
			  	for(int i=0;i<enemies.length;i++){	
			  		if (enemies[i].state != 19 && enemies[i].state != 64 && enemies[i].state != 65) {
			  			if (enemies[i].attackBox != null) {
				  			if (Collision.intersects(Hud.hudX, Hud.hudY + 320, 240,320, enemies[i].originX + enemies[i].attackBox[0], 
			  					enemies[i].originY + enemies[i].attackBox[1], enemies[i].attackBox[2], enemies[i].attackBox[3])){	
									int damage = player.attackPower;
									int bonus = core.renderer.loadGameSlot(true, 1);
									damage += bonus;
									enemies[i].applyHit(damage, (byte) 17, enemies[i].kind, false);
			  					}
				  			}
			  		}
			    }
			}	
		}	
	}
	
	// ------------------------------------------------------------------------	
	void drawSkillIcon(int arg0, int arg1, int fid, int arg3, boolean arg4){
		Painter.draw(8, arg0, arg1, slashFrames[fid], arg4 ? 10 : 6, arg4 ? (byte) 0 : (byte) 1, arg3 + 300);
		if (fid == 5){
			// Skill ids of 50 and above use the second sheet at id - 50, so skill 53 reads frame 3
			// of skillSheetHigh.
			if (player.skillId >= 50) {
				skillRect = player.getFrameRect(player.skillSheetHigh, player.skillId - 50, false, !player.flipped);
			} else {
				skillRect = player.getFrameRect(player.skillSheet, player.skillId, false, !player.flipped);
			}
			if (arg4) {
				// With the RIGHT anchor the image lies left of arg0, so the test box starts one
				// frame width to the left.
				if (Collision.intersects(player.originX + skillRect[0], player.originY + skillRect[1], skillRect[2], skillRect[3], arg0 - slashFrames[fid][2], arg1 + slashFrames[fid][3] / 2, slashFrames[fid][2], slashFrames[fid][3])){
					player.takeHit(player.calcDamage(0) / 4, player.mirrored);
				}
			} else {		
				if (Collision.intersects(player.originX + skillRect[0], player.originY + skillRect[1], skillRect[2], skillRect[3], arg0, arg1 + slashFrames[fid][3] / 2, slashFrames[fid][2], slashFrames[fid][3])){
					player.takeHit(player.calcDamage(0) / 4, player.mirrored);
				}
			}
		}
	}
	
	// ------------------------------------------------------------------------	
	void drawSlash(int arg1, int arg2, int fid, int arg3, boolean dir){ 
		Painter.draw(9, arg1, arg2, slashFrames2[fid], dir ? 20 : 24, dir ? (byte) 0 : (byte) 1, arg3 + 300);
	}
	
	
	// ------------------------------------------------------------------------	
	void drawSlashSmallAt(int arg1, int arg2, int fid, int arg3, boolean arg4){ 
		Painter.draw(9, arg1, arg2, slashFrames2[fid], arg4 ? 20 : 24, arg4 ? (byte) 0 : (byte) 1, arg3 + 300);
	}

	
	// ------------------------------------------------------------------------	
	void drawWave(int arg0, int arg1, int fid, int arg3){
		// BOTTOM|LEFT anchored, so the widening frames grow to the right; the layer is 100 below
		// y.
		Painter.draw(18, arg0, arg1, waveFrames[fid], 36, (byte) 0, arg3 - 100);
	}
	
	// ------------------------------------------------------------------------	
	public void drawRotor(int arg1, int arg2, int arg3, int arg4){
		int[][] data = {
				{0, 0, 62, 133},
				{64, 26, 63, 107},
				{127, 27, 82, 106},
				{210, 42, 107, 91},
				{159, 1, 50, 25},
				{209, 10, 61, 29},
		};
		byte[] tempX = {0, 0, -10, -30, 3, -1};
		short[] tempY = {-170, 0, 0, 0, 0, 2};
		
		Painter.draw(74, arg1 + tempX[arg3], arg2 + tempY[arg3], data[arg3], 36, (byte) 0, arg4 + 5);
		
		if (player.skillId >= 50) {
			skillRect = player.getFrameRect(player.skillSheetHigh, player.skillId - 50, false, !player.flipped);
		} else {
			skillRect = player.getFrameRect(player.skillSheet, player.skillId, false, !player.flipped);
		}
		
		if (arg3 >= 1 && arg3 < 4) {
			if (Collision.intersects(player.originX + skillRect[0], player.originY + skillRect[1], skillRect[2], skillRect[3], arg1 + 20, arg2 - 5, 30, 10)) {				
				player.takeHit(player.calcDamage(0) / 4, player.mirrored);
			}
		}	
	}
	
	// ------------------------------------------------------------------------	
	public void drawBar(int arg0, int arg1, int arg2, int arg3){
		int[][] data = {
						{6, 0, 75, 248}, 
						{87, 0, 105, 255}, 
						{196, 0, 132, 259}
						};
		byte[] tempX = {-5, -20, -32};
		short[] tempY = {0, 5, 10};
	}
	
	// ------------------------------------------------------------------------	
	public static void addEffect(int arg1, int arg2, byte arg3, int arg4, int arg5, int arg6) {
		effectList.addElement(new int[] {arg1, arg2, 0, arg3, arg4, arg5, arg6});
	}
	
	//------------------------------------------------------------------------- 
	void startCountdownA() {
		countdownA = countdownMax;
	}
	
	//------------------------------------------------------------------------- 
	void drawCountdown(int arg0, int arg1, int arg2) {
		if (countdownA > 0) {
			countdownA--;
			int h = 220 / countdownMax;
			Painter.draw((byte) 1, arg0 - 2, arg1  - 2, 176 + 4, countdownA * h,  true, 20, 0, arg2);
		}
	}
	
	//-------------------------------------------------------------------------
	void resetCountdown() {	
		countdownB = countdownMax;
	}

	//-------------------------------------------------------------------------
	void drawCountdownB(int arg0, int arg1, int arg2) {
		if (countdownB > 0) {
			countdownB--;			
			if (countdownB == 1){
				clearEffects();
			}
			int h = 220 / countdownMax;
			Painter.draw((byte) 1, arg0 - 2, arg1  - 2, 176 + 4, (countdownMax - countdownB) * h, true, 20, 0, arg2);	
		}
	}
	
	// ------------------------------------------------------------------------------------------
	void drawTransition(){
		// A full-screen rectangle on layer 9000. Scripts draw it for the frames between the cover
		// from resetCountdown and the reveal from startCountdownA, and reposition actors
		// meanwhile.
		Painter.draw((byte) 1, Hud.hudX, Hud.hudY, 176 + 4, 220, true, 20, 0, 9000);
	}
	
	// ------------------------------------------------------------------------------------------
	void selectScriptIndex(){
		for (int i = 0; i < scriptIndex; i++) {
			scriptDone[i] = 1;
		}
		for (int i = 0; i < scriptDone.length; i++) {
			if (scriptDone[i] == 0) {
				scriptId = i;
				break;
			}
		}
	}
	
	// ------------------------------------------------------------------------------------------
	public void runStageLogic(){	
		if (core.cooldown > 0) {
			core.cooldown--;
		}
		if (scriptWait){
			return;
		}			
		if (MainCanvas.state != 7) {
			return;
		}

		selectScriptIndex();			
		switch (scriptId) {	
			case 0 : {
				// Script 0 starts at once in stage 0. Enemies 0 and 1 are set to state 63 and the
				// rest to 19, moved 950 pixels right.
				if (stage == 0) {
					player.setState((byte) 9);
					player.flipped = false;
					stopScript();
					followEnemy = false;
					scriptStep = 0;
					lockFlag = false;
					for (int i = 0; i < enemies.length; i++) {
						enemies[i].setState((byte) 63);
						if (i > 1) {
							enemies[i].setState((byte) 19);
							enemies[i].posX += 950;
						}
					}
				}
				break;
			}
			case 1 : {
				if (stage == 0) {
					// Each successful trySlot ends this tick's check. Only when no slot fires and
					// the cooldown is over are enemies 2 to 5 checked for state 19 before the
					// script starts.
					if (core.trySlot(0)){
						enemies[0].posX += 950;
						enemies[1].posX += 950;
						return;
					} else if (stage == 0 && core.cooldown <= 0 && core.trySlot(1)){	
						return;
					} else if (stage == 0 && core.cooldown <= 0 && core.trySlot(2)){	
						return;
					} else if (stage == 0 && core.cooldown <= 0 && core.trySlot(3)){								
						return;
					} else if (core.cooldown <= 0 && core.trySlot(4)){
						core.cooldown = 20;
						player.setState((byte) 9);	
						return;
					} else if (core.cooldown <= 0) {
						for (int i = 2; i < 6; i++) {
							if (enemies[i].state != 19) {										
								return;
							}
						}
						player.setState((byte) 9);	
						enemies[0].setState((byte) 65);	
						enemies[1].setState((byte) 65);	
						stopScript();
						scriptStep = 0;
						lockFlag = false;
					}						
				} 
				break;
			}
			case 2 : {
				if (stage == 0) {
					if (core.trySlot(5)){
						enemies[0].setState((byte) 9);
						enemies[1].setState((byte) 9);
						enemies[2].setState((byte) 9);
						enemies[3].setState((byte) 9);
						enemies[4].setState((byte) 9);
						enemies[5].setState((byte) 9);
						return;
					} else {			
						// Script 2 waits until every enemy is in state 19, then puts the player in
						// state 63 and starts.
						attackFlag = true;	
						if (core.cooldown <= 0){
							for (int i = 0; i < enemies.length; i++) {
								if (enemies[i].state != 19) {									
									return;
								}
							}
							player.setState((byte) 63);	
							stopScript();
							scriptStep = 0;	
							lockFlag = false;
						}
					}					
				} 
				break;
			}
			case 3 : {
				if (stage == 0) {
					if (core.trySlot(6)){
						return;
					} else if (core.cooldown <= 0){
						// The loop breaks at the first enemy not in state 19, so the script starts
						// only when the last index is reached with all enemies in state 19.
						for (int i = 0; i < enemies.length; i++) {
							if (enemies[i].state != 19) {								
								break;
							} else if (i == enemies.length - 1){
								stopScript();
								player.flipped = false;
								lockFlag = false;
								scriptStep = 0;	
							}
						}
					}					
				} 
				break;
			}
			case 4 : {
				if (stage == 0) {
					if (core.cooldown <= 0){
						stopScript();
						player.flipped = false;
						lockFlag = false;
						scriptStep = 0;	
					}						
				} 
				break;
			}
			case 5 : {
				if (stage == 1) {
					
					stopScript();
				} 
				break;
			}
			case 6 : {
				if (stage == 9) {
					player.setState((byte) 9);	
					enemies[0].setState((byte) 19);	
					stopScript();
					player.flipped = false;
					followEnemy = false;
					scriptStep = 0;	
					lockFlag = false;													
				} 
				break;
			}
			case 7 : {
				// Starts once the enemy's hp is at or below half: with maxHp 300, at 150.
				if (stage == 9 && enemies[0].hp <= enemies[0].maxHp/ 2) {
					player.posX = 450;
					player.posY = 260;
					player.setState((byte) 9);	
					enemies[0].setState((byte) 63);	
					stopScript();
					player.flipped = false;
					followEnemy = false;
					scriptStep = 0;	
					lockFlag = false;	
				} 
				break;
			}
		
		case 8: {
			if (stage == 10) {
				player.setState((byte) 9);
				player.flipped = false;
				stopScript();			
				// Script 8 clears every skill level and gives 10 points before starting.
				for (int i = 0; i < core.renderer.skillLevels.length; i++) {	
					for (int j = 0; j < core.renderer.skillLevels[i].length; j++) {	
						core.renderer.skillLevels[i][j] = 0;
					}
				}	
				core.renderer.points = 10;			
				scriptStep = 0;	
				lockFlag = false;								
			} 
			break;
		}
		case 9:{
			if (stage == 10) {
				// Starts when the player is within 150 pixels of Hud.slotWidths[0] *
				// Hud.tileWidth.
				if (player.posX >= Hud.slotWidths[0] * Hud.tileWidth - 150) {
					player.setState((byte) 9);	
					player.flipped = false;
					stopScript();
					scriptStep = 0;	
			    }								
			} 
			break;
		}
		
		case 10 :{
			if (stage == 78) {
				player.setState((byte) 9);	
				player.flipped = false;
				stopScript();
				scriptStep = 0;	
		    }			
			break;
		}
		
		case 11 :{
			if (stage == 78) {
				attackFlag = true;	
				// At or below a tenth of maxHp, the enemy is set to 10 hp and the script starts.
				if (enemies[0].hp <= enemies[0].maxHp / 10) {
					enemies[0].hp = 10;
					enemies[0].setState((byte) 63);	
					player.setState((byte) 9);	
					player.flipped = false;
					stopScript();
					scriptStep = 0;	
				}
		    }			
			break;
		}
		
		default: {
			break;
		}
	  }
	  // stopScript leaves scriptStep at 0, and this increment makes it 1, so advanceScript's tests
	  // for step 1 fire on the first render after a script starts.
	  if (MainCanvas.state == 7) {
			scriptStep++;
	  }			
	}
	
	// ------------------------------------------------------------------------------------------
	public void stopScript(){
		scriptWait = true;
		scriptStep = 0;
		flashTimer = 0;
		MainCanvas.hasBanner = false;
	}
	
	// ------------------------------------------------------------------------------------------
	public void finishScriptStep(){
		//  重置脚本
		scriptWait = false;
		attackFlag = false;
		scriptStep = 0;
		scriptDone[scriptId] = 1;	
	}
	
	// ------------------------------------------------------------------------------------------
	public void advanceScript(){  

		if (!scriptWait) {
			return;
		}

		// 剧情脚本
		switch (scriptId) {
		case 0 : {
			if (scriptStep == 1) {
				player.setState((byte) 21);
				((Character) player).stateTimer = 1;
			}		
			// Stops the walk begun at step 1 once the player reaches x 260, pinning the player at
			// 265.
			if (player.posX >= 260 && scriptStep < 40) {
				player.posX = 265;
				player.setState((byte) 9);
			}	
			if (scriptStep == 40) {
				startPhase(0);
			}
			if (scriptStep == 41) {
				followEnemy = true;
			}
			if (scriptStep == 70) {
				for (int i = 0; i < 2; i++) {
					enemies[i].setState((byte) 21);
					((Character) enemies[i]).stateTimer = 0;
				}		
			}		
			// Holds enemies 0 and 1 at x 490 once enemy 0 reaches 500, until step 135.
			if (enemies[0].posX <= 500 && scriptStep < 135) {
				enemies[0].posX = 490;
				enemies[1].posX = 490;
				enemies[0].setState((byte) 63);
				enemies[1].setState((byte) 63);
			}		
			if (scriptStep < 135) {
				enemies[2].posX = enemies[0].posX;
			}
			if (scriptStep == 170) {
				followEnemy = false;
			}
			if (scriptStep > 198 && scriptStep < 225 ) {
				spawnSparkle(player.posX, player.posY - 55, 0, 1000);
			}
			if (scriptStep == 228) {
				startPhase(1);
			}	
			if (scriptStep == 231) {
				followEnemy = true;
			}
			if (scriptStep > 250 && scriptStep < 270) {
				showBanner2(enemies[1].posX - 40, enemies[1].posY - 40, 1000);
			}	
			if (scriptStep > 270 && scriptStep < 290) {
				showBanner2(enemies[0].posX - 40, enemies[0].posY - 40, 1000);
			}	
			if (scriptStep == 295) {
				enemies[1].setState((byte) 10);
				enemies[0].setState((byte) 10);
			}	
			if (scriptStep == 300) {
				Hud.shakeTimer = 10;
			}	
			if (scriptStep == 318) {
				enemies[1].setState((byte) 63);
				enemies[0].setState((byte) 63);
			}
			if (scriptStep == 330) {
				enemies[2].posX = 340;
				enemies[3].posX = 340;
				enemies[4].posX = 380;
				enemies[5].posX = 380;
				enemies[2].posY = 240;
				enemies[3].posY = 280;
				enemies[4].posY = 240;
				enemies[5].posY = 280;
			}
			if (scriptStep == 352) {
				spawnAt(2, enemies[2].posX, enemies[2].posY, 63);
			}
			if (scriptStep == 362) {
				spawnAt(3, enemies[3].posX, enemies[3].posY, 63);
			}
			if (scriptStep == 372) {
				spawnAt(4, enemies[4].posX, enemies[4].posY, 63);
			}
			if (scriptStep == 382) {
				spawnAt(5, enemies[5].posX, enemies[5].posY, 63);
			}
			
			// Enemies 2 to 5 are set to state 10 at steps 400, 415 and 430.
			for (int i = 2; i < 6; i++) {
				if (scriptStep == 400) {
					enemies[i].setState((byte) 10);
				}
				if (scriptStep == 415) {
					enemies[i].setState((byte) 10);				
				}	
				if (scriptStep == 430) {
					enemies[i].setState((byte) 10);
				}
			}
			if (scriptStep == 435) {
				followEnemy = false;
			}
			if (scriptStep == 490) {
				startPhase(2);
			}		
			if (scriptStep == 495) {
				player.setState((byte) 10);	
				player.effectId = 17;						  	
			}		
			if (scriptStep == 525) {
				startPhase(3);
			}
			// Ends script 0, sets lockFlag and puts enemies 2 to 5 into state 9.
			if (scriptStep == 530) {
				finishScriptStep();		
				lockFlag = true;	
				for (int i = 2; i < 6; i++) {
					enemies[i].setState((byte) 9);
				}
			}
			break;
		}		
		case 1 : {
			if (scriptStep == 1) {
				enemies[2].posX = enemies[0].posX - 40;
			}
			if (scriptStep == 2) {
				// The cover overlay starts here and is full by about step 11, so the transition
				// frames on steps 12 to 14 hide the repositioning on step 13.
				resetCountdown();
			}
			if (scriptStep >= 12 && scriptStep <= 14) {
				drawTransition();	
			}
			if (scriptStep == 13) {
				player.setState((byte) 9);
				player.posX = 300;
				player.posY = 270;
				player.flipped = false;
				enemies[1].setState((byte) 63);
				enemies[0].setState((byte) 63);
				enemies[1].posX = 400;
				enemies[0].posX = 400;
				enemies[1].posY = 250;
				enemies[0].posY = 280;
				enemies[0].flipped = true;
				enemies[1].flipped = true;
			}	
			if (scriptStep == 14) {
				startCountdownA();
			}
			if (scriptStep > 35 && scriptStep < 50) {
				spawnSparkle(player.posX, player.posY - 55, 5, 1000);
			}		
			if (scriptStep == 52) {
				startPhase(5);
			}		
			if (scriptStep == 57) {
				followEnemy = true;
			}		
			if (scriptStep == 79) {
				enemies[1].setState((byte) 10);
				enemies[0].setState((byte) 10);
			}	
			if (scriptStep == 84) {
				Hud.shakeTimer = 10;
			}	
			if (scriptStep == 90) {
				enemies[1].setState((byte) 63);
				enemies[0].setState((byte) 63);
			}	
			if (scriptStep == 92) {
				followEnemy = false;
			}	
			if (scriptStep == 115) {
				enemies[2].posX = player.posX - 70;
				enemies[3].posX = player.posX - 70;
				enemies[2].flipped = false;
				enemies[3].flipped = false;
				enemies[4].posX = player.posX + 60;
				enemies[5].posX = player.posX + 60;
				enemies[4].flipped = true;
				enemies[5].flipped = true;
				enemies[2].posY = 250;
				enemies[3].posY = 280;
				enemies[4].posY = 250;
				enemies[5].posY = 280;
			}	
			if (scriptStep == 130) {
				spawnAt(2, enemies[2].posX, enemies[2].posY, 63);
			}	
			if (scriptStep == 140) {
				spawnAt(3, enemies[3].posX, enemies[3].posY, 63);
			}	
			if (scriptStep == 150) {
				spawnAt(4, enemies[4].posX, enemies[4].posY, 63);
			}	
			if (scriptStep == 160) {
				spawnAt(5, enemies[5].posX, enemies[5].posY, 63);
			}	
			
			if (scriptStep == 180) {
				startPhase(6);
			}	
			if (scriptStep == 185) {
				finishScriptStep();
			}
			break;
		}
	
		case 2 : {
			if (scriptStep == 1) {
				resetCountdown();
			}	
			if (scriptStep >= 10 && scriptStep <= 20) {
				drawTransition();	
			}
			if (scriptStep == 15) {					
				for (int i = 0; i < enemies.length; i++) {
					enemies[i].setState((byte) 19);
				}
				player.setState((byte) 9);
				player.posX = 300;
				player.posY = 270;
				player.flipped = false;
				enemies[1].posX = player.posX + 100;
				enemies[0].posX = player.posX + 100;
				enemies[0].flipped = true;
				enemies[1].flipped = true;
				enemies[0].posY = player.posY - 20;
				enemies[2].posY = player.posY - 20;
				enemies[4].posY = player.posY - 20;
				enemies[1].posY = player.posY + 10;
				enemies[3].posY = player.posY + 10;
				enemies[5].posY = player.posY + 10;
				enemies[2].posX = player.posX - 70;
				enemies[3].posX = player.posX - 70;
				enemies[4].posX = player.posX + 60;
				enemies[5].posX = player.posX + 60;
				enemies[4].flipped = true;
				enemies[5].flipped = true;
				enemies[2].flipped = false;
				enemies[3].flipped = false;
				enemies[1].setState((byte) 63);
				enemies[0].setState((byte) 63);
				enemies[2].setState((byte) 63);
				enemies[3].setState((byte) 63);
				enemies[4].setState((byte) 63);
				enemies[5].setState((byte) 63);
				enemies[0].hp = enemies[0].maxHp;
				enemies[1].hp = enemies[1].maxHp;
				enemies[2].hp = enemies[2].maxHp;
				enemies[3].hp = enemies[3].maxHp;
				enemies[4].hp = enemies[4].maxHp;
				enemies[5].hp = enemies[5].maxHp;
			}	
			if (scriptStep == 20) {
				startCountdownA();
			}	
			if (scriptStep == 25) {
				followEnemy = true;
			}		
			if (scriptStep == 45) {
				enemies[0].setState((byte) 10);
				enemies[1].setState((byte) 10);
			}	
			if (scriptStep == 50) {
				Hud.shakeTimer = 20;
			}	
			if (scriptStep == 60) {
				enemies[0].setState((byte) 63);
				enemies[1].setState((byte) 63);
			}	
			if (scriptStep == 70) {
				followEnemy = false;
			}		
			if (scriptStep == 80) {
				enemies[2].setState((byte) 10);
				enemies[3].setState((byte) 10);
				enemies[4].setState((byte) 10);
				enemies[5].setState((byte) 10);
				Hud.shakeTimer = 10;
			}
			if (scriptStep == 90) {
				enemies[2].setState((byte) 63);
				enemies[3].setState((byte) 63);
				enemies[4].setState((byte) 63);
				enemies[5].setState((byte) 63);
			}	
			if (scriptStep == 95) {
				// Traced: with 200 hp the player takes 200 / 8 = 25.
				player.takeHit(player.hp / 8, player.mirrored);		
			}	
			if (scriptStep > 100 && scriptStep < 120) {
				spawnSparkle(player.posX, player.posY - 55, 1, 1000);
			}	

			if (scriptStep == 125) {
				startPhase(8);
			}	
			if (scriptStep == 130) {
				finishScriptStep();
				// Enemies still in state 19 are left as they are.
				for (int i = 0; i < enemies.length; i++) {
					if (enemies[i].state != 19) {					
						enemies[i].setState((byte) 9);
					}
				}
			}	
			break;
		}	
		
		case 3 : {
			if (scriptStep == 2) {
				resetCountdown();
			}	
			if (scriptStep >= 12 && scriptStep <= 14) {
				drawTransition();	
			}
			if (scriptStep == 14) {
				startCountdownA();
			}	
			if (scriptStep == 30) {
				startPhase(10);
			}	
			if (scriptStep == 40) {
				lockFlag = true;
				finishScriptStep();
			}
			break;
		}	
		
		case 4 : {
			if (scriptStep == 1) {
				startPhase(12);
			}	
			if (scriptStep == 10) {
				lockFlag = true;
				finishScriptStep();			
			}
			break;
		}	
		
		case 5 : {
			// Script 5 finishes on its first step.
			finishScriptStep();
			break;
		}	

		case 6 : {
			if (scriptStep == 1) {
				startPhase(15);
				enemies[0].posX += 300;
			}	
			if (scriptStep == 3) {
				player.setState((byte) 21);
				((Character) player).stateTimer = 1;
			}
			if (player.posX >= 200 && scriptStep < 30) {
				player.posX = 210;
				player.setState((byte) 9);
			}	
			if (scriptStep == 32) {
				startPhase(16);
			}	
			// Draws the marker at 600, 270 for steps 1 to 179.
			if (scriptStep > 0 && scriptStep < 180) {
				drawSlashSmall(600, 270, 36, (byte) 0);
			}	
			if (scriptStep == 35) {
				followEnemy = true;
			}	
			if (scriptStep == 60) {
				followEnemy = false;
			}									
			if (scriptStep == 70) {
				player.setState((byte) 21);
				((Character) player).stateTimer = 1;
			}
			if (player.posX >= 540 && scriptStep < 128) {
				player.posX = 550;
				player.setState((byte) 9);
			}	
			if (scriptStep > 128 && scriptStep < 150) {
				spawnSparkle(player.posX, player.posY - 55, 3, 1000);
			}	
			if (scriptStep == 155) {
				startPhase(17);
			}		
			if (scriptStep == 160) {
				Hud.shakeTimer = 8;
				addEffect(590, 270, (byte) 63, 0, 0, 0);
				addEffect(560, 270, (byte) 63, 0, 0, 0);
				addEffect(590, 240, (byte) 63, 0, 0, 0);
				addEffect(620, 270, (byte) 63, 0, 0, 0);
				addEffect(590, 300, (byte) 63, 0, 0, 0);
			}		
			if (scriptStep == 165) {
				player.posX = 500;
			}	
			if (scriptStep == 167) {
				startPhase(18);
			}	
			if (scriptStep == 170) {
				Hud.shakeTimer = 60;
				addEffect(player.posX - 30 - 30, player.posY, (byte) 63, 0, 0, 0);
				addEffect(player.posX - 30, player.posY - 30, (byte) 63, 0, 0, 0);
				addEffect(player.posX + 30 - 30, player.posY, (byte) 63, 0, 0, 0);
				addEffect(player.posX - 30, player.posY + 30, (byte) 63, 0, 0, 0);
			}	
			if (scriptStep == 215) {
				enemies[0].posX -= 300;
				enemies[0].setState((byte) 63);
			}	
			if (scriptStep == 235) {
				startPhase(19);
			}		
			if (scriptStep == 237) {
				enemies[0].setState((byte) 10);
			}
			if (scriptStep == 259) {
				player.takeHit(player.hp / 10, player.mirrored);		
			}				
			if (scriptStep == 260) {
				player.posX -= 10;
			}					
			if (scriptStep == 270) {
				enemies[0].setState((byte) 63);
			}
			if (scriptStep == 269) {
				player.posX = 480;
			}
			if (scriptStep == 272) {
				startPhase(20);
			}
			if (scriptStep == 275) {
				player.setState((byte) 24);	
				player.sceneMode = 20;							    
			}
			if (scriptStep == 340) {
				startPhase(21);
			}	
			if (scriptStep == 345) {
				finishScriptStep();	
				enemies[0].setState((byte) 9);				
			}
			break;
		}	
		
		case 7 : {
			if (scriptStep == 1) {
				startPhase(22);
			}	
			if (scriptStep > 5 && scriptStep < 100) {
				drawSlashSmall(470, 250, 36, (byte) 1);
			}											
			if (scriptStep == 4) {
				addEffect(460, 270, (byte) 63, 0, 0, 0);
			}											
			if (scriptStep == 50) {
				startPhase(23);
			}	
			if (scriptStep == 52) {
				Hud.shakeTimer = 20;
			}	
			if (scriptStep == 72) {
				resetCountdown();
			}	
			if (scriptStep >= 80 && scriptStep <= 90) {
				drawTransition();	
			}	
			if (scriptStep == 82) {
				// Script 7 only starts in stage 9, so stage becomes 10 here; the player's hp and
				// mp are also refilled.
				finishScriptStep();		
				startScript(2, (byte) 1);	
				stage++;
				MainCanvas.unlockedFlags[0] = true;	
				player.anchorX = 390;
				player.anchorY = 210;
				player.hp = player.maxHp;
				player.mp = player.maxMp;
			}	
			break;
		}
		
		case 8 : {
			if (scriptStep == 4) {
				startPhase(24);
			}	
			if (scriptStep == 7) {
				// An item id of -1 makes the text read as coins: 金钱+1000.
				addDamageText(player.posX, player.posY, -1, 1000);
				coins += 1000;
			}			
			if (scriptStep > 7 && scriptStep < 12) {
				spawnSparkle(player.posX, player.posY - 55, 2, 1000);
			}	
			if (scriptStep == 11) {
				startPhase(25);
			}	
			if (scriptStep == 20) {
				
			}	
			if (scriptStep == 30) {
				finishScriptStep();	

			}
			break;
		}	
		
		case 9 : {
			if (scriptStep == 1) {
				resetCountdown();
			}	
			if (scriptStep >= 10 && scriptStep <= 22) {
				drawTransition();	
			}
			if (scriptStep == 15) {	
				// Script 9 starts only in stage 10, whose NPC table has four rows, so npcs[0] and
				// npcs[1] exist.
				npcs[1].posX = 800;
				npcs[1].posY = 230;
				npcs[0].posX = 790;
				npcs[0].posY = 250;
				player.posX = 750;
				player.posY = 240;
				player.flipped =false;
			}	
			if (scriptStep == 20) {
				startCountdownA();
			}	
			if (scriptStep == 24) {
				startPhase(26);
			}	
			if (scriptStep == 26) {
				npcs[0].setState((byte) 19);
				npcs[1].setState((byte) 19);
			}	
			if (scriptStep == 28) {
				finishScriptStep();	
				lockFlag = true;		
				MainCanvas.unlockedFlags[1] = true;			
			}
			break;
		}	
		
		case 10 : {
			if (scriptStep == 1) {
				resetCountdown();
			}	
			if (scriptStep >= 10 && scriptStep <= 20) {
				drawTransition();	
			}
			if (scriptStep == 15) {					
				player.setState((byte) 9);
				player.posX = 150;
				player.posY = 260;
				enemies[0].posX = 250;
				enemies[0].posY = 240;
				enemies[0].setState((byte) 63);
				npcs[0].posX = 280;
				npcs[0].posY = 270;
				npcs[0].setState((byte) 63);
			}	
			if (scriptStep == 20) {
				startCountdownA();
			}	
			if (scriptStep == 30) {
				followEnemy = true;
			}	
			if (scriptStep == 40) {
				startPhase(64);
			}	
			if (scriptStep == 50) {
				player.setState((byte) 24);	
				player.sceneMode = 12;	
				Hud.shakeTimer = 100;
			}				
			if (scriptStep == 110) {
				enemies[0].posX += 30;
			}				
			// Runs before startPhase(65) below, which moves scriptStep on to 171.
			if (scriptStep == 170) {
				enemies[0].setState((byte) 9);
				enemies[0].hp = enemies[0].maxHp;
			}	
			if (scriptStep == 170) { 
				startPhase(65);
			}				
			if (scriptStep == 180) {
				followEnemy = false;
			}								
			if (scriptStep == 200) {
				npcs[0].setState((byte) 19);
				enemies[0].setState((byte) 9);	
				enemies[0].hp = enemies[0].maxHp;
				finishScriptStep();										
			}
			break;
		}	
		
		
		case 11 : {
			if (scriptStep == 1) {
				resetCountdown();
			}	
			if (scriptStep >= 10 && scriptStep <= 20) {
				drawTransition();	
			}
			if (scriptStep == 15) {					
				followEnemy = true;
				player.setState((byte) 9);
				player.posX = 130;
				player.posY = 240;
				enemies[0].posX = 300;
				enemies[0].posY = 260;
				enemies[0].flipped = true;
				enemies[0].setState((byte) 63);
				npcs[0].posX = 130;
				npcs[0].posY = 270;
				npcs[0].flipped = false;
				npcs[0].setState((byte) 63);
			}	
			if (scriptStep == 20) {
				startCountdownA();
			}	
			if (scriptStep == 30) {
				startPhase(66);					
			}					
			if (scriptStep == 40) {
				addEffect(160, 290, (byte) 63, 0, 0, 0);					
			}	
			if (scriptStep > 42 && scriptStep < 100) {
				drawSlashSmall(180, 270, 36, (byte) 1);
			}	
			if (scriptStep > 50 && scriptStep < 70) {
				spawnSparkle(player.posX, player.posY - 55, 0, 1000);
			}				
			
			if (scriptStep == 80) { 
				startPhase(67);
			}		
			if (scriptStep == 90) {
				addEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
			}							
			if (scriptStep == 95) {
				addEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
			}							
			if (scriptStep == 100) {
				addEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
			}					
			if (scriptStep == 105) {
				addEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
			}					
			if (scriptStep == 110) {
				addEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
			}					
			if (scriptStep == 115) {
				addEffect(player.posX + randomRange(-50, 150) - 30, randomRange(220, 300), (byte) 63, 0, 0, 0);
			}	
			if (scriptStep == 100) {
				enemies[0].setState((byte) 19);
			}	
			if (scriptStep == 125) {
				resetCountdown();
			}	
			if (scriptStep >= 135 && scriptStep <= 150) {
				drawTransition();	
			}
			if (scriptStep == 140) {
				finishScriptStep();	
				// Ends script 11 and hands over to story 4 with mode 18.
				startScript(4, (byte) 18);	
			}
			break;
		}	
		
		default:{
			break;
		}
	}
	// The same end-of-call rule as in runStageLogic: the step advances only while MainCanvas.state
	// is 7.
	if (MainCanvas.state == 7) {
		scriptStep++;
	}
}
	
	/**
	 * Draws two parts of sheet 12: the larger one mirrored, and a strip 5 pixels right and 15 up.
	 */
	void showBanner2(int arg0, int arg1, int arg2){
		int[][] data = {
				{0, 0, 55, 26},
				{0, 27, 44, 8}
		};	
		Painter.draw(12, arg0, arg1, data[0], 36, (byte) 1, arg2 + 5);	
		Painter.draw(12, arg0 + 5, arg1 - 15, data[1], 36, (byte) 0, arg2 + 5);	
	}
	
	// 光点
	// ------------------------------------------------------------------------	
	public void spawnSparkle(int arg0, int arg1, int arg2, int arg3){

		sparkleTimer++;
		if (sparkleTimer > 10000) {
			sparkleTimer = 0;
		}
		int frame = 0;

		switch (arg2) {
		case 0:
			frame = (sparkleTimer / 3) % 2 + 13;
			drawFlower(arg0 - 11, arg1 - 20, frame, arg3);
			break;
		case 1: 
			frame = (sparkleTimer / 3) % 3 + 1;
			drawFlower(arg0 - 11, arg1 - 20, frame, arg3);
			break;
		case 2: 
			frame = (sparkleTimer / 3) % 3 + 4;
			drawFlower(arg0 - 11, arg1 - 20, frame, arg3);
			break;
		case 3 : 
			frame = (sparkleTimer / 3) % 2 + 7;
			drawFlower(arg0 - 11, arg1 - 20, frame, arg3);
			break;
			
		case 4 : 
			frame = (sparkleTimer / 3) % 3 + 10;
			drawFlower(arg0 - 11, arg1 - 20, frame, arg3);
			break;
		
		case 5 :
		case 6 :
			frame = (sparkleTimer / 3) % 2 + 15;
			drawFlower(arg0 - 11, arg1 - 20, frame, arg3);			
			break;
		}
	}
	
	// 光点
	// ------------------------------------------------------------------------	
	public void drawFlower(int arg0, int arg1, int fid, int tc) {
		
		int tempX = 0;
		int tempY = 0;
		
		Painter.draw(13, arg0, arg1, sparkleFrames[0], 20, (byte) 0, tc);
		Painter.draw(13, arg0 + sparkleOffsets[fid][0] + tempX, arg1 + sparkleOffsets[fid][1] + tempY, sparkleFrames[fid], 20, (byte) 0, tc);

	}
	
	void drawSlashSmall(int x, int y, int fid, byte dir) {
		Painter.draw(72, x - 12, y, fid, dir, y + 5);	
		// Adds a 40 by 30 shadow just under the mark, on a layer 3 below it.
		Collision.drawShadow(x - 2, y + 7, 40, 30, y + 2); 	
	}

	// ------------------------------------------------------------------------------------------
	public static boolean rollChance(int arg0){		
		if (arg0 > 99) {
			arg0 = 99; 
		}
		if (arg0 < 1) {
			arg0 = 1;
		}
		int rand = (random.nextInt() >>> 1) % 100;
		return rand < arg0;
	}
	// ------------------------------------------------------------------------------------------
	public int nextRandom(int arg0){		
		int rand = (random.nextInt() >>> 1) % arg0;
		return rand;
	}
	
	// ------------------------------------------------------------------------------------------
	public static int randomRange(int arg0, int arg1){		
		if (arg0 == arg1){
			return arg0;
		} else if (arg0 > arg1){
			int t = arg0;
			arg0 = arg1;
			arg1 = t;
		}
		return arg0 + (int) ((random.nextInt() >>> 1) % (arg1 - arg0));
	}
	
	// ------------------------------------------------------------------------------------------
	void drawOutlinedText(String arg0, int x, int y, int color, int arg4, int arg5, int arg6){
		Painter.draw((byte) 4, arg0, x, y, Graphics.TOP | Graphics.HCENTER,  color, arg6 + 1);
		Painter.draw((byte) 4, arg0, x + 1, y - 1, Graphics.TOP | Graphics.HCENTER,  arg4, arg6);
		Painter.draw((byte) 4, arg0, x + 1, y + 1, Graphics.TOP | Graphics.HCENTER,  arg4, arg6);
		Painter.draw((byte) 4, arg0, x - 1, y - 1, Graphics.TOP | Graphics.HCENTER,  arg4, arg6);
		Painter.draw((byte) 4, arg0, x - 1, y + 1, Graphics.TOP | Graphics.HCENTER,  arg4, arg6);
		Painter.draw((byte) 4, arg0, x + 1, y, Graphics.TOP | Graphics.HCENTER,  arg4, arg6);
		Painter.draw((byte) 4, arg0, x - 1, y, Graphics.TOP | Graphics.HCENTER,  arg4, arg6);
		Painter.draw((byte) 4, arg0, x, y + 1, Graphics.TOP | Graphics.HCENTER,  arg4, arg6);
		Painter.draw((byte) 4, arg0, x, y - 1, Graphics.TOP | Graphics.HCENTER,  arg4, arg6);
		
	}
	
	// ------------------------------------------------------------------------------------------
	public boolean isEnemyPhaseActive(){
		selectScriptIndex();
			switch(stage){
			case 0 : {
				if (scriptId == 0 ||
					scriptId == 1 ||
					scriptId == 5 ||
					scriptId == 3 ||
					scriptId == 4) {
						return false;
				}
				break;
			}
			
			case 9: {
				if (scriptId == 6 ||
					scriptId == 7) {
					return false;
				}
				break;
			}
			
			case 78: {
				if (scriptId == 10 || scriptId == 11) {
					return false;
				}
				break;
			}
		}
		return true;
	}
	// ------------------------------------------------------------------------------------------	
}
