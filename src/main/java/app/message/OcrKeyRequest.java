/*
 * Fetches the OCR service secret from the server and stores it locally through OcrSecretStore.
 * getKeys sends the request on an IO thread, and on the main thread handleResult saves the
 * returned OcrSecret. No caller is notified either way.
 */
package app.message;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.OcrSecret;

import app.network.BaseObserver;
import app.network.HttpClient;
import app.ocr.OcrSecretStore;

/**
 * OcrKeyRequest - OCR密钥请求类
 * <p>
 * 负责处理OCR服务密钥的获取请求，包括：
 * 1. 发送请求获取密钥
 * 2. 处理密钥获取响应
 * 3. 将获取到的密钥保存到本地
 * </p>
 */
public class OcrKeyRequest {
    /**
     * 应用上下文
     */
    public final Context context;

    /**
     * 构造函数
     * <p>初始化 OcrKeyRequest 实例，设置应用上下文</p>
     *
     * @param context 应用上下文
     */
    public OcrKeyRequest(Context context) {
        this.context = context;
    }

    /**
     * 获取OCR密钥
     * <p>
     * 发送请求获取OCR服务的密钥，包括：
     * 1. 创建网络请求对象
     * 2. 发送请求
     * 3. 处理成功响应（获取密钥）
     * 4. 失败时不做处理
     * 5. 将密钥保存到本地
     * </p>
     */
    public void getKeys() {
        HttpClient.getInstance(context).getRetrofit(false, false).create(CertApi.class).getOcrSecret()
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
                        // Any non-200 reply returns before saving, so nothing is written.
                        if (result.getCode() != 200) {
                            return;
                        }
                        // On a 200, the payload is cast to OcrSecret and passed with the context
                        // to OcrSecretStore.save.
                        OcrSecret data = (OcrSecret) result.getData();
                        OcrSecretStore.save(context, data);
                    }
                });
    }
}
