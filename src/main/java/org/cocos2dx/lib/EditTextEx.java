/*
 * Text field that closes the soft keyboard on Back, Enter or the Done editor action instead of
 * passing them on. When closing succeeds, the field hides itself, gives focus back to the GL
 * surface view and queues a keyboard-closed notice onto its GL thread. Otherwise the key or action
 * goes to the normal EditText handling. The stored context must be a Cocos2dxActivity.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextEx extends EditText {

    private Context mContext;

    public EditTextEx(Context context) {
        super(context);
        mContext = context;
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Returns true only when the close path ran, which callers treat as the key or action being
     * consumed.
     */
    private boolean tryCloseKeyboard() {
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding is always attempted; the keyboard also counts as closed while the input method is
        // active.
        if (imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) || imm.isActive()) {
            final Cocos2dxGLSurfaceView glView = (Cocos2dxGLSurfaceView)(((Cocos2dxActivity)mContext).getGLSurfaceView());
            setVisibility(GONE);
            // return focus to GLSurfaceView
            glView.requestFocus();
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    glView.handleKeyboardClosed();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (!tryCloseKeyboard()) {
                return super.dispatchKeyEventPreIme(event);
            }
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
        // Reached only after the keyboard was closed, so the Back or Enter event is swallowed
        // before the input method sees it.
        return true;
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            if (tryCloseKeyboard()) {
                return;
            }
        }

        super.onEditorAction(actionCode);
    }
}
