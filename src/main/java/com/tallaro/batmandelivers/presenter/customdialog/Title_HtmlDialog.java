/*
 * Shows the category dialog fragment under a fixed tag. The constructor removes any fragment
 * already registered under that tag. show then creates a new fragment, gives it the id and shows
 * it.
 */
package com.tallaro.batmandelivers.presenter.customdialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

public class Title_HtmlDialog {
    private boolean mCancelable = true;
    private FragmentManager mFragmentManager;

    /**
     * Removing an earlier fragment with the same tag keeps two category panels from stacking. The
     * transaction is committed only when such a fragment was found.
     */
    public Title_HtmlDialog(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(Title_HtmlDialogFragment.TAG_HTML_DIALOG_FRAGMENT);
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        mFragmentManager = fm;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void show(String id) {
        Log.e("chapter id1",":"+id);
        Title_HtmlDialogFragment dialogFragment = Title_HtmlDialogFragment.newInstance(mCancelable);
        // The id is stored before show, so it is in place when the dialog is built.
        dialogFragment.commentChapter(id);
        dialogFragment.show(mFragmentManager, Title_HtmlDialogFragment.TAG_HTML_DIALOG_FRAGMENT);
    }

    public static class Builder {
        private FragmentManager fm;
        private boolean cancelable = true;

        public Builder(FragmentManager fm) {
            this.fm = fm;
        }

        public Title_HtmlDialog build() {
            Title_HtmlDialog dialog = new Title_HtmlDialog(fm);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
