/*
 * Draws the same stop as PathView, with a second mode. When useBitmap is set, onDraw replaces the
 * circles with one of six coloured bitmaps chosen from fillPercent, while still drawing the line
 * strip and, for missing information, the cross. The bitmaps are rasterised from drawables at
 * construction. setType stores the type, fill percent and mode together; onMeasure sizes the view
 * and runs computeLayout, and onLayout and onSizeChanged rebuild the line strip, all of which
 * onDraw reads. With no type, neither mode draws anything.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.thameslinkgreatnorthern.ontrack.R;

public class PathViewSeating extends View {

    public enum Type {
        ORIGIN_POINT_FILLED,
        ORIGIN_POINT_NOT_FILLED,
        ORIGIN_BOARDING_POINT_FILLED,
        ORIGIN_BOARDING_POINT_NOT_FILLED,
        INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_FILLED,
        INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_NOT_FILLED,
        INTERMEDIATE_POINT_FILLED,
        INTERMEDIATE_POINT_NOT_FILLED,
        DESTINATION_POINT_FILLED,
        DESTINATION_POINT_NOT_FILLED,
        DESTINATION_ALIGHTING_POINT_FILLED,
        DESTINATION_ALIGHTING_POINT_NOT_FILLED,
        MISSING_INFORMATION
    }

    public final int largeCircleWidth;
    public final int largeCircleBorder;
    public final int smallCircleWidth;
    public final int smallCircleBorder;

    public final int minHeight;
    public final int minWidth;

    public final Paint ringPaint;
    public final Paint crossPaint;
    public Paint innerPaint;
    public Paint outerPaint;
    public int outerRadius;
    public int ringRadius;
    public int filledRadius;
    public int centerX;
    public int centerY;
    public final Paint verticalLinePaint;
    public final Paint secondaryPaint;
    public final Paint intermediatePaint;
    public final int lineWidth;
    public final Rect bounds;
    public Type type;
    /**
     * Percentage used to pick a bitmap in bitmap mode; -1 selects the no-data bitmap and values
     * from 0 to 100 select a colour band.
     */
    public int fillPercent;
    public float[] crossCoords;
    /**
     * Chooses in onDraw between bitmap drawing and circles drawn as in PathView; stays false until
     * setType changes it.
     */
    public boolean useBitmap = false;
    /**
     * Rasterised by loadBitmap for each view and drawn at their intrinsic pixel size without
     * scaling.
     */
    public Bitmap noDataBitmap;
    public Bitmap greenBitmap;
    public Bitmap greenLightBitmap;
    public Bitmap yellowBitmap;
    public Bitmap orangeBitmap;
    public Bitmap redBitmap;

    public PathViewSeating(Context context) {
        this(context, null);
        noDataBitmap = loadBitmap(context, R.drawable.no_data);
        greenBitmap = loadBitmap(context, R.drawable.green);
        greenLightBitmap = loadBitmap(context, R.drawable.green_light);
        yellowBitmap = loadBitmap(context, R.drawable.yellow);
        orangeBitmap = loadBitmap(context, R.drawable.orange);
        redBitmap = loadBitmap(context, R.drawable.red);
    }

    /**
     * Renders a drawable into a new ARGB_8888 bitmap of its intrinsic size by setting its bounds
     * to the full canvas and drawing it. A drawable without an intrinsic size reports -1, and
     * createBitmap throws IllegalArgumentException for a zero or negative dimension, so each
     * resource used here must declare a size.
     */
    public static Bitmap loadBitmap(Context context, int resourceID){
        Drawable drawableBitmap = ContextCompat.getDrawable(context, resourceID);

        // Before Lollipop the drawable is wrapped with DrawableCompat and mutated, so it no longer
        // shares state with other drawables loaded from the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawableBitmap = DrawableCompat.wrap(DrawableCompat.wrap(drawableBitmap).mutate()).mutate();
        }

        final Bitmap bitmap = Bitmap.createBitmap(drawableBitmap.getIntrinsicWidth(), drawableBitmap.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawableBitmap.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableBitmap.draw(canvas);

        return bitmap;
    }

    public PathViewSeating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathViewSeating(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources resources = getResources();

        largeCircleWidth = resources.getDimensionPixelOffset(R.dimen.path_view_large_circle_width);
        largeCircleBorder = resources.getDimensionPixelOffset(R.dimen.path_view_large_circle_border);

        smallCircleWidth = resources.getDimensionPixelOffset(R.dimen.path_view_small_circle_width);
        smallCircleBorder = resources.getDimensionPixelOffset(R.dimen.path_view_small_circle_border);

        // Measuring defaults come from their own dimensions here, not from the large circle width
        // and list item height that PathView uses.
        minHeight = resources.getDimensionPixelOffset(R.dimen.path_view_large_width);
        minWidth = resources.getDimensionPixelSize(R.dimen.large_path_view);

        bounds = new Rect();

        lineWidth = resources.getDimensionPixelSize(R.dimen.path_view_line_width);

        // Vertical line between circles
        verticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        verticalLinePaint.setColor(resources.getColor(R.color.path_view_vertical_line));

        // Small intermediate circle
        intermediatePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        intermediatePaint.setColor(resources.getColor(R.color.path_view_intermediate_circle));

        // Large circle ring colour
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        ringPaint.setColor(resources.getColor(android.R.color.white));

        // Large circle inner colour
        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        secondaryPaint.setColor(resources.getColor(R.color.gag_secondary));

        // Missing information cross colour
        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        crossPaint.setColor(resources.getColor(R.color.path_view_intermediate_circle));
        crossPaint.setStrokeWidth(lineWidth / 2);

        // Decoded on every construction, so each instance holds six bitmaps of its own.
        noDataBitmap = loadBitmap(context, R.drawable.no_data);
        greenBitmap = loadBitmap(context, R.drawable.green);
        greenLightBitmap = loadBitmap(context, R.drawable.green_light);
        yellowBitmap = loadBitmap(context, R.drawable.yellow);
        orangeBitmap = loadBitmap(context, R.drawable.orange);
        redBitmap = loadBitmap(context, R.drawable.red); 
    }

    /**
     * Returns the spec size only for EXACTLY; otherwise it returns the padded default and ignores
     * any AT_MOST cap.
     */
    public final int resolveMeasuredSize(final int measureSpec, final int defaultSize) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                return specSize;

            default:
                return defaultSize;
        }
    }

    /**
     * Sets radii and paints per type; e.g. a 24 px small circle with a 1 px border gives
     * outerRadius 12, ringRadius 10 and filledRadius 8. With a null type the previous values stay.
     */
    public final void computeLayout(int width, int height) {
        if (type == null) {
            return;
        }

        switch (type) {
            case ORIGIN_BOARDING_POINT_FILLED:
            case ORIGIN_BOARDING_POINT_NOT_FILLED:
            case INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_FILLED:
            case INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_NOT_FILLED:
            case DESTINATION_ALIGHTING_POINT_FILLED:
            case DESTINATION_ALIGHTING_POINT_NOT_FILLED:
                outerRadius = largeCircleWidth / 2;
                ringRadius = outerRadius - (largeCircleBorder * 2);
                filledRadius = ringRadius - (largeCircleBorder * 2);
                outerPaint = secondaryPaint;
                break;

            case ORIGIN_POINT_FILLED:
            case ORIGIN_POINT_NOT_FILLED:
            case INTERMEDIATE_POINT_FILLED:
            case INTERMEDIATE_POINT_NOT_FILLED:
            case DESTINATION_POINT_FILLED:
            case DESTINATION_POINT_NOT_FILLED:
            case MISSING_INFORMATION:
            default:
                outerRadius = smallCircleWidth / 2;
                ringRadius = outerRadius - (smallCircleBorder * 2);
                filledRadius = ringRadius - (smallCircleBorder * 2);
                outerPaint = intermediatePaint;
                break;
        }
        innerPaint = outerPaint;

        // Centre of the full measured size, with padding ignored; in bitmap mode only the cross
        // depends on it.
        centerX = width / 2;
        centerY = height / 2;

        int d = outerRadius;
        // Built only for MISSING_INFORMATION, and both draw modes read it only for that type.
        if (type == Type.MISSING_INFORMATION) {
            crossCoords = new float[]{
                    centerX - d, centerY - d, centerX + d, centerY + d,
                    centerX + d, centerY - d, centerX - d, centerY + d
            };
        }
    }

    /**
     * Centred strip of lineWidth pixels, e.g. a width of 30 and a 4 px line give left 13 and right
     * 17. Origin types run from mid-height down, destination types from the top to mid-height, and
     * all others span the full height. A null type throws NullPointerException at the switch.
     */
    public final void updateBounds(int width, int height) {
        int left = (width - lineWidth) / 2;
        int right = left + lineWidth;

        int top = 0;
        int bottom = height;

        switch (type) {
            case ORIGIN_BOARDING_POINT_FILLED:
            case ORIGIN_BOARDING_POINT_NOT_FILLED:
                top = height / 2;
                break;

            case DESTINATION_ALIGHTING_POINT_FILLED:
            case DESTINATION_ALIGHTING_POINT_NOT_FILLED:
                bottom = height / 2;
                break;

            case ORIGIN_POINT_FILLED:
            case ORIGIN_POINT_NOT_FILLED:
                top = height / 2;
                break;

            case DESTINATION_POINT_FILLED:
            case DESTINATION_POINT_NOT_FILLED:
                bottom = height / 2;
                break;

        }

        bounds.set(left, top, right, bottom);
    }

    public final int measureWidth(final int measureSpec) {
        final int w = minWidth + getPaddingLeft() + getPaddingRight();
        return resolveMeasuredSize(measureSpec, w);
    }

    public final int measureHeight(final int measureSpec) {
        final int h = minHeight + getPaddingTop() + getPaddingBottom();
        return resolveMeasuredSize(measureSpec, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bitmap mode draws the line strip, one status bitmap and, for missing information, the
        // cross; no circles are drawn.
        if (useBitmap){

            if (type == null) {
                return;
            }

            Bitmap bitmap = noDataBitmap;

            // Bands are checked in order, e.g. 39 gives green, 60 light green, 61 yellow, 90
            // orange and 95 red. Values above 100 keep the no-data bitmap, and negative values
            // other than -1 are below 40 and give green.
            if (fillPercent != -1){
                // pick colour using fill percent
                if (fillPercent < 40){                      // 0 - 39 % full
                    bitmap = greenBitmap;
                }else if (fillPercent <= 60){               // 40 - 60 % full
                    bitmap = greenLightBitmap;
                }else if (fillPercent <= 80){               // 61 - 80 % full
                    bitmap = yellowBitmap;
                }else if (fillPercent <= 90){               // 81 - 90 % full
                    bitmap = orangeBitmap;
                }else if (fillPercent <= 100){              // 91 - 100 % full
                    bitmap = redBitmap;
                }
            }

            final Paint paint = new Paint();
            paint.setColor(Color.WHITE);

            // Draw the vertical line
            canvas.drawRect(bounds, verticalLinePaint);

            if (bitmap != null){
                // Drawn with its top-left corner at x 0 and a fixed vertical offset rather than
                // around centerX and centerY, so its placement does not follow the measured size.
                canvas.drawBitmap(bitmap, 0,70-5, paint);
            }

            // Drawn after the bitmap, so the cross lies on top of it.
            if (type == Type.MISSING_INFORMATION) {
                // Draw the cross
                canvas.drawLines(crossCoords, crossPaint);
            }
        } else {
            if (type == null) {
                return;
            }

            // Draw the line between the two circles
            canvas.drawRect(bounds, verticalLinePaint);

            // Draw the largest coloured circle
            canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);

            // Draw the ring
            canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);

            if (type == Type.MISSING_INFORMATION) {
                // Draw the cross on the large circle
                canvas.drawLines(crossCoords, crossPaint);
            }

            // Only draw the inner the circle for a filled type.
            switch (type) {
                // Small filled circles paint the inner disc at ringRadius minus one; NOT_FILLED
                // and missing-information types skip both cases and stay hollow.
                case INTERMEDIATE_POINT_FILLED:
                case ORIGIN_POINT_FILLED:
                case DESTINATION_POINT_FILLED:
                    // Shrink the inner circle by one pixel so it does not overlap the circle ring
                    canvas.drawCircle(centerX, centerY, ringRadius - 1, innerPaint);
                    break;

                // Large filled circles use filledRadius, keeping a white band inside the coloured
                // border.
                case ORIGIN_BOARDING_POINT_FILLED:
                case INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_FILLED:
                case DESTINATION_ALIGHTING_POINT_FILLED:
                    canvas.drawCircle(centerX, centerY, filledRadius, innerPaint);
                    break;
            }
        }
        
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so a type that changed while the size stayed the same still
        // gets its line strip.
        if (type != null) {
            updateBounds(right - left, bottom - top);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width defaults to minHeight plus vertical padding, height to minWidth plus horizontal padding
        int w = measureHeight(widthMeasureSpec);
        int h = measureWidth(heightMeasureSpec);

        setMeasuredDimension(w, h);;

        // Radii and centre are recomputed on every measure pass from the size just measured.
        computeLayout(w, h);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        updateBounds(w, h);
    }

    /**
     * Stores all three values without requesting layout or redraw. The bitmap choice and mode
     * apply at the next draw, while the radii and line strip for a new type wait for the next
     * measure and layout.
     */
    public void setType(Type type, int fillPercent, boolean useBitmap) {
        this.type = type;
        this.fillPercent = fillPercent;
        this.useBitmap = useBitmap;
    }
}
