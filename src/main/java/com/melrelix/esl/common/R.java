package com.melrelix.esl.common;

public final class R {
  private R() {}
}
