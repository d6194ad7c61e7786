/*
 * Records device capabilities for the rest of the program through a static singleton that the
 * constructor sets. init asks the package manager whether multi-touch is declared, then forces it
 * off when Build.MODEL matches an entry in BuggedMultitouchModels, ignoring case; the brand is
 * only logged. The orientation-sensor flag is never detected here and stays false until
 * setOrientationSensorSupported is called.
 */
package com.vallevo.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public final class CompatibilityManager
{
    // Models with faulty multi-touch support. Those models will pretend to support multi-touch though (detected by OS).
    public static final String BuggedMultitouchModels[] =
    {
        "LG-P503",
        "LS670",
        "LG-P500",
        "HERO200",
        "Hero",
        "Hero CDMA",
        "HTC Hero",
        "Era G1",
        "HTC Dream G1",
        "HTC Dream",
        "Android Dev Phone 1",
        "T-Mobile G1",
        "PC36100",
        "SPH-D700",
        "Nexus One",
        "HTC HD2",
        "ADR6300"
    };

    private static CompatibilityManager s_Singleton = null;

    private boolean m_bMultitouchSupported = false;
    private boolean m_bOrientationSensorSupported = false;

    /**
     * Each construction replaces the singleton, so Singleton returns the most recent instance, or
     * null before any exists.
     */
    public CompatibilityManager()
    {
        s_Singleton = this;
    }

    public static CompatibilityManager Singleton()
    {
        return s_Singleton;
    }

    public void init(Context context)
    {
        m_bMultitouchSupported = context.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);

        String strBrand = Build.BRAND;
        String strModel = Build.MODEL;
        for (int i = 0; i < BuggedMultitouchModels.length; i++)
        {
            // Only the model is compared, exactly apart from case, and the first match ends the
            // scan.
            if (strModel.equalsIgnoreCase(BuggedMultitouchModels[i]))
            {
                m_bMultitouchSupported = false;
                Log.i("CompatibilityMgr","Brand: " + strBrand + "- Model: " + strModel +
                        " -> Multitouch not supported (Device faulty).");
                break;
            }
        }
    }

    public boolean isMultitouchSupported()
    {
        return m_bMultitouchSupported;
    }

    public boolean isOrientationSensorSupported()
    {
        return m_bOrientationSensorSupported;
    }

    public void setOrientationSensorSupported(boolean bFlag)
    {
        m_bOrientationSensorSupported = bFlag;
    }

    public void shutdown()
    {
    }
}
