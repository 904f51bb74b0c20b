/*
 * Draws a countdown clock face and keeps it current by reading the offset clock. setCountdownUntil
 * stores the target time and restarts a Runnable that reposts itself: each run computes the
 * countdown through calculateCountdown, passes it to setSeconds and schedules the next run shortly
 * after the wait returned by getNextTick. setSeconds turns values up to 60 into a wedge angle and
 * a centered label, loads a separate bitmap for larger values, and then invalidates so onDraw
 * paints the matching picture. The arc and text positions come from the view size in
 * onSizeChanged.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fentarix.rail.android.util.TimeOffset;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class ClockView extends View {

  /**
   * Bounds of the pie wedge, recomputed on every size change and read by both onDraw and
   * layoutText.
   */
  public final RectF arcBounds = new RectF();

  /**
   * Scratch rectangle holding the label's measured width and its font ascent and descent, used
   * only to center the label.
   */
  public final RectF textBounds = new RectF();

  /**
   * Degrees swept clockwise from the start angle in onDraw; in this class only updateSweepAngle
   * assigns it.
   */
  public int sweepAngle;
  public final int width;
  public final int height;
  /**
   * Countdown value currently shown; any value above 60 switches onDraw to the sixty-plus bitmap.
   */
  public int seconds = 0;

  public String text = "0";
  public final Bitmap enabledBitmap;
  public final Bitmap disabledBitmap;
  /**
   * Stays null until setSeconds receives a value above 60, so onDraw's sixty-plus branch depends
   * on setSeconds having set that value.
   */
  public Bitmap sixtyPlusBitmap;
  public final Paint fillPaint;
  public final Paint textPaint;
  public final Paint.FontMetrics fontMetrics;
  public float textX;
  public float textY;
  public final int border;
  public final int topOffset;
  /**
   * The Runnable currently queued on this view; each run replaces it, so the field names the
   * latest posted instance.
   */
  public Runnable updater;
  /**
   * Target time, compared against TimeOffset's offset milliseconds in calculateCountdown.
   */
  public long countdownUntil;

  public ClockView(Context context) {
    this(context, null);
  }

  public ClockView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClockView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    Resources resources = getResources();
    enabledBitmap = BitmapFactory.decodeResource(resources, R.drawable.clock_enabled);
    disabledBitmap = BitmapFactory.decodeResource(resources, R.drawable.clock_disabled);
    width = resources.getDimensionPixelSize(R.dimen.clock_width);
    height = resources.getDimensionPixelSize(R.dimen.clock_height);
    border = resources.getDimensionPixelSize(R.dimen.clock_border);
    topOffset = resources.getDimensionPixelSize(R.dimen.clock_top_offset);
    fillPaint = new Paint();
    fillPaint.setColor(resources.getColor(R.color.clock_fill_color));
    fillPaint.setAntiAlias(true);
    fillPaint.setDither(true);

    // paint for the countdown text
    textPaint = new TextPaint(TextPaint.LINEAR_TEXT_FLAG | TextPaint.DITHER_FLAG | TextPaint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.text_micro));
    textPaint.setColor(resources.getColor(R.color.gag_primary));
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    fontMetrics = textPaint.getFontMetrics();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Example: width 100, no padding, border 4, topOffset 10 gives left 4, right 96, top 10 and
    // bottom 102, a 92 by 92 square; left padding makes the height exceed the width.
    final int arcLeft = border + getPaddingLeft();
    int arcTop = topOffset;
    final int arcRight = w - getPaddingLeft() - getPaddingRight() - border;
    final int arcBottom = topOffset + arcRight - border;
    arcBounds.set(arcLeft, arcTop, arcRight, arcBottom);

    // The label is re-centered here because layoutText reads getWidth() and arcBounds, and both
    // hold the new size only at this point.
    layoutText(text);
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (isEnabled()) {
      if (seconds > 60) {
        canvas.drawBitmap(sixtyPlusBitmap, getPaddingLeft(), getPaddingTop(), null);
      } else {
        canvas.drawBitmap(enabledBitmap, getPaddingLeft(), getPaddingTop(), null);
        // A start of -90 degrees puts the wedge's edge at twelve o'clock, and useCenter true fills
        // a pie slice rather than stroking an arc.
        canvas.drawArc(arcBounds, -90, sweepAngle, true, fillPaint);
        canvas.drawText(text, textX, textY, textPaint);
      }
    } else {
      canvas.drawBitmap(disabledBitmap, getPaddingLeft(), getPaddingTop(), null);
    }
  }

  public void setCountdownUntil(long countdownUntil) {
    this.countdownUntil = countdownUntil;
    // Restarting computes the countdown at once instead of waiting for the previously posted run.
    restartUpdates();
  }

  public void setSeconds(int seconds) {
    // Skipping an unchanged value avoids relayout, a bitmap decode and a redraw on ticks where the
    // countdown stays the same.
    if (this.seconds == seconds) {
      return;
    }

    this.seconds = seconds;
    if (seconds <= 60) {
      updateSweepAngle();
      text = Integer.toString(seconds);
      layoutText(text);
    } else {
      // Decoded again on each change between values above 60; for example, 61 followed by 62
      // decodes twice.
      sixtyPlusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_sixty_plus);
    }
    invalidate();
  }

  @Override
  public void onDetachedFromWindow() {
    // Removing the queued run stops the self-reposting loop, and a later setCountdownUntil starts
    // it again.
    removeCallbacks(updater);
    updater = null;
    super.onDetachedFromWindow();
  }

  public final void restartUpdates() {
    Runnable old = updater;
    updater = null;
    if (old != null) {
      removeCallbacks(old);
    }
    // run() executes synchronously on the calling thread, so the display updates immediately
    // before the next run is posted.
    createUpdater().run();
  }

  private Runnable createUpdater() {
    return new Runnable() {
      public final long getDelay() {
        final long baseDelay = getNextTick();
        // Adds between 1 and just under 100 milliseconds (truncated to a long), so the post lands
        // after the moment returned by getNextTick rather than exactly on it.
        return (long) (baseDelay + (Math.random() * 99 + 1));
      }

      @Override
      public void run() {
        setSeconds(calculateCountdown());
        // A new instance is stored before it is posted, so removeCallbacks in restartUpdates or
        // onDetachedFromWindow targets the instance that is actually queued.
        updater = createUpdater();
        postDelayed(updater, getDelay());
      }
    };
  }

  public final long getNextTick() {
    final long now = TimeOffset.getTimeOffset().getOffsetMillis();
    // Rounded-up time minus now, which gives the wait in milliseconds until that rounded moment.
    return TimeUtils.roundUpToMinute(now) - now;
  }

  public final int calculateCountdown() {
    // The target time comes first and the current offset time second; the result goes straight to
    // setSeconds.
    return TimeUtils.minutesBetween(countdownUntil, TimeOffset.getTimeOffset().getOffsetMillis());
  }

  public final void updateSweepAngle() {
    // Examples: 15 gives 270, 1 gives 354 and 60 gives 0; zero is special-cased to 450, which is
    // more than a full turn.
    sweepAngle = (seconds == 0 ? 450 : 360 - (seconds * 6));
  }

  public final void layoutText(String text) {
    // A null or empty label becomes "", so measureText always receives a valid string.
    text = TextUtils.isEmpty(text) ? "" : text;
    textBounds.setEmpty();
    textBounds.right = textPaint.measureText(text, 0, text.length());
    // The ascent is negative, so the top lies above the baseline and the height equals descent
    // minus ascent.
    textBounds.top = fontMetrics.ascent;
    textBounds.bottom = fontMetrics.descent;

    // Centers the label across the whole view width, not the arc; getWidth() is 0 before the first
    // layout.
    textX = (0.5f * (getWidth() - textBounds.width()));
    // Example: topOffset 10, arc height 92, ascent -12 and descent 4 give 10 + 0.5 × 76 + 12 = 60,
    // which is the baseline that vertically centers the text box within the arc.
    textY = topOffset + 0.5f * (arcBounds.height() - textBounds.height()) - (textBounds.top);
  }

  /**
   * AT_MOST and UNSPECIFIED both return the desired size unchanged; only EXACTLY uses the size
   * from the spec.
   */
  public final int resolveDimension(int spec, int desired) {
    final int specMode = MeasureSpec.getMode(spec);
    final int specSize = MeasureSpec.getSize(spec);

    int result;
    switch (specMode) {
      case MeasureSpec.AT_MOST:
        result = desired;
        break;

      case MeasureSpec.EXACTLY:
        result = specSize;
        break;

      case MeasureSpec.UNSPECIFIED:
      default:
        result = desired;
        break;
    }

    return result;
  }

  public final int measureHeight(int measureSpec) {
    return resolveDimension(measureSpec, width + getPaddingTop() + getPaddingBottom());
  }

  public final int measureWidth(int measureSpec) {
    return resolveDimension(measureSpec, height + getPaddingLeft() + getPaddingRight());
  }
}
