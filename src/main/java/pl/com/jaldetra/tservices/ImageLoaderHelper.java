/*
 * Loads and shows provider and advertising images in ImageViews. Remote images go through the
 * Universal Image Loader singleton set up by getImageLoader, cached on disk and in memory, and are
 * fetched from a base URL chosen by RELASE_VERSION plus a photo name. Advertising images end up as
 * the view's background and provider photos as its image. Local provider backgrounds come from
 * maps that pair ids in the prov_back_id array with drawable ids from one of three parallel
 * resource arrays. setBackgroundImage applies an entry from such a map.
 */
package pl.com.jaldetra.tservices;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

import pl.com.jaldetra.tservices_core.R;

public class ImageLoaderHelper {

    /**
     * Compile-time switch read by getIMG_URL and getADV_URL; true selects IMG_URL and ADV_URL,
     * false the TEST_ variants.
     */
    public static final boolean RELASE_VERSION = true;

    public static final String TEST_IMG_URL = "http://test-images.example:8080/TServices/rest/location/image/",
            TEST_ADV_URL = "http://test-images.example:8080/TServices/rest/advertising/image/";
    public static final String IMG_URL = "http://images.example:80/TServices/rest/location/image/",
            ADV_URL = "http://images.example:80/TServices/rest/advertising/image/";

    /**
     * Cache for getProvBackSMap; stays null until the first successful build, then serves every
     * later call for the life of the process.
     */
    public static HashMap<Integer, Integer> provBackSMap = null;

