/*
 * DisplayImage tags the view with its URL, clears it and starts a loadImage task. The task either
 * decodes the file in cacheDir or downloads the image into that file and decodes it. onPostExecute
 * then applies the bitmap only if the view's tag still equals the task's URL. Every task and
 * clearCache share the one folder that the constructor creates.
 */
package aria.android.beta;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads row images off the UI thread. Each image is kept in the external storage folder ariacache,
 * named by the decimal hashCode of its URL: the same cache productActivity and
 * WishlistStuffActivity read.
 */
public class ImageLoader {

	File cacheDir;

	public ImageLoader() {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "ariacache");
		// mkdirs also creates missing parent folders, and does nothing when the folder already
		// exists.
		cacheDir.mkdirs();
	}

	/**
	 * The tag marks the URL a recycled row view now shows, so a late image for its old row is
	 * dropped.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		imageView.setTag(url);
		// Clearing first stops a recycled row from showing its previous row's image while the new
		// one loads.
		imageView.setImageDrawable(null);
		new loadImage(url, imageView).execute();
	}

	//deletes every cached image
	public void clearCache() {
		File[] files = cacheDir.listFiles();
		// listFiles gives null when the folder is missing or can't be read; there is then nothing
		// to delete.
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

	private class loadImage extends AsyncTask<String, Void, Bitmap> {
		String url;
		ImageView imageView;

		loadImage(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			// The name is String.valueOf of the hash, so it may start with a minus sign, as in
			// -123; equal URLs always give the same file.
			File f = new File(cacheDir, String.valueOf(url.hashCode()));
			// a missing or empty file holds no image
			Bitmap b = f.length() > 0 ? BitmapFactory.decodeFile(f.getPath()) : null;
			if (b != null)
				return b;
			// not cached, or the cached file does not decode: fetch it again
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) > 0)
					os.write(buffer, 0, len);
				os.close();
				is.close();
				// Decoding from the file just written means the image shown and the cached copy
				// come from the same bytes.
				return BitmapFactory.decodeFile(f.getPath());
			} catch (Exception ex) {
				ex.printStackTrace();
				// A null result leaves the view empty, since DisplayImage already cleared it.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The tag is an Object; equals is false when the row was bound to another URL while
			// this task ran.
			if (url.equals(imageView.getTag()))
				imageView.setImageBitmap(bitmap);
		}
	}
}
