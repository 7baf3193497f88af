/*
 * Hosts the cocos2d-x game as an Android activity. The static block loads the native libraries.
 * onCreate fixes landscape orientation, then builds the layout, the GL surface view and the
 * PatiFriends platform object, and passes the launch intent's string extras to that object as
 * JSON. Later lifecycle callbacks keep the GL view, cookie syncing and the PatiService foreground
 * flag in step with the activity, and each new intent is read the same way. Destroying the
 * activity ends the whole process.
 */
package jp.quatenex.SJLGCOFFEE;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.mivivo.platform.PatiFriends;
import com.mivivo.platform.PatiService;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ConnectivityReceiver;
import org.json.JSONException;
import org.json.JSONObject;

public class MilcActivity extends Cocos2dxActivity {
 
	private Cocos2dxGLSurfaceView mGLView;
	protected static MilcActivity msActivity = null;
	protected ConnectivityReceiver mConnectionReceiver = new ConnectivityReceiver();
	static{
		// Runs once at class initialisation, so both native libraries are loaded before onCreate
		// runs.
		System.loadLibrary("cocosdenshion");
        System.loadLibrary("game");
    }
    protected void onCreate(Bundle savedInstanceState) {
		// The orientation request comes before super.onCreate; releases older than Gingerbread
		// skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
       
        prepareToStartApp();
    }
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before extraction, because extractDataFromIntent reads getIntent()
		// and would otherwise read the old intent again.
		setIntent(intent);
		extractDataFromIntent();
	}
	protected void onRestart() 
	{
		super.onRestart();
	}
	protected void onStart() 
	{
		super.onStart();
		
		PatiService.setIsMainActivityForeground(true);
		CookieSyncManager.createInstance(this);
		PatiFriends.getInstance().startLineTracker();
	}
    @Override
    protected void onResume() {
        Log.i("MilcActivity","onResume");
        super.onResume();
        if(null != mGLView)
        {
        	mGLView.onResume();
        }
        // CookieSyncManager.getInstance needs createInstance to have run first; onStart does that,
        // and onStart always runs before onResume.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
    	Log.i("MilcActivity","onPause");
    	CookieSyncManager.getInstance().stopSync();
    	 if(null != mGLView)
         {
    		mGLView.onPause();
         }
        super.onPause();
        PatiFriends.getInstance().suspendHsp();
    }
    @Override
    protected void onStop() 
    {
    	
	    PatiService.setIsMainActivityForeground(false);
	    super.onStop();
    }
    @Override
    protected void onDestroy() {
    	PatiService.setIsMainActivityForeground(false);
    	if(PatiFriends.getInstance() != null)
    	{
    		PatiFriends.getInstance().destroy();
    	}
    	Cocos2dxActivity.stopAllEffects();
    	super.onDestroy();
    	// Kills the process after the framework's destroy work, so no native or static state, such
    	// as msActivity, outlives the activity.
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) 
	{
		// Gives PatiFriends the first chance to handle every activity result.
		if (PatiFriends.getInstance().filterActivityResult(requestCode, resultCode, data)) 
		{
			return;
		}
	}
     
	public GLSurfaceView getGLSurfaceView () 
	{
		return (GLSurfaceView) findViewById(R.id.test_demo_gl_surfaceview);
	}
	public void onFocusChanged(boolean hasFocus) {
		 if (mGLView != null) {
		 	mGLView.onWindowFocusChanged(hasFocus);
		 }
	}
	private void prepareToStartApp() {
		Log.i("milc", "MilcActivity::prepareToStartApp");

		// Static handle to the running activity, set before any view or platform object is
		// created.
		msActivity = this;
		String packageName = getApplication().getPackageName();
        super.setPackageName(packageName);
        super.setCachesPath();
        setContentView(R.layout.game_demo);
        mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.test_demo_gl_surfaceview);
        mGLView.setTextField((EditText) findViewById(R.id.textField));        
        // The new instance is not kept in a field; the next line reaches it through
        // PatiFriends.getInstance().
        new PatiFriends(1, this, mGLView);        
        PatiFriends.getInstance().setInterfaceObj(new MilcPatiFriendsInterface(mGLView));
        // Runs after the interface object is set, because it passes the launch extras to the same
        // PatiFriends instance.
        extractDataFromIntent();
        IntentFilter aFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, aFilter);
	}
	
	private void extractDataFromIntent() 
	{
		JSONObject jsonData = new JSONObject();
		Intent intent = this.getIntent();
		// With no extras, nothing is sent, so setLaunchInfo is not called for a bare launch.
		Bundle bundle = intent.getExtras();
		if (bundle == null) 
		{
    		return;
    	}
		for (String key : bundle.keySet()) 
		{
			// Bundle.getString returns null for a value that is not a String, so such extras are
			// dropped; for example, extras {a:"x", b:5} give {"a":"x"}.
			String value = bundle.getString(key);
			
			if (value != null) 
			{
			    try
			    {
			    	jsonData.put(key, value);
			    }
			    catch (JSONException e)
			    {
			    }
			}
		}
		PatiFriends.getInstance().setLaunchInfo(jsonData);
	}
}
