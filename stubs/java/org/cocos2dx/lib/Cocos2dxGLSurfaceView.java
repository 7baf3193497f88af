package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the cocos2d-x engine's GL view (the engine and its renderer are not rebuilt
 * here). There is no GL thread, so a queued event runs at once on the caller's thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private EditText mTextField;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextField(EditText textField) {
        mTextField = textField;
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    /**
     * Tells the native game that the text field's keyboard closed.
     */
    public void handleKeyboardClosed() {
        nativeKeyboardClosed(mTextField.getText().toString());
    }

    private static native void nativeKeyboardClosed(String text);
}
