package app.net;

import com.google.gson.annotations.SerializedName;

/** The JSON envelope of the API: {"code": 200, "msg": "...", "data": ...}; code 200 is success. */
public class ApiResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return ApiCodeUtil.isSuccess(code);
    }
}
