// Stand-in for the host agent: reads a version from a properties resource of a class's loader.
package org.zeroturnaround.javarebel.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesVersionDetector implements FrameworkVersionDetector {
  private final Class klass;
  private final String resource;
  private final String key;

  public PropertiesVersionDetector(Class klass, String resource, String key) {
    this.klass = klass;
    this.resource = resource;
    this.key = key;
  }

  public String getVersion() {
    InputStream in = klass.getClassLoader().getResourceAsStream(resource);
    if (in == null) {
      return null;
    }
    try {
      Properties properties = new Properties();
      properties.load(in);
      in.close();
      return properties.getProperty(key);
    } catch (IOException e) {
      return null;
    }
  }
}
