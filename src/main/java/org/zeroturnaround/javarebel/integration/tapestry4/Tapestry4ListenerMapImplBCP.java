/*
 * Patches the createListener(String) method of the class being loaded with Javassist, so a
 * listener name missing from the _invokers map first makes the map be rebuilt from the target
 * object's current class. The rebuild calls ListenerMapSourceImpl's private findInvokerMap by
 * reflection; failures are logged and do not stop the call.
 */
package org.zeroturnaround.javarebel.integration.tapestry4;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class Tapestry4ListenerMapImplBCP extends JavassistClassBytecodeProcessor{

	public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {

		// $1 is the listener name; the map is rebuilt only on a miss, and clear before putAll
		// drops stale entries.
		String insertBeforeStr =
			"org.apache.tapestry.listener.ListenerMethodInvoker invoker2 = (org.apache.tapestry.listener.ListenerMethodInvoker) _invokers.get($1);\n" +
			"try {\n" +
			"	if (invoker2 == null) {\n" +
			"		// lets reinit the cache\n" +
			"		org.apache.tapestry.listener.ListenerMapSourceImpl impl = new org.apache.tapestry.listener.ListenerMapSourceImpl();\n" +
			"		java.lang.reflect.Method m = org.apache.tapestry.listener.ListenerMapSourceImpl.class.getDeclaredMethod(\"findInvokerMap\", new Class[]{Class.class});\n" +
			"		m.setAccessible(true);\n" +
			"		java.util.Map newCache = (java.util.Map)m.invoke(impl, new Class[]{_target.getClass()});\n" +
			"		_invokers.clear();\n" +
			"		_invokers.putAll(newCache);\n" +
			"	}\n" +
			"}\n" +
			"catch (Exception e) {\n" +
			"	org.zeroturnaround.javarebel.LoggerFactory.getInstance().log(\"Exception with Tapestry integration - NOT FATAL!\");\n" +
			"	org.zeroturnaround.javarebel.LoggerFactory.getInstance().error(e);\n" +
			"	e.printStackTrace();\n" +
			"}";

		// The descriptor picks the overload taking one String and returning IActionListener;
		// getMethod throws if it is absent.
		CtMethod m = ctClass.getMethod("createListener", "(Ljava/lang/String;)Lorg/apache/tapestry/IActionListener;");
		// Placing the code ahead of the existing body means the original lookup reads the
		// refreshed map.
		m.insertBefore(insertBeforeStr);
	}

}
