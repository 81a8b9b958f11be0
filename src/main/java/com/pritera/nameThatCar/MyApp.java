/*
 * Holds static sound, restart, game-over and high-score state shared across screens.
 */
package com.pritera.nameThatCar;

import android.app.Application;

class MyApp extends Application {
	
	static boolean soundOn,restart=true,gameOver=true,pro=false;
	static int highScore=100;
	
}
