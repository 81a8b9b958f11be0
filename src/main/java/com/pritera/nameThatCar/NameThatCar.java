/*
 * Runs a timed car-naming quiz. The Activity holds the car name list, the score state and the
 * bitmaps, and its inner SurfaceView Panel runs a game thread that, about every 30 ms, calls
 * updatePhysics to reveal random tiles of a car picture and then myDraw to paint the puzzle, four
 * name buttons and the score into a 480x800 off-screen bitmap stretched to the screen. Touches
 * arrive on the UI thread and are mapped back into that 480x800 space, where they reveal a tile,
 * highlight and commit a guess, or skip ahead to the next car. newCar picks an unseen car, splits
 * its picture into a grid through divPuzz and builds the four choices. Lives, the bonus and the
 * shared myapp flags decide when the game ends, and pause saves the sound setting and high score
 * to preferences.
 */
package com.pritera.nameThatCar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Random;

/**
 * Owns the state that lasts from car to car (score, level, lives, used-car flags) and the decoded
 * images; the inner Panel reads and writes these fields directly.
 */
public class NameThatCar extends Activity {

	MyApp myapp;
	private Panel _panel;
	RelativeLayout rl;
	private AdView ad;
	private Bitmap backImage;
	private Bitmap buttImage;
	private Bitmap selImage;
	private Bitmap tickImage;
	private Bitmap crossImage;
	private Bitmap arrowImage;
	private Bitmap planeImage;
	private InterstitialAd interstitial;

	/**
	 * Running total; after a correct guess the remaining bonus is moved into it.
	 */
	private int score = 0;
	/**
	 * Cars shown so far. newCar raises it before each car, so the first car is level 1; it sets
	 * the grid size on early levels, ends tile tapping after 15 and caps auto-reveal from 20.
	 */
	private int level = 0;
	/**
	 * One is lost per wrong guess; newCar ends the game when this reaches zero and the last guess
	 * missed.
	 */
	private int lives = 3;
	private int numCars = 0;
	
