/*
 * Runs the animation and drawing loop for a three-reel slot machine on a SurfaceHolder. Each pass
 * locks the canvas, advances the reel model by wall-clock time and draws the reels, pay lines, arm
 * frame and covers while holding the surfaceHolder monitor, so spin and newBetSize calls from
 * other threads land between frames. spin stores the target middle-row stops and hit lines; the
 * next updateModel turns them into per-reel motion. Once every reel's spin time has passed,
 * updateModel snaps the reels to their targets, starts the winning-line blink if any line hit, and
 * posts MSGTYPE_DONE_SPINNING to the handler. While run is false the loop parks in chillOutASec on
 * the lock from getLock, and kill ends the loop.
 */
package com.raldanix.zombiejackpotmadness;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.raldanix.zombiejackpotmadness.util.Constants;

import java.io.Serializable;

class SlotsThread extends Thread {
    public static final int MSGTYPE_ALMOST_DONE_SPINNING = 2;
    public static final int MSGTYPE_DONE_SPINNING = 1;
    /**
     * Number of arm frames; setArmDiff's clamped value times this picks frame 0 to 8.
     */
    private static final int NUM_ARM_SPOTS = 9;
    private static final int SHOW_BET_LINES_TIME = 333;
    private static final long SHOW_WINNING_LINES_BLINK_INTERVAL = 150;
    private static final int SHOW_WINNING_LINES_TIME = 1200;
    /**
     * Pixel height of one stop in the reel bitmaps; a reel position is a stop number times 47.
     */
    private static final int SYMBOL_HEIGHT = 47;
    /**
     * Seconds each reel spins, indexed by reel, one second apart so the reels stop one after
     * another from left to right.
     */
    private static final double[] SPIN_TIMES = new double[]{1.6d, 2.6d, 3.6d};
    long startTime;
    private Handler handler;
    private int betSize = 1;
    private boolean kill;
    private Drawable[] arm;
    /**
     * Kept in 0 to 0.999 by setArmDiff so doDraw can floor it into an arm index.
     */
    private float armDiff = 0.0f;
    /**
     * Per-reel motion terms, filled in by updateModel when a spin starts and used for every frame
     * of that spin.
     */
    private double[] acceleration = new double[]{0.0d, 0.0d, 0.0d};
    private double[] initVelocity = new double[]{0.0d, 0.0d, 0.0d};
    private int[] distanceToTravel = new int[Constants.NUM_REELS];
    private Bitmap botToTopLine;
    private Bitmap horizLine;
    /**
     * Stop shown in the middle row before the current spin (old) and after it (new).
     */
    private int[] oldStopNums = new int[Constants.NUM_REELS];
    private int[] newStopNums = new int[Constants.NUM_REELS];
    private boolean startSpin = false;
    /**
     * Top pixel row of each reel's source window inside its reel bitmap.
     */
    private int[] reelPos = new int[Constants.NUM_REELS];
    private Bitmap reelCovers;
    private Rect reel1DrawingRect;
    private Rect reel1SourceRect;
    private Bitmap reel2;
    private Rect reel2DrawingRect;
    private Rect reel2SourceRect;
    private Bitmap reel3;
    private Rect reel3DrawingRect;
    private Rect reel3SourceRect;
    private int framesInSpin;
    private Bitmap reel1;
    /**
     * Indexed by the Constants line indices; spin replaces it with the array reference the caller
     * passes.
     */
    private boolean[] lineHit = new boolean[Constants.NUM_PAY_LINES];
    private boolean run;
    private boolean spinning = false;

    private long showBetLinesTime = 0;
    private boolean showWinningLines = false;
    private long showWinningLinesStartTime = 0;

    private Bitmap topToBotLine;

    /**
     * Monitor that chillOutASec waits on and kill notifies.
     */
    private Serializable lock = new SeriLock();
    private long prevTime = 0;
    private long spinStartTime;

    private SurfaceHolder surfaceHolder;
    private boolean firstCycle = true;

