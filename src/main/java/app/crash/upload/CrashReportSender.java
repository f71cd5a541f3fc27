/*
 * Turns Throwables into stored multipart crash reports in reportDir and uploads them one at a
 * time. buildAndQueueReport checks shouldQueueReport, gathers report fields (a much larger set for
 * FATAL severity), has senderConfig build the form, and persistReport writes it as a length, a
 * content type and a body under a name that encodes severity. scheduleUpload runs on a
 * single-thread scheduler: it takes the first ready report from findReadyReport, posts it with
 * sendReport to the crashes or exceptions URL, and updates retryDelayMs and failureCount from the
 * status code. Fatal reports are built on the calling thread after any pending upload is
 * cancelled, while other reports go through sendExecutor and then request an immediate upload;
 * both kinds are limited to 100 sends per day, counted separately.
 */
package app.crash.upload;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.yahoo.mobile.client.share.crashmanager.PririTraManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerCallback;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig;
import com.yahoo.mobile.client.share.crashmanager.PririTraSeverity;

import ads.internal.ContextFiles;

import priritra.info.ConfigurationFormatter;
import priritra.info.DisplayInfo;
import priritra.text.StringAppender;
import priritra.util.MultipartBuilder;
import priritra.util.PririTraLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles sending/persisting crash reports.
 */
public class CrashReportSender
{
    /**
     * Used for SharedPreferences access, where the per-day sent counters read by findReadyReport
     * and shouldQueueReport are kept.
     */
    public final Application application;
    /**
     * Directory holding finished reports and temp files; every report name in this class is
     * resolved relative to it.
     */
    public final File reportDir;
    /**
     * When true, reports are written unapproved, and findReadyReport only uploads files whose
     * canExecute() returns true.
     */
    public final boolean requireApproval;
    /**
     * Destination for FATAL reports in sendReport; exceptionsUrl receives every other severity.
     */
    public final URL crashesUrl;
    public final URL exceptionsUrl;
    /**
     * Supplies the context, session id, app state tracker, custom data, frozen config and form
     * builder used while a report is built.
     */
    public final SenderConfig senderConfig;

    /**
     * Single thread, so only one upload runnable runs at a time, and retryDelayMs and failureCount
     * are changed by sendReport only from that thread.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Latest scheduled upload. scheduleUpload replaces it and the fatal path cancels it, always
     * under taskLock.
     */
    public Future uploadTask;
    public Object taskLock = new Object();
    /**
     * Single-thread executor for non-fatal reports, so those reports are built and saved one after
     * another and off the caller's thread.
     */
    public final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    /**
     * Delay between uploads: reset to 10 s on success or a 4xx, set to 60 s on a 429, otherwise
     * multiplied by 1.5 up to one hour.
     */
    public long retryDelayMs = 10_000L;
    /**
     * Counts consecutive 429 responses, capped at 3; a fatal report is dropped only on the third.
     */
    public int failureCount = 0;

    public boolean closed = false;
    public final CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Set once by handleUncaughtException and never cleared in this class, so every later uncaught
     * exception is ignored.
     */
    public boolean uncaughtQueued = false;
    public Object uncaughtLock = new Object();

    /**
     * Serializes persistReport so a save and the trim after it do not interleave between the fatal
     * path and sendExecutor.
     */
    public Object saveLock = new Object();

    /**
     * Copies settings from the frozen config. Both URLs must be non-null, otherwise construction
     * fails with NullPointerException.
     */
    public CrashReportSender(Application application, PririTraManagerConfig.FrozenConfig config, SenderConfig senderConfig)
    {
        this.application = application;

        reportDir = config.reportDir;
        crashesUrl = config.crashesURL();
        exceptionsUrl = config.exceptionsURL();
        if(crashesUrl == null)
        {
            throw new NullPointerException("crashesURL is null");
        }
        if(exceptionsUrl == null)
        {
            throw new NullPointerException("exceptionsURL is null");
        }
        requireApproval = config.requireReportApproval;
        this.senderConfig = senderConfig;
        PririTraLogger.log(Log.INFO, "THREAD_STATS_TAG %x", 5849933);
    }

