package com.pelsavel.meteriodshower;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Random;

/**
 * Ball game screen: tapping a figure launches the ball, and the ball moves one margin step per
 * frame until it scores or leaves the screen.
 */
public class MainActivity extends Activity {

	double readAudio;
	private int duration;
	private Handler handler = new Handler();
	private int s0,s1,s2,s3,s4,s5,t1,t2,t3,t4;
	private int scorey;
	private int scorel;
	private int scorep;
	private Handler animationHandler = new Handler();
	private int animationState = 0;
	private int leftc;
	private int top1,left1,bottom1,right1;
	private int top2,left2,bottom2,right2;
	private int tops,lefts,bottoms,rights;
	private int topt,leftt,bottomt,rightt;
	private int k = 0;
	private float sh,sw;
	public int timertime2;
	private MediaRecorder recorder = null;
	private FileDescriptor myfile;
	private int recording = 0;
	private int m=0;
	private AnimationDrawable myanimation, myanimation2, myanimation3,myanimation4, myanimation5, myanimation6,myanimation7;
	private static final int SRC_QUALITY = 0;
	private Boolean loaded;
	private float volume;
	private SoundPool soundPool;
	public HashMap<Integer,Integer> soundPoolMap;
	private String fname, fname2, peek;
	private MediaPlayer mPlayer1,mPlayer2,mPlayer3;
	private static final String LOG_TAG = null;
	private double vl = 0.5;
	private double vr =0.6;
	private AudioRecord audiorecord;
	private AudioManager mgr ;
	private MediaPlayer mp;
	private int[] p;
	private static final int PRIORITY = 1;
	private int width,height;
	private ImageView img1, img2, imgp;
	private int rm;
	private int theamplitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//let's fix orientation portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//add flag for screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//initializing media players for the crowd sounds
		initPlayer2();
		initPlayer1();
		
		// get device sizes
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		sw = currentDisplay.getWidth();
		sh = currentDisplay.getHeight();
		
		//get the initial margin for each imageView
		img1 = findViewById(R.id.ball2);
		
