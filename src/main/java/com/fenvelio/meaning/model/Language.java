/*
 * Wraps a language code and names it in English through Locale; for example, "fr" gives "French".
 */
package com.fenvelio.meaning.model;

import java.util.Locale;

/**
 * A translate language by its ISO 639-1 code.
 */
public class Language {
    private String code;

    public Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return new Locale(code).getDisplayLanguage(Locale.ENGLISH);
    }
}
