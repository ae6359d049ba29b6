/*
 * Wraps the outcome of one HTTP request. It holds either a connection error, with a type code and
 * a reason, or an HttpResponse whose status and body the constructor reads at once through
 * proceed. Callers check isCorrect to tell these two cases apart, then isCorrectResponse for the
 * HTTP status. They can also test whether the body text parses as JSON or as XML.
 */
package pl.com.jaldetra.tservices.io;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class ConnResult {

	/**
	 * Types of connection errors.
	 */
	public static final int CLIENT_PROTOCOL_EXCEPTION = 0;
	public static final int IO_EXCEPTION = 1;
	public static final int UNSUPPORTED_ENCODING_EXCEPTION = 2;
	public static final int UNEXPECTED_ERROR = 3;

	/**
	 * Result of http connection.
	 */
	private String result = null;

	/**
	 * The message that indicates the reason for the error (if
	 * <code>correct == false</code>).
	 */
	private String errorReason = null;

	/**
	 * Type of connection error. (Is set only if <code>correct == false</code>)
	 */
	private int errorType = 0;

	/**
	 * Status code of HTTP connection.
	 */
	private int statusCode = 0;

	/**
	 * Flag indicating correct execution of connection.
	 */
	private boolean correct = false;

	/**
	 * Is <code>true</code> if <code>100 <= statusCode < 300</code>.
	 */
	private boolean correctResponse = false;

	/**
	 * HttpResponse object from HTTP connection.
	 */
	private HttpResponse httpResponse = null;

	/**
	 * Error result: statusCode stays 0 and result and httpResponse stay null, so isJSON and isXML
	 * return false.
	 */
	public ConnResult(int errorType, String errorReason) {
		super();
		correct = false;
		this.errorType = errorType;
		this.errorReason = errorReason;
	}

	/**
	 * The argument must not be null, because proceed reads its status line straight away.
	 */
	public ConnResult(HttpResponse result) {
		super();
		correct = true;
		this.httpResponse = result;
		proceed();
	}

	public String getErrorReason() {
		return errorReason;
	}

	public void setErrorReason(String errorReason) {
		this.errorReason = errorReason;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public boolean isCorrectResponse() {
		return correctResponse;
	}

	public void setCorrectResponse(boolean correctResponse) {
		this.correctResponse = correctResponse;
	}

	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	public void setHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public String getResult() {
		return result;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean isCorrect() {
		return correct;
	}

	/**
	 * Fills statusCode, result and correctResponse from httpResponse. For example, a 204 with no
	 * entity leaves result as the reason phrase and correctResponse true, while a 404 with a body
	 * sets result to that body and correctResponse false.
	 */
	public void proceed() {
		statusCode = httpResponse.getStatusLine().getStatusCode();

		result = httpResponse.getStatusLine().getReasonPhrase();
		boolean correctResponse2 = statusCode >= 100 && statusCode < 300;

		try {
			final HttpEntity entity = httpResponse.getEntity();
			InputStream instream = null;
			if (entity != null) {
				instream = entity.getContent();
				result = convertStreamToString(instream);
			}
		} catch (IOException e) {
			// A failed body read marks the response unsuccessful even for a 2xx status, and result
			// keeps the reason phrase.
			e.printStackTrace();
			correctResponse2 = false;
		}

		correctResponse = correctResponse2;
	}

	/**
	 * Checks correct, not correctResponse, so the body of an error status can also count as JSON.
	 */
	public boolean isJSON() {
		if (correct && result != null)
			return isJSONValid(result);
		return false;
	}

	public boolean isXML() {
		if (correct && result != null)
			return isXMLValid(result);
		return false;
	}

	/**
	 * Accepts text that parses as a JSON object or, failing that, as a JSON array.
	 */
	private boolean isJSONValid(String test) {
		try {
			new JSONObject(test);
		} catch (JSONException ex) {
			try {
				new JSONArray(test);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses the whole text with a SAX reader and a no-op handler, so well-formedness is the only
	 * test; any parse or read error yields false.
	 */
	private boolean isXMLValid(String xml) {
		try {
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// Do not resolve external entities of the checked document
			try {
				reader.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				reader.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (SAXNotRecognizedException | SAXNotSupportedException e) {
				// parser does not support these features
			}
			reader.setContentHandler(new DefaultHandler());
			// getBytes uses the platform default charset.
			InputSource source = new InputSource(new ByteArrayInputStream(
					xml.getBytes()));
			reader.parse(source);
			return true;
		} catch (SAXException | IOException e) {
			return false;
		}
	}

	/**
	 * Reads line by line and appends a newline after each line, so every line ending becomes a
	 * single newline and any non-empty result ends with one. The reader decodes with the platform
	 * default charset, and the stream is closed after the last line.
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		is.close();
		return sb.toString();
	}

}
