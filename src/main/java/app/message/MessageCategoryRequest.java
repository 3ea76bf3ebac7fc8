/*
 * Loads the list of message categories for a logged-in user and passes it to
 * MessageCategoryCallback. fetchCategories first checks UserManager. If the user is logged in, it
 * sends the request on an IO thread, and handleResult picks the loaded or error path on the main
 * thread.
 */
package app.message;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.account.UserManager;
import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * MessageCategoryRequest - 消息分类请求类
 * <p>
 * 负责处理消息分类的网络请求，包括：
 * 1. 获取消息分类列表
 * 2. 处理分类列表响应
 * 3. 通过回调函数返回处理结果
 * </p>
 */
public class MessageCategoryRequest {
    /**
     * 应用上下文
     */
    public final Context context;
    /**
     * 回调接口
     */
    public final MessageCategoryCallback callback;

    /**
     * 构造函数
     * <p>初始化 MessageCategoryRequest 实例，设置应用上下文和回调函数</p>
     *
     * @param context  应用上下文
     * @param callback 回调接口，用于接收消息分类列表数据
     */
    public MessageCategoryRequest(Context context, MessageCategoryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 获取消息分类
     * <p>
     * 已登录时发送请求获取系统支持的消息分类列表，包括：
     * 1. 发送请求到消息分类API端点
     * 2. 处理成功响应（数据加载成功）
     * 3. 处理错误响应（加载失败）
     * </p>
     */
    public void fetchCategories() {
        // When not logged in, the method returns before any request is made, and the callback
        // hears nothing, neither a list nor an error.
        if (!UserManager.getInstance(context).isLoggedIn()) {
            return;
        }
        HttpClient.getInstance(context).getRetrofit(false, false).create(MessageApi.class).getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    // No finish is reported; the callback interface has only the loaded and error
                    // methods.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Only the code is checked, so a 200 with no data calls onCategoriesLoaded
                        // with null; otherwise the data is cast to a raw List.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onCategoriesLoaded((List) result.getData());
                            }
                        } else {
                            if (callback != null) {
                                // Non-200 replies pass the server's code and message through
                                // unchanged.
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 消息分类请求回调接口
     */
    public interface MessageCategoryCallback {
        /**
         * 消息分类列表加载完成回调
         *
         * @param categories 消息分类列表
         */
        void onCategoriesLoaded(List categories);

        /**
         * 错误处理回调
         *
         * @param code 错误代码
         * @param msg  错误信息
         */
        void error(int code, String msg);
    }

}