		img2 = findViewById(R.id.ball1);
		
		
		
		ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) img1.getLayoutParams();
	
			// Home margins of ball2, used to put the ball back after every shot.
			lefts = vlp.leftMargin;
		    tops = vlp.topMargin;
		    bottoms = vlp.bottomMargin;
		    rights = vlp.rightMargin;
		    
			img2 = findViewById(R.id.ball1);
			ViewGroup.MarginLayoutParams vlp2 = (ViewGroup.MarginLayoutParams) img2.getLayoutParams();
			left2 = vlp2.leftMargin;
		    top2 = vlp2.topMargin;
		    bottom2 = vlp2.bottomMargin;
		    right2 = vlp2.rightMargin;
		    //let's set the initial state for the system and animations
		    k = 1;
		    // k = 1 marks the game as idle, so the first tap on a figure can launch. s0 = 4 and s1
		    // = 0 start the ball moving sideways.
		    s4 = 0;
			s0 = 4;
			s1 = 0;
			t1 = 0;
			//start listen make hit event
			Listenhit();
	}
	public void initPlayer2() {
		
		               
		mPlayer2 = MediaPlayer.create(this, R.raw.boo_sound);
    
		
	}
	public void initPlayer1() {
		               
		mPlayer1 = MediaPlayer.create(this, R.raw.happy_crowd);
		
	}


	/**
	 * One animation step. It repeats itself until k becomes 1.
	 */
	public void startPlayProgressUpdater() {
		
		k = 0;
		ImageView img9 = findViewById(R.id.ball2);
	    ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) img9.getLayoutParams();
	    //get current margin
	    left1 = vlp.leftMargin;
	    top1 = vlp.topMargin;
	    bottom1 = vlp.bottomMargin;
	    right1 = vlp.rightMargin;
	    ///let's apply new Layout
	    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(img9.getLayoutParams());
	    // left1 and top1 were read before this move, so every check below tests the previous
	    // step's position. Each step adds s0 to the left margin and s1 to the top margin.
	    layout.setMargins(left1+s0, top1+s1, right1, bottom1);
	    img9.setLayoutParams(layout);
	    //see if the ball reach the goal if yes then go to
	    //the next goal position
	    if(left1>leftc && top1 == tops && t1 !=1 ){
	    	
	    	// This fires only while the ball is still at its start height (top1 == tops), so it
	    	// fires once per shot. It skips t1 == 1, where the player must press makehit instead.
	    	Hitsec();
	    	
	    }
	    //check the position if near the goal stickman
	    if(left1> (left2-60) && top1 == tops){
	    	
	    	// This opens the make-hit window once the ball is within 60 px of left2 on its way
	    	// right.
	    	s4 = 1;
	    	
	    }
	    //see if the ball hit stickman
	    if(left1>(left2 -12) && left1<(left2+12) && top1 >top2   ){
	    	
	    	// A score needs the ball within 12 px either side of left2 and below top2.
	    	mPlayer1.start();
	    	// start animation for crowd
	    	ImageView images8 = findViewById(R.id.crowdg);
	    	images8.setBackgroundResource(R.drawable.crowd2);
	    	//add score
	    	doScore();
	    	Timer3();
	    	// k = 1 stops the loop and lets the next tap start a new shot.
	    	k = 1;
	    	///reset position for passes ball
	    	layout.setMargins(lefts, tops, rights, bottoms);
	    	img1.setLayoutParams(layout);
	    	// original position
	    	t1 = 0;
	    	t2=0;
	    	t3=0;
	    	s4 = 0;
	    }
	    // The shot misses when the ball comes within 60 px of the bottom or 10 px of the right
	    // edge.
	    if(top1> (sh-60) || left1> (sw -10)  ){
	    	
	    	
	    	mPlayer2.start();
	    	// start animation for crowd
	    	ImageView images8 = findViewById(R.id.crowdg);
	    	images8.setBackgroundResource(R.drawable.crowd3);
	    	Timer3();
	    	k = 1;
	    	layout.setMargins(lefts, tops, rights, bottoms);
	    	img1.setLayoutParams(layout);
	    	
	    }
	    //check if the motion done start another trail
	    if(k !=1){
	    Runnable nextStep = new Runnable() {
	        public void run() {
	        	startPlayProgressUpdater();
	        }
	    };
	    // The step is reposted on the main thread after 1 ms, so the ball's speed depends on how
	    // fast the looper runs.
	    handler.postDelayed(nextStep,1);
	    }
	}
	public void resetScore(View v){
	  //reset Score board
		scorey = 0;
		scorel = 0;
		scorep = 0;
		TextView txtYou = findViewById(R.id.text38);
		txtYou.setText("000");
		TextView txtLion = findViewById(R.id.text39);
		txtLion.setText("000");
		TextView txtPanther = findViewById(R.id.text40);
		txtPanther.setText("000");
		
		
	}
	/// count scoring
	public void doScore(){
		
		// t1 picks the board: 1 is text38, 2 is text39 and 3 is text40. Each hit adds 10. Any
		// other t1 adds nothing.
		switch (t1){
        
		case 1: scorey = scorey + 10;
		        TextView txt6 = findViewById(R.id.text38);
                txt6.setText(String.valueOf(scorey));
		        break;
		case 2: scorel = scorel + 10;
		        TextView txt7 = findViewById(R.id.text39);
			    txt7.setText(String.valueOf(scorel));		
		        break;
		case 3: scorep = scorep + 10;
				TextView txt8 = findViewById(R.id.text40);
			    txt8.setText(String.valueOf(scorep));	
			    break;
		}
		
	}
///listener to set the onClick event for make hit button
	public void Listenhit(){
		
		ImageButton hitb = findViewById(R.id.makehit); // make a reference to the view
		 OnClickListener oclBtnHit = new OnClickListener() {    
		  public void onClick(View v) {  
			  // The ball turns downward only for t1 == 1 inside the s4 window. Otherwise only the
			  // figure's pose changes.
			  if(t1 == 1 && s4 == 1){
					s0 = 0;
					s1 = 4;
					s4 = 0;
			
			       }
			  
			
			  doSecondimage();
		      timer2();
	      
		  	}
		 };
		 hitb.setOnClickListener(oclBtnHit);
		
	}
