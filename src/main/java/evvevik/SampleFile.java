/*
 * Reads a fixed text file line by line into a list, one entry per line, with blank lines kept; a
 * missing file throws FileNotFoundException.
 */
package evvevik;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class SampleFile {
	
	public static List<String> getIncidents() throws FileNotFoundException {
		List<String> inc = new ArrayList<>();
		Scanner scan = new Scanner(new File("/Users/sample.user/Desktop/INTs.txt"));
		while(scan.hasNextLine()) {
			inc.add(scan.nextLine());
		}
		scan.close();
		return inc;
	}

}
