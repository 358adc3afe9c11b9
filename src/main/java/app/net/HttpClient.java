package app.net;

import io.reactivex.Flowable;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** GET requests to hosts other than the API (third-party danmu, the OSS bootstrap files), without the API headers. */
public class HttpClient {
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    /** The body of url with the query params added; an IOException when the answer is not a success. */
    public Flowable<String> get(String url, Map<String, String> headers, Map<String, String> params) {
        return Flowable.fromCallable(() -> {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url.trim()).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            Request.Builder request = new Request.Builder().url(urlBuilder.build());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            try (Response response = ServiceFactory.plainClient().newCall(request.build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                return body.string();
            }
        });
    }
}
