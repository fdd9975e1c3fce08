/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database is not
 * served): an in-memory database for this process, with only the members the app calls.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(null, path);
    }
}
