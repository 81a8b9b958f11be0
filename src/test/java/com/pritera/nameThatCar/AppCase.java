package com.pritera.nameThatCar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a user does and drives its Panels as the loop and the display would, on a
 * 480x800 display so that screen and frame coordinates are the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
abstract class AppCase {
	Intro intro;

	@Before
	public void freshApp() {
		// MyApp's flags are static, so each test starts them as a new process would.
		MyApp.soundOn = true;
		MyApp.restart = true;
		MyApp.gameOver = true;
		MyApp.highScore = 100;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	Intro.Panel startIntro() {
		intro = Robolectric.buildActivity(Intro.class).setup().get();
		return get(intro, "_panel");
	}

	/** Starts Intro, taps Start and opens the game. */
	ActivityController<NameThatCar> startGame() {
		tap(startIntro(), 240, 300);
		return openGame();
	}

	/** Opens the game with the Intent that Intro's start tap sent. */
	ActivityController<NameThatCar> openGame() {
		return Robolectric.buildActivity(NameThatCar.class, shadowOf(intro).getNextStartedActivity()).setup();
	}

	static NameThatCar.Panel panel(ActivityController<NameThatCar> game) {
		return get(game.get(), "_panel");
	}

	static void touch(View panel, int action, int x, int y) {
		panel.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void tap(View panel, int x, int y) {
		touch(panel, MotionEvent.ACTION_DOWN, x, y);
		touch(panel, MotionEvent.ACTION_UP, x, y);
	}

	static Bitmap frame(Intro.Panel panel) {
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		panel.updatePhysics();
		panel.myDraw(new Canvas(screen));
		return screen;
	}

	static Bitmap frame(NameThatCar.Panel panel) {
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		panel.updatePhysics();
		panel.myDraw(new Canvas(screen));
		return screen;
	}

	static <T> T get(Object owner, String field) {
		return ReflectionHelpers.getField(owner, field);
	}

	static void set(Object owner, String field, Object value) {
		ReflectionHelpers.setField(owner, field, value);
	}
}
