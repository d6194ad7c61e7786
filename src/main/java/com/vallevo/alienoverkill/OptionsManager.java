/*
 * Reads and writes user options through the shared ConfigManager, using a fixed default for each
 * key. Each setter stores its value and passes it on to the scene, sound or haptic singletons, and
 * returns this for chaining. init needs ConfigManager, SceneManager, SoundManager and
 * HapticManager to exist already; it reapplies the stored sound, graphic and music values to them
 * and always turns haptics off.
 */
package com.vallevo.alienoverkill;

import com.vallevo.core.ConfigManager;
import com.vallevo.scene.SceneManager;
import com.vallevo.sound.SoundManager;

public final class OptionsManager
{	
	protected static OptionsManager s_Singleton = null; 
	
	protected static String FIRST_RUN_OPTION_NAME      = "first_run";
	protected static boolean FIRST_RUN_OPTION_DEFAULT  = true;
	
	protected static String SOUND_OPTION_NAME 	       = "sound";
	protected static boolean SOUND_OPTION_DEFAULT      = true;
	
	protected static String MUSIC_OPTION_NAME          = "music";
	protected static boolean MUSIC_OPTION_DEFAULT      = true;
	
	protected static String GRAPHIC_OPTION_NAME	       = "graphic";
	protected static int    GRAPHIC_OPTION_DEFAULT     = 1; 
	
	protected static String HAPTIC_OPTION_NAME	       = "haptic";
	protected static int    HAPTIC_OPTION_DEFAULT      = 1; 
	
	protected ConfigManager m_ConfigManager;
	
	public static OptionsManager Singleton()
	{
		return s_Singleton;
	}
	
	public int getGraphicMode()
	{
		return m_ConfigManager.get(GRAPHIC_OPTION_NAME, GRAPHIC_OPTION_DEFAULT);
	}
	
	public int getHapticMode()
	{
		return m_ConfigManager.get(HAPTIC_OPTION_NAME, HAPTIC_OPTION_DEFAULT);
	}
	
	public void init()
	{
		s_Singleton = this;
			
		m_ConfigManager = ConfigManager.Singleton();
		
		// Each setter is fed its own getter's stored value, which copies saved settings into the
		// subsystems without changing them.
		setSoundEnabled(isSoundEnabled());		
		setGraphicMode(getGraphicMode());
		setMusicEnabled(isMusicEnbled());
		
		// always disable haptic on startup (force)
		setHapticMode(0);	
	}
	
	public boolean isFirstRun()
	{
		return m_ConfigManager.get(FIRST_RUN_OPTION_NAME, FIRST_RUN_OPTION_DEFAULT);
	}
	
	public boolean isMusicEnbled()
	{
		return m_ConfigManager.get(MUSIC_OPTION_NAME, MUSIC_OPTION_DEFAULT);
	}
	
	public boolean isSoundEnabled()
	{
		return m_ConfigManager.get(SOUND_OPTION_NAME, SOUND_OPTION_DEFAULT);
	}
	
	public OptionsManager setFirstRun(boolean enable)
	{
		m_ConfigManager.put(FIRST_RUN_OPTION_NAME, enable);
		
		return this;
	}
	
	public OptionsManager setGraphicMode(int mode)
	{
		// Clamps to 0 or 1: 5 becomes 1 and -3 becomes 0, so config only ever holds one of these
		// two values.
		mode = Math.max(Math.min(mode, 1), 0);
		m_ConfigManager.put(GRAPHIC_OPTION_NAME, mode);
		
		// lighting is so far the only thing we need to differentiate
		if (mode == 0)
		{
			SceneManager.Singleton().setDynamicLighting(false);
		}
		else
		{
			SceneManager.Singleton().setDynamicLighting(true);
		}
		
		return this;
	}
	
	public OptionsManager setHapticMode(int mode)
	{
		// Same clamp as the graphic mode; 0 turns haptics off, and any other input ends up as 1.
		mode = Math.max(Math.min(mode, 1), 0);
		m_ConfigManager.put(HAPTIC_OPTION_NAME, mode);
		
		if (mode == 0)
		{
			HapticManager.Singleton().setEnabled(false);
		}
		else
		{
			HapticManager.Singleton().setEnabled(true);
		}
		
		return this;
	}
	
	public OptionsManager setMusicEnabled(boolean enable)
	{
		m_ConfigManager.put(MUSIC_OPTION_NAME, enable);
		SoundManager.Singleton().setMusicEnabled(enable);		
		
		return this;
	}
	
	public OptionsManager setSoundEnabled(boolean enable)
	{
		// Sound on or off goes both to the sound system and to the scene manager.
		m_ConfigManager.put(SOUND_OPTION_NAME, enable);
		SoundManager.Singleton().setSoundEnabled(enable);
		SceneManager.Singleton().setSound(enable);
			
		return this;
	}
	
	public void shutdown()
	{
		// Only drops references; option values were already written through to config as each
		// setter ran.
		m_ConfigManager = null;
		
		s_Singleton = null;
	}
};
