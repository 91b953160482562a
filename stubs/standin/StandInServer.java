/*
 * Stand-in for the two outside servers the app asks, which can't be reached here: the police ArcGIS
 * map server (layer 1: the quadrant number at a point; layer 0: a quadrant's phone and officer) and
 * the geocoding service (an address text for a point). One HTTP server on a loopback port answers
 * both from small data files of made-up quadrants and places beside this file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
	private static final String MAP_SERVER = "/arcgis1/rest/services/Servicios_geograficos/COLOMBIA_PLANCUADRANTES/MapServer/";
	private static final Pattern POINT = Pattern.compile("\"x\":(-?[0-9.]+),\"y\":(-?[0-9.]+)");

	private final HttpServer server;
	private final List<String[]> quadrants = read("quadrants.txt");
	private final List<String[]> places = read("places.txt");

	/** Starts the server on a free loopback port. */
	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(MAP_SERVER, this::mapServer);
		server.createContext("/tracksporterreload/servicio/servicios.php", this::geocoding);
		server.start();
	}

	/** The address to point the app's server settings at. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static List<String[]> read(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get("stubs", "standin", name), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					rows.add(line.split(";"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	private static Map<String, String> parameters(HttpExchange exchange) {
		Map<String, String> parameters = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Layer 1 answers the number of the quadrant holding the geometry's point, layer 0 the row of text. */
	private void mapServer(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = parameters(exchange);
		String layer = exchange.getRequestURI().getPath().substring(MAP_SERVER.length());
		String attributes = null;
		if (layer.equals("1/query")) {
			// Only a JSON point with no spaces around x and y is read; ArcGIS also accepts the
			// plain x,y form.
			Matcher point = POINT.matcher(String.valueOf(parameters.get("geometry")));
			if (point.find()) {
				double x = Double.parseDouble(point.group(1));
				double y = Double.parseDouble(point.group(2));
				for (String[] quadrant : quadrants) {
					if (contains(quadrant[3], x, y)) {
						attributes = "{\"NRO_CUADRANTE\":\"" + quadrant[0] + "\"}";
						break;
					}
				}
			}
		} else if (layer.equals("0/query")) {
			for (String[] quadrant : quadrants) {
				// This needs an exact match, while ArcGIS matches the text as a substring of the
				// display field.
				if (quadrant[0].equals(parameters.get("text"))) {
					attributes = "{\"EMPLEADO\":\"" + quadrant[2] + "\",\"TELEFONO\":\"" + quadrant[1] + "\"}";
					break;
				}
			}
		} else {
			answer(exchange, 404, "");
			return;
		}
		// Only features is sent back, while ArcGIS also returns the field names and aliases.
		answer(exchange, 200, "{\"features\":[" + (attributes == null ? "" : "{\"attributes\":" + attributes + "}") + "]}\n");
	}

	/** Ray casting: a point is inside when a ray from it crosses the ring's edges an odd number of times. */
	private static boolean contains(String polygon, double x, double y) {
		String[] ring = polygon.split(",");
		boolean inside = false;
		for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
			String[] a = ring[i].trim().split(" ");
			String[] b = ring[j].trim().split(" ");
			double ax = Double.parseDouble(a[0]), ay = Double.parseDouble(a[1]);
			double bx = Double.parseDouble(b[0]), by = Double.parseDouble(b[1]);
			if ((ay > y) != (by > y) && x < (bx - ax) * (y - ay) / (by - ay) + ax) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** The address text of the place nearest to lat and lon. */
	private void geocoding(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = parameters(exchange);
		double lat = Double.parseDouble(parameters.get("lat"));
		double lon = Double.parseDouble(parameters.get("lon"));
		String nearest = "";
		double best = Double.MAX_VALUE;
		for (String[] place : places) {
			double distance = Math.hypot(Double.parseDouble(place[0]) - lat, Double.parseDouble(place[1]) - lon);
			if (distance < best) {
				best = distance;
				nearest = place[2];
			}
		}
		answer(exchange, 200, nearest);
	}
}
