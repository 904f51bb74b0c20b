/*
 * Builds the rows of a list that shows one train's calling points, each with scheduled time, live
 * delay text, platform, station name and a path graphic that carries an average loading figure.
 * Data arrives through update, setCallingPoints or setCallingPointsAndStations, which refill
 * callingPoints from the response's first leg and store generatedTime and the boarding and
 * alighting codes; getView reads this shared state for every row. Service locations are matched to
 * each calling point by station code to find its loading figure. Live text compares the updated
 * time with the scheduled time, and compares the updated time with generatedTime to decide whether
 * the event has already happened. One footer row is added after the last calling point.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.UpdatedTime;
import com.fentarix.rail.android.io.model.nre.json.Location;
import com.fentarix.rail.android.io.model.nre.json.ServiceInfo;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.views.PathViewSeating;
import com.fentarix.rail.android.ui.views.PathViewSeating.Type;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

/**
 * getView inflates a new row on every call and ignores convertView, so each row is built from
 * scratch and never keeps settings from an earlier row.
 */
public class CallingPointSeatingAdapter extends BaseAdapter {

	public final Context context;
	public final Resources resources;
	public final LayoutInflater inflater;
	public final StationLruCache stationCache;
	/**
	 * These strings are read once in the constructor; each format is later given one argument, the
	 * pluralised minutes text, or the platform for platformFormat.
	 */
	public final String departedOnTimeText;
	public final String departedLateFormat;
	public final String departedEarlyFormat;
	public final String delayedFormat;
	public final String earlierFormat;
	public final String platformFormat;
	public final String platformTbcText;
	public final String indeterminateDelayedText;
	/**
	 * delayedColor marks live text for events still to come that differ from the schedule;
	 * secondaryTextColor marks events already passed and "not available" text.
	 */
	public final int delayedColor;
	public final int secondaryTextColor;

	/**
	 * Cleared and refilled on each set call, never replaced, so the final reference stays valid
	 * for the adapter's lifetime.
	 */
	public final List<RealTimeCallingPoint> callingPoints = Lists.newArrayList();

	public String boardingCrs;
	public String alightingCrs;

	/**
	 * Time the response was generated, in the same milliseconds as the timetable values; an
	 * updated time earlier than this counts as already departed or arrived.
	 */
	public long generatedTime;

	public RealTimeClassification classification;
	/**
	 * Stays null until a non-null service is passed; a later null service keeps the previous one.
	 */
	public ServiceInfo serviceInfo = null;

	public CallingPointSeatingAdapter(Context _context) {
		context = _context;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		stationCache = StationLruCache.getInstance();

		departedOnTimeText = context.getString(R.string.departed_on_time);
		departedLateFormat = context.getString(R.string.departed_x_mins_late);
		departedEarlyFormat = context.getString(R.string.departed_x_mins_early);
		delayedFormat = context.getString(R.string.x_mins_delayed_format);
		earlierFormat = context.getString(R.string.x_mins_earlier_format);
		platformFormat = context.getString(R.string.platform_format);
		platformTbcText = context.getString(R.string.platform_tbc);
		indeterminateDelayedText = context.getString(R.string.indeterminated_delayed);

		delayedColor = resources.getColor(R.color.journey_planner_red);
		secondaryTextColor = resources.getColor(R.color.gag_list_item_secondary_text);
	}

	/**
	 * stationCode must not be null; a null boarding or alighting code just never matches.
	 */
	public final boolean isBoardingOrAlighting(String stationCode) {
		return stationCode.equals(boardingCrs) || stationCode.equals(alightingCrs);
	}

	public void setStations(String _boardingCrs, String _alightingCrs) {
		boardingCrs = _boardingCrs;
		alightingCrs = _alightingCrs;
	}

	/**
	 * Expects the response to have at least one leg; a null calling-point list leaves the adapter
	 * empty, but generatedTime is still updated. No refresh is triggered here.
	 */
	public void setCallingPoints(RealTimeCallingPointsResponse response) {
		callingPoints.clear();

		if (response.getLegs().get(0).getCallingPoints() != null) {
			callingPoints.addAll(response.getLegs().get(0).getCallingPoints());
		}

		generatedTime = response.getGeneratedTime();
	}

