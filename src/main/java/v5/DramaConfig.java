package v5;

import app.net.ServiceFactory;

import java.lang.reflect.ParameterizedType;

/** Base of a service holder: getService() gives the retrofit service A (the first type argument of the subclass) on the current API host. */
public abstract class DramaConfig<A, B, C> {
    private final Class<A> serviceClass;

    @SuppressWarnings("unchecked")
    protected DramaConfig() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        serviceClass = (Class<A>) type.getActualTypeArguments()[0];
    }

    public A getService() {
        return ServiceFactory.create(serviceClass);
    }
}
