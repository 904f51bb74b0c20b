/*
 * Draws a circular loader: a wedge sweeps clockwise from the top over a filled disc, with a train
 * bitmap centred in it, and once the sweep reaches 360 degrees the centre turns into a white ring
 * with a white icon. A ScheduledThreadPoolExecutor runs ComputeSweepAngleRunnable every
 * frameDelayMillis. Each tick grows sweepAngle on a worker thread and posts invalidate to the main
 * thread through handler. onSizeChanged must set the three nested bounds before onDraw can use
 * them. When the sweep completes, the runnable stops the executor and posts
 * ProgressListener.onComplete on the main thread.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.thameslinkgreatnorthern.ontrack.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrainIconProgressView extends View {

    /**
     * Bound to the main looper so that redraws and listener callbacks raised on executor threads
     * run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public ScheduledFuture<?> sweepFuture;
    public ScheduledThreadPoolExecutor executor;
    /**
     * Integer division gives 16 ms per tick, roughly 60 frames a second.
     */
    public int frameDelayMillis = 1000 / 60;
    /**
     * 20000 / 16 = 1250 ticks, so 360 / 1250 = 0.288 degrees per tick, a full circle in about 20
     * seconds when there is no acceleration.
     */
    public float sweepStep =  360f / (20000 / frameDelayMillis);
    /**
     * -90 degrees puts the start of every arc at twelve o'clock.
     */
    public float startAngle = -90f;
    /**
     * Starts full, so onDraw shows the completed state until restart sets it to 0.
     */
    public float sweepAngle = 360f;
    /**
     * Added to sweepStep on each tick while running is true. Starting from 0 with step 0.288, the
     * sweep passes 360 after 37 ticks (about 0.6 s) instead of 1250.
     */
    public float accelerationStep = 0.5f;
    public boolean running;
    public float strokeWidth;
    public RectF outerBounds;
    public RectF innerBounds;
    public RectF innermostBounds;
    public Paint backgroundPaint;
    public Paint sweepPaint;
    public Paint primaryPaint;
    public Paint whitePaint;
    public Paint hue1Paint;
    public Bitmap semiTransparentIcon;
    public Bitmap whiteIcon;
    public float iconX;
    public float iconY;


    public ProgressListener progressListener;

    public void start() {
        // stopSweep clears running only when a sweep was active, so running is set back to true
        // right after it.
        stopSweep();
        running = true;
        // sweepAngle is not reset here, so a sweep that is already at 360 completes on the first
        // tick and notifies the listener.
        startSweep(false);
    }

    public final void initPaints() {

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.white_twenty_alpha));

        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setColor(getResources().getColor(R.color.gag_secondary));

        startAngle = -90f;

        strokeWidth = getResources().getDimension(R.dimen.train_loader_fill_color_width);

        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setColor(getResources().getColor(R.color.gag_primary));

        hue1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hue1Paint.setColor(getResources().getColor(R.color.gag_hue1));

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(getResources().getColor(android.R.color.white));

        semiTransparentIcon = BitmapFactory.decodeResource(getResources(), R.drawable.train_semi_transparent);
        whiteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.train_white);


    }

    public TrainIconProgressView(Context context) {
        super(context);
        initPaints();
    }

    public TrainIconProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TrainIconProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    public void restart() {
        startSweep(true);
    }

    public final void startSweep(boolean reset) {
        // stopSweep nulls the executor after shutting it down, because a shut-down executor cannot
        // take new tasks; a fresh one is built here.
        if(executor == null) {
            // Fixed number of threads.
            executor = new ScheduledThreadPoolExecutor(2, new ThreadPoolExecutor.DiscardPolicy());
        }
        // restart passes true and rewinds to an empty circle at the base 20-second speed; start
        // keeps the current angle and step.
        if(reset) {
            sweepAngle = 0;
            sweepStep = 360f / (20000 / frameDelayMillis);
        }
        sweepFuture = executor.scheduleAtFixedRate(new ComputeSweepAngleRunnable(), 0, frameDelayMillis, TimeUnit.MILLISECONDS);
    }

    public void stopSweep() {
        if(sweepFuture != null && executor!=null) {
            // Interrupts the tick and shuts the pool down; with DiscardPolicy, tasks submitted
            // after shutdown are dropped silently instead of throwing.
            sweepFuture.cancel(true);
            executor.shutdownNow();
            // Re-initialize to force a restart
            executor = null;
            running = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layer order matters: opaque primary disc, translucent backgroundPaint over it, then the
        // sweepPaint wedge of sweepAngle degrees.
        canvas.drawArc(outerBounds, startAngle, 360, true, primaryPaint);
        canvas.drawArc(outerBounds, startAngle, 360, true, backgroundPaint);
        canvas.drawArc(outerBounds, startAngle, sweepAngle, true, sweepPaint);
        if(sweepAngle >= 360) {
            // Complete state: white inner disc, then a primary disc inset once more, leaving a
            // white ring one strokeWidth wide.
            canvas.drawArc(innerBounds, startAngle, 360, true, whitePaint);
            canvas.drawArc(innermostBounds, startAngle, 360, true, primaryPaint);
            canvas.drawBitmap(whiteIcon, iconX, iconY, null);
        } else {
            // In progress, hue1Paint is painted over primaryPaint, so any transparency in hue1
            // lets the primary colour show through.
            canvas.drawArc(innerBounds, startAngle, 360, true, primaryPaint);
            canvas.drawArc(innerBounds, startAngle, 360, true, hue1Paint);
            canvas.drawBitmap(semiTransparentIcon, iconX, iconY, null);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        outerBounds = new RectF();
        outerBounds.left = 0;
        outerBounds.top = 0;
        outerBounds.right = w;
        outerBounds.bottom = h;

        innerBounds = new RectF();
        // Each rectangle is inset by strokeWidth on every side. For a 100x100 view with
        // strokeWidth 8, inner is 8..92 and innermost is 16..84.
        innerBounds.left = outerBounds.left + strokeWidth;
        innerBounds.top = outerBounds.top + strokeWidth;
        innerBounds.right = outerBounds.right - strokeWidth;
        innerBounds.bottom = outerBounds.bottom - strokeWidth;

        innermostBounds = new RectF();
        innermostBounds.left = innerBounds.left + strokeWidth;
        innermostBounds.top = innerBounds.top + strokeWidth;
        innermostBounds.right = innerBounds.right - strokeWidth;
        innermostBounds.bottom = innerBounds.bottom - strokeWidth;

        // At the moment we don't care what icon we use to compute the width / height
        iconX = (w - semiTransparentIcon.getWidth()) / 2;
        // The bitmap sizes are ints, so the centring division truncates; a 45 px icon in 100 px
        // gives an offset of 27.
        iconY = (h - semiTransparentIcon.getHeight()) / 2;

    }

    public final class ComputeSweepAngleRunnable implements Runnable {
        @Override
        public void run() {
            // Runs on an executor thread, so the view is redrawn only through handler.post.
            if (sweepAngle < 360f) {
                if (running)
                    sweepStep += accelerationStep;
                // The angle can overshoot 360, for example 359.9 plus a step of 1.3; the else
                // branch clamps it on the next tick.
                sweepAngle += sweepStep;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            } else {
                synchronized (TrainIconProgressView.this) {
                    // A null executor means the sweep was already stopped, so completion is
                    // skipped and the listener is not notified twice.
                    if(executor == null) return;
                    sweepAngle = 360f;
                    stopSweep();
                    if (progressListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onComplete();
                            }
                        });

                    }
                }
            }
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onComplete();
    }
}
