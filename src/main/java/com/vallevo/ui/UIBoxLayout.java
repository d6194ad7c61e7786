/*
 * Docks each visible child of the owning control inside the owner's padded client rect, in list
 * order, so earlier children claim space first. Top and bottom children span the remaining width
 * and shrink the remaining height. Left and right children span the remaining height and shrink
 * the remaining width. A client child fills whatever is left. Centering alignments only move a
 * child and take no space, and a child that finds no room is only moved to (paddedRect.X,
 * paddedRect.getBottom()) with its size unchanged.
 */
package com.vallevo.ui;

import com.vallevo.tools.LinkedList;

public class UIBoxLayout extends UILayoutContainer
{
    public UIBoxLayout()
    {
        super();
    }

    public UIBoxLayout(UIControl owner)
    {
        super(owner);
    }

    /**
     * Recomputes the position and size of each visible child, and does nothing when there are no
     * children or no owner. The running origin (currentX, currentY) and the remaining extent
     * (nextXRight, nextY) are shared by all alignment cases, so what one docked child consumes is
     * no longer available to the next.
     */
    @Override
    public void reorder(UIRenderManager r)
    {
        int top, left, right, bottom;
        int currentY, nextY;
        int currentX, nextXRight;
        LinkedList<UIControl> controls;

        controls = m_Controls;
        if (controls.iSize != 0)
        {
            // null check
            if (m_pOwner != null)
            {
                // precompute std variables
                {
                    // setup stack variables
                    UIControl currentControl;
                    // The owner's padding goes into top, left and bottom here, and these same
                    // variables are reused for each child's margins inside the loop.
                    UIRect paddedRect = m_pOwner.m_PaddedClientRect;

                    // assign offset values
                    top = Math.abs(m_pOwner.m_Padding.Top);
                    left = Math.abs(m_pOwner.m_Padding.Left);
                    bottom = Math.abs(m_pOwner.m_Padding.Bottom);
                    currentX = Math.abs(m_pOwner.m_ClientOffsets.Left);
                    currentY = Math.abs(m_pOwner.m_ClientOffsets.Top);
                    currentX = paddedRect.X - left - currentX;
                    // The origin starts above and left of the padded rect by padding plus client
                    // offset. For example, paddedRect.X 20, padding left 5 and offset left 3 give
                    // currentX 12.
                    currentY = paddedRect.Y - top - currentY;
                    // remaining width and height
                    nextXRight = paddedRect.Width;
                    // Each docked child subtracts what it consumes from these two extents, and
                    // zero or less means no room remains on that axis.
                    nextY = paddedRect.Height;

                    // SCALED OFFSETS
                    currentY += (m_pOwner.m_Scale == UIControl.Scale.SCALE_QUAD) ?
                            Math.round(r.getScaleYAdjustment() * top) : 0;
                    // Under SCALE_QUAD the origin moves down, and the remaining height shrinks, by
                    // the owner's top and bottom padding times the renderer's Y scale adjustment,
                    // rounded. For example, an adjustment of 0.5 with top padding 10 moves
                    // currentY by 5.
                    nextY -= (m_pOwner.m_Scale == UIControl.Scale.SCALE_QUAD) ?
                            Math.round(r.getScaleYAdjustment() * bottom) : 0;

                    // List order decides who gets space first, so reordering children changes the
                    // layout.
                    for (LinkedList.Node it = controls.pBegin; it != null; it = it.pNext)
                    {
                        UIControl.Alignment align;
                        UIRect r0;
                        UIOffset margin;
                        int width, height, consumed;

                        // check visibility
                        currentControl = (UIControl) it.pValue;
                        // An invisible child keeps its old rect and takes no space.
                        if (false == currentControl.m_bVisible) continue;

                        // std variable assignments
                        r0 = currentControl.m_Rect;
                        margin = currentControl.m_Margin;
                        // Negative margins count as their absolute value.
                        top = Math.abs(margin.Top);
                        left = Math.abs(margin.Left);
                        bottom = Math.abs(margin.Bottom);
                        right = Math.abs(margin.Right);
                        align = currentControl.m_Alignment;

                        // reorder elements and stretch
                        switch (align)
                        {
                            // Fills the remaining width minus margins. A child taller than the
                            // available height is shrunk to it and consumes all of nextY;
                            // otherwise it keeps its height and consumes it plus both margins. For
                            // example, nextY 100, margins 5 and 5, and height 30 give 90 available
                            // and 40 consumed, so currentY advances 40 and nextY becomes 60.
                            case ALIGN_TOP:
                                // calculate coordinates
                                if (nextY > 0)
                                {
                                    width = nextXRight - left - right;
                                    height = nextY - top - bottom;

                                    // fail safe check
                                    if (height > 0 && width > 0)
                                    {
                                        if (r0.Height > height)
                                        {
                                            consumed = nextY;
                                        }
                                        else
                                        {
                                            height = r0.Height;
                                            consumed = top + bottom + height;
                                        }
                                        // enforce non negative values
                                        height = (height < 0) ? 0 : height;
                                        // allocate new coordinates for current element
                                        currentY += top;
                                        currentControl.setPosition(
                                                currentX + left,
                                                currentY);
                                        currentControl.setSize(width, height);
                                        currentY += height + bottom;
                                        nextY -= consumed;
                                    }
                                    else
                                    {
                                        // No usable width or height remains, so the child is moved
                                        // but not resized and consumes nothing.
                                        currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                    }
                                }
                                else
                                {
                                    // The height is already used up, for example after a client
                                    // child, so the child is moved the same way.
                                    currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                }
                                break;

                            // Sized like ALIGN_TOP but placed against the bottom of the remaining
                            // area. Only nextY shrinks, so later bottom children stack upward. For
                            // example, currentY 0, nextY 100, bottom margin 5 and height 30 give y
                            // 65.
                            case ALIGN_BOTTOM:

                                // calculate coordinates
                                if (nextY > 0)
                                {
                                    width = nextXRight - left - right;
                                    height = nextY - top - bottom;

                                    // fail safe check
                                    if (height > 0 && width > 0)
                                    {
                                        if (r0.Height > height)
                                        {
                                            consumed = nextY;
                                        }
                                        else
                                        {
                                            height = r0.Height;
                                            consumed = top + bottom + height;
                                        }

                                        // allocate new coordinates for current element
                                        height = (height < 0) ? 0 : height;
                                        // positions are now fixed from bottom to top. therefore we must
                                        // allocate delta space first
                                        currentControl.setPosition(
                                                currentX + left,
                                                currentY + nextY - bottom - height);
                                        currentControl.setSize(width, height);
                                        nextY -= consumed;
                                    }
                                    else
                                    {
                                        currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                    }
                                }
                                else
                                {
                                    currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                }
                                break;

                            // Fills the remaining height minus margins and keeps its own width
                            // when it fits. currentX moves past the left margin, the width and the
                            // right margin, so later top and bottom children start to its right.
                            // For example, nextXRight 200, margins 4 and 4, and width 50 give 58
                            // consumed, so nextXRight becomes 142.
                            case ALIGN_LEFT:

                                // calculate coordinates
                                if (nextXRight > 0)
                                {
                                    width = nextXRight - left - right;
                                    height = nextY - top - bottom;
                                    // fail safe check
                                    if (height > 0 && width > 0)
                                    {
                                        if (r0.Width > width)
                                        {
                                            consumed = nextXRight;
                                        }
                                        else
                                        {
                                            width = r0.Width;
                                            consumed = left + right + width;
                                        }
                                        // enforce non negative values
                                        width = (width < 0) ? 0 : width;
                                        // allocate new coordinates for current element
                                        currentX += left;
                                        currentControl.setPosition(
                                                currentX,
                                                currentY + top);
                                        currentControl.setSize(width, height);
                                        currentX += width + right;
                                        nextXRight -= consumed;
                                    }
                                    else
                                    {
                                        currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                    }
                                }
                                else
                                {
                                    currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                }
                                break;
                            // Sized like ALIGN_LEFT but placed against the right edge of the
                            // remaining area. Only nextXRight shrinks, so later right children
                            // stack leftward. For example, currentX 0, nextXRight 200, right
                            // margin 4 and width 50 give x 146.
                            case ALIGN_RIGHT:

                                // calculate coordinates
                                if (nextXRight > 0)
                                {
                                    width = nextXRight - left - right;
                                    height = nextY - top - bottom;
                                    // fail safe check
                                    if (height > 0 && width > 0)
                                    {
                                        if (r0.Width > width)
                                        {
                                            consumed = nextXRight;
                                        }
                                        else
                                        {
                                            width = r0.Width;
                                            consumed = left + right + width;
                                        }
                                        // enforce non negative values
                                        width = (width < 0) ? 0 : width;
                                        // allocate new coordinates for current element
                                        // positions are now fixed from right to left. therefore we must
                                        // allocate delta space first
                                        currentControl.setPosition(
                                                currentX + nextXRight - right - width,
                                                currentY + top);
                                        currentControl.setSize(width, height);
                                        nextXRight -= consumed;
                                    }
                                    else
                                    {
                                        currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                    }
                                }
                                else
                                {
                                    currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                }
                                break;
                            // Needs room on both axes, then fills all remaining space minus
                            // margins whatever the child's own size.
                            case ALIGN_CLIENT:
                                // calculate coordinates
                                if (nextXRight > 0 && nextY > 0)
                                {
                                    width = nextXRight - left - right;
                                    height = nextY - top - bottom;
                                    // fail safe check
                                    if (height > 0 && width > 0)
                                    {
                                        currentX += left;
                                        currentY += top;
                                        currentControl.setPosition(
                                                currentX,
                                                currentY);
                                        currentControl.setSize(width, height);
                                        currentX += nextXRight;
                                        currentY += nextY;

                                        // Both extents drop to zero, so each later top, bottom,
                                        // left, right or client child finds no room and is only
                                        // moved; centering children still move normally.
                                        nextXRight -= nextXRight;
                                        nextY -= nextY;
                                    }
                                    else
                                    {
                                        currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                    }
                                }
                                else
                                {
                                    currentControl.setPosition(paddedRect.X, paddedRect.getBottom());
                                }
                                break;
                            case ALIGN_VCENTER:
                                // Moves only Y, without resizing or taking space; uses integer
                                // division. E.g. currentY 10, nextY 100, height 20: y is 50.
                                currentControl.setY(currentY + nextY / 2 - r0.Height / 2);
                                break;
                            case ALIGN_HCENTER:
                                // Moves only X, measured from the padded rect rather than the
                                // remaining area, whose origin children count from. E.g. width
                                // 200, control width 50: x is 75.
                                currentControl.setX(paddedRect.Width / 2 - r0.Width / 2);
                                break;
                            // Moves both coordinates without resizing or taking space, using only
                            // the padded rect's size and not its X and Y. For example, a 200 by
                            // 100 rect with a 50 by 20 child gives position (75, 40).
                            case ALIGN_CENTER:
                                currentControl.setPosition(
                                        paddedRect.Width / 2 - r0.Width / 2,
                                        paddedRect.Height / 2 - r0.Height / 2);
                                break;
                            // Any other alignment leaves the child where it is.
                            default:
                                break;
                        }
                    } // foreach: @{controls}
                }
            }
        }
    }
}
