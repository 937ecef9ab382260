/*
 * Holds the parsed country file. The fields have no setters, so a parser must fill them directly,
 * and their names match the JSON keys above.
 */
package com.fenvelio.meaning.model;

import java.util.ArrayList;

/**
 * assets/country.json: {"data":[{"alpha2Code":"FR","languages":[{"iso639_1":"fr"}]}, ...]}.
 */
public class ConuntryResponce {
    private ArrayList<Country> data;

    public ArrayList<Country> getData() {
        return data;
    }

    public static class Country {
        private String alpha2Code;
        private ArrayList<LanguagesList> languages;

        public String getAlpha2Code() {
            return alpha2Code;
        }

        public ArrayList<LanguagesList> getLanguages() {
            return languages;
        }
    }
}
