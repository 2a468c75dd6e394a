package com.wellero.utils.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The app's page transformer: the next page waits under the current one, which slides away over
 * it.
 */
public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(position < 0 ? 0f : -page.getWidth() * position);
    }
}
