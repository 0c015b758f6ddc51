package com.galmetra.lib.base.base

/**
 * The view side of an MVP pair; each contract's View adds its result callbacks.
 */
interface IBaseView
