/*
 * Event object carrying a single mutable changed flag, for cart notices.
 */
package com.eldatia.shgzz.app.event

class CartEvent(var changed: Boolean)
