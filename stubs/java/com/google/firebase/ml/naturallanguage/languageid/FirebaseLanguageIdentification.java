// Stand-in for Firebase ML's FirebaseLanguageIdentification (com.google.firebase.ml.naturallanguage.languageid):
// identification hands on to the optimaize language detector (its language profiles ship inside its jar).
// The answer is the ISO 639-1 code of the most probable language, or "und" when no language reaches 0.5.
// The detector is built once, on first use, on a background thread; listeners run on the main thread.
package com.google.firebase.ml.naturallanguage.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseLanguageIdentification {
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static LanguageDetector detector;

    public Task<String> identifyLanguage(final String text) {
        return Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (detector == null) {
                    detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                            .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                            .build();
                }
                // The list comes sorted, most probable first.
                List<DetectedLanguage> probabilities = detector.getProbabilities(
                        CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
                if (probabilities.isEmpty() || probabilities.get(0).getProbability() < 0.5) {
                    return "und";
                }
                return probabilities.get(0).getLocale().getLanguage();
            }
        });
    }
}
