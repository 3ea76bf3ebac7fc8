/*
 * Fetches message type information from the server and passes it to MessageTypeCallback.
 * fetchMessageType sends the request on an IO thread, and handleResult picks the loaded or error
 * path on the main thread. No finish is reported.
 */
package app.message;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.MessageTypeItem;

import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * MessageTypeRequest - 消息类型请求类
 * <p>
 * 负责处理消息类型的网络请求，包括：
 * 1. 获取消息类型列表
 * 2. 处理消息类型响应
 * 3. 通过回调函数返回处理结果
 * </p>
 */
public class MessageTypeRequest {
    /**
     * 应用上下文
     */
    public final Context context;
    /**
     * 回调接口
     */
    public final MessageTypeCallback callback;

    /**
     * 构造函数
     * <p>初始化 MessageTypeRequest 实例，设置应用上下文和回调函数</p>
     *
     * @param context  应用上下文
     * @param callback 回调接口，用于接收消息类型数据
     */
    public MessageTypeRequest(Context context, MessageTypeCallback callback) {
        this.context = context;
        // May be null; both calls in handleResult check it first.
        this.callback = callback;
    }

    /**
     * 获取消息类型
     * <p>
     * 发送请求获取系统支持的消息类型列表，包括：
     * 1. 发送请求到消息类型API端点
     * 2. 处理成功响应（数据加载成功）
     * 3. 处理错误响应（加载失败）
     * </p>
     */
    public void fetchMessageType() {
        // Takes no parameters; each call sends a fresh request.
        HttpClient.getInstance(context).getRetrofit(false, false).create(MessageApi.class).getMessageType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Success needs code 200 and non-null data, and the data is cast to a
                        // single MessageTypeItem, not a list. A 200 without data is reported as
                        // error(200, msg).
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                callback.onMessageTypeLoaded((MessageTypeItem) result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 消息类型请求回调接口
     */
    public interface MessageTypeCallback {
        /**
         * 消息类型列表加载完成回调
         *
         * @param messageTypeItem 消息类型列表信息
         */
        void onMessageTypeLoaded(MessageTypeItem messageTypeItem);

        /**
         * 错误处理回调
         *
         * @param code 错误代码
         * @param msg  错误信息
         */
        void error(int code, String msg);
    }

}
