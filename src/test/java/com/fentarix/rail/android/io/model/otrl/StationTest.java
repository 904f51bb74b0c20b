/*
 * Checks Station.fromCursor against a MatrixCursor laid out like the station table. It covers the
 * group flag, the icon, facility splitting, formatted names and copy(), and shows that a cursor
 * without the icon column is refused with IllegalArgumentException. FreshApp.reset runs after each
 * test.
 */
package com.fentarix.rail.android.io.model.otrl;

import com.fentarix.rail.android.FreshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;

import com.fentarix.rail.android.ui.fragment.stations.StationIcon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationTest {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }


    /**
     * The row arrays below give their values in this column order.
     */
    private static final String[] COLUMNS = {"nlc", "crs", "name", "alias", "longitude", "latitude", "facilities",
            "address", "icon", "is_group"};

    @Test
    public void stationsAreReadFromTheStationTable() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Icon 1 reads as StationIcon.HOME and is_group 1 as a group. "Toilets,Wifi" splits on the
        // comma into two facilities.
        cursor.addRow(new Object[]{"1072", "G01", "London Terminals", null, -0.1, 51.5, "Toilets,Wifi", "", 1, 1});
        // Icon 99 matches no StationIcon and reads as null. An empty facilities string gives an
        // empty list.
        cursor.addRow(new Object[]{"5268", "BTN", "Brighton", "BRI", -0.141, 50.829, "", "Queens Road", 99, 0});
        Context context = RuntimeEnvironment.getApplication();

        List<Station> stations = Station.fromCursor(cursor);

        assertEquals(2, stations.size());
        Station group = stations.get(0);
        assertTrue(group.isGroup());
        assertEquals(StationIcon.HOME, group.getIcon());
        assertEquals(Arrays.asList("Toilets", "Wifi"), group.getDetailedFacilities());
        // A group's formatted name appends " (all stations)" from the context's resources; a plain
        // station's name is unchanged.
        assertEquals("London Terminals (all stations)", group.getFormattedName(context));

        Station brighton = stations.get(1);
        assertFalse(brighton.isGroup());
        assertEquals("Brighton", brighton.getFormattedName(context));
        assertEquals("BRI", brighton.getAlias());
        assertEquals(50.829, brighton.getLatitude(), 1e-9);
        assertNull(brighton.getIcon());
        assertTrue(brighton.getDetailedFacilities().isEmpty());

        // The copy keeps crs, group flag and icon.
        Station copy = group.copy();
        assertEquals("G01", copy.getCrs());
        assertTrue(copy.isGroup());
        assertEquals(StationIcon.HOME, copy.getIcon());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCursorWithoutTheIconColumnIsRefused() {
        // The same columns without icon (is_group moves up one place), so only the missing icon
        // column can cause the refusal.
        MatrixCursor cursor = new MatrixCursor(new String[]{"nlc", "crs", "name", "alias", "longitude", "latitude",
                "facilities", "address", "is_group"});
        cursor.addRow(new Object[]{"5268", "BTN", "Brighton", null, 0.0, 0.0, null, null, 0});
        Station.fromCursor(cursor);
    }
}
