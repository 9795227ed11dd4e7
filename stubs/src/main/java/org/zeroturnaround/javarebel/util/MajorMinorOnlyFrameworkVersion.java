// Stand-in for the host agent: cuts a version to major.minor.
package org.zeroturnaround.javarebel.util;

public class MajorMinorOnlyFrameworkVersion implements FrameworkVersionDetector {
  private final FrameworkVersionDetector detector;

  public MajorMinorOnlyFrameworkVersion(FrameworkVersionDetector detector) {
    this.detector = detector;
  }

  public String getVersion() {
    String version = detector.getVersion();
    if (version == null) {
      return null;
    }
    String[] parts = version.split("\\.");
    return parts.length < 2 ? version : parts[0] + "." + parts[1];
  }
}
