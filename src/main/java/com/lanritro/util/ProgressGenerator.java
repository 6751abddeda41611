/*
 * Animates a ProcessButton toward completion on the thread that calls start. A Handler reposts a
 * Runnable after random delays, and each run raises the progress and passes it to the button. When
 * it reaches 100 the listener is notified.
 */
package com.lanritro.util;

import android.os.Handler;

import java.util.Random;

public class ProgressGenerator {
    private Random random = new Random();

    public interface OnCompleteListener {
        public void onComplete();
    }

    private int mProgress;

    private OnCompleteListener mListener;   // Call Back

    public ProgressGenerator(OnCompleteListener listener) {
        mListener = listener;
    }

    // Here to process for Button Progress
    public void start(final ProcessButton button) {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Steps of 10 reach 100 after ten runs, and onComplete then fires once. mProgress
                // is never reset, so a second start passes 100 on its first run and completes
                // immediately.
                mProgress += 10;
                button.setProgress(mProgress);
                if (mProgress < 100) {
                    handler.postDelayed(this, generateDelay());
                } else {
                    mListener.onComplete();
                }
            }
        }, generateDelay());
    }

    private int generateDelay() {
        // Returns a delay from 0 to 999 ms, so a full run takes anywhere from near zero to about
        // eleven seconds.
        return random.nextInt(1000);
    }
}
