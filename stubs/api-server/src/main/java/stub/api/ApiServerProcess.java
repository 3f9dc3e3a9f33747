/*
 * Launcher for the API stand-in (stub.api.ApiServer) as a child JVM, used by the tests and the start
 * runner. The child serves HTTPS on 127.0.0.1:443 with target/stub-tls/server.p12 and the data in
 * stubs/api-server/data, and exits when its stdin is closed. Not part of the app.
 */
package stub.api;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class ApiServerProcess implements AutoCloseable {

    public static final int PORT = 443;
    private static final long READY_TIMEOUT_SECONDS = 60;

    private final Process process;
    private final Map<String, String> outbox;
    private final Map<String, String> cancelRemarks;
    private final Map<String, String> forms;

    private ApiServerProcess(Process process, Map<String, String> outbox, Map<String, String> cancelRemarks,
            Map<String, String> forms) {
        this.process = process;
        this.outbox = outbox;
        this.cancelRemarks = cancelRemarks;
        this.forms = forms;
    }

    /** Starts the server for the project at projectDir and returns once it printed READY. */
    public static ApiServerProcess start(File projectDir) throws IOException {
        String java = ProcessHandle.current().info().command().orElse("java");
        String classPath = location(ApiServer.class) + File.pathSeparator + location(com.google.gson.Gson.class);
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        File keystore = trustStore != null ? new File(new File(trustStore).getParentFile(), "server.p12")
                : new File(projectDir, "target/stub-tls/server.p12");
        File data = new File(projectDir, "stubs/api-server/data");
        if (!keystore.isFile()) throw new IOException("API stand-in: no keystore at " + keystore + " (made by the build)");
        ProcessBuilder pb = new ProcessBuilder(List.of(java, "-cp", classPath, ApiServer.class.getName(),
                "--port", String.valueOf(PORT), "--address", System.getProperty("stub.api.address", "127.0.0.1"), "--keystore", keystore.getPath(), "--storepass", "changeit",
                "--data", data.getPath()));
        pb.directory(projectDir);
        pb.redirectErrorStream(true);
        Process p = pb.start();

        StringBuffer output = new StringBuffer();
        Map<String, String> outbox = new ConcurrentHashMap<>();
        Map<String, String> cancelRemarks = new ConcurrentHashMap<>();
        Map<String, String> forms = new ConcurrentHashMap<>();
        CompletableFuture<Boolean> ready = new CompletableFuture<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("[outbox] verification mail to ")) {
                        String[] parts = line.substring(30).split(": code ");
                        if (parts.length == 2) outbox.put(parts[0].toLowerCase(), parts[1].trim());
                    }
                    keep(line, "[cancel-subscribe] ", cancelRemarks);
                    keep(line, "[form] ", forms);
                    if (!ready.isDone()) {
                        if (line.equals("READY")) ready.complete(true);
                        else output.append(line).append('\n');
                    } else if (Boolean.getBoolean("stub.api.verbose")) {
                        System.err.println("[api-server] " + line);
                    }
                }
            } catch (IOException ignored) {
            }
            ready.complete(false);
        }, "api-server-output");
        reader.setDaemon(true);
        reader.start();

        boolean ok;
        try {
            ok = ready.get(READY_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            ok = false;
        }
        if (!ok) {
            p.destroyForcibly();
            String out = output.toString();
            String hint = out.contains("is taken") ? " Port " + PORT + " is taken: a leftover API stand-in may still be running"
                    + " (find it with `ss -ltnp 'sport = :" + PORT + "'` and end that process)." : "";
            throw new IOException("API stand-in did not start." + hint + "\n" + out);
        }
        return new ApiServerProcess(p, outbox, cancelRemarks, forms);
    }

    /** Keeps an output line "prefix key: value" as value under the key (lower case). */
    private static void keep(String line, String prefix, Map<String, String> into) {
        if (!line.startsWith(prefix)) return;
        String[] parts = line.substring(prefix.length()).split(": ", 2);
        if (parts.length == 2) into.put(parts[0].toLowerCase(), parts[1]);
    }

    /** Where a class was loaded from; under a test sandbox's class loader, the JVM's class path. */
    private static String location(Class<?> c) throws IOException {
        java.security.CodeSource source = c.getProtectionDomain().getCodeSource();
        if (source == null || source.getLocation() == null) return System.getProperty("java.class.path");
        try {
            return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        } catch (Exception e) {
            throw new IOException("cannot locate " + c.getName(), e);
        }
    }

    /** The last verification code the server "mailed" to this address (it has no mail service), or null. */
    public String lastMailCode(String email) {
        return awaitLine(outbox, email);
    }

    /** The remark of the last subscription cancel request the server recorded for this member, or null. */
    public String lastCancelRemark(String email) {
        return awaitLine(cancelRemarks, email);
    }

    /** The entry fields of the last submission the server recorded for this form id, or null. */
    public Map<String, String> lastForm(String formId) {
        String line = awaitLine(forms, formId);
        if (line == null) return null;
        Map<String, String> entries = new LinkedHashMap<>();
        JsonParser.parseString(line).getAsJsonObject().entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        return entries;
    }

    private static String awaitLine(Map<String, String> seen, String key) {
        // The line is read by the output thread; give it a moment to arrive.
        for (int i = 0; i < 40 && !seen.containsKey(key.toLowerCase()); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return seen.get(key.toLowerCase());
    }

    public boolean isAlive() {
        return process.isAlive();
    }

    /** Closes the child's stdin (it exits on that) and waits; destroys it if it lingers. */
    @Override
    public void close() {
        try {
            process.getOutputStream().close();
        } catch (IOException ignored) {
        }
        try {
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroy();
                if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
        }
    }
}
