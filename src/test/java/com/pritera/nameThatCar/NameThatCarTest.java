/*
 * Plays the quiz through its Panel. play starts Intro, taps Start, opens NameThatCar with the
 * Intent that tap sent, seeds the panel's Random and runs the first tick, which deals a car. Tests
 * then tap picture tiles and the four answer rows, step updatePhysics, and read score, level,
 * lives and panel fields by reflection. Several tests write those fields first to reach late cars
 * or no lives without playing every round.
 */
package com.pritera.nameThatCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class NameThatCarTest extends AppCase {
	/**
	 * Expected ARGB colours of the background, a pressed answer row, the tick and cross marks, the
	 * arrow, the plane and green text.
	 */
	static final int BACK = 0xFF181818, SELECTED = 0xFF702050, TICK = 0xFF00C040, CROSS = 0xFFE02020,
			ARROW = 0xFFFFD000, PLANE = 0xFFB0D0FF, GREEN = 0xFF00FF00;

	/**
	 * Set by play or by a test that starts the game itself; the helpers below read through them.
	 */
	ActivityController<NameThatCar> game;
	NameThatCar.Panel panel;

	/** Starts the game through Intro's start tap and plays the first tick, which deals the first car. */
	void play() {
		game = startGame();
		panel = panel(game);
		// A fixed seed makes the panel's random choices repeat from run to run.
		panel.rand = new Random(7);
		panel.updatePhysics();
	}

	/**
	 * Reads an int field of the activity, such as score, level or lives, by reflection.
	 */
	int state(String field) {
		return get(game.get(), field);
	}

	int panelState(String field) {
		return get(panel, field);
	}

	void guess(boolean right) {
		int answer = panelState("answer");
		// Answer rows are 70 px apart from y = 570. A wrong guess taps the row after the answer,
		// wrapping, so answer 3 taps row 0 at y = 570.
		tap(panel, 240, 570 + 70 * (right ? answer : (answer + 1) % 4));
	}

	/** Taps the picture, which after a guess goes on to the next car. */
	void next() {
		tap(panel, 240, 300);
	}

	/**
	 * Counts pure-green pixels in rows top to bottom - 1 and columns 1 to 479; the game-over test
	 * uses it to tell whether text was drawn in a band.
	 */
	static int greenIn(Bitmap screen, int top, int bottom) {
		int count = 0;
		for (int y = top; y < bottom; y++)
			for (int x = 1; x < 480; x++)
				if (screen.getPixel(x, y) == GREEN)
					count++;
		return count;
	}

	@Test
	public void newGameResetsAndDealsACar() {
		game = startGame();
		panel = panel(game);
		set(game.get(), "score", 40);
		set(game.get(), "lives", 0);
		set(game.get(), "level", 12);
		// MyApp.restart is still true from the start tap, so this first tick resets the 40, 0 and
		// 12 written above to a new game before dealing.
		panel.updatePhysics();
		assertFalse(MyApp.restart);
		assertFalse(MyApp.gameOver);
		assertEquals(Arrays.asList(0, 1, 3), Arrays.asList(state("score"), state("level"), state("lives")));
		int car = panelState("carPic");
		// The dealt car is marked as picked, so it is not dealt again until all cars have been
		// shown.
		assertTrue(((boolean[]) get(game.get(), "picked"))[car]);
		assertEquals(3, panelState("slices"));
		Bitmap expected = BitmapFactory.decodeResource(game.get().getResources(),
				game.get().getResources().getIdentifier("drawable/pic" + car, null, game.get().getPackageName()));
		assertTrue(expected.sameAs(get(panel, "sourcePic")));
		// Names are compared, so the answer row holds the name of the car shown.
		assertEquals(game.get().cars[car], game.get().cars[((int[]) get(panel, "choices"))[panelState("answer")]]);
	}

	@Test
	public void tilesRevealByTickAndTapAndFadeIn() {
		play();
		// With play's tick this makes 20 ticks, after which 99 bonus points remain and at least
		// one tile shows.
		for (int tick = 1; tick < 20; tick++)
			panel.updatePhysics();
		assertEquals(99, panelState("pointsAvail"));
		assertTrue(panelState("squaresVis") > 0);

		NameThatCar.Panel.bits[][] tiles = get(panel, "_bits");
		int x = 0, y = 0;
		// Scans along each row for the first hidden tile. Tiles are 153 px apart from (10, 80), so
		// tile (1, 0) has its centre at (239, 156).
		while (tiles[x][y].showit)
			if (++x == 3) { x = 0; y++; }
		int centreX = 10 + 153 * x + 76, centreY = 80 + 153 * y + 76;
		tap(panel, centreX, centreY);
		assertTrue(tiles[x][y].showit);
		// Revealing a tile by tap costs 5 of the bonus, from 99 to 94.
		assertEquals(94, panelState("pointsAvail"));
		int colour = ((Bitmap) get(panel, "sourcePic")).getPixel(50, 50);
		Bitmap screen = null;
		for (int i = 0; i < 12; i++)
			screen = frame(panel);
		// After 12 frames the tile is neither background nor picture colour, so it is still
		// fading. 13 more frames reach the colour read from the picture at (50, 50).
		assertFalse(screen.getPixel(centreX, centreY) == BACK || screen.getPixel(centreX, centreY) == colour);
		for (int i = 0; i < 13; i++)
			screen = frame(panel);
		assertEquals(colour, screen.getPixel(centreX, centreY));
	}

	@Test
	public void rightAndWrongGuessesAreMarkedAndCounted() {
		play();
		int answer = panelState("answer");
		touch(panel, MotionEvent.ACTION_DOWN, 240, 570 + 70 * answer);
		// While the row is pressed and not yet released, it is drawn in the selected colour.
		assertEquals(SELECTED, frame(panel).getPixel(300, 600 + 70 * answer));
		touch(panel, MotionEvent.ACTION_UP, 240, 570 + 70 * answer);
		assertEquals(R.raw.right, shadowOf(panel.mp).getSourceResId());
		assertTrue(panel.mp.isPlaying());
		assertEquals(1, panelState("correct"));
		assertTrue(((NameThatCar.Panel.bits[][]) get(panel, "_bits"))[2][2].showit);
		int bonus = panelState("pointsAvail");
		assertEquals(TICK, frame(panel).getPixel(445, 555 + 70 * answer));
		// Left alone for 100 ticks after a right guess, the game moves on to car 2 by itself and
		// pays the bonus held at the guess.
		for (int tick = 1; tick < 101; tick++)
			panel.updatePhysics();
		assertEquals(2, state("level"));
		assertEquals(bonus, state("score"));

		answer = panelState("answer");
		int wrong = (answer + 1) % 4;
		tap(panel, 240, 570 + 70 * wrong);
		assertEquals(R.raw.wrong, shadowOf(panel.mp).getSourceResId());
		assertEquals(2, state("lives"));
		Bitmap screen = frame(panel);
		assertEquals(CROSS, screen.getPixel(445, 555 + 70 * wrong));
		// After a wrong guess the arrow marks the right row.
		assertEquals(ARROW, screen.getPixel(460, 570 + 70 * answer));
		assertEquals(PLANE, screen.getPixel(395, 530));
		assertFalse(PLANE == screen.getPixel(345, 530));
		// After a wrong guess, the picture tap is what moves on, here to car 3.
		next();
		assertEquals(3, state("level"));
	}

	@Test
	public void gameOverShowsTheScoreAndGoesBackToIntro() {
		play();
		// Three wrong guesses use up the three lives of a new game.
		for (int life = 0; life < 3; life++) {
			guess(false);
			next();
		}
		assertTrue(MyApp.gameOver);
		set(game.get(), "score", 120);
		// With the score below the high score, green shows in rows 230 to 279 and none in 380 to
		// 429. Once the score beats the high score, drawing the frame also shows green there and
		// raises the high score to 120.
		MyApp.highScore = 121;
		Bitmap screen = frame(panel);
		assertTrue(greenIn(screen, 230, 280) > 0);
		assertEquals(0, greenIn(screen, 380, 430));
		MyApp.highScore = 100;
		assertTrue(greenIn(frame(panel), 380, 430) > 0);
		assertEquals(120, MyApp.highScore);

		// A picture tap right at game over is ignored; after 50 more ticks the same tap starts
		// Intro.
		touch(panel, MotionEvent.ACTION_UP, 240, 300);
		assertNull(shadowOf(game.get()).getNextStartedActivity());
		for (int tick = 0; tick < 50; tick++)
			panel.updatePhysics();
		touch(panel, MotionEvent.ACTION_UP, 240, 300);
		Intent back = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Intro.class.getName(), back.getComponent().getClassName());

		// Intro's start tap after game over sets restart, so the next game tick begins a fresh
		// game with three lives.
		tap((Intro.Panel) get(intro, "_panel"), 240, 300);
		panel.updatePhysics();
		assertFalse(MyApp.gameOver);
		assertEquals(3, state("lives"));
	}

	@Test
	public void pauseKeepsSettingsForTheNextStart() {
		play();
		MyApp.soundOn = false;
		MyApp.highScore = 321;
		// Pausing saves sound and high score. The statics are overwritten afterwards, so only
		// Intro reloading the saved values can bring back false and 321.
		game.pause();
		MyApp.soundOn = true;
		MyApp.highScore = 100;
		startIntro();
		assertFalse(MyApp.soundOn);
		assertEquals(321, MyApp.highScore);
	}

	@Test
	public void backBringsIntroToTheFront() {
		play();
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intro = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Intro.class.getName(), intro.getComponent().getClassName());
		// REORDER_TO_FRONT brings the existing Intro forward instead of stacking a new one.
		assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}

	@Test
	public void adsShowAndTheNextInterstitialLoads() {
		play();
		assertTrue(game.get().rl.getChildAt(1) instanceof AdView);
		InterstitialAd interstitial = get(game.get(), "interstitial");
		assertTrue(interstitial.isLoaded());
		// The wrapper counts closes and forwards each one to the game's own listener, whose work
		// the last assert checks.
		AdListener gameListener = get(interstitial, "listener");
		int[] closed = {0};
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				closed[0]++;
				gameListener.onAdClosed();
			}
		});
		set(game.get(), "lives", 1);
		guess(false);
		next();
		assertTrue(MyApp.gameOver);
		assertEquals(1, closed[0]);
		// InterstitialAd.show clears loaded before calling onAdClosed, so loaded being true again
		// means the game's close handler requested the next ad.
		assertTrue(interstitial.isLoaded());
	}

	@Test
	public void gameEndsOnlyOnAWrongGuessWithNoLivesOrPastCar30() {
		play();
		set(game.get(), "lives", 0);
		// With no lives left, a right guess does not end the game.
		guess(true);
		next();
		assertFalse(MyApp.gameOver);
		set(game.get(), "lives", 3);
		set(game.get(), "level", 30);
		// At car 30 a wrong guess goes on to car 31. At car 31 a wrong guess ends the game
		// although one life remains.
		guess(false);
		next();
		assertFalse(MyApp.gameOver);
		guess(false);
		next();
		assertTrue(MyApp.gameOver);
		assertEquals(1, state("lives"));
	}

	@Test
	public void carsDoNotRepeatUntilAllAreShownAndChoicesHoldTheCar() {
		play();
		// Runs 24 rounds of right guesses. Each deal has four distinct names, including the car's,
		// and the slices go 4 then 5 for cars 2 and 3, then stay between 3 and 8.
		for (int car = 2; car <= 25; car++) {
			guess(true);
			next();
			int[] choices = get(panel, "choices");
			String[] cars = game.get().cars;
			assertEquals(4, Arrays.stream(choices).mapToObj(i -> cars[i]).distinct().count());
			assertEquals(cars[panelState("carPic")], cars[choices[panelState("answer")]]);
			int slices = panelState("slices");
			assertTrue(car < 4 ? slices == car + 2 : slices >= 3 && slices <= 8);
		}
		boolean[] picked = get(game.get(), "picked");
		Arrays.fill(picked, true);
		// With every car but 123 marked, newCar must deal 123. The next call finds none left, and
		// afterwards only the car just dealt is marked.
		picked[123] = false;
		panel.newCar();
		assertEquals(123, panelState("carPic"));
		panel.newCar();
		int shown = 0;
		for (boolean p : picked)
			if (p)
				shown++;
		assertEquals(1, shown);
	}

	@Test
	public void bonusStillUnpaidIsPaidOnAnEarlyTap() {
		play();
		int bonus = panelState("pointsAvail");
		guess(true);
		// Only 10 ticks pass, fewer than the 100 after which the game moves on by itself, yet the
		// early tap still pays the whole bonus; the wrong guess after it adds nothing.
		for (int tick = 0; tick < 10; tick++)
			panel.updatePhysics();
		next();
		assertEquals(bonus, state("score"));
		guess(false);
		next();
		assertEquals(bonus, state("score"));
	}

	@Test
	public void tileTapsRevealOnlyUpToCar15AndCostOnlyAbove55() {
		play();
		NameThatCar.Panel.bits[][] tiles = get(panel, "_bits");
		tiles[0][0].showit = false;
		set(panel, "pointsAvail", 55);
		// (86, 156) is the centre of tile (0, 0). At 55 points a tap still reveals the tile but
		// costs nothing.
		tap(panel, 86, 156);
		assertTrue(tiles[0][0].showit);
		assertEquals(55, panelState("pointsAvail"));

		tiles[0][0].showit = false;
		set(game.get(), "level", 16);
		// From car 16 on, a tap no longer reveals tiles.
		tap(panel, 86, 156);
		assertFalse(tiles[0][0].showit);

		// From car 20 on, ticks stop revealing once more than half the tiles show.
		set(game.get(), "level", 20);
		set(panel, "squaresVis", 5);
		for (NameThatCar.Panel.bits[] column : tiles)
			for (NameThatCar.Panel.bits tile : column)
				tile.showit = false;
		for (int tick = 0; tick < 100; tick++)
			panel.updatePhysics();
		assertEquals(5, panelState("squaresVis"));
	}
}
