package commonwealth.cw.com.tw.cwapp.Interface;

/**
 * Callback for loading more items
 * */
public interface ILoadMore {
    /**
     * Takes no arguments, so any paging state lives with the implementer.
     */
    void onLoadMore();
}
