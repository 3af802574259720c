/*
 * Stand-in for the SDK's config server, which can't be had here: prints the body of each request
 * it receives and answers 200. Start it before the app: java stubs/ConfigServer.java
 * It listens on localhost:8765, the port that the app's host_list setting names.
 */

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class ConfigServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Config stand-in on http://localhost:8765/");
    }
}
