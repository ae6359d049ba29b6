/*
 * Collects crash logs for the user to review and email. On first creation, onCreateDialog runs
 * three steps in order: it copies every log from the log directory into a send subdirectory,
 * renames the originals, then lists the copies into logsToSend. It must copy first, because
 * getLogFiles only matches names ending in LOG_EXTENSION and the rename changes that extension.
 * The first copy's text fills the dialog, and the send button attaches all copies to an email
 * intent. On recreation the path list comes back from the saved bundle, and no file work is
 * redone.
 */
package pl.com.norveno.android.libs.mlas.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.R;
import pl.com.norveno.android.libs.mlas.commons.AppUncaughtExceptionHandler;

public class CrashReportDialog extends DialogFragment {
	
	public static final String TAG = CrashReportDialog.class.getSimpleName();
	public static final String REPORT_TAG = "Report";
	
	private static final String TITLE = "Problem";
	private static final String FILES_TO_SEND_KEY = "fileToSend";

	/**
	 * Absolute paths of the copies in the send subdirectory, not of the originals. It is saved
	 * under FILES_TO_SEND_KEY so a recreated dialog sends the same files.
	 */
	private ArrayList<String> logsToSend;
	/**
	 * Text of the first copy, or null when there is nothing to send.
	 */
	private String report;
	private TextView crashReportText;
	private TextView expandCrashReport;
	private ScrollView crashScroll;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// A null bundle means this is the first creation, so the file steps run only once per
		// crash report.
		if (savedInstanceState == null ) {
			prepareLogsToSend();
			setLogsAsOld();
			logsToSend = getLogFilesToSend();
		} else {
			logsToSend = savedInstanceState.getStringArrayList(FILES_TO_SEND_KEY);
		}

		View view = getActivity().getLayoutInflater().inflate(R.layout.crash_report_dialog, null);
		crashScroll = (ScrollView) view.findViewById(R.id.crash_report_scrollView);
		crashReportText = (TextView) view.findViewById(R.id.crash_report_content);
		report = getReportContent();
		// report is null only when logsToSend is empty, so the dialog dismisses itself when there
		// are no logs.
		if(report!=null) crashReportText.setText(report); else dismiss();
		expandCrashReport = (TextView) view.findViewById(R.id.crash_report_expand);

		expandCrashReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The expand link is one-way: it shows the scroll view and then hides itself.
				if (crashScroll.getVisibility() == View.GONE) {
					crashScroll.setVisibility(View.VISIBLE);
					expandCrashReport.setVisibility(View.GONE);
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);

		builder.setPositiveButton(R.string.crash_report_dialog_send, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				sendLog();
			}
		});
		// A null listener makes the negative button just close the dialog.
		builder.setNegativeButton(R.string.crash_report_dialog_dontsend, null);
		builder.setIcon(R.mipmap.ic_launcher);


		AlertDialog crashDialog = builder.create();
		crashDialog.setCanceledOnTouchOutside(true);
		crashDialog.setTitle(TITLE);
		// This runs on every build of the dialog, including recreation from saved state.
		Engine.setLogsToSend(false);
		return crashDialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the list keeps a recreated dialog from redoing the copy and rename.
		outState.putStringArrayList(FILES_TO_SEND_KEY, logsToSend);
		super.onSaveInstanceState(outState);
	}

	private void sendLog() {
		// Two or more files use ACTION_SEND_MULTIPLE with a Uri list, one file uses ACTION_SEND
		// with a single stream, and an empty list sends nothing. The subject is always the first
		// file's name.
		if (logsToSend.size() > 1) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.report_email_address) });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, new File(logsToSend.get(0)).getName());


			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (String file : logsToSend) {
				Uri u = Uri.fromFile(new File(file));
				uris.add(u);
			}
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			getActivity().startActivity(Intent.createChooser(emailIntent, getString(R.string.crash_report_dialog_chooser_title)));
		} else if (logsToSend.size() == 1){
		

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.report_email_address) });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, new File(logsToSend.get(0)).getName());

			Uri uri = Uri.fromFile(new File(logsToSend.get(0)));

			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			getActivity().startActivity(Intent.createChooser(emailIntent, getString(R.string.crash_report_dialog_chooser_title)));
		}
	}

	private void prepareLogsToSend() {
		File logDir = new File(new File(Engine.getLogPath()), AppUncaughtExceptionHandler.LOG_DIR);
		File logsToSendDir = new File(logDir, AppUncaughtExceptionHandler.LOGS_TO_SEND_DIR);
		// mkdirs makes sure the directory exists before listFiles. Deleting its old contents means
		// only logs from this run get copied in.
		logsToSendDir.mkdirs();

		File oldLogs[] = logsToSendDir.listFiles();

		for (File old : oldLogs) {
			old.delete();
		}

		File logsToSend[] = getLogFiles();
		// the logs directory may not exist yet
		if (logsToSend == null) {
			return;
		}
		for (File fileToSend : logsToSend) {
			InputStream in = null;
			OutputStream out = null;
			try {

				in = new FileInputStream(fileToSend);
				out = new FileOutputStream(new File(logsToSendDir, fileToSend.getName()));

				// Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setLogsAsOld() {
		File logFiles[] = getLogFiles();
		if (logFiles != null && logFiles.length > 0) {
			for (File logFile : logFiles) {
				// The new name comes from a string replace of LOG_EXTENSION with OLD_LOG_EXTENSION
				// on the whole path. The boolean from renameTo is ignored.
				File newFileName = new File(logFile.getPath().replace(AppUncaughtExceptionHandler.LOG_EXTENSION, AppUncaughtExceptionHandler.OLD_LOG_EXTENSION));
				logFile.renameTo(newFileName);
			}
		}
	}

	private String getReportContent() {
		BufferedReader br = null;
		FileReader fr = null;
		String s = null;
		if (logsToSend != null && logsToSend.size() > 0) {
			StringBuilder report = new StringBuilder();
			try {

				// Only the first file is read, with a newline after each line. If the read fails,
				// the partial text is returned, or an empty string, never null.
				fr = new FileReader(logsToSend.get(0));
				br = new BufferedReader(fr);

				String line;
				while ((line = br.readLine()) != null) {
					report.append(line);
					report.append('\n');
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null) br.close();
					if (fr != null) fr.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			s = report.toString();
		} 
		return s;
	}

	/**
	 * Returns null when the log directory does not exist, and callers check for that.
	 */
	private File[] getLogFiles() {
		File logDir = new File(new File(Engine.getLogPath()), AppUncaughtExceptionHandler.LOG_DIR);
		File logFiles[] = logDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(AppUncaughtExceptionHandler.LOG_EXTENSION);
			}
		});
		return logFiles;
	}

	private ArrayList<String> getLogFilesToSend() {
		File logDir = new File(new File(Engine.getLogPath()), AppUncaughtExceptionHandler.LOG_DIR);
		File logsToSendDir = new File(logDir, AppUncaughtExceptionHandler.LOGS_TO_SEND_DIR);
		File logFiles[] = logsToSendDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(AppUncaughtExceptionHandler.LOG_EXTENSION);
			}
		});

		ArrayList<String> files = new ArrayList<String>();
		// Paths keep the order listFiles gives, so the "first" file shown and used as the subject
		// is whichever comes first.
		for (int i = 0; i < logFiles.length; i++) {
			files.add(logFiles[i].getPath());
		}
		return files;
	}


	/**
	 * Reads the list filled in onCreateDialog, so it needs that method to have run.
	 */
	public boolean areLogsToSend() {
		return !logsToSend.isEmpty();
	}
}
