// Stand-in for Firebase ML's FirebaseTranslateRemoteModel (com.google.firebase.ml.naturallanguage.translate):
// the translation model of one language; two models are equal when their language is.
package com.google.firebase.ml.naturallanguage.translate;

import com.google.firebase.ml.common.modeldownload.FirebaseRemoteModel;

public class FirebaseTranslateRemoteModel extends FirebaseRemoteModel {
    private final int language;

    private FirebaseTranslateRemoteModel(int language) {
        this.language = language;
    }

    public String getLanguageCode() {
        return FirebaseTranslateLanguage.languageCodeForLanguage(language);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FirebaseTranslateRemoteModel && ((FirebaseTranslateRemoteModel) o).language == language;
    }

    @Override
    public int hashCode() {
        return language;
    }

    public static class Builder {
        private final int language;

        public Builder(int language) {
            this.language = language;
        }

        public FirebaseTranslateRemoteModel build() {
            return new FirebaseTranslateRemoteModel(language);
        }
    }
}
