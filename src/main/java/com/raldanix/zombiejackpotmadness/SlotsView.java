/*
 * Hosts the slot machine's drawing surface and links three things: the surface lifecycle, a
 * SlotsThread worker, and three TextViews that show credits, bet and amount paid. The constructor
 * registers this view for surface callbacks and builds the thread. surfaceCreated marks the thread
 * running and wakes it, while surfaceDestroyed and release stop it. The thread reports back
 * through a Handler message; on that message the view redraws the numbers and tells its Callback
 * the spin is over. setCallback and setTextViews must be called before the surface is created or a
 * spin ends, because those paths use the fields without null checks.
 */
package com.raldanix.zombiejackpotmadness;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

public class SlotsView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Implemented by the owner to learn when the surface is ready (called from surfaceCreated) and
	 * when a spin has finished (called from the thread's done message).
	 */
	public interface Callback {
		public void surfaceLoaded();

		public void spinDone();
	}

	Callback callback;

	SurfaceHolder holder;
	private SlotsThread thread;
	Context context;

	// Text Labels
	private TextView tvCredit;
	private TextView tvBet;
	private TextView tvWinnerPaid;

	/**
	 * Stored values set through the setters; they reach the screen only when one of the
	 * force...Redraw methods copies them into the TextViews.
	 */
	private int credits = 0;
	private int betsize = 0;
	private int paid = 0;

	/**
	 * Used only by the timing logs: each log prints milliseconds since the previous mark, and then
	 * the mark is reset.
	 */
	private Long prevTime = System.currentTimeMillis();

	public SlotsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("SlotsView", "1: "
				+ Long.toString(System.currentTimeMillis() - prevTime));
		prevTime = System.currentTimeMillis();
		holder = getHolder();
		this.context = context;
		holder.addCallback(this);
		Log.d("SlotsView", "2: "
				+ Long.toString(System.currentTimeMillis() - prevTime));
		prevTime = System.currentTimeMillis();

		// Building the worker here makes getThread non-null as soon as the view is inflated; it is
		// only marked running and woken later, in surfaceCreated.
		makeNewThread();
		prevTime = System.currentTimeMillis();
		setFocusable(true);
		Log.d("SlotsView", "3: "
				+ Long.toString(System.currentTimeMillis() - prevTime));
	}

	public void makeNewThread() {
		Log.d("whereIGot", "makeNewThread");
		// A Handler built with no Looper argument binds to the calling thread's Looper. When this
		// runs during inflation on the UI thread, handleMessage runs there too and may update the
		// TextViews.
		thread = new SlotsThread(holder, context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The thread puts the message kind in the data Bundle under msgType; every kind
				// other than MSGTYPE_DONE_SPINNING is ignored.
				int msgType = msg.getData().getInt("msgType");
				switch (msgType) {
				case SlotsThread.MSGTYPE_DONE_SPINNING:
					Log.d("whereIGot", "SlotsView received MSGTYPE_DONE_SPINNING");
					forceNumberRedraw();
					callback.spinDone();
					break;
				default:
					break;
				}
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Only stores the three values; forceNumberRedraw is what shows them.
	 */
	public void setNumbers(int credits, int bet, int paid) {
		this.credits = credits;
		this.betsize = bet;
		this.paid = paid;
	}

	public void setBalance(int credits) {
		this.credits = credits;
	}

	public void setBetsize(int bet) {
		this.betsize = bet;
	}

	public void forceBetsizeRedraw() {
		this.tvBet.setText(Integer.toString(betsize));
	}

	public void setPaid(int paid) {
		this.paid = paid;
	}

	public void forcePaidRedraw() {
		this.tvWinnerPaid.setText(Integer.toString(paid));
	}

	/**
	 * Writes all three stored values into the TextViews, so it must run on the UI thread and after
	 * setTextViews.
	 */
	public void forceNumberRedraw() {
		this.tvCredit.setText(Integer.toString(credits));
		this.tvBet.setText(Integer.toString(betsize));
		this.tvWinnerPaid.setText(Integer.toString(paid));
	}

	public SlotsThread getThread() {
		return thread;
	}

	/* Callback invoked when the surface dimensions change. */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("SlotsView", "surfaceCreated start: "
				+ Long.toString(System.currentTimeMillis() - prevTime));
		prevTime = System.currentTimeMillis();

		if (thread != null) {
			Log.d("whereIGot", "surfaceCreated: thread was not null");
			// mark the thread running and wake it now that the surface exists
			Object lock = thread.getLock();
			// notify must be called while holding the lock's monitor, or Java throws
			// IllegalMonitorStateException.
			synchronized (lock) {
				thread.setRunning(true);
				lock.notify();
				Log.d("whereIGot", "surfaceCreated: notified thread");
			}
		} else {
			Log.e("whereIGot", "surfaceCreated: ERROR thread was null");
		}
		// Runs in both branches, so the owner is told the surface is ready even when no thread
		// exists.
		callback.surfaceLoaded();
		Log.d("SlotsView", "surfaceCreated end: "
				+ Long.toString(System.currentTimeMillis() - prevTime));
		prevTime = System.currentTimeMillis();

	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("whereIGot", "surfaceDestroyed");
		if (thread != null) {
			Log.d("whereIGot", "surfaceDestroyed: thread was not null");
			// Only clears the running flag and keeps the thread object, so a later surfaceCreated
			// can mark the same thread running again.
			thread.setRunning(false);
		} else {
			Log.e("whereIGot", "surfaceDestroyed: ERROR thread was null");
		}
	}

	public void setTextViews(TextView credits, TextView bet, TextView winnerPaid) {
		this.tvCredit = credits;
		this.tvBet = bet;
		this.tvWinnerPaid = winnerPaid;
	}

	public void release() {
		Log.d("whereIGot", "SlotsView release");
		if (thread != null) {
			Log.d("whereIGot", "SlotsView release: thread was not null");
			// Stops and kills the thread, then drops the reference. Afterwards the surface
			// callbacks take their null branch until makeNewThread or setThread supplies a new
			// worker.
			thread.setRunning(false);
			thread.kill();
			thread = null;
		}
	}

	/**
	 * The previous thread is not stopped here.
	 */
	public void setThread(SlotsThread thread) {
		this.thread = thread;
	}
}
