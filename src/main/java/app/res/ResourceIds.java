/*
 * Holds fixed tables of attribute identifiers as int arrays named STYLEABLE_n, plus int constants
 * named STYLEABLE_n_ATTR_k. Each constant's value is its own k, and each one lies inside the
 * bounds of the array STYLEABLE_n with the same n. The two groups work as a pair: a caller takes
 * an array, then uses the matching constant as a position into it, or into any result laid out in
 * the same order. There are no methods, and every field is static final, so no call order applies.
 * The one rule to keep is that array order and constant values stay in step.
 */
package app.res;

/**
 * Styleable attribute arrays, and the positions of single attributes within them.
 */
public final class ResourceIds {

    /**
     * These name positions 0 through 8 of STYLEABLE_11, which has nine entries, so every slot of
     * that array has a name. ATTR_3, for example, picks 2130969001, the fourth value. These are
     * compile-time int constants, so Java copies their values into each class that reads them. A
     * changed value here reaches those callers only when they are recompiled as well.
     */
    public static final int STYLEABLE_11_ATTR_0 = 0;
    public static final int STYLEABLE_11_ATTR_1 = 1;
    public static final int STYLEABLE_11_ATTR_2 = 2;
    public static final int STYLEABLE_11_ATTR_3 = 3;
    public static final int STYLEABLE_11_ATTR_4 = 4;
    public static final int STYLEABLE_11_ATTR_5 = 5;
    public static final int STYLEABLE_11_ATTR_6 = 6;
    public static final int STYLEABLE_11_ATTR_7 = 7;
    public static final int STYLEABLE_11_ATTR_8 = 8;
    /**
     * STYLEABLE_13 has exactly three entries, 2130969282 to 2130969284, and these constants cover
     * all of them in order. So index k here reads 2130969282 + k, for example ATTR_2 reads
     * 2130969284.
     */
    public static final int STYLEABLE_13_ATTR_0 = 0;
    public static final int STYLEABLE_13_ATTR_1 = 1;
    public static final int STYLEABLE_13_ATTR_2 = 2;
    /**
     * These cover all 27 positions of STYLEABLE_20, indexes 0 through 26. The link is purely
     * positional. If a value were inserted at the front of STYLEABLE_20, every later entry would
     * move up by one. ATTR_18, which reads 2130969135 today, would then read 2130968677, the value
     * now at index 17, and nothing would fail to compile.
     */
    public static final int STYLEABLE_20_ATTR_0 = 0;
    public static final int STYLEABLE_20_ATTR_1 = 1;
    public static final int STYLEABLE_20_ATTR_2 = 2;
    public static final int STYLEABLE_20_ATTR_3 = 3;
    public static final int STYLEABLE_20_ATTR_4 = 4;
    public static final int STYLEABLE_20_ATTR_5 = 5;
    public static final int STYLEABLE_20_ATTR_6 = 6;
    public static final int STYLEABLE_20_ATTR_7 = 7;
    public static final int STYLEABLE_20_ATTR_8 = 8;
    public static final int STYLEABLE_20_ATTR_9 = 9;
    public static final int STYLEABLE_20_ATTR_10 = 10;
    public static final int STYLEABLE_20_ATTR_11 = 11;
    public static final int STYLEABLE_20_ATTR_12 = 12;
    public static final int STYLEABLE_20_ATTR_13 = 13;
    public static final int STYLEABLE_20_ATTR_14 = 14;
    public static final int STYLEABLE_20_ATTR_15 = 15;
    public static final int STYLEABLE_20_ATTR_16 = 16;
    public static final int STYLEABLE_20_ATTR_17 = 17;
    public static final int STYLEABLE_20_ATTR_18 = 18;
    public static final int STYLEABLE_20_ATTR_19 = 19;
    public static final int STYLEABLE_20_ATTR_20 = 20;
    public static final int STYLEABLE_20_ATTR_21 = 21;
    public static final int STYLEABLE_20_ATTR_22 = 22;
    public static final int STYLEABLE_20_ATTR_23 = 23;
    public static final int STYLEABLE_20_ATTR_24 = 24;
    public static final int STYLEABLE_20_ATTR_25 = 25;
    public static final int STYLEABLE_20_ATTR_26 = 26;
    /**
     * STYLEABLE_24 has 24 entries, and positions 0 through 21 and 23 are named. Position 22, which
     * holds 2130969568, has no constant here and can only be read with a literal 22. ATTR_21 reads
     * 2130969560, and ATTR_23 reads 2130969572, the last entry.
     */
    public static final int STYLEABLE_24_ATTR_0 = 0;
    public static final int STYLEABLE_24_ATTR_1 = 1;
    public static final int STYLEABLE_24_ATTR_2 = 2;
    public static final int STYLEABLE_24_ATTR_3 = 3;
    public static final int STYLEABLE_24_ATTR_4 = 4;
    public static final int STYLEABLE_24_ATTR_5 = 5;
    public static final int STYLEABLE_24_ATTR_6 = 6;
    public static final int STYLEABLE_24_ATTR_7 = 7;
    public static final int STYLEABLE_24_ATTR_8 = 8;
    public static final int STYLEABLE_24_ATTR_9 = 9;
    public static final int STYLEABLE_24_ATTR_10 = 10;
    public static final int STYLEABLE_24_ATTR_11 = 11;
    public static final int STYLEABLE_24_ATTR_12 = 12;
    public static final int STYLEABLE_24_ATTR_13 = 13;
    public static final int STYLEABLE_24_ATTR_14 = 14;
    public static final int STYLEABLE_24_ATTR_15 = 15;
    public static final int STYLEABLE_24_ATTR_16 = 16;
    public static final int STYLEABLE_24_ATTR_17 = 17;
    public static final int STYLEABLE_24_ATTR_18 = 18;
    public static final int STYLEABLE_24_ATTR_19 = 19;
    public static final int STYLEABLE_24_ATTR_20 = 20;
    public static final int STYLEABLE_24_ATTR_21 = 21;
    public static final int STYLEABLE_24_ATTR_23 = 23;
    /**
     * Only position 3 of the 13-entry STYLEABLE_27 has a name. Counting from 16843071 at index 0
     * and 16843072 at index 1, the run starts at 2130968741 at index 2, so this constant selects
     * 2130968742, not 2130968743.
     */
    public static final int STYLEABLE_27_ATTR_3 = 3;
    /**
     * STYLEABLE_28 holds eleven consecutive values, 2130968749 through 2130968759, and only its
     * first slot, holding 2130968749, is named.
     */
    public static final int STYLEABLE_28_ATTR_0 = 0;
    /**
     * STYLEABLE_30 has 42 entries, so valid indexes run from 0 to 41, and all of them are named
     * except 38, which holds 2130969568. ATTR_37 reads 2130969560 and ATTR_39 reads 2130969577.
     * The first seven entries are the smaller values from 16842804 to 16843237, so ATTR_7 is the
     * first position holding 2130968768 or above.
     */
    public static final int STYLEABLE_30_ATTR_0 = 0;
    public static final int STYLEABLE_30_ATTR_1 = 1;
    public static final int STYLEABLE_30_ATTR_2 = 2;
    public static final int STYLEABLE_30_ATTR_3 = 3;
    public static final int STYLEABLE_30_ATTR_4 = 4;
    public static final int STYLEABLE_30_ATTR_5 = 5;
    public static final int STYLEABLE_30_ATTR_6 = 6;
    public static final int STYLEABLE_30_ATTR_7 = 7;
    public static final int STYLEABLE_30_ATTR_8 = 8;
    public static final int STYLEABLE_30_ATTR_9 = 9;
    public static final int STYLEABLE_30_ATTR_10 = 10;
    public static final int STYLEABLE_30_ATTR_11 = 11;
    public static final int STYLEABLE_30_ATTR_12 = 12;
    public static final int STYLEABLE_30_ATTR_13 = 13;
    public static final int STYLEABLE_30_ATTR_14 = 14;
    public static final int STYLEABLE_30_ATTR_15 = 15;
    public static final int STYLEABLE_30_ATTR_16 = 16;
    public static final int STYLEABLE_30_ATTR_17 = 17;
    public static final int STYLEABLE_30_ATTR_18 = 18;
    public static final int STYLEABLE_30_ATTR_19 = 19;
    public static final int STYLEABLE_30_ATTR_20 = 20;
    public static final int STYLEABLE_30_ATTR_21 = 21;
    public static final int STYLEABLE_30_ATTR_22 = 22;
    public static final int STYLEABLE_30_ATTR_23 = 23;
    public static final int STYLEABLE_30_ATTR_24 = 24;
    public static final int STYLEABLE_30_ATTR_25 = 25;
    public static final int STYLEABLE_30_ATTR_26 = 26;
    public static final int STYLEABLE_30_ATTR_27 = 27;
    public static final int STYLEABLE_30_ATTR_28 = 28;
    public static final int STYLEABLE_30_ATTR_29 = 29;
    public static final int STYLEABLE_30_ATTR_30 = 30;
    public static final int STYLEABLE_30_ATTR_31 = 31;
    public static final int STYLEABLE_30_ATTR_32 = 32;
    public static final int STYLEABLE_30_ATTR_33 = 33;
    public static final int STYLEABLE_30_ATTR_34 = 34;
    public static final int STYLEABLE_30_ATTR_35 = 35;
    public static final int STYLEABLE_30_ATTR_36 = 36;
    public static final int STYLEABLE_30_ATTR_37 = 37;
    public static final int STYLEABLE_30_ATTR_39 = 39;
    public static final int STYLEABLE_30_ATTR_40 = 40;
    public static final int STYLEABLE_30_ATTR_41 = 41;
    /**
     * All seven positions of STYLEABLE_31 are named. Its values 2130969557 and 2130969590 sit at
     * ATTR_4 and ATTR_6 here, but at positions 2 and 3 of STYLEABLE_76. An index from one array
     * does not carry over to another, even when both hold the same value.
     */
    public static final int STYLEABLE_31_ATTR_0 = 0;
    public static final int STYLEABLE_31_ATTR_1 = 1;
    public static final int STYLEABLE_31_ATTR_2 = 2;
    public static final int STYLEABLE_31_ATTR_3 = 3;
    public static final int STYLEABLE_31_ATTR_4 = 4;
    public static final int STYLEABLE_31_ATTR_5 = 5;
    public static final int STYLEABLE_31_ATTR_6 = 6;
    /**
     * STYLEABLE_33 has two entries, 2130968807 and 2130968810, and both are named.
     */
    public static final int STYLEABLE_33_ATTR_0 = 0;
    public static final int STYLEABLE_33_ATTR_1 = 1;
    /**
     * STYLEABLE_34 has three entries, all named. Its ATTR_1 value, 2130969347, is also the only
     * entry of STYLEABLE_108, where it sits at ATTR_0.
     */
    public static final int STYLEABLE_34_ATTR_0 = 0;
    public static final int STYLEABLE_34_ATTR_1 = 1;
    public static final int STYLEABLE_34_ATTR_2 = 2;
    /**
     * STYLEABLE_49 and STYLEABLE_51 both start with 2130968682, so ATTR_0 reads the same value in
     * either array. Only STYLEABLE_49 has a second slot, which ATTR_1 points at.
     */
    public static final int STYLEABLE_49_ATTR_0 = 0;
    public static final int STYLEABLE_49_ATTR_1 = 1;
    /**
     * This is the only position of the one-entry STYLEABLE_51. Any other index into that array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_51_ATTR_0 = 0;
    /**
     * Both positions of STYLEABLE_52, holding 2130969190 and 2130969291, are named.
     */
    public static final int STYLEABLE_52_ATTR_0 = 0;
    public static final int STYLEABLE_52_ATTR_1 = 1;
    /**
     * STYLEABLE_55 has three entries, two smaller values followed by 2130969110, and all three are
     * named.
     */
    public static final int STYLEABLE_55_ATTR_0 = 0;
    public static final int STYLEABLE_55_ATTR_1 = 1;
    public static final int STYLEABLE_55_ATTR_2 = 2;
    /**
     * All seven positions of STYLEABLE_74 are named: ATTR_0 reads 16843296, and ATTR_6 reads the
     * last entry, 2130969587.
     */
    public static final int STYLEABLE_74_ATTR_0 = 0;
    public static final int STYLEABLE_74_ATTR_1 = 1;
    public static final int STYLEABLE_74_ATTR_2 = 2;
    public static final int STYLEABLE_74_ATTR_3 = 3;
    public static final int STYLEABLE_74_ATTR_4 = 4;
    public static final int STYLEABLE_74_ATTR_5 = 5;
    public static final int STYLEABLE_74_ATTR_6 = 6;
    /**
     * STYLEABLE_75 has 22 entries. Positions 0 to 16 and 19 to 21 are named, which leaves 17 and
     * 18, holding 2130969560 and 2130969568, without a constant. The value 2130969001 sits at
     * ATTR_9 here, at ATTR_3 in STYLEABLE_11 and at index 6 in STYLEABLE_121. That is why each
     * array carries its own set of positions.
     */
    public static final int STYLEABLE_75_ATTR_0 = 0;
    public static final int STYLEABLE_75_ATTR_1 = 1;
    public static final int STYLEABLE_75_ATTR_2 = 2;
    public static final int STYLEABLE_75_ATTR_3 = 3;
    public static final int STYLEABLE_75_ATTR_4 = 4;
    public static final int STYLEABLE_75_ATTR_5 = 5;
    public static final int STYLEABLE_75_ATTR_6 = 6;
    public static final int STYLEABLE_75_ATTR_7 = 7;
    public static final int STYLEABLE_75_ATTR_8 = 8;
    public static final int STYLEABLE_75_ATTR_9 = 9;
    public static final int STYLEABLE_75_ATTR_10 = 10;
    public static final int STYLEABLE_75_ATTR_11 = 11;
    public static final int STYLEABLE_75_ATTR_12 = 12;
    public static final int STYLEABLE_75_ATTR_13 = 13;
    public static final int STYLEABLE_75_ATTR_14 = 14;
    public static final int STYLEABLE_75_ATTR_15 = 15;
    public static final int STYLEABLE_75_ATTR_16 = 16;
    public static final int STYLEABLE_75_ATTR_19 = 19;
    public static final int STYLEABLE_75_ATTR_20 = 20;
    public static final int STYLEABLE_75_ATTR_21 = 21;
    /**
     * All four positions of STYLEABLE_76 are named. ATTR_0 reads 16842766, the only value in it
     * below 2130968766.
     */
    public static final int STYLEABLE_76_ATTR_0 = 0;
    public static final int STYLEABLE_76_ATTR_1 = 1;
    public static final int STYLEABLE_76_ATTR_2 = 2;
    public static final int STYLEABLE_76_ATTR_3 = 3;
    /**
     * STYLEABLE_77 has eleven entries, with no constant for position 0 (16843277) or position 6
     * (2130969460). The names run from 1 to 5 and from 7 to 10, so ATTR_1 reads 2130968659 and
     * ATTR_10 reads the last entry, 2130969867.
     */
    public static final int STYLEABLE_77_ATTR_1 = 1;
    public static final int STYLEABLE_77_ATTR_2 = 2;
    public static final int STYLEABLE_77_ATTR_3 = 3;
    public static final int STYLEABLE_77_ATTR_4 = 4;
    public static final int STYLEABLE_77_ATTR_5 = 5;
    public static final int STYLEABLE_77_ATTR_7 = 7;
    public static final int STYLEABLE_77_ATTR_8 = 8;
    public static final int STYLEABLE_77_ATTR_9 = 9;
    public static final int STYLEABLE_77_ATTR_10 = 10;
    /**
     * All ten positions of STYLEABLE_78 are named. Its first four values, 16843191 to 16843194,
     * also appear in STYLEABLE_75, but one slot later. So 16843191 is ATTR_0 here and ATTR_1
     * there.
     */
    public static final int STYLEABLE_78_ATTR_0 = 0;
    public static final int STYLEABLE_78_ATTR_1 = 1;
    public static final int STYLEABLE_78_ATTR_2 = 2;
    public static final int STYLEABLE_78_ATTR_3 = 3;
    public static final int STYLEABLE_78_ATTR_4 = 4;
    public static final int STYLEABLE_78_ATTR_5 = 5;
    public static final int STYLEABLE_78_ATTR_6 = 6;
    public static final int STYLEABLE_78_ATTR_7 = 7;
    public static final int STYLEABLE_78_ATTR_8 = 8;
    public static final int STYLEABLE_78_ATTR_9 = 9;
    /**
     * STYLEABLE_79 has thirteen entries. Positions 8, 9 and 10, holding 2130969560, 2130969568 and
     * 2130969620, have no constant. ATTR_7 reads 2130969539, and ATTR_11 and ATTR_12 read the last
     * two entries, 2130969629 and 2130969630.
     */
    public static final int STYLEABLE_79_ATTR_0 = 0;
    public static final int STYLEABLE_79_ATTR_1 = 1;
    public static final int STYLEABLE_79_ATTR_2 = 2;
    public static final int STYLEABLE_79_ATTR_3 = 3;
    public static final int STYLEABLE_79_ATTR_4 = 4;
    public static final int STYLEABLE_79_ATTR_5 = 5;
    public static final int STYLEABLE_79_ATTR_6 = 6;
    public static final int STYLEABLE_79_ATTR_7 = 7;
    public static final int STYLEABLE_79_ATTR_11 = 11;
    public static final int STYLEABLE_79_ATTR_12 = 12;
    /**
     * STYLEABLE_80 has eleven entries, and every position except 5, which holds 2130968732, is
     * named. So ATTR_4 reads 2130968727 and ATTR_6 reads 2130968760.
     */
    public static final int STYLEABLE_80_ATTR_0 = 0;
    public static final int STYLEABLE_80_ATTR_1 = 1;
    public static final int STYLEABLE_80_ATTR_2 = 2;
    public static final int STYLEABLE_80_ATTR_3 = 3;
    public static final int STYLEABLE_80_ATTR_4 = 4;
    public static final int STYLEABLE_80_ATTR_6 = 6;
    public static final int STYLEABLE_80_ATTR_7 = 7;
    public static final int STYLEABLE_80_ATTR_8 = 8;
    public static final int STYLEABLE_80_ATTR_9 = 9;
    public static final int STYLEABLE_80_ATTR_10 = 10;
    /**
     * Both entries of STYLEABLE_83 are named. ATTR_0 reads 2130968732, the value left without a
     * name at position 5 of STYLEABLE_80, and ATTR_1 reads 2130969836.
     */
    public static final int STYLEABLE_83_ATTR_0 = 0;
    public static final int STYLEABLE_83_ATTR_1 = 1;
    /**
     * STYLEABLE_84 is just the pair 2130969560 and 2130969568, both named here. Several larger
     * arrays, such as STYLEABLE_75, STYLEABLE_79 and STYLEABLE_133, hold the same pair with no
     * constant for it.
     */
    public static final int STYLEABLE_84_ATTR_0 = 0;
    public static final int STYLEABLE_84_ATTR_1 = 1;
    /**
     * STYLEABLE_86 and STYLEABLE_87 differ only in their first entry. Both hold 16844159 and
     * 2130969290 at positions 1 and 2, so ATTR_1 and ATTR_2 read the same values in either array.
     */
    public static final int STYLEABLE_86_ATTR_0 = 0;
    public static final int STYLEABLE_86_ATTR_1 = 1;
    public static final int STYLEABLE_86_ATTR_2 = 2;
    public static final int STYLEABLE_87_ATTR_0 = 0;
    public static final int STYLEABLE_87_ATTR_1 = 1;
    public static final int STYLEABLE_87_ATTR_2 = 2;
    /**
     * All five positions of STYLEABLE_89 are named, from 2130969310 at ATTR_0 to 2130969776 at
     * ATTR_4.
     */
    public static final int STYLEABLE_89_ATTR_0 = 0;
    public static final int STYLEABLE_89_ATTR_1 = 1;
    public static final int STYLEABLE_89_ATTR_2 = 2;
    public static final int STYLEABLE_89_ATTR_3 = 3;
    public static final int STYLEABLE_89_ATTR_4 = 4;
    /**
     * STYLEABLE_108 and STYLEABLE_113 each have one entry. STYLEABLE_111 has twelve entries, and
     * only its first, 16842948, is named.
     */
    public static final int STYLEABLE_108_ATTR_0 = 0;
    public static final int STYLEABLE_111_ATTR_0 = 0;
    public static final int STYLEABLE_113_ATTR_0 = 0;
    /**
     * STYLEABLE_116 has ten entries, all named. The values run from 2130968921 to 2130968931 but
     * skip 2130968926. Up to ATTR_4 the value is 2130968921 + k, and from ATTR_5 on it is
     * 2130968922 + k, so ATTR_5 reads 2130968927.
     */
    public static final int STYLEABLE_116_ATTR_0 = 0;
    public static final int STYLEABLE_116_ATTR_1 = 1;
    public static final int STYLEABLE_116_ATTR_2 = 2;
    public static final int STYLEABLE_116_ATTR_3 = 3;
    public static final int STYLEABLE_116_ATTR_4 = 4;
    public static final int STYLEABLE_116_ATTR_5 = 5;
    public static final int STYLEABLE_116_ATTR_6 = 6;
    public static final int STYLEABLE_116_ATTR_7 = 7;
    public static final int STYLEABLE_116_ATTR_8 = 8;
    public static final int STYLEABLE_116_ATTR_9 = 9;
    /**
     * STYLEABLE_118 has eight entries, but only positions 2 to 6 are named: ATTR_2 reads 16843840
     * and ATTR_6 reads 2130969560. Positions 0, 1 and 7 (16843039, 16843040 and 2130969568) can
     * only be reached by literal index. The first five values match the first five of
     * STYLEABLE_24, at the same positions.
     */
    public static final int STYLEABLE_118_ATTR_2 = 2;
    public static final int STYLEABLE_118_ATTR_3 = 3;
    public static final int STYLEABLE_118_ATTR_4 = 4;
    public static final int STYLEABLE_118_ATTR_5 = 5;
    public static final int STYLEABLE_118_ATTR_6 = 6;
    /**
     * All ten positions of STYLEABLE_121 are named. This includes ATTR_8 and ATTR_9 for the pair
     * 2130969560 and 2130969568, which has no name in some other arrays.
     */
    public static final int STYLEABLE_121_ATTR_0 = 0;
    public static final int STYLEABLE_121_ATTR_1 = 1;
    public static final int STYLEABLE_121_ATTR_2 = 2;
    public static final int STYLEABLE_121_ATTR_3 = 3;
    public static final int STYLEABLE_121_ATTR_4 = 4;
    public static final int STYLEABLE_121_ATTR_5 = 5;
    public static final int STYLEABLE_121_ATTR_6 = 6;
    public static final int STYLEABLE_121_ATTR_7 = 7;
    public static final int STYLEABLE_121_ATTR_8 = 8;
    public static final int STYLEABLE_121_ATTR_9 = 9;
    /**
     * STYLEABLE_130 has 27 entries, all named. Up to ATTR_21 the value is 2130969650 + k, but the
     * array skips 2130969672 and 2130969675. So ATTR_22 reads 2130969673 and ATTR_26 reads
     * 2130969678, and the offset rule cannot replace the array lookup.
     */
    public static final int STYLEABLE_130_ATTR_0 = 0;
    public static final int STYLEABLE_130_ATTR_1 = 1;
    public static final int STYLEABLE_130_ATTR_2 = 2;
    public static final int STYLEABLE_130_ATTR_3 = 3;
    public static final int STYLEABLE_130_ATTR_4 = 4;
    public static final int STYLEABLE_130_ATTR_5 = 5;
    public static final int STYLEABLE_130_ATTR_6 = 6;
    public static final int STYLEABLE_130_ATTR_7 = 7;
    public static final int STYLEABLE_130_ATTR_8 = 8;
    public static final int STYLEABLE_130_ATTR_9 = 9;
    public static final int STYLEABLE_130_ATTR_10 = 10;
    public static final int STYLEABLE_130_ATTR_11 = 11;
    public static final int STYLEABLE_130_ATTR_12 = 12;
    public static final int STYLEABLE_130_ATTR_13 = 13;
    public static final int STYLEABLE_130_ATTR_14 = 14;
    public static final int STYLEABLE_130_ATTR_15 = 15;
    public static final int STYLEABLE_130_ATTR_16 = 16;
    public static final int STYLEABLE_130_ATTR_17 = 17;
    public static final int STYLEABLE_130_ATTR_18 = 18;
    public static final int STYLEABLE_130_ATTR_19 = 19;
    public static final int STYLEABLE_130_ATTR_20 = 20;
    public static final int STYLEABLE_130_ATTR_21 = 21;
    public static final int STYLEABLE_130_ATTR_22 = 22;
    public static final int STYLEABLE_130_ATTR_23 = 23;
    public static final int STYLEABLE_130_ATTR_24 = 24;
    public static final int STYLEABLE_130_ATTR_25 = 25;
    public static final int STYLEABLE_130_ATTR_26 = 26;
    /**
     * STYLEABLE_131 has sixteen entries, with positions 0 to 10, 12 and 14 named. Positions 11
     * (16844165), 13 (2130969106) and 15 (2130969738) are not. So ATTR_10 reads 16843692, ATTR_12
     * reads 2130969097 and ATTR_14 reads 2130969683.
     */
    public static final int STYLEABLE_131_ATTR_0 = 0;
    public static final int STYLEABLE_131_ATTR_1 = 1;
    public static final int STYLEABLE_131_ATTR_2 = 2;
    public static final int STYLEABLE_131_ATTR_3 = 3;
    public static final int STYLEABLE_131_ATTR_4 = 4;
    public static final int STYLEABLE_131_ATTR_5 = 5;
    public static final int STYLEABLE_131_ATTR_6 = 6;
    public static final int STYLEABLE_131_ATTR_7 = 7;
    public static final int STYLEABLE_131_ATTR_8 = 8;
    public static final int STYLEABLE_131_ATTR_9 = 9;
    public static final int STYLEABLE_131_ATTR_10 = 10;
    public static final int STYLEABLE_131_ATTR_12 = 12;
    public static final int STYLEABLE_131_ATTR_14 = 14;
    /**
     * STYLEABLE_132 has the single entry 2130969733.
     */
    public static final int STYLEABLE_132_ATTR_0 = 0;
    /**
     * STYLEABLE_133 is the longest array that has constants here: 74 entries, indexes 0 to 73.
     * Every position is named except 62 and 63, which hold 2130969560 and 2130969568. ATTR_61
     * reads 2130969511, ATTR_64 reads 2130969610 and ATTR_73 reads the last entry, 2130969644.
     */
    public static final int STYLEABLE_133_ATTR_0 = 0;
    public static final int STYLEABLE_133_ATTR_1 = 1;
    public static final int STYLEABLE_133_ATTR_2 = 2;
    public static final int STYLEABLE_133_ATTR_3 = 3;
    public static final int STYLEABLE_133_ATTR_4 = 4;
    public static final int STYLEABLE_133_ATTR_5 = 5;
    public static final int STYLEABLE_133_ATTR_6 = 6;
    public static final int STYLEABLE_133_ATTR_7 = 7;
    public static final int STYLEABLE_133_ATTR_8 = 8;
    public static final int STYLEABLE_133_ATTR_9 = 9;
    public static final int STYLEABLE_133_ATTR_10 = 10;
    public static final int STYLEABLE_133_ATTR_11 = 11;
    public static final int STYLEABLE_133_ATTR_12 = 12;
    public static final int STYLEABLE_133_ATTR_13 = 13;
    public static final int STYLEABLE_133_ATTR_14 = 14;
    public static final int STYLEABLE_133_ATTR_15 = 15;
    public static final int STYLEABLE_133_ATTR_16 = 16;
    public static final int STYLEABLE_133_ATTR_17 = 17;
    public static final int STYLEABLE_133_ATTR_18 = 18;
    public static final int STYLEABLE_133_ATTR_19 = 19;
    public static final int STYLEABLE_133_ATTR_20 = 20;
    public static final int STYLEABLE_133_ATTR_21 = 21;
    public static final int STYLEABLE_133_ATTR_22 = 22;
    public static final int STYLEABLE_133_ATTR_23 = 23;
    public static final int STYLEABLE_133_ATTR_24 = 24;
    public static final int STYLEABLE_133_ATTR_25 = 25;
    public static final int STYLEABLE_133_ATTR_26 = 26;
    public static final int STYLEABLE_133_ATTR_27 = 27;
    public static final int STYLEABLE_133_ATTR_28 = 28;
    public static final int STYLEABLE_133_ATTR_29 = 29;
    public static final int STYLEABLE_133_ATTR_30 = 30;
    public static final int STYLEABLE_133_ATTR_31 = 31;
    public static final int STYLEABLE_133_ATTR_32 = 32;
    public static final int STYLEABLE_133_ATTR_33 = 33;
    public static final int STYLEABLE_133_ATTR_34 = 34;
    public static final int STYLEABLE_133_ATTR_35 = 35;
    public static final int STYLEABLE_133_ATTR_36 = 36;
    public static final int STYLEABLE_133_ATTR_37 = 37;
    public static final int STYLEABLE_133_ATTR_38 = 38;
    public static final int STYLEABLE_133_ATTR_39 = 39;
    public static final int STYLEABLE_133_ATTR_40 = 40;
    public static final int STYLEABLE_133_ATTR_41 = 41;
    public static final int STYLEABLE_133_ATTR_42 = 42;
    public static final int STYLEABLE_133_ATTR_43 = 43;
    public static final int STYLEABLE_133_ATTR_44 = 44;
    public static final int STYLEABLE_133_ATTR_45 = 45;
    public static final int STYLEABLE_133_ATTR_46 = 46;
    public static final int STYLEABLE_133_ATTR_47 = 47;
    public static final int STYLEABLE_133_ATTR_48 = 48;
    public static final int STYLEABLE_133_ATTR_49 = 49;
    public static final int STYLEABLE_133_ATTR_50 = 50;
    public static final int STYLEABLE_133_ATTR_51 = 51;
    public static final int STYLEABLE_133_ATTR_52 = 52;
    public static final int STYLEABLE_133_ATTR_53 = 53;
    public static final int STYLEABLE_133_ATTR_54 = 54;
    public static final int STYLEABLE_133_ATTR_55 = 55;
    public static final int STYLEABLE_133_ATTR_56 = 56;
    public static final int STYLEABLE_133_ATTR_57 = 57;
    public static final int STYLEABLE_133_ATTR_58 = 58;
    public static final int STYLEABLE_133_ATTR_59 = 59;
    public static final int STYLEABLE_133_ATTR_60 = 60;
    public static final int STYLEABLE_133_ATTR_61 = 61;
    public static final int STYLEABLE_133_ATTR_64 = 64;
    public static final int STYLEABLE_133_ATTR_65 = 65;
    public static final int STYLEABLE_133_ATTR_66 = 66;
    public static final int STYLEABLE_133_ATTR_67 = 67;
    public static final int STYLEABLE_133_ATTR_68 = 68;
    public static final int STYLEABLE_133_ATTR_69 = 69;
    public static final int STYLEABLE_133_ATTR_70 = 70;
    public static final int STYLEABLE_133_ATTR_71 = 71;
    public static final int STYLEABLE_133_ATTR_72 = 72;
    public static final int STYLEABLE_133_ATTR_73 = 73;
    /**
     * All three positions of STYLEABLE_134 are named. ATTR_0 reads 16842804, and ATTR_1 and ATTR_2
     * read 2130969015 and 2130969016.
     */
    public static final int STYLEABLE_134_ATTR_0 = 0;
    public static final int STYLEABLE_134_ATTR_1 = 1;
    public static final int STYLEABLE_134_ATTR_2 = 2;
    /**
     * The arrays are kept in a static final field, which fixes only the array reference and not
     * its elements. The order shown holds for every reader as long as nothing writes into the
     * arrays. STYLEABLE_1 has 29 entries in ascending order and no position constants here. Its
     * values 2130968650, 2130968657, 2130969119, 2130969641 and 2130969789 also appear in the
     * shorter STYLEABLE_5.
     */
    public static final int[] STYLEABLE_1 = {2130968650, 2130968657, 2130968658, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907,
            2130968908, 2130968949, 2130968968, 2130968969, 2130969001, 2130969119, 2130969127, 2130969133,
            2130969134, 2130969138, 2130969157, 2130969179, 2130969309, 2130969455, 2130969507, 2130969514,
            2130969515, 2130969637, 2130969641, 2130969775, 2130969789};
    /**
     * STYLEABLE_2 and STYLEABLE_3 each hold one value, so only index 0 is valid for them. The
     * value 16843071 in STYLEABLE_3 is also the first entry of STYLEABLE_27.
     */
    public static final int[] STYLEABLE_2 = {16842931};
    public static final int[] STYLEABLE_3 = {16843071};
    /**
     * STYLEABLE_4 is empty, and so is STYLEABLE_14. Its length is 0, so any index into it throws
     * ArrayIndexOutOfBoundsException and no position constant can apply to it.
     */
    public static final int[] STYLEABLE_4 = {};
    public static final int[] STYLEABLE_5 = {2130968650, 2130968657, 2130968818, 2130969119, 2130969641, 2130969789};
    public static final int[] STYLEABLE_6 = {2130969028, 2130969163};
    public static final int[] STYLEABLE_7 = {16842994, 2130968725, 2130968728, 2130969297, 2130969298, 2130969451, 2130969580, 2130969588};
    /**
     * STYLEABLE_8 holds the same six values, in the same order, as STYLEABLE_124. They are
     * separate array objects, so they are equal by content, for example through
     * java.util.Arrays.equals, but not by reference.
     */
    public static final int[] STYLEABLE_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * STYLEABLE_9 ends with 16843161. That value also starts STYLEABLE_10 and is the only entry of
     * STYLEABLE_125, so it sits at index 1 in one array and at index 0 in the others.
     */
    public static final int[] STYLEABLE_9 = {16842960, 16843161};
    public static final int[] STYLEABLE_10 = {16843161, 16843849, 16843850, 16843851};
    /**
     * This is the array that the STYLEABLE_11_ATTR_ constants index: three values below
     * 2130969001, then six at or above it, in ascending order.
     */
    public static final int[] STYLEABLE_11 = {16842964, 16843919, 16844096, 2130969001, 2130969029, 2130969286, 2130969287, 2130969288,
            2130969627};
    public static final int[] STYLEABLE_12 = {2130969618, 2130969619, 2130969623, 2130969624};
    public static final int[] STYLEABLE_13 = {2130969282, 2130969283, 2130969284};
    public static final int[] STYLEABLE_14 = {};
    public static final int[] STYLEABLE_15 = {16843033, 2130969607, 2130969772, 2130969773};
    public static final int[] STYLEABLE_16 = {16843074, 2130969765, 2130969766, 2130969767};
    public static final int[] STYLEABLE_17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * STYLEABLE_18 has no position constants here. Its values 2130969097, 2130969106, 2130969683
     * and 2130969738 also appear at positions 12 to 15 of STYLEABLE_131.
     */
    public static final int[] STYLEABLE_18 = {16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968981, 2130968982,
            2130968983, 2130968984, 2130968986, 2130968987, 2130968988, 2130968989, 2130969005, 2130969061,
            2130969097, 2130969106, 2130969207, 2130969290, 2130969683, 2130969738};
    /**
     * No constant in this class indexes STYLEABLE_19. Code that reads it must count positions
     * itself, starting with 16842839 at 0 and 16842926 at 1. Its entries are in ascending order,
     * so the position of a given value can be found by counting along the array.
     */
    public static final int[] STYLEABLE_19 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968641,
            2130968698, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968730, 2130968731,
            2130968765, 2130968776, 2130968831, 2130968832, 2130968833, 2130968835, 2130968836, 2130968837,
            2130968838, 2130968863, 2130968865, 2130968887, 2130968918, 2130968965, 2130968966, 2130968967,
            2130968971, 2130968976, 2130968994, 2130968995, 2130968998, 2130968999, 2130969000, 2130969133,
            2130969151, 2130969293, 2130969294, 2130969295, 2130969296, 2130969299, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969483, 2130969484,
            2130969485, 2130969506, 2130969508, 2130969523, 2130969525, 2130969526, 2130969527, 2130969553,
            2130969554, 2130969555, 2130969556, 2130969598, 2130969599, 2130969648, 2130969706, 2130969708,
            2130969709, 2130969710, 2130969712, 2130969713, 2130969714, 2130969715, 2130969726, 2130969727,
            2130969792, 2130969793, 2130969795, 2130969796, 2130969841, 2130969855, 2130969856, 2130969857,
            2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969864};
    /**
     * This is the array that the STYLEABLE_20_ATTR_ constants index. Its first eighteen entries,
     * indexes 0 to 17, lie between 2130968639 and 2130968677. The last nine, indexes 18 to 26, run
     * from 2130969135 to 2130969840.
     */
    public static final int[] STYLEABLE_20 = {2130968639, 2130968651, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968667,
            2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675,
            2130968676, 2130968677, 2130969135, 2130969136, 2130969206, 2130969369, 2130969373, 2130969461,
            2130969463, 2130969839, 2130969840};
    public static final int[] STYLEABLE_21 = {16843065, 2130969124, 2130969158, 2130969383, 2130969573, 2130969575, 2130969804, 2130969807,
            2130969812};
    public static final int[] STYLEABLE_22 = {2130968616, 2130968659, 2130969001, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969128, 2130969379, 2130969454, 2130969474, 2130969476, 2130969477,
            2130969537};
    public static final int[] STYLEABLE_23 = {16843072, 2130968893, 2130969173, 2130969560, 2130969568};
    /**
     * This is the array that the STYLEABLE_24_ATTR_ constants index, in ascending order. The three
     * smaller values come first, at indexes 0 to 2, and 2130968659 follows at index 3.
     */
    public static final int[] STYLEABLE_24 = {16843039, 16843040, 16843840, 2130968659, 2130968684, 2130968685, 2130968686, 2130968687,
            2130968688, 2130968690, 2130968691, 2130968692, 2130968693, 2130969113, 2130969316, 2130969317,
            2130969318, 2130969474, 2130969476, 2130969477, 2130969481, 2130969560, 2130969568, 2130969572};
    public static final int[] STYLEABLE_25 = {2130968621};
    public static final int[] STYLEABLE_26 = {2130969521, 2130969571};
    public static final int[] STYLEABLE_27 = {16843071, 16843072, 2130968741, 2130968742, 2130968743, 2130968745, 2130968746, 2130968747,
            2130968909, 2130968910, 2130968912, 2130968913, 2130968915};
    public static final int[] STYLEABLE_28 = {2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756,
            2130968757, 2130968758, 2130968759};
    public static final int[] STYLEABLE_29 = {16843016, 2130968762, 2130968763, 2130968764};
    /**
     * This is the array that the STYLEABLE_30_ATTR_ constants index. Row lengths differ in the
     * source, so each position has to be counted from the start. For example, 2130969017 is at
     * index 32 and 2130969743 alone on the last line is index 41.
     */
    public static final int[] STYLEABLE_30 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968768, 2130968769,
            2130968773, 2130968774, 2130968777, 2130968778, 2130968779, 2130968781, 2130968782, 2130968783,
            2130968784, 2130968785, 2130968786, 2130968787, 2130968792, 2130968793, 2130968794, 2130968796,
            2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130969017,
            2130969125, 2130969139, 2130969143, 2130969539, 2130969560, 2130969568, 2130969577, 2130969728,
            2130969743};
    public static final int[] STYLEABLE_31 = {2130968767, 2130968788, 2130968789, 2130968790, 2130969557, 2130969589, 2130969590};
    public static final int[] STYLEABLE_32 = {2130969159, 2130969161, 2130969162};
    public static final int[] STYLEABLE_33 = {2130968807, 2130968810};
    public static final int[] STYLEABLE_34 = {2130968808, 2130969347, 2130969558};
    public static final int[] STYLEABLE_35 = {2130968822, 2130968823, 2130968824, 2130968916, 2130969031, 2130969032, 2130969033, 2130969034,
            2130969035, 2130969036, 2130969037, 2130969038, 2130969046, 2130969108, 2130969372, 2130969547,
            2130969549, 2130969628, 2130969775, 2130969777, 2130969778, 2130969785, 2130969788, 2130969791};
    public static final int[] STYLEABLE_36 = {2130969220, 2130969221};
    public static final int[] STYLEABLE_37 = {16843173, 16843551, 16844359, 2130968622, 2130969202};
    public static final int[] STYLEABLE_38 = {16843015, 2130968722, 2130968732, 2130968733};
    /**
     * STYLEABLE_39, STYLEABLE_40 and STYLEABLE_42 have no position constants here, and they share
     * long runs of the same values. Each run starts at a different index in each array: for
     * example, 2130969077 is at index 36 in STYLEABLE_39 but at index 37 in STYLEABLE_40. A
     * position worked out for one of these arrays cannot be reused for another.
     */
    public static final int[] STYLEABLE_39 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968629,
            2130968679, 2130968680, 2130968681, 2130968761, 2130968898, 2130968899, 2130968980, 2130969077,
            2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085,
            2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092, 2130969093, 2130969094,
            2130969095, 2130969115, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235,
            2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259,
            2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969280, 2130969285, 2130969433, 2130969434, 2130969491, 2130969499, 2130969504,
            2130969516, 2130969517, 2130969518, 2130969815, 2130969817, 2130969819, 2130969846};
    public static final int[] STYLEABLE_40 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968679, 2130968680, 2130968681,
            2130968761, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968895, 2130968898,
            2130968899, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083,
            2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969091, 2130969092,
            2130969093, 2130969094, 2130969095, 2130969115, 2130969214, 2130969222, 2130969223, 2130969224,
            2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
            2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
            2130969274, 2130969275, 2130969276, 2130969277, 2130969280, 2130969281, 2130969285};
    public static final int[] STYLEABLE_41 = {2130968901, 2130969503};
    public static final int[] STYLEABLE_42 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968626, 2130968629, 2130968679, 2130968680, 2130968681, 2130968761, 2130968894, 2130968898,
            2130968899, 2130968964, 2130968980, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081,
            2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
            2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969115, 2130969222, 2130969223,
            2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
            2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
            2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969277, 2130969280, 2130969285, 2130969433, 2130969434, 2130969491,
            2130969499, 2130969504, 2130969518, 2130969817, 2130969819};
    public static final int[] STYLEABLE_43 = {2130969201, 2130969626};
    /**
     * STYLEABLE_44 starts with 16842931, the only value of STYLEABLE_2, so slot 0 reads the same
     * value in both. Its other six entries are reachable only by literal index.
     */
    public static final int[] STYLEABLE_44 = {16842931, 2130969217, 2130969218, 2130969219, 2130969268, 2130969278, 2130969279};
    public static final int[] STYLEABLE_45 = {2130968638, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968950,
            2130968951, 2130968952, 2130969381};
    public static final int[] STYLEABLE_46 = {2130968634, 2130968635, 2130968678, 2130968830, 2130968985, 2130969112, 2130969597, 2130969749};
    public static final int[] STYLEABLE_47 = {2130969001};
    public static final int[] STYLEABLE_48 = {2130968821, 2130969001, 2130969039, 2130969040, 2130969125, 2130969577, 2130969581};
    public static final int[] STYLEABLE_49 = {2130968682, 2130968683};
    public static final int[] STYLEABLE_50 = {16842766, 2130968659, 2130968660, 2130968697, 2130969001, 2130969017, 2130969054, 2130969055,
            2130969125, 2130969137, 2130969371, 2130969513, 2130969539, 2130969560, 2130969568, 2130969577,
            2130969834};
    public static final int[] STYLEABLE_51 = {2130968682};
    public static final int[] STYLEABLE_52 = {2130969190, 2130969291};
    public static final int[] STYLEABLE_53 = {2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104};
    public static final int[] STYLEABLE_54 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969096, 2130969105, 2130969106, 2130969107,
            2130969824};
    public static final int[] STYLEABLE_55 = {16843017, 16843264, 2130969110};
    public static final int[] STYLEABLE_56 = {16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_57 = {16842755, 16842961};
    public static final int[] STYLEABLE_58 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_59 = {16843173, 16844052};
    public static final int[] STYLEABLE_60 = {2130968624, 2130968694, 2130968716, 2130968917, 2130968938, 2130969152, 2130969153, 2130969154,
            2130969155, 2130969472, 2130969541, 2130969542, 2130969543, 2130969848};
    public static final int[] STYLEABLE_61 = {2130969316, 2130969317, 2130969318, 2130969474, 2130969476, 2130969477, 2130969479, 2130969481};
    public static final int[] STYLEABLE_62 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968942, 2130969111, 2130969433, 2130969435, 2130969815, 2130969817,
            2130969819};
    /**
     * STYLEABLE_63 and STYLEABLE_65 share their first sixteen values in the same order, so their
     * indexes agree from 0 to 15. After that they differ: STYLEABLE_65 has 2130969849 at index 16
     * and 2130969850 at 17, while STYLEABLE_63 has 2130969850 at 16.
     */
    public static final int[] STYLEABLE_63 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968942, 2130969111, 2130969433, 2130969435, 2130969817, 2130969819, 2130969850,
            2130969851, 2130969852, 2130969853, 2130969854};
    public static final int[] STYLEABLE_64 = {2130968942, 2130968980, 2130969111, 2130969199, 2130969435, 2130969491, 2130969494, 2130969495,
            2130969496, 2130969497, 2130969591, 2130969817};
    public static final int[] STYLEABLE_65 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968942, 2130969111, 2130969433, 2130969435, 2130969817, 2130969819, 2130969849,
            2130969850, 2130969851, 2130969852, 2130969853};
    public static final int[] STYLEABLE_66 = {2130969111, 2130969435, 2130969436, 2130969437, 2130969464, 2130969466, 2130969467, 2130969821,
            2130969822, 2130969823, 2130969843, 2130969844, 2130969845};
    public static final int[] STYLEABLE_67 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968679, 2130968680, 2130968681, 2130968761, 2130968898, 2130968899, 2130969115, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
            2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
            2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254,
            2130969255, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
            2130969264, 2130969265, 2130969266, 2130969267, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969280, 2130969285, 2130969370,
            2130969375, 2130969382, 2130969386};
    public static final int[] STYLEABLE_68 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968969, 2130968974, 2130969377, 2130969576};
    public static final int[] STYLEABLE_69 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_70 = {2130969156, 2130969160};
    public static final int[] STYLEABLE_71 = {16843436, 16843437};
    public static final int[] STYLEABLE_72 = {2130968652, 2130968653, 2130968654, 2130968655, 2130968659};
    public static final int[] STYLEABLE_73 = {2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324};
    /**
     * This is the array that the STYLEABLE_74_ATTR_ constants index. It has two smaller values,
     * then 2130968993, then the run 2130969584 to 2130969587 at indexes 3 to 6.
     */
    public static final int[] STYLEABLE_74 = {16843296, 16843916, 2130968993, 2130969584, 2130969585, 2130969586, 2130969587};
    /**
     * This is the array that the STYLEABLE_75_ATTR_ constants index. Indexes 1 to 4 hold 16843191
     * to 16843194, the same four values that open STYLEABLE_78 at indexes 0 to 3.
     */
    public static final int[] STYLEABLE_75 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968659, 2130968660, 2130968926,
            2130969001, 2130969138, 2130969140, 2130969141, 2130969142, 2130969144, 2130969145, 2130969539,
            2130969560, 2130969568, 2130969629, 2130969630, 2130969790};
    public static final int[] STYLEABLE_76 = {16842766, 2130968766, 2130969557, 2130969590};
    /**
     * This is the array that the STYLEABLE_77_ATTR_ constants index. Its only value below
     * 2130968659, 16843277, sits at index 0, which has no constant.
     */
    public static final int[] STYLEABLE_77 = {16843277, 2130968659, 2130968953, 2130968954, 2130968955, 2130968956, 2130969460, 2130969524,
            2130969865, 2130969866, 2130969867};
    public static final int[] STYLEABLE_78 = {16843191, 16843192, 16843193, 16843194, 2130969171, 2130969183, 2130969184, 2130969191,
            2130969192, 2130969197};
    /**
     * This is the array that the STYLEABLE_79_ATTR_ constants index. The values at indexes 8 to
     * 10, which have no constants, lie between ATTR_7 (2130969539) and ATTR_11 (2130969629).
     */
    public static final int[] STYLEABLE_79 = {16843237, 2130968744, 2130968768, 2130968770, 2130968771, 2130968772, 2130968773, 2130969539,
            2130969560, 2130969568, 2130969620, 2130969629, 2130969630};
    /**
     * This is the array that the STYLEABLE_80_ATTR_ constants index. Its first four values,
     * 16843015, 2130968722, 2130968732 and 2130968733, are not copied from STYLEABLE_38. Only
     * 16843015 and 2130968722 appear here at the same positions, 0 and 1, as in STYLEABLE_38.
     */
    public static final int[] STYLEABLE_80 = {16843015, 2130968722, 2130968724, 2130968726, 2130968727, 2130968732, 2130968760, 2130968775,
            2130969018, 2130969025, 2130969836};
    public static final int[] STYLEABLE_81 = {2130969621, 2130969622};
    public static final int[] STYLEABLE_82 = {2130968970, 2130968972, 2130968973, 2130968975, 2130969208};
    public static final int[] STYLEABLE_83 = {2130968732, 2130969836};
    public static final int[] STYLEABLE_84 = {2130969560, 2130969568};
    public static final int[] STYLEABLE_85 = {2130969752, 2130969753, 2130969754, 2130969755, 2130969808, 2130969809, 2130969810};
    public static final int[] STYLEABLE_86 = {16843958, 16844159, 2130969290};
    public static final int[] STYLEABLE_87 = {16842804, 16844159, 2130969290};
    public static final int[] STYLEABLE_88 = {2130968659, 2130968809, 2130969200};
    public static final int[] STYLEABLE_89 = {2130969310, 2130969312, 2130969454, 2130969638, 2130969776};
    public static final int[] STYLEABLE_90 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_91 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968623, 2130968902,
            2130969144, 2130969145, 2130969462, 2130969574, 2130969798};
    public static final int[] STYLEABLE_92 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969512, 2130969631};
    public static final int[] STYLEABLE_93 = {2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392};
    public static final int[] STYLEABLE_94 = {2130968626, 2130968629, 2130968980, 2130969432, 2130969434, 2130969491, 2130969516, 2130969517,
            2130969518, 2130969817};
    public static final int[] STYLEABLE_95 = {2130969465, 2130969468};
    public static final int[] STYLEABLE_96 = {2130968632, 2130968939, 2130969214, 2130969393, 2130969433, 2130969578};
    public static final int[] STYLEABLE_97 = {2130968957, 2130969215};
    public static final int[] STYLEABLE_98 = {2130969680, 2130969681, 2130969682};
    public static final int[] STYLEABLE_99 = {16843093, 16843097, 16843173, 2130969315, 2130969560};
    public static final int[] STYLEABLE_100 = {2130968614, 2130968659, 2130969001, 2130969169, 2130969170, 2130969175, 2130969176, 2130969180,
            2130969181, 2130969182, 2130969194, 2130969195, 2130969196, 2130969197, 2130969205, 2130969378};
    public static final int[] STYLEABLE_101 = {2130969118, 2130969178, 2130969380, 2130969474, 2130969479, 2130969481, 2130969560, 2130969568};
    public static final int[] STYLEABLE_102 = {16842931, 16842964, 16842973, 16843039, 2130968700, 2130968972, 2130968973, 2130968991,
            2130969001, 2130969118, 2130969170, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177,
            2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189,
            2130969193, 2130969195, 2130969197, 2130969198, 2130969378, 2130969560, 2130969568, 2130969632,
            2130969633, 2130969634, 2130969635, 2130969799};
    public static final int[] STYLEABLE_103 = {2130968806, 2130969679};
    public static final int[] STYLEABLE_104 = {2130968640, 2130968977, 2130968978, 2130968979, 2130969289, 2130969366, 2130969374, 2130969438,
            2130969458, 2130969470, 2130969540, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605,
            2130969800, 2130969801, 2130969802};
    public static final int[] STYLEABLE_105 = {16843126, 16843465, 2130969471};
    public static final int[] STYLEABLE_106 = {2130969617};
    public static final int[] STYLEABLE_107 = {16842972, 16843551, 2130969256, 2130969433, 2130969846};
    public static final int[] STYLEABLE_108 = {2130969347};
    public static final int[] STYLEABLE_109 = {2130969384, 2130969838};
    public static final int[] STYLEABLE_110 = {2130969473, 2130969480};
    public static final int[] STYLEABLE_111 = {16842948, 16842987, 16842993, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060,
            2130969216, 2130969538, 2130969596, 2130969608};
    public static final int[] STYLEABLE_112 = {2130969164};
    public static final int[] STYLEABLE_113 = {2130968689};
    public static final int[] STYLEABLE_114 = {16842804, 16843087, 16843088, 2130968659, 2130968958, 2130968960, 2130969001, 2130969109,
            2130969126, 2130969454, 2130969629, 2130969630, 2130969774};
    public static final int[] STYLEABLE_115 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968627, 2130968628,
            2130968642, 2130968649, 2130968659, 2130968811, 2130968892, 2130968959, 2130969114, 2130969118,
            2130969126, 2130969146, 2130969213, 2130969519, 2130969520, 2130969550, 2130969551, 2130969552,
            2130969636, 2130969645, 2130969835, 2130969847};
    public static final int[] STYLEABLE_116 = {2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968927, 2130968928, 2130968929,
            2130968930, 2130968931};
    public static final int[] STYLEABLE_117 = {2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130969560,
            2130969568, 2130969629, 2130969630};
    /**
     * This is the array that the STYLEABLE_118_ATTR_ constants index. Its last two entries,
     * 2130969560 at index 6 and 2130969568 at index 7, are the same pair that makes up
     * STYLEABLE_84.
     */
    public static final int[] STYLEABLE_118 = {16843039, 16843040, 16843840, 2130968659, 2130968684, 2130968920, 2130969560, 2130969568};
    public static final int[] STYLEABLE_119 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969116, 2130969117, 2130969203, 2130969204,
            2130969385, 2130969750, 2130969751, 2130969756, 2130969757, 2130969758, 2130969762, 2130969763,
            2130969764, 2130969768, 2130969769, 2130969770, 2130969804, 2130969805, 2130969806, 2130969811};
    public static final int[] STYLEABLE_120 = {2130969593, 2130969594, 2130969595};
    public static final int[] STYLEABLE_121 = {16843039, 2130968612, 2130968630, 2130968656, 2130968659, 2130968660, 2130969001, 2130969367,
            2130969560, 2130969568};
    public static final int[] STYLEABLE_122 = {16842930, 16843126, 16843131, 16843362, 2130969507};
    public static final int[] STYLEABLE_123 = {16842960, 2130968900};
    public static final int[] STYLEABLE_124 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_125 = {16843161};
    public static final int[] STYLEABLE_126 = {2130968961};
    public static final int[] STYLEABLE_127 = {16843044, 16843045, 16843074, 2130969579, 2130969600, 2130969646, 2130969647, 2130969649,
            2130969759, 2130969760, 2130969761, 2130969803, 2130969813, 2130969814};
    public static final int[] STYLEABLE_128 = {2130969836};
    public static final int[] STYLEABLE_129 = {16842754, 16842994, 16843087};
    /**
     * This is the array that the STYLEABLE_130_ATTR_ constants index. Its values rise by one per
     * slot except at the two skipped values, which the constants' comment works through.
     */
    public static final int[] STYLEABLE_130 = {2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657,
            2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665,
            2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969673, 2130969674,
            2130969676, 2130969677, 2130969678};
    /**
     * This is the array that the STYLEABLE_131_ATTR_ constants index. The first twelve entries,
     * indexes 0 to 11, are all below 2130969097, and the last four, indexes 12 to 15, are at or
     * above it.
     */
    public static final int[] STYLEABLE_131 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969097, 2130969106, 2130969683, 2130969738};
    public static final int[] STYLEABLE_132 = {2130969733};
    /**
     * This is the array that the STYLEABLE_133_ATTR_ constants index. The first line of the
     * initializer holds nine values and the final line holds one, so the rows cannot be counted as
     * uniform blocks of eight when locating an index.
     */
    public static final int[] STYLEABLE_133 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968705, 2130968706,
            2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714,
            2130968715, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968940,
            2130968941, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013,
            2130969014, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969026,
            2130969027, 2130969030, 2130969120, 2130969121, 2130969122, 2130969123, 2130969129, 2130969130,
            2130969131, 2130969132, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969500,
            2130969501, 2130969502, 2130969509, 2130969510, 2130969511, 2130969560, 2130969568, 2130969610,
            2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969642, 2130969643,
            2130969644};
    public static final int[] STYLEABLE_134 = {16842804, 2130969015, 2130969016};
    /**
     * STYLEABLE_135 through STYLEABLE_143 have no position constants in this class. Any code that
     * reads them has to rely on literal indexes that match the order written here.
     */
    public static final int[] STYLEABLE_135 = {16842927, 16843072, 2130968723, 2130968819, 2130968820, 2130968903, 2130968904, 2130968905,
            2130968906, 2130968907, 2130968908, 2130969309, 2130969311, 2130969368, 2130969378, 2130969452,
            2130969453, 2130969507, 2130969637, 2130969639, 2130969640, 2130969775, 2130969779, 2130969780,
            2130969781, 2130969782, 2130969783, 2130969784, 2130969786, 2130969787};
    public static final int[] STYLEABLE_136 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968659};
    public static final int[] STYLEABLE_137 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969815};
    public static final int[] STYLEABLE_138 = {16842960, 2130968648, 2130968896, 2130968897, 2130968996, 2130969215, 2130969430, 2130969491,
            2130969609, 2130969816, 2130969818};
    public static final int[] STYLEABLE_139 = {2130968900, 2130969533, 2130969534, 2130969535, 2130969536};
    public static final int[] STYLEABLE_140 = {16842752, 16842970, 2130969475, 2130969478, 2130969748};
    public static final int[] STYLEABLE_141 = {16842964, 2130968659, 2130968660};
    /**
     * STYLEABLE_142 holds only 16842948. The same value opens STYLEABLE_39, STYLEABLE_40,
     * STYLEABLE_42, STYLEABLE_67 and STYLEABLE_111, so slot 0 lines up across all of these arrays.
     */
    public static final int[] STYLEABLE_142 = {16842948};
    /**
     * STYLEABLE_143 opens with 16842960, as do STYLEABLE_9, STYLEABLE_123 and STYLEABLE_138. Its
     * other two entries, 16842994 and 16842995, are at indexes 1 and 2.
     */
    public static final int[] STYLEABLE_143 = {16842960, 16842994, 16842995};

}
