/*
 * Sends a DNS message over HTTP in the form chosen by the options' mode and passes each response
 * body on to those options. sendQuery sets the URL, body and headers for mode 0, 1 or 2, then
 * hands the response body, host and port to cacheResponse, which buffers the body under host:port
 * and calls options.handleResponse. setActive reads the options' timeout and replaces the cache.
 * Error, text and response events go on to the listener together with the remote host and port.
 */
package GarnoMex;

import java.util.Hashtable;

class DnsQuery extends HttpComponent implements DnsTransport {
	private DnsOptions options = null;
	private DnsListener listener = null;
	private Hashtable cache = new Hashtable();
	private boolean active = false;

	public DnsQuery(Object listener, Object target, DnsOptions options) {
		super(null, target);
		setInternal(true);
		this.options = options;
		// If listener is not a DnsListener, the error, text and response callbacks do nothing.
		if (listener instanceof DnsListener) {
			this.listener = (DnsListener) listener;
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		// Activating twice throws error 104. Deactivating, or activating while inactive, always
		// succeeds and starts a fresh cache.
		if (isActive() && active) {
			throw new ComponentException(104, "Control is already Active.");
		}
		setTimeout(options.getTimeout());
		this.active = active;
		cache = new Hashtable();
	}

	@Override
	public void sendQuery(byte[] packet) throws ComponentException {
		// A null or empty packet returns before any request is set up, even though mode 2 ignores
		// the packet and builds its request from the options' name and type instead.
		if (packet == null || packet.length == 0) {
			return;
		}
		if (options.getMode() == 0) {
			// wire format in the request body
			setUrl(options.getServerUrl());
			setBody(packet, 0, packet.length);
			setContentType("application/dns-message");
			setAccept("application/dns-message");
			setMethod(2);
		} else if (options.getMode() == 1) {
			// wire format in the "dns" query parameter, without padding
			setUrl(TextUtil.trimEnd(options.getServerUrl() + "?dns=" + TextUtil.base64Url(packet), new char[]{'='}));
			setAccept("application/dns-message");
			setMethod(1);
		} else if (options.getMode() == 2) {
			// JSON API
			setUrl(options.getServerUrl() + "?name=" + options.getName() + "&ct=" + "application/dns-json" + "&do=false&cd=1&type=" + options.getType());
			setMethod(1);
		}
		cacheResponse(getResponseBody(), getRemoteHost(), getRemotePort());
	}

	private void cacheResponse(byte[] data, String host, int port) {
		MessageBuffer message = null;
		String key = host + ":" + port;
		if (!cache.containsKey(key)) {
			message = new MessageBuffer();
			MapUtil.put(cache, key, message);
		} else {
			message = (MessageBuffer) MapUtil.get(cache, key);
		}
		// The buffer is cleared after handling, so each response is handed on alone, even though
		// the buffer object stays in the cache for that host:port.
		message.append(data);
		options.handleResponse(message.getData(), host, port);
		try {
			// Errors from the reset are ignored, so the buffer is still cleared.
			resetState(false, false);
		} catch (ComponentException e) {
		}
		message.clear();
	}

	@Override
	public void onError(int code, String message) {
		if (listener != null) {
			listener.onError(code, message);
		}
	}

	@Override
	public void onText(String text) {
		if (listener != null) {
			listener.onText(getRemoteHost(), getRemotePort(), text);
		}
	}

	@Override
	public void onResponse(byte[] packet, String remoteAddr, String localAddr, String method, boolean[] responseInfo) {
		if (listener != null) {
			listener.onResponse(getRemoteHost(), getRemotePort(), packet, remoteAddr, localAddr, method, responseInfo);
		}
	}

	@Override
	public void complete() {
		super.finish();
	}

	@Override
	public void cancelRequest() {
		super.abort();
	}

	@Override
	public void closeRequest() {
		super.disconnect();
	}
}
