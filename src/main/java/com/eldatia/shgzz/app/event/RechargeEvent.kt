/*
 * Event object carrying a single mutable changed flag, for recharge notices.
 */
package com.eldatia.shgzz.app.event

class RechargeEvent(var changed: Boolean)