	/**
	 * Unlike setCallingPoints, this accepts a null response: the list is left empty and
	 * generatedTime keeps its previous value.
	 */
	public void setCallingPointsAndService(RealTimeCallingPointsResponse response, ServiceInfo service) {
		callingPoints.clear();
		if (response != null && response.getLegs().get(0).getCallingPoints() != null) {
			callingPoints.addAll(response.getLegs().get(0).getCallingPoints());
			generatedTime = response.getGeneratedTime();
		}
		if (service != null) {
			serviceInfo = service;
		}

	}
	
	/**
	 * Views are refreshed only for a non-null response; with a null response the list is cleared
	 * but nothing is redrawn until a later notify.
	 */
	public void update(RealTimeCallingPointsResponse response, ServiceInfo service, String _boardingCrs,
			String _alightingCrs) {
		setCallingPointsAndService(response, service);
		setStations(_boardingCrs, _alightingCrs);

		if (response != null) {
			notifyDataSetChanged();
		}
	}

	public void setCallingPointsAndStations(RealTimeCallingPointsResponse response, String _boardingCrs,
			String _alightingCrs) {
		setCallingPoints(response);
		setStations(_boardingCrs, _alightingCrs);
		notifyDataSetChanged();
	}

	/**
	 * Read in bindDelayTimes, where any of the four INDETERMINATE values replaces the minute count
	 * with indeterminateDelayedText; it does not refresh the list by itself.
	 */
	public void setClassification(RealTimeClassification _classification) {
		classification = _classification;
	}

