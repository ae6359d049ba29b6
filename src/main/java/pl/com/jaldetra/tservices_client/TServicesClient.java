/*
 * Wraps a remote REST service and its provider-side counterpart for an Android app. Most public
 * instance methods build a form-encoded parameter string and start a new Thread. That thread sends
 * the string through HttpConnManager to a path under Engine.getIpPath(), or
 * Engine.getProv_IpPath() for the prov_ methods. It parses the body with a model class's fromJson
 * and calls back into the supplied listener on that same worker thread. A single shared instance
 * is created through getInstance or newInstance, each of which passes a log path to Engine first.
 * The autocomplete helpers and the static URL getters are the exceptions: they run synchronously
 * on the caller's thread.
 */
package pl.com.jaldetra.tservices_client;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import pl.com.jaldetra.base.objects.Advertising;
import pl.com.jaldetra.base.objects.ChangeOrderStatus;
import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.FavouriteStatus;
import pl.com.jaldetra.base.objects.LocationRateTotal;
import pl.com.jaldetra.base.objects.LocationUser;
import pl.com.jaldetra.base.objects.LoginStatus;
import pl.com.jaldetra.base.objects.RateStatus;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.User;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.base.objects.UserOrderRateTotal;
import pl.com.jaldetra.base.objects.UserOrderTotal;
import pl.com.jaldetra.base.objects.UserStatus;
import pl.com.jaldetra.base.objects.Version;
import pl.com.jaldetra.tservices.geocoding.MGeocoder;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.HttpConnManager;
import pl.com.jaldetra.tservices_client.listener.OnAddDeleteFavoriteListener;
import pl.com.jaldetra.tservices_client.listener.OnDownloadUserOrderTotalReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;
import pl.com.jaldetra.tservices_client.listener.OnGeocodeReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnLogInOutListener;
import pl.com.jaldetra.tservices_client.listener.OnPasswordChangedListener;
import pl.com.jaldetra.tservices_client.listener.OnSLCommReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnSLInfoListener;
import pl.com.jaldetra.tservices_client.listener.OnSLRateDownloadListener;
import pl.com.jaldetra.tservices_client.listener.OnSLRatingListener;
import pl.com.jaldetra.tservices_client.listener.OnServiceLocationItemReceived;
import pl.com.jaldetra.tservices_client.listener.OnSpecialOffersDownloadListener;
import pl.com.jaldetra.tservices_client.listener.OnStatusChangedListener;
import pl.com.jaldetra.tservices_client.listener.OnStatusOrderReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserCreatedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserDetailsReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserOrderDetailsReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserUpdatedListener;
import pl.com.jaldetra.tservices_client.listener.OnVersionDownloadListener;
import pl.com.jaldetra.tservices_client.listener.SimpleConnectionListener;

public class TServicesClient {
	/**
	 * Log tag; finishOrder uses it to log each outgoing order JSON.
	 */
	public static final String TAG = TServicesClient.class.getSimpleName();
	/**
	 * Fixed registration-terms address, exposed through getRegUrl.
	 */
	public static final String REG_URL = "http://www.service.example/regulamin.html";

	/**
	 * Called right after construction by both factory methods; it only hands the log path to
	 * Engine.getInstance and discards the returned value.
	 */
	private void initialize(String logPath) {
		Engine.getInstance(logPath);
	}

	/**
	 * Shared client held statically and publicly; newInstance overwrites it, so later getInstance
	 * calls return whichever client was created last.
	 */
	public static TServicesClient instance;

	/**
	 * Creates the client lazily on the first call. logPath only matters on that first call; later
	 * calls ignore it and return the existing object.
	 */
	public static TServicesClient getInstance(String logPath) throws Exception {
		if (instance == null) {
			instance = new TServicesClient();
			instance.initialize(logPath);
		}

		return instance;
	}

	/**
	 * Unlike getInstance, always builds a fresh client, re-runs Engine initialisation with the
	 * given path and replaces the shared instance.
	 */
	public static TServicesClient newInstance(String logPath) throws Exception {
		instance = new TServicesClient();
		instance.initialize(logPath);
		return instance;
	}
	
	public static String getRegUrl(){
		return REG_URL;
	}

