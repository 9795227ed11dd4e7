// Stand-in for the host agent: chained edits of a class.
package org.zeroturnaround.javarebel.integration.support;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.expr.ExprEditor;

public class CBPs {
  private final CtClass ctClass;

  private CBPs(CtClass ctClass) {
    this.ctClass = ctClass;
  }

  public static CBPs process(ClassPool cp, CtClass ctClass) {
    return new CBPs(ctClass);
  }

  /** Inserts src at the end of each constructor that calls super. */
  public CBPs insertAfterLeafCtors(String src) throws CannotCompileException {
    for (CtConstructor c : ctClass.getDeclaredConstructors()) {
      if (c.callsSuper()) {
        c.insertAfter(src);
      }
    }
    return this;
  }

  public CBPs addLoggerField(String name, String loggerName) throws CannotCompileException {
    return addField("private static final org.zeroturnaround.javarebel.Logger " + name
        + " = org.zeroturnaround.javarebel.LoggerFactory.getLogger(\"" + loggerName + "\");");
  }

  public CBPs addField(String src) throws CannotCompileException {
    ctClass.addField(CtField.make(src, ctClass));
    return this;
  }

  /** Runs the editor over each declared method of that name. */
  public CBPs instrument(String methodName, ExprEditor editor) throws Exception {
    for (CtBehavior m : ctClass.getDeclaredMethods(methodName)) {
      m.instrument(editor);
    }
    return this;
  }
}
