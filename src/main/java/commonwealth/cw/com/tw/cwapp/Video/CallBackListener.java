/*
 * Callback contract that hands one boolean result to its implementer.
 */
package commonwealth.cw.com.tw.cwapp.Video;

public interface CallBackListener {
    void onCallBack(boolean callback);
}
