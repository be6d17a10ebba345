/*
 * Drives and draws one townsperson built from a short data row, whose starting state depends on
 * the game phase and quest flags. Each tick, update picks the frame table for the kind.
 * advanceFrame then applies any pending state, walks the character in state 21 and picks the
 * frame. draw renders that frame at drawX and drawY with a shadow and optional labels. State
 * changes go through setState and take effect on the next advanceFrame.
 */
import javax.microedition.lcdui.Graphics;

public class TownNpc extends ActionCodes {

    Game game;
    int shopKind = 0;
    int nameIndex = 0;
    public static final byte KIND_0 = 0;
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;
    public static final byte KIND_4 = 4;
    public static final byte KIND_5 = 5;
    public static final byte KIND_6 = 6;
    public static final byte KIND_7 = 7;
    public static final byte KIND_8 = 8;
    //state, next state, then one frame per tick
    static byte frameTable0[][] = {
        {9, 21, 0, 0, 1, 1},
        {63, 63, 0, 0, 1, 1},
        {21, 21, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6},
        {17, 42, 0, 0, 7, 7},
        {43, 45, 7, 7, 8, 8, 9, 9, 9},
        {45, 42, 9, 9, 9, 9},
        {8, 19, 0, 0, 1, 1},
    };
    /**
     * The state 21 row has 48 frame columns at 5 pixels per tick, so it walks 240 pixels before
     * switching to state 9. That row's 12 columns then lead back to 21.
     */
    static byte frameTable1[][] = {
        {9, 21, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1,},
        {63, 63, 0, 0, 1, 1,},
        {21, 9, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,},
    };
    /**
     * Rows whose first two values match, such as 63, 66 and 67, loop. The state 10 row shows each
     * of its five frames for one tick only.
     */
    static byte frameTable3[][] = {
        {9, 21, 0, 0, 1, 1,},
        {63, 63, 0, 0, 1, 1,},
        {10, 9, 8, 9, 10, 11, 12,},
        {66, 66, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12,},
        {67, 67, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12,},
        {21, 21, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,},
        {17, 42, 0, 0, 13, 13, 14, 14, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15,},
        {43, 45, 0, 0, 13, 13, 14, 14, 15,},
        {45, 42, 15, 15, 15, 15,},
        {8, 19, 0, 0, 1, 1,},
    };
    /**
     * Only states 9 and 63 have rows here, as in frameTable4 and frameTable8. Any other state
     * finds no row in advanceFrame.
     */
    static byte frameTable2[][] = {
        {9, 21, 0, 0, 0, 1, 1, 1, 2, 2, 2,},
        {63, 63, 0, 0, 0, 1, 1, 1, 2, 2, 2,},
    };
    static byte frameTable4[][] = {
        {9, 21, 0, 0, 0, 1, 1, 1,},
        {63, 63, 0, 0, 0, 1, 1, 1,},
    };
    static byte frameTable5[][] = {
        {9, 21, 0, 0, 1, 1},
        {63, 63, 0, 0, 1, 1},
        {21, 21, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 4, 4},
    };
    static byte frameTable6[][] = {
        {9, 21, 0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2},
        {63, 63, 0, 0, 1, 1, 2, 2},
        {21, 9, 3, 3, 4, 4, 5, 5, 6, 6, 3, 3, 4, 4, 5, 5, 6, 6, 3, 3, 4, 4, 5, 5, 6, 6, 3, 3, 4, 4, 5, 5, 6, 6},
    };
    static byte frameTable7[][] = {
        {9, 21, 0, 0, 1, 1},
        {63, 63, 0, 0, 1, 1},
        {10, 9, 2, 3, 4, 5, 6},
        {67, 67, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,},
        {21, 21, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12},
        {17, 42, 0, 0, 13, 13, 14, 14, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15},
        {43, 45, 0, 0, 13, 13, 14, 14, 15},
        {45, 42, 15, 15, 15, 15},
        {8, 19, 0, 0, 1, 1,},
    };

