/**
 * Holds a catalogue of fixed actor placements. Each getLayout method builds a fresh
 * two-dimensional short array, stores it in actorData and returns that same array, so the field
 * always holds whichever layout was built most recently. Many layouts copy player.difficultyLevel
 * into the last column, which reads the static player at the moment of the call, so it must be
 * assigned first. Two layouts position an actor from the map's right edge, computed from
 * TileMapView.mapSize[0] and TileMapView.tileWidth. The class also keeps shared static stage state
 * and several tables of four-int entries.
 */
public final class Game {
    /**
     * Static, so every Game instance shares one view; the layouts never read it and take the map
     * size from TileMapView's static fields instead.
     */
    static TileMapView screen;
    // Each layout row holds x, y, actor type, direction flag and level.
    short actorData[][];
    short npcData[][];
    /**
     * These statics start at 0 and false and are shared by all instances, so a value set through
     * one Game is seen by every other.
     */
    static byte curBossType = 0;
    static int objCount = 0;
    static boolean bossActive = false;
    int cameraOffsetY = -100;
    /**
     * Static and null until assigned. Every layout that fills its last column from
     * player.difficultyLevel dereferences it, so calling one of those while it is null throws
     * NullPointerException.
     */
    static Enemy player;
    boolean gameActive = false;
    boolean bossLiving = true;
    /**
     * Five slots, all zero after construction.
     */
    short[] SCORES = new short[5];
    byte emFrame1;
    byte canTransition;
    byte emFrame2;
    /**
     * Each entry holds four ints, and each entry's first value equals the previous entry's first
     * plus third, so the five sit edge to edge along one axis: 0+6=6, 6+14=20, 20+14=34, 34+10=44.
     * All of them share 0 in the second place and 17 in the fourth. Unlike the other tables, this
     * one is static.
     */
    static int[][] smallRects = {{0, 0, 6, 17}, {6, 0, 14, 17}, {20, 0, 14, 17}, {34, 0, 10, 17}, {44, 0, 10, 17}};
    /**
     * Same edge-to-edge pattern as smallRects: 0+31=31 and 31+30=61, with 20 in the fourth place
     * throughout.
     */
    int[][] mediumRects = {{0, 0, 31, 20}, {31, 0, 30, 20}, {61, 0, 28, 20}};
    /**
     * Here the second entry starts at 16, one past 0+15, which leaves a one-unit gap between the
     * two entries.
     */
    int[][] narrowRects = {{0, 0, 15, 23}, {16, 0, 15, 23}};
    int step = 0;
    public static final byte ID_13 = 13;
    public static final byte ID_21 = 21;
    public static final byte ID_23 = 23;
    public static final byte ID_46 = 46;
    public static final byte ID_47 = 47;
    public static final byte ID_48 = 48;
    public static final byte ID_50 = 50;
    public static final byte ID_60 = 60;
    public static final byte ID_63 = 63;
    public static final byte ID_64 = 64;
    public static final byte ID_70 = 70;
    public static final byte ID_73 = 73;
    public static final byte ID_76 = 76;
    public static final byte ID_84 = 84;
    public static final byte ID_85 = 85;
    public static final byte ID_87 = 87;
    public static final byte ID_88 = 88;
    /**
     * Static stage state starts at index 0, and both arrays start null until assigned. Any reader
     * must therefore handle null here.
     */
    static byte stageIndex = 0;
    static byte[] stageData = null;
    static short[][] savedLayout = null;
    public static int counter = 0;
    int selection = 0;
    int cursor;
    /**
     * Edge to edge again: 0+124=124 and 124+134=258, with 139 in the fourth place of every entry.
     */
    int[][] tallRects = {{0, 0, 124, 139}, {124, 0, 134, 139}, {258, 0, 113, 139}};
    int[] values;
    /**
     * These five entries follow no shared offset; each carries its own four values, and they are
     * not ordered by first value (259, 136, 2, 0, 158).
     */
    int[][] largeRects = {{259, 112, 108, 63}, {136, 107, 117, 74}, {2, 100, 129, 89}, {0, 0, 149, 95}, {158, 0, 147, 100}};
    /**
     * The entries fit a two-by-two arrangement. The second starts at 89, the first entry's third
     * value. The third starts at 77 in the second place, the first entry's fourth value. The
     * fourth starts at 113 and 62, taken from the third entry's third value and the second entry's
     * fourth.
     */
    int[][] blockRects = {{0, 0, 89, 77}, {89, 0, 103, 62}, {0, 77, 113, 84}, {113, 62, 103, 99}};
    int mode;
    boolean waiting = false;
    boolean ready;
    boolean finished = false;
    int elapsed = 0;
    int offsetX = 0;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_5 = 5;
    public static final byte TYPE_8 = 8;
    public static final byte TYPE_9 = 9;

