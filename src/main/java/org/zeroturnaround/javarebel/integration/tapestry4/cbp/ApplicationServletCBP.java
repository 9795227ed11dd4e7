/*
 * Rewrites Tapestry's application servlet. Its init sets the system property that disables
 * Tapestry caching, and its doService is bracketed by a push and a pop of the servlet context on
 * DisableCachingFilterHelper's per-thread stack. Both steps happen only when the context is a
 * RebelServletContext.
 */
package org.zeroturnaround.javarebel.integration.tapestry4.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.tapestry4.DisableCachingFilterHelper;

public class ApplicationServletCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader cl,  
                                          CtClass ctClass) throws Exception   {
    cp.importPackage("org.zeroturnaround.javarebel");

    // Turn off Tapestry caching when the servlet is initialized
    ctClass.getDeclaredMethod("init", cp.get(new String[]{"javax.servlet.ServletConfig"}))
           .insertBefore("System.setProperty(\"org.apache.tapestry.disable-caching\", \"true\");");

    CtMethod doService = ctClass.getDeclaredMethod("doService");
    doService.insertBefore( "if (getServletContext() instanceof RebelServletContext) {  " +
                        DisableCachingFilterHelper.class.getName() + ".pushActiveServletContext((RebelServletContext)getServletContext());" +
                      "}" );
    // The true flag makes the pop run as a finally block, so an exception from doService still
    // pops the context and leaves no stale entry on the thread's stack.
    doService.insertAfter( "if (getServletContext() instanceof RebelServletContext) {  " +
                       DisableCachingFilterHelper.class.getName() + ".popActiveServletContext();" +
                     "}", true);
  }
}
