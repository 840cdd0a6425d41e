package org.zeroturnaround.javarebel;

// Stand-in for the host's mark on a servlet context with web sources.
public interface RebelServletContext {

  RebelSource[] getRebelSources();
}