    /**
     * Frame values 0 and 1 index the two rows of offsets used by draw.
     */
    static byte frameTable8[][] = {
        {9, 21, 0, 0, 0, 1, 1, 1},
        {63, 63, 0, 0, 0, 1, 1, 1},

    };
    int frame;
    /**
     * When true, state 21 takes its facing from moveDir and skips the border stops.
     */
    boolean halted = false;
    String names[] = {"神官", "艾蕾丝", "", "", "", "丽娜", "铁匠师","老人","小安娜",""};
    //source rectangles of the kind 8 frames: x, y, width, height
byte offsets[][]={
    {0, 0, 25, 55},
    {25, 0, 26, 55},
};
    /**
     * Reads data as kind, x, y, facing (0 means left), initial state, shop label kind and name
     * index. setState only queues the state.
     */
    public TownNpc(Game obs, short data[]) {
        this.game = obs;
        kind = data[0];
        this.drawX = this.posX = data[1];
        this.drawY = this.posY = data[2];
        faceLeft = data[3] == 0;
        setState((byte) data[4]);
        shopKind = data[5];
        nameIndex = data[6];
        //halt several ones in certain scene!!!
	if(game.phase == 10)
		{


		// In phase 10, kinds 0 and 5 are parked in state 19 when flag 7 is 0, or when flags 8 and
		// 9 are both 1.
		if (game.questFlags[7] == 0 ||( game.questFlags[8] == 1&&game.questFlags[9]==1)) {
			if (kind == KIND_0) {
				setState((byte) 19);
			}
			if (kind == KIND_5) {
				setState((byte) 19);
			}
		}

		// With flag 8 set but flag 9 not set, kind 5 is moved to x 800.
		if(game.questFlags[8]==1&&game.questFlags[9]!=1&&kind == KIND_5)
		{
			posX=800;
				drawX=800;
		}
} 
        else{
			// Outside phase 10, every NPC starts in state 19. No table above has a row for it, so
			// advanceFrame returns before choosing a frame.
			setState((byte) 19);
		}
    }

