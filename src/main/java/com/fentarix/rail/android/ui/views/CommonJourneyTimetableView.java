/*
 * Row view for one journey. It inflates a shared layout, then inflates either a one-line or a
 * two-line sub-layout depending on whether the display meets a minimum width. It then looks up the
 * status, time, platform and clock children. Callers drive it only through the setters, which
 * change text, enabled state, visibility and text size on those children. After a platform setter
 * runs, the platform area shows either the text or the TBC image, not both.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarix.rail.android.util.DisplayUtils;
import com.fentarix.rail.android.util.ViewUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import org.apache.commons.lang3.StringUtils;

public class CommonJourneyTimetableView extends RelativeLayout {

    // Status image and text.
    public ImageView statusImage;
    public TextView statusText;

    // Origin time.
    public TextView originTimeText;

    // Destination time.
    public TextView destinationTimeText;

    // Platform.
    public TextView platformText;
    public ImageView platformTbcImage;

    // Clock.
    public ClockView clockView;

    public CommonJourneyTimetableView(Context context) {
        this(context, null);
    }

    public CommonJourneyTimetableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only one of the two stubs is inflated; the other stays an unexpanded ViewStub. Padding and
     * minimum height are applied after ViewUtils sets the selectable background.
     */
    public CommonJourneyTimetableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.element_common_journey_timetable_view, this, true);

        // Displays at least as wide as common_journey_width_min_width get the one-line stub, and
        // narrower ones get the two-line stub.
        if (DisplayUtils.hasMinimumWidth(context, getResources().getDimensionPixelSize(R.dimen.common_journey_width_min_width))) {
            ViewStub matrixViewStub = findViewById(R.id.stub_import_common_journey_widget_one_line_view);
            matrixViewStub.inflate();
        } else {
            ViewStub matrixViewStub = findViewById(R.id.stub_import_common_journey_widget_two_line_view);
            matrixViewStub.inflate();
        }
        ViewUtils.setSelectableBackground(this);

        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.margin_small);
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.margin_micro);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.list_item_height));

        statusImage = findViewById(R.id.common_journey_timetable_status_image_view);
        statusText = findViewById(R.id.common_journey_timetable_status_text_view);
        originTimeText = findViewById(R.id.common_journey_timetable_origin_time);
        destinationTimeText = findViewById(R.id.common_journey_timetable_destination_time);
        platformText = findViewById(R.id.common_journey_timetable_platform);
        platformTbcImage = findViewById(R.id.common_journey_timetable_platform_tbc);
        clockView = findViewById(R.id.common_journey_timetable_clock_view);
    }

    /**
     * Disabling changes only the enabled state. The clock and platform views stay visible.
     */
    public void disableClock() {
        clockView.setEnabled(false);
    }

    public void disablePlatform() {
        platformText.setEnabled(false);
    }

    public void enableClock() {
        clockView.setEnabled(true);
    }

    public void enablePlatform() {
        platformText.setEnabled(true);
    }

    public void setCountdown(long countdownUntil) {
        clockView.setCountdownUntil(countdownUntil);
    }

    public void setDestinationTime(String time) {
        destinationTimeText.setText(time);
    }

    public void setOriginTime(String time) {
        originTimeText.setText(time);
    }

    /**
     * Purely numeric platforms such as "12" use the text_micro size. Anything else, such as "12A"
     * or "" (commons-lang3 does not count an empty string as numeric), uses text_nano. Showing
     * text also hides the TBC image.
     */
    public void setPlatform(String platformNumber) {
        if (StringUtils.isNumeric(platformNumber)) {
            platformText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_micro));
        } else {
            platformText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_nano));
        }

        platformTbcImage.setVisibility(GONE);
        platformText.setVisibility(VISIBLE);
        platformText.setText(platformNumber);
    }

    /**
     * Hides the platform text without clearing it, so a later setPlatform call shows the text view
     * again.
     */
    public void setPlatformTbc() {
        platformText.setVisibility(GONE);
        platformTbcImage.setVisibility(VISIBLE);
    }

    public void setStatusBackground(int resource) {
        statusImage.setBackgroundResource(resource);
    }

    /**
     * A null or empty status hides the text view, so passing an empty string clears the status.
     */
    public void setStatusText(String status) {
        statusText.setText(status);
        statusText.setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
    }
}
