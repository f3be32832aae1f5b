/*
 * Serializes the manager's issues to JSON on a background thread. It stores the result under the
 * "issues.prop" key that LoadIssuesTask reads, so the saved copy overrides the bundled asset on
 * the next load.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues;

import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.util.ParallelAsyncTask;
import com.calrenex.lockpattern.password.fingerprintapplock.util.PrefsStore;
import com.google.gson.Gson;

import java.lang.reflect.Type;

class SaveIssuesTask extends ParallelAsyncTask<Void, Void, Void> {
    final IssueManager manager;

    SaveIssuesTask(IssueManager issueManager) {
        this.manager = issueManager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Type type = new SaveListToken(this).getType();
        String json = new Gson().toJson(this.manager.issues, type);
        // An empty serialization is not written, so the previous stored value stays in place.
        if (!TextUtils.isEmpty(json)) {
            PrefsStore.putString("issues.prop", json);
        }
        return null;
    }
}
