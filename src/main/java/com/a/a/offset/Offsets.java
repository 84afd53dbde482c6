/*
 * Defines fourteen int constants, SLOT_0 to SLOT_13, where each SLOT_n equals 2 × n, so
 * neighbouring slots are 2 apart and the values run from 0 to 26.
 */
package com.a.a.offset;

public class Offsets {
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 2;
	public static final int SLOT_2 = 4;
	public static final int SLOT_3 = 6;
	public static final int SLOT_4 = 8;
	public static final int SLOT_5 = 10;
	public static final int SLOT_6 = 12;
	public static final int SLOT_7 = 14;
	public static final int SLOT_8 = 16;
	public static final int SLOT_9 = 18;
	public static final int SLOT_10 = 20;
	public static final int SLOT_11 = 22;
	public static final int SLOT_12 = 24;
	public static final int SLOT_13 = 26;
}
