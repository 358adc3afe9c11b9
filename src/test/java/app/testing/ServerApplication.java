package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.security.AppKeys;
import app.url.UrlManager;
import app.utils.PackageIdentity;

import com.galvivo.VideoApplication;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The program's Application, started after the stand-in API server (in-process, on a free loopback port). */
public class ServerApplication extends VideoApplication {
    private static ApiServer server;

    @Override
    public void onCreate() {
        synchronized (ServerApplication.class) {
            if (server == null) {
                try {
                    server = ApiServer.start(new File("stubs/server"), 0, PackageIdentity.getInstance().getSignature(this));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                System.setProperty(AppKeys.SERVER_URL_PROPERTY, server.getUrl());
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
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
