/*
 * Supplies fixed lookup data as two kinds of public static members: int constants whose values run
 * from 0 to 64, and int arrays of up to 127 entries whose values fall in two numeric bands, one
 * near sixteen million and one just above two billion. The class holds no logic and no instance
 * state, and nothing here links a given constant to a given array; callers that pair them index
 * into the array themselves. The constants are compile-time constants, so javac copies their
 * values into calling code, while the arrays are built once when the class is first initialized
 * and are then shared by every reader. Within each array the values are strictly ascending, so
 * entries from the smaller band always come before those from the larger.
 */
package app.ui.res;

/**
 * Declared final so it cannot be subclassed. With no explicit constructor, Java still supplies a
 * public no-argument one, but an instance would carry nothing, because every member is static and
 * is reached through the class name.
 */
public final class StyleableIds {

    /**
     * A constant variable: javac inlines its value, 17, into each class that reads it, so a change
     * here reaches a caller only after that caller is recompiled as well. Reading it also does not
     * trigger this class's initialization. As a position, 17 needs an array of at least 18
     * entries; primaryAttrs (29 entries) qualifies, and animAttrs, with exactly 18, has 17 as its
     * last position.
     */
    public static final int index1 = 17;

    /**
     * Many constants in this class share a value; 2 appears again for index20, index34 and others.
     * Once inlined, equal values cannot be told apart, so two such constants cannot both be case
     * labels in one switch, because javac rejects duplicate labels.
     */
    public static final int index2 = 2;

    /**
     * Position 0 is the first entry of every non-empty array here. emptyAttrs has no entries, so
     * reading it at 0 throws ArrayIndexOutOfBoundsException.
     */
    public static final int index3 = 0;

    /**
     * A position of 19 needs at least 20 entries. attrSet4 holds exactly 20, so 19 is its last
     * valid position, while attrSet27 and attrSet65, with 19 entries each, end at 18.
     */
    public static final int index4 = 19;

    public static final int index5 = 3;

    /**
     * A position of 12 needs at least 13 entries. bottomNavAttrs and attrSet31 hold exactly 13 and
     * end at 12, whereas attrSet23, attrSet29, attrSet44, attrSet72 and attrSet96 hold 12 each and
     * end at 11.
     */
    public static final int index6 = 12;

    public static final int index7 = 0;

    public static final int index8 = 18;

    public static final int index9 = 3;

    public static final int index10 = 1;

    /**
     * Twenty is the last position of listAttrs and also of attrSet28, attrSet30 and attrSet40,
     * each of which holds 21 entries. attrSet4, with 20 entries, stops one short.
     */
    public static final int index11 = 20;

    public static final int index12 = 4;

    public static final int index13 = 13;

    public static final int index14 = 1;

    public static final int index15 = 19;

    public static final int index16 = 0;

    public static final int index17 = 4;

    public static final int index18 = 5;

    public static final int index19 = 14;

    public static final int index20 = 2;

    public static final int index21 = 0;

    public static final int index22 = 20;

    public static final int index23 = 1;

    public static final int index24 = 5;

    public static final int index25 = 0;

    public static final int index26 = 6;

    /**
     * A position of 15 needs 16 entries. attrSet90 holds exactly 16 and ends here, while attrSet25
     * and attrSet86, at 14 entries each, do not reach it.
     */
    public static final int index27 = 15;

    public static final int index28 = 1;

    /**
     * Twenty-one is the last position of attrSet78, which holds 22 entries. The 21-entry arrays,
     * such as listAttrs, end at 20 and would throw at this position.
     */
    public static final int index29 = 21;

    public static final int index30 = 6;

    public static final int index31 = 1;

    public static final int index32 = 7;

    public static final int index33 = 16;

    public static final int index34 = 2;

    /**
     * Twenty-two is the last position of attrSet53 and attrSet63, which hold 23 entries each.
     * attrSet78, with 22 entries, falls one short.
     */
    public static final int index35 = 22;

    public static final int index36 = 0;

    public static final int index37 = 7;

    public static final int index38 = 8;

    public static final int index39 = 17;

    public static final int index40 = 3;

    /**
     * Position 23 needs 24 entries, which excludes the 23-entry arrays attrSet53 and attrSet63. It
     * fits attrSet89 (26), primaryAttrs (29), attrSet94 (30) and every larger array.
     */
    public static final int index41 = 23;

    public static final int index42 = 1;

    public static final int index43 = 8;

    public static final int index44 = 0;

    public static final int index45 = 9;

    public static final int index46 = 18;

    public static final int index47 = 4;

    /**
     * Position 24 fits eleven arrays: attrSet89, primaryAttrs, attrSet94, extendedAttrs,
     * viewAttrs, attrSet92, attrSet32, attrSet9, attrSet11, attrSet8 and layoutAttrs, each of
     * which holds 25 or more entries.
     */
    public static final int index48 = 24;

    public static final int index49 = 2;

    public static final int index50 = 9;

    public static final int index51 = 1;

    public static final int index52 = 10;

    public static final int index53 = 19;

    public static final int index54 = 5;

    /**
     * Twenty-five is the last position of attrSet89, whose 26 entries occupy positions 0 through
     * 25.
     */
    public static final int index55 = 25;

    public static final int index56 = 3;

    public static final int index57 = 10;

    public static final int index58 = 0;

    public static final int index59 = 11;

    public static final int index60 = 20;

    public static final int index61 = 6;

    /**
     * Position 26 needs 27 entries, which rules out attrSet89. primaryAttrs, attrSet94 and the
     * larger arrays still cover it.
     */
    public static final int index62 = 26;

    public static final int index63 = 4;

    public static final int index64 = 11;

    public static final int index65 = 0;

    public static final int index66 = 12;

    public static final int index67 = 21;

    public static final int index68 = 27;

    public static final int index69 = 5;

    public static final int index70 = 12;

    public static final int index71 = 1;

    public static final int index72 = 13;

    public static final int index73 = 22;

