/**
 * Defines byte action codes together with the public mutable state carried by each instance of a
 * concrete subclass, plus Chinese text labels looked up by code. The class is abstract, so these
 * fields exist only on subclass objects. No methods are shown, so other code reads and writes the
 * fields directly.
 */
public abstract class ActionCodes {
	/**
	 * Each constant is a byte equal to its name suffix, so it can be assigned to stateCode or
	 * nextState without a cast. Codes 16, 26, 27, 33, 34, 41 and 47 to 50 have no constant here.
	 */
	public static final byte ACTION_0 = 0;
	public static final byte ACTION_1 = 1;
	public static final byte ACTION_2 = 2;
	public static final byte ACTION_3 = 3;
	public static final byte ACTION_4 = 4;
	public static final byte ACTION_5 = 5;
	public static final byte ACTION_6 = 6;
	public static final byte ACTION_7 = 7;
	public static final byte ACTION_8 = 8;
	public static final byte ACTION_9 = 9;
	public static final byte ACTION_10 = 10;
	public static final byte ACTION_11 = 11;
	public static final byte ACTION_12 = 12;
	public static final byte ACTION_13 = 13;
	public static final byte ACTION_14 = 14;
	public static final byte ACTION_15 = 15;
	public static final byte ACTION_17 = 17;
	public static final byte ACTION_18 = 18;
	public static final byte ACTION_19 = 19;
	public static final byte ACTION_20 = 20;
	public static final byte ACTION_21 = 21;
	public static final byte ACTION_22 = 22;
	public static final byte ACTION_23 = 23;
	public static final byte ACTION_24 = 24;
	public static final byte ACTION_25 = 25;
	public static final byte ACTION_28 = 28;
	public static final byte ACTION_29 = 29;
	public static final byte ACTION_30 = 30;
	public static final byte ACTION_31 = 31;
	public static final byte ACTION_32 = 32;
	public static final byte ACTION_35 = 35;
	public static final byte ACTION_36 = 36;
	public static final byte ACTION_37 = 37;
	public static final byte ACTION_38 = 38;
	public static final byte ACTION_39 = 39;
	public static final byte ACTION_40 = 40;
	/**
	 * ACTION_45 and ACTION_45_B hold the same value, 45. Only one of them may label a case in a
	 * given switch, and a state set through either name compares equal to both.
	 */
	public static final byte ACTION_45 = 45;
	public static final byte ACTION_42 = 42;
	public static final byte ACTION_43 = 43;
	public static final byte ACTION_44 = 44;
	public static final byte ACTION_45_B = 45;
	public static final byte ACTION_46 = 46;
	public static final byte ACTION_51 = 51;
	public static final byte ACTION_52 = 52;
	public static final byte ACTION_53 = 53;
	public static final byte ACTION_54 = 54;
	public static final byte ACTION_55 = 55;
	public static final byte ACTION_56 = 56;
	public static final byte ACTION_57 = 57;
	public static final byte ACTION_58 = 58;
	public static final byte ACTION_59 = 59;
	public static final byte ACTION_60 = 60;
	public static final byte ACTION_61 = 61;
	public static final byte ACTION_62 = 62;
	public static final byte ACTION_63 = 63;
	public static final byte ACTION_64 = 64;
	public static final byte ACTION_65 = 65;
	public static final byte ACTION_66 = 66;
	public static final byte ACTION_67 = 67;
	/**
	 * Both are bytes, the same type as the ACTION constants, so an action code is stored here
	 * without widening or casting.
	 */
	public byte stateCode;
	public byte nextState;
	public int posX;
	public int posY;
	public int respawnX;
	public int respawnY;
	public int width;
	public int height;
	public int moveDir;
	public int drawX;
	public int drawY;
	public int reachLeft;
	public int reachRight;
	public int offsetX;
	public int hitHeight;
	public int offsetY;
	/**
	 * Starts at 1, while every other numeric field here starts at Java's default of 0 and faceLeft
	 * starts at false.
	 */
	public int difficultyLevel = 1;
	public int health;
	public int maxHealth;
	public int energy;
	public int maxEnergy;
	public int attackDamage;
	public int stepCount;
	public int defense;
	public int shakeChance;
	public int verticalDrift;
	public int attackType;
	public int dmgA;
	public int dmgB;
	public int flagE;
	public int flagJ;
	public int soulExp;
	public int visibleTimer;
	public boolean faceLeft;
	public int stateAnimIndex;
	public int animTick;
	public int cCountdown;
	/**
	 * startX and spawnAnchor are short, limited to -32768..32767, while startY is int. Storing an
	 * int coordinate into startX needs a cast that keeps only the low 16 bits, so 40000 becomes
	 * -25536.
	 */
	public short startX;
	public int startY;
	public short spawnAnchor;
	public short kind;
	public byte direction;
	/**
	 * Holds 64 labels at indices 0 to 63 and is read by action code, so any code used as an index
	 * must stay in that range. Some labels repeat; indices 4 and 5, for example, share one text.
	 */
	public static final String[] actionNames = { "向左站立", "向右站立", "向上站立", "向下站立", "蹲", "蹲", "跳起", "蹲下", "死亡", "暂停", "攻击",
			"连招2", "技能1", "技能2", "变身", "状态15", "状态16", "被攻击", "升级", "消失", "连招2", "移动", "向上移动", "移屏", "准备攻击", "上跳攻击",
			"状态27", "状态28", "二段跳", "二段蹲", "狼人撞人前先跑点", "运行", "移动攻击", "状态34", "消失", "出现", "击倒", "孔雀防御", "落地缓冲",
			"击退", "无敌", "暴击", "升级", "浮空", "浮空结束", "倒地", "状态46", "状态47", "状态48", "状态49", "状态50", "状态51", "状态52",
			"状态53", "状态54", "状态55", "状态56", "状态57", "宠物1技能", "停止", "敌人未出现", "出现中", "连续攻击", "连续攻击1" };
	/**
	 * Its four entries equal the first four of actionNames, so directionNames[i] and
	 * actionNames[i] give the same text for i from 0 to 3.
	 */
	public static final String[] directionNames = { "向左站立", "向右站立", "向上站立", "向下站立" };
}
