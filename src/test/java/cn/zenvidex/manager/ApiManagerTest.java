/*
 * Tests ApiManager's GET and POST calls against a local HttpServer. The JVM's http.proxyHost and
 * http.proxyPort point at that server, so requests that follow them for any host, x.example
 * included, arrive there. The handler records the method, raw query and body, and answers a fixed
 * JSON array. The name=value pairs are compared as sets, since a Hashtable's order is unspecified.
 */
package cn.zenvidex.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

	private HttpServer server;
	private String oldHost, oldPort;
	private String method, query, body;
	private Context ctx;
	private Hashtable<String, String> table;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress() for the proxy
		// setting; a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			method = ex.getRequestMethod();
			query = ex.getRequestURI().getRawQuery();
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			body = buf.toString("UTF-8");
			byte[] answer = "[{\"value\":\"北\"}]".getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the character count, because 北 takes three
			// bytes.
			ex.sendResponseHeaders(200, answer.length);
			OutputStream out = ex.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		// Keeps the earlier proxy settings, or "" when they are unset, so stopServer can put them
		// back.
		oldHost = System.getProperty("http.proxyHost", "");
		oldPort = System.getProperty("http.proxyPort", "");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		ctx = RuntimeEnvironment.getApplication();
		table = new Hashtable<String, String>();
		// The value is already percent-encoded, and both tests expect it unchanged in the query
		// and in the body.
		table.put("cityName", "%25E5%258C%2597");
		table.put("userCode", "u1");
	}

	@After
	public void stopServer() {
		// the stand-in server of the other tests stays reachable
		System.setProperty("http.proxyHost", oldHost);
		System.setProperty("http.proxyPort", oldPort);
		server.stop(0);
	}

	/**
	 * Splitting on & into a set makes the same pairs equal in any order; a repeated pair counts
	 * once.
	 */
	private static Set<String> pairs(String s) {
		return new HashSet<String>(Arrays.asList(s.split("&")));
	}

	@Test
	public void getSendsThePairsAsTheQuery() throws Exception {
		String result = ApiManager.doApiFromNetWorkGet(ctx, "http://x.example/path?", table);
		assertEquals("GET", method);
		assertEquals(pairs("cityName=%25E5%258C%2597&userCode=u1"), pairs(query));
		assertEquals("[{\"value\":\"北\"}]", result);
	}

	@Test
	public void postSendsThePairsAsTheBody() throws Exception {
		ApiManager.doApiFromNetWorkPost(ctx, "http://x.example/path?", table);
		assertEquals("POST", method);
		assertEquals(pairs("cityName=%25E5%258C%2597&userCode=u1"), pairs(body));
	}
}
