/*
 * Gives out a fresh asset file descriptor for the named music file on each getAsset call; loading
 * and unloading do nothing, so only the shared reference counting applies.
 */
package com.vallevo.resources;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.vallevo.core.Core;

public class MusicResource extends IResource
{
    public MusicResource(String sName)
    {
        super(sName);

        // With this false, reloadAll and unloadAll skip this resource when run after a task
        // switch.
        m_bReloadAfterTaskSwitch = false;
    }

    public final AssetFileDescriptor getAsset()
    {
        AssetFileDescriptor fd = null;
        try
        {
            fd = Core.Singleton().getAssets().openFd(m_sName);
        }
        catch (final Exception e)
        {
            Log.e("Music", "Failed to load \"" + m_sName + "\".");
            e.printStackTrace();
            Core.Singleton().finish();
        }
        // If opening fails, this returns null after finish() is requested, so callers must handle
        // null.
        return fd;
    }

    // Implementation of IResource
    @Override
    protected void onLoad()
    {

    }

    // Implementation of IResource
    @Override
    protected void onUnload()
    {

    }
}
