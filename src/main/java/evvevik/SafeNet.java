package evvevik;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;

public class SafeNet
{
	/** Base address of the datacenter portal, from the dc.url system property. */
	private static final String DC_URL = System.getProperty("dc.url");
	
	private String user;
	private String password;
	
	public SafeNet(String user, String password)
	{
		this.user = user;
		this.password = password;
	}
	
	/**
	 * Starts the SafeNet rekey of one instance for its incident on the datacenter portal and prints
	 * the portal's answer.
	 */
	public void runSafeNetRekey(String incident, String instanceName, WebDriver driver)
	{
		driver.get(DC_URL + "/login.do");
		
		driver.findElement(By.xpath("//*[@name='user_name']")).sendKeys(user);
		driver.findElement(By.xpath("//*[@name='user_password']")).sendKeys(password);
		driver.findElement(By.xpath("//*[@name='user_password']")).sendKeys(Keys.RETURN);
		
		driver.get(DC_URL + "/rekey.do");
		driver.findElement(By.xpath("//*[@name='instance']")).sendKeys(instanceName);
		driver.findElement(By.xpath("//*[@name='incident']")).sendKeys(incident);
		driver.findElement(By.xpath("//*[@id=\"start_rekey\"]")).click();
		
		System.out.println(driver.findElement(By.xpath("//*[@id=\"result\"]")).getText());
		
		driver.findElement(By.xpath("//a[contains(text(),'Logout')]")).click();
	}
}
