/*
 * Toggles a view between shown and collapsed, changing both its visibility and its layout size. A
 * null LayoutParams changes only the visibility.
 */
package com.eldatia.shgzz.app.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewHolderHelper {
    /**
     * 显示或收起布局，收起时宽高置为 0，显示时恢复为自适应高度、铺满宽度
     */
    public static void setRvVisibility(boolean showEvaluation, View container) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (showEvaluation) {
            container.setVisibility(View.VISIBLE);
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                container.setLayoutParams(params);
            }
        } else {
            container.setVisibility(View.GONE);
            if (params != null) {
                // Zero size is set along with GONE. Showing again forces WRAP_CONTENT height and
                // MATCH_PARENT width, which discards any fixed size from the layout.
                params.height = 0;
                params.width = 0;
                container.setLayoutParams(params);
            }
        }
    }
}
