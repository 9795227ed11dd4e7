// Stand-in for the host agent: logs a framework's version.
package org.zeroturnaround.javarebel.util;

import org.zeroturnaround.javarebel.LoggerFactory;

public class VersionStats {
  private final String framework;
  private final FrameworkVersionDetector detector;

  public VersionStats(String framework, FrameworkVersionDetector detector) {
    this.framework = framework;
    this.detector = detector;
  }

  public void report() {
    LoggerFactory.getInstance().info(framework + " " + detector.getVersion());
  }
}
