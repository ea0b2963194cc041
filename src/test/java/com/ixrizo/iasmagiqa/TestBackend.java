package com.ixrizo.iasmagiqa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.StandInBackend;

/**
 * Runs the stand-in backend for the tests and the start command: started once, on a free port of
 * 127.0.0.1, before Globals reads its address; each call loads the given data file afresh.
 */
public final class TestBackend {

    static StandInBackend server;

    public static StandInBackend start(String dataFile) throws Exception {
        // Each test has its own storage folders, but FileProvider keeps the roots it first saw.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (server == null) {
            server = StandInBackend.start(Paths.get(dataFile), 0);
            System.setProperty("iasmagiqa.server", server.root());
        } else {
            server.load(Paths.get(dataFile));
        }
        return server;
    }

    /** Loads the data file as edit changes it, from a copy beside it so that its files still serve. */
    public static StandInBackend start(String dataFile, Consumer<JsonObject> edit) throws Exception {
        Path original = Paths.get(dataFile).toAbsolutePath();
        JsonObject data = JsonParser.parseString(Files.readString(original)).getAsJsonObject();
        edit.accept(data);
        Path copy = Files.createTempFile(original.getParent(), "edited", ".json");
        copy.toFile().deleteOnExit();
        Files.writeString(copy, data.toString());
        return start(copy.toString());
    }

    /** Runs the main looper until the condition holds: the app's answers arrive on it. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until every request sent so far is answered, then runs the answers, which they post before the call ends. */
    public static void waitForAnswers() throws InterruptedException {
        waitUntil(() -> AndroidNetworking.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pull to refresh runs the layout's refresh listener when the spinner's animation ends;
     * Robolectric draws no frames, so this runs that listener as the end of the pull does.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
