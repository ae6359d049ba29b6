/*
 * Sends HTTP POST, PUT and GET requests through Apache HttpClient and hands back either the
 * response body as text or a ConnResult wrapper. The String-returning methods read the whole body
 * and replace failures with the IO_ERROR, UNAUTHORIZED_ERROR or SERVER_ERROR markers; 401 and 404
 * are turned into an HttpException inside the try block so they share that mapping. The
 * ConnResult-returning methods wrap either the raw response or the exception kind and message,
 * then log the outcome. Most methods build a fresh client with 120-second timeouts and shut its
 * connection manager down in finally. getJsonResponseFromUrlBackgroundClient instead reuses one
 * lazily built client that has its own trust store and cookie store, kept in static fields.
 */
package pl.com.jaldetra.tservices.io;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Every member is static and each request runs synchronously on the calling thread, which waits
 * until the body is read, an exception is thrown or a timeout expires.
 */
public class HttpConnManager {
    private static final String TAG = HttpConnManager.class.getSimpleName();
    /**
     * Marker results are returned in place of a body. A body read by convertStreamToString gets a
     * newline after every line, so a server that sends the text io_error produces "io_error\n" and
     * never equals this marker.
     */
    public static final String IO_ERROR = "io_error";
    public static final String SERVER_ERROR = "server_error";
    /**
     * Used only in log output, when a failed ConnResult carries no error reason.
     */
    public static final String NO_ERROR_MESSAGE = "no_error_message";
    /**
     * Returned only for status 401; the value is compared as it stands, so callers must use this
     * constant rather than a literal.
     */
    public static final String UNAUTHORIZED_ERROR = "unauthorizer_error";

    /**
     * 1000 * 120 = 120000 ms, the limit for opening the TCP connection.
     */
    private static final int CONN_TIMEOUT_MILLIS = 1000 * 120;// (*1000 - sekndy)
    /**
     * Socket read timeout: the longest wait for data once connected, also 120000 ms.
     */
    private static final int SO_TIEMOUT_MILILIS = 1000 * 120;

    static HttpPost sPost = null;
    /**
     * Shared state for getJsonResponseFromUrlBackgroundClient. The client and its cookie store are
     * created together on first use and then kept, so cookies set by one response are sent with
     * later requests on this client.
     */
    static DefaultHttpClient sHttpClient = null;
    static CookieStore sCookieStore = null;
    static HttpContext sLocalContext = null;

    static HttpPost s_Post = null;
    static DefaultHttpClient s_HttpClient = null;
    static CookieStore s_CookieStore = null;
    static HttpContext s_LocalContext = null;


