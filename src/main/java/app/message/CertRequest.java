/*
 * Submits a certificate application and reports the outcome through a CertCallback. submitCert
 * posts the CertParam on an IO thread. On the main thread, handleResult chooses onSubmitted or
 * error, and onFinish reports finish.
 */
package app.message;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.CertParam;

import app.callback.CertCallback;
import app.network.BaseObserver;
import app.network.HttpClient;

/**
 * CertRequest - 证书提交请求类
 * <p>
 * 负责处理证书提交申请，包括：
 * 1. 提交证书申请信息
 * 2. 处理证书提交响应
 * 3. 通过回调函数返回处理结果
 * </p>
 */
public class CertRequest {
    /**
     * 应用上下文
     */
    public final Context context;
    /**
     * 回调接口
     */
    public final CertCallback callback;

    /**
     * 构造函数
     * <p>初始化 CertRequest 实例，设置应用上下文和回调函数</p>
     *
     * @param context  应用上下文
     * @param callback 回调接口，用于接收处理结果
     */
    public CertRequest(Context context, CertCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 提交证书申请
     * <p>
     * 提交证书申请并处理响应结果，包括：
     * 1. 发送证书申请请求
     * 2. 处理成功响应（提交成功）
     * 3. 处理错误响应（提交失败）
     * 4. 处理完成响应（请求完成）
     * </p>
     *
     * @param data 证书申请参数
     */
    public void submitCert(CertParam data) {
        HttpClient.getInstance(context).getRetrofit(false, false).create(CertApi.class).submitCert(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // finish is sent from onFinish, apart from the success or error call made
                        // in handleResult.
                        if (callback != null) {
                            callback.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Only the code decides success here; any returned data is ignored, so
                        // onSubmitted carries no payload.
                        if (result.getCode() == 200) {
                            if (callback != null) {
                                callback.onSubmitted();
                            }
                        } else {
                            if (callback != null) {
                                // Non-200 replies pass the server's own code and message through
                                // unchanged.
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }
}
