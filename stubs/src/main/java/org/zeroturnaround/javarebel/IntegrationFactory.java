package org.zeroturnaround.javarebel;

// Stand-in for the host's access to its integration.
public class IntegrationFactory {

  /**
   * Each call gives a new Integration here, unlike the host's single shared one; the static
   * processor map keeps registrations together.
   */
  public static Integration getInstance() {
    return new Integration();
  }
}
