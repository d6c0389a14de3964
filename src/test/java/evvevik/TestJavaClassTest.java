package evvevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

public class TestJavaClassTest
{
	@Test
	public void worksEachOpenIncidentAgainstThePortals() throws Exception
	{
		ServerSocket socket = new ServerSocket(0);
		String port = "" + socket.getLocalPort();
		socket.close();
		File stubLog = File.createTempFile("stub", ".log");
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PortalStub.java", port, "stubs/portal-data.txt")
			.redirectOutput(stubLog).start();
		PrintStream out = System.out;
		WebDriver driver = null;
		try
		{
			// Polls the log up to 100 times at 100 ms intervals, about 10 s, for the startup line.
			// If the line never appears, the test still goes on and fails later.
			for (int i = 0; i < 100 && !new String(Files.readAllBytes(stubLog.toPath())).contains("listening"); i++)
				Thread.sleep(100);
			System.setProperty("hi.url", "http://localhost:" + port);
			// This must be set before SafeNet is first used, because SafeNet reads dc.url only
			// once, when the class is initialized.
			System.setProperty("dc.url", "http://localhost:" + port + "/dc");
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			TestJavaClass.main(new String[] {"hi.user", "hi.secret", "Sample User", "dc.user", "dc.secret"});
			System.setOut(out);
			
			assertEquals("4\nINC0001\nalpha\nSafeNet rekey started for alpha (INC0001)\nINC0002\nnull\n"
				+ "INC0003\nElement1 is not null\nFinal instance name is :gamma\ngamma\nSafeNet rekey started for gamma (INC0003)\n"
				+ "INC0004\nClicked\nnull\n", printed.toString());
			String changes = new String(Files.readAllBytes(stubLog.toPath()));
			assertTrue(changes, changes.contains("Incident INC0001 saved, assigned to ''\n"));
			assertTrue(changes, changes.contains("Incident INC0004 closed as Solved (Temp Instance created through Instance Copy), assigned to 'Sample User'\n"));
			
			driver = new ChromeDriver(new ChromeOptions().addArguments("--headless", "--no-sandbox"));
			assertEquals(Arrays.asList("INC0001", "INC0002", "INC0003"), new ArrayList<>(new HiIncidents("hi.user", "hi.secret").getIncidents(driver)));
			assertNull(FindInstance.getInstanceName("hi.user", "hi.secret", "Sample User", "INC0001", driver));
		}
		finally
		{
			System.setOut(out);
			if (driver != null)
				driver.quit();
			stub.destroy();
		}
	}
	
	@Test
	public void readsOneIncidentALineBlankLinesIncluded() throws Exception
	{
		// getIncidents takes no path, so its input is written to this fixed location, replacing
		// any file already there.
		File file = new File("/Users/sample.user/Desktop/INTs.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "INC0001\n\nINC0002\n".getBytes());
		assertEquals(Arrays.asList("INC0001", "", "INC0002"), SampleFile.getIncidents());
	}
}
