/*
 * Final step of the order-finishing flow: it copies the comment, the chosen payment type and
 * optional invoice details into the UserOrder held by the host FinishOrderActivity, then rechecks
 * the data entered earlier before it opens the summary screen. The fragment does not own the
 * order: uo is the host's object and is changed in place, so the summary intent carries every
 * edit. Which payment rows appear depends on the order's service location. Pressing next runs
 * getData before validateData, because validation reads the payment type that getData writes.
 */
package pl.com.jaldetra.tservices.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Locale;

import pl.com.jaldetra.base.objects.InvoiceAddress;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.AppProperties;
import pl.com.jaldetra.tservices.FinishOrderActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.SummaryActivity;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.utils.Validator;

public class Finish3Fragment extends NewOrderBaseFragment implements View.OnClickListener {

    public static final String TAG = Finish3Fragment.class.getSimpleName();

    private View v;
    private CheckBox cbCard;
    private CheckBox cbCash;
    private CheckBox cbInvoice;
    private Button btnNext;

    private EditText info;
    private EditText invName;
    private EditText invAddress1;
    private EditText invAddress2;
    private EditText invNip;
    private LinearLayout invoiceLayout;
    private ViewPagerListener vpListener;
    private LinearLayout llCash;
    private LinearLayout llCC;
    private Activity activity;
    private FinishOrderActivity finishOrderActivity;
    /**
     * The host's order; getData writes into it, and it is the same object that is later put on the
     * summary intent.
     */
    private UserOrder uo;
    /**
     * Location of the order; findViews reads its payment flags, so uo must have been non-null when
     * assignActivities last ran.
     */
    private ServiceLocation sl;
    private LinearLayout animatorLayout;
    /**
     * Transition of animatorLayout, kept so onResume can detach it briefly and then put it back.
     */
    private LayoutTransition lt;

