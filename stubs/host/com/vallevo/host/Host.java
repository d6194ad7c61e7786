// Stand-in for the Android device and its GL thread, on Robolectric: it builds the game's activity, calls Core's
// renderer for each frame, delivers touches, keys and the orientation sensor, and prints what a screen would show.
package com.vallevo.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vallevo.alienoverkill.AlienOverkill;
import com.vallevo.sound.SoundManager;
import com.vallevo.state.State;
import com.vallevo.state.StateManager;
import com.vallevo.tools.LinkedList;
import com.vallevo.ui.UIControl;
import com.vallevo.ui.controls.UIStaticText;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

public final class Host
{
	public static final int SCREEN_WIDTH = 800;
	public static final int SCREEN_HEIGHT = 480;
	public static final int FRAME_MS = 16;

	public final ActivityController<AlienOverkill> m_Controller;
	public final AlienOverkill m_Activity;
	/** Frames keep pace with real time, as on a device; the logos time themselves with the real clock. */
	public boolean m_bRealTime = true;

	private final GL10 m_GL = GLStandIn.create();
	private final PrintStream m_Out;
	private final Sensor m_OrientationSensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	private String m_sTopState = null;
	private long m_lDownTime = 0;
	private long m_lRealStart = System.nanoTime();
	private long m_lGameMS = 0;

