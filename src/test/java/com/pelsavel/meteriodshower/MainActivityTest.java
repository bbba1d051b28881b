/*
 * Robolectric tests that drive MainActivity by tapping its views and stepping the main looper.
 * They check ball margins, drawable resource ids and score texts. setUp gives both crowd sounds
 * 500 ms of media and records every MediaPlayer the activity creates, so playing() can find a
 * sound by its data source. runUntil advances one task at a time to catch a passing state, while
 * idleFor jumps over fixed times. A shot counts as ended when the crowd background leaves
 * R.drawable.crowd: crowd2 marks a hit and crowd3 a miss.
 */
package com.pelsavel.meteriodshower;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Filled by the create listener in creation order. playing() searches it, so it must hold
	 * every player the activity made.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// The host's part: Robolectric's MediaPlayer plays only the media it is told of.
		for (int id : new int[] {R.raw.happy_crowd, R.raw.boo_sound}) {
			// The MediaInfo arguments are a 500 ms duration and a preparation delay of 0.
			ShadowMediaPlayer.addMediaInfo(source(id), new ShadowMediaPlayer.MediaInfo(500, 0));
		}
		// The listener is registered before buildActivity so that players created while the
		// activity is set up are also recorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private static DataSource source(int raw) {
		// Equality with a player's data source holds only if the activity builds exactly this
		// string from the package name and the raw resource id.
		return DataSource.toDataSource("android.resource://com.pelsavel.meteriodshower/" + raw);
	}

	private boolean playing(int raw) {
		for (MediaPlayer player : players) {
			// The first player with a matching source decides the answer. If no player has that
			// source, the sound was never loaded and the test fails.
			if (source(raw).equals(shadowOf(player).getDataSource())) return player.isPlaying();
		}
		throw new AssertionError("sound not loaded: " + raw);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int background(int id) {
		// Compares drawables by the resource id they were inflated from, so the results match
		// R.drawable constants.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private ViewGroup.MarginLayoutParams ball() {
		return (ViewGroup.MarginLayoutParams) activity.findViewById(R.id.ball2).getLayoutParams();
	}

	/** Taps the view of the layout that shows this word. */
	private void tap(String word) {
		// Only direct children of the ball's parent are searched, so a word in a nested layout is
		// not found.
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.ball2).getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
				// performClick returns true only when a click listener is set, so tapping a view
				// that ignores clicks fails here.
				assertTrue(view.performClick());
				return;
			}
		}
		throw new AssertionError("no view shows " + word);
	}

	private void runUntil(BooleanSupplier done) {
		// Stepping one task at a time checks the condition between steps and catches short-lived
		// states such as a single ball position. The 5000-task cap ends the loop, and the assert
		// then fails if the condition never held.
		for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) shadowOf(getMainLooper()).runOneTask();
		assertTrue(done.getAsBoolean());
	}

	/** Runs the shot to its end and returns the crowd's answer, crowd2 or crowd3. */
	private int shotEnd() {
		runUntil(() -> background(R.id.crowdg) != R.drawable.crowd);
		return background(R.id.crowdg);
	}

	private void assertBallHome() {
		// The ball's home position is a left margin of 10 and a top margin of 100.
		assertEquals(10, ball().leftMargin);
		assertEquals(100, ball().topMargin);
	}

	@Test
	public void opensTheGameScreen() {
		assertEquals("000", text(R.id.text38));
		assertEquals("000", text(R.id.text39));
		assertEquals("000", text(R.id.text40));
		assertEquals(R.drawable.crowd, background(R.id.crowdg));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertFalse(playing(R.raw.happy_crowd));
		assertFalse(playing(R.raw.boo_sound));
		// One log line under this tag means one loadAd call during setup.
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());

		// Leaving the screen mid-shot frees both crowd sounds and ends the shot with it.
		tap("You");
		controller.pause().stop().destroy();
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
			// As on a device, a released player that is started throws.
			shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	@Test
	public void yourShotScoresWhenMakeHitIsPressedNearTheTarget() {
		tap("You");
		runUntil(() -> ball().leftMargin == 190);
		assertEquals(100, ball().topMargin);
		activity.findViewById(R.id.makehit).performClick();
		assertEquals(R.drawable.crowd2, shotEnd());
		assertEquals("10", text(R.id.text38));
		assertTrue(playing(R.raw.happy_crowd));
		assertBallHome();
		// About 1.5 s after the shot ends, the crowd shows its plain background again.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(R.drawable.crowd, background(R.id.crowdg));
	}

	@Test
	public void yourShotMissesWithoutMakeHitOrWithItTooEarly() {
		tap("You");
		assertEquals(R.drawable.crowd3, shotEnd());
		assertTrue(playing(R.raw.boo_sound));
		assertBallHome();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(R.drawable.crowd, background(R.id.crowdg));

		tap("You");
		runUntil(() -> ball().leftMargin == 150);
		activity.findViewById(R.id.makehit).performClick();
		assertEquals(R.drawable.crowd3, shotEnd());
		assertEquals("000", text(R.id.text38));
	}

	@Test
	public void lionsRandomOffsetScoresOrMisses() {
		int hits = 0, misses = 0;
		// Stops as soon as both a hit and a miss were seen, or after 40 shots. For example, 3 hits
		// and 1 miss must leave text39 at "30".
		for (int shot = 0; shot < 40 && (hits == 0 || misses == 0); shot++) {
			tap("Lion");
			if (shotEnd() == R.drawable.crowd2) hits++; else misses++;
			assertBallHome();
			// Waits for the crowd to reset. Otherwise the next shotEnd would return at once on the
			// old crowd2 or crowd3.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		}
		assertTrue(hits > 0 && misses > 0);
		assertEquals(String.valueOf(10 * hits), text(R.id.text39));
	}

	@Test
	public void pantherAlwaysScores() {
		tap("Panther");
		assertEquals(R.drawable.crowd2, shotEnd());
		assertEquals("10", text(R.id.text40));
	}

	@Test
	public void makeHitSwingsTheFigureAndLeavesTheBallOnCourseOutsideTheWindow() {
		tap("You");
		activity.findViewById(R.id.makehit).performClick();
		assertEquals(R.drawable.golfman2, background(R.id.guna));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(R.drawable.golfman3, background(R.id.guna));
		assertEquals(100, ball().topMargin);
		assertTrue(ball().leftMargin > 14);
	}

	@Test
	public void hitOnTheFigureDropsTheBallWhereItIs() {
		tap("You");
		activity.findViewById(R.id.guna).performClick();
		assertEquals(R.drawable.golfman2, background(R.id.guna));
		int left = ball().leftMargin;
		// The ball falls: its top margin grows past 150 while its left margin stays fixed.
		runUntil(() -> ball().topMargin > 150);
		assertEquals(left, ball().leftMargin);
		assertEquals(R.drawable.crowd3, shotEnd());
	}

	@Test
	public void aTapWhileAShotRunsStartsNothing() {
		tap("You");
		tap("Lion");
		tap("Panther");
		assertEquals(R.drawable.golfman3, background(R.id.guna));
	}

	@Test
	public void resetClearsTheBoards() {
		tap("Panther");
		shotEnd();
		tap("Reset");
		assertEquals("000", text(R.id.text38));
		assertEquals("000", text(R.id.text39));
		assertEquals("000", text(R.id.text40));
		// Lets the crowd reset so that shotEnd below waits for the new shot.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		tap("Panther");
		shotEnd();
		// "10" rather than "20" shows that the reset board counts again from zero.
		assertEquals("10", text(R.id.text40));
	}

	@Test
	public void rateOpensTheStorePage() {
		tap("Rate");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=com.pelsavel.meteriodshower"), intent.getData());
	}

	@Test
	public void everyStartRequestsAnAd() {
		// restart runs the start callbacks again without a new create, so the second log line
		// comes from starting alone.
		controller.pause().stop().restart();
		assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
	}
}