    public boolean deleteReport(String reportName)
    {
        PririTraLogger.log(Log.INFO, "Deleting %s", reportName);
        File report = new File(reportDir, reportName);
        // Returns CrashReportUtil.deleteFile's result, which the callers in this class ignore.
        return CrashReportUtil.deleteFile(report);
    }

    /**
     * Static helper that takes the sender explicitly. Returns the first name in listSortedReports
     * order that is approved (when approval is required) and whose severity class has fewer than
     * 100 sends today, or null when no report qualifies.
     */
    public static String findReadyReport(CrashReportSender sender)
    {
        File reportDir = sender.reportDir;
        String[] reports = CrashReportUtil.listSortedReports(reportDir, true);
        if(sender.requireApproval)
        {
            ArrayList<String> approved = new ArrayList<>(reports.length);
            for(String report : reports)
            {
                File file = new File(reportDir, report);
                // Approval is read from the file's executable permission; unapproved files are
                // skipped but stay on disk.
                if(file.canExecute()) approved.add(report);
            }
            reports = approved.toArray(new String[approved.size()]);
        }
        for(String report : reports)
        {
            // Fatal and non-fatal reports use separate daily counters, so reaching one cap does
            // not block the other kind.
            boolean fatal = CrashReportUtil.reportSeverity(report) == PririTraSeverity.FATAL;
            if(CrashReportUtil.getSentCount(sender.application, fatal) < 100)
            {
                return report;
            }
        }
        return null;
    }

    /**
     * Increments the per-day sent counter for the report's severity class, restarting from zero
     * when the stored day is not today.
     */
    public final void incrementSentCount(String reportName)
    {
        PririTraSeverity severity = CrashReportUtil.reportSeverity(reportName);
        boolean fatal = severity == PririTraSeverity.FATAL;
        String countKey = fatal ? "FatalReportSentCount" : "NonFatalReportSentCount";
        String epochKey = fatal ? "FatalReportSentEpoch" : "NonFatalReportSentEpoch";

        SharedPreferences sharedPreferences = application.getSharedPreferences("PririTraManagerPrefs", Context.MODE_PRIVATE);
        long lastDate = sharedPreferences.getLong(epochKey, 0);
        // Whole days since the Unix epoch in UTC; for example, 200_000_000 ms gives day 2.
        long today = System.currentTimeMillis() / 86_400_000;  // MS_PER_DAY
        // A counter saved on an earlier day is discarded: stored day 19674 with count 57, read on
        // day 19675, gives a new count of 1.
        int count = lastDate == today ? sharedPreferences.getInt(countKey, 0) : 0;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(countKey, count + 1);
        editor.putLong(epochKey, today);
        // commit() writes synchronously, so the new count is stored before the next cap check.
        editor.commit();
    }

    /**
     * Wraps failures on the connection side, which postData catches and turns into an empty
     * Response.
     */
    public static class WriteException extends IOException
    {
        public WriteException(IOException e) { super(e); }
    }

    /**
     * Wraps failures reading the report stream; postData lets these propagate to sendReport, which
     * deletes the report.
     */
    public static class ReadException extends IOException
    {
        public ReadException(IOException e) { super(e); }
    }

    /**
     * Copy the contents of one stream to another. Closes neither of them.
     */
    public final void copyPostData(InputStream data, OutputStream output)
    throws ReadException, WriteException
    {
        // Stops at the first read that returns 0 or -1. A read error becomes ReadException and a
        // write error becomes WriteException, and both streams are left open.
        byte[] buff = new byte[4096];
        while(true)
        {
            int read;
            try
            {
                read = data.read(buff);
            }
            catch(IOException e)
            {
                throw new ReadException(e);
            }
            if(read <= 0) return;
            try
            {
                output.write(buff, 0, read);
            }
            catch(IOException e)
            {
                throw new WriteException(e);
            }
        }
    }

