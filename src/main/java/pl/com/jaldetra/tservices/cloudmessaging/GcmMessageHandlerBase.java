/*
 * Runs each incoming message intent on the IntentService worker thread. It reads the order id,
 * status id and status name extras into public fields, trimming surrounding whitespace. Subclasses
 * read those fields after calling super.
 */
package pl.com.jaldetra.tservices.cloudmessaging;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmMessageHandlerBase extends IntentService {

    public String orderId = "";
    public String statusId = "";
    public String statusName = "";
    
	public static final String ORDER_ID = "order_id";
	public static final String STATUS_ID = "status_id";
	public static final String STATUS_NAME = "status_name";
	
	private Handler handler;

	@Override
	public void onCreate()
	{
		super.onCreate();
		handler = new Handler();
	}
	
	public GcmMessageHandlerBase(){
		// The name passed to super labels the worker thread.
		super("GcmMessageHandler");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging.getInstance(this);
		// A missing extra sets the field to null, so readers must check for null before use.
		orderId = extras.getString(ORDER_ID);
        if(orderId != null) orderId = orderId.trim();
        
		statusId = extras.getString(STATUS_ID);
        if(statusId != null) statusId = statusId.trim();
        
		statusName = extras.getString(STATUS_NAME);
        if(statusName != null) statusName = statusName.trim();
        
	}
}
