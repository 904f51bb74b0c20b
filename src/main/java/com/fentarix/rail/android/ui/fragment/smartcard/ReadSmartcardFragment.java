/*
 * Reads every product on a tapped smartcard and, one second after the products arrive, pushes the
 * tabs screen with them. It also checks an ISAM id and sequence kept in preferences. A Type22 or
 * Type23 product that matches both and is a today pass clears them without a message. Values still
 * set after the scan show the not-performed message and are then cleared.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.os.Handler;
import android.widget.Toast;

import com.ixmeto.rtd.enabler.ITSOFramework;
import com.ixmeto.rtd.enabler.callback.IITSOFrameworkCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.IPE;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.util.ITSOUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public class ReadSmartcardFragment extends BaseSmartcardFragment implements IITSOFrameworkCallback {

	public ReadSmartcardFragment() {
		super(R.string.smartcard_read_title,
				R.string.smartcard_nfc_read_instructions);
	}


	public static ReadSmartcardFragment newInstance() {
		return new ReadSmartcardFragment();
	}

	private void navigateToTabs(List list) {
		if(getNavigationController() != null) {
			getNavigationController().pushFragment(SmartcardTabsFragment.newInstance(list),
					SmartcardTabsFragment.class.getSimpleName(), true);
		}
	}

	@Override
	public void onError(Outcome.Code code) {
		super.onError(code);
		CodeMessages codeMessages = new CodeMessages();
		if (codeMessages.getMessages().containsKey(code)) {
			Toast.makeText(getContext(), codeMessages.getMessages().get(code), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getContext(), "Read error: " + code.name(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onProductsLoaded(final List<Product> list) {

		// The push waits 1000 ms, so the preference checks below finish first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				navigateToTabs(list);
			}
		}, 1000);

		PrefsHelper prefsHelper = PrefsHelperFactory.getInstance();

		String isamSeq = prefsHelper.getIsamSeq();
		String isamId = prefsHelper.getIsamId();

		for(Product product : list){

			if(product instanceof Type22 || product instanceof Type23){
				IPE ipe = (IPE) product;

				// A match needs the stored id to equal the instance id's ISAM id and the stored
				// sequence to equal its ISAMID2.
				if (isamId.equals(ipe.getInstanceId().getIsamId()) && isamSeq.equals(ipe.getInstanceId().getISAMID2())) {
					if (ITSOUtils.isTodayPass(product)) {
						clearPrefs(prefsHelper);
						// Emptying the local copies makes the check below find nothing, so no
						// message is shown.
						isamSeq = "";
						isamId = "";
					}
				}
			}

		}

		// Example: a stored id and sequence with no matching today pass in the list reach this
		// point non-empty, so the message is shown and both are cleared; with both empty nothing
		// happens.
		if((isamId != null && !isamId.equals("")) || (isamSeq != null && !isamSeq.equals(""))){
			CodeMessages codeMessages = new CodeMessages();
			Toast.makeText(getContext(), codeMessages.getMessages().get(Outcome.Code.ERROR_RTD_NOT_PERFORMED), Toast.LENGTH_LONG).show();
			clearPrefs(prefsHelper);
		}
	}

	public final void clearPrefs(PrefsHelper prefsHelper) {
		prefsHelper.setIsamId("");
		prefsHelper.setIsamSeq("");
	}


	@Override
	public void onCardFound(CardInformation cardInformation) {
		super.onCardFound(cardInformation);
		List dirEntries = cardInformation.getIpeHeaderList();
		// Passes every directory entry from the card to the framework; its results come back
		// through onProductsLoaded.
		ITSOFramework.getFramework().readDirectory(ReadSmartcardFragment.this,
				(DirEntry[]) dirEntries.toArray(new DirEntry[dirEntries.size()]));
		// The ISRN is saved after the read request has been handed to the framework.
		PrefsHelperFactory.getInstance().setIsrn(cardInformation.getShellHeader().getIsrn());
	}

}
