package com.obvarel.passenger;

import com.facebook.FacebookSdk;

import org.robolectric.util.ReflectionHelpers;

import keystore.FakeAndroidKeyStore;

/**
 * Robolectric runs the app under this application (its Test-prefixed name): each test starts like a
 * new process, with the keystore stand-in in place and FacebookSdk holding this application rather
 * than an earlier test's one.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        FakeAndroidKeyStore.install();
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", this);
        super.onCreate();
    }
}
