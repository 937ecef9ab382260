/*
 * Gson target of the get_quiz_list reply: a success string and the category list. Either field
 * stays null when its key is absent.
 */
package com.fenvelio.meaning.model;

import java.util.ArrayList;

public class QuizListResponce {
    private String success;
    private ArrayList<QuizListData> data;

    public String getSuccess() {
        return success;
    }

    public ArrayList<QuizListData> getData() {
        return data;
    }
}
