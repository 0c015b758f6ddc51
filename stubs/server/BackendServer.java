/*
 * Stand-in for the app's backend (a plain JDK HTTP server, run on its own: not part of the app's
 * build). It answers the endpoints the app calls with the envelope BaseResponse reads,
 * {"code":1001,"message":..,"data":..,"verifyCode":..}: login checks the corp code, name and
 * password (AES as TbcAESUtil sends it) of data/users.tsv, with a captcha after three wrong
 * passwords; SMS codes, phone binding, WeChat relations and cancelled collections are kept in
 * memory; every other path is answered from data/<path>.json (or .html), e.g. the cloud setting and
 * the app base info, and the lists filtered by the request's fields and keyword and paged (the
 * collection lists without what was cancelled).
 * Run: java stubs/server/BackendServer.java [port] (the app's app.host setting points at it).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    static final String AES_KEY = "galmetra-aes-key";
    static final String SSO_KEY = "galmetra-sso-key";
    static final Path DATA = Path.of(System.getProperty("data.dir", "stubs/server/data"));
    static final Random RANDOM = new Random();

    static final List<User> users = new ArrayList<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, Integer> failures = new HashMap<>();
    static final Map<String, String> captchas = new HashMap<>();
    static final Set<String> cancelledCollections = new HashSet<>();
    static User current;

    static class User {
        String corpCode, loginName, password, userId, userName, mobile, wxUnionId;
        boolean mustModifyPassword;
        int signedDays;
        boolean signedToday;

        String json() {
            return "{\"userId\":\"" + userId + "\",\"userName\":\"" + userName + "\",\"loginName\":\"" + loginName
                    + "\",\"corpCode\":\"" + corpCode + "\",\"organizeName\":\"" + corpCode + "\"}";
        }
    }

    static class Reply extends RuntimeException {
        final int code;
        final String verifyCode;

        Reply(int code, String message, String verifyCode) {
            super(message);
            this.code = code;
            this.verifyCode = verifyCode;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        for (String line : Files.readAllLines(DATA.resolve("users.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            User u = new User();
            u.corpCode = f[0]; u.loginName = f[1]; u.password = f[2]; u.userId = f[3]; u.userName = f[4];
            u.mobile = f[5]; u.wxUnionId = f[6]; u.mustModifyPassword = Boolean.parseBoolean(f[7]);
            users.add(u);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("backend stand-in on localhost:" + port);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> body = fields(raw);
        String type = "application/json";
        String answer;
        try {
            String data = answer(path, body, raw);
            if (path.endsWith(".html")) {
                type = "text/html";
                answer = data;
            } else {
                answer = "{\"code\":1001,\"message\":\"ok\",\"data\":" + data + "}";
            }
        } catch (Reply r) {
            answer = "{\"code\":" + r.code + ",\"message\":\"" + r.getMessage() + "\",\"data\":null,\"verifyCode\":"
                    + (r.verifyCode == null ? "null" : "\"" + r.verifyCode + "\"") + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String answer(String path, Map<String, String> body, String raw) throws IOException {
        switch (path) {
            case "mobile/checkCustomCorp.do":
                // An empty code (a WeChat login) has nothing to look up, like a company without a custom address.
                String corp = body.getOrDefault("corpCode", "");
                if (!corp.isEmpty() && users.stream().noneMatch(u -> u.corpCode.equals(corp))) throw new Reply(2002, "企业不存在", null);
                return "null";
            case "user/loginV4.do":
                return login(body);
            case "user/sso.do": {
                User u = find(body.get("corpCode"), body.get("loginName"));
                if (!md5(body.get("corpCode") + body.get("loginName") + body.get("timestamp") + SSO_KEY).equals(body.get("sign"))) {
                    throw new Reply(2002, "单点登录签名无效", null);
                }
                return session(u);
            }
            case "weixin/thirdPartyWxLoginV2.do": {
                User u = users.stream().filter(x -> x.wxUnionId.equals(body.get("unionId")) && !x.wxUnionId.isEmpty()).findFirst().orElse(null);
                if (u == null) return "{\"statusOrSessionId\":\"NOT_RELATED\",\"secretKey\":\"\"}";
                current = u;
                return "{\"statusOrSessionId\":\"" + UUID.randomUUID() + "\",\"secretKey\":\"" + UUID.randomUUID() + "\"}";
            }
            case "weixin/relatedWx.do":
                loggedIn().wxUnionId = body.get("unionId");
                return "null";
            case "user/get.do":
                return loggedIn().json();
            case "sign/userHaveSign.do":
                return String.valueOf(loggedIn().signedToday);
            case "sign/saveSign.do": {
                User u = loggedIn();
                boolean had = u.signedToday;
                if (!had) u.signedDays++;
                u.signedToday = true;
                return "{\"haveSign\":" + had + ",\"continuousDays\":" + u.signedDays + ",\"obtainCredit\":1}";
            }
            case "user/refreshValidateCodeNew.do":
                return "\"" + aes(Cipher.ENCRYPT_MODE, newCaptcha(body.get("accessLoginId"))) + "\"";
            case "mobile/registerMobileAppRel.do":
                return "true";
            case "biz-oim/account/sendPhoneValidateCode":
                sendCode(loggedIn().corpCode, body.get("phoneNum"));
                return "true";
            case "biz-oim/account/checkAndSaveMobile":
                checkCode(loggedIn().corpCode, body.get("phoneNum"), body.get("code"));
                current.mobile = body.get("phoneNum");
                return "true";
            case "login/login.sendPhoneLoginValidateCode.do":
                if (users.stream().noneMatch(u -> u.corpCode.equals(body.get("corpCode")) && u.mobile.equals(body.get("phone")))) {
                    throw new Reply(2002, "该手机号未绑定账号", null);
                }
                sendCode(body.get("corpCode"), body.get("phone"));
                return "null";
            case "collection/cancelCollectionCourse.do":
            case "collection/cancelCollectionKnowledge.do":
            case "collection/cancelCollectionQuestion.do":
            case "collection/cancelVideoCollection.do": {
                // The body holds one list of ids, e.g. {"courseIds":["course-1"]}.
                Matcher ids = Pattern.compile("\"([^\"]*)\"").matcher(raw.substring(Math.max(raw.indexOf('['), 0)));
                while (ids.find()) cancelledCollections.add(ids.group(1));
                return "\"ok\"";
            }
            default:
                Path file = DATA.resolve(path.endsWith(".html") ? path : path + ".json");
                if (!Files.exists(file)) throw new Reply(404, "未知接口 " + path, null);
                String data = Files.readString(file);
                if (data.startsWith("{\"rows\"") || data.startsWith("[")) return page(data, body, path.startsWith("collection/"));
                return data;
        }
    }

    static String login(Map<String, String> body) {
        String corpCode = body.get("corpCode");
        if ("phoneCode".equals(body.get("loginType")) || "autoByPhoneCode".equals(body.get("loginType"))) {
            checkCode(corpCode, body.get("phone"), body.get("phoneValidateCode"));
            return session(users.stream().filter(u -> u.corpCode.equals(corpCode) && u.mobile.equals(body.get("phone"))).findFirst().get());
        }
        String id = body.getOrDefault("accessLoginId", "");
        int failed = failures.getOrDefault(id, 0);
        if (failed >= 3 && !body.getOrDefault("validateCode", "").equalsIgnoreCase(captchas.get(id))) {
            throw new Reply(2002, "验证码错误", aes(Cipher.ENCRYPT_MODE, newCaptcha(id)));
        }
        User u = find(corpCode, body.get("loginName"));
        String sent = aes(Cipher.DECRYPT_MODE, body.getOrDefault("password", ""));
        if (u == null || !sent.replaceFirst("#\\d+#$", "").equals(u.password)) {
            failures.put(id, ++failed);
            throw new Reply(2002, "用户名或密码错误", failed >= 3 ? aes(Cipher.ENCRYPT_MODE, newCaptcha(id)) : null);
        }
        failures.remove(id);
        if (u.mustModifyPassword) throw new Reply(20001, "首次登录请修改密码", null);
        return session(u);
    }

    static User find(String corpCode, String loginName) {
        return users.stream().filter(u -> u.corpCode.equals(corpCode) && u.loginName.equals(loginName)).findFirst().orElse(null);
    }

    static String session(User u) {
        if (u == null) throw new Reply(2002, "用户不存在", null);
        current = u;
        return "{\"sessionId\":\"" + UUID.randomUUID() + "\",\"secretKey\":\"" + UUID.randomUUID() + "\",\"mode\":\"\"}";
    }

    static User loggedIn() {
        if (current == null) throw new Reply(403, "请先登录", null);
        return current;
    }

    /**
     * A page of a list ([...] or {"rows":[...]}, flat objects), in the same form: the rows whose
     * fields match the request's fields of the same name (an empty value or ALL matches all), one of
     * whose values other than ids holds the keyword, and, for a collection, that name no cancelled
     * id, cut to pageNo/pageSize.
     */
    static String page(String list, Map<String, String> body, boolean withoutCancelled) {
        List<String> kept = new ArrayList<>();
        String keyword = body.getOrDefault("keyword", "");
        Matcher item = Pattern.compile("\\{[^{}]*}").matcher(list.substring(list.indexOf('[')));
        while (item.find()) {
            String row = item.group();
            Map<String, String> fields = fields(row);
            boolean matches = body.entrySet().stream().allMatch(e -> e.getValue().isEmpty() || "ALL".equals(e.getValue())
                    || !fields.containsKey(e.getKey()) || fields.get(e.getKey()).equals(e.getValue()));
            boolean found = keyword.isEmpty() || fields.entrySet().stream()
                    .anyMatch(e -> !e.getKey().matches("(?i).*id") && e.getValue().contains(keyword));
            boolean cancelled = withoutCancelled && fields.values().stream().anyMatch(cancelledCollections::contains);
            if (matches && found && !cancelled) kept.add(row);
        }
        int size = Integer.parseInt(body.getOrDefault("pageSize", "10"));
        int from = Math.min((Integer.parseInt(body.getOrDefault("pageNo", "1")) - 1) * size, kept.size());
        String rows = "[" + String.join(",", kept.subList(from, Math.min(from + size, kept.size()))) + "]";
        return list.startsWith("[") ? rows : "{\"rows\":" + rows + "}";
    }

    static String newCaptcha(String id) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(id, code);
        return code;
    }

    static void sendCode(String corpCode, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Reply(2002, "手机号无效", null);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(corpCode + "/" + phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
    }

    static void checkCode(String corpCode, String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(corpCode + "/" + phone))) throw new Reply(2002, "短信验证码错误", null);
    }

    /**
     * The string and number fields of a request body, wherever they stand in it.
     */
    static Map<String, String> fields(String json) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\d.]+|true|false))").matcher(json);
        while (m.find()) map.putIfAbsent(m.group(1), m.group(2) != null ? m.group(2).replace("\\u003d", "=") : m.group(3));
        return map;
    }

    static String aes(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
