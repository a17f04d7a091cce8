// Stand-in for the maker's backend (com.ixmeno.lib.notify.Server: SRV_COMMON, SRV_AD, SRV_AD_SPEC on
// /api and SRV_AD_PIC on /, all on port 8080), not the real service. It answers from its data files
// in stubs/backend/ and from what it was sent, and keeps and prints every request it receives. The
// host names reach it through stubs/hosts.
package vn.tordavio.utilities.wifispot.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
	public static final File DATA = new File("stubs/backend");
	private static final String[][] SECTIONS = {{"vn", "adnets"}, {"vs", "adshow"}, {"vt", "adtiming"}};

	/** Where the one server of the JVM is kept: see start. */
	private static final String SERVER = "wifispot.backend.server";

	/** The stored ad configuration: one "ad sys" message with versions vn, vs and vt. */
	public static JSONObject adConfig;
	/** The stored offline ad list: opmod, shmod and ads. */
	public static JSONObject adList;
	/** Pending "urgent" actions, carried in every reply of the common server (nz.*). */
	public static JSONArray urgent;
	/** While true, requests are dropped without an answer, as by a server that is down. */
	public static volatile boolean down;
	/** Every POST as {"host": ..., "body": ...}, in arrival order. */
	public static final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

	private BackendServer() {
	}

	/**
	 * Starts the server once per JVM and resets its data from the files. Robolectric loads this
	 * class again in each sandbox (one per graphics mode), so the server is kept in the system
	 * properties, where each sandbox finds it, and every start hands it this sandbox's handler.
	 */
	public static synchronized void start() throws IOException, JSONException {
		adConfig = new JSONObject(read("ad_config.json"));
		adList = new JSONObject(read("ads.json"));
		urgent = new JSONArray(read("urgent.json"));
		down = false;
		received.clear();
		HttpServer server = (HttpServer) System.getProperties().get(SERVER);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
			server.start();
			System.getProperties().put(SERVER, server);
		} else {
			server.removeContext("/");
		}
		server.createContext("/", BackendServer::handle);
	}

	/** The messages received with action a, in arrival order. */
	public static List<JSONObject> messages(String a) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		synchronized (received) {
			for (JSONObject request : received) {
				JSONObject body = request.optJSONObject("body");
				JSONArray messages = body.optJSONArray("messages");
				if (messages == null && a.equals(body.optString("a", "sync"))) {
					result.add(body);
				}
				for (int i = 0; messages != null && i < messages.length(); i++) {
					if (a.equals(messages.optJSONObject(i).optString("a"))) {
						result.add(messages.optJSONObject(i));
					}
				}
			}
		}
		return result;
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.close();
			return;
		}
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				received.add(new JSONObject().put("host", host).put("body", body));
				System.out.println("backend " + host + " <- " + body);
				send(exchange, 200, "application/json", reply(host, body).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(DATA, "ad" + exchange.getRequestURI().getPath()).getCanonicalFile();
				if (file.isFile() && file.getParentFile().equals(new File(DATA, "ad").getCanonicalFile())) {
					send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", new byte[0]);
				}
			}
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JSONObject reply(String host, JSONObject body) throws JSONException {
		JSONArray answers = new JSONArray();
		JSONArray messages = body.optJSONArray("messages");
		for (int i = 0; messages != null && i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			String a = message.optString("a");
			if ("ad sys get".equals(a)) {
				answers.put(newerSections(message));
			} else if ("ad adv get".equals(a)) {
				answers.put(adList);
			} else {
				answers.put(new JSONObject().put("a", a).put("r", "ok"));
			}
		}
		if (messages == null) {
			answers.put(new JSONObject().put("a", body.optString("a", "sync")).put("r", "ok"));
		}
		JSONObject result = new JSONObject().put("messages", answers);
		if (host.startsWith("nz.") && urgent.length() > 0) {
			result.put("urgent", urgent);
		}
		return result;
	}

	/** The stored sections newer than the versions the request carries, each with its version. */
	private static JSONObject newerSections(JSONObject request) throws JSONException {
		JSONObject answer = new JSONObject().put("a", "ad sys").put("p_ver", adConfig.optInt("p_ver", 1));
		for (String[] section : SECTIONS) {
			int stored = adConfig.optInt(section[0], -1);
			if (stored > request.optInt(section[0], -1)) {
				answer.put(section[0], stored).put(section[1], adConfig.get(section[1]));
			}
		}
		return answer;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(data);
		}
	}
}
