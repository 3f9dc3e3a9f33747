package commonwealth.cw.com.tw.cwapp.guide;

/**
 * 導覽宿主介面。
 * GuideScheduler 透過此介面出圖 / 讀取狀態。
 */
public interface GuideHost {
    /** 目前是否有任何導覽圖正在顯示（用於 queue 判斷）。 */
    boolean isGuideShowing();

    /**
     * 顯示指定導覽圖。
     *
     * @return true 表示確實有導覽圖被顯示；false 表示沒有顯示。
     *         false 時 Scheduler 不會標為已看，下次再評估。
     */
    boolean showGuide(GuideType type);

    /** 回傳目前所對應的頁面。 */
    GuidePage getGuidePage();
}
