package com.welvavan.framework.base.widget.status;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the status pages. The statement comes in the arguments under "STATEMENT"; clicks on
 * the page go to the listener set with setUserClickListener.
 */
public abstract class AbsStatusFragment<T extends Statement> extends Fragment {

    public static final String KEY_STATEMENT = "STATEMENT";

    protected T statement;
    protected View.OnClickListener userClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            statement = args.getParcelable(KEY_STATEMENT);
        }
    }

    public void setUserClickListener(View.OnClickListener listener) {
        this.userClickListener = listener;
    }

    /**
     * A click while there is no network: tells the user to connect first.
     */
    protected void retry() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
