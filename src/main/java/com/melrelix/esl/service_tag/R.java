package com.melrelix.esl.service_tag;

public final class R {
  private R() { }
}
