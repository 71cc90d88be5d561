/*
 * Stand-in for the revenue backend (the "Vorsystem" behind AVSService), which can't be had here.
 * Not the real server: a small HTTP server, JDK only, that answers the two calls of
 * backend.Endpoints (POST login, POST umsatz, form encoded) with the JSON that WebServiceResponse
 * reads. The first entry of "errors" says "Erfolg" on success, another code and description else.
 *
 * A login succeeds for a partner number and terminal id listed in terminals.txt and mandant 19. A
 * revenue is checked (registered terminal, every field present, card check digit by the EAN-13 or
 * ITF rule) and then stored: kept in memory and printed.
 *
 * Run: java stubs/backend/BackendStub.java [port] [terminals file]; then point the app at
 * http://127.0.0.1:<port>/ with the system property avs.backend.url.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class BackendStub {
    static final String MANDANT = "19";
    static final List<String> REVENUE_FIELDS = List.of("mandant_id", "kartenpraefix", "mitgliedsnummer",
            "pruefziffer", "pf_nummer", "terminal", "warengruppe", "betrag", "storno", "datum", "uhrzeit",
            "belegnummer");

    private final HttpServer server;
    private final Set<String> terminals;
    private final List<Map<String, String>> revenues = Collections.synchronizedList(new ArrayList<>());
    private volatile int requests;

    public BackendStub(int port, Path terminalsFile) throws IOException {
        terminals = Files.readAllLines(terminalsFile).stream()
                .map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toSet());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int requests() {
        return requests;
    }

    public List<Map<String, String>> revenues() {
        return new ArrayList<>(revenues);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (!exchange.getRequestMethod().equals("POST")) {
            answer = reply("405", "Nur POST");
        } else if (path.endsWith("/login")) {
            answer = login(form);
        } else if (path.endsWith("/umsatz")) {
            answer = storeRevenue(form);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean registered(String partnerNumber, String terminalId) {
        return terminals.contains(partnerNumber + ";" + terminalId);
    }

    private String login(Map<String, String> form) {
        if (MANDANT.equals(form.get("mandant_id")) && registered(form.get("pf_nummer"), form.get("terminal_id"))) {
            return reply("0", "Erfolg");
        }
        return reply("101", "Terminal nicht registriert");
    }

    private String storeRevenue(Map<String, String> form) {
        for (String field : REVENUE_FIELDS) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return reply("201", "Feld fehlt: " + field);
            }
        }
        if (!MANDANT.equals(form.get("mandant_id")) || !registered(form.get("pf_nummer"), form.get("terminal"))) {
            return reply("202", "Terminal nicht registriert");
        }
        String card = form.get("kartenpraefix") + form.get("mitgliedsnummer") + form.get("pruefziffer");
        if (!isCardNumberValid(card)) {
            return reply("203", "Kartennummer ungueltig: " + card);
        }
        if (!form.get("betrag").matches("\\d+") || !form.get("storno").matches("[01]")
                || !form.get("datum").matches("\\d{6}") || !form.get("uhrzeit").matches("\\d{4}")) {
            return reply("204", "Betrag, Storno, Datum oder Uhrzeit ungueltig");
        }
        revenues.add(form);
        System.out.println("stored revenue: " + form);
        return reply("0", "Erfolg");
    }

    /** EAN-13 with prefix 217 (weights 1, 3) or ITF with prefix 000132 (weights 3, 1). */
    static boolean isCardNumberValid(String card) {
        boolean ean = card.length() == 13 && card.startsWith("217");
        boolean itf = card.length() == 16 && card.startsWith("000132");
        if (!(ean || itf) || !card.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < card.length() - 1; i++) {
            int weight = (i % 2 == 0) == ean ? 1 : 3;
            sum += (card.charAt(i) - '0') * weight;
        }
        return (sum + card.charAt(card.length() - 1) - '0') % 10 == 0;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String reply(String code, String description) {
        return "{\"errors\":[{\"code\":\"" + code + "\",\"beschreibung\":\"" + description.replace("\"", "'") + "\"}]}";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path terminals = Path.of(args.length > 1 ? args[1] : "stubs/backend/terminals.txt");
        BackendStub stub = new BackendStub(port, terminals);
        System.out.println("backend stand-in on http://127.0.0.1:" + stub.port() + "/");
    }
}