    /**
     * Twenty-eight is the last position of primaryAttrs, which holds 29 entries at positions 0
     * through 28.
     */
    public static final int index74 = 28;

    public static final int index75 = 6;

    public static final int index76 = 13;

    public static final int index77 = 2;

    public static final int index78 = 14;

    public static final int index79 = 23;

    /**
     * Position 29 lies past the end of primaryAttrs, where it would throw
     * ArrayIndexOutOfBoundsException, but it is exactly the last position of attrSet94, which has
     * 30 entries.
     */
    public static final int index80 = 29;

    public static final int index81 = 7;

    public static final int index82 = 14;

    public static final int index83 = 15;

    public static final int index84 = 24;

    /**
     * From 30 upward, only eight arrays are long enough: layoutAttrs, attrSet8, attrSet11,
     * attrSet9, attrSet32, attrSet92, viewAttrs and extendedAttrs. attrSet94, with 30 entries,
     * ends at 29.
     */
    public static final int index85 = 30;

    public static final int index86 = 28;

    public static final int index87 = 15;

    public static final int index88 = 0;

    public static final int index89 = 0;

    public static final int index90 = 16;

    public static final int index91 = 25;

    public static final int index92 = 0;

    public static final int index93 = 31;

    public static final int index94 = 29;

    public static final int index95 = 16;

    public static final int index96 = 1;

    public static final int index97 = 17;

    public static final int index98 = 26;

    public static final int index99 = 1;

    public static final int index100 = 32;

    public static final int index101 = 30;

    public static final int index102 = 19;

    public static final int index103 = 2;

    public static final int index104 = 0;

    public static final int index105 = 18;

    public static final int index106 = 27;

    public static final int index107 = 2;

    public static final int index108 = 33;

    public static final int index109 = 31;

    public static final int index110 = 20;

    public static final int index111 = 19;

    public static final int index112 = 28;

    public static final int index113 = 3;

    public static final int index114 = 34;

    public static final int index115 = 32;

    public static final int index116 = 20;

    public static final int index117 = 29;

    public static final int index118 = 4;

    public static final int index119 = 35;

    /**
     * Position 35 still fits all eight arrays of 31 or more entries. extendedAttrs holds 37, so
     * only 35 and 36 remain before its end.
     */
    public static final int index120 = 35;

    public static final int index121 = 0;

    public static final int index122 = 0;

    public static final int index123 = 0;

    public static final int index124 = 21;

    public static final int index125 = 30;

    public static final int index126 = 5;

    /**
     * Thirty-six is the last position of extendedAttrs, whose 37 entries run from 0 to 36.
     */
    public static final int index127 = 36;

    public static final int index128 = 36;

    public static final int index129 = 1;

    public static final int index130 = 1;

    public static final int index131 = 1;

    public static final int index132 = 22;

    public static final int index133 = 31;

    public static final int index134 = 6;

    /**
     * Position 37 exceeds extendedAttrs. It fits seven arrays: viewAttrs (42 entries) and the six
     * largest, which are layoutAttrs, attrSet8, attrSet11, attrSet9, attrSet32 and attrSet92.
     */
    public static final int index135 = 37;

    public static final int index136 = 2;

    public static final int index137 = 2;

    public static final int index138 = 2;

    public static final int index139 = 23;

    public static final int index140 = 32;

    public static final int index141 = 7;

    /**
     * The constants are not ordered by value. Here 39 is followed by 40 and 41, and 38 first
     * appears later, at index176, so the name's number gives no hint of the value.
     */
    public static final int index142 = 39;

    public static final int index143 = 0;

    public static final int index144 = 3;

    public static final int index145 = 24;

    public static final int index146 = 33;

    public static final int index147 = 8;

    public static final int index148 = 40;

    public static final int index149 = 1;

    public static final int index150 = 4;

    public static final int index151 = 25;

    public static final int index152 = 34;

    public static final int index153 = 9;

    public static final int index154 = 41;

    public static final int index155 = 0;

    public static final int index156 = 2;

    public static final int index157 = 5;

    public static final int index158 = 35;

    public static final int index159 = 10;

    public static final int index160 = 1;

    public static final int index161 = 3;

    public static final int index162 = 6;

    public static final int index163 = 0;

    public static final int index164 = 36;

    public static final int index165 = 11;

    public static final int index166 = 0;

    public static final int index167 = 4;

    public static final int index168 = 7;

    public static final int index169 = 1;

    public static final int index170 = 37;

    public static final int index171 = 12;

    public static final int index172 = 1;

    public static final int index173 = 6;

    public static final int index174 = 8;

    public static final int index175 = 2;

    /**
     * Thirty-eight appears here for the first time, after 39, 40 and 41 have already been used by
     * earlier constants.
     */
    public static final int index176 = 38;

    public static final int index177 = 13;

    public static final int index178 = 2;

    public static final int index179 = 7;

    public static final int index180 = 9;

    public static final int index181 = 3;

    public static final int index182 = 39;

    public static final int index183 = 14;

    public static final int index184 = 3;

    public static final int index185 = 0;

    public static final int index186 = 8;

    public static final int index187 = 4;

    public static final int index188 = 40;

    public static final int index189 = 15;

    public static final int index190 = 4;

    public static final int index191 = 1;

    public static final int index192 = 9;

    public static final int index193 = 5;

    public static final int index194 = 41;

    /**
     * Forty-one is the last position of viewAttrs, whose 42 entries run from 0 to 41. index154
     * holds the same value.
     */
    public static final int index195 = 16;

    public static final int index196 = 5;

    public static final int index197 = 2;

    public static final int index198 = 6;

    /**
     * Position 42 is past the end of viewAttrs. From here on, only the six largest arrays can be
     * indexed: layoutAttrs, attrSet8, attrSet11, attrSet9, attrSet32 and attrSet92.
     */
    public static final int index199 = 42;

    public static final int index200 = 6;

    public static final int index201 = 0;

    public static final int index202 = 7;

    public static final int index203 = 43;

    public static final int index204 = 1;

    public static final int index205 = 0;

