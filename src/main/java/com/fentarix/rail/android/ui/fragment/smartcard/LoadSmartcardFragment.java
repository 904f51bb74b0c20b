/*
 * Loads products onto an ITSO smartcard in two card detections and then shows the loaded products.
 * The first onCardFound records the directory entries and ISRN and starts a transaction. A SUCCESS
 * outcome re-detects the card, so the second onCardFound reads only the entries added since the
 * first. onProductsLoaded hands the products to the results screen. Any error or non-SUCCESS
 * outcome clears pendingEntries, so the next tap starts over with a new transaction.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.ITSOFramework;
import com.ixmeto.rtd.enabler.TransactionController;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class LoadSmartcardFragment extends BaseSmartcardFragment implements ITransactionControllerCallback, IITSOFrameworkCallback {

	/**
	 * Directory entries from the first detection. null means the next onCardFound starts a
	 * transaction; non-null means it reads the newly added entries.
	 */
	public List<DirEntry> pendingEntries = null;

	public LoadSmartcardFragment() {
		super(R.string.smartcard_load_title,
				R.string.smartcard_nfc_load_instructions);
	}

	public static LoadSmartcardFragment newInstance() {
		return new LoadSmartcardFragment();
	}

	@Override
	public void onStatus(String s) {

	}

	@Override
	public void onError(Outcome.Code code) {
		super.onError(code);
		// Clearing this stops the next tap from diffing against a failed attempt.
		pendingEntries = null;
		CodeMessages codeMessages = new CodeMessages();
		if (codeMessages.getMessages().containsKey(code)) {
			Toast.makeText(getContext(), codeMessages.getMessages().get(code), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getContext(), "Read error: " + code.name(), Toast.LENGTH_LONG).show();
		}
		successOverlay.setVisibility(View.GONE);
	}

	@Override
	public void onProductsLoaded(List<Product> list) {
		// Copies the list into an ArrayList because createWithTickets takes an ArrayList<Product>
		// to store as Serializable.
		navigateToResultsAsync(new ArrayList<>(list));
	}

	@Override
	public void onCardFinished() {

	}

	@Override
	public void onRetry(Outcome outcome) {
		Toast.makeText(getContext(), "Error, retrying...", Toast.LENGTH_LONG).show();
	}

	private void navigateToResults(ArrayList list){
		NavigationController controller = getNavigationController();
		if(controller != null) {
			controller.pushFragment(LoadSmartcardResultsFragment.createWithTickets(list),
					LoadSmartcardResultsFragment.class.getSimpleName(), true);
		}
	}

	/**
	 * Handler.post runs the push on a later pass of this thread's looper, after the current
	 * callback has returned.
	 */
	public final void navigateToResultsAsync(final ArrayList<Product> list){
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				navigateToResults(list);
			}
		});
	}

	@Override
	public void onCardFound(CardInformation cardInformation) {
		super.onCardFound(cardInformation);
		if(pendingEntries == null) {
			pendingEntries = cardInformation.getIpeHeaderList();
			// Saves the ISRN before starting the transaction, which is keyed by the same ISRN.
			PrefsHelperFactory.getInstance().setIsrn(cardInformation.getShellHeader().getIsrn());
			TransactionController.getController()
					.startTransaction(cardInformation.getShellHeader().getIsrn(), CardType.ITSO, this);
		}else{
			// Example: if the first detection had entries A and B and this one has A, B and C,
			// only C is read.
			List<IPEDirEntry> newEntries = findNewEntries(pendingEntries, cardInformation.getIpeHeaderList());

			ITSOFramework.getFramework().readDirectory(LoadSmartcardFragment.this,
					newEntries.toArray(new DirEntry[0]));
			// Resetting here lets a later tap begin a new transaction.
			pendingEntries = null;
		}
	}

	/**
	 * Returns, in ipeHeaders order, each IPEDirEntry of ipeHeaders that has no match by
	 * isSameEntry among the IPEDirEntry items of pendingEntries. Non-IPEDirEntry entries are
	 * skipped on both sides, and an empty pendingEntries returns every IPEDirEntry.
	 */
	public final List<IPEDirEntry> findNewEntries(List<DirEntry> pendingEntries, List<DirEntry> ipeHeaders) {
		List<IPEDirEntry> newEntries = new ArrayList<>(ipeHeaders.size());

		for(DirEntry entry : ipeHeaders){
			if(entry instanceof IPEDirEntry){
				boolean isAlreadyInList = false;
				for(DirEntry entry2 : pendingEntries){
					if (entry2 instanceof IPEDirEntry) {
						IPEDirEntry ipeDirEntry = (IPEDirEntry) entry;
						if (isSameEntry((IPEDirEntry) entry2, ipeDirEntry)) {
							isAlreadyInList = true;
							break;
						}
					}
				}
				if(!isAlreadyInList) {
					newEntries.add((IPEDirEntry) entry);
				}
			}
		}

		return newEntries;
	}
	/**
	 * Entries match when type, ptyp, index and oid compare equal with == and the expiry dates are
	 * equal by equals.
	 */
	public final boolean isSameEntry(IPEDirEntry entry2, IPEDirEntry entry) {
		return entry2.getType() == entry.getType() &&
				entry2.getPtyp() == entry.getPtyp() &&
				entry2.getIndex() == entry.getIndex() &&
				entry2.getOid() == entry.getOid() &&
				entry2.getExpiryDate().equals(entry.getExpiryDate());
	}

	@Override
	public void onFailed(Outcome outcome) {
		CodeMessages codeMessages = new CodeMessages();
		// Every code except SUCCESS ends the two-detection sequence.
		if (!outcome.getCode().equals(Outcome.Code.SUCCESS)) {
			pendingEntries = null;
		}
		if (outcome.getCode().equals(Outcome.Code.ERROR_RTD_NO_TXN)) {
			// ERROR_RTD_NO_TXN opens the results screen with an empty list, which shows its empty
			// state.
			navigateToResultsAsync(new ArrayList<Product>(0));
		} else if(outcome.getCode().equals(Outcome.Code.SUCCESS)){
			// SUCCESS also arrives through onFailed; re-detecting the card leads to the second
			// branch of onCardFound.
			ITSOFramework.getFramework().detectCard(LoadSmartcardFragment.this, false);
		} else if (codeMessages.getMessages().containsKey(outcome.getCode())) {
			Toast.makeText(getContext(), codeMessages.getMessages().get(outcome.getCode()), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getContext(), "Completed: " + outcome.getCode().name(), Toast.LENGTH_LONG).show();
		}
	}

}
