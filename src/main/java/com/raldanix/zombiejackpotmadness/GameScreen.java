/*
 * Runs a three-reel slot machine screen. onCreate and onStart load the balance, spin count and
 * sound setting from shared preferences, start the SlotsView's animation thread and send all four
 * buttons to one click listener. A spin starts from the spin button or from dragging the arm:
 * spin() picks random reel stops, ranks and pays each pay line covered by the bet, and hands the
 * stops to the thread to animate. When the animation ends, the view calls spinDone, which plays a
 * sound chosen by the best rank hit. Sounds load on a background thread once the surface reports
 * it is ready, and onPause and onSaveInstanceState write the balance and spin count back to
 * preferences.
 */
package com.raldanix.zombiejackpotmadness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldanix.zombiejackpotmadness.util.Constants;
import com.raldanix.zombiejackpotmadness.util.SlotUtil;

import java.util.Locale;
import java.util.Random;

public class GameScreen extends Activity implements SlotsView.Callback{
	
	public static final boolean DEMO_SOUNDS = false;

	
	public static final boolean ADMOB_AND_HOUSE_ADS_ENABLED = true;
	private static final int NUM_IN_HOUSE_ADS = 2;
	private static final int IN_HOUSE_AD_BEAT_THE_JOKER = 0;
	private static final int IN_HOUSE_AD_ARCHIPELAGO = 1;

	private ImageButton betOne;
	private ImageButton betMax;
	private ImageButton betMore;
	private ImageButton spin;
	private AbsoluteLayout slotsAbsLayout;
    /**
     * Static, so every instance of this activity draws from the same generator; onCreate replaces
     * it each time.
     */
    private static Random rng;
	private static String countryCode = null;
	public static final String VERSION = "1.0.3";
	
	// game state
	private static int balance; 
	/**
	 * Number of credits staked per spin and also the number of pay lines scored, from 1 to
	 * Constants.NUM_PAY_LINES, or 0 after a click clamps it to an empty balance.
	 */
	private static int betsize = 1;
	/**
	 * Payout of the most recent spin, shown in the view's paid field.
	 */
	private static int paid = 0;
	/**
	 * Counts completed spins; perSpinAdProcessing increments it and saveState persists it.
	 */
	private int spinCount = 0;
	/**
	 * Per pay line, whether that line paid on the last spin; spin() fills it and passes it to the
	 * thread so the winning lines can be drawn.
	 */
	private boolean lineHit[] = new boolean[Constants.NUM_PAY_LINES];
	
	/**
	 * Set when a touch starts on the arm area while the reels are idle, and cleared on release,
	 * cancel, a drag too far left, or once a pull has started a spin.
	 */
	private boolean trackingArmPull = false;
	/**
	 * Y of the touch that began the arm pull; the pull fraction is measured from here.
	 */
	private float armPullStartY = 0f;
	
	TextView tv;
	private SlotsView slotsView;
	/**
	 * Fraction of the arm pull, computed on each ACTION_MOVE and passed to the thread while
	 * tracking.
	 */
	private float yDiffRel;
	/**
	 * Read from preferences in onCreate and onStart and flipped by the menu toggle; every play
	 * call is gated on it.
	 */
	private boolean soundOn = false;
	
	/**
	 * Thread that animates the reels; obtained from the view and reused in onStart unless it has
	 * terminated.
	 */
	private SlotsThread slotsThread;

	/**
	 * Highest result rank among the lines covered by the last bet; spinDone maps it to a result
	 * sound, and 0 selects a no-pay scream.
	 */
	private int maxLevelHit = 0;
	
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor sharedPrefEditor;

	/**
	 * Menu item ids are consecutive from Menu.FIRST; onMenuItemSelected dispatches on them.
	 */
	private static final int RESTART_ID = Menu.FIRST;
	private static final int SOUND_TOGGLE_ID = Menu.FIRST + 1;
	private static final int HELP_ID = Menu.FIRST + 2;
	private static final int ATTRIB_ID = Menu.FIRST + 3;
	
	SoundPool soundPool;
	/**
	 * Boxed so the click listener can synchronize on it; SoundLoader assigns it once the sound
	 * pool exists.
	 */
	private Integer buttonSoundId;
	/**
	 * Stream id of the spin sound currently playing, kept so spinDone can stop it when the reels
	 * halt.
	 */
	private int spinStreamId;
	private ProgressDialog pd;
	private int armSoundId;
	
	/**
	 * Time the last result sound started; only logged as the "safety valve" value.
	 */
	private long soundStartTime = 0;

	/**
	 * Index of the spin sound played last; getNextSpinSoundId moves it before reading.
	 */
	int nextSpinSound = 0;
	private static final int NUM_SPIN_SOUNDS = 5;
	int spinSoundIds[] = new int[NUM_SPIN_SOUNDS];
	private int payBlanksSoundId;
	private int payDoubleBarsSoundId;
	private int payTripleBarsSoundId;
	private int payUberSevensSoundId;
	private int payNormalSevensSoundId;
	private int payAnyBarsSoundId;
	private int paySingleBarsSoundId;
	private int payAnySevensSoundId;
	
