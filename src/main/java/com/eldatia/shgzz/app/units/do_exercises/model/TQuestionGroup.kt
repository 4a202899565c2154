/*
 * Pairs an optional cover title and intro with an ordered question list.
 */
package com.eldatia.shgzz.app.units.do_exercises.model

class TQuestionGroup{
    var cover :Cover?=null
    var questions= mutableListOf<TQuestion>()

    class Cover{
        var title:String?=""
        var intro:String?=""
    }
}