    /**
     * Posts a JSON body through the shared client and returns the body text or a marker. Status
     * 401 gives UNAUTHORIZED_ERROR and 404 gives IO_ERROR; any other status, including 500,
     * returns the body as normal text. The HttpPost is built before the try block, so a malformed
     * URL throws IllegalArgumentException straight to the caller.
     */
    public static String getJsonResponseFromUrlBackgroundClient(String purl, String tojson){
        String result;
        HttpPost post = new HttpPost(purl);
        post.setHeader("Content-type", "application/json");
        try {

            // The lock makes concurrent first calls build only one client. execute runs outside
            // the lock and relies on the thread-safe connection manager set up in
            // createHTTPSClient.
            synchronized (HttpConnManager.class) {
                if(sHttpClient == null) {
                    // If createHTTPSClient throws, sHttpClient stays null, the generic catch
                    // returns SERVER_ERROR, and the next call tries to build the client again.
                    sHttpClient = createHTTPSClient();
                    sCookieStore = new BasicCookieStore();
                    sLocalContext = new BasicHttpContext();
                    // The context and the client point at the same cookie store instance.
                    sLocalContext.setAttribute(ClientContext.COOKIE_STORE, sCookieStore);
                    sHttpClient.setCookieStore(sCookieStore);
                }
            }

            // A null tojson throws NullPointerException here, which the generic catch turns into
            // SERVER_ERROR.
            StringEntity input = new StringEntity(tojson.toString(), "UTF-8");
            post.setEntity(input);

            HttpResponse httpresponse = sHttpClient.execute(post);
            switch (httpresponse.getStatusLine().getStatusCode()) {
                // consumeContent returns the pooled connection to the shared manager before
                // throwing; without it the connection stays leased, because this client is never
                // shut down.
                case 401: httpresponse.getEntity().consumeContent(); throw new HttpException("wrong_credentials");
                case 404: httpresponse.getEntity().consumeContent(); throw new HttpException("wrong_url");
            }
            HttpEntity entity = httpresponse.getEntity();
            InputStream instream = entity.getContent();
            result = convertStreamToString(instream);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch(HttpException e) {
            e.printStackTrace();
            // Only the 401 message maps to UNAUTHORIZED_ERROR; a 404 ("wrong_url") falls to
            // IO_ERROR.
            if (e.getMessage().equals("wrong_credentials")) {
                result = UNAUTHORIZED_ERROR;
            }
            else {
                result = IO_ERROR;
            }
        } catch(Exception e) {
            e.printStackTrace();
            result = SERVER_ERROR;
        }

        return result;
    }

    /**
     * Posts JSON with a new client for each call and the same status and exception mapping as the
     * background variant. No consumeContent is needed before the throws, because the finally block
     * shuts the whole connection manager down.
     */
    public static String getJsonResponseFromUrl(String purl, String tojson){
        Log.d(TAG, purl);
        Log.d(TAG, tojson.toString());

        String result;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIEMOUT_MILILIS);
        HttpPost post = new HttpPost(purl);
        post.setHeader("Content-type", "application/json");
        HttpResponse httpresponse = null;
        DefaultHttpClient httpclient = null;

        try {

            httpclient = new DefaultHttpClient(httpParameters);

            StringEntity input = new StringEntity(tojson.toString(), "UTF-8");
            post.setEntity(input);
            // StringEntity is repeatable: getContent returns a fresh stream each time, so reading
            // it for the log does not consume the body that execute sends next.
            Log.d(TAG, convertStreamToString(input.getContent()));

            httpresponse = httpclient.execute(post);
            switch (httpresponse.getStatusLine().getStatusCode()) {
                case 401: throw new HttpException("wrong_credentials");
                case 404: throw new HttpException("wrong_url");
            }
            HttpEntity entity = httpresponse.getEntity();
            InputStream instream = entity.getContent();
            result = convertStreamToString(instream);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch(HttpException e) {
            e.printStackTrace();
            if (e.getMessage().equals("wrong_credentials")) {
                result = UNAUTHORIZED_ERROR;
            }
            else {
                result = IO_ERROR;
            }
        } catch(Exception e) {
            e.printStackTrace();
            result = SERVER_ERROR;
        } finally {
            // httpclient is null only if its constructor threw; shutdown closes every connection
            // this client opened.
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Posts JSON and returns a ConnResult instead of a marker string. Only the three checked
     * exceptions are caught; runtime exceptions, including IllegalArgumentException from a
     * malformed URL, reach the caller.
     */
    public static ConnResult postJSON(String url, String json) {
        Log.d(TAG, url);
        Log.d(TAG, json.toString());

        ConnResult connResult = null;
        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters,
                CONN_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIEMOUT_MILILIS);

        HttpPost post = new HttpPost(url);
        post.setHeader("Content-type", "application/json");
        DefaultHttpClient httpclient = null;
        HttpResponse httpresponse = null;
        try {
            // Built without params; setParams then replaces the client's parameters, which applies
            // both timeouts.
            httpclient = new DefaultHttpClient();

            httpclient.setParams(httpParameters);

            StringEntity input = new StringEntity(json.toString(), "UTF-8");
            post.setEntity(input);


            httpresponse = httpclient.execute(post);

            // ConnResult gets the response before the finally block shuts the connection manager
            // down, after which the body stream can no longer be read.
            connResult = new ConnResult(httpresponse);

        } catch (UnsupportedEncodingException e) {
            connResult = new ConnResult(ConnResult.UNSUPPORTED_ENCODING_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            connResult = new ConnResult(ConnResult.CLIENT_PROTOCOL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            connResult = new ConnResult(ConnResult.IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
            }
        }

        // Logging happens after the finally block. The success branch reads the status line again
        // from the stored response.
        if(connResult.isCorrect()) {
            Log.d(TAG, connResult.getResult() + "");
            Log.d(TAG, connResult.getStatusCode() + "");
            Log.d(TAG, connResult.getHttpResponse().getStatusLine().getReasonPhrase() + "");
        } else {
            Log.d(TAG, connResult !=null && connResult.getErrorReason() != null ? connResult.getErrorReason() : NO_ERROR_MESSAGE);
        }


        return connResult;
    }

    /**
     * Same flow as postJSON, but no Content-type header is set, so the request carries
     * StringEntity's default text/plain type with charset UTF-8. params is sent exactly as given.
     */
    public static ConnResult post(String url, String params) {
        Log.d(TAG, url);
        Log.d(TAG, params);

        ConnResult connResult = null;
        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters,
                CONN_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIEMOUT_MILILIS);

        HttpPost post = new HttpPost(url);
        DefaultHttpClient httpclient = null;
        HttpResponse httpresponse = null;
        try {
            httpclient = new DefaultHttpClient();

            httpclient.setParams(httpParameters);

            StringEntity input = new StringEntity(params, "UTF-8");
            post.setEntity(input);


            httpresponse = httpclient.execute(post);

            connResult = new ConnResult(httpresponse);

        } catch (UnsupportedEncodingException e) {
            connResult = new ConnResult(ConnResult.UNSUPPORTED_ENCODING_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            connResult = new ConnResult(ConnResult.CLIENT_PROTOCOL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            connResult = new ConnResult(ConnResult.IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
            }
        }

        if(connResult.isCorrect()) {
            Log.d(TAG, connResult.getResult() + "");
            Log.d(TAG, connResult.getStatusCode() + "");
            Log.d(TAG, connResult.getHttpResponse().getStatusLine().getReasonPhrase() + "");
        } else {
            Log.d(TAG, connResult !=null && connResult.getErrorReason() != null ? connResult.getErrorReason() : NO_ERROR_MESSAGE);
        }

        return connResult;
    }

    /**
     * Sends the JSON body with PUT and returns the body text or a marker, using the same 401/404
     * and exception mapping as getJsonResponseFromUrl. The result is logged before it is returned.
     */
    public static String put(String purl, String tojson){
        String result;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIEMOUT_MILILIS);
        Log.d(TAG, purl);
        Log.d(TAG, tojson.toString());

        HttpPut httpPut = new HttpPut(purl);
        httpPut.setHeader("Content-type", "application/json");
        HttpResponse httpresponse = null;
        DefaultHttpClient httpclient = null;
        try {

            httpclient = new DefaultHttpClient(httpParameters);

            StringEntity input = new StringEntity(tojson.toString(), "UTF-8");
            httpPut.setEntity(input);
            Log.d(TAG, convertStreamToString(input.getContent()));

            httpresponse = httpclient.execute(httpPut);
            // Only 401 and 404 are special-cased; for example a 403 or 500 body is returned as if
            // it were a success.
            int status = httpresponse.getStatusLine().getStatusCode();
            switch (status) {
                case 401: throw new HttpException("wrong_credentials");
                case 404: throw new HttpException("wrong_url");
            }
            HttpEntity entity = httpresponse.getEntity();
            InputStream instream = entity.getContent();
            result = convertStreamToString(instream);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch(HttpException e) {
            e.printStackTrace();
            if (e.getMessage().equals("wrong_credentials")) {
                result = UNAUTHORIZED_ERROR;
            }
            else {
                result = IO_ERROR;
            }
        } catch(Exception e) {
            e.printStackTrace();
            result = SERVER_ERROR;
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
            }
        }
        Log.d(TAG, result + "");
        return result;
    }

    /**
     * PUT counterpart of postJSON: JSON content type, ConnResult result, and only the three
     * checked exceptions caught.
     */
    public static ConnResult puts(String url, String params) {
        Log.d(TAG, url);
        Log.d(TAG, params);

        ConnResult connResult = null;
        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters,
                CONN_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIEMOUT_MILILIS);

        HttpPut httpPut = new HttpPut(url);
        httpPut.setHeader("Content-type", "application/json");
        DefaultHttpClient httpclient = null;
        HttpResponse httpresponse = null;
        try {
            httpclient = new DefaultHttpClient();

            httpclient.setParams(httpParameters);

            StringEntity input = new StringEntity(params, "UTF-8");
            httpPut.setEntity(input);


            httpresponse = httpclient.execute(httpPut);

            connResult = new ConnResult(httpresponse);

        } catch (UnsupportedEncodingException e) {
            connResult = new ConnResult(ConnResult.UNSUPPORTED_ENCODING_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            connResult = new ConnResult(ConnResult.CLIENT_PROTOCOL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            connResult = new ConnResult(ConnResult.IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
            }
        }

        if(connResult.isCorrect()) {
            Log.d(TAG, connResult.getResult() + "");
            Log.d(TAG, connResult.getStatusCode() + "");
            Log.d(TAG, connResult.getHttpResponse().getStatusLine().getReasonPhrase() + "");
        } else {
            Log.d(TAG, connResult !=null && connResult.getErrorReason() != null ? connResult.getErrorReason() : NO_ERROR_MESSAGE);
        }

        return connResult;
    }

    /**
     * Sends a GET and returns the body text or a marker. Unlike gets, the URL is used as given, so
     * a space in it makes the HttpGet constructor throw IllegalArgumentException before the try
     * block, and that exception reaches the caller.
     */
    public static String get(String purl){
        String result;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONN_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIEMOUT_MILILIS);
        Log.d(TAG, purl);

        HttpGet httpGet = new HttpGet(purl);
        HttpResponse httpresponse = null;
        DefaultHttpClient httpclient = null;

        try {

            // The client takes the timeout parameters in its constructor, which has the same
            // effect as the setParams call used in the ConnResult methods.
            httpclient = new DefaultHttpClient(httpParameters);

            httpresponse = httpclient.execute(httpGet);
            int status = httpresponse.getStatusLine().getStatusCode();
            switch (status) {
                case 401: throw new HttpException("wrong_credentials");
                case 404: throw new HttpException("wrong_url");
            }
            HttpEntity entity = httpresponse.getEntity();
            InputStream instream = entity.getContent();
            result = convertStreamToString(instream);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            result = IO_ERROR;
        } catch(HttpException e) {
            e.printStackTrace();
            if (e.getMessage().equals("wrong_credentials")) {
                result = UNAUTHORIZED_ERROR;
            }
            else {
                result = IO_ERROR;
            }
        } catch(Exception e) {
            e.printStackTrace();
            result = SERVER_ERROR;
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    public static ConnResult gets(String url) {
        Log.d(TAG, convertUrl(url));
        ConnResult connResult = null;
        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters,
                CONN_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIEMOUT_MILILIS);

        HttpGet httpGet;
        DefaultHttpClient httpclient = null;
        HttpResponse httpresponse = null;
        try {
            // HttpGet is built inside the try, but IllegalArgumentException is not among the
            // caught types, so other URL syntax errors still propagate.
            httpGet = new HttpGet(convertUrl(url));
            httpclient = new DefaultHttpClient();

            httpclient.setParams(httpParameters);

            httpresponse = httpclient.execute(httpGet);

            connResult = new ConnResult(httpresponse);

        } catch (UnsupportedEncodingException e) {
            connResult = new ConnResult(ConnResult.UNSUPPORTED_ENCODING_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            connResult = new ConnResult(ConnResult.CLIENT_PROTOCOL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            connResult = new ConnResult(ConnResult.IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().closeExpiredConnections();
                httpclient.getConnectionManager().shutdown();
            }
        }

        if(connResult.isCorrect()) {
            Log.d(TAG, connResult.getResult() + "");
            Log.d(TAG, connResult.getStatusCode() + "");
            Log.d(TAG, connResult.getHttpResponse().getStatusLine().getReasonPhrase() + "");
        } else {
            Log.d(TAG, connResult !=null && connResult.getErrorReason() != null ? connResult.getErrorReason() : NO_ERROR_MESSAGE);
        }

        return connResult;
    }

    /**
     * Reads the stream line by line in the default charset and appends "\n" after each line, so
     * "a\r\nb" becomes "a\nb\n" and an empty stream gives "". The stream is closed after a full
     * read.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        while((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        is.close();
        return sb.toString();
    }

    /**
     * Builds the HTTPS-capable client used by the background post. Its trust store is loaded from
     * the classpath resource keystore3.bks, using the platform's default KeyStore type. Any
     * failure propagates to the caller as an exception.
     */
    private static DefaultHttpClient createHTTPSClient() throws Exception {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
        // Only the connection timeout is set on these params; no socket read timeout is set for
        // this client.
        HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT_MILLIS);
        // With expect-continue, the client sends the headers first and sends the body once the
        // server answers 100 Continue or the wait times out.
        HttpProtocolParams.setUseExpectContinue(params, true);
        String type = KeyStore.getDefaultType();
        KeyStore trusted = KeyStore.getInstance(type);

        // Keystore with the trusted certificates (root and any intermediate certs)
        InputStream in = HttpConnManager.class.getClassLoader().getResourceAsStream("keystore3.bks");
        // Initialize the keystore with the provided trusted certificates
        // Also provide the password of the keystore
        trusted.load(in, "KEYSTORE_PASSWORD".toCharArray());
        // The resource stream is closed once the store is loaded; the certificates are then held
        // in the KeyStore object.
        in.close();

        SSLSocketFactory sf = new SSLSocketFactory(trusted);
        // The browser-compatible verifier lets a wildcard certificate such as *.example.com also
        // match deeper names such as a.b.example.com.
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // 8080 is used only when an http URL gives no port; a URL with an explicit port keeps it.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 8080));
        schemeRegistry.register(new Scheme("https", sf, 8443));

        // A thread-safe pooled manager lets the one shared client serve several threads at once.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);

        return new DefaultHttpClient(cm, params);

    }

    /**
     * Sends a GET with a default client that has no timeouts or status check, so the body is
     * returned for any status. Returns null on ClientProtocolException or IOException; runtime
     * exceptions propagate.
     */
    public static String getJsonResponseFromUrlDefaultClient(String url){
        HttpGet httpGet = new HttpGet(convertUrl(url));
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response;
        try {
            response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream instream = entity.getContent();
            return convertStreamToString(instream);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces each whitespace character with %20, so "a b\tc" becomes "a%20b%20c"; all other
     * characters are left unchanged, and a null url throws NullPointerException.
     */
    public static String convertUrl(String url) {
        return url.replaceAll("\\s", "%20");
    }

}
