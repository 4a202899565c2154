// Stand-in for MZBannerView's MZHolderCreator (library not served here): makes a new holder for each banner page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator {
    MZViewHolder createViewHolder();
}
