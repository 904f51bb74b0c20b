/*
 * Edits one saved common journey and lets the user delete it. The original journey comes in
 * through the arguments bundle. Saving an edited journey whose key differs from the original id
 * inserts a new row and then removes the old one through onDelete, while an unchanged key only
 * leaves the screen. A delete button is appended to mInputContainer and opens a confirmation
 * dialog that leads to onDelete. All writes go through queryHandler, so it must be created in
 * onCreate before any save or delete.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.content.AsyncQueryHandler;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.io.model.nre.NewCommonJourney;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dialog.DeleteDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.util.JourneyUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public class EditCommonJourneyDetailFragment extends AbsCommonJourneyDetailFragment implements DeleteDialogFragment.Callbacks {

    public LinearLayout mInputContainer;

    public AsyncQueryHandler queryHandler;

    @Override
    public boolean onBackPressed() {
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_common_journey);
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_common_journey);
    }

    public static EditCommonJourneyDetailFragment newInstance(NewCommonJourney originalCommonJourney) {
        EditCommonJourneyDetailFragment fragment = new EditCommonJourneyDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("original_common_journey", originalCommonJourney);
        fragment.setArguments(args);
        return fragment;
    }

    public final Callbacks callbacks = new Callbacks() {
        @Override
        public void onSave(NewCommonJourney journey) {
            // The edited journey's key is compared with the stored id. A different key means the
            // edit changed what identifies the row, so the edit is stored as an insert plus a
            // delete; the same key writes nothing.
            final String journeyId = JourneyUtils.journeyKey(journey);
            final boolean journeyAdded = !originalJourney.getId().equals(journeyId);
            if (journeyAdded) {
                Uri uri = JourneyContract.SavedJourneys.savedJourneysUri;
                // The insert uses token 1 and the delete inside onDelete uses token 0. onDelete
                // also pops the back stack, so this branch closes the screen too.
                queryHandlerOf(EditCommonJourneyDetailFragment.this).startInsert(1, null, uri, JourneyUtils.toContentValues(journey));
                EditCommonJourneyDetailFragment.this.onDelete();
            } else {
                topManagerOfFragment(EditCommonJourneyDetailFragment.this).popBackStack();
            }
        }

        @Override
        public void onError(int errorCode) {
            // 3 is a bad search status, 1 and 2 mean the journey could not be saved
            int message =
                errorCode == 3 ? R.string.nre_journey_plan_bad_search_status :
                errorCode == 1 || errorCode == 2 ?
                    R.string.cannot_save_journey_desc : R.string.nre_generic_error_message;
            // Any other code, such as 0 or 4, gets the generic message; the dialog title is the
            // same for every code.
            ErrorDialogFragment.newInstance(R.string.cannot_save_journey, message).show(topManagerOf(EditCommonJourneyDetailFragment.this), ErrorDialogFragment.TAG);
        }
    };

    @Override
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass overrides no completion callbacks, so inserts and deletes run without the
        // fragment reacting to their results.
        queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button is inflated with the container as parent but not attached, so it gets the
        // container's layout params. It is then added last, so it sits below the existing inputs.
        // The cast assumes the root of element_delete_button is a Button.
        View deleteButton = inflater.inflate(R.layout.element_delete_button, mInputContainer, false);
        ((Button) deleteButton).setText(R.string.delete);
        deleteButton.setOnClickListener(deleteClickListener);

        mInputContainer.addView(deleteButton);
    }

    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shown in the child fragment manager; this fragment implements
            // DeleteDialogFragment.Callbacks, whose onDelete removes the row.
            DeleteDialogFragment.newInstance(R.string.delete_this_common_journey, R.string.delete_this_common_journey_desc)
                    .show(getChildFragmentManager(), DeleteDialogFragment.TAG);
        }
    };

    @Override
    public void onDelete() {
        // Deletes by the original id, not by the edited journey's key.
        Uri uri = JourneyContract.SavedJourneys.uriForJourneyId(originalJourney.getId());
        queryHandler.startDelete(0, null, uri, null, null);
        getTopFragmentManager().popBackStack();
    }

    /**
     * These static accessors let the anonymous callbacks reach the fragment's manager and handler.
     * topManagerOf and topManagerOfFragment return the same manager.
     */
    public static FragmentManager topManagerOf(EditCommonJourneyDetailFragment t) {
        return t.getTopFragmentManager();
    }

    public static AsyncQueryHandler queryHandlerOf(EditCommonJourneyDetailFragment t) {
        return t.queryHandler;
    }

    public static FragmentManager topManagerOfFragment(EditCommonJourneyDetailFragment t) {
        return t.getTopFragmentManager();
    }
}
