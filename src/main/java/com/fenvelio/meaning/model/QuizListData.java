/*
 * Read-only holder of one category's id and name; with no setters, only Gson fills these fields,
 * from JSON keys named the same.
 */
package com.fenvelio.meaning.model;

/**
 * One quiz category of get_quiz_list.
 */
public class QuizListData {
    private String quiz_category_id;
    private String quiz_category_name;

    public String getQuiz_category_id() {
        return quiz_category_id;
    }

    public String getQuiz_category_name() {
        return quiz_category_name;
    }
}
