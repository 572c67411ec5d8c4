package com.garnonex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.model.RegisterModel;
import com.garnonex.chat.chat.login.ui.activity.LoginActivity;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.login.ui.activity.SplashActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.UserManager;
import com.pelvirex.base.app.AppManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the device and the network give the app here: the backend stand-in on this machine (its hosts
 * are pointed at it by the build's hosts file and trust store), and the platform's default host-name
 * check, which on Android is OkHttp's verifier (a bare JVM's default refuses every host). Also the
 * waiting that a person does: the app's requests run on real background threads.
 */
public final class AppHost {
    /** The password of the accounts that user() makes. */
    public static final String PASSWORD = "secret1";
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
     * fresh install and process: nobody signed in, no screens open, the chat client offline, the chat hub
     * and the user store made anew for this test's Application (on a phone there is one per process), no
     * event-bus observers of an earlier test's screens, and ButterKnife's one-tap-per-frame latch open.
     */
    private static void fresh() {
        RongIM.getInstance().logout();
        AppManager.getAppManager().finishAllActivity();
        UserCache.clearCacheData();
        com.garnonex.chat.chat.utils.SPUtil.clear(RuntimeEnvironment.getApplication());
        reset(UserManager.class, "ourInstance", null);
        UserManager.getInstance().saveUser(new RegisterBean(), true);
        reset(AppContext.class, "ourInstance", null);
        AppContext.getInstance();
        reset(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        try {
            java.lang.reflect.Field bus = com.garnonex.chat.utils.LiveDataBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            ((java.util.Map<?, ?>) bus.get(com.garnonex.chat.utils.LiveDataBus.get())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void reset(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        try {
            await("the SMS code", () -> sent.get() != null);
        } catch (AssertionError noAnswer) {
            // Now and then a test's first request gets no answer in time, although the backend has
            // sent the code and no thread of the client is busy (cause not found): ask once more.
            model.getCode(phone, "register").subscribe(sent::set, sent::set);
            await("the SMS code", () -> sent.get() != null);
        }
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
        awaitNextScreen();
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
    /** A registered user (phone kept in the bean, password PASSWORD). */
    public static RegisterBean user(String nickname) {
        String phone = newPhone();
        RegisterBean u = register(phone, PASSWORD, nickname);
        u.setPhone(phone);
        return u;
    }

    /**
     * Logs in through the app's screens and waits for the chat connection. Whoever is signed in on this
     * device is signed out first, as the settings screen does.
     */
    public static MainActivity login(RegisterBean user) {
        if (UserCache.getUser() != null) {
            AppContext.getInstance().isReconnection(false);
            UserCache.clearCacheData();
            UserManager.getInstance().clearUserData();
            RongIM.getInstance().logout();
            AppManager.getAppManager().finishAllActivity();
        }
        MainActivity main = loginThroughUi(user.getPhone(), PASSWORD);
        await("the chat connection", () -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return main;
    }

    /** b asks, a agrees (both on their own devices). */
    public static void befriend(RegisterBean a, RegisterBean b) {
        ok(post(b, "interface/friend.ashx", "action", "add", "targetid", a.getUserid(), "remark", "hi"));
        ok(post(a, "interface/friend.ashx", "action", "agree", "targetid", b.getUserid()));
    }

    public static JSONObject ok(JSONObject reply) {
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
        return reply;
    }

    /** Taps a tab of the home screen (0 chats, 1 contacts, 2 topics, 3 me). */
    public static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tab of the home screen and returns the tab's fragment. */
    public static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        tab(main, index);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for the next screen that the app asks for (it is not started yet) and returns its intent. */
    public static Intent awaitNextScreen() {
        await("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    public static void awaitToast(String text) {
        await("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps "确定" (the confirming button) on the dialog that is showing. */
    public static void confirm() {
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void lay(RecyclerView list, int height, int mode) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, mode));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Lays the list out on a phone-sized screen until the row at that position is there. */
    public static View row(RecyclerView list, int position) {
        await("row " + position, () -> {
            list.scrollToPosition(position);
            lay(list, 1920, View.MeasureSpec.AT_MOST);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows a list shows now (laid out on a tall screen). */
    public static List<View> rows(RecyclerView list) {
        lay(list, 4000, View.MeasureSpec.EXACTLY);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The row whose view of that id shows exactly the text. */
    public static View row(RecyclerView list, int id, String text) {
        StringBuilder seen = new StringBuilder();
        for (View row : rows(list)) {
            View v = row.findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return row;
            if (v instanceof TextView) seen.append(((TextView) v).getText()).append('|');
        }
        throw new AssertionError("no row shows " + text + " in " + seen);
    }

    /** Waits for a row of the list that shows the text somewhere (scrolling through it) and returns it. */
    public static View row(RecyclerView list, String text) {
        View[] row = new View[1];
        StringBuilder seen = new StringBuilder();
        try {
            await("a row with " + text, () -> {
                seen.setLength(0);
                int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                for (int p = 0; p < count && row[0] == null; p++) {
                    list.scrollToPosition(p);
                    lay(list, 1920, View.MeasureSpec.EXACTLY);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
                        seen.append(texts(list.getChildAt(i)));
                    }
                }
                return row[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no row with " + text + " in " + seen);
        }
        return row[0];
    }

    /** Waits for a row of the list that shows the text and returns it. */
    public static View row(ListView list, String text) {
        View[] found = new View[1];
        StringBuilder seen = new StringBuilder();
        try {
            await("a row showing " + text, () -> {
                seen.setLength(0);
                Adapter a = list.getAdapter();
                for (int i = 0; a != null && i < a.getCount() && found[0] == null; i++) {
                    View v = a.getView(i, null, list);
                    if (texts(v).contains(text)) found[0] = v;
                    seen.append(texts(v)).append('\n');
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in\n" + seen);
        }
        return found[0];
    }

    /** Every text shown under a view, joined by '|'. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
