package com.ixdelin.mobile.module.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixdelin.mobile.module.common.api.ApiClient;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import backend.StandInBackend;
import okhttp3.Dispatcher;

/**
 * Runs the backend stand-in at the port of the app's api_base_url setting around each test.
 */
public class Backend extends ExternalResource {
    public final StandInBackend server = new StandInBackend();

    @Override
    protected void before() throws Throwable {
        // Listens on the port of ApiClient's base URL, so app calls reach this server without
        // changing the client.
        server.start(URI.create(ApiClient.getBaseUrl()).getPort());
    }

    @Override
    protected void after() {
        server.stop();
        // Drops pooled connections so the next test does not reuse a socket to the stopped server.
        ApiClient.getClient().connectionPool().evictAll();
    }

    /**
     * Waits for the backend calls under way and runs their callbacks on the main thread, until no call is left.
     */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = ApiClient.getClient().dispatcher();
        // Gives up without error after 10,000 rounds; each waiting round sleeps about 1 ms.
        for (int wait = 0; wait < 10_000; wait++) {
            if (dispatcher.runningCallsCount() > 0) {
                Thread.sleep(1);
                continue;
            }
            // Callbacks run on the main looper and may start new calls, so the count is checked
            // again afterwards.
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0) {
                return;
            }
        }
    }

    /**
     * Writes a signed-in account as the sign-in module does.
     */
    public static void signIn(String memberId, String integral) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("userId", "u-" + memberId).putString("memberId", memberId).putString("integral", integral).commit();
    }
}