    public static final int index206 = 8;

    public static final int index207 = 44;

    public static final int index208 = 3;

    public static final int index209 = 2;

    public static final int index210 = 0;

    public static final int index211 = 1;

    public static final int index212 = 9;

    public static final int index213 = 45;

    public static final int index214 = 0;

    public static final int index215 = 3;

    public static final int index216 = 1;

    public static final int index217 = 2;

    public static final int index218 = 10;

    public static final int index219 = 46;

    public static final int index220 = 0;

    public static final int index221 = 1;

    public static final int index222 = 4;

    public static final int index223 = 2;

    public static final int index224 = 3;

    public static final int index225 = 12;

    public static final int index226 = 47;

    public static final int index227 = 1;

    public static final int index228 = 5;

    public static final int index229 = 3;

    public static final int index230 = 4;

    public static final int index231 = 14;

    public static final int index232 = 48;

    public static final int index233 = 0;

    public static final int index234 = 2;

    public static final int index235 = 0;

    public static final int index236 = 6;

    public static final int index237 = 4;

    public static final int index238 = 5;

    public static final int index239 = 49;

    public static final int index240 = 1;

    public static final int index241 = 3;

    public static final int index242 = 1;

    public static final int index243 = 7;

    public static final int index244 = 5;

    public static final int index245 = 6;

    public static final int index246 = 0;

    public static final int index247 = 50;

    public static final int index248 = 2;

    public static final int index249 = 4;

    public static final int index250 = 2;

    public static final int index251 = 8;

    public static final int index252 = 6;

    public static final int index253 = 7;

    public static final int index254 = 51;

    public static final int index255 = 3;

    public static final int index256 = 5;

    public static final int index257 = 9;

    public static final int index258 = 7;

    public static final int index259 = 0;

    public static final int index260 = 52;

    public static final int index261 = 4;

    public static final int index262 = 6;

    public static final int index263 = 8;

    public static final int index264 = 1;

    public static final int index265 = 53;

    public static final int index266 = 5;

    public static final int index267 = 7;

    public static final int index268 = 0;

    public static final int index269 = 9;

    public static final int index270 = 2;

    public static final int index271 = 54;

    public static final int index272 = 6;

    public static final int index273 = 8;

    public static final int index274 = 1;

    public static final int index275 = 10;

    public static final int index276 = 3;

    /**
     * Values jump from 54 at index271 to 57 here; no constant in this class holds 55 or 56.
     */
    public static final int index277 = 57;

    public static final int index278 = 7;

    public static final int index279 = 9;

    public static final int index280 = 2;

    public static final int index281 = 11;

    public static final int index282 = 4;

    public static final int index283 = 58;

    public static final int index284 = 10;

    public static final int index285 = 3;

    public static final int index286 = 12;

    public static final int index287 = 5;

    public static final int index288 = 59;

    public static final int index289 = 11;

    public static final int index290 = 4;

    public static final int index291 = 13;

    public static final int index292 = 6;

    public static final int index293 = 60;

    public static final int index294 = 0;

    public static final int index295 = 12;

    public static final int index296 = 5;

    public static final int index297 = 14;

    public static final int index298 = 7;

    public static final int index299 = 61;

    public static final int index300 = 1;

    public static final int index301 = 13;

    public static final int index302 = 0;

    public static final int index303 = 6;

    public static final int index304 = 15;

    public static final int index305 = 8;

    public static final int index306 = 62;

    public static final int index307 = 14;

    public static final int index308 = 10;

    public static final int index309 = 16;

    public static final int index310 = 0;

    public static final int index311 = 9;

    public static final int index312 = 63;

    public static final int index313 = 15;

    public static final int index314 = 0;

    public static final int index315 = 11;

    public static final int index316 = 17;

    public static final int index317 = 1;

    public static final int index318 = 10;

    /**
     * Sixty-four, the largest value among the constants, is exactly the last position of attrSet92
     * (65 entries). Because no constant exceeds 64, every one of them is a valid position in the
     * six arrays that hold at least 65 entries.
     */
    public static final int index319 = 64;

    public static final int index320 = 16;

    public static final int index321 = 1;

    /**
     * A position of 18 is the last slot of animAttrs and is beyond attrSet75, which has 17 entries
     * and ends at 16.
     */
    public static final int index322 = 18;

    public static final int index323 = 2;

    /**
     * Eleven is the last position of searchAttrs, attrSet14, attrSet61, attrSet77 and attrSet97,
     * each of which holds exactly 11 entries.
     */
    public static final int index324 = 11;

    /**
     * Holds 29 ascending values at positions 0 through 28. Making the field final fixes only the
     * reference: element writes are still possible and would be seen by every reader of this
     * shared array. Positions 3 to 8 hold the consecutive run 2130968861 to 2130968866, which also
     * appears, in the same order, inside attrSet94.
     */
    public static final int[] primaryAttrs = new int[] {
        2130968654,
        2130968661,
        2130968662,
        2130968861,
        2130968862,
        2130968863,
        2130968864,
        2130968865,
        2130968866,
        2130968904,
        2130968929,
        2130968930,
        2130968959,
        2130969075,
        2130969082,
        2130969088,
        2130969089,
        2130969092,
        2130969112,
        2130969133,
        2130969267,
        2130969399,
        2130969459,
        2130969481,
        2130969482,
        2130969610,
        2130969614,
        2130969739,
        2130969751
    };

    /**
     * A single entry at position 0. The same value is the first entry of attrSet13 and attrSet34,
     * but each is a separate array object.
     */
    public static final int[] themeAttr = new int[] {
        16842931
    };

    /**
     * A single entry. Its value also appears in bottomNavAttrs, attrSet8, attrSet9, attrSet11,
     * attrSet92 and attrSet95.
     */
    public static final int[] colorAttr = new int[] {
        16843071
    };

    /**
     * A zero-length array: a loop over it runs no iterations, and any index throws
     * ArrayIndexOutOfBoundsException. With no elements to write, it is the one array here whose
     * contents cannot change.
     */
    public static final int[] emptyAttrs = new int[0];