	/**
	 * Index of the no-pay sound played last, cycled the same way as nextSpinSound.
	 */
	int nextNoPaySound = 0;
	private static final int NUM_NO_PAY_SOUNDS = 10;
	int noPaySoundIds[] = new int[NUM_NO_PAY_SOUNDS];
	
	public int nextSound = 0;
	
	/**
	 * Timestamp for the timing logs; each log prints the time elapsed since the previous one and
	 * then resets it.
	 */
	long prevTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	prevTime = System.currentTimeMillis();
    	Log.d("whereIGot", "onCreate");
        super.onCreate(savedInstanceState);
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // if it's a square aspect ratio, go fullscreen
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        // Swaps the dimensions if needed so deviceHeight is the longer side whatever the current
        // orientation, which keeps the ratio test independent of rotation.
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        if (deviceWidth > deviceHeight){
        	int temp = deviceHeight;
        	deviceHeight = deviceWidth;
        	deviceWidth = temp;
        }
        // Goes fullscreen when the long side is under 1.5 times the short side. For 480x640, 641 <
        // 720, so it goes fullscreen; for 480x800, 801 < 720 is false, so the status bar stays.
        if (deviceHeight+1 < deviceWidth * 1.5){
        	Log.d("squat", "squat aspect ratio - go full screen");
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

        setContentView(R.layout.slots_layout);
        
        // app init
        rng = new Random();
        // The view is obtained and given this activity as its callback before its thread starts,
        // so the thread can report surfaceLoaded and spinDone back here.
        slotsView = (SlotsView)findViewById(R.id.slots);
        slotsView.setCallback(this);
        slotsThread = slotsView.getThread();
        slotsThread.start();
        
        Log.d("GameScreen", "onCreate mid 1: "+Long.toString(System.currentTimeMillis()-prevTime));
        prevTime = System.currentTimeMillis();
        
        Log.d("GameScreen", "onCreate mid 2: "+Long.toString(System.currentTimeMillis()-prevTime));
        prevTime = System.currentTimeMillis();
        
        // wire up buttons and other controls
        View.OnClickListener ocl = new View.OnClickListener(){
			// One listener serves all four buttons and branches on the view id. The click sound
			// plays even while the reels spin, but bet and spin actions are ignored then.
			public void onClick(View v) {
				Log.d("whereIGot", "onClick");
				// Playback is locked on the boxed button sound id, and an IllegalStateException
				// from the pool is logged instead of crashing the click.
				synchronized(buttonSoundId)
		        {
					try{
						if (soundOn){
							soundPool.play(buttonSoundId, 1, 1, 0, 0, 1f);
						}
					}catch(IllegalStateException e){
						Log.e("soundError", "Illegal state exception playing buttonSoundId");
						e.printStackTrace();
					}
		        }
				if (!slotsThread.isSpinning()){ 
					// you can't press buttons when slots are spinning
					if (v.getId() == R.id.bet_one){
						// Bet one and bet max set the bet directly; bet more raises it by one up
						// to the line count and does nothing once it is at the maximum.
						betsize = 1;
					}else if (v.getId() == R.id.bet_max){
						betsize = Constants.NUM_PAY_LINES;
					}else if (v.getId() == R.id.bet_more){
						if (betsize < Constants.NUM_PAY_LINES) betsize++;
					}
					// A spin click with zero balance falls through to the else branch, so it only
					// clamps and redraws the bet.
					if (v.getId() == R.id.spin && balance!=0){
						// start playing spinning sound
						
						if (soundOn){
							// The spin sound stream id is kept in spinStreamId so spinDone can
							// stop it.
							synchronized(spinSoundIds)
					        {								
								spinStreamId = soundPool.play(getNextSpinSoundId(), 1, 1, 0, 0, 1f);
					        } 
						}

						spin();
					}else{
						// Clamps the bet to what the player can afford: with balance 3, bet max
						// gives 5 and becomes 3. With balance 0 the bet becomes 0.
						if (betsize > balance) betsize = balance;
						// The bet is pushed to both the thread and the view, and the redraw is
						// forced so the new value shows right away.
						slotsThread.newBetSize(betsize);
						slotsView.setBetsize(betsize);
						slotsView.forceBetsizeRedraw();
					}
				}
				else{
					Log.d("whereIGot", "Ignoring clicks, slotThread.isSpinning(): "+slotsThread.isSpinning());
				}
			}
        	
        };
        
        betOne = (ImageButton) findViewById(R.id.bet_one);
        betOne.setOnClickListener(ocl);
        betMax = (ImageButton) findViewById(R.id.bet_max);
        betMax.setOnClickListener(ocl);
        betMore = (ImageButton) findViewById(R.id.bet_more);
        betMore.setOnClickListener(ocl);
        spin = (ImageButton) findViewById(R.id.spin);
        spin.setOnClickListener(ocl);
        
        Log.d("GameScreen", "onCreate mid 4: "+Long.toString(System.currentTimeMillis()-prevTime));
        prevTime = System.currentTimeMillis();
        
        slotsAbsLayout = (AbsoluteLayout)findViewById(R.id.slots_abs_layout);
        // connect text dialog
        slotsView.setTextViews(
        		(TextView)findViewById(R.id.credit), // balance 
        		(TextView)findViewById(R.id.bet), // bet size
        		(TextView)findViewById(R.id.winner_paid) // paid
				);
        
    	// load preferences
        sharedPrefs = getSharedPreferences("slotPrefs", MODE_PRIVATE);
        // A single editor is kept for the activity's lifetime and shared by saveState and the
        // sound toggle.
        sharedPrefEditor = sharedPrefs.edit();
        soundOn = sharedPrefs.getBoolean("soundOn", true);
        // Default balance of 300 for a first run, and an empty saved balance is refilled to 200.
        // onStart reads these keys again right after onCreate with a default of 200.
        balance = sharedPrefs.getInt("balance", 300);
        if (balance == 0) balance = 200;
        spinCount = sharedPrefs.getInt("spinCount", 0);

    	Log.d("GameScreen", "onCreate mid 5: "+Long.toString(System.currentTimeMillis()-prevTime));
    	prevTime = System.currentTimeMillis();

        // load state
        if (null == savedInstanceState){
        	// The saved bundle is never read. All state comes from the static fields and the
        	// preferences.
        	Log.w(getClass().getName(), "SIS is null");        	
        	
        	// initial numbers
        	setNumbers();
        }else{
        	Log.w(getClass().getName(), "SIS is nonnull - but I'm gonna ignore it");
        }
    	
        Log.d("GameScreen", "bottom of onCreate: "+Long.toString(System.currentTimeMillis()-prevTime));
        prevTime = System.currentTimeMillis();
    }
    
