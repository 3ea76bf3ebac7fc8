package app.message;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.MsgListItem;

import java.util.List;

import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * MessageListRequest - 消息列表请求类
 * <p>
 * 负责处理消息列表的网络请求，包括：
 * 1. 构建消息列表请求参数
 * 2. 发送消息列表请求到服务器
 * 3. 处理请求响应和错误信息
 * 4. 通过回调函数返回处理结果
 * </p>
 */
public class MessageListRequest {

    /**
     * 应用上下文
     */
    public final Context context;
    /**
     * 回调接口
     */
    public final MessageListCallback callback;

    /**
     * 构造函数
     * <p>初始化 MessageListRequest 实例，设置应用上下文和回调函数</p>
     *
     * @param context  应用上下文
     * @param callback 回调接口，用于接收消息列表数据
     */
    public MessageListRequest(Context context, MessageListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 获取消息列表
     * <p>
     * 发送请求获取消息列表数据，包括：
     * 1. 使用提供的消息列表项构建请求参数
     * 2. 发送请求到消息列表API端点
     * 3. 处理成功响应（数据加载成功）
     * 4. 处理错误响应（加载失败）
     * 5. 处理完成响应（请求完成）
     * </p>
     *
     * @param data 消息列表项，包含分页和查询条件
     */
    public void fetchMessageList(MsgListItem data) {
        // The callback gets finish from onFinish plus either onMessageListLoaded or error.
        HttpClient.getInstance(context).getRetrofit(false, false).create(MessageApi.class).getMessageList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Both a 200 code and non-null data are needed; a 200 with null data goes
                        // to error(200, msg).
                        if (result.getCode() == 200 && result.getData() != null) {
                            // 通过回调通知结果
                            if (callback != null) {
                                // Only the records of the page reach the callback; the other
                                // paging fields are dropped.
                                callback.onMessageListLoaded(((PageItem) result.getData()).getRecords());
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
     * 请求消息列表
     * <p>
     * 构建消息列表请求并发送到服务器，包括：
     * 1. 创建 MsgListItem 对象并设置查询参数
     * 2. 调用 fetchMessageList 方法发送请求
     * 3. 处理请求成功和失败的情况
     * 4. 通过回调函数返回结果
     * </p>
     *
     * @param userId   用户ID
     * @param pageNum  页码
     * @param pageSize 每页数量
     * @param type     消息类型
     */
    public void requestMessageList(String userId, int pageNum, int pageSize, int type) {
        // The values are copied into a new MsgListItem as given, with no range check on pageNum or
        // pageSize.
        MsgListItem item = new MsgListItem();
        item.setUserId(userId);
        item.setPageNum(pageNum);
        item.setPageSize(pageSize);
        item.setType(type);
        fetchMessageList(item);
    }

    /**
     * 消息列表请求回调接口
     */
    public interface MessageListCallback {
        /**
         * 消息列表加载完成回调
         *
         * @param messageList 消息列表
         */
        void onMessageListLoaded(List messageList);

        /**
         * 错误处理回调
         *
         * @param code 错误代码
         * @param msg  错误信息
         */
        void error(int code, String msg);

        /**
         * 请求完成回调
         */
        void finish();
    }

}
