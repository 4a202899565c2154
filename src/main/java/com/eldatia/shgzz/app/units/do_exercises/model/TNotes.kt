/*
 * Serializable record of one note with its author, content and praise state.
 */
package com.eldatia.shgzz.app.units.do_exercises.model

import java.io.Serializable

class TNotes : Serializable {
    var is_praised: Int? = 0
    var id: String? = ""
    var self_note: Int? = 0
    var self = false
    var content: String? = ""
    var addtime: String? = ""
    var nickname: String? = ""
    var praise: Int? = 0
    var portrait: String? = ""

    /**
     * A null is_praised counts as praised; otherwise any nonzero value does.
     */
    fun praised(): Boolean = if (is_praised == null) {
        true
    } else {
        is_praised != 0
    }
}
