/*
 * Holds one priced service entry with its group, super group, unit, quantity and promotion data,
 * and converts lists of such entries to and from a JSON document shaped as {"service_item":[...]}.
 * The instance toJson wraps the object in a one-element list and hands it to the static toJson, so
 * both produce the same envelope. Serialization writes only non-null fields, and fromJson reads
 * only keys that are present and not JSON null, so absent values stay null or keep their field
 * defaults. JSON and date-parse errors are printed rather than thrown, so callers get partial
 * output or a null list instead of an exception.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceItem implements Serializable {

	private Long item_id;
	private Integer group_id;
    private String group_name;
    private Integer super_group_id;
	private String super_group_name;
	private String item_name;
	private String date_added;
	private Boolean active;
	private Double price;
	private String unit_name;
    /**
     * Starts at 0 rather than null; toJson treats 0 as "no quantity" and omits it, and fromJson
     * leaves it at 0 when the key is missing.
     */
    private int quantity = 0;
    private Double price_promo;
    private Integer promo_percent;
    private Double promo_value;
	private Boolean at_customer;
    /**
     * Defaults to true and is neither written by toJson nor read by fromJson, so every item built
     * by fromJson has it true.
     */
    private Boolean available = true;

	public Long getItem_id() {
		return item_id;
	}
	public void setItem_id(Long item_id) {
		this.item_id = item_id;
	}

	public Integer getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Integer group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getSuper_group_name() {
    	return super_group_name;
	}

	public void setSuper_group_name(String super_group_name) {
		this.super_group_name = super_group_name;
	}

    public Integer getSuper_group_id() {
        return super_group_id;
    }

    public void setSuper_group_id(Integer super_group_id) {
        this.super_group_id = super_group_id;
    }

    public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getDate_added() {
		return date_added;
	}
	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public Boolean getActive() {
		return active;
	}
	public void setActive(Boolean active) {
		this.active = active;
	}

	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}

	public String getUnit_name() {
		return unit_name;
	}
	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Integer getQuantity() {
		return quantity;
	}
	/**
	 * The argument must not be null: it is unboxed into the primitive field and a null throws
	 * NullPointerException.
	 */
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getPrice_promo() {
		return price_promo;
	}
	public void setPrice_promo(Double price_promo) {
		this.price_promo = price_promo;
	}

	public Integer getPromo_percent() {
		return promo_percent;
	}
	public void setPromo_percent(Integer promo_percent) {
		this.promo_percent = promo_percent;
	}

	public Double getPromo_value() {
		return promo_value;
	}
	public void setPromo_value(Double promo_value) {
		this.promo_value = promo_value;
	}

	public Boolean getAt_customer() {
		return at_customer;
	}
	public void setAt_customer(Boolean at_customer) {
		this.at_customer = at_customer;
	}

    public Boolean getAvailable() {
        return available;
    }
    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String toJson() {
		// Arrays.asList(this) is a fixed one-element list; it is copied into an ArrayList because
		// the static overload accepts only ArrayList.
		ArrayList<ServiceItem> item = new ArrayList<ServiceItem>(Arrays.asList(this));

		return ServiceItem.toJson(item);
	}

	public static String toJson(ArrayList<ServiceItem> serviceItemObjects) {
		JSONObject resultJson = new JSONObject();
		JSONArray serviceItemJson = new JSONArray();
		try {
			// The array is attached before it is filled; the object keeps the same reference, so
			// items added in the loop still appear in the output.
			resultJson.put("service_item", serviceItemJson);

			Iterator<ServiceItem> iter = serviceItemObjects.iterator();

			while (iter.hasNext())
			{
				ServiceItem service_item = iter.next();
				JSONObject item = new JSONObject();

				Long item_id = service_item.getItem_id();
				if (item_id != null)
					item.put("item_id", item_id);

				Integer group_id = service_item.getGroup_id();
                if (group_id != null)
                    item.put("group_id", group_id);

				Integer super_group_id = service_item.getSuper_group_id();
				if (super_group_id != null)
					item.put("super_group_id", super_group_id);

                String group_name = service_item.getGroup_name();
                if (group_name != null)
                    item.put("group_name", group_name);

				String super_group_name = service_item.getSuper_group_name();
				if (super_group_name != null)
					item.put("super_group_name", super_group_name);

				String item_name = service_item.getItem_name();
				if (item_name != null)
					item.put("item_name", item_name);

				String date_added = service_item.getDate_added();
				if (date_added != null)
					item.put("date_added", date_added);

				Boolean active = service_item.getActive();
				if (active != null)
					item.put("active", active);

				Double price = service_item.getPrice();
				if (price != null)
					item.put("price", price);

				Integer quantity = service_item.getQuantity();
				// Only positive quantities are written, e.g. 3 becomes "quantity":3 while 0 or -2
				// is omitted and reads back as 0.
				if (quantity != null && quantity > 0)
					item.put("quantity", quantity);

				String unit_name = service_item.getUnit_name();
				if (unit_name != null)
					item.put("unit_name", unit_name);

				Double price_promo = service_item.getPrice_promo();
				if (price_promo != null)
					item.put("price_promo", price_promo);

				Integer promo_percent = service_item.getPromo_percent();
				if (promo_percent != null)
					item.put("promo_percent", promo_percent);

				Double promo_value = service_item.getPromo_value();
				if (promo_value != null)
					item.put("promo_value", promo_value);

				Boolean at_customer = service_item.getAt_customer();
				if (at_customer != null)
					item.put("at_customer", at_customer);

				serviceItemJson.put(item);
			}
		}
		catch (JSONException e) {
			// The stack trace is printed and whatever was built so far is returned, so the array
			// may hold fewer items than the input list.
			e.printStackTrace();
		}

		return resultJson.toString();
	}

	public static ArrayList<ServiceItem> fromJson(String json) {
		// Stays null if the text cannot be parsed or has no service_item array, so callers must
		// handle a null result.
		ArrayList<ServiceItem> itemObjects = null;

		try {
			JSONObject serviceItem = new JSONObject(json);

			JSONArray serviceItemsItems = serviceItem.getJSONArray("service_item");
			itemObjects = new ArrayList<ServiceItem>();
			for (int i = 0; i < serviceItemsItems.length(); i++) {
				JSONObject s = serviceItemsItems.getJSONObject(i);
				{
					ServiceItem serviceItemObject = new ServiceItem();

					// isNull is true both for a missing key and for an explicit JSON null, so
					// either case leaves the field unset.
					if (!s.isNull("item_id"))
						serviceItemObject.setItem_id(s.getLong("item_id"));

                    if (!s.isNull("group_id"))
                        serviceItemObject.setGroup_id(s.getInt("group_id"));

					if (!s.isNull("super_group_id"))
						serviceItemObject.setSuper_group_id(s.getInt("super_group_id"));

                    if (!s.isNull("group_name"))
                        serviceItemObject.setGroup_name(s.getString("group_name"));

                    if (!s.isNull("super_group_name"))
                        serviceItemObject.setSuper_group_name(s.getString("super_group_name"));

					if (!s.isNull("item_name"))
						serviceItemObject.setItem_name(s.getString("item_name"));

					DateFormat dateFormat;
					// A new formatter is made per item; the pattern comes from BaseObjectSupport.
					dateFormat = new SimpleDateFormat(BaseObjectSupport.dateFormat);
					// Parsing then formatting rewrites the stored text in that pattern; a date
					// that cannot be parsed throws ParseException, which ends the whole loop
					// before this item is added.
					if (!s.isNull("date_added"))
						serviceItemObject.setDate_added(dateFormat.format(dateFormat.parse(s.getString("date_added"))));

					if (!s.isNull("active"))
						serviceItemObject.setActive(s.getBoolean("active"));

					if (!s.isNull("price"))
						serviceItemObject.setPrice(s.getDouble("price"));

					if (!s.isNull("quantity"))
						serviceItemObject.setQuantity(s.getInt("quantity"));

                    // The item is added before its remaining fields are set; the list holds the
                    // same reference, so later setters still take effect, but a failure in those
                    // later reads leaves this item in the list only partly filled.
                    itemObjects.add(serviceItemObject);

					if (!s.isNull("unit_name"))
						serviceItemObject.setUnit_name(s.getString("unit_name"));

					if (!s.isNull("price_promo"))
						serviceItemObject.setPrice_promo(s.getDouble("price_promo"));

					if (!s.isNull("promo_percent"))
						serviceItemObject.setPromo_percent(s.getInt("promo_percent"));

					if (!s.isNull("promo_value"))
						serviceItemObject.setPromo_value(s.getDouble("promo_value"));

					if (!s.isNull("at_customer"))
						serviceItemObject.setAt_customer(s.getBoolean("at_customer"));
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch (ParseException e) {
			// Items read before the bad date stay in the returned list.
			e.printStackTrace();
		}

		return itemObjects;
	}
}
