/*
 * Event object carrying a single mutable changed flag, for subject sorting.
 */
package com.eldatia.shgzz.app.event

class SubjectSortEvent(var changed: Boolean)
