/*
 * Holds the integer and byte operation codes plus helpers that sort a code into a family. The
 * constants are plain compile-time values with no grouping, and several names share one value, so
 * codes are compared purely by number. The is...Code helpers list their members as switch labels
 * on the constants, while the is...Operation helpers test ranges written as literals. In the shown
 * code DeviceOperationManager sends OP_4, OP_5, OP_6, OP_27, OP_28 and OP_613.
 */
package com.evrabex.wiseconnect.devices;

/**
 * This class contains the Operation Code
 */
public class OpCodes {

    public @interface OperationMarker {

    }


    /**
     * 0x0 is 0, the same value as OP_0 further down; constants with equal values cannot both be
     * case labels in one switch.
     */
    public static final int OP_0_2 = 0x0;
    public static final int OP_14 = 14;
    public static final int OP_16 = 16;
    /**
     * Same value as OP_16; either name works in comparisons, but only one can be a label in a
     * given switch.
     */
    public static final int OP_16_2 = 16;
    public static final int OP_19 = 19;
    /**
     * OP_27 is sent by associateSensor and OP_28 by restartSensor; startSensorAssociation compares
     * sensorType with OP_28 to choose between them.
     */
    public static final int OP_27 = 27;
    public static final int OP_28 = 28;
    /**
     * Equal to OP_201 below (201).
     */
    public static final int OP_201_2 = 201;
    public static final int OP_21 = 21;
    public static final int OP_22 = 22;
    public static final int OP_23 = 23;
    public static final int OP_204 = 204;
    public static final int OP_300 = 300;
    public static final int OP_301 = 301;
    public static final int OP_302 = 302;
    /**
     * Equal to OP_6 (6), the code getDeviceState sends.
     */
    public static final int OP_6_2 = 6;
    /**
     * OP_4 and OP_5 are the codes pairDevice and unpairDevice send.
     */
    public static final int OP_4 = 4;
    public static final int OP_5 = 5;
    public static final int OP_77 = 77;
    public static final int OP_304 = 304;
    public static final int OP_53 = 53;
    public static final int OP_56 = 56;
    public static final int OP_55 = 55;
    public static final int OP_54 = 54;
    public static final int OP_60 = 60;
    public static final int OP_58 = 58;
    public static final int OP_57 = 57;
    public static final int OP_59 = 59;

    /**
     * OP_48 through OP_52 make up the set tested by isBatchCode.
     */
    public static final int OP_48 = 48;
    public static final int OP_49 = 49;

    public static final int OP_50 = 50;
    public static final int OP_51 = 51;
    public static final int OP_52 = 52;

    public static final int OP_29 = 29;
    public static final int OP_30 = 30;
    public static final int OP_31 = 31;
    public static final int OP_32 = 32;
    public static final int OP_33 = 33;
    public static final int OP_34 = 34;

    public static final int OP_35 = 35;
    public static final int OP_36 = 36;
    public static final int OP_331 = 331;
    public static final int OP_332 = 332;

    public static final int OP_38 = 38;
    public static final int OP_39 = 39;
    public static final int OP_40 = 40;
    public static final int OP_41 = 41;
    public static final int OP_42 = 42;

    public static final int OP_0 = 0;
    public static final int OP_111 = 111;
    public static final int OP_112 = 112;
    public static final int OP_113 = 113;

    public static final int OP_6 = 6;
    public static final int OP_1101 = 1101;
    public static final int OP_1102 = 1102;
    public static final int OP_1103 = 1103;

    public static final int OP_75 = 75;
    public static final int OP_1105 = 1105;
    public static final int OP_1107 = 1107;
    public static final int OP_1108 = 1108;
    public static final int OP_1109 = 1109;
    public static final int OP_1110 = 1110;


    /**
     * Declared as byte, so they fit a byte array slot without a cast; the _2 pair below repeats
     * the same values 2 and 1.
     */
    public static final byte OP_2_BYTE = 2;
    public static final byte OP_1_BYTE = 1;