    // push the current numbers to the view
    private void setNumbers(){
    	// Sets all three numbers and forces a redraw, unlike the setNumbers call at the end of
    	// spin().
    	slotsView.setNumbers(balance, betsize, paid);
    	slotsView.forceNumberRedraw();
    }

    @Override
    public void onStart(){
    	Log.d("GameScreen", "top of onStart: "+Long.toString(System.currentTimeMillis()-prevTime));
    	prevTime = System.currentTimeMillis();

    	Log.d("whereIGot", "onStart");

    	// load preferences
        soundOn = sharedPrefs.getBoolean("soundOn", true);
        // Preferences are reread on every start, so a balance saved in onPause is restored after
        // the view was torn down in onStop.
        balance = sharedPrefs.getInt("balance", 200);
        if (balance == 0) balance = 200;
        // An empty balance zeroed the bet; the refilled one needs a bet again.
        if (betsize == 0) betsize = 1;
        spinCount = sharedPrefs.getInt("spinCount", 0);
        
        // onStop nulls slotsView, so on a restart after stop the view is looked up again and
        // re-linked to this activity.
        if (slotsView == null){
	        Log.d("WhereIGot", "slots view was null");
	        slotsView = (SlotsView)findViewById(R.id.slots);
	        slotsView.setCallback(this);
        }
        else{
        	Log.d("WhereIGot", "slots view was not null");        	
        }
        

        // A live thread is handed back to the view. A terminated Java thread cannot be started
        // again, so in that case the view builds a new one and it is started here.
        if (slotsThread != null && slotsThread.getState() != Thread.State.TERMINATED){
	        slotsView.setThread(slotsThread);
	        Log.d("WhereIGot", "slots thread was not null");
	        Log.d("WhereIGot", "slots thread state: "+slotsThread.getState());
	        
       }else{
    	   Log.d("WhereIGot", "slots thread was null or terminated");
    	   slotsView.makeNewThread();
    	   slotsThread = slotsView.getThread();
    	   slotsThread.start();
      }
      setNumbers();
       super.onStart();
    } 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toggle item is labeled with the action it will take: "sound off" while sound is on,
        // and "sound on" while it is off.
        super.onCreateOptionsMenu(menu);

