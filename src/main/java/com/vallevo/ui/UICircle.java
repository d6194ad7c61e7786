/*
 * Circle bounds with an integer center and radius, supporting a point hit test, a circle-to-circle
 * test, copying and value equality.
 */
package com.vallevo.ui;

public class UICircle implements IUIBounds
{
    public int X, Y, Radius;

    public UICircle()
    {
        super();
    }

    public UICircle(int x, int y, int r)
    {
        X = x;
        Y = y;
        Radius = r;
    }

    public UICircle(UICircle other)
    {
        copy(other);
    }

    public UICircle clone()
    {
        return new UICircle(X, Y, Radius);
    }

    /**
     * Compares squared distances, so no square root is needed and the edge counts as inside. For
     * example, center (0,0) with radius 5 and point (3,4) give 25 ≤ 25.
     */
    public boolean contains(int x, int y)
    {
        int u, v;
        u = X - x;
        v = Y - y;
        return u * u + v * v <= Radius * Radius;
    }

    /**
     * Any bounds that are not a UICircle, including null, give false.
     */
    public boolean contains(IUIBounds other)
    {
        return other instanceof UICircle ? contains((UICircle) other) : false;
    }

    /**
     * True when the circles overlap or touch, by comparing the squared center distance with the
     * squared sum of the radii. For example, centers 10 apart with radii 4 and 6 give 100 ≤ 100.
     */
    public boolean contains(UICircle other)
    {
        int u, v;
        u = X - other.X;
        v = Y - other.Y;
        v = u * u + v * v;
        u = Radius + other.Radius;
        return v <= u * u;
    }

    /**
     * Bounds that are not a circle leave this circle unchanged.
     */
    public void copy(IUIBounds other)
    {
        if (other instanceof UICircle)
        {
            copy((UICircle) other);
        }
    }

    public void copy(UICircle other)
    {
        X = other.X;
        Y = other.Y;
        Radius = other.Radius;
    }

    public boolean equals(Object strangeObject)
    {
        boolean out = false;
        if (this == strangeObject)
        {
            out = true;
        }
        else if (strangeObject instanceof UICircle)
        {
            UICircle other = (UICircle) strangeObject;
            out = X == other.X && Y == other.Y && Radius == other.Radius;
        }
        return out;
    }

    /**
     * Combines the same three fields that equals compares, so equal circles hash alike.
     */
    public int hashCode()
    {
        int h = X;
        h = 31 * h + Y;
        h = 31 * h + Radius;
        return h;
    }

    public void setPosition(int x, int y)
    {
        X = x;
        Y = y;
    }

    public void setRadius(int r)
    {
        Radius = r;
    }

    public String toString()
    {
        return "[x:" + Integer.toString(X) + ", y:" + Integer.toString(Y) + ", r:" +
                Integer.toString(Radius) + "]";
    }
}
