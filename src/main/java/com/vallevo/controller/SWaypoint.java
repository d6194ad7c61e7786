/*
 * Mutable holder for one waypoint position, created non-null.
 */
package com.vallevo.controller;

import com.vallevo.tools.SVector2df;

public final class SWaypoint
{
    public SVector2df pos = new SVector2df();
}
