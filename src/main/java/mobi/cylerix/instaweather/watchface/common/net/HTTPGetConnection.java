/*
 * Performs one blocking HTTP GET and keeps its outcome in instance fields. execute resets the
 * error flag, response and status code, opens the connection with 30-second timeouts, and reads
 * the body into a string only for a 2xx status; callers then read getResponseCode, getResponse and
 * isError. The static load checks connectivity and runs a compressed request, returning the body
 * or null, and loadBlockingJSON parses that body, returning null on any failure.
 */
package mobi.cylerix.instaweather.watchface.common.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import mobi.cylerix.instaweather.watchface.common.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP GET connection
 *
 */
public class HTTPGetConnection {

	private static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	private static final String GET = "GET";
	private static final String GZIP = "gzip";
	private static final String UTF_8 = "UTF-8";

	private boolean mIsError;
	private boolean mUseCompression;
	private String mURL;

	private String mResponse;
	private int mResponseCode;

	public HTTPGetConnection(String url, boolean useCompression) {
		mIsError = false;
		mURL = url;
		mUseCompression = useCompression;
		// -1 means no status has been received; it stays so until execute gets a response.
		mResponseCode = -1;
	}

	/**
	 * Execution of HTTP GET
	 *
	 * @throws IOException
	 */
	public void execute() throws IOException {
		executeUsingHttpURLConnection();
	}

	/**
	 * Execute using HttpURLConnection class
	 *
	 * @throws IOException
	 */
	private void executeUsingHttpURLConnection() throws IOException {
		InputStream in = null;
		// Reset first so a reused instance reports nothing from an earlier call if this one fails
		// partway.
		mIsError = false;
		mResponse = null;
		mResponseCode = -1;
		String contentEncoding = null;

		URL url = new URL(mURL);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setReadTimeout(TIMEOUT);
		con.setConnectTimeout(TIMEOUT);
		con.setDoInput(true);
		con.setRequestMethod(GET);

		con.setRequestProperty(HEADER_ACCEPT_CHARSET, UTF_8);
		// Only asks for gzip; whether the body is unzipped depends on the Content-Encoding the
		// server actually sends, checked below.
		if (mUseCompression)
			con.setRequestProperty(HEADER_ACCEPT_ENCODING, GZIP);
		con.connect();

		// For example, a 404 sets mIsError and leaves mResponse null, so getResponse gives nothing
		// for non-2xx replies.
		mResponseCode = con.getResponseCode();
		contentEncoding = con.getHeaderField(HEADER_CONTENT_ENCODING);

		// HTTP status code between 200 and 299 means success
		if (mResponseCode >= 200 && mResponseCode < 300) {
			in = con.getInputStream();
			// check just to be sure
			if (contentEncoding != null && contentEncoding.contains(GZIP)) {
				in = new GZIPInputStream(in);
			}
			// A read failure inside sets mIsError even though the status was 2xx.
			mResponse = getStringFromInputStream(in);
		} else {
			mIsError = true;
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (con != null) {
			con.disconnect();
		}
	}

	/**
	 * Read an input stream into a string
	 *
	 * @param in
	 */
	private String getStringFromInputStream(InputStream in) {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {
			br = new BufferedReader(new InputStreamReader(in));
			// readLine drops line terminators, so a multi-line body comes back joined with no
			// newlines.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			mIsError = true;
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String stringBuilder = null;
		try {
			stringBuilder = sb.toString();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return stringBuilder;
	}

	/**
	 * Gets HTTP response code
	 *
	 * @return
	 */
	public int getResponseCode() {
		return mResponseCode;
	}

	/**
	 * Gets HTTP response as string
	 *
	 * @return
	 */
	public String getResponse() {
		return mResponse;
	}

	/**
	 * HTTP status code between 200 and 299 success, otherwise error
	 *
	 * @return
	 */
	public boolean isError() {
		return mIsError;
	}

	/**
	 * Returns null when offline, when execute throws, or when the status is not 2xx; exceptions
	 * are printed, not rethrown.
	 */
	public static String load(Context context, String url) {
		String lResponse = null;

		if (NetworkUtils.isOnline(context)) {
			HTTPGetConnection httpConn = new HTTPGetConnection(url, true);
			try {
				httpConn.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!httpConn.isError()) {
				lResponse = httpConn.getResponse();
			}
		}

		return lResponse;
	}

	/**
	 * Blocks the calling thread for the whole request; returns null if the body is missing or does
	 * not parse as a JSON object.
	 */
	public static JSONObject loadBlockingJSON(Context context, String url) {
		JSONObject lJSONObject = null;
		String lResponse = load(context, url);
		if (lResponse != null) {
			try {
				lJSONObject = new JSONObject(lResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lJSONObject;
	}

}