    /**
     * Decodes every bitmap and arm drawable once, and gives each reel a random starting stop with
     * old and new equal, so no spin is pending.
     */
    public SlotsThread(SurfaceHolder surfaceHolder, Context context, Handler handler) {
        Log.d("SlotsView",
                "slotsThread start constructor: " + Long.toString(System.currentTimeMillis() - prevTime));
        prevTime = System.currentTimeMillis();
        // Thread.MIN_PRIORITY is 1, so this gives priority 4, just below the normal 5.
        setPriority(Thread.MIN_PRIORITY + 3);
        startTime = System.currentTimeMillis();

        // get handles to some important objects
        this.surfaceHolder = surfaceHolder;

        this.handler = handler;

        spinning = false;
        kill = false;

        Resources res = context.getResources();

        reelCovers = BitmapFactory.decodeResource(res, R.drawable.reel_covers);
        horizLine = BitmapFactory.decodeResource(res, R.drawable.horizontal_green_line);
        topToBotLine = BitmapFactory.decodeResource(res, R.drawable.top_to_bottom_blue_line);
        botToTopLine = BitmapFactory.decodeResource(res, R.drawable.bottom_to_top_blue_line);

        arm = new Drawable[NUM_ARM_SPOTS];
        arm[0] = res.getDrawable(R.drawable.arm_anim1);
        arm[1] = res.getDrawable(R.drawable.arm_anim2);
        arm[2] = res.getDrawable(R.drawable.arm_anim3);
        arm[3] = res.getDrawable(R.drawable.arm_anim4);
        arm[4] = res.getDrawable(R.drawable.arm_anim5);
        arm[5] = res.getDrawable(R.drawable.arm_anim6);
        arm[6] = res.getDrawable(R.drawable.arm_anim7);
        arm[7] = res.getDrawable(R.drawable.arm_anim8);
        arm[8] = res.getDrawable(R.drawable.arm_anim9);

        reel1 = BitmapFactory.decodeResource(res, R.drawable.reel_1);
        reel2 = BitmapFactory.decodeResource(res, R.drawable.reel_2);
        reel3 = BitmapFactory.decodeResource(res, R.drawable.reel_3);

        // Where each reel window is drawn on the surface; the source rects start zero-height, and
        // doDraw sets their top and bottom every frame.
        reel1DrawingRect = new Rect(11, 204, 90, 344);
        reel1SourceRect = new Rect(0, 0, 81, 0);

        reel2DrawingRect = new Rect(99, 204, 180, 344);
        reel2SourceRect = new Rect(0, 0, 81, 0);

        reel3DrawingRect = new Rect(189, 204, 269, 344);
        reel3SourceRect = new Rect(0, 0, 81, 0);

        // Math.random() is below 1, so each start stop falls in 0 to STOPS_PER_REEL[i] - 1.
        int initStop1 = (int) (Math.random() * Constants.STOPS_PER_REEL[0]);
        int initStop2 = (int) (Math.random() * Constants.STOPS_PER_REEL[1]);
        int initStop3 = (int) (Math.random() * Constants.STOPS_PER_REEL[2]);
        newStopNums[0] = initStop1;
        oldStopNums[0] = initStop1;
        newStopNums[1] = initStop2;
        oldStopNums[1] = initStop2;
        newStopNums[2] = initStop3;
        oldStopNums[2] = initStop3;
        // Sets the positions now so the first frame shows the starting stops instead of row 0.
        for (int i = 0; i < Constants.NUM_REELS; i++) {
            reelPos[i] = reelPosForStop(i, newStopNums[i]);
        }

        Log.d("SlotsView",
                "slotsThread end constructor: " + Long.toString(System.currentTimeMillis() - prevTime));
        prevTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        Log.d("SlotsView",
                "slotsThread start run: " + Long.toString(System.currentTimeMillis() - prevTime));
        prevTime = System.currentTimeMillis();
        while (!kill) {
            if (!run) {
                chillOutASec();
            }
            // Checked again after a possible wait so a kill that ended the wait does not draw
            // another frame.
            if (kill) {
                break;
            }
            // update game state
            Canvas c = null;
            try {
                // lockCanvas can return null when the surface is not ready; updateModel still runs
                // then, and only doDraw skips.
                c = surfaceHolder.lockCanvas(null);
                // The model update and the draw share the surfaceHolder monitor with newBetSize and
                // spin, so a bet change or a new spin never lands halfway through a frame.
                synchronized (surfaceHolder) {
                    updateModel();
                    doDraw(c);
                }
            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (c != null) {
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
            if (firstCycle) {
                Log.d("SlotsView",
                        "slotsThread end first cycle: " + Long.toString(System.currentTimeMillis() - prevTime));
                firstCycle = false;
            }
        }
        Log.d("whereIGot", "Thread ending");
    }

    /**
     * Returns at once when kill or run is already set; otherwise it blocks until the lock is
     * notified.
     */
    public void chillOutASec() {
        boolean retry;
        synchronized (lock) {
            do {
                retry = false;
                try {
                    Log.d("whereIGot", "Going to chillOutASec");
                    // Only an interrupt loops back to wait again; a notify ends the wait. A kill or
                    // a surface that came before this wait would notify no one, so both are
                    // checked here.
                    if (!kill && !run) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    Log.d("whereIGot", "chillOutASec: interrupted");
                    retry = true;
                }
                Log.d("whereIGot", "chillOutASec: notified and done chilling");
            } while (retry);
        }
    }

    /**
     * Only flips the flag and notifies no one, so a thread already waiting in chillOutASec stays
     * there until the lock is notified or kill is called.
     */
    public void setRunning(boolean b) {
        Log.d("WhereIGot", "setRunning: " + b);
        run = b;
    }

    /**
     * The flag is set before the notify so the woken thread sees kill and leaves the loop.
     */
    public void kill() {
        kill = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Restarts the 333 ms window in which doDraw shows the lines this bet covers.
     */
    public void newBetSize(int betsize) {
        synchronized (surfaceHolder) {
            betSize = betsize;
            showBetLinesTime = System.currentTimeMillis();
        }
    }

    /**
     * Later draws paint over earlier ones: reels first, then lines and arm, and the covers last.
     */
    private void doDraw(Canvas canvas) {
        if (canvas != null) {
            long currTime = System.currentTimeMillis();

            // A 141-pixel window is three 47-pixel stops, so the stop below the window's top stop
            // sits in the middle row.
            reel1SourceRect.top = reelPos[0];
            reel1SourceRect.bottom = reelPos[0] + 141;
            canvas.drawBitmap(reel1, reel1SourceRect, reel1DrawingRect, null);
            reel2SourceRect.top = reelPos[1];
            reel2SourceRect.bottom = reelPos[1] + 141;
            canvas.drawBitmap(reel2, reel2SourceRect, reel2DrawingRect, null);
            reel3SourceRect.top = reelPos[2];
            reel3SourceRect.bottom = reelPos[2] + 141;
            canvas.drawBitmap(reel3, reel3SourceRect, reel3DrawingRect, null);

            // Lines are drawn while the elapsed time mod 300 is under 150: at 420 ms, 420 % 300 =
            // 120 draws them; at 480 ms, 180 hides them. The 1200 ms run is four on/off cycles,
            // and the flag is cleared here, not in updateModel.
            if (showWinningLines) {
                if (currTime < showWinningLinesStartTime + SHOW_WINNING_LINES_TIME) {
                    //blink
                    if (((currTime - showWinningLinesStartTime)
                            % (2 * SHOW_WINNING_LINES_BLINK_INTERVAL))
                            < SHOW_WINNING_LINES_BLINK_INTERVAL) {
                        //draw lines
                        if (lineHit[Constants.MID_LINE]) {
                            canvas.drawBitmap(horizLine, 1, 270, null);
                        }
                        if (lineHit[Constants.TL_BR_DIAG]) {
                            canvas.drawBitmap(topToBotLine, 2, 204, null);
                        }
                        if (lineHit[Constants.BL_TR_DIAG]) {
                            canvas.drawBitmap(botToTopLine, 2, 204, null);
                        }
                        if (lineHit[Constants.TOP_LINE]) {
                            canvas.drawBitmap(horizLine, 1, 220, null);
                        }
                        if (lineHit[Constants.BOTTOM_LINE]) {
                            canvas.drawBitmap(horizLine, 1, 320, null);
                        }
                    }
                } else {
                    showWinningLines = false;
                }
            }
            // Only while idle and not blinking a win. Bet n lights the first n lines in the order
            // middle, top-left diagonal, bottom-left diagonal, top, bottom; a bet of 3 shows the
            // middle line and both diagonals.
            if (!spinning && !showWinningLines && currTime < (showBetLinesTime + SHOW_BET_LINES_TIME)) {//show bet lines if appropriate
                //draw lines
                canvas.drawBitmap(horizLine, 1, 270, null);
                if (betSize > 1) {
                    canvas.drawBitmap(topToBotLine, 2, 204, null);
                    if (betSize > 2) {
                        canvas.drawBitmap(botToTopLine, 2, 204, null);
                        if (betSize > 3) {
                            canvas.drawBitmap(horizLine, 1, 220, null);
                            if (betSize > 4) {
                                canvas.drawBitmap(horizLine, 1, 320, null);
                            }
                        }
                    }
                }
            }
            // draw arm
            int armIndex = (int) (armDiff * NUM_ARM_SPOTS);
            // Guards armDiff reaching 1.0: with 0.5, 4.5 floors to frame 4, and setArmDiff's cap
            // of 0.999 gives 8.991, which floors to 8.
            if (armIndex == NUM_ARM_SPOTS) {
                armIndex--;
            }
            try {
                arm[armIndex].setBounds(278, 46, 319, 397);
                arm[armIndex].draw(canvas);
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                aioobe.printStackTrace();
                Log.e("Invalid arm Index", armIndex + "");
            }

            // the covers drawn
            canvas.drawBitmap(reelCovers, 10, 203, null);
        }
    }

    /**
     * startSpin is consumed here once, so each spin call sets up exactly one motion.
     */
    private void updateModel() {
        if (startSpin) {
            framesInSpin = 0;
            startSpin = false;
            spinning = true;

            // Determine distance that needs to travel for each reel;
            for (int i = 0; i < Constants.NUM_REELS; i++) {
                // Distance in stops is pushed into N to 2N-1, so every reel turns at least one
                // full revolution. With a 20-stop reel, old 5 and new 8: 5 - 8 + 20 = 17, below
                // 20, so 37 stops, which is 1739 pixels.
                distanceToTravel[i] =
                        oldStopNums[i] - newStopNums[i] + Constants.STOPS_PER_REEL[i];
                if (distanceToTravel[i] < Constants.STOPS_PER_REEL[i]) {
                    distanceToTravel[i] += Constants.STOPS_PER_REEL[i];
                }
                distanceToTravel[i] *= SYMBOL_HEIGHT;
                // v0 = 2d/T gives a = 2(d - 2d)/T² = -2d/T², so the reel slows evenly to zero
                // speed at exactly T, having moved exactly d.
                initVelocity[i] = distanceToTravel[i] * 2 / SPIN_TIMES[i];
                acceleration[i] =
                        2 * (distanceToTravel[i] - SPIN_TIMES[i] * initVelocity[i]) / (SPIN_TIMES[i]
                                * SPIN_TIMES[i]);
            }
            spinStartTime = System.currentTimeMillis();
        }
        // Computed on every pass but only used while spinning.
        double elapsed = (System.currentTimeMillis() - spinStartTime) / 1000.0;
        boolean done = true;

        if (spinning) {
            //calc new reel position
            framesInSpin++;
            for (int i = 0; i < Constants.NUM_REELS; i++) {
                if (elapsed < SPIN_TIMES[i]) {
                    done = false;

                    /*adjust reelPos*/

                    reelPos[i] = (int) (-0.5 * acceleration[i] * elapsed * elapsed - initVelocity[i]
                            * elapsed + (oldStopNums[i] - 1) * SYMBOL_HEIGHT);
                    // Wraps negative positions back onto the reel bitmap, since position falls as
                    // the reel turns.
                    while (reelPos[i] < 0) {
                        reelPos[i] += Constants.STOPS_PER_REEL[i] * SYMBOL_HEIGHT;
                    }
                } else {
                    // A reel whose time has passed holds at its target while later reels keep
                    // turning.
                    reelPos[i] = reelPosForStop(i, newStopNums[i]);
                }
            }

            // Reached only on the first frame where all three reels are past their times.
            if (done) {//reel stops
                for (int i = 0; i < Constants.NUM_REELS; i++) {
                    reelPos[i] = reelPosForStop(i, newStopNums[i]);
                }
                spinning = false;
                // The blink starts only when at least one line hit.
                for (int i = 0; i < lineHit.length; i++) {
                    if (lineHit[i]) {
                        showWinningLines = true;
                        showWinningLinesStartTime = System.currentTimeMillis();
                        break;
                    }
                }
                //send message to handler to notify that we are done spinning
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("msgType", MSGTYPE_DONE_SPINNING);
                msg.setData(b);
                handler.sendMessage(msg);
                return;
            }
        }//end if(spinning)
    }

    /**
     * The top of the reel's source window when the stop shows in the middle row: one stop above,
     * wrapped onto the reel, so stop 0 gives the last symbol.
     */
    private static int reelPosForStop(int reel, int stop) {
        // With a 20-stop reel, stop 0 gives -47, which wraps to 893 = 19 * 47.
        int pos = (stop - 1) * SYMBOL_HEIGHT;
        while (pos < 0) {
            pos += Constants.STOPS_PER_REEL[reel] * SYMBOL_HEIGHT;
        }
        return pos;
    }

    /**
     * Uses only stopNums[1], one entry per reel, as the new middle-row stops. Old stops come from
     * the previous targets, not from the current reelPos. The surfaceHolder lock keeps the run
     * loop from seeing a half-updated set.
     */
    public void spin(int[][] stopNums, boolean[] lineHit) {
        synchronized (surfaceHolder) {
            this.lineHit = lineHit;

            oldStopNums[0] = newStopNums[0];
            oldStopNums[1] = newStopNums[1];
            oldStopNums[2] = newStopNums[2];
            newStopNums[0] = stopNums[1][0];
            newStopNums[1] = stopNums[1][1];
            newStopNums[2] = stopNums[1][2];
            startSpin = true;
        }
    }

    public boolean isSpinning() {
        return spinning;
    }


    public boolean isShowingWinningLines() {
        return showWinningLines;
    }

    /**
     * Setting true does not reset the blink start time, so doDraw clears it again on the next
     * frame if 1200 ms have already passed since the last win.
     */
    public void setShowWinningLines(boolean b) {
        this.showWinningLines = b;
    }

    /**
     * The input is doubled, so 0.3 becomes 0.6 and shows frame 5 (0.6 * 9 = 5.4). Inputs of 0.5 or
     * more clamp to 0.999. NaN also clamps there, because !(NaN < 1) is true.
     */
    public void setArmDiff(float diffRel) {
        armDiff = diffRel * 2.0f;

        if (!(armDiff < 1.0f)) {
            armDiff = 0.999f;
        }

        if (armDiff < 0) {
            armDiff = 0f;
        }
    }

    /**
     * Returns the monitor that chillOutASec waits on, so other code can notify it to wake a paused
     * loop.
     */
    public Object getLock() {
        return lock;
    }

    /**
     * An empty Serializable class whose only use here is as the lock object, with a fixed
     * serialVersionUID.
     */
    public static class SeriLock implements Serializable {
        private static final long serialVersionUID = -1788213725633939904L;

    }
}
