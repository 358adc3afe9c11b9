package com.galvivo.request.utils;

import com.galvivo.exception.BaseException;
import com.galvivo.request.net.data.AccountInfo;
import com.galvivo.request.net.data.AddressDetail;
import com.galvivo.request.net.data.OrderInfo;
import com.galvivo.request.net.data.RechargeItem;
import com.galvivo.request.net.data.RequestAddress;
import com.galvivo.request.net.data.RespAccountAddress;
import com.galvivo.request.net.data.UnreadMsgInfo;
import com.galvivo.request.net.data.UserTaskInfo;
import com.galvivo.request.net.data.WalletInfo;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;

import java.util.HashMap;
import java.util.List;

import app.net.ApiServices;
import app.net.BaseSubscriber;
import app.net.ApiUrls;
import app.net.ApiCallback;
import app.net.ApiCodeUtil;
import app.net.ApiResponse;
import app.net.RxSchedulers;
import app.net.ServiceFactory;

import org.reactivestreams.Subscription;

/**
 * Singleton client for account, address, recharge, message, task and login requests. Every method
 * reports its outcome only through the SubscriberAdapter it is given.
 */
public class AccountApiClient {

    private static AccountApiClient instance;

    private AccountApiClient() {

    }

    /**
     * The null check and the assignment run under the class lock, so concurrent first calls create
     * only one instance.
     */
    public static AccountApiClient getInstance() {
        synchronized (AccountApiClient.class) {
            if (instance == null)
                instance = new AccountApiClient();
        }
        return instance;
    }


