package com.solvivan.newrebus.util;

import android.os.CountDownTimer;

/**
 * Countdown timer class provides functionality to trigger {@link #onTick()} every 200ms for a given amount of time.
 * Upon a time is out {@link #onFinish()} is called.
 * @param remaining Time frame to tick
 */
public abstract class Countdown {

	private CountDownTimer timer;
	private long remaining;
	private boolean running = false;

	public abstract void onTick();
	public abstract void onFinish();

	/**
	 * The underlying timer ticks every 200 ms; remaining holds the start value until the first
	 * tick.
	 */
	public Countdown(long remaining) {
		this.timer = new TickTimer(remaining, 200);
		this.remaining = remaining;
	}

	/**
	 * A CountDownTimer cannot be restarted after finishing here, because a fresh timer is only
	 * created in the constructor.
	 */
	public void start() {
		timer.start();
		running = true;
	}

	public void stop() {
		if (running) {
			running = false;
			timer.cancel();
		}
	}

	public boolean isRunning() {
		return running;
	}

	public long getRemaining() {
		return remaining;
	}

	private class TickTimer extends CountDownTimer {

		public TickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Countdown's onFinish runs while running is still true, so isRunning() reads true inside it.
			Countdown.this.onFinish();
			running = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Updated before Countdown's onTick so the subclass sees the current value.
			Countdown.this.remaining = millisUntilFinished;
			Countdown.this.onTick();
		}
	}
}
