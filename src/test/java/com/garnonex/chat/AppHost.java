package com.garnonex.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.model.RegisterModel;
import com.garnonex.chat.chat.login.ui.activity.LoginActivity;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.login.ui.activity.SplashActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the device and the network give the app here: the backend stand-in on this machine (its hosts
 * are pointed at it by the build's hosts file and trust store), and the platform's default host-name
 * check, which on Android is OkHttp's verifier (a bare JVM's default refuses every host). Also the
 * waiting that a person does: the app's requests run on real background threads.
 */
public final class AppHost {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private AppHost() {
    }

    /**
     * Call it from a test or a @Before, not a @BeforeClass: inside a test the sandbox's security
     * providers (Conscrypt, as on Android) are in place, and the server's TLS must use the same.
     */
    public static synchronized void start() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        backend.Server.start();
        fresh();
    }

    /**
     * The app's statics live on between tests in one sandbox (one process); this puts the app back to a
     * fresh install: nobody signed in, the chat client offline, the chat hub made anew for this test's
     * Application (on a phone there is one per process).
     */
    private static void fresh() {
        io.rong.imkit.RongIM.getInstance().logout();
        com.garnonex.chat.chat.login.bean.UserCache.clearCacheData();
        com.garnonex.chat.chat.utils.SPUtil.clear(RuntimeEnvironment.getApplication());
        com.garnonex.chat.chat.utils.UserManager.getInstance().saveUser(new RegisterBean(), true);
        try {
            java.lang.reflect.Field hub = AppContext.class.getDeclaredField("ourInstance");
            hub.setAccessible(true);
            hub.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppContext.getInstance();
    }

    /**
     * Runs the main looper, its clock moving on as the wall clock does (layout passes and delayed
     * tasks run), until the condition holds (at most 15 s).
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** A phone number nobody has used in this run. */
    public static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** Registers an account through the app's own registration model (SMS code, then register). */
    public static RegisterBean register(String phone, String password, String nickname) {
        RegisterModel model = new RegisterModel();
        AtomicReference<Object> sent = new AtomicReference<>();
        model.getCode(phone, "register").subscribe(sent::set, sent::set);
        await("the SMS code", () -> sent.get() != null);
        assertTrue(String.valueOf(sent.get()), backend.Server.lastCode(phone) != null);
        AtomicReference<Object> user = new AtomicReference<>();
        model.register(phone, backend.Server.lastCode(phone), password, nickname).subscribe(user::set, user::set);
        await("the registration", () -> user.get() != null);
        assertTrue(String.valueOf(user.get()), user.get() instanceof RegisterBean);
        return (RegisterBean) user.get();
    }

    /** Starts the activity that the app asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        android.content.ComponentName target = next.getComponent() != null ? next.getComponent()
                : next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        assertTrue("started " + next, target != null && expected.getName().equals(target.getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Starts the app from its launcher, logs in on the login screen and returns the home screen. */
    public static MainActivity loginThroughUi(String phone, String password) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginMovieActivity landing = launchNext(LoginMovieActivity.class);
        landing.findViewById(R.id.login_movie_sb).performClick();
        LoginActivity login = launchNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn_signup).performClick();
        await("the home screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return launchNext(MainActivity.class);
    }

    /** What another user's device sends: a signed-in request to the backend as that user. */
    public static JSONObject post(RegisterBean as, String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder().add("userid", as.getUserid()).add("sessionid", as.getSessionid())
                .add("token", as.getToken());
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        try {
            okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                    .url("https://api.example/" + path).post(form.build()).build()).execute();
            return JSON.parseObject(response.body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
