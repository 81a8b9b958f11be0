/*
 * Shows the title screen as a two-page picture drawn on a background thread: a start page, and an
 * info page that slides in from the right. Panel draws into a fixed 480x800 offscreen bitmap and
 * stretches it to the display, so touches are scaled back into that space before hit-testing.
 * Touch handling on the UI thread sets a target offset, and the render loop moves the current
 * offset toward it each frame and records which page is showing. Sound and high score are loaded
 * from shared preferences into MyApp's static fields, and tapping the start area opens the game
 * activity.
 */
package com.pritera.nameThatCar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class Intro extends Activity {

		private Panel _panel;
		Intent i1;
		private Bitmap crossImage;
		private Bitmap goPro;
		MyApp myapp;
		RelativeLayout rl;
		/**
		 * Chooses which of the two store pages the info page's store band opens.
		 */
		private boolean amazonVersion=false;
		
		
		 @Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		 
		        System.gc();
		        // requesting to turn the title OFF
		        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		        // making it full screen
		        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		       
		        
		        // Lets the hardware volume keys adjust the music stream that the start sound plays
		        // on, even when nothing is playing.
		        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		        		        rl= new RelativeLayout(this);
		        	             RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		        	      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		        	      
		        		// The panel is the only child added to the layout.
		        		_panel = new Panel(this); 
		        		rl.addView(_panel);
		        		crossImage = BitmapFactory.decodeResource(getResources(), R.drawable.cross1);
		        		goPro = BitmapFactory.decodeResource(getResources(), R.drawable.gopro);
		        		
		        		 setContentView(rl);
		        	}
		 @Override
		 protected void onResume() { 
		         super.onResume();
		         
		         // Starts a fresh render thread each time the activity comes to the front.
		         _panel.resume();
		 }
		 
		 @Override
		 protected void onPause() { 
		         super.onPause();
		         	// Blocks until the render thread has left its loop, so nothing is drawn after
		         	// the activity pauses.
		         	_panel.pause();
		 }
		 
			 
			 public boolean onKeyDown(int keyCode, KeyEvent event) {
					
			// back key sends the user to the home screen
			if (keyCode == KeyEvent.KEYCODE_BACK) {


			 // Sends the task to the home screen instead of going back through the activity stack;
			 // the key is still passed on to the default handling below.
			 Intent startMain = new Intent(Intent.ACTION_MAIN);
             startMain.addCategory(Intent.CATEGORY_HOME);
             startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(startMain);

			}
	
	return super.onKeyDown(keyCode, event);
	}
			    public void noNetwork() {
			    	  new AlertDialog.Builder(this)
			          .setTitle("No Network")
			          .setMessage("Sorry cannot compete action, no internet access at this time.")
			          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			              public void onClick(DialogInterface dialog, int id) {
			                	
			          }} ).show();
				 				 		
				 
			        }
			    class Panel extends SurfaceView implements Runnable, SurfaceHolder.Callback {
			    	public static final String PREFS_NAME = "namethatcar";
			    	/**
			    	 * Written on the UI thread and read by the render loop; volatile makes a pause
			    	 * visible to the loop at once.
			    	 */
			    	volatile boolean  running = false;
					private Paint paint=new Paint();
					private Rect fromrec=new Rect();
					private Rect torec=new Rect();
					private Bitmap introPic=BitmapFactory.decodeResource(getResources(), R.drawable.intro);
					/**
					 * xPos is the current horizontal offset of the two-page picture and toxPos the
					 * offset it slides toward (0 for the start page, -480 for the info page);
					 * screen is 0 or 1 for whichever page a slide last reached.
					 */
					private int xPos=0,screen=0,toxPos=0;
					private Rect startRec=new Rect();
					private int tempX,tempY;
					MediaPlayer mp =new MediaPlayer();
					/**
					 * All drawing goes to this fixed 480x800 canvas, and every touch region below
					 * is in its coordinates.
					 */
					private Bitmap frame1 = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888); 
					float scaleX,scaleY;
					private Canvas canvas1;
					  SurfaceHolder holder;
					
					
					private Thread _thread;

			     
			        public Panel(Context context) {
			                super(context);
			                
			                fromrec.left=1;fromrec.top=1;fromrec.right=frame1.getWidth();fromrec.bottom=frame1.getHeight();
			            	 torec.left=1;torec.top=1;torec.right=getContext().getResources().getDisplayMetrics().widthPixels;;torec.bottom=getContext().getResources().getDisplayMetrics().heightPixels;
			            	 // Ratios from display pixels to frame pixels; on a 720x1280 display
			            	 // scaleX is 480/720 = 0.667, so a touch at x=360 maps to x=240.
			            	 scaleX=(float) frame1.getWidth()/getContext().getResources().getDisplayMetrics().widthPixels;
			            	 scaleY=(float) frame1.getHeight()/getResources().getDisplayMetrics().heightPixels;
			                canvas1= new Canvas(frame1);
			                paint.setStrokeWidth(3);paint.setTextSize(30);paint.setColor(Color.GREEN);
			                // Start button hit box on the start page, in frame coordinates.
			                startRec.top=185;startRec.bottom=440;startRec.left=120;startRec.right=375;
			                 
			                 
			                SharedPreferences settings =Intro.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			                // Sound defaults to on and the high score to 100 when nothing has been
			                // saved yet.
			                myapp.soundOn = settings.getBoolean("sound", true);
			                myapp.highScore = settings.getInt("hs0", 100);
			              
			 	    
			                holder = getHolder();
			                
			                _thread = new Thread(this);
			                setFocusable(true);
			        }
			        
			        
			        public void  playSound(int which){
			            
				        	try{
				        		 // Each call looks up the raw resource named start and creates a
				        		 // new player, replacing the one held in mp.
				        		 mp =MediaPlayer.create(Intro.this,getResources().getIdentifier("raw/start", null, getContext().getPackageName()));	        			        			          			         
				    					mp.setOnCompletionListener(new OnCompletionListener() {

				    				        public void onCompletion(MediaPlayer mp) {
				    				                mp.release();
				    				        }
				    					    
				    				});
									        	// create has already prepared the player, so the sound starts
									        	// here if it is enabled. The completion listener frees the
									        	// player once playback ends.
									        	if(myapp.soundOn){
									        	mp.start();
									        	
									        	}
									
				        			}catch(Exception e){e.printStackTrace();}
				        	
				        }
			        
			     

			        @Override
			        public void surfaceChanged(SurfaceHolder holder, int format, int width,
			                        int height) {
			        }

			        @Override
			        public void surfaceCreated(SurfaceHolder holder) {

			        }
					
			        @Override
			        public void surfaceDestroyed(SurfaceHolder holder) {

			        }
			        public void run() {
						
						while (running) {
							
							// While the surface is not ready, the loop goes round again without
							// drawing, until the surface becomes valid or running turns false.
							if(Intro.this._panel.holder.getSurface().isValid()){
							
							Canvas c = null;
							try {
								c = holder.lockCanvas(null);
							
							// Physics and drawing run together under the holder lock, so each
							// frame shows the offset just computed.
							synchronized (holder) {
								
								Intro.this._panel.updatePhysics();
								
								Intro.this._panel.myDraw(c);
								
							}
							
							
					  	}
							
							catch(Exception e){e.printStackTrace();}
							finally {
								// do this in a finally so that if an exception is thrown
								// during the above, we don't leave the Surface in an
								// inconsistent state
								if (c != null) {
									holder.unlockCanvasAndPost(c);
								}
							}
							}
					
			        }}
			            public void resume() {
			            
				                 running = true;
				                 // A Thread cannot be started twice, so each resume makes a new
				                 // one.
				                 _thread = new Thread(this);
				                 
				         		_thread.start();
			             }

			             
			             public void pause() {
			                     
			                 running = false;
			                 // Retries the join after any interrupt, so pause never returns while
			                 // the loop may still be drawing.
			                 while(true) {
			                         try {
			                                 _thread.join();
			                                            
			                                 break;
			                         } catch (InterruptedException e) {
			                         }
			                 }
			         }
			             
				        
				           		
				           		@Override
				           		public boolean onTouchEvent(MotionEvent event) {
				           			
				           			// Holds the UI thread for about one 60 fps frame on every
				           			// touch event, slowing how fast touches are handled.
				           			try{Thread.sleep(16);}catch(InterruptedException e){}
				           		
				           				// Converts display pixels to frame coordinates so the
				           				// fixed hit boxes work on any display size.
				           				tempX = (int)(event.getX()*scaleX);tempY= (int)(event.getY()*scaleY);
				           			
				           			if(event.getAction() == MotionEvent.ACTION_DOWN){

				           				
										
				           				// Only updatePhysics changes screen, and only when a slide
				           				// ends, so taps during a slide are handled as the page the
				           				// slide started from.
				           				if(screen==0){
				           				if(startRec.contains(tempX, tempY)){
											if(myapp.soundOn)
											playSound(1);
				           					Intent i1 = new Intent(getApplicationContext(),
											NameThatCar.class);
											i1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											// After a finished game, this sets the shared restart
											// flag before the game activity is brought to the
											// front.
											if(myapp.gameOver)
											myapp.restart=true;
											
											startActivity(i1);
											
										}
				           				// The bottom band of the start page starts the slide to
				           				// the info page.
				           				if(tempY>670){toxPos=-480;}
				           				}
				           				else{
				           						// && binds tighter than ||, so either the
				           						// bottom-left band or the middle band between y 100
				           						// and 500 slides back to the start page.
				           						if(tempY>670&&tempX<220||tempY<500&&tempY>100)
		           									toxPos=0;
				           						
				           						
				           						// The bottom-right corner toggles sound and saves it
				           						// where the game reads it. The cross over it is drawn
				           						// when sound is off.
				           						if(tempY>670&&tempX>220){
				           							
				           							if(myapp.soundOn)
				           							{myapp.soundOn=false;
				           							}
				           							else{myapp.soundOn=true;
				           							}
				           							// commit writes synchronously, so the choice is
				           							// saved before the handler returns and is kept
				           							// across launches.
				           							Intro.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean("sound", myapp.soundOn).commit();
				           						}
				           						
				           						// The band between y 555 and 655 opens a store page;
				           						// if starting that activity throws, the no-network
				           						// dialog is shown instead.
				           						if(tempY>555&&tempY<655){
				           								try{if(amazonVersion){
				           				    				 Intent i =new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.game&showAll=1"));
									         					Intro.this.startActivity(i);	}
				           				    				else{
				           					    				 Intent i =new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=exampledev"));
									         					Intro.this.startActivity(i);
				           				    				}
				           				    				}catch(Exception e){noNetwork();}
				           								
				           							}
				           					}
				           				}
								
				           		return true;
				           		}
			        public void   updatePhysics(){
			            		
			            		
			            		// Moves 20 frame pixels per frame toward the target and snaps on
			            		// arrival: going from 0 to -480 takes 24 frames, after which
			            		// screen becomes 1.
			            		if(toxPos<xPos){xPos-=20;if(xPos<=-480){xPos=-480;toxPos=-480;screen=1;}}
			            		if(toxPos>xPos){xPos+=20;if(xPos>=0){xPos=0;toxPos=0;screen=0;}}	
			        }
			        
			       
			        		
			public void myDraw(Canvas canvas) {
		
				// introPic is drawn at xPos, so the second page comes into view as xPos goes
				// negative.
				canvas1.drawBitmap( introPic,xPos,0,null);
				// At xPos=-480 the cross lands at x=320, y=700, over the bottom-right sound toggle
				// area.
				if(!myapp.soundOn)
				canvas1.drawBitmap( crossImage,xPos+800,700,paint);
				// Info text starts at xPos+500, which is x=20 once the info page is fully shown.
				canvas1.drawText("Info:",xPos+500, 40, paint);
				canvas1.drawText("Each car is slowly revealed,",xPos+500, 90, paint);
				canvas1.drawText("guess from the choices shown,",xPos+500, 130, paint);
				
				canvas1.drawText("bonus for early guess.",xPos+500, 170, paint);
				canvas1.drawText("Click any square to reveal it",xPos+500, 210, paint);
				canvas1.drawText("but it will reduce the bonus.",xPos+500, 250, paint);
				
				
				canvas1.drawText("Game ends after 3 wrong",xPos+500, 300, paint);
				
				
				canvas1.drawText("or 1 wrong after level 30",xPos+500, 340, paint);
				
				canvas1.drawText("Game gets harder as your play -",xPos+500, 390, paint);
				
				
				canvas1.drawText("  you can't pick own squres",xPos+500, 430, paint);
				
				
				canvas1.drawText("  fewer squares uncovered.",xPos+500, 470, paint);
				
				
				canvas1.drawText("High Score "+myapp.highScore,xPos+500, 540, paint);
					
				
				// Stretches the finished frame over the display rectangle set in the constructor.
				canvas.drawBitmap( frame1,fromrec,torec,null);
			
				
			} 
			    }
}
