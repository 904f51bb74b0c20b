/*
 * Switches one area between three states: a progress indicator with a caption, a plain message, or
 * nothing. The constructor inflates the layout and caches its three child views. After that,
 * hideStatus, showProgress and showMessage each set both visibilities, so these methods never
 * leave the progress layout and the message shown together.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thameslinkgreatnorthern.ontrack.R;

public class ProgressStatusView extends LinearLayout {

    public View progressLayout;
    public TextView progressMessage;
    public TextView message;

    public ProgressStatusView(Context context) {
        this(context, null);
    }

    public ProgressStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setView(context);
    }

    private void setView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_progress_status, this, true);

        progressLayout = findViewById(R.id.view_progress_status_progress_layout);
        progressMessage = findViewById(R.id.view_progress_status_progress_message);
        message = findViewById(R.id.view_progress_status_message);
    }

    public void hideStatus() {
        progressLayout.setVisibility(GONE);
        message.setVisibility(GONE);
    }

    public void showLoading() {
        showProgress(null);
    }

    /**
     * A null message falls back to the loading string resource, which is how showLoading gets its
     * default caption.
     */
    public void showProgress(String message) {
        if (message != null) {
            progressMessage.setText(message);
        } else {
            progressMessage.setText(getContext().getString(R.string.loading));
        }
        progressLayout.setVisibility(VISIBLE);
        this.message.setVisibility(GONE);
    }

    public void showMessage(String message) {
        // The field is reached through this because the parameter shares its name.
        this.message.setText(message);
        progressLayout.setVisibility(GONE);
        this.message.setVisibility(VISIBLE);
    }
}
