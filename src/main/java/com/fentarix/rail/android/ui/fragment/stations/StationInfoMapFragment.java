/*
 * Shows one station as a labelled pin on a map inside a parent screen. onCreate reads the CRS and
 * sets up the helper's loader, onActivityCreated starts it, and onLoadFinished stores the first
 * row as the station. A marker is drawn only once the station is loaded and the first pre-draw has
 * set layoutReady. refreshMarker is therefore called from both paths, and whichever happens last
 * draws the marker. The camera is then centred and shifted using heights from the parent
 * fragment's view, and a layout listener redraws when the map view's height changes.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseMapFragment;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Arrays;

public class StationInfoMapFragment extends BaseMapFragment implements Tagged, JourneyProviderListener {

    public StationInfoHelper<StationInfoMapFragment> helper;
    public String crsCode;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Height of the map view recorded at its first draw; the layout listener compares against it.
     */
    public volatile int lastHeight;
    /**
     * Becomes true once the view has been measured at its first draw; refreshMarker does nothing
     * until then.
     */
    public volatile boolean layoutReady;
    public LatLng position;
    public LatLngBounds bounds;
    public MarkerOptions markerOptions;
    public Station station;

    public StationInfoMapFragment() {
        this.helper = new StationInfoHelper<>(this);
        this.lastHeight = 0;
    }

    @Override
    public String generateTag() {
        return this.helper.generateTag();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newData, JourneyQuery journeyQuery) {
        // Only row 0 is read; if the cursor is empty the station is null, and refreshMarker then
        // does nothing.
        this.station = this.helper.readStation(newData, 0);
        // The fragment may be detached when the load completes, and refreshMarker inflates views
        // with getActivity and reads resources.
        if (getActivity() != null) {
            refreshMarker();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The base keeps the map for refreshMarker and moveCamera.
        super.onMapReady(googleMap);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        final View container = getView();
        if (container.getViewTreeObserver() != null) {
            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it runs only on the first draw; returning
                    // true lets that draw go ahead.
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    StationInfoMapFragment.this.lastHeight = container.getHeight();
                    StationInfoMapFragment.this.layoutReady = true;
                    StationInfoMapFragment.this.refreshMarker();
                    return true;
                }
            });
            // re-centre the marker whenever the map view changes height after the first draw
            this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int currentHeight = container.getHeight();
                    // Compares against the height taken at first draw, and skips both before the
                    // first draw and while detached.
                    if (StationInfoMapFragment.this.layoutReady && currentHeight != StationInfoMapFragment.this.lastHeight && StationInfoMapFragment.this.getActivity() != null) {
                        StationInfoMapFragment.this.refreshMarker();
                    }
                }
            };
            container.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // providerManager was made in onCreate, which runs earlier in the fragment lifecycle.
        this.helper.startLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.crsCode = this.helper.getCrsCode();
        // Must run before onActivityCreated calls startLoader, which uses the manager built here.
        this.helper.setUpJourneyProvider();
    }

    @Override
    public void onDestroyMapView() {
        // Removes the layout listener added in onMapReady; this is skipped when the view or its
        // observer is gone.
        if (!(getView() == null || getView().getViewTreeObserver() == null)) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the loaders before the helper reference is dropped.
        this.helper.stopLoader();
        this.helper = null;
    }

    /**
     * Renders the marker layout off screen into a bitmap. Measuring with UNSPECIFIED lets it take
     * its natural size, layout places it at the origin, and draw paints it onto a canvas over an
     * ARGB_8888 bitmap of exactly that size.
     */
    public final Bitmap createMarkerBitmap(String stationName) {
        ViewGroup markerContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_marker_container, null);
        TextView stationNameTextView = markerContainer.findViewById(R.id.station_name_container);
        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            markerContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tag));
        } else {
            markerContainer.setBackground(getResources().getDrawable(R.drawable.ic_tag));
        }
        stationNameTextView.setText(stationName);
        stationNameTextView.setTextColor(Color.WHITE);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        markerContainer.measure(measureSpec, measureSpec);
        int markerWidth = markerContainer.getMeasuredWidth();
        int markerHeight = markerContainer.getMeasuredHeight();
        markerContainer.layout(0, 0, markerWidth, markerHeight);
        Bitmap mutableMarkerBitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888);
        markerContainer.draw(new Canvas(mutableMarkerBitmap));
        return mutableMarkerBitmap;
    }

    public final void refreshMarker() {
        if (this.station != null && this.layoutReady) {
            // Clears earlier markers so that a redraw leaves a single pin.
            googleMap.clear();
            this.position = new LatLng(this.station.getLatitude(), this.station.getLongitude());
            // These bounds come from a single point, so both corners are the station position.
            this.bounds = buildBounds(Arrays.asList(this.position), this.position, this.position);
            markerOptions = pinMarkerOptions(position, createMarkerBitmap(this.station.getName()));
            googleMap.addMarker(this.markerOptions);
            moveCamera();
        }
    }

    public final void moveCamera() {
        // Needs the parent fragment's view, because the offset is read from its filler view.
        if (getParentFragment().getView() != null) {
            // Zoom 16 centres the station first; the scroll below then shifts it.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.position, 16.0f));
            // The offset is half the map view height minus half of the filler height plus the
            // spacing dimension. Example: a 1000 px map view, a 400 px filler and 200 px of
            // spacing give 500 - 300 = 200 px.
            int yOffset = (int) ((((float) getView().getHeight()) * 0.5f) - (((float) (getParentFragment().getView().findViewById(R.id.station_info_content_filler).getHeight() + getResources().getDimensionPixelSize(R.dimen.station_info_map_space_height))) * 0.5f));
            googleMap.moveCamera(CameraUpdateFactory.scrollBy(0.0f, (float) yOffset));
        }
    }
}
