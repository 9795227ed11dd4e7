// Stand-in for the host agent: reads the version from an artifact's Maven metadata.
package org.zeroturnaround.javarebel.util;

public class MavenVersionDetector extends PropertiesVersionDetector {
  public MavenVersionDetector(Class klass, String groupId, String artifactId) {
    super(klass, "META-INF/maven/" + groupId + "/" + artifactId + "/pom.properties", "version");
  }
}
