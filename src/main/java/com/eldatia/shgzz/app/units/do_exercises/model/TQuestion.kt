/*
 * Models one exercise question whose answer state lives in its options. Single and multiple choice
 * read each option's check flag and mark, while fillIn reads every option's content. isRight
 * grades that state against rightOptionMark. getCheckOption and getCheckOptionsTR render it as a
 * list or a joined string, and buildSubmitAnswer packs id, grade, answer, s and pk into a fastjson
 * JSONObject. Grading a multiple or fillIn question sorts rightOptionMark in place, so that list's
 * order changes after any such call.
 */
package com.eldatia.shgzz.app.units.do_exercises.model

import com.alibaba.fastjson.JSONObject

class TQuestion{
    var id=""
    var typeValue:String?=null
    var type=QuestionType.single
    var typeName=""
    var material:List<Material>?=null
    var title=""
    var audio:String?=null
    var video:String?=null
    var options=mutableListOf<TOption>()
    var rightOptionMark= mutableListOf<String>()
    var change:Boolean=true
    var enable=true
    var notes= mutableListOf<TNotes>()
    var statistics:TStatistics?=null
    var collect=false
    var score=0f
    var s=""
    var pk=""
    /**
     * Stops at the first option with check set; an empty options list gives false.
     */
    fun isCheckOptions():Boolean{
        options.forEach {
            if(it.check){
                return true
            }
        }
        return false
    }

    class Material{
        var label=""
        var text=""
    }
     interface QuestionType{
        companion object {
            var single="single"
            var multiple="multiple"
            var fillIn="fillIn"
        }
    }
    var analyze:TAnalyze?=null
    fun isRight():Boolean{
        if(type==QuestionType.single){
            // Only the first checked option decides the result, so any later checked options are
            // ignored.
            options.forEach {
                if(it.check){
                    return rightOptionMark.contains(element = it.mark)
                }
            }
            return false
        }else if(type==QuestionType.multiple){
            var checkItems = mutableListOf<String>()
            options.forEach {
                if(it.check){
                    checkItems.add(it.mark)
                }
            }
            // Both lists are sorted so selection order does not matter: checked B,A against right
            // A,B compares as A,B == A,B.
            checkItems.sort()
            rightOptionMark.sort()
            return checkItems==rightOptionMark
        }else if(type==QuestionType.fillIn){
            val contents = mutableListOf<String>()
            // Every option's content counts whether checked or not, and duplicates must match in
            // number.
            this.options.forEach {
                contents.add(it.content)
            }
            contents.sort()
            rightOptionMark.sort()
            return contents==rightOptionMark
        }else{
            return false
        }
    }

    fun getCheckOption(): MutableList<String> {
        val rsList = mutableListOf<String>()
        // Nothing checked gives an empty list, even for fillIn, whose content would otherwise be
        // used.
        if(!isCheckOptions()) return rsList
        if(type==QuestionType.single||type==QuestionType.multiple){
            options.forEach {
                if(it.check){
                    // Selected marks equal to the ERROR or RIGHT constants are sent as "f" or "t",
                    // and other marks pass through unchanged.
                    if(it.mark==ExercisePageBuildHelper.ERROR){
                        rsList.add("f")
                    }else if(it.mark==ExercisePageBuildHelper.RIGHT){
                        rsList.add("t")
                    }else{
                        rsList.add(it.mark)
                    }
                }
            }
        }else if(type==QuestionType.fillIn){
            options.forEach {
                rsList.add(it.content)
            }
        }
        return rsList
    }
    fun getCheckOptionsTR():String{
        val rsList = mutableListOf<String>()
        // When nothing is checked, a fixed text is returned in place of an answer string.
        if(!isCheckOptions()) return "未作答"
        if(type==QuestionType.single||type==QuestionType.multiple){
            options.forEach {
                if(it.check){
                    if(it.mark==ExercisePageBuildHelper.ERROR){
                        rsList.add("f")
                    }else if(it.mark==ExercisePageBuildHelper.RIGHT){
                        rsList.add("t")
                    }else{
                        rsList.add(it.mark)
                    }
                }
            }
        }else if(type==QuestionType.fillIn){
            options.forEach {
                rsList.add(it.content)
            }
        }
        var msg=""
        // The parts are joined with no separator, so ["A","C"] becomes "AC".
        for (i in 0 until  rsList.size){
            msg+=rsList[i]
        }
        return msg
    }
    override fun equals(other: Any?): Boolean {
        // Two questions are equal when their ids match, whatever their answer state.
        return (other is TQuestion)&&other.id==id
    }
    /**
     * Returns the first option whose mark matches, or null when none does.
     */
    fun getOption4mark(mark:String):TOption?{
        for (item in options){
            if(item.mark==mark){
                return item
            }
        }
        return null
    }
    var page=2
    fun buildSubmitAnswer(action: String): JSONObject? {
        when(action){
            "analyze"->{
                // For "analyze", a question whose change flag is set yields no payload until
                // something is checked. "next" always builds one, and any other action returns
                // null.
                if(change&&!isCheckOptions()){
                    return null
                }
                val answer= JSONObject()
                answer["i"]=id
                // Key "r" is 1 when isRight passes, else 0.
                answer["r"]=if(isRight()) 1 else 0
                answer["a"]= getCheckOption()
                answer["s"]=s
                answer["pk"]=pk
                return answer
            }
            "next"->{
                val answer= JSONObject()
                answer["i"]=id
                answer["r"]=if(isRight()) 1 else 0
                answer["a"]= getCheckOption()
                answer["s"]=s
                answer["pk"]=pk
                return answer
            }
            else->{
                return null
            }
        }
    }
}
