package GarnoMex;

/**
 * A transport of DNS queries.
 */
interface DnsTransport {
	boolean isActive();

	void setActive(boolean active);

	void sendQuery(byte[] packet) throws ComponentException;

	void complete();

	void cancelRequest();

	void closeRequest();
}
