/*
 * Function object that returns the Exercise11Data answer serializer object each time it is
 * invoked.
 */
package com.synoza.models.learn.exercises

object Exercise11AnswerSerializerProvider : () -> Exercise11Data.Answer.AnswerSerializer {

    override fun invoke(): Exercise11Data.Answer.AnswerSerializer {
        return Exercise11Data.Answer.AnswerSerializer
    }
}
