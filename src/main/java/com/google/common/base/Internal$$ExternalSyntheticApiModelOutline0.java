/*
 * Static pass-through helpers that call platform View methods on Material components and construct
 * a ResourcesLoader. Each helper makes exactly one call and keeps no state, so the flags and
 * values given are handed on unchanged.
 */
package com.google.common.base;

import android.content.res.loader.ResourcesLoader;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.TextInputLayout;

public final /* synthetic */ class Internal$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ ResourcesLoader m() {
        return new ResourcesLoader();
    }

    public static /* synthetic */ AutofillId m(TextInputLayout textInputLayout) {
        // Returns the view's own autofill id, unchanged.
        return textInputLayout.getAutofillId();
    }

    public static /* synthetic */ void m_2() {}

    public static /* synthetic */ void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    public static /* synthetic */ void m(BottomAppBar bottomAppBar, int i) {
        // Sets the ambient shadow colour. m$1 sets the spot shadow colour, so both are needed to
        // tint the full outline shadow.
        bottomAppBar.setOutlineAmbientShadowColor(i);
    }

    public static /* synthetic */ void m(NavigationBarItemView navigationBarItemView, boolean z) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(z);
    }

    public static /* synthetic */ void m(SearchBar searchBar, float f, float f2, float f3, float f4) {
        // The four offsets go through in order: left, top, right, bottom.
        searchBar.setHandwritingBoundsOffsets(f, f2, f3, f4);
    }

    public static /* synthetic */ void m(SearchBar searchBar, Runnable runnable) {
        searchBar.setHandwritingDelegatorCallback(runnable);
    }

    public static /* synthetic */ void m(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        // The ViewStructure and int flags are forwarded as given. m$1 is the virtual-structure
        // variant with the same arguments.
        textInputLayout.onProvideAutofillStructure(viewStructure, i);
    }

    public static /* synthetic */ void m$1(BottomAppBar bottomAppBar, int i) {
        bottomAppBar.setOutlineSpotShadowColor(i);
    }

    public static /* synthetic */ void m$1(TextInputLayout textInputLayout, ViewStructure viewStructure, int i) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i);
    }
}