    public void addAddress(String mark, String number, String type, String name, final SubscriberAdapter<String> callback) {
        RequestAddress requestAddress = new RequestAddress();
        requestAddress.setMark(mark);
        requestAddress.setNumber(number);
        requestAddress.setType(type);
        requestAddress.setName(name);

        // An ApiResponse wrapper arrives here. Only code 200 delivers data; any other code is
        // thrown from onSuccess with the server message.
        ApiServices.getAppService().addAddress(requestAddress).compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<String>>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<String> resp) throws Throwable {
                if (resp.getCode() == 200) {
                    callback.onNext(resp.getData());
                } else {
                    throw new Exception(resp.getMessage());
                }
            }

        });
    }

    public void deleteAddress(int id, final SubscriberAdapter<String> callback) {
        // Concatenation turns the int id into its decimal text, e.g. 12 becomes "12". This
        // subscriber receives the bare String payload rather than an ApiResponse, so no code check
        // happens here.
        ApiServices.getAppService().deleteAddress(id + "").compose(RxSchedulers.applyDataSchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(String resp) throws Throwable {
                callback.onNext(resp);
            }

        });
    }

    public void createRechargeOrder(int id, int quantity, SubscriberAdapter<String> callback) {
        // The quantity goes out after DramaUtils.scaleValue, not as the caller passed it.
        ApiServices.getAppService().createRechargeOrder(id, DramaUtils.scaleValue(quantity))
                .compose(RxSchedulers.applySchedulers).subscribe(new BaseSubscriber<ApiResponse<String>>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(ApiResponse<String> resp) throws Throwable {
                // Unlike addAddress, a non-200 code is passed to callback.onError with the server
                // message instead of being thrown.
                if (resp.getCode() == 200) {
                    callback.onNext(resp.getData());
                } else {
                    callback.onError(new BaseException(resp.getMessage()));
                }
            }

        });
    }

    public void getProductDetail(long productId, SubscriberAdapter<OrderInfo> callback) {
        // The product id is sent as a single pair encoded by ApiCodeUtil.encodePair.
        ApiServices.getAppService().getProductDetail(ApiCodeUtil.encodePair("productId", String.valueOf(productId))).compose(RxSchedulers.applySchedulers).subscribe(new BaseSubscriber<ApiResponse<OrderInfo>>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                // This returns false without calling super.onFailure, unlike the methods that
                // delegate to it.
                return false;
            }

            @Override
            public void onSuccess(ApiResponse<OrderInfo> resp) throws Throwable {
                // A null response, a non-200 code and null data all end in the same fixed recharge
                // error message.
                if (resp != null && resp.getCode() == 200
                        && resp.getData() != null) {
                    callback.onNext(resp.getData());
                } else {
                    throw new BaseException("充值出错，请重试");
                }
            }

        });
    }

    public void getAddressById(int id, SubscriberAdapter<AddressDetail> callback) {
        ApiServices.getAppService().getAddress(id)
                .compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<AddressDetail>>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return true;
                    }

                    @Override
                    public void onSuccess(ApiResponse<AddressDetail> resp) throws Throwable {
                        if (resp.getCode() == 200) {
                            callback.onNext(resp.getData());
                        } else {
                            throw new Exception(resp.getMessage());
                        }
                    }

                });
    }

    /**
     * The raw response object is passed through untouched. The caller must interpret its shape.
     */
    public void requestByKey(String key, SubscriberAdapter<Object> callback) {
        ApiServices.getAppService().requestByKey(key).compose(RxSchedulers.applySchedulers).subscribe(new BaseSubscriber<Object>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(Object resp) throws Throwable {
                callback.onNext(resp);
            }

        });
    }


    public void getAddressList(final SubscriberAdapter<List<RespAccountAddress>> callback) {
        ApiServices.getAppService().getAddressList().compose(RxSchedulers.applySchedulers).subscribe(new ApiCallback<ApiResponse<List<RespAccountAddress>>>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(ApiResponse<List<RespAccountAddress>> resp) {
                // With code 200, data is forwarded even if it is null. Other codes give a
                // BaseException with no message.
                if (resp.getCode() == 200) {
                    callback.onNext(resp.getData());
                } else {
                    callback.onError(new BaseException());
                }
            }

        });
    }

    public void getRechargeConfig(SubscriberAdapter<WalletInfo> callback) {
        // The payload arrives already unwrapped as WalletInfo. A null payload is treated as a
        // failure.
        ApiServices.getAppService().getWalletInfo().compose(RxSchedulers.applyDataSchedulers()).subscribe(new BaseSubscriber<WalletInfo>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(WalletInfo config) throws Throwable {
                if (config != null) {
                    callback.onNext(config);
                } else {
                    throw new BaseException("获取出错！");
                }
            }

        });
    }

    public void getRechargeList(final SubscriberAdapter<List<RechargeItem>> callback) {
        ApiServices.getAppService().getRechargeList()
                .compose(RxSchedulers.applyDataSchedulers()).subscribe(new BaseSubscriber<List<RechargeItem>>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return true;
                    }

                    @Override
                    public void onSuccess(List<RechargeItem> items) {
                        // Only a null list fails. An empty list is delivered as a normal result.
                        if (items != null) {
                            callback.onNext(items);
                        } else {
                            callback.onError(new BaseException("加载失败！"));
                        }
                    }
                });
    }

    public void getUnreadMessages(SubscriberAdapter<UnreadMsgInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The same empty map instance is passed for both map arguments of post.
        ServiceFactory.getDefault().post("/api/ex/v3/message/unRead", params, params).compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                super.onFailure(e);
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(String resp) throws Throwable {
                // The raw JSON string is parsed with this module's ApiResponse, not
                // app.net.ApiResponse, hence the fully qualified name.
                com.galvivo.request.net.data.ApiResponse apiResponse = new com.galvivo.request.net.data.ApiResponse(resp);
                if (apiResponse.isSuccess()) {
                    UnreadMsgInfo unreadMsgInfo = apiResponse.parseData(UnreadMsgInfo.class);
                    callback.onNext(unreadMsgInfo);
                } else {
                    callback.onError(new BaseException());
                }
            }
        });
    }

    public void getAccountInfo(final SubscriberAdapter<AccountInfo> callback) {
        ApiServices.getAppService().getAccountInfo()
                .compose(RxSchedulers.applyDataSchedulers()).subscribe(new BaseSubscriber<AccountInfo>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onError(e);
                        return true;
                    }

                    @Override
                    public void onSuccess(AccountInfo accountInfo) throws Throwable {
                        if (accountInfo != null) {
                            callback.onNext(accountInfo);
                        } else {
                            throw new BaseException("获取账号信息出错！");
                        }
                    }

                });
    }

    public void getUserTask(SubscriberAdapter<UserTaskInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        ServiceFactory.getDefault().post(ApiUrls.userTaskUrl, new HashMap<>(), params)
                .compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                super.onFailure(e);
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(String s) throws Throwable {
                com.galvivo.request.net.data.ApiResponse resp = new com.galvivo.request.net.data.ApiResponse(s);
                // When isSuccess is false, neither onNext nor onError is called.
                if (resp.isSuccess()) {
                    UserTaskInfo info = resp.parseData(UserTaskInfo.class);
                    callback.onNext(info);
                }
            }

            @Override
            public void onSubscribe(Subscription s) {
                super.onSubscribe(s);
            }
        });
    }

    public void loginByPhone(String phone, String vcode, final SubscriberAdapter<UserModel> callback) {
        UserProvider.getInstance().requestLoginByPhone(phone, vcode, "1", new BaseSubscriber<ApiResponse<UserModel>>(this) {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<UserModel> resp) throws Throwable {
                // Only code 200 yields the UserModel. Other codes are thrown with the server
                // message.
                if (resp.getCode() == 200) {
                    callback.onNext(resp.getData());
                } else {
                    throw new BaseException(resp.getMessage());
                }
            }

        });
    }

    public void validateCode(String code, SubscriberAdapter<Boolean> callback) {
        ApiServices.getAppService().validate(code, "Validate").compose(RxSchedulers.applySchedulers).subscribe(new BaseSubscriber<ApiResponse<Boolean>>(this) {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<Boolean> resp) {
                // Success needs both code 200 and data true. Data false is reported as an error
                // with no message.
                if (resp.getCode() == 200 && resp.getData()) {
                    callback.onNext(resp.getData());
                } else {
                    callback.onError(new BaseException());
                }
            }

        });
    }

    public void markAllRead(final SubscriberAdapter<String> callback) {
        ServiceFactory.getDefault().post("/api/ex/v3/message/allRead", new HashMap<>(), new HashMap<>()).compose(RxSchedulers.applySchedulers()).subscribe(new BaseSubscriber<String>() {

            @Override
            public boolean onFailure(Throwable e) {
                callback.onError(e);
                return super.onFailure(e);
            }

            @Override
            public void onSuccess(String resp) {
                com.galvivo.request.net.data.ApiResponse apiResponse = new com.galvivo.request.net.data.ApiResponse(resp);
                if (apiResponse.isSuccess()) {
                    // The server payload is discarded. Callers receive an empty string as the
                    // success signal.
                    callback.onNext("");
                } else {
                    callback.onError(new BaseException());
                }

            }

        });
    }

}