    /**
     * Five of its six values also appear in primaryAttrs, in the same relative order. Only
     * 2130968807, at position 2, does not, so positions shift between the two arrays: 2130969075
     * is at position 3 here and at position 13 in primaryAttrs.
     */
    public static final int[] buttonAttrs = new int[] {
        2130968654,
        2130968661,
        2130968807,
        2130969075,
        2130969614,
        2130969751
    };

    /**
     * Two entries, so only positions 0 and 1 are valid.
     */
    public static final int[] switchAttrs = new int[] {
        2130968982,
        2130969118
    };

    /**
     * One small-band value at position 0, followed by seven large-band values at positions 1 to 7.
     * The ascending order keeps that split.
     */
    public static final int[] textAttrs = new int[] {
        16842994,
        2130968715,
        2130968716,
        2130969255,
        2130969256,
        2130969395,
        2130969563,
        2130969565
    };

    /**
     * Holds the same six values, in the same order, as attrSet83, but the two are distinct
     * objects: == between them is false while Arrays.equals is true, and a write to one leaves the
     * other unchanged.
     */
    public static final int[] toolbarAttrs = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * Its second value, 16843161, is also the sole entry of attrSet84 and the first entry of
     * tabAttrs.
     */
    public static final int[] spinnerAttrs = new int[] {
        16842960,
        16843161
    };

    public static final int[] tabAttrs = new int[] {
        16843161,
        16843849,
        16843850,
        16843851
    };

    /**
     * Three small-band values (positions 0 to 2) precede five large-band values (positions 3 to
     * 7).
     */
    public static final int[] dialogAttrs = new int[] {
        16842964,
        16843919,
        16844096,
        2130968959,
        2130968983,
        2130969244,
        2130969245,
        2130969604
    };

    public static final int[] chipAttrs = new int[] {
        2130969598,
        2130969599,
        2130969601,
        2130969602
    };

    public static final int[] badgeAttrs = new int[] {
        2130969240,
        2130969241
    };

    public static final int[] imageAttrs = new int[] {
        16843033,
        2130969589,
        2130969737,
        2130969738
    };

    public static final int[] cardAttrs = new int[] {
        16843074,
        2130969732,
        2130969733,
        2130969734
    };

    /**
     * All seven values fall in the smaller band. Its first value, 16842804, also opens listAttrs,
     * viewAttrs, attrSet49, attrSet93 and attrSet95.
     */
    public static final int[] menuAttrs = new int[] {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };

    /**
     * Twenty-one entries at positions 0 to 20: one small-band value and then twenty large ones.
     * Four of its values, 2130969053, 2130969062, 2130969666 and 2130969701, also form the last
     * four entries of attrSet90.
     */
    public static final int[] listAttrs = new int[] {
        16842804,
        2130968648,
        2130968649,
        2130968650,
        2130968651,
        2130968652,
        2130968941,
        2130968942,
        2130968943,
        2130968944,
        2130968946,
        2130968947,
        2130968948,
        2130968949,
        2130969028,
        2130969053,
        2130969062,
        2130969157,
        2130969247,
        2130969666,
        2130969701
    };

    /**
     * The largest array, with 127 entries at positions 0 to 126. Two small-band values come first,
     * so position 2 holds 2130968579. Since no constant exceeds 64, positions 65 to 126 are not
     * named by any constant in this class.
     */
    public static final int[] layoutAttrs = new int[] {
        16842839,
        16842926,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968590,
        2130968591,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968610,
        2130968611,
        2130968615,
        2130968620,
        2130968621,
        2130968622,
        2130968623,
        2130968646,
        2130968691,
        2130968708,
        2130968709,
        2130968710,
        2130968711,
        2130968712,
        2130968718,
        2130968719,
        2130968755,
        2130968764,
        2130968815,
        2130968816,
        2130968817,
        2130968818,
        2130968819,
        2130968820,
        2130968821,
        2130968829,
        2130968830,
        2130968837,
        2130968876,
        2130968920,
        2130968925,
        2130968926,
        2130968934,
        2130968936,
        2130968951,
        2130968952,
        2130968955,
        2130968956,
        2130968958,
        2130969088,
        2130969106,
        2130969251,
        2130969252,
        2130969253,
        2130969254,
        2130969257,
        2130969258,
        2130969259,
        2130969260,
        2130969261,
        2130969262,
        2130969263,
        2130969264,
        2130969265,
        2130969428,
        2130969429,
        2130969430,
        2130969458,
        2130969460,
        2130969502,
        2130969507,
        2130969508,
        2130969509,
        2130969533,
        2130969536,
        2130969538,
        2130969539,
        2130969581,
        2130969582,
        2130969629,
        2130969677,
        2130969679,
        2130969680,
        2130969681,
        2130969683,
        2130969684,
        2130969685,
        2130969686,
        2130969695,
        2130969696,
        2130969753,
        2130969754,
        2130969755,
        2130969756,
        2130969811,
        2130969827,
        2130969828,
        2130969829,
        2130969830,
        2130969831,
        2130969832,
        2130969833,
        2130969834,
        2130969835,
        2130969836
    };

    /**
     * Seven large-band entries. Adding a value in the middle would shift the positions of every
     * entry after it.
     */
    public static final int[] sliderAttrs = new int[] {
        2130968655,
        2130968665,
        2130968667,
        2130969090,
        2130969304,
        2130969405,
        2130969810
    };

    public static final int[] progressAttrs = new int[] {
        16843065,
        2130969080,
        2130969113,
        2130969356,
        2130969552,
        2130969554,
        2130969763,
        2130969766,
        2130969768
    };

    /**
     * Shares 2130969421, 2130969423 and 2130969424 with animAttrs and attrSet26, and also shares
     * its first value, 2130968663, with animAttrs.
     */
    public static final int[] searchAttrs = new int[] {
        2130968663,
        2130968959,
        2130968995,
        2130968996,
        2130968997,
        2130968998,
        2130968999,
        2130969083,
        2130969421,
        2130969423,
        2130969424
    };