	/**
	 * Posts email, password, device id and registration id to /login via postJSON. Only email and
	 * password go through Uri.encode; the two ids are appended as given. A transport failure
	 * reports code 9. A first LoginStatus with code 1 reports success with the user's token and
	 * u_guid. Any other parsed code is passed to the error callback unchanged, and an unparseable
	 * body again gives 9.
	 */
	public void logIn(final String mail, final char[] password,
			final String deviceId, final String regId,
			final OnLogInOutListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder("email=");
				// The char[] password is turned into a String here only so it can be
				// percent-encoded into the body.
				sb.append(Uri.encode(mail)).append("&password=").append(Uri.encode(new String(password)))
						.append("&device_id=").append(deviceId)
						.append("&google_reg_id=").append(regId);
				String url = Engine.getIpPath() + "/login";

				ConnResult connResult = HttpConnManager.postJSON(url, sb.toString());
				LoginStatus ls = null;
				if (!connResult.isCorrect()) {
					// 9 is the generic failure code this class uses whenever the server supplied
					// no status of its own.
					listener.onLogInOutError(connResult, 9);
				} else {
					ArrayList<LoginStatus> lsa = LoginStatus.fromJson(connResult.getResult());
					// Only the first element is used; a null list, an empty list or a null first
					// element all leave ls null and end in code 9 below.
					if (lsa != null && lsa.size() > 0 && lsa.get(0) != null) {
						ls = lsa.get(0);
					}
					if (ls != null && ls.getCode() == 1) {
						User user = ls.getUser();
						listener.onLogInOutSucces(ls.getCode(), user.getToken(), user.getU_guid());
					} else if (ls != null) {
						listener.onLogInOutError(connResult, ls.getCode());
					} else {
						listener.onLogInOutError(connResult, 9);
					}
				}
			}
		};
		// Each call starts its own thread. The listener is therefore invoked off the caller's
		// thread, and on Android any view updates in it must be moved to the main thread.
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Sends the email as a query parameter of a GET request. Any parsed UserStatus counts as
	 * success, and its status value is handed over uninterpreted, so the caller must read its
	 * meaning.
	 */
	public void resendMail(final String mail, final SimpleConnectionListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				String url = Engine.getIpPath() + "/user/resend/activation" + "?" + "email=" + Uri.encode(mail);

				ConnResult connResult = HttpConnManager.gets(url);
				UserStatus us = null;
				if (!connResult.isCorrect()) {
					listener.onConnectionFailed(connResult, 9);
				} else {
					ArrayList<UserStatus> usa = UserStatus.fromJson(connResult.getResult());
					if (usa != null && usa.size() > 0 && usa.get(0) != null) {
						us = usa.get(0);
					}
					if (us != null) {
						listener.onConnectionSuccess(us.getStatus());
					} else {
						listener.onConnectionFailed(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Fetches the first Version object from /version; a missing or empty result is reported as a
	 * failure with code 9.
	 */
	public void getVersion(final OnVersionDownloadListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				String url = Engine.getIpPath() + "/version";

				ConnResult connResult = HttpConnManager.gets(url);
				Version v = null;
				if (!connResult.isCorrect()) {
					listener.onVersionDownloadFailed(connResult, 9);
				} else {
					ArrayList<Version> va = Version.fromJson(connResult.getResult());
					if (va != null && va.size() > 0 && va.get(0) != null) {
						v = va.get(0);
					}
					if (v != null) {
						listener.onVersionDownloadSuccess(v);
					} else {
						listener.onVersionDownloadFailed(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Same flow as resendMail, but the email goes in a POST body to /user/pass/forgot rather than
	 * in the query string.
	 */
	public void resendPass(final String mail, final SimpleConnectionListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				String url = Engine.getIpPath() + "/user/pass/forgot";

				ConnResult connResult = HttpConnManager.post(url, "email=" + Uri.encode(mail));
				UserStatus us = null;
				if (!connResult.isCorrect()) {
					listener.onConnectionFailed(connResult, 9);
				} else {
					ArrayList<UserStatus> usa = UserStatus.fromJson(connResult.getResult());
					if (usa != null && usa.size() > 0 && usa.get(0) != null) {
						us = usa.get(0);
					}
					if (us != null) {
						listener.onConnectionSuccess(us.getStatus());
					} else {
						listener.onConnectionFailed(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Sends email, new password and the code, each percent-encoded, to /user/pass/forgot/set. The
	 * first UserStatus status is reported as success whatever its value.
	 */
	public void changePassword(final String mail, final String pass, final String code,
			final OnPasswordChangedListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder("email=");
				sb.append(Uri.encode(mail)).append("&password=").append(Uri.encode(pass)).append("&code=").append(Uri.encode(code));
				String url = Engine.getIpPath() + "/user/pass/forgot/set";

				ConnResult connResult = HttpConnManager.post(url, sb.toString());
				UserStatus us = null;
				if (!connResult.isCorrect()) {
					listener.onPasswordChangedFailed(connResult, 9);
				} else {
					ArrayList<UserStatus> usa = UserStatus.fromJson(connResult.getResult());
					if (usa != null && usa.size() > 0 && usa.get(0) != null) {
						us = usa.get(0);
					}
					if (us != null) {
						listener.onPasswordChangedSuccess(us.getStatus());
					} else {
						listener.onPasswordChangedFailed(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Mirrors logIn against /logout, but token, device id and registration id are appended without
	 * encoding. On code 1 the success callback gets an empty token and GUID 0, which signals that
	 * no session data remains.
	 */
	public void logOut(final long GUID, final String token, final String deviceId, final String regId,
			final OnLogInOutListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder("u_guid=");
				sb.append(GUID).append("&token=").append(token).append("&device_id=").append(deviceId)
						.append("&google_reg_id=").append(regId);
				String url = Engine.getIpPath() + "/logout";

				ConnResult connResult = HttpConnManager.postJSON(url, sb.toString());
				LoginStatus ls = null;
				if (!connResult.isCorrect()) {
					listener.onLogInOutError(connResult, 9);
				} else {
					ArrayList<LoginStatus> lsa = LoginStatus.fromJson(connResult.getResult());
					if (lsa != null && lsa.size() > 0 && lsa.get(0) != null) {
						ls = lsa.get(0);
					}
					if (ls != null && ls.getCode() == 1) {
						listener.onLogInOutSucces(ls.getCode(), "", 0);
					} else if (ls != null) {
						listener.onLogInOutError(connResult, ls.getCode());
					} else {
						listener.onLogInOutError(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Only moves the MGeocoder lookup onto a new thread; MGeocoder itself delivers the result to
	 * the listener.
	 */
	public void geocodeFromAddressGeocoder(final Context context, final OnGeocodeReceivedListener listener, final String address) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				MGeocoder.getLocationFromAddressGeocoder(context, address, listener);
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Reverse direction of the previous method: the location is resolved to an address by
	 * MGeocoder on a new thread.
	 */
	public void geocodeFromLocationGeocoder(final Context context, final OnGeocodeReceivedListener listener, final Location location) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				MGeocoder.getAddressFromLocationGeocoder(context, location, listener);
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * These four autocomplete methods start no thread and return MGeocoder's list directly, so
	 * they block the calling thread for as long as MGeocoder takes.
	 */
	public ArrayList<String> getAutocompleteCity(String input, String region) {
		return MGeocoder.autocompleteCity(input, region);
	}

	public ArrayList<String> getAutocompleteCityGeocoder(Context context, String input, String region) {
		return MGeocoder.autocompleteCityGeocoder(context, input, region);
	}

	public ArrayList<String> getAutocompleteStreetGeocoder(Context context, String input, String region) {
		return MGeocoder.autocompleteStreetGeocoder(context, input, region);
	}

	public ArrayList<String> getAutocompleteStreet(String input, String city, String region) {
		return MGeocoder.autocompleteStreet(input, city, region);
	}

	/**
	 * Coordinates are concatenated with Java's default double formatting; for example, 52.23 and
	 * 21.01 give "latitude=52.23&longitude=21.01". An empty or unparseable group list counts as
	 * failure.
	 */
	public void checkAvailableSuperGroups(final double latitude, final double longitude, final OnSuperGroupsReceivedListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				String parameters = "latitude=" + latitude + "&longitude=" + longitude;
				String url = Engine.getIpPath() + "/group/super";

				ConnResult connResult = HttpConnManager.post(url, parameters);
				if (!connResult.isCorrect()) {
					listener.onSuperGroupsReceivedFailed(connResult);
				} else {
					ArrayList<SuperGroup> sga = SuperGroup.fromJson(connResult.getResult());
					if (sga != null && sga.size() > 0) {
						listener.onSuperGroupsReceived(sga);
					} else {
						listener.onSuperGroupsReceivedFailed(connResult);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Joins the location ids into one comma-separated value and adds the super group id and the
	 * coordinates. For example, ids 4 and 7 with group 2 give
	 * "service_location=4,7&super_group=2&latitude=...". An empty list sends nothing and never
	 * calls the listener.
	 */
	public void downloadServiceLocationItem(final double latitude, final double longitude,
			final ArrayList<ServiceLocation> listLocation, final SuperGroup group,
			final OnServiceLocationItemReceived listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (listLocation.size() > 0) {
					StringBuilder sb = new StringBuilder("service_location=");
					for (ServiceLocation location : listLocation) {
						sb.append(location.getService_location_id()).append(",");
					}
					// Removes the trailing comma left by the loop. The size check above guarantees
					// at least one comma exists to remove.
					sb.setLength(sb.length() - 1);
					sb.append("&super_group=").append(group.getSuper_group_id());
					sb.append("&latitude=").append(latitude).append("&longitude=").append(longitude);

					String url = Engine.getIpPath() + "/location/item";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());
					if (!connResult.isCorrect()) {
						listener.onServiceLocationItemFailed(connResult);
					} else {
						ArrayList<ServiceLocationItem> sli = ServiceLocationItem.fromJson(connResult.getResult());
						if (sli != null && sli.size() > 0 && sli.get(0) != null) {
							// The requested group is passed back with the item so the listener can
							// tell which request this answer belongs to.
							listener.onServiceLocationItemReceived(group, sli.get(0));
						} else {
							listener.onServiceLocationItemFailed(connResult);
						}
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Sends the order as UTF-8 URL-encoded JSON in an "order" parameter to /user/order/place. It
	 * reads "status" from the first element of the response's "order_place_status" array. Status 1
	 * delivers a new u_guid, token and order id through onStatusFirstOrderReceived. Status 2
	 * delivers only the order id. Status 0 and anything from 8 up are failures. Statuses 3 to 7
	 * match no branch, so no callback is made for them.
	 */
	public void finishOrder(final UserOrder userOrder, final OnStatusOrderReceivedListener listener) {
		Runnable myRunnable = new Runnable() {

			@Override
			public void run() {
				// Declared outside the try so both catch blocks can hand it to the listener; it is
				// still null if encoding fails before the request is sent.
				ConnResult connResult = null;
				int status = 0;

				try {
					// toJson is evaluated twice, once for this log line and once for the request
					// body.
					Log.d(TAG, userOrder.toJson());
					String parameters = "order=" + URLEncoder.encode(userOrder.toJson(), "UTF-8");
					String url = Engine.getIpPath() + "/user/order/place";

					connResult = HttpConnManager.post(url, parameters);

					if (!connResult.isCorrect()) {
						listener.onStatusOrderReceivedFailed(connResult);
					} else {
						// A non-JSON body, a missing array or missing keys throw JSONException,
						// which the catch below turns into a failure callback.
						JSONObject resultJson = new JSONObject(connResult.getResult());
						JSONObject jo = resultJson.getJSONArray("order_place_status").getJSONObject(0);
						status = jo.getInt("status");
						if (status == 0) {
							listener.onStatusOrderReceivedFailed(connResult);
						} else if (status == 1) {
							int GUID = jo.getInt("u_guid");
							String token = jo.getString("token");
							String orderId = jo.getString("order_id");
							listener.onStatusFirstOrderReceived(GUID, token, orderId);
						} else if (status == 2) {
							String orderId = jo.getString("order_id");
							listener.onStatusOrderReceived(status, orderId);
						} else if (status >= 8) {
							listener.onStatusOrderReceivedFailed(connResult);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onStatusOrderReceivedFailed(connResult);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					listener.onStatusOrderReceivedFailed(connResult);
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * The status filter is sent as a bare comma list derived from Arrays.toString. For example,
	 * {1, 2, 5} becomes "[1, 2, 5]", then "1, 2, 5" once the brackets are cut, then "1,2,5" once
	 * spaces are removed. An empty array gives "[]", whose length 2 is below 3, so the method
	 * returns without any callback. A non-positive GUID or a null token also skips everything
	 * silently.
	 */
	public void downloadUserOrders(final long GUID, final String token, final int[] status, final long fromDate, final long toDate, final int start, final int limit,
			final String sortBy, final String sortType, final OnDownloadUserOrderTotalReceivedListener listener) {

		Runnable myRunnable = new Runnable() {

			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					String stat = Arrays.toString(status);
					if (stat.length() < 3) {
						return;
					}
					stat = stat.substring(1, stat.length() - 1).replaceAll(" ", "");
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&status=").append(stat).append("&fromdate=").append(fromDate).append("&todate=").append(toDate)
							.append("&start=").append(start).append("&limit=").append(limit).append("&sortby=").append(sortBy).append("&sorttype=").append(sortType);

					String url = Engine.getIpPath() + "/user/order";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());
					if (!connResult.isCorrect()) {
						listener.onUserOrderTotalReceivedFailed(connResult, 9);
					} else {
						// A plain "Forbidden" body, compared after trimming and ignoring case, is
						// reported with code 403 instead of 9. This lets the caller tell a refused
						// request from other failures.
						if (connResult.getResult().trim().equalsIgnoreCase("Forbidden")) {
							listener.onUserOrderTotalReceivedFailed(connResult, 403);
						} else {
							ArrayList<UserOrderTotal> uota = UserOrderTotal.fromJson(connResult.getResult());
							if (uota != null && uota.size() > 0 && uota.get(0) != null) {
								listener.onUserOrderTotalReceived(uota.get(0));
							} else {
								listener.onUserOrderTotalReceivedFailed(connResult, 9);
							}
						}
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Requires a positive GUID and a token; otherwise nothing is sent and the listener is never
	 * called. The first UserOrder in the response is returned.
	 */
	public void getUserOderDetails(final long GUID, final String token, final long id, final OnUserOrderDetailsReceivedListener listener) {
		Runnable myRunnable = new Runnable() {

			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&order_id=").append(id);

					String url = Engine.getIpPath() + "/user/order/detail";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());
					if (!connResult.isCorrect()) {
						listener.onUserOrderDetailsReceivedFailed(connResult);
					} else {
						ArrayList<UserOrder> uoa = UserOrder.fromJson(connResult.getResult());
						if (uoa != null && uoa.size() > 0 && uoa.get(0) != null) {
							listener.onUserOrderDetailsReceivedSuccess(uoa.get(0));
						} else {
							listener.onUserOrderDetailsReceivedFailed(connResult);
						}
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Uses the same GUID and token guard as other session calls; the first parsed User from
	 * /user/info is delivered.
	 */
	public void getUserDetails(final long GUID, final String token, final OnUserDetailsReceivedListener listener) {
		Runnable myRunnable = new Runnable() {

			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token);

					String url = Engine.getIpPath() + "/user/info";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());
					if (!connResult.isCorrect()) {
						listener.onUserDetailsReceivedFailed(connResult);
					} else {
						ArrayList<User> ua = User.fromJson(connResult.getResult());
						if (ua != null && ua.size() > 0 && ua.get(0) != null) {
							listener.onUserDetailsReceived(ua.get(0));
						} else {
							listener.onUserDetailsReceivedFailed(connResult);
						}
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Sends the user JSON with an HTTP PUT, and there is no GUID or token guard here. The fallback
	 * that sends unencoded JSON only runs if UTF-8 is unsupported, which the Java platform does
	 * not allow. Success reports the first UserStatus status value.
	 */
	public void updateUser(final User user, final OnUserUpdatedListener listener) {
		Runnable myRunnable = new Runnable() {

			@Override
			public void run() {
				String parameters = "";
				try {
					parameters = "user=" + URLEncoder.encode(user.toJson(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					parameters = "user=" + user.toJson();
				}
				String url = Engine.getIpPath() + "/user/update";

				ConnResult connResult = HttpConnManager.puts(url, parameters);
				if (!connResult.isCorrect()) {
					listener.onUserUpdatedFailed(connResult);
				} else {
					ArrayList<UserStatus> usa = UserStatus.fromJson(connResult.getResult());
					if (usa != null && usa.size() > 0 && usa.get(0) != null) {
						listener.onUserUpdated(usa.get(0).getStatus());
					} else {
						listener.onUserUpdatedFailed(connResult);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Posts order and target status ids. The success callback carries ChangeOrderStatus's code
	 * unchecked, so a server-side refusal still arrives through onStatusChangedSuccess with its
	 * own code.
	 */
	public void changeStatus(final long GUID, final String token, final long id, final long status_id, final OnStatusChangedListener listener) {
		Runnable myRunnable = new Runnable() {

			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&order_id=").append(id).append("&status_id=").append(status_id);

					String url = Engine.getIpPath() + "/user/order/status/change";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());
					if (!connResult.isCorrect()) {
						listener.onStatusChangedFailed(connResult, 9);
					} else {

						ArrayList<ChangeOrderStatus> status = ChangeOrderStatus.fromJson(connResult.getResult());
						if (status != null && status.size() > 0 && status.get(0) != null) {
							listener.onStatusChangedSuccess(status.get(0).getCode());
						} else {
							listener.onStatusChangedFailed(connResult, 9);
						}
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Registers a user from its JSON. Only status 1 counts as created; any other parsed status
	 * goes to the failure callback with that value, and a missing status gives 9. The response
	 * body is parsed by UserStatus.fromJson up to three times.
	 */
	public void createUser(final User user, final OnUserCreatedListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder("user=");
				try {
					sb.append(URLEncoder.encode(user.toJson(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					sb.append(user.toJson());
				}
				String url = Engine.getIpPath() + "/user/register";

				ConnResult connResult = HttpConnManager.post(url, sb.toString());
				if (connResult.isCorrect() && connResult != null) {
					UserStatus us = null;
					if (UserStatus.fromJson(connResult.getResult()) != null && UserStatus.fromJson(connResult.getResult()).size() > 0) {
						us = UserStatus.fromJson(connResult.getResult()).get(0);
					}
					if (us != null && us.getStatus() == 1) {
						listener.onUserCreatedSucces(us.getStatus());
					} else if (us != null) {
						listener.onUserCreatedFailed(connResult, us.getStatus());
					} else {
						listener.onUserCreatedFailed(connResult, 9);
					}
				} else {
					listener.onUserCreatedFailed(connResult, 9);
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Both outcomes go to onAddFavorite as a number. The server's status is passed through, 0
	 * means the first parsed element was null, and 9 means a transport failure or no parsable
	 * status.
	 */
	public void addFavoriteProvider(final long GUID, final String token, final long id, final OnAddDeleteFavoriteListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&sl_id=").append(id);

					String url = Engine.getIpPath() + "/user/favourite/add";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (FavouriteStatus.fromJson(connResult.getResult()) != null && FavouriteStatus.fromJson(connResult.getResult()).size() > 0) {
							FavouriteStatus fs = FavouriteStatus.fromJson(connResult.getResult()).get(0);
							if (fs != null) {
								listener.onAddFavorite(fs.getStatus());
							} else {
								listener.onAddFavorite(0);
							}
						} else {
							listener.onAddFavorite(9);
						}
					} else {
						listener.onAddFavorite(9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Same status mapping as addFavoriteProvider, against /user/favourite/delete and reported
	 * through onDeleteFavorite.
	 */
	public void deleteFavoriteProvider(final long GUID, final String token, final long id, final OnAddDeleteFavoriteListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&sl_id=").append(id);

					String url = Engine.getIpPath() + "/user/favourite/delete";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (FavouriteStatus.fromJson(connResult.getResult()) != null && FavouriteStatus.fromJson(connResult.getResult()).size() > 0) {
							FavouriteStatus fs = FavouriteStatus.fromJson(connResult.getResult()).get(0);
							if (fs != null) {
								listener.onDeleteFavorite(fs.getStatus());
							} else {
								listener.onDeleteFavorite(0);
							}
						} else {
							listener.onDeleteFavorite(9);
						}
					} else {
						listener.onDeleteFavorite(9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Returns the raw FavouriteLocationTotal from the list endpoint. Only identifiers come back
	 * here; getFavouriteList adds the second step for details.
	 */
	public void getFavouriteIds(final long GUID, final String token, final int start, final int limit, final OnFavouriteDownloadListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&start=").append(start).append("&limit=").append(limit);

					String url = Engine.getIpPath() + "/user/favourite/list";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (FavouriteLocationTotal.fromJson(connResult.getResult()) != null && FavouriteLocationTotal.fromJson(connResult.getResult()).size() > 0) {
							FavouriteLocationTotal flt = FavouriteLocationTotal.fromJson(connResult.getResult()).get(0);
							listener.onFavouriteIdDownload(flt);
						} else {
							listener.onFavouriteDownloadFailed(connResult, 9);
						}
					} else {
						listener.onFavouriteDownloadFailed(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Two-stage download. This thread fetches the favourite id list, and when its total is
	 * positive it calls the OnFavouriteDownloadListener overload of getServiceLocationInfo, which
	 * starts a second thread for /location/info. A total of zero reports an empty list at once,
	 * without the second request.
	 */
	public void getFavouriteList(final long GUID, final String token, final int start, final int limit, final OnFavouriteDownloadListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&start=").append(start).append("&limit=").append(limit);

					String url = Engine.getIpPath() + "/user/favourite/list";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (FavouriteLocationTotal.fromJson(connResult.getResult()) != null && FavouriteLocationTotal.fromJson(connResult.getResult()).size() > 0) {
							FavouriteLocationTotal flt = FavouriteLocationTotal.fromJson(connResult.getResult()).get(0);
							if (flt.getTotal() > 0) {
								getServiceLocationInfo(flt.getService_locations(), listener);
							} else {
								listener.onFavouriteListDownload(new ArrayList<>());
							}
						} else {
							listener.onFavouriteDownloadFailed(connResult, 9);
						}
					} else {
						listener.onFavouriteDownloadFailed(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Posts the comma-joined ids of the given locations to /location/info and delivers whatever
	 * ServiceLocation.fromJson returns, including an empty list. An empty input list sends nothing
	 * and calls nothing.
	 */
	public void getServiceLocationInfo(final ArrayList<ServiceLocation> listLocation, final OnSLInfoListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (listLocation.size() > 0) {
					StringBuilder sb = new StringBuilder("service_location=");
					for (ServiceLocation location : listLocation) {
						sb.append(location.getService_location_id()).append(",");
					}
					sb.setLength(sb.length() - 1);

					String url = Engine.getIpPath() + "/location/info";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (ServiceLocation.fromJson(connResult.getResult()) != null) {
							listener.onSLInfoSucces(ServiceLocation.fromJson(connResult.getResult()));
						} else {
							listener.onSLInfoFailed(connResult);
						}
					} else {
						listener.onSLInfoFailed(connResult);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Chosen when the listener's static type is OnFavouriteDownloadListener. The response is
	 * parsed as ServiceLocationItem, and only the first item's service location list is delivered
	 * as the favourite list.
	 */
	public void getServiceLocationInfo(final ArrayList<ServiceLocation> listLocation, final OnFavouriteDownloadListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (listLocation.size() > 0) {
					StringBuilder sb = new StringBuilder("service_location=");
					for (ServiceLocation location : listLocation) {
						sb.append(location.getService_location_id()).append(",");
					}
					sb.setLength(sb.length() - 1);

					String url = Engine.getIpPath() + "/location/info";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (ServiceLocationItem.fromJson(connResult.getResult()) != null && ServiceLocationItem.fromJson(connResult.getResult()).size() > 0) {
							listener.onFavouriteListDownload(ServiceLocationItem.fromJson(connResult.getResult()).get(0).getService_locations());
						} else {
							listener.onFavouriteDownloadFailed(connResult, 9);
						}
					} else {
						listener.onFavouriteDownloadFailed(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Variant taking raw ids; for example, {3, 9} is sent as "service_location=3,9". An empty
	 * array sends nothing.
	 */
	public void getServiceLocationInfo(final long[] listLocation, final OnSLInfoListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (listLocation.length > 0) {
					StringBuilder sb = new StringBuilder("service_location=");
					for (long location : listLocation) {
						sb.append(location + "").append(",");
					}
					sb.setLength(sb.length() - 1);

					String url = Engine.getIpPath() + "/location/info";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (ServiceLocation.fromJson(connResult.getResult()) != null) {
							listener.onSLInfoSucces(ServiceLocation.fromJson(connResult.getResult()));
						} else {
							listener.onSLInfoFailed(connResult);
						}
					} else {
						listener.onSLInfoFailed(connResult);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * GET with the location id and paging in the query string, and no session needed. Every
	 * failure path calls onCommentsReceived(null), so the listener must treat null as failure.
	 */
	public void getServiceLocationComments(final long id, final int start, final int limit, final OnSLCommReceivedListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {

				StringBuilder sb = new StringBuilder("service_location_id=");
				sb.append(id).append("&start=").append(start).append("&limit=").append(limit);

				String url = Engine.getIpPath() + "/location/rating" + "?" + sb.toString();

				ConnResult connResult = HttpConnManager.gets(url);

				if (connResult.isCorrect() && connResult.getResult() != null) {
					if (LocationRateTotal.fromJson(connResult.getResult()) != null && LocationRateTotal.fromJson(connResult.getResult()).size() > 0) {
						LocationRateTotal lrt = LocationRateTotal.fromJson(connResult.getResult()).get(0);
						listener.onCommentsReceived(lrt);
					} else {
						listener.onCommentsReceived(null);
					}
				} else {
					listener.onCommentsReceived(null);
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Pages through the user's orders from /user/order/rating; the first UserOrderRateTotal is
	 * delivered through onUOToRateDownload.
	 */
	public void getSLToRateList(final long GUID, final String token, final int start, final int limit, final OnSLRateDownloadListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&start=").append(start).append("&limit=").append(limit);

					String url = Engine.getIpPath() + "/user/order/rating";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (UserOrderRateTotal.fromJson(connResult.getResult()) != null && UserOrderRateTotal.fromJson(connResult.getResult()).size() > 0) {
							UserOrderRateTotal uort = UserOrderRateTotal.fromJson(connResult.getResult()).get(0);
							listener.onUOToRateDownload(uort);
						} else {
							listener.onUOTDownloadFailed(connResult);
						}
					} else {
						listener.onUOTDownloadFailed(connResult);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Same paging as getSLToRateList but against the rating history endpoint, delivered through
	 * onUORatedDownload. When the body can't be parsed, the failure callback receives null rather
	 * than the ConnResult.
	 */
	public void getRatedList(final long GUID, final String token, final int start, final int limit, final OnSLRateDownloadListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&start=").append(start).append("&limit=").append(limit);

					String url = Engine.getIpPath() + "/user/order/history/rating";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (UserOrderRateTotal.fromJson(connResult.getResult()) != null && UserOrderRateTotal.fromJson(connResult.getResult()).size() > 0) {
							UserOrderRateTotal uort = UserOrderRateTotal.fromJson(connResult.getResult()).get(0);
							listener.onUORatedDownload(uort);
						} else {
							listener.onUOTDownloadFailed(null);
						}
					} else {
						listener.onUOTDownloadFailed(connResult);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Sends the rating value, order id and a UTF-8 URL-encoded comment. The code of the first
	 * RateStatus is passed to onRate without interpretation.
	 */
	public void rateOrder(final long GUID, final String token, final long orderId, final int rate, final String comment, final OnSLRatingListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (GUID > 0 && token != null) {

					String tmpComment;
					try {
						tmpComment = URLEncoder.encode(comment, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						tmpComment = comment;
					}

					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token).append("&rate=").append(rate).append("&order_id=").append(orderId).append("&comment=").append(tmpComment);

					String url = Engine.getIpPath() + "/user/order/rate";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (connResult.isCorrect() && connResult.getResult() != null) {
						if (RateStatus.fromJson(connResult.getResult()) != null && RateStatus.fromJson(connResult.getResult()).size() > 0) {
							RateStatus status = RateStatus.fromJson(connResult.getResult()).get(0);
							listener.onRate(status.getCode());
						} else {
							listener.onRateFailed(connResult);
						}
					} else {
						listener.onRateFailed(connResult);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Any non-null advertising list counts as success, so an empty list reaches
	 * onSpecialOffersDownload rather than the failure callback.
	 */
	public void getSpecialOffers(final long GUID, final String token, final OnSpecialOffersDownloadListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("u_guid=");
					sb.append(GUID).append("&token=").append(token);

					String url = Engine.getIpPath() + "/user/advertising";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());
					if (connResult.isCorrect() && connResult.getResult() != null) {
						ArrayList<Advertising> la = Advertising.fromJson(connResult.getResult());
						if (la != null) {
							listener.onSpecialOffersDownload(la);
						} else {
							listener.onSpecialOffersDownloadFailed(connResult);
						}
					} else {
						listener.onSpecialOffersDownloadFailed(connResult);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Both image base URLs end in a slash and are fixed strings, independent of Engine's
	 * configured paths.
	 */
	public static String getLogoUrl() {
		return "http://images.service.example:8080/TServices/rest/location/image/";
	}

	public static String getAdvertUrl() {
		return "http://images.service.example:8080/TServices/rest/advertising/image/";
	}

	/**
	 * Provider-side login against Engine.getProv_IpPath(). The email goes in a "login" parameter
	 * and is sent with post rather than postJSON. Success reads the token and lu_guid from
	 * LocationUser instead of User; error codes follow logIn.
	 */
	public void prov_logIn(final String mail, final char[] password, final String deviceId,
			final String registerId, final OnLogInOutListener listener) {
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder("login=");
				sb.append(Uri.encode(mail)).append("&password=").append(Uri.encode(new String(password)))
						.append("&device_id=").append(deviceId)
						.append("&google_reg_id=").append(registerId);
				String url = Engine.getProv_IpPath() + "/location/user/login";

				ConnResult connResult = HttpConnManager.post(url, sb.toString());
				LoginStatus ls = null;
				if (!connResult.isCorrect()) {
					listener.onLogInOutError(connResult, 9);
				} else {
					if (LoginStatus.fromJson(connResult.getResult()) != null && LoginStatus.fromJson(connResult.getResult()).size() > 0) {
						ls = LoginStatus.fromJson(connResult.getResult()).get(0);
					}
					if (ls != null && ls.getCode() == 1) {
						LocationUser user = ls.getLocation_user();
						listener.onLogInOutSucces(ls.getCode(), user.getToken(), user.getLu_guid());
					} else if (ls != null) {
						listener.onLogInOutError(connResult, ls.getCode());
					} else {
						listener.onLogInOutError(connResult, 9);
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Unlike the other session calls, there is no GUID or token guard here, so the request is
	 * always sent. Any non-null parsed list, even an empty one, is reported as success.
	 */
	public void prov_getSL(final long GUID, final String token, final OnSLInfoListener listener) {

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {

				StringBuilder sb = new StringBuilder("lu_guid=");
				sb.append(GUID).append("&token=").append(token);

				String url = Engine.getProv_IpPath() + "/location/list";

				ConnResult connResult = HttpConnManager.post(url, sb.toString());

				if (!connResult.isCorrect()) {
					listener.onSLInfoFailed(connResult);
				} else if (ServiceLocation.fromJson(connResult.getResult()) != null) {
					listener.onSLInfoSucces(ServiceLocation.fromJson(connResult.getResult()));
				} else {
					listener.onSLInfoFailed(connResult);
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * Provider version of downloadUserOrders. It uses the same status-list conversion and the same
	 * silent return for an empty status array, and adds the service location id. A "Forbidden"
	 * body has no special handling here, so it ends as failure code 9.
	 */
	public void prov_downloadOrders(final long GUID, final long SLId, final String token,
			final int[] status, final long fromDate, final long toDate, final int start,
			final int limit, final String sortBy, final String sortType, final OnDownloadUserOrderTotalReceivedListener listener) {

		Runnable myRunnable = new Runnable() {

			public void run() {
				if (GUID > 0 && token != null) {
					String stat = Arrays.toString(status);
					if (stat.length() < 3) {
						return;
					}
					stat = stat.substring(1, stat.length() - 1).replaceAll(" ", "");
					StringBuilder sb = new StringBuilder("service_location_id=");
					sb.append(SLId).append("&lu_guid=").append(GUID).append("&token=")
						.append(token).append("&status=").append(stat)
						.append("&fromdate=").append(fromDate).append("&todate=").append(toDate)
						.append("&start=").append(start).append("&limit=").append(limit)
						.append("&sortby=").append(sortBy).append("&sorttype=").append(sortType);

					String url = Engine.getProv_IpPath() + "/location/order";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());
					if (!connResult.isCorrect()) {
						listener.onUserOrderTotalReceivedFailed(connResult, 9);
					} else if (UserOrderTotal.fromJson(connResult.getResult()) != null && UserOrderTotal.fromJson(connResult.getResult()).size() > 0) {
						listener.onUserOrderTotalReceived(UserOrderTotal.fromJson(connResult.getResult()).get(0));
					} else {
						listener.onUserOrderTotalReceivedFailed(connResult, 9);
					}
				}
			}
		};
		new Thread(myRunnable).start();
	}

	/**
	 * Needs the service location id as well as the order id. The first parsed UserOrder is
	 * delivered, and a non-positive GUID or null token sends nothing.
	 */
	public void prov_getUserOderDetails(final long GUID, final String token, final long SLId,
			final long id, final OnUserOrderDetailsReceivedListener listener) {
		Runnable myRunnable = new Runnable() {

			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("lu_guid=");
					sb.append(GUID).append("&token=").append(token)
						.append("&service_location_id=").append(SLId).append("&order_id=")
						.append(id);

					String url = Engine.getProv_IpPath() + "/location/order/detail";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());
					if (!connResult.isCorrect()) {
						listener.onUserOrderDetailsReceivedFailed(connResult);
					} else {
						UserOrder uo = null;
						if (UserOrder.fromJson(connResult.getResult()) != null
								&& UserOrder.fromJson(connResult.getResult()).size() > 0) {
							uo = UserOrder.fromJson(connResult.getResult()).get(0);
						}
						if (uo != null) {
							listener.onUserOrderDetailsReceivedSuccess(uo);
						} else {
							listener.onUserOrderDetailsReceivedFailed(connResult);
						}
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}

	/**
	 * The comment is URL-encoded and appended last, after "&comment=". The first ChangeOrderStatus
	 * code is reported when present. Otherwise a plain "OK" body is also accepted, as the existing
	 * comment notes.
	 */
	public void prov_changeStatus(final long GUID, final String token, final long SLId,
			final long id, final long status_id, final String comment,
			final OnStatusChangedListener listener) {
		Runnable myRunnable = new Runnable() {

			@Override
			public void run() {
				if (GUID > 0 && token != null) {
					StringBuilder sb = new StringBuilder("lu_guid=");
					sb.append(GUID).append("&token=").append(token)
							.append("&service_location_id=").append(SLId).append("&order_id=")
							.append(id).append("&status_id=").append(status_id).append("&comment=");
					try {
						sb.append(URLEncoder.encode(comment, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						sb.append(comment);
					}
					String url = Engine.getProv_IpPath() + "/location/order/status/change";

					ConnResult connResult = HttpConnManager.post(url, sb.toString());

					if (!connResult.isCorrect()) {
						listener.onStatusChangedFailed(connResult, 9);
					} else {
						ArrayList<ChangeOrderStatus> status = ChangeOrderStatus.fromJson(connResult.getResult());
						if (status != null && status.size() > 0 && status.get(0) != null) {
							listener.onStatusChangedSuccess(status.get(0).getCode());
						} else {
							// Server may answer with a plain "OK" instead of JSON
							if (connResult.getResult().trim().equals("OK")) {
								// Uses 1 as the success code, the same value logIn and createUser
								// treat as success.
								listener.onStatusChangedSuccess(1);
							} else {
								listener.onStatusChangedFailed(connResult, 9);
							}
						}
					}
				}
			}
		};
		Thread thread = new Thread(myRunnable);
		thread.start();
	}
}
