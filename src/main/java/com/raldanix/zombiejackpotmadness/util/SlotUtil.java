/*
 * Holds the fixed reel strips and payout table, and turns a spin's three stop positions into a
 * result rank and a payout. calculateResultRankFromStopPositions reads one symbol per reel, tries
 * the rank tests from the highest payout down, and returns the first match. getScoreForResultRank
 * then maps that rank to credits. The lookup methods turn codes into names for logging, and
 * getCountryString caches the default locale's country on first use.
 */
package com.raldanix.zombiejackpotmadness.util;

import static com.raldanix.zombiejackpotmadness.util.Constants.*;

import java.util.Locale;

public class SlotUtil {

	public static final String VERSION = "1.0.5";
	
	/**
	 * Indexed by rank code, so it has UBER_SEVENS_DOUBLE + 1 = 17 slots, covering ranks 0 to 16.
	 */
	private static int[] payoutTable;
	private static int[][] reels;
	/**
	 * Public and filled on first use; once it is non-null, getCountryString returns it without
	 * reading the locale again.
	 */
	public static String countryCode = null;

	static {
		// Row lengths are 42, 41 and 40, matching STOPS_PER_REEL. The only DOUBLE_JACKPOT is on
		// the right reel at index 18, so every *_DOUBLE rank depends on that single stop.
		reels = new int[][] {
				// Reel 1 (Left)
				{ BLANK, BAR, NORMAL_SEVEN, BLANK, BAR, TRIPLE_BAR, BLANK,
						BAR, BLANK, DOUBLE_BAR, BLANK, BLANK, BAR,
						NORMAL_SEVEN, BLANK, DOUBLE_BAR, BAR, BLANK, BAR,
						UBER_SEVEN, BLANK, BAR, TRIPLE_BAR, BLANK,
						DOUBLE_BAR, DOUBLE_BAR, BLANK, BLANK, TRIPLE_BAR,
						BAR, DOUBLE_BAR, BAR, TRIPLE_BAR, BLANK, BLANK, BAR,
						NORMAL_SEVEN, BAR, BLANK, NORMAL_SEVEN, BLANK,
						DOUBLE_BAR },

				// Reel 2 (Center)
				{ BLANK, BAR, NORMAL_SEVEN, BLANK, BAR, TRIPLE_BAR, BLANK,
						BLANK, BAR, DOUBLE_BAR, BLANK, BLANK, BAR,
						NORMAL_SEVEN, BLANK, DOUBLE_BAR, BAR, BAR,
						UBER_SEVEN, BLANK, BAR, TRIPLE_BAR, BLANK,
						DOUBLE_BAR, DOUBLE_BAR, BLANK, BLANK, TRIPLE_BAR,
						BAR, DOUBLE_BAR, BAR, TRIPLE_BAR, BLANK, BLANK, BAR,
						NORMAL_SEVEN, BAR, BLANK, NORMAL_SEVEN, BLANK,
						DOUBLE_BAR },

				// Reel 3 (Right)
				{ TRIPLE_BAR, BLANK, UBER_SEVEN, BAR, BLANK, UBER_SEVEN,
						NORMAL_SEVEN, BLANK, BAR, TRIPLE_BAR, UBER_SEVEN,
						BLANK, NORMAL_SEVEN, BAR, UBER_SEVEN, UBER_SEVEN,
						BLANK, BLANK, DOUBLE_JACKPOT, TRIPLE_BAR, BAR,
						UBER_SEVEN, BLANK, DOUBLE_BAR, BAR, UBER_SEVEN,
						BLANK, DOUBLE_BAR, NORMAL_SEVEN, BLANK, UBER_SEVEN,
						UBER_SEVEN, TRIPLE_BAR, BLANK, DOUBLE_BAR,
						UBER_SEVEN, BAR, BLANK, UBER_SEVEN, BLANK } };
		payoutTable = new int[UBER_SEVENS_DOUBLE + 1];
		payoutTable[NO_HIT] = 0;
		payoutTable[BLANKS] = 1;
		payoutTable[BLANKS_DOUBLE] = 3;
		payoutTable[ANY_BARS] = 3;
		payoutTable[ANY_BARS_DOUBLE] = 9;
		payoutTable[SINGLE_BARS] = 10;
		payoutTable[SINGLE_BARS_DOUBLE] = 30;
		payoutTable[DOUBLE_BARS] = 20;
		payoutTable[DOUBLE_BARS_DOUBLE] = 60;
		payoutTable[TRIPLE_BARS] = 30;
		payoutTable[TRIPLE_BARS_DOUBLE] = 90;
		payoutTable[ANY_SEVENS] = 50;
		payoutTable[ANY_SEVENS_DOUBLE] = 150;
		payoutTable[NORMAL_SEVENS] = 100;
		payoutTable[NORMAL_SEVENS_DOUBLE] = 300;
		payoutTable[UBER_SEVENS] = 500;
		payoutTable[UBER_SEVENS_DOUBLE] = 1500;
	}

