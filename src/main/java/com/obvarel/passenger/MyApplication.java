package com.obvarel.passenger;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

/**
 * The application: starts the SDKs that the screens read globally (FacebookSdk's application
 * context, the default FirebaseApp).
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(this);
        FirebaseApp.initializeApp(this);
    }
}
