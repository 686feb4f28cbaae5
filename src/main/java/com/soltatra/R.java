package com.soltatra;

public final class R {         private R() {         super();     } }
