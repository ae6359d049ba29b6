package pl.com.jaldetra.tservices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.util.Log;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import pl.com.jaldetra.base.objects.Promotion;
import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.adapter.CustomViewPager;
import pl.com.jaldetra.tservices.adapter.GroupServiceListAdapter;
import pl.com.jaldetra.tservices.adapter.OrderPagerAdapter;
import pl.com.jaldetra.widget.DownMessageWithBack;
import pl.com.jaldetra.widget.TBar;

/**
 * Aktywność realizująca przechowywane dane i logikę działania ekranu zamówienia
 */
public class OrderActivity extends ToolbarActivity implements GroupServiceListAdapter.OnOrderListUpdated,
        View.OnClickListener {
	/**
	 * Stała używana do identyfikacji logów
	 */
	public static final String TAG = OrderActivity.class.getSimpleName();
	/**
	 * Stała określająca opóźnienie wyświetlenia widoku komunikatu
	 */
	public static final int DOWN_MESSAGE_DELAY = 2000;
	/**
	 * Klucz obiektu UserOrder, zapisywany wewnątrz instancji activity tworzonej na podstawie obiektu klasy Intent
	 */
	public static final String UO_KEY = "uo_key";
	/**
	 * Klucz obiektu SuperGroup, zapisywany wewnątrz instancji activity tworzonej na podstawie obiektu klasy Intent
	 */
	public static final String SG_KEY = "sg_key";
	/**
	 * Klucz obiektu ServiceLocationItem, zapisywany wewnątrz instancji activity tworzonej na podstawie obiektu klasy
	 * Intent
	 */
	public static final String SLI_KEY = "sli_key";
	/**
	 * Klucz obiektu ServiceLocation, zapisywany wewnątrz instancji activity tworzonej na podstawie obiektu klasy Intent
	 */
	public static final String SL_KEY = "sl_key";
	/**
	 * Obiekt przechowywanego zamówienia
	 */
	public UserOrder uo;
	/**
	 * Obiekt klasy ServiceLocationItem zawierającej dane lokalizacji i cennika usług
	 */
	public ServiceLocationItem sli;
	/**
	 * Obiekt klasy ServiceLocation zawierającej dane dotyczące lokalizacji
	 */
	public ServiceLocation sl;
	/**
	 * Obiekt klasy SuperGroup identyfikującej rodzaj grupy reprezentowanej przez grupę usług
	 */
	public SuperGroup sg;
	/**
	 * Instancja obiektu widoku paska TBar
	 */
	private TBar tbar;
	/**
	 * Adapter przechowujący fragmenty wyświetlane na ekranie
	 */
	private OrderPagerAdapter adapter;
	/**
	 * Widok dolnego komunikatu i przycisku
	 */
	private DownMessageWithBack downMessage;
	/**
	 * Widok paska reprezentującego zakładki ekranu
	 */
	private SlidingTabLayout mSlidingTabLayout;
	/**
	 * Cena maksymalna oszacowana dla zamówienia
	 */
	private double maxPrice = 0;
	/**
	 * Cena minimalna oszacowana dla zamówienia
	 */
	private double minPrice = 0;
	/**
	 * Flaga informująca o tym, że cennik zawiera rzeczywistą lokalizację dostawcy
	 */
	private boolean realOrder = false;
	/**
	 * Flaga informująca o tym, że aktywowana była optcja ulubionej usługi lub promocji
	 */
	private boolean favOrder = false;
	/**
	 * Obiekt widoku ekranu posiadajacego zakładki
	 */
	protected PagerTabStrip pagerTabStrip;
	/**
	 * Widok pagera wyświetlającego fragmenty ekranu
	 */
	protected CustomViewPager viewPager;

	/**
	 * Restore order: saved state first, then Intent extras for any value still null, then an empty
	 * UserOrder so uo is never null below. sl is not saved itself; it always comes from uo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised here so that AppEventsLogger can be used in onResume.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.a_order);
		if (savedInstanceState != null) {
			uo = (UserOrder) savedInstanceState.getSerializable(UO_KEY);
			sg = (SuperGroup) savedInstanceState.getSerializable(SG_KEY);
			sli = (ServiceLocationItem) savedInstanceState.getSerializable(SLI_KEY);
		}
		if (uo == null) {
			uo = (UserOrder) getIntent().getSerializableExtra(UO_KEY);
		}
		if (sg == null) {
			sg = (SuperGroup) getIntent().getSerializableExtra(SG_KEY);
		}
		if (sli == null) {
			sli = (ServiceLocationItem) getIntent().getSerializableExtra(SLI_KEY);
		}
		if (uo == null) {
			uo = new UserOrder();
		}
		// May be null for a new order; every later use of sl checks for null.
		sl = uo.getService_location();
		findViews();
		// Without a price list no screen is built and the activity finishes at the end of
		// onCreate.
		if (sli != null) {
			for (ServiceLocation item : sli.getService_locations()) {
				// One real location anywhere in the list makes this a real order. favOrder needs
				// the order's own location in the list and the order marked as favourite or
				// promotion.
				if (item.getReal_location()) {
					realOrder = true;
				}
				if (sl != null && sl.getService_location_id().equals(item.getService_location_id()) &&
						(uo.isFavoriteOrder() || uo.isPromoOrder())) {
					favOrder = true;
				}
			}
			// Fiction mode (no real provider) changes the bottom message and the price text format
			// in invalidatePriceList.
			Engine.setFictionMode(!realOrder);
			Log.d(TAG, "favOrder " + favOrder);
			if (realOrder) {
				// Prunes sli in place through the iterator, so the loop does not fail on removal.
				// Fictional locations go; for a favourite order only the order's location stays.
				// The pruned list is what onSaveInstanceState stores.
				Iterator<ServiceLocation> iterator = sli.getService_locations().iterator();
				while (iterator.hasNext()) {
					ServiceLocation item = iterator.next();
					if (!item.getReal_location()) {
						iterator.remove();
						continue;
					}
					if (favOrder && sl != null && !sl.getService_location_id().equals(item.getService_location_id
							())) {
						iterator.remove();
					}
				}
			}
			// Looked up before the delayed runnables below, which use it.
			downMessage = (DownMessageWithBack) findViewById(R.id.down_message);
			if (Engine.getFictionMode()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						downMessage.setVisibility(View.VISIBLE);
						tbar.getExtraText().setVisibility(View.VISIBLE);
					}
				}, DOWN_MESSAGE_DELAY);
			} else if (sl != null && sli.getService_locations().size() > 0) {
				// After pruning, the first location must be the order's own. If it is not, the
				// favourite or promotion cannot be served, so the order drops its provider and
				// availability is counted across all providers.
				if (!sli.getService_locations().get(0).getService_location_id().equals(sl.getService_location_id())) {
					uo.setFavoriteOrder(false);
					uo.setPromoOrder(false);
					uo.setService_location(null);
					setAvailableServiceItemsForAllProviders();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							downMessage.setText(R.string.down_message_fav_not_available);
							downMessage.setVisibility(View.VISIBLE);
						}
					}, DOWN_MESSAGE_DELAY);
				} else {
					// Bind the order to the remaining location. Only the first promotion of that
					// location is applied.
					sl = sli.getService_locations().get(0);
					tbar.getExtraText().setText(TStringFormatter.getTBarProviderName(sl.getLocation_name()));
					tbar.getExtraText().setVisibility(View.VISIBLE);
					uo.setService_location(sl);
					if (sl.getPromotions() != null && sl.getPromotions().size() > 0) {
						Promotion promo = sl.getPromotions().get(0);
						if (promo != null && promo.getPromotion_id() != null) {
							uo.setPromotion_id(promo.getPromotion_id());
						}
					}
					// A list item is available only if this location offers an item with the same
					// item_id. The inner loop stops at the first match.
					for (ServiceItem item : sli.getService_items()) {
						item.setAvailable(false);
						for (ServiceItem locItem : sl.getService_items()) {
							if (item.getItem_id().equals(locItem.getItem_id())) {
								item.setAvailable(true);
								// Swap the location's prices so getPrice returns the promotional
								// one, then copy them to the list item. Example: price 20,
								// price_promo 15 gives price 15, price_promo 20. A list restored
								// from saved state holds them swapped already.
								if (uo.isPromoOrder() && locItem.getPrice_promo() != null && savedInstanceState == null) {
									double promoPrice = locItem.getPrice_promo();
									locItem.setPrice_promo(locItem.getPrice());
									locItem.setPrice(promoPrice);
									item.setPrice(locItem.getPrice());
									item.setPrice_promo(locItem.getPrice_promo());
									item.setPromo_value(locItem.getPromo_value());
									item.setPromo_percent(locItem.getPromo_percent());
								}
								break;
							}
						}
					}
				}
			} else {
				setAvailableServiceItemsForAllProviders();
			}
			adapter = new OrderPagerAdapter(this, getSupportFragmentManager());
			// Keeps one page on each side of the current page alive.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setAdapter(adapter);
			// Paging stays off from findViews until the adapter is attached.
			viewPager.setPagingEnabled(true);
			int[] iconResourceArray = null;
			int[] iconSelectorResourceArray = null;
			if (sg != null) {
				// Super group ids 2 and 3 have their own tab icons; any other id uses the default
				// set of 14. Each index is a tab position, so the normal and selected arrays must
				// keep the same length and order.
				switch (sg.getSuper_group_id()) {
					case 2:
						iconResourceArray = new
						int[]{R.drawable.dywany_wykladziny_1,
								R.drawable.tapicerka_meblowa_1,
								R.drawable.materace_1
						};
						iconSelectorResourceArray = new int[]{R.drawable.dywany_wykladziny_2,
								R.drawable.tapicerka_meblowa_2,
								R.drawable.materace_2};
						break;
					case 3:
						iconResourceArray = new int[]{R.drawable.samochod_1,
								R.drawable.van1
						};
						iconSelectorResourceArray = new int[]{R.drawable.samochod_2,
								R.drawable.van2
						};
						break;
					default:
						iconResourceArray = new
						int[]{R.drawable.codzienne_1,
								R.drawable.garnitury_garsonki_1,
								R.drawable.koszule_bluzki_1, R.drawable.spodnie_1, R.drawable.sukienki_spodnice_1,
								R.drawable.codzienne_1,
								R.drawable.odziez_wierzchnia_1,
								R.drawable.odziez_skorzana_1, R.drawable.akcesoria_1, R.drawable.koldry_poduszki_1,
								R.drawable.posciel_1,
								R.drawable.koce_narzuty_1, R.drawable.firany_zaslony_1, R.drawable.jadalnia_lazienka_1
						};
						iconSelectorResourceArray = new
						int[]{R.drawable.codzienne_2,
								R.drawable.garnitury_garsonki_2,
								R.drawable.koszule_bluzki_2,
								R.drawable.spodnie_2,
								R.drawable.sukienki_spodnice_2, R.drawable.codzienne_2, R.drawable.odziez_wierzchnia_2,
								R.drawable.odziez_skorzana_2, R.drawable.akcesoria_2, R.drawable.koldry_poduszki_2,
								R.drawable.posciel_2,
								R.drawable.koce_narzuty_2, R.drawable.firany_zaslony_2, R.drawable.jadalnia_lazienka_2};
						break;
				}
			}
			// With no super group the tabs get no icons set here.
			if (iconResourceArray != null) {
				mSlidingTabLayout.setIconResources(iconResourceArray);
			}
			if (iconSelectorResourceArray != null) {
				mSlidingTabLayout.setSelectorIconResources(iconSelectorResourceArray);
			}
			mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
				@Override
				public int getIndicatorColor(int position) {
					return getResources().getColor(R.color.magneta);
				}
			});
			mSlidingTabLayout.setViewPager(viewPager);
			mSlidingTabLayout.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);
		}
		// Closes the screen when neither saved state nor Intent supplied a price list.
		if (sli == null) {
			finish();
		}
	}

	/**
	 * Ustawia dostępnosć usług niezależnie od ustawionego dostawcy
	 */
	public void setAvailableServiceItemsForAllProviders() {
		// Called only with sli set. All flags are cleared first; an item then becomes available if
		// any location offers its item_id. A null flag counts as not available.
		for (ServiceItem item : sli.getService_items()) {
			item.setAvailable(false);
		}
		for (ServiceLocation sl : sli.getService_locations()) {
			for (ServiceItem item : sli.getService_items()) {
				// Items already marked by an earlier location are skipped.
				if (item.getAvailable() == null || !item.getAvailable()) {
					for (ServiceItem locItem : sl.getService_items()) {
						if (item.getItem_id().equals(locItem.getItem_id())) {
							item.setAvailable(true);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Metoda uruchamiana po stworzeniu obiektu aktywności, inicjalizuje widoki ekranu
	 */
	public void findViews() {
		tbar = (TBar) findViewById(R.id.tbar);
		tbar.getTbasket()
				.setVisibility(View.VISIBLE);
		tbar.getTbasket()
				.setOnClickListener(this);
		tbar.getBtnLeft()
				.setOnClickListener(this);
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		// Swiping stays disabled until onCreate has attached the pager adapter.
		viewPager.setPagingEnabled(false);
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.pager_header);
		mSlidingTabLayout.setCustomTabView(R.layout.l_sliding_tab_item, R.id.text, R.id.image);
		mSlidingTabLayout.setDistributeEvenly(true);
	}

	/**
	 * Oblicza cenę oszacowywaną na podstawie obiektów reprezentujących cennik i listę świadczonych usług
	 */
	@Override
	public void invalidatePriceList() {
		if (sli != null) {
			// Range over all locations still in sli, so pruning in onCreate narrows it.
			minPrice = PriceCalculator.calculateMinPriceOnlyAll(sli.getService_items(), sli.getService_locations());
			maxPrice = PriceCalculator.calculateMaxPriceOnlyAll(sli.getService_items(), sli.getService_locations());
			if (tbar != null) {
				// Fiction mode shows the range in a different text format.
				tbar.setPriceText((Engine.getFictionMode()) ? TStringFormatter.getTBarPriceRangeFiction(this,
						minPrice,
						maxPrice) : TStringFormatter.getTBarPriceRange(this, minPrice, maxPrice));
			}
			// The basket badge shows the total quantity of all items.
			tbar.getTbasket()
					.setValue(PriceCalculator.getQuantityOfAllItems(sli.getService_items()));
		}
	}

	/**
	 * Uruchamiana gdy aktywność wychodzi z trybu "out of scope"
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onActivityResult, so a price list returned from the basket is already in sli
		// here.
		invalidatePriceList();
		AppEventsLogger.activateApp(this);
		AppEventsLogger.newLogger(this)
				.logEvent("OrderActivity");
		if (adapter != null) {
			// Refreshes the fragments after a return from the basket.
			adapter.notifyDataSetChanged();
		} else {
			adapter = new OrderPagerAdapter(this, getSupportFragmentManager());
		}
	}

	/**
	 * Metoda uruchamiana po zakończeniu wywołanej aktywności, ustawia wynik rezultatu, etc.
	 * @param requestCode Kod identyfikacyjny zakończonej aktywności
	 * @param resultCode Kod rezultatu zakończonej aktywności
	 * @param data Obiekt klasy Intent, zawierający dane otrzymane z zakończonej aktywności
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result and request codes are enum ordinals and must match the values the basket activity
		// sets.
		if (resultCode == AppProperties.GlobalConstants.SUCCESS.ordinal()) {
			Log.d(TAG, AppProperties.GlobalConstants.SUCCESS.ordinal() + "");
			Log.d(TAG, AppProperties.GlobalConstants.CANCELLED.ordinal() + "");
			if (requestCode == AppProperties.Activities.BASKET_ACTIVITY.ordinal()) {
				// A finished basket passes success up to the caller and closes this screen as
				// well.
				setResult(AppProperties.GlobalConstants.SUCCESS.ordinal());
				finish();
			}
		} else if (resultCode == AppProperties.GlobalConstants.CANCELLED.ordinal()) {
			// A cancelled basket returns its edited order and price list. Each one is taken only
			// if present.
			if (requestCode == AppProperties.Activities.BASKET_ACTIVITY.ordinal() && data != null) {
				UserOrder newUo = (UserOrder) data.getSerializableExtra(OrderActivity.UO_KEY);
				ServiceLocationItem newSli = (ServiceLocationItem) data.getSerializableExtra(OrderActivity.SLI_KEY);
				if (newUo != null) {
					uo = newUo;
				}
				if (newSli != null) {
					sli = newSli;
				}
			}
		}
	}

	/**
	 * Uruchamiana gdy aktywność została zatrzymana
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	/**
	 * Uruchamiana w przypadku niskiego poziomu pamięci zdefiniowanego przez system
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Frees memory by closing the order screen.
		finish();
	}

	/**
	 * Uruchamiana w celu zapisania wewnątrz obiektu aktywności obiektów zamówienia, reprezentującej je listy i obiektu
	 * klasy SuperGroup, informującego o rodzaju grupy reprezentowanej przez daną aktywność
	 * @param outState Bundle ze zbiorem par klucz-wartość, zawierającymi informację o stanie danej aktywności
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// sl is not stored; onCreate reads it again from uo.
		outState.putSerializable(UO_KEY, uo);
		outState.putSerializable(SLI_KEY, sli);
		outState.putSerializable(SG_KEY, sg);
	}

	/**
	 * Uruchamiana po naciśnięciu przycisku wstecz
	 */
	@Override
	public void onBackPressed() {
		// Confirmation is asked only when some item has a quantity above zero; otherwise back
		// closes at once.
		if (PriceCalculator.getQuantityOfAllItems(new ArrayList<>(Engine.getListItems())) > 0) {
			new AlertDialog
					.Builder(this).setCancelable(true)
					.setIcon(R.mipmap.ic_launcher)
					.setTitle(R.string.attention)
					.setMessage(R.string.cancel_order_activity_message)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton(R.string.no, null)
					.create()
					.show();
		} else {
			finish();
		}
	}

	/**
	 * Metoda nasłuchująca kliknięcia na widoki, realizująca akcje dla odpowiednich widoków
	 * @param v Widok, który wywołał kliknięcie
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tbasket:
				Intent i = new Intent(this, PreBasketActivity.class);
				// The request code lets onActivityResult pick up the basket result.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra(UO_KEY, uo);
				i.putExtra(SLI_KEY, sli);
				i.putExtra(SG_KEY, sg);
				startActivityForResult(i, AppProperties.Activities.BASKET_ACTIVITY.ordinal());
				break;
			case R.id.btn_left:
				// The toolbar back button goes through the same confirmation.
				onBackPressed();
		}
	}

	/**
	 * Tworzy mapę wartości zamienników w lokalnej bazie zasobów w celu załadowania z ID usługi, przypisanego na serwerze
	 * do ID zasobu w bazie lokalnej
	 * @param context Obiekt klasy Context, identyfikujący kontekst w danym wywołaniu metod klas bibliotek Android
	 * @return HashMap&lt;Integer, Integer&gt;, mapa wartości identyfikujących usługę w bazie lokalnej i serwerze
	 * systemu
	 */
	public static HashMap<Integer, Integer> getImgMap(Context context) {
		// Pairs index i of the id array with index i of the resource array, up to the shorter
		// length. Example: 10 ids and 8 resources give 8 entries. Returns null only when the typed
		// array is null.
		HashMap<Integer, Integer> arr = new HashMap<Integer, Integer>();
		int[] imgIds = context.getResources()
				.getIntArray(R.array.item_img_id);
		TypedArray typArr = context.getResources()
				.obtainTypedArray(R.array.item_img_res_id);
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
				// Entries that are not a resource fall back to the default image.
				arr.put(imgIds[i], typArr.getResourceId(i, R.drawable.garnitur3cz));
			}
			// The TypedArray must be recycled after use.
			typArr.recycle();
		}
		return arr;
	}

	/**
	 * Tworzy mapę wartości zamienników w lokalnej bazie zasobów w celu załadowania z ID usługi, przypisanego na serwerze
	 * do ID zasobu w bazie lokalnej, zawiera obrazki o niższej rozdzielczości
	 * @param context Obiekt klasy Context, identyfikujący kontekst w danym wywołaniu metod klas bibliotek Android
	 * @return HashMap&lt;Integer, Integer&gt;, mapa wartości identyfikujących usługę w bazie lokalnej i serwerze
	 * systemu
	 */
	public static HashMap<Integer, Integer> getLowImgMap(Context context) {
		// Same pairing as getImgMap, over the low resolution resources and with a low resolution
		// default.
		HashMap<Integer, Integer> arr = new HashMap<Integer, Integer>();
		int[] imgIds = context.getResources()
				.getIntArray(R.array.item_img_id);
		TypedArray typArr = context.getResources()
				.obtainTypedArray(R.array.item_img_low_res_id);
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
				arr.put(imgIds[i], typArr.getResourceId(i, R.drawable.garnitur3cz_low));
			}
			typArr.recycle();
		}
		return arr;
	}

	/**
	 * Tworzy mapę nazw jednostek używanych przez system
	 * @param context Obiekt klasy Context, identyfikujący kontekst w danym wywołaniu metod klas bibliotek Android
	 * @return HashMap&lt;String, String&gt;, mapa kodów jednostek i ich nazw
	 */
	public static HashMap<String, String> getUnitNamesMap(Context context) {
		// Each entry is "code,name"; an entry "a,b,c" maps a to b. Entries without a comma are
		// skipped, and a repeated code keeps the last name.
		HashMap<String, String> arr = new HashMap<String, String>();
		String[] arrStr = context.getResources()
				.getStringArray(R.array.map_unit_type);
		if (arrStr == null) {
			arr = null;
		} else {
			String[] temp;
			for (int i = 0; i < arrStr.length; i++) {
				temp = arrStr[i].split(",");
				if (temp != null && temp.length > 1) {
					arr.put(temp[0], temp[1]);
				}
			}
		}
		return arr;
	}
}
