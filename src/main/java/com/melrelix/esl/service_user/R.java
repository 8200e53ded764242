package com.melrelix.esl.service_user;

public final class R {
  private R() { }
}
