package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.scene.EntityManager;

/** Effect controller class. Simply destroys entity after cycle or over time. */
public final class Effect extends IController {

	public final static int LIFETIME_MS = 3500;

	/**
	 * Default constructor
	 */
	public Effect() {
	}

	@Override
	public final void onAnimationFinished() {
		EntityManager.Singleton().destroy(m_pEntity);
	}

	@Override
	protected final void onEntityAttached() {
		// Fallback so the entity is removed after 3.5 seconds even if its animation never
		// finishes.
		m_iEndTime = Core.Singleton().getTimeMS() + LIFETIME_MS;
		ControllerManager.Singleton().registerForUpdate(this, true);
	}

	@Override
	protected void update(float offset) {
		if (m_pEntity != null) {
			if (m_iEndTime < Core.Singleton().getTimeMS()) {
				onAnimationFinished();
			}
		}
	}

	/** When this time is passed, the entity will be destroyed. */
	private int m_iEndTime;
}
