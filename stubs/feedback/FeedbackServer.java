// Stand-in for the app's feedback server: a plain HTTP listener that prints each request it gets
// and answers 200. Rating reaches it through the JVM's http.proxyHost and http.proxyPort.
// Run: java stubs/feedback/FeedbackServer.java [port]
package feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackServer implements HttpHandler {

	/** The URIs of the requests received, as the proxy gets them: host, path and query. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public FeedbackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
		requests.add(exchange.getRequestURI().toString());
		System.out.println(request);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		FeedbackServer server = new FeedbackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Feedback stand-in listening on 127.0.0.1:" + server.port());
	}
}
