package org.zeroturnaround.javarebel;

// Stand-in for the host's class file lookup.
public interface ClassResourceSource {

  java.net.URL getClassResource(String className);
}
