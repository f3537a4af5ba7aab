// Stand-in for the app's server (the .php endpoints, wc_* file folders and .html pages under Confs.baseUrl):
// answers from the data set in stubs/server/data and keeps a record of every request for tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    public static final int PORT = 8089;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    /** Items per feed page (Confs.pageSize) and per swipe request. */
    public static final int PAGE_SIZE = 10, SWIPE_SIZE = 5;
    public static final Path DATA = Path.of("stubs", "server", "data");
    private static final List<String> FOLDERS = List.of("wc_imagens", "wc_gifs", "wc_gifs_gifs", "wc_videos", "wc_audios", "wc_templates");
    private static final List<String> OPTIONAL = List.of("link", "qtd_exib_promo", "apartir_acessos_promo", "share_promo",
            "share_so_whats_promo", "exibir_uma_vez_acesso", "texto_propria", "texto_destaque", "texto_autor", "template",
            "duration_template", "pkg_app_promo", "is_media_template", "is_template_gif");
    /** Types the swipe viewer shows: image, video, GIF file, template. */
    private static final List<Integer> SWIPE_TYPES = List.of(1, 2, 8, 13);

    /** One received request: method, path without the leading slash (e.g. "inc_gmt.php"), query and form params. */
    public record Request(String method, String path, Map<String, String> params) {}

    private static HttpServer server;
    private static Map<String, Object> data;
    private static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private static final Map<Integer, Integer> shares = new ConcurrentHashMap<>();
    private static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> given = new ConcurrentHashMap<>();

    private StubServer() {}

    public static synchronized void start() {
        if (server != null) return;
        try {
            data = asMap(new Json(Files.readString(DATA.resolve("dados.json"))).value());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            // Started from a daemon thread so the dispatcher thread is a daemon too and never holds the JVM open.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Everything received so far, oldest first. */
    public static List<Request> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    /** The requests received for one path, e.g. requests("inc_shares_midia.php"). */
    public static List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests()) if (r.path().equals(path)) found.add(r);
        return found;
    }

    public static void clearRequests() {
        requests.clear();
    }

    /** The next request of this path is recorded and answered with HTTP 500, as a failing server would. */
    public static void failNext(String path) {
        failing.add(path);
    }

    /** The next request of this path is recorded and answered with this JSON, as a server sending a broken page would. */
    public static void answerNext(String path, String json) {
        given.put(path, json);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("StubServer em " + BASE_URL);
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> params = new LinkedHashMap<>();
            parseParams(ex.getRequestURI().getRawQuery(), params);
            parseParams(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            requests.add(new Request(ex.getRequestMethod(), path, Collections.unmodifiableMap(params)));
            if (failing.remove(path)) {
                send(ex, 500, "text/plain; charset=utf-8", "Falha do servidor".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String answer = given.containsKey(path) ? given.remove(path) : switch (path) {
                case "retornar_midias.php" -> feed(params);
                case "retornar_chaves.php" -> categories();
                case "pesquisa.php" -> search(params.getOrDefault("p", ""));
                case "retornar_apps.php" -> apps();
                case "retornar_posts_swipe.php" -> swipe(params);
                case "inc_shares_midia.php" -> {
                    shares.merge(intOf(params.get("id")), 1, Integer::sum);
                    yield "OK";
                }
                case "inc_stats_notifications.php", "erro_retornar_json.php", "inc_gmt.php" -> "OK";
                default -> null;
            };
            if (answer == null) sendFile(ex, path);
            else send(ex, 200, answer.equals("OK") ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseParams(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!key.isEmpty()) into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    /** Files of the wc_* folders and the .html pages beside them (show-ads, privacy); answers a "Range: bytes=a-b" header with 206 as players ask. */
    private static void sendFile(HttpExchange ex, String path) throws IOException {
        int slash = path.indexOf('/');
        Path file = DATA.resolve(path).normalize();
        boolean page = slash < 0 && path.endsWith(".html") && DATA.equals(file.getParent());
        if (!page && (slash < 0 || !FOLDERS.contains(path.substring(0, slash)) || !file.startsWith(DATA.resolve(path.substring(0, slash))))
                || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", ("Arquivo não encontrado: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        int from = 0, to = bytes.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, status, mimeType(path), Arrays.copyOfRange(bytes, from, to + 1));
    }

    private static String mimeType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "mp4" -> "video/mp4";
            case "mp3" -> "audio/mpeg";
            case "zip" -> "application/zip";
            case "html" -> "text/html; charset=utf-8";
            default -> "application/octet-stream";
        };
    }

    // ---- answers ----

    /**
     * Media feed. "aba": novo (newest first), mais_compartilhados (by share count), aleatorios (shuffled
     * with seed id_rand), favoritos (ids of listaFavoritos), templates (type 13 only); "idChave" keeps one
     * category; "pag" counts pages of PAGE_SIZE. "primeiro" is the newest id when page 0 was served: the
     * answer carries it, later pages send it back and only items up to it are paged, so pages stay put.
     */
    private static String feed(Map<String, String> p) {
        String tab = p.getOrDefault("aba", "novo");
        int category = intOf(p.get("idChave")), first = intOf(p.get("primeiro")), page = intOf(p.get("pag"));
        List<Integer> favorites = idList(p.get("listaFavoritos"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : media())
            if (!(tab.equals("templates") && num(m, "tipo") != 13) && (category == 0 || idList(m.get("chaves")).contains(category))
                    && !(tab.equals("favoritos") && !favorites.contains(num(m, "id"))))
                list.add(m);
        if (first <= 0) first = list.stream().mapToInt(m -> num(m, "id")).max().orElse(0);
        final int top = first;
        list.removeIf(m -> num(m, "id") > top);
        list.sort(Comparator.comparingInt(m -> -num(m, "id")));
        if (tab.equals("mais_compartilhados")) list.sort(Comparator.comparingInt(m -> -(num(m, "compartilhamentos") + shares.getOrDefault(num(m, "id"), 0))));
        if (tab.equals("aleatorios")) Collections.shuffle(list, new Random(intOf(p.get("id_rand"))));
        List<Object> items = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i >= 0 && i < list.size() && i < (page + 1) * PAGE_SIZE; i++) items.add(item(list.get(i)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("primeiro", top);
        answer.put("midias", items);
        return Json.write(answer);
    }

    /** Swipe feed: the next SWIPE_SIZE posts of idChave (or of all) after the first id of loadedPosts ("12,34"), wrapping round, leaving out those ids. */
    private static String swipe(Map<String, String> p) {
        int category = intOf(p.get("idChave"));
        List<Integer> loaded = idList(p.get("loadedPosts"));
        int start = loaded.isEmpty() ? Integer.MAX_VALUE : loaded.get(0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : media())
            if (SWIPE_TYPES.contains(num(m, "tipo")) && (category == 0 || idList(m.get("chaves")).contains(category)) && !loaded.contains(num(m, "id")))
                list.add(m);
        int top = list.stream().mapToInt(m -> num(m, "id")).max().orElse(0);
        list.sort(Comparator.comparing((Map<String, Object> m) -> num(m, "id") > start).thenComparingInt(m -> -num(m, "id")));
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.size() && i < SWIPE_SIZE; i++) items.add(item(list.get(i)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("primeiro", top);
        answer.put("midias", items);
        return Json.write(answer);
    }

    /** One media item as the app reads it: texts in Base64, sizes and dimensions taken from the files. */
    private static Map<String, Object> item(Map<String, Object> m) {
        Map<String, Object> o = new LinkedHashMap<>();
        int type = num(m, "tipo");
        String img = str(m, "img"), gif = str(m, "gif");
        int[] size = imageSize(img);
        o.put("atu1", num(m, "atu1"));
        o.put("tipo", type);
        o.put("id", num(m, "id"));
        o.put("texto", base64(str(m, "texto")));
        o.put("texto_share", base64(str(m, "texto_share")));
        o.put("img", img);
        o.put("video", str(m, "video"));
        o.put("audio", str(m, "audio"));
        o.put("gif", gif);
        o.put("lar", size[0]);
        o.put("alt", size[1]);
        o.put("dur_video", num(m, "dur_video"));
        o.put("bytes_video", fileSize("wc_videos", str(m, "video")));
        o.put("bytes_audio", fileSize("wc_audios", str(m, "audio")));
        o.put("bytes_gif", fileSize(type == 7 ? "wc_gifs" : "wc_gifs_gifs", gif));
        if (m.containsKey("template")) o.put("bytes_template", fileSize("wc_templates", str(m, "template")));
        for (String key : OPTIONAL)
            if (m.containsKey(key)) o.put(key, key.startsWith("texto_") ? base64(str(m, key)) : m.get(key));
        List<Object> categories = new ArrayList<>();
        for (int id : idList(m.get("chaves"))) categories.add(category(id));
        o.put("chaves", categories);
        return o;
    }

    /** Highlighted categories in "destaques", the others in "principais". */
    private static String categories() {
        List<Object> highlights = new ArrayList<>(), main = new ArrayList<>();
        for (Map<String, Object> c : list("chaves"))
            (Boolean.TRUE.equals(c.get("destaque")) ? highlights : main).add(category(num(c, "id")));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("destaques", highlights);
        answer.put("principais", main);
        return Json.write(answer);
    }

    /** Categories whose name holds the text, ignoring case and accents; a blank text finds none. */
    private static String search(String text) {
        List<Object> found = new ArrayList<>();
        String wanted = plain(text.trim());
        for (Map<String, Object> c : list("chaves"))
            if (!wanted.isEmpty() && plain(str(c, "nome")).contains(wanted)) found.add(category(num(c, "id")));
        return Json.write(found);
    }

    private static String apps() {
        List<Object> apps = new ArrayList<>();
        for (Map<String, Object> a : list("apps")) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", num(a, "id"));
            o.put("nome", base64(str(a, "nome")));
            o.put("descricao", base64(str(a, "descricao")));
            o.put("img", str(a, "img"));
            o.put("package_name", str(a, "package_name"));
            apps.add(o);
        }
        return Json.write(Map.of("apps", apps));
    }

    // ---- data helpers ----

    private static List<Map<String, Object>> media() {
        return list("midias");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> category(int id) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        for (Map<String, Object> c : list("chaves")) if (num(c, "id") == id) o.put("nome", str(c, "nome"));
        return o;
    }

    private static int num(Map<String, Object> m, String key) {
        return m.get(key) instanceof Number n ? n.intValue() : 0;
    }

    private static String str(Map<String, Object> m, String key) {
        return m.get(key) == null ? "" : String.valueOf(m.get(key));
    }

    private static int intOf(String s) {
        try { return s == null ? 0 : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Ids from a JSON list or from text such as "3,7,12". */
    private static List<Integer> idList(Object o) {
        List<Integer> ids = new ArrayList<>();
        if (o instanceof List<?> l) for (Object x : l) ids.add(((Number) x).intValue());
        else if (o != null) for (String s : o.toString().split("\\D+")) if (!s.isEmpty()) ids.add(Integer.parseInt(s));
        return ids;
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static long fileSize(String folder, String name) {
        try { return name.isEmpty() ? 0 : Files.size(DATA.resolve(folder).resolve(name)); } catch (IOException e) { return 0; }
    }

    /** Width and height of a PNG or JPEG in wc_imagens; 0, 0 when there is none. */
    private static int[] imageSize(String name) {
        byte[] b;
        try { b = name.isEmpty() ? new byte[0] : Files.readAllBytes(DATA.resolve("wc_imagens").resolve(name)); } catch (IOException e) { return new int[2]; }
        if (b.length > 24 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return new int[] {ByteBuffer.wrap(b).getInt(16), ByteBuffer.wrap(b).getInt(20)};
        for (int i = 2; b.length > 2 && (b[0] & 0xff) == 0xff && i + 9 < b.length; i += 2 + u16(b, i + 2)) {
            int marker = b[i + 1] & 0xff;
            if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) return new int[] {u16(b, i + 7), u16(b, i + 5)};
        }
        return new int[2];
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xff) << 8 | b[i + 1] & 0xff;
    }

    /** Just enough JSON to read the data file and write the answers. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String key = string();
                    skip();
                    i++; // ':'
                    m.put(key, value());
                    if (skip() == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return switch (word) {
                case "true" -> Boolean.TRUE;
                case "false" -> Boolean.FALSE;
                case "null" -> null;
                default -> word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            };
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(++i);
                switch (c) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                    default -> b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map<?, ?> m) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof List<?> l) {
                b.append('[');
                for (int k = 0; k < l.size(); k++) {
                    if (k > 0) b.append(',');
                    write(l.get(k), b);
                }
                b.append(']');
            } else if (o instanceof String str) {
                b.append('"');
                for (char c : str.toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
