/*
 * Turns a ConnResult into one localized string by picking three resource texts (a main message,
 * the error details and a hint) and joining them with no separator. A null result gives the
 * unexpected-error text. A failed connection is classified by its error type and adds its error
 * reason. A connection with an unsuccessful response is classified by its status code. A result
 * that is both correct and has a correct response yields an empty string.
 */
package pl.com.jaldetra.tservices.io;

import android.content.Context;

import org.apache.http.HttpStatus;

import com.example.tservices_client.R;

public class ErrorMessageFactory {

	public static String createErrorMessage(Context context,
			ConnResult connResult) {

		String errorMessage = "";
		String errorDetails = "";
		String errorDetailsHint = "";

		if (connResult == null) {
			errorMessage = context.getResources().getString(
					R.string.unexpected_error);
			errorDetailsHint = context.getResources().getString(
					R.string.unexpected_error_hint);
		} else {
			// Connection failures are tested first, so their status code, which is 0, is never
			// consulted.
			if (!connResult.isCorrect()) {

				// Error type of a failed connection
				switch (connResult.getErrorType()) {
				case ConnResult.CLIENT_PROTOCOL_EXCEPTION:
					errorMessage = context.getResources().getString(
							R.string.client_protocol_error);
					errorDetailsHint = context.getResources().getString(
							R.string.unexpected_error_hint);
					break;
				case ConnResult.IO_EXCEPTION:
					errorMessage = context.getResources().getString(
							R.string.io_exception_error);
					errorDetailsHint = context.getResources().getString(
							R.string.unexpected_error_hint);
					break;
				case ConnResult.UNSUPPORTED_ENCODING_EXCEPTION:
					errorMessage = context.getResources().getString(
							R.string.unsupported_encoding_error);
					errorDetailsHint = context.getResources().getString(
							R.string.unexpected_error_hint);
					break;
				case ConnResult.UNEXPECTED_ERROR:
					errorMessage = context.getResources().getString(
							R.string.unexpected_error);
					errorDetailsHint = context.getResources().getString(
							R.string.unexpected_error_hint);
					break;
				// An unknown error type leaves the message and hint empty, so only the error
				// reason is returned.
				default:
					break;
				}
				// The reason is appended as is; string concatenation renders a null reason as the
				// text null.
				errorDetails = connResult.getErrorReason();

			}

			else if (!connResult.isCorrectResponse()) {

				// Unsuccessful HTTP status codes
				switch (connResult.getStatusCode()) {
				case HttpStatus.SC_BAD_REQUEST: // 400
					errorMessage = context.getResources().getString(
							R.string.bad_request_error_error);
					errorDetailsHint = context.getResources().getString(
							R.string.unexpected_error_hint);
					break;
				case HttpStatus.SC_UNAUTHORIZED: // 401
					errorMessage = context.getResources().getString(
							R.string.unauthorized_error);
					errorDetailsHint = context.getResources().getString(
							R.string.unexpected_error_hint);
					break;
				case HttpStatus.SC_FORBIDDEN: // 403
					errorMessage = context.getResources().getString(
							R.string.forbidden_error);
					errorDetailsHint = context.getResources().getString(
							R.string.forbidden_error_hint);
					break;
				case HttpStatus.SC_NOT_FOUND: // 404
					errorMessage = context.getResources().getString(
							R.string.not_found_error);
					errorDetailsHint = context.getResources().getString(
							R.string.server_error_hint);
					break;
				case HttpStatus.SC_REQUEST_TIMEOUT: // 408
					errorMessage = context.getResources().getString(
							R.string.timeout_error);
					errorDetailsHint = context.getResources().getString(
							R.string.timeout_error_hint);
					break;
				case HttpStatus.SC_INTERNAL_SERVER_ERROR: // 500
					errorMessage = context.getResources().getString(
							R.string.internal_server_error);
					errorDetailsHint = context.getResources().getString(
							R.string.server_error_hint);
					break;
				// Also reached for statuses without a case, such as 502, and for a 2xx response
				// whose body failed to read, because ConnResult then marks it unsuccessful; for
				// example, status 200 with a read error shows the internal-server-error text.
				default:
					errorMessage = context.getResources().getString(
							R.string.internal_server_error);
					errorDetailsHint = context.getResources().getString(
							R.string.server_error_hint);
					break;
				}

			}
		}

		// Compose error message
		return errorMessage + errorDetails + errorDetailsHint;
	}
}
