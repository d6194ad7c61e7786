/*
 * Turns orientation sensor readings into two kinds of listener calls: one for any change in the
 * azimuth, pitch and roll triple, and one when roll crosses a threshold that flips the tracked
 * side between left up and right up. Enabling registers the raw listener with the first
 * orientation sensor and disabling unregisters it, so setRawListener must run before
 * setEnabled(true) or nothing is registered. handleEvent keeps the last reading to detect changes.
 */
package com.vallevo.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

public final class OrientationChangeDetector extends ISensorDetector
{
	//nested class
	public enum SideUp
	{
		LEFT_UP,
		RIGHT_UP
	}

	//data
	public static final int DEFAULT_LEFT_UP_ROLL_VALUE = -25;
	/**
	 * The two thresholds leave a gap: roll at or below -25 flips to left up, roll above 25 flips
	 * back, and values in between keep the current side.
	 */
	public static final int DEFAULT_RIGHT_UP_ROLL_VALUE = 25;

	//------------------------------------------------PHONE SPECIFIC
	private int m_iAzimuth;
	private int m_iPitch;
	private int m_iRoll;

	private SideUp m_SideUp;

	//-------------------------- LISTENERS
	private IOrientationChangeDetectorListener m_pListener;

	//constructors
	public OrientationChangeDetector(Context pContext)
	{
		super(pContext);

		this.m_iAzimuth = 0;
		this.m_iPitch = 0;
		this.m_iRoll = 0; //start in landscape (right side up)

		this.m_SideUp = SideUp.RIGHT_UP;

		//check for availability
		if ((this.m_pContext != null) && (this.m_pSensorManager != null))
		{
			// An empty sensor list leaves m_bSupported false; startListening checks it again
			// later.
			this.m_bSupported = (this.m_pSensorManager.getSensorList(Sensor.TYPE_ORIENTATION).size() > 0);
		}
	}

	//accessors
	public final IOrientationChangeDetectorListener getListener()
	{
		return this.m_pListener;
	}

	public SideUp getSideUp()
	{
		return this.m_SideUp;
	}

	//methods
	@Override
	public void handleEvent(InputEvent p_pInput)
	{
		// Skipped events do not update the stored values, so the next accepted reading is compared
		// with the last accepted one.
		if (!this.m_bEnabled || (this.m_pListener == null) || (p_pInput.EventType != InputEvent.EVENT_TYPE_SENSOR_ORIENTATION))
		{
			return;
		}

		//is there any change?
		if ((p_pInput.Azimuth != this.m_iAzimuth)
				|| (p_pInput.Pitch != this.m_iPitch)
				|| (p_pInput.Roll != this.m_iRoll))
		{
			// Called before any stored state changes, so getSideUp still reports the old side
			// during this call.
			this.m_pListener.onOrientationValueChanged(this, p_pInput.Azimuth, p_pInput.Pitch, p_pInput.Roll);

			//deeper change?
			if (p_pInput.Roll != this.m_iRoll)
			{
				// Example from right up: roll -30 is at or below -25, so the side flips to left
				// up; a later roll of 20 changes nothing, and 26 flips back to right up.
				if ((p_pInput.Roll <= OrientationChangeDetector.DEFAULT_LEFT_UP_ROLL_VALUE) && (this.m_SideUp == SideUp.RIGHT_UP))
				{
					//trigger
					this.m_pListener.onOrientationChanged(this, SideUp.LEFT_UP);

					//save state
					this.m_SideUp = SideUp.LEFT_UP;
				}
				else if ((p_pInput.Roll > OrientationChangeDetector.DEFAULT_RIGHT_UP_ROLL_VALUE) && (this.m_SideUp == SideUp.LEFT_UP))
				{
					//trigger
					this.m_pListener.onOrientationChanged(this, SideUp.RIGHT_UP);

					//save state
					this.m_SideUp = SideUp.RIGHT_UP;
				}

				//save state
				this.m_iRoll = p_pInput.Roll;
			}

			//save state
			this.m_iAzimuth = p_pInput.Azimuth;
			// Roll is stored in its own branch above, so after this all three stored values match
			// the reading just handled.
			this.m_iPitch = p_pInput.Pitch;
		}
	}

	@Override
	protected void onEnabled(boolean p_bEnabled)
	{
		super.onEnabled(p_bEnabled);

		if (p_bEnabled)
		{
			// startListening returns at once when already running or when no raw listener is set.
			this.startListening();
		}
		else
		{
			this.stopListening();
		}
	}

	public void setListener(IOrientationChangeDetectorListener p_pListener)
	{
		this.m_pListener = p_pListener;
	}

	//-------------------------- SENSOR
	@Override
	protected void startListening()
	{
		// Enabling before a raw listener is set leaves the detector not running.
		if (this.m_bRunning || (this.m_pRawSensorListener == null))
		{
			return;
		}

		//-------------------------- SYSTEM SENSOR
		List<Sensor> pSensorList = this.m_pSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

		//update this information again (as this may change on the fly and is not that expensive to fetch)
		this.m_bSupported = (pSensorList.size() > 0);
		if (this.m_bSupported)
		{
			// use the first sensor in the returned sensor list
			Sensor pSensor = pSensorList.get(0);

			// m_bRunning follows the result of registerListener, so a refused registration leaves
			// it false and a later enable can try again.
			this.m_bRunning = this.m_pSensorManager.registerListener(this.m_pRawSensorListener, pSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void stopListening()
	{
		if (!this.m_bRunning)
		{
			return;
		}

		//-------------------------- SYSTEM SENSOR
		try
		{
			if ((this.m_pSensorManager != null) && (this.m_pRawSensorListener != null))
			{
				this.m_pSensorManager.unregisterListener(this.m_pRawSensorListener);
			}
		}
		catch (Exception p_pException)
		{
			//do nothing
		}

		// Cleared even when unregistering threw, so a second stopListening call returns at once.
		this.m_bRunning = false;
	}

	//nested class
	public interface IOrientationChangeDetectorListener
	{
		//methods
		public abstract void onOrientationValueChanged(OrientationChangeDetector pInputDetector, int p_iAzimuth, int p_iPitch, int p_iRoll);
		public abstract void onOrientationChanged(OrientationChangeDetector pInputDetector, SideUp p_SideUp);
	}
}
