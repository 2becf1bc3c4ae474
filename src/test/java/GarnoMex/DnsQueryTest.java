/*
 * Tests DnsQuery against a stub HTTP server that is started once for the class and answers for one
 * name. Each send builds DnsOptions with the stub's /dns-query URL and a mode, activates the query
 * and sends a hand-built query packet. Raw replies collect in options.responses, and callbacks
 * collect in the listener's seen list.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DnsQueryTest
{
	private static StubProcess stub;

	@BeforeAll
	static void start() throws Exception
	{
		stub = new StubProcess("DohStub.java", "known.test=192.0.2.7");
	}

	@AfterAll
	static void stop()
	{
		stub.close();
	}

	/**
	 * Turns each listener callback into one line in seen, so tests can check both the order and
	 * the count of events.
	 */
	static class Events implements DnsListener
	{
		final List<String> seen = new ArrayList<>();
		public void onError(int code, String message) { seen.add("error " + message); }
		public void onText(String host, int port, String text) { seen.add("text " + text); }
		public void onResponse(String host, int port, byte[] packet, String remoteAddr, String localAddr, String method, boolean[] info)
		{
			seen.add("response " + method + " " + host + ":" + port + " " + packet.length);
		}
	}

	/**
	 * Writes a fixed 12-byte header that begins 0x12 0x34, then each dot-separated label prefixed
	 * by its length, then five closing bytes.
	 */
	private static byte[] query(String name)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[]{0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0});
		for(String label : name.split("\\."))
		{
			out.write(label.length());
			out.writeBytes(label.getBytes());
		}
		out.writeBytes(new byte[]{0, 0, 1, 0, 1});
		return out.toByteArray();
	}

	private DnsOptions send(int mode, String name, Events events)
	{
		DnsOptions options = new DnsOptions("http://127.0.0.1:" + stub.port + "/dns-query", mode, 5, name, "A");
		DnsQuery query = new DnsQuery(events, null, options);
		query.setActive(true);
		query.sendQuery(query(name));
		return options;
	}

	@Test
	void resolvesInEveryMode()
	{
		for(int mode : new int[]{0, 1})
		{
			Events events = new Events();
			byte[] reply = send(mode, "known.test", events).responses.get(0);
			// The reply's first two bytes must echo the 0x12 0x34 that the query began with.
			assertEquals(0x1234, ((reply[0] & 0xFF) << 8) | (reply[1] & 0xFF));
			// The low four bits of byte 3 are 0 for the known name; for an unknown name another
			// test expects 3.
			assertEquals(0, reply[3] & 0x0F);
			assertEquals("192.0.2.7", (reply[reply.length-4] & 0xFF) + "." + (reply[reply.length-3] & 0xFF) + "."
				+ (reply[reply.length-2] & 0xFF) + "." + (reply[reply.length-1] & 0xFF));
			// Mode 0 sends by POST and mode 1 by GET; either way exactly one response event
			// arrives, carrying the reply's length.
			assertEquals(List.of("response " + (mode == 0 ? "POST" : "GET") + " 127.0.0.1:" + stub.port + " " + reply.length), events.seen);
		}
		Events events = new Events();
		send(2, "known.test", events);
		// Mode 2 produces a second event whose text holds the answer as JSON.
		assertTrue(events.seen.get(1).contains("\"data\":\"192.0.2.7\""), events.seen.toString());
	}

	@Test
	void unknownNamesAndErrors()
	{
		byte[] reply = send(0, "nobody.test", new Events()).responses.get(0);
		assertEquals(3, reply[3] & 0x0F);

		DnsOptions options = new DnsOptions("http://127.0.0.1:" + stub.port + "/dns-query", 0, 5, "x", "A");
		DnsQuery query = new DnsQuery(new Events(), null, options);
		query.setActive(true);
		// Activating an already active query throws with code 104.
		assertEquals(104, assertThrows(ComponentException.class, () -> query.setActive(true)).getCode());
		// An empty packet gets no response recorded.
		query.sendQuery(new byte[0]);
		assertTrue(options.responses.isEmpty());
	}

	@Test
	void stoppedServerGivesAnError() throws Exception
	{
		int port;
		// Opens and closes a socket on a free port, so nothing listens there. Sending then throws
		// and also reports an error event.
		try(java.net.ServerSocket socket = new java.net.ServerSocket(0)) { port = socket.getLocalPort(); }
		Events events = new Events();
		DnsQuery query = new DnsQuery(events, null, new DnsOptions("http://127.0.0.1:" + port + "/dns-query", 1, 2, "x", "A"));
		assertThrows(ComponentException.class, () -> query.sendQuery(query("known.test")));
		assertTrue(events.seen.get(0).startsWith("error "));
	}
}
