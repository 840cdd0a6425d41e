package org.zeroturnaround.javarebel;

// Stand-in for the host's plug-in type.
public interface Plugin {

  boolean checkDependencies(ClassLoader cl, ClassResourceSource crs);

  void preinit();

  String getName();
}
