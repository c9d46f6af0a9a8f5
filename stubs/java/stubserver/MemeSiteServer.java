// Replacement for the meme feed and the image site (not to be had here), serving stubs/site.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Replacement for the two servers that the app reads and that can't be had here: the meme feed
 * (http://feed.example/memes-2.php) and the image site (http://www.quickmeme.com/). It serves the
 * data of stubs/site on this machine's port 80, where stubs/hosts, handed to the JVM as
 * -Djdk.net.hosts.file, sends the code's host names:
 * <ul>
 * <li>/memes-2.php, the feed: the JSON array of stubs/site/memes-2.php;</li>
 * <li>/&lt;tag&gt;/popular/&lt;page&gt;/, an HTML page of that meme's images, the PNG files of
 * stubs/site/&lt;tag&gt;/ in name order, 14 to a page, each in an &lt;a href="/meme/..."&gt;
 * block; a page past the end has no such block;</li>
 * <li>every other path, the file of stubs/site at that path.</li>
 * </ul>
 * A body is gzip-encoded when the request accepts gzip.
 */
public final class MemeSiteServer {

	static final int PAGE_SIZE = 14;

	private static final Pattern PAGE = Pattern.compile("/([^/]+)/popular/(\\d+)/");

	private static HttpServer server;

	private MemeSiteServer() {
	}

	/** Starts the server once; the data folder is the system property stubs.site, or stubs/site. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			File root = new File(System.getProperty("stubs.site", "stubs/site"));
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			server.createContext("/", exchange -> serve(root, exchange));
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void serve(File root, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher page = PAGE.matcher(path);
		File file = new File(root, path);
		byte[] body;
		if (page.matches()) {
			String host = exchange.getRequestHeaders().getFirst("Host");
			body = page(new File(root, page.group(1)), host, Integer.parseInt(page.group(2)));
			exchange.getResponseHeaders().set("Content-Type", "text/html");
		} else if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accepted != null && accepted.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
				gzip.write(body);
			}
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** One page of a meme's images; an unknown meme or a page past the end lists none. */
	private static byte[] page(File memeDir, String host, int number) {
		String tag = memeDir.getName();
		String[] images = memeDir.list((dir, name) -> name.endsWith(".png"));
		images = images == null ? new String[0] : images;
		Arrays.sort(images);
		StringBuilder html = new StringBuilder("<html><body>\n");
		for (int i = Math.max(number - 1, 0) * PAGE_SIZE; i < Math.min(number * PAGE_SIZE, images.length); i++) {
			html.append("<div class=\"meme\"><a href=\"/meme/").append(tag).append('-').append(i + 1)
					.append("/\"><img src=\"http://").append(host).append('/').append(tag).append('/')
					.append(images[i]).append("\"/></a></div>\n");
		}
		return html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
	}
}
