/*
 * Lets the user pick an image, preview it as a wallpaper, optionally blur it, and save it.
 * onCreate reads a stored Base64 image through FileUtils.readFromFile with flag false and shows
 * it, reapplying blur when the "is_blur" preference is set; with nothing stored it shows a default
 * drawable and opens the picker. A picked image goes through ImageLoadTask, which decodes,
 * orients, scales and re-encodes it into imageBase64 before showing it. Saving stores imageBase64
 * under flag false and, in SaveWallpaperTask, the bitmap then shown in wallpaperView under flag
 * true, then starts the update services. blurApplied tracks the blur overlay and is mirrored into
 * "is_blur".
 */
package com.privedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendevel.controlcenter.R;
import com.privedex.database.AppPreferencesUtils;
import com.privedex.database.FileUtils;
import com.privedex.dialog.SaveWallpaperDialog;
import com.privedex.util.AppUtils;
import com.privedex.util.ToastUtils;

import jp.wasabeef.blurry.Blurry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundActivity extends Activity {
	private RelativeLayout loadingContainer;
	/**
	 * Base64 JPEG of the current image. It is loaded in onCreate and replaced by ImageLoadTask,
	 * and saveWallpaper and onActivityResult test it for empty.
	 */
	private String imageBase64;
	private Bitmap bitmap;
	ImageView wallpaperView;
	private int pickImageRequestCode = 1;
	/**
	 * Whether the blur overlay is on the wallpaper container. The blur button toggles it, a new
	 * pick clears it, and saveWallpaper reads it to decide whether to blur the saved copy.
	 */
	private boolean blurApplied;
	private boolean blurSaved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backgound);
		blurSaved = AppPreferencesUtils.getInstance(this).getBoolean("is_blur", false);
		loadingContainer = findViewById(R.id.loading_container);
		ProgressBar progressBar = findViewById(R.id.avi_loading);
		// Tints the indeterminate spinner white.
		progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		wallpaperView = findViewById(R.id.iv_wallpaper);
		imageBase64 = FileUtils.readFromFile(this, false);
		Log.e("BACKGROUND", "Image get: " + imageBase64);
		if (imageBase64 != "") {
			bitmap = decodeBitmap(imageBase64);
			wallpaperView.setImageBitmap(bitmap);
			if (blurSaved == true) {
				// Posted so the blur runs once the view is attached and laid out, giving Blurry a
				// sized view to capture.
				wallpaperView.post(new Runnable() {

					@Override
					public void run() {
						Blurry.with(BackgroundActivity.this)
								.radius(20).sampling(7).async().animate(200).onto(findViewById(R.id.iv_wallpaper_container));
						blurApplied = true;
					}
				});
			}
		} else {
			wallpaperView.setImageResource(R.drawable.wallpaper);
			// With nothing stored the picker opens at once. Cancelling it then finishes the
			// activity in onActivityResult.
			pickImage();
		}
		Log.d("BACKGROUND", "new " + blurSaved);
		View btSelect = findViewById(R.id.bt_select_container);
		btSelect.setOnClickListener(clickListener);
		View btBlur = findViewById(R.id.bt_blur_container);
		btBlur.setOnClickListener(clickListener);
		View btSave = findViewById(R.id.bt_save_container);
		btSave.setOnClickListener(clickListener);
	}

	public void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// The chosen image comes back in onActivityResult under pickImageRequestCode.
		startActivityForResult(intent, pickImageRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == pickImageRequestCode) {
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				// The old overlay is removed before loading, so the new image does not appear
				// under a stale blur. ImageLoadTask also resets "is_blur".
				Blurry.delete(findViewById(R.id.iv_wallpaper_container));
				blurApplied = false;
				new ImageLoadTask().execute(data);
			} else {
				// A cancelled pick closes the screen only when no image is loaded. Otherwise the
				// current image stays.
				if (imageBase64 == "") {
					finish();
				}
			}
		}
	}

	/**
	 * JPEG at quality 100, then Base64 with DEFAULT flags; decodeBitmap reverses it.
	 * BitmapFactory.decodeByteArray returns null for bytes it cannot decode.
	 */
	public static String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap decodeBitmap(String encodedString) {
		byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// finish runs right after saveWallpaper returns, while SaveWallpaperTask is still
				// queued 200 ms later.
				case R.id.bt_save_container:
					saveWallpaper();
					finish();
					break;
				case R.id.bt_blur_container:
					if (blurApplied) {
						Blurry.delete(findViewById(R.id.iv_wallpaper_container));
						blurApplied = false;
					} else {
						long t = System.currentTimeMillis();
						Blurry.with(BackgroundActivity.this)
								.radius(20).sampling(7).async().animate(200).onto(findViewById(R.id.iv_wallpaper_container));
						// Because the blur is async, the logged time covers only starting it, not
						// the blur itself.
						Log.d("BACKGROUND", "TIME " + String.valueOf(System.currentTimeMillis() - t) + "ms");
						blurApplied = true;
					}
					// The new state is persisted so reopening the screen restores or skips the
					// blur in onCreate.
					AppPreferencesUtils.getInstance(BackgroundActivity.this).setBoolean("is_blur", blurApplied);
					break;
				case R.id.bt_select_container:
					pickImage();
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// super is not called, so Back shows the save dialog instead of closing the activity.
		new SaveWallpaperDialog(this);
	}

	public void saveWallpaper() {
		loadingContainer.setVisibility(View.VISIBLE);
		// Marks the chosen wallpaper type as 2 in preferences and has the service re-read it.
		AppPreferencesUtils.getInstance(this).setInt("wallpaper_type", 2);
		AppUtils.startServiceUpdateWallpaperType(this);
		// Stores the unblurred image under flag false, the same slot onCreate reads back.
		FileUtils.writeToFile(this, imageBase64, false);
		if (!imageBase64.equals("")) {
			Bitmap bitmap = decodeBitmap(imageBase64);
			// With blur on, a blurred copy of the decoded image replaces the bitmap in
			// wallpaperView. SaveWallpaperTask later reads that view, so the blurred version is
			// what goes under flag true.
			if (blurApplied) {
				Blurry.with(this)
						.radius(20).sampling(7).from(bitmap)
						.into(wallpaperView);
			}
			// The task runs 200 ms later on the main looper and reads whatever bitmap
			// wallpaperView holds at that moment.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new SaveWallpaperTask().execute();
				}
			}, 200);
		}
		loadingContainer.setVisibility(View.GONE);
	}

	// Applies the EXIF orientation of the picked image to the decoded bitmap.
	public Bitmap fixOrientation(Bitmap bitmap, Uri uri) throws IOException {
		// Tries the document id lookup first and falls back to a direct content query; with no
		// path found (none, or a row whose path is null) the bitmap is returned unrotated.
		String imagePath = resolveImagePath(uri);
		if (imagePath == null || imagePath == "") {
			imagePath = queryDataPath(uri);
		}

		if (imagePath == null || imagePath == "") {
			return bitmap;
		}

		Log.d("BACKGROUND", "URI PATH " + uri.getPath() + " " + imagePath);
		ExifInterface exif = null;
		try {
			File file = new File(imagePath);
			exif = new ExifInterface(file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file (no storage access) leaves the bitmap unrotated, as with no path.
			return bitmap;
		}
		// Defaults to normal orientation when the tag is missing.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		// Example: ORIENTATION_ROTATE_90 on a 4000x3000 bitmap returns a 3000x4000 one. Transpose
		// and transverse fall to default and come back unchanged.
		switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				return bitmap;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				return flipBitmap(bitmap, true, false);
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				return flipBitmap(bitmap, false, true);
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateBitmap(bitmap, 90);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateBitmap(bitmap, 180);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotateBitmap(bitmap, 270);
			default:
				return bitmap;
		}
	}

	/**
	 * Takes the document id, for example "image:42", keeps the part after the colon, and looks up
	 * the DATA column of that _ID in external MediaStore images. Any exception returns "". That
	 * covers a non-document URI, an id without a colon, or a null cursor. No matching row also
	 * leaves "".
	 */
	private String resolveImagePath(Uri uri) {
		String result = "";
		try {
			String wholeID = DocumentsContract.getDocumentId(uri);

			String id = wholeID.split(":")[1];

			String[] column = { MediaStore.Images.Media.DATA };

			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					column, sel, new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);

			if (cursor.moveToFirst()) {
				result = cursor.getString(columnIndex);
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		return result;
	}

	/**
	 * Queries the content URI itself. A null cursor falls back to the URI's path; otherwise it
	 * reads DATA from the first row. A missing column or empty result throws inside the try and
	 * yields "". try-with-resources closes the cursor.
	 */
	private String queryDataPath(Uri contentUri) {
		String path = "";
		try (Cursor cursor = getContentResolver().query(contentUri, null, null, null, null)) {
			if (cursor == null) {
				path = contentUri.getPath();
			} else {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				path = cursor.getString(columnIndex);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		return path;
	}

	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With filtering on, createBitmap places the rotated content in new bounds. The 90 and 270
		// cases swap width and height.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	public static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
		Matrix matrix = new Matrix();
		// A scale of -1 mirrors along that axis, and 1 leaves the axis as is.
		matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Runs decoding and resizing off the main thread. The loading overlay is shown for the
	 * duration and hidden in onPostExecute.
	 */
	class ImageLoadTask extends AsyncTask<Intent, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Intent... params) {

			Bitmap bitmap = null;
			try {
				try (InputStream in = getContentResolver().openInputStream(params[0].getData())) {
					bitmap = BitmapFactory.decodeStream(in);
				}
				// If the stream cannot be decoded, bitmap is null. The following calls then throw
				// into the catch blocks, and the task returns null.
				bitmap = fixOrientation(bitmap, params[0].getData());
				int bitmapHeight = bitmap.getHeight();
				int bitmapWidth = bitmap.getWidth();
				// Scale down to a height of at most 1920 pixels, keeping the aspect ratio.
				if (bitmapHeight > 1920) {
					// Example: 3000x4000 becomes 1440x1920, since 1920*3000/4000 = 1440 with
					// integer division. Width is not limited, so 8000x1000 passes unscaled.
					bitmapWidth = 1920 * bitmapWidth / bitmapHeight;
					bitmapHeight = 1920;
					bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On failure imageBase64 keeps the previous image.
			if (bitmap != null) {
				imageBase64 = encodeBitmap(bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			loadingContainer.setVisibility(View.GONE);
			if (result != null) {
				wallpaperView.setImageBitmap(result);
				wallpaperView.refreshDrawableState();
			}
			// Reset whether or not loading succeeded, matching blurApplied having been cleared
			// before the task started.
			AppPreferencesUtils.getInstance(BackgroundActivity.this).setBoolean("is_blur", false);
		}
	}

	class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the background thread. It encodes the displayed bitmap, stores it under flag
			// true, then asks the service to refresh the wallpaper.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) wallpaperView.getDrawable();
			Bitmap bitmap = bitmapDrawable.getBitmap();
			FileUtils.writeToFile(BackgroundActivity.this, encodeBitmap(bitmap), true);
			AppUtils.startServiceUpdateWallpaper(BackgroundActivity.this);
			Log.d("BACKGROUND", "save " + blurApplied);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			ToastUtils.showToast(BackgroundActivity.this, getString(R.string.str_saved), Toast.LENGTH_SHORT);
		}
	}
}
