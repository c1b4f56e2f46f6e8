// Stands in for the school's app server: the HTTP front (POST <base>/<command>, GET of uploaded files).
package com.mirotec.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every command is a POST to /<number> with form fields; the "verify" field must be a token the
 * login (1001) issued, else the reply is err_code 9004, or 9009 when a later login of the same
 * account ended its session; the logout (1002) is taken with any token. Files posted with a
 * request are served back under /files/<id>/<name>; /pages/<name> are the web pages the app opens.
 */
class HttpFront implements HttpHandler {

    static final int ERR_ARGUMENT = 1005;
    static final int ERR_REFUSED = 1008;
    static final int ERR_UNKNOWN_COMMAND = 1000;
    static final int ERR_TOKEN = 9004;
    static final int ERR_LOGGED_IN_ELSEWHERE = 9009;

    private final SchoolData data;
    private final Map<Integer, Command> commands = new HashMap<Integer, Command>();
    private HttpServer server;
    private ExecutorService executor;

    HttpFront(SchoolData data) {
        this.data = data;
        AccountCommands.register(commands, data);
        NoticeCommands.register(commands, data);
        ClassCommands.register(commands, data);
        HubCommands.register(commands, data);
        HomeworkCommands.register(commands, data);
        EvaluationCommands.register(commands, data);
    }

    void start(InetAddress address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, 0), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "school-http");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path);
                return;
            }
            if (path.startsWith("/pages/")) {
                String page = path.substring("/pages/".length());
                String html = "<html><head><title>" + page + "</title></head><body><h1>" + page
                        + "</h1><p>" + data.school.getString("schoolName") + "</p></body></html>";
                sendBytes(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/poi")) {
                sendBytes(exchange, 200, "application/json",
                        PlaceSearch.search(data.places, exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.startsWith("/") ? path.substring(1) : path;
            int command;
            try {
                command = Integer.parseInt(name);
            } catch (NumberFormatException e) {
                sendBytes(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                sendBytes(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            FormRequest request = FormRequest.parse(command,
                    exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
            sendJson(exchange, answer(request));
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(FormRequest request) {
        JSONObject reply;
        Command command = commands.get(request.command());
        if (command == null) {
            return error(ERR_UNKNOWN_COMMAND, "unknown command " + request.command());
        }
        synchronized (data) {
            if (request.command() != 1001 && request.command() != 1002) {
                int userId = data.userForToken(request.text("verify"));
                if (userId == 0 && data.isReplacedToken(request.text("verify"))) {
                    return error(ERR_LOGGED_IN_ELSEWHERE, "the account logged in elsewhere");
                }
                if (userId == 0) {
                    return error(ERR_TOKEN, "token not valid");
                }
                request.setUserId(userId);
            }
            try {
                reply = command.handle(request);
            } catch (Command.Failure failure) {
                return error(failure.code, failure.getMessage());
            }
        }
        JSONObject full = new JSONObject(true);
        full.put("err_code", 0);
        if (reply != null) {
            full.putAll(reply);
        }
        return full;
    }

    private static JSONObject error(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("err_code", code);
        reply.put("err_msg", message);
        return reply;
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String rest = path.substring("/files/".length());
        int slash = rest.indexOf('/');
        SchoolData.StoredFile file = null;
        try {
            file = data.file(Integer.parseInt(slash < 0 ? rest : rest.substring(0, slash)));
        } catch (NumberFormatException ignored) {
        }
        if (file == null) {
            sendBytes(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendBytes(exchange, 200, file.contentType == null ? "application/octet-stream" : file.contentType, file.bytes);
    }

    private static void sendJson(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        sendBytes(exchange, 200, "application/json; charset=utf-8", body);
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
