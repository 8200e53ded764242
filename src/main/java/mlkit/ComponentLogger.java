/*
 * Holds a component context together with a logger that the constructor gets from f0_2.b using the
 * string "common".
 */
package mlkit;

import com.google.android.gms.internal.mlkit_common.f0_2;
import com.google.android.gms.internal.mlkit_common.x_2;

import x2.ComponentContext;

public final class ComponentLogger {

  private final ComponentContext component;
  private final x_2 logger;

  public ComponentLogger(ComponentContext component) {
    this.logger = f0_2.b("common");
    this.component = component;
  }

}
