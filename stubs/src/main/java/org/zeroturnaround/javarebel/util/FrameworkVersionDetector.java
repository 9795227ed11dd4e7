// Stand-in for the host agent: finds a framework's version.
package org.zeroturnaround.javarebel.util;

public interface FrameworkVersionDetector {
  /** The version, or null when not found. */
  String getVersion();
}
