package com.vallevo.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.vallevo.core.Core;
import com.vallevo.resources.MusicResource;
import com.vallevo.resources.SoundResource;
import com.vallevo.tools.SVector2df;

import java.io.IOException;

/**
 * Owns one SoundPool for effects and, only while music is enabled, one MediaPlayer. The most
 * recently constructed instance becomes the singleton.
 */
public final class SoundManager
{
	public static final int		MAX_CONCURRENT_SOUNDS	= 5;
	public static final float	MAX_DISTANCE			= 1000.0f;
	/**
	 * Offsets are multiplied by this, so an offset of MAX_DISTANCE on either axis maps to 1.0, the
	 * edge of hearing.
	 */
	public static final float	ONE_DIV_DISTANCE		= 1.0f / MAX_DISTANCE;
	
	// Singleton
	private static SoundManager			s_Singleton 		= null;

	/**
	 * Returns SoundManager instance.
	 *
	 * @return SoundManager instance.
	 */
	public static SoundManager Singleton()
	{
		// Null before any instance is constructed and again after shutdown().
		return s_Singleton;
	}

	private boolean				m_bIsSoundEnabled	= true;
	/**
	 * Music starts disabled, so m_MediaPlayer stays null until setMusicEnabled(true).
	 */
	private boolean				m_bIsMusicEnabled	= false;
	private boolean				m_bIsFlipped		= false;
	
	private SoundPool			m_SoundPool			= null;
	private MediaPlayer			m_MediaPlayer		= null;
	private SVector2df			m_pListener			= null;	

	public SoundManager()
	{	
		SoundManager.s_Singleton = this;
		this.m_SoundPool = new SoundPool(SoundManager.MAX_CONCURRENT_SOUNDS, AudioManager.STREAM_MUSIC, 0);
	}

	public final boolean isFlipped()
	{
		return this.m_bIsFlipped;
	}

	public final boolean isMusicEnabled()
	{
		return this.m_bIsMusicEnabled;
	}

	public final boolean isSoundEnabled()
	{
		return this.m_bIsSoundEnabled;
	}

	/**
	 * Blocks the calling thread, polling every 40 ms. The loop has no limit, so it returns only
	 * once a play attempt succeeds. Returns the pool's sound ID, not a stream ID.
	 */
	public final int load(AssetFileDescriptor asset)
	{
		int streamID = 0;
		int id = this.m_SoundPool.load(asset, 1);

		while(true)
		{
			// Keep trying to play the sound silently until it succeeds, so the sound is known to be fully loaded.
			try
			{
				Thread.sleep(40);
			}
			catch(Exception e)
			{
			}

			// The probe plays at zero volume so it is inaudible. A stream ID of 0 means the sound
			// could not be played yet.
			streamID = this.m_SoundPool.play(id, 0.0f, 0.0f, 1, 0, 1.0f);
			if(streamID != 0)
			{
				this.m_SoundPool.stop(streamID);
				break;
			}
		}
		
		return id;
	}

	public final void pause()
	{
		if(this.m_MediaPlayer != null)
		{
			this.m_MediaPlayer.pause();
		}
	}

	public final void pause(int streamID)
	{
		this.m_SoundPool.pause(streamID);
	}

	/**
	 * Plays a sound.
	 * @param resource			The sound resource.
	 * @param loop				The loop mode passed to the sound pool.
	 */
	public final int play(SoundResource resource, int loop)
	{
 		// Returns 0 when sound is disabled, the same value SoundPool uses for a failed play, so
 		// callers can treat 0 as no stream.
 		return this.m_bIsSoundEnabled? this.m_SoundPool.play(resource.getSoundID(), 1.0f, 1.0f, 1, loop, 1) : 0;
	}

