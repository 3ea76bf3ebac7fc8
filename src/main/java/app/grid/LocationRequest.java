/*
 * Queues GPS points for upload and sends them to the server, either one at a time or in batches of
 * twenty. recordLocation builds a LocationParam2 and either holds it as the current node in
 * LocationDatabaseHelper or sends it through uploadLocation. A failed single upload stores the
 * point in the database, and a successful one calls uploadAll to push the stored rows. uploadAll
 * and flushPending read every stored row and hand slices to uploadBatch, which deletes a slice
 * once the server answers 200. The shared uploading flag blocks a second sweep until the last
 * batch finishes, and an optional listener hears count changes and failures.
 */
package app.grid;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.LocationParam2;

import java.util.ArrayList;
import java.util.List;

import app.network.BaseObserver;
import app.network.HttpClient;
import app.storage.LocationDatabaseHelper;
import app.trace.LocationEndEvent;

/**
 * LocationRequest - 位置信息请求类<p>
 * 负责处理位置数据的上传、记录和错误处理<br>
 * 支持单个位置记录和批量上传功能<br>
 *
 */
public class LocationRequest {
    /**
     * Set by the first getInstance call and reused after that; the constructor is also public, so
     * other instances can exist alongside it.
     */
    public static LocationRequest instance;
    public final String tag = "LocationRequest";
    /**
     * 应用上下文
     */
    public final Context context;
    /**
     * Optional observer. Every notification path checks it for null first, so leaving it unset
     * only silences count and failure reports.
     */
    public LocationListener listener;
    /**
     * 是否正在上传
     */
    public boolean uploading = false;

    /**
     * 构造函数，保存应用上下文
     *
     * @param newContext 上下文
     */
    public LocationRequest(Context newContext) {
        // Only the application context is kept, so the long-lived instance does not hold on to the
        // Context it was created from.
        context = newContext.getApplicationContext();
    }

    /**
     * 获取LocationRequest实例（单例模式）<p>
     * 确保全局只有一个位置请求实例，避免资源浪费
     *
     * @param c 应用上下文
     * @return LocationRequest单例实例
     */
    public static LocationRequest getInstance(Context c) {
        // Creates the instance on the first call; later calls return it and ignore their context
        // argument.
        if (instance == null) {
            instance = new LocationRequest(c);
        }
        return instance;
    }

    /**
     * 检查待上传位置数量<p>
     * 如果有待上传数据且未在上传中，则触发批量上传<br>
     * 否则只通知当前待上传数量
     */
    public void checkPending() {
        // There are three outcomes: rows pending with no sweep running start uploadAll; rows
        // pending during a sweep only re-report the count; no rows report 0.
        int count = LocationDatabaseHelper.getCount(context);
        if (count > 0) {
            if (!this.uploading) {
                // uploadAll reports no count itself; the listener hears from uploadBatch as each
                // batch gets its answer.
                uploadAll();
            } else if (listener != null) {
                listener.onCountChanged(LocationDatabaseHelper.getCount(context));
            }
        } else if (listener != null) {
            listener.onCountChanged(0);
        }
    }

