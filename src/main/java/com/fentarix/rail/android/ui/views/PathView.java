/*
 * Draws one stop of a vertical journey diagram: a vertical line strip with a circle at its centre
 * whose size, colours and fill follow the current Type. setType only stores the type. onMeasure
 * fixes the size and calls computeLayout for the radii, paints, centre and the missing-information
 * cross, while onLayout and onSizeChanged build the line strip through updateBounds. onDraw only
 * paints these cached values, so they must have been computed for the current type, and with no
 * type nothing is painted.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.thameslinkgreatnorthern.ontrack.R;

public class PathView extends View {

    /**
     * ORIGIN kinds start the line at mid-height and DESTINATION kinds end it there. BOARDING or
     * ALIGHTING kinds get the large circle and all others the small one. FILLED kinds get an inner
     * disc over the white ring while NOT_FILLED ones stay hollow. MISSING_INFORMATION is a small,
     * hollow, full-height circle with a cross.
     */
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
    /**
     * Set per type by computeLayout; innerPaint is always the same paint as outerPaint, so a
     * filled disc shares the colour of the outer border.
     */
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
     * Two segments of four floats each (x0, y0, x1, y1) along the diagonals of the square that
     * bounds the outer circle, so the ends of the cross reach past the circle edge.
     */
    public float[] crossCoords;

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources resources = getResources();

        largeCircleWidth = resources.getDimensionPixelOffset(R.dimen.path_view_large_circle_width);
        largeCircleBorder = resources.getDimensionPixelOffset(R.dimen.path_view_large_circle_border);

        smallCircleWidth = resources.getDimensionPixelOffset(R.dimen.path_view_small_circle_width);
        smallCircleBorder = resources.getDimensionPixelOffset(R.dimen.path_view_small_circle_border);

        minHeight = resources.getDimensionPixelOffset(R.dimen.path_view_large_circle_width);
        minWidth = resources.getDimensionPixelSize(R.dimen.large_list_item_height);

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
        // Integer division rounds down, e.g. a 5 px line width gives a 2 px cross stroke.
        crossPaint.setStrokeWidth(lineWidth / 2);
    }

    /**
     * Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED both return the default, even when
     * it exceeds an AT_MOST limit.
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
     * With a null type the cached radii, paints and centre keep their previous values, or zero and
     * null before the first typed pass.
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
                // E.g. a 40 px circle with a 2 px border gives outerRadius 20, ringRadius 16 and
                // filledRadius 12. That leaves a 4 px coloured border around the white disc and,
                // on filled types, a 4 px white band around the inner disc.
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

        // Centre of the whole measured size, ignoring padding; odd sizes round down, e.g. a width
        // of 41 gives centerX 20.
        centerX = width / 2;
        centerY = height / 2;

        int d = outerRadius;
        // Other types leave crossCoords as it was; onDraw reads it only for MISSING_INFORMATION.
        if (type == Type.MISSING_INFORMATION) {
            // Cross which appears on the large circle
            crossCoords = new float[]{
                    centerX - d, centerY - d, centerX + d, centerY + d,
                    centerX + d, centerY - d, centerX - d, centerY + d
            };
        }
    }

    /**
     * Builds a strip lineWidth wide and centred horizontally, e.g. a width of 50 and a 4 px line
     * give left 23 and right 27. Origin types start it at mid-height and destination types end it
     * there, matching the circle centre; all other types span the full height. Type must be
     * non-null, since switching on a null enum throws NullPointerException.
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

        // Draw order matters: the line goes first, the coloured circle covers it at the centre,
        // and the white ring disc then covers the middle of that circle, leaving only a coloured
        // border.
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
            // Small filled circles cover nearly all of the white disc; NOT_FILLED and
            // missing-information types match no case and stay hollow.
            case INTERMEDIATE_POINT_FILLED:
            case ORIGIN_POINT_FILLED:
            case DESTINATION_POINT_FILLED:
                // Shrink the inner circle by one pixel so it does not overlap the circle ring
                canvas.drawCircle(centerX, centerY, ringRadius - 1, innerPaint);
                break;

            // Large filled circles use filledRadius, which leaves a white band between the inner
            // disc and the coloured border.
            case ORIGIN_BOARDING_POINT_FILLED:
            case INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_FILLED:
            case DESTINATION_ALIGHTING_POINT_FILLED:
                canvas.drawCircle(centerX, centerY, filledRadius, innerPaint);
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (type != null) {
            // Recomputed on every layout pass, so a type that changed while the size stayed the
            // same still gets its strip here, where onSizeChanged would not run.
            updateBounds(right - left, bottom - top);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width defaults to minHeight plus vertical padding, height to minWidth plus horizontal padding
        int w = measureHeight(widthMeasureSpec);
        int h = measureWidth(heightMeasureSpec);

        setMeasuredDimension(w, h);;

        computeLayout(w, h);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        updateBounds(w, h);
    }

    /**
     * Neither layout nor redraw is triggered here; the new type only takes effect on the next
     * layout.
     */
    public void setType(Type type) {
        this.type = type;
    }
}
