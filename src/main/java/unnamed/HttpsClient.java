/*
 * Posts JSON over HTTP and reads the reply body as text. postJsonHttps gets a connection from
 * openConnection, which sets twenty-second timeouts, the device user agent and manual redirect
 * handling, then writes the body and passes the connection to readResponse. readResponse returns
 * the body for status 200, follows a 301 by opening the Location URL with the same settings and
 * calling itself again, and returns an empty string for any other status. appendQueryParams builds
 * URLs with query strings and is not used on the post path.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpsClient {
    /**
     * Computed once per client and sent as the User-Agent header on each connection, including a
     * followed redirect.
     */
    public final String userAgent = ViewUtils.getDeviceInfo();

    public String postJsonHttps(String url, String body, String apikey) {

        // Stays empty when opening, writing or reading throws an exception, so callers get an
        // empty string for network errors as well as for non-200 replies.
        String result = "";
        try {
            HttpURLConnection connection;
            URL endpoint = new URL(url);
            connection = this.openConnection(endpoint, "POST");
            if (!ResourceUtils.isEmpty(apikey)) {
                connection.setRequestProperty("x-api-key",apikey);
            }

            try {
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream os = connection.getOutputStream();
                // getBytes with no argument encodes the body in the platform default charset.
                os.write(body.getBytes());
                os.close();
            } catch (Exception e) {
                Log.e("HttpUtil",  "doInBackground, Exception: ", e);
                connection = null;
            }
            result = readResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public final String appendQueryParams(String url, Map<String, String> params) {
        StringBuffer buffer = new StringBuffer(url);

        // The question mark is added only when absent, and each pair then starts with an
        // ampersand, so params {a=1} on "/p" give "/p?&a=1".
        if (buffer.indexOf("?") < 0) {
            buffer.append("?");
        }

        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();

                try {
                    // Values are URL-encoded as UTF-8 while keys are appended unchanged; pairs
                    // follow the map's iteration order.
                    buffer.append("&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Log.e("HttpUtil", "IOException: ", e);
                }
            }
        }

        return buffer.toString();
    }

    public  HttpURLConnection openConnection(URL url, String method) {
        try {
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setReadTimeout(20000);
            connection.setConnectTimeout(20000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", this.userAgent);
            // Automatic redirects are off; readResponse handles status 301 itself.
            connection.setInstanceFollowRedirects(false);
            if (method.equalsIgnoreCase("POST")) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            }

            return connection;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static  String readResponse(HttpURLConnection connection) {
        try {
            StringBuilder builder = new StringBuilder();
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                // Lines are joined with no separator, so a body of several lines comes back as a
                // single line.
                while(true) {
                    String line = reader.readLine();
                    if (line == null) {
                        return builder.toString();
                    }

                    builder.append(line);
                }
            } else if (responseCode == 301) {
                // Only 301 is followed; the new connection copies the timeouts, method and user
                // agent but no other headers or body, and each further 301 recurses again.
                URL location = new URL(connection.getHeaderField("Location"));
                HttpURLConnection redirected = (HttpURLConnection)location.openConnection();
                redirected.setReadTimeout(connection.getReadTimeout());
                redirected.setConnectTimeout(connection.getConnectTimeout());
                redirected.setRequestMethod(connection.getRequestMethod());
                redirected.setRequestProperty("User-Agent", connection.getRequestProperty("User-Agent"));
                redirected.setInstanceFollowRedirects(false);
                return readResponse(redirected);
            } else {
                // Any status other than 200 or 301 yields the empty builder, so an error body is
                // never read.
                return builder.toString();
            }
        } catch (Throwable throwable) {
            // Checked exceptions from the connection are rethrown unchanged without being
            // declared.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