    /**
     * 批量上传位置数据<p>
     * 上传成功时从数据库清除该批数据，并通知待上传数量<br>
     * 失败时通知监听器
     *
     * @param pages  待上传的位置参数列表
     * @param isLast 是否为最后一批
     */
    public void uploadBatch(List<LocationParam2> pages, boolean isLast) {
        // Only the batch marked isLast clears the uploading flag. Each batch answered 200 removes
        // its own rows.
        HttpClient.getInstance(context).getRetrofit(false, false).create(LocationApi.class).uploadLocations(pages).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        if (isLast) {
                            uploading = false;
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // A 200 removes exactly the rows sent in this slice, then reports what
                        // remains. Any other code leaves the rows stored for a later sweep and
                        // calls onFailed.
                        if (result.getCode() == 200) {
                            LocationDatabaseHelper.remove(context, pages);
                            if (listener != null) {
                                listener.onCountChanged(LocationDatabaseHelper.getCount(context));
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // BaseObserver's own error handling runs first, then the listener is told;
                        // the slice's rows stay in the database.
                        super.onError(ex);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
    }

    /**
     * 上传所有待上传位置数据<p>
     * 从数据库读取所有待上传的位置，按20条为一组进行批量上传<br>
     * 使用uploading标志位防止重复上传
     */
    public void uploadAll() {
        // Sweep guard: a call while batches are in flight returns at once, and so does a call with
        // nothing stored.
        if (this.uploading) {
            return;
        }
        if (LocationDatabaseHelper.getCount(context) == 0) {
            return;
        }
        // The flag is set before the rows are read, so calls arriving from uploadLocation's
        // success handler during this sweep are turned away; only the isLast batch's onFinish
        // clears it.
        this.uploading = true;
        List<LocationParam2> pages = LocationDatabaseHelper.getAll(context);
        // Cuts the list into slices of twenty that end at indexes 19, 39 and so on, and the last
        // index closes the tail slice from its 20-aligned start. For 45 rows, 0–19 and 20–39 go as
        // non-final, then i=44 sends 40–44 with isLast. For exactly 40 rows the last-index branch
        // is checked first, so i=39 sends 20–39 once, marked final.
        for (int i = 0; i < pages.size(); i++) {
            if (i == pages.size() - 1) {
                // Each slice is copied into a new list, so the batch keeps its own rows apart from
                // the list returned by getAll.
                uploadBatch(new ArrayList<>(pages.subList(i - (i % 20), i + 1)), true);
            } else if ((i + 1) % 20 == 0) {
                uploadBatch(new ArrayList<>(pages.subList(i - 19, i + 1)), false);
            }
        }
    }

    /**
     * 获取数据库中待上传位置的数量
     *
     * @return 待上传位置数量
     */
    public int getLast() {
        // Reads the stored count on each call; nothing is cached here.
        return LocationDatabaseHelper.getCount(context);
    }

    /**
     * 记录位置信息<p>
     * 状态为1时保存为当前节点，并上传之前的节点<br>
     * 状态为3时先上传当前节点，再上传该位置<br>
     * 其他状态直接上传该位置
     *
     * @param timestamps 时间戳
     * @param latitude  纬度
     * @param longitude 经度
     * @param scope     范围/区域信息
     * @param status    状态 1开始 2正在 3结束
     * @param address 地址
     */
    public void recordLocation(long timestamps, double latitude, double longitude, String scope, int status, String address) {
        LocationParam2 p = new LocationParam2();
        p.setLon(longitude);
        p.setLat(latitude);
        p.setScope(scope);
        p.setTimestamps(timestamps);
        p.setStatus(status);
        p.setAddress(address);
        // Start: the new point becomes the held node and is not sent yet. The node it replaces, if
        // there is one, is sent now.
        if (status == 1) {//开始
            LocationParam2 lastNode = LocationDatabaseHelper.getCurrent(context);
            LocationDatabaseHelper.setCurrent(context, p);
            if (lastNode != null) {
                uploadLocation(lastNode);
            }
        } else if (status == 3) {//结束
            // End: the held node is cleared and sent, then the end point itself. With no held
            // node, only the end point is sent, and its upload posts the LocationEndEvent.
            LocationParam2 lastNode = LocationDatabaseHelper.getCurrent(context);
            if (lastNode != null) {
                LocationDatabaseHelper.setCurrent(context, null);
                uploadLocation(lastNode);
            }
            uploadLocation(p);
        } else {
            // Any other status, including 2, is sent at once and leaves the held node alone.
            uploadLocation(p);
        }
    }

    /**
     * 上传位置数据到服务器<p>
     * 成功时触发全量上传，失败时保存到数据库
     *
     * @param param 待上传的位置参数
     */
    public void uploadLocation(LocationParam2 param) {
        HttpClient.getInstance(context).getRetrofit(false, false).create(LocationApi.class).uploadLocation(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // Only an end point's upload posts LocationEndEvent, carrying its
                        // coordinates and whether the database was empty when this request
                        // finished.
                        if (param.getStatus() == 3) { // 状态：结束
                            EventBus.getDefault().post(new LocationEndEvent(param.getLat(), param.getLon(), true, LocationDatabaseHelper.getCount(context) == 0));
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // A 200 means the server answered, so stored rows are pushed with
                        // uploadAll. Any other code keeps this point by saving it for a later
                        // batch.
                        if (result.getCode() == 200) {
                            uploadAll();
                        } else {
                            LocationDatabaseHelper.save(context, param);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // A thrown error also stores the point, so it goes out with the next sweep
                        // instead of being dropped.
                        LocationDatabaseHelper.save(context, param);
                    }
                });
    }

    /**
     * 上传待处理的位置数据<p>
     * 将当前记录的节点（状态改为2）追加到数据库数据之后，按20条为一组批量上传
     */
    public void flushPending() {
        // This is the same guard as in uploadAll, but unlike uploadAll this method also proceeds
        // when only a held node exists and no rows are stored.
        if (this.uploading) {
            return;
        }
        LocationParam2 lastNode = LocationDatabaseHelper.getCurrent(context);
        if (LocationDatabaseHelper.getCount(context) != 0 || lastNode != null) {
            this.uploading = true;
            if (lastNode != null) {
                // The held node is stored as status 2 after the stored rows, so it lands in the
                // last batch and stays pending until a batch with it is answered 200.
                lastNode.setStatus(2);
                LocationDatabaseHelper.save(context, lastNode);
            }
            // The current node is cleared once it is stored with the pending rows.
            LocationDatabaseHelper.setCurrent(context, null);
            // The rows are read after the save so the held node is included. The slicing below
            // matches uploadAll: for example, 21 rows give 0–19, then row 20 alone as the final
            // batch.
            List<LocationParam2> pages = LocationDatabaseHelper.getAll(context);

            for (int i = 0; i < pages.size(); i++) {
                if (i == pages.size() - 1) {
                    uploadBatch(new ArrayList<>(pages.subList(i - (i % 20), i + 1)), true);
                } else if ((i + 1) % 20 == 0) {
                    uploadBatch(new ArrayList<>(pages.subList(i - 19, i + 1)), false);
                }
            }
        }
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * onCountChanged carries the stored row count after a check or a successful batch; onFailed
     * fires when a batch gets a non-200 reply or an error.
     */
    public interface LocationListener {
        void onCountChanged(int count);

        void onFailed();
    }
}
