/*
 * Sends a latitude and longitude pair to the grid server as a one-shot request. Both methods are
 * static; the reply is cast to Result but nothing acts on it, so callers get no result or failure
 * signal.
 */
package app.grid;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.LocationParam;

import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * LocationUploader - 位置上传类
 * <p>
 * 提供经纬度位置的上传服务
 * </p>
 */
public abstract class LocationUploader {

    /**
     * Wraps the two coordinates in a LocationParam and posts it; the param's other fields keep
     * their defaults.
     */
    public static void uploadCoordinates(Context context, double latitude, double longitude) {
        LocationParam param = new LocationParam();
        param.setLatitude(latitude);
        param.setLongitude(longitude);
        postLocation(context, param);
    }

    /**
     * The request runs on an IO thread and its reply comes back on the main thread; each call is
     * independent.
     */
    public static void postLocation(Context context, LocationParam data) {
        HttpClient.getInstance(context).getRetrofit(false, false)
                .create(GridApi.class)
                .postLocation(data)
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

                    }
                });
    }
}
