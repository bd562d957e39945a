package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Stand-in for the product's backend: one program on this machine that answers the HTTP API of
 * jalvilio and the gateways of landing and the jyt SDK from the data in {@link Store}. Settings
 * (system property or environment variable): backend.port / BACKEND_PORT (default 8089, or the
 * first argument), backend.url / BACKEND_URL, backend.data / BACKEND_DATA (a seed file instead of
 * the built-in backend-seed.json), backend.socket.host/port, backend.signKeys,
 * backend.landingPwdKey; see {@link Settings}. main also starts the chat server stand-in
 * ({@link com.selmelia.stub.chat.ChatServer}, port backend.chat.port / BACKEND_CHAT_PORT, default 9100).
 */
public class BackendMain {

    private final HttpServer server;

    public BackendMain(int port, Api api) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, api));
        server.setExecutor(Executors.newFixedThreadPool(8));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange, Api api) throws IOException {
        try {
            byte[] stored = api.storedFile(exchange.getRequestURI().getPath());
            if (stored != null) {
                exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".htm")
                        ? "text/html;charset=UTF-8" : "application/octet-stream");
                exchange.sendResponseHeaders(200, stored.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(stored);
                }
                return;
            }
            Req req = new Req(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
            JSONObject result = api.handle(req);
            if (result == null) {
                send(exchange, 404, Api.fail("接口不存在：" + req.path).toJSONString());
            } else {
                // an OA answer (result_status, result_str, result_json) goes out encoded
                String text = result.toJSONString();
                send(exchange, 200, result.containsKey("result_status") ? JalvilioApi.oaEncode(text) : text);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, Api.fail("请求错误：" + e.getMessage()).toJSONString());
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            System.setProperty("backend.port", args[0]);
        }
        BackendMain main = new BackendMain(Settings.port(), new Api(Store.get()));
        main.start();
        System.out.println("backend stand-in listening on " + Settings.baseUrl());
        com.selmelia.stub.chat.ChatServer.main(new String[0]);
    }
}
