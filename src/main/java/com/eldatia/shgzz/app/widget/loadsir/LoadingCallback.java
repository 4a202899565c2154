/*
 * LoadSir loading state, shown with the layout_loading view that onCreateView returns.
 */
package com.eldatia.shgzz.app.widget.loadsir;

import com.eldatia.shgzz.app.R;
import com.kingja.loadsir.callback.Callback;

public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }
}
