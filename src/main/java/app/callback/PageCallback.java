/*
 * Receives one loaded page of records, an error, then finish.
 */
package app.callback;

import java.util.List;

/**
 * 分页请求回调
 */
public interface PageCallback {
    void onPageLoaded(List records);

    void error(int code, String msg);

    void finish();
}
