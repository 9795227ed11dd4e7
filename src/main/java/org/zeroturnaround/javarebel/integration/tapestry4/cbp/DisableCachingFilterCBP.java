/*
 * Rewrites a Tapestry class whose service method calls fireResetEvent and a nested service. The
 * original fireResetEvent calls are removed. Instead, a check runs before the nested call: the
 * first call creates a DisableCachingFilterHelper and resets the caches, and later calls reset
 * them only when the helper reports dirty.
 */
package org.zeroturnaround.javarebel.integration.tapestry4.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.CBPs;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.tapestry4.DisableCachingFilterHelper;
import org.zeroturnaround.javarebel.integration.util.JavassistUtil;

public class DisableCachingFilterCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    // The fireResetEvent removal is applied first, so it cannot strip the reset calls that the
    // second edit inserts.
    CBPs.process(cp, ctClass).addLoggerField("jrLog", "Tapestry4")
      .addField("private " + DisableCachingFilterHelper.class.getName() + " jrCachingFilterHelper;")
      .instrument("service", new JavassistUtil.MethodCallReplaceEditor("fireResetEvent", "{}"))
      .instrument("service", new JavassistUtil.MethodCallReplaceEditor("service", "{" +
        "  if (jrCachingFilterHelper == null) {" +
        "    jrCachingFilterHelper = new " + DisableCachingFilterHelper.class.getName() + "();" +
        "    jrLog.trace(\"Emptying caches!\");" +
        "    fireResetEvent();" +
        "  } " +
        "  else if (jrCachingFilterHelper.isDirty()) {" +
        "    jrLog.trace(\"Emptying caches!\");" +
        "    fireResetEvent();" +
        "  }" +
        "  $_ = $proceed($$);" +
        "}")
      );
  }

}
