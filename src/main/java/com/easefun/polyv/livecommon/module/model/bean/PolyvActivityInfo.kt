package com.easefun.polyv.livecommon.module.model.bean

import java.io.Serializable

/**
 * The live activity a live call opens, read from the call's JSON: the channel ([roomId]), the
 * recording to play back ([vid], blank for the live stream) and how it is watched ([startWay],
 * "APP" for the e-commerce scene). It travels on to the scene screen.
 */
data class PolyvActivityInfo(
    var vid: String? = null,
    var roomId: String? = null,
    var startWay: String? = null,
) : Serializable
