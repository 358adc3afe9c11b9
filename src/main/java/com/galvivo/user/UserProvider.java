/*
 * Keeps the signed-in user's state in ConfigStore and runs the account network calls that update
 * it. That state is the cached user model, the token and the username. Login, profile-edit and
 * refresh requests go through ApiManager. On a 200 reply they save the returned model, store the
 * token and copy it into TokenUtils under "token". They then post an EventData on the EventBus
 * before handing the reply to the caller's callback. The read methods such as isLogin, getUser and
 * getUserToken read the same ConfigStore keys back, logout clears them, and a single instance is
 * shared through ServiceLocator by getInstance.
 */
package com.galvivo.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvivo.exception.BaseException;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.request.utils.CacheKeys;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;

import app.api.ApiManager;

import java.util.HashMap;
import java.util.Map;

import com.galvivo.plugin.provider.ServiceLocator;

import app.utils.AppContext;
import app.net.BaseSubscriber;

import org.greenrobot.eventbus.EventBus;

import app.net.ApiCallback;
import net.dorvevan.ApiClient;
import app.net.ApiCodeUtil;
import app.net.ApiResponse;
import app.net.RxSchedulers;

import app.util.KeyboardUtils;

import app.utils.ConfigStore;

import app.util.holder.EventData;

import app.log.Logger;

import app.store.PreferenceManager2;
import app.store.TokenUtils;

public class UserProvider implements IUserProvider {
    /**
     * These are the ConfigStore keys for the cached user model, the token and the username. Every
     * save, read and logout path uses these same strings, so changing one leaves values stored
     * under the old key unreachable.
     */
    private String CACHE_USER_INFO = "user_cache";
    private String USER_CACHE_TOKEN = "cache_token";
    private String USER_CACHE_USERNAME= "cache_username";

    /**
     * Returns the IUserProvider registered with ServiceLocator, or registers a new UserProvider on
     * first use and reads it back. The cast requires that whatever is registered for IUserProvider
     * is this class, otherwise a ClassCastException is thrown.
     */
    public static UserProvider getInstance() {
        IUserProvider provider = ServiceLocator.getInstance().getProvider(IUserProvider.class);
        if (provider != null) {
            return ((UserProvider) provider);
        } else {
            ServiceLocator.getInstance().register(new UserProvider());
            return ((UserProvider) ServiceLocator.getInstance().getProvider(IUserProvider.class));
        }
    }

    /**
     * Signs the username and password and posts the login. On a 200 reply it caches the model,
     * stores the token in both ConfigStore and TokenUtils, remembers the username and posts event
     * 1, and only then calls the caller back.
     */
    private void requestLogin(final String username, String password, final ApiCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        ApiManager.getApi().login(ApiCodeUtil.sign(map)).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<UserModel>>() {
            @Override
            public void onSuccess(ApiResponse<UserModel> body) throws Throwable {
                // A non-200 code becomes a BaseException thrown from onSuccess, so nothing is
                // cached and the caller's onSuccess is never reached.
                if (body.getCode() != 200) {
                    throw new BaseException(body.getMessage());
                }
                UserResp data = body.getData();
                // saveUserInfo ignores null, so a reply without data keeps the old cached model,
                // and the token steps below are skipped.
                saveUserInfo(body.getData());
                if (data != null) {
                    UserResp.User user = data.getUser();
                    if (user != null) {
                        String token = user.getToken();
                        saveToken(token);
                        initToken(token);
                    }
                }
                // The username is saved even when the reply carried no user, so getUsername can
                // return a name while isLogin is still false.
                saveUsername(username);
                EventBus.getDefault().post(new EventData(1));
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public boolean onFailure(Throwable e) {
                // Without a callback the failure is reported as handled (true); requestRegister
                // returns false in the same case.
                if (callback != null) {
                    return callback.onFailure(e);
                }
                return true;
            }
        });
    }

