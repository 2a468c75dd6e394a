/*
 * Builds the concrete activity_seamless binding: mapBindings walks the root view and fills a
 * 51-slot array, using sIncludes for the included top strip and sViewsWithIds for views found by
 * id, and the private constructor casts each slot into the parent's fields. Rebinding is driven by
 * the mDirtyFlags bit field under synchronized(this). invalidateAll, or a change reported by
 * toolbardata, sets bits and schedules a rebind, and executeBindings clears them. executeBindings
 * sets nothing on its own views and only runs the included binding's pending work.
 */
package com.wellero.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.wellero.BR;
import com.wellero.R;

/**
 * Instances come from the public constructor, which delegates to the private one so that the
 * mapped array can be computed once and handed to super before any field is assigned.
 */
public class ActivitySeamlessBindingImpl extends ActivitySeamlessBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size of 51 covers slot 0 for the root, slot 1 for the toolbar, slot 2 for the
        // included binding, and slots 3 to 50 for the id-mapped views. It matches the count passed
        // to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(51);
        // The view in slot 1 contains one include of top_strip_layout_with_back_button_1, and that
        // include's binding is stored in slot 2, which is why bindings[2] holds a
        // TopStripLayoutWithBackButton1Binding rather than a View.
        sIncludes.setIncludes(1, 
            new String[] {"top_strip_layout_with_back_button_1"},
            new int[] {2},
            new int[] {R.layout.top_strip_layout_with_back_button_1});
        // Maps each view id to a slot. For example, R.id.llnetbanking goes to slot 5, which the
        // constructor casts to LinearLayout and passes as llnetbanking. Slots 0 and 1 are not
        // listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.activity_merchant, 3);
        sViewsWithIds.put(R.id.card_form, 4);
        sViewsWithIds.put(R.id.llnetbanking, 5);
        sViewsWithIds.put(R.id.recyclerbank, 6);
        sViewsWithIds.put(R.id.llpaypal, 7);
        sViewsWithIds.put(R.id.ivpaypal, 8);
        sViewsWithIds.put(R.id.llupioption, 9);
        sViewsWithIds.put(R.id.llgpay, 10);
        sViewsWithIds.put(R.id.ivgpay, 11);
        sViewsWithIds.put(R.id.tvgpay, 12);
        sViewsWithIds.put(R.id.ivright1, 13);
        sViewsWithIds.put(R.id.llbhim, 14);
        sViewsWithIds.put(R.id.ivbhim, 15);
        sViewsWithIds.put(R.id.tvbhim, 16);
        sViewsWithIds.put(R.id.ivright2, 17);
        sViewsWithIds.put(R.id.llwallet, 18);
        sViewsWithIds.put(R.id.llphonepe, 19);
        sViewsWithIds.put(R.id.ivphonepe, 20);
        sViewsWithIds.put(R.id.tvphonepe, 21);
        sViewsWithIds.put(R.id.ivright3, 22);
        sViewsWithIds.put(R.id.llpaytm, 23);
        sViewsWithIds.put(R.id.ivpaytm, 24);
        sViewsWithIds.put(R.id.tvpaytm, 25);
        sViewsWithIds.put(R.id.ivright4, 26);
        sViewsWithIds.put(R.id.llfreecharge, 27);
        sViewsWithIds.put(R.id.ivfreecharge, 28);
        sViewsWithIds.put(R.id.tvfreecharge, 29);
        sViewsWithIds.put(R.id.ivright5, 30);
        sViewsWithIds.put(R.id.llmobikwik, 31);
        sViewsWithIds.put(R.id.ivmobi, 32);
        sViewsWithIds.put(R.id.tvmobikwik, 33);
        sViewsWithIds.put(R.id.ivright7, 34);
        sViewsWithIds.put(R.id.llriljio, 35);
        sViewsWithIds.put(R.id.ivreliancejio, 36);
        sViewsWithIds.put(R.id.tvriljio, 37);
        sViewsWithIds.put(R.id.ivright6, 38);
        sViewsWithIds.put(R.id.llairtelmoney, 39);
        sViewsWithIds.put(R.id.ivairtelmoney, 40);
        sViewsWithIds.put(R.id.tvairtelmoney, 41);
        sViewsWithIds.put(R.id.ivright8, 42);
        sViewsWithIds.put(R.id.llamazonpay, 43);
        sViewsWithIds.put(R.id.ivamazonpay, 44);
        sViewsWithIds.put(R.id.tvamazon, 45);
        sViewsWithIds.put(R.id.ivright9, 46);
        sViewsWithIds.put(R.id.llolamoney, 47);
        sViewsWithIds.put(R.id.ivolapay, 48);
        sViewsWithIds.put(R.id.tvolamoney, 49);
        sViewsWithIds.put(R.id.ivright10, 50);
    }
    /**
     * The root RelativeLayout from slot 0 is kept here because the parent class has no field for
     * it.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySeamlessBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }
    private ActivitySeamlessBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument 1 is the number of observed local fields: only toolbardata, with local id
        // 0. Each cast must match the view actually in that slot or construction throws
        // ClassCastException; for example, slot 8 is cast to Button for ivpaypal.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[3]
            , (com.craftman.cardform.CardForm) bindings[4]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[18]
            , (android.support.v7.widget.RecyclerView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.wellero.databinding.TopStripLayoutWithBackButton1Binding) bindings[2]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[37]
            );
        // The root and toolbar are not in sViewsWithIds, and their tags are set to null once
        // mapping is done.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        // Stores this binding on the root view so that a later bind or lookup on that view finds
        // the same object.
        setRootTag(root);
        // Marks all state dirty and schedules the first rebind, which also reaches the included
        // strip.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning 0x2 instead of OR-ing replaces the all-ones starting value, and any non-zero
        // value makes hasPendingBindings return true.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding keeps its own dirty flags, so it must be invalidated separately;
        // its rebind request is routed back here through setContainedBinding.
        toolbardata.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock is released before toolbardata is queried, so the two bindings' locks are
            // never held together here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbardata.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables; every id is accepted.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so the included binding observes under the same lifecycle.
        toolbardata.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, toolbardata, is registered. Any other id returns false, so no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbardata((com.wellero.databinding.TopStripLayoutWithBackButton1Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbardata(com.wellero.databinding.TopStripLayoutWithBackButton1Binding Toolbardata, int fieldId) {
        // Only BR._all, a whole-object change, sets flag 0 (0x1). Returning true lets the library
        // schedule a rebind, while other field ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means an invalidation that arrives
        // afterwards sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Without this call the top strip's pending bindings would not run when this binding
        // executes.
        executeBindingsOn(toolbardata);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbardata
        flag 1 (0x2L): null
    flag mapping end*/
}