    /**
     * Holds the status and up to 500 characters of body from an HTTP exchange; a default instance,
     * with statusCode -1, means no response was obtained.
     */
    public static class Response
    {
        public static Response fromConnection(HttpURLConnection connection)
        throws IOException
        {
            Response response = new Response();
            // getResponseCode blocks until the server answers. An IOException here propagates to
            // postData, which returns a default Response instead.
            response.statusCode = connection.getResponseCode();

            // Fall back to the error stream when the input stream is unavailable.
            InputStream inputStream = null;
            try
            {
                try
                {
                    // getInputStream throws for HTTP error statuses, so 4xx and 5xx bodies are
                    // read from the error stream.
                    inputStream = connection.getInputStream();
                }
                catch(IOException e)
                {
                    inputStream = connection.getErrorStream();
                }

                InputStreamReader stream = new InputStreamReader(inputStream);
                char[] buff = new char[500];
                int read;
                int offset = 0;
                // read may return fewer characters than asked for, hence the offset loop. For
                // example, a first read of 300 leaves 200 to request, and the loop stops once 500
                // are filled or the stream ends.
                while (offset < buff.length)
                {
                    read = stream.read(buff, offset, buff.length - offset);
                    if (read <= 0) break;
                    offset += read;
                }
                // An empty body is stored as null rather than as an empty string.
                response.body = offset > 0 ? new String(buff, 0, offset) : null;
            }
            finally
            {
                if(inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch(IOException | RuntimeException ignore) {}
                }
            }
            return response;
        }

        /**
         * Stays -1 when no status was obtained; sendReport treats that like a 5xx and backs off.
         */
        public int statusCode = -1;
        public String body = null;
    }

    /**
     * Streams dataLength bytes from data to url and returns the server's Response. Connection
     * failures, write failures and response-read failures all give a default Response, while
     * failures reading data propagate as ReadException.
     */
    public final Response postData(URL url,
                               int dataLength, String contentType, InputStream data)
    throws ReadException
    {
        HttpURLConnection connection = null;
        OutputStream output = null;
        try
        {
            try
            {
                connection = (HttpURLConnection)url.openConnection();
                connection.setConnectTimeout(20000);
                connection.setRequestProperty("Content-type", contentType);
                connection.setRequestProperty("User-Agent", "PririTraManager-Android/4.6.0");
                connection.setRequestProperty("connection", "close");
                connection.setDoOutput(true);
                // Fixed-length mode requires dataLength to match the bytes copied. sendReport
                // passes the length stored in the report header, which writeReportFile set to the
                // body size.
                connection.setFixedLengthStreamingMode(dataLength);

                output = connection.getOutputStream();
            }
            catch(IOException e)
            {
                PririTraLogger.logException(e, "establishing connection in PririTraReportSender.postData");
                return new Response();
            }

            try
            {
                // Only WriteException is caught here. A ReadException leaves the method through
                // its throws clause, after the finally block has run.
                copyPostData(data, output);
            }
            catch(WriteException e)
            {
                PririTraLogger.logException(e, "in PririTraReportSender.copyPostData");
                return new Response();
            }
            if(output != null)
            {
                try
                {
                    output.close();
                }
                catch(IOException | RuntimeException ignore) {}
            }

            try
            {
                // The output stream was closed above, which completes the request before the
                // response is read.
                return Response.fromConnection(connection);
            }
            catch(IOException e)
            {
                PririTraLogger.logException(e, "in Response.fromConnection");
                return new Response();
            }
        }
        finally
        {
            if(output != null)
            {
                try
                {
                    output.close();
                }
                catch(IOException | RuntimeException ignore) {}
            }
            // Runs on every path, including the early returns and a ReadException.
            if(connection != null) connection.disconnect();
        }
    }

