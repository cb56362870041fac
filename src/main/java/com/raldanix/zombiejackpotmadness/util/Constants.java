/*
 * Shared integer codes for the slot game: reel and pay-line counts, stop counts per reel, the
 * symbols that fill reel stops, and the ranks a spin can produce, each with its payout noted
 * beside it.
 */
package com.raldanix.zombiejackpotmadness.util;

public class Constants {

	public static final int NUM_REELS = 3;
	public static final int NUM_PAY_LINES = 5;

	// pay line indices
	public static final int TL_BR_DIAG = 1;
	public static final int BL_TR_DIAG = 2;
	public static final int BOTTOM_LINE = 4;
	/**
	 * Pay-line indices are not in screen order: the middle line is 0, the two diagonals are 1 and
	 * 2, top is 3 and bottom is 4.
	 */
	public static final int MID_LINE = 0;
	public static final int TOP_LINE = 3;

	// number of stops on each reel
	public static final int[] STOPS_PER_REEL = { 42, 41, 40 };

	// symbols for reel stops
	public static final int BLANK = 0;
	/**
	 * These codes are the values stored in SlotUtil's reel tables, where DOUBLE_JACKPOT appears
	 * only on the right reel.
	 */
	public static final int BAR = 1;
	public static final int DOUBLE_BAR = 2;
	public static final int TRIPLE_BAR = 3;
	public static final int NORMAL_SEVEN = 4;
	public static final int UBER_SEVEN = 5;
	public static final int DOUBLE_JACKPOT = 6;

	// result ranks, with their payouts
	public static final int NUM_PAYOUT_TYPES = 16;
	/**
	 * Each *_DOUBLE rank pays three times its plain rank, for example BLANKS 1 against
	 * BLANKS_DOUBLE 3, or UBER_SEVENS 500 against 1500. Rank codes index SlotUtil's payout table
	 * directly.
	 */
	public static final int NO_HIT = 0; // 0
	public static final int BLANKS = 1; // 1
	public static final int BLANKS_DOUBLE = 2; // 3
	public static final int ANY_BARS = 3; // 3
	public static final int ANY_BARS_DOUBLE = 4; // 9
	public static final int SINGLE_BARS = 5; // 10
	public static final int SINGLE_BARS_DOUBLE = 6; // 30
	public static final int DOUBLE_BARS = 7; // 20
	public static final int DOUBLE_BARS_DOUBLE = 8; // 60
	public static final int TRIPLE_BARS = 9; // 30
	public static final int TRIPLE_BARS_DOUBLE = 10; // 90
	public static final int ANY_SEVENS = 11; // 50
	public static final int ANY_SEVENS_DOUBLE = 12; // 150
	public static final int NORMAL_SEVENS = 13; // 100
	public static final int NORMAL_SEVENS_DOUBLE = 14; // 300
	public static final int UBER_SEVENS = 15; // 500
	public static final int UBER_SEVENS_DOUBLE = 16; // 1500

}
