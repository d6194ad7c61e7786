/*
 * Base for detectors backed by an Android system sensor, holding the Context, its SensorManager
 * and supported and running flags that subclasses update. The raw SensorEventListener is set from
 * outside; InputManager installs itself there when the detector is added and clears it on removal.
 * Subclasses register that listener in startListening, and their readings come back as InputEvent
 * objects through handleEvent.
 */
package com.vallevo.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class ISensorDetector extends IInputDetector
{
	//-------------------------- SENSOR
	//data
	protected boolean m_bSupported;
	/**
	 * Set by subclasses from the result of their sensor registration, not by enabling alone.
	 */
	protected boolean m_bRunning;

	protected SensorEventListener m_pRawSensorListener;

	//-------------------------- SYSTEM SENSOR
	protected final Context m_pContext;
	protected final SensorManager m_pSensorManager;
	protected Sensor m_pSensor;

	//constructors
	public ISensorDetector(Context pContext)
	{
		super();

		//-------------------------- SENSOR
		//data
		this.m_bSupported = false;
		this.m_bRunning = false;
		this.m_pRawSensorListener = null;

		//-------------------------- SYSTEM SENSOR
		//data
		this.m_pContext = pContext;

		// The Context is dereferenced here, so a null Context fails at construction.
		this.m_pSensorManager = ((SensorManager) this.m_pContext.getSystemService(Context.SENSOR_SERVICE));
	}

	//accessors
	public final Context getContext()
	{
		return this.m_pContext;
	}

	public final SensorEventListener getRawListener()
	{
		return this.m_pRawSensorListener;
	}

	public final Sensor getSensor()
	{
		return this.m_pSensor;
	}

	public final SensorManager getSensorManager()
	{
		return this.m_pSensorManager;
	}

	//methods
	public abstract void handleEvent(InputEvent p_pSensorEvent);

	public boolean isRunning()
	{
		return this.m_bRunning;
	}

	public boolean isSupported()
	{
		return this.m_bSupported;
	}

	/**
	 * Must be set before startListening can register anything with the sensor manager.
	 */
	public void setRawListener(SensorEventListener pRawSensorListener)
	{
		this.m_pRawSensorListener = pRawSensorListener;
	}

	protected abstract void startListening();
	protected abstract void stopListening();
}