    /**
     * ImageLoader.getInstance returns one shared instance, so each call configures that same
     * object and all callers share its disk cache in the named own cache directory. Cached files
     * are named from the hash code of the image URI, and the cache has no size limit.
     */
    public static ImageLoader getImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "zrobpranie");
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();
        imageLoader.init(imageLoaderConfiguration);
        return imageLoader;
    }

    /**
     * Builds fresh options on each call that keep downloads in memory and on disk, so a photo
     * shown twice is fetched once while it stays cached.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .build();
    }

    public static String getIMG_URL() {
        if (RELASE_VERSION)
            return IMG_URL;
        else
            return TEST_IMG_URL;
    }

    public static String getADV_URL() {
        if (RELASE_VERSION)
            return ADV_URL;
        else
            return TEST_ADV_URL;
    }

	/**
	 * Builds the map lazily and then reuses provBackSMap. The id at index i of prov_back_id maps
	 * to the resource at index i of prov_back_S_res_id, paired only up to the shorter length: with
	 * 5 ids and 4 resources, the fifth id gets no entry. A slot with no resource yields tlo10_s,
	 * and a repeated id keeps its last index. A null typed array caches nothing, so the next call
	 * tries again.
	 */
	public static HashMap<Integer, Integer> getProvBackSMap(Context context) {
        if (provBackSMap == null) {
            HashMap<Integer, Integer> arr = new HashMap<Integer, Integer>();
            int[] imgIds = context.getResources().getIntArray(R.array.prov_back_id);
            TypedArray typArr = context.getResources()
                    .obtainTypedArray(R.array.prov_back_S_res_id);
            if (typArr == null) {
                return null;
            } else {
                int size;
                if (imgIds.length > typArr.length()) {
                    size = typArr.length();
                } else {
                    size = imgIds.length;
                }
                for (int i = 0; i < size; i++) {
                    arr.put(imgIds[i], typArr.getResourceId(i, R.drawable.tlo10_s));
                }
                // Returns the TypedArray to the system pool; this must come after the last
                // getResourceId call.
                typArr.recycle();
				ImageLoaderHelper.provBackSMap = arr;
                return ImageLoaderHelper.provBackSMap;
            }
        }
        return ImageLoaderHelper.provBackSMap;
    }

    /**
     * Pairs ids the same way as getProvBackSMap, using prov_back_M_res_id with tlo10_m as the
     * default. It builds a new map on every call and returns null when the typed array is null.
     */
    public static HashMap<Integer, Integer> getProvBackMMap(Context context) {
        HashMap<Integer, Integer> arr = new HashMap<Integer, Integer>();
        int[] imgIds = context.getResources().getIntArray(R.array.prov_back_id);
        TypedArray typArr = context.getResources().obtainTypedArray(R.array.prov_back_M_res_id);
        if (typArr == null) {
            arr = null;
        } else {
            int size;
            if (imgIds.length > typArr.length()) {
                size = typArr.length();
            } else {
                size = imgIds.length;
            }
            for (int i = 0; i < size; i++) {
                arr.put(imgIds[i], typArr.getResourceId(i, R.drawable.tlo10_m));
            }
            typArr.recycle();
        }

        return arr;
    }

    /**
     * Like getProvBackMMap, using prov_back_L_res_id with tlo10_l as the default.
     */
    public static HashMap<Integer, Integer> getProvBackLMap(Context context) {
        HashMap<Integer, Integer> arr = new HashMap<Integer, Integer>();
        int[] imgIds = context.getResources().getIntArray(R.array.prov_back_id);
        TypedArray typArr = context.getResources().obtainTypedArray(R.array.prov_back_L_res_id);
        if (typArr == null) {
            arr = null;
        } else {
            int size;
            if (imgIds.length > typArr.length()) {
                size = typArr.length();
            } else {
                size = imgIds.length;
            }
            for (int i = 0; i < size; i++) {
                arr.put(imgIds[i], typArr.getResourceId(i, R.drawable.tlo10_l));
            }
            typArr.recycle();
        }

        return arr;
    }

    /**
     * Does nothing on a null view or name; otherwise loads the advertising image with the shared
     * loader and standard options.
     */
    public static void loadAdvBackImg(ImageView imageView, String photo_name) {
        if (photo_name != null && imageView != null) {
            ImageLoader imageLoader = getImageLoader(imageView.getContext());
            DisplayImageOptions options = getDisplayImageOptions();
            loadBackgroundImage(imageView, imageLoader, options, photo_name);
        }
    }

    /**
     * Downloads ADV_URL plus photo_name. Once it has loaded, the bitmap becomes the view's
     * background, stretched to the view bounds, and the foreground image is cleared to transparent
     * so only the background shows.
     */
    public static void loadBackgroundImage(final ImageView imageView, ImageLoader imageLoader,
            DisplayImageOptions options, String photo_name) {
        String url = getADV_URL() + photo_name;
        imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // setBackground exists from API 16; older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackground(new BitmapDrawable(imageView.getResources(), loadedImage));
                } else {
                    imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(),
                            loadedImage));
                }
                imageView.setImageResource(android.R.color.transparent);
            }

        });
    }

    public static void setBackSProvImg(ImageView imageView, Integer prov_id) {
        if (prov_id != null) {
            setBackgroundImage(imageView, prov_id, getProvBackSMap(imageView.getContext()));
        }
    }

    public static void setBackMProvImg(ImageView imageView, Integer prov_id) {
        if (prov_id != null) {
            setBackgroundImage(imageView, prov_id, getProvBackMMap(imageView.getContext()));
        }
    }

    /** Loaders */
    public static void setProvImg(ImageView imageView, String photo_name) {
        // Loads IMG_URL plus photo_name as the view's image; a null name leaves the view
        // unchanged.
        if (photo_name != null) {
            ImageLoader imageLoader = getImageLoader(imageView.getContext());
            DisplayImageOptions options = getDisplayImageOptions();
            setImage(imageView, imageLoader, options, photo_name);
        }
    }


    public static void setBackLProvImg(ImageView imageView, Integer prov_id) {
        if (prov_id != null) {
            setBackgroundImage(imageView, prov_id, getProvBackLMap(imageView.getContext()));
        }
    }

    /**
     * Looks prov_id up in h and sets the matching drawable as the background. An id with no entry
     * gets a transparent background, so an earlier background is replaced, not kept. h must be
     * non-null.
     */
    public static void setBackgroundImage(ImageView imageView, Integer prov_id,
            HashMap<Integer, Integer> h) {
        if (prov_id != null) {
            Integer res_id = h.get(prov_id);
            if (res_id != null) {
                imageView.setBackgroundResource(res_id);
            } else {
                imageView.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Unlike loadBackgroundImage, shows the bitmap as the view's image content, with no listener.
     */
    public static void setImage(ImageView imageView, ImageLoader imageLoader,
            DisplayImageOptions options, String photo_name) {
        if (photo_name != null) {
            String url = getIMG_URL() + photo_name;
            imageLoader.displayImage(url, imageView, options);
        }
    }
}
