/*
 * Tests the crash reporter that the app starts, with uploads going to the replacement search host.
 * start runs the app's onCreate and waits for the reporter's start-up pass to finish. stop shuts
 * down the reporter's executors and nulls the manager's fields, so the next start behaves as a
 * fresh launch. The default uncaught-exception handler is saved in setUp and restored every time,
 * because the reporter installs its own. The tests look at report files on disk, and at the upload
 * bodies the host logged through received, across uncaught, handled, throttled and native-dump
 * cases.
 */
package app.crash.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.Await.await;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.SearchApp;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig;
import com.yahoo.mobile.client.share.crashmanager.YNativeCrashManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import priritra.util.ByteCodec;
import stubs.server.ReplacementServer;
import testing.Served;

/** The crash reporter as SearchApp starts it, uploading to the search host's /ycm. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
    private static final String HOST = "www.search.example";
    private final SearchApp app = (SearchApp) RuntimeEnvironment.getApplication();
    private final String appId = app.getString(R.string.APP_ID);
    private Thread.UncaughtExceptionHandler systemHandler;

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.ensureStarted();
    }

    @Before
    public void setUp() {
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        stop(); // the reporter this test's app started, and any an earlier app left in this process
    }

    @After
    public void tearDown() {
        stop();
        Thread.setDefaultUncaughtExceptionHandler(systemHandler);
    }

    /** A launch of the app: SearchApp's start runs, crash reporter included, and its start-up pass ends. */
    private PririTraManager start() throws InterruptedException {
        app.onCreate();
        // initLatch opens when the start-up pass, including any upload of earlier reports, is
        // done. Assertions made before that could race with it.
        PririTraManager.getInstance().reporter.initLatch.await();
        return PririTraManager.getInstance();
    }

    /** Ends this process's crash reporter, so that the next start() is a new launch. */
    private void stop() {
        PririTraManager manager = PririTraManager.getInstance();
        // The reporter is null when nothing has started it yet. shutdownNow stops queued sends, so
        // they cannot post once the test has moved on.
        if (manager.reporter != null) {
            manager.reporter.scheduler.shutdownNow();
            manager.reporter.sendExecutor.shutdownNow();
        }
        manager.started = false;
        manager.reporter = null;
        manager.metadataStore = null;
        manager.breadcrumbs = null;
        // The handler is put back here as well, so a reporter that stop discards is no longer the
        // process's handler.
        Thread.setDefaultUncaughtExceptionHandler(systemHandler);
    }

    private String[] reports() {
        return CrashReportUtil.listSortedReports(app.getFilesDir(), true);
    }

    /** The bodies of the uploads the search host got under the kind's path ("crash" or "hx") that contain the text. */
    private List<String> received(String kind, String text) throws Exception {
        List<String> bodies = new ArrayList<>();
        // Each logged line holds a method, a path and an optional Base64 body. A line with only
        // two fields counts as an empty body, so it can match only an empty search text.
        for (String line : Served.lines("https://" + HOST + "/__received").split("\n")) {
            String[] fields = line.split(" ");
            String body = fields.length == 3 ? new String(Base64.getDecoder().decode(fields[2]), StandardCharsets.UTF_8) : "";
            if (fields[0].equals("POST") && fields[1].equals("/ycm/api/v1/" + kind + "/" + appId) && body.contains(text)) {
                bodies.add(body);
            }
        }
        return bodies;
    }

    @Test
    public void uncaughtCrashIsWrittenHandedOnAndUploadedAtNextStart() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // This handler is installed before start(), so it is the one the reporter hands the crash
        // on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        start();
        PririTraManager.leaveBreadcrumb("opened settings");
        assertFalse(PririTraManager.didCrashOnLastLoad());

        IllegalStateException crash = new IllegalStateException("crash-on-worker");
        // The crash is thrown on its own thread so that the default handler runs instead of the
        // test failing. join waits until that handler has finished.
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join();

        assertSame(crash, handedOn.get());
        String[] reports = reports();
        assertEquals(1, reports.length);
        // Exactly one report file exists, and its name ends with the suffix expected for an
        // uncaught crash.
        assertTrue(reports[0].endsWith("-50.ycmreport"));
        String text = PririTraManager.prettyPrintedReportWithName(reports[0]);
        assertTrue(text.contains("\"exception\": \"java.lang.IllegalStateException\""));
        assertTrue(text.contains("\"uncaught\": \"true\""));
        assertTrue(text.contains("\"srch_sdk_version\": \"2.2.2\""));
        assertTrue(text.contains(": opened settings"));

        // Stopping and starting again mimics a relaunch. The report left on disk makes
        // didCrashOnLastLoad true, and the file is deleted once it has been uploaded.
        stop();
        start();
        assertTrue(PririTraManager.didCrashOnLastLoad());
        await(() -> reports().length == 0);
        assertEquals(1, received("crash", "crash-on-worker").size());
    }

    @Test
    public void handledExceptionGoesUpAtOnceAsNonFatal() throws Exception {
        start();
        PririTraManager.leaveBreadcrumb2("typed a query");
        PririTraManager.logHandledException(new java.io.IOException("handled-io-failure"));

        // Handled exceptions are posted under "hx" straight away rather than waiting for the next
        // start, and in the end no report file is left behind.
        await(() -> received("hx", "handled-io-failure").size() == 1);
        String body = received("hx", "handled-io-failure").get(0);
        assertTrue(body.contains("\"severity\":\"info\""));
        assertTrue(body.contains("\"handled\":\"true\""));
        assertTrue(body.contains(": typed a query"));
        await(() -> reports().length == 0);
    }

    @Test
    public void throttledUploadKeepsTheFatalReport() throws Exception {
        start();
        PririTraManager.logFatalException(new OutOfMemoryError("throttled-crash"));
        // The fatal report is written before logFatalException returns, because it is counted with
        // no wait.
        assertEquals(1, reports().length);
        // This request tells the replacement server to throttle the uploads that follow.
        new URL("https://" + HOST + "/ycm/__throttle/1").openStream().close();

        stop();
        PririTraManager manager = start();
        // A throttled response raises the retry delay to 60 seconds. The host still logged one
        // attempt, and the report stays on disk to be sent later.
        await(() -> manager.reporter.retryDelayMs == 60_000L);
        assertEquals(1, received("crash", "throttled-crash").size());
        assertEquals(1, reports().length);
    }

    @Test
    public void nativeDumpBecomesAReportWhileTheLibraryIsAbsent() throws Exception {
        File dir = app.getFilesDir();
        File dump = new File(dir, "1.dmp");
        java.nio.file.Files.write(dump.toPath(), "MDMP-native-dump-bytes".getBytes(StandardCharsets.UTF_8));
        // The context file is built from a frozen config and the app's version code, as the
        // reporter expects to find it next to a dump.
        PririTraManagerConfig.FrozenConfig frozen = new PririTraManagerConfig().freeze(appId, dir);
        CrashContext context = new CrashContext(app, frozen, 1L, CrashReportUtil.loadPackageInfo(app).versionCode);
        byte[] bytes = new byte[CrashContext.TOTAL_SIZE];
        // get reads from the current position, so the position is reset to 0 to copy all
        // TOTAL_SIZE bytes.
        context.buffer.position(0);
        context.buffer.get(bytes);
        java.nio.file.Files.write(new File(dir, "1.dmp.yctx").toPath(), bytes);

        start();
        // The native library is not loaded under the JVM, so the dump and its context file are
        // handled on the Java side.
        assertFalse(YNativeCrashManager.isNativeEnabled());
        assertTrue(PririTraManager.didCrashOnLastLoad());
        // The dump file is deleted and its bytes are uploaded as a crash report. No ".yctx" files
        // remain afterwards.
        assertFalse(dump.exists());
        await(() -> received("crash", "MDMP-native-dump-bytes").size() == 1);
        assertTrue(ByteCodec.listFiles(dir, ".yctx").length == 0);
    }
}
