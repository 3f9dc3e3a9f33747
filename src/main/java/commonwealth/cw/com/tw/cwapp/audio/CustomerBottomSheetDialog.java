/*
 * Bottom sheet dialog that opens straight at full screen height instead of first showing a partly
 * raised sheet. Its three constructors pass their arguments unchanged to the superclass.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CustomerBottomSheetDialog extends BottomSheetDialog {

    public CustomerBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public CustomerBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected CustomerBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    // 展開到最高處
    @Override
    public void show() {

        //默认dialog显示的时候是展开一部分window的，然后高度慢慢上升到最顶部，如果想直接就是最顶部，只需要手动for高度， 也就是操作底层view，如下：
        super.show();
        //找到BottomSheetDialog 对应的 bottomSheet
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        // R here is the material library's R from the import, so the id names the library's own
        // sheet container. The lookup comes after super.show(), once the dialog has built its view
        // tree.
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(layoutParams);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        //将 bottomSheet 设为完全展开
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }
}
