// Stand-in for com.google.firebase.database.DatabaseError: the reason a database operation failed.
package com.google.firebase.database;

public class DatabaseError {

    /**
     * Only a message is kept here, unlike Firebase's DatabaseError, which also carries an error
     * code through getCode().
     */
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e == null ? "Unknown error" : String.valueOf(e.getMessage()));
    }

    public String getMessage() {
        return message;
    }
}
