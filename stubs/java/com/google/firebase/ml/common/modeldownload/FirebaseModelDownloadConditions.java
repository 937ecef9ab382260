// Stand-in for Firebase ML's FirebaseModelDownloadConditions (com.google.firebase.ml.common.modeldownload):
// models are not fetched over the network here (see FirebaseModelManager), so no condition has to be met.
package com.google.firebase.ml.common.modeldownload;

public class FirebaseModelDownloadConditions {

    public static class Builder {

        public Builder requireWifi() {
            return this;
        }

        public FirebaseModelDownloadConditions build() {
            return new FirebaseModelDownloadConditions();
        }
    }
}
