// Stand-in for Firebase ML's FirebaseModelManager (com.google.firebase.ml.common.modeldownload): Google's model
// servers can't be reached here, so a download only records the model as present (for this process), and
// getDownloadedModels returns the recorded ones. Listeners of the returned tasks run on the main thread.
package com.google.firebase.ml.common.modeldownload;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseModelManager {
    private static final FirebaseModelManager instance = new FirebaseModelManager();
    private final Set<FirebaseRemoteModel> downloadedModels = new HashSet<>();

    public static FirebaseModelManager getInstance() {
        return instance;
    }

    /**
     * Ignores the conditions and completes before returning, where Firebase's task completes only
     * once the model has been fetched.
     */
    public synchronized Task<Void> download(FirebaseRemoteModel model, FirebaseModelDownloadConditions conditions) {
        downloadedModels.add(model);
        return Tasks.forResult(null);
    }

    public synchronized <T extends FirebaseRemoteModel> Task<Set<T>> getDownloadedModels(Class<T> modelClass) {
        Set<T> models = new HashSet<>();
        for (FirebaseRemoteModel model : downloadedModels) {
            if (modelClass.isInstance(model)) {
                models.add(modelClass.cast(model));
            }
        }
        return Tasks.forResult(models);
    }
}
