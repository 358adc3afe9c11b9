/*
 * Stand-in for the translation service (Google's web call translate_a/single, an outside host that is not rebuilt).
 * It cannot translate: it answers, in that call's format, the text it was sent marked with the target language
 * ("[tl] q"), so the app's translate dialog has an answer computed from its request.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslateStandIn {
    static final String PATH = "/translate_a/single";

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        ApiServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        String text = params.getOrDefault("q", "");
        JsonArray sentence = new JsonArray();
        sentence.add("[" + params.getOrDefault("tl", "en") + "] " + text);
        sentence.add(text);
        JsonArray sentences = new JsonArray();
        sentences.add(sentence);
        JsonArray answer = new JsonArray();
        answer.add(sentences);
        answer.add(JsonNull.INSTANCE);
        answer.add(params.getOrDefault("sl", "auto"));
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
