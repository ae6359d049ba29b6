/*
 * Turns numbers into display strings for the UI: price ranges, shortened provider names, a "show
 * more" counter and dates. The four range methods share one branch structure and differ only in
 * the string resource used for a real range. Every single price goes through formatPrice, so
 * currency formatting stays in one place.
 */
package pl.com.jaldetra.tservices;

import android.content.Context;

import java.text.SimpleDateFormat;

import pl.com.jaldetra.tservices_core.R;

public class TStringFormatter {
	
	/**
	 * When min and max differ and both are usable, both go into the format. If min equals
	 * PriceCalculator.TO_BIG_PRICE or max is 0, the other side is shown alone. E.g. min 10 with
	 * max 0 gives formatPrice(10), and min 10 with max 25 gives the range.
	 */
	public static String getTBarPriceRangeFiction(Context c, double min, double max) {
		String ret;
		
		if(min != max) {
			if(min == PriceCalculator.TO_BIG_PRICE || max == 0) {
				if(min < PriceCalculator.TO_BIG_PRICE) {
					ret = formatPrice(c, min);
				} else if(max > 0) {
					ret = formatPrice(c, max);
				} else {
					// Reached when neither min nor max gives a price, so the user is pointed to
					// the basket instead.
					ret = c.getString(R.string.check_price_in_basket);
				}
			} else {
				ret = String.format(c.getString(R.string.price_range_fiction_format), min, max);
			}
		} else {
			if(min < PriceCalculator.TO_BIG_PRICE) {
				ret = formatPrice(c, min);
			} else if(max > 0) {
				ret = formatPrice(c, max);
			} else {
				ret = c.getString(R.string.check_price_in_basket);
			}
		}
		
		return ret;
	}

	public static String getTBarPriceRange(Context c, double min, double max) {
		String ret;

		if (min != max) {
			if (min == PriceCalculator.TO_BIG_PRICE || max == 0) {
				if (min < PriceCalculator.TO_BIG_PRICE) {
					ret = formatPrice(c, min);
				} else if(max > 0) {
					ret = formatPrice(c, max);
				} else {
					ret = c.getString(R.string.check_price_in_basket);
				}
			} else {
				ret = String.format(c.getString(R.string.price_range_format), min, max);
			}
		} else {
			if (min < PriceCalculator.TO_BIG_PRICE) {
				ret = formatPrice(c, min);
			} else if(max > 0) {
				ret = formatPrice(c, max);
			} else {
				ret = c.getString(R.string.check_price_in_basket);
			}
		}

		return ret;
	}

    public static String getBasketPriceRange(Context c, double min, double max) {
		String ret;

		if (min != max) {
			if (min == PriceCalculator.TO_BIG_PRICE || max == 0) {
				if (min < PriceCalculator.TO_BIG_PRICE) {
					ret = formatPrice(c, min);
				} else if(max > 0) {
					ret = formatPrice(c, max);
				} else {
					ret = c.getString(R.string.check_price_in_basket);
				}
			} else {
				ret = String.format(c.getString(R.string.basket_price_range_format), min, max);
			}
		} else {
			if (min < PriceCalculator.TO_BIG_PRICE) {
				ret = formatPrice(c, min);
			} else if(max > 0) {
				ret = formatPrice(c, max);
			} else {
				ret = c.getString(R.string.check_price_in_basket);
			}
		}

		return ret;
	}

	/**
	 * Same branches and same format resource as getBasketPriceRange, so both return identical text
	 * for the same input.
	 */
	public static String getPriceRagne(Context c, double min, double max) {
		String ret;

		if (min != max) {
			if (min == PriceCalculator.TO_BIG_PRICE || max == 0) {
				if (min < PriceCalculator.TO_BIG_PRICE) {
					ret = formatPrice(c, min);
				} else if(max > 0) {
					ret = formatPrice(c, max);
				} else {
					ret = c.getString(R.string.check_price_in_basket);
				}
			} else {
				ret = String.format(c.getString(R.string.basket_price_range_format), min, max);
			}
		} else {
			if (min < PriceCalculator.TO_BIG_PRICE) {
				ret = formatPrice(c, min);
			} else if(max > 0) {
				ret = formatPrice(c, max);
			} else {
				ret = c.getString(R.string.check_price_in_basket);
			}
		}

		return ret;
	}

    /**
     * Shortens names over 20 characters. It scans from index 20 down to 11 for a space and cuts
     * there, otherwise it cuts at 20. E.g. "Cleaning services of Warsaw" has a space at index 20
     * and becomes "Cleaning services of". s must not be null.
     */
    public static String getTBarProviderName(String s) {
        if(s.length() > 20) {

            for(int i = 20; i > 10; i--) {
                if(s.charAt(i) == ' ') {
                    s = s.substring(0, i);
                    return s;
                }
            }

            s = s.substring(0, 20);

            return s;
        } else {
            return s;
        }
    }
	
	/**
	 * Caps the shown count at max, so limit 30 with max 12 formats as 12 and 12.
	 */
	public static String showMoreComments(Context c, long limit, long max) {
		String ret;
		
		if(limit <= max) {
			ret = String.format(c.getString(R.string.show_more_comments), limit, max);
		} else {
			ret = String.format(c.getString(R.string.show_more_comments), max, max);
		}
		
		return ret;
	}
	
	/**
	 * A new SimpleDateFormat is built per call because instances are not thread-safe. It uses the
	 * default time zone and locale, and mS is milliseconds since the epoch.
	 */
	public static String getDateOnly(long mS) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		return sdf.format(mS);
	}

	public static String getDateWithTime(long mS) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		return sdf.format(mS);
	}
	
	/**
	 * %.2f follows the default locale, so 12.5 shows as "12.50" or "12,50" before the money
	 * suffix.
	 */
	public static String formatPrice(Context context, double price) {
		return String.format("%.2f %s", price, context.getString(R.string.money_suffix));
	}

}
