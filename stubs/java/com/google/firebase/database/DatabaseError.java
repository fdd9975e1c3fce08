/*
 * Stand-in for the Firebase Realtime Database error type; the in-memory stand-in never fails.
 */
package com.google.firebase.database;

public class DatabaseError {
}
