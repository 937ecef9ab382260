// Stand-in for Firebase ML's FirebaseRemoteModel (com.google.firebase.ml.common.modeldownload): the kind of
// model FirebaseModelManager keeps track of.
package com.google.firebase.ml.common.modeldownload;

public abstract class FirebaseRemoteModel {
}
