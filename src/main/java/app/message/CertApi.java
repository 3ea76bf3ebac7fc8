/*
 * Declares the certificate submission and OCR secret endpoints as Retrofit calls returning
 * Observables of Result.
 */
package app.message;

import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.CertParam;
import com.selveno.xsd.entity.OcrSecret;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 证书与 OCR 密钥接口
 */
public interface CertApi {
    @POST("cert/submit")
    Observable<Result<Object>> submitCert(@Body CertParam param);

    @GET("ocr/secret")
    Observable<Result<OcrSecret>> getOcrSecret();
}
