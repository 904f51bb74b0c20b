/*
 * Both transaction entry points wrap the caller's ITransactionControllerCallback in a ProxyFactory
 * proxy and then delegate to TransactionController. The class and both overrides are final, so no
 * further subclass can skip this wrapping.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.common.proxy.ProxyFactory;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;

public final class CallbackTransactionController extends TransactionController {

    @Override
    public final void startTransaction(String serviceID, CardType requiredCardType, ITransactionControllerCallback callback) {
        super.startTransaction(serviceID, requiredCardType, ProxyFactory.createProxy(ITransactionControllerCallback.class, callback));
    }

    @Override
    public final void startProductLoad(LoadProductRequest request, DownloadMode downloadMode, ITransactionControllerCallback callback) {
        // The request and download mode pass through unchanged, and only the callback is replaced
        // by its proxy.
        super.startProductLoad(request, downloadMode, ProxyFactory.createProxy(ITransactionControllerCallback.class, callback));
    }
}
