package GarnoMex;

/**
 * The DnsListener interface is implemented by classes 
 * that want to receive the events of DNS queries.
 */
public interface DnsListener
{
	public abstract void onError(int code, String message);

	public abstract void onText(String host, int port, String text);

	public abstract void onResponse(String host, int port, byte[] packet, String remoteAddr, String localAddr, String method, boolean[] info);
}
