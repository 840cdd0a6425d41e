/*
 * Registers a bytecode processor for Spring's VelocityEngineFactory with the JRebel integration at
 * startup. The plugin is only enabled when that class can be found as a resource. The remaining
 * members return fixed identity strings or null.
 */
package org.zeroturnaround.javarebel.integration.spring.context.support;

import org.zeroturnaround.javarebel.ClassResourceSource;
import org.zeroturnaround.javarebel.Integration;
import org.zeroturnaround.javarebel.IntegrationFactory;
import org.zeroturnaround.javarebel.Plugin;
import org.zeroturnaround.javarebel.integration.spring.context.support.cbp.VelocityEngineFactoryCBP;

public class SpringContextSupportPlugin implements Plugin {

  public void preinit() {
    Integration integration = IntegrationFactory.getInstance();
    // The plugin's own class loader is the one the processor is registered under.
    ClassLoader cl = SpringContextSupportPlugin.class.getClassLoader();
    integration.addIntegrationProcessor(cl, "org.springframework.ui.velocity.VelocityEngineFactory", new VelocityEngineFactoryCBP());
  }

  public boolean checkDependencies(ClassLoader cl, ClassResourceSource crs) {
    // A null resource means Spring's Velocity support is absent, so the plugin reports its
    // dependencies as unmet.
    return crs.getClassResource("org.springframework.ui.velocity.VelocityEngineFactory") != null;
  }

  public String getId() {
    return "spring_plugin";
  }

  public String getName() {
    return "Spring Context Support Plugin";
  }

  public String getDescription() {
    return null;
  }

  public String getAuthor() {
    return null;
  }

  public String getWebsite() {
    return null;
  }
}
