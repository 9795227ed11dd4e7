// Stand-in for the host agent: hands out its one Integration.
package org.zeroturnaround.javarebel;

public class IntegrationFactory {
  private static final Integration instance = new Integration();

  public static Integration getInstance() {
    return instance;
  }
}
