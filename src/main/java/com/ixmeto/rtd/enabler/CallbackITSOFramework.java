/*
 * Wraps each caller's callback in a ProxyFactory proxy of the callback interface before passing it
 * to the inherited ITSOFramework methods, so the superclass receives the proxy and not the
 * original object.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.common.proxy.ProxyFactory;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;

public final class CallbackITSOFramework extends ITSOFramework {

    @Override
    public final void readDirectory(IITSOFrameworkCallback dirCallback, DirEntry... dirTags) {
        super.readDirectory(ProxyFactory.createProxy(IITSOFrameworkCallback.class, dirCallback), dirTags);
    }

    @Override
    public final void detectCard(IDetectCardCallback callback, boolean disableReaderMode, String... cardTypes) {
        // A null callback is passed on as null rather than proxied, while readDirectory proxies
        // its callback without such a check.
        super.detectCard(callback != null ? ProxyFactory.createProxy(IDetectCardCallback.class, callback) : null, disableReaderMode, cardTypes);
    }
}
