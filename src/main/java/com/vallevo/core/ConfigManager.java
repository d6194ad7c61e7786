/*
 * Thin front for one SharedConfig that the rest of the program reaches through a static singleton.
 * init registers the instance, then creates and opens the store for the given file name. The typed
 * get and put overloads pass straight through to it, and each put returns this so calls can be
 * chained. shutdown closes the store and clears both the store and the singleton.
 */
package com.vallevo.core;

import android.content.Context;

import com.vallevo.resources.SharedConfig;

public final class ConfigManager
{
    /**
     * Set in init rather than in a constructor, so Singleton returns null until init runs and
     * again after shutdown.
     */
    protected static ConfigManager s_Singleton = null;

    protected SharedConfig m_Config;

    public static ConfigManager Singleton()
    {
        return s_Singleton;
    }

    public boolean contains(String Key)
    {
        return m_Config.contains(Key);
    }

    public float get(String Key,
            float f_DefaultValue)
    {
        return m_Config.get(Key,f_DefaultValue);
    }

    public int get(String Key,
            int i_DefaultValue)
    {
        return m_Config.get(Key,i_DefaultValue);
    }

    public long get(String Key,
            long l_DefaultValue)
    {
        return m_Config.get(Key,l_DefaultValue);
    }

    public String get(String Key,
            String strDefaultValue)
    {
        return m_Config.get(Key,strDefaultValue);
    }

    public boolean get(String Key,
            boolean bDefaultValue)
    {
        return m_Config.get(Key,bDefaultValue);
    }

    public void init(Context pContext,
            String Filename)
    {
        s_Singleton = this;

        m_Config = new SharedConfig();
        m_Config.init(pContext,Filename);
    }

    public ConfigManager put(String Key,
            float f_Value)
    {
        m_Config.put(Key,f_Value);

        return this;
    }

    public ConfigManager put(String Key,
            int i_Value)
    {
        m_Config.put(Key,i_Value);

        return this;
    }

    public ConfigManager put(String Key,
            long l_Value)
    {
        m_Config.put(Key,l_Value);

        return this;
    }

    public ConfigManager put(String Key,
            String strValue)
    {
        m_Config.put(Key,strValue);

        return this;
    }

    public ConfigManager put(String Key,
            boolean bValue)
    {
        m_Config.put(Key,bValue);

        return this;
    }

    /**
     * Any get or put after this call finds m_Config null, so init must run again before further
     * use.
     */
    public void shutdown()
    {
        m_Config.shutdown();
        m_Config = null;

        s_Singleton = null;
    }
}
