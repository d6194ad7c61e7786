package com.vallevo.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.vallevo.controller.ControllerManager;
import com.vallevo.input.InputManager;
import com.vallevo.input.OrientationChangeDetector;
import com.vallevo.render.RenderManager;
import com.vallevo.resources.PreloadManager;
import com.vallevo.resources.ResourceManager;
import com.vallevo.scene.EntityManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.sound.SoundManager;
import com.vallevo.state.StateManager;
import com.vallevo.ui.UIRenderManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's activity: creates the managers, renders frames on the GL thread and hands Android's
 * input to the InputManager. Touch callbacks wait on this object until a frame is done.
 */
public abstract class Core extends Activity
		implements GLSurfaceView.Renderer, OrientationChangeDetector.IOrientationChangeDetectorListener
{
	private static Core s_Singleton = null;

	protected Handler m_ThreadHandler = new Handler(Looper.getMainLooper());
	protected InputManager m_InputManager;

	private GLSurfaceView m_View;
	private OrientationChangeDetector m_OrientationDetector;
	private boolean m_bGfxInit = false;

	// Frame time and FPS, in uptime ms
	private volatile long m_lLastFrameTime;
	private long m_lFPSTime;
	private int m_iFrames;
	private int m_iFPS;

	// The game clock stops between pause() and resume()
	private boolean m_bPaused = false;
	private long m_lPauseStart;
	private long m_lPausedTime = 0;

	public Core()
	{
		s_Singleton = this;
	}

	public static Core Singleton()
	{
		return s_Singleton;
	}

	/** Game time in ms: uptime less the time spent paused. */
	public int getTimeMS()
	{
		return (int) ((m_bPaused ? m_lPauseStart : SystemClock.uptimeMillis()) - m_lPausedTime);
	}

	public void pause()
	{
		if (!m_bPaused)
		{
			m_lPauseStart = SystemClock.uptimeMillis();
			m_bPaused = true;
		}
	}

	public void resume()
	{
		if (m_bPaused)
		{
			m_lPausedTime += SystemClock.uptimeMillis() - m_lPauseStart;
			m_bPaused = false;
		}
	}

	/** The time until now is not counted in the next frame's time step. */
	public void resetDeltaTime()
	{
		m_lLastFrameTime = SystemClock.uptimeMillis();
	}

	/** Frames drawn in the last full second. */
	public int getFPS()
	{
		return m_iFPS;
	}

	public String queryLocalizedString(int iResID)
	{
		return getString(iResID);
	}

	public String getVersionName()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	/** Runs on the GL thread once the first surface exists. */
	protected abstract void onGfxThreadInit() throws Exception;

	/** Runs on the main thread at the end of onCreate. */
	protected abstract void onMainThreadInit() throws Exception;

	/** Runs first in onDestroy, while every manager still exists. */
	protected abstract void onShutdown();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Each constructor registers its singleton; the order follows what each one looks up.
		new ConfigManager().init(this, "config"); // the options' preferences file
		CompatibilityManager pCompatibility = new CompatibilityManager();
		pCompatibility.init(this);

		m_InputManager = new InputManager();
		m_InputManager.init();
		m_InputManager.setMultitouchEnabled(pCompatibility.isMultitouchSupported());

		new SoundManager();
		new RenderManager();
		new ResourceManager();
		new PreloadManager().init();
		new EntityManager();
		new ControllerManager();
		new SceneManager();
		new UIRenderManager().init();
		new StateManager().init();

		m_OrientationDetector = (OrientationChangeDetector) m_InputManager.addSensorDetector(new OrientationChangeDetector(this));
		m_OrientationDetector.setListener(this);
		pCompatibility.setOrientationSensorSupported(m_OrientationDetector.isSupported());

		m_View = new GLSurfaceView(this);
		m_View.setRenderer(this);
		setContentView(m_View);

		try
		{
			onMainThreadInit();
		}
		catch (Exception e)
		{
			Log.e("Core", "Main thread init failed.", e);
			finish();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The GL thread is held first, so the states are not touched from two threads.
		m_View.onPause();
		SoundManager.Singleton().pause();
		m_OrientationDetector.setEnabled(false);
		StateManager.Singleton().onApplicationPaused();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		StateManager.Singleton().onApplicationResumed();
		m_OrientationDetector.setEnabled(true);
		SoundManager.Singleton().resume();
		resetDeltaTime();
		m_View.onResume();
	}

	@Override
	protected void onDestroy()
	{
		onShutdown();

		// Reverse order of creation: each manager is shut down while those it uses still exist.
		StateManager.Singleton().shutdown();
		UIRenderManager.Singleton().shutdown();
		SceneManager.Singleton().shutdown();
		ControllerManager.Singleton().shutdown();
		EntityManager.Singleton().shutdown();
		PreloadManager.Singleton().shutdown();
		ResourceManager.Singleton().shutdown();
		if (m_bGfxInit)
		{
			RenderManager.Singleton().shutdown();
		}
		SoundManager.Singleton().shutdown();
		m_InputManager.shutdown();
		CompatibilityManager.Singleton().shutdown();
		ConfigManager.Singleton().shutdown();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent pEvent)
	{
		// Keys the input manager does not allow go on to the system.
		return m_InputManager.onKeyDown(iKeyCode, pEvent) || super.onKeyDown(iKeyCode, pEvent);
	}

	@Override
	public boolean onKeyUp(int iKeyCode, KeyEvent pEvent)
	{
		return m_InputManager.onKeyUp(iKeyCode, pEvent) || super.onKeyUp(iKeyCode, pEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent pEvent)
	{
		return m_InputManager.onTouchEvent(pEvent);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent pEvent)
	{
		return m_InputManager.onTrackballEvent(pEvent);
	}

	@Override
	public void onOrientationValueChanged(OrientationChangeDetector pDetector, int iAzimuth, int iPitch, int iRoll)
	{
		StateManager.Singleton().onOrientationValueChanged(pDetector, iAzimuth, iPitch, iRoll);
	}

	/** Called on the GL thread, from InputManager.update(). */
	@Override
	public void onOrientationChanged(OrientationChangeDetector pDetector, OrientationChangeDetector.SideUp eSide)
	{
		final boolean bFlipped = (eSide == OrientationChangeDetector.SideUp.LEFT_UP);

		m_InputManager.setOrientation(eSide);
		UIRenderManager.Singleton().setOrientation(eSide);
		RenderManager.Singleton().setFlipped(bFlipped);
		SoundManager.Singleton().setFlipped(bFlipped);
		StateManager.Singleton().setOrientation(eSide);
	}

	@Override
	public void onSurfaceCreated(GL10 pGL, EGLConfig pConfig)
	{
		RenderManager.Singleton().init(pGL);

		// A new context after a task switch has lost every texture.
		if (m_bGfxInit)
		{
			ResourceManager.Singleton().reloadAll(true);
		}
		else
		{
			m_bGfxInit = true;
			try
			{
				onGfxThreadInit();
			}
			catch (Exception e)
			{
				Log.e("Core", "GL thread init failed.", e);
				finish();
			}
		}
		resetDeltaTime();
	}

	@Override
	public void onSurfaceChanged(GL10 pGL, int iWidth, int iHeight)
	{
		// The camera takes the UI render manager's screen size at its next setViewport().
		UIRenderManager.Singleton().setScreenSize(iWidth, iHeight);
		m_InputManager.setScreenSize(iWidth, iHeight);
	}

	@Override
	public void onDrawFrame(GL10 pGL)
	{
		final long lNow = SystemClock.uptimeMillis();
		final float fDeltaTime = (lNow - m_lLastFrameTime) / 1000.0f;
		m_lLastFrameTime = lNow;

		if (lNow - m_lFPSTime >= 1000)
		{
			m_iFPS = m_iFrames;
			m_iFrames = 0;
			m_lFPSTime = lNow;
		}
		m_iFrames++;

		try
		{
			final UIRenderManager pUI = UIRenderManager.Singleton();
			final StateManager pStates = StateManager.Singleton();

			m_InputManager.update();

			// No state left: the game is over.
			if (!pStates.update(pUI, fDeltaTime))
			{
				finish();
			}
			else
			{
				if (pUI.hasScreenSizeJustChanged() || pUI.hasOrientationJustChanged())
				{
					SceneManager.Singleton().getCamera().setViewport();
				}

				RenderManager.Singleton().clearScreen(0.0f, 0.0f, 0.0f, 1.0f);
				pStates.render(pUI);
				pUI.flush();
			}
		}
		catch (Exception e)
		{
			Log.e("Core", "Frame failed.", e);
			finish();
		}

		// Lets a waiting touch callback return.
		synchronized (this)
		{
			notifyAll();
		}
	}
}
