/*
 * Gson TypeToken that captures List<Issue>, so that SaveIssuesTask serializes the list with its
 * element type.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SaveListToken extends TypeToken<List<Issue>> {
    final SaveIssuesTask task;

    SaveListToken(SaveIssuesTask saveIssuesTask) {
        this.task = saveIssuesTask;
    }
}
