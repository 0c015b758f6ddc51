package com.galmetra.lib.base.net

/**
 * Carries a payload that may be absent, which an Observable cannot emit bare.
 */
data class BizResultNullable<T>(val value: T?)
