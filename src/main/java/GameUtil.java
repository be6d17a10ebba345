/*
 * Shared game helpers: an image cache filled on demand by index into imageNames, loaders for
 * packed classpath resources, collision tests on boxes whose y value is the bottom edge, and a
 * deferred draw queue kept in parallel per-slot arrays. The pack loaders undo a per-file byte
 * shift that depends on the entry count. The indexed loaders read an offset table and then skip
 * forward to a single entry. Drawing helpers subtract TileMapView.scrollX and scrollY to turn
 * world positions into screen positions, and they restore a 240 by 320 clip.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameUtil {

	public static final String[] imageNames = { "array1", "attack", "b0", "b2", "b3", "b4", "b5",
			"baoji", "bg1", "bg11111", "bg1222", "bg2", "bg3", "bg4", "bg5", "bg6", "boss2eff0",
			"boss2eff1", "boss2eff2", "boss2eff3", "boss2eff4", "boss2eff5", "boss2eff6", "boss2eff7",
			"boss3eff0", "boss3eff1", "boss3eff2", "boss4eff0", "boss4eff1", "boss4eff2", "boss4eff3",
			"boss4eff5", "boss5eff0", "boss5eff1", "boss5eff2", "boss5eff3", "bosshp", "box", "box00",
			"box01", "box1", "box2", "box3", "chongwu", "chongwu1", "chongwu2", "chongwu3", "chongwu4",
			"chuan", "chuxian", "cp", "dis", "e0", "e10", "e11", "e2", "e2eff", "e4", "e5", "e6",
			"e7", "e8", "e9", "eff10", "eff13", "eff2", "eff3", "eff4", "eff6", "eff8", "eff9", "enemyhp",
			"fireflies", "font1", "fuhao", "gamemap", "gamemap1", "gamemap2", "gamemap3", "gamemap4",
			"gamemap5", "gamemapicon", "gold", "hanzi", "hunluan", "interface", "item", "item1",
			"item3", "key", "leaves", "ling", "load1", "load2", "load4", "load5", "map1", "map2",
			"map3", "map4", "map5", "map6", "mapicon", "mapicon2", "menu1", "menu10", "menu11",
			"menu12", "menu13", "menu14", "menu15", "menu16", "menu2", "menu20", "menu21", "menu22",
			"menu23", "menu24", "menu25", "menu26", "menu27", "menu3", "menu4", "menu5", "menu6",
			"menu7", "menu70", "menu8", "menu9", "money", "music", "npc0", "npc1", "npc2", "npc3",
			"npc4", "npc5", "npc6", "npc7", "npc8", "number1", "number2", "number3", "number4",
			"number5", "number6", "number7", "number8", "number9", "open1", "open11", "open12", "open13",
			"open14", "open15", "open16", "open17", "open18", "open2", "open3", "open4", "open5", "open7",
			"open8", "open9", "r0", "r1", "road1", "road1111", "road2", "road22221", "road4", "road5",
			"road6", "road7", "road8", "s1", "s10", "s11", "s12", "s13", "s14", "s15", "s16", "s17",
			"s18", "s19", "s2", "s20", "s26", "s3", "s30", "s31", "s32", "s33", "s34", "s35", "s36",
			"s37", "s38", "s4", "s40", "s41", "s42", "s43", "s44", "s45", "s46", "s47", "s48", "s49",
			"s5", "s53", "s54", "s55", "s56", "s57", "s58", "s59", "s6", "s60", "s61", "s7", "s8", "s9",
			"skill1", "skill10", "skill11", "skill12", "skill13", "skill14", "skill15", "skill16",
			"skill17", "skill18", "skill2", "skill3", "skill4", "skill5", "skill6", "skill7", "skill8",
			"skill9", "skillts", "startmenubg3", "talk1", "talk2", "talk3", "talk4", "up", "up2", "up3",
			"weapons", "zhongdu", "zhuoshao" };

	public final static int TILE_ROWS = 20;
	public final static int FRAME_DELAY = 10;
	public final static int SPRITE_PADDING = 15;
	public final static int MAP_HEIGHT = 300;

	public final static int ITEM_SIZE = 20;
	public final static int ENEMY_SIZE = 36;
	public final static int HERO_SIZE = 20;
	public final static int BOSS_SIZE = 36;

	public final static int MENU_WIDTH = 40;
	public final static int MAX_LEVEL = 17;
	public final static int SMALL_STEP = 3;
	public final static int ICON_SIZE = 33;
	public final static int BAR_HEIGHT = 24;
	public final static int ANIM_STEPS = 10;
	public final static int LINE_HEIGHT = 6;

	// --- Image cache ---
	public static Image[] imageCache = new Image[255];

	public static final byte STATE_NONE = 0;
	public static final byte STATE_FIRST = 1;
	public static final byte STATE_SECOND = 2;
	public static final byte STATE_THIRD = 3;
	public static final int STATE_KIND_FOUR = 4;
	public static final int STATE_KIND_FIVE = 5;
	public static final int STATE_KIND_SIX = 6;
	public static final int STATE_KIND_SEVEN = 7;

	public static final byte ACTION_IDLE = 0;
	public static final byte ACTION_WALK = 1;
	public static final byte ACTION_RUN = 2;
	public static final byte ACTION_JUMP = 3;
	public static final byte ACTION_ATTACK = 4;
	public static final byte ACTION_HURT = 5;
	public static final byte ACTION_DIE = 6;
	public static final byte ACTION_SKILL = 7;
	public static final byte ACTION_CAST = 8;

	static int[] indexBuffer = null;
	static int[][] indexTables = new int[10][];
	static int[] indexTableIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	/**
	 * Widens the actor's box by both reach values and moves its left edge back by reachRight when
	 * facing left, otherwise by reachLeft. For example, posX 100, width 20, reachLeft 5,
	 * reachRight 15 and facing left gives checkX 85 and checkWidth 40, so x spans 85 to 125. The
	 * actor's bottom edge is lowered by Enemy.groundOffset before the bottom-edge overlap test.
	 */
	public static boolean collidesFacing(ActionCodes actor, int entityX, int entityY, int entityWidth,
			int entityHeight) {
		int reachX = actor.faceLeft ? -actor.reachRight : -actor.reachLeft;
		int checkX = actor.posX + reachX;
		int checkWidth = actor.width + actor.reachRight + actor.reachLeft;
		return rectsOverlapOffset(checkX, actor.posY + Enemy.groundOffset, checkWidth,
				actor.height, entityX, entityY, entityWidth, entityHeight);
	}

	/**
	 * Tests the actor's own box, with its bottom edge lowered by Enemy.groundOffset, against the
	 * entity box. Both y values are bottom edges, as rectsOverlapOffset expects.
	 */
	public static boolean collides(ActionCodes actor, int entityX, int entityY, int entityWidth,
			int entityHeight) {
		return rectsOverlapOffset(actor.posX, actor.posY + Enemy.groundOffset, actor.width,
				actor.height, entityX, entityY, entityWidth, entityHeight);
	}

	/**
	 * Same test for two raw boxes. Only the source bottom edge is lowered by Enemy.groundOffset.
	 */
	public static boolean collidesRect(int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY,
			int dstWidth, int dstHeight) {
		return rectsOverlapOffset(srcX, srcY + Enemy.groundOffset, srcWidth, srcHeight, dstX, dstY, dstWidth,
				dstHeight);
	}

	/**
	 * Because y marks the bottom edge, halving the height keeps only the lower half of the actor's
	 * box. The entity box is also moved right by the actor's width before the test.
	 */
	public static boolean collidesHalfHeight(ActionCodes actor, int entityX, int entityY, int entityWidth,
			int entityHeight) {
		return rectsOverlapOffset(actor.posX, actor.posY + Enemy.groundOffset, actor.width,
				actor.height / 2, entityX + actor.width, entityY, entityWidth, entityHeight);
	}

	/**
	 * Forwards fixed parameters to RenderUtil.enqueueRect with kind 2. Only position, size and
	 * colorId come from the caller.
	 */
	public static void drawEffect(int screenX, int screenY, int width, int height, int colorId) {
		int drawX = screenX;
		int drawY = screenY;
		int effectWidth = width;
		int effectHeight = height;
		int anim = 0;
		int animEnd = 360;
		boolean isPlay = true;

		int loop = 36;
		int colorNum = 3881787;

		RenderUtil.enqueueRect((byte) 2, drawX, drawY, effectWidth, effectHeight, anim, animEnd,
				isPlay, loop, colorNum, colorId);
	}

	/**
	 * Loads an image on first request and keeps it in imageCache. If loadImage fails, the slot
	 * stays null, so the next call tries the load again. index must be valid for both imageNames
	 * and the 255-slot cache.
	 */
	public static Image getImage(int index) {
		Image image = imageCache[index];
		if (image == null) {
			imageCache[index] = loadImage(imageNames[index]);
			image = imageCache[index];
		}
		return image;
	}

	/**
	 * Reads a whole pack: a short entry count, then for each entry an unsigned short length
	 * followed by that many bytes. If an IOException occurs, it returns null when nothing has been
	 * read yet, or the partly filled array.
	 */
	public static final byte[][] loadResourcePack(String packName) {
		byte[][] allResults = (byte[][]) null;
		try {
			DataInputStream in = new DataInputStream("".getClass()
					.getResourceAsStream(new StringBuffer().append("/").append(packName).toString()));
			int count = in.readShort();
			allResults = new byte[count][];
			// every entry byte is stored shifted up by (count * 2 + 1)
			int xor = (count << 1) + 1;
			for (int i = 0; i < count; i++) {
				// Lengths are stored as 16-bit values, so 0xFFFF must read as 65535 and not as -1.
				int len = toUnsigned(in.readShort());
				allResults[i] = new byte[len];
				in.readFully(allResults[i]);
				for (int j = len - 1; j >= 0; j--) {
					// The subtraction wraps through the byte cast. With count 3 the shift is 7, so
					// a stored 0x0A becomes 0x03 and a stored 0x02 becomes 0xFB.
					allResults[i][j] = (byte) (allResults[i][j] - xor);
				}
			}
			in.close();
		} catch (IOException e) {
		}
		return allResults;
	}

	/**
	 * Walks the same layout as loadResourcePack but decodes only entryIndex and skips every other
	 * entry's bytes. It keeps reading headers up to count, even past the wanted entry. The result
	 * is null if entryIndex is not below count or if reading fails.
	 */
	public static final byte[] loadPackEntry(String packName, int entryIndex) {
		byte[] entryData = (byte[]) null;
		try {
			DataInputStream in = new DataInputStream("".getClass()
					.getResourceAsStream(new StringBuffer().append("/").append(packName).toString()));
			int count = in.readShort();
			int xor = (count << 1) + 1;
			for (int i = 0; i < count; i++) {
				int len = toUnsigned(in.readShort());
				if (i == entryIndex) {
					entryData = new byte[len];
					in.readFully(entryData);
					for (int j = len - 1; j >= 0; j--) {
						entryData[j] = (byte) (entryData[j] - xor);
					}
				} else {
					skipFully(in, len);
				}
			}
			in.close();
		} catch (IOException e) {
			System.out.println(new StringBuffer().append("openPack_2:").append(packName).toString());
		}
		return entryData;
	}

	/**
	 * InputStream.skip may skip fewer bytes than asked, or none. The loop repeats until n bytes
	 * are consumed.
	 */
	private static void skipFully(InputStream in, long n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			// When skip makes no progress, one byte is read instead. This tells a stalled stream
			// apart from end of stream, and end of stream raises IOException.
			if (skipped <= 0) {
				if (in.read() < 0) {
					throw new IOException();
				}
				skipped = 1;
			}
			n -= skipped;
		}
	}

	/**
	 * Reinterprets a 16-bit value as unsigned. For example, -1 becomes 65535 and -32768 becomes
	 * 32768, while non-negative values are returned unchanged.
	 */
	public static int toUnsigned(short value) {
		int result = value;
		if (value < 0) {
			result += 65536;
		}
		return result;
	}

	/**
	 * Combines two bytes in big-endian order, high byte first.
	 */
	public static final short readShort(InputStream in) throws Exception {
		return (short) (in.read() << 8 | in.read());
	}

	/**
	 * Transform 2 is Sprite.TRANS_MIRROR, a left-right mirror of the whole image.
	 */
	public static Image mirrorImage(Image src) {
		return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), 2);
	}

	/**
	 * Transform 1 is Sprite.TRANS_MIRROR_ROT180, which turns the image upside down.
	 */
	public static Image flipImageVertical(Image src) {
		return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), 1);
	}

	/**
	 * Transform 3 is Sprite.TRANS_ROT180.
	 */
	public static Image rotateImage(Image src) {
		return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), 3);
	}

	/**
	 * Same decoding as loadResourcePack, but the stream always opens /map.pak, whatever packName
	 * is given.
	 */
	public static final byte[][] loadMapPack(String packName) {
		byte[][] pieces = (byte[][]) null;
		try {
			DataInputStream in = new DataInputStream("".getClass().getResourceAsStream("/map.pak"));
			int count = in.readShort();
			pieces = new byte[count][];
			int xor = (count << 1) + 1;
			for (int i = 0; i < count; i++) {
				int len = toUnsigned(in.readShort());
				pieces[i] = new byte[len];
				in.readFully(pieces[i]);
				for (int j = len - 1; j >= 0; j--) {
					pieces[i][j] = (byte) (pieces[i][j] - xor);
				}
			}
			in.close();
		} catch (IOException e) {
		}
		return pieces;
	}

	public static Image createBlankImage(int width, int height) {
		Image image = Image.createImage(width, height);
		return image;
	}

	/**
	 * Looks up /images/<fileName>.png. On failure it prints the name and stack trace and returns
	 * null.
	 */
	public static Image loadImage(String fileName) {
		Image image = null;
		try {
			image = Image
					.createImage(new StringBuffer().append("/images/").append(fileName).append(".png").toString());
		} catch (Exception e) {
			System.out.println(new StringBuffer().append("imgName=").append(fileName).toString());
			e.printStackTrace();
		}
		return image;
	}

	public static void unloadImage(int index) {
		imageCache[index] = null;
	}

	/**
	 * Drops every cached reference so that the images can be reclaimed, then asks for a garbage
	 * collection. Later getImage calls reload images on demand.
	 */
	public static void clearCache() {
		for (int i = 0; i < imageCache.length; i++) {
			unloadImage(i);
		}
		System.gc();
	}

	public static void drawImageRegion(Graphics graphics, int imageId, int destX, int destY, int srcX, int srcY,
			int width, int height, int anchor, int rotation) {
		Image image = null;
		try {
			image = getImage(imageId);
		} catch (Exception e) {
			System.out.println(new StringBuffer().append("index:").append(imageId).toString());
		}
		int transform = Sprite.TRANS_NONE;
		// Maps rotation codes 0 to 7 onto Sprite transforms. Any other code draws untransformed.
		switch (rotation) {
		case 0:
			transform = Sprite.TRANS_NONE;
			break;
		case 1:
			transform = Sprite.TRANS_MIRROR;
			break;
		case 2:
			transform = Sprite.TRANS_MIRROR_ROT180;
			break;
		case 3:
			transform = Sprite.TRANS_ROT180;
			break;
		case 4:
			transform = Sprite.TRANS_ROT90;
			break;
		case 5:
			transform = Sprite.TRANS_MIRROR_ROT270;
			break;
		case 6:
			transform = Sprite.TRANS_MIRROR_ROT90;
			break;
		case 7:
			transform = Sprite.TRANS_ROT270;
			break;
		}
		// Clamps the source region to the image. For example, an image 100 wide with srcX 80 and
		// width 40 gives width 20.
		if (srcX + width >= image.getWidth()) {
			width = image.getWidth() - srcX;
		}
		if (srcY + height >= image.getHeight()) {
			height = image.getHeight() - srcY;
		}
		// After clamping, a region that is empty or starts at a negative source offset is skipped
		// instead of passed to drawRegion.
		if (width <= 0 || height <= 0 || srcX < 0 || srcY < 0) {
			return;
		}
		graphics.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, anchor);
	}

	/**
	 * Culls against a 240 by 320 screen after subtracting the scroll offset. The anchor decides
	 * which edge y refers to.
	 */
	public final static boolean isOnScreen(int x, int y, int width, int height, int anchor) {
		switch (anchor) {
		// Anchor 20 is Graphics.TOP | LEFT. The box is visible if any part of it lies inside the
		// screen.
		case 20:
			if (x - TileMapView.scrollX > -width && x - TileMapView.scrollX < 240
					&& y - TileMapView.scrollY > -height && y - TileMapView.scrollY < 320) {
				return true;
			}
			break;
		// Anchor 36 is Graphics.BOTTOM | LEFT, so y is the bottom edge. The box counts as visible
		// while that edge is below the screen top and less than its height below the screen
		// bottom.
		case 36:
			if (x - TileMapView.scrollX > -width && x - TileMapView.scrollX < 240 && y - TileMapView.scrollY > 0
					&& y - TileMapView.scrollY < 320 + height) {
				return true;
			}
			break;
		// Any other anchor is never culled.
		default:
			return true;
		}
		return false;
	}

	// y1 and y2 are bottom edges; each box extends upward by its height
	public static boolean rectsOverlapOffset(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
			int h2) {
		int offsetY1 = y1 - h1;
		int offsetY2 = y2 - h2;
		// Edges that only touch count as overlapping because the tests use <=. For example, a box
		// with bottom 50 and height 20 spans 30 to 50, and one with bottom 35 and height 5 spans
		// 30 to 35, so they overlap.
		return x1 <= x2 + w2 && x2 <= x1 + w1 && offsetY1 <= offsetY2 + h2 && offsetY2 <= offsetY1 + h1;
	}

	/**
	 * Top-left variant: y values are top edges, and touching edges count as overlap.
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
	}

	/**
	 * Inclusive on all four edges, so a point on the right or bottom border is inside.
	 */
	public static boolean pointInRect(int px, int py, int rx, int ry, int rw, int rh) {
		if (px < rx || px > rx + rw || py < ry || py > ry + rh) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike collides, neither box is shifted by Enemy.groundOffset.
	 */
	public static boolean spritesOverlap(ActionCodes a, ActionCodes b) {
		return rectsOverlapOffset(a.posX, a.posY, a.width, a.height, b.posX, b.posY,
				b.width, b.height);
	}

	public static void drawString(Graphics g, String text, int x, int y, int anchor, int color) {
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Has an empty body, so calls draw nothing.
	 */
	static void drawPlaceholder(Graphics graphics, int x, int y, int width, int height, int anchor,
			int color) {
	}

	public final static byte CODE_15 = 15;
	public final static byte CODE_14 = 14;
	public final static byte CODE_13 = 13;
	public final static byte CODE_12 = 12;
	public final static byte CODE_11 = 11;
	public final static byte CODE_10 = 10;
	public final static byte CODE_9 = 9;
	public final static byte CODE_8 = 8;
	public final static byte CODE_7 = 7;
	public final static byte CODE_6 = 6;
	public final static byte CODE_5 = 5;
	public final static byte CODE_4 = 4;
	public final static byte CODE_3 = 3;
	public final static byte CODE_2 = 2;
	public final static byte CODE_1 = 1;
	public final static byte CODE_0 = 0;
	public final static int MAX_ENTITIES = 800;

	// per-slot draw queue data
	static int currentCount = 0;
	public static int[] queueOrder = new int[800];
	public static short queueSize = 0;
	public static short[] slotDepth = new short[800];
	/**
	 * Every slot array is indexed by the same draw index. drawQueued reads slotShape to choose the
	 * primitive, slotColor as the anchor for text and images, and slotFillColor as the colour.
	 */
	static short[] slotX = new short[800];
	static short[] slotY = new short[800];
	static short[] slotWidth = new short[800];
	static short[] slotHeight = new short[800];
	static short[] slotLeft = new short[800];
	static short[] slotTop = new short[800];
	static short[] slotRight = new short[800];
	static short[] slotBottom = new short[800];
	static short[] slotArcStart = new short[800];
	static short[] slotArcSweep = new short[800];
	static short[] slotExtra = new short[800];
	static short[] slotTextId = new short[800];
	static int[] slotColor = new int[800];
	static byte[] slotAlign = new byte[800];
	static boolean[] slotFilled = new boolean[800];
	static int[] slotFillColor = new int[800];
	static String[] slotText = new String[800];
	static short[] slotShape = new short[800];

	/**
	 * Draws one queued slot at its world position minus the scroll offset. Shape 0 is a round
	 * rect, 1 a rect, 2 an arc, 3 a line, 4 text, 5 an image region, 7 clipped text and 8 a
	 * clipped image region. Any other shape draws nothing.
	 */
	public static void drawQueued(Graphics graphics, int drawIndex) {
		int offX = slotLeft[drawIndex] - TileMapView.scrollX;
		int offY = slotTop[drawIndex] - TileMapView.scrollY;
		switch (slotShape[drawIndex]) {
		case 0:
			// If the stored anchor is not TOP | LEFT, y is treated as a bottom edge and moved up
			// by the height in slotBottom. The same rule applies to shapes 1 and 2.
			if (slotColor[drawIndex] != (Graphics.TOP | Graphics.LEFT)) {
				offY -= slotBottom[drawIndex];
			}
			graphics.setColor(slotFillColor[drawIndex]);
			if (slotFilled[drawIndex]) {
				graphics.fillRoundRect(offX, offY, slotRight[drawIndex], slotBottom[drawIndex],
						slotArcStart[drawIndex], slotArcSweep[drawIndex]);
			} else {
				graphics.drawRoundRect(offX, offY, slotRight[drawIndex], slotBottom[drawIndex],
						slotArcStart[drawIndex], slotArcSweep[drawIndex]);
			}
			break;
		case 1:
			if (slotColor[drawIndex] != (Graphics.TOP | Graphics.LEFT)) {
				offY -= slotBottom[drawIndex];
			}
			graphics.setColor(slotFillColor[drawIndex]);
			if (slotFilled[drawIndex]) {
				graphics.fillRect(offX, offY, slotRight[drawIndex], slotBottom[drawIndex]);
			} else {
				graphics.drawRect(offX, offY, slotRight[drawIndex], slotBottom[drawIndex]);
			}
			break;
		case 2:
			if (slotColor[drawIndex] != (Graphics.TOP | Graphics.LEFT)) {
				offY -= slotBottom[drawIndex];
			}
			graphics.setColor(slotFillColor[drawIndex]);
			if (slotFilled[drawIndex]) {
				graphics.fillArc(offX, offY, slotRight[drawIndex], slotBottom[drawIndex],
						slotArcStart[drawIndex], slotArcSweep[drawIndex]);
			} else {
				graphics.drawArc(offX, offY, slotRight[drawIndex], slotBottom[drawIndex],
						slotArcStart[drawIndex], slotArcSweep[drawIndex]);
			}
			break;
		case 3:
			graphics.setColor(slotFillColor[drawIndex]);
			// Lines use the stored coordinates directly, with no scroll subtraction.
			graphics.drawLine(slotLeft[drawIndex], slotTop[drawIndex], slotRight[drawIndex],
					slotBottom[drawIndex]);
			break;
		case 4:
			drawString(graphics, slotText[drawIndex], offX, offY, slotColor[drawIndex],
					slotFillColor[drawIndex]);
			// The slot's string reference is cleared once drawn, so a slot draws its text once
			// until it is filled again.
			slotText[drawIndex] = null;
			break;
		case 5:
			drawImageRegion(graphics, slotTextId[drawIndex], offX, offY, slotX[drawIndex],
					slotY[drawIndex], slotWidth[drawIndex], slotHeight[drawIndex], slotColor[drawIndex],
					slotAlign[drawIndex]);
			break;
		case 7:
			// The clip rectangle is in world coordinates and is scrolled like the text. The full
			// screen clip is restored afterwards.
			graphics.setClip(slotX[drawIndex] - TileMapView.scrollX, slotY[drawIndex] - TileMapView.scrollY,
					slotWidth[drawIndex], slotHeight[drawIndex]);
			graphics.setColor(slotFillColor[drawIndex]);
			graphics.drawString(slotText[drawIndex], offX, offY, slotColor[drawIndex]);
			slotText[drawIndex] = null;
			graphics.setClip(0, 0, 240, 320);
			break;
		case 8:
			// Unlike shape 7, this clip comes from the right, bottom and arc fields and is used as
			// screen coordinates without scrolling.
			graphics.setClip(slotRight[drawIndex], slotBottom[drawIndex], slotArcStart[drawIndex],
					slotArcSweep[drawIndex]);
			drawImageRegion(graphics, slotTextId[drawIndex], offX, offY, slotX[drawIndex],
					slotY[drawIndex], slotWidth[drawIndex], slotHeight[drawIndex], slotColor[drawIndex],
					slotAlign[drawIndex]);
			graphics.setClip(0, 0, 240, 320);
			break;
		}
	}

	/**
	 * Tests bit bitIndex counted from the least significant bit. For example, value 5 (binary 101)
	 * gives true for bits 0 and 2.
	 */
	public static boolean isBitSet(short value, byte bitIndex) {
		return (value >> bitIndex & 1) == 1;
	}

	/**
	 * Reads one entry from a map file at the given resource path, used as given. Any exception,
	 * including a bad index, returns null.
	 */
	public static byte[] loadMapTile(String packName, int index) {
		InputStream in = "".getClass().getResourceAsStream(packName);
		int mapIndexCount = 0;
		int mapIndex = 0;
		int[] mapIndexArray = (int[]) null;
		try {
			// The first big-endian short must equal 'B'; otherwise the file is rejected.
			char ch = (char) readShort(in);
			if (ch != 'B') {
				System.out.println("map file format error");
				return null;
			}
			int count = readShort(in);
			short[] mapIndexs = new short[count * 2];
			for (int i = 0; i < count; i++) {
				mapIndexs[i * 2] = readShort(in);
				// Each table row is stored as start and end offsets and is kept here as start and
				// length. For example, 10 and 30 become 10 and 20.
				mapIndexs[i * 2 + 1] = (short) (readShort(in) - mapIndexs[i * 2]);
			}
			int start = toUnsigned(mapIndexs[index * 2]);
			int len = toUnsigned(mapIndexs[index * 2 + 1]);
			byte[] buf = new byte[len];
			// The start offset is counted from the end of the index table, because the stream is
			// already positioned there.
			skipFully(in, start);
			new DataInputStream(in).readFully(buf, 0, len);
			in.close();
			return buf;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads entry index from /i.pak. After a skipped leading short and a short entry count, the
	 * file holds count pairs of int start and end offsets counted from the end of that table.
	 */
	public static byte[] loadPackedResource(int index) {
		InputStream in = "".getClass().getResourceAsStream("/i.pak");
		byte[] buffer = (byte[]) null;
		DataInputStream dis = new DataInputStream(in);
		try {
			dis.readShort();
			int[] oneArray = new int[dis.readShort() * 2];
			for (int i = 0; i < oneArray.length; i++) {
				oneArray[i] = dis.readInt();
			}
			int start = oneArray[index * 2];
			// For example, a pair of 40 and 100 gives 60 bytes read after skipping 40.
			int bytesToRead = oneArray[index * 2 + 1] - start;
			buffer = new byte[bytesToRead];
			skipFully(dis, start);
			dis.readFully(buffer, 0, bytesToRead);
			in.close();
			dis.close();
		} catch (Exception e) {
			System.out.println("e:");
			e.printStackTrace();
		}
		return buffer;
	}
}
