/*
 * Handles Firebase Cloud Messaging events: new registration tokens and incoming messages. On a new
 * token it subscribes to two topics, saves the token in SecurePrefs and, when a passenger mobile
 * is stored, posts the token through a task whose callbacks do nothing. A message with a data
 * payload has its popup fields saved to SecurePrefs, and a notification is built from its other
 * fields. A message with only a notification block is shown as a plain notification. Both paths
 * hand NotificationUtils an intent for StateCheckerActivity.
 */
package com.obvarel.passenger.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvarel.passenger.StateCheckerActivity;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.notification.NotificationPayload;
import com.obvarel.passenger.service.UpdateFcmTokenTask;
import com.obvarel.passenger.utill.NotificationUtils;
import com.obvarel.passenger.utill.SecurePrefs;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Fires the token upload and ignores its result: every callback is empty, so no-network,
     * success and failure look the same here. As an inner class, each instance holds a reference
     * to this service.
     */
    public class NoOpTokenSyncTask extends UpdateFcmTokenTask {
        public NoOpTokenSyncTask(String mobile, String newToken, Context context) {
            super(mobile, newToken, context);
        }

        @Override
        public void onNoNetwork() { }

        @Override
        public void onSuccess() { }

        @Override
        public void onFailure() { }
    }

    private void showNotificationFromPayload(RemoteMessage.Notification notification) {
        String body = notification.getBody();
        String title = notification.getTitle();

        NotificationPayload pushPayload = new NotificationPayload();
        pushPayload.setTitle(title);
        pushPayload.setMessage(body);

        Intent pushIntent = new Intent(getApplicationContext(), StateCheckerActivity.class);
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.prepare(pushPayload, pushIntent);
        notificationUtils.show();
    }

    private void showPopupNotification(Map<String, String> data) {
        // Map.get returns null for any absent key, and those nulls are passed on to SecurePrefs
        // and the payload as they are.
        String customTitle = data.get("title");
        String customBody = data.get("message");
        String pushImage = data.get("image");
        String pushAction = data.get("action");
        String actionDestination = data.get("action_destination");
        String popupTitle = data.get("popup_title");
        String popupBody = data.get("popup_Message");
        String popupImage = data.get("popup_image");
        String isShowPopup = data.get("is_show_popup");
        String popupType = data.get("popup_type");
        String popupId = data.get("popup_id");

        // Stores the popup details for later display. The shown flag is reset to false so the new
        // popup counts as not yet shown, even when popup_id matches an earlier one.
        SecurePrefs.putString(this.getApplicationContext(), AppConfig.pushMsgIdKey, popupId);
        SecurePrefs.putBoolean(this.getApplicationContext(), AppConfig.pushShownKey, false);

        SecurePrefs.putString(this.getApplicationContext(), AppConfig.pushNeedToShowKey, isShowPopup);
        SecurePrefs.putString(this.getApplicationContext(), AppConfig.pushTitleKey, popupTitle);
        SecurePrefs.putString(this.getApplicationContext(), AppConfig.pushMessageKey, popupBody);
        SecurePrefs.putString(this.getApplicationContext(), AppConfig.pushImageUrlKey, popupImage);
        SecurePrefs.putString(this.getApplicationContext(), AppConfig.pushTypeKey, popupType);

        // The notification uses the title, message, image and action keys, separate from the
        // popup_* values stored above.
        NotificationPayload pushPayload = new NotificationPayload();
        pushPayload.setTitle(customTitle);
        pushPayload.setMessage(customBody);
        pushPayload.setImageUrl(pushImage);
        pushPayload.setAction(pushAction);
        pushPayload.setActionDestination(actionDestination);

        Intent pushIntent = new Intent(getApplicationContext(), StateCheckerActivity.class);
        NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
        notificationUtils.prepare(pushPayload, pushIntent);
        notificationUtils.show();
    }

    private void syncTokenToServer(String token) {
        // Both start null. A failure below is logged and leaves its value null, and only
        // sharedPreferences is checked afterwards.
        String masterKeyAlias = null;
        SharedPreferences sharedPreferences = null;

        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            System.out.println("ObvaRel Passenger masterKeyAlias homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("ObvaRel Passenger masterKeyAlias homefragment " + e);
            e.printStackTrace();
        }


        try {
            sharedPreferences = EncryptedSharedPreferences.create(AppConfig.userDataKey,
                    masterKeyAlias,
                    this.getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            System.out.println("ObvaRel Passenger EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("ObvaRel Passenger EncryptedSharedPreferences homefragment " + e);
            e.printStackTrace();
        }
        // Falls back to SecurePrefs when the encrypted store could not be opened, so the mobile
        // lookup always has a preferences object.
        if (sharedPreferences == null) sharedPreferences = SecurePrefs.open(getApplicationContext());

        String passengerMobile = sharedPreferences.getString(AppConfig.clientMobileKey, "");

        // An empty or absent mobile means no upload happens; onNewToken has still saved the token
        // locally.
        if (!passengerMobile.equals("")) {
            new NoOpTokenSyncTask(passengerMobile, token, this).execute();
        }
    }

    @Override
    public void onNewToken(String token) {
        // Subscribe to topics
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        FirebaseMessaging.getInstance().subscribeToTopic("android");

        // Saved before the sync, so the token is kept even when no passenger mobile exists yet.
        SecurePrefs.putString(this.getApplicationContext(), AppConfig.fcmInstanceIdKey, token);
        syncTokenToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        System.out.println("ObvaRel Passenger MyFirebaseMessagingService From: " + remoteMessage.getFrom());

        // A data payload takes precedence: when both are present, only the data path runs and the
        // notification block is ignored.
        if(remoteMessage.getData().size() > 0) {
            System.out.println("ObvaRel Passenger MyFirebaseMessagingService Message data payload: " + remoteMessage.getData());
            final Map<String, String> data = remoteMessage.getData();
            showPopupNotification(data);
        } else if (remoteMessage.getNotification() != null) {
            System.out.println("ObvaRel Passenger MyFirebaseMessagingService Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotificationFromPayload(remoteMessage.getNotification());
        }
    }
}
