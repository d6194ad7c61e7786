package com.vallevo.resources;

import javolution.util.FastMap;

/**
 * This keeps one shared instance per resource name. Each query must be balanced by one drop.
 */
public final class ResourceManager
{
    private static ResourceManager s_Singleton = null;

    public static final ResourceManager Singleton()
    {
        return s_Singleton;
    }

    /** All loaded resources by name */
    FastMap<String, IResource> m_Resources;

    public ResourceManager()
    {
        m_Resources = new FastMap<String, IResource>();

        s_Singleton = this;
    }

    /** Removes a resource from the manager and unloads it.
     * 
     * @param Resources
     *            the resource to free */
    protected void freeResource(IResource Resources)
    {
        // The entry is removed before onUnload, so a query for the same name creates and loads a
        // new instance.
        m_Resources.remove(Resources.getName());

        Resources.onUnload();
    }

    /** Requests a font from the manager.<br>
     * If the resource was not already created before, it will be now and it will be inserted into the manager!<br>
     * <b>But make sure you drop the resource once for every request!</b>
     * 
     * @param sName
     *            The name of the resource to request.
     * @return The requested resource */
    public FontResource queryFont(String sName)
    {
        // Names are shared across all resource types. Querying a name already held by a different
        // type throws ClassCastException.
        FontResource Font = (FontResource) m_Resources.get(sName);

        if (Font != null)
        {
            Font.grab();
        }
        else
        {
            // The constructor already counts this request, so no grab is needed for a new
            // resource.
            Font = new FontResource(sName);
            // The resource is loaded before it is registered. A failed load finishes Core but the
            // entry is still stored.
            Font.onLoad();
            m_Resources.put(sName, Font);
        }
        return Font;
    }

    /** Requests a music file from the manager.<br>
     * If the resource was not already created before, it will be now and it will be inserted into the manager!<br>
     * <b>But make sure you drop the resource once for every request!</b>
     * 
     * @param sName
     *            The name of the resource to request.
     * @return The requested resource */
    public MusicResource queryMusic(String sName)
    {
        MusicResource Sound = (MusicResource) m_Resources.get(sName);

        if (Sound != null)
        {
            Sound.grab();
        }
        else
        {
            Sound = new MusicResource(sName);
            Sound.onLoad();
            m_Resources.put(sName, Sound);
        }
        return Sound;
    }

    /** Requests a sound file from the manager.<br>
     * If the resource was not already created before, it will be now and it will be inserted into the manager!<br>
     * <b>But make sure you drop the resource once for every request!</b>
     * 
     * @param sName
     *            The name of the resource to request.
     * @return The requested resource */
    public SoundResource querySound(String sName)
    {
        SoundResource Sound = (SoundResource) m_Resources.get(sName);

        if (Sound != null)
        {
            Sound.grab();
        }
        else
        {
            Sound = new SoundResource(sName);
            Sound.onLoad();
            m_Resources.put(sName, Sound);
        }
        return Sound;
    }

    /** Requests a texture from the manager.<br>
     * If the resource was not already created before, it will be now and it will be inserted into the manager!<br>
     * <b>But make sure you drop the resource once for every request!</b>
     * 
     * @param sName
     *            The name of the resource to request.
     * @return The requested resource */
    public TextureResource queryTexture(String sName)
    {
        TextureResource Texture = (TextureResource) m_Resources.get(sName);

        if (Texture != null)
        {
            Texture.grab();
        }
        else
        {
            Texture = new TextureResource(sName);
            Texture.onLoad();
            m_Resources.put(sName, Texture);
        }

        return Texture;
    }

    /** Reloads all resources of the manager.
     * 
     * @param bAfterTaskSwitch
     *            Signals if it has been called after a task-switch */
    public void reloadAll(boolean bAfterTaskSwitch)
    {
        // head() and tail() are sentinel entries, so only the entries between them are visited.
        FastMap.Entry<String, IResource> end = m_Resources.tail();
        FastMap.Entry<String, IResource> n = m_Resources.head();
        while (true)
        {
            n = n.getNext();
            if (n == end) break;
            // After a task switch only resources with the reload flag are reloaded. Sound and
            // music resources clear that flag.
            if (!bAfterTaskSwitch) n.getValue().onLoad();
            else if (!n.getValue().reloadedAfterTaskSwitch()) continue;
            else n.getValue().onLoad();
        }
    }

    /** Shuts down the resource manager. */
    public void shutdown()
    {
        // Resources are unloaded without dropping references. Any instance still held elsewhere
        // keeps its unloaded state.
        unloadAll(false);

        m_Resources.clear();
        m_Resources = null;
        s_Singleton = null;
    }

    /** Unloads all resources of the manager.
     * 
     * @param bAfterTaskSwitch
     *            Signals if it has been called after a task-switch */
    public void unloadAll(boolean bAfterTaskSwitch)
    {
        FastMap.Entry<String, IResource> end = m_Resources.tail();
        FastMap.Entry<String, IResource> n = m_Resources.head();
        while (true)
        {
            n = n.getNext();
            if (n == end) break;
            if (!bAfterTaskSwitch) n.getValue().onUnload();
            else if (!n.getValue().reloadedAfterTaskSwitch()) continue;
            else n.getValue().onUnload();
        }
    }
}
