/*
 * Event object carrying a single mutable changed flag, for subject groups.
 */
package com.eldatia.shgzz.app.event

class SubjectGroupEvent(var changed: Boolean)
