/*
 * Binds the MZBannerView of an Adverts holder by finding R.id.banner in the block view, and clears
 * it on unbind. A second unbind throws IllegalStateException because the target is already null.
 */
package com.eldatia.shgzz.app.units.home.blocks;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;
import com.zhouwei.mzbanner.MZBannerView;

public class Adverts$ViewHolder_ViewBinding implements Unbinder {
    private Adverts.ViewHolder target;

    public Adverts$ViewHolder_ViewBinding(Adverts.ViewHolder target, View source) {
        this.target = target;

        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MZBannerView.class);
    }

    @Override
    public void unbind() {
        Adverts.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
    }
}