    /**
     * Returns a readable text of a stored report, with its meta, raw and log parts separated by
     * blank lines, or null when the file is missing or cannot be parsed.
     */
    public String readReportText(String reportName)
    {
        File report = new File(reportDir, reportName);
        FileInputStream fileInputStream = null;
        try
        {
            fileInputStream = new FileInputStream(report);
        }
        catch(FileNotFoundException e)
        {
            return null;
        }

        try (DataInputStream inputStream = new DataInputStream(fileInputStream))
        {
            // Skips the body-length header written by writeReportFile; only the content type is
            // needed to split the multipart body.
            inputStream.readInt();
            String contentType = inputStream.readUTF();
            MultipartCrashReport multipart = new MultipartCrashReport(inputStream, contentType);

            return multipart.meta + "\n\n" + multipart.raw + "\n\n" + multipart.log + "\n";
        }
        catch(IOException e)
        {
            PririTraLogger.logException(e, "in PririTraReportSender.prettyReport(\"%s\")", reportName);
            return null;
        }
        finally
        {
            if(fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException | RuntimeException ignore) {}
            }
        }
    }

    /**
     * For FATAL severity, builds the report synchronously with extended device details. Other
     * severities are queued on sendExecutor with the basic fields and then request an upload.
     */
    public final void buildAndQueueReport(final Throwable exception, final PririTraSeverity severity,
                                      final Thread crashingThread)
    {
        // isFatal() picks the threading below, while the choice of the larger field set compares
        // severity with FATAL directly.
        final boolean fatal = severity.isFatal();
        Runnable saveReportTask = new Runnable()
        {
            @Override
            public void run()
            {
                // Reports marked redundant and reports over today's cap are dropped before any
                // data is gathered.
                if(!shouldQueueReport(exception, severity)) return;

                AppStateTracker.Snapshot appState = senderConfig.appStateTracker.snapshot();
                String sessionId = senderConfig.sessionId.toString();
                ReportInfo info;
                if(severity == PririTraSeverity.FATAL)
                {
                    ReportInfo.Builder builder = ReportInfo.builder(senderConfig.context, exception);
                    boolean uncaught;
                    // A known crashing thread means the uncaught-exception path. Without a thread,
                    // the callback decides, and a missing callback, a null exception or a callback
                    // failure all count as caught.
                    if(crashingThread == null)
                    {
                        PririTraManagerCallback callback = PririTraManager.getCallback();
                        if(exception != null && callback != null)
                        {
                            try
                            {
                                uncaught = callback.isUncaughtException(exception);
                            }
                            catch(RuntimeException e)
                            {
                                PririTraLogger.logException(e, "in PririTraManagerCallback.isUncaughtException");
                                uncaught = false;
                            }
                        }
                        else
                        {
                            uncaught = false;
                        }
                    }
                    else
                    {
                        uncaught = true;
                    }
                    builder.info.uncaught = uncaught ? "true" : null;
                    builder.info.severity = severity.levelName();
                    builder.info.sessionId = sessionId;
                    builder.setAppState(appState);
                    builder.setCustomData(senderConfig.customData);

                    String threadDetails;
                    // Each optional collector below is wrapped on its own, so a failure stores
                    // null for that one field and the rest of the report is still built.
                    try
                    {
                        threadDetails = ContextFiles.getThreadDetails(crashingThread);
                    }
                    catch(RuntimeException e)
                    {
                        PririTraLogger.logException(e, "in PririTraReportInfo.getThreadDetails");
                        threadDetails = null;
                    }
                    builder.info.threadDetails = threadDetails;

                    Context context = builder.context;
                    String logFile;
                    try
                    {
                        logFile = ContextFiles.getLogFile(context, null, 100);
                    }
                    catch(RuntimeException e)
                    {
                        PririTraLogger.logException(e, "in PririTraReportInfo.getLogFile");
                        logFile = null;
                    }
                    builder.info.logFile = logFile;

                    PririTraManagerConfig.FrozenConfig config = senderConfig.config;
                    // Passes -1 when logcat is excluded; otherwise the line count comes from the
                    // app state snapshot.
                    builder.setLogCatLines(config.includeLogCat ? appState.logCatLines : -1);

                    boolean includeLocaleName = config.includeLocaleName;
                    String configurationDetails;
                    try
                    {
                        try
                        {
                            configurationDetails = new ConfigurationFormatter()
                                    .format(context.getResources().getConfiguration(), includeLocaleName);
                        }
                        catch(RuntimeException e)
                        {
                            PririTraLogger.logException(e, "while collecting configuration for %s", context.getPackageName());
                            // A formatter failure stores this fixed message instead of null.
                            configurationDetails = "Couldn't retrieve crash config";
                        }
                    }
                    catch(RuntimeException e)
                    {
                        PririTraLogger.logException(e, "in PririTraReportInfo.getConfigurationDetails");
                        configurationDetails = null;
                    }
                    builder.info.configurationDetails = configurationDetails;

                    String playServicesAvailability;
                    try
                    {
                        playServicesAvailability = ContextFiles.getGooglePlayServicesAvailability(context);
                    }
                    catch(RuntimeException e)
                    {
                        PririTraLogger.logException(e, "in PririTraReportInfo.getGooglePlayServicesAvailability");
                        playServicesAvailability = null;
                    }
                    builder.info.playServicesAvailability = playServicesAvailability;

                    String osBuildDetails = null;
                    try
                    {
                        osBuildDetails = ContextFiles.describeFields(Build.class, "")
                                + ContextFiles.describeFields(Build.VERSION.class, "VERSION");
                    }
                    catch(RuntimeException e)
                    {
                        PririTraLogger.logException(e, "in PririTraReportInfo.getOsBuildDetails");
                    }
                    builder.info.osBuildDetails = osBuildDetails;

                    String[] buildConfigPackages = config.includeBuildConfigDetails;
                    // Builds one section per package, for example "a.b:\n<fields>" then
                    // "\nc.d:\n<fields>". When a package has no BuildConfig class, "(exception)\n"
                    // is appended after its header.
                    if(buildConfigPackages.length > 0)
                    {
                        StringBuilder details = new StringBuilder();
                        for(String packageName : buildConfigPackages)
                        {
                            String className = StringAppender.concat(packageName, ".BuildConfig");
                            try
                            {
                                if(details.length() > 0)
                                {
                                    details.append('\n');
                                }
                                details.append(packageName);
                                details.append(":\n");
                                details.append(ContextFiles.describeFields(Class.forName(className), ""));
                            }
                            catch(ClassNotFoundException e)
                            {
                                details.append('(');
                                details.append(e);
                                details.append(")\n");
                                PririTraLogger.logException(e, "in PririTraReportInfo.getBuildConfigDetails collecting %s ", className);
                            }
                            catch(RuntimeException e)
                            {
                                details.append('(');
                                details.append(e);
                                details.append(")\n");
                                PririTraLogger.logException(e, "in PririTraReportInfo.getBuildConfigDetails collecting %s ", className);
                            }
                        }
                        builder.info.buildConfigDetails = details.toString();
                    }

                    if(config.includeDisplayDetails)
                    {
                        String displayDetails;
                        try
                        {
                            displayDetails = DisplayInfo.describe(context);
                        }
                        catch(RuntimeException e)
                        {
                            PririTraLogger.logException(e, "in PririTraReportInfo.getDisplayDetails");
                            displayDetails = null;
                        }
                        builder.info.displayDetails = displayDetails;
                    }

                    if(config.includeEnvironmentDetails)
                    {
                        String environmentDetails;
                        try
                        {
                            environmentDetails = ContextFiles.getEnvironmentDetails(Environment.class);
                        }
                        catch(RuntimeException e)
                        {
                            PririTraLogger.logException(e, "in PririTraReportInfo.getEnvironmentDetails");
                            environmentDetails = null;
                        }
                        builder.info.environmentDetails = environmentDetails;
                    }

                    if(config.includeWebViewPackageInfo)
                    {
                        JSONArray webViewPackageInfo;
                        try
                        {
                            webViewPackageInfo = ContextFiles.getWebViewPackageInfo(context);
                        }
                        catch(JSONException e)
                        {
                            PririTraLogger.logException(e, "in PririTraReportInfo.getWebViewPackageInfo");
                            webViewPackageInfo = null;
                        }
                        catch(RuntimeException e)
                        {
                            PririTraLogger.logException(e, "in PririTraReportInfo.getWebViewPackageInfo");
                            webViewPackageInfo = null;
                        }
                        builder.info.webViewPackageInfo = webViewPackageInfo;
                    }

                    if(config.includeSystemFeatureDetails)
                    {
                        String systemFeatureDetails;
                        try
                        {
                            systemFeatureDetails = ContextFiles.getSystemFeatureDetails(context);
                        }
                        catch(RuntimeException e)
                        {
                            PririTraLogger.logException(e, "in PririTraReportInfo.getSystemFeatureDetails");
                            systemFeatureDetails = null;
                        }
                        builder.info.systemFeatureDetails = systemFeatureDetails;
                    }

                    // Each selected table adds a titled section followed by a blank line; trim()
                    // then removes the trailing blank lines.
                    if(!config.includeSystemSettings.isEmpty())
                    {
                        EnumSet<PririTraManagerConfig.SettingsScope> settingsTables = config.includeSystemSettings;
                        String systemSettingDetails;
                        try
                        {
                            StringBuilder details = new StringBuilder();
                            if(settingsTables.contains(PririTraManagerConfig.SettingsScope.SYSTEM))
                            {
                                details.append("System:\n");
                                details.append(ContextFiles.getSystemSettings(context, null));
                                details.append("\n\n");
                            }
                            if(settingsTables.contains(PririTraManagerConfig.SettingsScope.SECURE))
                            {
                                // Only this key is requested from the secure table.
                                String[] secureKeys = {"ANDROID_ID"};
                                details.append("Secure:\n");
                                details.append(ContextFiles.getSecureSettings(context, secureKeys));
                                details.append("\n\n");
                            }
                            if(settingsTables.contains(PririTraManagerConfig.SettingsScope.GLOBAL))
                            {
                                details.append("Global:\n");
                                details.append(ContextFiles.getGlobalSettings(context, null));
                                details.append("\n\n");
                            }
                            systemSettingDetails = details.toString().trim();
                        }
                        catch(RuntimeException e)
                        {
                            PririTraLogger.logException(e, "in PririTraReportInfo.getSystemSettingDetails");
                            systemSettingDetails = null;
                        }
                        builder.info.systemSettingDetails = systemSettingDetails;
                    }
                    info = builder.info;
                }
                else
                {
                    // Non-fatal reports are marked handled and carry only severity, session, app
                    // state and custom data.
                    ReportInfo.Builder builder = ReportInfo.builder(senderConfig.context, exception);
                    builder.info.handled = "true";
                    builder.info.severity = severity.levelName();
                    builder.info.sessionId = sessionId;
                    builder.setAppState(appState);
                    builder.setCustomData(senderConfig.customData);
                    info = builder.info;
                }

                MultipartBuilder formBuilder = null;
                try
                {
                    // If form building fails, formBuilder stays null, so nothing is saved and no
                    // upload is scheduled.
                    formBuilder = senderConfig.buildForm(info, appState, null);
                }
                catch(RuntimeException e)
                {
                    PririTraLogger.logException(e, "in PririTraReportBuilder._buildForm");
                }
                if(formBuilder != null)
                {
                    persistReport(formBuilder, severity);
                    // Fatal reports are saved without scheduling an upload, so they wait for a
                    // later scheduleUpload call.
                    if(!fatal) scheduleUpload(0);
                }
            }
        };

        // cancel(false) stops a pending upload from starting but lets one that is already running
        // finish.
        if(fatal)
        {
            synchronized(taskLock)
            {
                if(uploadTask != null) uploadTask.cancel(false);
            }
            // execute fatal report synchronously
            saveReportTask.run();
        }
        else
        {
            // Returns at once; the report is built and saved later on the executor's thread.
            sendExecutor.submit(saveReportTask);
        }
    }

    /**
     * Only one uncaught exception is ever queued.
     */
    public void handleUncaughtException(Thread thread, Throwable exception)
    {
        // The flag is claimed under uncaughtLock before any work, so two threads crashing together
        // produce one report.
        synchronized(uncaughtLock)
        {
            if(uncaughtQueued)
            {
                PririTraLogger.log(Log.INFO, "Not queueing uncaught exception since one is already queued.");
                return;
            }
            else
            {
                uncaughtQueued = true;
            }
        }

        // Records the uncaught crash through CrashReportUtil before the report is built.
        CrashReportUtil.checkAndSetHadUncaughtException(reportDir, true);
        buildAndQueueReport(exception, PririTraSeverity.FATAL, thread);
    }

    /**
     * Persist a report inside the reportDir.
     * @return whether the report was written successfully
     */
    public final boolean saveReport(MultipartBuilder formBuilder, PririTraSeverity severity)
    {
        // Writes a temp file and then renames it, so an incomplete report never appears under a
        // final report name. A temp file that was written but could not be renamed is deleted.
        if(formBuilder == null) return false;

        File reportPartTemp = null;
        boolean saved = false;
        try
        {
            reportPartTemp = writeReportFile(formBuilder);
            File destination = renameReport(reportPartTemp, severity);
            PririTraLogger.log(Log.INFO, "Wrote %s (%s bytes)", destination, destination.length());
            saved = true;
        }
        catch(IOException e)
        {
            PririTraLogger.logException(e, "in PririTraReportSender.saveReport");
        }
        finally
        {
            if(!saved && reportPartTemp != null) reportPartTemp.delete();
        }
        return saved;
    }

    /**
     * @return a temporary report file, marked not approved if approval is required
     */
    public final File writeReportFile(MultipartBuilder formBuilder)
    throws IOException
    {
        // The file layout is a 4-byte length, then the content type as writeUTF data, then the
        // body bytes; readReportText and sendReport read them back in this order.
        File reportPartTemp = CrashReportUtil.createReportTempFile(reportDir);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(reportPartTemp)))
        {
            // The epilogue is appended before size() is taken, so the stored length includes the
            // closing boundary.
            formBuilder.appendEpilogue();
            out.writeInt(formBuilder.body.size());
            String multipartContentType = "multipart/form-data; boundary=" + formBuilder.boundary;
            out.writeUTF(multipartContentType);
            formBuilder.body.writeTo(out);
        }
        if(requireApproval)
        {
            // When approval is required, a failure to mark the file aborts the save. Otherwise the
            // result of setFileApproval is ignored.
            if(!CrashReportUtil.setFileApproval(reportPartTemp, false)) throw new IOException("Setting " + reportPartTemp + " to not approved failed");
        }
        else
        {
            CrashReportUtil.setFileApproval(reportPartTemp, true);
        }
        return reportPartTemp;
    }

    /**
     * Renames reportPartTemp to a final report name.
     *
     * @return the report file that was created
     * @throws IOException if renaming the file fails.
     */
    public final File renameReport(File reportPartTemp, PririTraSeverity severity)
    throws IOException
    {
        // The name encodes the severity. Later calls read it back through
        // CrashReportUtil.reportSeverity to choose the daily counter and the URL.
        String reportName = CrashReportUtil.newReportName(severity);
        File reportFile = new File(reportDir, reportName);
        // renameTo returns false instead of throwing, so the failure is raised as an IOException
        // for saveReport.
        if(!reportPartTemp.renameTo(reportFile))
        {
            throw new IOException("Renaming " + reportPartTemp + " to " + reportFile + " failed");
        }
        return reportFile;
    }

    /**
     * Checks whether a report of this severity should be queued.
     *
     * @return Should queue report
     */
    public final boolean shouldQueueReport(Throwable e, PririTraSeverity level)
    {
        // A callback exception is logged and treated as not redundant, so the report still goes
        // through the cap check.
        boolean redundant = false;
        PririTraManagerCallback callback = PririTraManager.getCallback();
        if(e != null && callback != null)
        {
            try
            {
                redundant = callback.isRedundantException(e, level);
            }
            catch(RuntimeException ex)
            {
                PririTraLogger.logException(ex, "in PririTraManagerCallback.isRedundantException");
            }
        }
        if(redundant)
        {
            PririTraLogger.log(Log.INFO, "Not queueing %s report - PririTraManagerCallback.isRedundantException returned true", level.levelName());
            return false;
        }

        boolean isFatal = level == PririTraSeverity.FATAL;
        // Uses the same counter and the same limit of 100 as findReadyReport, so reports are no
        // longer created once that day's uploads are used up.
        if(CrashReportUtil.getSentCount(application, isFatal) >= 100)
        {
            PririTraLogger.log(Log.INFO, "Not queueing %s report - maximum per day reached", level.levelName());
            return false;
        }

        return true;
    }

    public String[] getUnapprovedReports()
    {
        // Keeps names in listSortedReports order whose file is not executable, that is, reports
        // waiting for approval.
        String[] reports = CrashReportUtil.listSortedReports(reportDir, true);
        // filter reports that are non approved
        ArrayList<String> nonApproved = new ArrayList<>(reports.length);
        for(String report : reports)
        {
            if(!new File(reportDir, report).canExecute()) nonApproved.add(report);
        }
        return nonApproved.toArray(new String[nonApproved.size()]);
    }

    public final void persistReport(MultipartBuilder formBuilder, PririTraSeverity severity)
    {
        // saveLock covers both the save and the trim, and the trim runs only after a successful
        // save.
        synchronized(saveLock)
        {
            if(saveReport(formBuilder, severity))
            {
                CrashReportUtil.trimReports(reportDir, 3, 2);
            }
        }
    }

    /**
     * Schedules an upload of the next ready report.
     * @param delay milliseconds to wait before sending the report.
     */
    public final void scheduleUpload(long delay)
    {
        // With delay 0, a task is scheduled only when none exists or the last one has finished, so
        // repeated immediate requests collapse into one. A positive delay always schedules a new
        // task and replaces the stored reference.
        Runnable uploadTaskRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Tags this thread's network traffic with the same constant the constructor logs.
                TrafficStats.setThreadStatsTag(5849933);

                String reportName = findReadyReport(CrashReportSender.this);
                if(reportName == null) return;
                // A nonzero result means it is too soon to send, and the task reschedules itself
                // after that many milliseconds.
                long delay = CrashReportUtil.timeUntilNextReport(application, retryDelayMs);

                if(delay == 0)
                {
                    // Recorded before the upload is attempted.
                    CrashReportUtil.recordReportSent(application);
                    sendReport(reportName);

                    // Check whether there are more reports to send.
                    if(findReadyReport(CrashReportSender.this) != null)
                    {
                        // More reports remain, so the next pass waits retryDelayMs as sendReport
                        // just set it; after a 429 that is 60 000 ms.
                        delay = retryDelayMs;
                    }
                }

                if(delay > 0)
                {
                    scheduleUpload(delay);
                }
            }
        };

        // taskLock makes this check and replacement atomic with the cancel on the fatal path.
        synchronized(taskLock)
        {
            if(uploadTask == null || uploadTask.isDone() || delay > 0)
            {
                uploadTask = scheduler.schedule(uploadTaskRunnable, delay, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Reads the stored header, posts the rest to the crashes or exceptions URL and updates the
     * backoff state from the status. A missing file is skipped without further action.
     */
    private void sendReport(String reportName)
    {
        PririTraLogger.log(Log.INFO, "Uploading %s", reportName);

        FileInputStream fileInputStream = null;
        File file = new File(reportDir, reportName);
        try
        {
            fileInputStream = new FileInputStream(file);
        }
        catch(FileNotFoundException e)
        {
            // break below and finish cleanly
        }

        if(fileInputStream != null)
        {
            try (DataInputStream stream = new DataInputStream(fileInputStream))
            {
                int len = stream.readInt();
                String contentType = stream.readUTF();

                boolean fatal = CrashReportUtil.reportSeverity(reportName) == PririTraSeverity.FATAL;

                URL url = fatal ? this.crashesUrl : this.exceptionsUrl;
                Response response = postData(url, len, contentType, stream);

                PririTraLogger.log(Log.INFO, "Upload %s code=%s response=%s",
                             reportName, response.statusCode, response.body);

                // On a 429 the delay becomes 60 s. Non-fatal reports are deleted at once, while
                // fatal ones are deleted only on the third 429 in a row: counts 1 and 2 keep the
                // report, and 3 deletes it.
                if(response.statusCode == 429)
                {
                    retryDelayMs = 60_000;
                    if(++failureCount >= 3) failureCount = 3;
                    if(!fatal || failureCount >= 3)
                    {
                        deleteReport(reportName);
                    }
                }
                else  // non-429
                {
                    // Success and client errors both delete the report and count it toward today's
                    // cap, so a 4xx is not retried.
                    if((response.statusCode >= 200 && response.statusCode < 300) ||
                       (response.statusCode >= 400 && response.statusCode < 500))
                    {
                        retryDelayMs = 10_000L;
                        failureCount = 0;
                        deleteReport(reportName);
                        incrementSentCount(reportName);
                    }
                    else
                    {
                        // Server errors and the -1 no-response case keep the report and lengthen
                        // the delay, 10 000 → 15 000 → 22 500 → 33 750, up to 3 600 000 ms. The
                        // result is truncated to a long, so 50 625 × 1.5 becomes 75 937.
                        retryDelayMs *= 1.5;
                        if(retryDelayMs > 3_600_000L) retryDelayMs = 3_600_000L;
                    }
                }
            }
            catch(IOException e)
            {
                // Any IOException, including a ReadException from postData or a truncated header,
                // deletes the report, so it is not retried.
                PririTraLogger.logException(e, "in PririTraReportSender.sendReport(\"%s\")", reportName);
                deleteReport(reportName);
            }
            finally
            {
                if(fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (IOException | RuntimeException ignore) {}
                }
            }
        }
    }
}
