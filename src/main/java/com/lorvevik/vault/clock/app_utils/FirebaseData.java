/*
 * Reads and writes user records in the Firestore "Users" collection, where each document is keyed
 * by a generated id and users are matched by their email field. Every result arrives
 * asynchronously in a completion listener, and the listeners store the latest known user in the
 * static CurrentFirebaseUser.user. getUserByEmail reports through a FirebaseCallback, and
 * checkIfUserExist chooses between adding and updating. updateUserDbKeyQuestionAndAnswer writes to
 * the document of CurrentFirebaseUser.user, so that field must already hold a user with an id.
 */
package com.lorvevik.vault.clock.app_utils;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.models.CurrentFirebaseUser;
import com.lorvevik.vault.clock.models.User;

public class FirebaseData {
    public static FirebaseData instance;
    public String TAG = FirebaseData.class.getCanonicalName();

    /**
     * Creates the shared instance on the first call and returns the same one afterward.
     */
    public static FirebaseData getInstance() {
        if (instance == null) {
            instance = new FirebaseData();
        }
        return instance;
    }

    /**
     * Queries by email and reports the result through the callback. The callback runs once per
     * matching document, so several matches give several calls, and CurrentFirebaseUser.user ends
     * up holding the last one. A successful task with a null result never calls the callback.
     */
    public void getUserByEmail(String email, FirebaseCallback firebaseCallback) {
        FirebaseFirestore.getInstance().collection("Users").whereEqualTo("email", email).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {
                                if (task.getResult().size() == 0) {
                                    //new user
                                    firebaseCallback.onCallback(false);
                                } else {
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        if (document.exists()) {
                                            Log.d(TAG, document.getId() + " => " + document.getData());
                                            // Maps the document's fields onto a User and makes it
                                            // the current user before reporting true.
                                            CurrentFirebaseUser.user = document.toObject(User.class);
                                            firebaseCallback.onCallback(true);
                                        } else {
                                            //new user
                                            firebaseCallback.onCallback(false);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A failed query is reported the same way as an unknown email.
                            firebaseCallback.onCallback(false);
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    public void addFirebaseUser(User user) {
        // document() with no argument only creates a reference with a fresh automatic id and
        // writes nothing. The id is copied into the user before the write, so the stored record
        // carries its own id.
        user.id = FirebaseFirestore.getInstance().collection("Users").document().getId();

        // set replaces the whole document. The completion listener makes this user the current one
        // whether the write succeeded or failed.
        FirebaseFirestore.getInstance().collection("Users").document(user.id).set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                CurrentFirebaseUser.user = user;
                Log.d(TAG, task.toString());
            }
        });
    }

    public void updateFirebaseUser(User user) {
        // Same as adding, but it writes to the id the user already holds, replacing that document
        // in full.
        FirebaseFirestore.getInstance().collection("Users").document(user.id).set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                CurrentFirebaseUser.user = user;
                Log.d(TAG, task.toString());
            }
        });
    }

    /**
     * Adds or updates a user record keyed by email. After a successful query, the email is saved
     * under the "constant_email" preference before the choice is made.
     */
    public void checkIfUserExist(User firebaseUser) {
        FirebaseFirestore.getInstance().collection("Users").whereEqualTo("email", firebaseUser.email).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            SelectionPasswords.getInstance().AddPrefs("constant_email", firebaseUser.email);
                            // No match means a new record is added with a generated id.
                            if (task.getResult() != null && task.getResult().size() == 0) {
                                //new user
                                addFirebaseUser(firebaseUser);
                            } else {
                                // For each match, the stored id is copied into the given user and
                                // that document is overwritten with it, so every matching record
                                // is written in turn.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    if (document.exists()) {
                                        User user = document.toObject(User.class);
                                        firebaseUser.id = user.id;
                                        updateFirebaseUser(firebaseUser);
                                    } else {
                                        addFirebaseUser(firebaseUser);
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, task.toString());
                        }
                    }
                });
    }

    public void updateUserDbKeyQuestionAndAnswer(String db_key, String db_SecQuestion,
                                                 String db_SecAnswer) {
        // The catch covers failures raised before the request starts, such as
        // CurrentFirebaseUser.user being null. Failures of the write itself arrive in the listener
        // instead.
        try {
            // update changes only the three named fields and leaves the rest of the document as it
            // is.
            FirebaseFirestore.getInstance().collection("Users").document(CurrentFirebaseUser.user.id)
                    .update("db_key", db_key, "db_SecQuestion", db_SecQuestion, "db_SecAnswer", db_SecAnswer).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // The local copy takes the new db_key only after a successful write; the
                        // question and answer are not copied locally.
                        CurrentFirebaseUser.user.db_key = db_key;
                    }
                    Log.d(TAG, task.toString());
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}
