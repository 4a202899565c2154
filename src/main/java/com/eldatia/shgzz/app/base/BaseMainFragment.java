package com.eldatia.shgzz.app.base;

import com.eldatia.shgzz.app.pdu.base.BaseUnitFragment;

/**
 * A tab of the main container.
 */
public abstract class BaseMainFragment extends BaseUnitFragment {
}
