/*
 * Logs in to the HI portal at FindInstance.HI_URL, collects the incident numbers shown in its
 * incident list, then logs out, leaving the driver on the portal's top-level page.
 */
package evvevik;

import java.util.LinkedHashSet;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class HiIncidents
{
	private String user;
	private String password;
	
	public HiIncidents(String user, String password)
	{
		this.user = user;
		this.password = password;
	}
	
	/**
	 * Returns the numbers of the open incidents in list order, logging in to the portal and out again.
	 */
	public Set<String> getIncidents(WebDriver driver)
	{
		// A LinkedHashSet keeps the order in which numbers first appear and drops any number that
		// shows up twice.
		Set<String> incidents = new LinkedHashSet<>();
		driver.get(FindInstance.HI_URL + "/hi_login.do");
		
		driver.findElement(By.xpath("//*[@name='user_name']")).sendKeys(user);
		driver.findElement(By.xpath("//*[@name='user_password']")).sendKeys(password);
		driver.findElement(By.xpath("//*[@name='user_password']")).sendKeys(Keys.RETURN);
		
		driver.get(FindInstance.HI_URL + "/nav_to.do?uri=incident_list.do");
		// The incident list is rendered inside the gsft_main frame, so element lookups must target
		// that frame.
		driver.switchTo().frame("gsft_main");
		
		// The text of every link inside the element with id incident_list is taken as an incident
		// number.
		for (WebElement number : driver.findElements(By.xpath("//*[@id=\"incident_list\"]//a")))
		{
			incidents.add(number.getText());
		}
		
		// The user menu and the logout link are in the top-level page, not the frame, so they
		// cannot be found until the driver leaves the frame.
		driver.switchTo().defaultContent();
		driver.findElement(By.xpath("//*[@id=\"user_info_dropdown\"]")).click();
		driver.findElement(By.xpath("//a[contains(text(),'Logout')]")).click();
		return incidents;
	}
}
