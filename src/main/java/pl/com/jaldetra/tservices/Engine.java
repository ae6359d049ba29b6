/*
 * Keeps app-wide state behind one lazily built static instance and exposes it through static
 * accessors. At application start, onCreate sets up crash reporting, the Facebook SDK and default
 * fonts, then builds the instance. The instance's initialize method loads properties from an asset
 * file, connects the GPS manager and creates the service client. Most accessors delegate to those
 * properties and return false, 0, -1 or null while no instance exists. Others, such as getLogPath,
 * getAppContext and the list accessors, read the instance directly and so need it to exist. The
 * item and location sets are held in memory and shared by every screen that calls these accessors.
 */
package pl.com.jaldetra.tservices;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashSet;

import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.tservices.io.MGpsManager;
import pl.com.jaldetra.tservices_client.TServicesClient;
import pl.com.norveno.android.libs.mlas.commons.AppUncaughtExceptionHandler;

public class Engine extends Application {

    public static final String TAG = Engine.class
            .getSimpleName();

    private static final String PROPERTIES_FILENAME = "properties.xml";

    public static final double SIIMG_RATIO = 2.82;

    /**
     * Set by initialize. Every property accessor reaches it through instance, so it must be loaded
     * before any of them does real work.
     */
    private AppProperties properties = null;

    private Context appContext;

    /**
     * Null until getInstance first runs; the guarded accessors test exactly this to choose their
     * fallback value.
     */
    private static Engine instance = null;

    private ConnectivityManager connectivityManager;

    private TServicesClient _tServicesClient;

    private MGpsManager gpsManager;

    /**
     * Shared in memory. getListItems hands out this same set, so a caller that clears or fills it
     * changes it for every other reader.
     */
    private HashSet<ServiceItem> listItems = new HashSet<>();

    private HashSet<ServiceLocation> listServiceLocations = new HashSet<>();

    private ServiceLocationItem serviceLocationItem;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Maps each generic typeface name to a bundled font asset, so views using the default,
        // monospace or serif family pick up these files.
        FontsOverride.setDefaultFont(this, "DEFAULT", "HelveticaNeueLTPro-Lt.otf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "HelveticaNeueLTW1G-Md.otf");
        FontsOverride.setDefaultFont(this, "SERIF", "HelveticaNeueLTPro-Bd.otf");
        // Exceptions from initialize are printed and swallowed, so startup continues. Because
        // getInstance assigns instance before initialize runs, instance stays non-null even when
        // initialize throws partway through.
        try {
            Engine.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Installed last, once the singleton exists. The new handler is given the handler that was
        // current before it, so it can delegate to it.
        Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler(this,
                Thread.getDefaultUncaughtExceptionHandler()));
    }

    /**
     * Reads instance without a null check, so it throws NullPointerException if called before
     * getInstance.
     */
    public static TServicesClient get_tServicesClient() {
        return instance._tServicesClient;
    }

    public static void set_tServicesClient(TServicesClient _tServicesClient) {
        Engine.instance._tServicesClient = _tServicesClient;
    }

    @SuppressWarnings("unused")
    private void initialize(Context context) throws Exception {
        // initialize application properties
        AssetManager assetManager = context.getAssets();
        properties = AppProperties.load(context, assetManager, PROPERTIES_FILENAME);

        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        gpsManager = MGpsManager.getInstance(context);
        gpsManager.connect();

        // obtain application context
        appContext = context.getApplicationContext();

        // The client is built with the log path taken from the properties loaded above.
        _tServicesClient = TServicesClient.getInstance(getLogPath());

        // Pixel size from the context's display metrics, stored through the static setters into
        // properties.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        setScreenWidth(screenWidth);
        setScreenHeight(screenHeight);
    }

    /**
     * Builds the singleton on the first call; later calls ignore context and return the same
     * object. If initialize throws, the exception reaches the caller, but instance is already
     * assigned, so later calls return it without retrying.
     */
    public static Engine getInstance(Context context) throws Exception {
        if (instance == null) {
            instance = new Engine();
            instance.initialize(context);
        }
        return instance;
    }

