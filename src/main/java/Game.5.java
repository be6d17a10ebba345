/*
 * Queues short frame-by-frame visual effects and advances them once per drawEffects call, with the
 * static state the effects read or set. Each queued int array carries its own frame counter in
 * slot 2. drawEffects picks a per-type frame table, draws the current frame through the helper
 * draw methods, RenderUtil or GameCanvas, and then increments the counter. When the counter
 * reaches the table length the entry is removed. The static tables data, cache, frameOffsets,
 * imageBytes, audioBytes and fontBytes are shared by every case and are rebuilt for each entry.
 * Some effects also set state elsewhere on a given frame or when they finish:
 * TileMapView.effectPhase, GameMIDlet.frameDelay, animationDone, effectTimer, or a snapshot of the
 * player's position.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Game {

TownNpc[] effects;
 
static int[] flags;   
public static final byte ATTACK_CODE = 13;
static byte mode = 0;
int bounceX = 0;
/**
 * Read for posX and posY by many effect cases, so it must be non-null before drawEffects reaches
 * any of them.
 */
static Enemy player;
static TaskManager audio;
  
int activeCount = 0;
int[][] barRects = {{0, 0, 65, 13}, {0, 13, 65, 13}, {0, 26, 65, 13}};

  public static final byte FRAME_TEXT = 53;
  public static final byte TYPE_57 = 57;
  public static final byte ROW_ID = 63;
  public static final byte FRAME_MARK = 89;
 /**
  * Holds int arrays of at least five slots. Types 21, 22, 23, 27 and 64 also read slots 5 and 6,
  * so their entries need at least seven slots. drawEffects removes entries; it never adds them.
  */
 public static Vector pendingEffects = new Vector();		
  static byte lastValue = 0;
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
		static byte[] audioBytes = null;
		static byte[] fontBytes = null;
		/**
		 * Set only by type 102, together with effectTimer, when that entry is consumed.
		 */
		public static boolean animationDone = false;
		public static int effectTimer = 0;
		/**
		 * Latched by type 75 on its sixth frame so later frames keep a fixed vertical position.
		 */
		int flagsSpreadY = 0;
		int[][] largeFrameRects = {{0, 0, 124, 139}, {124, 0, 134, 139}, {258, 0, 113, 139}};
		int[][] smallFrameRects = {{0, 0, 58, 67}, {58, 0, 71, 46}, {129, 0, 80, 44}, {0, 67, 87, 47}, {107, 67, 102, 54}};
		/**
		 * When many effect types finish, they copy the player's current position into this field
		 * and cachedOriginY.
		 */
		int cachedOriginX;
		int cachedOriginY;
		int effectStep = 0;
		public static final byte SMALL_STEP = 2;
		public static final byte LARGE_STEP = 6;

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
		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); effectData[2] = 0; i--; }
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
		                    RenderUtil.drawNumber(0x45, TileMapView.scrollX + 240 - 80, TileMapView.scrollY + 100, effectData[2]==0?0:57, 0, 57, 51, 36, (byte)0, effectData[6]+300);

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
		                    drawBurst(effectData[0], effectData[1], data[effectData[2]], flip, effectData[1]);

		                    if (++effectData[2] == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                
		                case 49: {
		                    // 43 calls in total. Pose 25 fills the last seven slots, so
		                    // effectPhase is set to 2 on each of those final calls.
		                    data = new byte[]{0,1,2,3,4,5,6,7,8,9,10,4,5,6,7,8,9,10,11,12,13,14,15,16,16,16,16,16,17,18,19,20,21,22,23,24,25,25,25,25,25,25,25}; drawBossFrame(effectData[0], effectData[1], data[effectData[2]], flip, effectData[1]);

		                    if (data[effectData[2]] == 25) { TileMapView.effectPhase = 2; }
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
		                    if (effectData[2] == 6) { TileMapView.effectPhase = 3; }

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
		                    if (effectData[2] == 3) { TileMapView.effectPhase = 2; }

		                    if (++effectData[2] / 2 == data.length) { pendingEffects.removeElementAt(i); }
		                    break;
		                }
		                case 54: {
		                    // Uses pieces 6 to 9, following on from the numbers used by type 53,
		                    // over 12 calls, and sets effectPhase to 2 on counter 4.
		                    data = new byte[]{6,7,7,7,8,9};
		                    drawPiece(effectData[0], effectData[1], data[effectData[2] / 2], flip, effectData[1] + 30);
		                    if (effectData[2] == 4) { TileMapView.effectPhase = 2; }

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

		                    if (effectData[2] == 5) { TileMapView.effectPhase = 2; }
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
                            if (effectData[2] == 5) flagsSpreadY = player.posY - effectData[1] - 25;
                            baseY = effectData[2] < 5 ? effectData[2] * 20 : flagsSpreadY;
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
                            animationDone = true;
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
}