    public static final int[] rangeAttrs = new int[] {
        2130969128
    };

    /**
     * Eighteen entries, with the two small-band values at positions 0 and 1. It contains all four
     * values of attrSet26, at positions 12 to 15.
     */
    public static final int[] animAttrs = new int[] {
        16843039,
        16843840,
        2130968663,
        2130968675,
        2130968676,
        2130968677,
        2130968678,
        2130968679,
        2130968681,
        2130968682,
        2130968683,
        2130969069,
        2130969421,
        2130969423,
        2130969424,
        2130969427,
        2130969546,
        2130969549
    };

    public static final int[] dividerAttrs = new int[] {
        2130968629
    };

    public static final int[] bottomNavAttrs = new int[] {
        16843071,
        16843072,
        2130968729,
        2130968730,
        2130968731,
        2130968733,
        2130968734,
        2130968735,
        2130968867,
        2130968868,
        2130968870,
        2130968871,
        2130968873
    };

    /**
     * Forty-two entries. The first seven are small-band values, so position 7 holds the first
     * large value, 2130968758. Positions 37 and 38 hold the pair that makes up attrSet47.
     */
    public static final int[] viewAttrs = new int[] {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968758,
        2130968759,
        2130968762,
        2130968763,
        2130968765,
        2130968766,
        2130968767,
        2130968769,
        2130968770,
        2130968771,
        2130968772,
        2130968773,
        2130968774,
        2130968775,
        2130968780,
        2130968781,
        2130968782,
        2130968784,
        2130968800,
        2130968801,
        2130968802,
        2130968803,
        2130968804,
        2130968805,
        2130968806,
        2130968972,
        2130969081,
        2130969093,
        2130969098,
        2130969521,
        2130969546,
        2130969549,
        2130969559,
        2130969697,
        2130969710
    };

    /**
     * Two of its values, 2130969540 and 2130969568, also appear in attrSet41, after that array's
     * own first value.
     */
    public static final int[] navAttrs = new int[] {
        2130968757,
        2130968776,
        2130968777,
        2130968778,
        2130969540,
        2130969566,
        2130969568
    };

    public static final int[] attrSet1 = new int[] {
        2130969114,
        2130969116,
        2130969117
    };

    public static final int[] attrSet2 = new int[] {
        2130968796,
        2130968799
    };

    public static final int[] attrSet3 = new int[] {
        2130968797,
        2130969293,
        2130969542
    };

    public static final int[] attrSet4 = new int[] {
        2130968811,
        2130968812,
        2130968874,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130968990,
        2130968991,
        2130968994,
        2130969064,
        2130969308,
        2130969528,
        2130969530,
        2130969605,
        2130969739,
        2130969741,
        2130969742,
        2130969752
    };

    public static final int[] attrSet5 = new int[] {
        2130969170,
        2130969171
    };

    public static final int[] attrSet6 = new int[] {
        16843173,
        16843551,
        2130968630
    };

    public static final int[] attrSet7 = new int[] {
        16843015,
        2130968713,
        2130968720,
        2130968721
    };

