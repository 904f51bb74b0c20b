/*
 * Loads products onto an ITSO smartcard in two card detections, then moves to the read screen. The
 * first onCardFound records the card's directory entries and ISRN and starts a transaction with
 * this fragment as callback. When the transaction reports SUCCESS, onFailed asks the framework to
 * detect the card again. The second onCardFound compares the new directory with the recorded one
 * and reads only the entries that appeared, and onProductsLoaded then navigates. pendingEntries is
 * the state that tells the two detections apart.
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
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class LoadFlexiSmartcardFragment extends BaseSmartcardFragment implements ITransactionControllerCallback, IITSOFrameworkCallback {

	/**
	 * Directory entries from the first detection. null means the next onCardFound starts a
	 * transaction; non-null means it reads the newly added entries.
	 */
	public List<DirEntry> pendingEntries = null;

	public LoadFlexiSmartcardFragment() {
		super(R.string.flexi_load_title,
				R.string.flex_nfc_load_instructions);
	}

	public static LoadFlexiSmartcardFragment newInstance() {
		return new LoadFlexiSmartcardFragment();
	}


	@Override
	public void onStatus(String s) {

	}

	@Override
	public void onError(Outcome.Code code) {
		super.onError(code);
		CodeMessages codeMessages = new CodeMessages();

		// A not-performed code pushes the read screen and still falls through to the toast below.
		if(code == Outcome.Code.ERROR_RTD_NOT_PERFORMED){
			if(getNavigationController() != null) {
				getNavigationController().pushFragment(ReadSmartcardFragment.newInstance(),
						ReadSmartcardFragment.class.getSimpleName(), true);
			}
		}

		if (codeMessages.getMessages().containsKey(code)) {
			Toast.makeText(getContext(), codeMessages.getMessages().get(code), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getContext(), "Read error: " + code.name(), Toast.LENGTH_LONG).show();
		}
		// successOverlay comes from BaseSmartcardFragment and is hidden on every error.
		successOverlay.setVisibility(View.GONE);
	}

	@Override
	public void onProductsLoaded(List<Product> list) {
		// The loaded list is not passed on; the read screen gets products from its own card read.
		navigateToReadAsync();
	}

	@Override
	public void onCardFinished() {

	}

	@Override
	public void onRetry(Outcome outcome) {
		Toast.makeText(getContext(), "Error, retrying...", Toast.LENGTH_LONG).show();
	}

	private void navigateToRead(){
		if(getNavigationController() != null) {
			getNavigationController().pushFragment(ReadSmartcardFragment.newInstance(),
					ReadSmartcardFragment.class.getSimpleName(), true);
		}
	}

	/**
	 * Handler.post runs the push on a later pass of this thread's looper, after the current
	 * callback has returned.
	 */
	public final void navigateToReadAsync(){
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				navigateToRead();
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
			// only C is passed to readDirectory.
			List<IPEDirEntry> newEntries = findNewEntries(pendingEntries, cardInformation.getIpeHeaderList());
			ITSOFramework.getFramework().readDirectory(LoadFlexiSmartcardFragment.this,
					newEntries.toArray(new DirEntry[0]));
			// Resetting here lets a later tap begin a new transaction.
			pendingEntries = null;
		}
	}

	/**
	 * Returns, in ipeHeaders order, each IPEDirEntry of ipeHeaders that has no match by
	 * isSameEntry among the IPEDirEntry items of pendingEntries. Entries of other DirEntry types
	 * are skipped on both sides, and an empty pendingEntries returns every IPEDirEntry.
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
	 * Two entries match when type, ptyp, index and oid compare equal with == and the expiry dates
	 * are equal by equals.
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
		// ERROR_RTD_NO_TXN goes to the read screen without a second detection.
		if (outcome.getCode().equals(Outcome.Code.ERROR_RTD_NO_TXN)) {
			navigateToReadAsync();
		} else if(outcome.getCode().equals(Outcome.Code.SUCCESS)){
			// SUCCESS also arrives through onFailed; detecting the card again leads to the second
			// branch of onCardFound.
			ITSOFramework.getFramework().detectCard(LoadFlexiSmartcardFragment.this, false);
		} else if (codeMessages.getMessages().containsKey(outcome.getCode())) {
			Toast.makeText(getContext(), codeMessages.getMessages().get(outcome.getCode()), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getContext(), "Completed: " + outcome.getCode().name(), Toast.LENGTH_LONG).show();
		}
	}

}
