package com.vallevo.resources;

import android.util.Log;

import com.vallevo.core.Core;

/** The base class for resources. */
public abstract class IResource
{
    /** How often this resource has been requested/created */
    private int m_iRefCount = 0;

    /** Name of the resource */
    protected String m_sName = new String();

    /** If only a part of the resources must be reloaded after a task-
     * switch this value must be set to true to reload this resource. Otherwise it will not be reloaded. */
    protected boolean m_bReloadAfterTaskSwitch = true;

    /**
     * The count starts at 1, so the query that creates a resource already holds its first
     * reference.
     */
    public IResource(String sName_in)
    {
        m_sName = sName_in;
        
        m_iRefCount++;
    }

    /** Releases one reference to this resource. When no references are left, the resource is freed by the resource manager.
     * 
     * @see ResourceManager#freeResource(IResource) */
    public final void drop()
    {
        m_iRefCount--;

        // Dropping below zero logs and finishes Core. The resource is still passed to freeResource
        // below.
        if (m_iRefCount < 0)
        {
            try
            {
                Log.e("IResource", "drop() was called for \"" + m_sName + "\" but m_iRefCount was already 0!");

                throw new Exception();
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                
                Core.Singleton().finish();
            }
        }

        // The last drop removes the resource from the manager and unloads it. Do not use it after
        // that.
        if (m_iRefCount <= 0)
        {
            ResourceManager.Singleton().freeResource(this);
        }
    }

    public final String getName()
    {
        return m_sName;
    }

    /** Adds one reference to this resource. */
    public final void grab()
    {
        // Each grab must be matched by one drop.
        m_iRefCount++;
    }

    /** Retrieves the protected flag <code>m_bReloadAfterTaskSwitch</code>. */
    public final boolean reloadedAfterTaskSwitch()
    {
        return m_bReloadAfterTaskSwitch;
    }

    /** Called when the resource is loaded. */
    protected abstract void onLoad();

    /** Called when the resource is unloaded. */
    protected abstract void onUnload();
}
