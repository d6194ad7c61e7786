/*
 * Shape contract for hit testing a point or another shape, and for copying another shape's state.
 */
package com.vallevo.ui;

public interface IUIBounds
{
    boolean contains(int x, int y);

    boolean contains(IUIBounds other);

    void copy(IUIBounds other);
}
