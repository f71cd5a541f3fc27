package app.crash.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yahoo.mobile.client.share.crashmanager.PririTraManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig;
import com.yahoo.mobile.client.share.crashmanager.YNativeCrashManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import priritra.util.ByteCodec;
import stubs.server.ReplacementServer;

/** The crash reporter as the app starts it, against the crash server's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportingTest {
    private Application app;
    private Thread.UncaughtExceptionHandler systemHandler;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        stop(); // a reporter that an earlier test class's app started in this process
    }

    @After
    public void tearDown() {
        stop();
        Thread.setDefaultUncaughtExceptionHandler(systemHandler);
    }

    /** Starts the crash reporter the way the app does at launch, and waits for its start-up pass. */
    private PririTraManager start() throws InterruptedException {
        PririTraManagerConfig config = new PririTraManagerConfig();
        config.setNativeReportingEnabled(true);
        config.setNativeUnwindingEnabled(true);
        config.setCrashesBaseURL("https://crashes.mobile.example/ycm");
        config.setExceptionsBaseURL("https://exceptions.mobile.example/ycm");
        config.setIncludeCarrierName(false);
        config.setIncludeLocaleName(false);
        config.setRegisterPrivacyClient(false);
        PririTraManager.initialize(app, "onesearch.android", config);
        PririTraManager.setUsername(null);
        PririTraManager.setTag("srch_sdk_version", "2.2.2");
        PririTraManager.getInstance().reporter.initLatch.await();
        return PririTraManager.getInstance();
    }

    /** Ends this process's crash reporter, so that the next start() is a new launch. */
    private void stop() {
        PririTraManager manager = PririTraManager.getInstance();
        if (manager.reporter != null) {
            manager.reporter.scheduler.shutdownNow();
            manager.reporter.sendExecutor.shutdownNow();
        }
        manager.started = false;
        manager.reporter = null;
        manager.metadataStore = null;
        manager.breadcrumbs = null;
        Thread.setDefaultUncaughtExceptionHandler(systemHandler);
    }

    private String[] reports() {
        return CrashReportUtil.listSortedReports(app.getFilesDir(), true);
    }

    /** The uploads the crash server got for a host whose body contains the text. */
    private static int received(String host, String path, String text) throws Exception {
        int count = 0;
        try (InputStream in = new URL("https://" + host + "/__received").openStream()) {
            for (String line : new String(ReplacementServer.readAll(in), StandardCharsets.UTF_8).split("\n")) {
                String[] fields = line.split(" ");
                if (fields.length == 3 && fields[0].equals("POST") && fields[1].equals(path)
                        && new String(Base64.getDecoder().decode(fields[2]), StandardCharsets.UTF_8).contains(text)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void uncaughtCrashIsWrittenHandedOnAndUploadedAtNextStart() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        start();
        PririTraManager.leaveBreadcrumb("opened settings");
        assertFalse(PririTraManager.didCrashOnLastLoad());

        IllegalStateException crash = new IllegalStateException("crash-on-worker");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join();

        assertSame(crash, handedOn.get());
        String[] reports = reports();
        assertEquals(1, reports.length);
        assertTrue(reports[0].endsWith("-50.ycmreport"));
        String text = PririTraManager.prettyPrintedReportWithName(reports[0]);
        assertTrue(text.contains("\"exception\": \"java.lang.IllegalStateException\""));
        assertTrue(text.contains("\"uncaught\": \"true\""));
        assertTrue(text.contains("\"srch_sdk_version\": \"2.2.2\""));
        assertTrue(text.contains(": opened settings"));

        stop();
        start();
        assertTrue(PririTraManager.didCrashOnLastLoad());
        await(() -> reports().length == 0);
        assertEquals(1, received("crashes.mobile.example", "/ycm/api/v1/crash/onesearch.android", "crash-on-worker"));
    }

    @Test
    public void handledExceptionGoesUpAtOnceAsNonFatal() throws Exception {
        start();
        PririTraManager.leaveBreadcrumb2("typed a query");
        PririTraManager.logHandledException(new java.io.IOException("handled-io-failure"));

        await(() -> received("exceptions.mobile.example", "/ycm/api/v1/hx/onesearch.android", "handled-io-failure") == 1);
        String body = new String(Base64.getDecoder().decode(lastBody("exceptions.mobile.example")), StandardCharsets.UTF_8);
        assertTrue(body.contains("\"severity\":\"info\""));
        assertTrue(body.contains("\"handled\":\"true\""));
        assertTrue(body.contains(": typed a query"));
        await(() -> reports().length == 0);
    }

    private static String lastBody(String host) throws Exception {
        try (InputStream in = new URL("https://" + host + "/__received").openStream()) {
            String[] lines = new String(ReplacementServer.readAll(in), StandardCharsets.UTF_8).split("\n");
            return lines[lines.length - 1].split(" ")[2];
        }
    }

    @Test
    public void throttledUploadKeepsTheFatalReport() throws Exception {
        start();
        PririTraManager.logFatalException(new OutOfMemoryError("throttled-crash"));
        assertEquals(1, reports().length);
        new URL("https://crashes.mobile.example/__throttle/1").openStream().close();

        stop();
        PririTraManager manager = start();
        await(() -> manager.reporter.retryDelayMs == 60_000L);
        assertEquals(1, received("crashes.mobile.example", "/ycm/api/v1/crash/onesearch.android", "throttled-crash"));
        assertEquals(1, reports().length);
    }

    @Test
    public void nativeDumpBecomesAReportWhileTheLibraryIsAbsent() throws Exception {
        File dir = app.getFilesDir();
        File dump = new File(dir, "1.dmp");
        java.nio.file.Files.write(dump.toPath(), "MDMP-native-dump-bytes".getBytes(StandardCharsets.UTF_8));
        PririTraManagerConfig.FrozenConfig frozen = new PririTraManagerConfig().freeze("onesearch.android", dir);
        CrashContext context = new CrashContext(app, frozen, 1L, CrashReportUtil.loadPackageInfo(app).versionCode);
        byte[] bytes = new byte[CrashContext.TOTAL_SIZE];
        context.buffer.position(0);
        context.buffer.get(bytes);
        java.nio.file.Files.write(new File(dir, "1.dmp.yctx").toPath(), bytes);

        start();
        assertFalse(YNativeCrashManager.isNativeEnabled());
        assertTrue(PririTraManager.didCrashOnLastLoad());
        assertFalse(dump.exists());
        await(() -> received("crashes.mobile.example", "/ycm/api/v1/crash/onesearch.android", "MDMP-native-dump-bytes") == 1);
        assertTrue(ByteCodec.listFiles(dir, ".yctx").length == 0);
    }
}
