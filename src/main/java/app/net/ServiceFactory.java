/*
 * Builds and caches retrofit services on top of two lazily built OkHttp clients. create resolves
 * the base URL, keys its cache by interface and URL, and wires in the API client and
 * BodyConverters. A call then passes through addApiHeaders, then the HTTP cache, then
 * applyRequestCacheControl on the network, and its answer is converted by the method's declared
 * return type. The service map and both clients are static and are only touched inside
 * synchronized static methods, so they all share the class lock.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import app.net.security.AppKeys;
import app.store.TokenUtils;
import app.utils.AppContext;
import app.utils.DeviceInfo;
import app.utils.GsonProvider;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.galvivo.request.utils.ResponseDecodeManager;

import io.reactivex.Flowable;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Builds the retrofit services on the current server URL. Every API request carries the headers "token" (the
 * login token, when logged in) and "deviceId"; the query of a security URL is sent encrypted as the one
 * parameter "q". Answers are read as String, as ApiResult (protobuf) or as JSON into the declared type.
 */
public class ServiceFactory {
    /**
     * Media type of every request body that BodyConverters serializes from an object.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Keyed by "interface name@base URL/", so one interface on two hosts gets two instances;
     * entries are never removed.
     */
    private static final Map<String, Object> services = new HashMap<>();
    /**
     * Built on first use and kept, including whatever cache setting it had then.
     */
    private static OkHttpClient plainClient;
    private static OkHttpClient apiClient;

    /** Plain string calls: relative URLs go to the API host, absolute ones anywhere. */
    public interface DefaultApi {
        @GET
        Flowable<String> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

        /**
         * The params map is sent as form fields in the body rather than in the query.
         */
        @FormUrlEncoded
        @POST
        Flowable<String> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        /**
         * The caller builds the body and chooses its media type.
         */
        @POST
        Flowable<String> post(@Url String url, @Body RequestBody body);
    }

    /** Watch-together rooms; bodies and answers are plain protobuf messages. */
    public interface RoomApi {
        /**
         * Relative paths are resolved against the base URL that create gave a trailing "/";
         * ApiResult answers go through the protobuf branch of BodyConverters.
         */
        @POST("api/room/get")
        Flowable<ApiResult> getRoom(@Body RequestBody body);

        @POST("api/room/create")
        Flowable<ApiResult> createRoom(@Body RequestBody body);

        @POST("api/room/update")
        Flowable<ApiResult> updateRoom(@Body RequestBody body);
    }

    /**
     * Uses whatever host HostManager reports at call time.
     */
    public static DefaultApi getDefault() {
        return create(DefaultApi.class);
    }

    /** The room service, on the watch-together host when roomServer is set and that host is known. */
    public static RoomApi getProtoService(boolean roomServer) {
        // An empty watch-together URL falls back to the default host rather than building a
        // service on an empty base.
        if (roomServer && !TextUtils.isEmpty(ServerUrls.watchSearchHttpUrl)) {
            return create(RoomApi.class, ServerUrls.watchSearchHttpUrl);
        }
        return create(RoomApi.class);
    }

    public static <T> T create(Class<T> service) {
        // The host is read on every call, so after a host switch the next call builds a new
        // instance under a new key, while the old one stays cached.
        return create(service, HostManager.getInstance().getBaseUrl());
    }

    /**
     * Synchronized, so two threads asking for the same key cannot both build and store an
     * instance.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T create(Class<T> service, String baseUrl) {
        String base = HostManager.trimSlash(baseUrl);
        // Retrofit rejects a base URL that does not end in "/", so exactly one is appended; an
        // empty host falls back to the AppKeys server URL.
        base = (base.isEmpty() ? AppKeys.serverUrl(AppContext.getContext()) : base) + "/";
        String key = service.getName() + "@" + base;
        Object instance = services.get(key);
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(apiClient())
                    .addConverterFactory(new BodyConverters())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(service);
            services.put(key, instance);
        }
        // The unchecked cast holds because the key starts with the class name the instance was
        // created from.
        return (T) instance;
    }

    /** Client for hosts other than the API: the HTTP cache, but no API headers. */
    static synchronized OkHttpClient plainClient() {
        // Timeouts: 15 s to connect, 30 s to read or write.
        if (plainClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(ServiceFactory::applyRequestCacheControl);
            Context context = AppContext.getContext();
            // Without a context the client is built with no disk cache, and that uncached client
            // is the one kept.
            if (context != null) {
                // A 20 MiB response cache in the "http" folder of the app cache directory.
                builder.cache(new Cache(new File(context.getCacheDir(), "http"), 20L * 1024 * 1024));
            }
            plainClient = builder.build();
        }
        return plainClient;
    }

    private static synchronized OkHttpClient apiClient() {
        if (apiClient == null) {
            // newBuilder shares the plain client's cache, connection pool and network interceptor;
            // only the API-header application interceptor is added.
            apiClient = plainClient().newBuilder().addInterceptor(ServiceFactory::addApiHeaders).build();
        }
        return apiClient;
    }

    private static Response addApiHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any deviceId the caller set rather than adding a second one.
        Request.Builder builder = request.newBuilder().header("deviceId", DeviceInfo.getDeviceId());
        String token = TokenUtils.get("token");
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        HttpUrl url = request.url();
        // OkHttp's encoded path always starts with "/", so dropping it gives a path such as
        // "api/security/list", in the form isSecurityUrl is asked about.
        String path = url.encodedPath().substring(1);
        // All three conditions must hold: there is a query, the path contains "/security/", and
        // the manager lists it as a security URL.
        if (url.encodedQuery() != null && path.contains("/security/")
                && ResponseDecodeManager.INSTANCE.isSecurityUrl(path)) {
            String encrypted = ResponseDecodeManager.INSTANCE.encryptQuery(url.encodedQuery());
            // query(null) drops every parameter; e.g. "api/security/list?id=1&p=2" is sent as
            // "api/security/list?q=" followed by the encryption of "id=1&p=2".
            builder.url(url.newBuilder().query(null).addQueryParameter("q", encrypted).build());
        }
        return chain.proceed(builder.build());
    }

    /** Lets a request's "Cache-Control: max-age" decide how long its answer is cached when the server set no rule. */
    private static Response applyRequestCacheControl(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // As a network interceptor this sees only answers from the server, and the response it
        // returns is the one the cache decides to store.
        Response response = chain.proceed(request);
        String cacheControl = request.header("Cache-Control");
        // Leaves the answer alone unless the request asked for a max-age and the server sent no
        // Cache-Control of its own.
        if (cacheControl == null || !cacheControl.contains("max-age") || response.header("Cache-Control") != null) {
            return response;
        }
        return response.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
    }

    private static final class BodyConverters extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type == String.class) {
                return body -> {
                    try (ResponseBody b = body) {
                        // Reads the whole body; try-with-resources closes it after reading.
                        return b.string();
                    }
                };
            }
            if (type == ApiResult.class) {
                return body -> {
                    try (ResponseBody b = body) {
                        // Malformed bytes throw InvalidProtocolBufferException, an IOException,
                        // which reaches the subscriber as an error.
                        return ApiResult.parseFrom(b.bytes());
                    }
                };
            }
            return body -> {
                try (ResponseBody b = body) {
                    // Streams the JSON straight from the body instead of first building a String.
                    return GsonProvider.getGson().fromJson(b.charStream(), type);
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Serializing with the declared type keeps generic parameters, so a Map<String,
            // String> body becomes one JSON object.
            return value -> RequestBody.create(JSON, GsonProvider.getGson().toJson(value, type));
        }
    }
}
