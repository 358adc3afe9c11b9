package app.testing;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.net.ApiCallback;
import app.net.security.AppKeys;
import app.url.UrlManager;
import app.utils.PackageIdentity;

import com.galvivo.VideoApplication;
import com.galvivo.user.UserProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.ApiServer;

/** The program's Application, started after the stand-in API server (in-process, on a free loopback port). */
public class ServerApplication extends VideoApplication {
    private static ApiServer server;

    @Override
    public void onCreate() {
        // The server is static, so every application this JVM creates shares it; the lock and null
        // check start it once.
        synchronized (ServerApplication.class) {
            if (server == null) {
                try {
                    // Port 0 takes a free port; the server is given the app's own package
                    // signature.
                    server = ApiServer.start(new File("stubs/server"), 0, PackageIdentity.getInstance().getSignature(this));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // The properties are set before super.onCreate so the app's bootstrap reads the
                // server's address.
                System.setProperty(AppKeys.SERVER_URL_PROPERTY, server.getUrl());
                System.setProperty(AppKeys.TRANSLATE_URL_PROPERTY, server.getUrl());
            }
        }
        super.onCreate();
        if (UrlManager.getInstance().hasServerUrl()) {
            // an earlier test of this JVM ran the bootstrap (the app's singletons outlive it): fetch the config again
            onServerUrlSet();
        }
    }

    public static ApiServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds (the network answers come back on it), at most 15 s. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock deadline: 15 000 ms from the first check.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Network answers are posted to the main looper, so its queue is run; the sleep gives
            // the network threads time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The views of the given type in the tree under view, in drawing order. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> into = new ArrayList<>();
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            into.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return into;
    }

    /** Sends a request through the app's client and waits for its answer: the body ("" for none) or the failure. */
    public static <T> Object call(Consumer<ApiCallback<T>> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T body) {
                // A null body is stored as "" because await ends only on a non-null answer.
                answer.set(body == null ? "" : body);
            }

            @Override
            public boolean onFailure(Throwable e) {
                answer.set(e);
                return true;
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** Logs the user in by name and password through UserProvider, registering it first when asked. */
    public static void logIn(String name, boolean register) {
        if (register) {
            Object registered = call(cb -> UserProvider.getInstance().register(name, "secret1", cb));
            // On failure the message shows the Throwable.
            assertFalse(String.valueOf(registered), registered instanceof Throwable);
        }
        Object login = call(cb -> UserProvider.getInstance().requestLoginByName(name, "secret1", cb));
        assertFalse(String.valueOf(login), login instanceof Throwable);
    }
}
