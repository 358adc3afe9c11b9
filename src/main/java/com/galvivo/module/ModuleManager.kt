package com.galvivo.module

/** Owns the modules of a screen and releases them with it. */
interface ModuleManager {
    fun release() {}
}
