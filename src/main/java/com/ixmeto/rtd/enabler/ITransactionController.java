/*
 * Starts card operations whose progress and outcome are reported to the supplied callback: a
 * transaction on a reader for a card type, or a product load under a download mode.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;

public interface ITransactionController {
	public void startTransaction(String readerId, CardType cardType, ITransactionControllerCallback callback);

	public void startProductLoad(LoadProductRequest loadProductRequest, DownloadMode downloadMode, ITransactionControllerCallback callback);
}
