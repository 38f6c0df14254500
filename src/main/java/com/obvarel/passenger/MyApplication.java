package com.obvarel.passenger;

import android.app.Application;
import android.content.Context;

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

    /**
     * The install referrer sent with the login: the package that installed the app, "NA" when
     * unknown.
     */
    public static String getReferrer(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "NA";
    }
}
