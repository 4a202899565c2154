/*
 * Extends page registration so that a unit naming a container also registers the page as that
 * container's activity; without a containerKey the page registers like any other unit page.
 */
package com.eldatia.shgzz.app.pdu.base;

import android.text.TextUtils;

import com.eldatia.shgzz.app.pdu.utils.AtyManager;

/**
 * A page that holds the units of a container (its unit's containerKey); units opened into the
 * container while it is shown reach it through changeFragment.
 */
public abstract class BaseContainerUnitActivity extends BaseUnitActivity {

    @Override
    protected void register() {
        super.register();
        if (!TextUtils.isEmpty(baseUnit.containerKey)) {
            AtyManager.getInstance().addContainerActivity(this, baseUnit.containerKey);
        }
    }
}
