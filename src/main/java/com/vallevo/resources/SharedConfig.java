package com.vallevo.resources;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * init must be called before any get or put, because both fields are null until then.
 */
public final class SharedConfig
{
    /** SharedPreferences API instance */
    protected SharedPreferences m_Config;

    /** An interface to the preferences to be able to set our own. */
    protected SharedPreferences.Editor m_Editable;

    /** If set to {@code true} this prevents any changes to this configuration list to be possible. Any put() calls will be ignored then. */
    protected boolean m_bReadOnly;

    /** Commits all changes since the last commit to the configuration file.
     * 
     * @return This instance. */
    public SharedConfig commit()
    {
        // commit writes synchronously and its success result is discarded. It is skipped entirely
        // while read-only.
        if (!m_bReadOnly) m_Editable.commit();

        return this;
    }

    /** Checks if an option has been set before. */
    public boolean contains(String sOption)
    {
        return m_Config.contains(sOption);
    }

    /** Retrieves a value by it's option-key. If no option with the specified key was set the specified default value will
     * be used as return.
     * 
     * @param sOption
     *            The option key to retrieve the value of.
     * @param flDefaultValue
     *            The default value to return when no option was found.
     * @return The existing or default value. */
    public float get(String sOption, float flDefaultValue)
    {
        // SharedPreferences throws ClassCastException when the key holds a value of a different
        // type. A key must be read with the type it was written with.
        return m_Config.getFloat(sOption, flDefaultValue);
    }

    /** Retrieves a value by it's option-key. If no option with the specified key was set the specified default value will
     * be used as return.
     * 
     * @param sOption
     *            The option key to retrieve the value of.
     * @param iDefaultValue
     *            The default value to return when no option was found.
     * @return The existing or default value. */
    public int get(String sOption, int iDefaultValue)
    {
        return m_Config.getInt(sOption, iDefaultValue);
    }

    /** Retrieves a value by it's option-key. If no option with the specified key was set the specified default value will
     * be used as return.
     * 
     * @param sOption
     *            The option key to retrieve the value of.
     * @param iDefaultValue
     *            The default value to return when no option was found.
     * @return The existing or default value. */
    public long get(String sOption, long iDefaultValue)
    {
        return m_Config.getLong(sOption, iDefaultValue);
    }

    /** Retrieves a value by it's option-key. If no option with the specified key was set the specified default value will
     * be used as return.
     * 
     * @param sOption
     *            The option key to retrieve the value of.
     * @param sDefaultValue
     *            The default value to return when no option was found.
     * @return The existing or default value. */
    public String get(String sOption, String sDefaultValue)
    {
        return m_Config.getString(sOption, sDefaultValue);
    }

    /** Retrieves a value by it's option-key. If no option with the specified key was set the specified default value will
     * be used as return.
     * 
     * @param sOption
     *            The option key to retrieve the value of.
     * @param bDefaultValue
     *            The default value to return when no option was found.
     * @return The existing or default value. */
    public boolean get(String sOption, boolean bDefaultValue)
    {
        return m_Config.getBoolean(sOption, bDefaultValue);
    }

    /** Initializes the shared-preferences instance from the Context.
     * 
     * @param Ctx
     *            The context to bind it to.
     * @param sFileName
     *            The configuration file to use. */
    public void init(Context Ctx, String sFileName)
    {
        // MODE_PRIVATE makes the file readable only by this application.
        m_Config = Ctx.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        // One editor is reused by every put.
        m_Editable = m_Config.edit();
    }

    /** Returns the protected flag if this shared preferences file is read only. This will only prevent this API to make any changes. You
     * are still able to access the file-system to remove any necessary files. */
    public boolean isReadOnly()
    {
        return m_bReadOnly;
    }

    /** Sets or changes an option-value. Note that an option can only be set with the same type again.
     * 
     * @param sOption
     *            The option key to set.
     * @param fValue
     *            The value to set.
     * @return This instance. */
    public SharedConfig put(String sOption, float fValue)
    {
        // In read-only mode every put is ignored without any signal.
        if (!m_bReadOnly)
        {
            // Every put commits immediately through the shared editor. The explicit commit()
            // therefore usually has nothing pending.
            m_Editable.putFloat(sOption, fValue);
            m_Editable.commit();
        }

        return this;
    }

    /** Sets or changes an option-value. Note that an option can only be set with the same type again.
     * 
     * @param sOption
     *            The option key to set.
     * @param iValue
     *            The value to set.
     * @return This instance. */
    public SharedConfig put(String sOption, int iValue)
    {
        if (!m_bReadOnly)
        {
            m_Editable.putInt(sOption, iValue);
            m_Editable.commit();
        }

        return this;
    }

    /** Sets or changes an option-value. Note that an option can only be set with the same type again.
     * 
     * @param sOption
     *            The option key to set.
     * @param iValue
     *            The value to set.
     * @return This instance. */
    public SharedConfig put(String sOption, long iValue)
    {
        if (!m_bReadOnly)
        {
            m_Editable.putLong(sOption, iValue);
            m_Editable.commit();
        }

        return this;
    }

    /** Sets or changes an option-value. Note that an option can only be set with the same type again.
     * 
     * @param sOption
     *            The option key to set.
     * @param sValue
     *            The value to set.
     * @return This instance. */
    public SharedConfig put(String sOption, String sValue)
    {
        if (!m_bReadOnly)
        {
            m_Editable.putString(sOption, sValue);
            m_Editable.commit();
        }

        return this;
    }

    /** Sets or changes an option-value. Note that an option can only be set with the same type again.
     * 
     * @param sOption
     *            The option key to set.
     * @param bValue
     *            The value to set.
     * @return This instance. */
    public SharedConfig put(String sOption, boolean bValue)
    {
        if (!m_bReadOnly)
        {
            m_Editable.putBoolean(sOption, bValue);
            m_Editable.commit();
        }

        return this;
    }

    /** Sets a protected flag if this shared preferences file is read only. This will only prevent this API to make any changes. You
     * are still able to access the file-system to remove any necessary files.
     * 
     * @param bReadOnly
     *            If true, you can only read any values but not set/change them. */
    public void setReadOnly(boolean bReadOnly)
    {
        // This only gates put and commit, and is not stored in the preferences file.
        m_bReadOnly = bReadOnly;
    }

    /** Shuts down the API and removes all references to objects created. */
    public void shutdown()
    {
        // Any pending edit is committed before the references are cleared. After this, every call
        // needs init again.
        commit();
        m_Editable = null;
        m_Config = null;
    }
}
