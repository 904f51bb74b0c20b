package com.fentarix.rail.android.ui.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.util.CameraUtils;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.QLog;
import com.squareup.picasso.Picasso;
import com.thameslinkgreatnorthern.ontrack.R;

import java.io.File;
import java.io.IOException;

/**
 * Child fragment that captures or shows a ticket photo and reports its URI to the parent
 * DelayRepayFragment.
 */
public class DelayRepayPhotoFragment extends BaseFragment {

    public final Picasso picasso;

    public LinearLayout mPhotoLayout;
    public ImageView mImageView;

    public File photoFile;
    public Uri photoUri;

    /**
     * The media scanner calls back on its own thread; its result is posted through uiRunner and
     * runs on the main thread while this fragment is resumed.
     */
    public final UiRunnableController uiRunner = new UiRunnableController(this);

    /**
     * Picasso is bound to the application context, so it can be set up before the fragment is
     * attached.
     */
    public DelayRepayPhotoFragment() {
        picasso = Picasso.with(GAGApplication.getInstance());
    }

    public static final DelayRepayPhotoFragment newInstance(Uri uri) {
        final DelayRepayPhotoFragment fragment = new DelayRepayPhotoFragment();
        final Bundle args = new Bundle(1);
        args.putParcelable("extra_image_uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state the argument URI is used; with saved state the saved URI replaces
        // it, even when that is null.
        photoUri = getArguments().getParcelable("extra_image_uri");
        if (savedInstanceState == null) {
            return;
        }
        photoUri = savedInstanceState.getParcelable("extra_image_uri");

        // The saved path recovers a camera capture still running or whose scan had not returned a
        // media URI before the fragment was destroyed; its file URI is shown only when no URI was
        // saved.
        // try from path
        final String path = savedInstanceState.getString("extra_image_path");
        if (path != null) {
            File file = new File(path);
            if (photoUri == null) {
                photoUri = Uri.fromFile(file);
            }
            photoFile = file;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delay_photo_picker, container, false);
    }

    public void onClickPhotoPicker(View view) {
        // The capture writes into this file, and photoFile is set to it before the camera starts.
        final File file = createTempImageFile();
        if (file == null) {
            Toast.makeText(getActivity(), "Failed to start camera", Toast.LENGTH_SHORT).show();
            return;
        }

        final Intent intent = IntentUtils.createCameraIntent(file);

        if (!IntentUtils.canHandleIntent(getActivity(), intent)) {
            Toast.makeText(getActivity(), "Failed to start camera", Toast.LENGTH_SHORT).show();
            return;
        }

        // the camera is started from the parent fragment
        getParentFragment().startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is a picked image with its URI in the intent data; 101 is a camera capture
        // written to photoFile.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri selectedUri = data.getData();
                if (selectedUri == null) {
                    return;
                }
                showPhoto(selectedUri);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile != null) {
                    // The file URI is shown at once; the scan listener later replaces it with the
                    // media URI.
                    showPhoto(Uri.fromFile(photoFile));
                    // scan the new file; the listener receives its media URI
                    CameraUtils.scanFile(getActivity(), photoFile.getPath(), new ScanListener());
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // now it is attached to an activity, show picture
        showPhoto(photoUri);
    }

    @Override
    public void onPause() {
        uiRunner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiRunner.resume();
    }

    /** Create temp files to use as output for camera capture. */
    public final File createTempImageFile() {
        File file = null;
        try {
            file = CameraUtils.createImageFile();
            photoFile = file.getAbsoluteFile();
        } catch (IOException e) {
            // file couldn't be created
            QLog.debug("Failed to create temp image file", e);
        }
        return file;
    }

    /**
     * Both branches need mImageView bound; a non-null uri also requires the parent to be a
     * DelayRepayFragment.
     */
    public final void showPhoto(Uri uri) {
        photoUri = uri;
        if (uri != null) {
            // call parent fragment's callback
            ((DelayRepayFragment) getParentFragment()).attachPhoto(photoUri);
            picasso.load(photoUri).
                    placeholder(R.drawable.ic_action_camera).
                    resizeDimen(R.dimen.delay_repay_photo_size, R.dimen.delay_repay_photo_size).
                    centerCrop().
                    into(mImageView);
        } else {
            picasso.load(R.drawable.ic_action_camera).into(mImageView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the camera path is needed to scan the temp file
        if (photoFile != null) {
            // Saved so a capture still in progress can be restored from the path after recreation.
            outState.putString("extra_image_path", photoFile.getAbsolutePath());
        }
        if (photoUri != null) {
            outState.putParcelable("extra_image_uri", photoUri);
        }
    }

    public class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

        private ScanListener() {
        }

        @Override
        public void onScanCompleted(String path, final Uri uri) {
            // A null URI means the scan failed, so the file URI stays in use and photoFile is
            // kept.
            if (uri != null) {
                uiRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // once media scanner is done propagate URI
                        photoUri = uri;

                        showPhoto(photoUri);

                        // reset file
                        photoFile = null;
                    }
                });
            }
        }
    }
}
