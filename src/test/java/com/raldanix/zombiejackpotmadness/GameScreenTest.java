/*
 * Robolectric tests that drive GameScreen through its buttons, touch events, options menu and
 * lifecycle. They check the credit, bet and paid text views, the sounds recorded by the shadow
 * SoundPool, and the values stored in the "slotPrefs" preferences. Most tests open the activity,
 * hand the SlotsView its surface and wait for the loading dialog to close before acting. Spinning
 * and drawing run on a separate SlotsThread, so the helpers poll with waitFor and idle the main
 * looper between checks. GameScreen's static fields outlive a single test, so each test resets
 * them, and a test replaces the static Random with a seeded one to fix the outcome of a spin.
 */
package com.raldanix.zombiejackpotmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Seeds for the game's Random, worked out from java.util.Random and SlotUtil's reels: with seed 7
 * the first spin's middle line is ANY_BARS (3) and the others pay nothing; with seed 9 two spins
 * pay nothing on any line; with seed 384 the first spin pays only on the top line (SINGLE_BARS,
 * 10) and the bottom line (BLANKS, 1).
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	/**
	 * Set by open(), and destroyed after each test so that one test's activity does not carry into
	 * the next.
	 */
	private ActivityController<GameScreen> controller;
	private GameScreen game;

	@Before
	public void newProcess() throws Exception {
		// The bet and the paid value are static: a new process starts them at 1 and 0.
		setStatic("betsize", 1);
		setStatic("paid", 0);
	}

	@After
	public void leave() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/**
	 * The drawing thread is already alive before the surface exists. Once createSurface hands it
	 * the surface, the thread leaves WAITING, and the loading dialog closes when the sounds have
	 * loaded.
	 */
	@Test
	public void gameScreenOpensAndLoadsSounds() {
		open();
		for (int id : new int[] {R.id.bet_one, R.id.bet_max, R.id.bet_more, R.id.spin}) {
			assertTrue(game.findViewById(id) instanceof ImageButton);
		}
		// A first run starts with 200 credits, a bet of 1 and nothing paid.
		assertNumbers("200", "1", "0");
		SlotsThread thread = view().getThread();
		assertTrue(thread.isAlive());

		createSurface();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		waitFor("the drawing thread runs", () -> thread.getState() != Thread.State.WAITING);
		waitFor("the sounds load", () -> !loading.isShowing());
	}

	@Test
	public void betButtonsSetTheBetAndPlayTheButtonSound() {
		// Max sets the bet to 5, and raising it again stays at 5. Bet one goes back to 1, so a
		// single raise then gives 2.
		openLoaded();
		click(R.id.bet_max);
		assertEquals("5", text(R.id.bet));
		assertTrue(sounds().wasResourcePlayed(R.raw.spin_button_soundsnap));
		click(R.id.bet_more);
		assertEquals("5", text(R.id.bet));
		click(R.id.bet_one);
		click(R.id.bet_more);
		assertEquals("2", text(R.id.bet));
	}

	@Test
	public void betIsClampedToTheBalanceAndAnEmptyBalanceOnlyZeroesTheBet() throws Exception {
		store("balance", 3);
		openLoaded();
		click(R.id.bet_max);
		assertEquals("3", text(R.id.bet));
		spinWithSeed(9);
		finishSpin();
		assertNumbers("0", "3", "0");
		click(R.id.spin);
		assertNumbers("0", "0", "0");
		SystemClock.sleep(100);
		assertFalse(view().getThread().isSpinning());
	}

	@Test
	public void buttonsAreIgnoredWhileTheReelsSpin() throws Exception {
		openLoaded();
		spinWithSeed(9);
		waitFor("the reels spin", view().getThread()::isSpinning);
		click(R.id.bet_max);
		click(R.id.spin);
		assertNumbers("199", "1", "0");
	}

	@Test
	public void spinPaysTheDrawnLineAndPlaysItsSound() throws Exception {
		openLoaded();
		spinWithSeed(7);
		assertNumbers("199", "1", "0");
		assertTrue(sounds().wasResourcePlayed(R.raw.spin2));
		finishSpin();
		assertNumbers("202", "1", "3");
		assertTrue(sounds().wasResourcePlayed(R.raw.pay_any_bars));
		assertTrue(view().getThread().isShowingWinningLines());
	}

	@Test
	public void aBetOfNScoresTheFirstNLines() throws Exception {
		openLoaded();
		// Three raises take the bet from 1 to 4, and seed 384 then gives 200 - 4 + 10 = 206.
		click(R.id.bet_more);
		click(R.id.bet_more);
		click(R.id.bet_more);
		spinWithSeed(384);
		finishSpin();
		// The top line (the fourth) pays 10; the bottom line (the fifth) is not bet.
		assertNumbers("206", "4", "10");
		assertTrue(sounds().wasResourcePlayed(R.raw.pay_single_bars));
		assertFalse(sounds().wasResourcePlayed(R.raw.pay_blank));
	}

	@Test
	public void spinAndNoPaySoundsTakeTurns() throws Exception {
		openLoaded();
		spinWithSeed(9);
		finishSpin();
		assertTrue(sounds().wasResourcePlayed(R.raw.spin2));
		assertTrue(sounds().wasResourcePlayed(R.raw.screaming2));
		sounds().clearPlayed();
		click(R.id.spin);
		finishSpin();
		assertTrue(sounds().wasResourcePlayed(R.raw.spin3));
		assertTrue(sounds().wasResourcePlayed(R.raw.screaming3));
		assertFalse(sounds().wasResourcePlayed(R.raw.spin2));
		assertFalse(sounds().wasResourcePlayed(R.raw.screaming2));
	}

	@Test
	public void pullingTheArmPastHalfWaySpins() {
		openLoaded();
		touch(MotionEvent.ACTION_DOWN, 300, 100);
		touch(MotionEvent.ACTION_MOVE, 300, 240);
		assertEquals("199", text(R.id.credit));
		assertTrue(sounds().wasResourcePlayed(R.raw.pull_arm_soundsnap));
		assertTrue(sounds().wasResourcePlayed(R.raw.spin2));
	}

	@Test
	public void armPullIsAbandonedLeftOfTheReelsAndNeedsMoreThanHalf() {
		openLoaded();
		touch(MotionEvent.ACTION_DOWN, 300, 100);
		touch(MotionEvent.ACTION_MOVE, 200, 150);
		touch(MotionEvent.ACTION_MOVE, 300, 300);
		touch(MotionEvent.ACTION_UP, 300, 300);
		assertEquals("200", text(R.id.credit));

		touch(MotionEvent.ACTION_DOWN, 300, 100);
		touch(MotionEvent.ACTION_MOVE, 300, 220); // 120 of 260: under half
		assertEquals("200", text(R.id.credit));
		touch(MotionEvent.ACTION_MOVE, 300, 235); // 135 of 260
		assertEquals("199", text(R.id.credit));
	}

	@Test
	public void setArmDiffDoublesThePullAndKeepsItInRange() throws Exception {
		open();
		SlotsThread thread = view().getThread();
		Field armDiff = SlotsThread.class.getDeclaredField("armDiff");
		armDiff.setAccessible(true);
		thread.setArmDiff(0.25f);
		assertEquals(0.5f, armDiff.getFloat(thread), 0f);
		thread.setArmDiff(0.7f);
		assertEquals(0.999f, armDiff.getFloat(thread), 0f);
		thread.setArmDiff(Float.NaN);
		assertEquals(0.999f, armDiff.getFloat(thread), 0f);
		thread.setArmDiff(-0.3f);
		assertEquals(0f, armDiff.getFloat(thread), 0f);
	}

	@Test
	public void restartMenuResetsTheGame() {
		store("balance", 57);
		openLoaded();
		click(R.id.bet_max);
		assertNumbers("57", "5", "0");
		select("Restart");
		assertNumbers("200", "1", "0");
	}

	@Test
	public void soundMenuFlipsSoundAndStoresIt() throws Exception {
		openLoaded();
		MenuItem item = select("Sound Off");
		assertEquals("Sound On", item.getTitle().toString());
		assertFalse(prefs().getBoolean("soundOn", true));
		sounds().clearPlayed();
		click(R.id.bet_max);
		spinWithSeed(9);
		finishSpin();
		assertFalse(sounds().wasResourcePlayed(R.raw.spin_button_soundsnap));
		assertFalse(sounds().wasResourcePlayed(R.raw.spin2));
		assertFalse(sounds().wasResourcePlayed(R.raw.screaming2));

		// The same item is selected again so its changed title can be checked; this turns sound
		// back on and stores true.
		game.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		assertEquals("Sound Off", item.getTitle().toString());
		assertTrue(prefs().getBoolean("soundOn", false));
	}

	@Test
	public void howToPlayMenuShowsTheRules() {
		assertMenuShowsDialog("How To Play", "How To Play", "bet from 1 to 5 credits");
	}

	@Test
	public void attributionsMenuShowsTheSoundCredits() {
		assertMenuShowsDialog("Attributions", "Attributions and Thanks", "Screaming 1.wav");
	}

	@Test
	public void balanceAndSpinCountAreSavedAndReadBack() throws Exception {
		store("balance", 0);
		openLoaded();
		assertEquals("a stored 0 comes back as 200", "200", text(R.id.credit));
		spinWithSeed(7);
		controller.pause();
		assertEquals(202, prefs().getInt("balance", -1));
		assertEquals(1, prefs().getInt("spinCount", -1));

		controller.stop().destroy();
		open();
		assertEquals("202", text(R.id.credit));
	}

	@Test
	public void leavingAndComingBackStartsANewDrawingThread() throws Exception {
		openLoaded();
		SlotsThread old = view().getThread();
		controller.pause().stop();
		old.join(5000);
		assertFalse(old.isAlive());

		controller.restart().resume();
		SlotsThread fresh = view().getThread();
		assertNotSame(old, fresh);
		assertTrue(fresh.isAlive());
		createSurface();
		spinWithSeed(7);
		finishSpin();
		assertNumbers("202", "1", "3");
	}

	/**
	 * setup() takes the activity through create, start and resume.
	 */
	private void open() {
		controller = Robolectric.buildActivity(GameScreen.class).setup();
		game = controller.get();
	}

	/** Opens the game, creates its surface and waits for the sounds. */
	private void openLoaded() {
		open();
		createSurface();
		// The dialog is read after the surface is created, so the wait is on the loading dialog
		// for this surface.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the sounds load", () -> !loading.isShowing());
	}

	/** As on a device, the surface comes once the drawing thread waits for it. */
	private void createSurface() {
		// The callbacks run only once the thread is WAITING, so the surface reaches a thread that
		// is ready for it. The callbacks are copied first so that changes to the holder's list
		// made during a callback do not disturb the loop.
		SlotsThread thread = view().getThread();
		waitFor("the drawing thread waits", () -> thread.getState() == Thread.State.WAITING);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view()).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	private void spinWithSeed(long seed) throws Exception {
		// Each new Random(seed) yields the same sequence, so the spin that follows draws the same
		// reels on every run.
		setStatic("rng", new Random(seed));
		click(R.id.spin);
	}

	private void finishSpin() {
		SlotsThread thread = view().getThread();
		// The test waits for the spin to start before waiting for it to stop, so a check made
		// before the thread picks up the spin cannot pass too early.
		waitFor("the reels spin", thread::isSpinning);
		waitFor("the reels stop", () -> !thread.isSpinning());
		// The thread stops the reels and sends its done message under the holder's monitor,
		// so once this thread holds that monitor the message is queued.
		synchronized (view().getHolder()) {
			idle();
		}
	}

	private MenuItem select(String title) {
		// The activity fills a new RoboMenu. The item whose title matches is selected and the
		// looper is idled, so any dialog or text change has taken effect. A missing title fails
		// the test.
		RoboMenu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				game.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				idle();
				return item;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private void assertMenuShowsDialog(String item, String title, String text) {
		open();
		select(item);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains(text));
	}

	private void touch(int action, float x, float y) {
		// Down time and event time are both now. Dispatching to the activity sends the event
		// through its whole view tree, as a real touch would.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		game.dispatchTouchEvent(event);
		event.recycle();
	}

	private void click(int id) {
		// Idling runs the work the click posts, so the text views are up to date when the test
		// reads them.
		game.findViewById(id).performClick();
		idle();
	}

	private void assertNumbers(String credit, String bet, String paid) {
		assertEquals(credit, text(R.id.credit));
		assertEquals(bet, text(R.id.bet));
		assertEquals(paid, text(R.id.winner_paid));
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private SlotsView view() {
		return (SlotsView) game.findViewById(R.id.slots);
	}

	private ShadowSoundPool sounds() {
		// This reads the activity's soundPool field directly; the shadow records each resource
		// played.
		return shadowOf(game.soundPool);
	}

	private SharedPreferences prefs() {
		// The same preferences file that the game and TitleScreen read and write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("slotPrefs", Context.MODE_PRIVATE);
	}

	private void store(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	private static void setStatic(String name, Object value) throws Exception {
		// A static field is read and set with a null receiver.
		Field field = GameScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(String what, BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 seconds. Each pass first idles the main looper, so
		// messages posted by the drawing thread get handled. On timeout the test fails with the
		// description.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting until " + what);
	}
}
