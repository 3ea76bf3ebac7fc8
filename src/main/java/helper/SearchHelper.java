/*
 * Runs paged searches by keyword and types, and passes each reply to Callback on the main thread,
 * but only while the fragment is still added. Each search's subscription goes into pending as it
 * starts, so cancel can drop all replies still on the way without ending the helper. Errors from
 * the server and from the network both go to error, and finish is called from onFinish while the
 * fragment is still added.
 */
package helper;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.search.CircleSearchItem;

import java.util.ArrayList;
import java.util.List;

import app.network.BaseObserver;
import app.network.HttpClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * SearchHelper - 搜索数据加载<p>
 * 按关键字和类型分页搜索，结果交给仍在页面上的 fragment 的回调
 */
public class SearchHelper {
    private final Context context;
    private final Fragment fragment;
    private final Callback callback;
    /**
     * clear disposes the held subscriptions but leaves the container open, so searches made after
     * cancel are still tracked.
     */
    private final CompositeDisposable pending = new CompositeDisposable();

    public SearchHelper(Context context, Fragment fragment, Callback callback) {
        this.context = context;
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * onData gets the hits with the last of the types asked.
     */
    public void search(int page, int size, String keyword, int... types) {
        // The types join into a comma list; for example, (1, 3) gives "1,3" and lastType 3.
        StringBuilder typeList = new StringBuilder();
        for (int type : types) {
            typeList.append(typeList.length() == 0 ? "" : ",").append(type);
        }
        // At least one type is required, because an empty array throws here before any request is
        // made.
        int lastType = types[types.length - 1];
        // doOnSubscribe adds each subscription to pending, so cancel reaches it.
        HttpClient.getInstance(context).getRetrofit(false, false).create(Api.class)
                .search(page, size, keyword, typeList.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(pending::add).subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        if (fragment.isAdded()) {
                            callback.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result<List<CircleSearchItem>> result = (Result<List<CircleSearchItem>>) data;
                        if (!fragment.isAdded()) {
                            return;
                        }
                        if (result.getCode() == 200) {
                            // A null data list is replaced by an empty one, so onData never gets
                            // null; it is passed with lastType even when several types were asked.
                            callback.onData(result.getData() == null ? new ArrayList<>() : result.getData(), lastType);
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (fragment.isAdded()) {
                            // -1 stands for a failure with no server reply.
                            callback.error(-1, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Drops the searches still waiting for their answer; their callbacks are not called.
     */
    public void cancel() {
        pending.clear();
    }

    public interface Api {
        @GET("search")
        Observable<Result<List<CircleSearchItem>>> search(@Query("pageNum") int page, @Query("pageSize") int size,
                                                          @Query("keyword") String keyword, @Query("types") String types);
    }

    public interface Callback {
        void onData(List dataList, int type);

        void error(int code, String msg);

        void finish();
    }
}
