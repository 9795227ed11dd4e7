// Stand-in for the host agent: a processor that rewrites the class with Javassist.
package org.zeroturnaround.javarebel.integration.support;

import java.io.ByteArrayInputStream;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;

import org.zeroturnaround.javarebel.ClassBytecodeProcessor;

public abstract class JavassistClassBytecodeProcessor implements ClassBytecodeProcessor {

  public byte[] process(ClassLoader cl, String className, byte[] bytecode) {
    try {
      ClassPool cp = new ClassPool(true);
      cp.insertClassPath(new LoaderClassPath(cl));
      CtClass ctClass = cp.makeClass(new ByteArrayInputStream(bytecode));
      process(cp, cl, ctClass);
      return ctClass.toBytecode();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public abstract void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception;
}