	/** The device: a multitouch screen of SCREEN_WIDTH x SCREEN_HEIGHT, an orientation sensor, music that plays. */
	public Host(PrintStream pOut)
	{
		m_Out = pOut;
		ShadowLog.stream = pOut;
		final Context pApp = RuntimeEnvironment.getApplication();
		shadowOf(pApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		shadowOf((SensorManager) pApp.getSystemService(Context.SENSOR_SERVICE)).addSensor(m_OrientationSensor);
		ShadowMediaPlayer.setMediaInfoProvider(pSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		DataSource.setFileDescriptorTransform((pFile, lOffset) -> "asset@" + lOffset); // an asset is known by its offset in the package

		m_Controller = Robolectric.buildActivity(AlienOverkill.class).setup();
		m_Activity = m_Controller.get();
		m_Activity.onSurfaceCreated(m_GL, null);
		m_Activity.onSurfaceChanged(m_GL, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	public boolean isFinished()
	{
		return m_Activity.isFinishing() || m_Activity.isDestroyed();
	}

	public State top()
	{
		return StateManager.Singleton().getToppestState();
	}

	/** True when the music that plays is the given asset. */
	public boolean isMusicPlaying(String sAsset) throws Exception
	{
		final Field pField = SoundManager.class.getDeclaredField("m_MediaPlayer");
		pField.setAccessible(true);
		final MediaPlayer pPlayer = (MediaPlayer) pField.get(SoundManager.Singleton());
		try (AssetFileDescriptor pAsset = m_Activity.getAssets().openFd(sAsset))
		{
			return pPlayer != null && pPlayer.isPlaying() && DataSource.toDataSource(pAsset.getFileDescriptor(), pAsset.getStartOffset(), pAsset.getLength())
					.equals(shadowOf(pPlayer).getDataSource());
		}
	}

	/** One frame of the GL thread, then FRAME_MS of the main loop: Android's clock moves and what was posted runs. */
	public void frame()
	{
		if (isFinished()) return;
		m_Activity.onDrawFrame(m_GL);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		m_lGameMS += FRAME_MS;
		final long lAhead = m_lGameMS - (System.nanoTime() - m_lRealStart) / 1000000;
		if (m_bRealTime && lAhead > 0)
		{
			try { Thread.sleep(lAhead); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		final State pTop = isFinished() ? null : top();
		final String sTop = pTop == null ? "(none)" : pTop.getName();
		if (!sTop.equals(m_sTopState))
		{
			m_sTopState = sTop;
			m_Out.println("state: " + sTop);
		}
	}

	/** Frames for iMS of game time. */
	public void run(int iMS)
	{
		for (int i = 0; i < iMS; i += FRAME_MS) frame();
	}

	/** Frames until the named state is on top, for at most iMS; true when it is. */
	public boolean runUntil(String sState, int iMS)
	{
		for (int i = 0; i < iMS && !isFinished(); i += FRAME_MS)
		{
			if (top() != null && top().getName().equals(sState)) return true;
			frame();
		}
		return !isFinished() && top() != null && top().getName().equals(sState);
	}

	/** A touch reaches the activity as the screen delivers it; the input manager holds it until a frame is drawn. */
	public void touch(int iAction, float fX, float fY)
	{
		final long lNow = SystemClock.uptimeMillis();
		if (iAction == MotionEvent.ACTION_DOWN) m_lDownTime = lNow;
		final MotionEvent pEvent = MotionEvent.obtain(m_lDownTime, lNow, iAction, fX, fY, 0);
		final Thread pScreen = new Thread(() -> m_Activity.dispatchTouchEvent(pEvent), "touchscreen");
		pScreen.start();
		while (pScreen.isAlive())
		{
			while (pScreen.isAlive() && pScreen.getState() != Thread.State.TIMED_WAITING) Thread.onSpinWait();
			frame();
			try { pScreen.join(100); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
	}

	public void tap(float fX, float fY)
	{
		touch(MotionEvent.ACTION_DOWN, fX, fY);
		touch(MotionEvent.ACTION_UP, fX, fY);
	}

	/** Taps the middle of the named control of the top state's view. */
	public void tap(String sControl)
	{
		final UIControl pControl = find(sControl);
		if (pControl == null) throw new IllegalStateException("no control " + sControl + " in " + top().getName());
		tap(pControl.getAbsoluteX() + pControl.getAbsoluteWidth() / 2f, pControl.getAbsoluteY() + pControl.getAbsoluteHeigth() / 2f);
	}

	public UIControl find(String sControl)
	{
		return top() == null ? null : top().getUIView().findChildRecursive(sControl);
	}

	/** A key goes down or up (bDown null: both) through the activity's window, then a frame handles it. */
	public void key(String sName, Boolean bDown)
	{
		final int iCode = KeyEvent.keyCodeFromString("KEYCODE_" + sName);
		if (bDown == null || bDown) m_Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, iCode));
		if (bDown == null || !bDown) m_Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, iCode));
		frame();
	}

	/** The orientation sensor reports the device rolled to one side (left: flipped over) or lying flat. */
	public void tilt(String sSide)
	{
		final float fRoll = sSide.equals("left") ? -45 : sSide.equals("right") ? 45 : 0;
		final SensorManager pSensors = (SensorManager) m_Activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(pSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(m_OrientationSensor)
				.setValues(new float[] { 0, 0, fRoll }).setTimestamp(SystemClock.uptimeMillis()).build());
		frame();
	}

	/** Prints the controls of the top state's view: name, type, text, screen position and size, visible, enabled. */
	public void screen()
	{
		m_Out.println("screen: " + (top() == null ? "(none)" : top().getName()));
		if (top() != null) print(top().getUIView(), 1);
	}

	private void print(UIControl pControl, int iDepth)
	{
		final String sText = pControl instanceof UIStaticText ? " \"" + ((UIStaticText) pControl).getText() + "\"" : "";
		m_Out.printf("%" + (2 * iDepth) + "s%s %s%s at %d,%d size %dx%d%s%s%n", "", pControl.getName(), pControl.getClass().getSimpleName(),
				sText, pControl.getAbsoluteX(), pControl.getAbsoluteY(), pControl.getAbsoluteWidth(), pControl.getAbsoluteHeigth(),
				pControl.isVisible() ? "" : " hidden", pControl.isEnabled() ? "" : " disabled");
		for (LinkedList.Node pNode = children(pControl).pBegin; pNode != null; pNode = pNode.pNext)
			print((UIControl) pNode.pValue, iDepth + 1);
	}

	private static LinkedList<?> children(UIControl pControl)
	{
		try
		{
			final Field pLayout = UIControl.class.getDeclaredField("m_Layout");
			pLayout.setAccessible(true);
			final Field pControls = com.vallevo.ui.UIControlContainer.class.getDeclaredField("m_Controls");
			pControls.setAccessible(true);
			return (LinkedList<?>) pControls.get(pLayout.get(pControl));
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** One line of an input script: wait MS, tap|down|move|up X Y, key|keydown|keyup NAME, tilt left|right|flat, screen. */
	public void command(String sLine)
	{
		final String[] pWords = sLine.trim().split("\\s+");
		switch (pWords[0])
		{
			case "": case "#": break;
			case "wait": run(Integer.parseInt(pWords[1])); break;
			case "tap": tap(Float.parseFloat(pWords[1]), Float.parseFloat(pWords[2])); break;
			case "down": touch(MotionEvent.ACTION_DOWN, Float.parseFloat(pWords[1]), Float.parseFloat(pWords[2])); break;
			case "move": touch(MotionEvent.ACTION_MOVE, Float.parseFloat(pWords[1]), Float.parseFloat(pWords[2])); break;
			case "up": touch(MotionEvent.ACTION_UP, Float.parseFloat(pWords[1]), Float.parseFloat(pWords[2])); break;
			case "key": key(pWords[1], null); break;
			case "keydown": key(pWords[1], true); break;
			case "keyup": key(pWords[1], false); break;
			case "tilt": tilt(pWords[1]); break;
			case "screen": screen(); break;
			default: if (!pWords[0].startsWith("#")) throw new IllegalArgumentException("unknown command: " + sLine);
		}
	}
}
