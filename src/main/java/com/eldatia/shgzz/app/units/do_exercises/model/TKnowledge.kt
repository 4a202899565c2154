/*
 * Tallies one knowledge point: equals matches on key alone, and with right 3 of questionNumber 4
 * rightRate gives 75.0 and label gives value followed by (3/4).
 */
package com.eldatia.shgzz.app.units.do_exercises.model

class TKnowledge {
    var questionNumber = 0
    var error = 0
    var key: String? = ""
    var value: String = ""
    var right = 0
    override fun equals(other: Any?): Boolean {
        return key == (other as TKnowledge).key
    }

    fun rightRate(): Float {
        return right.toFloat() / questionNumber * 100
    }

    fun label(): String {
        return "$value(${right}/${questionNumber})"
    }
}
