// Stand-in for the host agent: Javassist helpers.
package org.zeroturnaround.javarebel.integration.util;

import javassist.CannotCompileException;
import javassist.expr.ExprEditor;
import javassist.expr.MethodCall;

public class JavassistUtil {

  /** Replaces each call of a method of that name with src. */
  public static class MethodCallReplaceEditor extends ExprEditor {
    private final String methodName;
    private final String src;

    public MethodCallReplaceEditor(String methodName, String src) {
      this.methodName = methodName;
      this.src = src;
    }

    public void edit(MethodCall m) throws CannotCompileException {
      if (m.getMethodName().equals(methodName)) {
        m.replace(src);
      }
    }
  }
}
