package com.galvivo.plugin.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.utils.AppContext;

/**
 * Registry of the plugin providers, keyed by the I*Provider interfaces they implement; the program registers the
 * providers built into the app at start. A provider whose plugin is not in the build is absent (null).
 */
public class ServiceLocator {

    private static volatile ServiceLocator instance;

    private final Map<Class<?>, BaseProvider> providers = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    public void register(BaseProvider provider) {
        if (provider == null) {
            return;
        }
        provider.init(AppContext.getContext());
        for (Class<?> type : interfacesOf(provider.getClass())) {
            if (type != BaseProvider.class && BaseProvider.class.isAssignableFrom(type)) {
                providers.put(type, provider);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getProvider(Class<T> type) {
        return (T) providers.get(type);
    }

    private static List<Class<?>> interfacesOf(Class<?> cls) {
        List<Class<?>> result = new ArrayList<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                result.add(i);
                result.addAll(interfacesOf(i));
            }
        }
        return result;
    }
}
