/*
 * Shows a title-less popup for a single issue with two ways out. Close dismisses it and calls the
 * static cancel callback so the caller can move on. The action button counts as an ignore, opens
 * the billing screen and dismisses without calling that callback. show is the entry point: it
 * stores the callback and the issue before the fragment is added.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.billing.BillingActivity;
import com.calrenex.lockpattern.password.fingerprintapplock.issues.Issue;

public class IssuePopFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance, and each show call replaces it. A popup therefore
     * reports to whichever callback was passed last.
     */
    private static CancelCallback cancelCallback;
    private Issue issue;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            switch (id) {
                case R.id.iv_close:
                    Log.i("IssuePopFragment", "onClick: close");
                    // Close calls dismiss and then lets the activity stamp the issue and move on.
                    dismiss();
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                    break;
                case R.id.tv_action:
                    // Counting the action as an ignore raises the count that IssueItem uses to
                    // show the ignore icon. Since no cancel callback runs here, lastRaise is not
                    // stamped and a resolve-all run does not advance from this path.
                    int ignoreCount = issue.getIgnoreCount() + 1;
                    issue.setIgnoreCount(ignoreCount);
                    Intent intent = new Intent(getActivity(), BillingActivity.class);
                    intent.putExtra("showQuitDialog", true);
                    intent.putExtra("source", "IntruderIssue");
                    startActivity(intent);
                    dismiss();
                    break;
                // This listener does nothing, but registering it makes the content area clickable,
                // so taps on it are consumed and do not reach the views beneath the popup.
                case R.id.ll_content:
                    break;
            }
        } catch (Exception e) {
            // Any exception from a click, for example from a null issue, is only printed, and the
            // popup stays as it was.
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("IssuePopFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_issue_pop, container, false);
        view.findViewById(R.id.tv_action).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.ll_content).setOnClickListener(this);
        return view;
    }

    /**
     * Adds the fragment over the activity's content view in a transaction with a back-stack entry,
     * so Back pops it. commitAllowingStateLoss lets the commit go through even after the activity
     * has saved its state.
     */
    public static void show(AppCompatActivity activity, CancelCallback callback, Issue issue) {
        cancelCallback = callback;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        IssuePopFragment dialogFragment = new IssuePopFragment();
        dialogFragment.setIssue(issue);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, dialogFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * The issue is held only in this field, so it must be set through show before any click reads
     * it.
     */
    private void setIssue(Issue issue) {
        this.issue = issue;
    }

    public interface CancelCallback {
        void onCancel();
    }
}
