package GarnoMex;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of DNS queries over HTTPS, and the replies received.
 */
class DnsOptions {
	private final String serverUrl;
	private final int mode;
	private final int timeout;
	private final String name;
	private final String type;
	/** each reply, in the order received */
	public final List<byte[]> responses = new ArrayList<>();

	/**
	 * @param mode 0 wire format in a POST body, 1 base64url in the dns= parameter of a GET, 2 the JSON API.
	 */
	public DnsOptions(String serverUrl, int mode, int timeout, String name, String type) {
		this.serverUrl = serverUrl;
		this.mode = mode;
		this.timeout = timeout;
		this.name = name;
		this.type = type;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public int getMode() {
		return mode;
	}

	public int getTimeout() {
		return timeout;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void handleResponse(byte[] data, String host, int port) {
		responses.add(data);
	}
}
