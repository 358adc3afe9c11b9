/*
 * Sets up the request-security values and sends the app's proto API calls that use them.
 * initSafeSecurity decrypts stored values from SecretKeyStore, derives a safe code from the app
 * signature, and passes the results to RequestSecurity and to this singleton's fakePos and
 * firstLevelPublic fields. requestPublicKey reads those two fields, which only initSafeSecurity
 * sets, to sign a request and to rebuild the split RSA public key from the reply before storing it
 * in RequestSecurity. The drama and video methods encrypt their parameter maps through
 * RequestSecurity and post them as bodies, while request and post go through the default service
 * without that step.
 */
package net.dorvevan;

import app.utils.PackageIdentity;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.base.model.proto.ApiResultProto.ApiResult;
import com.base.model.proto.RSAPublicProto.RSAPublic;
import com.base.model.proto.RSARequestProto.RSARequest;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.request.utils.EncryptionHelper;
import com.galvivo.request.utils.PageCacheConfigManager;
import com.galvivo.request.utils.SecretKeyStore;

import io.reactivex.Flowable;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.utils.AppContext;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.net.security.AppKeys;
import app.net.security.SignHelper;

import app.net.ApiCallback;
import app.net.ApiServices;
import app.net.RxSchedulers;
import app.net.ServiceFactory;

import app.net.security.RequestSecurity;

public class ApiClient {
    private static final String TAG = "NetSecurityRequest";
    private static ApiClient instance;
    /**
     * Which of the five RSAPublic parts is the decoy, 1 to 4; stays 0 until initSafeSecurity
     * parses a value, and 0 makes joinRsaPublicParts return an empty string.
     */
    private int fakePos = 0;
    /**
     * Signing key used by requestPublicKey; null until initSafeSecurity runs.
     */
    private String firstLevelPublic;

    private ApiClient() {
    }

    // Joins the four real key parts, leaving out the decoy part at fakePosition.
    public static String joinRsaPublicParts(RSAPublic rsaPublic, int fakePosition) {
        // A missing message yields an empty key rather than an exception.
        if (rsaPublic == null) {
            return "";
        }
        // Each branch drops exactly one part and keeps the order of the rest, e.g. fakePosition 3
        // gives Str1+Str2+Str4+Str5.
        if (fakePosition == 1) {
            return rsaPublic.getStr2() + rsaPublic.getStr3() + rsaPublic.getStr4() + rsaPublic.getStr5();
        }
        if (fakePosition == 2) {
            return rsaPublic.getStr1() + rsaPublic.getStr3() + rsaPublic.getStr4() + rsaPublic.getStr5();
        }
        if (fakePosition == 3) {
            return rsaPublic.getStr1() + rsaPublic.getStr2() + rsaPublic.getStr4() + rsaPublic.getStr5();
        }
        if (fakePosition == 4) {
            return rsaPublic.getStr1() + rsaPublic.getStr2() + rsaPublic.getStr3() + rsaPublic.getStr5();
        }
        // Any other position, including 0, 5 or a negative value, gives an empty key.
        return "";
    }

