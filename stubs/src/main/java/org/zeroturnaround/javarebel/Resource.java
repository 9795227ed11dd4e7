// Stand-in for the host agent: a resource of a ClassResourceSource.
package org.zeroturnaround.javarebel;

public interface Resource {
}