    public static final byte OP_2_BYTE_2 = 2;
    public static final byte OP_1_BYTE_2 = 1;

    public static final int OP_120 = 120;
    public static final int OP_121 = 121;
    public static final int OP_221 = 221;
    public static final int OP_222 = 222;
    public static final int OP_223 = 223;
    public static final int OP_224 = 224;
    public static final int OP_126 = 126;
    /**
     * 0x7E is 126, the same value as OP_126.
     */
    public static final int OP_126_2 = 0x7E;
    public static final int OP_201 = 201;

    public static final int OP_43 = 43;
    public static final int OP_44 = 44;
    public static final int OP_45 = 45;
    public static final int OP_46 = 46;
    public static final int OP_47 = 47;

    public static final int OP_82 = 82;
    public static final int OP_612 = 612;
    /**
     * OP_613 is the code resetDevice sends.
     */
    public static final int OP_613 = 613;
    public static final int OP_699 = 699;
    public static final int OP_700 = 700;

    /**
     * The hex values match the names: 0x5D is 93, 0x5F is 95 and so on up to 0x6B = 107; no
     * constant is declared for 94 or 103.
     */
    public static final int OP_93 = 0x5D;
    public static final int OP_95 = 0x5F;
    public static final int OP_96 = 0x60;
    public static final int OP_97 = 0x61;
    public static final int OP_98 = 0x62;
    public static final int OP_99 = 0x63;
    public static final int OP_100 = 0x64;
    public static final int OP_101 = 0x65;
    public static final int OP_102 = 0x66;
    public static final int OP_104 = 0x68;
    public static final int OP_105 = 0x69;
    public static final int OP_106 = 0x6A;
    public static final int OP_107 = 0x6B;
    public static final int OP_108 = 108;
    public static final int OP_109 = 109;
    public static final int OP_110 = 110;
    public static final int OP_1 = 1;

    public static final int OP_523 = 523;
    public static final int OP_524 = 524;
    public static final int OP_530 = 530;

    public static final int OP_532 = 532;
    public static final int OP_533 = 533;
    public static final int OP_534 = 534;
    public static final int OP_535 = 535;
    public static final int OP_536 = 536;
    public static final int OP_542 = 542;
    public static final int OP_543 = 543;
    public static final int OP_544 = 544;
    public static final int OP_545 = 545;
    public static final int OP_546 = 546;
    public static final int OP_547 = 547;
    public static final int OP_548 = 548;
    public static final int OP_549 = 549;
    public static final int OP_550 = 550;
    public static final int OP_551 = 551;
    public static final int OP_552 = 552;
    public static final int OP_553 = 553;
    public static final int OP_554 = 554;
    public static final int OP_555 = 555;
    public static final int OP_556 = 556;
    public static final int OP_557 = 557;
    public static final int OP_558 = 558;
    public static final int OP_559 = 559;
    public static final int OP_202 = 202;

    public static final int OP_500 = 500;
    public static final int OP_501 = 501;
    public static final int OP_502 = 502;
    public static final int OP_503 = 503;
    public static final int OP_504 = 504;
    public static final int OP_505 = 505;
    public static final int OP_506 = 506;
    public static final int OP_507 = 507;
    public static final int OP_508 = 508;
    public static final int OP_509 = 509;
    public static final int OP_510 = 510;
    public static final int OP_511 = 511;
    public static final int OP_512 = 512;
    public static final int OP_513 = 513;
    public static final int OP_514 = 514;
    public static final int OP_515 = 515;
    public static final int OP_516 = 516;
    public static final int OP_517 = 517;
    public static final int OP_518 = 518;
    public static final int OP_519 = 519;

    public static final int OP_525 = 525;
    public static final int OP_526 = 526;
    public static final int OP_520 = 520;
    public static final int OP_521 = 521;
    public static final int OP_522 = 522;
    public static final int OP_2 = 2;
    public static final int OP_2101 = 2101;


