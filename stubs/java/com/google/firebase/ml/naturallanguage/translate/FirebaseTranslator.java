// Stand-in for Firebase ML's FirebaseTranslator (com.google.firebase.ml.naturallanguage.translate).
// PLAIN STAND-IN: translation models can't be had offline, so translate() does not translate. It returns the
// text marked with the two language codes, e.g. "[fr->en] Bonjour". downloadModelIfNeeded() records both
// languages' models with FirebaseModelManager. Listeners of the returned tasks run on the main thread.
package com.google.firebase.ml.naturallanguage.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;

public class FirebaseTranslator {
    private final FirebaseTranslatorOptions options;

    public FirebaseTranslator(FirebaseTranslatorOptions options) {
        this.options = options;
    }

    public Task<String> translate(String text) {
        return Tasks.forResult("[" + FirebaseTranslateLanguage.languageCodeForLanguage(options.getSourceLanguage())
                + "->" + FirebaseTranslateLanguage.languageCodeForLanguage(options.getTargetLanguage()) + "] " + text);
    }

    public Task<Void> downloadModelIfNeeded(FirebaseModelDownloadConditions conditions) {
        FirebaseModelManager.getInstance().download(
                new FirebaseTranslateRemoteModel.Builder(options.getSourceLanguage()).build(), conditions);
        return FirebaseModelManager.getInstance().download(
                new FirebaseTranslateRemoteModel.Builder(options.getTargetLanguage()).build(), conditions);
    }
}