    /**
     * One hundred twenty-three entries. The first 27 positions hold small-band values, and
     * position 27 holds the first large value, 2130968635, so a large-band lookup by position
     * needs an index of at least 27.
     */
    public static final int[] attrSet8 = new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968635,
        2130968636,
        2130968670,
        2130968671,
        2130968672,
        2130968753,
        2130968856,
        2130968857,
        2130968940,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969183,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969219,
        2130969220,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969233,
        2130969243,
        2130969389,
        2130969390,
        2130969438,
        2130969451,
        2130969456,
        2130969497,
        2130969498,
        2130969499,
        2130969771,
        2130969773,
        2130969775,
        2130969816
    };

    /**
     * One hundred fourteen entries with 25 small-band values first. For example, position 24 holds
     * 16844092 and position 25 holds 2130968670.
     */
    public static final int[] attrSet9 = new int[] {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16842996,
        16842997,
        16842998,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843701,
        16843702,
        16843840,
        16844091,
        16844092,
        2130968670,
        2130968671,
        2130968672,
        2130968753,
        2130968789,
        2130968790,
        2130968791,
        2130968792,
        2130968793,
        2130968853,
        2130968856,
        2130968857,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969163,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969183,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969219,
        2130969220,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969233,
        2130969238,
        2130969243
    };

    public static final int[] attrSet10 = new int[] {
        2130968859,
        2130969455
    };

    /**
     * One hundred twenty-one entries. Its first 13 values match those of attrSet8, and it then
     * inserts 16843189 and 16843190, so later positions differ from attrSet8 even where the values
     * are shared.
     */
    public static final int[] attrSet11 = new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968576,
        2130968635,
        2130968636,
        2130968670,
        2130968671,
        2130968672,
        2130968753,
        2130968856,
        2130968857,
        2130968919,
        2130968940,
        2130969033,
        2130969034,
        2130969035,
        2130969036,
        2130969037,
        2130969038,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969043,
        2130969044,
        2130969045,
        2130969047,
        2130969048,
        2130969049,
        2130969050,
        2130969051,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969183,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969219,
        2130969220,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969233,
        2130969243,
        2130969389,
        2130969390,
        2130969438,
        2130969451,
        2130969456,
        2130969499,
        2130969773,
        2130969775
    };

    public static final int[] attrSet12 = new int[] {
        2130969153,
        2130969603
    };

    public static final int[] attrSet13 = new int[] {
        16842931,
        2130969167,
        2130969168,
        2130969169,
        2130969218,
        2130969231,
        2130969232
    };

    public static final int[] attrSet14 = new int[] {
        2130968644,
        2130968898,
        2130968899,
        2130968900,
        2130968901,
        2130968902,
        2130968903,
        2130968905,
        2130968906,
        2130968907,
        2130969353
    };

    public static final int[] attrSet15 = new int[] {
        2130968641,
        2130968642,
        2130968668,
        2130968814,
        2130968945,
        2130969068,
        2130969580,
        2130969717
    };

    public static final int[] attrSet16 = new int[] {
        2130968810,
        2130968959,
        2130968992,
        2130969081,
        2130969559,
        2130969564
    };

    /**
     * Its first value is the only entry of attrSet18.
     */
    public static final int[] attrSet17 = new int[] {
        2130968673,
        2130968674
    };

    /**
     * Thirty-seven entries at positions 0 to 36. Positions 6 to 27 hold the consecutive run
     * 2130969000 to 2130969021, so within that span position n holds 2130968994 + n.
     */
    public static final int[] extendedAttrs = new int[] {
        16842766,
        2130968663,
        2130968664,
        2130968688,
        2130968959,
        2130968972,
        2130969000,
        2130969001,
        2130969002,
        2130969003,
        2130969004,
        2130969005,
        2130969006,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969011,
        2130969012,
        2130969013,
        2130969014,
        2130969015,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969020,
        2130969021,
        2130969081,
        2130969091,
        2130969306,
        2130969480,
        2130969521,
        2130969546,
        2130969549,
        2130969559,
        2130969806
    };

    /**
     * A single entry, equal to the first entry of attrSet17.
     */
    public static final int[] attrSet18 = new int[] {
        2130968673
    };

    public static final int[] attrSet19 = new int[] {
        2130969142,
        2130969249
    };

    /**
     * Seven consecutive values, so position n holds 2130969054 + n for n from 0 to 6; position 6
     * holds 2130969060.
     */
    public static final int[] attrSet20 = new int[] {
        2130969054,
        2130969055,
        2130969056,
        2130969057,
        2130969058,
        2130969059,
        2130969060
    };

    public static final int[] attrSet21 = new int[] {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969052,
        2130969061,
        2130969062,
        2130969063,
        2130969780
    };

    public static final int[] attrSet22 = new int[] {
        16843017,
        16843264,
        2130969065
    };

    public static final int[] attrSet23 = new int[] {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    public static final int[] attrSet24 = new int[] {
        16843173,
        16844052
    };

    public static final int[] attrSet25 = new int[] {
        2130968633,
        2130968684,
        2130968707,
        2130968875,
        2130968895,
        2130969107,
        2130969108,
        2130969109,
        2130969110,
        2130969419,
        2130969523,
        2130969524,
        2130969525,
        2130969818
    };

    /**
     * All four of its values also appear, in the same order, at positions 12 to 15 of animAttrs.
     */
    public static final int[] attrSet26 = new int[] {
        2130969421,
        2130969423,
        2130969424,
        2130969427
    };

    public static final int[] attrSet27 = new int[] {
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968897,
        2130969067,
        2130969389,
        2130969391,
        2130969771,
        2130969773,
        2130969775
    };

    public static final int[] attrSet28 = new int[] {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968897,
        2130969067,
        2130969389,
        2130969391,
        2130969773,
        2130969775,
        2130969820,
        2130969821,
        2130969822,
        2130969823,
        2130969824
    };

    public static final int[] attrSet29 = new int[] {
        2130968897,
        2130968940,
        2130969067,
        2130969151,
        2130969391,
        2130969438,
        2130969440,
        2130969441,
        2130969442,
        2130969443,
        2130969569,
        2130969773
    };

    public static final int[] attrSet30 = new int[] {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968897,
        2130969067,
        2130969389,
        2130969391,
        2130969773,
        2130969775,
        2130969819,
        2130969820,
        2130969821,
        2130969822,
        2130969823
    };

    public static final int[] attrSet31 = new int[] {
        2130969067,
        2130969391,
        2130969392,
        2130969393,
        2130969407,
        2130969409,
        2130969410,
        2130969777,
        2130969778,
        2130969779,
        2130969813,
        2130969814,
        2130969815
    };

    /**
     * Seventy-five entries at positions 0 to 74, with nine small-band values first, so position 9
     * holds 2130968670.
     */
    public static final int[] attrSet32 = new int[] {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968670,
        2130968671,
        2130968672,
        2130968753,
        2130968856,
        2130968857,
        2130969172,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969183,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969219,
        2130969220,
        2130969224,
        2130969225,
        2130969226,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969233,
        2130969243,
        2130969305,
        2130969310,
        2130969355,
        2130969359
    };

    public static final int[] attrSet33 = new int[] {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968930,
        2130968935,
        2130969311,
        2130969558
    };

    public static final int[] attrSet34 = new int[] {
        16842931,
        16842996,
        16842997,
        16843137
    };

    public static final int[] attrSet35 = new int[] {
        2130969111,
        2130969115
    };

    public static final int[] attrSet36 = new int[] {
        16843436,
        16843437
    };

    /**
     * Four consecutive values, so position n holds 2130968656 + n for n from 0 to 3.
     */
    public static final int[] attrSet37 = new int[] {
        2130968656,
        2130968657,
        2130968658,
        2130968659
    };

    /**
     * Five consecutive values, so position n holds 2130969270 + n; position 4 holds 2130969274.
     */
    public static final int[] attrSet38 = new int[] {
        2130969270,
        2130969271,
        2130969272,
        2130969273,
        2130969274
    };

    public static final int[] attrSet39 = new int[] {
        16843296
    };

    public static final int[] attrSet40 = new int[] {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968663,
        2130968664,
        2130968883,
        2130968959,
        2130969092,
        2130969094,
        2130969095,
        2130969096,
        2130969099,
        2130969100,
        2130969521,
        2130969546,
        2130969549,
        2130969606,
        2130969607
    };

    public static final int[] attrSet41 = new int[] {
        2130968756,
        2130969540,
        2130969568
    };

    public static final int[] attrSet42 = new int[] {
        16843277,
        2130968908,
        2130968909,
        2130968910,
        2130968911,
        2130969404,
        2130969506,
        2130969837,
        2130969838,
        2130969839
    };

    public static final int[] attrSet43 = new int[] {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969126,
        2130969135,
        2130969136,
        2130969143,
        2130969144,
        2130969148
    };

    public static final int[] attrSet44 = new int[] {
        16843237,
        2130968732,
        2130968758,
        2130968760,
        2130968761,
        2130968762,
        2130969521,
        2130969546,
        2130969549,
        2130969600,
        2130969606,
        2130969607
    };

    /**
     * Same two values, in the same order, as attrSet46, but a separate array object.
     */
    public static final int[] attrSet45 = new int[] {
        2130968720,
        2130969807
    };

    /**
     * Matches attrSet83's pattern of duplicating another array: equal contents to attrSet45 but a
     * separate array object. Its second value is also the sole entry of attrSet87.
     */
    public static final int[] attrSet46 = new int[] {
        2130968720,
        2130969807
    };

    /**
     * This pair of values also appears as adjacent entries in viewAttrs, animAttrs, extendedAttrs,
     * attrSet40, attrSet44, attrSet63, attrSet77 and attrSet92.
     */
    public static final int[] attrSet47 = new int[] {
        2130969546,
        2130969549
    };

    public static final int[] attrSet48 = new int[] {
        16843958,
        16844159,
        2130969247
    };

    public static final int[] attrSet49 = new int[] {
        16842804,
        16844159,
        2130969247
    };

    public static final int[] attrSet50 = new int[] {
        2130968798,
        2130969152
    };

    public static final int[] attrSet51 = new int[] {
        2130969398,
        2130969611,
        2130969740
    };

    public static final int[] attrSet52 = new int[] {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };

    public static final int[] attrSet53 = new int[] {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968592,
        2130968612,
        2130968614,
        2130968632,
        2130968860,
        2130969099,
        2130969100,
        2130969406,
        2130969553,
        2130969758
    };

    public static final int[] attrSet54 = new int[] {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969479,
        2130969608
    };

    /**
     * Six consecutive values, so position n holds 2130969360 + n for n from 0 to 5.
     */
    public static final int[] attrSet55 = new int[] {
        2130969360,
        2130969361,
        2130969362,
        2130969363,
        2130969364,
        2130969365
    };

    public static final int[] attrSet56 = new int[] {
        2130968635,
        2130968636,
        2130968940,
        2130969388,
        2130969390,
        2130969438,
        2130969497,
        2130969498,
        2130969499,
        2130969773
    };

    public static final int[] attrSet57 = new int[] {
        2130969408,
        2130969411
    };

    public static final int[] attrSet58 = new int[] {
        2130968639,
        2130968896,
        2130969163,
        2130969366,
        2130969389,
        2130969560
    };

    public static final int[] attrSet59 = new int[] {
        2130968912,
        2130969164
    };

    public static final int[] attrSet60 = new int[] {
        2130969662,
        2130969663,
        2130969664
    };

    public static final int[] attrSet61 = new int[] {
        2130968663,
        2130968959,
        2130969125,
        2130969130,
        2130969131,
        2130969134,
        2130969146,
        2130969147,
        2130969148,
        2130969156,
        2130969312
    };

    public static final int[] attrSet62 = new int[] {
        2130969074,
        2130969313
    };

    public static final int[] attrSet63 = new int[] {
        16842964,
        16842973,
        16843039,
        2130968959,
        2130969074,
        2130969125,
        2130969127,
        2130969129,
        2130969130,
        2130969131,
        2130969132,
        2130969135,
        2130969136,
        2130969137,
        2130969138,
        2130969139,
        2130969140,
        2130969141,
        2130969145,
        2130969148,
        2130969312,
        2130969546,
        2130969549
    };

    public static final int[] attrSet64 = new int[] {
        2130968795,
        2130969661
    };

    public static final int[] attrSet65 = new int[] {
        2130968645,
        2130968937,
        2130968938,
        2130968939,
        2130969246,
        2130969301,
        2130969309,
        2130969394,
        2130969403,
        2130969413,
        2130969522,
        2130969584,
        2130969585,
        2130969586,
        2130969587,
        2130969588,
        2130969759,
        2130969760,
        2130969761
    };

    public static final int[] attrSet66 = new int[] {
        16843126,
        16843465,
        2130969418
    };

    public static final int[] attrSet67 = new int[] {
        2130969597
    };

    public static final int[] attrSet68 = new int[] {
        16842972,
        16843551,
        2130969206,
        2130969389,
        2130969816
    };

    /**
     * A single entry, equal to the second entry of attrSet3.
     */
    public static final int[] attrSet69 = new int[] {
        2130969293
    };

    public static final int[] attrSet70 = new int[] {
        2130969357,
        2130969809
    };

    public static final int[] attrSet71 = new int[] {
        2130969420,
        2130969426
    };

    public static final int[] attrSet72 = new int[] {
        16842948,
        16842987,
        16842993,
        2130969023,
        2130969024,
        2130969025,
        2130969026,
        2130969027,
        2130969165,
        2130969519,
        2130969579,
        2130969590
    };

    public static final int[] attrSet73 = new int[] {
        2130969121
    };

    public static final int[] attrSet74 = new int[] {
        2130968680
    };

    public static final int[] attrSet75 = new int[] {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968800,
        2130968850,
        2130968913,
        2130969071,
        2130969101,
        2130969162,
        2130969500,
        2130969501,
        2130969531,
        2130969532,
        2130969609,
        2130969618,
        2130969817
    };

    /**
     * Ten values from 2130968878 to 2130968888 with 2130968883 absent. Positions 0 to 4 therefore
     * hold 2130968878 + n, while position 5 holds 2130968884.
     */
    public static final int[] attrSet76 = new int[] {
        2130968878,
        2130968879,
        2130968880,
        2130968881,
        2130968882,
        2130968884,
        2130968885,
        2130968886,
        2130968887,
        2130968888
    };

    public static final int[] attrSet77 = new int[] {
        2130968867,
        2130968868,
        2130968869,
        2130968870,
        2130968871,
        2130968872,
        2130968873,
        2130969546,
        2130969549,
        2130969606,
        2130969607
    };

    public static final int[] attrSet78 = new int[] {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130969072,
        2130969073,
        2130969154,
        2130969155,
        2130969718,
        2130969719,
        2130969720,
        2130969721,
        2130969722,
        2130969726,
        2130969727,
        2130969728,
        2130969736,
        2130969763,
        2130969764,
        2130969765,
        2130969767
    };

    public static final int[] attrSet79 = new int[] {
        2130969576,
        2130969577,
        2130969578
    };

    public static final int[] attrSet80 = new int[] {
        16843039,
        2130968613,
        2130968637,
        2130968660,
        2130968663,
        2130968664,
        2130968959,
        2130969302
    };

    public static final int[] attrSet81 = new int[] {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969459
    };

    public static final int[] attrSet82 = new int[] {
        16842960,
        2130968858
    };

    /**
     * Its contents equal those of toolbarAttrs, entry for entry, in a separate array.
     */
    public static final int[] attrSet83 = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * A single entry, also found as the second entry of spinnerAttrs and the first of tabAttrs.
     */
    public static final int[] attrSet84 = new int[] {
        16843161
    };

    public static final int[] attrSet85 = new int[] {
        2130968914
    };

    public static final int[] attrSet86 = new int[] {
        16843044,
        16843045,
        16843074,
        2130969562,
        2130969583,
        2130969625,
        2130969626,
        2130969630,
        2130969723,
        2130969724,
        2130969725,
        2130969762,
        2130969769,
        2130969770
    };

    public static final int[] attrSet87 = new int[] {
        2130969807
    };

    public static final int[] attrSet88 = new int[] {
        16842754,
        16842994,
        16843087
    };

    /**
     * Twenty-six values drawn from 2130969633 to 2130969659 with 2130969656 absent. Position n
     * holds 2130969633 + n only up to n = 22 (2130969655); position 23 holds 2130969657.
     */
    public static final int[] attrSet89 = new int[] {
        2130969633,
        2130969634,
        2130969635,
        2130969636,
        2130969637,
        2130969638,
        2130969639,
        2130969640,
        2130969641,
        2130969642,
        2130969643,
        2130969644,
        2130969645,
        2130969646,
        2130969647,
        2130969648,
        2130969649,
        2130969650,
        2130969651,
        2130969652,
        2130969653,
        2130969654,
        2130969655,
        2130969657,
        2130969658,
        2130969659
    };

    /**
     * Sixteen entries, twelve in the small band. Its last four values also appear in listAttrs.
     */
    public static final int[] attrSet90 = new int[] {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969053,
        2130969062,
        2130969666,
        2130969701
    };

    public static final int[] attrSet91 = new int[] {
        2130969699
    };

    /**
     * Sixty-five entries at positions 0 to 64, the smallest of the six arrays long enough for
     * every constant in this class; index319, at 64, reaches its final entry.
     */
    public static final int[] attrSet92 = new int[] {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968700,
        2130968701,
        2130968702,
        2130968703,
        2130968704,
        2130968705,
        2130968706,
        2130968889,
        2130968890,
        2130968891,
        2130968892,
        2130968893,
        2130968894,
        2130968964,
        2130968965,
        2130968966,
        2130968967,
        2130968968,
        2130968969,
        2130968975,
        2130968976,
        2130968977,
        2130968978,
        2130968979,
        2130968980,
        2130968981,
        2130968984,
        2130969076,
        2130969077,
        2130969078,
        2130969079,
        2130969084,
        2130969085,
        2130969086,
        2130969087,
        2130969433,
        2130969434,
        2130969435,
        2130969436,
        2130969437,
        2130969452,
        2130969453,
        2130969454,
        2130969476,
        2130969477,
        2130969478,
        2130969546,
        2130969549,
        2130969592,
        2130969593,
        2130969594,
        2130969595,
        2130969596,
        2130969615,
        2130969616,
        2130969617
    };

    public static final int[] attrSet93 = new int[] {
        16842804,
        2130968970,
        2130968971
    };

    /**
     * Thirty entries at positions 0 to 29. Positions 5 to 10 hold the same consecutive run that
     * appears at positions 3 to 8 of primaryAttrs.
     */
    public static final int[] attrSet94 = new int[] {
        16842927,
        16843072,
        2130968714,
        2130968808,
        2130968809,
        2130968861,
        2130968862,
        2130968863,
        2130968864,
        2130968865,
        2130968866,
        2130969267,
        2130969268,
        2130969303,
        2130969312,
        2130969396,
        2130969397,
        2130969459,
        2130969610,
        2130969612,
        2130969613,
        2130969739,
        2130969743,
        2130969744,
        2130969745,
        2130969746,
        2130969747,
        2130969748,
        2130969749,
        2130969750
    };

    public static final int[] attrSet95 = new int[] {
        16842804,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968663
    };

    public static final int[] attrSet96 = new int[] {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130969771
    };

    public static final int[] attrSet97 = new int[] {
        16842960,
        2130968653,
        2130968854,
        2130968855,
        2130968954,
        2130969164,
        2130969386,
        2130969438,
        2130969591,
        2130969772,
        2130969774
    };

    public static final int[] attrSet98 = new int[] {
        2130968858,
        2130969515,
        2130969516,
        2130969517,
        2130969518
    };

    public static final int[] attrSet99 = new int[] {
        16842752,
        16842970,
        2130969422,
        2130969425,
        2130969715
    };

    public static final int[] attrSet100 = new int[] {
        16842964,
        2130968663,
        2130968664
    };

    /**
     * A single entry. Its value is also the first entry of attrSet8, attrSet9, attrSet11,
     * attrSet32 and attrSet72.
     */
    public static final int[] attrSet101 = new int[] {
        16842948
    };

    /**
     * Three small-band entries. Its second value, 16842994, is also the first entry of textAttrs
     * and the second entry of attrSet88.
     */
    public static final int[] attrSet102 = new int[] {
        16842960,
        16842994,
        16842995
    };
}
