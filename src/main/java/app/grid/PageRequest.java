/*
 * Loads one page of grid records and reports it through a PageCallback. requestPage packs the page
 * number and size into a CommonPageParam and passes it to fetchPage. fetchPage sends it on an IO
 * thread and delivers the results on the main thread.
 */
package app.grid;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import app.callback.PageCallback;
import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * PageRequest - 分页请求类<p>
 * 负责处理分页数据的请求<br>
 * 通过回调而不是EventBus直接通知结果<br>
 *
 */
public class PageRequest {
    public final Context context;
    /**
     * May be null; every use is guarded, so with a null callback the request still runs but sends
     * no notifications.
     */
    public final PageCallback callback;

    /**
     * 构造函数<p>
     */
    public PageRequest(Context context, PageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 请求指定页码和页大小的分页数据<br>
     * 成功返回分页记录，失败返回错误信息
     */
    public void requestPage(int pageIndex, int pageSize) {
        // Index and size are passed through as given; no range check happens here.
        CommonPageParam param = new CommonPageParam();
        param.setPageNum(pageIndex);
        param.setPageSize(pageSize);
        fetchPage(param);
    }

    /**
     * 根据参数获取分页数据<p>
     * 发送请求到服务器获取分页数据<br>
     */
    public void fetchPage(CommonPageParam param) {
        HttpClient.getInstance(context).getRetrofit(false, false).create(GridApi.class).getPage(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // finish is sent from onFinish, apart from the success and error calls
                        // made in handleResult.
                        if (callback != null) {
                            callback.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Success needs both code 200 and non-null data, which is cast to PageItem
                        // and reduced to its records. A 200 with no data is reported as error(200,
                        // msg).
                        if (result.getCode() == 200 && result.getData() != null) {
                            // 通过回调通知结果
                            if (callback != null) {
                                callback.onPageLoaded(((PageItem) result.getData()).getRecords());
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
