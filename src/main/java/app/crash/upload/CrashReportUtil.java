/*
 * Static helpers for the crash-report directory: report naming, listing and sorting, trimming old
 * reports, an uncaught-exception marker file, loading a dump's context sidecar, caching package
 * info, and send bookkeeping in shared preferences. Current report names have the form
 * "<millis>-<level>.ycmreport". listSortedReports first renames legacy ".ycrashreport" files into
 * that form under the class lock, then sorts with ReportNameComparator. trimReports uses that
 * ascending order to split fatal from other reports and have deleteOldReports drop the oldest
 * beyond each limit. The static fields migrated, packageInfoLoaded and packageInfo are shared
 * process-wide state.
 */
package app.crash.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yahoo.mobile.client.share.crashmanager.PririTraSeverity;

import priritra.util.ByteCodec;
import priritra.util.PririTraLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashReportUtil {
	/**
	 * Suffixes appended to a dump file's full path; NativeCrashSender deletes these sidecars along
	 * with the dump and removes any whose dump no longer exists.
	 */
	public static final String[] dumpSuffixes = new String[]{".ycmb", ".yctx"};

	/**
	 * Group 1 is the millisecond timestamp and group 2 the severity level; for example
	 * "1234-5.ycmreport" gives 1234 and 5.
	 */
	public static final Pattern reportNamePattern =
			Pattern.compile("^(\\d+)-(\\d+)" + Pattern.quote(".ycmreport") + "$");

	/**
	 * Legacy names: group 1 is the timestamp, and group 2 is "-hx" or null when the suffix is
	 * absent.
	 */
	public static final Pattern crashReportPattern =
			Pattern.compile("^(\\d+)(-hx)?" + Pattern.quote(".ycrashreport") + "$");
	/**
	 * Carries the current pid, so each process's temp names differ, while tempFilePattern matches
	 * the temp files of any process so cleanup sees them all.
	 */
	public static final String tempFilePrefix =
			"ycm-" + android.os.Process.myPid() + "-";
	public static final Pattern tempFilePattern =
			Pattern.compile("^ycm-.*" + Pattern.quote(".ytmp") + "$");

	/**
	 * Returns whether the marker existed before the call. With setMarker true, an absent marker is
	 * created; with false, an existing marker is deleted, so a read with false also consumes it.
	 * Create or delete failures are only logged and never change the returned value.
	 */
	public static boolean checkAndSetHadUncaughtException(File reportDir, boolean setMarker) {

		final File exceptionMarker = new File(reportDir, "HadUncaughtException");
		boolean hadUncaughtException = exceptionMarker.exists();

		if (setMarker && !hadUncaughtException) {
			try {
				if (!exceptionMarker.createNewFile()) {
					PririTraLogger.log(Log.WARN, "Creating %s failed", exceptionMarker);
				}
			} catch (IOException e) {
				PririTraLogger.logException(e, "in PririTraReportUtil.checkAndSetHadUncaughtException");
			}
		} else if (hadUncaughtException && !setMarker) {
			if(!exceptionMarker.delete()) {
				PririTraLogger.log(Log.WARN, "Deleting %s failed", exceptionMarker);
			}
		}

		return hadUncaughtException;
	}

	public static boolean deleteFile(File file) {
		boolean deleted = file.delete();
		if(!deleted) {
			PririTraLogger.log(Log.WARN, "Deleting %s failed", file);
		}
		return deleted;
	}

	/**
	 * The context sidecar is the dump's path plus ".yctx". The result is null when that file is
	 * absent, when opening it throws FileNotFoundException, or when construction throws a
	 * RuntimeException.
	 */
	public static CrashContext.Snapshot loadContext(File dumpFile) {
		final File contextFile = new File(dumpFile.getPath() + ".yctx");
		CrashContext context;
		if (contextFile.exists()) {
			try {
				context = new CrashContext(contextFile);
			} catch (FileNotFoundException e) {
				context = null;
			} catch (RuntimeException e) {
				PririTraLogger.logException(e, "while loading %s", contextFile);
				context = null;
			}
		} else {
			context = null;
		}
		return context != null ? context.snapshot() : null;
	}

	/**
	 * Becomes true after the first lookup even if that lookup failed, so a null result is cached
	 * and never retried.
	 */
	public static boolean packageInfoLoaded = false;
	public static PackageInfo packageInfo;

	/**
	 * Synchronized so the lookup runs at most once; the context passed on later calls is ignored.
	 */
	public static synchronized PackageInfo loadPackageInfo(Context context) {
		if (!packageInfoLoaded) {
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			if (pm == null) {
				PririTraLogger.log(Log.WARN, "Context.getPackageManager returned null");
			}
			PackageInfo packageInfo = null;
			if (pm != null) {
				try {
					packageInfo = pm.getPackageInfo(packageName, 0);
				}
				catch (PackageManager.NameNotFoundException e) {
					// Do nothing
				}
				catch (RuntimeException e) {
					PririTraLogger.logException(e, "in PackageManagerCollector.getPackageInfo");
				}
			}
			// The local variable shadows the static field, so the field is assigned explicitly
			// here.
			CrashReportUtil.packageInfo = packageInfo;

			packageInfoLoaded = true;
		}
		// The local went out of scope with the if block, so this returns the static field, which
		// is the cached value on every call.
		return packageInfo;
	}

	/**
	 * Utility: Returns the number of reports of the given kind sent today
	 */
	public static int getSentCount(Context context, boolean isFatal) {
		final String countKey = isFatal ? "FatalReportSentCount" : "NonFatalReportSentCount";
		final String reportDayKey = isFatal ? "FatalReportSentEpoch" : "NonFatalReportSentEpoch";
		SharedPreferences prefs = context.getSharedPreferences("PririTraManagerPrefs", Context.MODE_PRIVATE);

		long reportDay = prefs.getLong(reportDayKey, 0);
		// Whole UTC days since the epoch; for example 172800000 ms gives day 2. The stored count
		// is returned only when the stored day equals today, so counts from earlier days read as
		// 0.
		long today = System.currentTimeMillis() / 86400000L;

		return reportDay == today ? prefs.getInt(countKey, 0) : 0;
	}

	public static String[] listSortedReports(File reportDir, boolean severestFirst) {
		// Migration is serialized on the class lock, while the listing and sorting below run
		// outside it.
		synchronized (CrashReportUtil.class) {
			if (!migrated) {
				// Set before the scan, then reset whenever a rename succeeds, so the next call
				// scans again; it stays true only after a pass with no successful renames.
				migrated = true;
				for (String file : ByteCodec.listFiles(reportDir, ".ycrashreport")) {
					final String newName = migratedReportName(file);
					if (newName == null) {
						PririTraLogger.log(Log.WARN, "migrateOldReportNames - invalid old name name: %s", file);
						continue;
					}
					if (new File(reportDir, file).renameTo(new File(reportDir, newName))) {
						migrated = false;
					} else {
						PririTraLogger.log(Log.WARN, "migrateOldReportNames failed to rename %s to %s", file, newName);
					}
				}
			}
		}
		final String[] all = ByteCodec.listFiles(reportDir, ".ycmreport");
		// Sorts in place: same-level reports go by timestamp ascending, and different levels go by
		// level in the chosen direction.
		Arrays.sort(all, new ReportNameComparator(severestFirst));
		return all;
	}

	public static String[] listDumpFiles(File reportDir) {
		return ByteCodec.listFiles(reportDir, ".dmp");
	}


	/**
	 * Returns null for names that don't match reportNamePattern, or when parsing or level lookup
	 * throws IllegalArgumentException, which includes NumberFormatException for a level too large
	 * for an int.
	 */
	public static PririTraSeverity reportSeverity(String fileName) {
		final Matcher m = reportNamePattern.matcher(fileName);
		if (m.matches()) {
			try {
				final int level = Integer.parseInt(m.group(2));
				return PririTraSeverity.fromLevel(level);
			} catch (IllegalArgumentException e) {
				PririTraLogger.logException(e, "in reportSeverity");
				return null;
			}
		}
		return null;
	}

	public static void trimReports(File reportDir, int nFatal, int nNonFatal) {
		// Ascending order puts the oldest first within each level, so deleting from the front
		// removes the oldest reports.
		final String[] sortedReports = listSortedReports(reportDir, false);

		final List<String> fatalReports = new ArrayList<>(sortedReports.length);
		final List<String> nonFatalReports = new ArrayList<>(sortedReports.length);

		for (String entry : sortedReports) {
			final PririTraSeverity severity = reportSeverity(entry);
			if (severity == PririTraSeverity.FATAL) {
				fatalReports.add(entry);
			} else {
				nonFatalReports.add(entry);
			}
		}

		deleteOldReports(reportDir, fatalReports, nFatal);
		deleteOldReports(reportDir, nonFatalReports, nNonFatal);
	}

	// The executable bit marks a file as approved
	public static boolean setFileApproval(File file, boolean approved) {
		if(!file.setExecutable(approved)) {
			PririTraLogger.log(Log.WARN, "Setting %s approval to %s failed", file, approved);
			return false;
		}

		return true;
	}

	/**
	 * Produces "ycm-<pid>-<random>.ytmp" in reportDir, or null if creation throws.
	 */
	public static File createReportTempFile(File reportDir) {
		try {
			return File.createTempFile(tempFilePrefix, ".ytmp", reportDir);
		} catch (IOException e) {
			PririTraLogger.logException(e, "in PririTraReportUtil.createReportTempFile");
			return null;
		}
	}

	// Deletes from the front of the list, keeping the last amountKept reports
	public static void deleteOldReports(File reportDir, List<String> reports, int amountKept) {
		// Zero or a negative value deletes nothing; for example 5 reports with amountKept 2
		// deletes indices 0, 1 and 2.
		int toDelete = reports.size() - amountKept;
		for (int i = 0; i < toDelete; i++) {
			deleteFile(new File(reportDir, reports.get(i)));
		}
	}

	public static String newReportName(PririTraSeverity severity) {
		// For example, a current time of 1234 ms and level 5 give "1234-5.ycmreport", which
		// matches reportNamePattern.
		return new GregorianCalendar().getTimeInMillis() + "-" + severity.level() + ".ycmreport";
	}

	public static String migratedReportName(String oldReportName) {
		final Matcher m = crashReportPattern.matcher(oldReportName);
		if (!m.matches()) {
			return null;
		}
		final String timestamp = m.group(1);
		final String isHx = m.group(2);
		final PririTraSeverity severity;
		// For example, "1234-hx.ycrashreport" becomes 1234 with the INFO level, and
		// "1234.ycrashreport" becomes 1234 with the FATAL level.
		if (isHx != null) {
			severity = PririTraSeverity.INFO;
		} else {
			severity = PririTraSeverity.FATAL;
		}
		// new format: timestamp-severity.ycmreport
		return timestamp + "-" + severity.level() + ".ycmreport";
	}

	public static boolean migrated = false;

	public static class ReportNameComparator implements Comparator<String>, Serializable {
		public static int compareLongs(long lhs, long rhs) {
			return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
		}

		public final boolean severestFirst;

		/**
		 * Equal severities order by timestamp ascending. Different severities order by level,
		 * reversed when severestFirst.
		 */
		public final int compareReports(MatchResult lhs, MatchResult rhs) {
			// These parses can throw NumberFormatException when the digit runs exceed long or int
			// range; compare catches that.
			final long lhsTime = Long.parseLong(lhs.group(1));
			final long rhsTime = Long.parseLong(rhs.group(1));
			final int lhsSeverity = Integer.parseInt(lhs.group(2));
			final int rhsSeverity = Integer.parseInt(rhs.group(2));
			if (lhsSeverity == rhsSeverity) {
				return compareLongs(lhsTime, rhsTime);
			} else {
				int ret;
				if (severestFirst) {
					// Negated so that higher levels sort first.
					ret = -compareLongs(lhsSeverity, rhsSeverity);
				} else {
					ret = compareLongs(lhsSeverity, rhsSeverity);
				}
				return ret;
			}
		}

		public ReportNameComparator(boolean severestFirst) {
			this.severestFirst = severestFirst;
		}

		@Override
		public int compare(String o1, String o2) {
			final Matcher lhs = reportNamePattern.matcher(o1);
			final Matcher rhs = reportNamePattern.matcher(o2);
			// If either name fails to match, or parsing throws, the plain lexicographic order of
			// the two names decides.
			if (lhs.matches() && rhs.matches()) {
				try {
					return compareReports(lhs.toMatchResult(), rhs.toMatchResult());
				} catch (IllegalStateException | NumberFormatException e) {
					PririTraLogger.logException(e, "in reportNameComparator (%s, %s)", o1, o2);
				}
			}
			return o1.compareTo(o2);
		}
	}

	@SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
	public static void recordReportSent(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PririTraManagerPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("LastReportSentTime", System.currentTimeMillis());
		// commit writes synchronously, so the timestamp is stored before the method returns.
		editor.commit();
	}

	public static long timeUntilNextReport(Context context, long delayInterval) {
		SharedPreferences prefs = context.getSharedPreferences("PririTraManagerPrefs", Context.MODE_PRIVATE);
		long lastSentTime = prefs.getLong("LastReportSentTime", 0);
		// For example, with delayInterval 60000 and elapsed 15000 the result is 45000. A stored
		// time of 0 (never sent) yields 0, and a stored time in the future makes elapsed negative,
		// so the result exceeds delayInterval.
		long elapsed = System.currentTimeMillis() - lastSentTime;
		if (elapsed < delayInterval) {
			return delayInterval - elapsed;
		}
		return 0L;
	}
}
