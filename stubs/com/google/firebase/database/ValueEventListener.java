// Stand-in for com.google.firebase.database.ValueEventListener: told the whole value of a location.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
