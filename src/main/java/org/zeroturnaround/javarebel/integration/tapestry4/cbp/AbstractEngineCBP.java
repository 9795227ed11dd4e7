/*
 * Appends a call to VersionDetector.detect(getClass()) to the constructors chosen by
 * insertAfterLeafCtors. The Tapestry version is then reported when an engine is constructed,
 * looked up through the engine's own runtime class.
 */
package org.zeroturnaround.javarebel.integration.tapestry4.cbp;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.javarebel.integration.support.CBPs;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.tapestry4.VersionDetector;

public class AbstractEngineCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception {
    CBPs.process(cp, ctClass).insertAfterLeafCtors(VersionDetector.class.getName()  + "#detect(getClass());");
  }

}
