package com.eldenix.android.guitarchord;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;


import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.utils.API;
import com.eldenix.android.guitarchord.utils.Helpers;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Server;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the app's start as its host runs it, and waiting for its threads. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the app's server and video search settings at a server on this machine. */
    public static void pointApiAt(String baseUrl) {
        context().getSharedPreferences("api-settings", Context.MODE_PRIVATE).edit()
                .putString("base_url", baseUrl).putString("video_base_url", baseUrl).commit();
        API.setupAPI();
    }

    /** Starts the app's server stand-in on a free port and points the app at it; stop it after. */
    public static Server startServer() {
        try {
            Server server = Server.start(0);
            pointApiAt(server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app's server stand-in around each test, with the app pointed at it. */
    public static class Online extends ExternalResource {
        public Server server;

        @Override
        protected void before() {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Runs the main looper and lets background threads work until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs database work off the main thread, as Room asks, and returns its result. */
    public static <T> T query(Callable<T> work) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Creates the content providers that the manifest declares, as Android does before the app
     * runs; Robolectric leaves that to the test.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() {
        try {
            PackageInfo info = context().getPackageManager()
                    .getPackageInfo(context().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider(
                        (Class<? extends ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clears what the app keeps in static fields, since Robolectric gives each test a fresh
     * application but keeps the loaded classes.
     */
    public static void resetAppState() {
        DB.db = null;
        MyApplication.initDBSuccess = true;
        MainActivity.user = null;
        Helpers.updateSongTask = null;
    }

    /** Launches SplashActivity as the launcher does and returns the intent it starts. */
    public static Intent launchSplash() {
        resetAppState();
        installProviders();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity activity = splash.get();
        waitFor("the splash screen to open the next screen",
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the app from its launcher, as a user who has seen the intro, up to MainActivity. */
    public static MainActivity startApp() {
        context().getSharedPreferences("user-settings", Context.MODE_PRIVATE).edit()
                .putBoolean("view-intro", true).commit();
        return Robolectric.buildActivity(MainActivity.class, launchSplash()).setup().get();
    }
}
