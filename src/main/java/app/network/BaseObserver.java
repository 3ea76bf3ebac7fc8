/*
 * Adapts an RxJava Observer so that subclasses see one onSuccess per emitted value and exactly one
 * onFinish, whether the stream completes or fails. An exception thrown from onSuccess is routed
 * into onError, so a failure while handling data ends up on the same path as a failed request.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * BaseObserver - 请求结果观察者<p>
 * 成功时调用 onSuccess，成功或失败之后各调用一次 onFinish
 */
public abstract class BaseObserver implements Observer<Object> {
    public final Context context;
    /**
     * Guards onFinish: if onSuccess throws, onError runs from onNext and finishes, and a later
     * onComplete must not finish a second time.
     */
    private boolean finished = false;

    public BaseObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object data) {
        try {
            onSuccess(data);
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * Overrides call super.onError first, so onFinish has run before their own handling.
     */
    @Override
    public void onError(Throwable e) {
        Log.w("BaseObserver", "request failed", e);
        finishOnce();
    }

    @Override
    public void onComplete() {
        finishOnce();
    }

    private void finishOnce() {
        if (!finished) {
            finished = true;
            onFinish();
        }
    }

    public abstract void onSuccess(Object data) throws Exception;

    public abstract void onFinish();
}
