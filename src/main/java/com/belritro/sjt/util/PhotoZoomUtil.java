package com.belritro.sjt.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves a picked image Uri (document, content or file) to a file path.
 */
public class PhotoZoomUtil {

	/**
	 * Returns the file path behind the Uri. When none can be found it falls back to the Uri's
	 * path, then to the Uri text, so the result is never null.
	 */
	public static String getPath(Context context, Uri uri) {
		String path = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// docId looks like "primary:DCIM/a.jpg".
				String[] split = docId.split(":", 2);
				if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
					path = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					path = docId.substring(4);
				} else {
					try {
						Uri contentUri = ContentUris.withAppendedId(
								Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
						path = getDataColumn(context, contentUri, null, null);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// docId looks like "image:42".
				String[] split = docId.split(":", 2);
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length == 2) {
					path = getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
							new String[] { split[1] });
				}
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			path = getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			path = uri.getPath();
		}

		if (path == null) {
			path = uri.getPath();
		}
		if (path == null) {
			path = uri.toString();
		}
		return path;
	}

	/**
	 * Reads the _data column of the first matching row, or returns null.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String[] projection = { MediaStore.MediaColumns.DATA };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// A provider may refuse the query or lack the column.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
