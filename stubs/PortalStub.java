// Stand-in for the two web portals the program drives, for runs and tests on this machine only:
// the HI service portal at / and the datacenter portal (SafeNet rekey) under /dc. Not the real
// services: it keeps users and incidents from DATAFILE in memory and prints each change it makes.
// Start: java stubs/PortalStub.java PORT DATAFILE
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class PortalStub
{
	static Map<String, String> passwords = new HashMap<>(); // "portal user" -> password
	static Map<String, List<String>> activity = new LinkedHashMap<>(); // incident -> entries
	static Map<String, String> assigned = new HashMap<>();
	static Set<String> closed = new HashSet<>();
	static Set<String> sessions = new HashSet<>();
	
	public static void main(String[] args) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get(args[1])))
		{
			String[] f = line.replace("\\n", "\n").split("\\|");
			if (f[0].equals("user"))
				passwords.put(f[1] + " " + f[2], f[3]);
			else if (f[0].equals("incident"))
				activity.put(f[1], new ArrayList<>(Arrays.asList(f).subList(2, f.length)));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", PortalStub::handle);
		server.start();
		System.out.println("Portal stand-in listening on port " + args[0]);
	}
	
	static void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String portal = path.startsWith("/dc/") ? "dc" : "hi";
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = new HashMap<>();
		for (String pair : (ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes())).split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String token = null;
		for (String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split("; "))
			if (c.startsWith(portal + "="))
				token = c.substring(3);
		String home = portal.equals("hi") ? "nav_to.do?uri=home.do" : "rekey.do";
		String number = p.getOrDefault("number", p.get("incident"));
		
		if (page.endsWith("login.do"))
		{
			// A signed-in visit goes straight home, as the portals do.
			if (!sessions.contains(token) && (!p.containsKey("user_name") || !p.get("user_password").equals(passwords.get(portal + " " + p.get("user_name")))))
			{
				send(ex, (p.containsKey("user_name") ? "Login failed" : "") + "<form method='post'><input name='user_name'>"
					+ "<input type='password' name='user_password'><input type='submit' value='Log in'></form>");
				return;
			}
			token = UUID.randomUUID().toString();
			sessions.add(token);
			ex.getResponseHeaders().add("Set-Cookie", portal + "=" + token + "; Path=/" + (portal.equals("hi") ? "" : "dc"));
			ex.getResponseHeaders().add("Location", home);
			ex.sendResponseHeaders(302, -1);
			ex.close();
		}
		else if (!sessions.contains(token))
			send(ex, "Not logged in. <a href='login.do'>Log in</a>");
		else if (page.equals("logout.do"))
		{
			sessions.remove(token);
			send(ex, "Logged out");
		}
		else if (page.equals("nav_to.do"))
			send(ex, "<span id='user_info_dropdown'>User</span> <a href='logout.do'>Logout</a>"
				+ "<form action='incident.do' target='gsft_main'><input id='sysparm_search' name='number'></form>"
				+ "<iframe name='gsft_main' src='" + p.get("uri") + "' width='900' height='700'></iframe>");
		else if (page.equals("incident_list.do"))
		{
			String rows = "";
			for (String open : activity.keySet())
				if (!closed.contains(open))
					rows += "<tr><td><a href='incident.do?number=" + open + "'>" + open + "</a></td></tr>";
			send(ex, "<table id='incident_list'>" + rows + "</table>");
		}
		else if (portal.equals("hi") && page.equals("incident.do") && activity.containsKey(number))
		{
			if (p.containsKey("action"))
			{
				assigned.put(number, p.get("assigned_to"));
				if (p.get("action").equals("close"))
					closed.add(number);
				System.out.println("Incident " + number + (closed.contains(number) ? " closed as " + p.get("closure_code") + " (" + p.get("solution") + ")," : " saved,")
					+ " assigned to '" + p.get("assigned_to") + "'");
			}
			String form = "<form method='post' action='incident.do?number=" + number + "'>" + number
				+ " <input id='sys_display.incident.assigned_to' name='assigned_to' value='" + assigned.getOrDefault(number, "") + "'><div id='tabs2_section'>";
			for (String tab : "Notes Activity Related Tasks SLAs Approvals Closure".split(" "))
				form += "<span><span>" + tab + "</span></span> ";
			form += "</div>";
			for (String entry : activity.get(number))
				form += "<p><span style='white-space:pre'>" + entry + "</span></p>";
			send(ex, form + "<select id='incident.u_closure_code' name='closure_code'><option></option><option>Solved</option></select>"
				+ "<textarea id='incident.u_solution_description' name='solution'></textarea>"
				+ "<button id='sysverb_update' name='action' value='update'>Update</button>"
				+ "<button id='close_incident' name='action' value='close'>Close</button></form>");
		}
		else if (portal.equals("dc") && page.equals("rekey.do"))
		{
			String result = "";
			if (p.containsKey("instance"))
			{
				if (activity.containsKey(number) && !p.get("instance").isEmpty())
				{
					activity.get(number).add("SafeNet Rekey Started");
					result = "SafeNet rekey started for " + p.get("instance") + " (" + number + ")";
				}
				else
					result = "Rekey refused: unknown incident or no instance";
				System.out.println(result);
			}
			send(ex, "<p id='result'>" + result + "</p><form method='post'><input name='instance'><input name='incident'>"
				+ "<button id='start_rekey'>Start rekey</button></form><a href='logout.do'>Logout</a>");
		}
		else
			send(ex, "Nothing here");
	}
	
	static void send(HttpExchange ex, String body) throws IOException
	{
		byte[] bytes = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
