package org.cocos2dx.lib;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * Robolectric's input method is never active; here it is active while the keyboard is shown, as on
 * a device. Named in robolectric.properties, so every test keeps one Robolectric configuration.
 */
@Implements(InputMethodManager.class)
public class ShadowActiveInputMethodManager extends ShadowInputMethodManager {

    @Implementation
    @Override
    protected boolean isActive() {
        return isSoftInputVisible();
    }
}
