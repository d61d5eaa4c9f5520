package com.quavorio.hkremote.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.talbeza.android.nflc.nflcDms;
import com.talbeza.android.nflc.nflcDmsAuthClient;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Static file helpers plus process-wide holders for the DMS object and its auth list.
 */
public class DmsUtil {

	static nflcDmsAuthClient[] mAuthList;
	static nflcDms mDms;

	/**
	 * Move files from resources to sd card.
	 * 
	 * @param context
	 *            pass the Activity Context.
	 * @param resourceId
	 *            integer used to get resource from respective Id.
	 * @param dmsPath
	 *            target path of sd card.
	 * @param fileName
	 *            target file name.
	 */
	public static String moveFile(Context context, Integer resourceId,
			final String dmsPath, String fileName) {
		try {
			StringBuffer inputBuffer = readFromResource(context, resourceId);
			if (inputBuffer == null) {
				return null;
			}
			String result = writeToStorage(context, inputBuffer, dmsPath,
					fileName);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Move image files from resources to sd card.
	 * 
	 * @param context
	 *            pass the Activity Context.
	 * @param resourceId
	 *            integer used to get image resource from resource directory
	 *            based on resource id.
	 * @param dmsPath
	 *            target path of sd card.
	 * @param fileName
	 *            target file name.
	 * @param compressFormat
	 *            Type of Bitmap.
	 */
	public static String moveImageFile(Context context, Integer resourceId,
			final String dmsPath, String fileName,
			Bitmap.CompressFormat compressFormat) {
		try {
			Bitmap bitmap = readImageResource(context, resourceId);
			if (bitmap == null) {
				return null;
			}
			String result = writeImageToStorage(context, bitmap, dmsPath,
					fileName, compressFormat);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copy file data into sd card.
	 * 
	 * @param context
	 *            pass the Activity Context.
	 * @param inputStringBuffer
	 *            StringBuffer used to have Content to write in sd card
	 * @param dmsPath
	 *            target path of sd card.
	 * @param fileName
	 *            target file name.
	 */
	public static String writeToStorage(Context context,
			StringBuffer inputStringBuffer, String dmsPath, String fileName)
			throws Exception {
		// A failed mkdirs shows up as an IOException from createNewFile, which returns null.
		File d = new File(dmsPath);
		if (!d.exists()) {
			d.mkdirs();
		}

		File f = new File(d + "/" + fileName);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			// An existing file is truncated and overwritten.
			fOut = new FileOutputStream(f);
			// Written in the platform default charset.
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(inputStringBuffer);
			String dirFullPath = d.getAbsolutePath();
			myOutWriter.close();
			fOut.close();
			return dirFullPath;
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(fOut);
			return null;
		}

	}

	/**
	 * Copy the Bitmap file into sd card.
	 * 
	 * @param context
	 *            pass the Activity Context.
	 * @param bitmap
	 *            contains bitmap data to write in sd card.
	 * @param dmsPath
	 *            target path of sd card.
	 * @param fileName
	 *            target file name.
	 * @param compressFormat
	 *            set format of bitmap image.
	 */
	public static String writeImageToStorage(Context context, Bitmap bitmap,
			String dmsPath, String fileName,
			Bitmap.CompressFormat compressFormat) throws Exception {
		File d = new File(dmsPath);
		if (!d.exists()) {
			d.mkdirs();
		}

		File f = new File(d + "/" + fileName);

		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
			// PNG ignores the quality value; JPEG is written at 100.
			bitmap.compress(compressFormat, 100, fOut);
			fOut.flush();
			fOut.close();
			// The bitmap is recycled after a successful write, so the caller must not use it
			// again.
			bitmap.recycle();
			return d.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(fOut);
			return null;
		}
	}

	/**
	 * get Bitmap from resource id.
	 */
	public static Bitmap readImageResource(Context context, int resourceID)
			throws Exception {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		InputStream inputStream = context.getResources().openRawResource(
				resourceID);
		// decodeStream returns null for undecodable data, and moveImageFile then returns null.
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
		closeQuietly(inputStream);
		return bitmap;
	}

	/**
	 * get input from resource id.
	 * 
	 * @param context
	 *            pass the Activity Context.
	 * @param resourceID
	 *            integer used to get resource from respective Id
	 */
	public static StringBuffer readFromResource(Context context, int resourceID)
			throws Exception {
		StringBuffer data = new StringBuffer();

		try {
			InputStream inputStream = context.getResources().openRawResource(
					resourceID);
			InputStreamReader inputreader = new InputStreamReader(inputStream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line;

			// readLine strips line endings, so every line, the last included, is rewritten with
			// "\n".
			while ((line = buffreader.readLine()) != null) {
				data.append(line);
				data.append("\n");
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

	/**
	 * Creating the Local Directory of DMS Server
	 * 
	 * @param rootPath
	 *            this contains the root path of sd card.
	 * @param name
	 *            this contains the name of directory which needs to be create
	 */
	public static String createDirectory(String rootPath, String name) {
		// Returns the absolute path if the path exists or mkdirs succeeds, otherwise null.
		String returnPath = null;
		File dms = new File(rootPath + "/" + name);
		Log.i("createDirectory", "===================== path = " + rootPath);
		if (dms.exists())
			returnPath = dms.getAbsolutePath();
		else {
			if (dms.mkdirs()) {
				returnPath = dms.getAbsolutePath();

			} else {
				returnPath = null;
			}
		}

		return returnPath;
	}

	/**
	 * To use the sdcard path
	 */
	public static String getSdCardPath() {
		File sdcard = Environment.getExternalStorageDirectory();
		return sdcard.getAbsolutePath();
	}

	public static boolean isExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public static void setAuthList(nflcDmsAuthClient[] mAuthList) {
		DmsUtil.mAuthList = mAuthList;
	}

	public static nflcDmsAuthClient[] getAuthList() {
		return mAuthList;
	}

	public static void setDmsObject(nflcDms dms) {
		mDms = dms;
	}

	public static nflcDms getDmsObject() {
		return mDms;
	}

	/**
	 * EXTERNAL returns null if the directory cannot be created. INTERNAL returns the path even if
	 * mkdir fails. Any other type returns null.
	 */
	public static String getDmsConfigRootDir(int storageType, Context context) {
		String folderPath = null;
		switch (storageType) {

		case DmsConstants.EXTERNAL:
			folderPath = createDirectory(getSdCardPath(),
					DmsConstants.DMS_DIRECTORY_NAME);
			break;
		case DmsConstants.INTERNAL:
			File folder = new File(context.getFilesDir() + "/"
					+ DmsConstants.DMS_DIRECTORY_NAME);
			if (!folder.exists()) {
				folder.mkdir();
			}
			folderPath = folder.getAbsolutePath();
			break;
		default:
			break;

		}
		return folderPath;
	}

	/**
	 * Returns null on any parser or I/O failure. The stream is not closed here; the caller owns
	 * it.
	 */
	public static String readValueFromXML(String elementName, InputStream is) {
		String value = null;

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			// Do not resolve external entities; ignored where the parser lacks the features
			try {
				parser.getXMLReader().setFeature(
						"http://xml.org/sax/features/external-general-entities", false);
				parser.getXMLReader().setFeature(
						"http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			AccessConfHandler handler = new AccessConfHandler();
			handler.setNodeName(elementName);
			parser.parse(is, handler);
			value = handler.getNodeValue();
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Children are removed first because File.delete does not remove a non-empty directory.
	 */
	public static void deleteRecursive(String filePath) {

		File fileOrDirectory = new File(filePath);

		Log.e("FN", "to delete path=" + filePath);
		if (fileOrDirectory.exists() && fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child.getAbsolutePath());

		fileOrDirectory.delete();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

}
