/*
 * Implements the comm_title binding, which has no variables and no observable fields. The static
 * table gives ten view ids slots 1 to 10. mapBindings fills an eleven-slot array from the root
 * view, with slot 0 as the root itself, and the private constructor casts each slot into the
 * matching superclass field. Dirty flags record whether a rebind is pending, but executeBindings
 * only clears them because nothing is bound.
 */
package com.velvotro.landing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velvotro.landing.R;

public class CommTitleBindingImpl extends CommTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentRl, 1);
        sViewsWithIds.put(R.id.returnBtn, 2);
        sViewsWithIds.put(R.id.returnBtn1, 3);
        sViewsWithIds.put(R.id.leftBtn, 4);
        sViewsWithIds.put(R.id.returnBtn2, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.rightBtnArea, 7);
        sViewsWithIds.put(R.id.rightBtn, 8);
        sViewsWithIds.put(R.id.rightBtn2, 9);
        sViewsWithIds.put(R.id.checkBoxAll, 10);
    }

    public CommTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 11 covers the root in slot 0 plus the ten mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CommTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[4]
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[3]
            , (Button) bindings[5]
            , (ImageView) bindings[8]
            , (Button) bindings[9]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[6]
            );
        // frameHead is bindings[0], the root view. Its tag is cleared first, and then setRootTag
        // ties the root to this binding.
        this.frameHead.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag used, since the layout has no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones initial value set before
            // the constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the same lock as invalidateAll keeps a concurrent
        // invalidation from being lost between the read and the reset.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
