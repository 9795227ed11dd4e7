// Stand-in for the host agent: rewrites a class as it loads.
package org.zeroturnaround.javarebel;

public interface ClassBytecodeProcessor {
  byte[] process(ClassLoader cl, String className, byte[] bytecode);
}
