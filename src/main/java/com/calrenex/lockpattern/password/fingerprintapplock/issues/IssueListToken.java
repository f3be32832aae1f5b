/*
 * Captures the generic type List<Issue> as a Gson TypeToken, so that parseIssues can deserialize a
 * JSON array into Issue objects.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class IssueListToken extends TypeToken<List<Issue>> {
    final IssueManager manager;

    IssueListToken(IssueManager issueManager) {
        this.manager = issueManager;
    }
}
