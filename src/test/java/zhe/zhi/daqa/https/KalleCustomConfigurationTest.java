/*
 * Drives KalleCustomConfiguration.getKalle against a fresh local HttpServer in each test and
 * records each callback as "success <body>" or "failed <text>" in outcomes. The request runs on a
 * background thread and its callbacks are posted to the main looper, so awaitOutcomes alternates
 * sleeping and idling that looper. The cases cover a 200 answer that reaches onSuccess, a 404
 * whose body reaches onFailed, and a refused connection whose exception text reaches onFailed.
 */
package zhe.zhi.daqa.https;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KalleCustomConfigurationTest {
    private HttpServer server;
    private final List<String> outcomes = new CopyOnWriteArrayList<>();
    private final KalleCustomConfiguration.ObjectCallback callback = new KalleCustomConfiguration.ObjectCallback() {
        @Override
        public void onSuccess(String result) {
            outcomes.add("success " + result);
        }

        @Override
        public void onFailed(String string) {
            outcomes.add("failed " + string);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /origami answers 200 with the sample text; every other path gets 404 and "not
            // here".
            boolean found = exchange.getRequestURI().getPath().equals("/origami");
            byte[] body = (found ? "折纸大全" : "not here").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void awaitOutcomes(int count) throws InterruptedException {
        // Stops once count outcomes have arrived, or after 200 rounds of 25 ms, about 5 seconds;
        // the assertions then decide.
        for (int i = 0; i < 200 && outcomes.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successfulBodyReachesOnSuccess() throws Exception {
        KalleCustomConfiguration.getKalle(url("/origami"), callback);
        awaitOutcomes(1);
        assertEquals(List.of("success 折纸大全"), outcomes);
    }

    @Test
    public void refusedConnectionReachesOnFailed() throws Exception {
        int closedPort;
        // Opening and then closing a socket yields a port that nothing listens on, so connecting
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        KalleCustomConfiguration.getKalle("http://127.0.0.1:" + closedPort + "/", callback);
        // The second call passes a null callback and is expected to add nothing and throw nothing.
        KalleCustomConfiguration.getKalle("http://127.0.0.1:" + closedPort + "/", null);
        awaitOutcomes(1);
        assertEquals(1, outcomes.size());
        // The failure text is expected to begin with the exception's class name.
        assertTrue(outcomes.get(0), outcomes.get(0).startsWith("failed java.net.ConnectException"));
    }

    @Test
    public void failedResponseReachesOnFailedWithItsBody() throws Exception {
        KalleCustomConfiguration.getKalle(url("/missing"), callback);
        awaitOutcomes(1);
        assertEquals(List.of("failed not here"), outcomes);
    }
}
