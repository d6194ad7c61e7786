// Stand-in for the device's OpenGL ES 1.1 driver (GL10 and GL11ExtensionPack): it draws nothing.
package com.vallevo.host;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public final class GLStandIn
{
	/** glGetString names a 1.1 driver with framebuffer objects, glGen* hand out fresh names, every other call returns zero or nothing. */
	public static GL10 create()
	{
		final int[] pNextName = { 1 };
		return (GL10) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(), new Class<?>[] { GL10.class, GL11ExtensionPack.class },
				(pProxy, pMethod, pArgs) ->
				{
					final String sName = pMethod.getName();
					if (sName.equals("glGetString"))
					{
						final int iWhat = (Integer) pArgs[0];
						return iWhat == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : iWhat == GL10.GL_EXTENSIONS ? "GL_OES_framebuffer_object" : "Host stand-in";
					}
					if (sName.startsWith("glGen") && pArgs.length == 3 && pArgs[1] instanceof int[])
					{
						final int[] pNames = (int[]) pArgs[1];
						for (int i = 0; i < (Integer) pArgs[0]; i++)
							pNames[(Integer) pArgs[2] + i] = pNextName[0]++;
						return null;
					}
					if (sName.equals("equals")) return pProxy == pArgs[0];
					if (sName.equals("hashCode")) return System.identityHashCode(pProxy);
					if (sName.equals("toString")) return "GLStandIn";
					final Class<?> pType = pMethod.getReturnType();
					if (pType == boolean.class) return Boolean.FALSE;
					if (pType == int.class) return Integer.valueOf(0);
					return pType == float.class ? Float.valueOf(0) : null;
				});
	}
}
