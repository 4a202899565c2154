/*
 * Binds a fragment to a BaseUnit and fills it with that unit's data from the Pdu data pool. The
 * subclass creates the unit in unitInstance while the fragment object is being built. The data is
 * built once the fragment's views exist, and again whenever setBaseUnit swaps the unit while a
 * view is present. Subclasses render in onConstructUnitData, which here always receives isServer
 * false.
 */
package com.eldatia.shgzz.app.pdu.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldatia.shgzz.app.base.BaseFragment;

import cn.net.liantigou.pdu.Pdu;

/**
 * A page part bound to a unit: after its views are set up it builds the unit data as a unit page
 * does.
 */
public abstract class BaseUnitFragment extends BaseFragment {
    /** Its own unit from the start, so a container can tell its parts apart before they show. */
    public BaseUnit baseUnit = unitInstance();

    /**
     * Runs from the field initializer during base construction, before the subclass's own fields
     * are initialized, so it must not depend on them.
     */
    public abstract BaseUnit unitInstance();

    public abstract void onConstructUnitData(boolean isServer, String unitData);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Building here means the view already exists, so onConstructUnitData can look up its
        // child views.
        constructUnitData();
    }

    /**
     * Shows another unit of the same key (e.g. one opened with a new param) and rebuilds.
     */
    public void setBaseUnit(BaseUnit baseUnit) {
        this.baseUnit = baseUnit;
        // Without a view the new unit is only stored; onViewCreated builds its data later.
        if (getView() != null) {
            constructUnitData();
        }
    }

    /**
     * Unit parts take their data from the pool ({@code u.<unitKey>}).
     */
    public void constructUnitData() {
        // A null unit, or one without construct, is skipped, so onConstructUnitData is not called
        // for it. Example: unitKey "address" reads the pool key "u.address".
        if (baseUnit != null && baseUnit.construct != null) {
            onConstructUnitData(false, Pdu.dp.get("u." + baseUnit.unitKey));
        }
    }
}
