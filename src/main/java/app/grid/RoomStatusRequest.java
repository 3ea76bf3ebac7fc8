/*
 * Sends a room status change to the grid server without reporting back. The static
 * updateRoomStatus builds a throwaway instance and calls setRoomStatus, which packs id, divcol and
 * status into a RoomStatusParam for postRoomStatus. The reply is cast to Result and then left
 * unused.
 */
package app.grid;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.RoomStatusParam;

import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * RoomStatusRequest
 * <p>
 * Request class for room status operations
 */
public class RoomStatusRequest {
    public final Context context;

    public RoomStatusRequest(Context context) {
        this.context = context;
    }

    // Convenience static method
    public static void updateRoomStatus(Context context, String id, String divcol, int status) {
        new RoomStatusRequest(context).setRoomStatus(id, divcol, status);
    }

    public void postRoomStatus(RoomStatusParam data) {
        HttpClient.getInstance(context).getRetrofit(false, false)
                .create(GridApi.class)
                .updateRoomStatus(data)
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

    /**
     * Status is sent as given; no range check happens here.
     */
    public void setRoomStatus(String id, String divcol, int status) {
        RoomStatusParam param = new RoomStatusParam();
        param.setId(id);
        param.setDivcol(divcol);
        param.setStatus(status);
        postRoomStatus(param);
    }
}
