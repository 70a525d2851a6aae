/*
 * Checks HttpChecker against an HTTP server on a loopback port that acts as a device. On that
 * server the root answers 302 with a relative login page location, the login page answers 200, and
 * every other path answers 404. Each test builds a WebBrowserInterface whose host address is the
 * server's URL plus a path, and compares the status that checkStatus returns. A new server is
 * started before each test and stopped after it.
 */
package com.cydavik.cc.bl.net.server.monitor.availability.watchers.interfaces;

import static org.junit.Assert.assertEquals;

import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.WebBrowserInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The availability check of a web interface against a device's web server.
 */
public class HttpCheckerTest {

    private HttpServer server;

    @Before
    public void startDevice() throws IOException {
        // Port 0 picks a free port, which check reads back. A backlog of 0 leaves the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Like many devices: the root redirects to the login page with a relative location, and
        // only the login page answers 200.
        server.createContext("/", exchange -> {
            if ("/login.html".equals(exchange.getRequestURI().getPath())) {
                reply(exchange, 200, null);
            } else if ("/".equals(exchange.getRequestURI().getPath())) {
                reply(exchange, 302, "/login.html");
            } else {
                reply(exchange, 404, null);
            }
        });
        server.start();
    }

    @After
    public void stopDevice() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, String location) throws IOException {
        // Every reply, including the 302 and the 404, carries the same body with its exact length
        // announced.
        byte[] body = "<html>login</html>".getBytes("US-ASCII");
        if (location != null) {
            exchange.getResponseHeaders().add("Location", location);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private InterfaceStatus check(String address) {
        WebBrowserInterface intface = new WebBrowserInterface();
        intface.setHostAddress("http://127.0.0.1:" + server.getAddress().getPort() + address);
        return new HttpChecker(intface).checkStatus();
    }

    @Test
    public void deviceRedirectingToItsLoginPageIsUp() {
        assertEquals(InterfaceStatus.STATUS_UP, check("/"));
    }

    @Test
    public void configuredPageIsRequested() {
        assertEquals(InterfaceStatus.STATUS_UP, check("/login.html"));
        // The same server answers 404 here, so the result shows that the checker requests the
        // configured page itself.
        assertEquals(InterfaceStatus.STATUS_DOWN, check("/missing.html"));
    }
}
