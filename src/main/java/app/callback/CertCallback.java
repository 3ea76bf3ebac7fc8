/*
 * Receives the outcome of a certificate submission, then its finish.
 */
package app.callback;

/**
 * 证书提交回调
 */
public interface CertCallback {
    void onSubmitted();

    void error(int code, String msg);

    void finish();
}
