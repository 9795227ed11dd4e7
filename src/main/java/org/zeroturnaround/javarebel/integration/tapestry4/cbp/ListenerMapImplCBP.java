/*
 * Before createListener runs, the name is looked up in _invokers. On a miss, a fresh
 * ListenerMapSourceImpl reflectively computes the invoker map for _target's class, and that map
 * replaces the contents of _invokers. Any exception here is logged and swallowed, so the original
 * createListener still runs with whatever _invokers holds.
 */
package org.zeroturnaround.javarebel.integration.tapestry4.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

// Rebuilds the listener invoker cache when a listener method is not found in it,
// so that newly added listener methods can be used.

public class ListenerMapImplCBP extends JavassistClassBytecodeProcessor {
  
  /**
   * Holds source text that is spliced into the injected code, not evaluated here; each use in that
   * code looks up a logger prefixed "Tapestry".
   */
  private static final String LOG = "org.zeroturnaround.javarebel.LoggerFactory.getInstance().productPrefix(\"Tapestry\")";

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // These imports let the injected source name Map and Method without their packages.
    cp.importPackage("java.util");
    cp.importPackage("java.lang.reflect");

    CtClass[] params = new CtClass[] {
      cp.get("java.lang.String")
    };

    // Only the createListener overload that takes a single String is patched.
    CtMethod m = ctClass.getDeclaredMethod("createListener", params);
    m.insertBefore(
      "org.apache.tapestry.listener.ListenerMethodInvoker invoker2 =" +
      "    (org.apache.tapestry.listener.ListenerMethodInvoker) _invokers.get($1); " +
      "try {" +
      "   if (invoker2 == null) { " +
           LOG + ".info(\"Reinitializing the cache .. \");" +
      "    org.apache.tapestry.listener.ListenerMapSourceImpl impl =" +
      "        new org.apache.tapestry.listener.ListenerMapSourceImpl();" +
      "    Method m = org.apache.tapestry.listener.ListenerMapSourceImpl.class" +
      "        .getDeclaredMethod(\"findInvokerMap\", new Class[] {Class.class} );" +
      "    m.setAccessible(true); " +
      "    Map newCache = (Map) m.invoke(impl, new Class[] {_target.getClass()});" +
      "    _invokers.clear(); " +
      "    _invokers.putAll(newCache);" +
      "   } " +
      "} catch (Exception e) { " +
          LOG + ".log(\"Exception with Tapestry integration - NOT FATAL!\");" + 
          LOG + ".error(e); " +
      "}");
  }
}
