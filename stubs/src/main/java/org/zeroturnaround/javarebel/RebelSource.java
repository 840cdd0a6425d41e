package org.zeroturnaround.javarebel;

import java.io.File;

// Stand-in for the host's directory web source, linked at a path prefix.
public class RebelSource {

  private final File dir;
  private final String prefix;

  public RebelSource(File dir, String prefix) {
    this.dir = dir;
    this.prefix = prefix;
  }

  public boolean isDir() {
    return dir.isDirectory();
  }

  public boolean acceptPath(String path) {
    return path.startsWith(prefix);
  }

  public File getDir() {
    return dir;
  }
}
