/*
 * Callback pair that reports whether an operation finished or failed.
 */
package commonwealth.cw.com.tw.cwapp.Interface;

public interface ApiCallBack {
    void onComplete();
    void onFail();
}
