/*
 * Logs into the HI portal, opens one incident by searching for its number, and reads a target
 * instance name from the incident's text. A failed-operation line is tried first, then a "Target
 * Instance:" line. If neither yields a name, the incident is assigned to visibleName and closed as
 * solved, and null is returned. An incident already showing a rekey-started entry also returns
 * null. Paths that finish normally log out, so the shared driver is logged out again before the
 * next call.
 */
package evvevik;

import java.io.UnsupportedEncodingException;
import java.util.Scanner;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

public class FindInstance
{
	/** Base address of the HI portal; the hi.url system property points it elsewhere. */
	static final String HI_URL = System.getProperty("hi.url", "https://hi.service-now.com");
	
	public static String getInstanceName(String user, String password, String visibleName, String incident, WebDriver driver) throws InterruptedException, UnsupportedEncodingException {
		
		Scanner scan = new Scanner(System.in);
		
		String finalInstanceName = null;
		// Credentials must be typed on the login page first; the home page loaded next is where
		// the search field sysparm_search lives.
		driver.get(HI_URL + "/hi_login.do");
		String failureText = "";
		boolean instanceNotFound=false;
		
		driver.findElement(By.xpath("//*[@name='user_name']")).sendKeys(user); //ENter Username
			
		driver.findElement(By.xpath("//*[@name='user_password']")).sendKeys(password); //Enter Password
		driver.findElement(By.xpath("//*[@name='user_password']")).sendKeys(Keys.RETURN);
		
		driver.get(HI_URL + "/nav_to.do?uri=%2Fhome.do");
		
			System.out.println(incident);
			
			driver.findElement(By.xpath("//*[@id='sysparm_search']")).sendKeys(incident);
			driver.findElement(By.xpath("//*[@id='sysparm_search']")).sendKeys(Keys.RETURN);
			
			// The incident form renders inside the gsft_main frame, so every lookup below needs
			// this switch until defaultContent is restored for the user menu.
			driver.switchTo().frame("gsft_main");
			Thread.sleep(3000);
			
			
			// On the no-instance path this field is later refilled with visibleName before the
			// incident is closed.
			driver.findElement(By.xpath("//*[@id=\"sys_display.incident.assigned_to\"]")).clear();
			
			Thread.sleep(3000);
			
			try
			{
				WebElement elem = driver.findElement(By.xpath("//*[@id=\"tabs2_section\"]/span[2]/span[1]"));
				JavascriptExecutor jse = (JavascriptExecutor)driver;
				// Scrolling the tab into view first keeps the click from landing on an element
				// outside the visible area.
				jse.executeScript("arguments[0].scrollIntoView()", elem);
				elem.click(); 
				
				// An incident that already had a rekey started is skipped
				try
				{
					// Finding the entry is what matters; when it is absent, findElement throws and
					// the empty catch lets processing continue.
					WebElement rekeyWasRunBefore = driver.findElement(By.xpath("//span[contains(text(), 'SafeNet Rekey Started')]"));
					if (rekeyWasRunBefore.getText()!= null)
					{
						// The user menu lives in the top document, not the frame, so the frame
						// must be left before logging out.
						driver.switchTo().defaultContent();
						driver.findElement(By.xpath("//*[@id=\"user_info_dropdown\"]")).click();
						driver.findElement(By.xpath("//a[contains(text(),'Logout')]")).click();
						scan.close();
						return null;
					}
					
				}
				catch (Exception e1)
				{
					
				}
				
				Thread.sleep(1000);
				
				// When the text is absent, NoSuchElementException jumps to the outer catch and
				// failureText stays "".
				WebElement element = driver.findElement(By.xpath("//span[contains(text(), 'Failed SafeNet operation for')]"));
				
				failureText = element.getText();
			}
			catch (NoSuchElementException e) {
				
			}
			
			 // If the failure text was not found, failureText is still "", so this test fails and the Target
			 // Instance lookup runs.
			 if (failureText.startsWith("Failed SafeNet operation")) {
				 // For text "<prefix>abc\nmore", the first split keeps "<prefix>abc", and index 1
				 // of the second split is "abc".
				 String firstLine = failureText.split("\n")[0];
				 finalInstanceName = firstLine.split("Failed SafeNet operation for ")[1];
			} 
			else if (finalInstanceName == null) {
				try {
				
					driver.findElement(By.xpath("//*[@id=\"tabs2_section\"]/span[2]/span[1]")).click();
					WebElement element1 = driver.findElement(By.xpath("//span[contains(text(), 'Target Instance')]"));
					 if(element1!=null) {
						 System.out.println("Element1 is not null");
						 String elementString = element1.getText();
						 // For "Target Instance: abc\nxyz", the two splits below yield "abc". A missing label
						 // throws here and lands in the catch below.
						 String instanceName = elementString.split("Target Instance: ")[1];
						 finalInstanceName = instanceName.split("\n")[0];
					 }
					 System.out.println("Final instance name is :"+finalInstanceName);
					
					if(finalInstanceName==null)
					{
						Thread.sleep(1000);
					}
				}
				catch (Exception e) {
					
					// No instance could be found: assign the incident and close it as solved
					instanceNotFound=true;
					
					// A further tab holds the closure code and solution fields filled below; the
					// sleeps give the dropdown and form time to settle.
					driver.findElement(By.xpath("//*[@id=\"tabs2_section\"]/span[7]/span[1]")).click();
					
					driver.findElement(By.xpath("//*[@id=\"sys_display.incident.assigned_to\"]")).sendKeys(visibleName);
					
					Select incidentSolve =new Select(driver.findElement(By.id("incident.u_closure_code")));
					Thread.sleep(3000);
					
					
					incidentSolve.selectByVisibleText("Solved");
					
					Thread.sleep(2500);
					
					driver.findElement(By.id("incident.u_solution_description")).sendKeys("Temp Instance created through Instance Copy");
					System.out.println("Clicked");
					driver.findElement(By.id("close_incident")).click();
					
				}
				
			}
			// The not-found path already ended by clicking the close button, so only the other
			// paths click the update button.
			if(instanceNotFound==false)
			{
				
				driver.findElement(By.xpath("//*[@id=\"sysverb_update\"]")).click();
			
			}
			
			driver.switchTo().defaultContent();
				
			driver.findElement(By.xpath("//*[@id=\"user_info_dropdown\"]")).click();
			
			
			driver.findElement(By.xpath("//a[contains(text(),'Logout')]")).click();
		
	scan.close();
	// Null when no instance name was found; otherwise the name parsed from the incident.
	return finalInstanceName;

	}
	
	

}
