/*
 * Stand-in for the user-report server behind JPushSDK.URL_USER_REPORT (stubs/hosts points report.example here):
 * takes the POSTed form on port 8001, prints and keeps each report's fields, answers a small JSON.
 */
package userreport;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserReportServer {

    private static UserReportServer running;

    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    /** Starts the server once in this JVM; later calls hand back the running one. */
    public static synchronized UserReportServer start() throws IOException {
        if (running == null) {
            UserReportServer server = new UserReportServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(8001), 0);
            http.createContext("/Plugin/jpush/userReport.php", exchange -> {
                Map<String, String> fields = new LinkedHashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                System.out.println("userReport: " + fields);
                server.reports.add(fields);
                byte[] answer = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            http.start();
            running = server;
        }
        return running;
    }
}
