/*
 * Sends one follow request per call and reports the server's answer through Callback on the main
 * thread. follow builds the API from HttpClient and runs it on the io scheduler. The observer
 * checks that the fragment is still added before any callback, so a closed screen gets none.
 * Success needs code 200 and a non-null data value, which is passed on as the relation.
 */
package helper;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selveno.bdconnector.entity.Result;

import app.network.BaseObserver;
import app.network.HttpClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * FollowHelper - 关注操作<p>
 * 服务器接受后回调 onSuccess，带回新的关注关系
 */
public class FollowHelper {
    private final Callback callback;
    private final Fragment fragment;
    /**
     * context builds the HTTP client and the observer; fragment is used only to check isAdded.
     */
    private final Context context;

    public FollowHelper(Callback callback, Fragment fragment, Context context) {
        this.callback = callback;
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * groupId and source are passed to the server as given.
     */
    public void follow(String userId, int groupId, int source) {
        HttpClient.getInstance(context).getRetrofit(false, false).create(Api.class)
                .follow(userId, groupId, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // result.getData() is an Integer that is unboxed into the callback's int,
                        // hence the null check below.
                        Result<Integer> result = (Result<Integer>) data;
                        if (!fragment.isAdded()) {
                            return;
                        }
                        if (result.getCode() == 200 && result.getData() != null) {
                            callback.onSuccess(Action.FOLLOW, userId, result.getData());
                        } else {
                            // Reached for non-200 codes and also for code 200 with null data,
                            // which gives error(200, msg).
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (fragment.isAdded()) {
                            // -1 marks a failure with no server reply; nothing is reported once
                            // the fragment is detached.
                            callback.error(-1, e.getMessage());
                        }
                    }
                });
    }

    public enum Action {
        FOLLOW
    }

    public interface Api {
        @POST("user/follow")
        Observable<Result<Integer>> follow(@Query("userId") String userId, @Query("groupId") int groupId,
                                           @Query("source") int source);
    }

    public interface Callback {
        void onSuccess(Action type, String id, int isRelation);

        void error(int code, String msg);
    }
}
