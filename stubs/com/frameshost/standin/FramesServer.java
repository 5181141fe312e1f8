package com.frameshost.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the online frames server (http://www.frames-host.example/psm/frames/), for the host.
 * Serves the folders of stubs/frames (system property frames.dir): GET .../frames/ answers the folder
 * names, one a line; GET .../frames/NAME/FILE answers that file. It takes proxy-form requests, so the app
 * reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Run: java stubs/com/frameshost/standin/FramesServer.java PORT
 */
public class FramesServer {

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        System.out.println("Frames server on port " + start(Integer.parseInt(args[0])));
    }

    /** Starts the server on the port (0: any free port) and answers the port. */
    public static synchronized int start(int port) {
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/psm/frames/", FramesServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        File root = new File(System.getProperty("frames.dir", "stubs/frames"));
        String name = ex.getRequestURI().getPath().substring("/psm/frames/".length());
        byte[] body = null;
        String type = "text/plain";
        if (name.isEmpty() || name.equals("/")) {
            String[] names = root.list();
            if (names != null) {
                Arrays.sort(names);
                body = (String.join("\n", names) + "\n").getBytes("UTF-8");
            }
        } else if (!name.contains("..")) {
            File f = new File(root, name);
            if (f.isFile()) {
                body = Files.readAllBytes(f.toPath());
                if (name.endsWith(".png")) type = "image/png";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }
}
