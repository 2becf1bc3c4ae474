package GarnoMex;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the OData stand-in (user admin, password secret, pages of 2) for the OData tests.
 */
abstract class ODataStubTests
{
	static StubProcess stub;

	@BeforeAll
	static void start() throws Exception
	{
		stub = new StubProcess("ODataStub.java", "admin", "secret", "2");
	}

	@AfterAll
	static void stop()
	{
		stub.close();
	}

	static ServiceConnection connect(String password)
	{
		ConnectionProperties properties = new ConnectionProperties();
		properties.put("url", "http://127.0.0.1:" + stub.port + "/odata/v2/");
		properties.put("user", "admin");
		properties.put("password", password);
		return new ServiceConnection(properties, null);
	}
}
