/*
 * Pool that builds controllers through the supplied creator and stamps each with this pool, so
 * ControllerManager can later return it here.
 */
package com.vallevo.controller;

import com.vallevo.tools.Pool;

public final class ControllerPool extends Pool<IController> {
	private IControllerCreator m_Creator;
	
	public ControllerPool(IControllerCreator creator, int pre_assign) {
		super(0);
		
		m_Creator = creator;
		
		expand(pre_assign);
	}
	
	@Override
	public IController onAllocateObject() {
		IController controller = m_Creator.create();
		controller.m_pPool = this;
		return controller;
	}
}