    /**
     * Builds six rows in three columns at x 750, 800 and 850, each column with one actor at y 250
     * and one at y 280. The first column is type 4 and the others type 3, all with flag 1 and
     * level 1. The returned array is the same object now held in actorData, so a change through
     * either reference shows in the other.
     */
    short[][] getLayout1() {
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
    short[][] getLayout2() {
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
     * Same type and flag pattern as getLayout1, shifted left by 250 to columns 500, 550 and 600.
     */
    short[][] getLayout3() {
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
    short[][] getLayout4() {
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
    short[][] getLayout5() {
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
    short[][] getLayout6() {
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
     * Same cells and types as getLayout3, but with the level taken from the player rather than
     * fixed at 1.
     */
    short[][] getLayout7() {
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
     * Like getLayout7, except that the cells at 500,250 and 600,280 are type 8.
     */
    short[][] getLayout8() {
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
     * Identical rows to getLayout7; it also reads the player's level.
     */
    short[][] getLayout9() {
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
    short[][] getLayout10() {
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
    short[][] getLayout11() {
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
     * Two type 11 actors at x 500 and four type 12 at 550 and 600, all with flag 0. getLayout13
     * builds the same rows.
     */
    short[][] getLayout12() {
        actorData = new short[][]{{500, 280, 11, 0, 1},
                {500, 250, 11, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 250, 12, 0, 1},
                {600, 280, 12, 0, 1},
                {600, 250, 12, 0, 1}
        };
        return actorData;
    }

    short[][] getLayout13() {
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
     * 600,280, with type 13 elsewhere beside a type 4 at 500,280. getLayout15 and getLayout16
     * repeat these rows exactly.
     */
    short[][] getLayout14() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 9, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 9, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout15() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 9, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 9, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout16() {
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
     * Same shape as getLayout14 with type 11 in place of type 9. getLayout18, getLayout19 and
     * getLayout29 build identical rows.
     */
    short[][] getLayout17() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout18() {
        actorData = new short[][]{{500, 280, 4, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout19() {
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
     * getLayout21 and getLayout22 repeat it.
     */
    short[][] getLayout20() {
        actorData = new short[][]{{500, 280, 10, 0, (short) player.difficultyLevel},
                {500, 250, 12, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 12, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout21() {
        actorData = new short[][]{{500, 280, 10, 0, (short) player.difficultyLevel},
                {500, 250, 12, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 13, 0, (short) player.difficultyLevel},
                {600, 280, 12, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout22() {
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
     * getLayout24 and getLayout25 match it row for row.
     */
    short[][] getLayout23() {
        actorData = new short[][]{{500, 280, 13, 0, (short) player.difficultyLevel},
                {500, 250, 8, 0, (short) player.difficultyLevel},
                {550, 280, 3, 0, (short) player.difficultyLevel},
                {550, 250, 3, 0, (short) player.difficultyLevel},
                {600, 280, 8, 0, (short) player.difficultyLevel},
                {600, 250, 3, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout24() {
        actorData = new short[][]{{500, 280, 13, 0, (short) player.difficultyLevel},
                {500, 250, 8, 0, (short) player.difficultyLevel},
                {550, 280, 3, 0, (short) player.difficultyLevel},
                {550, 250, 3, 0, (short) player.difficultyLevel},
                {600, 280, 8, 0, (short) player.difficultyLevel},
                {600, 250, 3, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout25() {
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
     * getLayout27 and getLayout28 are identical.
     */
    short[][] getLayout26() {
        actorData = new short[][]{{500, 280, 12, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 7, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 12, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout27() {
        actorData = new short[][]{{500, 280, 12, 0, (short) player.difficultyLevel},
                {500, 250, 11, 0, (short) player.difficultyLevel},
                {550, 280, 7, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 11, 0, (short) player.difficultyLevel},
                {600, 250, 12, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }


    short[][] getLayout28() {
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
     * Rebuilds exactly the rows of getLayout17, reading the player's level again at this call.
     */
    short[][] getLayout29() {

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
     * Keeps getLayout10's type 15 actor and adds a type 19 actor 170 units left of the edge, lower
     * down at y 355. With an 800-unit edge, the two x values are 730 and 630. The same short wrap
     * applies to both rows.
     */
    short[][] getLayout30() {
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
    short[][] getLayout31() {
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
     * Type 7 everywhere except type 13 at 550,280 and 600,250. getLayout33 through getLayout37
     * return the same rows, each as a new array.
     */
    short[][] getLayout32() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout33() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout34() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout35() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout36() {
        actorData = new short[][]{{500, 280, 7, 0, (short) player.difficultyLevel},
                {500, 250, 7, 0, (short) player.difficultyLevel},
                {550, 280, 13, 0, (short) player.difficultyLevel},
                {550, 250, 7, 0, (short) player.difficultyLevel},
                {600, 280, 7, 0, (short) player.difficultyLevel},
                {600, 250, 13, 0, (short) player.difficultyLevel}
        };
        return actorData;
    }

    short[][] getLayout37() {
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
    short[][] getLayout38() {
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
    short[][] getLayout39() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 260, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 260, 8, 0, 1},
                {400, 260, 8, 0, 1},};
        return actorData;
    }

    /**
     * Type 10 at x 500 and at 550,280, with type 8 at 550 and in both x 400 rows. getLayout41 and
     * getLayout42 build the same rows.
     */
    short[][] getLayout40() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 8, 0, 1},
                {400, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getLayout41() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 8, 0, 1},
                {400, 250, 8, 0, 1},};
        return actorData;
    }

    short[][] getLayout42() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 8, 0, 1},
                {400, 250, 8, 0, 1},};
        return actorData;
    }

    /**
     * Same as getLayout40 except that both x 400 rows become type 9. getLayout44 through
     * getLayout46 repeat it.
     */
    short[][] getLayout43() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getLayout44() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getLayout45() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getLayout46() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    /**
     * Like getLayout43, but 550,280 is type 12 instead of 8. getLayout48 through getLayout51 match
     * it.
     */
    short[][] getLayout47() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getLayout48() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getLayout49() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getLayout50() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getLayout51() {
        actorData = new short[][]{{500, 280, 10, 0, 1},
                {500, 280, 10, 0, 1},
                {550, 280, 12, 0, 1},
                {550, 280, 10, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    /**
     * Mixed types 12, 9 and 8 with no type 10, all flag 0 and level 1. getLayout53 returns
     * identical rows.
     */
    short[][] getLayout52() {
        actorData = new short[][]{{500, 280, 12, 0, 1},
                {500, 250, 9, 0, 1},
                {550, 280, 8, 0, 1},
                {550, 250, 12, 0, 1},
                {400, 280, 9, 0, 1},
                {400, 250, 9, 0, 1},};
        return actorData;
    }

    short[][] getLayout53() {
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
    short[][] getLayout54() {
        actorData = new short[][]{{420, 290, 16, 1, 1},
                {400, 250, 8, 1, 1},
                {400, 290, 8, 1, 1},};
        return actorData;
    }

    /**
     * Type 4 at x 500 and type 6 in the other four cells, with a fixed level of 1. getLayout56 and
     * getLayout57 are identical.
     */
    short[][] getLayout55() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 6, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 6, 0, 1}
        };
        return actorData;
    }

    short[][] getLayout56() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 6, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 6, 0, 1}
        };
        return actorData;
    }

    short[][] getLayout57() {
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
     * Like getLayout55, but the y 250 cells at x 550 and 600 become type 12. getLayout59 builds
     * the same rows.
     */
    short[][] getLayout58() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 12, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 12, 0, 1}
        };
        return actorData;
    }

    short[][] getLayout59() {
        actorData = new short[][]{{500, 280, 4, 0, 1},
                {500, 250, 4, 0, 1},
                {550, 280, 6, 0, 1},
                {550, 250, 12, 0, 1},
                {600, 280, 6, 0, 1},
                {600, 250, 12, 0, 1}
        };
        return actorData;
    }

}
