package com.fentarix.rail.android.ui.fragment.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.ixmeto.rtd.enabler.CardManager;
import com.ixmeto.rtd.enabler.FakeItsoCard;
import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD2;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SmartcardTest {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }

    /** Starts the home screen and clicks the menu item with the given title. */
    public static HomeActivity openFromMenu(String title) {
        FreshApp.bindRequestService();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        findText(activity.getWindow().getDecorView(), title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    static Fragment content(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static FakeItsoCard presentCard(HomeActivity activity, Class<?> screen, String failingSw) throws Exception {
        assertTrue(content(activity).getClass() == screen);
        FakeItsoCard image = new FakeItsoCard();
        // the season and flexi season run to 2040, the day ticket ended in January 2026
        System.arraycopy(ByteUtils.hexToBytes(FakeItsoCard.entry(22, 1, 42, 16000) + FakeItsoCard.entry(22, 5, 42, 16000)),
                0, image.sectors.get(9), 2, 10);
        ITSOCardCMD2 card = new ITSOCardCMD2(image, "AndroidExternalReader");
        image.failingSw = failingSw;
        CardManager.getInstance().addReader(card);
        return image;
    }

    static List<String> rows(Fragment tickets) {
        ListView list = (ListView) tickets.getView().findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView type = row.findViewById(R.id.ticket_type);
            rows.add(type == null ? "footer" : type.getText() + " | " + ((TextView) row.findViewById(R.id.ticket_route)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.ticket_valid_until)).getText());
        }
        return rows;
    }

    @Test
    public void presentedCardShowsItsTicketsAndExpiredOnes() throws Exception {
        HomeActivity activity = openFromMenu("Read smartcard");
        presentCard(activity, ReadSmartcardFragment.class, null);
        await(() -> content(activity) instanceof SmartcardTabsFragment);

        List<Fragment> pages = content(activity).getChildFragmentManager().getFragments();
        assertEquals(List.of("Season Pass | 1234 to 5148 | Valid until 21 October 2040",
                "Flexi Season  | 1234 to 5148 | 8 passes valid from 5 January 2026 until 21 October 2040", "footer"),
                rows(pages.get(0)));
        assertEquals(List.of("Anytime Return | 1234 to 5148 | Expired on 5 January 2026"), rows(pages.get(1)));
        assertEquals(FakeItsoCard.ISRN, PrefsHelperFactory.getInstance().getIsrn());
    }

    @Test
    public void cardReadFailureIsShown() throws Exception {
        HomeActivity activity = openFromMenu("Read smartcard");
        presentCard(activity, ReadSmartcardFragment.class, "6982");
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[ERROR:RE2]"));
        assertEquals(1, ((ReadSmartcardFragment) content(activity)).viewFlipper.getDisplayedChild());
    }

    @Test
    public void aLoadNotFoundOnTheCardIsReportedOnce() throws Exception {
        PrefsHelperFactory.getInstance().setIsamId("01020304");
        PrefsHelperFactory.getInstance().setIsamSeq("000007");
        HomeActivity activity = openFromMenu("Read smartcard");
        presentCard(activity, ReadSmartcardFragment.class, null);
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[ERROR:RE19]"));
        assertEquals("", PrefsHelperFactory.getInstance().getIsamId());
    }

    @Test
    public void loadingTicketsEndsNotPerformedWhileTheDownloadServiceIsOff() throws Exception {
        HomeActivity activity = openFromMenu("Load smartcard");
        presentCard(activity, LoadSmartcardFragment.class, null);
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[ERROR:RE19]"));
        assertTrue(content(activity) instanceof LoadSmartcardFragment);
    }
}