	/**
	 * Index i names the picture loaded from the drawable resource pic<i>, so the order must match
	 * those resources. Some names repeat (Kia Sportage appears twice), which is why choices are
	 * compared by name, not by index.
	 */
	public final String cars[] = {	"Ariel Atom","Aston Martin Vantage",
			"Audi R8","BAC Mono","Bugatti Veyron","Caterham Seven","Ferrari 458"
			,"Ferrari FF","Lamborghini Aventador","Lotus Evora","Lotus Exige"
			,"Mclaren MP4-12C","Mercedes SLS","Morgan 3-Wheeler","Nissan GT-R"
			,"Noble M600","Pagani Zonda","Pagani Huayra","Porsche Cayman",
			"Porsche 911","Radical SR3","Aston Martin DB9","Aston Martin Virage"
			,"Ferrari 599","KTM X-BOW","Lamborghini Gallardo","Lotus Elise",
			"Subaru WRX STI","Vauxhall VXR8","Maserati Granturismo","Mitsubishi Evo"
			," Vauxhall Maloo","AUDI TT"," Audi A5","Bentley Continental GT",
			"Hyundai Coupe","Jaguar XK","Mercedes C-Class Coupe","Mini Coupe",
			"Nissan 370Z","Peugeot RCZ","Subaru BRZ","Toyota GT86","VW Scirocco",
			"Infinity G","BMW 6 Series","BMW Z4","BMW Z1","Ferrari California",
			"Mazda MX5","Mercedes SLK","Mercedes SL","Porsche Boxster","Fiat 500",
			"Lexus IS 250C","Morgan Aero 8","Smart Roadster","Aston Martin Cygnet",
			"Citroen C1","Fiat Panda","Ford Ka","Hyundai I10","Kia Picanto",
			"Renault Twingo","Skoda Citogo","Toyota IQ","Volkswagen UP",
			"Chevrolet Spark","Peugeot 107","Nissan Pixo","Suzuki Alto",
			"Alfa Romeo 8C","Alfa Romeo Mito","Audi A1","Chevrolet Aveo",
			"Chrysler Ypsilon","Citroen DS3","Fiat Punto","Ford Fiesta",
			"Honda Jazz/Fit","Kia Rio","Mazda 2","Renault Twisy","Renault Clio",
			"Toyota Yaris","Vauxhall Corsa","Volkswagen Golf","Alfa Romeo Giulietta",
			"Chrysler Delta","Fiat X19","Ford Focus","Honda Civic","Nissan Juke",
			"Nissan QashQai","Renault Megan","Volvo V40","MG 6","Mitsubishi ASX",
			"Toyota Auris","Volkswagen Beetle","Toyota Highlander","GMC Sierra",
			"Ford Explorer","Toyota Tacoma","Jeep Grand Cherokee","Honda Odyssey",
			"Jeep Wrangler","Chevy Malibu","Nissan Rogue","Chevy Cruze","Toyota RAV4",
			"Toyota Prius","Hyundai Elantra","Chevy Equinox","Honda CRV","Hyundai "
					+ "Sonata","Ford Escape","Ford Fusion","Toyota Corolla","Dodge "
					+ "Ram","Nissan Altima Coupe","Honda Accord",
					"Chevy Silverado","Toyota Camry","Ford F-Series","Ford Edge",
					"Dodge Grand Caravan","Toyota Sienna","Honda Pilot","Mazda 3",
					"Subaru Outback","Chevrolet Traverse","Chevrolet Camaro",
					"Nissan Versa","BMW 3-Series","Kia Forte","GMC Terrain","Toyota "
							+ "Tundra","Lexus RX","GMC Acadia","Ford Mustang",
							"Dodge Charger","Kia Optima","Chevrolet HHR","Ford Taurus",
							"Mercedes-Benz E-Class","Jeep Liberty","Dodge Avenger",
							"Ford Crown Victoria","Ford Ranger",
							"Mercedes-Benz C-Class","Buick LaCrosse","Jeep Patriot",
							"Buick Enclave","Dodge Journey","Cadillac CTS",
							"Nissan Maxima","Cadillac SRX","Kia Sportage","Nissan "
									+ "Murano","Dodge Durango","Hyundai Tucson",
									"Nissan Frontier","Acura MDX","Buick Regal",
									"Toyota 4Runner","Dodge Caliber","Dodge Challenger",
									"Audi A4","Ford Expedition","Chevrolet Suburban",
									"Toyota Venza","Lexus ES","Chevrolet Colorado",
									"Audi Q3","Range Rover Evoque","AC Cobra","Jaguar E-Type",
									"Pontiac Solstice","Chevrolet Chevelle","Ford Torino",
									"Dodge Dart Swinger","Plymouth Cuda","Pontiac GTO",
									"Ford Thunderbird","Plymouth Fury","Dodge Viper",
									"Ford GT40","DeLorean DMC-12","Ford Falcon","Mercury "
											+ "Monterey","Chevrolet Impala","Cadillac "
													+ "Miller-Meteo","Ferrari 308","GMC "
															+ "Vandura","Hummer","Pontiac Trans Am",
															"Aston Martin DB5","Lotus Espirit",
															"The Batmobile","Ferrari Dino","Ferrari Testarossa",
															"Porsche GT","Lancia Stratos","Lancia Beta Spyder",
															"Nissan 200 SX","Toyota MR2","AMC Pacer","Ford "
																	+ "Country Squire LTD","Dodge Monaco",
																	"Ford Deluxe","Porsche 928","Buick "
																			+ "Skylark"," Alfa Romeo "
																					+ "Spider","Ford Deuce "
																							+ "Coupe","Ford Bronco XLT",
																							"Maybach Exelero",
																							"Shelby SSC Aero "
																									+ "Ultimate",
																									"Koenigsegg "
																											+ "CCR","Bugatti "
																													+ "Atlantic","Tucker "
																															+ "Torpedo",
																															"Chevrolet "
																																	+ "Corvette "
																																			+ "Stingray",
																																			"Alfa Romeo "
																																					+ "33 Stradale",
																																					"BMW M1",
																																					"Acura NSX",
																																					"Lamborghini Countach",
																																					"Volvo 480",
																																					"Audi Quattro",
																																					"Datsun 280Z","Renault "
																																							+ "Alpine GTA","Nissan Skyline",
																																							"Porsche 959",
																																							"Rolls-Royce "
																																									+ "Phantom",
																																									"Toyota 2000GT",
																																									"Toyota Surpa",
																																									"McLaren F1",
																																									"Jeep Willys",
																																									"Austin Healey",
																																									"Citroen DS",
																																									"Porsche 356",
																																									"Daihatsu Copen",
																																									"Land Rover Defender",
																																									"Lamborghini Miura",
																																									"Ferrari Enzo",
																																									"Lamborghini LM002",
																																									"Jaguar XJ220",
																																									"Ford Model T",
																																									"Porsche 550 Spyder",
																																									"Lamborghini 350GT",
																																									"Maserati Merak",
																																									"Lamborghini Murcielago",
																																									"Pontiac Bonneville",
																																									"VW Beach Buggy",
																																									"Citroen DS5",
																																									"Fisker Karma",
																																									"Honda CR-Z",
																																									"Nissan Leaf",
																																									"Peugeot 3008",
																																									"Porsche Panamera",
																																									"Renault Zoe",
																																									"Opel Ampera",
																																									"Volvo XC90",
																																									"Chevrolet Volt",
																																									"Citroen C-Zero",
																																									"Peugeot iON",
																																									"Mitsubishi I-Miev",
																																									"Porsche Cayenne",
																																									"Audi Q7","Land Rover Discovery","BMW X6","Ferrari F12",
																																									"Ford B-Max","Jaguar F Type","Chrysler 300C",
																																									"Mini Clubman","Mini Paceman","Peugeot 508 SW","Bentley Mulsanne",
																																									"Chevrolet Orlando","Chrysler Grand Voyager",
																																									"Citroen C3 Picasso","Mazda 5","Mercedes R class",
																																									"Seat Ibiza Coupra","Seat Alhambra","Tata Nano",
																																									"Volkswagen Touran",
																																									
																																									"Peugeot Bipper Teepee","Hyundai i800",
																																									"Fiat Qubo","Fiat Doblo","Peugeot 205 GTI",
																																									"Ssangyong Rodius","Volkswagen Caddy Maxi","Skoda Roomster",
																																									"Skoda Yeti","Ford Kuga","Kia Sportage","Subaru XV",
																																									"Chevrolet Captiva"	
	};
	
