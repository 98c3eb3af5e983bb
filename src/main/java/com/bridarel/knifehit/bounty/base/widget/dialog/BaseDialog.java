/*
 * Base for dialogs that build their own layout: the constructor applies the BaseDialog style,
 * inflates getLayoutResources, sets it as content and then calls initView. initView therefore runs
 * inside the superclass constructor, before a subclass's constructor body assigns its own fields.
 * dismiss goes through a guard instead of closing directly.
 */
package com.bridarel.knifehit.bounty.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.bridarel.knifehit.bounty.R;

public abstract class BaseDialog extends Dialog {

    public Context mContext;

    protected abstract int getLayoutResources();

    protected abstract void initView();

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.mContext = context;
        View view = initLayout(LayoutInflater.from(mContext));
        setContentView(view);
        initView();
    }

    private View initLayout(LayoutInflater inflater) {
        return inflater.inflate(getLayoutResources(), null);
    }

    @Override
    public void dismiss() {
        checkDialogAttachForDismiss();
    }

    protected void checkDialogAttachForDismiss() {
        if(isShowing()) {
            // The dialog context is cast to ContextWrapper and unwrapped one level; when that
            // yields a finishing or destroyed Activity, the dialog is left open.
            Context currentContext = ((ContextWrapper) getContext()).getBaseContext();
            if(currentContext instanceof Activity) {
                Activity activity = (Activity) currentContext;
                if(activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                try {
                    super.dismiss();
                } catch (Exception e) {

                }
            } else {
                try {
                    super.dismiss();
                } catch (Exception e) {

                }
            }

        }
    }
}
