package com.vallevo.resources;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.vallevo.core.Core;
import com.vallevo.sound.SoundManager;

/** This class implements a resource of type "sound".<br>
 * This is used to create a link to a sound-stream that can be played over the sound output. */
public class SoundResource extends IResource {
    /**
     * 0 means not loaded. onUnload resets it to 0.
     */
    private int m_iSoundID = 0;

    public SoundResource(String sName) {
        super(sName);

        // Sound resources are excluded from reloads after a task switch.
        m_bReloadAfterTaskSwitch = false;
    }

    /** Retrieves the SoundID of this sound
     * 
     * This is used to play and manage this sound.
     * 
     * @result The SoundID or 0 if the sound is not loaded. */
    public final int getSoundID() {
        return m_iSoundID;
    }

    // Implementation of IResource
    @Override
    protected void onLoad() {
        try {
            AssetFileDescriptor descriptor = Core.Singleton().getAssets().openFd(m_sName);
            // The ID comes from SoundManager and is released through the same manager in onUnload.
            m_iSoundID = SoundManager.Singleton().load(descriptor);
        } catch (final Exception e) {
            Log.e("Sound", "Failed to load \"" + m_sName + "\".");
            e.printStackTrace();
            Core.Singleton().finish();
        }
    }

    // Implementation of IResource
    @Override
    protected void onUnload() {
        // This also runs when loading failed, in which case the ID passed is 0.
        SoundManager.Singleton().unload(m_iSoundID);
        m_iSoundID = 0;
    }
}
