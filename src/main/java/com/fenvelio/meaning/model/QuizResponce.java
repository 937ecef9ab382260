/*
 * Gson target of the get_quetion reply: a success string and one QuizData.
 */
package com.fenvelio.meaning.model;

public class QuizResponce {
    private String success;
    private QuizData data;

    public String getSuccess() {
        return success;
    }

    public QuizData getData() {
        return data;
    }
}
