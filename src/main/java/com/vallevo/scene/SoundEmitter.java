/*
 * Plays one Sound on a stream and keeps it in step with requests made between frames. setSound
 * only records a change, cutting the looping of a playing sound so it ends soon. render, given
 * left and right volumes, starts the new sound once the old stream is gone or past its end time,
 * stops streams whose end time has passed, and forwards volume changes flagged by setDirty.
 * shutdown stops looped playback and forgets the stream.
 */
package com.vallevo.scene;

import com.vallevo.core.Core;
import com.vallevo.sound.SoundManager;
import com.vallevo.tools.Pool;

public final class SoundEmitter 
{
  private static final int DELAY = 250;    
  private static final int POOL_SIZE = 10;
  
  /**
   * m_bIsChanged asks render to start m_pSound anew; m_bIsDirty asks it to push fresh volumes to
   * the running stream.
   */
  protected boolean m_bIsActive = true,
                    m_bIsChanged = false,
                    m_bIsDirty = true;
  protected Sound m_pSound = null;
  
  /**
   * A stream id of 0 means no stream; m_iEndTime uses Core's millisecond clock.
   */
  protected int m_iStreamID = 0,
                m_iEndTime = 0;    
  
  protected static Pool<SoundEmitter> s_Pool = new Pool<SoundEmitter>(POOL_SIZE)
  {
    @Override
    public SoundEmitter onAllocateObject ()
    {
      return new SoundEmitter();
    }
  };
  
  public final Sound getSound ()
  {
    return m_pSound;
  }
  
  public final boolean isActive ()
  {
    return (m_bIsActive);
  }
  
  public final void render (float fVolLeft, float fVolRight)
  {
    if (m_bIsActive)
    {
      int iMSec = Core.Singleton().getTimeMS();
      if (m_bIsChanged) // late start
      {
        // The old stream is allowed to finish first. If m_pSound is null when the switch happens,
        // the old stream is stopped, the flags are cleared and nothing plays.
        if ((m_iStreamID == 0) || (m_iEndTime <= iMSec))
        {              
          if (m_iStreamID != 0)
          {
            SoundManager.Singleton().stop(m_iStreamID);
            m_iStreamID = 0;
          }
          m_bIsChanged = false;
          m_bIsDirty = false;
          
          final Sound pSound = m_pSound;
          if (pSound != null)
          {                            
            m_iStreamID = SoundManager.Singleton().play(pSound.m_pSound, 
                                                              pSound.m_iLoops, 
                                                              fVolLeft, 
                                                              fVolRight);                        
            // A loop count of -1 never ends by time. Otherwise the sound plays loops+1 times: a
            // 400 ms length with 2 loops ends 1200 ms from now.
            if (pSound.m_iLoops == -1)
            {
              m_iEndTime  = Integer.MAX_VALUE;
            }
            else
            {
              final int length = pSound.m_iLoops+1;
              m_iEndTime = (iMSec+pSound.m_iLength*(length));
            }
          }
        }
      }
      else
      {
        if (m_iStreamID != 0)
        {
          if (m_iEndTime <= iMSec) // sound's played
          {
            SoundManager.Singleton().stop(m_iStreamID);
            m_iStreamID = 0;
          }
          else if (m_bIsDirty)
          {
            m_bIsDirty = false;
            SoundManager.Singleton().updateSound(m_iStreamID, fVolLeft, fVolRight);
          }
        }
      }
    }
  }
  
  public final void reset ()
  {
    m_iStreamID = 0;
    m_pSound = null;
  }
  
  public final void setDirty ()
  {
    m_bIsDirty = true;
  }
  
  public final void setSound (Sound pSound)
  {
    if (m_pSound != pSound)
    {
      if ((m_iStreamID != 0) && (m_pSound != null))
      {
        // inhibit next loop
        Sound pOldSound = m_pSound;
        SoundManager.Singleton().setLoop(m_iStreamID, 0);                
        final int iMSec = Core.Singleton().getTimeMS();
        // Caps the end time at one more length from now, so the replacement starts at most one
        // sound length later; an endless loop's MAX_VALUE becomes now plus length.
        if (m_iEndTime > iMSec + pOldSound.m_iLength)
        {
          m_iEndTime = iMSec + pOldSound.m_iLength; // fix time in case of looping
        }
      }
      
      m_pSound = pSound;
      m_bIsChanged = true;
    }
    else if ((pSound != null) && (m_iStreamID == 0))
    {
      // The same sound requested while nothing is playing is started again on the next render.
      m_bIsChanged = true;
    }
  }
 
  public final void shutdown ()
  {
    if ((m_iStreamID != 0) && (m_pSound != null))
    {
      // Only looped sounds are stopped; a one-shot sound is left to end, but its stream id is
      // dropped either way.
      if (m_pSound.m_iLoops != 0) // looped sound
      {
        SoundManager.Singleton().stop(m_iStreamID);
      }
    }
    m_iStreamID = 0;
  }
};