    /**
     * Linear scan returning the first row whose state column matches, or -1 when none does.
     */
    public int findFrameIndex(int state, byte[][] frames) {
        //in use
        for (int i = 0; i < frames.length; i++) {
            if (frames[i][0] == state) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing outside the game state. A kind with no case advances no animation.
     */
    public void update() {
        if (GameCanvas.currentState != GameCanvas.STATE_GAME) {
            return;
        }
        switch (kind) {
            case KIND_0: {
                advanceFrame(frameTable0);
                break;
            }
            case KIND_1: {
                advanceFrame(frameTable1);
                break;
            }
            case KIND_2: {
                advanceFrame(frameTable2);
                break;
            }
            case KIND_4: {
                advanceFrame(frameTable4);
                break;
            }
            case KIND_5: {
                advanceFrame(frameTable5);
                break;
            }
            case KIND_6: {
                advanceFrame(frameTable6);
                break;
            }
            case KIND_7:
                {
                advanceFrame(frameTable7);
                break;
            }

            case KIND_8: {
                advanceFrame(frameTable8);
                break;
            }

            case KIND_3: {
                advanceFrame(frameTable3);
                break;
            }
        }
    }

    /**
     * Each call is one tick. drawX and drawY are cleared first and rebuilt at the end, so an early
     * return leaves them at 0.
     */
    public void advanceFrame(byte[][] frames) {
        drawX = drawY = 0;
        if (nextState != stateCode) {
            stateCode = nextState;
            stateAnimIndex = 0;
        }
        switch (stateCode) {
            case 21:
                if (halted) {
                    if (moveDir == 1) {
                        faceLeft = false;
                    } else {
                        faceLeft = true;
                    }
                } else if (stateAnimIndex == 0) {
                    // Turning at index 0 makes the NPC pace back and forth. The looping state 21
                    // row of frameTable0 has 10 columns, so it walks 50 pixels, returns to index
                    // 0, flips and walks back.
                    faceLeft = !faceLeft;
                }
                // The border tests below compare for equality, so they fire only when a 5-pixel
                // step lands exactly on the limit.
                posX += faceLeft ? -5 : 5;
                if (!halted) {
                    // stop walking at the map borders
                    if (posX == 0 && moveDir != 3 && moveDir != 2) {
                        stateAnimIndex = 0;
                        setState((byte) 9);
                    } else if (posX == game.view.mapSize[0] * game.view.tileWidth - this.width) {
                        stateAnimIndex = 0;
                        setState((byte) 9);
                    } else if (posY == game.view.mapSize[1] * game.view.tileWidth - 1
                            && moveDir != 1 && moveDir != 0) {
                        stateAnimIndex = 0;
                        setState((byte) 9);
                    }
                }
                break;
            default:
                break;
        }
        int frameIndex = findFrameIndex(stateCode, frames);
        if (frameIndex == -1) {
            return;
        }
        // Frames start at column 2. stateAnimIndex counts only the frame columns.
        frame = frames[frameIndex][2 + stateAnimIndex];
        // After the last frame column, a row whose next state equals its own restarts at 0, and
        // any other row queues its next state. For {9, 21, 0, 0, 1, 1}, the fourth tick makes
        // stateAnimIndex 4 = 6 - 2 and queues 21.
        stateAnimIndex++;
        if (stateAnimIndex == frames[frameIndex].length - 2) {
            if (frames[frameIndex][0] == frames[frameIndex][1]) {
                stateAnimIndex = 0;
            } else {
                setState(frames[frameIndex][1]);
            }
        }
        // offsetX is reset to 0 by draw.
        drawX += posX;
        drawY += posY + this.offsetX;
    }

    /**
     * stateCode switches only at the start of the next advanceFrame.
     */
    public void setState(byte state) {
        stateAnimIndex = 0;
        nextState = state;
    }

    /**
     * Box sizes are reset on every draw. advanceFrame reads width for the right border.
     */
    public void draw() {
        reachLeft = 12;
        reachRight = 12;
        width = 28;
        hitHeight = 8;
        height = 40;
        offsetX = 0;
        offsetY = 0;
        // The shadow box starts reachLeft pixels left of drawX and passes posY - 1, where most
        // sprite calls pass posY.
        GameUtil.drawEffect(drawX - this.reachLeft, drawY + 1,
                width, hitHeight, this.posY - 1);
        //shadow
        switch (kind) {
            case KIND_6: {
                RenderUtil.drawTiledSprite(137, frame, drawX,
                        drawY + Enemy.groundOffset, GameData.npc6Pairs,
                        GameData.npc6Shorts, !faceLeft, false, this.posY);
                break;
            }
            case KIND_5: {
                RenderUtil.drawTiledSprite(136, frame, drawX,
                        drawY + Enemy.groundOffset, GameData.npc5Pairs,
                        GameData.npc5Shorts, !faceLeft, false, this.posY);
                break;
            }
            case KIND_0: {
                RenderUtil.drawTiledSprite(131, frame, drawX,
                        drawY + Enemy.groundOffset, GameData.npc0Pairs,
                        GameData.npc0Shorts, !faceLeft, false, this.posY);
                break;
            }
            case KIND_1: {
                RenderUtil.drawTiledSprite(132, frame, drawX,
                        drawY + Enemy.groundOffset, GameData.npc1Pairs,
                        GameData.npc1Shorts, !faceLeft, false, this.posY);
                break;
            }
            case KIND_2: {
                RenderUtil.drawTiledSprite(133, frame, drawX,
                        drawY + Enemy.groundOffset, GameData.npc2Pairs,
                        GameData.npc2Shorts, !faceLeft, false, posY);
                break;
            }
            case KIND_4: {
                RenderUtil.drawTiledSprite(135, frame, drawX,
                        drawY + Enemy.groundOffset, GameData.npc4Pairs,
                        GameData.npc4Shorts, !faceLeft, false, posY);
                break;
            }
            case KIND_3: {
                RenderUtil.drawTiledSprite(134, frame, drawX,
                        drawY + Enemy.groundOffset, GameData.npc3Pairs,
                        GameData.npc3Shorts, !faceLeft, false, posY);
                break;
            }
            case KIND_7:
                {
                RenderUtil.drawTiledSprite(138, frame, drawX,
                        drawY + Enemy.groundOffset, GameData.npc7Pairs,
                        GameData.npc7Shorts, !faceLeft, false, posY);
                break;
            }
                case KIND_8:
                {
                // Passes the offsets row chosen by frame, with a flip byte of 0 when facing left.
                RenderUtil.enqueueByteBox(139, drawX,
                        drawY + Enemy.groundOffset,offsets[frame],33,
                        faceLeft?(byte) 0:(byte) 1, posY+50);
                break;
            }
            default: {
                break;
            }
        }

        // Shop kinds 1 and 2 draw a colored label 110 pixels above drawY. Other values draw none.
        switch (shopKind) {
            case 1: {
                game.drawLabel("武器店", drawX, drawY - 110, 0xf48754, 0, Graphics.TOP | Graphics.HCENTER,posY+50);
                break;
            }
            case 2: {
                game.drawLabel("商店", drawX, drawY - 110, 0x58f594, 0, Graphics.TOP | Graphics.HCENTER,posY+50);
                break;
            }
        }
        // Indexes 0 to 9 match the ten entries of names and draw 85 pixels above drawY. Any other
        // index draws no name.
        switch (nameIndex) {
            case 1:
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
			case 7:
			case 8:
			case 9:
                game.drawLabel(names[nameIndex], drawX, drawY - 85, 0x58f5e8, 0, Graphics.TOP | Graphics.HCENTER,posY+50);

        }
    }
}
