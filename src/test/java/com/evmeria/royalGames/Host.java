package com.evmeria.royalGames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.support.dataresult4.Dashboard;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the server stand-in, starts the activities the app asks
 * for as Android would, lets the main looper and the network run, and reads what a screen shows.
 */
public final class Host {
    private static StubServer server;

    private Host() {
    }

    /** The server stand-in, started once per test run and reset to its seed on each call. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
        } else {
            server.reset();
        }
        return server;
    }

    /** Stores the server's user as logged in, the way mrrgLogin stores a session. */
    public static void session(String uid) throws Exception {
        org.json.JSONObject u = server.state.user(uid);
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit()
                .putString("uId", uid).putString("uFullName", u.getString("fullname"))
                .putString("uUidai", u.getString("uidai")).putString("uUserName", u.getString("username"))
                .putString("uMobile", u.getString("mobile")).putString("uEmail", u.getString("email"))
                .putString("uRCode", u.getString("cref_code")).commit();
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (its clock too) and waits for the network until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the next activity the app starts and starts it, or returns null after the timeout. */
    public static Activity follow(long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return launch(cls, next[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dashboard for a logged-in user, once it has the user's details, the organisation's settings and the markets. */
    public static Dashboard dashboard(String uid) throws Exception {
        session(uid);
        Dashboard d = launch(Dashboard.class);
        SharedPreferences user = d.getSharedPreferences("teraSession", 0), org = d.getSharedPreferences("orgDetails", 0);
        RecyclerView games = d.findViewById(R.id.rvGames);
        assertTrue(idleUntil(() -> user.contains("uPaytm") && !org.getString("whatsapp", "").isEmpty()
                && !org.getString("point_minimum", "").isEmpty() && org.contains("min_deposit")
                && games.getAdapter() != null && games.getAdapter().getItemCount() > 0, 10000));
        return d;
    }

    /** Taps a drawer item, once the drawer takes it, and starts the screen it opens (null: none). */
    public static Activity drawer(Dashboard d, int item) {
        Menu menu = ((NavigationView) d.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.performIdentifierAction(item, 0) || idleUntil(() -> menu.performIdentifierAction(item, 0), 5000));
        return follow(8000);
    }

    /** A pull on the list: the screen's refresh listener, as the layout calls it when a pull ends. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The server's bids of one kind ("standard", "starline", "roulette"), in the order placed. */
    public static List<JSONObject> bids(StubServer server, String kind) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : server.state.bids) {
            if (b.getString("kind").equals(kind)) {
                out.add(b);
            }
        }
        return out;
    }

    /** Live threads of Volley's request queues (each queue has its own dispatchers). */
    public static long queueThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Each row of the list as its adapter binds it, on screen or not: the texts of its visible views. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder sb = new StringBuilder();
            texts(holder.itemView, sb);
            out.add(sb.toString().trim());
        }
        return out;
    }

    /** The screen's class and the texts it shows, with those of a dialog on top of it. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            sb.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** Appends " [text]" for each visible, non-empty TextView of the view and its children. */
    public static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
