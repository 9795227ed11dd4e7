// Stand-in for the host agent: where a class loader finds its resources.
package org.zeroturnaround.javarebel;

public interface ClassResourceSource {
  Resource getClassResource(String className);

  Resource getLocalResource(String name);

  Resource[] getLocalResources(String name);
}
