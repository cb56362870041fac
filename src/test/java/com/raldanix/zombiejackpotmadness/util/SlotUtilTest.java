/*
 * Plain JUnit tests of SlotUtil: how three reel stops rank, what each rank pays, and the names and
 * error text for symbols and ranks. The stops helper searches each reel for the first stop that
 * shows a given symbol, so the tests can be written in symbols rather than positions. The rank
 * tests show that a higher combination wins over a lower one it also matches. For example, two
 * normal sevens and a double jackpot rank as NORMAL_SEVENS_DOUBLE, not ANY_SEVENS_DOUBLE.
 */
package com.raldanix.zombiejackpotmadness.util;

import static com.raldanix.zombiejackpotmadness.util.Constants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SlotUtilTest {

	/** The first stop of each reel that shows the given symbols, left to right. */
	private static int[] stops(int left, int center, int right) {
		int[] symbols = {left, center, right};
		int[] stops = new int[3];
		for (int reel = 0; reel < 3; reel++) {
			// The search has no upper bound, so each symbol asked for must appear on its reel.
			while (SlotUtil.getReel(reel, stops[reel]) != symbols[reel]) {
				stops[reel]++;
			}
		}
		return stops;
	}

	private static int rank(int left, int center, int right) {
		return SlotUtil.calculateResultRankFromStopPositions(stops(left, center, right));
	}

	@Test
	public void rankPayoutAndNamesOfASpin() {
		int rank = SlotUtil.calculateResultRankFromStopPositions(new int[] {19, 18, 2});
		assertEquals(UBER_SEVENS, rank);
		assertEquals(500, SlotUtil.getScoreForResultRank(rank));
		assertEquals("UBER_SEVENS", SlotUtil.lookupResult(rank));
		assertEquals("DOUBLE_JACKPOT", SlotUtil.lookupSymbolFromStopPosition(18, 2));
		assertEquals("TRIPLE_BAR", SlotUtil.lookupSymbol(SlotUtil.getReel(0, 5)));
		// An invalid code returns an error string naming the code instead of throwing.
		assertEquals("lookupResult: invalid symbol 17", SlotUtil.lookupResult(17));
		assertEquals("lookupSymbol: invalid symbol 7", SlotUtil.lookupSymbol(7));
	}

	@Test
	public void higherRanksAreCheckedFirst() {
		assertEquals(UBER_SEVENS_DOUBLE, rank(UBER_SEVEN, UBER_SEVEN, DOUBLE_JACKPOT));
		assertEquals(NORMAL_SEVENS_DOUBLE, rank(NORMAL_SEVEN, NORMAL_SEVEN, DOUBLE_JACKPOT));
		assertEquals(NORMAL_SEVENS, rank(NORMAL_SEVEN, NORMAL_SEVEN, NORMAL_SEVEN));
		assertEquals(TRIPLE_BARS_DOUBLE, rank(TRIPLE_BAR, TRIPLE_BAR, DOUBLE_JACKPOT));
		assertEquals(TRIPLE_BARS, rank(TRIPLE_BAR, TRIPLE_BAR, TRIPLE_BAR));
		assertEquals(DOUBLE_BARS_DOUBLE, rank(DOUBLE_BAR, DOUBLE_BAR, DOUBLE_JACKPOT));
		assertEquals(DOUBLE_BARS, rank(DOUBLE_BAR, DOUBLE_BAR, DOUBLE_BAR));
		assertEquals(SINGLE_BARS_DOUBLE, rank(BAR, BAR, DOUBLE_JACKPOT));
		assertEquals(SINGLE_BARS, rank(BAR, BAR, BAR));
	}

	@Test
	public void mixedSevensAndMixedBarsPayTheAnyRanks() {
		assertEquals(ANY_SEVENS, rank(UBER_SEVEN, NORMAL_SEVEN, UBER_SEVEN));
		assertEquals(ANY_SEVENS_DOUBLE, rank(NORMAL_SEVEN, UBER_SEVEN, DOUBLE_JACKPOT));
		assertEquals(ANY_BARS, rank(BAR, TRIPLE_BAR, DOUBLE_BAR));
		assertEquals(ANY_BARS_DOUBLE, rank(DOUBLE_BAR, BAR, DOUBLE_JACKPOT));
	}

	@Test
	public void blanksPayAndAMixPaysNothing() {
		assertEquals(BLANKS, rank(BLANK, BLANK, BLANK));
		assertEquals(BLANKS_DOUBLE, rank(BLANK, BLANK, DOUBLE_JACKPOT));
		assertEquals(NO_HIT, rank(BAR, BLANK, BAR));
		assertEquals(NO_HIT, rank(NORMAL_SEVEN, BAR, UBER_SEVEN));
		assertEquals(NO_HIT, rank(UBER_SEVEN, UBER_SEVEN, BLANK));
	}

	@Test
	public void payoutOfEachRankAndTheErrorForANegativeOne() {
		// The payouts are indexed by rank, which relies on the ranks being consecutive ints from
		// NO_HIT at 0. Each double rank pays three times the rank before it, for example 10 and
		// 30, or 500 and 1500.
		int[] expected = {0, 1, 3, 3, 9, 10, 30, 20, 60, 30, 90, 50, 150, 100, 300, 500, 1500};
		for (int rank = NO_HIT; rank <= UBER_SEVENS_DOUBLE; rank++) {
			assertEquals(SlotUtil.lookupResult(rank), expected[rank], SlotUtil.getScoreForResultRank(rank));
		}
		// A negative rank throws a RuntimeException with this message. A rank one past the top is
		// not checked first and fails on the array index.
		RuntimeException e = assertThrows(RuntimeException.class, () -> SlotUtil.getScoreForResultRank(-1));
		assertEquals("getScoreForResultRank: Invalid resultRank -1", e.getMessage());
		assertThrows(ArrayIndexOutOfBoundsException.class,
				() -> SlotUtil.getScoreForResultRank(UBER_SEVENS_DOUBLE + 1));
	}
}