    public static final int OP_560 = 560;
    public static final int OP_561 = 561;
    public static final int OP_562 = 562;
    public static final int OP_563 = 563;
    public static final int OP_564 = 564;
    public static final int OP_565 = 565;
    public static final int OP_200 = 200;
    public static final int OP_6523 = 6523;


    public static final int OP_566 = 566;
    public static final int OP_567 = 567;
    public static final int OP_568 = 568;
    public static final int OP_569 = 569;
    public static final int OP_570 = 570;
    public static final int OP_571 = 571;
    public static final int OP_572 = 572;
    public static final int OP_573 = 573;
    public static final int OP_574 = 574;
    public static final int OP_575 = 575;
    /**
     * 0x238 to 0x23B are 568 to 571, duplicating OP_568 to OP_571 above.
     */
    public static final int OP_568_2 = 0x238;
    public static final int OP_569_2 = 0x239;
    public static final int OP_570_2 = 0x23A;
    public static final int OP_571_2 = 0x23B;
    public static final int OP_576 = 576;
    public static final int OP_578 = 578;
    public static final int OP_6524 = 6524;
    public static final int OP_6525 = 6525;
    /**
     * 0x197C = 1×4096 + 9×256 + 7×16 + 12 = 6524, the same as OP_6524.
     */
    public static final int OP_6524_2 = 0x197C;


    /**
     * Each of 48, 49, 50, 51 and 52 returns true and every other code false; 48 counts here but
     * not in isPresetOperation, which starts at 49.
     */
    public static boolean isBatchCode(int OP_CODE) {
        switch (OP_CODE) {
            case OP_48:
                return true;

            case OP_52:
                return true;

            case OP_49:
                return true;
            case OP_50:
                return true;
            case OP_51:
                return true;
            default:
                return false;

        }
    }

    /**
     * True for every value from 53 to 60; isCctModeOperation starts at 54, so 53 is a sensor code
     * but not a CCT mode operation.
     */
    public static boolean isSensorCode(int OP_CODE) {
        switch (OP_CODE) {
            case OP_53:
            case OP_54:
            case OP_55:
            case OP_56:
            case OP_60:
            case OP_58:
            case OP_57:
            case OP_59:
                return true;
            default:
                return false;
        }
    }

    /**
     * The eight labels cover every value from 38 to 45, the same set isLightModeOperation accepts
     * by range.
     */
    public static boolean isDeviceCode(int OP_CODE) {
        switch (OP_CODE) {
            case OP_41:
            case OP_42:
            case OP_38:
            case OP_39:
            case OP_43:
            case OP_44:
            case OP_40:
            case OP_45:
                return true;

            default:
                return false;

        }
    }

    /**
     * Only 1101 and 1102 count; the nearby OP_1103, OP_1105 and OP_1107 to OP_1110 return false.
     */
    public static boolean isVendorCode(int OP_CODE) {
        switch (OP_CODE) {
            case OP_1101:
            case OP_1102:
                return true;
            default:
                return false;

        }
    }

    /** Preset operations (49 to 52), built by the preset packet. */
    public static boolean isPresetOperation(int requestCode) {
        // The bounds are literals, not the constants, so changing OP_49 or OP_52 would not move
        // them; e.g. isBatchCode(48) is true but this returns false for 48.
        return requestCode >= 49 && requestCode <= 52;
    }

    /** Light mode operations (38 to 45), built by the mode packet. */
    public static boolean isLightModeOperation(int requestCode) {
        // Inclusive bounds: 38 and 45 return true, 37 and 46 return false.
        return requestCode >= 38 && requestCode <= 45;
    }

    /** CCT mode operations (54 to 60), built by the CCT mode packet. */
    public static boolean isCctModeOperation(int requestCode) {
        // Inclusive bounds: 54 and 60 return true, 53 and 61 return false.
        return requestCode >= 54 && requestCode <= 60;
    }
}
