package com.fentarix.rail.android.ui.fragment.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * A screen that is one map view. The map view follows the fragment's life cycle; subclasses are
 * told when the map is ready, when the camera moves, when the map is cleared and before the view
 * goes away.
 */
public abstract class BaseMapFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnCameraChangeListener {

    public MapView mapView;

    /**
     * Null until the map is ready and after the view is destroyed.
     */
    public GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view is built in code, not from a layout, and every life-cycle call the fragment
        // gets is forwarded to it; this one restores the map's own state from the bundle.
        mapView = new MapView(getActivity());
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onMapReady runs later, so googleMap stays null for a while after the view is created.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Set before onMapAvailable, so camera moves a subclass makes there already reach
        // onCameraChange.
        map.setOnCameraChangeListener(this);
        onMapAvailable(map);
    }

    public boolean isMapReady() {
        return googleMap != null;
    }

    /**
     * Removes everything drawn on the map.
     */
    public void clearMap() {
        // Before the map is ready this does nothing, and onMapCleared is not called.
        if (googleMap != null) {
            googleMap.clear();
            onMapCleared();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map view is paused before the fragment, the reverse of onResume; onStop below keeps
        // the same order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment whose view has been destroyed, e.g. one on the back stack, still saves state,
        // and mapView is then null.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        // Subclasses are told while the map view and googleMap are still usable.
        onDestroyMapView();
        mapView.onDestroy();
        mapView = null;
        // Cleared so isMapReady is false until a new view's map is ready.
        googleMap = null;
        super.onDestroyView();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * The map is ready to draw on.
     */
    public void onMapAvailable(GoogleMap map) {
    }

    public void onMapCleared() {
    }

    /**
     * The map view is about to be destroyed.
     */
    public void onDestroyMapView() {
    }

    /**
     * A marker whose image is centred on the point, e.g. a stop dot.
     */
    public static MarkerOptions dotMarkerOptions(LatLng position, int iconRes) {
        return new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(iconRes))
                .anchor(0.5f, 0.5f);
    }

    /**
     * A marker whose image stands on the point with its bottom centre, e.g. a pin.
     */
    public static MarkerOptions pinMarkerOptions(LatLng position, int iconRes) {
        return new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(iconRes))
                .anchor(0.5f, 1f);
    }

    /**
     * A pin marker drawn from a bitmap, e.g. a tag with a name.
     */
    public static MarkerOptions pinMarkerOptions(LatLng position, Bitmap icon) {
        return new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0.5f, 1f);
    }

    /**
     * The smallest bounds holding both end points and every point between them.
     */
    public static LatLngBounds buildBounds(List<LatLng> points, LatLng origin, LatLng destination) {
        // Both end points are always included, so build has a point to work from even when the
        // list is empty.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(origin).include(destination);
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }
}
