/*
 * Inflates a horizontal header row that holds a switch button and a clickable title block with
 * primary and secondary text, and provides setters for that text, its padding and the two click
 * targets. The tag set on the row is copied to both click targets, so one shared listener can tell
 * which row was clicked.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thameslinkgreatnorthern.ontrack.R;

public class CommonJourneyHeaderView extends LinearLayout {

  public ImageButton switchButton;
  public LinearLayout titleContainer;
  public TextView primaryText;
  public TextView secondaryText;

  public final int microMargin;

  public CommonJourneyHeaderView(Context context) {
    this(context, null);
  }

  public CommonJourneyHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // With attachToRoot true, the inflated children become direct content of this layout, so the
    // findViewById calls below can only resolve after this line.
    LayoutInflater.from(context).inflate(R.layout.element_common_journey_header_view, this, true);

    setOrientation(HORIZONTAL);
    microMargin = getResources().getDimensionPixelSize(R.dimen.margin_micro);
    setPadding(microMargin, 0, 0, 0);

    int minHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height);
    setMinimumHeight(minHeight);

    switchButton = findViewById(R.id.common_journey_switch);
    titleContainer = findViewById(R.id.common_journey_title_container);
    primaryText = findViewById(R.id.common_journey_primary);
    secondaryText = findViewById(R.id.common_journey_secondary);
  }

  public void setPrimaryAndSecondaryOnly(String primary, String secondary) {
    primaryText.setText(primary);
    secondaryText.setText(secondary);

    // Top padding on the primary line and bottom padding on the secondary line make the two lines
    // read as one padded block.
    primaryText.setPadding(microMargin, microMargin, microMargin, 0);
    secondaryText.setPadding(microMargin, 0, microMargin, microMargin);
  }

  public void setPrimaryOnly(String primary) {
    primaryText.setText(primary);
    // GONE removes the secondary line's space entirely, and setPrimaryAndSecondaryOnly leaves its
    // visibility unchanged.
    secondaryText.setVisibility(GONE);
    primaryText.setPadding(microMargin, microMargin, microMargin, microMargin);
  }

  @Override
  public void setTag(Object tag) {
    super.setTag(tag);
    // Copying the tag lets a click handler that receives the button or title container read the
    // same tag as the row.
    switchButton.setTag(tag);
    titleContainer.setTag(tag);
  }

  public void setOnSwitchClickListener(OnClickListener listener) {
    switchButton.setOnClickListener(listener);
  }

  public void setOnTitleClickListener(OnClickListener listener) {
    titleContainer.setOnClickListener(listener);
  }
}
