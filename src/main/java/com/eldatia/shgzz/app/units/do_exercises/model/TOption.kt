/*
 * Models one answer option and grades it for display against its question, returning one of the
 * companion's codes.
 */
package com.eldatia.shgzz.app.units.do_exercises.model

class TOption {
    var mark: String = ""
    var content: String = ""
    var check = false

    fun isCheck() = check
    fun status(question: TQuestion): Int {
        // Single choice: a right option shows RIGHT whether checked or not, a checked wrong one
        // ERROR, and an unchecked wrong one NONE.
        return if (question.type == TQuestion.QuestionType.single) {
            if (check) {
                if (question.rightOptionMark.contains(mark)) {
                    RIGHT
                } else {
                    ERROR
                }
            } else {
                if (question.rightOptionMark.contains(mark)) {
                    RIGHT
                } else {
                    NONE
                }
            }
        } else if (question.type == TQuestion.QuestionType.multiple) {
            if (check) {
                if (question.rightOptionMark.contains(mark)) {
                    // A checked right option shows HALF while the question as a whole is not
                    // right, for example only A checked when A and C are right.
                    if (question.isRight()) RIGHT else HALF
                } else {
                    ERROR
                }
            } else {
                if (question.rightOptionMark.contains(mark)) {
                    RIGHT
                } else {
                    NONE
                }
            }
        } else if (question.type == TQuestion.QuestionType.fillIn) {
            // Fill-in and every other type return NONE.
            NONE
        } else {
            NONE
        }
    }

    companion object {
        val NONE = 0
        /**
         * The codes cannot be changed from outside since the setters are private.
         */
        var RIGHT = 1
            private set
        var ERROR = 2
            private set
        var HALF = 3
            private set// 多选题 部分正确选项的样式
    }
}
