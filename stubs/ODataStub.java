/*
 * Stand-in for the HR service's OData v2 API, for tests and tries of the OData classes; not the
 * real service. Start (org.json on the class path):
 *   java -cp json.jar stubs/ODataStub.java PORT USER PASSWORD PAGESIZE
 * It serves /odata/v2/ on 127.0.0.1:PORT with basic authentication: $metadata from
 * stubs/odata-metadata.xml, entity sets from an in-memory store seeded from stubs/odata-data.json
 * ($top, $skip, paging=snapshot pages with a __next link, offset paging with the x-sf-paging
 * header for the entities listed in "offsetPaged", asOfDate, fromDate, toDate, recordStatus), and
 * upserts posted to the root or to <Entity>/upsert (an item with a property its entity type does
 * not declare is refused). An authenticated request without a JSESSIONID cookie gets a new one.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ODataStub {
	private static final String ROOT = "/odata/v2/";
	private static final Map<String, List<String>> KEYS = new HashMap<>();
	private static final Map<String, List<String>> PROPERTIES = new HashMap<>();
	private static JSONObject store;
	private static String metadata;
	private static String credentials;
	private static int pageSize;
	private static int sessions;

	public static void main(String[] args) throws Exception {
		File dir = new File("stubs");
		credentials = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
		pageSize = Integer.parseInt(args[3]);
		metadata = Files.readString(Path.of("stubs", "odata-metadata.xml"));
		store = new JSONObject(Files.readString(Path.of("stubs", "odata-data.json")));
		NodeList types = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "odata-metadata.xml")).getElementsByTagName("EntityType");
		for (int i = 0; i < types.getLength(); i++) {
			Element type = (Element) types.item(i);
			List<String> keys = new ArrayList<>();
			NodeList refs = type.getElementsByTagName("PropertyRef");
			for (int k = 0; k < refs.getLength(); k++)
				keys.add(((Element) refs.item(k)).getAttribute("Name"));
			KEYS.put(type.getAttribute("Name"), keys);
			List<String> properties = new ArrayList<>();
			NodeList declared = type.getElementsByTagName("Property");
			for (int p = 0; p < declared.getLength(); p++)
				properties.add(((Element) declared.item(p)).getAttribute("Name"));
			PROPERTIES.put(type.getAttribute("Name"), properties);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext(ROOT, ODataStub::handle);
		server.start();
		System.out.println("ODataStub listening on http://127.0.0.1:" + args[0] + ROOT);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "text/plain", "401 Unauthorized");
				return;
			}
			// An authenticated request without a session starts one
			if (!String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).contains("JSESSIONID="))
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s" + (++sessions) + "; Path=/");
			String path = exchange.getRequestURI().getPath().substring(ROOT.length());
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String part : (raw == null ? "" : raw).split("&")) {
				String[] pair = part.split("=", 2);
				if (!pair[0].isEmpty())
					query.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
			}
			// Only GET of $metadata or of a whole entity set is served; a path with a key
			// predicate such as Entity('1'), a navigation or $count gets 404 here, whereas an
			// OData v2 service serves them. Any method other than POST is handled as a read.
			if ("POST".equals(exchange.getRequestMethod()))
				upsert(exchange, path.endsWith("/upsert") ? path.substring(0, path.length() - 7) : null);
			else if (path.equals("$metadata"))
				send(exchange, 200, "application/xml", metadata);
			else if (store.has(path) && KEYS.containsKey(path))
				list(exchange, path, query);
			else
				send(exchange, 404, "application/json", error("Entity set " + path + " not found."));
		} catch (RuntimeException e) {
			send(exchange, 400, "application/json", error(String.valueOf(e.getMessage())));
		}
	}

	private static void list(HttpExchange exchange, String entity, Map<String, String> query) throws IOException {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray all = store.getJSONArray(entity);
		String from = query.getOrDefault("asOfDate", query.get("fromDate"));
		String to = query.getOrDefault("asOfDate", query.get("toDate"));
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (from != null && row.optString("endDate", "9999-12-31").compareTo(from) < 0)
				continue;
			if (to != null && row.optString("startDate", "0000-01-01").compareTo(to) > 0)
				continue;
			if (!query.getOrDefault("recordStatus", "normal").equals(row.optString("recordStatus", "normal")))
				continue;
			rows.add(row);
		}
		boolean offset = store.getJSONArray("offsetPaged").toList().contains(entity);
		// Of the OData system query options only $top and $skip are applied; $filter, $select,
		// $orderby and $expand are parsed into the map and then ignored, whereas an OData v2
		// service applies them.
		int skip = Integer.parseInt(query.getOrDefault("$skip", "0"));
		int top = Integer.parseInt(query.getOrDefault("$top", String.valueOf(offset ? pageSize : rows.size())));
		if (!offset && "snapshot".equals(query.get("paging")))
			top = Math.min(top, pageSize);
		int end = Math.min(rows.size(), skip + top);
		JSONObject d = new JSONObject().put("results", new JSONArray(rows.subList(Math.min(skip, end), end)));
		if (!offset && "snapshot".equals(query.get("paging")) && end < rows.size()) {
			StringBuilder next = new StringBuilder("http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT + entity + "?$skip=" + end);
			query.forEach((name, value) -> next.append(name.equals("$skip") ? "" : "&" + name + "=" + value));
			d.put("__next", next.toString());
		}
		if (offset)
			exchange.getResponseHeaders().set("x-sf-paging", "offset");
		send(exchange, 200, "application/json", new JSONObject().put("d", d).toString());
	}

	private static void upsert(HttpExchange exchange, String pathEntity) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		JSONArray items = body.startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
		JSONArray results = new JSONArray();
		Pattern uriPattern = Pattern.compile("(\\w+)\\((.*)\\)$");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject meta = item.optJSONObject("__metadata");
			String entity = pathEntity;
			Map<String, String> key = new HashMap<>();
			if (meta != null) {
				String type = meta.optString("type", "");
				entity = (entity != null) ? entity : type.substring(type.lastIndexOf('.') + 1);
				Matcher m = uriPattern.matcher(meta.optString("uri", ""));
				if (m.find()) {
					entity = m.group(1);
					for (String part : m.group(2).split(",")) {
						String[] pair = part.split("=", 2);
						String value = pair[pair.length - 1].replace("'", "");
						key.put(pair.length > 1 ? pair[0].trim() : KEYS.getOrDefault(entity, List.of("")).get(0), value);
					}
				}
			}
			JSONObject result = new JSONObject().put("index", i);
			List<String> keyNames = KEYS.get(entity);
			StringBuilder keyText = new StringBuilder();
			for (String name : keyNames == null ? List.<String>of() : keyNames) {
				String value = key.containsKey(name) ? key.get(name) : (item.has(name) ? item.get(name).toString() : null);
				if (value == null || value.isEmpty()) {
					keyText = null;
					break;
				}
				item.put(name, value);
				keyText.append(keyText.length() > 0 ? "," : "").append(entity).append("/").append(name).append("=").append(value);
			}
			item.remove("__metadata");
			List<String> declared = PROPERTIES.getOrDefault(entity, List.of());
			String undeclared = item.keySet().stream().filter(name -> !declared.contains(name)).findFirst().orElse(null);
			if (keyNames == null || keyText == null || undeclared != null) {
				results.put(result.put("status", "ERROR").put("editStatus", JSONObject.NULL).put("httpCode", 400).put("key", JSONObject.NULL)
					.put("message", keyNames == null ? "Unknown entity " + entity + "." : keyText == null ? "The key of " + entity + " is missing."
						: "The property " + undeclared + " is not declared in the entity type " + entity + "."));
				continue;
			}
			JSONArray rows = store.getJSONArray(entity);
			JSONObject existing = null;
			for (int r = 0; r < rows.length() && existing == null; r++) {
				boolean same = true;
				for (String name : keyNames)
					same &= rows.getJSONObject(r).optString(name).equals(item.get(name).toString());
				existing = same ? rows.getJSONObject(r) : null;
			}
			if (existing == null)
				rows.put(item);
			else
				for (String name : item.keySet())
					existing.put(name, item.get(name));
			results.put(result.put("status", "OK").put("editStatus", existing == null ? "INSERTED" : "UPDATED").put("httpCode", 200)
				.put("key", keyText.toString()).put("message", JSONObject.NULL));
		}
		send(exchange, 200, "application/json", new JSONObject().put("d", results).toString());
	}

	private static String error(String message) {
		return new JSONObject().put("error", new JSONObject().put("code", "COE_GENERAL").put("message",
			new JSONObject().put("lang", "en-US").put("value", message))).toString();
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
