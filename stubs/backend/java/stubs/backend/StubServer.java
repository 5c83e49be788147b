/*
 * Stand-in backend: a small working replacement for the app's server, which can't be had here.
 * It answers every call of api/ApiService that the app makes, on 127.0.0.1 at the port of the
 * app's server_url setting (8089), from an in-memory store seeded from stubs/backend/data.json,
 * and pushes sent cases over a WebSocket (/audatex/push) opened by a session still logged in.
 * Saves of a known order and new row photos are logged. Plate and VIN photos are read by
 * Debian's tesseract. Run: java -cp <test class path> stubs.backend.StubServer [port]
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.undertow.Handlers;
import io.undertow.Undertow;
import io.undertow.server.HttpServerExchange;
import io.undertow.server.handlers.CookieImpl;
import io.undertow.server.handlers.form.FormData;
import io.undertow.server.handlers.form.FormDataParser;
import io.undertow.server.handlers.form.FormParserFactory;
import io.undertow.util.Headers;
import io.undertow.websockets.core.WebSocketChannel;
import io.undertow.websockets.core.WebSockets;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    private static final String SESSION = "SESSION";
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    static class User {
        String name, password, accountNumber, realName, userRoles;
    }

    static class Model {
        String code, description;
        List<Model> subModels;
    }

    static class Data {
        List<User> users;
        List<JsonObject> workingHours;
        List<Model> models;
        List<Map<String, String>> vins;
    }

    /** A stored order: the VehicleInfo as the app sends it, and what only the server knows. */
    static class Order {
        JsonObject info;
        boolean closed;
        long touched;
        String targetType, targetId;
        Set<String> senders = new LinkedHashSet<>();
    }

    static class Log {
        String type, content, operator;
        Date createDate = new Date();

        Log(String type, String content, String operator) {
            this.type = type;
            this.content = content;
            this.operator = operator;
        }
    }

    static class Reply extends Exception {
        final int status;

        Reply(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Data data;
    private final Path files;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<Log>> logs = new LinkedHashMap<>();
    /** Each open push channel and the login session that opened it. */
    private final Map<WebSocketChannel, String> channels = new ConcurrentHashMap<>();
    private long changes;
    private Undertow server;

    public StubServer(Path dataFile) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        files = Files.createTempDirectory("stub-files");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (java.io.File file : files.toFile().listFiles()) {
                file.delete();
            }
            files.toFile().delete();
        }));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new StubServer(Paths.get("stubs/backend/data.json")).start(port);
        System.out.println("stand-in backend on http://127.0.0.1:" + port + "/");
    }

    public void start(int port) {
        server = Undertow.builder()
                .addHttpListener(port, "127.0.0.1")
                .setHandler(Handlers.path(this::handle)
                        .addExactPath("/audatex/push", Handlers.websocket((exchange, channel) -> {
                            String session = cookie(exchange.getRequestHeaders().get("Cookie"));
                            if (userOf(session) == null) {
                                WebSockets.sendClose(1008, "login first", channel, null);
                                return;
                            }
                            channels.put(channel, session);
                            channel.addCloseTask(closed -> channels.remove(closed));
                            channel.resumeReceives();
                        })))
                .build();
        server.start();
    }

    public void stop() {
        server.stop();
    }

    private void handle(HttpServerExchange exchange) throws Exception {
        if (exchange.isInIoThread()) {
            exchange.dispatch(this::handle);
            return;
        }
        exchange.startBlocking();
        String path = exchange.getRequestPath();
        try {
            if (path.startsWith("/files/")) {
                Path file = files.resolve(path.substring("/files/".length()).replace("/", ""));
                if (!Files.exists(file)) throw new Reply(404, "no such file");
                exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "image/jpeg");
                exchange.getResponseSender().send(java.nio.ByteBuffer.wrap(Files.readAllBytes(file)));
                return;
            }
            if (!path.startsWith("/audatex/")) throw new Reply(404, "not found");
            String[] parts = path.substring("/audatex/".length()).split("/", 2);
            String arg = parts.length > 1 ? java.net.URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : null;
            if (parts[0].equals("login")) {
                json(exchange, login(exchange));
                return;
            }
            User user = userOf(exchange.getRequestCookie(SESSION) == null ? null
                    : exchange.getRequestCookie(SESSION).getValue());
            if (user == null) throw new Reply(401, "请先登录");
            Object answer = route(exchange, parts[0], arg, user);
            if (answer instanceof String) {
                exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/plain; charset=utf-8");
                exchange.getResponseSender().send((String) answer, StandardCharsets.UTF_8);
            } else if (answer != null) {
                json(exchange, answer);
            } else {
                exchange.endExchange();
            }
        } catch (Reply reply) {
            exchange.setStatusCode(reply.status);
            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "text/plain; charset=utf-8");
            exchange.getResponseSender().send(reply.getMessage(), StandardCharsets.UTF_8);
        }
    }

    private Object route(HttpServerExchange exchange, String call, String arg, User user) throws Exception {
        switch (call) {
            case "logout": {
                String session = exchange.getRequestCookie(SESSION).getValue();
                sessions.remove(session);
                channels.forEach((channel, owner) -> {
                    if (owner.equals(session)) WebSockets.sendClose(1000, "logged out", channel, null);
                });
                return "已退出";
            }
            case "changePassword": {
                FormData form = form(exchange);
                if (!user.password.equals(value(form, "oldPwd"))) throw new Reply(400, "旧密码错误");
                user.password = value(form, "newPwd");
                return "密码已修改";
            }
            case "selectUser":
                return data.users.stream().map(StubServer::publicUser).collect(Collectors.toList());
            case "selectUsers": {
                String role = exchange.getQueryParameters().containsKey("userType")
                        ? exchange.getQueryParameters().get("userType").getFirst() : null;
                return data.users.stream().filter(u -> u.userRoles.equals(role))
                        .map(StubServer::publicUser).collect(Collectors.toList());
            }
            case "selectWorkingHours":
                return data.workingHours;
            case "models":
                return data.models.stream().map(StubServer::manufacturer).collect(Collectors.toList());
            case "submodels":
                return data.models.stream().filter(m -> m.code.equals(arg)).flatMap(m -> m.subModels.stream())
                        .map(StubServer::manufacturer).collect(Collectors.toList());
            case "vinQuery":
                return vinQuery(arg);
            case "createOrder":
                return createOrder(exchange, user);
            case "selectVehicleInfo":
                return order(arg).info;
            case "selectOrderByPage":
                return page(exchange, user);
            case "sendCase":
                return sendCase(exchange, user);
            case "receiveCasesVehicleInfo":
                return receive(arg, user);
            case "closeOrder":
                return close(arg, user);
            case "logs":
                synchronized (this) {
                    return logs.getOrDefault(arg, new ArrayList<>());
                }
            case "attachments": {
                FormData form = form(exchange);
                return Map.of("url", url(exchange, store(form.getFirst("file"))));
            }
            case "uploadImage":
                return uploadImage(exchange, user);
            default:
                throw new Reply(404, "not found");
        }
    }

    private Object login(HttpServerExchange exchange) throws Reply {
        String header = exchange.getRequestHeaders().getFirst(Headers.AUTHORIZATION);
        if (header == null || !header.startsWith("Basic ")) throw new Reply(401, "缺少登录凭据");
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
                .split(":", 2);
        User user = data.users.stream().filter(u -> u.name.equals(credentials[0])).findFirst().orElse(null);
        if (user == null || credentials.length < 2 || !user.password.equals(credentials[1])) {
            throw new Reply(401, "用户名或密码错误");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, user.name);
        exchange.setResponseCookie(new CookieImpl(SESSION, session).setPath("/"));
        return publicUser(user);
    }

    private Object vinQuery(String vin) throws Reply {
        Map<String, String> row = data.vins.stream()
                .filter(v -> vin != null && vin.length() == 17 && vin.toUpperCase().startsWith(v.get("prefix")))
                .findFirst().orElseThrow(() -> new Reply(404, "未知车架号"));
        Map<String, String> identification = new LinkedHashMap<>(row);
        identification.remove("prefix");
        identification.put("vin", vin.toUpperCase());
        return Map.of("vehicleIdentification", identification);
    }

    private synchronized Object createOrder(HttpServerExchange exchange, User user) throws IOException {
        JsonObject info = GSON.fromJson(body(exchange), JsonObject.class);
        String number = info.get("orderNumber").getAsString();
        Order order = orders.get(number);
        String now = GSON.toJson(new Date()).replace("\"", "");
        if (order == null) {
            order = new Order();
            orders.put(number, order);
            info.addProperty("states", "DRAFT");
            info.addProperty("creatorBy", user.realName);
            info.addProperty("creatorDate", now);
            log(number, "ACTION", "创建案件", user);
        } else {
            for (String kept : new String[]{"states", "creatorBy", "creatorDate"}) {
                JsonElement value = order.info.get(kept);
                if (value != null) info.add(kept, value);
            }
            log(number, "ACTION", "修改案件", user);
        }
        // A row's photo (its source, from attachments) goes to the album once.
        for (String rows : new String[]{"parts", "labours", "paints"}) {
            if (!info.has(rows) || !info.get(rows).isJsonArray()) continue;
            for (JsonElement row : info.getAsJsonArray(rows)) {
                JsonElement source = row.getAsJsonObject().get("source");
                if (source != null && !source.isJsonNull() && !source.getAsString().isEmpty()
                        && logs.get(number).stream().noneMatch(l -> l.type.equals("ANNEX") && l.content.equals(source.getAsString()))) {
                    log(number, "ANNEX", source.getAsString(), user);
                }
            }
        }
        info.addProperty("modifiedBy", user.realName);
        info.addProperty("modifiedDate", now);
        order.info = info;
        order.touched = ++changes;
        return "已保存";
    }

    private synchronized Order order(String number) throws Reply {
        Order order = orders.get(number);
        if (order == null) throw new Reply(404, "案件不存在");
        return order;
    }

    private synchronized Object page(HttpServerExchange exchange, User user) {
        Map<String, java.util.Deque<String>> query = exchange.getQueryParameters();
        int status = Integer.parseInt(query.get("status").getFirst());
        String keyword = query.containsKey("keyword") ? query.get("keyword").getFirst().trim() : "";
        int page = Integer.parseInt(query.get("page").getFirst());
        int size = Integer.parseInt(query.get("pageSize").getFirst());
        List<JsonObject> rows = orders.values().stream()
                .filter(o -> inTab(o, status, user))
                .sorted(Comparator.comparingLong((Order o) -> o.touched).reversed())
                .map(o -> o.info)
                .filter(i -> keyword.isEmpty() || List.of("licensePlate", "vin", "orderNumber", "vehicleModel").stream()
                        .anyMatch(f -> i.has(f) && !i.get(f).isJsonNull() && i.get(f).getAsString().contains(keyword)))
                .sorted(Comparator.comparing((JsonObject i) -> i.get("modifiedDate").getAsString()).reversed())
                .collect(Collectors.toList());
        int from = Math.min(rows.size(), (page - 1) * size);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", rows.subList(from, Math.min(rows.size(), from + size)));
        answer.put("totalPages", (rows.size() + size - 1) / size);
        return answer;
    }

    private boolean inTab(Order order, int status, User user) {
        String state = order.info.get("states").getAsString();
        boolean held = !state.equals("PENDING") && user.realName.equals(order.info.get("modifiedBy").getAsString());
        switch (status) {
            case 1:
                return !order.closed && (held || state.equals("PENDING") && meantFor(order, user));
            case 2:
                return !order.closed && !held && order.senders.contains(user.realName);
            case 3:
                return !order.closed && state.equals("PROCESSING");
            case 4:
                return order.closed;
            default:
                return false;
        }
    }

    private static boolean meantFor(Order order, User user) {
        return "INDIVIDUAL".equals(order.targetType) ? user.realName.equals(order.targetId)
                : user.userRoles.equals(order.targetId);
    }

    private Object sendCase(HttpServerExchange exchange, User user) throws IOException, Reply {
        JsonObject record = GSON.fromJson(body(exchange), JsonObject.class);
        String number = record.get("orderNumber").getAsString();
        synchronized (this) {
            Order order = order(number);
            order.targetType = record.get("pushType").getAsString();
            order.targetId = record.get("targetId").getAsString();
            order.senders.add(user.realName);
            order.info.addProperty("states", "PENDING");
            order.touched = ++changes;
            log(number, "ACTION", "发送给 " + order.targetId, user);
            String message = record.has("message") ? record.get("message").getAsString() : "";
            if (!message.isEmpty()) log(number, "COMMENT", message, user);
            for (Map.Entry<WebSocketChannel, String> entry : channels.entrySet()) {
                User target = userOf(entry.getValue());
                if (target != null && meantFor(order, target)) {
                    WebSockets.sendText(GSON.toJson(record), entry.getKey(), null);
                }
            }
        }
        return "已发送";
    }

    private synchronized Object receive(String number, User user) throws Reply {
        Order order = order(number);
        if (order.closed || !"PENDING".equals(order.info.get("states").getAsString()) || !meantFor(order, user)) {
            throw new Reply(409, "案件已被领取");
        }
        order.info.addProperty("states", "PROCESSING");
        order.touched = ++changes;
        order.info.addProperty("modifiedBy", user.realName);
        order.info.addProperty("modifiedDate", GSON.toJson(new Date()).replace("\"", ""));
        log(number, "ACTION", "领取案件", user);
        return "已领取";
    }

    private synchronized Object close(String number, User user) throws Reply {
        Order order = order(number);
        if (order.closed) throw new Reply(409, "案件已关闭");
        order.closed = true;
        order.touched = ++changes;
        log(number, "ACTION", "关闭案件", user);
        return null;
    }

    private Object uploadImage(HttpServerExchange exchange, User user) throws Exception {
        FormData form = form(exchange);
        String number = value(form, "orderNumber");
        String type = value(form, "type");
        String name = store(form.getFirst("file"));
        synchronized (this) {
            log(number, "ANNEX", url(exchange, name), user);
        }
        String text = ocr(files.resolve(name), "LicensePlate".equals(type));
        if (text == null) throw new Reply(422, "识别失败");
        return text;
    }

    /** Reads a plate (province sign, letter, five characters) or a 17-character VIN. */
    static String ocr(Path image, boolean plate) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("tesseract", image.toString(), "stdout",
                "-l", plate ? "chi_sim+eng" : "eng", "--psm", "6")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        String cleaned = text.replaceAll("[\\s·.\\-]", "").toUpperCase();
        Matcher matcher = Pattern.compile(plate ? "[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}" : "[A-HJ-NPR-Z0-9]{17}")
                .matcher(cleaned);
        return matcher.find() ? matcher.group() : null;
    }

    private String store(FormData.FormValue file) throws IOException, Reply {
        if (file == null || !file.isFileItem()) throw new Reply(400, "缺少文件");
        String name = UUID.randomUUID() + ".jpg";
        Files.copy(file.getFileItem().getInputStream(), files.resolve(name));
        return name;
    }

    private static String url(HttpServerExchange exchange, String name) {
        return exchange.getRequestScheme() + "://" + exchange.getHostAndPort() + "/files/" + name;
    }

    private void log(String number, String type, String content, User user) {
        logs.computeIfAbsent(number, n -> new ArrayList<>()).add(new Log(type, content, user.realName));
    }

    private User userOf(String session) {
        String name = session == null ? null : sessions.get(session);
        return data.users.stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    private static String cookie(List<String> headers) {
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION)) return pair[1];
            }
        }
        return null;
    }

    private static Map<String, Object> publicUser(User user) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("name", user.name);
        answer.put("accountNumber", user.accountNumber);
        answer.put("realName", user.realName);
        answer.put("userRoles", user.userRoles);
        return answer;
    }

    private static Map<String, String> manufacturer(Model model) {
        return Map.of("code", model.code, "description", model.description);
    }

    private static FormData form(HttpServerExchange exchange) throws IOException, Reply {
        FormDataParser parser = FormParserFactory.builder().withDefaultCharset("UTF-8").build().createParser(exchange);
        if (parser == null) throw new Reply(400, "需要表单");
        return parser.parseBlocking();
    }

    private static String value(FormData form, String name) throws Reply {
        FormData.FormValue value = form.getFirst(name);
        if (value == null) throw new Reply(400, "缺少 " + name);
        return value.getValue();
    }

    private static String body(HttpServerExchange exchange) throws IOException {
        return new String(exchange.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void json(HttpServerExchange exchange, Object answer) {
        exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "application/json; charset=utf-8");
        exchange.getResponseSender().send(GSON.toJson(answer), StandardCharsets.UTF_8);
    }
}
