/*
 * Gathers static helpers for fetching HTTP content and storing it. fetchStream builds a client
 * through createHttpClient, whose interceptors ask for gzip and wrap gzip-encoded bodies in
 * GzipDecodingHttpEntity, and it returns the body only on status 200. openUrl fixes the user
 * agent, and fetchBytes and hashUrl drain that stream into bytes or text. getCacheDir, copyToCache
 * and copyFile place files in internal or external cache storage, and the logging helpers read the
 * call stack to tag messages with the caller's class, file and line.
 */
package com.lorrotia.widgets;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * common web utilities
 * - fetch remote data over HTTP with timeouts and gzip support
 * - locate cache directories
 * - copy files into the cache
 * - logging helpers
 */
public class WebUtils {

	private static final String LOG_TAG = WebUtils.class.getName();

	/**
	 * Returns the buffered body only for status 200. Any other status or an I/O failure yields
	 * null, and the client's connection is closed. The caller owns the returned stream and must
	 * close it.
	 */
	public static BufferedInputStream fetchStream(String url, String userAgent) {
		// A fresh client is built on each call, and its connection manager is shut down here only
		// when no stream is returned.
		HttpClient hc = createHttpClient(userAgent);
		BufferedInputStream bs = null;
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse hr = hc.execute(get);
			// A non-200 response leaves bs null without reading the body; for a gzip response,
			// getContent already yields the decompressing stream set up by the response
			// interceptor.
			bs = hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? new BufferedInputStream(hr.getEntity().getContent()) : null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bs == null) {
			hc.getConnectionManager().shutdown();
		}
		return bs;
	}

	/**
	 * See {@link #getCacheDir(Context, boolean)}.
	 */
	public static File getDefaultCacheDir(Context context) {
		return getCacheDir(context, false);
	}

	/**
	 * Query a reasonable place for the cache. If <code>externFirst</code> is
	 * <code>false</code> the directory returned by {@link Context#getCacheDir()}
	 * is used. Otherwise <code>&lt;EXTERNAL&gt;/&lt;PACKAGE&gt;/cache</code> is used,
	 * created if needed, or <code>null</code> if it is not available.
	 * @param externFirst decides the preference of internal or external dir
	 */
	public static File getCacheDir(Context context, boolean externFirst) {
		if(!externFirst) 
			return context.getCacheDir();
		else {
			// Find the dir on external storage
			String sdState = android.os.Environment.getExternalStorageState();
			if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				File sdDir = android.os.Environment.getExternalStorageDirectory();

				// For example, package com.example with external storage at /sdcard gives
				// /sdcard/com.example/cache.
				File cacheDir = new File(sdDir.getAbsolutePath() + File.separator + context.getPackageName()
						+ File.separator + "cache");
				// exists() is tested first so an existing directory is reused; mkdirs also creates
				// the package directory and returns false on failure, which gives null.
				if(cacheDir.exists() || cacheDir.mkdirs())
					return cacheDir;
				else
					return null;
			} else
				return null;
		}
	}
	
	public static File copyToCache(File src, String filename, Context context) {
		// External storage is always requested, so null comes back when it is not mounted or the
		// directory cannot be made, and also when the copy fails.
		File cacheDir = getCacheDir(context, true);
		if(cacheDir != null) {
			// The filename is appended as a path suffix, so a name containing separators needs
			// those subdirectories to exist already, or the copy fails and null is returned.
			File dst = new File(cacheDir.getAbsolutePath() + File.separator + filename);
			try {
				WebUtils.copyFile(src, dst);
			} catch (IOException e) {
				dst = null;
				e.printStackTrace();
			}
			return dst;
		}
		return null;
	}
	
	public static String readRawResource(Context context, int resid) {
		InputStream is = context.getResources().openRawResource(resid);
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine strips line terminators, so a '\n' is added back after each line; the
			// result always ends with '\n', and "\r\n" endings become "\n".
			while ((line = br.readLine()) != null) {
			    sb.append(line);
			    sb.append('\n');
			}
		} catch (IOException e) {
			// The finally block still closes the reader before null is returned.
			return null;
		} finally {
			close(br);
		}
		return sb.toString();
		
	}
	
	public static String readStreamAsString(InputStream stream) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);
		String result = null;
		// A null stream yields null. The stream is closed whether or not the read succeeds.
		if(stream != null) {
			int bytes_read;
			byte [] tmp = new byte[16384];
			try {
				while((bytes_read = stream.read(tmp)) != -1) {
					buffer.write(tmp, 0, bytes_read);
				}
				tmp = buffer.toByteArray();
				stream.close();
				buffer.close();
				// The bytes are decoded as US-ASCII, so any byte above 0x7F becomes a replacement
				// character.
				result = new String(tmp, "US-ASCII");
			} catch (IOException e) {
				e.printStackTrace();
				close(stream);
			}
		}
		return result;
	}
	
	public static String getMetaDataString(String key, PackageManager pm, String packagefullname){
		String value = "";
		try { 
			ApplicationInfo ai = pm.getApplicationInfo(packagefullname, PackageManager.GET_META_DATA); 
			// metaData is null when the app declares no meta-data, which the NullPointerException
			// branch handles; a missing key makes getString return null rather than the empty
			// default.
			value = ai.metaData.getString(key); 

		} catch (PackageManager.NameNotFoundException e) {
			logError("Failed to load meta-data Key: " + key +", NameNotFound: ");
		} catch (NullPointerException e) {
			logError("Failed to load meta-data, NullPointer: ");
		}
		return value;
	}
	
	public static String bytesToHex(byte[] b) {
	    String result = "";
	    for (int i=0; i < b.length; i++) {
	      // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so each
	      // byte gives exactly two digits: 0x0a becomes 0x10a, then "10a", then "0a".
	      result +=
	            Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
	    }
	    return result;
	} 
	
	public static void copyFile(File src, File dst) throws IOException {
		// createNewFile returns false for an existing file, so exists() is checked first; if the
		// file can be neither found nor created, an IOException without a message is thrown.
		if(dst.exists() || dst.createNewFile()) {
			FileChannel fci = null, fco = null;
			try {
				fci = (new FileInputStream(src)).getChannel();
				fco = (new FileOutputStream(dst)).getChannel();
				// The whole source size is copied to offset 0 of the destination, which
				// FileOutputStream opened truncated.
				fco.transferFrom(fci, 0, fci.size());
			} finally {
				if(fci != null)
					fci.close();
				if(fco != null)
					fco.close();
			}
		} else
			throw new IOException();
	}
	
	public static boolean writeBytesToFile(byte[] bytes, String outpath) {
		boolean result = false;
		BufferedOutputStream bos = null;
		try {
			// The explicit close flushes the 64 KB buffer, so result becomes true only after the
			// data has been written.
			bos = new BufferedOutputStream(new FileOutputStream(outpath), 65536);
			bos.write(bytes, 0, bytes.length);
			bos.close();
			result = true;
		} catch (FileNotFoundException e) {
			// When the file cannot be opened, bos is still null, so only the IOException branch
			// closes it.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			close(bos);
		}
		return result;
	}
	
	public static byte[] fetchBytes(String urlstring) {
		BufferedInputStream is;
		byte[] bytes = null;
		is = openUrl(urlstring);
		// openUrl returns null for any non-200 status or network error, and then null is returned;
		// an empty body gives a zero-length array instead.
		if(is != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(64384);
				byte tmp[] = new byte[65536];
				int read;
				while((read = is.read(tmp, 0, tmp.length)) != -1) {
					bos.write(tmp, 0, read);
				}
				bos.close();
				is.close();
				bytes = bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				warn("Could not load "+urlstring);
				close(is);
			}
		}
		return bytes;
	}

	public static BufferedInputStream openUrl(String urlstring) {
		return fetchStream(urlstring, "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/536.11 (KHTML, like Gecko) Chrome/20.0.1132.47 Safari/536.11");
	}
	
	public static String hashHex(byte[] data) {
		String result = null;
		MessageDigest md = null;
		
		// MD5 is tried first, then "SHA"; if neither algorithm is available, the string
		// "placeholder" is returned instead of a hex digest.
		try { md = MessageDigest.getInstance("MD5"); }
		catch (NoSuchAlgorithmException e) { 
			e.printStackTrace();
			try { md = MessageDigest.getInstance("SHA"); }
			catch (NoSuchAlgorithmException f) { f.printStackTrace(); }
		}
		
		if(md != null) { 
			md.update(data);
			// An MD5 digest is 16 bytes, so the result is 32 hex characters.
			result = bytesToHex(md.digest());
		} else result = "placeholder";
		
		return result;
	}
	
	private static void logDebug(String mClass, String msg) {
	}

	public static HttpClient createHttpClient(String userAgent) {
		HttpParams params = new BasicHttpParams();

		// Connect and read timeouts are both 20 seconds, and the socket buffer is 64 KB.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 65536);

		HttpProtocolParams.setUserAgent(params, userAgent);

		DefaultHttpClient client = new DefaultHttpClient(params);
		client.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(
					final HttpRequest request, 
					final HttpContext context
					) throws HttpException, IOException {
				// An Accept-Encoding header the caller already set is left as it is.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}
			}
		});

		client.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(final HttpResponse response, final HttpContext context) {
				final HttpEntity entity = response.getEntity();
				final Header encoding = entity != null ? entity.getContentEncoding() : null;
				// Only a gzip token in Content-Encoding triggers the wrap; any other encoding
				// passes through undecoded, and a wrapped entity reports its length as -1.
				if (encoding != null) {
					for (HeaderElement element : encoding.getElements()) {
						if (element.getName().equalsIgnoreCase("gzip")) {
							response.setEntity(new GzipDecodingHttpEntity(response.getEntity()));
							break;
						}
					}
				}
			}
		});

		return client;
	}

	private static void logInfo(String mClass, String msg) {
	}
	public static void debug(String msg) {
		// The fixed stack index assumes a set call depth, so calling debug through another helper
		// would tag the message with the wrong class.
		logDebug(Thread.currentThread().getStackTrace()[3].getClassName(), msg);
	}
	private static void logWarning(String mClass, String msg) {
		// Index 4 is one frame deeper than the 3 used by warn, because logWarning adds a frame, so
		// both point at the caller of warn.
		int line = Thread.currentThread().getStackTrace()[4].getLineNumber();
		String source = Thread.currentThread().getStackTrace()[4].getFileName();
		Log.w(mClass, source+"("+line+"):"+msg);
	}
	public static void info(String msg) {
		logInfo(Thread.currentThread().getStackTrace()[3].getClassName(), msg);
	}
	public static void warn(String msg) {
		logWarning(Thread.currentThread().getStackTrace()[3].getClassName(), msg);
	}

	public static String hashUrl(String urlstring) {
		// The fetched body comes back as US-ASCII text, or null when the fetch fails; nothing is
		// hashed.
		return readStreamAsString(openUrl(urlstring));
	}

	private static void logError(String msg) {
		// logError is called directly rather than through a public wrapper, so index 4 lands one
		// frame above the method that logs.
		int line = Thread.currentThread().getStackTrace()[4].getLineNumber();
		String source = Thread.currentThread().getStackTrace()[4].getFileName();
		Log.e(Thread.currentThread().getStackTrace()[4].getClassName(), source+"("+line+"):"+msg);
	}

	/**
	 * Closes a stream left open by a failure, or by a reader that is done; a failure to close is
	 * only printed.
	 */
	private static void close(Closeable stream) {
		try {
			// Callers pass only streams they have already opened; a null argument would throw
			// here.
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