	/**
	 * One flag per car, set when newCar shows it, so a car is not repeated until the flags are
	 * cleared.
	 */
	private boolean picked[] = new boolean[cars.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the Panel is built below: its constructor calls newCar, which passes
		// numCars to Random.nextInt, and that throws on zero.
		numCars = cars.length;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Lets the volume keys control the music stream, which the MediaPlayer clips use by
		// default.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		

		backImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.back);
		buttImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.butt);
		
		selImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.selbutt);
		tickImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.tick1);
		crossImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.cross1);
		arrowImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.arrow);
		planeImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.plane);
		
		// The constructor already picks and loads the first car, so the images above are decoded
		// first.
		_panel = new Panel(this);
		rl = new RelativeLayout(this);
		rl.addView(_panel);
		// The banner and interstitial are created only when the app is not pro; showInterstitial
		// checks pro again before showing.
		if(!myapp.pro)
		{
			ad = new AdView(this);
			ad.setAdSize(AdSize.SMART_BANNER);
			ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			ad.setAdListener(new AdListener() {
			    @Override
			    public void onAdLoaded() {
        			// Switching from GONE back to VISIBLE once an ad has loaded requests a new
        			// layout pass for the banner.
        			ad.setVisibility(View.GONE);
        			ad.setVisibility(View.VISIBLE);
			    }
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			ad.loadAd(adRequest);
			rl.addView(ad);
			interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		    AdRequest adRequest2 = new AdRequest.Builder().build();
		    // Reloading after each close keeps a fresh interstitial ready for the next
		    // showInterstitial call.
		    interstitial.setAdListener(new AdListener() {
			    @Override
			    public void onAdClosed() {
		    	    // Load the next interstitial.
		    	    AdRequest adRequest = new AdRequest.Builder().build();
		    	    interstitial.loadAd(adRequest);
		    	  }
		    	});
		    interstitial.loadAd(adRequest2);
		}
		resetPicked();
		setContentView(rl);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts a new game thread each time the activity comes to the foreground; onPause stops
		// it, so the two calls must stay paired.
		_panel.resume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back brings the Intro screen forward, reusing its instance if one is already in the
		// task.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent i1 = new Intent(getApplicationContext(),Intro.class); 
			i1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i1);	    			    		
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves preferences and blocks until the game thread ends, so no frame is drawn after the
		// activity pauses.
		_panel.pause();
	}

	/**
	 * Marks every car unused; newCar calls it when random draws keep landing on used cars.
	 */
	public void resetPicked()
	{
		for(int i=0;i<numCars;i++)
			picked[i] = false;
	}
	
	/**
	 * Game view and loop. run works on its own thread while onTouchEvent runs on the UI thread and
	 * changes the same fields; only the skip-ahead call to newCar takes the holder lock that the
	 * loop holds each frame.
	 */
	class Panel extends SurfaceView implements Runnable,SurfaceHolder.Callback {
		/**
		 * Preference file holding the sound flag (key sound) and the high score (key hs0).
		 */
		public static final String PREFS_NAME = "namethatcar"; // prefs
		/**
		 * Read by the game thread on each pass and cleared by pause; volatile so the thread sees
		 * the change.
		 */
		volatile boolean running = false;
		private int tempX, tempY, touchX, touchY,lineColor,whichCar;
		private Bitmap sourcePic;
		private Paint paint = new Paint(), paint1 = new Paint();
		private Rect fromrec = new Rect(), torec = new Rect();
		/**
		 * Sized for the largest grid, 8x8; only the top-left slices by slices tiles are used for
		 * the current car.
		 */
		private bits[][] _bits = new bits[8][8];
		/**
		 * Top-left corner of the puzzle grid in the 480x800 frame.
		 */
		private int puzzX=10,puzzY=80,puzzTime;
		private int slices=8;
		int cellWidth=1, cellHeight=1,startTime;
		Random rand = new Random();
		Calendar c = Calendar.getInstance();
		
		private Rect sourceRec = new Rect();
		private Rect puzzRec = new Rect();
		private int choices[] = new int[4];
		/**
		 * guessY is the text baseline of the first answer button and each next one sits guessYsize
		 * lower, so the four baselines are at y 575, 645, 715 and 785.
		 */
		private int guessY=575,guessYsize=70;
		/**
		 * guessed is the committed button index or -1; pointsAvail is the bonus still to be won on
		 * this car.
		 */
		private int guessed=-1,pointsAvail=0;
		/**
		 * answer is the index in choices of the right name; highLight is the button under the
		 * finger, or -1.
		 */
		private int timer=0,carPic=0,answer=-1,highLight=-1;
		/**
		 * Target length of one loop pass in ms, about 33 passes a second; guessPause counts the
		 * passes left before the next car once a guess is made.
		 */
		private int millis_per_tick = 30,guessPause=0;
		/**
		 * Tiles revealed automatically for this car; used to cap auto-reveal from level 20.
		 */
		private int squaresVis=0;
		MediaPlayer mp = new MediaPlayer();
		/**
		 * Alpha of the Car N label, lowered by 7 each frame from 255.
		 */
		private int carNoFade=0;
		/**
		 * Cleared while newCar swaps the picture and grid, so myDraw skips the tiles until both
		 * match.
		 */
		private boolean drawReady=false;
		private int correct=0;
		
		/**
		 * All drawing goes into this fixed 480x800 frame; myDraw stretches it to the screen at the
		 * end and touch points are scaled back into it.
		 */
		private Bitmap frame1 = Bitmap.createBitmap(480, 800,
				Bitmap.Config.ARGB_8888);
		float scaleX, scaleY;
		private Canvas canvas1;
		SurfaceHolder holder;
		private Thread _thread;

		public Panel(Context context) {
			super(context);
			// All 64 tiles exist up front so divPuzz can reuse them for any grid size.
			for (int y = 0; y < 8; y++)
				for (int x = 0; x < 8; x++)
					_bits[x][y] = new bits();

			newCar();

			fromrec.left = fromrec.top = 1;
			fromrec.right = frame1.getWidth();
			fromrec.bottom = frame1.getHeight();

			torec.left = torec.top = 1;
			torec.right = getContext().getResources().getDisplayMetrics().widthPixels;
			torec.bottom = getContext().getResources().getDisplayMetrics().heightPixels;
			// Maps screen pixels back to frame pixels: on a 1080-pixel-wide screen scaleX is
			// 480/1080, about 0.444, so a touch at x 540 becomes 240.
			scaleX = frame1.getWidth()
					/ ((float) getContext().getResources()
							.getDisplayMetrics().widthPixels);
			
			scaleY = frame1.getHeight()
					/ ((float) getResources()
							.getDisplayMetrics().heightPixels);

	

			canvas1 = new Canvas(frame1);
			paint.setStrokeWidth(3);
			paint.setTextSize(30);
			paint1.setTextSize(50);
			paint1.setColor(Color.GREEN);
			paint1.setAlpha(60);
		
			
	        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	        // Loads saved settings into the shared myapp fields; the high score defaults to 100
	        // when none is stored.
	        myapp.soundOn = settings.getBoolean("sound",true);
	        myapp.highScore = settings.getInt("hs0",100);

			
			holder = getHolder();
			// This thread is replaced in resume before it is ever started.
			_thread = new Thread(this);
			setFocusable(true);

		}
		
		/**
		 * Posts to the UI thread because newCar mostly runs on the game thread. The null check
		 * also covers the first newCar, called from the constructor before the interstitial is
		 * created.
		 */
		private void showInterstitial() {
		    // Show the ad if it's ready.
		    NameThatCar.this.runOnUiThread(new Runnable(){
		        public void run() { 
				  if (!myapp.pro&&interstitial != null && interstitial.isLoaded()) {
			          interstitial.show(); 
			        } 
		        }});

			  }

		
		/**
		 * 1, 2 and 3 play the start, right and wrong clips, found by resource name; each call
		 * creates a new player that the completion listener releases once playback ends.
		 */
		public void playSound(int which) {
			try {
				switch (which) {
				case 1:
					mp = MediaPlayer.create(NameThatCar.this, getResources()
							.getIdentifier("raw/start", null,
									getContext().getPackageName()));
					break;
				case 2:
					mp = MediaPlayer.create(NameThatCar.this, getResources()
							.getIdentifier("raw/right", null,
									getContext().getPackageName()));
					break;
				case 3:
					mp = MediaPlayer.create(NameThatCar.this, getResources()
							.getIdentifier("raw/wrong", null,
									getContext().getPackageName()));
					break;
				default:
					break;
				}
				mp.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

				// create has already prepared the player: it starts now, or is freed when sound is off.
				if (myapp.soundOn)
					mp.start();
				else
					mp.release();
			} catch (Exception e) {
				// Errors such as a missing clip are printed and the game goes on.
				e.printStackTrace();
			}
		}

	
		/**
		 * Only leaves for the Intro screen; score and lives are reset later, when myapp.restart is
		 * set.
		 */
		public void gameOver()
		{
			Intent i1 = new Intent(getApplicationContext(),Intro.class); 
			i1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i1);	
		}
		
		/**
		 * Scores the finished car and checks for game over; if the game goes on, it sets up the
		 * next car, its grid and its four choices.
		 */
		public void newCar()
		{
			int looped = 0;

			// Checked before level is raised, so each even level (0, 2, 4 and so on) has a
			// one-in-three chance of an interstitial.
			if(level%2==0) //new car
			{			 
			 if(rand.nextInt(3)==1)
				showInterstitial();

			}
			
			// Adds whatever bonus updatePhysics has not yet moved into the score during the guess
			// pause.
			if(answer == guessed && pointsAvail > 0)
				score += pointsAvail; //add bonus to score
			
			// Ends the game when lives are gone or more than 30 cars have been shown, unless the
			// last guess was right; timer is zeroed so onTouchEvent waits 50 passes before
			// leaving.
			if((lives == 0||level>30)&&answer != guessed &&!myapp.gameOver)
			{
				timer=0;
				myapp.gameOver = true;
				showInterstitial();
			}
				
			if(!myapp.gameOver)
			{
			drawReady = false;
			level++;
			
			squaresVis = 0;
			answer = -1;
			guessed = -1;
			highLight = -1;	
			timer=0;
			pointsAvail = 100;
			guessPause = 50;
			
			// Draws again until an unused car comes up; once more than numCars draws have been
			// made the flags are cleared before the check, so the loop always ends.
			do{
				whichCar = rand.nextInt(numCars);
				looped++;
				if(looped>numCars)
					resetPicked();
				
			}while(picked[whichCar]);
			
			carPic = whichCar;
			picked[whichCar] = true;
		
			System.gc();
			sourcePic = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("drawable/pic"+carPic, null,getContext().getPackageName()));
			// Grid size is random from 3 to 8 tiles per side, except levels 1, 2 and 3, which use
			// 3, 4 and 5.
			slices = rand.nextInt(6)+3; //3-8
			if(level<4) //start easy
				slices =  level+2;
			divPuzz();
			//Randomly picks 4 choices and sets the answer
			boolean ansIn = false;
			// Fills four car indices with distinct names (two pictures may share one). If the shown
			// car's name is not among them, one random slot is overwritten with it. That slot held a
			// different name, so all four stay distinct.
			int a = rand.nextInt(numCars);
			choices[0] = a;
			if(cars[a].equals(cars[carPic]))
			{
				ansIn = true;
				answer = 0;
			}
			// Each new index must differ by name from the other three slots; slots not yet filled
			// still hold the previous car's choices, so those names are excluded too.
			for(int j=1;j<4;j++)
			{
				boolean unique=false;
				while(!unique)
				{
					unique=true;
					a = rand.nextInt(numCars);
					for(int i=0;i<4;i++)
						if(i!=j)
						{
							if(cars[choices[i]].equals(cars[a]))
								unique = false;
						}
				}
				choices[j] = a;
				if(cars[a].equals(cars[carPic]))
				{
					ansIn = true;
					answer = j;
				}
			}
			if(!ansIn)//answer not in
			{
				// For example, if this gives 2, choices[2] becomes carPic and answer already
				// points at it.
				answer = rand.nextInt(4);//pick 1 to replace
				choices[answer] = carPic;
			}
			// Starts the Car N label fully opaque.
			carNoFade =255;
			drawReady=true;
			}
		}
		

		
		/**
		 * Sets cellWidth, cellHeight and the source and frame rectangles of every used tile. Cells
		 * are square and fit the 460 pixels left after two 10-pixel margins: with 5 slices each
		 * cell is 92 pixels, so the grid spans x 10 to 470 and y 80 to 540.
		 */
		public void divPuzz()
		{
			// Integer division, so up to slices-1 pixels at the right and bottom of the picture
			// are never drawn.
			int sourcepicsmallWidth = (sourcePic.getWidth() / slices);
			int sourcepicsmallHeight = (sourcePic.getHeight() / slices);
			
			cellWidth = (480-(puzzX*2)) / slices;
			cellHeight = cellWidth;
			
			Rect destRec = new Rect();

			sourceRec.left = sourceRec.top = 1;
			sourceRec.right = sourcePic.getWidth();
			sourceRec.bottom = sourcePic.getHeight();
			
			puzzRec.left = puzzX;
			puzzRec.right = puzzX+(slices*cellWidth);
			puzzRec.top = puzzY;
			puzzRec.bottom = puzzY+(slices*cellHeight);
			
			destRec.left = destRec.top = 1;
			destRec.right = cellWidth;
			destRec.bottom = cellHeight;

			for (int y = 0; y < slices; y++)
				for (int x = 0; x < slices; x++) {
					_bits[x][y].sourceRec.left = x * sourcepicsmallWidth;
					_bits[x][y].sourceRec.top = y * sourcepicsmallHeight;
					_bits[x][y].sourceRec.right = (x + 1) * sourcepicsmallWidth;
					_bits[x][y].sourceRec.bottom = (y + 1) * sourcepicsmallHeight;
					_bits[x][y].destRec.left =puzzX+ x * cellWidth;
					_bits[x][y].destRec.top = puzzY + y * cellHeight;
					_bits[x][y].destRec.right = puzzX + x * cellWidth + cellWidth;
					_bits[x][y].destRec.bottom = puzzY + y * cellHeight + cellHeight;
					// Every tile starts hidden with no fade, so the new car starts blank.
					_bits[x][y].reveal = 0;
					_bits[x][y].showit = false;
				}

		}


		/**
		 * Advances one game tick; run calls it under the holder lock right before each draw.
		 */
		public void updatePhysics() {
			// A restart flagged through myapp resets the counters; gameOver is cleared before
			// newCar, which would otherwise stop early.
			if(myapp.restart)
			{
				myapp.restart = false;
				score=0;
				level=0;
				correct=0;
				lives = 3;
				myapp.gameOver = false;
				newCar();
			}
			// Counts ticks since the last newCar or game over; it paces bonus decay and the delay
			// before leaving after game over.
			timer++;

			if (!myapp.gameOver) {
	
				
				if(guessed!=-1) //show answer
				{
					guessPause--;
					// During the pause after a right guess the bonus drains into the score 2
					// points per tick: a bonus of 80 moves in 40 ticks, inside the 100-tick pause,
					// and newCar adds any single point left over.
					if(answer == guessed && pointsAvail > 1)
					{
						pointsAvail-=2;
						score += 2;
						
					}
					// The pause ran out without a skip-ahead tap, so the next car is set up.
					if(guessPause<0)//timeout
						newCar();
				}
				else
				{
					// The bonus drops one point every 20 ticks, about every 0.6 s, but this never
					// takes it below 50.
					if (timer%20==0&&pointsAvail>50)
						pointsAvail--;
					// Half the ticks (nextInt(10) from 5 to 9) try one random tile; hitting a
					// shown tile wastes the try. From level 20 tries stop once over half the tiles
					// show: with 6 slices, at 19 of 36.
					if(rand.nextInt(10)>4 && (level < 20 || squaresVis <= ((slices*slices)/2)))
					{
						int x = rand.nextInt(slices);
						int y = rand.nextInt(slices);
						if(_bits[x][y].showit==false)
						{
							_bits[x][y].showit=true;
							squaresVis++;
						}
					}
				}
				}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
		}

	     @Override
		public void run() {
			// This is our main Game Loop
			while (running) {
				
				// Nothing is drawn until the surface exists; this spins without sleeping while it
				// is invalid.
				if(!_panel.holder.getSurface().isValid())
					continue;
				long startTime = System.currentTimeMillis();
				Canvas c = null;
				try {
					c = holder.lockCanvas(null);
					// Update and draw run under the holder lock, so a skip-ahead newCar from
					// onTouchEvent cannot run in the middle of a frame.
					synchronized (holder) {
						_panel.updatePhysics();
						_panel.myDraw(c);
					
						long timeTaken = System.currentTimeMillis() - startTime;
						// Waits out the rest of the 30 ms tick: a frame that took 12 ms waits 18
						// ms, with the canvas still locked.
						if (timeTaken < millis_per_tick) { // Slow program down
							synchronized (this) {
								wait(millis_per_tick - timeTaken);
							}
						}
					}
				} catch (Exception e) {
				
					e.printStackTrace();
				} finally {
					// Posts the frame even after an exception, so the canvas is not left locked.
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		public void resume() {
			running = true; // Run before starting the thread.
			// A Thread cannot be started twice, so each resume needs a new one.
			_thread = new Thread(this); // Create the thread here.
			_thread.start(); // Start the thread here.
		}

		public void pause() {
			try{
			    // Failures while saving are ignored so the thread is still stopped below.
			    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit();		    
			    editor.putBoolean("sound", myapp.soundOn);
				editor.putInt("hs0",  myapp.highScore);
			    editor.commit();
			}
			catch(Exception e)
			{
			}
		    
			running = false;
			// Retries the join after an interrupt, so pause never returns while the loop may still
			// draw.
			while (true) {
				try {
					_thread.join();
					break;
				} catch (InterruptedException e) {
				}
			}
		}

		public boolean onTouchEvent(final MotionEvent event) {
			
			 try {
				// Sleeps 16 ms on the UI thread for every event, which limits how often moves are
				// handled.
				Thread.sleep(16);
			} catch (InterruptedException e) {
			}
			
			tempX = (int) ((event.getX() * scaleX));
			tempY = (int) ((event.getY() * scaleY));
			
			// While a guess is shown, touches on the answer buttons are ignored, so the guess
			// cannot change.
			if(tempY > guessY-30&&guessed!=-1)
			{
					//waiting
			}
			else
			{
			
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A tap above the buttons after a guess cuts the pause short and moves to the
					// next car at once.
					if(tempY < guessY-30&&guessed!=-1)
						synchronized (holder) { // the game thread may be in newCar too
							newCar();
						}
					else if (tempY > guessY-30) { //answer selection
						// Button index from the finger's y: buttons start 40 above the first
						// baseline and are guessYsize tall, so y 620 gives (620-535)/70 = 1.
						highLight = (tempY-(guessY-40))/guessYsize;
						if(highLight>3)
							guessed=3;
					}
					else
					{
					
					// Grid cell under the finger; taps in the margins or beside the grid are
					// clamped onto the nearest edge tile.
					touchX = (tempX-puzzX) / cellWidth;
					touchY = (tempY-puzzY) / cellHeight;
					// Only up to level 15 can tiles be revealed by tapping; each newly shown tile
					// costs 5 bonus points while the bonus is above 55.
					if(level<=15)//start showing
					{
					if(touchX>(slices-1))
						touchX=slices-1;
					if(touchY>(slices-1))
						touchY=slices-1;
					if(touchX<0)
						touchX=0;
					if(touchY<0)
						touchY=0;
					
					if(_bits[touchX][touchY].showit==false&&pointsAvail>55)
						pointsAvail-=5;
					_bits[touchX][touchY].showit = true;
					}
				
				
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Dragging highlights the button under the finger, clamped to the last one,
					// and clears the highlight when the finger leaves the button area.
					if (tempY > guessY-30) { //answer selection
						highLight = (tempY-(guessY-40))/guessYsize;
						if(highLight>3)
							highLight=3;
					}
					else
						highLight=-1;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				
					// After game over, a lift more than 50 ticks later, about 1.5 s, returns to
					// the Intro screen.
					if(myapp.gameOver &&timer>50)
						gameOver();
					// Lifting on a highlighted button commits the guess, shows every tile and
					// starts the 100-tick answer pause.
					if(highLight!=-1)
					{
						guessed = highLight;
						guessPause = 100;
						for(int j=0;j<slices;j++)
							for(int i=0;i<slices;i++)
							_bits[i][j].showit = true;	
						if(guessed == answer)
						{
							playSound(2);
							correct++;
						}
						else
						{
							// Once the game is over no life is taken and no sound is played.
							if(!myapp.gameOver)
							{
								playSound(3);
								lives--;
							}
						}
					}
					
				}	
			
			}
			return true;
		}

		class bits { // one tile of the puzzle
			/**
			 * sourceRec is the tile's part of the car picture and destRec its place in the frame;
			 * showit marks it revealed and reveal holds its fade-in alpha.
			 */
			Rect sourceRec = new Rect();
			Rect destRec = new Rect();
			Rect moveRec = new Rect();
			boolean showit = false;
			int reveal=0;
		}

		public void myDraw(Canvas canvas) { // writes to our onscreen canvas
			// The background covers the whole previous frame before anything else is drawn.
			canvas1.drawBitmap(backImage, 0,0,null);

			if(drawReady)
			{
				for (int y = 0; y < slices; y++)
					for (int x = 0; x < slices; x++) {
						if (_bits[x][y].showit) {
							
							// Each shown tile fades in: alpha starts at 0 and rises 10 per frame
							// until it reaches 240, after which the tile is drawn opaque, so the
							// fade takes 24 frames. After game over tiles are drawn at alpha 100.
							paint1.setAlpha(255);
							if(myapp.gameOver)
								paint1.setAlpha(100);
							else if (_bits[x][y].reveal<240)
							{
								paint1.setAlpha(_bits[x][y].reveal);
								_bits[x][y].reveal+=10;
							}	
							canvas1.drawBitmap(sourcePic, _bits[x][y].sourceRec, _bits[x][y].destRec, paint1);
						}
					} 
			}
			paint.setColor(Color.GRAY);	
			// slices+1 lines each way close the grid on every side, and they are drawn even before
			// any tile shows.
			for(int y=0;y<=slices;y++)
			{
				canvas1.drawLine(puzzX, puzzY+y*cellHeight, puzzX+(cellWidth*slices),puzzY+y*cellHeight, paint);
				canvas1.drawLine(puzzX+y*cellWidth, puzzY, puzzX+y*cellWidth,puzzY+(cellHeight*slices), paint);
			}
			
			paint.setColor(Color.GREEN);
			canvas1.drawLine(0,75,480,75, paint);
				canvas1.drawText("Score:"+score,10,110, paint);
				canvas1.drawText("Bonus:"+pointsAvail,320,110, paint);
				// One plane icon per remaining life, from x 425 leftwards in 50-pixel steps.
				for(int i=0;i<lives;i++)
					canvas1.drawBitmap(planeImage,425-(i*50), 500,null);
				
			for(int i=0;i<4;i++)
			{
				// Each button image sits 29 pixels above its text baseline; the highlighted one
				// uses the selected image.
				if(highLight==i)
				canvas1.drawBitmap(selImage, 10, guessY+(guessYsize*i) + 5-34, null);
				else
					canvas1.drawBitmap(buttImage, 10, guessY+(guessYsize*i) + 5-34, null);
				canvas1.drawText(cars[choices[i]],40,guessY+(guessYsize*i), paint);
					if(guessed==i)
					{
						// On the guessed button a tick marks a right guess; a wrong one gets a
						// cross and an arrow beside the right button.
						if(guessed==answer)
							canvas1.drawBitmap(tickImage,420, guessY+(guessYsize*i) + 5-50, null);
						else
						{
							canvas1.drawBitmap(crossImage,420, guessY+(guessYsize*i) + 5-50, null);
							canvas1.drawBitmap(arrowImage,420, guessY+(answer*guessYsize) + 5-35, null);
						}
					}
					
			}
		
			
			//fade in level number
			if(pointsAvail>97 && carNoFade >10)
			{
			// Drawn only while the bonus is above 97, the first moments of a car, losing 7 alpha a
			// frame, so it shows for about 35 frames.
			paint1.setAlpha(carNoFade);
			canvas1.drawText("Car "+level,170,320,paint1);
			carNoFade-=7;
			}
			
			if(myapp.gameOver)
			{
				paint1.setAlpha(255);
				canvas1.drawText("Game Over",50,270,paint1);
				canvas1.drawText("Score "+score,50,320,paint1);
				canvas1.drawText("Cars named "+correct,50,370,paint1);
				// A tie counts as a new high score; the value is kept in myapp.highScore and
				// written to preferences on pause.
				if(score>=myapp.highScore)
				{
				myapp.highScore = score;
				canvas1.drawText("High Score!",50,420,paint1);
				}
			}
			// Stretches the 480x800 frame over the whole screen without keeping its aspect ratio.
			canvas.drawBitmap(frame1, fromrec, torec, null);	
		}	

	}

}