	@Override
	public int getCount() {
		// One more than the calling points for the footer row: with 5 calling points there are 6
		// rows, and position 5 is the footer.
		return callingPoints.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Callers must pass a position below callingPoints.size(), because the footer row has no
		// backing item.
		return callingPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Looks up the child views of one calling-point row once, so the binding methods can write to
	 * them directly.
	 */
	public static class ViewHolder {
		public TextView scheduledTimeView;
		public PathViewSeating pathView;
		public TextView liveTimeView;
		public TextView delayedTimeView;
		public TextView stationNameView;
		public TextView platformView;
		public LinearLayout keysLayout;

		public ViewHolder(View view) {
			scheduledTimeView = view.findViewById(R.id.calling_point_scheduled_time);
			pathView = view.findViewById(R.id.calling_point_path_view);
			liveTimeView = view.findViewById(R.id.calling_point_live_time);
			delayedTimeView = view.findViewById(R.id.calling_point_delayed_time);
			stationNameView = view.findViewById(R.id.calling_point_station_name);
			platformView = view.findViewById(R.id.calling_point_platform);
			keysLayout = view.findViewById(R.id.calling_point_list_view_keys);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position equal to the list size is the extra footer row from getCount.
		if (position == callingPoints.size()) {
			convertView = inflater.inflate(R.layout.element_calling_point_last_row, parent, false);
		} else {
			convertView = inflater.inflate(R.layout.element_calling_seating_point, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			RealTimeCallingPoint callingPoint = callingPoints.get(position);
			String stationCode = callingPoint.getStation();
			// A value of -1 means no loading figure; in that case serviceLocation stays null and
			// the path view gets hasStationCode false.
			int avgLoading = -1;
			Location serviceLocation = null;
			if (serviceInfo != null) {
				// only the first location matching this station is considered
				for (Location loc : serviceInfo.getLocations()) {
					// The match ignores case, and the first matching location ends the search even
					// when its loading is null, so a later duplicate location is never read.
					if (loc.getCrs().equalsIgnoreCase(callingPoints.get(position).getStation())) {
						if (loc.getAvgLoading() != null) {
							avgLoading = Integer.valueOf(loc.getAvgLoading());
							serviceLocation = loc;
						}
						break;
					}
				}
			}
			// Set before the missing-information check so every row gets a path graphic, including
			// rows without times.
			setSeatingType(holder.pathView, avgLoading, serviceLocation != null, callingPoint, stationCode, position);
			// For a row with missing information, only the scheduled time and station name are
			// replaced; the live time and platform keep their layout defaults.
			if (callingPoint.hasMissingInformation()) {
				showNotAvailable(holder.scheduledTimeView);
				showNoCallingPointInfo(holder.stationNameView);
			} else {
				// The station may be null; setStationName then shows the raw code instead.
				Station station = stationCache.getStationByCode(stationCode, context);

				Timetable scheduledTimetable = callingPoint.getScheduledTimetable();
				UpdatedTime updatedDepartureTimetable = callingPoint.getUpdatedDepartureTimetable();
				UpdatedTime updatedArrivalTimetable = callingPoint.getUpdatedArrivalTimetable();

				setScheduledTime(holder.scheduledTimeView, scheduledTimetable, stationCode, position);
				setStationName(holder.stationNameView, station, stationCode);

				// The platform is shown only when the row shows no live timing: either the stop is
				// cancelled or bindDelayTimes returns false. A stop already passed therefore shows
				// no platform.
				boolean showTimes = true;
				if (callingPoint.isCancelled()) {
					showCancelled(holder.liveTimeView);
					setPlatform(holder.platformView, callingPoint.getPlatform());
					showTimes = false;
				}

				if (showTimes) {
					showTimes = bindDelayTimes(holder.liveTimeView, holder.delayedTimeView, holder.scheduledTimeView,
							scheduledTimetable, updatedDepartureTimetable, updatedArrivalTimetable, position);
					if (!showTimes) {
						setPlatform(holder.platformView, callingPoint.getPlatform());
					}
				}
			}
			// The keys legend appears only beneath the last calling point, not on the footer row.
			if (position == callingPoints.size() - 1) {
				holder.keysLayout.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Uses arrival times for the last calling point or the alighting station and departure times
	 * for all other points, and returns false at once if that updated time is missing. It returns
	 * true only when generatedTime is later than the updated time, meaning the stop has already
	 * been passed.
	 */
	public final boolean bindDelayTimes(TextView liveView, TextView delayedView, TextView scheduledView,
			Timetable scheduledTimetable, UpdatedTime updatedDepartureTimetable, UpdatedTime updatedArrivalTimetable,
			int index) {
		long scheduledTime;
		long updatedTime;
		if (index == callingPoints.size() - 1 || (callingPoints.get(index).getStation().equals(alightingCrs))) {
			if (updatedArrivalTimetable != null) {
				updatedTime = updatedArrivalTimetable.getTime();
				scheduledTime = scheduledTimetable.getArrival();
			} else {
				liveView.setVisibility(View.GONE);
				return false;
			}
		} else {
			if (updatedDepartureTimetable != null) {
				updatedTime = updatedDepartureTimetable.getTime();
				scheduledTime = scheduledTimetable.getDeparture();
			} else {
				liveView.setVisibility(View.GONE);
				return false;
			}
		}

		// / bind the arrival and departure times show that the train left if it
		// has departed.
		if (updatedDepartureTimetable != null) {
			// At an alighting or final stop that has both updates, this departure branch still
			// runs, but it compares the arrival times chosen above.
			if (updatedTime != scheduledTime) {
				liveView.setVisibility(View.VISIBLE);
				liveView.setTextColor(delayedColor);
				if (updatedTime > scheduledTime) {
					// Difference in milliseconds truncated to whole minutes: 150000 ms gives 150 s
					// and then 2 minutes.
					int diffMins = (int) (updatedTime - scheduledTime) / 1000 / 60;
					String diffMinsText = resources.getQuantityString(R.plurals.minutes, diffMins, diffMins);
					// Already departed late: the scheduled time is struck through and the updated
					// time is shown beside it in the delay colour.
					if (generatedTime > updatedTime) {
						liveView.setTextColor(secondaryTextColor);
						liveView.setText(String.format(departedLateFormat, diffMinsText));

						scheduledView.setText(TimeUtils.formatTime(scheduledTime, "HH:mm"));
						scheduledView.setPaintFlags(scheduledView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

						delayedView.setTextColor(delayedColor);
						delayedView.setText(TimeUtils.formatTime(updatedTime, "HH:mm"));
						delayedView.setVisibility(View.VISIBLE);

						return true;
					} else {
						liveView.setTextColor(delayedColor);

						// For indeterminate classifications only the generic text is shown, with
						// no strike-through and no updated time.
						if (classification == RealTimeClassification.ON_TIME_INDETERMINATE
								|| classification == RealTimeClassification.DELAYED_INDETERMINATE
								|| classification == RealTimeClassification.LEG_DELAYED_INDETERMINATE
								|| classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE) {
							liveView.setText(indeterminateDelayedText);
						} else {
							liveView.setText(String.format(delayedFormat, diffMinsText));

							scheduledView.setText(TimeUtils.formatTime(scheduledTime, "HH:mm"));
							scheduledView.setPaintFlags(scheduledView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

							delayedView.setTextColor(delayedColor);
							delayedView.setText(TimeUtils.formatTime(updatedTime, "HH:mm"));
							delayedView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// An early departure that has already happened is reported as on time; the
					// early minutes are shown only before it happens.
					int diffMins = (int) (scheduledTime - updatedTime) / 1000 / 60;
					String diffMinsText = resources.getQuantityString(R.plurals.minutes, diffMins, diffMins);
					if (generatedTime > updatedTime) {
						liveView.setTextColor(secondaryTextColor);
						liveView.setText(departedOnTimeText);
						return true;
					} else {
						liveView.setTextColor(delayedColor);
						liveView.setText(String.format(earlierFormat, diffMinsText));
					}
				}
			} else {
				// Times match: on-time text after departure, otherwise the live view is hidden.
				if (generatedTime > updatedTime) {
					liveView.setTextColor(secondaryTextColor);
					liveView.setText(departedOnTimeText);
					liveView.setVisibility(View.VISIBLE);
					return true;
				} else {
					liveView.setVisibility(View.GONE);
				}
			}
		} else if (updatedArrivalTimetable != null) {
			if (updatedTime != scheduledTime) {
				liveView.setVisibility(View.VISIBLE);
				liveView.setTextColor(delayedColor);

				if (updatedTime > scheduledTime) {
					int diffMins = (int) (updatedTime - scheduledTime) / 1000 / 60;
					String diffMinsText = resources.getQuantityString(R.plurals.minutes, diffMins, diffMins);
					// A late arrival already passed keeps its minute count in the secondary
					// colour, unless the classification is indeterminate; the scheduled time is
					// not struck through here.
					if (generatedTime > updatedTime) {
						if (classification == RealTimeClassification.ON_TIME_INDETERMINATE
								|| classification == RealTimeClassification.DELAYED_INDETERMINATE
								|| classification == RealTimeClassification.LEG_DELAYED_INDETERMINATE
								|| classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE) {
							liveView.setTextColor(delayedColor);
							liveView.setText(indeterminateDelayedText);
						} else {
							liveView.setTextColor(secondaryTextColor);
							liveView.setText(String.format(delayedFormat, diffMinsText));
						}
						return true;
					} else {
						liveView.setTextColor(delayedColor);
						if (classification == RealTimeClassification.ON_TIME_INDETERMINATE
								|| classification == RealTimeClassification.DELAYED_INDETERMINATE
								|| classification == RealTimeClassification.LEG_DELAYED_INDETERMINATE
								|| classification == RealTimeClassification.SERIOUSLY_DISRUPTED_INDETERMINATE) {
							liveView.setText(indeterminateDelayedText);
						} else {
							liveView.setText(String.format(delayedFormat, diffMinsText));
						}
					}
				} else {
					// An early arrival shows the earlier-by text both before and after it happens;
					// only the colour and the return value change.
					int diffMins = (int) (scheduledTime - updatedTime) / 1000 / 60;
					String diffMinsText = resources.getQuantityString(R.plurals.minutes, diffMins, diffMins);

					if (generatedTime > updatedTime) {
						liveView.setTextColor(secondaryTextColor);
						liveView.setText(String.format(earlierFormat, diffMinsText));
						return true;
					} else {
						liveView.setTextColor(delayedColor);
						liveView.setText(String.format(earlierFormat, diffMinsText));
					}
				}
			} else {
				// A punctual arrival already passed reuses the departed-on-time text.
				if (generatedTime > updatedTime) {
					liveView.setTextColor(secondaryTextColor);
					liveView.setText(departedOnTimeText);
					liveView.setVisibility(View.VISIBLE);
					return true;
				} else {
					liveView.setVisibility(View.GONE);
				}
			}
		} else {
			// there's no updated time so just hide the text view.
			liveView.setVisibility(View.GONE);
		}

		return false;
	}

	/**
	 * Used for the scheduled-time slot of rows with missing information.
	 */
	public final void showNotAvailable(TextView view) {
		view.setTextColor(secondaryTextColor);
		view.setText(R.string.not_available);
	}

	public final void showCancelled(TextView view) {
		view.setText(R.string.cancelled);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Two lines are allowed because this message replaces the station name, which is otherwise
	 * limited to one line.
	 */
	public final void showNoCallingPointInfo(TextView view) {
		view.setTextColor(secondaryTextColor);
		view.setMaxLines(2);
		view.setText(R.string.no_calling_point_information);
	}

	/**
	 * Position decides first: index 0 and the last index get origin or destination types even when
	 * information is missing. Only intermediate stops can get MISSING_INFORMATION. hasStationCode
	 * is true only when a loading figure was found.
	 */
	public final void setSeatingType(PathViewSeating pathView, int avgLoading, boolean hasStationCode,
			RealTimeCallingPoint callingPoint, String stationCode, int index) {
		if (index == 0) {
			if (isBoardingOrAlighting(stationCode)) {
				pathView.setType(Type.ORIGIN_BOARDING_POINT_NOT_FILLED, avgLoading, hasStationCode);
			} else {
				pathView.setType(Type.ORIGIN_POINT_NOT_FILLED, avgLoading, hasStationCode);
			}
		} else if (index == callingPoints.size() - 1) {
			if (isBoardingOrAlighting(stationCode)) {
				pathView.setType(Type.DESTINATION_ALIGHTING_POINT_NOT_FILLED, avgLoading, hasStationCode);
			} else {
				pathView.setType(Type.DESTINATION_POINT_NOT_FILLED, avgLoading, hasStationCode);
			}
		} else {
			if (callingPoint.hasMissingInformation()) {
				pathView.setType(Type.MISSING_INFORMATION, avgLoading, hasStationCode);
			} else {
				if (isBoardingOrAlighting(stationCode)) {
					pathView.setType(Type.INTERMEDIATE_BOARDING_OR_ALIGHTING_POINT_NOT_FILLED, avgLoading, hasStationCode);
				} else {
					pathView.setType(Type.INTERMEDIATE_POINT_NOT_FILLED, avgLoading, hasStationCode);
				}
			}
		}
	}

	/**
	 * A null platform shows the to-be-confirmed text instead of formatting null.
	 */
	public final void setPlatform(TextView platformView, String platform) {
		if (platform == null) {
			platformView.setText(platformTbcText);
		} else {
			platformView.setText(String.format(platformFormat, platform));
		}
	}

	/**
	 * At the last or alighting stop the arrival is shown, falling back to departure when arrival
	 * is 0 and departure is positive. Elsewhere a departure of 0 shows "not available". Boarding
	 * and alighting stops are bold.
	 */
	public final void setScheduledTime(TextView scheduledTimeView, Timetable timetable, String stationCode, int index) {
		if (index == callingPoints.size() - 1 || (callingPoints.get(index).getStation().equals(alightingCrs))) {
			if (timetable.getArrival() == 0 && timetable.getDeparture() > 0) {
				scheduledTimeView.setText(TimeUtils.formatTime(timetable.getDeparture(), "HH:mm"));
			} else {
				scheduledTimeView.setText(TimeUtils.formatTime(timetable.getArrival(), "HH:mm"));
			}
		} else {
			if (timetable.getDeparture() == 0) {
				scheduledTimeView.setText(R.string.not_available);
			} else {
				scheduledTimeView.setText(TimeUtils.formatTime(timetable.getDeparture(), "HH:mm"));
			}
		}

		if (isBoardingOrAlighting(stationCode)) {
			scheduledTimeView.setTypeface(null, Typeface.BOLD);
		} else {
			scheduledTimeView.setTypeface(null, Typeface.NORMAL);
		}
	}

	/**
	 * An unknown station shows its code in normal weight, even when it is the boarding or
	 * alighting station.
	 */
	public final void setStationName(TextView stationName, Station station, String stationCode) {
		stationName.setMaxLines(1);
		if (station == null) {
			stationName.setTypeface(null, Typeface.NORMAL);
			stationName.setText(stationCode);
		} else {
			stationName.setText(station.getName());
			if (isBoardingOrAlighting(stationCode)) {
				stationName.setTypeface(null, Typeface.BOLD);
			} else {
				stationName.setTypeface(null, Typeface.NORMAL);
			}
		}
	}
}