	/**
	 * No bounds check: reelNum must be 0 to 2 and stopPosition must be below that reel's stop
	 * count, or the array access throws.
	 */
	public static int getReel(int reelNum, int stopPosition) {
		return reels[reelNum][stopPosition];
	}

	public static String lookupResult(int result) {
		// result codes defined in Constants
		switch (result) {
		case NO_HIT:
			return "NO_HIT";
		case BLANKS:
			return "BLANKS";
		case BLANKS_DOUBLE:
			return "BLANKS_DOUBLE";
		case ANY_BARS:
			return "ANY_BARS";
		case ANY_BARS_DOUBLE:
			return "ANY_BARS_DOUBLE";
		case SINGLE_BARS:
			return "SINGLE_BARS";
		case SINGLE_BARS_DOUBLE:
			return "SINGLE_BARS_DOUBLE";
		case DOUBLE_BARS:
			return "DOUBLE_BARS";
		case DOUBLE_BARS_DOUBLE:
			return "DOUBLE_BARS_DOUBLE";
		case TRIPLE_BARS:
			return "TRIPLE_BARS";
		case TRIPLE_BARS_DOUBLE:
			return "TRIPLE_BARS_DOUBLE";
		case ANY_SEVENS:
			return "ANY_SEVENS";
		case ANY_SEVENS_DOUBLE:
			return "ANY_SEVENS_DOUBLE";
		case NORMAL_SEVENS:
			return "NORMAL_SEVENS";
		case NORMAL_SEVENS_DOUBLE:
			return "NORMAL_SEVENS_DOUBLE";
		case UBER_SEVENS:
			return "UBER_SEVENS";
		case UBER_SEVENS_DOUBLE:
			return "UBER_SEVENS_DOUBLE";
		default:
			return "lookupResult: invalid symbol " + result;
		}
	}

	public static String lookupSymbol(int symbol) {
		switch (symbol) {
		case BLANK:
			return "BLANK";
		case BAR:
			return "BAR";
		case DOUBLE_BAR:
			return "DOUBLE_BAR";
		case TRIPLE_BAR:
			return "TRIPLE_BAR";
		case NORMAL_SEVEN:
			return "NORMAL_SEVEN";
		case UBER_SEVEN:
			return "UBER_SEVEN";
		case DOUBLE_JACKPOT:
			return "DOUBLE_JACKPOT";
		default:
			return "lookupSymbol: invalid symbol " + symbol;
		}
	}

	/**
	 * Takes the stop position first and the reel second, the reverse order of getReel.
	 */
	public static String lookupSymbolFromStopPosition(int reelStopPos,
			int reelNum) {
		return lookupSymbol(reels[reelNum][reelStopPos]);
	}

