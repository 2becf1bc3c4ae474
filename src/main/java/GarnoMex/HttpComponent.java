package GarnoMex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The package's HTTP client component. A request is set up with the setters and goes out when
 * getResponseBody (or finish) is called, once per request. Replies encoded with gzip or deflate
 * are decoded through ContentEncodingHandler. Each reply fires onResponse, a text reply onText
 * too, and an HTTP error or a failed connection onError before a ComponentException is thrown.
 */
class HttpComponent {
	private boolean internal = false;
	private int timeout = 0;
	private String url = null;
	private int method = 1;
	private byte[] body = null;
	private String contentType = null;
	private String accept = null;
	private final Map<String, String> requestHeaders = new LinkedHashMap<>();
	private boolean pending = false;
	private HttpURLConnection connection = null;
	private byte[] responseBody = null;
	private int status = 0;
	private Map<String, List<String>> responseHeaders = null;

	public HttpComponent(Object owner, Object target) {
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	/**
	 * The timeout in seconds; 0 waits without limit.
	 */
	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	public void setUrl(String url) {
		this.url = url;
		this.pending = true;
	}

	public void setBody(byte[] data, int offset, int length) {
		this.body = ByteArrays.slice(data, offset, length);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	/**
	 * 1 GET, 2 POST.
	 */
	public void setMethod(int method) {
		this.method = method;
	}

	public void setRequestHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	/**
	 * The headers of the last reply; the status line is under the null name.
	 */
	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * The body of the reply, sending the request first when it has not gone out yet.
	 */
	public byte[] getResponseBody() throws ComponentException {
		if (pending)
			send();
		return responseBody;
	}

	public String getRemoteHost() {
		return remoteUrl().getHost();
	}

	public int getRemotePort() {
		URL u = remoteUrl();
		return (u.getPort() != -1) ? u.getPort() : u.getDefaultPort();
	}

	private URL remoteUrl() {
		try {
			return new URL(url);
		} catch (IOException e) {
			throw new ComponentException(e);
		}
	}

	/**
	 * Clears the request set up so far (its headers too unless keepHeaders) and, unless
	 * keepResponse, the last reply.
	 */
	public void resetState(boolean keepHeaders, boolean keepResponse) throws ComponentException {
		body = null;
		contentType = null;
		accept = null;
		method = 1;
		pending = false;
		if (!keepHeaders)
			requestHeaders.clear();
		if (!keepResponse) {
			responseBody = null;
			status = 0;
			responseHeaders = null;
		}
	}

	/**
	 * Sends a request that has been set up and not sent yet.
	 */
	public void finish() throws ComponentException {
		if (pending)
			send();
	}

	/**
	 * Drops the request that has not gone out and closes the connection.
	 */
	public void abort() {
		pending = false;
		disconnect();
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private void send() throws ComponentException {
		pending = false;
		String verb = (method == 2) ? "POST" : "GET";
		try {
			connection = (HttpURLConnection) remoteUrl().openConnection();
			connection.setConnectTimeout(timeout * 1000);
			connection.setReadTimeout(timeout * 1000);
			connection.setRequestMethod(verb);
			connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
			if (accept != null)
				connection.setRequestProperty("Accept", accept);
			if (contentType != null)
				connection.setRequestProperty("Content-Type", contentType);
			for (Map.Entry<String, String> header : requestHeaders.entrySet())
				connection.setRequestProperty(header.getKey(), header.getValue());
			if (body != null && method == 2) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			status = connection.getResponseCode();
			responseHeaders = connection.getHeaderFields();
			InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
			byte[] raw = (in != null) ? in.readAllBytes() : new byte[0];
			String encoding = connection.getContentEncoding();
			responseBody = raw;
			if (encoding != null && raw.length > 0) {
				ContentEncodingHandler decoder = new ContentEncodingHandler();
				decoder.initContentEncoding(encoding);
				if (decoder.getContentEncoding() != null && decoder.decodeChunk(raw, 0, raw.length))
					responseBody = decoder.getDecodedData();
			}
		} catch (IOException | ErrorCodeException e) {
			disconnect();
			onError(-1, Utilities.getErrorMessage(e));
			throw new ComponentException(-1, Utilities.getErrorMessage(e));
		}
		if (status >= 400) {
			String message = "[" + status + "] " + status + " " + connectionMessage();
			onError(status, message);
			throw new ComponentException(status, message);
		}
		String remoteAddr;
		try {
			remoteAddr = InetAddress.getByName(getRemoteHost()).getHostAddress();
		} catch (IOException e) {
			remoteAddr = getRemoteHost();
		}
		String type = connection.getContentType();
		onResponse(responseBody, remoteAddr, null, verb, new boolean[] { connection.getContentEncoding() != null });
		if (type != null && (type.startsWith("text/") || type.contains("json")))
			onText(new String(responseBody, StandardCharsets.UTF_8));
	}

	private String connectionMessage() {
		try {
			return connection.getResponseMessage();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Called with each reply. localAddr is null: the connection does not tell it.
	 */
	public void onResponse(byte[] body, String remoteAddr, String localAddr, String method, boolean[] info) {
	}

	public void onText(String text) {
	}

	public void onError(int code, String message) {
	}
}
