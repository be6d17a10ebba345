// 局部常量
public final class Codes
{
    /**
     * CODE_30A and CODE_30B are equal, since 0x1E is 30, and the three CODE_0 constants are all
     * zero; equal values cannot share one switch.
     */
    public static final int CODE_30A = 30;
    public static final int CODE_30B = 0x1E;
    
    public static final int CODE_0A = 0x0;
    public static final int CODE_0B = 0x0;
    public static final int CODE_0C = 0x0;

    /**
     * Each hex value equals the number in its name, from 1 to 29 with no CODE_4. As compile-time
     * constants they are copied into using classes, which must be recompiled after a change.
     */
    public static final int CODE_1 = 0x1;
    public static final int CODE_2 = 0x2;
    public static final int CODE_3 = 0x3;
    public static final int CODE_5 = 0x5;
    public static final int CODE_6 = 0x6;
    public static final int CODE_7 = 0x7;
    public static final int CODE_8 = 0x8;
    public static final int CODE_9 = 0x9;
    public static final int CODE_10 = 0xA;
    public static final int CODE_11 = 0xB;
    public static final int CODE_12 = 0xC;
    public static final int CODE_13 = 0xD;
    public static final int CODE_14 = 0xE;
    public static final int CODE_15 = 0xF;
    public static final int CODE_16 = 0x10;
    public static final int CODE_17 = 0x11;
    public static final int CODE_18 = 0x12;
    public static final int CODE_19 = 0x13;
    public static final int CODE_20 = 0x14;
    public static final int CODE_21 = 0x15;
    public static final int CODE_22 = 0x16;
    public static final int CODE_23 = 0x17;
    public static final int CODE_24 = 0x18;
    public static final int CODE_25 = 0x19;
    public static final int CODE_26 = 0x1A;
    public static final int CODE_27 = 0x1B;
    public static final int CODE_28 = 0x1C;
    public static final int CODE_29 = 0x1D;
}
