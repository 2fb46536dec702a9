package com.zhihu.matisse.engine.impl;

/** Replacement for Matisse's thumbnail engine (not served here): the system picker draws its own. */
public class GlideEngine {
}