    public Finish3Fragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        assignActivities();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        assignActivities();
    }

    /**
     * Called from onAttach, onCreate and onCreateView so the fields follow the current host. The
     * host must be a FinishOrderActivity, because finishOrderActivity is dereferenced without a
     * check.
     */
    public void assignActivities() {
        if (activity instanceof ViewPagerListener) {
            vpListener = (ViewPagerListener) activity;
        }
        if (activity instanceof FinishOrderActivity) {
            finishOrderActivity = (FinishOrderActivity) activity;
        }
        uo = finishOrderActivity.uo;
        if (uo != null) {
            sl = uo.getService_location();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.f_finish3, container, false);
        assignActivities();
        findViews();
        return v;
    }

    public void findViews() {
        info = (EditText) v.findViewById(R.id.edt_info);

        invName = (EditText) v.findViewById(R.id.invoice_name);
        invAddress1 = (EditText) v.findViewById(R.id.invoice_address1);
        invAddress2 = (EditText) v.findViewById(R.id.invoice_address2);
        invNip = (EditText) v.findViewById(R.id.invoice_nip);

        cbCard = (CheckBox) v.findViewById(R.id.cb_cc);
        cbCard.setOnClickListener(this);
        cbCash = (CheckBox) v.findViewById(R.id.cb_cash);
        cbCash.setOnClickListener(this);
        cbInvoice = (CheckBox) v.findViewById(R.id.cb_invoice);
        cbInvoice.setOnClickListener(this);

        btnNext = (Button) v.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        invoiceLayout = (LinearLayout) v.findViewById(R.id.invoice_layout);

        llCC = (LinearLayout) v.findViewById(R.id.ll_cc);
        llCash = (LinearLayout) v.findViewById(R.id.ll_cash);

        // A location that takes no cash hides that row and unchecks the box, so getData cannot
        // choose CASH; the card row below works the same way.
        if (!sl.getCash_payment()) {
            llCash.setVisibility(View.GONE);
            cbCash.setChecked(false);
        }

        if (!sl.getCredit_card_payment()) {
            llCC.setVisibility(View.GONE);
            cbCard.setChecked(false);
        }

        animatorLayout = (LinearLayout) v.findViewById(R.id.animator_layout);
        // Saved before any change so the original transition can be restored in onResume.
        lt = animatorLayout.getLayoutTransition();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The form's visibility is not tied to the checkbox, so it is resynced here, for example
        // when the view is rebuilt while the box is still checked.
        if (cbInvoice.isChecked()) {
            // show the invoice form without animating it
            animatorLayout.setLayoutTransition(null);
            invoiceLayout.setVisibility(View.VISIBLE);
            // Restored only after the visibility change, so later toggles from onClick animate
            // again.
            animatorLayout.setLayoutTransition(lt);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Order matters: getData stores the payment type and invoice first, and
                // validateData then checks the updated order.
                getData();
                validateData();
                break;
            // the payment checkboxes behave like a radio group: exactly one stays checked
            case R.id.cb_cc:
                // onClick runs after the box has toggled itself. Example: with card checked,
                // tapping card leaves both unchecked, so card is rechecked; with cash checked,
                // tapping card leaves both checked, so cash is cleared.
                if (!cbCash.isChecked() && !cbCard.isChecked()) {
                    cbCard.setChecked(true);
                } else if (cbCash.isChecked() && cbCard.isChecked()) {
                    cbCard.setChecked(true);
                    cbCash.setChecked(false);
                }
                break;
            case R.id.cb_cash:
                // Mirror of the card case: tapping cash alone rechecks it, and tapping it while
                // card is checked clears card.
                if (!cbCash.isChecked() && !cbCard.isChecked()) {
                    cbCash.setChecked(true);
                } else if (cbCash.isChecked() && cbCard.isChecked()) {
                    cbCash.setChecked(true);
                    cbCard.setChecked(false);
                }
                break;
            case R.id.cb_invoice:
                // The form is shown or hidden to match the new state; its field contents are kept
                // either way.
                if (cbInvoice.isChecked()) {
                    invoiceLayout.setVisibility(View.VISIBLE);
                } else {
                    invoiceLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Checks the order in a fixed sequence (name, phone, email, pickup address, delivery address,
     * pickup date, delivery date, then payment type) and stops at the first failure. A failed user
     * or address check calls goBack twice, a failed date check once, and each shows its own toast;
     * when every check passes the summary activity starts. Nothing happens if the host is not a
     * ViewPagerListener.
     */
    private void validateData() {
        if (activity instanceof ViewPagerListener) {
            ViewPagerListener vpListener = (ViewPagerListener) activity;
            // Name, phone and email must each be at least 4 characters long; phone and email must
            // also pass the Validator checks.
            if (uo != null && uo.getUser() != null && uo.getUser().getUname() != null
                    && uo.getUser().getUname().length() >= 4) {
                if (uo.getUser().getPhone() != null && uo.getUser().getPhone().length() >= 4
                        && Validator.isValidPhone(uo.getUser().getPhone())) {
                    if (uo.getUser().getEmail() != null && uo.getUser().getEmail().length() >= 4
                            && Validator.isValidEmail(uo.getUser().getEmail())) {
                        // Street needs at least 1 character and city at least 2; both getters are
                        // dereferenced, so they must not return null once the address exists.
                        if (uo.getPickup_address() != null
                                && uo.getPickup_address().getStreet().length() >= 1
                                && uo.getPickup_address().getCity().length() >= 2) {

                            if (uo.getDelivery_address() != null
                                    && uo.getDelivery_address().getStreet().length() >= 1
                                    && uo.getDelivery_address().getCity().length() >= 2) {

                                // Only the first entry of each date list is checked, so each list
                                // needs at least one element.
                                if (uo.getPickup_dates() != null && uo.getPickup_dates().get(0) != null) {
                                    if (uo.getDelivery_dates() != null && uo.getDelivery_dates().get(0) != null) {

                                        // getData sets the payment name only when a box is checked
                                        // and never clears it, so a value stored by an earlier
                                        // press still counts here.
                                        if (uo.getPayment_type_name() == null) {
                                            CustomToast.makeText(activity, R.string.correct_payment_type, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The super group from this activity's own intent is
                                            // passed on only when present.
                                            SuperGroup sg = (SuperGroup) activity.getIntent().getSerializableExtra(
                                                    "sg_key");
                                            Intent intent = new Intent(activity, SummaryActivity.class);
                                            intent.putExtra("uo_key", finishOrderActivity.uo);
                                            if (sg != null) {
                                                intent.putExtra("sg_key", sg);
                                            }
                                            // The enum ordinal serves as the request code; because
                                            // the fragment's own startActivityForResult is used,
                                            // the result comes back to this fragment.
                                            startActivityForResult(intent, AppProperties.Activities.SUMMARY_ACTIVITY.ordinal());
                                        }
                                    } else {
                                        // Date failures step back once; the user and address
                                        // failures below step back twice.
                                        vpListener.goBack();
                                        CustomToast.makeText(activity, R.string.correct_delivery_time, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    vpListener.goBack();
                                    CustomToast.makeText(activity, R.string.correct_pickup_time, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                vpListener.goBack();
                                vpListener.goBack();
                                CustomToast.makeText(activity, R.string.correct_delivery_address,Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            vpListener.goBack();
                            vpListener.goBack();
                            CustomToast.makeText(activity, R.string.correct_pickup_address, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        vpListener.goBack();
                        vpListener.goBack();
                        CustomToast.makeText(activity, R.string.correct_mail,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    vpListener.goBack();
                    vpListener.goBack();
                    CustomToast.makeText(activity, R.string.correct_phone,Toast.LENGTH_SHORT).show();
                }
            } else {
                vpListener.goBack();
                vpListener.goBack();
                CustomToast.makeText(activity, R.string.correct_name,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The comment is always written, so clearing the field clears it on the order. If both boxes
     * were checked, CASH would win because it is written last.
     */
    public void getData() {
        if (info != null) {
            uo.setComment(info.getText().toString());
        }
        if (cbCard != null && cbCard.isChecked()) {
            uo.setPayment_type_name("CREDIT_CARD");
        }
        if (cbCash != null && cbCash.isChecked()) {
            uo.setPayment_type_name("CASH");
        }
        if (cbInvoice != null && cbInvoice.isChecked()) {
            InvoiceAddress ia = new InvoiceAddress();
            ia.setCity(invAddress2.getText().toString());
            ia.setStreet(invAddress1.getText().toString());
            ia.setCountry(Locale.getDefault().getCountry());
            ia.setPhone(finishOrderActivity.uo.getUser().getPhone());
            ia.setPost_city(ia.getCity());
            ia.setPost_code("0");
            ia.setUname(invName.getText().toString());
            ia.setNip(invNip.getText().toString());
            uo.setInvoice_address(ia);
        } else {
            // With the box unchecked, any invoice stored by an earlier call is removed.
            uo.setInvoice_address(null);
        }

    }
}
