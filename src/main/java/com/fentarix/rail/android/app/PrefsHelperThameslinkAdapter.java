/*
 * Extends PrefsHelper with separate Thames and Northern twitter widgets, each with its own
 * visibility flag and position key, in place of the base class's single twitter widget. The
 * extended save methods stage all the positions or flags and apply them with a final commit. The
 * new getters read those keys and default to shown and -1.
 */
package com.fentarix.rail.android.app;

import android.content.Context;

import com.thameslinkgreatnorthern.ontrack.R;

public class PrefsHelperThameslinkAdapter extends PrefsHelper {

	public PrefsHelperThameslinkAdapter(Context context) {
		super(context);
	}

	@Override
	public void saveWidgetPositionsExtended(int commonJourneysPosition, int savedStationsPosition,
	                                        int tflPosition, int rainbowPosition,
	                                        int pinnedFlightPosition, int thamesTwitterPosition,
	                                        int northernTwitterPosition) {
		// The single twitter position from the base class is not saved here; only the Thames and
		// Northern positions are.
		setCommonJourneysPosition(commonJourneysPosition);
		setSavedStationsPosition(savedStationsPosition);
		setTflPosition(tflPosition);
		setRainbowPosition(rainbowPosition);
		setPinnedFlightPosition(pinnedFlightPosition);
		setNorthernTwitterPosition(northernTwitterPosition);
		setThamesTwitterPosition(thamesTwitterPosition);
		commit();
	}

	@Override
	public void saveWidgetVisibilityExtended(boolean commonJourneysWidgetShown,
	                                         boolean savedStationsWidgetShown,
	                                         boolean tflWidgetShown, boolean rainbowWidgetShown,
	                                         boolean pinnedFlightWidgetShown,
	                                         boolean thamesTwitterWidgetShown,
	                                         boolean northernTwitterWidgetShown) {
		// The TfL, Thames and Northern visibility setters each commit as they are called, so
		// earlier staged changes are applied at those points, and the final commit applies the
		// rest.
		setCommonJourneysWidgetShown(commonJourneysWidgetShown);
		setSavedStationsWidgetShown(savedStationsWidgetShown);
		setTflWidgetShown(tflWidgetShown);
		setRainbowWidgetShown(rainbowWidgetShown);
		setPinnedFlightWidgetShown(pinnedFlightWidgetShown);
		setThamesTwitterWidgetShown(thamesTwitterWidgetShown);
		setNorthernTwitterWidgetShown(northernTwitterWidgetShown);
		commit();
	}

	@Override
	public boolean isNorthernTwitterWidgetShown() {
		return prefs.getBoolean("show_twitter_widget_northern", true);
	}

	@Override
	public boolean isThamesTwitterWidgetShown() {
		return prefs.getBoolean("show_twitter_widget_thames", true);
	}

	public void setNorthernTwitterWidgetShown(boolean isShown) {
		// Applies immediately, whereas setNorthernTwitterPosition only stages its change until the
		// next commit.
		editor.putBoolean("show_twitter_widget_northern", isShown);
		commit();
	}


	public void setNorthernTwitterPosition(int position) {
		editor.putInt(getString(R.string.POSITION_TWITTER_WIDGET_NORTHERN), position);
	}

	public void setThamesTwitterWidgetShown(boolean isShown) {
		editor.putBoolean("show_twitter_widget_thames", isShown);
		commit();
	}

	public void setThamesTwitterPosition(int position) {
		editor.putInt(getString(R.string.POSITION_TWITTER_WIDGET_THAMES), position);
	}

	@Override
	public int getNorthernTwitterPosition() {
		// Returns -1 until a Northern position has been saved.
		return prefs.getInt(getString(R.string.POSITION_TWITTER_WIDGET_NORTHERN), -1);
	}

	@Override
	public int getThamesTwitterPosition() {
		return prefs.getInt(getString(R.string.POSITION_TWITTER_WIDGET_THAMES), -1);
	}


}
