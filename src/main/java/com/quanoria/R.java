package com.quanoria;

public final class R {      private R() {         super();     } }
