/*
 * Fetches one room by id and divcol from the grid server and hands the Room to a RoomCallback.
 * requestRoom sends the query on an IO thread. On the main thread, handleResult picks success or
 * error, and onFinish sends finish.
 */
package app.grid;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.Room;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import app.callback.RoomCallback;
import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * RoomRequest - 房间信息请求类
 * <p>
 * 负责处理房间信息相关的网络请求
 * </p>
 */
public class RoomRequest {
    public final Context context;
    /**
     * May be null; each use is guarded.
     */
    public final RoomCallback callback;

    /**
     * 构造函数
     */
    public RoomRequest(Context context, RoomCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 请求房间信息<p>
     * 通过回调而不是EventBus直接通知结果<br>
     *
     */
    public void requestRoom(String id, String divcol) {
        HttpClient.getInstance(context).getRetrofit(false, false).create(GridApi.class)
                .getRoom(id, divcol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) throws UnsupportedEncodingException, JSONException {
                        // Success needs code 200 and non-null data, cast to Room. Otherwise error
                        // gets the server's code and message, for example error(200, msg) when
                        // data is missing.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (callback != null) {
                                callback.success((Room) result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

}
