package app.net;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import app.utils.AppContext;
import app.utils.JsonParser;

import dialogconfig.DialogResponse;

import io.reactivex.Flowable;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** Uploads an image; the answer {"data": [{"path": ...}]} names where the server keeps it. */
public class UploadHelper {

    interface Service {
        @Multipart
        @POST("api/v3/upload/image")
        Flowable<String> upload(@Part MultipartBody.Part file);
    }

    public static void uploadImage(Uri uri, ApiCallback<DialogResponse> callback) {
        // Reading inside `fromCallable` turns an `IOException` into an error for the callback
        // instead of a throw to the caller.
        Flowable.fromCallable(() -> readImage(uri))
                .flatMap(part -> ServiceFactory.create(Service.class).upload(part))
                .map(json -> JsonParser.getInstance().fromJson(json, DialogResponse.class))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(callback);
    }

    /**
     * Holds the whole file in memory before sending it.
     */
    private static MultipartBody.Part readImage(Uri uri) throws IOException {
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        String type = resolver.getType(uri);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(uri)) {
            // `openInputStream` may return null, so a null stream is treated as a missing file.
            if (in == null) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        // Falls back to "image.jpg" and image/jpeg when the uri has no last segment or the
        // resolver knows no type.
        String name = TextUtils.isEmpty(uri.getLastPathSegment()) ? "image.jpg" : uri.getLastPathSegment();
        RequestBody body = RequestBody.create(MediaType.parse(type == null ? "image/jpeg" : type), bytes.toByteArray());
        // The server reads the upload from the form field "file".
        return MultipartBody.Part.createFormData("file", name, body);
    }
}
