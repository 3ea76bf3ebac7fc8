/*
 * Marks one message as read on the server. On success, it broadcasts a MessageReadEvent carrying
 * the same id through EventBus's default bus. The static method returns at once, and the event is
 * its only result.
 */
package app.message;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import com.selveno.bdconnector.entity.Result;

import app.network.BaseObserver;
import app.network.HttpClient;
import app.notify.MessageReadEvent;

/**
 * MessageReadMarker<br>
 * 标记消息为已读，成功后发送事件通知
 */
public abstract class MessageReadMarker {
    public static void markMessageRead(Context context, String id) {
        HttpClient.getInstance(context).getRetrofit(false, false).create(MessageApi.class)
                .markRead(id)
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
                        // Non-200 replies post nothing, so subscribers see only reads the server
                        // confirmed.
                        if (result.getCode() == 200) {
                            EventBus.getDefault().post(new MessageReadEvent(id));
                        }
                    }
                });
    }
}
