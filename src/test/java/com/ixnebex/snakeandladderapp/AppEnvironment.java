package com.ixnebex.snakeandladderapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.network.RequestManager;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.GameServerStub;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The environment every test and LaunchApp runs in (use it as a JUnit @Rule): the stand-ins are
 * started once per JVM and AppConfig points at them before ApiUrls first loads; the device has an
 * id and its media player plays the raw sounds; the app's static singletons (AppPreferences,
 * RequestManager, SoundManager, EffectSoundManager, Glide, Picasso), which would otherwise carry
 * one test's application and preferences into the next, are reset before and after each test. The
 * stand-ins forget what they received, and the app's connection to the game server is closed.
 */
public class AppEnvironment extends ExternalResource {
    /** The device id Login hands to SelectCountry as the guest's user name. */
    public static final String DEVICE_ID = "5f2c9a7e41b03d68";

    public BackendStub backend;
    public GameServerStub gameServer;

    @Override
    protected void before() throws Throwable {
        backend = BackendStub.start();
        gameServer = GameServerStub.start();
        backend.reset();
        gameServer.clear();
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // MyApp.onCreate loaded the effect sounds into the manager just reset: load them again
        EffectSoundManager.getInstance(app).loadSounds(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Android creates the manifest's providers as the app starts; Picasso.get() needs its own
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixnebex.snakeandladder.com.squareup.picasso");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Override
    protected void after() {
        Socket socket = ((MyApp) RuntimeEnvironment.getApplication()).getSocketReader().getSocket();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        resetSingletons();
        Glide.tearDown();
    }

    /** Signs a user of the backend stand-in in as a guest holding coins; returns the user. */
    public static BackendStub.User signIn(BackendStub.User user, int coins) {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setString("loginUserName", user.userName);
        preferences.setString("authorizationToken", user.token);
        preferences.setString("loginType", "guest");
        preferences.setInt("coinsLeft", coins);
        preferences.setBoolean("isLogin", true);
        return user;
    }

    /** What the app's effect sounds (EffectSoundManager's pool) played. */
    public static ShadowSoundPool effectSounds() {
        try {
            return shadowOf((SoundPool) get(EffectSoundManager.class, "soundPool"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void resetSingletons() {
        try {
            RequestManager requestManager = (RequestManager) get(RequestManager.class, "instance");
            if (requestManager != null) {
                ((RequestQueue) get(requestManager, "requestQueue")).stop();
            }
            clear(RequestManager.class, "instance");
            Picasso picasso = (Picasso) get(Picasso.class, "singleton");
            clear(Picasso.class, "singleton");
            if (picasso != null) {
                picasso.shutdown();
            }
            clear(AppPreferences.class, "instance", "sharedPreferences", "editor");
            clear(SoundManager.class, "instance", "musicPlayer", "settings");
            clear(EffectSoundManager.class, "instance", "soundPool", "settings");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object get(Object owner, String name) throws ReflectiveOperationException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    private static void clear(Class<?> type, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
