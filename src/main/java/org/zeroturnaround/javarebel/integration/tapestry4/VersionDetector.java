/*
 * Reports the Tapestry version in use, looked up through the given class. The Maven metadata of
 * tapestry-framework is tried first, then the project.version key of Tapestry's
 * version.properties. The first value found is reduced to major.minor and reported under
 * "tapestry".
 */
package org.zeroturnaround.javarebel.integration.tapestry4;

import org.zeroturnaround.javarebel.util.FirstFoundVersionDetector;
import org.zeroturnaround.javarebel.util.FrameworkVersionDetector;
import org.zeroturnaround.javarebel.util.MajorMinorOnlyFrameworkVersion;
import org.zeroturnaround.javarebel.util.MavenVersionDetector;
import org.zeroturnaround.javarebel.util.PropertiesVersionDetector;
import org.zeroturnaround.javarebel.util.VersionStats;

public class VersionDetector {

  public static void detect(Class klass) {
    new VersionStats(
      "tapestry", 
      new MajorMinorOnlyFrameworkVersion(
        new FirstFoundVersionDetector(
          new FrameworkVersionDetector[] {
            new MavenVersionDetector(klass, "org.apache.tapestry", "tapestry-framework"),
            new PropertiesVersionDetector(klass, "org/apache/tapestry/version.properties", "project.version")
          }
        )
      )
    ).report();
  }
}
