/*
 * Subclasses the JPush JCommonService without adding any behavior.
 */
package com.eldatia.shgzz.app.utils.jpush;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