public void Hit(View v){
	//make the flyer ball hit the wrong stickman	
	
	if(t1 == 1){
		s0 = 0;
		s1 = 4;
		s4 = 0;
		}
	doSecondimage();
    timer2();
	
	
}
//when ball hit the correct stickman
public void Hitsecy(){
	// set the margin for flying ball
	if(t1 == 1){
		s0 = 0;
		s1 = 4;
		s4 = 0;
		
       }
	doSecondimage();
	timer2();
	
}
//when ball hit correct stickman
public void Hitsec(){
	// set the margin for flying ball
	
		
		s0 = 0;
		// The ball stops moving sideways and falls 4 px per step.
		s1 = 4;
		s4 = 0;
		
       
    doSecondimage();
	timer2();
	
}
///setup the stickman position
public void setLeft(){
	// An offset of 24 drops the ball past the ±12 hit window, so that shot can't score. An offset
	// of 4 drops it near the window.
	switch (rm){
	case 0: leftc = left2 + 24;
	     	break;
	case 1: leftc = left2 + 4;
            break;
	}
}
//when Lion image hit
public void doLion(View v){
	Random random = new Random();
		 // Both offsets are equally likely. rm is drawn even when the tap is ignored.
		 rm = random.nextInt(2);
		
// k == 1 means no shot is running, so taps during a shot do nothing.
if(k ==1){
	
	
			s0 = 4;
			s1 = 0;
			s4 = 0;
			setLeft();	
		t1 =2;
	    doFirstimage();
	    startPlayProgressUpdater();
}
	
}
//change stickman image
public void doFirstimage(){
	
	ImageView golfman = findViewById(R.id.guna);
    
	switch(t1){
	case 1: golfman.setBackgroundResource(R.drawable.golfman3);
			
	        break;
	case 2: golfman.setBackgroundResource(R.drawable.golfman4);
    		
    		break;
	case 3: golfman.setBackgroundResource(R.drawable.golfman6);
	
		    break;
	}
}
//change the stickman image
public void doSecondimage(){
	
    ImageView golfman = findViewById(R.id.guna);
    
	
    switch(t1){
	case 1: golfman.setBackgroundResource(R.drawable.golfman2);
			
	        break;
	case 2: golfman.setBackgroundResource(R.drawable.golfman5);
    		
    		break;
	case 3: golfman.setBackgroundResource(R.drawable.golfman7);
	
		    break;
	}
	
}
//when touch Panther
public void doPanther(View v){
	
	
		 
		
	if(k ==1){
		
		
		
		
		s0 = 4;
		s1 = 0;
		s4 = 0;
		t1 = 3;
			// The panther always uses the close offset, the same as rm == 1 for the lion.
			leftc = left2+4;
	    doFirstimage();
	    startPlayProgressUpdater();
	}
	
}
///when touch you label start action
public void doYou(View v){
	
    	   
		if(k ==1){
			
			
		
		
			s0 = 4;
			s1 = 0;
			s4 = 0;
		t1 = 1;
	    doFirstimage();
	    startPlayProgressUpdater();
		}
}
//Timer 
public void timer2(){
	 
    Handler handler2 = new Handler();
    // Puts the figure back in its pre-hit pose 600 ms later.
    handler2.postDelayed(new Runnable() {
        public void run() {
        	doFirstimage();
        	  
        }
    }, 600);
	 
}

public void Timer3(){
	 
    Handler handler3 = new Handler();
    // Puts the crowd back to its idle image 1500 ms after a cheer or boo.
    handler3.postDelayed(new Runnable() {
        public void run() {
        	///set background
        	ImageView images8 = findViewById(R.id.crowdg);
            images8.setBackgroundResource(R.drawable.crowd);
            
        	  
        }
    }, 1500);
	 
}

public void rateApp(View v)
{
	//this method is used to open google play and redirect user to the rating page
	
    Uri uri = Uri.parse("market://details?id=" + v.getContext().getPackageName());// get package name
   
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);// creating new Intent
  
    v.getContext().startActivity(goToMarket);//start activity
   
}
@Override
public void onStart() {
	super.onStart();
	// A new ad request is sent every time the activity becomes visible.
	AdView mAdView = findViewById(R.id.adViewMain);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
		}
@Override
public void onDestroy() {
	super.onDestroy();
	// Stops a running shot, which would start a player, and frees the crowd sounds' players.
	handler.removeCallbacksAndMessages(null);
	mPlayer1.release();
	mPlayer2.release();
}


}
