/*
 * Command-line entry taking five arguments: portal username, password and visible name, then two
 * credentials for the rekey object. It starts headless Chrome, fetches a set of incidents, and
 * looks up an instance name for each. A non-null name is passed with its incident to the rekey
 * step. One driver is shared by every call and quit in finally, even when a step throws. Fewer
 * than five arguments throw before the browser starts.
 */
package evvevik;

import java.io.IOException;
import java.util.Set;

import org.openqa.selenium.Platform;
import org.openqa.selenium.UnexpectedAlertBehaviour;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

public class TestJavaClass{
	
	public static void main (String[] args) throws InterruptedException, IOException
	{	
		
		String finalInstanceName="";
		String hi_username = args[0];
		String hi_password = args[1];
		String hi_visiblename = args[2];
		String dc_username = args[3];
		String dc_password = args[4];
		SafeNet safeNet = new SafeNet(dc_username, dc_password);
		HiIncidents hiIncidents = new HiIncidents(hi_username, hi_password);
		
		ChromeOptions options = new ChromeOptions();
		options.addArguments("--headless", "--no-sandbox");
		options.setCapability("platformName", Platform.getCurrent());
		// Unexpected alerts are accepted automatically so they do not interrupt later element
		// lookups.
		options.setCapability("unexpectedAlertBehaviour", UnexpectedAlertBehaviour.ACCEPT);
		System.setProperty("webdriver.chrome.driver","/users/sample.user/Desktop/chromedriver"); //Setting up Chromedriver 
		WebDriver driver = new ChromeDriver(options); //Initialize Chromedriver
				
		try
		{
			Set<String> inc = hiIncidents.getIncidents(driver);
			System.out.println(inc.size());
			Thread.sleep(3000);
		
			for(String incident: inc) {
				finalInstanceName=FindInstance.getInstanceName(hi_username, hi_password, hi_visiblename, incident, driver);
				System.out.println(finalInstanceName);
				// Null means the incident already had a rekey started or was closed for lacking an
				// instance, so it is skipped.
				if(finalInstanceName!=null) {
					safeNet.runSafeNetRekey(incident, finalInstanceName, driver);
					Thread.sleep(5000);
				}
			}
		}
		finally
		{
			driver.quit();
		}

		}

}
