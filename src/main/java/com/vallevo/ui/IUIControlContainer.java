/*
 * Child-control operations for a UI container: adding, lookup by name or by point, removal with a
 * flag choosing immediate or queued removal, recycling queued removals, and per-frame update and
 * render.
 */
package com.vallevo.ui;

/**
 * Implementors should use the {@link com.vallevo.ui.UIControlContainer} utility class provided.
 */
public interface IUIControlContainer
{
    UIControl addControl(UIControl ctrl);

    boolean containsChild(UIControl child);

    UIControl findChild(String def);

    UIControl findChildRecursive(String def);

    UIControl findControl(int x, int y);

    void recycle();

    UIControl removeControl(UIControl ctrl, boolean recycle);

    void removeControls(boolean recycle);

    void render(UIRenderManager renderer, UIRect paddedClientRect);

    void update(UIRenderManager renderer, float dt);
}