        menu.add(0, RESTART_ID, 0, R.string.menu_restart);
        if (soundOn){
        	menu.add(0, SOUND_TOGGLE_ID, 0, R.string.sound_off);
        }else{
        	menu.add(0, SOUND_TOGGLE_ID, 0, R.string.sound_on);
        }
        menu.add(0, HELP_ID, 0, R.string.menu_howtoplay);
        menu.add(0, ATTRIB_ID, 0, R.string.menu_attrib);
        return true;
    }
    
    @Override
    public void onStop(){
    	Log.d("whereIGot", "onStop");
    	super.onStop();
    	// Releases the view and drops the reference; onStart rebuilds it and onDestroy skips it
    	// because it is then null.
    	slotsView.release();
    	slotsView = null;
    }
    
    /**
     * Each case ends with return true; only unknown ids go to the superclass.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case RESTART_ID:
        	restart();
        	break;
        case HELP_ID:
        	// Informational dialog whose Ok button only closes it.
        	AlertDialog.Builder helpDialog = new AlertDialog.Builder(this);
        	helpDialog.setTitle("How To Play");
        	helpDialog.setMessage("You can bet from 1 to 5 credits.  Each additional credit adds one more pay line.  Your bet is remembered for the next spin.  Spin by either pushing the spin button or pulling the arm with your finger.  The zombie killer is wild and doubles all payouts.\n                 Good luck!");
        	
        	helpDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which) {
    				// do nothing on ok click
    			}
        	});
        	
        	helpDialog.show();
        	
        	break;
        case ATTRIB_ID:
        	// Credits dialog built from one concatenated string, with the same no-op Ok button.
        	AlertDialog.Builder attribDialog = new AlertDialog.Builder(this);
        	attribDialog.setTitle("Attributions and Thanks");
        	attribDialog.setMessage("" +
 		"Thanks to the following folks for allowing us to use their sounds for free:" +
        "reelfan42 (http://soundfan.example/)\n" +
        "Screaming 1.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63632)\n" +
        "Screaming 2.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63634)\n" +
        "Screaming 3.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63635)\n" +
        "Screaming 4.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63636)\n" +
        "Screaming 5.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63637)\n" +
        "Screaming 6.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63638)\n" +
        "Screaming 7.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63639)\n" +
        "Screaming 8.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63640)\n" +
        "Screaming 9.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63641)\n" +
        "Screaming 10.wav\n" +
        "(http://www.freesound.org/samplesViewSingle.php?id=63633)\n" +
        "\n" +
        "Alex Marlow\n" +	
        "http://soundbible.com/1059-Mummy-Zombie.html\n" +
        "http://soundbible.com/1042-Zombie-Long-Death.html\n" +
        "http://soundbible.com/1033-Zombie-In-Pain.html\n" +
        "\n" +
        "BLASTWAVE FX\n" +
        "http://www.soundsnap.com\n"+
        "http://www.blastwavefx.com"
        	);
        	attribDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which) {
    				// do nothing on ok click
    			}
        	});
        	attribDialog.show();
        	break;
        case SOUND_TOGGLE_ID:
        	// The new setting is committed to preferences at once, so it survives without waiting
        	// for saveState, and the item's title is flipped to match.
        	soundOn = !soundOn;
        	sharedPrefEditor.putBoolean("soundOn", soundOn);
        	sharedPrefEditor.commit();
        	if (soundOn){
        		item.setTitle(R.string.sound_off);
        	}else{
        		item.setTitle(R.string.sound_on);
        	}
        	break;
        default:
        	return super.onMenuItemSelected(featureId, item);
        }	
        return true;
    }
    
    /**
     * Does nothing if the bet exceeds the balance. Otherwise it debits the bet, derives a 3x3 grid
     * of stops indexed [row][reel], scores the lines and starts the animation.
     */
    private void spin(){
    	slotsThread.setShowWinningLines(false);
    	if (betsize <= balance){
    		balance = balance - betsize;

    		int[][] stopNums;
    		String[][] symbols;
    		// Only the middle row is drawn at random, one stop per reel in 0 to
    		// STOPS_PER_REEL[reel]-1. The rows above and below are the adjacent stops on the same
    		// reel.
    		stopNums = new int[3][3];
    		symbols = new String[3][3];
    		// 3 reels
    		stopNums[1][0] = (int) (rng.nextDouble() * Constants.STOPS_PER_REEL[0]);
    		stopNums[1][1] = (int) (rng.nextDouble() * Constants.STOPS_PER_REEL[1]);
    		stopNums[1][2] = (int) (rng.nextDouble() * Constants.STOPS_PER_REEL[2]);
    		
    		// The top row is the previous stop, wrapped: on a reel with N stops, a middle stop of
    		// 0 gives a top stop of N-1.
    		stopNums[0][0] = stopNums[1][0] - 1;
    		stopNums[0][1] = stopNums[1][1] - 1;
    		stopNums[0][2] = stopNums[1][2] - 1;
    		if (stopNums[0][0] < 0) stopNums[0][0] += Constants.STOPS_PER_REEL[0];
    		if (stopNums[0][1] < 0) stopNums[0][1] += Constants.STOPS_PER_REEL[1];
    		if (stopNums[0][2] < 0) stopNums[0][2] += Constants.STOPS_PER_REEL[2];
    		
    		// The bottom row is the next stop, wrapped: a middle stop of N-1 gives a bottom stop
    		// of 0.
    		stopNums[2][0] = stopNums[1][0] + 1;
    		stopNums[2][1] = stopNums[1][1] + 1;
    		stopNums[2][2] = stopNums[1][2] + 1;
    		if (stopNums[2][0] >= Constants.STOPS_PER_REEL[0]) stopNums[2][0] -= Constants.STOPS_PER_REEL[0];
    		if (stopNums[2][1] >= Constants.STOPS_PER_REEL[1]) stopNums[2][1] -= Constants.STOPS_PER_REEL[1];
    		if (stopNums[2][2] >= Constants.STOPS_PER_REEL[2]) stopNums[2][2] -= Constants.STOPS_PER_REEL[2];
    		
    		// symbols
    		symbols[0][0] = SlotUtil.lookupSymbolFromStopPosition(stopNums[0][0], 0);
    		// The symbol names are used only in the debug log string below.
    		symbols[0][1] = SlotUtil.lookupSymbolFromStopPosition(stopNums[0][1], 1);
    		symbols[0][2] = SlotUtil.lookupSymbolFromStopPosition(stopNums[0][2], 2);
    		
    		symbols[1][0] = SlotUtil.lookupSymbolFromStopPosition(stopNums[1][0], 0);
    		symbols[1][1] = SlotUtil.lookupSymbolFromStopPosition(stopNums[1][1], 1);
    		symbols[1][2] = SlotUtil.lookupSymbolFromStopPosition(stopNums[1][2], 2);
    		
    		symbols[2][0] = SlotUtil.lookupSymbolFromStopPosition(stopNums[2][0], 0);
    		symbols[2][1] = SlotUtil.lookupSymbolFromStopPosition(stopNums[2][1], 1);
    		symbols[2][2] = SlotUtil.lookupSymbolFromStopPosition(stopNums[2][2], 2);
    		
    		int[] result = new int[Constants.NUM_PAY_LINES];
    		int[] pay = new int[Constants.NUM_PAY_LINES];
    		// Five lines are ranked from their stop triples: three rows and the two diagonals
    		// through the centre stop.
    		result[Constants.TOP_LINE] = SlotUtil.calculateResultRankFromStopPositions(
    				new int[] {stopNums[0][0], stopNums[0][1], stopNums[0][2]});
    		result[Constants.MID_LINE] = SlotUtil.calculateResultRankFromStopPositions(
    				new int[] {stopNums[1][0], stopNums[1][1], stopNums[1][2]});
    		result[Constants.BOTTOM_LINE] = SlotUtil.calculateResultRankFromStopPositions(
    				new int[] {stopNums[2][0], stopNums[2][1], stopNums[2][2]});
    		result[Constants.TL_BR_DIAG] = SlotUtil.calculateResultRankFromStopPositions(
    				new int[] {stopNums[0][0], stopNums[1][1], stopNums[2][2]});
    		result[Constants.BL_TR_DIAG] = SlotUtil.calculateResultRankFromStopPositions(
    				new int[] {stopNums[2][0], stopNums[1][1], stopNums[0][2]});

    		// Each rank is converted to a payout. Whether the bet covers a line is decided later,
    		// by its index.
    		pay[Constants.TOP_LINE] = SlotUtil.getScoreForResultRank(result[Constants.TOP_LINE]);
    		pay[Constants.MID_LINE] = SlotUtil.getScoreForResultRank(result[Constants.MID_LINE]);
    		pay[Constants.BOTTOM_LINE] = SlotUtil.getScoreForResultRank(result[Constants.BOTTOM_LINE]);

    		pay[Constants.TL_BR_DIAG] = SlotUtil.getScoreForResultRank(result[Constants.TL_BR_DIAG]);
    		pay[Constants.BL_TR_DIAG] = SlotUtil.getScoreForResultRank(result[Constants.BL_TR_DIAG]);

    		// And now add the pays
    		int payout = 0;

        	// Only the first betsize line indices count, so a bet of 2 scores and sounds only the
        	// lines whose Constants indices are 0 and 1. Lines beyond the bet are cleared in
        	// lineHit so they are never drawn as winners.
        	maxLevelHit = 0;
        	for (int i=0; i<betsize; i++){
        		if (result[i] > maxLevelHit){
        			maxLevelHit = result[i];
        		}
    			payout += pay[i];
    			lineHit[i] = (pay[i] > 0);
    		}
    		for (int i=betsize; i<Constants.NUM_PAY_LINES;i++){
    			lineHit[i] = false;
    		}

    	    // The view first shows the debited balance and a paid value of 0, forced to redraw
    	    // before the reels start moving.
    	    slotsView.setBalance(balance);
    		slotsView.setPaid(0);
    		slotsView.forceNumberRedraw();
    		// Hands the final stops and winning lines to the thread, which animates them and later
    		// calls spinDone.
    		slotsThread.spin(stopNums, lineHit);
    		// The payout is credited immediately after the animation starts, not after it ends.
    		balance = balance + payout;
    		paid = payout;

    		// Builds a debug dump of stops, symbols and per-line results with their pays, for
    		// logging only.
    		String result_string = 
    			"Balance: " + balance+"\n"+
    			stopNums[0][0]+" "+ stopNums[0][1]+" "+ stopNums[0][2]+"\n"+
    			stopNums[1][0]+" "+ stopNums[1][1]+" "+ stopNums[1][2]+"\n"+
    			stopNums[2][0]+" "+ stopNums[2][1]+" "+ stopNums[2][2]+"\n"+
    			symbols[0][0]+" "+ symbols[0][1]+" "+ symbols[0][2]+"\n"+
    			symbols[1][0]+" "+ symbols[1][1]+" "+ symbols[1][2]+"\n"+
    			symbols[2][0]+" "+ symbols[2][1]+" "+ symbols[2][2]+"\n"+
    			"------------------------------\n"+
				SlotUtil.lookupResult(result[Constants.MID_LINE])+"("+pay[Constants.MID_LINE]+")\n"+
				SlotUtil.lookupResult(result[Constants.TOP_LINE])+"("+pay[Constants.TOP_LINE]+")\n"+
				SlotUtil.lookupResult(result[Constants.BOTTOM_LINE])+"("+pay[Constants.BOTTOM_LINE]+")\n"+
				SlotUtil.lookupResult(result[Constants.TL_BR_DIAG])+"("+pay[Constants.TL_BR_DIAG]+")\n"+
				SlotUtil.lookupResult(result[Constants.BL_TR_DIAG])+"("+pay[Constants.BL_TR_DIAG]+")\n"+
    			"Payout:"+payout;

    		Log.d("spin result", result_string);
    		// Stores the credited numbers in the view without forcing a redraw.
    		slotsView.setNumbers(balance, betsize, paid);

    		// Runs only for a spin that was paid for.
    		perSpinAdProcessing();
    	}
    }
    
    /**
     * Only counts spins; the new count reaches preferences on the next saveState.
     */
    private void perSpinAdProcessing(){
    	Log.d("whereIGot", "perSpinAdProcessing, spinCount: "+spinCount);

		spinCount++;
    }   
	
    /**
     * Reads the default locale's country once and caches it in a static field; it falls back to an
     * empty string if there is no default locale.
     */
    private static String getCountryString() {
        if (countryCode == null) {
            Locale l = Locale.getDefault();
            if (l != null) {
                countryCode = l.getCountry();
            } else {
                countryCode = "";
            }
        }
        return countryCode;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Turns a downward drag on the arm area into a spin. The thread receives the pull fraction
    	// to draw the arm, and the fraction is reset to 0 whenever the touch ends or is cancelled.
    	switch(event.getAction()){
    	case MotionEvent.ACTION_DOWN:
    		// to the right of the reels, around the arm
       		if (event.getX() > 281 && event.getY() > 76 && event.getY() < 254){
       			// The pull can only begin while the reels are idle, and the arm drawing starts
       			// from zero.
       			Log.d("onTouchEvent", "START TRACKING 1");	
       			Log.d("safety valve", ""+(System.currentTimeMillis()-soundStartTime));
       			if (false == slotsThread.isSpinning()){
	       			Log.d("onTouchEvent", "START TRACKING 2 ");	
	        		trackingArmPull = true;
	        		armPullStartY = event.getY();
	        		slotsThread.setArmDiff(0f);
       			}
        	}
    		break;
    	case MotionEvent.ACTION_UP:
       			Log.d("onTouchEvent", "STOP TRACKING");	
        		// Releasing before the threshold cancels the pull, and the arm is reset to its
        		// rest position.
        		trackingArmPull = false;
        		slotsThread.setArmDiff(0f);	       		
           		break;
    	case MotionEvent.ACTION_MOVE:
                    // The pull fraction is the distance dragged over the distance left to y=360.
                    // Starting at y=100 and moving to y=240 gives 140/260, about 0.54.
                    yDiffRel = (event.getY() - armPullStartY)/(360f-armPullStartY);
                    // Dragging left of x=220 abandons the pull for the rest of this gesture.
                    if (event.getX() <220){
                    	trackingArmPull = false;
                    }
            		if (trackingArmPull){
            			slotsThread.setArmDiff(yDiffRel);
            			// Passing half the available distance triggers the spin; with the numbers
            			// above, 0.54 is past it.
            			if (yDiffRel > .5){
                		    Log.d("isSpinning", ""+slotsThread.isSpinning());
                			Log.d("safety valve", ""+(System.currentTimeMillis()-soundStartTime));
                			Log.d("balance", ""+balance);

	            			if(false == slotsThread.isSpinning()){
	            				// Tracking is cleared before spin() so further move events in the
	            				// same gesture cannot start a second spin.
	            				trackingArmPull = false;
	            				synchronized(spinSoundIds)
	            		        {
	            					if (soundOn){
	            						try {
	            							soundPool.play(armSoundId, 1, 1, 0, 0, 1f);
	                						spinStreamId = soundPool.play(getNextSpinSoundId(), 1, 1, 0, 0, 1f);

								       } 
								       catch (IllegalStateException e) 
								       {
								              Log.e("soundError",
								                    "Illegal state exception playing armSoundId/spinSoundId");
								              e.printStackTrace();
								       }	 
	            					}
	            		        }
	            				spin();
	            			}

            			}
            		}
            		break;
    	// A cancelled gesture is handled like a release.
    	case MotionEvent.ACTION_CANCEL:
    		trackingArmPull = false;
    		slotsThread.setArmDiff(0f);
    		break;
    	}
    	return super.onTouchEvent(event);
    }
    
    /**
     * Resets the in-memory game to a balance of 200 and a bet of 1; the new balance reaches
     * preferences on the next saveState.
     */
    private void restart(){
    	balance = 200;
    	betsize = 1;
    	paid = 0;
    	setNumbers();
    }
    
    
    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
    	Log.d("whereIGot", "onSaveInstanceState");
    	// Saves to preferences rather than to the bundle, which onCreate ignores.
    	saveState();
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle inState) {
    	Log.d("whereIGot", "onRestoreInstanceState");
    	super.onRestoreInstanceState(inState);
    }
    
    @Override
    protected void onPause(){
    	Log.d("whereIGot", "onPause");
    	super.onPause();
    	// onPause is the main point where balance and spin count are written back before the
    	// activity may be stopped or killed.
    	saveState();
    }
    
    @Override
    protected void onResume(){
    	Log.d("GameScreen", "top of onResume: "+Long.toString(System.currentTimeMillis()-prevTime));
    	prevTime = System.currentTimeMillis();

    	Log.d("whereIGot", "onResume");
    	super.onResume();
    }
    
    /**
     * Writes only the balance and spin count; the sound setting is committed by the menu toggle
     * itself.
     */
    private void saveState(){
		sharedPrefEditor.putInt("balance", balance);
		sharedPrefEditor.putInt("spinCount", spinCount);
		sharedPrefEditor.commit();
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("whereIGot", "ConfigurationChanged");
		super.onConfigurationChanged(newConfig);
    }

    public void onDestroy(){
    	Log.d("whereIGot", "onDestroy");
		    	
    	//... Clean-up
    	if (slotsView != null){
    		// Needed only when the activity is destroyed without onStop having already released
    		// the view.
    		slotsView.release();
    		slotsView = null;
    	}
    	
		// The field is nulled after release, so a later surfaceLoaded call would start a fresh
		// load.
		if (soundPool != null)
			soundPool.release();
		soundPool = null;
    	super.onDestroy();
    }

	/**
	 * Called from the view when the reels stop. If sound is on, it stops the spin loop and plays
	 * one result sound chosen from maxLevelHit.
	 */
	public void spinDone(){
		Log.d("whereIGot","GameScreen spinDone");	

		if (soundOn)
		{
			soundPool.stop(spinStreamId);
			// Ranks are grouped in pairs per sound, so ranks 7 and 8 both play the double-bars
			// sound. A rank outside 0 to 16 plays nothing.
			switch (maxLevelHit){
			// Rank 0 means no bet line ranked above zero, so the next scream in rotation plays.
			case 0:
				soundPool.play(getNextNoPaySoundId(), 1, 1, 0, 0, 1f);
				break;
			case 1: case 2:
				soundPool.play(payBlanksSoundId, 1, 1, 0, 0, 1f);
				break;
			case 3: case 4:
				soundPool.play(payAnyBarsSoundId, 1, 1, 0, 0, 1f);
				break;
			case 5: case 6:
				soundPool.play(paySingleBarsSoundId, 1, 1, 0, 0, 1f);
				break;
			case 7: case 8:
				soundPool.play(payDoubleBarsSoundId, 1, 1, 0, 0, 1f);
				break;
			case 9: case 10:
				soundPool.play(payTripleBarsSoundId, 1, 1, 0, 0, 1f);
				break;
			case 11: case 12:
				soundPool.play(payAnySevensSoundId, 1, 1, 0, 0, 1f);
				break;
			case 13: case 14:
				soundPool.play(payNormalSevensSoundId, 1, 1, 0, 0, 1f);
				break;
			case 15: case 16:
				soundPool.play(payUberSevensSoundId, 1, 1, 0, 0, 1f);
				break;
			}
			soundStartTime = System.currentTimeMillis();
		}
		
		Log.d("whereIGot", "spinDone, started result sound");	
	}
	/**
	 * Called by the view once its surface exists. Sounds are loaded only when no pool exists yet,
	 * behind a progress dialog that cannot be cancelled.
	 */
	@Override
	public void surfaceLoaded()
	{
		if( null == soundPool)
		{
			pd = ProgressDialog.show(this, "Loading Sounds", "This should just take a few seconds.",
                    true, false);	
			// load and show pd
			new SoundLoader(this).start();
		}
	}
	
	/**
	 * Increments before reading, so with 5 sounds the order is index 1, 2, 3, 4, 0, 1 and so on.
	 */
	private int getNextSpinSoundId()
	{
		nextSpinSound++;
		nextSpinSound %= NUM_SPIN_SOUNDS;
		return spinSoundIds[nextSpinSound];
	}
		
	/**
	 * Same rotation over the 10 no-pay sounds: indices 1 to 9, then 0.
	 */
	private int getNextNoPaySoundId()
	{
		nextNoPaySound++;
		nextNoPaySound %= NUM_NO_PAY_SOUNDS;
		return noPaySoundIds[nextNoPaySound];
	}
	
	/**
	 * Builds the sound pool off the UI thread and fills the sound id fields that the click, touch
	 * and spinDone code read on the UI thread. The button, arm, first spin and first scream sounds
	 * are loaded first.
	 */
	class SoundLoader extends Thread
	{
		Context ctx;
		public SoundLoader(Context ctx)
		{
			this.ctx=ctx;
		}
		public void run()
		{
			Log.d("LoadSpinSounds", "start: "+Long.toString(System.currentTimeMillis()-prevTime));
			prevTime = System.currentTimeMillis();

	        // The pool allows up to 10 streams at once on the music stream, the same stream the
	        // volume keys control.
	        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	        buttonSoundId = soundPool.load(ctx, R.raw.spin_button_soundsnap, 0); 
	        armSoundId = soundPool.load(ctx, R.raw.pull_arm_soundsnap, 0);
	        spinSoundIds[0] = soundPool.load(ctx, R.raw.spin1, 0);
	        noPaySoundIds[0] = soundPool.load(ctx, R.raw.screaming1, 0);
	        
        	Log.d("LoadSpinSounds", "loaded early necessities: "+Long.toString(System.currentTimeMillis()-prevTime));
        	prevTime = System.currentTimeMillis();
			
	        // Load all result sounds now (worst result quality to best result quality)
	        payBlanksSoundId = soundPool.load(ctx, R.raw.pay_blank, 0);
	        // The result sounds are loaded in the same order as the rank bands in spinDone, from
	        // lowest to highest.
	        payAnyBarsSoundId = soundPool.load(ctx, R.raw.pay_any_bars, 0);
	        paySingleBarsSoundId = soundPool.load(ctx, R.raw.pay_single_bars, 0);
	        payDoubleBarsSoundId = soundPool.load(ctx, R.raw.pay_double_bars, 0);
	        payTripleBarsSoundId = soundPool.load(ctx, R.raw.pay_triple_bars, 0);
	        payAnySevensSoundId = soundPool.load(ctx, R.raw.pay_any_sevens, 0);
	        payNormalSevensSoundId = soundPool.load(ctx, R.raw.pay_regular_sevens, 0);
	        payUberSevensSoundId = soundPool.load(ctx, R.raw.pay_uber_sevens, 0);

        	Log.d("LoadSpinSounds", "loaded all result sounds: "+Long.toString(System.currentTimeMillis()-prevTime));
        	prevTime = System.currentTimeMillis();

	        // The remaining spin variants fill indices 1 to 4 used by getNextSpinSoundId.
	        spinSoundIds[1] = soundPool.load(ctx, R.raw.spin2, 0);
	        spinSoundIds[2] = soundPool.load(ctx, R.raw.spin3, 0);
	        spinSoundIds[3] = soundPool.load(ctx, R.raw.spin4, 0);
	        spinSoundIds[4] = soundPool.load(ctx, R.raw.spin5, 0);
	        
        	Log.d("LoadSpinSounds", "loaded all spin sounds: "+Long.toString(System.currentTimeMillis()-prevTime));
        	prevTime = System.currentTimeMillis();
			
	        // The remaining screams fill indices 1 to 9 used by getNextNoPaySoundId.
	        noPaySoundIds[1] = soundPool.load(ctx, R.raw.screaming2, 0);
	        noPaySoundIds[2] = soundPool.load(ctx, R.raw.screaming3, 0);
	        noPaySoundIds[3] = soundPool.load(ctx, R.raw.screaming4, 0);
	        noPaySoundIds[4] = soundPool.load(ctx, R.raw.screaming5, 0);
	        noPaySoundIds[5] = soundPool.load(ctx, R.raw.screaming6, 0);
	        noPaySoundIds[6] = soundPool.load(ctx, R.raw.screaming7, 0);
	        noPaySoundIds[7] = soundPool.load(ctx, R.raw.screaming8, 0);
	        noPaySoundIds[8] = soundPool.load(ctx, R.raw.screaming9, 0);
	        noPaySoundIds[9] = soundPool.load(ctx, R.raw.screaming10, 0);
	        
			// Send a message to the UI
			Message msg = handler.obtainMessage();
			// The message is posted through the handler because the progress dialog may only be
			// touched on the UI thread. A total of 100 tells the handler to dismiss it.
			Bundle b = new Bundle();
			b.putInt("total", 100);
			msg.setData(b);
			handler.sendMessage(msg);
        	Log.d("LoadSpinSounds", "loaded all no pay sounds: "+Long.toString(System.currentTimeMillis()-prevTime));
        	prevTime = System.currentTimeMillis();
		}
	}

    // updates the progress dialog and dismisses it once loading is done
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	Log.d("whereIGot", "Handle message");
			// Any total of 100 or more counts as finished; the loader sends exactly one message,
			// with 100.
			int total = msg.getData().getInt("total");
            pd.setProgress(total);
            if (total >= 100){
                pd.dismiss();
            }
        }
    };
	
}
