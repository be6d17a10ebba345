/*
 * Holds shared game state and helpers that the per-frame loop calls. The static phase, player and
 * random are shared across all instances, while the instance fields keep animation counters and
 * the current scene and actor lists. The drawing methods compute source rectangles and offsets and
 * queue them through RenderUtil with a depth value, advancing their counters once per call.
 * checkTriggers turns a collision in phase 0 into a resetState call, and canMove blocks movement
 * for listed phase and scene pairs.
 */
import java.util.Random;

public final class Game {
    /**
     * Shared by every instance. checkTriggers only acts when it is 0, and canMove reads it to
     * choose the blocked scenes.
     */
    static byte phase = 0;
    static Enemy player;
    static Random random = new Random();//随机实例
    public static final byte ATTACK_CODE = 13;
    public static final byte FRAME_TEXT = 0x35;
    public static final byte FRAME_BUTTON = 0x56;
    public static final byte FRAME_MARK = 0x59;


    TownNpc[] effects;
    int curScene;
    boolean paused;
    boolean dead = false;
    /**
     * Frame counter advanced by player calls to drawAnimatedFrame. It also drives every non-zero
     * animation index, whatever the flag.
     */
    int cursor = 0;
    int[][] spriteRects2 = {
    		{ 0,  0, 124, 139 },
    		{ 124,  0, 134, 139 },
    		{ 258,  0, 113, 139 }
    };
    /**
     * Frame counter advanced only by non-player calls to drawAnimatedFrame, and read only for
     * index 0.
     */
    int coinCount = 0;
    int[][] armRects={
    	{ 0, 0, 58, 67},
    	{ 58, 0, 71, 46},
    	{ 129, 0, 80, 44},
    	{ 0, 67, 87, 47},
    	{ 107, 67, 102, 54}
    }; 
    /**
     * Per-frame x,y offsets that drawFrame adds to a player frame drawn over the base rectangle.
     * Its 17 rows cover the frame numbers 1 to 16 that drawAnimatedFrame produces.
     */
    int[][] animTable = {
    	//动画表
	        { 0,  0},
	        { 4,  2},
	        { 4,  2},
	        { 4,  2},
	        { 12,  2},
	        { 12,  6},
	        { 13,  13},
	        { 6,  4},
	        { 5,  3},
	        { 4,  2},
	        { 9,  4},
	        { 8,  3},
	        { 7,  2},
	        { 7,  1},
	        { 8,  2},
	        { 4,  3},
	        { 4,  3}
    };
    int[][] frameRects3 = {
            { 0, 0, 71, 74 },
            { 71, 0, 71, 74 },
            { 142, 0, 71, 74 }
    };

    Enemy[] actors;
    /**
     * Clamps the chance to 1..99, so 0 still succeeds 1% of the time and 150 becomes 99%. The
     * shift drops the sign bit so the remainder is never negative.
     */
    public static boolean chancePercent(int pct) {
        if(pct > 99) pct = 99;
        if(pct < 1) pct = 1;
        return (random.nextInt() >>> 1) % 100 < pct;
    }

    /**
     * The result is in [0, bound). A bound of 0 throws ArithmeticException.
     */
    public int randomBelow(int bound) {
        return (random.nextInt() >>> 1) % bound;
    }

    /**
     * The result is in [lo, hi), with hi excluded. For example, (10, 3) is swapped to lo=3 and
     * hi=10 and yields 3..9. Equal bounds return lo without drawing a number.
     */
    public static int randomBetween(int lo, int hi) {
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
    int lives = 0;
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
    void drawOutlinedText(String txt,int x,int y,int argb1,int argb2,int c,int z){
        RenderUtil.enqueueText((byte)4, txt, x, y, c, argb1, z+1);
        RenderUtil.enqueueText((byte)4, txt, x+1, y-1, c, argb2, z);
        RenderUtil.enqueueText((byte)4, txt, x+1, y+1, c, argb2, z);
        RenderUtil.enqueueText((byte)4, txt, x-1, y-1, c, argb2, z);
        RenderUtil.enqueueText((byte)4, txt, x-1, y+1, c, argb2, z);
        RenderUtil.enqueueText((byte)4, txt, x+1, y,c, argb2, z);
        RenderUtil.enqueueText((byte)4, txt, x-1, y, c, argb2, z);
        RenderUtil.enqueueText((byte)4, txt, x, y+1,c, argb2, z);
        RenderUtil.enqueueText((byte)4, txt, x, y-1, c, argb2, z);
    }
    public boolean checkTriggers() {
        if(effects == null) {
            return false;
        }
        switch (phase) {
            case 0:
                // The first colliding entry in array order decides the result. Kind 3 returns
                // false without a reset, and unknown kinds return true without one.
                for (int i = 0; i < effects.length; i++) {
                    if(GameUtil.collidesFacing(player,effects[i].posX,effects[i].posY,20,40)){
                        switch (effects[i].kind) {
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

    void drawPlayerHint(){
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
    public boolean allEnemiesDead() {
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
