// 角色基类
public abstract class Entity
{
	//一些角色常量/状态常量
    public static final byte KIND_0 = 0;
    /**
     * Kind codes are bytes and the numbering has gaps (16, 26, 27, 33, 34, 41, 47 to 50, 58 to 62,
     * 65), so code must not treat them as one contiguous range.
     */
    public static final byte KIND_1 = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;
    public static final byte KIND_4 = 4;
    public static final byte KIND_5 = 5;
    public static final byte KIND_6 = 6;
    public static final byte KIND_7 = 7;
    public static final byte KIND_8 = 8;
    public static final byte KIND_9 = 9;
    public static final byte KIND_10 = 10;
    public static final byte KIND_11 = 11;
    public static final byte KIND_12 = 12;
    public static final byte KIND_13 = 13;
    public static final byte KIND_14 = 14;
    public static final byte KIND_15 = 15;
    /**
     * Written in hex, but 0x11 is 17, the same as the name.
     */
    public static final byte KIND_17 = 0x11;
    public static final byte KIND_18 = 18;
    public static final byte KIND_19 = 19;
    public static final byte KIND_20 = 20;
    public static final byte KIND_21 = 21;
    public static final byte KIND_22 = 22;
    public static final byte KIND_23 = 23;
    public static final byte KIND_24 = 24;
    public static final byte KIND_25 = 25;
    public static final byte KIND_28 = 28;
    public static final byte KIND_29 = 29;
    public static final byte KIND_30 = 30;
    public static final byte KIND_31 = 31;
    public static final byte KIND_32 = 32;
    public static final byte KIND_35 = 35;
    public static final byte KIND_36 = 36;
    public static final byte KIND_37 = 37;
    public static final byte KIND_38 = 38;
    public static final byte KIND_39 = 39;
    public static final byte KIND_40 = 40;
    /**
     * KIND_45A and KIND_45B both hold 45, so comparisons cannot tell them apart and the two cannot
     * both be case labels in one switch.
     */
    public static final byte KIND_45A = 45;
    public static final byte KIND_42 = 42;
    public static final byte KIND_43 = 43;
    public static final byte KIND_44 = 44;
    public static final byte KIND_45B = 45;
    public static final byte KIND_46 = 46;
    public static final byte KIND_51 = 51;
    public static final byte KIND_52 = 52;
    public static final byte KIND_53 = 53;
    public static final byte KIND_54 = 54;
    public static final byte KIND_55 = 55;
    public static final byte KIND_56 = 56;
    public static final byte KIND_57 = 57;
    public static final byte KIND_63 = 63;
    public static final byte KIND_64 = 64;
    public static final byte KIND_66 = 66;
    /**
     * 0x43 is 67, matching the name.
     */
    public static final byte KIND_67 = 0x43;
    
    /**
     * A byte, like the KIND_ constants, so any of them can be stored here without a cast.
     */
    public byte actorType;
    //角色的地图部分坐标（x,y）
    public int posX;
    /**
     * Plain ints with no range check in this class; whatever writes them keeps them in bounds.
     */
    public int posY;
    
    public int velocity;
    public int stepCounter;
    public int energy;
    public int power;
    public int score;
    public int hitX;
    public int hitY;
    public int animFrame;
    public int animSpeed;
    public int attackTimer;
    public int hitboxSize;
    public int jumpTimer;
    /**
     * scale is the only field with a starting value; every other field starts at 0 or false until
     * something assigns it.
     */
    public int scale = 1;
    public int armor;
    public int ammo;
    public int rank;
    public int kills;
    public int bonus;
    public int rewardPoints;
    public int stage;
    public int shield;
    public int stateTimer;
    public int moveState;
    public int comboCount;
    public int maxHealth;
    public int ammoMax;
    public int hurtTimer;
    public int invulnTimer;
    public int targetIndex;
    public boolean facingLeft;
    public int gravityValue;
    public int spawnDelay;
    public int respawnTimer;
    /**
     * frameIndex, spriteId and lifeTicks are shorts and mode is a byte, so a value outside
     * -32768..32767 or -128..127 wraps when stored with a cast.
     */
    public short frameIndex;
    public int layer;
    public short spriteId;
    public short lifeTicks;
    public byte mode;
}
