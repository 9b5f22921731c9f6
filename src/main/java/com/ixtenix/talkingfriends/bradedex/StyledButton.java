package com.ixtenix.talkingfriends.bradedex;

import android.content.Context;
import android.widget.Button;

/**
 * A dialog button: the cancel button (id 1) on child_selector_cancel, the others on
 * child_selector_verfy.
 */
public class StyledButton extends Button {

    public StyledButton(Context context) {
        super(context);
        setBackgroundResource(R.drawable.child_selector_verfy);
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        setBackgroundResource(id == 1 ? R.drawable.child_selector_cancel : R.drawable.child_selector_verfy);
    }
}
