/*
 * Downloads a firmware file from the static URL_BIN to the root of external storage on a
 * background thread, and reports progress, completion or an error to a DownloadListener.
 * startDownload first reads the content length over one connection, then opens a second
 * connection, recreates the target file named after the URL's last path segment, and copies the
 * data in 5 KB chunks. URL_BIN and FILE_BIN are static and shared by every instance, so URL_BIN
 * must be set before startDownload or deleteBinFile. After closeDownload drops the listener, all
 * later callbacks are silently skipped.
 */
package com.quavorio.hkremote.device.net.http;

import android.os.Environment;

import com.quavorio.hkremote.config.HarmanLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {
	private static final String TAG = "DownloadUtil";
	
	/** 下载回调接口 */
	private DownloadListener mListener;
	
	/** 固件名字 */
	public static String FILE_BIN = "HK_SB26.HUI";
	
	/** 下载固件的url */
	public static String URL_BIN = "";
	
    /**
     * These are fields rather than locals so that closeDownload can close them from outside the
     * worker thread.
     */
    private InputStream input;
    private FileOutputStream output;
    public static final String SD_ROOT_PATH =  Environment.getExternalStorageDirectory()+"/";
    
    /**
     * The listener may be null; each callback helper checks for null before calling it.
     */
    public DownloadUtil(DownloadListener listener) {
		mListener = listener;
	}
	
    public void closeDownload() {
		try {
			if (input != null) {
				input.close();
				input = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	if (mListener != null) {
    		mListener = null;
    	}
    }
    
    public void startDownload() {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				// The length comes from a separate connection that is disconnected before the data
				// is fetched.
				int length = getStreamLengthByURL();
				HarmanLog.e(TAG, "---------> startDownload length:" + length);
				// Only a length of exactly zero stops the download here; an empty URL_BIN or an
				// IOException in the length probe both produce 0.
				if (length == 0) {
					HarmanLog.e(TAG, "---------> startDownload error length == 0:");
					onDownloadError();
					return;
				}
				try {
					HarmanLog.e(TAG, "---------> startDownload try start:");
					input = getInputStreamByURL(URL_BIN);
					HarmanLog.e(TAG, "---------> startDownload input:" + (input == null));
		            if (input != null) {
		                File file = createBinFile();
		                HarmanLog.e(TAG, "---------> startDownload create bin end:");
		                /* 创建文件输出流，存储到SD卡 */
		                output = getOutput(file);
		                HarmanLog.e(TAG, "---------> startDownload output:" + (output == null));
		                /* “1024 * 5”是缓冲大小，每次从输入流中读取5KB的数据，然后写到缓冲数组 */
		                byte[] buffer = new byte[1024 * 5];
		                int j;
		                int totalsize = 0;
		                HarmanLog.e(TAG, "filesize j---------->" + length);
		                // read can return fewer than 5120 bytes. For example, a 12000-byte file
		                // read as 5120, 5120 and 1760 bytes reports 5120, 10240 and 12000 against
		                // length.
		                while ((j = input.read(buffer)) != -1) {
		                	HarmanLog.e(TAG, "totalsize j---------->" + j);
		                	output.write(buffer, 0,
		                            j);
		                	/* 刷新以确保所有的缓冲区中的数据写入到文件 */
		                	output.flush();
		                	totalsize += j;
		                	HarmanLog.e(TAG, "totalsize---------->" + totalsize);
		                	downloadProgress(length,totalsize);
		                } 
		                // Both streams are closed before the listener hears of completion, so the
		                // file on disk is whole by then.
		                input.close();
		                output.close();
		                onDownloadCompleted();

		            } else {
		            	HarmanLog.e(TAG, "---------> startDownload error 1:");
		            	onDownloadError();
		            }
		        } catch (Exception e) {
		        	HarmanLog.e(TAG, "---------> startDownload error 2:");
		        	onDownloadError();
		        }
			}
		}).start();
    }
    
    private void downloadProgress(int total,int current){
        if(mListener != null){
            mListener.onDownloadProgress(total,current);
        }
    }
    
    private void onDownloadCompleted(){
        if(mListener != null){
            mListener.onDownloadCompleted();
        }
    }
    
    private void onDownloadError(){
        if(mListener != null){
            // Every error reaches the listener with id 0 and an empty message, so callers cannot
            // tell causes apart.
            mListener.onDownloadError(0,"");
        }
    }
    /**
     * getFileName is called for its side effect of updating FILE_BIN. Any existing file is deleted
     * first so bytes from an earlier download cannot remain.
     */
    private static File createBinFile() throws IOException {
		File file;
		getFileName();
		file = new File(SD_ROOT_PATH, FILE_BIN);
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		HarmanLog.e(TAG, "创建更新的固件文件");
		return file;
	}
    
    /** 删除创建的bin文件 */
	public static void deleteBinFile() {
		try {
			getFileName();
			File file = new File(SD_ROOT_PATH, FILE_BIN);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String getFileName() {
		if ("".equals(URL_BIN)) {
			return "";
		}
		FILE_BIN = URL_BIN.substring(URL_BIN.lastIndexOf("/") + 1).trim();
		return FILE_BIN;
	}
	
	private static FileOutputStream getOutput(File file) throws IOException {
		HarmanLog.e("", "创建文件输出流");
		return new FileOutputStream(file);
	}
	
	private static InputStream getInputStreamByURL(String url)
			throws MalformedURLException, IOException {
		URLConnection conn;
		conn = new URL(url).openConnection();
		// Both the connect and read timeouts are 15 seconds. A stalled read throws, which
		// startDownload reports as an error.
		conn.setConnectTimeout(1000 * 15);
		conn.setReadTimeout(1000 * 15);
		InputStream inputStream = conn.getInputStream();
		return inputStream;
	}

	private static int getStreamLengthByURL() {
		URLConnection conn;
		int file_size;
		if ("".equals(URL_BIN)) {
			return 0;
		}
		try {
			conn = new URL(URL_BIN).openConnection();
			conn.setConnectTimeout(1000 * 15);
			try {
				file_size = conn.getContentLength();
			} finally {
				if (conn instanceof HttpURLConnection) {
					((HttpURLConnection) conn).disconnect();
				}
			}
			return file_size;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On failure this returns 0, which startDownload treats as an error.
		return 0;
	}
}
