/*
 * Sends APDUs to a contactless card over an IsoDep tag and wraps each reply in an APDUResponse.
 * When the keep-alive APDU is passed in, and the device lacks the NXP MIFARE feature and runs
 * above Jelly Bean, a background thread fires empty transceives every 100 ms for up to 100 rounds.
 * Any other APDU interrupts that thread and clears the field. After this, the APDU is transmitted
 * either way, the keep-alive APDU included. I/O failures become RTDEException outcomes, and static
 * guard counters are stepped along the way.
 */
package com.ixmeto.rtd.enabler;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Build;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;

import java.io.IOException;
import java.util.Arrays;

public class AndroidAPDUHelper extends TagReader<IsoDep>implements APDUHelper {
  /**
   * Compared by content in transmit, so a different array with the same bytes also starts
   * suppression.
   */
  public final byte[] keepAliveApdu = { -112, 10, 0, 0, 1, 1, 0 };
  /**
   * Holds the latest keep-alive thread; it is replaced or cleared only inside the synchronized
   * transmit.
   */
  public Thread keepAliveThread = null;

  public AndroidAPDUHelper(IsoDep tag) {
    super(tag);
  }

  @Override
  public synchronized APDUResponse transmit(byte[] apdu) {
    try {
      if (Arrays.equals(apdu, this.keepAliveApdu)) {
        flowMirror = (flowCounter + 27) % 128;
        // Without the NXP MIFARE feature, empty transceives suppress the presence check.
        if (!AndroidConfigManager.appContext.getPackageManager().hasSystemFeature("com.nxp.mifare") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
          logger.fine("StartSupressPresenceCheck");
          // The previous thread is interrupted first, so its next sleep throws
          // InterruptedException and its loop ends.
          if (this.keepAliveThread != null) {
            flowMirror = (flowCounter + 77) % 128;
            this.keepAliveThread.interrupt();
            flowMirror = (flowCounter + 7) % 128;
          }
          this.keepAliveThread = new Thread() {
            // Guard counters, as in the enclosing class.
            private int loopMirror;
            private int loopCounter = 1;

            @Override
            public final void run() {
              // Bounded to 100 rounds with a 100 ms sleep each, so suppression lapses unless the
              // keep-alive APDU is sent again.
              for (int i = 0; i < 100; i++) {
                loopMirror = (loopCounter + 97) % 128;
                Thread current = getKeepAliveThread(AndroidAPDUHelper.this);
                // Checks the shared field rather than its own interrupt flag, so clearing the
                // field in transmit also stops this loop at its next round.
                if (current == null || current.isInterrupted()) {
                  break;
                }
                try {
                  logger.finest("Firing Empty Transceive: " + i);
                  AndroidAPDUHelper.this.getTag().transceive(new byte[0]);
                  loopMirror = (loopCounter + 41) % 128;
                } catch (IOException e) {
                  // A failed empty transceive is ignored; the loop goes on.
                }
                try {
                  Thread.sleep(100L);
                } catch (InterruptedException e) {
                  break;
                }
                loopMirror = (loopCounter + 27) % 128;
              }
            }
          };
          this.keepAliveThread.start();
          flowMirror = (flowCounter + 53) % 128;
        }
      } else if (this.keepAliveThread != null) {
        logger.finest("StopSupressPresenceCheck");
        this.keepAliveThread.interrupt();
        this.keepAliveThread = null;
      }

      // The check runs after the keep-alive handling, so a null APDU still stops a running thread
      // before failing.
      if ((apdu == null) || (apdu.length == 0)) {
        throw new IllegalArgumentException("APDU cannot be null or 0-length");
      }

      logger.finest("NFC->CM: " + ByteUtils.toHex(apdu));
      byte[] result = getTag().transceive(apdu);
      APDUResponse response = new APDUResponse(result);
      logger.finest("NFC<-CM: " + ByteUtils.toHex(response.bytes) + "," + response.swBytes);
      return response;
    } catch (TagLostException e) {
      throw sneakyThrow(new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Card removed while sending APDUs", e));
    } catch (IOException e) {
      throw sneakyThrow(new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "Exception while sending APDUs", e));
    }
  }

  // Guard counters; the checks that use them pass while flowCounter stays odd and flowMirror even.
  public static int flowMirror;
  public static int flowCounter = 1;

  /**
   * Returns the helper's thread field for the inner loop while stepping the counters: from
   * flowCounter 1, step is 66, which is even, and next becomes 183, leaving flowCounter at 55,
   * which is odd.
   */
  public static Thread getKeepAliveThread(AndroidAPDUHelper helper)
  {
    int step = flowCounter + 65;
    int next = step % 128;
    flowMirror = next;
    Thread thread = helper.keepAliveThread;
    if ((step % 2) != 0)
    {
      int fault = 21 / 0;
    }
    next += 117;
    flowCounter = next % 128;
    if ((next % 2) == 0)
    {
      int fault = 35 / 0;
    }
    return thread;
  }

  // Rethrows a checked exception that the overridden method does not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
