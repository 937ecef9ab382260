/*
 * Holds one parsed quiz question. Its fields are named after the server's keys: the title, the
 * letter of the right answer and the five options in Answer. right_answer names one of the getters
 * A to E, whose text starts with that same letter.
 */
package com.fenvelio.meaning.model;

/**
 * One question of get_quetion: its options come as "A. text" .. "E. text", right_answer is a letter.
 */
public class QuizData {
    private String question_title;
    private String right_answer;
    private Answer answer;

    public String getQuestion_title() {
        return question_title;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public Answer getAnswer() {
        return answer;
    }

    public static class Answer {
        private String A, B, C, D, E;

        public String getA() {
            return A;
        }

        public String getB() {
            return B;
        }

        public String getC() {
            return C;
        }

        public String getD() {
            return D;
        }

        public String getE() {
            return E;
        }
    }
}
