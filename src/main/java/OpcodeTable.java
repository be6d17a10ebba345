/**
 * Gives a name to every integer from 0 to 255 as an int constant whose value matches its name
 * suffix, with extra aliases for 0 and 255. The final class holds only static final compile-time
 * constants and no state, so callers reach the values through the class name. The compiler copies
 * each value into every class that reads it, so after changing one, those classes must be
 * recompiled to see the new value.
 */
public final class OpcodeTable {
	/**
	 * OP_255 and OP_255_2 hold the same value, so using both as case labels in one switch is a
	 * compile error. 255 is 0xFF, the largest value an unsigned byte can hold.
	 */
	public static final int OP_255 = 255;
	public static final int OP_255_2 = 255;
	/**
	 * OP_0, OP_0_2 and OP_0_3 are three names for 0, and the same switch rule as the 255 pair
	 * applies: only one of them may label a case in a given switch.
	 */
	public static final int OP_0 = 0;
	public static final int OP_0_2 = 0;
	public static final int OP_0_3 = 0;
	/**
	 * Values from OP_1 through OP_127 fit in a signed Java byte, so a byte read from a stream or
	 * array compares equal to these constants with no masking.
	 */
	public static final int OP_1 = 1;
	public static final int OP_2 = 2;
	public static final int OP_3 = 3;
	public static final int OP_4 = 4;
	public static final int OP_5 = 5;
	public static final int OP_6 = 6;
	public static final int OP_7 = 7;
	public static final int OP_8 = 8;
	public static final int OP_9 = 9;
	public static final int OP_10 = 10;
	public static final int OP_11 = 11;
	public static final int OP_12 = 12;
	public static final int OP_13 = 13;
	public static final int OP_14 = 14;
	public static final int OP_15 = 15;
	public static final int OP_16 = 16;
	public static final int OP_17 = 17;
	public static final int OP_18 = 18;
	public static final int OP_19 = 19;
	public static final int OP_20 = 20;
	public static final int OP_21 = 21;
	public static final int OP_22 = 22;
	public static final int OP_23 = 23;
	public static final int OP_24 = 24;
	public static final int OP_25 = 25;
	public static final int OP_26 = 26;
	public static final int OP_27 = 27;
	public static final int OP_28 = 28;
	public static final int OP_29 = 29;
	public static final int OP_30 = 30;
	public static final int OP_31 = 31;
	public static final int OP_32 = 32;
	public static final int OP_33 = 33;
	public static final int OP_34 = 34;
	public static final int OP_35 = 35;
	public static final int OP_36 = 36;
	public static final int OP_37 = 37;
	public static final int OP_38 = 38;
	public static final int OP_39 = 39;
	public static final int OP_40 = 40;
	public static final int OP_41 = 41;
	public static final int OP_42 = 42;
	public static final int OP_43 = 43;
	public static final int OP_44 = 44;
	public static final int OP_45 = 45;
	public static final int OP_46 = 46;
	public static final int OP_47 = 47;
	public static final int OP_48 = 48;
	public static final int OP_49 = 49;
	public static final int OP_50 = 50;
	public static final int OP_51 = 51;
	public static final int OP_52 = 52;
	public static final int OP_53 = 53;
	public static final int OP_54 = 54;
	public static final int OP_55 = 55;
	public static final int OP_56 = 56;
	public static final int OP_57 = 57;
	public static final int OP_58 = 58;
	public static final int OP_59 = 59;
	public static final int OP_60 = 60;
	public static final int OP_61 = 61;
	public static final int OP_62 = 62;
	public static final int OP_63 = 63;
	public static final int OP_64 = 64;
	public static final int OP_65 = 65;
	public static final int OP_66 = 66;
	public static final int OP_67 = 67;
	public static final int OP_68 = 68;
	public static final int OP_69 = 69;
	public static final int OP_70 = 70;
	public static final int OP_71 = 71;
	public static final int OP_72 = 72;
	public static final int OP_73 = 73;
	public static final int OP_74 = 74;
	public static final int OP_75 = 75;
	public static final int OP_76 = 76;
	public static final int OP_77 = 77;
	public static final int OP_78 = 78;
	public static final int OP_79 = 79;
	public static final int OP_80 = 80;
	public static final int OP_81 = 81;
	public static final int OP_82 = 82;
	public static final int OP_83 = 83;
	public static final int OP_84 = 84;
	public static final int OP_85 = 85;
	public static final int OP_86 = 86;
	public static final int OP_87 = 87;
	public static final int OP_88 = 88;
	public static final int OP_89 = 89;
	public static final int OP_90 = 90;
	public static final int OP_91 = 91;
	public static final int OP_92 = 92;
	public static final int OP_93 = 93;
	public static final int OP_94 = 94;
	public static final int OP_95 = 95;
	public static final int OP_96 = 96;
	public static final int OP_97 = 97;
	public static final int OP_98 = 98;
	public static final int OP_99 = 99;
	public static final int OP_100 = 100;
	public static final int OP_101 = 101;
	public static final int OP_102 = 102;
	public static final int OP_103 = 103;
	public static final int OP_104 = 104;
	public static final int OP_105 = 105;
	public static final int OP_106 = 106;
	public static final int OP_107 = 107;
	public static final int OP_108 = 108;
	public static final int OP_109 = 109;
	public static final int OP_110 = 110;
	public static final int OP_111 = 111;
	public static final int OP_112 = 112;
	public static final int OP_113 = 113;
	public static final int OP_114 = 114;
	public static final int OP_115 = 115;
	public static final int OP_116 = 116;
	public static final int OP_117 = 117;
	public static final int OP_118 = 118;
	public static final int OP_119 = 119;
	public static final int OP_120 = 120;
	public static final int OP_121 = 121;
	public static final int OP_122 = 122;
	public static final int OP_123 = 123;
	public static final int OP_124 = 124;
	public static final int OP_125 = 125;
	public static final int OP_126 = 126;
	/**
	 * OP_127 is the last value whose byte and int forms agree, since (byte) OP_127 stays 127.
	 */
	public static final int OP_127 = 127;
	/**
	 * From here up, the values exceed the signed byte range of -128 to 127. A byte holding 0x80
	 * widens to -128, so it matches OP_128 only after (b & 0xFF) turns it into 128.
	 */
	public static final int OP_128 = 128;
	public static final int OP_129 = 129;
	public static final int OP_130 = 130;
	public static final int OP_131 = 131;
	public static final int OP_132 = 132;
	public static final int OP_133 = 133;
	public static final int OP_134 = 134;
	public static final int OP_135 = 135;
	public static final int OP_136 = 136;
	public static final int OP_137 = 137;
	public static final int OP_138 = 138;
	public static final int OP_139 = 139;
	public static final int OP_140 = 140;
	public static final int OP_141 = 141;
	public static final int OP_142 = 142;
	public static final int OP_143 = 143;
	public static final int OP_144 = 144;
	public static final int OP_145 = 145;
	public static final int OP_146 = 146;
	public static final int OP_147 = 147;
	public static final int OP_148 = 148;
	public static final int OP_149 = 149;
	public static final int OP_150 = 150;
	public static final int OP_151 = 151;
	public static final int OP_152 = 152;
	public static final int OP_153 = 153;
	public static final int OP_154 = 154;
	public static final int OP_155 = 155;
	public static final int OP_156 = 156;
	public static final int OP_157 = 157;
	public static final int OP_158 = 158;
	public static final int OP_159 = 159;
	public static final int OP_160 = 160;
	public static final int OP_161 = 161;
	public static final int OP_162 = 162;
	public static final int OP_163 = 163;
	public static final int OP_164 = 164;
	public static final int OP_165 = 165;
	public static final int OP_166 = 166;
	public static final int OP_167 = 167;
	public static final int OP_168 = 168;
	public static final int OP_169 = 169;
	public static final int OP_170 = 170;
	public static final int OP_171 = 171;
	public static final int OP_172 = 172;
	public static final int OP_173 = 173;
	public static final int OP_174 = 174;
	public static final int OP_175 = 175;
	public static final int OP_176 = 176;
	public static final int OP_177 = 177;
	public static final int OP_178 = 178;
	public static final int OP_179 = 179;
	public static final int OP_180 = 180;
	public static final int OP_181 = 181;
	public static final int OP_182 = 182;
	public static final int OP_183 = 183;
	public static final int OP_184 = 184;
	public static final int OP_185 = 185;
	public static final int OP_186 = 186;
	public static final int OP_187 = 187;
	public static final int OP_188 = 188;
	public static final int OP_189 = 189;
	public static final int OP_190 = 190;
	public static final int OP_191 = 191;
	public static final int OP_192 = 192;
	public static final int OP_193 = 193;
	public static final int OP_194 = 194;
	public static final int OP_195 = 195;
	public static final int OP_196 = 196;
	public static final int OP_197 = 197;
	public static final int OP_198 = 198;
	public static final int OP_199 = 199;
	/**
	 * Because these are ints, sums such as OP_200 + OP_100 give 300 without wrapping. Casting down
	 * wraps instead: (byte) OP_200 is -56, which reads back as 200 only after masking with 0xFF.
	 */
	public static final int OP_200 = 200;
	public static final int OP_201 = 201;
	public static final int OP_202 = 202;
	public static final int OP_203 = 203;
	public static final int OP_204 = 204;
	public static final int OP_205 = 205;
	public static final int OP_206 = 206;
	public static final int OP_207 = 207;
	public static final int OP_208 = 208;
	public static final int OP_209 = 209;
	public static final int OP_210 = 210;
	public static final int OP_211 = 211;
	public static final int OP_212 = 212;
	public static final int OP_213 = 213;
	public static final int OP_214 = 214;
	public static final int OP_215 = 215;
	public static final int OP_216 = 216;
	public static final int OP_217 = 217;
	public static final int OP_218 = 218;
	public static final int OP_219 = 219;
	public static final int OP_220 = 220;
	public static final int OP_221 = 221;
	public static final int OP_222 = 222;
	public static final int OP_223 = 223;
	public static final int OP_224 = 224;
	public static final int OP_225 = 225;
	public static final int OP_226 = 226;
	public static final int OP_227 = 227;
	public static final int OP_228 = 228;
	public static final int OP_229 = 229;
	public static final int OP_230 = 230;
	public static final int OP_231 = 231;
	public static final int OP_232 = 232;
	public static final int OP_233 = 233;
	public static final int OP_234 = 234;
	public static final int OP_235 = 235;
	public static final int OP_236 = 236;
	public static final int OP_237 = 237;
	public static final int OP_238 = 238;
	public static final int OP_239 = 239;
	public static final int OP_240 = 240;
	public static final int OP_241 = 241;
	public static final int OP_242 = 242;
	public static final int OP_243 = 243;
	public static final int OP_244 = 244;
	public static final int OP_245 = 245;
	public static final int OP_246 = 246;
	public static final int OP_247 = 247;
	public static final int OP_248 = 248;
	public static final int OP_249 = 249;
	public static final int OP_250 = 250;
	public static final int OP_251 = 251;
	public static final int OP_252 = 252;
	public static final int OP_253 = 253;
	/**
	 * OP_254 ends the sequential run. With OP_255 declared at the top, the table covers all 256
	 * values of an unsigned byte, so any result of (b & 0xFF) has at least one name here.
	 */
	public static final int OP_254 = 254;
}
