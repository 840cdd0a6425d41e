package org.zeroturnaround.javarebel;

// Stand-in for the host's servlet integration.
public class ServletIntegrationFactory {

  public static ServletIntegrationFactory getInstance() {
    return new ServletIntegrationFactory();
  }

  public RebelSource[] getRebelSources(RebelServletContext sc) {
    return sc.getRebelSources();
  }
}
