/*
 * Event object carrying a single mutable changed flag, for WeChat payment.
 */
package com.eldatia.shgzz.app.event

class WechatPayEvent(var changed: Boolean)
