/*
 * Tests card reading against FakeItsoCard. It covers detection and product loading through the
 * framework's asynchronous callbacks, reading the directory from the newer copy, decoding each
 * product type the image holds, error outcomes from failing status words or short data, and the
 * TLV parser. Most tests build ITSOCardCMD2 directly on the image and read one product by its
 * directory index. The detection test instead registers the card as a reader with CardManager and
 * waits on callbacks.
 */
package com.ixmeto.rtd.enabler;

import com.fentarix.rail.android.FreshApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.common.tlv.DefaultTlvParser;
import com.ixmeto.rtd.enabler.common.tlv.TlvEntry;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD2;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardType;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOCE;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.CorruptIPE;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type14;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23;
import com.ixmeto.rtd.enabler.types.itso.ipe.UnsupportedIPE;
import com.ixmeto.rtd.enabler.types.itso.vrdg.VRType22;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ItsoCardTest {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }

    /**
     * JUnit builds a new test instance per method, so each test gets a fresh image and changes to
     * failingSw or sectors stay within that test.
     */
    private final FakeItsoCard image = new FakeItsoCard();

    /**
     * Formats through CalendarUtils so that dates can be compared as text.
     */
    static String time(java.util.Calendar calendar) {
        return CalendarUtils.formatDateTime(calendar);
    }

    /**
     * Polls up to 500 times, running pending main-looper work and sleeping 10 ms between checks,
     * about five seconds in all. A final check fails the test with "timed out".
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void presentedCardIsDetectedAndItsProductsRead() throws Exception {
        // Configuration is initialised before the reader is registered and detection starts.
        AndroidConfigManager.initialize(RuntimeEnvironment.getApplication(), Collections.emptyMap(), false);
        CardManager.getInstance().addReader(new ITSOCardCMD2(image, "AndroidExternalReader"));
        List<CardInformation> found = new ArrayList<>();
        List<List<Product>> loaded = new ArrayList<>();
        // An error in either callback fails the test at once with the outcome code's name.
        ITSOFramework.getFramework().detectCard(new IDetectCardCallback() {
            public void onCardFound(CardInformation info) { found.add(info); }
            public void onCardUpdated(CardInformation info) { }
            public void onError(Outcome.Code code) { fail(code.name()); }
        }, false);
        await(() -> !found.isEmpty());
        CardInformation info = found.get(0);
        assertEquals(FakeItsoCard.ISRN, info.getShellHeader().getIsrn());
        assertEquals(ITSOCardType.CMD2, info.getCardType());

        ITSOFramework.getFramework().readDirectory(new IITSOFrameworkCallback() {
            public void onProductsLoaded(List<Product> products) { loaded.add(products); }
            public void onError(Outcome.Code code) { fail(code.name()); }
        }, info.getIpeHeaderList().toArray(new DirEntry[0]));
        await(() -> !loaded.isEmpty());
        List<Class<?>> types = new ArrayList<>();
        for (Product product : loaded.get(0)) {
            types.add(product.getClass());
        }
        // Seven entries give six products: the blank slot yields none, the type 9 entry is
        // unsupported, and the entry whose sector holds only ten bytes is corrupt.
        assertEquals(List.of(Type22.class, Type22.class, Type14.class, UnsupportedIPE.class, CorruptIPE.class,
                Type23.class), types);
    }

    @Test
    public void newerDirectoryCopyGivesTheEntries() throws Exception {
        List<DirEntry> entries = new ITSOCardCMD2(image, "r").getCardInformation().getIpeHeaderList();

        // Seven entries in the newer directory copy, with null at index 2 for the blank slot.
        assertEquals(7, entries.size());
        assertNull(entries.get(2));
        assertEquals(IPEDirEntry.ProductState.VALID, ((IPEDirEntry) entries.get(6)).getProductState());
        IPEDirEntry season = (IPEDirEntry) entries.get(0);
        assertEquals(22, season.getType());
        assertEquals(1, season.getPtyp());
        assertEquals(42, season.getOid());
        assertEquals("2026-12-31T00:00:00", time(season.getExpiryDate()));
        assertEquals(IPEDirEntry.ProductState.VALID, season.getProductState());
        assertEquals(5, ((IPEDirEntry) entries.get(1)).getPtyp());
        assertEquals(IPEDirEntry.ProductState.BLOCKED, ((IPEDirEntry) entries.get(3)).getProductState());
        // The offset is checked on the base DirEntry type, without a cast to IPEDirEntry.
        assertEquals(5, entries.get(4).getOffset());
    }

    @Test
    public void seasonTicketIsDecoded() throws Exception {
        Type22 season = (Type22) new ITSOCardCMD2(image, "r").getProduct(0);

        assertEquals("2026-01-05T00:00:00", time(season.getIssueDate()));
        assertEquals("2026-01-05T07:30:00", time(season.getValidityStartDate()));
        // 1439 minutes is 23 × 60 + 59, the last minute of the day.
        assertEquals(1439, season.getExpiryTime());
        assertEquals(ITSOCodeResolver.AccomodationClassCode.FIRST, season.getClassCode());
        assertEquals(1, season.getAdults());
        // Amounts are whole minor units, so 25650 stands for 256.50.
        assertEquals(25650, season.getAmountPaid().getAmount());
        assertEquals(ITSOCodeResolver.PaymentMeansCode.CASH, season.getAmountPaid().getMethodOfPayment());
        assertEquals(LOCE.LocDefType.SHORT_NLC, season.getValidAtOrFrom().getLocEntry().getLocDefType());
        assertEquals("5148", season.getValidAtOrFrom().getLocEntry().getCode());
        assertEquals("1234", season.getValidTo().getLocEntry().getCode());
        assertTrue(season.isTransferable() && season.isValidAMWeekdays() && season.isValidPMWeekdays());
        assertFalse(season.isValidAMSaturdays() || season.hasPassDuration() || season.hasIin());
        assertEquals("01020304", season.getInstanceId().getIsamId());
        assertArrayEquals(ByteUtils.hexToBytes("AAAAAAAAAAAAAAAA"), season.seal);
        assertTrue(season.getValueGroups().isEmpty());
    }

    @Test
    public void flexiSeasonCarriesItsValueRecord() throws Exception {
        // Index 1 is the entry with PTYP 5, whose product carries the value record group stored in
        // the image.
        Type22 flexi = (Type22) new ITSOCardCMD2(image, "r").getProduct(1);

        VRType22 record = flexi.getVRType22();
        assertEquals(8, record.getRemainingPasses());
        assertEquals("2026-03-01T00:00:00", time(record.getCurrentPassExpiryDate()));
        assertEquals("2026-03-02T08:15:00", time(record.getDateTime()));
        assertEquals(5, record.getTxnSeqNum());
        assertEquals(ITSOCodeResolver.EventTypeCode.ACTIVATION, record.txnType);
        assertEquals("000008", flexi.getFirstValueGroup().instanceID.getISAMID2());
    }

    @Test
    public void ticketIsDecoded() throws Exception {
        Type23 ticket = (Type23) new ITSOCardCMD2(image, "r").getProduct(6);

        assertEquals(3, ticket.getIpeDirEntry().getPtyp());
        assertEquals("2026-01-05T00:00:00", time(ticket.getIssueDate()));
        assertEquals(26, ticket.getValidityCode());
        assertEquals(1439, ticket.getExpiryTime());
        assertEquals(ITSOCodeResolver.AccomodationClassCode.SECOND, ticket.getClassCode());
        // With counts that cannot be negative, a product of 1 means exactly one adult and one
        // child.
        assertEquals(1, ticket.getAdults() * ticket.getChildren());
        assertEquals(4000, ticket.getAmountPaid().getAmount());
        assertEquals("5148", ticket.getOrigin().getLocEntry().getCode());
        assertEquals("1234", ticket.getDestination().getLocEntry().getCode());
        assertEquals("000010", ticket.getInstanceId().getISAMID2());
    }

    @Test
    public void entitlementIsDecoded() throws Exception {
        Type14 entitlement = (Type14) new ITSOCardCMD2(image, "r").getProduct(3);

        assertEquals("2030-06-30T00:00:00", time(entitlement.entitlementExpDate));
        assertEquals(123456, entitlement.holderId);
        assertTrue(entitlement.isPersonalised() && entitlement.isCompanionAllowed());
        assertEquals(ITSOCodeResolver.Gender.MALE, entitlement.getGender());
        assertEquals(ITSOCodeResolver.EntitlementTypeCode.OLDER_PERSON, entitlement.entitlementCode);
        assertEquals(ITSOCodeResolver.ProfileCodeIOP.SENIOR, entitlement.concClass);
        assertEquals(500, entitlement.deposit.getAmount());
    }

    @Test
    public void unknownAndCorruptProductsKeepTheirSectors() throws Exception {
        ITSOCardCMD2 card = new ITSOCardCMD2(image, "r");

        UnsupportedIPE unknown = (UnsupportedIPE) card.getProduct(4);
        assertEquals(9, unknown.getIpeDirEntry().getType());
        assertEquals("01020304", unknown.getInstanceId().getIsamId());
        CorruptIPE corrupt = (CorruptIPE) card.getProduct(5);
        // A corrupt product keeps its raw sector as hex text and has no instance id.
        assertEquals("24610000000000000000", corrupt.getSectorText());
        assertNull(corrupt.getInstanceId());
    }

    @Test
    public void failingStatusWordsAndShortDataAreReported() throws Exception {
        ITSOCardCMD2 card = new ITSOCardCMD2(image, "r");
        // With a failing status word the fake answers every APDU with only that word. This covers
        // both the product read and the directory read the constructor does.
        image.failingSw = "6982";
        assertEquals(Outcome.Code.ERROR_CM_APDU_SW, codeOf(() -> card.getProduct(0)));
        assertEquals(Outcome.Code.ERROR_CM_APDU_SW, codeOf(() -> new ITSOCardCMD2(image, "r")));

        image.failingSw = null;
        // A newer directory copy of three bytes is too short to hold the entries, which gives an
        // unsupported outcome rather than a status-word error.
        image.sectors.put(9, ByteUtils.hexToBytes("2C0100"));
        assertEquals(Outcome.Code.ERROR_CM_UNSUPPORTED, codeOf(() -> new ITSOCardCMD2(image, "r")));
    }

    /**
     * Returns the outcome code of the RTDEException that the call throws. Any other exception
     * propagates, and a call that throws nothing fails with an AssertionError.
     */
    static Outcome.Code codeOf(Callable<?> call) throws Exception {
        try {
            call.call();
        } catch (RTDEException e) {
            return e.getOutcome().getCode();
        }
        throw new AssertionError("no RTDEException");
    }

    @Test
    public void tlvParserReadsNestedEntriesAndStopsAtATruncatedOne() {
        // The second top-level entry claims more bytes than remain, so only the first entry is
        // returned.
        List<TlvEntry> entries = new DefaultTlvParser().parse(ByteUtils.hexToBytes("6F05C001AAC100" + "C105AB"), 0);

        assertEquals(1, entries.size());
        List<TlvEntry> children = entries.get(0).getChildren();
        assertEquals((byte) 0xC0, children.get(0).getTag());
        assertEquals((byte) 0xAA, children.get(0).getLength());
        assertEquals(0, children.get(1).getValue().length);
    }
}
