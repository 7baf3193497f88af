package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here). It keeps only
 * what the project's code calls, and passes window focus changes on to onFocusChanged as the
 * engine's activity does.
 */
public class Cocos2dxActivity extends Activity {

    /**
     * The engine hands the package name and the caches path to its native side; the stand-in
     * has no use for them.
     */
    protected void setPackageName(String packageName) {
    }

    protected void setCachesPath() {
    }

    /**
     * The stand-in plays no sound, so there is no effect to stop.
     */
    public static void stopAllEffects() {
    }

    public GLSurfaceView getGLSurfaceView() {
        return null;
    }

    /**
     * Called with every window focus change; the game's activity overrides it.
     */
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        onFocusChanged(hasFocus);
    }
}
