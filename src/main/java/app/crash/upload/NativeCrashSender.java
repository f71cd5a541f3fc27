/*
 * A background thread that converts leftover native crash dumps in the report directory into
 * queued fatal reports, then cleans up and triggers an upload. A ".dmp" file becomes a report only
 * if the reporter accepts a fatal report, its ".yctx" context loads, and that context's
 * versionCode matches the current package. Its ".ycmb" breadcrumbs are attached. Every dump and
 * its sidecars are deleted whether or not a report was queued. The thread then sets
 * reporter.closed, releases initLatch, deletes orphaned sidecars and temp files older than an
 * hour, and schedules an upload.
 */
package app.crash.upload;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.yahoo.mobile.client.share.crashmanager.PririTraSeverity;

import priritra.report.PririTraReportInfo;
import priritra.util.ByteCodec;
import priritra.util.MultipartBuilder;
import priritra.util.PatternFilter;
import priritra.util.PririTraLogger;

import java.io.File;
import java.io.FileNotFoundException;

public class NativeCrashSender extends Thread {
	public final CrashReportSender reporter;

	public NativeCrashSender(CrashReportSender reporter) {
		this.reporter = reporter;
	}

	@Override
	public void run() {
		// Passing false reads and clears the marker, so an earlier uncaught exception is seen
		// once.
		final boolean hadUncaughtException =
				CrashReportUtil.checkAndSetHadUncaughtException(reporter.reportDir, false);

		final String[] dumpFiles = CrashReportUtil.listDumpFiles(reporter.reportDir);
		for (String fileName : dumpFiles) {
			final File file = new File(reporter.reportDir, fileName);

			// Asked for each dump; when it refuses, the dump is still deleted below.
			if (reporter.shouldQueueReport(null, PririTraSeverity.FATAL)) {
				final SenderConfig senderConfig = reporter.senderConfig;
				final CrashContext.Snapshot context = CrashReportUtil.loadContext(file);
				MultipartBuilder form;
				if (context == null) {
					PririTraLogger.log(Log.INFO, "Not queuing native crash (missing context): %s", file);
					form = null;
				} else {
					final PackageInfo packageInfo = senderConfig.packageInfo;
					// -1 when package info is unavailable; a context then matches only if it also
					// stored -1.
					final int versionCode = packageInfo != null ? packageInfo.versionCode : -1;
					if (context.versionCode != versionCode) {
						PririTraLogger.log(Log.INFO, "Not queuing native crash (mismatched versionCode): %s", file);
						form = null;
					} else {
						final File attachmentFile = new File(file.getPath() + ".ycmb");
						BreadcrumbStore attachment;
						if (attachmentFile.exists()) {
							try {
								attachment = new BreadcrumbStore(attachmentFile);
							} catch (FileNotFoundException e) {
								attachment = null;
							} catch (RuntimeException e) {
								PririTraLogger.logException(e, "while loading %s", attachmentFile);
								attachment = null;
							}
						} else {
							attachment = null;
						}
						final String attachmentText = attachment != null ? attachment.toString() : null;
						final Application application = senderConfig.application;
						PririTraReportInfo.DumpFileType dumpFileType;
						try {
							dumpFileType = PririTraReportInfo.getDumpFileType(file);
						} catch (RuntimeException e) {
							PririTraLogger.logException(e, "in PririTraReportInfo.getDumpFileType");
							dumpFileType = PririTraReportInfo.DumpFileType.UNKNOWN;
						}
						CrashReport.Builder builder;
						// Only minidumps skip the stack trace digest; every other type, UNKNOWN
						// included, is built as a microdump with a digest.
						if (dumpFileType == PririTraReportInfo.DumpFileType.MINIDUMP) {
							builder = new CrashReport.Builder(application, "minidump", null);
							builder.init();
							builder.setTime(file.lastModified());
						} else {
							builder = new CrashReport.Builder(application, "microdump", null);
							builder.init();
							builder.setTime(file.lastModified());
							final CrashReport report = builder.report;
							String digest;
							try {
								digest = PririTraReportInfo.getStackTraceDigest(file);
							} catch (RuntimeException e) {
								PririTraLogger.logException(e, "in PririTraReportInfo.getStackTraceDigest(File)");
								digest = null;
							}
							report.stackTraceDigest = digest;
						}
						builder.report.nativeCrash = "true";
						builder.setSeverity(PririTraSeverity.FATAL);
						builder.report.attachment = attachmentText;
						builder.setContext(context);
						builder.setPackageInfo(senderConfig.packageInfo);
						// Passes the crashed process's pid from the context when logcat collection
						// is enabled, otherwise -1.
						builder.setLogcatProcessId(senderConfig.config.includeLogCat ? context.pid : -1);
						final CrashReport report = builder.report;
						try {
							form = senderConfig.buildForm(report, context, file);
						} catch (RuntimeException e) {
							PririTraLogger.logException(e, "in PririTraReportBuilder._buildForm");
							form = null;
						}
					}
				}
				if (form != null) {
					reporter.persistReport(form, PririTraSeverity.FATAL);
				}
			}

			// delete
			CrashReportUtil.deleteFile(file);
			for (String suffix : CrashReportUtil.dumpSuffixes) {
				final File sidecarFile = new File(file.getPath() + suffix);
				CrashReportUtil.deleteFile(sidecarFile);
			}
		}

		final boolean hadNativeCrash = dumpFiles.length > 0;
		// Assigned before the latch is released, so threads waiting on initLatch can read the
		// final value.
		reporter.closed = hadUncaughtException || hadNativeCrash;
		reporter.initLatch.countDown();

		// Remove orphaned data files
		final File directory = reporter.reportDir;
		for (String suffix : CrashReportUtil.dumpSuffixes) {
			for (String file : ByteCodec.listFiles(directory, suffix)) {
				// Split the name into base name and extension
				final int lastSlash = file.lastIndexOf('/');
				final int lastDot = file.lastIndexOf('.');
				String baseName = file;
				String extension = "";
				if (lastDot > lastSlash) {
					// The base name drops the final extension only when a non-dot character
					// precedes the last dot; for example "123.dmp.yctx" gives "123.dmp", while
					// ".yctx" stays whole.
					for (int i = lastSlash + 1; i < lastDot; i++) {
						if (file.charAt(i) != '.') {
							baseName = file.substring(0, lastDot);
							extension = baseName.substring(lastDot);
							break;
						}
					}
				}
				final String[] nameParts = {baseName, extension};
				// A sidecar whose dump file no longer exists is deleted.
				if (!new File(directory, nameParts[0]).exists()) {
					CrashReportUtil.deleteFile(new File(directory, file));
				}
			}
		}

		// Remove orphaned tmp files older than 1 hour
		final long now = System.currentTimeMillis();
		String[] tempFiles =
				directory.list(new PatternFilter(CrashReportUtil.tempFilePattern));
		if (tempFiles == null) {
			tempFiles = new String[0];
		}
		final long ONE_HOUR_DIFF = 1000 * 60 * 60;
		for (String file : tempFiles) {
			final File tmpFile = new File(directory, file);
			// Uses modification time; for example a file modified 3600001 ms ago is deleted, and
			// one modified exactly 3600000 ms ago is kept.
			if (now - tmpFile.lastModified() > ONE_HOUR_DIFF) {
				CrashReportUtil.deleteFile(tmpFile);
			}
		}

		// send after everything's ready
		reporter.scheduleUpload(0L);
	}
}
