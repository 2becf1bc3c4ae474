/*
 * Stand-in for a DNS-over-HTTPS server, for tests and tries of DnsQuery; not the real service.
 * Start: java stubs/DohStub.java PORT name=address [name=address ...]
 * It listens on 127.0.0.1:PORT and serves /dns-query: POST application/dns-message, GET ?dns=
 * (base64url without padding) and GET ?name=&type= (JSON). It parses each question and answers
 * with an A record for a name in its table, NXDOMAIN for any other, gzip-encoded when the request
 * accepts gzip.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class DohStub {
	private static final Map<String, String> TABLE = new HashMap<>();

	public static void main(String[] args) throws Exception {
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			TABLE.put(pair[0].toLowerCase(), pair[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/dns-query", DohStub::handle);
		server.start();
		System.out.println("DohStub listening on 127.0.0.1:" + args[0]);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String part : raw.split("&")) {
				String[] pair = part.split("=", 2);
				query.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
			}
		}
		byte[] reply;
		String type;
		if (query.containsKey("name")) {
			String name = query.get("name");
			String address = TABLE.get(name.toLowerCase());
			reply = ("{\"Status\":" + (address != null ? 0 : 3) + ",\"Question\":[{\"name\":\"" + name + "\",\"type\":1}],\"Answer\":["
				+ (address != null ? "{\"name\":\"" + name + "\",\"type\":1,\"TTL\":300,\"data\":\"" + address + "\"}" : "") + "]}")
				.getBytes(StandardCharsets.UTF_8);
			type = "application/dns-json";
		} else {
			byte[] packet = "POST".equals(exchange.getRequestMethod()) ? exchange.getRequestBody().readAllBytes()
				: Base64.getUrlDecoder().decode(query.getOrDefault("dns", ""));
			if (packet.length < 12) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			reply = answer(packet);
			type = "application/dns-message";
		}
		String accepts = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accepts != null && accepts.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(reply);
			}
			reply = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	/**
	 * The reply to a query packet: its question, and an A record or NXDOMAIN.
	 */
	private static byte[] answer(byte[] packet) throws IOException {
		int index = 12;
		StringBuilder name = new StringBuilder();
		while (packet[index] != 0) {
			int length = packet[index++];
			if (name.length() > 0)
				name.append('.');
			name.append(new String(packet, index, length, StandardCharsets.US_ASCII));
			index += length;
		}
		int questionEnd = index + 5;
		String address = TABLE.get(name.toString().toLowerCase());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(packet, 0, 2);
		out.write(new byte[] { (byte) 0x81, (byte) (address != null ? 0x80 : 0x83), 0, 1, 0, (byte) (address != null ? 1 : 0), 0, 0, 0, 0 });
		out.write(packet, 12, questionEnd - 12);
		if (address != null) {
			out.write(new byte[] { (byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 1, 44, 0, 4 });
			out.write(InetAddress.getByName(address).getAddress());
		}
		return out.toByteArray();
	}
}
