/*
 * Saves and loads FreeDrawSerializableState with object streams in one fixed file under
 * getFilesDir. Results go back through the two interfaces, on the caller's thread, before the
 * method returns.
 */
package com.fenvelio.meaning.draw;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the drawing state of FreeDrawView in one file of the app's private storage, written with
 * Java serialization.
 */
public class FileHelper {

    /**
     * A fixed name keeps only one drawing; each save replaces the last.
     */
    private static final String STATE_FILE = "free_draw_state.ser";

    public interface StateExtractorInterface {

        void onStateExtracted(FreeDrawSerializableState state);

        void onStateExtractionError();
    }

    public interface StateSaveInterface {

        void onStateSaved();
    }

    /**
     * The listener may be null; a failed write is only logged.
     */
    public static void saveStateIntoFile(Context context, FreeDrawSerializableState state, StateSaveInterface listener) {
        try {
            // If the write throws, the stream is left open and the listener is not called.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), STATE_FILE)));
            out.writeObject(state);
            out.close();
            if (listener != null) {
                listener.onStateSaved();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands null to onStateExtracted when nothing was saved yet.
     */
    public static void getSavedStoreFromFile(Context context, StateExtractorInterface listener) {
        File file = new File(context.getFilesDir(), STATE_FILE);
        if (!file.exists()) {
            // listener must not be null here, unlike in saveStateIntoFile.
            listener.onStateExtracted(null);
            return;
        }
        FreeDrawSerializableState state;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            // A file whose classes no longer match this state or Stroke fails here and goes to
            // onStateExtractionError.
            state = (FreeDrawSerializableState) in.readObject();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onStateExtractionError();
            return;
        }
        listener.onStateExtracted(state);
    }
}
