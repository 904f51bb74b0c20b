/*
 * Builds a journey row that shows a seating image, status, origin and destination times, the
 * platform and a countdown clock, and chooses a one-line or two-line sub-layout by screen width
 * during construction. Setters write directly to the child views looked up after inflation. The
 * platform label and its TBC image are shown one at a time, and countdown calls go to the embedded
 * ClockView, which restarts its own update loop.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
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

public class CommonJourneySeatingTimetableView extends RelativeLayout {

  public ImageView seatingImage;
  public TextView statusText;
  public TextView originTime;
  public TextView destinationTime;
  public TextView platformText;
  public ImageView platformTbc;
  public ClockView clockView;

  public CommonJourneySeatingTimetableView(Context context) {
    this(context, null);
  }

  public CommonJourneySeatingTimetableView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonJourneySeatingTimetableView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    LayoutInflater.from(context)
        .inflate(R.layout.element_common_seating_journey_timetable_view, this, true);

    // Compares the screen width with the common_journey_width_min_width dimension to decide which
    // stub to inflate.
    boolean isAtLeastDefaultWidth =
        DisplayUtils.hasMinimumWidth(context,
            getResources().getDimensionPixelSize(R.dimen.common_journey_width_min_width));
    // Only one stub is inflated, and its content joins the hierarchy only after inflate(), which
    // is why the lookups below come afterwards.
    if (isAtLeastDefaultWidth) {
      ((ViewStub) findViewById(R.id.stub_import_common_journey_widget_one_line_view)).inflate();
    } else {
      ((ViewStub) findViewById(R.id.stub_import_common_journey_widget_two_line_view)).inflate();
    }
    ViewUtils.setSelectableBackground(this);

    int smallPadding = getResources().getDimensionPixelSize(R.dimen.margin_small);
    int microPadding = getResources().getDimensionPixelSize(R.dimen.margin_micro);
    setPadding(smallPadding, microPadding, smallPadding, microPadding);

    int minHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height);
    setMinimumHeight(minHeight);

    seatingImage = findViewById(R.id.common_journey_timetable_seating_image_view);
    statusText = findViewById(R.id.common_journey_timetable_status_text_view);
    originTime = findViewById(R.id.common_journey_timetable_origin_time);
    destinationTime = findViewById(R.id.common_journey_timetable_destination_time);
    platformText = findViewById(R.id.common_journey_timetable_platform);
    platformTbc = findViewById(R.id.common_journey_timetable_platform_tbc);
    clockView = findViewById(R.id.common_journey_timetable_clock_view);
  }

  public void setSeatingBackground(int image) {
    seatingImage.setBackgroundResource(image);
  }

  public void setStatusOnTime(Boolean onTime) {
    // Unboxing a null Boolean here throws a NullPointerException.
    if (onTime) {
      statusText.setTextColor(getContext().getResources().getColor(R.color.gag_ontime_color));
    } else {
      statusText.setTextColor(getContext().getResources().getColor(R.color.journey_planner_red));
    }
  }

  public void setStatusBackground(int image) {
    // no-op
  }

  public void setStatusText(String text) {
    statusText.setText(text);
    // A null or empty status hides the view with GONE, so no space is reserved for it.
    statusText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
  }

  public void setOriginTime(String text) {
    originTime.setText(text);
  }

  public void setDestinationTime(String text) {
    destinationTime.setText(text);
  }

  public void setPlatform(String text) {
    Resources r = getContext().getResources();
    // Selects a larger size when the text is a number and a smaller one otherwise.
    if (StringUtils.isNumeric(text)) {
      // COMPLEX_UNIT_PX is used because getDimension already returns pixels. StringUtils.isNumeric
      // is true for "4" but false for "4A", null or an empty string, so those values get the nano
      // size.
      platformText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.text_micro));
    } else {
      platformText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.text_nano));
    }
    // The platform text and the TBC image are exclusive; each setter hides the other one.
    platformTbc.setVisibility(GONE);
    platformText.setVisibility(VISIBLE);
    platformText.setText(text);
  }

  public void setPlatformTbc() {
    platformText.setVisibility(GONE);
    platformTbc.setVisibility(VISIBLE);
  }

  public void enablePlatform() {
    // Affects only the text label; the TBC image's enabled state is left unchanged.
    platformText.setEnabled(true);
  }

  public void disablePlatform() {
    platformText.setEnabled(false);
  }

  public void enableClock() {
    // A disabled ClockView draws its disabled bitmap, but its update loop keeps posting.
    clockView.setEnabled(true);
  }

  public void disableClock() {
    clockView.setEnabled(false);
  }

  public void setCountdown(long countdownUntil) {
    // Restarts the clock's update loop, which recomputes the countdown immediately.
    clockView.setCountdownUntil(countdownUntil);
  }
}
