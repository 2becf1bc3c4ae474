package GarnoMex;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a stand-in under stubs/ on a free loopback port, as the README starts it.
 */
class StubProcess implements AutoCloseable
{
	final int port;
	private final Process process;

	StubProcess(String file, String... args) throws Exception
	{
		try(ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), "stubs/" + file, String.valueOf(port)));
		command.addAll(List.of(args));
		process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/" + file + ".log")).start();
		// Polls up to 300 times at 50 ms, about 15 seconds, before destroying the child and
		// failing.
		for(int i=0; i<300; i++)
		{
			try(Socket socket = new Socket("127.0.0.1", port))
			{
				return;
			}
			catch(Exception notYet)
			{
				Thread.sleep(50);
			}
		}
		process.destroy();
		throw new IllegalStateException(file + " did not start");
	}

	@Override
	public void close()
	{
		process.destroy();
	}
}
