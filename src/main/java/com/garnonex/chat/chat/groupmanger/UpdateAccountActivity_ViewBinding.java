/*
 * Binds the account screen's single edit field by id through Butterknife, using the decor view
 * when only the activity is given, and clears it on unbind.
 */
package com.garnonex.chat.chat.groupmanger;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

import skin.support.widget.SkinCompatEditText;

public class UpdateAccountActivity_ViewBinding implements Unbinder {
    private UpdateAccountActivity target;

    public UpdateAccountActivity_ViewBinding(UpdateAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UpdateAccountActivity_ViewBinding(UpdateAccountActivity target, View source) {
        this.target = target;

        // Throws, naming mUpdateName, if edit_name is absent from the layout or is not this edit
        // text type.
        target.mUpdateName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mUpdateName'", SkinCompatEditText.class);
    }

    @Override
    public void unbind() {
        UpdateAccountActivity target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUpdateName = null;
    }
}
