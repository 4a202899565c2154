/*
 * Carries a single changeable refresh flag as an event object.
 */
package com.eldatia.shgzz.app.event

class ExercisesEvent(var refresh: Boolean)
