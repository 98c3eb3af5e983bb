/*
 * Loading indicator dialog on BaseDialog with the layout_loading layout. Taps outside do not close
 * it; the back key calls the listener's finish if a listener was given, then dismisses and
 * consumes the key.
 */
package com.bridarel.knifehit.bounty.base.widget.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.listener.LoadingDialogListener;

public class LoadingDialog extends BaseDialog {

    private LoadingDialogListener mListener;

    private LoadingDialog(Context context){
        super(context);
    }

    /**
     * mListener is assigned only after BaseDialog's constructor has already run initView, so
     * initView cannot rely on it.
     */
    public LoadingDialog(Context context, LoadingDialogListener mListener) {
        this(context);
        this.mListener = mListener;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);

        ProgressBar progressBar = findViewById(R.id.progressBar);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mListener != null) {
                mListener.finish();
            }
            dismiss();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutResources() {
        return R.layout.layout_loading;
    }
}
