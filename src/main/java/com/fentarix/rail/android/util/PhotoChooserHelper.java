/*
 * Answers a web view's file-input request with a photo from the camera or the gallery.
 * chooseSingleFile or chooseMultipleFiles stores the matching WebView callback. showChooserDialog
 * then keeps the fragment and starts the camera intent under request code 7 or the gallery intent
 * under 8. handleActivityResult turns the returned data, or the camera file path saved by
 * createImageFile, into a Uri, and sendResult passes it to whichever callbacks are set. Cancelling
 * the dialog or a non-OK result still answers the callbacks, with an empty Uri.
 */
package com.fentarix.rail.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;

import java.io.File;
import java.io.IOException;

/**
 * Helper class for handling image selection from camera and from the gallery within a file input
 * element inside a web view.
 */
public class PhotoChooserHelper {
	/**
	 * These are set by the choose methods, and sendResult calls each one that is non-null.
	 */
	public ValueCallback<Uri> uriCallback;
	public ValueCallback<Uri[]> uriArrayCallback;

	public String cameraImagePath;

	public OtrlWebViewFragment fragment;

	/**
	 * Needs the fragment to be set, which showChooserDialog does. If no camera app resolves or the
	 * temp file cannot be created, the intent goes out without EXTRA_OUTPUT. The authority is the
	 * package name plus .fileprovider and must match a FileProvider declared for the app.
	 */
	public final Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (cameraIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			if (photoFile != null) {
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(fragment.getContext(),
								fragment.getContext().getPackageName() + ".fileprovider",
								photoFile));
			}
		}

		return cameraIntent;
	}

	public final Intent createGalleryIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		return intent;
	}

	public final File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = Long.toString(System.currentTimeMillis());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = fragment.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// createTempFile adds a unique number between the prefix and .jpg, so two shots in the
		// same millisecond still get separate files.
		File image = File.createTempFile(imageFileName, ".jpg", storageDir);

		// Keep the file path for using again
		cameraImagePath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Queries the MediaStore DATA column for the URI and returns the first row's value, or null
	 * when the query yields no cursor. loadInBackground runs the query on the calling thread.
	 */
	public String getRealPathFromUri(Uri uri) {
		String filePath = null;
		String[] fileColumn = {MediaStore.Images.Media.DATA};
		CursorLoader loader = new CursorLoader(fragment.getActivity(), uri, fileColumn, null, null, null);
		Cursor cursor = loader.loadInBackground();

		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(columnIndex);
		}
		return filePath;
	}

	public String getCameraImagePath() {
		return cameraImagePath;
	}

	// Request code 7 comes from the camera, 8 from the gallery
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Uri result = null;
		String realPath = null;

		if (resultCode == Activity.RESULT_OK) {
			// When the result has no data string, the path saved by createImageFile is used
			// instead, because that is where a camera given EXTRA_OUTPUT writes its image.
			if (data != null && !TextUtils.isEmpty(data.getDataString())) {
				realPath = data.getDataString();
			} else {
				realPath = cameraImagePath;
			}

			if (realPath != null) {
				// The camera path is a plain file path, so it becomes a file Uri, while a gallery
				// result is already a URI string.
				if (requestCode == 7) {
					result = Uri.fromFile(new File(realPath));
				} else if (requestCode == 8) {
					// On older platforms resolve content URIs to a file path
					Uri realUri = Uri.parse(realPath);
					if (realUri.getScheme().equals("content") && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						String path = getRealPathFromUri(realUri);
						if (!TextUtils.isEmpty(path)) {
							realPath = path;
						}
					}
					result = Uri.parse(realPath);
				}
			}
		}

		sendResult(result);
	}

	/**
	 * Turns null into an empty Uri so that each set callback always gets an answer. The array
	 * callback receives it as a one-element array.
	 */
	public final void sendResult(Uri result) {
		// To be sure we have some value
		if (result == null) {
			result = Uri.parse("");
		}

		if (uriCallback != null) {
			uriCallback.onReceiveValue(result);
		}

		if (uriArrayCallback != null) {
			uriArrayCallback.onReceiveValue(new Uri[]{result});
		}
	}

	public void chooseSingleFile(OtrlWebViewFragment fragment, ValueCallback<Uri> uriCallback) {
		this.uriCallback = uriCallback;
		showChooserDialog(fragment);
	}

	public void chooseMultipleFiles(OtrlWebViewFragment fragment, ValueCallback<Uri[]> uriArrayCallback) {
		this.uriArrayCallback = uriArrayCallback;
		showChooserDialog(fragment);
	}

	public void setCameraImagePath(String value) {
		cameraImagePath = value;
	}

	public final void showChooserDialog(final OtrlWebViewFragment fragment) {
		this.fragment = fragment;
		final CharSequence[] items = {"Camera", "Gallery"};
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle("Upload photo");
		// Item 0 is Camera and item 1 is Gallery, matching the order of items.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						fragment.startActivityForResult(createCameraIntent(), 7);
						break;
					case 1:
						fragment.startActivityForResult(createGalleryIntent(), 8);
						break;
				}
				dialog.dismiss();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				sendResult(null);
			}
		});

		builder.show();
	}
}
