package commonwealth.cw.com.tw.cwapp.home.Util;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Turns off the shifting mode of a bottom bar, so every tab keeps its label and the items do
 * not move sideways when one is selected.
 */
public class BottomNavigationViewHelper {

    private BottomNavigationViewHelper() {
    }

    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
