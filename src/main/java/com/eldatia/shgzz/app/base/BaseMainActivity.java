/*
 * Leaves unitInstance null and onConstructUnitData empty, so the page is registered only through
 * the unit extra and ignores any unit data it is handed.
 */
package com.eldatia.shgzz.app.base;

import com.eldatia.shgzz.app.pdu.base.BaseContainerUnitActivity;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;

/**
 * The main container page: its unit comes with the "unit" extra and it builds its tabs itself.
 */
public abstract class BaseMainActivity extends BaseContainerUnitActivity {

    @Override
    public BaseUnit unitInstance() {
        return null;
    }

    @Override
    public void onConstructUnitData(boolean isServer, String unitData) {
    }
}
