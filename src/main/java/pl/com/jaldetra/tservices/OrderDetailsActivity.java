package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.fragment.OrderDetailsFragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnUserOrderDetailsReceivedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TryAgain;

/**
 * Aktywność realizująca logikę działania widoku zawierającego szczegółowe informacji o zamówieniu
 */
public class OrderDetailsActivity extends ToolbarActivity implements OnUserOrderDetailsReceivedListener {
	/**
	 * Klucz identyfikatora zamówienia przekazywanego w obiekcie klasy Intent
	 */
	public static final String ORDER_ID_KEY = "order_id_key";
	/**
	 * Widok paska przycisków
	 */
	private TBar tbar;
	/**
	 * Identyfikator wyświetlanego zamówienia
	 */
	private Long orderId = null;
	/**
	 * Widok umożliwiający ponowienie próby pobrania danych
	 */
	private TryAgain tryAgain;
	/**
	 * Fragment wyświetlający szczegółowe informacje o zamówieniu
	 */
	private OrderDetailsFragment fragment;

	/**
	 * Metoda uruchamiana po stworzeniu obiektu aktywności, inicjalizuje widoki ekranu
	 * @param savedInstanceState Instancja zapisanego obiektu aktywnośc, jeśli istnieje
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order id is read once from the extras. A missing key or a value of 0 or less leaves
		// orderId null, and then no request is ever sent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_order_details);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			long id = extras.getLong(ORDER_ID_KEY);
			if (id > 0) {
				orderId = id;
			}
		}
		tbar = (TBar) findViewById(R.id.tbar);
		tbar.getBtnLeft()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// Found by tag, so the layout must declare the fragment under this tag; if it is null,
		// details are not shown.
		fragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentByTag
				("order_details_fragment");
		tryAgain = (TryAgain) findViewById(R.id.try_again);
		tryAgain.getBtn()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tryAgain.showProgress();
						workBackground();
					}
				});
	}

	/**
	 * Pobiera szczegóły zamówienia z serwera, jeśli dostępne jest połączenie z internetem
	 */
	public void workBackground() {
		// A request needs a logged in user (GUID not 0 and token not "0") and an order id. If any
		// is missing nothing is sent and the retry button is shown.
		if (Engine.isOnline()) {
			if (Engine.getGUID() != 0 && !"0".equals(Engine.getToken())) {
				if (orderId != null) {
					Engine.get_tServicesClient()
							.getUserOderDetails(Engine.getGUID(), Engine.getToken(), orderId, OrderDetailsActivity
									.this);
				} else {
					tryAgain.showBtn();
				}
			} else {
				tryAgain.showBtn();
			}
		} else {
			EngineHelper.notifyInternetConnectionNotAvailable(this);
			tryAgain.showBtn();
		}
	}

	/**
	 * Uruchamiana gdy aktywność wychodzi z trybu out of scope, pobiera dane zamówienia
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Details are downloaded again on every resume.
		workBackground();
	}

	/**
	 * Metoda uruchamiana po naciśnięciu przycisku wstecz
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Metoda nasłuchująca pomyślnego wywołania funkcji pobrania szczegółów zamówienia na serwerze
	 * @param userOrder Obiekt klasy UserOrder przechowujący informacje o zamówieniu
	 */
	@Override
	public void onUserOrderDetailsReceivedSuccess(final UserOrder userOrder) {
		// View updates go through the handler. A null order is handled as a failure and shows the
		// retry button.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (userOrder != null) {
					if (fragment != null) {
						fragment.onUserOrderDetailsReceivedSuccess(userOrder);
					}
					tryAgain.setVisibility(View.GONE);
				} else {
					tryAgain.showBtn();
				}
			}
		});
	}

	/**
	 * Metoda nasłuchująca niepomyślnego wywołania funkcji pobrania szczegółów zamówienia na serwerze
	 * @param connResult Obiekt ConnResult reprezentujący wynik wywołania żadania na serwerze
	 */
	@Override
	public void onUserOrderDetailsReceivedFailed(ConnResult connResult) {
		if (handler != null) {
			// The error text is the load error prefix plus the message for this connection result.
			final String errorMessage = getResources().getString(R.string.error_loading_order) +
					ErrorMessageFactory.createErrorMessage(OrderDetailsActivity.this, connResult);
			handler.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.makeText(OrderDetailsActivity.this, errorMessage, Toast.LENGTH_SHORT)
							.show();
					tryAgain.showBtn();
				}
			});
		}
	}
}
