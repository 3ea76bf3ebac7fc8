/*
 * Fetches the location feature's role from the server and passes its type to a RoleCallback.
 * getLocationRole sends the request on an IO thread and handles the Result on the main thread.
 */
package app.grid;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.LocationRole;

import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * LocationRoleRequest - 位置功能角色权限请求类<p>
 * 负责处理位置功能角色权限的请求<br>
 * 通过回调而不是EventBus直接通知结果<br>
 *
 */
public class LocationRoleRequest {
    public final Context context;
    /**
     * Called without a null check, so it must be supplied.
     */
    public final RoleCallback callback;

    /**
     * 位置功能角色权限请求构造函数<p>
     *
     * @param context 上下文环境，用于处理数据请求
     * @param callback 结果回调
     */
    public LocationRoleRequest(Context context, RoleCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 获取位置功能角色权限信息<p>
     * 通过网络请求获取位置功能角色权限信息<br>
     * 处理请求成功和失败的情况<br>
     *
     */
    public void getLocationRole() {
        // Each call sends a fresh request; nothing is cached between calls.
        HttpClient.getInstance(context).getRetrofit(false, false).create(LocationApi.class).getLocationRole()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    // onFinish does nothing and onError is not overridden here, so in this class
                    // callback.error is reached only from handleResult.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // A 200 with data is cast to LocationRole, and only its type goes to
                        // onRoleLoaded. A 200 with null data falls through to error with code 200.
                        if (result.getCode() == 200 && result.getData() != null) {
                            // 通过回调通知结果
                            callback.onRoleLoaded(((LocationRole) result.getData()).getType());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    public interface RoleCallback {

        /**
         * 角色类型加载
         */
        void onRoleLoaded(Integer data);

        /**
         * 网络异常, 或服务器代码异常
         */
        void error(int code, String msg);

    }
}
