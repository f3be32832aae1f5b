/*
 * Process-wide holder of the configured issues and the subset currently raised. Construction opens
 * the MMKV store "IssuesKV" and starts LoadIssuesTask. That task fills issues in the background,
 * then runs a first collection. collectIssuesToRaise, throttled by a timestamp kept in MMKV,
 * rebuilds raised for notification code. saveIssues writes the list back through SaveIssuesTask.
 * Until loading finishes, issues is empty, so collection returns false and records no timestamp.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues;

import android.text.TextUtils;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IssueManager {
    private static IssueManager instance;
    private MMKV store;
    /**
     * Package-private so that LoadIssuesTask can replace its contents and SaveIssuesTask can
     * serialize it.
     */
    final List<Issue> issues = new ArrayList<>();
    /**
     * Returned directly by getRaised, so callers see it change on the next due collection.
     */
    private final List<Issue> raised = new ArrayList<>();

    private IssueManager() {
        initialize();
    }

    /**
     * Lazy singleton; the first call creates the instance and starts the asynchronous load.
     */
    public static IssueManager getInstance() {
        if (instance == null) {
            synchronized (IssueManager.class) {
                instance = new IssueManager();
            }
        }
        return instance;
    }

    private long getLastSampleTime() {
        // The default 0 makes the first collection due immediately.
        return this.store.decodeLong("lastSampleTime", 0);
    }

    private void initialize() {
        this.store = MMKV.mmkvWithID("IssuesKV");
        new LoadIssuesTask(this).execute2();
    }

    private void saveSampleTime() {
        this.store.encode("lastSampleTime", System.currentTimeMillis());
    }

    public List<Issue> getRaised() {
        return this.raised;
    }

    /**
     * Example: with shortInterval true and the last sample 3 hours ago, 10,800,000 > 7,200,000, so
     * sampling runs. It returns true whenever sampling ran over a non-empty list, even if nothing
     * was raised.
     */
    public synchronized boolean collectIssuesToRaise(boolean shortInterval) {
        // Sample at most every 2 hours, or every 3 days for the regular check
        boolean due = System.currentTimeMillis() - getLastSampleTime() > (shortInterval ? 7200000 : 259200000);
        if (!due) {
            return false;
        }
        // The old result is dropped only when the collection is due, so getRaised keeps the
        // previous selection between samples.
        this.raised.clear();
        if (this.issues.size() > 0) {
            for (Issue issue : this.issues) {
                if (issue.shouldRaise()) {
                    this.raised.add(issue);
                    // A type 1 issue is shown alone; otherwise at most two issues are raised
                    if (issue.getType() == 1) {
                        this.raised.clear();
                        this.raised.add(issue);
                        break;
                    } else if (this.raised.size() == 2) {
                        break;
                    }
                }
            }
            // The timestamp is saved only when there were issues to check, so an empty list leaves
            // the next call still due.
            saveSampleTime();
            return true;
        }
        return false;
    }

    /**
     * A non-empty saved JSON string takes precedence over the bundled issues.prop asset. Any
     * exception returns null, which LoadIssuesTask treats as "keep the current list".
     */
    List<Issue> parseIssues(String json) {
        InputStream inputStream = null;
        try {
            Gson gson = new Gson();
            Type type = new IssueListToken(this).getType();
            if (!TextUtils.isEmpty(json)) {
                return gson.fromJson(json, type);
            }
            inputStream = LockApplication.getInstance().getAssets().open("issues.prop");
            return gson.fromJson(new InputStreamReader(inputStream), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The asset stream is opened only on the fallback path, so it is closed here only when
            // it was actually opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void saveIssues() {
        new SaveIssuesTask(this).execute2();
    }
}