    /**
     * Replaces the shared client with one from TServicesClient.newInstance on the configured log
     * path. Returns true on success. Returns false when no instance exists, or when creation
     * throws, in which case the previous client stays in place.
     */
    public static boolean new_tServicesClient(String host, String port) {
        if (null != instance) {
            try {
                instance._tServicesClient = TServicesClient.newInstance(getLogPath());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like the other guarded getters, falls back to a default (here false) when no instance exists
     * instead of throwing.
     */
    public static boolean isLogged() {
        return instance != null ? instance.properties.isLogged()
                : false;
    }

    public static void setLogged(boolean isLogged) {
        if (instance != null) {
            instance.properties.setLogged(isLogged);
        }
    }

    public static void setLogsToSend(boolean sendLogs) {
        if (instance != null) {
            instance.properties.setLogsToSend(sendLogs);
        }
    }

    public static boolean areLogsToSend() {
        return instance != null ? instance.properties.areLogsToSend()
                : false;
    }

    public static void setFictionMode(boolean fictionMode) {
        if (instance != null) {
            instance.properties.setFictionMode(fictionMode);
        }
    }

    public static boolean getFictionMode() {
        return instance != null ? instance.properties.getFictionMode()
                : false;
    }

    /**
     * Has no null check, so it needs both the singleton and its loaded properties.
     */
    public static String getLogPath() {
        return instance.properties.getLogPath();
    }

    public static MGpsManager getGpsManager() {
        return instance.gpsManager;
    }

    /**
     * Dereferences instance, so it needs the singleton. The returned location comes from the
     * static MGpsManager.getLocation.
     */
    public static Location getActualLocation() {
        MGpsManager gpsManager = instance.gpsManager;
        return MGpsManager.getLocation();
    }

    /**
     * Queries the system connectivity service on each call. Returns true only when an active
     * network exists and is connected or connecting. Returns false when there is no instance or no
     * app context.
     */
    public static boolean isOnline() {
        if (instance != null && instance.appContext != null) {
            ConnectivityManager cm = (ConnectivityManager) instance.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duration is in milliseconds. Does nothing until both the singleton and its app context
     * exist.
     */
    public static void vibrate(int mili) {
        if (instance != null && instance.appContext != null) {
            Vibrator v = (Vibrator) instance.appContext.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(mili);
        }
    }

    public static Context getAppContext() {
        return instance.appContext;
    }

    public static void setLatitude(double latitude) {
        if (instance != null) {
            instance.properties.setLatitude(latitude);
        }
    }

    public static void setLongitude(double longitude) {
        if (instance != null) {
            instance.properties.setLongitude(longitude);
        }
    }

    /**
     * Returns 0 when no instance exists; getLongitude does the same.
     */
    public static double getLatitude() {
        return instance != null ? instance.properties
                .getLatitude() : 0;
    }

    public static double getLongitude() {
        return instance != null ? instance.properties
                .getLongitude() : 0;
    }

    public static void setCity(String city) {
        if (instance != null) {
            instance.properties.setCity(city);
        }
    }

    public static void setStreet(String street) {
        if (instance != null) {
            instance.properties.setStreet(street);
        }
    }

    public static void setNumber(String number) {
        if (instance != null) {
            instance.properties.setNumber(number);
        }
    }

    public static String getCity() {
        return instance != null ? instance.properties.getCity()
                : null;
    }

    public static void setScreenWidth(int screenWidth) {
        if (instance != null) {
            instance.properties.setScreenWidth(screenWidth);
        }
    }

    public static int getScreenWidth() {
        return instance != null ? instance.properties.getScreenWidth()
                : 0;
    }

    public static void setScreenHeight(int screenHeight) {
        if (instance != null) {
            instance.properties.setScreenHeight(screenHeight);
        }
    }

    public static int getScreenHeight() {
        return instance != null ? instance.properties.getScreenHeight()
                : 0;
    }

    public static String getStreet() {
        return instance != null ? instance.properties.getStreet()
                : null;
    }

    public static String getNumber() {
        return instance != null ? instance.properties.getNumber()
                : null;
    }

    /**
     * Returns the live set, not a copy, and throws if the singleton is missing.
     */
    public static HashSet<ServiceItem> getListItems() {
        return instance.listItems;
    }

    /**
     * Swaps the reference. Readers that kept the old set keep seeing its contents.
     */
    public static void setListItems(HashSet<ServiceItem> listItems) {
        instance.listItems = listItems;

    }

    public static HashSet<ServiceLocation> getListServiceLocation() {
        return instance.listServiceLocations;
    }

    public static void setListServiceLocation(HashSet<ServiceLocation> listServiceLocations) {
        instance.listServiceLocations = listServiceLocations;

    }

    public static void setGUID(int guid) {
        if (instance != null) {
            instance.properties.setGUID(guid);
        }
    }

    public static void setToken(String token) {
        if (instance != null) {
            instance.properties.setToken(token);
        }
    }

    /**
     * Returns -1 when no instance exists.
     */
    public static int getGUID() {
        return instance != null ? instance.properties.getGUID()
                : -1;
    }

    public static String getToken() {
        return instance != null ? instance.properties.getToken()
                : null;
    }

    /**
     * Builds a new list of the items whose quantity is above 0, in input order. For example,
     * quantities [2, 0, 1] keep the first and third items. It does not touch the singleton, so it
     * works before initialization.
     */
    public static ArrayList<ServiceItem> getActiveListServiceItems(ArrayList<ServiceItem> listItems) {
        ArrayList<ServiceItem> list = new ArrayList<>();
        for (ServiceItem item : listItems) {
            if (item.getQuantity() > 0)
                list.add(item);
        }
        return list;
    }

    public static void setEmail(String email) {
        if (instance != null) {
            instance.properties.setEmail(email);
        }
    }

    public static String getEmail() {
        return instance != null ? instance.properties.getEmail()
                : null;
    }
}
