/*
 * Stand-in for the Kronox schedule server, which can't be had here. A small HTTP server on the
 * JDK's com.sun.net.httpserver that answers the requests the app makes, computing each answer
 * from kronox-data.txt and the request: search, iCal data, the single-day web schedule, language,
 * login and logout. Run it from the project root with: java stubs/kronox/KronoxStub.java <port>
 */
package kronox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class KronoxStub {

    private static final ZoneId STOCKHOLM = ZoneId.of("Europe/Stockholm");
    private static final DateTimeFormatter ICAL = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");
    private static final Map<String, String> TYPES = Map.of("k", "kurs", "p", "program", "l", "lokal", "s", "signatur");

    private final List<String[]> resources = new ArrayList<>();
    private final List<String[]> events = new ArrayList<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger sessionIds = new AtomicInteger();
    private final HttpServer server;

    private static class Session {
        String language = "SV";
        boolean loggedIn;
    }

    public KronoxStub(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "resource": resources.add(f); break;
                case "event": events.add(f); break;
                case "user": users.put(f[1], f[2]); break;
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/kronox/kronox-data.txt");
        new KronoxStub(port, data).start();
        System.out.println("Kronox stand-in on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Session session = session(exchange);
        String body;
        String type = "text/html; charset=UTF-8";
        switch (path) {
            case "/":
                body = "<html><body><h1>Kronox</h1></body></html>";
                break;
            case "/ajax/ajax_lang.jsp":
                session.language = query.getOrDefault("lang", "SV").toUpperCase(Locale.ROOT);
                body = "";
                break;
            case "/ajax/ajax_resurser.jsp":
                body = "";
                break;
            case "/ajax/ajax_autocompleteResurser.jsp":
                body = search(query.get("typ"), query.getOrDefault("term", ""), session.language);
                type = "application/json; charset=UTF-8";
                break;
            case "/setup/jsp/SchemaICAL.ics":
                body = iCal(query);
                type = "text/calendar; charset=UTF-8";
                break;
            case "/setup/jsp/Schema.jsp":
                body = webSchedule(query);
                break;
            case "/login.jsp":
                body = "<html><body><form id=\"loginform\" action=\"login_do.jsp\" method=\"post\">"
                        + "<input type=\"text\" name=\"username\" value=\"\"/>"
                        + "<input type=\"password\" name=\"password\" value=\"\"/>"
                        + "<input type=\"hidden\" name=\"mode\" value=\"login\"/>"
                        + "<input type=\"submit\" value=\"Logga in\"/></form></body></html>";
                break;
            case "/login_do.jsp":
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // A login succeeds only for a user name and password given on a user line of the
                // data file, unlike the real Kronox server, which checks them against its own user
                // accounts.
                String password = users.get(form.getOrDefault("username", ""));
                session.loggedIn = password != null && password.equals(form.get("password"));
                body = session.loggedIn
                        ? "<html><body><div class=\"contentdiv\"><div>Välkommen " + form.get("username")
                                + "<br/><a href=\"logout.jsp\">Logga ut</a></div></div></body></html>"
                        : "<html><body><div class=\"contentdiv\"><div>Inloggning misslyckades<br/>"
                                + "<a href=javascript:history.go(-1)>Tillbaka</a></div></div></body></html>";
                break;
            case "/logout.jsp":
                session.loggedIn = false;
                body = "<html><body><div class=\"contentdiv\"><div>Du är utloggad</div></div></body></html>";
                break;
            default:
                send(exchange, 404, "text/plain", "Not found");
                return;
        }
        send(exchange, 200, type, body);
    }

    private Session session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv[0].equals("JSESSIONID") && kv.length == 2 && sessions.containsKey(kv[1])) {
                    exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + kv[1] + "; Path=/");
                    return sessions.get(kv[1]);
                }
            }
        }
        String id = String.valueOf(sessionIds.incrementAndGet());
        sessions.put(id, new Session());
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        return sessions.get(id);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** The resource's name in the language, SV or EN. */
    private String name(String code, String language) {
        for (String[] r : resources) {
            if (r[2].equals(code)) return language.equals("EN") ? r[4] : r[3];
        }
        return code;
    }

    private String search(String typ, String term, String language) {
        String needle = term.toLowerCase(Locale.ROOT);
        StringBuilder json = new StringBuilder("[");
        for (String[] r : resources) {
            String name = language.equals("EN") ? r[4] : r[3];
            if (r[1].equals(typ) && (r[2].toLowerCase(Locale.ROOT).contains(needle) || name.toLowerCase(Locale.ROOT).contains(needle))) {
                if (json.length() > 1) json.append(",");
                json.append("{\"value\":\"").append(r[2]).append("\",\"label\":\"")
                        .append(entities(r[2] + ", " + name)).append("\"}");
            }
        }
        return json.append("]").toString();
    }

    private static String entities(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c > 127) sb.append("&#").append((int) c).append(';');
            else sb.append(c);
        }
        return sb.toString();
    }

    /** The events of the resource "TYPE.CODE" on the given day. */
    private List<String[]> eventsOf(String resource, LocalDate day) {
        List<String[]> found = new ArrayList<>();
        String[] tc = resource == null ? new String[0] : resource.split("\\.", 2);
        if (tc.length < 2 || !TYPES.containsKey(tc[0])) return found;
        long offset = day.toEpochDay() - LocalDate.now().toEpochDay();
        for (String[] e : events) {
            boolean on = Arrays.asList(e[1].split(",")).contains(String.valueOf(offset));
            boolean of;
            switch (tc[0]) {
                case "k": of = e[4].equals(tc[1]); break;
                case "p": of = e[9].equals(tc[1]); break;
                case "s": of = Arrays.asList(e[5].split(" ")).contains(tc[1]); break;
                default: of = Arrays.asList(e[6].split(" ")).contains(tc[1]);
            }
            if (on && of) found.add(e);
        }
        return found;
    }

    private static String utc(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time)).atZone(STOCKHOLM).withZoneSameInstant(ZoneOffset.UTC).format(ICAL);
    }

    private String iCal(Map<String, String> query) {
        String language = query.getOrDefault("sprak", "SV").toUpperCase(Locale.ROOT);
        boolean en = language.equals("EN");
        LocalDate today = LocalDate.now();
        LocalDate last = query.containsKey("slutDatum") ? LocalDate.parse(query.get("slutDatum")) : today.plusMonths(6);
        StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:-//Kronox stand-in//SV\n");
        for (LocalDate day = today; !day.isAfter(last); day = day.plusDays(1)) {
            for (String[] e : eventsOf(query.get("resurser"), day)) {
                ics.append("BEGIN:VEVENT\n")
                        .append("DTSTART:").append(utc(day, e[2])).append('\n')
                        .append("DTEND:").append(utc(day, e[3])).append('\n')
                        .append("LAST-MODIFIED:").append(utc(today.minusDays(7), "12:00")).append('\n')
                        .append("SUMMARY:").append(en ? "Coursegrp: " : "Kurs.grp: ").append(e[4]).append(' ').append(name(e[4], language))
                        .append(" Sign: ").append(e[5])
                        .append(en ? " Description: " : " Moment: ").append(en ? e[8] : e[7])
                        .append(en ? " Programme: " : " Program: ").append(e[9]).append('\n')
                        .append("LOCATION:").append(e[6]).append('\n')
                        .append("END:VEVENT\n");
            }
        }
        return ics.append("END:VCALENDAR\n").toString();
    }

    private String webSchedule(Map<String, String> query) {
        LocalDate day = LocalDate.parse(query.get("startDatum"));
        boolean en = "EN".equalsIgnoreCase(query.get("sprak"));
        StringBuilder html = new StringBuilder("<html><body><table class=\"schemaTabell\"><tr>"
                + "<th>Datum</th><th>Start-Slut</th><th>Kurs.grp</th><th>Grupp</th><th>Sign</th><th>Lokal</th><th>Moment</th><th>Uppdat.</th></tr>");
        String date = day.format(DateTimeFormatter.ofPattern("dd MMM", new Locale("sv")));
        String updated = LocalDate.now().minusDays(7).toString();
        for (String[] e : eventsOf(query.get("resurser"), day)) {
            html.append("<tr><td>").append(date).append("</td><td>").append(e[2]).append('-').append(e[3])
                    .append("</td><td>").append(e[4]).append("</td><td>").append(e[10])
                    .append("</td><td>").append(e[5]).append("</td><td>").append(e[6])
                    .append("</td><td>").append(en ? e[8] : e[7]).append("</td><td>").append(updated).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
