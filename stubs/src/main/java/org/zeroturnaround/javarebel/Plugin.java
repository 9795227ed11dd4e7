// Stand-in for the host agent: a plug-in that the agent starts.
package org.zeroturnaround.javarebel;

public interface Plugin {
  boolean checkDependencies(ClassLoader cl, ClassResourceSource crs);

  void preinit();
}
