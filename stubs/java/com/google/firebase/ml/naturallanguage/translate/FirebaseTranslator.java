// Stand-in for Firebase ML's FirebaseTranslator (com.google.firebase.ml.naturallanguage.translate).
// Firebase's translation models can't be had offline, so translate() hands the text on to Debian's
// apertium (`apertium <mode>`, the text on standard input, the translation from standard output) off
// the main thread, when an installed mode serves the pair: the ISO 639-3 pair (spa-eng, eng-spa,
// cat-eng, eng-cat from apertium-eng-spa and apertium-eng-cat) or the ISO 639-1 pair (fr-es, from
// other packages); `apertium -l` lists them. So Spanish and Catalan to and from English are
// translated. Every other pair (German to Italian, say), and every pair where apertium is missing,
// keeps the plain stand-in: the text marked with the two language codes, e.g. "[de->it] Guten Tag".
// downloadModelIfNeeded() records both languages' models with FirebaseModelManager. Listeners of the
// returned tasks run on the main thread.
package com.google.firebase.ml.naturallanguage.translate;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class FirebaseTranslator {
    private static Set<String> modes;
    private final FirebaseTranslatorOptions options;

    public FirebaseTranslator(FirebaseTranslatorOptions options) {
        this.options = options;
    }

    /**
     * Needs no downloaded model, where Firebase's translate fails until both languages' models are
     * downloaded.
     */
    public Task<String> translate(String text) {
        String source = FirebaseTranslateLanguage.languageCodeForLanguage(options.getSourceLanguage());
        String target = FirebaseTranslateLanguage.languageCodeForLanguage(options.getTargetLanguage());
        String longPair = new Locale(source).getISO3Language() + "-" + new Locale(target).getISO3Language();
        // The first call runs apertium -l on the calling thread, possibly the main one, and waits
        // for it, where Firebase's translate returns without blocking.
        String mode = modes().contains(longPair) ? longPair : source + "-" + target;
        if (!modes().contains(mode)) {
            return Tasks.forResult("[" + source + "->" + target + "] " + text);
        }
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> run(text, "apertium", mode).trim());
    }

    /**
     * Ignores the conditions, and both models are recorded before returning, so the returned task
     * is already complete.
     */
    public Task<Void> downloadModelIfNeeded(FirebaseModelDownloadConditions conditions) {
        FirebaseModelManager.getInstance().download(
                new FirebaseTranslateRemoteModel.Builder(options.getSourceLanguage()).build(), conditions);
        return FirebaseModelManager.getInstance().download(
                new FirebaseTranslateRemoteModel.Builder(options.getTargetLanguage()).build(), conditions);
    }

    /** The installed apertium modes, asked once; none when apertium is missing. */
    private static synchronized Set<String> modes() {
        if (modes == null) {
            modes = new HashSet<>();
            try {
                for (String line : run("", "apertium", "-l").split("\n")) {
                    modes.add(line.trim());
                }
            } catch (IOException | InterruptedException e) {
                // no apertium here: every pair keeps its marked text
            }
        }
        return modes;
    }

    /** Runs the command with input on its standard input; its standard output, or an IOException when it fails. */
    private static String run(String input, String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(UTF_8));
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream stdout = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = stdout.read(buffer)) > 0; ) {
                output.write(buffer, 0, n);
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed with exit code " + process.exitValue());
        }
        return new String(output.toByteArray(), UTF_8);
    }
}
