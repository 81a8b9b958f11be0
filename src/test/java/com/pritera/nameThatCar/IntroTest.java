/*
 * Checks the title screen by driving Intro's Panel from outside. Each test starts Intro through
 * AppCase, taps screen points and steps physics. It then compares drawn pixels, MyApp's statics
 * and the Intents Robolectric recorded. Page changes are animated, so a tap that switches pages
 * must be followed by slide before the new page is read.
 */
package com.pritera.nameThatCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class IntroTest extends AppCase {
	/**
	 * Expected ARGB colours of the Start button, the More Games button, the sound-off cross and
	 * the page background, compared with getPixel at fixed points.
	 */
	static final int START = 0xFF2060C0, MORE_GAMES = 0xFFC06000, CROSS = 0xFFE02020, PAGE = 0xFF101428;

	/** Slides a whole page: 24 frames of 20 px. */
	static Bitmap slide(Intro.Panel panel) {
		// Runs 23 ticks here, and frame runs the 24th. At 20 px a tick the page has then moved 480
		// px, the full display width, before the bitmap is drawn.
		for (int i = 1; i < 24; i++)
			panel.updatePhysics();
		return frame(panel);
	}

	Intro.Panel onInfoPage() {
		Intro.Panel panel = startIntro();
		// On the title page, (240, 700) starts the slide to the info page.
		tap(panel, 240, 700);
		slide(panel);
		return panel;
	}

	/** Whether the band around baseline y shows just this green text, drawn as Intro draws it. */
	static boolean shows(Bitmap screen, String text, int x, int y) {
		Bitmap expected = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setTextSize(30);
		paint.setColor(Color.GREEN);
		Canvas canvas = new Canvas(expected);
		canvas.drawColor(PAGE);
		canvas.drawText(text, x, y, paint);
		// Compares 40 rows, from 30 above the baseline to 9 below, which holds size-30 text with
		// its descenders; column 0 is not compared. Any other pixel in the band, such as a
		// different number, fails the match.
		for (int row = y - 30; row < y + 10; row++)
			for (int column = 1; column < 480; column++)
				if (screen.getPixel(column, row) != expected.getPixel(column, row))
					return false;
		return true;
	}

	@Test
	public void startShowsTitlePageWithSavedSettings() {
		// Written and committed before the activity starts, so Intro's startup reads them.
		// freshApp set sound on and a high score of 100, so the asserts show the saved values were
		// loaded.
		RuntimeEnvironment.getApplication().getSharedPreferences("namethatcar", Context.MODE_PRIVATE).edit()
				.putBoolean("sound", false).putInt("hs0", 250).commit();
		Intro.Panel panel = startIntro();
		assertFalse(MyApp.soundOn);
		assertEquals(250, MyApp.highScore);
		assertEquals(START, frame(panel).getPixel(140, 200));
		tap(panel, 240, 700);
		Bitmap info = slide(panel);
		// The cross marks sound off, here coming from the saved setting.
		assertEquals(CROSS, info.getPixel(345, 725));
		assertTrue(shows(info, "High Score 250", 20, 540));
	}

	@Test
	public void startTapPlaysStartSoundAndOpensTheGame() {
		Intro.Panel panel = startIntro();
		// Cleared first, so the assert below shows that the start tap sets it.
		MyApp.restart = false;
		tap(panel, 240, 300);
		assertEquals(R.raw.start, shadowOf(panel.mp).getSourceResId());
		assertTrue(panel.mp.isPlaying());
		Intent game = shadowOf(intro).getNextStartedActivity();
		assertEquals(NameThatCar.class.getName(), game.getComponent().getClassName());
		assertTrue(MyApp.restart);

		// A game still running goes on, and with sound off no sound is made.
		MyApp.restart = MyApp.gameOver = MyApp.soundOn = false;
		MediaPlayer before = panel.mp;
		tap(panel, 240, 300);
		assertFalse(MyApp.restart);
		// No new MediaPlayer is made, and restart stays false, so the running game keeps its
		// state.
		assertSame(before, panel.mp);
		assertEquals(NameThatCar.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void infoPageSlidesInAndBack() {
		Intro.Panel panel = startIntro();
		tap(panel, 240, 700);
		frame(panel);
		// One frame after the tap the page has moved 20 px left, the step that slide relies on.
		assertEquals(-20, (int) get(panel, "xPos"));
		assertEquals(MORE_GAMES, slide(panel).getPixel(450, 600));
		// On the info page, (100, 750) slides back to the title page.
		tap(panel, 100, 750);
		assertEquals(START, slide(panel).getPixel(140, 200));
		tap(panel, 240, 700);
		slide(panel);
		// The title's start point, tapped on the info page, opens no game: the page ends on the
		// title and no activity is started.
		tap(panel, 240, 300);
		assertEquals(START, slide(panel).getPixel(140, 200));
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void soundToggleHoldsForTheGameStartedNext() {
		Intro.Panel panel = onInfoPage();
		// (400, 750) turns sound off, and the cross drawn afterwards confirms it.
		tap(panel, 400, 750);
		assertEquals(CROSS, frame(panel).getPixel(345, 725));
		tap(panel, 100, 750);
		slide(panel);
		tap(panel, 240, 300);

		NameThatCar.Panel game = panel(openGame());
		frame(game);
		// (240, 570) is the first answer row. With sound off the guess plays nothing, so the
		// setting reached the game through MyApp.
		tap(game, 240, 570);
		assertFalse(game.mp.isPlaying());
	}

	@Test
	public void moreGamesOpensTheStoreOrSaysNoNetwork() {
		Intro.Panel panel = onInfoPage();
		tap(panel, 240, 600);
		Intent store = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/"));
		set(intro, "amazonVersion", true);
		// With amazonVersion set, the same tap points the view Intent at the Amazon store.
		tap(panel, 240, 600);
		assertTrue(shadowOf(intro).getNextStartedActivity().getDataString().startsWith("http://www.amazon.com/"));

		// With checkActivities on, Robolectric throws ActivityNotFoundException for an Intent that
		// no activity resolves. The third tap therefore takes Intro's failure path and shows the
		// No Network dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(panel, 240, 600);
		assertEquals("No Network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void backOpensTheHomeScreen() {
		startIntro();
		// Back is sent straight to onKeyDown, and Intro answers with a MAIN Intent in the HOME
		// category.
		intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
