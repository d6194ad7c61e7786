package com.vallevo.scene;

import static org.junit.Assert.assertEquals;

import com.vallevo.ui.UIRenderManager;

import org.junit.Before;
import org.junit.Test;

public class CameraTest
{
	private Camera m_Camera;
	private Entity m_Target;

	@Before
	public void setUp()
	{
		UIRenderManager ui = new UIRenderManager();
		ui.init();
		ui.setScreenSize(800, 480);
		m_Camera = new Camera();
		m_Target = new Entity();
	}

	/** The view follows its target but never shows anything outside the map set by setMax. */
	@Test
	public void followStaysInsideMapNearEdges()
	{
		m_Camera.setMax(1000, 800);
		m_Camera.setTarget(m_Target);
		m_Target.m_vfPos.set(990, 790);
		m_Camera.update(0.016f);
		assertPos(200, 320);

		m_Target.m_vfPos.set(10, 10);
		for (int i = 0; i < 100; ++i) m_Camera.update(0.1f);
		assertPos(0, 0);

		m_Target.m_vfPos.set(500, 400);
		for (int i = 0; i < 100; ++i) m_Camera.update(0.1f);
		assertPos(100, 160);
	}

	/** A map smaller than the screen keeps the view at the origin. */
	@Test
	public void smallMapKeepsOrigin()
	{
		m_Camera.setMax(320, 320);
		m_Camera.setTarget(m_Target);
		m_Target.m_vfPos.set(300, 300);
		m_Camera.update(0.016f);
		assertPos(0, 0);
	}

	private void assertPos(float x, float y)
	{
		assertEquals(x, m_Camera.getPos().x, 0.01f);
		assertEquals(y, m_Camera.getPos().y, 0.01f);
		assertEquals(800, m_Camera.getClippingRegion().x);
		assertEquals(480, m_Camera.getClippingRegion().y);
	}
}
