// Stand-in for the host agent: the first version that one of the detectors finds.
package org.zeroturnaround.javarebel.util;

public class FirstFoundVersionDetector implements FrameworkVersionDetector {
  private final FrameworkVersionDetector[] detectors;

  public FirstFoundVersionDetector(FrameworkVersionDetector[] detectors) {
    this.detectors = detectors;
  }

  public String getVersion() {
    for (FrameworkVersionDetector detector : detectors) {
      String version = detector.getVersion();
      if (version != null) {
        return version;
      }
    }
    return null;
  }
}
