/*
 * Requests a list of SmartArt records for a given SmartArtParam and reports it through
 * SmartArtCallback. The request goes through LocationApi on an IO thread, and handleResult runs on
 * the main thread to choose the list or the error path.
 */
package app.grid;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.SmartArtParam;

import java.util.List;

import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * SmartArtRequest
 */
public class SmartArtRequest {

    public final Context context;
    /**
     * May be null; each use is guarded.
     */
    public final SmartArtCallback callback;

    public SmartArtRequest(Context context, SmartArtCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestSmartArt(SmartArtParam data) {
        HttpClient.getInstance(context).getRetrofit(false, false)
                .create(LocationApi.class)
                .getSmartArtList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    // SmartArtCallback has no finish method, so completion is not reported
                    // separately.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Needs code 200 and non-null data. The data is cast to PageItem, and only
                        // its records are passed on as a raw List; anything else goes to error
                        // with the server's code and message.
                        if (result.getCode() == 200 && result.getData() != null) {
                            // 通过回调通知结果
                            if (callback != null) {
                                callback.onListLoaded(((PageItem) result.getData()).getRecords());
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
     * onListLoaded receives the page's records; error receives the Result's code and message.
     */
    public interface SmartArtCallback {

        /**
         * 列表加载
         */
        void onListLoaded(List smartArtList);

        /**
         * 网络异常, 或服务器代码异常
         */
        void error(int code, String msg);

    }
}
