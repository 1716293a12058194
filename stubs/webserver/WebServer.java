package webserver;

import com.alibaba.sdk.android.oss.LocalOSSClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * Stand-in for the outside websites the app reads (which can't be had here): the masters' ranking site (the
 * ranking table, each master's page, photo and games download), the weekly PGN site (the issue list and its
 * zips), the IP city lookup, the image CDN (flags, event covers, banner entries, shop icons) and the cloud
 * storage over http. A small HTTP server on this machine that answers by path, building every page on each
 * request from the data files in its folder (players.txt, games.txt, twic.txt, city.txt); images are plain
 * solid placeholders from images/ (one per flag and banner entry, one per other kind); /oss/&lt;bucket&gt;/&lt;key&gt; is read from
 * LocalOSSClient's folder. Run: {@code new WebServer(0, new File("stubs/webserver")).start()}, then set the
 * app's setting "ichess.web" to {@code http://localhost:getPort()}.
 */
public class WebServer implements HttpHandler {

	private final HttpServer http;
	private final File data;

	/** One master: a row of the ranking. */
	static class Player {
		String id, name, code, continent, country, club, gender;
		int elo, rank;
	}

	public WebServer(int port, File data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "WebServer");
			t.setDaemon(true);
			return t;
		}));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public WebServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		File object = new File(new LocalOSSClient().getRoot(), path.replaceFirst("^/oss/", ""));
		try {
			if (path.equals("/location/ip")) {
				send(exchange, "application/json", "{\"content\":{\"address_detail\":{\"city_code\":"
						+ lines("city.txt").get(0).trim() + "}}}");
			} else if (path.equals("/public/execute.jsp")) {
				send(exchange, "text/html", ranking());
			} else if (path.equals("/public/pinfo.jsp")) {
				send(exchange, "text/html", page(players(), row(query)));
			} else if (path.equals("/public/download.jsp")) {
				send(exchange, "application/x-chess-pgn", pgn(players(), row(query)));
			} else if (path.equals("/twic")) {
				send(exchange, "text/html", issues(exchange.getRequestHeaders().getFirst("Host")));
			} else if (path.matches("/zips/twic\\d+g\\.zip")) {
				send(exchange, 200, "application/zip", zip(Integer.parseInt(path.replaceAll("\\D", ""))));
			} else if (path.startsWith("/oss/") && !path.contains("..") && object.isFile()) {
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(object.toPath()));
			} else if (path.matches("/(flags|event|banner|shop|public/tmp)/[^/]+\\.(png|jpg)")) {
				send(exchange, 200, "image/png", image(path));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IndexOutOfBoundsException | NumberFormatException e) {
			// no master of that id
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The ranking row of the master in the query "id=&lt;id&gt;" (ids are 100001 + row). */
	private static int row(String query) {
		return query == null ? -1 : Integer.parseInt(query.substring(query.indexOf("id=") + 3)) - 100001;
	}

	/** A data file's lines, less comments. */
	private List<String> lines(String name) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				lines.add(line);
			}
		}
		return lines;
	}

	/** What follows the ':' of a data line. */
	private static String after(String line) {
		return line.substring(line.indexOf(':') + 1).trim();
	}

	/** The ranking, built from players.txt by its rule: best first, equal Elo sharing the rank. */
	List<Player> players() throws IOException {
		List<String[]> families = new ArrayList<String[]>();
		List<String> given = new ArrayList<String>(), clubs = new ArrayList<String>();
		int male = 0, top = 0;
		for (String line : lines("players.txt")) {
			if (line.startsWith("country ")) {
				String[] head = line.substring(0, line.indexOf(':')).split(" ", 4);
				for (String family : after(line).split(" ")) {
					families.add(new String[] {family, head[1], head[2], head[3]});
				}
			} else if (line.startsWith("male:")) {
				male = after(line).split(" ").length;
				given.addAll(0, Arrays.asList(after(line).split(" ")));
			} else if (line.startsWith("female:")) {
				given.addAll(Arrays.asList(after(line).split(" ")));
			} else if (line.startsWith("club:")) {
				clubs.add(after(line));
			} else if (line.startsWith("top:")) {
				top = Integer.parseInt(after(line));
			}
		}
		List<Player> players = new ArrayList<Player>();
		for (int i = 0; i < families.size() * given.size(); i++) {
			String[] family = families.get(i % families.size());
			Player p = new Player();
			p.id = String.valueOf(100001 + i);
			p.name = family[0] + ", " + given.get(i / families.size());
			p.code = family[1];
			p.continent = family[2];
			p.country = family[3];
			p.club = clubs.get(i % clubs.size());
			p.gender = i / families.size() < male ? "Male" : "Female";
			p.elo = top - (2 * i + 2) / 3;
			p.rank = i > 0 && players.get(i - 1).elo == p.elo ? players.get(i - 1).rank : i + 1;
			players.add(p);
		}
		return players;
	}

	/** The ranking table: a header row, then rank, id, name, title, flag, Elo. */
	String ranking() throws IOException {
		StringBuilder html = new StringBuilder("<html><body><table><tbody>\n<tr><th>#</th><th>Id</th><th>Name</th><th>Title</th><th>Fed</th><th>Elo</th></tr>\n");
		for (Player p : players()) {
			html.append("<tr><td>").append(p.rank).append("</td><td>").append(p.id).append("</td><td>").append(p.name)
					.append("</td><td>").append(p.elo >= 2500 ? "GM" : "IM").append("</td><td><span title=\"").append(p.country)
					.append("\" class=\"sprite-").append(p.code).append("\"></span></td><td>").append(p.elo).append("</td></tr>\n");
		}
		return html.append("</tbody></table></body></html>\n").toString();
	}

	/** Master row i's page: name, club with Elo, gender, country/world/continent ranks (the order the app reads), country with its flag. */
	String page(List<Player> players, int i) {
		Player p = players.get(i);
		int continent = 1, national = 1;
		for (Player q : players) {
			continent += q.elo > p.elo && q.continent.equals(p.continent) ? 1 : 0;
			national += q.elo > p.elo && q.code.equals(p.code) ? 1 : 0;
		}
		return "<html><body><h1 itemprop=\"name\">" + p.name + "</h1><table>\n"
				+ "<tr><td>Club: <span itemprop=\"affiliation\">" + p.club + "</span> <font>Elo</font> <font>" + p.elo + "</font></td></tr>\n"
				+ "<tr><td><img src=\"/img/gender.png\" title=\"Gender\"> " + p.gender + "</td></tr>\n"
				+ "<tr><td><img src=\"/img/ranking.png\"> #" + national + " (" + p.country + "), #" + p.rank + ", #" + continent + " (" + p.continent + ")</td></tr>\n"
				+ "<tr><td><span itemprop=\"region\">" + p.country + "</span> <img src=\"/public/flags/" + p.code + ".gif\"></td></tr>\n"
				+ "<tr><td><a href=\"/public/liverating.jsp\">Country rank</a></td><td>" + national + "</td></tr>\n"
				+ "</table></body></html>\n";
	}

	/** The games of master row i (games.txt), each against one of the next masters, White and Black in turn. */
	String pgn(List<Player> players, int i) throws IOException {
		List<String> games = lines("games.txt");
		StringBuilder pgn = new StringBuilder();
		for (int j = 0; j < games.size(); j++) {
			Player p = players.get(i), q = players.get((i + j + 1) % players.size());
			Player white = j % 2 == 0 ? p : q, black = j % 2 == 0 ? q : p;
			String[] game = games.get(j).split(" ", 2);
			pgn.append("[Event \"Rated game\"]\n[Site \"?\"]\n[Date \"2016.03.0").append(j + 1).append("\"]\n[Round \"")
					.append(j + 1).append("\"]\n[White \"").append(white.name).append("\"]\n[Black \"").append(black.name)
					.append("\"]\n[Result \"").append(game[0]).append("\"]\n[WhiteElo \"").append(white.elo)
					.append("\"]\n[BlackElo \"").append(black.elo).append("\"]\n\n").append(game[1]).append(' ')
					.append(game[0]).append("\n\n");
		}
		return pgn.toString();
	}

	/** The weekly issue list: number, date and an absolute link to the issue's zip on this server. */
	String issues(String host) throws IOException {
		StringBuilder html = new StringBuilder("<html><body><table class=\"results-table\">\n<tr><th>TWIC</th><th>Date</th><th>Download</th></tr>\n");
		for (String line : lines("twic.txt")) {
			String[] issue = line.trim().split("\\s+");
			html.append("<tr><td>").append(issue[0]).append("</td><td>").append(issue[1]).append("</td><td><a href=\"http://")
					.append(host).append("/zips/twic").append(issue[0]).append("g.zip\">PGN</a></td></tr>\n");
		}
		return html.append("</table></body></html>\n").toString();
	}

	/** Issue n's zip: one entry, twic&lt;n&gt;.pgn. */
	byte[] zip(int n) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("twic" + n + ".pgn"));
			List<Player> players = players();
			zip.write(pgn(players, n % players.size()).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/**
	 * A placeholder picture from images/: the file of that address when there is one (a flag, a banner
	 * entry), else the one of its kind (flags, banner, event, shop; photo for the masters' photos).
	 */
	byte[] image(String path) throws IOException {
		File file = new File(data, "images" + path);
		if (!file.isFile()) {
			String kind = path.startsWith("/public/tmp/") ? "photo" : path.substring(1, path.indexOf('/', 1));
			file = new File(data, "images/" + kind + ".png");
		}
		return Files.readAllBytes(file.toPath());
	}

	private static void send(HttpExchange exchange, String type, String text) throws IOException {
		send(exchange, 200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