	/**
	 * Plays a sound, and sets an aproximate panning according to its position (x,y).
	 */
	public final int play(SoundResource resource, int loop, float x, float y)
	{
		// setListenerPos must have been called first. With the listener at the origin, a source at
		// (250, 400) gives xValue 0.25, so right 0.75 and left 0.5, and volume 0.6. The final
		// gains are 0.45 right and 0.3 left.
		if(!this.m_bIsSoundEnabled)
			return 0;

		// x
		// left / right
		float xValue = (x - this.m_pListener.x) * ONE_DIV_DISTANCE;
		float panLeft;
		float panRight;
		
		// Sources beyond MAX_DISTANCE sideways are never started and return 0.
		if(Math.abs(xValue) > 1.0f)
		{
			return 0;
		}
		else
		{
			// We flipped the level, so the panning must be flipped too.
			if(this.m_bIsFlipped)
			{
				xValue *= -1.0f;
			}
			
			// play left (negative value)
			if(xValue < 0.0f)
			{
				panLeft = 1.0f - Math.abs(xValue);
				// The far channel fades twice as fast and reaches 0 at half of MAX_DISTANCE.
				panRight = 1.0f - (Math.abs(xValue) * 2.0f);

				if(panRight < 0.0f)
					panRight = 0.0f;
			}
			// play right (positive value)
			else if(xValue > 0.0f)
			{
				panRight = 1.0f - Math.abs(xValue);
				panLeft = 1.0f - (Math.abs(xValue) * 2.0f);

				if(panLeft < 0.0f)
					panLeft = 0.0f;
			}
			// play both (no difference between stereo sound)
			else
			{
				panLeft = 1.0f;
				panRight = 1.0f;
			}
		}
			
		// y
		// quiet away / loud near
		float yValue = Math.abs(y - this.m_pListener.y) * ONE_DIV_DISTANCE;
		float volume;
		
		if(yValue > 1.0f)
		{
			return 0;
		}
		else
		{
			// Volume falls linearly with vertical distance. This is independent of panning, and
			// the two are multiplied.
			volume = (1.0f - yValue);
		}
		
		// hear sound
		return this.m_SoundPool.play(resource.getSoundID(), panLeft * volume, panRight * volume, 1, loop, 1.0f);
	}

	/**
	 * Plays a sound, and sets an aproximate panning according to its position (x,y).
	 */
	public final int play(SoundResource resource, int loop, SVector2df position)
	{
		// Same pan and volume rules as the overload taking x and y.
		if(!this.m_bIsSoundEnabled)
			return 0;

		// x
		// left / right
		float xValue = (position.x - this.m_pListener.x) * ONE_DIV_DISTANCE;
		float panLeft;
		float panRight;
		
		if(Math.abs(xValue) > 1.0f)
		{
			return 0;
		}
		else
		{
			// We flipped the level, so the panning must be flipped too.
			if(this.m_bIsFlipped)
			{
				xValue *= -1.0f;
			}
			
			// play left (negative value)
			if(xValue < 0.0f)
			{
				panLeft = 1.0f - Math.abs(xValue);
				panRight = 1.0f - (Math.abs(xValue) * 2.0f);

				if(panRight < 0.0f)
					panRight = 0.0f;
			}
			// play right (positive value)
			else if(xValue > 0.0f)
			{
				panRight = 1.0f - Math.abs(xValue);
				panLeft = 1.0f - (Math.abs(xValue) * 2.0f);

				if(panLeft < 0.0f)
					panLeft = 0.0f;
			}
			// play both (no difference between stereo sound)
			else
			{
				panLeft = 1.0f;
				panRight = 1.0f;
			}
		}
			
		// y
		// quiet away / loud near
		float yValue = Math.abs(position.y - this.m_pListener.y) * ONE_DIV_DISTANCE;
		float volume;
		
		if(yValue > 1.0f)
		{
			return 0;
		}
		else
		{
			volume = (1.0f - yValue);
		}
		
		// hear sound
		return this.m_SoundPool.play(resource.getSoundID(), panLeft * volume, panRight * volume, 1, loop, 1.0f);
	}

	/**
	 * Does nothing while music is disabled. Each call restarts the player on the new track,
	 * looping at 0.4 volume. An IllegalArgumentException is swallowed and leaves no music. An
	 * IOException ends the application through Core.
	 */
	public final void play(MusicResource resource)
	{
 		if(this.m_bIsMusicEnabled)
		{
			try
			{
				this.m_MediaPlayer.reset();
				this.m_MediaPlayer.setVolume(0.4f, 0.4f);
				this.m_MediaPlayer.setLooping(true);
				
				AssetFileDescriptor asset = resource.getAsset();
				this.m_MediaPlayer.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
				asset.close();
				
				this.m_MediaPlayer.prepare();
				this.m_MediaPlayer.start();
			}
			catch(IllegalArgumentException e)
			{
				
			}
			catch(IOException e)
			{
				Log.e("Sound", "Failed to load \"" + resource.getName() + "\".");
				e.printStackTrace();
				Core.Singleton().finish();
			}
		}
	}

