package app.encoders;

import com.google.firebase.encoders.config.EncoderConfig;

/**
 * This is a single-method interface, so an implementation can be written as a lambda that receives
 * the EncoderConfig.
 */
public interface EncoderConfigurator {

  /**
   * Configures encoder behavior using a builder.
   *
   * @param builder The builder that will be used for configuration.
   */
  void configure(EncoderConfig builder);
}
