// Stand-in for Firebase ML's FirebaseNaturalLanguage (com.google.firebase.ml.naturallanguage): the entry point
// to the language identification and translator stand-ins.
package com.google.firebase.ml.naturallanguage;

import com.google.firebase.ml.naturallanguage.languageid.FirebaseLanguageIdentification;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions;

public class FirebaseNaturalLanguage {
    private static final FirebaseNaturalLanguage instance = new FirebaseNaturalLanguage();
    private final FirebaseLanguageIdentification languageIdentification = new FirebaseLanguageIdentification();

    public static FirebaseNaturalLanguage getInstance() {
        return instance;
    }

    public FirebaseLanguageIdentification getLanguageIdentification() {
        return languageIdentification;
    }

    public FirebaseTranslator getTranslator(FirebaseTranslatorOptions options) {
        return new FirebaseTranslator(options);
    }
}
