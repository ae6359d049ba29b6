/*
 * Shows a fixed five-page intro slider in which every page inflates the same layout, takes its
 * text from an HTML string resource and starts a background decode of a slide drawable.
 * instantiateItem picks a page builder by position, adds the new view to the ViewPager and returns
 * that view as the page key. isViewFromObject matches that key by identity, and destroyItem
 * removes it. Slide images go through BitmapWorkerTask, which decodes off the UI thread with
 * decodeSampledBitmapFromResource at screen width by half screen height. It then sets the bitmap
 * on the ImageView if that view is still reachable.
 */
package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.R;

public class IntroPagerAdapter extends PagerAdapter implements BasketServiceListAdapter.OnListChanged{
    /**
     * Must agree with the switch in instantiateItem, whose default branch builds the fifth page
     * for position 4 and for any higher value.
     */
    private static final int PAGE_COUNT = 5;
    private Activity activity;
    /**
     * Each holds the view most recently inflated for that page, so a later instantiateItem for the
     * same position replaces it.
     */
    private View page1, page2, page3, page4, page5;

    @Override
	public int getCount() {
		return PAGE_COUNT;
	}

    public IntroPagerAdapter(Activity activity) {
        this.activity = activity;
    }

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
        // Positions 0 to 3 each have their own builder, while 4 and anything above it get the
        // fifth page.
        switch (position){
            case 0:
                return getPage1(collection);
            case 1:
                return getPage2(collection);
            case 2:
                return getPage3(collection);
            case 3:
                return getPage4(collection);
            default:
                return getPage5(collection);
        }
	}

    private Object getPage1(ViewGroup collection) {
        // Inflated with no parent, so the view becomes a child of the ViewPager only through
        // addView below; the image arrives later from the background decode, so the text shows
        // first.
        page1 = LayoutInflater.from(activity).inflate(R.layout.l_intro_pager_view, null);
        loadBitmap(R.drawable.slider1, ((ImageView) page1.findViewById(R.id.main_image)));
        final TextView tv1 = (TextView) page1.findViewById(R.id.tv);
        // The string resource is parsed as HTML, so markup inside it renders as styled text.
        tv1.setText(Html.fromHtml(activity.getString(R.string.intro_1)));
        ((ViewPager) collection).addView(page1);
        // The view itself is the key that isViewFromObject later compares against.
        return page1;
    }

    private Object getPage2(ViewGroup collection) {
        page2 = LayoutInflater.from(activity).inflate(R.layout.l_intro_pager_view, null);
        loadBitmap(R.drawable.slider2, ((ImageView) page2.findViewById(R.id.main_image)));
        final TextView tv2 = (TextView) page2.findViewById(R.id.tv);
        tv2.setText(Html.fromHtml(activity.getString(R.string.intro_2)));
        ((ViewPager) collection).addView(page2);
        return page2;
    }

    private Object getPage3(ViewGroup collection) {
        page3 = LayoutInflater.from(activity).inflate(R.layout.l_intro_pager_view, null);
        loadBitmap(R.drawable.slider3, ((ImageView) page3.findViewById(R.id.main_image)));
        final TextView tv3 = (TextView) page3.findViewById(R.id.tv);
        tv3.setText(Html.fromHtml(activity.getString(R.string.intro_3)));
        ((ViewPager) collection).addView(page3);
        return page3;
    }

    private Object getPage4(ViewGroup collection) {
        page4 = LayoutInflater.from(activity).inflate(R.layout.l_intro_pager_view, null);
        loadBitmap(R.drawable.slider4, ((ImageView) page4.findViewById(R.id.main_image)));
        final TextView tv4 = (TextView) page4.findViewById(R.id.tv);
        tv4.setText(Html.fromHtml(activity.getString(R.string.intro_4)));
        ((ViewPager) collection).addView(page4);
        return page4;
    }

    private Object getPage5(ViewGroup collection) {
        page5 = LayoutInflater.from(activity).inflate(R.layout.l_intro_pager_view, null);
        loadBitmap(R.drawable.slider5, ((ImageView) page5.findViewById(R.id.main_image)));
        final TextView tv5 = (TextView) page5.findViewById(R.id.tv);
        tv5.setText(Html.fromHtml(activity.getString(R.string.intro_5)));
        ((ViewPager) collection).addView(page5);
        return page5;
    }

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page keys are the page views themselves, so reference identity is the whole test.
		return view == object;
	}

    @Override
    public void invalidate() {

    }

    /**
     * Each call starts its own task, and its result is applied later on the UI thread.
     */
    public void loadBitmap(int resId, ImageView imageView) {
        BitmapWorkerTask task = new BitmapWorkerTask(imageView);
        task.execute(resId);
    }

    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Weak so that a running decode does not keep a destroyed page's ImageView in memory;
         * onPostExecute checks whether the view is still reachable.
         */
        private final WeakReference<ImageView> imageViewReference;
        private int data = 0;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            data = params[0];
            Log.d("wxh", EngineHelper.getScreenWidth(activity) + " " + EngineHelper.getScreenHeight(activity)/2);
            // The target size is the full screen width by half the screen height; this runs on a
            // background thread, so the activity is only read for its metrics and resources here.
            return decodeSampledBitmapFromResource(activity.getResources(), data, EngineHelper.getScreenWidth(activity), EngineHelper.getScreenHeight(activity) / 2);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread; a null bitmap from a failed decode, or an ImageView that has
            // already been collected, leaves the page unchanged.
            if (imageViewReference != null && bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {

        // Decodes in two passes: the first, with inJustDecodeBounds, reads only the image size
        // into outWidth and outHeight without allocating pixels, and the second decodes with the
        // chosen sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Has to be reset, or the second decode would again return size information only and no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns the largest power of two that keeps both decoded dimensions above the request.
     * Example: a 4000x3000 image with a 1080x960 request has halves of 2000 and 1500, which both
     * exceed the request at 1, so the size doubles to 2. At 2, 1500/2 = 750 is not above 960, so
     * the result is 2 and the image decodes at 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within the request in both directions keeps sample size 1, and the loop
        // stops as soon as either halved dimension would no longer be above its target.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
