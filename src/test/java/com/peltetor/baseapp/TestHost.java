/*
 * Holds the shared test environment. start makes Retrofit and OkHttp behave as they do on a device
 * and brings up StandInServers. runUntil pumps the main looper until a condition holds. Network
 * reroutes chosen servers through a local proxy so that a test decides when and how their requests
 * fail; it must be closed, as try-with-resources does, to restore the default ProxySelector for
 * later tests.
 */
package com.peltetor.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocket;

import standin.StandInServers;

/** Makes the test JVM the app's host: the stand-in servers up, and Android's platform for Retrofit and OkHttp. */
public final class TestHost {
    public static void start() throws Exception {
        // Retrofit and OkHttp choose their Android platform (callbacks on the main looper) by this
        // property, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        // A second start in the same JVM finds the ports taken and keeps the servers that are
        // already running.
        try {
            StandInServers.start();
        } catch (BindException servedByAnEarlierSandbox) {
        }
    }

    /** Runs the main looper until done holds, as a phone would while network answers arrive. */
    public static void runUntil(BooleanSupplier done) {
        // Each round idles the main looper. SystemClock.sleep then advances Robolectric's clock so
        // delayed messages come due, and Thread.sleep gives real network threads time. After 20
        // seconds the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * The phone's network, as the app meets it when it fails: every connection to a server whose
     * address starts with one of servers (all, when none is given) goes through a proxy on this
     * machine that holds each request until answer(status), then drops it (status 0) or answers
     * status with no body, over TLS with the stand-in's certificate for https.
     */
    public static final class Network implements AutoCloseable {
        /**
         * Port 0 picks a free port, bound to loopback only.
         */
        private final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        private final ProxySelector direct = ProxySelector.getDefault();
        /**
         * Has a count of one, so the first answer or close releases every held request at once;
         * status is read only after that release.
         */
        private final CountDownLatch answered = new CountDownLatch(1);
        /**
         * Written by the test thread and read by the proxy threads.
         */
        private volatile int status;

        public Network(String... servers) throws IOException {
            List<Proxy> through = List.of(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
            ProxySelector.setDefault(new ProxySelector() {
                @Override public List<Proxy> select(URI uri) {
                    // Matching is by URI prefix: URIs that start with a given server use the proxy
                    // and all others go direct, while with no servers given every URI uses it.
                    for (String server : servers) if (uri.toString().startsWith(server)) return through;
                    return servers.length == 0 ? through : List.of(Proxy.NO_PROXY);
                }
                @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {}
            });
            // The accept loop ends when close shuts the server socket and accept throws.
            daemon(() -> {
                try {
                    while (true) {
                        Socket socket = proxy.accept();
                        daemon(() -> serve(socket));
                    }
                } catch (IOException closed) {
                }
            });
        }

        public void answer(int status) {
            this.status = status;
            answered.countDown();
        }

        private void serve(Socket socket) {
            try (Socket client = socket) {
                String head = read(client.getInputStream());
                // If no answer comes within 20 seconds, status is still 0 and the request is
                // dropped.
                answered.await(20, TimeUnit.SECONDS);
                if (status == 0) return;
                Socket server = client;
                // An https request arrives as CONNECT. After the 200 reply, the same socket is
                // wrapped in server-side TLS from StandInServers.tls(), and the tunneled request
                // is read before the answer goes out.
                if (head.startsWith("CONNECT")) {
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                    SSLSocket tls = (SSLSocket) standin.StandInServers.tls().getSocketFactory().createSocket(client, "localhost", client.getPort(), true);
                    tls.setUseClientMode(false);
                    read(tls.getInputStream());
                    server = tls;
                }
                OutputStream out = server.getOutputStream();
                // answer(500), for example, sends "HTTP/1.1 500 Error" with an empty body and then
                // closes.
                out.write(("HTTP/1.1 " + status + " Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
                out.flush();
            } catch (Exception dropped) {
            }
        }

        /** The request's head, after reading its body too, so that closing sends no reset. */
        private static String read(InputStream in) throws IOException {
            StringBuilder head = new StringBuilder();
            // Reads one byte at a time until the blank line that ends the head, or until the
            // stream ends.
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.append((char) c);
            // When no Content-Length header is found, replaceAll leaves the whole head, which
            // fails the digit check, so no body is read.
            String length = head.toString().replaceAll("(?is).*\r\ncontent-length: *(\\d+).*", "$1");
            if (length.matches("\\d+")) in.readNBytes(Integer.parseInt(length));
            return head.toString();
        }

        private static void daemon(Runnable task) {
            Thread thread = new Thread(task);
            // Daemon threads blocked in accept or await do not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void close() throws IOException {
            // Restores routing first, then frees any held request, which is dropped if no answer
            // was set, and finally ends the accept loop.
            ProxySelector.setDefault(direct);
            answered.countDown();
            proxy.close();
        }
    }
}
