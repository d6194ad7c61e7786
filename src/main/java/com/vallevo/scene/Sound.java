/*
 * Describes a sound by resource name, per-play length and loop count, and loads the resource on
 * demand. load queries ResourceManager only when nothing is loaded and the name is non-empty;
 * unload drops the resource so a later load fetches it again. setup alone does not reload.
 */
package com.vallevo.scene;

import com.vallevo.resources.ResourceManager;
import com.vallevo.resources.SoundResource;

public final class Sound 
{
  private String m_sName = new String();
  protected int m_iLoops = 0;
  protected int m_iLength = 0;
  protected SoundResource m_pSound = null;
  
  public final int getLength ()
  {
    return m_iLength;
  };
  
  public final int getLoops ()
  {
    return m_iLoops;
  };
  
  public final SoundResource getSound ()
  {
    return m_pSound;
  };
  
  protected final void load ()
  {
    if ((m_pSound == null) && (m_sName.length() != 0))
    {
      m_pSound = ResourceManager.Singleton().querySound(m_sName);
    }
  };
  
  public final void setup (final String sName, final int iLength,
                                              final int iLoops)
  {
    m_sName = sName;
    m_iLength = iLength;
    m_iLoops = iLoops;
  }
  
  protected final void unload ()
  {
    if (m_pSound != null)
    {
      m_pSound.drop();
      m_pSound = null;
    }
  };
};
