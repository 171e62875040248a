/*
 * Connects RealExampleFragment to its layout: the constructor looks up the list view by id and
 * stores it in the fragment's mExampleLv, and unbind clears that field again.
 */
package com.welretix.texttospeech.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;

public class RealExampleFragment_ViewBinding implements Unbinder {
    private RealExampleFragment target;

    @UiThread
    public RealExampleFragment_ViewBinding(RealExampleFragment target, View source) {
        this.target = target;

        target.mExampleLv = Utils.findRequiredViewAsType(source, R.id.m_example_lv, "field 'mExampleLv'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RealExampleFragment target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mExampleLv = null;
    }
}
