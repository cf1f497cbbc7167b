/*
 * Declares integer status codes as interface constants, read as StatusCodes.codeN or inherited by
 * implementing the interface. Each name without a letter suffix is code followed by its own value,
 * and the suffixed names mark where two names share one value. Nothing here gives a code any
 * meaning, so the constants serve only as named numbers to compare against.
 */
package com.jaldevex.cloud.utils;

/**
 * Fields of an interface are implicitly public, static and final, and as compile-time constants
 * their values are copied into callers when those compile, so changing a value means rebuilding
 * every caller.
 */
public interface StatusCodes {

    /**
     * Constants are grouped rather than sorted: 124 and 125 open the list while 100 and 101 come
     * much later, so look a code up by name, not by position.
     */
    public static final int code124 = 124;
    public static final int code125 = 125;



    public static final int code126 = 126;
    public static final int code127 = 127;
    public static final int code128 = 128;

    public static final int code129 = 129;
    public static final int code130 = 130;
    public static final int code131 = 131;
    public static final int code132 = 132;


    public static final int code133 = 133;

    public static final int code134 = 134;
    public static final int code135 = 135;


    /**
     * code206 here and code206b further down both equal 206, so one switch cannot use both as case
     * labels, because Java rejects duplicate case values.
     */
    public static final int code210 = 210;
    public static final int code206 = 206;
    public static final int code207 = 207;
    public static final int code208 = 208;
    public static final int code209 = 209;

    public static final int code136 = 136;
    public static final int code137 = 137;
    public static final int code138 = 138;
    public static final int code139 = 139;
    public static final int code140 = 140;


    public static final int code141 = 141;
    public static final int code142 = 142;
    public static final int code143 = 143;
    public static final int code144 = 144;


    /**
     * Same value as ApiConstants.okCode, but the two are separate fields, and reassigning that
     * non-final field leaves this one at 100.
     */
    public static final int code100 = 100;


    public static final int code171 = 171;
    public static final int code172 = 172;

    public static final int code173 = 173;
    public static final int code174 = 174;

    public static final int code175 = 175;
    public static final int code176 = 176;


    public static final int code177 = 177;
    public static final int code178 = 178;

    public static final int code179 = 179;
    public static final int code180 = 180;


    public static final int code181 = 181;
    public static final int code182 = 182;


    public static final int code183 = 183;
    public static final int code184 = 184;


    public static final int code185 = 185;


    public static final int code186 = 186;
    public static final int code187 = 187;


    public static final int code188 = 188;
    public static final int code189 = 189;


    public static final int code190 = 190;
    public static final int code191 = 191;

    public static final int code192 = 192;
    public static final int code193 = 193;

    public static final int code194 = 194;

    public static final int code195 = 195;
    public static final int code196 = 196;


    public static final int code145 = 145;
    public static final int code146 = 146;

    public static final int code147 = 147;
    public static final int code148 = 148;

    public static final int code149 = 149;
    public static final int code150 = 150;

    public static final int code151 = 151;
    public static final int code152 = 152;


    public static final int code153 = 153;
    public static final int code154 = 154;


    public static final int code155 = 155;
    public static final int code156 = 156;

    public static final int code157 = 157;
    public static final int code158 = 158;

    public static final int code159 = 159;
    public static final int code160 = 160;


    public static final int code161 = 161;
    public static final int code162 = 162;

    public static final int code164 = 164;


    public static final int code165 = 165;


    public static final int code166 = 166;

    /**
     * Two names for 167, so comparing a value against either one gives the same result.
     */
    public static final int code167a = 167;
    public static final int code167b = 167;

    public static final int code168 = 168;

    public static final int code169 = 169;

    public static final int code170 = 170;


    /**
     * Same value as ApiConstants.acceptedCode, 101.
     */
    public static final int code101 = 101;


    public static final int code416 = 416;

    public static final int code417 = 417;


    /**
     * At 10000 this is the only five-digit code; every other constant has three digits, apart from
     * code1012.
     */
    public static final int code10000 = 10000;


    public static final int code197 = 197;
    public static final int code198 = 198;


    public static final int code199 = 199;
    public static final int code200 = 200;
    public static final int code201 = 201;
    public static final int code202 = 202;
    public static final int code203 = 203;
    public static final int code204 = 204;
    public static final int code205 = 205;
    /**
     * Second name for 206, next to code206 in the earlier 206 to 210 group.
     */
    public static final int code206b = 206;


    public static final int code301 = 301;
    public static final int code303 = 303;
    public static final int code304 = 304;




    public static final int code305 = 305;
    /**
     * code306a further down also holds 306, so either name matches the same value.
     */
    public static final int code306b = 306;


    public static final int code307 = 307;


    public static final int code308 = 308;



    /**
     * Codes in the 400s are split between this block and code416 and code417, which are declared
     * earlier.
     */
    public static final int code400 = 400;


    public static final int code401 = 401;


    public static final int code402 = 402;


    public static final int code410 = 410;


    public static final int code411 = 411;


    public static final int code412 = 412;


    public static final int code413 = 413;



    public static final int code414 = 414;


    public static final int code415 = 415;



    public static final int code102 = 102;
    public static final int code103 = 103;


    public static final int code104 = 104;
    public static final int code105 = 105;

    public static final int code265 = 265;
    public static final int code106 = 106;



    public static final int code107 = 107;
    public static final int code108 = 108;


    public static final int code109 = 109;


    public static final int code110 = 110;


    public static final int code111 = 111;
    /**
     * Holds 1012, the number in its name, although it sits among the 110s.
     */
    public static final int code1012 = 1012;


    public static final int code113 = 113;
    public static final int code114 = 114;



    public static final int code115 = 115;


    /**
     * Same value as code306b above; callers may use either name.
     */
    public static final int code306a = 306;


    /**
     * This last run, 116 through 123, leads straight on to code124 at the top of the interface.
     */
    public static final int code116 = 116;
    public static final int code117 = 117;
    public static final int code118 = 118;
    public static final int code119 = 119;
    public static final int code120 = 120;
    public static final int code121 = 121;
    public static final int code122 = 122;
    public static final int code123 = 123;



}
