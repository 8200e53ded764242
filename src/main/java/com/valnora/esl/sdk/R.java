package com.valnora.esl.sdk;

public final class R {}
