package com.quavorio.hkremote.util;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class MyUncaughtExceptionHandler {
	public static void SetOnUncaughtExceptionHandler() {
        // Replaces the default handler for every thread. It logs the trace and writes it to a
        // file; a crash of the main thread is then passed on to the earlier handler, which ends
        // the process instead of leaving a dead screen.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                // stack traces are written to Downloads/harmanPath/<date time>.txt
                String exceptionFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/harmanPath";
                // The name comes from the current date-time, so two crashes with the same stamp
                // write to one file, and the later one overwrites it.
                String fileName = DateTimeHelper.getCurrentDateTime2() + ".txt";
                String filePath = exceptionFilePath + "/" + fileName;
                Log.i("gxm", "exceptionFilePath------>" + filePath);
                File file = new File(exceptionFilePath);
                if (!file.isDirectory()) {
                    // mkdir creates only harmanPath, so the Downloads directory must already
                    // exist.
                    file.mkdir();
                }
                try {
                    if (new File(filePath).exists()) {
                        new File(filePath).createNewFile();
                    }
                    PrintWriter pw = new PrintWriter(filePath);
                    ex.printStackTrace(pw);
                    pw.flush();
                    pw.close();

                }
                catch (FileNotFoundException e) {
                    Log.i("hello", e.getMessage());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                String str = thread.getName();
                str.compareToIgnoreCase("main");
                if (previousHandler != null && thread == Looper.getMainLooper().getThread()) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }
}
