package com.obvarel.passenger;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import backend.Backend;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import keystore.FakeAndroidKeyStore;

/**
 * Robolectric runs the app under this application (its Test-prefixed name): each test starts like a
 * new process, with the keystore stand-in in place and FacebookSdk holding this application rather
 * than an earlier test's one, and ends as the screens close on a device: the activities still alive
 * are taken through their end of life, the backend stand-in stops and the app's background tasks
 * end before the next test, their results dropped with the main looper's queue.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
    /** Each live activity with how far it came: 1 created, 2 started, 3 resumed. */
    final Map<Activity, Integer> live = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        FakeAndroidKeyStore.install();
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", this);
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { live.put(activity, 1); }
            public void onActivityStarted(Activity activity) { live.put(activity, 2); }
            public void onActivityResumed(Activity activity) { live.put(activity, 3); }
            public void onActivityPaused(Activity activity) { live.put(activity, 2); }
            public void onActivityStopped(Activity activity) { live.put(activity, 1); }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { live.remove(activity); }
        });
    }

    @Override
    public void beforeTest(Method method) { }

    @Override
    public void prepareTest(Object test) { }

    @Override
    public void afterTest(Method method) {
        List<Activity> open = new ArrayList<>(live.keySet());
        Collections.reverse(open);
        for (Activity activity : open) {
            if (live.get(activity) == 3) ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
            if (live.get(activity) == 2) ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
                    ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "test ended"));
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
        }
        Backend.stop();
        for (long end = System.currentTimeMillis() + 20000; backgroundWorkRunning(); LockSupport.parkNanos(5000000)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app's background tasks still run after the test");
        }
    }

    /**
     * Whether an AsyncTask of the app is queued or in its background work. The library jobs that
     * share AsyncTask's pool (the Facebook SDK's install report waits there for good) don't count.
     */
    static boolean backgroundWorkRunning() {
        return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null || Thread.getAllStackTraces().values().stream()
                .anyMatch(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith("android.os.AsyncTask$")));
    }
}
