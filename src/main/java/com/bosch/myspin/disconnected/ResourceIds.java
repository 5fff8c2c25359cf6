package com.bosch.myspin.disconnected;

/**
 * Each constant is an Android resource ID packed as 0xPPTTEEEE. The top byte 0x7f is the app's own
 * package, the next byte is the resource type, and the low 16 bits are the entry index within that
 * type. Every value here starts with 0x7f0a, so all of them share one package and one type. The
 * IDs only match the resource table they were generated with. Rebuilding resources can reassign
 * entry indexes, so these values must be regenerated from that table, not edited one by one.
 */
public final class ResourceIds {
    /**
     * Each name spells out its own value in hex, so a name and its value must change together.
     * These are compile-time constants, so the compiler copies each value into the classes that
     * use it. A changed value reaches those classes only when they are recompiled. Being constants
     * also lets them serve as switch case labels.
     */
    public static final int ID_7F0A0020 = 0x7f0a0020;
    /**
     * Gaps in the sequence, such as 0x0020 to 0x0028, are entry indexes that have no constant in
     * this class. The constants are kept in ascending order, which makes a duplicate or a missing
     * value easy to spot.
     */
    public static final int ID_7F0A0028 = 0x7f0a0028;
    public static final int ID_7F0A0029 = 0x7f0a0029;
    public static final int ID_7F0A002A = 0x7f0a002a;
    public static final int ID_7F0A002B = 0x7f0a002b;
    public static final int ID_7F0A002C = 0x7f0a002c;
    public static final int ID_7F0A002D = 0x7f0a002d;
    public static final int ID_7F0A002E = 0x7f0a002e;
    public static final int ID_7F0A002F = 0x7f0a002f;
    public static final int ID_7F0A0030 = 0x7f0a0030;
    public static final int ID_7F0A0031 = 0x7f0a0031;
    public static final int ID_7F0A0032 = 0x7f0a0032;
    public static final int ID_7F0A0034 = 0x7f0a0034;
    public static final int ID_7F0A0035 = 0x7f0a0035;
    public static final int ID_7F0A0044 = 0x7f0a0044;
    public static final int ID_7F0A0047 = 0x7f0a0047;
    public static final int ID_7F0A0048 = 0x7f0a0048;
    public static final int ID_7F0A0049 = 0x7f0a0049;
    public static final int ID_7F0A004A = 0x7f0a004a;
    public static final int ID_7F0A004B = 0x7f0a004b;
    public static final int ID_7F0A004C = 0x7f0a004c;
    public static final int ID_7F0A004D = 0x7f0a004d;
    public static final int ID_7F0A0053 = 0x7f0a0053;
    public static final int ID_7F0A0085 = 0x7f0a0085;
    public static final int ID_7F0A0088 = 0x7f0a0088;
    public static final int ID_7F0A008A = 0x7f0a008a;
    public static final int ID_7F0A008B = 0x7f0a008b;
    public static final int ID_7F0A008C = 0x7f0a008c;
    public static final int ID_7F0A0092 = 0x7f0a0092;
    public static final int ID_7F0A0093 = 0x7f0a0093;
    public static final int ID_7F0A0094 = 0x7f0a0094;
    public static final int ID_7F0A0095 = 0x7f0a0095;
    public static final int ID_7F0A0096 = 0x7f0a0096;
    public static final int ID_7F0A00AE = 0x7f0a00ae;
    public static final int ID_7F0A00AF = 0x7f0a00af;
    public static final int ID_7F0A00B0 = 0x7f0a00b0;
    public static final int ID_7F0A00B1 = 0x7f0a00b1;
    public static final int ID_7F0A00B2 = 0x7f0a00b2;
    public static final int ID_7F0A00B3 = 0x7f0a00b3;
    public static final int ID_7F0A00B4 = 0x7f0a00b4;
    public static final int ID_7F0A00B6 = 0x7f0a00b6;
    public static final int ID_7F0A00B8 = 0x7f0a00b8;
    public static final int ID_7F0A00BA = 0x7f0a00ba;
    public static final int ID_7F0A00BB = 0x7f0a00bb;
    public static final int ID_7F0A00DB = 0x7f0a00db;
    public static final int ID_7F0A00EB = 0x7f0a00eb;
    public static final int ID_7F0A00F5 = 0x7f0a00f5;
    public static final int ID_7F0A010F = 0x7f0a010f;
    public static final int ID_7F0A0110 = 0x7f0a0110;
    public static final int ID_7F0A0112 = 0x7f0a0112;
    public static final int ID_7F0A0113 = 0x7f0a0113;
    public static final int ID_7F0A011B = 0x7f0a011b;
    public static final int ID_7F0A011C = 0x7f0a011c;
    public static final int ID_7F0A011F = 0x7f0a011f;
    public static final int ID_7F0A0120 = 0x7f0a0120;
    public static final int ID_7F0A0121 = 0x7f0a0121;
    public static final int ID_7F0A0122 = 0x7f0a0122;
    public static final int ID_7F0A0123 = 0x7f0a0123;
    public static final int ID_7F0A0124 = 0x7f0a0124;
    public static final int ID_7F0A0125 = 0x7f0a0125;
    public static final int ID_7F0A0126 = 0x7f0a0126;
    public static final int ID_7F0A0127 = 0x7f0a0127;
    public static final int ID_7F0A0128 = 0x7f0a0128;
    public static final int ID_7F0A0129 = 0x7f0a0129;
    public static final int ID_7F0A012A = 0x7f0a012a;
    public static final int ID_7F0A012B = 0x7f0a012b;
    public static final int ID_7F0A012C = 0x7f0a012c;
    public static final int ID_7F0A012D = 0x7f0a012d;
    public static final int ID_7F0A012E = 0x7f0a012e;
    public static final int ID_7F0A012F = 0x7f0a012f;
    public static final int ID_7F0A0130 = 0x7f0a0130;
    public static final int ID_7F0A0131 = 0x7f0a0131;
    public static final int ID_7F0A0132 = 0x7f0a0132;
    public static final int ID_7F0A0133 = 0x7f0a0133;
    public static final int ID_7F0A0134 = 0x7f0a0134;
    public static final int ID_7F0A0135 = 0x7f0a0135;
    public static final int ID_7F0A0136 = 0x7f0a0136;
    public static final int ID_7F0A0137 = 0x7f0a0137;
    public static final int ID_7F0A0138 = 0x7f0a0138;
    public static final int ID_7F0A0139 = 0x7f0a0139;
    public static final int ID_7F0A014B = 0x7f0a014b;
    public static final int ID_7F0A014C = 0x7f0a014c;
    public static final int ID_7F0A014D = 0x7f0a014d;
    public static final int ID_7F0A014E = 0x7f0a014e;
    public static final int ID_7F0A015A = 0x7f0a015a;
    public static final int ID_7F0A015F = 0x7f0a015f;
    public static final int ID_7F0A0165 = 0x7f0a0165;
    public static final int ID_7F0A0166 = 0x7f0a0166;
    public static final int ID_7F0A016E = 0x7f0a016e;
    public static final int ID_7F0A016F = 0x7f0a016f;
    public static final int ID_7F0A0170 = 0x7f0a0170;
    public static final int ID_7F0A0175 = 0x7f0a0175;
    public static final int ID_7F0A017C = 0x7f0a017c;
    public static final int ID_7F0A017D = 0x7f0a017d;
    public static final int ID_7F0A017F = 0x7f0a017f;
    public static final int ID_7F0A0181 = 0x7f0a0181;
    public static final int ID_7F0A0182 = 0x7f0a0182;
    public static final int ID_7F0A0183 = 0x7f0a0183;
    public static final int ID_7F0A0184 = 0x7f0a0184;
    public static final int ID_7F0A0185 = 0x7f0a0185;
    public static final int ID_7F0A0186 = 0x7f0a0186;
    public static final int ID_7F0A0187 = 0x7f0a0187;
    public static final int ID_7F0A0188 = 0x7f0a0188;
    public static final int ID_7F0A018A = 0x7f0a018a;
    public static final int ID_7F0A018B = 0x7f0a018b;
    public static final int ID_7F0A018C = 0x7f0a018c;
    public static final int ID_7F0A018D = 0x7f0a018d;
    public static final int ID_7F0A018E = 0x7f0a018e;
    public static final int ID_7F0A0191 = 0x7f0a0191;
    public static final int ID_7F0A019B = 0x7f0a019b;
    public static final int ID_7F0A019C = 0x7f0a019c;
    public static final int ID_7F0A01A0 = 0x7f0a01a0;
    public static final int ID_7F0A01A3 = 0x7f0a01a3;
    public static final int ID_7F0A01AD = 0x7f0a01ad;
    public static final int ID_7F0A01AF = 0x7f0a01af;
    public static final int ID_7F0A01B0 = 0x7f0a01b0;
    public static final int ID_7F0A01B1 = 0x7f0a01b1;
    public static final int ID_7F0A01B3 = 0x7f0a01b3;
    public static final int ID_7F0A01B6 = 0x7f0a01b6;
    public static final int ID_7F0A01C9 = 0x7f0a01c9;
    public static final int ID_7F0A01CA = 0x7f0a01ca;
    public static final int ID_7F0A01CD = 0x7f0a01cd;
    public static final int ID_7F0A01CE = 0x7f0a01ce;
    public static final int ID_7F0A01CF = 0x7f0a01cf;
    public static final int ID_7F0A01F8 = 0x7f0a01f8;
    public static final int ID_7F0A01FA = 0x7f0a01fa;
    public static final int ID_7F0A01FB = 0x7f0a01fb;
    public static final int ID_7F0A01FE = 0x7f0a01fe;
    public static final int ID_7F0A0200 = 0x7f0a0200;
    public static final int ID_7F0A0205 = 0x7f0a0205;
    public static final int ID_7F0A0206 = 0x7f0a0206;
    public static final int ID_7F0A0207 = 0x7f0a0207;
    public static final int ID_7F0A0208 = 0x7f0a0208;
    public static final int ID_7F0A0209 = 0x7f0a0209;
    public static final int ID_7F0A020A = 0x7f0a020a;
    public static final int ID_7F0A020B = 0x7f0a020b;
    public static final int ID_7F0A020C = 0x7f0a020c;
    public static final int ID_7F0A020F = 0x7f0a020f;
    public static final int ID_7F0A0210 = 0x7f0a0210;
    public static final int ID_7F0A0217 = 0x7f0a0217;
    public static final int ID_7F0A0218 = 0x7f0a0218;
    public static final int ID_7F0A0219 = 0x7f0a0219;
    public static final int ID_7F0A023E = 0x7f0a023e;
    public static final int ID_7F0A023F = 0x7f0a023f;
    public static final int ID_7F0A0240 = 0x7f0a0240;
    public static final int ID_7F0A0241 = 0x7f0a0241;
    public static final int ID_7F0A0243 = 0x7f0a0243;
    public static final int ID_7F0A0245 = 0x7f0a0245;
    public static final int ID_7F0A0246 = 0x7f0a0246;
    public static final int ID_7F0A0247 = 0x7f0a0247;
    public static final int ID_7F0A024D = 0x7f0a024d;
    public static final int ID_7F0A024E = 0x7f0a024e;
    public static final int ID_7F0A024F = 0x7f0a024f;
    public static final int ID_7F0A0251 = 0x7f0a0251;
    public static final int ID_7F0A0254 = 0x7f0a0254;
    public static final int ID_7F0A0255 = 0x7f0a0255;
    public static final int ID_7F0A0265 = 0x7f0a0265;
    public static final int ID_7F0A027A = 0x7f0a027a;
    public static final int ID_7F0A027B = 0x7f0a027b;
    public static final int ID_7F0A027C = 0x7f0a027c;
    public static final int ID_7F0A027D = 0x7f0a027d;
    public static final int ID_7F0A027E = 0x7f0a027e;
    public static final int ID_7F0A027F = 0x7f0a027f;
    public static final int ID_7F0A0280 = 0x7f0a0280;
    public static final int ID_7F0A02A1 = 0x7f0a02a1;
    public static final int ID_7F0A02A3 = 0x7f0a02a3;
    public static final int ID_7F0A02A9 = 0x7f0a02a9;
    public static final int ID_7F0A02AF = 0x7f0a02af;
    public static final int ID_7F0A02B0 = 0x7f0a02b0;
    public static final int ID_7F0A02B7 = 0x7f0a02b7;
    public static final int ID_7F0A02B8 = 0x7f0a02b8;
    public static final int ID_7F0A02BA = 0x7f0a02ba;
    public static final int ID_7F0A02BF = 0x7f0a02bf;
    public static final int ID_7F0A02C4 = 0x7f0a02c4;
    public static final int ID_7F0A02C9 = 0x7f0a02c9;
    public static final int ID_7F0A02CA = 0x7f0a02ca;
    public static final int ID_7F0A02D8 = 0x7f0a02d8;
    public static final int ID_7F0A02DA = 0x7f0a02da;
    public static final int ID_7F0A02DB = 0x7f0a02db;
    public static final int ID_7F0A02DC = 0x7f0a02dc;
    public static final int ID_7F0A02DD = 0x7f0a02dd;
    public static final int ID_7F0A02DE = 0x7f0a02de;
    public static final int ID_7F0A02DF = 0x7f0a02df;
    public static final int ID_7F0A02E0 = 0x7f0a02e0;
    public static final int ID_7F0A02E1 = 0x7f0a02e1;
    public static final int ID_7F0A02E2 = 0x7f0a02e2;
    public static final int ID_7F0A02E3 = 0x7f0a02e3;
    public static final int ID_7F0A02E4 = 0x7f0a02e4;
    public static final int ID_7F0A02E5 = 0x7f0a02e5;
    public static final int ID_7F0A02E6 = 0x7f0a02e6;
    public static final int ID_7F0A02EA = 0x7f0a02ea;
    public static final int ID_7F0A0301 = 0x7f0a0301;
    public static final int ID_7F0A0302 = 0x7f0a0302;
}
