// Stand-in for the app's servers (www/app.airquality.example, app/www.airdata.example,
// ranking-service.example, www.airrank.example, app.pm-service.example, wthrcdn.etouch.cn,
// updates.example): an HTTP proxy on 127.0.0.1 in the same JVM that answers from
// /cities.tsv (stubs/data) and /pm25-data.tsv (stubs/server); the path alone picks the answer.
package cn.symevia.pm.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** System property that keeps the port, so the server starts once per JVM (also across class loaders). */
	private static final String PORT_PROPERTY = "stubserver.port";
	private static final String[] COLORS = {"#00e400", "#ffff00", "#ff7e00", "#ff0000", "#99004c", "#7e0023"};
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	static class City {
		String name, key, letter;
		double lat, lng;
		int order;
		List<Point> points = new ArrayList<Point>();
		List<String[]> forecast = new ArrayList<String[]>();
	}

	static class Point {
		City city;
		String id, name, isInternet;
		double lat, lng;
		List<int[]> readings = new ArrayList<int[]>(); // {age in minutes, value}
	}

	private static final Map<String, City> cities = new LinkedHashMap<String, City>();
	private static final Map<String, Point> points = new LinkedHashMap<String, Point>();
	private static final Map<String, String> files = new HashMap<String, String>();
	private static String version = "";

	/** Starts the server once per JVM on a free port of 127.0.0.1, points http.proxyHost/Port at it and returns the port. */
	public static synchronized int start() throws Exception {
		String running = System.getProperty(PORT_PROPERTY);
		if (running != null) {
			return Integer.parseInt(running);
		}
		load();
		final HttpServer[] server = new HttpServer[1];
		// made on a daemon thread, so the server's threads are daemons and do not keep the JVM alive
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					server[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
					server[0].createContext("/", StubServer::handle);
					server[0].setExecutor(Executors.newCachedThreadPool(r -> {
						Thread w = new Thread(r, "stub-server");
						w.setDaemon(true);
						return w;
					}));
					server[0].start();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		t.setDaemon(true);
		t.start();
		t.join();
		if (server[0] == null) {
			throw new IllegalStateException("stub server did not start");
		}
		int port = server[0].getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty(PORT_PROPERTY, "" + port);
		return port;
	}

	private static List<String[]> rows(String resource) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		InputStream in = StubServer.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException(resource + " is not on the classpath");
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		r.close();
		return rows;
	}

	private static void load() throws Exception {
		cities.clear();
		points.clear();
		files.clear();
		for (String[] f : rows("/cities.tsv")) {
			City c = new City();
			c.name = f[0];
			c.key = f[1];
			c.letter = f[2];
			c.lat = Double.parseDouble(f[3]);
			c.lng = Double.parseDouble(f[4]);
			c.order = cities.size() + 1;
			cities.put(c.name, c);
		}
		for (String[] f : rows("/pm25-data.tsv")) {
			if ("version".equals(f[0])) {
				version = f[1];
			} else if ("file".equals(f[0])) {
				files.put(f[1], f[2]);
			} else if ("point".equals(f[0])) {
				Point p = new Point();
				p.city = cities.get(f[1]);
				p.id = f[2];
				p.name = f[3];
				p.isInternet = f[4];
				p.lat = Double.parseDouble(f[5]);
				p.lng = Double.parseDouble(f[6]);
				p.city.points.add(p);
				points.put(p.id, p);
			} else if ("read".equals(f[0])) {
				Point p = points.get(f[1]);
				int age = Integer.parseInt(f[2]);
				int step = Integer.parseInt(f[3]);
				for (String v : f[4].split(",")) {
					p.readings.add(new int[] {age, Integer.parseInt(v)});
					age += step;
				}
			} else if ("forecast".equals(f[0])) {
				cities.get(f[1]).forecast.add(f);
			}
		}
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			String body = path == null ? null : answer(path, q, new Date());
			byte[] bytes = body == null ? "not found".getBytes(StandardCharsets.UTF_8) : body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", path != null && path.endsWith(".apk")
					? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	/** The answer for a path and its parameters (decoded once), or null when the path is unknown. */
	private static String answer(String path, Map<String, String> q, Date now) {
		if (files.containsKey(path)) {
			return files.get(path);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		switch (name) {
		case "queryPoints":
			return points(pointsOf(city(q.get("cityname")), "0"), now);
		case "queryPoints_other":
			return points(pointsOf(city(q.get("cityname")), "1"), now);
		case "queryPointsByCity": {
			City c = cities.get(decode(q.get("cityName")));
			return points(c == null ? new ArrayList<Point>() : c.points, now);
		}
		case "queryPointsByVisible": {
			double minLng = num(q.get("southWesx")), minLat = num(q.get("southWesy"));
			double maxLng = num(q.get("northEastx")), maxLat = num(q.get("northEasty"));
			List<Point> in = new ArrayList<Point>();
			for (Point p : points.values()) {
				if (p.lng >= minLng && p.lng <= maxLng && p.lat >= minLat && p.lat <= maxLat) {
					in.add(p);
				}
			}
			return points(in, now);
		}
		case "queryPointsSectorInfo":
		case "queryOnePointOfCity":
			return cityPoints(now);
		case "queryPm25ByPosition":
			return byPosition(num(q.get("coordsx")), num(q.get("coordsy")));
		case "queryAvgValueByCity": {
			City c = cities.get(decode(q.get("cityName")));
			return c == null ? "[]" : "[{\"value\":\"" + average(c) + "\"}]";
		}
		case "queryPointPm25Value":
			return trend(q.get("pointId"), q.get("scale"), null, now);
		case "queryPointValue":
			return trend(q.get("districtid"), q.get("scale"), "0", now);
		case "queryPointValue_other":
			return trend(q.get("districtid"), q.get("scale"), "1", now);
		case "queryCityRanking":
		case "queryCityRanking_other":
			return ranking(q.get("ranking"));
		case "queryCityList":
			return cityList();
		case "weather_mini":
			return weather(q.get("citykey"), now);
		case "ipadversion.json":
			return version;
		default:
			return null;
		}
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(pair.substring(0, i), decode(pair.substring(i + 1)));
			}
		}
		return m;
	}

	private static String decode(String s) {
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A city name sent encoded twice, already decoded once; null or empty stands for every city. */
	private static City city(String once) {
		String name = decode(once);
		return name == null || name.isEmpty() ? null : cities.getOrDefault(name, new City());
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** The points of one source, of one city or (city null) of every city. */
	private static List<Point> pointsOf(City c, String isInternet) {
		List<Point> list = new ArrayList<Point>();
		for (Point p : c == null ? points.values() : c.points) {
			if (p.isInternet.equals(isInternet)) {
				list.add(p);
			}
		}
		return list;
	}

	private static int band(double v) {
		int i = 0;
		while (i < 5 && v > 50 * (i + 1)) {
			i++;
		}
		return i;
	}

	/** Mean of the readings whose age lies in [from, to) minutes, or -1 when there is none. */
	private static int mean(List<Point> ps, int from, int to) {
		long sum = 0;
		int n = 0;
		for (Point p : ps) {
			for (int[] r : p.readings) {
				if (r[0] >= from && r[0] < to) {
					sum += r[1];
					n++;
				}
			}
		}
		return n == 0 ? -1 : (int) Math.round((double) sum / n);
	}

	private static int[] newest(Point p) {
		int[] best = null;
		for (int[] r : p.readings) {
			if (best == null || r[0] < best[0]) {
				best = r;
			}
		}
		return best == null ? new int[] {0, 0} : best;
	}

	private static int average(City c) {
		long sum = 0;
		for (Point p : c.points) {
			sum += newest(p)[1];
		}
		return c.points.isEmpty() ? 0 : (int) Math.round((double) sum / c.points.size());
	}

	private static String time(Date now, int minutesAgo, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(now.getTime() - minutesAgo * 60000L));
	}

	private static String points(List<Point> ps, Date now) {
		StringBuilder sb = new StringBuilder("[");
		for (Point p : ps) {
			int[] last = newest(p);
			List<Point> one = new ArrayList<Point>();
			one.add(p);
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(point(p.city.key, p.id, p.name, p.isInternet, last[1], mean(one, 0, 1440), mean(one, 1440, 2880),
					time(now, last[0], "yyyy-MM-dd HH:mm:ss"), p.lng, p.lat));
		}
		return sb.append(']').toString();
	}

	private static String point(String cityId, String id, String name, String isInternet, int value, int curr, int pre,
			String updatetime, double lng, double lat) {
		return "{\"areaid\":" + str(cityId) + ",\"color\":" + str(COLORS[band(value)]) + ",\"curravgvalue\":" + str("" + curr)
				+ ",\"districtid\":" + str(id) + ",\"pointid\":" + str(id) + ",\"pointname\":" + str(name)
				+ ",\"preavgvalue\":" + str("" + pre) + ",\"updatetime\":" + str(updatetime) + ",\"value\":" + str("" + value)
				+ ",\"xvalue\":" + lng + ",\"yvalue\":" + lat + ",\"isInternet\":" + str(isInternet)
				+ ",\"pointId\":" + str(id) + ",\"pointName\":" + str(name) + ",\"cityId\":" + str(cityId) + "}";
	}

	/** One entry a city, at its centre, with the city's average; its id is the city's key. */
	private static String cityPoints(Date now) {
		StringBuilder sb = new StringBuilder("[");
		for (City c : cities.values()) {
			if (c.points.isEmpty()) {
				continue;
			}
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(point(c.key, c.key, c.name, "0", average(c), mean(c.points, 0, 1440), mean(c.points, 1440, 2880),
					time(now, 0, "yyyy-MM-dd HH:mm:ss"), c.lng, c.lat));
		}
		return sb.append(']').toString();
	}

	/** Inverse square distance weighting over the points of the city whose centre is nearest. */
	private static String byPosition(double lng, double lat) {
		City near = null;
		double best = Double.MAX_VALUE;
		for (City c : cities.values()) {
			double d = (c.lat - lat) * (c.lat - lat) + (c.lng - lng) * (c.lng - lng);
			if (!c.points.isEmpty() && d < best) {
				best = d;
				near = c;
			}
		}
		if (near == null || Double.isNaN(lat) || Double.isNaN(lng)) {
			return "[]";
		}
		double sum = 0, weights = 0;
		for (Point p : near.points) {
			double d2 = (p.lat - lat) * (p.lat - lat) + (p.lng - lng) * (p.lng - lng);
			if (d2 == 0) {
				return "[{\"value\":\"" + newest(p)[1] + "\"}]";
			}
			sum += newest(p)[1] / d2;
			weights += 1 / d2;
		}
		return "[{\"value\":\"" + Math.round(sum / weights) + "\"}]";
	}

	/** The readings of a point (or of every point of a city, by its key) in steps, newest first. */
	private static String trend(String id, String scale, String isInternet, Date now) {
		List<Point> ps = new ArrayList<Point>();
		String cityName = "";
		if (id != null && points.containsKey(id)) {
			ps.add(points.get(id));
			cityName = points.get(id).city.name;
		} else {
			for (City c : cities.values()) {
				if (c.key.equals(id)) {
					ps.addAll(c.points);
					cityName = c.name;
				}
			}
		}
		if (isInternet != null) {
			ps.removeIf(p -> !p.isInternet.equals(isInternet));
		}
		int step, count;
		String unit, pattern;
		if ("hour".equals(scale)) {
			step = 1; count = 60; unit = "minute"; pattern = "HH:mm";
		} else if ("day".equals(scale)) {
			step = 60; count = 24; unit = "hour"; pattern = "HH:mm";
		} else if ("week".equals(scale)) {
			step = 1440; count = 7; unit = "day"; pattern = "MM-dd";
		} else if ("month".equals(scale)) {
			step = 1440; count = 30; unit = "day"; pattern = "MM-dd";
		} else {
			step = 0; count = 0; unit = ""; pattern = "";
		}
		StringBuilder sb = new StringBuilder("[{\"pointId\":" + str(id) + ",\"scale\":" + str(scale) + "},[");
		if (!ps.isEmpty()) {
			sb.append("{\"cityname\":").append(str(cityName)).append('}');
		}
		for (int i = 0; i < count && !ps.isEmpty(); i++) {
			int v = mean(ps, i * step, (i + 1) * step);
			if (v < 0) {
				continue;
			}
			sb.append(",{\"color\":").append(str(COLORS[band(v)]))
					.append(",\"endtime\":").append(str(time(now, i * step, "yyyy-MM-dd HH:mm:ss")))
					.append(",\"id\":").append(str(id))
					.append(",\"scale\":").append(str(scale))
					.append(",\"scope\":").append(str(unit))
					.append(",\"starttime\":").append(str(time(now, (i + 1) * step, "yyyy-MM-dd HH:mm:ss")))
					.append(",\"time\":").append(str(time(now, i * step, pattern)))
					.append(",\"value\":").append(v).append('}');
		}
		return sb.append("]]").toString();
	}

	/** ranking 1: the ten highest averages, highest first; 2: the ten lowest, lowest first. */
	private static String ranking(String ranking) {
		List<City> list = new ArrayList<City>();
		for (City c : cities.values()) {
			if (!c.points.isEmpty()) {
				list.add(c);
			}
		}
		if ("1".equals(ranking)) {
			list.sort((a, b) -> average(b) - average(a));
		} else if ("2".equals(ranking)) {
			list.sort((a, b) -> average(a) - average(b));
		} else {
			list.clear();
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size() && i < 10; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append("{\"cityName\":").append(str(list.get(i).name))
					.append(",\"internetPoints\":{\"value\":").append(str("" + average(list.get(i)))).append("}}");
		}
		return sb.append(']').toString();
	}

	private static String cityList() {
		StringBuilder sb = new StringBuilder("[");
		for (City c : cities.values()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append("{\"city_name\":").append(str(c.name)).append(",\"city_code\":").append(str(c.key))
					.append(",\"city_letter\":").append(str(c.letter)).append(",\"city_orderid\":").append(str("" + c.order)).append('}');
		}
		return sb.append(']').toString();
	}

	private static String weather(String key, Date now) {
		City city = null;
		for (City c : cities.values()) {
			if (c.key.equals(key) && !c.forecast.isEmpty()) {
				city = c;
			}
		}
		if (city == null) {
			return "{\"desc\":\"invilad-citykey\",\"status\":1002}";
		}
		// The weather_mini service's data also carries wendu, ganmao and yesterday; here data
		// holds only city and forecast.
		StringBuilder sb = new StringBuilder("{\"desc\":\"OK\",\"status\":1000,\"data\":{\"city\":" + str(city.name) + ",\"forecast\":[");
		for (String[] f : city.forecast) {
			Calendar day = Calendar.getInstance();
			day.setTime(now);
			day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(f[2]));
			if (sb.charAt(sb.length() - 1) != '[') {
				sb.append(',');
			}
			sb.append("{\"date\":").append(str(day.get(Calendar.DAY_OF_MONTH) + "日" + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]))
					.append(",\"high\":").append(str("高温 " + f[3] + "℃")).append(",\"low\":").append(str("低温 " + f[4] + "℃"))
					.append(",\"fengxiang\":").append(str(f[5])).append(",\"fengli\":").append(str(f[6]))
					.append(",\"type\":").append(str(f[7])).append('}');
		}
		return sb.append("]}}").toString();
	}

	private static String str(String s) {
		if (s == null) {
			return "null";
		}
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
