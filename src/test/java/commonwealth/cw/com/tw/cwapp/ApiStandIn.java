/*
 * Starts a local API server process for the tests and stops it through a shutdown hook. A JVM-wide
 * system property records that the start has happened, so later calls return at once instead of
 * starting another process. Each lookup calls ensureStarted first and then reads what the server
 * last recorded for an e-mail address or a form id.
 */
package commonwealth.cw.com.tw.cwapp;

import java.io.File;
import java.util.Map;

import stub.api.ApiServerProcess;

/** Starts the API stand-in (stubs/api-server) once per test JVM and stops it when the JVM ends. */
public final class ApiStandIn {
    private static final String RUNNING = "apiStandIn.running";
    private static ApiServerProcess server;

    private ApiStandIn() {
    }

    public static synchronized void ensureStarted() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            server = ApiServerProcess.start(new File(System.getProperty("user.dir")));
        } catch (Exception e) {
            throw new IllegalStateException("the API stand-in did not start", e);
        }
        // The flag is set only after a successful start, so a start that throws leaves it unset
        // and a later call tries again.
        System.setProperty(RUNNING, "true");
        // The hook captures this local reference, so it closes the process that was just started.
        ApiServerProcess started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::close));
    }

    public static String lastMailCode(String email) {
        ensureStarted();
        return server.lastMailCode(email);
    }

    public static String lastCancelRemark(String email) {
        ensureStarted();
        return server.lastCancelRemark(email);
    }

    public static Map<String, String> lastForm(String formId) {
        ensureStarted();
        return server.lastForm(formId);
    }
}
