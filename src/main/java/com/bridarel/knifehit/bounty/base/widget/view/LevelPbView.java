/*
 * Inflates level_pb_view into this RelativeLayout with no behaviour of its own; all three
 * constructors chain to the three-argument one, so inflation happens once whichever is used.
 */
package com.bridarel.knifehit.bounty.base.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bridarel.knifehit.bounty.R;

public class LevelPbView extends RelativeLayout {

    public LevelPbView(Context context) {
        this(context, null);
    }

    public LevelPbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelPbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.level_pb_view, this);
    }
}
