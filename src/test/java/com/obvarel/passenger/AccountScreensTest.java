/*
 * Exercises the signed-in passenger's side screens under Robolectric: rides and the bill, payment
 * cards and corporate accounts, promo codes, profile, emergency contacts and favourite places.
 * Before each test the local Backend is started and TestSteps.signIn runs against a plain
 * Activity, which also serves as the context for booking and payment tasks. Tests click real
 * views, wait with waitFor on the fields and counts that background tasks set, then check results,
 * toasts and dialogs. Several end by clearing FakeAndroidKeyStore.KEYS and opening a screen again,
 * which must still set up without the old key.
 */
package com.obvarel.passenger;

import static com.obvarel.passenger.TestSteps.DROP;
import static com.obvarel.passenger.TestSteps.MOBILE;
import static com.obvarel.passenger.TestSteps.PICKUP;
import static com.obvarel.passenger.TestSteps.bookNow;
import static com.obvarel.passenger.TestSteps.run;
import static com.obvarel.passenger.TestSteps.text;
import static com.obvarel.passenger.TestSteps.toast;
import static com.obvarel.passenger.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvarel.passenger.adapters.RideHistoryAdapter;
import com.obvarel.passenger.model.FareDetails;
import com.obvarel.passenger.service.BookingLaterTask;
import com.obvarel.passenger.service.PaymentInitTask;
import com.obvarel.passenger.utill.SecurePrefs;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import keystore.FakeAndroidKeyStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The account and side screens against the backend stand-in, signed in as a registered passenger. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Address the Backend files messages under; the invoice check reads the last message sent to
     * it.
     */
    static final String EMAIL = "nimal@mail.lk";
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Plain activity handed to TestSteps and to the booking and payment tasks as their context.
     */
    Activity ctx;

    @Before
    public void signIn() throws Exception {
        Backend.start();
        ctx = Robolectric.setupActivity(Activity.class);
        TestSteps.signIn(ctx, MOBILE, EMAIL);
    }

    void bookLater() throws Exception {
        // The pickup time is one day (86400000 ms) ahead in this format, so the booking shows as
        // upcoming in the rides lists rather than in history.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
        // run executes the task to completion. onFinished is overridden empty because no screen
        // follows the booking here.
        run(new BookingLaterTask("TUK", PICKUP, PICKUP, tomorrow, 1, ctx, "", "", "NA", "CA", "NA", "NA", DROP, "NA", "Flower Road", "Galle Face", "NA", "3 Km", "LKR 400", "10 Mins", "NA", "NA", "") {
            public void onFinished() { }
        });
    }

    static Dialog dialog() {
        // Latest dialog shown anywhere in the app, so a call right after a click returns the
        // dialog that click opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ridesListTheirTabsOpenTheBillAndMailTheInvoice() throws Exception {
        // Sets up one ride of each kind: a ride the driver cancels with a reason, a ride advanced
        // to its end, and a later booking.
        Backend.driverCancel(bookNow(ctx), "The car broke down");
        String done = bookNow(ctx);
        // After five Backend.advance calls the ride counts as done, and history then holds exactly
        // that ride.
        for (int i = 0; i < 5; i++) Backend.advance(done);
        bookLater();

        YourRidesActivity rides = Robolectric.setupActivity(YourRidesActivity.class);
        RecyclerView history = rides.findViewById(R.id.ride_recycler_history);
        RecyclerView upcoming = rides.findViewById(R.id.ride_recycler_ongoing);
        // Lists fill from background loads, so each check first waits for the row count.
        waitFor(() -> history.getChildCount() == 1);
        View row = history.getChildAt(0);
        assertEquals("Flower Road", text(row, R.id.ride_pickup));
        assertEquals("Majestic City", text(row, R.id.ride_drop));
        assertEquals("TUK", text(row, R.id.tv_cabType));
        assertTrue(text(row, R.id.ride_price).startsWith("LKR "));

        // Tab buttons swap which section is visible. The ongoing tab lists the later booking with
        // its estimated price.
        rides.findViewById(R.id.ride_btn_ongoing).performClick();
        assertEquals(View.VISIBLE, rides.findViewById(R.id.ride_ongoing).getVisibility());
        assertEquals(View.GONE, rides.findViewById(R.id.ride_history).getVisibility());
        waitFor(() -> upcoming.getChildCount() == 1);
        assertEquals("LKR 400", text(upcoming.getChildAt(0), R.id.ride_EstPrice));
        rides.findViewById(R.id.ride_btn_cancelled).performClick();
        RecyclerView cancelled = rides.findViewById(R.id.ride_recycler_cancelled);
        waitFor(() -> cancelled.getChildCount() == 1);
        // One adapter over a mixed list: a holder recycled from a cancelled and an upcoming row shows the
        // hire row as it is, and a cancelled row bound after the hire row opens no bill.
        List<FareDetails> mixed = new ArrayList<>();
        // Reads each adapter's rides list by reflection, in the order cancelled, upcoming,
        // history, so positions 0, 1 and 2 are one ride of each kind.
        for (RecyclerView list : new RecyclerView[]{cancelled, upcoming, history}) mixed.addAll(ReflectionHelpers.<List<FareDetails>>getField(list.getAdapter(), "rides"));
        RideHistoryAdapter adapter = new RideHistoryAdapter(mixed, app, rides);
        RideHistoryAdapter.RideViewHolder holder = adapter.onCreateViewHolder(history, 0);
        // Binds positions 0, 1 and 2 in turn on one holder. The final hire-row bind must undo what
        // the cancelled and upcoming binds set: the cancel button hidden and the date shown.
        for (int i = 0; i < 3; i++) adapter.onBindViewHolder(holder, i);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.lo_cancelButton).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ride_date).getVisibility());
        // Rebinding the cancelled row after the hire row: its click must not keep the hire row's
        // bill opening, so no activity may be started.
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.elements_wrapper).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The real history row opens DetailBillActivity with the booking id in BOOKING_ID.
        row.findViewById(R.id.elements_wrapper).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(done, open.getStringExtra("BOOKING_ID"));
        DetailBillActivity bill = Robolectric.buildActivity(DetailBillActivity.class, open).setup().get();
        // dataLoaded flips once the bill's load completes. The title then carries the booking id
        // with an R prefix.
        waitFor(() -> bill.dataLoaded);
        assertEquals("Trip Id - R" + done, bill.getTitle().toString());
        assertEquals("Flower Road", text(bill.getWindow().getDecorView(), R.id.tv_pickup_location));
        assertEquals("TUK", text(bill.getWindow().getDecorView(), R.id.cabType));
        // getCreatedFromResId names the resource a drawable came from: the tuk icon for this cab
        // type and the cash icon for a cash ride.
        assertEquals(R.mipmap.tuk_fill_2, shadowOf(((ImageView) bill.findViewById(R.id.imageView_carIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_cash, shadowOf(((ImageView) bill.findViewById(R.id.iv_paymentType)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, bill.findViewById(R.id.loading_bg_white).getVisibility());

        // The invoice mail is checked on both sides: the Backend records a message to the
        // passenger starting with the invoice number, and the screen shows its toast.
        bill.findViewById(R.id.lin_mail_btn).performClick();
        waitFor(() -> Backend.lastMessageTo(EMAIL) != null);
        waitFor(() -> "Invoice has been emailed...".equals(toast()));
        assertTrue(Backend.lastMessageTo(EMAIL).startsWith("Invoice R" + done));

        // Restored onto another device: the keystore's key is gone; the list opens all the same, and so does the bill.
        FakeAndroidKeyStore.KEYS.clear();
        // No assertion follows: opening the screen must simply not throw.
        Robolectric.setupActivity(YourRidesActivity.class);
        // Cleared again because opening the rides screen created a new key through
        // SecurePrefs.open, and the bill should face a lost key too.
        FakeAndroidKeyStore.KEYS.clear();
        Robolectric.buildActivity(DetailBillActivity.class, open).setup();
    }

    @Test
    public void paymentsAddACardThroughTheWebPageAndMakeItTheDefault() throws Exception {
        // Granted before setup, so the screen already holds the permission when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YourPaymentsActivity payments = Robolectric.setupActivity(YourPaymentsActivity.class);
        RecyclerView cards = payments.findViewById(R.id.card_recycler_list);
        waitFor(() -> cards.getChildCount() == 1);
        // A passenger without cards has only the CASH row.
        assertEquals("CASH", text(cards.getChildAt(0), R.id.card_detail));

        payments.findViewById(R.id.add_credit_cards).performClick();
        ShadowActivity.IntentForResult addCard = shadowOf(payments).getNextStartedActivityForResult();
        // The payments screen tells the card page, through the from extra, that it was opened from
        // an activity.
        assertEquals("activity", addCard.intent.getStringExtra("from"));
        WebPaymentActivity web = Robolectric.buildActivity(WebPaymentActivity.class, addCard.intent).setup().get();
        WebView page = web.findViewById(R.id.wv_credit_card);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The page URL carries a session parameter. The text after session= is reused to build the
        // return address.
        String session = shadowOf(page).getLastLoadedUrl().split("session=")[1];
        // The bank's check loads in the WebView; the return address is taken by the screen.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://bank.example/3ds?session=" + session));
        // passenger.backend holds the Backend's base URL. The return address carries the session,
        // a test card number and an expiry, as the bank page would send.
        String done = System.getProperty("passenger.backend") + "/card/done?session=" + session + "&pan=4111111111111111&month=12&year=2030";
        // true means the screen handles the return address itself, and the next assertion shows it
        // loads that address.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, done));
        assertEquals(done, shadowOf(page).getLastLoadedUrl());
        // Opens the return URL directly, as the page would, so the Backend stores the card.
        new URL(done).openStream().close();
        // Once the return address has been taken, a touch on the page finishes the screen with
        // result code 50.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(web.isFinishing());
        assertEquals(50, shadowOf(web).getResultCode());

        // Hands that result back to the payments screen, which reloads its list to two rows.
        shadowOf(payments).receiveResult(addCard.intent, 50, shadowOf(web).getResultIntent());
        waitFor(() -> cards.getChildCount() == 2);
        View visa = cards.getChildAt(1);
        // Cards show masked, keeping only the last four digits: a number ending 1111 gives
        // XXXX-XXXX-XXXX-1111.
        assertEquals("XXXX-XXXX-XXXX-1111", text(visa, R.id.card_detail));
        // Ticking a card picks it for payment. The screen finishes with code 23, type CC and the
        // mask, and sets ISBOOKNOWOK to 1.
        visa.findViewById(R.id.checkbox_card).performClick();
        waitFor(payments::isFinishing);
        assertEquals(23, shadowOf(payments).getResultCode());
        assertEquals("CC", shadowOf(payments).getResultIntent().getStringExtra("paymentType"));
        assertEquals("XXXX-XXXX-XXXX-1111", shadowOf(payments).getResultIntent().getStringExtra("cardMask"));
        assertEquals(1, SecurePrefs.getInt(app, "ISBOOKNOWOK", 0));
    }

    /** Adds a card as the card-entry page would. */
    void addCard(String pan) throws Exception {
        String[] page = new String[1];
        run(new PaymentInitTask("", "", ctx) {
            // The init task yields the card page URL. Replacing /card? with /card/done? gives the
            // return address the page would reach, with its session kept.
            public void onSuccess() { page[0] = paymentPageUrl.replace("/card?", "/card/done?"); }
        });
        // Opening that address with a number and expiry makes the Backend store the card, with no
        // screen involved.
        new URL(page[0] + "&pan=" + pan + "&month=12&year=2030").openStream().close();
    }

    @Test
    public void paymentsRemoveACardOnlyWhenConfirmedAndTakeACorporateAccountWithItsRemark() throws Exception {
        addCard("5500000000000004");
        // Gives this passenger a corporate account, which the business tab lists.
        Backend.addCorporate(MOBILE, "CORP7", "Acme Ltd", 1);
        YourPaymentsActivity payments = Robolectric.setupActivity(YourPaymentsActivity.class);
        RecyclerView cards = payments.findViewById(R.id.card_recycler_list);
        waitFor(() -> cards.getChildCount() == 2);

        // The first delete is dismissed: the dialog names the masked card, and Cancel closes it
        // with the card kept. The second delete is confirmed and leaves only CASH.
        cards.getChildAt(1).findViewById(R.id.img_del).performClick();
        assertEquals("Are you sure you want to remove card XXXX-XXXX-XXXX-0004?", text(dialog().getWindow().getDecorView(), R.id.tv_alertBody));
        dialog().findViewById(R.id.btn_alertCancel).performClick();
        assertFalse(dialog().isShowing());
        cards.getChildAt(1).findViewById(R.id.img_del).performClick();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.btn_alertOk).performClick();
        // cardRecycler is static on YourPaymentsActivity, so this reads the list the reload
        // refilled.
        waitFor(() -> YourPaymentsActivity.cardRecycler.getChildCount() == 1);
        assertEquals("CASH", text(YourPaymentsActivity.cardRecycler.getChildAt(0), R.id.card_detail));

        payments.findViewById(R.id.ride_btn_business).performClick();
        RecyclerView business = payments.findViewById(R.id.card_recycler_business);
        assertEquals(View.VISIBLE, payments.findViewById(R.id.card_business).getVisibility());
        waitFor(() -> business.getChildCount() == 2);
        View acme = business.getChildAt(1);
        assertEquals("Acme Ltd", text(acme, R.id.biz_detail));
        // Picking a corporate account asks for a remark. OK with an empty field only toasts and
        // keeps the dialog. A filled field finishes the screen with type CP, the account id and
        // the remark.
        acme.findViewById(R.id.checkbox_card).performClick();
        Dialog remark = dialog();
        assertEquals("Add a Remark", text(remark.getWindow().getDecorView(), R.id.tv_alertHeader));
        remark.findViewById(R.id.btn_alertOk).performClick();
        assertEquals("Add a remark", toast());
        ((TextView) remark.findViewById(R.id.et_valueCustomAlertDialog)).setText("Client visit");
        remark.findViewById(R.id.btn_alertOk).performClick();
        waitFor(payments::isFinishing);
        Intent chosen = shadowOf(payments).getResultIntent();
        assertEquals("CP", chosen.getStringExtra("paymentType"));
        assertEquals("CORP7", chosen.getStringExtra("cooperateID"));
        assertEquals("Client visit", chosen.getStringExtra("remark"));
        assertEquals(1, SecurePrefs.getInt(app, "ISBOOKNOWOK", 0));
    }

    PromoCodeActivity promoScreen(int cabType, String applied) {
        // Extras give the chosen cab type, booking type RN, the promo already applied ("NA" when
        // none) and the pickup point.
        Intent intent = new Intent(app, PromoCodeActivity.class).putExtra("SELECTED_CAB_TYPE_PC", cabType)
                .putExtra("SELECTEDBOOKINGTYPE", "RN").putExtra("promoC", applied).putExtra("picloc", PICKUP);
        return Robolectric.buildActivity(PromoCodeActivity.class, intent).setup().get();
    }

    @Test
    public void promoCodesListApplyAndValidate() throws Exception {
        PromoCodeActivity promos = promoScreen(1, "NA");
        RecyclerView list = promos.findViewById(R.id.promo_recycler_list);
        // Two promos are listed for cab type 1; the second row is the tuk promo.
        waitFor(() -> list.getChildCount() == 2);
        View tuk = list.getChildAt(1);
        assertEquals("TUK50", text(tuk, R.id.tv_promocode));
        assertEquals("LKR 50 off a tuk", text(tuk, R.id.promo_name));
        tuk.findViewById(R.id.bt_promoapply).performClick();
        assertTrue(promos.isFinishing());
        // Applying a promo finishes the screen with result code 21 and the code in the promocode
        // extra.
        assertEquals(21, shadowOf(promos).getResultCode());
        assertEquals("TUK50", shadowOf(promos).getResultIntent().getStringExtra("promocode"));

        // Cab type 6 for typed codes. An empty field toasts at once, and an unknown code toasts
        // once the server answers. The clear icon empties the field, and a valid code finishes the
        // screen.
        PromoCodeActivity typed = promoScreen(6, "NA");
        TextView code = typed.findViewById(R.id.editText_promocode);
        typed.findViewById(R.id.btn_promocodeSubmit).performClick();
        assertEquals("Please enter code...", toast());
        code.setText("NOSUCH");
        typed.findViewById(R.id.btn_promocodeSubmit).performClick();
        waitFor(() -> "Invalid PromoCode...".equals(toast()));
        typed.findViewById(R.id.iv_clearPromocode).performClick();
        assertEquals("", code.getText().toString());
        code.setText("WELCOME10");
        typed.findViewById(R.id.btn_promocodeSubmit).performClick();
        waitFor(typed::isFinishing);
        assertEquals("WELCOME10", shadowOf(typed).getResultIntent().getStringExtra("promocode"));

        // The finished screen's list still binds. The tuk promo applied with cab type 6 toasts the
        // invalid-for-this-cab message.
        RecyclerView carList = typed.findViewById(R.id.promo_recycler_list);
        waitFor(() -> carList.getChildCount() == 2);
        carList.getChildAt(1).findViewById(R.id.bt_promoapply).performClick();
        assertEquals(typed.getString(R.string.invalid_promo_selectedcab), toast());

        // The applied promo's row, reused for another promo as the list scrolls, shows it as not applied.
        RecyclerView applied = promoScreen(1, "TUK50").findViewById(R.id.promo_recycler_list);
        // Opened with the tuk promo already applied, so its row shows Applied.
        waitFor(() -> applied.getChildCount() == 2);
        RecyclerView.ViewHolder row = applied.getChildViewHolder(applied.getChildAt(1));
        assertEquals("Applied", text(row.itemView, R.id.bt_promoapply));
        // Binding the applied row's holder at position 0 acts as reuse: the label returns to Apply
        // and the background is removed.
        applied.getAdapter().bindViewHolder(row, 0);
        assertEquals("Apply", text(row.itemView, R.id.bt_promoapply));
        assertNull(row.itemView.getBackground());
        // The keystore's key lost: the screen still opens.
        FakeAndroidKeyStore.KEYS.clear();
        // No assertion: opening without the key must not throw.
        promoScreen(1, "NA");
    }

    @Test
    public void profileEditsTheNameShownInTheDrawerAndTheEmail() throws Exception {
        // Name and email are stored before MainActivity is set up, so the drawer shows them.
        SecurePrefs.putString(app, "CLIENTNAME", "Nimal Perera");
        SecurePrefs.putString(app, "CLIENTEMAIL", EMAIL);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // nameView and emailView are static on MainActivity. Each click starts
        // ProfileEditActivity, which is built here from that intent.
        MainActivity.nameView.performClick();
        ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lo_editName).getVisibility());
        TextView first = profile.findViewById(R.id.et_firstName), last = profile.findViewById(R.id.et_lastName);
        // The first-name field gets the stored name's first word.
        assertEquals("Nimal", first.getText().toString());
        first.setText("");
        last.setText("");
        // With both fields empty, saving sets an error on the first field and the screen stays
        // open.
        profile.findViewById(R.id.btn_saveName).performClick();
        assertEquals("Enter Name", first.getError().toString());
        first.setText("Nimal Ranjith");
        last.setText("Perera");
        profile.findViewById(R.id.btn_saveName).performClick();
        waitFor(profile::isFinishing);
        // The saved name is first and last joined by a space. It shows in the drawer and is stored
        // as CLIENTNAME.
        assertEquals("Nimal Ranjith Perera", MainActivity.nameView.getText().toString());
        assertEquals("Nimal Ranjith Perera", SecurePrefs.getString(app, "CLIENTNAME", ""));

        MainActivity.emailView.performClick();
        ProfileEditActivity email = Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView field = email.findViewById(R.id.et_email);
        assertEquals(EMAIL, field.getText().toString());
        field.setText("nimal@");
        email.findViewById(R.id.btn_saveEmail).performClick();
        // An address with nothing after @ is rejected with an error on the field.
        assertEquals("Enter Valid Email Address", field.getError().toString());
        field.setText("ranjith@mail.travel");
        email.findViewById(R.id.btn_saveEmail).performClick();
        waitFor(email::isFinishing);
        // A valid address is stored as CLIENTEMAIL and shown in the drawer.
        assertEquals("ranjith@mail.travel", SecurePrefs.getString(app, "CLIENTEMAIL", ""));
        assertEquals("ranjith@mail.travel", MainActivity.emailView.getText().toString());
    }

    @Test
    public void emergencyContactsAddSaveEditAndDeleteForBoth() throws Exception {
        EmergencyActivity screen = Robolectric.setupActivity(EmergencyActivity.class);
        // Waits out the first load of saved contacts, shown by the progress dialog.
        waitFor(() -> !screen.progressHelper.dialog.isShowing());
        // Same steps for both slots, with the view ids chosen by slot number.
        for (int slot = 1; slot <= 2; slot++) {
            int add = slot == 1 ? R.id.iv_addContact1 : R.id.iv_addContact2, save = slot == 1 ? R.id.iv_saveContact1 : R.id.iv_saveContact2;
            TextView name = screen.findViewById(slot == 1 ? R.id.et_ecName1 : R.id.et_ecName2);
            TextView phone = screen.findViewById(slot == 1 ? R.id.et_ecPhone1 : R.id.et_ecPhone2);
            screen.findViewById(add).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(slot == 1 ? R.id.lo_contactBody1 : R.id.lo_contactBody2).getVisibility());
            // Saving with empty fields sets the name error first.
            screen.findViewById(save).performClick();
            assertEquals("Please enter a name...", name.getError().toString());
            name.setText("Contact " + slot);
            // The phone ends in the slot number, so the two contacts differ.
            phone.setText("071111111" + slot);
            screen.findViewById(save).performClick();
            // A saved contact's fields are disabled and its edit icon shows; edit enables them
            // again.
            waitFor(() -> !name.isEnabled());
            assertEquals(View.VISIBLE, screen.findViewById(slot == 1 ? R.id.iv_editContact1 : R.id.iv_editContact2).getVisibility());
            screen.findViewById(slot == 1 ? R.id.iv_editContact1 : R.id.iv_editContact2).performClick();
            assertTrue(name.isEnabled());
        }
        EmergencyActivity again = Robolectric.setupActivity(EmergencyActivity.class);
        // A fresh screen reloads both contacts from the Backend, with their fields disabled.
        waitFor(() -> "Contact 2".equals(again.nameInput2.getText().toString()));
        assertEquals("0711111111", again.phoneInput1.getText().toString());
        assertFalse(again.nameInput1.isEnabled());

        // Deleting slot 1 empties its fields. Deleting slot 2 then brings back its add layout, and
        // a further delete with nothing saved only toasts.
        again.findViewById(R.id.iv_deleteContact1).performClick();
        dialog().findViewById(R.id.btn_alertOk).performClick();
        waitFor(() -> again.nameInput1.getText().length() == 0);
        again.findViewById(R.id.iv_deleteContact2).performClick();
        assertEquals("Delete Contact 2", text(dialog().getWindow().getDecorView(), R.id.tv_alertHeader));
        dialog().findViewById(R.id.btn_alertOk).performClick();
        waitFor(() -> again.contactAddLayout2.getVisibility() == View.VISIBLE);
        again.findViewById(R.id.iv_deleteContact2).performClick();
        assertEquals("No contacts to delete...", toast());

        // A delete the server can't be reached for: the loading dialog goes and the error shows.
        again.nameInput1.setText("Contact 1");
        again.phoneInput1.setText("0711111111");
        // With the Backend stopped, the delete fails: the progress dialog must close and the
        // no-network message show.
        Backend.stop();
        again.findViewById(R.id.iv_deleteContact1).performClick();
        dialog().findViewById(R.id.btn_alertOk).performClick();
        waitFor(() -> !again.progressHelper.dialog.isShowing());
        // The error text comes from the no_network_msg resource.
        assertEquals(again.getString(R.string.no_network_msg), toast());
        // The keystore's key lost: the screen still opens.
        FakeAndroidKeyStore.KEYS.clear();
        Robolectric.setupActivity(EmergencyActivity.class);
    }

    /** Runs the address lookup the screen started, with the geocoder answering this street. */
    static void geocode(Activity screen, String street) throws Exception {
        // Started services without a component are skipped until the address lookup intent comes
        // up.
        Intent lookup = shadowOf(screen).getNextStartedService();
        while (lookup.getComponent() == null) lookup = shadowOf(screen).getNextStartedService();
        assertEquals(FetchAddressIntentService.class.getName(), lookup.getComponent().getClassName());
        // The service is built directly, and its geocoder answers with the given street plus a
        // second line.
        FetchAddressIntentService service = Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().get();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, street);
        address.setAddressLine(1, "Colombo");
        shadowOf(service.geocoder).setFromLocation(Collections.singletonList(address));
        // onHandleIntent runs the lookup on the test thread; idling the main looper then delivers
        // the result to the screen.
        service.onHandleIntent(lookup);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drag(View view, float dx, float dy) {
        // Down at (100, 100), a move by (dx, dy), then up, 10 ms apart. A drag of (40, 60) ends at
        // (140, 160).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void favouritePlaceIsPickedOnTheMapSavedAndListedInThePlaceSearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent search = new Intent(app, PickLocationActivity2.class).putExtra("from", "drop").putExtra("pick_location", "Flower Road")
                .putExtra("pick_lat", PICKUP.latitude).putExtra("pick_lon", PICKUP.longitude);
        ActivityController<PickLocationActivity2> places = Robolectric.buildActivity(PickLocationActivity2.class, search).setup();
        PickLocationActivity2 picker = places.get();
        assertEquals("Flower Road", text(picker.findViewById(android.R.id.content), R.id.et_pickLocation));
        picker.findViewById(R.id.tv_addFavourite).performClick();

        AddFavouriteActivity favourite = Robolectric.buildActivity(AddFavouriteActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        geocode(favourite, "12 Flower Road");
        // The two address lines are joined with a comma and a space.
        assertEquals("12 Flower Road, Colombo", text(favourite.findViewById(android.R.id.content), R.id.tv_address));
        drag(favourite.findViewById(R.id.mapViewFavourite), 40, 60);
        // Dragging the map starts a new lookup and shows Fetching... until it answers.
        assertEquals("Fetching...", text(favourite.findViewById(android.R.id.content), R.id.tv_address));
        geocode(favourite, "3 Ward Place");
        favourite.findViewById(R.id.rbWork).performClick();
        // Saving with the work type finishes the screen with a success toast.
        favourite.findViewById(R.id.btn_addFavourite).performClick();
        waitFor(favourite::isFinishing);
        assertEquals("Successfully added to favourite...", toast());

        // Pausing and resuming the picker lets its search see the new favourite.
        places.pause().resume();
        ((TextView) picker.findViewById(R.id.et_searchLocation)).setText("ward");
        // placesList and placeAdapter are static on PickLocationActivity2. The wait is for the
        // filtered list to show exactly one match.
        waitFor(() -> PickLocationActivity2.placesList.getVisibility() == View.VISIBLE && PickLocationActivity2.placesList.getAdapter().getCount() == 1);
        View row = PickLocationActivity2.placeAdapter.getView(0, null, PickLocationActivity2.placesList);
        assertEquals("WORK", text(row, R.id.tv_placeTitle));
        assertEquals("3 Ward Place, Colombo", text(row, R.id.tv_placeName));
        // Favourite rows carry a delete icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_deleteFavourite).getVisibility());
        row.findViewById(R.id.lo_placeWrapper).performClick();
        assertTrue(picker.isFinishing());
        // Choosing a place finishes with code 29. The result carries the drop address and the
        // pickup given in the extras.
        assertEquals(29, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("3 Ward Place, Colombo", chosen.getStringExtra("address"));
        assertEquals("Flower Road", chosen.getStringExtra("address_pick"));
        assertEquals(PICKUP.latitude, chosen.getDoubleExtra("latitude_pick", 0), 1e-9);
    }

    @Test
    public void favouriteRulesPlaceHintsAndDeletingAFavourite() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A last location outside the country triggers the rule that a favourite must lie inside
        // it.
        SecurePrefs.putString(app, "LASTLOCATIONLAT", "51.5");
        SecurePrefs.putString(app, "LASTLOCATIONLON", "-0.12");
        AddFavouriteActivity favourite = Robolectric.setupActivity(AddFavouriteActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Saving before any address has come back only toasts.
        favourite.findViewById(R.id.btn_addFavourite).performClick();
        assertEquals("Please wait...", toast());
        geocode(favourite, "Baker Street");
        favourite.findViewById(R.id.btn_addFavourite).performClick();
        assertEquals("Please select a location inside the country...", toast());

        SecurePrefs.putString(app, "LASTLOCATIONLAT", "6.9");
        SecurePrefs.putString(app, "LASTLOCATIONLON", "79.86");
        // My-location recentres on the newly stored last location, which is inside the country,
        // and starts a new lookup.
        favourite.findViewById(R.id.iv_myLocationFavourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        geocode(favourite, "5 Park Street");
        // The Other type shows a title field, and saving without a title sets its error.
        favourite.findViewById(R.id.rbOther).performClick();
        TextView title = favourite.findViewById(R.id.et_otherTitle);
        assertEquals(View.VISIBLE, title.getVisibility());
        favourite.findViewById(R.id.btn_addFavourite).performClick();
        assertEquals("Please give a title...", title.getError().toString());
        title.setText("Gym");
        favourite.findViewById(R.id.btn_addFavourite).performClick();
        waitFor(favourite::isFinishing);

        Intent search = new Intent(app, PickLocationActivity2.class).putExtra("from", "drop").putExtra("pick_location", "Flower Road");
        PickLocationActivity2 picker = Robolectric.buildActivity(PickLocationActivity2.class, search).setup().get();
        TextView query = picker.findViewById(R.id.et_searchLocation);
        query.setText("gym");
        waitFor(() -> PickLocationActivity2.placesList.getVisibility() == View.VISIBLE && PickLocationActivity2.placesList.getAdapter().getCount() == 1);
        View gym = PickLocationActivity2.placeAdapter.getView(0, null, PickLocationActivity2.placesList);
        // Favourites are marked with the heart icon in the search list.
        assertEquals(R.mipmap.ic_heart_favourite, shadowOf(((ImageView) gym.findViewById(R.id.iv_markPlace)).getDrawable()).getCreatedFromResId());
        gym.findViewById(R.id.iv_deleteFavourite).performClick();
        assertEquals("Are you sure to delete?", text(dialog().getWindow().getDecorView(), R.id.tv_alertBody));
        // Confirming the delete toasts, and the search for the same text then finds nothing.
        dialog().findViewById(R.id.btn_alertOk).performClick();
        waitFor(() -> "Favourite deleted successfully".equals(toast()));
        waitFor(() -> PickLocationActivity2.placesList.getVisibility() == View.VISIBLE && PickLocationActivity2.placesList.getAdapter().getCount() == 0);

        query.setText("galle face");
        waitFor(() -> PickLocationActivity2.placesList.getVisibility() == View.VISIBLE && PickLocationActivity2.placesList.getAdapter().getCount() == 1);
        // A non-favourite search result finishes the screen with its full address and code 29.
        PickLocationActivity2.placeAdapter.getView(0, null, PickLocationActivity2.placesList).findViewById(R.id.lo_placeWrapper).performClick();
        waitFor(picker::isFinishing);
        assertEquals("Galle Face Green, Galle Road, Colombo 03", shadowOf(picker).getResultIntent().getStringExtra("address"));
        assertEquals(29, shadowOf(picker).getResultCode());

        // The list's reload after a deletion fails: the list comes back with the error.
        PlaceAdapter.FavouriteDeleteTask delete = PickLocationActivity2.placeAdapter.new FavouriteDeleteTask("", "Gym", picker);
        // Runs the adapter's delete task directly and waits up to 10 s. The Backend then stops, so
        // the list reload that follows fails: the no-network toast shows, loading hides and the
        // list stays visible.
        delete.execute();
        delete.get(10, TimeUnit.SECONDS);
        Backend.stop();
        waitFor(() -> "No Network Found...".equals(toast()));
        assertEquals(View.GONE, PickLocationActivity2.loadingView.getVisibility());
        assertEquals(View.VISIBLE, PickLocationActivity2.placesList.getVisibility());
        // A deletion that gets no reply: the progress goes, with the error.
        PickLocationActivity2.placeAdapter.getView(0, null, PickLocationActivity2.placesList).findViewById(R.id.iv_deleteFavourite).performClick();
        // With the Backend stopped, this delete gets no reply: it toasts Please try again and the
        // progress dialog closes.
        dialog().findViewById(R.id.btn_alertOk).performClick();
        waitFor(() -> "Please try again...".equals(toast()));
        assertFalse(PickLocationActivity2.placeAdapter.progress.dialog.isShowing());
        // The keystore's key lost: the screen still opens.
        FakeAndroidKeyStore.KEYS.clear();
        Robolectric.setupActivity(AddFavouriteActivity.class);
    }

    @Test
    public void upcomingRideCancelsOnConfirmationAndAFailedBillOffersARetry() throws Exception {
        // One upcoming ride and no finished ones, so history stays empty.
        bookLater();
        YourRidesActivity rides = Robolectric.setupActivity(YourRidesActivity.class);
        RecyclerView upcoming = rides.findViewById(R.id.ride_recycler_ongoing);
        rides.findViewById(R.id.ride_btn_ongoing).performClick();
        waitFor(() -> upcoming.getChildCount() == 1);
        assertEquals(0, ((RecyclerView) rides.findViewById(R.id.ride_recycler_history)).getAdapter().getItemCount());
        // Cancel asks for confirmation; OK removes the row and toasts.
        upcoming.getChildAt(0).findViewById(R.id.ride_btn_cancel).performClick();
        assertEquals("Are you sure to cancel?", text(dialog().getWindow().getDecorView(), R.id.tv_alertBody));
        dialog().findViewById(R.id.btn_alertOk).performClick();
        waitFor(() -> upcoming.getAdapter().getItemCount() == 0);
        assertEquals("Trip successfully canceled...", toast());

        Backend.stop();
        // With the Backend stopped, the bill's load fails. loadFailed is set, and a retry snackbar
        // shows over the white loading background.
        Intent intent = new Intent(app, DetailBillActivity.class).putExtra("BOOKING_ID", "1").putExtra("REFNO", "R1").putExtra("CABTYPE", 1);
        DetailBillActivity bill = Robolectric.buildActivity(DetailBillActivity.class, intent).setup().get();
        waitFor(() -> bill.loadFailed);
        View snackbar = bill.retrySnackbar.getView();
        assertEquals("Please try again...", text(snackbar, R.id.snackbar_text));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.loading_bg_white).getVisibility());
        // Retry clears loadFailed and loads again, which fails again while the Backend stays down.
        snackbar.findViewById(R.id.snackbar_action).performClick();
        assertFalse(bill.loadFailed);
        waitFor(() -> bill.loadFailed);
    }
}