    /**
     * Sends the same signed username/password map as login, but success caches nothing; it only
     * posts event 2 and forwards the body.
     */
    private void requestRegister(String username, String password, ApiCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        ApiManager.getApi().register(ApiCodeUtil.sign(map)).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<Object>>() {
            @Override
            public boolean onFailure(Throwable e) {
                if (listener != null) {
                    return listener.onFailure(e);
                }
                return false;
            }

            @Override
            public void onSuccess(ApiResponse<Object> body) throws Throwable {
                if (body.getCode() != 200) {
                    throw new BaseException(body.getMessage());
                }
                EventBus.getDefault().post(new EventData(2));
                if (listener != null) {
                    listener.onSuccess(body);
                }
            }
        });
    }

    /**
     * Null becomes an empty string, so the stored username is never null; logout writes the empty
     * string to clear it.
     */
    private void saveUsername(String username){
        if(username == null){
            username = "";
        }
        ConfigStore.put(AppContext.context, USER_CACHE_USERNAME, username, null);
    }


    /**
     * Sends the params unsigned. On 200 it caches the returned model and reapplies the stored
     * token, which initToken() reads back from ConfigStore rather than from this reply, so an edit
     * leaves the active token as it was.
     */
    public void editUser(Map<String, String> params, final ApiCallback<ApiResponse<UserModel>> callback) {
        ApiManager.getApi().editUser(params).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<UserModel>>() {
            @Override
            public void onSuccess(ApiResponse<UserModel> body) throws Throwable {
                if (body.getCode() != 200) {
                    throw new BaseException(body.getMessage());
                }
                saveUserInfo(body.getData());
                initToken();
                EventBus.getDefault().post(new EventData(4));
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public boolean onFailure(Throwable e) {
                if (callback != null) {
                    return callback.onFailure(e);
                }
                return true;
            }
        });

    }

    /**
     * Delegates entirely to KeyboardUtils.getUnicode; nothing in this method creates or stores a
     * value.
     */
    public String getUnicodeOrCreate() {
        return KeyboardUtils.getUnicode();
    }

    /**
     * Returns an empty User instead of null when logged out; isLogin has already checked that the
     * cached user is non-null.
     */
    public UserResp.User getUser() {
        if (isLogin()) {
            return getUserInfo().getUser();
        }
        return new UserResp.User();
    }

    /**
     * isLogin checks only the user part, so a logged-in cache can still yield a null detail here.
     * The empty UserDetail fallback covers only the logged-out case.
     */
    public UserResp.UserDetail getUserDetail() {
        if(isLogin()){
            return getUserInfo().getUserDetail();
        }
        return new UserResp.UserDetail();
    }

    /**
     * Returns null when nothing has been saved yet or after logout has removed the key.
     */
    public UserModel getUserInfo() {
        return ConfigStore.get(AppContext.context, CACHE_USER_INFO, UserModel.class, null);
    }

    @Override
    public String getUserInfoJson() {
        // Builds a pretty-printing Gson on every call, and returns null rather than JSON text when
        // no model is cached.
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
        UserModel userInfo = getUserInfo();
        return userInfo==null?null:gson.toJson(userInfo);
    }

    @Override
    public String getUserToken() {
        return ConfigStore.get(AppContext.context, USER_CACHE_TOKEN, String.class, null);
    }


    public String getUsername() {
        return ConfigStore.get(AppContext.context, USER_CACHE_USERNAME, String.class, null);
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Re-syncs TokenUtils from the token stored in ConfigStore.
     */
    public void initToken() {
        initToken(getUserToken());
    }

    /**
     * A null or empty token removes the "token" entry, and any other value replaces it. For
     * example, after logout calls saveToken(""), the stored token is empty, so initToken() would
     * remove the entry.
     */
    public void initToken(String token) {
        if (TextUtils.isEmpty(token)) {
            TokenUtils.remove("token");
        } else {
            TokenUtils.put("token", token);
        }
    }

    @Override
    public boolean isLogin() {
        // Being logged in needs all three: a cached model, a non-null user inside it, and a
        // non-empty token. After logout the model is gone and the token is "", so this returns
        // false.
        UserResp info = getUserInfo();
        String token = getUserToken();
        return info != null && info.getUser() != null && !TextUtils.isEmpty(token);
    }

    public void logout() {
        // Clears everything the login paths write (the cached model, token, username and
        // TokenUtils entry), then posts event 5.
        ConfigStore.remove(AppContext.context, CACHE_USER_INFO);
        saveToken("");
        saveUsername("");
        TokenUtils.remove("token");
        EventBus.getDefault().post(new EventData(5));
    }

    public void register(String name, String pass, ApiCallback listener) {
        this.requestRegister(name, pass, listener);
    }

    /**
     * Posts the signed authorizeKey and passes the raw response string straight to the caller.
     * Unlike the other login paths, it caches nothing and posts no event.
     */
    public void requestAuthLogin(String code, final ApiCallback<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("authorizeKey", code);
        ApiClient.getInstance()
                .post("/api/ex/v3/user/authorize", ApiCodeUtil.sign(map))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) throws Throwable {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        if (callback != null) {
                            return callback.onFailure(e);
                        }
                        // With no callback, the failure falls back to BaseSubscriber's own
                        // handling.
                        return super.onFailure(e);
                    }
                });
    }

    public void requestAvatarList(final ApiCallback<String> callback) {
        HashMap<String, String> map = new HashMap<>();
        // Passes the same empty map for both map arguments and forwards the raw string reply.
        ApiClient.getInstance().request("/api/ex/v3/user/avatarList", map, map)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) throws Throwable {
                        if (callback != null) {
                            callback.onSuccess(s);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        if (callback != null) {
                            return callback.onFailure(e);
                        }
                        return super.onFailure(e);
                    }
                });
    }

    /**
     * Only non-empty arguments go into the edit map, so passing null or "" for a field leaves that
     * field out of the request. The username argument is sent under the key nickname.
     */
    public void requestBindPassword(final String mailBox, String newPass, String username,final ApiCallback callback) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mailBox)) {
            map.put("email", mailBox);
        }
        if (!TextUtils.isEmpty(newPass)) {
            map.put("password", newPass);
        }
        if (!TextUtils.isEmpty(username)) {
            map.put("nickname", username);
        }
        // editUser has already cached the model, reapplied the token and posted event 4 before
        // this callback runs. This handler then saves the model and reapplies the token again, and
        // also posts event 1.
        editUser(map, new ApiCallback<ApiResponse<UserModel>>() {
            @Override
            public boolean onFailure(Throwable e) {
                if (callback != null) {
                    return callback.onFailure(e);
                }
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<UserModel> userModelApiResponse) throws Throwable {
                if (userModelApiResponse.getCode() != 200) {
                    throw new BaseException(userModelApiResponse.getMessage());
                }
                saveUserInfo(userModelApiResponse.getData());
                initToken();
                EventBus.getDefault().post(new EventData(1));
                if (callback != null) {
                    callback.onSuccess(userModelApiResponse);
                }
            }
        });
    }

    public void requestLoginByEmail(String str, String str2, boolean z, ApiCallback callback) {
    }

    public void requestLoginByName(String name, String pass, ApiCallback callback) {
        this.requestLogin(name, pass, callback);
    }

    /**
     * Sends the phone, captcha and nickname to signIn unsigned. On 200 it caches the model and
     * stores the reply's token.
     */
    public void requestLoginByPhone(String phoneNumber, String captcha, String nickName, ApiCallback callback) {
        ApiManager.getApi().signIn(phoneNumber, captcha, nickName).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<UserModel>>() {
            @Override
            public boolean onFailure(Throwable e) {
                if (callback != null) {
                    return callback.onFailure(e);
                }
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<UserModel> userModelApiResponse) throws Throwable {
                if (userModelApiResponse.getCode() != 200) {
                    throw new BaseException(userModelApiResponse.getMessage());
                }
                saveUserInfo(userModelApiResponse.getData());
                UserResp.User user = userModelApiResponse.getData() == null ? null : userModelApiResponse.getData().getUser();
                // A missing user stores "" because saveToken maps null to empty. initToken() then
                // reads that back and removes the TokenUtils entry, so a reply without a user
                // leaves no active token.
                saveToken(user == null ? null : user.getToken());
                initToken();
                EventBus.getDefault().post(new EventData(1));
                if (callback != null) {
                    callback.onSuccess(userModelApiResponse);
                }
            }
        });
    }

    public void requestLoginByUncode(String str, boolean z, ApiCallback callback) {
        Logger.log("正在登陆");
    }


    /**
     * Null is stored as "", so getUserToken returns empty rather than null after any save; isLogin
     * treats both the same way.
     */
    public void saveToken(String token) {
        if(token == null){
            token = "";
        }
        ConfigStore.put(AppContext.context, USER_CACHE_TOKEN, token, null);
    }

    /**
     * Null is ignored, so an empty reply never wipes the cache. When the detail part is present,
     * its invite code is also copied into PreferenceManager2.
     */
    public void saveUserInfo(UserModel userInfoInfo) {
        if (userInfoInfo == null) {
            return;
        }
        ConfigStore.put(AppContext.context, CACHE_USER_INFO, userInfoInfo, null);
        if (userInfoInfo.getUserDetail() != null) {
            PreferenceManager2.getInstance().put(CacheKeys.userInviteCodeKey, userInfoInfo.getUserDetail().getInviteCode());
        }
    }

    public void updateUserInfo(final ApiCallback callback) {
        ApiManager.getApi().getUserInfo()
                .compose(RxSchedulers.applySchedulers)
                .subscribe(new ApiCallback<ApiResponse<UserModel>>() {
                    @Override
                    public boolean onFailure(Throwable e) {
                        if (callback != null) {
                            return callback.onFailure(e);
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(ApiResponse<UserModel> userModelApiResponse) throws Throwable {
                        // On 200 it caches the fetched model, reapplies the stored token and posts
                        // event 4, the same event editUser posts.
                        if (userModelApiResponse.getCode() == 200) {
                            saveUserInfo(userModelApiResponse.getData());
                            initToken();
                            EventBus.getDefault().post(new EventData(4));
                            if (callback != null) {
                                callback.onSuccess(userModelApiResponse);
                            }
                        } else {
                            // A non-200 reply is handed to callback.onError instead of being
                            // thrown, unlike the other handlers in this class.
                            BaseException exception = new BaseException(userModelApiResponse.getMessage());
                            if (callback != null) {
                                callback.onError(exception);
                            }
                        }
                    }
                });

    }
}