    /**
     * Creates the instance lazily under the class lock, so threads making the first call at once
     * still share one object.
     */
    public static ApiClient getInstance() {
        ApiClient apiClient;
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
            apiClient = instance;
        }
        return apiClient;
    }

    private void logDebug(String str) {
        Log.d(TAG, str);
    }

    private void setFakePos(String str) {
        try {
            // Integer.valueOf throws on null or non-numeric text, so a bad value leaves fakePos as
            // it was and the error is only printed.
            this.fakePos = Integer.valueOf(str).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        logDebug("sFakePos: " + this.fakePos);
    }

    private void setFirstLevelPublic(String str) {
        this.firstLevelPublic = str;
        logDebug("sFirstLevelPublic: " + str);
    }

    public void initSafeSecurity() {
        // Fills in the main package name first when PackageIdentity has none yet.
        if (TextUtils.isEmpty(PackageIdentity.getInstance().getMainPackageName())) {
            initMainPackage();
        }
        String signature = PackageIdentity.getInstance().getSignature(AppContext.getContext());
        String encryptWithAes = EncryptionHelper.encryptWithAes(EncryptionHelper.keyPart2, EncryptionHelper.keyPart3, EncryptionHelper.keyPart5, EncryptionHelper.keyPart7, AppKeys.keyPart, signature);
        // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks that could end up
        // inside the safe code.
        String encodeToString = Base64.encodeToString(encryptWithAes.getBytes(StandardCharsets.UTF_8), 2);
        // Safe code: first and last 16 characters of the encoded value, upper-cased.
        String safeCode = encodeToString.substring(0, 16).toUpperCase() + encodeToString.substring(encodeToString.length() - 16, encodeToString.length()).toUpperCase();
        EngineerFileLog.log(TAG, "safeCode=" + safeCode);
        String encryptedSecretKey = SecretKeyStore.INSTANCE.getSafeSecretKey();
        String safeSecretKey = EncryptionHelper.decryptContent(encryptedSecretKey);
        EngineerFileLog.log(TAG, "safeSecretKey loaded");
        // The secret key and the safe code are handed over together, so the safe code has to be
        // built first.
        RequestSecurity.getInstance().setSafeKey(safeSecretKey, safeCode);
        String encryptedFirstLevelPublic = SecretKeyStore.INSTANCE.getHijlkmo();
        String firstLevelPublicKey = EncryptionHelper.decryptContent(encryptedFirstLevelPublic);
        EngineerFileLog.log(TAG, "firstLevelPublic=" + firstLevelPublicKey);
        setFirstLevelPublic(firstLevelPublicKey);
        String encryptedFakePos = SecretKeyStore.INSTANCE.getIjklmop();
        String fakePosStr = EncryptionHelper.decryptContent(encryptedFakePos);
        EngineerFileLog.log(TAG, "fakePosStr=" + fakePosStr);
        // Runs last; a failed parse keeps the earlier fakePos, which is 0 on the first call.
        setFakePos(fakePosStr);
    }

    public void initMainPackage() {
        String mpn = SecretKeyStore.INSTANCE.getMpn();
        String mainPkgName = EncryptionHelper.decryptContent(mpn);
        RequestSecurity.getInstance().setMainPackageName(mainPkgName);
        logDebug("mainPkgName: " + mainPkgName);
        PackageIdentity.getInstance().setMainPackageName(mainPkgName);
    }

    public Flowable<ApiResult> getDramaDetail(Map<String, String> map) {
        // Goes through the alternate API service with force-network headers; the map is encrypted
        // and then wrapped into a request body.
        return ApiServices.getAltApi().postProto("/api/proto/v5/drama/getDetail", DramaUtils.forceNetworkHeaders(), RequestSecurity.getInstance().createBody(RequestSecurity.getInstance().encryptParams(map)));
    }

    public Flowable<ApiResult> requestPopularDramas(Map<String, String> map) {
        // Same encrypt-and-wrap steps on the main API service, but sends PageCacheConfigManager's
        // cache headers instead of force-network headers.
        return ApiServices.getApi().postProto("/api/proto/v5/drama/popular", PageCacheConfigManager.getCacheHeaders(), RequestSecurity.getInstance().createBody(RequestSecurity.getInstance().encryptParams(map)));
    }

    public void requestPublicKey(final ApiCallback<ApiResult> apiCallback) {
        try {
            // Copies fakePos now so the reply is joined with the position in effect when the
            // request was built, even if initSafeSecurity runs again before it arrives.
            final int fakePosValue = this.fakePos;
            long currentTimeMillis = System.currentTimeMillis();
            String randomStr = RequestSecurity.randomString();
            // The signed text is the timestamp followed directly by the random string, e.g.
            // timestamp 123 and "ab12" sign "123ab12".
            String sign = SignHelper.sign(this.firstLevelPublic, currentTimeMillis + randomStr);
            // fake1 and fake2 are fresh random strings sent as filler next to the real fields.
            String fake1 = RequestSecurity.randomString();
            String fake2 = RequestSecurity.randomString();
            RSARequest.Builder newBuilder = RSARequest.newBuilder();
            newBuilder.setTimestamp(currentTimeMillis);
            newBuilder.setFake1(fake1);
            newBuilder.setFake2(fake2);
            newBuilder.setRandomStr(randomStr);
            newBuilder.setSign(sign);
            // Unlike the other proto calls, the body is the raw protobuf bytes, not encrypted
            // params.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-protobuf"), newBuilder.build().toByteArray());
            ApiServices.getApi().requestRsaPublic(requestBody).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResult>() {
                @Override
                public void onSuccess(ApiResult apiResult) {
                    try {
                        // The reply's data bytes hold an RSAPublic message; a parse error goes to
                        // the catch below.
                        RSAPublic rsaPublic = RSAPublic.parseFrom(apiResult.getData());
                        String joinedPublicKey = joinRsaPublicParts(rsaPublic, fakePosValue);
                        // The joined key is stored before the caller is told, so its onSuccess
                        // already sees the new key.
                        RequestSecurity.getInstance().setRsaPublicKey(joinedPublicKey);
                        ApiCallback callback = apiCallback;
                        if (callback != null) {
                            callback.onSuccess(apiResult);
                        }
                    } catch (Throwable throwable) {
                        // With no caller callback, the error is rethrown wrapped in a
                        // RuntimeException.
                        ApiCallback callback = apiCallback;
                        if (callback == null) {
                            throw new RuntimeException(throwable);
                        }
                        callback.onError(throwable);
                    }
                }

                @Override
                public boolean onFailure(Throwable throwable) {
                    ApiCallback callback = apiCallback;
                    // The caller's failure handler decides the result when present; otherwise
                    // ApiCallback's default handling applies.
                    return callback != null ? callback.onFailure(throwable) : super.onFailure(throwable);
                }
            });
        } catch (Exception e) {
            // Covers errors while building the request, such as signing, with the same
            // null-callback rule as the reply path.
            if (apiCallback == null) {
                throw new RuntimeException(e);
            }
            apiCallback.onError(e);
        }
    }

    public Flowable<ApiResult> requestVideoUsableUrl(Map<String, String> map) {
        return ApiServices.getApi().postProto("/api/proto/v5/videoUsableUrl", DramaUtils.forceNetworkHeaders(), RequestSecurity.getInstance().createBody(RequestSecurity.getInstance().encryptParams(map)));
    }

    public Flowable<String> request(String url, Map<String, String> headers, Map<String, String> params) {
        // Plain GET through the default service, with headers and params sent as given.
        return ServiceFactory.getDefault().get(url, headers, params);
    }

    public Flowable<String> post(String url, RequestBody body) {
        // Plain POST of a ready-made body through the default service.
        return ServiceFactory.getDefault().post(url, body);
    }
}
