/*
 * Feeds hand-built RemoteMessages and a new token to a MyFirebaseMessagingService created by
 * Robolectric and checks what follows: the notification posted under
 * NotificationUtils.NOTIFICATION_ID, the popup fields saved to SecurePrefs, and the token saved
 * locally and reaching Backend. posted() reads that notification from the shadow
 * NotificationManager, and shown() checks that it opens StateCheckerActivity before returning its
 * title and text. serverToken reads Backend's private static users map by reflection to see which
 * token the server side holds.
 */
package com.obvarel.passenger.services;

import static com.obvarel.passenger.TestSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.obvarel.passenger.StateCheckerActivity;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.utill.NotificationUtils;
import com.obvarel.passenger.utill.SecurePrefs;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages as FCM hands them to the service Android created. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    Application app;
    MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    Notification posted() {
        // Returns null if nothing was posted under that id, and shown() then fails with a
        // NullPointerException.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationUtils.NOTIFICATION_ID);
    }

    String shown(Notification n) {
        // Every call to shown() also checks that the notification's tap intent targets
        // StateCheckerActivity.
        assertEquals(StateCheckerActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // For example, title "Driver arrived" and text "Your cab is outside" give "Driver arrived
        // / Your cab is outside".
        return n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void dataMessageStoresItsPopupAndPostsItsNotification() {
        // Set to true first so that the false read at the end proves the message reset it; the
        // read's default of true would otherwise hide a missing key.
        SecurePrefs.putBoolean(app, AppConfig.pushShownKey, true);
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("title", "Rides at 10% off").addData("message", "Book before Friday")
                .addData("popup_title", "Offer").addData("popup_Message", "10% off every ride").addData("popup_image", "http://img/offer.png")
                .addData("is_show_popup", "Y").addData("popup_type", "A").addData("popup_id", "7").build());

        assertEquals("Rides at 10% off / Book before Friday", shown(posted()));
        // The six popup values must come back in the order title, message, image, show flag, type
        // and id; the message is sent under popup_Message with a capital M.
        assertEquals("Offer|10% off every ride|http://img/offer.png|Y|A|7", SecurePrefs.getString(app, AppConfig.pushTitleKey, "")
                + "|" + SecurePrefs.getString(app, AppConfig.pushMessageKey, "") + "|" + SecurePrefs.getString(app, AppConfig.pushImageUrlKey, "")
                + "|" + SecurePrefs.getString(app, AppConfig.pushNeedToShowKey, "") + "|" + SecurePrefs.getString(app, AppConfig.pushTypeKey, "")
                + "|" + SecurePrefs.getString(app, AppConfig.pushMsgIdKey, ""));
        // The new popup counts as not yet shown.
        assertFalse(SecurePrefs.getBoolean(app, AppConfig.pushShownKey, true));
    }

    /** FCM puts a notification payload under its gcm.n. keys; data keys beside it win. */
    @Test
    public void notificationMessagePostsTitleAndTextUnlessDataCameWithIt() {
        RemoteMessage.Builder notification = new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Driver arrived").addData("gcm.n.body", "Your cab is outside");
        service.onMessageReceived(notification.build());
        assertEquals("Driver arrived / Your cab is outside", shown(posted()));
        // The null default shows that the notification-only message stored no popup title.
        assertNull(SecurePrefs.getString(app, AppConfig.pushTitleKey, null));

        // The same builder keeps the gcm.n. keys and gains data title and message, so one message
        // carries both, and the data text must be the one shown.
        service.onMessageReceived(notification.addData("title", "Weekend offer").addData("message", "20% off").build());
        assertEquals("Weekend offer / 20% off", shown(posted()));
    }

    @Test
    public void newTokenIsStoredAndSentForTheSignedInPassenger() throws Exception {
        Backend.start();
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(ctx, "0771234567", "");

        service.onNewToken("token-2");

        // Checked right after onNewToken, before any idling, so the local save has to happen
        // during the call itself.
        assertEquals("token-2", SecurePrefs.getString(app, AppConfig.fcmInstanceIdKey, ""));
        // Sending to the server completes later, so the loop idles the main looper and sleeps 10
        // ms per round, for up to 10 seconds, until Backend holds the token; the assert after it
        // reports the value found if the deadline passed.
        long deadline = System.currentTimeMillis() + 10000;
        while (!"token-2".equals(serverToken("0771234567")) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("token-2", serverToken("0771234567"));
    }

    /** The token the backend stand-in keeps for the passenger. */
    static String serverToken(String mobile) throws Exception {
        // users is static, so it is read with get(null), and it is keyed by mobile number; a
        // number with no user gives null, and getClass then throws a NullPointerException.
        Field users = Backend.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(null)).get(mobile);
        Field fcm = user.getClass().getDeclaredField("fcm");
        fcm.setAccessible(true);
        return (String) fcm.get(user);
    }
}
