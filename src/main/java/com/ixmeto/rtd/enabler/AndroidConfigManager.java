/*
 * Android side of the configuration service: it reports the platform and version, builds the
 * device id, and supplies a key manager from the Android KeyChain for a chosen alias. initialize
 * builds the instance, which stores the application context statically and starts the card
 * detector, and registers it with the given settings. getDeviceId and getKeyManager read that
 * context, so they need a constructed instance first. alias receives the KeyChain chooser's answer
 * and records it as the certificate alias.
 */
package com.ixmeto.rtd.enabler;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.X509KeyManager;

public class AndroidConfigManager extends ConfigManager implements KeyChainAliasCallback
{
  public static final Logger logger = Logger.getLogger(AndroidConfigManager.class.getName());
  /**
   * Set by the constructor and read by getDeviceId, getKeyManager and the APDU helper's feature
   * check.
   */
  public static Context appContext;
  public final ConnectivityManager connectivityManager;

  // Guard counters; the checks that use them pass while flowCounter stays odd and flowMirror even.
  public static int flowMirror;
  public static int flowCounter = 1;

  /**
   * Runs once at class load: step is 1 + 111 = 112, which is even, so the guarded branch is
   * skipped.
   */
  static
  {
    int step = flowCounter + 111;
    flowMirror = step % 128;
    if ((step % 2) != 0) {
      int fault = 8 / 0;
    }
  }

  @Override
  public void alias(String alias)
  {
    flowMirror = (flowCounter + 83) % 128;
    // On GeneralSecurityException the trace is printed and the method returns early, without
    // stepping the counters.
    try {
      super.setCertificateAlias(alias);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
      return;
    }
    int step = flowCounter + 41; flowMirror = step % 128;
    if ((step % 2) != 0)
      throw new NullPointerException();
  }

  @Override
  public String getDeviceId()
  {
    flowMirror = (flowCounter + 59) % 128;
    String prefix = getDeviceIdPrefix(); String configuredId = getConfiguredDeviceId();
    // A configured id takes precedence over the Android secure id, and both get the same prefix;
    // prefix P with configured id 42 gives P42.
    if (configuredId != null)
      return prefix + configuredId;

    String deviceId = prefix + Settings.Secure.getString(appContext.getContentResolver(), "android_id");
    int step = flowCounter + 51; flowMirror = step % 128;
    if ((step % 2) != 0)
      throw new NullPointerException();
    return deviceId;
  }

  /**
   * Both KeyChain lookups may block, so this method is not meant for the main thread.
   */
  @Override
  public X509KeyManager getKeyManager(String alias) { int step = flowMirror + 7; flowCounter = step % 128;

    SingleKeyManager keyManager;
    try {
      // With flowMirror even, step is odd, so this branch is the one that builds the key manager.
      if ((step % 2) != 0) {
        X509Certificate[] certificateChain = KeyChain.getCertificateChain(appContext, alias);
        PrivateKey privateKey = KeyChain.getPrivateKey(appContext, alias);
        // A missing chain or a missing key is reported as a CertificateException, thrown
        // unchecked.
        if ((certificateChain == null) || (privateKey == null)) {
          throw sneakyThrow(new CertificateException("Can't access certificate from keystore"));
        }
        keyManager = new SingleKeyManager(alias, certificateChain, privateKey);
      } else {
        KeyChain.getCertificateChain(appContext, alias);
        KeyChain.getPrivateKey(appContext, alias);
        throw new NullPointerException();
      }
    } catch (KeyChainException e) {
      throw sneakyThrow(new CertificateException(e));
    } catch (InterruptedException e) {
      throw sneakyThrow(new CertificateException(e));
    }

    int next = flowCounter + 87; flowMirror = next % 128;
    if ((next % 2) != 0)
      throw new NullPointerException();

    return keyManager;
  }

  @Override
  public String getPlatform()
  {
    int step = flowCounter + 109; flowMirror = step % 128;
    if ((step % 2) != 0) {
      int fault = 2 / 0;
    }

    int next = flowMirror + 9; flowCounter = next % 128;
    if ((next % 2) == 0)
      throw new NullPointerException();
    return "Android";
  }

  @Override
  public String getVersion()
  {
    int step = flowCounter + 67; flowMirror = step % 128;
    if ((step % 2) != 0)
      throw new NullPointerException();

    int next = flowMirror + 43; flowCounter = next % 128;

    return "1.9.163";
  }

  /**
   * A second construction overwrites the static appContext and starts card detection again with
   * the given flag.
   */
  public AndroidConfigManager(Application application, IITSOFramework itsoFramework, boolean detectorFlag) { super(new CallbackTransactionController(), itsoFramework);
    appContext = application.getApplicationContext();
    this.connectivityManager = ((ConnectivityManager)application.getSystemService("connectivity"));
    CardDetector.start(application, detectorFlag); } 
    /**
     * Synchronized, so concurrent calls build and register their instances one at a time; each
     * call creates a fresh CallbackITSOFramework.
     */
    public static synchronized void initialize(Application application, Map<String, String> settings, boolean detectorFlag) { 
      ConfigManager.setInstance(new AndroidConfigManager(application, new CallbackITSOFramework(), detectorFlag), settings);
      
      int step = flowMirror + 27; flowCounter = step % 128;
      if ((step % 2) == 0)
      {
        throw new NullPointerException();
      }
    }

  // Rethrows a checked exception that the overridden method does not declare.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
