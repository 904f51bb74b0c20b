package com.ixmeto.rtd.enabler;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509KeyManager;

/**
 * The library's settings: the framework and transaction controller in use, the device identity,
 * the download service address and the client certificate used to reach it.
 */
public abstract class ConfigManager {
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String DEVICE_ID_PREFIX = "DEVICE_ID_PREFIX";

    /**
     * Set through setInstance; getInstance throws until then.
     */
    public static ConfigManager instance;

    public final ITransactionController transactionController;
    public final IITSOFramework framework;
    public final Map<String, String> settings = new HashMap<>();
    /**
     * A new manager starts enabled.
     */
    public boolean enabled = true;
    public String appId;
    public String appSecret;
    public SSLSocketFactory socketFactory;

    public ConfigManager(ITransactionController transactionController, IITSOFramework framework) {
        this.transactionController = transactionController;
        this.framework = framework;
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Config manager not initialised");
        }
        return instance;
    }

    /**
     * Installs the manager with its settings (DOWNLOAD_URL, DEVICE_ID, DEVICE_ID_PREFIX).
     */
    public static synchronized void setInstance(ConfigManager manager, Map<String, String> settings) {
        if (settings != null) {
            // Settings are added to any already held, and a same-named key overwrites. Null adds
            // nothing.
            manager.settings.putAll(settings);
        }
        // Published only after its settings are merged, and under the same lock as getInstance.
        instance = manager;
    }

    public IITSOFramework getFramework() {
        return framework;
    }

    public ITransactionController getTransactionController() {
        return transactionController;
    }

    public String getSetting(String name) {
        return settings.get(name);
    }

    public String getDownloadUrl() {
        return getSetting(DOWNLOAD_URL);
    }

    public String getConfiguredDeviceId() {
        return getSetting(DEVICE_ID);
    }

    public String getDeviceIdPrefix() {
        String prefix = getSetting(DEVICE_ID_PREFIX);
        // A missing prefix reads as "", so it can be concatenated without a null check.
        return prefix == null ? "" : prefix;
    }

    public String getRequestIdPrefix() {
        return getDeviceId();
    }

    /**
     * A disabled manager keeps its settings, but transactions and downloads are not performed.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The application's credentials, sent with every request to the download service.
     */
    public void setCredentials(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Uses the client certificate stored under alias for the connections to the download service.
     */
    public void setCertificateAlias(String alias) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source leave the platform defaults. Only the client key
        // is replaced.
        context.init(new KeyManager[]{getKeyManager(alias)}, null, null);
        // post reads the factory on every request, so connections opened after this call use it.
        this.socketFactory = context.getSocketFactory();
    }

    /**
     * Null until a certificate alias is set; the platform default is used then.
     */
    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    public abstract String getDeviceId();

    public abstract X509KeyManager getKeyManager(String alias);

    public abstract String getPlatform();

    public abstract String getVersion();
}