	/**
	 * Reads only stopPositions[0] to [2], and each must lie within its reel. Tests run from the
	 * biggest payout down, so a spin that matches several tests gets the first one. Three
	 * NORMAL_SEVENs match both hitThree(NORMAL_SEVEN) and hitAnySevens, but they rank as
	 * NORMAL_SEVENS (100), not ANY_SEVENS (50). Example: NORMAL_SEVEN, UBER_SEVEN, DOUBLE_JACKPOT
	 * fails the exact-seven tests and lands on ANY_SEVENS_DOUBLE, paying 150.
	 */
	public static int calculateResultRankFromStopPositions(int[] stopPositions) {
		int[] symbolsSpun = { reels[0][stopPositions[0]],
				reels[1][stopPositions[1]], reels[2][stopPositions[2]] };

		int resultRank;
		if (hitDouble(symbolsSpun, UBER_SEVEN)) {
			resultRank = UBER_SEVENS_DOUBLE;
		} else if (hitThree(symbolsSpun, UBER_SEVEN)) {
			resultRank = UBER_SEVENS;
		} else if (hitDouble(symbolsSpun, NORMAL_SEVEN)) {
			resultRank = NORMAL_SEVENS_DOUBLE;
		} else if (hitThree(symbolsSpun, NORMAL_SEVEN)) {
			resultRank = NORMAL_SEVENS;
		} else if (hitAnySevensDouble(symbolsSpun)) {
			resultRank = ANY_SEVENS_DOUBLE;
		} else if (hitAnySevens(symbolsSpun)) {
			resultRank = ANY_SEVENS;
		} else if (hitDouble(symbolsSpun, TRIPLE_BAR)) {
			resultRank = TRIPLE_BARS_DOUBLE;
		} else if (hitThree(symbolsSpun, TRIPLE_BAR)) {
			resultRank = TRIPLE_BARS;
		} else if (hitDouble(symbolsSpun, DOUBLE_BAR)) {
			resultRank = DOUBLE_BARS_DOUBLE;
		} else if (hitThree(symbolsSpun, DOUBLE_BAR)) {
			resultRank = DOUBLE_BARS;
		} else if (hitDouble(symbolsSpun, BAR)) {
			resultRank = SINGLE_BARS_DOUBLE;
		} else if (hitThree(symbolsSpun, BAR)) {
			resultRank = SINGLE_BARS;
		} else if (hitAnyBarsDouble(symbolsSpun)) {
			// Mixed bars such as BAR, TRIPLE_BAR, DOUBLE_BAR reach these tests only after the
			// exact-bar tests fail. They pay 3, or 9 with DOUBLE_JACKPOT on the right.
			resultRank = ANY_BARS_DOUBLE;
		} else if (hitAnyBars(symbolsSpun)) {
			resultRank = ANY_BARS;
		} else if (hitDouble(symbolsSpun, BLANK)) {
			// Two blanks followed by DOUBLE_JACKPOT outrank three blanks: 3 credits against 1.
			resultRank = BLANKS_DOUBLE;
		} else if (hitThree(symbolsSpun, BLANK)) {
			resultRank = BLANKS;
		} else {
			// Every other mix, including three sevens or bars with one blank among them, pays
			// nothing.
			resultRank = NO_HIT;
		}
		return resultRank;
	}

	private static boolean hitAnyBars(int[] resultCodes) {
		return isBar(resultCodes[0]) && isBar(resultCodes[1]) && isBar(resultCodes[2]);
	}

	private static boolean hitAnyBarsDouble(int[] resultCodes) {
		// Here DOUBLE_JACKPOT replaces the third symbol, and the payout is triple that of the
		// plain rank.
		return isBar(resultCodes[0]) && isBar(resultCodes[1]) && (resultCodes[2] == DOUBLE_JACKPOT);
	}

	private static boolean hitAnySevens(int[] resultCodes) {
		return isSeven(resultCodes[0]) && isSeven(resultCodes[1]) && isSeven(resultCodes[2]);
	}

	private static boolean hitAnySevensDouble(int[] resultCodes) {
		return isSeven(resultCodes[0]) && isSeven(resultCodes[1]) && (resultCodes[2] == DOUBLE_JACKPOT);
	}

	/**
	 * The first two reels must both equal hitCode and the right reel must show DOUBLE_JACKPOT.
	 */
	private static boolean hitDouble(int[] resultCodes, int hitCode) {
		return (resultCodes[0] == hitCode)
				&& (resultCodes[1] == hitCode) && (resultCodes[2] == DOUBLE_JACKPOT);
	}

	private static boolean hitThree(int[] resultCodes, int hitCode) {
		return (resultCodes[0] == hitCode)
				&& (resultCodes[1] == hitCode) && (resultCodes[2] == hitCode);
	}

	/**
	 * Both seven kinds count toward the ANY_SEVENS ranks.
	 */
	private static boolean isSeven(int symbol) {
		return symbol == UBER_SEVEN || symbol == NORMAL_SEVEN;
	}

	private static boolean isBar(int symbol) {
		return symbol == BAR || symbol == DOUBLE_BAR || symbol == TRIPLE_BAR;
	}

	/**
	 * Negative ranks throw here; ranks above 16 fail on the array index instead.
	 */
	public static int getScoreForResultRank(int resultRank) {
		if (resultRank < 0) {
			throw new RuntimeException(
					"getScoreForResultRank: Invalid resultRank " + resultRank);
		}
		return payoutTable[resultRank];
	}
	
	public static String getCountryString() {		
		// Computed on the first call only, so later changes to the default locale are not seen.
		if (countryCode == null) {
			Locale l = Locale.getDefault();
			if (l != null) {
				countryCode = l.getCountry();
			}
			else {
				countryCode = "";
			}
		}
		return countryCode;
	}
	
}