	public final void resume()
	{
		if(this.m_MediaPlayer != null)
		{
			this.m_MediaPlayer.start();
		}
	}

	public final void resume(int streamID)
	{
		this.m_SoundPool.resume(streamID);
	}

	public void setFlipped(boolean status)
	{
		this.m_bIsFlipped = status;
	}

	public final void setListenerPos(SVector2df position)
	{
		this.m_pListener = position;
	}

	public final void setLoop(int streamID, int loop)
	{
		this.m_SoundPool.setLoop(streamID, loop);
	}

	/**
	 * Only valid while music is enabled; otherwise m_MediaPlayer is null.
	 */
	public final void setLoop(boolean loop)
	{
		this.m_MediaPlayer.setLooping(loop);
	}

	public void setMusicEnabled(boolean status)
	{
		// Acting only on a real change keeps repeated calls from creating a second player or
		// releasing a null one.
		if(m_bIsMusicEnabled != status)
		{
			if(!status)
			{
				m_MediaPlayer.release();
				m_MediaPlayer = null;
			}
			else
			{
				m_MediaPlayer = new MediaPlayer();
			}
			
			this.m_bIsMusicEnabled = status;
		}
	}

	public void setSoundEnabled(boolean status)
	{
		this.m_bIsSoundEnabled = status;
	}

	/**
	 * After this the instance cannot be used again, since m_SoundPool is null, and Singleton()
	 * returns null.
	 */
	public final void shutdown()
	{
		this.m_SoundPool.release();
		this.m_SoundPool = null;

		if(this.m_MediaPlayer != null)
		{
			this.m_MediaPlayer.release();
			this.m_MediaPlayer = null;
		}

		SoundManager.s_Singleton = null;
	}

	public final void stop()
	{
		if(this.m_MediaPlayer != null)
		{
			this.m_MediaPlayer.stop();
		}
	}

	public final void stop(int streamID)
	{
		this.m_SoundPool.stop(streamID);
	}

	public final void unload(int id)
	{
		this.m_SoundPool.unload(id);
	}

	/**
	 * Recomputes pan and volume for a running stream with the same rules as play().
	 */
	public final void updateSound(int streamID, float x, float y)
	{
		if(!this.m_bIsSoundEnabled)
			return;

		// x
		// left / right
		float xValue = (x - this.m_pListener.x) * ONE_DIV_DISTANCE;
		float panLeft;
		float panRight;
		
		if(Math.abs(xValue) > 1.0f)
		{
			// Out of range mutes the stream instead of stopping it, so it becomes audible again
			// when the source moves back into range.
			this.m_SoundPool.setVolume(streamID, 0.0f, 0.0f);
			return;
		}
		else
		{
			// We flipped the level, so the panning must be flipped too.
			if(this.m_bIsFlipped)
			{
				xValue *= -1.0f;
			}
			
			// play left (negative value)
			if(xValue < 0.0f)
			{
				panLeft = 1.0f - Math.abs(xValue);
				panRight = 1.0f - (Math.abs(xValue) * 2.0f);

				if(panRight < 0.0f)
					panRight = 0.0f;
			}
			// play right (positive value)
			else if(xValue > 0.0f)
			{
				panRight = 1.0f - Math.abs(xValue);
				panLeft = 1.0f - (Math.abs(xValue) * 2.0f);

				if(panLeft < 0.0f)
					panLeft = 0.0f;
			}
			// play both (no difference between stereo sound)
			else
			{
				panLeft = 1.0f;
				panRight = 1.0f;
			}
		}
			
		// y
		// quiet away / loud near
		float yValue = Math.abs(y - this.m_pListener.y) * ONE_DIV_DISTANCE;
		float volume;
		
		if(yValue > 1.0f)
		{
			this.m_SoundPool.setVolume(streamID, 0.0f, 0.0f);
			return;
		}
		else
		{
			volume = (1.0f - yValue);
		}

		this.m_SoundPool.setVolume(streamID, panLeft * volume, panRight * volume);
	}
}
