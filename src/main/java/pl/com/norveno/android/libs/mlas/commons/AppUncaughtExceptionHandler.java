/*
 * Records an uncaught exception to a text file before handing it on to the handler it replaced.
 * The app and device descriptions are built once in the constructor, so the crash path only
 * formats a timestamp and writes stored strings and the stack trace. uncaughtException writes the
 * file under Engine.getLogPath()/logs when external storage is writable, tells Engine that logs
 * await sending, and then calls the previous handler if one was given.
 */
package pl.com.norveno.android.libs.mlas.commons;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.R;

public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {


    private static final String TAG = AppUncaughtExceptionHandler.class.getSimpleName();

    public static final String LOG_DIR = "logs";
    public static final String LOGS_TO_SEND_DIR = "temp";

    public static final String OLD_LOG_EXTENSION = ".log";
    public static final String LOG_EXTENSION = ".xLog";

    private static final String LOG_NAME = "ExceptionLog-";
    private static final String TAB_SIGN = "\t";
    private static final String NEW_LINE = "\n";
    private static final String LOG_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String FILE_DATE_TIME_FORMAT = "yyyy-MM-dd HH-mm-ss";


    /**
     * Handler that was in place before this one; kept so crashes still reach it after logging.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    public final String appDescription;
    public final String deviceDescription;
    public final String appFullName;
    private final String reportAddress;

    public AppUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
        appDescription = getAppDescription(context);
        deviceDescription = getDeviceData(context);
        appFullName = getFullAppName(context);
        reportAddress = context.getString(R.string.report_email_address);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, String.format("uncaughtException (thread=%s): %s", thread.toString(), ex.getMessage()));
        ex.printStackTrace();
        // The file is written before the previous handler runs, since that handler may end the
        // process.
        logToFile(ex);

        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private String getFullAppName(Context context) {
        // labelRes is the label's string resource id; it is 0 when the label is not a resource,
        // and getString(0) then throws, so construction needs a resource label.
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    private void logToFile(Throwable ex) {
        // Writing is skipped entirely unless storage is mounted read-write.
        if (checkForExternalStorage()) {
            String logFileName = prepareLogFileName();
            File rootDir = new File(Engine.getLogPath());
            File logDir = new File(rootDir, LOG_DIR);
            // mkdirs returns false when the folder already exists, and its result is not needed
            // because FileWriter throws IOException if the folder is truly missing.
            logDir.mkdirs();
            // The name has one-second resolution and FileWriter truncates an existing file, so two
            // crashes in the same second keep only the later report.
            File logFile = new File(logDir, logFileName);

            try {
                StringWriter stringWriter = new StringWriter();
                // If opening the file throws, the inner finally is never entered, so the send flag
                // stays unchanged and the catch only prints the error.
                FileWriter writer = new FileWriter(logFile);
                try {
                    // Report layout: a tab and the date line, the app description, a blank line,
                    // the device description, two blank lines, then the full stack trace captured
                    // through a PrintWriter.
                    writer.write(TAB_SIGN);
                    writer.write("Date: ");
                    writer.write(getNowDateTime(LOG_DATE_TIME_FORMAT));
                    writer.write(NEW_LINE);
                    writer.write(appDescription);
                    writer.write(NEW_LINE);
                    writer.write(NEW_LINE);
                    writer.write(deviceDescription);
                    writer.write(NEW_LINE);
                    writer.write(NEW_LINE);
                    writer.write(NEW_LINE);
                    ex.printStackTrace(new PrintWriter(stringWriter));
                    writer.write(stringWriter.toString());
                } finally {
                    if (writer != null) writer.close();
                    if (stringWriter != null) stringWriter.close();
                    // Runs even when a write fails after the file was opened, so a partial report
                    // is still flagged for sending.
                    Engine.setLogsToSend(true);
                }
            } catch (IOException e) {
                // IOException is swallowed so that uncaughtException goes on to the previous
                // handler.
                e.printStackTrace();
            }
        }
    }

    private boolean checkForExternalStorage() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageWriteable = false;
        boolean mExternalStorageAvailable = false;

        // Only MEDIA_MOUNTED leads to true; read-only and every other state return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    private String prepareLogFileName() {
        // Produces ExceptionLog- followed by the yyyy-MM-dd HH-mm-ss time and .xLog; hyphens
        // replace the colons of the in-file format because colons are not allowed in file names on
        // FAT storage.
        return LOG_NAME + getNowDateTime(FILE_DATE_TIME_FORMAT) + LOG_EXTENSION;
    }

    private String getAppDescription(Context context) {
        StringBuilder result = new StringBuilder();
        try {
            // Flags 0 requests no extra package data; if the lookup fails, the trace is printed
            // and the text built so far, which is empty, is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result.append(TAB_SIGN).append("Name: ").append(packageInfo.packageName).append(NEW_LINE);
            result.append(TAB_SIGN).append("Version Code: ").append(packageInfo.versionCode).append(NEW_LINE);
            result.append(TAB_SIGN).append("Version Name: ").append(packageInfo.versionName).append(NEW_LINE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private String getDeviceData(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class is the per-app heap limit in megabytes; the last field has no trailing
        // newline because logToFile adds line breaks after it.
        int memoryClass = activityManager.getMemoryClass();

        return TAB_SIGN + "Device model: " + Build.MODEL + NEW_LINE + TAB_SIGN + "Device brand: " + Build.BRAND + NEW_LINE + TAB_SIGN + "Device product: " + Build.PRODUCT + NEW_LINE + TAB_SIGN + "SDK: " + String.valueOf(Build.VERSION.SDK_INT) + NEW_LINE + TAB_SIGN + "OS release version: " + Build.VERSION.RELEASE + NEW_LINE + TAB_SIGN + "OS version: " + System.getProperty("os.version") + NEW_LINE + TAB_SIGN + "Display version: " + Build.DISPLAY + NEW_LINE + TAB_SIGN + "Device Memory Class: " + memoryClass;
    }

    private String getNowDateTime(String format) {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class, and
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
    }
}
