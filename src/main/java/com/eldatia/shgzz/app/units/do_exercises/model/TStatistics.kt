/*
 * Holds three nullable string fields, each starting as an empty string.
 */
package com.eldatia.shgzz.app.units.do_exercises.model

class TStatistics{
    var right:String?=""
    var error:String?=""
    var rate:String?=""
}
