/*
 * One language entry of a country. equals and hashCode use only iso639_1, so sets and contains
 * checks treat entries with the same code, two nulls included, as one.
 */
package com.fenvelio.meaning.model;

import java.util.Objects;

/**
 * A language of a country in assets/country.json; two are equal when their iso639_1 codes are.
 */
public class LanguagesList {
    private String iso639_1;

    public String getIso639_1() {
        return iso639_1;
    }

    public void setIso639_1(String iso639_1) {
        this.iso639_1 = iso639_1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LanguagesList && Objects.equals(iso639_1, ((LanguagesList) o).iso639_1);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(iso639_1);
    }
}
