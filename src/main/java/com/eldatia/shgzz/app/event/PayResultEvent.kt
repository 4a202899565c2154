/*
 * Event object carrying a single mutable changed flag, for payment results.
 */
package com.eldatia.shgzz.app.event

class PayResultEvent(var changed: Boolean)
