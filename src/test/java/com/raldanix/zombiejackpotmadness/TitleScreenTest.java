/*
 * Robolectric tests of TitleScreen as started from the launcher: its views, the licence dialog and
 * the intents sent by its two buttons. Before each test, the launch intent from the package
 * manager is resolved to prove that the manifest's launcher activity is TitleScreen. The activity
 * is then set up with that same intent. Accepting the licence is stored as "agreed" in the
 * "slotPrefs" preferences shared with the game.
 */
package com.raldanix.zombiejackpotmadness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleScreenTest {

	private ActivityController<TitleScreen> controller;
	private TitleScreen title;

	@Before
	public void startFromLauncher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// A null launch intent means the manifest declares no launcher activity; the test stops
		// there with that message.
		assertNotNull("the manifest names a MAIN/LAUNCHER activity", launch);
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		assertEquals(TitleScreen.class, launcher);
		controller = Robolectric.buildActivity(TitleScreen.class, launch).setup();
		title = controller.get();
	}

	@Test
	public void launcherOpensTitleScreen() {
		assertNotNull(title.findViewById(R.id.title_background));
		assertTrue(title.findViewById(R.id.title_play_button) instanceof ImageButton);
		assertTrue(title.findViewById(R.id.title_get_more_games_button) instanceof ImageButton);
		// The loading view stays hidden until play is pressed.
		assertEquals(View.INVISIBLE, title.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void licenceShowsOnEachResumeUntilAccepted() {
		// The dialog shown at the first resume has the licence title and a dialog_text view.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first.isShowing());
		assertEquals("Before we get started", shadowOf(first).getTitle().toString());
		assertNotNull(first.findViewById(R.id.dialog_text));

		controller.pause().resume();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		// Every resume before acceptance builds a new dialog, not the same one shown again.
		assertTrue("not accepted yet, so it shows again", second != first && second.isShowing());

		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(title.getSharedPreferences("slotPrefs", Context.MODE_PRIVATE).getBoolean("agreed", false));

		// Resetting clears the latest dialog, so a null afterward proves the next resume shows
		// none.
		ShadowAlertDialog.reset();
		controller.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void playShowsLoadingAndStartsGame() {
		title.findViewById(R.id.title_play_button).performClick();
		// The loading view appears before GameScreen is started.
		assertEquals(View.VISIBLE, title.findViewById(R.id.loading).getVisibility());
		Intent next = shadowOf(title).getNextStartedActivity();
		assertEquals(GameScreen.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void moreGamesOpensTheSite() {
		title.findViewById(R.id.title_get_more_games_button).performClick();
		Intent next = shadowOf(title).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://www.moregames.example/?ver=1.03", next.getDataString());
		// The intent has a view action and no component, so the system chooses the app that opens
		// it.
		assertNull(next.getComponent());
	}
}
